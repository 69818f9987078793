/*
 * Starts the package's launcher activity under Robolectric with the splash permissions granted and
 * runs the main looper for 3 seconds. Each started activity is then built from the intent the
 * previous one produced: splash, then dashboard, then the QR join screen. A second test fakes a
 * nearly full data directory, where the splash shows a storage-full dialog and OK finishes it
 * without starting the dashboard.
 */
package com.quadator.einsview;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quadator.einsview.activity.QrJoinClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * All of these are granted to the application before the splash is set up; both tests start
     * from that granted state.
     */
    static final String[] SPLASH_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private ActivityController<SplashScreenActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        // Advances the looper clock by 3 seconds and runs whatever the splash posted to run within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void launcherOpensSplashThenDashboardThenJoinScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EinsClassApp);
        ActivityController<SplashScreenActivity> splash = launch();
        Intent dashboardIntent = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), dashboardIntent.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Built from the intent the splash actually started, so it sees whatever the splash put in
        // it. The dashboard must start the join screen for a result with request code 1112.
        ActivityController<DashBoardActivity> dashboard =
                Robolectric.buildActivity(DashBoardActivity.class, dashboardIntent).setup();
        ShadowActivity.IntentForResult join = shadowOf(dashboard.get()).getNextStartedActivityForResult();
        assertEquals(QrJoinClassActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals(1112, join.requestCode);
        // Passes only if the join activity can be created and brought through setup without
        // throwing.
        Robolectric.buildActivity(QrJoinClassActivity.class, join.intent).setup();
    }

    @Test
    public void fullStorageShowsDialogAndOkClosesWithoutDashboard() {
        // Reports 10 × 1024 × 1024 = 10,485,760 usable bytes, whatever the disk really has.
        File full = new File(Environment.getDataDirectory().getPath()) {
            @Override
            public long getUsableSpace() {
                return 10L * 1024 * 1024;
            }
        };
        File data = Environment.getDataDirectory();
        // getDataDirectory returns this static field, so the splash sees the fake directory. The
        // finally block restores the original for later tests in the same process.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", full);
        try {
            ActivityController<SplashScreenActivity> splash = launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(splash.get().getString(R.string.storage_full_exit_msg),
                    shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs what the button click posted before checking that the splash finishes and
            // starts nothing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.get().isFinishing());
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        }
    }
}
