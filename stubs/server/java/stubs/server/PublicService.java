package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): PublicService.svc (and VersionService.svc/CollectVersionData): the server's clock
 * (ServerDateChecker, SaveOrderDataBussines.pingService, CheckStateNetworkSvc) and the version
 * checks of VersionCheckService, answered from the Company entry of the data file
 * (ServerVersion, LatestAppVersion, MinAppVersion, ServerDeviceID).
 */
final class PublicService {
    private final CompanyStore store;

    PublicService(CompanyStore store) {
        this.store = store;
    }

    /** GetServerDateForMobile (GET or POST): {"GetServerDateForMobileResult": {Success, Data: "\"<now>\""}}. */
    Wire.Reply getServerDateForMobile() {
        JsonObject result = new JsonObject();
        result.addProperty("Success", true);
        result.addProperty("Data", new JsonPrimitive(Wire.now()).toString());
        JsonObject answer = new JsonObject();
        answer.add("GetServerDateForMobileResult", result);
        return Wire.object(answer);
    }

    /** GetVersionInforServerSupport: {"sVersionData": app version}; VersionInforServerResponse {Success, Data: VersionInforServer}. */
    Wire.Reply getVersionInforServerSupport() {
        JsonObject info = new JsonObject();
        info.addProperty("VersionServer", store.companyValue("ServerVersion", "64.0.0.0"));
        info.addProperty("ServerDeviceID", store.companyValue("ServerDeviceID", null));
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("Data", info.toString());
        return Wire.object(answer);
    }

    /** CheckLastestVersionApp: {appType, oSType}; CheckLastestVersionAppResponse (NeedCheck when the data names a latest version). */
    Wire.Reply checkLastestVersionApp(JsonObject body) {
        String latest = store.companyValue("LatestAppVersion", null);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorType", 0);
        answer.addProperty("AppType", Wire.integer(body, "appType", 1));
        answer.addProperty("OSType", Wire.integer(body, "oSType", 1));
        answer.addProperty("NeedCheck", latest != null);
        answer.addProperty("LastestVersion", latest);
        answer.addProperty("MinSupportVersions", store.companyValue("MinAppVersion", null));
        return Wire.object(answer);
    }

    /**
     * CheckForceVersion: {"param": VersionData}; a CompanyForceVersion (as a JSON string) when the
     * app's FEVersion is below the company's MinAppVersion, else null.
     */
    Wire.Reply checkForceVersion(JsonObject body) {
        JsonObject versionData = Wire.param(body);
        String minimum = store.companyValue("MinAppVersion", null);
        String version = Wire.str(versionData, "FEVersion");
        if (minimum != null && version != null && compareVersions(version, minimum) < 0) {
            JsonObject force = new JsonObject();
            force.addProperty("CompanyCode", store.companyValue("CompanyCode", null));
            force.addProperty("MinVersion", minimum);
            return Wire.wrapped(force);
        }
        return Wire.object(JsonNull.INSTANCE);
    }

    /** CollectVersionData: {"param": VersionData}; kept in the store's VersionData table. */
    Wire.Reply collectVersionData(JsonObject body) {
        JsonObject versionData = Wire.param(body);
        String id = Wire.str(versionData, "VersionDataID");
        store.put("VersionData", id != null ? id : UUID.randomUUID().toString(), versionData);
        return Wire.wrappedText("true");
    }

    /**
     * GetListNotification: common + {LastPullDate, Language}; the company's notifications (the
     * Notification table of the data file) created after LastPullDate (all when there is none), as
     * {"GetListNotificationResult": "{Success, Data: \"[{NotificationID, Title, SubContent,
     * DetailUri, CreatedDate, IsForceRead}]\"}"}, the form NotificationHelper.pullNotifications reads.
     */
    Wire.Reply getListNotification(JsonObject body) {
        Long since = Wire.parseDate(Wire.str(body, "LastPullDate"));
        JsonArray list = new JsonArray();
        for (JsonObject notification : store.rows("Notification")) {
            Long created = Wire.parseDate(Wire.str(notification, "CreatedDate"));
            if (since == null || created != null && created > since) {
                list.add(notification);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("Success", true);
        result.addProperty("Data", list.toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("GetListNotificationResult", result.toString());
        return Wire.object(answer);
    }

    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long x = i < left.length ? parse(left[i]) : 0;
            long y = i < right.length ? parse(right[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
