/*
 * Keeps flow boards as .ecls files in the local class directory from GlobalSharedData and
 * announces each change as a JSON message passed to RxBus.sendSticky. start lists the existing
 * files and publishes them in one batch, while createNewBoard, removeBoard and renameBoard each
 * change one file and then publish a message naming the board. Every message carries a type string
 * that tells the receiver which change happened. The other IFlowClient callbacks have empty bodies
 * here, and getClientId returns null.
 */
package com.quadator.einsview;

import com.android.graphics.ActionGroup;
import com.android.graphics.FileSaveManager;
import com.android.graphics.FlowBoard;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.IFlowClient;
import com.android.graphics.ITransformable;
import com.quadator.einsview.data_manager.RxBus;
import com.quadator.einsview.widget.FlowMessageHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LocalFlow implements IFlowClient {
    private FileSaveManager fs;
    private FlowMessageHandler mHandler;
    private boolean isConnected = false;
    private String currentOpenBoardName;

    public LocalFlow(FlowMessageHandler pHandler){
        this.mHandler = pHandler;
        fs = new FileSaveManager();
    }

    /**
     * Builds an entry with the name and type "local" for each name returned by listClasses; a
     * JSONException on one entry is logged and only that name is left out. The whole list goes out
     * under type "localFlowBoards", so an empty list from listClasses still produces a message
     * with an empty flows array.
     */
    public void start() {
        ArrayList<String> files = fs.listClasses(GlobalSharedData.getInstance().getLocalClassDir());
        JSONArray flows = new JSONArray();
        for(String name : files){
            JSONObject flow = new JSONObject();
            try{
                flow.put("name", name);
                flow.put("type", "local");
                flows.put(flow);
            }catch(JSONException e){
                Timber.d("local class population problem: %s", e.getMessage());
            }
        }
        try {
            JSONObject localFlowClasses = new JSONObject();
            localFlowClasses.put("type", "localFlowBoards");
            localFlowClasses.put("flows", flows);
            RxBus.getInstance().sendSticky(localFlowClasses);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeWebSocket() {
    }

    @Override
    public void sendDeclineMessage() {
    }

    @Override
    public String getClientId() {
        return null;
    }

    @Override
    public void sendClientAnswerToServer(FlowBoard pFlowBoard, String answer) {
    }

    @Override
    public void performJavascriptAction(ITransformable pData, String pEventType) {
    }

    @Override
    public void onPollCancel(FlowBoard pFlowBoard, boolean pBroadCastToAll) {
    }

    @Override
    public void broadCastCreatePoll(FlowBoard pFlowBoard, String pTypeOfQuestion, String pPollQuestion, ArrayList<String> pResponseOptions) {
    }

    public void openFlowBoard(FlowBoard pFlowBoard) {
    }

    @Override
    public void getFlowBoards(String clientID) {
    }

    @Override
    public void broadcastUserBlocked(String userId) {
    }

    @Override
    public void broadcastUserDeclinedWritePermission(String userId) {
    }

    @Override
    public void broadcastActions(ActionGroup actions, boolean commitToServer) {
    }

    @Override
    public void broadcastSelectedPage(int index) {
    }

    @Override
    public void broadcastAddedPage(int index) {
    }

    @Override
    public void broadcastDeletedPage(int index) {
    }

    @Override
    public void broadcastNewItem(ITransformable pData) {
    }

    @Override
    public void allowScreenSharing(Boolean pToAllowScreenShare, String pUserId) {
    }

    @Override
    public void broadcastPropertyChange(String id, String key, Boolean value) {
    }

    @Override
    public void broadcastPropertyChange(String id, String key, String value) {
    }

    /**
     * Maps a board name to its file; for example "algebra" becomes the local class directory
     * followed by /algebra.ecls. removeBoard and renameBoard build the same path inline, so the
     * three must change together.
     */
    public String getLocalFilePath(String name){
        return GlobalSharedData.getInstance().getLocalClassDir() + "/" + name + ".ecls";
    }

    @Override
    public void broadcastOnLan(String username, String ip, int port) {
    }

    @Override
    public void stopBroadcastOnLan(String username, String ip) {
    }

    @Override
    public void broadcastNote(JSONObject note) {
    }

    /**
     * The newLocalBoard message is sent only after createEmptyFile returns normally; if it throws,
     * the error is logged and no message goes out.
     */
    public void createNewBoard(String name) {
        try{
            fs.createEmptyFile(getLocalFilePath(name));
            try{
                JSONObject localClass = new JSONObject();
                localClass.put("type", "newLocalBoard");
                localClass.put("name", name);
                RxBus.getInstance().sendSticky(localClass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e){
            Timber.e(e, "Failed to send message to add a new board");
        }
    }

    @Override
    public void removeBoard(String name) {
        // The file is deleted and the removeLocalBoard message is sent whatever the outcome of the
        // deletion, with the board name under the key id.
        String path = GlobalSharedData.getInstance().getLocalClassDir() + "/" + name + ".ecls";
        File file = new File(path);
        FileSaveManager.deleteDirectoryOrFile(file);
        try{
            JSONObject remove = new JSONObject();
            remove.put("type", "removeLocalBoard");
            remove.put("id", name);
            RxBus.getInstance().sendSticky(remove);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renameBoard(String oldName, String newName) {
        String path = GlobalSharedData.getInstance().getLocalClassDir() + "/" + oldName + ".ecls";
        File file = new File(path);
        // renameTo reports failure by returning false instead of throwing, so a failed rename is
        // only logged, and the renameLocalBoard message still goes out with both the old and the
        // new name.
        if (!file.renameTo(new File(GlobalSharedData.getInstance().getLocalClassDir() + "/" + newName + ".ecls"))) {
            Timber.e("Failed to rename local board %s", oldName);
        }
        try{
            JSONObject rename = new JSONObject();
            rename.put("type", "renameLocalBoard");
            rename.put("id", oldName);
            rename.put("newName", newName);
            RxBus.getInstance().sendSticky(rename);
        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void sendHostExited() {
    }

    @Override
    public void sendInvite(String userName, FlowBoard flowBoard, String ownerName) {
    }

    @Override
    public void sendVideoCallInvite(String roomId, String recieverId, String name) {
    }

    @Override
    public void requestScreenSharing(String toUserId) {
    }

    @Override
    public void broadcastUserAllowedWritePermission(String toUserId) {
    }

    @Override
    public void broadcastRequestWritePermission() {
    }

    @Override
    public void broadcastNewDrawing(JSONObject drawingData) {
    }
}
