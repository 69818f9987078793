/*
 * Forwards every scroll-position change of a ScrollView to one optional listener, after the base
 * class has handled it; the listener learns only that a scroll happened, not the new offsets.
 */
package com.android.graphics.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener whenever it scrolls.
 */
public class NotifyingScrollView extends ScrollView {

    public interface ScrollChangeListener {
        void onScrollChanged();
    }

    /**
     * One listener slot: setting another replaces it, and null turns notifications off.
     */
    private ScrollChangeListener mListener;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged();
        }
    }
}
