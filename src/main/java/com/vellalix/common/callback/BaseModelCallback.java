package com.vellalix.common.callback;

import com.vellalix.common.rsbean.base.RSBase;

/**
 * Answer of one server request, called on the main thread: success or failed, then after.
 * T names the answer class the JSON is read into (RSBase or a subclass of it).
 */
public abstract class BaseModelCallback<T> {

    /**
     * The server accepted the request; data is the answer, an instance of T.
     */
    public abstract void success(RSBase data);

    /**
     * @param errorType 1 no network / IO failure, 2 no data, 3 the server failed or refused
     * @param e         the cause, when there is one
     * @param data      the answer as far as it was read (its desc says why the server refused), or null
     */
    public abstract void failed(int errorType, Exception e, RSBase data);

    /**
     * Called after success or failed, whatever the outcome.
     */
    public void after() {
    }
}
