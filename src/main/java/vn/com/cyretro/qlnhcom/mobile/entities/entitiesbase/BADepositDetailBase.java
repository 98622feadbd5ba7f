/*
 * Holds one line of a receipt: an amount, a budget item, a description and a sort position. The
 * line is tied to its header in BADepositBase through RefID and is identified by its own
 * RefDetailID. The accessors only store and return values, so ordering lines by SortOrder and
 * summing Amount are left to callers.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

public class BADepositDetailBase {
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * The primary key and the reference-ID annotation sit on two different fields here,
     * RefDetailID for the line and RefID for its header, so many lines can share one RefID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefDetailID; //ID chi tiết phiếu thu
    @IRefIDAnnotation(isRefID = true)
    private String RefID;   //ID phiếu thu
    private double Amount;  //Số tiền
    private String BudgetItemID;    //ID khoản mục ngân sách
    private String Description; //Diễn giải
    private int SortOrder;  //Thứ tự sắp xếp
    @IEditMode
    private int EditMode;
}
