package com.vellalix.common.base.draglistener;

/**
 * A page that can be dragged away from its left edge; the drag ends in onPageFinish.
 */
public interface OnDragFinishListener {

    void onPageFinish();
}
