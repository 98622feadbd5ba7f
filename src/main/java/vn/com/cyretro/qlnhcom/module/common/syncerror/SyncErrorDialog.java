/*
 * Shows a dialog that cannot be cancelled and that reports how many records are still unsynced.
 * The user can retry a full sync or cancel. A shared static SyncErrorDialogManager decides when to
 * show it: showDialog creates or reuses one dialog, but only when the presenter reports unsynced
 * records and either the delay time has passed or the notify-again option is off. Pressing sync
 * starts the presenter's sync behind a progress dialog, and the outcome comes back through
 * notifiAfterSync, which is posted to the main looper. The isShow flag is set on show and cleared
 * on dismiss or detach, and it gates both the manager's reuse and the handling of results.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Date;

import javax.inject.Inject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class SyncErrorDialog extends Dialog implements SyncErrorView, View.OnClickListener {
    @Inject
    SyncErrorPresenter presenter;
    /**
     * When true (and the national type is not GERMANY), Cancel opens OptionShowSyncErrorDialog
     * instead of closing; the manager copies its own flag here before every show.
     */
    private boolean isShowOptionNotifySyncErrorAgain = true;

    private final LayoutInflater inflater;
    private final View rootView;
    private final TextView tvCountError;
    private final View btnSync;
    private final View dialog_key_btnCancel;
    /**
     * Ninety percent of the screen width, applied in onStart on non-tablet layouts; for example a
     * 1080 px screen gives 972.
     */
    private int widthScreen;
    private ProgressDialog progressDialog;
    /**
     * Shared manager returned by getManager; newInstanceManager instead builds a separate manager
     * with its own dialog and state.
     */
    private static SyncErrorDialogManager syncErrorDialogManager = new SyncErrorDialogManager();
    /**
     * True while the dialog is on screen; it decides whether a sync result is acted on and whether
     * the manager reshows the dialog.
     */
    private boolean isShow;
    private ISyncErrorDialog mSyncErrrorDialogListener;


    public SyncErrorDialog(@NonNull Context context) {
        super(context);
        try {
            // The cast requires an Activity context; if it fails, the exception is logged,
            // widthScreen stays 0 and the window setup below is skipped.
            widthScreen = (int) (MISACommon.getScreenWidth((Activity) context) * 0.9);
            setCancelable(false);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Injection has to happen before presenter is read for the count text below.
        DaggerSyncErrorComponent.builder().build().inject(this);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_sync_error, null, false);
        setContentView(rootView);
        tvCountError = findViewById(R.id.tvCountError);
        btnSync = rootView.findViewById(R.id.btnSync);
        btnSync.setOnClickListener(this);
        dialog_key_btnCancel = rootView.findViewById(R.id.dialog_key_btnCancel);
        dialog_key_btnCancel.setOnClickListener(this);
        // The count is formatted into the string resource and rendered as HTML, so the resource's
        // markup shows as styled text.
        tvCountError.setText(Html.fromHtml(String.format(getContext().getString(R.string.sync_error_count), presenter.getCountNotSync())));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Clearing the flag on every dismiss lets the manager show this same instance
                    // again on its next showDialog.
                    isShow = false;
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        isShow = true;
    }

    /**
     * Unlike getManager, each call returns an independent manager that does not share the static
     * one's dialog.
     */
    public static SyncErrorDialogManager newInstanceManager() {
        return new SyncErrorDialogManager();
    }

    /**
     * Đồng bộ dữ liệu
     */
    private void startSyncData() {
        try {
            if (MISACommon.isNetworkConnected(getContext())) {
                // The sync is started before the progress dialog appears; only notifiAfterSync
                // closes that progress dialog.
                presenter.startSync();
                progressDialog = ProgressDialog.show(getContext(), null, getContext().getString(R.string.common_dialog_progress_msg_in_processing));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                // Without a connection nothing is started and the dialog stays open.
                new ToastMessageDialog(getContext(), getContext().getString(R.string.common_msg_no_internet)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * sau khi đồng bộ thi thông báo kêt quả
     *
     * @param rs kết quả
     */
    @Override
    public void notifiAfterSync(int rs) {
        try {
            // Posting to the main looper makes the UI work below run on the main thread, whichever
            // thread delivers the result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // If the dialog was dismissed or detached in the meantime, the result is
                    // dropped and the listener is not told.
                    if (isShow) {
                        // Only the Success value counts as success; any other code takes the
                        // failure branch.
                        boolean isSuccess = rs == EnumSyncErrorType.Success.getValue();
                        if (isSuccess) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog.dismiss();
                            }
                            new ToastMessageDialog(getContext(), getContext().getString(R.string.sync_success)).show();
                            // Closing here fires the dismiss listener, which clears isShow.
                            SyncErrorDialog.this.dismiss();
                        } else {
                            // On failure the dialog stays open so the user can retry; the error
                            // toast appears only when the progress dialog was still visible.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                new ToastMessageDialog(getContext(), getContext().getString(R.string.sync_error)).show();
                            }
                        }
                        // The listener receives the outcome in both branches, after the UI has
                        // been updated.
                        if (mSyncErrrorDialogListener != null) {
                            mSyncErrrorDialogListener.onSyncDataHandle(isSuccess);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btnSync) {
                startSyncData();
            } else if (id == R.id.dialog_key_btnCancel) {
                // The option flag comes from the manager when the dialog is shown.
                if (isShowOptionNotifySyncErrorAgain && PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
                    // For GERMANY the options dialog is never shown; Cancel closes this dialog
                    // directly instead.
                    new OptionShowSyncErrorDialog(getContext(), this).show();
                } else {
                    // Only this Cancel path calls the listener's onDismiss; a dismiss after a
                    // successful sync does not.
                    this.dismiss();
                    if (this.mSyncErrrorDialogListener != null) {
                        this.mSyncErrrorDialogListener.onDismiss();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here as well covers windows torn down without a dismiss callback, so late sync
        // results are ignored.
        isShow = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Tablet layouts keep the default window width, and phones get widthScreen.
            boolean isTab = getContext().getResources().getBoolean(R.bool.isTab);
            if (!isTab) {
                if (getWindow() != null) {
                    getWindow().setLayout(widthScreen, ActionBar.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void show() {
        super.show();
        // Setting the flag after super.show marks reshown instances as visible again, since
        // dismiss cleared it.
        isShow = true;
    }

    /**
     * cập nhật lại số bản ghi lỗi
     */
    @Override
    public void updateCountError() {
        try {
            // Refreshes the count text, which the constructor otherwise sets only once.
            tvCountError.setText(Html.fromHtml(String.format(getContext().getString(R.string.sync_error_count), presenter.getCountNotSync())));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public static SyncErrorDialogManager getManager() {
        return syncErrorDialogManager;
    }

    /**
     * Holds at most one dialog and reuses it across showDialog calls until clear; its listener and
     * option flag are pushed onto the dialog at each show.
     */
    public static class SyncErrorDialogManager {
        /**
         * Stamped every time showDialog's condition passes, even when the existing dialog is
         * already visible and nothing new is shown.
         */
        Date mDateShowErrorDialog;
        SyncErrorDialog dialog;
        @Inject
        SyncErrorPresenter presenter;
        private ISyncErrorDialog mSyncErrrorDialogListener;
        boolean isShowOptionNotifySyncErrorAgain = true;

        public SyncErrorDialogManager() {
            DaggerSyncErrorComponent.builder().build().inject(this);
        }

        /**
         * kiểm tra xem có cho phép hiển thị dialog xuống ko hay đóng dialog
         */
        public void checkToDimissDialog(int rs) {
            // Forwards the sync result to the dialog; it does nothing when no dialog exists or
            // after clear.
            if (dialog != null) {
                dialog.notifiAfterSync(rs);
            }
        }

        /**
         * xóa dialog đi
         */
        public void clear() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // Nulled even if dismiss threw, so the next showDialog builds a fresh dialog.
            dialog = null;
        }

        /**
         * kiểm tra xem có cho phép hiển thị dialog con ko
         */
        public boolean isCanShow() {
            // Any one condition is enough here, which makes it looser than showDialog's check: a
            // count of 0 with the notify-again option off returns true, yet showDialog would show
            // nothing.
            if (presenter.getCountNotSync() > 0 || presenter.isCanShowByDelayTime() || !isShowOptionNotifySyncErrorAgain) {
                return true;
            }
            return false;
        }

        /**
         * hiển thị dialog thông báo lỗi đồng bộ
         *
         * @param context context
         */
        public void showDialog(Context context) {
            try {
                // Needs at least one unsynced record, and either an elapsed delay or the option
                // turned off; for example, count 3, a delay time still in the future and the
                // option on means nothing happens.
                if (presenter.getCountNotSync() > 0 && (presenter.isCanShowByDelayTime() || !isShowOptionNotifySyncErrorAgain)) {
                    mDateShowErrorDialog = new Date();
                    if (dialog == null) {
                        // A new dialog needs an Activity context for its width computation.
                        dialog = new SyncErrorDialog(context);
                        dialog.setSyncErrorDialogListener(mSyncErrrorDialogListener);
                        dialog.setShowOptionNotifySyncErrorAgain(isShowOptionNotifySyncErrorAgain);
                        dialog.show();
                    } else {
                        // A visible dialog is left as it is; a hidden one receives the current
                        // listener and option, is shown again and has its count refreshed.
                        if (!dialog.isShow()) {
                            dialog.setSyncErrorDialogListener(mSyncErrrorDialogListener);
                            dialog.setShowOptionNotifySyncErrorAgain(isShowOptionNotifySyncErrorAgain);
                            dialog.show();
                            dialog.updateCountError();
                        }
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        public Date getDateShowErrorDialog() {
            return mDateShowErrorDialog;
        }

        public boolean isShowOptionNotifySyncErrorAgain() {
            return isShowOptionNotifySyncErrorAgain;
        }

        /**
         * Returns this so configuration calls can be chained before showDialog.
         */
        public SyncErrorDialogManager setShowOptionNotifySyncErrorAgain(boolean showOptionNotifySyncErrorAgain) {
            isShowOptionNotifySyncErrorAgain = showOptionNotifySyncErrorAgain;
            return this;
        }

        public SyncErrorDialogManager setSyncErrorDialogListener(ISyncErrorDialog visionListener) {
            mSyncErrrorDialogListener = visionListener;
            return this;
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isShowOptionNotifySyncErrorAgain() {
        return isShowOptionNotifySyncErrorAgain;
    }

    /**
     * Changes the flag directly, without showing or dismissing the window.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public void setShowOptionNotifySyncErrorAgain(boolean showOptionNotifySyncErrorAgain) {
        isShowOptionNotifySyncErrorAgain = showOptionNotifySyncErrorAgain;
    }

    public void setSyncErrorDialogListener(ISyncErrorDialog visionListener) {
        mSyncErrrorDialogListener = visionListener;
    }

    /**
     * Callback set through the manager: onDismiss runs only when Cancel closes the dialog, and
     * onSyncDataHandle runs after each sync result handled while the dialog is showing.
     */
    public interface ISyncErrorDialog {
        void onDismiss();

        /**
         * sau khi họ ấn đồng bộ dữ liệu
         *
         * @param isSuccess thành cồng
         */
        void onSyncDataHandle(boolean isSuccess);
    }
}
