package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the orders that come from outside the restaurant, from the store's tables:
 * web online orders and self-bookings (OrderOnline / OrderOnlineDetail; OrderOnlineType 3 is a
 * self-booking, ConfirmStatus 0 waits), Grab orders (JalbeVia / OrderDetailGrab), 5Food bookings
 * and deliveries (BookingDelivery / BookingDeliveryDetail) and 5Food self-orders (SelfOrder,
 * SelfOrderMaster, SelfOrderDetail). A status the app sends is stored, so the next list shows it.
 */
final class OnlineOrderService {
    private static final int SELF_BOOKING = 3;
    private static final List<String> CONFIRM_STATUS = Arrays.asList("UnConfirm", "Confirm", "Cancel", "WaitDelivery",
            "DeliveryInProcessing", "DoneDelivery", "DoneCook");

    private final CompanyStore store;

    OnlineOrderService(CompanyStore store) {
        this.store = store;
    }

    private static JsonObject envelope(boolean success, JsonElement data, String message) {
        JsonObject output = MenuService.output(success, 0, message);
        if (data != null) {
            output.addProperty("Data", data.toString());
        }
        return output;
    }

    private static boolean inBranch(JsonObject row, String branchId) {
        String rowBranch = Wire.str(row, "BranchID");
        return branchId == null || rowBranch == null || CompanyStore.sameId(rowBranch, branchId);
    }

    // region web online orders and self-bookings (MobileService)

    private Wire.Reply waitingOrders(JsonObject body, boolean selfBooking) {
        String branchId = Wire.str(body, "BranchID");
        List<JsonObject> rows = store.where("OrderOnline", row -> inBranch(row, branchId)
                && Wire.integer(row, "ConfirmStatus", 0) == 0
                && (Wire.integer(row, "OrderOnlineType", 0) == SELF_BOOKING) == selfBooking);
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.add("data", Wire.array(rows));
        return Wire.wrapped(output);
    }

    /** GetListOrderOnline: common; ListSelfOrderResult {success, data: [OrderOnline]} of the branch's web orders waiting for confirmation. */
    Wire.Reply getListOrderOnline(JsonObject body) {
        return waitingOrders(body, false);
    }

    /** GetListSelfOrder: common; the self-bookings (OrderOnlineType 3) waiting, in the same form. */
    Wire.Reply getListSelfOrder(JsonObject body) {
        return waitingOrders(body, true);
    }

    private List<JsonObject> onlineDetails(String orderOnlineId) {
        return store.where("OrderOnlineDetail", row -> CompanyStore.sameId(Wire.str(row, "OrderOnlineID"), orderOnlineId));
    }

    /** GetListSelfOrderDetailUnconfirm: common + OrderOnlineID; ListSelfOrderDetailResult {success, data: [OrderOnlineDetail]}. */
    Wire.Reply getListSelfOrderDetailUnconfirm(JsonObject body) {
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.add("data", Wire.array(onlineDetails(Wire.str(body, "OrderOnlineID"))));
        return Wire.wrapped(output);
    }

    /** GetOrderOnlineDetail: common + OrderOnlineID; Envelope of {Master, ListOrderOnlineDetail}. */
    Wire.Reply getOrderOnlineDetail(JsonObject body) {
        String id = Wire.str(body, "OrderOnlineID");
        JsonObject master = store.find("OrderOnline", id);
        if (master == null) {
            return Wire.wrapped(envelope(false, null, "Online order " + id + " not found"));
        }
        JsonObject data = new JsonObject();
        data.add("Master", master);
        data.add("ListOrderOnlineDetail", Wire.array(onlineDetails(id)));
        return Wire.wrapped(envelope(true, data, null));
    }

    static int confirmStatus(JsonObject body, String field) {
        String value = Wire.str(body, field);
        if (value != null && CONFIRM_STATUS.contains(value)) {
            return CONFIRM_STATUS.indexOf(value);
        }
        return Wire.integer(body, field, 0);
    }

