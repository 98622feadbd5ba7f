/*
 * Gets a manager's approval for an operation, either by sending a request the manager answers
 * remotely or by checking a manager's own login and roles. In request mode, accept pushes a
 * WAITING request through CommonService. When the server accepts it, the status and request are
 * stored, a 20-second status poll is scheduled, and the chosen manager is cached so the next
 * dialog can pre-fill it. Answers arrive either as EventBus events or from the poll, and both go
 * through handleFeedback; refreshViewByStatus then switches between the form and the waiting
 * layout, or shows a confirm or refuse alert. In account mode, the typed credentials fetch the
 * user's roles, and checkManagerRoles decides whether to report success to confirmOrderListener. A
 * title resource and its format args must be set through a setter before the view is built,
 * because initView formats them.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.android.volley.VolleyError;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Single;
import logging.Logger;
import mainthread.MainThreadScheduler;
import schedulers.SchedulerProvider;
import com.jakewharton.rxbinding4.widget.RxTextView;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.AutoCompleteAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteVoucherCardBL;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.service.FeedBackManagerResponse;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.Role;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog fragment that runs both approval modes; confirmStatus, requestParam and the handler poll
 * are shared by the send, poll and feedback paths.
 */
public class RequestManagerConfirmDialog extends BaseDialogFragment {
    // region views
    ScrollView requestScrollView;
    RelativeLayout waitingLayout;
    MaterialRadioButton requestRadio;
    MaterialRadioButton accountRadio;
    LinearLayout requestLayout;
    LinearLayout accountLayout;
    MISAAutoCompleteTextView managerInput;
    MISAEditText usernameInput;
    MISAEditText passwordInput;
    MISAEditText noteInput;
    Button cancelButton;
    Button acceptButton;
    // endregion
    private static final int KEY_TIME_INTERVAL = 20 * 1000;
    private static final String KEY_ARG_DATA = "KEY_ARG_DATA";
    private static final String KEY_ARG_CONFIRM_TYPE = "KEY_ARG_CONFIRM_TYPE";
    /**
     * Cache key for the last manager a request was sent to; cacheManagerInfo writes it and
     * restoreCachedManager reads it back in a later dialog.
     */
    private static final String CACHED_MANAGER_REQUEST_INFO = "CACHED_MANAGER_REQUEST_INFO";
    private RequestConfirmManagerParam.EnumConfirmType confirmType;
    private int titleResId;
    /**
     * Starts as an empty list so the title can be formatted even when only setTitleResId was
     * called.
     */
    private List<String> formatArgs = new ArrayList<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private String managerId;
    private String managerName;
    private boolean accountMode = false;
    /**
     * Starts as UNSEND and changes only after the server accepts a push or a feedback for the
     * current request arrives.
     */
    private RequestConfirmManagerParam.EnumConfirmManagerStatus confirmStatus = RequestConfirmManagerParam.EnumConfirmManagerStatus.UNSEND;
    /**
     * Last request the server accepted; a RECALL resends this same object, and its request id is
     * used to match feedback and to poll.
     */
    private RequestConfirmManagerParam requestParam;
    AutoCompleteAdapter<Employee> employeeAdapter;
    private ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderListener;
    /**
     * Bound to the main looper so the poll callback can update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Re-checks the request status while waiting for the manager's answer
    private final Runnable timeoutRunnable = this::refreshStatus;

    @Override
    protected int getDialogWidth() {
        // The tablet flag picks the width fraction; for example, with AppConfig.counter at 1000
        // the width is 650 on a tablet and 960 otherwise.
        return (int) (getResources().getBoolean(R.bool.isTab) ? AppConfig.counter * 0.65 : AppConfig.counter * 0.96);
    }

    @Override
    public String getTAG() {
        return RequestManagerConfirmDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.url_app);
        requestScrollView = view.findViewById(R.id.svRequestConfirmation);
        waitingLayout = view.findViewById(R.id.rlWaitingResponse);
        requestRadio = view.findViewById(R.id.rbRequestByRequest);
        accountRadio = view.findViewById(R.id.rbRequestByAccount);
        requestLayout = view.findViewById(R.id.llRequestByRequest);
        accountLayout = view.findViewById(R.id.llRequestByAccount);
        managerInput = view.findViewById(R.id.actChooseManager);
        usernameInput = view.findViewById(R.id.edtUsername);
        usernameInput.setBackgroundResource(R.drawable.selector_bg_edittext);
        usernameInput.setHideBorder(true);
        passwordInput = view.findViewById(R.id.edtPassword);
        passwordInput.setBackgroundResource(R.drawable.selector_bg_edittext);
        passwordInput.setHideBorder(true);
        // Combining the text class with the password variation masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        noteInput = view.findViewById(R.id.edtNote);
        noteInput.setBackgroundResource(R.drawable.selector_bg_edittext);
        noteInput.setHideBorder(true);
        cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
        acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
        requestRadio.setOnClickListener(this);
        accountRadio.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);

        // Picking an item sets both managerId and managerName, and validateInput needs both in
        // request mode.
        employeeAdapter = new AutoCompleteAdapter<Employee>(getContext()) {
            @Override
            protected String getTitle(Employee item) {
                return item.getFullName();
            }

            @Override
            protected void onItemClick(Employee item) {
                MISACommon.hideKeyboardFromViewAndContext(managerInput, requireContext());
                managerInput.dismissDropDown();
                managerId = item.getEmployeeID();
                managerName = item.getFullName();
                managerInput.setText(item.getFullName());
            }
        };
        managerInput.setAdapter(employeeAdapter);
        managerInput.setActivity(getActivity());
        // With a threshold of Integer.MAX_VALUE, typing never opens the list by itself; the list
        // opens only from the dropdown click or from updateEmployeeList after a search.
        managerInput.setThreshold(Integer.MAX_VALUE);
        managerInput.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                managerInput.showDropDown();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the input resets both fields, so a request cannot be sent until another manager
        // is picked.
        managerInput.setOnClickClear(v -> {
            managerId = null;
            managerName = null;
        });
        if (getArguments() != null) {
            // newInstance always stores this argument; the type is needed later to build every new
            // request param.
            confirmType = RequestConfirmManagerParam.EnumConfirmType.getType(getArguments().getInt(KEY_ARG_CONFIRM_TYPE));
        }
        // Needs titleResId set by a setter before the view is created; the same formatted
        // operation name is reused in the confirm and refuse messages.
        String operationName = getString(titleResId, formatArgs.toArray());
        ((TextView) view.findViewById(R.id.tvTitleContent)).setText(Html.fromHtml(getString(R.string.request_manager_confirm_waiting_msg_request, operationName)));
    }

    /**
     * Stores the confirm type as its int code plus the raw data string; sendConfirmRequest copies
     * that string into every pushed param.
     */
    public static RequestManagerConfirmDialog newInstance(RequestConfirmManagerParam.EnumConfirmType confirmType, String data) {
        Bundle args = new Bundle();
        args.putInt(KEY_ARG_CONFIRM_TYPE, confirmType.getType());
        args.putString(KEY_ARG_DATA, data);
        RequestManagerConfirmDialog fragment = new RequestManagerConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_request_manager_confirm;
    }

