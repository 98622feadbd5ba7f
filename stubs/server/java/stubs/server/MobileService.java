package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the MobileService.svc methods of CommonService that the login, sync, order, payment and
 * shift jobs call, in the request forms CommonService builds (the common fields CompanyCode,
 * BranchID, UserID, DeviceID, Token, ResetVersion, FEVersion plus the method's own) and the
 * answers its callers parse (all as a JSON string holding the object). Orders, invoices and
 * shifts are written to and read from the store, the same tables the sync service serves.
 */
final class MobileService {
    private static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";

    private final CompanyStore store;

    MobileService(CompanyStore store) {
        this.store = store;
    }

    private static JsonObject envelope(boolean success, JsonElement data) {
        JsonObject output = new JsonObject();
        output.addProperty("Success", success);
        output.addProperty("ErrorType", 0);
        if (data != null) {
            output.addProperty("Data", data.toString());
        }
        return output;
    }

    private static JsonObject failure(String message) {
        JsonObject output = envelope(false, null);
        output.addProperty("ErrorMessage", message);
        output.addProperty("Message", message);
        return output;
    }

    private static boolean isOpenOrder(JsonObject order) {
        int status = Wire.integer(order, "OrderStatus", 0);
        return status != 4 && status != 5;
    }

    private List<JsonObject> orderDetails(String orderId) {
        return store.where("OrderDetail", row -> CompanyStore.sameId(Wire.str(row, "OrderID"), orderId));
    }

    /** SavingOrderDataResult / OrderDataLatestResponse {Order, OrderDetailList}. */
    private JsonObject orderData(String orderId) {
        JsonObject result = new JsonObject();
        result.add("Order", Wire.orNull(store.find("Order", orderId)));
        result.add("OrderDetailList", Wire.array(orderDetails(orderId)));
        return result;
    }

    // region orders

    /**
     * SaveOrderData: common + SaveOrderServerParam {OrderDataList: [{Order, OrderDetailList}],
     * DeviceID, FEVersion, ActionType}. Each order is stored; a detail with EditMode 3 is deleted,
     * the others stored. Answer SaveOrderDataViaServerResponse {Success, ErrorType, Data}.
     */
    Wire.Reply saveOrderData(JsonObject body) {
        String firstOrderId = null;
        for (JsonElement element : Wire.array(body, "OrderDataList")) {
            JsonObject orderData = element.getAsJsonObject();
            JsonObject order = orderData.getAsJsonObject("Order");
            if (order == null || Wire.str(order, "OrderID") == null) {
                return Wire.wrapped(failure("Order without OrderID"));
            }
            String orderId = Wire.str(order, "OrderID");
            if (Wire.integer(order, "EditMode", 0) == 3) {
                store.delete("Order", orderId);
            } else {
                store.put("Order", orderId, order);
            }
            for (JsonElement detailElement : Wire.array(orderData, "OrderDetailList")) {
                JsonObject detail = detailElement.getAsJsonObject();
                if (Wire.integer(detail, "EditMode", 0) == 3) {
                    store.delete("OrderDetail", Wire.str(detail, "OrderDetailID"));
                } else {
                    store.put("OrderDetail", Wire.str(detail, "OrderDetailID"), detail);
                }
            }
            if (firstOrderId == null) {
                firstOrderId = orderId;
            }
        }
        return Wire.wrapped(envelope(true, firstOrderId == null ? null : orderData(firstOrderId)));
    }

    /** GetOrderData: common + {OrderIDList: [{OrderID, GetOrderType}], ...}; OrderDataOutput {Success, Data: "[{Order, OrderDetailList}]"}. */
    Wire.Reply getOrderData(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonElement element : Wire.array(body, "OrderIDList")) {
            String orderId = Wire.str(element.getAsJsonObject(), "OrderID");
            if (store.find("Order", orderId) != null) {
                list.add(orderData(orderId));
            }
        }
        return Wire.wrapped(envelope(true, list));
    }

    /** GetOrderByOrderID: common + OrderID; ResolveOrderDataConflictOutput {Success, Order, ListOrderDetail}. */
    Wire.Reply getOrderByOrderId(JsonObject body) {
        String orderId = Wire.str(body, "OrderID");
        JsonObject order = store.find("Order", orderId);
        JsonObject output = new JsonObject();
        output.addProperty("Success", order != null);
        output.addProperty("ErrorType", 0);
        output.add("Order", Wire.orNull(order));
        output.add("ListOrderDetail", Wire.array(orderDetails(orderId)));
        return Wire.wrapped(output);
    }

    /**
     * ValidateDuplicateTable: common + {BranchID, OrderID, ListTable: [DinningTableReference]};
     * CheckDuplicateTableResult {Success, TableNameToMessage}: not a success when another open
     * order of the branch holds one of the tables; the message names them.
     */
    Wire.Reply validateDuplicateTable(JsonObject body) {
        String orderId = Wire.str(body, "OrderID");
        String branchId = Wire.str(body, "BranchID");
        Set<String> tableIds = new HashSet<>();
        for (JsonElement element : Wire.array(body, "ListTable")) {
            String tableId = Wire.str(element.getAsJsonObject(), "DinningTableID");
            if (tableId != null) {
                tableIds.add(tableId.toLowerCase());
            }
        }
        List<String> busy = new ArrayList<>();
        for (JsonObject reference : store.rows("DinningTableReference")) {
            String tableId = Wire.str(reference, "DinningTableID");
            String refId = Wire.str(reference, "RefID");
            if (tableId == null || !tableIds.contains(tableId.toLowerCase()) || CompanyStore.sameId(refId, orderId)
                    || (branchId != null && Wire.str(reference, "BranchID") != null && !CompanyStore.sameId(Wire.str(reference, "BranchID"), branchId))) {
                continue;
            }
            JsonObject other = store.find("Order", refId);
            if (other != null && isOpenOrder(other)) {
                JsonObject table = store.find("MapObject", tableId);
                String name = table != null ? Wire.str(table, "MapObjectName") : tableId;
                if (!busy.contains(name)) {
                    busy.add(name);
                }
            }
        }
        JsonObject output = new JsonObject();
        output.addProperty("Success", busy.isEmpty());
        if (!busy.isEmpty()) {
            output.addProperty("TableNameToMessage", String.join(", ", busy));
        }
        return Wire.wrapped(output);
    }

    /**
     * UpdateOrderStatus: common + UpdateOrderStatusParam {ActionType, OrderStatusData: [{OrderID,
     * OrderStatus, PaymentNote, PaymentNoteDetail, CancelReasonName, CancelReasonID,
     * CancelEmployeeName, CancelEmployeeID}]}; the order takes the status and the given fields,
     * its table references the status. Answer {Success, ErrorType, Data: SavingOrderDataResult}.
     */
    Wire.Reply updateOrderStatus(JsonObject body) {
        String firstOrderId = null;
        for (JsonElement element : Wire.array(body, "OrderStatusData")) {
            JsonObject status = element.getAsJsonObject();
            String orderId = Wire.str(status, "OrderID");
            JsonObject order = store.find("Order", orderId);
            if (order == null) {
                return Wire.wrapped(failure("Order " + orderId + " not found"));
            }
            int orderStatus = Wire.integer(status, "OrderStatus", 0);
            order.addProperty("OrderStatus", orderStatus);
            for (String field : new String[]{"PaymentNote", "PaymentNoteDetail", "CancelReasonName", "CancelReasonID", "CancelEmployeeName", "CancelEmployeeID"}) {
                if (Wire.str(status, field) != null) {
                    order.addProperty(field, Wire.str(status, field));
                }
            }
            order.addProperty("ModifiedDate", Wire.now());
            store.put("Order", orderId, order);
            for (JsonObject reference : store.byRefId("DinningTableReference", orderId)) {
                reference.addProperty("OrderStatus", orderStatus);
                store.put("DinningTableReference", null, reference);
            }
            if (firstOrderId == null) {
                firstOrderId = orderId;
            }
        }
        return Wire.wrapped(envelope(true, firstOrderId == null ? null : orderData(firstOrderId)));
    }

    /** HandOverOrder: common + {UserID, UserName, ListOrderID, ListBookingID}; the orders and bookings go to that employee. */
    Wire.Reply handOverOrder(JsonObject body) {
        String employeeId = Wire.str(body, "UserID");
        String employeeName = Wire.str(body, "UserName");
        String firstOrderId = null;
        for (JsonElement id : Wire.array(body, "ListOrderID")) {
            JsonObject order = store.find("Order", id.getAsString());
            if (order == null) {
                return Wire.wrapped(failure("Order " + id.getAsString() + " not found"));
            }
            order.addProperty("EmployeeID", employeeId);
            order.addProperty("EmployeeName", employeeName);
            order.addProperty("ModifiedDate", Wire.now());
            store.put("Order", id.getAsString(), order);
            if (firstOrderId == null) {
                firstOrderId = id.getAsString();
            }
        }
        for (JsonElement id : Wire.array(body, "ListBookingID")) {
            JsonObject booking = store.find("Booking", id.getAsString());
            if (booking != null) {
                booking.addProperty("EmployeeID", employeeId);
                booking.addProperty("EmployeeName", employeeName);
                store.put("Booking", id.getAsString(), booking);
            }
        }
        return Wire.wrapped(envelope(true, firstOrderId == null ? null : orderData(firstOrderId)));
    }

    // endregion

    // region invoices (payment)

    private void putAll(String table, JsonArray rows, String device) {
        for (JsonElement row : rows) {
            if (row.isJsonObject()) {
                store.put(table, null, row.getAsJsonObject(), device);
            }
        }
    }

    /**
     * SaveSAInvoiceData: common + SaveInvoiceServerParam {SAInvoiceData: [{SAInvoice,
     * SAInvoiceDetailList, SAInvoicePaymentList, Order, OrderDetailList, DinningTableReferenceList,
     * SAInvoiceCouponList, SAInvoiceType}], DeviceID, FEVersion, ActionType, OtherOrder,
     * OtherOrderDetail}. All of it is stored, the order of a paid or debit invoice as paid; an invoice sent without a number (continuous
     * numbering: the device leaves it to the server) keeps the number it was given before, or
     * takes the branch's next one. Answer SaveInvoiceOutput {Success, ErrorType, Data:
     * "[SAInvoiceResult {RefID, RefNo, RefNoCam, RefDate}]"}.
     */
    Wire.Reply saveSAInvoiceData(JsonObject body) {
        // the device holds what it saved here (its own copy as the answer leaves it): its sync leaves these rows out
        String device = Wire.str(body, "DeviceID");
        JsonArray results = new JsonArray();
        for (JsonElement element : Wire.array(body, "SAInvoiceData")) {
            JsonObject data = element.getAsJsonObject();
            JsonObject invoice = data.getAsJsonObject("SAInvoice");
            if (invoice == null || Wire.str(invoice, "RefID") == null) {
                return Wire.wrapped(failure("SAInvoice without RefID"));
            }
            if (Wire.str(invoice, "RefNo") == null || Wire.str(invoice, "RefNo").isEmpty()) {
                JsonObject saved = store.find("SAInvoice", Wire.str(invoice, "RefID"));
                String savedNo = saved == null ? null : Wire.str(saved, "RefNo");
                invoice.addProperty("RefNo", savedNo != null && !savedNo.isEmpty() ? savedNo
                        : nextNumber(store, Wire.str(invoice, "BranchID") != null ? Wire.str(invoice, "BranchID") : Wire.str(body, "BranchID"), 550));
            }
            store.put("SAInvoice", null, invoice, device);
            putAll("SAInvoiceDetail", Wire.array(data, "SAInvoiceDetailList"), device);
            putAll("SAInvoicePayment", Wire.array(data, "SAInvoicePaymentList"), device);
            putAll("SAInvoiceCoupon", Wire.array(data, "SAInvoiceCouponList"), device);
            putAll("DinningTableReference", Wire.array(data, "DinningTableReferenceList"), device);
            if (data.has("Order") && data.get("Order").isJsonObject()) {
                JsonObject order = data.getAsJsonObject("Order");
                // the device sends its order as it stood; a paid (or debit) invoice pays it, as the device marks its own copy
                if (Wire.integer(invoice, "PaymentStatus", 1) != 1) {
                    order.addProperty("OrderStatus", 4);
                }
                store.put("Order", null, order, device);
            }
            putAll("OrderDetail", Wire.array(data, "OrderDetailList"), device);
            JsonObject result = new JsonObject();
            result.addProperty("RefID", Wire.str(invoice, "RefID"));
            result.addProperty("RefNo", Wire.str(invoice, "RefNo"));
            result.addProperty("RefNoCam", Wire.str(invoice, "RefNoCam"));
            result.addProperty("RefDate", Wire.str(invoice, "RefDate"));
            results.add(result);
        }
        putAll("Order", Wire.array(body, "OtherOrder"), device);
        putAll("OrderDetail", Wire.array(body, "OtherOrderDetail"), device);
        return Wire.wrapped(envelope(true, results));
    }

    /**
     * The next number of the branch's own book (the AutoID row of that RefType that no device
     * holds): Prefix, Value + 1 padded to LengthOfValue, Suffix; the book keeps the new Value.
     */
    static String nextNumber(CompanyStore store, String branchId, int refType) {
        JsonObject book = null;
        for (JsonObject row : store.where("AutoID", row -> CompanyStore.sameId(Wire.str(row, "BranchID"), branchId)
                && Wire.integer(row, "RefType", -1) == refType
                && (Wire.str(row, "HardwareID") == null || Wire.str(row, "HardwareID").isEmpty()))) {
            book = row;
        }
        if (book == null) {
            book = new JsonObject();
            book.addProperty("AutoID", java.util.UUID.randomUUID().toString());
            book.addProperty("BranchID", branchId);
            book.addProperty("RefType", refType);
            book.addProperty("LengthOfValue", 6);
            book.addProperty("Value", 0);
        }
        long value = (long) Wire.number(book, "Value") + 1;
        book.addProperty("Value", value);
        book.addProperty("ModifiedDate", Wire.now());
        store.put("AutoID", Wire.str(book, "AutoID"), book);
        String prefix = Wire.str(book, "Prefix");
        String suffix = Wire.str(book, "Suffix");
        String number = String.valueOf(value);
        int length = Wire.integer(book, "LengthOfValue", 1);
        while (number.length() < length) {
            number = "0" + number;
        }
        return (prefix == null ? "" : prefix) + number + (suffix == null ? "" : suffix);
    }

    /** GetSAInvoiceByRefID: common + RefID; SAInvoiceByRefIDResponse with the invoice, its lines, payments, order and tables. */
    Wire.Reply getSAInvoiceByRefId(JsonObject body) {
        String refId = Wire.str(body, "RefID");
        JsonObject invoice = store.find("SAInvoice", refId);
        JsonObject output = new JsonObject();
        output.addProperty("Success", invoice != null);
        output.addProperty("ErrorType", 0);
        JsonArray invoices = new JsonArray();
        JsonArray orders = new JsonArray();
        JsonArray orderDetails = new JsonArray();
        JsonArray tables = new JsonArray();
        if (invoice != null) {
            invoices.add(invoice);
            String orderId = Wire.str(invoice, "OrderID");
            JsonObject order = store.find("Order", orderId);
            if (order != null) {
                orders.add(order);
                orderDetails = Wire.array(orderDetails(orderId));
                tables = Wire.array(store.byRefId("DinningTableReference", orderId));
            }
        }
        output.add("ListSAInvoice", invoices);
        output.add("ListSAInvoiceDetail", Wire.array(store.byRefId("SAInvoiceDetail", refId)));
        output.add("ListSAInvoicePayment", Wire.array(store.byRefId("SAInvoicePayment", refId)));
        output.add("ListOrder", orders);
        output.add("ListOrderDetail", orderDetails);
        output.add("ListDinningTableReference", tables);
        return Wire.wrapped(output);
    }

    /** GetSAInvoiceOfDeviceByRefID: common + RefID; SAInvoiceOfDeviceByRefIDRespone (empty lists when it was not saved), the invoice with its e-invoice state as the lists give it. */
    Wire.Reply getSAInvoiceOfDeviceByRefId(JsonObject body) {
        String refId = Wire.str(body, "RefID");
        JsonObject invoice = store.find("SAInvoice", refId);
        JsonArray invoices = new JsonArray();
        if (invoice != null) {
            BusinessService.addReleaseStatus(store, java.util.Collections.singletonList(invoice));
            invoices.add(invoice);
        }
        JsonObject output = new JsonObject();
        output.add("ListSAInvoice", invoices);
        output.add("ListSAInvoiceDetail", Wire.array(store.byRefId("SAInvoiceDetail", refId)));
        output.add("ListSAInvoicePayment", Wire.array(store.byRefId("SAInvoicePayment", refId)));
        output.add("ListSAInvoiceCoupon", Wire.array(store.byRefId("SAInvoiceCoupon", refId)));
        output.add("ListSAInvoiceExtension", Wire.array(store.byRefId("SAInvoiceExtension", refId)));
        output.add("ListSAVATInfo", Wire.array(store.byRefId("SAVATInfo", refId)));
        return Wire.wrapped(output);
    }

    /**
     * GetListSAInvoice: common + {EmployeeID (all-zero: everyone), FromDate, ToDate (none: the
     * day of FromDate), PaymentStatus (5: all), SearchText, Start, Limit}; SAInvoiceListResponse
     * {Success, TotalRecord, TotalAmount, ListSAInvoice}, newest first.
     */
    Wire.Reply getListSAInvoice(JsonObject body) {
        String branchId = Wire.str(body, "BranchID");
        String employeeId = Wire.str(body, "EmployeeID");
        boolean allEmployees = employeeId == null || employeeId.isEmpty() || EMPTY_ID.equals(employeeId);
        Long from = Wire.parseDate(Wire.str(body, "FromDate"));
        Long to = Wire.parseDate(Wire.str(body, "ToDate"));
        if (from != null) {
            from = Wire.parseDate(Wire.formatDate(from).substring(0, 10));
        }
        to = to != null ? Wire.parseDate(Wire.formatDate(to).substring(0, 10)) + 86_400_000L
                : from != null ? from + 86_400_000L : null;
        final Long fromTime = from;
        final Long toTime = to;
        int paymentStatus = Wire.integer(body, "PaymentStatus", 5);
        String search = Wire.str(body, "SearchText");
        String searchLower = search == null ? "" : search.trim().toLowerCase();
        List<JsonObject> invoices = store.where("SAInvoice", row -> {
            Long refDate = Wire.parseDate(Wire.str(row, "RefDate"));
            return (branchId == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId))
                    && (allEmployees || CompanyStore.sameId(Wire.str(row, "EmployeeID"), employeeId))
                    && (paymentStatus < 1 || paymentStatus > 4 || Wire.integer(row, "PaymentStatus", 0) == paymentStatus)
                    && (fromTime == null || refDate != null && refDate >= fromTime)
                    && (toTime == null || refDate != null && refDate < toTime)
                    && (searchLower.isEmpty() || Wire.contains(row, searchLower, "RefNo", "TableName", "CustomerName", "OrderNo"));
        });
        invoices.sort((a, b) -> Long.compare(dateOf(b), dateOf(a)));
        BusinessService.addReleaseStatus(store, invoices);
        double totalAmount = 0;
        for (JsonObject invoice : invoices) {
            totalAmount += Wire.number(invoice, "TotalAmount");
        }
        int start = Math.max(0, Wire.integer(body, "Start", 0));
        int limit = Wire.integer(body, "Limit", 0);
        int end = limit > 0 ? Math.min(invoices.size(), start + limit) : invoices.size();
        JsonObject output = new JsonObject();
        output.addProperty("Success", true);
        output.addProperty("ErrorType", 0);
        output.addProperty("TotalRecord", invoices.size());
        output.addProperty("TotalAmount", totalAmount);
        output.add("ListSAInvoice", Wire.array(start < end ? invoices.subList(start, end) : new ArrayList<>()));
        return Wire.wrapped(output);
    }

    private static long dateOf(JsonObject row) {
        Long date = Wire.parseDate(Wire.str(row, "RefDate"));
        return date == null ? 0 : date;
    }

    /** GetAllCurrencyDenominations: common; CurrencyDenominationResponse {success, data}. */
    Wire.Reply getAllCurrencyDenominations(JsonObject body) {
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.add("data", Wire.array(store.rows("CurrencyDenomination")));
        return Wire.wrapped(output);
    }

    /** GetBankBeneficialAccounts: common; BankBeneficialAccountResponse {success, data} of the branch. */
    Wire.Reply getBankBeneficialAccounts(JsonObject body) {
        String branchId = Wire.str(body, "BranchID");
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.add("data", Wire.array(store.where("BankBeneficialAccount", row -> Wire.str(row, "BranchID") == null
                || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId))));
        return Wire.wrapped(output);
    }

    // endregion

    // region shifts

    /** CheckOpenShiftRecord: common + CashierID; CheckOpenShiftRecordResponse {success, data: the cashier's open ShiftRecord or null}. */
    Wire.Reply checkOpenShiftRecord(JsonObject body) {
        String cashierId = Wire.str(body, "CashierID");
        String branchId = Wire.str(body, "BranchID");
        List<JsonObject> open = store.where("ShiftRecord", row -> CompanyStore.sameId(Wire.str(row, "CashierID"), cashierId)
                && (branchId == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId))
                && Wire.parseDate(Wire.str(row, "EndTime")) == null);
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.addProperty("errorType", 0);
        output.addProperty("total", open.size());
        output.add("data", open.isEmpty() ? null : open.get(open.size() - 1));
        return Wire.wrapped(output);
    }

    /** GetCashierByUser: common + EmployeeID; {Success, Data: "<Cashier>"} (no Data when the user is no cashier of the branch). */
    Wire.Reply getCashierByUser(JsonObject body) {
        String employeeId = Wire.str(body, "EmployeeID");
        String branchId = Wire.str(body, "BranchID");
        List<JsonObject> cashiers = store.where("Cashier", row -> CompanyStore.sameId(Wire.str(row, "EmployeeID"), employeeId)
                && !Wire.bool(row, "Inactive")
                && (branchId == null || Wire.str(row, "BranchID") == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId)));
        if (cashiers.isEmpty()) {
            return Wire.wrapped(envelope(true, null));
        }
        JsonObject cashier = cashiers.get(0);
        JsonObject employee = store.find("Employee", employeeId);
        if (employee != null) {
            cashier.addProperty("FullName", Wire.str(employee, "FullName"));
        }
        return Wire.wrapped(envelope(true, cashier));
    }

    // endregion

    // region permissions and options

    private List<JsonObject> mappings(Set<String> roleIds, String subSystemCode) {
        return store.where("PermissionOfRoleInSubSystem", row -> roleIds.contains(Wire.str(row, "RoleID"))
                && (subSystemCode == null || subSystemCode.equalsIgnoreCase(Wire.str(row, "SubSystemCode"))));
    }

    private static JsonObject permissionAnswer(List<JsonObject> mappings) {
        JsonObject output = new JsonObject();
        output.addProperty("Success", true);
        output.addProperty("ErrorType", 0);
        output.add("ListPermissionOfRoleInSubSystemMaping", Wire.array(mappings));
        return output;
    }

    /**
     * GetPermissionsOfRoleInSubSystem: common + {SubSystemCode, RoleID}; CheckRoleManageInventoryResponse of the role's
     * rows. In LAN mode the app reads the answer as (HTML-encoded) object text, not as a JSON string: the object itself.
     */
    Wire.Reply getPermissionsOfRoleInSubSystem(JsonObject body) {
        Set<String> roles = new HashSet<>();
        roles.add(Wire.str(body, "RoleID"));
        JsonObject answer = permissionAnswer(mappings(roles, Wire.str(body, "SubSystemCode")));
        return CompanyServer.online() ? Wire.wrapped(answer) : Wire.object(answer);
    }

    /**
     * CheckRoleManageInventory and GetDictionaryFoodPermissions: common; the mappings of the
     * user's roles in the menu sub-system (Company.MenuSubSystemCode of the data file).
     */
    Wire.Reply menuPermissions(JsonObject body) {
        JsonObject user = store.user(Wire.str(body, "UserID"));
        if (user == null) {
            return Wire.wrapped(failure("Unknown user"));
        }
        Set<String> roles = new HashSet<>();
        for (JsonElement role : Wire.array(user, "Roles")) {
            roles.add(role.getAsString());
        }
        return Wire.wrapped(permissionAnswer(mappings(roles, store.companyValue("MenuSubSystemCode", "InventoryItem"))));
    }

    /** GetAllowUsingPOCOption / GetEnableSuggestionOrderOption: {"Data": bool} from the company's option of that name. */
    Wire.Reply companyFlag(String name) {
        JsonObject output = new JsonObject();
        output.addProperty("Success", true);
        output.addProperty("Data", Boolean.parseBoolean(store.companyValue(name, "false")));
        return Wire.wrapped(output);
    }

    // endregion
}
