package com.vellalix.common.temporary.mvpbase;

/**
 * What every MVP screen shows for its presenter.
 */
public interface BaseView {

    /**
     * type 1: no network, 2: no data, 3: server error.
     */
    void onError(int type);

    void onShowToast(String msg);
}
