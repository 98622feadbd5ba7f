package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the company server (used by the app's runs and Robolectric tests): the
 * notification host ISMAC (http://notifications.example, ismaclibrary.ISMAC and NotificationDetail).
 *
 * GetNotification.aspx (GET ?...&amp;LastdatePullData=yyyy-MM-dd hh:mm:ss a&amp;Jsontype=true) answers the
 * Notification rows of the store created after LastdatePullData, as [{NotificationID, Title, SubContent,
 * DetailUri, PushDate, IsForceRead}]; DetailUri is NotificationDetail.aspx?NotificationID=&lt;id&gt;.
 * NotificationDetail.aspx (GET ?NotificationID=..&amp;jsontype=true) answers {NotificationID, Title,
 * SubContent, ContentDetail (the row's Content), PushDate} and stores the read on the row (ReadCount,
 * ReadDate); an unknown ID gets 404. collectData.aspx (the app's view report) is answered 200.
 */
final class IsmacService {
    static final String DETAIL = "http://notifications.example/NotificationDetail.aspx?NotificationID=";
    private static final String PUSH_DATE = "yyyy-MM-dd hh:mm:ss a";

    private final CompanyStore store;

    IsmacService(CompanyStore store) {
        this.store = store;
    }

    Wire.Reply getNotification(JsonObject body) throws Exception {
        String since = query().get("LastdatePullData");
        Date from = since == null || since.isEmpty() ? null : new SimpleDateFormat(PUSH_DATE, Locale.ENGLISH).parse(since);
        JsonArray list = new JsonArray();
        for (JsonObject row : store.rows("Notification")) {
            Long created = Wire.parseDate(Wire.str(row, "CreatedDate"));
            if (from == null || created != null && created > from.getTime()) {
                JsonObject item = brief(row);
                item.addProperty("DetailUri", DETAIL + Wire.str(row, "NotificationID"));
                item.addProperty("IsForceRead", row.has("IsForceRead") && row.get("IsForceRead").getAsBoolean());
                list.add(item);
            }
        }
        return Wire.object(list);
    }

    Wire.Reply notificationDetail(JsonObject body) {
        JsonObject row = store.find("Notification", query().get("NotificationID"));
        if (row == null) {
            return Wire.error(404, "No such notification");
        }
        row.addProperty("ReadCount", (row.has("ReadCount") ? row.get("ReadCount").getAsInt() : 0) + 1);
        row.addProperty("ReadDate", Wire.now());
        store.put("Notification", null, row);
        JsonObject answer = brief(row);
        answer.addProperty("ContentDetail", Wire.str(row, "Content"));
        return Wire.object(answer);
    }

    Wire.Reply collectData(JsonObject body) {
        return Wire.text("");
    }

    private static JsonObject brief(JsonObject row) {
        JsonObject item = new JsonObject();
        item.addProperty("NotificationID", row.get("NotificationID").getAsInt());
        item.addProperty("Title", Wire.str(row, "Title"));
        item.addProperty("SubContent", Wire.str(row, "SubContent"));
        Long created = Wire.parseDate(Wire.str(row, "CreatedDate"));
        item.addProperty("PushDate", new SimpleDateFormat(PUSH_DATE, Locale.ENGLISH).format(new Date(created)));
        return item;
    }

    private static Map<String, String> query() {
        Map<String, String> query = new HashMap<>();
        String text = CompanyServer.query();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }
}
