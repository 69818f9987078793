/*
 * Lays a movable, resizable frame over part of the screen. init inflates the layout into this
 * view, keeps the inner frame and four edge handles, and gives each its own touch listener.
 * Dragging the inner frame shifts its margins, the side handles change its width, and the top and
 * bottom handles change its height. Every change goes through the inner frame's
 * FrameLayout.LayoutParams, so its parent in the layout has to be a FrameLayout or the casts fail.
 * The remove button detaches this view and then tells the registered OnViewRemoveListener.
 */
package com.quadator.einsview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadator.einsview.R;
import com.quadator.einsview.listener.OnViewRemoveListener;

/**
 * Class to implement a curtain around a part of the screen
 */

public class Curtain extends FrameLayout {

    /**
     * This is the inner frame whose margins and size the listeners edit. In init, a local variable
     * of the same name holds the inflated root instead.
     */
    private FrameLayout curtainView;
    private ImageView leftExpandIv;
    private ImageView topExpandIv;
    private ImageView rightExpandIv;
    private ImageView bottomExpandIv;
    private OnViewRemoveListener viewRemoveListener;


    public Curtain(@NonNull Context context) {
        super(context);
        this.init(context);
    }

    public Curtain(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Curtain(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // Tells the framework this view draws nothing itself, so its onDraw can be skipped while
        // its children still draw.
        this.setWillNotDraw(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // When a root is given, inflate attaches the layout to this view and returns that root, so
        // the lookups below search this view's descendants.
        View curtainView = layoutInflater.inflate(R.layout.curtain_layout, Curtain.this);
        leftExpandIv = (ImageView) curtainView.findViewById(R.id.expand_left_iv);
        topExpandIv = (ImageView) curtainView.findViewById(R.id.expand_top_iv);
        rightExpandIv = (ImageView) curtainView.findViewById(R.id.expand_right_iv);
        bottomExpandIv = (ImageView) curtainView.findViewById(R.id.expand_bottom_iv);
        this.curtainView = (FrameLayout) curtainView.findViewById(R.id.curtain_rl);
        // Each call builds a fresh listener, so every handle keeps its own start coordinates.
        bottomExpandIv.setOnTouchListener(heightExpandListener());
        topExpandIv.setOnTouchListener(heightExpandListener());
        leftExpandIv.setOnTouchListener(widthExpandListener());
        rightExpandIv.setOnTouchListener(widthExpandListener());
        this.curtainView.setOnTouchListener(dragListener());
        curtainView.findViewById(R.id.remove_curtain_iv).setOnClickListener(removeListener());
    }


    /**
     * Expects the curtain to be attached to a ViewGroup when clicked. Removal happens before the
     * callback, so the listener sees the view already detached.
     */
    private OnClickListener removeListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) Curtain.this.getParent()).removeView(Curtain.this);
                if (getOnViewRemoveListener() != null) {
                    getOnViewRemoveListener().onViewRemoved(Curtain.this);
                }
            }
        };
    }


    private OnTouchListener dragListener() {
        return new OnTouchListener() {
            public float initialX, initialY;
            public int width, height;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = event.getRawX();
                        initialY = event.getRawY();
                        // The size captured here is written back on every move, so the frame keeps
                        // this exact pixel size while it travels, even if its params held a
                        // relative size.
                        width = curtainView.getWidth();
                        height = curtainView.getHeight();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();
                        float difference_x = currentX - initialX;
                        float difference_y = currentY - initialY;
                        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) curtainView.getLayoutParams();
                        // Adding a float to an int margin truncates the sum, so a step of 2.7 from
                        // margin 10 gives 12. Raw screen coordinates keep the step independent of
                        // the frame's own movement.
                        dragParams.leftMargin += difference_x;
                        dragParams.topMargin += difference_y;
                        dragParams.width = width;
                        dragParams.height = height;
                        curtainView.setLayoutParams(dragParams);
                        // Resetting the origin makes each move add only the step since the last
                        // event. Touching at x 100 and then moving to 130 and 135 adds 30 and then
                        // 5.
                        initialY = currentY;
                        initialX = currentX;

                    // ACTION_MOVE also reaches this case, because it has no return or break, so
                    // both actions consume the event. Actions such as a cancel fall out of the
                    // switch and are not consumed.
                    case MotionEvent.ACTION_UP:
                        return true;
                }
                return false;
            }

        };
    }

    private OnTouchListener widthExpandListener() {
        return new OnTouchListener() {
            public float initialXPosition, initialYPosition;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialXPosition = event.getRawX();
                        initialYPosition = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();
                        float difference_x = Math.round(currentX - initialXPosition);
                        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) curtainView.getLayoutParams();
                        float width = curtainView.getWidth();
                        // The handles are told apart by view id. The left handle moves the left
                        // margin by the rounded step and shrinks the width by the same amount, so
                        // the right edge stays fixed. A width of 300 dragged 20 pixels right
                        // becomes 280, with the margin 20 larger.
                        if (v.getId() == leftExpandIv.getId()) {
                            width = curtainView.getWidth() - difference_x;
                            dragParams.leftMargin += difference_x;

                        } else if (v.getId() == rightExpandIv.getId()) {
                            // The right handle changes only the width, so the left edge stays put.
                            // A 20 pixel drag to the right turns 300 into 320.
                            width = curtainView.getWidth() + difference_x;
                        }
                        dragParams.width = (int) width;
                        curtainView.setLayoutParams(dragParams);

                        initialXPosition = currentX;
                        initialYPosition = currentY;

                    case MotionEvent.ACTION_UP:
                        return true;
                }
                return false;
            }
        };
    }

    private OnTouchListener heightExpandListener() {
        return new OnTouchListener() {
            public float initialXPosition, initialYPosition;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialXPosition = event.getRawX();
                        initialYPosition = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();
                        float dragDown = Math.round(currentY - initialYPosition);
                        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) curtainView.getLayoutParams();
                        float height = curtainView.getHeight();
                        // Mirrors the width handles. The top handle moves the top margin by the
                        // step and reduces the height by it, so a height of 200 dragged 15 pixels
                        // down becomes 185 with the bottom edge unchanged. The bottom handle only
                        // adds the step to the height.
                        if (v.getId() == topExpandIv.getId()) {
                            height = curtainView.getHeight() - dragDown;
                            dragParams.topMargin += dragDown;

                        } else if (v.getId() == bottomExpandIv.getId()) {
                            height = curtainView.getHeight() + dragDown;
                        }
                        dragParams.height = (int)height;
                        curtainView.setLayoutParams(dragParams);

                        initialXPosition = currentX;
                        initialYPosition = currentY;

                    case MotionEvent.ACTION_UP:
                        return true;
                }
                return false;
            }
        };
    }

    /**
     * May return null; the remove click checks for that before calling it.
     */
    public OnViewRemoveListener getOnViewRemoveListener() {
        return viewRemoveListener;
    }

    public void setOnViewRemoveListener(OnViewRemoveListener viewRemoveListener) {
        this.viewRemoveListener = viewRemoveListener;
    }
}
