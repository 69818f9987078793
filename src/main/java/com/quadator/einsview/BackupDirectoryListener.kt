/*
 * Writes the directory path picked in the backup chooser into the location field; cancelling
 * leaves the field as it was.
 */
package com.quadator.einsview

import android.widget.EditText

import com.quadator.einsview.fragments.BackupDirectoryChooserFragment

class BackupDirectoryListener(private val etLocation: EditText): BackupDirectoryChooserFragment.OnFragmentInteractionListener {
    override fun onSelectDirectory(path: String) {
        etLocation.setText(path)
    }

    override fun onCancelChooser() {

    }
}
