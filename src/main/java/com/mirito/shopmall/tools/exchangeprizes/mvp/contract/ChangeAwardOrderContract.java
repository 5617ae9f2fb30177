/*
 * Declares the roles for editing an award order. The presenter loads an order's detail for the
 * view, converts its detail items into product award items and submits the changed order. The view
 * receives the change result together with a mode value. The model role is empty.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.contract;

import com.vellalix.common.rqbean.AwardOrderVO;
import com.vellalix.common.rsbean.AwardOrderDetailItemVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;

import java.util.List;

public class ChangeAwardOrderContract {

    public interface View extends BaseView {

        void showOrderDetail(AwardOrderDetailVO detailVO);

        void showChangeResult(RSBase result, int mode);
    }

    public interface Presenter {

        List<ProductAwardItemVO> convertItems(List<AwardOrderDetailItemVO> orderItems);

        RequestCall requestChangeOrder(AwardOrderVO order);

        RequestCall requestOrderDetail(String orderId);
    }

    public interface Model {

    }
}
