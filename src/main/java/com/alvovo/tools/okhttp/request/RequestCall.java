package com.alvovo.tools.okhttp.request;

import okhttp3.Call;

/**
 * One request on its way to the server. Cancelling it stops the call and its callback.
 */
public class RequestCall {

    private final Call call;

    public RequestCall(Call call) {
        this.call = call;
    }

    /**
     * Stops the call; its callback (success, failed, after) is no longer called.
     */
    public void cancel() {
        call.cancel();
    }
}
