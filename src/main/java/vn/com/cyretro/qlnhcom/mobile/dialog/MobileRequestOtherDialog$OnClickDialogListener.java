/*
 * Callback for the other-request dialog. The positive action reports the item position with the
 * chosen options, the input addition and order detail, the incurred ids and the wrapper; the
 * negative action reports only the position.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public interface MobileRequestOtherDialog$OnClickDialogListener {
    void clickButtonPositive(int position, List<InventoryItemDetailAddition> listOption, InventoryItemDetailAddition inventoryItemDetailAdditionInput, OrderDetail orderDetailInput, List<String> listIncurredId, OrderDetailWrapper orderDetailWrapper);

    void clickButtonNegative(int position);
}
