/*
 * Coordinates TCP messages among the devices of a mosaic. setMosaicDeviceIpList turns the Intent's
 * layout entries into per-device payloads and sends each device whose x is not 0 its payload at
 * once. It sends the x == 0 entry's payload last, with the full IP list attached, to that device.
 * If this device appears in the layout, it also stores mosaic flags in the "mosaic" preferences.
 * broadCastToConnected then sends messages to mBroadCastList while "isMosaic" is set. That list
 * comes from here, when this device holds x == 0, or from setDeviceList, called by TCPHelper on
 * class_join.
 */
package com.example.cyber.mosaichelper.tcp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.example.cyber.mosaichelper.MosaicHelper;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicHomeActivityHandler;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicSetClass;
import com.example.cyber.mosaichelper.jsonhelper.JSONHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MosaicCommunicationHelper implements IMosaicCommunicationHelper {
    private static IMosaicCommunicationHelper iMosaicCommunicationHelper;
    private HashMap<String,String> mDataList;
    /**
     * Every IP from shiftInfo, in input order; becomes the "iplist" sent to the x == 0 device.
     */
    private ArrayList<String> mConnectedClientList;
    /**
     * Targets of broadCastToConnected; it can be the same object as mConnectedClientList.
     */
    private ArrayList<String> mBroadCastList;

    private MosaicCommunicationHelper(){

    }

    public static synchronized IMosaicCommunicationHelper getInstance(){
        if(iMosaicCommunicationHelper == null){
            iMosaicCommunicationHelper = new MosaicCommunicationHelper();
        }

        return iMosaicCommunicationHelper;
    }

    @Override
    public void initTCP(IMosaicViewHandler iMosaicViewHandler) {
        TCPHelper.initMosaicTCPListener(iMosaicViewHandler);
    }

    @Override
    public void setMosaicDeviceIpList(Intent data, IMosaicHomeActivityHandler homeActivityHandler, IMosaicSetClass iMosaicSetClass) {
        WifiManager wm = (WifiManager) MosaicHelper.mContext.getSystemService(Context.WIFI_SERVICE);
        // Used to spot this device's own entry in the layout.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        mDataList = new HashMap<>();
        mConnectedClientList = new ArrayList<>();
        String localhostData = "";
        String masterIP = "";
        // Both zoom factors default to 1 when the extra is absent.
        int zoomX = data.getIntExtra("zoomX",1);
        int zoomY = data.getIntExtra("zoomY",1);
        ArrayList<String> classDetailList = data.getStringArrayListExtra("shiftInfo");
        // Each entry is "<ip>#<x>#<y>#<class data>"
        for(int x = 0;x < classDetailList.size();x++){
            String classDetails = classDetailList.get(x);
            String[] classDataSet = classDetails.split("#");
            String classData = JSONHelper.getClassConnectDataForClients(zoomX,zoomY,Integer.valueOf(classDataSet[1]),Integer.valueOf(classDataSet[2]),classDataSet[3]);
            mDataList.put(classDataSet[0],classData);
            mConnectedClientList.add(classDataSet[0]);
            if(classDataSet[0].equalsIgnoreCase(ip)){
                SharedPreferences mSharedPreferences = MosaicHelper.mContext.getSharedPreferences("mosaic", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // Each put is committed on its own; this marks the device as part of a mosaic and
                // as master.
                editor.putBoolean("isMosaic", true).commit();
                editor.putBoolean("isMosaicMaster", true).commit();
                Log.e("sns","Loscalhost setting data: "+classData);
                editor.putString("zoomInfo", classData).commit();
                // If this device holds column 0, it broadcasts to every listed IP.
                if(classDataSet[1].equals("0")){
                    mBroadCastList = mConnectedClientList;
                    masterIP = classDataSet[0];
                    localhostData = classData;
                }
            }else{
                // Devices whose x is not 0 get their payload during the loop; the x == 0 payload
                // waits until the IP list can be attached.
                if(!classDataSet[1].equals("0")){
                    this.broadcastClassDetails(classDataSet[0],classData);
                }else{
                    // If several entries have x 0, the last one decides the target and payload.
                    masterIP = classDataSet[0];
                    localhostData = classData;
                }
            }
        }

        JSONArray ipJsonArray = new JSONArray();
        JSONObject jsonObject = null;
        try {
            // Parses the column-0 payload so that the complete IP list can be attached as
            // "iplist".
            jsonObject = new JSONObject(localhostData);
            if(mConnectedClientList != null){
                for(int x = 0;x < mConnectedClientList.size();x++){
                    ipJsonArray.put(mConnectedClientList.get(x));
                }
            }

            jsonObject.put("iplist",ipJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // sendTCPMessage sends nothing when masterIP equals this device's selfIPAddress, so a
        // local master keeps its data only in preferences.
        broadcastClassDetails(masterIP,jsonObject.toString());

        // The activity swap happens only when a handler is passed; iMosaicSetClass is then used as
        // well.
        if(homeActivityHandler != null){
            homeActivityHandler.finishActivity();
            iMosaicSetClass.launchHomeMainActivity();

        }
    }

    @Override
    public void broadCastToConnected(String msg){
        SharedPreferences mSharedPreferences = MosaicHelper.mContext.getSharedPreferences("mosaic", Context.MODE_PRIVATE);
        boolean isMosaic = mSharedPreferences.getBoolean("isMosaic", false);
        if(!isMosaic){
            return;
        }
        if(mBroadCastList != null){
            for(int x = 0;x < mBroadCastList.size();x++){
                TCPHelper.sendTCPMessage(mBroadCastList.get(x),msg);
            }
        }
    }

    @Override
    public void setDeviceList(ArrayList<String> deviceList){
        // Stored by reference; TCPHelper calls this when a class_join arrives.
        mBroadCastList = deviceList;
    }

    private void broadcastClassDetails(String ip, String classDetail){
        TCPHelper.sendTCPMessage(ip,classDetail);
    }
}
