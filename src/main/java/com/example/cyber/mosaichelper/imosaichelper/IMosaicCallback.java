/*
 * Calls that hand the mosaic helper its collaborators and data: setup and home-screen handlers,
 * the IP-to-name device map, mosaic and zoom settings, the event bridge and the arrangement result
 * intent.
 */
package com.example.cyber.mosaichelper.imosaichelper;

import android.content.Intent;

import com.example.cyber.mosaichelper.eventsynchandler.IEventSyncHandler;

import java.util.HashMap;

public interface IMosaicCallback
{
    void initNetworkHelper(IMosaicSetClass mosaicSetClassHandler);
    void setHomeMainHelper(IMosaicHomeActivityHandler homeActivityHandler);
    void setMosaicDeviceList(HashMap<String,String> deviceIPMap);
    void setMosaicAndZoomInfo(boolean isMosaic, String zoomData);
    void setHomeEventBridge(IEventSyncHandler handler);
    IEventSyncHandler getEventBroadCastHandler();
    void setMosaicArrangeDeviceIntent(Intent returnData);
}
