/*
 * Renders one selected entry of an award order detail as a short run of rows: position 0 is a
 * description card, position 1 is an audit-message tip when showAuditMessage is on, and every
 * other position is a grid of audit images. Every bind and click reads
 * detail.orderItems.get(selectedIndex), so setSelection must supply a non-null detail and an
 * in-range index before rows are bound. Image clicks and card clicks go to the
 * OnAwardOrderDetailClickListener, which is also handed to the image grid's adapter. The setters
 * only store values, so a change shows only when rows are bound again.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellalix.common.rsbean.AwardOrderDetailItemVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.GridItemDecoration;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAwardOrderDetailClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑奖商品adapter
 *
 */

public class AwardOrderDetailItemAdapter extends BaseAdapter {

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_DESC = 4;
    private static final int TYPE_TIP = 5;
    private static final int TYPE_IMAGES = 6;
    private boolean showAuditMessage;
    /**
     * Index into detail.orderItems. It also picks the divider style, so index 0 draws a wider
     * separator than later entries.
     */
    private int selectedIndex;
    private AwardOrderDetailVO detail;
    private OnAwardOrderDetailClickListener clickListener;
    /**
     * Side length handed to each AuditImageAdapter. It stays 0 until setImageWidth is called.
     */
    private int imageWidth;
    public AwardOrderDetailItemAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_IMAGES and any other type fall to the last branch, which inflates item_recycler;
        // onBindViewHolder later checks that this view is a RecyclerView.
        if (viewType == TYPE_DESC) {
            return new ItemDescViewHolder(inflateView(parent, R.layout.item_award_order_detail_award));
        } else if (viewType == TYPE_TIP) {
            // The tip row is a plain TextView built in code, not inflated from a layout.
            return new BaseViewHolder(createTipView(parent.getContext()));
        } else {
            return new BaseViewHolder(inflateView(parent, R.layout.item_recycler));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_DESC) {
            ItemDescViewHolder descViewHolder = (ItemDescViewHolder) holder;
            ViewGroup.LayoutParams params = descViewHolder.divider.getLayoutParams();
            // Index 0 gets a 10dp #F6F6F6 band and other indexes a 0.5dp #E5E5E5 line. This is a
            // bare cast with no rounding, so a dp2px result of 1.5 becomes 1 px here but 2 px
            // through dpToPx.
            params.height = (int) (DisplayUtil.dp2px(selectedIndex == 0 ? 10 : 0.5f));
            descViewHolder.divider.setBackgroundColor(Color.parseColor(selectedIndex == 0 ? "#F6F6F6" : "#E5E5E5"));
            descViewHolder.bind(selectedIndex, detail);
            // Both click handlers read the adapter's fields when the click happens, so they follow
            // the latest setSelection rather than the values at bind time.
            descViewHolder.ivPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        String url = detail.orderItems.get(selectedIndex).imgUrl;
                        // An empty image URL shows a toast and skips the callback. Otherwise the
                        // listener gets a one-element list with start index 0.
                        if (StringUtil.isEmpty(url)) {
                            ToastUtils.show(v.getContext(), "暂无图片信息");
                            return;
                        }
                        ArrayList<String> urls = new ArrayList<String>();
                        urls.add(url);
                        clickListener.onImageClick(urls, 0);
                    }
                }
            });

            descViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        AwardOrderDetailItemVO item = detail.orderItems.get(selectedIndex);
                        clickListener.onDetailItemClick(v, item);
                    }
                }
            });
        } else if (type == TYPE_TIP) {
            if (holder.itemView instanceof TextView) {
                bindTipView((TextView) holder.itemView);
            }
        } else {
            if (holder.itemView instanceof RecyclerView) {
                // The selected entry's audit image list goes to the grid unchanged.
                List<String> urls = detail.orderItems.get(selectedIndex).auditImgs;
                bindImageList((RecyclerView) holder.itemView, urls);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With showAuditMessage on, positions map to 0 → DESC, 1 → TIP and 2 → IMAGES. With it
        // off, they map to 0 → DESC and 1 → IMAGES.
        return position == 0 ? TYPE_DESC : position == 1 && showAuditMessage ? TYPE_TIP : TYPE_IMAGES;
    }

    /**
     * Margins of 12dp on each side and 0.5dp on top are set once at creation. Padding, background
     * and text are set on every bind.
     */
    private TextView createTipView(Context context) {
        TextView tipView = new TextView(context);
        final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dpToPx(0.5f);
        layoutParams.leftMargin = dpToPx(12);
        layoutParams.rightMargin = dpToPx(12);
        tipView.setLayoutParams(layoutParams);
        return tipView;
    }

    private void bindTipView(TextView textView) {
        textView.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
        textView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        // The prefix "审核留言：" is followed by the selected entry's auditMessage.
        textView.setText("审核留言：" + detail.orderItems.get(selectedIndex).auditMessage);
    }

    /**
     * Each bind gives the grid a new layout manager and a new adapter, while the decoration is
     * added only once per view.
     */
    private void bindImageList(RecyclerView rv, List<String> urls) {
        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        // WRAP_CONTENT lets the grid grow to fit all its rows.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = dpToPx(12);
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = dpToPx(12);
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = dpToPx(12);
        }
        // The padding is uneven, 12dp on the left and 69dp on the right, which leaves the grid
        // less room than the full row width.
        rv.setPadding(dpToPx(12), dpToPx(0), dpToPx(69), dpToPx(12));
        rv.setBackgroundColor(Color.parseColor("#FAFAFA"));
        // The grid always uses 3 columns; imageWidth is the side of each image in it.
        GridLayoutManager layoutManager = new GridLayoutManager(rv.getContext(), 3);
        rv.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = new GridItemDecoration.Builder(rv.getContext())
                .setColor(Color.TRANSPARENT)
                .setHorizontalSpan(R.dimen.space_12)
                .setVerticalSpan(R.dimen.space_12)
                .setShowLastLine(false)
                .build();
        // A recycled row keeps the decoration it was given on its first bind.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(decoration);
        }
        // Built with the current URLs and imageWidth, and wired to the same click listener so
        // image taps reach the same callback.
        AuditImageAdapter adapter = new AuditImageAdapter(urls, imageWidth);
        adapter.setOnClickListener(clickListener);
        rv.setAdapter(adapter);
    }

    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    /**
     * Adds 0.5 before the cast so positive values round to the nearest pixel. For example, 1.5
     * becomes 2 and 36.2 becomes 36.
     */
    private int dpToPx(float dp) {
        return (int) (DisplayUtil.dp2px(dp) + 0.5d);
    }

    /**
     * Must be set before rows are laid out, because it changes which view type position 1 gets.
     */
    public void setShowAuditMessage(boolean showAuditMessage) {
        this.showAuditMessage = showAuditMessage;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Replaces both the entry index and the detail it points into. No refresh is triggered here.
     */
    public void setSelection(int selectedIndex, AwardOrderDetailVO detail) {
        this.selectedIndex = selectedIndex;
        this.detail = detail;
    }

    public void setOnClickListener(OnAwardOrderDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Finds every description view once at creation, so each bind only sets values.
     */
    static class ItemDescViewHolder extends BaseViewHolder {

        TextView tvAwardIndex;
        TextView tvProductName;
        ImageView ivPicture;
        TextView tvAwardLevel;
        TextView tvAwardState;
        TextView tvAward;
        ImageView ivConvertBonus;
        TextView tvConvertBonus;
        TextView tvApplyAmount;
        TextView tvConvertCount;
        TextView tvConvertibleCount;
        TextView tvCash;
        View divider;

        public ItemDescViewHolder(View itemView) {
            super(itemView);
            tvAwardIndex = itemView.findViewById(R.id.tv_award_index);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            ivPicture = itemView.findViewById(R.id.iv_picture);
            tvAwardLevel = itemView.findViewById(R.id.tv_award_level);
            tvAwardState = itemView.findViewById(R.id.tv_award_state);
            tvAward = itemView.findViewById(R.id.tv_award);
            ivConvertBonus = itemView.findViewById(R.id.iv_convert_bonus);
            tvConvertBonus = itemView.findViewById(R.id.tv_convert_bonus);
            tvApplyAmount = itemView.findViewById(R.id.tv_apply_amout);
            tvConvertCount = itemView.findViewById(R.id.tv_convert_count);
            tvConvertibleCount = itemView.findViewById(R.id.tv_convertible_count);
            tvCash = itemView.findViewById(R.id.tv_cash);
            divider = itemView.findViewById(R.id.divider);
        }

        /**
         * Shows the index as a 1-based number, so index 0 is displayed as "1".
         */
        public void bind(int index, AwardOrderDetailVO detail) {
            AwardOrderDetailItemVO item = detail.orderItems.get(index);
            tvAwardIndex.setText(String.valueOf(index + 1));
            tvProductName.setText(item.productName);
            // The placeholder, fallback and error drawables are all the same, so a missing or
            // failed URL shows ic_moregift.
            Glide.with(ivPicture).load(item.imgUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_moregift).fallback(R.drawable.ic_moregift).error(R.drawable.ic_moregift)).into(ivPicture);
            tvAwardLevel.setText(Html.fromHtml(highlightBrackets(item.awardTicketName)));

            bindState(item);
            tvAward.setText(item.prizeName);
            // The bonus icon and the bonus text are shown or hidden together.
            ivConvertBonus.setVisibility(item.convertBouns ? View.VISIBLE : View.GONE);
            tvConvertBonus.setVisibility(item.convertBouns ? View.VISIBLE : View.GONE);
            tvApplyAmount.setText("申请数量：" + item.applyAmout);
            // Each count's text is set even when its view is hidden, so showing it later needs no
            // rebind for the text.
            tvConvertCount.setVisibility(item.isShowCharge() ? View.VISIBLE : View.GONE);
            tvConvertCount.setText("收取数量：" + item.chargeCount);
            tvConvertibleCount.setVisibility(item.isShowChargeCount() ? View.VISIBLE : View.GONE);
            tvConvertibleCount.setText("可兑换数量：" + item.convertibleAmount);
            tvCash.setVisibility(item.isShowAmount() ? View.VISIBLE : View.GONE);
            // The total is passed through StringUtil.formatPrice and suffixed with "元".
            String cashText = "合计：" + StringUtil.formatPrice(item.totalCount) + "元";
            tvCash.setText(cashText);
        }

        /**
         * Relies on getStateDatas returning the text at slot 0, the text color at slot 1 and a
         * background resource at slot 2.
         */
        private void bindState(AwardOrderDetailItemVO item) {
            if (item.isShowState()) {
                tvAwardState.setVisibility(View.VISIBLE);
                Object[] stateDatas = item.getStateDatas();
                tvAwardState.setText((String) stateDatas[0]);
                tvAwardState.setTextColor((Integer) stateDatas[1]);
                tvAwardState.setBackgroundResource((Integer) stateDatas[2]);

            } else {
                tvAwardState.setVisibility(View.GONE);
            }
        }

        /**
         * Every "(" opens a grey font tag, and a single closing tag is appended at the end. For
         * example, "一等奖(A)" becomes "一等奖<font color=\"#666666\">(A)</font>". Empty input, or input
         * with no "(", is returned unchanged.
         */
        private String highlightBrackets(String brackets) {
            if (!StringUtil.isEmpty(brackets) && brackets.indexOf("(") >= 0) {
                brackets = brackets.replace("(", "<font color=\"#666666\">(") + "</font>";
            }
            return brackets;
        }
    }
}
