package vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice;

/**
 * Error kinds that the presenter hands to the view's onError.
 */
public enum EErrorAddVATInvoice {
    /**
     * Mã số thuế để trống
     */
    EMPTY_TAX_CODE,

    /**
     * Tên khách hàng để trống
     */
    EMPTY_CUSTOMER_NAME,

    /**
     * Mã số không hợp lệ (hoặc đơn sai)
     */
    INVALID_REF_NO,

    /**
     * Không có mạng
     */
    NETWORK_ERROR,

    /**
     * SOPosTaxRD empty
     */
    EMPTY_POS_TAX_RD,

    /**
     * đã xảy ra lỗi
     */
    EXCEPTION
}
