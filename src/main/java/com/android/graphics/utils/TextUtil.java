package com.android.graphics.utils;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

/**
 * Text styling of editable text.
 */
public class TextUtil {

    /**
     * Toggles style on the selected text, or on the whole text when nothing is selected: text
     * that already has the style everywhere loses it, otherwise it gets it. A fresh span of the
     * same kind is set, so one style object can serve many calls and the span types stay
     * StyleSpan/UnderlineSpan for the code that saves them.
     */
    public static void setStyle(EditText editText, CharacterStyle style) {
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0 || start == end) {
            start = 0;
            end = text.length();
        }
        if (start == end) {
            return;
        }
        boolean styled = true;
        for (int i = start; i < end && styled; i++) {
            styled = false;
            for (CharacterStyle span : text.getSpans(i, i + 1, CharacterStyle.class)) {
                styled |= sameKind(span, style) && text.getSpanStart(span) <= i && text.getSpanEnd(span) > i;
            }
        }
        if (!styled) {
            text.setSpan(copyOf(style), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return;
        }
        // Spans of this kind are cut out of [start, end); the parts outside it stay.
        for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
            if (!sameKind(span, style)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (spanEnd <= start || spanStart >= end) {
                continue;
            }
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(copyOf(span), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(copyOf(span), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    private static boolean sameKind(CharacterStyle a, CharacterStyle b) {
        if (a.getClass() != b.getClass()) {
            return false;
        }
        return !(a instanceof StyleSpan) || ((StyleSpan) a).getStyle() == ((StyleSpan) b).getStyle();
    }

    private static CharacterStyle copyOf(CharacterStyle style) {
        if (style instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) style).getStyle());
        }
        if (style instanceof UnderlineSpan) {
            return new UnderlineSpan();
        }
        return CharacterStyle.wrap(style);
    }
}
