/*
 * Runs a login followed by a staged data sync from whatever screen is open, and reports the
 * outcome through two optional callback interfaces. A caller configures an instance with the
 * chainable setters and initPreferences. It then calls startSyncData to skip login, or one of the
 * login methods, whose server response arrives in loginCallback or switchUserLoginCallback. A
 * successful login saves the credentials and runs syncMappingOrderLedger, then possibly
 * syncOrderLedgerInvoice, then syncGenerateToken; that last step either starts the full data sync
 * and waits for its broadcast in syncDoneReceiver, or reports success at once when syncData is
 * false. Login errors are mapped to EnumSyncErrorType and handled with concurrency, branch or
 * confirmation dialogs, several of which reset local data and call login again. The progress
 * dialog, the callbacks and the option flags are instance state shared by all these steps.
 */
package vn.com.cyretro.qlnhcom.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.dialog.AvailableTimeRangeDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmConnectOfflineDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectBranchDialog;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerSwitchUserServiceLoginResponse;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Controller đăng nhập và đồng bộ dữ liệu khi ứng dụng đang mở và đang ở màn hình bất kỳ
 */
public class StartSyncController {
    /**
     * Host screen used by every callback to show dialogs, post work to the UI thread and, in
     * onStartApp, to finish itself; it must be set through setActivity before any login or sync
     * starts, because the callbacks read this field and not the activity passed to startLogin.
     */
    private FragmentActivity activity;
    /**
     * Credentials sent to the server; after a successful login they are written back to the login
     * preference file under pref_username and pref_password.
     */
    private String username;
    private String password;
    /**
     * Passed unchanged to the server login; 0 selects the IP-address hint in the ErrorService
     * case, and -1 is the only value for which the branch-selection path also stores pref_domain.
     */
    private int loginType;
    private String companyCode;
    /**
     * Stays null until initPreferences runs; the login success handlers call preferences.edit(),
     * so without initPreferences they throw, the exception is only logged, and the sync chain
     * never starts.
     */
    private SharedPreferences preferences;
    /**
     * Read from the isTab boolean resource in initPreferences; onStartApp uses it to choose
     * MainActivity (true) or MobileTabMainActivity (false).
     */
    private boolean isTabletLayout;

    /**
     * Shared by all stages and replaced by a new instance in startLogin, startSyncData, the
     * branch-selection path and the ChangeServerDeviceID retry; code that calls dismiss or
     * setMessage acts on whichever instance was assigned last.
     */
    public ProgressDialog progressDialog;
    /**
     * When false, sync-stage failures and the "sync now" upload failure are reported only through
     * the callbacks, with no error toast.
     */
    private boolean showErrorMessage = true;
    /**
     * Controls whether each newly created progress dialog is actually shown; the dialog is still
     * created and dismissed either way, so the null checks on it keep working.
     */
    private boolean showProgressDialog = true;
    /**
     * Only consulted when a ChangeServerDeviceID concurrency dialog is confirmed and login is
     * retried.
     */
    private boolean showConcurrencyProgress = true;
    /**
     * Returned to the login code through isForceSameBranch on the switch-user handler; only
     * loginSwitchUser sets it, to true.
     */
    private boolean forceSameBranch;
    /**
     * When false, syncGenerateToken reports success as soon as the token is created and skips the
     * full data sync and its broadcast.
     */
    private boolean syncData = true;
    /**
     * Receives the final result of startSyncData; login errors that never reach the sync stages
     * are not reported here.
     */
    private IStartSyncCallback callback;
    /**
     * Set only by startLogin; handleOutSyncError dereferences it, so the error handlers check it
     * for null first and only then pass errors to that method.
     */
    private IStartSyncConnectOfflineCallback offlineCallback;
    private EditText ipAddressInput;

