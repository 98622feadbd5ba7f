/*
 * Two-button dialog callback. Negative gets only the request code, while positive also receives
 * the chosen additions, one formula addition, the current order detail, added notes and an order
 * wrapper.
 */
package vn.com.cyretro.qlnhcom.dialog;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public interface RequestOtherBookingDialog$OnClickDialogListener {
    void clickButtonNegative(int requestCode);

    void clickButtonPositive(int requestCode, List<InventoryItemDetailAddition> listAddition, InventoryItemDetailAddition listFormula, OrderDetail currentOrderDetail, List<String> addedNote, OrderDetailWrapper orderService);
}
