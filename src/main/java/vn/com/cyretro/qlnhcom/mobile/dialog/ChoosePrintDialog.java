/*
 * Shows a dialog that lists printers, tests each one over Wi-Fi when the dialog is created, and
 * hands the chosen printer back through PositiveClick. Back presses and outside touches do not
 * close it. The caller sets the list and listeners before the dialog is first shown, because
 * onCreate reads them once. initView binds the views, builds the adapter on printInfos, and then
 * starts one connection attempt per printer. Each result sets the connected flag on the caller's
 * own PrintInfo object, closes that connection and redraws the list.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.adapter.ChoosePrintDialogAdapter;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * NV: chọn máy in
 */
public class ChoosePrintDialog extends AlertDialog implements View.OnClickListener {
    @BindView(R.id.rv_prints)
    RecyclerView rvPrints;
    @BindView(R.id.dialog_key_btnCancel)
    Button dialogKeyBtnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button dialogKeyBtnAccept;
    @BindView(R.id.img_setting)
    ImageView imgSetting;


    /**
     * Set by setPrintInfos and null until then. If it is still null at onCreate, the adapter is
     * built on null and no printer is tested.
     */
    private List<PrintInfo> printInfos = null;
    private ChoosePrintDialogAdapter adapter;
    private PositiveClick positiveClick;
    private SettingClick settingClick;


    public ChoosePrintDialog(@NonNull Context context) {
        super(context);
    }


    /**
     * A null or empty list starts no attempt. Each other entry gets its own driver and callback
     * from connectPrinter.
     */
    private void connectPrinters(List<PrintInfo> printInfos) {
        if (printInfos != null && !printInfos.isEmpty()) {
            for (int i = 0; i < printInfos.size(); i++) {
                connectPrinter(printInfos.get(i));
            }
        }
    }

    private void connectPrinter(PrintInfo printInfo) {
        try {
            WifiPrintDriver driver = new WifiPrintDriver(getContext());
            // A null entry gets no connect attempt.
            if(printInfo == null) return;
            // Connects to the entry's address and port only to test it: both outcomes close the
            // driver again at once.
            driver.connect(printInfo.getIpMac(), printInfo.getPort(), new IConnectCallback() {
                @Override
                public void onStartConnecting(String ip) {

                }

                @Override
                public void onConnectionSuccess(String ip) {
                    try {
                        // Marks the printer reachable, closes the test connection, redraws the
                        // rows so the change shows, and records the address through MISACommon.
                        printInfo.setConnected(true);
                        driver.disconnect();
                        adapter.notifyDataSetChanged();
                        MISACommon.addCachedPrinterIp(ip);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String ip, String reason) {
                    try {
                        // A failed attempt marks the printer unreachable, and unlike success its
                        // address is not recorded.
                        printInfo.setConnected(false);
                        driver.disconnect();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String ip) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private void initView(Context context) {
        Window window = getWindow();
        if (window != null) {
            // Full width, with the height fitted to the content.
            window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_choose_print_dialog, null);
        setContentView(view);
        // Fills the @BindView fields through ChoosePrintDialog_ViewBinding. They are null before
        // this line.
        ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPrints.setLayoutManager(linearLayoutManager);

        // The adapter must exist before connectPrinters, since each connection result calls
        // adapter.notifyDataSetChanged.
        adapter = new ChoosePrintDialogAdapter(getContext(), printInfos);
        rvPrints.setAdapter(adapter);


        connectPrinters(printInfos);


        dialogKeyBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (positiveClick != null) {
                        // Passes the adapter's selection together with the whole list. The dialog
                        // closes afterwards even when no listener is set or the listener throws.
                        positiveClick.onClick(adapter.getSelectedPrint(), printInfos);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                dismiss();
            }
        });
        dialogKeyBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling any listener.
                dismiss();
            }
        });
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings icon only forwards to settingClick and leaves the dialog open.
                try {
                    if (settingClick != null) {
                        settingClick.onClick();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }


    /**
     * Must be called before the dialog is first shown, because onCreate reads the list only once.
     */
    public void setPrintInfos(List<PrintInfo> printInfos) {
        this.printInfos = printInfos;
    }

    public void setPositiveClick(PositiveClick positiveClick) {
        this.positiveClick = positiveClick;
    }

    public void setSettingClick(SettingClick settingClick) {
        this.settingClick = settingClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before initView sets the content, since window
        // features must be set before content is added. The two calls after it mean the dialog
        // closes only through its buttons.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    @Override
    public void onClick(View v) {

    }

    public interface PositiveClick {
        void onClick(PrintInfo print, List<PrintInfo> printInfos);
    }

    public interface SettingClick {
        void onClick();
    }
}
