package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại khuyến mại của dòng chi tiết hóa đơn (tặng, mua n tặng m, chiết khấu hóa đơn,
 * chiết khấu mặt hàng, mời).
 */
public enum InvoiceDetailPromotionType {
    DONATE(1),
    BUY_N_DONATE_M(2),
    DISCOUNT_INVOICE(3),
    DISCOUNT_ITEM(4),
    INVITED(5);

    private final int value;

    InvoiceDetailPromotionType(int value) {
        this.value = value;
    }

    public static InvoiceDetailPromotionType getPromotionType(int value) {
        switch (value) {
            case 1:
                return DONATE;
            case 2:
                return BUY_N_DONATE_M;
            case 3:
                return DISCOUNT_INVOICE;
            case 4:
                return DISCOUNT_ITEM;
            case 5:
                return INVITED;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
