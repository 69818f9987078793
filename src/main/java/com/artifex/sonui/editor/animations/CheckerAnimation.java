/*
 * Reveals the new view through a checkerboard of rectangles whose width (horz) or height (vert)
 * grows with the progress value t. Each call rebuilds the whole clip path from mWidth, mHeight and
 * mDirection and then redraws the new view. Any other direction leaves all four corners at 0, so
 * every rectangle is empty.
 */
package com.artifex.sonui.editor.animations;

import android.graphics.Path;
import android.view.View;

public class CheckerAnimation extends ShapeAnimation {

    private static final int NUM_BLINDS = 20;

    public CheckerAnimation(String direction, View oldView, View newView, int duration ) {
        super( direction, oldView, newView, duration );
    }

    @Override
    protected void doStep(float t) {
        Path path = new Path();

        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

        // Integer division: a 410 px wide view gives stepX 20, so the grid spans 400 px and the
        // extra row (horz) or column (vert) from the NUM_BLINDS + 1 bound reaches the leftover
        // pixels.
        int stepX = mWidth/ NUM_BLINDS;
        int stepY = mHeight/ NUM_BLINDS;

        for (int y = 0; y < NUM_BLINDS + 1; y++)
        {
            for (int x = 0; x < NUM_BLINDS + 1; x++)
            {
                if (mDirection.equals("horz"))
                {
                    y1 = y * stepY;
                    y2 = y1 + stepY;

                    // Odd rows start one cell to the left, which gives the checker offset; each
                    // rect grows to 2 * stepX at t = 1. For stepX 20, t 0.5, row 1, x 2: x1 = 80 -
                    // 20 = 60, x2 = 20 * 0.5 * 2 + 60 = 80.
                    x1 = (2 * x * stepX);
                    if (y % 2 != 0)
                        x1 -= stepX;
                    x2 = (int) (stepX * t * 2 + x1);
                }
                else if (mDirection.equals("vert"))
                {
                    x1 = x * stepX;
                    x2 = x1 + stepX;

                    y1 = (2 * y * stepY);
                    if (x % 2 != 0)
                        y1 -= stepY;
                    y2 = (int) (stepY * t * 2 + y1);
                }

                path.addRect(x1, y1, x2, y2, Path.Direction.CW);
            }
        }

        mNewView.setClipPath(path);
        mNewView.invalidate();
    }
}
