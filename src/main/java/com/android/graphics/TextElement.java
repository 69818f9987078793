/*
 * Wraps a single EditText as a text element, converts it to and from JSON, and broadcasts its
 * properties one change at a time. The EditText is built from the text_element_base XML attributes
 * when that resource yields any, and it serves as the element's view. toJson and broadcastChanges
 * read the style either from the typeface and paint flags or from spans. fromJson and
 * onPropertyChanged apply style to the whole view through setTextStyleFromJson. Sizes and bounds
 * are exchanged in dp, converted with DispUtils.
 */
package com.android.graphics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.widget.EditText;
import android.widget.TextView;

import com.android.graphics.utils.DispUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import timber.log.Timber;

public class TextElement extends TransformableBase {
    private static String TAG = "TextElement";
    private EditText textView;
    private Context mContext;
    private Boolean mIsPosSet = false;

    public TextElement(Context context) {
        super();
        type = "text";
        mContext = context;
        // createTextView reads resources through mContext, so mContext must be assigned first.
        textView = createTextView("test1");
        view = textView;
        isEditable = true;
    }

    @Override
    public void updateBounds() {
        // measure(0, 0) uses an UNSPECIFIED spec, so the view reports its natural size for the
        // current text within its maximum width. That size becomes its layout size before the base
        // class recomputes bounds.
        textView.measure(0, 0);
        textView.getLayoutParams().width = textView.getMeasuredWidth();
        textView.getLayoutParams().height = textView.getMeasuredHeight();
        super.updateBounds();
    }

    @Override
    public void moveToCenter() {
        super.moveToCenter();
    }

