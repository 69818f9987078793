/*
 * Runs the dashboard screen that lists classes (boards) and lets the user create, join, import,
 * back up, rename and delete them, with most steps branching on the app type string in
 * GlobalSharedData ("FLOW_CLIENT" or "FLOW_SERVER"). onCreate registers the quit receiver, builds
 * the view model and listeners, wires the views, then either sends a first-time user to sign-up or
 * calls initDash. Server requests go through DashBoardVM observables whose JSON replies become
 * FlowBoard entries in DashboardAdapter. In client mode, RxBus JSON events reach
 * checkEventFromRxBus, and handleOpenBoard always ends in openHomeMainActivity.
 */
package com.quadator.einsview

import android.annotation.SuppressLint
import android.app.FragmentTransaction
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.preference.PreferenceManager
import android.support.design.widget.TextInputEditText
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.graphics.AppRxSchedulers
import com.android.graphics.FileSaveManager
import com.android.graphics.FlowBoard
import com.android.graphics.GlobalSharedData
import com.android.graphics.NetworkHelper
import com.android.graphics.helpers.TypefaceButton
import com.android.graphics.helpers.TypefaceTextView
import com.android.graphics.utils.UnzipUtil
import com.bumptech.glide.Glide
import com.quadator.einsview.activity.AskEinsActivity
import com.quadator.einsview.activity.JoinRemoteClassActivity
import com.quadator.einsview.activity.QrJoinClassActivity
import com.quadator.einsview.activity.UserSignupActivity
import com.quadator.einsview.data_manager.RxBus
import com.quadator.einsview.fragments.BackupDirectoryChooserFragment
import com.quadator.einsview.fragments.LicenseActivationFragment
import com.quadator.einsview.helpers.AssetHelper
import com.quadator.einsview.helpers.DatastoreManager
import com.quadator.einsview.utils.FragmentUtils
import com.quadator.einsview.utils.ZipUtils
import com.quadator.einsview.viewmodel.DashBoardVM
import com.quadator.einsview.widget.FlowManipulationHandler
import com.quadator.einsview.widget.FlowMessageHandler
import com.quadator.einsview.widget.FlowServerFoundListener
import com.quadator.einsview.widget.PopupDialog
import com.quadator.einsview.widget.SpinnerWidget
import com.example.cyber.mosaichelper.imosaichelper.IMosaicSetClass

import droidninja.filepicker.FilePickerBuilder

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_dash_board.*

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

import timber.log.Timber

/**
 * Acts as the click listener for the background views and the menu button. It is also the listener
 * passed to FlowManipulationHandler, so renameBoard and deletedBoard below are its callbacks for
 * the rename and delete actions on the context menu.
 */
