/*
 * Maps four cancel-reason constants to the integer codes 1 to 4 and back. getValue derives each
 * code from a switch rather than a stored field, and getTypeCancelReason is its inverse.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum CancelReasonKind {
    CANCEL_INVENTORY_ITEM,
    CANCEL_ORDER,
    CANCEL_BOOKING,
    EDIT_INVOICE;

    /**
     * Every constant has an explicit case, so reordering the declarations leaves the codes
     * unchanged; CANCEL_BOOKING gives 3.
     */
    public int getValue() {
        switch (CancelReasonKind.this) {
            case CANCEL_INVENTORY_ITEM:
                return 1;
            case CANCEL_ORDER:
                return 2;
            case CANCEL_BOOKING:
                return 3;
            case EDIT_INVOICE:
                return 4;
            default:
                // Unreachable for the four declared constants; it falls back to the
                // CANCEL_INVENTORY_ITEM code.
                return 1;
        }
    }

    /**
     * Each code from getValue maps back to its constant; any unknown code
     * returns null.
     */
    public static CancelReasonKind getTypeCancelReason(int reason) {
        switch (reason) {
            case 1:
                return CANCEL_INVENTORY_ITEM;
            case 2:
                return CANCEL_ORDER;
            case 3:
                return CANCEL_BOOKING;
            case 4:
                return EDIT_INVOICE;
            default:
                return null;
        }
    }
}
