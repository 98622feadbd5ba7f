/*
 * Maps twenty-two user roles to numeric codes and back. getValue derives each code from a switch
 * rather than a stored field, and getUserRole is its inverse. The codes do not follow declaration
 * order and leave gaps: nothing uses 19 to 25, 27 to 29, 31 or 33 to 39.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum UserRole {
    ORDER,
    CASHIER,
    QL,
    QLCHUOI,
    ADMIN,
    QL_CANCEL_ORDER_ITEM,
    ACCOUNTANT,
    RECEPTION,
    COOKER,
    SALER,
    BAR,
    MANAGE_MENU,
    MANAGE_STORE,
    MANAGE_CASH,
    MANAGE_SEND_MONEY,
    MANAGE_MONEY,
    MANAGE_PROMOTION,
    ADJUST_PRICE,
    WEIGHTING_STAFF,
    SUPERVISOR,
    OrderCanReceiveMoney,
    ADDITIONAL_ITEM;

    /**
     * Every constant has an explicit case, so ORDER, declared first, returns 2. Any new role needs
     * matching cases here and in getUserRole.
     */
    public int getValue() {
        switch (UserRole.this) {
            case RECEPTION:
                return 1;
            case ORDER:
                return 2;
            case CASHIER:
                return 3;
            case COOKER:
                return 4;
            case SALER:
                return 5;
            case ACCOUNTANT:
                return 6;
            case QL:
                return 7;
            // QLCHUOI takes 9 and ADMIN takes 8, the reverse of their order in the switch.
            case QLCHUOI:
                return 9;
            case ADMIN:
                return 8;
            case BAR:
                return 10;
            case MANAGE_MENU:
                return 11;
            case MANAGE_STORE:
                return 12;
            case MANAGE_CASH:
                return 13;
            case MANAGE_SEND_MONEY:
                return 14;
            case MANAGE_MONEY:
                return 15;
            case MANAGE_PROMOTION:
                return 16;
            case QL_CANCEL_ORDER_ITEM:
                return 17;
            case OrderCanReceiveMoney:
                return 18;
            case ADJUST_PRICE:
                return 26;
            case WEIGHTING_STAFF:
                return 30;
            case SUPERVISOR:
                return 32;
            case ADDITIONAL_ITEM:
                return 40;
            // Unreachable for the declared constants; 0 is not a code that getUserRole recognises.
            default:
                return 0;
        }
    }

    /**
     * Inverse of getValue: for example, 26 gives ADJUST_PRICE. A code of 0, a gap such as 20, or
     * any code above 40 returns null, so callers must handle a missing role.
     */
    public static UserRole getUserRole(int role) {
        switch (role) {
            case 1:
                return RECEPTION;
            case 2:
                return ORDER;
            case 3:
                return CASHIER;
            case 4:
                return COOKER;
            case 5:
                return SALER;
            case 6:
                return ACCOUNTANT;
            case 7:
                return QL;
            case 9:
                return QLCHUOI;
            case 8:
                return ADMIN;
            case 10:
                return BAR;
            case 11:
                return MANAGE_MENU;
            case 12:
                return MANAGE_STORE;
            case 13:
                return MANAGE_CASH;
            case 14:
                return MANAGE_SEND_MONEY;
            case 15:
                return MANAGE_MONEY;
            case 16:
                return MANAGE_PROMOTION;
            case 17:
                return QL_CANCEL_ORDER_ITEM;
            case 18:
                return OrderCanReceiveMoney;
            case 26:
                return ADJUST_PRICE;
            case 30:
                return WEIGHTING_STAFF;
            case 32:
                return SUPERVISOR;
            case 40:
                return ADDITIONAL_ITEM;
            default:
                return null;
        }
    }
}
