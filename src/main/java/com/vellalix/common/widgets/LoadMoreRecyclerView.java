package com.vellalix.common.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks for the next page when a scroll down shows its last row. It asks only
 * while load-more is on and the list holds at least one page, and only once for a given row count:
 * the next request waits for new rows or for setCanLoadMore.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLastLoadMoreListener {

        void onLastLoadMore();
    }

    private int pageSize;
    private boolean canLoadMore;
    /** The row count at the last request, -1 when none is pending. */
    private int requestedCount = -1;
    private OnLastLoadMoreListener onLastLoadMoreListener;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        requestedCount = -1;
    }

    public void setOnLastLoadMoreListener(OnLastLoadMoreListener listener) {
        this.onLastLoadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || !canLoadMore || onLastLoadMoreListener == null
                || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int count = getAdapter().getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (count >= pageSize && last >= count - 1 && count != requestedCount) {
            requestedCount = count;
            onLastLoadMoreListener.onLastLoadMore();
        }
    }
}
