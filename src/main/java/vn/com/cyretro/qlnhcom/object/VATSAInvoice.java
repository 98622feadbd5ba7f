/*
 * Holds one invoice record whose fields are grouped under section markers for electronic-invoice,
 * VAT and sale-invoice data, each reached through a plain getter and setter. The no-argument
 * constructor leaves nearly everything at Java defaults. The boolean constructor fills in a
 * generated id, device, branch, creator, creation time and an ADD edit mode for a new record.
 * Field initializers run under both constructors, so the release status and the publish-now flag
 * start from their defaults whichever constructor builds the object. The send and release statuses
 * are held as boxed Integers and read back as plain ints.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;

/**
 * By default Gson, whose annotation appears on EditMode, keys an unannotated field by its own
 * name, so renaming any capitalized field here also changes the key it is written and read under.
 */
public class VATSAInvoice {
    //envoice
    private String Description;
    private String CircularFollow;
    private String FullReceiptNo;

    /**
     * Both stay null until a setter runs or deserialization supplies a value. The int getters
     * below return 0 while they are still null.
     */
    private Integer StatusSendEmail;
    private Integer StatusSendToTax;

    /**
     * Reads a field that has a default of NOT_RELEASE, so it returns that value even on a fresh
     * object.
     */
    public int getStatusReleaseEInvoice() {
        return StatusReleaseEInvoice;
    }

    public int getStatusSendEmail() {
        return StatusSendEmail == null ? 0 : StatusSendEmail;
    }

    public int getStatusSendToTax() {
        return StatusSendToTax == null ? 0 : StatusSendToTax;
    }

    public void setStatusReleaseEInvoice(int statusReleaseEInvoice) {
        // The int autoboxes into the Integer field, so the field is non-null after any call.
        StatusReleaseEInvoice = statusReleaseEInvoice;
    }

    public void setStatusSendEmail(int statusSendEmail) {
        // Once this runs, getStatusSendEmail returns the given value instead of its null fallback
        // of 0.
        StatusSendEmail = statusSendEmail;
    }

    public void setStatusSendToTax(int statusSendToTax) {
        // Boxes the same way as the other status setters; once called, the null-to-0 fallback in
        // getStatusSendToTax no longer applies.
        StatusSendToTax = statusSendToTax;
    }
    //hóa đơn điện tử

    private boolean HasAccepted123;
    private String InvoiceCode;
    private String InvoiceSeries;
    private String InvoiceTemplateID;
    private String InvoiceTemplateName;
    private boolean IsInvoiceWithCode;
    private boolean IsSendMail;
    private String SellerTaxCode;
    private String TemplateCode;
    /**
     * Boxed like the two send statuses, but this initializer gives it a value under both
     * constructors, so it starts non-null where they start null.
     */
    private Integer StatusReleaseEInvoice = EInvoiceReleaseStatus.NOT_RELEASE.getValue(); // Mặc định là chưa phát hành
    private Date RefDateReleaseEInvoice;
    /**
     * Evaluated on every construction, so each instance copies the permission setting current at
     * that moment, and later changes to the setting do not reach objects already built.
     */
    private boolean IsPublishNow = PermissionManager.getInstance().isDefaultPublishEinvoice();
    private Date CreatedDate;
    private String CreatedBy;
    private String TransactionID;
    private String Email;
    private String Tel;
    //VATInvoice

    private String AccountObjectIdentificationNumber;
    private String CompanyAddress;
    private String CompanyAddress2;
    private String City;
    private String CompanyName;
    private String CustomerName;
    private String Country;
    private String InvoiceType;
    private String LocationID;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int RefType;
    private String TaxCode;
    private String VATID;
    private String ZipCode;
    private String EInvoiceNumber;
    private String ReceiverEIvoiceName;
    private String Province;
    private String PosTaxRD;
    private String ErrorNoteEinvoice;
    private String RefID;
    //sa_invoice

