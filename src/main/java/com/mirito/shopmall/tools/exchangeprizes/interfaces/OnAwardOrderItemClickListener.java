/*
 * Callbacks for an award order list: a tap on the empty state, and view, change, cancel or delete
 * actions, each given the order and its list position.
 */
package com.mirito.shopmall.tools.exchangeprizes.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.AwardOrder;

public interface OnAwardOrderItemClickListener {
    void onEmptyClick(View view);

    void onViewDetailClick(View view, AwardOrder item, int position);

    void onChangeClick(View view, AwardOrder item, int position);

    void onCancelClick(View view, AwardOrder item, int position);

    void onDeleteClick(View view, AwardOrder item, int position);
}
