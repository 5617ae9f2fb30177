package com.vellalix.commonbusiness.common.tools;

import android.content.Context;

import com.vellalix.common.tools.SPStorage;

/**
 * Logged-in user's values.
 */
public class Util_V1_V2 {

    /**
     * The login token: key "token" in SharedPreferences "app_storage"; null when not logged in.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences(SPStorage.SP_NAME, Context.MODE_PRIVATE).getString("token", null);
    }
}
