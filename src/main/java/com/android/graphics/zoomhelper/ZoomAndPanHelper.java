/*
 * Wraps the canvas content and turns two-finger gestures into zoom and pan of the container's item
 * container. For users who cannot contribute, a single-finger drag past a threshold instead asks
 * for write permission. onInterceptTouchEvent decides which touches it takes from its children.
 * onTouchEvent tracks the pointer count to start, continue or end a pinch. ScaleListener turns
 * each pair of finger positions into a new scale and container position. The scale and the
 * accumulated pan and focus displacement live in fields shared by all of these, and
 * setInitialScale and setInitialShift seed them. Pinches only take effect once setMainContext has
 * supplied the container.
 */
package com.android.graphics.zoomhelper;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.graphics.CanvasView;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.IMainContainer;

public class ZoomAndPanHelper extends FrameLayout {
    /**
     * Current zoom, kept between minimumScaleFactor and maximumScaleFactor by customOnScale.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Pointer count of the previous event; a value of 1 or less before a multi-pointer event marks
     * the start of a pinch.
     */
    private int prevTouchCount = 0;

    private IMainContainer mContainer;

    /**
     * Damps each span ratio, e.g. a raw ratio of 1.2 becomes 1 + 0.2 * 0.45 = 1.09.
     */
    private float smoothnessFactor = 0.45F;    // less is more pan
    private float minimumScaleFactor = 1.0f;    // minimum zoom out level
    private float maximumScaleFactor = 6f;      // maximum zoom in level

    private View mainContainer;
    private boolean isDrawingCanvasOnTop = false;
    /**
     * Starts true, so multi-pointer gestures are not intercepted until told nothing is selected.
     */
    private boolean isSomeElementSelected = true;
    /**
     * The totals below carry over between pinch steps; their sum is the item container position
     * set in customOnScale.
     */
    private float totalPanShiftX = 0.0f;
    private float totalPanShiftY = 0.0f;
    private float totalScaleDisplacementX = 0.0f;
    private float totalScaleDisplacementY = 0.0f;

    private ScaleListener myScaleGestureListener = new ScaleListener();

    public ZoomAndPanHelper(Context context) {
        super(context);
    }

    public ZoomAndPanHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomAndPanHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMainContext(IMainContainer mContainer) {
        this.mContainer = mContainer;
    }

    public void setCurrentCanvasLayer(View view)  {
        this.mainContainer = view;
        // A null layer means the drawing canvas is on top, which disables zoom and pan.
        if(mainContainer == null) {
            isDrawingCanvasOnTop = true;
        }
        else {
            isDrawingCanvasOnTop = false;
        }
    }

    public void setIsDrawingCanvasOnTop(boolean isDrawingCanvasOnTop) {
        this.isDrawingCanvasOnTop = isDrawingCanvasOnTop;
    }

    public void setIsSomeElementSelected(boolean isSomeElementSelected) {
        Log.e("ZoomAndPanHelper", "some element selected " + isSomeElementSelected);
        this.isSomeElementSelected = isSomeElementSelected;
    }

