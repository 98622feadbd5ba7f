/*
 * Keeps an InventoryItemMaterial together with a selection flag and an Android EditText, letting a
 * caller track the material, whether it is selected and the widget used to edit it as one object.
 * No field is validated or derived, and each starts null or false until its setter runs.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

import android.widget.EditText;

import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

public class InventoryItemMaterialWrapper {
    private InventoryItemMaterial inventoryItemMaterial;
    private boolean isSelected;
    private EditText editText;

    public EditText getEditText() {
        return editText;
    }

    public InventoryItemMaterial getInventoryItemMaterial() {
        return inventoryItemMaterial;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setInventoryItemMaterial(InventoryItemMaterial inventoryItemMaterial) {
        this.inventoryItemMaterial = inventoryItemMaterial;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
