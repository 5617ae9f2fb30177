package com.vellalix.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellalix.common.rsbean.UserAddressVO;

import java.util.Map;

/**
 * Values the app stores: SharedPreferences "app_storage", objects as Gson JSON strings.
 * Keys: "value_settings" (JSON object of setting key to value, keys from
 * GetSettingValuePresenter.SettingValues), "first_award_explain" (boolean),
 * "user_app_default_address" (JSON of a UserAddressVO).
 */
public class SPStorage {

    public static final String SP_NAME = "app_storage";

    private static final String KEY_VALUE_SETTINGS = "value_settings";
    private static final String KEY_FIRST_AWARD_EXPLAIN = "first_award_explain";
    private static final String KEY_DEFAULT_ADDRESS = "user_app_default_address";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The settings the server handed the app, by setting key; null when none are stored.
     */
    public static Map<String, String> getValueSettings(Context context) {
        String json = sp(context).getString(KEY_VALUE_SETTINGS, null);
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
    }

    /**
     * true until the award explanation was shown once.
     */
    public static boolean isFirstAwardExplain(Context context) {
        return sp(context).getBoolean(KEY_FIRST_AWARD_EXPLAIN, true);
    }

    public static void setFirstAwardExplain(Context context, boolean first) {
        sp(context).edit().putBoolean(KEY_FIRST_AWARD_EXPLAIN, first).apply();
    }

    /**
     * The user's default receiving address; null when none is stored.
     */
    public static UserAddressVO getUserAppDefaultAddress(Context context) {
        String json = sp(context).getString(KEY_DEFAULT_ADDRESS, null);
        return new Gson().fromJson(json, UserAddressVO.class);
    }
}
