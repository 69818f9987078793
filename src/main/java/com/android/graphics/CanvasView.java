/*
 * Turns touch input into freehand strokes, geometric shapes and geometry-tool traces on a custom
 * View, and draws them with optional measurement labels. onTouchEvent sends down, move and up
 * events to onActionDown, onActionMove and onActionUp, which share state keyed by pointer id: a
 * point list, a live CustomPath, the last position and a stroke id. On release, the finished path
 * and its sampled points are wrapped in a DrawElement and passed to the registered
 * IElementCreatedListener objects, and the live entries are then removed. onDraw paints the
 * background bitmap, the live paths, the remote paths fed in by drawPathFromBroadcast or
 * drawPathTest, and, during a move, labels built from the shape's bounding box. Setters only store
 * paint settings; createPaint copies them into the shared paint on each touch-down.
 */
package com.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.graphics.utils.CustomPath;
import com.android.graphics.utils.DispUtils;
import com.android.graphics.utils.Util;
import com.android.graphics.widget.CompassView;
import com.android.graphics.widget.ProtractorView;
import com.android.graphics.widget.RulerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * All live and remote paths are drawn with the single shared currentPaint, so when createPaint
 * applies new settings on a touch-down, every path still on screen is drawn with them on the next
 * frame.
 */
public class CanvasView extends View {

    private static String TAG = "CanvasView";

    /**
     * Called from onActionDown with the coordinates of each newly tracked pointer in DRAW and TEXT
     * mode, before that pointer gets a path.
     */
    public interface CustomCanvasListener {
        void onTouchDownListener(float x, float y);
    }

    /**
     * Tool identifiers compared against the drawer field. onActionMove builds a different path for
     * each, onActionUp chooses how the point list is produced, and onDraw chooses the measurement
     * overlay. The two Bezier values are also the only ones for which touch-down leaves isDown
     * unchanged.
     */
    public class Drawer {
        public final static int PEN = 1;
        public final static int LINE = 2;
        public final static int RECTANGLE = 3;
        public final static int CIRCLE = 4;
        public final static int ELLIPSE = 5;
        public final static int TRIANGLE = 6;
        public final static int HEXAGON = 7;
        public final static int QUADRATIC_BEZIER = 8;
        public final static int QUBIC_BEZIER = 9;
        public final static int RECOTEXT = 10;
        public final static int RECOSHAPE = 11;
        public final static int SCALE = 12;
        public final static int PROTRACTOR = 13;
        public final static int RECO_MATH = 14;
    }

    // degree sign used in measurement labels
    private char degreeCode = (char) 0x00B0;
    /**
     * Set by geoToolOnTouchEvent for the current gesture. While it is non-null, onActionMove
     * shapes the path from the tool instead of the drawer. onActionUp samples the path and then
     * sets this back to null.
     */
    private View geoTool = null;

    //set when onActionMove already invalidated the dirty region itself
    private boolean invalidated = false;
    /**
     * Last known position per pointer id. Touch-down seeds it and the PEN case updates it. It is
     * the starting corner of the next dirty rectangle and is removed when the pointer is released.
     */
    private HashMap<Integer, Pair<Float, Float>> motionEventsLastPos = new HashMap<>();

    private FrameLayout geoContainer;

    private IMainContainer mContainer = null;
    /**
     * The canvas from the most recent onDraw call. drawText's width check and the measurement
     * helpers that take no canvas argument draw through this field, so they depend on onDraw
     * having set it first.
     */
    private Canvas canvas = null;

    private Bitmap bitmap = null;
    /**
     * Sampled touch points per pointer id. A pointer has an entry from touch-down until onActionUp
     * turns its stroke into a DrawElement. onActionDown uses an existing entry as the sign that a
     * pointer is already tracked.
     */
    private SparseArray<ArrayList<PointF>> points = new SparseArray<>();
    /**
     * Live path per pointer id. Each move rebuilds or extends it, and onDraw draws it until the
     * pointer is released.
     */
    private SparseArray<CustomPath> paths = new SparseArray<>();

    private Paint currentPaint = null;

    ArrayList<IElementCreatedListener> listeners = new ArrayList<>();

    /**
     * Adds rather than replaces. Registering the same listener twice makes onActionUp notify it
     * twice for each stroke.
     */
    public void setElementCreatedListener(IElementCreatedListener elementCreatedListener) {
        listeners.add(elementCreatedListener);
    }

    public void setContainer(IMainContainer container) {
        this.mContainer = container;
    }

    /**
     * Default paint used only to blit the background bitmap, so the stroke settings of
     * currentPaint do not tint it.
     */
    private final Paint emptyPaint = new Paint();

    /**
     * Multiplied over the canvas at the start of each onDraw; see onDraw for the effect of the
     * transparent default.
     */
    private int baseColor = Color.TRANSPARENT;

    private int historyPointer = 0;
    private Mode mode = Mode.DRAW;
    private int drawer = Drawer.PEN;
    /**
     * True while a stroke is active. onActionMove ignores moves and onActionUp ignores releases
     * while it is false.
     */
    private boolean isDown = false;

    /**
     * Stored settings. They reach currentPaint only when createPaint next runs, which happens on
     * touch-down and in TEXT-mode text drawing.
     */
    private Paint.Style paintStyle = Paint.Style.STROKE;
    private int paintStrokeColor = Color.BLACK;
    private int paintFillColor = Color.BLACK;
    private float paintStrokeWidth = 3F;
    private int opacity = 255;
    private float blur = 0F;

    private Paint.Cap lineCap = Paint.Cap.ROUND;
    private Paint.Join strokeJoin = Paint.Join.ROUND;
    private PathEffect drawPathEffect = null;

    private String text = "";
    private Typeface fontFamily = Typeface.DEFAULT;
    private float fontSize = 32F;
    private Paint.Align textAlign = Paint.Align.RIGHT;
    /**
     * Starts fully transparent, so text stays invisible outside TEXT mode. In TEXT mode drawText
     * replaces it with the shared currentPaint, so text takes the stroke colour, opacity and font
     * settings.
     */
    private Paint textPaint = new Paint();
    private float textX = 0F, textY = 0F;
    /**
     * Anchor of the current shape. onActionMove resets it to the touch-down point of the moving
     * pointer, and onActionUp sets it back to zero.
     */
    private float startX = 0, startY = 0;
    /**
     * Control point for the quadratic curve built in the Bezier branch of onActionMove.
     */
    private float controlX = 0, controlY = 0;

    /**
     * True from the first move until the next down or up. onDraw shows the measurement overlays
     * only while it is set.
     */
    private boolean isDrawing = false;
    private boolean enableDrawMeasurement = true;


    /**
     * Sorted bounding box of the shape being dragged. onActionMove writes it and the measurement
     * helpers read it, so labels describe the last move's shape.
     */
    private float startX_left;
    private float startY_top;
    private float stopX_right;
    private float stopY_bottom;


    /**
     * Minimum per-axis movement before drawLineTo adds a curve. With 0, any finite movement
     * passes.
     */
    int TOUCH_TOLERANCE = (int)0;
    /**
     * Size of drawIds, mX and mY. These arrays are indexed directly by pointer id, so pointer ids
     * must stay below 20.
     */
    private int MAX_TOUCH_POINT = 20;
    private String[] drawIds = new String[MAX_TOUCH_POINT];

