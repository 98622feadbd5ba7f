package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại chương trình khuyến mại. Shares its codes with InvoiceDetailPromotionType, since both are written into
 * the PromotionType column of invoice details.
 */
public enum PromotionType {
    DONATE(1),
    BUY_N_DONATE_M(2),
    DISCOUNT_INVOICE(3),
    DISCOUNT_ITEM(4),
    BUY_M_SALE_N(6);

    private final int value;

    PromotionType(int value) {
        this.value = value;
    }

    public static PromotionType getPromotionType(int value) {
        switch (value) {
            case 1:
                return DONATE;
            case 2:
                return BUY_N_DONATE_M;
            case 3:
                return DISCOUNT_INVOICE;
            case 4:
                return DISCOUNT_ITEM;
            case 6:
                return BUY_M_SALE_N;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
