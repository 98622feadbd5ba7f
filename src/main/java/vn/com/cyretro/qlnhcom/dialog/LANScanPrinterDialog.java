/*
 * A dialog that looks for network printers with two searches running side by side: a Star LAN scan
 * task and the shared PrinterFinder search. Both searches merge their results into one list, with
 * one row per address. onActivityCreated builds the adapter and calls startScan, and tapping the
 * scan area calls it again. Star results arrive in onScanDone, and PrinterFinder hits arrive in
 * onFoundPrinter, which posts each one to the UI thread. Each source adds only addresses not yet
 * in items and then rebuilds the adapter. Tapping a row records it, and Accept hands that row to
 * the completion listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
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

import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;
import vn.com.cyretro.printerlib.star.EStarConnectType;
import vn.com.cyretro.printerlib.star.ScanStarPrinterTask;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterInfo;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseArrayAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.printer.PrinterFinder;

/**
 * Implementing IScanTaskCallback lets the Star scan task deliver its results to onScanDone on this
 * dialog.
 */
public class LANScanPrinterDialog extends BaseDialogFragment implements View.OnClickListener, IScanTaskCallback<List<StarPrinterInfo>> {

    private LinearLayout layoutTitleClose;
    private TextView tvTitle;
    private ListView lvDevices;
    private TextView tvStatus;
    private View layoutScanIP;

    private View process;
    private View icon;
    /**
     * Receives the ticked printer on Accept; it may stay null, and then Accept only closes the
     * dialog.
     */
    private ICompleteScanDivice completeListener;
    /**
     * Set by tapping a row and read by confirmSelection; it stays null until the user taps a row.
     */
    private PrinterItem selectedItem;
    /**
     * Master list of every printer found by either search; the adapter is always refilled from it,
     * and duplicate checks run against it.
     */
    private ArrayList<PrinterItem> items = new ArrayList<>();
    private PrinterListAdapter adapter;
    private ScanStarPrinterTask<LANScanPrinterDialog> scanTask;
    /**
     * Tracks only the PrinterFinder search; the Star search's state is read from
     * scanTask.isRunning() instead.
     */
    private boolean isScanning = false;

