package com.vellalix.common.rsbean;

import com.alvovo.vellalix.R;
import com.vellalix.common.tools.ApiConstants.AwardOrderState;

import java.util.List;

/**
 * One award order (兑奖批次) as the order list shows it.
 * stateValue is an ApiConstants.AwardOrderState state, state its name.
 */
public class AwardOrder {

    public String orderId;
    /** 兑奖批次号 */
    public String orderNo;
    /** 申请时间 */
    public String applyTime;
    public String state;
    public int stateValue;
    public boolean canCancel;
    public boolean canModify;
    public boolean canDelete;
    public List<AwardOrderItemVO> awardItemList;

    /**
     * Whether the row of buttons shows: any of cancel, modify, delete allowed.
     */
    public boolean isShowBtn() {
        return canCancel || canModify || canDelete;
    }

    /**
     * The icon of the order state; 0 (no icon) for an unknown state.
     */
    public int getStateDrawableRes() {
        if (stateValue == AwardOrderState.待审核.state) {
            return R.drawable.ic_award_state_pending;
        } else if (stateValue == AwardOrderState.审核中.state) {
            return R.drawable.ic_award_state_auditing;
        } else if (stateValue == AwardOrderState.已审核.state) {
            return R.drawable.ic_award_state_audited;
        } else if (stateValue == AwardOrderState.已取消.state) {
            return R.drawable.ic_award_state_cancelled;
        }
        return 0;
    }
}
