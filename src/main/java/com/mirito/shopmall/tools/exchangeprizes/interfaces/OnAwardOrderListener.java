package com.mirito.shopmall.tools.exchangeprizes.interfaces;

/**
 * Also inherits onAddAwardItemClick, so implementers get five callbacks.
 */
public interface OnAwardOrderListener extends OnAddAwardItemClickListener {
    void onCountChanged(int count);

    void onTextChanged(String content);

    void onAmountChanged(double amount);

    void onRefresh();
}
