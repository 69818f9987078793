/*
 * Handles the result of the bulk import. On success it shows a toast and starts the flow server,
 * whose listener then fetches the users list. On false or on an error it only shows a toast. It
 * saves its subscription on the activity when subscribed and disposes of it there when the stream
 * completes.
 */
package com.quadator.einsview

import android.widget.Toast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UnZipImportObserver(val activity: DashBoardActivity): Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {
        activity.importDisposable = d
    }

    override fun onNext(result: Boolean) {
        if (result) {
            Toast.makeText(
                activity.applicationContext,
                "Bulk import completed successfully",
                Toast.LENGTH_SHORT
            ).show()
            // Initialize server now
            FlowServer.start(EinsClassApp.getAppContext(), ServerStartedListener(this))
        } else {
            Toast.makeText(
                activity.applicationContext,
                "Bulk import failed",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onError(e: Throwable) {
        Toast.makeText(
            activity.applicationContext,
            "Failed!",
            Toast.LENGTH_SHORT
        ).show()
        e.printStackTrace()
    }

    override fun onComplete() {
        // The disposable saved in onSubscribe is disposed here unless it is already disposed; a
        // null one is skipped.
        activity.importDisposable?.let { disp ->
            if (!disp.isDisposed) {
                disp.dispose()
            }
        }
    }
}