    @Override
    public JSONObject toJson() {
        try {
            // A width of 0 or -1 is treated as unmeasured, so the bounds are refreshed before the
            // base class writes them.
            if (bounds.width() == 0 || bounds.width() == -1)
                updateBounds();

            JSONObject jobj = super.toJson();
            if (jobj == null)
                return null;

            // Size is written in dp, matching fromJson and onPropertyChanged, which both read it
            // with COMPLEX_UNIT_DIP.
            jobj.put("elementSize", DispUtils.dpFromPx(textView.getTextSize()));
            // Alpha is dropped, so 0x80112233 is written as "#112233".
            jobj.put("elementColor", String.format("#%06X", (0xFFFFFF & textView.getCurrentTextColor())));

            // With a typeface set and no style spans, style comes from the typeface and paint
            // flags. Otherwise one BOLD or ITALIC span anywhere decides the whole element.
            if (textView.getTypeface() != null && textView.getEditableText().getSpans(0, textView.length(), CharacterStyle.class).length == 0) {
                jobj.put("fontweight", textView.getTypeface().isBold() ? "bold" : "normal");
                jobj.put("fontstyle", textView.getTypeface().isItalic() ? "italic" : "normal");
                jobj.put("fontunderline", (textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG);
                jobj.put("text", textView.getText());

            } else {
                StyleSpan[] spans = textView.getEditableText().getSpans(0, textView.length(), StyleSpan.class);
                if (spans.length > 0) {
                    boolean isBold = false, isItalic = false;
                    for (int i = 0; i < spans.length; i++) {
                        if ((spans[i].getStyle() & Typeface.BOLD) != 0) {
                            isBold = true;
                        }

                        if ((spans[i].getStyle() & Typeface.ITALIC) != 0) {
                            isItalic = true;
                        }
                    }
                    jobj.put("fontweight", isBold ? "bold" : "normal");
                    jobj.put("fontstyle", isItalic ? "italic" : "normal");
                } else {
                    jobj.put("fontweight", "normal");
                    jobj.put("fontstyle", "normal");
                }
                // In this branch underline comes only from spans; the paint underline flag is
                // ignored.
                UnderlineSpan[] underlineSpans = textView.getEditableText().getSpans(0,
                        textView.length(), UnderlineSpan.class);
                jobj.put("fontunderline", underlineSpans.length > 0 ? true : false);
                jobj.put("text", textView.getText());

            }

            Timber.d("textelement json:" + jobj);
            return jobj;
        } catch (Exception e) {
            Timber.d("error " + e.getMessage());
            return null;
        }
    }

    /**
     * Moves the parser past the document start to the first tag so that tag's attributes can be
     * read. A parse error is only printed, and the attribute count then decides the path: with no
     * attributes a plain EditText is built. Either way the width is capped at 1000 pixels.
     */
    private EditText createTextView(String text) {
        XmlPullParser parser = mContext.getResources().getXml(R.xml.text_element_base);
        try {
            parser.next();
            parser.nextTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int attrcount = attrs.getAttributeCount();
        Timber.d("create textview xml attr count:" + attrcount);
        if (attrcount > 0) {
            EditText tv = new EditText(mContext, attrs);
            tv.setMaxWidth(1000);
            return tv;
        } else {
            EditText tv = new EditText(mContext);
            tv.setMaxWidth(1000);
            return tv;
        }
    }

    /**
     * Trimmed, so leading and trailing whitespace is not returned.
     */
    public String getText() {
        return textView.getText().toString().trim();
    }

    /**
     * Returns null on any exception, for example an elementColor that Color.parseColor rejects.
     */
    public static TextElement fromJson(JSONObject obj, Context context) {
        try {
            TextElement textElement = new TextElement(context);

            applyJsonAttributesTo(obj, textElement);

            EditText textView = (EditText) textElement.getView();
            if (textView != null) {
                if (obj.has("elementSize")) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) obj.getDouble("elementSize"));
                }
                if (obj.has("elementColor")) {
                    textView.setTextColor(Color.parseColor(obj.getString("elementColor")));
                }

                if (obj.has("text")) {
                    textView.setText(obj.getString("text"));
                }

                textElement.setTextStyleFromJson(obj, textView);
                // The bounds were measured before the text was set.
                textElement.updateBounds();
            }

            return textElement;
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("error " + e.getMessage());
            return null;
        }
    }

    /**
     * Each of the three flags starts from the view's current state and changes only if obj has
     * that key, which lets onPropertyChanged pass a single key and keep the other two. Style is
     * applied to the whole view through the default typeface with the chosen style, not as spans,
     * and existing spans are left untouched.
     */
    public void setTextStyleFromJson(JSONObject obj, TextView textView) {
        try {
            //apply style by json field
            boolean isBold = textView.getTypeface() != null && textView.getTypeface().isBold() ? true : false;
            if (obj.has("fontweight")) {
                isBold = obj.getString("fontweight").equals("bold") ? true : false;
            }

            boolean isItalic = textView.getTypeface() != null && textView.getTypeface().isItalic() ? true : false;
            if (obj.has("fontstyle")) {
                isItalic = obj.getString("fontstyle").equals("italic") ? true : false;
            }

            boolean isUnderline = (textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG;
            if (obj.has("fontunderline")) {
                // getBoolean also accepts the strings "true" and "false", which onPropertyChanged
                // sends. Any other value throws before setTypeface runs, so the style stays
                // unchanged.
                isUnderline = obj.getBoolean("fontunderline");
            }

            // For example, fontweight "bold" with fontstyle "italic" gives BOLD_ITALIC.
            int typefaceStyle = Typeface.NORMAL;    // default Typeface
            if (!isBold && !isItalic) {
                typefaceStyle = Typeface.NORMAL;
            } else if (isBold && isItalic) {
                typefaceStyle = Typeface.BOLD_ITALIC;
            } else if (isBold) {
                typefaceStyle = Typeface.BOLD;
            } else if (isItalic) {
                typefaceStyle = Typeface.ITALIC;
            }
            textView.setTypeface(null, typefaceStyle);

            if (isUnderline) {
                textView.setPaintFlags(textView.getPaintFlags() |
                        Paint.UNDERLINE_TEXT_FLAG);
            } else {
                textView.setPaintFlags(textView.getPaintFlags() &
                        (~Paint.UNDERLINE_TEXT_FLAG));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("error " + e.getMessage());
        }
    }

    /**
     * The base class handles the property first, and then only the text properties are mirrored
     * onto the EditText. Unknown properties fall through the switch and only cause an invalidate.
     * A bad number or color is caught and logged, which leaves that property unchanged.
     */
    @Override
    public void onPropertyChanged(String property, String value) {
        super.onPropertyChanged(property, value);
        try {
            if (textView == null)
                return;

            switch (property) {
                case ("elementSize"):
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value));
                    break;
                case ("elementColor"):
                    textView.setTextColor(Color.parseColor(value));
                    break;
                case ("text"):
                    textView.setText(value);
                    break;
                case ("fontweight"):
                // Style keys go through setTextStyleFromJson as a one-key object, so the other two
                // flags keep their current values.
                case ("fontstyle"):
                case ("fontunderline"):
                    try {
                        JSONObject json = new JSONObject();
                        json.put(property, value);
                        setTextStyleFromJson(json, textView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }

            textView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("error " + e.getMessage());
        }
    }

    public void setText(Spanned text) {
        textView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSize(float pixels) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pixels);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Sends each property as a separate change: text, size in dp, style read as in toJson,
     * underline, bounds, then color.
     */
    public void broadcastChanges() {
        GlobalSharedData.getInstance().broadcastPropertyChange(
                getIdentity(), "text", textView.getText().toString());
        GlobalSharedData.getInstance().broadcastPropertyChange(
                getIdentity(), "elementSize", String.valueOf(DispUtils.dpFromPx(textView.getTextSize())));

        // The style as toJson writes it: from the typeface and paint flags when there are no style
        // spans, else from the spans.
        JSONObject style = toJson();
        // toJson may call updateBounds when the width is 0 or -1, so broadcastBounds below then
        // sends measured bounds. If toJson returns null, no style changes are sent.
        if (style != null) {
            GlobalSharedData.getInstance().broadcastPropertyChange(
                    getIdentity(), "fontweight", style.optString("fontweight"));
            GlobalSharedData.getInstance().broadcastPropertyChange(
                    getIdentity(), "fontstyle", style.optString("fontstyle"));
            // Underline is sent as a Boolean, while every other value here is sent as a String.
            GlobalSharedData.getInstance().broadcastPropertyChange(
                    getIdentity(), "fontunderline", Boolean.valueOf(style.optBoolean("fontunderline")));
        }

        //border
        broadcastBounds();

        //send color change event
        GlobalSharedData.getInstance().broadcastPropertyChange(
                getIdentity(), "elementColor", String.format("#%06X", (0xFFFFFF & textView.getCurrentTextColor())));
    }

    /**
     * Width, height, x and y are converted to dp with DispUtils.dpFromPx and sent as one JSON
     * string under "bounds". A JSONException is only logged, and then nothing is sent.
     */
    public void broadcastBounds() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("width", DispUtils.dpFromPx(bounds.width()));
            jobj.put("height", DispUtils.dpFromPx(bounds.height()));
            jobj.put("x", DispUtils.dpFromPx(bounds.left));
            jobj.put("y", DispUtils.dpFromPx(bounds.top));
            String str = jobj.toString();
            Timber.d("new bounds to send:" + str);
            GlobalSharedData.getInstance().broadcastPropertyChange(getIdentity(), "bounds", str);
        } catch (JSONException e) {
            Timber.d("exception:" + e);
        }
    }
}
