/*
 * Handles the result of a processing request for one order row. On success it first cancels any
 * linked self-order in the local database and, if that worked, runs a full sync. It then either
 * prints through the adapter, leaving removal to PrintResultListener, or optionally saves kitchen
 * change history and removes the row at once. On failure it shows a toast with the delete-failed
 * message.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class ProcessOrderCallback implements IProcessOrderCallback {
    final RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder orderViewHolder;
    final Order order;
    final boolean shouldPrint;
    final boolean saveChangeHistory;

    ProcessOrderCallback(RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder orderViewHolder, Order order, boolean shouldPrint, boolean saveHistory) {
        this.orderViewHolder = orderViewHolder;
        this.order = order;
        this.shouldPrint = shouldPrint;
        this.saveChangeHistory = saveHistory;
    }

    @Override
    public void onSuccess() {
        try {
            // Orders without a self-order ID skip both the local cancel and the sync.
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                final boolean result = SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order);
                if (result)
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            // On the print path no change history is saved here, and the row is removed later by
            // the print listener.
            if (shouldPrint) {
                orderViewHolder.adapter.printOrderWithPermission(order, new PrintResultListener(this));
            } else {
                if (saveChangeHistory)
                    SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                orderViewHolder.onOrderDeleted(order);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so an exception before onOrderDeleted leaves the
            // row on screen.
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onFaild() {
        try {
            new ToastMessageDialog(orderViewHolder.adapter.context, orderViewHolder.adapter.context.getString(R.string.order_list_msg_delete_order_failed)).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
