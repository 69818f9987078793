package com.quadator.einsview;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quadator.einsview.activity.QrJoinClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSplashThenDashboardThenJoinScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EinsClassApp);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        ShadowActivity splashShadow = shadowOf(splash.get());
        Intent dashboardIntent = splashShadow.getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), dashboardIntent.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityController<DashBoardActivity> dashboard =
                Robolectric.buildActivity(DashBoardActivity.class, dashboardIntent).setup();
        ShadowActivity.IntentForResult join = shadowOf(dashboard.get()).getNextStartedActivityForResult();
        assertEquals(QrJoinClassActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals(1112, join.requestCode);

        Robolectric.buildActivity(QrJoinClassActivity.class, join.intent).setup();
    }
}
