/*
 * Declares the callbacks a Flow message handler must supply, one per incoming event, covering
 * polls, drawing edits, pages, boards, calls and user lists. FlowMessageHandler implements it,
 * forwarding some events and ignoring others.
 */
package com.quadator.einsview.widget;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IFlowMessageHandler {
    void onPollingUserResponse(String pollResponse);

    String getUserName();

    void showServerActiveEvaluationView(String pollId);

    void showActiveEvaluationView(String pollId);

    void cancelPoll(String pollId);

    void onJavaScriptAction(String action, String value);

    void onNewItem(JSONObject itemAdded);

    void onNewDrawing(JSONObject drawingsAdded);

    void onManipulation(JSONObject manipulations);

    void onDeleteItem(String itemId);

    void onPropertyChanged(String itemId, String propertyName, String propertyValue);

    void onImageChanged(JSONObject data, String imageSource);

    void onDocumentChanged(JSONObject data, String docElements);

    void onPageAdded(JSONObject data);

    void onPageDeleted(JSONObject data);

    void onPageSelected(JSONObject data);

    void hasConnected();

    void onClientRegister(JSONObject message);

    /**
     * onNewBoard is overloaded by argument count, so an implementer has to provide both forms.
     */
    void onNewBoard(String str);

    void onNewBoard(String res, String title, String hostIp);

    void onNewBoardError(String error);

    void onGetRemoteClassSuccess(JSONObject jsonObjectStudentClass);

    void onInviteResponse(JSONObject data);

    void onBoardRemoved(String str);

    void onLocalBoardRemoved(String str);

    void onBoardRenamed(String str, String title);

    /**
     * Parameter names are not binding; the implementation calls these userWantingToCall and
     * scheduleId.
     */
    void commitIncomingCallFragment(String hostIp, String scheduleId);

    void removeVideoCallFragment();

    void onLocalBoardRenamed(String str, String title);

    void onBoardReceived(JSONObject board);

    /**
     * The list callbacks carry raw JSON arrays, so parsing them is left to the implementer.
     */
    void onBoardsListReceived(JSONArray boards);

    void onUserListReceived(JSONArray users);

    void onHostExited();
}
