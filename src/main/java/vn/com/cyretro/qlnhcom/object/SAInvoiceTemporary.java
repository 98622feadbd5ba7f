/*
 * Carries one temporary sales-invoice record as a mutable bean: identifiers, branch, employee,
 * audit fields, a string of invoice detail and a set of monetary amounts, each with its own getter
 * and setter. No method computes or checks anything, so any relation between the amounts, such as
 * a total against its parts, must be kept by the code that fills the object. A new instance starts
 * with every String and Date null and every number 0.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class SAInvoiceTemporary {

    /**
     * Kept apart from RefID; both are plain strings that stay null until their setters run.
     */
    private String SAInvoiceTemporaryID;
    private String RefID;
    private String RefNo;
    /**
     * Stored as a java.util.Date, unlike the String date in SAInvoiceResult, so a caller moving
     * values between the two must convert the form.
     */
    private Date RefDate;
    private String BranchID;
    /**
     * The amounts are primitive doubles, so an unset amount reads as 0.0 rather than null, and
     * binary floating point can leave small rounding errors when callers add them.
     */
    private double TotalAmount;
    private double RemainAmount;
    private double DiscountAmount;
    private double DeliveryAmount;
    private double VATAmount;
    private double PromotionAmount;
    private double SaleAmount;
    private double ServiceAmount;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Detail is held as one String rather than a list of lines; this class neither parses nor
     * checks its contents.
     */
    private String InvoiceDetail;
    /**
     * EditMode and Times default to 0 and accept any int; what each value means is decided outside
     * this class.
     */
    private int EditMode;
    private int Times;
    private String EmployeeID;
    private double PromotionItemsAmount;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getInvoiceDetail() {
        return InvoiceDetail;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public double getPromotionItemsAmount() {
        return PromotionItemsAmount;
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

    public double getRemainAmount() {
        return RemainAmount;
    }

    public String getSAInvoiceTemporaryID() {
        return SAInvoiceTemporaryID;
    }

    public double getSaleAmount() {
        return SaleAmount;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public int getTimes() {
        return Times;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Stores the caller's Date reference, not a copy, so later changes to that Date object show up
     * here; the same holds for every Date setter and getter in the class.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setInvoiceDetail(String invoiceDetail) {
        InvoiceDetail = invoiceDetail;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPromotionAmount(double promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    public void setPromotionItemsAmount(double promotionItemsAmount) {
        PromotionItemsAmount = promotionItemsAmount;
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

    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }

    public void setSAInvoiceTemporaryID(String SAInvoiceTemporaryID) {
        this.SAInvoiceTemporaryID = SAInvoiceTemporaryID;
    }

    public void setSaleAmount(double saleAmount) {
        SaleAmount = saleAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        ServiceAmount = serviceAmount;
    }

    public void setTimes(int times) {
        Times = times;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }
}
