/*
 * Base holder for an edit-mode code kept both as an int and as an EditMode enum. The enum getter
 * builds and caches the enum from the int on first read; the enum setter updates both forms.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class ObjectBase {
    private EditMode EEditMode;
    /**
     * Xác định trạng thái dữ liệu
     */
    private int EditMode;

    public EditMode getEEditMode() {
        if (EEditMode == null){
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        EditMode = EEditMode.getValue();
    }

    public int getEditMode() {
        return EditMode;
    }

    /**
     * Changes only the int; an enum already cached by getEEditMode is kept.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }
}
