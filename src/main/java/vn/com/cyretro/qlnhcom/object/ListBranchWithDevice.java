package vn.com.cyretro.qlnhcom.object;

import java.util.List;

/**
 * Wrapper for the per-branch device list. The list stays null until it is set.
 */
public class ListBranchWithDevice {
    /**
     * Danh sách thiết bị kích hoạt theo chi nhánh
     */
    protected List<BranchWithDevice> branchWithDevices;

    public List<BranchWithDevice> getBranchWithDevices() {
        return branchWithDevices;
    }

    public void setBranchWithDevices(List<BranchWithDevice> branchWithDevices) {
        this.branchWithDevices = branchWithDevices;
    }
}
