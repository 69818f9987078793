/*
 * Checks a fixed file on external storage for an APK with a higher versionCode than the running
 * app. If it finds one, it asks the user whether to install it. The check reschedules itself on
 * the main looper every six hours and stops once the container's Activity is finishing or
 * destroyed.
 */
package com.quadator.einsview.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.android.graphics.IMainContainer;

import java.io.File;

/**
 * Looks every few hours for a newer build of the app dropped into CNX/Updates as
 * "&lt;appName&gt;_&lt;product&gt;.apk" and asks the user whether to install it.
 */
public class Updater {

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    private static final long CHECK_INTERVAL_MS = 6 * 60 * 60 * 1000L;

    private final IMainContainer container;
    private final File updateFile;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Updater(IMainContainer container, String appName, String product) {
        this.container = container;
        this.updateFile = new File(Environment.getExternalStorageDirectory(),
                "CNX/Updates/" + appName + "_" + product + ".apk");
    }

    public void checkUpdateAndAskUserInLoop() {
        // Clears any check already queued, so calling this again restarts the timer rather than
        // running two loops.
        handler.removeCallbacksAndMessages(null);
        Context context = container.getContext();
        // Returns before reposting, which ends the loop for a closing Activity.
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // getPackageArchiveInfo returns null when the file cannot be read as a package, so a
        // broken file is treated as no update.
        PackageInfo update = updateFile.exists() ? container.getContext().getPackageManager()
                .getPackageArchiveInfo(updateFile.getPath(), 0) : null;
        // Only a strictly higher versionCode counts; an equal build never prompts. While the file
        // stays, the prompt returns at each check.
        if (update != null && update.versionCode > container.getAppVersion()) {
            new AlertDialog.Builder(container.getContext())
                    .setMessage("Version " + update.versionName + " is ready. Install it now?")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> container.getContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW)
                                    .setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive")))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        // Runs even when no update was found, so a file dropped in later is picked up at the next
        // check.
        handler.postDelayed(this::checkUpdateAndAskUserInLoop, CHECK_INTERVAL_MS);
    }
}
