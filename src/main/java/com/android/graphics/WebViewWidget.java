/*
 * Shows a page from the bundled assets in a WebView as a touch-handled element: a video page when
 * the subtype is "youtube", a PDF viewer page otherwise. The constructor inflates the layout and
 * configures the WebView. It exposes this object to page scripts as "Android" and delays the first
 * load until the frame is laid out, so the frame size can be appended to the URL. Calls coming up
 * from page scripts are rebroadcast through GlobalSharedData, and performAction runs scripts that
 * arrive from the other direction. The element serializes its URL and subtype to JSON, and
 * fromJson rebuilds it from them.
 */
package com.android.graphics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.android.graphics.utils.DispUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WebViewWidget extends TransformableBase {
    private String mWebUrl;
    private  String subType;
    private static String TAG = "WebViewWidget";

    public static String VIDEO_INDEX_FILE = "file:///android_asset/webvideo/index.html?videoDetails=";
    public static String PDF_INDEX_FILE = "file:///android_asset/pdfviewer/index.html?file=";

    /**
     * Frame size: in dp after the first layout, then values derived from the window size once the
     * full-screen button has been used.
     */
    private int flWebViewHeight;
    private int flWebViewWidth;
    private int windowHeight;
    private int windowWidth;
    private WebView mywebView;
    private FrameLayout flWebView;
    private ImageButton ivFullScreen;
    private ViewTreeObserver.OnGlobalLayoutListener webViewListener;
    private boolean isFullScreen;
    private static final int VIDEO_ENDED = 0;
    private static final int VIDEO_PLAYING = 1;
    private static final int VIDEO_PAUSED = 2;
    private static final int VIDEO_BUFFERING = 3;
    private static final int VIDEO_UNSTARTED = -1;
    private static final int VIDEO_CUED = 5;

    /**
     * Playback position as last reported by the page through setLastPlayedTime.
     */
    private int lastPlayedTime =0;


    @SuppressLint("SetJavaScriptEnabled")
    public WebViewWidget(String what, String url, IMainContainer container) {
        this.type = "webview";
        this.subType = what;
        disableScale = true;
        Context ctx = container.getContext();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            Timber.d("inflater not null");
            final View viewWidget = inflater.inflate(
                    R.layout.layout_web_widget,
                    container.getWindow().getDecorView().findViewById(android.R.id.content),
                    false);
            Timber.d("viewWidget not null");

            ivFullScreen = viewWidget.findViewById(R.id.ivFullScreen);
            flWebView = viewWidget.findViewById(R.id.flWebView);

            mywebView = viewWidget.findViewById(R.id.webwidgetview);
            mywebView.setId(View.generateViewId());
            mywebView.setWebContentsDebuggingEnabled(true);
            mywebView.setInitialScale(1);
            mywebView.getSettings().setJavaScriptEnabled(true);

            mywebView.getSettings().setLoadWithOverviewMode(true);
            mywebView.getSettings().setUseWideViewPort(true);
            mywebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mywebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mywebView.getSettings().setSupportZoom(false);
            mywebView.getSettings().setBuiltInZoomControls(false);
            mywebView.setWebChromeClient(new WebChromeClient());
            mywebView.setWebViewClient(new WebViewClient());

            // The local index page gets the content id and the frame size in dp
            flWebView.post(() -> {
                // This runs after layout, so getHeight and getWidth return real sizes; dividing by
                // density gives dp, e.g. 680 px at density 2 gives 340.
                flWebViewHeight = (int) (flWebView.getHeight() / container.getContext().getResources().getDisplayMetrics().density);
                flWebViewWidth = (int) (flWebView.getWidth() / container.getContext().getResources().getDisplayMetrics().density);

                String indexUrl = subType.equals("youtube")?VIDEO_INDEX_FILE:PDF_INDEX_FILE;

                indexUrl= indexUrl+url;
                // The size follows the content id as ",height,width", so id abc in a 340x440 dp
                // frame ends the URL with abc,340,440.
                String finalUrl = indexUrl+","+ flWebViewHeight +","+ flWebViewWidth;
                mywebView.loadUrl(finalUrl);
            });
            // Registers this object so page scripts can call the @JavascriptInterface methods
            // below as Android.*.
            mywebView.addJavascriptInterface(this, "Android");
            ImageButton closeBtn = viewWidget.findViewById(R.id.webwidgetcloseBtn);
            closeBtn.setOnClickListener((e) -> {
                // Blanks the page first, then hides and deletes the element after a one-second
                // delay.
                mywebView.loadUrl("about:blank");
                new Handler().postDelayed(()->{
                    viewWidget.setVisibility(View.INVISIBLE);
                    delete(true);
                },1000);
            });

            viewWidget.setVisibility(View.VISIBLE);
            setUrl(url);
            this.view = viewWidget;
            viewWidget.setOnTouchListener(this);
            // The window size must be read before setDefaultHeightForWebView, which centers
            // this.view (assigned just above) from it.
            windowHeight = container.getWindowHeight();
            windowWidth = container.getWindowWidth();
            setDefaultHeightForWebView(container);
            updateBounds();
            ivFullScreen.setOnClickListener((e)->{
                Log.d(TAG, "WebViewWidget: ivFullScreen clicked");
                Log.d(TAG, "WebViewWidget: flWebViewWidth "+flWebViewWidth+" flWebViewHeight "+flWebViewHeight+" windowHeight "+windowHeight+" windowWidth"+windowWidth);
                if(!isFullScreen)
                {
                    // Full screen leaves a margin, e.g. a 1920x1080 window gives a 1820x960 frame;
                    // the +25 and +5 shift the centered position.
                    flWebViewWidth =windowWidth-100;
                    flWebViewHeight=windowHeight-120;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(flWebViewWidth, flWebViewHeight);
                    flWebView.setLayoutParams(lp);
                    this.view.setX((windowWidth/2)-(this.view.getLayoutParams().width)/2 + 25);
                    this.view.setY((windowHeight/2)-(this.view.getLayoutParams().height)/2 +5);
                }
                else
                {
                    // Leaving full screen restores a fixed 440x340 frame and re-centers the
                    // element.
                    flWebViewWidth = 440;
                    flWebViewHeight = 340;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(flWebViewWidth, flWebViewHeight);
                    flWebView.setLayoutParams(lp);
                    setDefaultHeightForWebView(container);
                }
                // The flag flips before the script call, so resizePlayer receives the new state;
                // each size is reduced by 20 dp converted to pixels.
                isFullScreen = !isFullScreen;
                mywebView.loadUrl("javascript:resizePlayer("+(flWebViewWidth-DispUtils.pxFromDp(20))+","+(flWebViewHeight-DispUtils.pxFromDp(20))+","+isFullScreen+");");
            });

        }
    }

    public void setUrl(String url) {
        mWebUrl = url;
    }

    public String getUrl() { return mWebUrl; }

    /**
     * Returns the window width captured at construction, not the element's own width.
     */
    public int getWidth(){
        return windowWidth;
    }


    /**
     * Likewise returns the captured window height.
     */
    public int getHeight(){
       return windowHeight;
    }


    /**
     * Centers the view from its layout-param size, e.g. a 1920-wide window and an 800-wide view
     * give x = 960 - 400 = 560.
     */
    private void setDefaultHeightForWebView(IMainContainer container) {
        view.setX((windowWidth/2)-((view.getLayoutParams().width))/2);
        view.setY((windowHeight/2)-((view.getLayoutParams().height))/2);
    }

    @Override
    public void delete(Boolean netSend) {
        // Base deletion runs first; a removal action for this element is broadcast afterwards.
        super.delete(netSend);

        Timber.d("webviewwidget is deleted, sending to server" );
        ActionGroup actions = new ActionGroup();
        actions.addAction(new AddRemoveAction(this, false));
        GlobalSharedData.getInstance().broadcastAction(actions, false);

    }

    public static WebViewWidget fromJson(JSONObject json, IMainContainer container) {
        try {
            // Without "url" no element is built; a missing "what" throws, which also ends in null.
            if(!(json.has("url"))) return null;

            String what = json.getString("what");
            String url = json.getString("url");
            WebViewWidget widget = new WebViewWidget(what, url, container);
            TransformableBase.applyJsonAttributesTo(json, widget);
            return widget;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONObject toJson() {

        try {
            // Extends the base JSON with url and what, the two keys fromJson reads back.
            JSONObject jsonObject = super.toJson();
            if(jsonObject == null) {
                return null;
            }

            jsonObject.put("url", mWebUrl);
            jsonObject.put("what",subType);
            return jsonObject;
        } catch (JSONException e) {
            Timber.d("error " + e.getMessage());
        }
        return null;
    }

    @JavascriptInterface
    public void navigateToPage(int page)
    {
        // Called from page script. The page number is wrapped in a queueRenderPage call and
        // broadcast together with this element.
        String javaScriptMessage = "queueRenderPage("+page+",true)";
        GlobalSharedData.getInstance().broadCastJavaScriptAction(this, javaScriptMessage);

    }

    @JavascriptInterface
    public void onPlayerStateChanged(int playerState, int currentTimeSeconds) {
        // Same pattern for the player: the state code and the current time become a
        // playerStateChanged call.
        String javaScriptMessage = "playerStateChanged("+playerState +"," +currentTimeSeconds+")";
        GlobalSharedData.getInstance().broadCastJavaScriptAction(this, javaScriptMessage);
    }

    public void performAction(String javaScriptAction){
        Log.e("WebviewWidget","javascript action received "+javaScriptAction);
        // Runs the received script inside the page through a javascript: URL.
        mywebView.loadUrl("javascript:"+javaScriptAction+";");
    }

    @JavascriptInterface
    public void onVideoErrorOccurred(int reason){

    }

    public void stopPlayer(){
        mywebView.loadUrl("javascript:stopPlayer()");
    }

    public void destroyAndReleasePlayer(){
        mywebView.loadUrl("javascript:destroyPlayer()");
        mywebView.loadUrl(null);
    }

    public void reInstantiatePlayer(){
        // Always reloads the video page, using the stored URL and the last frame size.
        mywebView.loadUrl(VIDEO_INDEX_FILE+mWebUrl+","+ flWebViewHeight +","+ flWebViewWidth);
    }

    /**
     * Widens the stored int to float.
     */
    public float getLastPlayedTime(){
        Log.d(TAG, "getLastPlayedTime: "+lastPlayedTime);
        return lastPlayedTime;
     }

    @JavascriptInterface
    public void setLastPlayedTime(int lastPlayedTime){
        this.lastPlayedTime = lastPlayedTime;
        Log.d(TAG, "setLastPlayedTime: "+this.lastPlayedTime);
     }


}
