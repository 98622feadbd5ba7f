/*
 * Builds a warning dialog for a data-change or account event, choosing its message and buttons
 * from a PushEventType, and reports OK or Cancel back to the caller through
 * IConcurrencyDialogConfirm. The constructor builds the whole view at once, so the type and order
 * name must be passed in there and cannot change afterwards. showConflictDialog shows the dialog
 * through a gate on the static conflictShowing flag shared by every instance. For five
 * session-level types it claims that flag, so no other dialog passes the gate while one of them is
 * up. Button clicks, and the blocking dialog leaving its window, release the flag again.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.object.event.OnDialogConflicShow;

/**
 * quản lý cảnh báo thay đổi dữ liệu
 */
public class ConcurrencyDialog extends Dialog {

    /**
     * Used to inflate the layout and read strings in buildContentView.
     */
    private Context context;
    /**
     * Picks the text and buttons in buildContentView and is passed back to both listener methods.
     * It must not be null, because buildContentView switches on it.
     */
    private PushEventType type;
    /**
     * Formatted into the message for the order, table-change and invoice types. For ORDER_CHANGE
     * and ORDER_STATUS it is passed as both format arguments. The other types leave it out of
     * their text.
     */
    private String orderName;
    /**
     * Visible only for OFFLINE_OUT_SYNC, NEW_BRAND and any type the switch does not list. Every
     * other case hides it together with tvCancel.
     */
    private ImageView imgClose;
    /**
     * May be null. Clicks then skip the callback but still close the dialog as usual and clear the
     * flag.
     */
    private IConcurrencyDialogConfirm confirmListener;
    private ISyncNow syncNowListener;
    /**
     * Static, so it is shared by every instance. While true, showConflictDialog shows nothing. It
     * is cleared by a click on tvCancel, tvOK or imgClose, and when the dialog that set it leaves
     * its window.
     */
    public static boolean conflictShowing = false;
    /**
     * True only on an instance whose showConflictDialog claimed conflictShowing. This lets
     * onDetachedFromWindow release the flag only for the dialog that owns it.
     */
    private boolean blocking;

    /**
     * Stores context, type and orderName before building the view, because buildContentView reads
     * all three. clickListener and dismissAfterClick are field initializers, which Java runs
     * before the constructor body, so both are set by then. Calling setContentView here means the
     * view is complete as soon as the object exists.
     */
    @SuppressLint("ResourceType")
    public ConcurrencyDialog(Context cx, PushEventType type, String orderName, IConcurrencyDialogConfirm confirmListener) {
        super(cx);
        this.context = cx;
        this.type = type;
        this.orderName = orderName;
        this.confirmListener = confirmListener;
        setContentView(buildContentView(null, null, null));

    }

    /**
     * Both methods receive the dialog's type, so one listener can serve several dialogs. onCancel
     * comes from tvCancel and imgClose, and onOK comes from tvOK.
     */
    public interface IConcurrencyDialogConfirm {
        void onOK(PushEventType type);

        void onCancel(PushEventType type);
    }

    /**
     * One listener is shared by the three buttons and tells them apart by view id. tvCancel always
     * closes the dialog, while tvOK and imgClose close it only while dismissAfterClick is true.
     * Each callback runs before the dialog closes, so the listener still sees it on screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tvCancel:
                    if (confirmListener != null)
                        confirmListener.onCancel(type);
                    dismiss();
                    break;
                case R.id.tvOK:
                    if (confirmListener != null)
                        confirmListener.onOK(type);
                    if (dismissAfterClick)
                        dismiss();
                    break;
                case R.id.imgClose:
                    if (confirmListener != null)
                        confirmListener.onCancel(type);
                    if (dismissAfterClick)
                        dismiss();
                    break;
            }
            // Runs after any of the three buttons, even when the dialog stays open and even when
            // this instance never claimed the flag.
            conflictShowing = false;
        }
    };

    /**
     * True by default. False keeps the dialog open after OK or the close icon, but never after
     * Cancel.
     */
    private boolean dismissAfterClick = true;

