/*
 * Shows chat messages in a RecyclerView, one row per ChatMessage. addNewMessage appends to the
 * list the adapter was built with and rebinds every row. onBindViewHolder styles each row by
 * sender: rows whose avatar is the user placeholder go on the right with black text, and all
 * others go on the left with white text. Tapping a row only asks the adapter to rebind that row.
 */
package com.quadator.einsview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ChatViewAdapter extends RecyclerView.Adapter<ChatViewAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list itself. Messages added here therefore
     * also appear in that list, and the list must support add.
     */
    List<ChatMessage> mData = Collections.emptyList();
    ChatMessage current;
    private final Activity mActivity;
    private ViewHolder mLastViewholder = null;
    private static final String TAG = "ChatViewAdapter";


    public ChatViewAdapter(Activity activity, List<ChatMessage> mData) {
        this.mData = mData;
        mActivity = activity;
    }

    public void addNewMessage(String message, String slots) {

        Timber.d("adding message:%s", message);

        ChatMessage chatMessage = new ChatMessage(message, slots);
        mData.add(chatMessage);

        // Rebinds all rows, not only the newly added last one.
        notifyDataSetChanged();
    }


    public int getListSize(){
        return mData.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Timber.d("onCreateViewHolder");

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_chat_message, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Timber.d("onBindViewHolder %s", mData.size());

        final ChatMessage chatMessage = mData.get(position);

        holder.mMessage.setText(chatMessage.getMessage());
        holder.mSlots.setText(chatMessage.getSlots());

        //profile image from drawable resources

        int dimageID = (chatMessage.getProfileImage() != null)
                ? mActivity.getResources().getIdentifier(chatMessage.getProfileImage(), "drawable", mActivity.getPackageName())
                : 0;
        // getIdentifier returns 0 when no drawable has that name. A null avatar name, from a slot
        // other than "me" or "eins", also gives 0.
        holder.mImageView.setImageResource(dimageID);

        // Both branches set the same four properties, because a recycled holder would otherwise
        // keep the background, text colour and side of the message it showed before.
        if ("user_placeholder".equals(chatMessage.getProfileImage())) {
            holder.mMessageLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.round_rect_shape_right));
            holder.mMessage.setTextColor(mActivity.getResources().getColor(R.color.textColorBlack));
            ((FrameLayout.LayoutParams) holder.mMainLayout.getLayoutParams()).gravity = Gravity.END;
            // The gravity is changed on the existing LayoutParams object, and passing that object
            // back through setLayoutParams makes the view lay out again with it. The casts require
            // mainLayout and profileImageCardView to sit inside FrameLayout parents.
            holder.mMainLayout.setLayoutParams(holder.mMainLayout.getLayoutParams());
            ((FrameLayout.LayoutParams) holder.mProfileImageCardView.getLayoutParams()).gravity = Gravity.END;
            holder.mProfileImageCardView.setLayoutParams(holder.mProfileImageCardView.getLayoutParams());

        } else {
            holder.mMessageLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.round_rect_shape_left));
            holder.mMessage.setTextColor(mActivity.getResources().getColor(R.color.textColorWhite));
            ((FrameLayout.LayoutParams) holder.mMainLayout.getLayoutParams()).gravity = Gravity.START;
            holder.mMainLayout.setLayoutParams(holder.mMainLayout.getLayoutParams());
            ((FrameLayout.LayoutParams) holder.mProfileImageCardView.getLayoutParams()).gravity = Gravity.START;
            holder.mProfileImageCardView.setLayoutParams(holder.mProfileImageCardView.getLayoutParams());
        }

        Timber.d("onBindViewHolder done");
    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.size() : 0;
    }


    /**
     * Holds one row's views, looked up once by id, and listens for taps on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mMessage;
        ImageView mImageView;
        TextView mSlots;
        LinearLayout mMessageLayout;
        FrameLayout mMainLayout;
        FrameLayout mProfileImageCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            mImageView = (ImageView) itemView.findViewById(R.id.ivProfileRight);
            mSlots = (TextView) itemView.findViewById(R.id.tvSlots);
            mMessageLayout = (LinearLayout) itemView.findViewById(R.id.layoutChatMessage);
            mMainLayout = (FrameLayout) itemView.findViewById(R.id.mainLayout);
            mProfileImageCardView = (FrameLayout) itemView.findViewById(R.id.profileImageCardView);

        }

        public String getMessage() {
            return mMessage.getText().toString();
        }

        public ImageView getProfileImage() {

            return mImageView;
        }

        public String getSlots() {
            return mSlots.getText().toString();
        }

        @Override
        public void onClick(View v) {

            Timber.d("onClick chatView viewholder");
            int adapterPosition = getAdapterPosition();
            // A tap only rebinds this row; it takes no other action.
            notifyItemChanged(adapterPosition);
        }
    }
}
