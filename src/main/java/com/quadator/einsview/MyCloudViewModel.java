/*
 * Fetches image and video search results over Retrofit and converts a video search response into
 * CloudMediaInfo objects. Each fetch method builds a fresh ApiInterface client for its base URL
 * and returns the Observable without subscribing, so the request runs only once the caller
 * subscribes. parseGoogleVideoResults appends to the cloudMediaInfos list this view model holds,
 * so results from repeated calls accumulate in the same list it returns.
 */
package com.quadator.einsview;

import android.arch.lifecycle.ViewModel;

import com.android.graphics.AppRxSchedulers;
import com.quadator.einsview.data_manager.api.ApiInterface;
import com.quadator.einsview.data_manager.api.RetrofitFactory;
import com.quadator.einsview.data_manager.objects.CloudImageThumbnail;
import com.quadator.einsview.data_manager.objects.CloudMediaRequest;
import com.quadator.einsview.data_manager.objects.CloudMediaResults;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MyCloudViewModel extends ViewModel {
    /**
     * Shared across calls to parseGoogleVideoResults and not cleared in this class, so it grows
     * with every parsed response.
     */
    private ArrayList<CloudMediaInfo> cloudMediaInfos = new ArrayList<>();


    /**
     * No schedulers are applied here, so the caller decides where the request runs and where its
     * results arrive.
     */
    public Observable<Response<CloudMediaResults>> getCloudResults(CloudMediaRequest req) {
        ApiInterface retrofitClient = RetrofitFactory.getRetrofitClient("https://media-api.example")
                .create(ApiInterface.class);

        Observable<Response<CloudMediaResults>> responseObj = retrofitClient.getImageResult(req);
        return responseObj;
    }
    public Observable<Response<ResponseBody>> getVideoResultsFromCloud(String query) {
        ApiInterface retrofitClient = RetrofitFactory.getRetrofitClient("https://www.googleapis.com")
                .create(ApiInterface.class);

         // The request is subscribed on the app's computation scheduler and its results are
         // delivered on the main scheduler.
         Observable<Response<ResponseBody>> responseObj =  retrofitClient.getVideoResult(20,query)
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                 .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain());
        return responseObj;
    }

    /**
     * For each entry of items, takes the title from snippet, appends id.videoId to the embed URL
     * prefix, copies the high thumbnail's width and height as strings, and builds the thumbnail
     * from the default thumbnail's url (passed twice), height and width. A missing key throws
     * JSONException, which ends the loop: entries already added stay in the list and the rest are
     * skipped.
     */
    public ArrayList<CloudMediaInfo> parseGoogleVideoResults(JSONObject mediaResults, String mediaType) {
        try {
            JSONArray googleCloudMedia = mediaResults.getJSONArray("items");

            for (int i = 0; i < googleCloudMedia.length(); i++) {

                JSONObject currentItem = googleCloudMedia.getJSONObject(i);
                CloudMediaInfo cloudMediaInfo = new CloudMediaInfo();
                cloudMediaInfo.setMediaType(mediaType);

                cloudMediaInfo.setTitle(currentItem.getJSONObject("snippet").getString("title"));
                cloudMediaInfo.setUrl("https://www.youtube-nocookie.com/embed/" + currentItem.getJSONObject("id").getString("videoId"));
                cloudMediaInfo.setWidth(currentItem.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("width"));
                cloudMediaInfo.setHeight(currentItem.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("height"));
                CloudImageThumbnail thumb = new CloudImageThumbnail(currentItem.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"),
                        currentItem.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"),
                        currentItem.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getInt("height"),
                        currentItem.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getInt("width"));

                cloudMediaInfo.setThumbnail(thumb);
                cloudMediaInfos.add(cloudMediaInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cloudMediaInfos;
    }

}
