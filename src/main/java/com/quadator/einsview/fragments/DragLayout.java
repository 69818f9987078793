/*
 * Lets one child, the note container, be dragged vertically between the top padding and two thirds
 * of the layout's height, using a ViewDragHelper. Touches are taken only when they fall within the
 * vertical band of the drag handle button, or while a drag or settle is already under way. On
 * release the container snaps fully open or closed, animated frame by frame through computeScroll.
 * The layout records which end the container rests at so that isOpen can report it. A listener is
 * told when a drag starts and when the container comes to rest closed.
 */
package com.quadator.einsview.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadator.einsview.R;

/**
 * Layout that lets the note container be dragged vertically by its drag handle.
 */
public class DragLayout extends RelativeLayout {

    public interface DragListener {
        void onDragStarted();
        void onDragStopped();
    }

    private ImageButton mQueenButton;
    private ViewDragHelper mDragHelper;
    /**
     * Last state reported by the helper; 0 is ViewDragHelper's idle state.
     */
    private int mDraggingState = 0;
    /**
     * Current top of the dragged view, updated on every position change; 0 means closed and
     * mVerticalRange means open.
     */
    private int mDraggingBorder;
    private int mVerticalRange;
    private DragListener mDragListener = null;
    private boolean mIsOpen = false;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        mQueenButton = (ImageButton) findViewById(R.id.noteDragView);
        // Sensitivity 1 keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
        mIsOpen = false;
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        // The open position is 66% of the height, truncated; a layout 900 pixels high gives 594.
        mVerticalRange = (int) (height * 0.66);
        super.onSizeChanged(width, height, oldW, oldH);
    }

    private void onStopDraggingToClosed() {
        if (null != mDragListener) {
            mDragListener.onDragStopped();
        }
    }

    private void onStartDragging() {
        if (null != mDragListener) {
            mDragListener.onDragStarted();
        }
    }

    public class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == mDraggingState) {
                // ignore repeated notifications of the same state
                return;
            }
            // Only a move from dragging or settling back to idle records the rest position. Coming
            // to rest anywhere other than 0 or mVerticalRange leaves mIsOpen unchanged.
            if ((mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING) &&
                    state == ViewDragHelper.STATE_IDLE) {
                if (mDraggingBorder == 0) {
                    mIsOpen = false;
                    onStopDraggingToClosed();
                } else if (mDraggingBorder == mVerticalRange) {
                    mIsOpen = true;
                }
            }
            // Fires on every entry to the dragging state, including a drag that interrupts a
            // settle.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                onStartDragging();
            }
            mDraggingState = state;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mDraggingBorder = top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mVerticalRange;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the note container can be captured; drags on other children are ignored.
            return (child.getId() == R.id.noteFragContainerLayout);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int topBound = getPaddingTop();
            int bottomBound = mVerticalRange;
            // Clamps to the range from top padding to mVerticalRange; with a range of 594 and no
            // padding, a requested top of 700 becomes 594 and -20 becomes 0.
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final float rangeToCheck = mVerticalRange;

            // Already at one end, so no settle is needed.
            if (mDraggingBorder == 0) {
                mIsOpen = false;
                return;
            } else if (mDraggingBorder == rangeToCheck) {
                mIsOpen = true;
                return;
            }

            // A fast fling decides first: downward faster than 800 px/s opens, upward faster than
            // that closes, and otherwise position decides. With a range of 594, a slow release at
            // 400 is past half (297) and settles open at 594, while a release at exactly 297 keeps
            // the default and closes.
            boolean settleToOpen = false;
            final float velThresh = 800f;
            if (yvel > velThresh) {
                settleToOpen = true;
            } else if (yvel < -1 * velThresh) {
                settleToOpen = false;
            } else if (mDraggingBorder > rangeToCheck / 2) {
                settleToOpen = true;
            } else if (mDraggingBorder < rangeToCheck / 2) {
                settleToOpen = false;
            }

            int settleDestY = settleToOpen ? mVerticalRange : 0;

            // settleCapturedViewAt only starts the animation; computeScroll carries it on each
            // frame.
            if (mDragHelper.settleCapturedViewAt(0, settleDestY)) {
                ViewCompat.postInvalidateOnAnimation(DragLayout.this);
            }
        }
    }

    private boolean isQueenTarget(MotionEvent ev) {
        int[] queenLoc = new int[2];
        mQueenButton.getLocationOnScreen(queenLoc);
        int queenButtonBottom = queenLoc[1] + mQueenButton.getMeasuredHeight();
        int queenButtonTop = queenLoc[1];
        int touchY = (int) ev.getRawY();

        // Only the vertical band is compared, in screen coordinates, with both edges excluded; the
        // horizontal position of the touch is ignored.
        return touchY > queenButtonTop && touchY < queenButtonBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isQueenTarget(ev) && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the container is moving, events keep going to the helper even if the finger leaves
        // the handle band, so a drag is not cut off mid-gesture.
        if (isQueenTarget(ev) || isMoving()) {
            mDragHelper.processTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) advances the settle one step and returns true until it finishes,
        // so invalidating keeps this method being called.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isMoving() {
        return mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING;
    }

    public boolean isOpen() {
        return mIsOpen;
    }
}
