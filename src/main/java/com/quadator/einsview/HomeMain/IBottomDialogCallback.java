/*
 * Callback set for a bottom dialog's choices: cloud, camera, gallery, document, video, smart
 * capture, or cancel.
 */
package com.quadator.einsview.HomeMain;

public interface IBottomDialogCallback {
    void onMyCloudClick();
    void onCameraClick();
    void onGalleryClick();
    void onDocumentClick();
    void onVideoClick();
    void onSmartCaptureClick();
    void onCancelClick();

}
