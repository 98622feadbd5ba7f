/*
 * Success callback handed to saveOrder10 by TableAvailabilityCallback. When the save succeeds, it
 * opens payment for the notification held by SaveOrderConfirmListener.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;

class SaveOrderSuccessListener implements ISaveOrder {
    final TableAvailabilityCallback callback;

    SaveOrderSuccessListener(TableAvailabilityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveOrderSuccess() {
        // The reference chain from callback to parent is followed at call time. Any exception is
        // caught and logged.
        try {
            callback.selectionListener.parent.activity.openPayment(callback.selectionListener.parent.notification.getObjectID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
