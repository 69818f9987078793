// Stand-in for at.markushi.ui.CircleButton (markushi's circle-button library, not served by any
// registry): an ImageView that draws a filled circle in its colour under its image. The colour
// comes from the layout attribute cb_color (declared by the app as <attr name="cb_color"
// format="color"/>) or from setColor; it is black by default.
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.FILL);
        int color = Color.BLACK;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("cb_color".equals(attrs.getAttributeName(i))) {
                int res = attrs.getAttributeResourceValue(i, 0);
                color = res != 0 ? ContextCompat.getColor(context, res)
                        : attrs.getAttributeIntValue(i, color);
            }
        }
        setColor(color);
    }

    public void setColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
        super.onDraw(canvas);
    }
}
