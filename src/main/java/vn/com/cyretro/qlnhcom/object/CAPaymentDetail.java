/*
 * Holds one line of a payment voucher: its own ID, the parent RefID and RefNo, a budget item ID
 * and name, a description, an amount, a reason and a sort order. Fields are set and read through
 * unchecked accessors, and the edit mode is kept both as an enum and as an int, with only
 * setEEditMode writing both.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class CAPaymentDetail {
    private EditMode EEditMode;
    private int EditMode;
    private String RefDetailID;
    private String RefID;
    private String RefNo;
    private String BudgetItemID;
    private String BudgetItemName;
    private String Description;
    private double Amount;
    private String Reason;
    /**
     * Position value stored as given; nothing here checks for gaps or duplicates among the lines
     * of one voucher.
     */
    private int SortOrder;

    /**
     * Copies the enum's getValue() into the int field; a null argument throws NullPointerException
     * after the enum field has been cleared.
     */
    public void setEEditMode(EditMode eEditMode) {
        EEditMode = eEditMode;
        EditMode = eEditMode.getValue();
    }

    public EditMode getEEditMode() {
        return EEditMode;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public String getBudgetItemID() {
        return BudgetItemID;
    }

    public String getBudgetItemName() {
        return BudgetItemName;
    }

    public String getDescription() {
        return Description;
    }

    public double getAmount() {
        return Amount;
    }

    public String getReason() {
        return Reason;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setBudgetItemID(String budgetItemID) {
        BudgetItemID = budgetItemID;
    }

    public void setBudgetItemName(String budgetItemName) {
        BudgetItemName = budgetItemName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * Changes only the int form, so getEEditMode() keeps returning the earlier enum, or null if
     * none was set.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

}
