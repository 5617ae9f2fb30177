/*
 * Holds one award row of the order list, as AwardOrderDetailVO.getAwardOrderItem builds it. It
 * passes between screens as a Parcelable that writes name, ticket name and count in one fixed
 * order.
 */
package com.vellalix.common.rsbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One award of an order as the order list row shows it.
 */
public class AwardOrderItemVO implements Parcelable {

    public String productName;
    public String awardTicketName;
    /** 数量 (tickets applied for) */
    public int awardCount;

    public AwardOrderItemVO() {
    }

    /**
     * Reads in the same order writeToParcel writes, so the two must change together.
     */
    protected AwardOrderItemVO(Parcel in) {
        productName = in.readString();
        awardTicketName = in.readString();
        awardCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(awardTicketName);
        dest.writeInt(awardCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardOrderItemVO> CREATOR = new Creator<AwardOrderItemVO>() {
        @Override
        public AwardOrderItemVO createFromParcel(Parcel in) {
            return new AwardOrderItemVO(in);
        }

        @Override
        public AwardOrderItemVO[] newArray(int size) {
            return new AwardOrderItemVO[size];
        }
    };
}
