/*
 * Builds the request objects for e-invoice calls. EInvoiceParam and GeneralDataParam wrap a Data
 * string together with IDs read from the cache when each object is created; GeneralDataParam adds
 * user and device IDs. SAInvoiceEInvoiceParam copies an SAInvoice through a Gson round trip and
 * adds buyer, template and publish details from a VATSAInvoice. Lists of these feed EInvoiceModel,
 * which also has constructors for download, update, error-note and send-mail requests. The two
 * enums supply the int codes those models store.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;

public class EInvoiceParam {
    /**
     * These initializers run on every construction, so the company and branch IDs reflect the
     * cache at that moment. Later cache changes do not reach an object that already exists.
     */
    @SerializedName("CompanyCode")
    private String companyCode = MISACommon.getCompanyCode();

    @SerializedName("BranchID")
    private String branchID = MISACommon.getCachedBranchId();

    @SerializedName("Data")
    private String data;

    /**
     * Data is stored exactly as given; null is accepted and no conversion happens here.
     */
    public EInvoiceParam(String data) {
        this.data = data;
    }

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
     * Same shape as EInvoiceParam plus UserID and DeviceID. All four IDs are read when the object
     * is built.
     */
    public static class GeneralDataParam {

        @SerializedName("CompanyCode")
        private String companyCode = MISACommon.getCompanyCode();

        @SerializedName("BranchID")
        private String branchID = MISACommon.getCachedBranchId();

        /**
         * Read from the "Cache_UserID" and "Cache_DeviceID" keys. A setter can replace either
         * value afterwards.
         */
        @SerializedName("UserID")
        private String userID = CukcukCache.getInstance().getString("Cache_UserID");

        @SerializedName("DeviceID")
        private String deviceID = CukcukCache.getInstance().getString("Cache_DeviceID");

        @SerializedName("Data")
        private String data;

        public GeneralDataParam(String data) {
            this.data = data;
        }

        public String getBranchID() {
            return branchID;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getData() {
            return data;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public String getUserID() {
            return userID;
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

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    /**
     * Combines an SAInvoice's own fields with buyer, template and publish details and the payment
     * and detail lists in one object.
     */
    public static class SAInvoiceEInvoiceParam extends SAInvoice {

        protected String EInvoiceBuyerDisplayName;
        protected String EInvoiceBuyerPhoneNumber;
        protected String EInvoiceBuyerAddressLine;
        protected String BuyerLegalName;
        protected String EInvoiceBuyerTaxCode;
        protected String Email;
        protected String ReceiverEIvoiceName;
        protected boolean IsSendMail;
        protected boolean IsPublishNow;
        protected String InvoiceTemplateID;
        protected String InvoiceTemplateName;
        protected String InvoiceType;
        protected String InvoiceSeries;
        protected String TemplateCode;
        protected boolean IsCalculatingMachinePublishing;
        protected String AccountObjectIdentificationNumber;
        private List<SAInvoicePayment> SAInvoicePayment;
        private List<SAInvoiceDetail> SAInvoiceDetails;
        protected boolean IsSynchronize;

        /**
         * invoice and vatSAInvoice must be non-null. A null invoice serializes to "null", parses
         * back to null, and the first field assignment below then throws.
         */
        public static SAInvoiceEInvoiceParam newInstance(SAInvoice invoice, VATSAInvoice vatSAInvoice, List<SAInvoicePayment> sAInvoicePayment, List<SAInvoiceDetail> sAInvoiceDetails) {
            Gson gson = GsonHelper.getGson();
            // The JSON round trip copies every field the shared Gson instance writes into a new
            // subclass object, detached from the original invoice. The added fields start empty
            // and are filled below.
            String invoiceJson = gson.toJson(invoice);
            SAInvoiceEInvoiceParam saInvoiceEInvoiceParam = gson.fromJson(invoiceJson, SAInvoiceEInvoiceParam.class);
            saInvoiceEInvoiceParam.EInvoiceBuyerDisplayName = vatSAInvoice.getCustomerName();
            saInvoiceEInvoiceParam.EInvoiceBuyerPhoneNumber = vatSAInvoice.getTel();
            saInvoiceEInvoiceParam.BuyerLegalName = vatSAInvoice.getCompanyName();
            saInvoiceEInvoiceParam.EInvoiceBuyerAddressLine = vatSAInvoice.getCompanyAddress();
            saInvoiceEInvoiceParam.EInvoiceBuyerTaxCode = vatSAInvoice.getTaxCode();
            saInvoiceEInvoiceParam.Email = vatSAInvoice.getEmail();
            saInvoiceEInvoiceParam.ReceiverEIvoiceName = vatSAInvoice.getReceiverEIvoiceName();
            saInvoiceEInvoiceParam.IsSendMail = vatSAInvoice.isSendMail();
            saInvoiceEInvoiceParam.IsPublishNow = vatSAInvoice.isPublishNow();
            saInvoiceEInvoiceParam.InvoiceTemplateID = vatSAInvoice.getInvoiceTemplateID();
            saInvoiceEInvoiceParam.InvoiceTemplateName = vatSAInvoice.getInvoiceTemplateName();
            saInvoiceEInvoiceParam.InvoiceType = vatSAInvoice.getInvoiceType();
            saInvoiceEInvoiceParam.InvoiceSeries = vatSAInvoice.getInvoiceSeries();
            saInvoiceEInvoiceParam.TemplateCode = vatSAInvoice.getTemplateCode();
            saInvoiceEInvoiceParam.IsCalculatingMachinePublishing = vatSAInvoice.isCalculatingMachinePublishing();
            saInvoiceEInvoiceParam.AccountObjectIdentificationNumber = vatSAInvoice.getAccountObjectIdentificationNumber();
            saInvoiceEInvoiceParam.SAInvoicePayment = sAInvoicePayment;
            saInvoiceEInvoiceParam.SAInvoiceDetails = sAInvoiceDetails;
            // True only when both lists are null. For example, null details with a non-null
            // payment list gives false.
            saInvoiceEInvoiceParam.IsSynchronize = sAInvoiceDetails == null && sAInvoicePayment == null;
            return saInvoiceEInvoiceParam;
        }
    }

    /**
     * Each constructor fills one request kind and leaves the rest null, with PublishedPlace and
     * DownloadDataType at 0 unless set. For example, (ids, EDownloadDataType.ALL) stores
     * DownloadDataType 3 and nothing else.
     */
    public static class EInvoiceModel {

        private String CurrentCulture;
        private String Language;
        private int PublishedPlace;
        private int DownloadDataType;
        private List<SAInvoiceEInvoiceParam> ListSAInvoice;
        private List<String> TransactionIDList;
        private List<UpdateEInvoiceModel> ListUpdateInvoice;
        private ErrorNoteEInvoiceModel ErrorNoteEinvoice;
        private SendEmailEInvoiceModel SendEmailEinvoice;

        /**
         * Only this constructor and SendEmailEInvoiceModel set Language and CurrentCulture.
         * PublishedPlace receives the enum's code, 1 or 2.
         */
        public EInvoiceModel(List<SAInvoiceEInvoiceParam> invoices, EPublishedPlace publishedPlace) {
            this.ListSAInvoice = invoices;
            this.PublishedPlace = publishedPlace.getType();
            this.Language = LanguageManager.getInstance().getCurrentLanguageType().getValue();
            // CurrentCulture prefers the stored national language. If that lookup throws,
            // including when no national record comes back, it falls back to the app language and
            // logs the error. A null language returned without an exception is kept as null.
            try {
                String lang = SQLiteFeatureBL.getInstance().getMyNational().getLanguage();
                this.CurrentCulture = lang;
            } catch (Exception e) {
                this.CurrentCulture = LanguageManager.getInstance().getCurrentLanguageType().getValue();
                MISACommon.logException(e);
            }
        }

        /**
         * Download request: only the transaction IDs and the download type code are set.
         */
        public EInvoiceModel(List<String> listTransactionID, EDownloadDataType eDownloadDataType) {
            this.TransactionIDList = listTransactionID;
            this.DownloadDataType = eDownloadDataType.getType();
        }

        /**
         * Update request that carries only the transaction and RefID pairs.
         */
        public EInvoiceModel(List<UpdateEInvoiceModel> ListUpdateInvoice) {
            this.ListUpdateInvoice = ListUpdateInvoice;
        }

        public EInvoiceModel(SendEmailEInvoiceModel sendEmailEinvoice) {
            SendEmailEinvoice = sendEmailEinvoice;
        }

        public EInvoiceModel(ErrorNoteEInvoiceModel errorNoteEinvoice) {
            ErrorNoteEinvoice = errorNoteEinvoice;
        }
    }

    public static class UpdateEInvoiceModel {
        private String TransactionID;
        private String RefID;

        public UpdateEInvoiceModel(String transactionID, String refID) {
            TransactionID = transactionID;
            RefID = refID;
        }
    }

    public static class ErrorNoteEInvoiceModel {
        private String ErrorNoteEinvoice;
        private String RefID;

        public ErrorNoteEInvoiceModel(String errorNoteEinvoice, String refID) {
            ErrorNoteEinvoice = errorNoteEinvoice;
            RefID = refID;
        }
    }

    /**
     * Fields for emailing an issued e-invoice. Language and CurrentCulture are filled the same way
     * as in EInvoiceModel's invoice constructor.
     */
    public static class SendEmailEInvoiceModel {
        private String TransactionID;
        private String EInvoiceNumber;
        private String Email;
        private String TemplateCode;
        private String InvoiceSeries;
        private String Language;
        private String CurrentCulture;
        private String ReceiverEIvoiceName;
        private String CompanyName;
        private String RefID;

        /**
         * Takes eight string parameters in a fixed order, with ReceiverEIvoiceName before
         * InvoiceSeries. Swapped arguments still compile, so callers must match this order.
         */
        public SendEmailEInvoiceModel(String transactionID,
                                      String EInvoiceNumber, String Email, String TemplateCode, String ReceiverEIvoiceName, String InvoiceSeries,
                                      String CompanyName,
                                      String RefID) {
            this.TransactionID = transactionID;
            this.EInvoiceNumber = EInvoiceNumber;
            this.Email = Email;
            this.TemplateCode = TemplateCode;
            this.ReceiverEIvoiceName = ReceiverEIvoiceName;
            this.InvoiceSeries = InvoiceSeries;
            this.CompanyName = CompanyName;
            this.RefID = RefID;
            this.Language = LanguageManager.getInstance().getCurrentLanguageType().getValue();
            try {
                String lang = SQLiteFeatureBL.getInstance().getMyNational().getLanguage();
                this.CurrentCulture = lang;
            } catch (Exception e) {
                this.CurrentCulture = LanguageManager.getInstance().getCurrentLanguageType().getValue();
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Models store the getType code, not the ordinal: PDF gives 1 even though its ordinal is 0.
     */
    public enum EDownloadDataType {
        PDF(1),
        XML(2),
        ALL(3);

        private final int type;

        EDownloadDataType(int t) {
            this.type = t;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Passed to EInvoiceModel, which stores 1 for FROM_CHECKOUT and 2 for FROM_INVOICE_LIST.
     */
    public enum EPublishedPlace {
        FROM_CHECKOUT(1),
        FROM_INVOICE_LIST(2);

        private final int type;

        EPublishedPlace(int t) {
            this.type = t;
        }

        public int getType() {
            return type;
        }
    }
}
