/*
 * Renders one award order as a block of rows: a title at position 0, then one row per award item,
 * and a final button row when order.isShowBtn() is true. getItemViewType reads order, so setOrder
 * or setAwardItems must run before any row is bound. awardItemStart and awardItemEnd mark the
 * first and last item rows so their padding can differ from the middle rows. Any row tap reports
 * the order through onViewDetailClick, and the delete, change and cancel buttons send their own
 * callbacks with the order index.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.AwardOrder;
import com.vellalix.common.rsbean.AwardOrderItemVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAwardOrderItemClickListener;

import java.util.List;

/**
 * 兑奖记录列表item显示adapter
 *
 */

public class AwardOrderListItemAdapter extends BaseAdapter {

    /**
     * View-type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_BOTTOM = 3;
    /**
     * Index of this order, passed back in every click callback.
     */
    private int orderIndex;
    private AwardOrder order;
    private OnAwardOrderItemClickListener clickListener;
    /**
     * Positions of the first and last item rows, for example 1 and 3 for three items. Both stay 0
     * until a non-empty item list is set.
     */
    private int awardItemStart;
    private int awardItemEnd;

    public AwardOrderListItemAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new ItemBaseViewHolder(inflateView(parent, R.layout.item_award_order_title));
        } else if (viewType == TYPE_ITEM) {
            return new ItemAwardItemViewHolder(inflateView(parent, R.layout.item_award_order_content_item));
        } else {
            // Reached for TYPE_BOTTOM, the button row.
            return new ItemBottomViewHolder(inflateView(parent, R.layout.item_award_order_bottom_botton));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            ItemBaseViewHolder baseViewHolder = (ItemBaseViewHolder) holder;
            baseViewHolder.bind(order);
        } else if (type == TYPE_ITEM) {
            // If the start and end are equal, there is one item (or none set yet), and it gets
            // 12dp all round. With three items, row 1 gets 12dp top and 8dp bottom, row 2 gets 8dp
            // on both, and row 3 gets 8dp top and 12dp bottom.
            if (awardItemStart == awardItemEnd) {
                holder.itemView.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
            } else if (awardItemStart == position) {
                holder.itemView.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(8));
            } else if (awardItemEnd == position) {
                holder.itemView.setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(12));
            } else {
                holder.itemView.setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8));
            }
            AwardOrderItemVO item = null;
            try {
                // The title sits at position 0, so the item index is position - 1. A bad index or
                // a null list is caught, and bind is skipped, leaving the holder's earlier
                // content.
                item = order.awardItemList.get(position - 1);
            }catch (Exception e){
                e.printStackTrace();
            }

            ItemAwardItemViewHolder contentViewHolder = (ItemAwardItemViewHolder) holder;
            if(item != null){
                // Passes the position itself as the shown number, so the first item reads "1".
                contentViewHolder.bind(position, item);
            }

        } else {
            ItemBottomViewHolder bottomViewHolder = (ItemBottomViewHolder) holder;
            bottomViewHolder.bind(orderIndex, order);
        }

        // Only the block's last row gets a 10dp bottom margin. Other rows are reset to 0 because
        // holders are recycled.
        boolean isBottom = position + 1 == getItemCount();
        if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = isBottom ? (int) DisplayUtil.dp2px(10) : 0;
        }
        // Set on every row type, including the button row, so a tap outside the buttons opens the
        // detail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onViewDetailClick(v, order, orderIndex);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With buttons and three items, the count is 5: 0 is the title, 1 to 3 are items and 4 is
        // the bottom row. Without buttons, the last position is an item.
        return position == 0 ? TYPE_TITLE : order.isShowBtn() && position + 1 == getItemCount() ? TYPE_BOTTOM : TYPE_ITEM;
    }

    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    private int dpToPx(float dp) {
        return (int) (DisplayUtil.dp2px(dp) + 0.5d);
    }

    /**
     * A null or empty list leaves the earlier start and end in place. Unlike setAwardItems, this
     * does not change the layout helper's item count.
     */
    public void setOrder(int orderIndex, AwardOrder order) {
        if (order.awardItemList != null && !order.awardItemList.isEmpty()) {
            awardItemStart = 1;
            awardItemEnd = order.awardItemList.size();
        }
        this.orderIndex = orderIndex;
        this.order = order;
    }

    /**
     * Changes only the index reported to callbacks. The order and item bounds stay as they were.
     */
    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Needs order to be set already, because it writes into order.awardItemList. A null or empty
     * list is ignored entirely.
     */
    public void setAwardItems(List<AwardOrderItemVO> items) {
        if (items != null && !items.isEmpty()) {
            order.awardItemList = items;
            awardItemStart = 1;
            awardItemEnd = items.size();
            // The row counts its title, one line per item and the buttons.
            onCreateLayoutHelper().setItemCount(items.size() + (order.isShowBtn() ? 2 : 1));
        }
    }

    public void setOnAwardOrderItemClickListener(OnAwardOrderItemClickListener listener) {
        this.clickListener = listener;
    }

    class ItemBaseViewHolder extends BaseViewHolder {

        TextView tvIdAndTime;
        ImageView ivAwardState;

        public ItemBaseViewHolder(View itemView) {
            super(itemView);
            tvIdAndTime = itemView.findViewById(R.id.tv_id_and_time);
            ivAwardState = itemView.findViewById(R.id.iv_award_state);
        }

        /**
         * Two lines: the batch number, then the apply time.
         */
        private String buildTitle(AwardOrder order) {
            return "兑奖批次号：" + order.orderNo + "\n申请时间：" + order.applyTime;
        }

        public void bind(AwardOrder order) {
            tvIdAndTime.setText(buildTitle(order));
            ivAwardState.setImageResource(order.getStateDrawableRes());
        }
    }

    class ItemAwardItemViewHolder extends BaseViewHolder {

        TextView tvAwardIndex;
        TextView tvProductName;
        TextView tvAwardNumber;

        public ItemAwardItemViewHolder(View itemView) {
            super(itemView);
            tvAwardIndex = itemView.findViewById(R.id.tv_award_index);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvAwardNumber = itemView.findViewById(R.id.tv_award_number);
        }

        /**
         * For a name "一等奖(A)" and a count of 2, this gives "一等奖<font
         * color=\"#666666\">(A)，数量：2</font>". With no name, the comma is left out and only the
         * grey "数量：2" remains.
         */
        private String buildAwardText(AwardOrderItemVO item) {
            String awardTicketName = "";
            if (!StringUtil.isEmpty(item.awardTicketName)) {
                awardTicketName = item.awardTicketName;
            }

            if (awardTicketName.indexOf("(") >= 0) {
                awardTicketName = awardTicketName.replace("(", "<font color=\"#666666\">(");
            } else {
                awardTicketName += "<font color=\"#666666\">";
            }

            StringBuilder buffer = new StringBuilder();
            buffer.append(awardTicketName);
            if (!StringUtil.isEmpty(item.awardTicketName)) {
                buffer.append("，");
            }
            buffer.append("数量：").append(item.awardCount).append("</font>");
            return buffer.toString();
        }

        public void bind(int index, AwardOrderItemVO item) {
            tvAwardIndex.setText(String.valueOf(index));
            tvProductName.setText(item.productName);
            tvAwardNumber.setText(Html.fromHtml(buildAwardText(item)));
        }
    }

    class ItemBottomViewHolder extends BaseViewHolder {

        TextView btnDelete;
        TextView btnChange;
        TextView btnCancel;

        public ItemBottomViewHolder(View itemView) {
            super(itemView);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            btnChange = itemView.findViewById(R.id.btn_change);
            btnCancel = itemView.findViewById(R.id.btn_cancel);
        }

        /**
         * The click handlers capture this method's order and orderIndex arguments, so they report
         * the values from this bind. Each button is shown only when its matching flag is true.
         */
        public void bind(int orderIndex, AwardOrder order) {
            btnDelete.setVisibility(order.canDelete ? View.VISIBLE : View.GONE);
            btnChange.setVisibility(order.canModify ? View.VISIBLE : View.GONE);
            btnCancel.setVisibility(order.canCancel ? View.VISIBLE : View.GONE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDeleteClick(v, order, orderIndex);
                    }
                }
            });
            btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onChangeClick(v, order, orderIndex);
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCancelClick(v, order, orderIndex);
                    }
                }
            });
        }
    }
}
