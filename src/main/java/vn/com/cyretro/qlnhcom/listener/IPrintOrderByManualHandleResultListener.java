package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;

/**
 * Base for IPrintOrderWithSaveOrderByManualHandleResultListener. The PC-print callback here
 * carries the updated print data.
 */
public interface IPrintOrderByManualHandleResultListener {

    /**
     * Hàm được bắn khi lựa chọn in trực tiếp qua máy in bill
     */
    void onPrintDirectAndContinue();

    /**
     * Hàm được bắn khi lựa chọn không in và tiếp tục quy trình
     */
    void onNoPrintActionAndContinue();

    /**
     * Hàm được bắn khi thanh toán riêng và người dùng có chọn in qua PC thu ngân
     */
    void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated);

    /**
     * Hàm được gọi khi quá trình in thất bại
     */
    void onPrintFailed();


}
