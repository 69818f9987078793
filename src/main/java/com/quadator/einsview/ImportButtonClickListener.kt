/*
 * Forwards clicks to the activity's import handler and ignores the clicked view.
 */
package com.quadator.einsview

import android.view.View

class ImportButtonClickListener(private val owner: PopUpDialogListener): View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.onImportButtonClick()
    }
}
