/*
 * Describes the JSON exchanged with an e-invoice web service, using Gson field mapping, and turns
 * the service's error codes into Vietnamese text the user can read. EInvoiceResponse carries a
 * branch, a company code and a raw Data string. EInvoiceResult is the detailed result: a success
 * flag, an error type, a message, and lists of published invoices, downloads, VAT info and
 * templates. getErrorMessageForDisplay checks errorType against the number held by
 * EConnectMeInvoice.ServiceMeinvoiceErrorCode; when they match, it looks up the message text as a
 * constant name in EMeInvoiceServiceErrorCode and returns that constant's text. The nested classes
 * without @SerializedName rely on Gson's default naming, so their capitalized field names such as
 * InvNo are the JSON keys.
 */
package vn.com.cyretro.qlnhcom.object.service;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;

/**
 * Holds three strings mapped to the JSON keys BranchID, CompanyCode and Data; it has setters as
 * well as getters, so callers can build one as well as read one.
 */
public class EInvoiceResponse {
    @SerializedName("BranchID")
    private String branchID;
    @SerializedName("CompanyCode")
    private String companyCode;
    /**
     * Data stays a plain string here, so any structure inside it must be parsed by whoever reads
     * it.
     */
    @SerializedName("Data")
    private String data;

    public String getBranchID() {
        return branchID;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getData() {
        return data;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setData(String data) {
        this.data = data;
    }


    /**
     * Each constant's name is an error code string the service may send in EInvoiceResult's
     * message, and the constant holds the text shown to the user. Several constants share the same
     * text, so the text alone does not identify the code. Renaming a constant breaks its lookup,
     * because getType matches on name().
     */
    public enum EMeInvoiceServiceErrorCode {
        InvalidParameter("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại."),
        NotSetEsignInWeb("Bạn chưa kết nối Esign. Vui lòng kết nối Esign để thực hiện tính năng này."),
        InvalidAppID("Kết nối với meInvoice không thành công. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        InvalidTaxCode("Mã số thuế không hợp lệ, vui lòng kiểm tra lại."),
        InvalidDuplicateRefID("Hóa đơn đã tồn tại trên meInvoice. Vui lòng kiểm tra lại."),
        InactiveAppID("Kết nối với meInvoice không thành công. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        InvalidLoginInfo("Thông tin kết nối meInvoice không chính xác. Vui lòng kiểm tra lại."),
        Exception("Kết nối với meInvoice không thành công. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        UnAuthorize("Lỗi kết nối meInvoice. Vui lòng kiểm tra lại."),
        InvoiceNotExist("Hóa đơn không tồn tại trên meInvoice. Vui lòng kiểm tra lại."),
        InvoiceDeleted("Hóa đơn đã bị xóa trên Northwind meInvoice. Vui lòng kiểm tra lại."),
        TemplateNotExist("Mẫu hóa đơn không tồn tại, vui lòng kiểm tra lại."),
        ConvertError("Có lỗi xảy ra trong quá trình chuyển đổi chứng từ trên Northwind meInvoice. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        UserNotExist("Người dùng không tồn tại"),
        LicenseNotExist("Chưa có tài nguyên"),
        InvoiceTemplateNotExist("Bạn chưa thiết lập mẫu hóa đơn, vui lòng thiết lập mẫu hóa đơn trên phần mềm Northwind meInvoice trước khi thực hiện tính năng này."),
        InvoiceQuantityTooLarge("Số lượng hóa đơn phát hành quá lớn."),
        RequireInfo("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại."),
        InvalidInvNo("Số hóa đơn không hợp lệ. Vui lòng kiểm tra lại."),
        License_NotAcceptAgreement("Bạn chưa đồng ý xác nhận thỏa thuận trên Northwind meInvoice. Vui lòng đồng ý xác nhận thỏa thuận trên Northwind meInvoice để sử dụng tính năng này."),
        LicenseInfo_NotBuy("Bạn chưa mua tài nguyên Northwind meInvoice, vui lòng mua tài nguyên để sử dụng."),
        LicenseInfo_Expired("Tài khoản Northwind meInvoice của bạn đã hết hạn, vui lòng gia hạn thêm để sử dụng."),
        LicenseInfo_OutOfInvoice("Số lượng hóa đơn của bạn đã hết, vui lòng mua thêm hóa đơn để sử dụng."),
        LicenseInfo_NotBuyCashRegister("Số lượng hoá đơn điện tử từ máy tính tiền của bạn đã hết, vui lòng mua thêm hóa đơn để sử dụng."),
        InvalidXMLData("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại"),
        InvalidVatPercentage("Thông tin thuế suất không hợp lệ. Vui lòng kiểm tra lại."),
        InvalidInvoiceIssuedDate("Ngày hóa đơn không hợp lệ. Vui lòng kiểm tra lại."),
        InvoiceIssuedDateSmallerThanLastest("Ngày hóa đơn không được nhỏ hơn ngày hóa đơn của hóa đơn phát hành gần nhất."),
        InvoicePublishNotExist("Bạn chưa có thông báo phát hành. Vui lòng thiết lập trên phần mềm meInvoice trước."),
        InvoiceNumberNotCotinuous("Số hóa đơn không hợp lệ. Vui lòng kiểm tra lại."),
        SignatureEmpty("Không tìm thấy chữ ký số. Vui lòng kiểm tra lại."),
        InvalidSignature("Không tìm thấy chữ ký số. Vui lòng kiểm tra lại"),
        InvalidTransactionID("Hóa đơn đang được meInvoice xử lý. Vui lòng chờ trong giây lát."),
        InvalidAdjustmentType("Thông tin loại hóa đơn không đúng. Vui lòng kiểm tra lại."),
        CannotConnectSignServer("Không kết nối được máy chủ ký số. Vui lòng kiểm tra và thử lại."),
        InCorrectPinCode("Mã pin của chứng thư không đúng Mã pin không chính xác. Vui lòng kiểm tra và thử lại."),
        InvoiceDuplicated("Hóa đơn đã tồn tại trên meInvoice. Vui lòng kiểm tra lại."),
        InvalidInfoToSendEmail("Thông tin để gửi email không hợp lệ. Vui lòng kiểm tra lại."),
        DuplicateTransactionID("TransactionID đã tồn tại trên meInvoice. Vui lòng kiểm tra và thử lại."),
        InvalidSignedDate("Ngày ký không được nhỏ hơn ngày hóa đơn. Vui lòng kiểm tra lại."),
        TemplateNotSupportHTML("Mẫu hóa đơn chưa được hỗ trợ. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        TemplateNotSupport("Mẫu hóa đơn chưa được hỗ trợ. Vui lòng liên hệ với Northwind để được hỗ trợ"),
        TaxReductionDateInValid("Hóa đơn của khách hàng phát sinh vào ngày thuộc khoảng thời gian áp dụng nghị quyết giảm thuế GTGT. Hiện tại bạn không thể phát hành lại hóa đơn điện tử cho hóa đơn này do đã quá thời gian của nghị quyết. Vui lòng kiểm tra lại!"),
        CertRevocation("Chữ kí số đã bị thu hồi. Vui lòng kiểm tra và thử lại."),
        DuplicateInvoiceRefID("Hóa đơn đã tồn tại trên meInvoice. Vui lòng kiểm tra lại."),
        InvalidInvoiceDate("Ngày hóa đơn không được nhỏ hơn ngày hóa đơn của hóa đơn phát hành gần nhất."),
        InvoiceDetail("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại."),
        InvoiceDetail_VATRateName("Thông tin thuế suất không hợp lệ. Vui lòng kiểm tra lại."),
        VATRateName("Thông tin thuế suất không hợp lệ. Vui lòng kiểm tra lại."),
        InvoiceTemplateNotValidInDeclaration("Loại hóa đơn chưa được đăng ký sử dụng hoặc chưa được cơ quan thuế chấp nhận. Bạn chỉ được phép phát hành hóa đơn thuộc loại hóa đơn đã đăng ký sử dụng với cơ quan thuế và được cơ quan thuế phản hồi chấp nhận. Vui lòng kiểm tra lại."),
        RequireError("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại."),
        TaxRateInfo("Thông tin thuế suất không hợp lệ. Vui lòng kiểm tra lại."),
        TokenExpiredCode("Kết nối meInvoice không thành công. Vui lòng hủy kết nối và đăng nhập lại."),
        BuyerTaxCode("Mã số thuế không hợp lệ. Vui lòng kiểm tra lại."),
        BuyerEmail("Email không hợp lệ. Vui lòng kiểm tra lại."),
        BuyerPhoneNumber("Số điện thoại không hợp lệ. Vui lòng kiểm tra lại."),
        BuyerAddress("Địa chỉ không hợp lệ. Vui lòng kiểm tra lại."),
        BuyerLegalName("Tên công ty không hợp lệ. Vui lòng kiểm tra lại."),
        ValidationTokenCode("Kết nối meInvoice không thành công. Vui lòng hủy kết nối và đăng nhập lại."),
        ExistDeclarationNotReceive("Chưa tồn tại tờ khai nào được chấp nhận. Vui lòng kiểm tra lại."),
        InvalidCertByRegistration("Chữ ký khác với chữ ký đăng ký tờ khai. Vui lòng kiểm tra lại.");
        /**
         * Read directly by EInvoiceResult.getErrorMessageForDisplay; there is no getter, and the
         * access works because both types are nested in the same top-level class.
         */
        private final String message;

        EMeInvoiceServiceErrorCode(String message) {
            this.message = message;
        }

        /**
         * Does a linear, case-sensitive scan over values() and returns null for an unknown name
         * rather than throwing as valueOf would. For example, "InvoiceNotExist" returns
         * InvoiceNotExist, while "invoicenotexist" or null returns null.
         */
        public static EMeInvoiceServiceErrorCode getType(String name) {
            EMeInvoiceServiceErrorCode[] values = values();
            for (EMeInvoiceServiceErrorCode type : values) {
                // TextUtils.equals handles null without throwing, and no constant name is null, so
                // a null name falls through to the null return.
                if (TextUtils.equals(name, type.name())) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Status codes for a connection or call, each with its own int. The numbers do not follow
     * declaration order: Exception is 2000 but sits before Success at 1, and 6 is skipped. Compare
     * through the type field, never through ordinal().
     */
    public enum EConnectMeInvoice {
        ParamInvalid(-1),
        None(0),//mặc định
        Exception(2000),
        Success(1),//thành công
        NotConnected(2),//hủy kết nối
        TokenNotUse(3),//hết hạn login lại
        ErrorReleaseted(4),
        ServiceMeinvoiceErrorCode(5),
        unAuthenCallBack(7),
        ErrorNoteReleaseted(8),
        LoginError(9),//lỗi login
        TaxCodeEsignMeinvoiceInvalid(10),
        LisenceEsignExprire(11),
        EsignLoginError(12),
        PassCodeEsignInvalid(13),
        TaxCodeNotHasInvoiceCode(14),
        TaxCode51(15),
        Warning(16),
        Unauthorized(17),
        NoInternet(18);
        /**
         * The number that callers compare against; for example, ServiceMeinvoiceErrorCode.type is
         * 5, which is what getErrorMessageForDisplay tests errorType against.
         */
        int type;

        EConnectMeInvoice(int type) {
            this.type = type;
        }
    }

    /**
     * Groups downloaded invoices with an int download type. It has no setters or annotations, so
     * Gson fills it from the JSON keys DownloadInvoices and DownloadType.
     */
    public static class DownloadEInvoiceResult {
        private List<DownloadInvoice> DownloadInvoices;
        private int DownloadType;

        public List<DownloadInvoice> getDownloadInvoices() {
            // Null when the JSON has no DownloadInvoices key, so callers must check before
            // iterating.
            return DownloadInvoices;
        }

        public int getDownloadType() {
            return DownloadType;
        }
    }

    /**
     * One downloaded entry: its payload string, an error code string for that entry, and the
     * transaction ID that ties it back to its request.
     */
    public static class DownloadInvoice {
        private String Data;
        private String ErrorCode;
        private String TransactionID;

        public String getData() {
            return Data;
        }

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getTransactionID() {
            return TransactionID;
        }
    }

    /**
     * The service result that callers inspect after a call. Each list field stays null when its
     * key is missing from the JSON, and each primitive field keeps its Java default.
     */
    public static class EInvoiceResult {
        @SerializedName("DownloadInvoice")
        private List<DownloadEInvoiceResult> downloadInvoice;
        @SerializedName("ErrorMessage")
        private String errorMessage;
        /**
         * Defaults to 0 when the key is absent, which equals EConnectMeInvoice.None's number, so a
         * missing value is read as no error category.
         */
        @SerializedName("ErrorType")
        private int errorType;
        /**
         * When errorType is 5, this holds an error code name that getErrorMessageForDisplay
         * resolves through EMeInvoiceServiceErrorCode.
         */
        @SerializedName("Message")
        private String message;
        @SerializedName("PublishInvoice")
        private List<PublishInvoice> publishInvoice;
        /**
         * Each element is deserialized with VATSAInvoice's own field mapping.
         */
        @SerializedName("SAVATInfo")
        private List<VATSAInvoice> saVATInfo;
        @SerializedName("SellerTaxCode")
        private String sellerTaxCode;
        /**
         * Defaults to false when the key is absent, so a reply without Success counts as a
         * failure.
         */
        @SerializedName("Success")
        private boolean success;
        @SerializedName("TemplateData")
        private List<TemplateData> templateData;

        /**
         * Returns the mapped text only when errorType is 5 and message names a known constant; the
         * errorMessage field is never consulted. For example, errorType 5 with message
         * "InvalidTaxCode" gives that constant's tax code text. errorType 5 with an unknown
         * message, or errorType 9, gives defaultMessage.
         */
        public String getErrorMessageForDisplay(String defaultMessage) {
            // Any runtime exception thrown during the lookup is logged through the shared logger,
            // and control falls through to the default instead of propagating to the caller.
            try {
                if (errorType == EConnectMeInvoice.ServiceMeinvoiceErrorCode.type) {
                    EMeInvoiceServiceErrorCode errorCode = EMeInvoiceServiceErrorCode.getType(message);
                    // A null result from getType means the code is unknown, so the method falls
                    // through to the caller's default.
                    if (errorCode != null) return errorCode.message;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // Reached for every error type other than 5, for an unknown code, and after a logged
            // exception.
            return defaultMessage;
        }

        public List<DownloadEInvoiceResult> getDownloadInvoice() {
            return downloadInvoice;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public int getErrorType() {
            return errorType;
        }

        public String getMessage() {
            return message;
        }

        public List<PublishInvoice> getPublishInvoice() {
            return publishInvoice;
        }

        public List<VATSAInvoice> getSaVATInfo() {
            return saVATInfo;
        }

        public String getSellerTaxCode() {
            return sellerTaxCode;
        }

        public List<TemplateData> getTemplateData() {
            return templateData;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * One invoice's outcome from a publish call: an error code, the assigned code, date, number,
     * series and template number, plus RefID and TransactionID for matching it to the request.
     * InvDate is a Date, so the date text must parse with the Gson instance's date format, or the
     * whole response fails to deserialize.
     */
    public static class PublishInvoice {
        /**
         * Checked per invoice, because one publish response can mix successful and failed invoices
         * in this list.
         */
        private String ErrorCode;


        private String InvCode;
        private Date InvDate;
        private String InvNo;
        private String InvSeries;
        private String InvTemplateNo;
        private String RefID;
        private String TransactionID;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getInvCode() {
            return InvCode;
        }

        public Date getInvDate() {
            return InvDate;
        }

        public String getInvNo() {
            return InvNo;
        }

        public String getInvSeries() {
            return InvSeries;
        }

        public String getInvTemplateNo() {
            return InvTemplateNo;
        }

        public String getRefID() {
            return RefID;
        }

        public String getTransactionID() {
            return TransactionID;
        }
    }

    /**
     * Describes one invoice template as returned by the service. Unlike the read-only classes
     * above, every field has a setter, so callers can also build or edit one.
     */
    public static class TemplateData {
        private int BusinessAreas;
        private int CompanyID;
        private String DefaultTemplateID;
        private String IPTemplateID;
        /**
         * Unlike the other boolean fields, this one has no Is prefix, so its JSON key is Inactive.
         */
        private boolean Inactive;
        private String InvSeries;
        private String InvTemplateNo;
        private int InvoiceType;
        /**
         * Gson reads fields rather than accessors, so the key is IsCustomTemplate, even though the
         * accessors are isCustomTemplate and setCustomTemplate.
         */
        private boolean IsCustomTemplate;
        private boolean IsInheritFromOldTemplate;
        private boolean IsPublished;
        private boolean IsSendSummary;
        private String OrgInvSeries;
        /**
         * Parsed with the Gson instance's date format, in the same way as PublishInvoice.InvDate.
         */
        private Date SignedDate;
        /**
         * Defaults to 0 when the key is absent, so unsorted templates tie at the front if callers
         * sort by this value.
         */
        private int SortOrder;
        private String TemplateName;
        private int TemplateType;
        private int XsltVersion;

        public int getBusinessAreas() {
            return BusinessAreas;
        }

        public int getCompanyID() {
            return CompanyID;
        }

        public String getDefaultTemplateID() {
            return DefaultTemplateID;
        }

        public String getIPTemplateID() {
            return IPTemplateID;
        }

        public String getInvSeries() {
            return InvSeries;
        }

        public String getInvTemplateNo() {
            return InvTemplateNo;
        }

        public int getInvoiceType() {
            return InvoiceType;
        }

        public String getOrgInvSeries() {
            return OrgInvSeries;
        }

        public Date getSignedDate() {
            return SignedDate;
        }

        public int getSortOrder() {
            return SortOrder;
        }

        public String getTemplateName() {
            return TemplateName;
        }

        public int getTemplateType() {
            return TemplateType;
        }

        public int getXsltVersion() {
            return XsltVersion;
        }

        public boolean isCustomTemplate() {
            return IsCustomTemplate;
        }

        public boolean isInactive() {
            return Inactive;
        }

        public boolean isInheritFromOldTemplate() {
            return IsInheritFromOldTemplate;
        }

        public boolean isPublished() {
            return IsPublished;
        }

        public boolean isSendSummary() {
            return IsSendSummary;
        }

        public void setBusinessAreas(int businessAreas) {
            BusinessAreas = businessAreas;
        }

        public void setCompanyID(int companyID) {
            CompanyID = companyID;
        }

        /**
         * Writes IsCustomTemplate; the setter names drop the Is prefix while the fields keep it,
         * so match each setter to its field by meaning rather than by exact name.
         */
        public void setCustomTemplate(boolean customTemplate) {
            IsCustomTemplate = customTemplate;
        }

        public void setDefaultTemplateID(String defaultTemplateID) {
            DefaultTemplateID = defaultTemplateID;
        }

        public void setIPTemplateID(String IPTemplateID) {
            this.IPTemplateID = IPTemplateID;
        }

        public void setInactive(boolean inactive) {
            Inactive = inactive;
        }

        public void setInheritFromOldTemplate(boolean inheritFromOldTemplate) {
            IsInheritFromOldTemplate = inheritFromOldTemplate;
        }

        public void setInvSeries(String invSeries) {
            InvSeries = invSeries;
        }

        public void setInvTemplateNo(String invTemplateNo) {
            InvTemplateNo = invTemplateNo;
        }

        public void setInvoiceType(int invoiceType) {
            InvoiceType = invoiceType;
        }

        public void setOrgInvSeries(String orgInvSeries) {
            OrgInvSeries = orgInvSeries;
        }

        /**
         * Writes IsPublished, following the same naming as setCustomTemplate.
         */
        public void setPublished(boolean published) {
            IsPublished = published;
        }

        public void setSendSummary(boolean sendSummary) {
            IsSendSummary = sendSummary;
        }

        public void setSignedDate(Date signedDate) {
            SignedDate = signedDate;
        }

        public void setSortOrder(int sortOrder) {
            SortOrder = sortOrder;
        }

        public void setTemplateName(String templateName) {
            TemplateName = templateName;
        }

        public void setTemplateType(int templateType) {
            TemplateType = templateType;
        }

        public void setXsltVersion(int xsltVersion) {
            XsltVersion = xsltVersion;
        }


    }
}
