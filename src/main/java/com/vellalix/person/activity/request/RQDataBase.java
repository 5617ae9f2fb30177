package com.vellalix.person.activity.request;

import android.content.Context;

import com.vellalix.commonbusiness.common.tools.Util_V1_V2;

/**
 * A request carrying one value: an order id, or an order to add or change.
 */
public class RQDataBase {

    /** login token */
    public String token;
    public Object data;

    public RQDataBase(Context context) {
        token = Util_V1_V2.getToken(context);
    }
}