    private String RefNo;
    private String DeviceID;
    private String MessageCode;
    private Date MessageRefDate;
    private String MessageRefNo;
    private boolean IsCalculatingMachinePublishing;
    private String BranchID;
    /**
     * The key given matches the field name, so it equals the default key and keeps that key fixed
     * even if the field is renamed.
     */
    @SerializedName("EditMode")
    private int EditMode;
    /**
     * Within this class only the boolean constructor and setStatus write this; the no-argument
     * constructor leaves it false.
     */
    private boolean Status;
    /**
     * Leaves every field at its Java default except the two with initializers; the other values
     * come later from setters or deserialization.
     */
    public VATSAInvoice() {
    }
    /**
     * Builds a new record: the parameter goes to Status, and the rest is read from shared app
     * state when the constructor runs, so the values reflect whatever the cache and helpers hold
     * at that moment.
     */
    public VATSAInvoice(boolean status) {
        this.VATID = MISACommon.generateUuid();
        this.DeviceID = CukcukCache.getInstance().getString("Cache_DeviceID");
        this.BranchID = MISACommon.getCachedBranchId();
        // Set true here, while the no-argument constructor leaves it false.
        this.IsCalculatingMachinePublishing = true;
        // The field EditMode hides the enum's simple name here
        this.EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.ADD.getValue();
        this.Status = status;
        // Creation time is the device clock at the moment this constructor runs.
        this.CreatedDate = new Date();
        this.CreatedBy = MISACommon.getCachedUserFullName();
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
     * Returns the raw int: ADD's value after the boolean constructor, 0 after the no-argument one,
     * or whatever setEditMode stored.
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

    public Date getMessageRefDate() {
        return MessageRefDate;
    }

    public String getMessageRefNo() {
        return MessageRefNo;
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

    public String getRefNo() {
        return RefNo;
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

    /**
     * The boolean accessors drop the Is prefix of their field, so IsCalculatingMachinePublishing
     * pairs with isCalculatingMachinePublishing and setCalculatingMachinePublishing.
     */
    public boolean isCalculatingMachinePublishing() {
        return IsCalculatingMachinePublishing;
    }

    /**
     * HasAccepted123 keeps its Has prefix in both accessor names, unlike the Is fields.
     */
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
     * Returns the value passed to the boolean constructor, unless setStatus has replaced it.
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

    public void setCalculatingMachinePublishing(boolean calculatingMachinePublishing) {
        IsCalculatingMachinePublishing = calculatingMachinePublishing;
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
     * The parameter has the field's exact name, so the this. prefix is what makes the assignment
     * reach the field; setVATID relies on the same prefix.
     */
    public void setEInvoiceNumber(String EInvoiceNumber) {
        this.EInvoiceNumber = EInvoiceNumber;
    }

    /**
     * Takes any int; nothing here checks it against the edit-mode values.
     */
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

    public void setInvoiceWithCode(boolean invoiceWithCode) {
        IsInvoiceWithCode = invoiceWithCode;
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

    public void setPosTaxRD(String posTaxRD) {
        PosTaxRD = posTaxRD;
    }

    public void setProvince(String province) {
        Province = province;
    }

    /**
     * Replaces the permission-based default captured at construction.
     */
    public void setPublishNow(boolean publishNow) {
        IsPublishNow = publishNow;
    }

    public void setReceiverEIvoiceName(String receiverEIvoiceName) {
        ReceiverEIvoiceName = receiverEIvoiceName;
    }

    public void setRefDateReleaseEInvoice(Date refDateReleaseEInvoice) {
        RefDateReleaseEInvoice = refDateReleaseEInvoice;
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

    public void setSellerTaxCode(String sellerTaxCode) {
        SellerTaxCode = sellerTaxCode;
    }

    public void setSendMail(boolean sendMail) {
        IsSendMail = sendMail;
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

    public void setVATID(String VATID) {
        this.VATID = VATID;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }
}
