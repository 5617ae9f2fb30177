/*
 * Wraps the views of the award order list screen plus small helpers around them. bindListeners
 * sends clicks, refresh and load-more to AwardOrderListActivity, including a last-item load-more
 * from the list that turns swipe load-more off until finishLoading turns it back on. updateAdapter
 * shows the list and the add button depending on which adapter is shown. countItems and
 * findAdapterPosition map flat positions onto the DelegateAdapter's sub-adapters. showFooterText
 * shows a position text that a main-thread Handler hides half a second later, and
 * showConfirmDialog calls the presenter only after the user confirms.
 */
package com.mirito.shopmall.tools.exchangeprizes.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.rsbean.AwardOrder;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardOrderListItemAdapter;
import com.mirito.shopmall.tools.exchangeprizes.mvp.presenter.AwardOrderListPresenterImpl;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;

import java.util.List;

public class AwardOrderListView {

    /**
     * The only message the handler acts on; it is removed and sent again on each footer update.
     */
    private static final int MSG_HIDE_FOOTER = 0x01;

    private BaseActivity activity;
    private TextView explainText;
    private SwipeToLoadLayout swipeLayout;
    private LoadMoreRecyclerView recyclerView;
    private TextView footerText;
    private LinearLayout addButtonLayout;
    /**
     * Bound to the main looper, so the footer is hidden on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_FOOTER) {
                footerText.setVisibility(View.GONE);
            }
        }
    };

    public AwardOrderListView(BaseActivity activity) {
        this.activity = activity;

        activity.init("兑奖申请");
        explainText = activity.findViewById(R.id.tv_award_explain);
        swipeLayout = activity.findViewById(R.id.swipeToLoadLayout);
        recyclerView = activity.findViewById(R.id.swipe_target);
        footerText = activity.findViewById(R.id.tv_footer);
        addButtonLayout = activity.findViewById(R.id.btn_add_new_award_order);
    }

    public void bindListeners(final AwardOrderListActivity listActivity) {
        explainText.setOnClickListener(listActivity);
        swipeLayout.setOnRefreshListener(listActivity);
        swipeLayout.setOnLoadMoreListener(listActivity);
        // Swipe load-more is turned off while the list's own last-item load runs, and
        // finishLoading turns it back on.
        recyclerView.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                swipeLayout.setLoadMoreEnabled(false);
                listActivity.onLoadMore();
            }
        });
        addButtonLayout.setOnClickListener(listActivity);
    }

    public void updateAdapter(DelegateAdapter.Adapter adapter) {
        // A null adapter hides the list and the add button. Otherwise the add button and its 49dp
        // bottom margin appear only for AwardOrderListItemAdapter; other adapters get a margin of
        // 0.
        swipeLayout.setVisibility(adapter != null ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            boolean isItemAdapter = adapter instanceof AwardOrderListItemAdapter;
            addButtonLayout.setVisibility(isItemAdapter ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams lp = swipeLayout.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                int bottomMargin = isItemAdapter ? (int) DisplayUtil.dp2px(49) : 0;
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = bottomMargin;
            }
        } else {
            addButtonLayout.setVisibility(View.GONE);
        }
    }

    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    public LoadMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean needShowProgress(int pageIndex) {
        // True only for the first page, and only while no pull-to-refresh runs.
        return pageIndex == 1 && !swipeLayout.isRefreshing();
    }

    public void finishLoading() {
        activity.setProgersssDialogVisible(false);
        // Re-enables the load-more that onLastLoadMore turned off, then clears both swipe
        // indicators; the progress dialog is hidden first.
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Sums getItemCount over all sub-adapters, and returns 0 for a null or empty list. For
     * example, sizes 2, 0 and 4 give 6.
     */
    public int countItems(List<DelegateAdapter.Adapter> adapters) {
        int itemCount = 0;
        if (adapters != null && adapters.size() != 0) {
            for (DelegateAdapter.Adapter ad : adapters) {
                itemCount += ad.getItemCount();
            }
        }
        return itemCount;
    }

    /**
     * Keeps the order and its position for the presenter call made after confirmation. The dialog
     * is dismissed before the request is made.
     */
    public void showConfirmDialog(final AwardOrderListPresenterImpl presenter, final AwardOrder order, final int position, final boolean cancel) {
        final DefaultNoticeDialog dialog = new DefaultNoticeDialog(activity);
        dialog.setTitle("温馨提示");
        dialog.setContent(cancel ? "确定取消该兑奖申请吗？" : "确定删除该兑奖申请吗？");
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dissMiss();
                if (cancel) {
                    presenter.requestCancelOrder(order, position);
                } else {
                    presenter.requestDeleteOrder(order, position);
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

    /**
     * Returns the index of the sub-adapter that holds the flat position, counting only entries
     * whose findAdapterPositionByIndex(i) is not negative. For example, with sizes 3 and 5, position 4 gives a running
     * total of 3 and then 8, so it returns 1. A position past every item returns count.
     */
    public int findAdapterPosition(int position, DelegateAdapter delegateAdapter) {
        int totalItemCount = 0;
        int count = delegateAdapter.getAdaptersCount();
        for (int i = 0; i < count; i++) {
            int adapterPosition = delegateAdapter.findAdapterPositionByIndex(i);
            if (adapterPosition >= 0) {
                int realAdapterSize = delegateAdapter.findAdapterByIndex(i).getItemCount();
                totalItemCount += realAdapterSize;
                if (totalItemCount > position) {
                    return i;
                }
            }
        }
        return count;
    }

    /**
     * Each call replaces the text and restarts the 500 ms timer, so the footer stays visible while
     * calls keep coming and hides half a second after the last one. For example, calls 300 ms
     * apart keep it visible the whole time.
     */
    public void showFooterText(int currentNumber, int totalNumber) {
        String text = activity.getResources().getString(R.string.footer_text, currentNumber, totalNumber);
        footerText.setText(text);
        footerText.setVisibility(View.VISIBLE);
        handler.removeMessages(MSG_HIDE_FOOTER);
        handler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, 500);
    }
}
