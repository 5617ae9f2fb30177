/*
 * Builds the vlayout adapter list for the award order detail screen: one header adapter followed
 * by one adapter per order item, in item order. Each adapter gets its own LinearLayoutHelper whose
 * item count matches the rows it shows. The activity is set as click listener on every adapter.
 * The image width used by item adapters is computed once in the constructor from the stored screen
 * width.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.model;

import android.graphics.Color;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.vellalix.common.rsbean.AwardOrderDetailItemVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.tools.DisplayUtil;
import com.alvovo.tools.utils.AppConfig;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardOrderDetailHeaderAdapter;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardOrderDetailItemAdapter;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardOrderDetailContract;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderDetailActivity;

import java.util.LinkedList;
import java.util.List;

public class AwardOrderDetailModelImpl implements AwardOrderDetailContract.Model {

    /**
     * Pixel width of one image slot: a third of what is left of the screen width after 129dp is
     * taken off. It is fixed for the model's lifetime.
     */
    private int itemWidth;

    public AwardOrderDetailModelImpl() {
        itemWidth = calcItemWidth();
    }

    @Override
    public List<DelegateAdapter.Adapter> buildAdapters(AwardOrderDetailVO detailVO, AwardOrderDetailActivity activity) {

        // A null detail yields null rather than an empty list, so callers must check the result
        // before using it.
        if (detailVO == null) {
            return null;
        }
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        DelegateAdapter.Adapter headerAdapter = buildHeaderAdapter(detailVO, activity);
        adapters.add(headerAdapter);
        if (detailVO.orderItems != null && !detailVO.orderItems.isEmpty()) {
            int productCount = detailVO.orderItems.size();
            for (int i = 0; i < productCount; i++) {
                DelegateAdapter.Adapter adapter = buildItemAdapter(i, detailVO, activity);
                adapters.add(adapter);
            }
        }
        return adapters;
    }

    private DelegateAdapter.Adapter buildHeaderAdapter(AwardOrderDetailVO detailVO, AwardOrderDetailActivity activity) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // The header shows two rows, or three when the order has a non-empty remark.
        int spanCount = StringUtil.isEmpty(detailVO.remark) ? 2 : 3;
        layoutHelper.setItemCount(spanCount);
        AwardOrderDetailHeaderAdapter headerAdapter = new AwardOrderDetailHeaderAdapter(layoutHelper);
        headerAdapter.setOnClickListener(activity);
        headerAdapter.setDetail(detailVO);
        return headerAdapter;
    }

    private DelegateAdapter.Adapter buildItemAdapter(int index, AwardOrderDetailVO detailVO,
            AwardOrderDetailActivity activity) {
        AwardOrderDetailItemVO orderItem = detailVO.orderItems.get(index);
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setBgColor(Color.WHITE);
        AwardOrderDetailItemAdapter adapter = new AwardOrderDetailItemAdapter(layoutHelper);
        // Rows start at one for the product, plus one for an audit message and one for audit
        // images; an item with both gets 3.
        int spanCount = 1;
        if (!StringUtil.isEmpty(orderItem.auditMessage)) {
            adapter.setShowAuditMessage(true);
            spanCount++;
        }
        if (orderItem.auditImgs != null && !orderItem.auditImgs.isEmpty()) {
            spanCount++;
        }
        layoutHelper.setItemCount(spanCount);
        adapter.setImageWidth(itemWidth);
        adapter.setOnClickListener(activity);
        adapter.setSelection(index, detailVO);
        return adapter;
    }

    /**
     * Depends on screen_width being stored in AppConfig. Example: 1080 pixels with 129dp at 3x
     * density (387px) gives (1080 - 387) / 3 = 231, and integer division drops any remainder.
     */
    private int calcItemWidth() {
        int width = AppConfig.getInstance().getInt("screen_width");
        width -= (int) DisplayUtil.dp2px(129.0F);
        return width / 3;
    }

}
