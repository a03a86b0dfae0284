/*
 * Shows the devices of a scan list it shares with its caller, one TextView per device, labelled by
 * name or, if there is none, by address. A tap writes the chosen device and its address into
 * BleDeviceRegistry's static fields, then calls the selection listener. notifyDevicesAdded tells
 * the RecyclerView about devices appended since a given count.
 */
package com.ixbenor.dozecare_app_android_formal.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.ScannedDevice;

import java.util.List;

/**
 * Rows of the shared scan list, one per wearable found. A tap makes the row's device the one to
 * pair with and tells the listener.
 */
public class WearableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context ctx;
    private final List<ScannedDevice> devices;
    private SelectionListener listener;

    public WearableListAdapter(Context ctx, List<ScannedDevice> devices) {
        this.ctx = ctx;
        // The list is kept by reference, so every change to it must be followed by a matching
        // notify call.
        this.devices = devices;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    // BleComm reports the device count from before the scan grew the list.
    public void notifyDevicesAdded(int previousCount) {
        // Marks positions previousCount up to size - 1 as new: 3 before and 5 now inserts rows 3
        // and 4. This assumes the scan only appended to the list.
        notifyItemRangeInserted(previousCount, devices.size() - previousCount);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = DensityUtils.dpToPx(ctx, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(18);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a recycled holder reports its current row;
                // NO_POSITION during a pending update is ignored.
                int pos = holder.getBindingAdapterPosition();
                // With no listener the tap selects nothing and leaves the registry unchanged.
                if (listener == null || pos == RecyclerView.NO_POSITION) return;
                BleDeviceRegistry.connectedDevice = devices.get(pos).device;
                // The address is taken from the device just stored, so both fields name the same
                // device.
                BleDeviceRegistry.wearableAddress = BleDeviceRegistry.connectedDevice.getAddress();
                listener.onDeviceSelected();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ScannedDevice item = devices.get(position);
        ((TextView) holder.itemView).setText(item.deviceName != null ? item.deviceName : item.device.getAddress());
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public interface SelectionListener {
        void onDeviceSelected();
    }
}
