package com.vellalix.common.tools;

import android.content.Context;

/**
 * Page size of list requests: the "page_size" setting in SharedPreferences "app_storage" when one
 * is stored, else the caller's default.
 */
public class PageSizeUtils {

    private static final String KEY_PAGE_SIZE = "page_size";

    public static int getPageSize(Context context, int defaultSize) {
        int size = context.getSharedPreferences(SPStorage.SP_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_PAGE_SIZE, 0);
        return size > 0 ? size : defaultSize;
    }
}
