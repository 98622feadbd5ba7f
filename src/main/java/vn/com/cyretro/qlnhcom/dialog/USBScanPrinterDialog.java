/*
 * Lets the user pick a USB printer from a list that is filled from two sources. startScan first
 * lists the USB driver's print devices synchronously, each with its name and the address the
 * driver returns for it. It then starts a ScanStarPrinterTask, whose result arrives in onScanDone
 * and adds Star printers that are not yet listed. The printers list, the adapter and
 * selectedPrinter are shared across these steps. Tapping a row records the selection, and Accept
 * hands it to the listener set through setScanListener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;
import vn.com.cyretro.printerlib.star.EStarConnectType;
import vn.com.cyretro.printerlib.star.ScanStarPrinterTask;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterInfo;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseArrayAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ConnectType;

/**
 * Implements the scan callback typed to List<StarPrinterInfo>, so the Star task can pass its
 * results back through onScanDone.
 */
public class USBScanPrinterDialog extends BaseDialogFragment implements View.OnClickListener, IScanTaskCallback<List<StarPrinterInfo>> {

    private TextView titleText;
    private LinearLayout layoutTitleClose;
    private ICompleteScanDivice scanListener;

    // list máy in
    private ArrayList<PrinterInfo> printers = new ArrayList<>();
    /**
     * Stays null until a row is tapped, and startScan resets it to null on every call where the
     * USB list is rebuilt.
     */
    private PrinterInfo selectedPrinter;
    private DeviceAdapter deviceAdapter;
    /**
     * Guards the synchronous USB listing. It is set true and back to false within the same
     * startScan call.
     */
    private boolean isScanning = false;
    private ListView deviceListView;
    private TextView statusText;

    private View scanIpLayout;
    private View scanIcon;
    private View progressView;
    /**
     * At most one task is started at a time; startScan replaces it only when it is absent or no
     * longer running.
     */
    private ScanStarPrinterTask<USBScanPrinterDialog> scanTask;
    private UsbPrintDriver usbDriver;

    public static USBScanPrinterDialog newInstance() {
        return new USBScanPrinterDialog();
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_printer;
    }

