/*
 * Kitchen order states, using codes 2 and 6, which match the sent and canceled codes of
 * OrderDetailStatus.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum KitchenOrderStatus {

    SENT_KITCHEN(2),
    CANCELED(6);

    private final int value;

    KitchenOrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
