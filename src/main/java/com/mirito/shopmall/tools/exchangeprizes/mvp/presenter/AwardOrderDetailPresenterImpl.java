/*
 * Handles one award order's detail screen: loading its details, cancelling it and deleting it,
 * each by posting the order ID as the data of an RQDataBase to its own URL. A loaded detail is
 * turned into vlayout adapters by the model, using the activity passed to the load call, and the
 * detail and adapters go to the view together. Cancel and delete share one failure rule: the
 * server's desc if it passes the StringUtil.isEmpty check, else one of two string resources chosen
 * by errorType. Each callback is created per call and does nothing when mView is null.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.presenter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.alvovo.vellalix.R;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardOrderDetailContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.model.AwardOrderDetailModelImpl;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderDetailActivity;

import java.util.List;

/**
 * <p>
 * 兑奖申请详情------Presenter
 */
public class AwardOrderDetailPresenterImpl extends BasePresenter<AwardOrderDetailContract.View> implements AwardOrderDetailContract.Presenter {
    private AwardOrderDetailContract.Model mModel;

    public AwardOrderDetailPresenterImpl() {
        this.mModel = new AwardOrderDetailModelImpl();
    }

    @Override
    public RequestCall requestOrderDetailForView(String orderID, final AwardOrderDetailActivity activity) {
        RQDataBase r = new RQDataBase(mContext);
        r.data = orderID;
        String url = ApiUrls.获取兑奖申请详情.getUrl(mContext);
        // The activity parameter is final so this anonymous callback can still use it to build
        // adapters once the response arrives.
        return ApiUtils.post(mContext, url, r, new BaseModelCallback<RSBaseData<AwardOrderDetailVO>>() {
            @Override
            public void success(RSBase data) {
                handleDetail((RSBaseData<AwardOrderDetailVO>) data);
            }

            public void handleDetail(RSBaseData<AwardOrderDetailVO> result) {
                // Adapters are built only when a view is attached and data is present, so the
                // model is never asked for them otherwise.
                if (mView != null && result.data != null) {
                    mView.showOrderDetail(result.data, buildAdapters(result.data, activity));
                } else {
                    // A missing payload, or no attached view, routes to this callback's own failed
                    // with errorType 2 and no exception. failed then reports only if a view is
                    // attached, so with no view the call ends silently.
                    failed(2, null, result);
                }
            }

            @Override
            public void failed(int errorType, Exception e, RSBase data) {
                if (mView != null) {
                    mView.onError(errorType);
                }
            }
        });
    }

    @Override
    public List<DelegateAdapter.Adapter> buildAdapters(AwardOrderDetailVO detailVO, AwardOrderDetailActivity context) {
        // Delegates unchanged to the model. handleDetail calls this same method, so changing it
        // changes what the view receives after a load.
        return mModel.buildAdapters(detailVO, context);
    }

    @Override
    public RequestCall requestCancelOrder(String orderID) {
        RQDataBase r = new RQDataBase(mContext);
        r.data = orderID;
        String url = ApiUrls.取消兑奖申请.getUrl(mContext);
        return ApiUtils.post(mContext, url, r, new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                if (mView != null) {
                    mView.onCancel(data);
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
    public RequestCall requestDeleteOrder(String orderID) {
        RQDataBase r = new RQDataBase(mContext);
        r.data = orderID;
        String url = ApiUrls.删除兑奖申请.getUrl(mContext);
        return ApiUtils.post(mContext, url, r, new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                if (mView != null) {
                    // The raw response goes to onDelete unparsed.
                    mView.onDelete(data);
                }
            }

            @Override
            public void failed(int errorType, Exception e, RSBase data) {
                if (mView != null) {
                    // The same three-way choice as the cancel request's failure path.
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
}
