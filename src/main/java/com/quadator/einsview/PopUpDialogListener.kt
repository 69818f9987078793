/*
 * Once the popup dialog is shown, it wires the dialog's import and backup-all text views to
 * listeners that call back into the activity. Dismissal does nothing.
 */
package com.quadator.einsview

import android.view.View
import android.widget.TextView

import com.quadator.einsview.widget.PopupDialog

class PopUpDialogListener(val activity: DashBoardActivity): PopupDialog.DialogListener {
    override fun onDialogShowed(view: View) {
        // Handle textview button clicks from dialog
        val importButton = view.findViewById<TextView>(R.id.tvImportClass)
        val backupAllButton = view.findViewById<TextView>(R.id.tvBackupAll)
        // Each click listener is given this object so that it can reach the activity.
        importButton.setOnClickListener(ImportButtonClickListener(this))
        backupAllButton.setOnClickListener(BulkExportButtonClickListener(this))
    }

    override fun onDialogDismissed() {

    }
}
