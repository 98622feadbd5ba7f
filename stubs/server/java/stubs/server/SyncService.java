package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): SynchronizeService.svc and the ledger mapping of CustomDataService.svc, in the forms
 * SynchronizeController builds and parses.
 *
 * Download: GetChange lists the sync groups of the asked type (0 all, 1 category, 2 transaction)
 * that changed after the device's LastSyncTime of that group; GetSyncData sends, per table of the
 * group, the rows changed since then (of the device's branch; unless the table is forced, not those
 * the device's own upload left as they stand, by the DeviceID of both) page by page and the keys deleted
 * since then, with LastSynDate, GZIP + Base64 in a JSON string. Upload: SyncUploadData applies the
 * device's queue (SynchronizeData items: a row with Action 1/2 insert/update or 3 delete, or a
 * group such as "OrderData"/"SAInvoiceData" whose Data is a list of items) to the store. Both need
 * the token from SyncGenerateToken (ErrorType 2 otherwise); a device whose ResetVersion or server
 * device id differs from the company's gets ErrorType 4 or 5.
 */
final class SyncService {
    private static final int PAGE_SIZE = 200;
    private static final int TOKEN_INVALID = 2;
    private static final int RESET_VERSION = 4;
    private static final int CHANGE_SERVER_DEVICE_ID = 5;
    private static final int PARAM_INVALID = 99;

    private final CompanyStore store;

    SyncService(CompanyStore store) {
        this.store = store;
    }

    /** The company's ResetVersion option (DBOption OptionID "ResetVersion"), 0 when there is none. */
    private int resetVersion() {
        for (JsonObject option : store.rows("DBOption")) {
            if ("ResetVersion".equals(Wire.str(option, "OptionID"))) {
                return Wire.integer(option, "OptionValue", 0);
            }
        }
        return 0;
    }

    /** The error type of the checks every sync call gets (0 when it passes). */
    private int check(JsonObject param, boolean needsToken) {
        String serverDeviceId = Wire.str(param, "ServerDeviceID");
        if (serverDeviceId != null && !serverDeviceId.isEmpty()
                && !CompanyStore.sameId(serverDeviceId, store.companyValue("ServerDeviceID", null))) {
            return CHANGE_SERVER_DEVICE_ID;
        }
        int deviceResetVersion = Wire.integer(param, "ResetVersion", 0);
        if (deviceResetVersion != 0 && deviceResetVersion != resetVersion()) {
            return RESET_VERSION;
        }
        if (needsToken && !store.validToken(Wire.str(param, "Token"), Wire.str(param, "BranchID"))) {
            return TOKEN_INVALID;
        }
        return 0;
    }

    private static JsonObject result(boolean success, int errorType) {
        JsonObject result = new JsonObject();
        result.addProperty("Success", success);
        result.addProperty("ErrorType", errorType);
        return result;
    }

    /** SyncGenerateToken: {"param": SyncToken {CompanyCode, BranchID}}; the token as a JSON string. */
    Wire.Reply syncGenerateToken(JsonObject body) {
        JsonObject param = Wire.param(body);
        String branchId = Wire.str(param, "BranchID");
        if (store.branch(branchId) == null) {
            return Wire.wrappedText("");
        }
        return Wire.wrappedText(store.newToken(branchId));
    }

    /** ValidateSyncDataWithoutToken: {"param": SyncUploadParam}; SyncUploadResult as JSON text. */
    Wire.Reply validateSyncDataWithoutToken(JsonObject body) {
        int errorType = check(Wire.param(body), false);
        return Wire.wrapped(result(errorType == 0, errorType));
    }

    /** GetBranchByCompanyCode: {"param": SyncBranchParam {CompanyCode, UserName, Token}}; SyncBranchResult. */
    Wire.Reply getBranchByCompanyCode(JsonObject body) {
        JsonObject param = Wire.param(body);
        JsonObject user = store.user(Wire.str(param, "UserName"));
        List<JsonObject> branches = user != null ? store.branchesOf(user) : store.branches();
        JsonArray data = new JsonArray();
        branches.forEach(data::add);
        JsonObject result = new JsonObject();
        result.addProperty("ErrorType", 0);
        result.add("Data", data);
        return Wire.wrapped(result);
    }

    private static Long lastSyncTime(JsonObject param, int groupId) {
        for (JsonElement element : Wire.array(param, "ListLastSyncTime")) {
            JsonObject item = element.getAsJsonObject();
            if (Wire.integer(item, "GroupID", -1) == groupId) {
                return Wire.parseDate(Wire.str(item, "LastSyncTime"));
            }
        }
        return null;
    }

