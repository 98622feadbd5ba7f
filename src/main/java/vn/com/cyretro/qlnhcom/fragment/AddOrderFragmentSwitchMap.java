/*
 * Builds five lookup tables that turn a constant of an order-screen enum into a small int, so code
 * can switch on that int. The enums are order detail status, inventory item type, menu category
 * type, order type and save type. Each array is sized by the enum's values() length and indexed by
 * ordinal(). Listed constants get numbers from 1 upward in the order written, and every unlisted
 * slot keeps Java's default 0. All five arrays are filled once by the static initializer when the
 * class is first loaded.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;

class AddOrderFragmentSwitchMap {
    /**
     * Indexed by SaveType.ordinal(). Holds 1 to 6 for the six listed constants and 0 for any other
     * constant.
     */
    static final int[] saveTypeMap;
    /**
     * Indexed by InventoryItemType.ordinal(). Holds 1 to 11 for the listed constants and 0 for the
     * rest.
     */
    static final int[] inventoryItemTypeMap;
    static final int[] menuCategoryTypeMap;
    static final int[] orderDetailStatusMap;
    static final int[] orderTypeMap;

    static {
        // Sizing by values().length keeps every ordinal in range. A constant added to the enum
        // later only maps to 0 and never throws an index error.
        int[] iArr = new int[OrderDetailStatus.values().length];
        orderDetailStatusMap = iArr;
        // Each store has its own try block. If a named constant is absent from the enum at run
        // time (NoSuchFieldError), only that entry is skipped and the rest of the table is still
        // filled.
        try {
            // For example, if SENT had ordinal 2, slot 2 would become 1, and a switch on
            // orderDetailStatusMap[status.ordinal()] would take case 1.
            iArr[OrderDetailStatus.SENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            orderDetailStatusMap[OrderDetailStatus.PROCESSING.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            orderDetailStatusMap[OrderDetailStatus.RETURNED.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        // Case numbers here follow the written order, COMBO through DISH (1 to 11), not the enum's
        // own declaration order.
        int[] iArr2 = new int[InventoryItemType.values().length];
        inventoryItemTypeMap = iArr2;
        try {
            iArr2[InventoryItemType.COMBO.ordinal()] = 1;
        } catch (NoSuchFieldError e4) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.DISH_BY_MATERIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e5) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.OTHER_DIFFERENT.ordinal()] = 3;
        } catch (NoSuchFieldError e6) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.SET.ordinal()] = 4;
        } catch (NoSuchFieldError e7) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.DISH_BY_GROUP.ordinal()] = 5;
        } catch (NoSuchFieldError e8) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.DRINK_BY_GROUP.ordinal()] = 6;
        } catch (NoSuchFieldError e9) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.OTHER.ordinal()] = 7;
        } catch (NoSuchFieldError e10) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.DRINK.ordinal()] = 8;
        } catch (NoSuchFieldError e11) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.DRINK_BOTTLED.ordinal()] = 9;
        } catch (NoSuchFieldError e12) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.CONCOCTION.ordinal()] = 10;
        } catch (NoSuchFieldError e13) {
        }
        try {
            inventoryItemTypeMap[InventoryItemType.DISH.ordinal()] = 11;
        } catch (NoSuchFieldError e14) {
        }
        // Menu categories map DRINK to 1 through SPECIAL to 6.
        int[] iArr3 = new int[MenuCategoryType.values().length];
        menuCategoryTypeMap = iArr3;
        try {
            iArr3[MenuCategoryType.DRINK.ordinal()] = 1;
        } catch (NoSuchFieldError e15) {
        }
        try {
            menuCategoryTypeMap[MenuCategoryType.DISH.ordinal()] = 2;
        } catch (NoSuchFieldError e16) {
        }
        try {
            menuCategoryTypeMap[MenuCategoryType.COMBO.ordinal()] = 3;
        } catch (NoSuchFieldError e17) {
        }
        try {
            menuCategoryTypeMap[MenuCategoryType.OTHER.ordinal()] = 4;
        } catch (NoSuchFieldError e18) {
        }
        try {
            menuCategoryTypeMap[MenuCategoryType.FAVORITE.ordinal()] = 5;
        } catch (NoSuchFieldError e19) {
        }
        try {
            menuCategoryTypeMap[MenuCategoryType.SPECIAL.ordinal()] = 6;
        } catch (NoSuchFieldError e20) {
        }
        // Order types map DELIVERY to 1, BRING_HOME to 2 and AT_RESTAURANT to 3.
        int[] iArr4 = new int[OrderType.values().length];
        orderTypeMap = iArr4;
        try {
            iArr4[OrderType.DELIVERY.ordinal()] = 1;
        } catch (NoSuchFieldError e21) {
        }
        try {
            orderTypeMap[OrderType.BRING_HOME.ordinal()] = 2;
        } catch (NoSuchFieldError e22) {
        }
        try {
            orderTypeMap[OrderType.AT_RESTAURANT.ordinal()] = 3;
        } catch (NoSuchFieldError e23) {
        }
        // Save types map SENT_KITCHEN to 1 through SAVE_AND_TAB_CHANGE to 6.
        int[] iArr5 = new int[SaveType.values().length];
        saveTypeMap = iArr5;
        try {
            iArr5[SaveType.SENT_KITCHEN.ordinal()] = 1;
        } catch (NoSuchFieldError e24) {
        }
        try {
            saveTypeMap[SaveType.SAVE.ordinal()] = 2;
        } catch (NoSuchFieldError e25) {
        }
        try {
            saveTypeMap[SaveType.SAVE_AND_ADD.ordinal()] = 3;
        } catch (NoSuchFieldError e26) {
        }
        try {
            saveTypeMap[SaveType.PAYMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e27) {
        }
        try {
            saveTypeMap[SaveType.SAVE_AND_EXCHANGE.ordinal()] = 5;
        } catch (NoSuchFieldError e28) {
        }
        try {
            saveTypeMap[SaveType.SAVE_AND_TAB_CHANGE.ordinal()] = 6;
        } catch (NoSuchFieldError e29) {
        }
    }
}
