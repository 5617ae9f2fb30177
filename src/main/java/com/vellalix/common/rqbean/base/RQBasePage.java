package com.vellalix.common.rqbean.base;

import android.content.Context;

import com.vellalix.commonbusiness.common.tools.Util_V1_V2;

/**
 * A request for one page of a list; pageIndex starts at 1.
 */
public class RQBasePage {

    /** login token */
    public String token;
    public int pageSize;
    public int pageIndex;

    public RQBasePage(Context context, int pageSize, int pageIndex) {
        token = Util_V1_V2.getToken(context);
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }
}
