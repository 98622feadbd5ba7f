/*
 * Dialog fragment that lets the user type or pick a cashier address and then log in to that
 * cashier in offline mode. initView binds the views, restores the saved address history, starts a
 * first network discovery whose completion schedules repeated discoveries, and builds the guide
 * link. Discovery results flow through foundIps into ipHistory, which backs the autocomplete
 * adapter, and a pick from the scan dialog or the dropdown fills the input. Accept, or the
 * keyboard Done action, checks the input and the network, shows a progress dialog and hands the
 * typed text to StartSyncController. Its callbacks run on the UI thread and then restart through
 * SplashActivity, go to the login screen, or only close the progress dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.adapter.IpAddressAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.business.UserRoleHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CashierFinder;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.StartSyncController;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.adapter.ScanIPAdaper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.ScanIPDialog;
import vn.com.cyretro.qlnhcom.object.IPAddressObject;
import vn.com.cyretro.qlnhcom.object.ServerIP;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class ConnectOfflineDialog extends BaseDialogFragment {
    private ImageButton clearButton;
    private ImageButton showListButton;
    /**
     * Created only after the first discovery completes, so it stays null if the dialog is
     * destroyed before then; onDestroy checks for that.
     */
    private Timer scanTimer;
    /**
     * Backing list for the autocomplete suggestions. It is filled from the saved JSON, then from
     * discovery results, and replaced by the contents of foundIps whenever setupAdapter runs.
     */
    private ArrayList<IPAddressObject> ipHistory;
    private IpAddressAdapter adapter;
    private LinearLayout searchHostLayout;
    private AutoCompleteTextView ipInput;
    private LinearLayout closeLayout;
    private TextView docsText;
    private Button acceptButton;
    private Button cancelButton;

    private LinearLayout ipLayout;
    private TextView titleView;
    private SharedPreferences prefs;
    private FragmentActivity hostActivity;
    /**
     * Results of the latest periodic discovery, held as "address:port" strings. Each rescan clears
     * it on the UI thread before new results are added.
     */
    private ArrayList<IPAddressObject> foundIps;
    /**
     * Last address that led to a successful offline login. A discovered server matching it is
     * typed into an empty input for the user.
     */
    private String lastOfflineIp;
    private ServerIP selectedServer;
    private Gson gson;
    private boolean isSyncing = false;

    /**
     * Created fresh on each Accept by startSyncAndConnect. The sync callbacks use this field to
     * hide it, so they rely on that order.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Rebuilds the adapter so the suggestions show only what the latest rescan found. It replaces
     * the whole history; with no rescan results the dropdown list is empty.
     */
    private void setupAdapter() {
        try {
            adapter = new IpAddressAdapter(getActivity(), R.layout.item_ip_address_name);
            ipHistory.clear();
            if (foundIps != null && !foundIps.isEmpty()) {
                ipHistory.addAll(foundIps);
            }
            adapter.setIpList(ipHistory);
            ipInput.setAdapter(adapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The first run comes 10 seconds after scheduling, then one every 5 seconds. Runs happen on
     * the timer's own thread, which is why findCashiers posts its list changes to the UI thread.
     */
    private void startPeriodicScan() {
        try {
            scanTimer = new Timer();
            scanTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    findCashiers();
                }
            }, 10000, 5000);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Linear scan by exact string. TextUtils.equals also accepts null on either side, so a null ip
     * matches only an entry whose name is null.
     */
    private boolean containsIp(String ip) {
        for (int i = 0; i < ipHistory.size(); i++) {
            if (TextUtils.equals(ip, ipHistory.get(i).getIpName())) {
                return true;
            }
        }
        return false;
    }

    public static ConnectOfflineDialog newInstance() {
        return new ConnectOfflineDialog();
    }


    @Override
    protected void initView(View view) {
        try {
            // The views must be bound before any listener below is set, because the listeners read
            // these fields directly.
            this.titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
            this.acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            this.cancelButton = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            this.clearButton = view.findViewById(R.id.imgClearIP);
            this.showListButton = view.findViewById(R.id.imgShowIPList);
            this.searchHostLayout = (LinearLayout) view.findViewById(R.id.lnSearchHost);
            this.ipLayout = (LinearLayout) view.findViewById(R.id.lnIP);
            this.ipInput = (AutoCompleteTextView) view.findViewById(R.id.actIP);
            this.closeLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            this.docsText = (TextView) view.findViewById(R.id.tvDetailDocs);
            // The title close button is hidden; the dialog is closed through Cancel, since
            // setCancelable(true) also lets back or an outside tap close it.
            closeLayout.setVisibility(View.GONE);

            acceptButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            searchHostLayout.setOnClickListener(this);
            clearButton.setOnClickListener(this);

            this.titleView.setText(getString(R.string.state_internet_label_config_connect_offline));
            setCancelable(true);
            // gson and hostActivity are set here because setupIpInput and the later login step
            // read them; moving these lines below those calls would cause a NullPointerException.
            gson = new Gson();
            hostActivity = getActivity();

            // First of two text watchers. This one shows the clear button whenever the input is
            // not empty.
            ipInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (ipInput.getText().toString().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) { MISACommon.logException(ex); }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The clear button shows only while the input has focus and holds text; losing focus
            // hides it whatever the text is.
            ipInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (view.getId() == R.id.actIP && b) {
                        if (ipInput.getText().toString().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });

            // prefs holds the stored username and password that connectOfflineMode sends along
            // with the typed address.
            this.prefs = this.hostActivity.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", 0);
            // Order matters: setupIpInput restores the saved history first, loadIpHistory then
            // empties that same list and refills it from discovery, and setupGuideText builds the
            // link text last.
            setupIpInput();
            loadIpHistory();
            setupGuideText();

            // Pressing Done on the keyboard runs the same path as tapping Accept, empty check and
            // network check included.
            ipInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_DONE && textView.getId() == R.id.actIP) {
                        onClick(acceptButton);
                        return true;
                    }
                    return false;
                }
            });

            // Second watcher. Once the input becomes empty, for example after the clear button,
            // the suggestions are rebuilt from the latest rescan results.
            ipInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() == 0) {
                        setupAdapter();
                    }
                }
            });

            // Hides the keyboard, rebuilds the suggestions and opens the dropdown after a 250 ms
            // delay posted to the main thread.
            showListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KeyboardUtils.hideKeyboard(getActivity());
                        setupAdapter();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ipInput.showDropDown();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 250);

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adds a new address with the current time, or refreshes the time of an existing one, then
     * sorts and saves the whole list as JSON under the hint key. Sorting needs IPAddressObject to
     * be Comparable; its order comes from that class.
     */
    private void addIpToHistory(String ip) {
        try {
            if (containsIp(ip)) {
                updateLastUsed(ip);
            } else {
                ipHistory.add(new IPAddressObject(ip, new Date()));
            }
            Collections.sort(ipHistory);
            CukcukCache.getInstance().putString("PREF_KEY_IP_ADDRESS_HINT", gson.toJson(ipHistory));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the scan dialog, which is seeded with whatever is typed so far.
            case R.id.lnSearchHost:
                try {
                    KeyboardUtils.hideKeyboard(getActivity());
                    showScanDialog();
                    break;
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    break;
                }
            case R.id.dialog_key_btnAccept:
                try {
                    KeyboardUtils.hideKeyboard(getActivity());
                    // An empty or blank-only check is done by MISACommon.isNullOrEmpty; on failure
                    // the user is told to recheck the cashier address and nothing else runs.
                    if (MISACommon.isNullOrEmpty(ipInput.getText().toString())) {
                        new ToastMessageDialog(getActivity(), getString(R.string.login_msg_re_check_ip_address_cashier)).show();
                        return;
                    }
                    // The network check applies to the Accept button and to the IME Done action,
                    // which routes through here.
                    if (MISACommon.isNetworkConnected(hostActivity)) {
                        startSyncAndConnect();


                    } else {
                        showToast(getString(R.string.common_msg_require_internet));
                    }
                    break;
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    break;
                }
            // Cancel only closes this dialog; it does not touch sync state or the host activity.
            case R.id.dialog_key_btnCancel:
                try {
                    KeyboardUtils.hideKeyboard(getActivity());
                    dismiss();
                    break;
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    break;
                }
            case R.id.imgClearIP:
                try {
                    // Setting null empties the text, which fires both watchers: the clear button
                    // hides and the suggestions are rebuilt.
                    ipInput.setText(null);
                    break;
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    break;
                }
        }
    }

    /**
     * Restarts the app at SplashActivity. NEW_TASK with CLEAR_TASK drops every activity in the
     * task, and the boolean extra tells the splash screen which login outcome led here.
     */
    private void navigateToSplash(boolean isFromLoginOfflineMode) {
        try {
            // Resets the shared database option so the restarted flow does not reuse the value
            // left from before the switch.
            MISACommon.dbOption = null;
            hostActivity.finish();
            Intent splashIntent = new Intent(hostActivity, SplashActivity.class);
            splashIntent.putExtra("isFromLoginOfflineMode", isFromLoginOfflineMode);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            hostActivity.startActivity(splashIntent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * One rescan, run from the timer thread. The clear is posted to the UI thread, and each result
     * is added there too, so foundIps is only changed on that thread.
     */
    private void findCashiers() {
        try {
            if (foundIps == null) {
                foundIps = new ArrayList<>();
            }
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    foundIps.clear();
                }
            });
            new CashierFinder().startDiscovery(new CashierFinder.OnCompletedListener() {
                @Override
                public void onIpFound(final ServerIP foundIp) {
                    // getActivity() returns null once the fragment is detached, and this callback
                    // can arrive after that, so such a late result is dropped.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectedServer = foundIp;
                                // Each server becomes one "address:port" string; for example,
                                // address A and port 9000 give "A:9000".
                                String ip = foundIp.getServerAddress() + ":" + foundIp.getServerPort();
                                foundIps.add(new IPAddressObject(ip, new Date()));
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }

                // A finished rescan needs no extra step, because results were already added one at
                // a time.
                @Override
                public void onCompleted(List<ServerIP> result) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the scan dialog as a child fragment, so it is tied to this dialog's lifetime.
     */
    private void showScanDialog() {
        try {
            ScanIPDialog scanDialog = new ScanIPDialog();
            scanDialog.setServerFilter(ipInput.getText().toString());
            scanDialog.setItemClickListener(new ScanIPAdaper.IClickItem() {
                @Override
                public void onClickView(ServerIP serverIP, int position) {
                    try {
                        selectedServer = serverIP;
                        // The pick is written in the same "address:port" form that discovery uses,
                        // so it can match history entries and the saved last address.
                        String connectString = serverIP.getServerAddress() + ":" + serverIP.getServerPort();
                        ipInput.setText(connectString);
                        // The cursor goes to the end, and the suggestion dropdown that setText may
                        // open is closed before the scan dialog goes away.
                        ipInput.setSelection(connectString.length());
                        ipInput.dismissDropDown();
                        scanDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            scanDialog.setContext(getContext());
            scanDialog.show(getChildFragmentManager(), ScanIPDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stops any running sync and clears the login flag before starting, so a failure leaves the
     * app marked as logged out. The typed address is sent as the company code, with the stored
     * username and password, both empty strings when not saved.
     */
    private void connectOfflineMode() {
        try {
            SynchronizeController.getInstance().stopSyncData();
            SynchronizeController.isSynchronizing = false;
            CukcukCache.getInstance().putBoolean("Is_Login", false);
            String username = prefs.getString("pref_username", "");
            String password = prefs.getString("pref_password", "");

            StartSyncController startSyncController = new StartSyncController()
                    .setActivity(hostActivity)
                    .setCompanyCode(ipInput.getText().toString())
                    .setUsername(username)
                    .setPassword(password);
            startSyncController.setRegisterReceiver(true);
            startSyncController.setShowProgressDialog(false);
            startSyncController.initPreferences();
            startSyncController.loginDefault(hostActivity, new StartSyncController.IStartSyncConnectOfflineCallback() {
                @Override
                public void showLoadingDialog() {
                    // Only shows a dialog that already exists and is hidden; it does not create
                    // one if startSyncAndConnect did not run first.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    CukcukCache.getInstance().putBoolean("Is_Login", true);
                                    String ip = ipInput.getText().toString();
                                    CukcukCache.getInstance().putString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER", ip);
                                    dismissAllowingStateLoss();
                                    // Managers restart with the extra set to true. Other users see
                                    // a success message and restart with it set to false.
                                    if (UserRoleHelper.hasManagerRole()) {
                                        navigateToSplash(true);
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(getString(R.string.state_internet_msg_connect_offline_sucess));
                                            }
                                        });
                                        navigateToSplash(false);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        showToast(getString(R.string.common_msg_something_were_wrong));
                    }
                }

                @Override
                public void onFaild(String errorMessage) {
                    try {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    if (EventBus.getDefault().isRegistered(this)) {
                                        EventBus.getDefault().unregister(this);
                                    }
                                    showToast(hostActivity.getString(R.string.take_bill_msg_pair_device));
                                    dismissAllowingStateLoss();
                                    hostActivity.finish();
                                    Intent loginIntent = new Intent(hostActivity, LoginV2Activity.class);
                                    if (hostActivity.getResources().getBoolean(R.bool.isTab)) {
                                        loginIntent = new Intent(hostActivity, LoginV2Activity.class);
                                    }
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    hostActivity.startActivity(loginIntent);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        showToast(getString(R.string.common_msg_something_were_wrong));
                    }
                }

                @Override
                public void onWarning() {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (EventBus.getDefault().isRegistered(this)) {
                                        EventBus.getDefault().unregister(this);
                                    }
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        showToast(getString(R.string.common_msg_something_were_wrong));
                    }
                }

                @Override
                public void onConcurrencyOutSync() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            });


        } catch (Exception ex) {
            // A failure while setting up the login still clears the progress dialog, so the screen
            // is not left blocked.
            MISACommon.logException(ex);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showToast(getString(R.string.common_msg_something_were_wrong));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Updates only the first entry with an equal name, to the current time. Nothing happens when
     * none match.
     */
    private void updateLastUsed(String ip) {
        for (int i = 0; i < ipHistory.size(); i++) {
            if (TextUtils.equals(ip, ipHistory.get(i).getIpName())) {
                ipHistory.get(i).setLastUsed(new Date());
                break;
            }
        }
    }

    /**
     * Adds the cached offline company code to the history when it is not already there, saves it
     * as the last address, and does nothing when the cache is empty or ipHistory is null.
     */
    private void addCachedCompanyCode() {
        try {
            String cachedCompanyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
            if (!MISACommon.isNullOrEmpty(cachedCompanyCode)) {
                if (ipHistory != null) {
                    if (ipHistory.size() == 0) {
                        // After this add, addIpToHistory finds the entry, so it only refreshes the
                        // time, sorts and saves the list.
                        ipHistory.add(new IPAddressObject(cachedCompanyCode, new Date()));
                        addIpToHistory(cachedCompanyCode);
                        CukcukCache.getInstance().putString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER", cachedCompanyCode);
                    } else {
                        if (!containsIp(cachedCompanyCode)) {
                            ipHistory.add(new IPAddressObject(cachedCompanyCode, new Date()));
                            addIpToHistory(cachedCompanyCode);
                            CukcukCache.getInstance().putString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER", cachedCompanyCode);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Starts the first discovery. Each server found is added to the suggestions and, if the input
     * is still empty and the server equals the last successful address, it is typed in with the
     * cursor at the end.
     */
    private void loadIpHistory() {
        try {
            if (ipHistory == null) {
                ipHistory = new ArrayList<>();
            }
            // Clearing here drops the history that setupIpInput just loaded, so the list then
            // holds only servers found by this scan.
            ipHistory.clear();
            lastOfflineIp = CukcukCache.getInstance().getString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER");
            new CashierFinder().startDiscovery(new CashierFinder.OnCompletedListener() {
                @Override
                public void onIpFound(final ServerIP foundIp) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectedServer = foundIp;
                                String ip = foundIp.getServerAddress() + ":" + foundIp.getServerPort();
                                ipHistory.add(new IPAddressObject(ip, new Date()));
                                if (TextUtils.isEmpty(ipInput.getText().toString())
                                        && !MISACommon.isNullOrEmpty(lastOfflineIp)
                                        && TextUtils.equals(lastOfflineIp, ip)
                                ) {
                                    ipInput.setText(ip);
                                    ipInput.setSelection(ip.length());
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

                }

                @Override
                public void onCompleted(List<ServerIP> result) {
                    try {
                        // The periodic rescan begins only after this first scan completes, so the
                        // two never start at the same moment. A dialog already gone starts none.
                        if (isAdded()) {
                            startPeriodicScan();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The link is clickable only because of LinkMovementMethod; without it a tap on the
     * ClickableSpan does nothing.
     */
    private void setupGuideText() {
        try {
            lastOfflineIp = CukcukCache.getInstance().getString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER");
            docsText.setMovementMethod(LinkMovementMethod.getInstance());
            docsText.setText(buildGuideSpan(), TextView.BufferType.SPANNABLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The progress dialog must exist before connectOfflineMode runs, because its callbacks dismiss
     * it through the field. It cannot be cancelled by the user, so it stays until a callback
     * closes it.
     */
    private void startSyncAndConnect() {
        try {
            progressDialog = new ProgressDialog(hostActivity);
            progressDialog.setMessage(getString(R.string.login_msg_sync_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
            connectOfflineMode();

        } catch (Exception ex) {
            MISACommon.logException(ex);
            showToast(getString(R.string.common_msg_something_were_wrong));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_connect_offline_mode;
    }

    @Override
    public void onDestroy() {
        // Stops further rescans, so no discovery callbacks are scheduled once the fragment is
        // destroyed.
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.5, 0.96);
    }

    @Override
    public String getTAG() {
        return ConnectOfflineDialog.class.getSimpleName();
    }

    /**
     * The guide string must hold one "[" before one "]". The end index is one less than the "]"
     * position because removing "[" moves the text left by one. For example, in "Read [guide] now"
     * "[" is at 5 and "]" at 11, so the span covers 5 to 10, which is "guide" in "Read guide now".
     */
    private SpannableString buildGuideSpan() {
        String source = getString(R.string.state_internet_label_connect_failed_read_guide);
        // The text between "[" and "]" becomes a clickable link once the brackets are removed
        int start = source.indexOf("[");
        int end = source.indexOf("]") - 1;
        source = source.replace("[", "");
        source = source.replace("]", "");
        SpannableString ss = new SpannableString(source);
        ss.setSpan(new GuideLinkSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Link style for the guide text: the link is drawn without an underline, and tapping it opens
     * the guide dialog as a child fragment.
     */
    private class GuideLinkSpan extends ClickableSpan {

        public GuideLinkSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base call applies the standard link drawing first; only the underline is then
            // turned off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            try {
                GuideConnectOfflineDialog fragment = new GuideConnectOfflineDialog();
                fragment.show(getChildFragmentManager(), fragment.getTAG());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Loads the saved history JSON into ipHistory and sorts it, making sure both lists exist even
     * when nothing was saved, so later code can skip null checks.
     */
    private void setupIpInput() {
        try {
            adapter = new IpAddressAdapter(getActivity(), R.layout.item_ip_address_name);
            String listIpJson = CukcukCache.getInstance().getString("PREF_KEY_IP_ADDRESS_HINT");
            if (!MISACommon.isNullOrEmpty(listIpJson)) {
                Type type = new TypeToken<List<IPAddressObject>>() {
                }.getType();
                ipHistory = gson.fromJson(listIpJson, type);
                Collections.sort(ipHistory);
            }


            if (ipHistory == null) {
                ipHistory = new ArrayList<>();
            }
            if (foundIps == null) {
                foundIps = new ArrayList<>();
            }

            addCachedCompanyCode();
            adapter.setIpList(ipHistory);

            // A threshold of 1 starts showing suggestions after the first typed character.
            ipInput.setThreshold(1);

            // The adapter is attached after a 300 ms delay posted to the main thread, not right
            // away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ipInput.setAdapter(adapter);
                }
            }, 300);

            // Runs on every layout pass and keeps the dropdown exactly as wide as the address row,
            // including after size changes.
            ipLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                ipInput.setDropDownWidth(ipLayout.getWidth());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });

            adapter.setNotifyOnChange(true);


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Every message goes through ToastMessageDialog on the current activity. A failure here is
     * only logged.
     */
    private void showToast(String message) {
        try {
            new ToastMessageDialog(getActivity(), message).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
