package vn.com.cyretro.qlnhcom.enums;

/**
 * Content: Define xử lý số tiền thanh toán chênh lệch giữa số tiền thanh toán và tổng hóa đơn
 */
public enum PaymentAdjustType {
    /**
     * Value 0 means no adjustment is applied.
     */
    NONE(0),

    /**
     * Sau khi tạo hóa đơn mà số tiền khách thanh toán vượt quá tổng hóa đơn
     * Xử lý : Xóa phiếu thu, số tiền thanh toán sẽ về 0
     */
    DELETE_RECEIPT(1),

    /**
     * Sau khi tạo hóa đơn mà số tiền khách thanh toán vượt quá tổng hóa đơn
     * Xử lý : tạo 1 phiếu thu mới và update lại số tiền thanh toán ở bảng hóa đơn
     */
    CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT(2);

    private final int type;

    PaymentAdjustType(int type) {
        this.type = type;
    }

    /**
     * Called getType rather than getValue, unlike most enums here.
     */
    public int getType() {
        return type;
    }
}
