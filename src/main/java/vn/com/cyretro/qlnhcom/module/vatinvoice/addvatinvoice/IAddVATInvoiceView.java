package vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice;

import vn.com.cyretro.mvpframework.base.MvpView;

/**
 * View callbacks used by AddVATInvoicePresenter.
 */
public interface IAddVATInvoiceView extends MvpView {
    /**
     * Called with true before the save request and with false when it finishes, whether it
     * succeeds or fails.
     */
    void onLoading(boolean isLoading);
    /**
     * lưu thành công
     */
    void onSaveSuccess();

    /**
     * đóng màn hình
     */
    void closeScreen();

    /**
     * Gets the voucher number of the invoice that was just saved; it is never empty.
     */
    void doPrintInvoice(String voucherNo);

    /**
     * Xử lý các lỗi gặp phải
     *
     * @param errorAddVATInvoice type lỗi
     */
    void onError(EErrorAddVATInvoice errorAddVATInvoice);
}
