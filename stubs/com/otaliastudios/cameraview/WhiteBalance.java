// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.WhiteBalance, mapped to
// android.hardware.Camera's white balance values.
package com.otaliastudios.cameraview;

import android.hardware.Camera;

public enum WhiteBalance {
    CLOUDY(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);

    final String value;

    WhiteBalance(String value) {
        this.value = value;
    }
}