    public void setConfirmOrderListener(ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderListener) {
        this.confirmOrderListener = confirmOrderListener;
    }

    public void setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * Each title setter replaces both the resource and its args, so the last call wins.
     */
    public void setFormatArg(@StringRes int titleResId, String arg) {
        this.titleResId = titleResId;
        formatArgs = Collections.singletonList(arg);
    }

    public void setFormatArgs(@StringRes int titleResId, List<String> formatArgs) {
        this.titleResId = titleResId;
        this.formatArgs = formatArgs;
    }

    public void setFormatArgsArray(@StringRes int titleResId, String... formatArgs) {
        this.titleResId = titleResId;
        this.formatArgs = Arrays.asList(formatArgs);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate until onDestroy, so feedback
        // events can still arrive while the view is being recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Stops the search stream and any pending poll so no callback touches views after
        // destruction.
        subscriptions.dispose();
        handler.removeCallbacks(timeoutRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because handleFeedback updates views; empty data is ignored,
     * and parse errors are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventFeedBackManager event) {
        try {
            String data = event.getData();
            if (!TextUtils.isEmpty(data)) {
                FeedBackManagerResponse feedBackManagerResponse = GsonHelper.getInstance().fromJson(data, FeedBackManagerResponse.class);
                handleFeedback(feedBackManagerResponse);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists because the search stream and the cached-manager restore both
        // use managerInput.
        bindData();
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                    // Accept has three meanings: log in with an account, send a new request
                    // (UNSEND or RECALL), or, while WAITING, recall the request so another manager
                    // can be picked.
                    if (accountMode) {
                        submitAccountLogin();
                    } else if (confirmStatus == RequestConfirmManagerParam.EnumConfirmManagerStatus.UNSEND
                            || confirmStatus == RequestConfirmManagerParam.EnumConfirmManagerStatus.RECALL) {
                        sendConfirmRequest(RequestConfirmManagerParam.EnumConfirmManagerStatus.WAITING, result -> {
                            if (result) {
                                refreshViewByStatus();
                            } else {
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                            }
                        });
                    } else {
                        sendConfirmRequest(RequestConfirmManagerParam.EnumConfirmManagerStatus.RECALL, result -> {
                            if (result) {
                                refreshViewByStatus();
                            } else {
                                // If the recall push fails, the request may already have been
                                // answered, so the status is queried once; an error shows only if
                                // that query also fails.
                                queryFeedbackStatus(r -> {
                                    if (!r) {
                                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                                    }
                                });
                            }
                        });
                    }
                    break;
                case R.id.dialog_key_btnCancel:
                    KeyboardUtils.hideSoftInput(getContext(), v);
                    // The footer cancel passes false and the title close icon passes true; only
                    // the close icon dismisses even when the recall fails.
                    onCancelClicked(false);
                    break;
                case R.id.rbRequestByAccount: {
                    setAccountMode(true);
                    break;
                }
                case R.id.rbRequestByRequest: {
                    setAccountMode(false);
                    break;
                }
                case R.id.btn_title_dialog_close:
                    KeyboardUtils.hideSoftInput(getContext(), v);
                    onCancelClicked(true);
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * In request mode, any status other than UNSEND sends a recall first. With dismissParent
     * false, a failed recall keeps the dialog open and queries the status once instead.
     */
    private void onCancelClicked(boolean dismissParent) {
        if (accountMode) {
            dismiss();
        } else if (confirmStatus != RequestConfirmManagerParam.EnumConfirmManagerStatus.UNSEND) {
            sendConfirmRequest(RequestConfirmManagerParam.EnumConfirmManagerStatus.RECALL, result -> {
                if (result || dismissParent) {
                    dismiss();
                } else {
                    queryFeedbackStatus(r -> {
                        if (!r) {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    });
                }
            });
        } else {
            dismiss();
        }
    }

    private void sendConfirmRequest(RequestConfirmManagerParam.EnumConfirmManagerStatus status, ICallback<Boolean> callback) {
        try {
            // Invalid input returns without calling the callback, so the caller gets no result and
            // the UI stays as it was.
            if (!validateInput()) {
                return;
            }
            // A WAITING push builds a fresh param from the current manager and note, while a
            // RECALL resends the stored requestParam so it refers to the request already pushed.
            RequestConfirmManagerParam param = status != RequestConfirmManagerParam.EnumConfirmManagerStatus.RECALL
                    ? new RequestConfirmManagerParam(confirmType.getType(), managerId, managerName, noteInput.getText())
                    : requestParam;
            param.setConfirmStatus(status.getType());
            if (getArguments() != null) {
                param.setData(getArguments().getString(KEY_ARG_DATA));
            }
            // Cancels any pending poll before the push; the poll is started again below only if
            // the status is still WAITING after the response.
            handler.removeCallbacks(timeoutRunnable);
            RequestConfirmManagerParam finalParam = param;
            CommonService.getInstance().pushRequestConfirmToManager(param, new IRequestListener<Boolean>() {
                @Override
                public void onResponse(Boolean result) {
                    // Status and param are recorded only when the server took the push; a
                    // rejected push leaves confirmStatus as it was.
                    if (result) {
                        confirmStatus = status;
                        requestParam = finalParam;
                    }
                    callback.invoke(result);
                    // Reads the field after the update. For example, a WAITING push that succeeds
                    // polls and caches; a RECALL that succeeds leaves RECALL, so polling stops; a
                    // RECALL that fails keeps WAITING, so polling resumes.
                    if (confirmStatus == RequestConfirmManagerParam.EnumConfirmManagerStatus.WAITING) {
                        scheduleTimeout();
                        cacheManagerInfo();
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    // The poll removed above is not rescheduled on this path.
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                    callback.invoke(false);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
            callback.invoke(false);
        }
    }

    private void scheduleTimeout() {
        try {
            // Removing first keeps at most one poll pending, however many times this is called.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, KEY_TIME_INTERVAL);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Saves the manager id and name under CACHED_MANAGER_REQUEST_INFO; any failure is only logged.
     */
    private void cacheManagerInfo() {
        try {
            JSONObject cacheObject = new JSONObject();
            cacheObject.put("managerId", managerId);
            cacheObject.put("managerName", managerName);
            CukcukCache.getInstance().putString(CACHED_MANAGER_REQUEST_INFO, GsonHelper.getInstance().toJson(cacheObject));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshStatus() {
        try {
            // A timed poll passes no callback, so its result only reaches the UI through
            // handleFeedback.
            queryFeedbackStatus(null);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void refreshViewByStatus() {
        // WAITING hides the form and relabels the buttons so cancel recalls and accept re-chooses,
        // matching onClick's final branch. CONFIRM and REFUSE show an alert, and only the confirm
        // alert reports success. UNSEND and RECALL restore the form and the default labels.
        switch (confirmStatus) {
            case WAITING:
                requestScrollView.setVisibility(View.GONE);
                waitingLayout.setVisibility(View.VISIBLE);
                cancelButton.setText(R.string.request_manager_confirm_recall_request);
                acceptButton.setText(R.string.request_manager_confirm_re_choose_manager);
                break;
            case CONFIRM:
                SimpleAlertDialog simpleDialog = new SimpleAlertDialog();
                simpleDialog.setIconRes(R.drawable.checkbox_selected);
                String operationName = getString(titleResId, formatArgs.toArray());
                simpleDialog.setContent(Html.fromHtml(getString(R.string.request_manager_confirm_waiting_msg_confirm, managerName, operationName)));
                simpleDialog.setListener(() -> notifySuccessAndDismiss());
                simpleDialog.show(getChildFragmentManager());
                break;
            case REFUSE:
                simpleDialog = new SimpleAlertDialog();
                simpleDialog.setIconRes(R.drawable.ic_cancel_orange600_36dp);
                operationName = getString(titleResId, formatArgs.toArray());
                simpleDialog.setContent(Html.fromHtml(getString(R.string.request_manager_confirm_waiting_msg_refuse, managerName, operationName)));
                simpleDialog.setListener(() -> dismiss());
                simpleDialog.show(getChildFragmentManager());
                break;
            case UNSEND:
            case RECALL:
                requestScrollView.setVisibility(View.VISIBLE);
                waitingLayout.setVisibility(View.GONE);
                cancelButton.setText(R.string.common_btn_cancel);
                acceptButton.setText(R.string.common_btn_yes);
                break;
        }
    }

    /**
     * The listener is optional; the dialog is dismissed either way.
     */
    private void notifySuccessAndDismiss() {
        if (confirmOrderListener != null) {
            confirmOrderListener.onCredentialSuccess();
        }
        dismiss();
    }

    private void handleFeedback(FeedBackManagerResponse feedback) {
        try {
            // Feedback is ignored in account mode and when its request id differs from the last
            // accepted request.
            if (accountMode || !TextUtils.equals(feedback.getRequestConfirmID(), requestParam.getRequestConfirmID())) {
                return;
            }
            confirmStatus = RequestConfirmManagerParam.EnumConfirmManagerStatus.getConfirmStatus(feedback.getConfirmStatus());
            // Only final answers stop polling; any other status leaves the poll that
            // queryFeedbackStatus just rescheduled.
            if (confirmStatus == RequestConfirmManagerParam.EnumConfirmManagerStatus.CONFIRM
                    || confirmStatus == RequestConfirmManagerParam.EnumConfirmManagerStatus.REFUSE) {
                handler.removeCallbacks(timeoutRunnable);
            }
            refreshViewByStatus();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Both success and error reschedule the next poll, so polling keeps going every 20 s until a
     * send cancels it, the manager confirms or refuses, or the dialog is destroyed.
     */
    private void queryFeedbackStatus(ICallback<Boolean> callback) {
        CommonService.getInstance().checkStatusRequestConfirm(requestParam.getRequestConfirmID(), managerId, new IRequestListener<FeedBackManagerResponse>() {
            @Override
            public void onResponse(FeedBackManagerResponse data) {
                // The next poll is scheduled before handleFeedback, so a final status can cancel
                // it straight away.
                scheduleTimeout();
                handleFeedback(data);
                if (callback != null) {
                    callback.invoke(true);
                }
            }

            @Override
            public void onError(RequestError error, String msg) {
                MISACommon.logMessage(msg);
                scheduleTimeout();
                if (callback != null) {
                    callback.invoke(false);
                }
            }
        });
    }

    private void setAccountMode(boolean accountMode) {
        // The radio buttons are driven by click handlers, so both radios and both layouts are set
        // together here to stay in step.
        this.accountMode = accountMode;
        requestRadio.setChecked(!accountMode);
        requestLayout.setVisibility(accountMode ? View.GONE : View.VISIBLE);
        accountRadio.setChecked(accountMode);
        accountLayout.setVisibility(accountMode ? View.VISIBLE : View.GONE);
    }

    private boolean validateInput() {
        // Account mode needs a non-blank username and password after trimming. Request mode needs
        // both managerId and managerName. Only the first failing check shows a message.
        if (accountMode) {
            if (TextUtils.isEmpty(usernameInput.getText().trim())) {
                new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_account_empty)).show();
                return false;
            } else if (TextUtils.isEmpty(passwordInput.getText().trim())) {
                new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_password_empty)).show();
                return false;
            }
        } else if (TextUtils.isEmpty(managerId) || TextUtils.isEmpty(managerName)) {
            new ToastMessageDialog(getContext(), getString(R.string.request_manager_confirm_waiting_msg_manager_is_empty)).show();
            return false;
        }
        return true;
    }

    private void submitAccountLogin() {
        if (!validateInput()) {
            return;
        }

        String account = usernameInput.getText().trim();
        String password = passwordInput.getText().trim();
        // The progress dialog is shown in onStartService and closed in onFinish or onErrorService.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        CommonService.getInstance().getListRoleForUser(account, password, new CommunicateService() {
            @Override
            public String getTag() {
                return "GetListRoleForUser";
            }

            @Override
            public void onStartService() {
                dialog.setMessage(getString(R.string.common_msg_processing));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void onFinish() {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    MISAServiceOutput output = GsonHelper.getInstance().fromJson(response.toString(), MISAServiceOutput.class);
                    String cacheBranchList = CukcukCache.getInstance().getString("Cache_ListBranch");
                    Type branchType = new TypeToken<List<Branch>>() {
                    }.getType();
                    List<Branch> branchList = GsonHelper.getInstance().fromJson(cacheBranchList, branchType);
                    // Only the first cached branch is used, and only to name the branch in the
                    // permission message.
                    final Branch branchLogin = branchList == null || branchList.isEmpty() ? null : branchList.get(0);
                    // A null output gets the same branch or generic permission message as a user
                    // without suitable roles.
                    if (output == null) {
                        if (branchLogin != null) {
                            ToastMessageDialog messageDialog = new ToastMessageDialog(
                                    getContext(),
                                    getString(R.string.confirm_msg_confirm_delete_order_items, branchLogin.getBranchName()));
                            messageDialog.show();
                        } else {
                            ToastMessageDialog messageDialog = new ToastMessageDialog(
                                    getContext(),
                                    getString(R.string.confirm_msg_must_login_admin));
                            messageDialog.show();
                        }

                    } else if (output.isSuccess()) {
                        String data = output.getData();
                        Type type = new TypeToken<List<Role>>() {
                        }.getType();
                        List<Role> roles = GsonHelper.getInstance().fromJson(data, type);
                        checkManagerRoles(roles, branchLogin);

                    } else if (output.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
                        new ToastMessageDialog(getContext(), getString(R.string.retry_login_by_new_phone_number)).show();
                    } else {
                        // In the remaining error case, a message appears only when the code
                        // matches this value; any other code shows nothing.
                        if (TextUtils.equals(output.getMessage(), "LG01")) {
                            new ToastMessageDialog(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                MISACommon.logException(error);
            }

            @Override
            public void onErrorService(String codeMessage) {
                try {
                    if (codeMessage != null) {
                        Logger.tag("onErrorService").log(codeMessage);
                    }
                    if (TextUtils.equals(codeMessage, "NO_NETWORK")) {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    // The progress dialog is also closed here, on service errors.
                    dialog.dismiss();
                    MISACommon.logMessage(codeMessage);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * ADMIN or QLCHUOI succeeds at once, whatever the branch. QL_CANCEL_ORDER_ITEM, QL and
     * SUPERVISOR succeed only if the role's branch matches the cached branch id. For example, with
     * roles QL at B2 and SUPERVISOR at B1, and B1 cached, the second role succeeds. Unknown role
     * ids are skipped, and null roles return without a message.
     */
    private void checkManagerRoles(List<Role> roles, Branch branchLogin) {
        if (roles == null) return;
        try {
            List<Role> adminRoles = new ArrayList<>();
            for (Role role : roles) {
                UserRole userRole = UserRole.getUserRole(role.getRoleID());
                if (userRole != null) {
                    switch (userRole) {
                        case QL_CANCEL_ORDER_ITEM:
                        case QL:
                        case SUPERVISOR:
                            adminRoles.add(role);
                            break;
                        case ADMIN:
                        // Returning here makes an ADMIN or QLCHUOI role win even when it comes
                        // after branch-bound roles in the list.
                        case QLCHUOI:
                            notifySuccessAndDismiss();
                            return;
                    }
                }
            }
            for (Role adminRole : adminRoles) {
                if (TextUtils.equals(adminRole.getBranchID(), MISACommon.getCachedBranchId())) {
                    notifySuccessAndDismiss();
                    return;
                }
            }
            // Reached only when no role qualified.
            if (branchLogin != null) {
                ToastMessageDialog messageDialog = new ToastMessageDialog(
                        getContext(),
                        getString(R.string.confirm_msg_confirm_delete_order_items, branchLogin.getBranchName()));
                messageDialog.show();
            } else {
                ToastMessageDialog messageDialog = new ToastMessageDialog(
                        getContext(),
                        getString(R.string.confirm_msg_must_login_admin));
                messageDialog.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void bindData() {
        // Each keyword is normalized, debounced for 500 ms and dropped if unchanged.
        // switchMapSingle discards an older search's result once a newer keyword arrives. Any
        // error ends the stream after it is logged, so searching stops for the rest of the
        // dialog's life.
        subscriptions.add(RxTextView.textChanges(managerInput.getAutoCompleteTextView())
                .map(RequestManagerConfirmDialog::normalizeKeyword)
                .debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMapSingle(this::searchManagersAsync)
                .subscribeOn(MainThreadScheduler.mainThread())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::updateEmployeeList, RequestManagerConfirmDialog::logError));
        restoreCachedManager();

    }

    private static String normalizeKeyword(CharSequence sequence) {
        // For example, "  Anh " becomes "anh"; trimming and lower-casing make keywords that differ
        // only by spaces or case equal for distinctUntilChanged.
        return sequence.toString().trim().toLowerCase(Locale.ROOT);
    }

    private Single<List<Employee>> searchManagersAsync(String keyword) {
        return Single.fromCallable(() -> searchManagers(keyword));
    }

    private static List searchManagers(String keyword) {
        // The keyword is passed to the manager search with its accents removed.
        return SQLiteVoucherCardBL.getInstance().searchEmployeeManagerByKeyword(MISACommon.removeAccents(keyword.toLowerCase()));
    }

    private void updateEmployeeList(List employeeList) {
        employeeAdapter.reloadData(employeeList);
        // The list opens only when there is text, so clearing the input does not pop it open.
        if (!managerInput.getText().isEmpty()) {
            managerInput.showDropDown();
        }
    }

    private static void logError(Throwable throwable) {
        MISACommon.logException(new Exception(throwable));
    }

    /**
     * Both stored values are assigned even if one is empty, but the input is filled only when both
     * are present; validateInput still rejects a half-filled pair. A missing key throws and is
     * logged.
     */
    private void restoreCachedManager() {
        try {
            String cached = CukcukCache.getInstance().getString(CACHED_MANAGER_REQUEST_INFO);
            if (!TextUtils.isEmpty(cached)) {
                JSONObject cacheObject = GsonHelper.getInstance().fromJson(cached, JSONObject.class);
                this.managerId = cacheObject.getString("managerId");
                this.managerName = cacheObject.getString("managerName");
                if (!TextUtils.isEmpty(managerId) && !TextUtils.isEmpty(managerName)) {
                    managerInput.setTextInternal(managerName, false);
                    managerInput.dismissDropDown();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
