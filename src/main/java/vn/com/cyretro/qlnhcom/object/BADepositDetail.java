/*
 * Plain data holder for one line of a deposit, tied to its header through RefID and identified by
 * RefDetailID, with an amount, budget item, description and sort order. As in BADeposit, the edit
 * mode is held both as the EditMode enum and as its int value; setEEditMode updates both,
 * setEditMode(int) only the int. The IsNotSyncToBE flag is exposed as isNotSyncToBE/setNotSyncToBE
 * and defaults to false.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class BADepositDetail {
    private EditMode EEditMode;

    /**
     * Số tiền
     **/
    private double Amount;

    /**
     * ID khoản mục
     * ID của bảng t_budget_item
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
     * Trường xác định ko đồng bọ xuống BE
     **/
    private boolean IsNotSyncToBE;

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
     * Assigns the enum before calling getValue, so a null argument leaves EEditMode null and then
     * throws NullPointerException with the int EditMode unchanged.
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

    public int getEditMode() {
        return EditMode;
    }

    public boolean isNotSyncToBE() {
        return IsNotSyncToBE;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    /**
     * SortOrder defaults to 0; nothing here keeps it unique among lines that share a RefID.
     */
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

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setNotSyncToBE(boolean notSyncToBE) {
        IsNotSyncToBE = notSyncToBE;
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
