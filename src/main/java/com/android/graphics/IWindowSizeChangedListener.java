/*
 * Receives the new window width and height.
 */
package com.android.graphics;

public interface IWindowSizeChangedListener {
    void onWindowSizeChanged(int width, int height);
}
