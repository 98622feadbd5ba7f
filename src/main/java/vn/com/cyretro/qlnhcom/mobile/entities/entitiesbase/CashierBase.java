/*
 * Holds one cashier's ID, name, description, branch and inactive flag as mutable fields with
 * pass-through accessors and no checks.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class CashierBase {
    private String CashierID;
    private String CashierName;
    private String Description;
    /**
     * Inactive defaults to false, so a new cashier counts as active until setInactive(true) is
     * called.
     */
    private boolean Inactive;
    private String BranchID;
    private String EmployeeID;

    public String getCashierID() {
        return CashierID;
    }

    public void setCashierID(String cashierID) {
        CashierID = cashierID;
    }
    public String getCashierName() {
        return CashierName;
    }

    public void setCashierName(String cashierName) {
        CashierName = cashierName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }
}
