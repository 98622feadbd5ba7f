/*
 * Receives the cashier PC's answer to a print request and, on success, commits it locally. It
 * updates the send, edit-mode and print state of each detail, saves the order and details to
 * SQLite with any new reprint history, records the change, starts a full sync and tells the
 * listener. On error it shows the print-failed dialog, whose listener reads this object's fields.
 * The loading dialog is dismissed on every path, and an exception becomes onPrintFailed.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

class PrintOrderViaPcCallback implements IPrintOrderViaCashierPCListener {
    final AddOrderFragment fragment;
    final List orderDetails;
    final SaveType saveType;
    /**
     * This one time is written both onto details that move to sent and onto the reprint history
     * entries.
     */
    final Date sendKitchenBarDate;
    final boolean saveReprintHistory;
    final boolean isFromEdit;
    final IPrintOrderResultListener resultListener;
    final LoadingDialog loadingDialog;
    final List sendOrderDetails;

    PrintOrderViaPcCallback(AddOrderFragment fragment, List orderDetails, SaveType saveType, Date sendKitchenBarDate, boolean saveReprintHistory, boolean isFromEdit, IPrintOrderResultListener resultListener, LoadingDialog loadingDialog, List sendOrderDetails) {
        this.fragment = fragment;
        this.orderDetails = orderDetails;
        this.saveType = saveType;
        this.sendKitchenBarDate = sendKitchenBarDate;
        this.saveReprintHistory = saveReprintHistory;
        this.isFromEdit = isFromEdit;
        this.resultListener = resultListener;
        this.loadingDialog = loadingDialog;
        this.sendOrderDetails = sendOrderDetails;
    }

    @Override  // vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            this.fragment.hasOrderChanged = true;
            // One group ID is made per response and shared by every detail printed in this pass
            // and by its history entries.
            String generateUuid = MISACommon.generateUuid();
            ArrayList<ReprintHistoryBase> arrayList = new ArrayList<>();
            ArrayList arrayList2 = new ArrayList();
            Iterator it = this.orderDetails.iterator();
            while (true) {
                boolean otherItemHasPrinter = false;
                if (!it.hasNext()) {
                    break;
                }
                OrderDetail orderDetail = (OrderDetail) it.next();
                // Status changes happen only when sending to the kitchen and the kitchen/bar
                // update flag is on.
                if (this.saveType == SaveType.SENT_KITCHEN && MainActivity.updateKitchenAndBarFlag()) {
                    InventoryItemType inventoryItemType = orderDetail.getEInventoryItemType();
                    InventoryItemType inventoryItemType2 = InventoryItemType.OTHER_DIFFERENT;
                    // An item of the other-different type qualifies only if it has a kitchen or
                    // bar printer ID, while every other type qualifies. For example, such an item
                    // with an empty printer ID stays not sent.
                    if (inventoryItemType == inventoryItemType2 && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                        otherItemHasPrinter = true;
                    }
                    if (orderDetail.getEInventoryItemType() != inventoryItemType2 || otherItemHasPrinter) {
                        // Only not-sent details move to sent and get the date, so a detail that
                        // was already sent keeps its earlier send date.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setSendKitchenBarDate(this.sendKitchenBarDate);
                        }
                    }
                }
                // For a booked order still in add mode, each added detail switches to edit mode
                // whatever its print status.
                if (this.fragment.order.getBookingID() != null && this.fragment.order.getEEditMode() == EditMode.ADD && orderDetail.getEEditMode() == EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                // Details printed earlier are left unchanged. New ones are marked printed,
                // switched to edit mode and given this pass's group ID.
                if (!orderDetail.getPrintStatus()) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                    orderDetail.setPrintStatus(true);
                    orderDetail.setSendKitchenBarGroupID(generateUuid);
                    // History is built only when the caller asked for it and the call does not
                    // come from an edit.
                    if (this.saveReprintHistory && !this.isFromEdit) {
                        arrayList.add(SendKitchenBarUtils.createDefaultOrderReprint(generateUuid, this.fragment.order, orderDetail, this.sendKitchenBarDate));
                    }
                    if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                        arrayList2.add(orderDetail);
                    }
                }
            }
            // This runs on the full list after the loop, before the save below.
            SendKitchenHistoryBusiness.markMergeInfoPrinted(this.orderDetails);
            // The order moves to edit mode whatever the result of the save below.
            this.fragment.order.setEditMode(EditMode.EDIT.getValue());
            // History, change tracking, sync and the completion call happen only when this save
            // returns true. A false result is reported as a print failure.
            if (SQLiteOrderBL.getInstance().saveOrder(this.fragment.order, this.orderDetails)) {
                if (!arrayList.isEmpty()) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(arrayList);
                }
                if (this.saveType == SaveType.SENT_KITCHEN) {
                    // When coming from an edit, an order change history entry is saved. Otherwise
                    // the order's change-info flag is updated directly.
                    if (this.isFromEdit) {
                        OrderChangedHistoryBusiness.saveOrderChangeHistory(false, this.fragment.order.getOrderID(), true);
                    } else {
                        SQLiteOrderBL.getInstance().updateChangeInforOrder(this.fragment.order.getOrderID(), true);
                    }
                }
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                IPrintOrderResultListener iPrintOrderResultListener = this.resultListener;
                if (iPrintOrderResultListener != null) {
                    iPrintOrderResultListener.onPrintViaPCCompleted();
                }
            } else {
                IPrintOrderResultListener iPrintOrderResultListener2 = this.resultListener;
                if (iPrintOrderResultListener2 != null) {
                    iPrintOrderResultListener2.onPrintFailed();
                }
            }
            // The dialog is dismissed after the listener call, so it stays up while the listener
            // runs.
            this.loadingDialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
            this.loadingDialog.dismiss();
            IPrintOrderResultListener iPrintOrderResultListener3 = this.resultListener;
            if (iPrintOrderResultListener3 != null) {
                iPrintOrderResultListener3.onPrintFailed();
            }
        }
    }

    @Override  // vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener
    public void onResponsePrintError(int i) {
        try {
            this.loadingDialog.dismiss();
            this.fragment.hasOrderChanged = true;
            // The dialog listener receives this callback, so both the retry and the cancel use the
            // same save type, details and listener.
            KitchenPrintBusiness.showPrintFailedDialog(this.fragment.getContext(), this.fragment.getChildFragmentManager(), new PrintErrorDialogListener(this));
        } catch (Exception e) {
            MISACommon.logException(e);
            this.loadingDialog.dismiss();
            IPrintOrderResultListener iPrintOrderResultListener = this.resultListener;
            if (iPrintOrderResultListener != null) {
                iPrintOrderResultListener.onPrintFailed();
            }
        }
    }
}