    private final RectF dirtyRect = new RectF();
    private CustomCanvasListener touchDownListener = null;
    private IDrawPointsListener drawPointsListener = null;
    /**
     * Remote strokes from drawPathFromBroadcast or drawPathTest, keyed by stroke id. An entry
     * exists from its DOWN until its UP and is drawn with currentPaint.
     */
    private Map<String, CustomPath> customPathMap = new HashMap<>();

    public void setOnTouchDownListener(CustomCanvasListener listener) {
        this.touchDownListener = listener;
    }

    public void setDrawPointsListener(IDrawPointsListener listener) {
        this.drawPointsListener = listener;
    }

    /**
     * DRAW records strokes with ids and listener reports. ERASER records strokes the same way but
     * with no ids or reports. TEXT only reports the touch-down position.
     */
    public enum Mode {
        DRAW, TEXT, ERASER
    }

    /**
     * Every constructor ends in setup, so views built in code and views inflated from XML get the
     * same paint and pointer arrays.
     */
    public CanvasView(Context context) {
        super(context);
        setup();
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Runs from each constructor and from clearAll. It enables a hardware layer, configures the
     * shared paint, makes the text paint transparent and allocates fresh last-position arrays for
     * drawLineTo.
     */
    private void setup() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        createPaint();
        textPaint.setARGB(0, 255, 255, 255);

        mX = new float[MAX_TOUCH_POINT];
        mY = new float[MAX_TOUCH_POINT];
    }

    /**
     * Reuses one Paint instance and overwrites its settings from the fields. Each caller therefore
     * gets the same object back, and a later call changes it for everyone who holds it.
     */
    private Paint createPaint() {
        if (currentPaint == null) {
            currentPaint = new Paint();
        }
        currentPaint.setAntiAlias(true);
        currentPaint.setDither(true);
        currentPaint.setStyle(this.paintStyle);
        currentPaint.setStrokeWidth(this.paintStrokeWidth);
        currentPaint.setStrokeJoin(this.strokeJoin);
        currentPaint.setStrokeCap(this.lineCap);

        // Stroke width 0 is Android's hairline setting, so text drawn with the STROKE style gets
        // thin one-pixel outlines.
        if (mode == Mode.TEXT) {
            currentPaint.setTypeface(this.fontFamily);
            currentPaint.setTextSize(this.fontSize);
            currentPaint.setTextAlign(this.textAlign);
            currentPaint.setStrokeWidth(0);
        }

        currentPaint.setColor(this.paintStrokeColor);

        // The glow uses the blur radius with no offset, in the stroke colour. A blur of 0 removes
        // the shadow.
        currentPaint.setShadowLayer(this.blur, 0F, 0F, this.paintStrokeColor);
        // Alpha is applied after setColor, because setColor replaces the alpha with the colour's
        // own alpha.
        currentPaint.setAlpha(this.opacity);

        currentPaint.setPathEffect(drawPathEffect);
        return currentPaint;
    }

    /**
     * Draws the text from textX, textY downward, breaking it into fixed-length chunks by character
     * count rather than by words. Empty text draws nothing.
     */
    private void drawText(Canvas canvas) {
        if (this.text.length() <= 0) {
            return;
        }

        if (mode == Mode.TEXT) {
            // After this assignment textPaint is the same object as currentPaint, so later
            // createPaint calls also restyle the text.
            textPaint = createPaint();
        }

        // wrap the text into lines that fit the remaining canvas width
        float xx = this.textX, yy = this.textY;
        // Wrapping counts characters, using an average width from the text paint. For example, 10
        // characters measuring 200 px give 20 px each, so 400 px of remaining width holds 20
        // characters per line.
        float measuredCharWidth = textPaint.measureText(this.text) / this.text.length();
        // Width left between textX and the right edge of the canvas. If textX lies past the edge,
        // the width is negative, the floor is negative, and the next clamp sets one character per
        // line.
        float width = this.canvas.getWidth() - xx;
        int lineLength = measuredCharWidth <= 0 ? 1 : (int) Math
                .floor(width / measuredCharWidth);
        lineLength = lineLength < 1 ? 1 : lineLength;
        final int length = this.text.length();

        // Each pass takes the next lineLength characters. For 45 characters at 20 per line, the
        // slices are 0–20, 20–40 and 40–45, giving three lines. Because lineLength is at least 1,
        // the loop always advances.
        for (int i = 0, to = 0; i < length; i = to) {
            to += lineLength;
            String text = to < length ? this.text.substring(i, to) : this.text.substring(i, length);
            // The baseline moves down by one font size before each line, so the first line's
            // baseline sits at textY plus fontSize.
            yy += this.fontSize;
            canvas.drawText(text, xx, yy, textPaint);
        }
    }

