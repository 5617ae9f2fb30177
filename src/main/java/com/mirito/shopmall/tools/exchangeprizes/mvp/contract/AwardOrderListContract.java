/*
 * Declares the roles for the paged award order list. The presenter requests a page and the view
 * receives ready-built adapters plus a total count. Cancel and delete take the order and its list
 * position, matching the view's onCancel and onDelete callbacks. The model builds the per-order
 * adapters and the empty-list placeholder.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.contract;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.vellalix.common.rsbean.AwardOrder;
import com.vellalix.common.temporary.mvpbase.BaseView;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;

import java.util.List;

public class AwardOrderListContract {

    public interface View extends BaseView {
        void showOrderList(List<DelegateAdapter.Adapter> adapters, int totalCount);

        void onDelete(AwardOrder order, int position);

        void onCancel(AwardOrder order, int position);
    }

    public interface Presenter {

        DelegateAdapter.Adapter buildEmptyAdapter(AwardOrderListActivity activity);

        RequestCall requestOrderList(int pageIndex, int pageSize, int startIndex, AwardOrderListActivity activity);

        RequestCall requestCancelOrder(AwardOrder order, int position);

        RequestCall requestDeleteOrder(AwardOrder order, int position);
    }

    public interface Model {

        DelegateAdapter.Adapter buildEmptyAdapter(AwardOrderListActivity activity);

        List<DelegateAdapter.Adapter> buildAdapters(List<AwardOrder> orderList, int startIndex,
                AwardOrderListActivity activity);
    }
}
