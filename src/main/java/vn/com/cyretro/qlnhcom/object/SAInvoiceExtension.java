/*
 * Holds bookkeeping data kept alongside a sale invoice: audit fields, the linked order and
 * reference document, and three print counters. Each counter can be raised by one through its
 * increase method or overwritten through its setter. Nothing here checks the values, so the order
 * of calls decides the result: setPrintCount(2) followed by increasePrintCount() leaves 3, while
 * the reverse order leaves 2.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class SAInvoiceExtension {
    /**
     * Audit fields record who created and last changed the record, and when; this class only
     * stores them and never fills them itself.
     */
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String SAInvoiceExtensionID;
    private String TableName;
    private String OrderNo;
    private String OrderID;
    /**
     * RefType, IncorrectType, PaymentType and EditMode are kept as raw ints with no enum mapping
     * in this class, so every caller must agree on the codes.
     */
    private int RefType;
    private String RefNo;
    private Date RefDate;
    private String RefID;
    private int IncorrectType;
    /**
     * số lần in hóa đơn thật
     */
    private int PrintCount;
    /**
     * số lần in hóa đơn tạm
     */
    private int PrintTempCount;
    /**
     * số lần in phiếu ăn ca
     */
    private int PrintCountEntertainment;
    private int PaymentType;
    private int EditMode;

    /**
     * Adds one in place, so a new object counts from 0 and repeated prints add up; for example,
     * two calls after setPrintCount(1) leave 3.
     */
    public void increasePrintCount() {
        PrintCount++;
    }

    /**
     * Same in-place increment, but for the shift meal ticket counter, which is kept apart from
     * both invoice counters.
     */
    public void increasePrintCountEntertainment() {
        PrintCountEntertainment++;
    }

    /**
     * Increment for the temporary bill count, independent of PrintCount, so printing a temporary
     * bill leaves the real invoice count unchanged.
     */
    public void increasePrintTempCount() {
        PrintTempCount++;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    public int getIncorrectType() {
        return IncorrectType;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public int getPrintCount() {
        return PrintCount;
    }

    public int getPrintCountEntertainment() {
        return PrintCountEntertainment;
    }

    public int getPrintTempCount() {
        return PrintTempCount;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getRefType() {
        return RefType;
    }

    public String getSAInvoiceExtensionID() {
        return SAInvoiceExtensionID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setIncorrectType(int incorrectType) {
        IncorrectType = incorrectType;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    /**
     * Overwrites the counter outright, discarding any increments made earlier on this object.
     */
    public void setPrintCount(int printCount) {
        PrintCount = printCount;
    }

    public void setPrintCountEntertainment(int printCountEntertainment) {
        PrintCountEntertainment = printCountEntertainment;
    }

    public void setPrintTempCount(int printTempCount) {
        PrintTempCount = printTempCount;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setSAInvoiceExtensionID(String sAInvoiceExtensionID) {
        SAInvoiceExtensionID = sAInvoiceExtensionID;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
