package com.vellalix.common.rqbean.base;

import android.content.Context;

import com.vellalix.commonbusiness.common.tools.Util_V1_V2;

import java.util.List;

/**
 * A request carrying a list of values, e.g. the states to list.
 */
public class RQDatas {

    /** login token */
    public String token;
    public List<Integer> datas;

    public RQDatas(Context context, List<Integer> datas) {
        token = Util_V1_V2.getToken(context);
        this.datas = datas;
    }
}
