/*
 * Runs a floating camera widget that takes pictures or video through a CameraView, sends a saved
 * photo to a remote vision service for a caption or for text, and searches cloud media with the
 * words it gets back. The constructor inflates the layout, wires the camera listener and click
 * handlers, then uses recoMode to choose which controls show and whether a picture or video
 * session starts. A captured JPEG goes through savePhoto and getPath to external storage and the
 * media scanner, then reaches the caller through CameraEventCallback.onImageSaved. When
 * describeImage is called, it sends the file at the path field to a describe or OCR request.
 * Results fill suggList and searchKeyword, which fetchCloudResults and fetchCloudVideoResults then
 * use to fill the result grid.
 */
package com.quadator.einsview.smart_camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.graphics.AppRxSchedulers;
import com.android.graphics.IMainContainer;
import com.android.graphics.TransformableBase;
import com.android.graphics.helpers.TypefaceTextView;
import com.android.graphics.utils.ServerAddress;
import com.android.graphics.utils.Util;
import com.android.graphics.widget.VerticalSeekBar;
import com.bumptech.glide.Glide;
import com.quadator.einsview.BuildConfig;
import com.quadator.einsview.CloudMediaAdapter;
import com.quadator.einsview.CloudMediaInfo;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.MyCloudViewModel;
import com.quadator.einsview.R;
import com.quadator.einsview.data_manager.objects.CloudMediaRequest;
import com.quadator.einsview.data_manager.objects.CloudMediaResults;
import com.quadator.einsview.helpers.DatastoreManager;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;
import com.otaliastudios.cameraview.WhiteBalance;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.channels.UnresolvedAddressException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements SuggestionsAdapter.OnClickListener so that tapping a suggestion chip built in
 * displaySuggestions starts a new cloud search.
 */
public class CamViewWidget extends TransformableBase implements SuggestionsAdapter.OnClickListener {

    /**
     * Search term shared by both fetch methods. onItemClick, processImage and processTextInImage
     * set it, and it is null until one of them runs.
     */
    private String searchKeyword;

    /**
     * Returns the container window width read in the constructor, not the widget's current
     * laid-out size. It stays 0 if the inflater service was null.
     */
    public int getWidth() {
        return windowWidth;
    }

    public int getHeight() {
        return windowHeight;
    }

    /**
     * A tapped suggestion becomes the keyword and starts an image search through
     * fetchCloudResults, even if the video button was the last one used.
     */
    @Override
    public void onItemClick(final String tag) {
        searchKeyword = tag;
        fetchCloudResults();
    }

    /**
     * onCameraStateChanged gets 0 from the close button. onImageSaved gets a success flag, the
     * saved path (null on failure), the current recoMode and picLocation as the vertical position.
     */
    public interface CameraEventCallback {
        void onCameraStateChanged(int state);
        void onImageSaved(Boolean result, String path, int recoMode, int yPos);
    }

    /**
     * Read only by the Log.d call in processImage.
     */
    private static String TAG = CamViewWidget.class.getSimpleName();

    private TypefaceTextView tvVisionResult;
    private NestedScrollView llResult;
    private FrameLayout flSmartCamTool;
    private LinearLayout llCamWidgetSnap;
    private FrameLayout flScan;

    private ImageButton btnImage, btnText, btnCapture, btnScan;
    private ImageButton btnVideoCapture;
    private LinearLayout flScanning;
    private ImageView ivPreview;

    private RecyclerView rvCloudResult, rvSuggList;
    private ImageButton btnCloudImg, btnCloudVideo;

    private RelativeLayout rootView;

    private ImageView snapBtnMax;//snap button with max
    private ImageView snapBtn;//snap button with min size
    private ImageView zoomBtn;
    private ImageView zoomBtnMax;
    private ImageView rotateBtn;
    private ImageView rotateBtnMax;
    private ImageView videoBtton;
    private ImageView videoBttonMax;
    private ImageView playPauseBtn;
    private Button closeBtn;
    private boolean iscamZoomed = false;
    private int windowWidth;
    private int windowHeight;
    private int defaultWidth = 580;
    private int defaultHeight = 400;
    private SeekBar zoomSlider;
    private boolean capturingVideo = false;
    private ImageView collapseBtn;
    private boolean first = true;
    /**
     * Steps through 0, 90, 180, 270 and back to 0 in rotate().
     */
    private int rotatedAngle = 0;
    /**
     * Vertical position passed to onImageSaved. It starts at 400dp in pixels, grows by 50dp before
     * each successful report and is never reset, so the second saved photo reports dpToPxInt(400)
     * + 2 * dpToPxInt(50).
     */
    private int picLocation = Util.dpToPxInt(400);
    private Bitmap mBitmap;
    private VerticalSeekBar sbBrightness;
    private FrameLayout flBrightness;
    private LinearLayout camwidgetBrightll;
    private LinearLayout camwidgetZoomll;

    private VerticalSeekBar sbZoom;
    private FrameLayout flZoom;

    /**
     * Disposables for the save, recognition, cloud search and video timer streams. Each is
     * replaced when a new stream subscribes, so only the latest one is held.
     */
    private Disposable saveDisposable;
    private Disposable recoDisposable, cloudDisposable;
    private Disposable videoTimerDisposable;

