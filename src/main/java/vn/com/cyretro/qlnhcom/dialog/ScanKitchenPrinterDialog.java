/*
 * Runs a dialog that finds printers over several channels at once and lets the user pick one.
 * onActivityCreated seeds the list with a tablet-only placeholder, attached USB devices and a
 * SUNMI row. requestScanWithPermission then checks location permission and, from Android Q on,
 * location services. Once those pass, startScan launches three ScanStarPrinterTask runs, Bluetooth
 * discovery and a PrinterFinder search. Results from each path are appended to the shared devices
 * list after a containsAddress check, and the adapter is cleared and reloaded from that list;
 * updateScanState returns the view to idle only when every task and the search have finished.
 * Accept hands the tapped item to the listener set through setScanCompleteListener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationManagerCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;
import vn.com.cyretro.printerlib.star.EStarConnectType;
import vn.com.cyretro.printerlib.star.ScanStarPrinterTask;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterInfo;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseArrayAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.printer.PrinterFinder;

/**
 * Implements IScanTaskCallback so each ScanStarPrinterTask reports back through onScanDone, and
 * View.OnClickListener for the Cancel, Accept and title close buttons.
 */
public class ScanKitchenPrinterDialog extends BaseDialogFragment implements View.OnClickListener, IScanTaskCallback<List<StarPrinterInfo>> {

    /**
     * Request codes let the result callbacks tell requests apart: 1221 marks the return from the
     * location settings screen and 1222 the runtime location permission request.
     */
    private final int REQUEST_LOCATION_SETTINGS = 1221;
    private final int REQUEST_PERMISSION = 1222;
    private LinearLayout btnClose;
    private TextView titleView;
    /**
     * Set by a row tap and read only when Accept is pressed; stays null until some row is tapped.
     */
    private DeviceItem selectedDevice;
    /**
     * Master list of everything found. Entries are only appended, never removed or reordered, so
     * an adapter position keeps naming the same device after each refresh.
     */
    private ArrayList<DeviceItem> devices = new ArrayList<>();
    /**
     * Tracks only the PrinterFinder search, from startSearch until its onCompleted. It keeps
     * startScan from starting a second search meanwhile.
     */
    private boolean scanning = false;
    private ICompleteScanDivice callback;
    private View iconView;
    private View progressView;
    private TextView statusView;
    private View scanIpLayout;
    private ListView deviceList;
    private DeviceAdapter adapter;
    /**
     * One task per connection kind. Each is replaced on the next startScan only when it is missing
     * or no longer running, and all three are cancelled in onDestroy.
     */
    private ScanStarPrinterTask<ScanKitchenPrinterDialog> usbTask;
    private ScanStarPrinterTask<ScanKitchenPrinterDialog> lanTask;
    private ScanStarPrinterTask<ScanKitchenPrinterDialog> bluetoothTask;
    /**
     * Null when BluetoothAdapter.getDefaultAdapter finds no Bluetooth support, so every use checks
     * it first.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Built once with the fragment so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private final ScanReceiver receiver = new ScanReceiver(this);
    /**
     * Created in onActivityCreated; usbDevicesToItems relies on it being set before it runs.
     */
    private UsbPrintDriver usbDriver;


