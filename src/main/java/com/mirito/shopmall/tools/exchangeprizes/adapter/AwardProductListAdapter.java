/*
 * Turns a list of award products into a flat RecyclerView list where each product becomes one
 * group title row followed by one row per award ticket. Each award row lets the user pick a
 * quantity; changes are checked against a per-SKU limit, reported to the listener, and rolled into
 * a cash subtotal that is pushed to the group title as a partial-bind payload. Selection state
 * lives in selectedAwardItems, which is shared by every row. setAwardItems resets all counts and
 * the selection, and getMergedAwardItems folds the selection into the result list.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellalix.common.model.BaseRecyclerDataModel;
import com.vellalix.common.rsbean.AwardProductVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.ProductAwardItemVO.AwardType;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.NumberChooseView;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAddAwardProductClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each AwardProductVO records the adapter index of its title row in start and of its last award
 * row in end, so later subtotal updates can find their rows in items.
 */
public class AwardProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Flattened rows in display order. Each row carries its viewType and the group index in
     * position, and award rows keep their parent product in extraData.
     */
    private List<BaseRecyclerDataModel> items = new ArrayList<>();
    private OnAddAwardProductClickListener addProductClickListener;
    /**
     * Award items the user has chosen. Rows look entries up by equals, and bindAwardItemFields
     * swaps in the row's own instance so later edits on that row show up here.
     */
    private ArrayList<ProductAwardItemVO> selectedAwardItems = new ArrayList<>();
    /**
     * Award list last given to setAwardItems. getMergedAwardItems adds the current selection into
     * it.
     */
    private ArrayList<ProductAwardItemVO> resultAwardItems = new ArrayList<>();

    public static final int VIEW_TYPE_GROUP_TITLE = 1;
    public static final int VIEW_TYPE_AWARD = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the title type gets the group layout; any other view type falls back to the
        // single-award layout.
        if (viewType == VIEW_TYPE_GROUP_TITLE) {
            return new ItemGroupTitleViewHolder(inflateView(parent, R.layout.item_award_product_multiple_award));
        }
        return new ItemAwardViewHolder(inflateView(parent, R.layout.item_award_product_single_award));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerDataModel model = items.get(position);
        // Title rows get no click handler; award rows forward a click with their
        // ProductAwardItemVO.
        if (model.viewType == VIEW_TYPE_GROUP_TITLE) {
            ((ItemGroupTitleViewHolder) holder).bind(model, position);
        } else {
            ItemAwardViewHolder viewHolder = ((ItemAwardViewHolder) holder);
            viewHolder.bind(model, position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addProductClickListener != null) {
                        addProductClickListener.onProductItemClick(v, (ProductAwardItemVO) model.data);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this is a full bind. With a payload, only title rows are updated, and
        // the first payload must be the Double that updateGroupSubtotal passes to
        // notifyItemChanged. Award rows with a payload are left as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (items.get(position).viewType == VIEW_TYPE_GROUP_TITLE) {
            ((ItemGroupTitleViewHolder) holder).setSubtotal((double) payloads.get(0));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /**
     * Classifies the layout by row count and the type of row 2. With no rows it returns -1. One or
     * two rows (a single group with one award) give 1. If row 2 is an award, the first group has
     * at least two awards and the result is 2. Otherwise row 2 is a second title, so the first
     * group has exactly one award and the result is 3.
     */
    public int getDisplayMode() {
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return -1;
        }
        if (itemCount <= 2) {
            return 1;
        }
        if (items.get(2).viewType == VIEW_TYPE_AWARD) {
            return 2;
        }
        return 3;
    }

    /**
     * Clears the rows but keeps selectedAwardItems, so awards that are already selected get their
     * counts back when the rows are rebuilt.
     */
    public void setAwardProducts(List<AwardProductVO> list) {
        items.clear();
        appendAwardProducts(list);
    }

    /**
     * Adds a title row and its award rows for each product whose getAwardItemsSize() is above 0.
     * Products with no awards add no rows and do not use up a group index.
     */
    public void appendAwardProducts(List<AwardProductVO> list) {
        int oldCount = items.size();
        // Group indexes continue from the last existing row, so appended groups keep counting
        // upward.
        int position = getNextPosition(oldCount);
        int start = oldCount;
        if (list != null) {
            for (AwardProductVO item : list) {
                int size = item.getAwardItemsSize();
                if (size > 0) {
                    item.start = start;
                    // Example: oldCount 0 and a product with 3 awards. The title is at 0, awards
                    // at 1..3, end is 3, and the next product starts at 4.
                    item.end = start + size;
                    items.add(new BaseRecyclerDataModel(item, VIEW_TYPE_GROUP_TITLE, position));
                    items.addAll(buildAwardItemModels(item, size, position));
                    position++;
                    start = item.end + 1;
                }
            }
        }
        int newCount = items.size() - oldCount;
        // An empty starting list gets a full refresh. Otherwise only the new range is announced,
        // plus the old last row.
        if (oldCount == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldCount, newCount);
            // The old last row shows its divider now that rows follow it.
            notifyItemChanged(oldCount - 1);
        }
    }

    /**
     * Computes the group's subtotal from the existing selection before any row is built. Then it
     * builds the award rows, marking the last one with match so its divider is drawn full width.
     */
    private List<BaseRecyclerDataModel> buildAwardItemModels(AwardProductVO item, int size, int position) {
        updateSubTotal(item);
        int i = 0;
        List<BaseRecyclerDataModel> models = new ArrayList<>();
        for (ProductAwardItemVO awardItem : item.productAwardItems) {
            bindAwardItemFields(awardItem, item);
            // The pre-increment makes match true only when i reaches size, that is, for the last
            // award when size equals the list length.
            awardItem.match = (++i) == size;
            BaseRecyclerDataModel model = new BaseRecyclerDataModel(awardItem, VIEW_TYPE_AWARD, position);
            model.extraData = item;
            models.add(model);
        }
        return models;
    }

    /**
     * 根据奖项的份数和选择的奖项小票，计算现金小计
     */
    private void updateSubTotal(AwardProductVO item) {
        double subTotal = 0;
        // Only cash awards of the same SKU count. A product with a null productSkuId always gets a
        // subtotal of 0.
        for (ProductAwardItemVO awardItem : selectedAwardItems) {
            if (awardItem.awardType == AwardType.CASH.type) {
                if (item.productSkuId == null || !item.productSkuId.equals(awardItem.productSkuId)) {
                    continue;
                }
                // 当前选中的奖品的份数
                double number = awardItem.currentNumber / awardItem.getAwardQuantity();
                subTotal += awardItem.prizeAmount * number;
            }
        }
        item.subTotal = subTotal;
    }

    /**
     * 绑定其它需要的字段到奖项上
     */
    private void bindAwardItemFields(ProductAwardItemVO awardItem, AwardProductVO item) {
        // Copies product-level fields onto each award so the row and the limit check can work
        // without the parent.
        awardItem.canConvertAmount = item.canConvertAmount;
        awardItem.productName = item.productName;
        awardItem.productSkuId = item.productSkuId;
        awardItem.canConvertNumDisplayTxt = item.canConvertNumDisplayTxt;

        // Uses equals to find an earlier selection of the same award and carries its counts onto
        // the new instance.
        int index = selectedAwardItems.indexOf(awardItem);
        if (index >= 0) {
            ProductAwardItemVO selectedItem = selectedAwardItems.get(index);
            awardItem.currentNumber = selectedItem.currentNumber;
            awardItem.oldNumber = selectedItem.oldNumber;
            selectedAwardItems.set(index, awardItem);
        }
    }

    /**
     * 获取新数据item的position
     *
     * @param oldSize 原来item的数量
     */
    private int getNextPosition(int oldSize) {
        // Example: if the last existing row has group index 4, the next group gets 5. With no rows
        // it starts at 0.
        return oldSize > 0 ? items.get(oldSize - 1).position + 1 : 0;
    }

    /**
     * 获取某个索引位置item所属的position
     */
    public int getItemPosition(int index) {
        // An index outside the list gives 0, the same value as the first group.
        return index >= 0 && index < getItemCount() ? items.get(index).position : 0;
    }

    class ItemGroupTitleViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, countView;
        TextView subtotalView;

        public ItemGroupTitleViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_product_name);
            countView = view.findViewById(R.id.tv_award_number);
            subtotalView = view.findViewById(R.id.tv_subtotal_price);
        }

        public void bind(BaseRecyclerDataModel model, int position) {
            AwardProductVO item = (AwardProductVO) model.data;
            nameView.setText(item.productName);
            countView.setVisibility(StringUtil.isEmpty(item.canConvertNumDisplayTxt) ? View.GONE : View.VISIBLE);
            countView.setText(item.canConvertNumDisplayTxt);
            setSubtotal(item.subTotal);
        }

        public void setSubtotal(double subTotal) {
            // INVISIBLE instead of GONE, so the title row keeps its height when the subtotal is 0.
            subtotalView.setVisibility(subTotal > 0.0 ? View.VISIBLE : View.INVISIBLE);
            subtotalView.setText(buildSubtotalText(subTotal));
        }

        private SpannableString buildSubtotalText(double subTotal) {
            Context context = itemView.getContext();
            String text = "现金小计：" + StringUtil.getCurrencySymbol() + StringUtil.formatPrice(subTotal);
            SpannableString spanString = new SpannableString(text);
            // Characters 0 to 5 are the five-character label, which is colored gray. The currency
            // symbol and amount after it keep the default color.
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_gray)), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spanString;
        }
    }


    class ItemAwardViewHolder extends RecyclerView.ViewHolder {

        ImageView pictureView;
        TextView levelView;
        TextView awardView;
        BatchNumberView numberView;
        View dividerView;

        public ItemAwardViewHolder(View view) {
            super(view);
            pictureView = view.findViewById(R.id.iv_picture);
            levelView = view.findViewById(R.id.tv_award_level);
            awardView = view.findViewById(R.id.tv_award);
            numberView = view.findViewById(R.id.number_add);
            dividerView = view.findViewById(R.id.divider);
        }

        /**
         * Splits at the first "(". Example: "A(x)" becomes "<strong>A</strong>" followed by "(x)"
         * in #666666. A title with no "(" is returned unchanged.
         */
        private String formatTitle(String title) {
            if (!StringUtil.isEmpty(title)) {
                int index = title.indexOf("(");
                if (index >= 0) {
                    String strongText = "<strong>" + title.substring(0, index) + "</strong>";
                    String grayText = "<font color=\"#666666\">" + title.substring(index) + "</font>";
                    title = strongText + grayText;
                }
            }
            return title;
        }

        private String buildAwardText(ProductAwardItemVO item) {
            // Prize and product awards show name, " x", amount and unit. Every other type, cash
            // included, shows the name only.
            return item.awardType == AwardType.PRIZE.type || item.awardType == AwardType.PRODUCT.type
                    ? item.prizeName + " x" + StringUtil.formatNumber(item.prizeAmount) + item.prizeUnit
                    : item.prizeName;
        }


        public void bind(final BaseRecyclerDataModel model, final int position) {
            final ProductAwardItemVO item = (ProductAwardItemVO) model.data;
            // The same drawable is used for the placeholder, for a null URL and for a load error.
            Glide.with(pictureView)
                    .load(item.imgUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_moregift)
                            .fallback(R.drawable.ic_moregift)
                            .error(R.drawable.ic_moregift))
                    .into(pictureView);
            levelView.setText(Html.fromHtml(formatTitle(item.awardTicketName)));
            awardView.setText(buildAwardText(item));
            numberView.setMinAndMaxNeedQuantity(false);
            numberView.setNumberUnit(item.awardTicketUnitName);
            numberView.setBreakUpQuantity(item.getAwardQuantity());
            // A non-empty display text means the product has a conversion cap, and the absolute
            // value of canConvertAmount becomes the maximum. Without it the picker is capped at
            // 10000.
            if (!StringUtil.isEmpty(item.canConvertNumDisplayTxt)) {
                numberView.setMaxNumber(Math.abs(item.canConvertAmount));
            } else {
                numberView.setMaxNumber(10000);
            }
            numberView.setCurrentNumber(item.currentNumber);
            numberView.setOnNumberChangeListener(new NumberChooseView.OnNumberChangeListener() {
                @Override
                public void onNumberChange(int number) {
                    item.currentNumber = number;
                    // Only increases, or unchanged values, are checked. If the SKU total would go
                    // over the cap, the count goes back to oldNumber and the picker is reset.
                    // Otherwise the listener is told about the change.
                    if (item.currentNumber >= item.oldNumber && isOverConvertLimit(item)) {
                        item.currentNumber = item.oldNumber;
                        numberView.setLastNumber(item.currentNumber);
                        String message = "该商品最多可兑换奖品数量" + Math.abs(item.canConvertAmount);
                        ToastUtils.showToast(numberView.getContext(), message);
                    } else if (addProductClickListener != null) {
                        addProductClickListener.onProductSelected(item);
                    }

                    // Cash subtotals are recomputed even after a rejected change, because
                    // currentNumber was restored first.
                    if (item.awardType == AwardType.CASH.type) {
                        updateGroupSubtotal(model);
                    }
                }

                @Override
                public void belowMinCount(int minCount) {

                }

                @Override
                public void aboveMaxCount(int maxCount) {
                    // A toast is shown only when the rejected maximum is not a multiple of the lot
                    // size.
                    if (maxCount % item.getAwardQuantity() != 0) {
                        String message = "该奖券只能以" + item.getAwardQuantity() + "的倍数兑换";
                        ToastUtils.showToast(numberView.getContext(), message);
                    }
                }
            });
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addProductClickListener != null) {
                        addProductClickListener.onPictureClick(item.imgUrl);
                    }
                }
            });

            // The divider is hidden only on the last row of the whole list. This is why
            // appendAwardProducts rebinds the old last row.
            boolean visible = position + 1 != getItemCount();
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams params = dividerView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                // The last award of a group gets a left margin of -1; the others are indented by
                // 96dp.
                int margin = item.match ? -1 : (int) DisplayUtil.dp2px(96.0F);
                ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
            }
        }

        /**
         * 根据选中的数量更新现金小计
         */
        private void updateGroupSubtotal(BaseRecyclerDataModel model) {
            // The subList covers start + 1 to end, which are exactly this group's award rows. Rows
            // in other groups are not counted.
            AwardProductVO awardProduct = (AwardProductVO) model.extraData;
            List<BaseRecyclerDataModel> subList = items.subList(awardProduct.start + 1, awardProduct.end + 1);
            double subTotal = 0;
            for (BaseRecyclerDataModel subModel : subList) {
                if (subModel.data instanceof ProductAwardItemVO) {
                    ProductAwardItemVO awardItem = (ProductAwardItemVO) subModel.data;
                    if (awardItem.awardType == AwardType.CASH.type) {
                        subTotal += awardItem.currentNumber / awardItem.getAwardQuantity() * awardItem.prizeAmount;
                    }
                }
            }
            awardProduct.subTotal = subTotal;
            // Passing the subtotal as a payload sends the title row through the partial bind,
            // which only refreshes the subtotal text.
            notifyItemChanged(awardProduct.start, awardProduct.subTotal);
            if (addProductClickListener != null) {
                // The total sent to the listener comes from selectedAwardItems, not from the rows,
                // so it covers every group.
                addProductClickListener.onAmountChanged(getTotalCash());
            }
        }

        /**
         * 是否超过当前商品可兑换的最大数量
         */
        private boolean isOverConvertLimit(ProductAwardItemVO item) {
            // Products without a display text have no cap and are never over the limit.
            if (!StringUtil.isEmpty(item.canConvertNumDisplayTxt)) {
                int maxValue = Math.abs(item.canConvertAmount);
                int sum = 0;
                for (ProductAwardItemVO selectItem : selectedAwardItems) {
                    // Adds up the counts of every selected award with the same SKU. Example: cap
                    // 5, selected awards of this SKU at 3, and this item at 3 but not yet
                    // selected, gives 6, which is over.
                    if (item.productSkuId.equals(selectItem.productSkuId)) {
                        sum += selectItem.currentNumber;
                    }
                }
                // Avoids counting the item twice when it is already in the selection.
                if (!selectedAwardItems.contains(item)) {
                    sum += item.currentNumber;
                }
                return sum > maxValue;
            }
            return false;
        }
    }

    private double getTotalCash() {
        double total = 0.0;
        for (ProductAwardItemVO item : selectedAwardItems) {
            if (item.awardType == AwardType.CASH.type) {
                // Same lot calculation as updateSubTotal, applied to every selected cash award.
                double number = item.currentNumber / item.getAwardQuantity();
                total = item.prizeAmount * number + total;
            }
        }
        return total;
    }

    /**
     * 设置奖券列表
     */
    public void setAwardItems(List<ProductAwardItemVO> items) {
        // 清空已有数据
        resultAwardItems.clear();
        if (items != null && !items.isEmpty()) {
            resultAwardItems.addAll(items);
        }
        // Clears the selection, zeroes the counts on every group's award list and on each award
        // row, and resets each subtotal, so nothing is carried over.
        selectedAwardItems.clear();

        for (BaseRecyclerDataModel model : this.items) {
            if (model.data instanceof AwardProductVO) {
                AwardProductVO awardProduct = (AwardProductVO) model.data;
                for (ProductAwardItemVO awardItem : awardProduct.productAwardItems) {
                    awardItem.currentNumber = 0;
                    awardItem.oldNumber = 0;
                }
                awardProduct.subTotal = 0;
            } else if (model.data instanceof ProductAwardItemVO) {
                ProductAwardItemVO awardItem = (ProductAwardItemVO) model.data;
                awardItem.currentNumber = 0;
                awardItem.oldNumber = 0;
            }
        }

        if (addProductClickListener != null) {
            // The listener gets the now-empty selection list itself, not a copy, and a cash total
            // of 0.
            addProductClickListener.onProductsSelected(selectedAwardItems);
            addProductClickListener.onAmountChanged(0.0);
        }
        notifyDataSetChanged();
    }

    public ArrayList<ProductAwardItemVO> getSelectedAwardItems() {
        // Returns the live list, so changes made by the caller affect the adapter's state.
        return selectedAwardItems;
    }

    public ArrayList<ProductAwardItemVO> getMergedAwardItems() {
        // With nothing selected, the result list is returned unchanged.
        if (selectedAwardItems.isEmpty()) {
            return resultAwardItems;
        }
        for (ProductAwardItemVO selectedItem : selectedAwardItems) {
            int index = resultAwardItems.indexOf(selectedItem);
            if (index >= 0) {
                ProductAwardItemVO item = resultAwardItems.get(index);
                // Matches by equals and adds the selected counts to the result entry, capped at
                // 10000. Example: 9000 plus 2000 is stored as 10000.
                int currentSum = item.currentNumber + selectedItem.currentNumber;
                if (currentSum > 10000) {
                    item.currentNumber = 10000;
                } else {
                    item.currentNumber = currentSum;
                }
                int oldSum = item.oldNumber + selectedItem.oldNumber;
                if (oldSum > 10000) {
                    item.oldNumber = 10000;
                } else {
                    item.oldNumber = oldSum;
                }
                item.isExchange = selectedItem.isExchange;
            } else {
                // Selected items with no match are appended as the same instance.
                resultAwardItems.add(selectedItem);
            }
        }
        // The merge changes resultAwardItems in place and returns that same list.
        return resultAwardItems;
    }

    public void setOnAddAwardProductClickListener(OnAddAwardProductClickListener listener) {
        addProductClickListener = listener;
    }
}
