/*
 * Fetches the delivery address list and hands it to the view. requestAddressList posts only when
 * Util_V1_V2 yields a non-empty token and returns null otherwise, so callers must accept a null
 * RequestCall. The success path shows the list only when a view is attached and both the response
 * and its data are non-null. In any other case nothing is shown.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.presenter;

import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.RSAddress;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.mvpbase.BasePresenter;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardAddressContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.model.AwardAddressModelImpl;

import java.util.Collections;

/**
 * <p>
 * 收货地址选择------Presenter
 * <p>
 */
public class AwardAddressPresenterImpl extends BasePresenter<AwardAddressContract.View> implements AwardAddressContract.Presenter {

    private AwardAddressContract.Model model;

    private YJPModelCallback<RSAddress> addressCallback = new YJPModelCallback<RSAddress>() {
        @Override
        public void success(RSBase data) {
            // The cast relies on the callback's declared RSAddress type.
            handleAddresses((RSAddress) data);
        }

        public void handleAddresses(RSAddress result) {
            if (mView != null && result != null && result.data != null) {
                mView.showAddressList(result.data);
            }
        }
    };

    public AwardAddressPresenterImpl() {
        model = new AwardAddressModelImpl();
    }

    @Override
    public RequestCall requestAddressList() {
        // Without a login token no request is sent
        if (!StringUtil.isEmpty(Util_V1_V2.getToken(mContext))) {
            // The request body is a one-element list holding the state value of
            // ApiConstants.AuditState.启用.
            RQDatas r = new RQDatas(mContext, Collections.singletonList(ApiConstants.AuditState.启用.state));
            return ApiUtils.post(mContext, ApiUrls.获取收货地址列表.getUrl(mContext), r, addressCallback);
        }
        return null;
    }
}
