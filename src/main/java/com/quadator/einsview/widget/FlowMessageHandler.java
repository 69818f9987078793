/*
 * Receives Flow messages and hands most of them straight to the GlobalSharedData singleton,
 * fetched anew on each call, with the arguments passed through unchanged. No call order is
 * enforced here. The connection, board, user-list and host-exit events have empty bodies, so they
 * are accepted and dropped.
 */
package com.quadator.einsview.widget;

import com.android.graphics.GlobalSharedData;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class FlowMessageHandler implements IFlowMessageHandler {
    String username = "";

    public void setUsername(String username) {
        
    }

    @Override
    public String getUserName() {
        return username;
    }

    /**
     * The server and local evaluation views go to separate GlobalSharedData methods with the same
     * poll id.
     */
    @Override
    public void showServerActiveEvaluationView(String pollId)

    {
        GlobalSharedData.getInstance().showServerActiveEvaluationView(pollId);
    }

    @Override
    public void showActiveEvaluationView(String pollId) {
        GlobalSharedData.getInstance().showActiveEvaluationView(pollId);
    }

    @Override
    public void onPollingUserResponse(String text) {
        GlobalSharedData.getInstance().onPollingUserResponse(text);
    }


    /**
     * Forwards to clientPollCancel; the method on the shared object has a different name from this
     * callback.
     */
    @Override
    public void cancelPoll(String pollId)

    {
        GlobalSharedData.getInstance().clientPollCancel(pollId);
    }

    @Override
    public void onJavaScriptAction(String action, String value) {
        GlobalSharedData.getInstance().performJavaScriptAction(action,value);
    }

    @Override
    public void onNewItem(JSONObject itemAdded) {
        GlobalSharedData.getInstance().parseItem(itemAdded);

    }

    @Override
    public void onNewDrawing(JSONObject drawingsAdded) {
        // Logs arrival before parsing, so the log line appears even if parsing then fails.
        Timber.d("onNewDrawing received");
        GlobalSharedData.getInstance().parseNewDrawing(drawingsAdded);
    }

    @Override
    public void onManipulation(JSONObject manipulations) {
        GlobalSharedData.getInstance().parseManipulation(manipulations);
    }

    @Override
    public void onDeleteItem(String itemId) {
        GlobalSharedData.getInstance().deleteItem(itemId);
    }

    @Override
    public void onPropertyChanged(String itemId, String propertyName, String propertyValue) {
        // Passes the item id, property name and value in the same order to onProperytChanged.
        GlobalSharedData.getInstance().onProperytChanged(itemId, propertyName, propertyValue);
    }

    @Override
    public void onImageChanged(JSONObject data, String imageSource) {
        GlobalSharedData.getInstance().onImageChanged(data, imageSource);
    }

    @Override
    public void onDocumentChanged(JSONObject data, String docElements) {
        GlobalSharedData.getInstance().onDocumentChanged(data, docElements);
    }

    /**
     * Added, deleted and selected page events all go to parsePageActions with only the JSON, so
     * this class does not tell the three apart. Any distinction has to come from the data itself.
     */
    @Override
    public void onPageAdded(JSONObject data) {
        GlobalSharedData.getInstance().parsePageActions(data);
    }

    @Override
    public void onPageDeleted(JSONObject data) {
        GlobalSharedData.getInstance().parsePageActions(data);
    }

    @Override
    public void onPageSelected(JSONObject data) {
        GlobalSharedData.getInstance().parsePageActions(data);
    }

    /**
     * Empty: the connection event has no effect here.
     */
    @Override
    public void hasConnected() {
        
    }

    @Override
    public void onClientRegister(JSONObject message) {

    }

    @Override
    public void onNewBoard(String str) {
        
    }

    @Override
    public void onNewBoard(String action, String title, String url) {
        
    }

    @Override
    public void onNewBoardError(String error) {

    }

    @Override
    public void onGetRemoteClassSuccess(JSONObject data) {

    }

    /**
     * Invite responses are the only board-related event forwarded; the board callbacks around it
     * do nothing.
     */
    @Override
    public void onInviteResponse(JSONObject data) {
        GlobalSharedData.getInstance().parseInviteResponse(data);
    }

    @Override
    public void onBoardRemoved(String str) {

    }

    @Override
    public void onLocalBoardRemoved(String str) {

    }

    @Override
    public void onBoardRenamed(String str, String title) {

    }

    /**
     * Both video-call callbacks map onto GlobalSharedData call methods. An incoming request
     * forwards the caller and schedule id, and a removal is reported as a declined request.
     */
    @Override
    public void commitIncomingCallFragment(String userWantingToCall, String scheduleId) {
        GlobalSharedData.getInstance().onIncomingCall(userWantingToCall, scheduleId);
    }

    @Override
    public void removeVideoCallFragment() {
        GlobalSharedData.getInstance().onVideoCallRequestDeclined();
    }

    @Override
    public void onLocalBoardRenamed(String str, String title) {

    }

    @Override
    public void onBoardReceived(JSONObject data) {

    }

    @Override
    public void onBoardsListReceived(JSONArray array) {

    }

    @Override
    public void onUserListReceived(JSONArray array) {

    }

    @Override
    public void onHostExited() {

    }
}
