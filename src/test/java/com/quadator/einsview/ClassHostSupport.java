package com.quadator.einsview;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.NetworkHelper;
import com.quadator.einsview.activity.QrJoinClassActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import classhost.ClassHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the class host stand-in (classhost.ClassHost) with one class and joins it as the companion
 * app does: dashboard, join screen, join result, HomeMainActivity. Call stop() after each test.
 */
public final class ClassHostSupport {

    public static final String FLOW_ID = "board1", NAME = "Physics", KEY = "PHY123";
    public static ActivityController<DashBoardActivity> dashboard;
    private static ShadowActivity.IntentForResult joinRequest;
    private static HomeMainActivity home;

    /** A text item as TextElement.toJson writes it (bounds in dp). */
    public static JSONObject textItem(String id, String text, int x, int y) throws Exception {
        return new JSONObject().put("type", "text").put("id", id).put("pageId", 0).put("text", text)
                .put("elementSize", 28).put("elementColor", "#000000")
                .put("bounds", new JSONObject().put("x", x).put("y", y).put("width", 360).put("height", 60));
    }

    /** Starts the host holding the class FLOW_ID (key KEY) with these items on page 0. */
    public static ClassHost.Board host(JSONObject... items) throws Exception {
        ClassHost.clearBoards();
        ClassHost.Board board = ClassHost.addBoard(FLOW_ID, NAME, KEY,
                new JSONObject().put("items", new JSONArray(Arrays.asList(items))));
        ClassHost.start();
        NetworkHelper.broadcastAddress = "127.0.0.1";
        return board;
    }

    /** Opens the dashboard, which opens the join screen; returns the join screen. */
    public static QrJoinClassActivity openJoinScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStartTest.SPLASH_PERMISSIONS);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "companion1");
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup();
        joinRequest = shadowOf(dashboard.get()).getNextStartedActivityForResult();
        return Robolectric.buildActivity(QrJoinClassActivity.class, joinRequest.intent).setup().get();
    }

    /** Types this in the join screen and presses Join. */
    public static void type(QrJoinClassActivity screen, String text) {
        ((TextInputEditText) screen.findViewById(R.id.qrJoinClassLinkTextInput)).setText(text);
        screen.handleJoinClassClicked(null);
    }

    /** Hands the join screen's result to the dashboard. */
    public static void deliver(QrJoinClassActivity screen) {
        ShadowActivity joined = shadowOf(screen);
        shadowOf(dashboard.get()).receiveResult(joinRequest.intent, joined.getResultCode(), joined.getResultIntent());
    }

    /**
     * Hands the join screen's result to the dashboard; returns the HomeMainActivity the dashboard
     * opens, once the host's board (name and items) is on it, or null if none opens in 10 s.
     */
    public static HomeMainActivity finishJoin(QrJoinClassActivity screen) throws Exception {
        deliver(screen);
        Intent[] started = new Intent[1];
        idleUntil(10, () -> (started[0] = shadowOf(dashboard.get()).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(HomeMainActivity.class.getName()));
        if (started[0] == null) return null;
        ActivityController<HomeMainActivity> board = Robolectric.buildActivity(HomeMainActivity.class, started[0])
                .create().start().postCreate(null).resume();
        // Its RxBus subscription is made on a computation thread: let it land before the looper runs.
        Thread.sleep(200);
        home = board.visible().get();
        ClassHost.Board hosted = ClassHost.board(FLOW_ID);
        idleUntil(10, () -> shows(home, hosted));
        return home;
    }

    /** Whether the board has the class's name and each of the host's items for it. */
    public static boolean shows(HomeMainActivity home, ClassHost.Board hosted) {
        JSONArray items = hosted.toJson().optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (home.mPageList.findItemById(items.optJSONObject(i).optString("id")) == null) return false;
        }
        return hosted.name.equals(GlobalSharedData.getInstance().getOpenedBoardName());
    }

    /** Starts the host with these items and joins its class by the class key (on the LAN). */
    public static HomeMainActivity joinBoard(JSONObject... items) throws Exception {
        host(items);
        QrJoinClassActivity screen = openJoinScreen();
        type(screen, KEY);
        return finishJoin(screen);
    }

    /** Leaves the class (no reconnecting) and stops the host. */
    public static void stop() {
        if (home != null) ((FlowClient) ReflectionHelpers.getField(home, "flowClient")).closeWebSocket();
        home = null;
        ClassHost.stop();
    }

    /** Runs the main looper (its clock too) until the condition holds; false when seconds pass first. */
    public static boolean idleUntil(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Whether a view under root shows this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }
}
