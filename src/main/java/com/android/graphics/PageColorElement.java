package com.android.graphics;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Page background filled with one colour, given as a colour string such as "#FFFFFFFF".
 */
public class PageColorElement extends View {
    private String mColorCode;

    public PageColorElement(Context context, String colorCode) {
        super(context);
        setColor(colorCode);
    }

    public String getColorCode() {
        return mColorCode;
    }

    /**
     * A string Color.parseColor rejects throws IllegalArgumentException and keeps the old colour.
     */
    public void setColor(String colorCode) {
        setBackgroundColor(Color.parseColor(colorCode));
        mColorCode = colorCode;
    }
}
