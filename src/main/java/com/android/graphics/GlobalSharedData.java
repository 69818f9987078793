/*
 * Serves as a process-wide singleton that holds session state (app type, client ids and address,
 * the opened board, network status, contribution rights) and relays events between the network
 * flow client and the local managers. Outgoing edits, page changes, polls, permissions, casting
 * and call signals go to the registered IFlowClient. Incoming JSON is routed to the save,
 * transform or page manager. Collaborators are injected through setters, and many forwarders do
 * nothing while their target is null, so the setters must run before events are expected to land.
 * Uploads build a multipart body and post it on an IO scheduler, then report through
 * FileUploadListener on the main scheduler.
 */
package com.android.graphics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import com.android.graphics.utils.OrientationUtils;
import com.android.graphics.utils.ServerAddress;
import com.android.graphics.widget.FileWidget;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GlobalSharedData {
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static GlobalSharedData instance;
    private FileSaveManager mSaveManager;
    private TransformManager mTransformManager;
    private IFlowClient mFlowClient;
    private IFlowClient mLocalFlow;
    private boolean mIsCompanionMode;
    private IPageListManager mPageManager;
    private JSONObject jsonData;
    private JSONArray jsonArray;
    private String mPublicClientId;
    private String mCurrentAppType;
    private String mCurrentClientIp;
    private String mCurrentClientPort;
    /**
     * The board currently open. Several getters return null or false while it is unset, and
     * uploads, invites, polls, LAN broadcasts and class URLs read its id, name or key.
     */
    private FlowBoard openedBoard;
    /**
     * Changed only through setWebSocketOpen; nothing in this class updates it by itself.
     */
    private boolean isWebSocketOpen = false;
    /**
     * Network snapshot supplied by setInfoNetwork. The network getters fall back to false or an
     * empty string while it is null.
     */
    private NetworkHelper.InfoNetworkConn networkConn;

    /**
     * Protected, so callers normally obtain the shared object through getInstance.
     */
    protected GlobalSharedData() {}

    public void setInfoNetwork(NetworkHelper.InfoNetworkConn networkConn) {
        this.networkConn = networkConn;
    }

    /**
     * Reports the outcome of an invite once the server's reply has been parsed.
     */
    public interface IMailCallback{
        void onMailDone(boolean done);
    }

    /**
     * The callback is stored before validation so that a later parseInviteResponse reports to it.
     * A null or empty id, or a missing flow client, reports failure immediately; otherwise the
     * invite carries the stored public id and the open board, and the result arrives later.
     */
    public void sendInvite(String privateId, final IMailCallback mailCb){

        mMailCallback = mailCb;
        if(privateId == null || privateId.isEmpty()){
            if (mMailCallback != null) {
                mMailCallback.onMailDone(false);
            }
            return;
        }

        if (mFlowClient != null) {
            mFlowClient.sendInvite(publicId, openedBoard, privateId);
        }else {
            if (mMailCallback != null) {
                mMailCallback.onMailDone(false);
            }
        }
    }

    /**
     * Only the latest callback is kept, so a second invite sent before the first reply replaces
     * it.
     */
    private IMailCallback mMailCallback = null;

    public void parseInviteResponse(final JSONObject jsonObject){
        try {
            // Objects without an "err" key are ignored, so unrelated messages never touch the
            // callback.
            if (jsonObject == null || (!jsonObject.has("err"))) {
                return;
            }

            Timber.d("invite response received:" + jsonObject.toString());
            // success if err is null
            if ("null".equals(jsonObject.getString("err"))) {
                if (mMailCallback != null) {
                    mMailCallback.onMailDone(true);
                }
            }else {
                if (mMailCallback != null) {
                    mMailCallback.onMailDone(false);
                }
            }
        }catch (Exception e) {
            Timber.d(e, e.getMessage());
        }
    }

    /**
     * Set from outside; sendInvite passes it along with each invite.
     */
    private String publicId = null;
    private String classKey = null;


    public void setPublicId(String id){
        publicId = id;
    }

    public String getPublicId(){
        return publicId;
    }

    public void setClassKey(String key){
        classKey = key;
    }

    public String getClassKey(){
        return classKey;
    }

    private String mRegisteredBoardId = null;
    public void setRegisteredBoardId(String id){
        mRegisteredBoardId = id;
    }

    public String getRegisteredBoardId(){
        return mRegisteredBoardId;
    }

    public void handleHostExit () {
        if (mPageManager != null){
            mPageManager.handleHostExit();
        }
    }

    public boolean isWebSocketOpen() {
        return isWebSocketOpen;
    }
    public void setWebSocketOpen(boolean isOpen) {
        isWebSocketOpen = isOpen;
    }

    /**
     * Returns false until setInfoNetwork has supplied a snapshot.
     */
    public boolean isConnectedToInternet() {
        if (networkConn != null) {
            return networkConn.pIsConnected;
        } else {
            return false;
        }
    }

    public boolean isHotSpotMode() {
        if (networkConn != null) {
            return networkConn.pIsHotSpot;
        } else {
            return false;
        }
    }

    public String getSsidName() {
        if (networkConn != null) {
            // Removes every double quote, so an SSID reported as "Home" with surrounding quotes
            // comes back as Home.
            return networkConn.pSsidName.replaceAll("\"","");
        } else {
            return "";
        }
    }

    public String getNetworkState() {
        if (networkConn != null) {
            return networkConn.pNetworkState;
        } else {
            return "";
        }
    }

    /**
     * Creates the object on the first call and returns the same one afterwards.
     */
    public static GlobalSharedData getInstance(){
        if(instance == null){
            instance = new GlobalSharedData();
        }
        return instance;
    }

    /**
     * When fix is true, the exact type FLOW_SERVER locks landscape and any other type locks
     * portrait; fix false releases the lock. The app type must already be set.
     */
    public void fixOrientation(boolean fix, Activity activity) {
        if (fix) {
            if (getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
                OrientationUtils.lockOrientationLandscape(activity);
            } else {
                OrientationUtils.lockOrientationPortrait(activity);
            }
        } else {
            OrientationUtils.unlockOrientation(activity);
        }
    }

    /**
     * Host and port pairs for the remote WebSocket server and the loopback one.
     */
    public static final String REMOTE_SERVER_LINODE_WS_IP = "203.0.113.10";
    public static final String REMOTE_SERVER_LINODE_WS_PORT = "9080";
    public static final String LOCAL_SERVER_WS_IP = "127.0.0.1";
    public static final String LOCAL_SERVER_WS_PORT = "8082";
    /**
     * Starts false and changes only through setCanContribute.
     */
    private boolean canContribute = false;

    public void setPublicClientId(String clientId) {
        mPublicClientId = clientId;
    }

    public String getPublicClientId() {
        return mPublicClientId;
    }

    public void setCurrentClientIp(String ip) {
        mCurrentClientIp = ip;
    }

    public String getCurrentClientIp() {
        return mCurrentClientIp;
    }

    public void setCurrentClientPort(String port) {
        mCurrentClientPort = port;
    }

    public String getCurrentClientPort() {
        return mCurrentClientPort;
    }

    public void setCurrentAppType(String type) {
        // The match here ignores case, while fixOrientation, getOpenedClassUrl, setCanContribute
        // and broadCastJavaScriptAction compare with exact case. Because true is passed,
        // setCanContribute short-circuits and never reads the type, which is only assigned on the
        // next line.
        if(type.equalsIgnoreCase("FLOW_SERVER")) {
            this.setCanContribute(true);
        }
        this.mCurrentAppType = type;
    }

    public String getCurrentAppType() {
        return mCurrentAppType;
    }

    public void setIsCompanionMode(boolean isCompanionMode) {
        mIsCompanionMode = isCompanionMode;
    }

    public boolean isCompanionMode() {
        return mIsCompanionMode;
    }

    public void setJsonData(JSONObject data)
    {
        jsonData = data;
    }

    public JSONObject getJsonData()
    {
        return jsonData;
    }

    public void setJsonArray(JSONArray array)
    {
        jsonArray = array;
    }
    public JSONArray getJsonArray()
    {
        return jsonArray;
    }

    /**
     * Each collaborator setter replaces the reference the forwarding methods use; a null reference
     * makes the null-checked forwards into no-ops.
     */
    public void setSaveManager(FileSaveManager saveManager)
    {
        mSaveManager = saveManager;
    }

    public void setTransformManager(TransformManager transformManager) {
        mTransformManager = transformManager;
    }

    public void setFlowClient(IFlowClient flowClient) {
        mFlowClient = flowClient;
    }

    public void setLocalFlowClient(IFlowClient flowClient) {
        mLocalFlow = flowClient;
    }

    public void setPageManager(IPageListManager manager) {
        mPageManager = manager;
    }

    public void setVideoConfInterface(IVideoConf info) {
        videoConfInterface = info;
    }

    /**
     * A drawing from the network goes to the save manager with the flag set to true; the flag's
     * meaning lies in FileSaveManager.
     */
    public void parseNewDrawing(JSONObject jsonDrawing) {
        if (mSaveManager != null) {
            mSaveManager.parseAndAddDrawing(jsonDrawing, true);
        }
    }

    /**
     * An item created by another participant is handed to the save manager with the same true
     * flag.
     */
    public void parseItem(JSONObject jsonItem) {
        if (mSaveManager != null) {
            mSaveManager.parseAndAddItemFromOthers(jsonItem, true);
        }
    }

    /**
     * The broadcast methods below forward outgoing changes to the flow client and drop them
     * silently when no client is set.
     */
    public void broadcastNewDrawing(JSONObject json) {
        if (mFlowClient != null) {
            mFlowClient.broadcastNewDrawing(json);
        }
    }

    public void broadcastNewItem(ITransformable item) {
        if (mFlowClient != null) {
            mFlowClient.broadcastNewItem(item);
        }
    }

    public void broadcastNote(JSONObject json) {
        if (mFlowClient != null) {
            mFlowClient.broadcastNote(json);
        }
    }

    public void broadcastPropertyChange(String itemId, String propertyName, String propVal) {
        if (mFlowClient != null) {
            mFlowClient.broadcastPropertyChange(itemId, propertyName, propVal);
        }
    }

    public void broadcastPropertyChange(String itemId, String propertyName, Boolean propVal) {
        if (mFlowClient != null) {
            mFlowClient.broadcastPropertyChange(itemId, propertyName, propVal);
        }
    }

    /**
     * Wraps the single action in a new ActionGroup, so the client only ever receives groups.
     */
    public void broadcastAction(IUndoRedoAction action, boolean immediate) {
        if (mFlowClient != null) {
            ActionGroup actions = new ActionGroup();
            actions.addAction(action);
            mFlowClient.broadcastActions(actions, immediate);
        }
    }

    public void broadcastActions(ActionGroup actions, boolean immediate) {
        if (mFlowClient != null) {
            mFlowClient.broadcastActions(actions, immediate);
        }
    }

    /**
     * Defaults immediate to false, as does the single-action overload below.
     */
    public void broadcastActions(ActionGroup actions) {
        broadcastActions(actions, false);
    }

    public void broadcastAction(IUndoRedoAction action) {
        broadcastAction(action, false);
    }

    /**
     * An incoming move, scale or other manipulation is applied by the transform manager.
     */
    public void parseManipulation(JSONObject jsonObject) {
        if (mTransformManager != null) {
            mTransformManager.parseJsonManipulation(jsonObject);
        }
    }

    public void deleteItem(String itemId) {
        if (mPageManager != null) {
            mPageManager.deleteItemById(itemId);
        }
    }

    public void onProperytChanged(String itemId, String propName, String propValue) {
        if (mPageManager != null) {
            mPageManager.onPropertyChanged(itemId, propName, propValue);
        }
    }

    /**
     * The page items are searched first; sticky notes are checked only when no item matches. A
     * page item that is found but is not an ImageElement is left untouched and nothing is logged.
     */
    public void onImageChanged(JSONObject object, String itemId) {
        Timber.d("image-changed id:"+itemId);
        if (mPageManager != null) {
            ITransformable foundObject = mPageManager.findItemById(itemId);
            if (foundObject != null) {
                Timber.d("image item found:" + foundObject);
                if (foundObject instanceof ImageElement) {
                    ((ImageElement) foundObject).loadImageFromJsonDownloadInfo(object);
                }
            }
            else {
                ITransformable foundObjectTemp = mPageManager.findNoteImageItemById(itemId);
                if (foundObjectTemp instanceof StickyNoteElement) {
                    ((StickyNoteElement) foundObjectTemp).loadImageFromJson(object);
                } else {
                    Timber.d("item not found");
                }
            }
        }
    }


    /**
     * Only FileWidget and VideoElement items react. Other types, and ids that are not found, are
     * ignored silently.
     */
    public void onDocumentChanged(JSONObject object, String itemId) {
        Timber.d("document-changed id:"+itemId);
        if (mPageManager != null) {
            ITransformable foundObject = mPageManager.findItemById(itemId);
            if (foundObject != null) {
                Timber.d("document item found:" + foundObject);
                if (foundObject instanceof FileWidget) {
                    ((FileWidget) foundObject).loadDocPath(object);
                }else if(foundObject instanceof VideoElement){
                    ((VideoElement) foundObject).loadVideoPath(object);
                }
            }
        }
    }

    /**
     * The upload path reports back through exactly one of these two methods, both called on the
     * main scheduler.
     */
    public interface FileUploadListener {
        void onFinishUpload(String response);
        void onUploadFailed(String error);
    }


    /**
     * Holds the subscription of the most recent upload; each new upload overwrites it.
     */
    private Disposable disposable;

    public void uploadData(String url, byte[] bytes, String itemId, String fileName, String fileType,
                           FileUploadListener uploadListener) {

        // Null bytes, an empty url or an empty item id are logged and dropped without calling the
        // listener, so the caller gets no failure callback in these cases.
        if (bytes == null) {
            Timber.d("can not upload! data is null");
            return;
        }
        if (url.isEmpty() || itemId.isEmpty()) {
            Timber.d("can not upload! url or item id is empty");
            return;
        }

        // The current client id and the open board id are added here, so both the flow client and
        // the opened board must be set before uploading.
        uploadFile(url, bytes, mFlowClient.getClientId(), openedBoard.id, itemId, fileType, fileName, uploadListener);
    }

    /**
     * The whole request body is assembled in memory, then posted on the IO scheduler. The emitted
     * value is the HTTP response message, not the response body, and it reaches the listener on
     * the main scheduler.
     */
    private void uploadFile(String url, byte[] bytes, String clientId, String flowId, String itemId,
                            String fileType, String fileName, FileUploadListener uploadListener) {
        Log.d("CVM", "uploadFile() called with: uploadUrl = [" + url + "], data = [" + bytes + "], clientId = [" + clientId + "], boardId = [" + flowId + "], itemId = [" + itemId + "], fileType = [" + fileType + "], srcFileName = [" + fileName + "], uploadListener = [" + uploadListener + "]");
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                // The body has two parts, each opened by the dashes plus this boundary. The first
                // is an "action" field carrying JSON with the client and board ids; the second
                // carries the raw file bytes. The body ends with the boundary followed by two more
                // dashes.
                String boundary = "margin";
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write((twoHyphens + boundary + lineEnd).getBytes());
                out.write(("Content-Disposition: form-data; name=\"action\"" + lineEnd + lineEnd).getBytes());
                out.write(("{\"clientId\":\"" + clientId + "\",\"flowId\":\""+flowId+"\"}" + lineEnd).getBytes());
                out.write((twoHyphens + boundary + lineEnd).getBytes());
                // The part's filename is the item id. The source file name and type travel in the
                // custom srcfilename and filetype headers instead.
                out.write(("Content-Disposition: form-data; name=\"uploaded\"; filename=\"" + itemId + "\"" + lineEnd).getBytes());
                // file type could be anything
                out.write(("Content-Type: application/octet-stream" + lineEnd + lineEnd).getBytes());
                out.write(bytes);
                out.write(lineEnd.getBytes());
                out.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes());
                out.flush();

                URL url1 = new URL(ServerAddress.resolve(url));
                HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                conn.setDoInput(true);
                conn.setRequestProperty("filetype", fileType);
                conn.setRequestProperty("srcfilename", fileName);

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The size is read from the finished in-memory body, so Content-Length is exact
                // before the connection is made.
                int size = out.size();

                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                conn.setRequestProperty("Content-Length", Integer.toString(size));
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                conn.connect();
                // try-with-resources closes the output stream, and the finally block disconnects
                // even when writing or reading the reply fails.
                try(DataOutputStream dos = new DataOutputStream(conn.getOutputStream())) {
                    dos.write(out.toByteArray());

                    // getResponseCode completes the request and waits for the reply. The message
                    // is emitted as a normal result whatever the status code is, so the finish
                    // callback has to judge the text it receives.
                    Timber.d("res code :" + conn.getResponseCode());
                    emitter.onNext(conn.getResponseMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Timber.e(e, "Error uploading image");
                emitter.onError(e);
            }
        }).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<String>() {
                    // Keeps this upload's own subscription, whereas the outer disposable field
                    // only remembers the latest upload.
                    private Disposable mUploadDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        mUploadDisposable = d;
                    }

                    @Override
                    public void onNext(String responseString) {
                        uploadListener.onFinishUpload(responseString);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.d("CVM", "onError: upload failed");
                        uploadListener.onUploadFailed(e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                        if (mUploadDisposable != null && !mUploadDisposable.isDisposed()) {
                            mUploadDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * Both pageid and type are required, and unknown types fall through without effect. The page
     * id text is parsed as an integer, so "3" becomes page 3; non-numeric text throws
     * NumberFormatException, which this JSONException handler does not catch, so it reaches the
     * caller.
     */
    public void parsePageActions(JSONObject json) {
        try {
            if (json.has("pageid") && json.has("type")) {
                String type = json.getString("type");
                String pageid = json.getString("pageid");
                // Placeholder only; every handled case overwrites it with the parsed id.
                int page_id = -1;

                switch (type) {
                    case "page-select":
                        page_id = Integer.valueOf(pageid);
                        if (mPageManager != null) {
                            mPageManager.handlePageSelected(page_id);
                        }
                        break;
                    case "page-add":
                        page_id = Integer.valueOf(pageid);
                        if (mPageManager != null) {
                            mPageManager.handlePageAdded(page_id);
                        }
                        break;
                    case "page-delete":
                        page_id = Integer.valueOf(pageid);
                        if (mPageManager != null) {
                            mPageManager.handlePageDeleted(page_id);
                        }
                        break;
                }
            } else {
                Timber.d("No page id in json");
            }
        } catch (JSONException e) {
            Timber.e(e,"Error in pageAction parsing");
            e.printStackTrace();
        }

    }

    /**
     * Gives the same result as isOpenBoardLocal: false when no board is open.
     */
    public boolean isLocalOpenedBoard()
    {
        if(this.openedBoard != null)
        {
           return  this.openedBoard.isLocal;
        }
        return false;
    }

    public void setOpenedBoard(FlowBoard board)
    {
        this.openedBoard = board;
    }

    public String getOpenedBoardId()
    {
        if(this.openedBoard != null)
        {
            return this.openedBoard.id;
        }
        return  null;
    }

    public String getOpenedBoardName()
    {
        if(this.openedBoard != null)
        {
            return this.openedBoard.name;
        }
        return  null;
    }

    public boolean isOpenBoardLocal()
    {
        if(this.openedBoard != null)
        {
            return this.openedBoard.isLocal;
        }
        return false;
    }

    /**
     * Reads the open board's remote flag and returns false while no board is open.
     */
    public boolean isRemoteClass()
    {
        if(this.openedBoard !=null){
            return this.openedBoard.isRemote;
        }
        else
            return false;
    }

    /**
     * Acts only when the open board is local, removing by name through the local flow client. The
     * open board reference stays set.
     */
    public void deleteBoardByName(String name)
    {
        if(this.openedBoard != null)
        {
            if(this.openedBoard.isLocal)
            {
                mLocalFlow.removeBoard(name);
            }
        }
    }

    /**
     * Removes through the network flow client and clears the open board, whichever id is passed,
     * even if it differs from the open board's id.
     */
    public void deleteBoard(String boardId)
    {
        if(this.openedBoard != null && !boardId.isEmpty())
        {
            mFlowClient.removeBoard(boardId);
            this.openedBoard = null;
        }
    }

    public void renameBoardByName(String oldname, String newName)
    {
        if(this.openedBoard != null)
        {
            if(this.openedBoard.isLocal)
            {
                mLocalFlow.renameBoard(oldname, newName);
            }
        }
    }

    /**
     * Also renames the open board object locally, even if the id given refers to another board.
     */
    public void renameBoard(String id, String name)
    {
        if(this.openedBoard != null && !id.isEmpty() && !name.isEmpty())
        {
            mFlowClient.renameBoard(id, name);
            this.openedBoard.name = name;
        }
    }

    /**
     * True is always stored. False is stored only when the app type is exactly FLOW_CLIENT; for
     * example, with FLOW_SERVER, passing false leaves the flag unchanged.
     */
    public void setCanContribute(boolean contribution) {

        if (contribution || mCurrentAppType.equals("FLOW_CLIENT")) {
            canContribute = contribution;
        }
    }

    public boolean getCanContribute() {
        return canContribute;
    }

    /**
     * Must run on the UI thread, since it shows a dialog. OK sends a write-permission request
     * through the shared instance, and Cancel only closes the dialog.
     */
    public void showRequestWritePermissionDialogue(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Request permission from Administrator")
                .setTitle("Request Write/Modify permission?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                getInstance().broadcastRequestWritePermission();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Toggled by broadcastCurrentClassOnLan and stopBroadcastOnLan to record whether the class is
     * being announced on the LAN.
     */
    public boolean isClassOpen = false;
    public boolean isUserListRequested = false;
    public void stopBroadcastOnLan() {
        // Builds the same URL and board name that the broadcast used, so the stop refers to the
        // same announcement; it needs a flow client and an open board.
        mFlowClient.stopBroadcastOnLan(getOpenedClassUrl(), getOpenedBoardName());
        isClassOpen = false;
    }

    public void broadcastCurrentClassOnLan(int port) {
        Timber.d( "open class for " + port);
        // The port is passed to the flow client as given, while the check URL itself always uses
        // port 8080.
        mFlowClient.broadcastOnLan(getOpenedClassUrl(), getOpenedBoardName(), port);
        isClassOpen = true;
    }

    public void closeWebSocket () {
        if (mFlowClient != null) {
            mFlowClient.closeWebSocket();
        }
    }

    public void broadcastAddedPage(int pageIndex) {
        if (mFlowClient != null) {
            mFlowClient.broadcastAddedPage(pageIndex);
        }
    }

    public void broadcastDeletedPage(int pageIndex) {
        if (mFlowClient != null) {
            mFlowClient.broadcastDeletedPage(pageIndex);
        }
    }

    public void broadcastSelectedPage(int pageIndex) {
        if (mFlowClient != null) {
            mFlowClient.broadcastSelectedPage(pageIndex);
        }
    }

    public void broadcastUserDeclinedWritePermission(String userID) {
        if (mFlowClient != null) {
            mFlowClient.broadcastUserDeclinedWritePermission(userID);
        }
    }

    public void broadcastUserAllowedWritePermission(String userID) {
        if (mFlowClient != null) {
            mFlowClient.broadcastUserAllowedWritePermission(userID);
        }
    }

    public void broadcastUserBlocked(String userID) {
        if (mFlowClient != null) {
            mFlowClient.broadcastUserBlocked(userID);
        }
    }

    public void broadcastRequestWritePermission() {
        if (mFlowClient != null) {
            mFlowClient.broadcastRequestWritePermission();
        }
    }

    /**
     * The server type uses this device's IP from NetworkHelper, and other types use the stored
     * client IP. The result is an HTTP URL made of that IP, the fixed port 8080 and the
     * checkFlowId path ending in the open board's id; an empty IP gives an empty string.
     */
    public String getOpenedClassUrl() {
        String ip;
        String checkUrl = "";

        if (getCurrentAppType().equals("FLOW_SERVER")) {

            ip = NetworkHelper.getIPAddress(true);

        } else {
            ip = getCurrentClientIp();
        }

        int port = 8080;

        if(ip.length() > 0){
            checkUrl = "http://"+ip+":"+ port +"/checkFlowId/" + openedBoard.id;
        }
        return checkUrl;
    }


    /**
     * Needs an open board; it returns that board's class key.
     */
    public String getOpenedPublicClassId() {
        return openedBoard.classKey;
    }

    /**
     * The four local folders sit under a CNX directory on external storage, and each call rebuilds
     * the path.
     */
    public String getLocalClassDir()
    {
        return Environment.getExternalStorageDirectory() +"/CNX/Classes";
    }

    public String getLocalDocsDir()
    {
        return Environment.getExternalStorageDirectory() +"/CNX/Documents";
    }

    public String getLocalImageDir()
    {
        return Environment.getExternalStorageDirectory() +"/CNX/Images";
    }

    public String getLocalVideosDir()
    {
        return Environment.getExternalStorageDirectory() +"/CNX/Videos";
    }

    /**
     * The poll is tagged with the open board, so a board should be open before a poll is created.
     */
    public void broadcastPollCreate(String questionStr, String timerValueStr, ArrayList<String> options) {
        Log.e("sns","broadcast poll");
        if (mFlowClient != null) {
            mFlowClient.broadCastCreatePoll(openedBoard, questionStr, timerValueStr, options);
        }
    }

    /**
     * The page-manager calls in this group have no null check, so setPageManager must have run
     * first.
     */
    public void showServerActiveEvaluationView(String pollId) {
        mPageManager.showServerActiveEvaluationView(pollId);
    }

    public void showActiveEvaluationView(String pollId) {
        mPageManager.showActiveEvaluationView(pollId);
    }

    public void sendClientAnswerToServer(String answer) {
        if (mFlowClient != null) {
            mFlowClient.sendClientAnswerToServer(openedBoard, answer);
        }
    }

    public void onPollingUserResponse(String selectedQuestionIndex) {
        mPageManager.onPollinhUserResponse(selectedQuestionIndex);
    }

    /**
     * A poll cancelled on the other side is passed to the page manager by id.
     */
    public void clientPollCancel(String pollId){
        mPageManager.onPollCancel(pollId);
    }

    /**
     * Sends the local cancel or finish state, together with the open board, to the flow client.
     */
    public void onPollCancel(boolean isCanceledPoll) {
        if (mFlowClient != null) {
            mFlowClient.onPollCancel(openedBoard, isCanceledPoll);
        }
    }

    /**
     * Only the exact FLOW_SERVER type broadcasts scripts; on any other type this call does
     * nothing.
     */
    public void broadCastJavaScriptAction(ITransformable item, String script) {

        if (getCurrentAppType().equals("FLOW_SERVER")) {
            if (mFlowClient != null) {
                mFlowClient.performJavascriptAction(item, script);
            }
        }
    }

    /**
     * A script received for an item is run by the page manager and requires that manager to be
     * set.
     */
    public void performJavaScriptAction(String itemId, String script) {

        mPageManager.performJavaScriptAction(itemId, script);
    }

    /**
     * Asks the peer identified by id for permission to share its screen; allowCasting sends the
     * answer back.
     */
    public void askCastingPermission(String id){
        if (mFlowClient != null) {
            mFlowClient.requestScreenSharing(id);
        }
    }

    public void allowCasting(Boolean isAllowed, String id){
        if (mFlowClient != null) {
            mFlowClient.allowScreenSharing(isAllowed, id);
        }
    }

    public void sendHostExited(){
        if (mFlowClient != null) {
            mFlowClient.sendHostExited();
        }
    }

    public void sendVideoCallInvite(String publicId, String roomId, String callerName){
        if (mFlowClient != null) {
            mFlowClient.sendVideoCallInvite(publicId, roomId, callerName);
        }
    }

    public void broadcastSendDeclineMessage(){
        if (mFlowClient != null) {
            mFlowClient.sendDeclineMessage();
        }
    }

    /**
     * The three call events go straight to videoConfInterface, which must be registered through
     * setVideoConfInterface before any call signal arrives.
     */
    public void onIncomingCall(String callerId, String callerName) {
        videoConfInterface.checkAndCommitIncomingFragment(callerId, callerName);
    }

    public void onOutgoingCall(String callId) {
        videoConfInterface.checkAndCommitVideoCallFragment(callId);
    }

    public void onVideoCallRequestDeclined() {
        videoConfInterface.checkAndRemoveVideoCallFragment();
    }

    /**
     * Registered by setVideoConfInterface and read only by the three call-event methods above.
     */
    private IVideoConf videoConfInterface;
    /**
     * Receives incoming-call, outgoing-call and declined-call events routed from the flow client
     * through this class.
     */
    public interface IVideoConf {
        void checkAndCommitIncomingFragment(String creatorname, String roomid);
        void checkAndCommitVideoCallFragment(String roomid);
        void checkAndRemoveVideoCallFragment();
    }
}
