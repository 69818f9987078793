package com.android.graphics.utils;

import android.graphics.Path;

/**
 * A Path that also remembers a rotation (degrees) about a pivot, applied when it is drawn, and
 * the sweep angle of the last arc added to it.
 */
public class CustomPath extends Path {
    private float rotation;
    private float pivotX;
    private float pivotY;
    private double lastSweepAngle;

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public double getLastSweepAngle() {
        return lastSweepAngle;
    }

    public void setLastSweepAngle(double lastSweepAngle) {
        this.lastSweepAngle = lastSweepAngle;
    }
}
