/*
 * Drives the list on the screen that creates an award order. Position 0 is a header holding the
 * address and a remark box, positions 1 to n show one added prize item each, and the last position
 * is an add-new button. Items are merged by equality in addItems and edited through each row's
 * BatchNumberView. Each quantity edit or removal recomputes totals with calculateTotals and
 * reports them to the OnAwardOrderListener. Callers read the result through getRemark,
 * getSelectedItems, buildNewAwardItems and getOverConvertedItems.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rsbean.AwardOrderReturnItemVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.BatchNumberView;
import com.vellalix.common.widgets.NumberChooseView;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.adapter.viewholder.ItemAwardAddressViewHolder;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAwardOrderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAwardOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType picks these from position alone, so the header and add-new rows exist even
     * when there are no items.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_ADD_NEW = 3;

    /**
     * setAddress does not notify the adapter, so the caller must refresh the header to show a new
     * address.
     */
    private UserAddressVO address;
    /**
     * Written by the header's TextWatcher on every edit; rebinding the header writes it back into
     * the EditText, so typed text survives recycling.
     */
    private String remark;
    /**
     * Item at index i is shown at adapter position i + 1, because the header takes position 0.
     */
    private List<ProductAwardItemVO> items = new ArrayList<>();

    private OnAwardOrderListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = new HeaderViewHolder(inflateItemView(parent, R.layout.item_add_award_order_header));
                break;
            case TYPE_ITEM:
                viewHolder = new ItemViewHolder(inflateItemView(parent, R.layout.item_add_award));
                break;
            case TYPE_ADD_NEW:
                viewHolder = new AddNewViewHolder(inflateItemView(parent, R.layout.item_add_new_award));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bindAddress(address);
                // The listener is read at click time, so it may be set after the rows are bound.
                headerViewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddressClick();
                        }
                    }
                });
                headerViewHolder.remarkView.setText(remark);
                break;
            case TYPE_ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Subtract one to skip the header; the adapter position itself becomes the
                // displayed row number.
                itemViewHolder.bind(position, items.get(position - 1));
                break;
            case TYPE_ADD_NEW:
                AddNewViewHolder addNewViewHolder = (AddNewViewHolder) holder;
                addNewViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddAwardItemClick(v);
                        }
                    }
                });
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items, getItemCount is 5, position 0 is the header, 1 to 3 are items and
        // 4 is add-new.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position <= items.size()) {
            return TYPE_ITEM;
        } else {
            return TYPE_ADD_NEW;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header and one for add-new, so an empty list still shows 2 rows.
        return items.size() + 2;
    }

    private View inflateItemView(@NonNull ViewGroup parentView, @LayoutRes int layoutId) {
        return LayoutInflater.from(parentView.getContext()).inflate(layoutId, parentView, false);
    }

    public void setAddress(UserAddressVO address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Null or empty input is ignored without a refresh. An item equal to an existing one, by
     * ProductAwardItemVO.equals, replaces it in place and carries the sum of both currentNumber
     * and oldNumber values. Example: existing 2 plus incoming 3 leaves one row with 5.
     */
    public void addItems(List<ProductAwardItemVO> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            for (ProductAwardItemVO newItem : newItems) {
                int position = items.indexOf(newItem);
                if (position >= 0) {
                    ProductAwardItemVO originItem = items.get(position);
                    newItem.currentNumber += originItem.currentNumber;
                    newItem.oldNumber += originItem.oldNumber;
                    items.set(position, newItem);
                } else {
                    items.add(newItem);
                }
            }
            // Merges change rows in place and new items append, so the whole list is refreshed.
            notifyDataSetChanged();
        }
    }

    class HeaderViewHolder extends ItemAwardAddressViewHolder {
        RelativeLayout addressLayout;
        EditText remarkView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            addressLayout = itemView.findViewById(R.id.layout_award_order_address);

            remarkView = itemView.findViewById(R.id.et_remark);
            // Appends to the filters already on the view rather than replacing them, so limits set
            // in the layout still apply.
            remarkView.setFilters(appendEmojiFilter());
            remarkView.addTextChangedListener(remarkWatcher);
        }

        private InputFilter[] appendEmojiFilter() {
            InputFilter[] filters = remarkView.getFilters();
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            for (int i = 0; i < filters.length; i++) {
                newFilters[i] = filters[i];
            }
            newFilters[filters.length] = emojiFilter;
            return newFilters;
        }

        private InputFilter emojiFilter = new InputFilter() {
            // The class is negated, so a find succeeds on any character outside the listed allowed
            // letters, digits, CJK ideographs and punctuation.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"\u03c0\uff0b\uff0d\u00d7\u00f7\uff1d\u2248\u2260\u221e/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                // The whole source is matched, so a single disallowed character rejects the entire
                // inserted chunk by returning an empty string. Returning null accepts the input
                // unchanged.
                if (matcher.find()) {
                    ToastUtils.show(remarkView.getContext(), "不支持输入Emoji表情符号和颜文字");
                    return "";
                }
                return null;
            }
        };

        private TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = s.toString();
            }
        };

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        TextView nameView;
        ImageView deleteView;
        ImageView pictureView;
        TextView levelView;
        TextView awardView;
        BatchNumberView numberView;
        TextView subtotalView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_award_index);
            nameView = itemView.findViewById(R.id.tv_product_name);
            deleteView = itemView.findViewById(R.id.iv_delete);
            pictureView = itemView.findViewById(R.id.iv_picture);
            levelView = itemView.findViewById(R.id.tv_award_level);
            awardView = itemView.findViewById(R.id.tv_award);
            numberView = itemView.findViewById(R.id.number_add);
            subtotalView = itemView.findViewById(R.id.tv_subtotal_price);
        }

        /**
         * Example: "Gold(2 pcs)" becomes the bold "Gold" followed by "(2 pcs)" in gray, as HTML
         * for Html.fromHtml. A name without "(" or an empty name is returned unchanged.
         */
        private String formatAwardTicketName(String awardTicketName) {
            if (!StringUtil.isEmpty(awardTicketName)) {
                int index = awardTicketName.indexOf("(");
                if (index >= 0) {
                    String strongText = "<strong>" + awardTicketName.substring(0, index) + "</strong>";
                    String grayText = "<font color=\"#666666\">" + awardTicketName.substring(index) + "</font>";
                    awardTicketName = strongText + grayText;
                }
            }
            return awardTicketName;
        }

        private String getAwardText(ProductAwardItemVO item) {

            // PRIZE and PRODUCT awards add the formatted amount and unit after " x"; all other
            // types show only the name.
            if (item.awardType == ProductAwardItemVO.AwardType.PRIZE.type || item.awardType == ProductAwardItemVO.AwardType.PRODUCT.type) {
                return item.prizeName + " x" + StringUtil.formatNumber(item.prizeAmount) + item.prizeUnit;
            } else {
                return item.prizeName;
            }
        }

        public void updateSubtotal(ProductAwardItemVO item, boolean shouldUpdateTotals) {
            if (item.awardType == ProductAwardItemVO.AwardType.CASH.type) {
                // The cash subtotal scales prizeAmount by currentNumber over the award quantity.
                // Example: quantity 2, current 4 and prize 10 give 20. The view is hidden when the
                // result is not positive.
                double subTotalAmount = item.currentNumber / item.getAwardQuantity() * item.prizeAmount;
                subtotalView.setVisibility(subTotalAmount > 0 ? View.VISIBLE : View.GONE);
                subtotalView.setText(buildSubtotalText(subTotalAmount));

                // shouldUpdateTotals is false while binding, so showing a row never fires listener
                // callbacks; user edits pass true. Non-cash items report only the count.
                if (shouldUpdateTotals && listener != null) {
                    double[] totals = calculateTotals();
                    listener.onAmountChanged(totals[0]);
                    listener.onCountChanged((int) totals[1]);
                }
            } else {
                subtotalView.setVisibility(View.GONE);
                if (shouldUpdateTotals && listener != null) {
                    double[] totals = calculateTotals();
                    listener.onCountChanged((int) totals[1]);
                }
            }
        }

        private SpannableString buildSubtotalText(double subTotalAmount) {
            // The gray span covers only the label prefix, so the amount keeps the default text
            // color.
            String subTotalText = "现金小计：" + StringUtil.getCurrencySymbol() + StringUtil.formatPrice(subTotalAmount);
            SpannableString spannableString = new SpannableString(subTotalText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.text_gray));
            spannableString.setSpan(colorSpan, 0, "现金小计：".length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableString;
        }

        /**
         * Checked only when canConvertNumDisplayTxt is non-empty. Sums currentNumber over every
         * listed item with the same productSkuId, adds changedItem if it is not in the list, and
         * compares the sum with the absolute canConvertAmount. Example: two rows of one SKU at 3
         * and 4, limit 6, give 7 and so exceed.
         */
        private boolean exceedsConvertible(ProductAwardItemVO changedItem) {
            boolean exceeds = false;
            if (!StringUtil.isEmpty(changedItem.canConvertNumDisplayTxt)) {
                int canConvertAmount = Math.abs(changedItem.canConvertAmount);
                int newItemSum = 0;

                for (ProductAwardItemVO item : items) {
                    if (changedItem.productSkuId.equals(item.productSkuId)) {
                        newItemSum += item.currentNumber;
                    }
                }
                if (!items.contains(changedItem)) {
                    newItemSum += changedItem.currentNumber;
                }
                if (newItemSum > canConvertAmount) {
                    exceeds = true;
                }
            }
            return exceeds;
        }

        public void bind(final int position, final ProductAwardItemVO item) {
            indexView.setText(String.valueOf(position));
            nameView.setText(item.productName);
            Glide.with(pictureView).load(item.imgUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.ic_moregift)
                    .fallback(R.drawable.ic_moregift)
                    .error(R.drawable.ic_moregift)).into(pictureView);
            levelView.setText(Html.fromHtml(formatAwardTicketName(item.awardTicketName)));
            awardView.setText(getAwardText(item));

            numberView.setMinAndMaxNeedQuantity(false);
            numberView.setNumberUnit(item.awardTicketUnitName);
            numberView.setBreakUpQuantity(item.getAwardQuantity());
            numberView.setCurrentNumber(item.currentNumber);
            // Shows the subtotal for the bound values without notifying the listener.
            updateSubtotal(item, false);
            numberView.setOnNumberChangeListener(new NumberChooseView.OnNumberChangeListener() {
                @Override
                public void onNumberChange(int number) {
                    item.currentNumber = number;

                    // Only increases are checked against the limit. On exceeding, the value
                    // reverts to oldNumber and is pushed back into the view; otherwise the new
                    // value becomes the baseline for the next check.
                    if (item.currentNumber >= item.oldNumber && exceedsConvertible(item)) {
                        item.currentNumber = item.oldNumber;
                        numberView.setLastNumber(item.currentNumber);
                        String subTitle = "【" + item.productName + "】最多可兑换奖品数量"
                                + Math.abs(item.canConvertAmount);
                        ToastUtils.show(numberView.getContext(), subTitle);
                    } else {
                        item.oldNumber = item.currentNumber;
                    }
                    updateSubtotal(item, true);
                }

                @Override
                public void belowMinCount(int number) {

                }

                @Override
                public void aboveMaxCount(int number) {
                    // Warns only when the rejected number is not a multiple of the award quantity.
                    if (number % item.getAwardQuantity() != 0) {
                        ToastUtils.show(numberView.getContext(), "该奖券只能以" + item.getAwardQuantity() + "的倍数兑换");
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; removeItem rebinds the rows that
                    // shift up, so each row's captured position stays current.
                    removeItem(position);
                }
            });
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPictureClick(item.imgUrl);
                    }
                }
            });
        }
    }

    static class AddNewViewHolder extends RecyclerView.ViewHolder {
        Button addButton;

        public AddNewViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_award_add_new);
        }
    }

    private void removeItem(int position) {
        // Ignores the header position and any position past the last item.
        if (position <= 0 || items.size() <= position - 1) {
            return;
        }

        items.remove(position - 1);
        notifyItemRemoved(position);

        // Counts the rows after the removed one, which shift up by one. Example: 4 items, remove
        // position 2, 3 remain, so 3 - 2 + 1 = 2 rows (2 and 3) rebind with new indexes and click
        // positions.
        int changedItems = items.size() - position + 1;
        if (changedItems > 0) {
            notifyItemRangeChanged(position, changedItems);
        }
        if (items.size() == 1 && changedItems == 0) {
            //删除后只剩一项时刷新该项
            notifyItemChanged(1);
        }
        // Removal changes both the cash amount and the count, so both are reported.
        if (listener != null) {
            double[] totals = calculateTotals();
            listener.onAmountChanged(totals[0]);
            listener.onCountChanged((int) totals[1]);
        }
    }

    /**
     * Returns [cash amount, total count]. The count adds currentNumber over every item of every
     * type, and it is stored as a double, so callers cast it back to int.
     */
    public double[] calculateTotals() {
        double[] totals = new double[2];
        double amount = 0;
        int count = 0;
        for (ProductAwardItemVO item : items) {
            if (item.awardType == ProductAwardItemVO.AwardType.CASH.type) {
                amount += (item.currentNumber / item.getAwardQuantity()) * item.prizeAmount;
            }
            count += item.currentNumber;
        }
        totals[0] = amount;
        totals[1] = count;
        return totals;
    }

    public void setOnAwardOrderListener(OnAwardOrderListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the same item instances that have a positive quantity, in list order.
     */
    public ArrayList<ProductAwardItemVO> getSelectedItems() {
        ArrayList<ProductAwardItemVO> newItems = new ArrayList<>();
        for (ProductAwardItemVO item : items) {
            if (item.currentNumber > 0) {
                newItems.add(item);
            }
        }
        return newItems;
    }

    /**
     * Maps each item with a positive quantity to a request entry marked with handle type 新增,
     * carrying its quantity, isExchange flag and productAwardId.
     */
    public List<AwardItemVO> buildNewAwardItems() {
        List<AwardItemVO> awardItemVOList = new ArrayList<>();
        for (ProductAwardItemVO item : items) {
            if (item.currentNumber > 0) {
                AwardItemVO awardItemVO = new AwardItemVO.Builder()
                        .awardNum(item.currentNumber)
                        .convertBouns(item.isExchange)
                        .handleType(ApiConstants.AwardHandleType.新增.type)
                        .productWardId(item.productAwardId).build();
                awardItemVOList.add(awardItemVO);
            }

        }
        return awardItemVOList;
    }

    /**
     * Groups limited items by AwardOrderReturnItemVO equality and adds alreadyConvertedAmount into
     * the first entry of each group. It then keeps only the groups whose total exceeds
     * convertibleAmount.
     */
    public List<AwardOrderReturnItemVO> getOverConvertedItems() {
        List<AwardOrderReturnItemVO> newItems = new ArrayList<>();
        for (ProductAwardItemVO productItem : items) {
            if (!StringUtil.isEmpty(productItem.canConvertNumDisplayTxt)) {
                AwardOrderReturnItemVO returnItem = ProductAwardItemVO.varyToReturnItem(productItem);

                int index = newItems.indexOf(returnItem);
                if (index >= 0) {
                    AwardOrderReturnItemVO originItem = newItems.get(index);
                    originItem.alreadyConvertedAmount += returnItem.alreadyConvertedAmount;

                } else {
                    newItems.add(returnItem);
                }
            }
        }

        List<AwardOrderReturnItemVO> overConvertedItems = new ArrayList<>();
        for (AwardOrderReturnItemVO returnItem : newItems) {
            if (returnItem.alreadyConvertedAmount > returnItem.convertibleAmount) {
                overConvertedItems.add(returnItem);
            }
        }
        return overConvertedItems;
    }
}
