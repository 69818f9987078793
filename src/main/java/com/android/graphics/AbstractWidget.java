package com.android.graphics;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import timber.log.Timber;

/**
 * Drags `element` with the finger using raw screen coordinates and treats a release as a click.
 * `element` must be set before the first event.
 */
public class AbstractWidget implements View.OnTouchListener {

    protected View element;

    private PointF startPoint;

    private PointF downPoint;

    private boolean isMove = false;

    @Override
    public boolean onTouch(View view, MotionEvent ev) {

        // get coordinates of finger on screen
        final float x = ev.getRawX();
        // Raw coordinates are screen-relative, so they do not shift as the element moves under the
        // finger.
        final float y = ev.getRawY();

        // decide what to do based on motion
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            // set a new offset between finger and position of element when finger touches on screen
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {

                // reset last move movement
                isMove = false;

                // subtract finger from position of element to get the offset
                PointF offset = new PointF(element.getX() - x, element.getY() - y);
                // With the element at (100,50) and the finger at (130,70), the offset is
                // (-30,-20). Each move then places the element at finger plus offset.
                startPoint = offset;
                downPoint = new PointF(x, y);

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {

                // distance the finger travelled since it touched down
                float dX = downPoint != null ? Math.abs(x - downPoint.x) : 0;
                float dY = downPoint != null ? Math.abs(y - downPoint.y) : 0;

                if(!isMove || (dX < 10 && dY < 10)) {
                    Timber.d("it's a click");
                    view.performClick();
                }

                break;
            }

            // update position of element when finger moves on screen
            case MotionEvent.ACTION_MOVE: {

                // Without a prior down event there is no offset, so nothing moves, but the gesture
                // still counts as a move.
                if(startPoint != null) {

                    // move element so it keeps its offset to the finger
                    element.setX(x + startPoint.x);
                    element.setY(y + startPoint.y);

                }

                isMove = true;
                break;
            }
        }

        // Consuming every event keeps the later move and up events of the gesture coming to this
        // listener.
        return true;
    }

    public void performClick() {

    }

}
