/*
 * Puts the loading screen into its server-start state once asset unpacking finishes, and is posted
 * to the UI thread. It sets the loading message and shows the status text. It hides the progress
 * bar and schedules the activity's loading runnable on its handler.
 */
package com.quadator.einsview

import android.view.View
import android.widget.ProgressBar

import com.android.graphics.helpers.TypefaceTextView

class AssetsUnpackedUiTask(private val owner: InitDashAssetUnpackListener): Runnable {
    override fun run() {
        owner.activity.showLoading(true, "Starting server")

        // Get loadingtxt ui control
        val loadingtxt = owner.activity.findViewById<TypefaceTextView>(R.id.loadingtxt)
        // The status text stays visible while the bar is hidden, because starting the server has
        // no percentage to show.
        loadingtxt.visibility = View.VISIBLE

        // Get progressBar ui control
        val progressBar = owner.activity.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE

        // Run the loading runnable after 15 seconds
        owner.activity.loadingHandler.postDelayed(owner.activity.loadingRunnable, 15000)
    }
}
