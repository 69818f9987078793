package com.quadator.einsview

/**
 * Server-start callback for the launch that follows asset unpacking.
 */
class AssetsUnpackedServerListener(val owner: InitDashAssetUnpackListener): FlowServer.FlowServerListener {
    override fun onServerStarted() {
        // Fetch users once server starts
        owner.activity.getUsersList()
    }
}
