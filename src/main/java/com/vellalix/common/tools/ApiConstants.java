package com.vellalix.common.tools;

/**
 * Values shared by the app and the server: audit states, award order states and the ways an award
 * item of an order is handled on a change.
 */
public class ApiConstants {

    /**
     * 审核状态 (of a receiving address)
     */
    public enum AuditState {
        启用(1);

        public final int state;

        AuditState(int state) {
            this.state = state;
        }
    }

    /**
     * 兑奖申请状态: state is the number the server sends as stateValue, name() the text it sends as
     * state.
     */
    public enum AwardOrderState {
        待审核(1),
        审核中(2),
        已审核(3),
        已取消(4);

        public final int state;

        AwardOrderState(int state) {
            this.state = state;
        }
    }

    /**
     * 兑奖项处理方式, sent with each award item when an order is changed.
     */
    public enum AwardHandleType {
        新增(1),
        修改(2),
        删除(3);

        public final int type;

        AwardHandleType(int type) {
            this.type = type;
        }
    }
}
