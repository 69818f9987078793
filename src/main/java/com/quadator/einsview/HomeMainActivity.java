/*
 * Runs the main whiteboard screen, where toolbar taps pick a tool and the pen, shapes, eraser,
 * select and text handlers each hide the other submenus, show their own and raise the matching
 * canvas layer. Strokes finished on the drawing, selection and erase canvases go into
 * PageListManager and TransformManager, while tool choices and draw points are sent out through
 * the mosaic event broadcaster and GlobalSharedData, and HomeEventCallBack applies tool events
 * received back. Board content comes either from a local file read in the background or from a
 * FlowClient connection. The FlowClient events arrive on the RxBus subscription that onResume
 * opens and onPause disposes. Revision playback undoes up to the last 30 applied actions of the
 * selected page and then redoes them one per second. Screen casting and recording run as a small
 * state machine: a MediaProjection consent request, its result saved in onActivityResult, then a
 * started service, which for casting is also bound.
 */
package com.quadator.einsview;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.graphics.AddRemoveAction;
import com.android.graphics.AppRxSchedulers;
import com.android.graphics.CanvasView;
import com.android.graphics.FileSaveManager;
import com.android.graphics.FlowBoard;
import com.android.graphics.GlideApp;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.HistoryManager;
import com.android.graphics.ITransformable;
import com.android.graphics.IUndoRedoAction;
import com.android.graphics.ImageElement;
import com.android.graphics.NetworkHelper;
import com.android.graphics.TextElement;
import com.android.graphics.TextureCanvasView;
import com.android.graphics.TransformManager;
import com.android.graphics.TrashbinWidget;
import com.android.graphics.VideoElement;
import com.android.graphics.helpers.TypefaceTextView;
import com.android.graphics.utils.DispUtils;
import com.android.graphics.utils.Util;
import com.android.graphics.widget.ScreenCastWidget;
import com.android.graphics.zoomhelper.ZoomAndPanHelper;
import com.artifex.solib.SOLib;
import com.artifex.sonui.editor.Utilities;
import com.quadator.einsview.HomeMain.AddPhotoBottomDialogFragment;
import com.quadator.einsview.HomeMain.AudioRecorderHelper;
import com.quadator.einsview.HomeMain.HomeActionHandler;
import com.quadator.einsview.HomeMain.HomeContainer;
import com.quadator.einsview.HomeMain.HomeWidgetCreator;
import com.quadator.einsview.HomeMain.IBottomDialogCallback;
import com.quadator.einsview.HomeMain.VideoCallHandler;
import com.quadator.einsview.activity.AskEinsActivity;
import com.quadator.einsview.data_manager.RxBus;
import com.quadator.einsview.fragments.BucketFragment;
import com.quadator.einsview.fragments.BucketModels;
import com.quadator.einsview.fragments.ClassDetail;
import com.quadator.einsview.fragments.CloudResultsFragment;
import com.quadator.einsview.fragments.DirectoryChooserConfig;
import com.quadator.einsview.fragments.DirectoryChooserFragment;
import com.quadator.einsview.fragments.NoteCreateFragment;
import com.quadator.einsview.fragments.TextInputToolFragment;
import com.quadator.einsview.helpers.BackgroundManager;
import com.quadator.einsview.helpers.BucketDataManager;
import com.quadator.einsview.helpers.DragEventListener;
import com.quadator.einsview.helpers.FilePickerHelper;
import com.quadator.einsview.helpers.IPageListener;
import com.quadator.einsview.helpers.PageListManager;
import com.quadator.einsview.helpers.PagePrintManager;
import com.quadator.einsview.helpers.Updater;
import com.quadator.einsview.office.ClipboardHandler;
import com.quadator.einsview.office.DataLeakHandlers;
import com.quadator.einsview.office.PersistentStorage;
import com.quadator.einsview.office.SecureFS;
import com.quadator.einsview.polling.PollingUtils;
import com.quadator.einsview.recognizer.ShapeRecognizer;
import com.quadator.einsview.screen_cast.Constants;
import com.quadator.einsview.screen_cast.ScreenCaptureService;
import com.quadator.einsview.screen_cast.helpers.ScreenCastHelper;
import com.quadator.einsview.services.SessionRecordingService;
import com.quadator.einsview.smart_camera.CamViewWidget;
import com.quadator.einsview.utils.AppConstants;
import com.quadator.einsview.utils.FragmentUtils;
import com.quadator.einsview.widget.FlowMessageHandler;
import com.example.cyber.mosaichelper.MosaicHelper;
import com.example.cyber.mosaichelper.eventsynchandler.IEventSyncHandler;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicHomeActivityHandler;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import dropbox.sns.com.dropboxhelper.DropBoxAccessActivity;
import dropbox.sns.com.dropboxhelper.DropboxActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements the listener interfaces of the fragments and managers it creates, so callbacks such
 * as finished text input, item edit and paste, note drops, polling and revision playback all land
 * on this activity and work on its shared fields.
 */
