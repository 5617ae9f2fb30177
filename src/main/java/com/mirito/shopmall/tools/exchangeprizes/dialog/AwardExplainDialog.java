/*
 * Shows a dialog of numbered exchange rules in a RecyclerView, sized from the screen width.
 * BaseDialog runs initViews, which places and pads the list below a title area and wires the close
 * icon. setExplainList must follow it: it installs the adapter and falls back to five built-in
 * rule texts when given null. The nested Adapter numbers rows from one.
 */
package com.mirito.shopmall.tools.exchangeprizes.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.BaseDialog;
import com.alvovo.vellalix.R;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AwardExplainDialog extends BaseDialog {
    RecyclerView recyclerView;

    public AwardExplainDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_award_explain;
    }

    @Override
    protected int setDialogWidth() {
        return getDialogInnerWidth();
    }

    @Override
    protected int setDialogHeight() {
        return getDialogInnerHeight();

    }

    @Override
    protected void initViews(Window view) {
        // title area height, proportional to the dialog width
        int titleMaxHeight = (getDialogInnerWidth() * 15) / 42;
        recyclerView = view.findViewById(R.id.recycler);
        // The margin is set only when the parent supplies margin params. The 17/30 margin and the
        // 13/30 top padding below split the title height between them, so a 120px title gives a
        // 68px margin and 52px of padding plus 26dp.
        if (recyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).topMargin = titleMaxHeight * 17 / 30;
        }

        recyclerView.setPadding(dpToPx(16), (titleMaxHeight * 13 / 30) + dpToPx(26), dpToPx(16), dpToPx(29));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A transparent divider of space_12 size leaves a gap between rows without drawing a line.
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.space_12).colorResId(R.color.transparent).build();
        recyclerView.addItemDecoration(dividerItemDecoration);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
    }

    /**
     * Builds a new list on each call, so every adapter gets its own list of defaults.
     */
    private List<String> getExplainTexts() {
        List<String> list = new ArrayList<>();
        list.add("只能兑换从示例平台购买的商品。");
        list.add("提交兑奖申请后，由指定人员上门收取奖券。");
        list.add("兑奖券有期限，请于有效期内兑换，否则会导致兑奖失败。");
        list.add("兑奖请遵守诚实守信原则，文明有礼兑换。");
        list.add("由于用户原因导致的兑奖失败，由用户自行承担，谢谢合作。");
        return list;
    }

    /**
     * recyclerView is assigned only in initViews, so that must run before this. A null list shows
     * the built-in texts.
     */
    public AwardExplainDialog setExplainList(List<String> list) {
        recyclerView.setAdapter(new Adapter(list != null ? list : getExplainTexts()));
        return this;
    }

    private int getDialogInnerWidth() {
        // Screen width less 12dp on each side; for example, a 1080px screen where 12dp is 36px
        // gives 1080 - 72 = 1008px.
        return SCREEN_WIDTH - (2 * dpToPx(12));
    }

    private int getDialogInnerHeight() {
        // Keeps a 336:405 width-to-height ratio by multiplying before dividing; a 1008px width
        // gives 1008 * 405 / 336 = 1215px.
        return (getDialogInnerWidth() * 405) / 336;
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating.
        return (int) (DisplayUtil.dp2px(dp) + 0.5);
    }

    /**
     * Keeps the list it is given as its only data; the row count and every row come from it.
     */
    class Adapter extends RecyclerView.Adapter<ItemExplainViewHolder> {
        private List<String> items;

        public Adapter(List<String> items) {
            this.items = items;
        }

        @Override
        public ItemExplainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
         */
        public ItemExplainViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_award_explain, parent, false);
            return new ItemExplainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemExplainViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(ItemExplainViewHolder holder, int position) {
            // Shows a one-based index, so position 0 is shown as "1".
            holder.indexText.setText(String.valueOf(position + 1));
            holder.contentText.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class ItemExplainViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        TextView contentText;

        public ItemExplainViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_award_explain_index);
            contentText = itemView.findViewById(R.id.tv_award_explain);
        }
    }
}
