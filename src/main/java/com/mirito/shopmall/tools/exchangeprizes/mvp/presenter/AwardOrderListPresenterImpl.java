/*
 * Drives the award order list screen: loading a page of orders, cancelling or deleting one order,
 * and supplying an empty-state adapter. A page request sends the page size and index. The model
 * then turns the returned orders into vlayout adapters starting at the caller's startIndex, and
 * the view receives them with the server's totalCount. Cancel and delete post the order's orderId.
 * On success they hand the view the same order object and list position the caller passed in,
 * since the response itself is not forwarded. Every callback checks mView first and skips the view
 * when it is null.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.presenter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.base.RQBasePage;
import com.vellalix.common.rsbean.AwardOrder;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.alvovo.vellalix.R;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardOrderListContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.model.AwardOrderListModelImpl;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;

/**
 * <p>
 * 兑奖申请记录----Presenter
 */
public class AwardOrderListPresenterImpl extends BasePresenter<AwardOrderListContract.View> implements AwardOrderListContract.Presenter {

    private AwardOrderListContract.Model model;

    public AwardOrderListPresenterImpl() {
        model = new AwardOrderListModelImpl();
    }

    @Override
    public RequestCall requestOrderList(int pageIndex, int pageSize, final int startIndex, final AwardOrderListActivity activity) {
        // RQBasePage takes the size before the index, the reverse of this method's parameter order.
        RQBasePage rqBasePage = new RQBasePage(mContext, pageSize, pageIndex);
        String url = ApiUrls.获取兑奖申请列表.getUrl(mContext);
        return ApiUtils.post(mContext, url, rqBasePage, new BaseModelCallback<RSBaseDataList<AwardOrder>>() {
            @Override
            public void success(RSBase data) {
                handleOrderList((RSBaseDataList<AwardOrder>) data);
            }

            public void handleOrderList(RSBaseDataList<AwardOrder> result) {
                if (mView != null) {
                    // result.data is given to the model as-is, even when null. startIndex and the
                    // activity pass through unchanged, and totalCount goes to the view alongside
                    // the adapters.
                    mView.showOrderList(model.buildAdapters(result.data, startIndex, activity), result.totalCount);
                }
            }

            @Override
            public void failed(int errorType, Exception e, RSBase data) {
                if (mView != null) {
                    // Unlike the cancel and delete callbacks, a failed page load always reports
                    // onError with the errorType. It then also shows the server desc as a toast
                    // when that desc passes the StringUtil.isEmpty check.
                    mView.onError(errorType);
                    if (data != null && !StringUtil.isEmpty(data.desc)) {
                        mView.onShowToast(data.desc);
                    }
                }
            }
        });
    }

    @Override
    public RequestCall requestCancelOrder(final AwardOrder order, final int position) {
        RQDataBase reqBase = new RQDataBase(mContext);
        // order must be non-null, since its orderId is read before posting. The same order and
        // position are captured for the success callback.
        reqBase.data = order.orderId;
        String url = ApiUrls.取消兑奖申请.getUrl(mContext);
        return ApiUtils.post(mContext, url, reqBase, new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                if (mView != null) {
                    mView.onCancel(order, position);
                }
            }

            @Override
            public void failed(int errorType, Exception e, RSBase data) {
                if (mView != null) {
                    if (data != null && !StringUtil.isEmpty(data.desc)) {
                        mView.onShowToast(data.desc);
                    } else if (errorType == 1) {
                        mView.onShowToast(mContext.getResources().getString(R.string.nonetwork_v2));
                    } else {
                        mView.onShowToast(mContext.getResources().getString(R.string.servicerr_v2));
                    }
                }
            }
        });
    }

    @Override
    public RequestCall requestDeleteOrder(final AwardOrder order, final int position) {
        RQDataBase r = new RQDataBase(mContext);
        r.data = order.orderId;
        String url = ApiUrls.删除兑奖申请.getUrl(mContext);
        return ApiUtils.post(mContext, url, r, new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                if (mView != null) {
                    mView.onDelete(order, position);
                }
            }

            @Override
            public void failed(int errorType, Exception e, RSBase data) {
                if (mView != null) {
                    // Follows the same order of checks as the cancel request's failure path.
                    if (data != null && !StringUtil.isEmpty(data.desc)) {
                        mView.onShowToast(data.desc);
                    } else if (errorType == 1) {
                        mView.onShowToast(mContext.getResources().getString(R.string.nonetwork_v2));
                    } else {
                        mView.onShowToast(mContext.getResources().getString(R.string.servicerr_v2));
                    }
                }
            }
        });
    }

    @Override
    public DelegateAdapter.Adapter buildEmptyAdapter(AwardOrderListActivity context) {
        // Delegates to the model with no request involved.
        return model.buildEmptyAdapter(context);
    }
}
