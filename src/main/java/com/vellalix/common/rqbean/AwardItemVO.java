package com.vellalix.common.rqbean;

/**
 * One award line of a new or changed award order, with what to do with it (AwardHandleType).
 */
public class AwardItemVO {

    /** 奖项id */
    public String productWardId;
    /** 订单项id, for a change or removal of an existing item */
    public String itemId;
    /** 兑奖数量 (tickets) */
    public int awardNum;
    /** 兑换现金 */
    public boolean convertBouns;
    /** ApiConstants.AwardHandleType.type */
    public int handleType;

    public static class Builder {
        private final AwardItemVO item = new AwardItemVO();

        public Builder productWardId(String productWardId) {
            item.productWardId = productWardId;
            return this;
        }

        public Builder itemId(String itemId) {
            item.itemId = itemId;
            return this;
        }

        public Builder awardNum(int awardNum) {
            item.awardNum = awardNum;
            return this;
        }

        public Builder convertBouns(boolean convertBouns) {
            item.convertBouns = convertBouns;
            return this;
        }

        public Builder handleType(int handleType) {
            item.handleType = handleType;
            return this;
        }

        public AwardItemVO build() {
            return item;
        }
    }
}
