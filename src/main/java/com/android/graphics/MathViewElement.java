/*
 * Wraps a MathView as an editable element of type "mathText" that keeps its text size, colour and
 * text and writes them to JSON with its bounds. setText wraps text in dollar signs before display,
 * while fromJson passes the stored "mathText" to setDisplayText unchanged. Sizes and bounds are
 * written to JSON in dp and read back in px through DispUtils.
 */
package com.android.graphics;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.android.graphics.utils.DispUtils;

import org.json.JSONObject;

import timber.log.Timber;

public class MathViewElement extends TransformableBase {
    public int textSize;
    private Context mContext;
    private MathView mathView;

    /**
     * Wraps content, has a transparent background, and links the view back to this element through
     * setElement.
     */
    private MathView createMathView() {
        Timber.d("createMathView called");
        MathView mv = new MathView(mContext);
        mv.getSettings().setUseWideViewPort(false);
        mv.getSettings().setLoadWithOverviewMode(true);
        mv.getSettings().setBuiltInZoomControls(true);
        mv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mv.setBackgroundColor(Color.TRANSPARENT);
        mv.setClickable(true);
        mv.setElement(this);
        return mv;
    }

    public MathViewElement(Context context) {
        super();
        this.mContext = context;
        type = "mathText";
        mathView = createMathView();
        view = mathView;
        isEditable = true;
        // Bounds are taken right after the view is created, before any text is set.
        updateBounds();
    }

    public void setTextColor(int color) {
        if (mathView != null) {
            mathView.setTextColor(color);
        }
    }

    /**
     * The textSize field changes only here; fromJson sizes the view directly, so after fromJson
     * the field stays 0.
     */
    public void setTextSize(int size) {
        if (mathView != null) {
            mathView.setTextSize(size);
            textSize = size;
        }
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public void moveToCenter() {
        super.moveToCenter();
    }

    public void setText(String text) {
        Timber.d("text to start" + text);
        // Empty text is ignored and the previous display stays.
        if (mathView != null && !text.isEmpty()) {
            mathView.setDisplayText("$" + text + "$");
        }
    }

    @Override
    public JSONObject toJson() {
        try {
            // Bounds of width 0 or -1 are recomputed before serializing.
            if (bounds.width() == 0 || bounds.width() == -1) {
                updateBounds();
            }
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }


            json.put("elementSize", DispUtils.dpFromPx(mathView.getTextSize()));
            // Keeps only the RGB bits, so 0xFF1A2B3C is written as "#1A2B3C" and alpha is dropped.
            json.put("elementColor", String.format("#%06X", (0xFFFFFF & mathView.getTextColor())));
            json.put("mathText", mathView.getText());
            JSONObject bounds = new JSONObject();
            // Bounds are converted from px to dp, mirroring the dp text size above.
            bounds.put("width", DispUtils.dpFromPx(this.bounds.width()));
            bounds.put("height", DispUtils.dpFromPx(this.bounds.height()));
            bounds.put("x", DispUtils.dpFromPx(this.bounds.left));
            bounds.put("y", DispUtils.dpFromPx(this.bounds.top));
            json.put("bounds", bounds);
            Timber.d("mathelement json:" + json);
            return json;
        } catch (Exception e) {
            Timber.d("error "+e.getMessage());
            return null;
        }
    }

    public static MathViewElement fromJson(JSONObject json, Context context) {
        try {
            MathViewElement gg = new MathViewElement(context);
            DrawElement.applyJsonAttributesTo(json, gg);
            MathView mv = (MathView) gg.getView();
            if (mv != null) {
                if (json.has("elementSize")) {
                    // The stored dp size is converted back to px; with no size the view gets 14,
                    // and with no colour it gets black.
                    mv.setTextSize((int)DispUtils.pxFromDp((float) json.getDouble("elementSize")));
                } else {
                    mv.setTextSize(14);
                }
                if (json.has("elementColor")) {
                    int textColor = Color.parseColor(json.getString("elementColor"));
                    mv.setTextColor(textColor);
                } else {
                    int textColor = Color.BLACK;
                    mv.setTextColor(textColor);
                }
                if (json.has("mathText")) {
                    String mathText = json.getString("mathText");
                    mv.setDisplayText(mathText);
                }
            }
            return gg;
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("error " + e.getMessage());
            return null;
        }
    }
}