    /** GetChange: {"param": SyncGetChangeParam}; SyncGetChangeResult {Success, ErrorType, ListChangeGroupID} as JSON text. */
    Wire.Reply getChange(JsonObject body) {
        JsonObject param = Wire.param(body);
        int errorType = check(param, true);
        if (errorType != 0) {
            return Wire.wrapped(result(false, errorType));
        }
        int groupType = Wire.integer(param, "GroupType", 0);
        String branchId = Wire.str(param, "BranchID");
        JsonArray changed = new JsonArray();
        for (CompanyStore.SyncGroup group : store.syncGroups()) {
            if (groupType != 0 && group.groupType != groupType) {
                continue;
            }
            Long since = lastSyncTime(param, group.groupId);
            for (String table : group.tables) {
                if (!store.changedSince(table, since, branchId).isEmpty() || !store.deletedSince(table, since).isEmpty()) {
                    changed.add(group.groupId);
                    break;
                }
            }
        }
        JsonObject answer = result(true, 0);
        answer.add("ListChangeGroupID", changed);
        return Wire.wrapped(answer);
    }

    /** GetSyncData: {"param": SyncDownloadParam}; SyncDownloadQueue, compressed, as a JSON string. */
    Wire.Reply getSyncData(JsonObject body) {
        JsonObject param = Wire.param(body);
        int errorType = check(param, true);
        CompanyStore.SyncGroup group = store.syncGroup(Wire.integer(param, "GroupID", -1));
        if (errorType == 0 && group == null) {
            errorType = PARAM_INVALID;
        }
        if (errorType != 0) {
            return Wire.wrappedText(Wire.compress(result(false, errorType).toString()));
        }
        // The time the answer is taken at; the device keeps it as the group's LastSyncTime.
        String lastSynDate = Wire.formatDate(store.stamp());
        String branchId = Wire.str(param, "BranchID");
        Long since = Wire.parseDate(Wire.str(param, "LastSyncDate"));
        Set<String> forced = new HashSet<>();
        String forceTableName = Wire.str(param, "ForceTableName");
        if (forceTableName != null) {
            for (String name : forceTableName.split(";")) {
                if (!name.trim().isEmpty()) {
                    forced.add(name.trim());
                }
            }
        }

        JsonArray requested = Wire.array(param, "SyncDownloadItems");
        List<String> tableNames = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();
        if (requested.size() == 0) {
            for (String table : group.tables) {
                tableNames.add(table);
                pages.add(1);
            }
        } else {
            for (JsonElement element : requested) {
                JsonObject item = element.getAsJsonObject();
                tableNames.add(Wire.str(item, "TableName"));
                pages.add(Wire.integer(item, "PageIndex", 1));
            }
        }

        JsonArray data = new JsonArray();
        for (int i = 0; i < tableNames.size(); i++) {
            String table = tableNames.get(i);
            int page = Math.max(1, pages.get(i));
            Long tableSince = forced.contains(table) ? null : since;
            List<JsonObject> rows = store.changedSince(table, tableSince, branchId, forced.contains(table) ? null : Wire.str(param, "DeviceID"));
            if ("AutoID".equals(table)) {
                // a number book of a device (its HardwareID) goes to that device only, e.g. the day book that CloseBookPhilippines numbers
                String androidId = InvoiceService.androidId(Wire.str(param, "DeviceID"));
                rows.removeIf(row -> !CompanyStore.sameId(Wire.str(row, "HardwareID"), androidId));
            }
            List<String> deleted = page == 1 ? store.deletedSince(table, tableSince) : new ArrayList<>();
            if (rows.isEmpty() && deleted.isEmpty() && requested.size() == 0) {
                continue;
            }
            JsonArray pageRows = new JsonArray();
            for (int r = (page - 1) * PAGE_SIZE; r < Math.min(rows.size(), page * PAGE_SIZE); r++) {
                pageRows.add(rows.get(r));
            }
            JsonObject item = new JsonObject();
            item.addProperty("TableName", table);
            item.addProperty("InsertUpdateList", pageRows.toString());
            item.addProperty("DeleteList", deleted.isEmpty() ? null : String.join(";", deleted));
            item.addProperty("PageIndex", page);
            item.addProperty("PageSize", PAGE_SIZE);
            item.addProperty("TotalRecord", rows.size());
            data.add(item);
        }
        JsonObject queue = result(true, 0);
        queue.add("Data", data);
        queue.addProperty("LastSynDate", lastSynDate);
        return Wire.wrappedText(Wire.compress(queue.toString()));
    }

    /** SyncUploadData: {"param": SyncUploadParam}; SyncUploadResult, compressed, as a JSON string. */
    Wire.Reply syncUploadData(JsonObject body) {
        JsonObject param = Wire.param(body);
        int errorType = check(param, true);
        if (errorType != 0) {
            return Wire.wrappedText(Wire.compress(result(false, errorType).toString()));
        }
        JsonArray errors = new JsonArray();
        try {
            String data = Wire.str(param, "Data");
            String text = data != null && Wire.bool(param, "IsCompress") ? Wire.decompress(data)
                    : data != null ? data : Wire.str(param, "rawData");
            JsonElement items = JsonParser.parseString(text == null ? "[]" : text);
            for (JsonElement item : items.getAsJsonArray()) {
                apply(item.getAsJsonObject(), 0, Wire.str(param, "DeviceID"), errors);
            }
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("ErrorMsg", "Cannot read the upload: " + e.getMessage());
            errors.add(error);
        }
        JsonObject answer = result(errors.size() == 0, errors.size() == 0 ? 0 : PARAM_INVALID);
        answer.add("DataError", errors);
        return Wire.wrappedText(Wire.compress(answer.toString()));
    }

