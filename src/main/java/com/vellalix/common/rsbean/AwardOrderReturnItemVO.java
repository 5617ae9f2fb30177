/*
 * Describes one product in the server's answer to an award order and passes it between screens as
 * a Parcelable. ProductAwardItemVO.varyToReturnItem builds these items from chosen awards. Because
 * equality looks only at productSkuId, a HashSet or HashMap keeps one item per SKU whatever its
 * amounts.
 */
package com.vellalix.common.rsbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One product in the answer to an award order: the tickets converted and the product's convertible
 * limit. Return items of the same product SKU are equal, so they can be summed per product.
 */
public class AwardOrderReturnItemVO implements Parcelable {

    public String productSkuId;
    public String productName;
    /** 兑奖数量 */
    public int alreadyConvertedAmount;
    /** 最大可兑奖券/盖数量 */
    public int convertibleAmount;
    public String saleUnitName;

    public AwardOrderReturnItemVO() {
    }

    @Override
    public boolean equals(Object o) {
        // Two items whose productSkuId is null also count as equal, since Objects.equals treats
        // two nulls as equal.
        return this == o || o instanceof AwardOrderReturnItemVO
                && Objects.equals(productSkuId, ((AwardOrderReturnItemVO) o).productSkuId);
    }

    @Override
    public int hashCode() {
        // Hashes the SKU alone to stay consistent with equals; a null SKU hashes to 0.
        return Objects.hashCode(productSkuId);
    }

    /**
     * Reads fields in writeToParcel's order; changing one side alone corrupts every later field.
     */
    protected AwardOrderReturnItemVO(Parcel in) {
        productSkuId = in.readString();
        productName = in.readString();
        alreadyConvertedAmount = in.readInt();
        convertibleAmount = in.readInt();
        saleUnitName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productSkuId);
        dest.writeString(productName);
        dest.writeInt(alreadyConvertedAmount);
        dest.writeInt(convertibleAmount);
        dest.writeString(saleUnitName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardOrderReturnItemVO> CREATOR = new Creator<AwardOrderReturnItemVO>() {
        @Override
        public AwardOrderReturnItemVO createFromParcel(Parcel in) {
            return new AwardOrderReturnItemVO(in);
        }

        @Override
        public AwardOrderReturnItemVO[] newArray(int size) {
            return new AwardOrderReturnItemVO[size];
        }
    };
}
