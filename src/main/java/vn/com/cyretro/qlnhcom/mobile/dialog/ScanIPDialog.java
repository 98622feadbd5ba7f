/*
 * Runs a network search for cashier servers inside a dialog and fills a list as answers arrive.
 * initView builds the views and the adapter, then starts the first search. startScan and
 * showScanning share the isScanning flag and the views, so the Scan button stays disabled and the
 * progress stays visible while a search runs. Each result is posted to the main thread through
 * handler. It is dropped if the dialog is no longer added, and it is only listed if no row with
 * the same address and port is already there.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CashierFinder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.adapter.ScanIPAdaper;
import vn.com.cyretro.qlnhcom.object.ServerIP;

/**
 * Searches the local network for cashier servers and lists the ones that answer. A tap on a row
 * goes to the item listener, which closes the dialog. The server whose "address:port" equals the
 * filter text is ticked.
 */
public class ScanIPDialog extends BaseDialogFragment {

    /**
     * When null at initView, the hosting activity is used instead.
     */
    private Context context;
    /**
     * This is handed to the adapter only once, in initView, so setting it after the views exist
     * does not change which row is ticked.
     */
    private String serverFilter;
    /**
     * When this is set, it replaces the default close-on-tap, and the dialog itself dismisses only
     * when no listener is set.
     */
    private ScanIPAdaper.IClickItem itemClickListener;
    private ScanIPAdaper adapter;
    private TextView tvStatus;
    private View progress;
    private View btnScan;
    /**
     * Blocks a second search while one runs. It is set in startScan and cleared when the finder
     * reports completion or when starting fails.
     */
    private boolean isScanning;
    /**
     * Bound to the main looper so that finder callbacks can touch the views and the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setContext(Context context) {
        this.context = context;
    }

    public void setServerFilter(String serverFilter) {
        this.serverFilter = serverFilter;
    }

    public void setItemClickListener(ScanIPAdaper.IClickItem itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.5, 0.96);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_ip;
    }

    @Override
    public String getTAG() {
        return ScanIPDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        // A context given through setContext takes priority over the hosting activity.
        if (context == null) {
            context = getActivity();
        }
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.scan_ip_dialog_title);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        btnScan = view.findViewById(R.id.dialog_scan_ip_btnScan);
        btnScan.setOnClickListener(this);
        tvStatus = view.findViewById(R.id.dialog_scan_ip_tvStatus);
        progress = view.findViewById(R.id.dialog_scan_ip_progress);
        RecyclerView rcvServer = view.findViewById(R.id.dialog_scan_ip_rcvServer);
        rcvServer.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter needs an Activity, so a context that is not one is replaced by
        // getActivity().
        adapter = new ScanIPAdaper((Activity) (context instanceof Activity ? context : getActivity()));
        adapter.setSelectedAddress(serverFilter);
        adapter.setListener(new ScanIPAdaper.IClickItem() {
            @Override
            public void onClickView(ServerIP ip, int position) {
                // With a listener set, the dialog stays open unless that listener dismisses it.
                if (itemClickListener != null) {
                    itemClickListener.onClickView(ip, position);
                } else {
                    dismiss();
                }
            }
        });
        rcvServer.setAdapter(adapter);
        // The first search starts as soon as the views exist, without a tap on Scan.
        startScan();
    }

    /**
     * Starts a new search; the list is emptied first. The finder answers on its own thread, so
     * every result is moved to the main thread.
     */
    private void startScan() {
        try {
            // A tap or call while a search is running does nothing, rather than starting a
            // parallel discovery.
            if (isScanning) {
                return;
            }
            isScanning = true;
            // Emptying the list first means each search shows only the servers found this time.
            adapter.clear();
            showScanning(true);
            new CashierFinder().startDiscovery(new CashierFinder.OnCompletedListener() {
                @Override
                public void onIpFound(final ServerIP serverIp) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The dialog may have closed before this posted result runs, and
                                // then the result is dropped without touching any views.
                                if (!isAdded()) {
                                    return;
                                }
                                for (ServerIP item : adapter.getData()) {
                                    if (item.getServerAddress() != null && item.getServerAddress().equals(serverIp.getServerAddress())
                                            && item.getServerPort() != null && item.getServerPort().equals(serverIp.getServerPort())) {
                                        return;
                                    }
                                }
                                adapter.add(serverIp);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }

                @Override
                public void onCompleted(List<ServerIP> serverIps) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Cleared even when the dialog is no longer added, so a later
                                // search on this instance is not blocked.
                                isScanning = false;
                                if (isAdded()) {
                                    showScanning(false);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // Resets the flag and the UI here so the Scan button becomes usable again after a
            // failed start.
            isScanning = false;
            showScanning(false);
            MISACommon.logException(ex);
        }
    }

    private void showScanning(boolean scanning) {
        progress.setVisibility(scanning ? View.VISIBLE : View.GONE);
        btnScan.setEnabled(!scanning);
        // After a search, the status reads "not found" only when the list ended empty, and
        // otherwise it is blanked.
        if (scanning) {
            tvStatus.setText(R.string.scan_ip_dialog_scanning);
        } else if (adapter.getItemCount() == 0) {
            tvStatus.setText(R.string.scan_ip_dialog_not_found);
        } else {
            tvStatus.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Scan goes through startScan, so taps during a running search are ignored.
            if (id == R.id.dialog_scan_ip_btnScan) {
                startScan();
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
