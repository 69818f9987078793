/*
 * Fragment that shows one opened class: it inflates a layout picked from the app type in
 * GlobalSharedData, draws a QR code from the opened class URL, public id and SSID, and lists users
 * from a static shared list through a UsersAdapter. Rename, invite, save, send, delete and poll
 * actions go to the hosting HomeMainActivity and its homeActionHandler. While resumed, it
 * subscribes to RxBus events and disposes the subscription on pause. An open-class countdown runs
 * on a Handler that reposts a Runnable every second; a duration dialog starts it, and a second tap
 * or view destruction stops it. The static usersList and mAdapter are shared with the static
 * helpers so other code can reorder and refresh the list.
 */
package com.quadator.einsview.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.graphics.AppRxSchedulers;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.NetworkHelper;
import com.android.graphics.helpers.TypefaceButton;
import com.android.graphics.utils.DispUtils;
import com.quadator.einsview.EinsClassApp;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.adapters.UsersAdapter;
import com.quadator.einsview.data_manager.RxBus;
import com.quadator.einsview.helpers.QRCodeEncoder;
import com.quadator.einsview.models.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ClassDetail#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClassDetail extends Fragment
{

    private static final String ARG_CLASS_ID = "flowId";
    private static final String ARG_CLASS_NAME = "className";
    private final String LOG_TAG = ClassDetail.class.getSimpleName();
    /**
     * 200 dp converted to pixels once per instance; used as the side length of the QR bitmap.
     */
    private final int QR_CODE_IMAGE_SIZE = (int) DispUtils.pxFromDp(200);
    private Context context;

    /**
     * Static list shared by every instance and by the static helpers below; each new adapter is
     * built on this same list, so reordering it changes what the adapter shows on its next
     * refresh.
     */
    public static List<User> usersList = new ArrayList<User>();
    @BindView(R.id.allUsers)
    RecyclerView recyclerViewAllUsers;
    @BindView(R.id.inviteUserBtn)
    TypefaceButton inviteUserBtn;
    @BindView(R.id.inviteUserEmailInput)
    TextInputEditText inviteEmailTextInput;
    @BindView(R.id.searchUserInput)
    TextInputEditText searchUserInput;

    @BindView(R.id.create_poll)
    TypefaceButton createPoll;

    @BindView(R.id.detail_class_name)
    TextInputEditText classNameTextInput;

    @Nullable
    @BindView(R.id.saveClassBtn)
    TypefaceButton saveClassBtn;

    @Nullable
    @BindView(R.id.classDetailWifiState)
    TextView classDetailWifiState;

    @Nullable
    @BindView(R.id.classDetailWifiSSID)
    TextView classDetailWifiSSID;

    @Nullable
    @BindView(R.id.sendClassBtn)
    TypefaceButton sendClassBtn;

    @Nullable
    @BindView(R.id.deleteClassBtnLayout)
    LinearLayout deleteClassBtnLayout;

    @Nullable
    @BindView(R.id.etVideoConf)
    TextInputEditText etVideoConf;

    @BindView(R.id.ivConnected)
    ImageView ivConnected;

    @Nullable
    @BindView(R.id.btnVideoConf)
    TypefaceButton btnVideoConf;

    @BindView(R.id.detailOpenClassBtn)
    TypefaceButton detailOpenClassBtn;

    @Nullable
    @BindView(R.id.cloudConnection)
    ImageButton cloudConnection;

    /**
     * Countdown state: the handler is created only when a duration is picked, and the two counters
     * hold the total seconds and the seconds already shown.
     */
    private Handler updateOpenClassBtnHandler;
    private Runnable updateOpenClassBtn;
    private int openClassTimeInSec;
    private int openClassTimeElapsed;
    /**
     * Static and replaced on every onCreateView, so the static helpers always reach the adapter of
     * the most recently created view and check it for null.
     */
    public static UsersAdapter mAdapter;
    @BindView(R.id.detailBlockAllBtn)
    TypefaceButton detailBlockAllBtn;

    @BindView(R.id.classLinkText)
    TextView classLinkText;

    @BindView(R.id.qrCodeImage)
    ImageView qrCodeImage;

    @BindView(R.id.classDetailCloseBtn)
    ImageButton classDetailCloseBtn;

    /**
     * Subscription from registerEventsFromRx, kept so that onPause can dispose it.
     */
    private Disposable classDetailDisposable;

    private String classId;
    private String className;

    /**
     * The countdown Runnable is built once here and reposted by itself. Example with a 60 s
     * choice: the labels go from "60 s" down to "1 s", one per second; on the 61st run elapsed
     * equals total, so the label resets and nothing is reposted.
     */
    public ClassDetail()
    {
        // Required empty public constructor
        updateOpenClassBtn = new Runnable()
        {
            @Override
            public void run()
            {
                if((openClassTimeInSec - openClassTimeElapsed) == 0)
                {
                    // getResources() throws when the fragment has no host, so the label update is
                    // skipped once the fragment is detached, but the open flag below is still
                    // cleared.
                    if(!isDetached()) updateOpenClassBtn(getResources().getString(R.string.detailOpenClass));
                    GlobalSharedData.getInstance().isClassOpen = false;
                }
                else
                {
                    if(!isDetached()) updateOpenClassBtn( (openClassTimeInSec  - openClassTimeElapsed) + " s");
                    ++openClassTimeElapsed;
                    updateOpenClassBtnHandler.postDelayed(updateOpenClassBtn, 1000);
                }
            }
        };
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param flowId ID of the class.
     * @param selectedClassName Name of the class.
     * @return A new instance of fragment ClassDetail.
     */
    public static ClassDetail newInstance(String flowId, String selectedClassName)
    {
        // Id and name go into the arguments Bundle, which the framework restores when it recreates
        // the fragment; onCreate reads them back.
        ClassDetail fragment = new ClassDetail();

        Bundle args = new Bundle();
        args.putString(ARG_CLASS_ID, flowId);
        args.putString(ARG_CLASS_NAME, selectedClassName);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the class id and name from the arguments once; if there are no arguments, both stay
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        Timber.i("fragment on create ");
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            classId = getArguments().getString(ARG_CLASS_ID);
            className = getArguments().getString(ARG_CLASS_NAME);
        }


        // Pan mode moves the window so the focused input stays visible above the keyboard instead
        // of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // The layout depends on the current app type: the server layout for FLOW_SERVER and the
        // client layout for FLOW_CLIENT.
        View view = null;
        // Inflate the layout for this fragment
        if("PRO".equals("PRO") &&  GlobalSharedData.getInstance().getCurrentAppType().
                equals("FLOW_SERVER"))
            view = inflater.inflate(R.layout.fragment_class_detail_server, container, false);
        else if("PRO".equals("PRO") &&  GlobalSharedData.getInstance().getCurrentAppType().
                equals("FLOW_CLIENT"))
            view = inflater.inflate(R.layout.fragment_class_detail, container, false);
        else if("PRO".equals("LITE") &&  GlobalSharedData.getInstance().getCurrentAppType().
                equals("FLOW_SERVER"))
            view = inflater.inflate(R.layout.fragment_class_detail_lite, container, false);


        ButterKnife.bind(this, view);

        String classURL = this.classId;
        // The QR text starts with the opened class URL, gets "?id=<public id>" only when a public
        // id exists, then ":SSID:<ssid>". Example: URL "u", id "42" and SSID "net" give
        // "u?id=42:SSID:net".
        String classLink = GlobalSharedData.getInstance().getOpenedClassUrl();

        String publicClassId = GlobalSharedData.getInstance().getOpenedPublicClassId();
        if(publicClassId != null  && !publicClassId.isEmpty())
        {
            Timber.i("public class id:%s", publicClassId);
            classLinkText.setText(publicClassId);
            classLink += "?id=" + publicClassId;

        }

        Timber.i("qr input:%s", classLink);

        classLink +=":SSID:" + GlobalSharedData.getInstance().getSsidName();
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(classLink, null,
                "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), QR_CODE_IMAGE_SIZE);
        try
        {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            // A null bitmap shows the offline drawable; a WriterException is only logged and
            // leaves the image view as laid out.
            if(bitmap != null)
                qrCodeImage.setImageBitmap(bitmap);
            else
                qrCodeImage.setImageDrawable(getResources().getDrawable(R.drawable.qr_network_offline));
        }catch (WriterException e)
        {
            Timber.e(e, "qr code bitmap error");
        }

        // An empty name leaves the field as laid out; className must be non-null here.
        if (className.length() > 0)
            classNameTextInput.setText(className);


        // The host must be a HomeMainActivity, because this cast and every action handler below
        // depend on it.
        mAdapter = new UsersAdapter(((HomeMainActivity)getActivity()), usersList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerViewAllUsers.setLayoutManager(mLayoutManager);
        recyclerViewAllUsers.setItemAnimator(new DefaultItemAnimator());
        recyclerViewAllUsers.setAdapter(mAdapter);

        // Clients hide the block-all button with INVISIBLE, which keeps its space, and skip the
        // network text; servers fill it in here and again in onResume.
        if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT"))
        {
            detailBlockAllBtn.setVisibility(View.INVISIBLE);
        }
        else
        {
            updateNetworkInfo();
        }

        // Both the hardware key and the IME action send the current text to handleRenameClass and
        // hide the keyboard; returning true consumes the event so the field does not act on it
        // further.
        classNameTextInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if((event.getAction()== KeyEvent.ACTION_DOWN)&&((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)))
                {
                    ((HomeMainActivity)getActivity()).homeActionHandler.handleRenameClass(classNameTextInput.getText().toString());
                    HelperUtility.setKeyboardHidden(getActivity(), true, classNameTextInput);
                    return true;
                }
                return false;
            }
        });
        classNameTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    ((HomeMainActivity)getActivity()).homeActionHandler.handleRenameClass(classNameTextInput.getText().toString());
                    HelperUtility.setKeyboardHidden(getActivity(), true, classNameTextInput);
                    return true;
                }
                return false;
            }
        });
        // The invite field uses the same Enter/Done pattern, routed to sendEmail.
        inviteEmailTextInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if((event.getAction()== KeyEvent.ACTION_DOWN)&&((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)))
                {
                    sendEmail();
                    return true;
                }
                return false;
            }
        });
        inviteEmailTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    sendEmail();
                    return true;
                }
                return false;
            }
        });
        // Clients show the delete control only when the board was opened locally; servers always
        // show it.
        if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT"))
        {
            if(GlobalSharedData.getInstance().isLocalOpenedBoard())
                deleteClassBtnLayout.setVisibility(View.VISIBLE);
            else
                deleteClassBtnLayout.setVisibility(View.GONE);
        }
        else
        {
            deleteClassBtnLayout.setVisibility(View.VISIBLE);
        }

        // Only afterTextChanged is used, so the list is re-filtered once per edit with the whole
        // current text.
        searchUserInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });


        return view;
    }

    /**
     * Builds a new list and passes it to the adapter, leaving usersList untouched. Matching is a
     * case-insensitive prefix test on the user name, so "an" matches "Anna" but not "Joan"; empty
     * text passes a copy of the full list.
     */
    private void filter(String text) {
        Log.d("Class Detail", "filter: filter called" );
                List<User> filteredList  = new ArrayList<User>();
        if(!text.isEmpty()){
            for (User item : usersList) {
                //if the existing elements contains the search input
                if (item.getUserName().toLowerCase().startsWith(text.toLowerCase())) {
                    //adding the element to filtered list
                    filteredList.add(item);
                }
            }
        }else {
            filteredList.addAll(usersList);
        }

        //calling a method of the adapter class and passing the filtered list
        mAdapter.filterList(filteredList);
    }

    public void setCloudConnection(Boolean cloudConnection)
    {
        if("FLOW_CLIENT".equals("FLOW_SERVER"))
            this.cloudConnection.setImageDrawable(AppCompatResources.getDrawable(getActivity().getApplicationContext(),
                    cloudConnection ? R.drawable.cloud_on: R.drawable.cloud_off));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Network text is refreshed and a new bus subscription is made on every resume; onPause
     * disposes it, so one subscription is active at a time.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        updateNetworkInfo();

        registerEventsFromRx();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(classDetailDisposable != null && !classDetailDisposable.isDisposed())
            classDetailDisposable.dispose();
    }

    /**
     * The work is subscribed on the computation scheduler and results are delivered on the main
     * scheduler, so checkEventFromRxBus can touch views directly.
     */
    private void registerEventsFromRx()
    {
        RxBus.getInstance().observeSticky()
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain()).
                subscribe(new Observer<JSONObject>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Stored so that onPause and onComplete can dispose this exact
                        // subscription.
                        classDetailDisposable = d;
                    }

                    @Override
                    public void onNext(JSONObject jsonObject)
                    {
                        Log.e("HMA", "recieved event ");
                        checkEventFromRxBus(jsonObject);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Errors are only logged; after onError the stream ends, and the next
                        // onResume subscribes again.
                        Timber.e(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete()
                    {
                        if(classDetailDisposable != null && !classDetailDisposable.isDisposed())
                            classDetailDisposable.dispose();
                    }
                });
    }

    /**
     * Routes a bus event by its "type" field. A missing "type" or a bad "success" value raises
     * JSONException, which is caught and printed. User join and exit types return early, while
     * cloudConnect and unknown types fall through to the unhandled-type log.
     */
    private void checkEventFromRxBus(JSONObject obj)
    {
        try
        {
            Log.e("HMA", "::Got message: " + obj.toString(2));
            String type = obj.getString("type");

            switch (type)
            {
                case "userJoined":
                case "userExited":
                case "joinBoard":
                {
                    Log.d(LOG_TAG, "checkEventFromRxBus: userList size " + usersList.size());
                    if("PRO".equals("LITE"))
                        ivConnected.setVisibility(usersList.size() < 1 ? View.GONE : View.VISIBLE);
                    return;
                }
                case "cloudConnect":
                {
                    // The cloud state is forwarded only when the event carries a "success" key.
                    if(obj.has("success"))
                        setCloudConnection(obj.getBoolean("success"));
                    break;
                }
                default:
                    break;
            }
            Timber.i(" Unhandled Type: %s", type);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.classDetailCloseBtn,R.id.sendClassBtn, R.id.deleteClassBtnLayout,R.id.detailBlockAllBtn,R.id.extend_class , R.id.create_poll,  R.id.inviteUserBtn, R.id.saveClassBtn, R.id.detailOpenClassBtn})
    @Optional
    public void setViewOnClickEvent(View view)
    {
        switch (view.getId())
        {
            case R.id.classDetailCloseBtn:
                ((HomeMainActivity) getActivity()).hideClassDetail();
                break;
            case R.id.sendClassBtn:
                ((HomeMainActivity) getActivity()).homeActionHandler.handleSendWorkspace();
                break;
            case R.id.deleteClassBtnLayout:
                ((HomeMainActivity)getActivity()).homeActionHandler.handleClassDelete();
                break;
            case R.id.create_poll:
                ((HomeMainActivity)getActivity()).createPollScreen();
                break;
            case R.id.detailBlockAllBtn:
                mAdapter.blockAllUsers();
                break;
            case R.id.inviteUserBtn:
                sendEmail();
                break;
            case R.id.saveClassBtn:
                ((HomeMainActivity)getActivity()).homeActionHandler.handleSaveWorkspace();
                break;
            case R.id.detailOpenClassBtn:
                // The open-class button toggles. While a class is open and this instance started a
                // countdown, it cancels the pending tick, stops the LAN broadcast and restores the
                // label. Otherwise it offers the duration dialog. The handler is null if no
                // duration was picked in this instance.
                if(GlobalSharedData.getInstance().isClassOpen && updateOpenClassBtnHandler != null)
                {
                    updateOpenClassBtnHandler.removeCallbacks(updateOpenClassBtn);
                    GlobalSharedData.getInstance().stopBroadcastOnLan();
                    updateOpenClassBtn(getResources().getString(R.string.detailOpenClass));
                }
                else
                {
                    showOpenClassDialogue(getActivity());
                }
                break;
            case R.id.extend_class:
                EinsClassApp.getMosaicHelper().startMosaicDiscovery(GlobalSharedData.getInstance().getOpenedClassUrl());
                break;
        }
    }

    /**
     * Maps the picked label to milliseconds, starts the LAN broadcast for that long and starts the
     * one-second countdown.
     */
    private void showOpenClassDialogue(final Context context)
    {
        final CharSequence[] durations = {"1 minute", "2 minutes", "5 minutes", "10 minutes"};
        AlertDialog.Builder options = new AlertDialog.Builder(context);
        options.setTitle("Pick time duration of broadcast?");
        options.setItems(durations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int durationInMillis = 0;
                // The tests depend on the digit being followed by a space: "10 minutes" does not
                // contain "1 ", so it reaches the last branch. Example: "5 minutes" gives 300000
                // ms and a 300 s countdown.
                if(durations[which].toString().contains("1 "))
                    durationInMillis = 60 * 1000;
                else if(durations[which].toString().contains("2 "))
                    durationInMillis = 2 * 60 * 1000;
                else if(durations[which].toString().contains("5 "))
                    durationInMillis = 5 * 60 * 1000;
                else if(durations[which].toString().contains("10 "))
                    durationInMillis = 10 * 60 * 1000;

                GlobalSharedData.getInstance().broadcastCurrentClassOnLan(durationInMillis);
                // The Handler binds to the looper of the dialog's click thread. The zero-delay
                // post runs only after this callback returns, so the counters set on the next
                // lines are ready for the first tick.
                updateOpenClassBtnHandler = new Handler();
                updateOpenClassBtnHandler.postDelayed(updateOpenClassBtn, 0);
                openClassTimeInSec = durationInMillis / 1000;
                openClassTimeElapsed = 0;
            }
        });

        options.create().show();
    }

    /**
     * Guards the countdown and the click handler against updating the button after detach.
     */
    public void updateOpenClassBtn(String val)
    {
        if(isDetached()) return;
        detailOpenClassBtn.setText(val);
    }

    /**
     * Hides the keyboard first, then either forwards a valid address to handleInviteEmail or shows
     * a toast; the field is not cleared either way.
     */
    private void sendEmail()
    {
        HelperUtility.setKeyboardHidden(getActivity(), true, inviteEmailTextInput);
        String userEmail = inviteEmailTextInput.getText().toString();
        if(HelperUtility.isValidEmail(userEmail))
            ((HomeMainActivity)getActivity()).homeActionHandler.handleInviteEmail(userEmail);
        else
            Toast.makeText(getActivity(), "Please input valid email.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Refreshes the shared Wi-Fi state, then compares it with the wired-connection string
     * resource. For wired it shows "LAN: <ssid>"; otherwise it shows the state and "Wi-Fi:
     * <ssid>". Both text views are optional, and the activity must be attached.
     */
    public void updateNetworkInfo()
    {
        String networkState = getActivity().getResources().getString(R.string.wired_connection);
        NetworkHelper.refreshWifiState(getActivity());
        if(GlobalSharedData.getInstance().getNetworkState().equals(networkState) )
        {
            if (classDetailWifiSSID != null)
            {
                classDetailWifiSSID.setText("LAN: " + GlobalSharedData.getInstance().getSsidName());
                classDetailWifiSSID.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (classDetailWifiState != null)
                classDetailWifiState.setText("WiFi State: " + GlobalSharedData.getInstance().getNetworkState());
            if (classDetailWifiSSID != null)
            {
                classDetailWifiSSID.setText("Wi-Fi: " + GlobalSharedData.getInstance().getSsidName());
                classDetailWifiSSID.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reorders only the list and does not notify the adapter; call dataSetChanged afterwards.
     * Example: [A,B,C] with position 2 becomes [C,A,B]. A position out of range throws
     * IndexOutOfBoundsException.
     */
    public static void moveToTop(int position)
    {
        User user = usersList.get(position);
        usersList.remove(position);
        usersList.add(0,user);
    }

    /**
     * Same contract as moveToTop, moving to the end instead: [A,B,C] with position 0 becomes
     * [B,C,A].
     */
    public static void moveToBottom(int position)
    {
        User user = usersList.get(position);
        usersList.remove(position);
        usersList.add(user);
    }

    /**
     * Pushes the whole shared list to the current adapter; this does nothing before any view has
     * been created.
     */
    public static void dataSetChanged()
    {
        if(mAdapter != null)
            mAdapter.filterList(usersList);
    }

    /**
     * Delegates the removal to the adapter; this does nothing when no adapter exists yet.
     */
    public static void removeUserOnExit(int position){
        if(mAdapter != null)
            mAdapter.removeUserOnExit(position);
    }



    /**
     * Removes any pending tick so the countdown Runnable stops posting itself and no longer
     * touches the destroyed button.
     */
    @Override
    public void onDestroyView()
    {
        if(updateOpenClassBtnHandler != null && updateOpenClassBtn != null)
            updateOpenClassBtnHandler.removeCallbacks(updateOpenClassBtn);
        super.onDestroyView();
    }

    public interface ClassDetailFragmentInterface
    {
        void hideClassDetail();
    }
}
