/*
 * Keeps one OkHttp WebSocket connection to a board server and translates between its JSON text
 * messages and the app's state. start records the IP and port in GlobalSharedData, builds the
 * request once and opens the socket; close and failure callbacks reconnect after a pause unless
 * one of the closing methods set userClosedWebSocket first. Incoming text is moved to the
 * activity's UI thread and dispatched by processMessage on its "type" field, which updates
 * ClassDetail.usersList, GlobalSharedData, shows toasts or calls the IFlowMessageHandler. Every
 * outgoing method builds a JSONObject, usually tagged with mClientId so receivers can drop their
 * own echoes, and funnels it through sendMessage.
 */
package com.quadator.einsview;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.graphics.ActionGroup;
import com.android.graphics.AddRemoveAction;
import com.android.graphics.ClearAllAction;
import com.android.graphics.FlowBoard;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.IFlowClient;
import com.android.graphics.ITransformable;
import com.android.graphics.IUndoRedoAction;
import com.android.graphics.TransformAction;
import com.android.graphics.utils.DispUtils;
import com.android.graphics.utils.ServerAddress;
import com.quadator.einsview.data_manager.RxBus;
import com.quadator.einsview.fragments.ClassDetail;
import com.quadator.einsview.helpers.DatastoreManager;
import com.quadator.einsview.models.User;
import com.quadator.einsview.widget.IFlowMessageHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FlowClient implements IFlowClient {
    /**
     * Held weakly and dereferenced with get() in initVal, to read the device id, and in onMessage,
     * to reach the UI thread.
     */
    private WeakReference<HomeMainActivity> mContext;
    /**
     * Close reason sent with status code 1000 by both disconnectFromLocalServer and
     * closeWebSocket.
     */
    public static final String USER_CLOSED = "USER_CLOSED";
    private IFlowMessageHandler mHandler;
    private WebSocketClient mWebSocketClient;
    private OkHttpClient okHttpClient;
    private WebSocket webSocket;
    private Request okhttpRequest;
    /**
     * Set true by the two closing methods just before they close, reset to false by every
     * connectWebSocket; reconnectUnlessClosedByUser reads it to choose between reconnecting and
     * giving up.
     */
    private boolean userClosedWebSocket = false;
    /**
     * True from onOpen until the next close or failure; while true, sendMessage sends straight
     * away instead of checking the socket.
     */
    private boolean isConnected = false;
    /**
     * Starts as the device's ANDROID_ID and is replaced by the id of a "login" message when the
     * app type contains FLOW_SERVER. Outgoing messages carry it as clientId, and incoming ones
     * whose clientId equals it are treated as this device's own echoes.
     */
    private String mClientId = "";
    private String mCurrentWebsockAddr = "";
    private boolean isServerAlive = false;

    public boolean isConnected() {
        return isConnected;
    }

    public String getCurrentWebsockIp() {
        try {
            return Uri.parse(mCurrentWebsockAddr.replace("ws", "http")).getHost();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One OkHttpClient is created here and reused for every later connection and reconnection; no
     * socket is opened until start is called.
     */
    public FlowClient(HomeMainActivity context, IFlowMessageHandler handler) {
        this.mContext = new WeakReference<>(context);
        mHandler = handler;
        okHttpClient = new OkHttpClient();
        initVal();
    }

    /**
     * Clears the connection flag, the address and the shared IP and port, and takes the client id
     * from Settings.Secure through the activity's content resolver, so the activity must still be
     * reachable when this runs.
     */
    private void initVal() {
        isConnected = false;
        mCurrentWebsockAddr = "";
        mClientId = Settings.Secure.getString(mContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        GlobalSharedData.getInstance().setCurrentClientIp("");
        GlobalSharedData.getInstance().setCurrentClientPort("");
    }

    /**
     * Writes IP and port into GlobalSharedData first and reads them back to build the address, so
     * the shared singleton and this client hold the same values. The request, resolved through
     * ServerAddress.resolve, is kept in okhttpRequest and reused by every later connectWebSocket,
     * including automatic reconnects.
     */
    public void start(String ip, String port) {
        GlobalSharedData.getInstance().setCurrentClientIp(ip);
        GlobalSharedData.getInstance().setCurrentClientPort(port);
        this.mCurrentWebsockAddr = "ws://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + GlobalSharedData.getInstance().getCurrentClientPort();
        okhttpRequest = new Request.Builder().url(ServerAddress.resolve(mCurrentWebsockAddr)).build();
        connectWebSocket();
    }

    /**
     * The flag is set before close so the onClosed callback sees it and does not reconnect;
     * webSocket is dereferenced here, so start must have run first.
     */
    public void disconnectFromLocalServer() {
        userClosedWebSocket = true;
        webSocket.close(1000, USER_CLOSED);
    }

    /**
     * Marks the connection closed. Unless the user closed it, connects again after 3 s (when the
     * closed socket is still the current one) and returns true.
     */
    private boolean reconnectUnlessClosedByUser(WebSocket closed) {
        // Clearing both the local and the shared open flag first means sendMessage and other
        // readers stop treating the socket as usable even when a reconnect follows.
        isConnected = false;
        GlobalSharedData.getInstance().setWebSocketOpen(false);
        if (userClosedWebSocket) {
            return false;
        }
        // Blocks the listener thread that delivered the close or failure for three seconds; an
        // interruption just ends the wait early.
        try {
            Thread.sleep(3000);
        } catch (Exception e) {
        }
        // A reconnect in the meantime, for example from sendMessage or a new start, has already
        // replaced webSocket; comparing against the current field keeps a stale socket's callback
        // from opening yet another connection.
        if (closed == webSocket) connectWebSocket();
        return true;
    }

    /**
     * Clearing the flag here means any later close of the new socket reconnects again, even if the
     * user had closed the previous one. Nothing happens while okhttpRequest is null, that is
     * before start. The new socket replaces webSocket, which identifies the current connection for
     * reconnectUnlessClosedByUser.
     */
    private void connectWebSocket() {
        userClosedWebSocket = false;
        if (okhttpRequest != null) {
            webSocket = okHttpClient.newWebSocket(okhttpRequest, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // Runs on the OkHttp thread; it sets the local and shared open flags and posts
                    // a sticky hasConnected event on RxBus, whose single-quoted literal org.json
                    // parses leniently.
                    isConnected = true;
                    GlobalSharedData.getInstance().setWebSocketOpen(true);
                    isServerAlive = true;
                    try {
                        RxBus.getInstance().sendSticky(new JSONObject("{'type':'hasConnected'}"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String string) {
                    // processMessage shows toasts and changes the user list behind ClassDetail's
                    // display, so each text frame is handed to the activity's UI thread rather
                    // than handled on the socket thread.
                    mContext.get().runOnUiThread(() -> processMessage(string));
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    // Binary frames go to the base listener, whose default does nothing with them.
                    super.onMessage(webSocket, bytes);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    // Runs when a close finishes; the sticky clearBoardToJoin event is posted only
                    // when no reconnect was started, that is when the user closed the socket.
                    Timber.d("Closed websocket due to: " + reason + "userCloasedWebSicked" + userClosedWebSocket + " code " + code);
                    if (!reconnectUnlessClosedByUser(webSocket)) {
                        try {
                            RxBus.getInstance().sendSticky(new JSONObject("{'type':'clearBoardToJoin'}"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                    t.printStackTrace();
                    reconnectUnlessClosedByUser(webSocket);
                    try {
                        RxBus.getInstance().sendSticky(new JSONObject("{'type':'clearBoardToJoin'}"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The literal "ping" is answered with "pong" before any parsing and even without a handler.
     * Every other message is parsed and posted whole as a sticky RxBus event before the type
     * switch, so subscribers also see types the switch ignores. Any parse error or missing field
     * read with getString throws, is caught at the end and is logged, leaving later steps of that
     * case undone.
     */
    private void processMessage(String json) {
        if (json.equals("ping")) {
            sendMessage("pong");
            return;
        }
        if (mHandler == null) {
            return;
        }
        try {
            JSONObject jsonMsg = new JSONObject(json);
            RxBus.getInstance().sendSticky(jsonMsg);
            if (jsonMsg.has("type")) {
                String type = jsonMsg.getString("type");
                switch (type) {
                    // The requester is found by clientId; only the first match gets status 2, a
                    // toast with its HTML-escaped name, and a move to the top of the list.
                    case "write-permission":
                        if (jsonMsg.has("clientId")) {
                            String partnerClientId = jsonMsg.getString("clientId");
                            for (int i = 0; i < ClassDetail.usersList.size(); i++) {
                                if (ClassDetail.usersList.get(i).getId().equals(partnerClientId)) {
                                    User user = ClassDetail.usersList.get(i);
                                    user.setUserStatus(2);
                                    Toast.makeText(EinsClassApp.getAppContext(), Html.fromHtml("User <big><b>" + TextUtils.htmlEncode(String.valueOf(user.getUserName())) + "</b></big> is requesting write acess"), Toast.LENGTH_SHORT).show();
                                    ClassDetail.moveToTop(i);
                                    ClassDetail.dataSetChanged();
                                    break;
                                }
                            }
                        }
                        break;
                    // When the id is this device's own, contributing is enabled here. The matching
                    // list entry always gets a toast, but its status becomes 1 and it moves to the
                    // top only when the app type equals FLOW_CLIENT exactly.
                    case "permission-granted":
                        if (jsonMsg.has("id")) {
                            String id = jsonMsg.getString("id");
                            if (mClientId.equals(id)) {
                                Toast.makeText(EinsClassApp.getAppContext(), Html.fromHtml("<b>Permission Granted: </b>You can <big><b>contribute</b></big> now."), Toast.LENGTH_SHORT).show();
                                GlobalSharedData.getInstance().setCanContribute(true);
                            }
                            for (int i = 0; i < ClassDetail.usersList.size(); i++) {
                                if (ClassDetail.usersList.get(i).getId().equals(id)) {
                                    User user = ClassDetail.usersList.get(i);
                                    Toast.makeText(EinsClassApp.getAppContext(), Html.fromHtml("User <big><b>" + TextUtils.htmlEncode(String.valueOf(user.getUserName())) + "</b></big> has write acess now"), Toast.LENGTH_SHORT).show();

                                    if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")) {
                                        user.setUserStatus(1);
                                        ClassDetail.moveToTop(i);
                                        ClassDetail.dataSetChanged();
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    // The targeted device loses its right to contribute; in every receiver's list
                    // the matching user gets status 0 and moves to the bottom.
                    case "blocked":
                        if (jsonMsg.has("id")) {
                            String id = jsonMsg.getString("id");
                            if (mClientId.equals(id)) {
                                Toast.makeText(EinsClassApp.getAppContext(), Html.fromHtml("You are <big><b>blocked</b></big> now."), Toast.LENGTH_LONG).show();
                                GlobalSharedData.getInstance().setCanContribute(false);
                            }
                            for (int i = 0; i < ClassDetail.usersList.size(); i++) {
                                if (ClassDetail.usersList.get(i).getId().equals(id)) {
                                    ClassDetail.usersList.get(i).setUserStatus(0);
                                    ClassDetail.moveToBottom(i);
                                    ClassDetail.dataSetChanged();
                                    break;
                                }
                            }
                        }
                        break;
                    // Only the device whose id matches shows the toast; no list entry changes.
                    case "permission-declined":
                        if (jsonMsg.has("id")) {
                            String id = jsonMsg.getString("id");
                            if (mClientId.equals(id)) {
                                Toast.makeText(EinsClassApp.getAppContext(), Html.fromHtml("Your <big><b>write request</b></big> has been declined"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Only when the app type contains FLOW_SERVER: the id from the server replaces
                    // mClientId, so all later outgoing messages carry it, and the board list for
                    // createdBy is requested at once through a getFlows message.
                    case "login":
                        if (jsonMsg.has("id") && GlobalSharedData.getInstance().getCurrentAppType().contains("FLOW_SERVER")) {
                            mClientId = jsonMsg.getString("id");
                            getFlowBoards(jsonMsg.getString("createdBy"));
                        }
                        break;
                    // Every entry with the exiting id is removed from usersList and ClassDetail is
                    // told the index, so its own view can drop the same row.
                    case "userExited":
                        for (int i = 0; i < ClassDetail.usersList.size(); i++) {
                            if (jsonMsg.has("id")) {
                                if (ClassDetail.usersList.get(i).getId().equals(jsonMsg.getString("id"))) {
                                    ClassDetail.usersList.remove(i);
                                    ClassDetail.removeUserOnExit(i);
                                    ClassDetail.dataSetChanged();
                                }
                            }
                        }
                        break;
                    // An id equal to mClientId counts as already present unless the app type is
                    // exactly FLOW_CLIENT; otherwise the list is searched for that id. A new user
                    // is added only with a name; status is optional and passed on as text.
                    case "userJoined":
                        if (jsonMsg.has("id")) {
                            boolean isAlreadyThere = false;
                            if (mClientId.equals(jsonMsg.getString("id")) && !GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")) {
                                isAlreadyThere = true;
                            } else {
                                for (int i = 0; i < ClassDetail.usersList.size(); i++) {
                                    if (ClassDetail.usersList.get(i).getId().equals(jsonMsg.getString("id"))) {
                                        isAlreadyThere = true;
                                        break;
                                    }
                                }
                            }
                            if (!isAlreadyThere && jsonMsg.has("name")) {
                                User user = new User(jsonMsg.getString("name"));
                                user.setId(jsonMsg.getString("id"));
                                if (jsonMsg.has("status")) {
                                    user.setUserStatus(jsonMsg.getString("status"));
                                }
                                ClassDetail.usersList.add(user);
                                ClassDetail.dataSetChanged();
                            }
                        }
                        break;
                    // The board is built from flowId, classKey and name plus the shared IP, port
                    // and remote flag; a missing classKey throws before the list is cleared. The
                    // user list is then rebuilt from "users": entries need a name, the entry whose
                    // id equals mClientId is skipped, entries without id are kept, and ClassDetail
                    // is refreshed after each added user.
                    case "joinBoard":
                        if (jsonMsg.has("name") && jsonMsg.has("flowId")) {
                            FlowBoard flow = new FlowBoard(jsonMsg.getString("flowId"), jsonMsg.getString("classKey"), jsonMsg.getString("name"), GlobalSharedData.getInstance().getCurrentClientIp(), GlobalSharedData.getInstance().getCurrentClientPort(), GlobalSharedData.getInstance().isRemoteClass());
                            GlobalSharedData.getInstance().setOpenedBoard(flow);
                        }
                        ClassDetail.usersList.clear();
                        if (jsonMsg.has("users")) {
                            JSONArray usersArray = jsonMsg.getJSONArray("users");
                            for (int i = 0; i < usersArray.length(); i++) {
                                JSONObject user = usersArray.getJSONObject(i);
                                if (user.has("name")) {
                                    User current = new User(user.getString("name"));
                                    if (user.has("id")) {
                                        String iid = user.getString("id");
                                        current.setId(iid);
                                        if (user.has("status")) {
                                            current.setUserStatus(user.getString("status"));
                                        }
                                        if (iid.equals(mClientId)) {
                                            continue;
                                        }
                                    }
                                    ClassDetail.usersList.add(current);
                                    ClassDetail.dataSetChanged();
                                }
                            }
                        }
                        break;
                    // From here on most cases ignore messages whose clientId equals mClientId,
                    // which drops this device's own broadcasts coming back from the server, and
                    // require the fields the handler call reads.
                    case "prop-changed":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("prop") && jsonMsg.has("value") && jsonMsg.has("id")) {
                            mHandler.onPropertyChanged(jsonMsg.getString("id"), jsonMsg.getString("prop"), jsonMsg.getString("value"));
                        }
                        break;
                    // The four fields match what broadcastActions puts into a manipulation
                    // message; the whole object goes to the handler.
                    case "manipulation":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("endPos") && jsonMsg.has("endAngles") && jsonMsg.has("ids") && jsonMsg.has("endScales")) {
                            mHandler.onManipulation(jsonMsg);
                        }
                        break;
                    case "remove":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("id")) {
                            mHandler.onDeleteItem(jsonMsg.getString("id"));
                        }
                        break;
                    // Only messages with isNew true are handled; broadcastNote and
                    // broadcastNewItem set that flag.
                    case "polyline":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("isNew") && jsonMsg.getBoolean("isNew")) {
                            mHandler.onNewItem(jsonMsg);
                        }
                        break;
                    // Drawings sent by broadcastNewDrawing always carry isNew true, so this branch
                    // accepts them.
                    case "drawing":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("isNew") && jsonMsg.getBoolean("isNew")) {
                            mHandler.onNewDrawing(jsonMsg);
                        }
                        break;
                    // This case and the following web, video, image, text and math text cases
                    // share one rule: a foreign clientId and an id, then the whole object goes to
                    // onNewItem.
                    case "webview":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("id")) {
                            mHandler.onNewItem(jsonMsg);
                        }
                        break;
                    case "youtube":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("id")) {
                            mHandler.onNewItem(jsonMsg);
                        }
                        break;
                    case "image":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("id")) {
                            mHandler.onNewItem(jsonMsg);
                        }
                        break;
                    case "text":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("id")) {
                            mHandler.onNewItem(jsonMsg);
                        }
                        break;
                    case "mathText":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("id")) {
                            mHandler.onNewItem(jsonMsg);
                        }
                        break;
                    // Unlike the other item types there is no echo check, so cards sent by this
                    // device are handled as new items too.
                    case "card":
                        if (jsonMsg.has("clientId") && jsonMsg.has("id")) {
                            mHandler.onNewItem(jsonMsg);

                        }
                        break;
                    // A change from this device still passes when it carries a cardId; a message
                    // without any clientId is treated as a new item, provided it has bytes.
                    case "image-changed":
                        if (jsonMsg.has("clientId")) {
                            if ((!jsonMsg.getString("clientId").equals(mClientId)) || (jsonMsg.has("cardId"))) {
                                if (jsonMsg.has("id")) {
                                    String id = jsonMsg.getString("id");
                                    mHandler.onImageChanged(jsonMsg, id);
                                }
                            }
                        } else {
                            Timber.d("image changed client id not found");
                            if (jsonMsg.has("bytes")) {
                                mHandler.onNewItem(jsonMsg);
                            }
                        }
                        break;
                    // The three page cases take the page id from "pageid", the same key
                    // broadcastAddedPage, broadcastDeletedPage and broadcastSelectedPage write.
                    case "page-add":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("pageid")) {
                            mHandler.onPageAdded(jsonMsg);
                        }
                        break;
                    case "page-delete":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("pageid")) {
                            mHandler.onPageDeleted(jsonMsg);
                        }
                        break;
                    case "page-select":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("pageid")) {
                            mHandler.onPageSelected(jsonMsg);
                        }
                        break;
                    // Only invite replies that carry an err field reach the handler; others are
                    // ignored here.
                    case "invite":
                        if (jsonMsg.has("err")) {
                            mHandler.onInviteResponse(jsonMsg);
                        }
                        break;
                    // Success with an id stores it as the public id, plus boardId when present. A
                    // failed reply, or a success field without id, clears the public id to empty.
                    // A reply with no success field only shows the toast.
                    case "register":
                        if (jsonMsg.has("success") && jsonMsg.has("id")) {
                            if (jsonMsg.getBoolean("success")) {
                                GlobalSharedData.getInstance().setPublicId(jsonMsg.getString("id"));
                                if (jsonMsg.has("boardId")) {
                                    GlobalSharedData.getInstance().setRegisteredBoardId(jsonMsg.getString("boardId"));
                                }
                            } else {
                                GlobalSharedData.getInstance().setPublicId("");
                            }
                        } else if (jsonMsg.has("success")) {
                            GlobalSharedData.getInstance().setPublicId("");
                        } else {
                            Toast.makeText(EinsClassApp.getAppContext(), "Unreachable host", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Only logs; the shared public id is left as it is.
                    case "forwarderLost":
                        Log.d("FC", "processMessage: forwarder lost public id set to empty");
                        break;
                    case "remote-class-not-exists":
                        Toast.makeText(EinsClassApp.getAppContext(), "No class present for the given class key", Toast.LENGTH_LONG).show();
                        break;
                    case "invalid-classKey":
                        Toast.makeText(EinsClassApp.getAppContext(), "Invalid key. Please enter again.", Toast.LENGTH_LONG).show();
                        break;
                    // The toast appears only for app types containing FLOW_CLIENT, but
                    // handleHostExit runs for every app type.
                    case "hostExited":
                        if (GlobalSharedData.getInstance().getCurrentAppType().contains("FLOW_CLIENT")) {
                            Toast.makeText(EinsClassApp.getAppContext(), "Host exited this class.", Toast.LENGTH_LONG).show();
                        }
                        GlobalSharedData.getInstance().handleHostExit();
                        break;
                    case "boardNotFound":
                        Toast.makeText(EinsClassApp.getAppContext(), "This class is either offline or has been deleted.", Toast.LENGTH_LONG).show();
                        break;
                    // App types containing FLOW_SERVER get the server view; all others the
                    // answering view. Both receive the raw message text, not the parsed object.
                    case "poll-create":
                        if (GlobalSharedData.getInstance().getCurrentAppType().contains("FLOW_SERVER")) {
                            mHandler.showServerActiveEvaluationView(json);
                        } else
                            mHandler.showActiveEvaluationView(json);
                        break;
                    // Poll responses and cancellations are passed on as raw text without checking
                    // clientId.
                    case "poll-response":
                        mHandler.onPollingUserResponse(json);
                        break;
                    case "poll-inactive":
                        mHandler.cancelPoll(json);
                        break;
                    case "document":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("id")) {
                            mHandler.onNewItem(jsonMsg);
                        }
                        break;
                    // Uses the same echo check as new documents, then passes the item id
                    // separately.
                    case "document-changed":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("id")) {
                            String id = jsonMsg.getString("id");
                            mHandler.onDocumentChanged(jsonMsg, id);
                        }
                        break;
                    // The ids are read as one string, and the handler runs only in a remote class
                    // or when the app type equals FLOW_SERVER; a missing action field throws and
                    // is caught below.
                    case "javascript-action":
                        if (jsonMsg.has("clientId") && !jsonMsg.getString("clientId").equals(mClientId) && jsonMsg.has("ids")) {
                            String jsonIds = jsonMsg.getString("ids");
                            if (GlobalSharedData.getInstance().isRemoteClass() || GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER"))
                                mHandler.onJavaScriptAction(jsonMsg.getString("action"), jsonIds);
                        }
                        break;
                    // Needs Android 5.0 or later; a request from another device and an accepted or
                    // rejected answer are told apart by the what field, which requestScreenSharing
                    // and allowScreenSharing set.
                    case "casting":
                        if (jsonMsg.has("clientId") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (jsonMsg.getString("what").equals("request")) {
                                String clientId = jsonMsg.getString("clientId");
                                if (!clientId.equals(mClientId)) {
                                    JSONObject newJson = new JSONObject();
                                    newJson.put("type", "casting");
                                    newJson.put("isRequest", true);
                                    newJson.put("clientId", jsonMsg.getString("clientId"));
                                    newJson.put("clientIp", jsonMsg.getString("clientIp"));
                                }

                            } else {
                                JSONObject newJson = new JSONObject();
                                newJson.put("type", "casting");
                                newJson.put("isRequest", false);
                                newJson.put("clientId", jsonMsg.getString("clientId"));
                                newJson.put("isAccepted", jsonMsg.getString("what").equals("accepted"));
                            }
                        }
                        break;
                    // Only the invited device, whose mClientId equals the message id, opens the
                    // incoming call screen, and only with both roomId and callerName.
                    case "videoCallInvite":
                        if (jsonMsg.has("id")) {
                            String inviteId = jsonMsg.getString("id");
                            if (mClientId.equals(inviteId)) {
                                if (jsonMsg.has("roomId") && jsonMsg.has("callerName")) {
                                    mHandler.commitIncomingCallFragment(jsonMsg.getString("roomId"), jsonMsg.getString("callerName"));
                                }
                            }
                        }
                        break;
                    // The call screen closes only when the decliner's clientId is found in the
                    // current user list.
                    case "video-call-declined":
                        if (jsonMsg.has("clientId")) {
                            String id = jsonMsg.getString("clientId");
                            for (int i = 0; i < ClassDetail.usersList.size(); i++) {
                                if (ClassDetail.usersList.get(i).getId().equals(id)) {
                                    mHandler.removeVideoCallFragment();
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        Timber.i(" Unhandled Type: %s", type);
                        break;
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Could not parseAndAddItemsWithPages flow message: %s", json);
        }
    }

    /**
     * Pong replies are not logged so the heartbeat does not flood the log. When not connected,
     * send is tried on the existing socket; if that socket is null or send returns false, a new
     * socket is opened and the message handed to it. Because connectWebSocket clears
     * userClosedWebSocket, sending after a user close opens a connection again; before start no
     * socket is created and nothing is sent.
     */
    private void sendMessage(String msg) {
        if (!msg.equals("pong")) {
            Timber.d("Send: %s", msg);
        }
        try {
            if (webSocket != null && isConnected) {
                webSocket.send(msg);
            } else if (webSocket == null || !webSocket.send(msg)) {
                connectWebSocket();
                if (webSocket != null) webSocket.send(msg);
                Timber.d("WebSocketClient not open or null, reconnecting");
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * The androidId argument is used only when mClientId is empty; otherwise the stored id wins.
     */
    public void sendLoginMessage(String username, String androidId, String createdBy) {
        String id = (!mClientId.isEmpty()) ? mClientId : androidId;
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "login");
            msg.put("name", username);
            msg.put("id", id);
            msg.put("createdBy", createdBy);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send login message to server");
        }
    }

    /**
     * Carries mClientId as id so the server can match the rename to this device.
     */
    public void sendChangeNameMessage(String username) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "changeName");
            msg.put("name", username);
            msg.put("id", mClientId);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send change name message to server");
        }
    }

    /**
     * Marked toForwarder and sent as a client; answers such as remote-class-not-exists or
     * invalid-classKey are handled in processMessage.
     */
    public void sendGetRemoteClassMessage(String classKey) {
        Timber.d("Send remote join message classKey:%s", classKey);
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "get-remote-class-info");
            msg.put("classKey", classKey);
            msg.put("as", "client");
            msg.put("toForwarder", true);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to remote join message to server");
        }
    }

    /**
     * The reply comes back as a "register" message, which processMessage uses to set or clear the
     * public id and the registered board id.
     */
    public void sendRegisterRemote(String sparkId, String flowId) {
        Timber.d("Send register message sparkId: " + sparkId + ", flowId:" + flowId);
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "register");
            msg.put("as", "client");
            msg.put("toForwarder", true);
            msg.put("serverId", sparkId);
            msg.put("boardId", flowId);
            msg.put("id", mClientId);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send login message to server");
        }
    }

    /**
     * The board is recorded as opened locally before anything is sent. The open flag is true only
     * when the app type equals FLOW_SERVER. Empty data sends metadata only; otherwise data must
     * hold items, pageCollection and selPageId, since JSONObject.get throws on a missing key, and
     * then nothing is sent.
     */
    public void openFlowBoard(FlowBoard flow, String data) {
        try {
            GlobalSharedData.getInstance().setOpenedBoard(flow);
            JSONObject msg = new JSONObject();
            msg.put("type", "joinBoard");
            msg.put("boardName", flow.name);
            msg.put("username", flow.createdBy);
            msg.put("open", GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER"));
            msg.put("flowId", flow.id);
            if (!data.isEmpty()) {
                JSONObject dataJson = new JSONObject(data);
                msg.put("items", dataJson.get("items"));
                msg.put("pageCollection", dataJson.get("pageCollection"));
                msg.put("selPageId", dataJson.get("selPageId"));
            }
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to open a board with id: %s", flow.id);
        }
    }


    /**
     * Changes the caller's object in place; isNew true lets receivers' drawing branch accept it,
     * and clientId lets this device skip the echo.
     */
    @Override
    public void broadcastNewDrawing(JSONObject jsonDrawing) {
        try {
            jsonDrawing.put("isNew", true);
            jsonDrawing.put("isMagic", true);
            jsonDrawing.put("type", "drawing");
            jsonDrawing.put("clientId", mClientId);
            sendMessage(jsonDrawing.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message for new note");
        }
    }

    /**
     * The item's own JSON is extended with isNew, this device's id and the id of the opened board,
     * so receivers add it and the sender skips its echo.
     */
    @Override
    public void broadcastNewItem(ITransformable newItem) {
        try {
            JSONObject msg = newItem.toJson();
            msg.put("isNew", true);
            msg.put("clientId", mClientId);
            msg.put("flowId", GlobalSharedData.getInstance().getOpenedBoardId());
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to add a new item");
        }
    }

    /**
     * Tags the caller's object in place and sends it unchanged otherwise.
     */
    @Override
    public void broadcastNote(JSONObject note) {
        try {
            note.put("isNew", true);
            note.put("clientId", mClientId);
            sendMessage(note.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message for new note");
        }
    }

    /**
     * Asks the server for a new empty board; the clientId marks which device created it.
     */
    public void createNewBoard(String flowName, String createdBy) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("name", flowName);
            msg.put("type", "newBoard");
            msg.put("clientId", mClientId);
            msg.put("createdBy", createdBy);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to add a new board");
        }
    }

    /**
     * The item set is stored as a string value, so it travels as quoted JSON text inside the
     * message rather than as a nested object.
     */
    public void createNewBoard(String flowName, String itemsetJsonString, String createdBy) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("name", flowName);
            msg.put("type", "newBoard");
            msg.put("clientId", mClientId);
            msg.put("items", itemsetJsonString);
            msg.put("createdBy", createdBy);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to add new board with items");
        }
    }

    /**
     * Identifies the board by flowId; the clientId tags the sender.
     */
    @Override
    public void removeBoard(String id) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("flowId", id);
            msg.put("type", "removeBoard");
            msg.put("clientId", mClientId);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to remove a board");
        }
    }

    /**
     * Sends the board id together with the new name.
     */
    @Override
    public void renameBoard(String id, String name) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("flowId", id);
            msg.put("type", "renameBoard");
            msg.put("name", name);
            msg.put("clientId", mClientId);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to rename a board");
        }
    }

    /**
     * Carries the class name, board id, class key and email; a server reply with err comes back as
     * an "invite" message for onInviteResponse.
     */
    @Override
    public void sendInvite(String clientId, FlowBoard flow, String email) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "invite");
            msg.put("className", flow.name);
            msg.put("flowId", flow.id);
            msg.put("classKey", flow.classKey);
            msg.put("email", email);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to rename a board");
        }
    }

    /**
     * The group is flattened into actions2 and each action handled by kind. Transforms add aligned
     * entries to four arrays: id, position in dp, scale and angle, each taken for the undo or redo
     * side. Add or remove steps go out at once as separate messages. For example two transforms a
     * and b produce ids [a, b] and endPos with their two points in that order.
     */
    @Override
    public void broadcastActions(ActionGroup group, boolean undo) {
        try {
            ArrayList<IUndoRedoAction> actions2 = new ArrayList<IUndoRedoAction>();
            ActionGroup.unpackActionGroup(group, actions2);
            JSONObject msg = new JSONObject();
            msg.put("type", "manipulation");
            msg.put("clientId", mClientId);
            JSONArray ids = new JSONArray();
            JSONArray poss = new JSONArray();
            JSONArray scales = new JSONArray();
            JSONArray angles = new JSONArray();
            boolean broadcastAsNewItem = false;

            // The loop bound reads the size on every pass, so actions appended by a clear-all step
            // are handled later in this same loop.
            for (int i = 0; i < actions2.size(); i++) {
                if (actions2.get(i) instanceof TransformAction) {
                    TransformAction a = (TransformAction) actions2.get(i);
                    if (a != null) {
                        ids.put(a.getItem().getIdentity());
                        JSONObject p = new JSONObject();
                        p.put("x", DispUtils.dpFromPx(a.getPos(undo).x));
                        p.put("y", DispUtils.dpFromPx(a.getPos(undo).y));
                        poss.put(p);
                        JSONObject s = new JSONObject();
                        s.put("x", a.getScale(undo).x);
                        s.put("y", a.getScale(undo).y);
                        scales.put(s);
                        angles.put(a.getAngle(undo));
                    }
                } else if (actions2.get(i) instanceof AddRemoveAction) {
                    AddRemoveAction ar = (AddRemoveAction) actions2.get(i);
                    if (ar != null) {
                        boolean isToBeAdded = false;
                        // An item must be present after this step when it was removed and is being
                        // undone, or was added and is being redone; wasAdded true with undo true
                        // therefore sends a remove.
                        if (ar.wasAdded() == false && undo == true) {
                            isToBeAdded = true;
                        }
                        if (ar.wasAdded() && undo == false) {
                            isToBeAdded = true;
                        }
                        if (isToBeAdded) {
                            broadcastNewItem(ar.getItem());
                        } else {
                            JSONObject extJson = new JSONObject();
                            extJson.put("id", ar.getItem().getIdentity());
                            extJson.put("type", "remove");
                            extJson.put("clientId", mClientId);
                            extJson.put("blockHistory", false);
                            sendMessage(extJson.toString());
                        }
                        // Any add or remove in the group sets this, which suppresses the
                        // manipulation message for the whole group.
                        broadcastAsNewItem = true;
                    }
                } else if (actions2.get(i) instanceof ClearAllAction) {
                    // A clear-all goes out as the removal (undone: the return) of each of its items.
                    ClearAllAction clear = (ClearAllAction) actions2.get(i);
                    for (ITransformable item : clear.getItems()) actions2.add(new AddRemoveAction(item, !clear.wasCleared()));
                }
            }
            // The manipulation message goes out only with at least one transform and no add or
            // remove step; otherwise ids stay unsent.
            if (ids.length() > 0 && !broadcastAsNewItem) {
                msg.put("ids", ids);
                msg.put("endPos", poss);
                msg.put("endScales", scales);
                msg.put("endAngles", angles);
                sendMessage(msg.toString());
            }


        } catch (Exception e) {
            Timber.e(e, "Failed to send message to manipulate elements.");
        }
    }

    /**
     * The value travels as text; receivers' prop-changed branch needs a foreign clientId plus
     * prop, value and id.
     */
    @Override
    public void broadcastPropertyChange(String ident, String prop, String value) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "prop-changed");
            msg.put("prop", prop);
            msg.put("value", value);
            msg.put("id", ident);
            msg.put("clientId", mClientId);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to change a property");
        }
    }

    /**
     * Same message as the text overload, but the value is stored as a JSON boolean.
     */
    @Override
    public void broadcastPropertyChange(String ident, String prop, Boolean value) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "prop-changed");
            msg.put("prop", prop);
            msg.put("value", value);
            msg.put("id", ident);
            msg.put("clientId", mClientId);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send message to change a property");
        }
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    /**
     * The integer page id goes under pageid; receivers apply it only when clientId differs from
     * their own.
     */
    @Override
    public void broadcastAddedPage(int pageId) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "page-add");
            msg.put("pageid", pageId);
            msg.put("clientId", getClientId());
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send add page to server");
        }
    }

    /**
     * Same shape as the add message, with page-delete as type.
     */
    @Override
    public void broadcastDeletedPage(int pageId) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "page-delete");
            msg.put("pageid", pageId);
            msg.put("clientId", getClientId());
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send delete page to server");
        }
    }

    /**
     * Same shape again; receivers select the page through onPageSelected.
     */
    @Override
    public void broadcastSelectedPage(int pageId) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "page-select");
            msg.put("pageid", pageId);
            msg.put("clientId", getClientId());
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send select page to server");
        }
    }

    /**
     * The id names the requester being declined; only that device shows the declined toast.
     */
    @Override
    public void broadcastUserDeclinedWritePermission(String id) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "permission-declined");
            msg.put("clientId", getClientId());
            msg.put("id", id);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send decline permission to server");
        }
    }

    /**
     * clientId and id both hold this device's id; receivers use clientId to find the requester in
     * their user list.
     */
    @Override
    public void broadcastRequestWritePermission() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "write-permission");
            msg.put("clientId", getClientId());
            msg.put("id", mClientId);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send write request to server");
        }
    }

    /**
     * id names the user being granted; that device turns contributing on and every receiver
     * updates its list entry.
     */
    @Override
    public void broadcastUserAllowedWritePermission(String id) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "permission-granted");
            msg.put("clientId", getClientId());
            msg.put("id", id);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send permission granted to server");
        }
    }

    /**
     * id names the blocked user; that device stops contributing and receivers move the entry to
     * the bottom.
     */
    @Override
    public void broadcastUserBlocked(String id) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "blocked");
            msg.put("clientId", getClientId());
            msg.put("id", id);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send user blocked to server");
        }
    }

    /**
     * Skips everything when no socket exists. The flag is set before close so no reconnect
     * follows, and an app type of exactly FLOW_CLIENT also loses its right to contribute.
     */
    @Override
    public void closeWebSocket() {
        if (webSocket != null) {
            Timber.d("closed by user");
            userClosedWebSocket = true;
            webSocket.close(1000, USER_CLOSED);
            if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT"))
                GlobalSharedData.getInstance().setCanContribute(false);
        }
    }

    /**
     * The classDeployStatus argument is sent under the duration key.
     */
    @Override
    public void broadcastOnLan(String classRefStr, String className, int classDeployStatus) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "open-class");
            msg.put("classUrl", classRefStr);
            msg.put("className", className);
            msg.put("duration", classDeployStatus);
            msg.put("clientId", getClientId());
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to broadcast class to server");
        }
    }

    /**
     * Mirrors broadcastOnLan with close-class and without a duration.
     */
    @Override
    public void stopBroadcastOnLan(String curClassRefStr, String className) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "close-class");
            msg.put("classUrl", curClassRefStr);
            msg.put("className", className);
            msg.put("clientId", getClientId());
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to broadcast class to server");
        }
    }

    /**
     * Each call gets a fresh random UUID as pollId; options keep their list order, and only
     * JSONException is caught.
     */
    @Override
    public void broadCastCreatePoll(FlowBoard sFlow, String pollTitle, String duration,
                                    ArrayList<String> options) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("pollId", UUID.randomUUID().toString());
            msg.put("title", pollTitle);
            JSONArray jOptions = new JSONArray();
            for (int i = 0; i < options.size(); i++) {
                jOptions.put(options.get(i));
            }
            msg.put("options", jOptions);
            msg.put("duration", duration);
            msg.put("type", "poll-create");
            msg.put("clientId", mClientId);
            msg.put("flowId", sFlow.id);
            sendMessage(msg.toString());
        } catch (JSONException e) {
            Timber.e(e, "Failed to broadcast poll to server");
        }
    }

    @Override
    public void sendClientAnswerToServer(FlowBoard cltFlow, String checkedOP) {
        // Send the user answer to the server
        try {
            // The poll id comes from DatastoreManager rather than from the message that created
            // the poll.
            String activePollId = DatastoreManager.getPollId(EinsClassApp.getAppContext());
            JSONObject msg = new JSONObject();
            msg.put("type", "poll-response");
            msg.put("clientId", getClientId());
            msg.put("id", mClientId);
            msg.put("response", checkedOP);
            msg.put("pollId", activePollId);
            sendMessage(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPollCancel(FlowBoard cltFlow, boolean isActive) {
        try {
            // The board id comes from cltFlow and the poll id from the stored value; activeStat
            // carries the isActive flag.
            String activePollId = DatastoreManager.getPollId(EinsClassApp.getAppContext());
            JSONObject msg = new JSONObject();
            msg.put("type", "poll-inactive");
            msg.put("flowId", cltFlow.id);
            msg.put("pollId", activePollId);
            msg.put("activeStat", isActive);
            sendMessage(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single item identity goes under ids as a plain string, matching how the
     * javascript-action branch reads it; a JSONException is dropped without logging.
     */
    @Override
    public void performJavascriptAction(ITransformable item, String action) {
        try {
            JSONObject jAction = new JSONObject();
            jAction.put("type", "javascript-action");
            jAction.put("ids", item.getIdentity());
            jAction.put("action", action);
            jAction.put("clientId", mClientId);
            sendMessage(jAction.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Also sent automatically by the login branch of processMessage, with the createdBy field of
     * that message.
     */
    @Override
    public void getFlowBoards(String mCreatedBy) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "getFlows");
            msg.put("createdBy", mCreatedBy);
            sendMessage(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers ignore a request whose clientId equals their own id.
     */
    @Override
    public void requestScreenSharing(String clientIp) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "casting");
            msg.put("what", "request");
            msg.put("isMagic", true);
            msg.put("clientId", mClientId);
            msg.put("clientIp", clientIp);
            sendMessage(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here clientId names the device being answered, not this one; what is accepted or rejected.
     */
    @Override
    public void allowScreenSharing(Boolean shouldAllow, String cltId) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "casting");
            msg.put("isMagic", true);
            msg.put("what", shouldAllow ? "accepted" : "rejected");
            msg.put("clientId", cltId);
            sendMessage(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no clientId, so every receiver runs its hostExited branch, including the shared
     * handleHostExit.
     */
    @Override
    public void sendHostExited() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "hostExited");
            msg.put("isMagic", true);
            sendMessage(msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * id is the invited user; only the device whose mClientId equals it opens the incoming call
     * screen, using roomId and callerName.
     */
    @Override
    public void sendVideoCallInvite(String userId, String userName, String roomId) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("id", userId);
            msg.put("type", "videoCallInvite");
            msg.put("what", "request");
            msg.put("clientId", mClientId);
            msg.put("callerName", userName);
            msg.put("roomId", roomId);
            sendMessage(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same getFlows request as getFlowBoards but without a createdBy field.
     */
    public void getAllFlowBoards() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "getFlows");
            sendMessage(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Receivers close their call screen only when this clientId is in their user list.
     */
    @Override
    public void sendDeclineMessage() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "video-call-declined");
            msg.put("clientId", getClientId());
            msg.put("id", mClientId);
            sendMessage(msg.toString());
        } catch (Exception e) {
            Timber.e(e, "Failed to send decline message for video call");
        }
    }
}
