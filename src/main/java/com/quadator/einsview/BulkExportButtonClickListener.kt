/*
 * Forwards clicks to the activity's bulk export handler and ignores the clicked view.
 */
package com.quadator.einsview

import android.view.View

class BulkExportButtonClickListener(private val owner: PopUpDialogListener): View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.onBulkExportButtonClick()
    }
}
