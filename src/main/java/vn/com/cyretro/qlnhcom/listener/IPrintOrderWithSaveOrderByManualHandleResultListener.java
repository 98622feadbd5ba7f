package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;

/**
 * Redeclares the parent callbacks unchanged and adds onRetryAction. Implementers must also handle
 * retries.
 */
public interface IPrintOrderWithSaveOrderByManualHandleResultListener extends IPrintOrderByManualHandleResultListener {

    /**
     * Hàm được bắn khi lựa chọn in trực tiếp qua máy in bill
     */
    @Override
    void onPrintDirectAndContinue();

    /**
     * Hàm được bắn khi lựa chọn không in và tiếp tục quy trình
     */
    @Override
    void onNoPrintActionAndContinue();

    /**
     * Hàm được bắn khi thanh toán riêng và người dùng có chọn in qua PC thu ngân
     */
    @Override
    void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated);

    /**
     * Hàm được gọi khi quá trình in thất bại
     */
    @Override
    void onPrintFailed();

    /**
     * Callback to retry an action, identified by its type
     */
    void onRetryAction(int retryActionType);
}
