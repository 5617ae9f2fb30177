package com.vellalix.common.rsbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One award of a product (an award ticket level and the prize it gives), as listed for choosing
 * and as edited in an order. One award is identified by its product SKU and its award id.
 */
public class ProductAwardItemVO implements Parcelable, Cloneable {

    /** Kinds of prize an award gives */
    public enum AwardType {
        CASH(1), PRIZE(2), PRODUCT(3);

        public final int type;

        AwardType(int type) {
            this.type = type;
        }
    }

    /** 奖项id */
    public String productAwardId;
    /** 订单项id (only for items of an existing order) */
    public String itemId;
    public String productSkuId;
    public String productName;
    /** 奖券档位名称 */
    public String awardTicketName;
    /** 奖券单位 */
    public String awardTicketUnitName;
    /** 奖券张数/份 (tickets needed for one award) */
    public int awardQuantity;
    /** AwardType.type */
    public int awardType;
    public String prizeName;
    /** cash per award for CASH, number of prize units per award otherwise */
    public double prizeAmount;
    public String prizeUnit;
    public String imgUrl;
    public String detailUrl;
    /** 可兑换数量 of the product (its sign is ignored) */
    public int canConvertAmount;
    /** text of the product's convertible limit; empty when the product has no limit */
    public String canConvertNumDisplayTxt;
    /** 兑换现金 */
    public boolean isExchange;
    /** chosen ticket count, and the last accepted one */
    public int currentNumber;
    public int oldNumber;
    /** last award of its product in the list */
    public boolean match;

    public ProductAwardItemVO() {
    }

    /**
     * Tickets per award, used as a divisor and as the step of the count; at least 1.
     */
    public int getAwardQuantity() {
        return awardQuantity > 0 ? awardQuantity : 1;
    }

    /**
     * The item as a return item: its product, the chosen count as converted amount and the
     * product's convertible limit.
     */
    public static AwardOrderReturnItemVO varyToReturnItem(ProductAwardItemVO item) {
        AwardOrderReturnItemVO returnItem = new AwardOrderReturnItemVO();
        returnItem.productSkuId = item.productSkuId;
        returnItem.productName = item.productName;
        returnItem.alreadyConvertedAmount = item.currentNumber;
        returnItem.convertibleAmount = item.canConvertAmount;
        return returnItem;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductAwardItemVO)) {
            return false;
        }
        ProductAwardItemVO other = (ProductAwardItemVO) o;
        return Objects.equals(productSkuId, other.productSkuId) && Objects.equals(productAwardId, other.productAwardId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productSkuId, productAwardId);
    }

    protected ProductAwardItemVO(Parcel in) {
        productAwardId = in.readString();
        itemId = in.readString();
        productSkuId = in.readString();
        productName = in.readString();
        awardTicketName = in.readString();
        awardTicketUnitName = in.readString();
        awardQuantity = in.readInt();
        awardType = in.readInt();
        prizeName = in.readString();
        prizeAmount = in.readDouble();
        prizeUnit = in.readString();
        imgUrl = in.readString();
        detailUrl = in.readString();
        canConvertAmount = in.readInt();
        canConvertNumDisplayTxt = in.readString();
        isExchange = in.readInt() != 0;
        currentNumber = in.readInt();
        oldNumber = in.readInt();
        match = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productAwardId);
        dest.writeString(itemId);
        dest.writeString(productSkuId);
        dest.writeString(productName);
        dest.writeString(awardTicketName);
        dest.writeString(awardTicketUnitName);
        dest.writeInt(awardQuantity);
        dest.writeInt(awardType);
        dest.writeString(prizeName);
        dest.writeDouble(prizeAmount);
        dest.writeString(prizeUnit);
        dest.writeString(imgUrl);
        dest.writeString(detailUrl);
        dest.writeInt(canConvertAmount);
        dest.writeString(canConvertNumDisplayTxt);
        dest.writeInt(isExchange ? 1 : 0);
        dest.writeInt(currentNumber);
        dest.writeInt(oldNumber);
        dest.writeInt(match ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductAwardItemVO> CREATOR = new Creator<ProductAwardItemVO>() {
        @Override
        public ProductAwardItemVO createFromParcel(Parcel in) {
            return new ProductAwardItemVO(in);
        }

        @Override
        public ProductAwardItemVO[] newArray(int size) {
            return new ProductAwardItemVO[size];
        }
    };
}
