/*
 * Callbacks for award order details: a tapped detail item, a copy tap, and an image tap with all
 * images and the tapped index.
 */
package com.mirito.shopmall.tools.exchangeprizes.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.AwardOrderDetailItemVO;

import java.util.ArrayList;

public interface OnAwardOrderDetailClickListener {
    void onDetailItemClick(View view, AwardOrderDetailItemVO item);

    void onCopyClick(View view);

    void onImageClick(ArrayList<String> images, int position);
}
