/*
 * Plain holder for one customer receipt line that links a payment to a source voucher. It records
 * the receivable amount, the amount received, the remaining amount, a sort order, the source
 * voucher's id, number and date, plus audit and edit-mode fields. All members are plain field
 * accessors with no checks or derived values.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class CustomerReceipt {
    private String CreatedBy;
    private Date CreatedDate;
    private String CustomerReceiptID;
    private String Description;
    /**
     * Kept as a raw int with no enum conversion or change tracking. Setters do not move it from
     * one mode to another, so the caller sets it explicitly.
     */
    private int EditMode;
    /**
     * Stored as an opaque string and never compared or generated here.
     */
    private String EditVersion;
    private String ModifiedBy;
    private Date ModifiedDate;

    /**
     * Tổng tiền phải trả trong chứng từ
     */
    private double ReceivableAmount;

    /**
     * Số tiền trả
     */
    private double ReceiveAmount;

    /**
     * Ref ID
     */
    private String RefID;

    /**
     * Số tiền còn lại
     */
    private double RemainAmount;

    /**
     * Thứ tự
     */
    private int SortOrder;

    /**
     * Ngày chứng từ gốc
     */
    private Date VoucherRefDate;

    /**
     * Voucher Ref ID
     */
    private String VoucherRefID;

    /**
     * Mã chứng từ gốc
     */
    private String VoucherRefNo;

    /**
     * Leaves every object field null and every number at 0 or 0.0. EditMode is therefore 0 until
     * set.
     */
    public CustomerReceipt() {
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerReceiptID() {
        return CustomerReceiptID;
    }

    public String getDescription() {
        return Description;
    }

    public int getEditMode() {
        return EditMode;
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

    public void setEditMode(int editMode) {
        EditMode = editMode;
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
}
