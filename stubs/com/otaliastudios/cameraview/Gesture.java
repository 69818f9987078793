// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.Gesture.
package com.otaliastudios.cameraview;

public enum Gesture {
    PINCH, TAP
}
