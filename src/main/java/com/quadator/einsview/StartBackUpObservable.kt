package com.quadator.einsview

import com.quadator.einsview.utils.ZipUtils

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File
import java.util.zip.ZipOutputStream

import timber.log.Timber

/**
 * Zips db, then dbs and files, into one archive at destPath; emits false only when the first step
 * fails.
 */
class StartBackUpObservable (private val destPath: String): ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val nodeDBsDirPath = "/data/data/com.quadator.einsview.instructor/node-server/db"
        Timber.d("Source path: %s", nodeDBsDirPath)
        Timber.d("Destination path: %s", destPath)
        // This will zip db and return the zip stream if success
        val zipFile: ZipOutputStream? = ZipUtils.zipFileAtPath(nodeDBsDirPath, destPath)
        if (zipFile != null) {
            // We have our zip stream, zip the dbs folder now
            val directoryToZip =
                File("/data/data/com.quadator.einsview.instructor/node-server/dbs")
            // Prefix length stripped from entry names so they start below node-server: the
            // 50-character parent gives 51.
            var rootFolder = directoryToZip.parent?.let {
                it.length + 1
            } ?: 0
            // This will now continue to zip dbs folder into the existing zip
            val dbZipFile: ZipOutputStream? = ZipUtils.zipFolderAtPath(zipFile, directoryToZip, rootFolder)
            // Now zip our files dir
            val filesDir = File("/data/data/com.quadator.einsview.instructor/node-server/files")
            rootFolder = filesDir.parent?.let {
                it.length + 1
            } ?: 0
            // Passes on the stream from the dbs step so the files folder goes into the same
            // archive.
            val filesZipped: ZipOutputStream? = ZipUtils.zipFolderAtPath(dbZipFile, filesDir, rootFolder)
            if (filesZipped != null) {
                try {
                    // Closing writes the zip's central directory; without it the archive cannot be
                    // read.
                    filesZipped.close()
                } catch (e: java.lang.Exception) {
                    emitter.onError(e)
                }
                emitter.onNext(true)
            } else {
                emitter.onNext(true)
            }
        } else {
            emitter.onNext(false)
        }
        emitter.onComplete()
    }
}
