/*
 * Implements a movable, rotatable protractor overlay that also measures angles with a swinging
 * pointer and marks arcs along its rim. initViews inflates the layout and attaches three touch
 * listeners. The root layout's listener either drags the view by its margins or, for a press on
 * the rim band, records start and stop angles that shouldDrawArc, getStartAngle, getSweepAngle and
 * getProtractorRect expose. The rotate handle's listener turns the whole view about the base
 * centre. The angle pointer's listener turns only the pointer, clamped to the half circle, and
 * writes the angles on either side of it into two text views.
 */
package com.android.graphics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.graphics.R;
import com.android.graphics.TextureCanvasView;
import com.android.graphics.utils.DispUtils;

import timber.log.Timber;

public class ProtractorView extends FrameLayout {

    /**
     * Width in dp of the inner margin that separates the rim band from the body;
     * isTouchOnProtractor converts it to pixels with DispUtils.
     */
    private final int PROC_OFFSET = 40;

    private ImageView pointerIb;
    private ImageView rotateIb;
    /**
     * Degrees measured from the left end of the baseline, running from 0 over the top to 180;
     * written only by the drag listener.
     */
    private double stopAngle = 0, startAngle = 0;
    private boolean isDrawing = false;
    private FrameLayout rootLayout;
    private Context context;
    private TextView rightSideAngleTv;
    private TextView leftSideAngleTv;
    private ImageView protractorIv;
    private ImageView removeIb;
    private View drawingView;
    private boolean actionUp = false;
    private boolean pointerDrawing = false;
    private int rightMargin = -9999999;
    private int bottomMargin = -9999999;
    private float initialBottomXValue;
    private float initialBottomYValue;
    private float movedXValue;
    private float movedYValue;
    /**
     * -1 is the sentinel for "no reading yet"; the first call to rotatePointerAndUpdateView seeds
     * these with the current absolute angles.
     */
    private float previousRightAngle = -1;
    private float previousLeftAngle = -1;
    private boolean isMoveEnabled;
    private View parentView;
    private LinearLayout angleDetailsLayout;
    private ImageView anglePointer;

