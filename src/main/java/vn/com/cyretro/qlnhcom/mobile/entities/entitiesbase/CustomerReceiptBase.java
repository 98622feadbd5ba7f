/*
 * Carries one customer receipt line as a plain mutable bean: each field has a matching getter and
 * setter that copy the value in or out with no logic. The three amounts are separate doubles, and
 * RemainAmount is never computed from ReceivableAmount and ReceiveAmount here. Whoever fills the
 * object must set all three to agree, for example 500000 receivable and 200000 received with
 * 300000 remaining. No field in this class carries a key or ref-ID annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class CustomerReceiptBase {
    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it through the returned
     * reference changes this receipt too; every Date getter and setter here behaves the same way.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerReceiptID() {
        return CustomerReceiptID;
    }

    public String getDescription() {
        return Description;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * The amounts are doubles, so adding many of them can pick up binary rounding error; for
     * example, 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
     */
    public double getReceivableAmount() {
        return ReceivableAmount;
    }

    public double getReceiveAmount() {
        return ReceiveAmount;
    }

    public String getRefID() {
        return RefID;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    /**
     * SortOrder is an int that starts at 0, so receipts whose order was never set all share the
     * value 0.
     */
    public int getSortOrder() {
        return SortOrder;
    }

    public Date getVoucherRefDate() {
        return VoucherRefDate;
    }

    public String getVoucherRefID() {
        return VoucherRefID;
    }

    public String getVoucherRefNo() {
        return VoucherRefNo;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerReceiptID(String customerReceiptID) {
        CustomerReceiptID = customerReceiptID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setReceivableAmount(double receivableAmount) {
        ReceivableAmount = receivableAmount;
    }

    public void setReceiveAmount(double receiveAmount) {
        ReceiveAmount = receiveAmount;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setVoucherRefDate(Date voucherRefDate) {
        VoucherRefDate = voucherRefDate;
    }

    public void setVoucherRefID(String voucherRefID) {
        VoucherRefID = voucherRefID;
    }

    public void setVoucherRefNo(String voucherRefNo) {
        VoucherRefNo = voucherRefNo;
    }

    private String CustomerReceiptID;

    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String VoucherRefID;

    private String VoucherRefNo;

    private Date VoucherRefDate;

    private double ReceivableAmount;

    private double ReceiveAmount;

    private double RemainAmount;

    private String RefID;

    private String Description;

    private int SortOrder;

    /**
     * EditVersion is held as a String and passed through untouched; no method here compares,
     * increments or checks it.
     */
    private String EditVersion;
}
