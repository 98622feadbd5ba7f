/*
 * Works out which properties of an order or booking changed between two saved history snapshots,
 * and which kitchen-bar stations must be told, yielding one DataContentCache per station. Each
 * constructor fixes an older and a newer OrderHistory and parses both JSON payloads into
 * DataContent. It then drops old details whose new status is unsent, served or canceled, and
 * resolves kitchen ids for the old details that remain. For orders it also reads child histories
 * (merges, item exchanges) and the stations they touch, and subtracts those stations from the main
 * set so each station is handled on one path. getDataContentChanges then compares booking,
 * booking-to-order or order data using only that constructor state.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.InventoryItemByKitchen;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderChanged;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderWrapper;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.TransferOrMergerItem;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderHistory;

/**
 * All state is filled by one constructor and read by getDataContentChanges; nothing is recomputed
 * later. A constructor that returns early because no older history exists leaves the fields null,
 * and getDataContentChanges then returns null. Errors throughout are logged and swallowed rather
 * than thrown.
 */
public class PrintOrderChangeDirectBusiness {
    /**
     * Id shared by the history rows of the order or booking; it is the key for the history queries
     * and for the child-history lookup.
     */
    private String refId;

    /**
     * Newer snapshot. The first constructor sets it to the history passed in; the second takes it
     * from the history query. It is attached to every DataContentCache produced.
     */
    private OrderHistory latestHistory;

    /**
     * Lịch sử gần nhất so với history hiện tại
     */
    private OrderHistory oldHistory;

    /**
     * Chỉ mục kiểm tra đơn/booking cần kiểm tra là booking hay order
     */
    private boolean isBookingChange;

    /**
     * Chỉ mục kiểm tra đơn có phải là booking to order hay không
     */
    private boolean isBookingToOrder;

    /**
     * Chỉ mục kiểm tra Order có tham chiếu đến booking hay không
     */
    private boolean hasBookingRef;

    /**
     * Ref id of the booking the order came from; read only in the booking-to-order case of
     * loadOrderHistories, and only when hasBookingRef is set.
     */
    private String bookingRefId;

    /**
     * Chỉ mục kiểm tra có lịch sử order con hay không ?
     */
    private boolean hasChildHistories;

    /**
     * Lịch sử của các order con
     */
    private List<OrderHistory> childHistories;

    /**
     * Wrappers built from childHistories, each tagged with its action type, kept so
     * mergeOrderChange and exchangeItemChange can filter them per kitchen. Their details carry the
     * kitchen ids written by collectKitchenBarIds.
     */
    private List<OrderWrapper> childWrappers;

    /**
     * Những bếp bar đại diện cho order con
     */
    private HashSet<String> excludedKitchenIds;

    /**
     * Kết quả sau khi đã lọc theo order con
     * Kết quả sau khi đã lọc bếp bar có món và loại bỏ những bếp đại diện
     * con để tránh việc cache 2 lần.
     */
    private HashSet<String> changedKitchenIds;

    /**
     * Parsed payload of oldHistory. Its detail list is trimmed by removeUnchangedDetails and then
     * annotated with kitchen ids in collectChangedKitchenIds.
     */
    private DataContent oldContent;

    /**
     * Parsed payload of the newer history. Only its master order or booking is compared; its
     * details are read solely to decide which old details to drop.
     */
    private DataContent newContent;

