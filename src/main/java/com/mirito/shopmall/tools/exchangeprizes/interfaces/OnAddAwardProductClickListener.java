package com.mirito.shopmall.tools.exchangeprizes.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.ProductAwardItemVO;

import java.util.List;

/**
 * Covers single and batch selection as separate callbacks, plus picture and item taps and
 * amount changes.
 */
public interface OnAddAwardProductClickListener {
    void onProductSelected(ProductAwardItemVO item);

    void onProductsSelected(List<ProductAwardItemVO> itemList);

    void onPictureClick(String imageUrl);

    void onProductItemClick(View view, ProductAwardItemVO item);

    void onAmountChanged(double amount);
}
