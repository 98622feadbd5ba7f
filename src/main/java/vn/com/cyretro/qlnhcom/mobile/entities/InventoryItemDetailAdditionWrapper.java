/*
 * Couples an InventoryItemDetailAddition with a selection flag and an Android EditText reference,
 * so a caller can keep the model, its selected state and its input widget together. Every field
 * starts null or false and changes only through its setter.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

import android.widget.EditText;

import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;

public class InventoryItemDetailAdditionWrapper {
    private InventoryItemDetailAddition addition;
    private boolean isSelected;
    private EditText editText;

    public InventoryItemDetailAddition getAddition() {
        return addition;
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAddition(InventoryItemDetailAddition addition) {
        this.addition = addition;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
