/*
 * Shows an incoming-call screen with the caller's name, then on answer swaps itself for a
 * VideoCallFragment or on decline removes itself. newInstance packs room id, container id, caller
 * name and user type into the arguments. onCreate copies them into fields, which the click
 * handlers bound in onCreateView read later. The user type chooses the container the video
 * fragment goes into on answer, and whether the decline callback fires.
 */
package com.quadator.videoconflibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadator.videoconflibrary.R;
import com.quadator.videoconflibrary.utils.FragmentUtils;

import timber.log.Timber;

/**
 * Fragment shows the incoming call screen
 */

public class IncomingCallFragment extends Fragment {
  /**
   * Argument keys shared by newInstance and onCreate; the room id is stored under the literal
   * "roomId" in both places instead.
   */
  public static final String ARG_USER_TYPE = "userType";
  public static final String ARG_CALLER_NAME = "callerName";
  public static final String ARG_CONTAINER_ID = "videoConfContainerId";
  private String mRoomId;

  private TextView remoteUser, callState;
  private FloatingActionButton answerButton, declineButton;

  private FragmentManager fragmentManager;

  private Context mContext;

  /**
   * Target container for the video call when the user type is "teacher".
   */
  private int mContainerId;

  /**
   * Store the user type if "teacher" or "student"
   */
  private String userType;

  /**
   * Store the caller name
   */
  private String callerName;

  /**
   * newInstance is the factory method for creating
   * fragment instances
   *
   * @param roomId room id passed on to the video call
   * @return IncomingCallFragment
   */
  public static IncomingCallFragment newInstance(String roomId, int container,
                                                 String callerName, String userType) {
    // The arguments bundle is kept by the fragment framework across recreation, unlike constructor
    // parameters.
    IncomingCallFragment fragment = new IncomingCallFragment();
    Bundle args = new Bundle();
    args.putString("roomId", roomId);
    args.putInt(ARG_CONTAINER_ID, container);
    args.putString(ARG_CALLER_NAME, callerName);
    args.putString(ARG_USER_TYPE, userType);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Optional callback, invoked only when a "student" declines.
   */
  private IDeclineClicked declineClicked;

  public void setDeclineListener(IDeclineClicked declineClicked) {
    this.declineClicked = declineClicked;
  }

  /**
   * onCreate - Fragment initialization parameters
   **/
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // If no arguments were set, every field keeps its default of null or 0.
    if (getArguments() != null) {
      mRoomId = getArguments().getString("roomId");
      mContainerId = getArguments().getInt(ARG_CONTAINER_ID);
      callerName = getArguments().getString(ARG_CALLER_NAME);
      userType = getArguments().getString(ARG_USER_TYPE);
    }
    super.onCreate(savedInstanceState);
  }

  /**
   * Inflate the Incoming call screen
   *
   * @param inflater           Default inflater
   * @param container          Default layout container
   * @param savedInstanceState saved bundle
   * @return View
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager adds the returned view itself.
    View rootView = inflater.inflate(R.layout.fragment_incoming_call,
        container, false);
    remoteUser = (TextView) rootView.findViewById(R.id.remoteUser);
    callState = (TextView) rootView.findViewById(R.id.callState);

    answerButton = (FloatingActionButton) rootView.findViewById(R.id.answerButton);
    declineButton = (FloatingActionButton) rootView.findViewById(R.id.declineButton);

    setUpClickListeners();

    return rootView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both attach overloads store the same context.
    mContext = context;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mContext = activity;
  }

  /**
   * When view is created set the Call Status Text and Remote Party User Name
   *
   * @param savedInstanceState savedInstance
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs once the view exists, filling it from the caller name read in onCreate.
    initUI();
  }

  /**
   * Setup all the click listeners.
   */
  private void setUpClickListeners() {
    answerButton.setOnClickListener(view -> {
      Timber.d("Accept button clicked");
      // The video call joins the same room id this fragment was created with.
      VideoCallFragment videoCallFragment = VideoCallFragment.newInstance(mRoomId);

      if (getActivity() != null) {
        fragmentManager = getActivity().getSupportFragmentManager();
        // A "teacher" gets the supplied container, a "student" the activity's content root; for
        // any other value nothing is replaced, though the log line still runs.
        if (userType.equals("teacher")) {
          FragmentUtils.replaceFragmentWithBackStack(
              fragmentManager,
              mContainerId,
              videoCallFragment,
              "videoCall");
        } else if (userType.equals("student")) {
          FragmentUtils.replaceFragmentWithBackStack(
              fragmentManager,
              android.R.id.content,
              videoCallFragment,
              "videoCall");
        }
        Timber.d("Replacing incoming fragment with video call fragment");
      }
    });

    declineButton.setOnClickListener(view -> {

      if (getActivity() != null) {
        // Removal is skipped when the fragment is no longer attached to an activity.
        FragmentUtils.removeFragment(getActivity().getSupportFragmentManager(), this);
      }

      // Only students notify the listener, and only after the removal has been requested.
      if (userType.equals("student")) {
        if (declineClicked != null) declineClicked.onDeclinedButtonClicked();
      }

    });
  }

  /**
   * initUI sets up the UI specifics
   */
  private void initUI() {
    callState.setText(R.string.incoming_call);
    remoteUser.setText(callerName);
  }

  /**
   * Callback through which the host learns that a student declined.
   */
  public interface IDeclineClicked {
    void onDeclinedButtonClicked();
  }

}
