/*
 * Contract for an item on the canvas that can be moved, scaled, rotated, hit-tested and
 * serialised. It tracks an identity, type, page, owner name, timestamp, group and auto-grouped
 * board ids. Bounds and position have buffered copies alongside the live values, and a transform
 * start point is set before moves.
 */
package com.android.graphics;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ITransformable  {
    String getIdentity();
    void setIdentity(String identity);
    String getType();
    void setType(String type);
    JSONObject toJson();
    /**
     * toJson and copyJson are separate, so an implementation can serialise a copy differently from
     * the item itself.
     */
    JSONObject copyJson();
    void onPropertyChanged(final String property, final String value);
    Boolean getHasBounds();
    void setHasBounds(boolean flag);
    RectF getBounds();
    void setBounds(RectF bounds);
    void updateBounds();

    PointF getDelta();

    RectF getBufferedBounds();

    /**
     * Snapshots the current bounds, which getBufferedBounds then returns. Gestures can compare
     * against the state before they began.
     */
    void bufferBounds();
    Boolean hitTest(ArrayList<PointF> points);
    PointF getTransformStart();

    /**
     * Records the start point that getTransformStart later returns for computing movement.
     */
    void setTransformStart(float x, float y);
    void moveTo(float x, float y);
    void scaleTo(float deltaX, float deltaY, PointF pos);

    Boolean isDeleted();
    void transform(float m);

    double lastAngle();
    void setAngle(double x);

    void rotateTo(double angle, Vector2D position);

    void delete(Boolean original);

    PointF getPos();
    PointF getScale();
    double getAngle();

    /**
     * Scaling and rotation can each be disabled per item, so callers should check these flags
     * before calling scaleTo or rotateTo.
     */
    boolean isScaleDisabled();

    boolean isRotateDisabled();

    float lastScaleX();
    float lastScaleY();
    PointF getBufferedPos();

    void removeAll();
    String getClientName();
    void setClientName(String clientName);
    long getTimestamp();
    void setTimestamp(long timestamp);
    void setPageId(int pageId);

    String getGroupId();

    void setGroupId(String gId);
    void toggleAutoGrouping(boolean addToGroup);

    boolean isAutoGroupingEnabled();

    void addToAutoGroup(String bordId);

    ArrayList<String> getAutoGroupedItems();

    void removeFromAutoGroup(String boardId);

    int getPageId();

    void setVisible(boolean visible);

    View getView();

    Boolean isEditable();

    boolean isWidget();
}
