/*
 * Turns the cashier PC's reply to a print-and-save request into screen updates and calls on
 * resultListener. On success it hides the progress dialog, applies the sync results to the
 * fragment, then passes a PrintDataUpdated holding only printedDetails to onPrintViaPCCompleted.
 * On error it sorts the code: four print-error kinds open a retry-or-cancel dialog,
 * SERVER_EXCEPTION goes to handleSaveByType, push-event codes show a concurrency error, and any
 * other code goes to onRetryAction. The fields are kept so ConfirmRetryListener can resend the
 * same request or roll items back.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

/**
 * Xử lý kết quả in và lưu đơn qua máy thu ngân PC
 */

class PrintViaPcListener implements IPrintAndSaveOrderViaCashierPCListener {
    final AddOrderFragmentMobile fragment;
    final boolean sendKitchen;
    final PrepareOrderData data;
    /**
     * Raw list; ConfirmRetryListener casts it to OrderDetailBase items and resets the unprinted
     * SENT items in it when the user cancels.
     */
    final List orderDetails;
    /**
     * May be null; each call on it in this class is guarded.
     */
    final IPrintOrderWithSaveOrderByManualHandleResultListener resultListener;
    final List printedDetails;
    final Order order;

    PrintViaPcListener(AddOrderFragmentMobile addOrderFragmentMobile, boolean sendKitchen, PrepareOrderData data, List orderDetails, IPrintOrderWithSaveOrderByManualHandleResultListener resultListener, List printedDetails, Order order) {
        this.fragment = addOrderFragmentMobile;
        this.sendKitchen = sendKitchen;
        this.data = data;
        this.orderDetails = orderDetails;
        this.resultListener = resultListener;
        this.printedDetails = printedDetails;
        this.order = order;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        // Any exception here, including one from applySyncResults, is logged and reported to
        // resultListener as a print failure.
        try {
            //ẩn loading dialog
            fragment.dismissProgressDialog();
            //cập nhật trạng thái chi tiết in
            fragment.applySyncResults(sendKitchen, data, orderDetails);

            if (resultListener != null) {
                //trả dữ liệu in cho listener xử lý
                PrintDataUpdated printDataUpdated = new PrintDataUpdated((OrderBase) null, (BookingBase) null, printedDetails, null, null);
                resultListener.onPrintViaPCCompleted(printDataUpdated);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            //ẩn loading dialog
            fragment.dismissProgressDialog();
            if (resultListener != null) {
                resultListener.onPrintFailed();
            }
        }

    }

    @Override
    public void onResponsePrintError(int i) {
        try {
            //ẩn loading dialog
            fragment.dismissProgressDialog();
            ErrorType errorType = ErrorType.getErrorTypeByValue(i);
            // These four codes leave the choice to the user: Try again runs prepareSave and
            // resends with the same fields, Cancel resets unprinted items only when sendKitchen is
            // set.
            if (errorType == ErrorType.DATA_PRINT_NOT_CORRECT
                    || errorType == ErrorType.PRINT_TYPE_NOT_SUPPORT
                    || errorType == ErrorType.EXCEPTION_PRINT
                    || errorType == ErrorType.UNKNOW_EXCEPTION
                    ) {
                //hiện thị dialog xác nhận có muốn thử lại hay không
                fragment.confirmDialog = new ConfirmDialog(fragment.getActivity(),
                        fragment.getString(R.string.send_multi_serve_dish_label_send_kitchen_bar_via_pc_not_success_pls_try_again),
                        fragment.getString(R.string.common_label_try_again).toUpperCase(),
                        fragment.getString(R.string.common_btn_cancel).toUpperCase(),
                        new ConfirmRetryListener(this)
                );
                fragment.confirmDialog.show(fragment.getFragmentManager());
                // Return so the code does not also reach onRetryAction while the dialog is open.
                return;
            } else if (i == ErrorType.SERVER_EXCEPTION.getValue()) {
                //xử lý lỗi máy chủ
                fragment.handleSaveByType(sendKitchen ? SaveType.SENT_KITCHEN : SaveType.SAVE);
                return;
            }

            //check xem có phải lỗi ở tổng đài ko
            PushEventType pushEventType = MISACommon.getOrderDetailErrorType(i);
            // Only codes outside both groups above reach the push-event check; a null result means
            // the code is not a push-event error.
            if (pushEventType != null) {
                OrderPagerFragmentMobile.currentInstance.showConcurrencyError(pushEventType);
            } else if (resultListener != null) {
                // Fallback for every remaining code, passing the raw code on.
                resultListener.onRetryAction(i);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            //ẩn loading dialog
            fragment.dismissProgressDialog();
            if (resultListener != null) {
                resultListener.onPrintFailed();
            }
        }

    }
}
