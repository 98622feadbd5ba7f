/*
 * Shows a modal dialog for one PushEventType and reports the user's answer back. The caller builds
 * it with the event type, an order name and an IConcurrencyDialogConfirm. onCreateView uses the
 * type to pick the message, the button label and which buttons stay visible. The shared
 * clickListener sends taps on close, cancel and OK to the listener and then dismisses the dialog.
 * onStart sizes the window and makes the dialog non-cancelable. Only OFFLINE_OUT_SYNC also shows a
 * sync button, which calls the ISyncNow listener set through setSyncNowListener.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PushEventType;

public class MobileConcurrencyDialog extends DialogFragment {
    /**
     * Chooses the message and buttons in onCreateView and is passed back in every confirm
     * callback. It is null when the fragment was built through the no-argument constructor.
     */
    private PushEventType concurrencyType;
    /**
     * Inserted into the message only for types whose string goes through String.format with it;
     * the other types ignore it.
     */
    private String orderName;
    /**
     * May be null; the buttons then only dismiss the dialog.
     */
    private IConcurrencyDialogConfirm confirmListener;
    private Activity activity;
    /**
     * Kept as a field because onStart hides it on phones after onCreateView has looked it up.
     */
    ImageView imageClose;

    /**
     * The framework calls the no-argument constructor when it recreates the fragment. Nothing is
     * set here, so every field read by onCreateView is null in that case.
     */
    public MobileConcurrencyDialog() {
    }

    /**
     * The lint suppression covers a fragment constructor with arguments. These values live only in
     * fields and are not put into an arguments bundle, so they do not survive a recreation through
     * the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public MobileConcurrencyDialog(Activity activity, PushEventType type, String orderName, IConcurrencyDialogConfirm listener) {
        this.activity = activity;
        this.concurrencyType = type;
        this.orderName = orderName;
        this.confirmListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hides the host activity's soft keyboard as soon as the dialog attaches; any failure is
        // only logged.
        try {
            MISACommon.hideKeyboardFromActivity(activity);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Removes the window title. requestFeature must run before the window gets its content,
        // which is why it comes before the view is inflated and returned.
        try {
            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        // Inflated with no parent; onStart sets the window width and a wrap-content height
        // afterwards.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_concurrency, null, false);
        try {
            TextView tvContent = view.findViewById(R.id.tvContent);
            TextView btCancel = view.findViewById(R.id.tvCancel);
            TextView btOK = view.findViewById(R.id.tvOK);
            View btSync = view.findViewById(R.id.tvSyncNow);
            // The sync button starts hidden and only OFFLINE_OUT_SYNC shows it again.
            btSync.setVisibility(View.GONE);
            imageClose = view.findViewById(R.id.imgClose);
            // Close, cancel and OK share one listener, which tells them apart by view id.
            btCancel.setOnClickListener(clickListener);
            btOK.setOnClickListener(clickListener);
            imageClose.setOnClickListener(clickListener);
            String content = "";

            // Most types hide cancel and close, leaving the single OK button; OFFLINE_OUT_SYNC and
            // NEW_BRAND keep both so the user can decline. Types with the order in the text run
            // String.format with orderName, and the rest use the string as it is. A type not
            // listed leaves the text blank and the buttons as inflated. A null type throws here;
            // the catch below logs it, and the view is returned with the layout's own text and the
            // listeners already wired.
            switch (concurrencyType) {
                case INVOICE_CANCEL:
                    content = String.format(getString(R.string.concurency_dialog_invoice_cancel), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    // Button labels are upper-cased with the device's default locale.
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INVOICE_DELETE:
                    content = String.format(getString(R.string.concurency_dialog_invoice_deleted), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INVOICE_CHANGED:
                    content = String.format(getString(R.string.concurency_dialog_invoice_changed), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INVOICE_PAID:
                    content = String.format(getString(R.string.concurency_dialog_invoice_paid), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                // Cancel and close stay visible here, and the extra sync button is shown as well.
                case OFFLINE_OUT_SYNC:
                    content = getString(R.string.concurency_dialog_offline_out_sync);
                    btOK.setText(getString(R.string.common_btn_continue).toUpperCase());
                    btSync.setVisibility(View.VISIBLE);
                    // This tap calls the ISyncNow listener only. It neither dismisses the dialog
                    // nor calls the confirm listener, so setSyncNowListener has to be called
                    // before the dialog is shown with this type.
                    btSync.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            syncNowListener.onSyncNow();
                        }
                    });
                    break;
                case CHANGE_TABLE_CANCEL:
                    content = String.format(getString(R.string.concurency_dialog_change_table_cancel), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case CHANGE_TABLE_DELETE:
                    content = String.format(getString(R.string.concurency_dialog_change_table_delete), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case CHANGE_TABLE_PAID:
                    content = String.format(getString(R.string.concurency_dialog_change_table_paid), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case CHANGE_SERVER_DEVICE_ID:
                    content = getString(R.string.concurency_dialog_sync_change_server_device_id_warning_on_main);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    // The sync-warning types use the accept label rather than close.
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case CHANGE_SERVER_DEVICE_ID_LOGIN:
                    content = getString(R.string.concurency_dialog_sync_change_server_device_id_warning_login);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case RESET_VERSION:
                    content = getString(R.string.concurency_dialog_sync_reset_version_warning_on_main);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case RESET_VERSION_LOGIN:
                    content = getString(R.string.concurency_dialog_sync_reset_version_warning_login);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                // Like OFFLINE_OUT_SYNC, this type keeps cancel and close, but it shows no sync
                // button.
                case NEW_BRAND:
                    content = getString(R.string.concurency_dialog_new_branch_out_sync);
                    btOK.setText(getString(R.string.common_btn_continue).toUpperCase());
                    break;
                case ORDER_JOIN_PAID:
                    content = String.format(getString(R.string.concurency_dialog_join_paid), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_PAID_BY_OTHER:
                    content = String.format(getString(R.string.concurency_dialog_paid_by_other), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_CANCEL:
                    content = String.format(getString(R.string.concurency_dialog_cancel), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_JOIN_CANCEL:
                    content = String.format(getString(R.string.concurency_dialog_join_cancel), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_DELETE:
                    content = String.format(getString(R.string.concurency_dialog_delete), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_JOIN_DELETE:
                    content = String.format(getString(R.string.concurency_dialog_join_delete), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_DELETE_BY_OTHER:
                    content = String.format(getString(R.string.concurency_dialog_delete_by_other), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_DELIVERY:
                    content = String.format(getString(R.string.concurency_dialog_delivery), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_CHANGE:
                    // orderName is passed as both format arguments.
                    content = String.format(getString(R.string.concurency_dialog_change), orderName, orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case CLOSED_SHIFT:
                    // String.format with no arguments still parses the text as a format string, so
                    // a literal percent sign in these strings must be written as %%.
                    content = String.format(getString(R.string.concurency_dialog_closed_shift));
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INACTION:
                    content = String.format(getString(R.string.concurency_dialog_branch_inactive));
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case STARTER_NOT_INFOMATION:
                    content = String.format(getString(R.string.concurency_dialog_not_enter_information));
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_QUIT:
                    content = getString(R.string.concurrency_msg_warning_quit_job);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case ALLOW_USE_SOFTWARE:
                    content = getString(R.string.concurrency_msg_warning_not_allow_use_software);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_DELETE:
                    content = getString(R.string.concurrency_msg_warning_employe_delete);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_CHANGED:
                    content = getString(R.string.concurrency_msg_warning_employe_changed);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_CHANGE_PASS:
                    content = getString(R.string.concurrency_msg_warning_employe_changed_pass);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_CHANGE_ROLE:
                    content = getString(R.string.concurrency_msg_warning_employe_changed_role);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case ORDER_CHANGE_WHEN_PAYMENT:
                    content = String.format(getString(R.string.concurency_dialog_order_changed_when_payment), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case ORDER_IS_PAID:
                    // ORDER_IS_PAID and ORDER_IS_CANCEL show the same message, with no order name.
                    content = getString(R.string.common_order_paid_or_deleted);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_IS_CANCEL:
                    content = getString(R.string.common_order_paid_or_deleted);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_NOT_EXIST_OR_MERGED_BY_OTHER:
                    // Reuses the ORDER_DELETE_BY_OTHER message, filled with the order name.
                    content = String.format(getString(R.string.concurency_dialog_delete_by_other), orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_STATUS:
                    // Same message, arguments and label as ORDER_CHANGE.
                    content = String.format(getString(R.string.concurency_dialog_change), orderName, orderName);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case SERVER_EXCEPTION:
                    content = getString(R.string.common_msg_something_were_wrong);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case UNKNOWN_EXCEPTION:
                    content = getString(R.string.common_msg_not_allow_pls_retry);
                    btCancel.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                    btOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;

            }

            // Set once after the switch, so each branch only has to choose the text.
            tvContent.setText(content);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return view;
    }

    /**
     * Called only by the sync button shown for OFFLINE_OUT_SYNC.
     */
    private ISyncNow syncNowListener;

    public void setSyncNowListener(ISyncNow listener) {
        this.syncNowListener = listener;
    }

    public interface ISyncNow {
        void onSyncNow();
    }

    /**
     * Each tap calls the confirm listener when one is set and then dismisses the dialog. Close and
     * cancel both report onCancel and OK reports onOK, each with the type the dialog was built
     * with. If the listener throws, the exception is logged and dismiss is skipped, so the dialog
     * stays open.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.imgClose:
                        if (confirmListener != null) {
                            confirmListener.onCancel(concurrencyType);
                        }
                        dismiss();
                        break;
                    case R.id.tvCancel:
                        if (confirmListener != null) {
                            confirmListener.onCancel(concurrencyType);
                        }
                        dismiss();
                        break;
                    case R.id.tvOK:
                        if (confirmListener != null) {
                            confirmListener.onOK(concurrencyType);
                        }
                        dismiss();
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

    };

    /**
     * Runs after onCreateView, so imageClose is already set. A tablet gets a window half the
     * screen width, for example (int)(1600 * 0.5) = 800 px. A phone gets the full width and always
     * loses the close icon, whatever the type. setCancelable(false) blocks the back key and
     * outside touches, so a button is the only way to close the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        try {
            if (isTab) {
                if (getDialog() != null && getDialog().getWindow() != null)
                    getDialog().getWindow().setLayout((int) (MISACommon.getScreenWidth(getActivity()) * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    getDialog().getWindow().setLayout(MISACommon.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageClose.setVisibility(View.GONE);
                }

            }
            this.setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Both callbacks receive the dialog's type, so one listener can tell several concurrency
     * dialogs apart.
     */
    public interface IConcurrencyDialogConfirm {
        void onOK(PushEventType concurrencyType);

        void onCancel(PushEventType concurrencyType);
    }
}
