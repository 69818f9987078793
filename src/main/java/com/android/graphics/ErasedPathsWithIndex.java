/*
 * Plain mutable holder that pairs a list of points with an integer index; the no-argument
 * constructor leaves the list null and the index 0.
 */
package com.android.graphics;

import android.graphics.PointF;

import java.util.ArrayList;

public class ErasedPathsWithIndex {
    private ArrayList<PointF> erasedPath;
    private int index;

    public ErasedPathsWithIndex(){

    }

    public ErasedPathsWithIndex(ArrayList<PointF> erasedPath,int index) {
        // Stored by reference, not copied, so later changes made through the caller's list show up
        // here.
        this.erasedPath = erasedPath;
        this.index = index;
    }

    public ArrayList<PointF> getErasedPath() {
        return erasedPath;
    }

    public void setErasedPath(ArrayList<PointF> erasedPath) {
        this.erasedPath = erasedPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
