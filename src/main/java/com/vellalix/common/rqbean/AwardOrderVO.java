/*
 * Built through Builder, whose setters write straight into one instance and return the builder.
 * build returns that same instance, so builder calls made after build still change it.
 */
package com.vellalix.common.rqbean;

import java.util.List;

/**
 * A new award order, or the change of an existing one (orderId set).
 */
public class AwardOrderVO {

    public String orderId;
    public String addressId;
    public String remark;
    public List<AwardItemVO> items;

    public static class Builder {
        private final AwardOrderVO order = new AwardOrderVO();

        public Builder orderId(String orderId) {
            order.orderId = orderId;
            return this;
        }

        public Builder addressId(String addressId) {
            order.addressId = addressId;
            return this;
        }

        public Builder remark(String remark) {
            order.remark = remark;
            return this;
        }

        public Builder items(List<AwardItemVO> items) {
            order.items = items;
            return this;
        }

        public AwardOrderVO build() {
            return order;
        }
    }
}
