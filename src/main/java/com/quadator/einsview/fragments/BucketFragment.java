/*
 * Shows either a login form or the signed-in user's buckets, switching between them from changes
 * to the "bucket_prefrance" SharedPreferences file, which it listens to from onCreateView until
 * onDestroy. A login click checks the network and both fields, shows progress and hands the
 * credentials to BucketNetworkHelper with this fragment as callback; setBucketError shows
 * failures. On success, progress follows preference writes: "bucket_user_id" sets
 * "is_bucket_logged_in", whose change reruns initView, and "bucket_response" redraws the list. The
 * user view toggles between a two-column grid of buckets, which keyword search filters, and a grid
 * of one bucket's contents, whose image, text and video tabs choose what BucketInsightAdapter
 * shows.
 */
package com.quadator.einsview.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.graphics.NetworkHelper;
import com.quadator.einsview.EinsClassApp;
import com.quadator.einsview.R;
import com.quadator.einsview.adapters.BucketInsightAdapter;
import com.quadator.einsview.adapters.BucketSummaryAdapter;
import com.quadator.einsview.helpers.BucketDataManager;
import com.quadator.einsview.helpers.BucketNetworkHelper;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BucketFragment extends Fragment implements View.OnClickListener,
        BucketSummaryAdapter.IAdapterCallback, BucketSummaryAdapter.INetworkCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    private ImageView mBackButton;
    private RelativeLayout mLoginView;
    private EditText mEmail;
    private EditText mPassword;
    private TextView mBucketError;
    private Button mLoginBtn;
    private BucketModels.IHomeMainCallBackListener mMainCallBackListener;
    private ProgressBar mProgressBar;
    private TextView mLabelBucket;
    private RelativeLayout mUserBucketView;
    private ImageView mSearchButton;
    private ImageView mRefreshButton;
    private BucketInsightAdapter mBucketInsightAdapter;
    private BucketSummaryAdapter mBucketSummaryAdapter;
    private EditText mSearchInput;
    private TextView mImageSearch;
    private TextView mTextSearch;
    private TextView mVideoSearch;
    /**
     * Id of the selected content tab (image_search, text_search or video_search), or 0 before any
     * tab is chosen; it is passed to BucketInsightAdapter.
     */
    public int mSelectedBucketOptionId;
    private RecyclerView mBucketInsightList;
    private RecyclerView mBucketSummaryList;
    /**
     * Context from onAttach, used for resources, adapters and BucketDataManager lookups; null
     * before attach.
     */
    private Context mContext;
    /**
     * Bucket list last loaded by showUserBucket; search, the back label and item clicks all read
     * it.
     */
    private BucketModels.BucketModel mBucketModel;
    private TextView mLabelNoItemFound;
    private int[] optionArray = new int[3];

    public void setHomeMainCallBackListener(BucketModels.IHomeMainCallBackListener mainCallBackListener) {
        mMainCallBackListener = mainCallBackListener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so preference changes update the views while
        // the fragment exists.
        registerSharedprefChangeListener();
        return inflater.inflate(R.layout.bucket_fragment, container, false);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackButton = (ImageView) view.findViewById(R.id.back_fragment);
        mBackButton.setOnClickListener(this);

        mLoginView = (RelativeLayout) view.findViewById(R.id.login_view);
        mEmail = (EditText) mLoginView.findViewById(R.id.email_input);
        mPassword = (EditText) mLoginView.findViewById(R.id.password_input);

        mBucketError = (TextView) mLoginView.findViewById(R.id.error_message);

        mLoginBtn = (Button) mLoginView.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        mProgressBar = (ProgressBar) mLoginView.findViewById(R.id.loading_bar);

        mLabelBucket = (TextView) view.findViewById(R.id.bucket_content_back_label);

        mLabelBucket.setText("< Bucket");
        mLabelBucket.setOnClickListener(this);


        mUserBucketView = (RelativeLayout) view.findViewById(R.id.user_bucket_view);
        mSearchInput = (EditText) mUserBucketView.findViewById(R.id.bucket_label_search);
        mSearchButton = (ImageView) mUserBucketView.findViewById(R.id.bucket_search_icon);
        mSearchButton.setOnClickListener(this);
        mRefreshButton = (ImageView) mUserBucketView.findViewById(R.id.bucket_refresh_icon);
        mRefreshButton.setOnClickListener(this);
        mImageSearch = (TextView) mUserBucketView.findViewById(R.id.image_search);
        mTextSearch = (TextView) mUserBucketView.findViewById(R.id.text_search);
        mVideoSearch = (TextView) mUserBucketView.findViewById(R.id.video_search);
        mImageSearch.setOnClickListener(this);
        mTextSearch.setOnClickListener(this);
        mVideoSearch.setOnClickListener(this);

        mBucketSummaryList = (RecyclerView) mUserBucketView.findViewById(R.id.bucket_content_list);
        mBucketInsightList = (RecyclerView) mUserBucketView.findViewById(R.id.bucket_content_items);

        mBucketSummaryAdapter = new BucketSummaryAdapter(mContext, this);
        // Both grids use two columns, and only one of them is visible at a time.
        mBucketSummaryList.setLayoutManager(new GridLayoutManager(mContext, 2));
        mBucketSummaryList.setAdapter(mBucketSummaryAdapter);

        mBucketInsightAdapter = new BucketInsightAdapter(mContext, this);
        mBucketInsightList.setLayoutManager(new GridLayoutManager(mContext, 2));
        mBucketInsightList.setAdapter(mBucketInsightAdapter);
        mLabelNoItemFound = (TextView) mUserBucketView.findViewById(R.id.label_no_item_found);
        // Runs last, since it may touch every view found above.
        initView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_fragment:
                break;
            case R.id.login_btn:
                onLoginButtonClick();
                break;
            // The back label leaves a bucket's contents and returns to the bucket grid.
            case R.id.bucket_content_back_label:
                closeCurrentFragment();
                break;
            case R.id.bucket_search_icon:
                searchContent(mSearchInput.getText().toString());
                break;
            case R.id.image_search:
            case R.id.text_search:
            case R.id.video_search:
                // The tab's view id doubles as the data option handed to the insight adapter.
                mSelectedBucketOptionId = id;
                setBackgroundView(view);
                break;
            case R.id.bucket_refresh_icon:
                refreshButtonClick();
                break;
        }
    }

    private void setBackgroundView(View view) {
        // All three tabs go gray; the clicked one is then highlighted, but only while a bucket's
        // contents are shown.
        mImageSearch.setBackground(mContext.getResources().getDrawable(R.color.color_search_gray));
        mTextSearch.setBackground(mContext.getResources().getDrawable(R.color.color_search_gray));
        mVideoSearch.setBackground(mContext.getResources().getDrawable(R.color.color_search_gray));
        mBucketInsightAdapter.setDataOption(mSelectedBucketOptionId);
        if (mBucketInsightList.getVisibility() == View.VISIBLE)
            view.setBackground(mContext.getResources().getDrawable(R.color.splashColor));
    }

    private void registerSharedprefChangeListener() {
        EinsClassApp.getAppContext().getSharedPreferences("bucket_prefrance", Context.MODE_PRIVATE).
                registerOnSharedPreferenceChangeListener(this);
    }

    private void initView() {
        // When logged in, the list is loaded or shown; otherwise the login form appears.
        if (BucketDataManager.getInstance(mContext).isBucketLoggedIn()) {
            fetchBucketList(false);
        } else {
            showLoginView();
        }
    }

    private void showLoginView() {
        mLoginView.setVisibility(View.VISIBLE);
        mUserBucketView.setVisibility(View.GONE);
    }

    private void fetchBucketList(boolean isRefreshedClicked) {
        // cuid holds the cached bucket response from getBucketResponse, not getBucketCUID; empty
        // means nothing is cached.
        String cuid = BucketDataManager.getInstance(mContext).getBucketResponse();
        // A refresh ignores the cache: with a stored CUID it requests a new list, and without one
        // it reruns initView, which shows the login form when not logged in.
        if (isRefreshedClicked) {
            if (TextUtils.isEmpty(BucketDataManager.getInstance(mContext).getBucketCUID())) {
                initView();
            } else
                BucketNetworkHelper.getBucketList();
        } else if (TextUtils.isEmpty(cuid)) {
            // With nothing cached the list is requested; the grid is filled later, when the
            // "bucket_response" preference change reaches showUserBucket.
            BucketNetworkHelper.getBucketList();
        } else {
            showUserBucket();
        }
    }

    private void showUserBucket() {
        showBucketSummaryAdapter();
        mUserBucketView.setVisibility(View.VISIBLE);
        mLoginView.setVisibility(View.GONE);
        // The model is reloaded from BucketDataManager each time, so the adapter gets the full
        // list and any search-filtered set is replaced.
        mBucketModel = BucketDataManager.getInstance(mContext).getBucketModel(mContext);
        Log.e("sns", "showUserBucket bucket size: " + mBucketModel.mBucketList.size());
        mBucketSummaryAdapter.setDataSet(mBucketModel.mBucketList);
    }

    private void showBucketSummaryAdapter() {
        mLabelBucket.setVisibility(View.GONE);
        mBucketInsightList.setVisibility(View.GONE);
        mBucketSummaryList.setVisibility(View.VISIBLE);
        // In the bucket grid, the content tabs are turned off and the keyword search button is
        // turned on and tinted.
        disableSearch();
    }

    private void showBucketInsightAdapter() {
        mLabelBucket.setVisibility(View.VISIBLE);
        mBucketInsightList.setVisibility(View.VISIBLE);
        mBucketSummaryList.setVisibility(View.GONE);
        // In the contents view, the tabs are turned on with the image tab highlighted, and the
        // keyword search is grayed and turned off.
        enableSearch();
    }

    private void enableSearch() {
        mTextSearch.setClickable(true);
        mVideoSearch.setClickable(true);
        mImageSearch.setClickable(true);
        mSearchInput.setText("");
        // The input is cleared and made unfocusable, so no keyword can be typed in this mode.
        mSearchInput.setFocusable(false);

        mSearchButton.setClickable(false);
        mSearchButton.setColorFilter(Color.argb(255, 196, 194, 188));
        mImageSearch.setBackground(mContext.getResources().getDrawable(R.color.splashColor));
        mTextSearch.setBackground(mContext.getResources().getDrawable(R.color.color_search_gray));
        mVideoSearch.setBackground(mContext.getResources().getDrawable(R.color.color_search_gray));
    }

    private void disableSearch() {
        mTextSearch.setClickable(false);
        mVideoSearch.setClickable(false);
        mImageSearch.setClickable(false);
        // Restores the touch focus that enableSearch removed, so keywords can be typed again.
        mSearchInput.setFocusableInTouchMode(true);
        mSearchButton.setClickable(true);
        mSearchButton.setBackground(mContext.getResources().getDrawable(R.color.transparent));
        mSearchButton.setColorFilter(Color.argb(255, 28, 184, 157));
        mImageSearch.setBackground(mContext.getResources().getDrawable(R.color.bottom_background_color));
        mTextSearch.setBackground(mContext.getResources().getDrawable(R.color.bottom_background_color));
        mVideoSearch.setBackground(mContext.getResources().getDrawable(R.color.bottom_background_color));
    }

    private void onLoginButtonClick() {
        if (NetworkHelper.isNetworkAvailable(mContext)) {
            String email = mEmail.getText().toString();
            String password = mPassword.getText().toString();
            // Both fields must be non-empty before any request; progress stays visible until
            // setBucketError or a preference change hides it.
            if (!email.isEmpty() && !password.isEmpty()) {
                showProgress();
                BucketNetworkHelper.getUserId(mContext, email, password, this);
            } else {
                setBucketError(mContext.getResources().getString(R.string.bucket_cradential_error));
            }
        } else {
            setBucketError(mContext.getResources().getString(R.string.bucket_no_network));
        }
    }

    private void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The login button is hidden while loading, so it cannot be pressed again during a
        // request.
        mLoginBtn.setVisibility(View.GONE);
    }

    private void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
        mLoginBtn.setVisibility(View.VISIBLE);
        // Also hides the keyboard, since finishing a login or load ends text entry.
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view; with nothing focused, no hide call is
        // made.
        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void closeCurrentFragment() {
        // Acts only while a bucket's contents are shown, restoring the full bucket list, which
        // undoes any search filter, before showing the grid.
        if (mBucketSummaryList.getVisibility() != View.VISIBLE) {
            if (mBucketInsightList.getVisibility() == View.VISIBLE) {
                mBucketSummaryAdapter.setDataSet(mBucketModel.mBucketList);
                showBucketSummaryAdapter();
            }
        }
    }

    private void searchContent(String text) {
        if (!TextUtils.isEmpty(text)) {
            ArrayList<BucketModels.BucketItemModel> anItems = new ArrayList<>();
            // Case-insensitive substring match on bucket names: "pho" becomes "PHO" and matches
            // "Photos" through "PHOTOS". A null model or list yields no matches.
            for (int i = 0; mBucketModel != null && mBucketModel.mBucketList != null && i < mBucketModel.mBucketList.size(); i++) {
                BucketModels.BucketItemModel model = mBucketModel.mBucketList.get(i);
                if (model.mBucketName.toUpperCase().contains(text.toUpperCase())) {
                    anItems.add(model);
                }
            }
            // Matches replace the grid's data; the full list returns when showUserBucket or
            // closeCurrentFragment resets it.
            if (anItems.size() > 0) {
                mLabelNoItemFound.setVisibility(View.GONE);
                mBucketSummaryAdapter.setDataSet(anItems);
                mBucketInsightList.setVisibility(View.GONE);
                mBucketSummaryList.setVisibility(View.VISIBLE);
            } else {
                mBucketInsightList.setVisibility(View.GONE);
                mBucketSummaryList.setVisibility(View.GONE);
                mLabelNoItemFound.setVisibility(View.VISIBLE);
                mLabelNoItemFound.setText("No Item found with keyword "+"\""+text+"\"");
            }

            Log.e("sns", "searchContent()");
        } else {
            Toast.makeText(EinsClassApp.getAppContext(), "Please enter a keyword", Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshButtonClick() {
        // Progress shows until a preference change or setBucketError hides it.
        showProgress();
        fetchBucketList(true);
    }

    @Override
    public void adapterItemClick(String currentItemId) {
        Log.e("sns", "Item Click Id: " + currentItemId);
        int pos = -1;
        // Linear search for the clicked bucket by id; pos stays -1 when the id is absent, and then
        // nothing changes.
        for (int i = 0; i < mBucketModel.mBucketList.size(); i++) {
            Log.e("sns", "Id check: " + mBucketModel.mBucketList.get(i).mBucketId);
            if (currentItemId.equals(mBucketModel.mBucketList.get(i).mBucketId)) {
                pos = i;
                break;
            }
        }

        if (pos != -1) {
            showBucketInsightAdapter();
            synchronized (this) {
                // The data is set with the previous tab id. performClick on the image tab then
                // runs onClick, which sets mSelectedBucketOptionId to image_search and passes it
                // to the adapter, so a bucket opens on the image tab.
                mBucketInsightAdapter.setDataSet(mBucketModel.mBucketList.get(pos), mSelectedBucketOptionId);
                mImageSearch.performClick();
            }
        }

    }

    @Override
    public void setBucketError(final String error) {
        // May be called off the UI thread by network callbacks, so the UI changes are posted to
        // it. A reply that comes after the fragment has been closed is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress bar gives way to the login button again, and the message appears in
                // the login form's error field.
                hideProgress();
                mBucketError.setText(error);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreateView, so no preference change reaches a
        // destroyed fragment.
        EinsClassApp.getAppContext().getSharedPreferences("bucket_prefrance", Context.MODE_PRIVATE).
                unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * SharedPreferences calls this on the main thread, so views are changed directly here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.e("sns", "Key: " + key);
        // A stored user id marks the user as logged in; when that flag's value changes, the write
        // comes back here under "is_bucket_logged_in".
        if ("bucket_user_id".equals(key)) {
            sharedPreferences.edit().putBoolean("is_bucket_logged_in", true).apply();
        } else if ("is_bucket_logged_in".equals(key)) {
            // On a login-state change, initView shows or fetches the list, or shows the login
            // form.
            initView();
            hideProgress();

        } else if ("bucket_response".equals(key)) {
            // A new bucket response redraws the grid from BucketDataManager.
            showUserBucket();
            hideProgress();
        }
    }
}
