/*
 * Handles each outcome of the kitchen print that comes before saving an order, and picks how the
 * save happens next. Print failure, direct print and the no-print choice each save without the
 * kitchen bar, each with its own result callback. A completed PC print saves through saveOrderData
 * with LocalSaveFinishListener, and a retry reopens payment confirmation. The fields hold the
 * context that every callback reads back, so they must stay set for the whole chain.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class PrintAndSaveResultListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragmentMobile fragment;
    /**
     * The prepared order used by each save path; after a successful save, every success callback
     * except PrintFailedSaveCallback also writes it to the audit log.
     */
    final PrepareOrderData prepareOrderData;
    /**
     * May be null; the success handlers check it before calling onSaveOrderSuccess.
     */
    final AddOrderFragmentMobile.ISaveOrderPayment payment;
    /**
     * Raw list passed back unchanged to confirmPayment on every retry path.
     */
    final List tables;

    PrintAndSaveResultListener(AddOrderFragmentMobile frag, PrepareOrderData prepareData,
                               AddOrderFragmentMobile.ISaveOrderPayment paymentCallback, List tableList) {
        fragment = frag;
        prepareOrderData = prepareData;
        payment = paymentCallback;
        tables = tableList;
    }

    @Override
    public void onPrintFailed() {
        try {
            // If this fallback save throws, the error is logged, the progress dialog is closed and
            // the save-failed toast is shown.
            fragment.saveOrderWithoutKitchenBar(prepareOrderData, new PrintFailedSaveCallback(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            fragment.dismissProgressDialog();
            (new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)))
                    .show();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            fragment.dismissProgressDialog();
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = this.prepareOrderData.getPrepareOrderDetailDataResult();
            // Updated and deleted detail sync lists are joined into one list; because it is a new
            // ArrayList, the prepared result's own update list is not changed.
            List details = new ArrayList<>(prepareOrderDetailDataResult.getDetailUpdateSyncList());
            details.addAll(prepareOrderDetailDataResult.getDetailDeleteSyncList());
            KitchenPrintBusiness.buildPrintDataUpdatedMobile(
                    false,
                    this.prepareOrderData.getOrderBaseToSync(),
                    null,
                    details,
                    null);

            fragment.saveOrderWithoutKitchenBar(prepareOrderData, new PrintDirectSaveCallback(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            (new ToastMessageDialog(fragment.getActivity(),
                    fragment.getString(R.string.create_order_msg_save_order_failed_mobile)))
                    .show();
            fragment.dismissProgressDialog();
        }
    }

    @Override
    public void onRetryAction(int reason) {
        try {
            fragment.dismissProgressDialog();
            // Every retry, whatever its reason code, goes back to payment confirmation with the
            // same tables and payment callback.
            fragment.confirmPayment(tables, payment);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printData) {
        try {
            // The only path here that saves through saveOrderData instead of
            // saveOrderWithoutKitchenBar; it passes false as the first argument.
            fragment.saveOrderData(
                    false,
                    prepareOrderData,
                    new LocalSaveFinishListener(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            (new ToastMessageDialog(fragment.getActivity(),
                    fragment.getString(R.string.create_order_msg_save_order_failed_mobile)))
                    .show();
            fragment.dismissProgressDialog();
        }
    }

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // On success, NoPrintSaveCallback reports onOrderSaved(false).
            fragment.saveOrderWithoutKitchenBar(prepareOrderData, new NoPrintSaveCallback(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            fragment.dismissProgressDialog();
            (new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)))
                    .show();
        }
    }
}
