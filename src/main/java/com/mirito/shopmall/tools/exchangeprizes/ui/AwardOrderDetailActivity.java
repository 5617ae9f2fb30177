/*
 * Shows one prize-redemption order fetched by its id and lets the user edit it, cancel it, delete
 * it, copy its order number and open its images or item pages, then reports the outcome back to
 * the page that opened it. The id and list index come in through initIntentExtras, and reload asks
 * the presenter for the order. The presenter answers through showOrderDetail, onError, onCancel or
 * onDelete. The loaded detail and the deleted flag are shared state: the back handlers read both
 * to build a result holding the list index, whether the order was deleted and, if it was not, its
 * current items. showOrderDetail relies on the adapter from initAdapter and the view from
 * initViews already existing.
 */
package com.mirito.shopmall.tools.exchangeprizes.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rsbean.AwardOrderDetailItemVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.products.activity.ProductImageDisplayActivity;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAwardOrderDetailClickListener;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardOrderDetailContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.presenter.AwardOrderDetailPresenterImpl;
import com.mirito.shopmall.tools.exchangeprizes.view.AwardOrderDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖订单详情
 */
public class AwardOrderDetailActivity
        extends BaseMvpActivity<AwardOrderDetailContract.View, AwardOrderDetailPresenterImpl>
        implements OnRefreshListener, OnDragFinishListener, OnAwardOrderDetailClickListener, AwardOrderDetailContract.View {
    /**
     * Handle of the most recent detail request. Every reload overwrites it, so onDestroy cancels
     * only the latest call.
     */
    private RequestCall request;

    /**
     * Parent adapter whose sub-adapters showOrderDetail swaps out wholesale on every successful
     * load.
     */
    private DelegateAdapter adapter;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 订单列表本地的位置
     */
    private int listIndex = -1;

    /**
     * 兑奖详情
     */
    private AwardOrderDetailVO detail;
    /**
     * Wraps the page's views. Refresh state, the bottom buttons, the confirm dialogs and the
     * recycler view are all reached through it.
     */
    private AwardOrderDetailView detailView;

    /**
     * Set once the server deleted the order, so a back press before the page closes itself still
     * reports the delete.
     */
    private boolean deleted;

    /**
     * 页面跳转传递订单id参数
     */
    public static final String EXTRA_ORDER_ID = "params_order_id";

    /**
     * 订单列表本地的位置
     */
    public static final String EXTRA_LIST_INDEX = "parmas_list_index";

    /**
     * 返回结果-是否删除
     */
    public static final String EXTRA_CODE_DELETE = "params_code_delete";

    /**
     * 返回结果-修改的订单项目
     */
    public static final String EXTRA_AWARD_ORDER_ITEMS = "params_award_order_items";

    @Override
    protected int initLayoutId() {
        return R.layout.exchangeprizes_activity_award_order_detail;
    }

    @Override
    protected void initIntentExtras(Bundle bundle) {
        super.initIntentExtras(bundle);
        orderId = bundle.getString(EXTRA_ORDER_ID);
        // Stays -1 when the caller passed no index. The list page ignores a returned index below
        // 0.
        listIndex = bundle.getInt(EXTRA_LIST_INDEX, -1);
    }

    @Override
    protected void initDatas() {

        // The first load uses the same reload path as pull-to-refresh.
        reload();

    }

    @Override
    protected void initViews() {
        detailView = new AwardOrderDetailView(this);
    }

    @Override
    protected void initAdapter() {

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        detailView.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new DelegateAdapter(layoutManager, true);
        detailView.getRecyclerView().setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        detailView.bindListeners(this);

    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        // The activity handles its own drag-finish events, which end up in onPageFinish.
        return this;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_change) {//修改
            Bundle bundle = new Bundle();
            // The change page gets the whole loaded detail. Its OK result is handled in
            // onActivityResult under REQUEST_CODE_CHANGE.
            bundle.putParcelable(AwardOrderChangeActivity.PARAM_ORDER_DETAIL_KEY, detail);
            Intent intent = new Intent(mContext, AwardOrderChangeActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_CHANGE);

        } else if (id == R.id.btn_cancel) {
            // true asks the dialog for a cancel and false asks for a delete. The presenter then
            // answers through onCancel or onDelete.
            detailView.showConfirmDialog(mPresenter, orderId, true);
        } else if (id == R.id.btn_delete) {
            detailView.showConfirmDialog(mPresenter, orderId, false);
        }

    }

    @Override
    public void onCopyClick(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing is copied while the clipboard service is unavailable or before the first detail
        // has arrived.
        if (clipboardManager != null && detail != null) {
            ClipData clipData = ClipData.newPlainText("订单号", detail.orderNo);
            clipboardManager.setPrimaryClip(clipData);
            onShowToast("订单号已复制到剪贴板");
        }

    }

    @Override
    public void onImageClick(ArrayList<String> imagesUrl, int position) {
        Intent intent = new Intent(mContext, ProductImageDisplayActivity.class);
        // The viewer gets the full URL list plus the tapped index, so it opens on the image that
        // was tapped.
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("images", imagesUrl);
        startActivity(intent);
        // Swaps the default transition for the product-picture animations and runs right after
        // startActivity.
        overridePendingTransition(R.anim.anim_product_detail_check_pic_enter, R.anim.anim_product_detail_check_pic_exit);
    }

    @Override
    public void onDetailItemClick(View view, AwardOrderDetailItemVO item) {
        // Items without a detail URL ignore the tap.
        if (item == null || StringUtil.isEmpty(item.detailUrl))
            return;

        WebModel webModel = new WebModel();
        webModel.setSource(this.getClass().getName());
        webModel.setTitle("奖项详情");
        webModel.setUrl(item.detailUrl);
        Intent intent = new Intent(mContext, BaseRedirectWebViewActivity.class);
        intent.putExtra("web_data", webModel);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void reload() {
        // The presenter's callbacks land back in this activity, which serves as the contract view.
        request = mPresenter.requestOrderDetailForView(orderId, this);
    }

    @Override
    public void showOrderDetail(AwardOrderDetailVO detail, List<DelegateAdapter.Adapter> adapters) {
        // Loading indicators and the no-data view are cleared before anything else, even when the
        // detail is null.
        setProgersssDialogVisible(false);
        detailView.setRefreshing(false);
        setNoDataViewVisible(false);
        this.detail = detail;
        // With a null detail the old sub-adapters and bottom bar stay as they were, but the stored
        // detail becomes null.
        if (this.detail != null) {
            adapter.setAdapters(adapters);
            adapter.notifyDataSetChanged();

            // isShowBtn decides whether the bottom bar appears at all. updateButtons then sets the
            // buttons from the order's flags.
            detailView.setBottomVisible(this.detail.isShowBtn());
            detailView.updateButtons(detail);
        }
    }

    @Override
    public void onCancel(RSBase rs) {
        onShowToast("取消成功");
        //本地数据处理
        detail.stateValue = ApiConstants.AwardOrderState.已取消.state;
        detail.state = ApiConstants.AwardOrderState.已取消.name();
        detail.canCancel = false;
        detail.canModify = false;
        detail.canDelete = true;
        // The adapters are rebuilt from the changed detail and rendered through the normal load
        // path.
        showOrderDetail(detail, mPresenter.buildAdapters(detail, this));
    }

    @Override
    public void onDelete(RSBase rs) {
        onShowToast("删除成功");
        deleted = true;
        //关闭本页面
        detailView.getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finishWithResult(true);
                    finish();
                }
            }
        }, 3000);

    }

    @Override
    public void onError(int mode) {
        // A failed load hides the spinner and the bottom buttons. The mode is passed on to choose
        // the no-data presentation.
        detailView.setRefreshing(false);
        detailView.setBottomVisible(false);
        setProgersssDialogVisible(false);
        setNoDataViewShow(mode, null, 0);
    }

    @Override
    public void onShowToast(String msg) {
        ToastUtils.show(mContext, msg);

    }

    private void finishWithResult(boolean isDel) {
        Intent intent = new Intent();
        // The list index always goes back, so the caller can find the row to update or remove.
        intent.putExtra(AwardOrderDetailActivity.EXTRA_LIST_INDEX, listIndex);
        intent.putExtra(AwardOrderDetailActivity.EXTRA_CODE_DELETE, isDel);
        if (!isDel) {//未删除时回传订单项目
            // A kept order sends back its current items so the list can redraw that row without
            // refetching.
            intent.putParcelableArrayListExtra(AwardOrderDetailActivity.EXTRA_AWARD_ORDER_ITEMS, detail.getAwardOrderItem());
        }
        // RESULT_OK is set even if nothing changed. The list then just rewrites the row's items.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onPageFinish() {
        this.finish();
    }

    private void cancelRequest(RequestCall request) {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onActivityBackWards() {
        if (detail != null) {
            // The toolbar back sets a result only once a detail has loaded. Otherwise the caller
            // gets whatever result was set before.
            finishWithResult(deleted);
        }
        super.onActivityBackWards();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (detail != null) {
                // The hardware back key builds the same result before the base class handles the
                // key.
                finishWithResult(deleted);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest pending detail request as the page is destroyed.
        cancelRequest(request);
        super.onDestroy();
    }

    /**
     * 修改页面
     */
    private static final int REQUEST_CODE_CHANGE = 0x10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHANGE:
                if (resultCode == RESULT_OK) {
                    //刷新
                    detailView.getRecyclerView().scrollToPosition(0);
                    detailView.setRefreshing(true);
                }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
