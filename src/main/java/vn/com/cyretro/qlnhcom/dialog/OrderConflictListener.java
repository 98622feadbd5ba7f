/*
 * Handles the result of a conflict check made before printing an invoice. On a conflict, it passes
 * the push event and order to the payment fragment to handle the change. On success it checks the
 * network rule, marks the dialog as printing, and picks a direct or standard invoice print based
 * on the connection type.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class OrderConflictListener implements ConflictResult {

    final TakeMoneyDialog takeMoneyDialog;
    final Order order;

    OrderConflictListener(TakeMoneyDialog dialog, Order order) {
        this.takeMoneyDialog = dialog;
        this.order = order;
    }

    @Override
    public void conflict(PushEventType pushEventType) {
        try {
            takeMoneyDialog.paymentFragment.handleOrderChanged(pushEventType, order, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void success() {
        try {
            // When continuous invoice reference numbers are permitted, a network connection is
            // required. Without one, a toast is shown and nothing is printed.
            if (PermissionManager.getInstance().canContinuousInvoiceRefNo() && !MISACommon.isNetworkConnected(takeMoneyDialog.getContext())) {
                new ToastMessageDialog(takeMoneyDialog.getContext(), takeMoneyDialog.getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            // Set before printing starts. PaymentConflictListener sets this flag to false on its
            // path.
            takeMoneyDialog.isPrinting = true;
            if (takeMoneyDialog.printInfo != null && takeMoneyDialog.printInfo.getEConnectType() == ConnectType.ANYPOS) {
                takeMoneyDialog.printInvoiceDirect();
            } else {
                takeMoneyDialog.printInvoice();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
