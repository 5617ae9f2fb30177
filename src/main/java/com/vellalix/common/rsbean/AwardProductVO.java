package com.vellalix.common.rsbean;

import java.util.List;

/**
 * One product with the awards its tickets can be exchanged for.
 */
public class AwardProductVO {

    public String productSkuId;
    public String productName;
    /** 可兑换数量 of the product (its sign is ignored) */
    public int canConvertAmount;
    /** text of the convertible limit; empty when the product has no limit */
    public String canConvertNumDisplayTxt;
    public List<ProductAwardItemVO> productAwardItems;
    /** 现金小计 of the chosen cash awards */
    public double subTotal;
    /** list rows of the product: its title row and its last award row */
    public int start;
    public int end;

    public int getAwardItemsSize() {
        return productAwardItems == null ? 0 : productAwardItems.size();
    }
}
