/*
 * Runs a chat-driven flow that builds a "content deck" of images, videos and text about one topic
 * and returns the deck's code to the caller. Typed or spoken input goes to a Lex bot through
 * InteractionClient. When the bot returns a TopicName slot, HandleResourceSelection opens an image
 * picker, and the Done and Skip handlers move on to videos and then to a Wikipedia extract, whose
 * selected passages are copied through a popup. Picked media collect in mCloudMediaList and copied
 * text in mCloudStringList; createItemsOnServer turns both into one JSON body, postRequest sends
 * it, and on success the deck summary is saved to shared preferences and the activity finishes
 * with an EINSCODE extra. An existing deck can also be loaded by typing "Pre-" plus its code or by
 * picking it from the saved list. The chat, the buttons and the network callbacks share PINString,
 * mCurrentKeyword, inConversation and convContinuation.
 */
package com.quadator.einsview.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.lex.interactionkit.InteractionClient;
import com.amazonaws.mobileconnectors.lex.interactionkit.Response;
import com.amazonaws.mobileconnectors.lex.interactionkit.continuations.LexServiceContinuation;
import com.amazonaws.mobileconnectors.lex.interactionkit.listeners.AudioPlaybackListener;
import com.amazonaws.mobileconnectors.lex.interactionkit.listeners.InteractionListener;
import com.amazonaws.mobileconnectors.lex.interactionkit.ui.InteractiveVoiceView;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lexrts.model.DialogState;
import com.android.graphics.AppRxSchedulers;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.helpers.NotifyingScrollView;
import com.android.graphics.helpers.NotifyingSelectionTextView;
import com.android.graphics.helpers.TypefaceButton;
import com.android.graphics.helpers.TypefaceTextView;
import com.android.graphics.utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadator.einsview.AskEinsViewModel;
import com.quadator.einsview.ChatMessage;
import com.quadator.einsview.ChatViewAdapter;
import com.quadator.einsview.CloudMediaInfo;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.R;
import com.quadator.einsview.adapters.CloudMediaActivityAdapter;
import com.quadator.einsview.adapters.SavedContentDeckAdapter;
import com.quadator.einsview.data_manager.SharedPrefHelper;
import com.quadator.einsview.data_manager.api.ApiInterface;
import com.quadator.einsview.data_manager.api.RetrofitFactory;
import com.quadator.einsview.data_manager.objects.AskEinsLocalModel;
import com.quadator.einsview.data_manager.objects.AskEinsResult;
import com.quadator.einsview.data_manager.objects.CloudImageThumbnail;
import com.quadator.einsview.data_manager.objects.CloudMediaRequest;
import com.quadator.einsview.data_manager.objects.CloudMediaResults;
import com.quadator.einsview.data_manager.objects.SavedContent;
import com.quadator.einsview.fragments.CirclePagerIndicatorDecoration;
import com.quadator.einsview.helpers.DatastoreManager;
import com.quadator.einsview.helpers.SimpleActionModeCallback;
import com.quadator.einsview.helpers.ViewUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.text.RandomStringGenerator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Besides being the screen, the activity is the callback target for thumbnail clicks and checks,
 * scroll and selection events of the wiki preview, TextToSpeech start-up, the voice view and
 * saved-deck clicks, so those handlers work directly on its fields.
 */
