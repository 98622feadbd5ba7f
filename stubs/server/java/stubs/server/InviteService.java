package stubs.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's runs and Robolectric tests): the
 * invitation host INVITE (https://loyaltymembershipapi.restopos.example/api/SendSms, online; the
 * invite screen's CommonService.sendSms).
 *
 * SendSms {PhoneNumber, SmsType, the 5Food common fields} stores an Invitation row (InvitationID,
 * PhoneNumber, SmsType, CompanyCode, CreatedDate) and answers {Success: true}; a request with no
 * phone number is answered {Success: false, ErrorType: 1} and nothing is stored.
 */
final class InviteService {
    private final CompanyStore store;

    InviteService(CompanyStore store) {
        this.store = store;
    }

    Wire.Reply sendSms(JsonObject body) {
        String phone = Wire.str(body, "PhoneNumber");
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", phone != null && !phone.isEmpty());
        if (phone == null || phone.isEmpty()) {
            answer.addProperty("ErrorType", 1);
            return Wire.object(answer);
        }
        String id = UUID.randomUUID().toString();
        JsonObject invitation = new JsonObject();
        invitation.addProperty("InvitationID", id);
        invitation.addProperty("PhoneNumber", phone);
        invitation.add("SmsType", body.get("SmsType"));
        invitation.addProperty("CompanyCode", store.companyValue("CompanyCode", ""));
        invitation.addProperty("CreatedDate", Wire.now());
        store.put("Invitation", id, invitation);
        return Wire.object(answer);
    }
}
