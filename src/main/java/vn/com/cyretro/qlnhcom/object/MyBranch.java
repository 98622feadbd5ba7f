package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.sync.entites.Branch;

// Class dùng để check chi nhánh xem mình đang chọn chi nhánh nào
public class MyBranch {

    /**
     * Pairs a branch with its selection state for a list; the selection flag is held here, not in
     * Branch.
     */
    private Branch branch;
    private boolean isSelected;

    public MyBranch(Branch branch, boolean isSelected) {
        this.branch = branch;
        this.isSelected = isSelected;
    }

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
