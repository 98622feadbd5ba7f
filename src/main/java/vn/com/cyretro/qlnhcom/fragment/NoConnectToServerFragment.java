/*
 * Shows a banner when the connection to the server is lost and hides it when the connection
 * returns, driven by OnStateNetworkChanged events from the default EventBus. The fragment
 * registers in onCreate and unregisters in onDestroy. onViewCreated binds the views, wires the two
 * click handlers and draws a first state from cached flags. Each later event passes through
 * onEvent into updateStateNetworkView, which sets the colours and texts, stores the connected flag
 * in CukcukCache and posts OnStatusNetworkViewChanged when it shows or hides the banner. Tapping
 * the banner opens the offline-connection flow, and tapping the image asks whether to turn these
 * notices off.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDisableStateNetworkNotifyDialog;
import vn.com.cyretro.qlnhcom.dialog.ConnectOfflineDialog;
import vn.com.cyretro.qlnhcom.enums.LoginMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.ConnectOfflineModeActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.object.event.OnStateNetworkChanged;
import vn.com.cyretro.qlnhcom.object.event.OnStateNetworkNotifyChangeSetting;
import vn.com.cyretro.qlnhcom.object.event.OnStatusNetworkViewChanged;

public class NoConnectToServerFragment extends Fragment {

    /**
     * linear hiển thị view không kết nối
     */
    private LinearLayout lnNoConnectionView;
    /**
     * textview mô tả trạng thái kết nối
     */
    private TextView tvNoConnectDescription;
    /**
     * textview hiển thị lựa chọn làm việc offline
     */
    private TextView tvConnectOffline;

    /**
     * Image on the banner that opens the confirmation dialog for turning off network-state
     * notices.
     */
    private ImageView imgDisableDisconnectNotify;
    /**
     * cờ chặn sự kiện click khi user không phải đăng nhập offline
     */
    private boolean isLoginModeConnection;

    /**
     * Kept in a field so the positive-button callback can dismiss the dialog that created it.
     */
    private ConfirmDisableStateNetworkNotifyDialog confirmDisableDialog;

    /**
     * View returned by onCreateView. onViewCreated looks up the child views from it, so the view
     * fields stay null until then.
     */
    private View rootView;
    /**
     * Cờ hiển thị thông báo kết nối lại thành công trước khi ẩn view
     */
    private boolean isShowReconnectSuccess = false;

    /**
    * Time delay cho hiển thị màu trạng thái khi bị ping không quá 10s.
    * */
    private final int delayTime = 10000;

    /**
     * elapsedRealtime in ms of the last delayed reconnect that was applied. It starts at 0, so the
     * first such event passes the 10 s check once the device has been up longer than that.
     */
    private long lastChangedTime = 0;

    /**
     * Optional callback that receives the connected flag after each banner update.
     */
    private IStateNetworkView stateNetworkListener;

    /**
     * Lets host code react to the connected flag after the banner has been redrawn.
     */
    public interface IStateNetworkView{
        void onStateNetworkChanged(boolean isConnected);
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public NoConnectToServerFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, so events can arrive while the view fields
        // are still null; onEvent guards against that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_no_connection_to_server, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // The try block means a failing unregister is only logged and super.onDestroy still
            // runs.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnStateNetworkChanged event) {
        try {
            if(event==null){
                return;
            }
            // Events that arrive before onViewCreated has bound the banner are dropped.
            if (lnNoConnectionView != null) {
                // The delay only throttles hiding. A reconnect while the banner is shown is
                // applied only if more than delayTime ms have passed since lastChangedTime. With
                // lastChangedTime 50,000 and now 58,000 the gap is 8,000 ≤ 10,000, so the event is
                // dropped. At 61,000 the gap is 11,000, so the timestamp moves to 61,000 and the
                // banner hides.
                if(event.isUseDelayTime()){
                    if (lnNoConnectionView.getVisibility() == View.VISIBLE && event.isConnected()){
                        if((SystemClock.elapsedRealtime() - lastChangedTime) <= delayTime){
                            Log.d("NetworkMonitor",  "Chưa đủ 10s: " + (SystemClock.elapsedRealtime() - lastChangedTime));
                            return;
                        }
                        Log.d("NetworkMonitor", String.valueOf((SystemClock.elapsedRealtime() - lastChangedTime) / 1000));
                        lastChangedTime = SystemClock.elapsedRealtime();
                        updateStateNetworkView(event.isConnected(), event.isUserConnectOnline());
                        return;
                    }
                }
                // Disconnects, events without the delay flag, and reconnects while the banner is
                // already hidden are applied at once.
                updateStateNetworkView(event.isConnected(), event.isUserConnectOnline());
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật hiển thị trạng thái kết nối
     *
     * @param isConnected           trạng thái kết nối
     * @param isLoginModeConnection cờ phân biệt chế độ đăng nhập offline
     */
    private void updateStateNetworkView(boolean isConnected, boolean isLoginModeConnection) {
        // The isLoginModeConnection parameter shadows the field. From onEvent it carries
        // event.isUserConnectOnline(); from onViewCreated it carries the cached login-type flag.
        try{
            if (isConnected) {
                //Chỉ bắn event khi trạng thái view đang hiển thị.
                if (lnNoConnectionView.getVisibility() == View.VISIBLE) {
                    // When this flag is set, the banner turns green with a success text and hides
                    // 2,500 ms later instead of at once.
                    if (isShowReconnectSuccess) {
                        lnNoConnectionView.setBackgroundColor(getActivity().getResources().getColor(R.color.green_buy_now_menu_bg));
                        tvConnectOffline.setVisibility(View.GONE);
                        tvNoConnectDescription.setText(getString(R.string.state_internet_label_reconnect_success));
                        // A Handler built without a Looper posts to the looper of the current
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lnNoConnectionView.setVisibility(View.GONE);
                            }
                        }, 2500);
                    } else {
                        lnNoConnectionView.setVisibility(View.GONE);
                    }
                    // Posted only when the banner was visible, so repeated connected events while
                    // it is hidden post nothing.
                    EventBus.getDefault().post(new OnStatusNetworkViewChanged());
                }
            } else {
                // The texts depend on login mode. An offline-capable login shows lost-internet and
                // working-offline. Otherwise a reconnect-offline prompt is shown, with a
                // description chosen by MISACommon.isOnlineLogin().
                String connectText = "";
                String descText = "";
                lnNoConnectionView.setBackgroundColor(getActivity().getResources().getColor(R.color.orange_so_deep));
                if (isLoginModeConnection){
                    descText = getString(R.string.state_internet_label_lost_internet);
                    connectText = getString(R.string.state_internet_label_working_offline);
                } else {
                    connectText = getString(R.string.state_internet_label_reconnect_offline);
                    if(MISACommon.isOnlineLogin()){
                        descText = getString(R.string.state_internet_label_lost_server_cukcuk);
                    }else{
                        descText = getString(R.string.state_internet_label_lost_pc_cashier);
                    }
                }
                tvConnectOffline.setText(connectText);
                tvNoConnectDescription.setText(descText);
                // Showing and posting happen only on the hidden-to-visible change, so repeated
                // disconnect events refresh the texts without posting again.
                if (lnNoConnectionView.getVisibility() != View.VISIBLE) {
                    tvConnectOffline.setVisibility(View.VISIBLE);
                    lnNoConnectionView.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new OnStatusNetworkViewChanged());
                }
                /**
                 * Kiểm tra nếu user có login mode là online thì ẩn lựa chọn làm việc offline
                 */
                if (isLoginModeConnection && LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode()) == LoginMode.ONLINE) {
                    // This runs after the block above, so it overrides the VISIBLE set there when
                    // the stored login mode is ONLINE.
                    tvConnectOffline.setVisibility(View.GONE);
                }

            }
            // Stores true when connected. onViewCreated reads this back, so a recreated fragment
            // starts from the last applied state.
            CukcukCache.getInstance().putBoolean("KEY_NO_CONNECTION_VIEW_ENABLE", isConnected);
            if(stateNetworkListener!=null){
                stateNetworkListener.onStateNetworkChanged(isConnected);
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // isTab decides between a dialog and an activity on tap, and which host activity's
            // static flags are read.
            final boolean isTab = getResources().getBoolean(R.bool.isTab);
            lnNoConnectionView = (LinearLayout) this.rootView.findViewById(R.id.lnNoConnectionView);
            tvNoConnectDescription = (TextView) this.rootView.findViewById(R.id.tvNoConnectDescription);
            tvConnectOffline = (TextView) this.rootView.findViewById(R.id.tvConnectOffline);
            imgDisableDisconnectNotify = (ImageView) this.rootView.findViewById(R.id.imgDisableDisconnectNotify);
            imgDisableDisconnectNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        confirmDisableDialog = new ConfirmDisableStateNetworkNotifyDialog(getContext(), true, new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int resultEntity) {
                                try {
                                    // Confirming turns notices off in three places: the cache key,
                                    // the SQLite option store, and an
                                    // OnStateNetworkNotifyChangeSetting(false) event for other
                                    // listeners.
                                    CukcukCache.getInstance().putBoolean(SettingGeneralFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY, false);
                                    SQLiteDBOptionBL.getInstance().setHasEnableNotifyNetworkState(false);
                                    EventBus.getDefault().post(new OnStateNetworkNotifyChangeSetting(false));
                                    confirmDisableDialog.dismiss();
                                }catch (Exception ex){
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int resultEntity) {

                            }
                        });
                        confirmDisableDialog.setShowCloseButton(false);
                        // The child fragment manager ties the dialog to this fragment.
                        confirmDisableDialog.show(getChildFragmentManager());
                    }catch (Exception ex){
                        MISACommon.logException(ex);
                    }
                }
            });
            lnNoConnectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The tap is ignored when the login type is non-zero and the stored mode
                        // is ONLINE, matching the hidden offline option.
                        if (isLoginModeConnection) {
                            if (LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode()) == LoginMode.ONLINE) {
                                return;
                            }
                        }
                        // Tablets open a dialog and phones start a separate activity.
                        if (isTab) {
                            showConnectOfflineDialog();
                        } else {
                            startActivity(new Intent(getActivity(), ConnectOfflineModeActivity.class));
                        }

                    }catch (Exception ex){
                        MISACommon.logException(ex);
                    }
                }
            });
            // Any non-zero cached login type counts as an offline-capable login.
            isLoginModeConnection = CukcukCache.getInstance().getInt("Cache_LoginType") != 0;
            // On tablets the flags come from ReservationActivity for the RECEPTIONLIST role and
            // from MainActivity otherwise. On phones they come from MobileTabMainActivity.
            boolean isActiveService = isTab ? (AppController.currentRole == LoginRoleType.RECEPTIONLIST ? ReservationActivity.isActiveService : MainActivity.sIsServiceBound) : MobileTabMainActivity.isServiceBound;
            boolean isEnableNotify = isTab ? (AppController.currentRole == LoginRoleType.RECEPTIONLIST ? ReservationActivity.isEnableNotify : MainActivity.networkMonitorOn) : MobileTabMainActivity.isNetworkNotifyEnabled;

            // The first state counts as connected if checks are skipped, the service is unbound,
            // notices are off, or the cache last held true. Example: skip false, service bound,
            // notices on, cache false gives false, so the banner shows.
            updateStateNetworkView(AppConfig.isSkipCheckNetwork || !(isActiveService && isEnableNotify) || CukcukCache.getInstance().getBoolean("KEY_NO_CONNECTION_VIEW_ENABLE"), isLoginModeConnection);
        }catch (Exception e){
            MISACommon.logException(e);
        }

    }

    /**
     * Mở modal đăng nhập offline
     */
    private void showConnectOfflineDialog() {
        // Shown through the manager this fragment belongs to, not its child manager as the confirm
        // dialog is.
        ConnectOfflineDialog connectOfflineDialog = ConnectOfflineDialog.newInstance();
        connectOfflineDialog.show(getFragmentManager(), connectOfflineDialog.getTAG());
    }
}
