package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's online runs and Robolectric
 * tests): the business API host (apibusiness&lt;sub-domain&gt;; from a LAN login the fixed host of
 * ServerUrls' LAN row; CommonService.postBusiness, BusinessAuthService). A request is {CompanyCode,
 * BranchID, ..., Data: GZIP + Base64 JSON}; the answer is {"Data": GZIP + Base64 JSON}.
 * APIAuthen/Authen checks the user and password against the Users of the data file and gives a
 * bearer token; the LAN gets the same token through the restaurant server's PCService
 * GetBusinessApiToken. E-invoices (EInvoice/*): the templates are
 * the EInvTemplate rows; a published invoice becomes the SAVATInfo row of its invoice (released,
 * with its number from the template's series), which the status, download, email and error-note
 * calls read back. Cash paid out of the drawer (CAPayment/*): the budget items are the BudgetItem
 * rows; a saved payment is stored in CAPayment and its lines in CAPaymentDetail (EditMode 3
 * deletes), and gets the next PC number.
 */
final class BusinessService {
    private final CompanyStore store;

    BusinessService(CompanyStore store) {
        this.store = store;
    }

    private static JsonObject data(JsonObject body) throws IOException {
        String data = Wire.str(body, "Data");
        return data == null ? new JsonObject() : Wire.parseObject(Wire.decompress(data));
    }

    private static Wire.Reply answer(JsonObject result) {
        JsonObject output = new JsonObject();
        output.addProperty("Data", Wire.compress(result.toString()));
        return Wire.object(output);
    }

    private static JsonObject result(boolean success) {
        JsonObject result = new JsonObject();
        result.addProperty("Success", success);
        return result;
    }

    /** APIAuthen/Authen: Data {AppId, CompanyCode, UserName, Password, IsCompressPassword}; AuthenBusinessResponse. */
    Wire.Reply authen(JsonObject body) throws IOException {
        JsonObject request = data(body);
        JsonObject user = store.user(Wire.str(request, "UserName"));
        if (user == null || Wire.bool(request, "IsCompressPassword")
                || !String.valueOf(Wire.str(request, "Password")).equals(Wire.str(user, "Password"))) {
            JsonObject refusal = result(false);
            refusal.addProperty("ErrorType", 1);
            return answer(refusal);
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("token_type", "Bearer");
        token.addProperty("companyCode", Wire.str(request, "CompanyCode"));
        JsonObject output = result(true);
        output.add("Data", token);
        return answer(output);
    }

    /** PCService GetBusinessApiToken (LAN): {"data": "&lt;the APIAuthen/Authen request&gt;"}; its answer, as a JSON string. */
    Wire.Reply getBusinessApiToken(JsonObject body) throws IOException {
        return Wire.wrappedText(authen(Wire.parseObject(Wire.str(body, "data"))).body);
    }

    // region e-invoices

    /** The EInvoiceModel of a request: Data is GeneralDataParam {..., Data: "<EInvoiceModel>"}. */
    private static JsonObject model(JsonObject body) throws IOException {
        return Wire.parseObject(Wire.str(data(body), "Data"));
    }

    /** EInvoice/GetEInvTemplates: the EInvTemplate rows and the seller's tax code. */
    Wire.Reply getEInvTemplates(JsonObject body) {
        JsonObject output = result(true);
        output.add("TemplateData", Wire.array(store.rows("EInvTemplate")));
        output.addProperty("SellerTaxCode", store.companyValue("TaxCode", null));
        return answer(output);
    }

    /**
     * EInvoice/CreatePublicInvoiceDataCalculatingMachine: ListSAInvoice [SAInvoiceEInvoiceParam];
     * each becomes the released SAVATInfo of its invoice; PublishInvoice gives its number.
     */
    Wire.Reply createPublicInvoice(JsonObject body) throws IOException {
        JsonArray published = new JsonArray();
        for (JsonElement element : Wire.array(model(body), "ListSAInvoice")) {
            JsonObject invoice = element.getAsJsonObject();
            String refId = Wire.str(invoice, "RefID");
            JsonObject template = template(Wire.str(invoice, "InvoiceTemplateID"));
            if (refId == null || template == null) {
                JsonObject output = result(false);
                output.addProperty("ErrorType", 1);
                output.addProperty("ErrorMessage", refId == null ? "No invoice" : "No such template");
                return answer(output);
            }
            List<JsonObject> existing = store.byRefId("SAVATInfo", refId);
            JsonObject vat = existing.isEmpty() ? new JsonObject() : existing.get(0);
            if (existing.isEmpty()) {
                vat.addProperty("VATID", UUID.randomUUID().toString());
                vat.addProperty("RefID", refId);
                vat.addProperty("CreatedDate", Wire.now());
            }
            String number = String.format(Locale.ROOT, "%08d", store.rows("SAVATInfo").stream()
                    .filter(row -> Wire.str(row, "EInvoiceNumber") != null).count() + 1);
            vat.addProperty("BranchID", Wire.str(invoice, "BranchID"));
            vat.addProperty("InvoiceTemplateID", Wire.str(template, "IPTemplateID"));
            vat.addProperty("InvoiceTemplateName", Wire.str(template, "TemplateName"));
            vat.addProperty("InvoiceSeries", Wire.str(template, "InvSeries"));
            vat.addProperty("TemplateCode", Wire.str(template, "InvTemplateNo"));
            vat.addProperty("TransactionID", UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT));
            vat.addProperty("EInvoiceNumber", number);
            vat.addProperty("RefDateReleaseEInvoice", Wire.now());
            vat.addProperty("StatusReleaseEInvoice", 1);
            vat.addProperty("IsCalculatingMachinePublishing", true);
            for (String field : new String[]{"Email", "ReceiverEIvoiceName", "AccountObjectIdentificationNumber"}) {
                vat.addProperty(field, Wire.str(invoice, field));
            }
            // the buyer's company, tax code and address come under the business API's names
            vat.addProperty("CompanyName", Wire.str(invoice, "BuyerLegalName"));
            vat.addProperty("TaxCode", Wire.str(invoice, "EInvoiceBuyerTaxCode"));
            vat.addProperty("CompanyAddress", Wire.str(invoice, "EInvoiceBuyerAddressLine"));
            vat.addProperty("CustomerName", Wire.str(invoice, "EInvoiceBuyerDisplayName"));
            vat.addProperty("Tel", Wire.str(invoice, "EInvoiceBuyerPhoneNumber"));
            store.put("SAVATInfo", null, vat);

            JsonObject one = new JsonObject();
            one.addProperty("RefID", refId);
            one.addProperty("TransactionID", Wire.str(vat, "TransactionID"));
            one.addProperty("InvNo", number);
            one.addProperty("InvSeries", Wire.str(vat, "InvoiceSeries"));
            one.addProperty("InvTemplateNo", Wire.str(vat, "TemplateCode"));
            one.addProperty("InvDate", Wire.str(vat, "RefDateReleaseEInvoice"));
            published.add(one);
        }
        JsonObject output = result(published.size() > 0);
        output.add("PublishInvoice", published);
        return answer(output);
    }

    /**
     * The invoices as the invoice lists read them: at a company that issues e-invoices from the cash register (option
     * IsCalculatingMachinePublishing), each gets StatusReleaseEInvoice, that of its SAVATInfo or -2 (not released).
     */
    static void addReleaseStatus(CompanyStore store, List<JsonObject> invoices) {
        if (store.rows("DBOption").stream().noneMatch(option -> "IsCalculatingMachinePublishing".equals(Wire.str(option, "OptionID"))
                && Wire.bool(option, "OptionValue"))) {
            return;
        }
        for (JsonObject invoice : invoices) {
            List<JsonObject> vat = store.byRefId("SAVATInfo", Wire.str(invoice, "RefID"));
            invoice.addProperty("StatusReleaseEInvoice", vat.isEmpty() ? -2 : Wire.integer(vat.get(0), "StatusReleaseEInvoice", -2));
        }
    }

    private JsonObject template(String templateId) {
        for (JsonObject row : store.rows("EInvTemplate")) {
            if (templateId == null || CompanyStore.sameId(templateId, Wire.str(row, "IPTemplateID"))) {
                return row;
            }
        }
        return null;
    }

    private JsonObject vatOf(String transactionId) {
        List<JsonObject> rows = store.where("SAVATInfo", row -> transactionId != null
                && transactionId.equalsIgnoreCase(Wire.str(row, "TransactionID")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** EInvoice/UpdateStatusCalculatingMachine: ListUpdateInvoice [{TransactionID, RefID}]; SAVATInfo, the stored ones. */
    Wire.Reply updateStatus(JsonObject body) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement element : Wire.array(model(body), "ListUpdateInvoice")) {
            JsonObject vat = vatOf(Wire.str(element.getAsJsonObject(), "TransactionID"));
            if (vat != null) {
                found.add(vat);
            }
        }
        JsonObject output = result(found.size() > 0);
        output.add("SAVATInfo", found);
        return answer(output);
    }

    /** EInvoice/DownloadInvoiceDataCalculatingMachine: TransactionIDList, DownloadDataType; DownloadInvoice of the stored ones. */
    Wire.Reply download(JsonObject body) throws IOException {
        JsonObject model = model(body);
        JsonArray invoices = new JsonArray();
        for (JsonElement id : Wire.array(model, "TransactionIDList")) {
            JsonObject vat = vatOf(id.getAsString());
            JsonObject one = new JsonObject();
            one.addProperty("TransactionID", id.getAsString());
            if (vat == null) {
                one.addProperty("ErrorCode", "InvoiceNotFound");
            } else {
                one.addProperty("Data", java.util.Base64.getEncoder().encodeToString(vat.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            }
            invoices.add(one);
        }
        JsonObject type = new JsonObject();
        type.addProperty("DownloadType", Wire.integer(model, "DownloadDataType", 0));
        type.add("DownloadInvoices", invoices);
        JsonArray download = new JsonArray();
        download.add(type);
        JsonObject output = result(true);
        output.add("DownloadInvoice", download);
        return answer(output);
    }

    /** EInvoice/SendEmailEinvoiceCalculatingMachine: SendEmailEinvoice {TransactionID, Email, ...}; the stored invoice's email is sent. */
    Wire.Reply sendEmail(JsonObject body) throws IOException {
        JsonObject mail = model(body).getAsJsonObject("SendEmailEinvoice");
        JsonObject vat = mail == null ? null : vatOf(Wire.str(mail, "TransactionID"));
        if (vat == null || Wire.str(mail, "Email") == null || Wire.str(mail, "Email").isEmpty()) {
            return answer(result(false));
        }
        vat.addProperty("Email", Wire.str(mail, "Email"));
        vat.addProperty("IsSendMail", true);
        vat.addProperty("StatusSendEmail", 1);
        store.put("SAVATInfo", null, vat);
        return answer(result(true));
    }

    /** EInvoice/UpdateNoteErrorEinvoice: ErrorNoteEinvoice {ErrorNoteEinvoice, RefID}; the note of the invoice's SAVATInfo. */
    Wire.Reply updateNoteError(JsonObject body) throws IOException {
        JsonObject note = model(body).getAsJsonObject("ErrorNoteEinvoice");
        String refId = Wire.str(note, "RefID");
        List<JsonObject> rows = store.where("SAVATInfo", row -> refId != null && CompanyStore.sameId(Wire.str(row, "RefID"), refId));
        if (rows.isEmpty()) {
            return answer(result(false));
        }
        JsonObject vat = rows.get(0);
        vat.addProperty("ErrorNoteEinvoice", Wire.str(note, "ErrorNoteEinvoice"));
        store.put("SAVATInfo", null, vat);
        return answer(result(true));
    }

    // endregion

    // region cash paid out of the drawer

    /** CAPayment/GetBudgetItemDictionary: CAPaymentServiceResult {Success, Dictionary: the active BudgetItem rows}. */
    Wire.Reply getBudgetItemDictionary(JsonObject body) {
        JsonObject output = result(true);
        output.add("Dictionary", Wire.array(store.where("BudgetItem", row -> !Wire.bool(row, "Inactive"))));
        return answer(output);
    }

    /**
     * CAPayment/SaveCAPayment: Data {CAPayment, CAPaymentDetails}; EditMode 1 adds (a new RefNo
     * PCnnnnnn), 2 edits, 3 deletes with its lines. CAPaymentServiceResult {Success, RefNo, Data,
     * DataDetails}.
     */
    Wire.Reply saveCAPayment(JsonObject body) throws IOException {
        JsonObject request = data(body);
        JsonObject payment = request.getAsJsonObject("CAPayment");
        String refId = Wire.str(payment, "RefID");
        if (refId == null) {
            return answer(result(false));
        }
        int editMode = Wire.integer(payment, "EditMode", 0);
        if (editMode == 3) {
            boolean deleted = store.delete("CAPayment", refId);
            for (JsonObject line : store.byRefId("CAPaymentDetail", refId)) {
                store.delete("CAPaymentDetail", Wire.str(line, "RefDetailID"));
            }
            return answer(result(deleted));
        }
        JsonObject stored = store.find("CAPayment", refId);
        if (editMode == 1 || stored == null) {
            payment.addProperty("RefNo", String.format(Locale.ROOT, "PC%06d", store.rows("CAPayment").size() + 1));
        } else {
            payment.addProperty("RefNo", Wire.str(stored, "RefNo"));
        }
        store.put("CAPayment", refId, payment);
        for (JsonElement element : Wire.array(request, "CAPaymentDetails")) {
            JsonObject line = element.getAsJsonObject();
            if (Wire.integer(line, "EditMode", 0) == 3) {
                store.delete("CAPaymentDetail", Wire.str(line, "RefDetailID"));
            } else {
                store.put("CAPaymentDetail", Wire.str(line, "RefDetailID"), line);
            }
        }
        JsonObject output = result(true);
        output.addProperty("RefNo", Wire.str(payment, "RefNo"));
        JsonArray saved = new JsonArray();
        saved.add(store.find("CAPayment", refId));
        output.add("Data", saved);
        output.add("DataDetails", Wire.array(store.byRefId("CAPaymentDetail", refId)));
        return answer(output);
    }

    // endregion
}
