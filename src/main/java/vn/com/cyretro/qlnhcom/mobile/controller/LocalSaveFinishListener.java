/*
 * Finishes the save made after a PC print completes: once the order is saved locally it marks the
 * fragment saved, updates change history and the change flag, writes the audit log, closes the
 * progress dialog and reports success to the payment callback if one is set.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;

class LocalSaveFinishListener implements AddOrderFragmentMobile.IUpdateAndSaveOrderCommonInLocal {
    final PrintAndSaveResultListener listener;

    LocalSaveFinishListener(PrintAndSaveResultListener y) {
        listener = y;
    }

    @Override
    public void onUpdateMoreData() {
    }

    @Override
    public void onFinish() {
        try {
            listener.fragment.markOrderSaved();
            // The history update and the audit log each have their own try block, so a failure in
            // either is only logged and does not stop the success steps after it.
            try {
                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(listener.fragment.order);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            listener.fragment.updateOrderChangeFlag(listener.fragment.order);
            try {
                AuditingLogBuilder.logPreparedOrder(listener.prepareOrderData);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            listener.fragment.dismissProgressDialog();
            listener.fragment.onOrderSaved(true);
            if (listener.payment != null) {
                listener.payment.onSaveOrderSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            listener.fragment.dismissProgressDialog();
        }
    }
}
