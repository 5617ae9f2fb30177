package com.vellalix.common.rsbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer to a new award order. Accepted: the converted items and the cash subtotal. Refused: the
 * items over their convertible limit.
 */
public class AwardOrderReturnVO implements Parcelable {

    /** true when the order was created */
    public boolean orderState;
    /** 现金小计 */
    public double cashSubtotal;
    public List<AwardOrderReturnItemVO> items;

    public AwardOrderReturnVO() {
    }

    /**
     * 奖券总数量: the converted tickets of all items.
     */
    public int getTotalCount() {
        int total = 0;
        if (items != null) {
            for (AwardOrderReturnItemVO item : items) {
                total += item.alreadyConvertedAmount;
            }
        }
        return total;
    }

    protected AwardOrderReturnVO(Parcel in) {
        orderState = in.readInt() != 0;
        cashSubtotal = in.readDouble();
        items = in.createTypedArrayList(AwardOrderReturnItemVO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderState ? 1 : 0);
        dest.writeDouble(cashSubtotal);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardOrderReturnVO> CREATOR = new Creator<AwardOrderReturnVO>() {
        @Override
        public AwardOrderReturnVO createFromParcel(Parcel in) {
            return new AwardOrderReturnVO(in);
        }

        @Override
        public AwardOrderReturnVO[] newArray(int size) {
            return new AwardOrderReturnVO[size];
        }
    };
}
