/*
 * Holds one receipt detail line as mutable fields with pass-through accessors. The line is keyed
 * by RefDetailID, and its RefID carries the same ref-ID annotation as the receipt header's RefID.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

public class CAReceiptDetailBase {
    @IEditMode
    private int EditMode;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefDetailID;
    /**
     * Only the ref-ID flag is set on this RefID; the primary key is RefDetailID. Repeated RefID
     * values are allowed, since nothing here checks for them.
     */
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private String Description;
    /**
     * SortOrder defaults to 0 and can hold any int, including duplicates.
     */
    private int SortOrder;
    private double Amount;
    /**
     * BudgetItemID is stored as an opaque string and is never looked up or checked here.
     */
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
