/*
 * Receives the additions picked for one order item and turns them into order details through
 * OrderFactory. These become the item's new children, and an addition that was already present
 * keeps its old order detail ID. Any earlier child that was not picked again goes into the
 * adapter's deleted list, and then the adapter refreshes.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.dialog.OrderItemAdd;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Replaces the additions of an order item; children no longer chosen are marked as deleted.
 */
class AdditionSubmitListener implements OrderItemAdd.OnSubmit {

    final MenuOrderItemListener itemListener;

    AdditionSubmitListener(MenuOrderItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onSubmit(List<InventoryItemDetailAddition> additionList) {
        try {
            List<OrderDetail> convertedAdditions = new ArrayList<>();
            // A null or empty selection leaves the new list empty, so every existing child is
            // queued for deletion below.
            if (additionList != null && additionList.size() > 0) {
                convertedAdditions = OrderFactory.createAdditionDetails(additionList,
                        itemListener.holder.adapter.order.getOrderID(),
                        itemListener.wrapper.getOrderDetail());
            }

            if (itemListener.wrapper.getListChild() != null) {
                for (OrderDetail item : itemListener.wrapper.getListChild()) {
                    boolean isChecked = false;
                    for (OrderDetail child : convertedAdditions) {
                        // Children are matched by addition ID, and the existing order detail ID is
                        // copied onto the new object so the kept addition carries its old ID.
                        if (item.getInventoryItemAdditionID().equals(child.getInventoryItemAdditionID())) {
                            isChecked = true;
                            child.setOrderDetailID(item.getOrderDetailID());
                            break;
                        }
                    }
                    // Example: old children A and B with new picks B and C. B gets its old ID, C
                    // keeps the ID the factory gave it, and only A is queued for deletion.
                    if (!isChecked) {
                        itemListener.holder.adapter.deletedDetails.add(item);
                    }
                }
            }

            itemListener.wrapper.setListChild(convertedAdditions);
            itemListener.holder.adapter.refreshAfterChange();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
