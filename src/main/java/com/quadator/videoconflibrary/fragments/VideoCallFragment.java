package com.quadator.videoconflibrary.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The call screen that an answered call opens for its room. The audio and video of the call belong to
 * a conferencing service that this library does not hold, so the screen shows which room it joined.
 */
public class VideoCallFragment extends Fragment {

  private static final String ARG_ROOM_ID = "roomId";

  public static VideoCallFragment newInstance(String roomId) {
    VideoCallFragment fragment = new VideoCallFragment();
    Bundle args = new Bundle();
    args.putString(ARG_ROOM_ID, roomId);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    TextView roomView = new TextView(inflater.getContext());
    roomView.setGravity(Gravity.CENTER);
    roomView.setText(getArguments() == null ? "" : getArguments().getString(ARG_ROOM_ID));
    return roomView;
  }
}
