/*
 * Edits a batch of prize claims by comparing a list of original items with a working list the user
 * builds. addItems merges incoming items into the working list, the number picker in each row
 * edits counts, and the delete icon removes rows. After each of these changes hasChanges compares
 * the two lists and reports the result to the listener. buildAwardItems turns the difference into
 * modify, add and delete entries for a request, and getOverConvertedItems sums counts per item to
 * find those over their limit. setOriginItems must be called before addItems or any edit, because
 * they call indexOf on the original list; matching between lists relies on the item classes'
 * equals.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rsbean.AwardOrderReturnItemVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.NumberChooseView;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnChangeAwardOrderListener;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改兑奖批次数据Adapter
 */

public class AwardOrderChangeAdapter extends RecyclerView.Adapter<AwardOrderChangeAdapter.ItemViewHolder> {

    /** 原兑奖订单数据（数据源） */
    private List<ProductAwardItemVO> originItems;
    /** 当前选中的兑奖订单数据 */
    private ArrayList<ProductAwardItemVO> selectedItems = new ArrayList<>();
    /** 兑奖订单改变事件监听器 */
    private OnChangeAwardOrderListener changeListener;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Rows come from the working list, not the originals, so the list is empty until addItems
        // runs.
        return selectedItems.size();
    }

    /**
     * 创建子项ViewHolder
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflateView(parent, R.layout.item_add_award));
    }

    /**
     * 绑定子项View数据
     *
     * @param holder   ViewHolder
     * @param position 当前位置索引
     */
    public void bindItemViewHolder(ItemViewHolder holder, final int position) {
        holder.bindItem(position, selectedItems.get(position));
    }

    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * 设置原兑奖数据集
     */
    public void setOriginItems(List<ProductAwardItemVO> dataset) {
        // Kept by reference; later changes to the caller's list are seen by the diff methods.
        originItems = dataset;
    }

    /**
     * 添加集选中的中奖子项
     */
    public void addItems(List<ProductAwardItemVO> list) {
        if (list != null) {
            ProductAwardItemVO clone;
            for (ProductAwardItemVO item : list) {
                try {
                    // Works on the clone; an item whose clone fails is skipped after its stack
                    // trace is printed.
                    clone = (ProductAwardItemVO) item.clone();
                    int originIndex = originItems.indexOf(clone);
                    // When an equal item exists among the originals, its itemId is carried over so
                    // later diffs refer to that original entry.
                    clone.itemId = originIndex >= 0 ? originItems.get(originIndex).itemId : clone.itemId;

                    // An equal item already in the working list is merged instead of duplicated:
                    // with 2 already selected and 3 added, the stored clone holds 5, and oldNumber
                    // is summed the same way.
                    int index = selectedItems.indexOf(clone);
                    if (index >= 0) {
                        ProductAwardItemVO selected = selectedItems.get(index);
                        clone.currentNumber += selected.currentNumber;
                        clone.oldNumber += selected.oldNumber;

                        selectedItems.set(index, clone);
                    } else {
                        selectedItems.add(clone);
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        // 更新变化
        if (changeListener != null) {
            // Reported before the refresh, so the listener sees the state including this addition.
            changeListener.onOrderChanged(hasChanges());
        }
        notifyDataSetChanged();
    }

    public ArrayList<ProductAwardItemVO> getSelectedItems() {
        // Returns the live list; changes the caller makes to it also change the rows and the diff
        // results.
        return selectedItems;
    }

    /**
     * 检查订单数据是否发生改变
     */
    private boolean hasChanges() {
        boolean rv = false;
        // An empty working list counts as unchanged, even if the originals were not empty.
        if (selectedItems.isEmpty()) {
            rv = false;
        } else if (originItems.size() == selectedItems.size()) {
            for (ProductAwardItemVO item : selectedItems) {
                int index = originItems.indexOf(item);
                if (index >= 0) { // 修改
                    ProductAwardItemVO origin = originItems.get(index);
                    if (origin.currentNumber != item.currentNumber || origin.isExchange != item.isExchange) {
                        rv = true;
                        break;
                    }
                } else { // 添加
                    rv = true;
                    break;
                }
            }
        } else {
            // Differing sizes mean an add or delete happened, so no per-item check is needed.
            rv = true;
        }
        return rv;
    }

    /**
     * 构建兑奖申请单子项
     *
     * @return 兑奖申请单子项
     */
    public List<AwardItemVO> buildAwardItems() {
        List<AwardItemVO> list = new ArrayList<>();
        // 添加（已存在的需要修改）订单项
        for (ProductAwardItemVO item : selectedItems) {
            // index is reused: first as a position in the originals, then as the handle type, with
            // -1 meaning unchanged and skipped.
            int index = originItems.indexOf(item);
            if (index >= 0) { // 修改订单项（兑换品数量（或是否兑换现金）修改了）
                ProductAwardItemVO origin = originItems.get(index);
                if (origin.currentNumber != item.currentNumber || origin.isExchange != item.isExchange) {
                    index = ApiConstants.AwardHandleType.修改.type;
                    // The edited item takes the original's itemId so the modify entry refers to
                    // the existing record.
                    item.itemId = origin.itemId;
                } else {
                    index = -1;
                }
            } else { // 添加新订单项
                // Items with no equal original are sent as new, keeping their own itemId.
                index = ApiConstants.AwardHandleType.新增.type;
            }
            if (index != -1) {
                list.add(buildAwardItem(item, index));
            }
        }
        // 添加删除的订单项
        for (ProductAwardItemVO item : originItems) {
            // Any original with no equal item left in the working list is sent as a delete; e.g.
            // originals A, B and working list A, C with A unchanged gives add C and delete B.
            if (!selectedItems.contains(item)) {
                list.add(buildAwardItem(item, ApiConstants.AwardHandleType.删除.type));
            }
        }
        return list;
    }

    /**
     * 构建兑奖项
     *
     * @param item   ProductAwardItemVO
     * @param type   操作类型
     * @return AwardItemVO
     */
    private AwardItemVO buildAwardItem(ProductAwardItemVO item, int type) {
        return new AwardItemVO.Builder().awardNum(item.currentNumber).convertBouns(item.isExchange).handleType(type).itemId(item.itemId).productWardId(item.productAwardId).build();
    }

    /**
     * 获取超出最大可兑换数量订单项
     *
     * @return 返回超出最大可兑换数量订单项
     */
    public List<AwardOrderReturnItemVO> getOverConvertedItems() {
        List<AwardOrderReturnItemVO> list = new ArrayList<>();
        // 遍历组合相同商品
        for (ProductAwardItemVO item : selectedItems) {
            // Items that convert to equal return items are grouped and their already-converted
            // amounts summed, e.g. 3 and 4 for the same product become 7.
            AwardOrderReturnItemVO returnItem = ProductAwardItemVO.varyToReturnItem(item);
            int index = list.indexOf(returnItem);
            if (index >= 0) {
                AwardOrderReturnItemVO originItem = list.get(index);
                originItem.alreadyConvertedAmount += returnItem.alreadyConvertedAmount;
            } else {
                list.add(returnItem);
            }
        }
        List<AwardOrderReturnItemVO> overItems = new ArrayList<>();
        for (AwardOrderReturnItemVO item : list) {
            // Only groups whose summed amount is greater than the convertible amount are returned;
            // equal amounts pass, so 7 against 7 is not included.
            if (item.alreadyConvertedAmount > item.convertibleAmount) {
                overItems.add(item);
            }
        }
        return overItems;
    }

    /**
     * 从列表中删除子项
     *
     * @param index 子项位置索引
     */
    private void removeItem(int index) {
        selectedItems.remove(index);
        // Removed row is animated out first, then later rows are rebound because their positions
        // shift.
        notifyItemRemoved(index);
        // Counts the rows after the removed one: with 5 rows, removing index 1 leaves 4, so rows 1
        // to 3 are rebound to show their new index numbers.
        int count = selectedItems.size() - index;
        if (count > 0) {
            notifyItemRangeChanged(index, count);
        }
        // 更新变化
        if (changeListener != null) {
            // The listener is told after the removal, so hasChanges sees the shorter list.
            changeListener.onOrderChanged(hasChanges());
        }
    }

    /**
     * 设置兑奖订单改变事件监听器
     */
    public void setOnChangeAwardOrderListener(OnChangeAwardOrderListener listener) {
        changeListener = listener;
    }

    /**
     * 兑奖批次Item子项ViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        /** 序号 */
        TextView indexView;
        /** 商品名称 */
        TextView productNameView;
        /** 子项删除图标 */
        ImageView deleteView;
        /** 兑奖品图片 */
        ImageView pictureView;
        /** 兑奖品档位 */
        TextView levelView;
        /** 档位对应兑奖品 */
        TextView awardView;
        /** 兑奖品数量 */
        BatchNumberView numberView;
        /** 现金小计 */
        TextView subtotalView;

        /**
         * Non-static inner class so bindings can reach the adapter's working list, listener,
         * hasChanges and removeItem.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_award_index);
            productNameView = itemView.findViewById(R.id.tv_product_name);
            deleteView = itemView.findViewById(R.id.iv_delete);
            pictureView = itemView.findViewById(R.id.iv_picture);
            levelView = itemView.findViewById(R.id.tv_award_level);
            awardView = itemView.findViewById(R.id.tv_award);
            numberView = itemView.findViewById(R.id.number_add);
            subtotalView = itemView.findViewById(R.id.tv_subtotal_price);
        }

        /**
         * 突出奖品档位字段前缀/后缀
         *
         * @param str 档位字符串
         * @return 默认格式化档位字符串
         */
        private String highlightParentheses(String str) {
            String highlightStr;
            // Text with no "(" is returned as is; empty or null input is also returned unchanged.
            if (StringUtil.isEmpty(str) || (str.indexOf("(") < 0)) {
                highlightStr = str;
            } else {
                // Every "(" starts a grey font tag and one closing tag is added at the end, so
                // "A(B)" becomes A followed by a grey "(B)"; the result is meant for
                // Html.fromHtml.
                highlightStr = str.replace("(", "<font color=\"#666666\">(") + "</font>";
            }
            return highlightStr;
        }

        /**
         * 构建奖品名称
         *
         * @param item ProductAwardItemVO
         * @return 奖品名称
         */
        private String buildPrizeName(ProductAwardItemVO item) {
            String result;
            // Prize and product types show the name, " x", the formatted amount and the unit;
            // other types show the name alone.
            if ((item.awardType == ProductAwardItemVO.AwardType.PRIZE.type) || (item.awardType == ProductAwardItemVO.AwardType.PRODUCT.type)) {
                result = item.prizeName + " x" + StringUtil.formatAmount(item.prizeAmount) + item.prizeUnit;
            } else {
                result = item.prizeName;
            }
            return result;
        }

        /**
         * 绑定现金小计栏数据
         */
        public void bindSubtotal(ProductAwardItemVO item) {
            // Only cash awards show a subtotal, which is hidden when it is zero or less.
            if (item.awardType == ProductAwardItemVO.AwardType.CASH.type) {
                int quantity = item.getAwardQuantity();
                // With currentNumber 6, a quantity of 3 and prizeAmount 5, the subtotal is (6 / 3)
                // * 5 = 10.
                double subtotal = (item.currentNumber / quantity) * item.prizeAmount;
                subtotalView.setVisibility(subtotal > 0 ? View.VISIBLE : View.GONE);
                subtotalView.setText(buildSubtotalText(subtotal));
            } else {
                subtotalView.setVisibility(View.GONE);
            }
        }

        /**
         * 构建现金小计文本
         *
         * @param value 小计值
         * @return 现金小计文本
         */
        private SpannableString buildSubtotalText(double value) {
            String subtotalStr = "\u73b0\u91d1\u5c0f\u8ba1\uff1a" + StringUtil.getCurrencySymbol() + StringUtil.formatPrice(value);
            SpannableString subtotalSpan = new SpannableString(subtotalStr);
            // Colours only the first five characters, the label before the amount, grey.
            subtotalSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.text_gray)), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return subtotalSpan;
        }

        /**
         * 判断兑奖选择的数量是否超过最大可兑奖数量
         *
         * @param item 兑奖项
         * @return true：超出最大兑奖数量，false：未超过最大兑奖数量
         */
        private boolean isOverLimit(ProductAwardItemVO item) {
            // 获取最大可兑奖数量
            int maxCount = Math.abs(item.canConvertAmount);
            // 其他相同skuId商品兑奖累计数量
            int otherCount = 0;
            // Sums currentNumber of every working-list item with the same productSkuId, including
            // this item when it is already in the list.
            for (ProductAwardItemVO i : selectedItems) {
                if (item.productSkuId.equals(i.productSkuId)) {
                    otherCount += i.currentNumber;
                }
            }

            // item已在列表中（修改兑奖数量），在数量已减的前提下判断是否超出，若不在列表中（新增），需将添加的数量与other数量相加判断
            int count = selectedItems.contains(item) ? otherCount : otherCount + item.currentNumber;
            // Limit is |canConvertAmount|: with -10, a listed item and another of the same sku at
            // 4 and 5 give 9, which is within the limit.
            return count > maxCount;
        }

        /**
         * 绑定兑奖子项数据
         *
         * @param position index
         * @param item     ProductAwardItemVO
         */
        public void bindItem(final int position, final ProductAwardItemVO item) {
            // Index shown is position + 1, so the first row reads 1.
            indexView.setText(String.valueOf(position + 1));
            productNameView.setText(item.productName);
            ImageLoader.getInstance().displayImage(item.imgUrl, pictureView);

            levelView.setText(Html.fromHtml(highlightParentheses(item.awardTicketName)));

            awardView.setText(buildPrizeName(item));
            numberView.setNumberUnit(item.awardTicketUnitName);
            numberView.setBreakUpQuantity(item.getAwardQuantity());
            numberView.setShowMinNumber(item.getAwardQuantity());

            // The absolute value is used, so a negative canConvertAmount still gives a positive
            // limit.
            int maxCount = Math.abs(item.canConvertAmount);

            numberView.setMaxNumber(maxCount);
            // A count above the limit is cut to the limit, and oldNumber is reset too so the
            // picker's rollback value stays within range.
            if (item.currentNumber > maxCount) {
                item.currentNumber = maxCount;
                item.oldNumber = maxCount;
            }
            numberView.setCurrentNumber(item.currentNumber);

            bindSubtotal(item);

            numberView.setOnNumberChangeListener(new NumberChooseView.OnNumberChangeListener() {
                @Override
                public void aboveMaxCount(int maxCount) {
                }

                @Override
                public void belowMinCount(int minCount) {
                }

                @Override
                public void onNumberChange(int number) {
                    item.currentNumber = number;
                    // Only increases are checked; a rejected increase restores the previous count
                    // and shows a toast naming the product and its limit.
                    if ((item.currentNumber >= item.oldNumber) && isOverLimit(item)) {
                        item.currentNumber = item.oldNumber;
                        numberView.setLastNumber(item.currentNumber);

                        String content = "\u3010" + item.productName + "\u3011\u6700\u591a\u53ef\u5151\u6362\u5956\u54c1\u6570\u91cf" + Math.abs(item.canConvertAmount);
                        ToastUtils.showToast(numberView.getContext(), content);
                    } else {
                        // An accepted count becomes the new rollback value, and only accepted
                        // counts are reported to the listener.
                        item.oldNumber = item.currentNumber;
                        if (changeListener != null) {
                            changeListener.onOrderChanged(hasChanges());
                        }
                    }
                    // Runs for both outcomes so the subtotal matches the count that was kept.
                    bindSubtotal(item);
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the position captured when this row was bound.
                    removeItem(position);
                }
            });
        }

    }

}
