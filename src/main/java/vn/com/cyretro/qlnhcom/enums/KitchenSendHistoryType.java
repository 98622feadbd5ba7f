/*
 * Numbers the kinds of kitchen send-history entries from 1 to 10 and gives two ways to get a
 * constant: from a stored number, or from the kind of order property change. Both lookups return
 * null when nothing matches, so callers need a null check.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderPropertyChanged;

public enum KitchenSendHistoryType {
    ORDER_PROCESS(1),
    CANCEL_ITEM(2),
    CANCEL_ORDER(3),
    STAMP(4),
    RETURN_ITEM(5),
    CHANGE_ORDER(6),
    MERGE_ORDER(7),
    TRANFER_ITEM(8),
    REMIND_KITCHEN(9),
    REMIND_KITCHEN_EACH_INVENTORY_ITEM(10),
    ;

    /**Data chứa loại cập nhật lịch sử đơn gọi*/
    int value;

    KitchenSendHistoryType(int value) {
        this.value = value;
    }

    /**
     * Each case mirrors the number given to the constant above; for example 7 gives MERGE_ORDER,
     * while 0 or 11 give null.
     */
    public static KitchenSendHistoryType getEnumSendKitchenTypeByType(int typeHistory) {
        switch (typeHistory) {
            case 1:
                return ORDER_PROCESS;
            case 2:
                return CANCEL_ITEM;
            case 3:
                return CANCEL_ORDER;
            case 4:
                return STAMP;
            case 5:
                return RETURN_ITEM;
            case 6:
                return CHANGE_ORDER;
            case 7:
                return MERGE_ORDER;
            case 8:
                return TRANFER_ITEM;
            case 9:
                return REMIND_KITCHEN;
            case 10:
                return REMIND_KITCHEN_EACH_INVENTORY_ITEM;
            default:
                return null;
        }
    }

    /**
     * Nine header-level changes collapse into CHANGE_ORDER; a null argument throws
     * NullPointerException from the switch.
     */
    public static KitchenSendHistoryType getEnumSendKitchenTypeByOrderPropertiesType(OrderPropertyChanged.EPropertyChanged ePropertyChanged) {
        switch (ePropertyChanged) {
            case ORDER_TYPE:
            case SHIPPING_DUE_DATE:
            case FROM_TIME:
            case CHANGE_TABLE:
            case CHANGE_QUANTITY_CUSTOMER:
            case CHANGE_NOTE:
            case CHANGE_EMPLOYEE_SERVE:
            case CHANGE_CUSTOMER_TEL:
            case CHANGE_CUSTOMER_NAME:
                return CHANGE_ORDER;
            case MERGE_ORDER:
                return MERGE_ORDER;
            case EXCHANGE_ITEM:
                return TRANFER_ITEM;
            // Property kinds not listed produce null, and this method never returns ORDER_PROCESS,
            // CANCEL_ITEM, CANCEL_ORDER, STAMP, RETURN_ITEM or the reminder kinds.
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
