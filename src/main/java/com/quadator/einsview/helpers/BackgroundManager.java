/*
 * Keeps at most one background view per page index and places those views in the main container's
 * bgColorContainer. addBackground builds or reuses a grid, frame, solid-colour or image view
 * according to a type code, and records it in a SparseArray keyed by page. The backgrounds of all
 * pages sit together in that one container. showBackground picks the visible one by making it
 * visible and hiding every other child. removeBackground detaches a page's view and forgets it.
 */
package com.quadator.einsview.helpers;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.graphics.FrameElement;
import com.android.graphics.GridElement;
import com.android.graphics.IMainContainer;
import com.android.graphics.ImageElement;
import com.android.graphics.PageColorElement;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import timber.log.Timber;

public class BackgroundManager {

    /**
     * Type codes accepted by addBackground; any other value falls to the default case and changes
     * nothing.
     */
    public static final int BG_GRID_TYPE = 1;
    public static final int BG_FRAME_TYPE = 2;
    public static final int BG_IMAGE_TYPE = 3;
    public static final int BG_COLOR_TYPE = 4;
    public static final int BG_PAGE_NONE = 5;

    private final IMainContainer mMainContainer;
    /**
     * Page index to that page's current background view; replacing an entry must also remove the
     * old view from the container.
     */
    private SparseArray<View> mPageBackgroundMap = new SparseArray<>();

    public BackgroundManager(IMainContainer mainContainer) {
        mMainContainer = mainContainer;
    }

