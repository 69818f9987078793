/*
 * Shows users as RecyclerView rows and controls which of them may write. The block button switches
 * a user between allowed (status 1) and blocked (status 0). The remove button declines a request
 * and moves the user to the end of the list, and the video-call button starts a call. Each change
 * is written into the shared User objects and broadcast through GlobalSharedData. The adapter also
 * keeps a second list of allowed users, which is capped when a new user is allowed and is also
 * edited by blockAllUsers and removeUserOnExit.
 */
package com.quadator.einsview.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.helpers.TypefaceButton;
import com.quadator.einsview.HomeMain.VideoCallHandler;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.models.User;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {
    /* constants */
    public static final int MAX_UNBLOCKED_USERS = 2;

    /* Members */
    private final String TAG = getClass().getSimpleName();
    /**
     * Rows in display order. This is the caller's list, or the one passed to filterList, held
     * without copying, so the remove-button reordering changes that list too.
     */
    private List<User> usersList;
    /**
     * Allowed users, oldest first; index 0 is the one blocked when the cap is exceeded.
     */
    private List<User> unblockedUsersList;
    /**
     * Supplies colour resources and is the context for each VideoCallHandler.
     */
    private HomeMainActivity classDetailActivity;
    private static int allowedUnblockedUserSequence = 1;

    /**
     * Non-static, so it reads usersList, unblockedUsersList and classDetailActivity of the adapter
     * that created it.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.classDetailUserRow)
        RelativeLayout classDetailUserRow;
        @BindView(R.id.userName)
        TextView userName;
        @BindView(R.id.userPic)
        ImageView userPic;
        @BindView(R.id.userStatus)
        ImageView userStatusImg;
        @BindView(R.id.blockUserBtn)
        TypefaceButton blockUserBtn;
        @BindView(R.id.removeUserBtn)
        TypefaceButton removeUserBtn;
        @BindView(R.id.videoCallBtn)
        TypefaceButton videoCallBtn;

        private UsersAdapter adapter;
        /**
         * Position recorded at bind time and used only for logging.
         */
        private int index = 0;
        public UserViewHolder(View view, UsersAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.adapter = adapter;
            // hide block button and remove button in the flow client app
            if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")){
                removeUserBtn.setVisibility(View.GONE);      /* hide from user */
                blockUserBtn.setVisibility(View.INVISIBLE);  /* hide from user, dont shift positions */
            }
            // Call button visible for all users
            videoCallBtn.setVisibility(View.VISIBLE);
        }

        public void setIndex(int index) {
            this.index = index;
            Timber.i("setIndex index: %s",index);
        }

        /**
         * Maps the user's status to the row. Status 1 gives a Block button, 2 gives Allow plus
         * Cancel on a red row, and 0 gives Unblock. The button label names the action the next
         * click performs, and Remove is shown only for status 2.
         */
        public void setUserStatusImg(User user) {
            switch (user.getUserStatus()) {
                case 1: /* online */
                    classDetailUserRow.setBackgroundColor(classDetailActivity.getResources().getColor(R.color.foregroundColor));
                    userStatusImg.setImageResource(R.drawable.useronline);

                    /* block button is only shown outside the flow client app */
                    if(!GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")){
                        blockUserBtn.setText(R.string.block_text);
                        blockUserBtn.setVisibility(View.VISIBLE);
                        removeUserBtn.setText(R.string.remove_text);
                        removeUserBtn.setVisibility(View.GONE);
                    }
                    break;
                case 2: /* highlighted row, user can be allowed */
                    // No status image is set for 2, so the row keeps whatever image it last
                    // showed.
                    classDetailUserRow.setBackgroundColor(classDetailActivity.getResources().getColor(R.color.colorRed));
                    if (!GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")){
                        blockUserBtn.setText(R.string.allow_text);
                        blockUserBtn.setVisibility(View.VISIBLE);
                        removeUserBtn.setText(R.string.cancel_text);
                        removeUserBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                case 0: /* blocked */
                    classDetailUserRow.setBackgroundColor(classDetailActivity.getResources().getColor(R.color.foregroundColor));
                    userStatusImg.setImageResource(R.drawable.userblocked);
                    if (!GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")){
                        blockUserBtn.setText(R.string.unblock_text);
                        blockUserBtn.setVisibility(View.VISIBLE);
                        removeUserBtn.setText(R.string.remove_text);
                        removeUserBtn.setVisibility(View.GONE);
                    }
                    break;
                case -1: /* offline */
                    // Offline only changes the background and image; the button labels and
                    // visibility stay as last set on this holder.
                    classDetailUserRow.setBackgroundColor(classDetailActivity.getResources().getColor(R.color.foregroundColor));
                    userStatusImg.setImageResource(R.drawable.useroffline);
                    break;
                case -2: /* status unknown, row keeps its current look */
                    break;
                default:
                    Timber.i("Error uknown user status");
                    break;
            }
        }

        @OnClick({R.id.blockUserBtn, R.id.removeUserBtn, R.id.videoCallBtn})
        public void setViewOnClickEvent(View view){
            switch(view.getId()) {
                case R.id.blockUserBtn:
                {
                    // Returns NO_POSITION while the row is being removed or before layout catches
                    // up with a data change; the click is then ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) break;
                    User user = usersList.get(pos);
                    // Pending (2) and blocked (0) users are both allowed. Any other status leaves
                    // the user unchanged but still refreshes the list below.
                    if (user.getUserStatus() == 2 || user.getUserStatus() == 0) {
                        GlobalSharedData.getInstance().broadcastUserAllowedWritePermission(user.getId());

                        // change status of user row to online
                        user.setUserStatus(1);

                        // this is one of the allowed users to write now
                        unblockedUsersList.add(user);
                        Timber.i("clicked on blockUserBtn index : " + pos + " user name: " + usersList.get(pos).getUserName());
                        // this user is new, block the oldest one if it exceeds the limit
                        // limit array size only here not in remove or filter
                        if (unblockedUsersList.size() > MAX_UNBLOCKED_USERS) {
                            User oldestUnblockedUser = unblockedUsersList.get(0);
                            unblockedUsersList.remove(0);
                            oldestUnblockedUser.setUserStatus(0);
                            GlobalSharedData.getInstance().broadcastUserBlocked(oldestUnblockedUser.getId());
                        }
                    }
                    else if (user.getUserStatus() == 1) {
                            // change state to blocked and broadcast with userID to users
                            unblockedUsersList.remove(user);
                            user.setUserStatus(0);
                            GlobalSharedData.getInstance().broadcastUserBlocked(user.getId());
                    }
                    // A full refresh is used because the auto-blocked oldest user can sit in
                    // another row than the clicked one.
                    notifyDataSetChanged();
                }
                break;
                case R.id.removeUserBtn:
                    /* move user to bottom of users list */
                    {
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) break;
                        User user = usersList.get(pos);
                        //put the user on the last index
                        usersList.remove(pos);
                        usersList.add(user); //put the user on the last

                        user.setUserStatus(0);
                        GlobalSharedData.getInstance().broadcastUserDeclinedWritePermission(user.getId());
                        // Every row after pos shifts up one place, so the whole list is redrawn.
                        notifyDataSetChanged();
                        Timber.i("clicked on removeUserBtn index : " + pos + " user name: " + user.getUserName() );

                    }
                    break;
                case R.id.videoCallBtn:
                {
                    // Same stale-position guard as the other buttons.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                    Timber.d("Video call button click for user: %s", usersList.get(getAdapterPosition()).getUserName());
                    int pos = getAdapterPosition();
                    User user = usersList.get(pos);
                    // A new handler is built on each click, using the hosting activity.
                    VideoCallHandler vcHandler = new VideoCallHandler(classDetailActivity);
                    vcHandler.onVideoCallButtonClicked(user);
                }
                break;
            }
        }

        /**
         * Only logs the bound index; the button clicks go through setViewOnClickEvent.
         */
        @Override
        public void onClick(View view) {
            Timber.i("onClick index: %s",index);
        }
    }

    /**
     * Seeds the allowed list from users already at status 1. The cap is not applied here, so the
     * list can start above MAX_UNBLOCKED_USERS, and each later allow removes only one oldest
     * entry.
     */
    public UsersAdapter(HomeMainActivity classDetailActivity, List<User> usersList) {
        this.classDetailActivity = classDetailActivity;
        this.usersList = usersList;
        unblockedUsersList = new ArrayList<User>();
        /* populate initial unblocked users */
        for (User user : usersList) {
            if (user.getUserStatus() == 1)
                unblockedUsersList.add(user);
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent supplies the
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_row, parent, false);
        return new UserViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        User user = usersList.get(position);
        Log.d(TAG, "onBindViewHolder: user " + user);

        // Rows whose name is null, empty or the text "null" (any case) are collapsed but still
        // count in getItemCount. Their status and index are applied anyway.
        if (user.getUserName() != null && !user.getUserName().isEmpty() &&
                !user.getUserName().equalsIgnoreCase("null")) {
            holder.classDetailUserRow.setVisibility(View.VISIBLE);
            holder.userName.setText(user.getUserName());
        } else {
            holder.classDetailUserRow.setVisibility(View.GONE);
        }
        holder.setUserStatusImg(user);
        holder.setIndex(position);
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }

    // block all unblocked users one by one
    public void blockAllUsers(){
        // Only users in unblockedUsersList are blocked and broadcast; pending or offline users
        // keep their status. The list is cleared after the loop so the indices stay valid while
        // iterating.
        Timber.i("blocking all users");
        for(int i=0; i<unblockedUsersList.size(); ++i){
            User user = unblockedUsersList.get(i);
            user.setUserStatus(0);
            GlobalSharedData.getInstance().broadcastUserBlocked(user.getId());
        }
        unblockedUsersList.clear();
        notifyDataSetChanged();
    }

    public void filterList(List<User> filteredList)
    {
        // Only the displayed list is replaced; unblockedUsersList is kept. Allowed users hidden by
        // the filter still count toward the cap and are still blocked by blockAllUsers, and click
        // positions now index into filteredList.
        usersList = filteredList;
        notifyDataSetChanged();
    }

    /**
     * pos indexes unblockedUsersList, not the displayed rows. An empty list is skipped, an
     * out-of-range pos throws IndexOutOfBoundsException, and nothing is broadcast or refreshed.
     */
    public void removeUserOnExit(int pos){
        if(unblockedUsersList!=null && !unblockedUsersList.isEmpty()){
            unblockedUsersList.remove(pos);
        }
    }
}