    /**
     * Takes effect on the next click, because the listener reads the field each time.
     */
    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    /**
     * Inflates dialog_concurrency and attaches clickListener to the three buttons. The type then
     * chooses the message, the OK label, and whether Cancel and the close icon stay visible.
     */
    public View buildContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before any content is set, so it comes before the constructor's setContentView
        // call. A feature requested after content is added is rejected by the window.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewRoot = layoutInflater.inflate(R.layout.dialog_concurrency, null, false);
        TextView tvContent = viewRoot.findViewById(R.id.tvContent);
        TextView tvCancel = viewRoot.findViewById(R.id.tvCancel);
        TextView tvOK = viewRoot.findViewById(R.id.tvOK);
        View tvSyncNow = viewRoot.findViewById(R.id.tvSyncNow);
        // Hidden by default, and only OFFLINE_OUT_SYNC shows it again.
        tvSyncNow.setVisibility(View.GONE);
        imgClose = viewRoot.findViewById(R.id.imgClose);
        // A type with no case below keeps this default text, the layout's own OK label, and
        // visible Cancel and close controls.
        String contentText = "";
        tvCancel.setOnClickListener(clickListener);
        tvOK.setOnClickListener(clickListener);
        imgClose.setOnClickListener(clickListener);
        // A null type throws NullPointerException here, as any switch on a null enum does. The
        // only cases that keep Cancel and the close icon are OFFLINE_OUT_SYNC and NEW_BRAND. All
        // later cases leave OK as the only button.
        switch (this.type) {
            // The only case with the extra sync button. It also keeps Cancel and the close icon,
            // and its OK reads as continue.
            case OFFLINE_OUT_SYNC:
                contentText = context.getString(R.string.concurency_dialog_offline_out_sync);
                // Labels are upper-cased with toUpperCase(), which uses the device's default
                // locale.
                tvOK.setText(context.getString(R.string.common_btn_continue).toUpperCase());
                tvSyncNow.setVisibility(View.VISIBLE);
                tvSyncNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // syncNowListener has no setter in this class and stays null, so the tap
                        // is ignored, as the other buttons do without a listener.
                        if (syncNowListener != null)
                            syncNowListener.onSyncNow();
                    }
                });
                break;
            // Like OFFLINE_OUT_SYNC, this keeps Cancel and the close icon, but it has no sync
            // button.
            case NEW_BRAND:
                contentText = context.getString(R.string.concurency_dialog_new_branch_out_sync);
                tvOK.setText(context.getString(R.string.common_btn_continue).toUpperCase());
                break;
            // From here to the end of the switch, every case hides Cancel and the close icon. OK
            // is then the only way to close the dialog, since onStart also makes it
            // non-cancelable.
            case ORDER_CANCEL:
                // The order, table-change and invoice cases down to INVOICE_PAID each format
                // orderName into their own string.
                contentText = String.format(context.getString(R.string.concurency_dialog_cancel), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            // Both types share one message, and most of these cases label OK as close. This pair
            // labels it as accept instead.
            case ORDER_CHANGE:
            case ORDER_STATUS:
                contentText = String.format(context.getString(R.string.concurency_dialog_change), orderName, orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case ORDER_DELETE:
                contentText = String.format(context.getString(R.string.concurency_dialog_delete), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case ORDER_DELIVERY:
                contentText = String.format(context.getString(R.string.concurency_dialog_delivery), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case ORDER_JOIN_PAID:
                contentText = String.format(context.getString(R.string.concurency_dialog_join_paid), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case ORDER_JOIN_CANCEL:
                contentText = String.format(context.getString(R.string.concurency_dialog_join_cancel), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case ORDER_JOIN_DELETE:
                contentText = String.format(context.getString(R.string.concurency_dialog_join_delete), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case ORDER_DELETE_BY_OTHER:
                contentText = String.format(context.getString(R.string.concurency_dialog_delete_by_other), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case ORDER_PAID_BY_OTHER:
                contentText = String.format(context.getString(R.string.concurency_dialog_paid_by_other), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case CHANGE_TABLE_CANCEL:
                contentText = String.format(context.getString(R.string.concurency_dialog_change_table_cancel), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case CHANGE_TABLE_DELETE:
                contentText = String.format(context.getString(R.string.concurency_dialog_change_table_delete), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case CHANGE_TABLE_PAID:
                contentText = String.format(context.getString(R.string.concurency_dialog_change_table_paid), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case INVOICE_CANCEL:
                contentText = String.format(context.getString(R.string.concurency_dialog_invoice_cancel), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case INVOICE_DELETE:
                contentText = String.format(context.getString(R.string.concurency_dialog_invoice_deleted), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case INVOICE_CHANGED:
                contentText = String.format(context.getString(R.string.concurency_dialog_invoice_changed), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case INVOICE_PAID:
                contentText = String.format(context.getString(R.string.concurency_dialog_invoice_paid), orderName);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            // From here on, the messages take no order name, so orderName has no effect on these
            // types.
            case CLOSED_SHIFT:
                contentText = String.format(context.getString(R.string.concurency_dialog_closed_shift));
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            // One of the five types that showConflictDialog makes blocking.
            case INACTION:
                contentText = String.format(context.getString(R.string.concurency_dialog_branch_inactive));
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_close).toUpperCase());
                break;
            case STARTER_NOT_INFOMATION:
                contentText = String.format(context.getString(R.string.concurency_dialog_not_enter_information));
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            // Blocking in showConflictDialog, as are CHANGE_SERVER_DEVICE_ID_LOGIN, RESET_VERSION,
            // RESET_VERSION_LOGIN and INACTION.
            case CHANGE_SERVER_DEVICE_ID:
                contentText = context.getString(R.string.concurency_dialog_sync_change_server_device_id_warning_on_main);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case CHANGE_SERVER_DEVICE_ID_LOGIN:
                contentText = context.getString(R.string.concurency_dialog_sync_change_server_device_id_warning_login);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            // Not among the blocking types, so while no blocking dialog is up, several of these
            // can be on screen at once.
            case TOKEN_INVALID:
                contentText = context.getString(R.string.concurency_dialog_sync_token_invalid_warning_on_main);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case RESET_VERSION:
                contentText = context.getString(R.string.concurency_dialog_sync_reset_version_warning_on_main);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case RESET_VERSION_LOGIN:
                contentText = context.getString(R.string.concurency_dialog_sync_reset_version_warning_login);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case EMPLOYEE_QUIT:
                contentText = context.getString(R.string.concurrency_msg_warning_quit_job);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case ALLOW_USE_SOFTWARE:
                contentText = context.getString(R.string.concurrency_msg_warning_not_allow_use_software);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case EMPLOYEE_DELETE:
                contentText = context.getString(R.string.concurrency_msg_warning_employe_delete);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case EMPLOYEE_CHANGED:
                contentText = context.getString(R.string.concurrency_msg_warning_employe_changed);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case EMPLOYEE_CHANGE_PASS:
                contentText = context.getString(R.string.concurrency_msg_warning_employe_changed_pass);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case EMPLOYEE_CHANGE_ROLE:
                contentText = context.getString(R.string.concurrency_msg_warning_employe_changed_role);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            // OK is labelled for checking for updates. The action itself is left to
            // confirmListener.onOK.
            case FORCE_VERSION:
                contentText = context.getString(R.string.concurrency_msg_warning_force_version);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.check_version_update).toUpperCase());
                break;
            case SERVER_VERSION:
                contentText = context.getString(R.string.concurrency_msg_not_support_server_local);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case SERVER_INACTIVE:
                contentText = context.getString(R.string.concurrency_msg_cukcuk_server_inactive);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case RESET_TRIAL_DB:
                contentText = context.getString(R.string.concurrency_msg_cukcuk_server_reset_trial);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case BRANCH_INACTIVE:
                contentText = context.getString(R.string.concurrency_msg_cukcuk_server_branch_inactive);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case BRANCH_STOP:
                contentText = context.getString(R.string.concurrency_msg_cukcuk_server_stop);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            // Shows the same message as BRANCH_STOP.
            case RESTAURENT_TYPE_FAST_FOOD:
                contentText = context.getString(R.string.concurrency_msg_cukcuk_server_stop);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case DATA_CHANGE:
                contentText = context.getString(R.string.handover_order_confirm_data_change);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_btn_accept).toUpperCase());
                break;
            case DATA_USER_DELETED:
                contentText = context.getString(R.string.concurrency_msg_data_user_delete);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case NOT_USE_KITCHEN_BAR:
                contentText = context.getString(R.string.concurency_dialog_change_not_use_kitchen_bar);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case DOMAIN_CHANGED:
                contentText = context.getString(R.string.concurrency_msg_domain_changed);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case DEVICE_DELETE:
                contentText = context.getString(R.string.device_cancel_in_resume_app_message);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case LOGIN_NEW_PHONE_NUMBER_10:
                contentText = context.getString(R.string.retry_login_by_new_phone_number);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
            case UNKNOWN_EXCEPTION:
                contentText = context.getString(R.string.common_msg_not_allow_pls_retry);
                tvCancel.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                tvOK.setText(context.getString(R.string.common_label_ok).toUpperCase());
                break;
        }
        // Set only once, here. No setter exists for type or orderName, so the text stays fixed for
        // the dialog's life.
        tvContent.setText(contentText);

        return viewRoot;
    }

    /**
     * While conflictShowing is true, this call does nothing, and no event is posted either.
     * Otherwise the five listed types claim the flag and mark this instance as blocking. Other
     * types show without claiming it, so they can stack on each other, but none can pass while a
     * blocking dialog is up. For example, a RESET_VERSION dialog sets the flag, and a later
     * ORDER_CHANGE call is skipped until a click or detach clears it.
     */
    public void showConflictDialog(FragmentManager fragmentManager, String tag) {
        if (!conflictShowing) {
            switch (type) {
                case CHANGE_SERVER_DEVICE_ID:
                case RESET_VERSION:
                case CHANGE_SERVER_DEVICE_ID_LOGIN:
                case RESET_VERSION_LOGIN:
                case INACTION:
                    // trường hợp reset version và change device id thì hiện 1 dialog thôi
                    conflictShowing = blocking = true;
                    break;
            }
            // Posted just before show for every dialog that passes the gate, blocking or not.
            EventBus.getDefault().post(new OnDialogConflicShow());
            // show is not overridden, so calling show() directly skips both the gate and the flag.
            super.show();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        this.setCancelable(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissed from code or gone with its activity, without a click: later blocking dialogs
        // must still show.
        if (blocking)
            conflictShowing = false;
    }

    /**
     * Called from the OFFLINE_OUT_SYNC sync button when a listener is present.
     */
    public interface ISyncNow {
        void onSyncNow();
    }
}
