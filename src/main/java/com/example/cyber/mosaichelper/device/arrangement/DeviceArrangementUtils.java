/*
 * Drives a two-step overlay flow for arranging devices into a mosaic. showMosaicDeviceList puts a
 * full-screen window over other apps that lists discovered devices through a SparkDeviceAdapter.
 * Its Next button passes the selected set to showDeviceMappingView, which opens a second window
 * where each device tile is dragged into a row of slots. Once every tile is placed, the extend
 * button turns slot order into "ip#x#y#url" shift entries plus zoom extras, sends display number
 * -1 to each echo IP and hands the Intent back to the owning IMosaicHelper. The containers, the
 * tile being returned and the drag-exit flag are fields shared by the mapping view and its
 * listeners.
 */
package com.example.cyber.mosaichelper.device.arrangement;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cyber.mosaichelper.MosaicHelper;
import com.example.cyber.mosaichelper.R;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicHelper;
import com.example.cyber.mosaichelper.jsonhelper.JSONHelper;
import com.example.cyber.mosaichelper.tcp.TCPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DeviceArrangementUtils implements IDeviceArrangementUtils, SparkDeviceAdapter.OnSparkDeviceClickHandler {

    /**
     * Process-wide singleton; only the helper passed on the first getInstance call is ever stored.
     */
    private static DeviceArrangementUtils mDeviceArrangementUtils;
    /**
     * The device-list window currently attached, or null; kept so a repeat call can detach the old
     * window before adding a new one.
     */
    private View mDeviceListView;
    private IMosaicHelper mMosaicHelper;
    private View resetView;
    private boolean isExited = false;
    /**
     * containerL holds one empty drop slot per device, groupL holds the tiles not yet placed; both
     * are replaced each time the mapping view opens.
     */
    private LinearLayout containerL, groupL;


    public synchronized static DeviceArrangementUtils getInstance(IMosaicHelper pMosaicHelper) {
        if (mDeviceArrangementUtils == null)
            mDeviceArrangementUtils = new DeviceArrangementUtils(pMosaicHelper);
        return mDeviceArrangementUtils;
    }

    private DeviceArrangementUtils() {

    }

    private DeviceArrangementUtils(IMosaicHelper pMosaicHelper) {
        mMosaicHelper = pMosaicHelper;
    }

    @Override
    public void showMosaicDeviceList(HashMap<String, String> pMosaicDeviceList, final String pURL) {
        // A refresh leads back here through the helper's device-list callback, so the old window
        // is detached first to avoid stacking windows.
        if (mDeviceListView != null) {
            removeViewFromWindow(mDeviceListView);
            mDeviceListView = null;
        }
        LayoutInflater inflater = LayoutInflater.from(MosaicHelper.mContext);
        final SparkDeviceAdapter mSparkDeviceAdapter = new SparkDeviceAdapter(this);
        final View view = inflater.inflate(R.layout.custom_dialog_mosaic, null);
        mDeviceListView = view;
        RecyclerView sparkList = (RecyclerView) view.findViewById(R.id.sparkDevicesList);
        Button refreshDevices = (Button) view.findViewById(R.id.refreshSparkDevicesBtn);
        refreshDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL makes the helper keep the URL it already stored, so the later shift
                // entries still carry the original class URL.
                mMosaicHelper.startMosaicDiscovery("");
            }
        });
        Button cancel = (Button) view.findViewById(R.id.cancelMosaicBtn);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeViewFromWindow(view);
                // Cleared so the next showMosaicDeviceList does not try to remove a window that is
                // already gone.
                mDeviceListView = null;
            }
        });

        Button mNext = view.findViewById(R.id.nextMosaicButton);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied while the adapter is still reachable; the copy is what the extend button
                // later sends display number -1 to.
                ArrayList<String> mEchoIpList = new ArrayList<>(mSparkDeviceAdapter.mEchoDisplayIpList);
                mDeviceListView = null;
                Log.e("sns", "Next btn click");
                showDeviceMappingView(mSparkDeviceAdapter.mSelecteddeviceSet, pURL, mEchoIpList);
                removeViewFromWindow(view);
            }
        });
        sparkList.setHasFixedSize(true);
        sparkList.setLayoutManager(new LinearLayoutManager(MosaicHelper.mContext));
        sparkList.setAdapter(mSparkDeviceAdapter);
        if (pMosaicDeviceList != null)
            mSparkDeviceAdapter.nofifyData(pMosaicDeviceList);
        addViewToWindow(view);
    }

    private void showDeviceMappingView(Set<String> pDeviceList, final String pURL, final ArrayList<String> echoIPList) {
        WifiManager wm = (WifiManager) MosaicHelper.mContext.getSystemService(Context.WIFI_SERVICE);
        // Formatter turns the Wi-Fi IPv4 integer into dotted form, and that address becomes this
        // device's "ip##label" entry.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final List<String> deviceList = new ArrayList<>(pDeviceList);
        // This device is always listed first as display 1
        deviceList.add(0, ip + "##" + 1);
        LayoutInflater inflater = LayoutInflater.from(MosaicHelper.mContext);
        final View view = inflater.inflate(R.layout.mosaic_device_mapping_view, null);
        containerL = view.findViewById(R.id.device_arrangement_view);
        groupL = view.findViewById(R.id.device_position);
        for (int i = 0; i < deviceList.size(); ++i) {
            RelativeLayout infalteView = (RelativeLayout) inflater.inflate(R.layout.mosaic_device_unit_view, null);
            RelativeLayout defaultView = (RelativeLayout) inflater.inflate(R.layout.mosaic_device_unit_view, null);
            TextView textView = infalteView.findViewById(R.id.value);


            // Each entry is "ip##label": index 0 is kept as the tag of the label view and read
            // back as the IP, and index 1 is shown as the label.
            String[] deviceName = deviceList.get(i).split("##");

            textView.setText(deviceName[1]);
            textView.setTag(deviceName[0]);

            // Only slots accept drops and only tiles start drags, and both carry the same index i
            // as their tag.
            defaultView.setOnDragListener(new MyDragListner());
            infalteView.setOnTouchListener(new MyTouchListener());
            infalteView.setTag(i);
            defaultView.setTag(i);
            groupL.addView(infalteView, i);
            containerL.addView(defaultView);
        }
        addViewToWindow(view);
        View viewExtend = view.findViewById(R.id.extend);
        viewExtend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> mShiftList = new ArrayList<>();
                // Only proceed once every device has been placed into a slot; until then the
                // window stays open for the rest to be placed.
                if (groupL.getChildCount() == 0) {
                    removeViewFromWindow(view);
                    for (int index = 0; index < containerL.getChildCount(); ++index) {
                        RelativeLayout nextchild = (RelativeLayout) containerL.getChildAt(index);
                        // Child 1 of a slot is the tile dropped into it (child 0 is the slot's own
                        // content), so its label tag yields that device's IP.
                        String ip = (String) nextchild.getChildAt(1).findViewById(R.id.value).getTag();
                        TextView text = nextchild.getChildAt(0).findViewById(R.id.value);
                        text.setText("test");
                        int width = 1;
                        // The x shift is the slot's position in the row and y is always 0: with
                        // three slots the entries get x 0, 1 and 2, all with y 0.
                        int x = width * index + 0;
                        int y = width * 0 + 0;
                        Log.e("sns", "IP: " + ip + "X-Shift: " + x + "Y-Shift: " + y);
                        mShiftList.add(ip + "#" + x + "#" + y + "#" + pURL);
                    }
                } else {
                    return;
                }
                // The zoom grid is one row whose width is the number of slots, e.g. zoomX 3 and
                // zoomY 1 for three devices.
                int gridX = containerL.getChildCount();
                int gridY = 1;
                Intent shiftInfo = new Intent();
                shiftInfo.putExtra("zoomX", gridX);
                shiftInfo.putExtra("zoomY", gridY);
                shiftInfo.putExtra("shiftInfo", mShiftList);
                for (int index = 0; index < echoIPList.size(); ++index) {
                    // Position -1 is sent to every echo IP before the shift list goes to the
                    // helper.
                    onItemClicked(echoIPList.get(index), -1);
                }
                mMosaicHelper.setMosaicArrangeDeviceIntent(shiftInfo);
            }
        });

        View mCancel = view.findViewById(R.id.cancelMosaicBtn);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeViewFromWindow(view);
            }
        });

    }

    @Override
    public void onItemClicked(String pIP, int pPosition) {
        Log.e("sns", "Sending Display: " + pPosition + " to ip: " + pIP);
        // The display number is wrapped as JSON and sent over TCP to the given IP.
        TCPHelper.sendTCPMessage(pIP, JSONHelper.getMosaicDisplayNumber(pPosition));
    }

    private void addViewToWindow(View pView) {
        WindowManager wm = (WindowManager) MosaicHelper.mContext.getSystemService(Context.WINDOW_SERVICE);
        // A TYPE_PHONE window the size of the screen, not focusable and translucent, drawn over
        // other apps using the helper's stored context.
        WindowManager.LayoutParams windowLP = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowLP.gravity = Gravity.CENTER;
        windowLP.x = 0;
        windowLP.y = 0;
        wm.addView(pView, windowLP);

    }

    private void removeViewFromWindow(View pView) {
        WindowManager wm = (WindowManager) MosaicHelper.mContext.getSystemService(Context.WINDOW_SERVICE);
        // Detaches at once; the view must still be attached to this WindowManager.
        wm.removeViewImmediate(pView);
    }

    /**
     * Moves resetView from the slot it occupied back into the unplaced tiles so it must be placed
     * again.
     */
    private void resetDeviceList() {

        ((ViewGroup) resetView.getParent()).removeView(resetView);
        groupL.addView(resetView);

    }

    private class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                        view);
                // The tile itself is passed as local state so the drop handler can move that exact
                // view.
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return false;
            }
        }

    }

    private class MyDragListner implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int dragEvent = event.getAction();
            // The dragged tile, as passed to startDrag by MyTouchListener.
            final View view = (View) event.getLocalState();

            switch (dragEvent) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // isExited is one field shared by all slots, so it reflects whichever slot
                    // last reported entering or exiting.
                    isExited = false;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    isExited = true;
                    break;
                case DragEvent.ACTION_DROP:
                    // A drop is applied only when the last enter or exit event was an enter.
                    if (!isExited) {

                        RelativeLayout layoutView = (RelativeLayout) v;

                        // A slot already holding a device sends it back to the device list
                        if (layoutView.getChildCount() > 1) {
                            resetView = layoutView.getChildAt(1);
                            resetDeviceList();
                        }

                        ((ViewGroup) view.getParent()).removeView(view);
                        layoutView.addView(view);
                        view.setVisibility(View.VISIBLE);

                    }

                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }

            // Returning true for every event, including ACTION_DRAG_STARTED, keeps this slot
            // receiving the rest of the drag's events.
            return true;
        }
    }
}
