package stubs.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's online runs and Robolectric
 * tests): the QR payment host (PAYMENT, https://payment.restopos-global.example/&lt;M&gt;, online only;
 * CommonService.refreshTokenIfNeeded, createQrTransaction, queryQrTransaction).
 *
 * GetToken gives a token to a branch of the company. CreateQRTransaction (header Authorization:
 * Bearer &lt;token&gt;) stores a QRTransaction row {QRTransactionID, RefID, RefNo, OrderID, BranchID,
 * Amount, QRText, TransStatus 0} for the invoice (a new one replaces the invoice's earlier one) and
 * answers the QR text to show. The bank marks a transaction paid by setting its TransStatus to 1 in
 * the store (a test: server.receive("QRTransaction", row)); QueryQRTransaction answers Success true
 * only then.
 */
final class PaymentService {
    static final int PAID = 1;
    /** The name the app shows as the transaction's domain. */
    static final String DOMAIN = "payment.restopos-global.example";

    private final CompanyStore store;

    PaymentService(CompanyStore store) {
        this.store = store;
    }

    /** GetToken: {CompanyCode, BranchID, DeviceID}; GetMISAPaymentTokenResponse {Success, access_token, token_type, appid}. */
    Wire.Reply getToken(JsonObject body) {
        JsonObject answer = new JsonObject();
        String branchId = Wire.str(body, "BranchID");
        boolean known = store.companyValue("CompanyCode", "").equalsIgnoreCase(String.valueOf(Wire.str(body, "CompanyCode")))
                && store.branch(branchId) != null;
        answer.addProperty("Success", known);
        if (known) {
            answer.addProperty("access_token", store.newToken(branchId));
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("appid", store.companyValue("CompanyCode", ""));
        } else {
            answer.addProperty("ErrorType", 401);
        }
        return Wire.object(answer);
    }

    /** CreateQRTransaction: {CompanyCode, BranchID, RefID, RefNo, OrderID, Amount}; QRTransactionResponse. */
    Wire.Reply createQRTransaction(JsonObject body) {
        String branchId = Wire.str(body, "BranchID");
        if (!authorized(branchId) || Wire.str(body, "RefID") == null || Wire.number(body, "Amount") <= 0) {
            return Wire.object(refusal("Unauthorized or no invoice and amount"));
        }
        for (JsonObject earlier : of(Wire.str(body, "RefID"))) {
            store.delete("QRTransaction", Wire.str(earlier, "QRTransactionID"));
        }
        JsonObject transaction = new JsonObject();
        String id = UUID.randomUUID().toString();
        transaction.addProperty("QRTransactionID", id);
        for (String field : new String[]{"RefID", "RefNo", "OrderID", "BranchID"}) {
            transaction.addProperty(field, Wire.str(body, field));
        }
        transaction.addProperty("Amount", Wire.number(body, "Amount"));
        transaction.addProperty("QRText", "QRIS|" + DOMAIN + "|" + id + "|" + Wire.number(body, "Amount"));
        transaction.addProperty("TransStatus", 0);
        transaction.addProperty("CreatedDate", Wire.now());
        store.put("QRTransaction", id, transaction);
        return Wire.object(answer(transaction, true));
    }

    /** QueryQRTransaction: {CompanyCode, BranchID, RefID}; Success true only when the invoice's transaction is paid. */
    Wire.Reply queryQRTransaction(JsonObject body) {
        if (!authorized(Wire.str(body, "BranchID"))) {
            return Wire.object(refusal("Unauthorized"));
        }
        List<JsonObject> transactions = of(Wire.str(body, "RefID"));
        if (transactions.isEmpty()) {
            return Wire.object(refusal("No transaction for the invoice"));
        }
        JsonObject transaction = transactions.get(0);
        return Wire.object(answer(transaction, Wire.integer(transaction, "TransStatus", 0) == PAID));
    }

    private List<JsonObject> of(String refId) {
        return store.byRefId("QRTransaction", refId);
    }

    private boolean authorized(String branchId) {
        String authorization = CompanyServer.header("Authorization");
        return authorization != null && authorization.startsWith("Bearer ")
                && store.validToken(authorization.substring("Bearer ".length()).trim(), branchId);
    }

    private static JsonObject answer(JsonObject transaction, boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", success);
        answer.addProperty("Amount", Wire.number(transaction, "Amount"));
        answer.addProperty("AppTransId", Wire.str(transaction, "QRTransactionID"));
        answer.addProperty("ReturnData", Wire.str(transaction, "QRText"));
        JsonObject domain = new JsonObject();
        domain.addProperty("Id", Wire.str(transaction, "QRTransactionID"));
        domain.addProperty("Name", DOMAIN);
        answer.addProperty("ReturnMessage", domain.toString());
        answer.addProperty("TransStatus", Wire.integer(transaction, "TransStatus", 0));
        return answer;
    }

    private static JsonObject refusal(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.addProperty("ErrorType", 401);
        answer.addProperty("ReturnMessage", message);
        return answer;
    }
}
