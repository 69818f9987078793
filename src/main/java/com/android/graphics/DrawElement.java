/*
 * Represents a freehand polyline stroke as a transformable element whose view is an inner custom
 * View that draws one Path with one Paint. setStroke takes a path in parent coordinates, sizes and
 * places the view around the path's bounds padded by the stroke width, and stores the points
 * relative to that view. updateBounds then rebuilds scaled and rotated copies of the points that
 * hitTest uses. toJson writes the points in dp, thinned by a distance tolerance, with size, color
 * and opacity, and fromJson reads that format back into a new element.
 */
package com.android.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.android.graphics.utils.DispUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DrawElement extends TransformableBase {
    private static String TAG = "DrawElement";

    /**
     * Stroke points relative to the view's top-left corner; setStroke subtracts the view position
     * and getPointsWithOffset adds the bounds origin back.
     */
    private ArrayList<PointF> points;
    /**
     * Points after the view's scale and the element's rotation are applied; rebuilt by
     * updateScaledPoints on every updateBounds and read only by hitTest.
     */
    private ArrayList<PointF> scaledPoints = new ArrayList<PointF>();
    private int drawer;
    private DrawableCanvasItem drawItem;

    public DrawElement(Context context) {
        super();
        type = "polyline";
        drawItem = new DrawableCanvasItem(context);
        view = drawItem;
    }

    public int getDrawer() {
        return drawer;
    }

    public void setDrawer(int drawer) {
        this.drawer = drawer;
    }

    public Path getPath() {
        return drawItem.getPath();
    }

    public Paint getPaint() {
        return drawItem.getPaint();
    }

    /**
     * Throws if points is null or empty; adds the bounds origin to turn the last point back into
     * parent coordinates.
     */
    public PointF getLastPointPos() {
        return new PointF(points.get(points.size() - 1).x + getBounds().left, points.get(points.size() - 1).y + getBounds().top);
    }

    public void setStroke(Path path, Paint paint, ArrayList<PointF> points) {
        // Path and Paint copy constructors are used so later edits to the caller's objects do not
        // change this element.
        drawItem.setPath(new Path(path));
        drawItem.setPaint(new Paint(paint));

        if (this.points != null)
            this.points.clear();

        RectF bounds = new RectF();
        path.computeBounds(bounds, false);

        // Pads the view by one stroke width on every side so the thick edge of the line is not
        // clipped; bounds of 100 by 40 with width 5 give a 110 by 50 view placed at left minus 5
        // and top minus 5.
        drawItem.setLayoutParams(new FrameLayout.LayoutParams((int)(bounds.width() + paint.getStrokeWidth() * 2), (int)(bounds.height() + paint.getStrokeWidth() * 2)));
        drawItem.setX(bounds.left - paint.getStrokeWidth());
        drawItem.setY(bounds.top - paint.getStrokeWidth());

        Matrix matrix = new Matrix();
        // Shifts only the stored copy so the bounds corner lands at (strokeWidth, strokeWidth)
        // inside the padded view; the caller's path stays in parent coordinates.
        matrix.setTranslate(-bounds.left + paint.getStrokeWidth(), -bounds.top + paint.getStrokeWidth());
        drawItem.getPath().transform(matrix);

        // Must run after setX/setY so getX and getY return the new padded position; this changes
        // the caller's PointF objects in place before setPoints copies them.
        for (int i = 0; i < points.size(); i++) {
            points.get(i).x -= this.view.getX();
            points.get(i).y -= this.view.getY();
        }
        setPoints(points);
        // Must follow setPoints because updateBounds rebuilds scaledPoints from the new list.
        updateBounds();
        drawItem.invalidate();
    }

    /**
     * Joins the points with straight segments in list order; an empty list gives an empty path and
     * a single point gives only a moveTo.
     */
    public static Path pointsToPath(ArrayList<PointF> points) {
        Path retPath = new Path();

        if (points.size() > 0) {
            retPath.moveTo(points.get(0).x, points.get(0).y);

            if (points.size() > 1) {
                for (int i = 1; i < points.size(); i++) {
                    retPath.lineTo(points.get(i).x, points.get(i).y);
                }
            }
        }
        return retPath;
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<PointF> points) {
        // Copies every point so later changes to the caller's list or PointF objects do not affect
        // this element.
        this.points = new ArrayList<PointF>();
        for (PointF point : points) {
            this.points.add(new PointF(point.x, point.y));
        }
    }

    /**
     * Returns new PointF copies in parent coordinates; throws if points was never set.
     */
    public ArrayList<PointF> getPointsWithOffset() {
        ArrayList<PointF> retPoints = new ArrayList<PointF>();
        for (int i = 0; i < points.size(); i++) {
            retPoints.add(new PointF(points.get(i).x + getBounds().left, points.get(i).y + getBounds().top));
        }
        return retPoints;
    }

    /**
     * Scales each point by the view's scale, then rotates it by getAngle() around half the bounds
     * width and height; with scale 2, the point (10, 5) becomes (20, 10) before rotation.
     */
    private void updateScaledPoints() {
        scaledPoints.clear();
        PointF centerPoint = new PointF(getBounds().width() / 2, getBounds().height() / 2);
        for (int i = 0; i < points.size(); i++) {
            Vector2D point = new Vector2D(points.get(i).x * drawItem.getScaleX(), points.get(i).y * drawItem.getScaleY());
            point = TransformManager.rotateVector(point, getAngle(), centerPoint);
            scaledPoints.add(new PointF((float)point.dX, (float)point.dY));
        }
    }

    @Override
    public Boolean hitTest(ArrayList<PointF> activePolyPoints) {
        // Checks the transformed points against the selection polygon, passing the bounds top-left
        // as the offset.
        return TransformManager.hitTestInPolygon(scaledPoints, activePolyPoints, new PointF(getBounds().left, getBounds().top));
    }

    @Override
    public void updateBounds() {
        // The base bounds must be updated first because updateScaledPoints reads getBounds for the
        // rotation center.
        super.updateBounds();
        updateScaledPoints();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject retJsonObject = super.toJson();

            // When the base object is null, no stroke fields are added and null is returned.
            if (retJsonObject == null) {
                return null;
            }

            String stroke = "";
            // Small strokes get a tolerance of 2, others 5; bounds of 20 by 40 give sqrt(800),
            // about 28.3, which is under 30, so 2 is used.
            double simplificationTolerance = Math.sqrt(bounds.width() * bounds.height()) < 30 ? 2 : 5;
            Vector2D lastPoint = null;
            Iterator<PointF> iterator = points.iterator();
            while (iterator.hasNext()) {
                PointF point = iterator.next();
                // Converts px to dp and rounds to one decimal, so 12.345 dp is written as 12.3.
                double x = (double)Math.round(DispUtils.dpFromPx(point.x) * 10d) / 10d;
                double y = (double)Math.round(DispUtils.dpFromPx(point.y) * 10d) / 10d;
                Vector2D vec2 = new Vector2D(x, y);

                // skip points closer than the tolerance to the last written point
                if (lastPoint == null || vec2.sub(lastPoint).length() > simplificationTolerance) {
                    // Writes space-separated x y pairs such as "1.0 2.0 8.5 9.0"; the first point
                    // is always written, and any later point within tolerance of the last written
                    // one is dropped.
                    stroke += (lastPoint != null ? " " : "") + x + " " + y;
                    lastPoint = vec2;
                }
            }

            retJsonObject.put("stroke", stroke);
            retJsonObject.put("elementSize", drawItem.getPaint().getStrokeWidth());
            // Masks off alpha and formats RGB as six uppercase hex digits after a #, since alpha
            // is stored separately in elementOpacity.
            retJsonObject.put("elementColor", String.format("#%06X", (0xFFFFFF & drawItem.getPaint().getColor())));
            retJsonObject.put("elementOpacity", drawItem.getPaint().getAlpha());
            return retJsonObject;
        } catch (JSONException ex) {
            Timber.d("error " + ex.getMessage());
        }
        return null;
    }

    public static DrawElement fromJson(JSONObject json, Context context) {
        try {
            DrawElement drawElement = new DrawElement(context);
            ArrayList<PointF> points = new ArrayList<>();

            //parsing the points
            if (json.has("stroke")) {
                String stroke = json.getString("stroke");
                if (stroke != null) {
                    String[] numbers = stroke.split(" ");

                    // Reads the numbers two at a time, so an odd trailing value is ignored, an
                    // empty stroke yields no points, and a pair that fails to parse is skipped
                    // without stopping the loop.
                    for (int i = 0; i < numbers.length - 1; i += 2) {
                        try {
                            PointF p = new PointF(DispUtils.pxFromDp(Float.parseFloat(numbers[i])), DispUtils.pxFromDp(Float.parseFloat(numbers[i + 1])));
                            points.add(p);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            drawElement.setPoints(points);

            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);

            if (json.has("lineWidth")) {
                strokePaint.setStrokeWidth(json.getInt("lineWidth"));
            }
            // Read after lineWidth, so elementSize wins when both keys are present.
            if (json.has("elementSize")) {
                strokePaint.setStrokeWidth(json.getInt("elementSize"));
            }
            if (json.has("elementColor")) {
                String colorString = json.getString("elementColor");
                // A malformed color string makes Color.parseColor throw IllegalArgumentException,
                // which the JSONException catch does not handle.
                strokePaint.setColor(Color.parseColor(colorString));
            }
            if (json.has("elementOpacity")) {
                // Must come after setColor, because setColor also replaces alpha with the color's
                // own alpha.
                strokePaint.setAlpha(json.getInt("elementOpacity"));
            }

            applyJsonAttributesTo(json, drawElement);

            //setting parameters to paint and drawitem
            DrawableCanvasItem drawItem = (DrawableCanvasItem)drawElement.getView();
            if (drawItem != null) {
                drawItem.setPaint(strokePaint);
                // The points are already relative to the view, matching the shift setStroke
                // applies: a point p becomes p minus left plus the stroke width, the same as the
                // path's translate.
                drawItem.setPath(pointsToPath(points));
            }

            return drawElement;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPropertyChanged(String name, String newValue) {
        // After the base class handles the change, elementSize and elementColor are also applied
        // to the live paint, where a non-numeric size or a bad color string throws from the parse
        // call; any other name only triggers a redraw.
        super.onPropertyChanged(name, newValue);

        if (drawItem != null) {
            switch (name) {
                case "elementSize": {
                    drawItem.getPaint().setStrokeWidth(Float.parseFloat(newValue));
                    break;
                }

                case "elementColor": {
                    drawItem.getPaint().setColor(Color.parseColor(newValue));
                    break;
                }
            }
            drawItem.invalidate();
        }
    }

    /**
     * Custom view that draws nothing until both a path and a paint have been set.
     */
    class DrawableCanvasItem extends View {
        private Paint paint;
        private Path path;

        public DrawableCanvasItem(Context context) {
            super(context);
        }

        public Path getPath() { return path; }

        public Paint getPaint() { return paint; }

        public void setPath(Path path) {this.path = path; }

        /**
         * Forces STROKE style on every paint it receives, so a fill style set by a caller never
         * reaches drawing.
         */
        public void setPaint(Paint paint) {
            Log.e(TAG, "setPaint: called ");
            this.paint = paint;
            this.paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if(path!= null && paint != null) {
                Log.e(TAG, "onDraw: called " + path);
                canvas.drawPath(path, paint);
            }
        }
    }
}
