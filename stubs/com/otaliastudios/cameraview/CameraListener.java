// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.CameraListener. CameraView calls these
// on the main thread.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {
    public void onCameraOpened(CameraOptions options) {
    }

    public void onCameraClosed() {
    }

    /** A JPEG of the picture taken by CameraView.capturePicture(). */
    public void onPictureTaken(byte[] jpeg) {
    }

    public void onSnapShotTaken(byte[] jpeg) {
    }

    /** The recorded file, or null when recording failed. */
    public void onVideoTaken(File video) {
    }
}
