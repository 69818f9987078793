/*
 * Receives an integer progress value to display.
 */
package com.android.graphics;

public interface IProgressView {
    void setProgress(int progress);
}
