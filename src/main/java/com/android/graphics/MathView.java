package com.android.graphics;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows math text (TeX, usually wrapped in $…$) on a small local page: the TeX source is shown as
 * plain italic text in the chosen colour and size, without any network access.
 */
public class MathView extends WebView {
    private String mText = "";
    private int mTextColor = Color.BLACK;
    /** Text size in px. */
    private int mTextSize = 14;
    private MathViewElement mElement;

    public MathView(Context context) {
        super(context);
        // Once the page is laid out the view has its real size, so the element's bounds follow.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mElement != null) {
                    mElement.updateBounds();
                }
            }
        });
    }

    public void setElement(MathViewElement element) {
        mElement = element;
    }

    /**
     * Stores the text as given, so getText returns it unchanged, $ delimiters included.
     */
    public void setDisplayText(String text) {
        mText = text;
        render();
    }

    public String getText() {
        return mText;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        render();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextSize(int sizePx) {
        mTextSize = sizePx;
        render();
    }

    public int getTextSize() {
        return mTextSize;
    }

    private void render() {
        String tex = mText;
        if (tex.length() >= 2 && tex.startsWith("$") && tex.endsWith("$")) {
            tex = tex.substring(1, tex.length() - 1);
        }
        // Page px are dp, so the px size is divided by the density.
        float cssSize = mTextSize / getResources().getDisplayMetrics().density;
        String html = "<html><body style=\"margin:0;background:transparent;white-space:nowrap;color:"
                + String.format("#%06X", 0xFFFFFF & mTextColor) + ";font:italic " + cssSize + "px serif\">"
                + TextUtils.htmlEncode(tex) + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
