/*
 * Pairs one close-book record with a selection flag that callers can flip.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;

public class CloseBookWrapper {
    private CloseBookBase closeBookBase;
    /**
     * The field is public and is also reached through isSelected and setSelected, so writes by
     * either path change the same value.
     */
    public boolean isSelected;

    public CloseBookWrapper(CloseBookBase closeBookBase, boolean isSelected) {
        this.closeBookBase = closeBookBase;
        this.isSelected = isSelected;
    }

    public CloseBookBase getCloseBookBase() {
        return closeBookBase;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCloseBookBase(CloseBookBase closeBookBase) {
        this.closeBookBase = closeBookBase;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