    private Chronometer chronometer;//timer
    private ImageView blink;
    private AlphaAnimation animation;


    private String randomString = "monkey the question"
            + " of the identity of texts leads to a different question, that" +
            " of author. If a monkey is capable of typing Hamlet," +
            " despite having no intention of meaning and therefore" +
            " disqualifying itself as an author, then it appears that texts" +
            " do not require authors.";

    private CloudMediaAdapter.OnClickThumbListener mClickThumbListener = null;
    private CameraView mCamView = null;

    /**
     * Session type for every non-video start. Nothing here changes it, so those starts use
     * PICTURE.
     */
    private SessionType mSessionType = SessionType.PICTURE;

    private IMainContainer container = null;
    private boolean isInFullScreen = false;
    private LinearLayout expandCollapseButton;
    private TextView tvExpandCollapse;
    private ImageView ivExpandCollapse;
    private String path = "";
    /**
     * Starts at -1 and is set by the constructor and the image and text buttons. It picks the
     * recognition path in describeImage and is echoed back in onImageSaved.
     */
    private int recoMode = -1;
    /**
     * Collects tags and OCR words from every recognition and is not cleared here. Chips and the
     * first search keyword therefore come from the oldest entries.
     */
    private ArrayList<String> suggList = new ArrayList<>();
    private String searchType = "IMAGE";

    int minute = 0, seconds = 0, hour = 0;
    private CountDownTimer countdownTimer;

    private CameraEventCallback cameraEventCallback = null;


    /**
     * Image search results are copied into this list in place. Video results replace the
     * reference. inflateSearchResult builds its adapter from whichever list is current.
     */
    private ArrayList<CloudMediaInfo> cloudMediaInfos = new ArrayList<>();
    /**
     * Set just before capturePicture by the capture and scan buttons, and read in onPictureTaken.
     * captureImage does not set it, so the snap buttons reuse the last value.
     */
    private boolean isBorderScan;
    int currentExposure;
    int currentZoom;

    /**
     * Requires a context that is a HomeMainActivity implementing
     * CloudMediaAdapter.OnClickThumbListener, because of the casts below and in the listeners. If
     * the inflater service is null, no view, listener or camera is set up.
     */
    public CamViewWidget(IMainContainer iContainer, int recoMode, CameraEventCallback callback) {
        super();
        this.type = "camview";
        this.disableScale = true;
        this.capturingVideo = false;
        this.container = iContainer;
        // A ClassCastException is thrown here if the context does not implement the thumbnail
        // listener. setMediaClickListener can replace it later.
        mClickThumbListener = (CloudMediaAdapter.OnClickThumbListener) iContainer.getContext();

        this.recoMode = recoMode;
        this.cameraEventCallback = callback;


        LayoutInflater inflater = (LayoutInflater) iContainer.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // The content view is passed with attachToRoot false, so it only supplies layout
            // parameters and the widget view is not attached here.
            ViewGroup surfaceView =
                    (ViewGroup) iContainer.getWindow().getDecorView().findViewById(android.R.id.content);
            View v = inflater.inflate(R.layout.layout_camera_widget, surfaceView, false);

            // Window size is captured once. getWidth, getHeight and toggleFullScreen all use these
            // values, so a later window resize is not picked up.
            windowHeight = iContainer.getWindowHeight();
            windowWidth = iContainer.getWindowWidth();

            rootView = (RelativeLayout) v.findViewById(R.id.relativelayout);
            btnScan = (ImageButton) v.findViewById(R.id.btnScan);
            flScan = (FrameLayout) v.findViewById(R.id.flScan);

            mCamView = v.findViewById(R.id.camView);
            mCamView.addCameraListener(new CameraListener() {
                @Override
                public void onCameraOpened(CameraOptions options) {
                    super.onCameraOpened(options);
                    Timber.d("camera opened");
                }

                @Override
                public void onCameraClosed() {
                    super.onCameraClosed();
                    Timber.d("camera closed");
                }

                @Override
                public void onPictureTaken(byte[] jpeg) {
                    super.onPictureTaken(jpeg);
                    // A normal capture goes through savePhoto and the onImageSaved callback. A
                    // border scan hands the raw JPEG bytes to the home activity's temp-file
                    // writer, and no callback is made.
                    if (!isBorderScan)
                        savePhoto(jpeg);
                    else
                        ((HomeMainActivity) iContainer.getContext()).homeWidgetCreator.writeToTempFile(jpeg);
                }

                @Override
                public void onSnapShotTaken(byte[] b) {
                    super.onSnapShotTaken(b);
                    Timber.d("camera snapshot taken");
                }

                @Override
                public void onVideoTaken(File video) {
                    super.onVideoTaken(video);
                    Timber.d("Video saved video " + video);
                    // This is the only place capturingVideo is cleared, so captureVideo's stop
                    // branch keeps the flag set until this callback arrives.
                    capturingVideo = false;
                    Toast.makeText(iContainer.getContext(), "Video saved in storage/CNX/Videos", Toast.LENGTH_SHORT).show();
                    if (video != null) {
                        // Register the recorded video in the media store
                        final ContentValues values = new ContentValues(3);
                        values.put(MediaStore.Video.Media.TITLE, "My video title");
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());

                        iContainer.getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        ((HomeMainActivity) iContainer.getContext()).uploadVideoFromFile(video);
                    }
                    // startCamera does nothing while the camera is started, so it has to be
                    // stopped first for the video session to be re-applied.
                    stopCamera();
                    startCamera(true);
                }
            });

