/*
 * Shows when data was last synchronized and how many transactions are still pending, and starts a
 * manual sync. The views are bound in onCreateView and filled in onActivityCreated. The Sync now
 * button runs SynchronizeController.syncData and shows a blocking progress dialog. notifiAfterSync
 * then reports the outcome and closes the progress dialog, and closes this dialog on success. The
 * static instance points to the dialog only between onResume and the next onStop, onDestroyView,
 * onDestroy or onDetach.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * hiển thị thông tin đồng bộ dữ liệu
 *
 */
public class SyncDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Context is set by the one-argument constructor; if the system recreates the fragment
     * with the empty constructor, onCreateView takes it from the activity.
     */
    private Context context;
    /**
     * Set in onResume and cleared in each teardown callback, so it is null whenever the dialog is
     * not resumed.
     */
    public static SyncDialog instance;
    /**
     * The cached company code with CommonService.sharedValue appended. It is set only by the
     * one-argument constructor.
     */
    private String companyCode;

    private TextView tvLastSyncTime;
    private TextView dialogTitle;
    private LinearLayout closeLayout;
    private TextView tvSyncDescription;
    private TextView tvStatus;
    private ImageView imgStatus;

    private Button btnSyncNow;

    private ProgressDialog progressDialog;

    /**
     * Time of the last accepted Sync now click, measured by SystemClock.elapsedRealtime. It is
     * used to ignore repeat clicks within one second.
     */
    private long lastClickTime = 0;

    /**
     * -1 is a sentinel meaning no count was supplied, so updateSyncStatus reads the count from the
     * database instead.
     */
    private int pendingTransWaitSync = -1;

    public SyncDialog() {
    }

    @SuppressLint("")
    public SyncDialog(Context context) {
        try {
            this.context = context;
            companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode") + CommonService.sharedValue;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    /**
     * cập nhật thông tin thời gian đồng bộ
     */
    private void updateLastSyncTime() {
        // The cached date is parsed with the pattern year-month-day hour:minute:second. It is
        // shown as day/month/year followed by a 12-hour time, with a leading space.
        Date lastSyncDate = MISACommon.parseDate(CukcukCache.getInstance().getString("Cache_LastSyncDate"), "yyyy-MM-dd HH:mm:ss");
        tvLastSyncTime.setText(" " + String.format("%s%s%s", DateTimeUtils.formatDate(lastSyncDate, "dd/MM/yyyy"), " ", DateTimeUtils.formatTime12(lastSyncDate)));
    }

    /**
     * cập nhật thông tin đồng bộ
     */
    private void updateSyncStatus() {
        try {
            String strCount = String.valueOf(pendingTransWaitSync);

            // For example, after setPendingCount(3) the text shows "3" without a database query.
            // While the field is still -1, the count comes from getSyncDataCount.
            if (pendingTransWaitSync == -1) {
                strCount = String.valueOf(SQLiteSynchronizeConfig.getInstance().getSyncDataCount());
            }

            String message = getString(R.string.sync_msg_trade_pending, strCount);

            SpannableString spannableString = new SpannableString(message);
            // The red colour and bold style cover the first place in the message where the count's
            // text appears.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), message.indexOf(strCount), message.indexOf(strCount) + strCount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf(strCount), message.indexOf(strCount) + strCount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A count above 0 shows the error icon and the highlighted pending message. A count of
            // 0 or less shows the complete icon and the plain description.
            int count = Integer.parseInt(strCount);

            if (count > 0) {
                imgStatus.setImageResource(R.drawable.ic_sync_error);
                tvSyncDescription.setText(spannableString);
            } else {
                imgStatus.setImageResource(R.drawable.ic_sync_complete);
                tvSyncDescription.setText(getString(R.string.sync_msg_trade_description));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // On any failure, only the status text is blanked; the icon and description keep their
            // previous state.
            tvStatus.setText("");
        }
    }

    /**
     * ánh xạ và khởi tạo sự kiện cho layout
     *
     * @param convertView
     */
    private void initView(View convertView) {
        tvLastSyncTime = (TextView) convertView.findViewById(R.id.tv_last_sync_time);
        TextView tvErrorSync = (TextView) convertView.findViewById(R.id.tv_error_sync);
        tvSyncDescription = (TextView) convertView.findViewById(R.id.tvSyncDescription);
        tvStatus = (TextView) convertView.findViewById(R.id.tv_not_sync);
        imgStatus = (ImageView) convertView.findViewById(R.id.imgStatusSyncIcon);

        // The touch listener on the root returns true, so every touch on the dialog background is
        // consumed after it hides the keyboard.
        convertView.findViewById(R.id.dialog_sync_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                MISACommon.hideKeyboardFromViewAndContext(dialogTitle, context);
                return true;
            }
        });

        closeLayout = (LinearLayout) convertView.findViewById(R.id.btn_title_dialog_close);
        dialogTitle = (TextView) convertView.findViewById(R.id.tv_dialog_title);
        dialogTitle.setText(getString(R.string.sync_title));
        closeLayout.setOnClickListener(this);

        // The layout's accept button is reused as the Sync now button and handled in onClick.
        btnSyncNow = (Button) convertView.findViewById(R.id.dialog_key_btnAccept);
        btnSyncNow.setText(getString(R.string.sync_button_now));
        btnSyncNow.setOnClickListener(this);
    }

    /**
     * thực thi đồng bộ dữ liệu
     */
    private void startSyncData() {
        try {
            boolean isNetWorkConnected = MISACommon.isNetworkConnected(getActivity());
            if (isNetWorkConnected) {
                // The sync request comes first, and only then is the progress dialog shown.
                // notifiAfterSync is what dismisses it.
                SynchronizeController.getInstance().syncData(0);

                progressDialog = ProgressDialog.show(getActivity(), null,
                        getString(R.string.common_dialog_progress_msg_in_processing));
                // The progress dialog cannot be cancelled by the back key or an outside touch, so
                // it stays up until notifiAfterSync closes it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                // With no network connection, no sync is requested; a no-internet toast appears
                // and this dialog stays open.
                ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_no_internet));
                dialog.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cập nhật thông tin hiển thị lên màn hình
     */
    private void updateView() {
        try {
            updateLastSyncTime();
            updateSyncStatus();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Call before the dialog is shown so that updateSyncStatus displays this count instead of
     * querying the database.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingTransWaitSync = pendingCount;
    }

    public void notifiAfterSync(int syncType) {
        try {
            // On success, the texts are refreshed, the progress dialog is closed, a success toast
            // appears, and this dialog is dismissed.
            if (syncType == EnumSyncErrorType.Success.getValue()) {
                updateView();

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getActivity().getString(R.string.sync_success));
                messageDialog.show();
                dismiss();
            } else {
                // On failure, the error toast appears only if the progress dialog is still on
                // screen. A failure with no visible progress dialog does nothing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    ToastMessageDialog messageDialog =
                            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.sync_error));
                    messageDialog.show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //region OverrideMethod

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are bound in onCreateView, which runs before this callback, so the first
        // display of the texts happens here.
        updateView();
    }

    @Override
    public void onClick(View view) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(dialogTitle, context);
            switch (view.getId()) {
                case R.id.btn_title_dialog_close: {
                    dismiss();
                }
                break;
                case R.id.dialog_key_btnAccept:
                    try {
                        long now = SystemClock.elapsedRealtime();

                        // A second click within 1000 ms of the last accepted click is dropped.
                        // lastClickTime is updated only for accepted clicks.
                        if (now - lastClickTime < 1000) {
                            break;
                        }
                        // The button is also briefly disabled by
                        // MISACommon.disableViewTemporarily, alongside the time check.
                        MISACommon.disableViewTemporarily(view);
                        lastClickTime = SystemClock.elapsedRealtime();
                        startSyncData();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be removed before any content is added to the dialog window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // When the fragment was created by the empty constructor, the host activity is used to
        // obtain the inflater and to hide the keyboard.
        if (context == null) {
            context = getActivity();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflater.inflate(R.layout.dialog_sync, null, false);

        try {
            initView(convertView);

            MyApplication.getInstance().getAnalytics().setCurrentScreen(getActivity(), "Màn hình đồng bộ dữ liệu",
                    "Màn hình đồng bộ dữ liệu");

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return convertView;
    }

    @Override
    public void onDestroy() {
        // Clearing the reference in each teardown callback means that, whichever of them runs,
        // instance no longer points to a dialog that is going away.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        instance = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The dialog becomes reachable through instance only once it is resumed.
        instance = this;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The window width comes from the sync_dialog_width dimension, and the height wraps
            // the content.
            int width = (getResources().getDimensionPixelOffset(R.dimen.sync_dialog_width));

            if (getDialog().getWindow() != null)
                getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            // setCancelable(false) means the back key and outside touches do not close the dialog.
            // It closes only through the header close button or a successful sync.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStop() {
        instance = null;
        super.onStop();
    }

    //endregion
}
