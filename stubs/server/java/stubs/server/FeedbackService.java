package stubs.server;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's runs and Robolectric tests): the
 * feedback host (FEEDBACK, https://feedback.example/Feedback/services/feedbackservice.svc/json/&lt;M&gt;,
 * both modes; the feedback screens' CommonService.insertFeedback and getFeedbackLink).
 *
 * InsertFeedback {"feedbackCust": {CustomerName, CustomerFullName, CustomerEmail, CustomerTel,
 * CustomerDomain, FeedbackType, FeedbackDetail, ...}} stores a Feedback row (the fields sent and
 * FeedbackID, CreatedDate); a feedback with no detail or email is refused (HTTP 400).
 * GetCustomerFeedbackLink (GET ?username=..&amp;userapp=&lt;company code&gt;&lt;domain&gt;) answers, as a JSON
 * string, the link to the user's feedback history when the company and user are known (else 404).
 */
final class FeedbackService {
    static final String HISTORY = "https://feedback.example/Feedback/history?username=%s&company=%s";

    private final CompanyStore store;

    FeedbackService(CompanyStore store) {
        this.store = store;
    }

    Wire.Reply insertFeedback(JsonObject body) {
        JsonObject feedback = body.has("feedbackCust") && body.get("feedbackCust").isJsonObject()
                ? body.getAsJsonObject("feedbackCust") : null;
        if (feedback == null || Wire.str(feedback, "FeedbackDetail") == null || Wire.str(feedback, "FeedbackDetail").isEmpty()
                || Wire.str(feedback, "CustomerEmail") == null || Wire.str(feedback, "CustomerEmail").isEmpty()) {
            return Wire.error(400, "A feedback needs its detail and the customer's email");
        }
        String id = UUID.randomUUID().toString();
        feedback.addProperty("FeedbackID", id);
        feedback.addProperty("CreatedDate", Wire.now());
        store.put("Feedback", id, feedback);
        JsonObject answer = new JsonObject();
        answer.addProperty("InsertFeedbackResult", true);
        answer.addProperty("FeedbackID", id);
        return Wire.object(answer);
    }

    Wire.Reply getCustomerFeedbackLink(JsonObject body) {
        Map<String, String> query = new HashMap<>();
        String text = CompanyServer.query();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String company = String.valueOf(query.get("userapp")).split("\\.")[0];
        String user = query.get("username");
        if (!company.equalsIgnoreCase(store.companyValue("CompanyCode", "")) || store.user(user) == null) {
            return Wire.error(404, "No such customer");
        }
        return Wire.wrappedText(String.format(HISTORY, user, company));
    }
}