    /**
     * Asks about both fine and coarse location and treats any result other than PERMISSION_DENIED
     * as held. Before Android M it returns true. It also returns true if the check itself throws,
     * so the scan goes ahead in that case.
     */
    private boolean hasLocationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return getActivity().checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED &&
                        getActivity().checkSelfPermission(
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED;
            }
            return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return true;
    }

    /**
     * Runs even with no listener and closes the dialog. selectedDevice stays null if no row was
     * tapped, and the listener is then not called; it is the placeholder item if that row was chosen.
     */
    private void notifySelected() {
        try {
            if (callback != null && selectedDevice != null) {
                callback.onSucces(selectedDevice);
            }
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Turns attached USB devices into USB rows addressed by usbDriver.getUsbFakeAddress. A null
     * list gives an empty result, and each name stays null, so bind shows the address.
     */
    private List<DeviceItem> usbDevicesToItems(List<UsbDevice> usbDevices) {
        List<DeviceItem> result = new ArrayList<>();
        if (usbDevices != null) {
            for (UsbDevice d : usbDevices) {
                result.add(new DeviceItem(usbDriver.getUsbFakeAddress(d), ConnectType.USB));
            }
        }
        return result;
    }

    /**
     * Used when the location permission was denied and no rationale can be shown, so the system
     * prompt no longer helps. The dialog button opens this app's details page in system settings,
     * where the permission can be granted by hand. Below Android M the button does nothing.
     */
    private void openPermissionSettingDialog() {
        try {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app),
                    getString(R.string.splash_msg_explain_draw_overlay_app_setting),
                    getString(R.string.splash_btn_open_settings),
                    false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivity(intent);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
        } catch (Exception e) {
            MISACommon.logError(e, "ScanPrinterDialog openPermissionSettingDialog");
        }
    }

    /**
     * PrinterFinder results carry only an address. They are tagged WIFI, which bind shows with the
     * "LAN: " prefix.
     */
    private DeviceItem toDeviceItem(PrinterFinder.FoundPrinter p) {
        return new DeviceItem(p.address, ConnectType.WIFI);
    }

    /**
     * Linear search of devices by address, used by each scan-result path to avoid duplicate rows.
     * TextUtils.equals copes with null on either side, and an empty list gives false.
     */
    private boolean containsAddress(String mac) {
        if (devices != null && devices.size() > 0) {
            if (devices.size() == 0) {
                return true;
            }
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i) != null && TextUtils.equals(devices.get(i).address, mac)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the row chosen when Accept is pressed. On tablets this may be the placeholder item,
     * whose isPlaceholder is true and whose connectType is null.
     */
    public interface ICompleteScanDivice {
        void onSucces(DeviceItem device);
    }

    /**
     * Takes a share of the screen width: half on tablets and 96% elsewhere. A 1080-pixel phone
     * screen gives 1036.8, truncated to 1036, while a 1600-pixel tablet gives 800.
     */
    @Override
    protected int getDialogWidth() {
        double width = getResources().getDisplayMetrics().widthPixels;
        double rs;
        if (getResources().getBoolean(R.bool.isTab)) {
            rs = width * 0.5;
        } else {
            rs = width * 0.96;
        }
        return (int) rs;
    }

    @Override
    public String getTAG() {
        return PaymentNoteDialog.class.getSimpleName();
    }

    public static ScanKitchenPrinterDialog newInstance() {
        return new ScanKitchenPrinterDialog();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_printer;
    }

    /**
     * Wires the buttons and the list; the title close button is hidden, so Cancel and Accept are
     * the ways out. Tapping the scan layout calls startScan directly, while the permission path
     * runs only from onActivityCreated and the result callbacks.
     */
    @Override
    protected void initView(View view) {
        Button btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);
        Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setText(R.string.common_btn_accept);
        btnAccept.setOnClickListener(this);
        btnClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        titleView = view.findViewById(R.id.tv_dialog_title);
        titleView.setText(R.string.print_common_scan_device);
        btnClose.setOnClickListener(this);
        btnClose.setVisibility(View.GONE);

        progressView = view.findViewById(R.id.process);
        iconView = view.findViewById(R.id.icon);
        statusView = (TextView) view.findViewById(R.id.tvStatus);
        // Idle state shows the icon and hides the spinner. startScan swaps these, and
        // updateScanState swaps them back.
        statusView.setText(R.string.scan_ip_scan_ip);
        iconView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        scanIpLayout = view.findViewById(R.id.layoutScanIP);
        scanIpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        deviceList = view.findViewById(R.id.lvListDevice);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice and moves the check mark; nothing reaches the listener
                // until Accept.
                try {
                    selectedDevice = adapter.getItem(position);
                    adapter.setSelectedPosition(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gate before any scan. From Android M on, a missing location permission triggers the system
     * request, whose answer comes back through onRequestPermissionsResult. From Android Q on,
     * location services must also be on; otherwise a dialog offers the location settings screen,
     * whose return lands in onActivityResult. Both callbacks call this method again, so this path
     * starts scanning only once every condition holds.
     */
    public void requestScanWithPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasLocationPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                        boolean isLocationEnabled = LocationManagerCompat.isLocationEnabled(locationManager);
                        if (!isLocationEnabled) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(
                                    getContext(),
                                    getString(R.string.permission_required),
                                    getString(R.string.common_btn_yes),
                                    getString(R.string.common_dialog_btn_cancel),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int viewID) {
                                            try {
                                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int viewID) {

                                        }
                                    });
                            // With the cancel and close buttons hidden, the only button leads to
                            // settings, which is why clickButtonNegative has no body.
                            confirmDialog.setHideCancelButton(true);
                            confirmDialog.setShowCloseButton(false);
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getChildFragmentManager());
                        } else {
                            startScan();
                        }
                    } else {
                        startScan();
                    }
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
                }
            } else {
                startScan();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getResources().getBoolean(R.bool.isTab)) {
                // "Not selected" entry shown first on tablets
                DeviceItem item = new DeviceItem("","",null);
                // Picking this row hands the listener an item with a null connectType and
                // isPlaceholder set, which is how the listener can tell it apart from a real
                // printer.
                item.isPlaceholder=true;
                devices.add(item);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        try {
            // Seeding happens before any scan: first attached USB devices, then a SUNMI row with a
            // fixed address when running on such a device. It needs deviceList from initView. If
            // anything in this block throws, the error is logged and requestScanWithPermission is
            // not reached.
            usbDriver = new UsbPrintDriver(getContext());
            if (usbDriver.hasPrintDeviceAttack()) {
                devices.addAll(usbDevicesToItems(usbDriver.getPrintDeviceList()));
            }
            if (SunMiPrintDriver.getInstance().isSunMiDevice(getContext()))
                devices.add(new DeviceItem("00:11:22:33:44:55", ConnectType.SUNMI));
            adapter = new DeviceAdapter(getContext(), R.layout.item_scan_printer_dialog);
            // Rows are loaded here with addAll; later refreshes clear the adapter and reload the
            // whole devices list.
            adapter.addAll(devices);
            deviceList.setAdapter(adapter);

            requestScanWithPermission();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the return from location settings is handled. The whole check reruns, so if
        // location is still off the prompt appears again.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case REQUEST_LOCATION_SETTINGS:
                    requestScanWithPermission();
                    break;
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Close and Cancel share one path that hides the keyboard and closes without
            // notifying; Accept goes through notifySelected.
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getContext());
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    notifySelected();
                    dismiss();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for each Bluetooth device found during discovery and for the end of discovery;
        // ScanReceiver handles both.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (getContext() != null) {
            getContext().registerReceiver(receiver, filter);
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void onDestroy() {
        // Cancels the three tasks with interruption allowed and removes the receiver registered in
        // onCreate, before the base class tears down.
        try {
            if (usbTask != null) {
                usbTask.cancel(true);
            }
            if (lanTask != null) {
                lanTask.cancel(true);
            }
            if (bluetoothTask != null) {
                bluetoothTask.cancel(true);
            }
            if (getContext() != null) {
                getContext().unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        try {
            // Discovery runs on the Bluetooth adapter rather than inside this fragment, so it is
            // stopped when the dialog pauses; the next startScan starts it again.
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Only the first result is checked, which is fine location, the first entry in the
                // request array.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean showRather = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                // No grant and no rationale is read as a permanent denial, so the user is sent to
                // app settings. In every other case the full check runs again, which scans when
                // granted or asks once more when not.
                if (!showRather && !granted) {
                    // Click permission never
                    openPermissionSettingDialog();
                } else {
                    requestScanWithPermission();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Starts every scan source at once. Each ScanStarPrinterTask (USB, LAN, Bluetooth) reports
     * through onScanDone, Bluetooth discovery results come through ScanReceiver, and the
     * PrinterFinder search is guarded by scanning. A repeat call while sources run restarts only
     * the finished ones, so a second tap does not duplicate running work.
     */
    private void startScan() {
        try {
            if (usbTask == null || !usbTask.isRunning()) {
                statusView.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                // A finished task is cancelled and a fresh one built, rather than executing the
                // old instance again.
                if (usbTask != null)
                    usbTask.cancel(true);
                usbTask = new ScanStarPrinterTask<>(this, EStarConnectType.USB);
                usbTask.execute(getActivity());
            }
            if (lanTask == null || !lanTask.isRunning()) {
                statusView.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                if (lanTask != null)
                    lanTask.cancel(true);
                lanTask = new ScanStarPrinterTask<>(this, EStarConnectType.LAN);
                lanTask.execute(getActivity());
            }

            if (bluetoothTask == null || !bluetoothTask.isRunning()) {
                statusView.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                if (bluetoothTask != null)
                    bluetoothTask.cancel(true);
                bluetoothTask = new ScanStarPrinterTask<>(this, EStarConnectType.BLUETOOTH);
                bluetoothTask.execute(getActivity());
            }
            if (bluetoothAdapter != null) {
                // Called on every startScan. Found devices reach ScanReceiver, and
                // ACTION_DISCOVERY_FINISHED there ends in updateScanState.
                bluetoothAdapter.startDiscovery();
            }
            if (!scanning) {
                statusView.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                // Set before startSearch so a second startScan during the search skips this block;
                // onCompleted clears it.
                scanning = true;
                PrinterFinder.getInstance().startSearch(getActivity(), new PrinterFinder.IPrinterFinderListener() {
                    @Override
                    public void onFoundPrinter(PrinterFinder finder, final PrinterFinder.FoundPrinter printer) {
                        try {
                            // Posted to the UI thread before touching devices and the adapter,
                            // which the other scan paths also change.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!containsAddress(printer.address)) {
                                            devices.add(toDeviceItem(printer));
                                            adapter.clear();
                                            adapter.setDevices(devices);
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    // Clears the flag, then lets updateScanState decide whether every source has
                    // finished.
                    @Override
                    public void onCompleted(PrinterFinder finder, List<PrinterFinder.FoundPrinter> printers) {
                        try {
                            scanning = false;
                            updateScanState();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Restores the idle icon and status text only when no task is running and the PrinterFinder
     * search is done; otherwise the spinner stays. For example, if LAN has finished but the
     * Bluetooth task is still running, the spinner remains until that task reports. Bluetooth
     * discovery itself is not part of this test.
     */
    private void updateScanState() {
        try {
            if ((lanTask == null || !lanTask.isRunning())
                    && (usbTask == null || !usbTask.isRunning())
                    && (bluetoothTask == null || !bluetoothTask.isRunning()) && !scanning) {
                iconView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                statusView.setText(R.string.print_common_touch_scan_device);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Entries are checked against the port name, which is also stored as the address. A
     * port name starting with "SL:" is tagged WIFI and anything else USB.
     */
    @Override
    public void onScanDone(List<StarPrinterInfo> arrayList) {
        try {
            // Also fed by ScanReceiver with a one-item list for Bluetooth addresses that pass
            // isStarBluetoothAddress. The refresh and updateScanState run even when nothing new
            // was added, so a task that finds nothing can still return the view to idle.
            for (StarPrinterInfo info : arrayList) {
                if (!containsAddress(info.getPortName())) {
                    devices.add(new DeviceItem(info.getModelName(), info.getPortName(), info.getPortName().startsWith("SL:") ? ConnectType.WIFI : ConnectType.USB));
                }
            }
            adapter.clear();
            adapter.setDevices(devices);
            updateScanState();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Custom adapter
    public class DeviceAdapter extends BaseArrayAdapter<DeviceItem> {
        /**
         * -1 means no check mark is shown. It is not reset when the list reloads, which stays
         * correct because devices only grows at the end.
         */
        private int selectedPosition = -1;

        public DeviceAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Appends the given rows and redraws. Callers clear first, so the adapter mirrors devices
         * rather than holding repeats.
         */
        public void setDevices(List<DeviceItem> devices) {
            addAll(devices);
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }


        /**
         * Holder pattern: a row view is inflated only when none is recycled, and its ViewHolder
         * rides in the tag so later binds skip findViewById.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_printer_dialog, null, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            DeviceItem item = getItem(position);
            if (item != null) {
                vh.bind(item, selectedPosition == position);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView nameText;
            private ImageView checkIcon;

            public ViewHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.tvName);
                checkIcon = (ImageView) view.findViewById(R.id.imgCheck);
            }

            public void bind(DeviceItem item, boolean isSelected) {
                if (item.isPlaceholder) {
                    this.nameText.setText(ScanKitchenPrinterDialog.this.getString(R.string.more_setting_general_send_kitchen_bar_not_select));
                } else if (StarPrintDriver.isStarPrinterAddress(item.address)) {
                    this.nameText.setText("[STAR] " + item.name + " (" + item.address + ")");
                } else {
                    String display = TextUtils.isEmpty(item.name) ? item.address : item.name;
                    switch (item.connectType) {
                        case WIFI:
                            this.nameText.setText("LAN: ".concat(display));
                            break;
                        case SUNMI:
                            this.nameText.setText("SUNMI: ".concat(display));
                            break;
                        case BLUETOOTH:
                            this.nameText.setText("BT: ".concat(display));
                            break;
                        default:
                            this.nameText.setText(display);
                    }
                }
                checkIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }


    // Broadcast receiver for bluetooth devices
    private static class ScanReceiver extends BroadcastReceiver {
        /**
         * Static with a WeakReference so the receiver, registered with the context until
         * onDestroy, does not keep the fragment alive. Once the fragment is gone, broadcasts are
         * ignored.
         */
        private WeakReference<ScanKitchenPrinterDialog> dialogRef;

        ScanReceiver(ScanKitchenPrinterDialog f) {
            dialogRef = new WeakReference<>(f);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                ScanKitchenPrinterDialog frm = dialogRef.get();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bluetoothDevice != null && frm != null) {
                        // getName can return null; the non-matching branch then stores a null
                        // name, and bind falls back to the address.
                        String nameText = bluetoothDevice.getName();
                        String addressText = bluetoothDevice.getAddress();
                        Log.e("StarPrinterBT", nameText + ": " + addressText);
                        // Matching addresses are wrapped as a StarPrinterInfo with a "BT:" port
                        // name and sent through onScanDone, where that port name becomes the row's
                        // address. Other devices become BLUETOOTH rows keyed by their plain
                        // address.
                        if (isStarBluetoothAddress(addressText)) {
                            StarPrinterInfo info = new StarPrinterInfo("BT:" + addressText,
                                    addressText,
                                    nameText,
                                    "");
                            List<StarPrinterInfo> arrayList = new ArrayList<>();
                            arrayList.add(info);
                            frm.onScanDone(arrayList);
                        } else {
                            DeviceItem r = new DeviceItem(addressText, ConnectType.BLUETOOTH);
                            r.name = nameText;
                            if (!frm.containsAddress(addressText)) {
                                frm.devices.add(r);
                                frm.adapter.clear();
                                frm.adapter.setDevices(frm.devices);
                            }
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Bluetooth discovery ending resets the status to idle only when no other
                    // scan is still running.
                    if (frm != null) {
                        frm.updateScanState();
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        // MAC address prefixes treated as Star printers
        private boolean isStarBluetoothAddress(String macAddress) {
            // Upper-cased so lowercase hex digits still match the prefixes. A null address throws
            // here, which onReceive catches and logs.
            macAddress = macAddress.toUpperCase();
            return macAddress.startsWith("00:12:F3") ||
                    macAddress.startsWith("00:15:0E") ||
                    macAddress.startsWith("8C:DE:52") ||
                    macAddress.startsWith("34:81:F4") ||
                    macAddress.startsWith("00:11:62");
        }
    }

    /**
     * One row of the list and the value handed to the listener. name stays null with the
     * two-argument constructor, and connectType is null only for the tablet placeholder.
     */
    public static class DeviceItem {
        public String name;
        public String address;
        public ConnectType connectType;

        public boolean isPlaceholder;

        DeviceItem(String address, ConnectType type) {
            this.address = address;
            this.connectType = type;
        }

        public DeviceItem(String name, String address, ConnectType type){
            this.name=name;
            this.address=address;
            this.connectType=type;
        }

    }

    /**
     * Stored and read only when Accept is pressed, so it may be set at any time before then.
     */
    public void setScanCompleteListener(ICompleteScanDivice callback) {
        this.callback = callback;
    }
}