    /**
     * Khởi tạo business sử dụng để xử lý in bếp bar khi thay đổi đơn
     * Khởi tạo business cho bàn - bàn
     * Khởi tạo business cho order - order
     */
    public PrintOrderChangeDirectBusiness(OrderHistory orderHistory) {
        // Here the newer snapshot is the given history, and the older one is the history of the
        // same ref id found relative to its date. isBookingChange and hasBookingRef stay false, so
        // getDataContentChanges always takes the plain order path for objects built this way.
        try {
            refId = orderHistory.getRefID();
            latestHistory = orderHistory;
            loadOldOrderHistory(orderHistory);
            // No earlier history means nothing to compare; the remaining fields stay null and
            // getDataContentChanges returns null.
            if (oldHistory == null) {
                return;
            }

            // Both payloads are parsed afresh from JSON, so later edits to their details leave the
            // history strings alone, except where collectChangedKitchenIds writes oldContent back
            // into oldHistory.
            oldContent = GsonHelper.getGson().fromJson(oldHistory.getDataContent(), DataContent.class);
            newContent = GsonHelper.getGson().fromJson(orderHistory.getDataContent(), DataContent.class);

            /**
             * Loại bỏ những món đã chuyển sang chưa gửi, đã phục vụ hoặc đã hủy
             */
            removeUnchangedDetails(oldContent, newContent);

            /**
             * Cố gắng lấy ra số lượng bếp bar mà những thông tin trong order và booking
             * Có tồn tại số lượng
             */
            HashSet<String> collectChangedKitchenIds = collectChangedKitchenIds();

            // Child histories are only sought for orders. The range runs from the older snapshot's
            // date to the newer one's, both formatted to millisecond precision, so only child
            // histories recorded between the two snapshots are picked up.
            if (!isBookingChange) {
                /**
                 * Nghiệp vụ order có lịch sử order con
                 */
                childHistories = SQLiteOrderHistoryBL.getInstance().getAllChildBetweenTwoOrderHistory(
                        MISACommon.formatDate(oldHistory.getHistoryDate(), "yyyy-MM-dd HH:mm:ss.SSS"),
                        MISACommon.formatDate(orderHistory.getHistoryDate(), "yyyy-MM-dd HH:mm:ss.SSS"),
                        refId);
                // Order matters here: collectKitchenBarIds writes listKitchenID or
                // inventoryItemKitchenID onto the wrappers' details. filterDetailsByKitchen later
                // relies on those fields when mergeOrderChange and exchangeItemChange build
                // per-kitchen item lists.
                if (childHistories != null && !childHistories.isEmpty()) {
                    hasChildHistories = true;
                    /**
                     * Lấy ra danh sách order wrapper cho order con của đơn
                     */
                    childWrappers = buildChildOrderWrappers();
                    /**
                     * Lấy ra danh sách bếp bar có thay đổi mà đã đại diện cho đơn con của nó
                     */
                    excludedKitchenIds = collectKitchenBarIds(childWrappers);
                }
            }

            /**
             * Lấy ra danh sách bếp bar mà đã khác với đơn con
             */
            changedKitchenIds = excludeKnownKitchenIds(collectChangedKitchenIds);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds, for one kitchen, the matching items of each child order, grouped by order id.
     * Wrappers with no order or no items for the kitchen are skipped, and wrappers sharing an
     * order id are merged into one entry. Example: wrappers W1 and W2 for order O1 yield two and
     * one matching items, giving a single TransferOrMergerItem for O1 with three details. Returns
     * null for null input or on any exception.
     */
    private List<TransferOrMergerItem> buildTransferOrMergerItems(List<OrderWrapper> wrappers, String kitchenId) {
        if (wrappers == null) return null;
        try {
            List<TransferOrMergerItem> result = new ArrayList<>();
            for (OrderWrapper wrapper : wrappers) {
                Order order = wrapper.getOrder();
                if (order == null) continue;
                List<OrderDetail> wrapperList = wrapper.getListOrderDetails();
                //parse lại deepclone list convert sang mới
                Type listOrderDetailType = new TypeToken<List<OrderDetail>>() {
                }.getType();
                List<OrderDetail> orderDetails = (List<OrderDetail>) GsonHelper.getGson().fromJson(
                        GsonHelper.getGson().toJson(wrapperList),
                        listOrderDetailType);
                // Each wrapper's details are first deep-copied through a Gson round trip, so
                // grouping and filtering work on new objects. Grouping turns the flat list into
                // parent/child wrappers, the shape filterDetailsByKitchen reads for combos and
                // dishes by material.
                List<OrderDetailWrapper> groupedDetails = MobileCommonUtils.groupOrderDetailsWithFlag(orderDetails, true, true);
                //lọc các món thuộc bếp bar
                List<OrderDetail> items = filterDetailsByKitchen(groupedDetails, kitchenId);
                if (items == null || items.isEmpty()) continue;
                // The first hit is added directly. Later hits look for an entry with the same
                // order id and append to it, so each order id appears once in the result.
                if (result.isEmpty()) {
                    result.add(new TransferOrMergerItem(toOrderChanged(order), items));
                    continue;
                }
                boolean isInside = false;
                for (TransferOrMergerItem item : result) {
                    if (TextUtils.equals(item.getOrderChanged().getOrderID(), order.getOrderID())) {
                        isInside = true;
                        List<OrderDetail> detailList = item.getListOrderDetails();
                        // A stored list may be null; a fresh list replaces it so the append goes
                        // through.
                        if (detailList == null) {
                            detailList = new ArrayList<>();
                        }
                        detailList.addAll(items);
                        item.setListOrderDetails(detailList);
                        break;
                    }
                }
                if (!isInside) {
                    result.add(new TransferOrMergerItem(toOrderChanged(order), items));
                }
            }
            return result;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }


    /**
     * Loại bỏ những bếp bar được gộp trong order con, những bếp bar đã được đại diện trong
     * order con rồi.
     */
    private HashSet<String> excludeKnownKitchenIds(HashSet<String> changedKitchenIds) {
        // Set difference: changed minus excluded. Null input stays null, and with no excluded set
        // the same instance is returned unchanged. Example: changed {K1, K2, K3} and excluded {K2}
        // give a new set {K1, K3}. The excluded stations are handled per kitchen with child-order
        // data in orderChanges and bookingToOrderChanges instead.
        if (changedKitchenIds == null) {
            return null;
        }

        if (excludedKitchenIds == null) {
            return changedKitchenIds;
        }

        HashSet<String> result = new HashSet<>();
        for (String kitchenId : changedKitchenIds) {
            boolean isInside = false;
            for (String id : excludedKitchenIds) {
                if (TextUtils.equals(id, kitchenId)) {
                    isInside = true;
                    break;
                }
            }

            if (!isInside) {
                result.add(kitchenId);
            }
        }

        return result;
    }

    /**
     * Lọc theo action
     */
    public static List<OrderWrapper> selectWrappersByAction(List<OrderWrapper> wrappers, OrderHistory.EActionType actionType) {
        // A null list or action gives null, not an empty list. Otherwise a new list holds the
        // wrappers whose action type equals the given one, in input order.
        if (wrappers == null || actionType == null) {
            return null;
        }

        List<OrderWrapper> result = new ArrayList<>();

        // CollectionUtils.select adds each element that passes the predicate into the supplied
        // result list.
        CollectionUtils.select(wrappers, new Predicate<OrderWrapper>() {
            @Override
            public boolean evaluate(OrderWrapper object) {
                return object.getEActionType() == actionType;
            }
        }, result);

        return result;
    }

    /**
     * Tìm ra danh sách bếp bar đại diện cho những đơn con thay đổi
     */
    private HashSet<String> collectKitchenBarIds(List<OrderWrapper> wrappers) {
        // Gathers every station touched by the child orders' sent details. Details already
        // carrying a print or other-print kitchen id contribute those ids directly; the rest are
        // looked up by item id. Side effect: each looked-up detail gets listKitchenID
        // (multi-serve) or inventoryItemKitchenID set, which filterDetailsByKitchen reads later.
        // Null or empty input gives null, and any exception also gives null, which leaves no
        // station excluded.
        if (wrappers == null || wrappers.isEmpty()) {
            return null;
        }

        try {
            HashSet<String> result = new HashSet<>();
            for (OrderWrapper wrapper : wrappers) {
                List<OrderDetail> wrapperList = wrapper.getListOrderDetails();
                if (wrapperList == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (OrderDetail item : wrapperList) {
                    boolean isPrintKitchenBarID = false;
                    // Unsent, served and canceled details are skipped; continue here jumps to the
                    // next detail, not just out of the switch.
                    switch (item.getEOrderDetailStatus()) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            continue;
                        default:
                            if (!TextUtils.isEmpty(item.getPrintKitchenBarID())) {
                                result.add(item.getPrintKitchenBarID());
                                isPrintKitchenBarID = true;
                            }
                            // An other-print kitchen id ends the detail's handling, so its item id
                            // is never queued for lookup, even when no main print id exists.
                            if (!TextUtils.isEmpty(item.getOtherPrintKitchenBarID())) {
                                result.add(item.getOtherPrintKitchenBarID());
                                continue;
                            }
                            if (!isPrintKitchenBarID) {
                                // Item ids are joined with a trailing underscore, for example
                                // I1_I2_, and the whole string is passed to
                                // getListKitchenByItemID.
                                sb.append(item.getItemID()).append("_");
                            }
                            break;
                    }
                }
                // The lookup runs once per wrapper with all of that wrapper's queued ids; a
                // wrapper whose details all had stations already skips it.
                if (TextUtils.isEmpty(sb.toString())) {
                    continue;
                }
                List<InventoryItemByKitchen> list = SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(sb.toString());
                if (list == null) {
                    continue;
                }
                // With multi-serve on, every station mapped to the item is recorded and the detail
                // gets a comma-separated list; otherwise only the first mapped station is kept.
                // Unlike collectOrderKitchenIds, no area filter applies here.
                boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
                if (isAllowMultiServeDish) {
                    for (OrderDetail item : wrapperList) {
                        if (TextUtils.isEmpty(item.getPrintKitchenBarID()) && TextUtils.isEmpty(item.getOtherPrintKitchenBarID())) {
                            // Stations are de-duplicated by a substring check on the string built
                            // so far. A comma follows a station whenever its row is not the last
                            // row of the whole list, so rows [I1→K1, I2→K2, I1→K3] give K1,K3 for
                            // item I1.
                            sb = new StringBuilder();
                            int iCurrentKitchen = 0;
                            for (InventoryItemByKitchen kitchen : list) {
                                if (TextUtils.equals(item.getItemID(), kitchen.getInventoryItemID())) {
                                    if (!sb.toString().contains(kitchen.getKitchenID())) {
                                        sb.append(kitchen.getKitchenID());
                                        result.add(kitchen.getKitchenID());
                                        if (iCurrentKitchen < list.size() - 1) {
                                            sb.append(",");
                                        }
                                    }
                                }
                                iCurrentKitchen++;
                            }
                            item.setListKitchenID(sb.toString());
                        }
                    }
                } else {
                    // Only the first row matching the item is used, so the row order from the
                    // lookup decides the station when an item maps to several.
                    for (OrderDetail item : wrapperList) {
                        if (TextUtils.isEmpty(item.getPrintKitchenBarID()) && TextUtils.isEmpty(item.getOtherPrintKitchenBarID())) {
                            for (InventoryItemByKitchen kitchen : list) {
                                if (TextUtils.equals(item.getItemID(), kitchen.getInventoryItemID())) {
                                    item.setInventoryItemKitchenID(kitchen.getKitchenID());
                                    result.add(item.getInventoryItemKitchenID());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Tìm ra những bếp bar mà có nội dung thay đổi
     */
    private HashSet<String> collectChangedKitchenIds() {
        // Stations are taken only from the old snapshot's details, and only from those whose
        // status was not unsent, served or canceled. Returns null when there is no old payload, no
        // detail list, or on error.
        try {
            if (oldContent == null) {
                return null;
            }

            // isBookingToOrder must already be set by loadOrderHistories, which runs earlier in
            // the constructor; in that case the old snapshot is a booking, so booking details are
            // read.
            if (isBookingChange || isBookingToOrder) {
                HashSet<String> oldHashSet = collectBookingKitchenIds(oldContent);
                if (oldHashSet != null) {
                    return oldHashSet;
                }
            } else {
                HashSet<String> oldHashSet = collectOrderKitchenIds(oldContent);
                if (oldHashSet != null) {
                    return oldHashSet;
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Same two-pass scheme as collectOrderKitchenIds, over booking details and their own status
     * field. The first pass collects assigned print ids and queues the item ids of details with
     * neither; the second resolves queued ids through the item-to-kitchen lookup. A null detail
     * list gives null; an empty one gives an empty set.
     */
    private HashSet<String> collectBookingKitchenIds(DataContent oldContent) {
        try {
            List<BookingDetail> bookingDetailList = oldContent.getListBookingDetail();
            if (bookingDetailList != null) {
                HashSet<String> oldHashSet = new HashSet<>();

                StringBuilder sbInventoryItemIDs = new StringBuilder();

                for (BookingDetail detail : bookingDetailList) {
                    boolean isPrintKitchenBarID = false;
                    switch (detail.geteBookingDetailStatus()) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            continue;
                        default:
                            if (!TextUtils.isEmpty(detail.getPrintKitchenBarID())) {
                                oldHashSet.add(detail.getPrintKitchenBarID());
                                isPrintKitchenBarID = true;
                            }
                            if (!TextUtils.isEmpty(detail.getOtherPrintKitchenBarID())) {
                                oldHashSet.add(detail.getOtherPrintKitchenBarID());
                                continue;
                            }
                            if (!isPrintKitchenBarID) {
                                sbInventoryItemIDs.append(detail.getItemID()).append("_");
                            }
                            break;
                    }
                }


                // The lookup is skipped when no item id was queued, and oldHistory is then not
                // rewritten either.
                if (!TextUtils.isEmpty(sbInventoryItemIDs.toString())) {
                    boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
                    List<InventoryItemByKitchen> list = null;
                    // Multi-serve uses the query that also yields each station's area, which the
                    // area filter below reads; otherwise the plain item-to-kitchen query is used
                    // and area is ignored.
                    if (isAllowMultiServeDish) {
                        list = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(sbInventoryItemIDs.toString());
                    } else {
                        list = SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(sbInventoryItemIDs.toString());
                    }

                    if (list != null) {
                        for (BookingDetail detail : bookingDetailList) {
                            // Details with neither print id set get their station from the lookup
                            // rows.
                            if (TextUtils.isEmpty(detail.getPrintKitchenBarID()) && TextUtils.isEmpty(detail.getOtherPrintKitchenBarID())) {
                                if (isAllowMultiServeDish) {
                                    StringBuilder sb = new StringBuilder();
                                    int iCurrent = 0;
                                    for (InventoryItemByKitchen kitchen : list) {
                                        if (TextUtils.equals(detail.getItemID(), kitchen.getInventoryItemID())) {

                                            if (!sb.toString().contains(kitchen.getKitchenID())) {
                                                sb.append(kitchen.getKitchenID());
                                                String kitchenAreaID = kitchen.getAreaServiceID();
                                                // A station with no area is given the all-zero id,
                                                // and that id passes the filter for any detail area;
                                                // otherwise the station counts only when its area
                                                // equals the detail's area. Example: a station in
                                                // area A1 is added for a detail in A1 but not for
                                                // one in A2, yet its id still goes into that
                                                // detail's listKitchenID.
                                                if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())) {
                                                    kitchenAreaID = "00000000-0000-0000-0000-000000000000";
                                                }
                                                /**
                                                 * if các khu vực triển khai chọn món
                                                 * Khu vực đã chọn trùng hoặc khu vực bếp thuộc tất cả
                                                 */
                                                if (TextUtils.equals(detail.getAreaServiceID(), kitchenAreaID)
                                                        || TextUtils.equals(kitchenAreaID, "00000000-0000-0000-0000-000000000000")) {
                                                    oldHashSet.add(kitchen.getKitchenID());
                                                }
                                                if (iCurrent < list.size() - 1) {
                                                    sb.append(",");
                                                }
                                            }
                                        }
                                        iCurrent++;
                                    }
                                    detail.setListKitchenID(sb.toString());

                                } else {
                                    for (InventoryItemByKitchen kitchen : list) {
                                        if (TextUtils.equals(detail.getItemID(), kitchen.getInventoryItemID())) {
                                            detail.setInventoryItemKitchenID(kitchen.getKitchenID());
                                            oldHashSet.add(detail.getInventoryItemKitchenID());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Writing back keeps oldHistory's JSON in step with oldContent, which now
                    // carries the resolved kitchen ids.
                    oldContent.setListBookingDetail(bookingDetailList);
                    oldHistory.setDataContent(GsonHelper.getGson().toJson(oldContent));
                }

                return oldHashSet;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Order counterpart of collectBookingKitchenIds, with the same passes, area filter and
     * write-back into oldHistory. Example without multi-serve: details D1 (sent, print id K1) and
     * D2 (sent, no print ids, item I2 mapped to K4) give {K1, K4}, and D2 gets
     * inventoryItemKitchenID K4.
     */
    private HashSet<String> collectOrderKitchenIds(DataContent oldContent) {
        try {
            List<OrderDetail> orderDetailList = oldContent.getListOrderDetail();
            if (orderDetailList != null) {
                HashSet<String> oldHashSet = new HashSet<>();

                StringBuilder sbInventoryItemIDs = new StringBuilder();

                for (OrderDetail detail : orderDetailList) {
                    boolean isPrintKitchenBarID = false;
                    switch (detail.getEOrderDetailStatus()) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            // Here break leaves the switch and the loop moves to the next detail,
                            // the same effect as continue in the booking version.
                            break;
                        default: {
                            if (!TextUtils.isEmpty(detail.getPrintKitchenBarID())) {
                                oldHashSet.add(detail.getPrintKitchenBarID());
                                isPrintKitchenBarID = true;
                            }
                            // An other-print id is added and the item id is not queued, even when
                            // no main print id exists.
                            if (!TextUtils.isEmpty(detail.getOtherPrintKitchenBarID())) {
                                oldHashSet.add(detail.getOtherPrintKitchenBarID());
                                continue;
                            }
                            if (!isPrintKitchenBarID) {
                                sbInventoryItemIDs.append(detail.getItemID()).append("_");
                            }
                            break;
                        }
                    }
                }

                // Read once per call; the same setting picks both the query and the per-detail
                // branch below.
                boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();


                if (!TextUtils.isEmpty(sbInventoryItemIDs.toString())) {
                    List<InventoryItemByKitchen> list = null;
                    if (isAllowMultiServeDish) {
                        list = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(sbInventoryItemIDs.toString());
                    } else {
                        list = SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(sbInventoryItemIDs.toString());
                    }

                    if (list != null) {
                        for (OrderDetail detail : orderDetailList) {
                            if (TextUtils.isEmpty(detail.getPrintKitchenBarID()) && TextUtils.isEmpty(detail.getOtherPrintKitchenBarID())) {
                                if (isAllowMultiServeDish) {
                                    StringBuilder sb = new StringBuilder();
                                    int iCurrent = 0;
                                    // Example with multi-serve: rows [I2→K4 in area A1, I2→K5 with
                                    // no area] for a detail of item I2 in area A2 add only K5 to
                                    // the set, while listKitchenID becomes K4,K5.
                                    for (InventoryItemByKitchen kitchen : list) {
                                        if (TextUtils.equals(detail.getItemID(), kitchen.getInventoryItemID())) {

                                            if (!sb.toString().contains(kitchen.getKitchenID())) {
                                                sb.append(kitchen.getKitchenID());
                                                String kitchenAreaID = kitchen.getAreaServiceID();
                                                if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())) {
                                                    kitchenAreaID = "00000000-0000-0000-0000-000000000000";
                                                }
                                                /**
                                                 * if các khu vực triển khai chọn món
                                                 * Khu vực đã chọn trùng hoặc khu vực bếp thuộc tất cả
                                                 */
                                                if (TextUtils.equals(detail.getAreaServiceID(), kitchenAreaID)
                                                        || TextUtils.equals(kitchenAreaID, "00000000-0000-0000-0000-000000000000")) {
                                                    oldHashSet.add(kitchen.getKitchenID());
                                                }
                                                if (iCurrent < list.size() - 1) {
                                                    sb.append(",");
                                                }
                                            }
                                        }
                                        iCurrent++;
                                    }
                                    detail.setListKitchenID(sb.toString());
                                } else {
                                    // Only the first matching row is used, and its station is
                                    // stored on the detail for filterDetailsByKitchen.
                                    for (InventoryItemByKitchen kitchen : list) {
                                        if (TextUtils.equals(detail.getItemID(), kitchen.getInventoryItemID())) {
                                            detail.setInventoryItemKitchenID(kitchen.getKitchenID());
                                            oldHashSet.add(detail.getInventoryItemKitchenID());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    oldContent.setListOrderDetail(orderDetailList);
                    oldHistory.setDataContent(GsonHelper.getGson().toJson(oldContent));
                }
                return oldHashSet;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Khởi tạo danh sách orderwapper cho các đơn con của nó
     */
    private List<OrderWrapper> buildChildOrderWrappers() {
        // Parses each child history's JSON into a wrapper of its master order and details, and
        // refreshes isMenu through fillExInfoResentKitchenBar. Histories with no payload or no
        // master order are skipped. An exception stops the loop, but the wrappers built so far are
        // still returned.
        List<OrderWrapper> childOrderWrappers = new ArrayList<>();
        try {
            for (OrderHistory oh : childHistories) {
                DataContent childContent = GsonHelper.getGson().fromJson(oh.getDataContent(), DataContent.class);
                if (childContent != null) {
                    Order order = childContent.getOrderMaster();
                    if (order != null) {
                        OrderWrapper wrapper = new OrderWrapper(order, childContent.getListOrderDetail());
                        // Cập nhật thông tin món gửi lại bếp bar
                        fillExInfoResentKitchenBar(wrapper.getListOrderDetails());

                        // The action type copied from the history is what selectWrappersByAction
                        // later uses to tell merges from item exchanges.
                        wrapper.setEActionType(oh.getEActionType());
                        childOrderWrappers.add(wrapper);
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return childOrderWrappers;
    }


    /**
     * Khởi tạo order history đơn gần nhất, cũ hơn
     */
    private void loadOrderHistories() {
        // Picks the histories using one query when the order or booking has been printed and
        // another when not; index 0 becomes latestHistory and index 1 oldHistory. When exactly one
        // history exists and the order has a booking reference, the booking's history becomes the
        // older snapshot and the booking-to-order flag is set. Any other outcome leaves oldHistory
        // null.
        try {
            List<OrderHistory> list = null;
            if (SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(refId)) {
                list = SQLiteOrderHistoryBL.getInstance().getTwoOrderHistoryByRefIDForPrinted(refId);
            } else {
                list = SQLiteOrderHistoryBL.getInstance().getTwoOrderHistoryByRefIDForNotPrint(refId);
            }
            if (list == null) {
                return;
            }
            /**
             * Có 1 đơn là booking có order con tạo ra, trường hợp này là nghiệp vụ
             * Booking to order
             */
            if (list.size() == 1 && hasBookingRef) {
                OrderHistory bookingHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(bookingRefId);
                if (bookingHistory != null) {
                    isBookingToOrder = true;
                    latestHistory = list.get(0);
                    oldHistory = bookingHistory;
                }
                return;
            }
            // More than two rows still uses only the first two.
            if (list.size() >= 2) {
                latestHistory = list.get(0);
                oldHistory = list.get(1);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private void loadOldOrderHistory(OrderHistory orderHistory) {
        try {
            // Looks up the history of the same ref id relative to the given history's date; a
            // failure leaves oldHistory null, which ends the constructor early.
            oldHistory = SQLiteOrderHistoryBL.getInstance().getOldOrderHistoryByRefID(orderHistory.getRefID(), orderHistory.getHistoryDate());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Kiểm tra xem đơn - booking hiện tại có thay đổi hay không ?
     * isBookingToOrder = true, booking sẽ là gốc, order sẽ là dữ liệu của order dưới dạng object cũ
     */
    private boolean isBookingOrderChanged(Booking booking, Order order) {
        // Both sides are reduced to ComparisonOrder and compared as Gson JSON strings, so any
        // differing serialized field counts as a change. On the order side, a blank table name and
        // request description are set to null so an empty string and a missing value serialize the
        // same. An exception gives false, which is treated as no change.
        try {
            ComparisonOrder orderOrigin = new ComparisonOrder();
            EntityMapper.copyProperties(orderOrigin, order);
            // Đem xử lý lại các thành phần để việc so sánh đối tượng nhất quán chính xác

            if (TextUtils.isEmpty(orderOrigin.getTableName()))
                orderOrigin.setTableName(null);

            if (TextUtils.isEmpty(orderOrigin.getRequestDescription()))
                orderOrigin.setRequestDescription(null);

            ComparisonOrder bookingConverted = PrintOrderChangeBusiness.createComparisonOrder(booking, order.getOrderType());

            return !TextUtils.equals(GsonHelper.getGson().toJson(bookingConverted), GsonHelper.getGson().toJson(orderOrigin));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return false;
    }

    /**
     * Kiểm tra xem đơn hiện tại có tồn tại sự thay đổi hay không
     */
    private boolean isOrderChanged(Order oldOrder, Order newOrder) {
        // Same JSON comparison for two orders, with the blank-to-null step applied to both sides.
        // A false result skips the main-station entries in orderChanges, though child-represented
        // stations are still checked.
        try {
            ComparisonOrder orderOrigin = new ComparisonOrder();
            EntityMapper.copyProperties(orderOrigin, newOrder);
            if (TextUtils.isEmpty(orderOrigin.getTableName()))
                orderOrigin.setTableName(null);
            // Đem xử lý lại các thành phần để việc so sánh đối tượng nhất quán chính xác

            if (TextUtils.isEmpty(orderOrigin.getRequestDescription()))
                orderOrigin.setRequestDescription(null);

            ComparisonOrder child = new ComparisonOrder();
            EntityMapper.copyProperties(child, oldOrder);
            if (TextUtils.isEmpty(child.getTableName()))
                child.setTableName(null);
            if (TextUtils.isEmpty(child.getRequestDescription()))
                child.setRequestDescription(null);
            // Any field left different after the copy and normalization makes the strings differ
            // and the result true.
            return !TextUtils.equals(GsonHelper.getGson().toJson(child), GsonHelper.getGson().toJson(orderOrigin));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return false;
    }

    /**
     * Removes from the old detail list every detail whose counterpart in the new list, matched by
     * order detail id, is now unsent, served or canceled. The stations collected next then come
     * only from the remaining details. Old details with no counterpart stay. Example: old [A, B,
     * C] with new B canceled leaves [A, C].
     */
    private void removeUnchangedDetails(DataContent oldContent, DataContent newContent) {
        if (oldContent == null || newContent == null) {
            return;
        }

        try {
            List<OrderDetail> orderDetailList = oldContent.getListOrderDetail();
            List<OrderDetail> newDetailList = newContent.getListOrderDetail();
            if (orderDetailList == null || newDetailList == null) {
                return;
            }

            // Walking backwards keeps the remaining indices valid after remove(i), and the break
            // stops the inner scan once the old detail is gone.
            for (int i = orderDetailList.size() - 1; i >= 0; i--) {
                OrderDetail oldDetail = orderDetailList.get(i);
                for (int j = newDetailList.size() - 1; j >= 0; j--) {
                    OrderDetail newDetail = newDetailList.get(j);
                    if (TextUtils.equals(newDetail.getOrderDetailID(), oldDetail.getOrderDetailID())) {
                        OrderDetailStatus status = newDetail.getEOrderDetailStatus();
                        if (status == OrderDetailStatus.NOT_SEND || status == OrderDetailStatus.SERVED
                                || status == OrderDetailStatus.CANCELED) {
                            orderDetailList.remove(i);
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    /**
     * Gán thông tin món được gửi bếp vào danh sách order detail
     */
    private void fillExInfoResentKitchenBar(List<OrderDetail> orderDetailWrapperList) throws Exception {
        // Id món có linh kiện
        StringBuilder strInventoryItemAdditionIDMain = new StringBuilder();
        // Addition ids are joined with semicolons, for example X1;X2;, and sent in one query; the
        // query runs even when no detail has an addition id. Exceptions propagate to
        // buildChildOrderWrappers.
        for (OrderDetail od : orderDetailWrapperList) {
            if (!TextUtils.isEmpty(od.getInventoryItemAdditionID())) {
                strInventoryItemAdditionIDMain.append(od.getInventoryItemAdditionID()).append(";");
            }
        }
        List<OrderDetail> resentKitchenList = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemAdditionID(strInventoryItemAdditionIDMain.toString());
        if (resentKitchenList == null) {
            return;
        }
        if (resentKitchenList.isEmpty()) {
            return;
        }

        // Each detail whose addition id matches a returned row takes that row's isMenu flag; if
        // several rows share the id, the last one wins.
        for (OrderDetail od : orderDetailWrapperList) {
            if (!TextUtils.isEmpty(od.getInventoryItemAdditionID())) {
                for (OrderDetail resentKitchen : resentKitchenList) {
                    if (TextUtils.equals(od.getInventoryItemAdditionID(), resentKitchen.getInventoryItemAdditionID())) {
                        od.setMenu(resentKitchen.isMenu());
                    }

                }

            }
        }
    }


    /**
     * Copies only the order id, number, table name and type into the OrderChanged summary.
     */
    private static OrderChanged toOrderChanged(Order order) {
        OrderChanged orderChanged = new OrderChanged(order.getOrderID(), order.getOrderNo(), order.getTableName(), order.getOrderType());
        return orderChanged;
    }


    /**
     * Loại thay đổi
     */
    private OrderPropertyChanged customerNameChange(Booking oldBooking, Booking newBooking) {
        try {
            // A change is detected by customer id, not by name, so editing the name of the same
            // customer is not reported here. Each side is shown as the name alone, or Name (Tel)
            // when a phone number is present.
            if (!TextUtils.equals(oldBooking.getCustomerID(), newBooking.getCustomerID())) {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_NAME);
                propertyChanged.setOldContent(TextUtils.isEmpty(oldBooking.getCustomerTel()) ? oldBooking.getCustomerName() : String.format("%s (%s)", oldBooking.getCustomerName(), oldBooking.getCustomerTel()));
                propertyChanged.setNewContent(TextUtils.isEmpty(newBooking.getCustomerTel()) ? newBooking.getCustomerName() : String.format("%s (%s)", newBooking.getCustomerName(), newBooking.getCustomerTel()));
                return propertyChanged;

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Detects a change by comparing the booking's employee id with the order's.
     */
    private OrderPropertyChanged employeeChange(Booking oldBooking, Order order) {
        try {
            if (!TextUtils.equals(oldBooking.getEmployeeID(), order.getEmployeeID())) {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_EMPLOYEE_SERVE);
                propertyChanged.setOldContent(oldBooking.getEmployeeID());
                propertyChanged.setNewContent(order.getEmployeeName());
                return propertyChanged;

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Kiểm tra xem có món được chuyển trong các đơn con hay không
     */
    private OrderPropertyChanged exchangeItemChange(List<OrderWrapper> wrappers, String kitchenId) {
        if (wrappers == null) {
            return null;
        }
        try {
            // Only wrappers tagged EXCHANGE_ITEM count. A change is returned whenever such
            // wrappers exist, even if none of their items belong to the kitchen; its item list is
            // then empty, or unset if building failed. Callers fill in the new content with the
            // order's table name.
            List<OrderWrapper> list = selectWrappersByAction(wrappers, OrderHistory.EActionType.EXCHANGE_ITEM);
            if (list == null || list.isEmpty()) {
                return null;
            }
            OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
            propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM);
            List<TransferOrMergerItem> items = buildTransferOrMergerItems(list, kitchenId);
            if (items != null) {
                propertyChanged.setListTransferOrMergerItems(items);
            }
            return propertyChanged;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Kiểm tra xem có đơn con được gộp hay không
     */
    private OrderPropertyChanged mergeOrderChange(List<OrderWrapper> wrappers, String kitchenId) {
        if (wrappers == null) {
            return null;
        }
        try {
            // Same as exchangeItemChange but for wrappers tagged MERGE_ORDER; the items list each
            // merged order's details for this kitchen.
            List<OrderWrapper> list = selectWrappersByAction(wrappers, OrderHistory.EActionType.MERGE_ORDER);
            if (list == null || list.isEmpty()) {
                return null;
            }
            OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
            propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.MERGE_ORDER);
            List<TransferOrMergerItem> items = buildTransferOrMergerItems(list, kitchenId);
            if (items != null) {
                propertyChanged.setListTransferOrMergerItems(items);
            }
            return propertyChanged;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    private OrderPropertyChanged fromTimeChange(Booking oldBooking, Booking newBooking) {
        try {
            // Whether the time changed is decided by PrintOrderChangeBusiness.isFromTimeChanged.
            // Each side is shown as the date pattern followed by the configured pattern in
            // parentheses.
            if (PrintOrderChangeBusiness.isFromTimeChanged(oldBooking, newBooking)) {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.FROM_TIME);
                propertyChanged.setOldContent(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(oldBooking.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(oldBooking.getFromTime())));
                propertyChanged.setNewContent(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(newBooking.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(newBooking.getFromTime())));
                return propertyChanged;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Delegates to customerCountChange, so equal party sizes give null.
     */
    private OrderPropertyChanged numberOfPeopleChange(Booking oldBooking, Booking newBooking) {
        return customerCountChange(oldBooking.getNumberOfPeople(), newBooking.getNumberOfPeople());
    }

    /**
     * Used in booking-to-order to compare the booking's party size with the order's.
     */
    private OrderPropertyChanged numberOfPeopleBookingOrderChange(Booking booking, Order newOrder) {
        return customerCountChange(booking.getNumberOfPeople(), newOrder.getNumberOfPeople());
    }

    /**
     * Only applies when both orders are DELIVERY and the new order has a shipping due date; a
     * missing old date counts as a change.
     */
    private OrderPropertyChanged shippingDueDateChange(Order oldOrder, Order newOrder) {
        try {
            if (oldOrder.getEOrderType() != newOrder.getEOrderType() || newOrder.getEOrderType() != OrderType.DELIVERY) {
                return null;
            }
            // An equal compareTo result counts as unchanged, so only a different or newly set date
            // is reported; a date cleared on the new order is not.
            if (newOrder.getShippingDueDate() != null
                    && (oldOrder.getShippingDueDate() == null
                    || oldOrder.getShippingDueDate().compareTo(newOrder.getShippingDueDate()) != 0)) {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.SHIPPING_DUE_DATE);
                propertyChanged.setOldContent(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(oldOrder.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(oldOrder.getShippingDueDate())));
                propertyChanged.setNewContent(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(newOrder.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(newOrder.getShippingDueDate())));
                return propertyChanged;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Compares the booking's table name with the order's; through tableNameChange, null and empty
     * count as the same table.
     */
    private OrderPropertyChanged bookingTableNameChange(Booking oldBooking, Order newOrder) {
        return tableNameChange(oldBooking.getTableName(), newOrder.getTableName());
    }


    /**
     * Thay đổi booking
     */
    private List<DataContentCache> bookingChanges(Booking oldBooking, Booking newBooking) {
        // Checks six properties in a fixed order (from time, party size, customer name, customer
        // phone, table, kitchen-bar note), and the entries keep that order. Child histories are
        // never loaded for bookings, so no per-child entries arise here.
        if (oldBooking == null || newBooking == null) {
            return null;
        }

        try {
            List<DataContentCache> cacheList = new ArrayList<>();

            List<OrderPropertyChanged> propertyChangedList = new ArrayList<>();

            OrderPropertyChanged propertyChanged = fromTimeChange(oldBooking, newBooking);
            if (propertyChanged != null) {
                propertyChangedList.add(propertyChanged);
            }

            propertyChanged = numberOfPeopleChange(oldBooking, newBooking);
            if (propertyChanged != null) {
                propertyChangedList.add(propertyChanged);
            }

            propertyChanged = customerNameChange(oldBooking, newBooking);
            if (propertyChanged != null) {
                propertyChangedList.add(propertyChanged);
            }

            propertyChanged = customerTelChange(oldBooking, newBooking);
            if (propertyChanged != null) {
                propertyChangedList.add(propertyChanged);
            }

            // Lấy bàn đặt
            propertyChanged = bookingTableChange(oldBooking, newBooking);
            if (propertyChanged != null) {
                propertyChangedList.add(propertyChanged);
            }

            propertyChanged = requestKitchenBarNoteChange(oldBooking, newBooking);
            if (propertyChanged != null) {
                propertyChangedList.add(propertyChanged);
            }


            // Nothing is produced unless at least one property changed and at least one station is
            // known.
            if (changedKitchenIds == null || changedKitchenIds.isEmpty() || propertyChangedList.isEmpty()) {
                return null;
            }

            for (String kitchenId : changedKitchenIds) {
                // A new Order is converted for each station, so the caches do not share that
                // object, while they do share the change list.
                Order tempOrder = OrderConverter.toOrderFromBooking(newBooking);
                tempOrder.setEOrderType(OrderType.BOOKING);
                DataContentCache cache = new DataContentCache(kitchenId, propertyChangedList, tempOrder, latestHistory);
                cacheList.add(cache);
            }
            return cacheList;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Produces caches from two sources. If the order differs from the booking it came from, each
     * station in changedKitchenIds gets the booking-to-order changes without child data. Then,
     * whether or not that first check passed, each station represented by a child order gets its
     * own list, with merge and exchange details for that station.
     */
    private List<DataContentCache> bookingToOrderChanges(Booking oldBooking, Order newOrder) {
        if (oldBooking == null || newOrder == null) {
            return null;
        }

        try {
            List<DataContentCache> cacheList = new ArrayList<>();
            if (isBookingOrderChanged(oldBooking, newOrder)) {
                if (changedKitchenIds != null && !changedKitchenIds.isEmpty()) {
                    List<OrderPropertyChanged> propertyChangedList = bookingToOrderPropertyChanges(oldBooking, newOrder, null, true);

                    if (propertyChangedList != null) {
                        for (String kitchenId : changedKitchenIds) {
                            DataContentCache cache = new DataContentCache(kitchenId, propertyChangedList, newOrder, latestHistory);
                            cacheList.add(cache);
                        }
                    }
                }
            }

            // These stations were removed from changedKitchenIds by excludeKnownKitchenIds, so
            // each gets its cache only from this loop.
            if (excludedKitchenIds != null && !excludedKitchenIds.isEmpty()) {
                for (String kitchenId : excludedKitchenIds) {
                    List<OrderPropertyChanged> propertyChangedList = bookingToOrderPropertyChanges(oldBooking, newOrder, kitchenId, false);

                    if (propertyChangedList != null) {
                        DataContentCache cache = new DataContentCache(kitchenId, propertyChangedList, newOrder, latestHistory);
                        cacheList.add(cache);
                    }
                }
            }

            return cacheList;

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }


    /**
     * Entries appear in this order: note, merge, table, exchange, party size, employee. With the
     * flag true the call serves the main stations, so merge and exchange entries, which depend on
     * one kitchen, are left out and kitchenId may be null. The booking's kitchen-bar request is
     * compared with the order's request description.
     */
    private List<OrderPropertyChanged> bookingToOrderPropertyChanges(Booking oldBooking, Order newOrder, String kitchenId, boolean bookingToOrderChanged) {
        if (oldBooking == null || newOrder == null) {
            return null;
        }

        try {
            List<OrderPropertyChanged> orderPropertyChangedList = new ArrayList<>();

            OrderPropertyChanged propertyChanged = bookingRequestNoteChange(oldBooking, newOrder);
            if (propertyChanged != null) {
                orderPropertyChangedList.add(propertyChanged);
            }

            // Merge and exchange entries are built per kitchen from childWrappers, and their new
            // content is overwritten with the order's table name.
            if (!bookingToOrderChanged) {
                propertyChanged = mergeOrderChange(childWrappers, kitchenId);
                if (propertyChanged != null) {
                    propertyChanged.setNewContent(newOrder.getTableName());

                    orderPropertyChangedList.add(propertyChanged);
                }
            }


            propertyChanged = bookingTableNameChange(oldBooking, newOrder);
            if (propertyChanged != null) {
                orderPropertyChangedList.add(propertyChanged);
            }

            if (!bookingToOrderChanged) {
                propertyChanged = exchangeItemChange(childWrappers, kitchenId);
                if (propertyChanged != null) {
                    propertyChanged.setNewContent(newOrder.getTableName());
                    orderPropertyChangedList.add(propertyChanged);
                }
            }

            /**
             * Bổ sung việc thay đổi số lượng người khi đổi từ đặt bàn sang đơn
             */
            propertyChanged = numberOfPeopleBookingOrderChange(oldBooking, newOrder);
            if (propertyChanged != null) {
                orderPropertyChangedList.add(propertyChanged);
            }

            propertyChanged = employeeChange(oldBooking, newOrder);
            if (propertyChanged != null) {
                orderPropertyChangedList.add(propertyChanged);
            }

            return orderPropertyChangedList;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Thay đổi order
     */
    private List<DataContentCache> orderChanges(Order oldOrder, Order newOrder) {
        // Mirrors bookingToOrderChanges for two order snapshots. Main stations get one shared list
        // only when isOrderChanged finds a difference, and each child-represented station gets its
        // own list built for that kitchen. Empty lists are dropped on both paths, so the result
        // may be an empty list rather than null.
        if (oldOrder == null || newOrder == null) {
            return null;
        }

        try {
            List<DataContentCache> cacheList = new ArrayList<>();

            /**
             * Nếu có sự thay đổi trong chính đơn
             */
            if (isOrderChanged(oldOrder, newOrder)) {
                if (changedKitchenIds != null && !changedKitchenIds.isEmpty()) {
                    List<OrderPropertyChanged> propertyChangedList = orderPropertyChanges(oldOrder, newOrder, null, true);

                    if (propertyChangedList != null && !propertyChangedList.isEmpty()) {
                        for (String kitchenId : changedKitchenIds) {
                            DataContentCache cache = new DataContentCache(kitchenId, propertyChangedList, newOrder, latestHistory);
                            cacheList.add(cache);
                        }
                    }

                }

            }

            /**
             * Kiểm tra bếp bar đại diện cho đơn con lại xem có khác gì hay không ?
             */
            if (excludedKitchenIds != null && !excludedKitchenIds.isEmpty()) {
                // Runs even when isOrderChanged was false, since a merge or item exchange can
                // change what a child-represented station must print without touching the order's
                // own fields.
                for (String kitchenId : excludedKitchenIds) {
                    List<OrderPropertyChanged> propertyChangedList = orderPropertyChanges(oldOrder, newOrder, kitchenId, false);

                    if (propertyChangedList != null) {
                        if (propertyChangedList.isEmpty()) {
                            continue;
                        }
                        DataContentCache cache = new DataContentCache(kitchenId, propertyChangedList, newOrder, latestHistory);
                        cacheList.add(cache);
                    }
                }
            }
            return cacheList;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }


    /**
     * A change of order type reports only the type and the note; table, shipping date and
     * child-order entries are then left out. With the same type the order is shipping date, note,
     * merge, table, exchange, and merge and exchange appear only when the flag is false, that is
     * when building for one child-represented kitchen.
     */
    private List<OrderPropertyChanged> orderPropertyChanges(Order oldOrder, Order newOrder, String kitchenId, boolean orderToOrderChanged) {
        if (oldOrder == null || newOrder == null) {
            return null;
        }

        try {
            List<OrderPropertyChanged> orderPropertyChangedList = new ArrayList<>();

            // With differing types, the type change always yields an entry, since orderTypeChange
            // checks the same condition.
            if (oldOrder.getEOrderType() != newOrder.getEOrderType()) {

                OrderPropertyChanged propertyChanged = orderTypeChange(oldOrder, newOrder);
                if (propertyChanged != null) {
                    orderPropertyChangedList.add(propertyChanged);
                }

                propertyChanged = orderRequestNoteChange(oldOrder, newOrder);
                if (propertyChanged != null) {
                    orderPropertyChangedList.add(propertyChanged);
                }
            } else {
                OrderPropertyChanged propertyChanged = shippingDueDateChange(oldOrder, newOrder);
                if (propertyChanged != null) {
                    orderPropertyChangedList.add(propertyChanged);
                }
                propertyChanged = orderRequestNoteChange(oldOrder, newOrder);
                if (propertyChanged != null) {
                    orderPropertyChangedList.add(propertyChanged);
                }

                if (!orderToOrderChanged) {
                    propertyChanged = mergeOrderChange(childWrappers, kitchenId);
                    if (propertyChanged != null) {
                        propertyChanged.setNewContent(newOrder.getTableName());
                        orderPropertyChangedList.add(propertyChanged);
                    }
                }

                propertyChanged = orderTableChange(oldOrder, newOrder);
                if (propertyChanged != null) {
                    orderPropertyChangedList.add(propertyChanged);
                }

                if (!orderToOrderChanged) {
                    propertyChanged = exchangeItemChange(childWrappers, kitchenId);
                    if (propertyChanged != null) {
                        propertyChanged.setNewContent(newOrder.getTableName());
                        orderPropertyChangedList.add(propertyChanged);
                    }
                }
            }
            return orderPropertyChangedList;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }


    /**
     * Lấy ra những món thuộc về bếp bar
     */
    public List<OrderDetail> filterDetailsByKitchen(List<OrderDetailWrapper> list, String printKitchenBarId) {
        // Returns the details to print for one station, keeping parents before their children.
        // Multi-serve matches by the station id appearing inside listKitchenID. Otherwise a detail
        // matches when either print id equals the station; a detail with a different print id is
        // dropped, and one with none falls back to inventoryItemKitchenID. Null or empty input
        // gives an empty list; an exception gives null.
        try {
            List<OrderDetail> filterList = new ArrayList<>();
            if (list == null || list.isEmpty()) {
                return filterList;
            }
            boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
            // lay tat cac mon trong bep
            for (OrderDetailWrapper od : list) {

                OrderDetail orderDetail = od.getOrderDetail();
                List<OrderDetail> childList = od.getListChild();

                // For combos and dishes by material each child is judged on its own, and the
                // parent is added only ahead of at least one matching child; the parent's own
                // status is not checked. Example: a combo with children C1 for K1 and C2 for K2
                // yields [combo, C1] for K1.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    if (childList != null && !childList.isEmpty()) {
                        List<OrderDetail> addList = new ArrayList<>();
                        for (OrderDetail child : childList) {
                            switch (child.getEOrderDetailStatus()) {
                                case NOT_SEND:
                                case SERVED:
                                case CANCELED:
                                    continue;
                                default:
                                    if (isAllowMultiServeDish) {
                                        if (!MISACommon.isNullOrEmpty(child.getListKitchenID()) && child.getListKitchenID().contains(printKitchenBarId)) {
                                            addList.add(child);
                                        }
                                        continue;
                                    }
                                    // Example without multi-serve for station K1: print id K1 is
                                    // kept; print id K2 is dropped; no print ids with
                                    // inventoryItemKitchenID K1 is kept.
                                    if (!TextUtils.equals(child.getPrintKitchenBarID(), printKitchenBarId)
                                            && !TextUtils.equals(child.getOtherPrintKitchenBarID(), printKitchenBarId)) {
                                        if (!TextUtils.isEmpty(child.getPrintKitchenBarID()) || !TextUtils.isEmpty(child.getOtherPrintKitchenBarID())) {
                                            continue;
                                        }
                                        if (TextUtils.equals(child.getInventoryItemKitchenID(), printKitchenBarId)) {
                                            /**
                                             * Nhận biết được 1 mặt hàng này đã sử dụng bếp gì
                                             */
                                            addList.add(child);
                                            continue;
                                        }
                                        continue;
                                    }
                                    addList.add(child);

                            }
                        }
                        if (!addList.isEmpty()) {
                            filterList.add(orderDetail);
                            filterList.addAll(addList);
                        }
                    }
                } else {
                    // Other items are judged by their own status and station; when one matches,
                    // all of its children follow it unfiltered.
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            continue;
                        default:
                            if (isAllowMultiServeDish) {
                                if (!MISACommon.isNullOrEmpty(orderDetail.getListKitchenID()) && orderDetail.getListKitchenID().contains(printKitchenBarId)) {
                                    filterList.add(orderDetail);
                                    if (childList != null && !childList.isEmpty()) {
                                        filterList.addAll(childList);
                                    }
                                }
                                continue;
                            }
                            if (!TextUtils.equals(orderDetail.getPrintKitchenBarID(), printKitchenBarId)
                                    && !TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), printKitchenBarId)) {
                                if (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()) || !TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                                    continue;
                                }
                                if (TextUtils.equals(orderDetail.getInventoryItemKitchenID(), printKitchenBarId)) {
                                    /**
                                     * Nhận biết được 1 mặt hàng này đã sử dụng bếp gì
                                     */
                                    filterList.add(orderDetail);
                                    if (childList != null && !childList.isEmpty()) {
                                        filterList.addAll(childList);
                                    }
                                    continue;
                                }
                                continue;
                            }
                            filterList.add(orderDetail);
                            if (childList != null && !childList.isEmpty()) {
                                filterList.addAll(childList);
                            }
                    }
                }
            }

            return filterList;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }


    public OrderPropertyChanged customerTelChange(Booking oldBooking, Booking newBooking) {
        try {
            /**
             * Chỉ so sánh số điện thoại khi khách hàng không đổi
             */
            if (!TextUtils.equals(oldBooking.getCustomerID(), newBooking.getCustomerID())) {
                return null;
            }
            // A missing old phone is shown as an empty string; the new value is passed as it is.
            if (!TextUtils.equals(oldBooking.getCustomerTel(), newBooking.getCustomerTel())) {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_TEL);
                propertyChanged.setOldContent(oldBooking.getCustomerTel() == null ? "" : oldBooking.getCustomerTel());
                propertyChanged.setNewContent(newBooking.getCustomerTel());
                return propertyChanged;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Nulls are turned into empty strings first, so null and empty never count as a change and the
     * stored old and new values are never null. Booking kitchen-bar requests and order request
     * descriptions both go through here under CHANGE_NOTE.
     */
    public OrderPropertyChanged noteChange(String oldNote, String newNote) {
        if (oldNote == null) {
            oldNote = "";
        }

        if (newNote == null) {
            newNote = "";
        }

        try {
            if (!TextUtils.equals(oldNote, newNote)) {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_NOTE);
                propertyChanged.setOldContent(oldNote);
                propertyChanged.setNewContent(newNote);
                return propertyChanged;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public OrderPropertyChanged requestKitchenBarNoteChange(Booking oldBooking, Booking newBooking) {
        try {
            return noteChange(oldBooking.getRequestKitchenBar(), newBooking.getRequestKitchenBar());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return null;
    }

    public OrderPropertyChanged bookingRequestNoteChange(Booking oldBooking, Order newOrder) {
        try {
            return noteChange(oldBooking.getRequestKitchenBar(), newOrder.getRequestDescription());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return null;
    }

    public OrderPropertyChanged orderRequestNoteChange(Order oldOrder, Order newOrder) {
        try {
            return noteChange(oldOrder.getRequestDescription(), newOrder.getRequestDescription());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Old content is the old count; new content is the new count with the signed difference.
     * Example: 4 to 6 gives old 4 and new 6 (+2); 5 to 3 gives 3 (-2). Equal counts give null.
     * Digits follow the device's default locale.
     */
    public OrderPropertyChanged customerCountChange(int oldCustomerCount, int newCustomerCount) {

        if (oldCustomerCount != newCustomerCount) {
            try {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER);
                propertyChanged.setOldContent(String.format(Locale.getDefault(), "%d", oldCustomerCount));
                int difference = newCustomerCount - oldCustomerCount;
                propertyChanged.setNewContent(String.format(Locale.getDefault(), "%d (%s%d)", newCustomerCount,
                        difference > 0 ? "+" : "-",
                        Math.abs(difference)));
                return propertyChanged;

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        return null;

    }

    /**
     * Each side is mapped to the localized label for at-restaurant, take-away or delivery; any
     * other type becomes an empty string. orderPropertyChanges calls it only when the types
     * already differ.
     */
    public OrderPropertyChanged orderTypeChange(Order oldOrder, Order newOrder) {
        try {
            if (oldOrder == null || newOrder == null) return null;
            if (oldOrder.getEOrderType() != newOrder.getEOrderType()) {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.ORDER_TYPE);

                String oldContent = "";
                switch (oldOrder.getEOrderType()) {
                    case AT_RESTAURANT:
                        oldContent = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        oldContent = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        oldContent = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                    default:
                        break;
                }
                propertyChanged.setOldContent(oldContent);

                String newContent = "";
                switch (newOrder.getEOrderType()) {
                    case AT_RESTAURANT:
                        newContent = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        newContent = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        newContent = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                    default:
                        break;
                }
                propertyChanged.setNewContent(newContent);
                return propertyChanged;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Nulls become empty strings before comparing, so null and empty are the same table and the
     * stored values are never null. Booking, booking-to-order and order comparisons all use it
     * under CHANGE_TABLE.
     */
    public OrderPropertyChanged tableNameChange(String oldTableName, String newTableName) {
        oldTableName = oldTableName == null ? "" : oldTableName;
        newTableName = newTableName == null ? "" : newTableName;

        try {
            if (!TextUtils.equals(oldTableName, newTableName)) {
                OrderPropertyChanged propertyChanged = new OrderPropertyChanged();
                propertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_TABLE);
                propertyChanged.setOldContent(oldTableName == null ? "" : oldTableName);
                propertyChanged.setNewContent(newTableName == null ? "" : newTableName);
                return propertyChanged;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public OrderPropertyChanged bookingTableChange(Booking oldBooking, Booking newBooking) {
        return tableNameChange(oldBooking.getTableName(), newBooking.getTableName());
    }

    public OrderPropertyChanged orderTableChange(Order oldOrder, Order newOrder) {
        return tableNameChange(oldOrder.getTableName(), newOrder.getTableName());
    }

    /**
     * Dispatches on the flags set at construction. Bookings compare booking masters; in the
     * booking-to-order case the old booking master is compared with the new order master; every
     * other order compares the two order masters. Returns null when either history or a required
     * master is missing, or on error.
     */
    public List<DataContentCache> getDataContentChanges() {
        if (oldHistory == null || latestHistory == null) {
            return null;
        }

        try {
            if (oldContent == null || latestHistory.getDataContent() == null) {
                return null;
            }
            if (!isBookingChange) {
                if (hasBookingRef) {
                    if (isBookingToOrder) {
                        if (oldContent.getBookingMaster() == null || newContent.getOrderMaster() == null) {
                            return null;
                        }
                        return bookingToOrderChanges(oldContent.getBookingMaster(), newContent.getOrderMaster());
                    }
                    if (oldContent.getOrderMaster() == null || newContent.getOrderMaster() == null) {
                        return null;
                    }
                    return orderChanges(oldContent.getOrderMaster(), newContent.getOrderMaster());
                }
                if (oldContent.getOrderMaster() == null || newContent.getOrderMaster() == null) {
                    return null;
                }
                return orderChanges(oldContent.getOrderMaster(), newContent.getOrderMaster());
            }
            if (oldContent.getBookingMaster() == null || newContent.getBookingMaster() == null) {
                return null;
            }
            return bookingChanges(oldContent.getBookingMaster(), newContent.getBookingMaster());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return null;
    }

    /**
     * Used when only the ref id is known: loadOrderHistories picks both snapshots, and the flags
     * decide whether booking or order data is compared. Child histories are fetched for the whole
     * ref id with no date range, unlike the history-based constructor.
     */
    public PrintOrderChangeDirectBusiness(String refId, boolean isBookingChange, boolean hasBookingRef, String bookingRefId) {
        try {
            this.refId = refId;
            this.isBookingChange = isBookingChange;
            this.bookingRefId = bookingRefId;
            this.hasBookingRef = hasBookingRef;

            // Must come before parsing: it sets latestHistory, oldHistory and possibly
            // isBookingToOrder, which collectChangedKitchenIds reads.
            loadOrderHistories();

            // Without both snapshots there is nothing to compare; the fields stay null and
            // getDataContentChanges returns null.
            if (latestHistory == null || oldHistory == null) {
                return;
            }

            oldContent = GsonHelper.getGson().fromJson(oldHistory.getDataContent(), DataContent.class);
            newContent = GsonHelper.getGson().fromJson(latestHistory.getDataContent(), DataContent.class);

            /**
             * Loại bỏ những món đã chuyển sang chưa gửi, đã phục vụ hoặc đã hủy
             */
            removeUnchangedDetails(oldContent, newContent);

            /**
             * Cố gắng lấy ra số lượng bếp bar mà những thông tin trong order và booking
             * Có tồn tại số lượng
             */
            HashSet<String> collectChangedKitchenIds = collectChangedKitchenIds();


            if (!isBookingChange) {
                /**
                 * Nghiệp vụ order có lịch sử order con
                 */
                childHistories = SQLiteOrderHistoryBL.getInstance().getAllChildOrderHistoryByOrderHistoryID(refId);
                if (childHistories != null && !childHistories.isEmpty()) {
                    hasChildHistories = true;
                    /**
                     * Lấy ra danh sách order wrapper cho order con của đơn
                     */
                    childWrappers = buildChildOrderWrappers();
                    /**
                     * Lấy ra danh sách bếp bar có thay đổi mà đã đại diện cho đơn con của nó
                     */
                    excludedKitchenIds = collectKitchenBarIds(childWrappers);

                }
            }

            /**
             * Lấy ra danh sách bếp bar mà đã khác với đơn con
             */
            changedKitchenIds = excludeKnownKitchenIds(collectChangedKitchenIds);


        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
