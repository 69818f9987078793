/*
 * Shows a ruler overlay that can be moved, rotated, resized and removed, built from an inflated
 * layout inside this FrameLayout. Each control has its own touch listener. The rotate handle turns
 * the view about a fixed pivot and shows the angle. The drag handle widens the layout along the
 * ruler's axis, the body moves by rewriting FrameLayout margins, and the remove button detaches
 * the view. Touches on the root layout, and body presses near the ruler's top edge, go to the
 * parent as a TextureCanvasView, so setParentView must be called first. The listeners cast
 * getParent() to FrameLayout, so the view must sit in one.
 */
package com.android.graphics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.graphics.R;
import com.android.graphics.TextureCanvasView;
import com.android.graphics.utils.Util;

import timber.log.Timber;

/**
 * Ruler overlay whose position and width live in its FrameLayout.LayoutParams margins and width,
 * and whose angle lives in the view rotation.
 */
public class RulerView extends FrameLayout {

    private final FrameLayout rootLayout;
    private final FrameLayout rulerMainView;
    private final Spinner unitsSp;
    private final TextView degreesTv;
    private final ImageView rotateIb;
    private final ImageView dragIb;
    private final ImageView rulerRemoveIb;
    private final LinearLayout measurementDetailsLayout;
    private final ImageView rulerIv;
    /**
     * Appended after the numeric rotation shown in degreesTv.
     */
    private char degreeCode = 0x00B0;
    private Context context;
    /**
     * Minimum width for resizing; filled from the measurement details layout during measuring and
     * compared against in resizeRulerView.
     */
    private float miniRulerHeight;
    private View parentView;
    /**
     * Copied into the layout params' right and bottom margins on every move in moveScale.
     */
    private int rightMargin = -9999999;
    private int bottomMargin = -9999999;
    /**
     * Shared by the move listener and moveScale: set on ACTION_DOWN, reset on ACTION_UP; while
     * true, the whole gesture goes to the parent view instead of moving the ruler.
     */
    private boolean isCancelMove;
    /**
     * Last rotation angle set by the rotate handle, in the [0, 360) range produced by
     * getRotationAngle for non-negative starting rotations.
     */
    private float scaleRotation;
    /**
     * Distance in dp from the ruler's top margin within which a body press is forwarded rather
     * than moving the ruler.
     */
    private final int SCALE_OFFSET = 50;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initializations
        setWillNotDraw(false);
        this.context = context;

        // initialize the views
        View view = LayoutInflater.from(context).inflate(R.layout.rulerview, this);
        rootLayout = view.findViewById(R.id.ruler_root_layout);
        rulerMainView = view.findViewById(R.id.ruler_view_fl);
        unitsSp = view.findViewById(R.id.ruler_sp_units);
        unitsSp.setAdapter(ArrayAdapter.createFromResource(context, R.array.scale_measurement_list,
                    R.layout.ruler_unit_spinner_item));
        degreesTv = view.findViewById(R.id.degress_tv);
        rotateIb = view.findViewById(R.id.rotate_ib);
        dragIb = view.findViewById(R.id.drag_ib);
        rulerRemoveIb = view.findViewById(R.id.ruler_remove_ib);
        measurementDetailsLayout = view.findViewById(R.id.ruler_measurement_layout);
        // Looked up on this view rather than on view; both are the same root after inflate.
        rulerIv = findViewById(R.id.ruler_iv);
        // set the listeners
        setListeners();

