/*
 * Registration listener for the advertised service; only a successful registration acts, logging
 * the registered name, which NSD may have changed to avoid a conflict.
 */
package com.example.cyber.mosaichelper.nsd;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

class NsdCallback implements NsdManager.RegistrationListener {

    @Override
    public void onRegistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo nsdServiceInfo) {
        Log.e("sns","onServiceRegistered: "+nsdServiceInfo.getServiceName());
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo nsdServiceInfo) {

    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {

    }
}
