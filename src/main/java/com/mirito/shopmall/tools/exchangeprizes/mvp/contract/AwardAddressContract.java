/*
 * Pairs a presenter that requests the user's address list with a view that displays it; the model
 * role declares no methods.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.contract;

import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;

import java.util.List;

public class AwardAddressContract {

    public interface Model {

    }

    public interface View extends BaseView {

        void showAddressList(List<UserAddressVO> awardAddressVOS);
    }

    public interface Presenter {

        RequestCall requestAddressList();
    }

}
