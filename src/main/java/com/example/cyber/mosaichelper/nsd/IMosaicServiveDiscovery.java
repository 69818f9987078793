/*
 * Contract for advertising this device over DNS-SD and for collecting nearby devices into a
 * callback.
 */
package com.example.cyber.mosaichelper.nsd;

import com.example.cyber.mosaichelper.imosaichelper.IMosaicCallback;

public interface IMosaicServiveDiscovery {
    public void initializeMosaicDiscoveryListener();
    public void startDiscoveryService(IMosaicCallback callback);
    public void stopMosaicServiceDiscovery();
}
