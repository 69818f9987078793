/*
 * Shows a drawing compass as a FrameLayout of arm, holder and handle child views that the user can
 * move, open and rotate by touch. After the first layout, a posted setup sizes the view, places
 * the arms side by side under the holder and opens the compass to a starting width through the
 * DragListener. Dragging the move handle changes the view width and recomputes arm rotations,
 * holder height and the measured span in centimetres. Dragging the rotate or edit handle turns the
 * whole view about the left pin tip, and touching the rest of the view shifts its margins.
 * Geometry captured by DragListener.init and by the rotate touch-down is shared state that later
 * move events and getArcRect read, so those calls must come first.
 */
package com.android.graphics.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.graphics.R;
import com.android.graphics.TextureCanvasView;
import com.android.graphics.utils.Util;

import java.text.DecimalFormat;

import timber.log.Timber;

public class CompassView extends FrameLayout {
    /**
     * Copied from the rotate listener's edit-handle flag on each touch-down; while true,
     * rotate-handle events are forwarded to the parent view.
     */
    public boolean shouldDrawArc = false;
    private View move, rotate, remove, edit;
    /**
     * Rotation since the last touch-down, kept continuous past 180 degrees by rotateAndUpdateView,
     * so it can run beyond the -180..180 range.
     */
    private double sweepAngle;
    /**
     * Empty horizontal space left and right of the two arms, measured once after the first layout
     * and subtracted whenever the pin span is derived from the view width.
     */
    private float leftGap, rightGap;
    private View compass_left_arm, compass_holder, compass_left_arm_bottom_circle, compass_right_arm, compass_holder_top_circle,
            compass_left_arm_img, compass_right_arm_img;
    /**
     * View rotation captured at each rotate touch-down; move events add the finger's turn to this
     * value.
     */
    public float initialAngle;
    private RectF rectForArc;
    private char degreeCode = 0x00B0;
    private TextView unit;
    private float measuredLength = 0;
    /**
     * Half the original left-arm width when the right arm is wider, otherwise 0; it moves the
     * pivot and span from the arm edge to the pin tip.
     */
    private float pinTipOffset = 0;
    /**
     * Pixels added to the holder's Y so it overlaps the top circle.
     */
    private float holderDefaultDrop = 5;
    /**
     * Left pin tip on the bottom edge, in parent coordinates, set on each rotate touch-down and
     * used as the rotation centre.
     */
    public int centreX, centreY;
    private DecimalFormat decimalFormat;
    private Context context;
    private DragListener dragListener;
    private View parentView;
    private static final String TAG = "CompassView";

    /**
     * Width limits for resizing: the minimum is taken from the holder width on measure and the
     * maximum from arm sizes in init, each only once while still 0.
     */
    private int minRulerWidth, maxRulerWidth;

