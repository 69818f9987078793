// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.GestureAction.
package com.otaliastudios.cameraview;

public enum GestureAction {
    ZOOM, FOCUS_WITH_MARKER
}