            // initViews must run before selectOption and setListners, because both use the buttons
            // it looks up.
            initViews(v);
            selectOption();

            // The float exposure and zoom are truncated to int, and they are read before any start
            // call below.
            currentExposure = (int) mCamView.getExposureCorrection();
            currentZoom = (int) mCamView.getZoom();

            v.setVisibility(View.VISIBLE);

            this.view = v;
            // Touches on the widget root go to this widget's own touch handling from
            // TransformableBase.
            view.setOnTouchListener(this);
            setListners(iContainer.getContext(), v);

            // 1005 shows the smart-cam tools with picture capture, 1008 shows the scan frame, and
            // 1009 shows the video button and starts a video session. Any other value, such as
            // 1006 or -1, keeps the inflated visibility and starts no camera.
            switch (recoMode) {
                case 1005:
                    llCamWidgetSnap.setVisibility(View.GONE);
                    flSmartCamTool.setVisibility(View.VISIBLE);
                    btnCapture.setVisibility(View.VISIBLE);
                    btnVideoCapture.setVisibility(View.GONE);
                    flScan.setVisibility(View.GONE);
                    startCamera(false);
                    break;
                case 1008:
                    flSmartCamTool.setVisibility(View.GONE);
                    btnCapture.setVisibility(View.VISIBLE);
                    btnVideoCapture.setVisibility(View.GONE);
                    flScan.setVisibility(View.VISIBLE);
                    startCamera(false);
                    break;
                case 1009:
                    flSmartCamTool.setVisibility(View.GONE);
                    btnVideoCapture.setVisibility(View.VISIBLE);
                    btnCapture.setVisibility(View.VISIBLE);
                    flScan.setVisibility(View.GONE);
                    startCamera(true);
                    break;
            }
        }
    }

    private void initViews(View v) {
        tvVisionResult = v.findViewById(R.id.tvVisionResult);
        rvSuggList = v.findViewById(R.id.rvSuggestions);
        flSmartCamTool = v.findViewById(R.id.flSmartCamTool);
        llCamWidgetSnap = v.findViewById(R.id.camwidgetSnapll);
        llResult = v.findViewById(R.id.llResult);
        rvCloudResult = v.findViewById(R.id.rvCloudResult);
        btnCloudVideo = v.findViewById(R.id.btnCloudVideo);
        btnCloudImg = v.findViewById(R.id.btnCloudImg);
        btnVideoCapture = v.findViewById(R.id.btnVideoCapture);

        closeBtn = (Button) v.findViewById(R.id.camwidgetcloseBtn);
        playPauseBtn = (ImageView) v.findViewById(R.id.camwidgetPlayPauseBtn);

        snapBtn = (ImageView) v.findViewById(R.id.camwidgetSnapBtn);
        snapBtnMax = (ImageView) v.findViewById(R.id.camwidgetSnapBtnmax);

        zoomBtn = (ImageView) v.findViewById(R.id.camwidgetZoomBtn);
        zoomBtnMax = (ImageView) v.findViewById(R.id.camwidgetZoomBtnmax);

        expandCollapseButton = (LinearLayout) v.findViewById(R.id.llExpandCollapse);
        ivExpandCollapse = (ImageView) v.findViewById(R.id.ivExpandCollapse);
        tvExpandCollapse = (TextView) v.findViewById(R.id.tvExpandCollapse);


        videoBtton = (ImageView) v.findViewById(R.id.camwidgetModeBtn);
        videoBttonMax = (ImageView) v.findViewById(R.id.camwidgetModeBtnmax);

        zoomSlider = (SeekBar) v.findViewById(R.id.camwidgetZoomSlider);

        rotateBtn = (ImageView) v.findViewById(R.id.camwidgetRotateBtn);

        rotateBtnMax = (ImageView) v.findViewById(R.id.camwidgetRotateBtnMax);

        chronometer = (Chronometer) v.findViewById(R.id.chronometer);
        blink = (ImageView) v.findViewById(R.id.blink);

        btnImage = v.findViewById(R.id.btnImage);
        btnText = v.findViewById(R.id.btnText);
        ivPreview = v.findViewById(R.id.ivPreview);
        btnCapture = v.findViewById(R.id.btnCapture);
        flScanning = v.findViewById(R.id.flScanning);

        sbBrightness = v.findViewById(R.id.sbBrightness);
        flBrightness = v.findViewById(R.id.flBrightness);
        sbZoom = v.findViewById(R.id.sbZoom);
        flZoom = v.findViewById(R.id.flZoom);
        camwidgetBrightll = v.findViewById(R.id.camwidgetBrightll);
        camwidgetZoomll = v.findViewById(R.id.camwidgetZoomll);

        // Fades from opaque to transparent in 500ms and then reverses, so one blink cycle takes
        // 1000ms and repeats until clearAnimation.
        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500); //You can manage the time of the blink with this parameter
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        // Both bars run from 0 to 100, which is why the listeners below scale progress by 0.01 to
        // get a 0.0 to 1.0 fraction.
        sbBrightness.setMaximum(100);
        sbZoom.setMaximum(100);

        // Uses INVISIBLE rather than GONE, so hiding the slider keeps its space in the layout.
        camwidgetBrightll.setOnClickListener(v1 -> {
            boolean isVisible = flBrightness.getVisibility() == View.VISIBLE;
            if (isVisible) {
                flBrightness.setVisibility(View.INVISIBLE);
            } else {
                flBrightness.setVisibility(View.VISIBLE);
            }
        });

        camwidgetZoomll.setOnClickListener(v1 -> {
            boolean isVisible = flZoom.getVisibility() == View.VISIBLE;
            if (isVisible) {
                flZoom.setVisibility(View.INVISIBLE);
            } else {
                flZoom.setVisibility(View.VISIBLE);
            }
        });

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isMessageShown = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes are ignored while the camera is stopped. Progress maps linearly onto the
                // camera's exposure range: with a range of -2 to 2, progress 75 gives -2 + 0.75 *
                // 4 = 1.0.
                if (mCamView.isStarted()) {
                    CameraOptions cameraOptions = mCamView.getCameraOptions();
                    if (cameraOptions != null && cameraOptions.isExposureCorrectionSupported()) {
                        float max = cameraOptions.getExposureCorrectionMaxValue();
                        float min = cameraOptions.getExposureCorrectionMinValue();
                        float fraction = progress * 0.01F;
                        float value = min + fraction * (max - min);
                        mCamView.setExposureCorrection(value);
                    } else if (!isMessageShown) {
                        Toast.makeText(container.getContext(), "This camera doesn't support this operation", Toast.LENGTH_SHORT).show();
                        isMessageShown = true;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isMessageShown = false;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CameraOptions cameraOptions = mCamView.getCameraOptions();
                if (cameraOptions != null) {
                    if (!cameraOptions.isZoomSupported() || "companion".equals("hub")) {
                        if (!isMessageShown) {
                            Toast.makeText(container.getContext(), "This camera doesn't support this operation", Toast.LENGTH_SHORT).show();
                            isMessageShown = true;
                        }
                    }
                }
                // Zoom is applied whenever the camera is started, even after the unsupported
                // message above. Progress 30 sets zoom 0.3.
                if (mCamView.isStarted()) {
                    mCamView.setZoom(progress * 0.01F);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Both cloud buttons search with the current searchKeyword, so they have no term until a
        // recognition or chip tap has set one.
        btnCloudImg.setOnClickListener(v1 -> {
            searchType = "IMAGE";
            fetchCloudResults();
        });
        btnCloudVideo.setOnClickListener(v1 -> {
            searchType = "VIDEO";
            fetchCloudVideoResults();
        });
    }

    /**
     * The activity must be a HomeMainActivity because of the cast in the close handler.
     */
    private void setListners(Activity activity, View v) {
        // Close stops the camera and reports state 0 before hiding. The callback is called without
        // a null check, so this needs the non-null callback given to the constructor.
        closeBtn.setOnClickListener(v1 -> {
            stopCamera();
            cameraEventCallback.onCameraStateChanged(0);
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
                ((HomeMainActivity) activity).handleEinsminscreen();

            }
        });

        // Resuming starts a session of type mSessionType (picture), whatever recoMode chose at
        // construction.
        playPauseBtn.setOnClickListener(v12 -> {
            if (mCamView.isStarted()) {
                stopCamera();
                ((ImageView) v12).setImageResource(R.drawable.ic_media_play);
            } else {
                startCamera(false);
                ((ImageView) v12).setImageResource(R.drawable.ic_media_pause);
            }

        });

        // The initial position is set only outside companion mode. toggleFullScreen skips layout
        // and moves under the same flag.
        if (!BuildConfig.COMPANION_MODE)
            moveTo(340.0F, 136.0F);

        // The snap buttons go through captureImage, which checks that the camera is started.
        // btnCapture and btnScan below call capturePicture directly after setting isBorderScan.
        snapBtnMax.setOnClickListener(v13 -> captureImage());
        snapBtn.setOnClickListener(v14 -> captureImage());

        expandCollapseButton.setOnClickListener(v15 -> {
            // The flag is flipped first, because toggleFullScreen reads the field to pick the
            // button label.
            isInFullScreen = !isInFullScreen;
            toggleFullScreen(isInFullScreen);
        });

        rotateBtn.setOnClickListener(v18 -> {
            rotate();
        });

        rotateBtnMax.setOnClickListener(v18 -> {
            rotate();
        });

        // Changes only recoMode and the selected state. The camera and control visibility stay as
        // they are until describeImage uses the new mode.
        btnImage.setOnClickListener(v1 -> {
            recoMode = 1005;
            selectOption();
        });

        btnText.setOnClickListener(v1 -> {
            recoMode = 1006;
            selectOption();
        });

        btnCapture.setOnClickListener(view1 -> {
            isBorderScan = false;
            mCamView.capturePicture();
        });

        btnScan.setOnClickListener(view1 -> {
            isBorderScan = true;
            mCamView.capturePicture();
        });

        btnVideoCapture.setOnClickListener(v19 -> captureVideo());
    }

    /**
     * Selects the text button for 1006 and the image button for 1005. Any other mode leaves both
     * unselected.
     */
    private void selectOption() {
        if (recoMode == 1006) {
            btnText.setSelected(true);
        } else {
            btnText.setSelected(false);
        }

        if (recoMode == 1005) {
            btnImage.setSelected(true);
        } else {
            btnImage.setSelected(false);
        }
    }

    /**
     * Stops the live feed and loads the file at the path field into the preview image.
     */
    private void loadImagePreview() {
        stopCamera();
        Glide.with(container.getContext()).load(path).into(ivPreview);
    }

    /**
     * Runs only while the camera is started. The angle advances by 90 and wraps from 270 to 0,
     * then updateBounds refreshes the widget bounds.
     */
    private void rotate() {
        if (mCamView != null) {
            if (mCamView.isStarted()) {
                if (rotatedAngle == 270) {
                    rotatedAngle = 0;
                    mCamView.rotateCamera(0);
                } else if (rotatedAngle < 270) {
                    rotatedAngle += 90;
                    mCamView.rotateCamera(rotatedAngle);
                }
                updateBounds();
            }
        }
    }

    private void captureImage() {
        if (mCamView != null) {
            // Does nothing when the camera is stopped. The resulting onPictureTaken uses whatever
            // isBorderScan was last set to.
            if (mCamView.isStarted()) mCamView.capturePicture();
        }
    }

    /**
     * Toggles recording. The first tap starts writing an EC_ file stamped with date and time
     * (.mp4) under CNX/Videos in external storage. The next tap stops recording and restarts a
     * video session.
     */
    private void captureVideo() {
        if (!capturingVideo) {
            capturingVideo = true;
            // Timer UI appears one second after recording starts, on the main scheduler. Disposing
            // it in the stop branch keeps a stop within that second from showing the chronometer.
            videoTimerDisposable = Completable.timer(1, TimeUnit.SECONDS, AppRxSchedulers.getAppRxSchedulers().getMain()).subscribe(() -> {
                setUpTimerForVideo();
            });
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            Date now = new Date();
            String filename = "/EC_" + timeStampFormat.format(now) + ".mp4";

            String imageDir = Environment.getExternalStorageDirectory() + "/CNX/Videos/";
            // filename begins with a slash and imageDir ends with one, so the joined path has a
            // doubled separator.
            String path = imageDir + filename;
            File file = new File(path);
            mCamView.startCapturingVideo(file);

        } else {
            mCamView.stopCapturingVideo();
            // Restarting in video mode keeps the camera ready for the next recording. onVideoTaken
            // later does the same stop-and-start.
            stopCamera();
            startCamera(true);

            if (videoTimerDisposable != null) videoTimerDisposable.dispose();
            blink.setVisibility(View.INVISIBLE);
            blink.clearAnimation();

            chronometer.stop();
            chronometer.setVisibility(View.INVISIBLE);
        }
    }


    private void setUpTimerForVideo() {
        // The base is set to the current elapsed time, so the display counts up from zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        chronometer.setVisibility(View.VISIBLE);
        blink.setVisibility(View.VISIBLE);
        blink.startAnimation(animation);

    }

    /**
     * Full screen uses the whole window at the origin. Otherwise the widget takes 65% of each
     * side, centred: a 1920x1080 window gives 1248x702 at x = 960 - 624 = 336 and y = 540 - 351 =
     * 189.
     */
    private void toggleFullScreen(boolean enabled) {
        int width, height, xPos, yPos;
        if (enabled) {
            width = windowWidth;
            height = windowHeight;
            xPos = 0;
            yPos = 0;

            ((HomeMainActivity) container.getContext()).handleEinsFullscreen();
        } else {
            width = (int) (windowWidth * 0.65);
            height = (int) (windowHeight * 0.65);
            xPos = (windowWidth / 2) - (width / 2);
            yPos = (windowHeight / 2) - (height / 2);

            ((HomeMainActivity) container.getContext()).handleEinsminscreen();
        }

        if (!BuildConfig.COMPANION_MODE){
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            // The label comes from the isInFullScreen field, not from the enabled argument. The
            // two match when called from the expand button.
            tvExpandCollapse.setText(isInFullScreen ? "Minimize" : "Maximize");
            moveTo(xPos, yPos);
        }
        // Runs in both modes, including companion mode where size and position were not changed.
        updateBounds();
    }


    /**
     * Does nothing if the camera is already started, so a new session type needs stopCamera first.
     * Video sessions are capped at 480p, and every start sets cloudy white balance.
     */
    public void startCamera(boolean videoMode) {
        Timber.d("starting camera mCamView " + mCamView + " camera state " + mCamView.isStarted() + " visibility " + view.getVisibility());
        if (mCamView != null) {
            if (!mCamView.isStarted()) {

                if (videoMode) {
                    mCamView.setSessionType(SessionType.VIDEO);
                    mCamView.setVideoQuality(VideoQuality.MAX_480P);
                } else {
                    mCamView.setSessionType(mSessionType);
                }
                mCamView.setWhiteBalance(WhiteBalance.CLOUDY);
                mCamView.start();
            }
        }
    }


    /**
     * Only invalidates and re-lays out the view. The camera is not stopped or started.
     */
    public void restartCamera() {
        mCamView.invalidate();
        mCamView.requestLayout();

    }

    public void releaseCamera() {
        if (mCamView != null) {
            mCamView.destroy();
        }
    }

    public void stopCamera() {
        Timber.d("stopping camera");
        if (mCamView != null) {
            if (mCamView.isStarted()) mCamView.stop();
        }
    }

    /**
     * Only calls the base class and logs. No request is made here.
     */
    @Override
    public void delete(Boolean local) {
        super.delete(local);
        Timber.d("CamViewWidget is deleted, sending to server");
    }


    /**
     * Only the first array is written. The write and scan run on the IO scheduler and results come
     * back on main. The emitter never calls onComplete, so the onComplete handler below does not
     * run for this stream.
     */
    private void savePhoto(byte[]... jpeg) {

        Observable.create((ObservableEmitter<String> emitter) -> {
            try {
                // Sets the shared path field that loadImagePreview and the recognition requests
                // read later. A failed write leaves it null.
                path = getPath(jpeg);
                if (path == null) {
                    emitter.onError(new IOException("Picture could not be written"));
                    return;
                }
                // The scanner reports on its own thread, and observeOn moves the result to the
                // main thread. An exception thrown while scanning is only printed and nothing is
                // emitted.
                MediaScannerConnection.scanFile(container.getContext(), new String[]{path}, new String[]{"image/jpeg"}, (path1, uri) -> {
                    Timber.i("Scanned " + path + ":");
                    // Emits only from the media scanner callback. If the file write fails,
                    // an error is emitted instead and the callback is told of the failure.
                    emitter.onNext(path1);
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        saveDisposable = d;
                    }

                    @Override
                    public void onNext(String path) {
                        if (path != null) {
                            // The offset grows before the callback, so the first successful save
                            // already reports 50dp past the starting 400dp.
                            picLocation += Util.dpToPxInt(50);
                            if (cameraEventCallback != null)
                                cameraEventCallback.onImageSaved(true, path, recoMode, picLocation);
                        } else {
                            if (cameraEventCallback != null)
                                cameraEventCallback.onImageSaved(false, path, recoMode, picLocation);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (cameraEventCallback != null)
                            cameraEventCallback.onImageSaved(false, null, recoMode, picLocation);
                    }

                    @Override
                    public void onComplete() {
                        if (saveDisposable != null) {
                            if (!saveDisposable.isDisposed()) {
                                saveDisposable.dispose();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a name from an EC_ prefix and a seconds-resolution timestamp under CNX/Images, so two
     * captures in the same second share a file and the later write replaces the earlier one. The
     * directory is not created here, and a missing directory shows up as an IOException.
     */
    private String getPath(byte[]... jpeg) {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        String filename = "/EC_" + timeStampFormat.format(now) + ".jpeg";

        String imageDir = Environment.getExternalStorageDirectory() + "/CNX/Images/";
        String path = imageDir + filename;
        File file = new File(path);
        try (FileOutputStream outputStream = new FileOutputStream(file.getPath())) {
            outputStream.write(jpeg[0]);

            return file.getAbsolutePath();

        } catch (java.io.IOException e) {
            Timber.e(e, e.getMessage());
            // Returns null on a write failure. savePhoto then reports an error.
            return null;
        }
    }

    //method to analyze image
    public void describeImage(String path, int recoMode) {
        // The path argument is not read. The preview and the requests use the path field from the
        // last savePhoto. Modes other than 1005 and 1006 only show the preview, and a failed file
        // read is printed.
        ivPreview.setVisibility(View.VISIBLE);
        loadImagePreview();
        try {
            if (recoMode == 1005)
                processImage(recoMode);
            else if (recoMode == 1006)
                processTextInImage(false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The whole image file is read into the request body on the calling thread before the call.
     * Only the HTTP call runs on the IO scheduler, and the response code is not checked before
     * parsing.
     */
    private void processImage(int recoMode) throws IOException {
        flScanning.setVisibility(View.VISIBLE);
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Request processImageRequest = new Request.Builder()
                .url(ServerAddress.resolve("https://australiaeast.api.cognitive.microsoft.com/vision/v2.0/describe"))
                .header("Content-Type", "application/octet-stream")
                .header("Ocp-Apim-Subscription-Key", "YOUR_SUBSCRIPTION_KEY")
                .post(RequestBody.create(null, FileUtils.readFileToByteArray(new File(path))))
                .build();
        Observable.create((ObservableEmitter<String> emitter) -> {
            try {
                Response response = client.newCall(processImageRequest).execute();
                Log.d(TAG, "processImage: response code " + response.code());
                ResponseBody responseBody = response.body();
                // A missing body is sent on as an empty string, which onNext shows as a
                // recognition failure. This stream never calls onComplete either.
                emitter.onNext(responseBody != null ? responseBody.string() : "");
            } catch (Exception e) {
                emitter.onError(e);
                e.printStackTrace();
            }
        }).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        recoDisposable = d;
                    }

                    @Override
                    public void onNext(String json) {
                        flScanning.setVisibility(View.GONE);
                        if (json.isEmpty()) {
                            Toast.makeText(container.getContext(), "Could not recognize!. Please try again later", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        llResult.setVisibility(View.VISIBLE);

                        Gson gson = new Gson();
                        // The describe response needs description.captions and description.tags.
                        // If either is missing, a toast is shown and no search starts.
                        AnalysisResult result = gson.fromJson(json, AnalysisResult.class);
                        if (result == null || result.getDescription() == null
                                || result.getDescription().getCaptions() == null || result.getDescription().getTags() == null) {
                            Toast.makeText(container.getContext(), "Could not recognize!. Please try again later", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<Caption> captions = result.getDescription().getCaptions();
                        // Each caption replaces the previous text, so only the last caption stays
                        // visible.
                        for (Caption caption : captions) {
                            tvVisionResult.setText(caption.getText());
                        }
                        List<String> tags = result.getDescription().getTags();
                        // Adds at most the first two tags: for tags [a, b, c] it appends a and b,
                        // and an empty tag list adds nothing.
                        suggList.addAll(tags.subList(0, Math.min(2, tags.size())));
                        displaySuggestions(suggList);
                        if (suggList.isEmpty()) {
                            return;
                        }
                        // The search uses the oldest entry in suggList, which can come from an
                        // earlier recognition.
                        searchKeyword = suggList.get(0);
                        fetchCloudResults();
                    }


                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Only an unresolved address or an unknown host gets a fixed message. Any
                        // other error shows its own localized message, which may be null.
                        if (e instanceof UnresolvedAddressException) {
                            Toast.makeText(container.getContext(), "Could not recognize!. Please try again later", Toast.LENGTH_SHORT).show();
                        } else if (e instanceof UnknownHostException) {
                            Toast.makeText(container.getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(container.getContext(),
                                    e.getLocalizedMessage()
                                    , Toast.LENGTH_SHORT).show();
                        }
                        flScanning.setVisibility(View.GONE);
                    }


                    @Override
                    public void onComplete() {
                        flScanning.setVisibility(View.GONE);
                        if (recoDisposable != null) {
                            if (!recoDisposable.isDisposed()) {
                                recoDisposable.dispose();
                            }
                        }
                    }
                });
    }


    /**
     * Shows one or two chips in a two-column grid: for a size of 5 it shows entries 0 and 1, and
     * for a size of 1 only entry 0. An empty list keeps the previous adapter.
     */
    private void displaySuggestions(ArrayList<String> suggList) {
        rvSuggList.setLayoutManager(new GridLayoutManager(container.getContext(), 2));
        ArrayList<String> sublist;
        if (suggList.size() > 0) {
            sublist = new ArrayList<>(suggList.subList(0, (suggList.size() <= 1) ? 1 : 2));
            SuggestionsAdapter suggestionsAdapter = new SuggestionsAdapter(container.getContext(), sublist, this);
            rvSuggList.setAdapter(suggestionsAdapter);
        }
    }

    /**
     * The request carries a fixed package id and version, the keyword, the app UUID and the Wi-Fi
     * connection's MAC value. A new view model is created for each search.
     */
    private void fetchCloudResults() {
        WifiManager wm = (WifiManager) container.getContext().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();

        CloudMediaRequest request = new CloudMediaRequest("com.quadator.einsview.companion",
                "1.0.0",
                searchKeyword,
                DatastoreManager.getAppUUID(container.getContext()),
                wifiInfo.getMacAddress()
        );

        MyCloudViewModel myCloudViewModel = new MyCloudViewModel();

        myCloudViewModel.getCloudResults(request)
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<retrofit2.Response<CloudMediaResults>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        cloudDisposable = d;
                    }

                    @Override
                    public void onNext(retrofit2.Response<CloudMediaResults> response) {
                        // The grid is replaced only for a successful 200 with a non-empty results
                        // list. Any other response, or an error, leaves the current grid
                        // unchanged.
                        if (response.isSuccessful() && response.code() == 200) {
                            if (response.body() != null && response.body().getResults() != null && !response.body().getResults().isEmpty()) {
                                cloudMediaInfos.clear();
                                cloudMediaInfos.addAll(response.body().getResults());
                                for (CloudMediaInfo cloudMediaInfo : cloudMediaInfos) {
                                    // Every result is marked as an image so the adapter treats it
                                    // as one, whatever the server sent.
                                    cloudMediaInfo.setMediaType("IMAGE");
                                }
                                inflateSearchResult();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (cloudDisposable != null) {
                            if (!cloudDisposable.isDisposed()) {
                                cloudDisposable.dispose();
                            }
                        }
                    }
                });
    }

    /**
     * No subscribeOn or observeOn is applied here, unlike fetchCloudResults, so onNext and the
     * adapter update run on whatever thread getVideoResultsFromCloud delivers on.
     */
    private void fetchCloudVideoResults() {
        MyCloudViewModel myCloudViewModel = new MyCloudViewModel();
        myCloudViewModel.getVideoResultsFromCloud(searchKeyword)
                .subscribe(new Observer<retrofit2.Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cloudDisposable = d;
                    }

                    @Override
                    public void onNext(retrofit2.Response<ResponseBody> response) {
                        try {
                            // A null body or malformed JSON throws inside this try and is only
                            // printed, and the grid stays as it was.
                            JSONObject responseJson = new JSONObject(response.body().string());
                            cloudMediaInfos = myCloudViewModel.parseGoogleVideoResults(responseJson, "VIDEO");
                            inflateSearchResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (cloudDisposable != null) {
                            if (!cloudDisposable.isDisposed()) {
                                cloudDisposable.dispose();
                            }
                        }
                    }
                });
    }

    /**
     * A new two-column layout manager and adapter are built on every call. The adapter shares the
     * cloudMediaInfos list rather than a copy taken here.
     */
    private void inflateSearchResult() {
        rvCloudResult.setLayoutManager(new GridLayoutManager(container.getContext(), 2));
        CloudMediaAdapter cloudMediaAdapter = new CloudMediaAdapter(container.getContext(), cloudMediaInfos);
        cloudMediaAdapter.setOnClickThumbListener(mClickThumbListener);
        rvCloudResult.setAdapter(cloudMediaAdapter);
        cloudMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Applies only to adapters that inflateSearchResult creates after this call.
     */
    public void setMediaClickListener(CloudMediaAdapter.OnClickThumbListener mClickThumbListener) {
        this.mClickThumbListener = mClickThumbListener;
    }

    private void processTextInImage(boolean isLeft) throws IOException {


        // Same request flow as processImage, but against the OCR endpoint. The file at the path
        // field is read on the calling thread, and the isLeft flag is not used.
        flScanning.setVisibility(View.VISIBLE);

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Request processImageRequest = new Request.Builder()
                .url(ServerAddress.resolve("https://australiaeast.api.cognitive.microsoft.com/vision/v2.0/ocr"))
                .header("Content-Type", "application/octet-stream")
                .header("Ocp-Apim-Subscription-Key", "YOUR_SUBSCRIPTION_KEY")
                .post(RequestBody.create(null, FileUtils.readFileToByteArray(new File(path))))
                .build();

        Observable.create((ObservableEmitter<String> emitter) -> {
            try {
                Response response = client.newCall(processImageRequest).execute();
                ResponseBody responseBody = response.body();
                emitter.onNext(responseBody != null ? responseBody.string() : "");
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        recoDisposable = d;
                    }

                    @Override
                    public void onNext(String json) {
                        flScanning.setVisibility(View.GONE);
                        if (json.isEmpty()) {
                            Toast.makeText(container.getContext(), "Could not recognize!. Please try again later", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Words are joined with trailing spaces, with a newline after each line
                        // and two more after each region. A region with the one-word lines Hello
                        // and World gives "Hello \nWorld \n\n\n".
                        String combinedText = "";

                        Gson gson = new Gson();
                        OCR recognizeText = gson.fromJson(json, OCR.class);

                        if (recognizeText != null && recognizeText.getRegions() != null) {
                            for (Region region : recognizeText.getRegions()) {
                                if (region != null && region.getLines() != null) {
                                    for (Line line : region.getLines()) {
                                        if (line != null && line.getWords() != null) {
                                            for (Word word : line.getWords()) {
                                                combinedText += word.getText() + " ";
                                                // Every recognized word also becomes a suggestion,
                                                // in reading order, after any earlier entries.
                                                suggList.add(word.getText());
                                            }
                                        }
                                        combinedText += "\n";
                                    }
                                }
                                combinedText += "\n\n";
                            }
                        }


                        // A response with regions but no words still produces newlines, so the
                        // result panel opens with blank text. suggList may then have no new
                        // entries, but any entries left from earlier recognitions are still
                        // displayed and searched with.
                        if (!combinedText.isEmpty()) {
                            llResult.setVisibility(View.VISIBLE);
                            tvVisionResult.setText(combinedText);

                           displaySuggestions(suggList);
                            if (suggList.isEmpty()) {
                                return;
                            }
                            searchKeyword = suggList.get(0);
                            fetchCloudResults();
                        } else {
                            Toast.makeText(container.getContext(), "Could not recognize!. Please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        // The scanning overlay is hidden before the error toast, because an
                        // errored stream never reaches onComplete.
                        flScanning.setVisibility(View.GONE);
                        e.printStackTrace();

                        if (e instanceof UnresolvedAddressException) {
                            Toast.makeText(container.getContext(), "Could not recognize!. Please try again later", Toast.LENGTH_SHORT).show();
                        } else if (e instanceof UnknownHostException) {
                            Toast.makeText(container.getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(container.getContext(),
                                    e.getLocalizedMessage()
                                    , Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onComplete() {
                        flScanning.setVisibility(View.GONE);
                        if (recoDisposable != null) {
                            if (!recoDisposable.isDisposed()) {
                                recoDisposable.dispose();
                            }
                        }
                    }
                });
    }


    /**
     * Returns null, so the widget carries no serialized state.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Returns null for any input, so no widget is rebuilt from JSON.
     */
    public static CamViewWidget fromJson(JSONObject obj, IMainContainer iContainer) {
        return null;
    }
}
