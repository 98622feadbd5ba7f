/*
 * Shows a dialog with a continuous barcode scanner for coupon codes. onViewCreated sets the title
 * and checks the camera permission, asking for it through request code 122 when needed. The
 * scanner starts only once the permission is held or granted. The first non-empty code read goes
 * to the ICallBack and closes the dialog, while a denied permission closes it and prompts the
 * user. scannerStarted links startScanner to onPause and onResume, so the camera is paused and
 * resumed only after it has been started.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import butterknife.BindView;
import butterknife.OnClick;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.ref.WeakReference;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class ScanCodeCouponDialog extends BaseDialog {
    @BindView(R.id.zxingDecoratedBarcodeView)
    CompoundBarcodeView zxingDecoratedBarcodeView;
    @BindView(R.id.tvCameraNotGranted)
    TextView tvCameraNotGranted;
    @BindView(R.id.llTitle)
    TextView llTitle;
    @BindView(R.id.imgScanbarcode)
    ImageView imgScanbarcode;

    /**
     * Passed to ImageHelper.promptPermission when the camera is denied. It is true only after the
     * rationale dialog path was taken since the view was last created.
     */
    private boolean permissionRequested = false;
    /**
     * Stays false until startScanner runs, so onPause and onResume leave an unstarted camera
     * alone.
     */
    private boolean scannerStarted = false;
    private ScannerHandler scanHandler;

    /**
     * From Android 6 (API 23), permissions are runtime. If camera and storage are not both held,
     * the rationale dialog is shown when the system says one is due; otherwise only CAMERA is
     * requested. Before API 23, permissions are fixed at install, so a missing one can only be
     * fixed in the app settings.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    // Dismissing the rationale dialog closes this dialog through this::dismiss.
                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), ScanCodeCouponDialog.this, 122, false, this::dismiss);
                    permissionRequested = true;
                } else {
                    // Requested through the fragment, so the result arrives in this class's
                    // onRequestPermissionsResult with code 122.
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            122
                    );
                }
            } else {
                startScanner();
                tvCameraNotGranted.setVisibility(View.GONE);
            }
        } else {
            if (ImageHelper.hasCameraPermission(getActivity())) {
                startScanner();
                tvCameraNotGranted.setVisibility(View.GONE);
            } else {
                closeScanner();
                ImageHelper.showPermissionSettingsDialog(getActivity(), 122, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings();
                    }
                });
            }
        }
    }

    private void stopScanner() {
        zxingDecoratedBarcodeView.pause();
        zxingDecoratedBarcodeView.setVisibility(View.GONE);
    }

    /**
     * Sets up the torch listener, the status text and continuous decoding before showScanner
     * resumes the camera, so frames decoded from then on reach barcodeCallback.
     */
    private void startScanner() {
        scannerStarted = true;
        zxingDecoratedBarcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
            }

            @Override
            public void onTorchOff() {
            }
        });
        scanHandler = new ScannerHandler(zxingDecoratedBarcodeView);
        zxingDecoratedBarcodeView.setStatusText("");
        zxingDecoratedBarcodeView.decodeContinuous(barcodeCallback);
        showScanner();
    }

    private void showScanner() {
        zxingDecoratedBarcodeView.resume();
        zxingDecoratedBarcodeView.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses the camera before dismissing, so decoding stops together with the dialog.
     */
    private void closeScanner() {
        stopScanner();
        dismiss();
    }

    /**
     * Closes the scanner first, then lets ImageHelper choose how to prompt based on whether the
     * rationale path was used.
     */
    private void handleCameraDenied() {
        closeScanner();
        ImageHelper.promptPermission(getActivity(), 122, permissionRequested);
    }

    private void openAppSettings() {
        try {
            // Opens this app's details page in system settings. NEW_TASK lets the settings screen
            // start from this context, and any failure is logged and shown as a generic error
            // toast.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(
                    Uri.fromParts("package", getContext().getPackageName(), null)
            );
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        }
    }

    public interface ICallBack {
        void onScanCodeSuccess(String code);
    }

    private ICallBack callback;

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset each time the view is created, so a rationale shown for an earlier view does not
        // carry over.
        permissionRequested = false;
        // The title text depends on dbOptionValues.isUseMemberShipLOMAS().
        if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            llTitle.setText(R.string.message_scan_barcode_coupon_lomas);
        } else {
            llTitle.setText(R.string.message_scan_barcode_coupon);
        }
        tvCameraNotGranted.setText(Html.fromHtml(getString(R.string.common_msg_permission_camera_require)));
        tvCameraNotGranted.setVisibility(View.GONE);
        checkCameraPermission();
        // Unlike the scan itself, the user may close the dialog with back or by touching outside.
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_barcode_coupon;
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    protected int getDialogWidth() {
        // Ninety percent of AppConfig.counter, truncated by the int cast. For example, 1000 gives
        // 900 and 1001 gives 900 (from 900.9).
        return (int) (AppConfig.counter * 0.9);
    }

    @OnClick(R.id.imgScanbarcode)
    public void onViewClicked() {
        // The image is disabled briefly before closing so that a quick second tap does nothing
        // more.
        MISACommon.disableViewTemporarily(imgScanbarcode);
        dismiss();
    }

    @Override
    public void onPause() {
        if (scannerStarted) {
            zxingDecoratedBarcodeView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (scannerStarted) {
            zxingDecoratedBarcodeView.resume();
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Only results for code 122 with at least one entry are handled. A denied first result
            // closes the dialog. A denied second result also closes it, unless it is
            // WRITE_EXTERNAL_STORAGE on Android 11 (API 30) or later. For example, [granted,
            // denied] for [CAMERA, WRITE_EXTERNAL_STORAGE] starts the scanner on API 30 but closes
            // the dialog on API 29.
            if (requestCode == 122
                    && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    handleCameraDenied();
                } else {
                    if (grantResults.length >= 2) {
                        if (grantResults[1] != PackageManager.PERMISSION_GRANTED &&
                                (!permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        ||
                                        Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
                            handleCameraDenied();
                        } else {
                            startScanner();
                            tvCameraNotGranted.setVisibility(View.GONE);
                        }
                    } else {
                        startScanner();
                        tvCameraNotGranted.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Called by the scanner for each decode while continuous decoding runs.
     */
    BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void possibleResultPoints(List list) {
            BarcodeCallback.super.possibleResultPoints(list);
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            try {
                if (result != null) {
                    final String content = result.getText();
                    if (!MISACommon.isNullOrEmpty(content)) {
                        // The camera is paused before the callback so that no second result
                        // arrives while the dialog closes.
                        zxingDecoratedBarcodeView.pause();
                        if (callback != null) {
                            callback.onScanCodeSuccess(content);
                        }
                        dismiss();
                    } else {
                        // An empty or null result only shows an error toast; the dialog stays open
                        // and scanning goes on.
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } else {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Resumes the scanner view on a message with what 1 and obj "RESUME". The view is held by a
     * weak reference, so the handler does not keep it alive and does nothing once it has been
     * collected.
     */
    private static class ScannerHandler extends Handler {
        WeakReference<CompoundBarcodeView> viewRef;
        CompoundBarcodeView currentView;

        public ScannerHandler(CompoundBarcodeView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                if (msg != null) {
                    if (msg.what == 1 && TextUtils.equals((CharSequence) msg.obj, "RESUME")) {
                        currentView = viewRef.get();
                        if (currentView != null) {
                            currentView.resume();
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
