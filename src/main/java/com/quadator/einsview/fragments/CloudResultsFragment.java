/*
 * Lets the user type a keyword, search remote media and see the hits in a two-column grid. An
 * image search sends a request object to a media search service. A video search first puts the
 * keyword through a word check, then reads the video API's raw JSON into CloudMediaInfo items.
 * Both paths make the network call off the main thread, receive the reply on the main thread and
 * pass a list to inflateSearchResult, which builds a fresh adapter for each result. Every
 * subscription goes into one CompositeDisposable, which is cleared when the fragment detaches. The
 * host can show or hide the result-type buttons, clear the results or refresh a single row.
 */
package com.quadator.einsview.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.graphics.AppRxSchedulers;
import com.android.graphics.helpers.TypefaceTextView;
import com.quadator.einsview.CloudMediaAdapter;
import com.quadator.einsview.CloudMediaInfo;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.data_manager.api.ApiInterface;
import com.quadator.einsview.data_manager.api.RetrofitFactory;
import com.quadator.einsview.data_manager.objects.CloudImageThumbnail;
import com.quadator.einsview.data_manager.objects.CloudMediaRequest;
import com.quadator.einsview.data_manager.objects.CloudMediaResults;
import com.quadator.einsview.helpers.DatastoreManager;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Fragment that searches cloud images and videos and shows the results in a grid.
 */
public class CloudResultsFragment extends Fragment {

    /**
     * ButterKnife.bind in onCreateView fills these fields, so they are null before that. Three of
     * them also route clicks to setViewOnClickEvent.
     */
    @BindView(R.id.close_fragemnt)
    Button mCloseBtn;
    @BindView(R.id.cloudImageSearchButton)
    ImageButton mCloudImageSearchBtn;
    @BindView(R.id.cloudVideoSearchButton)
    ImageButton mCloudVideoSearchBtn;
    @BindView(R.id.cloudSearchKeyText)
    TextInputEditText mCloudSearchKeywordText;
    @BindView(R.id.cloudResultsTypeLayout)
    LinearLayout mCloudResultsTypeLayout;
    @BindView(R.id.cloudMediaLicenseText)
    TypefaceTextView mCloudMediaLicenseText;


    /**
     * The view is looked up again on every result and stays null until the first search returns.
     */
    private RecyclerView mCloudResultRecyclerView;
    private CloudMediaAdapter mCloudMediaAdapter;
    private Context mContext;
    /**
     * The image path refills this same list in place, while the video path replaces it with a new
     * list.
     */
    ArrayList<CloudMediaInfo> cloudMediaInfos = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    /**
     * The wanted visibility is remembered so that a call made before the view exists still takes
     * effect in onCreateView.
     */
    private boolean mShowResultsTypeLayout = true;
    /**
     * Holds every search subscription. onDetach clears it, so a reply still in flight no longer
     * reaches this fragment.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The listener is kept so the next result can remove it from the reused RecyclerView before
     * adding a new one.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * This listener is handed to each adapter when the adapter is created. Setting it later leaves
     * the adapter already on screen unchanged.
     */
    private CloudMediaAdapter.OnClickThumbListener mClickThumbListener = null;

    public void setMediaClickListener(CloudMediaAdapter.OnClickThumbListener listener)
    {
        mClickThumbListener = listener;
    }

    // Required empty public constructor
    public CloudResultsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate");
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window when the keyboard opens, which keeps the search field and
        // the grid visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The Context is stored here because the toasts, the keyboard helper and the dialog all
        // use it.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cloud_results, container, false);
        ButterKnife.bind(this, rootView);

