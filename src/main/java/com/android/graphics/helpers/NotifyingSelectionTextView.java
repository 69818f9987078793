/*
 * Turns each selection change of an AppCompatTextView into one of two listener calls, made after
 * the base class has handled the change: selected when the range is non-empty, unselected when it
 * collapses to a caret.
 */
package com.android.graphics.helpers;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that tells a listener when text becomes selected and when the selection is gone.
 */
public class NotifyingSelectionTextView extends AppCompatTextView {

    public interface SelectionChangeListener {
        void onTextSelected();

        void onTextUnselected();
    }

    private SelectionChangeListener mListener;

    public NotifyingSelectionTextView(Context context) {
        super(context);
    }

    public NotifyingSelectionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionChangeListener(SelectionChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mListener == null) {
            return;
        }
        // Equal ends mean a caret or no selection, so (3, 3) reports unselected and (3, 7)
        // selected; a call is made on every change, even when the state stays the same.
        if (selStart != selEnd) {
            mListener.onTextSelected();
        } else {
            mListener.onTextUnselected();
        }
    }
}
