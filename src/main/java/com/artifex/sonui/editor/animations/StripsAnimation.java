/*
 * Reveals the new view through a right triangle anchored at one corner chosen by mDirection: "rd"
 * top-left, "ld" top-right, "ru" bottom-left, "lu" bottom-right. Both legs grow to twice the
 * view's side. At t = 0.5 the hypotenuse is the view's diagonal and half the view shows; at t = 1
 * it passes through the opposite corner and the whole view shows.
 */
package com.artifex.sonui.editor.animations;

import android.graphics.Path;
import android.view.View;

public class StripsAnimation extends ShapeAnimation {
    public StripsAnimation( String direction, View oldView, View newView, int duration ) {
        super( direction, oldView, newView, duration );
    }

    @Override
    protected void doStep(float t) {
        Path p = new Path();
        // A direction outside the four cases matches nothing and leaves the path empty.
        switch (mDirection) {
            case "ld":
                p.moveTo(mWidth, 0);
                p.lineTo(mWidth, mHeight * 2 * t);
                p.lineTo(mWidth - ((2 * mWidth) * t), 0);
                p.lineTo(mWidth, 0);
                p.close();
                break;
            case "lu":
                p.moveTo(mWidth, mHeight);
                p.lineTo(mWidth, mHeight - (mHeight * 2) * t);
                p.lineTo(mWidth - ((2 * mWidth) * t), mHeight);
                p.lineTo(mWidth, mHeight);
                p.close();
                break;
            case "rd":
                p.moveTo(0, 0);
                p.lineTo(0, mHeight * 2 * t);
                p.lineTo(2 * mWidth * t, 0);
                p.lineTo(0, 0);
                p.close();
                break;
            case "ru":
                p.moveTo(0, mHeight);
                p.lineTo(0, mHeight - (mHeight * 2) * t);
                p.lineTo(2 * mWidth * t, mHeight);
                p.lineTo(0, mHeight);
                p.close();
                break;
        }
        mNewView.setClipPath(p);
        // postInvalidate may be called from a thread other than the UI thread; the redraw then
        // happens on the UI thread.
        mNewView.postInvalidate();
    }
}
