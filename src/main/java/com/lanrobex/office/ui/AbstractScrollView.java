package com.lanrobex.office.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view whose content is larger than itself and is scrolled by dragging. Subclasses give the
 * scroll range and draw with scrollX and scrollY, which stay within 0..max.
 */
public abstract class AbstractScrollView extends View {
    protected int scrollX;
    protected int scrollY;
    private float lastX;
    private float lastY;

    public AbstractScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getMaxScrollX();

    public abstract int getMaxScrollY();

    /**
     * Clamps the scroll to 0..max on each axis.
     */
    protected void adjustScroll() {
        scrollX = Math.max(0, Math.min(scrollX, getMaxScrollX()));
        scrollY = Math.max(0, Math.min(scrollY, getMaxScrollY()));
    }

    /**
     * Dragging moves the content with the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollX += (int) (lastX - event.getX());
            scrollY += (int) (lastY - event.getY());
            adjustScroll();
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
