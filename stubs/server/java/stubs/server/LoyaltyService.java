package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): coupons and membership points. In LAN mode the app sends the COUPON and MEMBERSHIP calls
 * to PublicService.svc (FiveFoodRequest, answer wrapped; Success false reaches the screen's error
 * callback) and AddPointWhenPayment / GetCouponCodesByCustomer to MobileService.svc.
 *
 * Coupons are the store's CouponCode rows (SAInvoiceCouponObject fields: CouponCodeId, CouponCode,
 * CouponName, DiscountType, DiscountPercent, DiscountAmount, ApplyFromDate, ApplyToDate,
 * CustomerId, ...; the stand-in keeps IsUsed, LockedOrderId, OrderId, SARefId, SARefNo, UsedDate).
 * A code is checked against them: an unknown code is refused (Success false); a known one answers
 * its CouponStatus (1 used, 2 not yet in its dates, 3 expired, 6 held by another order, 4 valid).
 * Members are the Membership rows (MembershipInfo fields: MembershipId, MembershipCode,
 * PhoneNumber, FullName, AvailablePoint, ...; AmountPerPoint = money one point pays,
 * AmountForPoint = money spent for one point). An unknown member is refused; using more points
 * than available is refused with ErrorType 601 (FiveFoodErrorType.USE_POINT_OVER_AVAIABLE_POINT).
 */
final class LoyaltyService {
    static final int UNKNOWN = 1000;
    static final int OVER_AVAILABLE_POINT = 601;

    private final CompanyStore store;

    LoyaltyService(CompanyStore store) {
        this.store = store;
    }

    private static JsonObject answer(boolean success, int errorType, String message) {
        return MenuService.output(success, errorType, message);
    }

    // region coupons

