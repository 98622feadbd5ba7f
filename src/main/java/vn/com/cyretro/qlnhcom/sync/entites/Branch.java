/*
 * Holds one branch's id, code, name, address, phone and login mode. Each field can be read, but
 * only BranchID can be changed after the object is filled.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Chi nhánh của nhà hàng.
 */
public class Branch {
    private String BranchID;
    private String BranchCode;
    private String BranchName;
    private String Address;
    private String Tel;
    private String LoginMode;

    public String getBranchID() {
        return BranchID;
    }

    /**
     * This is the only setter, so the branch id can be reassigned while the other fields keep
     * their loaded values.
     */
    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getAddress() {
        return Address;
    }

    public String getTel() {
        return Tel;
    }

    public String getLoginMode() {
        return LoginMode;
    }
}
