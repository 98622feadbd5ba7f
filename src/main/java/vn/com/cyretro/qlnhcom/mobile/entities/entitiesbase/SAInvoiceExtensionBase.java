/*
 * Holds invoice-extension values as a mutable bean: an edit mode, an incorrect-type code, a
 * payment type, three print counters, reference fields and audit names and dates. Each accessor
 * only returns or assigns its private field, with no checks or derived values. A new instance has
 * zero counters and null strings and dates until setters run.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SAInvoiceExtensionBase {
    /**
     * The IEditMode annotation is never read by this class, and setEditMode accepts any int.
     */
    @IEditMode
    private int EditMode;
    private int IncorrectType;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int PaymentType;
    private int PrintCount;
    /**
     * The three print counters are independent ints, and no method increments them. To record a
     * print, a caller reads the count with the getter and writes n + 1 back with the setter.
     */
    private int PrintTempCount ;
    private int PrintCountEntertainment;
    private Date RefDate;
    /**
     * RefID here carries no annotation. SAInvoiceExtensionID is the only field marked as a primary
     * key.
     */
    private String RefID;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SAInvoiceExtensionID;
    private int RefType;
    private String RefNo;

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

    /**
     * Returns the stored Date object itself, so changes made through it alter this record.
     */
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

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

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

    /**
     * Needs the this qualifier because the parameter shares the field's name. Null is accepted and
     * stored.
     */
    public void setSAInvoiceExtensionID(String SAInvoiceExtensionID) {
        this.SAInvoiceExtensionID = SAInvoiceExtensionID;
    }

}
