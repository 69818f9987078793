/*
 * Backs a RecyclerView list of peer devices, one row per IP address from a map of IP to device
 * name, leaving out this device's own Wi-Fi IP. nofifyData replaces the map, rebuilds the row list
 * and clears all selections, and onBindViewHolder then fills each row from mTmpIpList and
 * mIPNameMap. Each row's checkbox toggles that row in itemStateArray and mSelecteddeviceSet. Its
 * two number-display views add or remove the row's IP in mEchoDisplayIpList and report the click
 * to the OnSparkDeviceClickHandler given at construction. Rows are numbered from 2, so position 0
 * is labelled and reported as 2.
 */
package com.example.cyber.mosaichelper.device.arrangement;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.cyber.mosaichelper.MosaicHelper;
import com.example.cyber.mosaichelper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SparkDeviceAdapter extends RecyclerView.Adapter<SparkDeviceAdapter.SparkDeviceViewHolder>
{
    /**
     * Checked state per adapter position, which bind uses to set each checkbox when a holder is
     * reused; a position missing from the array counts as unchecked.
     */
    private SparseBooleanArray itemStateArray = new SparseBooleanArray();
    private OnSparkDeviceClickHandler mClickHandler;
    public List<String> mSparkDeviceNameList;
    /**
     * Row data: the map's IPs minus this device's own, in the map's key iteration order; null
     * until nofifyData is first called.
     */
    public List<String> mTmpIpList;

    /**
     * Selected rows, each stored as the IP, "##" and its display number, for example "<ip>##3" for
     * position 1.
     */
    public Set<String> mSelecteddeviceSet = new HashSet<>();
    /**
     * IPs whose number display was requested through the echo view and not hidden since; being a
     * set, repeated clicks on one row keep a single entry.
     */
    public Set<String> mEchoDisplayIpList = new HashSet<>();


    public HashMap<String,String> mIPNameMap;

    public SparkDeviceAdapter(OnSparkDeviceClickHandler clickHandler)
    {
        mClickHandler = clickHandler;
    }

    /**
     * Must run before any rows show, since getItemCount reports 0 while mTmpIpList is null; a map
     * holding only this device's own IP yields an empty list.
     */
    public void nofifyData(HashMap<String,String> ipMap)
    {
        mIPNameMap = ipMap;
        List<String> tmpList = new ArrayList<>();
        List<String> tlist = new ArrayList<>(ipMap.keySet());
        // Exclude this device's own IP address from the listed devices
        String ip = Formatter.formatIpAddress(((WifiManager)MosaicHelper.mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        for (int i=0; i<tlist.size(); i++)
        {
            if (!ip.equals(tlist.get(i)))
            {
                tmpList.add(tlist.get(i));
            }
        }
        mTmpIpList = tmpList;
        mSparkDeviceNameList = tlist;
        // Selections are keyed by position in the old row order, so both are cleared rather than
        // carried over to a list whose rows may have moved.
        itemStateArray.clear();
        mSelecteddeviceSet.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SparkDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View sparkDeviceView = inflater.inflate(R.layout.item_spark_device, parent,false);
        return new SparkDeviceViewHolder(sparkDeviceView);
    }

    @Override
    public void onBindViewHolder(@NonNull SparkDeviceViewHolder holder, int position)
    {
        // Position 0 shows "2." and position 1 shows "3.", matching the numbers used in selection
        // keys and echo clicks.
        holder.deviceNumberTv.setText( String.format("%s.",String.valueOf(position + 2)));
        holder.echoNumberDisplay.setTag(mTmpIpList.get(position));
        holder.hideNumberDisplay.setTag(mTmpIpList.get(position));
        holder.sparkDeviceName.setText(mIPNameMap.get(mTmpIpList.get(position)));
        // Holders are reused for other positions, so the checkbox state must be reset here for the
        // row now shown.
        holder.bind(position);
    }

    @Override
    public int getItemCount()
    {
        return mTmpIpList == null ? 0 : mTmpIpList.size();
    }

    public interface OnSparkDeviceClickHandler
    {
        void onItemClicked(String address, int displayNumber);

    }
    class SparkDeviceViewHolder extends RecyclerView.ViewHolder
    {
        CheckBox sparkDeviceNameCheckbox;
        TextView sparkDeviceName;
        TextView echoNumberDisplay;
        TextView hideNumberDisplay;
        TextView deviceNumberTv;

        public SparkDeviceViewHolder(View sparkDeviceView)
        {
            super(sparkDeviceView);
            sparkDeviceNameCheckbox = (CheckBox)sparkDeviceView.findViewById(R.id.sparkDeviceNameCheckbox);
            deviceNumberTv = (TextView) sparkDeviceView.findViewById(R.id.deviceNumberTv);


            sparkDeviceName = (TextView) sparkDeviceView.findViewById(R.id.sparkDeviceName);
            echoNumberDisplay = (TextView) sparkDeviceView.findViewById(R.id.number_display);
            hideNumberDisplay = (TextView) sparkDeviceView.findViewById(R.id.hide_display);

            sparkDeviceNameCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A row being removed or laid out reports NO_POSITION, and the click is then
                    // ignored instead of indexing mTmpIpList with -1.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    // The checkbox is set from the stored state rather than left to its own
                    // toggle, keeping view and itemStateArray in step; add and remove build the
                    // same string key so removal finds the entry.
                    if(!itemStateArray.get(adapterPosition, false))
                    {
                        sparkDeviceNameCheckbox.setChecked(true);
                        itemStateArray.put(adapterPosition, true);
                        mSelecteddeviceSet.add(mTmpIpList.get(adapterPosition) + "##" + String.valueOf((adapterPosition + 2)));
                    }
                    else
                    {
                        sparkDeviceNameCheckbox.setChecked(false);
                        itemStateArray.put(adapterPosition, false);
                        mSelecteddeviceSet.remove(mTmpIpList.get(adapterPosition) + "##" + String.valueOf((adapterPosition + 2)));
                    }
                }
            });

            echoNumberDisplay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mEchoDisplayIpList.add(mTmpIpList.get(getAdapterPosition()));
                    // Reports the row's IP with its display number; position 0 reports 2.
                    mClickHandler.onItemClicked(mTmpIpList.get(getAdapterPosition()), getAdapterPosition() + 2);
                }
            });

            hideNumberDisplay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mEchoDisplayIpList.remove(mTmpIpList.get(getAdapterPosition()));
                    // -1 is passed as the display number for hiding, distinct from the row
                    // numbers, which start at 2.
                    mClickHandler.onItemClicked(mTmpIpList.get(getAdapterPosition()), -1);
                }
            });
        }

        void bind(int position)
        {
            // Both branches are needed: without the else, a recycled row could keep the tick of
            // the row it showed before.
            if (itemStateArray.get(position, false))
            {
                sparkDeviceNameCheckbox.setChecked(true);
            }
            else
            {
                sparkDeviceNameCheckbox.setChecked(false);
            }
        }
    }
}
