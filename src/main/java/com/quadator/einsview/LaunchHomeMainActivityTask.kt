/*
 * Starts the home main activity from the dashboard activity held by the bridge, with no extras.
 */
package com.quadator.einsview

import android.content.Intent

class LaunchHomeMainActivityTask(private val bridge: DashBoardActivity.DashBoardBridge) : Runnable {

    override fun run() {
        val homeMainIntent = Intent(bridge.activity, HomeMainActivity::class.java)
        bridge.activity.startActivity(homeMainIntent)
    }
}
