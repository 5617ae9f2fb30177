/*
 * Carries one award order between screens as a Parcelable: the fields inherited from AwardOrder,
 * plus remark, pickup address and detail items, written and read back in one fixed order.
 * getAwardOrderItem turns the detail items into the shorter rows the order list uses.
 */
package com.vellalix.common.rsbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One award order with its address, remark and items, as the detail and change screens show it.
 */
public class AwardOrderDetailVO extends AwardOrder implements Parcelable {

    /** 备注 */
    public String remark;
    /** 取券地址 */
    public UserAddressVO addressVO;
    public List<AwardOrderDetailItemVO> orderItems;

    public AwardOrderDetailVO() {
    }

    /**
     * The items as the order list row shows them.
     */
    public ArrayList<AwardOrderItemVO> getAwardOrderItem() {
        // Builds a fresh list on each call; a null orderItems gives an empty list rather than
        // null, so callers can loop over it directly.
        ArrayList<AwardOrderItemVO> list = new ArrayList<>();
        if (orderItems != null) {
            for (AwardOrderDetailItemVO item : orderItems) {
                AwardOrderItemVO orderItem = new AwardOrderItemVO();
                orderItem.productName = item.productName;
                orderItem.awardTicketName = item.awardTicketName;
                // applyAmout becomes the row's awardCount; for example, an item with applyAmout 5
                // shows a count of 5.
                orderItem.awardCount = item.applyAmout;
                list.add(orderItem);
            }
        }
        return list;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving a read or a write on one
     * side shifts every later value.
     */
    protected AwardOrderDetailVO(Parcel in) {
        orderId = in.readString();
        orderNo = in.readString();
        applyTime = in.readString();
        state = in.readString();
        stateValue = in.readInt();
        // Booleans travel as ints, so 0 reads back as false and any other value as true.
        canCancel = in.readInt() != 0;
        canModify = in.readInt() != 0;
        canDelete = in.readInt() != 0;
        remark = in.readString();
        // The address goes through Java serialization because UserAddressVO is Serializable, not
        // Parcelable.
        addressVO = (UserAddressVO) in.readSerializable();
        orderItems = in.createTypedArrayList(AwardOrderDetailItemVO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderNo);
        dest.writeString(applyTime);
        dest.writeString(state);
        dest.writeInt(stateValue);
        dest.writeInt(canCancel ? 1 : 0);
        dest.writeInt(canModify ? 1 : 0);
        dest.writeInt(canDelete ? 1 : 0);
        dest.writeString(remark);
        dest.writeSerializable(addressVO);
        dest.writeTypedList(orderItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardOrderDetailVO> CREATOR = new Creator<AwardOrderDetailVO>() {
        @Override
        public AwardOrderDetailVO createFromParcel(Parcel in) {
            return new AwardOrderDetailVO(in);
        }

        @Override
        public AwardOrderDetailVO[] newArray(int size) {
            return new AwardOrderDetailVO[size];
        }
    };
}
