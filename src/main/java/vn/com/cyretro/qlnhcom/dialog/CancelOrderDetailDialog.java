/*
 * Asks the user to confirm cancelling one order line, choose a cancel reason and, except for
 * dish-by-material items, set how many units to cancel. In onCreate, cancel reasons for the
 * current branch are loaded, filtered and put into a list adapter, and the adapter's selected
 * position drives getSelectedReason. The quantity starts at ordered minus served and can be
 * changed with plus and minus buttons or a numeric keypad dialog. The keypad rejects values above
 * ordered minus served or at or below zero, the plus button rejects values above that limit, and
 * the minus button rejects steps from 1 or less. Accept reports the reason and quantity through
 * onClickPositive and dismisses; cancel or close reports onClickNegative.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CancelReasonAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Popup Xóa 1 món
 */
public class CancelOrderDetailDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Line being cancelled. Every quantity limit is its ordered quantity minus its served
     * quantity, and accept marks it printed.
     */
    private OrderDetail orderDetail;
    private List<CancelReason> cancelReasons;
    private CancelReasonAdapter reasonAdapter;
    private LinearLayout lnCancelQuantity;
    private TextView tvQuantity;
    /**
     * Receives the result. It is used without a null check on both accept and cancel, so the
     * constructor must be given one.
     */
    private OnClickListener callback;

    /**
     * Checks the reason, then the quantity. Dish-by-material lines always use their full ordered
     * quantity, because their stepper is hidden; other lines use the shown number. For example, 5
     * ordered, 2 served and 3 shown gives 3.
     */
    private android.view.View.OnClickListener acceptListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (getSelectedReason() != null) {
                    double quantity = 0;
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        quantity = orderDetail.getQuantity();
                    } else {
                        quantity = MISACommon.parseTextViewDouble(tvQuantity);
                    }
                    // A zero or negative quantity, such as a dish-by-material line ordered as 0,
                    // is rejected with a message, and the dialog stays open.
                    if (quantity <= 0) {
                        new ToastMessageDialog(getContext(),
                                getString(R.string.cancel_order_detail_msg_min_quantity)).show();
                    } else {
                        // The print flag is set before the callback, so the line the receiver gets
                        // already carries it.
                        orderDetail.setPrintStatus(true);
                        callback.onClickPositive(getSelectedReason(), quantity);
                        dismiss();
                    }
                } else {
                    new ToastMessageDialog(getContext(),
                            getString(R.string.cancel_order_detail_msg_not_select_cancel_reason)).show();
                }
            } catch (Exception ex) {
                MISACommon.logError(ex, "Error");
            }
        }
    };

    /**
     * Steps down by one only while the value is above 1. For example, 2.5 becomes 1.5 and then
     * 0.5, and any further step is rejected with the minimum-quantity message.
     */
    private android.view.View.OnClickListener minusListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            try {
                double quantity = MISACommon.parseTextViewDouble(tvQuantity);
                if (quantity > 1) {
                    quantity -= 1;
                    // Whole values are shown without decimals; fractional values use the quantity
                    // format.
                    if (MISACommon.isWholeNumber(quantity)) {
                        tvQuantity.setText(MISACommon.formatWholeNumber((int) quantity));
                    } else {
                        tvQuantity.setText(MISACommon.formatQuantity(quantity));
                    }
                } else {
                    new ToastMessageDialog(getContext(),
                            getString(R.string.cancel_order_detail_msg_min_quantity))
                            .show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Steps up by one and rejects anything above ordered minus served. For example, with 4 ordered
     * and 1 served, going from 3 to 4 is rejected with a limit of 3.
     */
    private android.view.View.OnClickListener plusListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            try {
                double quantity = MISACommon.parseTextViewDouble(tvQuantity);
                quantity = quantity + 1;
                double maxQuantity = (orderDetail.getQuantity() - orderDetail.getServedQuantity());
                if (quantity <= maxQuantity) {
                    if (MISACommon.isWholeNumber(quantity)) {
                        tvQuantity.setText(MISACommon.formatWholeNumber((int) quantity));
                    } else {
                        tvQuantity.setText(MISACommon.formatQuantity(quantity));
                    }
                } else {
                    // The limit in the message is an integer when whole and formatted otherwise,
                    // matching how the field shows quantities.
                    if (MISACommon.isWholeNumber(maxQuantity)) {
                        new ToastMessageDialog(getContext(),
                                String.format(
                                        getString(R.string.cancel_order_detail_msg_max_quantity),
                                        (int) maxQuantity
                                )
                        ).show();
                    } else {
                        new ToastMessageDialog(getContext(),
                                String.format(
                                        getString(R.string.cancel_order_detail_msg_max_quantity),
                                        MISACommon.formatQuantity(maxQuantity)
                                )
                        ).show();
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Opens a numeric keypad holding the current value. Its accept rejects values at or below zero
     * and above ordered minus served, and it closes the keypad only when the value fits.
     */
    private android.view.View.OnClickListener quantityClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            try {
                KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(),
                        MISACommon.parseTextViewDouble(tvQuantity),
                        0,
                        getString(R.string.common_txt_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog object, Double quantity) {
                        if (quantity <= 0) {
                            new ToastMessageDialog(getContext(),
                                    getString(R.string.cancel_order_detail_msg_min_quantity))
                                    .show();
                        } else {
                            double maxQuantity = (orderDetail.getQuantity() - orderDetail.getServedQuantity());
                            if (quantity <= maxQuantity) {
                                if (MISACommon.isWholeNumber(quantity)) {
                                    tvQuantity.setText(String.format("%s", quantity.intValue()));
                                } else {
                                    tvQuantity.setText(MISACommon.formatQuantity(quantity));
                                }
                                // On a value out of range the keypad stays open, so the user can
                                // correct it.
                                object.dismiss();
                            } else {
                                if (MISACommon.isWholeNumber(maxQuantity)) {
                                    new ToastMessageDialog(getContext(),
                                            String.format(
                                                    getString(R.string.cancel_order_detail_msg_max_quantity),
                                                    (int) maxQuantity
                                            )
                                    ).show();
                                } else {
                                    new ToastMessageDialog(getContext(),
                                            String.format(
                                                    getString(R.string.cancel_order_detail_msg_max_quantity),
                                                    MISACommon.formatQuantity(maxQuantity)
                                            )
                                    ).show();
                                }
                            }
                        }
                    }

                    // Cancelling the keypad leaves the shown quantity unchanged.
                    @Override
                    public void onClickCancel(KeyboardGeneralDialog object, Double value) {

                    }
                }, ValueFormatType.QUANTITY);
                // Uses the child fragment manager, so the keypad belongs to this dialog.
                keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    public CancelOrderDetailDialog() {
    }

    /**
     * Dish-by-material lines hide the quantity row because accept always cancels their full
     * ordered quantity.
     */
    private void setQuantityVisibility(OrderDetail orderDetail) {
        if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            lnCancelQuantity.setVisibility(View.GONE);
        } else {
            lnCancelQuantity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values are kept only in fields, so a dialog recreated through the empty constructor has no
     * line and no callback.
     */
    @SuppressLint("ValidFragment")
    public CancelOrderDetailDialog(OrderDetail orderDetail, OnClickListener callback) {
        try {
            this.callback = callback;
            this.orderDetail = orderDetail;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    /**
     * onClickPositive receives the chosen reason and a quantity already checked to be above zero.
     */
    public interface OnClickListener {
        void onClickNegative();

        void onClickPositive(CancelReason cancelReason, double quantity);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_order_detail;
    }

    /**
     * Loads the cancel reasons for the branch in MainActivity.commonParam, then filters them to
     * the item-cancel reason kind.
     */
    private void initData() {

        cancelReasons = new ArrayList<>();
        cancelReasons = SQLiteAreaBL.getInstance().getAllCancelReason(MainActivity.commonParam.getBranchID());
        InventoryItemFilterUtils.filterCancelReasonsByType(CancelReasonKind.CANCEL_INVENTORY_ITEM, cancelReasons);
    }

    /**
     * Returns the adapter item at the selected position, or null while the position is negative,
     * meaning no row is chosen.
     */
    public CancelReason getSelectedReason() {
        if (reasonAdapter.getSelectedPosition() >= 0)
            return reasonAdapter.getItem(reasonAdapter.getSelectedPosition());
        return null;
    }

    @Override
    protected int getDialogWidth() {
        // Sixty percent of AppConfig.counter, truncated to int; for example, 1000 gives 600.
        return (int) (((double) (AppConfig.counter)) * 0.6);
    }

    @Override
    public String getTAG() {
        return CancelOrderDetailDialog.class.getSimpleName();
    }

    /**
     * Binds the controls and attaches the reason adapter built in onCreate. It starts the quantity
     * at ordered minus served (5 ordered and 2 served shows 3) and builds the confirmation text
     * from the item name; a null name leaves the message empty.
     */
    @Override
    public void initView(View v) {
        ListView listView = v.findViewById(R.id.dialog_question_delete_order_listview);
        TextView tvMessage = v.findViewById(R.id.dialog_question_delete_order_txtMessage);

        lnCancelQuantity = v.findViewById(R.id.lnCancelQuantity);
        tvQuantity = v.findViewById(R.id.tvQuantity);
        ImageView imgPlus = v.findViewById(R.id.ivPlus);
        ImageView imgMinus = v.findViewById(R.id.ivMinus);
        tvQuantity.setOnClickListener(quantityClickListener);
        double quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
        if (MISACommon.isWholeNumber(quantity)) {
            tvQuantity.setText(MISACommon.formatWholeNumber((int) quantity));
        } else {
            tvQuantity.setText(MISACommon.formatQuantity(quantity));
        }
        imgPlus.setOnClickListener(plusListener);
        imgMinus.setOnClickListener(minusListener);
        v.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(acceptListener);
        v.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        listView.setAdapter(reasonAdapter);

        TextView tvTitle = v.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getContext().getString(R.string.delete_item_label_title));
        v.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);

        StringBuilder message = new StringBuilder();
        if (orderDetail.getServedQuantity() > 0) {
            if (orderDetail.getItemName() != null)
                message.append(String.format(getContext().getString(R.string.delete_item_label_confirm_delete_item), orderDetail.getItemName()));
        } else {
            if (orderDetail.getItemName() != null)
                message.append(String.format(getContext().getString(R.string.delete_item_label_confirm_delete_item), orderDetail.getItemName()));
        }
        tvMessage.setText(message.toString());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Quantity row visibility is applied here, after initView has bound lnCancelQuantity.
            setQuantityVisibility(orderDetail);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel and the title close button both call onClickNegative before dismissing; any other
        // ID is ignored.
        switch (view.getId()) {
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    callback.onClickNegative();
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reasons are loaded and added to the adapter here, ahead of initView, which attaches the
        // adapter to the list. A failure is only logged, and reasonAdapter stays null if it
        // happens before the adapter is created.
        try {
            initData();
            reasonAdapter = new CancelReasonAdapter(getContext());
            reasonAdapter.addAll(cancelReasons);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }
}
