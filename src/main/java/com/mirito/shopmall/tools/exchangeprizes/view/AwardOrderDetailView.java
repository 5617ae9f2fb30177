/*
 * Wraps the views of the award order detail screen: it sets the title, finds the swipe layout,
 * list and bottom action buttons, and turns load-more off so the screen only supports
 * pull-to-refresh. bindListeners sends refresh and the delete, change and cancel clicks to
 * AwardOrderDetailActivity. updateButtons shows each button from the order's flags,
 * setBottomVisible toggles the bar together with the list's bottom margin, and showConfirmDialog
 * calls the presenter's cancel or delete request only after the user confirms.
 */
package com.mirito.shopmall.tools.exchangeprizes.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.alvovo.vellalix.R;
import com.mirito.shopmall.tools.exchangeprizes.mvp.presenter.AwardOrderDetailPresenterImpl;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderDetailActivity;

public class AwardOrderDetailView {

    private BaseActivity activity;
    private SwipeToLoadLayout swipeLayout;
    private LoadMoreRecyclerView recyclerView;
    private View bottomLayout;
    private TextView deleteButton;
    private TextView changeButton;
    private TextView cancelButton;

    public AwardOrderDetailView(BaseActivity activity) {
        this.activity = activity;

        activity.init("兑奖申请详情");

        swipeLayout = activity.findViewById(R.id.swipeToLoadLayout);
        recyclerView = activity.findViewById(R.id.swipe_target);
        swipeLayout.setLoadMoreEnabled(false);
        bottomLayout = activity.findViewById(R.id.layout_bottom);
        deleteButton = activity.findViewById(R.id.btn_delete);
        changeButton = activity.findViewById(R.id.btn_change);
        cancelButton = activity.findViewById(R.id.btn_cancel);
        // The bar starts hidden, so no action shows until the caller calls setBottomVisible(true).
        setBottomVisible(false);
    }

    public void bindListeners(AwardOrderDetailActivity detailActivity) {
        swipeLayout.setOnRefreshListener(detailActivity);
        deleteButton.setOnClickListener(detailActivity);
        changeButton.setOnClickListener(detailActivity);
        cancelButton.setOnClickListener(detailActivity);
    }

    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    public LoadMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * While the bar shows, a 49dp bottom margin keeps the list above it; the margin goes back to 0
     * when the bar hides. The cast requires the swipe layout's params to be MarginLayoutParams.
     */
    public void setBottomVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (swipeLayout != null && swipeLayout.getLayoutParams() != null) {
            int margin = visible ? (int) DisplayUtil.dp2px(49) : 0;
            ((ViewGroup.MarginLayoutParams) swipeLayout.getLayoutParams()).bottomMargin = margin;
        }
    }

    /**
     * Each flag controls only its own button; showing or hiding the bar is left to
     * setBottomVisible.
     */
    public void updateButtons(final AwardOrderDetailVO orderDetailVO) {
        deleteButton.setVisibility(orderDetailVO.canDelete ? View.VISIBLE : View.GONE);
        changeButton.setVisibility(orderDetailVO.canModify ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(orderDetailVO.canCancel ? View.VISIBLE : View.GONE);
    }

    /**
     * When cancel is true, the dialog asks about cancelling and calls requestCancelOrder; when
     * false, it asks about deleting and calls requestDeleteOrder. The dialog is dismissed before
     * the request is made.
     */
    public void showConfirmDialog(final AwardOrderDetailPresenterImpl presenter, final String orderId, final boolean cancel) {
        final DefaultNoticeDialog dialog = new DefaultNoticeDialog(activity);
        dialog.setTitle("温馨提示");
        dialog.setContent(cancel ? "确定取消该兑奖申请吗？" : "确定删除该兑奖申请吗？");
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dissMiss();
                if (cancel) {
                    presenter.requestCancelOrder(orderId);
                } else {
                    presenter.requestDeleteOrder(orderId);
                }
            }
        });
        dialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dissMiss();
            }
        });
        dialog.show();
    }
}
