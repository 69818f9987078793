/*
 * Contract for showing the overlay list of discovered mosaic devices.
 */
package com.example.cyber.mosaichelper.device.arrangement;

import java.util.HashMap;

public interface IDeviceArrangementUtils {

    void showMosaicDeviceList(HashMap<String, String> pMosaicDeviceList, String pURL);
}
