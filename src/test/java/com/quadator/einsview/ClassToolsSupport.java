package com.quadator.einsview;

import android.app.Activity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;

/** Screenshots and other clients for the tests of a joined class's tools. */
final class ClassToolsSupport {

    static void shot(Activity activity, String name) throws Exception {
        MediaSupport.shot(activity.getWindow().getDecorView(), name);
    }

    /** An open WebSocket to url that ignores what it gets. */
    static WebSocketClient connect(String url) throws Exception {
        WebSocketClient socket = new WebSocketClient(new URI(url)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        if (!socket.connectBlocking()) throw new java.io.IOException("no WebSocket at " + url);
        return socket;
    }

    /** Another student who logs in and joins the host's class. */
    static WebSocketClient classmate(String id, String name) throws Exception {
        WebSocketClient peer = connect("ws://127.0.0.1:8082");
        peer.send(new JSONObject().put("type", "login").put("name", name).put("id", id).toString());
        peer.send(new JSONObject().put("type", "joinBoard").put("flowId", ClassHostSupport.FLOW_ID).toString());
        return peer;
    }
}