    /**
     * One-shot listener for the end of the full data sync; it is registered in syncGenerateToken
     * just before syncData(0) and unregisters itself once it has handled a final result.
     */
    private BroadcastReceiver syncDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A sync already running when this one was asked for ends first, and syncData queued this one behind
                // it: this sync's own end is waited for.
                if (SynchronizeController.isSynchronizing || SynchronizeController.isWatting || SynchronizeController.isSynchronizingAll) {
                    return;
                }
                try {
                    // Unregistering here keeps a later broadcast from another sync from reporting
                    // success or failure a second time through this instance's callbacks.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(syncDoneReceiver);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                // A broadcast without the result extra yields -1, which goes through the same
                // success comparison as any real code.
                int resultCode = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Both callbacks are notified when set, so a caller that supplied both receives
                // two completion events.
                if (resultCode == EnumSyncErrorType.Success.getValue()) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFaild();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Handler for a normal login through login(), startLogin2 or loginDefault. Success continues
     * into the sync chain, errors become dialogs or retries, and a cashier login detours through
     * branch selection.
     */
    private IHandlerServiceLoginReponse loginCallback = new IHandlerServiceLoginReponse() {
        @Override
        public void onSuccess(CommonInfoMobileManagerData common) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // apply writes in the background; the values are also held in the fields,
                        // so the following sync steps do not depend on when the write lands.
                        SharedPreferences.Editor editorCF = preferences.edit();
                        editorCF.putString("pref_domain", companyCode);
                        editorCF.putString("pref_username", username);
                        editorCF.putString("pref_password", password);
                        editorCF.apply();
                        // Assumes progressDialog was already created by startLogin or
                        // startSyncData; only the message changes, so the same dialog stays
                        // visible while the sync stages run.
                        progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
                        syncMappingOrderLedger();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        }

        @Override
        public void onError(int errorcode, String errorText) {
            // Dismissed before any dialog or toast is shown, so an error never leaves the
            // non-cancelable progress dialog covering it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            EnumSyncErrorType errorType = EnumSyncErrorType.getCapacity(errorcode);
            // With an offline callback, the two out-of-sync errors are handled by
            // handleOutSyncError, which returns true and ends this method. Every other error makes
            // it raise onWarning and return false, so the switch below still handles that error.
            if (offlineCallback != null && handleOutSyncError(errorType)) {
                return;
            }
            switch (errorType) {
                // The server reports a new branch that local data is out of sync with; confirming
                // shows progress, wipes local data and logs in again through loginCallback. Cancel
                // does nothing and leaves the user on the current screen.
                case NEW_BRANCH_OUT_SYNC:
                    MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(activity, PushEventType.NEW_BRAND, null
                            , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType action) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSyncProgress();
                                    MISACommon.resetLocalData();
                                    login();
                                }
                            });
                        }

                        @Override
                        public void onCancel(PushEventType action) {

                        }
                    });
                    mobileConcurrencyDialog.show(activity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                    break;
                // The message depends on loginType: 0 shows the hint to re-check the cashier IP
                // address, anything else shows the generic login error. Focus then moves to the IP
                // field if one is set.
                case ErrorService:
                    if (loginType == 0) {
                        new ToastMessageDialog(activity, activity.getString(R.string.login_msg_re_check_ip_address_cashier)).show();
                    } else {
                        new ToastMessageDialog(activity, activity.getString(R.string.sync_msg_login_error)).show();
                    }
                    if (ipAddressInput != null) {
                        ipAddressInput.requestFocus();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onWarning();
                    }
                    break;
                // Offers two ways out of offline data that is out of sync: OK discards local data
                // and logs in again, while "sync now" first uploads pending data and only on
                // upload success resets and logs in.
                case OFFLINE_OUT_SYNC:
                    final MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(activity, PushEventType.OFFLINE_OUT_SYNC, null
                            , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType action) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSyncProgress();
                                    MISACommon.resetLocalData();
                                    login();
                                }
                            });
                        }

                        @Override
                        public void onCancel(PushEventType action) {

                        }
                    });
                    concurrencyDialog.setSyncNowListener(new MobileConcurrencyDialog.ISyncNow() {
                        @Override
                        public void onSyncNow() {
                            try {
                                showSyncProgress();
                                // The upload must succeed before resetLocalData runs, because the
                                // reset would otherwise drop offline changes that were never sent.
                                SynchronizeController.getInstance().startSyncUploadData(new IHandlerServiceReponse() {
                                    @Override
                                    public void onSuccess() {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The dialog is kept open until the upload succeeds;
                                                // on failure it stays up, so the user can retry or
                                                // choose OK instead.
                                                concurrencyDialog.dismiss();
                                                MISACommon.resetLocalData();
                                                login();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int errorcode, String errorText) {
                                        // Upload failure does not dismiss the progress dialog
                                        // shown by showSyncProgress, and no callback is told of
                                        // it.
                                        if (showErrorMessage) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ToastMessageDialog(activity, activity.getString(R.string.sync_error)).show();
                                                }
                                            });
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    concurrencyDialog.show(activity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                    break;
                case ChangeServerDeviceID:
                    // Local data is reset as soon as this error arrives, before the user answers
                    // the dialog, so cancelling still leaves local data cleared.
                    MISACommon.resetLocalData();
                    MobileConcurrencyDialog mobileConcurrencyDialog2 = new MobileConcurrencyDialog(activity, PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null
                            , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType action) {
                            // A new dialog replaces the one dismissed at the top of onError; it
                            // shows the "logging in" message and is displayed only when
                            // showConcurrencyProgress is true.
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_loging));
                            if (showConcurrencyProgress) {
                                progressDialog.show();
                            }

                            login();
                        }

                        @Override
                        public void onCancel(PushEventType action) {

                        }
                    });
                    mobileConcurrencyDialog2.show(activity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                    break;
                // Prefers the server's own error text and falls back to the generic login error
                // string when it is null.
                case LoginFaild:
                    if (errorText != null) {
                        //login khong thanh cong se thong bao ra
                        new ToastMessageDialog(activity, errorText).show();
                    } else {
                        new ToastMessageDialog(activity, activity.getString(R.string.sync_msg_login_error)).show();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onWarning();
                    }
                    break;
            }
        }

        @Override
        public void onStartApp() {
            // The current screen is finished before the main screen starts, so back navigation
            // does not return to it.
            activity.finish();
            Intent intent;
            if (isTabletLayout) {
                intent = new Intent(activity, MainActivity.class);
            } else {
                intent = new Intent(activity, MobileTabMainActivity.class);
            }
            activity.startActivity(intent);
        }

        @Override
        public void onLoginCasher(final UserLogin userLogin, final MISAServiceOutput misaServiceOutput, final CommonInfoMobileManagerData commonInfoMobileManagerData,
                                  final IHandlerServiceLoginReponse mHandlerLoginCallback) {
            try {
                // Dismissed before the branch picker opens, so the picker is not hidden behind it;
                // failures while dismissing are logged and the picker is still shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            //login là thu ngân bắt chon chi nhánh
            SelectBranchDialog dialog = new SelectBranchDialog(activity, commonInfoMobileManagerData.getListBranch(), new SelectBranchDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(final Branch branch) {
                    if (branch != null) {
                        // Inner handler passed to the branch login: only errors are forwarded to
                        // the outer handler's onError, and the other events are ignored because
                        // the result is acted on directly below.
                        IHandlerServiceLoginReponse loginCallback = new IHandlerServiceLoginReponse() {
                            @Override
                            public void onSuccess(CommonInfoMobileManagerData common) {
                            }

                            @Override
                            public void onError(int errorcode, String errorText) {
                                mHandlerLoginCallback.onError(errorcode, errorText);
                            }

                            @Override
                            public void onStartApp() {
                            }

                            @Override
                            public void onLoginCasher(UserLogin userLogin, MISAServiceOutput misaServiceOutput, CommonInfoMobileManagerData commonInfoMobileManagerData,
                                                      IHandlerServiceLoginReponse iHandlerServiceLoginReponse) {
                            }
                        };
                        // A false result is treated as success and continues the login with the
                        // chosen branch; true is treated as failure and shows the generic login
                        // error.
                        boolean loginResult = SynchronizeController.onResponseLoginByBranched(misaServiceOutput, commonInfoMobileManagerData, branch, loginCallback, companyCode, loginType);
                        if (!loginResult) {
                            // The role comes from the UserRole cache value, which
                            // syncMappingOrderLedger reads again to decide whether the invoice
                            // mapping step runs.
                            userLogin.setRoles(CukcukCache.getInstance().getInt("UserRole"));
                            userLogin.setUserInfo(commonInfoMobileManagerData.getUserInfo());
                            MISACommon.saveUserLogin(userLogin);
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
                            progressDialog.setCancelable(false);
                            if (showProgressDialog) {
                                progressDialog.show();
                            }
                            // Company code and branch are cached before syncing, because
                            // syncMappingOrderLedger builds its AutoID query from Cache_BranchID.
                            CukcukCache.getInstance().putString("Cache_CompanyCode", companyCode);
                            CukcukCache.getInstance().putString("Cache_BranchID", branch.getBranchID());
                            SharedPreferences.Editor editorCF = preferences.edit();
                            // The domain is stored only for loginType -1, while username and
                            // password are always stored; commit writes synchronously, unlike the
                            // apply used in onSuccess.
                            if (loginType == -1) {
                                editorCF.putString("pref_domain", companyCode);
                            }
                            editorCF.putString("pref_username", username);
                            editorCF.putString("pref_password", password);
                            editorCF.commit();
                            syncMappingOrderLedger();
                        } else {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                new ToastMessageDialog(activity, activity.getString(R.string.sync_msg_login_error)).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    } else {
                        // A confirmation without a chosen branch is treated like a failed branch
                        // login.
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            new ToastMessageDialog(activity, activity.getString(R.string.sync_msg_login_error)).show();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public void clickButtonNegative() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "SelectBranchDialog");
        }
    };


    /**
     * Handler used by loginSwitchUser. It differs from loginCallback in how offline errors are
     * handled, in the extra NOT_SAME_BRANCH, NOT_ALLOW_QUICK_SERVICE and access-time handling, and
     * in returning forceSameBranch.
     */
    private IHandlerServiceLoginReponse switchUserLoginCallback = new IHandlerSwitchUserServiceLoginResponse() {
        @Override
        public void onSuccess(CommonInfoMobileManagerData common) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences.Editor editorCF = preferences.edit();
                        editorCF.putString("pref_domain", companyCode);
                        editorCF.putString("pref_username", username);
                        editorCF.putString("pref_password", password);
                        editorCF.apply();
                        progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
                        syncMappingOrderLedger();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        }

        @Override
        public void onError(int errorcode, String errorText) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            EnumSyncErrorType errorType = EnumSyncErrorType.getCapacity(errorcode);
            if (offlineCallback != null) {
                // In switch-user mode with an offline callback, the out-of-sync errors are
                // resolved without asking: local data is reset and login is retried through this
                // same handler, so the switch-user settings still apply.
                if(EnumSyncErrorType.NEW_BRANCH_OUT_SYNC == errorType || EnumSyncErrorType.OFFLINE_OUT_SYNC == errorType){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MISACommon.resetLocalData();
                            try {
                                SynchronizeController.getInstance().startLogin(loginType, companyCode, username, password, StartSyncController.this.switchUserLoginCallback);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    return;
                }
                if (offlineCallback != null) {
                    // For every other error the offline caller is warned here, before the switch;
                    // because of that, the ErrorService case below does not warn again.
                    offlineCallback.onWarning();
                }
            }
            switch (errorType) {
                // login() used by the confirm buttons below goes through loginCallback, so a retry
                // started from these dialogs continues on the default handler rather than this
                // one.
                case NEW_BRANCH_OUT_SYNC:
                    MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(activity, PushEventType.NEW_BRAND, null
                            , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType action) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MISACommon.resetLocalData();
                                    login();
                                }
                            });
                        }

                        @Override
                        public void onCancel(PushEventType action) {

                        }
                    });
                    mobileConcurrencyDialog.show(activity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                    break;
                case ErrorService:
                    if (loginType == 0) {
                        new ToastMessageDialog(activity, activity.getString(R.string.login_msg_re_check_ip_address_cashier)).show();
                    } else {
                        new ToastMessageDialog(activity, activity.getString(R.string.sync_msg_login_error)).show();
                    }
                    if (ipAddressInput != null) {
                        ipAddressInput.requestFocus();
                    }
                    break;
                case OFFLINE_OUT_SYNC:
                    final MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(activity, PushEventType.OFFLINE_OUT_SYNC, null
                            , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType action) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MISACommon.resetLocalData();
                                    login();
                                }
                            });
                        }

                        @Override
                        public void onCancel(PushEventType action) {

                        }
                    });
                    concurrencyDialog.setSyncNowListener(new MobileConcurrencyDialog.ISyncNow() {
                        @Override
                        public void onSyncNow() {
                            try {
                                SynchronizeController.getInstance().startSyncUploadData(new IHandlerServiceReponse() {
                                    @Override
                                    public void onSuccess() {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                concurrencyDialog.dismiss();
                                                MISACommon.resetLocalData();
                                                login();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int errorcode, String errorText) {
                                        if (showErrorMessage) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ToastMessageDialog(activity, activity.getString(R.string.sync_error)).show();
                                                }
                                            });
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    concurrencyDialog.show(activity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                    break;
                case ChangeServerDeviceID:
                    MISACommon.resetLocalData();
                    MobileConcurrencyDialog mobileConcurrencyDialog2 = new MobileConcurrencyDialog(activity, PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null
                            , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType action) {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_loging));
                            if (showConcurrencyProgress) {
                                progressDialog.show();
                            }

                            login();
                        }

                        @Override
                        public void onCancel(PushEventType action) {

                        }
                    });
                    mobileConcurrencyDialog2.show(activity.getSupportFragmentManager(), "MobileConcurrencyDialog");
                    break;
                case LoginFaild:
                    if (errorText != null) {
                        //login khong thanh cong se thong bao ra
                        new ToastMessageDialog(activity, errorText).show();
                        // Only a non-empty server message is passed to the offline caller's
                        // onFaild; a null message shows the generic toast and does not notify the
                        // caller.
                        if (offlineCallback != null && !MISACommon.isNullOrEmpty(errorText)) {
                            offlineCallback.onFaild(errorText);
                        }
                    } else {
                        new ToastMessageDialog(activity, activity.getString(R.string.sync_msg_login_error)).show();
                    }
                    break;
                case NOT_SAME_BRANCH:
                    try {
                        // The message names the branch cached from the earlier login; if no branch
                        // or name is cached, the error is silently ignored.
                        Branch branchInfo = MISACommon.getCachedBranch();
                        if (branchInfo != null && !TextUtils.isEmpty(branchInfo.getBranchName())) {
                            new ToastMessageDialog(activity, activity.getString(R.string.switch_user_not_same_branch_message, branchInfo.getBranchName())).show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case NOT_ALLOW_QUICK_SERVICE:
                    try {
                        // Uses a long toast duration, unlike the other messages here.
                        Toast messDialog = new ToastMessageDialog(activity, activity.getString(R.string.login_msg_access_denied));
                        messDialog.setDuration(Toast.LENGTH_LONG);
                        messDialog.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
            }
        }

        @Override
        public void onStartApp() {
            activity.finish();
            Intent intent;
            if (isTabletLayout) {
                intent = new Intent(activity, MainActivity.class);
            } else {
                intent = new Intent(activity, MobileTabMainActivity.class);
            }
            activity.startActivity(intent);
        }

        @Override
        public void onLoginCasher(final UserLogin userLogin, final MISAServiceOutput misaServiceOutput, final CommonInfoMobileManagerData commonInfoMobileManagerData,
                                  final IHandlerServiceLoginReponse mHandlerLoginCallback) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            //login là thu ngân bắt chon chi nhánh
            SelectBranchDialog dialog = new SelectBranchDialog(activity, commonInfoMobileManagerData.getListBranch(), new SelectBranchDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(final Branch branch) {
                    if (branch != null) {
                        IHandlerServiceLoginReponse loginCallback = new IHandlerServiceLoginReponse() {
                            @Override
                            public void onSuccess(CommonInfoMobileManagerData common) {
                            }

                            @Override
                            public void onError(int errorcode, String errorText) {
                                mHandlerLoginCallback.onError(errorcode, errorText);
                            }

                            @Override
                            public void onStartApp() {
                            }

                            @Override
                            public void onLoginCasher(UserLogin userLogin, MISAServiceOutput misaServiceOutput, CommonInfoMobileManagerData commonInfoMobileManagerData,
                                                      IHandlerServiceLoginReponse iHandlerServiceLoginReponse) {
                            }
                        };
                        boolean loginResult = SynchronizeController.onResponseLoginByBranched(misaServiceOutput, commonInfoMobileManagerData, branch, loginCallback, companyCode, loginType);
                        if (!loginResult) {
                            userLogin.setRoles(CukcukCache.getInstance().getInt("UserRole"));
                            userLogin.setUserInfo(commonInfoMobileManagerData.getUserInfo());
                            MISACommon.saveUserLogin(userLogin);
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
                            progressDialog.setCancelable(false);
                            if (showProgressDialog) {
                                progressDialog.show();
                            }
                            CukcukCache.getInstance().putString("Cache_CompanyCode", companyCode);
                            CukcukCache.getInstance().putString("Cache_BranchID", branch.getBranchID());
                            SharedPreferences.Editor editorCF = preferences.edit();
                            if (loginType == -1) {
                                editorCF.putString("pref_domain", companyCode);
                            }
                            editorCF.putString("pref_username", username);
                            editorCF.putString("pref_password", password);
                            editorCF.commit();
                            syncMappingOrderLedger();
                        } else {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                new ToastMessageDialog(activity, activity.getString(R.string.sync_msg_login_error)).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    } else {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            new ToastMessageDialog(activity, activity.getString(R.string.sync_msg_login_error)).show();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public void clickButtonNegative() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "SelectBranchDialog");
        }

        @Override
        public boolean checkAccessTime(String username) {
            try {
                if (SQLiteDBOptionBL.getInstance().getAccessTimeUnavailable(username) != null) {
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                    AvailableTimeRangeDialog availableTimeRangeDialog = new AvailableTimeRangeDialog(activity);
                    availableTimeRangeDialog.setUserId(username);
                    availableTimeRangeDialog.showDialog(activity.getSupportFragmentManager());
                    return true;
                }
            }catch (Exception e){
                MISACommon.logException(e);
            }
            return false;
        }

        @Override
        public boolean isForceSameBranch() {
            return forceSameBranch;
        }
    };

    /**
     * When false, syncGenerateToken still starts the full sync but does not listen for its end, so
     * completion is not reported through this controller's callbacks.
     */
    private boolean registerReceiver = true;

    public void setRegisterReceiver(boolean registerReceiver) {
        this.registerReceiver = registerReceiver;
    }

    /**
     * First sync stage after login: maps the order ledger and picks the next stage. A saler role
     * goes straight to token generation; other roles go there only if an AutoID row exists for the
     * cached branch and this device, and otherwise run syncOrderLedgerInvoice first.
     */
    private void syncMappingOrderLedger() {
        try {
            SynchronizeController.getInstance().mappingOrderLedger(new IHandlerServiceReponse() {
                @Override
                public void onSuccess() {
                    int currentRole = CukcukCache.getInstance().getInt("UserRole");
                    if (currentRole == CommonEnum.Role.Role_Saler.getValue()) {
                        try {
                            syncGenerateToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(EnumSyncErrorType.ErrorService.getValue(), null);
                        }
                    } else {
                        // Matches RefType 550 rows whose BranchID is Cache_BranchID and whose
                        // LastDeviceID is this device's Android ID; one or more matches skip the
                        // invoice mapping step.
                        List<AutoIDBase> lstAutoID = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID where BranchID = '"
                                + CukcukCache.getInstance().getString("Cache_BranchID") + "' AND LastDeviceID = '" + MobileCommonUtils.getAndroidId()
                                + "' AND RefType = 550");
                        if (lstAutoID != null && lstAutoID.size() > 0) {
                            syncGenerateToken();
                        } else {
                            syncOrderLedgerInvoice();
                        }
                    }
                }

                @Override
                public void onError(int errorcode, String errorText) {
                    if (showErrorMessage) {
                        new ToastMessageDialog(activity, activity.getString(R.string.sync_error)).show();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onFaild();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sync order ledger invoices
     */
    private void syncOrderLedgerInvoice() {
        try {
            SynchronizeController.getInstance().mappingOrderLedgerInvoice(new IHandlerServiceReponse() {
                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                syncGenerateToken();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }

                @Override
                public void onError(int errorcode, String errorText) {
                    if (showErrorMessage) {
                        new ToastMessageDialog(activity, activity.getString(R.string.sync_error)).show();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onFaild();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generate sync token, then start data sync
     */
    private void syncGenerateToken() {
        try {
            SynchronizeController.getInstance().startSyncGenerateToken(new IHandlerServiceReponse() {
                @Override
                public void onSuccess() {
                    try {
                        // Posted to the UI thread because the success result can fall through to
                        // callbacks that touch the screen.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (syncData) {
                                        if (registerReceiver) {
                                            // The receiver is registered before syncData(0)
                                            // starts, so the done broadcast cannot be sent before
                                            // anyone is listening.
                                            LocalBroadcastManager.getInstance(activity).registerReceiver(syncDoneReceiver
                                                    , new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
                                        }
                                        SynchronizeController.getInstance().syncData(0);
                                    } else {
                                        if (offlineCallback != null) {
                                            offlineCallback.onSuccess();
                                        }
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                    // A failure while starting the sync is routed into this
                                    // handler's onError with ErrorService, so the caller gets the
                                    // normal failure report.
                                    onError(EnumSyncErrorType.ErrorService.getValue(), null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(EnumSyncErrorType.ErrorService.getValue(), null);
                    }
                }

                @Override
                public void onError(int errorcode, String errorText) {
                    if (showErrorMessage) {
                        new ToastMessageDialog(activity, activity.getString(R.string.sync_error)).show();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onFaild();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Xử lý lỗi danh sách (việc) có lỗi cần phải đồng bộ trước khi chuyển sang kết nối online
     */
    private boolean handleOutSyncError(EnumSyncErrorType errorType) {
        // Returns false after warning the caller for any error other than the two out-of-sync
        // types. For those two it resolves the error by resetting local data and logging in again,
        // and returns true so the caller skips its own switch.
        int countOfflineData = 0;
        if (EnumSyncErrorType.OFFLINE_OUT_SYNC != errorType
                && EnumSyncErrorType.NEW_BRANCH_OUT_SYNC != errorType) {
            offlineCallback.onWarning();
            return false;
        }
        try {
            // If counting fails, the count stays 0 and the method takes the branch that resets and
            // logs in without asking.
            countOfflineData = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Example: 3 pending records raise onConcurrencyOutSync and show the confirmation with 3.
        // Only onContinue wipes local data and retries login, and closing the dialog leaves
        // everything as is.
        if (countOfflineData > 0) {
            offlineCallback.onConcurrencyOutSync();
            ConfirmConnectOfflineDialog dialog = ConfirmConnectOfflineDialog.newInstance(countOfflineData);
            dialog.setListener(new ConfirmConnectOfflineDialog.IConfirmConnectOfflineDialog() {
                @Override
                public void onContinue() {
                    try {
                        offlineCallback.showLoadingDialog();
                        MISACommon.resetLocalData();
                        login();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClose() {

                }
            });
            dialog.show(activity.getSupportFragmentManager(), "ConfirmConnectOfflineDialog");
        } else {
            // With no pending offline data there is nothing to lose, so the reset and re-login run
            // immediately on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        offlineCallback.showLoadingDialog();
                        MISACommon.resetLocalData();
                        login();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
        // Returns true for both out-of-sync types whether or not the confirmation was shown.
        return true;
    }

    /**
     * Private; only loginSwitchUser turns this on.
     */
    private void setForceSameBranch(boolean sameBranch) {
        forceSameBranch = sameBranch;
    }

    // <editor-fold desc="setter getter">
    public StartSyncController setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public StartSyncController setUsername(String username) {
        this.username = username;
        return this;
    }

    public StartSyncController setPassword(String password) {
        this.password = password;
        return this;
    }

    public StartSyncController setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public StartSyncController setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
        return this;
    }

    public StartSyncController setSyncData(boolean syncData) {
        this.syncData = syncData;
        return this;
    }

    public StartSyncController setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public StartSyncController setShowConcurrencyProgress(boolean showConcurrencyProgress) {
        this.showConcurrencyProgress = showConcurrencyProgress;
        return this;
    }

    public StartSyncController setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
        return this;
    }

    /**
     * Reuses the existing dialog rather than creating one: with no dialog assigned nothing is
     * shown, and an existing dialog is re-shown only when showProgressDialog is true.
     */
    private void showSyncProgress() {
        if (progressDialog != null) {
            progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
            if (showProgressDialog) {
                progressDialog.show();
            }
        }
    }
    // </editor-fold desc="setter getter">

    /**
     * Interface để callback về khi đồng bộ kết thúc
     */
    public interface IStartSyncCallback {
        void onSuccess();

        void onFaild();
    }

    /**
     * Interface để callback về khi kết nối online kết thúc
     */
    public interface IStartSyncConnectOfflineCallback {
        void onSuccess();

        /**
         * Receives a null message except in a switch-user LoginFaild with non-empty server text.
         */
        void onFaild(String errorMessage);

        /**
         * Raised for login errors that are not resolved by resetting and retrying.
         */
        void onWarning();

        /**
         * Raised just before the confirmation that pending offline data will be discarded is
         * shown.
         */
        void onConcurrencyOutSync();

        /**
         * Raised before an automatic reset-and-relogin, so the caller can show its own loading
         * state.
         */
        void showLoadingDialog();
    }

    /**
     * Start đồng bộ
     *
     * @param callback callback khi xong sự kiện
     */
    public static void startSync(FragmentActivity activity, final IStartSyncCallback callback) {
        try {
            // Shows progress but hides error toasts and concurrency progress.
            startSyncWithOptions(activity, true, false, false, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Start đồng bộ có các tham số cấu hình
     *
     * @param showProgressLoading    option xem có hiện progress loading không
     * @param showErrorMessage       option xem có hiện lỗi không
     * @param showConcurrenceMessage option xem có hiện thông báo concurrency không
     * @param callback               callback khi kết thúc
     */
    public static void startSyncWithOptions(FragmentActivity activity, boolean showProgressLoading, boolean showErrorMessage, boolean showConcurrenceMessage, final IStartSyncCallback callback) {
        try {
            // Reads the same preference file that initPreferences opens and that successful logins
            // write, so the credentials saved by the last login are reused here.
            SharedPreferences pre = activity.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
            // The company code comes from the offline cache key while the app is connected to the
            // offline server, and from the online key otherwise.
            if(AppController.isConnectServerOffline){
                companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
            }
            String username = pre.getString("pref_username", null);
            String password = pre.getString("pref_password", null);
            // All three values must be present; otherwise only a generic failure toast is shown
            // and the callback is never called.
            if (companyCode != null && username != null && password != null) {
                StartSyncController startSyncController = new StartSyncController()
                        .setActivity(activity)
                        .setCompanyCode(companyCode)
                        .setUsername(username)
                        .setPassword(password);
                startSyncController.setShowProgressDialog(showProgressLoading)
                        .setShowErrorMessage(showErrorMessage)
                        .setShowConcurrencyProgress(showConcurrenceMessage);
                startSyncController.initPreferences();
                // Goes straight to the sync stages without logging in, reusing the server session
                // and cached branch from the earlier login.
                startSyncController.startSyncData(callback);
            } else {
                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_failed)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Re-login entry used by the error dialogs; it always uses loginCallback with the current
     * fields.
     */
    public void login() {
        startLogin2();
    }

    /**
     * Start login
     */
    public void startLogin2() {
        // Unlike startLogin, it creates no progress dialog and does not change offlineCallback, so
        // it continues with whatever earlier setup left.
        try {
            SynchronizeController.getInstance().startLogin(loginType, companyCode, username, password, loginCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Start login
     */
    public void startLogin(Activity activity,IStartSyncConnectOfflineCallback callback, int loginType,IHandlerServiceLoginReponse loginCallback) {
        // Saves the offline callback, records the login type, shows a fresh progress dialog, then
        // hands the login to the sync controller with the given handler.
        this.offlineCallback = callback;
        try {
            setLoginType(loginType);
            // The passed activity is used only for this dialog and its message; later callbacks
            // use the activity field set by setActivity.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.login_msg_sync_data));
            progressDialog.setCancelable(false);
            if (showProgressDialog) {
                progressDialog.show();
            }
            SynchronizeController.getInstance().startLogin(loginType, companyCode, username, password, loginCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Start login
     */
    public void loginDefault(Activity activity, IStartSyncConnectOfflineCallback callback) {
        // Default login uses type 0 and the normal handler.
        startLogin(activity, callback, 0, loginCallback);
    }

    /**
     * Start login - Switch user
     */
    public void loginSwitchUser(Activity activity, IStartSyncConnectOfflineCallback callback) {
        // Switch user keeps the same branch and skips the full data sync, so success ends after
        // token generation; the login type comes from the Cache_LoginType value.
        setForceSameBranch(true);
        setSyncData(false);
        startLogin(activity, callback, CukcukCache.getInstance().getInt("Cache_LoginType"),switchUserLoginCallback);
    }

    /**
     * Start sync data
     */
    public void startSyncData(IStartSyncCallback callback) {
        // Entry point for a sync without login: stores the callback, shows progress if allowed,
        // and starts the sync chain at the ledger mapping stage.
        this.callback = callback;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
        progressDialog.setCancelable(false);
        if (showProgressDialog) {
            progressDialog.show();
        }
        syncMappingOrderLedger();
    }

    /**
     * Init các option cần thiết
     */
    public void initPreferences() {
        // Must run before any login succeeds, because the success handlers write credentials
        // through preferences, and onStartApp reads isTabletLayout.
        preferences = MyApplication.getAppContext().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        isTabletLayout = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
    }
}