public class AskEinsActivity extends Activity implements CloudMediaActivityAdapter.OnClickThumbListener,
        CloudMediaActivityAdapter.OnCheckChangedListener, NotifyingScrollView.ScrollChangeListener,
        NotifyingSelectionTextView.SelectionChangeListener, TextToSpeech.OnInitListener, InteractiveVoiceView.InteractiveVoiceListener,
        SavedContentDeckAdapter.OnClickListener {

    private final String TAG = AskEinsActivity.class.getSimpleName();

    /**
     * Created in onCreate and handed to ChatViewAdapter; startNewConversation clears it before a
     * fresh greeting.
     */
    private List<ChatMessage> mListChatMessage = null;
    /**
     * Holds one entry per page of the latest Wikipedia answer and is rebuilt by parseWikiResults;
     * only its first entry is ever displayed.
     */
    private ArrayList<String> textResultList = new ArrayList<String>();
    /**
     * Pending "url,title,code" entries that are written to shared preferences. The list is never
     * cleared, so each save also writes again every entry added earlier in this activity's life.
     */
    private ArrayList<String> askEinsListLocal = new ArrayList<String>();
    /**
     * The deck code the screen currently points at. generatePIN, a "Pre-" message, a saved-deck
     * click, the preview button and a successful lookup all overwrite it; it becomes the item_id
     * of the posted JSON and the EINSCODE result.
     */
    private String PINString = "";
    /**
     * Set only when a saved deck tile is clicked; the preview button refuses to run while it is
     * empty.
     */
    private String selectedPinString = "";

    /**
     * Lets onActivityResult pick out the speech recogniser's answer from other results.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 10101;
    /**
     * Source of randomness for generatePIN, shared by every instance.
     */
    private static final SecureRandom PIN_RANDOM = new SecureRandom();
    /**
     * Static, so the last topic outlives a recreated activity and is shared by instances;
     * HandleResourceSelection sets it, and every search and the item_name of the posted deck read
     * it.
     */
    private static String mCurrentKeyword;

    /**
     * Nullable because the layout chosen in onCreate may lack it, so every use checks for null. It
     * is shown once a topic is chosen or the bot starts posting, and only the outcome of
     * postRequest hides it again.
     */
    @Nullable
    @BindView(R.id.progress_overlay)
    FrameLayout mChatLayoutBlocker;
    @BindView(R.id.inputText)
    EditText mChatLineText;
    @BindView(R.id.sendMsgBtn)
    ImageButton mSendMsgBtn;
    @BindView(R.id.closeBotBtn)
    ImageButton mCloseBotBtn;
    @BindView(R.id.notifying_scroll_view)
    NotifyingScrollView mWikiTextScrollView;
    @BindView(R.id.textSelectorPreview)
    NotifyingSelectionTextView mTextPreview;
    @BindView(R.id.eins_videosBtn)
    ImageButton mEinsVideosBtn;
    @BindView(R.id.eins_imagesBtn)
    ImageButton mEinsImagesBtn;
    @BindView(R.id.eins_textBtn)
    ImageButton mEinsTextBtn;

    @BindView(R.id.imageBtnLayout)
    ConstraintLayout mImageBtnDoneLayout;
    @BindView(R.id.videoBtnLayout)
    ConstraintLayout mVideoBtnDoneLayout;
    @BindView(R.id.wikitextBtnLayout)
    ConstraintLayout mWikiBtnDoneLayout;

    @BindView(R.id.imageSelectorLayout)
    LinearLayout mImageSelectorLayout;
    @BindView(R.id.videoSelectorLayout)
    LinearLayout mVideoSelectorLayout;
    @BindView(R.id.einsMediaLayout)
    ConstraintLayout mMediaSelLayout;
    /**
     * Nullable for the same reason as the blocker; the intro is hidden whenever a topic, the saved
     * list or a loaded deck takes over the screen.
     */
    @Nullable
    @BindView(R.id.einsIntroContentLayout)
    LinearLayout mEinsIntroLayout;
    @Nullable
    @BindView(R.id.eins_content_layout)
    RelativeLayout mEinsContentLayout;
    @BindView(R.id.mediaTypeButtonsLayout)
    RelativeLayout mediaTypeButtonsLayout;
    @BindView(R.id.speaker_view)
    RelativeLayout mSpeakerLayout;
    @BindView(R.id.closeSpeaker)
    ImageButton mCloseSpeaker;
    @BindView(R.id.textSelectorLayout)
    RelativeLayout mTextSelectorLayout;

    @BindView(R.id.mediaInfoTextLayout)
    LinearLayout mMediaInfoLayout;
    @BindView(R.id.wikiInfoTextLayout)
    LinearLayout mWikiInfoLayout;
    @BindView(R.id.mediaInfoLicenseText)
    TypefaceTextView mMediaLicenseText;
    @BindView(R.id.mediaInfoSourceText)
    TypefaceTextView mMediaSourceText;
    @BindView(R.id.contentRootLayout)
    RelativeLayout contentRootLayout;
    @BindView(R.id.rlContentPreview)
    RelativeLayout rlContentPreview;
    @BindView(R.id.rlContentReady)
    RelativeLayout rlContentReady;
    @BindView(R.id.tvContentCode)
    TextView tvContentCode;
    @BindView(R.id.flContentReady)
    FrameLayout flContentReady;
    @BindView(R.id.tvTopic)
    TypefaceTextView tvTopic;
    @BindView(R.id.ivContentThumb)
    ImageView ivContentThumb;
    @BindView(R.id.ivVideoContentThumb)
    ImageView ivVideoContentThumb;
    @BindView(R.id.tvWikiPreview)
    TextView tvWikiPreview;
    @BindView(R.id.btnListDone)
    ImageButton btnListDone;
    @BindView(R.id.btnPreview)
    ImageButton btnPreview;
    @BindView(R.id.btnPreviewDone)
    ImageButton btnPreviewDone;
    @BindView(R.id.flMedia)
    FrameLayout flMedia;
    @BindView(R.id.rvSavedContent)
    RecyclerView rvSavedContent;
    @BindView(R.id.tvContentHeading)
    TypefaceTextView tvContentHeading;
    @BindView(R.id.tvNoContentDeck)
    TextView tvNoContentDeck;
    @BindView(R.id.llSavedContent)
    LinearLayout llSavedContent;
    private ChatViewAdapter mChatViewAdapter;
    private InteractionClient lexInteractionClient;
    /**
     * Voice view whose listener is this activity; onResponse and onError further down are its
     * callbacks.
     */
    @BindView(R.id.voiceInterface)
    InteractiveVoiceView mInteractiveVoiceView;
    /**
     * The Lex continuation for the next reply; textEntered continues the conversation through it,
     * and onResponse passes it back into processEinsResponse.
     */
    private LexServiceContinuation convContinuation;
    // Keeps track of the current status of the conversation.
    private boolean inConversation;

    /**
     * JSON root of the deck being posted. It is created by the first PopulateJsonNodeServer call
     * and reset to null when the post fails, so a retry starts from an empty body.
     */
    private JSONObject mJsonNodeServer;

    /**
     * Media confirmed with an image or video Done button. Each press appends the checked items
     * again, with no de-duplication.
     */
    private List<CloudMediaInfo> mCloudMediaList;
    /**
     * Passages copied from the wiki preview through the popup's copy button; they become the TEXT
     * items of the deck.
     */
    private List<String> mCloudStringList;

    private RecyclerView mChatRecyclerView;
    private RecyclerView mImageThumbsRecyclerView;
    private RecyclerView mVideoThumbsRecyclerView;
    private CloudMediaActivityAdapter mCloudImageAdapter;
    private CloudMediaActivityAdapter mCloudVideoAdapter;
    /**
     * Each search puts a new adapter on the same RecyclerView, but item decorations stay attached
     * to the view and add up. These flags keep the decoration and the snap behaviour from being
     * added more than once.
     */
    private boolean mImageIndicatorAdded;
    private boolean mVideoIndicatorAdded;
    private Context mContext;
    /**
     * Subscription of the deck lookup, kept so onPause can dispose it; the search subscriptions
     * are not stored anywhere.
     */
    private Disposable askEinsDisposable;

    /**
     * Mime type for JSON request body.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Deck creation endpoint; postRequest passes it through ServerAddress.resolve before sending.
     */
    public String postUrl = "http://203.0.113.10:3333/botitems";
    public String postBody = "";
    /**
     * PopupWindow.update treats -1 as "keep the current size", so moving the popup never resizes
     * it.
     */
    private static final int DEFAULT_HEIGHT = -1;
    private static final int DEFAULT_WIDTH = -1;
    /**
     * currLoc is the single Point that calculatePopupLocation returns and overwrites on every
     * call, so callers must use it before the next call.
     */
    private final Point currLoc = new Point();
    /**
     * Where the popup was first placed; calculatePopupLocation measures the selection against it.
     */
    private final Point startLoc = new Point();
    /**
     * Visible rect of the popup content, filled when the popup is first shown and read later for
     * its height.
     */
    private final Rect cbounds = new Rect();
    /**
     * Built once in createTextPopupWindow after the window gains focus; the selection and scroll
     * callbacks do nothing while it is still null.
     */
    private PopupWindow popupWindow = null;
    /**
     * Keeps the system copy/paste bar off the wiki preview, so the custom popup is the only
     * selection UI.
     */
    private final ActionMode.Callback emptyActionMode = new EmptyActionMode();

    /**
     * Stays null in the server flavour, in which case addMessageToChatBox speaks nothing.
     */
    private TextToSpeech mttsSpeaker = null;
    /**
     * Latest image or video results; each search replaces the list instead of appending to it.
     */
    private ArrayList<CloudMediaInfo> cloudMediaInfos = new ArrayList<>();
    private AskEinsLocalModel askEinsLocalModel = new AskEinsLocalModel();

    /**
     * Mirrors the checked thumbnail's URL into the source text under the picker, and blanks it
     * when the item is unchecked.
     */
    @Override
    public void OnCheckChangedMedia(String mediaUrl, boolean isChecked) {
        Timber.i("OnCheckChangedMedia url:" + mediaUrl + ", checked:" + isChecked);
        if (isChecked) {
            if (mMediaSourceText != null) {
                mMediaSourceText.setText(mediaUrl);
            }
        } else {
            if (mMediaSourceText != null) {
                mMediaSourceText.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate");
        // Set before super and setContentView so the window resizes and the chat input stays above
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

        // The server flavour has its own layout, which is why several bound views are declared
        // nullable.
        if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
            setContentView(R.layout.activity_ask_eins_server);
        } else {
            setContentView(R.layout.activity_ask_eins);
        }
        // Binding must follow setContentView, because the annotated views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
        mContext = this;
        mChatLineText.requestFocus();
        // Print verbose logs from the AWS Mobile SDK
        Logger.getLogger("com.amazonaws").setLevel(Level.FINEST);

        if (mListChatMessage == null) {
            mListChatMessage = new ArrayList<>();
        }

        mChatRecyclerView = (RecyclerView) findViewById(R.id.chatRecyclerView);
        mCloseSpeaker.setOnClickListener(v -> {
            mSpeakerLayout.setVisibility(View.GONE);
        });
        // The adapter and recycler must exist before init(), because init starts the conversation
        // and the greeting goes through addMessageToChatBox, which uses both.
        mChatViewAdapter = new ChatViewAdapter(this, mListChatMessage);
        mChatRecyclerView.setAdapter(mChatViewAdapter);
        GridLayoutManager mChatLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
        mChatRecyclerView.setLayoutManager(mChatLayoutManager);
        mInteractiveVoiceView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Runs before the TextToSpeech object is created, so the greeting messages are shown but
        // not spoken.
        init();
        mCloudMediaList = new ArrayList<>();
        mCloudStringList = new ArrayList<>();
        mWikiTextScrollView.setScrollChangeListener(this);
        mTextPreview.setSelectionChangeListener(this);
        // With EmptyActionMode attached, selecting text in the preview shows no system menu, only
        // the custom popup.
        mTextPreview.setCustomSelectionActionModeCallback(emptyActionMode);

        if (!GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
            findViewById(R.id.btnSpeak).setOnClickListener(v -> startVoiceInput());

            if ("FLOW_CLIENT".contains("FLOW_CLIENT")) {
                // The activity is its own OnInitListener; onInit sets the language again once the
                // engine reports it is ready.
                mttsSpeaker = new TextToSpeech(this, this);
                mttsSpeaker.setLanguage(Locale.US);
            }
        }

        // The mic button only reveals a speak control; recognition itself starts from btnSpeak,
        // whose listener exists only outside the server flavour.
        findViewById(R.id.micBtn).setOnClickListener(v -> {
            if ("FLOW_CLIENT".contains("FLOW_CLIENT")) {
                findViewById(R.id.btnSpeakContainer).setVisibility(View.VISIBLE);
            } else {
                mSpeakerLayout.setVisibility(View.VISIBLE);
            }
        });
        // A caller can pass searchText to start the flow at once. It is sent as if typed, after
        // init, so the greeting is already in the chat.
        if (getIntent() != null && getIntent().hasExtra("searchText")) {
            mChatLineText.setText(getIntent().getStringExtra("searchText"));
            sendMessageFromUser();
        }
    }

    /**
     * Showing speech input dialog
     */
    private void startVoiceInput() {
        // Asks for free-form recognition in the device locale; the recognised text comes back
        // through onActivityResult.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // When no recogniser is installed, the exception is swallowed and the tap has no visible
        // effect.
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
        }
    }

    /**
     * Receiving speech input
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or a missing result intent leaves the input untouched.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first hypothesis is put into the input field and sent exactly as typed
                    // text would be.
                    mChatLineText.setText(result.get(0));
                    sendMessageFromUser();
                }
                break;
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus also returns after dialogs close; createTextPopupWindow checks for an existing
        // popup, so it is built only once.
        if (hasFocus) {
            createTextPopupWindow();
        }
    }

    /**
     * Because super is not called, the back key is consumed and the activity stays open; the close
     * button is the way out.
     */
    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One ButterKnife handler for every button of the flow; returnIntent is filled only by the
     * Done branches.
     */
    @OnClick({R.id.addFileBtn, R.id.sendMsgBtn, R.id.eins_imagesBtn, R.id.eins_videosBtn, R.id.eins_textBtn,
            R.id.videoDoneBtn, R.id.videoSkipBtn, R.id.imageDoneBtn, R.id.imageSkipBtn, R.id.wikitextDoneBtn,
            R.id.btnPreviewDone, R.id.closeBotBtn, R.id.llSavedContent, R.id.btnPreview, R.id.btnListDone})
    public void setViewOnClickEvent(View view) {
        Intent returnIntent = new Intent();
        switch (view.getId()) {
            case R.id.sendMsgBtn:
                sendMessageFromUser();
                break;
            // Closing without a deck still reports RESULT_OK, with the literal "INVALID" as the
            // code so the caller can tell no deck was chosen.
            case R.id.closeBotBtn:
                HelperUtility.setKeyboardHidden(mContext, true, mChatLineText);
                Intent intent = new Intent();
                intent.putExtra("EINSCODE", "INVALID");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // The three tab buttons exclude each other: each selects itself, shows its own
            // selector, Done bar and info area, and hides those of the other two.
            case R.id.eins_imagesBtn:
                Timber.d("images btn clicked");
                mEinsImagesBtn.setSelected(true);
                mEinsVideosBtn.setSelected(false);
                mEinsTextBtn.setSelected(false);
                mImageSelectorLayout.setVisibility(View.VISIBLE);
                mVideoSelectorLayout.setVisibility(View.GONE);
                mTextSelectorLayout.setVisibility(View.GONE);
                mImageBtnDoneLayout.setVisibility(View.VISIBLE);
                mVideoBtnDoneLayout.setVisibility(View.GONE);
                mWikiBtnDoneLayout.setVisibility(View.GONE);
                mMediaInfoLayout.setVisibility(View.VISIBLE);
                mWikiInfoLayout.setVisibility(View.GONE);
                rlContentPreview.setVisibility(View.GONE);
                rlContentReady.setVisibility(View.GONE);
                // Shows the URL the image adapter reports as current, or blanks the text when
                // there is none.
                if (mCloudImageAdapter != null && mCloudImageAdapter.getCurrentMediaUrl() != null) {
                    mMediaSourceText.setText(mCloudImageAdapter.getCurrentMediaUrl());
                } else {
                    mMediaSourceText.setText("");
                }
                initMediaDisclaimer();

                // Runs the image search again on every tap, and a completed search replaces the
                // adapter.
                searchCloudAsync(mCurrentKeyword, "IMAGE", 5);
                break;
            case R.id.eins_videosBtn:
                Timber.d("videos btn clicked");
                mEinsImagesBtn.setSelected(false);
                mEinsVideosBtn.setSelected(true);
                mEinsTextBtn.setSelected(false);
                mImageSelectorLayout.setVisibility(View.GONE);
                mVideoSelectorLayout.setVisibility(View.VISIBLE);
                mTextSelectorLayout.setVisibility(View.GONE);
                mImageBtnDoneLayout.setVisibility(View.GONE);
                mVideoBtnDoneLayout.setVisibility(View.VISIBLE);
                mWikiBtnDoneLayout.setVisibility(View.GONE);
                rlContentPreview.setVisibility(View.GONE);
                mMediaInfoLayout.setVisibility(View.VISIBLE);
                mWikiInfoLayout.setVisibility(View.GONE);
                if (mCloudVideoAdapter != null && mCloudVideoAdapter.getCurrentMediaUrl() != null) {
                    mMediaSourceText.setText(mCloudVideoAdapter.getCurrentMediaUrl());
                } else {
                    mMediaSourceText.setText("");
                }
                initMediaDisclaimer();

                searchCloudAsync(mCurrentKeyword, "VIDEO", 5);
                break;
            // The text tab only loads Wikipedia; its Done button is where the deck is finished.
            case R.id.eins_textBtn:
                Timber.d("text btn clicked");
                mEinsImagesBtn.setSelected(false);
                mEinsVideosBtn.setSelected(false);
                mEinsTextBtn.setSelected(true);
                mImageSelectorLayout.setVisibility(View.GONE);
                mVideoSelectorLayout.setVisibility(View.GONE);
                mTextSelectorLayout.setVisibility(View.VISIBLE);
                mImageBtnDoneLayout.setVisibility(View.GONE);
                mVideoBtnDoneLayout.setVisibility(View.GONE);
                mWikiBtnDoneLayout.setVisibility(View.VISIBLE);
                mMediaInfoLayout.setVisibility(View.GONE);
                mWikiInfoLayout.setVisibility(View.VISIBLE);
                SearchWikiAsync(mCurrentKeyword);
                break;
            // Copies every checked image into mCloudMediaList and moves on to videos. While no
            // image search has completed, the adapter is null and the press does nothing.
            case R.id.imageDoneBtn:
                if (mCloudImageAdapter != null) {
                    List<CloudMediaInfo> mList = mCloudImageAdapter.getData();
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            CloudMediaInfo item = mList.get(i);
                            if (item.IsSelected()) {
                                mCloudMediaList.add(item);
                            }
                        }
                        postImageDone();
                    }
                }
                break;
            // Skip moves to the next stage without adding anything.
            case R.id.imageSkipBtn:
                postImageDone();
                break;
            // Same as the image Done, for the video adapter; it moves on to the text stage.
            case R.id.videoDoneBtn:
                if (mCloudVideoAdapter != null) {
                    List<CloudMediaInfo> mList = mCloudVideoAdapter.getData();
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            CloudMediaInfo item = mList.get(i);
                            if (item.IsSelected()) {
                                mCloudMediaList.add(item);
                            }
                        }
                        postVideoDone();
                    }
                }
                break;
            case R.id.videoSkipBtn:
                postVideoDone();
                break;
            // Finishing takes two presses. The first press, while the code view is still empty,
            // generates a code and shows it; the second builds and posts the deck. With two images
            // and one passage chosen, the first press shows a code such as "K3Q9Z", and the second
            // posts JSON with two item_images and one item_text.
            case R.id.wikitextDoneBtn:
                // Both presses require at least one media item or one copied passage.
                if (mCloudMediaList.isEmpty() && mCloudStringList.isEmpty()) {
                    Toast.makeText(this, "You haven't added any item to content deck", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (tvContentCode.getText().toString().isEmpty()) {
                    generatePIN();
                    flContentReady.setVisibility(View.VISIBLE);
                    tvContentCode.setText(PINString);
                    tvTopic.setText("Content Deck on " + mCurrentKeyword + " is created");
                    addMessageToChatBox("Press Done to view the content deck on workspace", "eins");

                } else {

                    // Only the code view is checked here; the posted item_id is whatever PINString
                    // held when the JSON root was first built.
                    createItemsOnServer();
                }

                // After either press the selectors are hidden, so the Done button disappears until
                // the tab is reopened.
                mTextSelectorLayout.setVisibility(View.GONE);
                mediaTypeButtonsLayout.setVisibility(View.GONE);
                mWikiInfoLayout.setVisibility(View.INVISIBLE);
                break;

            // Both buttons return the current code, whether it was generated, typed with "Pre-" or
            // picked from the saved list; an empty code means nothing was chosen.
            case R.id.btnPreviewDone:
            case R.id.btnListDone:

                if (PINString != null && !PINString.isEmpty()) {
                    returnIntent.putExtra("EINSCODE", PINString);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    Toast.makeText(this, "Please select a Content Deck to load", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.addFileBtn:
                Timber.d("push btn clicked calling sendtoserver");
                break;
            // Needs a tile click first; the lookup then fills the preview, and only on success
            // does it leave PINString set.
            case R.id.btnPreview:
                if (selectedPinString.isEmpty()) {
                    Toast.makeText(this, "Please select a deck to view its preview", Toast.LENGTH_SHORT).show();
                    return;
                }
                PINString = selectedPinString;
                getResultsFromContentDeckCode(PINString);
                break;
            // Builds tiles from the saved "url,title,code" entries, then swaps the chat intro for
            // the saved-deck grid.
            case R.id.llSavedContent:
                ArrayList<String> tempList = getContentFromLocal();
                if (tempList.isEmpty()) {
                    Toast.makeText(this, "You don't have any content deck on this device", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<SavedContent> saveContentList = new ArrayList<SavedContent>();
                for (String item : tempList) {
                    // The first comma ends the URL and the last one starts the code, so a title
                    // may itself contain commas: "u.jpg,Solar, system,AB12C" gives URL "u.jpg",
                    // title "Solar, system" and code "AB12C".
                    int urlEnd = item.indexOf(',');
                    int codeStart = item.lastIndexOf(',');
                    String url = item.substring(0, urlEnd);
                    String title = item.substring(urlEnd + 1, codeStart);
                    String einsCode = item.substring(codeStart + 1);
                    saveContentList.add(new SavedContent(url, title, einsCode, false));
                }
                showSavedContentDeck(saveContentList);
                HelperUtility.setKeyboardHidden(this,true, mChatLineText);
                rlContentReady.setVisibility(View.VISIBLE);
                rlContentPreview.setVisibility(View.GONE);
                if (mEinsIntroLayout != null) {
                    mEinsIntroLayout.setVisibility(View.GONE);
                    mSpeakerLayout.setVisibility(View.GONE);
                }
                mMediaInfoLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Puts the new entry ahead of the entries already stored and writes the whole list back.
     * Because askEinsListLocal is a field, a later save in the same activity carries the earlier
     * ones too.
     */
    private void saveContentDeckInfoInLocal(AskEinsLocalModel askEinsLocalModel) {
        Set<String> einsCodeListPrev = SharedPrefHelper.getInstance().getEinsCodeList();

        // Joined with commas, which the reader in the saved-list branch splits at the first and
        // last comma.
        String content = askEinsLocalModel.getUrl() + "," + askEinsLocalModel.getTitle() + "," + askEinsLocalModel.getEinsCode();
        askEinsListLocal.add(content);
        if (einsCodeListPrev != null) {
            askEinsListLocal.addAll(einsCodeListPrev);
        }

        SharedPrefHelper.getInstance().setEinsCodeList(askEinsListLocal);
    }

    /**
     * Copies the stored set into a list, in the set's iteration order rather than in save order.
     */
    private ArrayList<String> getContentFromLocal() {
        Set<String> einsCodeList = SharedPrefHelper.getInstance().getEinsCodeList();

        ArrayList<String> list = new ArrayList<String>();
        list.addAll(einsCodeList);

        return list;
    }

    /**
     * A fresh adapter is built on each call, with this activity as its click listener, so
     * onItemClick receives the chosen deck.
     */
    private void showSavedContentDeck(ArrayList<SavedContent> saveContentList) {
        GridLayoutManager mContentLayoutManager =
                new GridLayoutManager(mContext, "FLOW_CLIENT".equals("FLOW_SERVER") ? 3 : 2, GridLayoutManager.VERTICAL, false);
        rvSavedContent.setLayoutManager(mContentLayoutManager);
        SavedContentDeckAdapter savedContentDeckAdapter = new SavedContentDeckAdapter(this, saveContentList, this);
        rvSavedContent.setAdapter(savedContentDeckAdapter);
    }

    /**
     * Fetches a deck by its code on the computation scheduler and handles the result on the main
     * scheduler. It fills the image, video and text previews, then swaps the content area for the
     * preview panel. Errors are only printed, so a wrong code leaves the screen as it was.
     */
    private void getResultsFromContentDeckCode(String itemCode) {
        new AskEinsViewModel().getAskEinsResult(itemCode)
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<AskEinsResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onPause can cancel a lookup that is still running.
                        askEinsDisposable = d;
                    }

                    @Override
                    public void onNext(AskEinsResult askEinsResult) {
                        // For the first image, the thumbnail is its thumbUrl, then its url when
                        // thumbUrl is an empty string, and otherwise the placeholder. A null
                        // thumbUrl skips the url step and goes straight to the placeholder.
                        String itemImageThumbUrl = null;
                        if (askEinsResult.getItemImages() != null && !askEinsResult.getItemImages().isEmpty()) {
                            itemImageThumbUrl = askEinsResult.getItemImages().get(0) != null ? askEinsResult.getItemImages().get(0).getThumbUrl() : null;
                            if (itemImageThumbUrl != null && itemImageThumbUrl.isEmpty()) {
                                itemImageThumbUrl = askEinsResult.getItemImages().get(0) != null ? askEinsResult.getItemImages().get(0).getUrl() : null;
                            }
                            if (itemImageThumbUrl != null && !itemImageThumbUrl.isEmpty()) {
                                Glide.with(AskEinsActivity.this)
                                        .load(itemImageThumbUrl)
                                        .apply(
                                                RequestOptions.placeholderOf(R.drawable.placeholder)
                                        )
                                        .into(ivContentThumb);
                            } else {
                                Glide.with(AskEinsActivity.this)
                                        .load(R.drawable.placeholder)
                                        .into(ivContentThumb);
                            }
                        } else {
                            Glide.with(AskEinsActivity.this)
                                    .load(R.drawable.placeholder)
                                    .into(ivContentThumb);
                        }
                        // Videos have no url fallback: the preview shows the first video's
                        // thumbUrl or the placeholder.
                        String itemVideoThumbUrl = null;
                        if (askEinsResult.getItemVideos() != null && !askEinsResult.getItemVideos().isEmpty()) {
                            itemVideoThumbUrl = askEinsResult.getItemVideos().get(0) != null ? askEinsResult.getItemVideos().get(0).getThumbUrl() : null;
                            if (itemVideoThumbUrl != null && !itemVideoThumbUrl.isEmpty()) {
                                Glide.with(AskEinsActivity.this)
                                        .load(itemVideoThumbUrl)
                                        .apply(
                                                RequestOptions.placeholderOf(R.drawable.placeholder)
                                        )
                                        .into(ivVideoContentThumb);
                            } else {
                                Glide.with(AskEinsActivity.this)
                                        .load(R.drawable.placeholder)
                                        .into(ivVideoContentThumb);
                            }
                        } else {
                            Glide.with(AskEinsActivity.this)
                                    .load(R.drawable.placeholder)
                                    .into(ivVideoContentThumb);
                        }
                        // Only the first text item is previewed; a null first entry leaves the
                        // preview empty.
                        String wikiText = "";
                        if (askEinsResult.getItemText() != null && !askEinsResult.getItemText().isEmpty()) {
                            wikiText = askEinsResult.getItemText().get(0)!= null ? askEinsResult.getItemText().get(0).getWikiText() : "";
                            tvWikiPreview.setText(wikiText);
                        } else {
                            tvWikiPreview.setText("");

                        }
                        if (mEinsIntroLayout != null) {
                            mEinsIntroLayout.setVisibility(View.GONE);
                        }
                        contentRootLayout.setVisibility(View.GONE);
                        mMediaInfoLayout.setVisibility(View.GONE);
                        rlContentPreview.setVisibility(View.VISIBLE);
                        // The deck name is shown upper-cased, so "solar" appears as "SOLAR".
                        tvContentHeading.setText("Content Deck on "+ askEinsResult.getItemName().toUpperCase()+" is loaded.");
                        addMessageToChatBox("Press Done to view the content deck on workspace", "eins");
                        // Set only once the lookup succeeds, so the Done buttons return a code
                        // that was confirmed to exist.
                        PINString = itemCode;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Every bot message is shown and spoken with QUEUE_ADD, so several messages in a row play in
     * order instead of cutting each other off. The list then scrolls to the newest entry.
     */
    private void addMessageToChatBox(String message, String direction) {
        mChatViewAdapter.addNewMessage(message, direction);
        if ((mttsSpeaker != null) && !(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER"))) {
            mttsSpeaker.speak(message, TextToSpeech.QUEUE_ADD, null);
        }
        mChatRecyclerView.scrollToPosition(mChatViewAdapter.getItemCount() - 1);
    }

    private void postImageDone() {
        // The 1500 ms delay leaves the bot's last message on screen before the tab changes; the
        // Handler posts back to the thread that created it, here the main thread.
        new Handler().postDelayed(() -> {
            addMessageToChatBox("Now select some videos.", "eins");
            // performClick runs the videos branch of setViewOnClickEvent, so the tab state is set
            // exactly as by a manual tap.
            mEinsVideosBtn.performClick();
            searchCloudAsync(mCurrentKeyword, "VIDEO", 5);
        }, 1500);
    }

    /**
     * Same delayed hand-over as postImageDone, moving from videos to the text stage.
     */
    private void postVideoDone() {
        new Handler().postDelayed(() -> {
            addMessageToChatBox("Please select texts to add.", "eins");
            mEinsTextBtn.performClick();
            SearchWikiAsync(mCurrentKeyword);

        }, 1500);
    }

    /**
     * Sends the input on a hardware Enter and on the IME Done or Next action, then creates the Lex
     * client and shows the greeting.
     */
    private void init() {
        Timber.d("Initializing text component: ");

        // Set edit text listener
        mChatLineText.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN counts, so one Enter press sends once instead of on both key down
            // and key up.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                sendMessageFromUser();
                return true;
            }
            return false;
        });
        mChatLineText.setOnEditorActionListener((v, actionId, event) -> {
            Timber.d("cloudtext actionId %s", actionId);
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                sendMessageFromUser();
                return true;
            }
            return false;
        });
        initializeLexSDK();
        startNewConversation();
    }

    private void sendMessageFromUser() {
        // Only a non-empty input is sent; textEntered also rejects an empty string.
        if (!HelperUtility.isEmpty(mChatLineText)) {
            textEntered(true, mChatLineText.getText().toString());
        }
    }

    /**
     * Cognito credentials come from the identity pool and region in string resources, as do the
     * Lex region, bot name and alias.
     */
    private void initializeLexSDK() {
        // Set up the Interactive Voice View.
        mInteractiveVoiceView.setInteractiveVoiceListener(this);
        // Initialize the Amazon Lex client.
        final CognitoCredentialsProvider credentialsProvider = new CognitoCredentialsProvider(
                getResources().getString(R.string.lex_identity_pool_id),
                Regions.fromName(getResources().getString(R.string.lex_cognito_region)));
        lexInteractionClient =
                new InteractionClient(getApplicationContext(), credentialsProvider,
                        Regions.fromName(getResources().getString(R.string.lex_region)),
                        getResources().getString(R.string.lex_bot_name),
                        getResources().getString(R.string.lex_bot_alias));
        // Without these listeners, the replies to textInForTextOut would never reach
        // interactionListener.
        lexInteractionClient.setAudioPlaybackListener(audioPlaybackListener);
        lexInteractionClient.setInteractionListener(interactionListener);
    }

    /**
     * Sends the formatted text to lex.
     */
    private void textEntered(boolean addToChat, String formatted) {
        Timber.i("text entered %s", formatted);
        if (formatted.isEmpty()) {
            return;
        }
        // "Pre-" messages are deck codes handled locally, without the bot: "Pre-XY1K8" gives
        // "XY1K8" after substring(4), which is then looked up.
        if (formatted.startsWith("Pre-")) {
            // handle content code entered by user
            PINString = formatted.substring(4);
            getResultsFromContentDeckCode(PINString);
            mChatViewAdapter.addNewMessage(mChatLineText.getText().toString(), "me");
            mChatRecyclerView.scrollToPosition(mChatViewAdapter.getItemCount() - 1);
            clearTextInput();
            HelperUtility.setKeyboardHidden(this,true, mChatLineText);
            return;
        }
        // On the first message of a conversation, startNewConversation clears the chat and adds
        // the greeting again, then the user's text is echoed and sent to the bot as "Add topic "
        // plus the text.
        if (!inConversation) {
            Timber.i(" -- New conversation started");
            startNewConversation();
            if (addToChat) {
                mChatViewAdapter.addNewMessage(formatted, "me");
                mChatRecyclerView.scrollToPosition(mChatViewAdapter.getItemCount() - 1);
            }
            // Start a new conversation
            lexInteractionClient.textInForTextOut("Add topic " + formatted, null);
            // Set before the bot replies. Later messages therefore take the continuation branch,
            // and while no continuation has arrived they are shown but not sent.
            inConversation = true;
        } else {
            Timber.i(" -- Responding with text: %s", formatted);
            if (addToChat) {
                // Echoes the input field rather than formatted; for typed and spoken input both
                // hold the same text.
                mChatViewAdapter.addNewMessage(mChatLineText.getText().toString(), "me");
                mChatRecyclerView.scrollToPosition(mChatViewAdapter.getItemCount() - 1);
            }
            // Continue the conversation with the new text slot value
            if (null != convContinuation) {
                // Replies within a conversation get the same "Add topic " prefix.
                convContinuation.continueWithTextInForTextOut("Add topic " + formatted);
            }
        }
        clearTextInput();
        mChatLineText.setHint("");
    }

    /**
     * Keeps the Lex continuation for the next user reply.
     */
    private void readUserText(final LexServiceContinuation continuation) {
        // Called from processEinsResponse; the stored continuation is what textEntered replies
        // through.
        convContinuation = continuation;
        inConversation = true;
    }

    /**
     * Starts a new conversation. Sets up the user interface and text slot.
     */
    private void startNewConversation() {
        // Clears the chat on every call, and adds the greeting only when no conversation is
        // active, which holds for every shown caller.
        Timber.i("Starting new conversation");
        mListChatMessage.clear(); //clear existing chats
        if (!inConversation) {
            addMessageToChatBox("Hello I'm Eins, Your friendly knowledge assistant. Enter the keyword you want to search content on.", "eins");
            addMessageToChatBox("If you want to access Content Decks created on this device then Press 'View Saved Content Deck' If you want to create Content Decks created on some other device then enter Pre-'Content Deck Code' and press SEND. Eg: If Content Deck Code is XY1K8 then enter Pre-XY1K8 and press SEND.", "eins");
            inConversation = false;
        }
    }

    /**
     * Clears the text on the screen.
     */
    private void clearTextInput() {
        mChatLineText.setText("");
    }

    /**
     * Called when the bot returns a topic without a resource URL. It stores the topic, shows the
     * blocker, hides the keyboard and intro, opens the media area and starts on the images tab.
     */
    private void HandleResourceSelection(String keyword) {
        mCurrentKeyword = keyword;
        if (mChatLayoutBlocker != null) {
            mChatLayoutBlocker.setVisibility(View.VISIBLE);
        }
        HelperUtility.setKeyboardHidden(mContext, true, mChatLineText);
        if (mEinsIntroLayout != null) {
            mEinsIntroLayout.setVisibility(View.GONE);
            mSpeakerLayout.setVisibility(View.GONE);
        }
        rlContentPreview.setVisibility(View.GONE);
        rlContentReady.setVisibility(View.GONE);
        mMediaSelLayout.setVisibility(View.VISIBLE);
        contentRootLayout.setVisibility(View.VISIBLE);
        addMessageToChatBox("Select images you want to add in the content deck and press Done.", "eins");
        if (mEinsContentLayout != null) {
            mEinsContentLayout.setVisibility(View.VISIBLE);
        }
        searchCloudAsync(mCurrentKeyword, "IMAGE", 6);
        // performClick runs the images branch of setViewOnClickEvent, so the tab state is set the
        // same way as a manual tap.
        mEinsImagesBtn.performClick();
    }

    /**
     * Queries the Wikipedia API through Retrofit with the lower-cased keyword. Non-2xx responses
     * are ignored and errors are only printed, so the preview keeps its previous text.
     */
    public void SearchWikiAsync(@NonNull String keyword) {
        Log.e(TAG, "SearchWikiAsync: "+keyword);
        RetrofitFactory.getRetrofitClient("https://en.wikipedia.org")
                .create(ApiInterface.class)
                .getWikiResult(keyword.toLowerCase())
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<retrofit2.Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                parseWikiResults(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                });

    }
    /**
     * Expects query.pages to be an object keyed by page id, and each page adds its extract or "No
     * results". A response without query or pages makes the parsing throw.
     */
    private void parseWikiResults(String jsonData) {
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(jsonData);
        JsonObject object = element.getAsJsonObject();
        JsonObject pageObject = object.get("query").getAsJsonObject().get("pages").getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entityObjects = pageObject.entrySet();
        if (textResultList != null) {
            textResultList.clear();
        }

        for (Map.Entry<String, JsonElement> entry : entityObjects) {
            JsonElement pageExtract = entry.getValue();
            if (textResultList == null) {
                textResultList = new ArrayList<>();
            }

            if (pageExtract.getAsJsonObject().has("extract")) {
                // JsonElement.toString returns the JSON literal, quotes and escape sequences
                // included; replaceAll turns each two-character \n escape into a real line break
                // before the HTML parsing.
                String extract = pageExtract.getAsJsonObject().get("extract").toString().replaceAll("\\\\n", "\\\n");
                textResultList.add(extract);
                Timber.i("JsonElement pageExtract %s", textResultList.get(0));
            } else {
                textResultList.add("No results");
            }
        }
        // An empty pages object gives a toast; otherwise the first page's extract is shown and any
        // further pages are only stored.
        if (textResultList == null || textResultList.isEmpty()) {
            Toast.makeText(mContext, "No results found!", Toast.LENGTH_SHORT).show();
        } else {
            String pageExtractString = textResultList.get(0);
            if (pageExtractString != null) {
                mTextPreview.post(() -> {
                    // The extract is parsed as HTML, in legacy mode on Android N and later and
                    // with the one-argument form on older versions, and set through the view's
                    // message queue.
                    mTextPreview.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(pageExtractString, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(pageExtractString));
                });
            }
        }
    }
    /**
     * Dispatches on the type tag; a type other than IMAGE or VIDEO does nothing.
     */
    public void searchCloudAsync(@NonNull String keyword, @NonNull String type, int count) {

        if (type.equals("IMAGE")) {
            search(keyword, type);
        }
        else if (type.equals("VIDEO")) {
            searchVideo(keyword, type);
        }
    }

    /**
     * The image search posts a request carrying the package id, version string, keyword, the app
     * UUID from DatastoreManager and the Wi-Fi MAC address reported by WifiInfo.
     */
    private void search(@NonNull String keyword, @NonNull String mediaType) {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();

        RetrofitFactory.getRetrofitClient("http://203.0.113.11:8080")
                .create(ApiInterface.class)
                .getImageResult(new CloudMediaRequest("com.quadator.einsview.companion", "1.0.0", keyword, DatastoreManager.getAppUUID(this), wInfo.getMacAddress()))
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<retrofit2.Response<CloudMediaResults>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(retrofit2.Response<CloudMediaResults> response) {

                        // A non-2xx response returns before touching the UI.
                        if (!response.isSuccessful()) {
                            return;
                        }

                        switch (response.code()) {
                            case 200:
                                // A 200 with results replaces the list, tags each item with the
                                // media type so createItemsOnServer can sort it into item_images,
                                // and shows it. A 200 with an empty or null list falls through to
                                // the return and leaves the previous thumbnails in place.
                                if (response.body().getResults() != null && !response.body().getResults().isEmpty()) {
                                    cloudMediaInfos = new ArrayList<>();
                                    cloudMediaInfos.addAll(response.body().getResults());
                                    for (CloudMediaInfo info : cloudMediaInfos) {
                                        info.setMediaType(mediaType);
                                    }

                                    inflateSearchResult(cloudMediaInfos);
                                    break;
                                }

                            case 401:
                            case 429: //too many requests
                            case 500:
                            default:
                                return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * The video search asks for 20 results for the keyword and parses the raw body with org.json;
     * read and parse errors are only printed.
     */
    private void searchVideo(@NonNull String keyword, @NonNull String mediaType) {
        RetrofitFactory.getRetrofitClient("https://www.googleapis.com")
                .create(ApiInterface.class)
                .getVideoResult(20, keyword)
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<retrofit2.Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(retrofit2.Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(response.body().string());
                                parseGoogleVideoResults(obj, mediaType);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Converts a YouTube search response: items[].id.videoId gives the URL, snippet.title the
     * title, the "high" thumbnail the size, and the "default" thumbnail URL fills both thumbnail
     * URL fields.
     */
    private void parseGoogleVideoResults(JSONObject response, @NonNull String mediaType) {
        try {
            JSONArray items;
            // Reset before the loop, so a JSONException keeps the items parsed so far: a failure
            // on the third item leaves two videos plus a toast.
            cloudMediaInfos = new ArrayList<>();
            items = response.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject c = items.getJSONObject(i);
                CloudMediaInfo media = new CloudMediaInfo();
                media.setMediaType(mediaType);
                media.setTitle(c.getJSONObject("snippet").getString("title"));
                // The embed URL built from the video id is what showVideoPreview later loads into
                // its WebView.
                media.setUrl("https://www.youtube-nocookie.com/embed/" + c.getJSONObject("id").getString("videoId"));
                // getString returns a number as text, so 480 becomes "480", which matches the
                // string width and height stored in the deck JSON.
                media.setWidth(c.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("width"));
                media.setHeight(c.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("height"));

                media.setThumbnail(new CloudImageThumbnail(c.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"),
                        c.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"),
                        c.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getInt("height"),
                        c.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getInt("width")));

                cloudMediaInfos.add(media);
            }
        } catch (JSONException e) {
            Toast.makeText(mContext, "Search exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Runs even after a parse error, so the picker always shows the latest, possibly partial,
        // list.
        mVideoThumbsRecyclerView = (RecyclerView) findViewById(R.id.videoThumbsRecyclerview);
        mCloudVideoAdapter = new CloudMediaActivityAdapter(this, cloudMediaInfos);
        mVideoThumbsRecyclerView.setAdapter(mCloudVideoAdapter);
        GridLayoutManager mVideoLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
        mVideoThumbsRecyclerView.setLayoutManager(mVideoLayoutManager);
        if (!mVideoIndicatorAdded) {
            // Any earlier fling listener is cleared before SnapToBlock is attached; the flag
            // limits this and the page indicator to the first search.
            mVideoThumbsRecyclerView.setOnFlingListener(null);
            new SnapToBlock(1).attachToRecyclerView(mVideoThumbsRecyclerView);
            mVideoThumbsRecyclerView.addItemDecoration(new CirclePagerIndicatorDecoration());
            mVideoIndicatorAdded = true;
        }
    }

    /**
     * Shows image results in a one-row horizontal grid, with the same one-time snap and indicator
     * setup as the video list.
     */
    private void inflateSearchResult(ArrayList<CloudMediaInfo> cloudMediaInfos) {
        mImageThumbsRecyclerView = (RecyclerView) findViewById(R.id.imageThumbsRecyclerview);
        mCloudImageAdapter = new CloudMediaActivityAdapter(this, cloudMediaInfos);
        mImageThumbsRecyclerView.setAdapter(mCloudImageAdapter);
        GridLayoutManager mImageLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
        mImageThumbsRecyclerView.setLayoutManager(mImageLayoutManager);
        if (!mImageIndicatorAdded) {
            mImageThumbsRecyclerView.setOnFlingListener(null);
            new SnapToBlock(1).attachToRecyclerView(mImageThumbsRecyclerView);
            mImageThumbsRecyclerView.addItemDecoration(new CirclePagerIndicatorDecoration());
            mImageIndicatorAdded = true;
        }

    }

    /**
     * The type tag set when the results were built decides which preview dialog opens.
     */
    @Override
    public void OnClickCloudMedia(Uri mediaUri, String mediaType) {
        Timber.d("clicked media:" + mediaUri + " type:" + mediaType);
        if (mediaType.equals("IMAGE")) {
            showImagePreview(mediaUri);
        } else if (mediaType.equals("VIDEO")) {
            showVideoPreview(mediaUri);
        }
    }

    /**
     * Loads the tapped image with Glide into a dialog, showing a progress drawable until it
     * arrives; the close button dismisses it.
     */
    private void showImagePreview(Uri mediaUri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View mImagePreviewView = inflater.inflate(R.layout.media_image_preview_dialog, null);

        builder.setView(mImagePreviewView);
        ImageView mSelectedImageView = mImagePreviewView.findViewById(R.id.mediaIVPreview);
        Glide.with(mContext)
                .load(mediaUri)
                .apply(RequestOptions.placeholderOf(android.R.drawable.progress_horizontal))
                .into(mSelectedImageView);
        AlertDialog dialogImagePreview = builder.show();
        dialogImagePreview.setOnShowListener(dialogInterface -> {
        });
        Button dialogBtnOk = mImagePreviewView.findViewById(R.id.mediaIVCloseBtn);
        dialogBtnOk.setOnClickListener(button -> {
            dialogImagePreview.dismiss();
        });
    }

    /**
     * JavaScript is enabled so the embedded video player can run, and wide viewport with overview
     * mode fits the page into the dialog.
     */
    private void showVideoPreview(Uri mediaUri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View mVideoPreviewView = inflater.inflate(R.layout.media_video_preview_dialog, null);

        builder.setView(mVideoPreviewView);
        WebView myWebView = mVideoPreviewView.findViewById(R.id.mediaWVPreview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl(mediaUri.toString());

        AlertDialog dialogVideoPreview = builder.show();
        Button dialogBtnOk = mVideoPreviewView.findViewById(R.id.mediaWVCloseBtn);
        dialogBtnOk.setOnClickListener(button -> {
            // clear media player
            myWebView.loadUrl("about:blank");
            new Handler().postDelayed(() -> dialogVideoPreview.dismiss(), 1000);
        });
    }

    /**
     * Adds each confirmed media item and each copied passage to the pending JSON, then posts it.
     * If both lists are empty, no root is created and SendToServer sends nothing.
     */
    private void createItemsOnServer() {
        for (CloudMediaInfo item : mCloudMediaList) {
            String mediaType = item.getMediaType();
            // Items whose type is neither IMAGE nor VIDEO are logged and left out of the deck.
            if ((mediaType != null) && (item.getMediaType().equals("IMAGE"))) {
                String mediaUrl = item.getUrl();
                String width = item.getWidth();
                String height = item.getHeight();
                String thumbnail = item.getThumbnail() != null ? item.getThumbnail().getThumbnailSource() : null;
                PopulateJsonNodeServer("IMAGE", mediaUrl, width, height, thumbnail);
            } else if ((item.getMediaType() != null) && (item.getMediaType().equals("VIDEO"))) {
                String mediaUrl = item.getUrl();
                String width = item.getWidth();
                String height = item.getHeight();
                String thumbnail = item.getThumbnail() != null ? item.getThumbnail().getThumbnailSource() : null;
                PopulateJsonNodeServer("VIDEO", mediaUrl, width, height, thumbnail);
            } else {
                Timber.d("invalid media type to push on server");
            }

        }
        for (String itemText : mCloudStringList) {
            if (itemText != null) {
                // Text items pass "0" as their size, but the TEXT branch stores only the text.
                PopulateJsonNodeServer("TEXT", itemText, "0", "0", null);
            }
        }
        SendToServer();
    }

    /**
     * Appends one item to the pending deck, creating the root first. The root has the shape
     * {"item_name":topic,"item_id":code,"item_images":[],"item_videos":[],"item_text":[]}; image
     * and video entries carry url, width, height and thumbUrl, and text entries carry only text. A
     * null value is skipped.
     */
    private void PopulateJsonNodeServer(String _type, String mediaText, String mWidth, String mHeight, String mThumbnail) {
        if (mJsonNodeServer == null) {
            Timber.d("mJsonNodeServer is null creating new");
            // first time add the json root node
            try {
                mJsonNodeServer = new JSONObject();
                // "test" is used as the name when no topic has been chosen.
                mJsonNodeServer.put("item_name", mCurrentKeyword == null ? "test" : mCurrentKeyword);
                // Fixed when the root is created; a later change to PINString reaches the JSON
                // only after a failed post resets the root.
                mJsonNodeServer.put("item_id", PINString);
                mJsonNodeServer.put("item_images", new JSONArray());
                mJsonNodeServer.put("item_videos", new JSONArray());
                mJsonNodeServer.put("item_text", new JSONArray());
            } catch (Exception e) {
                Timber.d(e, "can't insert json root node");
            }
        }

        try {
            switch (_type) {
                case "IMAGE":
                    Timber.d("populate image:%s", mediaText);
                    if (mediaText != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("url", mediaText);
                        obj.put("width", mWidth);
                        obj.put("height", mHeight);
                        // org.json drops a key whose value is null, so an item without a thumbnail
                        // has no thumbUrl key.
                        obj.put("thumbUrl", mThumbnail);
                        JSONArray imageArray = (JSONArray) mJsonNodeServer.getJSONArray("item_images");
                        imageArray.put(obj);
                    }
                    break;
                case "VIDEO":
                    Timber.d("populate video:%s", mediaText);
                    if (mediaText != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("url", mediaText);
                        obj.put("width", mWidth);
                        obj.put("height", mHeight);
                        obj.put("thumbUrl", mThumbnail);
                        JSONArray videoArray = (JSONArray) mJsonNodeServer.getJSONArray("item_videos");
                        videoArray.put(obj);

                    }
                    break;
                case "TEXT":
                    Timber.d("populate text:%s", mediaText);
                    if (mediaText != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("text", mediaText);
                        JSONArray textArray = (JSONArray) mJsonNodeServer.getJSONArray("item_text");
                        textArray.put(obj);
                    }
                    break;
            }
        } catch (Exception e) {
            Timber.d(e, "can't insert json object:%s", e.getMessage());
        }

    }

    /**
     * Serialises the root into postBody and posts it; nothing is sent while the root is null.
     */
    private void SendToServer() {

        if (mJsonNodeServer != null) {
            Timber.d("mJsonNodeServer is not null :%s", mJsonNodeServer);
            postBody = mJsonNodeServer.toString();
            postRequest(postUrl, postBody);
        }
    }

    /**
     * Draws five characters from A–Z and 0–9, which are 36 symbols, giving 36^5 = 60,466,176
     * possible codes.
     */
    public void generatePIN() {
        char[][] pairs = {
                {'A', 'Z'},
                {'0', '9'}
        };

        // usingRandom adapts SecureRandom.nextInt(bound) as the generator's random source.
        RandomStringGenerator generator = new RandomStringGenerator.Builder().withinRange(pairs)
                .usingRandom(PIN_RANDOM::nextInt).build();
        String PIN = generator.generate(5);
        PINString = PIN;
    }

    /**
     * Posts the deck JSON asynchronously with OkHttp. The callbacks run on an OkHttp worker
     * thread, so every UI change goes through runOnUiThread.
     */
    void postRequest(String postUrl, String postBody) {

        Timber.d("postRequest url :%s", postUrl);
        Timber.d("postRequest postBody :%s", postBody);

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(JSON, postBody);

        Request request = new Request.Builder()
                .url(com.android.graphics.utils.ServerAddress.resolve(postUrl))
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                onCreateDeckFailed();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A response body can be read only once, and it is consumed here for the log.
                Timber.d(response.body().string());
                // A non-2xx status is handled like a network failure: the blocker is hidden, the
                // root is reset and a toast is shown.
                if (!response.isSuccessful()) {
                    onCreateDeckFailed();
                    return;
                }
                AskEinsActivity.this.runOnUiThread(() -> {
                    if (mChatLayoutBlocker != null) {
                        mChatLayoutBlocker.setVisibility(View.INVISIBLE);
                    }

                    try {
                        String imageThumb = "";
                        // isNull(0) is true for an empty array, so a deck without images is saved
                        // with an empty thumbnail. If the first image has no thumbUrl key,
                        // getString throws, and the catch neither saves nor finishes.
                        if (!mJsonNodeServer.getJSONArray("item_images").isNull(0)) {
                            imageThumb = mJsonNodeServer.getJSONArray("item_images").getJSONObject(0).getString("thumbUrl");
                        }
                        String keyword = mJsonNodeServer.getString("item_name");
                        String einsCode = mJsonNodeServer.getString("item_id");
                        AskEinsLocalModel askEinsLocalModel = new AskEinsLocalModel(imageThumb, keyword, einsCode);

                        // The deck is saved locally before its code is returned and the activity
                        // closes.
                        saveContentDeckInfoInLocal(askEinsLocalModel);

                        Intent intent = new Intent();
                        intent.putExtra("EINSCODE", einsCode);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Runs its work on the UI thread because callers come from OkHttp threads. Clearing the root
     * makes the next attempt rebuild the body from the current lists.
     */
    private void onCreateDeckFailed() {
        runOnUiThread(() -> {
            if (mChatLayoutBlocker != null) {
                mChatLayoutBlocker.setVisibility(View.INVISIBLE);
            }
            mJsonNodeServer = null;
            Toast.makeText(mContext, "Could not create the content deck. Please try again.", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Turns the word "here" in the licence notice into a link that opens the usage dialog, drawn
     * in the app's green without an underline.
     */
    private void initMediaDisclaimer() {
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                createMediaDisclaimerDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.bgLightGreen));
                ds.setUnderlineText(false);
            }
        };

        HelperUtility.createLink(mMediaLicenseText, "Only select media that you have the rights to use in your work. Learn more here.", "here", linkSpan);
    }

    private void createMediaDisclaimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View mMediaUsagePopup = inflater.inflate(R.layout.media_usage_dialog, null);
        builder.setView(mMediaUsagePopup);
        AlertDialog mMediaDisclaimerDialog = builder.show();
        Button dialogBtnOk = mMediaUsagePopup.findViewById(R.id.mediaUsageOkBtn);
        dialogBtnOk.setOnClickListener((clickBack) -> {
            mMediaDisclaimerDialog.dismiss();
        });

    }

    /**
     * Keeps a visible popup next to the selection while the text scrolls; only the position
     * changes.
     */
    @Override
    public void onScrollChanged() {
        if (popupWindow == null) {
            return;
        }

        if (popupWindow.isShowing()) {
            final Point location = calculatePopupLocation();
            popupWindow.update(location.x, location.y, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }
    }

    /**
     * Moves the popup if it is already visible. Otherwise it is shown in two layout-driven steps
     * that measure it and place it near the text.
     */
    @Override
    public void onTextSelected() {
        if (popupWindow == null) {
            return;
        }

        final View contentView = popupWindow.getContentView();

        if (popupWindow.isShowing()) {
            final Point location = calculatePopupLocation();
            popupWindow.update(location.x, location.y, DEFAULT_WIDTH, DEFAULT_HEIGHT);

        } else {
            // The first callback waits for the text view's layout before showing the popup; the
            // second waits for the popup content to lay out so it can be measured.
            ViewUtils.onGlobalLayout(mTextPreview, () -> {
                popupWindow.showAtLocation(mTextPreview, Gravity.END, 0, 0);
                ViewUtils.onGlobalLayout(contentView, () -> {
                    final Rect rootAndroidViewBounds = new Rect();
                    final int[] coords = new int[2];
                    contentView.getLocationOnScreen(coords);
                    contentView.getLocalVisibleRect(cbounds);

                    contentView.getWindowVisibleDisplayFrame(rootAndroidViewBounds);
                    final int pvsy = ((View) mTextPreview.getParent()).getScrollY();
                    final int pvsx = ((View) mTextPreview.getParent()).getScrollX();
                    final int[] coords1 = new int[2];
                    mTextPreview.getLocationInWindow(coords1);

                    // startX is the content's screen x plus half its visible width plus the
                    // parent's scrollX. startY is its screen y plus half its visible height, minus
                    // the text view's offset below the top of the visible frame, minus the
                    // parent's scrollY.
                    final int startX = coords[0] + cbounds.centerX() + pvsx;
                    final int startY = coords[1] + cbounds.centerY() - (coords1[1] - rootAndroidViewBounds.top) - pvsy;
                    startLoc.set(startX, startY);
                    // show actually at the custom location
                    popupWindow.update(Util.dpToPxInt(startLoc.x / 2), Util.dpToPxInt(startLoc.y), DEFAULT_WIDTH, DEFAULT_HEIGHT);
                });

            });
            // Requests a layout pass so the global-layout callbacks registered above get a chance
            // to run.
            mTextPreview.requestLayout();
        }
    }
    /**
     * Places the popup from the bounds of the selected span, measured against startLoc and the
     * parent's scroll, and returns the shared currLoc.
     */
    private Point calculatePopupLocation() {
        final ScrollView parent = (ScrollView) mTextPreview.getParent();
        // Calculate the actual bounds of the selected text span
        final int rawStart = mTextPreview.getSelectionStart();
        // The ends come back reversed after a backward drag, and as -1 with no selection. min, max
        // and the clamp give rawStart 40 and rawEnd 12 the range 12..40, and two -1 ends the range
        // 0..0.
        final int rawEnd = mTextPreview.getSelectionEnd();
        final int start = Math.max(0, Math.min(rawStart, rawEnd));
        final int end = Math.max(0, Math.max(rawStart, rawEnd));
        final RectF bounds = new RectF();
        final Path selectionPath = new Path();
        // getSelectionPath outlines the selected text in layout coordinates, and computeBounds
        // gives its enclosing rect.
        mTextPreview.getLayout().getSelectionPath(start, end, selectionPath);
        selectionPath.computeBounds(bounds, true);

        int x = startLoc.x;
        int y = startLoc.y;
        // The popup's own height, used to offset the position below the selection.
        int pb = cbounds.height();
        int plb = mTextPreview.getPaddingLeft();

        int ry = Util.dpToPxInt(Math.round(bounds.top - y));

        final int cy = Util.dpToPxInt(Math.round(bounds.bottom - (y - pb)));

        int psy = Util.dpToPxInt(parent.getScrollY());

        // Horizontally the popup never goes right of startLoc.x; a selection ending left of it
        // pulls the popup to that edge.
        int cx = Util.dpToPxInt(Math.round(bounds.right > x ? x : bounds.right));
        // When the selection's top, less the scroll, is above startLoc.y, the offset measured from
        // its bottom minus the popup height is used; otherwise the offset from its top.
        ry = Util.dpToPxInt(Math.round(bounds.top - psy < y ? cy : ry));

        // Taking the absolute difference from the scroll keeps the y coordinate non-negative.
        currLoc.set(cx, Math.abs(psy - ry));
        return currLoc;
    }

    @Override
    public void onTextUnselected() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * setLanguage is repeated here, once the engine reports SUCCESS.
     */
    @Override
    public void onInit(int status) {
        Timber.d("TTS oninit called");
        if (status == TextToSpeech.SUCCESS && mttsSpeaker != null) {
            mttsSpeaker.setLanguage(Locale.US);
        }
    }


    /**
     * Setting both codes lets the Done buttons return the clicked deck directly and lets the
     * preview button load it.
     */
    @Override
    public void onItemClick(String itemId, String itemName) {
        selectedPinString = itemId;
        PINString = itemId;
    }

    /**
     * Keeps text selection mode alive but without any system menu items.
     */
    final static class EmptyActionMode extends SimpleActionModeCallback {
        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // The menu is emptied each time the mode is prepared, so no default actions appear.
            menu.clear();
            return true;
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            // Returning true starts the mode; returning false would end the selection at once.
            return true;
        }
    }

    /**
     * Built once. The copy button appends the selected text to mCloudStringList, which later
     * becomes the deck's TEXT items.
     */
    private void createTextPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            final View view = LayoutInflater.from(this).inflate(R.layout.text_selection_popup_layout, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            final TypefaceButton copyBtn = view.findViewById(R.id.view_action_mode_popup_copy_btn);
            copyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final int selStart = mTextPreview.getSelectionStart();
                            final int selEnd = mTextPreview.getSelectionEnd();
                            // min and max handle a selection that was dragged backwards.
                            String selectedText = mTextPreview.getText().toString().substring(Math.min(selStart, selEnd), Math.max(selStart, selEnd));
                            if (mCloudStringList == null) {
                                mCloudStringList = new ArrayList<>();
                            }
                            // Copying the same passage twice adds it twice.
                            mCloudStringList.add(selectedText);
                            popupWindow.dismiss();
                            mTextPreview.clearFocus();
                            mTextPreview.cancelLongPress();
                        }
                    });

                }
            });
            // This button only dismisses the popup and drops the selection focus, without copying
            // anything.
            final TypefaceButton autoScrollBtn = view.findViewById(R.id.view_action_mode_popup_cancel_btn);
            autoScrollBtn.setOnClickListener(v -> runOnUiThread(() -> {
                popupWindow.dismiss();
                mTextPreview.clearFocus();
                mTextPreview.cancelLongPress();
            }));
        }
    }

    /**
     * Handles voice replies: both transcripts are added to the chat, then processEinsResponse is
     * called by reflection. That method is declared only on the anonymous listener and not on
     * InteractionListener, so the field's type does not expose it. Reflection failures are
     * swallowed.
     */
    @Override
    public void onResponse(Response lexResponse) {
        // Update the chat transcript.
        final String inputTranscript = lexResponse.getInputTranscript();
        final String responseTranscript = lexResponse.getTextResponse();
        // An empty transcript adds no bubble.
        if (!inputTranscript.isEmpty()) {
            mChatViewAdapter.addNewMessage(inputTranscript, "me");
        }
        if (!responseTranscript.isEmpty()) {
            mChatViewAdapter.addNewMessage(responseTranscript, "eins");
        }
        mChatRecyclerView.scrollToPosition(mChatViewAdapter.getItemCount() - 1);

        // Hand the response to the listener's processEinsResponse via reflection
        Method method = null;
        try {
            method = interactionListener.getClass().getMethod("processEinsResponse", Response.class, LexServiceContinuation.class);
            method.invoke(interactionListener, lexResponse, convContinuation);
            // After the call, inConversation is true exactly when a continuation is held.
            inConversation = convContinuation != null;
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

    }

    // Interface method of InteractiveVoiceListener
    @Override
    public void dialogReadyForFulfillment(Map<String, String> slots, String intent) {

    }

    @Override
    public void onError(String responseText, Exception e) {
        // A voice error only hides the speaker panel; the chat state is kept.
        mSpeakerLayout.setVisibility(View.GONE);
    }

    /**
     * Receives the bot's replies to textInForTextOut, together with the continuations used for
     * later replies.
     */
    final InteractionListener interactionListener =
            new InteractionListener() {
                @Override
                public void onReadyForFulfillment(final Response response) {
                    clearTextInput();
                    Timber.i("onReadyForFulfillment %s", response.getTextResponse() + " slots " + response.getSlots());
                    addMessageToChatBox(response.getTextResponse(), "eins");
                    // A fulfilled intent ends the conversation, so the next message starts over
                    // with a cleared chat and a new greeting.
                    inConversation = false;
                }

                // Chooses the next step from the slots. TopicName alone starts resource selection.
                // TopicName with ResourceUrl, together with a reply equal to bot_ready_note_text,
                // posts the deck. Missing slots only store the continuation.
                public void processEinsResponse(final Response response, final LexServiceContinuation continuation) {
                    // Complete the Lex continuation.
                    readUserText(continuation);

                    String slotRcvd = null;
                    Map<String, String> slots = response.getSlots();
                    if (slots != null) {
                        Timber.d(" PromptUser slotRcvd TopicName:" + slots.get("TopicName"));
                        slotRcvd = (slots.get("TopicName"));
                        String slotRcvd2 = (slots.get("ResourceUrl"));

                        if (slotRcvd != null) {
                            if (slotRcvd2 == null) {
                                HandleResourceSelection(slotRcvd);
                            } else {
                                String botResponse = response.getTextResponse();
                                // The reply must match the string resource exactly; any other text
                                // is only logged.
                                if (!botResponse.isEmpty() && botResponse.equals(getString(R.string.bot_ready_note_text))) {
                                    //launch a blocker on the view properties screen
                                    //create the server action and transition to new screen when successful
                                    Timber.d("bot ready text response received PIN:" + PINString);
                                    if (mChatLayoutBlocker != null) {
                                        mChatLayoutBlocker.setVisibility(View.VISIBLE);
                                    }
                                    HelperUtility.setKeyboardHidden(mContext, true, mChatLineText);
                                    // Posts whatever the selection lists hold at this moment; the
                                    // blocker stays up until postRequest reports its outcome.
                                    createItemsOnServer();
                                } else {
                                    Timber.d("bot ready text response not received " + getString(R.string.bot_ready_note_text));
                                }
                            }
                        }
                    }
                }

                @Override
                public void promptUserToRespond(final Response response, final LexServiceContinuation continuation) {
                    clearTextInput();
                    Timber.i("promptUserToRespond %s", response.getTextResponse());
                    // A reply starting with "Here are some" gets an extra message naming the topic
                    // in capitals, so "solar" gives "Let's create content Deck on SOLAR".
                    if (response.getTextResponse().startsWith("Here are some")) {
                        String einsBotReadySlot = response.getSlots().get("TopicName");
                        addMessageToChatBox("Let's create content Deck on " + einsBotReadySlot.toUpperCase(), "eins");
                    }
                    processEinsResponse(response, continuation);
                }

                // A Failed dialog state shows the bot's text and resets the conversation, and
                // other states keep it and ask for a retry. A null response means the bot could
                // not be reached: a toast is shown and the conversation is reset.
                @Override
                public void onInteractionError(final Response response, final Exception e) {
                    clearTextInput();
                    // The interaction failed. Check if the dialog state is failed to reset
                    // the conversation state.
                    if (null != response) {
                        Timber.d("onInteractionError %s", response.getTextResponse());
                        if (DialogState.Failed.toString().equals(response.getDialogState())) {
                            addMessageToChatBox(response.getTextResponse(), "eins");
                            inConversation = false;
                        } else {
                            addMessageToChatBox("Please retry", "eins");
                        }
                    } else {
                        Toast.makeText(AskEinsActivity.this, "einsBot server is down!. Please try after sometime.", Toast.LENGTH_SHORT).show();
                        Timber.e(e, "lex interaction error");
                        inConversation = false;
                    }
                }
            };

    /**
     * Only logs the progress of Lex audio playback.
     */
    final AudioPlaybackListener audioPlaybackListener =
            new AudioPlaybackListener() {
                @Override
                public void onAudioPlaybackStarted() {
                    Timber.d(" -- Audio playback started");
                }

                @Override
                public void onAudioPlayBackCompleted() {
                    Timber.d(" -- Audio playback ended");
                }

                @Override
                public void onAudioPlaybackError(final Exception e) {
                    Timber.e(e, " -- Audio playback error");
                }
            };

    @Override
    protected void onPause() {
        super.onPause();
        // Only the deck lookup is cancelled here; pending searches and a running post still report
        // back to this activity.
        if (askEinsDisposable != null && !askEinsDisposable.isDisposed()) {
            askEinsDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // The engine is stopped and shut down before super.onDestroy to release the TextToSpeech
        // service.
        if (mttsSpeaker != null) {
            mttsSpeaker.stop();
            mttsSpeaker.shutdown();
        }
        super.onDestroy();
    }
}
