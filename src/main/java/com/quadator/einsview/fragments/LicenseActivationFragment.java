/*
 * Collects an activation key and an einsOs id, checks both locally, then activates in two network
 * steps. A Retrofit call looks up the classes for the einsOs id on the io scheduler and delivers
 * results on the main thread. Once that stream completes, the first class's id is posted with the
 * key and device details through LicenseActivationAsyncTask. That task calls back into
 * onPostExecuteDone, which shows the returned message and hands success or failure to the hosting
 * DashBoardActivity; the cancel button also reports failure there. The progress bar is shown when
 * a request starts and hidden on each failure path and on the final result.
 */
package com.quadator.einsview.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.graphics.AppRxSchedulers;
import com.android.graphics.helpers.TypefaceButton;
import com.android.graphics.helpers.TypefaceTextView;
import com.quadator.einsview.DashBoardActivity;
import com.quadator.einsview.EinsClassApp;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.LicenseActivationAsyncTask;
import com.quadator.einsview.LicenseActivationResult;
import com.quadator.einsview.R;
import com.quadator.einsview.data_manager.api.ApiInterface;
import com.quadator.einsview.data_manager.api.RetrofitFactory;
import com.quadator.einsview.data_manager.objects.ClassResponse;
import com.quadator.einsview.helpers.LicenseValidationHelper;
import com.quadator.einsview.utils.CryptUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * LicenseActivationFragment extends Fragment for handling operations that are to be done for
 * license activation.
 */
public class LicenseActivationFragment extends Fragment implements LicenseActivationAsyncTask.LicenseActivationAsyncTaskListener {
  private Context mContext;
  private String mDeviceId;

  @BindView(R.id.license_activation_start_btn)
  TypefaceButton mLicenseActivateBtn;
  @BindView(R.id.license_activation_cancel_btn)
  TypefaceButton mLicenseCancelBtn;
  @BindView(R.id.license_activation_key_et)
  TextInputEditText mActivationKeyInputText;
  @BindView(R.id.license_einsOsId_et)
  TextInputEditText mEinsOsIdInputText;
  @BindView(R.id.license_error_text_layout)
  LinearLayout mLicenseErrorTextLayout;
  @BindView(R.id.license_error_text)
  TypefaceTextView mLicenseErrorText;
  @BindView(R.id.license_progress_bar)
  ProgressBar mLicenseProgressBar;
  /**
   * Subscription for the class lookup, kept so it can be disposed when the stream ends or the
   * fragment is destroyed.
   */
  private Disposable apiDisposable;
  /**
   * Classes from the latest lookup that returned a body; onComplete uses only the first entry.
   */
  private ArrayList<com.quadator.einsview.data_manager.objects.Class> mClassesList = new ArrayList<>();

