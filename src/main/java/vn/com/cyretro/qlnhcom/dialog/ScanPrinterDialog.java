/*
 * Lists Bluetooth printers and returns the ticked one. onCreate registers a receiver for found
 * devices and for the end of discovery. onActivityCreated builds the list adapter, adds the paired
 * devices, then starts a scan. Every device, whether paired or found, goes through addDevice,
 * which checks the address against devices and then mirrors new entries into the adapter. A row
 * tap stores selectedDevice and the adapter's tick, and Accept returns that device. onPause stops
 * a running scan and onDestroy unregisters the receiver.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseArrayAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Picks a Bluetooth printer: the paired devices are listed at once, the devices found by
 * discovery are added as they come. Accept hands the ticked device (null when none) to the
 * callback. The callers check the Bluetooth permission and state before they open it.
 */
public class ScanPrinterDialog extends BaseDialogFragment {

    /**
     * May stay null; Accept then only closes the dialog.
     */
    private ICompleteScanDivice callback;
    private BluetoothAdapter bluetoothAdapter;
    private DeviceAdapter adapter;
    /**
     * Null until a row is tapped; Accept passes it on as it is, so a caller can receive null.
     */
    private PrinterDevice selectedDevice;
    private ListView lvDevices;
    private TextView tvStatus;
    private View process;
    private View icon;
    /**
     * Every address accepted so far, used to avoid duplicates; it is filled even while adapter is
     * still null.
     */
    private final List<PrinterDevice> devices = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    // The extra can be missing, so a null device is skipped.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        addDevice(getDeviceName(device), device.getAddress());
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                    // The end of discovery switches the status back to idle, whether or not
                    // anything was found.
                    showScanning(false);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    public static ScanPrinterDialog newInstance() {
        return new ScanPrinterDialog();
    }

    public void setCallback(ICompleteScanDivice callback) {
        this.callback = callback;
    }

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.5, 0.96);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_printer;
    }

    @Override
    public String getTAG() {
        return ScanPrinterDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.print_common_scan_device);
        process = view.findViewById(R.id.process);
        icon = view.findViewById(R.id.icon);
        tvStatus = view.findViewById(R.id.tvStatus);
        // Tapping the scan area restarts discovery, cancelling one that is already running.
        view.findViewById(R.id.layoutScanIP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDiscovery();
            }
        });
        lvDevices = view.findViewById(R.id.lvListDevice);
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Rows are in adapter order, so the position maps straight to the tapped
                    // device.
                    selectedDevice = adapter.getItem(position);
                    adapter.setSelectedPosition(position);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Null on hardware without Bluetooth; addBondedDevices, startDiscovery and onPause
            // then do nothing with the radio.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Paired with unregisterReceiver in onDestroy; if this throws, the dialog still opens
            // but only lists paired devices.
            requireContext().registerReceiver(receiver, filter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Created here, after initView has set lvDevices; until then addDevice only records
            // into devices.
            adapter = new DeviceAdapter(getContext(), R.layout.item_scan_printer_dialog);
            lvDevices.setAdapter(adapter);
            // Paired devices are added first, so they appear at the top ahead of anything
            // discovery finds.
            addBondedDevices();
            startDiscovery();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint("MissingPermission")
    private void addBondedDevices() {
        if (bluetoothAdapter == null) {
            return;
        }
        // May return null, which is treated as no paired devices.
        Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                addDevice(getDeviceName(device), device.getAddress());
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void startDiscovery() {
        try {
            if (bluetoothAdapter == null) {
                showScanning(false);
                return;
            }
            // A scan in progress is cancelled so the new call starts a fresh one.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            // startDiscovery returns false when the scan cannot start, and then the idle status is
            // shown.
            showScanning(bluetoothAdapter.startDiscovery());
        } catch (Exception ex) {
            MISACommon.logException(ex);
            showScanning(false);
        }
    }

    private void showScanning(boolean scanning) {
        // The views are set in initView; a broadcast that arrives earlier leaves the status
        // untouched.
        if (tvStatus == null) {
            return;
        }
        tvStatus.setText(scanning ? R.string.print_common_scanning_device : R.string.print_common_scan_device);
        process.setVisibility(scanning ? View.VISIBLE : View.INVISIBLE);
        icon.setVisibility(scanning ? View.INVISIBLE : View.VISIBLE);
    }

    @SuppressLint("MissingPermission")
    private String getDeviceName(BluetoothDevice device) {
        // A device without a known name is labelled by its address instead.
        String name = device.getName();
        return TextUtils.isEmpty(name) ? device.getAddress() : name;
    }

    /**
     * A device is listed once, by its address.
     */
    private void addDevice(String name, String address) {
        // Devices with no address are dropped, because the address is the key used to remove
        // duplicates.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        for (PrinterDevice device : devices) {
            // The comparison ignores case, so the same address in upper and lower case counts
            // once.
            if (address.equalsIgnoreCase(device.getAddress())) {
                return;
            }
        }
        PrinterDevice device = new PrinterDevice(name, address);
        devices.add(device);
        // Before onActivityCreated there is no adapter, so the device is kept only in devices.
        if (adapter != null) {
            adapter.add(device);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                if (callback != null) {
                    // Runs even when no row is ticked, in which case the callback receives null.
                    callback.onSucces(selectedDevice);
                }
                dismiss();
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onPause() {
        try {
            // Only a running scan is cancelled; nothing restarts it on resume except the scan
            // button.
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // the catch logs it and onDestroy still completes.
            if (getContext() != null) {
                getContext().unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    public interface ICompleteScanDivice {
        void onSucces(PrinterDevice device);
    }

    /**
     * A Bluetooth device found by the scan.
     */
    public static class PrinterDevice {
        private final String name;
        private final String address;

        public PrinterDevice(String name, String address) {
            this.name = name;
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }

    private class DeviceAdapter extends BaseArrayAdapter<PrinterDevice> {
        /**
         * -1 means no row is ticked.
         */
        private int selectedPosition = -1;

        DeviceAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * The redraw moves the tick, so only one row shows it at a time.
         */
        void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field below is set again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_printer_dialog, null, false);
            }
            PrinterDevice device = getItem(position);
            TextView tvName = convertView.findViewById(R.id.tvName);
            ImageView imgCheck = convertView.findViewById(R.id.imgCheck);
            if (device != null) {
                // The label reads "BT: name (address)".
                tvName.setText("BT: " + device.getName() + " (" + device.getAddress() + ")");
            }
            // Set for every row because views are recycled; otherwise a reused row could keep an
            // old tick.
            imgCheck.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
