/*
 * Shared executors, each created lazily on first use. Disk tasks run one at a time in submission
 * order on a single thread, network tasks share three threads, and the main-thread executor posts
 * tasks to the main looper.
 */
package com.scanlibrary

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AppExecutors {

    val diskIO : ExecutorService by lazy{
        Executors.newSingleThreadExecutor()
    }

    val networkIO: ExecutorService by lazy {
        Executors.newFixedThreadPool(3)
    }

    val mainThreadExecutor: MainThreadExecutor by lazy {
        MainThreadExecutor()
    }

    class MainThreadExecutor : Executor{
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }

    }
}
