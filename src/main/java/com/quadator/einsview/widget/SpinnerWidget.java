/*
 * Extends the spinner so that both setSelection overloads call the item-selected listener again
 * when the chosen position is already the selected one.
 */
package com.quadator.einsview.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class SpinnerWidget extends AppCompatSpinner {
    public SpinnerWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    AdapterView.OnItemSelectedListener listener = null;

    @Override
    public void setSelection(int position, boolean animate) {
        // The comparison is made before super.setSelection, which would already have changed the
        // current position.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener()!= null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener()!= null) {
            // Unlike the two-argument form, this overload skips the call when there is no selected
            // view.
            if(getSelectedView() != null) {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }
}
