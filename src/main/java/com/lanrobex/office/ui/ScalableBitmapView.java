/*
 * Draws a bitmap with a 960 by 720 base size, scaled into a scrollable view. The page is centred
 * on an axis where it is smaller than the view and offset by the scroll otherwise. The scale comes
 * from scaleMode, resolved against a preset table that onSizeChanged rebuilds from display density
 * and the width and height fits. In focus-fit mode the focus rectangle fills the view width inside
 * the margins, horizontal scrolling is zero, and vertical scrolling covers only the rectangle's
 * height.
 */
package com.lanrobex.office.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Arrays;

public abstract class ScalableBitmapView extends AbstractScrollView {
    /**
     * Mode codes; the first six also index presetScales until it is sorted.
     */
    public static final int QUARTER_SCALE = 0;
    public static final int HALF_SCALE = 1;
    public static final int THREE_QUARTER_SCALE = 2;
    public static final int FULL_SCALE = 3;

    public static final int HEIGHT_SCALE = 4;

    public static final int WHOLE_SCALE = 5;

    public static final int FOCUS_FIT_SCALE = 6;

    public static final int MAX_SCALE = 7;

    //Default bitmap width
    protected static final int VIEW_WIDTH = 960;
    //Default bitmap height
    protected static final int VIEW_HEIGHT = 720;

    //Bitmap used to display images.
    protected Bitmap bitmap;

    /**
     * Pixels kept clear on each side of a fitted page.
     */
    private int margin = 3;

    /**
     * Zero until the first onSizeChanged, so the page draws at zero size before then.
     */
    protected float scale = 0f;

    //current scale mode
    protected int scaleMode = FULL_SCALE;

    //All preset scale factor in sorted order.
    private float[] presetScales = new float[10];

    //current scale preset Count.
    private int presetCount = 0;

    /**
     * Focus rectangle in base bitmap coordinates. A focusLeft of -1 means no focus, and isFocusFit
     * also needs left below right and top below bottom.
     */
    protected int focusTop = -1;

    protected int focusLeft = -1;

    protected int focusBottom = -1;

    protected int focusRight = -1;

    /**
     * Display density, which the fixed presets are multiplied by.
     */
    protected float density;

    public static final int[] EMPTY_INTS = new int[0];


    public ScalableBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        setDrawingCacheEnabled(false);
    }

    private int scaledValue(int v) {
        return (int) (v * scale);
    }

    private boolean isFocusFit() {
        if(scaleMode == FOCUS_FIT_SCALE && focusLeft != -1) {
            if(focusLeft < focusRight && focusTop < focusBottom)
                return true;
        }
        return false;
    }

    @Override
    public final int getMaxScrollX() {
        if (bitmap != null && !isFocusFit()) {
            // For example, scale 1.5 makes the page 1440 wide, so a 1080-wide view scrolls 360. A
            // narrower page gives 0.
            int maxX = scaledValue(VIEW_WIDTH) - getWidth();
            return maxX < 0 ? 0 : maxX;
        }
        return 0;
    }

    @Override
    public final int getMaxScrollY() {
        if (bitmap != null) {
            int maxY = 0;
            if(isFocusFit()) {
                // Focus-fit scrolls over the focused height plus both margins.
                maxY = scaledValue(focusBottom - focusTop) - getHeight() + margin * 2;
            } else {
                maxY = scaledValue(VIEW_HEIGHT) - getHeight();
            }
            return maxY < 0 ? 0 : maxY;
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            int x = -scrollX;
            int y = -scrollY;
            int width = scaledValue(VIEW_WIDTH);
            int height = scaledValue(VIEW_HEIGHT);
            // Centring replaces the scroll offset on that axis.
            if (width < getWidth()) {
                x = (getWidth() - width) >> 1;//setup the bitmap centered
            }

            if (height < getHeight()) {
                y = (getHeight() - height) >> 1;
            }

            if (isFocusFit()) {
                // Shifts the page so the focus's left and top edges sit at the margin; only the
                // vertical scroll applies.
                x = margin - scaledValue(focusLeft);
                y = margin - scaledValue(focusTop) - scrollY;
            }

            //Draw background
            Paint bp = new Paint();
            bp.setColor(Color.BLACK);
            canvas.drawRect(0, 0, getWidth(), getHeight(), bp);


            //Draw white area in centered.
            bp.setColor(Color.WHITE);
            // A white backing the size of the scaled page sits under the bitmap.
            canvas.drawRect(x, y, x + width, y + height, bp);

            //Draw bitmap
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(x, y);
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fits inside the margins; for example, a 1086 by 600 view gives (1086-6)/960 = 1.125 and
        // (600-6)/720 = 0.825.
        float widthScale = (getWidth() - margin * 2) / (float) VIEW_WIDTH;
        float heightScale = (getHeight() - margin * 2) / (float) VIEW_HEIGHT;

        presetScales[QUARTER_SCALE] = 0.25f * density;
        presetScales[HALF_SCALE] = 0.5f * density;
        presetScales[THREE_QUARTER_SCALE] = 0.75f * density;
        presetScales[FULL_SCALE] = density;
        // The HEIGHT_SCALE slot holds the width fit, and WHOLE_SCALE holds the smaller of both
        // fits.
        presetScales[HEIGHT_SCALE] = widthScale;
        presetScales[WHOLE_SCALE] = Math.min(widthScale, heightScale);

        final double TOLERANCE = 0.01;
        // When the two are within 0.01, only slots 0 to 4 are counted, and the whole fit in slot 5
        // is overwritten below.
        if (Math.abs(presetScales[HEIGHT_SCALE] - presetScales[WHOLE_SCALE]) < TOLERANCE) {
            presetCount = 5;
        } else {
            presetCount = 6;
        }

        // Read before sorting, while each slot still matches its mode code.
        switch (this.scaleMode){
            case QUARTER_SCALE:
                scale = presetScales[0];
                break;
            case HALF_SCALE:
                scale = presetScales[1];
                break;
            case THREE_QUARTER_SCALE:
                scale = presetScales[2];
                break;
            case FULL_SCALE:
                scale = presetScales[3];
                break;
            case HEIGHT_SCALE:
                scale = presetScales[4];
                break;
            case WHOLE_SCALE:
                scale = presetScales[5];
                break;
            case FOCUS_FIT_SCALE:
                if(isFocusFit()) {
                    // Makes the focus width fill the view width minus both margins.
                    scale = (getWidth() - 2 * margin) / (float) (focusRight - focusLeft);
                } else {
                    scale = presetScales[5];
                }
                break;
            case MAX_SCALE:
                scale = 2f * density;
                break;
        }
        // Using the earlier example with density 2, the counted presets sort to 0.5, 0.825, 1.0,
        // 1.125, 1.5 and 2.0.
        Arrays.sort(presetScales, 0, presetCount);
        // Unused preset slots are pushed out of reach.
        for( int i = presetCount; i < presetScales.length; i++ ) {
            presetScales[i] = 100000f;
        }
        // Called after the scale changes, because the scroll limits depend on it.
        adjustScroll();
        postInvalidate();
    }





}
