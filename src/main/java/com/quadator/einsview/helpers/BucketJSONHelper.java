/*
 * Turns login credentials into a JSON request body and reads JSON replies from the bucket service
 * into BucketModels objects. The three login readers each parse the same response string on their
 * own and rely on its status field. getBucketList and ParseBucketResponse instead read the bucket
 * reply held by BucketDataManager, so that reply has to be stored there before they are called.
 * Each method catches JSONException, prints it and returns what it had built so far: false, an
 * empty string, null, or an empty or partly filled list or model.
 */
package com.quadator.einsview.helpers;

import android.content.Context;

import com.quadator.einsview.fragments.BucketModels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BucketJSONHelper {

    /**
     * Keys read from the first object of a login reply's result array; the value under uid ends up
     * in the model's mCUID.
     */
    private static final String BUCKET_USER_NAME = "una";
    private static final String BUCKET_USER_ID = "uid";
    private static final String CUID = "cuid";

    /**
     * Keys read from each object in a bucket reply's buckets array.
     */
    private static final String BUCKET_ID = "_id";
    private static final String BUCKET_NAME = "name";
    private static final String BUCKET_DATE = "cat";

    /**
     * Both status constants name the same key; the parsing methods read it through BUCKET_STATUS.
     */
    private static final String BUCKET_STATUS = "status";
    private static final String BUCKET_RESPONSE_STATUS = "status";
    private static final String BUCKET_RESPONSE_STATUS_OK = "ok";
    private static final String BUCKET_RESPONSE_STATUS_FAIL = "fail";
    private static final String BUCKET_RESPONSE_RESULT = "result";

    private static final String BUCKET_LIST = "buckets";

    private static final String BUCKET_RESPONSE = "bucket_response";

    private static final String USERNAME = "username";
    private static final String PASSWD = "password";
    private static final String PLATEFORM = "platform";
    private static final String SUBJECTs = "sub";

    /**
     * Builds {"username": ..., "password": ...} as a string; BucketNetworkHelper passes the hashed
     * password here, not the typed one. If a put fails, the exception is printed and the object is
     * serialised with whatever keys were added before the failure.
     */
    public static String getBucketLoginBody(String username, String password) {
        final JSONObject jSong = new JSONObject();

        try {
            jSong.put(USERNAME, username);
            jSong.put(PASSWD, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSong.toString();
    }

    /**
     * A reply counts as successful unless its status is fail in any letter case, and a missing
     * status defaults to fail. For example {"status":"ok"} gives true, while {"status":"FAIL"} and
     * {} give false, and text that is not a JSON object gives false through the catch.
     */
    public static boolean isLoginSuccessful(String response) {
        boolean success = false;

        try {
            JSONObject resposeObject = new JSONObject(response);

            String status = resposeObject.optString(BUCKET_STATUS, BUCKET_RESPONSE_STATUS_FAIL);
            if (!status.equalsIgnoreCase(BUCKET_RESPONSE_STATUS_FAIL)) {
                success = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Returns a readable message only for a failed reply whose errMsg matches one of two known
     * texts. A successful reply, an unknown or missing errMsg, or unparseable text all give an
     * empty string.
     */
    public static String getLoginErrorMessage(String response) {
        String errorMessage = "";

        try {
            JSONObject resposeObject = new JSONObject(response);

            String status = resposeObject.optString(BUCKET_STATUS, BUCKET_RESPONSE_STATUS_FAIL);
            if (status.equalsIgnoreCase(BUCKET_RESPONSE_STATUS_FAIL)) {
                String an_error = resposeObject.optString("errMsg", "");

                // Both sides are upper-cased and compared ignoring case, so @INVALIDPASSWORD and
                // @invalidpassword both match.
                if(an_error.toUpperCase().equalsIgnoreCase("@invalidPassword".toUpperCase())) {
                    errorMessage = "Invalid Password";
                }
                else {
                    if(an_error.toUpperCase().equalsIgnoreCase("not a valid username".toUpperCase())) {
                        errorMessage = "Not a valid username";
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errorMessage;
    }

    /**
     * Requires the status to be ok, ignoring case, and returns null for any other status, so it is
     * stricter than isLoginSuccessful. Only the first entry of the result array is read, and
     * missing una or uid values become empty strings.
     */
    public static BucketModels.BucketLogInModel getBucketUsername(String response) {
        BucketModels.BucketLogInModel aUser = null;

        try {
            JSONObject resposeObject = new JSONObject(response);

            String status = resposeObject.optString(BUCKET_STATUS, BUCKET_RESPONSE_STATUS_FAIL);
            if (status.equalsIgnoreCase(BUCKET_RESPONSE_STATUS_OK)) {
                JSONArray userArray = resposeObject.optJSONArray(BUCKET_RESPONSE_RESULT);

                if (userArray.length() > 0) {
                    JSONObject bucketUserJSONObject = userArray.optJSONObject(0);
                    aUser = new BucketModels.BucketLogInModel();
                    aUser.mUserName = bucketUserJSONObject.optString(BUCKET_USER_NAME, "");
                    aUser.mCUID = bucketUserJSONObject.optString(BUCKET_USER_ID, "");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return aUser;
    }

    /**
     * Reads only the id, name and date of each bucket from the stored reply, whose status must be
     * success rather than the ok used by login replies. A reply with another status or no buckets
     * array yields an empty list. If an entry is not a JSON object, getJSONObject throws, the loop
     * stops and the buckets read before it are still returned: for entries [A, 5, B] the list
     * holds only A.
     */
    public static ArrayList<BucketModels.BucketItemModel> getBucketList(Context context) {
        ArrayList<BucketModels.BucketItemModel> aBucketList = new ArrayList<>();
        try {
            JSONObject resposeObject = new JSONObject(BucketDataManager.getInstance(context).getBucketResponse());

            String status = resposeObject.optString(BUCKET_STATUS);
            if (status.equalsIgnoreCase("success")) {
                JSONArray bucketArray = resposeObject.optJSONArray(BUCKET_LIST);

                if (bucketArray != null && bucketArray.length() > 0) {

                    for (int i = 0; i < bucketArray.length(); i++) {
                        BucketModels.BucketItemModel aBucketItemModel = new BucketModels.BucketItemModel();
                        JSONObject aBucketItem = bucketArray.getJSONObject(i);

                        aBucketItemModel.mBucketId = aBucketItem.optString(BUCKET_ID, "");
                        aBucketItemModel.mBucketName = aBucketItem.optString(BUCKET_NAME, "");
                        aBucketItemModel.mBucketDate = aBucketItem.optString(BUCKET_DATE, "");

                        aBucketList.add(aBucketItemModel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return aBucketList;
    }

    /**
     * Builds the full model from the stored bucket reply: the status as read, and for each bucket
     * its id, name, date and its image, video and text lists. mBucketList and every list on a
     * bucket are created before that part is parsed, so a missing key or an unparseable reply
     * leaves empty lists rather than null. As in getBucketList, an entry that is not an object
     * ends the loop there, and the buckets finished before it are kept.
     */
    public static BucketModels.BucketModel ParseBucketResponse(Context context) {
        BucketModels.BucketModel mBucketModel = new BucketModels.BucketModel();
        mBucketModel.mBucketList = new ArrayList<>();
        try {

            JSONObject resposeObject = new JSONObject(BucketDataManager.getInstance(context).getBucketResponse());

            // An absent status is stored as an empty string, which fails the success check below
            // and leaves the list empty.
            mBucketModel.status = resposeObject.optString(BUCKET_STATUS);
            if (mBucketModel.status.equalsIgnoreCase("success")) {
                JSONArray bucketArray = resposeObject.optJSONArray(BUCKET_LIST);

                if (bucketArray != null && bucketArray.length() > 0) {
                    for (int i = 0; i < bucketArray.length(); i++) {
                        BucketModels.BucketItemModel aBucketItemModel = new BucketModels.BucketItemModel();
                        JSONObject aBucketItem = bucketArray.getJSONObject(i);

                        aBucketItemModel.mBucketId = aBucketItem.optString(BUCKET_ID, "");
                        aBucketItemModel.mBucketName = aBucketItem.optString(BUCKET_NAME, "");
                        aBucketItemModel.mBucketDate = aBucketItem.optString(BUCKET_DATE, "");

                        aBucketItemModel.mImageList = new ArrayList<>();

                        JSONArray imageArray = aBucketItem.optJSONArray("images");

                        if (imageArray != null && imageArray.length() > 0) {
                            for (int j = 0; j < imageArray.length(); j++) {
                                BucketModels.BucketContentModel imageModel = new BucketModels.BucketContentModel();

                                JSONObject anImage = imageArray.optJSONObject(j);
                                imageModel.name = anImage.optString("name", "");
                                imageModel.contentUrl = anImage.optString("contentUrl", "");
                                imageModel.thumbnailUrl = anImage.optString("thumbnailUrl", "");
                                // Width and height stay strings and default to "500" when the
                                // image gives no value.
                                imageModel.width = anImage.optString("width", "500");
                                imageModel.height = anImage.optString("height", "500");

                                // A custom image takes its address from Location for both the full
                                // and the thumbnail URL; when isCustom is absent or false, the
                                // contentUrl and thumbnailUrl read above are kept.
                                if (anImage.has("isCustom")) {
                                    if (anImage.optBoolean("isCustom")) {
                                        imageModel.contentUrl = anImage.optString("Location", "");
                                        imageModel.thumbnailUrl = anImage.optString("Location", "");
                                    }
                                }

                                aBucketItemModel.mImageList.add(imageModel);
                            }
                        }

                        aBucketItemModel.mVideoList = new ArrayList<>();

                        JSONArray videoArray = aBucketItem.optJSONArray("videos");

                        if (videoArray != null && videoArray.length() > 0) {
                            for (int j = 0; j < videoArray.length(); j++) {
                                BucketModels.BucketContentModel videoModel = new BucketModels.BucketContentModel();

                                JSONObject aVideo = videoArray.optJSONObject(j);
                                videoModel.name = aVideo.optString("name", "");
                                videoModel.description = aVideo.optString("description", "");
                                videoModel.contentUrl = aVideo.optString("contentUrl", "");
                                videoModel.thumbnailUrl = aVideo.optString("thumbnailUrl", "");

                                // For a custom video only contentUrl is replaced by Location; the
                                // thumbnailUrl read above stays.
                                if (aVideo.has("isCustom")) {
                                    if (aVideo.optBoolean("isCustom")) {
                                        videoModel.contentUrl = aVideo.optString("Location", "");
                                    }
                                }

                                aBucketItemModel.mVideoList.add(videoModel);

                            }
                        }

                        aBucketItemModel.mTextList = new ArrayList<>();

                        JSONArray textArray = aBucketItem.optJSONArray("texts");

                        if (textArray != null && textArray.length() > 0) {
                            for (int j = 0; j < textArray.length(); j++) {
                                BucketModels.BucketContentModel textModel = new BucketModels.BucketContentModel();

                                // The texts array holds plain values rather than objects, so each
                                // one becomes a content model with only name set.
                                textModel.name = textArray.optString(j,"");

                                aBucketItemModel.mTextList.add(textModel);
                            }
                        }

                        mBucketModel.mBucketList.add(aBucketItemModel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBucketModel;
    }

}
