/*
 * Point-to-point TCP messaging on port 7557. sendTCPMessage opens a new connection for each
 * message on a three-thread pool, writes one line and closes it. initMosaicTCPListener starts a
 * thread that binds the server socket and accepts connections one at a time. It reads one JSON
 * line from each and acts on its "data" field: class_join stores preferences, sets the broadcast
 * list and joins the class; mosaic_number shows a number; event_sync is forwarded.
 * setDashActivityBridge must be called before a class_join arrives, or the join is only logged.
 * closeTCP closes the socket, which ends the accept loop.
 */
package com.example.cyber.mosaichelper.tcp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.cyber.mosaichelper.MosaicHelper;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicSetClass;
import com.example.cyber.mosaichelper.jsonhelper.JSONHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCPHelper {
    public static String mMasterIp;
    private final static int PORT = 7557;
    private static ServerSocket mServerSocket;
    private static IMosaicSetClass iMosaicSetClass;
    /**
     * At most three sends run at once; further ones wait in the pool's queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);

    public static void sendTCPMessage(final String destinationIP, final String msg){

        // Skips this device, as identified by the address that discovery stored in
        // MosaicHelper.selfIPAddress.
        if(destinationIP == null || destinationIP.equalsIgnoreCase("localhost") || destinationIP.equals(MosaicHelper.selfIPAddress)){
            return;
        }

        executorService.execute (new Runnable () {
            @Override
            public void run () {
                try {
                    // Strips the "/" that InetAddress.toString adds, as stored in mMasterIp.
                    String ipAddr = destinationIP.replaceAll("/","");
                    // Blocking connect; a failure is only logged and the message is not retried.
                    Socket socket = new Socket(ipAddr, PORT);
                    OutputStream outputStream = socket.getOutputStream();
                    PrintWriter printWriter = new PrintWriter(outputStream);
                    // println ends the line, which the receiver's readLine needs.
                    printWriter.println(msg);
                    printWriter.flush();
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public static void setDashActivityBridge(IMosaicSetClass mSetClass){
        Log.e("sns","Yes! iMosaicSetClass initilize");
        iMosaicSetClass = mSetClass;
    }

    public static void initMosaicTCPListener(final IMosaicViewHandler iMosaicViewHandler){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket client = null;
                try {
                    // If binding fails, mServerSocket stays null, the loop never runs and the
                    // thread ends.
                    acuireTCPSocket();
                    // Each connection carries one JSON line; its "data" field names the message type
                    while (mServerSocket != null && !mServerSocket.isClosed()){
                        // Connections are handled one after another on this thread, so a slow
                        // sender delays the next one.
                        client = mServerSocket.accept();
                        try {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        String parseData = bufferedReader.readLine();
                        // continue still passes through finally, so the empty connection is
                        // closed.
                        if (parseData == null) {
                            continue;
                        }
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(parseData);
                        String dataType = jsonObject.optString("data","");
                        Log.e("sns","Got data type: "+dataType+" Data: "+parseData);
                        if(dataType.equals("class_join")) {
                            // Recorded even when no bridge is set.
                            mMasterIp = client.getInetAddress().toString();
                            if (iMosaicSetClass != null) {
                                String classId = jsonObject.optString("classId","");
                                boolean isMosaicParent = jsonObject.optBoolean("isMosaic",false);
                                SharedPreferences pref = MosaicHelper.mContext.getSharedPreferences("mosaic", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // isMosaic comes from the message, and the receiver is marked as
                                // not master.
                                editor.putBoolean("isMosaic", isMosaicParent).commit();
                                editor.putString("zoomInfo", parseData).commit();
                                editor.putBoolean("isMosaicMaster", false).commit();
                                JSONArray ipListArray = jsonObject.optJSONArray("iplist");
                                // The master's "iplist" becomes this device's broadcast list.
                                MosaicCommunicationHelper.getInstance().setDeviceList(JSONHelper.getDeviceList(ipListArray));
                                iMosaicSetClass.joinMosaicClass(classId);
                            }else{
                                Log.e("sns","iMosaicSetClass is NULL");
                            }
                        }else if(dataType.equals("mosaic_number")){
                            // Example: {"data":"mosaic_number","display":4} shows "4"; a missing
                            // display shows "0".
                            JSONObject dataObj = new JSONObject(parseData);
                            iMosaicViewHandler.displayNumber(String.valueOf(dataObj.optInt("display",0)));
                        }else if(dataType.equals("event_sync")) {
                            if (MosaicHelper.mEventSyncHandler != null) {
                                // The raw received line is passed on.
                                MosaicHelper.mEventSyncHandler.onEventRecive(parseData);
                            }
                        }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                client.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void acuireTCPSocket(){
        try {
            // Reuses an open socket, and binds again after closeTCP has cleared it.
            if(mServerSocket == null || mServerSocket.isClosed()){
                mServerSocket = new ServerSocket(PORT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeTCP() {
        try {
            mServerSocket.close();
            // Cleared so that acuireTCPSocket creates a new socket on the next start.
            mServerSocket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