    public ProtractorView(Context context) {

        super(context);
        initViews(context);
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public View getParentView() {
        return parentView;
    }

    public ProtractorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProtractorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        // A FrameLayout skips drawing by default, so this is needed for onDraw and the custom
        // drawChild path to run.
        setWillNotDraw(false);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.protractorview, this);
        pointerIb = view.findViewById(R.id.pointer_ib);
        rotateIb = view.findViewById(R.id.rotate);
        rootLayout = view.findViewById(R.id.root_layout);
        rightSideAngleTv = view.findViewById(R.id.right_angle_tv);
        leftSideAngleTv = view.findViewById(R.id.left_angle);
        protractorIv = view.findViewById(R.id.protractor_iv);
        removeIb = view.findViewById(R.id.protractor_remove_ib);
        drawingView = view.findViewById(R.id.protract_draw);
        angleDetailsLayout = view.findViewById(R.id.angle_layout);
        anglePointer = findViewById(R.id.protractor_angle_pointer);
        removeIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only after setParentView has been called, and the direct parent
                // is assumed to be a ViewGroup.
                if (parentView != null) {
                    ((ViewGroup) getParent()).removeView(ProtractorView.this);
                }
            }
        });
        rootLayout.setOnTouchListener(dragListener());
        rotateIb.setOnTouchListener(rotateOnTouchListener());
        anglePointer.setOnTouchListener(getRotateListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean shouldDrawArc() {
        return isDrawing;
    }

    /**
     * Adds 180 so that 0 here maps to Canvas.drawArc's nine o'clock direction; for example, a
     * start of 45 becomes 225, which is the upper left.
     */
    public double getStartAngle() {
        return startAngle + 180d;
    }

    /**
     * Example: a start of 30 and a stop of 120 give a sweep of 90, while dragging back toward the
     * left end gives a negative sweep.
     */
    public double getSweepAngle() {
        return (float) (stopAngle - startAngle);
    }

    public RectF getProtractorRect() {
        RectF rectF = new RectF();
        // These are drawingView's bounds relative to its own parent, not screen coordinates.
        rectF.set(drawingView.getLeft(), drawingView.getTop(), drawingView.getRight(), drawingView.getBottom());
        return rectF;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only LinearLayout children take the manual path below; every other child is drawn
        // normally.
        if (!(child instanceof LinearLayout)) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int width = child.getWidth();
        int height = child.getHeight();

        int left = child.getLeft();
        int top = child.getTop();

        // Save canvas state
        int save = canvas.save();

        // Move the origin to the child's position
        canvas.translate(left, top);


        // Invalidates an area one child width and one child height beyond each side. For example,
        // a 40x20 child at (100,50) marks (60,30)-(180,90).
        invalidate(left - width, top - height, left + width + width, top + height + height);

        // Draw the child view
        child.draw(canvas);

        // Restore canvas
        canvas.restoreToCount(save);

        // Returning true asks for another draw pass.
        return true;
    }

    private double getdistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the acute angle between the baseline and the line from the base centre to the touch,
     * from 0 to 90. A touch straight above the centre divides by zero in float, giving Infinity,
     * and atan of that is 90.
     */
    private double getAngle(float moveX, float moveY) {
        float drawingMidX = (float) (drawingView.getWidth() / 2);
        float baseY = drawingView.getBottom();

        float deltaX = (float) Math.abs((double) (drawingMidX - moveX));
        float deltaY = (float) Math.abs((double) (baseY - moveY));

        double angle = Math.toDegrees(Math.atan(deltaY / deltaX));

        return (double) angle;


    }

    private boolean isTouchOnProtractor(float x, float y) {

        // The touch counts as on the protractor when its distance from the base centre is at most
        // half the drawing width minus the offset. For example, with a 600px width and a 100px
        // offset, any point within 200px is inside.
        boolean getdistance = getdistance(x, y, (float) (rootLayout.getWidth() / 2), (float) drawingView.getBottom()) > (float) (drawingView.getWidth() / 2) - DispUtils.pxFromDp(PROC_OFFSET);

        return !getdistance;
    }

    private OnTouchListener dragListener() {
        return new OnTouchListener() {
            public FrameLayout.LayoutParams layoutParams;
            public int basex;
            public int basey;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press chooses the mode for the whole gesture: a press on the rim band
                    // draws an arc, and any other press drags the view.
                    case MotionEvent.ACTION_DOWN: {

                        bringToFront();

                        isDrawing = false;

                        // The press must be outside the inner radius and no lower than the bottom
                        // of the protractor image. Y is clamped to the baseline, so a touch below
                        // it reads as 0 or 180.
                        if (!isTouchOnProtractor(event.getX(), event.getY()) && event.getY() <= protractorIv.getBottom()) {
                            isDrawing = true;
                            // On the right half the acute angle is mirrored. A touch up and right
                            // at 30 degrees gives 150, and the same touch on the left gives 30.
                            if (event.getX() >= (float) (rootLayout.getWidth() / 2)) {
                                startAngle = 180f - getAngle(event.getX(), Math.min((float) drawingView.getBottom(), event.getY()));
                            } else {
                                startAngle = getAngle(event.getX(), Math.min((float) drawingView.getBottom(), event.getY()));
                            }

                        }

                        if (!isDrawing) {
                            layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                            performClick();
                            // Stores the finger's offset from the current margins so that
                            // moveProtractor keeps the grabbed point under the finger.
                            basex = (int) (event.getRawX() - layoutParams.leftMargin);
                            basey = (int) (event.getRawY() - layoutParams.topMargin);
                        }


                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {

                        if (!isDrawing) {
                            moveProtractor(event, basex, basey);
                        } else {

                            if (event.getX() >= (float) (rootLayout.getWidth() / 2)) {
                                stopAngle = 180f - getAngle(event.getX(), Math.min((float) drawingView.getBottom(), event.getY()));
                            } else {
                                stopAngle = getAngle(event.getX(), Math.min((float) drawingView.getBottom(), event.getY()));
                            }

                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        isDrawing = false;
                        break;

                    default:
                        return false;
                }
                // Other actions return early above, so they neither redraw nor reach the parent.
                // Handled events are forwarded only when the parent has been set, and it must be a
                // TextureCanvasView.
                invalidate();
                if (parentView != null) {
                    ((TextureCanvasView) parentView).geoToolOnTouchEvent(event, ProtractorView.this);
                }
                return true;
            }
        };
    }

    private OnTouchListener rotateOnTouchListener() {
        return new OnTouchListener() {

            public int pivx;
            public int pivy;
            public float startDegree;
            public int basex;
            public int basey;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LayoutParams layoutParams =
                        (LayoutParams) getLayoutParams();
                FrameLayout parentLayout =
                        (FrameLayout) getParent();
                int[] pos = new int[2];
                parentLayout.getLocationOnScreen(pos);

                //touch position relative to the parent
                int rawx = (int) event.getRawX() - pos[0];
                int rawy = (int) event.getRawY() - pos[1];

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        //rotate from the current angle
                        startDegree = getRotation();

                        //center point
                        pivx = layoutParams.leftMargin + rootLayout.getWidth() / 2;
                        pivy = layoutParams.topMargin + drawingView.getBottom();

                        basex = rawx - pivx;
                        basey = pivy - rawy;        //y coordinate will lower as it goes down
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int vx = rawx - pivx;     // x vector
                        int vy = pivy - rawy;     // y vector

                        // Both angles use a y-up convention, so atan2 runs counterclockwise, while
                        // setRotation runs clockwise; subtracting the current angle from the base
                        // angle converts between them. Example: a base vector (100,0) and a
                        // current vector (0,100) give 0-90=-90, which becomes 270.
                        double degrees = Math.toDegrees(Math.atan2(basey, basex));
                        double degrees1 = Math.toDegrees(Math.atan2(vy, vx));

                        //rotate the image
                        int angle = (int) (degrees - degrees1);
                        // Shifts the int-truncated difference into the 0 to 359 range before it is
                        // added to the starting rotation.
                        if (angle < 0) {
                            angle += 360;
                        }

                        setPivotX(rootLayout.getWidth() / 2);
                        setPivotY(drawingView.getBottom());
                        setRotation((startDegree + angle) % 360);

                        Timber.d("Angle: " + ((startDegree + angle)) % 360);

                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                        return false;
                }
                invalidate();
                return true;
            }
        };
    }

    private OnTouchListener getRotateListener() {
        return new OnTouchListener() {
            public int pivotX;
            public int pivotY;
            public float moveX;
            public float moveY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int[] pos = new int[2];
                        ((View) getParent()).getLocationOnScreen(pos);
                        // The pointer's pivot is its bottom centre in screen coordinates, built
                        // from the parent's screen position, this view's offset and the pointer's
                        // offset.
                        pivotX = pos[0] + getLeft() + anglePointer.getLeft() + anglePointer.getWidth() / 2;
                        pivotY = pos[1] + getTop() + anglePointer.getBottom();
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        anglePointer.setPivotY(anglePointer.getHeight());
                        anglePointer.setPivotX(anglePointer.getWidth() / 2);
                        // The angle is measured on screen, clockwise from straight up;
                        // rotatePointerAndUpdateView makes it relative to the protractor.
                        float angle = (float) getAngle(pivotX, pivotY, moveX, moveY);
                        rotatePointerAndUpdateView(angle, pivotX, pivotY, moveX, moveY);

                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                        return false;
                }
                return true;
            }
        };
    }

    // Rotates the angle pointer and shows the angles on either side of it
    private void rotatePointerAndUpdateView(float angle, int pivotX, int pivotY, float moveX, float moveY) {
        float newAngle = angle;
        // A touch below and left of the pivot that reads between -180 and -90 is unwrapped into
        // the 180 to 270 range.
        if (moveY >= pivotY && moveX < pivotX) {
            if (newAngle >= -180f && newAngle < -90f) {
                newAngle = angle + 180f + 180f;
            }
        }
        // Subtracting the view's own rotation gives the pointer angle relative to the protractor's
        // baseline.
        float value = newAngle - getRotation();
        Timber.d("!!total rotation angle:" + value);

        float rightAngle;
        float leftAngle;


        // Both branches make the two angles sum to 180. For example, a value of 30 gives right 60
        // and left 120, and a value of -30 gives left 60 and right 120.
        if (value > 0) {
            rightAngle = 90 - Math.round(value);
            leftAngle = 180f - rightAngle;
        } else {
            leftAngle = 90 + Math.round(value);
            rightAngle = 180f - leftAngle;
        }

        // Handles a value that has wrapped past the rotation. For example, a value of -340
        // (10-350) gives left -250, which becomes right 70 and left 110, the same as a value of
        // 20.
        if (leftAngle > -270 && leftAngle <= -180) {
            rightAngle = (leftAngle + 180) * -1;
            leftAngle = 180f - rightAngle;
        }

        // For example, a value of -120 gives left -30 and right 210. This step turns them into
        // right -150 and left 330.
        if ((rightAngle - leftAngle) > 180f) {
            rightAngle = rightAngle - 360f;
            leftAngle = 180f - rightAngle;
        }

        if (previousLeftAngle == -1f)
            previousLeftAngle = Math.abs(leftAngle) * 1f;

        if (previousRightAngle == -1f)
            previousRightAngle = Math.abs(rightAngle) * 1f;

        // A negative side means the pointer has passed a baseline end. A jump of more than 180 in
        // the left angle pins the pointer at -90 (left 0, right 180). Otherwise a negative right
        // angle pins it at 90 (left 180, right 0). Example: the -120 case above, with a previous
        // left of 10, jumps by 320 and is pinned at -90.
        if (leftAngle < 0f || rightAngle < 0f) {
            if (leftAngle - previousLeftAngle > 180f) {
                newAngle = -90f;
                leftAngle = 0f;
                rightAngle = 180f;
            } else {
                if (rightAngle < 0f) {
                    newAngle = 90f;
                    leftAngle = 180f;
                    rightAngle = 0f;
                } else {
                    newAngle = value;
                }
            }
        } else {
            newAngle = value;
        }

        // Labels show the absolute float value, such as "60.0".
        leftSideAngleTv.setText(String.valueOf(Math.abs(leftAngle) * 1f));
        rightSideAngleTv.setText(String.valueOf(Math.abs(rightAngle) * 1f));

        anglePointer.setRotation(newAngle);
        previousLeftAngle = Math.abs(leftAngle) * 1f;
        previousRightAngle = Math.abs(rightAngle) * 1f;
    }

    /**
     * RectF.set stores left=moveX, top=moveY, right=pivotX and bottom=pivotY without sorting them,
     * so the differences below are signed. The result is clockwise from straight up, between -180
     * and 180.
     */
    private double getAngle(int pivotX, int pivotY, float moveX, float moveY) {

        RectF rectF = new RectF();
        rectF.set(moveX, moveY, pivotX, pivotY);
        if (moveY >= pivotY) {
            // The touch is at or below the pivot. Example: 100 right and 100 below gives
            // atan(1)=45, negated to -45 and then mapped to 135. The same point on the left gives
            // 45, mapped to -135.
            float value = Math.abs(rectF.right) - Math.abs(rectF.left);
            float top = Math.abs(rectF.bottom) - Math.abs(rectF.top);
            double angle = Math.toDegrees(Math.atan(top / value)) * -1;
            if (angle < 0) {
                angle = Math.abs(angle) + 90d;
            } else if (angle > 0) {
                angle = -90d + (angle * -1);
            }
            return angle;
        } else {
            // The touch is above the pivot. Example: 100 right and 100 up gives atan(-1)=-45,
            // negated to 45. Straight up gives 0.
            float value = Math.abs(rectF.bottom) - Math.abs(rectF.top);
            float top = Math.abs(rectF.right) - Math.abs(rectF.left);
            double angle = Math.toDegrees(Math.atan(top / value)) * -1;
            return angle;
        }

    }

    private void moveProtractor(MotionEvent event, int x, int y) {
        int rightm = -9999999;
        int bottomm = -9999999;
        FrameLayout.LayoutParams params;

        // COMPUTE X AND Y COORDINATES
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();

        // SET LAYOUT-MARGINS OF THE CONTROL BASED ON WHERE IT IS TOUCHED
        // - IT WILL BE MOVED AT THE SAME TOUCHED POSITION
        params = (FrameLayout.LayoutParams) getLayoutParams();
        // The new margins are the raw finger position minus the offset captured on ACTION_DOWN.
        params.leftMargin = X - x;
        params.topMargin = Y - y;
        // Large negative right and bottom margins widen the space FrameLayout measures the child
        // against, so the view keeps its size near the right or bottom edge.
        params.rightMargin = rightm;
        params.bottomMargin = bottomm;

        setLayoutParams(params);
    }
}
