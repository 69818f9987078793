/*
 * Contract for peer messaging: start the TCP listener, send a class layout from an Intent to the
 * listed devices, broadcast to the current list, or replace that list.
 */
package com.example.cyber.mosaichelper.tcp;

import android.content.Intent;

import com.example.cyber.mosaichelper.imosaichelper.IMosaicHomeActivityHandler;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicSetClass;

import java.util.ArrayList;

public interface IMosaicCommunicationHelper {
    public void initTCP(IMosaicViewHandler iMosaicViewHandler);
    public void setMosaicDeviceIpList(Intent data, IMosaicHomeActivityHandler homeActivityHandler, IMosaicSetClass iMosaicSetClass);
    public void broadCastToConnected(String msg);
    public void setDeviceList(ArrayList<String> list);
}
