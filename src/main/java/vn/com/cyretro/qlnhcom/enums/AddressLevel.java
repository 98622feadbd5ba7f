/*
 * Ranks address tiers by number, from city at 1 down to commune at 3, read through getValue.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum AddressLevel {

    CITY(1),
    DISTRICT(2),
    COMMUNE(3);

    private int value;

    AddressLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