    /**
     * For the grid and frame types, an existing view of the same kind is only brought to front; a
     * view of another kind is replaced by a new one. For example, a page holding a FrameElement
     * that is asked for BG_GRID_TYPE loses the frame and gets a new GridElement.
     */
    public void addBackground(int pageIndex, int bgType, String bgColorString, String bgUriString) {
        FrameLayout bgColorContainer = mMainContainer.getBgColorContainer();
        switch (bgType) {
            case BG_GRID_TYPE:
                if (mPageBackgroundMap.get(pageIndex) != null) {
                    View globalBg = mPageBackgroundMap.get(pageIndex);
                    if (globalBg instanceof GridElement) {
                        globalBg.bringToFront();
                    } else {
                        // Each pass removes the same view; after the first pass it is no longer a
                        // child, so the net effect is one removal of the old background.
                        for (int i = 0; i < bgColorContainer.getChildCount(); i++) {
                            bgColorContainer.removeView(globalBg);
                        }
                        GridElement effectManager = new GridElement(mMainContainer.getContext());
                        // MATCH_PARENT makes the grid cover the whole container.
                        bgColorContainer.addView(effectManager, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));
                        mPageBackgroundMap.put(pageIndex, effectManager);
                    }
                } else {
                    GridElement effectManager = new GridElement(mMainContainer.getContext());
                    bgColorContainer.addView(effectManager, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    mPageBackgroundMap.put(pageIndex, effectManager);
                }
                break;
            case BG_FRAME_TYPE:
                if (mPageBackgroundMap.get(pageIndex) != null) {
                    View globalBg = mPageBackgroundMap.get(pageIndex);
                    if (globalBg instanceof FrameElement) {
                        globalBg.bringToFront();
                    } else {
                        for (int i = 0; i < bgColorContainer.getChildCount(); i++) {
                            bgColorContainer.removeView(globalBg);
                        }
                        FrameElement frameElement = new FrameElement(mMainContainer.getContext());
                        bgColorContainer.addView(frameElement, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));
                        mPageBackgroundMap.put(pageIndex, frameElement);
                    }
                } else {
                    FrameElement frameElement = new FrameElement(mMainContainer.getContext());
                    bgColorContainer.addView(frameElement, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    mPageBackgroundMap.put(pageIndex, frameElement);
                }
                break;
            case BG_COLOR_TYPE:
            case BG_PAGE_NONE:
                // BG_PAGE_NONE forces opaque white, so only BG_COLOR_TYPE can reach the
                // empty-string return with its own colour.
                bgColorString = bgType == BG_PAGE_NONE ? "#FFFFFFFF" : bgColorString;
                // An empty colour leaves whatever background the page already has.
                if (bgColorString.isEmpty()) {
                    return;
                }
                if (mPageBackgroundMap.get(pageIndex) != null) {
                    View pageColor = mPageBackgroundMap.get(pageIndex);
                    if (pageColor instanceof PageColorElement) {
                        // The comparison is an exact string match, so "#ffffffff" against a stored
                        // "#FFFFFFFF" still calls setColor.
                        if (!((PageColorElement) pageColor).getColorCode().equals(bgColorString)) {
                            ((PageColorElement) pageColor).setColor(bgColorString);
                        }
                        pageColor.bringToFront();
                    } else {
                        for (int i = 0; i < bgColorContainer.getChildCount(); i++) {
                            bgColorContainer.removeView(pageColor);
                        }
                        PageColorElement colorElement = new PageColorElement(mMainContainer.getContext(), bgColorString);
                        // Unlike grid and frame, the colour view is added without explicit layout
                        // params.
                        bgColorContainer.addView(colorElement);
                        mPageBackgroundMap.put(pageIndex, colorElement);
                    }
                } else {
                    PageColorElement colorElement = new PageColorElement(mMainContainer.getContext(), bgColorString);
                    bgColorContainer.addView(colorElement);
                    mPageBackgroundMap.put(pageIndex, colorElement);
                }
                break;
            case BG_IMAGE_TYPE:
                // An empty URI returns before touching the page, so its old background stays.
                if (bgUriString.isEmpty()) {
                    Timber.d("img uri string is empty");
                    return;
                }
                // An image always replaces the page's previous background, even a previous image,
                // with a new ImageElement.
                if (mPageBackgroundMap.get(pageIndex) != null) {
                    View pageColor = mPageBackgroundMap.get(pageIndex);
                    for (int i = 0; i < bgColorContainer.getChildCount(); i++) {
                        bgColorContainer.removeView(pageColor);
                    }
                }
                ImageElement imageElement = new ImageElement(mMainContainer);
                // Glide loads asynchronously with a centre crop, so the view is added and mapped
                // before the picture arrives.
                Glide.with(mMainContainer.getContext())
                        .load(bgUriString)
                        .apply(RequestOptions.centerCropTransform())
                        .into((ImageView) imageElement.getView());
                bgColorContainer.addView(imageElement.getView());
                mPageBackgroundMap.put(pageIndex, imageElement.getView());
                break;
            default:break;
        }
    }

    /**
     * Does nothing for a page with no recorded background.
     */
    public void removeBackground(int pageIndex) {
        if (mPageBackgroundMap.get(pageIndex) == null) {
            return;
        }
        FrameLayout bgColorContainer = mMainContainer.getBgColorContainer();
        // Matching is by the view recorded for this page, and that view is one child, so at most
        // one removal happens in this loop.
        for (int i = 0; i < bgColorContainer.getChildCount(); i++) {
            View view = bgColorContainer.getChildAt(i);
            if (view.equals(mPageBackgroundMap.get(pageIndex))) {
                bgColorContainer.removeView(view);
            }
        }
        // The entry is dropped even if its view was not found among the children.
        mPageBackgroundMap.remove(pageIndex);
    }

    /**
     * Shows only this page's background. For a page with no entry, get returns null, no child
     * matches, and every child is hidden.
     */
    public void showBackground(int pageIndex) {
        FrameLayout bgColorContainer = mMainContainer.getBgColorContainer();
        for (int i = 0; i < bgColorContainer.getChildCount(); i++) {
            View view = bgColorContainer.getChildAt(i);
            if (view.equals(mPageBackgroundMap.get(pageIndex))) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

}
