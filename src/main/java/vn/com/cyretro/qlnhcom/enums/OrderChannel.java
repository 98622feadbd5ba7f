package vn.com.cyretro.qlnhcom.enums;

/*
@description: 0 - ship, 1 - tại quán, 3 - quét tự phục vụ
*/
public enum OrderChannel {
    /**
     * Code 2 is unused, so values are not contiguous.
     */
    Ship(0),//ship
    Store(1),//quét tại quán
    SelfBooking(3);// quét tự phục vụ

    private int value;

    OrderChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
