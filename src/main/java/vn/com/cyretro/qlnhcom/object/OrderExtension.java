/*
 * Mutable holder of order-level extra values tied to an OrderID, with direct getters and setters
 * and no logic or validation.
 */
package vn.com.cyretro.qlnhcom.object;

public class OrderExtension {


    private String OrderExtensionID;
    private String OrderID;
    private String TableName;
    private String MembershipCode;
    /**
     * Status5Food is a raw int, 0 until set, with no constants or range check here.
     */
    private int Status5Food;
    private String OrderNo;
    /**
     * EditMode is a raw int, 0 until set; this class never reads it to change behaviour.
     */
    private int EditMode;

    /**
     * getMemberShipCode and setMemberShipCode use the same MembershipCode field as
     * getMembershipCode and setMembershipCode, so a value set through either pair is read back
     * through the other.
     */
    public String getMemberShipCode() {
        return MembershipCode;
    }
    public void setMemberShipCode(String membershipCode) {
        MembershipCode = membershipCode;
    }
        public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

        public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getOrderExtensionID() {
        return OrderExtensionID;
    }

    public void setOrderExtensionID(String orderExtensionID) {
        OrderExtensionID = orderExtensionID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getMembershipCode() {
        return MembershipCode;
    }

    public void setMembershipCode(String membershipCode) {
        MembershipCode = membershipCode;
    }

    public int getStatus5Food() {
        return Status5Food;
    }

    public void setStatus5Food(int status5Food) {
        Status5Food = status5Food;
    }
}
