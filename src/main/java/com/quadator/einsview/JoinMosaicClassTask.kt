/*
 * Disconnects from and stops the local flow server, then listens for a class over UDP, and joins
 * through a link if one was given.
 */
package com.quadator.einsview

import com.android.graphics.IFlowServerFoundListener
import com.android.graphics.NetworkHelper

class JoinMosaicClassTask(private val bridge: DashBoardActivity.DashBoardBridge, private val classUrl: String) : Runnable {

    override fun run() {
        bridge.activity.mFlowClient?.disconnectFromLocalServer()
        FlowServer.stopServer()
        FlowServer.forceStop(bridge.activity.applicationContext)
        NetworkHelper.ListenForUDPAsync(bridge.activity.applicationContext, bridge.activity.flowServiceListener as IFlowServerFoundListener)

        // An empty URL only starts the UDP listening and parses no link.
        if (classUrl.isNotEmpty()) {
            bridge.activity.parseLinkAndJoin(classUrl)
        }
    }
}
