package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;

/**
 * Same callbacks as IPrintOrderByManualHandleResultListener, but the two types are unrelated. An
 * implementation of one cannot be passed where the other is expected.
 */
public interface IPrintOrderBaseByManualHandleResultListener {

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
