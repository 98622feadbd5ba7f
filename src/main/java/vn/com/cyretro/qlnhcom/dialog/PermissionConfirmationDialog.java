/*
 * A dialog fragment that asks for a user name and password, sends them to a service that returns
 * that user's roles, and lets the caller go on only when those roles grant enough authority.
 * initView binds the fields, clear buttons and focus behaviour, and routes the three buttons to
 * onClick. On accept, onClick validates the input and calls loadUserRoles, which shows a progress
 * dialog while the request runs. handleRoleResponse parses the reply and takes a branch name from
 * the cached branch list for its messages. It then either dismisses and calls the confirm
 * listener's onCredentialSuccess, or shows a toast and leaves the dialog open.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.Role;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class PermissionConfirmationDialog extends BaseDialogFragment {
    private TextView tvContentTitle;
    private TextView tvTitle;
    private EditText edtUserName;
    private EditText edtPassword;
    private Button btnCancel;
    private Button btnAccept;
    private LinearLayout btnClose;
    /**
     * Listener told that the credentials were accepted. handleRoleResponse calls it directly, so
     * setConfirmListener must be called before a successful check can happen.
     */
    private ConfirmCancelOrderDialog.IConfirmOrderDialog mIConfirmOrderDialog;

    /**
     * The format is passed to String.format with the branch name as its only argument. When it is
     * null, handleRoleResponse falls back to common_msg_error, which receives the same argument.
     */
    public void setBranchMessageFormat(String branchMessageFormat) {
        this.branchMessageFormat = branchMessageFormat;
    }

    /**
     * Message shown when a check fails and no cached branch is available, or when the user has no
     * admin or manager role at all.
     */
    public void setDefaultErrorMessage(String defaultErrorMessage) {
        this.defaultErrorMessage = defaultErrorMessage;
    }

    private String defaultErrorMessage;
    private String branchMessageFormat;
    private String contentDescription;
    private String contentTitle;

    /**
     * Title and description go through the arguments bundle rather than fields, so they survive
     * fragment recreation. initView reads them back under the same two keys, which must match
     * these.
     */
    public static PermissionConfirmationDialog newInstance(String contentTitle, String contentDescription) {

        PermissionConfirmationDialog dialogFragment = new PermissionConfirmationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_DESCRIPTION", contentDescription);
        bundle.putString("KEY_CONTENT_TITLE", contentTitle);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Called on close or cancel, before the dialog dismisses itself.
     */
    public interface ICloseDialog {
        void onCloseDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Every view lookup and listener is set up inside one try. A failure part way through, such as
     * null arguments when the fragment was not created by newInstance, is logged and leaves the
     * later listeners unregistered.
     */
    @Override
    protected void initView(View view) {
        try {
            tvContentTitle = (TextView) view.findViewById(R.id.tvTitleQuestion);
            tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            edtUserName = (EditText) view.findViewById(R.id.txt_username);
            edtPassword = (EditText) view.findViewById(R.id.txt_password);
            btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            btnClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            btnCancel.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            btnClose.setOnClickListener(this);
            btnAccept.setText(getString(R.string.common_dialog_btn_ok));
            contentDescription = getArguments().getString("KEY_CONTENT_DESCRIPTION");
            contentTitle = getArguments().getString("KEY_CONTENT_TITLE");
            tvTitle.setText(contentTitle);
            tvContentTitle.setText(contentDescription);
            ImageButton imgBtnClearUserName = (ImageButton) view.findViewById(R.id.imgBtnClearUsername);
            ImageButton imgBtnClearPassword = (ImageButton) view.findViewById(R.id.imgBtnClearPassword);
            // Both fields start empty, so their clear buttons start hidden.
            imgBtnClearUserName.setVisibility(View.GONE);
            imgBtnClearPassword.setVisibility(View.GONE);
            edtUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button is shown only while the field holds text. The focus
                    // listener below can still override this.
                    if (s != null && s.length() != 0) {
                        imgBtnClearUserName.setVisibility(View.VISIBLE);
                    } else {
                        imgBtnClearUserName.setVisibility(View.GONE);
                    }
                }
            });
            edtPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && s.length() != 0) {
                        imgBtnClearPassword.setVisibility(View.VISIBLE);
                    } else {
                        imgBtnClearPassword.setVisibility(View.GONE);
                    }
                }
            });
            // Setting "" fires afterTextChanged, which hides the button. If the field was not
            // focused, requestFocus then fires the focus listener, which shows it again.
            imgBtnClearPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtPassword.setText("");
                    edtPassword.requestFocus();
                }
            });
            imgBtnClearUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtUserName.setText("");
                    edtUserName.requestFocus();
                }
            });
            // While focused, the clear button stays visible even over an empty field. The
            // enclosing view is marked selected, and the keyboard is opened when focus is gained.
            // Its own try means a keyboard failure is logged without skipping the outer handling.
            edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        imgBtnClearPassword.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) v.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                MISACommon.showKeyboard(v, getContext());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // Same focus handling as the password field, applied to the user name.
            edtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        imgBtnClearUserName.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) v.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                MISACommon.showKeyboard(v, getContext());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_permission_confirmation;
    }

    /**
     * Routes by view id. Close and cancel share one branch, accept starts the credential check,
     * and any other view wired to this listener simply dismisses.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    // Hides the keyboard before the optional close callback and the dismiss.
                    KeyboardUtils.hideSoftInput(getContext(),v);
                    if (mICloseDialog != null) {
                        mICloseDialog.onCloseDialog();
                    }
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    // Guards accept against a second tap within DEFAULT_DELAY, which would
                    // otherwise start another request.
                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                    // Both values are trimmed before they are checked and sent. A password of only
                    // spaces counts as empty, and "  abc " is sent as "abc".
                    String userName = edtUserName.getText().toString().trim();
                    String password = edtPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_account_empty)).show();
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_password_empty)).show();
                        return;
                    }
                    KeyboardUtils.hideSoftInput(getContext(),v);
                    // Cancels any still-pending request under the tag that loadUserRoles' callback
                    // returns. Only the newest reply is then handled, so repeated accepts cannot
                    // produce stacked toasts.
                    MyApplication.getInstance().cancelAll("GetListRoleForUser");
                    loadUserRoles(userName,password);
                    break;
                default:
                    dismiss();
                    break;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * The progress dialog is created here but shown only in onStartService. It is dismissed from
     * each completion callback.
     */
    private void loadUserRoles(String userName, String password) {
        ProgressDialog pg = new ProgressDialog(getActivity());
        CommonService.getInstance().getListRoleForUser(userName, password, new CommunicateService() {
            @Override
            public String getTag() {
                return "GetListRoleForUser";
            }

            // Maps the HTTP status: 408 gives the connection message, and 401 starts a re-login
            // with the activity before showing the generic error. Any other status, or no network
            // response, gives the generic error. The finally block dismisses the progress dialog
            // even if showing a toast throws.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error != null) {
                        Log.e("onErrorResponse", error.toString());
                        if (error.networkResponse != null) {
                            int statusCode = error.networkResponse.statusCode;
                            if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                SynchronizeService.getInstance().reLogin(getActivity());
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                            } else {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                            }
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                } finally {
                    if (pg != null) pg.dismiss();
                }
            }

            // The progress dialog is dismissed only after handleRoleResponse has shown its toast
            // or invoked the success callback.
            @Override
            public void onResponse(JSONObject json) {
                try {
                    handleRoleResponse(json);
                    if (pg != null) pg.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            // "NO_NETWORK" is a sentinel value that selects the no-internet message.
            // TextUtils.equals also accepts a null error, which falls through to the generic
            // message.
            @Override
            public void onErrorService(String error) {
                try {
                    if (error != null)
                        Log.e("onErrorService", error);
                    if (TextUtils.equals(error, "NO_NETWORK"))
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    else
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    if (pg != null) pg.dismiss();
                    MISACommon.logMessage(error);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            // Touches outside the progress dialog are disabled, so the user cannot bring back the
            // form while the request is still running.
            @Override
            public void onStartService() {
                try {
                    if (pg != null) {
                        pg.setMessage(getString(R.string.common_msg_processing));
                        pg.setCanceledOnTouchOutside(false);
                        pg.show();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }

            // Dialog.dismiss does nothing when the dialog is not showing, so the several callbacks
            // that dismiss the same dialog do not conflict.
            @Override
            public void onFinish() {
                try {
                    if (pg != null) {
                        pg.dismiss();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * The reply is parsed into MISAServiceOutput. The cached branch list is parsed only to name a
     * branch in the error messages; it does not affect whether access is granted.
     */
    private void handleRoleResponse(JSONObject response) {
        MISAServiceOutput output = GsonHelper.getInstance().fromJson(response.toString(), MISAServiceOutput.class);
        String currentBranch = CukcukCache.getInstance().getString("Cache_ListBranch");
        Type type = new TypeToken<List<Branch>>() {
        }.getType();
        List<Branch> branchList = GsonHelper.getInstance().fromJson(currentBranch, type);
        Branch branch = null;
        // Only the first cached branch is used. An empty or unparsable list leaves branch null,
        // which selects defaultErrorMessage instead of the branch format.
        if (branchList != null && !branchList.isEmpty()) {
            branch = branchList.get(0);
        }

        if (branchMessageFormat == null)
            branchMessageFormat = getString(R.string.common_msg_error);
        //response thất bại
        if (output == null || !output.isSuccess()) {
            // A failed reply is checked in order: the phone-number login error type first, then
            // message code "LG01" for wrong credentials. Anything else falls back to the branch
            // message or the default message.
            if (output != null) {
                if (output.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
                    new ToastMessageDialog(getContext(), getString(R.string.retry_login_by_new_phone_number)).show();
                } else if ("LG01".equals(output.getMessage()))
                    new ToastMessageDialog(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                else {
                    if (branch != null) {
                        new ToastMessageDialog(getContext(), String.format(branchMessageFormat, branch.getBranchName())).show();
                    } else new ToastMessageDialog(getContext(), defaultErrorMessage).show();
                }
            } else {
                if (branch != null) {
                    new ToastMessageDialog(getContext(), String.format(branchMessageFormat, branch.getBranchName())).show();
                } else
                    new ToastMessageDialog(getContext(), defaultErrorMessage).show();
            }
            return;
        }

        // Holds the manager-type role chosen in the loop below, if any.
        Role role = null;
        String listRoleJson = output.getData();
        Type roleList = new TypeToken<List<Role>>() {
        }.getType();
        // The data field holds the role list as a JSON string. If it parses to null, the method
        // returns with no toast and the dialog stays open.
        List<Role> roles = GsonHelper.getInstance().fromJson(listRoleJson, roleList);
        if (roles == null) {
            return;
        }
        boolean hadManagerRole = false;
        boolean hadAdminRole = false;
        int otherRoleCount = 0;
        // Each role is put into one bucket. Roles that getUserRole cannot map are skipped. CASHIER
        // and ORDER are skipped too, so neither counts toward otherRoleCount, and admin-level
        // roles only set a flag.
        for (Role r : roles) {
            UserRole currentRole = UserRole.getUserRole(r.getRoleID());
            if (currentRole == null) continue;
            switch (currentRole) {
                case QL:
                case QL_CANCEL_ORDER_ITEM:
                case SUPERVISOR:
                    hadManagerRole = true;
                    // When several manager-type roles are present, one for the cached branch is
                    // preferred. Otherwise the first one is kept.
                    if (role == null || TextUtils.equals(r.getBranchID(), MISACommon.getCachedBranchId()))
                        role = r;
                    break;
                case CASHIER:
                case ORDER:
                    // Inside this loop, continue moves straight to the next role, the same result
                    // as leaving the switch.
                    continue;
                case ADMIN:
                case QLCHUOI:
                    hadAdminRole = true;
                    break;
                default:
                    // Counts roles that map to a known UserRole outside the cases handled above.
                    ++otherRoleCount;
            }
        }
        // The fallbacks are applied again here because the role checks below use both messages.
        if (defaultErrorMessage == null)
            defaultErrorMessage = getString(R.string.common_msg_error);
        if (branchMessageFormat == null)
            branchMessageFormat = getString(R.string.common_msg_error);
        // The branch message appears when every returned role landed in the default bucket. For
        // example, two such roles give 2 == 2. An empty list gives 0 == 0 and takes the same path.
        // [CASHIER] gives 0 != 1 and ends in the final else.
        if (otherRoleCount == roles.size()) {
            if (branch != null) {
                new ToastMessageDialog(getContext(), String.format(branchMessageFormat, branch.getBranchName())).show();
            } else
                new ToastMessageDialog(getContext(), defaultErrorMessage).show();
            return;
        }
        // An admin-level role is accepted whatever its branch, and it takes precedence over any
        // manager role.
        if (hadAdminRole) {
            dismiss();
            mIConfirmOrderDialog.onCredentialSuccess();
        } else if (hadManagerRole && role != null) {
            if (TextUtils.equals(role.getBranchID(), MISACommon.getCachedBranchId())) {
                dismiss();
                mIConfirmOrderDialog.onCredentialSuccess();
            } else {
                if (branch != null) {
                    new ToastMessageDialog(getContext(), String.format(branchMessageFormat, branch.getBranchName())).show();
                } else
                    new ToastMessageDialog(getContext(), defaultErrorMessage).show();
            }
        } else {
            // Reached when the user has no admin or manager role, for example only CASHIER or
            // ORDER roles.
            new ToastMessageDialog(getContext(), defaultErrorMessage).show();
        }
    }

    /**
     * Invoked on close or cancel only when non-null.
     */
    private ICloseDialog mICloseDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    public void setConfirmListener(ConfirmCancelOrderDialog.IConfirmOrderDialog IConfirmListember) {
        this.mIConfirmOrderDialog = IConfirmListember;
    }

    /**
     * Width is 50% of AppConfig.counter on tablets and 96% otherwise, truncated to int. A counter
     * of 1000 gives 500 or 960.
     */
    @Override
    protected int getDialogWidth() {
        return (int) (getResources().getBoolean(R.bool.isTab) ? (AppConfig.counter * 0.5) : (AppConfig.counter * 0.96));
    }

    /**
     * The simple class name serves as this dialog's tag.
     */
    @Override
    public String getTAG() {
        return PermissionConfirmationDialog.class.getSimpleName();
    }
}
