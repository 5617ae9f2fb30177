package com.vellalix.common.tools;

import android.content.res.Resources;

public class DisplayUtil {

    /**
     * dp to pixels at the screen's density, unrounded.
     */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
