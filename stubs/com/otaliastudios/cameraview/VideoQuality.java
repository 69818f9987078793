// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.VideoQuality: the largest video size
// the camera offers up to the given height.
package com.otaliastudios.cameraview;

public enum VideoQuality {
    MAX_480P(480);

    final int maxHeight;

    VideoQuality(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
