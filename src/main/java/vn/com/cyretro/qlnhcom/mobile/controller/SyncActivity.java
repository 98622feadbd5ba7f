/*
 * Drives a manual full data synchronization and shows the last sync time and the number of
 * transactions still waiting to sync. A tap on the sync button checks the network and starts the
 * sync for all data. It then registers a local broadcast receiver for the completion message and
 * shows a progress dialog that cannot be cancelled. On completion the receiver calls
 * notifiAfterSync, which dismisses the dialog, unregisters the receiver and either refreshes both
 * status lines or shows an error. On success, the receiver then posts refresh events and reloads
 * the order and map screens when they are open.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import base.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class SyncActivity extends BaseActivity {
    /**
     * Points to this screen from onCreate or onResume until onPause or onDestroy clears it, so it
     * is null whenever the screen is not in the foreground.
     */
    public static SyncActivity instance;
    ProgressDialog progressDialog;
    TextView lastSyncTimeView, unSyncView, syncErrorView, syncDescriptionView;
    private ImageView statusIconView;
    /**
     * Elapsed-realtime milliseconds of the last accepted sync tap; starting at 0 lets the first
     * tap through.
     */
    private long lastClickTime = 0;


    /**
     * sự kiện khi click sync button
     */
    View.OnClickListener syncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableViewTemporarily(v);
                // Taps within 1000 ms of the last accepted one are dropped; with an accepted tap
                // at 5000, a tap at 5800 returns here, while one at 6100 passes. The view is
                // disabled briefly even for dropped taps.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (MISACommon.isNetworkConnected(SyncActivity.this)) {
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    LocalBroadcastManager.getInstance(SyncActivity.this).registerReceiver(syncResultReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));

                    // hiển thị dialog đang xử lý
                    progressDialog = ProgressDialog.show(SyncActivity.this, null, getString(R.string.common_dialog_progress_msg_in_processing));
                    // The dialog can be dismissed only by notifiAfterSync, so the user stays on
                    // the progress screen until a result broadcast arrives.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                } else {
                    // Without a network connection no sync starts, no receiver is registered and
                    // only the no-internet message is shown.
                    ToastMessageDialog dialog = new ToastMessageDialog(SyncActivity.this, getString(R.string.common_msg_no_internet));
                    dialog.show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Handles the completion broadcast for a sync started from this screen; any exception is
     * logged and swallowed.
     */
    private BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reads the sync result code, defaulting to -1 when the intent carries no result.
                int syncResult = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);

                // Hiển thị thông báo sau khi đồng bộ thành công/thất bại
                notifiAfterSync(syncResult);
                // Runs after notifiAfterSync has already refreshed the labels. It posts the
                // changed-table names and a RefreshListOrder event, reloads the order and map
                // screens only if their static instances are non-null, then shows the success
                // message.
                if (syncResult == EnumSyncErrorType.Success.getValue()) {
                    EventBus.getDefault().post(intent.getStringExtra(SynchronizeController.ListTableChanged));
                    // Cập nhật lại giao diện
                    if (OrderMainFragment.instance != null) {
                        OrderMainFragment.instance.refreshOrderList();
                    }
                    if (MapMainFragment.instance != null) {
                        MapMainFragment.instance.reloadOrDefer();
                    }

                    EventBus.getDefault().post(new RefreshListOrder());
                    ToastMessageDialog dialog = new ToastMessageDialog(context, context.getString(R.string.sync_success));
                    dialog.show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * gán dữ liệu và hiển thị thông tin đồng bộ gần nhất
     */
    private void showLastSyncDate() {
        try {
            // Parses the cached last-sync time in the form yyyy-MM-dd HH:mm:ss and reformats it as
            // a 12-hour dd/MM/yyyy hh:mm a string; if parsing or formatting fails, the exception
            // is logged and the label keeps its old text.
            String lastSyncDate = DateTimeUtils.formatDateLocalized(
                    MISACommon.parseDate(CukcukCache.getInstance().getString("Cache_LastSyncDate"), "yyyy-MM-dd HH:mm:ss"),
                    "dd/MM/yyyy hh:mm a", true);
            String text = getString(R.string.sync_msg_last_date, lastSyncDate);

            SpannableString spannableString = new SpannableString(text);
            // Bolds the text from the first ": " through the end of the date, which is 2
            // characters longer than the date. For a ": " at index 10 and a 19-character date, the
            // span covers 10 to 31. This relies on the resource text placing the date right after
            // ": ".
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(": "), text.indexOf(": ") + lastSyncDate.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastSyncTimeView.setText(spannableString, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showPendingSyncCount() {
        try {
            // lấy số lượng giao dịch chưa đồng bộ
            String dataCount = String.valueOf(SQLiteSynchronizeConfig.getInstance().getSyncDataCount());
            String text = getString(R.string.sync_msg_trade_pending, dataCount);

            SpannableString spannable = new SpannableString(text);
            // Both spans start at the first place the count's digits appear in the formatted text
            // and cover exactly the digit count, so a count of 12 colors and bolds two characters.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), text.indexOf(dataCount), text.indexOf(dataCount) + dataCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(dataCount), text.indexOf(dataCount) + dataCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A count above zero shows the error icon and the highlighted pending text; zero shows
            // the complete icon and the plain description instead.
            if (Integer.parseInt(dataCount) > 0) {// có giao dịch chưa đồng bộ => hiển thị màu đỏ
                this.statusIconView.setImageResource(R.drawable.ic_sync_error);
                this.syncDescriptionView.setText(spannable);
            } else {
                // giao dịch đã được đồng bộ => hiển thị mô tả
                this.statusIconView.setImageResource(R.drawable.ic_sync_complete);
                this.syncDescriptionView.setText(getString(R.string.sync_msg_trade_description));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Thông báo đồng bộ thành công/thất bại
     */
    public void notifiAfterSync(int isSuccess) {
        // Dismisses the progress dialog if one exists and unregisters the receiver, so the next
        // tap can register it again. A success code refreshes both status lines from storage; any
        // other code shows the sync error message.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Unregister broadcastreceiver
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncResultReceiver);

            // Đồng bộ thành công => Gán lại dữ liệu mới
            if (isSuccess == EnumSyncErrorType.Success.getValue()) {
                showLastSyncDate();
                showPendingSyncCount();
            } else {
                // Hiển thị dialog đồng bộ lỗi
                ToastMessageDialog dialog = new ToastMessageDialog(this, getString(R.string.sync_error));
                dialog.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.fragment_sync);
        try {
            // Any failure while applying the wake-lock setting is logged and does not stop the
            // screen from being built.
            MISACommon.applyWakeLockSetting(SyncActivity.this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Sự kiện khi click button Back
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        lastSyncTimeView = (TextView) findViewById(R.id.tvLastSyncTime);
        unSyncView = (TextView) findViewById(R.id.tvUnSync);
        syncErrorView = (TextView) findViewById(R.id.tvSyncError);
        syncDescriptionView = (TextView) findViewById(R.id.tvSyncDescription);
        this.statusIconView = (ImageView) findViewById(R.id.imgStatusSyncIcon);
        Button syncNowView = (Button) findViewById(R.id.btnSyncNow);
        syncNowView.setOnClickListener(syncClickListener);
        ViewClickHelper.attachClickGuard(syncNowView);

        // Hiển thị thời gian và dữ liệu đồng bộ
        showLastSyncDate();
        showPendingSyncCount();
        MyApplication.getInstance().getAppHelper().setCurrentScreen(this, "Màn hình đồng bộ dữ liệu", "Màn hình đồng bộ dữ liệu");
    }

    @Override
    public void onDestroy() {
        instance = null;
        // Unregisters the receiver here as well, so one still registered from an unfinished sync
        // does not outlive the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncResultReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing the instance on pause means it is null while another screen is in front, even
        // though this activity still exists.
        instance = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
