/*
 * Confirms a submitted prize-redemption order using the result passed in through EXTRA_DATA. The
 * title shows the total ticket count, and a plain RecyclerView lists a cash subtotal row plus one
 * row per redeemed product, built as title and value pairs by buildDescItems. The toolbar back is
 * hidden. The page's back button and the hardware back key both set RESULT_OK and finish, so the
 * caller sees OK whichever of them is used.
 */
package com.mirito.shopmall.tools.exchangeprizes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.rsbean.AwardOrderReturnItemVO;
import com.vellalix.common.rsbean.AwardOrderReturnVO;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑奖订单提交成功后提示页
 */
public class AwardOrderSuccessActivity extends BaseActivity {

    private TextView titleView;
    private RecyclerView recyclerView;
    private Button backButton;

    /** 提交结果数据 */
    public static final String EXTRA_DATA = "params_data";

    /** 提交结果 */
    private AwardOrderReturnVO returnData;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.exchangeprizes_activity_award_order_success);
        Intent intent = getIntent();
        if (intent != null) {
            // returnData stays null when the intent lacks the extra. reload then skips the title
            // and list but still wires the back button.
            returnData = intent.getParcelableExtra(EXTRA_DATA);
        }
        initViews();
        reload();
    }

    private void initViews() {
        super.init("兑奖订单提交");
        // With the toolbar back hidden, the page's exits are the button and the back key, and both
        // report RESULT_OK.
        baseViewModel.layout_back.setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_dec_title);
        recyclerView = findViewById(R.id.recycler);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        // A transparent divider sized space_12 serves only as vertical spacing between rows.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mContext);
        HorizontalDividerItemDecoration itemDecoration =
                builder.colorResId(R.color.transparent).sizeResId(R.dimen.space_12).build();
        recyclerView.addItemDecoration(itemDecoration);
        backButton = findViewById(R.id.btn_back);

    }

    public void reload() {
        if (returnData != null) {

            // A total of 5, for example, puts "(共5)" into the title.
            String title = "奖券总数量(共" + returnData.getTotalCount() + ")，可兑换奖励如下：";
            titleView.setText(title);
            Adapter adapter = new Adapter(buildDescItems());
            recyclerView.setAdapter(adapter);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller gets RESULT_OK with no data intent.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * 描述信息
     */
    private List<DescModel> buildDescItems() {
        List<DescModel> descModels = new ArrayList<>();
        // The cash row appears only for a positive subtotal, formatted with the currency symbol.
        if (returnData.cashSubtotal > 0) {
            String value = StringUtil.getMoneySymbol() + StringUtil.formatMoney(returnData.cashSubtotal);
            DescModel cashModel = new DescModel("-现金小计", value);
            descModels.add(cashModel);
        }
        if (returnData.items != null && !returnData.items.isEmpty()) {
            for (AwardOrderReturnItemVO item : returnData.items) {
                String name = "-" + item.productName;
                // The value is "x" plus the converted amount, followed by the unit name when one
                // is present. An amount of 3 gives "x3" and then the unit.
                String str = "x" + item.alreadyConvertedAmount;
                if (!StringUtil.isEmpty(item.saleUnitName)) {
                    str += item.saleUnitName;
                }
                DescModel model = new DescModel(name, str);
                descModels.add(model);
            }
        }
        // The list can be empty, which leaves the recycler with no rows.
        return descModels;
    }

    /**
     * One displayed row: a label and its value text.
     */
    class DescModel {
        String title;
        String value;

        public DescModel(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Adapter over a fixed list that is built once in reload and never changed afterwards.
     */
    class Adapter extends RecyclerView.Adapter<ItemViewHolder> {

        List<DescModel> items;

        public Adapter(List<DescModel> items) {
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // items is never null here, because buildDescItems always returns a list.
            return items.size();
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_award_order_success_desc, parent, false);
            return new ItemViewHolder(itemView);
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            DescModel model = items.get(position);
            holder.nameView.setText(model.title);
            holder.amountView.setText(model.value);

        }

    }

    /**
     * Holds the two text views of a row so binding does not look them up again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView amountView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            amountView = itemView.findViewById(R.id.tv_amount);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        // The back key is consumed here: it sets RESULT_OK and finishes, while every other key
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            r = true;
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }
}
