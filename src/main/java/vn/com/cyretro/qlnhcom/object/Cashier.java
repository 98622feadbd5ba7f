/*
 * Holds one cashier entry: IDs for the branch, cashier and employee, a cashier name, a full name,
 * a description, an inactive flag and an isTitle flag. Every field has a plain getter and setter
 * with no checks, and fields start at their defaults, with booleans false and strings null, until
 * set.
 */
package vn.com.cyretro.qlnhcom.object;

public class Cashier {
    private String BranchID;
    private String CashierID;
    private String CashierName;
    private String Description;
    private String EmployeeID;
    private String FullName;
    private boolean Inactive;
    /**
     * Flag with no effect inside this class; its getter is isTitle() and its setter is setTitle,
     * and it stays false unless set.
     */
    private boolean isTitle;

    public String getBranchID() {
        return BranchID;
    }

    public String getCashierID() {
        return CashierID;
    }

    public String getCashierName() {
        return CashierName;
    }

    public String getDescription() {
        return Description;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getFullName() {
        return FullName;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCashierID(String cashierID) {
        CashierID = cashierID;
    }

    public void setCashierName(String cashierName) {
        CashierName = cashierName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }
}
