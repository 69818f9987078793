// Stand-in for com.artifex.sonui.editor.animations.ShapeAnimation of the SmartOffice document SDK
// (commercial, not served by any registry): a transition that reveals the new view through a
// clip shape that the subclass builds in doStep(t) as t runs from 0 to 1.
package com.artifex.sonui.editor.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ShapeAnimation {

    /** The container the new content sits in; it draws its children clipped to the given path. */
    public static class ClipFrame extends FrameLayout {
        private Path mClipPath;

        public ClipFrame(Context context) {
            super(context);
        }

        public ClipFrame(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** A null path shows the whole content. */
        public void setClipPath(Path path) {
            mClipPath = path;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (mClipPath == null) {
                super.dispatchDraw(canvas);
                return;
            }
            canvas.save();
            canvas.clipPath(mClipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    protected final String mDirection;
    protected final ClipFrame mNewView;
    protected int mWidth;
    protected int mHeight;
    private final int mDuration;

    /** newView must be a ClipFrame holding the content to reveal over oldView. */
    public ShapeAnimation(String direction, View oldView, View newView, int duration) {
        mDirection = direction;
        mNewView = (ClipFrame) newView;
        mDuration = duration;
    }

    protected abstract void doStep(float t);

    /** Runs the transition over the duration given; at the end the new view shows unclipped. */
    public void start() {
        mWidth = mNewView.getWidth();
        mHeight = mNewView.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                doStep((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mNewView.setClipPath(null);
                mNewView.invalidate();
            }
        });
        animator.start();
    }
}
