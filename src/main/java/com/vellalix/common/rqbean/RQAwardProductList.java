package com.vellalix.common.rqbean;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBasePage;

/**
 * One page of the products that can be exchanged, filtered by a search key.
 */
public class RQAwardProductList extends RQBasePage {

    public String searchKey;

    public RQAwardProductList(Context context, int pageSize, int pageIndex) {
        super(context, pageSize, pageIndex);
    }
}
