/*
 * Pairs a presenter that submits chosen awards with an address id and remark against a view that
 * shows the returned order result; the model role declares nothing.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.contract;

import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rsbean.AwardOrderReturnVO;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;

import java.util.List;

public class AddAwardOrderContract {

    public interface Model {

    }

    public interface View extends BaseView {

        void showAddOrderResult(AwardOrderReturnVO orderReturnVO);

    }

    public interface Presenter {

        RequestCall requestAddOrder(List<AwardItemVO> awards, String addressId, String remark);

    }
}