    private JsonObject coupon(String code) {
        List<JsonObject> rows = store.where("CouponCode", row -> code != null && code.trim().equalsIgnoreCase(Wire.str(row, "CouponCode")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The coupon's CouponStatus for the order asking. */
    private static int status(JsonObject coupon, String orderId) {
        long now = System.currentTimeMillis();
        Long from = Wire.parseDate(Wire.str(coupon, "ApplyFromDate"));
        Long to = Wire.parseDate(Wire.str(coupon, "ApplyToDate"));
        String lockedBy = Wire.str(coupon, "LockedOrderId");
        if (Wire.bool(coupon, "IsUsed")) {
            return 1;
        }
        if (to != null && to + 86_400_000L <= now) {
            return 3;
        }
        if (from != null && from > now) {
            return 2;
        }
        if (lockedBy != null && !CompanyStore.sameId(lockedBy, orderId)) {
            return 6;
        }
        return 4;
    }

    private static JsonObject couponAnswer(JsonObject coupon, String orderId) {
        JsonObject data = coupon.deepCopy();
        data.addProperty("CouponStatus", status(coupon, orderId));
        JsonObject output = answer(true, 0, null);
        output.add("Data", data);
        return output;
    }

    /**
     * GetCouponInfo, GetCouponByCode, CheckCouponCode: ff + {CouponCode, OrderId,
     * IsGetMembership}; CouponFiveFoodOutput {Data: the coupon with its CouponStatus}. CheckCouponCode
     * and LockCouponCode also hold a valid coupon for the order.
     */
    Wire.Reply couponInfo(JsonObject body, boolean hold) {
        String orderId = Wire.str(body, "OrderId");
        JsonObject coupon = coupon(Wire.str(body, "CouponCode"));
        if (coupon == null) {
            return Wire.wrapped(answer(false, UNKNOWN, "Coupon " + Wire.str(body, "CouponCode") + " does not exist"));
        }
        if (hold && status(coupon, orderId) == 4 && orderId != null) {
            coupon.addProperty("LockedOrderId", orderId);
            store.put("CouponCode", null, coupon);
        }
        return Wire.wrapped(couponAnswer(coupon, orderId));
    }

    /** ResetCouponCode: ff + {CouponCode, OrderId}; the order's hold on the coupon is let go. */
    Wire.Reply resetCouponCode(JsonObject body) {
        return release(body, false);
    }

    /** CheckAvailableCouponCode: {CouponCode, OrderId, ...}; the coupon the order held or used is free again. */
    Wire.Reply checkAvailableCouponCode(JsonObject body) {
        return release(body, true);
    }

    private Wire.Reply release(JsonObject body, boolean used) {
        String orderId = Wire.str(body, "OrderId");
        JsonObject coupon = coupon(Wire.str(body, "CouponCode"));
        if (coupon == null) {
            return Wire.wrapped(answer(false, UNKNOWN, "Coupon does not exist"));
        }
        if (CompanyStore.sameId(Wire.str(coupon, "LockedOrderId"), orderId)) {
            coupon.remove("LockedOrderId");
        }
        if (used && Wire.bool(coupon, "IsUsed") && CompanyStore.sameId(Wire.str(coupon, "OrderId"), orderId)) {
            coupon.addProperty("IsUsed", false);
            for (String field : new String[]{"OrderId", "SARefId", "SARefNo", "UsedDate"}) {
                coupon.remove(field);
            }
        }
        store.put("CouponCode", null, coupon);
        return Wire.wrapped(answer(true, 0, null));
    }

    /**
     * UseCouponCode / UpdateCouponCode: UpdateCouponCukCukParam {CouponCode, CouponCodeId, OrderId,
     * SARefId, SARefNo}; the coupon is marked used by the invoice. A coupon used by another invoice,
     * or held by another order, is refused.
     */
    Wire.Reply useCouponCode(JsonObject body) {
        String orderId = Wire.str(body, "OrderId");
        String refId = Wire.str(body, "SARefId");
        JsonObject coupon = coupon(Wire.str(body, "CouponCode"));
        if (coupon == null) {
            return Wire.wrapped(answer(false, UNKNOWN, "Coupon does not exist"));
        }
        boolean sameInvoice = Wire.bool(coupon, "IsUsed") && (CompanyStore.sameId(Wire.str(coupon, "SARefId"), refId)
                || CompanyStore.sameId(Wire.str(coupon, "OrderId"), orderId));
        int status = status(coupon, orderId);
        if (status != 4 && !sameInvoice) {
            return Wire.wrapped(answer(false, status, "Coupon can't be used (status " + status + ")"));
        }
        coupon.addProperty("IsUsed", true);
        coupon.addProperty("OrderId", orderId);
        coupon.addProperty("SARefId", refId);
        coupon.addProperty("SARefNo", Wire.str(body, "SARefNo"));
        coupon.addProperty("UsedDate", Wire.now());
        coupon.remove("LockedOrderId");
        store.put("CouponCode", null, coupon);
        return Wire.wrapped(answer(true, 0, null));
    }

    /**
     * MOBILE GetCouponCodesByCustomer: common + {CustomerID, OrderID}; GetListLomasResult {Success,
     * Data: [OpenApiCouponCodeInfoResult]} of the customer's coupons not used yet.
     */
    Wire.Reply getCouponCodesByCustomer(JsonObject body) {
        String customerId = Wire.str(body, "CustomerID");
        String orderId = Wire.str(body, "OrderID");
        JsonArray list = new JsonArray();
        for (JsonObject coupon : store.where("CouponCode", row -> customerId != null && customerId.equals(Wire.str(row, "CustomerId"))
                && !Wire.bool(row, "IsUsed"))) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", Wire.integer(coupon, "CouponCodeId", 0));
            item.addProperty("Code", Wire.str(coupon, "CouponCode"));
            item.addProperty("Name", Wire.str(coupon, "CouponName"));
            item.addProperty("CouponStatus", status(coupon, orderId));
            item.addProperty("CustomerId", Wire.integer(coupon, "CustomerId", 0));
            for (String field : new String[]{"DiscountType", "DiscountPercent", "DiscountAmount", "DiscountMax", "ApplyFromDate", "ApplyToDate", "ApplyCondition"}) {
                if (coupon.has(field)) {
                    item.add(field, coupon.get(field));
                }
            }
            list.add(item);
        }
        JsonObject output = answer(true, 0, null);
        output.add("Data", list);
        return Wire.wrapped(output);
    }

    // endregion

    // region membership and points

    private JsonObject member(JsonObject body) {
        String id = Wire.str(body, "MembershipId");
        if (id == null) {
            id = Wire.str(body, "MembershipID");
        }
        if (id != null) {
            return store.find("Membership", id);
        }
        String code = Wire.str(body, "MembershipCode");
        String phone = Wire.str(body, "PhoneNumber");
        int searchType = Wire.integer(body, "SearchType", 0);
        List<JsonObject> found = store.where("Membership", row ->
                (searchType != 2 && code != null && !code.isEmpty() && code.trim().equalsIgnoreCase(Wire.str(row, "MembershipCode")))
                        || (searchType != 1 && phone != null && !phone.isEmpty() && phone.trim().equals(Wire.str(row, "PhoneNumber"))));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Wire.Reply unknownMember() {
        return Wire.wrapped(answer(false, UNKNOWN, "Membership does not exist"));
    }

    /** GetMembershipInfo / SearchMembership: ff + MembershipCode and/or PhoneNumber (SearchType 1 code, 2 phone); MembershipInfoOutput {Data: MembershipInfo}. */
    Wire.Reply getMembershipInfo(JsonObject body) {
        JsonObject member = member(body);
        if (member == null) {
            return unknownMember();
        }
        JsonObject output = answer(true, 0, null);
        output.add("Data", member);
        return Wire.wrapped(output);
    }

    /** SaveMembership: ff + Membership: {MembershipInfo}; a new member gets the next MembershipId. MembershipInfoOutput {Data: the saved member}. */
    Wire.Reply saveMembership(JsonObject body) {
        JsonObject member = body.has("Membership") && body.get("Membership").isJsonObject() ? body.getAsJsonObject("Membership") : null;
        if (member == null) {
            return Wire.wrapped(answer(false, UNKNOWN, "No Membership"));
        }
        String phone = Wire.str(member, "PhoneNumber");
        long id = Wire.integer(member, "MembershipId", 0);
        if (id == 0 && phone != null && !store.where("Membership", row -> phone.equals(Wire.str(row, "PhoneNumber"))).isEmpty()) {
            return Wire.wrapped(answer(false, 1, "Phone number " + phone + " is a member already"));
        }
        if (id == 0) {
            for (JsonObject row : store.rows("Membership")) {
                id = Math.max(id, Wire.integer(row, "MembershipId", 0));
            }
            id++;
            member.addProperty("MembershipId", id);
            if (Wire.str(member, "MembershipCode") == null) {
                member.addProperty("MembershipCode", String.format("TV%06d", id));
            }
        } else {
            JsonObject old = store.find("Membership", String.valueOf(id));
            if (old != null) {
                old.entrySet().forEach(entry -> {
                    if (!member.has(entry.getKey())) {
                        member.add(entry.getKey(), entry.getValue());
                    }
                });
            }
        }
        store.put("Membership", String.valueOf(id), member);
        JsonObject output = answer(true, 0, null);
        output.add("Data", member);
        output.addProperty("NewId", String.valueOf(id));
        return Wire.wrapped(output);
    }

    /** GetAmountByPoint: ff + {MembershipId, Point}; UsedPoint5FoodOutput {Data: Point x the member's AmountPerPoint}. */
    Wire.Reply getAmountByPoint(JsonObject body) {
        JsonObject member = member(body);
        if (member == null) {
            return unknownMember();
        }
        JsonObject output = answer(true, 0, null);
        output.addProperty("Data", Wire.integer(body, "Point", 0) * Wire.number(member, "AmountPerPoint"));
        return Wire.wrapped(output);
    }

    /** VerifyUsePoint (check only) and ConfirmUsePoint (the points are taken): ff + {MembershipId, Point}. */
    Wire.Reply usePoint(JsonObject body, boolean confirm) {
        JsonObject member = member(body);
        if (member == null) {
            return unknownMember();
        }
        int point = Wire.integer(body, "Point", 0);
        int available = Wire.integer(member, "AvailablePoint", 0);
        if (point > available) {
            return Wire.wrapped(answer(false, OVER_AVAILABLE_POINT, "Only " + available + " points"));
        }
        if (confirm) {
            member.addProperty("AvailablePoint", available - point);
            store.put("Membership", null, member);
        }
        return Wire.wrapped(answer(true, 0, null));
    }

    /** Adds floor(amount / the member's or the given AmountForPoint) points; AddPointData {AddPoint, AvailablePoint}. */
    private JsonObject addPoints(JsonObject member, double amount, double amountForPoint) {
        if (amountForPoint <= 0) {
            amountForPoint = Wire.number(member, "AmountForPoint");
        }
        int added = amountForPoint > 0 ? (int) Math.floor(amount / amountForPoint) : 0;
        int available = Wire.integer(member, "AvailablePoint", 0) + added;
        member.addProperty("AvailablePoint", available);
        store.put("Membership", null, member);
        JsonObject data = new JsonObject();
        data.addProperty("AddPoint", added);
        data.addProperty("AvailablePoint", available);
        return data;
    }

    /** AddPoint: ff + {MembershipId, TotalAmount, AmountForPoint}; AddPointOutput {Data: AddPointData}. */
    Wire.Reply addPoint(JsonObject body) {
        JsonObject member = member(body);
        if (member == null) {
            return unknownMember();
        }
        JsonObject output = answer(true, 0, null);
        output.add("Data", addPoints(member, Wire.number(body, "TotalAmount"), Wire.number(body, "AmountForPoint")));
        return Wire.wrapped(output);
    }

    /** MOBILE AddPointWhenPayment: common + {MembershipID, TotalAmount, TotalAmountWithoutVAT, RemainingAmount}; MISAServiceOutput {Data: "<AddPointData>"}. */
    Wire.Reply addPointWhenPayment(JsonObject body) {
        JsonObject member = member(body);
        if (member == null) {
            return unknownMember();
        }
        JsonObject output = answer(true, 0, null);
        output.addProperty("Data", addPoints(member, Wire.number(body, "TotalAmount"), 0).toString());
        return Wire.wrapped(output);
    }

    /** SendSAInvoice: SAInvoice5Food; kept in the store's SAInvoice5Food table (by RefID). */
    Wire.Reply sendSAInvoice(JsonObject body) {
        String refId = Wire.str(body, "RefID");
        if (refId == null) {
            return Wire.wrapped(answer(false, UNKNOWN, "SAInvoice5Food without RefID"));
        }
        store.put("SAInvoice5Food", refId, body);
        return Wire.wrapped(answer(true, 0, null));
    }

    // endregion
}
