package com.vellalix.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of a GridLayoutManager list (one span per cell), drawn in one colour: a
 * horizontal span between columns, shared out so the cells keep one width, and a vertical span
 * below each row, the last row too only with showLastLine.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint();
    /** The gaps of the cell being drawn, reused for every cell. */
    private final Rect gaps = new Rect();

    private GridItemDecoration(Builder builder) {
        horizontalSpan = builder.horizontalSpan;
        verticalSpan = builder.verticalSpan;
        showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * horizontalSpan / spanCount;
        outRect.right = horizontalSpan - (column + 1) * horizontalSpan / spanCount;
        int lastRowStart = (state.getItemCount() - 1) / spanCount * spanCount;
        outRect.bottom = position < lastRowStart || showLastLine ? verticalSpan : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(gaps, child, parent, state);
            // The gap right of the cell, then the one below it and its right gap.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + gaps.right, child.getBottom(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + gaps.right,
                    child.getBottom() + gaps.bottom, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int horizontalSpan;
        private int verticalSpan;
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /** The gap between columns, a dimension resource. */
        public Builder setHorizontalSpan(int dimenResId) {
            horizontalSpan = context.getResources().getDimensionPixelSize(dimenResId);
            return this;
        }

        /** The gap between rows, a dimension resource. */
        public Builder setVerticalSpan(int dimenResId) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimenResId);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
