/*
 * Holds one order-change history record as a plain mutable object. It carries audit fields, the
 * branch, a reference ID and type, the table, the request text, the employee and customer
 * involved, two flags, the guest count and two times. Each field is private and is reached only
 * through a getter and setter that read or overwrite it directly, with no checks or derived
 * values.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * No field has an initializer. A new instance has null for every String and Date, 0 for EditMode,
 * RefType and NumberOfPeople, and false for both flags until setters run.
 */
public class OrderChangedHistoryBase {
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String BranchID;
    @IEditMode
    private int EditMode;
    /**
     * OrderChangedHistoryID carries the primary-key annotation and RefID carries the ref-ID
     * annotation. Nothing here fills or checks either one, so both stay null until a caller sets
     * them.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderChangedHistoryID;
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private int RefType;
    private String TableName;
    private String RequestDescription;
    private String EmployeeID;
    private String EmployeeName;
    /**
     * Both boolean fields keep an "Is" prefix that their accessors drop
     * (isMergeOrder/setMergeOrder, isTranferItem/setTranferItem). Code that matches by field name
     * sees IsMergeOrder, while bean-style property code sees mergeOrder.
     */
    private boolean IsMergeOrder;
    private boolean IsTranferItem;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private Date ShippingDueDate;
    private int NumberOfPeople;
    private Date FromTime;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getOrderChangedHistoryID() {
        return OrderChangedHistoryID;
    }

    public String getRefID() {
        return RefID;
    }

    public int getRefType() {
        return RefType;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getTableName() {
        return TableName;
    }

    public boolean isMergeOrder() {
        return IsMergeOrder;
    }

    public boolean isTranferItem() {
        return IsTranferItem;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * The Date is stored by reference, not copied. If the caller later changes the passed Date,
     * getCreatedDate returns the changed value, and the same holds for every Date setter here.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public void setMergeOrder(boolean mergeOrder) {
        IsMergeOrder = mergeOrder;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setOrderChangedHistoryID(String orderChangedHistoryID) {
        OrderChangedHistoryID = orderChangedHistoryID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTranferItem(boolean tranferItem) {
        IsTranferItem = tranferItem;
    }
}
