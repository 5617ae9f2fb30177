/*
 * Edits the item quantities of an existing award order. When started with an order id, the detail
 * is loaded through the presenter; otherwise the detail parcel from the extras is shown directly.
 * The adapter keeps the original items beside the edited ones and reports through onOrderChanged
 * whether the edit can be submitted, which drives the button and the back confirmation. Submitting
 * checks for over-limit items, builds the changed items and sends an AwardOrderVO that reuses the
 * detail's address, order id and remark. Both pending requests are cancelled when the screen is
 * destroyed.
 */
package com.mirito.shopmall.tools.exchangeprizes.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rqbean.AwardOrderVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.AwardOrderReturnItemVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardOrderChangeAdapter;
import com.mirito.shopmall.tools.exchangeprizes.dialog.AwardFailedDialog;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnChangeAwardOrderListener;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.ChangeAwardOrderContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.presenter.ChangeAwardOrderPresenterImpl;

import java.util.List;

/**
 * @Desc 兑奖订单修改数量
 */

public class AwardOrderChangeActivity
    extends BaseMvpActivity<ChangeAwardOrderContract.View, ChangeAwardOrderPresenterImpl>
    implements OnDragFinishListener, OnChangeAwardOrderListener, ChangeAwardOrderContract.View {

    /**
     * When this is non-empty the detail is loaded from the server, and PARAM_ORDER_DETAIL_KEY is
     * only used as a fallback source of the order id.
     */
    public static final String PARAM_AWARD_ORDER_ID = "params_award_order_id";
    /**
     * The incoming value is a single detail, while the returned value is a list of changed items.
     */
    public static final String PARAM_ORDER_DETAIL_KEY = "params_award_order_detail";
    /**
     * Position of the order in the caller's list; it is returned unchanged on success so the
     * caller knows which row to update.
     */
    public static final String PARAM_LIST_INDEX = "params_list_index";

    /**
     * Results with this code append items read under AddAwardOrderActivity.PARAM_ADD_AWARD_ITEMS.
     */
    private static final int REQUEST_CODE_ITEMS = 16;

    private String orderId;
    private AwardOrderDetailVO orderDetail;
    /**
     * Both calls are held only so onDestroy can cancel them.
     */
    private RequestCall submitCall;
    private RequestCall loadCall;
    private int listIndex = -1;

    private RecyclerView recyclerView;
    private TextView submitButton;

    private AwardOrderChangeAdapter adapter = new AwardOrderChangeAdapter();

    @Override
    protected int initLayoutId() {
        return R.layout.exchangeprizes_activity_award_order_change;
    }

    @Override
    protected void initIntentExtras(Bundle bundle) {
        super.initIntentExtras(bundle);

        orderId = bundle.getString(PARAM_AWARD_ORDER_ID);
        // Defaults to -1 when the caller sends no index.
        listIndex = bundle.getInt(PARAM_LIST_INDEX, -1);
        orderDetail = bundle.getParcelable(PARAM_ORDER_DETAIL_KEY);
    }

    @Override
    protected void initViews() {
        super.init("修改数量");

        recyclerView = findViewById(R.id.recyclerview);
        submitButton = findViewById(R.id.btn_award_order_change);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        adapter.setOnChangeAwardOrderListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1. 检查是否有超过兑奖数量的奖项
                List<AwardOrderReturnItemVO> overItems = adapter.getOverConvertedItems();
                if (overItems.size() > 0) {
                    new AwardFailedDialog(mContext).setReturnItems(overItems).show();
                    return;
                }
                // 2. 订单数据构建
                List<AwardItemVO> items = adapter.buildAwardItems();
                if (items.isEmpty()) {
                    onShowToast("您没有修改任何兑奖项。");
                    return;
                }

                // orderDetail must be set by this point, either from the extras or by
                // showOrderDetail; only the items differ from the stored order.
                AwardOrderVO vo = new AwardOrderVO.Builder().addressId(orderDetail.addressVO.addressId)
                    .items(items)
                    .orderId(orderDetail.orderId)
                    .remark(orderDetail.remark)
                    .build();
                setProgersssDialogVisible(true);
                submitCall = mPresenter.requestChangeOrder(vo);
            }
        });
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    @Override
    protected void onSubCreate(@Nullable Bundle savedInstanceState) {
        super.onSubCreate(savedInstanceState);
        // A non-empty order id takes the network path. Otherwise the parcelled detail must be
        // present, because showDetail reads its orderItems directly.
        if (!StringUtil.isEmpty(orderId)) {
            reload();
        } else {
            showDetail(orderDetail);
        }
    }

    public void reload() {
        // Falls back to the parcelled detail's order id when none was passed, so a reload works on
        // either start path.
        String oId = (StringUtil.isEmpty(orderId)) ? orderDetail.orderId : orderId;
        setProgersssDialogVisible(true);
        loadCall = mPresenter.requestOrderDetail(oId);
    }

    @Override
    public void onOrderChanged(boolean changeValid) {
        // 控制修改按钮
        submitButton.setEnabled(changeValid);
        // Red marks a valid change and gray an invalid one; the enabled state also decides whether
        // leaving asks for confirmation.
        @ColorInt int bgColor = ContextCompat.getColor(mContext,
            changeValid ? R.color.text_red : R.color.color_d1d1_gray);
        submitButton.setBackgroundColor(bgColor);
    }

    @Override
    public void showOrderDetail(AwardOrderDetailVO detail) {
        // A null detail is treated as error mode 2, which hides progress and shows the no-data
        // view.
        if (detail != null) {
            setProgersssDialogVisible(false);

            orderDetail = detail;
            showDetail(orderDetail);
        } else {
            onError(2);
        }
    }

    private void showDetail(AwardOrderDetailVO detail) {
        List<ProductAwardItemVO> items = mPresenter.convertItems(detail.orderItems);
        // The same converted list becomes both the baseline for comparison and the editable items.
        adapter.setOriginItems(items);
        adapter.addItems(items);
    }

    @Override
    public void showChangeResult(RSBase result, int mode) {
        setProgersssDialogVisible(false);
        // Mode 2 is success. The button is disabled so that back stops asking for confirmation
        // during the 3000 ms pause before the screen closes.
        if (mode == 2) {
            // 请求成功
            onShowToast(getResources().getString(R.string.award_order_change_success));
            submitButton.setEnabled(false);
            submitButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // Items and list index are returned only when the screen was opened with an
                    // order id; otherwise the caller gets RESULT_OK with an empty intent.
                    if (!StringUtil.isEmpty(orderId)) {
                        intent.putParcelableArrayListExtra(PARAM_ORDER_DETAIL_KEY,
                            adapter.getSelectedItems());
                        intent.putExtra(PARAM_LIST_INDEX, listIndex);
                    }
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            }, 3000);
        } else {
            // A server description takes priority. Without one, mode 1 shows the network message,
            // mode 3 the server message, and other modes show nothing.
            if (result != null && !StringUtil.isEmpty(result.desc)) {
                onShowToast(result.desc);
            } else if (mode == 1) {
                onShowToast(getResources().getString(R.string.nonetwork_v2));
            } else if (mode == 3) {
                onShowToast(getResources().getString(R.string.servicerr_v2));
            }
        }
    }

    @Override
    public void onError(int mode) {
        setProgersssDialogVisible(false);
        // Passes the mode to the base no-data view, with no text and no image resource.
        setNoDataViewShow(mode, null, 0);
    }

    @Override
    public void onShowToast(String msg) {
        // Unlike the add screen, this toast touches neither the button nor the progress dialog.
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void onPageFinish() {
        finish();
    }

    /**
     * Cancel only dismisses the dialog; confirming dismisses it and closes the screen without
     * setting a result.
     */
    private void showExitConfirm() {
        final DefaultNoticeDialog dialog = new DefaultNoticeDialog(mContext);
        dialog.setTitle("温馨提示");
        dialog.setContent("修改的内容还没有保存，确定现在返回吗？");
        dialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dissMiss();
            }
        });
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dissMiss();
                finish();
            }
        });
        dialog.show();
    }

    private void cancelCall(RequestCall call) {
        // Either call may still be null if its request was never started.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    protected void onActivityBackWards() {
        // An enabled submit button means a valid unsaved change exists, so leaving needs
        // confirmation.
        if (submitButton.isEnabled()) {
            showExitConfirm();
        } else {
            super.onActivityBackWards();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only when confirmation is shown; otherwise it gets the
            // superclass handling.
            if (submitButton.isEnabled()) {
                showExitConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ITEMS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<ProductAwardItemVO> items = data.getParcelableArrayListExtra(AddAwardOrderActivity.PARAM_ADD_AWARD_ITEMS);
                    // Returned items are appended to the edited list; the original baseline stays
                    // as it was.
                    adapter.addItems(items);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Requests still running when the screen is destroyed are cancelled before the superclass
        // tears it down.
        cancelCall(loadCall);
        cancelCall(submitCall);
        super.onDestroy();
    }
}
