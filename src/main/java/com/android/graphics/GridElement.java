/*
 * A view that strokes a square grid over the full measured size of its parent, with line spacing
 * from Util.getOnUnitValue(). One constructor takes a caller-supplied Rect and Paint. The other
 * builds a teal two-and-a-half-pixel stroke paint.
 */
package com.android.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.android.graphics.utils.Util;

/**
 * Grid Element draws a grid across the drawable area
 */

public class GridElement extends FrameLayout{

    private Paint m_Paint;
    private Rect m_Rect;


    public GridElement(Context context, Rect rect, Paint paint)
    {
        super(context);

        // ViewGroups such as FrameLayout skip onDraw by default. Without this line the grid is
        // never painted.
        setWillNotDraw(false);
        m_Rect = rect;
        m_Paint = paint;
    }

    public GridElement(Context context) {
        super(context);

        setWillNotDraw(false);
        m_Rect = new Rect();
        m_Paint = new Paint();
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setColor(Color.argb(255,102,204,204));
        m_Paint.setStrokeWidth(2.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Sizes come from the parent, not from this view, so the grid spans the parent's area. The
        // parent must be a View, or the cast throws.
        int width = ((View)getParent()).getMeasuredWidth();
        int height = ((View)getParent()).getMeasuredHeight();
        int onUnitValue = Util.getOnUnitValue();
        // Lines start one unit in from the edge and stop before the far edge. With width 500 and
        // unit 100, vertical lines fall at x = 100, 200, 300 and 400.
        for (int line = onUnitValue; line < width; line += onUnitValue)
        {
            canvas.drawLine(line, 0.f, line, (float)height, m_Paint);
        }
        for (int line = onUnitValue; line < height; line += onUnitValue)
        {
            canvas.drawLine(0.f, line, (float)width, line, m_Paint);
        }
        super.onDraw(canvas);
    }
}
