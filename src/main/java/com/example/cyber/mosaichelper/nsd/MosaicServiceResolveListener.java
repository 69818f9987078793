/*
 * Handles each resolved peer service by splitting its "##"-separated name and recording other
 * devices as IP to name entries. The map is the one MosaicServiceDiscovery owns and later hands to
 * its callback.
 */
package com.example.cyber.mosaichelper.nsd;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.example.cyber.mosaichelper.MosaicHelper;

import java.util.HashMap;

class MosaicServiceResolveListener implements NsdManager.ResolveListener {

    private String selfIpAddress;
    private HashMap<String,String> mDeviceList;
    private MosaicServiceResolveListener(){

    }

    public MosaicServiceResolveListener(HashMap<String,String> deviceList){
        // Stores the reference without copying it, so the owner sees every put.
        mDeviceList = deviceList;
    }
    @Override
    public void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {

    }

    @Override
    public void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
        String name = nsdServiceInfo.getServiceName();
        String[] splitName = null;
        // String.split drops trailing empty strings, so a name ending in "##" (empty user name)
        // yields two fields and is not added.
        splitName = name.split("##");
        Log.e("sns","IP Address: "+name);
        // Keep other devices only: name is "Mosaic##<ip>##<user name>"
        if(splitName.length > 2
                && !splitName[1].equals("127.0.0.1")
                && !splitName[1].contains("0.0.0.0")
                && !splitName[1].equals(MosaicHelper.selfIPAddress)) {
            if(splitName[2] != null && !splitName[2].isEmpty()){
                mDeviceList.put(splitName[1],splitName[2]);
            }else{
                mDeviceList.put(splitName[1],splitName[1]);
            }
        }
    }
}
