/*
 * Shows a dialog, four fifths of the screen wide, that lists order items whose exchange failed,
 * with each item's product name, exchanged amount and largest allowed amount. BaseDialog runs
 * initViews, which sets up the list and the close button. setReturnItems must follow it: it fixes
 * the list height to at most two rows, then installs the adapter.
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

import com.vellalix.common.rsbean.AwardOrderReturnItemVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.BaseDialog;
import com.alvovo.vellalix.R;

import java.util.List;

public class AwardFailedDialog extends BaseDialog {
    private RecyclerView recyclerView;

    public AwardFailedDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_award_failed;
    }

    @Override
    protected int setDialogWidth() {
        // Integer math; a 1080px screen gives 1080 * 4 / 5 = 864px.
        return SCREEN_WIDTH * 4 / 5;
    }

    @Override
    protected void initViews(Window view) {
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
    }

    public AwardFailedDialog setReturnItems(List<AwardOrderReturnItemVO> list) {
        // The list must be non-null, since its size is read here. Setting the height before the
        // adapter caps the visible area, so longer lists scroll inside two rows.
        recyclerView.getLayoutParams().height = getListHeight(list.size());
        recyclerView.setAdapter(new Adapter(list));
        return this;
    }

    // list shows at most two rows of 52dp
    private int getListHeight(int size) {
        // For example, if 52dp is 156px, one item gives 156px, and five items are capped at 312px.
        // An empty list gives height 0.
        return size > 2 ? (int) ((DisplayUtil.dp2px(52)) * 2 + 0.5) : (int) ((DisplayUtil.dp2px(52)) * size + 0.5);
    }

    class Adapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<AwardOrderReturnItemVO> items;

        public Adapter(List<AwardOrderReturnItemVO> items) {
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_award_failed, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(ItemViewHolder holder, int position) {
            AwardOrderReturnItemVO item = items.get(position);
            holder.productNameText.setText(item.productName);
            // Each label is a fixed prefix joined to the number by string concatenation.
            String awardNum = "兑奖数量：" + item.alreadyConvertedAmount;
            holder.awardNumberText.setText(awardNum);
            // Math.abs drops any minus sign, so a convertibleAmount of -3 is shown as 3.
            String canAwardNum = "最大可兑奖券/盖数量：" + Math.abs(item.convertibleAmount);
            holder.canAwardNumberText.setText(canAwardNum);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView productNameText;
        TextView awardNumberText;
        TextView canAwardNumberText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            productNameText = itemView.findViewById(R.id.tv_product_name);
            awardNumberText = itemView.findViewById(R.id.tv_award_number);
            canAwardNumberText = itemView.findViewById(R.id.tv_award_can_number);
        }
    }
}
