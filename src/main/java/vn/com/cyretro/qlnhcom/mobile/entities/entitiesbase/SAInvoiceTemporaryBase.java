/*
 * Holds an invoice's totals and reference data as a mutable bean: branch, employee, reference
 * number and date, a detail string and a set of amounts. Each field has a getter and setter that
 * copy the value straight through. The primary-key and RefID fields are marked by annotation and
 * EditMode by the IEditMode marker, but the class reads none of them.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SAInvoiceTemporaryBase {
private String BranchID;
private double DeliveryAmount;
private double DiscountAmount;
@IEditMode
private int EditMode;
private String EmployeeID;
/**
 * InvoiceDetail is held as one opaque String. The class neither parses nor checks its content, and
 * it is null until set.
 */
private String InvoiceDetail;
private double PromotionAmount;
private double PromotionItemsAmount;
private Date RefDate;
@IRefIDAnnotation(isRefID = true)
private String RefID;
private String RefNo;
private double RemainAmount;
/**
 * Although it is declared after RefID, this is the field marked as the primary key. A new instance
 * holds null here.
 */
@IPrimaryKeyAnnotation(isPrimaryKey = true)
private String SAInvoiceTemporaryID;
private double SaleAmount;
private double ServiceAmount;
/**
 * Times is an int that starts at 0; nothing here increments it.
 */
private int Times;
/**
 * TotalAmount and RemainAmount are plain stored values. Nothing derives them from SaleAmount,
 * VATAmount, ServiceAmount, DeliveryAmount, DiscountAmount or the promotion amounts, so they agree
 * with those only if the caller sets them that way.
 */
private double TotalAmount;
private double VATAmount;
public String getBranchID() {
	return BranchID;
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
public double getPromotionAmount() {
	return PromotionAmount;
}
public double getPromotionItemsAmount() {
	return PromotionItemsAmount;
}
/**
 * Returns the stored Date itself, so mutating the result changes this record's RefDate.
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
public void setSAInvoiceTemporaryID(String sAInvoiceTemporaryID) {
	SAInvoiceTemporaryID = sAInvoiceTemporaryID;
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
public void setVATAmount(double vATAmount) {
	VATAmount = vATAmount;
}

}
