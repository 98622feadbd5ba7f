/*
 * Builds a confirmation dialog for cancelling an item line, a whole order or, in the remaining
 * case, a booking. The user picks a cancel reason and, for an item line, how much of it to cancel.
 * Setup inflates one layout, fills the title and message by cancel kind, loads reasons from an
 * offline helper or the local store, and wires the reason list to the OK and Cancel buttons. OK
 * hands the listener the first checked reason, stamped with the chosen quantity, or null for a
 * booking. The order-line constructor subscribes to EventBus and unsubscribes on dismiss; while
 * the dialog is shown, order-ID changes and conflict events can close it.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.pos.ui.CancelReasonAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.BaseDialogBuilder;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.CancelReasonWrapper;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.event.OnDialogConflicShow;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CancelOrderDialog extends BaseDialogBuilder implements View.OnClickListener {

    private List<CancelReason> cancelReasons;

    private final CancelReasonKind cancelType;
    private OrderDetail orderDetail;
    private String message;
    private final OnClickDialogListener listener;
    private CancelReasonAdapter reasonAdapter;
    /**
     * Amount to cancel. It starts as ordered minus served quantity on an item cancel and stays 0
     * for other kinds, because only setupQuantityControls gives it a starting value.
     */
    private double cancelQuantity;
    private TextView quantityText;
    private final FragmentManager fragmentManager;
    /**
     * Chooses where loadReasons reads from; it is false during construction, so the first load
     * always reads the local store.
     */
    private boolean offline;
    private View reasonLayout;

    /**
     * dialog is only assigned inside setupDialog, so the dismiss listener that unregisters from
     * EventBus must be attached after that call.
     */
    public CancelOrderDialog(Context context, FragmentManager manager, OnClickDialogListener listener, CancelReasonKind cancelType, OrderDetail orderDetail) {
        super(context);
        fragmentManager = manager;
        this.cancelType = cancelType;
        this.orderDetail = orderDetail;
        this.listener = listener;
        EventBus.getDefault().register(this);
        setupDialog();
        dialog.setOnDismissListener(this::onDialogDismiss);
    }

    public CancelOrderDialog(Context context, FragmentManager manager, OnClickDialogListener listener, CancelReasonKind cancelType, String message) {
        super(context);
        fragmentManager = manager;
        this.cancelType = cancelType;
        this.message = message;
        this.listener = listener;
        setupDialog();
    }

    /**
     * Any exception here is logged and ends setup early, which can leave dialog and reasonAdapter
     * unassigned.
     */
    private void setupDialog() {
        try {
             contentView = inflater.inflate(R.layout.dialog_question_delete_order, null, false);
            reasonLayout = contentView.findViewById(R.id.layoutDialogReasion);
            TextView txtTitle = (TextView) contentView.findViewById(R.id.dialog_question_delete_order_txtTitle);
            TextView txtMessage = (TextView) contentView.findViewById(R.id.dialog_question_delete_order_txtMessage);
            View layoutCancelQuantity = contentView.findViewById(R.id.lnCancelQuantity);
            // Hidden by default; only an item cancel whose item is not DISH_BY_MATERIAL shows the
            // quantity row.
            layoutCancelQuantity.setVisibility(View.GONE);
            if (cancelType == CancelReasonKind.CANCEL_INVENTORY_ITEM) {
                if (orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL)
                    layoutCancelQuantity.setVisibility(View.VISIBLE);
                // Runs for every item cancel, even when the row stays hidden, so cancelQuantity
                // always starts at the remaining amount.
                setupQuantityControls();
                txtTitle.setText(context.getString(R.string.delete_item_label_title));
                // When part of the line is served, the message carries the served and remaining
                // amounts, e.g. quantity 5 with 2 served passes 2 as served and 3 as remaining; a
                // missing unit name prints as empty text.
                txtMessage.setText(orderDetail != null ?
                        (orderDetail.getServedQuantity() > 0 ?
                                String.format(context.getString(R.string.delete_item_label_confirm_delete_item_served),
                                        orderDetail.getItemName(),
                                        MISACommon.formatQuantity(orderDetail.getServedQuantity()),
                                        orderDetail.getUnitName() != null ? orderDetail.getUnitName() : "",
                                        MISACommon.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()),
                                        orderDetail.getUnitName() != null ? orderDetail.getUnitName() : "") :
                                String.format(context.getString(R.string.delete_item_label_confirm_delete_item), orderDetail.getItemName())) : "");
            } else if (cancelType == CancelReasonKind.CANCEL_ORDER) {
                String myText = message;
                String txt = String.format(context.getResources().getString(R.string.cancel_order_label_confirm), myText);
                // The message is bolded where it first occurs in the formatted text. If the
                // message is null or absent, the span call throws and the plain text is shown
                // instead.
                try {
                    Spannable spannable = new SpannableString(txt);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD),
                            txt.indexOf(myText), txt.indexOf(myText) + myText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtMessage.setText(spannable);
                } catch (Exception e) {
                    MISACommon.logException(e);
                    txtMessage.setText(txt);
                }
            } else {
                // Any other kind gets the booking title, the message as given, and no reason list.
                txtMessage.setText(message);
                txtTitle.setText(context.getString(R.string.cancel_booking_label_title));
                hideReasonLayout();
            }
            loadReasons();
            reasonAdapter = new CancelReasonAdapter(getContext());
            reasonAdapter.setData(CancelReasonAdapter.wrapReasons(cancelReasons));
            setupReasonList(contentView);
            setView(contentView);
            dialog = this.create();
            // Touching outside the dialog does not close it.
            dialog.setCanceledOnTouchOutside(false);
            setInverseBackgroundForced(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The remaining amount is ordered minus served, e.g. 5 ordered and 2 served gives 3.
     */
    private void setupQuantityControls () {
        cancelQuantity = orderDetail.getQuantity() -orderDetail.getServedQuantity();
        quantityText = contentView.findViewById(R.id.tvNumber);
        quantityText.setText(MISACommon.formatQuantity(cancelQuantity));
        quantityText.setOnClickListener(this::onQuantityClick);
        contentView.findViewById(R.id.ivSub).setOnClickListener(this::onMinusClick);
        contentView.findViewById(R.id.ivAdd).setOnClickListener(this::onPlusClick);
    }

    /**
     *  tim ly do
     */
    private void loadReasons() {
        // Both branches replace this empty list; when offline, the store query and the cancelType
        // filter are both skipped.
        cancelReasons = new ArrayList<>();
        if (offline) {
            cancelReasons = OrderBusinessHelper.getCancelReasons();
        } else {
            // Reasons are loaded per branch, using the branch ID stored in the cache under
            // "Cache_BranchID".
            String branchId = CukcukCache.getInstance().getString("Cache_BranchID");
            cancelReasons = SQLiteAreaBL.getInstance().getAllCancelReason(branchId);
            InventoryItemFilterUtils.filterCancelReasonsByType(cancelType, cancelReasons);
        }
    }

    private void onQuantityClick (View view) {
        try {
            ViewClickHelper.preventDoubleClick(view);
            showQuantityKeyboard();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Steps down by 1 only while the value is above 1, e.g. 3 to 2 to 1, after which each press
     * shows the minimum message.
     */
    private void onMinusClick (View view) {
        if (cancelQuantity > 1) {
            cancelQuantity -= 1;
            quantityText.setText(MISACommon.formatQuantity(cancelQuantity));
        } else {
            new ToastMessageDialog(context, context.getString(R.string.delete_item_msg_delete_quantity_min)).show();
        }
    }

    private void onPlusClick (View view) {
        // With 3 remaining, 1 goes to 2; at 2 the check 2+1<3 fails, so the value is set to 3 and
        // the maximum message shows on that same press.
        if (cancelQuantity + 1 < orderDetail.getQuantity() - orderDetail.getServedQuantity()) {
            cancelQuantity ++;
            quantityText.setText(MISACommon.formatQuantity(cancelQuantity));
        } else {
            cancelQuantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            quantityText.setText(MISACommon.formatQuantity(cancelQuantity));
            new ToastMessageDialog(getContext(), String.format(context.getString(R.string.delete_item_msg_delete_quantity_max), String.valueOf(orderDetail.getQuantity() - orderDetail.getServedQuantity()))).show();
        }
    }

    private void onDialogDismiss (DialogInterface dialogInterface) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Accepting a value at or below zero, or above the remaining amount, shows a message and
     * leaves the keyboard open; Cancel on the keyboard does nothing.
     */
    private void showQuantityKeyboard () {
        new KeyboardGeneralDialog(getContext(), cancelQuantity, -9999999999d,
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
                try {
                    if (quantity <= 0) {
                        new ToastMessageDialog(context, context.getString(R.string.delete_item_msg_delete_quantity_min)).show();
                    } else if (quantity > orderDetail.getQuantity() - orderDetail.getServedQuantity()) {
                        new ToastMessageDialog(getContext(), String.format(context.getString(R.string.delete_item_msg_delete_quantity_max), String.valueOf(orderDetail.getQuantity() - orderDetail.getServedQuantity()))).show();
                    } else {
                        cancelQuantity = quantity;
                        quantityText.setText(MISACommon.formatQuantity(cancelQuantity));
                        // dialog here is the keyboard's own parameter, so this closes the keyboard
                        // and not the cancel dialog.
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {

            }
        }, ValueFormatType.QUANTITY).show(fragmentManager, "keyboard");
    }

    public void hideReasonLayout() {
        reasonLayout.setVisibility(View.GONE);
    }

    /**
     * Called from setupDialog once reasonAdapter exists; both buttons route to onClick.
     */
    public void setupReasonList(View layout) {
        RecyclerView recycler = (RecyclerView) layout.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recycler.setAdapter(reasonAdapter);
        layout.findViewById(R.id.tvOK).setOnClickListener(this);
        layout.findViewById(R.id.tvCancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                try {
                    // The listener is told first, then the dialog closes.
                    listener.clickButtonNegative();
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.tvOK:
                try {
                    // Bookings need no reason, so OK passes null and closes the dialog at once.
                    if(cancelType == CancelReasonKind.CANCEL_BOOKING){
                        listener.clickButtonPositive(null);
                        dialog.dismiss();
                        return;
                    }
                    CancelReasonWrapper selectedReason = null;
                    List<CancelReasonWrapper> listData = reasonAdapter.getData();
                    // Only the first checked reason is taken, in adapter order.
                    for (CancelReasonWrapper temp : listData) {
                        if (temp.isCheck()) {
                            selectedReason = temp;
                            break;
                        }
                    }
                    if (selectedReason != null) {
                        if (cancelType == CancelReasonKind.CANCEL_BOOKING) {
                            listener.clickButtonPositive(null);
                        } else {
                            CancelReason reason = selectedReason.getReason();
                            // The quantity is written onto the reason object itself, which is how
                            // the listener receives it; for order cancels it is 0.
                            reason.setCancelQuantity(cancelQuantity);
                            listener.clickButtonPositive(reason);
                        }
                        dialog.dismiss();
                    } else {
                        // Without a checked reason the dialog stays open and only a message is
                        // shown.
                        new ToastMessageDialog(getContext(), getContext().getString(R.string.delete_item_msg_select_reason)).show();
                    }
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
        }
    }

    /**
     * Reloads only when the adapter already exists, which is the case after a successful setup;
     * otherwise only the flag is stored.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
        if (reasonAdapter != null) {
            loadReasons();
            reasonAdapter.setData(CancelReasonAdapter.wrapReasons(cancelReasons));
            reasonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * clickButtonPositive receives the chosen reason with its cancel quantity set, or null for
     * booking cancels.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(CancelReason reason);

        void clickButtonNegative();
    }

    /**
     * Ignored for item cancels. Otherwise, while the dialog is shown with an order line, it closes
     * when the event lists this line's order ID, compared case-insensitively, and the line is not
     * SERVED.
     */
    @Subscribe
    public void onEvent (OnOrderIDChanged event) {
        try {
            if (cancelType == CancelReasonKind.CANCEL_INVENTORY_ITEM)
                return;
            if (dialog != null && orderDetail != null && (dialog != null && dialog.isShowing())) {
                List<String> listOrderId = event.getList();
                String currentOrderId = orderDetail.getOrderID();
                for (String orderID : listOrderId) {
                    if (currentOrderId.equalsIgnoreCase(orderID)) {
                        if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED)
                            dialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Any conflict event closes the dialog if it is showing and has an order line.
     */
    @Subscribe
    public void onEvent(OnDialogConflicShow event) {
        try {
            if (dialog != null && orderDetail != null && (dialog != null && dialog.isShowing())) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