class DashBoardActivity : AppCompatActivity(), View.OnClickListener,
    FlowManipulationHandler.FlowManipulationListener {

    /**
     * Holds the names shown in the user spinner in server mode, plus the "Add User" entry that
     * setAddUserInLast moves around. showUsersList hands this same list object to each new
     * ArrayAdapter it builds.
     */
    private val users = ArrayList<String>()

    private lateinit var dataAdapter: ArrayAdapter<String>
    /**
     * Holds the current user. initDash reads it from the "userName" preference, and a spinner
     * selection or a newly added user replaces it. It is sent with the board-list, create and
     * delete requests and as the "username" extra for HomeMainActivity.
     */
    var username = ""
    lateinit var mLocalFlow: LocalFlow
    /**
     * Every use in this class is null-checked. onDestroy closes its web socket and then clears the
     * reference.
     */
    var mFlowClient: FlowClient? = null
    /**
     * Paths picked for import. handleImportEclsPicked refills this list from the picker result,
     * and showImportEclsDialog passes it back as the preselected files.
     */
    private val mImportFilePath = ArrayList<String>()
    private var dialogListener: PopupDialog.DialogListener? = null

    private lateinit var dashboardVM: DashBoardVM
    var dashboardList: DashboardAdapter? = null
    /**
     * Board waiting to be opened after a remote join registers. remoteClassJoin and the
     * "remote-class-exists" event set it. It is handed to openFlowBoard on "client-register" and
     * cleared by the "clearBoardToJoin" event.
     */
    var mToJoinBoard: FlowBoard? = null
    /**
     * setBoardToCreate sets this flag to true for a non-empty name and to false otherwise.
     */
    var mToCreateBoard: Boolean? = false
    private var mToCreateBoardName = ""
    private var mToCreateBoardItems = ""
    var mToDeleteBoard = ""

    private lateinit var iMosaicSetClass: IMosaicSetClass

    private lateinit var mLocalBroadcastManager: LocalBroadcastManager
    private var mFlowManipulationHandler: FlowManipulationHandler? = null
    lateinit var flowServiceListener: FlowServerFoundListener
    private lateinit var mFlowMessageHandler: FlowMessageHandler

    /**
     * Each DashBoardVM request's onSubscribe overwrites this field, so it holds only the most
     * recently started request.
     */
    private var apiCallDisposable: Disposable? = null
    private var firstInit: Boolean = false
    private var popupDialog: PopupDialog? = null
    private var mLicenseActivateFragment: LicenseActivationFragment? = null

    var importDisposable: Disposable? = null
    private var exportDisposable: Disposable? = null
    /**
     * Inflated anew on each onBulkExportButtonClick. Other classes can read it, but only this
     * class sets it.
     */
    @SuppressLint("InflateParams")
    var backupDialogView: View? = null
        private set
    internal var downTimer: CountDownTimer? = null
    /**
     * Stays -1 until a real user is picked from the spinner. It is used to restore the spinner
     * when the add-user dialog is cancelled or given a blank name.
     */
    private var spinnerSelectedPosition: Int = -1
    /**
     * Subscription to the RxBus stream. onResume replaces it in client mode, and
     * unRegisterFromServerUpdates disposes it.
     */
    private var dashBoardActivityDisposable:Disposable? = null

    /**
     * Read from DatastoreManager on every access, not cached. A name saved by sign-up is therefore
     * seen by the next login message or HomeMainActivity launch.
     */
    val userNameToLogin: String
        get() = DatastoreManager.getSparkUsername(EinsClassApp.getAppContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first, so the quit action can close the screen from any later point.
        // onDestroy unregisters it.
        initBroadCastManager()
        // The view model is scoped to this activity. Every server request below goes through this
        // one instance.
        dashboardVM = ViewModelProviders.of(this).get(DashBoardVM::class.java)
        flowServiceListener = FlowServerFoundListener(this)
        mFlowManipulationHandler = FlowManipulationHandler(this)
        setContentView(R.layout.activity_dash_board)
        // The app type is fixed to "FLOW_CLIENT" before the views load. Every later branch reads
        // it back from GlobalSharedData, and onResume sets it again.
        GlobalSharedData.getInstance().setCurrentAppType("FLOW_CLIENT")
        // Must follow setContentView, because loadViews reaches its views through the synthetic
        // layout properties.
        loadViews()
        firstInit = true
        if ("FLOW_CLIENT" == "FLOW_SERVER") {
            initPopUpDialog()
        }
        // In normal builds, a first login resets the stored license to not activated and opens
        // sign-up; its result (code 1111) calls initDash. Otherwise initDash runs at once.
        // Companion builds skip sign-up, mark the first login as done and store a fixed user name
        // before initDash.
        if (!BuildConfig.COMPANION_MODE) {
            if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
                if (DatastoreManager.isFirstLogin(EinsClassApp.getAppContext())) {
                    DatastoreManager.setLicenseActivated(EinsClassApp.getAppContext(), false, "notValidKey")
                    showUserSignUp()
                } else {
                    initDash()
                }
            }
        } else {
            DatastoreManager.setIsFirstLogin(this, false)
            if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
                DatastoreManager.setSparkUsername(applicationContext, "Companion user")
                initDash()
            }
        }
        // Ask the low-RAM helper to shut down
        val killIntent = Intent("COM.CNX.LOWRAM.FILTER.KILL")
        killIntent.putExtra("type", "kill")
        sendBroadcast(killIntent)
    }

    /**
     * Builds the popup menu that the menu button opens in onClick. Until this runs, the
     * null-checked popup calls there do nothing.
     */
    private fun initPopUpDialog() {
        popupDialog = PopupDialog(this)
        dialogListener = PopUpDialogListener(this)
    }

    /**
     * Reset to an empty object each time Join is pressed.
     */
    private var prevJsonObject = JSONObject()

    /**
     * onResume registers this receiver for wifi state-change broadcasts and onPause unregisters
     * it, so the network labels refresh only while the screen is in front.
     */
    private val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setWifiState()
        }
    }
    /**
     * Stops the UDP listener thread. The static field is cleared before the interrupt, so onResume
     * (which starts a listener only when the field is null) starts a fresh one.
     */
    override fun onPause() {
        super.onPause()
        if (NetworkHelper.broadcastListenerThread != null) {
            val backgroundThread1 = NetworkHelper.broadcastListenerThread
            NetworkHelper.broadcastListenerThread = null
            backgroundThread1!!.interrupt()
        }
        // Cancels any pending 15-second hide of the loading overlay posted by a join attempt, so
        // it cannot fire after the screen has left the front.
        loadingHandler.removeCallbacks(loadingRunnable)

        this.unregisterReceiver(wifiStateReceiver)
    }

    /**
     * Refreshes NetworkHelper's state and then fills three labels. When the state equals the
     * wired_connection string, the prefix is "LAN: " and the two value labels swap roles: the
     * state label gets the SSID name and the SSID label gets the wired text. Otherwise the prefix
     * is "Wifi: " and each label gets its own value. Only the two value labels are null-checked;
     * tvConnectionType is assumed present.
     */
    private fun setWifiState() {
        val wired_connection =
            this.resources.getString(R.string.wired_connection)
        NetworkHelper.refreshWifiState(this)
        if (GlobalSharedData.getInstance().networkState == wired_connection) {
            (findViewById<View>(R.id.tvConnectionType) as TypefaceTextView)
                .text = "LAN: "
            if (findViewById<TypefaceTextView>(R.id.wifistateText) != null) {
                (findViewById<View>(R.id.wifistateText) as TypefaceTextView)
                    .text =
                    GlobalSharedData.getInstance().ssidName
            }
            if (findViewById<TypefaceTextView>(R.id.wifissidText) != null) {
                (findViewById<View>(R.id.wifissidText) as TypefaceTextView).text =
                    wired_connection
            }
        } else {
            (findViewById<View>(R.id.tvConnectionType) as TypefaceTextView)
                .text = "Wifi: "
            if (findViewById<TypefaceTextView>(R.id.wifistateText) != null) {
                (findViewById<View>(R.id.wifistateText) as TypefaceTextView)
                    .text =
                    GlobalSharedData.getInstance().networkState
            }
            if (findViewById<TypefaceTextView>(R.id.wifissidText) != null) {
                (findViewById<View>(R.id.wifissidText) as TypefaceTextView).text =
                    GlobalSharedData.getInstance().ssidName
            }
        }
    }

    /**
     * Picking a real user does several things: it makes that user current, clears the grid,
     * reloads boards for that user, saves the choice under "userName" and restarts mosaic
     * discovery. Picking the "Add User" entry opens the add-user dialog instead, and the current
     * user stays as it was.
     */
    private fun initSpinner() {

        val acsUsers = findViewById<SpinnerWidget>(R.id.acsUsers)
        acsUsers.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Runs on every selection, before the selected item is read. It moves the "Add
                // User" entry to the end of the backing list.
                setAddUserInLast()
                if(parent.selectedItem.toString().equals("Add User")) {
                    onAddUserClick()
                } else {
                    username = parent.selectedItem.toString()
                    mFlowMessageHandler.setUsername(username)
                    // Remembered so that a cancelled or blank add-user dialog can put the spinner
                    // back on this position.
                    spinnerSelectedPosition = position
                    dashboardList?.clearAllBoard()
                    dashboardList?.switchUser(username)
                    getFlowBoards()
                    PreferenceManager.getDefaultSharedPreferences(this@DashBoardActivity).edit().putString("userName", username).apply();
                    EinsClassApp.getMosaicHelper().initMosaicServiceDiscovery()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

    }


    /**
     * Closes the app on the package-scoped "quitApp" action. On API 16 to 20 it finishes every
     * activity in the task affinity and exits the process. On API 21 and above it finishes and
     * removes the task.
     */
    private var mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action != null && intent.action == "$packageName.quitApp") {

                if (16 <= Build.VERSION.SDK_INT && 20 >= Build.VERSION.SDK_INT) {
                    finishAffinity()
                    System.exit(0)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask()
                }

            }
        }

    }

    /**
     * Listens for "<package>.quitApp" with the activity's own registerReceiver. onDestroy undoes
     * the registration.
     */
    private fun initBroadCastManager() {

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("$packageName.quitApp")
        registerReceiver(mBroadcastReceiver, intentFilter)
    }

    /**
     * Builds the board grid, message handler and LocalFlow, then branches on app type. Server mode
     * shows loading, fetches users and unpacks the node-server asset. Client mode starts
     * LocalFlow, hides loading and starts the UDP listener if none is recorded. It can run more
     * than once (from onCreate, the sign-up result and server-mode onResume), and each run creates
     * a fresh adapter, handler and LocalFlow.
     */
    private fun initDash() {
        val toShowLoading: String
        // The first run shows the "setting everything up" text and clears the "firstTime" flag.
        // Every later run shows the "loading classes" text.
        if (PreferenceManager.getDefaultSharedPreferences(EinsClassApp.getAppContext()).getBoolean("firstTime", true)) {
            PreferenceManager.getDefaultSharedPreferences(EinsClassApp.getAppContext()).edit().putBoolean("firstTime", false).apply()
            toShowLoading = resources.getString(R.string.setting_everything_up)
        } else {
            toShowLoading = resources.getString(R.string.loading_classes)
        }

        // Restores the last chosen user, or an empty string when none was saved.
        username = PreferenceManager.getDefaultSharedPreferences(EinsClassApp.getAppContext()).getString("userName", "")

        val that = this
        dashboardList = DashboardAdapter(that,
                object : DashboardAdapter.IBoardSelectedHandler {
                    override fun onBoardSelected(board: FlowBoard) {
                        handleOpenBoard(board)
                    }
                    // Rename and delete act on the item the adapter recorded as selected, handing
                    // it to FlowManipulationHandler with this activity. Any other menu item
                    // returns false, so the framework keeps handling it.
                    override fun contextItemSelected(item: MenuItem): Boolean {

                        val info = item.menuInfo
                        Timber.d("info is: " + item.itemId + " " + dashboardList?.selectedClassItem?.classBoard)

                        var handled = false

                        when (item.itemId) {
                            R.id.rename -> {
                                dashboardList?.selectedClassItem?.let {
                                    mFlowManipulationHandler?.handleRenameClassItem(that, it)
                                }
                                handled = true
                            }
                            R.id.delete -> {
                                dashboardList?.selectedClassItem?.let {
                                    mFlowManipulationHandler?.handleDeleteClassItem(that, it)
                                }
                                handled = true
                            }
                        }

                        return handled
                    }

                }
        )

        // Three grid columns in server mode, two in client mode.
        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
            classGrid.layoutManager = GridLayoutManager(that, 3)
        } else {
            classGrid.layoutManager = GridLayoutManager(that, 2)
        }

        classGrid.adapter = dashboardList

        // Filters the grid on every keystroke. The null check covers layouts without the search
        // field.
        if (findViewById<TextInputEditText>(R.id.inputTextClassName) != null) {
            findViewById<TextInputEditText>(R.id.inputTextClassName)?.addTextChangedListener(object: TextWatcher{
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                dashboardList?.getFilter()?.filter(s)
                }

            })
        }


        // Lets a long press on the grid open the context menu handled in contextItemSelected
        // above.
        registerForContextMenu(classGrid)
        // The handler gets the current user before LocalFlow is built around it. The spinner
        // listener and addUserToSpinner update its user later.
        mFlowMessageHandler = FlowMessageHandler().also { it.setUsername(username) }

        mLocalFlow = LocalFlow(mFlowMessageHandler)

        // Publishes both clients through GlobalSharedData so other screens reach these instances.
        // mFlowClient may still be null at this point.
        GlobalSharedData.getInstance().setFlowClient(mFlowClient)
        GlobalSharedData.getInstance().setLocalFlowClient(mLocalFlow)

        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
            GlobalSharedData.getInstance().setCanContribute(true)
            // On a first login, the stored server-type flag records which mode this device started
            // in: true here, false in the client branch below.
            if (DatastoreManager.isFirstLogin(
                    EinsClassApp.getAppContext()
                )
            ) {
                DatastoreManager.setIsTypeOfSparkServer(
                    EinsClassApp.getAppContext(),
                    true
                )
            }

            showLoading(true, toShowLoading)
            getUsersList()

            UnzipUtil.UNZIP_FILE_SIZE = 65951987
            // Unpacks the bundled "node-server" zip into the app data directory.
            // InitDashAssetUnpackListener receives the outcome.
            AssetHelper.InstallServerFromAssetAsync(
                applicationContext, "node-server", ".zip", applicationInfo.dataDir,
                InitDashAssetUnpackListener(
                    that
                )
            )

        } else {
            if (DatastoreManager.isFirstLogin(
                    EinsClassApp.getAppContext()
                )
            ) {
                DatastoreManager.setIsTypeOfSparkServer(
                    EinsClassApp.getAppContext(),
                    false
                )
            }

            if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
                mLocalFlow.start()
            }
        }


        // Client mode hides loading at once. Server mode refreshes the network labels, then opens
        // the license screen when hub mode is on and the license is not activated; otherwise it
        // keeps loading shown.
        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
            showLoading(false, toShowLoading)
        } else {
            setWifiState()
            val context = this
            if (!DatastoreManager.isLicenseActivated(
                    context
                ) && BuildConfig.ENABLE_HUB_MODE
            ) {
                // The early return skips only the UDP step below, and that step runs only in
                // client mode, so in server mode nothing else is lost.
                if (mLicenseActivateFragment != null && mLicenseActivateFragment!!.isAdded) {
                    return
                } else {
                    Timber.d("Einsclass server license is not activated open license ui")
                    // The fragment is created once and reused by later initDash runs.
                    if (mLicenseActivateFragment == null) {
                        mLicenseActivateFragment = LicenseActivationFragment()
                    }
                    openLicenseFragment()
                }
            } else {
                Timber.d("Einsclass server license is activated or it is airmind hub, show loading")
                showLoading(true, "Loading..")
            }
        }

        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
            // Starts a listener only when NetworkHelper has no listener thread recorded, so
            // repeated initDash or onResume calls do not stack listeners.
            if (NetworkHelper.broadcastListenerThread == null) {
                NetworkHelper.ListenForUDPAsync(
                    applicationContext,
                    flowServiceListener
                )
            }
        }
    }

    /**
     * The sign-up result returns to onActivityResult under code 1111.
     */
    private fun showUserSignUp() {
        val intent = Intent(this, UserSignupActivity::class.java)
        startActivityForResult(intent, 1111)
    }

    fun setBoardToJoin(board: FlowBoard) {
        mToJoinBoard = board
    }

    fun clearBoardToJoin() {
        mToJoinBoard = null
    }

    /**
     * An empty name clears the pending-create flag but leaves the previously stored name in place.
     */
    fun setBoardToCreate(name: String) {
        if (name.isNotEmpty()) {
            mToCreateBoard = true
            mToCreateBoardName = name
        } else {
            mToCreateBoard = false
        }
    }

    /**
     * Runs only in server mode. With no users, the add-user button replaces the spinner. Otherwise
     * the spinner is shown over a new adapter on users, with "Add User" moved to the end, and the
     * saved user is preselected.
     */
    private fun showUsersList() {

        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
            if (users.isEmpty()) {
                findViewById<RelativeLayout>(R.id.rlAddUser).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlSpinner).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rlAddUser).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlSpinner).visibility = View.VISIBLE
                setAddUserInLast()
                dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, users)
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
                findViewById<SpinnerWidget>(R.id.acsUsers).setAdapter(dataAdapter)
                // indexOf gives -1 when the saved username is not among the entries, and the
                // first entry is selected then.
                val position = if(username.isNotEmpty()) users.indexOf(username).coerceAtLeast(0) else 0
                // When the spinner reports this selection, the listener from initSpinner loads
                // that user's boards.
                findViewById<SpinnerWidget>(R.id.acsUsers).setSelection(position)
            }
        }

    }


    /**
     * Moves one "Add User" entry to the end. For example, ["Add User", "Ann", "Bob"] becomes
     * ["Ann", "Bob", "Add User"], and an empty list becomes ["Add User"].
     */
    private fun setAddUserInLast() {
        if (!users.isNullOrEmpty()) {
            if (users.contains("Add User")) {
                users.remove("Add User")
            }
            users.add(users.size, "Add User")
        } else {
            users.add(0, "Add User")
        }
    }

    /**
     * Resets the app type to client and refreshes the labels. The server-mode setup (dashboard,
     * spinner, click handlers, mosaic bridge and discovery) runs only while no web socket is open,
     * so a return from an open class does not rebuild it. Then it restarts the UDP listener in
     * client mode or clears the mosaic preferences in server mode.
     */
    override fun onResume() {
        super.onResume()
        GlobalSharedData.getInstance().setCurrentAppType("FLOW_CLIENT")
        setWifiState()
        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
            if (!GlobalSharedData.getInstance().isWebSocketOpen) {
                if (DatastoreManager.isFirstLogin(
                        this
                    )
                ) {
                    DatastoreManager.setLicenseActivated(
                        this,
                        false,
                        "notValidKey"
                    )
                }

                initDash()
                initSpinner()
                findViewById<RelativeLayout>(R.id.rlAddUser).setOnClickListener (object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        onAddUserClick()
                    }
                })

                findViewById<RelativeLayout>(R.id.rlSpinner).setOnClickListener (object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        findViewById<SpinnerWidget>(R.id.acsUsers).performClick()
                    }
                })
                // The bridge lets the mosaic helper ask this screen to join a class or open
                // HomeMainActivity.
                iMosaicSetClass = DashBoardBridge()
                EinsClassApp.getMosaicHelper().initNetworkHelper(iMosaicSetClass)
                EinsClassApp.getMosaicHelper().initMosaicServiceDiscovery()
            }
        }

        // Restarts the UDP listener here because onPause stops it.
        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT" && NetworkHelper.broadcastListenerThread == null) {
            NetworkHelper.ListenForUDPAsync(
                applicationContext,
                flowServiceListener
            )
        } else if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
            // Clears the mosaic flags and zoom info in the "mosaic" preferences. Each commit
            // writes synchronously before the next put.
            val settings = applicationContext.getSharedPreferences("mosaic", Context.MODE_PRIVATE).edit()
            settings.putBoolean("isMosaic", false).commit()
            settings.putBoolean("isMosaicMaster", false).commit()
            settings.putString("zoomInfo", "").commit()
        }
        // Pairs with the unregister call in onPause.
        registerReceiver(wifiStateReceiver, IntentFilter("android.net.wifi.STATE_CHANGE"))

        // Subscribed on each resume in client mode after the previous subscription is disposed,
        // and disposed in onDestroy through unRegisterFromServerUpdates.
        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
            unRegisterFromServerUpdates()
            listenForUpdatesFromServer()
        }

        // Companion builds reopen the QR join screen on every resume. Its result is handled under
        // code 1112, and a cancel carrying the exit marker finishes this screen.
        if (BuildConfig.COMPANION_MODE) {
            val intent = Intent(this@DashBoardActivity, QrJoinClassActivity::class.java)
            startActivityForResult(intent, 1112)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * In server mode it stops mosaic discovery. It then closes the flow client's web socket, ends
     * the RxBus subscription, requests a collection and unregisters the quit receiver, all before
     * the superclass call.
     */
    override fun onDestroy() {

        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
            EinsClassApp.getMosaicHelper().stopMosaicServiceDiscovery()
        }

        if (mFlowClient != null) {
            mFlowClient?.closeWebSocket()

        }

        mFlowClient = null
        unRegisterFromServerUpdates();
        Log.e(TAG, "onDestroy: called ")
        freeMemory()
        unregisterReceiver(mBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * Only requests finalization and collection; the runtime decides whether and when to act.
     */
    private fun freeMemory() {
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    private fun handleOpenBoard(board: FlowBoard) {
        openHomeMainActivity(board)
    }

    /**
     * JSON text of an imported class. handleImportEclsPicked sets it, and the next
     * openHomeMainActivity call consumes it.
     */
    private var itemsToBeAdded = ""

    /**
     * Hides loading through runOnUiThread, so the view change happens on the main thread whichever
     * thread calls in. It then starts HomeMainActivity with the board, both user names and, when
     * present, imported items and remote ids.
     */
    fun openHomeMainActivity(board: FlowBoard) {
        runOnUiThread {
            showLoading(
                false,
                ""
            )
        }
        val intent = Intent(this@DashBoardActivity, HomeMainActivity::class.java)
        intent.putExtra("flowBoard", board)
        intent.putExtra("username", username)
        intent.putExtra("loginUser", userNameToLogin)

        // Imported items are sent once: the field is cleared after being attached, so the next
        // board opened gets none.
        if (itemsToBeAdded.isNotEmpty()) {
            intent.putExtra("flowItems", itemsToBeAdded)
            itemsToBeAdded = ""
        }

        // The remote ids go along only when publicId and registeredBoardId are both non-null and
        // non-empty.
        if (GlobalSharedData.getInstance().publicId != null && GlobalSharedData.getInstance().publicId.isNotEmpty()
                && GlobalSharedData.getInstance().registeredBoardId != null && GlobalSharedData.getInstance().registeredBoardId.isNotEmpty()) {
            intent.putExtra("publicId", GlobalSharedData.getInstance().publicId)
            intent.putExtra("registeredId", GlobalSharedData.getInstance().registeredBoardId)
        }
        startActivity(intent)
    }

    /**
     * Wires the dashboard buttons. The layout containers and the grid take this activity as their
     * click listener, so taps on empty areas reach onClick and hide the keyboard.
     */
    private fun loadViews() {
        newClassBtnLayout.setOnClickListener {
            onNewClassClick()
        }

        joinClassBtnLayout.setOnClickListener {
            // The toast appears only when both checks fail; either an available network or the
            // internet flag lets the join start.
            if (!NetworkHelper.isNetAvailable(this@DashBoardActivity) && !GlobalSharedData.getInstance().isConnectedToInternet) Toast.makeText(
                this@DashBoardActivity,
                "Please check if you are connected to a network",
                Toast.LENGTH_LONG
            ).show() else onJoinClassButtonClick()
        }
        remoteClassBtnLayout.setOnClickListener {
            onRemoteClassButtonClick()
        }
        askEinsDashboardBtn.setOnClickListener {
            onAskEinsButtonClick()
        }

        userChangeSignUpBtn.setOnClickListener {
            onSignUpButtonClick()
        }

        // Plays the animated loading graphic inside the loading overlay.
        Glide.with(this).asGif().load(R.drawable.spark_loading).into(spark_loading)
        searchClassesBtn.setOnClickListener{
            onSearchClassButtonClick()
        }

        rlBg.setOnClickListener (this)
        flClassGrid.setOnClickListener (this)
        menuButton.setOnClickListener (this)
        dashBoardItemLayout.setOnClickListener (this)
        llContainer.setOnClickListener (this)
        flClassGrid.setOnClickListener (this)
        searchClassesBtn.setOnClickListener (this)
        classGrid.setOnClickListener (this)


        // Companion builds hide the main background layout.
        if (BuildConfig.COMPANION_MODE) {
            rlBg.visibility = View.GONE
        }
    }

    /**
     * Server mode needs a selected user first. OK trims the name and creates the class through a
     * server request (server mode) or LocalFlow (otherwise). A blank name closes the dialog with a
     * toast.
     */
    fun onNewClassClick() {
        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER" && username.isNullOrEmpty()) {
            Toast.makeText(this, "Please add user first to create a new class", Toast.LENGTH_SHORT).show()
            return
        }

        val that = this

        val alert = AlertDialog.Builder(that)
        alert.setTitle(resources.getString(R.string.what_name_class))

        val input = EditText(that)
        input.inputType = InputType.TYPE_CLASS_TEXT
        alert.setView(input)
        alert.setCancelable(true)

        alert.setPositiveButton("OK", DialogInterface.OnClickListener { di, i ->
            if (input.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
                    createNewClass(input.text.toString().trim { it <= ' ' })
                    showLoading(true, "Creating  class")
                } else {
                    mLocalFlow.createNewBoard(input.text.toString().trim { it <= ' ' })
                }
            } else {
                di.dismiss()
                di.cancel()
                Toast.makeText(this, "Please enter user name", Toast.LENGTH_SHORT).show()
            }

        })
        alert.setNegativeButton("Cancel", DismissAndCancelClickListener)
        alert.show()
    }

    /**
     * Sends the class name for the current user and hides loading on any reply. A "success"
     * message with "name" and "_id" becomes a FlowBoard that is added to the grid and opened at
     * once. An "error" message shows the server's error text in a toast.
     */
    private fun createNewClass(className: String) {

        dashboardVM.createNewClass(username, className).subscribe(object : Observer<Response<ResponseBody>> {
            private var requestDisposable: Disposable? = null
            override fun onComplete() {
                if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                    requestDisposable!!.dispose()
                }
            }

            override fun onSubscribe(d: Disposable) {
                requestDisposable = d
                apiCallDisposable = d
            }

            override fun onNext(value: Response<ResponseBody>) {
                showLoading(false, "")
                if (value.body() != null) {
                    val response = value.body()
                    try {
                        val string = response!!.string()
                        Log.e(TAG, "onNext: flowboards $string")
                        val jsonObject = JSONObject(string)
                        if (jsonObject.has("message")) {
                            val type = jsonObject.getString("message")
                            if (type == "success" && jsonObject.has("name") && jsonObject.has("_id")) {
                                val flowId = jsonObject.getString("_id")
                                val flowName = jsonObject.getString("name")
                                val ip = GlobalSharedData.getInstance()
                                    .currentClientIp
                                val port = GlobalSharedData.getInstance()
                                    .currentClientPort
                                val isRemote = GlobalSharedData.getInstance().isRemoteClass
                                // "createdBy" and "classKey" are read with getString too. If
                                // either is missing, getString throws, the catch below prints it,
                                // and no board is added or opened.
                                val createdBy = jsonObject.getString("createdBy")

                                val newFlowBoard =
                                    FlowBoard(flowId, flowName, ip, port, isRemote, createdBy)
                                newFlowBoard.classKey = jsonObject.getString("classKey")
                                if (dashboardList != null) {
                                    dashboardList!!.addBoard(newFlowBoard)
                                }
                                handleOpenBoard(newFlowBoard)
                            } else if (jsonObject.has("error") && type == "error") {
                                Toast.makeText(this@DashBoardActivity, "Failed to create class. " + jsonObject.getString(
                                    "error"), Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(EinsClassApp.getAppContext(), "Failed to create class. ", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                showLoading(false, "")
                Toast.makeText(EinsClassApp.getAppContext(), "Failed to create class. ", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Builds users from the server reply. Each entry's "createdBy" name is added once, in reply
     * order, then "Guest User" is added if absent. For example, entries Ann, Bob, Ann give ["Ann",
     * "Bob", "Guest User"].
     */
    internal fun getUsersList() {
        dashboardVM.getUsersList().subscribe(object : Observer<Response<ResponseBody>> {
            private var requestDisposable: Disposable? = null
            override fun onComplete() {
                Log.e("DBA", "oncomplete called users")
                if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                    requestDisposable!!.dispose()
                }
            }

            override fun onSubscribe(d: Disposable) {
                requestDisposable = d
                apiCallDisposable = d
            }

            override fun onNext(value: Response<ResponseBody>) {
                if (value.body() != null) {
                    val response = value.body()
                    try {
                        val string = response!!.string()
                        Log.e(TAG, "onNext: getusers $string")
                        val jsonObject = JSONObject(string)
                        // A reply without "type" makes getString throw, and the catch below only
                        // prints the stack trace.
                        val type = jsonObject.getString("type")
                        if (type == "users") {
                            val message = jsonObject.getString("message")
                            if (message == "success") {
                                users.clear()
                                val usersList = jsonObject.getJSONArray("users")
                                var count = 0
                                val length = usersList?.length() ?: 0
                                if (usersList != null && length > 0) {
                                    while (count < length) {
                                        val user = usersList.getJSONObject(count)
                                        if (user.has("createdBy")) {
                                            // This local name shadows the activity's username
                                            // field, so the current user is not changed here.
                                            val username = user.getString("createdBy")
                                            if (!users.contains(username))
                                                users.add(username)
                                        }
                                        count++
                                    }
                                } else {
                                    // With no entries, loading is hidden here. With entries, it is
                                    // left to the board request started by the spinner selection.
                                    showLoading(false, "")
                                }
                                if (!users.contains("Guest User")) users.add("Guest User")

                                // The list holds at least "Guest User" by this point, so a
                                // successful reply always reaches showUsersList.
                                if (users.size > 0) {
                                    if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                                        requestDisposable!!.dispose()
                                    }

                                    showUsersList()
                                }
                            } else {
                                Toast.makeText(this@DashBoardActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                            }

                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    Toast.makeText(EinsClassApp.getAppContext(), "Failed to get Users list. ", Toast.LENGTH_SHORT).show()

                }
            }

            override fun onError(e: Throwable) {

            }

        })

    }

    /**
     * If the current user is not in users, it falls back to the first entry. For example, username
     * "Zed" with users ["Ann", "Bob", "Add User"] loads boards for "Ann". With an empty list it
     * returns without a request and without showing loading.
     */
    private fun getFlowBoards() {

        if (!users.isNullOrEmpty() && !users.contains(username)) {
            username = users[0]
        } else if (users.isNullOrEmpty()) {
            return
        }

        showLoading(true, "Loading classes")
        Log.e("DBA", "getFlowBoards: for $username")
        dashboardVM.getFlowBoards(username).subscribe(object : Observer<Response<ResponseBody>> {
            private var requestDisposable: Disposable? = null
            override fun onComplete() {
                Log.e("DBA", "oncomplete called flowboards")
                if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                    requestDisposable!!.dispose()
                }
            }

            override fun onSubscribe(d: Disposable) {
                requestDisposable = d
                apiCallDisposable = d
            }

            override fun onNext(value: Response<ResponseBody>) {
                showLoading(false, "")
                if (value!!.body() != null) {
                    val response = value.body()
                    try {
                        val string = response!!.string()
                        Log.e(TAG, "onNext: $string")
                        val jsonObject = JSONObject(string)
                        if (jsonObject.has("type")) {
                            val type = jsonObject.getString("type")
                            // Only a "flowBoards" reply with message "success" fills the grid
                            // through parse. Any other message is shown as a toast.
                            if (type == "flowBoards") {
                                val message = jsonObject.getString("message")
                                if (message == "success") {
                                    val flowBoardArray = jsonObject.getJSONArray("flows")
                                    if (dashboardList != null) {
                                        dashboardList?.parse(flowBoardArray)
                                    }

                                } else {
                                    Toast.makeText(this@DashBoardActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                                }

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    Toast.makeText(EinsClassApp.getAppContext(), "Failed to get flow list. ", Toast.LENGTH_SHORT).show()

                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                    requestDisposable!!.dispose()
                }
                showLoading(false, "")
                Toast.makeText(EinsClassApp.getAppContext(), "Failed to get flow list. ", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Asks the server to remove a board for the current user. A "removeBoard" reply carrying
     * "message" is shown as a toast. Otherwise the grid drops the board whose id comes back in the
     * reply's "flowId", not the id passed in.
     */
    fun deleteBoard(flowId: String) {
        dashboardVM.deleteBoard(flowId, username).subscribe(object : Observer<Response<ResponseBody>> {
            private var requestDisposable: Disposable? = null
            override fun onComplete() {
                if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                    requestDisposable!!.dispose()
                }
            }

            override fun onSubscribe(d: Disposable) {
                requestDisposable = d
                apiCallDisposable = d
            }

            override fun onNext(value: Response<ResponseBody>) {
                if (value.body() != null) {
                    val response = value.body()
                    try {
                        val string = response!!.string()
                        Log.e(TAG, "onNext: $string")
                        val jsonObject = JSONObject(string)
                        if (jsonObject.has("type")) {
                            val type = jsonObject.getString("type")
                            if (type == "removeBoard") {
                                if (jsonObject.has("message")) {
                                    Toast.makeText(this@DashBoardActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                                } else {
                                    if (dashboardList != null) {
                                        dashboardList!!.removeBoard(jsonObject.getString("flowId"))
                                    }

                                }

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    Toast.makeText(EinsClassApp.getAppContext(), "Failed to delete board", Toast.LENGTH_SHORT).show()

                }
            }

            override fun onError(e: Throwable) {
                e?.printStackTrace()
            }

        })
    }

    /**
     * Looks up a class key on the server. A reply with both "id" and "boardId" stores them as
     * publicId and registeredBoardId. It then adds and opens a remote board with an empty name and
     * this class key, and openHomeMainActivity attaches both ids as extras. A reply without them
     * does nothing.
     */
    private fun checkIfClassExistOnRemote(classKey: String) {
        dashboardVM.checkFlowId(classKey).subscribe(object : Observer<Response<ResponseBody>> {
            private var requestDisposable: Disposable? = null
            override fun onComplete() {
                if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                    requestDisposable!!.dispose()
                }
            }

            override fun onSubscribe(d: Disposable) {
                requestDisposable = d
                apiCallDisposable = d
            }

            override fun onNext(value: Response<ResponseBody>) {
                if (value.body() != null) {
                    val response = value.body()
                    try {
                        val string = response!!.string()
                        Log.e(TAG, "onNext: $string")
                        val jsonObject = JSONObject(string)
                        if (jsonObject.has("id") && jsonObject.has("boardId")) {
                            Timber.d("server id in forwarder:%s", jsonObject.getString("id"))
                            GlobalSharedData.getInstance().publicId = jsonObject.getString("id")
                            Timber.d("Got flowId from forwarder:%s", jsonObject.getString("boardId"))
                            GlobalSharedData.getInstance().registeredBoardId = jsonObject.getString("boardId")
                            val registeredBoardId = GlobalSharedData.getInstance().registeredBoardId
                            val board = FlowBoard(
                                registeredBoardId,
                                "",
                                "203.0.113.10",
                                "9080",
                                true
                            )
                            board.classKey = classKey
                            if (dashboardList != null) {
                                dashboardList!!.addBoard(board)
                            }
                            handleOpenBoard(board)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    Toast.makeText(EinsClassApp.getAppContext(), "Board not found", Toast.LENGTH_SHORT).show()

                }
            }

            override fun onError(e: Throwable) {
                e?.printStackTrace()
            }

        })
    }

    /**
     * OK passes any non-empty text to addUserToSpinner, which trims it. Whitespace-only text
     * passes the length check here and is handled there by restoring the selection. Cancel
     * reselects the last real user, if one was ever picked.
     */
    @SuppressLint("SetTextI18n")
    fun onAddUserClick() {
        Log.d("DBA", "onAddUserClick: called")
        val that = this
        val alert = AlertDialog.Builder(that)
        val input = EditText(that)

        alert.setTitle(resources.getString(R.string.what_user_name))

        input.inputType = InputType.TYPE_CLASS_TEXT
        alert.setView(input)

        alert.setPositiveButton("OK", DialogInterface.OnClickListener { di, i ->

            if (input.text.toString().length != 0) {
                addUserToSpinner(input.text.toString())
            } else {
                Toast.makeText(this, "Please enter name of the user", Toast.LENGTH_SHORT).show()
            }
        })

        alert.setNegativeButton("Cancel", DialogInterface.OnClickListener { di, i ->
            di.cancel()
            di.dismiss()
            if (spinnerSelectedPosition != -1) {
                findViewById<SpinnerWidget>(R.id.acsUsers).setSelection(spinnerSelectedPosition)
            }


        })


        alert.show()

    }

    /**
     * Adds a user only in server mode. A new name is appended, "Add User" goes to index 0, and the
     * list and current user are saved to preferences. For example, ["Ann", "Add User"] with input
     * " Bob " becomes ["Add User", "Ann", "Bob"], and showUsersList then turns it into ["Ann",
     * "Bob", "Add User"] with Bob selected.
     */
    private fun addUserToSpinner(input: String) {
        val name = input.trim { it <= ' ' }
        if (name.isNotEmpty()) {
            if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
                // Set before the duplicate check, so an existing name still becomes current, and
                // showUsersList selects that existing entry.
                username = name


                users.remove("Add User")
                if (!users.contains(username)) {
                    users.add(username)
                    users.add(0, "Add User")
                    mFlowMessageHandler.setUsername(username)
                    Log.d("DBA", "onClick: select user ${users[users.size - 1]}")
                    // The saved set holds every entry, including "Add User", and a HashSet keeps
                    // no order.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putStringSet("userList", HashSet<String>(users)).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("userName", username).apply();
                    EinsClassApp.getMosaicHelper().initMosaicServiceDiscovery()
                } else {
                    Toast.makeText(
                        applicationContext,
                        "User already exists",
                        Toast.LENGTH_SHORT
                    ).show()

                }
                showUsersList()
                showLoading(false, "Fetching classes")
            }

        } else {
            // A blank name puts the spinner back on the last real selection.
            findViewById<SpinnerWidget>(R.id.acsUsers).setSelection(spinnerSelectedPosition)
        }

    }


    /**
     * On Ask Eins button click
     */
    fun onAskEinsButtonClick() {
        // AskEins needs the internet flag. Its result comes back under code 1115 with the note
        // code.
        if (!GlobalSharedData.getInstance().isConnectedToInternet)
            Toast.makeText(
                this,
                resources.getString(R.string.check_internet_askeins),
                Toast.LENGTH_LONG
            ).show()
        else
            startActivityForResult(Intent(this, AskEinsActivity::class.java), 1115)
    }


    /**
     * Asks the media scanner to scan the fixed storage path before the picker opens, so the picker
     * can list recently added files.
     */
    fun onImportButtonClick() {
        val file = File(
            "/storage/sdcard0/"
        )
        sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)
            )
        )
        showImportEclsDialog()

    }

    /**
     * Opens a non-cancelable backup dialog seeded with the chooser fragment's current directory
     * and "untitled.zip". Save joins the two fields, for example "/sdcard/Backups" + "/" +
     * "untitled.zip", starts the backup, removes the chooser, requests a media scan and closes the
     * dialog.
     */
    fun onBulkExportButtonClick() {

        val alertDialogBuilder = AlertDialog.Builder(this@DashBoardActivity)
        backupDialogView = layoutInflater.inflate(R.layout.backup_all_class_dialog, null)
        alertDialogBuilder.setView(backupDialogView)
        val backupAllClassDialog = alertDialogBuilder.show()
        backupAllClassDialog.setCanceledOnTouchOutside(false)
        backupAllClassDialog.setCancelable(false)
        val etSaveAs = backupDialogView!!.findViewById<EditText>(R.id.etSaveAs)
        val etLocation = backupDialogView!!.findViewById<EditText>(R.id.etLocation)

        // The cast is non-null, so a BackupDirectoryChooserFragment must already be attached under
        // this tag when the dialog opens.
        val backupDirectoryChooserFragment = fragmentManager.findFragmentByTag("backupDirectoryChooserFragment") as BackupDirectoryChooserFragment
        etLocation.setText(backupDirectoryChooserFragment.currentDirectory)
        etSaveAs.setText("untitled.zip")
        // Directory choices from the fragment are written into the location field through
        // BackupDirectoryListener.
        backupDirectoryChooserFragment.setDirectoryChooserListener(BackupDirectoryListener(etLocation))

        val saveBackup = backupDialogView!!.findViewById<TypefaceButton>(R.id.saveBackup)
        val cancelBackup = backupDialogView!!.findViewById<TypefaceButton>(R.id.cancelBackup)
        saveBackup.setOnClickListener {
            val destPath = etLocation.text.toString()
            val destZipPath = destPath + "/" + etSaveAs.text
            startBackUp(destZipPath)
            removeDirectoryChooserFragment()
            val file = File(destZipPath)
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)
                )
            ) // Scan the new file
            backupAllClassDialog.dismiss()

        }
        cancelBackup.setOnClickListener {
            removeDirectoryChooserFragment()
            backupAllClassDialog.dismiss()
        }

    }

    /**
     * Detaches the chooser fragment when the backup dialog closes by either button, looking it up
     * by the same tag.
     */
    private fun removeDirectoryChooserFragment() {
        val backupDirectoryChooserFragment = fragmentManager.findFragmentByTag("backupDirectoryChooserFragment")
        val ft = fragmentManager.beginTransaction()
        ft.remove(backupDirectoryChooserFragment)
        ft.commit()
    }

    /**
     * Runs the zip work on the io scheduler and reports on the main thread. true gives a toast
     * with the path, false a zipping-failure toast, and an error a "Failed!" toast.
     * exportDisposable holds the subscription until completion.
     */
    private fun startBackUp(destPath: String) {
        val rxBackupObservable = StartBackUpObservable(destPath)
        val backUpObservable = Observable.create(rxBackupObservable)

        backUpObservable.
            subscribeOn(AppRxSchedulers.getAppRxSchedulers().io).
            observeOn(AppRxSchedulers.getAppRxSchedulers().main).
                subscribe(object: Observer<Any> {

                    override fun onSubscribe(d: Disposable) {
                        exportDisposable = d
                    }

                    // Casts each emitted item to Boolean and forwards it to the overload below, so
                    // the observable must emit Boolean values.
                    override fun onNext(o: Any) {
                        onNext(o as Boolean)
                    }

                    fun onNext(aBoolean: Boolean) {
                        if (aBoolean) {
                            Toast.makeText(applicationContext, String.format("Backup saved at path: %s", destPath), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, "Backup failed while zipping", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(applicationContext, "Failed!", Toast.LENGTH_SHORT).show()
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        if(exportDisposable != null && !exportDisposable!!.isDisposed) {
                            exportDisposable!!.dispose()
                        }
                    }


                })


    }

    /**
     * Client mode opens the QR scanner (result 1112). Server mode opens JoinClassHostActivity
     * (result 1121), whose result is only logged.
     */
    fun onJoinClassButtonClick() {
        prevJsonObject = JSONObject()
        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
            val intent = Intent(this@DashBoardActivity, QrJoinClassActivity::class.java)
            startActivityForResult(intent, 1112)
        } else if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_SERVER") {
            val intent = Intent(this@DashBoardActivity, JoinClassHostActivity::class.java)
            startActivityForResult(intent, 1121)
        }
    }

    /**
     * Only client mode opens the remote class screen. Its link or key returns under code 1211.
     */
    fun onRemoteClassButtonClick() {
        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
            val intent = Intent(this@DashBoardActivity, JoinRemoteClassActivity::class.java)
            startActivityForResult(intent, 1211)
        }
    }

    /**
     * Filters the grid by the search text, but only when the text is non-empty and the adapter
     * exists.
     */
    fun onSearchClassButtonClick() {
        val key = findViewById<TextInputEditText>(R.id.inputTextClassName).text.toString()
        if (key.isNotEmpty() && dashboardList != null) {
            Timber.d("searching for class:%s",findViewById<TextInputEditText>(R.id.inputTextClassName)?.text.toString())
            dashboardList?.getFilter()?.filter(findViewById<TextInputEditText>(R.id.inputTextClassName)?.text.toString())
        }
    }

    fun onSignUpButtonClick() {
        showUserSignUp()
    }

    /**
     * Only RESULT_OK (-1) results are dispatched by request code. A cancelled result (0) finishes
     * this screen only when its "CLASS_URL" is the companion exit marker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == -1) {
            when (requestCode) {
                1115 -> if (data != null) {
                    val einsCode = data.getStringExtra("EINSCODE")

                    val dialog = AlertDialog.Builder(this)
                        .setTitle("AskEins")
                        .setMessage("You can use following code to access your note:" + einsCode)
                        .setPositiveButton("OK", AlertDismissClickListener)
                    // The dialog is built first but shown only when the returned code does not
                    // contain "INVALID".
                    if (!einsCode.contains("INVALID")) {
                        dialog.show()
                    }
                }
                // An "OK" from sign-up marks the first login as done. In client mode, initDash
                // then runs whenever data came back, whether or not sign-up reported OK.
                1111 -> if (data != null) {
                    val sentString = data.getStringExtra("USER_SIGNED_UP")
                    if (sentString != null && sentString == "OK") {
                        DatastoreManager.setIsFirstLogin(this, false)

                    }
                    if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
                        initDash()
                    }
                }
                1112 -> if (data != null) {
                    val classUrl = data.getStringExtra("CLASS_URL")
                    val ssidFromQRCode = data.getStringExtra("SSID")
                    val ssidOfCurrentDevice = GlobalSharedData.getInstance().ssidName

                    Log.d(TAG, "classUrl = $classUrl")
                    Log.d(TAG, "ssid from QRCode = $ssidFromQRCode")
                    Log.d(TAG, "ssid of device  = $ssidOfCurrentDevice")
                    Timber.d("class url link: " + classUrl + " length of link: " + classUrl.length)

                    // An "INVALID" link or an "Unknown" SSID from the scanner stops the join with
                    // a toast.
                    if ("INVALID" == classUrl || "Unknown" == ssidFromQRCode) {
                        Toast.makeText(EinsClassApp.getAppContext(), "Could not join, Please make sure Host is connected to Wifi", Toast.LENGTH_SHORT).show()
                        Timber.d("class url link invalid.Show error.")
                    } else {
                        // A value longer than six characters, scanned on the same SSID as this
                        // device, is fetched directly as a link. Anything else goes to
                        // joinClassWithKey. For example, "AB12CD" becomes a local search by id,
                        // and a link from another network is parsed for its class key.
                        if (classUrl.length > 6 && ssidFromQRCode == ssidOfCurrentDevice) {
                            parseLinkAndJoin(classUrl)
                        } else {
                            joinClassWithKey(classUrl)
                        }

                    }
                }
                1119 -> if (data != null) {
                    // Only the first picked path is used. Its extension decides the route: the
                    // class extension imports one class, and "zip" runs the bulk import.
                    val dir = data.getStringArrayListExtra("SELECTED_DOCS")[0]

                    val filePath =
                        ZipUtils.getLastPathComponent(dir)
                    // Splitting on dots takes the last piece as the extension. For example,
                    // "Algebra.v2.zip" gives ["Algebra", "v2", "zip"] and the extension "zip"; a
                    // name with no dot yields the whole name.
                    val fileSplitLast =
                        filePath.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    val fileExt = fileSplitLast[fileSplitLast.size - 1]

                    if (fileExt == HelperUtility.ECLS_FILE_EXT) {
                        handleImportEclsPicked(data)

                    } else if (fileExt == "zip") {
                        unZipAndImport(data.getStringArrayListExtra("SELECTED_DOCS")[0])
                    }

                }

                1121 -> if (data != null) {
                    Timber.d("class url link: %s", data.getStringExtra("CLASS_URL"))
                }
                // The remote class link or key typed in JoinRemoteClassActivity.
                1211 -> if (data != null && "INVALID" != data.getStringExtra("CLASS_URL")) {
                    joinClassWithKey(data.getStringExtra("CLASS_URL"))
                }
                else -> {
                }
            }

        } else if (resultCode == 0) {
            if (data != null) {
                if (data.getStringExtra("CLASS_URL") == "COMPANINON_EXIT_APP") {
                    finish()
                }
            }
        }

    }

    private fun unZipAndImport(filePath: String) {
        val unZipObservable = UnZipAndImportObservable(filePath)
        Observable.create(unZipObservable).
                subscribeOn(AppRxSchedulers.getAppRxSchedulers().io).
                observeOn(AppRxSchedulers.getAppRxSchedulers().main).
                subscribe(UnZipImportObserver(this))
    }

    /**
     * Rebuilds users by passing each name through addUserToSpinner. Names are trimmed, duplicates
     * only toast, showUsersList runs after each name, and outside server mode nothing is added.
     */
    fun updateUsersOnSpinner(userList: ArrayList<String>) {
        users.clear()
        userList.forEach {
            addUserToSpinner(it)
        }

    }


    /**
     * A six-character value made of letters, digits, '.', '?' or spaces is treated as a class id
     * and searched for on the local network. Anything else is parsed as a URL whose key is checked
     * on the server, and a malformed URL is only printed.
     */
    internal fun joinClassWithKey(classUrl: String) {
        if (classUrl.length == 6 && classUrl.matches("[a-zA-Z0-9.? ]*".toRegex())) {
            join(classUrl)
            return
        }

        try {
            val aURL = URL(classUrl)
            Timber.d("protocol = %s", aURL.protocol)
            Timber.d("authority = %s", aURL.authority)
            Timber.d("host = %s", aURL.host)
            Timber.d("port = %s", aURL.port)
            Timber.d("path = %s", aURL.path)
            Timber.d("query = %s", aURL.query)
            Timber.d("filename = %s", aURL.file)
            Timber.d("ref = %s", aURL.ref)

            // The class key is the text after the first '=' in the query, e.g. "key=AB12CD" splits
            // to ["key", "AB12CD"] and index 1 is taken. A link without a query holding an '='
            // followed by a value is only logged.
            val keyParts = aURL.query?.split("=".toRegex())?.dropLastWhile { it.isEmpty() }
            if (keyParts == null || keyParts.size < 2) {
                Timber.d("class url has no class key: %s", classUrl)
                return
            }
            // The key is stored globally first, and the lookup reads it back from
            // GlobalSharedData.
            GlobalSharedData.getInstance()
                .setClassKey(keyParts[1])
            val classKey = GlobalSharedData.getInstance().classKey

            checkIfClassExistOnRemote(classKey)

        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

    }

    /**
     * Passes the id to NetworkHelper's class search with the server-found listener and
     * JoinCallback.
     */
    private fun join(classUrl: String) {
        NetworkHelper.SearchClassById(
            applicationContext, classUrl, flowServiceListener,
            JoinCallback
        )
    }

    /**
     * Returns true when the name between the last '/' and the last '.' is non-empty. For example,
     * "/docs/Physics.ecls" gives "Physics" (true), while "/docs/.ecls" gives "" (false).
     */
    private fun validInputClassFile(fullPath: String): Boolean {

        val firstIndex = fullPath.lastIndexOf('/') + 1
        val lastIndex = fullPath.lastIndexOf('.')

        val fileName = fullPath.substring(firstIndex, lastIndex)

        return fileName.isNotEmpty()
    }

    /**
     * Reads the first picked file into JSON through FileSaveManager and keeps its text in
     * itemsToBeAdded. It then creates a server class named by the file's "name" field. When that
     * request succeeds, the new board opens and openHomeMainActivity sends the items as
     * "flowItems".
     */
    private fun handleImportEclsPicked(data: Intent?) {
        if (data != null) {

            mImportFilePath.clear()
            mImportFilePath.addAll(data.getStringArrayListExtra("SELECTED_DOCS"))

            if (mImportFilePath.size > 0) {

                val fullPath = mImportFilePath[0]

                Timber.d("picked file:%s", fullPath)
                if (!validInputClassFile(fullPath)) {
                    Toast.makeText(
                        applicationContext,
                        "Can't import empty file",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                val items = FileSaveManager.readLocalFile(
                    fullPath,
                    EinsClassApp.getAppContext()
                )

                itemsToBeAdded = items.toString()
                Log.e("DBA", " items $itemsToBeAdded")
                val className = items.getString("name")
                createNewClass(className);

            }

        }

    }

    /**
     * false hides the progress bar, the container and the background. true sets the message and
     * shows the container and the background; this method never makes the progress bar visible.
     * Only the container and the background are null-checked.
     */
    fun showLoading(bShow: Boolean, message : String): Unit {
        if (!bShow) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            if(findViewById<View>(R.id.loadingContainer) != null) {
                findViewById<View>(R.id.loadingContainer).visibility = View.GONE
            } else {
                Timber.d("loadingContainer null")
            }
            if(findViewById<View>(R.id.loadingBackground) != null) {
                findViewById<View>(R.id.loadingBackground).visibility = View.GONE
            } else {
                Timber.d("loadingBg null")
            }
        } else {
            (findViewById<View>(R.id.loadingtxt) as TextView).text = message
            if(findViewById<View>(R.id.loadingContainer) != null) {
                findViewById<View>(R.id.loadingContainer).visibility = View.VISIBLE
            } else {
                Timber.d("loadingContainer null")
            }
            if(findViewById<View>(R.id.loadingBackground) != null) {
                findViewById<View>(R.id.loadingBackground).visibility = View.VISIBLE
            } else {
                Timber.d("loadingBg null")
            }
        }

    }

    /**
     * Posted with a 15-second delay by join attempts, so the overlay goes away if no result
     * arrives. onPause removes it.
     */
    internal val loadingRunnable = Runnable { showLoading(false, "") }
    internal val loadingHandler = Handler()

    /**
     * Shows the overlay with a 15-second fallback hide. It then fetches the URL asynchronously
     * with 10-second connect and read timeouts, and ParseLinkCallback receives the response
     * together with this activity and the URL.
     */
    internal fun parseLinkAndJoin(url: String) {
        showLoading(true, "Searching for class")
        loadingHandler.postDelayed(loadingRunnable,15000)

        val okHttpClient =  OkHttpClient.Builder()
            .connectTimeout (10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build()

        val request = Request.Builder().url(url).build()
        okHttpClient.newCall(request).enqueue(ParseLinkCallback(this, url))

    }

    /**
     * Splits at the first '/': "s1/f9" gives publicId "s1" and board id "f9", and "a/b/c" gives
     * "a" and "b/c". It stores a remote board to join and shows loading with the 15-second
     * fallback. Without a '/' it only logs.
     */
    private fun remoteClassJoin(classid: String) {

        val sparkIdLastIndex = classid.indexOf('/')

        if (sparkIdLastIndex != -1) {

            val sparkId = classid.substring(0, sparkIdLastIndex)
            val flowId = classid.substring(sparkIdLastIndex + 1, classid.length)
            Timber.d("join remote sparkId:" + sparkId + " flowId:" + flowId)

            GlobalSharedData.getInstance().publicId = sparkId
            GlobalSharedData.getInstance().registeredBoardId = flowId

            setBoardToJoin(
                FlowBoard(
                    flowId,
                    "",
                    "203.0.113.10",
                    "9080",
                    true
                )
            )

            showLoading(true, "Trying to fetch class from remote")
            loadingHandler.postDelayed(loadingRunnable,15000)

        } else {
            Timber.d("EinsClass does not exist.%s", classid)
        }

    }

    /**
     * Adds the board only if the adapter does not already hold it. With no adapter, it only logs.
     */
    fun addJoinedBoard(board: FlowBoard) {

        if (dashboardList != null) {
            if (!dashboardList!!.hasBoard(board)) dashboardList!!.addBoard(board)
        }
        else Timber.d("dashboardList hasBoard true")
    }

    /**
     * Opens a single-file picker offering the class and zip types, preselecting the previous pick.
     * The result returns under code 1119.
     */
    fun showImportEclsDialog() {
        val MaxCount = 1
        FilePickerBuilder.instance
            .setMaxCount(MaxCount)
            .setSelectedFiles(mImportFilePath)
            .setActivityTheme(R.style.AppTheme)
            .enableDocSupport(false)
            .addFileSupport(
                "EinsClass",
                arrayOf(HelperUtility.ECLS_FILE_EXT_STEM),
                R.drawable.classplaceholdericon
            )
            .addFileSupport(
                "Bulk import",
                arrayOf(".zip"),
                R.drawable.classplaceholdericon
            )
            .pickFile(this, 1119)
    }

    /**
     * If the license container already holds the fragment, it toggles between hidden and shown.
     * Otherwise it adds mLicenseActivateFragment to the container with the open transition.
     */
    fun openLicenseFragment() {
        Timber.i("fragment for license activation")

        val fragmentManager = fragmentManager

        val licenseActivateFragment =
            fragmentManager.findFragmentById(R.id.licenseActivateFragment)

        if (licenseActivateFragment is LicenseActivationFragment) {

            if (licenseActivateFragment.isVisible) {
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.hide(licenseActivateFragment)
                fragmentTransaction.commit()
            } else {
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.show(licenseActivateFragment)
                fragmentTransaction.commit()
            }
        } else {
            FragmentUtils.addFragmentWithTransition(
                fragmentManager,
                R.id.licenseActivateFragment,
                mLicenseActivateFragment,
                null,
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN
            )
        }

    }

    /**
     * Hides the license fragment only when it is present and visible. It never removes the
     * fragment.
     */
    fun hideLicenseFragment() {
        Timber.d("hide note creator")
        val fragmentManager = fragmentManager

        val einsNoteCreator = fragmentManager.findFragmentById(R.id.licenseActivateFragment)
        if (einsNoteCreator is LicenseActivationFragment) {
            if (einsNoteCreator.isVisible) {
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.hide(einsNoteCreator)
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * A valid key is stored as activated and the license screen is hidden. An invalid key is
     * stored as not activated; the screen is hidden, a toast shows the error, and the quit
     * broadcast is sent.
     */
    fun onLicenseResult(isValid: Boolean, msg: String, key: String) {

        if (isValid) {
            DatastoreManager.setLicenseActivated(
                EinsClassApp.getAppContext(),
                true,
                key
            )
            hideLicenseFragment()
            Toast.makeText(EinsClassApp.getAppContext(), "License Activated.", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(EinsClassApp.getAppContext(), "License Activation Failed. Error:$msg", Toast.LENGTH_LONG).show()
            DatastoreManager.setLicenseActivated(
                EinsClassApp.getAppContext(),
                false,
                key
            )
            hideLicenseFragment()
            quitApp()
        }
    }

    /**
     * Sends the package-scoped quit action through LocalBroadcastManager.
     */
    private fun quitApp() {
        val intent = Intent(this.packageName + ".quitApp")

        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.sendBroadcast(intent)

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Does nothing when there is no subscription or it is already disposed.
     */
    private fun unRegisterFromServerUpdates() {
        if(dashBoardActivityDisposable != null && !dashBoardActivityDisposable!!.isDisposed) {
            dashBoardActivityDisposable!!.dispose()
        }
    }

    /**
     * Subscribes to RxBus's sticky observable on the computation scheduler and delivers each JSON
     * event on the main thread to checkEventFromRxBus. The subscription is kept for
     * unRegisterFromServerUpdates.
     */
    private fun listenForUpdatesFromServer() {
        val rxBus = RxBus.getInstance()

        val rxBusObservable = rxBus.observeSticky()
        rxBusObservable.
                subscribeOn(AppRxSchedulers.getAppRxSchedulers().computation).
                observeOn(AppRxSchedulers.getAppRxSchedulers().main).
                subscribe(object: Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                        dashBoardActivityDisposable = d
                    }

                    override fun onNext(o: JSONObject) {
                        Log.e("DBA", "recieved event ")
                        checkEventFromRxBus(o)
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e)
                        e.printStackTrace()
                    }

                    override fun onComplete() {

                    }


                })
    }

    /**
     * Dispatches on the event's "type" to update the grid, record a remote join or open a board.
     * After any type other than "dummy", it posts a "dummy" sticky event. A "dummy" event reaches
     * the else branch, is only logged and is not posted again, so this does not loop.
     */
    private fun checkEventFromRxBus(jsonObject: JSONObject) {
        try {
            val type = jsonObject.getString("type")
            when (type) {
                "removeLocalBoard" -> {
                    if (dashboardList != null) {
                        dashboardList!!.removeLocalBoard(jsonObject.getString("id"))
                    }

                }
                "localFlowBoards" -> {
                    val flowBoardArray = jsonObject.getJSONArray("flows")
                    if (dashboardList != null) {
                        dashboardList!!.parse(flowBoardArray)
                    }

                }
                "remote-class-exists" -> try {
                    if (jsonObject.has("id") && jsonObject.has("boardId")) {
                        Timber.d("server id in forwarder:%s", jsonObject.getString("id"))
                        GlobalSharedData.getInstance().publicId = jsonObject.getString("id")
                        Timber.d("Got flowId from forwarder:%s", jsonObject.getString("boardId"))
                        GlobalSharedData.getInstance().registeredBoardId =
                            jsonObject.getString("boardId")

                        val registeredBoardId = GlobalSharedData.getInstance().registeredBoardId
                        setBoardToJoin(
                            FlowBoard(
                                registeredBoardId,
                                "",
                                "203.0.113.10",
                                "9080",
                                true
                            )
                        )

                        Log.e("sns", "onGetRemoteClassSuccess: true")
                        showLoading(true, "Joining  class")
                        loadingHandler.postDelayed(loadingRunnable, 15000)
                        if (mFlowClient != null) {
                            mFlowClient!!.sendRegisterRemote(
                                GlobalSharedData.getInstance().publicId, GlobalSharedData.getInstance().registeredBoardId)
                        }
                    }
                } catch (e: Exception) {
                    Timber.d("onGetRemoteClassSuccess failed")
                    Timber.d(e)
                }

                "client-register" -> try {
                    if (jsonObject.has("forwardedClientId")) {
                        GlobalSharedData.getInstance().publicClientId =
                            jsonObject.getString("forwardedClientId")
                        if (mFlowClient != null) {
                            mFlowClient!!.sendLoginMessage(
                                userNameToLogin,
                                GlobalSharedData.getInstance().publicClientId, username
                            )
                        }

                        if (mFlowClient != null) {
                            mFlowClient!!.openFlowBoard(mToJoinBoard, "")
                        }
                    }
                    Log.e("sns", "onClientRegister: false")

                    showLoading(false, "")
                } catch (e: Exception) {
                    Timber.d("Join remote class register failed")
                    Timber.d(e as Throwable)
                }


                "joinBoard" -> {
                    if (jsonObject.has("name") && jsonObject.has("flowId")) {

                        val flowId = jsonObject.getString("flowId")
                        val classKey = jsonObject.getString("classKey")
                        val privateId = jsonObject.getString("name")
                        val ip = GlobalSharedData.getInstance()
                            .currentClientIp
                        val port = GlobalSharedData.getInstance()
                            .currentClientPort
                        val isRemote = GlobalSharedData.getInstance().isRemoteClass

                        val joinedBoard = FlowBoard(
                                flowId, classKey, privateId, ip,
                                port, isRemote)

                        if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT")
                            addJoinedBoard(joinedBoard)

                        GlobalSharedData.getInstance().setOpenedBoard(joinedBoard)
                    }
                }

                "clearBoardToJoin" -> clearBoardToJoin()
                "newLocalBoard" -> {
                    val flowName = jsonObject.getString("name")
                    val newFlowBoard = FlowBoard(flowName, true)
                    if (dashboardList != null) {
                        dashboardList!!.addBoard(newFlowBoard)
                    }
                    handleOpenBoard(newFlowBoard)
                }
                "renameLocalBoard" -> if (dashboardList != null) {
                    val classId = jsonObject.getString("id")
                    val newName = jsonObject.getString("newName")
                    dashboardList!!.renameBoard(classId, newName)
                }
                else -> Timber.i(" Unhandled Type: %s", type)
            }
            if (type != "dummy") {
                RxBus.getInstance().sendSticky(JSONObject("{'type':'dummy'}"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the soft keyboard for the focused view's window. Nothing happens when nothing has
     * focus or the service is unavailable.
     */
    fun hideKeyboard() {
        //Hide Keyboard
        Log.d("DBA", "hideKeyboard: hideKeyboard called")
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (currentFocus != null && manager != null) {
            manager.hideSoftInputFromWindow(
                if (currentFocus != null) currentFocus!!.getWindowToken() else null,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Outside server mode, only a local board in client mode is renamed, through LocalFlow by its
     * current name; other boards get a not-authorized toast. In server mode nothing happens.
     */
    override fun renameBoard(flowBoard: FlowBoard, newName: String) {
        if (GlobalSharedData.getInstance().getCurrentAppType() != "FLOW_SERVER") {
            if (flowBoard.isLocal && GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT") {
                Timber.d("renaming a local storage class")
                mLocalFlow.renameBoard(flowBoard.name, newName)
                return
            }
            Toast.makeText(EinsClassApp.getAppContext(), "You are not authorized for this action.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Server mode deletes through the server by board id. A local board in client mode is removed
     * through LocalFlow by name. Every other case shows a not-authorized toast.
     */
    override fun deletedBoard(flowBoard: FlowBoard) {
        if (GlobalSharedData.getInstance().getCurrentAppType() === "FLOW_SERVER") {
            val classId = flowBoard.id
            deleteBoard(classId)

        } else if (flowBoard.isLocal && GlobalSharedData.getInstance().getCurrentAppType() === "FLOW_CLIENT") {
            mLocalFlow.removeBoard(flowBoard.name)
        } else {
            Toast.makeText(EinsClassApp.getAppContext(), "You are not authorized for this action.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Taps on the grid, the background, the containers or the search button hide the keyboard. The
     * import button starts an import. The menu button shows the popup at 150 width, but only after
     * initPopUpDialog has built it.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.classGrid, R.id.rlBg, R.id.searchClassesBtn -> {
                hideKeyboard()
            }
            R.id.dashBoardItemLayout, R.id.flClassGrid, R.id.llContainer -> {
                Log.d("DBA", "onClick: flClassGrid called")
                hideKeyboard()
            }
            R.id.importClassBtn -> {
                onImportButtonClick()
            }
            R.id.menuButton -> {
                popupDialog?.showListener = dialogListener
                popupDialog?.setCustomContentView(R.layout.dashboard_menu_layout)
                popupDialog?.setDialogWidth(150)
                popupDialog?.show(v)
            }
        }
    }

    /**
     * Given to the mosaic helper in server-mode onResume. Both callbacks are posted with
     * runOnUiThread, so their tasks run on the main thread whichever thread calls in.
     */
    inner class DashBoardBridge : IMosaicSetClass {
        /**
         * Gives the posted tasks, which receive this bridge, access to the outer activity.
         */
        val activity: DashBoardActivity get() = this@DashBoardActivity
        override fun joinMosaicClass(classUrl: String) {
            runOnUiThread(JoinMosaicClassTask(this, classUrl))
        }
        override fun launchHomeMainActivity() {
            runOnUiThread(LaunchHomeMainActivityTask(this))
        }
    }

    companion object {
        const val FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.quadator.einsview.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION"
        const val TAG = "DashBoardActivity"
    }

}
