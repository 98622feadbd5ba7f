package vn.com.cyretro.qlnhcom.listener;

/**
 * Unlike the manual-handle variants, onPrintViaPCCompleted here takes no PrintDataUpdated.
 */
public interface IPrintOrderResultListener {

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
    void onPrintViaPCCompleted();

    /**
     * Hàm được gọi khi quá trình in thất bại
     */
    void onPrintFailed();
}
