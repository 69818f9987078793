/*
 * Shows cloud media entries with a thumbnail, title, URLs, media type and a checkbox. It tracks
 * one highlighted row plus a selected flag on each item. A row tap goes through ViewHolder.onClick
 * to getOnClickUri, which records the row index and notifies the activity. notifyItemChanged then
 * rebinds that row so onBindViewHolder moves the highlight to it. A checkbox tap updates the
 * item's selected flag and reports the row's URL and new state. The constructor casts the activity
 * to both listener interfaces, so it throws ClassCastException unless the activity implements
 * them.
 */
package com.quadator.einsview.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadator.einsview.CloudMediaInfo;
import com.quadator.einsview.R;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class CloudMediaActivityAdapter extends RecyclerView.Adapter<CloudMediaActivityAdapter.ViewHolder> {

    private static String TAG = "CloudMediaActivityAdapter";
    List<CloudMediaInfo> mData = Collections.emptyList();
    CloudMediaInfo current;
    /**
     * Adapter position of the highlighted row, or -1 when no row has been tapped.
     */
    private int mRowIndex = -1;

    private OnClickThumbListener mOnClickThumbListener;
    private OnCheckChangedListener mOnCheckChangedListener;
    private final Activity mActivity;
    /**
     * The holder last painted with the highlight, kept so its background can be cleared when the
     * highlight moves. It stays null until a highlighted row has been bound.
     */
    private  ViewHolder mLastViewholder = null;

    // data is passed into the constructor
    public CloudMediaActivityAdapter(Activity activity, List<CloudMediaInfo > data) {
        this.mData = data;
        this.mActivity = activity;
        mOnClickThumbListener = ((OnClickThumbListener)activity);
        mOnCheckChangedListener = ((OnCheckChangedListener)activity);
    }

    public List<CloudMediaInfo> getData(){
        return mData;
    }

    /**
     * Returns the URL of the item at the highlighted row. Returns null until some row has been
     * highlighted.
     */
    public String getCurrentMediaUrl() {
        // mLastViewholder is checked too, so a row that was tapped but not yet rebound still
        // returns null. The bounds check covers a list that shrank after the tap.
        if (mLastViewholder != null && mRowIndex >= 0 && mRowIndex < mData.size()) {
            return mData.get(mRowIndex).getUrl();
        }

        return null;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.container_cloud_media_selector, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        CloudMediaInfo current = mData.get(position);
        holder.mThumbUrl.setText(current.getThumbnail().getThumbnailUrl());
        holder.mFullUrl.setText(current.getUrl());
        holder.mTitleCloudImage.setText(current.getTitle());
        holder.mMediaTypeText.setText(current.getMediaType());

        Glide.with(mActivity)
                .load(current.getThumbnail().getThumbnailUrl())
                .apply(RequestOptions.placeholderOf(android.R.drawable.progress_horizontal))
                .into(holder.getImageView());

        // Suppose row 5 is highlighted and the user taps row 2. mRowIndex becomes 2, and only row
        // 2 is rebound. Here the old holder for row 5 is set to transparent ("#00000000") and row
        // 2 takes the splash colour. Rows at other positions are always bound transparent.
        if (mRowIndex == position) {
            if (mLastViewholder != null) {
                mLastViewholder.getImageView().setBackgroundColor(Color.parseColor("#00000000"));
            }
            mLastViewholder = holder;
            holder.getImageView().setBackgroundColor(mActivity.getResources().getColor(R.color.splashColor));
        } else {
            holder.getImageView().setBackgroundColor(Color.parseColor("#00000000"));
        }

        // The item is stored as the tag so the click listener reads whichever item the recycled
        // holder currently shows.
        holder.mCheckBox.setChecked(current.IsSelected());
        holder.mCheckBox.setTag(current);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox)v;
                CloudMediaInfo model = (CloudMediaInfo)checkBox.getTag();
                model.setSelected(checkBox.isChecked());
                current.setSelected(checkBox.isChecked());
                Timber.d("Clicked on Checkbox: " + checkBox.getText() +
                        " is " + checkBox.isChecked());
                // The URL comes from the holder's mFullUrl text, which onBindViewHolder fills from
                // the bound item.
                getOnCheckChanged(holder.getMediaUrl(), checkBox.isChecked());
            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mThumbUrl;
        TextView mFullUrl;
        TextView mTitleCloudImage;
        ImageView mCloudImageThumb;
        CheckBox mCheckBox;
        TextView mMediaTypeText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitleCloudImage = itemView.findViewById(R.id.titleCloudMedia);
            mCloudImageThumb = itemView.findViewById(R.id.cloudMediaThumb);
            mFullUrl = itemView.findViewById(R.id.fullUrlMedia);
            mThumbUrl = itemView.findViewById(R.id.thumbUrlMedia);
            mCheckBox = itemView.findViewById(R.id.mediaCheckbox);
            mMediaTypeText = itemView.findViewById(R.id.mediaTypeText);
        }

        public String getMediaUrl() {
            return mFullUrl.getText().toString();
        }

        public ImageView getImageView() {
            return mCloudImageThumb;
        }

        public boolean IsCheckedImage() {
            return mCheckBox.isChecked();
        }

        public String getMediaType() {
            return mMediaTypeText.getText().toString();
        }

        @Override
        public void onClick(View view) {
            // The position is stored through getOnClickUri before notifyItemChanged, so the rebind
            // sees this row as the highlighted one.
            int position = getAdapterPosition();
            getOnClickUri(position, getMediaUrl(), getMediaType());
            notifyItemChanged(position);

        }
    }

    private void getOnCheckChanged(String url, boolean isChecked) {

        Timber.d("getOnCheckChanged url:" + url + " checked:" + isChecked);

        if(mOnCheckChangedListener != null) {
            mOnCheckChangedListener.OnCheckChangedMedia(url, isChecked);
        }
    }

    /**
     * mRowIndex changes even if no listener is set. The URL is parsed from the text shown in the
     * row.
     */
    private void getOnClickUri(int rowIndex, String url, String mediaType){
        mRowIndex = rowIndex;
        Uri uri = Uri.parse(url);
        if(mOnClickThumbListener != null)
            mOnClickThumbListener.OnClickCloudMedia(uri, mediaType);
    }

    // parent activity will implement this method to respond to click events
    public interface OnClickThumbListener {
        void OnClickCloudMedia(Uri uri, String mediaType);
    }

    /**
     * Receives the row's URL and the checkbox's new state after each checkbox tap.
     */
    public interface OnCheckChangedListener {
        void OnCheckChangedMedia(String url, boolean isChecked);
    }
}
