/*
 * Plain data holder for one line of a withdrawal, linked to its header by RefID and identified by
 * RefDetailID, carrying an amount, budget item, description and sort order. The edit mode is held
 * as the EditMode enum and as its int value; only setEEditMode writes the int, and the mode is
 * read back through getEEditMode.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class BAWithdrawDetail {
    private EditMode EEditMode;

    /**
     * Số tiền
     **/
    private double Amount;

    /**
     * Khoản mục
     **/
    private String BudgetItemID;

    /**
     * Diễn giải
     **/
    private String Description;

    /**
     * Chế đồ sửa
     **/
    private int EditMode;

    /**
     * ID chi tiết phiếu
     **/
    private String RefDetailID;

    /**
     * ID phiếu
     **/
    private String RefID;

    /**
     * Thứ tự sắp xếp
     **/
    private int SortOrder;

    /**
     * Sets the enum first, then copies getValue() into EditMode; a null argument throws
     * NullPointerException after EEditMode has already been set to null.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        EditMode=EEditMode.getValue();
    }

    public double getAmount() {
        return Amount;
    }

    public String getBudgetItemID() {
        return BudgetItemID;
    }

    public String getDescription() {
        return Description;
    }

    public EditMode getEEditMode() {
        return EEditMode;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setBudgetItemID(String budgetItemID) {
        BudgetItemID = budgetItemID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
