/*
 * Shows a message as a Toast of LENGTH_SHORT.
 */
package com.alvovo.tools.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * A short toast.
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as show.
     */
    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
