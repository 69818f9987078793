/*
 * Plain data holders with public, unvalidated fields: a BucketModel carries a status string and a
 * list of BucketItemModel entries, and each entry splits its BucketContentModel items into text,
 * image and video lists. The nested interface declares one callback for closing a bucket fragment.
 */
package com.quadator.einsview.fragments;

import java.util.ArrayList;

public class BucketModels
{

    public static class BucketLogInModel
    {
        public String mUserName;
        public String mCUID;
    }

    public static class BucketModel
    {
        public String status;
        public ArrayList<BucketItemModel> mBucketList;
    }

    public static class BucketItemModel
    {
        public String mBucketId;
        public String mBucketName;
        public String mBucketDate;
        public String mBucketThumbNail;

        public ArrayList<BucketContentModel> mTextList;
        public ArrayList<BucketContentModel> mImageList;
        public ArrayList<BucketContentModel> mVideoList;
    }

    public static class BucketContentModel
    {
        public String name;
        public String contentUrl;
        public String thumbnailUrl;
        public String description;
        /**
         * Width and height are stored as strings, so callers must parse them before using them as
         * numbers.
         */
        public String width;
        public String height;
    }

    public interface IHomeMainCallBackListener
    {
        void closeBucketFragment();
    }

}
