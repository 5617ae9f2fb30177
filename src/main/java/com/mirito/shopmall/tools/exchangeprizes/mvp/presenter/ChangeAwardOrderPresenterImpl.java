/*
 * Supports editing an existing award order: loading its detail, converting its detail items into
 * ProductAwardItemVO form, and posting the changed order. The loaded detail goes to the view
 * as-is, even when its data field is null. Load failures reach the view only as an errorType. Both
 * outcomes of a change request go through showChangeResult, each with the response and a type
 * value.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.presenter;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.AwardOrderVO;
import com.vellalix.common.rsbean.AwardOrderDetailItemVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.ChangeAwardOrderContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.model.ChangeAwardOrderModelImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 修改兑奖申请------Presenter
 */
public class ChangeAwardOrderPresenterImpl extends BasePresenter<ChangeAwardOrderContract.View> implements ChangeAwardOrderContract.Presenter {
    private ChangeAwardOrderContract.Model mModel;

    public ChangeAwardOrderPresenterImpl() {
        this.mModel = new ChangeAwardOrderModelImpl();
    }

    @Override
    public List<ProductAwardItemVO> convertItems(List<AwardOrderDetailItemVO> items) {
        // Null and empty inputs both return null rather than an empty list, so callers must check
        // for null. Otherwise the result has one converted entry per input item, in input order;
        // for example, three detail items give a three-item list.
        List<ProductAwardItemVO> target = null;
        if (items != null && !items.isEmpty()) {
            target = new ArrayList<>();
            for (AwardOrderDetailItemVO item : items) {
                target.add(AwardOrderDetailItemVO.varyToProductAwardItem(item));
            }
        }
        return target;
    }

    @Override
    public RequestCall requestOrderDetail(String orderID) {
        RQDataBase r = new RQDataBase(mContext);
        r.data = orderID;
        String url = ApiUrls.获取兑奖申请详情.getUrl(mContext);
        return ApiUtils.post(mContext, url, r, new BaseModelCallback<RSBaseData<AwardOrderDetailVO>>() {
            @Override
            public void success(RSBase data) {
                handleDetail((RSBaseData<AwardOrderDetailVO>) data);
            }

            public void handleDetail(RSBaseData<AwardOrderDetailVO> result) {
                if (mView != null) {
                    mView.showOrderDetail(result.data);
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
    public RequestCall requestChangeOrder(AwardOrderVO order) {
        RQDataBase r = new RQDataBase(mContext);
        // The whole AwardOrderVO is sent as the request data, whereas the detail load sends only
        // the ID string.
        r.data = order;
        String url = ApiUrls.修改兑奖申请.getUrl(mContext);
        return ApiUtils.post(mContext, url, r, new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                if (mView != null) {
                    // Success passes the constant 2 as the type. Failure passes the callback's own
                    // errorType and the possibly null response.
                    mView.showChangeResult(data, 2);
                }
            }

            @Override
            public void failed(int errorType, Exception e, RSBase data) {
                if (mView != null) {
                    mView.showChangeResult(data, errorType);
                }
            }
        });
    }
}
