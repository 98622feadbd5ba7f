/*
 * Reacts to confirming a cancel on an order that has a deposit. It reads the current shift record
 * id and opens the deposit-cancel confirmation dialog, filled with the order's id, customer name
 * and deposit amount. It attaches a CancelDepositConfirmListener that reads this object's fields
 * when the user confirms. Declining does nothing.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnhcom.enums.BookingOrderType;
import vn.com.cyretro.qlnhcom.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnhcom.object.Order;

class DepositDialogClickListener implements OnClickDialogListener {
    final Order order;
    final Context context;
    final FragmentManager fragmentManager;
    /**
     * Passed on to the manager confirmation step once the refund option is confirmed.
     */
    final boolean requireAuth;
    final IProcessCancelDepositListener listener;

    DepositDialogClickListener(Order order, Context context, FragmentManager fragmentManager,
                               boolean requireAuth, IProcessCancelDepositListener listener) {
        this.order = order;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.requireAuth = requireAuth;
        this.listener = listener;
    }

    @Override
    public void clickButtonPositive(int callerID) {
        try {
            // If getCurrentShiftRecord returns null, the resulting exception is caught below,
            // logged, and no dialog is shown.
            String shiftRecordId = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
            ConfirmCancelOrderBookingHasDepositDialog dialog = ConfirmCancelOrderBookingHasDepositDialog.newInstance(
                    BookingOrderType.ORDER_HAS_DEPOSIT, false,
                    order.getOrderID(), order.getCustomerName(), order.getDepositAmount());
            // The listener keeps a reference to this object and reads its order, context, fragment
            // manager, auth flag and listener only when the user confirms.
            dialog.setProcessCancelDepositListener(new CancelDepositConfirmListener(this, shiftRecordId));
            dialog.show(fragmentManager);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int callerID) {
    }
}
