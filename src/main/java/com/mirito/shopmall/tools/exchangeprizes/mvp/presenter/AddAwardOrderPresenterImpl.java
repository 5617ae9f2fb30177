/*
 * Builds an award order request from the chosen award items, an address ID and an optional remark,
 * and posts it through ApiUtils with one shared callback held in a field. On success the callback
 * forwards the response's data to the attached view. On failure it shows either the server's desc
 * as a toast or an error keyed by errorType. Every view call is skipped when mView is null, so a
 * response that arrives with no view attached is dropped.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.presenter;

import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rqbean.AwardOrderVO;
import com.vellalix.common.rsbean.AwardOrderReturnVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AddAwardOrderContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.model.AddAwardOrderModelImpl;

import java.util.List;

/**
 * <p>
 * 新增兑奖申请------Presenter
 */
public class AddAwardOrderPresenterImpl extends BasePresenter<AddAwardOrderContract.View> implements AddAwardOrderContract.Presenter {

    private AddAwardOrderContract.Model model;

    /**
     * Created once per presenter and reused by every requestAddOrder call, so all submissions
     * report to the same view through this one object.
     */
    private BaseModelCallback<RSBaseData<AwardOrderReturnVO>> awardOrderCallback = new BaseModelCallback<RSBaseData<AwardOrderReturnVO>>() {
        @Override
        public void success(RSBase data) {
            // The cast relies on the response having been parsed as the RSBaseData of
            // AwardOrderReturnVO type this callback is declared with.
            handleSubmitResult((RSBaseData<AwardOrderReturnVO>) data);
        }

        public void handleSubmitResult(RSBaseData<AwardOrderReturnVO> result) {
            if (mView != null) {
                mView.showAddOrderResult(result.data);
            }
        }

        @Override
        public void failed(int errorType, Exception e, RSBase data) {
            if (mView != null) {
                // A server desc that passes the StringUtil.isEmpty check is shown in place of the
                // errorType-based error.
                if (data != null && !StringUtil.isEmpty(data.desc)) {
                    mView.onShowToast(data.desc);
                } else {
                    mView.onError(errorType);
                }
            }
        }
    };

    public AddAwardOrderPresenterImpl() {
        model = new AddAwardOrderModelImpl();
    }

    @Override
    public RequestCall requestAddOrder(List<AwardItemVO> awards, String addressID, String remark) {
        AwardOrderVO addOrderParams = new AwardOrderVO();
        addOrderParams.addressId = addressID;
        addOrderParams.items = awards;
        // remark is assigned only when StringUtil.isEmpty rejects it. Otherwise the field keeps its
        // AwardOrderVO default.
        if (!StringUtil.isEmpty(remark)) {
            addOrderParams.remark = remark;
        }
        // The request wraps the order as its data and is built from mContext, the same context
        // used to resolve the URL. The RequestCall returned is whatever ApiUtils.post gives back.
        RQDataBase requestBase = new RQDataBase(mContext);
        requestBase.data = addOrderParams;
        return ApiUtils.post(mContext, ApiUrls.新增兑奖申请.getUrl(mContext), requestBase, awardOrderCallback);
    }
}
