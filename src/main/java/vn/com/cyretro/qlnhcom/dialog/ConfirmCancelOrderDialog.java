/*
 * Shows a dialog that asks for a manager's username and password before a guarded order action
 * goes ahead. newInstance packs the order id, order number, booking and delete-items flags and the
 * two display texts into the arguments, and initView reads them back while it wires the inputs and
 * buttons. Pressing accept checks the inputs, cancels any pending request tagged
 * GetListRoleForUser and asks the role service about the account. handleRoleResponse then uses the
 * returned roles and the cached branch either to dismiss and call
 * confirmListener.onCredentialSuccess, or to show a message. While the fragment lives it is
 * registered on the default EventBus, so an order cancel or payment made elsewhere can close it.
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.CheckProductFragment;
import vn.com.cyretro.qlnhcom.fragment.DetailOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.CheckProductFragmentMobile;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnOrderCancelOrPayment;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.Role;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog yêu cầu nhập tài khoản có quyền quản lý để xác nhận thao tác
 */
public class ConfirmCancelOrderDialog extends BaseDialogFragment {

    /**
     * Id of the order or booking this dialog guards, read from the arguments in initView; onEvent
     * ignores events while it is null or empty.
     */
    private String orderId;
    private String orderNo;
    /**
     * True when orderId refers to a booking, so onEvent looks it up in SQLiteBookingBL instead of
     * SQLiteOrderBL.
     */
    private boolean isBooking;
    /**
     * When true, onEvent leaves an order dialog open whatever the order status; for bookings the
     * dialog closes either way.
     */
    private boolean isDeleteItems;
    private String contentDescription;
    private String contentTitle;
    private EditText usernameInput;
    private EditText passwordInput;
    private CancelDialogState mode;
    /**
     * Fraction of AppConfig.counter used as the dialog width on tablets; widthRatio is used on
     * other devices.
     */
    private final double tabWidthRatio = 0.5;
    private final double widthRatio = 0.96;
    /**
     * Optional; receives clickButtonNegative(1) when the user presses cancel or the title close
     * button.
     */
    private OnClickDialogListener clickListener;
    /**
     * Must be set before a check can succeed, because handleRoleResponse calls it without a null
     * test.
     */
    private IConfirmOrderDialog confirmListener;

    /**
     * Callback for a passed credential check; handleRoleResponse dismisses the dialog before it
     * invokes this.
     */
    public interface IConfirmOrderDialog {
        void onCredentialSuccess();
    }

    /**
     * Which flow opened the dialog, as stored by setMode.
     */
    public enum CancelDialogState {
        CHECKING_ITEM,

        CHECKING_OUT,

        EDIT_ORDER,
    }

    /**
     * True when the parent fragment is one of the listed order, product-check or payment screens;
     * onEvent keeps the dialog open for them. Each instanceof test calls getParentFragment again,
     * and a null parent gives false.
     */
    private boolean isFromSupportedFragment() {
        return getParentFragment() instanceof CheckProductFragment ||
                getParentFragment() instanceof AddOrderFragmentMobile ||
                getParentFragment() instanceof AddOrderFragment ||
                getParentFragment() instanceof CheckProductFragmentMobile || getParentFragment() instanceof DetailOrderFragment || getParentFragment() instanceof PaymentFragment
                || getParentFragment() instanceof PaymentFragmentPhilippines;
    }

    /**
     * Stores every input in the fragment arguments so the values survive recreation; initView
     * reads them back under the same keys, so renaming a key here means renaming it there too.
     */
    public static ConfirmCancelOrderDialog newInstance(String orderId, String orderNo, boolean isBooking, boolean isDeleteItems,
                                                       String contentTitle, String contentDescription) {
        ConfirmCancelOrderDialog dialog = new ConfirmCancelOrderDialog();
        Bundle args = new Bundle();
        args.putString("KEY_ORDER_ID", orderId);
        args.putString("KEY_ORDER_NO", orderNo);
        args.putBoolean("KEY_IS_BOOKING", isBooking);
        args.putBoolean("KEY_IS_DELETE_ITEMS", isDeleteItems);
        args.putString("KEY_CONTENT_DESCRIPTION", contentDescription);
        args.putString("KEY_CONTENT_TITLE", contentTitle);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_cancel_order;
    }

    @Override
    protected int getDialogWidth() {
        // The width is a fraction of AppConfig.counter: with a counter of 1000, a tablet gets
        // (int)(1000 * 0.5) = 500 and another device gets (int)(1000 * 0.96) = 960.
        if (getResources().getBoolean(R.bool.isTab)) {
            return (int) (AppConfig.counter * tabWidthRatio);
        }
        return (int) (AppConfig.counter * widthRatio);
    }

