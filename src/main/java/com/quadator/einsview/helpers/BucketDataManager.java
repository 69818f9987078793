/*
 * Stores a Bucket login state, user id and raw response text in a private SharedPreferences file
 * behind a process-wide singleton. getInstance must be called first; only the Context of the first
 * call opens the preferences, and later contexts are ignored. Setters do nothing and getters
 * return fallbacks if the preferences were never opened.
 */
package com.quadator.einsview.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadator.einsview.fragments.BucketModels;

public class BucketDataManager {

    public static final String IS_BUCKET_LOGGEDIN = "is_bucket_logged_in";
    public static final String BUCKET_PREF_NAME = "bucket_prefrance";
    private static BucketDataManager mBucketDataManager;
    private static SharedPreferences mSharedPreferences;
    public static final String BUCKET_USER_ID = "bucket_user_id";
    public static final String BUCKET_RESPONSE = "bucket_response";
    /**
     * synchronized so that concurrent first calls create a single instance and open the
     * preferences once.
     */
    public static synchronized BucketDataManager getInstance(Context context) {
        if (mBucketDataManager == null) {
            mBucketDataManager = new BucketDataManager();
            mSharedPreferences = context.getSharedPreferences(BUCKET_PREF_NAME, Context.MODE_PRIVATE);
        }
        return mBucketDataManager;
    }

    public boolean isBucketLoggedIn() {
        if (mSharedPreferences != null) {
            mSharedPreferences.getBoolean(IS_BUCKET_LOGGEDIN, false);
            return mSharedPreferences.getBoolean(IS_BUCKET_LOGGEDIN, false);
        }
       return false;
    }

    public void setIsBucketLoggedIn(boolean bucketLoggedIn) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putBoolean(IS_BUCKET_LOGGEDIN, bucketLoggedIn).apply();
        }
    }

    public void setUserId(String userId) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putString(BUCKET_USER_ID, userId).apply();
        }
    }

    /**
     * Returns "" when no id is stored but null when the preferences are absent, unlike
     * getBucketResponse, which returns "" in both cases.
     */
    public String getBucketCUID() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString(BUCKET_USER_ID, "");
        }
        return null;
    }

    public void setBucketResponse(String response) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putString(BUCKET_RESPONSE, response).apply();
        }
    }

    public String getBucketResponse() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString(BUCKET_RESPONSE, "");
        }
        return "";
    }

    /**
     * Parsing is delegated to BucketJSONHelper with the given context; this method does not read
     * the stored response itself.
     */
    public BucketModels.BucketModel getBucketModel(Context context) {
        return BucketJSONHelper.ParseBucketResponse(context);
    }

    public void clearAllBucketData() {
        if (mSharedPreferences != null) {
            // commit writes at once, unlike the apply calls in the setters, and clears every key
            // in this file, the login flag included.
            mSharedPreferences.edit().clear().commit();
        }
    }

}
