/*
 * Supplies the header rows of a prize batch detail screen to a vlayout list. Row 0 shows batch
 * number, apply time and state icon, row 1 the delivery address, and every later row the remark.
 * The view type depends only on position, and binding casts each holder to the class created for
 * its type, so both must use the same mapping. setDetail must be called before rows are bound,
 * since every branch reads detailVO, and it does not refresh the list itself. Clicks on the copy
 * label go to the listener with the clicked view.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.vellalix.R;
import com.mirito.shopmall.tools.exchangeprizes.adapter.viewholder.ItemAwardAddressViewHolder;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAwardOrderDetailClickListener;

/**
 * 兑奖批次详情Header数据列表Adapter
 */
public class AwardOrderDetailHeaderAdapter extends BaseAdapter {

    /** 标题类型 */
    private static final int TYPE_TITLE = 1;
    /** 地址类型 */
    private static final int TYPE_ADDRESS = 2;
    /** 备注类型 */
    private static final int TYPE_REMARK = 3;

    /** 兑奖批次详情数据 */
    private AwardOrderDetailVO detailVO;
    /** 兑奖批次详情事件点击监听器 */
    private OnAwardOrderDetailClickListener clickListener;

    /**
     * The layout helper is passed to the base adapter, which places these rows in the vlayout
     * list.
     */
    public AwardOrderDetailHeaderAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHeaderViewHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    public BaseViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Any type other than title or address gets a remark holder, matching getItemViewType for
        // positions 2 and up.
        if (viewType == TYPE_TITLE) {
            holder = new ItemAwardBaseViewHolder(inflateView(parent, R.layout.item_award_order_title));
        } else if (viewType == TYPE_ADDRESS) {
            holder = new ItemAwardAddressViewHolder(inflateView(parent, R.layout.item_award_order_address));
        } else {
            holder = new RemarkViewHolder(inflateView(parent, R.layout.item_award_order_remark));
        }
        return holder;
    }

    public void bindHeaderViewHolder(BaseViewHolder holder, int position) {
        // Type is recomputed from position so each cast below matches the holder built for that
        // position.
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) { // 兑奖批次Title
            final ItemAwardBaseViewHolder titleViewHolder = (ItemAwardBaseViewHolder) holder;
            titleViewHolder.bindDetail(detailVO);
            // The listener field is read at click time, so a listener set after binding still
            // works.
            titleViewHolder.copyOrderNoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The clicked view is forwarded to onCopyClick.
                        clickListener.onCopyClick(view);
                    }
                }
            });
        } else if (type == TYPE_ADDRESS) {
            final ItemAwardAddressViewHolder addressViewHolder = (ItemAwardAddressViewHolder) holder;
            // Address row is forced to a white background with the arrow hidden, as it is display
            // only here.
            addressViewHolder.itemView.setBackgroundColor(Color.WHITE);
            addressViewHolder.setArrowVisible(false);
            addressViewHolder.bindAddress(detailVO.addressVO);
        } else {
            RemarkViewHolder remarkViewHolder = (RemarkViewHolder) holder;
            // Every position past 1 shows the same remark text.
            remarkViewHolder.remarkView.setText(detailVO.remark);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position alone decides the type: 0 is title, 1 is address, anything else remark.
        if (position == 0) {
            type = TYPE_TITLE;
        } else if (position == 1) {
            type = TYPE_ADDRESS;
        } else {
            type = TYPE_REMARK;
        }
        return type;
    }

    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * 设置兑奖批次详情数据
     */
    public void setDetail(AwardOrderDetailVO detailVO) {
        // Only stores the data; callers must refresh the list to rebind rows.
        this.detailVO = detailVO;
    }

    /**
     * 设置兑奖批次详情事件点击监听器
     */
    public void setOnClickListener(OnAwardOrderDetailClickListener listener) {
        clickListener = listener;
    }

    /**
     * 兑奖订单 标题viewholder
     */
    static class ItemAwardBaseViewHolder extends BaseViewHolder {

        /** 兑奖批次状态/申请时间TextView */
        TextView titleView;
        /** 兑奖批次状态ImageView */
        ImageView stateIconView;
        /** 复制兑奖批次号TextView */
        TextView copyOrderNoView;

        public ItemAwardBaseViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_id_and_time);
            stateIconView = itemView.findViewById(R.id.iv_award_state);
            copyOrderNoView = itemView.findViewById(R.id.tv_copy_orderno);
            // The copy label is always made visible in this header, whatever the layout defines.
            copyOrderNoView.setVisibility(View.VISIBLE);
        }

        /**
         * 构建兑奖订单头部标题文本
         *
         * @param vo AwardOrderDetailVO
         * @return 兑奖订单号与申请时间文本
         */
        private String buildTitleText(AwardOrderDetailVO vo) {
            // Builds two lines: a label and the batch number, a newline, then a label and the
            // apply time.
            StringBuilder sb = new StringBuilder("\u5151\u5956\u6279\u6b21\u53f7\uff1a");
            sb.append(vo.orderNo).append("\n");
            sb.append("\u7533\u8bf7\u65f6\u95f4\uff1a").append(vo.applyTime);
            return sb.toString();
        }

        /**
         * 绑定兑奖批次详情数据
         *
         * @param vo AwardOrderDetailVO
         */
        public void bindDetail(AwardOrderDetailVO vo) {
            titleView.setText(buildTitleText(vo));
            // The state icon resource is chosen by the detail object from its own state.
            stateIconView.setImageResource(vo.getStateDrawableRes());
        }

    }

    /**
     * 备注ViewHolder
     */
    static class RemarkViewHolder extends BaseViewHolder {
        /** 备注 */
        TextView remarkView;

        public RemarkViewHolder(View itemView) {
            super(itemView);
            remarkView = itemView.findViewById(R.id.tv_remark);
        }
    }

}
