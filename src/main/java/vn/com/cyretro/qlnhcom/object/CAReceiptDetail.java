/*
 * Holds one line of a receipt voucher: its own ID, the parent RefID, a budget item, a description,
 * an amount, a sort order and a sync flag. The accessors store values unchecked, and the edit mode
 * has enum and int copies that only setEEditMode writes together.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class CAReceiptDetail {
    private EditMode EEditMode;
    private int EditMode;
    private String RefDetailID;
    private String RefID;
    private String BudgetItemID;
    private String Description;
    private double Amount;
    private int SortOrder;
    /**
     * Đã sync BE hay chưa
     */
    private boolean IsNotSyncToBE;

    /**
     * Sets both edit-mode fields; a null argument throws NullPointerException from getValue()
     * after the enum field is cleared.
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

    public String getBudgetItemID() {
        return BudgetItemID;
    }

    public String getDescription() {
        return Description;
    }

    public double getAmount() {
        return Amount;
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

    public void setBudgetItemID(String budgetItemID) {
        BudgetItemID = budgetItemID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * Leaves EEditMode as it was, so the two edit-mode fields can diverge.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public boolean isNotSyncToBE() {
        return IsNotSyncToBE;
    }

    public void setNotSyncToBE(boolean notSyncToBE) {
        IsNotSyncToBE = notSyncToBE;
    }
}
