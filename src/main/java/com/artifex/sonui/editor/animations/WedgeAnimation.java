/*
 * Reveals the new view through a wedge that opens from twelve o'clock in both directions at once
 * and becomes a full circle at t = 1.
 */
package com.artifex.sonui.editor.animations;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class WedgeAnimation extends ShapeAnimation {

    public WedgeAnimation(String direction, View oldView, View newView, int duration ) {
        super( direction, oldView, newView, duration );
    }

    @Override
    protected void doStep(float t) {
        float degrees = t * 180;
        // The radius is the full diagonal, so the circle around the view's centre covers every
        // corner.
        int r = (int) (Math.sqrt((mHeight * mHeight) + (mWidth * mWidth)));
        RectF bounds = new RectF(mWidth/2-r, mHeight/2-r, mWidth/2+r, mHeight/2+r);

        Path p = new Path();
        p.moveTo(bounds.centerX(), bounds.centerY());
        // Angles run clockwise from three o'clock, so -90 is twelve o'clock. For t 0.25 the start
        // is -135 and the sweep is 90; at t = 1 the sweep is 359.9.
        p.arcTo(bounds, -90 - degrees + 0.01f, 2 * degrees - 0.1f);
        p.lineTo(bounds.centerX(), bounds.centerY());
        p.close();

        mNewView.setClipPath(p);
        mNewView.invalidate();
    }
}
