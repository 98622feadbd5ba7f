/*
 * Holds one payment detail line as mutable fields with pass-through accessors. The line is keyed
 * by RefDetailID, and its RefID carries the same ref-ID annotation as the payment header's RefID.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

public class CAPaymentDetailBase {
    @IEditMode
    private int EditMode;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefDetailID;
    /**
     * RefID here has only the ref-ID flag; the primary-key flag sits on RefDetailID. Any number of
     * rows may hold the same RefID, since nothing here checks it.
     */
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private String Description;
    /**
     * SortOrder starts at 0 and is never checked for duplicates or range.
     */
    private int SortOrder;
    private double Amount;
    private String BudgetItemID;

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getBudgetItemID() {
        return BudgetItemID;
    }

    public void setBudgetItemID(String budgetItemID) {
        BudgetItemID = budgetItemID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

}
