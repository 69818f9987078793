/*
 * Contract for the host screen that owns the item container. It exposes window and container
 * geometry, zoom and pan, adding and removing item views, the page manager and transform manager,
 * lifecycle, UI-thread dispatch, progress display and host-exit handling.
 */
package com.android.graphics;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import org.json.JSONObject;

public interface IMainContainer {
    FrameLayout getBgColorContainer();
    int getWindowHeight();
    Activity getContext();
    int getWindowWidth();
    Rect getItemContainerLocation();
    void scaleItemContainer(float scale);
    PointF getItemContainerPosition();
    void setItemContainerPosition(PointF canvasPosition);
    IPageListManager getPageManager();
    void onHostExit();
    void startActivity(Intent intent);
    /**
     * The observer below is called through onLayoutInflated once the full view hierarchy is
     * inflated. Layout-dependent work can wait for that.
     */
    void waitForWholeViewToInflate(IMainContainerObserver iMainContainerObserver);
    void removeItemView(View view);
    /**
     * New and existing item views are added through separate methods, which lets the host treat a
     * freshly created item differently from a restored one.
     */
    void addNewItemView(View container);
    void addExistingItemView(View container);
    View findById(int id);
    int getAppVersion();

    void addOfficeWidget(String url);
    void addContinuousDrawing(JSONObject obj);

    void onAddedItemFromOthers(ITransformable transformable);
    void runOnUiThread(Runnable runnable);
    void showHideProgressDialog(boolean visible, String message);

    void removeAll();

    Lifecycle getLifeCycle();
    void setLifeCycle(Lifecycle lifecycle);
    void resetCanvasZoomPan();

    Window getWindow();

    float getItemContainerScale();

    TransformManager getTransformManager();

    void toggleVisibility(boolean show);

    /**
     * Lets callers ask whether a pan to the given point should be allowed before applying it.
     */
    boolean isValidPanMovement(PointF pointF);

    interface IMainContainerObserver{
        void onLayoutInflated();
    }
}
