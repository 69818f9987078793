/*
 * A drawing surface built on TextureView that turns touch input into freehand strokes and shapes,
 * painting them straight onto its surface by locking and posting canvases. Touch events run from
 * onTouchEvent into onActionDown, onActionMove and onActionUp, which keep a path and a point list
 * for each pointer in SparseArrays keyed by pointer id. When a pointer lifts, its path becomes a
 * DrawElement that is handed to every registered IElementCreatedListener, and that pointer's state
 * is dropped. Local freehand points are sent in batches to an IDrawPointsListener as DOWN, MOVE
 * and UP messages, and drawPathFromBroadcast replays such messages, received as JSON, into
 * separate uuid-keyed path and paint maps. While a shape is being dragged, fullDraw adds red
 * measurement labels computed from the shared bounding-box fields, and a geo tool view passed to
 * geoToolOnTouchEvent makes the path follow a protractor, ruler or compass instead.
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
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.TextureView;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TextureCanvasView extends TextureView implements  TextureView.SurfaceTextureListener {

    /**
     * Text size, in pixels, of the red measurement labels that the fullDraw helpers draw while a
     * shape is being dragged.
     */
    private int shapeMeasurementDetailTextSize = 20;


    /**
     * Start point x
     */
    private float startX_left;
    /**
     * Start point y
     */
    private float startY_top;
    /**
     * Stop point x
     */
    private float stopX_right;
    /**
     * Stop point y
     */
    private float stopY_bottom;
    /**
     * Unicode degree sign, appended after a space to every angle label.
     */
    private char degreeCode = '\u00B0';

    /**
     * Indexed by pointer id and written at pointer down in DRAW mode, so each array must be as
     * long as MAX_TOUCH_POINTER_IDS.
     */
    private float mX[];
    private float mY[];

    /**
     * Stored by setGeotoolRect.
     */
    private FrameLayout geoContainer;
    /**
     * Set by geoToolOnTouchEvent just before the event is dispatched, and cleared in onActionUp
     * once the stroke has been turned into points, so later plain touches draw with the normal
     * drawers again.
     */
    private View geoTool = null;
    /**
     * Cleared at the start of each onTouchEvent and set by the handlers that have already posted a
     * partial redraw; when it is still false at the end of the event, onTouchEvent repaints the
     * whole surface.
     */
    private boolean invalidated = false;
    /**
     * Recent positions for each pointer id, added on down and during freehand moves, trimmed to
     * maxHistoryPathPoints and removed when the pointer lifts.
     */
    private HashMap<Integer, ArrayList<Pair<Float, Float>>> motionEventsLastPos = new HashMap<Integer, ArrayList<Pair<Float, Float>>>();
    private int maxHistoryPathPoints = 10;
    /**
     * Number of points of the current local stroke already reported to drawPointsListener; the
     * next MOVE or UP batch starts at this index, and it goes back to 0 after the UP message.
     */
    private int sizeToSend = 0;

    /**
     * Used by resetZoom and onSurfaceTextureAvailable without a null check, so setContainer must
     * be called before either can run.
     */
    private IMainContainer mContainer = null;
    // the base bitmap drawn beneath the paths
    private Bitmap bitmap = null;

    /**
     * Touch points of the stroke in progress for each pointer id, created at down in DRAW and
     * ERASER modes and removed when the pointer's element is built on up.
     */
    private SparseArray<ArrayList<PointF>> points = new SparseArray<>();
    // the paths being drawn, keyed by pointer id
    private SparseArray<CustomPath> paths = new SparseArray<>();

    // the paint currently in use
    private Paint currentPaint = null;

    /**
     * Every listener here receives each finished DrawElement; setElementCreatedListener appends
     * without checking, so a listener added twice is called twice.
     */
    ArrayList<IElementCreatedListener> listeners = new ArrayList<>();

    // the paint for base bitmap
    private final Paint emptyPaint = new Paint();
    // the color of base
    private int baseColor = Color.WHITE;


    // the current pointer in history
    private int historyPointer = 0;

    // when set, locally drawn points are not sent to the draw points listener
    private boolean isServer = false;

    // Flags ...
    private CanvasView.Mode mode = CanvasView.Mode.DRAW;
    /**
     * Shape selector read by the move, up and fullDraw switches: per their case comments 1 is
     * freehand, 2 line, 3 rectangle, 4 circle, 5 ellipse, 6 triangle and 7 hexagon; 8 and 9 build
     * a quadratic curve, and 10 and 11 append straight segments.
     */
    private int drawer = 1;
    private boolean isDown = false;

    // the attributes of paint
    private Paint.Style paintStyle = Paint.Style.STROKE;
    /**
     * These attributes are copied into currentPaint only by createPaint, which onTouchEvent calls
     * on each first-finger ACTION_DOWN, so a setter's change shows from the next new gesture.
     */
    private int paintStrokeColor = Color.BLACK;
    private int paintFillColor = Color.BLACK;
    private float paintStrokeWidth = 3;
    private int opacity = 255;
    private float blur = 0;
    private Paint.Cap lineCap = Paint.Cap.ROUND;
    private Paint.Join strokeJoin = Paint.Join.ROUND;
    private PathEffect drawPathEffect = null;

    // the attributes of text
    private String text = "";
    /**
     * Font attributes are applied to the paint only while mode is TEXT.
     */
    private Typeface fontFamily = Typeface.DEFAULT;
    private float fontSize = 32;
    private Paint.Align textAlign = Paint.Align.RIGHT;
    /**
     * setup makes this paint fully transparent, so text drawn with it stays invisible until
     * drawText in TEXT mode replaces it with currentPaint.
     */
    private Paint textPaint = new Paint();
    private float textX = 0;
    private float textY = 0;

    // the attributes of drawing paths
    private float startX = 0;
    private float startY = 0;
    /**
     * Control point used by the quadratic curve of drawers 8 and 9.
     */
    private float controlX = 0;
    private float controlY = 0;

    /**
     * True only while ACTION_MOVE events are handled, so fullDraw adds the measurement labels
     * during a drag and leaves them out of the repaints done on down and up.
     */
    private boolean isDrawing = false;
    int TOUCH_TOLERANCE = 0;

    /**
     * Pointer ids index the per-pointer arrays directly, so an id of 20 or more would index past
     * their ends.
     */
    private int MAX_TOUCH_POINTER_IDS = 20;
    /**
     * Only the first three pointers of an event are handled; further fingers are ignored by down,
     * move and up alike.
     */
    private int MAX_TOUCH_POINTS = 3;

    /**
     * A fresh UUID per DRAW stroke, assigned at down; it tags every listener message and becomes
     * the DrawElement identity, and is set to an empty string on up.
     */
    private String[] drawIds = new String[MAX_TOUCH_POINTER_IDS];
    /**
     * Boxed Floats so that null means this pointer id has never touched; resetDirtyRect seeds them
     * from the current point in that case.
     */
    private Float[] lastTouchX = new Float[MAX_TOUCH_POINTER_IDS];
    private Float[] lastTouchY = new Float[MAX_TOUCH_POINTER_IDS];
    /**
     * Per-pointer rectangle covering the touch movement; its padded bounds are the dirty area
     * passed to lockCanvas for partial repaints.
     */
    private ArrayList<RectF> dirtyRectFs = new ArrayList<RectF>(Collections.nCopies(MAX_TOUCH_POINTER_IDS, new RectF()));
    /**
     * Set when a pointer goes down and cleared on its up; onActionMove returns early for pointers
     * that are not marked down.
     */
    private boolean[] isPointerDown = new boolean[MAX_TOUCH_POINTER_IDS];
    /**
     * Number of decimal places, through roundUp, in every centimetre and angle label.
     */
    private final int DECIMAL_PRECISION = 1;
    /**
     * Set to true at every DRAW down; once the compass has swept a full circle it becomes false,
     * which stops further compass updates for the stroke, changes how onActionUp samples the path
     * and makes it append a point nudged 0.1 px from the first.
     */
    private boolean resetArcCompass = true;


    /**
     * Each constructor ends in setup, so the paint, the coordinate arrays and the transparent
     * surface are ready before the first touch.
     */
    public TextureCanvasView(Context context) {
        super(context);
        setup();
    }

    public TextureCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public TextureCanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Called with the touch coordinates whenever a new pointer goes down in DRAW or TEXT mode.
     */
    public interface CustomCanvasListener {
        void onTouchDownListener(float x, float y);
    }

    private CustomCanvasListener touchDownListener = null;

    /**
     * Passing null to lockCanvas locks the whole surface, so fullDraw repaints everything;
     * lockCanvas returns null while no surface is available, and then nothing is drawn.
     */
    public void fullCanvasUpdate() {
        Canvas canvas = lockCanvas(null);
        if (canvas == null) {
            return;
        }
        fullDraw(canvas);
        unlockCanvasAndPost(canvas);
    }

    public void setElementCreatedListener(IElementCreatedListener mListener) {
        listeners.add(mListener);
    }

    public void setContainer(IMainContainer mContainer) {
        this.mContainer = mContainer;
    }

    // setup
    private void setup() {
        // setup also runs from clearAll; createPaint there reapplies the current attributes to the
        // existing paint rather than going back to defaults.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        createPaint();
        textPaint.setARGB(0, 255, 255, 255);
        mX = new float[MAX_TOUCH_POINTER_IDS];
        mY = new float[MAX_TOUCH_POINTER_IDS];
        // A non-opaque texture lets pixels cleared to transparent show whatever lies behind this
        // view.
        setOpaque(false);
    }

    /**
     * @return The current paint, updated with the current attributes
     */
    private Paint createPaint() {
        // The paint is created once and then mutated, so every caller holding the returned object
        // sees later attribute changes.
        if (currentPaint == null) {
            currentPaint = new Paint();
        }
        currentPaint.setAntiAlias(true);
        currentPaint.setDither(true);
        currentPaint.setStyle(paintStyle);
        currentPaint.setStrokeWidth(paintStrokeWidth);
        currentPaint.setStrokeCap(lineCap);
        currentPaint.setStrokeJoin(strokeJoin);

        if (mode == CanvasView.Mode.TEXT) {
            currentPaint.setTypeface(fontFamily);
            currentPaint.setTextSize(fontSize);
            currentPaint.setTextAlign(textAlign);
            // Text mode overrides the stroke width with 0 after it was set above, so text is not
            // outlined with the drawing width.
            currentPaint.setStrokeWidth(0f);
        }

        // setColor also replaces the alpha with the color's own alpha, so setAlpha must follow it
        // for opacity to win; an opaque black with opacity 128 ends up half transparent.
        currentPaint.setColor(paintStrokeColor);
        // The shadow has no offset and uses the stroke color, giving a soft glow of radius blur; a
        // radius of 0 removes the shadow layer.
        currentPaint.setShadowLayer(blur, 0f, 0f, paintStrokeColor);
        currentPaint.setAlpha(opacity);

        currentPaint.setPathEffect(drawPathEffect);

        return currentPaint;
    }

    /**
     * Draw the text in the canvas
     *
     * @param canvas The canvas on which the path will be drawn
     */
    private void drawText(Canvas canvas) {
        // Empty text draws nothing.
        if (text.length() <= 0) {
            return;
        }

        if (mode == CanvasView.Mode.TEXT) {
            // From here textPaint is the very same object as currentPaint, so later attribute
            // changes also affect text.
            textPaint = createPaint();
        }

        float textX = this.textX;
        float textY = this.textY;
        // The character width comes from textPaint. For example, "abcd" measuring 40 px gives
        // 10 px per character. With a canvas width of 500 and textX of 100, that makes 40
        // characters per line.
        float characterWidth = textPaint.measureText(text) / (float) text.length();
        // Lines wrap against the space from textX to the right edge of the canvas.
        float containerWidth = (float) canvas.getWidth() - textX;
        // The wrap uses the average character width, so each line gets a fixed number of
        // characters; a zero width, as with a font that measures nothing, falls back to one
        // character per line.
        int numberOfCharactersInContainerWidth = (characterWidth <= 0.0f) ? 1 : (int) Math.floor(containerWidth / characterWidth);
        if (numberOfCharactersInContainerWidth < 1) { // a minimum of 1 character must be printed, even if it will not fit
            numberOfCharactersInContainerWidth = 1;
        }

        int start = 0;
        int end = 0;
        // A 90 character text at 40 characters per line prints three lines: characters 0 to 40, 40
        // to 80 and 80 to 90.
        int length = text.length();
        while (start < length) {
            end = start + numberOfCharactersInContainerWidth;
            String substring;
            if (end < length) {
                substring = text.substring(start, end);
            } else {
                substring = text.substring(start, length);
            }

            // The baseline moves down one font size before each line, so the first baseline sits
            // at textY plus fontSize rather than at textY.
            textY += fontSize;
            canvas.drawText(substring, textX, textY, textPaint);
            start = end;
        }
    }

    /**
     * Delegates to the container and needs setContainer to have been called.
     */
    public void resetZoom() {
        mContainer.resetCanvasZoomPan();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each time a new surface becomes available the container's zoom and pan go back to their
        // starting state.
        mContainer.resetCanvasZoomPan();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture by itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Receives batches of local freehand points as DOWN, MOVE and UP messages, unless isServer is
     * set.
     */
    private IDrawPointsListener drawPointsListener = null;
    /**
     * Remote strokes keyed by the uuid from the message; customPaintMap holds the matching paint,
     * and both entries are removed after an UP message.
     */
    private Map<String, CustomPath> customPathMap = new HashMap<>();
    private Map<String, ArrayList<PointF>> customPointMap = new HashMap<>();
    private Map<String, Paint> customPaintMap = new HashMap<>();

    public void setOnTouchDownListener(CustomCanvasListener touchDownListener) {
        this.touchDownListener = touchDownListener;
    }

    /**
     * isServer is always stored, but the listener is stored only when the app type reported by
     * GlobalSharedData is not "FLOW_SERVER"; otherwise the field keeps its previous value. A null
     * server value throws on unboxing.
     */
    public void setDrawPointsListener(IDrawPointsListener mDrawPointsListener, Boolean server) {
        this.isServer = server;
        if (!GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER"))
            this.drawPointsListener = mDrawPointsListener;
    }

    /**
     * Handles both the first finger and later fingers: it walks every pointer in the event, up to
     * MAX_TOUCH_POINTS, and starts a stroke only for ids that have no entry in points yet, so
     * pointers already drawing are not restarted.
     */
    private void onActionDown(MotionEvent motionEvent) {
        int pointerCount = motionEvent.getPointerCount();
        ArrayList<Pair<Float, Float>> motionEventPositions = new ArrayList<>();
        ArrayList<PointF> myPoints = new ArrayList<>();
        pointerCount = MAX_TOUCH_POINTS < pointerCount ? MAX_TOUCH_POINTS : pointerCount;
        // Supports drawing with multitouch, up to MAX_TOUCH_POINTS pointers
        for (int i = 0; i < pointerCount; i++) {
            int pointerId = motionEvent.getPointerId(i);
            float x = motionEvent.getX(i);
            float y = motionEvent.getY(i);
            // add pointer only when points does not contains it ...
            if (points.indexOfKey(pointerId) < 0) {
                // Seeds the dirty rectangle to span this pointer's last touch and the new point.
                resetDirtyRect(pointerId, x, y);


                Log.e("TCV", "onActionDown: pointer added "+pointerId );
                motionEventPositions.add(new Pair<>(x, y));
                motionEventsLastPos.put(pointerId, motionEventPositions);
                startX = x;
                startY = y;
                // TEXT and any other mode skip with continue, so no path or points are created;
                // ERASER falls through to create a path but gets no new UUID and sends no listener
                // message.
                switch (mode) {
                    case DRAW:
                        if (touchDownListener != null) {
                            touchDownListener.onTouchDownListener(x, y);
                        }
                        mX[pointerId] = x;
                        mY[pointerId] = y;
                        drawIds[pointerId] = UUID.randomUUID().toString();
                        resetArcCompass = true;
                        break;
                    case ERASER:
                        break;
                    case TEXT:
                        if (touchDownListener != null) {
                            touchDownListener.onTouchDownListener(x, y);
                        }
                        continue;
                    default:
                        continue;
                }
                myPoints.add(new PointF(x, y));
                points.append(pointerId, myPoints);
                paths.append(pointerId, new CustomPath());
                CustomPath currentPath = paths.get(pointerId);
                if (currentPath != null) {
                    currentPath.moveTo(x, y);
                }
                expandDirtyRect(pointerId, x, y);
                // The lock area is padded by strokeWidth times half the strokeWidth: a width of 4
                // pads 8 px on each side so round caps are not clipped. Pixels outside a dirty
                // rectangle keep their content, so only the new dot is drawn.
                float rectThickness = paintStrokeWidth / 2;
                Canvas canvas = lockCanvas(new Rect((int) (dirtyRectFs.get(pointerId).left - paintStrokeWidth * rectThickness), (int) (dirtyRectFs.get(pointerId).top - paintStrokeWidth * rectThickness),
                        (int) (dirtyRectFs.get((pointerId)).right + paintStrokeWidth * rectThickness), (int) (dirtyRectFs.get((pointerId)).bottom + rectThickness * paintStrokeWidth)));

                customDraw(canvas, currentPath);

                unlockCanvasAndPost(canvas);
                // Tells onTouchEvent that the partial repaint already happened, so it skips the
                // full redraw.
                invalidated = true;
                lastTouchX[pointerId] = x;
                lastTouchY[pointerId] = y;
                // Only local DRAW strokes, when not acting as server, report DOWN with the single
                // starting point; sizeToSend then becomes 1, so the first MOVE batch starts after
                // that point.
                if (drawPointsListener != null && mode == CanvasView.Mode.DRAW && !isServer) {
                    IDrawPointsListener.DrawPointInfo info = new IDrawPointsListener.DrawPointInfo(drawIds[pointerId], "DOWN", x, y, points.get(pointerId), currentPaint.getColor(), currentPaint.getAlpha(), currentPaint.getStrokeWidth());
                    drawPointsListener.onDrawPoint(info);
                    Log.e("TCV", "drawLineTo: sublist down " + points.get(pointerId) + " pointsToSend " + sizeToSend + " curren points " + points.get(pointerId).size());
                    sizeToSend = points.get(pointerId).size();
                }
                if (drawer != 8 && drawer != 9)
                    isPointerDown[pointerId] = true;
            }
        }
    }

    /**
     * For each of the first three pointers this records the samples batched since the last event,
     * then rebuilds or extends the pointer's path for the active geo tool or drawer; shape drawers
     * leave the repaint to onTouchEvent's full redraw.
     */
    private void onActionMove(MotionEvent motionEvent) {
        int pointerCount = motionEvent.getPointerCount();
        pointerCount = MAX_TOUCH_POINTS < pointerCount ? MAX_TOUCH_POINTS : pointerCount;
        for (int i = 0; i < pointerCount; i++) {
            int pointerId = motionEvent.getPointerId(i);
            float x = motionEvent.getX(i);
            float y = motionEvent.getY(i);
            ArrayList<PointF> myPoints = points.get(pointerId);
            resetDirtyRect(pointerId, x, y);
            // A pointer with no stroke, such as any pointer in TEXT mode, ends the whole method,
            // so later pointers in the same event are not handled either.
            if (myPoints == null || myPoints.size() == 0) {
                return;
            }
            if (mode == CanvasView.Mode.DRAW) {
                // In DRAW mode the historical samples between events are added too, each widening
                // the dirty rectangle; findPointerIndex maps the stable pointer id to its index
                // within this event.
                int historySize = motionEvent.getHistorySize();
                for (int h = 0; h < historySize; h++) {
                    float historicalX = motionEvent.getHistoricalX(motionEvent.findPointerIndex(pointerId), h);
                    float historicaly = motionEvent.getHistoricalY(motionEvent.findPointerIndex(pointerId), h);
                    expandDirtyRect(pointerId, historicalX, historicaly);
                    myPoints.add(new PointF(historicalX, historicaly));
                }
                myPoints.add(new PointF(x, y));
            } else
                myPoints.add(new PointF(x, y));
            CustomPath currentPath = paths.get(pointerId);
            if(currentPath==null)
                return;
            // The anchor is read back from the first recorded point, so shapes always grow from
            // where the pointer went down.
            startX = myPoints.get(0).x;
            startY = myPoints.get(0).y;
            // Only DRAW and ERASER change the path; other modes just record points.
            switch (mode) {
                case DRAW:
                case ERASER:
                    // drawers 8 and 9 draw a quadratic curve from the start point
                    if (drawer == 8 || drawer == 9) {

                        if (!isPointerDown[pointerId]) {
                            return;
                        }

                        currentPath.reset();
                        currentPath.moveTo(startX, startY);
                        currentPath.quadTo(controlX, controlY, x, y);
                        break;
                    }

                    if (!isPointerDown[pointerId]) {
                        return;
                    }

                    // An active geo tool takes precedence over the drawer, and its path is rebuilt
                    // from the tool's current geometry on every move.
                    if (geoTool != null) {
                        if (geoTool instanceof ProtractorView) {
                            currentPath.reset();
                            drawArcAroundProtractor(currentPath);
                        } else if (geoTool instanceof RulerView) {
                            currentPath.reset();
                            drawLineonScale(currentPath, motionEvent);
                        } else if (geoTool instanceof CompassView && resetArcCompass) {
                            // A jump of more than 300 degrees from the last recorded sweep, for
                            // example from 355 to 2, draws a whole circle whose radius is the
                            // compass's measured length times the pixels per centimetre, and then
                            // stops compass updates for the rest of the stroke.
                            double sweepAngle = ((CompassView) geoTool).getSweepAngle();
                            double prevSweepAangle = currentPath.getLastSweepAngle();
                            // a jump of the sweep angle means the compass went full round: draw a whole circle
                            if (Math.abs(sweepAngle - prevSweepAangle) > 300) {
                                resetArcCompass = false;
                                Timber.d("Previous sweep angle %f and Current sweep angle %f", prevSweepAangle, sweepAngle);
                                final RectF arcRect = ((CompassView) geoTool).getArcRect();
                                currentPath.reset();
                                currentPath.addCircle(arcRect.centerX(), arcRect.centerY(), ((CompassView) geoTool).getMeasuredLength() * Util.getOneCmLenghtPixels(), Path.Direction.CCW);
                                currentPath.setLastSweepAngle(sweepAngle);

                                Timber.d("Drawing circle with centerX %f, centerY %f, radius %f", currentPath.getPivotX(), currentPath.getPivotY(), ((CompassView) geoTool).getMeasuredLength() * Util.getOneCmLenghtPixels());
                                break;
                            }
                            currentPath.reset();
                            drawArc(currentPath);
                        }
                        break;
                    }
                    switch (drawer) {
                        case 1: // freehand
                            // Freehand adds one line segment per historical sample and one to the
                            // current point; drawLineTo may send a MOVE batch along the way.
                            int historySize = motionEvent.getHistorySize();
                            ArrayList<Pair<Float, Float>> positions = motionEventsLastPos.get(pointerId);

                            for (int h = 0; h < historySize; h++) {
                                float historicalX = motionEvent.getHistoricalX(motionEvent.findPointerIndex(pointerId), h);
                                float historicaly = motionEvent.getHistoricalY(motionEvent.findPointerIndex(pointerId), h);
                                drawLineTo(currentPath, historicalX, historicaly, pointerId, myPoints);
                                positions.add(new Pair<>(historicalX, historicaly));
                            }
                            drawLineTo(currentPath, x, y, pointerId, myPoints);
                            positions.add(new Pair<>(x, y));

                            // Keeps only the newest maxHistoryPathPoints positions: with 13 stored
                            // and a limit of 10, the 3 oldest are dropped.
                            int historyToRemove = positions.size() - maxHistoryPathPoints;
                            for (int j = 0; j < historyToRemove; j++)
                                positions.remove(0);
                            // Repaints only the touched area, padded by twice the stroke width,
                            // drawing the whole path over the preserved pixels.
                            Canvas canvas = lockCanvas(new Rect((int) (dirtyRectFs.get(pointerId).left - paintStrokeWidth * 2), (int) (dirtyRectFs.get(pointerId).top - paintStrokeWidth * 2), (int) (dirtyRectFs.get(pointerId).right + paintStrokeWidth * 2), (int) (dirtyRectFs.get(pointerId).bottom + paintStrokeWidth * 2)));
                            customDraw(canvas, currentPath);
                            unlockCanvasAndPost(canvas);

                            invalidated = true;

                            lastTouchX[pointerId] = x;
                            lastTouchY[pointerId] = y;
                            break;
                        case 2: // line
                            currentPath.reset();
                            // The bounding box spans both endpoints, so its diagonal is the line's
                            // length for the measurement label.
                            startX_left = Math.min(startX, x);
                            startY_top = Math.min(startY, y);
                            stopX_right = Math.max(startX, x);
                            stopY_bottom = Math.max(startY, y);
                            currentPath.moveTo(startX, startY);
                            currentPath.lineTo(x, y);
                            break;
                        case 3: // rectangle
                            currentPath.reset();
                            // Sorting the corners lets the rectangle be dragged in any direction
                            // from the anchor.
                            float startXToUse = Math.min(startX, x);
                            float stopXToUse = Math.max(startX, x);

                            float startYToUse = Math.min(startY, y);
                            ;
                            float stopYToUse = Math.max(startY, y);

                            startX_left = startXToUse;
                            startY_top = startYToUse;
                            stopX_right = stopXToUse;
                            stopY_bottom = stopYToUse;
                            currentPath.addRect(startXToUse, startYToUse, stopXToUse, stopYToUse, Path.Direction.CCW);
                            break;
                        case 4: // circle
                            // A circle centred on the anchor through the finger: from an anchor at
                            // (100,100) to a finger at (130,140) the radius is 50; this case
                            // leaves the bounding-box fields unchanged.
                            double radiusX = Math.abs(startX - x);
                            double radiusY = Math.abs(startY - y);
                            double radius_circle = Math.sqrt(Math.pow(radiusX, 2) + Math.pow(radiusY, 2));
                            currentPath.reset();
                            currentPath.addCircle(startX, startY, (float) radius_circle, Path.Direction.CCW);
                            break;
                        case 5: // ellipse
                            // The oval uses the raw anchor and finger corners, while the
                            // bounding-box fields are sorted for the radius labels that fullDraw
                            // draws.
                            RectF oval = new RectF(startX, startY, x, y);
                            currentPath.reset();
                            startX_left = Math.min(startX, x);
                            startY_top = Math.min(startY, y);
                            stopX_right = Math.max(startX, x);
                            stopY_bottom = Math.max(startY, y);
                            currentPath.addOval(oval, Path.Direction.CCW);
                            break;
                        case 6: { // triangle
                            currentPath.reset();
                            float startXTriangle = Math.min(startX, x);
                            float stopXTriangle = Math.max(startX, x);
                            float startYTriangle = Math.min(startY, y);
                            float stopYTriangle = Math.max(startY, y);
                            startX_left = startXTriangle;
                            startY_top = startYTriangle;
                            stopX_right = stopXTriangle;
                            stopY_bottom = stopYTriangle;
                            // Apex at the top middle and base along the bottom edge: a box from x
                            // 100 to 200 and y 50 to 150 gives an apex at (150,50) and a base from
                            // (100,150) to (200,150).
                            float middleTriangle = startXTriangle + ((stopXTriangle - startXTriangle) / 2);

                            currentPath.moveTo(middleTriangle, startYTriangle);

                            currentPath.lineTo(startXTriangle, stopYTriangle);

                            currentPath.lineTo(stopXTriangle, stopYTriangle);

                            currentPath.lineTo(middleTriangle, startYTriangle);
                        }
                        break;
                        case 7: { // hexagon
                            currentPath.reset();
                            float startXHexagon = Math.min(startX, x);
                            float stopXHexagon = Math.max(startX, x);
                            float startYHexagon = Math.min(startY, y);
                            float stopYHexagon = Math.max(startY, y);
                            startX_left = startXHexagon;
                            startY_top = startYHexagon;
                            stopX_right = stopXHexagon;
                            stopY_bottom = stopYHexagon;
                            // Side vertices sit at one and three quarters of the height: for x 0
                            // to 100 and y 0 to 200 the vertices are (50,0), (0,50), (0,150),
                            // (50,200), (100,150) and (100,50).
                            float upRectHex = startYHexagon + (stopYHexagon - startYHexagon) / 4;
                            float middleRectHex = startXHexagon + ((stopXHexagon - startXHexagon) / 2);
                            float downRectHex = startYHexagon + 3 * (stopYHexagon - startYHexagon) / 4;

                            currentPath.moveTo(middleRectHex, startYHexagon);

                            currentPath.lineTo(startXHexagon, upRectHex);

                            currentPath.lineTo(startXHexagon, downRectHex);

                            currentPath.lineTo(middleRectHex, stopYHexagon);

                            currentPath.lineTo(stopXHexagon, downRectHex);

                            currentPath.lineTo(stopXHexagon, upRectHex);

                            currentPath.lineTo(middleRectHex, startYHexagon);
                        }
                        break;
                        // Drawers 10 and 11 extend the existing path with one straight segment to
                        // the current point; the historical samples are recorded but not drawn.
                        case 10:
                            currentPath.lineTo(x, y);
                            break;
                        case 11:
                            currentPath.lineTo(x, y);
                            break;
                    }
            }
        }
    }

    /**
     * Runs the up handling on the given event, finishing the stroke of the pointer that the
     * event's action index names.
     */
    public void resetLastDrawAction(MotionEvent motionEvent) {
        onActionUp(motionEvent);
    }

    /**
     * Only the pointer named by the action index is finished; for ACTION_UP and ACTION_CANCEL that
     * index is 0. Its path becomes a point list chosen by geo tool or drawer, listeners get a
     * DrawElement, and the pointer's path, points and flags are cleared.
     */
    private void onActionUp(MotionEvent motionEvent) {
        ArrayList<PointF> myPoints = new ArrayList<>();
        float x = 0;
        float y = 0;
        int idx = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int upPointerId = motionEvent.getPointerId(idx);

        int pointerCount = motionEvent.getPointerCount();
        pointerCount = MAX_TOUCH_POINTS < pointerCount ? MAX_TOUCH_POINTS : pointerCount;
        for (int i = 0; i < (pointerCount); i++) {
            int pointerId = motionEvent.getPointerId(i);
            if (pointerId == upPointerId) {
                CustomPath currentPath = paths.get(pointerId);
                x = motionEvent.getX(i);
                y = motionEvent.getY(i);
                lastTouchX[pointerId] = x;
                lastTouchY[pointerId] = y;
                motionEventsLastPos.remove(pointerId);
                if (myPoints != null && !myPoints.isEmpty()) {
                    myPoints.clear();
                }

                // Geo tool strokes are sampled from the path itself with
                // CanvasView.calcPointsFromPath, passing true after a full compass circle and
                // false otherwise; the tool is then dropped for later touches.
                if (geoTool != null) {
                    if (!resetArcCompass) {
                        CanvasView.calcPointsFromPath(currentPath, myPoints, true);
                    } else {
                        CanvasView.calcPointsFromPath(currentPath, myPoints, false);

                    }
                    geoTool = null;
                } else {
                    switch (drawer) {
                        case 1:
                            // Freehand reuses the recorded points and sends the unsent tail as UP:
                            // with 60 points of which 52 were sent, the message carries the last
                            // 8, and sizeToSend returns to 0.
                            myPoints = points.get(pointerId);
                            if (!isServer && drawPointsListener != null && myPoints != null) {
                                IDrawPointsListener.DrawPointInfo info = new IDrawPointsListener.DrawPointInfo(drawIds[pointerId], "UP", x, y, myPoints.subList(Math.min(sizeToSend, myPoints.size()), myPoints.size()), currentPaint.getColor(), currentPaint.getAlpha(), currentPaint.getStrokeWidth());
                                drawPointsListener.onDrawPoint(info);

                                sizeToSend = 0;
                            }
                            break;
                        case 2:
                            // Drawers not listed in this switch, such as 8 and 9, keep the empty
                            // list created above.
                            CanvasView.calcPointsFromPath(currentPath, myPoints, false);
                            break;
                        case 10:
                            myPoints = points.get(pointerId);
                            break;
                        case 11:
                            myPoints = points.get(pointerId);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            // Closed shapes are closed, sampled, and then given a copy of their
                            // first point so the point list ends where it starts.
                            if (currentPath != null) {
                                currentPath.close();
                            }
                            CanvasView.calcPointsFromPath(currentPath, myPoints, true);
                            if (myPoints.size() > 0)
                                myPoints.add(new PointF(myPoints.get(0).x, myPoints.get(0).y));
                            break;
                    }
                }

                // An element is built only for a pointer that has a path and a point list, which
                // skips TEXT-mode touches.
                if (currentPath != null && myPoints != null && currentPaint != null) {
                    DrawElement element = new DrawElement(getContext());
                    element.setIdentity(drawIds[pointerId]);
                    drawIds[pointerId] = "";
                    // After a full compass circle, a point 0.1 px off the first is appended; this
                    // reads the first point, so the list must not be empty here.
                    if(!resetArcCompass) {
                        PointF pt = myPoints.get(0);
                        myPoints.add(new PointF(pt.x + 0.1f, pt.y + 0.1f));
                    }
                    element.setStroke(currentPath, currentPaint, myPoints);
                    element.setDrawer(drawer);

                    // Listeners are notified before the path is reset and the surface repainted.
                    for (IElementCreatedListener mListener : listeners) {
                        mListener.onElementCreated(element);
                    }

                    currentPath.reset();

                    // The repaint happens while the pointer's emptied path is still in paths; the
                    // entries are removed right after.
                    fullCanvasUpdate();

                    paths.remove(pointerId);
                    points.remove(pointerId);
                }
                startX = 0;
                startY = 0;
                // The down flag is cleared by the lifted pointer's id, so other pointers keep
                // drawing.
                isPointerDown[upPointerId] = false;
            }
        }
    }

    /**
     * Extends the path, and once more than 25 points are unsent sends them as a MOVE batch: with
     * sizeToSend at 1 and 27 points, points 1 to 26 are sent and sizeToSend becomes 27.
     */
    private void drawLineTo(Path mPath, float x, float y, int pointerId, ArrayList<PointF> myPoints) {
        mPath.lineTo(x, y);
        if (!isServer && drawPointsListener != null && myPoints.size() > sizeToSend + 25) {
            IDrawPointsListener.DrawPointInfo info = new IDrawPointsListener.DrawPointInfo(drawIds[pointerId], "MOVE", x, y, myPoints.subList(sizeToSend, myPoints.size()), currentPaint.getColor(), currentPaint.getAlpha(), currentPaint.getStrokeWidth());
            drawPointsListener.onDrawPoint(info);

            sizeToSend = myPoints.size();
        }
    }

    /**
     * Replays a remote stroke message with keys uuid, state and stroke, where stroke holds
     * space-separated numbers read in pairs as dp and turned into pixels; a trailing odd value is
     * ignored. Every pair is applied with the same state: DOWN starts a new path and paint, MOVE
     * extends it and UP empties it.
     */
    public void drawPathFromBroadcast(JSONObject message) {

        try {
            if (message.has("uuid")) {
                String uuid = message.getString("uuid");
                if (message.has("state")) {
                    String state = message.getString("state");
                    if (message.has("stroke")) {
                        String stroke = message.getString("stroke");
                        if (stroke != null) {
                            String pointsStr[] = stroke.split(" ");

                            for (int i = 0; i < pointsStr.length - 1; i += 2) {
                                try {
                                    // Any failure for one pair, such as a number that does not
                                    // parse or a MOVE for an unknown uuid, is caught and printed,
                                    // and the loop goes on with the next pair.
                                    float x = DispUtils.pxFromDp(Float.parseFloat(pointsStr[i]));
                                    float y = DispUtils.pxFromDp(Float.parseFloat(pointsStr[i + 1]));
                                    switch (state) {
                                        case "DOWN":
                                            CustomPath cp = new CustomPath();

                                            // DOWN writes color, size and opacity into a copy
                                            // of currentPaint kept for this uuid.
                                            int color = Color.parseColor(message.getString("elementColor"));
                                            Paint remotePaint = new Paint(currentPaint);
                                            remotePaint.setColor(color);
                                            remotePaint.setStrokeWidth((float) message.getDouble("elementSize"));
                                            remotePaint.setAlpha(message.getInt("elementOpacity"));
                                            customPaintMap.put(uuid, remotePaint);

                                            cp.moveTo(x, y);
                                            customPathMap.put(uuid, cp);


                                            break;
                                        case "MOVE":
                                            customPathMap.get(uuid).lineTo(x, y);
                                            break;
                                        case "UP":
                                            customPathMap.get(uuid).reset();
                                            customPathMap.get(uuid).reset();
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The surface is repainted even when no pair could be applied; on UP
                            // the entries are dropped only after that repaint.
                            updateCanvasFromDrawing();
                            if (state.equals("UP")) {
                                customPathMap.remove(uuid);
                                customPaintMap.remove(uuid);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Timber.e("drawPathFromBroadcast caught json ex:" + e.getMessage());
        }
    }

    /**
     * Repaints the whole surface with the base, the bitmap and only the remote paths; local paths
     * in progress are not drawn here.
     */
    private void updateCanvasFromDrawing() {
        Canvas canvas = lockCanvas(null);
        if (canvas == null) {
            return;
        }
        canvas.save();

        // MULTIPLY blends baseColor into the existing pixels rather than clearing them, unlike the
        // CLEAR used by fullDraw.
        canvas.drawColor(baseColor, PorterDuff.Mode.MULTIPLY);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, emptyPaint);
        }
        for (Map.Entry<String, CustomPath> pair : customPathMap.entrySet()) {
            CustomPath cp = pair.getValue();
            if (cp.isEmpty())
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
            else {
                Paint remotePaint = customPaintMap.get(pair.getKey());
                // Falls back to currentPaint when no paint was stored for the uuid.
                canvas.drawPath(cp, remotePaint != null ? remotePaint : currentPaint);
            }
        }
        canvas.restore();
        unlockCanvasAndPost(canvas);

    }


    /**
     * Draws one path with the current paint onto a partially locked canvas; a null canvas,
     * returned while the surface is unavailable, is skipped.
     */
    private void customDraw(Canvas canvas, Path path) {
        if (canvas == null) {
            return;
        }

        canvas.save();

        if (path != null && currentPaint != null) {
            canvas.drawPath(path, currentPaint);
        }
        canvas.restore();
    }

    /**
     * Draw the view - canvas is provided
     *
     * @param canvas The canvas on which the background will be drawn
     */
    private void fullDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        canvas.save();
        // CLEAR sets every pixel to transparent whatever baseColor holds, so the redraw starts
        // empty.
        canvas.drawColor(baseColor, PorterDuff.Mode.CLEAR);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, emptyPaint);
        }

        for (int i = 0; i < paths.size(); i++) {
            CustomPath path = paths.valueAt(i);
            if (path != null && currentPaint != null) {
                if (path.isEmpty())
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                else {
                    // A rotation set by a geo tool is baked into the path around its pivot and
                    // then reset to 0, so later redraws do not rotate the same path again.
                    if (path.getRotation() != 0) {
                        Matrix matrix = new Matrix();
                        RectF boundsf = new RectF();
                        path.computeBounds(boundsf, true);
                        matrix.postRotate(path.getRotation(), path.getPivotX(), path.getPivotY());

                        path.transform(matrix);
                        path.setRotation(0);
                        canvas.drawPath(path, currentPaint);
                    } else {
                        canvas.drawPath(path, currentPaint);
                    }
                }
            }
        }

        // Labels appear only in redraws during a move; drawer 4 has none.
        if (isDrawing) {
            switch (drawer) {
                case 2:
                    drawLineMeasurementDetails(canvas);
                    break;

                case 3:
                    drawRectangleMeasurementDetails(canvas);
                    break;

                case 6:
                    drawTriangle(canvas);
                    break;

                case 7:
                    drawHexagonDetails(canvas);
                    break;

                case 5:
                    Paint pFatText = new Paint();
                    pFatText.setColor(Color.RED);
                    pFatText.setTextSize(shapeMeasurementDetailTextSize);
                    drawRadius(canvas, pFatText);
                    break;
            }

        }

        // Text is drawn last, so it lies on top of the bitmap and the paths.
        drawText(canvas);
        canvas.restore();
    }

    /**
     * The tool stays set across the gesture until onActionUp clears it.
     */
    public void geoToolOnTouchEvent(MotionEvent event, View gView) {
        this.geoTool = gView;
        onTouchEvent(event);
    }

    /**
     * Handle touch event to draw paths.
     *
     * @param event The motion event.
     * @return True.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidated = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // The first finger refreshes the paint and then falls through to the shared down
            // handling, so attribute changes take effect from the next new gesture.
            case MotionEvent.ACTION_DOWN:
                createPaint();
            case MotionEvent.ACTION_POINTER_DOWN:
                isDrawing = false;
                onActionDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDrawing = false;
                onActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                isDrawing = true;
                onActionMove(event);
                break;
        }
        // Unless a handler already posted a partial repaint, the whole surface is redrawn;
        // returning true keeps the later events of the gesture coming to this view.
        if (!invalidated) {
            fullCanvasUpdate();
        }
        return true;
    }

    /**
     * @return The current mode
     */
    public CanvasView.Mode getMode() {
        return mode;
    }

    /**
     * Set mode for the view
     *
     * @param mode The mode: DRAW, TEXT, ERASER
     */
    public void setMode(CanvasView.Mode mode) {
        this.mode = mode;
    }

    /**
     * @return The current drawer
     */
    public int getDrawer() {
        return drawer;
    }

    public void setDrawer(int drawer) {
        this.drawer = drawer;
    }

    /**
     * @return Whether the view can undo
     */
    public boolean canUndo() {
        return historyPointer > 1;
    }

    /**
     * @return Whether the view can redo
     */
    public boolean canRedo() {
        return false;
    }

    /**
     * Undo the last drawing
     *
     * @return Whether undo was possible
     */
    public boolean undo() {
        if (canUndo()) {
            historyPointer--;
            fullCanvasUpdate();
            return true;
        }
        return false;
    }

    public boolean redo() {
        if (canRedo()) {
            fullCanvasUpdate();
            return true;
        }
        return false;
    }

    /**
     * Reset the paint and redraw the view
     */
    public void clearAll() {
        // setup reapplies the current attributes; paths, bitmap and text are kept, so the repaint
        // shows the same content.
        setup();
        fullCanvasUpdate();
        fullCanvasUpdate();
    }

    public void clear() {
        Path customPath = new Path();
        customPath.moveTo(0, 0);
        customPath.addRect(0, 0, 1000, 1000, Path.Direction.CCW);
        customPath.close();
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);

        // Only the text is removed here; the bitmap and any paths in progress are drawn again by
        // the repaint.
        text = "";
        fullCanvasUpdate();
    }

    /**
     * @return The current base color of this view
     */
    public int getBaseColor() {
        return baseColor;
    }

    public void setBaseColor(int color) {
        this.baseColor = color;
    }

    /**
     * @return The current text
     */
    public String getText() {
        return text;
    }

    /**
     * Set text to draw in canvas
     *
     * @param text The string
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Does nothing; the text is not drawn.
     *
     * @param text The given text
     * @param x    The x position of the text
     * @param y    The y position of the text
     */
    public void addText(String text, float x, float y) {
        if (text.isEmpty()) return;
    }

    /**
     * @return The paint style of paint
     */
    public Paint.Style getPaintStyle() {
        return paintStyle;
    }

    /**
     * Set a new style for paint
     *
     * @param style The new style to be set
     */
    public void setPaintStyle(Paint.Style style) {
        this.paintStyle = style;
    }

    /**
     * @return The stroke color of paint
     */
    public int getPaintStrokeColor() {
        return paintStrokeColor;
    }

    /**
     * Set a new stroke color for paint
     *
     * @param color The new stroke color to be set
     */
    public void setPaintStrokeColor(int color) {
        paintStrokeColor = color;
    }

    /**
     * @return The fill color of paint
     */
    public int getPaintFillColor() {
        return paintFillColor;
    }

    /**
     * Set a new fill color for paint
     *
     * @param color The new fill color to be set
     */
    public void setPaintFillColor(int color) {
        paintFillColor = color;
    }

    /**
     * @return The stroke width of paint
     */
    public float getPaintStrokeWidth() {
        return paintStrokeWidth;
    }

    /**
     * Set a new stroke width for paint
     *
     * @param width The new stroke width to be set
     */
    public void setPaintStrokeWidth(float width) {
        // A negative width falls back to 3 while 0 is kept; it applies from the next new gesture.
        this.paintStrokeWidth = (width >= 0) ? width : 3;
    }

    /**
     * @return The opacity of paint
     */
    public int getOpacity() {
        return opacity;
    }

    /**
     * Set a new opacity for paint
     *
     * @param opacity The new opacity to be set
     */
    public void setOpacity(int opacity) {
        // Values outside 0 to 255 fall back to fully opaque: both 300 and -1 become 255.
        this.opacity = (opacity >= 0 && opacity <= 255) ? opacity : 255;
    }

    /**
     * @return The current blur of paint
     */
    public float getBlur() {
        return blur;
    }

    /**
     * Set a new blur for paint
     *
     * @param blur The new blur to be set
     */
    public void setBlur(float blur) {
        // A negative blur becomes 0, which removes the shadow layer.
        this.blur = (blur >= 0) ? blur : 0;
    }

    /**
     * @return The current line cap style of paint
     */
    public Paint.Cap getLineCap() {
        return lineCap;
    }

    /**
     * Set a new line cap style for paint
     *
     * @param cap The new line cap to be set
     */
    public void setLineCap(Paint.Cap cap) {
        this.lineCap = cap;
    }

    /**
     * @return The Join style of paint
     */
    public Paint.Join getStrokeJoin() {
        return strokeJoin;
    }

    /**
     * Set a new Join style for paint
     *
     * @param join The new Join style to be set
     */
    public void setStrokeJoin(Paint.Join join) {
        this.strokeJoin = join;
    }

    /**
     * @return The path effect of paint
     */
    public PathEffect getDrawPathEffect() {
        return drawPathEffect;
    }

    /**
     * Set a new path effect for paint
     *
     * @param pathEffect The new path effect to be set
     */
    public void setDrawPathEffect(PathEffect pathEffect) {
        this.drawPathEffect = pathEffect;
    }

    /**
     * @return The current font size
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Set new font size
     *
     * @param fontSize The new font size to be set
     */
    public void setFontSize(float fontSize) {
        // A negative size falls back to 32 while 0 is kept.
        this.fontSize = (fontSize >= 0) ? fontSize : 32.0f;
    }

    /**
     * @return The current typeface
     */
    public Typeface getFontFamily() {
        return fontFamily;
    }

    /**
     * Set new typeface
     *
     * @param fontFamily The new typeface to be set
     */
    public void setFontFamily(Typeface fontFamily) {
        this.fontFamily = fontFamily;
    }



    /**
     * @return The current bitmap
     */
    @Override
    public Bitmap getBitmap() {
        // The content is read from the texture itself; a texture view draws nothing into the
        // drawing cache.
        Bitmap myBitmap = super.getBitmap();
        // super.getBitmap() is null while no surface is available, so this method and the
        // byte-array ones built on it need a live surface.
        Bitmap bitmap = Bitmap.createBitmap(myBitmap);
        return bitmap;
    }


    /**
     * @return The current bitmap, scaled to the given size
     */
    public Bitmap getScaleBitmap(int width, int height) {
        Bitmap bmp = super.getBitmap();
        // Reads the texture and scales it to the requested size with bilinear filtering.
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /**
     * Set a new bitmap
     *
     * @param bitmap The new base bitmap
     */
    public void drawBitmap(Bitmap bitmap) {
        // The bitmap is drawn unscaled at the top-left corner beneath all paths.
        this.bitmap = bitmap;
        fullCanvasUpdate();
    }

    /**
     * Set a new bitmap from byte[]
     *
     * @param bytes The bitmap in bytes
     */
    public void drawBitmap(byte[] bytes) {
        // BitmapFactory returns null for bytes it cannot decode, which removes the base bitmap
        // since fullDraw skips a null one.
        drawBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * @return ByteArray of the current bitmap
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // Quality runs from 0 to 100 and is ignored by lossless formats.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * @param quality Hint to the compressor, 0-100. 0 meaning compress for small size, 100 meaning compress for max quality. Some formats, like PNG which is lossless, will ignore the quality setting
     * @return ByteArray of the current bitmap
     */
    public byte[] getBitmapAsByteArray(Bitmap.CompressFormat format, int quality) {
        return getBitmapAsByteArray(getBitmap(), format, quality);
    }

    /**
     * Return the current bitmap as byte array
     *
     * @return The bitmap as a byte array
     */
    public byte[] getBitmapAsByteArray() {
        return getBitmapAsByteArray(Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * The length is the diagonal of the bounding box, which equals the line, with corners cut to
     * whole pixels: a box of 300 by 400 px gives 500 px, or 5.0 cm at 100 px per cm. The label
     * sits 20 px left of the midpoint.
     */
    private void drawLineMeasurementDetails(Canvas canvas) {
        Paint pFatText = new Paint();
        pFatText.setColor(Color.RED);
        pFatText.setTextSize(shapeMeasurementDetailTextSize);
        float settingTextY = (startY_top + stopY_bottom) / 2;
        float settingTextX = (startX_left + stopX_right) / 2;
        float lengthX = Math.abs((long) startX_left - (long) stopX_right);
        float lengthY = Math.abs((long) startY_top - (long) stopY_bottom);
        double lineLength = roundUp(Math.hypot(lengthY, lengthX) / Util.getOneCmLenghtPixels(), DECIMAL_PRECISION);
        canvas.drawText(lineLength + " cm", settingTextX - 20, settingTextY, pFatText);
    }




    /**
     * A rectangle's corners are always right angles, so the four labels are fixed text placed just
     * inside each corner.
     */
    private void drawRectangleMeasurementDetails(Canvas canvas) {
        Paint pFatText = new Paint();
        pFatText.setColor(Color.RED);
        pFatText.setTextSize(shapeMeasurementDetailTextSize);
        calculateLength(canvas, pFatText);
        canvas.drawText("90"+ " "+degreeCode, startX_left + 20, startY_top + 40, pFatText);
        canvas.drawText("90"+ " "+degreeCode, stopX_right - 50, startY_top + 40, pFatText);
        canvas.drawText("90"+ " "+degreeCode, startX_left + 20, stopY_bottom - 40, pFatText);
        canvas.drawText("90"+ " "+degreeCode, stopX_right - 50, stopY_bottom - 20, pFatText);
    }

    /**
     * The height label sits 40 px left of the left edge at half height, and the width label 20 px
     * above the top edge at half width; a width of 250 px at 100 px per cm reads 2.5 cm.
     */
    private void calculateLength(Canvas canvas, Paint pFatText) {
        float settingTextY = startY_top + ((stopY_bottom - startY_top) / 2);
        float settingTextX = (startX_left) - 40;
        float settingTextX2 = startX_left + ((stopX_right - startX_left) / 2);
        float settingTextY2 = (startY_top) - 20;
        long lengthX = Math.abs((long) startX_left - (long) stopX_right);

        long lengthY = Math.abs((long) startY_top - (long) stopY_bottom);

        double twoSidesOfRectangleHeightLine = (float) (lengthY) / Util.getOneCmLenghtPixels();
        String twoSidesOfRectangleHeightStr = roundUp(twoSidesOfRectangleHeightLine, DECIMAL_PRECISION) + " cm";

        double twoSidesOfRectangleWidthLine = (float) (lengthX) / Util.getOneCmLenghtPixels();
        String twoSidesOfRectangleWidthStr = roundUp(twoSidesOfRectangleWidthLine, DECIMAL_PRECISION) + " cm";

        canvas.drawText(twoSidesOfRectangleHeightStr, settingTextX, settingTextY, pFatText);
        canvas.drawText(twoSidesOfRectangleWidthStr, settingTextX2, settingTextY2, pFatText);
    }

    /**
     * Labels the ellipse's half width and half height in centimetres and draws guide lines from
     * the left edge to the centre and from the centre to the bottom: a 300 by 200 px box at 100 px
     * per cm reads 1.5 cm and 1.0 cm.
     */
    private void drawRadius(Canvas canvas, Paint pFatText) {
        float startPointX = (startX_left);
        float startPointY = startY_top + ((stopY_bottom - startY_top) / 2);
        float middleX = startX_left + ((stopX_right - startX_left) / 2);
        float middleY = startY_top + ((stopY_bottom - startY_top) / 2);
        long sideX = Math.abs(Math.abs((long) startX_left) - Math.abs((long) stopX_right));
        long sideY = Math.abs(Math.abs((long) startY_top) - Math.abs((long) stopY_bottom));

        double distanceBetweenPoints = (float) sideX / (float) Util.getOneCmLenghtPixels() / 2;

        double hightOfRadius = (float) sideY / Util.getOneCmLenghtPixels() / 2;
        canvas.drawLine(startPointX, startPointY, middleX, middleY, pFatText);
        canvas.drawLine(middleX, middleY, middleX, stopY_bottom, pFatText);
        canvas.drawText(roundUp(distanceBetweenPoints, DECIMAL_PRECISION) + " cm", startX_left + (stopX_right - startX_left) / 4, startPointY , pFatText);
        canvas.drawText(roundUp(hightOfRadius, DECIMAL_PRECISION) + " cm", middleX, stopY_bottom , pFatText);

    }

    /**
     * The base angle is rounded to a whole degree and the apex is 180 minus twice that: a box 200
     * wide and 100 tall gives base angles of 45 and an apex of 90.
     */
    private void drawTriangle(Canvas canvas) {
        double angel1 = calculateleftBottomAngle();
        angel1 = Math.round(angel1);
        double angel2 = 180 - (angel1 + angel1);

        Paint pFatText = new Paint();
        pFatText.setColor(Color.RED);
        pFatText.setTextSize(shapeMeasurementDetailTextSize);
        float max = Util.getOneCmLenghtPixels();
        float halfWidth = startX_left + ((stopX_right - startX_left) / 2);
        float halfHeight = startY_top + ((stopY_bottom - startY_top) / 2);
        float settingsideBX = startX_left + (stopX_right - startX_left) / 4;
        float settingsideSizeBY = halfHeight;
        float settingBaseX = halfWidth;
        float settingBaseY = stopY_bottom + 20;
        float vertivalLineStartingX = halfWidth - 20;
        float vertivalLineStartingY = startY_top;
        float vertivalineStopX = startX_left - 20;
        float vertivalLineStopY = stopY_bottom;
        float horizontalLineStartingX = startX_left;
        float horizontalLineStartingY = stopY_bottom + 20;
        float horizontalLineStopY = horizontalLineStartingY;
        float horizontalLineStopX = stopX_right;

        // The slanted side runs from the apex to a base corner, so its horizontal leg is half the
        // width; the base label is the full width in centimetres.
        double sideSize1 = Math.hypot((stopX_right - startX_left) / 2, (stopY_bottom - startY_top)) / max;
        sideSize1 = roundUp(sideSize1, DECIMAL_PRECISION);
        double sideSize2 = (stopX_right - startX_left) / max;
        sideSize2 = roundUp(sideSize2, DECIMAL_PRECISION);

        canvas.drawText(angel2 + " " + degreeCode, halfWidth, startY_top, pFatText);
        canvas.drawText(angel1 + " " + degreeCode, startX_left, stopY_bottom, pFatText);
        canvas.drawText(angel1 + " " + degreeCode, stopX_right, stopY_bottom, pFatText);
        canvas.drawLine(vertivalLineStartingX, vertivalLineStartingY, vertivalineStopX, vertivalLineStopY, pFatText);
        canvas.drawLine(horizontalLineStartingX, horizontalLineStartingY, horizontalLineStopX, horizontalLineStopY, pFatText);
        canvas.drawText(sideSize1 + " cm", settingsideBX - 20, settingsideSizeBY, pFatText);
        canvas.drawText(sideSize2 + " cm", settingBaseX, settingBaseY, pFatText);
    }

    // Base angle of the isosceles triangle, in degrees
    private double calculateleftBottomAngle() {

        float forStopPointY_x = stopY_bottom - startY_top;
        float forStopPointX_x = (stopX_right - startX_left) / 2;
        double sideSl = Math.sqrt((double) (forStopPointY_x * forStopPointY_x) + forStopPointX_x * forStopPointX_x);
        double anAngle1Value = Math.asin(forStopPointY_x / sideSl);
        double anAngle1degree = roundUp(Math.toDegrees(anAngle1Value), DECIMAL_PRECISION);
        return anAngle1degree;
    }

    // Labels the angles and side lengths of the hexagon being drawn
    private void drawHexagonDetails(Canvas canvas) {
        float trianglesHeightHex = (stopY_bottom - startY_top) / 4;
        float halfDiff = (stopX_right - startX_left) / 2;

        float settingTrianglesHeightHex_x = startX_left + ((stopX_right - startX_left) / 2);

        float angleLeftUp_x = startX_left;
        float angleLeftUp_y = startY_top + trianglesHeightHex;

        float upRectHex_x = settingTrianglesHeightHex_x;
        float upRectHex_y = startY_top;

        float downLeftRectHex_x = startX_left;
        float downLeftRectHex_y = startY_top + (trianglesHeightHex * 3);

        float verticaleHexFirstStartingX = upRectHex_x - 20;
        float verticaleHexFirstStartingY = upRectHex_y - 20;
        float verticaleHexFirstStopX = angleLeftUp_x - 20;
        float verticaleHexFirstStopY = angleLeftUp_y - 20;

        float verticaleHexSecondStartingX = downLeftRectHex_x - 30;
        float verticaleHexSecondStartingY = angleLeftUp_y + 5;
        float verticaleHexSecondStopX = downLeftRectHex_x - 30;
        float verticaleHexSecondStopY = downLeftRectHex_y;

        float settingsideSize1_x = startX_left + halfDiff / 2 - 40;
        float settingsideSize1_y = startY_top + trianglesHeightHex / 2 - 20;

        float settingsideSize2_x = downLeftRectHex_x - 30;
        float settingsideSize2_y = startY_top + trianglesHeightHex + trianglesHeightHex;

        double sizeX = Math.sqrt((double) (trianglesHeightHex * trianglesHeightHex) + halfDiff * halfDiff);
        double anAngle1Value = Math.asin(trianglesHeightHex / sizeX);
        double anAngle1degree = roundUp(Math.toDegrees(anAngle1Value), 1);
        double anAngel1InCircle = 90 + anAngle1degree;
        double anAngel2InCircle = 180 - (anAngle1degree + anAngle1degree);

        Paint pFatText = new Paint();
        pFatText.setColor(Color.RED);
        pFatText.setTextSize(shapeMeasurementDetailTextSize);

        canvas.drawText(anAngel1InCircle + " " + degreeCode, startX_left, startY_top + trianglesHeightHex, pFatText);
        canvas.drawText(anAngel1InCircle + " " + degreeCode, stopX_right, startY_top + trianglesHeightHex, pFatText);
        canvas.drawText(anAngel1InCircle + " " + degreeCode, startX_left, startY_top + (trianglesHeightHex * 3), pFatText);
        canvas.drawText(anAngel1InCircle + " " + degreeCode, stopX_right, startY_top + (trianglesHeightHex * 3), pFatText);

        canvas.drawText(anAngel2InCircle + " " + degreeCode, upRectHex_x, startY_top, pFatText);
        canvas.drawText(anAngel2InCircle + " " + degreeCode, upRectHex_x, stopY_bottom, pFatText);
        canvas.drawLine(verticaleHexFirstStartingX, verticaleHexFirstStartingY, verticaleHexFirstStopX, verticaleHexFirstStopY, pFatText);
        canvas.drawLine(verticaleHexSecondStartingX, verticaleHexSecondStartingY, verticaleHexSecondStopX, verticaleHexSecondStopY, pFatText);

        double sideSize1 = sizeX / Util.getOneCmLenghtPixels();
        canvas.drawText(roundUp(sideSize1, DECIMAL_PRECISION) + " cm", settingsideSize1_x, settingsideSize1_y, pFatText);

        double heightSize2 = (float) (2 * trianglesHeightHex) / Util.getOneCmLenghtPixels();
        canvas.drawText(roundUp(heightSize2, DECIMAL_PRECISION) + " cm", settingsideSize2_x, settingsideSize2_y, pFatText);


    }

    /**
     * Rounds to the nearest multiple of 10 to the minus precision, with ties going up: 26.565 at
     * precision 1 becomes 26.6.
     */
    private double roundUp(double numb, int precesion) {
        double p = Math.pow(10, precesion);
        return Math.round(numb * p) / p;

    }

    public void setGeotoolRect(FrameLayout geoContainer) {
        this.geoContainer = geoContainer;
    }

    /**
     * Acts only when the protractor reports that an arc is wanted. The protractor rectangle is
     * moved into this view's coordinates by the tool's left and top, its bottom is pushed down by
     * its own height to double the oval, and the tool's rotation and pivot, taken at the original
     * bottom and the tool's horizontal centre, are stored for fullDraw to apply.
     */
    private void drawArcAroundProtractor(CustomPath currentPath) {
        ProtractorView protractorView = (ProtractorView) geoTool;
        if (protractorView != null && protractorView.shouldDrawArc()) {
            RectF rect = protractorView.getProtractorRect();
            currentPath.setPivotY(protractorView.getTop() + rect.bottom);
            rect.bottom += rect.height();

            double aStartAngle = ((ProtractorView) protractorView).getStartAngle();
            double sweepAngle = ((ProtractorView) protractorView).getSweepAngle();
            final float left = rect.left + protractorView.getLeft();
            final float top = rect.top + protractorView.getTop();
            final float width = rect.width(); // width instead of right, because it is a difference of right and left

            final float height = rect.height();
            RectF arcRectF = new RectF();
            arcRectF.left = left;
            arcRectF.top = top;
            arcRectF.right = left + width;
            arcRectF.bottom = top + height;

            protractorView.getGlobalVisibleRect(new Rect());
            currentPath.addArc(arcRectF, (float) aStartAngle, (float) sweepAngle);
            currentPath.setRotation(protractorView.getRotation());
            currentPath.setPivotX(protractorView.getLeft() + protractorView.getWidth() / 2);
        }
    }

    /**
     * Draws a horizontal segment along the ruler's top edge from the anchor to the finger, both
     * offset by the ruler's left. The ends are clamped so the line starts no earlier than the
     * measurement margin and ends no later than the ruler's right edge: with left 100, margin 20,
     * width 500, anchor 5 and finger 700 it runs from 120 to 600. The ruler's rotation and
     * measurement origin become the path's rotation and pivot.
     */
    private void drawLineonScale(CustomPath currentPath, MotionEvent motionEvent) {
        RulerView rulerView = (RulerView) geoTool;

        float top = rulerView.getRulerTop() + rulerView.getTop();
        float right = rulerView.getLeft() + motionEvent.getX();
        float left = startX + rulerView.getLeft();
        RectF rulerViewRect = rulerView.getRulerViewRect();
        final float leftRect = rulerViewRect.left + rulerView.getLeft();
        final float topRect = rulerViewRect.top + rulerView.getTop();
        RectF rectF = new RectF();
        rectF.left = leftRect;
        rectF.top = topRect;
        rectF.right = leftRect + rulerViewRect.width();
        rectF.bottom = topRect + rulerViewRect.height();

        right = Math.max(right, rulerView.getLeft() + Util.rulerMeasurementLeftMargin());
        left = Math.max(left, rulerView.getLeft() + Util.rulerMeasurementLeftMargin());
        right = Math.min(right, rulerView.getLeft() + rulerView.getWidth());
        currentPath.reset();
        currentPath.moveTo(left, top);
        currentPath.lineTo(right, top);

        currentPath.setRotation(((RulerView) geoTool).getScaleRotation());

        currentPath.setPivotX(rulerView.getLeft() + Util.rulerMeasurementLeftMargin());
        currentPath.setPivotY(rulerView.getTop() + rulerView.getRulerTop());

    }

    /**
     * Adds the compass arc and records its sweep on the path, where onActionMove compares it with
     * the next sweep to detect a full turn.
     */
    private void drawArc(CustomPath currentPath) {
        CompassView compassView = (CompassView) geoTool;
        if (compassView.shouldDrawArc) {
            RectF arcRect = compassView.getArcRect();
            double aStartAngle = compassView.getInitialAngle();
            double sweepAngle = compassView.getSweepAngle();
            Timber.d("start angle %s, sweep angle %s", aStartAngle, sweepAngle);
            currentPath.addArc(arcRect, (float) aStartAngle, (float) sweepAngle);
            currentPath.setPivotY(arcRect.centerY());
            currentPath.setPivotX(arcRect.centerX());
            Log.e("TextureCanvasView"," add arc " + aStartAngle +" " + sweepAngle + " " + currentPath.getRotation()+ " " + compassView.shouldDrawArc);

            currentPath.setLastSweepAngle(sweepAngle);
        }
    }

    /**
     * Grows the pointer's dirty rectangle to include the point; the else branches are enough
     * because the rectangle is kept with left at or below right and top at or below bottom.
     */
    private void expandDirtyRect(int pointerId,float historicalX, float historicaly) {
        if(historicalX < dirtyRectFs.get(pointerId).left)
            dirtyRectFs.get(pointerId).left = historicalX;
        else if(historicalX > dirtyRectFs.get(pointerId).right)
            dirtyRectFs.get(pointerId).right = historicalX;

        if(historicaly < dirtyRectFs.get(pointerId).top)
            dirtyRectFs.get(pointerId).top = historicaly;
        else if(historicaly > dirtyRectFs.get(pointerId).bottom)
            dirtyRectFs.get(pointerId).bottom = historicaly;
    }

    /**
     * Makes the rectangle span the pointer's last touch and the new point; for a pointer id that
     * has never touched, both ends are the new point.
     */
    private void resetDirtyRect(int pointerId,float x, float y) {
        if(lastTouchX[pointerId] == null)
            lastTouchX[pointerId] = x;
        if(lastTouchY[pointerId] == null)
            lastTouchY[pointerId] = y;
        dirtyRectFs.get(pointerId).left = Math.min(lastTouchX[pointerId],x);
        dirtyRectFs.get(pointerId).right = Math.max(lastTouchX[pointerId],x);
        dirtyRectFs.get(pointerId).top = Math.min(lastTouchY[pointerId],y);
        dirtyRectFs.get(pointerId).bottom = Math.max(lastTouchY[pointerId],y);
    }

}
