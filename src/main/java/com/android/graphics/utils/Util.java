package com.android.graphics.utils;

import android.content.res.Resources;

/**
 * Screen sizes and measuring units (ruler, compass, grid) from the system display metrics.
 */
public class Util {

    public static int dpToPxInt(int dp) {
        return Math.round(DispUtils.pxFromDp(dp));
    }

    public static int getDeviceWidth() {
        return DispUtils.getDispWidth();
    }

    public static int getDeviceHeigth() {
        return DispUtils.getDispHeight();
    }

    /**
     * Pixels in one centimetre: the density dpi spans an inch of 2.54 cm, as on the ruler.
     */
    public static float getOneCmLenghtPixels() {
        return Resources.getSystem().getDisplayMetrics().densityDpi / 2.54f;
    }

    /**
     * Grid spacing in pixels: one centimetre.
     */
    public static int getOnUnitValue() {
        return Math.round(getOneCmLenghtPixels());
    }

    /**
     * Distance in pixels from the ruler's left edge to its zero mark.
     */
    public static int rulerMeasurementLeftMargin() {
        return dpToPxInt(16);
    }
}
