/*
 * Lists buckets one per row, showing each bucket's name, its date, and a thumbnail taken from its
 * first image entry, and reports a tap as the bucket's id through IAdapterCallback. Its nested
 * BucketViewHolder is also used by BucketInsightAdapter, which inflates the same bucket_item_view
 * layout. setDataSet supplies the list by reference and redraws everything.
 */
package com.quadator.einsview.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadator.einsview.R;
import com.quadator.einsview.fragments.BucketModels;

import java.util.ArrayList;

public class BucketSummaryAdapter extends RecyclerView.Adapter<BucketSummaryAdapter.BucketViewHolder>
{

    /**
     * Caches the views of bucket_item_view. BucketInsightAdapter relies on these same public
     * fields to show or hide views per content type.
     */
    public static class BucketViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout mItemView;
        public ImageView mThumbNail;
        public TextView  mContentName;
        public TextView  mContentDate;
        public TextView  mTextBucket;

        public BucketViewHolder(View view)
        {
            super(view);
            mItemView = view.findViewById(R.id.bucket_item_view);
            mThumbNail = view.findViewById(R.id.bucket_thubnail);
            mContentName = view.findViewById(R.id.bucket_content_content_name);
            mContentDate = view.findViewById(R.id.bucket_content_create_date);
            mTextBucket  = view.findViewById(R.id.text_bucket);
        }
    }

    private Context mContext;
    private IAdapterCallback  mCallback;

    /**
     * Null until setDataSet is called, so getItemCount reports 0 before then.
     */
    private ArrayList<BucketModels.BucketItemModel> mContentDataSet;

    public BucketSummaryAdapter(Context context, IAdapterCallback callback)
    {
        super();
        mContext = context;
        mCallback = callback;
    }

    public void setDataSet(final ArrayList<BucketModels.BucketItemModel> dataSet)
    {
        mContentDataSet = dataSet;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BucketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bucket_item_view, null, false);
        BucketViewHolder viewHolder = new BucketViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BucketViewHolder holder, int position)
    {
        final BucketModels.BucketItemModel model = mContentDataSet.get(position);
        // Only the first image entry is used for the thumbnail, so a bucket that has videos or
        // text but no images falls to the placeholder branch.
        if (model.mImageList.size() > 0) {
            BucketModels.BucketContentModel bucketContentModel = model.mImageList.get(0);
            Glide.with(mContext)
                    .load(bucketContentModel.thumbnailUrl)
                    .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
                    .into(holder.mThumbNail);
        } else {
            // Clearing first cancels any Glide load still pending on this recycled view, so an
            // earlier row's image cannot land after the placeholder is set.
            Glide.with(mContext).clear(holder.mThumbNail);
            holder.mThumbNail.setImageResource(R.drawable.placeholder);
        }


        holder.mContentName.setText(model.mBucketName);
        holder.mContentDate.setText(model.mBucketDate);


        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Log.e("sns", "Model Name: " +model.mBucketName);
                    // Only the bucket id is passed on. mCallback is used without a null check, so
                    // a tap expects a non-null callback.
                    mCallback.adapterItemClick(model.mBucketId);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        if (mContentDataSet == null) {
            return 0;
        }
        return mContentDataSet.size();
    }

    public interface INetworkCallback
    {
        void setBucketError(final String errorMsg);
    }

    public interface IAdapterCallback
    {
        void adapterItemClick(final String id);
    }

}
