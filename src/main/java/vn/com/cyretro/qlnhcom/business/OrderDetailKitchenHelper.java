/*
 * Fills in a child print kitchen/bar id for an order detail. This happens only when the detail is
 * a dish made from materials and has neither its own nor an other print kitchen/bar. It finds the
 * first detail in the list whose parent id equals this detail's id, looks up that item's kitchens
 * in the inventory store, and stores the first kitchen id. Any exception is logged and leaves the
 * detail unchanged.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderDetailKitchenHelper {
    /**
     * For a dish made from materials without its own kitchen/bar, uses the kitchen
     * of its first child item as the child print kitchen/bar.
     */
    public static void assignChildKitchenBar(OrderDetail currentOrderDetail, List<OrderDetail> allOrderDetails) {
        try {
            // Returning early keeps a detail that already has a kitchen/bar assignment from also
            // getting a child one.
            if (currentOrderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL ||
                    !MISACommon.isNullOrEmpty(currentOrderDetail.getPrintKitchenBarID()) ||
                    !MISACommon.isNullOrEmpty(currentOrderDetail.getOtherPrintKitchenBarID())) {
                return;
            }

            String preparingItemID = null;
            for (OrderDetail orderDetail : allOrderDetails) {
                if (TextUtils.equals(orderDetail.getParentID(), currentOrderDetail.getOrderDetailID())
                        && !MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                    preparingItemID = orderDetail.getItemID();
                    // Only the first matching child in list order is used; later children are
                    // ignored.
                    break;
                }
            }

            String subKitchenBarID = null;
            if (!MISACommon.isNullOrEmpty(preparingItemID)) {
                List<Kitchen> subKitchenList = SQLiteInventoryItemBL.getInstance().getKitchenListByInventoryItemID(preparingItemID);
                if (subKitchenList != null && !subKitchenList.isEmpty()) {
                    // When the item has several kitchens, the first one returned wins.
                    subKitchenBarID = subKitchenList.get(0).getKitchenID();
                }
                // If no child is found or the item has no kitchen, the detail keeps whatever child
                // id it already had.
                if (subKitchenBarID != null) {
                    currentOrderDetail.setChildPrintKitchenBarID(subKitchenBarID);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
