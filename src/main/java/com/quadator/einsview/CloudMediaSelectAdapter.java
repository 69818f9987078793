/*
 * Shows a list of CloudMediaInfo items in a RecyclerView, each row with a Glide-loaded thumbnail,
 * title, media type, both URLs as text and a checkbox. A tap on a row goes from ViewHolder.onClick
 * to getOnClickUri, which stores the row in mRowIndex and tells the fragment. notifyItemChanged
 * then rebinds that row, so onBindViewHolder highlights it and clears the holder highlighted
 * before. A checkbox click writes the flag into the item and forwards the row URL and state to the
 * fragment. The fragment given to the constructor serves as both listeners and as Glide's
 * lifecycle owner.
 */
package com.quadator.einsview;

import android.app.Fragment;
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

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class CloudMediaSelectAdapter extends RecyclerView.Adapter<CloudMediaSelectAdapter.ViewHolder> {

    private static String TAG = "CloudMediaSelectAdapter";
    /**
     * Starts as an immutable empty list and is replaced by the constructor's list, which is held
     * by reference, so getData returns the caller's own list.
     */
    List<CloudMediaInfo> mData = Collections.emptyList();
    CloudMediaInfo current;

    /**
     * -1 means no row has been tapped; only getOnClickUri changes it, and onBindViewHolder
     * highlights the row whose position equals it.
     */
    private int mRowIndex = -1;
    /**
     * Holder that last drew the highlight, kept so the highlight can be cleared when another row
     * is highlighted; while null, getCurrentMediaUrl returns null.
     */
    private ViewHolder mLastViewholder = null;
    private final Fragment mFragment;
    private OnClickThumbListener mOnClickThumbListener;
    private OnCheckChangedListener mOnCheckChangedListener;

    /**
     * The fragment must implement both listener interfaces, or the casts throw ClassCastException;
     * a null fragment leaves both listeners null, which the notify helpers check.
     */
    public CloudMediaSelectAdapter(Fragment fragment, List<CloudMediaInfo> data) {
        mData = data;
        mFragment = fragment;
        mOnClickThumbListener = (OnClickThumbListener) fragment;
        mOnCheckChangedListener = (OnCheckChangedListener) fragment;
    }

    public List<CloudMediaInfo> getData() {
        return mData;
    }

    public interface OnClickThumbListener {
        void OnClickCloudMedia(Uri uri, String mediaType);
    }

    /**
     * Returns null until a tapped row has been rebound. After that it returns the URL of the
     * item at the tapped row position.
     */
    public String getCurrentMediaUrl() {
        if (mLastViewholder != null && mRowIndex >= 0 && mRowIndex < mData.size()) {
            return mData.get(mRowIndex).getUrl();
        }
        return null;
    }

    public interface OnCheckChangedListener {
        void OnCheckChangedMedia(String url, boolean isChecked);
    }


    @Override
    public CloudMediaSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_cloud_media_selector, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CloudMediaSelectAdapter.ViewHolder holder, final int position) {
        // This local shadows the field of the same name and is the one the checkbox listener below
        // captures.
        final CloudMediaInfo current = mData.get(position);
        holder.mThumbUrl.setText(current.getThumbnail().getThumbnailUrl());
        holder.mFullUrl.setText(current.getUrl());
        holder.mTitleCloudImage.setText(current.getTitle());
        holder.mMediaTypeText.setText(current.getMediaType());

        // Glide.with(fragment) ties the load to the fragment's lifecycle; the progress drawable
        // shows until the thumbnail arrives.
        Glide.with(mFragment)
                .load(current.getThumbnail().getThumbnailUrl())
                .apply(RequestOptions.placeholderOf(android.R.drawable.progress_horizontal))
                .into(holder.getImageView());

        //Set row color for selected image thumb.
        if (mRowIndex == position) {

            //Restore the background of the last selected view holder
            if (mLastViewholder != null) {
                mLastViewholder.getImageView().setBackgroundColor(Color.parseColor("#00000000"));
            }

            //Store last selected view holder
            mLastViewholder = holder;

            // Needs the fragment to be attached, since the highlight color is read through
            // getActivity().
            holder.getImageView().setBackgroundColor(mFragment.getActivity().getResources().getColor(R.color.splashColor));
        } else {
            // Rows are reset explicitly because a recycled holder may still carry the highlight
            // from the row it showed before.
            holder.getImageView().setBackgroundColor(Color.parseColor("#00000000"));
        }

        // Checked state comes from the item on every bind, so a recycled checkbox does not keep an
        // earlier row's state.
        holder.mCheckBox.setChecked(current.IsSelected());
        holder.mCheckBox.setTag(current);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                CloudMediaInfo mediaInfo = (CloudMediaInfo) cb.getTag();

                mediaInfo.setSelected(cb.isChecked());
                current.setSelected(cb.isChecked());

                Timber.d("Clicked on Checkbox: " + cb.getText() + " is " + cb.isChecked());

                // The URL is read from the row's text view, which this bind filled with
                // current.getUrl().
                getOnCheckChanged(holder.mFullUrl.getText().toString(), cb.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    //Notifies the listener that the checked state of a media item changed.
    private void getOnCheckChanged(String path, boolean isChecked) {
        Timber.d("getOnCheckChanged url:" + path + " checked:" + isChecked);
        if (mOnCheckChangedListener != null) {
            mOnCheckChangedListener.OnCheckChangedMedia(path, isChecked);
        }
    }

    //Stores the selected row and notifies the listener about the clicked media.
    private void getOnClickUri(int rowPos, String path, String mediaType) {
        // Stored before notifying, but the highlight only appears once notifyItemChanged in the
        // holder rebinds this row.
        mRowIndex = rowPos;
        Uri imagePath = Uri.parse(path);

        if (mOnClickThumbListener != null) {
            mOnClickThumbListener.OnClickCloudMedia(imagePath, mediaType);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTitleCloudImage;
        ImageView mCloudImageThumb;
        TextView mFullUrl;
        TextView mThumbUrl;
        CheckBox mCheckBox;
        TextView mMediaTypeText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitleCloudImage = (TextView) itemView.findViewById(R.id.titleCloudMedia);
            mCloudImageThumb = (ImageView) itemView.findViewById(R.id.cloudMediaThumb);
            mFullUrl = (TextView) itemView.findViewById(R.id.fullUrlMedia);
            mThumbUrl = (TextView) itemView.findViewById(R.id.thumbUrlMedia);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.mediaCheckbox);
            mMediaTypeText = (TextView) itemView.findViewById(R.id.mediaTypeText);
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
        public void onClick(View v) {
            // Read at tap time, so it is the holder's current adapter position rather than the one
            // it was bound with.
            int rowPos = this.getAdapterPosition();
            getOnClickUri(rowPos, this.getMediaUrl(), this.getMediaType());
            // Rebinding the tapped row runs the highlight branch of onBindViewHolder, because
            // mRowIndex now equals rowPos.
            notifyItemChanged(rowPos);
        }
    }
}
