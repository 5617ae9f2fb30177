/*
 * Builds the vlayout adapter list for one page of the award order list. There is one adapter per
 * order, each tagged with its overall list position, or a single placeholder when the first page
 * is empty. Each order adapter gets a LinearLayoutHelper sized to the order's rows and uses the
 * activity as its click listener. The placeholder forwards taps to the activity's onEmptyClick.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.vellalix.common.rsbean.AwardOrder;
import com.alvovo.vellalix.R;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardOrderListItemAdapter;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardOrderListContract;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;

import java.util.LinkedList;
import java.util.List;

public class AwardOrderListModelImpl implements AwardOrderListContract.Model {

    @Override
    public List<DelegateAdapter.Adapter> buildAdapters(List<AwardOrder> orderList, int startIndex,
            AwardOrderListActivity activity) {

        // A null list is treated the same as an empty one.
        boolean isEmpty = (orderList == null || orderList.isEmpty());

        // A startIndex above zero marks a later page; an empty later page returns null, not an
        // empty list, so callers must null-check.
        if (startIndex > 0 && isEmpty) {//不需要添加空白的view
            return null;
        }
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        if (isEmpty) {
            DelegateAdapter.Adapter adapter = buildEmptyAdapter(activity);
            adapters.add(adapter);
        } else {
            int orderCount = orderList.size();
            for (int i = 0; i < orderCount; i++) {
                AwardOrder order = orderList.get(i);
                // Position counts across pages, so the third order of a page starting at 20 gets
                // 22.
                int position = i + startIndex;
                DelegateAdapter.Adapter adapter = buildOrderAdapter(order, position, activity);
                adapters.add(adapter);
            }
        }
        return adapters;
    }

    private DelegateAdapter.Adapter buildOrderAdapter(AwardOrder order, int position, AwardOrderListActivity activity) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        int spanCount = calcSpanCount(order);
        layoutHelper.setItemCount(spanCount);
        AwardOrderListItemAdapter adapter = new AwardOrderListItemAdapter(layoutHelper);
        adapter.setOnAwardOrderItemClickListener(activity);
        adapter.setOrder(position, order);
        return adapter;
    }

    @Override
    public DelegateAdapter.Adapter buildEmptyAdapter(final AwardOrderListActivity activity) {

        // The placeholder is one fixed item laid out by a SingleLayoutHelper; the helper count and
        // getItemCount both stay at 1.
        DelegateAdapter.Adapter emptyAdapter = new DelegateAdapter.Adapter<EmptyViewHolder>() {
            @Override
            public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View layout = inflater.inflate(R.layout.item_award_order_list_empty, parent, false);
                return new EmptyViewHolder(layout);
            }

            @Override
            public void onBindViewHolder(EmptyViewHolder holder, int position) {
                // The listener is set again on every bind; the null check makes a tap do nothing
                // when no activity was passed.
                holder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            activity.onEmptyClick(v);
                        }
                    }
                });
            }

            @Override
            public LayoutHelper onCreateLayoutHelper() {
                SingleLayoutHelper helper = new SingleLayoutHelper();
                helper.setItemCount(1);
                return helper;
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        };
        return emptyAdapter;
    }

    /**
     * One base row, one per award item, and one more when the order shows buttons; two items with
     * buttons gives 4.
     */
    private int calcSpanCount(AwardOrder order) {
        int spanCount = 1;
        if (order.awardItemList != null && !order.awardItemList.isEmpty()) {
            spanCount += order.awardItemList.size();
        }
        if (order.isShowBtn()) {
            spanCount++;
        }
        return spanCount;
    }

    /**
     * Holds the layout_add_new_award_order view, the tap target wired in onBindViewHolder.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        View addLayout;

        private EmptyViewHolder(View itemView) {
            super(itemView);
            addLayout = itemView.findViewById(R.id.layout_add_new_award_order);
        }
    }
}
