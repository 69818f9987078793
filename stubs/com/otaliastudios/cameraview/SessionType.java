// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.SessionType.
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
