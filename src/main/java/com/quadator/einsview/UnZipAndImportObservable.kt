package com.quadator.einsview

import com.quadator.einsview.utils.ZipUtils

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class UnZipAndImportObservable(private val filePath: String) :
    ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        try {
            // The server is stopped first; the 5 second sleep blocks the subscribing thread, so
            // subscribe off the main thread.
            FlowServer.forceStop(EinsClassApp.getAppContext())
            // Give server time to stop before continuing
            Thread.sleep(5000)

            // Unzip the given file and return if action was complete successfully
            emitter.onNext(ZipUtils.unzipExportedFiles(filePath))
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            emitter.onNext(false)
            emitter.onError(ex)
        }
        emitter.onComplete()
    }
}