    /**
     * UpdateStatusOrderOnline: common + {orderOnlineID, ConfirmStatus (DeliveryConfirmStatus),
     * CancelReasonID, CancelReasonName, DeliveryAmount}; the order takes them. An order that was
     * already confirmed or cancelled can't be confirmed again. MISAServiceOutput {Success, Data: "true"}.
     */
    Wire.Reply updateStatusOrderOnline(JsonObject body) {
        String id = Wire.str(body, "orderOnlineID");
        JsonObject order = store.find("OrderOnline", id);
        if (order == null) {
            return Wire.wrapped(envelope(false, null, "Online order " + id + " not found"));
        }
        int status = confirmStatus(body, "ConfirmStatus");
        int current = Wire.integer(order, "ConfirmStatus", 0);
        if (status == 1 && current != 0) {
            return Wire.wrapped(envelope(false, null, "Online order " + id + " was handled already"));
        }
        order.addProperty("ConfirmStatus", status);
        if (Wire.str(body, "CancelReasonName") != null) {
            order.addProperty("CancelReasonID", Wire.integer(body, "CancelReasonID", 0));
            order.addProperty("CancelReasonName", Wire.str(body, "CancelReasonName"));
        }
        if (Wire.str(body, "DeliveryAmount") != null) {
            order.addProperty("DeliveryAmount", Wire.number(body, "DeliveryAmount"));
        }
        order.addProperty("ModifiedDate", Wire.now());
        store.put("OrderOnline", id, order);
        return Wire.wrapped(envelope(true, new JsonPrimitive(true), null));
    }

    /** UpdateSelfOrderStatus: UpdateStatusSelfBookingParam {OrderOnline, ListOrderOnlineDetail}; both stored as sent. MISAServiceOutput. */
    Wire.Reply updateSelfOrderStatus(JsonObject body) {
        JsonObject order = body.getAsJsonObject("OrderOnline");
        String id = Wire.str(order, "OrderOnlineID");
        if (order == null || id == null || store.find("OrderOnline", id) == null) {
            return Wire.wrapped(envelope(false, null, "Self-booking not found"));
        }
        order.addProperty("ConfirmStatus", confirmStatus(order, "ConfirmStatus"));
        store.put("OrderOnline", id, order);
        for (JsonElement detail : Wire.array(body, "ListOrderOnlineDetail")) {
            JsonObject row = detail.getAsJsonObject();
            if (Wire.integer(row, "EditMode", 0) == 3) {
                store.delete("OrderOnlineDetail", Wire.str(row, "OrderOnlineDetailID"));
            } else {
                store.put("OrderOnlineDetail", Wire.str(row, "OrderOnlineDetailID"), row);
            }
        }
        return Wire.wrapped(envelope(true, null, null));
    }

    // endregion