    @Override
    public String getTAG() {
        return ConfirmCancelOrderDialog.class.getSimpleName();
    }

    public void setMode(CancelDialogState mode) {
        this.mode = mode;
    }

    public void setClickDialogListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void initView(View rootView) {
        try {
            TextView tvTitleQuestion = (TextView) rootView.findViewById(R.id.tvTitleQuestion);
            TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_title);

            usernameInput = rootView.findViewById(R.id.txt_username);
            passwordInput = rootView.findViewById(R.id.txt_password);
            Button btnCancle = (Button) rootView.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = (Button) rootView.findViewById(R.id.dialog_key_btnAccept);

            LinearLayout btnCloseDialog = (LinearLayout) rootView.findViewById(R.id.btn_title_dialog_close);
            // The fragment itself handles these three buttons in onClick, which switches on the
            // view id.
            btnCancle.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            btnCloseDialog.setOnClickListener(this);

            btnAccept.setText(getString(R.string.common_dialog_btn_ok));
            // The arguments are read here and not in onCreate, so the fields stay empty until the
            // view is built; onEvent depends on orderId being set.
            contentDescription = getArguments().getString("KEY_CONTENT_DESCRIPTION");
            contentTitle = getArguments().getString("KEY_CONTENT_TITLE");

            orderId = getArguments().getString("KEY_ORDER_ID");
            orderNo = getArguments().getString("KEY_ORDER_NO");
            isBooking = getArguments().getBoolean("KEY_IS_BOOKING");

            isDeleteItems = getArguments().getBoolean("KEY_IS_DELETE_ITEMS");

            tvTitle.setText(contentTitle);
            tvTitleQuestion.setText(contentDescription);

            final ImageButton clearUsernameButton = (ImageButton) rootView.findViewById(R.id.imgBtnClearUsername);
            final ImageButton clearPasswordButton = (ImageButton) rootView.findViewById(R.id.imgBtnClearPassword);
            // Both clear buttons start hidden; the text watchers below show each one only while
            // its field has text, and the focus listeners also toggle them.
            clearUsernameButton.setVisibility(View.GONE);
            clearPasswordButton.setVisibility(View.GONE);
            // Shows the username clear button while the field holds at least one character and
            // hides it when the field is empty.
            usernameInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() == 0) {
                        clearUsernameButton.setVisibility(View.GONE);
                    } else {
                        clearUsernameButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Same show-or-hide rule as the username watcher, applied to the password clear
            // button.
            passwordInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() == 0) {
                        clearPasswordButton.setVisibility(View.GONE);
                    } else {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            clearPasswordButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Emptying the field fires the watcher, which hides this button; focus then
                    // returns so the user can type again.
                    passwordInput.setText("");
                    passwordInput.requestFocus();

                }
            });

            clearUsernameButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    usernameInput.setText("");
                    usernameInput.requestFocus();

                }
            });

            // Gaining focus shows the clear button even when the field is empty, marks the parent
            // view selected and raises the keyboard; losing focus hides the button and clears the
            // parent's selected state.
            passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    try {
                        clearPasswordButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) v.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                MISACommon.showKeyboard(v, getContext());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // Same focus behaviour as the password field, applied to the username field and its
            // clear button.
            usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    try {
                        clearUsernameButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) v.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                MISACommon.showKeyboard(v, getContext());
                            } catch (Exception e) {
                                MISACommon.logException(e);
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

    public void setConfirmListener(IConfirmOrderDialog confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    // Blocks repeated taps for the helper's default delay, so a double tap does
                    // not send two role requests.
                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                    // Both values are trimmed, so input made only of spaces counts as empty. The
                    // username is checked before the password, so only one message shows at a
                    // time.
                    String email = usernameInput.getText().toString().trim();
                    String password = passwordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_account_empty)).show();
                        return;
                    } else if (TextUtils.isEmpty(password)) {
                        new ToastMessageDialog(getContext(), getString(R.string.login_delete_bill_msg_password_empty)).show();
                        return;
                    }
                    // The names sysowner and sa, in any letter case, are refused here with the
                    // wrong-credentials message and are never sent to the service.
                    if (email.equalsIgnoreCase("sysowner") || email.equalsIgnoreCase("sa")) {
                        new ToastMessageDialog(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                        return;
                    }
                    KeyboardUtils.hideSoftInput(getContext(), v);
                    // Drops any earlier request carrying the tag that verifyCredentials uses, so
                    // only the latest attempt's answer is handled.
                    MyApplication.getInstance().cancelAll("GetListRoleForUser");
                    verifyCredentials(email, password);

                    break;
                case R.id.dialog_key_btnCancel:
                case R.id.btn_title_dialog_close:
                    // Cancel and the title close button act the same way: hide the keyboard,
                    // dismiss, then notify clickListener with 1 if one is set.
                    KeyboardUtils.hideSoftInput(getContext(), v);
                    dismiss();
                    if (clickListener != null) {
                        clickListener.clickButtonNegative(1);
                    }
                    break;
                // Any other clicked view only dismisses the dialog.
                default:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks CommonService for the roles of the given account. The callback shows a progress dialog
     * when the request starts and hides it on a response, an error or finish. Responses go to
     * handleRoleResponse, while HTTP and service errors show a message instead.
     */
    private void verifyCredentials(String email, String password) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        CommonService.getInstance()
                .getListRoleForUser(email, password, new CommunicateService() {

                    @Override
                    public void onStartService() {
                        try {
                            if (progressDialog != null) {
                                progressDialog.setMessage(getString(R.string.common_msg_processing));
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response is handled before the progress dialog is dismissed; if
                            // handleRoleResponse throws, control jumps to the catch and this path
                            // skips the dismiss.
                            handleRoleResponse(response);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error != null) {
                                Log.e("onErrorResponse", error.toString());
                                if (error.networkResponse != null) {
                                    // Status 408 shows a connection message. Status 401 triggers
                                    // SynchronizeService.reLogin and then a generic error. Any
                                    // other status, or an error with no network response, shows
                                    // the generic error.
                                    switch (error.networkResponse.statusCode) {
                                        case 408:
                                            new ToastMessageDialog(getActivity(),
                                                            getString(R.string.common_msg_error_connection_internet))
                                                    .show();
                                            break;
                                        case 401:
                                            SynchronizeService.getInstance().reLogin(getActivity());
                                            new ToastMessageDialog(getActivity(),
                                                            getString(R.string.common_msg_error))
                                                    .show();
                                            break;
                                        default:
                                            new ToastMessageDialog(getActivity(),
                                                            getString(R.string.common_msg_error))
                                                    .show();
                                            break;
                                    }
                                } else {
                                    new ToastMessageDialog(getActivity(),
                                                    getString(R.string.common_msg_error))
                                            .show();
                                }

                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        } finally {
                            // Placed in finally so the progress dialog closes even when showing a
                            // message throws.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                    }

                    @Override
                    public void onErrorService(String error) {
                        try {
                            if (error != null) {
                                Log.e("onErrorService", error);
                            }
                            // Only the exact string NO_NETWORK selects the no-internet message;
                            // null or any other text gets the generic error, and TextUtils.equals
                            // accepts null.
                            if (TextUtils.equals(error, "NO_NETWORK")) {
                                new ToastMessageDialog(getActivity(),
                                                getString(R.string.common_msg_not_allow_no_internet))
                                        .show();

                            } else
                                new ToastMessageDialog(getActivity(),
                                                getString(R.string.common_msg_error))
                                        .show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            MISACommon.logMessage(error);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                    @Override
                    public void onFinish() {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                    @Override
                    public String getTag() {
                        // Must match the tag that onClick cancels before each new attempt.
                        return "GetListRoleForUser";
                    }
                });
    }

    /**
     * Parses the service output and the cached branch list. On success, each returned role is
     * sorted as admin-level, manager-level, ignored or other. An admin-level role passes at once;
     * manager-level roles pass only if one of them has the branch id from getCachedBranchId. In
     * every other case a message is shown and the dialog stays open.
     */
    private void handleRoleResponse(JSONObject response) {
        MISAServiceOutput serviceResponse = GsonHelper.getInstance()
                .fromJson(response.toString(), MISAServiceOutput.class);
        String listBranchJson = CukcukCache.getInstance().getString("Cache_ListBranch");
        Type type = new TypeToken<List<Branch>>() {
        }.getType();
        List<Branch> listBranch = GsonHelper.getInstance().fromJson(listBranchJson, type);
        Branch selectedBranch = null;
        // Only the first cached branch is used, and only for the text of the denial messages; with
        // no cached branches the generic admin-login message is shown instead.
        if (listBranch != null && !listBranch.isEmpty()) {
            selectedBranch = listBranch.get(0);
        }
        if (serviceResponse != null && serviceResponse.isSuccess()) {
            String listRoleJson = serviceResponse.getData();
            Type typeRole = new TypeToken<List<Role>>() {
            }.getType();
            List<Role> listRole = GsonHelper.getInstance().fromJson(listRoleJson, typeRole);

            // Role data that parses to null ends the handling silently: no message is shown and
            // the dialog stays open.
            if (listRole == null)
                return;
            boolean isAdmin = false;
            boolean isManager = false;
            int otherRoleCount = 0;
            List<Role> listManagerRole = new ArrayList<>();
            for (Role role : listRole) {
                // Role ids that getUserRole does not map to a value are skipped, so they count
                // neither as other nor as privileged.
                UserRole userRole = UserRole.getUserRole(role.getRoleID());
                if (userRole != null) {
                    switch (userRole) {
                        case ADMIN:
                        case QLCHUOI:
                            isAdmin = true;
                            break;
                        case QL:
                        case QL_CANCEL_ORDER_ITEM:
                        case SUPERVISOR:
                            isManager = true;
                            listManagerRole.add(role);
                            break;
                        // Cashier and order roles are neither privileged nor counted as other.
                        case CASHIER:
                        case ORDER:
                            break;
                        default:
                            otherRoleCount++;
                            break;
                    }
                }
            }
            // mọi quyền trả về đều là quyền khác (kể cả khi danh sách rỗng)
            if (otherRoleCount == listRole.size()) {
                if (selectedBranch != null) {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, selectedBranch.getBranchName()));
                    messageDialog2.show();
                } else {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.confirm_msg_must_login_admin));
                    messageDialog2.show();
                }
                return;
            }
            // An admin-level role wins without any branch check, so a user who also holds manager
            // roles passes here.
            if (isAdmin) {
                dismiss();
                confirmListener.onCredentialSuccess();
            } else if (isManager && !listManagerRole.isEmpty()) {
                boolean isContainSelectedBranch = false;
                // Compared with TextUtils.equals, so a role with a null branch id matches only
                // when the cached id is also null.
                String cachedBranchID = MISACommon.getCachedBranchId();
                for (Role role : listManagerRole) {
                    if (TextUtils.equals(role.getBranchID(), cachedBranchID)) {
                        isContainSelectedBranch = true;
                        break;
                    }
                }
                if (isContainSelectedBranch) {
                    dismiss();
                    confirmListener.onCredentialSuccess();
                } else {
                    // A manager with no role for the current branch sees the first cached branch's
                    // name when one exists.
                    if (selectedBranch != null) {
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, selectedBranch.getBranchName()));
                        messageDialog2.show();
                    } else {
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.confirm_msg_must_login_admin));
                        messageDialog2.show();
                    }
                }
            } else {
                // Reached when no role is admin-level or manager-level but at least one was not
                // counted as other, such as a cashier-only account.
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.confirm_msg_must_login_admin));
                messageDialog2.show();

            }
        } else {
            // On failure, the phone-number login error and the LG01 message each get their own
            // text. A null output or any other failure falls through to the branch-name or
            // admin-login message.
            if (serviceResponse != null && serviceResponse.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.retry_login_by_new_phone_number));
                messageDialog2.show();
                return;
            } else if (serviceResponse != null && "LG01".equals(serviceResponse.getMessage())) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info));
                messageDialog2.show();
                return;
            } else {
                if (selectedBranch != null) {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, selectedBranch.getBranchName()));
                    messageDialog2.show();
                } else {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.confirm_msg_must_login_admin));
                    messageDialog2.show();
                }
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events reach the dialog for the
        // whole fragment lifetime and not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try so that super.onDestroy still runs even if unregister throws.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Nhận event đóng dialog khi payment hoặc cancel order ở màn hình khác
     */
    @Subscribe
    public void onEvent(OnOrderCancelOrPayment event) {
        try {
            // An event that arrives before initView has read the arguments finds orderId empty and
            // is ignored.
            if (event == null || MISACommon.isNullOrEmpty(this.orderId))
                return;
            try {
                // nếu dialog đấy được show từ các màn hình này thì ko đóng dialog
                if (isFromSupportedFragment())
                    return;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // A booking event always closes the dialog, whether or not the booking is still in the
            // local store.
            if (isBooking) {
                Booking booking = SQLiteBookingBL.getInstance().getBooking(this.orderId);
                if (!isDeleteItems && booking != null)
                    booking.getEBookingStatus();
                dismiss();
            } else {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(this.orderId);
                // With isDeleteItems set, an order dialog stays open here whatever its status.
                if (!isDeleteItems) {
                    if (order != null) {
                        // Only PAID and CANCELED close the dialog, each with a message that names
                        // the order number; any other status leaves it open.
                        switch (order.getEOrderStatus()) {
                            case PAID:
                                dismiss();
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.confirm_msg_order_paid, order.getOrderNo()));
                                messageDialog2.show();
                                break;
                            case CANCELED:
                                dismiss();
                                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.confirm_msg_order_cancelled, order.getOrderNo()));
                                messageDialog.show();

                                break;
                        }
                    } else if (!MISACommon.isNullOrEmpty(this.orderNo)) {
                        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.confirm_msg_order_deleted_or_merged, this.orderNo));
                        messageDialog.show();
                        dismiss();
                    } else
                        dismiss();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