    /** Applies one SynchronizeData item (a row or a group of items) of that device's queue to the store. */
    private void apply(JsonObject item, int groupAction, String device, JsonArray errors) {
        String tableName = Wire.str(item, "TableName");
        int action = Wire.integer(item, "Action", 0);
        if (action == 0) {
            action = groupAction;
        }
        try {
            String data = Wire.str(item, "Data");
            JsonElement parsed = data == null ? null : JsonParser.parseString(data);
            if (parsed != null && parsed.isJsonArray()) {
                for (JsonElement child : parsed.getAsJsonArray()) {
                    apply(child.getAsJsonObject(), action, device, errors);
                }
                return;
            }
            String id = Wire.str(item, "ObjectID");
            if (action == 3) {
                store.delete(tableName, id != null ? id : Wire.str(parsed.getAsJsonObject(), store.keyOf(tableName)));
            } else {
                JsonObject row = parsed.getAsJsonObject();
                String uploadedBy = device;
                if ("Booking".equals(tableName) && (Wire.str(row, "BookingNo") == null || Wire.str(row, "BookingNo").isEmpty())) {
                    // the device gets the row back for its number
                    uploadedBy = null;
                    // the device leaves a booking's number to the company: the one it has, else the branch's next (RefType 501)
                    JsonObject saved = store.find("Booking", id != null ? id : Wire.str(row, "BookingID"));
                    String savedNo = saved == null ? null : Wire.str(saved, "BookingNo");
                    row.addProperty("BookingNo", savedNo != null && !savedNo.isEmpty() ? savedNo
                            : MobileService.nextNumber(store, Wire.str(row, "BranchID"), 501));
                }
                store.put(tableName, id, row, uploadedBy);
            }
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("SyncID", Wire.str(item, "SynchronizeID"));
            error.addProperty("ErrorMsg", tableName + ": " + e.getMessage());
            errors.add(error);
        }
    }

    /**
     * MappingOrderLedger (and MappingInvoiceLedgerWithHardwareID): MappingOrderLedgerParam
     * {BranchID, EmployeeID, RefType, UserName, DeviceID, DeviceName}; the device's number book
     * (an AutoID row) as {"MappingOrderLedgerResult": "<AutoID>"}, the name the app's
     * MappingOrderLedgerData reads for both. A book that a device asks with its DeviceID is that
     * device's own: it is made from the branch's book of that RefType the first time.
     */
    Wire.Reply mappingOrderLedger(JsonObject body) {
        String branchId = Wire.str(body, "BranchID");
        int refType = Wire.integer(body, "RefType", 0);
        String deviceId = Wire.str(body, "DeviceID");
        boolean perDevice = deviceId != null && !deviceId.isEmpty();
        JsonObject book = null;
        JsonObject template = null;
        for (JsonObject row : store.where("AutoID", row -> CompanyStore.sameId(Wire.str(row, "BranchID"), branchId)
                && Wire.integer(row, "RefType", -1) == refType)) {
            String hardwareId = Wire.str(row, "HardwareID");
            if (perDevice && CompanyStore.sameId(hardwareId, deviceId) || !perDevice && (hardwareId == null || hardwareId.isEmpty())) {
                book = row;
            } else if (hardwareId == null || hardwareId.isEmpty()) {
                template = row;
            }
        }
        String now = Wire.now();
        if (book == null) {
            book = template != null ? template.deepCopy() : new JsonObject();
            book.addProperty("AutoID", UUID.randomUUID().toString());
            book.addProperty("BranchID", branchId);
            book.addProperty("RefType", refType);
            book.addProperty("CreatedDate", now);
            if (!book.has("LengthOfValue")) {
                book.addProperty("LengthOfValue", 6);
                book.addProperty("Value", 0);
                book.addProperty("Prefix", "");
            }
            if (perDevice) {
                book.addProperty("HardwareID", deviceId);
            }
        }
        book.addProperty("EmployeeID", Wire.str(body, "EmployeeID"));
        book.addProperty("LastUserName", Wire.str(body, "UserName"));
        if (perDevice) {
            book.addProperty("LastDeviceID", deviceId);
            book.addProperty("LastDeviceName", Wire.str(body, "DeviceName"));
        }
        book.addProperty("ModifiedDate", now);
        store.put("AutoID", Wire.str(book, "AutoID"), book);
        JsonObject answer = new JsonObject();
        answer.addProperty("MappingOrderLedgerResult", book.toString());
        return Wire.object(answer);
    }
}
