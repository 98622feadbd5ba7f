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

/**
 * Xử lý kết quả in khi lưu đơn, sau đó lưu đơn hàng
 */
class PrintResultListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    /**
     * Holds one save attempt; the callbacks below reach the fragment, data and save callback
     * through this instance.
     */
    final AddOrderFragmentMobile fragment;
    final PrepareOrderData data;
    final boolean sendKitchen;
    final AddOrderFragmentMobile.ISaveOrder saveCallback;
    final List details;
    /**
     * Together with a non-empty kitchenDetails, this decides whether
     * SaveOrderWithKitchenHistoryCallback writes send-kitchen history.
     */
    final boolean checkKitchenHistory;
    final List kitchenDetails;

    PrintResultListener(AddOrderFragmentMobile fragment, PrepareOrderData data, boolean sendKitchen, AddOrderFragmentMobile.ISaveOrder callback, List details, boolean checkKitchenHistory, List kitchenDetails) {
        this.fragment = fragment;
        this.data = data;
        this.sendKitchen = sendKitchen;
        this.saveCallback = callback;
        this.details = details;
        this.checkKitchenHistory = checkKitchenHistory;
        this.kitchenDetails = kitchenDetails;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            //lưu đơn với trư]0ng hợp ko cần gửi bếp, ko in ra
            fragment.saveOrderWithoutKitchenBar(data, new SaveOrderWithKitchenHistoryCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
            //ẩn loading dialog
            fragment.dismissProgressDialog();
            //Thông báo cho người dùng là lưu đơn ko thành công
            ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile));
            messageDialog.show();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            //ghi dữ liệu cho bếp để xử lý
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = data.getPrepareOrderDetailDataResult();
            // A copy, so appending deletes does not change the sync update list; throws if either
            // list is null.
            List printedDetails = new ArrayList(prepareOrderDetailDataResult.getDetailUpdateSyncList());
            printedDetails.addAll(prepareOrderDetailDataResult.getDetailDeleteSyncList());
            // The result of this build is not used.
            KitchenPrintBusiness.buildPrintDataUpdatedMobile(false, data.getOrderBaseToSync(), null, printedDetails, null);
            //nếu có gửi bếp thì coi như xong, cho lưu đơn hàng
            fragment.saveOrderWithoutKitchenBar(data, new SaveOrderResultCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
            //ẩn loading dialog
            fragment.dismissProgressDialog();
            //Thông báo cho người dùng là lưu đơn ko thành công
            ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile));
            messageDialog.show();
        }
    }

    @Override
    public void onPrintFailed() {
        try {
            //in thất bại vẫn lưu đơn hàng
            fragment.saveOrderWithoutKitchenBar(data, new SaveOrderNoHistoryCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
            //ẩn loading dialog
            fragment.dismissProgressDialog();
            //Thông báo cho người dùng là lưu đơn ko thành công
            ToastMessageDialog messageDialog = new ToastMessageDialog(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile));
            messageDialog.show();
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            //lưu đơn xuống local trc
            fragment.saveOrderData(false, data, new UpdateLocalOrderCallback(this));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onRetryAction(int errorType) {
        try {
            //ẩn loading dialog
            fragment.dismissProgressDialog();

            //thử lại
            fragment.confirmSave(sendKitchen, details, saveCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
