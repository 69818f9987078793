package com.quadator.einsview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.NetworkHelper;
import com.quadator.einsview.activity.QrJoinClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import classhost.ClassHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, with Robolectric as the host (README: the start command; not part of
 * the test run). It starts the launcher activity of the manifest, answers the permission dialog as a
 * user allowing it, gives the device an id and a back camera, runs the main looper through each screen's delays, follows every activity that is
 * started (handing results back to the caller) and saves a screenshot of each screen in
 * target/screens/. Asked with -Dclasshost=[a.ecls,b.ecls] it first starts the class host stand-in on
 * this machine with those classes (or one empty class); -Djoin=&lt;link or key&gt; types that into the
 * join screen and presses Join, then waits (in real time, 30 s at most) until the join has opened the
 * class's board and the host's items are on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppRun {

    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private int shot;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo backCamera = new Camera.CameraInfo();
        backCamera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, backCamera);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        String classes = System.getProperty("classhost");
        if (classes != null) {
            ClassHost.main(classes.isEmpty() ? new String[0] : classes.split(","));
            NetworkHelper.broadcastAddress = ClassHost.HOST;
        }
        try {
            follow(app);
        } finally {
            if (classes != null) ClassHost.stop();
        }
    }

    private void follow(Application app) throws Exception {
        String join = System.getProperty("join");
        boolean joining = false;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<Screen> stack = new ArrayDeque<>();
        Set<Object> answered = new HashSet<>();
        stack.push(new Screen(launch, null, -1));
        for (int step = 0; step < 12 && !stack.isEmpty(); step++) {
            Screen top = stack.peek();
            Activity activity = top.controller.get();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && answered.add(asked)) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
            if (joining) {
                boolean on = ClassHostSupport.idleUntil(30, () -> joined(activity));
                if (!on) System.out.println("the join did not go on from " + activity.getClass().getSimpleName() + " in 30 s");
                joining = on && !(activity instanceof HomeMainActivity);
            }
            save(activity);
            if (join != null && activity instanceof QrJoinClassActivity) {
                ((TextView) activity.findViewById(R.id.qrJoinClassLinkTextInput)).setText(join);
                ((QrJoinClassActivity) activity).handleJoinClassClicked(null);
                join = null;
                joining = true;
            }
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.resolveActivity(app.getPackageManager()) == null) {
                System.out.println("outside the app, not followed: " + next.intent);
            } else if (next != null) {
                next.intent.setComponent(next.intent.resolveActivity(app.getPackageManager()));
                stack.push(new Screen(next.intent, activity, next.requestCode));
            } else if (activity.isFinishing()) {
                stack.pop();
                top.controller.pause().stop().destroy();
                if (top.caller != null && top.requestCode >= 0) {
                    ShadowActivity result = shadowOf(activity);
                    shadowOf(top.caller).receiveResult(top.intent, result.getResultCode(), result.getResultIntent());
                }
            } else {
                break;
            }
        }
        if (stack.peek() != null && stack.peek().controller.get() instanceof HomeMainActivity) {
            ((FlowClient) ReflectionHelpers.getField(stack.peek().controller.get(), "flowClient")).closeWebSocket();
        }
    }

    /**
     * Whether the join has gone on from this screen: another screen started or this one finishing;
     * on the board, the class's name and each of the host's items for it shown.
     */
    private static boolean joined(Activity activity) {
        if (!(activity instanceof HomeMainActivity)) {
            return activity.isFinishing() || shadowOf(activity).peekNextStartedActivityForResult() != null;
        }
        ClassHost.Board board = ClassHost.board(String.valueOf(GlobalSharedData.getInstance().getOpenedBoardId()));
        return board != null && ClassHostSupport.shows((HomeMainActivity) activity, board);
    }

    private void save(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        String name = String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(screens, name));
    }

    private static final class Screen {
        final Intent intent;
        final Activity caller;
        final int requestCode;
        final ActivityController<? extends Activity> controller;

        Screen(Intent intent, Activity caller, int requestCode) throws ClassNotFoundException {
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
        }
    }
}
