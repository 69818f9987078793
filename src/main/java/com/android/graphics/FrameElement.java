package com.android.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame Element draws ruled horizontal lines across the drawable area
 */
public class FrameElement extends FrameLayout {
    private Paint mPaint;
    private Rect mRect;

    public FrameElement(Context context, Rect rect, Paint paint)
    {
        super(context);

        mRect = rect;
        mPaint = paint;
    }

    public FrameElement(Context context) {
        super(context);

        // FrameLayout skips onDraw by default, so without this no lines are drawn. The
        // three-argument constructor does not set it.
        setWillNotDraw(false);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(2.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Sizes come from the parent's measurement, not this view's own, so the parent must be a
        // View.
        int width = ((View)getParent()).getMeasuredWidth();
        int height = ((View)getParent()).getMeasuredHeight();

        int left = 0;

        // Spacing is 4% of the parent height; for example, a height of 1000 gives a line every 40
        // px.
        int shift = (int) (0.04 * height);
        int numLines = 0;

        // every fifth line is skipped; the lines around the gap are red
        for (int x = shift ;x < height; x += shift){
            if ((++numLines % 5) != 0)
            {
                if (numLines % 5 == 1 || numLines % 5 == 4)
                    mPaint.setColor(Color.RED);
                else
                    mPaint.setColor(Color.argb(255,89,89,107));
                canvas.drawLine(left, x, width, x, mPaint);
            }
        }

        super.onDraw(canvas);
    }
}