        invalidate();
    }

    private void setListeners() {
        unitsSp.setOnItemSelectedListener(unitsItemSelectListener());
        rulerRemoveIb.setOnClickListener(removeViewClickListener());
        rootLayout.setOnTouchListener(drawListener());
        rotateIb.setOnTouchListener(rotateListener());
        dragIb.setOnTouchListener(dragListener());
        rulerMainView.setOnTouchListener(moveListener());
    }

    public float getScaleRotation() {
        return scaleRotation;
    }

    public void setScaleRotation(float scaleRotation) {
        this.scaleRotation = scaleRotation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth() can still be 0 on the first measure pass, so the check repeats on later
        // passes until a non-zero width is stored.
        if (miniRulerHeight == 0) {
            miniRulerHeight = measurementDetailsLayout.getWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Chooses a tick layout from the spinner label; any label other than cm or mm is drawn as
     * inches.
     */
    private void drawMeasurements(Canvas canvas) {
        String units = unitsSp.getSelectedItem().toString();
        if (units.equalsIgnoreCase(context.getString(R.string.cm))) {
            drawCmMeasurements(canvas);
        } else if (units.equalsIgnoreCase(context.getString(R.string.mm))) {
            drawmmMeaurements(canvas);
        } else {
            drawIncheMeasurements(canvas);
        }
    }

    private void drawmmMeaurements(Canvas canvas) {
        Paint paint = getPaintForMeasurementData();

        int paddingLeft = rulerMainView.getLeft();
        int paddingTop = rulerMainView.getTop();
        int viewWidth = getWidth();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // One main span is densityDpi pixels wide.
        int centimeterWidth = metrics.densityDpi;
        int mainLineLengthTh = Util.dpToPxInt(10);
        int NumberPosition = mainLineLengthTh + Util.dpToPxInt(5);
        int micoLineLengthTh = mainLineLengthTh / 2;
        int notchLineLengthTh = 3 * mainLineLengthTh / 4;
        // Start draw position
        int rulerHorProgress = Util.rulerMeasurementLeftMargin();
        int rulerVerProgress = rulerHorProgress - Util.dpToPxInt(3);

        int mainCount;
        int subCount = 19;
        // Integer division then a round-up when there is a remainder gives the span count, e.g.
        // width 1000 and 320 dpi: 1000/320 = 3, 3*320 = 960 < 1000, so 4 spans.
        float mainLineCount = viewWidth / centimeterWidth;
        if (viewWidth > mainLineCount * centimeterWidth) {
            mainLineCount++;
        }
        // Each span holds 20 ticks (j from 0 to 19), e.g. 320/20 = 16 px apart.
        int subCellWidth = (int) (centimeterWidth / (subCount + 1));
        // Counts ticks across all spans, so the 5 and 10 multiples below run on continuously
        // rather than restarting in each span.
        int hProgress = 0;
        for (mainCount = 0; mainCount < mainLineCount; mainCount++) {
            if (mainCount <= viewWidth) {
                for (int j = 0; j <= subCount; j++) {
                    int subH = mainCount * centimeterWidth + j * subCellWidth;
                    // Tick 0 is full length and labelled; every 10th tick is full length with a
                    // label shifted 10 px left and 30 px down. Every 5th is three-quarter length
                    // and the rest half length.
                    if (hProgress == 0) {
                        canvas.drawLine(paddingLeft + subH + rulerHorProgress, paddingTop, paddingLeft + subH
                                        + rulerHorProgress, paddingTop + mainLineLengthTh,
                                paint);
                        canvas.drawText(hProgress + "", paddingLeft + subH + rulerVerProgress,
                                paddingTop + mainLineLengthTh + NumberPosition, paint);
                    } else if (hProgress % 5 == 0) {
                        // mico Line
                        if (hProgress % 10 == 0) {
                            // bigger mico line show number
                            canvas.drawLine(paddingLeft + subH + rulerHorProgress, paddingTop,
                                    paddingLeft + subH + rulerHorProgress, paddingTop
                                            + mainLineLengthTh, paint);
                            canvas.drawText(hProgress + "", paddingLeft + subH + rulerHorProgress - 10,
                                    paddingTop + mainLineLengthTh + 30,
                                    paint);
                        } else {
                            // bigger mico line
                            canvas.drawLine(paddingLeft + subH + rulerHorProgress, paddingTop,
                                    paddingLeft + subH + rulerHorProgress, paddingTop
                                            + notchLineLengthTh,
                                    paint);
                        }
                    } else {
                        canvas.drawLine(paddingLeft + subH + rulerHorProgress, paddingTop,
                                paddingLeft + subH + rulerHorProgress, paddingTop
                                        + micoLineLengthTh,
                                paint);
                    }
                    hProgress++;
                }
            }
        }
    }

    private void drawCmMeasurements(Canvas canvas) {
        Paint paint = getPaintForMeasurementData();

        int paddingLeft = rulerMainView.getLeft();
        int paddingTop = rulerMainView.getTop();
        int viewWidth = getWidth();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int centimeterWidth = metrics.densityDpi;
        int mainLineLengthTh = Util.dpToPxInt(10);
        int NumberPosition = mainLineLengthTh + Util.dpToPxInt(3);
        // Start draw position
        int rulerHorProgress = Util.rulerMeasurementLeftMargin();
        int rulerVerProgress = rulerHorProgress - Util.dpToPxInt(3);

        int mainCount;
        int subCount = 24;
        float mainLineCount = viewWidth / centimeterWidth;
        if (viewWidth > mainLineCount * centimeterWidth) {
            mainLineCount++;
        }
        // Spacing is densityDpi divided by 25.4, truncated, e.g. 320/25.4 = 12.59 becomes 12 px.
        int subCellWidth = (int) (centimeterWidth / (subCount + 1 + 0.4));

        int hProgress = 0;
        int vProgress = 0;
        for (mainCount = 0; mainCount < mainLineCount; mainCount++) {
            if (mainCount <= viewWidth) {
                // The fractional bound lets j run from 0 to 25, so each span draws 26 positions
                // while hProgress keeps counting across spans.
                for (int j = 0; j < subCount + 1 + 0.4; j++) {
                    int subH = subCellWidth * j + (int) (mainCount * centimeterWidth);
                    // Only tick 0 and every 10th tick draw anything: a full line labelled with
                    // vProgress.
                    if (hProgress == 0) {
                        // bigger mico line show number
                        canvas.drawLine(paddingLeft + subH + rulerHorProgress, paddingTop, paddingLeft + subH
                                        + rulerHorProgress,
                                paddingTop + mainLineLengthTh, paint);
                        canvas.drawText(vProgress + "", paddingLeft + subH + rulerVerProgress,
                                paddingTop + mainLineLengthTh + NumberPosition, paint);
                    } else {
                        if (hProgress % 10 == 0) {
                            // bigger mico line show number
                            canvas.drawLine(paddingLeft + subH + rulerHorProgress, paddingTop, paddingLeft + subH
                                            + rulerHorProgress,
                                    paddingTop + mainLineLengthTh, paint);
                            canvas.drawText(vProgress + "", paddingLeft + subH + rulerVerProgress,
                                    paddingTop + mainLineLengthTh + NumberPosition, paint);

                        }
                    }
                    hProgress++;
                    // vProgress is the number of completed tens, so tick 10 is labelled 1 and tick
                    // 20 is labelled 2.
                    if (hProgress % 10 == 0) {
                        vProgress++;
                    }
                }
            }
        }
    }

    private Paint getPaintForMeasurementData() {
        // A new Paint on each call: black, 1 dp stroke, 10 dp text.
        Paint paint = new Paint();
        paint.setStrokeWidth(Util.dpToPxInt(1));
        paint.setColor(Color.BLACK);
        paint.setTextSize(Util.dpToPxInt(10));
        return paint;
    }

    private void drawIncheMeasurements(Canvas canvas) {
        Paint paint = getPaintForMeasurementData();
        int paddingLeft = rulerMainView.getLeft();
        int paddingTop = rulerMainView.getTop();
        int viewWidth = getWidth();
        int incheWidth = context.getResources().getDisplayMetrics().densityDpi;
        int fullLineLength = Util.dpToPxInt(10);
        int NumberPosition = fullLineLength + Util.dpToPxInt(3);
        int halfLineLength = fullLineLength / 2;

        //   Start draw position
        int rulerHorProgress = Util.rulerMeasurementLeftMargin();
        int rulerVerProgress = rulerHorProgress - Util.dpToPxInt(3);

        int markCount;
        int alignCount = 16;
        // Span count rounded up as in the millimetre layout; each span is densityDpi pixels.
        float markLine = viewWidth / incheWidth;
        if (viewWidth > markLine * incheWidth) {
            markLine++;
        }
        // incheWidth / 17 is integer division before widening to float, e.g. 320 / 17 gives 18.0.
        float nRuleWidth = incheWidth / (alignCount + 1);
        int iCount = (int) markLine;
        // Marks run over 17 positions per span; every 17th is a full labelled line.
        for (markCount = 0; markCount < iCount * (alignCount + 1); markCount++) {
            if (markCount <= viewWidth) {
                if (markCount == 0 || markCount % (alignCount + 1) == 0) {
                    // bigger mico line show number
                    int subH = (int) (markCount * nRuleWidth);
                    canvas.drawLine(paddingLeft + subH + rulerHorProgress, paddingTop, paddingLeft + subH
                                    + rulerHorProgress,
                            paddingTop + fullLineLength, paint);
                    // Label is the span index, e.g. mark 34 shows 2.
                    canvas.drawText(markCount / (alignCount + 1) + "", paddingLeft + subH
                                    + rulerVerProgress,
                            paddingTop + fullLineLength + NumberPosition, paint);
                } else if (markCount % 2 == 0) {
                    canvas.drawLine(paddingLeft + (int) (markCount * nRuleWidth) + rulerHorProgress, paddingTop,
                            paddingLeft + (int) (markCount * nRuleWidth) + rulerHorProgress,
                            paddingTop + halfLineLength, paint);
                } else {
                    canvas.drawLine(paddingLeft + (int) (markCount * nRuleWidth) + rulerHorProgress, paddingTop,
                            paddingLeft + (int) (markCount * nRuleWidth) + rulerHorProgress,
                            paddingTop + 3 * fullLineLength / 4, paint);
                }
            }
        }
    }

    private View.OnTouchListener rotateListener() {
        return new View.OnTouchListener() {
            // Gesture state kept between ACTION_DOWN and ACTION_MOVE of one rotate drag.
            int centreY;
            int centreX;
            int basex;
            int basey;
            float initialAngle;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        RulerView.this.bringToFront();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) RulerView.this.getLayoutParams();
                        FrameLayout root = (FrameLayout) getParent();
                        int loc[] = new int[2];
                        root.getLocationOnScreen(loc);
                        // Converts the raw screen touch into the parent's coordinates so it
                        // matches the layout margins.
                        int rawx = ((int) event.getRawX()) - loc[0];
                        int rawy = ((int) event.getRawY()) - loc[1];
                        initialAngle = RulerView.this.getRotation();
                        // The centre comes from the margins plus half the size, so it assumes the
                        // margins hold the view's position.
                        centreX = layoutParams.leftMargin + RulerView.this.getWidth() / 2;
                        centreY = layoutParams.topMargin + RulerView.this.getHeight() / 2;
                        basex = rawx - centreX;
                        // Y is flipped so that up is positive, as atan2 expects for
                        // counter-clockwise angles.
                        basey = centreY - rawy;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rotationAngle = getRotationAngle(event, initialAngle, centreX, centreY, basex, basey);
                        rotateAndUpdateView(rotationAngle);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    // Other actions, such as cancel, are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        };
    }

    private void rotateAndUpdateView(float rotationAngle) {
        // Converts the clockwise view rotation into the value shown, e.g. 270 is shown as 90 and
        // 360 as 0.
        float rotation = 360f - rotationAngle;
        rotation = rotation == 360f ? 0 : rotation;
        degreesTv.setText(String.valueOf(rotation) + String.valueOf(degreeCode));
        // The pivot is the ruler's zero mark, not the view centre, so the ruler turns about its
        // start.
        setPivotX(Util.rulerMeasurementLeftMargin());
        setPivotY(rulerMainView.getTop());
        setRotation(rotationAngle % 360);
        setScaleRotation(rotationAngle);
    }

    private float getRotationAngle(MotionEvent event, float initialAngle, int centreX, int centreY,
            float basex, float basey) {
        //find rotation angle of Ruler object
        FrameLayout root = (FrameLayout) getParent();
        int loc[] = new int[2];
        root.getLocationOnScreen(loc);
        int rawx = ((int) event.getRawX()) - loc[0];
        int rawy = ((int) event.getRawY()) - loc[1];
        int touchx = rawx - centreX;
        int touchy = centreY - rawy;
        double initialAngleDiff = Math.atan2(basey, basex);
        double currentAngleDiff = Math.atan2(touchy, touchx);
        // Start angle minus current angle, truncated to whole degrees and wrapped into [0, 360).
        // Example: base (100,0) at 0°, touch (0,100) at 90° gives -90 and then 270, so the view
        // rotates 270° clockwise, a quarter turn counter-clockwise following the finger.
        int angle = (int) (Math.toDegrees(initialAngleDiff) - Math.toDegrees(currentAngleDiff));
        if (angle < 0) {
            angle += 360;
        }
        // Adds the rotation held at ACTION_DOWN so each new drag continues from the current angle.
        Float rotationAngle = initialAngle + (float)angle;
        rotationAngle %= 360;
        return rotationAngle;
    }

    /**
     * Bounds of the root layout relative to its parent, not in screen coordinates.
     */
    public RectF getRulerViewRect() {
        RectF rulerViewRect = new RectF();
        rulerViewRect.set(rootLayout.getLeft(), rootLayout.getTop(), rootLayout.getRight(), rootLayout.getBottom());
        return rulerViewRect;
    }

    private View.OnTouchListener dragListener() {
        return new View.OnTouchListener() {
            public int basex;
            public int basey;
            // Size captured at ACTION_DOWN; resizing is always measured from this starting width.
            int basew;
            int baseh;
            FrameLayout.LayoutParams layoutParams;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        RulerView.this.invalidate();
                        RulerView.this.bringToFront();
                        // Every action reaches the switch and the listener returns true, so the
                        // whole gesture is consumed.
                        layoutParams = (LayoutParams) RulerView.this.getLayoutParams();
                        basex = (int) event.getRawX();
                        basey = (int) event.getRawY();
                        basew = RulerView.this.getWidth();
                        baseh = RulerView.this.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        resizeRulerView(rawX, rawY, basex, basey, basew, baseh, layoutParams);
                        break;
                }
                return true;
            }
        };
    }

    private void resizeRulerView(int rawX, int rawY, int basex, int basey, int basew, int baseh, LayoutParams layoutParams) {
        int rawy = (rawY - basey);
        int rawx = (rawX - basex);
        // Angle of the drag vector in screen coordinates (y down), mapped into [0, 360).
        float rotationAngle = (float) (Math.toDegrees(Math.atan2(rawy, rawx)));
        if (rotationAngle < 0) {
            rotationAngle += 360;
        }
        // Projects the drag onto the ruler's axis: length times cos(drag angle minus view
        // rotation). E.g. rotation 90 with a 50 px drag down gives cos(0) = 1, so +50; the same
        // drag to the right gives cos(-90) = 0, so no change.
        int newwidth = (int) ((Math.sqrt((rawx * rawx) + (rawy * rawy))) *
                Math.cos(Math.toRadians(rotationAngle - getRotation()))) + basew;
        //Minimum resize limit to avoid overlapping of controls
        if (newwidth > miniRulerHeight) {
            layoutParams.width = newwidth;
            setLayoutParams(layoutParams);
            requestLayout();
        }
    }

    private View.OnTouchListener moveListener() {
        return new View.OnTouchListener() {
            public int basex;
            public int basey;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every action, not only ACTION_DOWN.
                RulerView.this.bringToFront();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        RulerView.this.bringToFront();
                        FrameLayout.LayoutParams layoutParams = (LayoutParams) RulerView.this.getLayoutParams();
                        // Offset between the raw touch and the current margins, so that moveScale
                        // keeps the same grab point under the finger.
                        basex = (int) (event.getRawX() - layoutParams.leftMargin);
                        basey = (int) (event.getRawY() - layoutParams.topMargin);

                        Timber.d("onTouch: ruler top " + layoutParams.topMargin + " event y " + event.getRawY()
                                + " difference "
                                + Math.abs(layoutParams.topMargin - event.getRawY()));
                        // A press within SCALE_OFFSET dp of the ruler's top margin, measured
                        // vertically in the parent's coordinates, is not treated as a move. It is
                        // forwarded to the parent canvas instead, for the whole gesture.
                        int[] parentLoc = new int[2];
                        ((View) RulerView.this.getParent()).getLocationOnScreen(parentLoc);
                        isCancelMove = Math.abs(layoutParams.topMargin - (event.getRawY() - parentLoc[1])) < Util.dpToPxInt(SCALE_OFFSET) ? true :
                                false;
                        // The press is forwarded only when a parent view was set; otherwise it is
                        // consumed with no effect.
                        if (isCancelMove && parentView != null) {
                            ((TextureCanvasView) parentView).geoToolOnTouchEvent(event, RulerView.this);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveScale(event, basex, basey, isCancelMove);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isCancelMove && parentView != null) {
                            ((TextureCanvasView) parentView).geoToolOnTouchEvent(event, RulerView.this);
                        }
                        // Cleared after the gesture ends so that the next press starts fresh.
                        isCancelMove = false;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        };
    }

    private void moveScale(MotionEvent event, int basex, int basey, boolean isCancelMove) {
        // The flag is passed in, so it always matches the field set on ACTION_DOWN of the same
        // gesture.
        if (isCancelMove && parentView != null) {
            ((TextureCanvasView) parentView).geoToolOnTouchEvent(event, this);
        } else {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            // Raw touch minus the grab offset gives the new top-left margins.
            params.leftMargin = rawX - basex;
            params.topMargin = rawY - basey;
            params.rightMargin = rightMargin;
            params.bottomMargin = bottomMargin;
            setLayoutParams(params);
        }

    }

    public View.OnClickListener removeViewClickListener() {
        return (view) -> {
            // Detaches this view from whatever ViewGroup holds it; the ruler stays usable only if
            // it is added again.
            ViewGroup viewGroup = ((ViewGroup) getParent());
            viewGroup.removeView(RulerView.this);
        };
    }

    public View.OnTouchListener drawListener() {
        // Every root-layout touch is consumed; it is passed to the canvas only when a parent view
        // was set.
        return (view, motionEvent) -> {
            if (parentView != null) {
                ((TextureCanvasView) parentView).geoToolOnTouchEvent(motionEvent, this);
            }
            return true;
        };
    }

    private AdapterView.OnItemSelectedListener unitsItemSelectListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Reads the spinner's current item rather than pos; a label that matches none of
                // the three leaves the image unchanged.
                String selectedUnit = unitsSp.getSelectedItem().toString();
                if (selectedUnit.equalsIgnoreCase(context.getString(R.string.cm))) {
                    rulerIv.setImageResource(R.drawable.ruler_cm);
                } else if (selectedUnit.equalsIgnoreCase(context.getString(R.string.mm))) {
                    rulerIv.setImageResource(R.drawable.ruler_mm);
                } else if (selectedUnit.equalsIgnoreCase(context.getString(R.string.inch))) {
                    rulerIv.setImageResource(R.drawable.ruler_inch);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    public float getRulerTop() {
        // Top of the ruler body relative to its parent; the same value is used as the rotation
        // pivot Y.
        return rulerMainView.getTop();
    }

    /**
     * Must be a TextureCanvasView, as every forwarding path casts it to one.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }
}
