/*
 * Shows the four crop corners over the picture and lets the user drag them. setPoints copies
 * corners into the view's own map, onDraw joins and marks them shifted by the padding, and
 * onTouchEvent picks the nearest corner on touch down and moves it in place until the gesture
 * ends. getOrderedPoints and isValidShape let a caller turn four detected points into the keyed
 * map that setPoints and onDraw expect.
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The crop outline over the picture: four corners (0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right) in bitmap coordinates, drawn inside a margin of R.dimen.scanPadding, each of which
 * the user drags.
 */
public class PolygonView extends View {

    private final Map<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    /**
     * The corner being moved; it is the same PointF object held in points, so setting it moves
     * that corner directly.
     */
    private PointF dragged;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = getResources().getDimension(R.dimen.scanPadding);
        linePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        linePaint.setStrokeWidth(4);
        cornerPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setPoints(Map<Integer, PointF> pointFMap) {
        points.clear();
        for (Map.Entry<Integer, PointF> e : pointFMap.entrySet()) {
            // Each corner is copied, so drags change only this view's points and not the caller's
            // map.
            points.put(e.getKey(), new PointF(e.getValue().x, e.getValue().y));
        }
        invalidate();
    }

    public Map<Integer, PointF> getPoints() {
        // Returns the live map, so its values follow any drag.
        return points;
    }

    /** Orders four corners around their centre: top-left, top-right, bottom-left, bottom-right. */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> pointFList) {
        PointF centre = new PointF();
        for (PointF p : pointFList) {
            // Adds each point's share of the mean; an empty list leaves the loop unrun and the
            // method returns an empty map.
            centre.offset(p.x / pointFList.size(), p.y / pointFList.size());
        }
        Map<Integer, PointF> ordered = new HashMap<>();
        for (PointF p : pointFList) {
            // Above the centre gives 0, below gives 2, and right of it adds 1: for (0,0), (10,0),
            // (0,10), (10,10) the centre is (5,5) and (0,10) gets 2. Two points in the same
            // quarter share a key, the later replacing the earlier, so the map can hold fewer than
            // four and isValidShape then fails.
            int index = (p.y < centre.y ? 0 : 2) + (p.x < centre.x ? 0 : 1);
            ordered.put(index, p);
        }
        return ordered;
    }

    public boolean isValidShape(Map<Integer, PointF> pointFMap) {
        return pointFMap.size() == 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than four corners nothing is drawn.
        if (points.size() != 4) return;
        // The pairs go 0-1-3-2-0, around the outline rather than across it.
        int[][] sides = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] side : sides) {
            PointF a = points.get(side[0]), b = points.get(side[1]);
            canvas.drawLine(a.x + padding, a.y + padding, b.x + padding, b.y + padding, linePaint);
        }
        for (PointF p : points.values()) {
            canvas.drawCircle(p.x + padding, p.y + padding, padding, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Turns the touch into bitmap coordinates, the inverse of the padding added in onDraw.
        float x = event.getX() - padding, y = event.getY() - padding;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Only a corner closer than three paddings can be picked, and the nearest wins.
                // Returning false when none is near lets the touch go elsewhere, and this view
                // then gets no moves for it.
                float best = 3 * padding;
                for (PointF p : new ArrayList<>(points.values())) {
                    float d = (float) Math.hypot(p.x - x, p.y - y);
                    if (d < best) {
                        best = d;
                        dragged = p;
                    }
                }
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged == null) return false;
                // Keeps the corner between 0 and the view size less both margins.
                dragged.set(Math.max(0, Math.min(x, getWidth() - 2 * padding)),
                        Math.max(0, Math.min(y, getHeight() - 2 * padding)));
                invalidate();
                return true;
            default:
                // Up, cancel and every other action end the drag.
                dragged = null;
                return true;
        }
    }
}
