package stubs.server;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's runs and Robolectric tests): the
 * log host (LOG, https://apisys.restopos.example/&lt;M&gt;, both modes).
 *
 * SaveServiceLog: the request layer posts a LogReqObj {level, trace_id, url, log_data, ...} for each
 * answer it gets; it is stored as a ServiceLog row keyed by trace_id. GetToken {CompanyCode,
 * UserName, Password} checks the user and answers MISAServiceOutput {Success, Data: token}.
 * UploadCollectLog (the bug report: multipart, part "file", query FileName, PartNo, TotalPart,
 * Description, FullName, PhoneNumber; headers CompanyCode, Token, UserName) stores a CollectLog row
 * of the part (its multipart body in Base64) when the token is one GetToken gave; answers
 * {Data: {Success}}.
 */
final class LogService {
    private final CompanyStore store;
    private final java.util.Set<String> tokens = java.util.concurrent.ConcurrentHashMap.newKeySet();

    LogService(CompanyStore store) {
        this.store = store;
    }

    Wire.Reply saveServiceLog(JsonObject body) {
        String id = Wire.str(body, "trace_id");
        if (id == null || id.isEmpty()) {
            return Wire.error(400, "A log needs its trace_id");
        }
        body.addProperty("ReceivedDate", Wire.now());
        store.put("ServiceLog", id, body);
        return Wire.object(new JsonObject());
    }

    Wire.Reply getToken(JsonObject body) {
        JsonObject user = store.user(Wire.str(body, "UserName"));
        boolean known = user != null && Wire.str(body, "Password") != null && Wire.str(body, "Password").equals(Wire.str(user, "Password"))
                && store.companyValue("CompanyCode", "").equalsIgnoreCase(String.valueOf(Wire.str(body, "CompanyCode")));
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", known);
        if (known) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            answer.addProperty("Data", token);
        }
        return Wire.object(answer);
    }

    Wire.Reply uploadCollectLog(JsonObject body) {
        JsonObject result = new JsonObject();
        byte[] part = CompanyServer.body();
        boolean known = tokens.contains(String.valueOf(CompanyServer.header("Token"))) && part != null && part.length > 0;
        result.addProperty("Success", known);
        if (known) {
            JsonObject row = new JsonObject();
            String query = CompanyServer.query();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] parts = pair.split("=", 2);
                row.addProperty(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            row.addProperty("UserName", CompanyServer.header("UserName"));
            row.addProperty("CompanyCode", CompanyServer.header("CompanyCode"));
            row.addProperty("Content", Base64.getEncoder().encodeToString(part));
            store.put("CollectLog", UUID.randomUUID().toString(), row);
        }
        JsonObject answer = new JsonObject();
        answer.add("Data", result);
        return Wire.object(answer);
    }
}
