// Stand-in for the host app's component router (com.zenderix.router), which no registry serves:
// the callback a service call reports through. Written from this module's calls.
package com.zenderix.router;

public interface RouterCallback<T> {

    void callback(Result<T> result);

    class Result<T> {
        /** 0 on success. */
        public final int code;
        public final String msg;
        public final T data;

        public Result(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }
}
