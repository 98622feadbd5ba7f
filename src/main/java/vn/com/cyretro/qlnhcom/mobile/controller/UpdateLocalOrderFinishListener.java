/*
 * Completes the PC-print save path once the fragment's saveOrderData finishes. It marks the order
 * saved and updates its booking check-in history and change flag. Under the default permission it
 * also marks prepared local rows still NOT_SEND as sent and printed, then logs the prepared data.
 * It then dispatches on the parent's save type as the no-print path does, except that payment
 * reports onOrderSaved(true). Any exception dismisses progress and shows a send-kitchen message or
 * a save-failed toast.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class UpdateLocalOrderFinishListener implements AddOrderFragmentMobile.IUpdateAndSaveOrderCommonInLocal {
    /**
     * Supplies all context: the fragment, prepared data, save type and callbacks captured by
     * PrintAndSaveOrderResultListener.
     */
    private final PrintAndSaveOrderResultListener parent;

    UpdateLocalOrderFinishListener(PrintAndSaveOrderResultListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFinish() {
        try {
            parent.mobileFragment.markOrderSaved();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(parent.mobileFragment.order);
            parent.mobileFragment.updateOrderChangeFlag(parent.mobileFragment.order);
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                List<OrderDetail> orderDetailLocalList = parent.prepareOrderData.getPrepareOrderDetailDataResult()
                        .getOrderDetailLocalList();
                // A null or empty local list skips the loop but still writes the audit log; only
                // NOT_SEND rows become SENT and printed, and other rows are left as they are.
                if (orderDetailLocalList != null && orderDetailLocalList.size() > 0) {
                    for (OrderDetail item : orderDetailLocalList) {
                        if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            item.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            item.setPrintStatus(true);
                        }
                    }
                }
                AuditingLogBuilder.logPreparedOrder(parent.prepareOrderData);
            }
            // Progress is dismissed before dispatch; the plain-save branch dismisses it again
            // before calling saveCallback.
            parent.mobileFragment.dismissProgressDialog();
            if (parent.saveType == SaveType.SENT_KITCHEN) {
                parent.mobileFragment.handleSendKitchenResult(true, parent.shouldPrint, parent.timeSendKitchenInfo);
            } else if (parent.saveType == SaveType.SAVE_AND_ADD) {
                parent.mobileFragment.onSaveAndContinue();
            } else if (parent.saveType == SaveType.PAYMENT) {
                parent.mobileFragment.onOrderSaved(true);
                if (parent.paymentCallback != null) {
                    parent.paymentCallback.onSaveOrderSuccess();
                }
            } else {
                parent.mobileFragment.onSaveFinished(parent.isFinished);
                parent.mobileFragment.dismissProgressDialog();
                if (parent.saveCallback != null) {
                    parent.saveCallback.onSaveOrderSuccess();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            parent.mobileFragment.dismissProgressDialog();
            // On failure, SENT_KITCHEN shows the send-kitchen message built from
            // timeSendKitchenInfo, every other type shows the save-failed toast, and no callback
            // fires.
            if (parent.saveType == SaveType.SENT_KITCHEN) {
                MISACommon.showSendKitchenMessage(parent.timeSendKitchenInfo);
            } else {
                new ToastMessageDialog(
                        parent.mobileFragment.getActivity(),
                        parent.mobileFragment.getString(R.string.create_order_msg_save_order_failed_mobile))
                        .show();
            }
        }
    }

    /**
     * No extra data is loaded in this flow; only onFinish acts.
     */
    @Override
    public void onUpdateMoreData() {
    }
}
