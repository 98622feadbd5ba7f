/*
 * Receives the materials picked for one order item and converts them into unsent order details
 * through OrderFactory, which then replace the item's children. A material already present keeps
 * its order detail ID and edit mode, matched by inventory item ID. Earlier children that were not
 * picked again are queued in the adapter's deleted list before the adapter refreshes.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Replaces the materials of an order item; children no longer chosen are marked as deleted.
 */
class MaterialSubmitListener implements MobileDishMaterialDialog.OnSubmitMaterial {

    final MenuOrderItemListener itemListener;

    MaterialSubmitListener(MenuOrderItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onSubmit(List<InventoryItemMaterial> materialList) {
        try {
            List<OrderDetail> convertedMaterials = new ArrayList<>();
            // A null or empty selection leaves the new list empty, so each existing child is
            // marked deleted.
            if (materialList != null && materialList.size() > 0) {
                convertedMaterials = OrderFactory.createMaterialNotSentDetails(materialList,
                        itemListener.holder.adapter.order.getOrderID(),
                        itemListener.wrapper.getOrderDetail());
            }

            if (itemListener.wrapper.getListChild() != null) {
                for (OrderDetail item : itemListener.wrapper.getListChild()) {
                    boolean isChecked = false;
                    for (OrderDetail child : convertedMaterials) {
                        if (item.getInventoryItemID().equals(child.getInventoryItemID())) {
                            isChecked = true;
                            child.setOrderDetailID(item.getOrderDetailID());
                            // The old edit mode is copied first, and then anything but ADD becomes
                            // EDIT. Example: an old child in ADD stays ADD, while one in EDIT or
                            // any other mode ends up EDIT.
                            child.setEEditMode(item.getEEditMode());
                            if (child.getEEditMode() != EditMode.ADD) {
                                child.setEEditMode(EditMode.EDIT);
                            }
                            break;
                        }
                    }
                    // An old child whose inventory item ID matches no new material is added to the
                    // deleted list once, since each old child is visited once per submit.
                    if (!isChecked) {
                        itemListener.holder.adapter.deletedDetails.add(item);
                    }
                }
            }

            itemListener.wrapper.setListChild(convertedMaterials);
            itemListener.holder.adapter.refreshAfterChange();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
