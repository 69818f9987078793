package com.quadator.einsview

import com.quadator.einsview.helpers.AssetHelper

/**
 * Listener for the dashboard's asset unpacking.
 */
class InitDashAssetUnpackListener (val activity: DashBoardActivity): AssetHelper.IAssetUnpackListener {
    override fun serverAlreadyInstalled() {

    }

    /**
     * The UI update is posted before the server start; users are fetched only after
     * onServerStarted.
     */
    override fun assetsUnpacked() {
        activity.runOnUiThread(AssetsUnpackedUiTask(this))

        // We are done unpacking assets, start the server
        FlowServer.start(EinsClassApp.getAppContext(), AssetsUnpackedServerListener(this))
    }

    /**
     * Each update goes through runOnUiThread, so the calling thread does not matter.
     */
    override fun setProgress(progress: Int) {
        activity.runOnUiThread(SetProgressUiTask(this, progress))
    }
}
