/*
 * Tells listeners that an order changed, and which save type was involved.
 */
package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.enums.SaveType;

public interface IOrderChange {
    void onOrderChange(SaveType saveType);
}
