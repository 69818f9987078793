/*
 * Wraps an Android View as a movable, scalable and rotatable item, keeping scale and rotation on
 * the View and deriving two boxes from it. originalBounds is the scaled but unrotated box at
 * getPos, and bounds is the axis-aligned box around that box once rotated. A gesture calls
 * bufferBounds to snapshot the box and scale, then scaleTo or rotateTo work relative to that
 * snapshot, then updateBounds recomputes both boxes. Positions passed in and returned are the
 * visible top-left of the scaled box; getScaleOffset converts them to and from the View's X/Y. The
 * class also keeps a list of auto-grouped identities and serialises itself to JSON in dp, read
 * back by applyJsonAttributesTo and parseBounds.
 */
package com.android.graphics;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.graphics.utils.DispUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TransformableBase implements ITransformable, View.OnTouchListener {
    private static String TAG = "TransformableBase";
    /**
     * Pixel inset that keeps randomly placed items away from the screen's left and top edges.
     */
    private static final int CANVAS_MARGIN = 300;

    protected View view;

    protected Boolean isDeleted = false;
    /**
     * Offset from the touch point to the item's position, set by setTransformStart.
     */
    protected PointF delta = new PointF();
    /**
     * Written with two meanings: onTouch stores the view-to-finger offset here, and
     * setTransformStart stores the item position; getTransformStart returns whichever ran last.
     */
    protected PointF startPoint = new PointF();
    /**
     * Snapshot of originalBounds taken by bufferBounds, used as the fixed origin while a scale
     * gesture runs.
     */
    protected RectF bufferedBounds = new RectF();
    protected float _lastScaleX, _lastScaleY;
    protected double _lastAngle = 0, currentAngle = 0;
    /**
     * bounds encloses the rotated box; originalBounds is the scaled box before rotation.
     */
    protected RectF bounds = new RectF();
    protected RectF originalBounds = new RectF();
    protected int pageId = 0;
    protected String id = "";
    protected String  type = "none";
    protected boolean isWidget = false;
    protected String clientName = "Me";
    protected long timestamp = System.currentTimeMillis();
    protected Boolean isEditable = false;
    protected Boolean hasBounds = false;
    private float smoothnessFactor = 0.45f;
    protected float vScaleFactor = 1.0f;
    protected boolean disableScale = false;
    protected boolean disableRotate = false;
    protected ArrayList<String> autoGroupedItems = new ArrayList<>();
    private boolean autoGroupingEnabled = true;
    protected boolean scaleRotateBtnVisibility = true;
    private String groupId = "";

    @Override
    public boolean isWidget() {
        return isWidget;
    }

    //region Touch events
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw screen coordinates are used so the drag is not thrown off by the view moving under
        // the finger.
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();
        Log.e("TransformManager", "TB event detected for " + this.type + " with event type  " + (motionEvent.getAction() & MotionEvent.ACTION_MASK));
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stores how far the view's top-left sits from the finger, so the grabbed point
                // stays under the finger during moves.
                startPoint = new PointF(this.view.getX() - x, this.view.getY() - y);
                Log.d(TAG, "onTouch: startPoint" + startPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPoint != null) {
                    this.view.setX(x + startPoint.x);
                    this.view.setY(y + startPoint.y);
                }
                break;
        }
        // Every event is consumed, including ones the switch does not handle.
        return true;
    }

    private PointF getScaleOffset() {
        // Without layout params the size is unknown, so no correction is applied.
        if (view.getLayoutParams() == null) {
            return new PointF(0, 0);
        }
        // The view scales about its centre, so its visible left moves by half the width times
        // (scale - 1). For example, width 200 and scaleX 1.5 give an offset of 50. The halving is
        // integer division, so width 201 also gives 100.
        return new PointF((view.getLayoutParams().width / 2) * (view.getScaleX() - 1), (view.getLayoutParams().height / 2) * (view.getScaleY() - 1));
    }
    //endregion

    //region Constructor
    public TransformableBase() {
        this("none", null);
    }

    public TransformableBase(String type, View view) {
        // Each new item gets a random UUID; applyJsonAttributesTo may later replace it with a
        // stored id.
        this.id = UUID.randomUUID().toString();
        this.type = type;
        this.view = view;
    }
    //endregion

    //region overrides

    @Override
    public PointF getTransformStart() {
        return startPoint;
    }

    @Override
    public Boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public void addToAutoGroup(String identity) {
        // Duplicates are ignored, and nothing is added while grouping is disabled; removal below
        // ignores that flag.
        if (!autoGroupedItems.contains(identity) && autoGroupingEnabled) {
            Log.e(TAG, "addToAutoGroup: " + identity);
            autoGroupedItems.add(identity);
        }
    }

    @Override
    public void removeFromAutoGroup(String identity) {
        Log.d(TAG, "removeFromAutoGroup: called " + identity);
        autoGroupedItems.remove(identity);
    }

    @Override
    public void removeAll() {
        autoGroupedItems.clear();
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public ArrayList<String> getAutoGroupedItems() {
        // Returns the live list, so callers' changes affect this item's group directly.
        return autoGroupedItems;
    }

    @Override
    public void toggleAutoGrouping(boolean enable) {
        autoGroupingEnabled = enable;
    }

    @Override
    public boolean isAutoGroupingEnabled() {
        return autoGroupingEnabled;
    }

    @Override
    public void transform(float v) {
        if (disableScale) return;
        // Scales relative to the snapshot from bufferBounds, not the current scale. For example, a
        // last scale of 2 and v = 1.5 give 3. The position is not adjusted.
        view.setScaleY(_lastScaleY * v);
        view.setScaleX(_lastScaleX * v);

    }

    @Override
    public void scaleTo(float scaleX, float scaleY, PointF pivotPoint) {
        if (disableScale) return;
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);

        PointF offset = getScaleOffset();
        if (pivotPoint != null) {
            // Takes the vector from the pivot to the buffered top-left and rescales it by new/old
            // scale, so the pivot stays put. For example, pivot (100,100), buffered left 60, last
            // scale 1 and new scale 2 give dX = -80 and x = 20 plus the offset.
            Vector2D vector2D = new Vector2D(bufferedBounds.left, bufferedBounds.top).sub(new Vector2D(pivotPoint.x, pivotPoint.y));
            vector2D.dX = vector2D.dX / _lastScaleX * scaleX;
            vector2D.dY = vector2D.dY / _lastScaleY * scaleY;
            view.setX((float) (pivotPoint.x + vector2D.dX + offset.x));
            view.setY((float) (pivotPoint.y + vector2D.dY + offset.y));
        } else {
            // With no pivot, the buffered top-left corner stays fixed and the box grows right and
            // down.
            view.setX(bufferedBounds.left + offset.x);
            view.setY(bufferedBounds.top + offset.y);
        }

    }

    @Override
    public PointF getScale() {
        return new PointF(view.getScaleX(), view.getScaleY());
    }

    @Override
    public PointF getBufferedPos() {
        return new PointF(bufferedBounds.left, bufferedBounds.top);
    }

    @Override
    public void setTransformStart(float x, float y) {
        PointF pos = getPos();
        delta = new PointF(pos.x - x, pos.y - y);
        startPoint = pos;
    }

    @Override
    public PointF getPos() {
        PointF offset = getScaleOffset();
        // Removes the scale offset so callers see the visible top-left rather than the View's
        // unscaled X/Y.
        return new PointF(view.getX() - offset.x, view.getY() - offset.y);
    }

    @Override
    public void moveTo(float x, float y) {
        PointF offset = getScaleOffset();
        // The scale offset is added back so the visible top-left lands at (x, y); the
        // zero-duration animation moves the view without an animated transition.
        view.animate().x(x + offset.x).y(y + offset.y).setDuration(0).start();
        updateBounds();
    }

    public void moveToRandomLocation() {
        Random random = new Random();
        int x = getRandomXCoordinate(random);
        int y = getRandomYCoordinate(random);

        // Values near the far edge are pulled back by the margin. With width 1000, x starts in
        // [300, 999], and 850 becomes 550, so the final x stays within [300, 700].
        if (x > DispUtils.getDispWidth() - CANVAS_MARGIN) x -= CANVAS_MARGIN;
        if (y > DispUtils.getDispHeight() - CANVAS_MARGIN) y -= CANVAS_MARGIN;

        moveTo(x, y);
    }

    private int getRandomXCoordinate(Random random) {
        // nextInt needs a positive bound, so the display must be wider than CANVAS_MARGIN; the
        // result lies in [300, width - 1].
        return random.nextInt(DispUtils.getDispWidth() - CANVAS_MARGIN) + CANVAS_MARGIN;
    }

    private int getRandomYCoordinate(Random random) {
        return random.nextInt(DispUtils.getDispHeight() - CANVAS_MARGIN) + CANVAS_MARGIN;
    }

    public PointF getCenterPos() {
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = view.getResources().getDisplayMetrics().heightPixels;

        int position = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;

        // Centres the unscaled layout box on the display; the division is integer, so odd
        // leftovers round down.
        int x = (screenWidth - position) / 2;
        int y = (screenHeight - height) / 2;
        return new PointF(x, y);
    }

    public void moveToCenter() {
        PointF center=getCenterPos();
        // Sets X/Y directly without the scale offset that moveTo adds.
        view.animate().x(center.x).y(center.y).setDuration(0).start();
        updateBounds();
    }

    @Override
    public PointF getDelta() {
        return delta;
    }

    @Override
    public Boolean hitTest(ArrayList<PointF> points) {
        ArrayList<PointF> vertices = new ArrayList<>();
        // Uses the corners of the rotated-enclosing box, not the rotated shape itself.
        vertices.add(new PointF(this.bounds.left, this.bounds.top));
        vertices.add(new PointF(this.bounds.left + this.bounds.width(), this.bounds.top));
        vertices.add(new PointF(this.bounds.left + this.bounds.width(), this.bounds.top + this.bounds.height()));
        vertices.add(new PointF(this.bounds.left, this.bounds.top + this.bounds.height()));

        Boolean hitTestObject = TransformManager.hitTestInPolygon(vertices, points, new PointF(0, 0));
        if (!hitTestObject) {
            // When the first check fails, the same test is tried with the box and the gesture
            // points swapped, so either check passing counts as a hit.
            Boolean gestureTest = TransformManager.hitTestInPolygon(points, vertices, new PointF(0, 0));
            hitTestObject = gestureTest;
        }

        return hitTestObject;
    }

    @Override
    public void updateBounds() {
        PointF pos = getPos();
        float x = pos.x;
        float y = pos.y;
        // The box size is the layout size times the current scale, taken at the visible top-left;
        // this must be rerun after any move, scale or rotation.
        originalBounds = new RectF(x, y, x + view.getLayoutParams().width * view.getScaleX(), y + view.getLayoutParams().height * view.getScaleY());
        bounds = TransformableBase.rotateBounds(originalBounds, (float) currentAngle);
    }

    @Override
    public void bufferBounds() {
        // Copies the box and records the scale and angle, so later scaleTo and transform calls
        // measure from this moment.
        bufferedBounds = new RectF(originalBounds);
        _lastScaleX = view.getScaleX();
        _lastScaleY = view.getScaleY();
        _lastAngle = currentAngle;
    }

    @Override
    public float lastScaleX() {
        return _lastScaleX;
    }

    @Override
    public float lastScaleY() {
        return _lastScaleY;
    }

    @Override
    public double lastAngle() {
        return _lastAngle;
    }

    @Override
    public String getIdentity() {
        return id;
    }

    @Override
    public void setIdentity(String identity) {
        id=identity;
    }

    @Override
    public void setType(String transformableType) {
        this.type=transformableType;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public String getClientName() {
        return clientName;
    }

    @Override
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public RectF getBufferedBounds() {
        return bufferedBounds;
    }

    public Boolean boundsOverlapWith(RectF rect) {
        float al = this.bounds.left;
        float ar = this.bounds.left + this.bounds.width();
        float at = this.bounds.top;
        float ab = this.bounds.top + this.bounds.height();

        float bl = rect.left;
        float br = rect.left + rect.width();
        float bt = rect.top;
        float bb = rect.top + rect.height();

        // Strict comparisons mean boxes that only share an edge do not overlap. For example, left
        // 0 to right 10 against a box starting at 10 gives false.
        return al<br&&ar>bl&&at<bb&&ab>bt;
    }

    @Override
    public void delete(final Boolean isItDeleted) {
        this.isDeleted = isItDeleted;
        // setVisible also checks isDeleted, so a deleted item stays hidden even if later told to
        // be visible.
        setVisible(!isItDeleted);
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void setBounds(RectF rectF) {
        this.bounds=new RectF(rectF);
    }

    @Override
    public double getAngle() {
        return currentAngle;
    }

    /**
     * Unlike rotateTo, this ignores disableRotate and does not reposition the view.
     */
    @Override
    public void setAngle(double v) {
        this.currentAngle = v;
        view.setRotation((float) currentAngle);
    }

    @Override
    public void rotateTo(double v, Vector2D rotationPivot) {
        if (disableRotate) return;
        currentAngle = v;
        view.setRotation((float) currentAngle);

        //Calculate the offset to correct for the change in pos after rotation
        if (rotationPivot == null) {
            // A null pivot means rotating about the box's own centre, which leaves the centre
            // where it is.
            rotationPivot = new Vector2D(originalBounds.left + originalBounds.width() / 2, originalBounds.top + originalBounds.height() / 2);
        }

        Vector2D center = new Vector2D(originalBounds.left + originalBounds.width() / 2, originalBounds.top + originalBounds.height() / 2);
        Vector2D sub = center.sub(rotationPivot);
        // The angle passed in is the absolute target, so the centre's offset from the pivot is
        // turned by v itself, not by the change from the previous angle. originalBounds must be
        // current for this to be correct.
        Vector2D rotated = TransformManager.rotateVector(sub, (float) v, null);
        Vector2D add = rotationPivot.add(rotated);
        PointF scaleOffset = getScaleOffset();
        // Places the unrotated box so its centre lands on the turned centre, then adds the scale
        // offset back for the View's X/Y.
        view.setX((float) (add.dX - originalBounds.width() / 2 + scaleOffset.x));
        view.setY((float) (add.dY - originalBounds.height() / 2) + scaleOffset.y);
    }

    public static RectF rotateBounds(RectF bounds, float angle) {
        // A zero angle returns the same RectF instance, not a copy.
        if (angle != 0) {
            float x = bounds.left + bounds.width() / 2;
            float y = bounds.top + bounds.height() / 2;
            PointF center = new PointF(x, y);
            ArrayList<Vector2D> corners = new ArrayList<>();
            corners.add(new Vector2D(bounds.left, bounds.top));
            corners.add(new Vector2D(bounds.left + bounds.width(), bounds.top));
            corners.add(new Vector2D(bounds.left + bounds.width(), bounds.top + bounds.height()));
            corners.add(new Vector2D(bounds.left, bounds.top + bounds.height()));

            Boolean firstVertex = true;
            double newLeft = 0, newTop = 0, newRight = 0, newBottom = 0;
            // Turns all four corners about the centre and keeps the min and max of each axis. For
            // example, a quarter turn of a 100 by 50 box at the origin gives left 25, top -25,
            // right 75 and bottom 75.
            for (int i = 0; i < corners.size(); i++) {
                Vector2D rotated = TransformManager.rotateVector(corners.get(i), angle, center);
                if (firstVertex || rotated.dX < newLeft) newLeft = rotated.dX;
                if (firstVertex || rotated.dY < newTop) newTop = rotated.dY;
                if (firstVertex || rotated.dX > newRight) newRight = rotated.dX;
                if (firstVertex || rotated.dY > newBottom) newBottom = rotated.dY;
                firstVertex = false;
            }
            RectF newBounds = new RectF((float) newLeft, (float) newTop, (float) newRight, (float) newBottom);
            return newBounds;
        } else {
            return bounds;
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setPageId(int pageId) {
        this.pageId=pageId;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Hides the view with GONE, so it also stops taking up layout space.
        view.setVisibility((isDeleted || !isVisible) ? View.GONE : View.VISIBLE);
        view.invalidate();
    }

    @Override
    public JSONObject copyJson() {
        JSONObject json;
        try {
            // Any failure while building the JSON is logged and turned into a null result.
            json = toJson();
        } catch (Exception e) {
            Timber.d("error " + e.getMessage());
            return null;
        }

        if (json == null) return null;

        return json;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jSonObject = new JSONObject();
            JSONObject boundObj = new JSONObject();
            // The stored box is the unscaled, unturned layout box at getPos, in dp, as parseBounds
            // reads it back after "scale" and "angle" (the enclosing box made scaled items grow).
            PointF pos = getPos();
            boundObj.put("width", DispUtils.dpFromPx(view.getLayoutParams().width));
            boundObj.put("height", DispUtils.dpFromPx(view.getLayoutParams().height));
            boundObj.put("x", DispUtils.dpFromPx(pos.x));
            boundObj.put("y", DispUtils.dpFromPx(pos.y));

            // Scale and angle are stored as raw view values, not converted to dp.
            JSONObject scaleObj = new JSONObject();
            scaleObj.put("x", view.getScaleX());
            scaleObj.put("y", view.getScaleY());
            jSonObject.put("bounds", boundObj);
            jSonObject.put("angle", currentAngle);
            jSonObject.put("scale", scaleObj);
            jSonObject.put("id", id);
            jSonObject.put("type", type);
            jSonObject.put("pageId", pageId);
            jSonObject.put("groupingEnabled", autoGroupingEnabled);
            // Group members are stored as one comma-joined string; applyJsonAttributesTo splits it
            // on commas.
            jSonObject.put("group", TextUtils.join(",", autoGroupedItems));

            return jSonObject;
        } catch (JSONException e) {
            Timber.d("error " + e.getMessage());
        }
        return null;
    }

    @Override
    public Boolean isEditable() {
        return isEditable;
    }

    @Override
    public Boolean getHasBounds() {
        return false;
    }

    //endregion

    //region Utilities
    @Override
    public void onPropertyChanged(String key, String val) {
        // Only a "bounds" key is handled; its value must be a JSON object string, and parse errors
        // are just printed.
        if (key.equals("bounds")) {
            try {
                TransformableBase.parseBounds(new JSONObject(val), this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void applyJsonAttributesTo(JSONObject jsonObject, ITransformable transformable) {
        if (jsonObject != null && transformable != null) {
            JSONObject obj = null;
            // A JSONException stops at the failing key, leaving the earlier attributes applied and
            // the later ones unset.
            try {
                if (jsonObject.has("pageId")) transformable.setPageId(jsonObject.getInt("pageId"));
                if (jsonObject.has("id")) transformable.setIdentity(jsonObject.getString("id"));
                if (jsonObject.has("clientName")) transformable.setClientName(jsonObject.getString("clientName"));
                if (jsonObject.has("timestamp")) transformable.setTimestamp(jsonObject.getLong("timestamp"));
                if (jsonObject.has("type")) transformable.setType(jsonObject.getString("type"));
                // Angle and scale are applied before the bounds, so the final moveTo in
                // parseBounds computes its offset with the restored scale. It also replaces the
                // position that scaleTo set from bufferedBounds.
                if (jsonObject.has("angle")) transformable.setAngle(jsonObject.getDouble("angle"));
                if (jsonObject.has("scale")) {
                    obj = jsonObject.getJSONObject("scale");
                    if (obj != null) {
                        if (obj.has("x") && obj.has("y")) {
                            transformable.scaleTo((float) obj.getDouble("x"), (float) obj.getDouble("y"), null);
                        }
                    }
                }
                if (jsonObject.has("bounds")) {
                    obj = jsonObject.getJSONObject("bounds");
                    TransformableBase.parseBounds(obj, transformable);
                }
                if (jsonObject.has("timestamp")) transformable.setTimestamp(jsonObject.getLong("timestamp"));
                if (jsonObject.has("clientName")) transformable.setClientName(jsonObject.getString("clientName"));
                if (jsonObject.has("groupingEnabled")) transformable.toggleAutoGrouping(jsonObject.getBoolean("groupingEnabled"));

                if (jsonObject.has("group")) {
                    String temp = jsonObject.getString("group");
                    // An empty "group" string splits into no identities; each identity passes
                    // through addToAutoGroup, so duplicates are dropped and nothing is added while
                    // grouping is disabled.
                    String[] identities = TextUtils.split(temp, ",");
                    for (int i = 0; i < identities.length; i++) {
                        transformable.addToAutoGroup(identities[i]);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static void parseBounds(JSONObject jsonObject, ITransformable transformable) {
        try {
            // All four keys are required; if any is missing the call does nothing.
            if (jsonObject != null && jsonObject.has("x") && jsonObject.has("y") && jsonObject.has("width") && jsonObject.has("height")) {
                // Stored values are in dp and are converted to pixels here, mirroring toJson.
                float x = DispUtils.pxFromDp((float) jsonObject.getDouble("x"));
                float y = DispUtils.pxFromDp((float) jsonObject.getDouble("y"));

                float width = DispUtils.pxFromDp((float) jsonObject.getDouble("width"));
                float height = DispUtils.pxFromDp((float) jsonObject.getDouble("height"));

                transformable.setBounds(new RectF(x, y, x + width, y + height));
                if (transformable.getView() != null) {
                    // Replaces the view's layout params with FrameLayout params at the unscaled
                    // size, truncated to whole pixels.
                    transformable.getView().setLayoutParams(new FrameLayout.LayoutParams((int) transformable.getBounds().width(), (int) transformable.getBounds().height()));
                    transformable.moveTo(transformable.getBounds().left, transformable.getBounds().top);
                    transformable.setHasBounds(true);
                }
                // Recomputes bounds from the view, which overwrites the rectangle passed to
                // setBounds above whenever a view exists.
                transformable.updateBounds();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setHasBounds(boolean hasBounds) {
        this.hasBounds = hasBounds;
    }

    @Override
    public boolean isScaleDisabled() {
        return disableScale;
    }

    @Override
    public boolean isRotateDisabled() {
        return disableRotate;
    }
    //endregion
}
