/*
 * Holds one BAWithdraw detail line as mutable fields with plain getters and setters and no logic.
 * RefDetailID carries the primary-key annotation and RefID carries the ref-ID annotation, the same
 * annotation BAWithdrawBase puts on its RefID.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class BAWithdrawDetailBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefDetailID;
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private String Description;
    /**
     * Amount is stored as given, with no sign or rounding check. Nothing here adds it to the
     * header's TotalAmount.
     */
    private double Amount;
    /**
     * SortOrder defaults to 0, so lines never given an order all tie at 0.
     */
    private int SortOrder;
    private String BudgetItemID;

    public BAWithdrawDetailBase() {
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

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getBudgetItemID() {
        return BudgetItemID;
    }

    public void setBudgetItemID(String budgetItemID) {
        BudgetItemID = budgetItemID;
    }
}
