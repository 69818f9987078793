/*
 * Shows asset-unpack progress on the loading screen. It is posted to the UI thread for each
 * progress value. It sets the status text to the percentage, makes the progress bar visible and
 * sets the bar's value.
 */
package com.quadator.einsview

import android.view.View
import android.widget.ProgressBar

import com.android.graphics.helpers.TypefaceTextView

class SetProgressUiTask(
    private val owner: InitDashAssetUnpackListener,
    private val progress: Int
) : Runnable {
    override fun run() {
        // Get loadingtxt ui control
        val loadingtxt = owner.activity.findViewById<TypefaceTextView>(R.id.loadingtxt)
        // For a progress of 40 the text reads "Setting up everything  40 %", with two spaces
        // before the number.
        val setTxt: String = "Setting up everything  $progress %"
        loadingtxt.text = setTxt

        // Get progressBar ui control
        val progressBar = owner.activity.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE

        // Get progressBar ui control
        val progressBarVal = owner.activity.findViewById<ProgressBar>(R.id.progressBar)
        progressBarVal.progress = progress
    }
}
