/*
 * Converts between dp and px with the system density and reads the display size in pixels; each
 * call reads the current metrics, nothing is cached.
 */
package com.android.graphics.utils;

import android.content.res.Resources;

/**
 * dp/px conversion and screen size from the system display metrics.
 */
public class DispUtils {

    /**
     * With density 2, for example, 48 px gives 24 dp.
     */
    public static float dpFromPx(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float pxFromDp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getDispWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDispHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
