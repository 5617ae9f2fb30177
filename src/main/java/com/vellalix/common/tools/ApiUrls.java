package com.vellalix.common.tools;

import android.content.Context;

/**
 * Server interfaces. The base URL is a setting: SharedPreferences "app_storage", key
 * "api_base_url" (e.g. "http://127.0.0.1:8080"), this machine's port 8080 when unset.
 */
public enum ApiUrls {
    新增兑奖申请("/award/order/add"),
    获取收货地址列表("/user/address/list"),
    获取兑奖申请详情("/award/order/detail"),
    取消兑奖申请("/award/order/cancel"),
    删除兑奖申请("/award/order/delete"),
    获取兑奖申请列表("/award/order/list"),
    修改兑奖申请("/award/order/modify"),
    获取可兑奖产品列表("/award/product/list");

    private static final String KEY_BASE_URL = "api_base_url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    public final String path;

    ApiUrls(String path) {
        this.path = path;
    }

    public String getUrl(Context context) {
        String baseUrl = context.getSharedPreferences(SPStorage.SP_NAME, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, DEFAULT_BASE_URL);
        return baseUrl + path;
    }
}
