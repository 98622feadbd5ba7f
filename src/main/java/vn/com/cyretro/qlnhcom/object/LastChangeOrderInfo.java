/*
 * Holds the before and after state of an order change: the old and new order number, order type
 * and table name, plus an action type code. It is a plain holder with no logic, and the values are
 * not checked against each other.
 */
package vn.com.cyretro.qlnhcom.object;

/**
 * Mô tả: Thông tin đổi đơn.
 *
 */
public class LastChangeOrderInfo {

    /**
     * Raw int code that nothing here maps to named actions. It is 0 when never set, as are both
     * order types.
     */
    private int ActionType;
    private String NewOrderNo;
    private int NewOrderType;
    private String NewTableName;
    private String OldOrderNo;
    private int OldOrderType;
    private String OldTableName;

    public int getActionType() {
        return ActionType;
    }

    public String getNewOrderNo() {
        return NewOrderNo;
    }

    public int getNewOrderType() {
        return NewOrderType;
    }

    public String getNewTableName() {
        return NewTableName;
    }

    public String getOldOrderNo() {
        return OldOrderNo;
    }

    public int getOldOrderType() {
        return OldOrderType;
    }

    public String getOldTableName() {
        return OldTableName;
    }

    public void setActionType(int ActionType) {
        this.ActionType = ActionType;
    }

    public void setNewOrderNo(String NewOrderNo) {
        this.NewOrderNo = NewOrderNo;
    }

    public void setNewOrderType(int NewOrderType) {
        this.NewOrderType = NewOrderType;
    }

    public void setNewTableName(String NewTableName) {
        this.NewTableName = NewTableName;
    }

    public void setOldOrderNo(String OldOrderNo) {
        this.OldOrderNo = OldOrderNo;
    }

    public void setOldOrderType(int OldOrderType) {
        this.OldOrderType = OldOrderType;
    }

    public void setOldTableName(String OldTableName) {
        this.OldTableName = OldTableName;
    }
}
