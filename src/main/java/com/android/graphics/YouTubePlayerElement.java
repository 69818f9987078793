/*
 * Places an embedded YouTube player from the imported player library inside a card over the main
 * container. The constructor inflates the layout, creates the player inside a holder, wires the
 * delete button and positions the element. The player listener and lifecycle observer come from
 * field initializers, which run before the constructor body. Hiding the element releases the
 * player and showing it builds a fresh one, while entering or leaving the player's full screen
 * resizes the card and toggles the container. Only a deletion started from the element's own
 * button records undo and broadcasts the removal.
 */
package com.android.graphics;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.graphics.utils.DispUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class YouTubePlayerElement extends TransformableBase {
    private IMainContainer container;
    /**
     * Card size in dp when not in full screen; toggleFullScreenMode converts it to pixels.
     */
    private static int defaultWidth = 440;
    private static int defaultHeight = 300;
    private String mWebUrl;
    private int flWebViewHeight;
    private int flWebViewWidth;
    private int windowHeight;
    private int windowWidth;
    /**
     * Set only by the delete button, so delete can tell that removal apart from other calls.
     */
    private boolean deletedFromWidget = false;
    private CardView cvWebView;
    private ImageView ivDelete;
    private String subType;
    private YouTubePlayerView youtubePlayerView;
    /**
     * Static, so each new element overwrites it, and fromJson reuses whatever value was last
     * passed to a constructor.
     */
    private static  int askEinsBtnId;
    private LinearLayout youtubeContentHolder;

    public YouTubePlayerElement(String url, IMainContainer containerArg, int askEinsBtnId, Point topLeft) {
        type = "youtube";
        scaleRotateBtnVisibility = false;
        disableScale = true;
        disableRotate =true;
        container = containerArg;
        YouTubePlayerElement.askEinsBtnId = askEinsBtnId;
        Context ctx = container.getContext();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            Timber.d("inflater not null");
            final View viewWidget = inflater.inflate(
                    R.layout.layout_yt_widget,
                    container.getWindow().getDecorView().findViewById(android.R.id.content),
                    false);
            youtubeContentHolder = viewWidget.findViewById(R.id.llYTContentHolder);
            // ytListener and lifecycleObserver already exist here because field initializers run
            // before the constructor body.
            instantiateYoutubePlayer();
            cvWebView = viewWidget.findViewById(R.id.cvWebView);
            ivDelete = viewWidget.findViewById(R.id.ivDelete);
            ivDelete.setOnClickListener(view -> {
                deletedFromWidget = true;
                delete(true);
            });
            setUrl(url);
            this.view = viewWidget;
            viewWidget.setOnTouchListener(this);
            // Runs after layout and stores the card size in dp. It runs after toggleFullScreenMode
            // below, which sets the same fields in pixels.
            cvWebView.post(() -> {
                flWebViewHeight = (int)DispUtils.dpFromPx(cvWebView.getHeight());
                flWebViewWidth = (int)DispUtils.dpFromPx(cvWebView.getWidth());
            });

            DisplayMetrics dm = new DisplayMetrics();
            container.getContext().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            windowHeight = dm.heightPixels;
            windowWidth = dm.widthPixels;
            // view must be assigned before these two calls, since both of them position it.
            toggleFullScreenMode(false);
            moveTo(topLeft);
        }
    }
    private AbstractYouTubePlayerListener ytListener = new AbstractYouTubePlayerListener() {
        @Override
        public void onReady(@NonNull YouTubePlayer youTubePlayer) {
            Log.d("YTP", "onReady: called from youtube");
            // Cues the stored video at 0 seconds once the player reports it is ready.
            youTubePlayer.cueVideo(mWebUrl, 0);
        }
    };

    private final GenericLifecycleObserver lifecycleObserver = (owner, event) -> {
        // Releases the player when the container's lifecycle reaches ON_DESTROY.
        if (event == Lifecycle.Event.ON_DESTROY && youtubePlayerView != null) youtubePlayerView.release();
    };

    public void instantiateYoutubePlayer() {
        // Each call builds a new player view and registers the observer again; releaseWidget
        // undoes both.
        youtubePlayerView = new YouTubePlayerView(container.getContext());
        container.getLifeCycle().addObserver(lifecycleObserver);
        youtubeContentHolder.addView(youtubePlayerView);
        youtubePlayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Automatic initialization is off, so initialize is the call that attaches ytListener.
        youtubePlayerView.setEnableAutomaticInitialization(false);
        youtubePlayerView.initialize(ytListener);
        youtubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                Log.d("YTP", "onYouTubePlayerEnterFullScreen: called");
                container.toggleVisibility(false);
                toggleFullScreenMode(true);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                container.toggleVisibility(true);
                Log.d("YTP", "onYouTubePlayerExitFullScreen: called");
                toggleFullScreenMode(false);
            }
        });
    }

    /**
     * Full screen fills the window from (0,0); otherwise the card is 440x300 dp and centered. For
     * example, at density 2 in a 1920x1080 window it is 880x600 px at x = 960 - 440 = 520, y = 540
     * - 300 = 240.
     */
    private void toggleFullScreenMode(boolean isFullScreen) {
        int x;
        int y;
        if (isFullScreen) {
            x = 0;
            y = 0;
            flWebViewWidth = windowWidth;
            flWebViewHeight = windowHeight;
        } else {
            flWebViewWidth = (int) DispUtils.pxFromDp(defaultWidth);
            flWebViewHeight = (int) DispUtils.pxFromDp(defaultHeight);
            x = (windowWidth / 2) - (flWebViewWidth / 2);
            y = (windowHeight / 2) - (flWebViewHeight / 2);
        }

        view.setX(x);
        view.setY(y);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(flWebViewWidth, flWebViewHeight);
        cvWebView.setLayoutParams(lp);
    }

    public void setUrl(String url) {
        mWebUrl = url;
    }

    public static YouTubePlayerElement fromJson(JSONObject json, IMainContainer container) {
        try {
            if(!(json.has("url"))) return null;
            String url = json.getString("url");
            // A null point makes moveTo center the element on screen.
            YouTubePlayerElement youTubePlayerElement = new YouTubePlayerElement(url, container, askEinsBtnId, null);

            TransformableBase.applyJsonAttributesTo(json, youTubePlayerElement);
            return youTubePlayerElement;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding frees the player; showing rebuilds it unless the element has been deleted.
        if(!visible) {
            releaseWidget();
        } else {
            if(!isDeleted){
                instantiateYoutubePlayer();
            }
        }
        super.setVisible(visible);
    }

    private void releaseWidget() {
        // The null check makes repeated releases do nothing.
        if(youtubePlayerView != null) {
            container.getLifeCycle().removeObserver(lifecycleObserver);
            youtubePlayerView.release();
            youtubePlayerView.removeYouTubePlayerListener(ytListener);
            youtubeContentHolder.removeAllViews();
            youtubePlayerView = null;
        }
    }

    @Override
    public JSONObject toJson() {

        try {
            JSONObject jsonObject = super.toJson();
            if(jsonObject == null) {
                return null;
            }

            jsonObject.put("url", mWebUrl);
            return jsonObject;
        } catch (JSONException e) {
            Timber.d("error " + e.getMessage());
        }
        return null;
    }

    @Override
    public void delete(Boolean netSend) {
        Timber.d("webviewwidget is deleted, sending to server " + netSend + " url " + mWebUrl );
        // Only a removal from the delete button records undo and is broadcast, with the negation
        // of netSend passed on; the flag is then cleared for later calls.
        if(deletedFromWidget) {
            ActionGroup actions = new ActionGroup();
            actions.addAction(new AddRemoveAction(this, false));
            container.getPageManager().addUndo(actions);
            GlobalSharedData.getInstance().broadcastAction(actions, !netSend);
        }
        deletedFromWidget = false;
        super.delete(netSend);
    }


    public void moveTo(Point point) {
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
        int elementWidth = view.getLayoutParams().width;
        int elementHeight = view.getLayoutParams().height;
        // With a point, the element is centered on it, e.g. (500,400) with an 880x600 element
        // gives (60,100); with null it is centered on screen.
        float newXPos = point != null ? point.x - elementWidth/2f : (screenWidth  - elementWidth)/2f;
        float newYPos = point != null ? point.y - elementHeight/2f : (screenHeight  - elementHeight)/2f;
        // Zero duration applies the move at once; updateBounds runs after it.
        view.animate().x(newXPos).y(newYPos).setDuration(0).start();
        updateBounds();
    }
}
