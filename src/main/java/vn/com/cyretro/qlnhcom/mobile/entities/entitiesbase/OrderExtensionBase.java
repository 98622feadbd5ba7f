/*
 * Holds one order extension record: its key, the order it refers to, a membership code, an int
 * status and an edit mode, each behind a getter and setter.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

public class OrderExtensionBase {
    @IEditMode
    private int EditMode;
    private String MembershipCode;
    /**
     * OrderExtensionID carries the primary-key annotation and is null until it is set.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderExtensionID;
    private String OrderID;
    private int Status5Food;
    public OrderExtensionBase() {

    }

    public int getEditMode() {
        return EditMode;
    }

    /**
     * getMemberShipCode and getMembershipCode read the same field, and both setters write it, so
     * setMemberShipCode("A") followed by getMembershipCode() returns "A".
     */
    public String getMemberShipCode() {
        return MembershipCode;
    }

    public String getMembershipCode() {
        return MembershipCode;
    }

    public String getOrderExtensionID() {
        return OrderExtensionID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public int getStatus5Food() {
        return Status5Food;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setMemberShipCode(String memberShipCode) {
        MembershipCode = memberShipCode;
    }

    public void setMembershipCode(String membershipCode) {
        MembershipCode = membershipCode;
    }

    public void setOrderExtensionID(String orderExtensionID) {
        OrderExtensionID = orderExtensionID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setStatus5Food(int status5Food) {
        Status5Food = status5Food;
    }
}
