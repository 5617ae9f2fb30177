package com.mirito.shopmall.tools.exchangeprizes.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.ProductAwardItemVO;

import java.util.List;

/**
 * Covers single and batch selection as separate callbacks, plus keyword and amount changes.
 */
public interface OnAddAwardProductClickListener {
    void onProductSelected(ProductAwardItemVO item);

    void onProductsSelected(List<ProductAwardItemVO> itemList);

    void onKeywordChanged(String content);

    void onProductItemClick(View view, ProductAwardItemVO item);

    void onAmountChanged(double amount);
}
