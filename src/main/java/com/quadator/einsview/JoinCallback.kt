/*
 * Logs the result of the UDP class search. On failure it also logs the stored class key, and its
 * empty-key branch takes no action.
 */
package com.quadator.einsview

import com.android.graphics.GlobalSharedData
import com.android.graphics.NetworkHelper

import timber.log.Timber

object JoinCallback: NetworkHelper.IUDPClassConnectCallback {
    override fun onUDPClassFound(success: Boolean) {
        Timber.d("UDP class found:%s", success)
        if (!success) {
            val classKey = GlobalSharedData.getInstance().classKey
            Timber.d("UDP class found false classKey:%s", classKey)
            if (classKey.isEmpty()) {
            }
        }
    }
}
