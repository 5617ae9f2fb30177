/*
 * Reports that an award order changed, with a flag for whether to refresh.
 */
package com.mirito.shopmall.tools.exchangeprizes.interfaces;

public interface OnChangeAwardOrderListener {
    void onOrderChanged(boolean needsRefresh);
}
