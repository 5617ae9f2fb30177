package com.vellalix.productnew.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;

/**
 * A vlayout sub-adapter laid out by the LayoutHelper it is built with. Its row count is the
 * helper's item count, which the code building the adapter sets on the helper.
 */
public abstract class BaseAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    private final LayoutHelper layoutHelper;

    public BaseAdapter(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return layoutHelper.getItemCount();
    }
}
