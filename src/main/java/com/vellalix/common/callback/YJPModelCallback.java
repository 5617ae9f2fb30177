package com.vellalix.common.callback;

import com.vellalix.common.rsbean.base.RSBase;

/**
 * A callback whose users handle only success: a failure is dropped.
 */
public abstract class YJPModelCallback<T> extends BaseModelCallback<T> {

    @Override
    public void failed(int errorType, Exception e, RSBase data) {
    }
}
