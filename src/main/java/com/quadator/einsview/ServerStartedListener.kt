package com.quadator.einsview

/**
 * Server-start callback after a bulk import; reloads the user list.
 */
class ServerStartedListener(private val owner: UnZipImportObserver): FlowServer.FlowServerListener {
    override fun onServerStarted() {
        // Fetch users once server starts
        owner.activity.getUsersList()
    }
}
