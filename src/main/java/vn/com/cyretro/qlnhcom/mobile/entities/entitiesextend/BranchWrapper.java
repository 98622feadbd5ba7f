/*
 * Pairs a Branch with a selection flag that starts false. Changing the flag touches only this
 * wrapper and never the Branch it holds.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesextend;

import vn.com.cyretro.qlnhcom.sync.entites.Branch;

public class BranchWrapper {
    private Branch branch;
    private boolean isSelected;

    public Branch getBranch() {
        return branch;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
