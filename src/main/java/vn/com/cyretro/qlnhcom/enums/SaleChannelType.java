package vn.com.cyretro.qlnhcom.enums;

/**
 * ALL, at 3, is a filter choice rather than a real channel kind.
 */
public enum SaleChannelType {

    /// đối tác giao hàng
    DELIVERY_PARTNER(1),

    /// kênh bán hàng
    SALE_CHANNEL(2),

    //Tất cả
    ALL(3);

    private int value;

    private SaleChannelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