public class HomeMainActivity extends DropboxActivity implements CloudMediaAdapter.OnClickThumbListener,
        CloudResultsFragment.CloudResultsFragmentInterface, CloudResultsFragment.OnFragmentInteractionListener,
        ClassDetail.ClassDetailFragmentInterface, TextInputToolFragment.TextInputToolFragmentInterface,
        TransformManager.EditPressListener, TransformManager.ItemPasteListener, TransformManager.ElementSelectedListener,
        NoteCreateFragment.NoteDropListener, TransformManager.OnDropListener, PageListManager.IPollingInterface,
        ComponentCallbacks2, PageListManager.IRevisionPlaybackInterface, BucketModels.IHomeMainCallBackListener {

    /**
     * Request code for AskEinsActivity, started from the AskEins button and from onDrop;
     * onActivityResult passes the returned EINSCODE string to HomeActionHandler.
     */
    private static final int RESULT_EINS_CONTENT_CODE = 1111;
    /**
     * This value and the next two, with START_RECORDING, are selector values for
     * startScreenCapture: ask for consent, start the cast service, stop, and start recording.
     */
    private static final int ASK_FOR_PERMISSION_FROM_USER = 1111;
    private static final int START_SERVICE_ASK_FOR_PERMISSION_FROM_HOST = 1112;
    private static final int STOP_SERVICE = 1113;
    /**
     * Request code for the MediaProjection consent screen; its result is stored in castResultCode
     * and castResultData before either capture service starts.
     */
    private static final int MEDIA_PROJECTION_CODE = 151;
    private static final int RESULT_NOTE_CREATE_JSON = 2222;
    private static final int START_RECORDING = 1114;
    /**
     * Static so it survives new instances of the activity; setupSecureEnv checks it so the
     * document library handlers are installed once per process.
     */
    private static boolean isSetup = false;

    @Nullable @BindView(R.id.action_undo) Button btnUndo;
    @Nullable @BindView(R.id.action_redo) Button redo;
    @Nullable @BindView(R.id.action_convert) Button btnConvert;
    @Nullable @BindView(R.id.action_clear) Button btnClear;
    @Nullable @BindView(R.id.createNoteBtn) ImageButton mCreateNoteBtn;

    @BindView(R.id.root_main_layout)
    public RelativeLayout mRootMainLayout;
    @BindView(R.id.drawingCanvas)
    public TextureCanvasView mDrawingCanvas;
    @BindView(R.id.eraseCanvas)
    public CanvasView mEraseCanvas;
    @BindView(R.id.mainContainer)
    public ZoomAndPanHelper mZoomContainerLayout;
    @BindView(R.id.colorContainer)
    public FrameLayout mBgColorContainer;
    @BindView(R.id.itemsContainer)
    public FrameLayout mItemsContainer;
    @BindView(R.id.geoContainer)
    public FrameLayout mGeoContainer;
    @BindView(R.id.selectionContainer)
    public View mSelectionContainer;
    @BindView(R.id.selectionFrame)
    public View mSelectionFrame;
    @BindView(R.id.eraser_size_seekbar)
    SeekBar mEraserSizeSeekbar;
    @BindView(R.id.pen_opacity_seekbar)
    public SeekBar mPenOpacitySeekbar;
    @BindView(R.id.pen_size_seekbar)
    public SeekBar mPenSizeSeekbar;
    @BindView(R.id.shapes_opacity_seekbar)
    public SeekBar mShapesPenOpacitySeekbar;
    @BindView(R.id.shapes_pen_size_seekbar)
    public SeekBar mShapesPenSizeSeekbar;
    @BindView(R.id.paint_colors)
    LinearLayout mColorsLayout;
    @BindView(R.id.paint_colors_second)
    LinearLayout mColorsLayoutSecond;
    @BindView(R.id.shapes_paint_colors)
    LinearLayout mShapesColorsLayout;
    @BindView(R.id.shapes_paint_colors_second)
    LinearLayout mShapesColorsLayoutSecond;
    @BindView(R.id.shapesMenuLayout)
    LinearLayout mShapesLayout;
    @BindView(R.id.pageListView)
    RecyclerView mPageListView;
    @BindView(R.id.infoText)
    TypefaceTextView mItemInfoText;
    @BindView(R.id.copyBtnLayout)
    FrameLayout mItemCopyBtnLayout;
    @BindView(R.id.editBtnLayout)
    FrameLayout mItemEditBtnLayout;
    @BindView(R.id.pasteBtnLayout)
    FrameLayout mItemPasteBtnLayout;
    @BindView(R.id.sub_menu_icon)
    AppCompatImageView mSubMenuButton;
    @BindView(R.id.rotateBtn)
    AppCompatImageView mRotateButton;
    @BindView(R.id.scaleBtn)
    AppCompatImageView mScaleButton;
    @BindView(R.id.btnToolbarSwitchLeft)
    AppCompatImageButton btnToolbarSwitchLeft;
    @BindView(R.id.btnToolbarSwitchRight)
    AppCompatImageButton btnToolbarSwitchRight;
    @BindView(R.id.rlPlayRevision)
    RelativeLayout rlPlayRevision;
    @BindView(R.id.btnPlayRevision)
    AppCompatImageButton btnPlayRevision;
    /**
     * Handwriting reocgnization variables
     */
    @BindView(R.id.rlHwReco)
    public CoordinatorLayout rlHwReco;
    /************************ Sticky button *******************/
    @BindView(R.id.stickyBtn)
    public ImageButton mStickyBtn;
    @BindView(R.id.stickyBtnText)
    public TypefaceTextView mStickyBtnText;
    /************************ Shapes button *******************/
    @BindView(R.id.shapesBtn)
    public ImageButton mShapesBtn;
    @BindView(R.id.shapesBtnText)
    public TypefaceTextView mShapesBtnText;
    @BindView(R.id.shapesSubmenu)
    LinearLayout mShapesMenu;
    @BindView(R.id.shapesSubmenuLayout)
    FrameLayout mShapesSubmenuLayout;
    public ImageButton mCurrShape;

    @BindView(R.id.btnView)
    public ImageButton cameraBtn;

    @BindView(R.id.tvView)
    public TypefaceTextView tvView;

    @BindView(R.id.viewSubmenu)
    public LinearLayout viewSubmenu;
    @BindView(R.id.viewSubmenuLayout)
    FrameLayout viewSubmenuLayout;
    @BindView(R.id.flView)
    FrameLayout flView;

    /************************ Text button *******************/
    @BindView(R.id.textBtn)
    public ImageButton mTextBtn;
    @BindView(R.id.textBtnText)
    public TypefaceTextView mTextBtnText;
    @BindView(R.id.textSubmenu)
    RelativeLayout mTextMenu;
    @BindView(R.id.textSubmenuLayout)
    FrameLayout mTextSubmenuLayout;
    @BindView(R.id.textInputBtn)
    public ImageButton mTextInputBtn;
    @BindView(R.id.textRecoBtn)
    public ImageButton mTextRecoBtn;
    @BindView(R.id.textSizeSpinner)
    Spinner mTextSizeSpinner;
    @BindView(R.id.ivClickAnywhere)
    ImageView ivClickAnywhere;
    @BindView(R.id.ivClickLeft)
    ImageView ivClickLeft;

    /************************ Pen button *******************/
    @BindView(R.id.penBtn)
    public ImageButton mPenBtn;
    @BindView(R.id.penBtnText)
    public TypefaceTextView mPenBtnText;
    @BindView(R.id.penSubmenu)
    LinearLayout mPenMenu;
    @BindView(R.id.penSubmenuLayout)
    FrameLayout mPenSubmenuLayout;

    /************************ Select button *******************/
    @BindView(R.id.selBtn)
    public ImageButton mSelectBtn;
    @BindView(R.id.selBtnText)
    public TypefaceTextView mSelectBtnText;
    @BindView(R.id.selectSubmenu)
    LinearLayout mSelectSubmenu;
    @BindView(R.id.selectSubmenuLayout)
    FrameLayout selectSubmenuLayout;

    /************************ Eraser button *******************/
    @BindView(R.id.eraserBtn)
    public ImageButton mEraseBtn;
    @BindView(R.id.eraserBtnText)
    public TypefaceTextView mEraseBtnText;
    @BindView(R.id.eraseSubmenu)
    LinearLayout mEraseMenu;
    @BindView(R.id.eraseSubmenuLayout)
    FrameLayout mEraseSubmenuLayout;

    /************************ File button *******************/
    @BindView(R.id.filepickerBtn)
    public ImageButton filepickerBtn;
    @BindView(R.id.filepickerBtnText)
    public TypefaceTextView mFilePickerBtnText;
    @BindView(R.id.fileSubmenu)
    LinearLayout fileSubmenu;
    @BindView(R.id.fileSubmenuLayout)
    FrameLayout fileSubmenuLayout;

    /************************ Bucket button *******************/
    @BindView(R.id.mybucket)
    public ImageButton mMyBucket;
    @BindView(R.id.mybuckettxt)
    public TextView mBucketText;

    /************************ Mycloud button *******************/
    @BindView(R.id.mycloudBtn)
    public ImageButton mMycloudBtn;
    @BindView(R.id.mycloudBtnText)
    public TypefaceTextView mMycloudBtnText;

    /************************ More button *******************/
    @BindView(R.id.moreBtn)
    public ImageButton mMoreBtn;
    @BindView(R.id.moreBtnText)
    public TypefaceTextView mMoreBtnText;
    @BindView(R.id.moreSubmenu)
    LinearLayout mMoreMenu;
    @BindView(R.id.moreSubmenuLayout)
    FrameLayout mMoreSubmenuLayout;

    /************************ undo/redo button *******************/
    @BindView(R.id.undoBtn)
    ImageButton mUndoBtn;
    @BindView(R.id.undoBtnText)
    TypefaceTextView mUndoBtnText;
    @BindView(R.id.redoBtn)
    ImageButton mRedoBtn;
    @BindView(R.id.redoBtnText)
    TypefaceTextView mRedoBtnText;

    /************************ background schemes *******************/
    @BindView(R.id.gridsBgBtn)
    public ImageButton mGridsBgToolBtn;
    @BindView(R.id.linesBgBtn)
    public ImageButton mLinesBgToolBtn;
    @BindView(R.id.imagesBgBtn)
    public ImageButton mImagesBgToolBtn;

    /************************ geo container schemes *******************/
    @BindView(R.id.compassGeotoolBtn)
    public ImageButton mCompassGeoToolBtn;
    @BindView(R.id.rulerGeotoolBtn)
    public ImageButton mRulerGeoToolBtn;
    @BindView(R.id.protractorGeotoolBtn)
    public ImageButton mProtractorGeoToolBtn;

    /************************ bg images container *******************/
    @BindView(R.id.switchBgColorWhiteBtn)
    public CircleButton mSwitchBgColorWhiteBtn;
    @BindView(R.id.switchBgColorBlackBtn)
    public CircleButton mSwitchBgColorBlackBtn;
    @BindView(R.id.whiteColorBgBtn)
    public CircleButton mWhiteBgToolBtn;
    @BindView(R.id.blackColorBgBtn)
    public CircleButton mBlackBgToolBtn;

    @BindView(R.id.askEinsBtn)
    public ImageButton mAskEinsBtn;
    /************************ mathRecoBtn  *******************/
    @BindView(R.id.mathRecoBtn)
    public ImageButton mathRecoBtn;

    /************************ progressbar layout *******************/
    @BindView(com.quadator.einsview.companion.R.id.progressBar)
    ProgressBar progressBar;
    @BindView(com.quadator.einsview.companion.R.id.rlSpinner)
    public RelativeLayout rlSpinner;
    /************************ loading views *******************/
    @BindView(R.id.loadingBackground)
    View loadingBackground;
    @BindView(R.id.loadingContainer)
    LinearLayout loadingContainer;
    @BindView(R.id.loadingText)
    TypefaceTextView loadingText;

    /************************ cam widget Scanner *******************/
    @BindView(R.id.btnCamScanner)
    ImageButton btnCamScanner;

    /************************ screen cast *******************/
    @BindView(R.id.btnScreenCast)
    ImageButton btnScreenCast;

    /************************ camera toolbar button *******************/
    @BindView(R.id.btnCameraPick)
    ImageButton btnCameraPick;
    @BindView(R.id.flCameraPick)
    FrameLayout flCameraPick;

    /************************ trashbin *******************/
    @BindView(R.id.trashbin)
    ImageView mTrashbin;
    /************************ dropbox *******************/
    @BindView(R.id.dropbox_launch)
    public FrameLayout dropBoxLaunch;

    @BindView(R.id.toolbarLayout)
    LinearLayout mToolbarLayout;
    @BindView(R.id.toolbarShowHideBtn)
    ImageButton mToolbarShowHideBtn;
    @BindView(R.id.bottomBarLayout)
    RelativeLayout mBottomBarLayout;
    @BindView(R.id.upload_from_icon)
    ImageButton mUploadFromBtn;

    /************************ audio recorder ui *******************/
    @BindView(R.id.cardViewAudioRecorder)
    CardView cardViewAudioRecorder;
    @BindView(R.id.audioClose)
    FrameLayout audioClose;
    @BindView(R.id.audioMic)
    FrameLayout audioMic;
    @BindView(R.id.audioMicBtn)
    AppCompatImageView audioMicBtn;
    @BindView(R.id.audioPlay)
    FrameLayout audioPlay;
    @BindView(R.id.audioPlayBtn)
    AppCompatImageView audioPlayBtn;
    @BindView(R.id.audioStop)
    FrameLayout audioStop;
    @BindView(R.id.audioStopBtn)
    AppCompatImageView audioStopBtn;
    @BindView(R.id.audioTimer)
    FrameLayout audioTimer;
    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.recordPlayBtn)
    AppCompatImageView recordPlayBtn;
    @BindView(R.id.sessionRecorder)
    FrameLayout sessionRecorder;
    @BindView(R.id.sessionRecorderBtn)
    AppCompatImageView sessionRecorderBtn;

    /**
     * Key codes swallowed by dispatchKeyEvent: both volume keys are reported as handled for every
     * key event, so they never reach super.dispatchKeyEvent.
     */
    private final List<Integer> blockedKeys = new ArrayList<>(Arrays.asList(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    /**
     * Board passed in the launching intent; parseAndAddItems reads isLocal, hostIp and hostPort
     * from it, so it must be set before that call in onCreate.
     */
    private FlowBoard currentFlowBoard;
    private FlowClient flowClient;
    /**
     * username comes from the intent, and loginUser falls back to it when its own extra is absent
     * or empty; both go into the login messages FlowClient sends.
     */
    private String username;
    private String loginUser;
    /**
     * Display size in pixels, read once in onCreate; used as the bounding point for image elements
     * and handed to TrashbinWidget. Nothing else in this class writes these fields.
     */
    public int windowWidth, windowHeight;
    private FlowMessageHandler mFlowMessageHandler;

    @BindView(R.id.classDetailBtn) ImageButton classDetailBtn;
    @BindView(R.id.classExitBtn) ImageButton mClassExitBtn;
    @BindView(R.id.llTextContainer) LinearLayout llTextContainer;

    @BindView(R.id.classNameText) public TypefaceTextView mClassNameText;
    @BindView(R.id.nsvPreview) public NestedScrollView nsvPreview;
    @BindView(R.id.tvRecoHeading) public TextView tvRecoHeading;
    @BindView(R.id.tvPreview) public TextView tvPreview;
    @BindView(R.id.rvRecoSuggestions) public RecyclerView rvRecoSuggestions;

    @BindView(R.id.btnRecoClose) ImageButton btnRecoClose;
    @BindView(R.id.btnRecoSolve) public ImageButton btnRecoSolve;
    @BindView(R.id.btnRecoDone) ImageButton btnRecoDone;
    @BindView(R.id.btnRecoClear) ImageButton btnRecoClear;

    /************************ Text reco *******************/
    @BindView(R.id.ivWriteHere) public ImageView ivWriteHere;
    /************************ Math reco *******************/
    @BindView(R.id.ivWriteHereMath) public ImageView ivWriteHereMath;
    /************************ Graphics reco *******************/
    @BindView(R.id.btnGraphicsReco) public ImageButton btnGraphicsReco;

    public FilePickerHelper mFilePickerHelper;
    public VideoCallHandler videoCallHandler;
    public HomeContainer homeContainer;
    public HomeWidgetCreator homeWidgetCreator;
    public HomeActionHandler homeActionHandler;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    public String color = "#FF0099FF";
    /**
     * Pen width mirrored from the pen size slider and pushed to the drawing canvas whenever the
     * slider moves.
     */
    public float mCurrStrokeWidth = 5.0f;
    /**
     * Pen opacity as a percentage from the slider; the canvas receives 255 * value / 100, so 100
     * maps to 255 and 50 to 127 by integer division.
     */
    public int mCurrStrokeOpacity = 100;

    /**
     * Separate opacity and width for the shape tool; their sliders write to the same drawing
     * canvas as the pen sliders.
     */
    public int mCurrShapesStrokeOpacity = 100;
    public float mCurrShapesStrokeWidth = 5.0f;
    public TransformManager mTransformManager;
    public PageListManager mPageList;
    public FileSaveManager mFileSaveMgr;
    public PagePrintManager mPagePrintManager;
    public CircleButton mCurrPaint;
    public CircleButton mCurrShapesPaint;

    /**
     * Path handed over by ScreenshotBroadcastReceiver; onResume turns a non-empty path into an
     * image element and resets it to an empty string so each screenshot is placed once.
     */
    private String screenshotPath = "";
    private PollingUtils mPollingUtils;

    /**
     * Created on the first stroke whose drawer is 11 and reused for every later one.
     */
    private ShapeRecognizer mShapeRecognizer = null;

    private float mCurrEraserWidth = 10.0f;
    public DirectoryChooserFragment mDirChooserDialog;
    /**
     * Tap position recorded by the drawing-canvas listener in recogType 0 and 1; the reco pad Done
     * button places the recognized text there.
     */
    public PointF newTextPosition = null;
    /**
     * Tap position recorded in recogType 2 and passed by displayImageForUri as the position of the
     * image it adds.
     */
    public Point mathPos = null;
    /**
     * Non-null while the camera widget view is attached to the root layout; the camera-closed
     * callback nulls it so the next request builds a fresh widget.
     */
    private CamViewWidget mCamWidget = null;
    private boolean isSmartCamOpen;

    private TextInputToolFragment mTextInputToolFragment;

    /**
     * Set while the low-memory dialog is on screen so repeated RAM broadcasts do not stack
     * dialogs; the dialog's dismiss listener clears it.
     */
    private boolean isAlertDialogInAction = false;
    /**
     * Text tool mode set by the handlers below: -1 before the text tool is first opened, 0 typed
     * input, 1 handwriting text reco, 2 math reco, 3 graphics reco. The canvas tap listener and
     * the reco pad buttons branch on it.
     */
    public int recogType = -1;
    private CloudResultsFragment mCloudResultsFragment = null;

    public PageListManager getmPageList() {
        return mPageList;
    }

    public float mCanvasScaleFactor = 1.0f;
    public ProgressDialog dialog = null;
    public BackgroundManager mBackgroundManager = null;
    private boolean isMosaicMenuScreen = false;
    String deviceIpAddress = "";
    String clientIpAddress = "";
    /**
     * Page being replayed by revision playback, -1 when none; exposed to PageListManager through
     * getmRevisionPageId.
     */
    private int mRevisionPageId = -1;
    /**
     * True from startSessionRecordingService until STOP_SERVICE or unbindService clears it; the
     * record button uses it to choose between asking for consent and stopping.
     */
    private boolean screenRecordingInProgress = false;
    /**
     * MediaProjection consent result, saved in onActivityResult and copied into the start intent
     * of whichever capture service runs.
     */
    private int castResultCode;
    private Intent castResultData;
    /**
     * Capture flow in progress, set to the recording or casting mode constant before the consent
     * request and -1 until a capture button is pressed; onActivityResult reads it to choose the
     * service.
     */
    int screenMode = -1;
    /**
     * Count of high-severity RAM broadcasts; reaching 10 brings up the storage dialog.
     */
    private int extremeCount = 0;
    private int ramAlertCount = 0;
    private boolean ramAlertShown = false;
    /**
     * Time of the previous playback tick, used only to log the real interval between ticks.
     */
    private long prevT;
    public ScreenshotBroadcastReceiver MyReceiver;
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Messenger to the bound cast service, non-null between onServiceConnected and
     * onServiceDisconnected; unbindService uses it to tell whether a binding exists.
     */
    private Messenger mServiceMessenger;
    /**
     * Id of the submenu layout or side panel currently open, or 0; switchToolbarLayout uses it to
     * re-anchor that one view when the toolbar changes side.
     */
    private int mVisibleSubMenuId;

    /************************ audio recorder state *******************/
    private boolean isRecoderEnabled;
    /**
     * Set by the audio dialog's Continue button and cleared by audioClose; the mic button reads it
     * to decide between the consent dialog and the recording check.
     */
    private boolean isAudioRecoderEnabled;

    /**
     * Created on first open and reused; its callback points back at openBucketFragment so the
     * fragment can toggle itself closed.
     */
    private BucketFragment bucketFragment;
    @BindView(R.id.selectionCanvas) public CanvasView mSelectionCanvas;
    /**
     * True from playRevision until resetRevisionFlag; exposed through ismRevisionPlaying.
     */
    private boolean mRevisionPlaying;
    /**
     * On connect, wraps the binder in a Messenger and sends a register message whose replyTo is
     * this activity's messenger, so the service has an address to reply to; unbindService later
     * sends the stop message over the same Messenger.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServiceMessenger = new Messenger(service);
            try {
                Message msg = Message.obtain(null, Constants.INSTANCE.getMSG_REGISTER_CLIENT());
                msg.replyTo = messenger;
                mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            mServiceMessenger = null;
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            return false;
        }
    });

    /**
     * Field initializers run top to bottom, so handler is already assigned when this Messenger
     * wraps it; placing this line above handler would hand Messenger a null handler.
     */
    private Messenger messenger = new Messenger(handler);

    /**
     * Kept as a string because it is matched against the spinner entries; the reco Done button
     * parses it with Integer.valueOf.
     */
    private String mCurrTextSize = "25";
    /**
     * Created by the audio dialog's Continue button and registered with the page list as its audio
     * recording listener.
     */
    private AudioRecorderHelper audioRecorderHelper;
    private AddPhotoBottomDialogFragment mAddPhotoBottomDialogFragment;
    private NoteCreateFragment mNoteCreateToolFragment;

    /**
     * Layout click handler for the pen colour circles; delegates to onPenColorSelect, which also
     * sends the view's tag out as the chosen colour.
     */
    public void paintClicked(View view) {
        onPenColorSelect(view);
    }

    /**
     * Clears locally through HomeWidgetCreator, then sends the clear_all tool name through the
     * mosaic broadcaster; HomeEventCallBack maps that name back to this method when such an event
     * is received.
     */
    private void clearAllSyncEvent() {
        homeWidgetCreator.clearAllClicked(null);
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().clearAllClicked(0, "clear_all", "", "");
    }

    public void clearAllClicked(View view) {
        clearAllSyncEvent();

    }

    /**
     * Layout click handler for a shape button; the view's tag is sent as the tool property, so
     * every shape button needs a non-null tag.
     */
    public void shapeClicked(View view) {
        homeWidgetCreator.shapeClicked(view);
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onShapeClicked(0, "shape", view.getTag().toString(), "");
    }

    /**
     * Shape colour buttons send their tag as the colour argument; a receiving
     * HomeEventCallBack.onShapeClicked matches it against the tags of both shape colour rows.
     */
    public void shapePaintClicked(View view) {
        homeWidgetCreator.shapePaintClicked(view);
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onShapeClicked(0, "shape", "", view.getTag().toString());
    }

    public void OnClickBgtool(View view) {
        homeWidgetCreator.OnClickBgtool(view);
    }

    public void OnClickGeotool(View view) {
        homeWidgetCreator.OnClickGeotool(view);
    }

    /**
     * Screen record toggles: with a recording running it stops it, otherwise it asks for capture
     * consent; screen cast always asks. screenMode is set before the call because onActivityResult
     * reads it to pick the service.
     */
    public void OnClickExtratool(View view) {
        if(view.getId() == R.id.btnScreenCast || view.getId() == R.id.btnScreenRecord){
            if(view.getId() == R.id.btnScreenRecord) {
                int resultCode;
                if(screenRecordingInProgress){
                    resultCode = STOP_SERVICE;
                } else {
                    resultCode = ASK_FOR_PERMISSION_FROM_USER;
                }

                screenMode = Constants.INSTANCE.getRECORDING_MODE();
                startScreenCapture(resultCode);
            }else {
                screenMode = Constants.INSTANCE.getCASTING_MODE();
                startScreenCapture(ASK_FOR_PERMISSION_FROM_USER);
            }
        } else {
            homeWidgetCreator.OnClickExtratool(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalSharedData.getInstance().setCurrentAppType("FLOW_CLIENT");
        setContentView(R.layout.activity_home_main);
        // Binds every @BindView field; everything below relies on these references.
        ButterKnife.bind(this);

        if (!BuildConfig.COMPANION_MODE) {
            flView.setVisibility(View.VISIBLE);
        }

        // Board and user names come from the launching intent; loginUser defaults to username when
        // its extra is missing or empty.
        currentFlowBoard = getIntent().getParcelableExtra("flowBoard");
        username = getIntent().getStringExtra("username");
        if (getIntent().hasExtra("loginUser")) {
            loginUser = getIntent().getStringExtra("loginUser");
        }
        if (loginUser == null || loginUser.isEmpty()) {
            loginUser = username;
        }

        // Starts the board connection or local file load before the helpers below exist; the local
        // load delivers its result to an observer that uses mFileSaveMgr, assigned later in this
        // method.
        parseAndAddItems();

        homeContainer = new HomeContainer(this);
        homeContainer.setLifeCycle(getLifecycle());
        initBroadCastManager();
        homeWidgetCreator = new HomeWidgetCreator(this);
        homeActionHandler = new HomeActionHandler(this);

        if (!"companion".equals("touchLite") && !"companion".equals("companion")) {
            videoCallHandler = new VideoCallHandler(this);
            videoCallHandler.setVideoConfInterface();
        }
        // The first colour circle is the default pen colour.
        mCurrPaint = (CircleButton) mColorsLayout.getChildAt(0);

        // Items dropped onto the items container are handled by DragEventListener.
        mItemsContainer.setOnDragListener(new DragEventListener(this));

        HelperUtility.createMediaDirs();
        PDFBoxResourceLoader.init(getApplicationContext());
        mCurrPaint.setImageResource(R.drawable.circle_shape_splashcolor); // set default selection to first color

        mEraseCanvas.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);

        deviceIpAddress = NetworkHelper.getIPAddress(true);
        Log.e("HMA", "get device ip " + deviceIpAddress);

        // Tap handler for the drawing canvas: while the handwriting pad is open in text or math
        // reco a tap is ignored; otherwise it closes the keyboard and submenus and, with the text
        // tool active, recogType decides what the tap starts. In mode 0 a tap at (120, 300) stores
        // that point and opens the text input fragment.
        mDrawingCanvas.setOnTouchDownListener((x, y) -> {
            // Ignore tap if reco panel is open (draw)
            if ((rlHwReco.getVisibility() == View.VISIBLE) &&
                    (recogType == 1 || recogType == 2)) {
                return;
            }
            hideKeyboard();
            HideSubmenuExcept(mSelectSubmenu);

            // Check tactics for item insertion
            if (mTextBtn.isSelected()) {
                switch (recogType) {
                    case 0:
                        newTextPosition = new PointF(x, y);
                        openTextToolFragment(null);
                        break;
                    case 1:
                        newTextPosition = new PointF(x, y);
                        // Reco suggestions are shown as a grid of five columns.
                        GridLayoutManager layoutManager = new GridLayoutManager(HomeMainActivity.this, 5);
                        rvRecoSuggestions.setLayoutManager(layoutManager);
                        homeWidgetCreator.setupDrawingCanvasTextReco();
                        break;
                    case 2:
                        mathPos = new Point((int) x, (int) y);
                        homeWidgetCreator.setUpMathCanvasReco();
                        break;
                    default:
                        break;
                }
            }
        });
        startUpdater();
        // Every draw point is serialized to JSON and broadcast; the second argument is true only
        // when the app type is FLOW_SERVER.
        mDrawingCanvas.setDrawPointsListener(info -> {
            Timber.d("drawPoint info: " + info.toJSon().toString());
            GlobalSharedData.getInstance().broadcastNewDrawing(info.toJSon());
        }, GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER"));

        mEraseCanvas.setOnTouchDownListener((x, y) -> HideSubmenuExcept(mSelectSubmenu));

        mDrawingCanvas.setContainer(homeContainer);
        mSelectionCanvas.setContainer(homeContainer);
        mEraseCanvas.setContainer(homeContainer);
        // Finished strokes: drawer 10 is dropped, drawer 11 goes through the shape recognizer and
        // only a non-null result is added, and any other drawer is added as drawn. Added items get
        // the user bubble; nothing is added while the page list is null.
        mDrawingCanvas.setElementCreatedListener(element -> {
            switch (element.getDrawer()) {
                case 10:
                    break;
                case 11: {
                    if (mShapeRecognizer == null) {
                        mShapeRecognizer = new ShapeRecognizer(HomeMainActivity.this);
                    }
                    mShapeRecognizer.recognize(element, item -> {
                        if (item != null && mPageList != null) {
                            mPageList.addItem(item, false);
                            homeWidgetCreator.showItemUserBubble(item);
                        }
                    });
                }
                break;
                default:
                    if (mPageList != null) {
                        mPageList.addItem(element, false);
                        homeWidgetCreator.showItemUserBubble(element);
                    }
                    break;
            }
        });

        // The lasso is drawn as a thin red dashed line: 5 pixels on, 5 off, width 2.
        mSelectionCanvas.setPaintStrokeColor(getResources().getColor(R.color.colorRed));
        mSelectionCanvas.setPaintStrokeWidth(2.0f);
        mSelectionCanvas.setDrawPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        // When a lasso closes, the items and geo containers are raised above the selection canvas,
        // then lassoSelectItems receives the lasso element together with the page list.
        mSelectionCanvas.setElementCreatedListener(element -> {
            mItemsContainer.bringToFront();
            mGeoContainer.bringToFront();
            mTransformManager.lassoSelectItems(mPageList, element);
        });
        // A finished eraser stroke is handed to manageErase together with the page list.
        mEraseCanvas.setElementCreatedListener(item -> mTransformManager.manageErase(mPageList, item));

        // Values below MIN_PEN_OPACITY snap back: setProgress re-fires this callback with the
        // minimum, which then takes the first branch. With progress 60 the canvas opacity becomes
        // 255 * 60 / 100 = 153.
        mPenOpacitySeekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (progress >= AppConstants.MIN_PEN_OPACITY) {
                            TextView opacityTV = (TextView) findViewById(R.id.pen_opacity_text);
                            opacityTV.setText(String.valueOf(progress));
                            mCurrStrokeOpacity = mPenOpacitySeekbar.getProgress();
                            mDrawingCanvas.setOpacity(255 * mCurrStrokeOpacity / 100);
                        } else {
                            TextView opacityTV = (TextView) findViewById(R.id.pen_opacity_text);
                            opacityTV.setText(String.valueOf(AppConstants.MIN_PEN_OPACITY));
                            mPenOpacitySeekbar.setProgress(AppConstants.MIN_PEN_OPACITY);
                            mCurrStrokeOpacity = mPenOpacitySeekbar.getProgress();
                            mDrawingCanvas.setOpacity(255 * mCurrStrokeOpacity / 100);
                        }
                    }
                });

        // Same clamp as the opacity slider, using MIN_PEN_SIZE; the slider value is the stroke
        // width directly, so progress 12 gives width 12.0.
        mPenSizeSeekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (progress >= AppConstants.MIN_PEN_SIZE) {
                            TextView opacityTV = (TextView) findViewById(R.id.pen_size_text);
                            opacityTV.setText(String.valueOf(progress));
                            mCurrStrokeWidth = mPenSizeSeekbar.getProgress();
                            mDrawingCanvas.setPaintStrokeWidth(mCurrStrokeWidth);
                        } else {
                            TextView size = (TextView) findViewById(R.id.pen_size_text);
                            size.setText(String.valueOf(AppConstants.MIN_PEN_SIZE));
                            mPenSizeSeekbar.setProgress(AppConstants.MIN_PEN_SIZE);
                            mCurrStrokeWidth = mPenSizeSeekbar.getProgress();
                            mDrawingCanvas.setPaintStrokeWidth(mCurrStrokeWidth);
                        }
                    }
                });
        homeWidgetCreator.setupDrawingCanvas(); // set default selection

        mCurrShapesPaint = (CircleButton) mShapesColorsLayout.getChildAt(0);
        mCurrShapesPaint.setImageResource(R.drawable.circle_shape_splashcolor); // set default selection to first color
        mCurrShape = (ImageButton) mShapesLayout.getChildAt(0);
        mCurrShape.setSelected(true);
        // Shape sliders clamp the same way as the pen sliders and write to the same drawing
        // canvas.
        mShapesPenOpacitySeekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (progress >= AppConstants.MIN_PEN_OPACITY) {
                            TextView opacityTV = (TextView) findViewById(R.id.shapes_opacity_text);
                            opacityTV.setText(String.valueOf(progress));
                            mCurrShapesStrokeOpacity = mShapesPenOpacitySeekbar.getProgress();
                            mDrawingCanvas.setOpacity(255 * mCurrShapesStrokeOpacity / 100);
                        } else {
                            TextView opacityTV = (TextView) findViewById(R.id.shapes_opacity_text);
                            opacityTV.setText(String.valueOf(AppConstants.MIN_PEN_OPACITY));
                            mShapesPenOpacitySeekbar.setProgress(AppConstants.MIN_PEN_OPACITY);
                            mCurrShapesStrokeOpacity = mShapesPenOpacitySeekbar.getProgress();
                            mDrawingCanvas.setOpacity(255 * mCurrShapesStrokeOpacity / 100);
                        }
                    }
                });

        mShapesPenSizeSeekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (progress >= AppConstants.MIN_PEN_SIZE) {
                            TextView size = (TextView) findViewById(R.id.shapes_pen_size_text);
                            size.setText(String.valueOf(progress));
                            mCurrShapesStrokeWidth = mShapesPenSizeSeekbar.getProgress();
                            mDrawingCanvas.setPaintStrokeWidth(mCurrShapesStrokeWidth);
                        } else {
                            TextView size = (TextView) findViewById(R.id.shapes_pen_size_text);
                            size.setText(String.valueOf(AppConstants.MIN_PEN_SIZE));
                            mShapesPenSizeSeekbar.setProgress(AppConstants.MIN_PEN_SIZE);
                            mCurrShapesStrokeWidth = mShapesPenSizeSeekbar.getProgress();
                            mDrawingCanvas.setPaintStrokeWidth(mCurrShapesStrokeWidth);
                        }
                    }
                });

        // Eraser width clamps at MIN_ERASER_SIZE like the other sliders; the value 4 also shows a
        // toast asking to move the eraser slowly.
        mEraserSizeSeekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                        if (progressValue == 4) {
                            Toast.makeText(HomeMainActivity.this, "Please move eraser slowly for size less than 5.", Toast.LENGTH_SHORT).show();
                        }
                        if (progressValue >= AppConstants.MIN_ERASER_SIZE) {
                            TextView size = (TextView) findViewById(R.id.eraser_size_text);
                            size.setText(String.valueOf(progressValue));
                            mCurrEraserWidth = mEraserSizeSeekbar.getProgress();
                            mEraseCanvas.setPaintStrokeWidth(mCurrEraserWidth);
                        } else {
                            TextView size = (TextView) findViewById(R.id.eraser_size_text);
                            size.setText(String.valueOf(AppConstants.MIN_ERASER_SIZE));
                            mEraserSizeSeekbar.setProgress(AppConstants.MIN_ERASER_SIZE);
                            mCurrEraserWidth = mEraserSizeSeekbar.getProgress();
                            mEraseCanvas.setPaintStrokeWidth(mCurrEraserWidth);
                        }
                    }
                });


        // The page strip scrolls horizontally, and PageListManager also serves as its adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPageListView.setLayoutManager(linearLayoutManager);
        mPageList = new PageListManager(homeContainer, linearLayoutManager, this, this);

        // components linked to page manager
        mPageList.setPageListener(new IPageListener() {
            @Override
            public void onPageSelected(int pageId, boolean isBroadcast) {
                mTransformManager.deselect();
                Timber.d("page selected %s", pageId);
                if (isBroadcast) {
                    GlobalSharedData.getInstance().broadcastSelectedPage(pageId);
                } else {
                    Timber.d("page selected " + pageId + " broadcast is false");
                }
                if(mBackgroundManager != null){
                    mBackgroundManager.showBackground(pageId);
                }
            }

            @Override
            public void onPageAdded(int pageId, boolean isBroadcast) {
                Timber.d("page added %s", pageId);
                if (isBroadcast || pageId == 0) {
                    progressBar.setVisibility(View.GONE);
                    GlobalSharedData.getInstance().broadcastAddedPage(pageId);
                } else {
                    Timber.d("page added " + pageId + " broadcast is false");
                }
                if (mBackgroundManager != null) {
                    mBackgroundManager.addBackground(pageId, 5, "","");
                }
            }

            @Override
            public void onPageDeleted(int pageId, boolean isBroadcast) {
                Timber.d("page deleted %s", pageId);
                if (isBroadcast) {
                    GlobalSharedData.getInstance().broadcastDeletedPage(pageId);
                } else {
                    Timber.d("page deleted " + pageId + " broadcast is false");
                }
                if (mBackgroundManager != null) {
                    mBackgroundManager.removeBackground(pageId);
                }
            }
        });

        mPageListView.setAdapter(mPageList);

        // Any history change clears the current transform selection.
        mPageList.setHistoryListener(() -> mTransformManager.deselect());

        // File picker setup
        mFilePickerHelper = new FilePickerHelper(homeContainer);
        homeWidgetCreator.setmFilePickerHelper(mFilePickerHelper);

        // Display size is read once here for the fields used by image placement and the trash bin.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowHeight = displayMetrics.heightPixels;
        windowWidth = displayMetrics.widthPixels;
        Timber.d("window w:" + windowWidth + " h:" + windowHeight);

        // Hovering over the trash bin shows the highlighted icon until the hover exits; returning
        // false leaves the hover event unconsumed.
        mTrashbin.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        mTrashbin.setImageDrawable(getResources().getDrawable(R.drawable.trashbin_selected));
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        mTrashbin.setImageDrawable(getResources().getDrawable(R.drawable.trashbin));
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        TrashbinWidget trashbinWidget = new TrashbinWidget(this, mTrashbin, windowWidth, windowHeight);
        // Built after mPageList because it takes the page list, and published through
        // GlobalSharedData along with the page manager so other components reach the same
        // instances.
        mTransformManager = new TransformManager(mSelectionContainer, mSelectionFrame,
                mScaleButton, mRotateButton, mSubMenuButton, trashbinWidget, mAskEinsBtn, homeContainer, mPageList,
                mItemInfoText, mItemCopyBtnLayout, mItemEditBtnLayout, mItemPasteBtnLayout, this, loadingBackground, loadingContainer);
        GlobalSharedData.getInstance().setTransformManager(mTransformManager);
        GlobalSharedData.getInstance().setPageManager(mPageList);

        mZoomContainerLayout.setMainContext(homeContainer);
        mZoomContainerLayout.setCurrentCanvasLayer(mSelectionContainer); // default is set to selection layer and not draw canvas
        mZoomContainerLayout.setIsDrawingCanvasOnTop(false);
        // Starts in the select tool with its submenu closed, because true hides the submenu again.
        selectBtnClickAction(true);

        homeActionHandler.updateClassName(GlobalSharedData.getInstance().getOpenedBoardName());

        mFileSaveMgr = new FileSaveManager(homeContainer, mPageList);
        GlobalSharedData.getInstance().setSaveManager(mFileSaveMgr);
        homeWidgetCreator.initScaleContainer();

        mPagePrintManager = new PagePrintManager(homeContainer);
        mPageList.setPrintMapper(mPagePrintManager);

        // Directory chooser prepared once, offering Temp as an editable name for a new folder and
        // refusing read-only folders.
        mDirChooserDialog = DirectoryChooserFragment.newInstance(
                DirectoryChooserConfig.builder()
                        .newDirectoryName("Temp")
                        .allowNewDirectoryNameModification(true)
                        .allowReadOnlyDirectory(false)
                        .build()
        );
        mWhiteBgToolBtn.setImageResource(R.drawable.circle_shape_splashcolor); // active color white

        // background element
        if (mBackgroundManager == null) {
            mBackgroundManager = new BackgroundManager(homeContainer);
        }

        // In FLOW_SERVER mode a stored zoomInfo JSON scales the canvas layers and shifts the root
        // layout; absent keys give zoom 1 and shift 0, and shiftX 0 marks the menu screen. A parse
        // error leaves the default layout.
        if (GlobalSharedData.getInstance().getCurrentAppType()
                .equals("FLOW_SERVER")) {
            MosaicHelper.getInstance(getApplicationContext()).setHomeMainHelper(new MoaicCallback());
            MosaicHelper.getInstance(getApplicationContext()).setHomeEventBridge(new HomeEventCallBack());

            flCameraPick.setVisibility(View.GONE);
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mosaic", Context.MODE_PRIVATE);
            String zoomInfo = sharedPreferences.getString("zoomInfo", "");
            if(zoomInfo != null && !zoomInfo.isEmpty()){
                try {
                    JSONObject zoomInfoObj = new JSONObject(zoomInfo);
                    int zoomX = zoomInfoObj.optInt("zoomX", 1);
                    int zoomY = zoomInfoObj.optInt("zoomY", 1);
                    int shiftX = zoomInfoObj.optInt("shiftX", 0);
                    int shiftY = zoomInfoObj.optInt("shiftY", 0);
                    isMosaicMenuScreen = shiftX == 0;
                    zoomView(zoomX, zoomY);
                    adjustViewCorners(shiftX, shiftY);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            flCameraPick.setVisibility(View.VISIBLE);
        }

        // Hub builds show the Dropbox launcher; other builds hide it.
        if (BuildConfig.ENABLE_HUB_MODE) {
            dropBoxLaunch.setVisibility(View.VISIBLE);
        } else {
            dropBoxLaunch.setVisibility(View.GONE);
        }

        setupSecureEnv();
        screenshotReciver();

        // Companion builds may always contribute, so the write-permission check in
        // setViewOnClickEvent lets their taps through.
        if(BuildConfig.COMPANION_MODE) {
            GlobalSharedData.getInstance().setCanContribute(true);
        }
    }

    /**
     * Registers for the screenshot action; the receiver only stores the image path, and onDestroy
     * unregisters it.
     */
    private void screenshotReciver() {
        MyReceiver = new ScreenshotBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.quadator.perform.screenshot");
        if (intentFilter != null) {
            registerReceiver(MyReceiver, intentFilter);
        }
    }

    /**
     * Installs the document library's leak, storage, file-system and clipboard handlers; isSetup
     * makes every later call in the same process do nothing.
     */
    public static void setupSecureEnv() {
        if (!isSetup) {
            Utilities.setDataLeakHandlers(new DataLeakHandlers());
            Utilities.setPersistentStorage(new PersistentStorage());
            SOLib.setSecureFS(new SecureFS());
            SOLib.setClipboardHandler(new ClipboardHandler());

            isSetup = true;
        }
    }

    /**
     * Shifts the root layout to show one tile of the zoomed canvas: the left margin is minus
     * shiftX screen widths in pixels, the top margin minus shiftY canvas heights. shiftX 1 on a
     * 1920-pixel-wide screen gives a left margin of -1920.
     */
    private void adjustViewCorners(int shiftX, int shiftY) {
        float width = getResources().getDimension(R.dimen.canvasWidth);
        float height = getResources().getDimension(R.dimen.canvasHeight);
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootMainLayout.getLayoutParams();
        int leftMargin = -1 * shiftX * metrics.widthPixels;
        int topMargin = -1 * dpToPx((int) ((shiftY) * height));
        params.setMargins(leftMargin, topMargin, 0, 0);
        mRootMainLayout.setLayoutParams(params);
        mRootMainLayout.requestLayout();
    }

    /**
     * Applies the zoom factors to the root, zoom container, background, selection, items, drawing
     * and erase layers so they all keep the same size.
     */
    private void zoomView(int zoomX, int zoomY) {
        setParams(mRootMainLayout, zoomX, zoomY);
        setParams(mZoomContainerLayout, zoomX, zoomY);
        setParams(mBgColorContainer, zoomX, zoomY);
        setParams(mSelectionCanvas, zoomX, zoomY);
        setParams(mItemsContainer, zoomX, zoomY);
        setParams(mDrawingCanvas, zoomX, zoomY);
        setParams(mEraseCanvas, zoomX, zoomY);
    }

    /**
     * Width becomes zoomX screen widths; height becomes zoomY screen heights, plus 48dp above
     * KitKat. With zoomY 2 on a 1080-pixel-high screen at density 2, the height is 2160 + 96 =
     * 2256.
     */
    private void setParams(View view, int zoomX, int zoomY) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        params.width = zoomX * metrics.widthPixels;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            params.height = zoomY * metrics.heightPixels;
        }else {
            params.height = (zoomY * metrics.heightPixels ) + dpToPx(48);
        }
        view.setLayoutParams(params);
    }

    /**
     * Shows the tap hint image that matches the toolbar's current side and hides the other one.
     */
    private void showPopUpToClick() {
        ivClickLeft.setVisibility(isToolbarAtEnd ? View.VISIBLE : View.GONE);
        ivClickAnywhere.setVisibility(isToolbarAtEnd ? View.GONE : View.VISIBLE);
    }

    /**
     * Floats the visible hint; callers clear both animations first so the float restarts from the
     * beginning.
     */
    private void animateViews() {
        if(!isToolbarAtEnd)
            ivClickAnywhere.setAnimation(AnimationUtils.loadAnimation(this, R.anim.float_anim));
        else
            ivClickLeft.setAnimation(AnimationUtils.loadAnimation(this, R.anim.float_anim));

    }

    /**
     * Converts dp to whole pixels at the current density; 48dp at density 2.0 gives 96.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds the camera widget once and adds its view to the root layout; while it exists, later
     * calls only restart its camera. fragType decides what a saved image does: 1005 and 1006 go to
     * describeImage, 1008 is placed on the page, any other type only gets the toast.
     */
    private void createCamWidget(final int fragType) {
        if (mCamWidget == null) {
            viewSubmenu.setVisibility(View.GONE);
            mCamWidget = new CamViewWidget(homeContainer, fragType, new CamViewWidget.CameraEventCallback() {
                @Override
                public void onImageSaved(Boolean hasSaved, String filePath, int fragType, int frameMaxWidth) {
                    if (hasSaved) {
                        Toast.makeText(HomeMainActivity.this, "Image saved path:" + filePath, Toast.LENGTH_SHORT).show();
                        switch (fragType) {
                            case 1005:
                            case 1006: {
                                mCamWidget.describeImage(filePath, fragType);
                            } break;
                            case 1008:
                                createImageViewer(filePath, frameMaxWidth);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(HomeMainActivity.this, "Image save failed!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCameraStateChanged(int cameraState) {
                    // Camera state 0 tears the widget down and nulls it so the next request builds
                    // a fresh one.
                    if (cameraState == 0) {
                        isSmartCamOpen = false;
                        mRootMainLayout.removeView(mCamWidget.getView());
                        mCamWidget = null;
                    }
                }
            });
            mRootMainLayout.addView(mCamWidget.getView());
            mCamWidget.setMediaClickListener(this);
        } else {
            mCamWidget.startCamera(false);
        }
    }


    /**
     * Adds the element to the page before its image loads; the load gets the point (maxWidth,
     * maxWidth minus 100dp), e.g. 800 by 600 at density 2.
     */
    public void createImageViewer(String filePath, int maxWidth) {
        ImageElement imageElement = new ImageElement(homeContainer);
        homeContainer.getPageManager().addItem(imageElement, false, false);

        imageElement.loadUri(filePath, new Point(homeContainer.getWindowWidth(), homeContainer.getWindowHeight()), null, new Point(maxWidth, maxWidth - Util.dpToPxInt(100)),
                success -> homeWidgetCreator.showItemUserBubble(imageElement));
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalSharedData.getInstance().setCurrentAppType("FLOW_CLIENT");
        NetworkHelper.refreshWifiState(this);
        mDrawingCanvas.requestLayout();
        mDrawingCanvas.fullCanvasUpdate();
        if (!screenshotPath.isEmpty()) {
            ImageElement imageElement = new ImageElement(homeContainer);
            homeContainer.getPageManager().addItem(imageElement, false, false);

            imageElement.loadUri(screenshotPath, new Point(homeContainer.getWindowWidth(), homeContainer.getWindowHeight()), null, null,
                    success -> homeWidgetCreator.showItemUserBubble(imageElement));

            screenshotPath = "";
        }
        mPollingUtils = new PollingUtils(this);
        mDrawingCanvas.fullCanvasUpdate();

        // The disposable is kept so onPause can end this subscription; each event is handled on
        // the main scheduler by checkEventFromRxBus.
        RxBus.getInstance().observeSticky()
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        homeMainActivityDisposable = disposable;
                    }

                    @Override
                    public void onNext(JSONObject itemJSON) {
                        checkEventFromRxBus(itemJSON);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.e(throwable);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Paired with unregisterReceiver in onPause, so RAM broadcasts are only handled between
        // resume and pause.
        registerReceiver(ramService, new IntentFilter("COM.CNX.LOWRAM.FILTER"));

        mAskEinsBtn.setImageDrawable(ContextCompat.getDrawable(this,
                R.drawable.askeins));
    }

    @Override
    public void showSignoutDialog() {
        if (hasToken()) {
            removeToken();
        }
        closeDropBoxFragment();

        Intent signOutIntent = new Intent(Intent.ACTION_VIEW);
        signOutIntent.setData(Uri.parse("https://www.dropbox.com/logout"));
        startActivity(signOutIntent);
    }

    private void showDropboxSignoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Please signout from dropbox account. Press Sign out to load dropbox official page.");
        builder.setPositiveButton("Sign out", (dialog, which) -> {
            Intent signOutIntent = new Intent(Intent.ACTION_VIEW);
            signOutIntent.setData(Uri.parse("https://www.dropbox.com/logout"));
            startActivity(signOutIntent);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
            closeDropBoxFragment();
        });
        // Create the AlertDialog
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //@TODO move rxbus handling to a seperate manager
    private Disposable homeMainActivityDisposable;

    @Override
    protected void onPause() {
        super.onPause();
        if (homeMainActivityDisposable != null && !homeMainActivityDisposable.isDisposed()) {
            homeMainActivityDisposable.dispose();
        }

        unregisterReceiver(ramService);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onElementSelected(boolean isSelected) {
        if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
            return;
        }
        mZoomContainerLayout.setIsSomeElementSelected(isSelected);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed");
        if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")) {
            Timber.d("in Client... check for camera");
            //check if the camera fragment is open
            //close it if it is open
            if(homeWidgetCreator != null &&
            (homeWidgetCreator.isCameraOpen() || homeWidgetCreator.isImagePreviewShown())) {
                Timber.d("Camera is Open... close it");
                homeWidgetCreator.closeCamera();
                return;
            }
        }

        Timber.d("getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
        if(getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            homeActionHandler.handleAppExit();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (blockedKeys.contains(event.getKeyCode())) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @OnClick({R.id.classDetailBtn, R.id.classExitBtn, R.id.askEinsBtn, R.id.createNoteBtn, R.id.penBtn, R.id.selBtn,
            R.id.textBtn, R.id.eraserBtn, R.id.stickyBtn, R.id.mycloudBtn, R.id.shapesBtn, R.id.filepickerBtn,
            R.id.undoBtn, R.id.redoBtn, R.id.moreBtn, R.id.textInputBtn, R.id.textRecoBtn, R.id.mathRecoBtn,
            R.id.docPickerBtn, R.id.toolbarShowHideBtn, R.id.mediaPickerBtn, R.id.btnGraphicsReco, R.id.action_clear,
            R.id.action_undo, R.id.action_redo, R.id.action_convert, R.id.btnCameraPick, R.id.audioMic,
            R.id.audioClose, R.id.audioPlay, R.id.dropbox, R.id.btnPlayRevision, R.id.btnToolbarSwitchRight,
            R.id.btnToolbarSwitchLeft, R.id.btnRecoClear, R.id.btnRecoClose, R.id.btnRecoDone, R.id.btnView,
            R.id.mybucket, R.id.flCameraPick, R.id.flPicturePick, R.id.flVideoPick, R.id.flSmartCapture,
            R.id.btnRecoSolve, R.id.upload_from_icon, R.id.sessionRecorder})
    @Optional
    public void setViewOnClickEvent(View view) {
        if(view.getId() != R.id.classDetailBtn && view.getId() != R.id.classExitBtn && !GlobalSharedData.getInstance().getCanContribute()) {
            GlobalSharedData.getInstance().showRequestWritePermissionDialogue(HomeMainActivity.this);
            return;
        } else {
            Timber.d("In else for write");
            switch (view.getId()) {
                /** Pen button*/
                case R.id.penBtn: onPenClick(); break;
                // The select button passes false so its submenu stays open; callers that enter
                // select mode as a side effect pass true.
                case R.id.selBtn: onSelectClick(false); break;
                /** Eraser button */
                case R.id.eraserBtn: onEraserClick(); break;
                /** File button */
                case R.id.filepickerBtn: {
                    // Toggle pattern shared by the submenu buttons: a tap on the already selected
                    // button flips its submenu, a tap on another button selects it and opens the
                    // submenu. mVisibleSubMenuId then records the open layout, or 0.
                    fileSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                    if (filepickerBtn.isSelected()) {
                        HideSubmenuExcept(fileSubmenu);
                        fileSubmenu.setVisibility(fileSubmenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    } else {
                        changeButtonSelected(filepickerBtn);
                        HideSubmenuExcept(fileSubmenu);
                        fileSubmenu.setVisibility(View.VISIBLE);
                    }
                    mVisibleSubMenuId = (fileSubmenu.getVisibility() == View.VISIBLE ? R.id.fileSubmenuLayout : 0);
                    break;
                }
                /** Bucket button*/
                case R.id.mybucket: {
                    // Switches to the select tool first, then toggles the bucket panel.
                    onSelectClick(true);
                    changeButtonSelected(mMyBucket);
                    HideAllSubmenu();
                    openBucketFragment();
                    break;
                }
                /** Mycloud button*/
                case R.id.mycloudBtn: onMyCloudSelect(); break;
                /** More button */
                case R.id.moreBtn: {
                    // Besides its submenu, the more button also arms and raises the drawing canvas
                    // like the pen; in FLOW_SERVER mode the zoom helper gets no canvas layer and
                    // the drawing-on-top flag, and both capture buttons are hidden.
                    homeWidgetCreator.hideLayers();
                    RelativeLayout.LayoutParams layoutParams = getSubmenuLayoutParams();
                    mMoreSubmenuLayout.setLayoutParams(layoutParams);
                    if (mMoreBtn.isSelected()) {
                        HideSubmenuExcept(mMoreMenu);
                        mMoreMenu.setVisibility(mMoreMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    } else {
                        changeButtonSelected(mMoreBtn);
                        HideSubmenuExcept(mMoreMenu);
                        mMoreMenu.setVisibility(View.VISIBLE);
                    }
                    mVisibleSubMenuId = (mMoreMenu.getVisibility() == View.VISIBLE ? R.id.moreSubmenuLayout : 0);
                    homeWidgetCreator.setupDrawingCanvas();
                    mDrawingCanvas.setVisibility(View.VISIBLE);
                    mDrawingCanvas.bringToFront();
                    mGeoContainer.bringToFront();
                    if (GlobalSharedData.getInstance().getCurrentAppType()
                            .equals("FLOW_SERVER")) {
                        mZoomContainerLayout.setCurrentCanvasLayer(null);
                        mZoomContainerLayout.setIsDrawingCanvasOnTop(true);
                        btnCamScanner.setVisibility(View.GONE);
                        btnScreenCast.setVisibility(View.GONE);
                    } else {

                        // Screen cast is offered only from Lollipop on and only for boards that
                        // are not local.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (!GlobalSharedData.getInstance().isOpenBoardLocal()) {
                                btnScreenCast.setVisibility(View.VISIBLE);
                            } else {
                                btnScreenCast.setVisibility(View.GONE);
                            }
                        } else {
                            btnScreenCast.setVisibility(View.GONE);
                        }
                        btnCamScanner.setVisibility(View.GONE);
                    }
                    mDrawingCanvas.resetZoom();
                    break;
                }
                /** Undo button */
                case R.id.undoBtn: mPageList.undo(); break;
                case R.id.redoBtn: mPageList.redo(); break;
                case R.id.btnToolbarSwitchRight:
                case R.id.btnToolbarSwitchLeft: switchToolbarLayout(); break;
                // Collapsing or expanding the toolbar closes the submenus first and swaps the
                // button icon.
                case R.id.toolbarShowHideBtn: {
                    if(mToolbarLayout.isShown()) {
                        HideAllSubmenu();
                        mToolbarLayout.setVisibility(View.GONE);
                        mToolbarShowHideBtn.requestLayout();
                        mToolbarShowHideBtn.setImageDrawable(getResources().getDrawable(R.drawable.max_toolbar));
                    } else {
                        HideAllSubmenu();
                        mToolbarLayout.setVisibility(View.VISIBLE);
                        mToolbarShowHideBtn.requestLayout();
                        mToolbarShowHideBtn.setImageDrawable(getResources().getDrawable(R.drawable.min_toolbar));
                    }
                } break;

                /***************************text button layout************************/

                case R.id.textInputBtn: {
                    onTextInputClick(view);
                }
                break;
                case R.id.textRecoBtn: {
                    onTextRecogClick(view);
                }
                break;
                case R.id.docPickerBtn:
                    uploadDocument();
                    break;
                case R.id.mediaPickerBtn:
                    onGallerySelect();
                    break;
                case R.id.flVideoPick:
                    onVideoSelect();
                    break;
                case R.id.flPicturePick:
                    onCameraSelect();
                    break;
                case R.id.flSmartCapture:
                    onSmartCaptureSelect();
                    break;
                case R.id.btnCameraPick:
                    homeWidgetCreator.showCamera(1);
                    break;
                case R.id.dropbox: {
                    launchDropBoxLogin();
                }
                break;
                case R.id.upload_from_icon: {
                    showBottomDialog();
                }
                break;
                case R.id.createNoteBtn: {
                    hideCloudFragment();
                    openNoteCreateFragment();
                }
                break;
                case R.id.mathRecoBtn: {
                    onTextMathRecogClick(view);
                }
                break;
                case R.id.btnGraphicsReco: {
                    // Graphics reco is mode 3, which the canvas tap listener passes over without
                    // placing anything.
                    recogType = 3;
                    homeWidgetCreator.setTextPenSelected(btnGraphicsReco);
                    homeWidgetCreator.setUpGraphicsReco();
                }
                break;

                case R.id.shapesBtn: {
                    onShapeClick();
                }
                break;
                case R.id.stickyBtn: {
                    changeButtonSelected(mStickyBtn);
                }
                break;

                /*************************Text button operations****************************/
                case R.id.textBtn: {
                    onTextClick();
                }
                break;
                case R.id.btnRecoClose: hideHandwritingRecoPad(); break;
                // Only text reco persists the preview: its text is added at newTextPosition with
                // the current spinner size, then the preview is cleared; other modes just close
                // the pad.
                case R.id.btnRecoDone: {
                    if (recogType == 1) {
                        homeWidgetCreator.mPersistRecoText(tvPreview.getText().toString(), Integer.valueOf(mCurrTextSize), newTextPosition); tvPreview.setText("");
                    }
                    rlHwReco.setVisibility(View.GONE);
                } break;
                case R.id.btnRecoClear:
                    tvPreview.setText("");
                    break;
                // Closing the audio bar resets both buttons to their idle icons and shrinks the
                // card back to 58dp.
                case R.id.audioClose: {
                    isAudioRecoderEnabled = false;
                    updateAudioRecorderUI(View.GONE);
                    sessionRecorderBtn.setImageResource(R.drawable.ic_all_out_green_24dp);
                    sessionRecorder.setBackgroundColor(getResources().getColor(android.R.color.white));
                    audioMicBtn.setImageResource(R.drawable.ic_mic_green_24dp);
                    audioMic.setBackgroundColor(getResources().getColor(android.R.color.white));
                    cardViewAudioRecorder.getLayoutParams().width = (int) DispUtils
                            .pxFromDp(58);
                    cardViewAudioRecorder.requestLayout();
                } break;
                // While a recording runs, the mic tap only shows a toast and returns early,
                // skipping hideKeyboard; otherwise it shows the audio consent dialog.
                case R.id.audioMic: {
                    if (!isAudioRecoderEnabled) {
                        sessionRecorder.setBackgroundColor(getResources().getColor(android.R.color.white));
                        sessionRecorderBtn.setImageResource(R.drawable.ic_all_out_grey_24dp);
                        showAudioRecorderAlertDiaLog(getString(R.string.audio_recorder_alert_message));
                    } else {
                        if (audioRecorderHelper != null && audioRecorderHelper.isAudioRecording()) {
                            Toast.makeText(EinsClassApp.getAppContext(),
                                    "Audio recording in progress", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        audioMicBtn.setImageResource(R.drawable.ic_mic_green_24dp);
                        audioMic.setBackgroundColor(getResources().getColor(android.R.color.white));
                        showAudioRecorderAlertDiaLog(getString(R.string.audio_recorder_alert_message));
                    }

                } break;
                // The first tap only expands the recorder card; once enabled, each tap starts the
                // screen-recording consent flow in recording mode.
                case R.id.sessionRecorder: {
                    if (!isRecoderEnabled) {
                        isRecoderEnabled = true;
                        sessionRecorderBtn.setImageResource(R.drawable.ic_all_out_grey_24dp);
                        updateAudioRecorderUI(View.VISIBLE);
                        cardViewAudioRecorder.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        cardViewAudioRecorder.requestLayout();
                    }
                    else {
                        sessionRecorder.setBackgroundColor(getResources().getColor(R.color.splashColor));
                        sessionRecorderBtn.setImageResource(R.drawable.ic_all_out_white_24dp);
                        screenMode = Constants.INSTANCE.getRECORDING_MODE();
                        startScreenCapture(ASK_FOR_PERMISSION_FROM_USER);
                    }
                } break;
                case R.id.btnView: {
                    if(viewSubmenu.isSelected()) {
                        HideSubmenuExcept(viewSubmenu);
                        viewSubmenu.setVisibility(viewSubmenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    else {
                        changeButtonSelected(cameraBtn);
                        HideSubmenuExcept(viewSubmenu);
                        viewSubmenu.setVisibility(View.VISIBLE);
                    }
                    mVisibleSubMenuId = (viewSubmenu.getVisibility() == View.VISIBLE ? R.id.viewSubmenuLayout : 0);
                } break;
                case R.id.classDetailBtn: {
                    loadClassDetailFragment();
                }
                break;
                case R.id.classExitBtn: {
                    homeActionHandler.handleAppExit();
                } break;
                // Revision playback setup: snapshots the applied actions of the selected page,
                // undoes up to the last 30 at once, then lets playRevision redo them one per
                // second. With 45 applied actions, indexes 44 down to 15 are undone and redo
                // restarts at 15. The button stays disabled until updatePlaybackUI enables it.
                case R.id.btnPlayRevision: {
                    isRevisionInit = true;
                    btnPlayRevision.setEnabled(false);
                    btnPlayRevision.setImageResource(R.drawable.ic_replay_30_black_24dp);
                    historyManagers = mPageList.getHistoryManagers();
                    historyManager = null;
                    try {
                        // A page without a history manager, or an error in the lookup, ends setup
                        // with the button restored.
                        historyManager = historyManagers.get(mPageList.getSelectedPageId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (historyManager == null) {
                        updatePlaybackUI();
                        isRevisionInit = false;
                        break;
                    }

                    // actions is reused across runs, so the previous snapshot is cleared before
                    // the new one is added.
                    if(actions != null && actions.size() > 0) {
                        actions.clear();
                    }
                    // Only the applied actions are replayed; undone ones stay undone.
                    actions.addAll(historyManager.getActions().subList(0, Math.max(0, historyManager.getActionIndex())));

                    int actionSize = actions != null ? actions.size() : 0;
                    Timber.d("Actionable items: %d", actionSize);
                    // The replay count is capped at 30; undoActionIndex starts past the last
                    // action and redoActionIndex at the first action to be undone, so 10 actions
                    // give 10, 10 and 0.
                    mItemsUndoneRevision = actionSize < 30 ? actionSize : 30;

                    undoActionIndex = actionSize;
                    redoActionIndex = actionSize > 30 ? actionSize - 30 : 0;

                    // Undoing stops early once undo has asked for a stop; in that case playback is
                    // skipped and every revision flag is reset.
                    for(int i = mItemsUndoneRevision; i > 0; i--) {
                        Timber.d("Undoing");
                        undo();

                        if(shouldStopRevision) {
                            break;
                        }
                    }

                    if(!shouldStopRevision) {
                        playRevision();
                    } else {
                        updatePlaybackUI();
                        isRevisionInit = false;
                        shouldStopRevision = false;
                    }
                } break;
                // AskEins needs the network; offline the tap only shows a message.
                case R.id.askEinsBtn: {
                    if(!GlobalSharedData.getInstance().isConnectedToInternet()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_internet_askeins), Toast.LENGTH_LONG).show();
                    } else {
                        startActivityForResult(new Intent(HomeMainActivity.this, AskEinsActivity.class), RESULT_EINS_CONTENT_CODE);
                    }
                }
                break;
                default:
                    break;
            }
        }
        // Every accepted tap, apart from the early returns above, closes the soft keyboard.
        hideKeyboard();
    }

    /**
     * Marks playback active for the current page, then ticks every second, timed on the io
     * scheduler and handled on the main one. Each tick redoes one action while
     * mItemsUndoneRevision is not negative, so 30 undone actions take 31 redo ticks, the last past
     * the snapshot's end, before the next tick completes.
     */
    private void playRevision() {
        Timber.d("History is null: %b", (historyManager == null));

        mRevisionPlaying = true;
        mRevisionPageId = mPageList.getActivePageId();
        prevT = System.currentTimeMillis();
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        revisionDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        long t = System.currentTimeMillis();
                        Timber.d("Time interval %s", String.valueOf(t - prevT));
                        prevT = t;

                        if(mItemsUndoneRevision >= 0) {
                            Timber.d("Redoing");
                            redo();
                            mItemsUndoneRevision--;
                        } else {
                            // Calling the observer's own onComplete disposes the interval and
                            // restores the button and flags.
                            onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("Disposing revision playback now");
                        stopRevisionPlayback();
                        updatePlaybackUI();
                        resetRevisionFlag();
                    }
                });
    }

    /**
     * Replays the action at redoActionIndex, advances the index and broadcasts the replayed
     * action; past the end of the snapshot it does nothing.
     */
    private void redo() {
        if(historyManagers != null && historyManagers.size() > 0 && historyManager != null) {
            IUndoRedoAction redoAction = null;
            if(redoActionIndex >= 0 && redoActionIndex < actions.size()) {
                redoAction = actions.get(redoActionIndex);
                redoAction.executeRedo();

                redoActionIndex++;
            }

            if(redoAction != null) {
                GlobalSharedData.getInstance().broadcastAction(redoAction);
            }
        }
    }

    /**
     * Steps undoActionIndex back, undoes that action and broadcasts it with the undo flag. When
     * nothing is left to undo during playback setup and the history index is -1 or above 0, it
     * asks for playback to stop.
     */
    public void undo() {
        if(historyManagers != null && historyManagers.size() > 0) {
            IUndoRedoAction undoAction = null;
            if(undoActionIndex > 0 && undoActionIndex <= actions.size()) {
                undoActionIndex--;
                undoAction = actions.get(undoActionIndex);
                undoAction.executeUndo();
            }

            if(undoAction != null) {
                GlobalSharedData.getInstance().broadcastAction(undoAction, true);
            } else if(isRevisionInit() && (historyManager.getActionIndex() == -1 || historyManager.getActionIndex() > 0)) {
                stopRevision(true);
            }
        }
    }

    /**
     * Set through stopRevision; the undo loop in the revision button handler checks it and clears
     * it again.
     */
    private boolean shouldStopRevision;


    /**
     * Disposing the interval stops further ticks; a null or already disposed subscription is left
     * alone.
     */
    @Override
    public void stopRevisionPlayback() {
        if (revisionDisposable != null && !revisionDisposable.isDisposed()) {
            revisionDisposable.dispose();
        }
    }

    @Override
    public void updatePlaybackUI() {
        btnPlayRevision.setEnabled(true);
        btnPlayRevision.setImageResource(R.drawable.ic_replay_30_green_24dp);
    }

    @Override
    public void resetRevisionFlag() {
        isRevisionInit = false;
        mRevisionPlaying = false;
        mRevisionPageId = -1;
    }

    @Override
    public void stopRevision(boolean shouldStop) {
        shouldStopRevision = shouldStop;
    }

    /**
     * Pen tool: toggles the pen submenu, sets up the drawing canvas and raises it with the geo
     * container on top, then sends the pen choice with no colour through the mosaic broadcaster.
     */
    private void onPenClick() {
        Log.e("sns", "Penclicked");
        homeWidgetCreator.hideLayers();
        mPenSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
        if (mPenBtn.isSelected()) {
            HideSubmenuExcept(mPenMenu);
            mPenMenu.setVisibility(mPenMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            changeButtonSelected(mPenBtn);
            HideSubmenuExcept(mPenMenu);
            mPenMenu.setVisibility(View.VISIBLE);
        }
        mVisibleSubMenuId = (mPenMenu.getVisibility() == View.VISIBLE ? R.id.penSubmenuLayout : 0);
        homeWidgetCreator.setupDrawingCanvas();
        mDrawingCanvas.bringToFront();
        mGeoContainer.bringToFront();
        if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
            mZoomContainerLayout.setCurrentCanvasLayer(null);
            mZoomContainerLayout.setIsDrawingCanvasOnTop(true); // for controlling canvas layer
        }
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onPenClicked(0, "pen", "", "");
    }

    /**
     * Eraser tool: the erase canvas draws black at opacity 140 of 255, about 55 percent, with the
     * width read from the eraser slider, and is raised above the other layers except the geo
     * container.
     */
    private void onEraserClick() {
        homeWidgetCreator.hideLayers();
        mEraseSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
        if (mEraseBtn.isSelected()) {
            HideSubmenuExcept(mEraseMenu);
            mEraseMenu.setVisibility(mEraseMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            changeButtonSelected(mEraseBtn);
            HideSubmenuExcept(mEraseMenu);
            mEraseMenu.setVisibility(View.VISIBLE);
        }
        mVisibleSubMenuId = (mEraseMenu.getVisibility() == View.VISIBLE ? R.id.eraseSubmenuLayout : 0);
        mCurrEraserWidth = mEraserSizeSeekbar.getProgress();
        mEraseCanvas.setPaintStrokeWidth(mCurrEraserWidth);
        mEraseCanvas.setPaintStrokeColor(Color.BLACK);
        mEraseCanvas.setOpacity(140);
        mEraseCanvas.setVisibility(View.VISIBLE);
        mEraseCanvas.bringToFront();

        mGeoContainer.bringToFront();
        if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
            mZoomContainerLayout.setCurrentCanvasLayer(mEraseCanvas);
            mZoomContainerLayout.setIsDrawingCanvasOnTop(false); // for controlling canvas layer
        }
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onEraserClicked(0, "eraser", "", "");
    }

    /**
     * Shared by the select button, the bucket and cloud buttons and received select events; the
     * flag goes straight to selectBtnClickAction.
     */
    private void onSelectClick(boolean isTextBtnClicked) {
        selectBtnClickAction(isTextBtnClicked);
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onSelectClicked(0, "select", "", "");
    }

    /**
     * Shape tool: follows the pen flow but sets up the canvas for shapes; the broadcast carries no
     * shape and no colour.
     */
    private void onShapeClick() {
        homeWidgetCreator.hideLayers();
        mShapesSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
        if (mShapesBtn.isSelected()) {
            HideSubmenuExcept(mShapesMenu);
            mShapesMenu.setVisibility(mShapesMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            changeButtonSelected(mShapesBtn);
            HideSubmenuExcept(mShapesMenu);
            mShapesMenu.setVisibility(View.VISIBLE);
        }
        mVisibleSubMenuId = (mShapesMenu.getVisibility() == View.VISIBLE ? R.id.shapesSubmenuLayout : 0);
        homeWidgetCreator.setupDrawingCanvasShape();
        mDrawingCanvas.setVisibility(View.VISIBLE);
        mDrawingCanvas.bringToFront();
        mGeoContainer.bringToFront();
        if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
            mZoomContainerLayout.setCurrentCanvasLayer(null);
            mZoomContainerLayout.setIsDrawingCanvasOnTop(true); // for controlling canvas layer
        }
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onShapeClicked(0, "shape", "", "");
    }

    /**
     * Text tool: restarts the hint animation for the toolbar's side, toggles the text submenu and
     * raises the drawing canvas. On first use recogType becomes 1, making handwriting text reco
     * the default mode.
     */
    private void onTextClick() {
        homeWidgetCreator.hideLayers();
        mTextSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
        showPopUpToClick();
        ivClickAnywhere.clearAnimation();
        ivClickLeft.clearAnimation();
        animateViews();
        if (mTextBtn.isSelected()) {
            HideSubmenuExcept(mTextMenu);
            mTextMenu.setVisibility(mTextMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            changeButtonSelected(mTextBtn);
            HideSubmenuExcept(mTextMenu);
            mTextMenu.setVisibility(View.VISIBLE);
        }
        mDrawingCanvas.setVisibility(View.VISIBLE);
        mDrawingCanvas.bringToFront();
        mVisibleSubMenuId = (mTextMenu.getVisibility() == View.VISIBLE ? R.id.textSubmenuLayout : 0);
        if (recogType == -1) {
            recogType = 1;
            homeWidgetCreator.setTextPenSelected(mTextRecoBtn);
            setUpRecoPadClickListeners();
        }
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onTextClicked(0, "text_btn", "", "");
    }

    /**
     * Each mode button sets recogType, marks its own button and sends its tag as the text tool
     * property, so a receiving side clicks the button with the same tag.
     */
    private void onTextRecogClick(View view) {
        recogType = 1;
        homeWidgetCreator.setTextPenSelected(mTextRecoBtn);
        setUpRecoPadClickListeners();
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onTextClicked(0, "text_btn", view.getTag().toString(), "");
    }

    private void onTextInputClick(View view) {
        recogType = 0;
        homeWidgetCreator.setTextPenSelected(mTextInputBtn);
        homeWidgetCreator.setupDrawingCanvasTextInput();
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onTextClicked(0, "text_btn", view.getTag().toString(), "");
    }

    private void onTextMathRecogClick(View view) {
        recogType = 2;
        homeWidgetCreator.setTextPenSelected(mathRecoBtn);
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onTextClicked(0, "text_btn", view.getTag().toString(), "");
    }

    private void onPenColorSelect(View view) {
        homeWidgetCreator.paintClicked(view);
        MosaicHelper.getInstance(getApplicationContext()).getEventBroadCastHandler().onPenClicked(0, "pen", "", view.getTag().toString());
    }

    /**
     * Needs a focused view, since the window token comes from it; with none, nothing happens.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Offline only adds a warning; the cloud panel still toggles after switching to the select
     * tool.
     */
    private void onMyCloudSelect() {
        if(!GlobalSharedData.getInstance().isConnectedToInternet()) {
            Toast.makeText(this, getResources().getString(R.string.check_internet_mycloud), Toast.LENGTH_LONG).show();
        }
        onSelectClick(true);
        changeButtonSelected(mMycloudBtn);
        if (mMycloudBtn.isSelected()) {
            HideAllSubmenu();
            openCloudSearchFragment(true);
        } else {
            changeButtonSelected(mMycloudBtn);
            HideAllSubmenu();
            openCloudSearchFragment(true);
        }
    }
    /**
     * Camera, video and smart capture open the view submenu and build the camera widget with types
     * 1008, 1009 and 1005.
     */
    private void onCameraSelect() {
        viewSubmenu.setVisibility(View.VISIBLE);
        createCamWidget(1008);
    }
    private void onVideoSelect() {
        viewSubmenu.setVisibility(View.VISIBLE);
        createCamWidget(1009);
    }
    private void onSmartCaptureSelect() {
        viewSubmenu.setVisibility(View.VISIBLE);
        createCamWidget(1005);
    }
    /**
     * Both pickers return to the select tool after opening their import dialog; without a file
     * picker helper nothing happens.
     */
    private void onGallerySelect() {
        if (mFilePickerHelper != null) {
            mFilePickerHelper.showFileImportDialog();
            selectBtnClickAction(true);
        }
    }

    private void uploadDocument() {
        if (mFilePickerHelper != null) {
            mFilePickerHelper.showDocFileImportDialog();
            selectBtnClickAction(true);
        }

    }

    /**
     * Takes the extension after the last dot and the name after the last slash, then creates a
     * video element whose init callback uploads the bytes to the current client IP. The port is
     * 3000, or 9001 for a client in a remote class, and the content type is document/ plus the
     * lower-case extension. A missing file adds nothing.
     */
    public void uploadVideoFromFile(File file) {
        String path = file.getPath();
        String extension = path.substring(path.lastIndexOf('.') + 1, path.length());
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        String uploadPortNumber = "3000";
        Log.e("sns", "Video file path: " + path);
        if (file.exists()) {

            if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT") && GlobalSharedData.getInstance().isRemoteClass()) {
                uploadPortNumber = "9001";
            }
            Timber.d("Uploading video on port: " + uploadPortNumber);

            int index = path.lastIndexOf("/");
            String videoName = path.substring(index + 1);
            String finalUploadPortNumber = uploadPortNumber;

            VideoElement videoElement = new VideoElement(homeContainer, extension.toLowerCase(), videoName, path,
                    new VideoElement.IVideoElementInitCallback() {
                        @Override
                        public void onInitialized(byte[] bytes, String fileName, String filePath,
                                                  String ownerName) {
                            //upload to server
                            Timber.d("Video element Initialized");
                            GlobalSharedData.getInstance()
                                    .uploadData("http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + finalUploadPortNumber + "/upload/", bytes,
                                            fileName, filePath, "document/" + extension.toLowerCase(),
                                            new GlobalSharedData.FileUploadListener() {
                                                @Override
                                                public void onFinishUpload(String url) {

                                                }

                                                @Override
                                                public void onUploadFailed(String errorMsg) {
                                                    Toast.makeText(homeContainer.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                        }

                    });
            homeContainer.getPageManager().addItem(videoElement, false);
        }
    }

    @Override
    public void OnClickCloudMedia(Uri mediaUri, String mediaType,
                                  Point OriginalSize, Point droppedPosition) {

        if (mediaType.equals("IMAGE")) {
            if(mPageList.getImgCounter() < 5) {
                if (!mediaUri.toString().isEmpty()) {
                    ImageElement imageElement = new ImageElement(homeContainer,
                            new Point(windowWidth, windowHeight), OriginalSize, droppedPosition);
                    // The element is added before loading so it already has its place; a failed
                    // download only shows a toast.
                    mPageList.addItem(imageElement, true);
                    imageElement.loadUri(mediaUri.toString(), new Point(windowWidth, windowHeight),
                            OriginalSize, droppedPosition,
                            success -> {
                                if (success)
                                    homeWidgetCreator.showItemUserBubble(imageElement);
                                else {
                                    Toast.makeText(getApplicationContext(),
                                            "Image download failed",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            } else if(mPageList.getImgCounter() >= 5) {
                Toast.makeText(getApplicationContext(), "Page is full. Please add images to another page", Toast.LENGTH_SHORT).show();
            }
        } else if (mediaType.equals("VIDEO")) {
            if(mPageList.getVideoCounter() < 2) {
                if(!mediaUri.toString().isEmpty()) {
                    homeWidgetCreator.createYoutubeWidget(mediaUri.toString(), droppedPosition);
                }
            } else if(mPageList.getVideoCounter() >= 2) {
                Toast.makeText(getApplicationContext(), "Page is full. Please add videos to another page", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks the last five characters for a dot: a path ending in clip.mp4 yields p.mp4 and
     * passes. The element is typed as an mp4 document from Host whatever the extension; a path
     * shorter than five characters makes substring throw.
     */
    public void addBucketCustomVideo(String path) {
        String[] splitImg = path.substring(path.length() - 5, path.length()).split("\\.");
        if(splitImg.length > 1) {
            String extension = splitImg[1];
            VideoElement videoElement = new VideoElement(homeContainer, path);
            videoElement.setVideoUri(Uri.parse(path));
            videoElement.setmFileType("mp4");
            videoElement.setType("document");
            videoElement.setClientName("Host");
            homeContainer.getPageManager().addItem(videoElement, false);
        }
    }

    /**
     * A drag from the cloud list tells the cloud fragment which result moved, then places the
     * media exactly as a click would, at the drop location.
     */
    public void processDragEvent(Intent intent) {
        Uri fileUri = Uri.parse(intent.getStringExtra("uri"));
        String mediaType = intent.getStringExtra("mediaType");
        Point imageSize = intent.getParcelableExtra("imageSize");
        Point droppedPosition = intent.getParcelableExtra("dragLocation");
        int pos = intent.getIntExtra("itemPos", -1);
        if (pos != -1 && mCloudResultsFragment != null) {
            mCloudResultsFragment.notifyItemChangedInCloud(pos);
        }
        OnClickCloudMedia(fileUri, mediaType, imageSize, droppedPosition);
    }

    /**
     * Polling calls go to the PollingUtils created in onResume, so they need onResume to have run
     * first.
     */
    public void createPollScreen(){
        mPollingUtils.createPollScreen();
    }

    @Override
    public synchronized void showActiveEvaluation(String evalStreamPercentage) {
        mPollingUtils.showActiveEvaluation(evalStreamPercentage);
    }

    @Override
    public synchronized void onPollingUserResponse(String userResponse) {
        mPollingUtils.onPollingUserResponse(userResponse);
    }

    private void showPollResult(String question,ArrayList<String> results){
        mPollingUtils.showPollResult(question, results);
    }

    @Override
    public void showServerActiveEvaluation(String question) {
        mPollingUtils.showServerActiveEvaluation(question);
    }

    @Override
    public void onPollCancel() {
        mPollingUtils.onPollCancel();
    }

    /**
     * Highlights the button's label and records it as the selected tool button.
     */
    private void changeButtonSelected(ImageButton btn) {
        homeWidgetCreator.setButtonTextColor(btn);
        homeWidgetCreator.setSelectedButton(btn);
    }

    /**
     * Hides every toolbar submenu except the one passed in, and always closes the cloud panel, the
     * handwriting pad and the bucket panel.
     */
    private void HideSubmenuExcept(View view) {
        if (view.getId() != R.id.penSubmenu)
            mPenMenu.setVisibility(View.GONE);
        if (view.getId() != R.id.shapesSubmenu)
            mShapesMenu.setVisibility(View.GONE);
        if (view.getId() != R.id.eraseSubmenu)
            mEraseMenu.setVisibility(View.GONE);
        if (view.getId() != R.id.textSubmenu)
            mTextMenu.setVisibility(View.GONE);
        if (view.getId() != R.id.selectSubmenu)
            mSelectSubmenu.setVisibility(View.GONE);
        if (view.getId() != R.id.moreSubmenu)
            mMoreMenu.setVisibility(View.GONE);
        if (view.getId() != R.id.fileSubmenu)
            fileSubmenu.setVisibility(View.GONE);
        if(view.getId() != R.id.viewSubmenu)
            viewSubmenu.setVisibility(View.GONE);
        hideCloudFragment();
        hideHandwritingRecoPad();
        closeBucketFragment();
    }

    /**
     * Hides the pen, shapes, text, erase and select submenus along with the cloud, reco and bucket
     * panels.
     */
    private void HideAllSubmenu() {
        mPenMenu.setVisibility(View.GONE);
        mShapesMenu.setVisibility(View.GONE);
        mTextMenu.setVisibility(View.GONE);
        mEraseMenu.setVisibility(View.GONE);
        mSelectSubmenu.setVisibility(View.GONE);
        hideCloudFragment();
        hideHandwritingRecoPad();
        closeBucketFragment();
    }

    /**
     * Adds the class detail fragment and executes the transaction at once, then anchors the audio
     * recorder card left of that container with an 8dp top margin.
     */
    public void loadClassDetailFragment() {
        mDrawingCanvas.bringToFront();
        Timber.i("fragment for class detail");
        FragmentManager fragmentManager = getFragmentManager();
        FragmentUtils.addFragmentWithTransition(
                fragmentManager,
                R.id.classDetails,
                ClassDetail.newInstance(GlobalSharedData.getInstance().getOpenedBoardId(),GlobalSharedData.getInstance().getOpenedBoardName()),
                null,
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentManager.executePendingTransactions();

        // adjust audio recorder layout
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(
                cardViewAudioRecorder.getLayoutParams().width,
                cardViewAudioRecorder.getLayoutParams().height);
        relParam.addRule(RelativeLayout.LEFT_OF, R.id.classDetails);
        relParam.topMargin = (int) DispUtils.pxFromDp(8);
        cardViewAudioRecorder.setLayoutParams(relParam);
    }

    /**
     * Toggles the bucket panel beside the toolbar: an added fragment is removed, otherwise it is
     * added and mVisibleSubMenuId records it. commitAllowingStateLoss lets the toggle run even
     * after state has been saved.
     */
    public void openBucketFragment() {
        findViewById(R.id.bucketFragment).setLayoutParams(getLayoutParamsForCloudFragment());
        if (bucketFragment == null) {
            bucketFragment = new BucketFragment();
            bucketFragment.setHomeMainCallBackListener(this::openBucketFragment);
        }
        if (bucketFragment.isAdded()) {
            closeBucketFragment();
            mVisibleSubMenuId = 0;
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.bucketFragment, bucketFragment, "bucketFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
            mVisibleSubMenuId = R.id.bucketFragment;
        }
    }

    @Override
    public void closeBucketFragment() {
        if (bucketFragment != null && bucketFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(bucketFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Reuses one CloudResultsFragment: a visible one is removed, a hidden one shown, an absent one
     * added under the cloudFragment tag. Actionable mode docks it beside the toolbar and routes
     * media clicks here; otherwise it is centered and clicks go to the note create fragment.
     */
    public void openCloudSearchFragment(boolean isActionable) {
        Timber.i("fragment for cloud search");

        if(mCloudResultsFragment == null) {
            mCloudResultsFragment = new CloudResultsFragment();
        }
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.cloudSearchFragment);
        if(fragment instanceof CloudResultsFragment) {
            if(fragment.isVisible()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            } else {
                FragmentTransaction  transaction = fragmentManager.beginTransaction();
                transaction.show(fragment);
                transaction.commit();
            }
        } else {
            FragmentUtils.addFragmentWithTransition(
                    fragmentManager,
                    R.id.cloudSearchFragment,
                    mCloudResultsFragment,
                    "cloudFragment",
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            mVisibleSubMenuId = R.id.cloudSearchFragment;
        }

        if(fragmentManager.findFragmentByTag("cloudFragment") != null) {
            // Visibility is read again through the tag so a removed or hidden panel records 0.
            mVisibleSubMenuId = fragmentManager.findFragmentByTag(
                    "cloudFragment").isVisible() ? R.id.cloudSearchFragment : 0;
        }

        if(isActionable) {
            findViewById(R.id.cloudSearchFragment).setLayoutParams(getLayoutParamsForCloudFragment());
            mCloudResultsFragment.showCloudResultsTypeLayout(true);
            mCloudResultsFragment.setMediaClickListener(this);
        }
        else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            findViewById(R.id.cloudSearchFragment).setLayoutParams(layoutParams);
            mCloudResultsFragment.showCloudResultsTypeLayout(false);
            mCloudResultsFragment.setMediaClickListener(mNoteCreateToolFragment);
        }
    }

    /**
     * Each option in the bottom sheet runs the same action as its toolbar button, then dismisses
     * the sheet.
     */
    private void showBottomDialog() {

        mAddPhotoBottomDialogFragment = AddPhotoBottomDialogFragment.newInstance(new IBottomDialogCallback() {
            @Override
            public void onMyCloudClick() {
                onMyCloudSelect();
                onCancelClick();
            }

            @Override
            public void onCameraClick() {
                onCameraSelect();
                onCancelClick();
            }

            @Override
            public void onGalleryClick() {
                onGallerySelect();
                onCancelClick();
            }

            @Override
            public void onDocumentClick() {
                uploadDocument();
                onCancelClick();
            }

            @Override
            public void onVideoClick() {
                onVideoSelect();
                onCancelClick();
            }

            @Override
            public void onSmartCaptureClick() {
                onSmartCaptureSelect();
                onCancelClick();
            }

            @Override
            public void onCancelClick() {
                mAddPhotoBottomDialogFragment.dismiss();
            }
        });
        mAddPhotoBottomDialogFragment.show(getSupportFragmentManager(), "add_photo_dialog_fragment");
    }

    /**
     * Removes a visible cloud fragment and clears the results the cached fragment holds.
     */
    @Override
    public void hideCloudFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.cloudSearchFragment);
        if(fragment instanceof CloudResultsFragment) {
            if(fragment.isVisible()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
        if(mCloudResultsFragment != null) {
            mCloudResultsFragment.clearResults();
        }
    }

    /**
     * Text reco also clears the preview; an error while clearing is only logged.
     */
    public void hideHandwritingRecoPad() {
        rlHwReco.setVisibility(View.GONE);
        try {
            if (recogType == 1) {
                tvPreview.setText("");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideClassDetail() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(R.id.classDetails);

        if(fragment != null) {
            transaction.remove(fragment);
            transaction.commit();

            // adjust audio recorder layout
            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(
                    cardViewAudioRecorder.getLayoutParams().width,
                    cardViewAudioRecorder.getLayoutParams().height);

            relParam.addRule(RelativeLayout.LEFT_OF, R.id.hamButtonLayout);
            relParam.topMargin = (int) DispUtils.pxFromDp(8);
            relParam.setMarginEnd((int) DispUtils.pxFromDp(8));
            cardViewAudioRecorder.setLayoutParams(relParam);
        }
    }

    @Override
    public void hideTextInputToolFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.textToolFragment);
        if(fragment instanceof TextInputToolFragment) {
            if(fragment.isVisible()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(fragment);
                transaction.commit();
            }
        }
        hideKeyboard();
    }

    @Override
    public void textInputToolDone(Spannable text, float textSize, TextElement textElement) {

        if (textElement == null) //new text elemnent creation
        {
            if (text != null) {
                homeWidgetCreator.addNewTextElement(text, textSize);
            }
        } else if (text == null || text.toString().isEmpty()) {
            // delete text element
            mPageList.deleteItemById(textElement.getIdentity());
            GlobalSharedData.getInstance().broadcastAction(new AddRemoveAction(textElement, false));
        } else {
            TextElement re = (TextElement) mPageList.findItemById(textElement.getIdentity());
            re.setText(text);
            re.setTextSize(textSize);
            // measure(0, 0) passes UNSPECIFIED for both sides, so the measured size is the text's
            // natural size, which then becomes its layout size.
            re.getView().measure(0, 0);
            re.getView().getLayoutParams().width = re.getView().getMeasuredWidth();
            re.getView().getLayoutParams().height = re.getView().getMeasuredHeight();
            // item edited so broadcast to sync
            re.broadcastChanges();
            GlobalSharedData.getInstance().broadcastNewItem(re);
        }
        hideKeyboard();
    }

    @Override
    public void editItem(ITransformable item) {
        if (item instanceof TextElement) {
            TextElement textElement = (TextElement) item;
            Timber.d("selected text and size :%s, %f", ((EditText) textElement.getView()).getText().toString(), ((EditText) textElement.getView()).getTextSize());
            openTextToolFragment(textElement);
        }
    }

    @Override
    public void pastedItem(JSONObject item) { // parse and add pasted json
        if (mFileSaveMgr != null) {
            Log.e("HMA", " pastecontent called " + item);
            mFileSaveMgr.parseAndAddItems(item, false);
        }
    }

    /**
     * Toggles the text tool: a visible one is removed and its element cleared, a hidden one is
     * shown for textElement, and otherwise the cached fragment is added. A null textElement means
     * a new text, as textInputToolDone expects.
     */
    public void openTextToolFragment(TextElement textElement) {
        Timber.i("fragment for textTool" + (textElement != null ? textElement.getText() : null));
        if(mTextInputToolFragment == null) {
            mTextInputToolFragment = new TextInputToolFragment();
        }

        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.textToolFragment);

        if(fragment instanceof TextInputToolFragment) {
            if (fragment.isVisible()) {
                mTextInputToolFragment.setTextElement(null);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            } else {
                mTextInputToolFragment.setTextElement(textElement);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(fragment);
                transaction.commit();
                ((TextInputToolFragment) fragment).setTextElement(textElement);
            }
        } else {
            mTextInputToolFragment.setTextElement(textElement);
            FragmentUtils.addFragmentWithTransition(
                    fragmentManager,
                    R.id.textToolFragment,
                    mTextInputToolFragment,
                    null,
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
    }

    @Override
    public void onNoteDropped(JSONObject jsonObject) {
        GlobalSharedData.getInstance().broadcastNote(jsonObject);
    }

    /**
     * Toggles the note creator the same way as the text tool, reusing one fragment.
     */
    public void openNoteCreateFragment() {
        Timber.i("fragment for note creator");
        if (mNoteCreateToolFragment == null) {
            mNoteCreateToolFragment = new NoteCreateFragment();
        }

        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.noteCreateMainFragment);

        if (fragment instanceof NoteCreateFragment) {
            if (fragment.isVisible()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(fragment);
                transaction.commit();
            }
        } else {
            FragmentUtils.addFragmentWithTransition(
                    fragmentManager,
                    R.id.noteCreateMainFragment,
                    mNoteCreateToolFragment,
                    null,
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
    }

    /**
     * Removes the note creator only when it is visible.
     */
    public void hideNoteCreateFragment() {
        Timber.d("hide note creator");
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.noteCreateMainFragment);
        if (fragment instanceof NoteCreateFragment && fragment.isVisible()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("Activity result: %s", resultCode);


        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_EINS_CONTENT_CODE:
                    if (data != null) {
                        String content = data.getStringExtra("EINSCODE");

                        Timber.d("einscode string %s", content);
                        if (!content.equals("INVALID")) {
                            homeActionHandler.HandleEinsResult(content);
                        }
                    }
                    break;
                case 233:
                    mFilePickerHelper.onPhotoPicked(data, mFileSaveMgr, new Point(windowWidth, windowHeight));
                    break;
                case 234:
                    mFilePickerHelper.onDocumentPicked(data, mFileSaveMgr);
                    break;
                case 1003:
                case 1004:
                    if (data != null) {
                        String path = data.getStringExtra("uri");
                        displayImageForUri(Uri.parse(path));
                        homeWidgetCreator.closeCamera();
                    }
                    break;

                case MEDIA_PROJECTION_CODE:
                    // RESULT_OK is -1, so the saved castResultCode is non-zero and the
                    // cast-service step passes its check.
                    castResultCode = resultCode;
                    castResultData = data;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Casting starts the cast service; any other mode starts session
                        // recording.
                        int mode = START_SERVICE_ASK_FOR_PERMISSION_FROM_HOST;
                        if(screenMode == Constants.INSTANCE.getCASTING_MODE()) {
                            mode = START_SERVICE_ASK_FOR_PERMISSION_FROM_HOST;
                        } else {
                            mode = START_RECORDING;
                        }

                        startScreenCapture(mode);
                    }
                    break;
                case 3333:
                    if(data != null) {
                        // Only the first selected photo becomes the page background; the result
                        // must carry at least one path.
                        ArrayList<String> selectedFiles = new ArrayList<String>(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                        Uri imageUri = Uri.fromFile(new File(selectedFiles.get(0)));
                        if(imageUri != null) {
                            homeWidgetCreator.setImageBackground(imageUri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void saveBitmapToStorage(Bitmap bitmap) {

        try {

            String filename = "/CNX/Temps/";
            String extDir = Environment.getExternalStorageDirectory() + filename;
            File file = new File(extDir);

            if (!file.exists()) {
                file.mkdirs();
            }

            String fileName = extDir + "Temp" + ". jpeg";
            File fileFinal = new File(fileName);

            FileOutputStream stream = new FileOutputStream(fileFinal);

            bitmap.setHasAlpha(true);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            if (recogType != 2)
                Toast.makeText(this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            stream.flush();
            stream.close();
            displayImageForUri(Uri.fromFile(fileFinal));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Reads the bitmap only to get its size; if reading fails the element falls back to 900 by
     * 900. The image is placed at mathPos.
     */
    private void displayImageForUri(Uri fileUri) {
        Timber.d("Uri = " + fileUri);
        Bitmap bitmap = null;
        int w = 900, h = 900;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), fileUri);
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        } catch (IOException e1) {
            Timber.e("Exception caught while trying to find Bitmap from uri : " + e1.toString());
            e1.printStackTrace();
        }
        ImageElement imgContainerElement = new ImageElement(homeContainer, new Point(windowWidth, windowHeight), new Point(w, h), null);
        mPageList.addItem(imgContainerElement, false);

        imgContainerElement.loadUri(fileUri.toString(), new Point(windowWidth, windowHeight), new Point(w, h), mathPos,
                success -> {
                    if (success)
                        homeWidgetCreator.showItemUserBubble(imgContainerElement);
                    else {
                        Toast.makeText(getApplicationContext(), "Image download failed", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Select tool: toggles its submenu, raises the selection canvas and then the items container,
     * and points the zoom helper at the selection canvas. true closes the submenu again, for
     * callers that enter select mode as a side effect.
     */
    private void selectBtnClickAction(boolean isTextBtnClicked) {
        homeWidgetCreator.hideLayers();
        selectSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
        if (mSelectBtn.isSelected()) {
            HideSubmenuExcept(mSelectSubmenu);
            mSelectSubmenu.setVisibility(mSelectSubmenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            changeButtonSelected(mSelectBtn);
            HideSubmenuExcept(mSelectSubmenu);
            mSelectSubmenu.setVisibility(View.VISIBLE);
        }
        mVisibleSubMenuId = (mSelectSubmenu.getVisibility() == View.VISIBLE ? R.id.selectSubmenuLayout : 0);
        homeWidgetCreator.setupDrawingCanvasText();
        mSelectionCanvas.setVisibility(View.VISIBLE);
        mSelectionCanvas.bringToFront();
        mZoomContainerLayout.setCurrentCanvasLayer(mSelectionCanvas);
        mZoomContainerLayout.setIsDrawingCanvasOnTop(false);
        if (isTextBtnClicked) {
            mSelectSubmenu.setVisibility(View.GONE);
        }
        mItemsContainer.bringToFront();

    }

    private void launchDropBoxLogin() {
        startActivity(new Intent(this, DropBoxAccessActivity.class));
    }

    /**
     * Listens for the quitApp and quitHomeMainActivity actions prefixed with the package name;
     * Jelly Bean to KitKat finish the task's activities and exit the VM, Lollipop and later finish
     * and remove the task.
     */
    private void initBroadCastManager() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".quitApp");
        intentFilter.addAction(getPackageName() + ".quitHomeMainActivity");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null && intent.getAction() != null && (intent.getAction().equals(getPackageName()
                        + ".quitApp") || intent.getAction().equals(getPackageName() + ".quitHomeMainActivity"))) {
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                        finishAffinity();
                        System.exit(0);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    }
                }
            }
        };
        registerReceiver(mBroadcastReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {

        releaseRecoWidgets();
        BucketDataManager.getInstance(this).clearAllBucketData();
        if(MyReceiver !=null) unregisterReceiver(MyReceiver);
        if (mCamWidget != null) {
            mCamWidget.releaseCamera();
        }
        unregisterReceiver(mBroadcastReceiver);
        if(revisionDisposable != null) {
            revisionDisposable.dispose();
        }
        resetRevisionFlag();
        unbindService();

        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onDrop(final String text) {
        Intent intent = new Intent(this, AskEinsActivity.class);
        intent.putExtra("searchText", text);
        startActivityForResult(intent, RESULT_EINS_CONTENT_CODE);
    }

    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                break;

            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                // clear all glide resources
                GlideApp.get(this).clearMemory();
                break;

            default:
                break;
        }
    }

    public void askForScreenSharing(String clientId) {

        if ("companion".equals("hub")) {
            AlertDialog.Builder alertBox = new AlertDialog.Builder(HomeMainActivity.this);
            alertBox.setTitle("Screen Sharing");
            alertBox.setMessage("Client " + clientId + " wants to share their screen." +
                    " Allow them?");
            alertBox.setPositiveButton("Ok", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                listenToScreenSharing(clientId);
            });
            alertBox.setNegativeButton("No", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                GlobalSharedData.getInstance().allowCasting(false, clientId);
            });
            AlertDialog dialog = alertBox.create();
            dialog.show();
        }
    }

    private void listenToScreenSharing(String clientId) {
        if ("companion".equals("hub") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new ScreenCastHelper().startListeningForCasting(homeContainer, clientIpAddress, new ScreenCastHelper.ScreenCastElement() {

                @Override
                public void onElementCreated(@NotNull ScreenCastWidget castWidget) {
                    mPageList.addItem(castWidget, true);
                }

                @Override
                public void onServerDisconnected(ScreenCastWidget castWidget) {
                    mPageList.deleteItemById(castWidget.getIdentity());
                }

                @Override
                public void onClientReady() {

                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startScreenCapture(int resultCode) {

        switch (resultCode) {

            case ASK_FOR_PERMISSION_FROM_USER:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), MEDIA_PROJECTION_CODE);
                }
                break;
            case START_SERVICE_ASK_FOR_PERMISSION_FROM_HOST:
                if (castResultCode != 0 && castResultData != null) {
                    startScreenCaptureService();
                }
                break;
            case START_RECORDING:
                startSessionRecordingService();
                break;
            case STOP_SERVICE:
                // The recording service is started, not bound: its stop action ends the recording.
                if (screenMode == Constants.INSTANCE.getRECORDING_MODE())
                    sendBroadcast(new Intent(SessionRecordingService.Companion.getACTION_STOP_RECORDING()));
                screenRecordingInProgress = false;
                unbindService();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the consent result to the service; setting the flag makes the next record tap stop
     * instead of asking again.
     */
    private void startSessionRecordingService() {

        Intent i = new Intent(this, SessionRecordingService.class);
        i.putExtra(Constants.INSTANCE.getEXTRA_RESULT_CODE(), castResultCode);
        i.putExtra(Constants.INSTANCE.getEXTRA_RESULT_DATA(), castResultData);
        startService(i);
        screenRecordingInProgress = true;
    }

    /**
     * Starts and binds the cast service with the consent result, an empty receiver IP and the
     * mode; binding leads to onServiceConnected. In casting mode it then asks for permission to
     * cast, giving this device's IP.
     */
    private void startScreenCaptureService() {
        Intent i = new Intent(this, ScreenCaptureService.class);
        i.putExtra(Constants.INSTANCE.getEXTRA_RESULT_CODE(), castResultCode);
        i.putExtra(Constants.INSTANCE.getEXTRA_RESULT_DATA(), castResultData);
        i.putExtra(Constants.INSTANCE.getEXTRA_RECEIVER_IP(), "");
        i.putExtra("screenMode", screenMode);
        startService(i);
        bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);

        if (screenMode == Constants.INSTANCE.getCASTING_MODE()) {
            GlobalSharedData.getInstance().askCastingPermission(deviceIpAddress);

        }
    }

    /**
     * Acts only while a Messenger exists: it sends the stop-cast message, unbinds the connection
     * and clears the recording flag. A failed send is logged and unbinding still happens.
     */
    private void unbindService() {

        if (mServiceMessenger != null) {
            try {
                Message msg = Message.obtain(null, Constants.INSTANCE.getMSG_STOP_CAST());
                msg.replyTo = messenger;
                mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.d("MainActivity", "Failed to send unregister message to service, e: " + e.toString());
                e.printStackTrace();
            }

            unbindService(mServiceConnection);
            screenRecordingInProgress = false;
        }
    }

    /**
     * Dispatches bus events on their type field; a key missing for getString throws JSONException,
     * which is logged and drops that event. hasConnected logs in and opens the board, or registers
     * remotely for remote boards, and client-register logs in again with the forwarded client id.
     */
    private void checkEventFromRxBus(JSONObject itemJSON) {
        try {
            Timber.e("Got message in HMA " + itemJSON.toString(2));
            String type = itemJSON.getString("type");
            switch (type) {
                case "casting":
                    RxBus.getInstance().sendSticky(new JSONObject("{'type':'dummy'}")); // Resetting sticky

                    // A request stores the client IP and asks the host user; any other answer
                    // except accepted stops local capture and tells the user the host refused.
                    if (itemJSON.getString("what").equals("request")) {
                        clientIpAddress = itemJSON.getString("clientIp");
                        askForScreenSharing(itemJSON.getString("clientId"));
                    } else {
                        if (!"companion".equals("hub") && !itemJSON.getString("what").equals("accepted")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                startScreenCapture(STOP_SERVICE);
                            }

                            AlertDialog.Builder alertBox = new AlertDialog.Builder(HomeMainActivity.this);
                            alertBox.setTitle("Screen Sharing");
                            alertBox.setMessage("Host has rejected your request, Try again later!");
                            alertBox.setPositiveButton("Ok", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            });
                            AlertDialog dialog = alertBox.create();
                            dialog.show();
                        }
                    }
                    break;
                case "client-register":
                    if (itemJSON.has("forwardedClientId")) {
                        GlobalSharedData.getInstance().setPublicClientId(itemJSON.getString("forwardedClientId"));
                        flowClient.sendLoginMessage(loginUser, GlobalSharedData.getInstance().getPublicClientId(), username);
                        flowClient.openFlowBoard(currentFlowBoard, "");
                    }
                    break;
                case "flowItems":
                    //open flowboard and parse data
                    if(itemJSON.has("items") || itemJSON.has("pageCollection")) {
                        // Board data arrives here; parsing runs only when items or pageCollection
                        // is present, but the progress bar hides either way.
                        mFileSaveMgr.parseAndAddItemsWithPages(itemJSON, true);
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
                case "toast":
                    if (itemJSON.has("message")) {
                        Toast.makeText(EinsClassApp.getAppContext(), itemJSON.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "removeBoard":
                    finish();
                    break;
                case "joinBoard":
                    homeActionHandler.updateClassName(GlobalSharedData.getInstance().getOpenedBoardName());
                    break;
                case "hasConnected":
                    // Remote boards register with the public id and registered board id; other
                    // boards log in and open with the intent's flowItems, or an empty string.
                    if (currentFlowBoard.isRemote) {
                        flowClient.sendRegisterRemote(GlobalSharedData.getInstance()
                                .getPublicId(), GlobalSharedData.getInstance().getRegisteredBoardId());
                    } else {
                        flowClient.sendLoginMessage(loginUser, "", username);
                        String items = "";
                        if(getIntent().hasExtra("flowItems")) {
                            items = getIntent().getStringExtra("flowItems");
                        }
                        flowClient.openFlowBoard(currentFlowBoard, items);
                    }
                    break;
                default:
                    Timber.i(" Unhandled Type: %s", type);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable: Ok leaves the class through exitClass and Later just closes; either way the
     * dismiss listener allows the next alert.
     */
    private void showRamUsageAlert() {

        android.app.AlertDialog.Builder alertBox = new android.app.AlertDialog.Builder(HomeMainActivity.this);
        alertBox.setTitle("Attention");
        alertBox.setCancelable(false);
        alertBox.setMessage("einsBot has detected that this class and its content needs storage optimisation. Do you want me to save this one and start a new class for you?");
        alertBox.setPositiveButton("Ok", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            homeActionHandler.exitClass();
        });
        alertBox.setNegativeButton("Later", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        alertBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isAlertDialogInAction = false;
            }
        });
        android.app.AlertDialog dialog = alertBox.create();
        dialog.show();

    }

    /**
     * Each extreme, high or medium reading raises extremeCount and broadcasts a kill request;
     * reaching 10 shows the alert once and restarts the count at 1. Normal, low and medium then
     * reset it to 1, so a medium reading goes from 1 to 2 and back to 1; only nine extreme or high
     * readings in a row reach 10 again.
     */
    private BroadcastReceiver ramService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("HMA", "received broadcast");
            if (intent.getStringExtra("type").equals("ram")) {

                String severity = intent.getStringExtra("severity");
                Log.e("HMA", "received severity " + severity);
                if (severity.equals("extreme") || severity.equals("high") || severity.equals("medium")) {

                    extremeCount++;
                    Intent exit = new Intent("COM.CNX.LOWRAM.FILTER.KILL");
                    exit.putExtra("type", "kill");
                    sendBroadcast(exit);

                    if (extremeCount >= 10) {
                        if (!isAlertDialogInAction) {
                            extremeCount = 1;
                            isAlertDialogInAction = true;
                            showRamUsageAlert();
                        }
                    }
                }
                if (severity.equals("normal") || severity.equals("low") || severity.equals("medium")) {
                    extremeCount = 1;
                }
            }
        }
    };


    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Creates the FlowClient and publishes it globally, stores the optional public and registered
     * ids, then connects to the host IP of a non-local board or loads the local file. The progress
     * bar stays up until board content arrives.
     */
    private void parseAndAddItems() {
        if (!"companion".equals("client")) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Log.d("HMA", "parseAndAddItems: called " + currentFlowBoard);
        mFlowMessageHandler = new FlowMessageHandler();
        flowClient = new FlowClient(this, mFlowMessageHandler);
        GlobalSharedData.getInstance().setFlowClient(flowClient);
        if (getIntent().hasExtra("publicId") && getIntent().hasExtra("registeredId")) {
            GlobalSharedData.getInstance().setPublicId(getIntent().getStringExtra("publicId"));
            GlobalSharedData.getInstance().setRegisteredBoardId(getIntent().getStringExtra("registeredId"));
        }


        if (!currentFlowBoard.isLocal && "FLOW_CLIENT".equals("FLOW_SERVER")) {
            GlobalSharedData.getInstance().setCanContribute(true);
            GlobalSharedData.getInstance().setOpenedBoard(currentFlowBoard);
            establishConnectionWithServer("127.0.0.1");
            Log.d("HMA", "parseAndAddItems: currentflowboard is not local" + currentFlowBoard.id + " name " + currentFlowBoard.name);
        } else if (!currentFlowBoard.isLocal && "FLOW_CLIENT".equals("FLOW_CLIENT")) {
            Log.d("HMA", "parseAndAddItems: current flow board islocal");
            GlobalSharedData.getInstance().setOpenedBoard(currentFlowBoard);
            establishConnectionWithServer(currentFlowBoard.hostIp);
        } else {
            openLocalBoard(currentFlowBoard);
        }
    }
    private Disposable parsingDisposable;
    /**
     * Reads the board's .ecls file from the local class directory on the io scheduler, then on the
     * main one stores the raw JSON globally and parses it into pages. A file that cannot be read
     * ends in onError with a toast.
     */
    private void openLocalBoard(FlowBoard flowBoard) {
        Log.e("HMA", "openLocalBoard: " + flowBoard);

        GlobalSharedData.getInstance().setOpenedBoard(flowBoard);

        GlobalSharedData.getInstance().setCanContribute(true);
        // Parse and load the local file asynchronously
        Observable.create((ObservableEmitter<JSONObject> emitter) -> {
            JSONObject allPages = FileSaveManager.readLocalFile(GlobalSharedData.getInstance().getLocalClassDir()
                    + "/" + flowBoard.name + ".ecls", EinsClassApp.getAppContext());
            Timber.d("allPages: %s", allPages.toString());
            if(allPages == null) {
                emitter.onError(new FileNotFoundException("File not found"));
            }
            else
                emitter.onNext(allPages);
            emitter.onComplete();
        })
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        parsingDisposable = d;
                    }

                    @Override
                    public void onNext(JSONObject item) {
                        try {
                            Log.e("HMA", "onNext: " + item.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        GlobalSharedData.getInstance().setJsonData(item);
                        mFileSaveMgr.parseAndAddItemsWithPages(item, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if (parsingDisposable != null && !parsingDisposable.isDisposed()) {
                            parsingDisposable.dispose();
                        }
                    }
                });
    }
    /**
     * Records the IP as the current client IP, which video upload also uses, and starts FlowClient
     * on the board's port or 8082.
     */
    private void establishConnectionWithServer(String ip) {
        //Update current remote ipaddress
        GlobalSharedData.getInstance().setCurrentClientIp(ip);
        if (currentFlowBoard.hostPort != null) {
            flowClient.start(ip, currentFlowBoard.hostPort);
        } else {
            flowClient.start(ip, "8082");
        }
    }

    @Override
    public void onLowMemory() {

    }

    private void startUpdater() {
        if ("companion".equals("hub")) {
            Updater updater = new Updater(homeContainer, "EinsClass", "SparkHub");
            updater.checkUpdateAndAskUserInLoop();
        }
        if ("companion".equals("touch")) {
            Updater updater = new Updater(homeContainer, "EinsClass", "SparkTouch");
            updater.checkUpdateAndAskUserInLoop();
        }
        if ("companion".equals("touchLite")) {
            Updater updater = new Updater(homeContainer, "EinsClass", "SparkTouchLite");
            updater.checkUpdateAndAskUserInLoop();
        }
    }

    /**
     * Continue turns audio recording on, expands the card and registers a new AudioRecorderHelper
     * with the page list; Cancel only resets the mic icon.
     */
    private void showAudioRecorderAlertDiaLog(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        isAudioRecoderEnabled = true;
                        audioMicBtn.setImageResource(R.drawable.ic_mic_green_24dp);
                        updateAudioRecorderUI(View.VISIBLE);
                        cardViewAudioRecorder.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        cardViewAudioRecorder.requestLayout();

                        audioRecorderHelper = new AudioRecorderHelper(HomeMainActivity.this);
                        mPageList.setAudioRecordingListener(audioRecorderHelper);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!isAudioRecoderEnabled) {
                            audioMicBtn.setImageResource(R.drawable.ic_mic_green_24dp);
                            audioMic.setBackgroundColor(getResources().getColor(android.R.color.white));
                        } else {
                            audioMicBtn.setImageResource(R.drawable.ic_mic_grey_24dp);
                            audioMic.setBackgroundColor(getResources().getColor(android.R.color.white));
                        }
                    }
                })
                .show();
    }

    /**
     * The five audio controls share one visibility; the session recorder button is handled
     * separately.
     */
    private void updateAudioRecorderUI(int visibility) {
        audioMic.setVisibility(visibility);
        audioPlay.setVisibility(visibility);
        audioStop.setVisibility(visibility);
        audioTimer.setVisibility(visibility);
        audioClose.setVisibility(visibility);
    }

    /**
     * Hides the toolbar, trash bin, AskEins button and bottom bar; handleEinsminscreen restores
     * the toolbar and bottom bar, and the trash bin outside companion builds.
     */
    public void handleEinsFullscreen() {
        findViewById(R.id.toolbarScrollView).setVisibility(View.GONE);
        findViewById(R.id.trashbin).setVisibility(View.GONE);
        findViewById(R.id.askEinsBtn).setVisibility(View.GONE);
        findViewById(R.id.bottomBarLayout).setVisibility(View.GONE);
    }

    public void handleEinsminscreen() {
        findViewById(R.id.toolbarScrollView).setVisibility(View.VISIBLE);
        if (!BuildConfig.COMPANION_MODE) {
            findViewById(R.id.trashbin).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.bottomBarLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean ismRevisionPlaying() {
        return mRevisionPlaying;
    }

    @Override
    public int getmRevisionPageId() {
        return mRevisionPageId;
    }

    private HashMap<String, Integer> pollResultValues = new HashMap<>();
    /**
     * Revision playback variables
     */
    private HistoryManager historyManager;
    /**
     * Per-page history managers keyed by page id, fetched when playback starts.
     */
    private SparseArray<HistoryManager> historyManagers;
    /**
     * Copy of the applied actions, so playback indexes refer to a fixed list while actions replay.
     */
    private ArrayList<IUndoRedoAction> actions = new ArrayList<>();
    private Disposable revisionDisposable;
    /**
     * undoActionIndex counts down from the end of actions; redoActionIndex counts up from the
     * first undone action.
     */
    private int undoActionIndex;
    private int redoActionIndex;
    private int mItemsUndoneRevision;
    private boolean isRevisionInit;
    /**
     * false means the toolbar sits at the start edge; the layout helpers place submenus and panels
     * on its canvas side.
     */
    private boolean isToolbarAtEnd;


    @Override
    public boolean isRevisionInit() {
        return isRevisionInit;
    }

    /**
     * Moves the toolbar to the other edge, swaps the switch buttons and re-anchors only the open
     * view named by mVisibleSubMenuId; closed submenus get fresh params when next opened.
     */
    private void switchToolbarLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if(isToolbarAtEnd) {
            //switch to left
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.BELOW, R.id.backButtonLayout);
            isToolbarAtEnd = false;

            btnToolbarSwitchLeft.setVisibility(View.VISIBLE);
            btnToolbarSwitchRight.setVisibility(View.GONE);

            params.topMargin = (int) DispUtils.dpFromPx(2);
            params.bottomMargin = (int) DispUtils.dpFromPx(72);
            params.setMarginStart((int) DispUtils.dpFromPx(8));

        } else {
            // switch to right
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.BELOW, R.id.hamButtonLayout);
            isToolbarAtEnd = true;

            btnToolbarSwitchLeft.setVisibility(View.GONE);
            btnToolbarSwitchRight.setVisibility(View.VISIBLE);

            params.topMargin = (int) DispUtils.dpFromPx(2);
            params.bottomMargin = (int) DispUtils.dpFromPx(72);
            params.setMarginEnd((int) DispUtils.dpFromPx(8));
        }

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        findViewById(R.id.toolbarScrollView).setLayoutParams(params);

        //Update submenu layouts according to their visibility so that they will be placed
        //on the edge of toolbar layout
        switch (mVisibleSubMenuId) {
            case R.id.bucketFragment:
                findViewById(R.id.bucketFragment).setLayoutParams(getLayoutParamsForCloudFragment());
                break;
            case R.id.cloudSearchFragment:
                findViewById(R.id.cloudSearchFragment).setLayoutParams(getLayoutParamsForCloudFragment());
                break;
            case R.id.eraseSubmenuLayout:
                mEraseSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                break;
            case R.id.fileSubmenuLayout:
                fileSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                break;
            case R.id.moreSubmenuLayout:
                mMoreSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                break;
            case R.id.penSubmenuLayout:
                mPenSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                break;
            case R.id.selectSubmenuLayout:
                selectSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                break;
            case R.id.shapesSubmenuLayout:
                mShapesSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                break;
            case R.id.textSubmenuLayout:
                mTextSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                // The text submenu also moves its tap hint to the new side and restarts its
                // animation.
                ivClickAnywhere.clearAnimation();
                ivClickLeft.clearAnimation();
                showPopUpToClick();
                animateViews();
                break;
            case R.id.viewSubmenuLayout:
                viewSubmenuLayout.setLayoutParams(getSubmenuLayoutParams());
                break;
            default:
                break;
        }
    }

    //Function to return default layout params for any submenu layout
    private RelativeLayout.LayoutParams getSubmenuLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isToolbarAtEnd) {
            params.addRule(RelativeLayout.START_OF, R.id.toolbarScrollView);
        } else {
            params.addRule(RelativeLayout.END_OF, R.id.toolbarScrollView);
        }
        return params;
    }

    /**
     * Rebuilds the size spinner from resources on each call and preselects the entry nearest
     * mCurrTextSize; choosing position 0 never changes the size. Tapping rlSpinner opens the
     * spinner.
     */
    private void setUpRecoPadClickListeners() {
        Log.d("HMA", "setUpRecoPadClickListeners: recoPad listeners called");

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.text_size_items, R.layout.spinner_blue_item);

        mTextSizeSpinner.setAdapter(adapter);
        selectSpinnerValue(mTextSizeSpinner, mCurrTextSize);

        mTextSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedTextSize = parent.getItemAtPosition(position).toString();
                if (position > 0) {
                    Timber.d("text size spinner selected value:%s", selectedTextSize);
                    int textSize = Integer.valueOf(selectedTextSize);
                    tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    mCurrTextSize = String.valueOf(textSize);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rlSpinner.setOnClickListener((v) -> {
            mTextSizeSpinner.performClick();

        });
    }

    /**
     * Picks the entry equal to myString, else the numerically nearest; with entries 10, 20, 30 and
     * target 25 the distances are 15, 5 and 5, and the strict comparison keeps 20. Entries checked
     * before a match are parsed as integers, so they must be numeric; an empty spinner gives index
     * -1.
     */
    private void selectSpinnerValue(Spinner spinner, String myString) {
        if (myString == null || myString.isEmpty()) return;
        int index = -1;
        int diff = 9999;
        int targetNum = Integer.valueOf(myString);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(myString)) {
                index = i;
                break;
            } else if (Math.abs(targetNum - Integer.parseInt(spinner.getItemAtPosition(i).toString())) < diff) {
                diff = Math.abs(targetNum - Integer.parseInt(spinner.getItemAtPosition(i).toString()));
                index = i;
            }
        }
        spinner.setSelection(index);
    }

    /**
     * Side panels take the full height and sit on the canvas side of the toolbar.
     */
    private RelativeLayout.LayoutParams getLayoutParamsForCloudFragment() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (isToolbarAtEnd) {
            layoutParams.addRule(RelativeLayout.START_OF, R.id.toolbarScrollView);
        } else {
            layoutParams.addRule(RelativeLayout.END_OF, R.id.toolbarScrollView);
        }
        return layoutParams;
    }

    private void displaySuggestions(List<String> suggestions) {

    }

    /**
     * false while an incomingCall or videoCall support fragment is added, so callers can hold back
     * other fragment commits.
     */
    public boolean canCommitFragment() {
        android.support.v4.app.Fragment caller = getSupportFragmentManager().findFragmentByTag("incomingCall");
        android.support.v4.app.Fragment audioCalling = getSupportFragmentManager().findFragmentByTag("videoCall");
        boolean can = true;
        if (caller != null) {
            if (caller.isAdded())
                can = false;
        }
        if (audioCalling != null) {
            if (audioCalling.isAdded())
                can = false;
        }
        return can;
    }

    private void resetRecoPad() {
        rlHwReco.setVisibility(View.GONE);
    }

    private void releaseRecoWidgets() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void closeDropBoxFragment() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Lets the mosaic helper close this activity.
     */
    private class MoaicCallback implements IMosaicHomeActivityHandler {


        @Override
        public void finishActivity() {
            HomeMainActivity.this.finish();

        }
    }


    /**
     * Applies tool changes received through the mosaic helper: the JSON message is parsed on the
     * UI thread and selectedTool picks the handler. Missing keys default to empty strings and 0,
     * and a malformed message leaves selectedTool empty, so nothing runs.
     */
    private class HomeEventCallBack implements IEventSyncHandler{

        public final static int UPADTE = 0, BROADCAST = 1;

        @Override
        public void onEventRecive(String message){
            // change the state of ui for current selected features of member.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String selectedTool = "";
                    String toolProperity = "";
                    String selectedColor = "";
                    int eventType = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        eventType = jsonObject.optInt("eventType", 0);
                        selectedTool = jsonObject.optString("selectedTool", "");
                        toolProperity = jsonObject.optString("toolProperty", "");
                        selectedColor = jsonObject.optString("selectedColor", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(selectedTool.equals("pen")){
                        onPenClicked(eventType, selectedTool, toolProperity, selectedColor);
                    }
                    else if(selectedTool.equals("select")){
                        onSelectClicked(eventType, selectedTool, toolProperity, selectedColor);
                    }
                    else if(selectedTool.equals("eraser")){
                        onEraserClicked(eventType, selectedTool, toolProperity, selectedColor);
                    }
                    else if(selectedTool.equals("text_btn")){
                        onTextClicked(eventType, selectedTool, toolProperity, selectedColor);
                    }
                    else if(selectedTool.equals("shape")){
                        onShapeClicked(eventType, selectedTool, toolProperity, selectedColor);
                    }
                    else if(selectedTool.equals("clear_all")){
                        clearAllClicked(eventType, selectedTool, toolProperity, selectedColor);
                    }
                }
            });
        }

        @Override
        public void onPenClicked(int eventType, String selectedTool, String toolProperity, String selectedColor){

            if(selectedColor != null && !selectedColor.isEmpty()) {
                boolean foundInFirstRow = false;
                for(int i = 0; i < mColorsLayout.getChildCount(); i++) {
                    Object obj = mColorsLayout.getChildAt(i);
                    // First-row tags are cast to String without a null check, so every child in
                    // that row needs a tag.
                    if(((String) ((View) obj).getTag()).equals(selectedColor)) {
                        ((View) obj).performClick();
                        foundInFirstRow = true;
                        break;
                    }
                }
                if(!foundInFirstRow) {
                    for(int i = 0; i < mColorsLayoutSecond.getChildCount(); i++) {
                        Object obj = mColorsLayoutSecond.getChildAt(i);
                        String tag = ((String)((View)obj).getTag());
                        if (tag != null && tag.equals(selectedColor)) {
                            ((View)obj).performClick();
                            break;
                        }
                    }
                }

            } else {
                onPenClick();
            }

        }

        @Override
        public void onSelectClicked(int eventType, String selectedTool, String toolProperity, String selectedColor){
            onSelectClick(true);
        }

        @Override
        public void onEraserClicked(int eventType, String selectedTool, String toolProperity, String selectedColor){
            onEraserClick();
        }

        @Override
        public void onTextClicked(int eventType, String selectedTool, String toolProperity, String selectedColor){
            if(toolProperity != null && !toolProperity.isEmpty()) {
                for(int i = 0; i < mTextMenu.getChildCount(); i++) {
                    FrameLayout layout = (FrameLayout) mTextMenu.getChildAt(i);
                    String resType = layout.getTag().toString();
                    if(resType != null && resType.equals(toolProperity)) {
                        for(int j = 0; j < layout.getChildCount(); j++) {
                            Object child = layout.getChildAt(j);
                            if(((View) child).getTag() != null) {
                                String tag = ((View)child).getTag().toString();
                                if (tag != null) {
                                    if (tag.equals(toolProperity)) {
                                        ((View)child).performClick();
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                onTextClick();
            }
        }

        @Override
        public void onShapeClicked(int eventType, String selectedTool, String toolProperity, String selectedColor){
            if (toolProperity != null && (!toolProperity.isEmpty() || (selectedColor != null && !selectedColor.isEmpty()))) {
                // change selected shape
                if (selectedColor != null && !selectedColor.isEmpty()) {
                    boolean foundInFirstRow = false;
                    for(int i = 0; i < mShapesColorsLayout.getChildCount(); i++) {
                        Object obj = mShapesColorsLayout.getChildAt(i);
                        if(((String) ((View) obj).getTag()).equals(selectedColor)) {
                            ((View) obj).performClick();
                            foundInFirstRow = true;
                            break;
                        }
                    }
                    if(!foundInFirstRow) {
                        for(int i = 0; i < mShapesColorsLayoutSecond.getChildCount(); i++) {
                            Object obj = mShapesColorsLayoutSecond.getChildAt(i);
                            if(((String) ((View) obj).getTag()).equals(selectedColor)) {
                                ((View) obj).performClick();
                                break;
                            }
                        }
                    }

                } else if (toolProperity != null && !toolProperity.isEmpty()) {
                    for (int i = 0; i < mShapesLayout.getChildCount(); i++) {
                        Object obj = mShapesLayout.getChildAt(i);
                        if (toolProperity.equals(((View) obj).getTag().toString())) {
                            ((View) obj).performClick();
                        }
                    }
                }

            } else {
                onShapeClick();
            }
        }

        @Override
        public void clearAllClicked(int eventType, String selectedTool, String toolProperity, String selectedColor){
            clearAllSyncEvent();
        }

    }

    /**
     * Only stores the screenshot path; onResume places the image, since the broadcast can arrive
     * while the activity is paused.
     */
    public class ScreenshotBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            screenshotPath = intent.getStringExtra("imagePath");
        }
    }
}
