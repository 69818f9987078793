/*
 * Adapts HomeMainActivity to the IMainContainer interface, so graphics code can reach the
 * activity's views, managers and window without depending on the activity class. Zoom and pan are
 * applied to the same set of five layered views: the items container, background colour container,
 * and the drawing, erase and selection canvases. Applying them together keeps those layers lined
 * up, and the scale is stored in mCanvasScaleFactor so it can be read back. Broadcast drawing
 * messages are routed to the drawing canvas, the progress dialog is driven on the UI thread, and
 * leaving the host closes the WebSocket and finishes the activity after a one-second delay.
 */
package com.quadator.einsview.HomeMain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.IMainContainer;
import com.android.graphics.IPageListManager;
import com.android.graphics.ITransformable;
import com.android.graphics.TransformManager;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.office.OfficeWidget;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HomeContainer implements IMainContainer {
    private HomeMainActivity mHomeMainActivity;

    /**
     * Every method reads or writes fields of this activity directly, so its views must already
     * exist before any method here is called.
     */
    public HomeContainer(HomeMainActivity homeMainActivity) {
        this.mHomeMainActivity = homeMainActivity;
    }

    @Override
    public void scaleItemContainer(float scaleFactor) {
        // A pivot of (0,0) makes scaling grow from the top-left corner, so the X/Y set by
        // setItemContainerPosition stays the content's top-left. For example, a 500-wide container
        // at scale 2 draws 1000 wide from the same x.
        mHomeMainActivity.mItemsContainer.setPivotX(0);
        mHomeMainActivity.mItemsContainer.setPivotY(0);
        mHomeMainActivity.mItemsContainer.setScaleX(scaleFactor);
        mHomeMainActivity.mItemsContainer.setScaleY(scaleFactor);
        mHomeMainActivity.mItemsContainer.invalidate();

        mHomeMainActivity.mBgColorContainer.setPivotX(0);
        mHomeMainActivity.mBgColorContainer.setPivotY(0);
        mHomeMainActivity.mBgColorContainer.setScaleX(scaleFactor);
        mHomeMainActivity.mBgColorContainer.setScaleY(scaleFactor);
        mHomeMainActivity.mBgColorContainer.invalidate();

        mHomeMainActivity.mDrawingCanvas.setPivotX(0);
        mHomeMainActivity.mDrawingCanvas.setPivotY(0);
        mHomeMainActivity.mDrawingCanvas.setScaleX(scaleFactor);
        mHomeMainActivity.mDrawingCanvas.setScaleY(scaleFactor);
        mHomeMainActivity.mDrawingCanvas.invalidate();

        mHomeMainActivity.mEraseCanvas.setPivotX(0);
        mHomeMainActivity.mEraseCanvas.setPivotY(0);
        mHomeMainActivity.mEraseCanvas.setScaleX(scaleFactor);
        mHomeMainActivity.mEraseCanvas.setScaleY(scaleFactor);
        mHomeMainActivity.mEraseCanvas.invalidate();

        mHomeMainActivity.mSelectionCanvas.setPivotX(0);
        mHomeMainActivity.mSelectionCanvas.setPivotY(0);
        mHomeMainActivity.mSelectionCanvas.setScaleX(scaleFactor);
        mHomeMainActivity.mSelectionCanvas.setScaleY(scaleFactor);
        mHomeMainActivity.mSelectionCanvas.invalidate();

        // The selection container is only redrawn here; it is neither scaled nor repositioned with
        // the other layers.
        mHomeMainActivity.mSelectionContainer.invalidate();

        // Stored so getItemContainerScale can return the current zoom without reading any view.
        mHomeMainActivity.mCanvasScaleFactor = scaleFactor;
    }

    @Override
    public void resetCanvasZoomPan() {
        // Returns every layer to scale 1 at the origin (0,0).
        scaleItemContainer(1f);
        setItemContainerPosition(new PointF(0, 0));
    }

    @Override
    public TransformManager getTransformManager() {
        return mHomeMainActivity.mTransformManager;
    }

    @Override
    public void addNewItemView(View view) {
        // Newly created views get a fresh generated id; addExistingItemView skips this, so
        // re-added views keep the id they already have.
        view.setId(View.generateViewId());
        mHomeMainActivity.mItemsContainer.addView(view);
    }

    @Override
    public void waitForWholeViewToInflate(IMainContainerObserver mainContainerObserver) {
        // The listener fires on the next global layout pass and then removes itself, so the
        // observer's callback runs once per call.
        mHomeMainActivity.mItemsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainContainerObserver.onLayoutInflated();
                mHomeMainActivity.mItemsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void addExistingItemView(View view) {
        mHomeMainActivity.mItemsContainer.addView(view);
    }

    @Override
    public void removeItemView(View view) {
        mHomeMainActivity.mItemsContainer.removeView(view);
    }

    @Override
    public IPageListManager getPageManager() {
        return mHomeMainActivity.mPageList;
    }

    @Override
    public FrameLayout getBgColorContainer() {
        return mHomeMainActivity.mBgColorContainer;
    }

    @Override
    public Window getWindow() {
        return mHomeMainActivity.getWindow();
    }

    @Override
    public View findById(int res_id) {
        return mHomeMainActivity.findViewById(res_id);
    }

    @Override
    public Activity getContext() {
        return mHomeMainActivity;
    }

    @Override
    public int getAppVersion() {
        // Stays 0 when the package lookup fails, so callers get 0 instead of an exception.
        int versionCode = 0;
        try {
            PackageInfo pInfo = mHomeMainActivity.getPackageManager().getPackageInfo(mHomeMainActivity.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            Timber.d("Could not get the version name of the app: %s", e.getMessage());
        }
        return versionCode;
    }

    @Override
    public int getWindowWidth() {
        return mHomeMainActivity.windowWidth;
    }

    @Override
    public int getWindowHeight() {
        return mHomeMainActivity.windowHeight;
    }

    @Override
    public void addContinuousDrawing(JSONObject jsonObject) {
        try {
            // Messages without "uuid" are ignored entirely. A message with a uuid but no "state"
            // is still passed to drawPathFromBroadcast.
            if (jsonObject.has("uuid")) {
                if (jsonObject.has("state")) {
                    // Only "DOWN", the start of a stroke, prepares the canvas. "MOVE", "UP" and
                    // any other state go straight on to drawing.
                    switch (jsonObject.getString("state")) {
                        case "MOVE":
                            break;
                        case "DOWN":
                            Log.e("HC", "path is called");

                            mHomeMainActivity.homeWidgetCreator.hideLayers();
                            mHomeMainActivity.homeWidgetCreator.setupDrawingCanvas();

                            if (jsonObject.has("elementColor")) {
                                mHomeMainActivity.mDrawingCanvas.setPaintStrokeColor(Color.parseColor(jsonObject.getString("elementColor")));
                            }
                            // The drawing canvas is raised first and the geo container after it,
                            // so the geo container ends up above the drawing.
                            mHomeMainActivity.mDrawingCanvas.bringToFront();

                            // Only in the FLOW_SERVER app type is the zoom layout told that no
                            // canvas layer is current and that the drawing canvas is on top.
                            if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
                                mHomeMainActivity.mZoomContainerLayout.setCurrentCanvasLayer(null);
                                mHomeMainActivity.mZoomContainerLayout.setIsDrawingCanvasOnTop(true);
                            }

                            mHomeMainActivity.mGeoContainer.bringToFront();
                            break;
                        case "UP":
                            break;
                    }
                }
                mHomeMainActivity.mDrawingCanvas.drawPathFromBroadcast(jsonObject);
            }
        } catch (JSONException e) {
            Timber.d("drawPathFromBroadcast caught json ex:" + e.getMessage());
        }
    }

    @Override
    public float getItemContainerScale() {
        return mHomeMainActivity.mCanvasScaleFactor;
    }

    @Override
    public void onAddedItemFromOthers(ITransformable iTransformable) {
        mHomeMainActivity.homeWidgetCreator.showItemUserBubble(iTransformable);
    }

    @Override
    public PointF getItemContainerPosition() {
        // A new PointF is built on each call from the container's current translation.
        return new PointF(mHomeMainActivity.mItemsContainer.getX(), mHomeMainActivity.mItemsContainer.getY());
    }

    @Override
    public Rect getItemContainerLocation() {
        Rect rect = new Rect();
        int[] loc = new int[2];

        // A missing container yields an empty Rect rather than an exception.
        if (mHomeMainActivity.mItemsContainer == null) {
            return rect;
        } else {
            // Left and top are screen coordinates. Right and bottom add the unscaled layout size,
            // so a container at screen (0,120) sized 1080x1500 gives Rect(0,120,1080,1620)
            // whatever the zoom.
            mHomeMainActivity.mItemsContainer.getLocationOnScreen(loc);
            rect.left = loc[0];
            rect.top = loc[1];
            rect.right = rect.left + mHomeMainActivity.mItemsContainer.getWidth();
            rect.bottom = rect.top + mHomeMainActivity.mItemsContainer.getHeight();

            return rect;
        }
    }

    @Override
    public void showHideProgressDialog(final boolean show, final String msg) {
        // Posted to the UI thread so this method can be called from any thread.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and kept on the activity, so a later hide call
                // reaches the same instance that was shown.
                if (mHomeMainActivity.dialog == null) {
                    mHomeMainActivity.dialog = new ProgressDialog(getContext());
                }

                // A null or empty message falls back to "Loading". The message is set even when
                // the call only hides the dialog.
                if (msg == null || msg.isEmpty()) {
                    mHomeMainActivity.dialog.setMessage("Loading");
                } else {
                    mHomeMainActivity.dialog.setMessage(msg);
                }

                mHomeMainActivity.dialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
                mHomeMainActivity.dialog.setInverseBackgroundForced(false);
                if (show) {
                    // The isShowing checks make repeated show or hide calls do nothing.
                    if (!mHomeMainActivity.dialog.isShowing()) {
                        mHomeMainActivity.dialog.show();
                    }
                } else {
                    if (mHomeMainActivity.dialog.isShowing()) {
                        mHomeMainActivity.dialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        return;
    }

    @Override
    public void onHostExit() {
        // The Handler binds to the calling thread's Looper. After 1000 ms it closes the shared
        // WebSocket and then finishes the activity.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalSharedData.getInstance().closeWebSocket();
                mHomeMainActivity.finish();
            }
        }, 1000);
    }

    @Override
    public void removeAll() {
        mHomeMainActivity.mItemsContainer.removeAllViews();
        System.gc();
    }

    @Override
    public boolean isValidPanMovement(PointF newPanned) {
        // Logs the proposed pan together with the root layout's position and size and the
        // container's unscaled size, for tracing rejected pans.
        Log.e("HMC", "setItemContainerPosition: " + newPanned +
                " RX " + mHomeMainActivity.mRootMainLayout.getX() + " RY " + mHomeMainActivity.mRootMainLayout.getY() + " RW " + mHomeMainActivity.mRootMainLayout.getWidth() + " RH " + mHomeMainActivity.mRootMainLayout.getHeight() + " CW " + mHomeMainActivity.mItemsContainer.getWidth() + " CH " + mHomeMainActivity.mItemsContainer.getHeight());

        Log.e("HMC", "setItemContainerPosition: " + newPanned + " " + mHomeMainActivity.mRootMainLayout.getX() + " " + mHomeMainActivity.mRootMainLayout.getY());
        // A pan is valid only if the container still covers the root layout on every side. For
        // example, with root at (0,0) sized 1000x800 and container 1500x1200, x must be in
        // [-500,0] and y in [-400,0] at scale 1. The container size is multiplied by its scale.
        if (newPanned.x > mHomeMainActivity.mRootMainLayout.getX() || newPanned.y > mHomeMainActivity.mRootMainLayout.getY()) {
            return false;
        } else {
            Log.e("HMC", " setItemContainerPosition first");
            // getScaleX/getScaleY return the value scaleItemContainer last set, which matches
            // mCanvasScaleFactor.
            float itemContainerRight = newPanned.x + mHomeMainActivity.mItemsContainer.getWidth() * mHomeMainActivity.mItemsContainer.getScaleX();
            float itemContainerBottom = newPanned.y + mHomeMainActivity.mItemsContainer.getHeight() * mHomeMainActivity.mItemsContainer.getScaleY();
            float rootLayoutRight = mHomeMainActivity.mRootMainLayout.getWidth() + mHomeMainActivity.mRootMainLayout.getX();
            float rootLayoutBottom = mHomeMainActivity.mRootMainLayout.getHeight() + mHomeMainActivity.mRootMainLayout.getY();

            if (itemContainerRight < rootLayoutRight || itemContainerBottom < rootLayoutBottom) {
                return false;
            } else {
                Log.e("HMC", " setItemContainerPosition second");
                return true;
            }
        }
    }

    @Override
    public void setItemContainerPosition(PointF pointF) {
        // All five layers move to the same point so that drawn strokes, erasures and selections
        // stay registered over the items.
        mHomeMainActivity.mItemsContainer.setX(pointF.x);
        mHomeMainActivity.mItemsContainer.setY(pointF.y);

        mHomeMainActivity.mBgColorContainer.setX(pointF.x);
        mHomeMainActivity.mBgColorContainer.setY(pointF.y);

        mHomeMainActivity.mDrawingCanvas.setX(pointF.x);
        mHomeMainActivity.mDrawingCanvas.setY(pointF.y);

        mHomeMainActivity.mEraseCanvas.setX(pointF.x);
        mHomeMainActivity.mEraseCanvas.setY(pointF.y);

        mHomeMainActivity.mSelectionCanvas.setX(pointF.x);
        mHomeMainActivity.mSelectionCanvas.setY(pointF.y);

    }

    @Override
    public void setLifeCycle(Lifecycle lifecycle) {
        mHomeMainActivity.getLifecycle();
    }

    @Override
    public Lifecycle getLifeCycle() {
        // Returns the hosting activity's own lifecycle.
        return mHomeMainActivity.getLifecycle();
    }

    @Override
    public void toggleVisibility(boolean show) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        mHomeMainActivity.mAskEinsBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addOfficeWidget(String link) {
        // The widget receives this container and the link, and is added through the page manager
        // like other page items.
        OfficeWidget officeWidget = new OfficeWidget(this, link);
        getPageManager().addItem(officeWidget, false);
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        return;
    }
}
