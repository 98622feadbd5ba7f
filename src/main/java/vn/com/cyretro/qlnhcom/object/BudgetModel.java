/*
 * Holds one budget item: its ID, code, name, int type code and two flags. It is a plain holder
 * with no logic, and the type code has no enum conversion here.
 */
package vn.com.cyretro.qlnhcom.object;

public class BudgetModel {
    private String BudgetItemID;
    private String BudgetItemCode;
    private String BudgetItemName;
    private int BudgetItemType;
    private boolean Inactive;
    /**
     * Named with an is prefix, so its getter is isDefaultNotChoose() and its setter
     * setDefaultNotChoose(); both flags default to false.
     */
    private boolean isDefaultNotChoose;
    public String getBudgetItemCode() {
        return BudgetItemCode;
    }

    public String getBudgetItemID() {
        return BudgetItemID;
    }

    public String getBudgetItemName() {
        return BudgetItemName;
    }

    public int getBudgetItemType() {
        return BudgetItemType;
    }

    public boolean isDefaultNotChoose() {
        return isDefaultNotChoose;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setBudgetItemCode(String budgetItemCode) {
        BudgetItemCode = budgetItemCode;
    }

    public void setBudgetItemID(String budgetItemID) {
        BudgetItemID = budgetItemID;
    }

    public void setBudgetItemName(String budgetItemName) {
        BudgetItemName = budgetItemName;
    }

    public void setBudgetItemType(int budgetItemType) {
        BudgetItemType = budgetItemType;
    }

    public void setDefaultNotChoose(boolean defaultNotChoose) {
        isDefaultNotChoose = defaultNotChoose;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

}
