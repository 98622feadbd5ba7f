/*
 * Holds VAT invoice and e-invoice data linked by RefID to another record, as a mutable bean. It
 * covers buyer and seller identity, addresses, invoice template, series and number, tax-authority
 * message data, publishing flags and audit fields. Every accessor reads or writes one field
 * directly, with no validation. Three status fields are boxed Integer while their accessors use
 * int, which makes call order matter for them; all other fields take the usual defaults.
 * Annotations mark the primary key, RefID and EditMode, and the class reads none of them.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SAVATInfoBase {
	
	/**
	 * VATID carries the primary-key marker and is a String, so it is null on a new instance.
	 */
	@IPrimaryKeyAnnotation(isPrimaryKey = true)
	private String VATID;// Khóa chính của chứng từ
	/**
	 * RefType is an int that reads 0 until setRefType runs; the class gives its values no meaning.
	 */
	private int RefType;// Loại chứng từ
	@IRefIDAnnotation(isRefID = true)
	private String RefID;// ID của chứng từ gốc
	private String InvoiceTemplateID;// Mẫu hóa đơn dựa theo loại chứng từ
	private String InvoiceTemplateName;
	private String CompanyName;// Tên công ty
	private String TaxCode;// Mã số thuế
	private String LocationID;// Mã địa điểm
	private String BranchID;// Mã chi nhánh
	private String DeviceID;// Mã thiết bị sử dụng
	private String InvoiceType;// [e-invoice]Loại hóa đơn
	private String TransactionID;// [e-invoice] ID của hóa đơn khi phát hành
	/**
	 * Defaults to false; its accessors are isHasAccepted123 and setHasAccepted123.
	 */
	private boolean HasAccepted123;// true: Ký hủy, thay thế, điều chỉnh
	private String AccountObjectIdentificationNumber;// CMND/HC của KH
	private String CustomerName;// Tên khách hàng
	private String CompanyAddress;// Địa chỉ công ty
	private String Tel;// Số điện thoại
	private String Email;// Địa chỉ email
	private String InvoiceSeries;// [e-invoice]Ký hiệu hóa đơn
	private String EInvoiceNumber;// [e-invoice] Số hóa đơn khi phát hành
	private String InvoiceCode;// [e-invoice] Mã hóa đơn
	private String MessageCode;// [e-invoice]Mã của thông báo phát hành hóa đơn điện tử
	private Date MessageRefDate;// [e-invoice]Ngày thông báo phát hành hóa đơn điện tử
	private String TemplateCode;// [e-invoice]Ký tự mẫu của ký hiệu hóa đơn điện tử
	private Date CreatedDate;// Ngày tạo thông tin hóa đơn
	private String CreatedBy;// Người tạo thông tin hóa đơn
	private Date ModifiedDate;// Ngày sửa thông tin hóa đơn
	private String ModifiedBy;// Người sửa thông tin hóa đơn
	/**
	 * EditMode is a primitive int with the IEditMode marker and starts at 0.
	 */
	@IEditMode
	private int EditMode;
	/**
	 * IsPublishNow, IsCalculatingMachinePublishing, IsInvoiceWithCode and IsSendMail keep the Is
	 * prefix in the field name, but their accessors drop it. Under JavaBeans naming the properties
	 * are therefore publishNow, calculatingMachinePublishing, invoiceWithCode and sendMail.
	 */
	private boolean IsPublishNow;// true - phát hành ngay
	private boolean IsCalculatingMachinePublishing;// true - đang phát hành
	private String SellerTaxCode;// Mã số thuế người bán
	private String MessageRefNo;// [Cục thuế] Số hiệu thông báo
	private String CompanyAddress2;// [Cục thuế] Mã tỉnh - Mã quận/huyện
	private String PosTaxRD;// [Cục thuế]
	private String CircularFollow;// [Cục thuế] Thông tứ tuân thủ
	private boolean IsInvoiceWithCode;// [Cục thuế] True: Hóa đơn có mã cơ quan thuế
	private String Description;
	private String FullReceiptNo;

	private String ReceiverEIvoiceName;
	private Date RefDateReleaseEInvoice;
	private String ErrorNoteEinvoice;
	private String Country;
	private String City;
	private String Province;
	private String ZipCode;
	/**
	 * These three status fields are Integer, not int, so a new instance holds null in each of them
	 * rather than 0.
	 */
	private Integer StatusReleaseEInvoice;
	private Integer StatusSendToTax;
	/**
	 * IsSendMail is a primitive flag separate from StatusSendEmail. Setting one never updates the
	 * other, and this one reads false rather than null when unset.
	 */
	private boolean IsSendMail;
	private Integer StatusSendEmail;
	/**
	 * Status is a plain boolean, independent of the three Integer status fields.
	 */
	private boolean Status;
	
	/**
	 * Unboxes StatusReleaseEInvoice to int, so calling it while the field is still null throws
	 * NullPointerException. Once setStatusReleaseEInvoice has run, the field is non-null and this
	 * returns the stored number.
	 */
	public int getStatusReleaseEInvoice() {
		return StatusReleaseEInvoice;
	}


	
	
	
	/**
	 * Uses the same unboxing as getStatusReleaseEInvoice, so it throws NullPointerException until
	 * setStatusSendEmail has stored a value.
	 */
	public int getStatusSendEmail() {
		return StatusSendEmail;
	}




	/**
	 * Throws NullPointerException while StatusSendToTax is null, which is its state until
	 * setStatusSendToTax is called.
	 */
	public int getStatusSendToTax() {
		return StatusSendToTax;
	}




	/**
	 * Takes an int, which autoboxes into the Integer field. After any of the three status setters
	 * has run, no method of this class can put null back into that field; null occurs only in a
	 * fresh instance.
	 */
	public void setStatusReleaseEInvoice(int statusReleaseEInvoice) {
		StatusReleaseEInvoice = statusReleaseEInvoice;
	}




	public void setStatusSendEmail(int statusSendEmail) {
		StatusSendEmail = statusSendEmail;
	}




	public void setStatusSendToTax(int statusSendToTax) {
		StatusSendToTax = statusSendToTax;
	}

	




	public String getAccountObjectIdentificationNumber() {
		return AccountObjectIdentificationNumber;
	}


	public String getBranchID() {
		return BranchID;
	}


	public String getCircularFollow() {
		return CircularFollow;
	}


	public String getCity() {
		return City;
	}


	public String getCompanyAddress() {
		return CompanyAddress;
	}


	public String getCompanyAddress2() {
		return CompanyAddress2;
	}


	public String getCompanyName() {
		return CompanyName;
	}


	public String getCountry() {
		return Country;
	}


	public String getCreatedBy() {
		return CreatedBy;
	}


	public Date getCreatedDate() {
		return CreatedDate;
	}


	public String getCustomerName() {
		return CustomerName;
	}


	public String getDescription() {
		return Description;
	}


	public String getDeviceID() {
		return DeviceID;
	}


	public String getEInvoiceNumber() {
		return EInvoiceNumber;
	}


	/**
	 * Returns the primitive EditMode directly, so unlike the status getters it cannot throw on an
	 * unset field.
	 */
	public int getEditMode() {
		return EditMode;
	}


	public String getEmail() {
		return Email;
	}


	public String getErrorNoteEinvoice() {
		return ErrorNoteEinvoice;
	}


	public String getFullReceiptNo() {
		return FullReceiptNo;
	}


	public String getInvoiceCode() {
		return InvoiceCode;
	}


	public String getInvoiceSeries() {
		return InvoiceSeries;
	}


	public String getInvoiceTemplateID() {
		return InvoiceTemplateID;
	}


	public String getInvoiceTemplateName() {
		return InvoiceTemplateName;
	}


	public String getInvoiceType() {
		return InvoiceType;
	}


	public String getLocationID() {
		return LocationID;
	}


	public String getMessageCode() {
		return MessageCode;
	}


	/**
	 * Returns the stored Date object, not a copy, as every Date getter here does, so mutating the
	 * result changes this record.
	 */
	public Date getMessageRefDate() {
		return MessageRefDate;
	}


	public String getMessageRefNo() {
		return MessageRefNo;
	}


	public String getModifiedBy() {
		return ModifiedBy;
	}


	public Date getModifiedDate() {
		return ModifiedDate;
	}


	public String getPosTaxRD() {
		return PosTaxRD;
	}


	public String getProvince() {
		return Province;
	}


	public String getReceiverEIvoiceName() {
		return ReceiverEIvoiceName;
	}


	public Date getRefDateReleaseEInvoice() {
		return RefDateReleaseEInvoice;
	}


	public String getRefID() {
		return RefID;
	}


	public int getRefType() {
		return RefType;
	}


	public String getSellerTaxCode() {
		return SellerTaxCode;
	}


	public String getTaxCode() {
		return TaxCode;
	}


	public String getTel() {
		return Tel;
	}


	public String getTemplateCode() {
		return TemplateCode;
	}


	public String getTransactionID() {
		return TransactionID;
	}


	public String getVATID() {
		return VATID;
	}


	public String getZipCode() {
		return ZipCode;
	}


	public boolean isCalculatingMachinePublishing() {
		return IsCalculatingMachinePublishing;
	}


	public boolean isHasAccepted123() {
		return HasAccepted123;
	}


	public boolean isInvoiceWithCode() {
		return IsInvoiceWithCode;
	}


	public boolean isPublishNow() {
		return IsPublishNow;
	}


	public boolean isSendMail() {
		return IsSendMail;
	}


	/**
	 * Returns the Status flag, which stays false until setStatus(true) is called.
	 */
	public boolean isStatus() {
		return Status;
	}


	public void setAccountObjectIdentificationNumber(String accountObjectIdentificationNumber) {
		AccountObjectIdentificationNumber = accountObjectIdentificationNumber;
	}


	public void setBranchID(String branchID) {
		BranchID = branchID;
	}


	public void setCalculatingMachinePublishing(boolean isCalculatingMachinePublishing) {
		IsCalculatingMachinePublishing = isCalculatingMachinePublishing;
	}


	public void setCircularFollow(String circularFollow) {
		CircularFollow = circularFollow;
	}


	public void setCity(String city) {
		City = city;
	}


	public void setCompanyAddress(String companyAddress) {
		CompanyAddress = companyAddress;
	}


	public void setCompanyAddress2(String companyAddress2) {
		CompanyAddress2 = companyAddress2;
	}


	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}


	public void setCountry(String country) {
		Country = country;
	}


	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}


	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}


	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}


	public void setDescription(String description) {
		Description = description;
	}


	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}


	/**
	 * EInvoiceNumber, InvoiceSeries, InvoiceCode and TemplateCode are stored as separate Strings;
	 * none is built from the others.
	 */
	public void setEInvoiceNumber(String eInvoiceNumber) {
		EInvoiceNumber = eInvoiceNumber;
	}


	public void setEditMode(int editMode) {
		EditMode = editMode;
	}


	public void setEmail(String email) {
		Email = email;
	}


	public void setErrorNoteEinvoice(String errorNoteEinvoice) {
		ErrorNoteEinvoice = errorNoteEinvoice;
	}


	public void setFullReceiptNo(String fullReceiptNo) {
		FullReceiptNo = fullReceiptNo;
	}


	public void setHasAccepted123(boolean hasAccepted123) {
		HasAccepted123 = hasAccepted123;
	}


	public void setInvoiceCode(String invoiceCode) {
		InvoiceCode = invoiceCode;
	}


	public void setInvoiceSeries(String invoiceSeries) {
		InvoiceSeries = invoiceSeries;
	}


	public void setInvoiceTemplateID(String invoiceTemplateID) {
		InvoiceTemplateID = invoiceTemplateID;
	}


	public void setInvoiceTemplateName(String invoiceTemplateName) {
		InvoiceTemplateName = invoiceTemplateName;
	}


	public void setInvoiceType(String invoiceType) {
		InvoiceType = invoiceType;
	}


	/**
	 * IsInvoiceWithCode is independent of InvoiceCode; setting the flag leaves the code string as
	 * it was.
	 */
	public void setInvoiceWithCode(boolean isInvoiceWithCode) {
		IsInvoiceWithCode = isInvoiceWithCode;
	}


	public void setLocationID(String locationID) {
		LocationID = locationID;
	}


	public void setMessageCode(String messageCode) {
		MessageCode = messageCode;
	}


	public void setMessageRefDate(Date messageRefDate) {
		MessageRefDate = messageRefDate;
	}


	public void setMessageRefNo(String messageRefNo) {
		MessageRefNo = messageRefNo;
	}


	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}


	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}


	public void setPosTaxRD(String posTaxRD) {
		PosTaxRD = posTaxRD;
	}


	public void setProvince(String province) {
		Province = province;
	}


	/**
	 * Writes IsPublishNow only. IsCalculatingMachinePublishing is a separate flag that this method
	 * does not touch.
	 */
	public void setPublishNow(boolean isPublishNow) {
		IsPublishNow = isPublishNow;
	}


	public void setReceiverEIvoiceName(String receiverEIvoiceName) {
		ReceiverEIvoiceName = receiverEIvoiceName;
	}


	/**
	 * Stores the caller's Date reference, so later changes to that Date show up in this record.
	 */
	public void setRefDateReleaseEInvoice(Date refDateReleaseEInvoice) {
		RefDateReleaseEInvoice = refDateReleaseEInvoice;
	}


	public void setRefID(String refID) {
		RefID = refID;
	}


	public void setRefType(int refType) {
		RefType = refType;
	}


	public void setSellerTaxCode(String sellerTaxCode) {
		SellerTaxCode = sellerTaxCode;
	}


	public void setSendMail(boolean isSendMail) {
		IsSendMail = isSendMail;
	}


	public void setStatus(boolean status) {
		Status = status;
	}


	public void setTaxCode(String taxCode) {
		TaxCode = taxCode;
	}


	public void setTel(String tel) {
		Tel = tel;
	}


	public void setTemplateCode(String templateCode) {
		TemplateCode = templateCode;
	}


	public void setTransactionID(String transactionID) {
		TransactionID = transactionID;
	}


	/**
	 * Sets the primary-key value with no check for null or duplicates.
	 */
	public void setVATID(String vATID) {
		VATID = vATID;
	}


	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
}