    /**
     * Starts tracking each pointer in the event that is not tracked yet. ACTION_POINTER_DOWN lists
     * every pointer still down, so only the newly added one gets a fresh stroke.
     */
    private void onActionDown(MotionEvent event) {
        // Reapplies the stored paint settings, so setter changes made since the last stroke take
        // effect from this touch.
        createPaint();
        Timber.d("touch count: " + event.getPointerCount());
        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointerId = event.getPointerId(i);
            if (points.indexOfKey(pointerId) >= 0) {
                continue;
            }

            float x = event.getX(i);
            float y = event.getY(i);
            motionEventsLastPos.put(pointerId, new Pair<>(x, y));
            // Shared by all pointers; with several new pointers in one event, the last one
            // processed sets it.
            startX = x;
            startY = y;

            ArrayList<PointF> ptList = null;
            // DRAW has no break and falls into the ERASER case. Both modes therefore create the
            // point list and path, and DRAW also sends the touch-down report and assigns a stroke
            // id.
            switch (mode) {
                case DRAW: {
                    if(touchDownListener != null){
                        touchDownListener.onTouchDownListener(x, y);
                    }
                    //initialize motion event for the given pointer
                    mX[pointerId] = x;
                    mY[pointerId] = y;
                    // Fresh stroke id for this pointer. It is sent with each DOWN, MOVE and UP
                    // report and later given to the DrawElement.
                    drawIds[pointerId] = UUID.randomUUID().toString();
                    if(drawPointsListener != null){
                        // The point list is created only in the ERASER case below, so the DOWN
                        // report carries a null point list.
                        IDrawPointsListener.DrawPointInfo drawPointInfo = new IDrawPointsListener.DrawPointInfo(
                                drawIds[pointerId],
                                "DOWN",
                                x,
                                y,
                                points.get(pointerId),
                                currentPaint.getColor(),
                                currentPaint.getAlpha(),
                                currentPaint.getStrokeWidth()
                        );
                        drawPointsListener.onDrawPoint(drawPointInfo);
                    }
                }
                case ERASER: {
                    ptList = new ArrayList<>();
                    ptList.add(new PointF(x, y));
                    // Seeds the list with the touch-down position. onActionMove reads element 0 as
                    // the shape anchor.
                    points.append(pointerId, ptList);

                    paths.append(pointerId, new CustomPath());
                    CustomPath path = paths.get(pointerId);
                    if (path != null) {
                        path.moveTo(x, y);
                    }
                    // Bezier tools leave isDown unchanged, so their moves draw only if a stroke
                    // was already active.
                    if (drawer != Drawer.QUADRATIC_BEZIER && drawer != Drawer.QUBIC_BEZIER) {
                        isDown = true;
                    }
                    break;
                }
                // No path or point list is created, so onActionMove stops at this pointer and
                // onActionUp creates nothing for it.
                case TEXT: {
                    if(touchDownListener != null){
                        touchDownListener.onTouchDownListener(x, y);
                    }
                    break;
                }

            }

        }
    }

    /**
     * Extends or rebuilds the path of each tracked pointer from its latest position. An untracked
     * pointer, or one without a path, ends the whole loop through return, so pointers after it in
     * the same event are skipped.
     */
    private void onActionMove(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointerId = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);

            ArrayList<PointF> ptList;
            ptList = points.get(pointerId);
            if (ptList == null || ptList.size() == 0) {
                return;
            }

            if (mode == Mode.DRAW) {
                // Android batches intermediate samples into one ACTION_MOVE. DRAW mode adds them
                // before the current position, so the point list keeps every sample in order.
                // ERASER keeps only the latest position.
                int historySize = event.getHistorySize();
                for (int p = 0; p < historySize; p++) {
                    // The history is indexed by pointer index, not id, so the id is converted for
                    // this event.
                    float historicalX = event.getHistoricalX(event.findPointerIndex(pointerId), p);
                    float historicalY = event.getHistoricalY(event.findPointerIndex(pointerId), p);
                    ptList.add(new PointF(historicalX, historicalY));
                }
                ptList.add(new PointF(x, y));
            } else {
                ptList.add(new PointF(x, y));
            }

            CustomPath path = paths.get(pointerId);
            if (path == null) {
                return;
            }

            // Element 0 is the touch-down position, so shapes are measured from where the finger
            // landed, not from the previous move.
            startX = ptList.get(0).x;
            startY = ptList.get(0).y;

            switch (this.mode) {
                case DRAW:
                case ERASER:
                    if (drawer != Drawer.QUADRATIC_BEZIER && drawer != Drawer.QUBIC_BEZIER) {
                        if (!isDown) {
                            return;
                        }

                        // A geometry tool replaces the drawer's shape. The break after these
                        // branches leaves the outer switch without running the drawer switch.
                        if (geoTool != null) {

                            if(geoTool instanceof ProtractorView) {

                                // The protractor and ruler branches rebuild the path from scratch
                                // on each move.
                                path.reset();
                                drawArcAroundProtractor(path);

                            } else if(geoTool instanceof  RulerView) {

                                path.reset();
                                drawLineonScale(path, event);

                            } else if(geoTool instanceof CompassView) {

                                // Does not reset the path, so each move can append another arc to
                                // the same path.
                                drawArc(path);
                            }

                            break;
                        }

                        switch (this.drawer) {
                            // Smooths each batched sample into the path and redraws only the area
                            // they span. The box starts as the point from the previous move and
                            // grows to cover every historical sample.
                            case Drawer.PEN: {
                                int historySize = event.getHistorySize();
                                float dirtyRectMinX = motionEventsLastPos.get(pointerId).first;
                                float dirtyRectMinY = motionEventsLastPos.get(pointerId).second;
                                float dirtyRectMaxX = dirtyRectMinX;
                                float dirtyRectMaxY = dirtyRectMinY;
                                for (int p = 0; p < historySize; p++) {
                                    float historicalX = event.getHistoricalX(event.findPointerIndex(pointerId), p);
                                    float historicalY = event.getHistoricalY(event.findPointerIndex(pointerId), p);
                                    drawLineTo(path, historicalX, historicalY, pointerId);
                                    if (dirtyRectMinX > historicalX) {
                                        dirtyRectMinX = historicalX;
                                    } else if (dirtyRectMaxX < historicalX) {
                                        dirtyRectMaxX = historicalX;
                                    }
                                    if (dirtyRectMinY > historicalY) {
                                        dirtyRectMinY = historicalY;
                                    } else if (dirtyRectMaxY < historicalY) {
                                        dirtyRectMaxY = historicalY;
                                    }
                                }
                                drawLineTo(path, x, y, pointerId);
                                // Pads the box by twice the stroke width and rounds outward. With
                                // stroke width 3 and samples between x 100.4 and 140.2, the
                                // redrawn span runs from 94 to 147.
                                float leftTopX = (float) Math.floor(dirtyRectMinX - this.paintStrokeWidth * 2);
                                float leftTopY = (float) Math.floor(dirtyRectMinY - this.paintStrokeWidth * 2);
                                float rightBottomX = (float) Math.ceil(dirtyRectMaxX + this.paintStrokeWidth * 2);
                                float rightBottomY = (float) Math.ceil(dirtyRectMaxY + this.paintStrokeWidth * 2);
                                // Only this rectangle is redrawn. Setting invalidated stops
                                // onTouchEvent from also invalidating the whole view.
                                invalidate((int) leftTopX, (int) leftTopY, (int) rightBottomX, (int) rightBottomY);
                                motionEventsLastPos.put(pointerId, new Pair<>(x, y));//update motionEvents for this id

                                invalidated = true;
                                break;
                            }
                            case Drawer.LINE: {
                                path.reset();
                                // The sorted box is kept only for the length label. The path
                                // itself runs from the anchor to the finger, so it can point in
                                // any direction.
                                startX_left = Math.min(this.startX, x);
                                startY_top = Math.min(this.startY, y);
                                stopX_right = Math.max(this.startX, x);
                                stopY_bottom = Math.max(this.startY, y);
                                path.moveTo(startX, startY);
                                path.lineTo(x, y);
                                break;
                            }
                            case Drawer.RECTANGLE: {
                                path.reset();
                                float left = Math.min(this.startX, x);
                                float right = Math.max(this.startX, x);
                                float top = Math.min(this.startY, y);
                                float bottom = Math.max(this.startY, y);
                                this.startX_left = left;
                                this.startY_top = top;
                                this.stopX_right = right;
                                this.stopY_bottom = bottom;
                                path.addRect(left, top, right, bottom, Path.Direction.CCW);
                                break;
                            }
                            // Radius is the straight distance from the anchor to the finger. From
                            // (100,100) to (130,140), xz = 30, yz = 40 and the radius is 50.
                            case Drawer.CIRCLE: {
                                float xz = Math.abs(this.startX - x);
                                float yz = Math.abs(this.startY - y);
                                double radius = Math.sqrt(Math.pow(xz, 2) + Math.pow(yz, 2));
                                path.reset();
                                path.addCircle(this.startX, this.startY, (float)radius, Path.Direction.CCW);
                                break;
                            }
                            case Drawer.ELLIPSE: {
                                // The oval uses the anchor and the finger as opposite corners. The
                                // sorted copy in the fields only feeds the radius labels.
                                RectF oval = new RectF(startX, startY, x, y);
                                path.reset();
                                startX_left = Math.min(this.startX, x);
                                startY_top = Math.min(this.startY, y);
                                stopX_right = Math.max(this.startX, x);
                                stopY_bottom = Math.max(this.startY, y);
                                path.addOval(oval, Path.Direction.CCW);
                                break;
                            }
                            // Isosceles triangle with its apex at the top centre of the dragged
                            // box. For a box from (0,0) to (100,80), the apex is (50,0) and the
                            // base corners are (0,80) and (100,80).
                            case Drawer.TRIANGLE: {
                                path.reset();
                                startX_left = Math.min(this.startX, x);
                                startY_top = Math.min(this.startY, y);
                                stopX_right = Math.max(this.startX, x);
                                stopY_bottom = Math.max(this.startY, y);
                                float top_point = startX_left + (stopX_right - startX_left) / 2;
                                float left_point = startX_left;
                                float right_point = stopX_right;
                                float bottom_point = stopY_bottom;
                                path.moveTo(top_point, this.startY_top);
                                path.lineTo(left_point, bottom_point);
                                path.lineTo(right_point, bottom_point);
                                path.lineTo(top_point, this.startY_top);
                                break;
                            }
                            case Drawer.HEXAGON: {
                                path.reset();
                                this.startX_left = Math.min(this.startX, x);
                                this.startY_top = Math.min(this.startY, y);
                                this.stopX_right = Math.max(this.startX, x);
                                this.stopY_bottom = Math.max(this.startY, y);
                                // The side vertices sit a quarter and three quarters of the way
                                // down the box. For a box from (0,0) to (100,80), the buffer is 20
                                // and the vertices are (50,0), (0,20), (0,60), (50,80), (100,60)
                                // and (100,20).
                                float point1_2_point3_buffer = (stopY_bottom - startY_top) / 4;
                                float top_left_point_x = startX_left;
                                float top_left_point_y = startY_top + point1_2_point3_buffer;
                                float top_right_point_x = stopX_right;
                                float top_right_point_y = startY_top + point1_2_point3_buffer;

                                float bottom_left_point_x = startX_left;
                                float bottom_left_point_y = startY_top + (point1_2_point3_buffer * 3);
                                float bottom_right_point_x = stopX_right;
                                float bottom_right_point_y = startY_top + (point1_2_point3_buffer * 3);
                                float top_point_x = startX_left + (stopX_right - startX_left) / 2;
                                float top_point_y = startY_top;
                                float bottom_point_x = top_point_x;
                                float bottom_point_y = stopY_bottom;

                                path.moveTo(top_point_x, top_point_y);
                                path.lineTo(top_left_point_x, top_left_point_y);
                                path.lineTo(bottom_left_point_x, bottom_left_point_y);
                                path.lineTo(bottom_point_x, bottom_point_y);
                                path.lineTo(bottom_right_point_x, bottom_right_point_y);
                                path.lineTo(top_right_point_x, top_right_point_y);
                                path.lineTo(top_point_x, top_point_y);
                                break;
                            }
                            // These tools append a straight segment to the path started at
                            // touch-down, building a polyline of the raw positions.
                            case Drawer.RECOTEXT:
                            case Drawer.RECOSHAPE:
                            case Drawer.RECO_MATH:
                                path.lineTo(x, y);
                                break;
                        }
                        break;
                    }

                    // Bezier branch, used for both Bezier drawer values. It rebuilds the path as
                    // one quadratic curve from the touch-down point, bent toward controlX,
                    // controlY, and ending at the finger.
                    if (!isDown) {
                        return;
                    }
                    path.reset();
                    path.moveTo(startX, startY);
                    path.quadTo(controlX, controlY, x, y);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finishes the active stroke with the given event as if it were a release, which creates its
     * DrawElement. It does nothing unless isDown is set.
     */
    public void resetLastDrawAction(MotionEvent event){
        onActionUp(event);
    }

    /**
     * Converts each released pointer's path into a DrawElement with a point list chosen by the
     * tool, notifies the listeners, and then discards the live path and points.
     */
    private void onActionUp(MotionEvent event) {
        if (!isDown) {
            return;
        }


        for (int i = 0; i < event.getPointerCount(); i++) {
            // For ACTION_POINTER_UP, only the lifted pointer is finished. For ACTION_UP and
            // ACTION_CANCEL, each pointer in the event is finished.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i != event.getActionIndex()) {
                continue;
            }
            int pointerId = event.getPointerId(i);
            CustomPath path = paths.get(pointerId);
            float x = event.getX(i);
            float y = event.getY(i);
            motionEventsLastPos.remove(pointerId);

            ArrayList<PointF> ptList = new ArrayList<>();
            if (geoTool != null) {
                // A geometry-tool trace is resampled into evenly spaced points. Clearing geoTool
                // here means the next gesture uses the drawer again unless geoToolOnTouchEvent is
                // called.
                calcPointsFromPath(path, ptList, false);
                geoTool = null;
            } else {
                switch (this.drawer) {
                    case Drawer.PEN:
                        // The pen keeps every raw sample collected during the moves, including the
                        // batched history.
                        ptList = points.get(pointerId);
                        if(drawPointsListener != null){
                            IDrawPointsListener.DrawPointInfo drawPointInfo = new IDrawPointsListener.DrawPointInfo(
                                    drawIds[pointerId],
                                    "UP",
                                    x,
                                    y,
                                    points.get(pointerId),
                                    currentPaint.getColor(),
                                    currentPaint.getAlpha(),
                                    currentPaint.getStrokeWidth()
                            );
                            drawPointsListener.onDrawPoint(drawPointInfo);
                        }
                        break;
                    case Drawer.LINE:
                        // A line keeps 150 samples spread along its length instead of its two
                        // endpoints.
                        calcPointsFromPath(path, ptList, false);
                        break;
                    case Drawer.RECTANGLE:
                    case Drawer.CIRCLE:
                    case Drawer.ELLIPSE:
                    case Drawer.TRIANGLE:
                    case Drawer.HEXAGON:
                        // Closed shapes are sampled with forceClose set, and the first point is
                        // repeated at the end so the point list forms a closed ring.
                        path.close();
                        calcPointsFromPath(path, ptList, true);
                        if (ptList.size() > 0) {
                            ptList.add(new PointF(ptList.get(0).x, ptList.get(0).y));
                        }
                        break;
                    case Drawer.RECOTEXT:
                    case Drawer.RECOSHAPE:
                    case Drawer.RECO_MATH:
                        ptList = points.get(pointerId);
                        break;
                }
            }
            // A pointer with no live path creates no element and notifies nobody.
            if (path != null && ptList != null && currentPaint != null) {
                DrawElement drawElement = new DrawElement(getContext());
                drawElement.setIdentity(drawIds[pointerId]);
                // The id is cleared once handed to the element, so a stale id cannot be reused by
                // a later stroke on the same pointer slot.
                drawIds[pointerId] = "";
                drawElement.setStroke(path, currentPaint, ptList);
                drawElement.setDrawer(drawer);


                // The live path is emptied and the view redrawn. From here on the stroke exists
                // only in the DrawElement given to the listeners.
                path.reset();
                invalidate();

                for (IElementCreatedListener listener : listeners) {
                    listener.onElementCreated(drawElement);
                }
                paths.remove(pointerId);
                points.remove(pointerId);
            }

            startX = 0;
            startY = 0;
            // A lifted finger leaves the other strokes running.
            isDown = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        }
    }

    /**
     * Samples up to 150 points at equal arc-length steps along the path, appending to ptList.
     * forceClose makes PathMeasure include the closing segment of each contour.
     */
    public static void calcPointsFromPath(CustomPath path, ArrayList<PointF> ptList, boolean forceClose) {
        PathMeasure pm = new PathMeasure(path, forceClose);
        float distance = 0;
        float length = pm.getLength();
        float speed = length / (150);
        int counter = 0;
        float[] aCoordinates = new float[2];

        // For a length of 300, the step is 2 and the distances 0, 2, … 298 give 150 points, with
        // the counter stopping before 300. For a length of 0, the step is 0, so all 150 samples
        // repeat the same position.
        while ((distance <= length) && (counter < 150)) {
            pm.getPosTan(distance, aCoordinates, null);
            ptList.add(new PointF(aCoordinates[0], aCoordinates[1]));
            counter++;
            distance = distance + speed;
        }
    }


    /**
     * Last point passed to drawLineTo for each pointer id, sized MAX_TOUCH_POINT by setup.
     */
    private float[] mX, mY;
    /**
     * Adds a smoothing segment from the previous point toward the new one, and in DRAW mode
     * reports each call as a MOVE. This includes calls for batched historical samples.
     */
    private void drawLineTo(Path path, float x, float y, int pointerId) {
        float dx = Math.abs(x - mX[pointerId]);
        float dy = Math.abs(y - mY[pointerId]);

        //only draw new path if the distance from last touch event was large enough
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {//betweens touch events, draw a series of curves
            // The curve ends two thirds of the way to the new point, using the previous point as a
            // control. From mX=(0,0) to (30,60), the curve ends at (20,40). The next point
            // (60,120) then curves through control (30,60) to (50,100). The path trails one third
            // of a step behind the touch.
            path.cubicTo(//cubic Bezier curve
                    mX[pointerId], mY[pointerId],
                    (x + 2 * mX[pointerId]) / 3, (y + 2 * mY[pointerId]) / 3,
                    (2 * x + mX[pointerId]) / 3, (2 * y + mY[pointerId]) / 3
            );
            mX[pointerId] = x;
            mY[pointerId] = y;
        }
        if(drawPointsListener != null){
            Log.e(TAG, "drawLineTo: called");
            IDrawPointsListener.DrawPointInfo drawPointInfo = new IDrawPointsListener.DrawPointInfo(
                    drawIds[pointerId],
                    "MOVE",
                    x,
                    y,
                    points.get(pointerId),
                    currentPaint.getColor(),
                    currentPaint.getAlpha(),
                    currentPaint.getStrokeWidth()
            );
            drawPointsListener.onDrawPoint(drawPointInfo);
        }

    }

    /**
     * Replays a remote stroke: DOWN starts a path under the key, MOVE extends it, and UP adds the
     * last point and drops it from the map. MOVE and UP need an earlier DOWN for the same key,
     * because the map lookup is used directly.
     */
    public void drawPathTest(String key, String state, double x, double y){
        Timber.d("draw path test " + x + "," + y);
        switch (state){
            case "MOVE":
                customPathMap.get(key).lineTo((float)x, (float)y);
                break;
            case "UP":
                customPathMap.get(key).lineTo((float)x, (float)y);
                customPathMap.remove(key);
                break;
            case "DOWN":
                CustomPath path = new CustomPath();
                path.moveTo((float)x, (float)y);
                customPathMap.put(key, path);
                break;
        }
        invalidate();
    }

    /**
     * Replays one remote stroke event from JSON fields uuid, state, x and y. The coordinates are
     * converted with DispUtils.pxFromDp before use. Events missing uuid or state are ignored
     * without a redraw.
     */
    public void drawPathFromBroadcast(JSONObject jsonObject){
        try{
            CustomPath path;
            if(!jsonObject.has("uuid")){
                return;
            }

            String uuid = jsonObject.getString("uuid");
            if(!jsonObject.has("state")){
                return;
            }

            String state = jsonObject.getString("state");
            // x and y are read as strings and parsed. A missing key raises JSONException and an
            // unparseable number raises NumberFormatException. Both are caught and logged, and
            // nothing is drawn.
            float x1 = DispUtils.pxFromDp(Float.valueOf(jsonObject.getString("x")));
            float y1 = DispUtils.pxFromDp(Float.valueOf(jsonObject.getString("y")));
            switch (state){
                case "MOVE":
                    path = customPathMap.get(uuid);
                    if (path != null) {
                        path.lineTo(x1, y1);
                    }
                    break;

                case "UP":
                    path = customPathMap.get(uuid);
                    if (path != null) {
                        path.lineTo(x1, y1);
                        // The path is emptied before removal, so the remote stroke disappears from
                        // this view when it ends.
                        path.reset();
                    }
                    customPathMap.remove(uuid);
                    break;

                case "DOWN":
                    path = new CustomPath();
                    path.moveTo(x1, y1);
                    customPathMap.put(uuid, path);
                    break;
            }
            invalidate();

        }catch (JSONException | NumberFormatException e){
            Timber.d("drawPathFromBroadcast caught json ex:" + e.getMessage());
        }
    }

    /**
     * Paints layers from back to front: base colour, background bitmap, live strokes, remote
     * strokes, measurement labels, then text. It also stores the canvas for helpers that draw
     * through the field.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        canvas.save();

        // MULTIPLY scales every pixel, alpha included, by the base colour. With the default
        // transparent colour, this leaves the canvas fully transparent before the layers are
        // drawn.
        canvas.drawColor(this.baseColor, PorterDuff.Mode.MULTIPLY);

        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0, 0, this.emptyPaint);
        }

        for (int i = 0; i < paths.size(); i++) {
            CustomPath path = paths.valueAt(i);
            if (path == null || currentPaint == null) {
                continue;
            }
            // A stored rotation is applied to the path's own points around its pivot. It comes
            // from the geometry-tool helpers.
            if(path.getRotation() != 0){

                Matrix transform = new Matrix();
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                transform.postRotate(
                        path.getRotation(),
                        path.getPivotX(),
                        path.getPivotY()
                );
                path.transform(transform);
                // The stored rotation is cleared so it is applied to the points only once.
                path.setRotation(0);

                canvas.drawPath(path, currentPaint);
            }else{

                canvas.drawPath(path, currentPaint);
            }
        }
        for(Map.Entry<String, CustomPath> entry: customPathMap.entrySet()){
            String k = entry.getKey();
            CustomPath v = entry.getValue();
            // Remote strokes use the local currentPaint, so they show the local colour and width
            // rather than any sent with the stroke.
            canvas.drawPath(v, currentPaint);
        }

        // Labels show only while a finger is moving, so they vanish on release. The box they
        // describe is the one set by the last move.
        if (isDrawing && enableDrawMeasurement) {
            switch (this.drawer) {

                case Drawer.TRIANGLE:
                    drawTriangle();
                    break;


                case Drawer.HEXAGON:
                    drawHexagonDetails();
                    break;

                case Drawer.LINE:
                    drawLineMeasurementDetails(canvas);
                    break;

                case Drawer.ELLIPSE:
                    Paint mediumAngularRed1 = new Paint();
                    mediumAngularRed1.setColor(Color.RED);
                    mediumAngularRed1.setTextSize(30);
                    drawRadius(mediumAngularRed1);
                    break;

                case Drawer.RECTANGLE:
                    drawRectangleMeasurementDetails(canvas);
                    break;
                default:
                    break;
            }
        }
        // Text is drawn last, so it sits above the strokes and labels.
        drawText(canvas);
        canvas.restore();
    }

    /**
     * Routes an event from an overlaid geometry tool through the normal touch path, with that tool
     * shaping the stroke. onActionUp clears the tool when the stroke ends.
     */
    public void geoToolOnTouchEvent(MotionEvent event, View geoTool){
        this.geoTool = geoTool;
        onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event so a partial invalidate from the PEN case is not followed by a
        // full one.
        invalidated = false;//initialize to default invalidate(not updated yet) value
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each event type sets isDrawing before its handler runs, so measurement labels
                // appear only between a move and the next down or up.
                isDrawing = false;
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                isDrawing = true;
                onActionMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                isDrawing = false;
                onActionUp(event);
                break;
            default:
                break;
        }

        if (!invalidated) {
            invalidate();
        }

        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    public void setEnableDrawMeasurement(boolean enableDrawMeasurement) {
        this.enableDrawMeasurement = enableDrawMeasurement;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public int getDrawer() {
        return drawer;
    }

    /**
     * onActionMove and onActionUp read this field, so changing it during a gesture changes how the
     * current stroke is finished.
     */
    public void setDrawer(int drawer) {
        this.drawer = drawer;
    }

    public boolean canUndo() {
        return historyPointer > 1;
    }

    public boolean canRedo() {
        return false;
    }

    public boolean undo() {
        if (canUndo()) {
            historyPointer--;
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    public boolean redo() {
        if (canRedo()) {
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    public void clearAll() {
        // Drops live and remote paths, points, bitmap and text, then re-runs setup, which
        // re-applies the paint settings and allocates fresh per-pointer position arrays.
        paths.clear();
        points.clear();
        customPathMap.clear();
        motionEventsLastPos.clear();
        this.bitmap = null;
        this.text = "";
        setup();
        invalidate();
    }

    /**
     * Clears only the text and redraws. Paths, remote strokes and the bitmap stay.
     */
    public void clear() {
        Path path1 = new Path();
        path1.moveTo(0, 0);
        path1.addRect(0, 0, 1000, 1000, Path.Direction.CCW);
        path1.close();
        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setStyle(Paint.Style.STROKE);
        this.text = "";
        this.invalidate();

    }

    public int getBaseColor() {
        return this.baseColor;
    }

    public void setBaseColor(int color) {
        this.baseColor = color;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Does not invalidate, so new text appears at the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void addText(String text, float x, float y) {
        if (text.isEmpty()) {
            return;
        }


    }

    // ************** paint ************** //

    public Paint.Style getPaintStyle() {
        return this.paintStyle;
    }

    public void setPaintStyle(Paint.Style paintStyle) {
        this.paintStyle = paintStyle;
    }

    public int getPaintStrokeColor() {
        return this.paintStrokeColor;
    }

    public void setPaintStrokeColor(int paintStrokeColor) {
        this.paintStrokeColor = paintStrokeColor;
    }

    public int getPaintFillColor() {
        return this.paintFillColor;
    }

    public void setPaintFillColor(int paintFillColor) {
        this.paintFillColor = paintFillColor;
    }

    public float getPaintStrokeWidth() {
        return this.paintStrokeWidth;
    }

    /**
     * Negative widths fall back to 3 rather than clamping to 0. For example, -2 gives 3, while 0
     * is kept.
     */
    public void setPaintStrokeWidth(float paintStrokeWidth) {
        if (paintStrokeWidth >= 0) {
            this.paintStrokeWidth = paintStrokeWidth;
        } else {
            this.paintStrokeWidth = 3F;
        }
    }

    public int getOpacity() {
        return this.opacity;
    }

    /**
     * Values outside 0–255 reset to fully opaque rather than clamping. Both 300 and -5 give 255.
     */
    public void setOpacity(int opacity) {
        if (opacity >= 0 && opacity <= 255) {
            this.opacity = opacity;
        } else {
            this.opacity = 255;
        }
    }

    public float getBlur() {
        return this.blur;
    }

    /**
     * Negative radii become 0, which removes the shadow.
     */
    public void setBlur(float blur) {
        if (blur >= 0F) {
            this.blur = blur;
        } else {
            this.blur = 0F;
        }
    }

    public Paint.Cap getLineCap() {
        return this.lineCap;
    }

    public void setLineCap(Paint.Cap lineCap) {
        this.lineCap = lineCap;
    }

    public Paint.Join getStrokeJoin() {
        return this.strokeJoin;
    }

    public void setStrokeJoin(Paint.Join strokeJoin) {
        this.strokeJoin = strokeJoin;
    }

    public PathEffect getDrawPathEffect() {
        return this.drawPathEffect;
    }

    public void setDrawPathEffect(PathEffect drawPathEffect) {
        this.drawPathEffect = drawPathEffect;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    /**
     * Negative sizes fall back to 32. A size of 0 is kept.
     */
    public void setFontSize(float fontSize) {
        if (fontSize >= 0F) {
            this.fontSize = fontSize;
        } else {
            this.fontSize = 32F;
        }
    }

    public Typeface getFontFamily() {
        return this.fontFamily;
    }

    public void setFontFamily(Typeface fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Turning the drawing cache off and on discards any old cache, so getDrawingCache renders the
     * view's current content.
     */
    public Bitmap getBitmap() {
        this.setDrawingCacheEnabled(false);
        this.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(this.getDrawingCache());
    }

    /**
     * Rebuilds the drawing cache like getBitmap, then resamples it with filtering to the requested
     * size.
     */
    public Bitmap getScaleBitmap(int width, int height) {
        this.setDrawingCacheEnabled(false);
        this.setDrawingCacheEnabled(true);
        return Bitmap.createScaledBitmap(this.getDrawingCache(), width, height, true);
    }

    public void drawBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * BitmapFactory returns null for undecodable bytes, and a null bitmap removes the background
     * image in onDraw.
     */
    public void drawBitmap(byte[] byteArray) {
        this.drawBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
    }

    /**
     * The stream only collects what compress writes, so the result holds the encoded bytes in the
     * chosen format.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, outputStream);
        return outputStream.toByteArray();
    }

    public byte[] getBitmapAsByteArray(Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        this.getBitmap().compress(compressFormat, quality, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect on the output.
     */
    public byte[] getBitmapAsByteArray() {
        return getBitmapAsByteArray(Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Labels the line with its length in centimetres at the midpoint of its box. The box corners
     * are truncated to whole pixels, and the hypotenuse is divided by Util.getOneCmLenghtPixels().
     * A 300 by 400 box gives 500 px, which is 5.0 cm if that value is 100.
     */
    private void drawLineMeasurementDetails(Canvas canvas) {
        Paint mediumAngularRed = new Paint();
        mediumAngularRed.setColor(Color.RED);
        mediumAngularRed.setTextSize(30);
        float ny = (startY_top + stopY_bottom) / 2;
        float xn = (startX_left + stopX_right) / 2;
        // distances use coordinates truncated to whole pixels
        float distanceX = Math.abs((long) startX_left - (long) stopX_right);
        float distanceY = Math.abs((long) startY_top - (long) stopY_bottom);
        double distance = Math.hypot(distanceY, distanceX);
        double lengthCm = distance / Util.getOneCmLenghtPixels();
        canvas.drawText(roundUp(lengthCm, 2) + " cm", xn - 20, ny, mediumAngularRed);
    }

    /**
     * Labels the four corners with 90 degrees, inset from the box, and adds side lengths through
     * calculateLength.
     */
    private void drawRectangleMeasurementDetails(Canvas canvas) {
        Paint mediumAngularRed = new Paint();
        mediumAngularRed.setColor(Color.RED);
        mediumAngularRed.setTextSize(30);
        calculateLength(mediumAngularRed);
        canvas.drawText("90 " + degreeCode, startX_left + 20, startY_top + 40, mediumAngularRed);
        canvas.drawText("90 " + degreeCode, stopX_right - 50, startY_top + 40, mediumAngularRed);
        canvas.drawText("90 " + degreeCode, startX_left + 20, stopY_bottom - 40, mediumAngularRed);
        canvas.drawText("90 " + degreeCode, stopX_right - 50, stopY_bottom - 20, mediumAngularRed);
    }


    /**
     * Draws the box height in centimetres left of its vertical middle and the width above its
     * horizontal middle. It uses the stored canvas field, so it must run inside onDraw.
     */
    private void calculateLength(Paint mediumAngularRed) {
        float xx = startY_top + (stopY_bottom - startY_top) / 2;
        float xxx = startX_left - 40;
        float yyy = startX_left + (stopX_right - startX_left) / 2;
        float yy = startY_top - 20;
        float distanceX = Math.abs((long) startX_left - (long) stopX_right);
        float distanceY = Math.abs((long) startY_top - (long) stopY_bottom);

        float heightCm = distanceY / Util.getOneCmLenghtPixels();
        double widthCm = distanceX / Util.getOneCmLenghtPixels();
        canvas.drawText(roundUp(heightCm, 2) + " cm", xxx, xx, mediumAngularRed);
        canvas.drawText(roundUp(widthCm, 2) + " cm", yyy, yy, mediumAngularRed);

    }

    /**
     * Draws a horizontal line from the left edge to the centre and a vertical line from the centre
     * to the bottom. It labels them with half the width and half the height in centimetres. A 200
     * by 100 box at 100 px per cm gives 1.0 cm and 0.5 cm.
     */
    private void drawRadius(Paint mediumAngularRed) {
        float xx = startX_left;
        float xn = startX_left + (stopX_right - startX_left) / 2;
        float yn = startY_top + (stopY_bottom - startY_top) / 2;


        float xxx = startX_left + (stopX_right - startX_left) / 2;
        float widthCm;
        float yy = startY_top + (stopY_bottom - startY_top) / 2;
        float yyy = startY_top;
        float yyyy = stopY_bottom;

        float heightCm;
        float radius;
        float distanceX = Math.abs(Math.abs((long) startX_left) - Math.abs((long) stopX_right));
        float distanceY = Math.abs(Math.abs((long) startY_top) - Math.abs((long) stopY_bottom));


        float heightCmfda = distanceY / Util.getOneCmLenghtPixels();
        heightCm = heightCmfda / 2;
        float widthCmfd = distanceX / Util.getOneCmLenghtPixels();
        widthCm = widthCmfd / 2;


        canvas.drawLine(xx, yn, xn, yy, mediumAngularRed);
        canvas.drawLine(xn, yy, xn, yyyy, mediumAngularRed);
        canvas.drawText(roundUp(widthCm, 2) + " cm", (startX_left + (stopX_right - startX_left) / 4), yn, mediumAngularRed);
        canvas.drawText(roundUp(heightCm, 2) + " cm", xxx, this.stopY_bottom, mediumAngularRed);

    }

    /**
     * Labels the triangle with its angles and side lengths. The base angle is rounded to whole
     * degrees and used for both base corners, and the apex gets 180 minus twice that. The slanted
     * side is the hypotenuse of half the base and the height, and the base label is the full box
     * width.
     */
    private void drawTriangle() {
        double leftBottomAngle = Math.round(calculateleftBottomAngle());

        Paint mediumAngularRed = new Paint();
        mediumAngularRed.setColor(Color.RED);
        mediumAngularRed.setTextSize(30);
        float apexAngle_x_point = this.startX_left + (stopX_right - startX_left) / 2;

        float leftAngle_x_point = this.startX_left;

        float rightAngle_x_point = this.stopX_right;

        float top_point = apexAngle_x_point;
        float left_point_center_x_point = this.startX_left + (this.stopX_right - this.startX_left) / 4;
        float left_point_center_y_point = this.startY_top + (this.stopY_bottom - this.startY_top) / 2;

        double side_length = (stopX_right - startX_left) / 2;
        double side_height = stopY_bottom - startY_top;

        double hypotenuse = Math.hypot(side_length, side_height);
        double hypotenuseCm = hypotenuse / Util.getOneCmLenghtPixels();

        float pointDZ = (stopX_right - startX_left) / Util.getOneCmLenghtPixels();
        // For a box 100 wide and 50 high, the base angle is 45, so the apex reads 90.0 and each
        // base corner 45.0.
        canvas.drawText((180 - (leftBottomAngle + leftBottomAngle)) + " " + degreeCode, apexAngle_x_point, this.startY_top, mediumAngularRed);
        //left angle
        canvas.drawText(leftBottomAngle + " " + degreeCode, leftAngle_x_point, this.stopY_bottom, mediumAngularRed);
        //right angle
        canvas.drawText(leftBottomAngle + " " + degreeCode, rightAngle_x_point, this.stopY_bottom, mediumAngularRed);

        // Guide marks drawn 20 px outside the left side and below the base, beside where the side
        // and base labels go.
        canvas.drawLine(apexAngle_x_point - 20, this.startY_top, startX_left - 20, this.stopY_bottom, mediumAngularRed);

        canvas.drawLine(this.startX_left, this.stopY_bottom + 20, this.stopX_right, this.stopY_bottom + 20, mediumAngularRed);

        canvas.drawText(roundUp(hypotenuseCm, 2) + " cm", left_point_center_x_point - 20, left_point_center_y_point, mediumAngularRed);
        canvas.drawText(roundUp(pointDZ, 2) + " cm", top_point, this.stopY_bottom + 20, mediumAngularRed);
    }

    /**
     * Base angle in degrees from the box height and half its width. A 100 by 50 box gives asin(50
     * / 70.71) = 45. A zero-size box divides 0 by 0 and yields NaN.
     */
    private double calculateleftBottomAngle() {
        float oppSide = this.stopY_bottom - this.startY_top;
        float adjSide = (this.stopX_right - this.startX_left) / 2;

        double hypotenuse = Math.sqrt((double) (oppSide * oppSide) + adjSide * adjSide);
        double theta = Math.asin(oppSide / hypotenuse);
        double theta_degree = Math.toDegrees(theta);

        return roundUp(theta_degree, 2);
    }

    /**
     * Labels the hexagon built in onActionMove. θ is the slope of the slanted edges, from a
     * quarter of the height against half the width. A 100 by 80 box gives 20 over 50, so θ is
     * about 21.8 degrees.
     */
    private void drawHexagonDetails() {
        float rightheight = (stopY_bottom - this.startY_top) / 4;

        float pointDX = (stopX_right - this.startX_left) / 2;
        double hypotenuse = Math.sqrt((double) (rightheight * rightheight) + (pointDX * pointDX));
        double theta = Math.asin(rightheight / hypotenuse);
        double theta_degree = Math.toDegrees(theta);
        theta_degree = roundUp(theta_degree, 2);

        Paint mediumHexagonAngularRed = new Paint();
        mediumHexagonAngularRed.setColor(Color.RED);
        mediumHexagonAngularRed.setTextSize(30);

        // The top and bottom vertices join two edges sloping θ below horizontal, giving 180 − 2θ.
        // The side vertices join a vertical edge to a slanted one, giving 90 + θ. For θ = 21.8,
        // these are 136.4 and 111.8, and the six angles sum to 720.
        double side_rightTop_leftBottomangle = 180 - (theta_degree + theta_degree);
        double side_leftTop_rightBottomangle = theta_degree + 90;

        float x = startX_left + (stopX_right - this.startX_left) / 2;
        //left Top
        canvas.drawText(side_leftTop_rightBottomangle + " " + degreeCode, startX_left, this.startY_top + rightheight, mediumHexagonAngularRed);
        //right top
        canvas.drawText(side_leftTop_rightBottomangle + " " + degreeCode, stopX_right, this.startY_top + rightheight, mediumHexagonAngularRed);
        //left bottom
        canvas.drawText(side_leftTop_rightBottomangle + " " + degreeCode, startX_left, this.startY_top + (rightheight * 3), mediumHexagonAngularRed);
        //right bottom
        canvas.drawText(side_leftTop_rightBottomangle + " " + degreeCode, stopX_right, this.startY_top + (rightheight * 3), mediumHexagonAngularRed);
        //center top
        canvas.drawText(side_rightTop_leftBottomangle + " " + degreeCode, x, this.startY_top, mediumHexagonAngularRed);
        //center bottom
        canvas.drawText(side_rightTop_leftBottomangle + " " + degreeCode, x, stopY_bottom, mediumHexagonAngularRed);

        canvas.drawLine(x - 20, this.startY_top - 20, this.startX_left - 20, this.startY_top + rightheight - 20, mediumHexagonAngularRed);

        canvas.drawLine(this.startX_left - 30, (startY_top + rightheight) + 5, this.startX_left - 30, startY_top + (rightheight * 3), mediumHexagonAngularRed);

        // The slanted edge length is the hypotenuse above. The vertical side spans the middle half
        // of the height, which is 2 × rightheight pixels.
        double hypotenuseCm = hypotenuse / Util.getOneCmLenghtPixels();

        float sideLength = 2 * rightheight / Util.getOneCmLenghtPixels();
        canvas.drawText(roundUp(hypotenuseCm, 2) + " cm", this.startX_left + ((stopX_right - this.startX_left) / 2) / 2 - 40, (this.startY_top + rightheight / 2) - 20, mediumHexagonAngularRed);
        canvas.drawText(roundUp(sideLength, 2) + " cm", this.startX_left - 30, (this.startY_top + rightheight) + rightheight, mediumHexagonAngularRed);

    }


    /**
     * The multiplier is 10 to the power of places, so places = 2 rounds to two decimal places. For
     * example 1.234 becomes round(123.4) / 100 = 1.23, and 21.801 becomes round(2180.1) / 100 = 21.8.
     */
    private double roundUp(double value, int places) {
        double mult = Math.pow(10, places);
        return Math.round(value * mult) / mult;
    }


    public void setGeotoolRect(FrameLayout g){
        geoContainer = g;
    }

    /**
     * Traces the protractor's arc in canvas coordinates and stores its rotation and pivot, which
     * onDraw applies once to the points. It does nothing unless the protractor reports that an arc
     * should be drawn.
     */
    private void drawArcAroundProtractor(CustomPath path){
        ProtractorView protractorView = (ProtractorView) geoTool;
        if (protractorView == null || !protractorView.shouldDrawArc()) {
            return;
        }
        RectF protractorRect = protractorView.getProtractorRect();

        // The pivot is read before the rectangle's bottom is pushed down. The arc's oval is then
        // twice the protractor rectangle's height: a rectangle spanning 0 to 100 becomes 0 to 200,
        // and the oval is 200 tall from the protractor's top.
        path.setPivotY(protractorView.getTop() + protractorRect.bottom);
        protractorRect.bottom += protractorRect.height();
        double initialAngle = protractorView.getStartAngle();
        double sweepAngle = protractorView.getSweepAngle();
        float left = protractorRect.left + protractorView.getLeft();
        float top = protractorRect.top + protractorView.getTop();
        RectF rect = new RectF();
        rect.left = left;
        rect.top = top;
        rect.right = left + protractorRect.width();
        rect.bottom = top + protractorRect.height();
        protractorView.getGlobalVisibleRect(new Rect());
        path.addArc(rect, (float)initialAngle, (float)sweepAngle);
        path.setRotation(protractorView.getRotation());
        path.setPivotX(protractorView.getLeft() + (protractorView.getWidth() / 2));
    }

    /**
     * Draws a straight line along the ruler's top edge and stores the ruler's rotation around its
     * measurement origin. Touch x values are local to the ruler, so the ruler's left offset is
     * added to them.
     */
    private void drawLineonScale(CustomPath path, MotionEvent event){
        RulerView scaleView = (RulerView) geoTool;
        float top = scaleView.getRulerTop() + scaleView.getTop();
        float X = scaleView.getLeft() + event.getX();
        float startX = this.startX + scaleView.getLeft();
        RectF rulerRect = scaleView.getRulerViewRect();
        float left = rulerRect.left + scaleView.getLeft();
        float _top = rulerRect.top + scaleView.getTop();
        RectF rect = new RectF();
        rect.left = left;
        rect.top = _top;
        rect.right = left + rulerRect.width();
        rect.bottom = _top + rulerRect.height();
        float X0 = scaleView.getLeft() + Util.rulerMeasurementLeftMargin();
        // The line is clamped to lie between the measurement origin and the ruler's right end.
        // With the ruler at left 50 and a margin of 20, the origin is 70, so a start of 10 (60 on
        // the canvas) begins at 70.
        float maxX = Math.max(X, X0);
        float maxStartX = Math.max(startX, X0);

        float minX = Math.min(maxX, scaleView.getLeft() + scaleView.getWidth());

        path.reset();
        path.moveTo(maxStartX, top);
        path.lineTo(minX, top);
        path.setRotation(((RulerView)geoTool).getScaleRotation());
        path.setPivotX(scaleView.getLeft() + Util.rulerMeasurementLeftMargin());
        path.setPivotY(scaleView.getTop() + scaleView.getRulerTop());
    }

    /**
     * Appends the compass's current arc to the path. The rotation of 0.1 makes onDraw turn the
     * path by 0.1 degrees about the arc centre once and then clear the stored rotation.
     */
    private void drawArc(CustomPath path){
        CompassView compassView = (CompassView) geoTool;
        if (compassView.shouldDrawArc) {
            RectF rectF = compassView.getArcRect();
            double initialAngle = compassView.getInitialAngle();
            double sweepAngle = compassView.getSweepAngle();
            path.addArc(rectF, (float) initialAngle, (float) sweepAngle);
            path.setPivotY(rectF.centerY());

            path.setPivotX(rectF.centerX());
            path.setRotation(0.1f);
        }
    }

}
