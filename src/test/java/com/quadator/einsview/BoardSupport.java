package com.quadator.einsview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.graphics.DrawElement;
import com.android.graphics.ITransformable;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import classhost.ClassHost;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Drives a joined board as a user does: taps, finger strokes, pinches, screenshots; and a second client. */
final class BoardSupport {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main looper run (ButterKnife takes one tap per looper turn). */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** One finger through these window points (x, y, x, y, ...), delivered through the window. */
    static void stroke(HomeMainActivity home, float... xy) {
        View root = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 8L, action, xy[i], xy[i + 1], 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Two fingers on a horizontal line through y, moving from (a0, b0) to (a1, b1) in steps. */
    static void twoFingers(HomeMainActivity home, float y, float a0, float b0, float a1, float b1) {
        View root = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0; // a new PointerProperties has no id
        props[1].id = 1;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a0, y, 0));
        for (int i = 0; i <= 5; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = a0 + (a1 - a0) * i / 5;
            at[1].x = b0 + (b1 - b0) * i / 5;
            at[0].y = at[1].y = y;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == 5 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, a1, y, 0));
        idle();
    }

    /** The window as drawn now; also saved as PNG in the build folder (screens/name.png). */
    static Bitmap shot(Activity activity, String name) throws Exception {
        return MediaSupport.shot(activity.getWindow().getDecorView(), name);
    }

    static boolean dark(Bitmap shot, int x, int y) {
        int c = shot.getPixel(x, y);
        return Color.red(c) + Color.green(c) + Color.blue(c) < 150;
    }

    /** Points from x, y, x, y, ... */
    static ArrayList<PointF> pts(float... xy) {
        ArrayList<PointF> list = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) list.add(new PointF(xy[i], xy[i + 1]));
        return list;
    }

    /** A stroke of this width through these points. */
    static DrawElement drawn(float width, float... xy) {
        ArrayList<PointF> points = pts(xy);
        DrawElement element = new DrawElement(RuntimeEnvironment.getApplication());
        Paint paint = new Paint();
        paint.setStrokeWidth(width);
        element.setStroke(DrawElement.pointsToPath(points), paint, points);
        return element;
    }

    /** The visible items of the board, in the order they were added. */
    static List<ITransformable> shown(HomeMainActivity home) {
        List<ITransformable> list = new ArrayList<>();
        for (ITransformable item : home.mPageList.getAllItems()) {
            if (!item.isDeleted() && item.getView().getVisibility() == View.VISIBLE) list.add(item);
        }
        return list;
    }

    static DrawElement lastStroke(HomeMainActivity home) {
        List<ITransformable> list = shown(home);
        return (DrawElement) list.get(list.size() - 1);
    }

    /** The points of a stroke on the board (item container coordinates). */
    static List<PointF> points(ITransformable stroke) {
        return ((DrawElement) stroke).getPointsWithOffset();
    }

    static JSONObject hostBoard() {
        return ClassHost.board(ClassHostSupport.FLOW_ID).toJson();
    }

    private static JSONObject find(JSONObject board, String id) {
        return find(board, id, item -> true);
    }

    private static JSONObject find(JSONObject board, String id, Predicate<JSONObject> condition) {
        JSONArray items = board.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item.optString("id").equals(id) && condition.test(item)) return item;
        }
        return null;
    }

    /** Whether the host's copy of the board comes to satisfy the condition within 5 s. */
    static boolean hostShows(Predicate<JSONObject> board) throws InterruptedException {
        return ClassHostSupport.idleUntil(5, () -> board.test(hostBoard()));
    }

    /** The host's copy of the item with this id (waiting up to 5 s for it), or null. */
    static JSONObject hostItem(String id) throws InterruptedException {
        return hostItem(id, item -> true);
    }

    /** The host's copy of the item, once the condition on it holds (waiting up to 5 s), or null. */
    static JSONObject hostItem(String id, Predicate<JSONObject> condition) throws InterruptedException {
        return hostShows(b -> find(b, id, condition) != null) ? find(hostBoard(), id, condition) : null;
    }

    static boolean hostLacks(String id) throws InterruptedException {
        return hostShows(b -> find(b, id) == null);
    }

    static boolean hostHolds(int items) throws InterruptedException {
        return hostShows(b -> b.optJSONArray("items").length() == items);
    }

    /** A second client of the class: logs in, joins it and keeps every message the host passes on. */
    static final class Peer extends WebSocketClient {
        final List<JSONObject> got = new CopyOnWriteArrayList<>();

        Peer() throws Exception {
            this("peer1", "Peer");
        }

        Peer(String id, String name) throws Exception {
            super(new URI("ws://127.0.0.1:8082"));
            connectBlocking();
            send(new JSONObject().put("type", "login").put("name", name).put("id", id).toString());
            send(new JSONObject().put("type", "joinBoard").put("flowId", ClassHostSupport.FLOW_ID).toString());
            await(m -> m.optString("type").equals("flowItems")); // joined: what follows reaches it
        }

        /** The first message got that matches, waiting up to 5 s (the main looper runs meanwhile); or null. */
        JSONObject await(Predicate<JSONObject> match) throws Exception {
            JSONObject[] found = new JSONObject[1];
            ClassHostSupport.idleUntil(5, () -> {
                for (JSONObject m : got) if (match.test(m)) return (found[0] = m) != null;
                return false;
            });
            return found[0];
        }

        /** The item (or page) message of this type and id, or null. */
        JSONObject await(String type, String id) throws Exception {
            return await(m -> type.equals(m.optString("type")) && id.equals(m.optString("id", m.optString("pageid"))));
        }

        /** The last message of this type that it got about this item, or null. */
        JSONObject last(String type, String id) {
            JSONObject found = null;
            for (JSONObject msg : got) if (type.equals(msg.optString("type")) && id.equals(msg.optString("id"))) found = msg;
            return found;
        }

        /** Uploads bytes for its item as the app does (GlobalSharedData.uploadData), then sends the item. */
        void add(JSONObject item, byte[] bytes, String fileType, String srcName) throws Exception {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("action", "{\"clientId\":\"peer1\",\"flowId\":\"" + ClassHostSupport.FLOW_ID + "\"}")
                    .addFormDataPart("uploaded", item.getString("id"), RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                    .build();
            Request post = new Request.Builder().url("http://127.0.0.1:3000/upload/").post(body)
                    .header("filetype", fileType).header("srcfilename", srcName).build();
            try (Response response = MediaSupport.http.newCall(post).execute()) {
                if (!response.isSuccessful()) throw new IllegalStateException("upload: " + response.code());
            }
            send(new JSONObject(item.toString()).put("isNew", true).put("clientId", "peer1").toString());
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String text) {
            try { got.add(new JSONObject(text)); } catch (Exception ignored) { }
        }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception ex) { }
    }
}
