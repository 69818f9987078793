// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.CameraOptions, read from the opened
// android.hardware.Camera's parameters. Exposure correction is in EV.
package com.otaliastudios.cameraview;

import android.hardware.Camera;

public class CameraOptions {
    private final boolean zoomSupported;
    private final float exposureMin;
    private final float exposureMax;

    /**
     * Reads only zoom and the exposure range; CameraView's CameraOptions also lists supported
     * white balances, flashes and facings.
     */
    CameraOptions(Camera.Parameters parameters) {
        zoomSupported = parameters.isZoomSupported();
        float step = parameters.getExposureCompensationStep();
        exposureMin = parameters.getMinExposureCompensation() * step;
        exposureMax = parameters.getMaxExposureCompensation() * step;
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    public boolean isExposureCorrectionSupported() {
        return exposureMin != 0 || exposureMax != 0;
    }

    public float getExposureCorrectionMinValue() {
        return exposureMin;
    }

    public float getExposureCorrectionMaxValue() {
        return exposureMax;
    }
}
