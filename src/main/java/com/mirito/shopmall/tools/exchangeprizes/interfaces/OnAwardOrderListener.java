/*
 * Adds count, picture, amount and address callbacks to the add-item click callback it extends.
 */
package com.mirito.shopmall.tools.exchangeprizes.interfaces;

public interface OnAwardOrderListener extends OnAddAwardItemClickListener {
    void onCountChanged(int count);

    void onPictureClick(String url);

    void onAmountChanged(double amount);

    void onAddressClick();
}
