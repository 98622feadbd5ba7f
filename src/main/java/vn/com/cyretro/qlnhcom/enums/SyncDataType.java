/*
 * Sync categories that pair order item changes and order history with a sent or unsent state.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum SyncDataType {
    ORDER_INVENTORY_ITEM_CHANGED_UNSENT,
    ORDER_HISTORY_UNSENT,
    ORDER_INVENTORY_ITEM_CHANGED_SENT,
    ORDER_HISTORY_SENT
}
