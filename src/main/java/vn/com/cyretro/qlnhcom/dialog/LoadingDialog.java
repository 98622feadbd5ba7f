/*
 * Builds a progress dialog for printing in its constructor; neither touches nor the back key can
 * cancel it. It uses an overlay window type so it can sit above other windows. A cancel text
 * starts hidden and stays so unless same-package code shows it through the package-visible field.
 * When tapped, it passes the print service path to the application's cancelAll and closes. onStart
 * sizes the window: 300dp wide on tablets, full width on phones.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public class LoadingDialog extends Dialog {
    private final double minRatio = 0.5;
    private final double maxRatio = 0.96;
    private View contentView;
    private Context context;

    private LayoutInflater inflater;

    /**
     * Package-visible, so other classes in this package can show it. It is null if the layout has
     * no tvCancel.
     */
    TextView cancelView;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation happens outside the try block, so a failure here propagates out of the
        // constructor, unlike the later setup steps, which are only logged.
        contentView = inflater.inflate(R.layout.dialog_progress_print_order_via_pc, null, false);

        try {
            //disable ngoài
            this.setCanceledOnTouchOutside(false);
            // With both flags off, only dismiss closes the dialog, either from code or from the
            // cancel text.
            setCancelable(false);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                // Android O and later use TYPE_APPLICATION_OVERLAY, because TYPE_SYSTEM_ALERT is
                // deprecated for apps from that release.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            this.setContentView(contentView);
            cancelView = contentView.findViewById(R.id.tvCancel);
            if (cancelView != null) {
                cancelView.setVisibility(View.GONE);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The print service path is passed to cancelAll before the dialog is
                            // dismissed; a failure in either step is only logged.
                            MyApplication.getInstance().cancelAll("/Service/PrintService.svc");
                            dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The isTab resource picks the width: 300dp converted to pixels on tablets, the full
            // width on phones, with height wrapping the content in both cases.
            if (context.getResources().getBoolean(R.bool.isTab)) {
                if (getWindow() != null) {
                    getWindow().setLayout((int) MISACommon.dpToPx(300), WindowManager.LayoutParams.WRAP_CONTENT);
                }
            } else {
                if (getWindow() != null) {
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }
}