    // region Grab (MobileService)

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (String id : list.split("[;,]")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static JsonObject jalbeVia(JsonObject delivery, List<JsonObject> deliveries, List<JsonObject> details) {
        JsonObject data = new JsonObject();
        data.add("CurrentFoodOrderDelivery", Wire.orNull(delivery));
        data.add("ListFoodOrderDelivery", Wire.array(deliveries));
        data.add("ListFoodOrderDeliveryDetail", Wire.array(details));
        return data;
    }

    private static boolean cancelled(JsonObject delivery) {
        String state = Wire.str(delivery, "PartnerOrderState");
        return state != null && (state.equalsIgnoreCase("CANCELLED") || state.equalsIgnoreCase("FAILED"));
    }

    /** GetListJalbeVia: common + {IsSearchAccept, FromDate, ToDate}; Envelope<JalbeViaResponse {ListFoodOrderDelivery}> of the accepted or the waiting orders. */
    Wire.Reply getListJalbeVia(JsonObject body) {
        String branchId = Wire.str(body, "BranchID");
        boolean accepted = Wire.bool(body, "IsSearchAccept");
        Long from = Wire.parseDate(Wire.str(body, "FromDate"));
        Long to = Wire.parseDate(Wire.str(body, "ToDate"));
        List<JsonObject> rows = store.where("JalbeVia", row -> {
            Long date = Wire.parseDate(Wire.str(row, "OrderDate"));
            return inBranch(row, branchId) && !cancelled(row) && Wire.bool(row, "IsAcceptedByRestaurant") == accepted
                    && (!accepted || from == null || date == null || date >= from)
                    && (!accepted || to == null || date == null || date < to + 86_400_000L);
        });
        return Wire.wrapped(envelope(true, jalbeVia(null, rows, new ArrayList<>()), null));
    }

    /** GetListOrderDetailGrab: common + {FoodOrderDeliveryID}; Envelope<JalbeViaResponse {CurrentFoodOrderDelivery, ListFoodOrderDeliveryDetail}>. */
    Wire.Reply getListOrderDetailGrab(JsonObject body) {
        String id = Wire.str(body, "FoodOrderDeliveryID");
        JsonObject delivery = store.find("JalbeVia", id);
        if (delivery == null) {
            return Wire.wrapped(envelope(false, null, "Partner order " + id + " not found"));
        }
        List<JsonObject> details = store.where("OrderDetailGrab", row -> CompanyStore.sameId(Wire.str(row, "FoodOrderDeliveryID"), id));
        return Wire.wrapped(envelope(true, jalbeVia(delivery, new ArrayList<>(), details), null));
    }

    /** CheckCancelJalbeVia: common + {ListDeliveryCheckCancelID}; Envelope<JalbeViaResponse {ListFoodOrderDelivery}> of those the partner cancelled. */
    Wire.Reply checkCancelJalbeVia(JsonObject body) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids(Wire.str(body, "ListDeliveryCheckCancelID"))) {
            JsonObject delivery = store.find("JalbeVia", id);
            if (delivery != null && cancelled(delivery)) {
                rows.add(delivery);
            }
        }
        return Wire.wrapped(envelope(true, jalbeVia(null, rows, new ArrayList<>()), null));
    }

    /**
     * UpdateStatusJalbeVia: common + {FoodOrderDeliveryID, IsAccept, OrderID, CancelEmployeeID,
     * CancelEmployeeName, CancelReasonName}; accepted (with the order made of it) or cancelled.
     * BaseAhaMoveResponse {Success}.
     */
    Wire.Reply updateStatusJalbeVia(JsonObject body) {
        String id = Wire.str(body, "FoodOrderDeliveryID");
        JsonObject delivery = store.find("JalbeVia", id);
        JsonObject output = new JsonObject();
        if (delivery == null || cancelled(delivery)) {
            output.addProperty("Success", false);
            return Wire.wrapped(output);
        }
        if (Wire.bool(body, "IsAccept")) {
            delivery.addProperty("IsAcceptedByRestaurant", true);
            delivery.addProperty("OrderID", Wire.str(body, "OrderID"));
        } else {
            delivery.addProperty("PartnerOrderState", "CANCELLED");
            for (String field : new String[]{"CancelEmployeeID", "CancelEmployeeName", "CancelReasonName"}) {
                delivery.addProperty(field, Wire.str(body, field));
            }
        }
        store.put("JalbeVia", id, delivery);
        output.addProperty("Success", true);
        return Wire.wrapped(output);
    }

    // endregion

    // region 5Food bookings, deliveries and self-orders (PublicService in LAN mode)

    private static JsonObject fiveFood(boolean success, String data, String message) {
        JsonObject output = MenuService.output(success, success ? 0 : LoyaltyService.UNKNOWN, message);
        if (data != null) {
            output.addProperty("Data", data);
        }
        return output;
    }

    /** A 5Food booking answer: LAN (PublicService.svc) a JSON string; online (MEMBERSHIP /api/<M>) the object itself. */
    private static Wire.Reply answer(JsonObject output) {
        return CompanyServer.online() ? Wire.object(output) : Wire.wrapped(output);
    }

    /**
     * GetBookingDeliveries: {BranchID, FromDate, ToDate, Page, PageSize}; GetDeliveryFrom5FoodResult {Success, Data: "[BookingDelivery]", Page}.
     * Page answered: the next page to ask for, -1 after the last.
     */
    Wire.Reply getBookingDeliveries(JsonObject body) {
        Long from = Wire.parseDate(Wire.str(body, "FromDate"));
        Long to = Wire.parseDate(Wire.str(body, "ToDate"));
        List<JsonObject> rows = store.where("BookingDelivery", row -> {
            Long date = Wire.parseDate(Wire.str(row, "BookingDate"));
            return (from == null || date == null || date >= from) && (to == null || date == null || date <= to + 86_400_000L);
        });
        int page = Math.max(1, Wire.integer(body, "Page", 1));
        int size = Wire.integer(body, "PageSize", 0);
        int start = size > 0 ? Math.min(rows.size(), (page - 1) * size) : 0;
        int end = size > 0 ? Math.min(rows.size(), start + size) : rows.size();
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(start, end)) {
            row.remove("DeliveryAddress");
            list.add(row);
        }
        JsonObject output = fiveFood(true, list.toString(), null);
        output.addProperty("Page", end < rows.size() ? page + 1 : -1);
        output.addProperty("Total", rows.size());
        return answer(output);
    }

    /** GetBookingDeliveryDetail: ff + BookingDeliveryID; Data: "<{BookingDelivery, DeliveryAddress, BookingDeliveryDetails}>". */
    Wire.Reply getBookingDeliveryDetail(JsonObject body) {
        String id = Wire.str(body, "BookingDeliveryID");
        JsonObject booking = store.find("BookingDelivery", id);
        if (booking == null) {
            return answer(fiveFood(false, null, "Booking " + id + " not found"));
        }
        JsonObject result = new JsonObject();
        result.add("DeliveryAddress", Wire.orNull(booking.remove("DeliveryAddress")));
        result.add("BookingDelivery", booking);
        result.add("BookingDeliveryDetails", Wire.array(store.where("BookingDeliveryDetail",
                row -> CompanyStore.sameId(Wire.str(row, "BookingDeliveryID"), id))));
        return answer(fiveFood(true, result.toString(), null));
    }

    /** UpdateBookingDeliveryStatus: BookingDeliveryStatusParam {BookingDeliveryID, BookingStatus, OrderID, RefID, RefNo, CancelReason, CancelReasonType}. */
    Wire.Reply updateBookingDeliveryStatus(JsonObject body) {
        String id = Wire.str(body, "BookingDeliveryID");
        JsonObject booking = store.find("BookingDelivery", id);
        if (booking == null) {
            return answer(fiveFood(false, null, "Booking " + id + " not found"));
        }
        booking.addProperty("BookingDeliveryStatus", Wire.integer(body, "BookingStatus", 0));
        for (String field : new String[]{"CancelReason", "RefID", "RefNo"}) {
            if (Wire.str(body, field) != null) {
                booking.addProperty(field, Wire.str(body, field));
            }
        }
        if (Wire.str(body, "OrderID") != null) {
            booking.addProperty("OrderId", Wire.str(body, "OrderID"));
        }
        booking.addProperty("CancelReasonType", Wire.integer(body, "CancelReasonType", 0));
        store.put("BookingDelivery", id, booking);
        return answer(fiveFood(true, null, null));
    }

    /** AcceptSelfOrder / RejectSelfOrder: {OrderId, HasChangeData, SelfOrderMaster, SelfOrderDetails}; stored as sent (the app sets MasterStatus). */
    Wire.Reply saveSelfOrder(JsonObject body) {
        JsonObject master = body.has("SelfOrderMaster") && body.get("SelfOrderMaster").isJsonObject() ? body.getAsJsonObject("SelfOrderMaster") : null;
        if (master == null || Wire.str(master, "MasterID") == null) {
            return Wire.wrapped(fiveFood(false, null, "No SelfOrderMaster"));
        }
        if (Wire.str(master, "OrderID") == null) {
            master.addProperty("OrderID", Wire.str(body, "OrderId"));
        }
        store.put("SelfOrderMaster", null, master);
        for (JsonElement detail : Wire.array(body, "SelfOrderDetails")) {
            store.put("SelfOrderDetail", null, detail.getAsJsonObject());
        }
        return Wire.wrapped(fiveFood(true, null, null));
    }

    /** PaySelfOrder: ff + SelfOrderID; the self-order is paid (SelfOrderStatus 4). */
    Wire.Reply paySelfOrder(JsonObject body) {
        String id = Wire.str(body, "SelfOrderID");
        JsonObject selfOrder = store.find("SelfOrder", id);
        if (selfOrder == null) {
            return Wire.wrapped(fiveFood(false, null, "Self-order " + id + " not found"));
        }
        selfOrder.addProperty("SelfOrderStatus", 4);
        selfOrder.addProperty("ModifiedDate", Wire.now());
        store.put("SelfOrder", id, selfOrder);
        return Wire.wrapped(fiveFood(true, null, null));
    }

    // endregion
}
