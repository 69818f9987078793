/*
 * Adds starting and stopping discovery of a named service to the mosaic callbacks.
 */
package com.example.cyber.mosaichelper.imosaichelper;

public interface IMosaicHelper extends IMosaicCallback
{
    void initMosaicServiceDiscovery();
    void startMosaicDiscovery(String serviceName);
    void stopMosaicServiceDiscovery();
}