    /**
     * Values computed in one pinch step and then copied into the totals.
     */
    private float currentPanShiftx = 0.0f, currentPanShiftY = 0.0f;
    private float currentScaleDisplacementX = 0.0f, currentScaleDisplacementY = 0.0f;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Up and cancel are never intercepted. With the drawing canvas on top, children get
            // every touch. Multi-touch is taken only when nothing is selected. A single touch is
            // taken only when the user cannot contribute, so onTouchEvent can watch it as a drag.
            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP)
                return false;

            if (isDrawingCanvasOnTop)
                return false;

            if (ev.getPointerCount() > 1) {

                if (isSomeElementSelected) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (!GlobalSharedData.getInstance().getCanContribute()) {
                    // A new gesture records its start point and allows the permission dialog
                    // again.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        firstTouchStartPos.x = ev.getX();
                        firstTouchStartPos.y = ev.getY();
                        askingForPermission = false;
                    }
                    return true;
                } else
                    return false;
    }
}

    /**
     * The initial scale also becomes the floor, so the user cannot zoom out past it.
     */
    public void setInitialScale(float scale) {
        mScaleFactor = scale;
        minimumScaleFactor = scale;
    }

    public void setInitialShift(float t1x, float t1y) {
        totalPanShiftX = t1x;
        totalPanShiftY = t1y;
    }

    private PointF firstTouchStartPos = new PointF(0f, 0f);
    private PointF firstTouchDisplacement = new PointF(0f, 0f);
    /**
     * Pixels of drag from the down point before the dialog appears; askingForPermission limits it
     * to once per gesture.
     */
    private int displacementThreshAskPermission = 15;
    private boolean askingForPermission = false;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Drag example: down at (100,100) and a move to (110,112) give length about 15.6, which
        // exceeds 15, so the dialog opens and false is returned.
        if(isDrawingCanvasOnTop) {
            if(!GlobalSharedData.getInstance().getCanContribute()) {
                if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                    firstTouchStartPos.x = ev.getX();
                    firstTouchStartPos.y = ev.getY();
                    askingForPermission = false;
                }
                firstTouchDisplacement.x = ev.getX() - firstTouchStartPos.x;
                firstTouchDisplacement.y = ev.getY() - firstTouchStartPos.y;
                if(firstTouchDisplacement.length() > displacementThreshAskPermission && !askingForPermission) {
                    GlobalSharedData.getInstance().showRequestWritePermissionDialogue(getContext());
                    askingForPermission = true;
                    return false;
                }
                return true;
            }
            return false;
        }
        else {
            int pointerCount = ev.getPointerCount();
            if (pointerCount > 1 && !isDrawingCanvasOnTop) {
                // A new pinch records the starting focus and span and passes the event to the
                // canvas layer's resetLastDrawAction; later events scale from the last values.
                if (prevTouchCount <= 1 && mainContainer != null) {
                    PointF f1 = new PointF(ev.getX(0), ev.getY(0));
                    PointF f2 = new PointF(ev.getX(1), ev.getY(1));
                    myScaleGestureListener.customOnScaleBegin(f1, f2);
                    ((CanvasView) mainContainer).resetLastDrawAction(ev);
                } else {
                    PointF f1 = new PointF(ev.getX(0), ev.getY(0));
                    PointF f2 = new PointF(ev.getX(1), ev.getY(1));
                    myScaleGestureListener.customOnScale(f1, f2);
                }
                prevTouchCount = pointerCount;
                // Ending on ACTION_UP resets the count so the next pinch starts fresh.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    prevTouchCount = 0;
                    myScaleGestureListener.customOnScaleEnd();
                }
                return true;
            } else {
                // The first single-pointer event after a pinch ends it and re-bases the drag start
                // at this finger, so leftover movement does not trigger the permission dialog.
                if (prevTouchCount > 1) {
                    myScaleGestureListener.customOnScaleEnd();
                    firstTouchStartPos.x = ev.getX();
                    firstTouchStartPos.y = ev.getY();
                    prevTouchCount = pointerCount;
                    return false;
                }
                prevTouchCount = pointerCount;
                // For non-contributors, a lone finger is measured against the recorded start
                // point, as in the branch above.
                if (!GlobalSharedData.getInstance().getCanContribute()) {
                    firstTouchDisplacement.x = ev.getX() - firstTouchStartPos.x;
                    firstTouchDisplacement.y = ev.getY() - firstTouchStartPos.y;
                    if (firstTouchDisplacement.length() > displacementThreshAskPermission && !askingForPermission) {
                        GlobalSharedData.getInstance().showRequestWritePermissionDialogue(getContext());
                        askingForPermission = true;
                        return false;
                    }
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Inner class, so it reads and writes the outer zoom and pan fields directly.
     */
    private class ScaleListener {
        private float customLastSpan = 0;
        private PointF customLastFocus;

        public boolean customOnScaleBegin(PointF f1, PointF f2) {
            // Focus is the midpoint of the two fingers; span is their distance.
            customLastFocus = new PointF((f1.x + f2.x)/2, (f1.y + f2.y)/2);
            customLastSpan = PointF.length(f2.x - f1.x, f2.y - f1.y);
            Log.e("ZPH", "customOnScaleBegin: " + customLastSpan);
            return true;
        }

        public void customOnScaleEnd() {
            prevTouchCount = 0;
        }

        public boolean customOnScale(PointF f1, PointF f2) {
            if(mContainer != null) {
                PointF currentFocus = new PointF((f1.x + f2.x)/2, (f1.y + f2.y)/2);
                float pointLength = PointF.length(f2.x - f1.x, f2.y - f1.y);
                // Ratio of the new span to the last one, e.g. 240 / 200 = 1.2, which the damping
                // below turns into 1.09.
                float span_diff = (pointLength) / customLastSpan;
                Log.e("ZPH", "customOnScale: " + pointLength + " " + span_diff + " " + mScaleFactor);
                customLastSpan = pointLength;
                if (span_diff >= 1.0f) {
                    span_diff = 1.0f + (span_diff - 1.0f) * smoothnessFactor;
                }
                else    {
                    span_diff = 1.0f - (1.0f - span_diff) * smoothnessFactor;
                }
                float old_mScaleFactor = mScaleFactor;

                Log.e("ZPH", "customOnScale: scalefactor " + mScaleFactor);

                mScaleFactor *= span_diff;

                Log.e("ZPH", "customOnScale: " + span_diff + " " + mScaleFactor);
                // After clamping, span_diff is recomputed as the ratio actually applied, e.g. old
                // 5.8 times 1.09 is about 6.32, clamped to 6, giving 6 / 5.8 ≈ 1.034, so the
                // displacement matches the real change.
                if (mScaleFactor < minimumScaleFactor)  {
                    mScaleFactor = minimumScaleFactor;
                    span_diff = mScaleFactor/old_mScaleFactor;
                }
                else if (mScaleFactor > maximumScaleFactor) {
                    mScaleFactor = maximumScaleFactor;
                    span_diff = mScaleFactor / old_mScaleFactor;
                }

                Log.e("ZPH", "customOnScale: " + span_diff + " " + mScaleFactor + " " + minimumScaleFactor);


                PointF itemContainerPosition = mContainer.getItemContainerPosition();
                // Shifts by (focus - container position) * (1 - ratio) so the point under the
                // fingers stays put, e.g. 400 px from the container edge at ratio 1.09 adds -36.
                currentScaleDisplacementX = totalScaleDisplacementX + (currentFocus.x - itemContainerPosition.x ) * (1 - span_diff);
                currentScaleDisplacementY = totalScaleDisplacementY + (currentFocus.y - itemContainerPosition.y) * (1 - span_diff);
                mContainer.scaleItemContainer(mScaleFactor);

                // Pan follows how far the focus moved since the previous event.
                currentPanShiftx = totalPanShiftX + (currentFocus.x - customLastFocus.x);
                currentPanShiftY = totalPanShiftY + (currentFocus.y - customLastFocus.y);

                // Stored so the next step measures pan from this focus.
                customLastFocus.x = currentFocus.x;
                customLastFocus.y = currentFocus.y;

                // The container position is the pan total plus the scale displacement total.
                PointF pf = new PointF(currentPanShiftx + currentScaleDisplacementX, currentPanShiftY + currentScaleDisplacementY);

                totalPanShiftX = currentPanShiftx;
                totalPanShiftY = currentPanShiftY;

                totalScaleDisplacementX = currentScaleDisplacementX;
                totalScaleDisplacementY = currentScaleDisplacementY;

                mContainer.setItemContainerPosition(pf);
            }
            return true;
        }
    }
}
