package stubs.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the company's data. It is seeded from the data file (company.json, see README) and the
 * answers of every service are read from it; what the app sends (orders, invoices, shifts through
 * sync or MobileService) is written into it. Tables and fields are named as the app's entity
 * classes and SQLite tables; each row keeps the time it last changed, and deleted keys are kept
 * with the time of the delete, so a sync download sends what changed since the device's last
 * sync of that group. With a save file, every change is written back in the data file's shape.
 */
public final class CompanyStore {
    /**
     * Key columns that are not "table name + ID": the list the app's sync download deletes by
     * (HandlerDataSyncDownload) and the other primary keys of the app's database.
     */
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("InventoryItemBranchApply", "ItemApplyID");
        KEYS.put("SAInvoice", "RefID");
        KEYS.put("SAInvoiceDetail", "RefDetailID");
        KEYS.put("PromotionDetailByItem", "PromotionDetailID");
        KEYS.put("MSC_UserJoinRole", "UserJoinRoleID");
        KEYS.put("CommonPickList", "PickListID");
        KEYS.put("CancelInvoiceReason", "CancelInvoiceID");
        KEYS.put("Feature", "FeatureCode");
        KEYS.put("FeatureApply", "FeatureApplyID");
        KEYS.put("National", "Language");
        KEYS.put("KitchenAreaReference", "KitchenAreaID");
        KEYS.put("RoundingRules", "LastValue");
        KEYS.put("AccessTime", "EmployeeID");
        KEYS.put("AutoID", "AutoID");
        KEYS.put("InvoiceAutoID", "InvoiceAutoID");
        KEYS.put("OrderMenuCategory", "ID");
        KEYS.put("SAVATInfo", "VATID");
        KEYS.put("EInvTemplate", "IPTemplateID");
        KEYS.put("SelfOrderDetail", "DetailID");
        KEYS.put("SelfOrderMaster", "MasterID");
        KEYS.put("CouponCode", "CouponCodeId");
        KEYS.put("Membership", "MembershipId");
        KEYS.put("SAInvoice5Food", "RefID");
        KEYS.put("JalbeVia", "FoodOrderDeliveryID");
        KEYS.put("OrderDetailGrab", "FoodOrderDeliveryDetailID");
        for (String table : new String[]{"BADeposit", "BAWithdraw", "CAPayment", "CAReceipt", "SelfBooking"}) {
            KEYS.put(table, "RefID");
            KEYS.put(table + "Detail", "RefDetailID");
        }
    }

    /** A sync group: its id, type (1 category, 2 transaction) and tables in download order. */
    static final class SyncGroup {
        final int groupId;
        final int groupType;
        final List<String> tables = new ArrayList<>();

        SyncGroup(int groupId, int groupType) {
            this.groupId = groupId;
            this.groupType = groupType;
        }
    }

    private static final class Row {
        final JsonObject data;
        final long changed;
        /** The device that uploaded the row as it stands (its sync queue), else null. */
        final String uploadedBy;

        Row(JsonObject data, long changed) {
            this(data, changed, null);
        }

        Row(JsonObject data, long changed, String uploadedBy) {
            this.data = data;
            this.changed = changed;
            this.uploadedBy = uploadedBy;
        }
    }

    private static final class Table {
        final String name;
        final String key;
        /** Rows by lower-case key, in insertion order. */
        final LinkedHashMap<String, Row> rows = new LinkedHashMap<>();
        /** Deleted keys (as they were stored) and when. */
        final LinkedHashMap<String, Long> deleted = new LinkedHashMap<>();

        Table(String name, String key) {
            this.name = name;
            this.key = key;
        }
    }

    private final String about;
    private final JsonObject company;
    private final List<JsonObject> branches = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<SyncGroup> syncGroups = new ArrayList<>();
    private final Map<String, String> keyOverrides = new HashMap<>();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    /** Sync tokens given out by SyncGenerateToken: token -> branch id. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Path saveFile;
    private long lastStamp;
    /** The tables changed by the request this thread serves (see changesOf). */
    private final ThreadLocal<java.util.Set<String>> changed = new ThreadLocal<>();

    private CompanyStore(JsonObject data, Path saveFile) {
        this.saveFile = saveFile;
        this.about = Wire.str(data, "_about");
        this.company = data.has("Company") ? data.getAsJsonObject("Company") : new JsonObject();
        for (JsonElement branch : Wire.array(data, "Branches")) {
            branches.add(branch.getAsJsonObject());
        }
        for (JsonElement user : Wire.array(data, "Users")) {
            users.add(user.getAsJsonObject());
        }
        if (data.has("Keys")) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("Keys").entrySet()) {
                keyOverrides.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        for (JsonElement element : Wire.array(data, "SyncGroups")) {
            JsonObject group = element.getAsJsonObject();
            SyncGroup syncGroup = new SyncGroup(Wire.integer(group, "GroupID", 0), Wire.integer(group, "GroupType", 0));
            for (JsonElement table : Wire.array(group, "Tables")) {
                syncGroup.tables.add(table.getAsString());
            }
            syncGroups.add(syncGroup);
        }
        long loaded = stamp();
        if (data.has("Tables")) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("Tables").entrySet()) {
                Table table = table(entry.getKey());
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    JsonObject copy = row.getAsJsonObject().deepCopy();
                    String id = Wire.str(copy, table.key);
                    if (id == null) {
                        throw new IllegalArgumentException("Row of " + table.name + " without " + table.key + ": " + copy);
                    }
                    table.rows.put(id.toLowerCase(Locale.ROOT), new Row(copy, loaded));
                }
            }
        }
    }

    /**
     * Reads the data file; changes are written to saveFile when it is not null (it may be the
     * data file itself).
     */
    public static CompanyStore load(Path dataFile, Path saveFile) throws IOException {
        String text = Files.readString(dataFile, StandardCharsets.UTF_8);
        return new CompanyStore(JsonParser.parseString(text).getAsJsonObject(), saveFile);
    }

    // region company, branches, users

    synchronized JsonObject company() {
        return company.deepCopy();
    }

    synchronized String companyValue(String name, String fallback) {
        String value = Wire.str(company, name);
        return value == null ? fallback : value;
    }

    synchronized List<JsonObject> branches() {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject branch : branches) {
            result.add(branch.deepCopy());
        }
        return result;
    }

    public synchronized JsonObject branch(String branchId) {
        JsonObject branch = storedBranch(branchId);
        return branch == null ? null : branch.deepCopy();
    }

    /** The stored branch (not a copy) whose BranchID is given, or null. */
    private JsonObject storedBranch(String branchId) {
        for (JsonObject branch : branches) {
            if (sameId(Wire.str(branch, "BranchID"), branchId)) {
                return branch;
            }
        }
        return null;
    }

    /** The user whose UserName (case-insensitive) or EmployeeID is given. */
    synchronized JsonObject user(String nameOrEmployeeId) {
        if (nameOrEmployeeId == null) {
            return null;
        }
        for (JsonObject user : users) {
            if (nameOrEmployeeId.trim().equalsIgnoreCase(Wire.str(user, "UserName"))
                    || sameId(nameOrEmployeeId, Wire.str(user, "EmployeeID"))) {
                return user.deepCopy();
            }
        }
        return null;
    }

    /** Sets a field of the user whose UserName (case-insensitive) is given; false when there is none. */
    synchronized boolean setUserValue(String userName, String field, String value) {
        for (JsonObject user : users) {
            if (userName != null && userName.trim().equalsIgnoreCase(Wire.str(user, "UserName"))) {
                user.addProperty(field, value);
                save();
                return true;
            }
        }
        return false;
    }

    /** A company registered on the register host: its branch and its admin user join the store. */
    synchronized void addBranchAndUser(JsonObject branch, JsonObject user) {
        branches.add(branch.deepCopy());
        users.add(user.deepCopy());
        save();
    }

    /** Sets the given fields of the branch (the register host's SaveBranchInfo); false when there is none. */
    synchronized boolean updateBranch(String branchId, JsonObject fields) {
        JsonObject branch = storedBranch(branchId);
        if (branch == null) {
            return false;
        }
        fields.entrySet().forEach(field -> branch.add(field.getKey(), field.getValue()));
        save();
        return true;
    }

    /** The branches the user may log in to, as given in the user's BranchIDs. */
    synchronized List<JsonObject> branchesOf(JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement id : Wire.array(user, "BranchIDs")) {
            JsonObject branch = branch(id.getAsString());
            if (branch != null) {
                result.add(branch);
            }
        }
        return result;
    }

    // endregion

    // region sync groups and tokens

    synchronized List<SyncGroup> syncGroups() {
        return new ArrayList<>(syncGroups);
    }

    synchronized SyncGroup syncGroup(int groupId) {
        for (SyncGroup group : syncGroups) {
            if (group.groupId == groupId) {
                return group;
            }
        }
        return null;
    }

    synchronized String newToken(String branchId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, branchId);
        return token;
    }

    synchronized boolean validToken(String token, String branchId) {
        return token != null && tokens.containsKey(token) && sameId(tokens.get(token), branchId);
    }

    /** Strictly increasing change time (epoch millis). */
    synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    // endregion

    // region tables

    String keyOf(String tableName) {
        String key = keyOverrides.get(tableName);
        if (key == null) {
            key = KEYS.get(tableName);
        }
        return key != null ? key : tableName + "ID";
    }

    private Table table(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name, keyOf(name));
            tables.put(name, table);
        }
        return table;
    }

    /** Runs the work and gives the names of the tables it changed. */
    <T> java.util.Set<String> changesOf(java.util.concurrent.Callable<T> work, java.util.function.Consumer<T> result) throws Exception {
        java.util.Set<String> tables = new java.util.LinkedHashSet<>();
        changed.set(tables);
        try {
            result.accept(work.call());
        } finally {
            changed.remove();
        }
        return tables;
    }

    private void changed(String tableName) {
        if (changed.get() != null) {
            changed.get().add(tableName);
        }
    }

    /** True when a sync group downloads the table. */
    synchronized boolean synced(String tableName) {
        return syncGroups.stream().anyMatch(group -> group.tables.contains(tableName));
    }

    /** Copies of all rows of a table. */
    public synchronized List<JsonObject> rows(String tableName) {
        return where(tableName, row -> true);
    }

    /** Copies of the rows of a table that pass the filter. */
    public synchronized List<JsonObject> where(String tableName, Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        Table table = tables.get(tableName);
        if (table != null) {
            for (Row row : table.rows.values()) {
                if (filter.test(row.data)) {
                    result.add(row.data.deepCopy());
                }
            }
        }
        return result;
    }

    /** The rows of the table whose RefID is that id (the lines of an invoice, an order or a voucher). */
    public List<JsonObject> byRefId(String tableName, String refId) {
        return where(tableName, row -> sameId(Wire.str(row, "RefID"), refId));
    }

    /** Copy of the row with that key, or null. */
    public synchronized JsonObject find(String tableName, String id) {
        Table table = tables.get(tableName);
        if (table == null || id == null) {
            return null;
        }
        Row row = table.rows.get(id.toLowerCase(Locale.ROOT));
        return row == null ? null : row.data.deepCopy();
    }

    /**
     * Adds or replaces a row; id is its key (taken from the row when null). The app's EditMode
     * marker is not stored.
     */
    synchronized void put(String tableName, String id, JsonObject row) {
        put(tableName, id, row, null);
    }

    /** The same for a row as that device uploaded it (null: any other writer). */
    synchronized void put(String tableName, String id, JsonObject row, String uploadedBy) {
        Table table = table(tableName);
        JsonObject copy = row.deepCopy();
        copy.remove("EditMode");
        if (id == null) {
            id = Wire.str(copy, table.key);
        }
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException(tableName + " row without " + table.key);
        }
        if (!copy.has(table.key)) {
            copy.addProperty(table.key, id);
        }
        String lower = id.toLowerCase(Locale.ROOT);
        Row before = table.rows.remove(lower);
        if (before == null && "SAInvoice".equals(tableName)) {
            takeUsedPoints(copy);
        }
        if (before == null && "SAInvoicePayment".equals(tableName)) {
            addDebt(copy);
            useVoucherCard(copy);
        }
        table.rows.put(lower, new Row(copy, stamp(), uploadedBy));
        table.deleted.remove(lower);
        changed(tableName);
        save();
    }

    /**
     * A new invoice that used a member's points (UsedPoint) takes them from the member, as the payment does: the
     * invoice's MembershipId, or its customer's MemberShipID.
     */
    private void takeUsedPoints(JsonObject invoice) {
        int used = Wire.integer(invoice, "UsedPoint", 0);
        String id = Wire.str(invoice, "MembershipId");
        String customerId = Wire.str(invoice, "CustomerID");
        if (id == null && customerId != null) {
            Row customer = table("Customer").rows.get(customerId.toLowerCase(Locale.ROOT));
            id = customer == null ? null : Wire.str(customer.data, "MemberShipID");
        }
        Row member = used > 0 && id != null ? table("Membership").rows.get(id.toLowerCase(Locale.ROOT)) : null;
        if (member != null) {
            member.data.addProperty("AvailablePoint", Wire.integer(member.data, "AvailablePoint", 0) - used);
            table("Membership").rows.put(id.toLowerCase(Locale.ROOT), new Row(member.data, stamp()));
            changed("Membership");
        }
    }

    /**
     * A new debt payment (PaymentType 3) of a customer is owed by that customer: it gets its voucher row in the
     * customer's ledger (AccountObjectLedger, AccountObjectID = the customer, the payment's amount still owed), as the
     * company's server keeps its ledger; the customer's name and contacts come from the Customer row, the number and
     * date from the invoice when it is stored already.
     */
    private void addDebt(JsonObject payment) {
        String customerId = Wire.str(payment, "CustomerID");
        String refId = Wire.str(payment, "RefID");
        if (Wire.integer(payment, "PaymentType", 0) != 3 || customerId == null || refId == null) {
            return;
        }
        JsonObject voucher = new JsonObject();
        String id = UUID.randomUUID().toString();
        voucher.addProperty("AccountObjectLedgerID", id);
        voucher.addProperty("RefID", refId);
        voucher.addProperty("RefType", 1);
        Row invoice = table("SAInvoice").rows.get(refId.toLowerCase(Locale.ROOT));
        for (String field : new String[]{"RefNo", "RefDate", "BranchID", "EmployeeID"}) {
            voucher.add(field, invoice == null ? null : Wire.orNull(invoice.data.get(field)));
        }
        voucher.addProperty("AccountObjectID", customerId);
        Row customer = table("Customer").rows.get(customerId.toLowerCase(Locale.ROOT));
        voucher.addProperty("CustomerName", customer != null ? Wire.str(customer.data, "CustomerName") : Wire.str(payment, "CustomerName"));
        voucher.addProperty("AccountObjectName", Wire.str(voucher, "CustomerName"));
        for (String field : new String[]{"CustomerCode", "Tel", "Address", "CompanyName"}) {
            voucher.add(field, customer == null ? null : Wire.orNull(customer.data.get(field)));
        }
        voucher.addProperty("Amount", Wire.number(payment, "Amount"));
        voucher.addProperty("PayAmount", 0);
        voucher.addProperty("RemainAmount", Wire.number(payment, "Amount"));
        table("AccountObjectLedger").rows.put(id, new Row(voucher, stamp()));
        changed("AccountObjectLedger");
    }

    /**
     * A new voucher payment (PaymentType 4) of an issued card takes its amount off the card's balance (VoucherCard
     * RemainAmount), as the company's server does; not when the device already sent that use (a VoucherCardDetail of
     * the card and the invoice, which comes with the card's lowered balance).
     */
    private void useVoucherCard(JsonObject payment) {
        String cardId = Wire.str(payment, "VoucherCardID");
        Row card = Wire.integer(payment, "PaymentType", 0) == 4 && cardId != null ? table("VoucherCard").rows.get(cardId.toLowerCase(Locale.ROOT)) : null;
        boolean usedByDevice = table("VoucherCardDetail").rows.values().stream().anyMatch(detail -> cardId != null
                && cardId.equalsIgnoreCase(Wire.str(detail.data, "VoucherCardID")) && String.valueOf(Wire.str(payment, "RefID")).equalsIgnoreCase(Wire.str(detail.data, "RefID")));
        if (card != null && !usedByDevice) {
            card.data.addProperty("RemainAmount", Wire.number(card.data, "RemainAmount") - Wire.number(payment, "Amount"));
            table("VoucherCard").rows.put(cardId.toLowerCase(Locale.ROOT), new Row(card.data, stamp()));
            changed("VoucherCard");
        }
    }

    /** Removes a row; true when it was there. */
    synchronized boolean delete(String tableName, String id) {
        Table table = table(tableName);
        if (id == null) {
            return false;
        }
        String lower = id.toLowerCase(Locale.ROOT);
        Row removed = table.rows.remove(lower);
        table.deleted.put(lower, stamp());
        changed(tableName);
        save();
        return removed != null;
    }

    /**
     * Rows of the table changed after the given time (all when null) that belong to the branch
     * (rows with no BranchID belong to every branch), oldest change first.
     */
    synchronized List<JsonObject> changedSince(String tableName, Long since, String branchId) {
        return changedSince(tableName, since, branchId, null);
    }

    /**
     * The same for that device's download (null: all rows): not the rows that it uploaded itself as they stand (it
     * holds them; the app takes every downloaded change of an order for another device's).
     */
    synchronized List<JsonObject> changedSince(String tableName, Long since, String branchId, String device) {
        List<JsonObject> result = new ArrayList<>();
        Table table = tables.get(tableName);
        if (table == null) {
            return result;
        }
        List<Row> rows = new ArrayList<>(table.rows.values());
        rows.sort((a, b) -> Long.compare(a.changed, b.changed));
        for (Row row : rows) {
            String rowBranch = Wire.str(row.data, "BranchID");
            boolean own = sameId(row.uploadedBy, device);
            if ((since == null || row.changed > since) && !own && (rowBranch == null || branchId == null || sameId(rowBranch, branchId))) {
                result.add(row.data.deepCopy());
            }
        }
        return result;
    }

    /** Keys deleted after the given time (none when null: a first download has nothing to delete). */
    synchronized List<String> deletedSince(String tableName, Long since) {
        List<String> result = new ArrayList<>();
        Table table = tables.get(tableName);
        if (table == null || since == null) {
            return result;
        }
        for (Map.Entry<String, Long> entry : table.deleted.entrySet()) {
            if (entry.getValue() > since) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    // endregion

    static boolean sameId(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    /** The store in the data file's shape. */
    public synchronized JsonObject toJson() {
        JsonObject data = new JsonObject();
        if (about != null) {
            data.addProperty("_about", about);
        }
        data.add("Company", company.deepCopy());
        JsonArray branchArray = new JsonArray();
        branches.forEach(branchArray::add);
        data.add("Branches", branchArray);
        JsonArray userArray = new JsonArray();
        users.forEach(userArray::add);
        data.add("Users", userArray);
        JsonArray groupArray = new JsonArray();
        for (SyncGroup group : syncGroups) {
            JsonObject item = new JsonObject();
            item.addProperty("GroupID", group.groupId);
            item.addProperty("GroupType", group.groupType);
            JsonArray names = new JsonArray();
            group.tables.forEach(names::add);
            item.add("Tables", names);
            groupArray.add(item);
        }
        data.add("SyncGroups", groupArray);
        if (!keyOverrides.isEmpty()) {
            JsonObject keys = new JsonObject();
            keyOverrides.forEach(keys::addProperty);
            data.add("Keys", keys);
        }
        JsonObject tableObject = new JsonObject();
        for (Table table : tables.values()) {
            JsonArray rows = new JsonArray();
            for (Row row : table.rows.values()) {
                rows.add(row.data.deepCopy());
            }
            tableObject.add(table.name, rows);
        }
        data.add("Tables", tableObject);
        return data;
    }

    private void save() {
        if (saveFile == null) {
            return;
        }
        try {
            Path temp = saveFile.resolveSibling(saveFile.getFileName() + ".tmp");
            String text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(toJson());
            Files.writeString(temp, text, StandardCharsets.UTF_8);
            Files.move(temp, saveFile, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + saveFile, e);
        }
    }
}
