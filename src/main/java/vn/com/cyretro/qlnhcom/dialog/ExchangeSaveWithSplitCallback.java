/*
 * Handles the save result when moved lines go into a newly created order. It reuses
 * ExchangeSaveCallback's transaction, history and retry flow and changes three steps: the new
 * order's dining-table links are stored in the same transaction, the target is reported as not
 * existing, and a retry goes through the dialog's saveMoveOrders with the table list.
 */
package vn.com.cyretro.qlnhcom.dialog;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.OrderData;

/**
 * Result of sending a move into a new order: as ExchangeSaveCallback, and the new order's tables are
 * stored with both orders; on failure the same data, tables included, may be sent again.
 */
class ExchangeSaveWithSplitCallback extends ExchangeSaveCallback {
    /**
     * Tables for the new order, stored on success and passed again on each retry.
     */
    final List<DinningTableReference> dinningTables;

    ExchangeSaveWithSplitCallback(ExchangeItemDialogUsingService dialog, OrderData sourceOrderData,
                                  OrderData targetOrderData, List<DinningTableReference> dinningTables,
                                  Order targetOrder, List<OrderDetail> deletedDetails,
                                  List<OrderDetail> movedDetails, List<OrderData> dataToSend) {
        super(dialog, sourceOrderData, targetOrderData, targetOrder, deletedDetails, movedDetails, dataToSend);
        this.dinningTables = dinningTables;
    }

    @Override
    void saveTables() throws Exception {
        // Links the tables to the target order's ID; the last argument is the dining-list option
        // from dbOptionValues.
        SQLiteOrderBL.getInstance().saveDinningTableReference(dinningTables, targetOrderData.getOrder().getOrderID(), MISACommon.dbOptionValues.isAllowDiningList());
        // Runs inside the parent's transaction, so if it throws, the table links and both orders
        // roll back together.
        SQLiteOrderBL.getInstance().updateAutoID();
    }

    @Override
    boolean isExistingOrder() {
        return false;
    }

    @Override
    void resend() throws Exception {
        // Unlike the parent, the retry also carries dinningTables so the new order is sent with
        // its tables again.
        dialog.saveMoveOrders(dataToSend, sourceOrderData, targetOrderData, dinningTables, targetOrder, deletedDetails, movedDetails);
    }
}
