/*
 * A bottom sheet offering six choices (my cloud, camera, gallery, video, smart capture, cancel)
 * that passes each tap to an IBottomDialogCallback. The callback comes from newInstance or, if
 * that left it unset, is looked up in onAttach: the parent fragment first, then the host context.
 * Taps do nothing when no callback was found, and onClick never dismisses the sheet itself.
 */
package com.quadator.einsview.HomeMain;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadator.einsview.R;

public class AddPhotoBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Held per instance; set by newInstance, or taken from the host when the framework
     * recreates the fragment.
     */
    private IBottomDialogCallback mBottomDialogCallback;

    /**
     * The callback goes into a plain field, not the arguments bundle. A fragment the framework
     * rebuilds with the no-argument constructor starts with it null, and onAttach covers that
     * case.
     */
    public static AddPhotoBottomDialogFragment newInstance(IBottomDialogCallback bottomDialogCallback) {
        AddPhotoBottomDialogFragment fragment = new AddPhotoBottomDialogFragment();
        fragment.mBottomDialogCallback = bottomDialogCallback;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs only when the field is still null, so a callback given to newInstance takes
        // priority. A parent fragment that implements the interface is chosen over the activity.
        if (mBottomDialogCallback == null) {
            if (getParentFragment() instanceof IBottomDialogCallback) {
                mBottomDialogCallback = (IBottomDialogCallback) getParentFragment();
            } else if (context instanceof IBottomDialogCallback) {
                mBottomDialogCallback = (IBottomDialogCallback) context;
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_photo_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All six buttons share one listener. Each id here must match a case in onClick's switch,
        // or that button's tap is silently dropped.
        view.findViewById(R.id.tv_btn_mycloud).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_btn_camera).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_btn_gallary).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_btn_video).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_btn_smart_capture).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_btn_cancel).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        // With no callback resolved, every tap is ignored and the sheet stays as it is.
        if (mBottomDialogCallback == null) {
            return;
        }
        // Ids outside the six cases fall through the switch with no action.
        switch (view.getId()) {
            case R.id.tv_btn_mycloud:
                mBottomDialogCallback.onMyCloudClick();
                break;
            case R.id.tv_btn_camera:
                mBottomDialogCallback.onCameraClick();
                break;
            case R.id.tv_btn_gallary:
                mBottomDialogCallback.onGalleryClick();
                break;
            case R.id.tv_btn_video:
                mBottomDialogCallback.onVideoClick();
                break;
            case R.id.tv_btn_smart_capture:
                mBottomDialogCallback.onSmartCaptureClick();
                break;
            case R.id.tv_btn_cancel:
                mBottomDialogCallback.onCancelClick();
                break;
        }
    }
}