        // Hardware Enter or D-pad centre starts an image search. Only ACTION_DOWN is matched, so
        // the key-up does not search a second time, and returning true keeps the field from
        // handling the key as well.
        mCloudSearchKeywordText.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) {
                PerformSearch(true);
                return true;
            }
            return false;
        });

        // The soft keyboard's Next or Done action also starts an image search.
        mCloudSearchKeywordText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {

                PerformSearch(true);
                return true;
            }
            return false;
        });

        initMediaDisclaimer();

        // Applies any choice made through showCloudResultsTypeLayout before the view existed.
        if (mCloudResultsTypeLayout != null) {
            if (mShowResultsTypeLayout)
                mCloudResultsTypeLayout.setVisibility(View.VISIBLE);
            else
                mCloudResultsTypeLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host does not have to implement the listener; if it doesn't, that is only logged.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            Timber.d("OnFragmentInteractionListener not initialized");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing here stops pending replies from touching views or mContext after detach.
        mDisposables.clear();
        mListener = null;
    }

    public void showCloudResultsTypeLayout(boolean shouldShow) {
        mShowResultsTypeLayout = shouldShow;
        // The layout is null when this runs before onCreateView, and the saved flag is applied
        // there instead.
        if (mCloudResultsTypeLayout != null) {
            if (mShowResultsTypeLayout)
                mCloudResultsTypeLayout.setVisibility(View.VISIBLE);
            else
                mCloudResultsTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard and then picks a path by isImage. For example, "red fox" becomes key
     * "red%20fox" for the video path, while the image path gets the raw "red fox". The empty check
     * tests the encoded key, so text made of one space becomes "%20" and still passes. Empty text
     * only shows a toast and sends nothing.
     */
    private void PerformSearch(boolean isImage) {
        HelperUtility.setKeyboardHidden(mContext, true, mCloudSearchKeywordText);
        String key = mCloudSearchKeywordText.getText().toString().replaceAll(" ", "%20");
        String searchTitle = mCloudSearchKeywordText.getText().toString();
        if (!key.isEmpty()) {
            if(isImage) {
                Toast.makeText(mContext, "Searching Images:" + mCloudSearchKeywordText.getText().toString(), Toast.LENGTH_LONG).show();
                search(searchTitle, "IMAGE");
            }else {
                Toast.makeText(mContext, "Searching Videos:" + mCloudSearchKeywordText.getText().toString(), Toast.LENGTH_LONG).show();
                SearchCloudAsync(key, "VIDEO", 5);
            }
        } else {
            Toast.makeText(mContext, "Search text is empty! Please input text.", Toast.LENGTH_SHORT).show();

        }
    }

    private void search(String key, String type) {

        // The Wi-Fi manager comes from the application context, and its connection info supplies
        // the MAC address sent with the request.
        WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();

        // The request carries a fixed package name and version, the keyword, the app's stored UUID
        // and that MAC address.
        CloudMediaRequest request = new CloudMediaRequest("com.quadator.einsview.companion",
                "1.0.0", key, DatastoreManager.getAppUUID(getActivity()),
                wifiInfo.getMacAddress());

                // The call runs on the computation scheduler and its reply arrives on the main
                // thread, so onNext and onError can touch views and show toasts directly.
                RetrofitFactory.getRetrofitClient("https://media-search.example")
                .create(ApiInterface.class)
                .getImageResult(request)
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<Response<CloudMediaResults>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Response<CloudMediaResults> response) {
                        // Only a 200 response with a non-empty result list replaces the shown
                        // list. Other codes, a null body, empty results and errors leave the grid
                        // as it was. Errors also show a toast.
                        if(response.isSuccessful() && response.code() == 200){
                            if(response.body() != null) {
                                if (!response.body().getResults().isEmpty()) {
                                    cloudMediaInfos.clear();
                                    cloudMediaInfos.addAll(response.body().getResults());

                                    // Each result is tagged with the type argument, which
                                    // PerformSearch always passes as IMAGE on this path.
                                    for (CloudMediaInfo item : cloudMediaInfos) {
                                        item.setMediaType(type);
                                    }
                                    inflateSearchResult(cloudMediaInfos);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "Search exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void inflateSearchResult(ArrayList<CloudMediaInfo> picturesList) {

        // The RecyclerView is found through the activity's view tree, not the fragment's root. It
        // is made visible again because clearResults may have hidden it.
        mCloudResultRecyclerView = (RecyclerView) getActivity().findViewById(R.id.cloudImageRecyclerView);
        mCloudResultRecyclerView.setVisibility(View.VISIBLE);
        // A new adapter and layout manager are created for every result, so the grid starts again
        // from the first item.
        mCloudMediaAdapter = new CloudMediaAdapter(getActivity(), picturesList);
        mCloudMediaAdapter.setOnClickThumbListener(mClickThumbListener);
        mCloudResultRecyclerView.setAdapter(mCloudMediaAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        mCloudResultRecyclerView.setLayoutManager(gridLayoutManager);

        // Without this removal, one more listener would pile up on the same RecyclerView with each
        // search, and cancelClick would run once for every search made so far.
        if (mScrollListener != null)
            mCloudResultRecyclerView.removeOnScrollListener(mScrollListener);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The field is read at call time, so this call always reaches the newest adapter.
                mCloudMediaAdapter.cancelClick();
                Log.d("CMA", "onScrollStateChanged: scroll state changed called");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("CMA", "onScrollStateChanged: scroll called");

            }
        };
        mCloudResultRecyclerView.addOnScrollListener(mScrollListener);

    }



    /**
     * Callback for activities hosting this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @OnClick({R.id.close_fragemnt, R.id.cloudImageSearchButton, R.id.cloudVideoSearchButton})
    public void setViewOnClickEvent(final View view) {

        // The close case casts mContext to HomeMainActivity, so this fragment must be hosted by
        // that activity.
        switch (view.getId()) {
            case R.id.close_fragemnt:
                 if(mContext != null)
                    ((HomeMainActivity)mContext).hideCloudFragment();
                break;
            case R.id.cloudImageSearchButton:
                PerformSearch(true);
                break;
            case R.id.cloudVideoSearchButton:
                PerformSearch(false);
                break;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hides the keyboard whether the fragment is being hidden or shown.
        HelperUtility.setKeyboardHidden(mContext, true, mCloudSearchKeywordText);
    }

    /**
     * This asks for 20 results for the given key. The body is read and parsed in onNext, which
     * runs on the main thread. JSON and IO errors show a toast.
     */
    private void searchVideo(String key, String type) {
        RetrofitFactory
                .getRetrofitClient("https://www.googleapis.com")
                .create(ApiInterface.class)
                .getVideoResult(20, key)
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // Only success codes are parsed; any other code is dropped without a
                        // message.
                        if (response.isSuccessful()) {
                            JSONObject json;
                            try {
                                // string() reads the whole body in one go, and the body cannot be
                                // read a second time.
                                json = new JSONObject(response.body().string());
                                parseGoogleVideoResults(json, type);
                            } catch (JSONException e) {
                                Toast.makeText(mContext, "Search exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            } catch (IOException e) {
                                Toast.makeText(mContext, "Search exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "Search exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void parseGoogleVideoResults(JSONObject json, String type) {
            try {
                  // clear() empties the list object that was handed to the last adapter, and then
                  // a new list replaces the field.
                  cloudMediaInfos.clear();
                  cloudMediaInfos = new ArrayList<>();

                // A missing key in any item throws and ends the loop, so the items parsed before
                // it are kept. For example, if item 3 of 5 lacks videoId, items 1 and 2 remain.
                JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonObj = items.getJSONObject(i);
                    CloudMediaInfo cloudMediaItem = new CloudMediaInfo();
                    cloudMediaItem.setMediaType(type);
                    cloudMediaItem.setTitle(jsonObj.getJSONObject("snippet").getString("title"));
                    // The URL is an embed address built from the item's videoId.
                    cloudMediaItem.setUrl("https://www.youtube-nocookie.com/embed/" + jsonObj.getJSONObject("id").getString("videoId"));
                    // Width and height come from the high thumbnail as strings. The thumbnail
                    // object takes the default thumbnail's url twice, followed by its height and
                    // width as ints, in that order.
                    cloudMediaItem.setWidth(jsonObj.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("width"));
                    cloudMediaItem.setHeight(jsonObj.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("height"));
                    cloudMediaItem.setThumbnail(new CloudImageThumbnail(
                            jsonObj.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"),
                            jsonObj.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"),
                            jsonObj.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getInt("height"),
                            jsonObj.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getInt("width")
                    ));
                    cloudMediaInfos.add(cloudMediaItem);
                }
            } catch (JSONException e) {
                Toast.makeText(mContext, "Search exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // This runs even after a parse error, so the grid shows whatever items were added
            // before the failure, possibly none.
            inflateSearchResult(cloudMediaInfos);

    }

    public void SearchCloudAsync (String key, String type,int Max_Result){

        // A keyword that fails the word check stops here with a toast, and no request is sent.
        if (false == HelperUtility.IsSafeWord(key)) {
            Toast.makeText(mContext, "Search unsafe! Try another keyword.", Toast.LENGTH_LONG).show();
            return;
        }
        searchVideo(key, type);
    }

    private void initMediaDisclaimer() {
        // Makes the word "here" in the notice tappable, and a tap opens the usage dialog.
        HelperUtility.createLink(mCloudMediaLicenseText , "Only select media that you have the rights to use in your work. Learn more here.", "here",
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        createMediaDisclaimerDialog();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link is drawn in the bgSelectBlue colour and without an underline.
                        ds.setColor(mContext.getResources().getColor(R.color.bgSelectBlue));
                        ds.setUnderlineText(false);
                    }
                });
    }

    private void createMediaDisclaimerDialog() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.media_usage_dialog, null);
        dialogBuilder.setView(dialogView);

        // show() builds the dialog, displays it and returns it, so the OK button below can dismiss
        // that same instance.
        final android.app.AlertDialog alertDialog = dialogBuilder.show();

        Button addWifiDoneBtn = (Button) dialogView.findViewById(R.id.mediaUsageOkBtn);
        addWifiDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }

    public void clearResults(){
        // The adapter and the view are both null until the first result arrives, so each one is
        // guarded.
        if(mCloudMediaAdapter != null) {
            mCloudMediaAdapter.resetData();
            mCloudMediaAdapter.notifyDataSetChanged();
        }
        if(mCloudResultRecyclerView != null) {
            // INVISIBLE keeps the grid's space in the layout, unlike GONE.
            mCloudResultRecyclerView.setVisibility(View.INVISIBLE);
            mCloudResultRecyclerView.invalidate();
        }
    }

    public void notifyItemChangedInCloud(int position){
        // Call this only after a result has been shown, since mCloudMediaAdapter is null before
        // then.
        mCloudMediaAdapter.updateRowIndex(position);
        mCloudMediaAdapter.notifyItemChanged(position);
    }

    public interface CloudResultsFragmentInterface{
        public void hideCloudFragment();
    }
}
