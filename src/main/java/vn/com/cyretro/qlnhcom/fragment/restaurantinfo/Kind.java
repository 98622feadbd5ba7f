package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

/**
 * Cấp địa danh: quốc gia, tỉnh/thành phố, quận/huyện, xã/phường.
 */
public enum Kind {
    COUNTRY(0),
    CITY(1),
    DISTRICT(2),
    COMMUNE(3);

    private final int value;

    Kind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
