/*
 * Receives the result of the service ping that cancelOrder starts and carries the cancel context
 * that the helper listeners read. On success it asks SaveOrderDataBussines to record a
 * CanceledOrder_Card_Android event with the CANCEL_ORDER action and continues in
 * ProcessCancelOrderCallback. On failure it schedules the progress dismissal and shows the retry
 * dialog, whose positive button restarts cancelOrder.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;

class SaveEventListener implements IPingServiceResult {
    final CancelOrderViaTabletBusiness business;
    final Order order;
    final CancelReason reason;
    /**
     * True only when cancelOrder chose printing through the PC.
     */
    final boolean needPrint;
    /**
     * Receives the canUseOnDevice value from cancelOrder.
     */
    final boolean sendKitchenHistory;

    SaveEventListener(CancelOrderViaTabletBusiness business, Order order, CancelReason reason, boolean needPrint, boolean sendKitchenHistory) {
        this.business = business;
        this.order = order;
        this.reason = reason;
        this.needPrint = needPrint;
        this.sendKitchenHistory = sendKitchenHistory;
    }

    @Override
    public void onSuccess(int status, long time) {
        try {
            SaveOrderDataBussines.getInstance().cancelOrder(false, order, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android, OrderEditAction.CANCEL_ORDER,
                    reason, new ProcessCancelOrderCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onFailed() {
        // The dismissal is scheduled before the retry dialog opens, and a retry shows the progress
        // dialog again through cancelOrder.
        business.dismissProgressDelayed();
        business.showRetryDialog(new CancelReasonDialogListener(this));
    }
}
