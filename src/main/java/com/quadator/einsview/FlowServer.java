package com.quadator.einsview;

import android.content.Context;

import com.android.graphics.AppRxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import timber.log.Timber;

/**
 * Class responsible for setting up the Node server.
 * It also provides methods to destroy the Node server if it is needed
 */
public class FlowServer {

    public static final String SERVER_FOLDER = "node-server";

    /**
     * Set when start launches the script and set back to null by stopServer, so isServerUp
     * stays true until then.
     */
    private static Process serverProcess;

    /* Public static methods */

    public static boolean isServerUp() {
        return serverProcess != null;
    }

    /**
     * Starts up the server
     */
    public static void start(final Context context, final FlowServerListener listener) {
        // A one-element array, so the anonymous observer can store the Disposable; captured locals
        // must be final.
        final Disposable[] disposable = new Disposable[1];
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        try {
                            Timber.d("Start server: '" + context.getApplicationInfo().dataDir + "/" + SERVER_FOLDER + "/startServer.sh'");

                            final String workingDir = context.getApplicationInfo().dataDir + "/" + SERVER_FOLDER;

                            File shFile = new File(workingDir + "/startServer.sh");
                            File file = new File(workingDir + "/node");

                            // Exec of ./startServer.sh needs execute permission on the script and
                            // the node binary; ownerOnly=false grants it to everyone.
                            shFile.setExecutable(true, false);
                            file.setExecutable(true, false);

                            serverProcess = Runtime.getRuntime().exec("./startServer.sh", null, new File(workingDir));
                            // Blocks the io thread until the script exits, so onServerStarted
                            // fires only after that exit.
                            serverProcess.waitFor();

                            e.onNext(true);
                            e.onComplete();
                        } catch (Exception err) {
                            e.onError(err);
                        }
                    }
                })
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(Boolean success) {
                        listener.onServerStarted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed, so the listener is never told that start
                        // failed.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        disposable[0].dispose();
                    }
                });

    }

    /**
     * stop the local server - destroy the process
     */
    public static void stopServer() {
        if (serverProcess != null) {
            serverProcess.destroy();
            serverProcess = null;
        }
    }

    public static void forceStop(Context context) {
        Timber.d("Force stop server: '" + context.getApplicationInfo().dataDir + "/" + SERVER_FOLDER + "/stopServer.sh'");

        // run stopServer.sh to stop server
        final String workingDir = context.getApplicationInfo().dataDir + "/" + SERVER_FOLDER;

        File stopShellFile = new File(workingDir + "/stopServer.sh");
        if (stopShellFile.exists()) {
            stopShellFile.setExecutable(true, false);

            Thread t1 = new Thread() {
                public void run() {
                    try {
                        // Waits for the script to finish, then releases the process.
                        Process stopProcess = Runtime.getRuntime().exec("sh -c ./stopServer.sh", null, new File(workingDir));
                        stopProcess.waitFor();
                        stopProcess.destroy();
                    } catch (Exception e) {
                        Timber.d("Error stopping node server");
                    }
                }
            };

            t1.start(); // Kick off the thread that calls stop server from the running script

            try {
                //Make the main thread wait for 100 ms.
                Timber.d("sleeping main thread for 100 ms");
                // Gives the stop script a 100 ms head start before the caller continues. It does
                // not wait for the script to end.
                Thread.sleep(100);
            } catch (Exception e) {
                Timber.d("Unable to sleep main thread for stopping flow server");
            }
        } else {
            Timber.d("stopServer.sh does not exist");
        }
    }

    public static void forceStopByPids() {
        try {
            Timber.d("Starting to kill node-server by pids");
            // Scans /proc and sends signal 2 to every process whose command line contains
            // "node-server". The exec is awaited and its process then released.
            String[] cmd = {"sh", "-c", "for p in /proc/[0-9]*; do [[ $(<$p/cmdline) == *\"node-server\"* ]] && kill -2 ${p##*/}; done"};
            Process killProcess = Runtime.getRuntime().exec(cmd);
            killProcess.waitFor();
            killProcess.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    interface FlowServerListener {
        void onServerStarted();
    }
}
