package vn.com.cyretro.qlnhcom.enums;

/**
 * Loại thông báo trong một chứng từ
 * <ul>
 * <li>DONATE = 1 : Tặng</li>
 * <li>BUY_N_DONATE_ONE = 2 : Mua n tặng m</li>
 * <li>DISCOUNT_INVOICE = 3 : Chiết khấu hóa đơn</li>
 * <li>DISCOUNT_ITEM = 4 : Chiết khấu mặt hàng</li>
 * <li>INVITED = 5 : Mời</li>
 * <li>ORDER_OTHER = 6 : Chọn khác</li>
 * </ul>
 */
public enum PromotionReceiptType {

    DONATE(1),// Tặng
    BUY_N_DONATE_ONE(2), // Mua n tặng m
    DISCOUNT_INVOICE(3), // Chiết khấu hóa đơn
    DISCOUNT_ITEM(4), // Chiết khấu mặt hàng
    INVITED(5), // Mời
    ORDER_OTHER(6); // Chọn khác

    private final int value;

    PromotionReceiptType(int value) {
        this.value = value;
    }

    /**
     * Returns null for codes outside 1 to 6. BUY_N_DONATE_ONE covers buy n get m, as the comment
     * beside the constant says.
     */
    public static PromotionReceiptType getFooterPromotionReceiptType(int foodPromotionReceiptType) {
        switch (foodPromotionReceiptType) {
            case 1:
                return DONATE;
            case 2:
                return BUY_N_DONATE_ONE;
            case 3:
                return DISCOUNT_INVOICE;
            case 4:
                return DISCOUNT_ITEM;
            case 5:
                return INVITED;
            case 6:
                return ORDER_OTHER;
             default:
                 return null;
        }
    }

    public int getValue() {
        return value;
    }
}
