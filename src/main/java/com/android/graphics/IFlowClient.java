/*
 * Contract for a client that sends session events to other participants. Those events cover write
 * permission and blocking, screen sharing, drawing actions, property changes, new items and notes,
 * page selection, addition and deletion, LAN class announcements, boards and polls, video call
 * invites, and item script actions.
 */
package com.android.graphics;

import java.util.ArrayList;

import org.json.JSONObject;

public interface IFlowClient {
    void broadcastRequestWritePermission();
    void broadcastUserAllowedWritePermission(String clientName);
    void broadcastUserDeclinedWritePermission(String clientName);
    void broadcastUserBlocked(String clientName);
    void requestScreenSharing(String targetClientId);
    void allowScreenSharing(Boolean allow, String targetClientId);
    void broadcastActions(ActionGroup note, boolean notify);
    /**
     * Two overloads share a name. This one takes a property with a flag that decides whether the
     * change is saved to history.
     */
    void broadcastPropertyChange(String propertyName, String propertyValue, Boolean saveToHistory);
    /**
     * This overload names the element first and has no history flag.
     */
    void broadcastPropertyChange(String elementId, String propertyName, String propertyValue);

    void broadcastNewItem(ITransformable item);

    void broadcastNewDrawing(JSONObject drawing);

    void broadcastNote(JSONObject note);
    void broadcastSelectedPage(int pageId);
    void broadcastAddedPage(int pageId);
    void broadcastDeletedPage(int pageId);
    void sendHostExited();
    void closeWebSocket();
    void broadcastOnLan(String classId, String className, int port);
    void stopBroadcastOnLan(String classId, String className);
    void sendDeclineMessage();
    /**
     * The client's own id, as the target-id parameters of the sharing methods use ids of other
     * clients.
     */
    String getClientId();

    void getFlowBoards(String senderName);
    void sendInvite(String senderName, FlowBoard pollInfo, String  lesson);
    void broadCastCreatePoll(FlowBoard selectedPoll, String question, String pollId, ArrayList<String> options);
    void onPollCancel(FlowBoard pollView, boolean fromInviteDialog);
    void sendClientAnswerToServer(FlowBoard pollView, String option);
    void removeBoard(String pollId);
    void renameBoard(String pollId, String newName);
    void sendVideoCallInvite(String sender, String callTo, String token);
    void performJavascriptAction(ITransformable item, String  actionName);
}