    @Override
    protected int getDialogWidth() {
        // On a tablet the width is half the screen width; 1600 px gives 800. On a phone it is 96%;
        // 1080 px gives (int)1036.8 = 1036.
        int width = 0;
        if (getResources().getBoolean(R.bool.isTab)) {
            width = (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
        } else {
            width = (int) (getResources().getDisplayMetrics().widthPixels * 0.96);
        }
        return width;
    }

    @Override
    public String getTAG() {
        return PaymentNoteDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        //init view
        Button btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);
        // thiết lập nút chấp nhận
        Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setText(R.string.common_btn_accept);
        btnAccept.setOnClickListener(this);
        // tiêu đề đóng hộp thoại
        layoutTitleClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
        titleText.setText(R.string.print_common_scan_device);
        layoutTitleClose.setOnClickListener(this);
        // The title close button is hidden, so only Cancel and Accept close the dialog from its
        // own controls.
        layoutTitleClose.setVisibility(View.GONE);


        progressView = view.findViewById(R.id.process);
        scanIcon = view.findViewById(R.id.icon);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        statusText.setText(R.string.scan_ip_scan_ip);
        scanIcon.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        scanIpLayout = (View) view.findViewById(R.id.layoutScanIP);
        scanIpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the scan area starts a new scan through the same path as the automatic
                // scan.
                startScan();
            }
        });

        deviceListView = (ListView) view.findViewById(R.id.lvListDevice);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The selection is the adapter item at the tapped position. The adapter
                    // highlight is updated as well, so the check mark follows the tap.
                    selectedPrinter = (PrinterInfo) deviceAdapter.getItem(position);
                    deviceAdapter.setSelectedIndex(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The driver and adapter are created here, after initView has found the views. startScan
        // uses usbDriver, deviceAdapter and the status views, so it can only run once all of these
        // exist.
        super.onActivityCreated(savedInstanceState);
        try {

            usbDriver = new UsbPrintDriver(getContext());
            deviceAdapter = new DeviceAdapter(getContext(), R.layout.item_scan_printer_dialog);
            deviceAdapter.addAll(printers);
            deviceListView.setAdapter(deviceAdapter);
            startScan();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        try {
            // Any scan task is cancelled with cancel(true). The exception is caught so
            // super.onDestroy still runs.
            if (scanTask != null) scanTask.cancel(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // nút hủy
            case R.id.dialog_key_btnCancel:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleText, getContext());
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            // nút "chấp nhận"
            case R.id.dialog_key_btnAccept:
                try {
                    // confirmSelection already calls dismiss, so this dismiss is a second call.
                    // selectedPrinter can still be null if no row was tapped; the listener is
                    // then not called.
                    confirmSelection();
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            // nút đóng trên tiêu đề
            case R.id.btn_title_dialog_close:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleText, getContext());
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
        }

    }

    /**
     * The listener is called only when both it and a selection exist. The dialog is dismissed in
     * every case.
     */
    private void confirmSelection() {
        try {
            if (scanListener != null && selectedPrinter != null) scanListener.onSucces(selectedPrinter);
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void startScan() {
        try {
            if (!isScanning) {
                statusText.setText(R.string.print_common_scanning_device);
                scanIcon.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                isScanning = true;

                if (printers == null) {
                    printers = new ArrayList<>();
                }
                // The list is cleared and rebuilt, so repeated scans do not duplicate USB entries.
                printers.clear();
                for (UsbDevice usbDevice : usbDriver.getPrintDeviceList()) {
                    PrinterInfo info = new PrinterInfo(usbDevice.getDeviceName(), usbDriver.getUsbFakeAddress(usbDevice), ConnectType.USB);
                    printers.add(info);
                }
                deviceAdapter.clear();
                // The selection is reset before the new items arrive; otherwise the highlighted
                // row and selectedPrinter could refer to an entry from the previous list.
                selectedPrinter = null;
                deviceAdapter.setSelectedIndex(-1);
                deviceAdapter.setItems(printers);

                isScanning = false;
                // On a first scan scanTask is still null, so this briefly shows the idle state;
                // the block below switches back to the progress state before starting the task.
                updateScanState();
            }

            // If a Star scan is already running, a new tap only refreshes the USB list and leaves
            // that task alone.
            if (scanTask == null || !scanTask.isRunning()) {
                statusText.setText(R.string.print_common_scanning_device);
                scanIcon.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);

                // A task that exists but is no longer running is cancelled before it is replaced.
                if (scanTask != null) scanTask.cancel(true);
                scanTask = new ScanStarPrinterTask<>(this, EStarConnectType.USB);
                // The activity is passed as the task's Context parameter.
                scanTask.execute(new Context[]{getActivity()});
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    private void updateScanState() {
        try {
            // The idle icon and the "touch to scan" text appear only when no Star task is running
            // and no USB listing is in progress.
            if ((scanTask == null || !scanTask.isRunning()) && !isScanning) {
                scanIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                statusText.setText(R.string.print_common_touch_scan_device);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onScanDone(List<StarPrinterInfo> starPrinters) {
        try {
            boolean isExist;
            // A Star printer is skipped when an entry already has the same address as its port
            // name and the same name as its model name. For example, a result whose port matches
            // an entry's address but whose model differs is still appended. Appended entries are
            // also marked ConnectType.USB.
            for (StarPrinterInfo starPrinter : starPrinters) {
                isExist = false;
                for (int i = 0; i < printers.size(); i++) {
                    if (TextUtils.equals(printers.get(i).getAddress(), starPrinter.getPortName())
                            && TextUtils.equals(printers.get(i).getName(), starPrinter.getModelName())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    printers.add(new PrinterInfo(starPrinter.getModelName(), starPrinter.getPortName(), ConnectType.USB));
                }
            }
            // New entries are only appended, so the positions of existing rows do not change and
            // the current selectedIndex keeps pointing at the same printer.
            deviceAdapter.clear();
            deviceAdapter.setItems(printers);
            updateScanState();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Receives the chosen printer. confirmSelection calls it only when a row has been picked.
     */
    public interface ICompleteScanDivice {
        void onSucces(PrinterInfo printer);
    }


    public void setScanListener(ICompleteScanDivice scanListener) {
        this.scanListener = scanListener;
    }


    /**
     * Holds the display name, the address and the connection type of one listed printer. The
     * constructor takes the name first, then the address.
     */
    public static class PrinterInfo {
        private String address;
        private String name;
        private ConnectType connectionType;

        public PrinterInfo(String name, String address, ConnectType connectionType) {
            this.name = name;
            this.address = address;
            this.connectionType = connectionType;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Tracks one selected row by position. The index is not reset when items are replaced, so
     * the caller resets it before a rescan.
     */
    public class DeviceAdapter extends BaseArrayAdapter<PrinterInfo> {

        /**
         * -1 means no row shows the check icon.
         */
        private int selectedIndex = -1;

        public DeviceAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Appends without clearing, so both callers clear the adapter first to avoid duplicate
         * rows.
         */
        public void setItems(List<PrinterInfo> items) {
            this.addAll(items);
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        /**
         * Reuses row views through a ViewHolder stored in the view's tag. Addresses that
         * StarPrintDriver recognises are shown as "[STAR] name (address)"; any other entry shows
         * only its address, not its device name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                // Inflating with a null parent means the row's root layout parameters from the XML
                // are not applied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_printer_dialog, null, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            PrinterInfo printerInfo = (PrinterInfo) getItem(position);
            if (printerInfo != null) {
                if (StarPrintDriver.isStarPrinterAddress(printerInfo.address)) {
                    vh.bind("[STAR] " + printerInfo.name + " (" + printerInfo.address + ")", selectedIndex == position);
                } else {
                    vh.bind(printerInfo.address, selectedIndex == position);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's text and check views so getView does not look them up again on each
         * reuse.
         */
        private class ViewHolder {
            private TextView nameText;
            private ImageView checkIcon;

            public ViewHolder(View itemView) {
                nameText = (TextView) itemView.findViewById(R.id.tvName);
                checkIcon = (ImageView) itemView.findViewById(R.id.imgCheck);
            }

            public void bind(String text, boolean check) {
                nameText.setText(text);
                // Non-selected rows use GONE rather than INVISIBLE, so the icon takes up no space
                // there.
                checkIcon.setVisibility(check ? View.VISIBLE : View.GONE);
            }
        }
    }
}
