/*
 * Declares the roles for the award order detail screen. The presenter fetches an order's detail by
 * id, cancels it or deletes it. It also turns the detail into vlayout adapters, which the view
 * shows together with the detail. Delete and cancel pass the base response to the view. The model
 * role only builds adapters, and the presenter's buildAdapters has the same signature.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.contract;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderDetailActivity;

import java.util.List;

public class AwardOrderDetailContract {

    public interface View extends BaseView {

        void showOrderDetail(AwardOrderDetailVO detailVO, List<DelegateAdapter.Adapter> adapters);

        void onDelete(RSBase result);

        void onCancel(RSBase result);
    }

    public interface Presenter {

        RequestCall requestCancelOrder(String orderId);

        RequestCall requestOrderDetailForView(String orderId, AwardOrderDetailActivity activity);

        List<DelegateAdapter.Adapter> buildAdapters(AwardOrderDetailVO detailVO, AwardOrderDetailActivity activity);

        RequestCall requestDeleteOrder(String orderId);
    }

    public interface Model {

        List<DelegateAdapter.Adapter> buildAdapters(AwardOrderDetailVO detailVO, AwardOrderDetailActivity activity);
    }
}
