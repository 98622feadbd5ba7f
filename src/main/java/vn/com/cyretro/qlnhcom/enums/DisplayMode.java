package vn.com.cyretro.qlnhcom.enums;

/**
 * Thông tin hiển thị trên order: 1 là tên khách hàng, other codes show the employee name.
 */
public enum DisplayMode {
    CUSTOMER(1);

    private final int value;

    DisplayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
