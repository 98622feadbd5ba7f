/*
 * Reacts to changes in one material's child view inside an inventory item row and forwards them
 * through the row holder's adapter. notifyDataChange copies the material's quantity onto its
 * wrapped inventory item and resets an unchecked material. It then updates the order detail, tells
 * the adapter's listener if one is set and redraws the stored row. onAddInventory and onNote open
 * the other-items picker and the note dialog for the same material. Every callback catches and
 * logs its exceptions.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.view.ViewChildInventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

/**
 * Class nghe sự kiện ckick các view trong view child của một material
 */

class MaterialChangeListener implements ViewChildInventoryItem.ICallbackNotifyDataChange {
    final InventoryItemAdaperMobile.InventoryItemViewHolder holder;
    final InventoryItemMaterial material;
    /**
     * Row position captured when the listener is created, used for the redraw and the picker.
     */
    final int position;

    MaterialChangeListener(InventoryItemAdaperMobile.InventoryItemViewHolder holder, InventoryItemMaterial material, int position) {
        this.holder = holder;
        this.material = material;
        this.position = position;
    }

    @Override
    public void notifyDataChange() {
        try {
            InventoryWrapper childSelected = material.getInventoryWrapper();
            if (childSelected != null) {
                InventoryItem inventoryItem = childSelected.getInventoryItem();
                // Both quantity fields receive the material's quantity; a material at 3 sets both
                // to 3.
                inventoryItem.setQuantity(material.getQuantity());
                inventoryItem.setQuantityTemp(material.getQuantity());
            }
            // The reset runs after the copy above, so the wrapped item keeps the quantity the
            // material had before it was unchecked.
            if (!material.isChecked()) {
                material.setNote("");
                material.setQuantity(InventoryItemAdaperMobile.defaultQuantity);
            }
            // Called even when the material has no wrapper, in which case null is passed.
            holder.adapter.updateOrderDetail(childSelected);
            if (holder.adapter.listener != null)
                holder.adapter.listener.onCheckItemChanged();
            holder.adapter.notifyItemAt(position);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onAddInventory() {
        try {
            // Fetches the wrapper through the adapter instead of reading it from the material.
            holder.adapter.showOtherOrderItems(position, holder.adapter.getWrapperForMaterial(material), true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onNote() {
        try {
            NoteOrderItem dialog = new NoteOrderItem(holder.adapter.activity, material.getNote());
            // Submitting the dialog writes the note back through MaterialNoteSubmitListener to this
            // material and row.
            dialog.setOnSubmit(new MaterialNoteSubmitListener(MaterialChangeListener.this));
            // The tag identifies this dialog in the fragment manager.
            dialog.show(holder.adapter.fragmentManager, "NoteOrderItem");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
