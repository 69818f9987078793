/*
 * Holds the three RxJava schedulers used for I/O, computation and main-thread work, with a lazily
 * created shared instance built from Schedulers and AndroidSchedulers; the setters let callers
 * swap any scheduler on an instance.
 */
package com.android.graphics;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppRxSchedulers {
    private Scheduler io;
    private Scheduler computation;
    private Scheduler main;

    private static AppRxSchedulers INSTANCE;

    public AppRxSchedulers(Scheduler io, Scheduler computation, Scheduler main) {
        this.io = io;
        this.computation = computation;
        this.main = main;
    }

    /**
     * Builds the shared instance on the first call; later calls return that same object, so
     * setters applied to it are seen by every later caller of this method.
     */
    public static AppRxSchedulers getAppRxSchedulers() {
        if (INSTANCE == null)
            INSTANCE = new AppRxSchedulers(Schedulers.io(), Schedulers.computation(), AndroidSchedulers.mainThread());

        return INSTANCE;
    }

    public Scheduler getIo() {
        return io;
    }

    public void setIo(Scheduler io) {
        this.io = io;
    }

    public Scheduler getComputation() {
        return computation;
    }

    public void setComputation(Scheduler computation) {
        this.computation = computation;
    }

    public Scheduler getMain() {
        return main;
    }

    public void setMain(Scheduler main) {
        this.main = main;
    }
}