    /**
     * The listener is not called when nothing has been ticked.
     */
    private void confirmSelection() {
        try {
            // If the listener throws, the catch below runs and dismiss here is skipped; the caller
            // in onClick dismisses again anyway.
            if (completeListener != null && selectedItem != null)
                completeListener.onSucces(selectedItem);
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static LANScanPrinterDialog newInstance() {
        return new LANScanPrinterDialog();
    }

    public class PrinterListAdapter extends BaseArrayAdapter<PrinterItem> {
        /**
         * -1 means no row is ticked; only one position is ticked at a time.
         */
        private int checkedPosition = -1;

        public PrinterListAdapter(Context context, int itemResourceId) {
            super(context, itemResourceId);
        }

        /**
         * addAll appends, so callers clear the adapter first, or existing rows would appear twice.
         */
        public void updateItems(List<PrinterItem> items) {
            addAll(items);
            notifyDataSetChanged();
        }

        public void setCheckedPosition(int position) {
            this.checkedPosition = position;
            // Redrawing every row removes the tick from the previously checked row.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused: a new view gets its ViewHolder stored as the tag, and a recycled
            // view reads it back.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_printer_dialog, null, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PrinterItem item = getItem(position);
            if (item != null) {
                // Star rows show "[STAR] name (address)"; other rows show only the address,
                // because PrinterFinder items carry an empty name.
                if (StarPrintDriver.isStarPrinterAddress(item.address)) {
                    holder.bindItem("[STAR] " + item.name + " (" + item.address + ")", checkedPosition == position);
                } else
                    holder.bindItem(item.address, checkedPosition == position);
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView tvName;
            private ImageView imgCheck;

            public ViewHolder(View itemView) {
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
            }

            public void bindItem(String name, boolean isChecked) {
                tvName.setText(name);
                imgCheck.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void startScan() {
        try {
            // Each search has its own guard, so tapping again during a scan does not start a
            // second copy of a running search.
            if (scanTask == null || !scanTask.isRunning()) {
                tvStatus.setText(R.string.print_common_scanning_device);
                icon.setVisibility(View.INVISIBLE);
                process.setVisibility(View.VISIBLE);

                if (scanTask != null) {
                    // Cancelling the finished task before replacing it keeps only one task
                    // referenced.
                    scanTask.cancel(true);
                }

                scanTask = new ScanStarPrinterTask<>(LANScanPrinterDialog.this, EStarConnectType.LAN);
                scanTask.execute(getActivity());
            }

            if (!isScanning) {
                tvStatus.setText(R.string.print_common_scanning_device);
                icon.setVisibility(View.INVISIBLE);
                process.setVisibility(View.VISIBLE);

                isScanning = true;
                PrinterFinder.getInstance().startSearch(getActivity(), new PrinterFinder.IPrinterFinderListener() {
                    @Override
                    public void onFoundPrinter(PrinterFinder sender, final PrinterFinder.FoundPrinter printer) {
                        try {
                            // The finder callback may not run on the UI thread, and items and the
                            // adapter must be changed there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!isAddressAdded(printer.address)) {
                                            items.add(new PrinterItem("", printer.address, ConnectType.WIFI));
                                            // The adapter is cleared and refilled from the whole
                                            // list because updateItems only appends.
                                            adapter.clear();
                                            adapter.updateItems(items);
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onCompleted(PrinterFinder sender, List<PrinterFinder.FoundPrinter> founds) {
                        try {
                            // The flag must be cleared before showTouchToScan, which does nothing
                            // while the flag is still true.
                            isScanning = false;
                            showTouchToScan();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Linear search that skips null entries; TextUtils.equals also treats two null addresses as
     * equal.
     */
    private boolean isAddressAdded(String address) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    if (TextUtils.equals(items.get(i).address, address)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void showTouchToScan() {
        try {
            // The idle "touch to scan" state comes back only once both searches are done. For
            // example, if Star finishes while PrinterFinder is still searching, the spinner stays.
            if ((scanTask == null || !scanTask.isRunning()) && !isScanning) {
                icon.setVisibility(View.VISIBLE);
                process.setVisibility(View.INVISIBLE);
                tvStatus.setText(R.string.print_common_touch_scan_device);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Tablets get half the screen width and phones 96%; on a 1080-pixel screen that is 1036.8,
        // which the cast truncates to 1036.
        return getResources().getBoolean(R.bool.isTab) ? (int) (getResources().getDisplayMetrics().widthPixels * 0.5) : (int) (getResources().getDisplayMetrics().widthPixels * 0.96);
    }

    @Override
    public String getTAG() {
        return LANScanPrinterDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        Button btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);

        Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setText(R.string.common_btn_accept);
        btnAccept.setOnClickListener(this);

        layoutTitleClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.print_common_scan_device);
        layoutTitleClose.setOnClickListener(this);
        // The title close button is wired to onClick but hidden, so Cancel is the visible way to
        // close.
        layoutTitleClose.setVisibility(View.GONE);

        process = view.findViewById(R.id.process);
        icon = view.findViewById(R.id.icon);
        tvStatus = view.findViewById(R.id.tvStatus);
        // Before any scan, the status line shows the scan prompt, with the idle icon instead of
        // the spinner.
        tvStatus.setText(R.string.scan_ip_scan_ip);
        icon.setVisibility(View.VISIBLE);
        process.setVisibility(View.INVISIBLE);

        layoutScanIP = view.findViewById(R.id.layoutScanIP);
        layoutScanIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        lvDevices = view.findViewById(R.id.lvListDevice);
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Only the selection is stored here; nothing reaches the listener until
                    // Accept.
                    selectedItem = adapter.getItem(position);
                    adapter.setCheckedPosition(position);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onScanDone(List<StarPrinterInfo> infos) {
        try {
            for (final StarPrinterInfo info : infos) {
                if (!isAddressAdded(info.getPortName())) {
                    PrinterItem item = new PrinterItem(info.getModelName(), info.getPortName(), ConnectType.WIFI);
                    items.add(item);
                }
            }

            adapter.clear();
            adapter.updateItems(items);
            // This may leave the spinner showing if the PrinterFinder search is still running.
            showTouchToScan();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public interface ICompleteScanDivice {
        void onSucces(PrinterItem item);
    }

    /**
     * One found printer; its address is the key that isAddressAdded uses to stop duplicates.
     */
    public static class PrinterItem {
        private String name;
        private String address;
        private ConnectType type;

        public PrinterItem(String name, String address, ConnectType type) {
            this.name = name;
            this.address = address;
            this.type = type;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }
    }

    public void setCompleteListener(ICompleteScanDivice completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The adapter needs views from initView, so it is built here and seeded with any items
            // already collected.
            adapter = new PrinterListAdapter(getContext(), R.layout.item_scan_printer_dialog);
            adapter.addAll(items);
            lvDevices.setAdapter(adapter);

            // Scanning starts as soon as the dialog appears, without a tap.
            startScan();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_printer;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close and Cancel buttons share one branch: hide the keyboard, then dismiss.
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(tvTitle, getContext());
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // confirmSelection notifies the listener and dismisses; the dismiss below also
                    // runs when confirmSelection swallowed an exception.
                    confirmSelection();
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        try {
            // The Star task is cancelled here so it does not keep running after the dialog is
            // gone.
            if (scanTask != null)
                scanTask.cancel(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        super.onDestroy();
    }
}
