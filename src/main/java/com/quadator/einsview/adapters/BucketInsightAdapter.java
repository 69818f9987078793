/*
 * Shows the contents of one bucket as a list, filtered to its image, video or text entries, and
 * turns a tap on a row into an action on the hosting activity. setDataSet must run before any row
 * binds, because setDataOption reads mModel and onBindViewHolder reads mSelectedType. After that,
 * setDataOption can be called again to switch lists without replacing the model. Rows reuse
 * BucketSummaryAdapter's view holder and layout, with views shown or hidden per type. Each tap
 * casts the context to HomeMainActivity, so a tap throws ClassCastException if the adapter was
 * built with any other context.
 */
package com.quadator.einsview.adapters;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.fragments.BucketModels;

import java.util.ArrayList;

public class BucketInsightAdapter extends RecyclerView.Adapter<BucketSummaryAdapter.BucketViewHolder>
{
    /**
     * Bucket whose image, video and text lists feed the adapter; null until setDataSet is called.
     */
    private BucketModels.BucketItemModel mModel;

    private Context mContext;
    /**
     * Holds one of the three OPTION_ constants, chosen by setDataOption. It is null before then,
     * and both binding and clicks compare against it.
     */
    private String mSelectedType;
    private BucketSummaryAdapter.IAdapterCallback  mCallback;

    /**
     * Points at one of mModel's own lists rather than a copy, so changes the owner makes to that
     * list show up after a notify.
     */
    private ArrayList<BucketModels.BucketContentModel> mContentDataSet;

    private static final String OPTION_IMAGE = "image";
    private static final String OPTION_VIDEO = "video";
    private static final String OPTION_TEXT  = "text";


    public BucketInsightAdapter(Context context, BucketSummaryAdapter.IAdapterCallback callback)
    {
        super();
        mContext = context;
        mCallback = callback;
    }

    /**
     * optionRes is expected to be one of the image, video or text search ids. Any other value
     * falls back to the image list.
     */
    public void setDataSet(BucketModels.BucketItemModel model, int optionRes)
    {
        mModel = model;
        setDataOption(optionRes);
        Log.e("sns", "setDataSet");
    }

    /**
     * Maps a view id to a list and a type, so for example R.id.video_search selects mVideoList and
     * OPTION_VIDEO. An unmatched id such as 0 takes the default branch and shows images. It needs
     * mModel to be non-null. It redraws every row because the new list can differ in size and
     * content.
     */
    public void setDataOption(int option)
    {
        switch (option) {
            case R.id.image_search:
                mContentDataSet = mModel.mImageList;
                mSelectedType = OPTION_IMAGE;
                break;
            case R.id.video_search:
                mContentDataSet = mModel.mVideoList;
                mSelectedType = OPTION_VIDEO;
                break;
            case R.id.text_search:
                mContentDataSet = mModel.mTextList;
                mSelectedType = OPTION_TEXT;
                break;

            default:
                mContentDataSet = mModel.mImageList;
                mSelectedType = OPTION_IMAGE;
                break;

        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BucketSummaryAdapter.BucketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflating with a null parent means the layout params of the XML root are not applied by
        // inflate.
        View view = LayoutInflater.from(mContext).inflate(R.layout.bucket_item_view, null, false);
        BucketSummaryAdapter.BucketViewHolder viewHolder = new BucketSummaryAdapter.BucketViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BucketSummaryAdapter.BucketViewHolder holder, int position)
    {

        Log.e("sns", "Position: " + position);
        // Image and video rows show only the thumbnail, and text rows show only mTextBucket. The
        // name and date views stay hidden for all three types.
        if (mSelectedType.equals(OPTION_IMAGE)) {
            holder.mTextBucket.setVisibility(View.GONE);
            holder.mThumbNail.setVisibility(View.VISIBLE);
            holder.mContentDate.setVisibility(View.GONE);
            holder.mContentName.setVisibility(View.GONE);

        } else if (mSelectedType.equals(OPTION_VIDEO)) {
            holder.mTextBucket.setVisibility(View.GONE);
            holder.mThumbNail.setVisibility(View.VISIBLE);
            holder.mContentDate.setVisibility(View.GONE);
            holder.mContentName.setVisibility(View.GONE);

        } else if (mSelectedType.equals(OPTION_TEXT)) {
            holder.mTextBucket.setVisibility(View.VISIBLE);
            holder.mThumbNail.setVisibility(View.GONE);
            holder.mContentDate.setVisibility(View.GONE);
            holder.mContentName.setVisibility(View.GONE);
        }

        // Every field is bound whatever the type, so hidden views still receive text and a
        // thumbnail load is started even for text rows.
        final BucketModels.BucketContentModel model = mContentDataSet.get(position);
        Glide.with(mContext)
                .load(model.thumbnailUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                .into(holder.mThumbNail);

        holder.mContentName.setText(model.name);
        holder.mTextBucket.setText(model.name);
        holder.mContentDate.setText(model.description);

        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("sns", "Model Name: " +model.name);

                // Each side defaults to 500 and takes the model's value only when that value is
                // not the string "null" and is at least 500. For example, height "800" and width
                // "300" give Point(500, 800). Values come in as strings, so a non-numeric value
                // makes parseInt throw.
                if (mSelectedType.equals(OPTION_IMAGE)) {

                    int imageHeight = 500;
                    int imageWidth = 500;
                    if ((model.height.equalsIgnoreCase("null") == false) && (Integer.parseInt(model.height) >= 500) ) {
                        imageHeight = Integer.parseInt(model.height);
                    }

                    if ((model.width.equalsIgnoreCase("null") == false) && (Integer.parseInt(model.width) >= 500)) {
                        imageWidth = Integer.parseInt(model.width);
                    }

                    Uri uri = Uri.parse(model.contentUrl);
                    Point pickedImageSize = new Point(imageWidth, imageHeight);

                    ((HomeMainActivity)mContext).OnClickCloudMedia(uri, "IMAGE", pickedImageSize, null);

                } else if (mSelectedType.equals(OPTION_VIDEO)) {

                    Uri video_uri = Uri.parse(model.contentUrl);
                    Log.e("sns", "Bucket video Url: " + video_uri);

                    // When the URL contains "v=", the text between the first "v=" and the next one
                    // is sent as a VIDEO uri with a fixed 500x500 size. For example,
                    // "...watch?v=abc" sends "abc". A URL without "v=" yields one piece, so the
                    // whole URL goes to addBucketCustomVideo.
                    String[] split = model.contentUrl.split("v=");

                    if (split.length > 1)
                    {
                        Uri uri = Uri.parse(split[1]);
                        Point pickedImageSize = new Point(500, 500);
                        ((HomeMainActivity)mContext).OnClickCloudMedia(uri, "VIDEO", pickedImageSize, null);
                    } else {
                        ((HomeMainActivity)mContext).addBucketCustomVideo(video_uri.toString());
                    }



                } else if (mSelectedType.equals(OPTION_TEXT)) {

                    // Text rows send the item's name, wrapped as a SpannableString, together with
                    // the fixed value 25f.
                    SpannableString textSpannedStr = new SpannableString(model.name);
                    ((HomeMainActivity)mContext).textInputToolDone(textSpannedStr, 25f, null);
                }


            }
        });


    }

    @Override
    public int getItemCount()
    {
        // mContentDataSet stays null until setDataSet has run, so the list shows no rows before
        // then.
        if (mContentDataSet == null) {
            return 0;
        }
        return mContentDataSet.size();
    }
}
