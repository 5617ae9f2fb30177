/*
 * Reports a tap on an add-award item, passing the tapped view.
 */
package com.mirito.shopmall.tools.exchangeprizes.interfaces;

import android.view.View;

public interface OnAddAwardItemClickListener {
    void onAddAwardItemClick(View view);
}
