package com.vellalix.common.rsbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvovo.vellalix.R;

import java.util.List;

/**
 * One award of an order with its audit result.
 * stateValue: 1 待审核, 2 审核通过, 3 审核不通过.
 */
public class AwardOrderDetailItemVO implements Parcelable {

    /** 订单项id */
    public String itemId;
    public String productAwardId;
    public String productSkuId;
    public String productName;
    public String imgUrl;
    public String detailUrl;
    public String awardTicketName;
    public String awardTicketUnitName;
    public int awardQuantity;
    /** ProductAwardItemVO.AwardType.type */
    public int awardType;
    public String prizeName;
    public double prizeAmount;
    public String prizeUnit;
    /** 兑换现金 */
    public boolean convertBouns;
    /** 申请数量 */
    public int applyAmout;
    /** 收取数量 (tickets collected by the audit) */
    public int chargeCount;
    /** 可兑换数量: most tickets of this product the order may hold */
    public int convertibleAmount;
    /** 合计 cash of the item */
    public double totalCount;
    public int stateValue;
    /** 审核留言 */
    public String auditMessage;
    public List<String> auditImgs;

    public AwardOrderDetailItemVO() {
    }

    /**
     * The item as an editable award: same award, its order item id, the applied count as current
     * and old count, and the convertible amount as the limit.
     */
    public static ProductAwardItemVO varyToProductAwardItem(AwardOrderDetailItemVO item) {
        ProductAwardItemVO award = new ProductAwardItemVO();
        award.itemId = item.itemId;
        award.productAwardId = item.productAwardId;
        award.productSkuId = item.productSkuId;
        award.productName = item.productName;
        award.imgUrl = item.imgUrl;
        award.detailUrl = item.detailUrl;
        award.awardTicketName = item.awardTicketName;
        award.awardTicketUnitName = item.awardTicketUnitName;
        award.awardQuantity = item.awardQuantity;
        award.awardType = item.awardType;
        award.prizeName = item.prizeName;
        award.prizeAmount = item.prizeAmount;
        award.prizeUnit = item.prizeUnit;
        award.isExchange = item.convertBouns;
        award.currentNumber = item.applyAmout;
        award.oldNumber = item.applyAmout;
        award.canConvertAmount = item.convertibleAmount;
        return award;
    }

    public boolean isShowState() {
        return stateValue >= 1 && stateValue <= 3;
    }

    /**
     * {state text, text colour, background drawable} of a state that isShowState accepts.
     */
    public Object[] getStateDatas() {
        if (stateValue == 2) {
            return new Object[]{"审核通过", 0xFF2DB84C, R.drawable.bg_award_item_state_passed};
        } else if (stateValue == 3) {
            return new Object[]{"审核不通过", 0xFFE5383B, R.drawable.bg_award_item_state_rejected};
        }
        return new Object[]{"待审核", 0xFFFF9900, R.drawable.bg_award_item_state_pending};
    }

    /** 收取数量 shows once the item is audited */
    public boolean isShowCharge() {
        return stateValue == 2 || stateValue == 3;
    }

    /** 可兑换数量 shows while the item waits for its audit */
    public boolean isShowChargeCount() {
        return stateValue == 1;
    }

    /** 合计 shows for a passed item that gives cash */
    public boolean isShowAmount() {
        return stateValue == 2 && totalCount > 0;
    }

    protected AwardOrderDetailItemVO(Parcel in) {
        itemId = in.readString();
        productAwardId = in.readString();
        productSkuId = in.readString();
        productName = in.readString();
        imgUrl = in.readString();
        detailUrl = in.readString();
        awardTicketName = in.readString();
        awardTicketUnitName = in.readString();
        awardQuantity = in.readInt();
        awardType = in.readInt();
        prizeName = in.readString();
        prizeAmount = in.readDouble();
        prizeUnit = in.readString();
        convertBouns = in.readInt() != 0;
        applyAmout = in.readInt();
        chargeCount = in.readInt();
        convertibleAmount = in.readInt();
        totalCount = in.readDouble();
        stateValue = in.readInt();
        auditMessage = in.readString();
        auditImgs = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(productAwardId);
        dest.writeString(productSkuId);
        dest.writeString(productName);
        dest.writeString(imgUrl);
        dest.writeString(detailUrl);
        dest.writeString(awardTicketName);
        dest.writeString(awardTicketUnitName);
        dest.writeInt(awardQuantity);
        dest.writeInt(awardType);
        dest.writeString(prizeName);
        dest.writeDouble(prizeAmount);
        dest.writeString(prizeUnit);
        dest.writeInt(convertBouns ? 1 : 0);
        dest.writeInt(applyAmout);
        dest.writeInt(chargeCount);
        dest.writeInt(convertibleAmount);
        dest.writeDouble(totalCount);
        dest.writeInt(stateValue);
        dest.writeString(auditMessage);
        dest.writeStringList(auditImgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardOrderDetailItemVO> CREATOR = new Creator<AwardOrderDetailItemVO>() {
        @Override
        public AwardOrderDetailItemVO createFromParcel(Parcel in) {
            return new AwardOrderDetailItemVO(in);
        }

        @Override
        public AwardOrderDetailItemVO[] newArray(int size) {
            return new AwardOrderDetailItemVO[size];
        }
    };
}
