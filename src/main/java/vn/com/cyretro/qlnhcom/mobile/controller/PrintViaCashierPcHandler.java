/*
 * Handles the cashier PC's reply to a print request for an order's rows. On success it marks each
 * row as sent and printed as the save type and kitchen-and-bar mode allow, builds reprint records
 * under one new group ID, and saves the order. If that save succeeds it also stores reprint and
 * change history and starts a full sync, then notifies the result listener. On a print error it
 * shows a retry dialog whose PrintRetryDialogListener reads this object's fields to print again or
 * to report failure.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

class PrintViaCashierPcHandler implements IPrintOrderViaCashierPCListener {
    final AddOrderFragmentMobile mobileFragment;
    /**
     * Rows marked and saved on success; printDetails is what a retry prints again.
     */
    final List orderDetails;
    final SaveType saveType;
    final Date sendKitchenDate;
    final boolean printKitchenBar;
    final boolean isSaveOnly;
    /**
     * Dismissed in every branch of both callbacks, before the result listener is told anything.
     */
    final LoadingDialog loadingDialog;
    final IPrintOrderResultListener resultListener;
    final OrderMainFragment orderMainFragment;
    final List printDetails;

    PrintViaCashierPcHandler(AddOrderFragmentMobile mobileFragment, List orderDetails, SaveType saveType,
                             Date sendKitchenDate, boolean printKitchenBar, boolean isSaveOnly,
                             LoadingDialog loadingDialog, IPrintOrderResultListener resultListener,
                             OrderMainFragment orderMainFragment, List printDetails) {
        this.mobileFragment = mobileFragment;
        this.orderDetails = orderDetails;
        this.saveType = saveType;
        this.sendKitchenDate = sendKitchenDate;
        this.printKitchenBar = printKitchenBar;
        this.isSaveOnly = isSaveOnly;
        this.loadingDialog = loadingDialog;
        this.resultListener = resultListener;
        this.orderMainFragment = orderMainFragment;
        this.printDetails = printDetails;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult data) {
        try {
            // One group ID per reply, shared by every row newly printed in this batch and by its
            // reprint record.
            String sendKitchenBarGroupID = MISACommon.generateUuid();
            List<ReprintHistoryBase> orderReprintList = new ArrayList<>();
            for (Object obj : orderDetails) {
                OrderDetail orderDetail = (OrderDetail) obj;
                if (saveType == SaveType.SENT_KITCHEN && MobileTabMainActivity.isKitchenAndBar()) {
                    // OTHER_DIFFERENT items are only marked as sent when they have a kitchen/bar printer
                    boolean isOtherDifferent = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                            && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isOtherDifferent) {
                        // Only NOT_SEND rows become SENT and take sendKitchenDate; rows already
                        // sent keep their earlier date.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setSendKitchenBarDate(sendKitchenDate);
                        }
                    }
                }
                // Rows already printed are skipped, so they gain no group ID or reprint record;
                // newly printed rows switch to EDIT mode.
                if (!orderDetail.getPrintStatus()) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                    orderDetail.setPrintStatus(true);
                    // Group IDs and reprint records are made only when kitchen-bar printing is on
                    // and the call is not save-only.
                    if (printKitchenBar && !isSaveOnly) {
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        ReprintHistoryBase reprintHistory = SendKitchenBarUtils.createDefaultOrderReprint(
                                sendKitchenBarGroupID,
                                mobileFragment.order,
                                orderDetail,
                                sendKitchenDate);
                        orderReprintList.add(reprintHistory);
                    }
                }
            }
            SendKitchenHistoryBusiness.markMergeInfoPrinted(orderDetails);
            // The order is set to EDIT mode before saveOrder writes it together with all the rows.
            mobileFragment.order.setEditMode(EditMode.EDIT.getValue());
            boolean success = SQLiteOrderBL.getInstance().saveOrder(mobileFragment.order, orderDetails);
            // Reprint history, change history and the full sync follow only a successful order
            // save.
            if (success) {
                if (!orderReprintList.isEmpty() && !isSaveOnly) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(orderReprintList);
                }
                if (saveType == SaveType.SENT_KITCHEN) {
                    // For SENT_KITCHEN, a save-only call writes order change history; otherwise
                    // the order's change info is updated with true.
                    if (isSaveOnly) {
                        OrderChangedHistoryBusiness.saveOrderChangeHistory(false, mobileFragment.order.getOrderID(), true);
                    } else {
                        SQLiteOrderBL.getInstance().updateChangeInforOrder(mobileFragment.order.getOrderID(), true);
                    }
                }
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            // onPrintViaPCCompleted is called whether saveOrder returned true or false; only an
            // exception leads to onPrintFailed.
            loadingDialog.dismiss();
            if (resultListener != null) {
                resultListener.onPrintViaPCCompleted();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            loadingDialog.dismiss();
            if (resultListener != null) {
                resultListener.onPrintFailed();
            }
        }
    }

    @Override
    public void onResponsePrintError(int errCode) {
        try {
            loadingDialog.dismiss();
            // errCode is not read; the retry dialog appears only while orderMainFragment and its
            // activity exist, and otherwise the listener is not told.
            if (orderMainFragment != null && orderMainFragment.getActivity() != null) {
                KitchenPrintBusiness.showPrintFailedDialog(
                        mobileFragment.getContext(),
                        mobileFragment.getChildFragmentManager(),
                        new PrintRetryDialogListener(this)
                );
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            loadingDialog.dismiss();
            if (resultListener != null) {
                resultListener.onPrintFailed();
            }
        }
    }
}