    public CompassView(Context context) {
        super(context);
        initViews(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    private void initViews(final Context context) {
        // FrameLayout skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        this.context = context;
        decimalFormat = new DecimalFormat("#0.0");
        // With this view as root the inflater attaches the layout and returns this view itself, so
        // the listener set on view below covers the whole compass.
        View view = LayoutInflater.from(context).inflate(R.layout.compassview, this);

        move = view.findViewById(R.id.move);
        rotate = view.findViewById(R.id.rotate);
        remove = view.findViewById(R.id.remove);
        edit = view.findViewById(R.id.edit);
        unit = (TextView) view.findViewById(R.id.unit);
        rotate.setOnTouchListener(rotateListener());
        dragListener = dragListener();
        move.setOnTouchListener(dragListener);
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentView() != null)
                    ((ViewGroup) getParent()).removeView(CompassView.this);
            }
        });
        // Edit gets its own rotate listener instance; it rotates like the rotate handle but also
        // turns on arc drawing.
        edit.setOnTouchListener(rotateListener());
        view.setOnTouchListener(moveListener());
        compass_left_arm = view.findViewById(R.id.compass_left_arm);
        compass_left_arm_img = view.findViewById(R.id.compass_left_arm_img);
        compass_left_arm_bottom_circle = view.findViewById(R.id.compass_left_arm_bottom_circle);
        compass_holder = view.findViewById(R.id.compass_holder);
        compass_holder_top_circle = view.findViewById(R.id.compass_holder_top_circle);
        compass_right_arm = view.findViewById(R.id.compass_right_arm);
        compass_right_arm_img = view.findViewById(R.id.compass_right_arm_img);
        // Sizes are 0 during construction, so the setup is deferred via post until the children
        // have been laid out.
        compass_holder_top_circle.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                int leftWidth = compass_left_arm.getWidth(), rightWidth = compass_right_arm.getWidth();
                // The view width is the holder width when half of it exceeds the wider arm,
                // otherwise twice the wider arm; e.g. holder 100 and arms 40 gives 100, arms 60
                // gives 120.
                int maxWidth = leftWidth > rightWidth ? leftWidth : rightWidth,
                        itemWidth = (compass_holder.getWidth() / 2) > maxWidth ? compass_holder.getWidth() : maxWidth * 2;
                layoutParams.height = compass_left_arm.getHeight() + compass_holder.getHeight();
                layoutParams.width = itemWidth;
                setLayoutParams(layoutParams);
                // When the right arm is wider, the left arm is widened to match and its image
                // shifted right by the difference, so both arms have equal width and the handles
                // line up over the left pin.
                if (rightWidth > leftWidth) {
                    pinTipOffset = leftWidth / 2;
                    layoutParams = (LayoutParams) compass_left_arm.getLayoutParams();
                    layoutParams.width = rightWidth;
                    int diff = rightWidth - leftWidth;
                    compass_left_arm_img.setX(diff);
                    compass_left_arm_bottom_circle.setX(diff + leftWidth / 2 - compass_left_arm_bottom_circle.getWidth() / 2);
                    float x = leftWidth / 2 - edit.getWidth() / 2;
                    edit.setX(x);
                    move.setX(x);
                    rotate.setX(x);
                    compass_left_arm.setLayoutParams(layoutParams);
                }
                // Arms sit side by side meeting at the horizontal centre, with the holder and its
                // top circle centred above them.
                int base = getWidth() / 2;
                compass_holder.setX(base - compass_holder.getWidth() / 2);
                compass_holder.setY(holderDefaultDrop);
                compass_holder_top_circle.setX(base - compass_holder_top_circle.getWidth() / 2);
                compass_holder_top_circle.setY(compass_holder.getHeight() - compass_holder_top_circle.getHeight() / 2);

                compass_left_arm.setX(base - maxWidth);
                compass_left_arm.setY(compass_holder.getHeight());
                compass_right_arm.setX(base);
                compass_right_arm.setY(compass_holder.getHeight());
                leftGap = compass_left_arm.getX();
                rightGap = itemWidth - (compass_right_arm.getX() + maxWidth);
                Log.e(TAG, "leftGap-" + leftGap + "\nrightGap-" + rightGap);
                // Pin span in cm is the distance between tips, 2 * pinTipOffset, divided by pixels
                // per cm, then rounded to one decimal: 2.347 becomes round(23.47) = 23, i.e. 2.3.
                measuredLength = (pinTipOffset * 2) / Util.getOneCmLenghtPixels();
                measuredLength = Math.round(measuredLength * 10) / 10f;
                alignIcons();
                Resources r = getResources();
                final float px = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        33,
                        r.getDisplayMetrics()
                );
                // init runs before expandCompass because expandCompass reads the sizes and layout
                // params that init captures; the opening width is 33 dp converted to pixels.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dragListener.init();
                        dragListener.expandCompass((int) px);
                    }
                }, 50);
            }
        });
    }

    private void alignIcons() {
        // Origin is the top circle's horizontal centre and top edge; the remove icon sits centred
        // above it, overlapping by 10 px.
        int ox = (int) (compass_holder_top_circle.getX() + compass_holder_top_circle.getWidth() / 2), oy = (int) (compass_holder_top_circle.getY());
        remove.setX(ox - remove.getWidth() / 2);
        remove.setY(oy - remove.getHeight() + 10);
        // The label shows the rotation counted the other way: a rotation of 30 shows 330, and -30
        // shows 30.
        double rotation = ((360 - getRotation()) % 360);
        unit.setText(rotation + " " + degreeCode + "\n" + measuredLength + " cm");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // LinearLayout children are skipped when drawing by reporting them as done without drawing
        // them.
        if (child instanceof LinearLayout) return true;
        return super.drawChild(canvas, child, drawingTime);

    }

    private DragListener dragListener() {
        return new DragListener() {
            public int downX, downY, pinWidth, pinHeight, headerCircleWidth, headerCircleHeight, baseW, baseH, headerWidth, headerHeight;
            public float pinY, leftPinX, rightPinX;
            public FrameLayout.LayoutParams layoutParams;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        init();
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int extendedLength = resizeRulerView((int) event.getRawX(), (int) event.getRawY(), downX, downY, baseW, baseH);
                        if (extendedLength != -1)
                            expandCompass(extendedLength);
                        break;
                }
                return true;
            }

            // Snapshots the view and child geometry that expandCompass and resizeRulerView depend
            // on, so it must run before any of them on each gesture.
            public void init() {
                invalidate();
                bringToFront();
                baseW = getWidth();
                baseH = getHeight();
                leftPinX = compass_left_arm.getX();
                rightPinX = compass_right_arm.getX();
                pinWidth = compass_left_arm.getWidth();
                pinHeight = compass_left_arm.getHeight();
                pinY = compass_left_arm.getY();
                headerCircleWidth = compass_holder_top_circle.getWidth();
                headerCircleHeight = compass_holder_top_circle.getHeight();
                headerWidth = compass_holder.getWidth();
                headerHeight = compass_holder.getHeight();
                layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (maxRulerWidth == 0)
                    maxRulerWidth = (int) (pinWidth + pinHeight * 2 + (leftGap + rightGap)) - (int) (pinTipOffset * 2);
            }

            // Lays out the compass for a given total width: the arms keep length pinHeight, so the
            // holder rises or drops to the height an isosceles triangle with that base would have.
            public void expandCompass(int extendedLength) {
                layoutParams.width = extendedLength;
                setLayoutParams(layoutParams);
                int headerx = extendedLength / 2;
                int capsXDiff;
                // Horizontal distance between the two pin tips: the width minus both arms and the
                // side gaps, plus the tip offsets.
                capsXDiff = (int) (extendedLength - pinWidth * 2 - (leftGap + rightGap)) + (int) (pinTipOffset * 2);
                // Height of the hinge above the tips; e.g. pinHeight 300 and span 360 give
                // sqrt(90000 - 129600 / 4) = sqrt(57600) = 240. The division by 4 is integer
                // division.
                float height = (float) Math.sqrt(pinHeight * pinHeight - capsXDiff * capsXDiff / 4);
                measuredLength = (extendedLength - pinWidth * 2 - (leftGap + rightGap) + (int) (pinTipOffset * 2)) / Util.getOneCmLenghtPixels();
                measuredLength = Math.round(measuredLength * 10) / 10f;
                // Top of the top circle so its centre is height pixels above the bottom of the
                // captured base height.
                float y = (float) Math.abs(baseH - height - headerCircleHeight / 2);
                compass_holder_top_circle.setX(headerx - headerCircleWidth / 2);
                compass_holder_top_circle.setY(y);
                compass_holder.setX(headerx - compass_holder.getWidth() / 2);
                compass_holder.setY(headerCircleHeight / 2 + y - compass_holder.getHeight() + holderDefaultDrop);
                // Direction from the left pin tip to the hinge minus 90 gives the left arm's lean;
                // e.g. tip (100, 200) and hinge (150, 100) give atan2(100, -50) = 116.6, so the
                // arm rotates 26.6 degrees.
                double angle = findAngle(leftPinX + pinWidth, pinY + pinHeight, headerx, y + headerCircleHeight / 2) - 90;
                Log.e(TAG, "calculated left pin angle -" + angle);
                // Each arm pivots on its own pin tip at the bottom, and the right arm mirrors the
                // left with 360 - angle.
                compass_left_arm.setPivotX(pinWidth - pinTipOffset);
                compass_left_arm.setPivotY(pinHeight);
                compass_left_arm.setRotation((float) angle);
                compass_right_arm.setX(compass_left_arm.getX() + compass_left_arm.getWidth() + capsXDiff - pinTipOffset * 2);
                compass_right_arm.setPivotX(pinTipOffset);
                compass_right_arm.setPivotY(pinHeight);
                compass_right_arm.setRotation((float) (360 - angle));
                Log.e(TAG, "calculated right pin angle -" + compass_right_arm.getRotation());
                alignIcons();
                requestLayout();
            }

            // Angle in degrees of the vector from point 2 to point 1, mapped from atan2's
            // -180..180 range to 0..360.
            private double findAngle(float x1, float y1, float x2, float y2) {
                float deltaY = y1 - y2;
                float deltaX = x1 - x2;
                float angleInDegrees = (float) ((Math.atan2(deltaY, deltaX) * 180 / Math.PI));
                return angleInDegrees < 0 ? 360 + angleInDegrees : angleInDegrees;
            }

            // Projects the drag vector onto the compass's own axis, so dragging across it does
            // nothing; e.g. dx 30, dy 40 at rotation 0 is length 50 at 53.13 degrees, cos gives
            // 0.6, so 30 is added to the base width.
            private int resizeRulerView(int x, int y, int downx, int downy, int rulerBaseW, int rulerBaseH) {
                int dy = y - downy;
                int dx = x - downx;
                float angle = (float) ((Math.atan2(dy, dx) * 180 / Math.PI));
                angle = angle < 0 ? 360 + angle : angle;
                // project the drag distance onto the compass's rotated horizontal axis
                int angleBetween = (int) (Math.sqrt(dx * dx + dy * dy) * Math.cos(Math.toRadians(angle - getRotation())));
                int val;
                val = angleBetween + rulerBaseW;
                // Results inside the limits pass through and results outside are clamped; a value
                // exactly equal to either limit returns -1, and the caller then leaves the size
                // unchanged.
                if (val > minRulerWidth && val < maxRulerWidth)
                    return val;
                else if (val < minRulerWidth && val < maxRulerWidth)
                    return minRulerWidth;
                else if (val > minRulerWidth && val > maxRulerWidth)
                    return maxRulerWidth;
                return -1;
            }
        };
    }

    private OnTouchListener moveListener() {
        return new OnTouchListener() {
            // Written into the right and bottom margins on every move.
            private int rightMargin = -9999999, bottomMargin = -9999999;
            public int basex;
            public int basey;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringToFront();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        bringToFront();
                        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) getLayoutParams();
                        // Keeps the offset between the finger and the top-left margins, so the
                        // view follows the finger without jumping; e.g. raw x 300 with leftMargin
                        // 100 gives basex 200, and a move to 350 sets leftMargin 150.
                        basex = (int) (event.getRawX() - lParams.leftMargin);
                        basey = (int) (event.getRawY() - lParams.topMargin);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveScale(event, basex, basey);
                        break;
                    default:
                        return false;
                }
                return true;
            }

            private void moveScale(MotionEvent event, int basex, int basey) {
                Log.e("CompassView", "compass moving " + basex + " " + basey);
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.leftMargin = x - basex;
                params.topMargin = y - basey;
                params.rightMargin = rightMargin;
                params.bottomMargin = bottomMargin;
                setLayoutParams(params);
            }
        };
    }

    private OnTouchListener rotateListener() {
        return new OnTouchListener() {
            public int basex;
            public int basey;
            public boolean haveToDraw = false;
            private float rotationAngle, prevRotateAngle = 0;
            public float leftPinX, leftPinY;
            public int leftPinWidth, leftPinHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the edit handle enables arc drawing; the rotate handle clears it.
                if (v.getId() == R.id.edit) {
                    haveToDraw = true;
                } else {
                    haveToDraw = false;
                }
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        bringToFront();
                        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) getLayoutParams();
                        FrameLayout parent = (FrameLayout) getParent();
                        int[] coordinates = new int[2];
                        parent.getLocationOnScreen(coordinates);
                        basex = (int) (event.getRawX()) - coordinates[0];
                        basey = (int) (event.getRawY()) - coordinates[1];
                        leftPinX = compass_left_arm.getX();
                        leftPinWidth = compass_left_arm.getWidth();
                        leftPinY = compass_left_arm.getY();
                        leftPinHeight = compass_left_arm.getHeight();
                        initialAngle = getRotation();
                        centreX = lParams.leftMargin + (int) (leftPinX + leftPinWidth - pinTipOffset);
                        // The centre is the left pin tip on the bottom edge, in parent coordinates.
                        // The grab point becomes a vector from that point with y flipped to point up.
                        centreY = lParams.topMargin + getHeight();
                        basex = basex - centreX;
                        basey = centreY - basey;
                        shouldDrawArc = haveToDraw;
                        // Cleared so getArcRect rebuilds the arc square for the new position and
                        // span.
                        rectForArc = null;
                        prevRotateAngle = 0;
                        Log.e("CompassView", "touch down");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rotationAngle = getRotationAngle(event, centreX, centreY, basex, basey);
                        rotateAndUpdateView(rotationAngle);
                        Log.e("CompassView", "touch move bx " + basex + " by " + basey + " cx " + centreX + " cy " + centreY + " ia " + initialAngle + " rotation " + rotationAngle);
                        break;
                    default:
                        // Other actions return here, so they are neither handled nor forwarded to
                        // the parent.
                        return false;
                }
                // parentView must be a TextureCanvasView here, or the cast throws.
                if (shouldDrawArc) {
                    ((TextureCanvasView) parentView).geoToolOnTouchEvent(event, CompassView.this);
                }
                return true;
            }

            // Returns the clockwise turn in degrees from the grab vector to the current finger
            // vector, both taken from the centre with y pointing up; e.g. grab along +x (0) and
            // finger straight up (90) gives -90, a counter-clockwise turn. The result is truncated
            // to a whole degree.
            private float getRotationAngle(MotionEvent event, int centreX, int centreY, float basex, float basey) {
                FrameLayout parent = (FrameLayout) getParent();
                int[] coordinates = new int[2];
                parent.getLocationOnScreen(coordinates);

                int x = (int) (event.getRawX()) - coordinates[0];
                int y = (int) (event.getRawY()) - coordinates[1];

                double angle1 = Math.toDegrees(Math.atan2(basey, basex));
                double angle2 = Math.toDegrees(Math.atan2(centreY - y, x - centreX));
                int angle = (int) (angle1 - angle2);
                Timber.d("angle: %d", angle);
                return angle;
            }

            private void rotateAndUpdateView(float rotationAngle) {
                // The pivot is the left pin tip on the bottom edge, matching the centre used to
                // measure the finger angle.
                setPivotX(leftPinX + leftPinWidth - pinTipOffset);
                setPivotY(getHeight());
                setRotation((initialAngle + rotationAngle) % 360);
                String s = "\nrotationAngle-" + rotationAngle;
                s += "\nsweepAngle-" + sweepAngle;
                // keep the sweep continuous when the angle wraps across 180 degrees
                if (rotationAngle < 0 && Math.abs(rotationAngle) < 180 && Math.abs(rotationAngle) > 0) {
                    if (prevRotateAngle > 0)
                        rotationAngle = Math.abs(Math.abs(rotationAngle) - 360);
                } else if (rotationAngle > 0 && Math.abs(rotationAngle) > 0 && prevRotateAngle < 0) {
                    rotationAngle = Math.abs(rotationAngle) - 360;
                }
                sweepAngle = rotationAngle;
                prevRotateAngle = rotationAngle;
                double rotation = ((360 - getRotation()) % 360);
                unit.setText(rotation + " " + degreeCode + "\n" + measuredLength + " cm");
                s += "\nsweepAngleAfterManipulation-" + sweepAngle;
                Log.e("CompassView", s);
            }

        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set on the first measure where the holder has a width; while it is 0 the check repeats
        // on later measures.
        if (minRulerWidth == 0)
            minRulerWidth = compass_holder.getWidth();
    }

    /**
     * Square centred on the left pin tip in parent coordinates, whose half-side is the horizontal
     * distance to the right pin tip; it is cached until the next rotate touch-down clears it.
     */
    public RectF getArcRect() {
        if (rectForArc == null) {
            int width = compass_left_arm.getWidth(), height = compass_left_arm.getHeight();
            int[] coordinates = {(int) getX(), (int) getY()};
            int ox = (int) (coordinates[0] + compass_left_arm.getX() + width - pinTipOffset);
            int oy = (int) (coordinates[1] + compass_left_arm.getY() + height);
            int diff = Math.abs(ox - (int) (coordinates[0] + compass_right_arm.getX() + pinTipOffset));
            rectForArc = new RectF();
            rectForArc.left = ox - diff;
            rectForArc.top = oy - diff;
            rectForArc.right = ox + diff;
            rectForArc.bottom = oy + diff;
        }
        return rectForArc;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Scales the handles, holder and arm views by a factor; the unit label is not resized.
     */
    public void alterSize(float aScale) {
        updateViewSize(compass_holder, aScale);
        updateViewSize(compass_holder_top_circle, aScale);
        updateViewSize(remove, aScale);
        updateViewSize(compass_left_arm, aScale);
        updateViewSize(compass_left_arm_img, aScale);
        updateViewSize(compass_left_arm_bottom_circle, aScale);
        updateViewSize(compass_right_arm, aScale);
        updateViewSize(compass_right_arm_img, aScale);
        updateViewSize(rotate, aScale);
        updateViewSize(move, aScale);
        updateViewSize(edit, aScale);
    }

    /**
     * Scales from the view's current laid-out size, so repeated calls compound: 80 px at 0.5
     * becomes 40, and a second 0.5 makes it 20.
     */
    public void updateViewSize(View v, float scale) {
        FrameLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
        params.width = (int) (v.getWidth() * scale);
        params.height = (int) (v.getHeight() * scale);
        v.setLayoutParams(params);
        v.invalidate();
    }

    public float getInitialAngle() {
        return initialAngle;
    }

    public float getMeasuredLength() {
        return measuredLength;
    }

    /**
     * Touch listener for the move handle that can also be driven directly; init must precede
     * expandCompass, whose layout params and sizes come from init.
     */
    interface DragListener extends OnTouchListener {
        void init();

        void expandCompass(int extendedLength);
    }
}
