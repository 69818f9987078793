/*
 * Lists cloud media items in a RecyclerView and turns touches on a row into either a tap or a
 * drag. Binding copies each item's URLs, title and media type into the row's text views, and the
 * touch code reads the URL and type back from those views. A tap goes through clickAction to
 * getOnClickUri, which records the row in mRowIndex and reports URI, type, size and drag location
 * to the OnClickThumbListener; the rebind that follows highlights that row. A diagonal move
 * instead starts a system drag that carries the same data in an Intent. Touch coordinates, the
 * isScrolled flag and the highlight state are single fields shared by every row.
 */
package com.quadator.einsview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class CloudMediaAdapter extends RecyclerView.Adapter<CloudMediaAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list itself. resetData clears that list, so
     * it must be mutable.
     */
    List<CloudMediaInfo> mData = Collections.emptyList();
    CloudMediaInfo current;
    private final Activity mActivity;
    // update row index value whenever user click on item.
    private int mRowIndex = -1;
    /**
     * The holder that last received the highlight, kept so its background can be reset when
     * another row becomes the highlighted one.
     */
    private ViewHolder mLastViewholder = null;
    /**
     * A single field shared by all holders. Each bind overwrites it with the value of the most
     * recently bound item.
     */
    private Point dragLocation = new Point();
    /**
     * Glide.with(activity) ties thumbnail loads to the activity's lifecycle.
     */
    private final RequestManager mGlide;
    /**
     * Defaults to the activity. Setting it to null turns off tap reporting, because getOnClickUri
     * checks for null.
     */
    private OnClickThumbListener mOnClickThumbListener;
    /**
     * One start point and one end point for the whole list, in raw screen coordinates, so a touch
     * on any row overwrites the start left by the previous touch.
     */
    private float oldX = 0, oldY = 0, newX, newY;
    /**
     * Set by cancelClick to skip the next tap.
     */
    boolean isScrolled;


    public CloudMediaAdapter(Activity activity, List<CloudMediaInfo> mData) {
        this.mData = mData;
        mActivity = activity;
        // Throws ClassCastException unless the activity implements OnClickThumbListener.
        mOnClickThumbListener = (OnClickThumbListener) activity;
        mGlide = Glide.with(mActivity);
    }

    public void resetData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void cancelClick() {
        isScrolled = true;
        Log.d("CMA", "cancelClick: cancel click by scroll called");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_cloud_media, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CloudMediaInfo cloudMediaInfo = mData.get(position);
        dragLocation = cloudMediaInfo.getDragLocation();
        // The holder keeps this point so that taps and drags report the location of the item bound
        // to it.
        holder.mDragLocation = cloudMediaInfo.getDragLocation();

        holder.mThumbUrl.setText(cloudMediaInfo.getThumbnail().getThumbnailUrl());
        holder.mFullUrl.setText(cloudMediaInfo.getUrl());
        holder.mTitleCloudImage.setText(cloudMediaInfo.getTitle());
        holder.mMediaTypeText.setText(cloudMediaInfo.getMediaType());

        // The platform progress drawable shows until the thumbnail loads; centre-crop fills the
        // image view.
        mGlide.load(cloudMediaInfo.getThumbnail().getThumbnailUrl()).apply(
                RequestOptions.centerCropTransform()
                        .placeholder(android.R.drawable.progress_horizontal)
        ).into(holder.getImageView());

        //change background color of cell
        if (mRowIndex == position) {
            //current highlighted
            if (mLastViewholder != null)
                mLastViewholder.getImageView().setBackgroundColor(Color.parseColor("#00000000"));
            // Example: a tap on row 3 sets mRowIndex to 3 and rebinds row 3, so binding lands
            // here. The previously highlighted holder is reset first.
            mLastViewholder = holder;
            holder.getImageView().setBackgroundColor(mActivity.getResources().getColor(R.color.splashColor));
        } else {
            // Every other row is reset, since a recycled holder may still carry the highlight.
            holder.getImageView().setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnClickThumbListener(OnClickThumbListener listener) {
        Timber.d("setOnClickThumbListener %s", listener);
        mOnClickThumbListener = listener;
    }

    /**
     * Falls back to the width when the height string is 0, then to 200. For height "0" and width
     * "150" the result is 150; when both are "0" it is 200. Integer.parseInt throws
     * NumberFormatException on null or non-numeric text, and both callers catch it.
     */
    private int getHeight(int adapterPosition) {
        int result;
        if (Integer.parseInt(mData.get(adapterPosition).getHeight()) != 0) {
            result = (Integer.parseInt(mData.get(adapterPosition).getHeight()));
        } else if (Integer.parseInt(mData.get(adapterPosition).getWidth()) != 0) {
            result = (Integer.parseInt(mData.get(adapterPosition).getWidth()));
        } else {
            result = 200;
        }
        return result;
    }

    /**
     * Mirrors getHeight with the order reversed: width first, then height, then 200.
     */
    private int getWidth(int adapterPosition) {
        int result;
        if (Integer.parseInt(mData.get(adapterPosition).getWidth()) != 0) {
            result = (Integer.parseInt(mData.get(adapterPosition).getWidth()));
        } else if (Integer.parseInt(mData.get(adapterPosition).getHeight()) != 0) {
            result = (Integer.parseInt(mData.get(adapterPosition).getHeight()));
        } else {
            result = 200;
        }
        return result;
    }

    /**
     * mRowIndex is set before the listener runs, so the rebind that clickAction requests next
     * finds this row highlighted.
     */
    private void getOnClickUri(int position, String uri, String mediaType, Point imageSize, Point point) {

        mRowIndex = position;
        Uri Uri = android.net.Uri.parse(uri);

        if (mOnClickThumbListener != null) {
            mOnClickThumbListener.OnClickCloudMedia(Uri, mediaType, imageSize, point);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTitleCloudImage;
        ImageView mCloudImageThumb;
        TextView mFullUrl;
        TextView mThumbUrl;
        TextView mMediaTypeText;
        Point mDragLocation = new Point();


        public ViewHolder(View itemView) {
            super(itemView);

            mTitleCloudImage = (TextView) itemView.findViewById(R.id.titleCloudImage);
            mCloudImageThumb = (ImageView) itemView.findViewById(R.id.cloudImageThumb);
            mFullUrl = (TextView) itemView.findViewById(R.id.fullUrl);
            mThumbUrl = (TextView) itemView.findViewById(R.id.thumbUrl);
            mMediaTypeText = (TextView) itemView.findViewById(R.id.mediaType);

            // Returns true for every event, so the row consumes all of its own touches.
            itemView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    final int adapterPosition = getAdapterPosition();
                    Log.d("CMA", "onTouch: for my cloud called" + event.getAction());

                    switch (event.getAction()) {

                        // A cancel counts as a tap when neither coordinate has moved by 1 px or
                        // more since the start point.
                        case MotionEvent.ACTION_CANCEL:  //3
                        {
                            // Raw coordinates are relative to the screen, so they do not shift
                            // when the row moves under the finger.
                            newX = event.getRawX();
                            newY = event.getRawY();
                            float xDiff = newX - oldX;
                            float yDiff = newY - oldY;

                            double distance = Math.sqrt(((newX - oldX) * (newX - oldX)) + ((newY - oldY) * (newY - oldY)));
                            Log.d("CMA", "onTouch: distance" + distance);
                            Log.d("CMA", "onTouch: oldX " + oldX + " oldY" + oldY + " newX " + newX + " new Y" + newY + " xDiff" + xDiff + " YDiff" + yDiff);

                            // Example: down at (100, 200) followed by a cancel at (100.5, 200.4)
                            // is a tap; a cancel at (101, 200) is not.
                            if (Math.abs(xDiff) < 1 && Math.abs(yDiff) < 1) {
                                clickAction();
                            }
                        }
                        // falls through: the cancel position becomes the new start position
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN: {

                            // Start point for the later move and cancel checks.
                            oldX = event.getRawX();
                            oldY = event.getRawY();

                            break;
                        }
                        case MotionEvent.ACTION_MOVE:  //2
                        {
                            Log.d("CMA", "onTouch: action move called");
                            newX = event.getRawX();
                            newY = event.getRawY();
                            float xDiff = newX - oldX;
                            float yDiff = newY - oldY;

                            // Both axes must move at least 2 px. From (100, 200), a move to (103,
                            // 197) starts a drag, but a move to (110, 200) does not. oldX and oldY
                            // are not updated on moves, so each move is measured from the down
                            // position.
                            if ((xDiff >= 2 || xDiff <= -2) && (yDiff >= 2 || yDiff <= -2)
                                    && adapterPosition != RecyclerView.NO_POSITION) {

                                int intX = 0;
                                int intY = 0;

                                // A parse failure leaves that value, and any value not yet
                                // computed, at 0 in the extras.
                                try {
                                    intX = getWidth(adapterPosition);
                                    intY = getHeight(adapterPosition);
                                } catch (NumberFormatException e) {
                                    System.out.println("Could not parse " + e);
                                }
                                // Carries the same data a tap reports, plus the adapter position;
                                // a drop target reads it from the ClipData's intent.
                                Intent intent = new Intent();
                                intent.putExtra("uri", getMediaUrl());
                                intent.putExtra("mediaType", getMediaType());
                                intent.putExtra("imageSize", new Point(intX, intY));
                                intent.putExtra("dragLocation", getDragLocation());
                                intent.putExtra("itemPos", getAdapterPosition());

                                ClipData dragData = ClipData.newIntent("media", intent);

                                //item view will act as drag shadow
                                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(itemView);
                                // itemView is passed as the drag's local state, so a drop handler
                                // in the same activity can reach the dragged row.
                                itemView.startDrag(dragData, myShadow, itemView, 0);
                            }
                            break;
                        }

                        case MotionEvent.ACTION_UP:   //1
                        case MotionEvent.ACTION_POINTER_UP: {

                            // An up always attempts a tap, with no movement check. clickAction
                            // still skips it after cancelClick or when the row has no adapter
                            // position.
                            clickAction();
                            Log.d("CMA", "onTouch: action up called");
                            break;
                        }

                        case MotionEvent.ACTION_HOVER_ENTER: {
                            Log.d("HMA", "onTouch: vertical scroll called");

                            break;
                        }
                    }
                    return true;
                }
            });
        }

        private void clickAction() {
            // Reports only when no cancelClick is pending and the row is still in the adapter.
            if (!isScrolled && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Log.d("CMA", "clickAction: called ");

                final int adapterPosition = getAdapterPosition();
                int intX = 0;
                int intY = 0;

                try {
                    intX = getWidth(adapterPosition);
                    intY = getHeight(adapterPosition);
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                Log.d("CMA", "clickAction: called " + intX + " " + intY);
                getOnClickUri(adapterPosition,
                        getMediaUrl(),
                        getMediaType(),
                        new Point(intX, intY),
                        getDragLocation());
                // Rebinds the row, and onBindViewHolder then highlights it because mRowIndex now
                // matches.
                notifyItemChanged(adapterPosition);
            }
            // Cleared after each attempt, reported or not, so one cancelClick suppresses only a
            // single tap.
            isScrolled = false;
        }

        /**
         * Read back from the text view that binding filled with the item's full URL.
         */
        public String getMediaUrl() {
            return mFullUrl.getText().toString();
        }

        public ImageView getImageView() {

            return mCloudImageThumb;
        }

        public String getMediaType() {
            return mMediaTypeText.getText().toString();
        }

        public Point getDragLocation() {
            return mDragLocation;
        }
    }

    /**
     * Sets the highlighted row without notifying, so the change shows only when that row is next
     * bound.
     */
    public void updateRowIndex(int index) {
        mRowIndex = index;
    }


    /**
     * Receives taps with the media URI, the media type, the size from getWidth and getHeight, and
     * the item's drag location.
     */
    public interface OnClickThumbListener {
        void OnClickCloudMedia(Uri imageUri, String mediaType, Point size, Point dragLocation);
    }
}
