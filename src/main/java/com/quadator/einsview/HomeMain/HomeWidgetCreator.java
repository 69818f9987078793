/*
 * Creates and configures the whiteboard's on-screen tools for HomeMainActivity: ruler, protractor
 * and compass overlays, text, audio, video and recognised text or math items, spotlight and
 * curtain overlays, a camera capture flow, and the drawing canvas's pen, shape and text settings.
 * It keeps little state of its own. Most methods read and write the activity's public views,
 * seekbars and current-selection fields, so the activity must have set these up before the methods
 * run. The camera flow runs from showCamera to a capture, then to writeToTempFile, which saves the
 * JPEG and starts a preview or picker activity, and ends with closeCamera. New items are added to
 * the activity's page list, and text and video items also get a short-lived bubble that names the
 * remote client who made them.
 */
package com.quadator.einsview.HomeMain;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import at.markushi.ui.CircleButton;

import com.android.graphics.CanvasView;
import com.android.graphics.DrawElement;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.ITransformable;
import com.android.graphics.MathViewElement;
import com.android.graphics.TextElement;
import com.android.graphics.YouTubePlayerElement;
import com.android.graphics.utils.DispUtils;
import com.android.graphics.utils.Util;
import com.android.graphics.widget.AudioWidget;
import com.android.graphics.widget.CompassView;
import com.android.graphics.widget.ProtractorView;
import com.android.graphics.widget.RulerView;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.helpers.FilePickerHelper;
import com.quadator.einsview.listener.OnViewRemoveListener;
import com.quadator.einsview.widget.Curtain;
import com.quadator.einsview.widget.SpotLight;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.scanlibrary.ImagePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class HomeWidgetCreator {


    /**
     * The temp JPEG from the most recent createFile call. It is replaced each time a capture is
     * confirmed with the select button.
     */
    private File imageFile;
    /**
     * Null until showCamera first runs. Until then, isCameraOpen returns false and closeCamera
     * does nothing.
     */
    private CameraView cameraView;
    private CameraListener cameraListener;
    /**
     * Holds "file:" plus the absolute path, written by createImageFile. writeToTempFile parses it
     * into the Uri sent as the "uri" extra, so it has to be set before that parse.
     */
    private String mCurrentPhotoPath;

    private HomeMainActivity homeMainActivity;
    private FilePickerHelper mFilePickerHelper;

    /**
     * lastEditorName and lastEditedTime hold the last client a bubble was handled for and when, in
     * epoch milliseconds. showItemUserBubble uses them to suppress repeat bubbles from the same
     * client within 400 ms.
     */
    private String lastEditorName = "Me";
    private long lastEditedTime = 0;

    /**
     * FILE_PICK and DOC_SCAN are the values showCamera stores in pickType. writeToTempFile matches
     * them as the literals 1 and 2.
     */
    public static final int FILE_PICK = 1;
    public static final int DOC_SCAN = 2;

    /**
     * Stored by showCamera and read by writeToTempFile to choose the activity to start. 0 and any
     * other unmatched value fall to the default branch.
     */
    private int pickType = 0;

    /**
     * Root of the inflated camera screen, added to mRootMainLayout by showCamera and removed by
     * closeCamera.
     */
    private View cameraLayout;

    /**
     * Set to true in onPictureTaken, when the still preview replaces the live camera, and reset to
     * false only by closeCamera.
     */
    private boolean isImagePreviewShown = false;

    public HomeWidgetCreator(HomeMainActivity homeMainActivity){
        this.homeMainActivity = homeMainActivity;
    }

    /**
     * Reports the camera view's own started state. After closeCamera the field is still set, so
     * the result then comes from the stopped view.
     */
    public boolean isCameraOpen() {
        if(cameraView != null) {
            return cameraView.isStarted();
        } else {
            return false;
        }
    }

    public boolean isImagePreviewShown(){
        return isImagePreviewShown;
    }

    /**
     * Returns false as soon as a child of the requested tool's view class is found, and true
     * otherwise, including for an empty container. The return value therefore means "no such tool
     * yet". For example, a container holding only a RulerView returns false for SCALE and true for
     * COMPASS.
     */
    private boolean isViewExist(FrameLayout parent, GeoTools type) {
        boolean notExist = true;

        for(int i=0; i<parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            switch(type){
                case PROTRACTOR:
                    if(view instanceof ProtractorView) {
                        return false;
                    }
                    break;
                case SCALE:
                    if(view instanceof RulerView) {
                        return false;
                    }
                    break;
                case COMPASS:
                    if(view instanceof CompassView) {
                        return false;
                    }
                    break;
            }
        }
        // Reached only when the loop found no match, so notExist is still true here.
        return  notExist;
    }

    /**
     * Marks the tapped tool button as selected, then either creates the tool or just raises the
     * existing geometry container. This keeps the click path to at most one view of each tool type
     * in mGeoContainer.
     */
    public void OnClickGeotool(View v) {
        setGeotoolSelected(v);
        switch (v.getId()) {
            case R.id.rulerGeotoolBtn:
                // A true result means no RulerView is present yet, so a new one is built.
                // Otherwise the existing one is brought forward.
                if(isViewExist(homeMainActivity.mGeoContainer, GeoTools.SCALE)) {
                    drawScale();
                }
                else {
                    homeMainActivity.mGeoContainer.bringToFront();
                }
                break;
            case R.id.protractorGeotoolBtn:
                if(isViewExist(homeMainActivity.mGeoContainer, GeoTools.PROTRACTOR)){
                    drawProtractor();
                }
                else {
                    homeMainActivity.mGeoContainer.bringToFront();
                }
                break;
            case R.id.compassGeotoolBtn:
                if(isViewExist(homeMainActivity.mGeoContainer, GeoTools.COMPASS)) {
                    drawCompass();
                }
                else {
                    homeMainActivity.mGeoContainer.bringToFront();
                }
                break;
        }
    }

    /**
     * Kinds of geometry tool that isViewExist can search for. Each value is matched against one
     * view class.
     */
    private enum GeoTools {
        SCALE,
        PROTRACTOR,
        COMPASS
    }

    /**
     * Adds a ruler to the geometry container, hands the drawing canvas the container's area, and
     * switches the canvas to draw mode with drawer 1, so strokes can be made alongside the ruler.
     * Its final position and width are set later, in a posted runnable.
     */
    private void drawScale(){
        final RulerView rulerView = new RulerView(homeMainActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The view is added INVISIBLE so it is measured but not shown at the top-left corner before
        // it is centred in the posted runnable.
        rulerView.setVisibility(View.INVISIBLE);
        rulerView.setLayoutParams(params);
        // The view must be attached before the posted runnable reads its layout params and height.
        // Without addView the post would not run against a laid-out view.
        homeMainActivity.mGeoContainer.addView(rulerView);
        rulerView.requestLayout();
        homeMainActivity.mGeoContainer.bringToFront();
        rulerView.setParentView(homeMainActivity.mDrawingCanvas);
        homeMainActivity.mDrawingCanvas.setGeotoolRect(homeMainActivity.mGeoContainer);
        homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
        homeMainActivity.mDrawingCanvas.setDrawer(1);
        // Posting defers centring until after this call returns and the newly added view can be
        // laid out, so getHeight can return a real size instead of zero.
        rulerView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rulerView.getLayoutParams();
                // Worked example: a 1080 px wide screen at 320 dpi gives rulerWidth 960 and x =
                // 540 - 480 = 60 px.
                int rulerWidth = homeMainActivity.getResources().getDisplayMetrics().densityDpi * 3;
                int x = Util.getDeviceWidth()/2 - rulerWidth/2;
                // Vertical centring uses the measured height. Horizontal centring uses rulerWidth
                // because the new width only takes effect with the setLayoutParams call below.
                int y = Util.getDeviceHeigth()/2 - rulerView.getHeight()/2;

                params.leftMargin = x;
                params.topMargin = y;
                // densityDpi is pixels per inch, so 320 dpi gives 960 px, about 3 inches. The
                // horizontal margin is computed from this width.
                params.width = rulerWidth; //3 inches of width
                rulerView.setLayoutParams(params);
                rulerView.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Builds a text item from styled text in the canvas's current stroke colour and sizes it to
     * its content. It then places it, announces it through GlobalSharedData, and shows the author
     * bubble.
     */
    public void addNewTextElement(Spannable spannable, float textSize) {
        final TextElement textElement = new TextElement(homeMainActivity);
        textElement.setText(spannable);
        textElement.setTextSize(textSize);
        textElement.setTextColor(homeMainActivity.mDrawingCanvas.getPaintStrokeColor());
        // The item has to be in the page list first, so that its view has layout params for the
        // width and height writes below.
        homeMainActivity.mPageList.addItem(textElement, false);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the text's natural size.
        // That size becomes the fixed layout width and height.
        textElement.getView().measure(0, 0);
        textElement.getView().getLayoutParams().width = textElement.getView().getMeasuredWidth();
        textElement.getView().getLayoutParams().height = textElement.getView().getMeasuredHeight();

        Timber.d("added new text bounds:%s", textElement.getBounds() + "newTextPosition" + homeMainActivity.newTextPosition);

        // A pending tap position is used once and then cleared, so the next text item falls back
        // to the centre unless a new position is set.
        if(homeMainActivity.newTextPosition != null) {
            textElement.moveTo(homeMainActivity.newTextPosition.x, homeMainActivity.newTextPosition.y);
            homeMainActivity.newTextPosition = null;
        }
        else {
            textElement.moveToCenter();
        }

        // Broadcast comes after the move, so listeners receive the final position.
        GlobalSharedData.getInstance().broadcastNewItem(textElement);


        Timber.d("added new text x:" + textElement.getView().getX() + " y:" + textElement.getView().getY());

        showItemUserBubble(textElement);
    }

    /**
     * Wraps the recording in an AudioWidget on the home container and adds it to the page list.
     */
    public void createAudioWidget(String fname, long position, boolean isNewThreadRequired){
        AudioWidget audioWidget = new AudioWidget(homeMainActivity.homeContainer, fname, position);
        homeMainActivity.mPageList.addItem(audioWidget, false);
        // "Preview" plays the recording at once
        if (isNewThreadRequired) {
            audioWidget.startPlaying();
        }
    }

    /**
     * Does the same setup as drawScale, but keeps WRAP_CONTENT width and centres using the view's
     * own measured size. Calling this directly, unlike the OnClickGeotool path, does not check for
     * an existing protractor.
     */
    public void drawProtractor(){
        final ProtractorView protractorView = new ProtractorView(homeMainActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        protractorView.setVisibility(View.INVISIBLE);
        protractorView.setLayoutParams(params);
        homeMainActivity.mGeoContainer.addView(protractorView);
        homeMainActivity.mGeoContainer.bringToFront();
        protractorView.setParentView(homeMainActivity.mDrawingCanvas);
        homeMainActivity.mDrawingCanvas.setGeotoolRect(homeMainActivity.mGeoContainer);
        homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
        homeMainActivity.mDrawingCanvas.setDrawer(1);
        protractorView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)protractorView.getLayoutParams();
                // Example: a 1080 x 1920 screen and a 400 x 300 view give leftMargin 340 and
                // topMargin 810.
                int x = Util.getDeviceWidth()/2 - protractorView.getWidth()/2;
                int y = Util.getDeviceHeigth()/2 - protractorView.getHeight()/2;
                params.leftMargin = x;
                params.topMargin = y;
                protractorView.setVisibility(View.VISIBLE);
                protractorView.setLayoutParams(params);
            }
        });
    }

    /**
     * Same flow as drawProtractor for a CompassView. Direct calls add another compass even when
     * one is present.
     */
    public void drawCompass(){
        final CompassView compassView = new CompassView(homeMainActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        compassView.setVisibility(View.INVISIBLE);
        compassView.setLayoutParams(params);
        homeMainActivity.mGeoContainer.addView(compassView);
        homeMainActivity.mGeoContainer.bringToFront();
        compassView.setParentView(homeMainActivity.mDrawingCanvas);
        homeMainActivity.mDrawingCanvas.setGeotoolRect(homeMainActivity.mGeoContainer);
        homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
        homeMainActivity.mDrawingCanvas.setDrawer(1);
        compassView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)compassView.getLayoutParams();
                // Margins centre the view on the device size from Util, not on the container's
                // size.
                int x = Util.getDeviceWidth()/2 - compassView.getWidth()/2;
                int y = Util.getDeviceHeigth()/2 - compassView.getHeight()/2;

                params.leftMargin = x;
                params.topMargin = y;
                compassView.setVisibility(View.VISIBLE);
                compassView.setLayoutParams(params);
            }
        });
    }

    /**
     * Ids other than the three buttons handled here are ignored. The scanner button opens the
     * camera with DOC_SCAN, which later decides the activity that receives the photo.
     */
    public void OnClickExtratool(View v) {
        switch (v.getId()) {
            case R.id.curtainExtratoolBtn:
                showCurtain();
                break;
            case R.id.spotlightExtratoolBtn:
                showSpotLight();
                break;
            case R.id.btnCamScanner:
                showCamera(DOC_SCAN);
                break;
        }
    }

    /**
     * Adds a full-size SpotLight overlay on top of the root layout. Its removal listener only
     * logs, and no reference to it is kept here.
     */
    public void showSpotLight(){
        SpotLight spotLight = new SpotLight(homeMainActivity);
        spotLight.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        spotLight.setOnViewRemoveListener(new OnViewRemoveListener() {
            @Override
            public void onViewRemoved(View view) {
                Timber.d("spotlight removed");
            }
        });

        // This only logs the root layout's parameter values, which can be the MATCH_PARENT or
        // WRAP_CONTENT constants rather than pixels.
        Timber.d("root main layout w:" + homeMainActivity.mRootMainLayout.getLayoutParams().width + ",h:" + homeMainActivity.mRootMainLayout.getLayoutParams().height);

        homeMainActivity.mRootMainLayout.addView(spotLight);
    }

    /**
     * Adds a full-size Curtain overlay to the root layout, in the same way as showSpotLight.
     */
    public void showCurtain(){
        Curtain curtain = new Curtain(homeMainActivity);
        curtain.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        curtain.setOnViewRemoveListener(new OnViewRemoveListener() {
            @Override
            public void onViewRemoved(View view) {
                Timber.d("curtain removed");
            }
        });

        Timber.d("root main layout w:" + homeMainActivity.mRootMainLayout.getLayoutParams().width + ",h:" + homeMainActivity.mRootMainLayout.getLayoutParams().height);

        homeMainActivity.mRootMainLayout.addView(curtain);
    }

    /**
     * Inflates the camera screen, wires its capture, close, select and clear buttons, starts the
     * camera, and adds the screen to the root layout. pickType is stored first, because
     * writeToTempFile reads it when the user later confirms a photo.
     */
    public void showCamera(int pickType){
        this.pickType = pickType;
        // Inflating with a null root drops the layout's own layout_ attributes, which is why
        // full-size params are set just below.
        cameraLayout = LayoutInflater.from(homeMainActivity).inflate(R.layout.layout_camera_view,null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        cameraLayout.setLayoutParams(params);
        ImageView ivCapture = cameraLayout.findViewById(R.id.ivCapture);
        ImageView ivClose = cameraLayout.findViewById(R.id.ivClose);
        ImageView ivSelect = cameraLayout.findViewById(R.id.ivSelect);
        ImageView ivClear = cameraLayout.findViewById(R.id.ivClear);
        cameraView = cameraLayout.findViewById(R.id.cameraView);
        ImageView ivPreviewImage = cameraLayout.findViewById(R.id.ivImagePreview);

        int width = params.width;
        int height = params.height;
        cameraListener = new CameraListener() {
            @Override
            public void onPictureTaken(byte[] picture) {
                super.onPictureTaken(picture);
                isImagePreviewShown = true;
                ivSelect.setVisibility(View.VISIBLE);
                ivClear.setVisibility(View.VISIBLE);
                toggleCameraVisibility(ivPreviewImage,cameraView,false);
                // Decoding runs asynchronously, so the preview image appears when the callback
                // fires, possibly after the buttons are already visible.
                CameraUtils.decodeBitmap(picture, width, height, bitmap -> ivPreviewImage.setImageBitmap(bitmap));
                ivSelect.setOnClickListener(view->{
                    writeToTempFile(picture);
                });

                // Returns to the live camera and restarts it. The captured bytes are then dropped
                // unless select was tapped first.
                ivClear.setOnClickListener(view->{
                    toggleCameraVisibility(ivPreviewImage,cameraView,true);
                });

            }
        };

        ivClose.setOnClickListener(v->{
            closeCamera();
        });

        // Maps pinch to zoom and tap to focus with a marker.
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM); // Pinch to zoom!
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER); // Tap to focus!

        cameraView.start();

        ivCapture.setOnClickListener(v -> {
            cameraView.capturePicture();
        });

        cameraView.addCameraListener(cameraListener);

        // Added last so the camera screen sits above the root layout's existing children.
        homeMainActivity.mRootMainLayout.addView(cameraLayout);
    }

    /**
     * Stops and releases the camera, removes the camera screen and clears the preview flag. It
     * does nothing if showCamera has never run.
     */
    public void closeCamera() {
        if(cameraView != null) {
            cameraView.stop();
            cameraView.destroy();
            homeMainActivity.mRootMainLayout.removeView(cameraLayout);
            isImagePreviewShown = false;
        }
    }

    /**
     * When visible is true, the live camera is shown and started and the still preview hidden.
     * When false, the reverse happens and the camera is stopped, so it is not running behind the
     * preview.
     */
    private void toggleCameraVisibility(ImageView ivPreview,CameraView cameraView, Boolean visible ){
        ivPreview.setVisibility(visible ? View.GONE : View.VISIBLE);
        cameraView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible){
            cameraView.start();
        }else{
            cameraView.stop();
        }
    }

    /**
     * Returns null after logging an IOException, which writeToTempFile treats as a signal to stop
     * silently.
     */
    private File createFile(){
        try{
            imageFile = createImageFile();
            return imageFile;
        }catch (IOException e){
            e.printStackTrace();
            Log.i("Exception","IOException");
            return null;
        }
    }

    /**
     * Writes the raw captured bytes to a new temp JPEG and starts an activity with that file's
     * Uri. The target is FilePickerActivity when pickType is 1 and ImagePreviewActivity otherwise.
     * On a file error it returns or logs without starting anything.
     */
    public void writeToTempFile(byte[] bytearray){

        // createFile also sets mCurrentPhotoPath through createImageFile, which the Uri below
        // depends on.
        imageFile = createFile();
        if (imageFile == null) {
            return;
        }

        try {
            String img = imageFile.getPath();
            FileOutputStream outputStream = new FileOutputStream(img);
            try {
                outputStream.write(bytearray);
            } finally {
                // Closing in finally releases the stream even when the write fails. The
                // IOException still reaches the outer catch, and then no activity is started.
                outputStream.close();
            }
            // The "file:" prefix added in createImageFile is what makes this parse as a
            // file-scheme Uri.
            Uri uri = Uri.parse(mCurrentPhotoPath);

            Intent intent = null;
            switch (pickType){
                case 1:
                    intent = new Intent(homeMainActivity, FilePickerActivity.class);
                    break;
                case 2:
                    if("companion".equals("companion")){
                        intent = new Intent(homeMainActivity, ImagePreviewActivity.class);
                    }
                    break;
                default:
                    intent = new Intent(homeMainActivity, ImagePreviewActivity.class);
                    break;
            }
            if(intent != null){
                intent.putExtra("uri",uri);
                // The started activity's result is delivered to the activity's onActivityResult
                // with request code 1003.
                homeMainActivity.startActivityForResult(intent,1003);
            }

        } catch (IOException e) {
            Log.e("PictureDemo", "Exception in photoCallback", e);
        }
    }

    /**
     * File.createTempFile generates a unique name from the "TempFile" prefix and ".jpg" suffix in
     * the external storage root. It throws IOException if the file cannot be created there.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File file = File.createTempFile("TempFile", ".jpg", Environment.getExternalStorageDirectory());
        mCurrentPhotoPath = "file:" + file.getAbsolutePath();
        Log.d("current photo path ", mCurrentPhotoPath);
        return file;
    }

    /**
     * Turns a video link into a player element at the given position, adds it to the page list,
     * and shows the author bubble.
     */
    public void createYoutubeWidget(String videoUrl, Point pos) {
        // Keeps the text after the last "/", so "a/b/XYZ" gives "XYZ". A string with no slash is
        // kept whole, and a trailing slash yields an empty id.
        String videoId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        YouTubePlayerElement playerElement = new YouTubePlayerElement(videoId, homeMainActivity.homeContainer, homeMainActivity.mAskEinsBtn.getId(), pos);
        homeMainActivity.mPageList.addItem(playerElement, false);
        showItemUserBubble(playerElement);
    }

    /**
     * Shows a fading label with the item's client name near an item made by another client. Items
     * from "Me" get no bubble. A repeat from the same client within 400 ms of the last one is
     * skipped but refreshes the timestamp. For example, edits at 0, 300 and 600 ms give a bubble
     * only at 0, because each skip resets the window.
     */
    public void showItemUserBubble(final ITransformable transformable) {
        if(transformable.getClientName().equals("Me"))
            return;

        long stamp = System.currentTimeMillis();
        if(transformable.getClientName().equals(lastEditorName) && stamp - lastEditedTime < 400) {
            lastEditedTime = stamp;
            return;
        }
        // Recorded only when a bubble is actually shown, or refreshed in the skip branch above, so
        // the 400 ms window always measures from the latest edit by that client.
        lastEditorName = transformable.getClientName();
        lastEditedTime = stamp;
        final TextElement textElm = new TextElement(homeMainActivity);
        textElm.setText(transformable.getClientName());
        textElm.setTextSize(13); //small text
        textElm.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        // A fresh view id keeps each bubble distinct inside mItemsContainer.
        Integer id = View.generateViewId();
        textElm.getView().setId(id);
        homeMainActivity.mItemsContainer.addView(textElm.getView());

        textElm.getView().setBackground(homeMainActivity.getResources().getDrawable(R.drawable.item_user_bubble));
        // The view must be attached and have its background set before measuring, so that the
        // padding the background adds counts in the fixed size.
        textElm.getView().measure(0, 0);
        int measuredWidth = textElm.getView().getMeasuredWidth();
        int measuredHeight = textElm.getView().getMeasuredHeight();
        textElm.getView().getLayoutParams().width = measuredWidth;
        textElm.getView().getLayoutParams().height = measuredHeight;

        textElm.updateBounds();
        // Freehand strokes anchor the bubble at their last point. Other items use their bounds,
        // with the bubble raised by its own height so it sits above the anchor.
        if(transformable.getType().equals("polyline")) {
            DrawElement elm = (DrawElement)transformable;
            PointF pos = elm.getLastPointPos();
            textElm.moveTo(pos.x, pos.y - measuredHeight);
        }
        else { //place centered above the item
            textElm.moveTo((transformable.getBounds().left+transformable.getBounds().right)/2.0F, transformable.getBounds().top - measuredHeight);
        }

        // The bubble waits 5 s and then fades over 2 s, so it is invisible from 7 s until it is
        // removed at 12 s.
        textElm.getView().animate().alpha(0).setDuration(2000).setStartDelay(5000);

        // The Handler is bound to the calling thread's looper, so the removal runs on the same UI
        // thread that added the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeMainActivity.mItemsContainer.removeView(textElm.getView());
            }
        }, 12000);
    }

    /**
     * Applies one pivot to all five stacked layers, so scaling or rotating them together keeps
     * items, background, strokes, erase and selection aligned.
     */
    public void setItemContainerPivots(PointF pivots) {
        homeMainActivity.mItemsContainer.setPivotX(pivots.x);
        homeMainActivity.mItemsContainer.setPivotY(pivots.y);
        homeMainActivity.mItemsContainer.invalidate();

        homeMainActivity.mBgColorContainer.setPivotX(pivots.x);
        homeMainActivity.mBgColorContainer.setPivotY(pivots.y);
        homeMainActivity.mBgColorContainer.invalidate();

        homeMainActivity.mDrawingCanvas.setPivotX(pivots.x);
        homeMainActivity.mDrawingCanvas.setPivotY(pivots.y);
        homeMainActivity.mDrawingCanvas.invalidate();

        homeMainActivity.mEraseCanvas.setPivotX(pivots.x);
        homeMainActivity.mEraseCanvas.setPivotY(pivots.y);
        homeMainActivity.mEraseCanvas.invalidate();

        homeMainActivity.mSelectionCanvas.setPivotX(pivots.x);
        homeMainActivity.mSelectionCanvas.setPivotY(pivots.y);
        homeMainActivity.mSelectionCanvas.invalidate();
    }

    /**
     * Marks only the button identical to btn as selected. Passing a view that is none of these
     * buttons deselects all of them.
     */
    public void setSelectedButton(ImageButton btn) {
        homeMainActivity.mPenBtn.setSelected(btn == homeMainActivity.mPenBtn);
        homeMainActivity.mSelectBtn.setSelected(btn == homeMainActivity.mSelectBtn);
        homeMainActivity.mEraseBtn.setSelected(btn == homeMainActivity.mEraseBtn);
        homeMainActivity.mStickyBtn.setSelected(btn == homeMainActivity.mStickyBtn);
        homeMainActivity.mMycloudBtn.setSelected(btn == homeMainActivity.mMycloudBtn);
        homeMainActivity.mMyBucket.setSelected(btn == homeMainActivity.mMyBucket);
        homeMainActivity.mShapesBtn.setSelected(btn == homeMainActivity.mShapesBtn);
        homeMainActivity.mTextBtn.setSelected(btn == homeMainActivity.mTextBtn);
        homeMainActivity.mMoreBtn.setSelected(btn == homeMainActivity.mMoreBtn);
        homeMainActivity.filepickerBtn.setSelected(btn == homeMainActivity.filepickerBtn);
    }

    /**
     * Pairs each tool button with its label, white for the matching button and splashColor for the
     * rest, following the same identity test as setSelectedButton.
     */
    public void setButtonTextColor(ImageButton btn) {
        if(btn == homeMainActivity.mPenBtn)
            homeMainActivity.mPenBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mPenBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.mSelectBtn)
            homeMainActivity.mSelectBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity. mSelectBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.mEraseBtn)
            homeMainActivity.mEraseBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mEraseBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.mStickyBtn)
            homeMainActivity.mStickyBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mStickyBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.mMycloudBtn)
            homeMainActivity.mMycloudBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mMycloudBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.mMyBucket)
            homeMainActivity.mBucketText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mBucketText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.mShapesBtn)
            homeMainActivity.mShapesBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mShapesBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.mMoreBtn)
            homeMainActivity.mMoreBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mMoreBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.mTextBtn)
            homeMainActivity.mTextBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mTextBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));

        if(btn == homeMainActivity.filepickerBtn)
            homeMainActivity.mFilePickerBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.colorWhite));
        else
            homeMainActivity.mFilePickerBtnText.setTextColor(homeMainActivity.getResources().getColor(R.color.splashColor));
    }

    /**
     * Selects the matching text, typing or math recognition button and clears the other two.
     */
    public void setTextPenSelected(View selected){
        homeMainActivity.mTextRecoBtn.setSelected(selected == homeMainActivity.mTextRecoBtn);
        homeMainActivity.mTextInputBtn.setSelected(selected == homeMainActivity.mTextInputBtn);
        homeMainActivity.mathRecoBtn.setSelected(selected == homeMainActivity.mathRecoBtn);
        homeMainActivity.mTextRecoBtn.setSelected(selected == homeMainActivity.mTextRecoBtn);
        homeMainActivity.mTextInputBtn.setSelected(selected == homeMainActivity.mTextInputBtn);
    }

    /**
     * Lines, grids and images use the selected state. White and black instead show a ring image on
     * the chosen colour, and only one of the two switch-colour buttons is visible at a time.
     */
    public void setBackgroundToolSelected(View selected) {
        homeMainActivity.mLinesBgToolBtn.setSelected(selected == homeMainActivity.mLinesBgToolBtn);
        homeMainActivity.mGridsBgToolBtn.setSelected(selected == homeMainActivity.mGridsBgToolBtn);
        homeMainActivity.mImagesBgToolBtn.setSelected(selected == homeMainActivity.mImagesBgToolBtn);

        // Choosing white shows the switch-to-black button, and choosing black shows the
        // switch-to-white button.
        if(selected == homeMainActivity.mWhiteBgToolBtn) {
            homeMainActivity.mWhiteBgToolBtn.setImageResource(R.drawable.circle_shape_splashcolor);
            homeMainActivity.mBlackBgToolBtn.setImageResource(android.R.color.transparent);
            homeMainActivity.mSwitchBgColorWhiteBtn.setVisibility(View.GONE);
            homeMainActivity.mSwitchBgColorBlackBtn.setVisibility(View.VISIBLE);
        }
        else if(selected == homeMainActivity.mBlackBgToolBtn) {
            homeMainActivity.mBlackBgToolBtn.setImageResource(R.drawable.circle_shape_splashcolor);
            homeMainActivity.mWhiteBgToolBtn.setImageResource(android.R.color.transparent);
            homeMainActivity.mSwitchBgColorWhiteBtn.setVisibility(View.VISIBLE);
            homeMainActivity.mSwitchBgColorBlackBtn.setVisibility(View.GONE);
        }
        else {
            // Any other tool clears both colour rings and shows the same switch buttons as the
            // white case.
            homeMainActivity.mBlackBgToolBtn.setImageResource(android.R.color.transparent);
            homeMainActivity.mWhiteBgToolBtn.setImageResource(android.R.color.transparent);
            homeMainActivity.mSwitchBgColorWhiteBtn.setVisibility(View.GONE);
            homeMainActivity.mSwitchBgColorBlackBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the tapped geometry tool button as selected and clears the other two.
     */
    public void setGeotoolSelected(View selected) {
        homeMainActivity.mRulerGeoToolBtn.setSelected(selected == homeMainActivity.mRulerGeoToolBtn);
        homeMainActivity.mProtractorGeoToolBtn.setSelected(selected == homeMainActivity.mProtractorGeoToolBtn);
        homeMainActivity.mCompassGeoToolBtn.setSelected(selected == homeMainActivity.mCompassGeoToolBtn);
    }

    /**
     * Clears the canvas bitmap, then deletes the stroke items from the page list, so both the
     * drawn pixels and the stored strokes go.
     */
    public void clearAllClicked(View v) {
        homeMainActivity.mDrawingCanvas.clearAll(); //Clear canvas
        // 0x00FFFFFF has alpha 0, so the base is fully transparent and the layers below show
        // through.
        homeMainActivity.mDrawingCanvas.setBaseColor(0x00FFFFFF); //set transparent
        homeMainActivity.mPageList.deleteStrokes();
    }

    /**
     * Applies the pen seekbars and the tapped colour swatch to the canvas in draw mode with the
     * pen drawer. The swatch's tag must hold a colour string that Color.parseColor accepts, or it
     * throws IllegalArgumentException.
     */
    public void paintClicked(View v) {
        //Capture strokeOpacity & strokeWidth
        homeMainActivity.mCurrStrokeOpacity = homeMainActivity.mPenOpacitySeekbar.getProgress();
        homeMainActivity.mCurrStrokeWidth = homeMainActivity.mPenSizeSeekbar.getProgress();

        homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
        homeMainActivity.mDrawingCanvas.setDrawer(1); //Pen
        // Integer maths maps progress to an alpha value, for example 50 gives 255 * 50 / 100 =
        // 127, and 100 gives 255.
        homeMainActivity.mDrawingCanvas.setOpacity(255 * homeMainActivity.mCurrStrokeOpacity / 100);
        homeMainActivity.mDrawingCanvas.setPaintStrokeWidth(homeMainActivity.mCurrStrokeWidth);

        // A new swatch gets the selection ring and the old one loses it before mCurrPaint is
        // updated. Tapping the current swatch skips this block.
        if(v != homeMainActivity.mCurrPaint) {
            CircleButton newBtn = (CircleButton)v;
            String color = v.getTag().toString();
            homeMainActivity.mDrawingCanvas.setPaintStrokeColor(Color.parseColor(color));
            newBtn.setImageResource(R.drawable.circle_shape_splashcolor);
            homeMainActivity.mCurrPaint.setImageResource(android.R.color.transparent);

            homeMainActivity.mCurrPaint = newBtn;
        }

        // Re-applied from mCurrPaint so the canvas colour is set even when the current swatch was
        // tapped again.
        String color = homeMainActivity.mCurrPaint.getTag().toString();
        homeMainActivity.mDrawingCanvas.setPaintStrokeColor(Color.parseColor(color)); //apply new selection
    }

    /**
     * Applies the shape seekbars and shape colour, moves the selection to the tapped shape button,
     * and picks the drawer that matches its id.
     */
    public void shapeClicked(View view) {
        homeMainActivity.mCurrShapesStrokeOpacity = homeMainActivity.mShapesPenOpacitySeekbar.getProgress();
        homeMainActivity.mCurrShapesStrokeWidth = homeMainActivity.mShapesPenSizeSeekbar.getProgress();
        homeMainActivity.mDrawingCanvas.setOpacity(255 * homeMainActivity.mCurrShapesStrokeOpacity / 100);
        homeMainActivity.mDrawingCanvas.setPaintStrokeWidth(homeMainActivity.mCurrShapesStrokeWidth);

        String color = homeMainActivity.mCurrShapesPaint.getTag().toString();
        homeMainActivity.mDrawingCanvas.setPaintStrokeColor(Color.parseColor(color)); //apply new selection

        // The old shape is deselected before mCurrShape is replaced. mCurrShape must already be
        // non-null when this runs.
        homeMainActivity.mCurrShape.setSelected(false);
        homeMainActivity.mCurrShape = (ImageButton)view;
        homeMainActivity.mCurrShape.setSelected(true);

        //Select Drawer Style
        switch (homeMainActivity.mCurrShape.getId()) {
            // Ids not listed here leave the canvas mode and drawer unchanged.
            case R.id.shapeRecogizeBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(11); //Shape Recognize
                break;
            case R.id.circleBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(5); // Circle
                break;
            case R.id.triangleIv:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(6); // Triangle
                break;
            case R.id.rectBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(3); // Rectangle
                break;
            case R.id.hexagonIv:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(7); // Hexagon
                break;
            case R.id.lineBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(2); // Line
                break;
        }
    }

    /**
     * Moves the colour selection to the tapped swatch and re-applies colour, drawer, opacity and
     * width for the current shape.
     */
    public void shapePaintClicked(View v) {
        //Capture strokeOpacity & strokeWidth
        homeMainActivity.mCurrShapesStrokeOpacity = homeMainActivity.mShapesPenOpacitySeekbar.getProgress();
        homeMainActivity.mCurrShapesStrokeWidth = homeMainActivity.mShapesPenSizeSeekbar.getProgress();

        if(v != homeMainActivity.mCurrShapesPaint) {
            CircleButton newBtn = (CircleButton) v;
            newBtn.setImageResource(R.drawable.circle_shape_splashcolor); //select it
            homeMainActivity.mCurrShapesPaint.setImageResource(android.R.color.transparent); //deselect

            homeMainActivity.mCurrShapesPaint = newBtn;
        }

        String color = homeMainActivity.mCurrShapesPaint.getTag().toString();
        homeMainActivity.mDrawingCanvas.setPaintStrokeColor(Color.parseColor(color)); //apply new selection

        // reassure shape tool also
        switch (homeMainActivity.mCurrShape.getId()) {
            // Only line, circle and rectangle are re-applied here. With other shapes current, the
            // canvas keeps its present mode and drawer.
            case R.id.lineBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(2); // Line
                break;
            case R.id.circleBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(5); // Circle
                break;
            case R.id.rectBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(3); // Rectangle
                break;
        }
        homeMainActivity.mDrawingCanvas.setOpacity(255 * homeMainActivity.mCurrShapesStrokeOpacity / 100);
        homeMainActivity.mDrawingCanvas.setPaintStrokeWidth(homeMainActivity.mCurrShapesStrokeWidth);

    }

    /**
     * Fits a fixed-size canvas to the screen by setting mCanvasScaleFactor, scaling the item
     * container and giving the zoom layout matching initial shift and scale. The code compares
     * device width with CANVAS_HEIGHT and device height with CANVAS_WIDTH, so the canvas is
     * treated as 1280 dp wide by 720 dp tall. When neither branch applies, the shift stays 0 and
     * the existing scale factor is kept.
     */
    public void initScaleContainer() {
        final float CANVAS_WIDTH = DispUtils.pxFromDp(720);
        final float CANVAS_HEIGHT = DispUtils.pxFromDp(1280);

        int deviceWidth = DispUtils.getDispWidth();
        int deviceHeight = DispUtils.getDispHeight();

        Timber.d("scaling canvas dw:" + deviceWidth + " dh:" + deviceHeight + " cw:" + CANVAS_HEIGHT +" ch:" + CANVAS_WIDTH);

        //Detect if scaling required & how much
        float canvasShiftY = 0;
        // Here the screen is wider than the canvas but shorter than it, so the scale comes from
        // height. At density 1, a 1400 x 700 screen gives r = 700/720 ≈ 0.972 and a shift of 350.
        if((float)deviceWidth > CANVAS_HEIGHT && (float)deviceHeight < CANVAS_WIDTH) { //entire canvas may not get fitted into the screen
            float r = (float)deviceHeight/CANVAS_WIDTH;

            Timber.d("height ratio for scaling:%s", r);

            homeMainActivity.mCanvasScaleFactor = r;
            getItemContainerPivots();
            canvasShiftY = DispUtils.getDispHeight()/2;
            homeMainActivity.homeContainer.scaleItemContainer(homeMainActivity.mCanvasScaleFactor);
        }
        else if((float)deviceWidth < CANVAS_HEIGHT){
            // Here the screen is narrower than the canvas, so the scale comes from width.
            float r = (float)deviceWidth/CANVAS_HEIGHT;
            Timber.d("width ratio for scaling:%s", r);
            homeMainActivity.mCanvasScaleFactor = r;
            getItemContainerPivots();

            // Centres the scaled canvas height vertically. At density 1, a 1080 x 1920 screen
            // gives r = 0.84375 and a shift of 960 - 360 * 0.84375 = 656.25.
            canvasShiftY = DispUtils.getDispHeight()/2 - ((CANVAS_WIDTH)/2 * r);
            homeMainActivity.homeContainer.scaleItemContainer(homeMainActivity.mCanvasScaleFactor);
        }
        else {
            Timber.d("no scaling");
        }

        // The container position and the zoom layout's initial state get the same shift and scale,
        // so later zooming starts from the displayed placement.
        homeMainActivity.homeContainer.setItemContainerPosition(new PointF(0, canvasShiftY));
        homeMainActivity.mZoomContainerLayout.setInitialShift(0, canvasShiftY);
        homeMainActivity.mZoomContainerLayout.setInitialScale(homeMainActivity.mCanvasScaleFactor);
    }

    /**
     * Returns a new PointF copy of the item container's current pivot.
     */
    public PointF getItemContainerPivots() {
        return new PointF(homeMainActivity.mItemsContainer.getPivotX(), homeMainActivity.mItemsContainer.getPivotY());
    }

    /**
     * Selects the tapped background tool and asks the background manager to add a background of
     * the given type to the active page. Lines pass 2, grids 1, white 5, black 4 with "#FF000000",
     * and images use the file picker dialog instead.
     */
    public void OnClickBgtool(View v) {
        setBackgroundToolSelected(v);
        switch (v.getId()) {
            case R.id.linesBgBtn:
                if(homeMainActivity.mBackgroundManager != null)
                    homeMainActivity.mBackgroundManager.addBackground(homeMainActivity.mPageList.getActivePageId(), 2, "", "");
                break;
            case R.id.gridsBgBtn:
                if(homeMainActivity.mBackgroundManager != null)
                    homeMainActivity.mBackgroundManager.addBackground(homeMainActivity.mPageList.getActivePageId(), 1, "", "");
                break;
            case R.id.whiteColorBgBtn:
                if(homeMainActivity.mBackgroundManager != null)
                    homeMainActivity.mBackgroundManager.addBackground(homeMainActivity.mPageList.getActivePageId(), 5, "", "");
                break;
            case R.id.blackColorBgBtn:
                if(homeMainActivity.mBackgroundManager != null)
                    homeMainActivity.mBackgroundManager.addBackground(homeMainActivity.mPageList.getActivePageId(), 4, "#FF000000", "");
                break;
            case R.id.imagesBgBtn:
                // Stays null until setmFilePickerHelper is called, and until then the images
                // button does nothing.
                if(mFilePickerHelper != null)
                    mFilePickerHelper.showBackgroundImageSelectDialog();
                break;
        }
    }

    /**
     * Passes type 3 and the file Uri as text for the active page. It does nothing when no
     * background manager exists.
     */
    public void setImageBackground(Uri fileUri) {
        if(homeMainActivity.mBackgroundManager != null)
            homeMainActivity.mBackgroundManager.addBackground(homeMainActivity.mPageList.getActivePageId(), 3, "", fileUri.toString());
    }

    /**
     * Configures the canvas as a round-capped, round-joined pen in draw mode, using the pen
     * seekbars and the current swatch. The canvas is marked non-opaque so layers below it can show
     * through.
     */
    public void setupDrawingCanvas() {
        //Capture strokeOpacity & strokeWidth
        homeMainActivity.mCurrStrokeOpacity = homeMainActivity.mPenOpacitySeekbar.getProgress();
        homeMainActivity.mCurrStrokeWidth = homeMainActivity.mPenSizeSeekbar.getProgress();
        String color = homeMainActivity.mCurrPaint.getTag().toString();

        //Setup Canvas
        homeMainActivity.mDrawingCanvas.setOpaque(false);
        homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
        homeMainActivity.mDrawingCanvas.setDrawer(1); //Pen
        homeMainActivity.mDrawingCanvas.setPaintStyle(Paint.Style.STROKE);
        homeMainActivity.mDrawingCanvas.setLineCap(Paint.Cap.ROUND);
        homeMainActivity.mDrawingCanvas.setStrokeJoin(Paint.Join.ROUND);
        homeMainActivity.mDrawingCanvas.setPaintStrokeColor(Color.parseColor(color)); //apply new selection
        homeMainActivity.mDrawingCanvas.setPaintStrokeWidth(homeMainActivity.mCurrStrokeWidth);
        homeMainActivity.mDrawingCanvas.setOpacity(255 * homeMainActivity.mCurrStrokeOpacity / 100);
    }

    /**
     * Configures the canvas for text mode with the pen colour, width and opacity, centred
     * alignment, monospace font and size 24.
     */
    public void setupDrawingCanvasText() {
        //Capture strokeOpacity & strokeWidth
        homeMainActivity.mCurrStrokeOpacity = homeMainActivity.mPenOpacitySeekbar.getProgress();
        homeMainActivity.mCurrStrokeWidth = homeMainActivity.mPenSizeSeekbar.getProgress();

        //Setup Canvas
        homeMainActivity.mDrawingCanvas.setBaseColor(0x00FFFFFF);
        homeMainActivity.mDrawingCanvas.setPaintStyle(Paint.Style.STROKE);
        homeMainActivity.mDrawingCanvas.setLineCap(Paint.Cap.ROUND);
        homeMainActivity.mDrawingCanvas.setStrokeJoin(Paint.Join.ROUND);
        String color = homeMainActivity.mCurrPaint.getTag().toString();
        homeMainActivity.mDrawingCanvas.setPaintStrokeColor(Color.parseColor(color)); //apply new selection
        homeMainActivity.mDrawingCanvas.setPaintStrokeWidth(homeMainActivity.mCurrStrokeWidth);
        homeMainActivity.mDrawingCanvas.setOpacity(255 * homeMainActivity.mCurrStrokeOpacity / 100);
        // The mode is set before the drawer. setupDrawingCanvasTextInput later replaces drawer 1
        // with drawer 10.
        homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.TEXT);
        homeMainActivity.mDrawingCanvas.setDrawer(1);
        homeMainActivity.mDrawingCanvas.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        homeMainActivity.mDrawingCanvas.setFontFamily(Typeface.MONOSPACE);
        homeMainActivity.mDrawingCanvas.setFontSize(24); //Pixel Size
    }

    /**
     * Hides the selection and erase layers, applies text settings, switches to drawer 10, and
     * makes the drawing canvas the zoom layout's active layer.
     */
    public void setupDrawingCanvasTextInput() {
        hideLayers();

        setupDrawingCanvasText();
        homeMainActivity.mDrawingCanvas.setDrawer(10); //Keyboard Input
        homeMainActivity.mDrawingCanvas.setVisibility(View.VISIBLE);

        // For the "FLOW_SERVER" app type, the zoom layout gets no current layer and is told
        // instead that the drawing canvas is on top.
        if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
            homeMainActivity.mZoomContainerLayout.setCurrentCanvasLayer(null);
            homeMainActivity.mZoomContainerLayout.setIsDrawingCanvasOnTop(true);
        }
        else
            homeMainActivity.mZoomContainerLayout.setCurrentCanvasLayer(homeMainActivity.mDrawingCanvas);
    }

    /**
     * Hides the editing layers and shows the whole recognition panel, including preview, spinner
     * and suggestion list, under the handwriting heading.
     */
    public void setupDrawingCanvasTextReco() {
        hideLayers();

        //make the reco container seen
        homeMainActivity.rlHwReco.setVisibility(View.VISIBLE);
        homeMainActivity.nsvPreview.setVisibility(View.VISIBLE);
        homeMainActivity.rlSpinner.setVisibility(View.VISIBLE);
        homeMainActivity.tvRecoHeading.setText("Hand-Writing Recognition");
        homeMainActivity.rvRecoSuggestions.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the recognition panel for math but hides its preview, spinner and suggestion list.
     */
    public void setUpMathCanvasReco() {
        Timber.d("math canvas setup called");
        hideLayers();

        //make the reco container seen
        homeMainActivity.rlHwReco.setVisibility(View.VISIBLE);
        homeMainActivity.nsvPreview.setVisibility(View.GONE);
        homeMainActivity.rlSpinner.setVisibility(View.GONE);
        homeMainActivity.tvRecoHeading.setText("MathRecognition");
        homeMainActivity.rvRecoSuggestions.setVisibility(View.GONE);
    }

    /**
     * Only deselects and hides the editing layers. No panel is shown.
     */
    public void setUpGraphicsReco() {
        Timber.d("graphics canvas setup called");
        hideLayers();
    }

    /**
     * Same setup as shapeClicked but without changing the selected shape, so the canvas matches
     * the current shape settings.
     */
    public void setupDrawingCanvasShape() {
        //Capture strokeOpacity & strokeWidth
        homeMainActivity.mCurrShapesStrokeOpacity = homeMainActivity.mShapesPenOpacitySeekbar.getProgress();
        homeMainActivity.mCurrShapesStrokeWidth = homeMainActivity.mShapesPenSizeSeekbar.getProgress();

        //Setup Canvas
        homeMainActivity.mDrawingCanvas.setBaseColor(0x00FFFFFF);
        homeMainActivity.mDrawingCanvas.setPaintStyle(Paint.Style.STROKE);
        homeMainActivity.mDrawingCanvas.setLineCap(Paint.Cap.ROUND);
        homeMainActivity.mDrawingCanvas.setStrokeJoin(Paint.Join.ROUND);
        String color = homeMainActivity.mCurrShapesPaint.getTag().toString();
        homeMainActivity.mDrawingCanvas.setPaintStrokeColor(Color.parseColor(color)); //apply new selection
        homeMainActivity.mDrawingCanvas.setPaintStrokeWidth(homeMainActivity.mCurrShapesStrokeWidth);
        homeMainActivity.mDrawingCanvas.setOpacity(255 * homeMainActivity.mCurrShapesStrokeOpacity / 100);

        //Select Drawer Style
        switch (homeMainActivity.mCurrShape.getId()) {
            case R.id.shapeRecogizeBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(11); //Shape Recognize
                break;
            case R.id.circleBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(5); // Circle
                break;
            case R.id.triangleIv:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(6); // Triangle
                break;
            case R.id.rectBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(3); // Rectangle
                break;
            case R.id.hexagonIv:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(7); // Hexagon
                break;
            case R.id.lineBtn:
                homeMainActivity.mDrawingCanvas.setMode(CanvasView.Mode.DRAW);
                homeMainActivity.mDrawingCanvas.setDrawer(2); // Line
                break;
        }
    }

    /**
     * Deselection comes first, so no item stays selected while the selection layers are hidden.
     */
    public void hideLayers() {
        homeMainActivity.mTransformManager.deselect();
        homeMainActivity.mSelectionCanvas.setVisibility(View.GONE);
        homeMainActivity.mSelectionContainer.setVisibility(View.GONE);
        homeMainActivity.mEraseCanvas.setVisibility(View.GONE);
    }

    /**
     * Adds recognised text as a text item at pos in the current stroke colour. Null or empty text
     * adds nothing.
     */
    public void mPersistRecoText(String text, int textSize, PointF pos) {
        if(text == null || text.isEmpty())
            return;
        final TextElement textElement = new TextElement(homeMainActivity);
        textElement.setText(text);
        textElement.setTextSize(textSize);
        textElement.setTextColor(homeMainActivity.mDrawingCanvas.getPaintStrokeColor());
        // Passes true to addItem, unlike addNewTextElement, which passes false. The bubble here is
        // shown before the broadcast.
        homeMainActivity.mPageList.addItem(textElement, true);
        textElement.getView().measure(0, 0);
        textElement.getView().getLayoutParams().width = textElement.getView().getMeasuredWidth();
        textElement.getView().getLayoutParams().height = textElement.getView().getMeasuredHeight();

        textElement.moveTo(pos.x, pos.y);
        showItemUserBubble(textElement);
        GlobalSharedData.getInstance().broadcastNewItem(textElement);
    }

    /**
     * Adds recognised math as a MathViewElement near pos and broadcasts it without showing a
     * bubble. Null or empty text adds nothing.
     */
    public void mPersisRecoMathView(String text, int textSize, PointF pos) {
        if(text == null || text.isEmpty())
            return;
        MathViewElement mathViewElement = new MathViewElement(homeMainActivity);
        mathViewElement.setText(text);
        mathViewElement.setTextSize(textSize);
        mathViewElement.setTextColor(homeMainActivity.mDrawingCanvas.getPaintStrokeColor());
        homeMainActivity.mPageList.addItem(mathViewElement, true);
        // The x position is shifted left by 100 from the given point, and y is used as given.
        mathViewElement.moveTo(pos.x - 100, pos.y);
        GlobalSharedData.getInstance().broadcastNewItem(mathViewElement);
    }

    /**
     * Must be called before the images background button can open its dialog.
     */
    public void setmFilePickerHelper(FilePickerHelper mFilePickerHelper) {
        this.mFilePickerHelper = mFilePickerHelper;
    }
}