  public LicenseActivationFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_license_activation, container, false);
    ButterKnife.bind(this, root);
    mContext = container.getContext();
    mDeviceId = Settings.Secure.getString(mContext.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    return root;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();

  }
  @OnClick({R.id.license_activation_start_btn, R.id.license_activation_cancel_btn})
  public void setViewOnClickEvent(View view) {
    switch (view.getId()) {
      case R.id.license_activation_start_btn:
        HelperUtility.setKeyboardHidden(mContext, true, mEinsOsIdInputText);

        // The key is checked before the id, so only the first failing field's message is shown.
        // The break leaves the switch without starting any request.
        if (!LicenseValidationHelper.IsValidActivationKey(mActivationKeyInputText
            .getText().toString()))
        {
          mLicenseErrorText.setText("Input valid activation key");
          mLicenseErrorTextLayout.setVisibility(View.VISIBLE);
          break;
        } else if(!LicenseValidationHelper.isValidEinsOsId(mEinsOsIdInputText.getText().toString())){
          mLicenseErrorText.setText("Input valid einsOs id");
          mLicenseErrorTextLayout.setVisibility(View.VISIBLE);
          break;
        }
        else {
          // On valid input the error area is emptied but set INVISIBLE rather than GONE, so it
          // keeps its space in the layout.
          mLicenseErrorText.setText("");
          mLicenseErrorTextLayout.setVisibility(View.INVISIBLE);
        }
        mLicenseProgressBar.setVisibility(View.VISIBLE);
        // Fetch the classes for the entered einsOs id, then map this device to the first one.
        ApiInterface apiService = RetrofitFactory.getRetrofitClient("https://analytics.company.example/device/")
            .create(ApiInterface.class);
        // Subscribing on io and observing on main lets the callbacks below update views directly.
        apiService.getClassseFromEinsOsId(mEinsOsIdInputText.getText().toString())
            .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
            .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
            .subscribe(new Observer<Response<ClassResponse>>() {
              @Override
              public void onSubscribe(Disposable d) {
                apiDisposable = d;
              }

              @Override
              public void onNext(Response<ClassResponse> classResponse) {
                // A non-successful HTTP response arrives here rather than in onError. This branch
                // hides the progress bar and shows a toast, and onComplete still follows.
                if(classResponse != null && classResponse.isSuccessful()) {
                  ClassResponse res = classResponse.body();
                  if(res != null) {
                    Timber.d("classes = " + res.getClassList());
                    // Clearing before adding replaces the classes of an earlier attempt with this
                    // response's list.
                    mClassesList.clear();
                    mClassesList.addAll(res.getClassList());
                  }
                } else {
                  // The null checks cover binding fields that unbind may already have cleared.
                  if (mLicenseProgressBar != null) {
                    mLicenseProgressBar.setVisibility(View.GONE);
                  }
                  Toast.makeText(EinsClassApp.getAppContext(), "Error while activation", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onError(Throwable e) {
                // Transport failures end here; RxJava does not call onComplete after onError, so
                // this path alone hides the progress bar.
                Toast.makeText(EinsClassApp.getAppContext(), "Licensing failed",
                    Toast.LENGTH_SHORT).show();
                if(apiDisposable != null && !apiDisposable.isDisposed()) {
                  apiDisposable.dispose();
                }
                if (mLicenseProgressBar != null) {
                  mLicenseProgressBar.setVisibility(View.GONE);
                }
              }

              @Override
              public void onComplete() {
                // Runs after onNext. An empty list reports an activation error and posts nothing.
                if(mClassesList != null && mClassesList.size() > 0) {
                  String _id = mClassesList.get(0).getId();
                  try {
                    Timber.d("_id is: %s", _id);
                    // An empty class id is treated as failure without posting anything.
                    if(!TextUtils.isEmpty(_id)) {
                      // The body carries _id from the first class, did as the activation key
                      // upper-cased, fixed os and app values, and a udid from CryptUtil.
                      JSONObject postClassBody = new JSONObject();
                      postClassBody.put("_id", _id);
                      postClassBody.put("did", mActivationKeyInputText
                          .getText().toString().toUpperCase());
                      postClassBody.put("os", "android");
                      postClassBody.put("app", "com.quadator.einsview.instructor");
                      postClassBody.put("udid", CryptUtil.generateDeviceIdentifier(EinsClassApp.getAppContext()));
                      // The async task posts the body and reports to onPostExecuteDone on this
                      // fragment; the progress bar stays visible until then.
                      LicenseActivationAsyncTask asyncTask = new LicenseActivationAsyncTask(mContext);
                      asyncTask.setListener(LicenseActivationFragment.this);
                      asyncTask.execute("https://analytics.company.example/device/mapDeviceToClass", postClassBody.toString());
                    } else {
                      Toast.makeText(EinsClassApp.getAppContext(), "Licensing failed", Toast.LENGTH_LONG)
                          .show();
                      if (mLicenseProgressBar != null) {
                        mLicenseProgressBar.setVisibility(View.GONE);
                      }
                    }
                    // Disposed on this path as well, since the stream has ended and its result has
                    // been used.
                    if(apiDisposable != null && !apiDisposable.isDisposed()) {
                      apiDisposable.dispose();
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.d(e);
                    if(apiDisposable != null && !apiDisposable.isDisposed()) {
                      apiDisposable.dispose();
                    }
                    if (mLicenseProgressBar != null) {
                      mLicenseProgressBar.setVisibility(View.GONE);
                    }
                  }
                } else {
                  if (mLicenseProgressBar != null) {
                    mLicenseProgressBar.setVisibility(View.GONE);
                  }
                  Toast.makeText(EinsClassApp.getAppContext(), "Error while activation", Toast.LENGTH_SHORT).show();
                  if(apiDisposable != null && !apiDisposable.isDisposed()) {
                    apiDisposable.dispose();
                  }
                }
              }
            });

        break;
      case R.id.license_activation_cancel_btn:
        // Cancel makes no request; it reports failure to the activity with the "notValidKey"
        // marker.
        HelperUtility.setKeyboardHidden(mContext, true, mEinsOsIdInputText);
        ((DashBoardActivity)getActivity()).onLicenseResult(false, "User Cancelled Activation", "notValidKey");
        break;
    }
  }

  @Override
  public void onPostExecuteDone(LicenseActivationResult result) {
    Timber.d("Got result:"+ result.getStatus()+" msg:"+result.getMessage());
    // The task's message is shown in the error area whatever the status.
    mLicenseErrorText.setText(result.getMessage());
    mLicenseErrorTextLayout.setVisibility(View.VISIBLE);
    mLicenseProgressBar.setVisibility(View.GONE);

    // Only an exact "ok" status counts as success, and the activity then receives the key as
    // typed, not upper-cased as it was sent. Any other status passes the task's message and
    // "notValidKey".
    if (result.getStatus().equals("ok")) {
      ((DashBoardActivity) getActivity()).onLicenseResult(true, "SUCCESS", mActivationKeyInputText.getText().toString());
    } else {
      ((DashBoardActivity) getActivity()).onLicenseResult(false, result.getMessage(), "notValidKey");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Disposing keeps a pending lookup from running its callbacks against a destroyed fragment.
    if(apiDisposable != null && !apiDisposable.isDisposed()) {
      apiDisposable.dispose();
    }
  }
}
