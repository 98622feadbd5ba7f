/*
 * Builds kitchen send-history records and per-kitchen change-ticket data when an order or booking
 * is sent, cancelled, returned, reminded, merged or moved. buildOrderChangeResult and
 * createBookingChangeResult split details by status and turn each group into a history whose JSON
 * snapshot comes from buildOrderHistory or buildBookingHistory. Given a saved OrderChangedHistory,
 * they also compare it with the current order to list OrderPropertyChanged entries. The kitchen
 * lookups return kitchen IDs and also write kitchen fields onto each detail, which
 * filterDetailsByKitchen reads, so they must run before any per-kitchen filtering. Merge and move
 * data lives in each detail's lastChangeInfo JSON, which markMergeInfoPrinted flags once printed.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PowerGsonHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenSendHistoryType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ChangedContentProperty;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.InventoryItemByKitchen;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.MergerOrTransferValue;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderChanged;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.TransferOrMergerItem;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.LastChangeDetailInfo;
import vn.com.cyretro.qlnhcom.object.LastChangeOrderInfo;
import vn.com.cyretro.qlnhcom.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;

/**
 * Holds no state; every member is static, and the only state shared between calls lives on the
 * order, booking and detail objects passed in, several of which are modified in place.
 */
public class SendKitchenHistoryBusiness {

    /**
     * Creates a new history record as an insert (ADD), with the current user as sender and
     * creator, a reprint count of zero and no resend or cancel data. The data content is not set
     * here; each builder serializes its snapshot and sets it afterwards. Callers may overwrite the
     * sender or cancel name after this returns.
     */
    public static SendKitchenHistory createSendKitchenHistory(String sendGroupID, String dataContent, KitchenSendHistoryType sendKitchenType) {
        SendKitchenHistory sendKitchenHistory = new SendKitchenHistory();
        sendKitchenHistory.setSendGroupID(sendGroupID);
        sendKitchenHistory.setSendKitchenHistoryID(MISACommon.generateUuid());
        sendKitchenHistory.setDescriptionText(dataContent);
        sendKitchenHistory.setSenderName(MISACommon.getCachedUserFullName());
        sendKitchenHistory.setResenderName(null);
        sendKitchenHistory.setReprintCount(0);
        sendKitchenHistory.setResendDate(null);
        // sendDate and createdDate each get their own new Date. The builders copy sendDate into
        // the serialized master object, so the JSON snapshot and the record carry the same send
        // time.
        sendKitchenHistory.setSendDate(new Date());
        sendKitchenHistory.setCreatedBy(MISACommon.getCachedUserFullName());
        sendKitchenHistory.setCreatedDate(new Date());
        sendKitchenHistory.setSendKitchenType(sendKitchenType.getValue());
        sendKitchenHistory.setCancelName(null);
        sendKitchenHistory.setBranchID(MISACommon.getCachedBranchId());
        sendKitchenHistory.setEditMode(EditMode.ADD.getValue());
        return sendKitchenHistory;
    }

    /**
     * Builds one booking history. The snapshot holds the booking, the given details and the
     * optional property changes. Depending on the action, the description is either an item-name
     * list or a change text from OrderChangedHistoryBusiness.
     */
    private static SendKitchenHistory buildBookingHistory(String sendGroupID, Booking dataSource, List<BookingDetail> bookingDetails, OrderChangedHistory changedHistory, KitchenSendHistoryType action, List<OrderPropertyChanged> propertyChangedList) {
        // The booking's own ID is passed in the group ID slot, so the detail conversion receives
        // the booking ID rather than sendGroupID.
        ObjectSendKitchenDataContent objectSendKitchenDataContent = buildBookingSendContent(dataSource.getBookingID(), dataSource, bookingDetails);
        objectSendKitchenDataContent.setOrderPropertyChangedList(propertyChangedList);
        String descriptionText = null;
        // CANCEL_ITEM and ORDER_PROCESS get a comma-joined list of item names; every other action
        // gets a change text built from the saved history and the current booking.
        // getBookingDetailItemNames does not read its action argument, so passing CANCEL_ITEM in
        // both cases gives the same names.
        if (action != KitchenSendHistoryType.CANCEL_ITEM && action != KitchenSendHistoryType.ORDER_PROCESS) {
            descriptionText = OrderChangedHistoryBusiness.buildBookingChangeText(action, changedHistory, dataSource);
        } else {
            descriptionText = getBookingDetailItemNames(KitchenSendHistoryType.CANCEL_ITEM, bookingDetails);
        }
        SendKitchenHistory sendKitchenHistory = SendKitchenHistoryBusiness.createSendKitchenHistory(
                sendGroupID,
                descriptionText,
                action
        );
        // A Gson is built from the PowerGsonHelper configuration on every call and is used only
        // for the data content. The lastChangeInfo JSON elsewhere in this class goes through
        // GsonHelper instead.
        PowerGsonHelper.GsonBuilderConfig gsonBuilderConfig = new PowerGsonHelper.GsonBuilderConfig();
        Gson gson = gsonBuilderConfig.build().getGson();
        // Stamping must come after createSendKitchenHistory, since that call fixes the send date
        // copied here.
        objectSendKitchenDataContent.getObjMaster().setSendDate(sendKitchenHistory.getSendDate());
        sendKitchenHistory.setDataContent(gson.toJson(objectSendKitchenDataContent));
        return sendKitchenHistory;
    }

    /**
     * Order counterpart of buildBookingHistory. The snapshot is built from the order and exactly
     * the details passed in, so the caller decides which subset the history records: sent,
     * cancelled, all, or the stored ones.
     */
    private static SendKitchenHistory buildOrderHistory(String sendGroupID, Order order, List<OrderDetail> orderDetails, OrderChangedHistory changedHistory, KitchenSendHistoryType action, List<OrderPropertyChanged> propertyChangedList) {
        // As in the booking builder, the order ID fills the group ID slot of the detail
        // conversion.
        ObjectSendKitchenDataContent objectSendKitchenDataContent = buildOrderSendContentWithId(order.getOrderID(), order, orderDetails);
        objectSendKitchenDataContent.setOrderPropertyChangedList(propertyChangedList);
        String descriptionText = "";
        // Four actions are described by the item names of the passed details, for example "Soup,
        // Tea" when two dishes are cancelled. CHANGE_ORDER and the merge or exchange types are
        // described by a change text built from the saved history and the current order.
        if (action == KitchenSendHistoryType.CANCEL_ITEM || action == KitchenSendHistoryType.ORDER_PROCESS || action == KitchenSendHistoryType.CANCEL_ORDER || action == KitchenSendHistoryType.RETURN_ITEM) {
            descriptionText = getOrderDetailItemNames(action, orderDetails);
        } else {
            descriptionText = OrderChangedHistoryBusiness.buildOrderChangeTextByAction(action, changedHistory, order);
        }
        SendKitchenHistory sendKitchenHistory = SendKitchenHistoryBusiness.createSendKitchenHistory(
                sendGroupID,
                descriptionText,
                action
        );
        PowerGsonHelper.GsonBuilderConfig gsonBuilderConfig = new PowerGsonHelper.GsonBuilderConfig();
        Gson gson = gsonBuilderConfig.build().getGson();
        objectSendKitchenDataContent.getObjMaster().setSendDate(sendKitchenHistory.getSendDate());
        sendKitchenHistory.setDataContent(gson.toJson(objectSendKitchenDataContent));
        return sendKitchenHistory;
    }

    /**
     * Lưu lích sử thay đổi của đơn hàng
     *
     * @param orderID
     * @throws Exception
     */
    public static void saveOrderChangeHistory(String orderID) throws Exception {
        // Loads the saved order and its details and records only send, cancel-item or cancel-order
        // histories; because changedHistory is null, no change history or change-ticket data is
        // built. If the order lookup gives null, buildOrderChangeResult fails on it, logs the
        // failure and returns null, and nothing is saved. Exceptions from the SQLite reads
        // themselves propagate to the caller.
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
        List<OrderDetail> orderDetailByOrderId = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);
        SendKitchenHistoryPropertyChanged orderChangeResult = SendKitchenHistoryBusiness.createOrderChangeResult(order, orderDetailByOrderId, null, true);
        // Saving is skipped for a null result or an empty history list, so a call on an order with
        // no sent or cancelled details writes nothing.
        if (orderChangeResult != null && orderChangeResult.getSendKitchenHistoryList() != null && !orderChangeResult.getSendKitchenHistoryList().isEmpty()) {
            SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(orderChangeResult.getSendKitchenHistoryList());
        }
    }

    /**
     * Lấy danh sách các booking detail có trạng thái là Đã gửi bếp
     *
     * @param bookingDetails
     * @return
     */
    public static List<BookingDetail> filterSentBookingDetails(List<BookingDetail> bookingDetails) {
        // Returns a new list holding only the SENT details, in input order. Null or empty input
        // gives an empty list. Null is returned only when the scan throws, for instance on a null
        // element, and then only after the exception is logged.
        try {
            List<BookingDetail> dataBookingDetails = new ArrayList<>();
            if (bookingDetails != null && !bookingDetails.isEmpty()) {
                for (BookingDetail bookingDetail : bookingDetails) {
                    BookingDetailStatus status = bookingDetail.geteBookingDetailStatus();
                    if (status == BookingDetailStatus.SENT) {
                        dataBookingDetails.add(bookingDetail);
                    }
                }
            }
            return dataBookingDetails;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * Joins the names of top-level booking details with ", ". The action argument does not affect
     * the result, and null or empty input gives "".
     */
    public static String getBookingDetailItemNames(KitchenSendHistoryType action, List<BookingDetail> bookingDetails) {
        StringBuilder itemNames = new StringBuilder();
        if (bookingDetails != null && !bookingDetails.isEmpty()) {
            for (BookingDetail od : bookingDetails) {
                boolean isValid = false;
                // A detail is listed only when it has no parent ID and either is a dish made from
                // materials, a combo or of the OTHER_DIFFERENT type, or has no addition ID. So a
                // combo "Combo A" with two child dishes gives just "Combo A", and a top-level
                // detail of another type that carries an addition ID is left out.
                if ((od.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue() ||
                        od.getInventoryItemType() == InventoryItemType.COMBO.getValue()) &&
                        MISACommon.isNullOrEmpty(od.getParentID())) {
                    isValid = true;
                } else if (MISACommon.isNullOrEmpty(od.getParentID()) &&
                        MISACommon.isNullOrEmpty(od.getInventoryItemAdditionID())) {
                    isValid = true;
                } else if (od.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() &&
                        MISACommon.isNullOrEmpty(od.getParentID())) {
                    isValid = true;
                }
                if (isValid) {
                    // The separator is added before every name but the first, so three listed
                    // details give "A, B, C" with no trailing comma. A null name is appended by
                    // StringBuilder as the text "null".
                    if (!itemNames.toString().isEmpty()) {
                        itemNames.append(", ");
                    }
                    itemNames.append(od.getItemName());
                }

            }
        }
        return itemNames.toString();
    }

    /**
     * Applies the same rules as getBookingDetailItemNames to order details, plus one more. For
     * REMIND_KITCHEN_EACH_INVENTORY_ITEM, any detail that fails the other checks, such as a combo
     * child or an addition, is listed too, so every passed detail appears. Null or empty input
     * gives "".
     */
    public static String getOrderDetailItemNames(KitchenSendHistoryType action, List<OrderDetail> orderDetails) {
        StringBuilder itemNames = new StringBuilder();
        if (orderDetails != null && !orderDetails.isEmpty()) {
            for (OrderDetail od : orderDetails) {
                boolean isValid = false;
                if ((od.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue() ||
                        od.getInventoryItemType() == InventoryItemType.COMBO.getValue()) &&
                        MISACommon.isNullOrEmpty(od.getParentID())) {
                    isValid = true;
                } else if (MISACommon.isNullOrEmpty(od.getParentID()) &&
                        MISACommon.isNullOrEmpty(od.getInventoryItemAdditionID())) {
                    isValid = true;
                } else if (od.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() &&
                        MISACommon.isNullOrEmpty(od.getParentID())) {
                    isValid = true;
                } else if (action == KitchenSendHistoryType.REMIND_KITCHEN_EACH_INVENTORY_ITEM) {
                    isValid = true;
                }
                if (isValid) {
                    if (!itemNames.toString().isEmpty()) {
                        itemNames.append(", ");
                    }
                    itemNames.append(od.getItemName());
                }

            }
        }
        return itemNames.toString();
    }

    /*
        Tạo lịch sử gộp order hoặc chuyển order
     */
    private static List<TransferOrMergerItem> buildTransferOrMergerItems(OrderDetailActionType action, List<ChangedContentProperty> oldChangedContentPropertyList, List<OrderDetail> orderDetails, String kichenID) {
        // Finds the details brought in by one action (merge or move) and not yet printed, groups
        // them by the order they came from, keeps only what kitchen kichenID prints, and returns
        // one TransferOrMergerItem per source order. It also appends a ChangedContentProperty for
        // each source order to the caller's oldChangedContentPropertyList, so that list is an
        // output too. The kitchen fields on the details must already be set, because
        // filterDetailsByKitchen reads them.
        List<TransferOrMergerItem> listTransferOrMergerItems = new ArrayList<>();
        Map<String, MergerOrTransferValue> mapOrderDetail = new HashMap<>();

        for (OrderDetail od : orderDetails) {
            // Details with no lastChangeInfo carry no merge or move data and are skipped.
            if (MISACommon.isNullOrEmpty(od.getLastChangeInfo())) {
                continue;
            }

            // The JSON is parsed with GsonHelper and is not caught here. A malformed string throws
            // out of this method to its caller.
            List<LastChangeDetailInfo> listInfoDetail = GsonHelper.getGson().fromJson(
                    od.getLastChangeInfo(),
                    new TypeToken<List<LastChangeDetailInfo>>() {
                    }.getType());

            if (listInfoDetail != null && !listInfoDetail.isEmpty()) {
                LastChangeDetailInfo firstItem = listInfoDetail.get(0);

                // Only the first entry of the list decides: it must have this action type and must
                // not be marked printed. markMergeInfoPrinted sets that mark once the ticket has
                // gone out, so marked details drop out here.
                if (action.getValue() == firstItem.getActionType() && !firstItem.isPrint()) {
                    List<OrderDetail> groupItems = new ArrayList<>();
                    String oldOrderID = firstItem.getOldOrderID();
                    String itemName = firstItem.getOldOrderNo();
                    int orderType = firstItem.getOldOrderType();
                    String tableName = firstItem.getOldTableName();

                    // The parsed first entry is attached to the detail object itself, so the
                    // caller's detail is changed.
                    od.setLastChangeDetailInfo(firstItem);
                    groupItems.add(od);

                    List<OrderDetail> childItems = new ArrayList<>();
                    // Direct children are found by scanning the whole list for details whose
                    // parent ID equals this detail's ID, so each group is the detail followed by
                    // its children. A child is taken whatever its own lastChangeInfo holds.
                    for (OrderDetail oc : orderDetails) {
                        if (TextUtils.equals(oc.getParentID(), od.getOrderDetailID())) {
                            childItems.add(oc);
                        }
                    }

                    if (!childItems.isEmpty()) {
                        groupItems.addAll(childItems);
                    }

                    // Nhóm theo oldOrderID -> map
                    if (mapOrderDetail.containsKey(oldOrderID)) {
                        MergerOrTransferValue value = mapOrderDetail.get(oldOrderID);
                        if (value.getOrderDetailList() != null) {
                            oldChangedContentPropertyList.add(new ChangedContentProperty(itemName, tableName, orderType));
                            value.getOrderDetailList().addAll(groupItems);
                        }
                    } else {
                        // The source order's number, table name and type come from its first
                        // matched detail; later details of the same order do not change them.
                        MergerOrTransferValue value = new MergerOrTransferValue(oldOrderID, itemName, tableName, orderType, groupItems);
                        oldChangedContentPropertyList.add(new ChangedContentProperty(itemName, tableName, orderType));
                        mapOrderDetail.put(oldOrderID, value);
                    }
                }
            }
        }

        // HashMap iteration order is unspecified, so the returned items need not follow the order
        // of the details.
        if (!mapOrderDetail.isEmpty()) {
            for (Map.Entry<String, MergerOrTransferValue> entry : mapOrderDetail.entrySet()) {
                MergerOrTransferValue mergerOrTransferValue = entry.getValue();
                String orderID = mergerOrTransferValue.getOrderID();
                String orderNo = mergerOrTransferValue.getOrderNo();
                int orderType = mergerOrTransferValue.getOrderType();
                String tableName = mergerOrTransferValue.getTableName();
                List<OrderDetail> orderDetailList = mergerOrTransferValue.getOrderDetailList();
                if (!orderDetailList.isEmpty()) {
                    // The grouped details are turned into parent-with-children wrappers, the shape
                    // filterDetailsByKitchen expects, before the kitchen filter runs.
                    List<OrderDetailWrapper> listOrderDetailWrapper = MobileCommonUtils.groupOrderDetailsWithFlag(orderDetailList, true, true);
                    List<OrderDetail> orderDetailFinal = filterDetailsByKitchen(listOrderDetailWrapper, kichenID);
                    // A source order with nothing for this kitchen, or a filter that failed and
                    // returned null, adds no item.
                    if (orderDetailFinal == null || orderDetailFinal.isEmpty()) {
                        continue;
                    }
                    // If an item with the same order ID already exists, it is extended with the
                    // new details instead of a second item being added. Otherwise a new item is
                    // created from the source order's number, table and type.
                    if (listTransferOrMergerItems.isEmpty()) {
                        // add lần đầu
                        OrderChanged orderChanged = new OrderChanged(
                                orderID,
                                orderNo,
                                tableName,
                                orderType
                        );
                        listTransferOrMergerItems.add(new TransferOrMergerItem(orderChanged, orderDetailFinal));
                    } else {
                        boolean isExisted = false;
                        for (TransferOrMergerItem item : listTransferOrMergerItems) {
                            if (!TextUtils.equals(item.getOrderChanged().getOrderID(), orderID)) {
                                continue;
                            }
                            List<OrderDetail> listOrderDetails = item.getListOrderDetails();
                            if (listOrderDetails == null) {
                                listOrderDetails = new ArrayList<>();
                            }
                            listOrderDetails.addAll(orderDetailFinal);
                            item.setListOrderDetails(listOrderDetails);
                            isExisted = true;
                            break;
                        }
                        if (!isExisted) {
                            OrderChanged orderChanged = new OrderChanged(
                                    orderID,
                                    orderNo,
                                    tableName,
                                    orderType
                            );
                            listTransferOrMergerItems.add(new TransferOrMergerItem(orderChanged, orderDetailFinal));
                        }
                    }
                }
            }
        }
        return listTransferOrMergerItems;
    }

    /**
     * Lấy các id bếp thuộc đơn hàng
     *
     * @param orderDetails
     * @return
     */
    private static HashSet<String> getOrderKitchenIds(List<OrderDetail> orderDetails) {
        // Returns the set from getOrderKitchenIdsForPrint unchanged. The result is null when that
        // method gives null, for null input or after its own caught failure, or when it throws.
        try {
            HashSet<String> kitchenIdList = getOrderKitchenIdsForPrint(orderDetails);
            if (kitchenIdList != null) {
                return kitchenIdList;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Hàm lấy các bếp từ orderDetail khi gộp đơn hoặc chuyển món
     *
     * @param orderChangedHistory
     * @param order
     * @param orderDetails
     * @return
     * @throws Exception
     */
    private static HashSet<String> getMergeOrTransferKitchenIds(OrderChangedHistory orderChangedHistory, Order order, List<OrderDetail> orderDetails) throws Exception {
        // Collects the kitchens that must be told about a merge or move. Pass one takes active
        // details whose first lastChangeInfo entry is a merge or move: their fixed print kitchens
        // go straight into the set, and their item IDs are joined for one kitchen lookup. Pass two
        // assigns kitchens from that lookup. The result is an empty set when the history or the
        // details are null, or when the history is flagged as neither merge nor move.
        HashSet<String> kitchenIdList = new HashSet<>();
        if (orderChangedHistory != null && orderDetails != null) {
            if (orderChangedHistory.isMergeOrder() || orderChangedHistory.isTranferItem()) {
                StringBuilder kitchenEachOrderDetail = new StringBuilder();
                for (OrderDetail orderDetail : orderDetails) {
                    OrderDetailStatus status = orderDetail.getEOrderDetailStatus();
                    // A detail with a null status makes the switch throw NullPointerException,
                    // which leaves this method through its declared Exception. NOT_SEND, SERVED
                    // and CANCELED details are left out.
                    switch (status) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            break;
                        default:
                            // This break leaves the switch, not the loop, so only this detail is
                            // skipped.
                            if (MISACommon.isNullOrEmpty(orderDetail.getLastChangeInfo())) {
                                break;
                            }
                            List<LastChangeDetailInfo> listInfoDetail = GsonHelper.getGson().fromJson(
                                    orderDetail.getLastChangeInfo(),
                                    new TypeToken<List<LastChangeDetailInfo>>() {
                                    }.getType());
                            if (listInfoDetail == null || listInfoDetail.isEmpty()) {
                                break;
                            }
                            LastChangeDetailInfo firstItem = listInfoDetail.get(0);
                            // gộp bàn hay là chuyển món
                            if (firstItem.getActionType() == OrderDetailActionType.MERGE_ORDER.getValue()
                                    || firstItem.getActionType() == OrderDetailActionType.MOVE_INVENTORY_ITEM.getValue()
                            ) {
                                // An explicit print kitchen or bar is the detail's kitchen, as
                                // in getOrderKitchenIdsForPrint.
                                if (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                                    kitchenIdList.add(orderDetail.getPrintKitchenBarID());
                                }
                                if (!TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                                    kitchenIdList.add(orderDetail.getOtherPrintKitchenBarID());
                                }
                                // Unlike getOrderKitchenIdsForPrint, the item ID is joined here
                                // even when the detail has a fixed print kitchen. Pass two ignores
                                // such details, so the rows returned for that item matter only for
                                // other details with the same item.
                                if (!kitchenEachOrderDetail.toString().isEmpty()) {
                                    kitchenEachOrderDetail.append("_");
                                }
                                // Item IDs are joined with "_", the separator the SQLite kitchen
                                // lookup expects, as in the other kitchen lookups in this class.
                                kitchenEachOrderDetail.append(orderDetail.getItemID());
                            }
                    }
                }

                if (!MISACommon.isNullOrEmpty(kitchenEachOrderDetail.toString())) {
                    // One query covers all collected items. An empty or null result leaves the set
                    // holding only the fixed print kitchens.
                    List<InventoryItemByKitchen> inventoryItemByKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(kitchenEachOrderDetail.toString());
                    if (inventoryItemByKitchens != null && !inventoryItemByKitchens.isEmpty()) {
                        boolean isMultiKitchen = PermissionManager.getInstance().isAllowMultiServeDish();
                        for (OrderDetail orderDetail : orderDetails) {

                            // Pass two walks every detail, not only the merged or moved ones. Any
                            // detail without a fixed print kitchen whose item appears in the
                            // lookup result gets its kitchen fields set, and its kitchens are
                            // added to the set.
                            if (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())
                                    && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                                if (isMultiKitchen) {
                                    // listKichenID collects this item's kitchen IDs, comma-joined
                                    // and skipping any already contained. A comma follows an ID
                                    // unless its row is the last row of the whole lookup list.
                                    // With rows [K1 for item P, K2 for item Q, K3 for item P],
                                    // item P gets "K1,K3" and item Q gets "K2,".
                                    // filterDetailsByKitchen later tests this string with
                                    // contains.
                                    StringBuilder listKichenID = new StringBuilder();
                                    int lastIndex = 0;
                                    for (InventoryItemByKitchen kitchen : inventoryItemByKitchens) {
                                        if (TextUtils.equals(orderDetail.getItemID(), kitchen.getInventoryItemID())
                                                && !listKichenID.toString().contains(kitchen.getKitchenID())) {
                                            String areaServiceID = "";
                                            String defaultAreaServiceID = "00000000-0000-0000-0000-000000000000";
                                            if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())) {
                                                areaServiceID = defaultAreaServiceID;
                                            } else {
                                                areaServiceID = kitchen.getAreaServiceID();
                                            }
                                            // A kitchen with no area is given the default area
                                            // constant. The kitchen joins the set when its area
                                            // equals the detail's area or is that default. Either
                                            // way it is written into listKichenID, so a kitchen of
                                            // another area still matches this detail when
                                            // filterDetailsByKitchen checks that string.
                                            if (TextUtils.equals(orderDetail.getAreaServiceID(), areaServiceID)
                                                    || TextUtils.equals(areaServiceID, defaultAreaServiceID)) {
                                                kitchenIdList.add(kitchen.getKitchenID());
                                            }
                                            listKichenID.append(kitchen.getKitchenID());
                                            if (lastIndex < (inventoryItemByKitchens.size() - 1)) {
                                                listKichenID.append(",");
                                            }
                                        }
                                        lastIndex++;
                                    }
                                    orderDetail.setListKitchenID(listKichenID.toString());
                                } else {
                                    // With multi-kitchen serving off, the detail takes the kitchen
                                    // of the first matching lookup row only, and that kitchen
                                    // joins the set whatever its area.
                                    for (InventoryItemByKitchen kitchen : inventoryItemByKitchens) {
                                        if (TextUtils.equals(orderDetail.getItemID(), kitchen.getInventoryItemID())) {
                                            orderDetail.setInventoryItemKitchenID(kitchen.getKitchenID());
                                            kitchenIdList.add(orderDetail.getInventoryItemKitchenID());
                                            break;
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
            }
        }
        return kitchenIdList;
    }

    /**
     * Keeps the details that kitchen kitchenId must print, flattened as each kept parent followed
     * by its children, and drops NOT_SEND, SERVED and CANCELED details. A combo or material dish
     * is kept only when at least one child matches, and then with just the matching children. Any
     * other parent is judged on its own and, if kept, brings all its children. Null or empty input
     * gives an empty list; null is returned after a logged failure.
     */
    private static List<OrderDetail> filterDetailsByKitchen(List<OrderDetailWrapper> wrapperList, String kitchenId) {
        List<OrderDetail> filteredList = null;
        try {
            filteredList = new ArrayList<>();
            if (wrapperList != null && !wrapperList.isEmpty()) {
                // Kiểm tra xem có cho phép phục vụ món ở nhiều bếp hay không
                boolean isMultiKitchenList = PermissionManager.getInstance().isAllowMultiServeDish();
                for (OrderDetailWrapper item : wrapperList) {
                    OrderDetail parent = item.getOrderDetail();
                    List<OrderDetail> children = item.getListChild();
                    // For combos and material dishes, the parent's own status and kitchen are not
                    // checked and the children alone decide, so a combo with no children is
                    // dropped.
                    if (parent.getEInventoryItemType() == InventoryItemType.COMBO ||
                            parent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        if (children != null && !children.isEmpty()) {
                            List<OrderDetail> filteredChildren = new ArrayList<>();
                            for (OrderDetail c : children) {
                                OrderDetailStatus status = c.getEOrderDetailStatus();
                                switch (status) {
                                    case NOT_SEND:
                                    case SERVED:
                                    case CANCELED:
                                        break;
                                    default:
                                        // In multi-kitchen mode a detail without a fixed print
                                        // kitchen is checked by the computed kitchen list, which a
                                        // kitchen lookup must already have filled. A detail with
                                        // one is checked by its print kitchen fields.
                                        if (isMultiKitchenList && TextUtils.isEmpty(c.getPrintKitchenBarID()) && TextUtils.isEmpty(c.getOtherPrintKitchenBarID())) {
                                            // Nếu có cho nhiều thì mới sử dụng chức năng đa bếp
                                            if (!MISACommon.isNullOrEmpty(c.getListKitchenID())) {
                                                // Lọc các bếp có chứa mã bếp
                                                if (c.getListKitchenID().contains(kitchenId)) {
                                                    // contains is a substring test on the comma-joined
                                                    // list, so kitchenId K1 matches a detail whose list
                                                    // is "K1,K3".
                                                    filteredChildren.add(c);
                                                }
                                            }
                                        } else if (TextUtils.equals(c.getPrintKitchenBarID(), kitchenId) ||
                                                TextUtils.equals(c.getOtherPrintKitchenBarID(), kitchenId)) {
                                            filteredChildren.add(c);
                                        } else if (TextUtils.isEmpty(c.getPrintKitchenBarID()) && TextUtils.isEmpty(c.getOtherPrintKitchenBarID())) {
                                            if (TextUtils.equals(c.getInventoryItemKitchenID(), kitchenId)) {
                                                filteredChildren.add(c);
                                            }
                                        }
                                        break;
                                }

                            }

                            // The parent goes in first so it stays ahead of its children in the
                            // flat list.
                            if (!filteredChildren.isEmpty()) {
                                filteredList.add(parent);
                                filteredList.addAll(filteredChildren);
                            }
                        }
                    } else {
                        // Other parents apply the same three rules as combo children, each checked
                        // on the parent itself.
                        OrderDetailStatus status = parent.getEOrderDetailStatus();
                        switch (status) {
                            case NOT_SEND:
                            case SERVED:
                            case CANCELED:
                                break;
                            default:
                                if (isMultiKitchenList && TextUtils.isEmpty(parent.getPrintKitchenBarID()) && TextUtils.isEmpty(parent.getOtherPrintKitchenBarID())) {
                                    // Nếu có cho nhiều thì mới sử dụng chức năng đa bếp
                                    if (!MISACommon.isNullOrEmpty(parent.getListKitchenID())) {
                                        // Lọc các bếp có chứa mã bếp
                                        if (parent.getListKitchenID().contains(kitchenId)) {
                                            // The children come along without their own status or
                                            // kitchen being checked.
                                            filteredList.add(parent);
                                            if (children != null && !children.isEmpty()) {
                                                filteredList.addAll(children);
                                            }
                                        }
                                    }
                                } else if (TextUtils.equals(parent.getPrintKitchenBarID(), kitchenId) ||
                                        TextUtils.equals(parent.getOtherPrintKitchenBarID(), kitchenId)) {
                                    filteredList.add(parent);
                                    if (children != null && !children.isEmpty()) {
                                        filteredList.addAll(children);
                                    }
                                } else if (TextUtils.isEmpty(parent.getPrintKitchenBarID()) && TextUtils.isEmpty(parent.getOtherPrintKitchenBarID())) {
                                    if (TextUtils.equals(parent.getInventoryItemKitchenID(), kitchenId)) {
                                        filteredList.add(parent);
                                        if (children != null && !children.isEmpty()) {
                                            filteredList.addAll(children);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            return filteredList;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Null is reached here only after an exception has been logged.
        return null;
    }

    /**
     * Lọc ra các detail đã huỷ (cancel)
     *
     * @param orderDetails
     * @return
     */
    public static List<OrderDetail> filterCanceledOrderDetails(List<OrderDetail> orderDetails) {
        // Returns a new list of the CANCELED details in input order. Null input gives an empty
        // list, and null comes back only after a logged failure.
        try {
            List<OrderDetail> dataOrderDetails = new ArrayList<>();
            if (orderDetails != null) {
                for (OrderDetail od : orderDetails) {
                    OrderDetailStatus status = od.getEOrderDetailStatus();
                    if (status == OrderDetailStatus.CANCELED) {
                        dataOrderDetails.add(od);
                    }
                }
            }
            return dataOrderDetails;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * Lấy danh sách các order detail có trạng thái là Đã gửi bếp
     *
     * @param orderDetails
     * @return
     */
    public static List<OrderDetail> filterSentOrderDetails(List<OrderDetail> orderDetails) {
        // Works like filterCanceledOrderDetails but keeps SENT details; in buildOrderChangeResult
        // these become the ORDER_PROCESS history.
        try {
            List<OrderDetail> dataOrderDetails = new ArrayList<>();
            if (orderDetails != null) {
                for (OrderDetail od : orderDetails) {
                    OrderDetailStatus status = od.getEOrderDetailStatus();
                    if (status == OrderDetailStatus.SENT) {
                        dataOrderDetails.add(od);
                    }
                }
            }
            return dataOrderDetails;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * hàm này lấy tên loại đơn
     *
     * @param eOrderType
     * @return
     */
    public static String getOrderTypeName(OrderType eOrderType) {
        // Maps the three handled order types to their localized print labels; any other type, such
        // as BOOKING, gives "". A null argument makes the switch throw NullPointerException, which
        // is not caught here.
        String orderTypeName = "";
        switch (eOrderType) {
            case AT_RESTAURANT:
                orderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                break;
            case BRING_HOME:
                orderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                break;
            case DELIVERY:
                orderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                break;
        }
        return orderTypeName;
    }

    /**
     * Builds at most one cache for kitchenId, and none when propertyChangedList is null or empty.
     * A list holding a single EXCHANGE_ITEM entry is replaced by one rebuilt from orderDetails for
     * this kitchen, so the kitchen sees only the moved items it prints. Any other list is passed
     * through as given.
     */
    public static List<DataContentCache> buildDataContentCaches(Order order, List<OrderDetail> orderDetails, List<OrderPropertyChanged> propertyChangedList, String kitchenId) {
        List<DataContentCache> dataContentCacheListChangeOrder = new ArrayList<>();
        // Tạo data chi tiết thay đổi trường của order
        if (propertyChangedList != null && !propertyChangedList.isEmpty()) {
            // Only a one-entry list is rebuilt; a list holding EXCHANGE_ITEM alongside other
            // changes is used unchanged.
            if (propertyChangedList.size() == 1 && propertyChangedList.get(0).getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                OrderPropertyChanged newPropertyChanged = createExchangeItemChange(kitchenId, orderDetails);
                List<OrderPropertyChanged> listPropertyChanged = new ArrayList<>();
                listPropertyChanged.add(newPropertyChanged);
                DataContentCache dataContentCache = new DataContentCache(kitchenId, listPropertyChanged, order);
                dataContentCacheListChangeOrder.add(dataContentCache);
            } else {
                DataContentCache dataContentCache = new DataContentCache(kitchenId, propertyChangedList, order);
                dataContentCacheListChangeOrder.add(dataContentCache);
            }
        }
        return dataContentCacheListChangeOrder;
    }

    /**
     * Lấy các id bếp thuộc đơn hàng
     *
     * @param bookingDetails
     * @return
     */
    private static HashSet<String> getBookingKitchenIds(List<BookingDetail> bookingDetails) {
        // Booking counterpart of getOrderKitchenIdsForPrint. It collects the kitchens of the
        // active booking details and writes the computed kitchen list or kitchen ID onto each
        // detail without a fixed print kitchen. It returns null for null input or after a logged
        // failure, and otherwise a set that may be empty.
        try {
            if (bookingDetails != null) {
                // Các bếp thuộc bookingDetail
                HashSet<String> kitchenIdList = new HashSet<>();
                StringBuilder itemIds = new StringBuilder();
                for (BookingDetail detail : bookingDetails) {
                    BookingDetailStatus status = detail.geteBookingDetailStatus();
                    switch (status) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            break;
                        default:
                            // Lấy những món ngoài dịch vụ
                            boolean isPrintKitchenBarId = false;
                            if (!TextUtils.isEmpty(detail.getPrintKitchenBarID())) {
                                kitchenIdList.add(detail.getPrintKitchenBarID());
                                isPrintKitchenBarId = true;
                            }
                            // A detail with a print kitchen adds it and needs no lookup. Only a
                            // detail with neither print kitchen has its item ID queued, giving for
                            // example "I1_I2_" for two such details; the string goes to the query
                            // with its trailing underscore.
                            if (!TextUtils.isEmpty(detail.getOtherPrintKitchenBarID())) {
                                kitchenIdList.add(detail.getOtherPrintKitchenBarID());
                            } else {
                                if (!isPrintKitchenBarId) {
                                    itemIds.append(detail.getItemID());
                                    itemIds.append("_");
                                }
                            }
                            break;
                    }

                }
                if (!TextUtils.isEmpty(itemIds.toString())) {
                    List<InventoryItemByKitchen> inventoryItemByKitchens = null;
                    // The flag picks both the query and the assignment branch below: the
                    // area-aware lookup when multi-kitchen serving is on, and the plain
                    // item-to-kitchen lookup otherwise.
                    boolean isMultiKitchen = PermissionManager.getInstance().isAllowMultiServeDish();
                    // Nếu có cho nhiều thì mới sử dụng chức năng đa bếp
                    if (isMultiKitchen) {
                        inventoryItemByKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(itemIds.toString());
                    } else {
                        inventoryItemByKitchens = SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(itemIds.toString());
                    }
                    // Pass two covers every booking detail without a fixed print kitchen, whatever
                    // its status, so even NOT_SEND details get kitchen fields when their item
                    // appears in the result.
                    if (inventoryItemByKitchens != null) {
                        for (BookingDetail bookingDetail : bookingDetails) {
                            if (TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID())
                                    && TextUtils.isEmpty(bookingDetail.getOtherPrintKitchenBarID())) {
                                if (isMultiKitchen) {
                                    StringBuilder listKichenID = new StringBuilder();
                                    int lastIndex = 0;
                                    for (InventoryItemByKitchen kitchen : inventoryItemByKitchens) {
                                        if (TextUtils.equals(bookingDetail.getItemID(), kitchen.getInventoryItemID())
                                                && !listKichenID.toString().contains(kitchen.getKitchenID())) {
                                            // Here the ID is appended before the area test, so a
                                            // kitchen serving another area is still recorded in
                                            // the detail's list even though it does not join the
                                            // set.
                                            listKichenID.append(kitchen.getKitchenID());
                                            String areaServiceID = "";
                                            String defaultAreaServiceID = "00000000-0000-0000-0000-000000000000";
                                            if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())) {
                                                areaServiceID = defaultAreaServiceID;
                                            } else {
                                                areaServiceID = kitchen.getAreaServiceID();
                                            }
                                            if (TextUtils.equals(bookingDetail.getAreaServiceID(), areaServiceID)
                                                    || TextUtils.equals(areaServiceID, defaultAreaServiceID)) {
                                                kitchenIdList.add(kitchen.getKitchenID());
                                            }
                                            if (lastIndex < (inventoryItemByKitchens.size() - 1)) {
                                                listKichenID.append(",");
                                            }
                                        }
                                        lastIndex++;
                                    }
                                    bookingDetail.setListKitchenID(listKichenID.toString());
                                } else {
                                    for (InventoryItemByKitchen kitchen : inventoryItemByKitchens) {
                                        if (TextUtils.equals(bookingDetail.getItemID(), kitchen.getInventoryItemID())) {
                                            bookingDetail.setInventoryItemKitchenID(kitchen.getKitchenID());
                                            kitchenIdList.add(bookingDetail.getInventoryItemKitchenID());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return kitchenIdList;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Lấy các id bếp thuộc đơn hàng
     *
     * @param orderDetails
     * @return
     */
    private static HashSet<String> getOrderKitchenIdsForPrint(List<OrderDetail> orderDetails) {
        // Collects the kitchens of an order's active details for change tickets. Pass one adds
        // each fixed print kitchen directly and queues the item IDs of details that have neither
        // print kitchen. Pass two runs one lookup for those items. With multi-kitchen serving,
        // each detail gets a comma-joined kitchen list and the set gets the kitchens whose area
        // fits; without it, the detail gets the first matching kitchen, which also joins the set.
        try {
            if (orderDetails != null) {
                // Các bếp thuộc order
                HashSet<String> kitchenIdList = new HashSet<>();
                StringBuilder itemIds = new StringBuilder();
                for (OrderDetail orderDetail : orderDetails) {
                    // The status is converted from its stored integer here, rather than read
                    // through the enum getter the other kitchen lookups use.
                    OrderDetailStatus status = OrderDetailStatus.getOrderDetailStatus(orderDetail.getOrderDetailStatus());
                    switch (status) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                            break;
                        default:
                            // Lấy những món ngoài dịch vụ
                            boolean isPrintKitchenBarId = false;
                            if (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                                kitchenIdList.add(orderDetail.getPrintKitchenBarID());
                                isPrintKitchenBarId = true;
                            }
                            if (!TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                                kitchenIdList.add(orderDetail.getOtherPrintKitchenBarID());
                            } else {
                                // A detail with only a second print kitchen K2 adds K2 and queues
                                // nothing; a detail with neither queues its item ID followed by
                                // "_".
                                if (!isPrintKitchenBarId) {
                                    itemIds.append(orderDetail.getItemID());
                                    itemIds.append("_");
                                }
                            }
                            break;
                    }

                }
                // The flag is read once, so the query and the assignment branch stay consistent
                // within one call.
                boolean isMultiKitchen = PermissionManager.getInstance().isAllowMultiServeDish();
                if (!TextUtils.isEmpty(itemIds.toString())) {
                    List<InventoryItemByKitchen> inventoryItemByKitchens = null;
                    // Nếu có cho nhiều thì mới sử dụng chức năng đa bếp
                    if (isMultiKitchen) {
                        inventoryItemByKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemIDForPrintOrderChange(itemIds.toString());
                    } else {
                        inventoryItemByKitchens = SQLiteInventoryItemBL.getInstance().getListKitchenByItemID(itemIds.toString());
                    }
                    if (inventoryItemByKitchens != null) {
                        // Pass two also reaches NOT_SEND, SERVED and CANCELED details, since it
                        // checks only the print kitchen fields.
                        for (OrderDetail orderDetail : orderDetails) {
                            if (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())
                                    && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {

                                if (isMultiKitchen) {
                                    StringBuilder listKichenID = new StringBuilder();
                                    int lastIndex = 0;
                                    for (InventoryItemByKitchen kitchen : inventoryItemByKitchens) {
                                        if (TextUtils.equals(orderDetail.getItemID(), kitchen.getInventoryItemID())
                                                && !listKichenID.toString().contains(kitchen.getKitchenID())) {
                                            listKichenID.append(kitchen.getKitchenID());
                                            String areaServiceID = "";
                                            String defaultAreaServiceID = "00000000-0000-0000-0000-000000000000";
                                            if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID())) {
                                                areaServiceID = defaultAreaServiceID;
                                            } else {
                                                areaServiceID = kitchen.getAreaServiceID();
                                            }
                                            if (TextUtils.equals(orderDetail.getAreaServiceID(), areaServiceID)
                                                    || TextUtils.equals(areaServiceID, defaultAreaServiceID)) {
                                                kitchenIdList.add(kitchen.getKitchenID());
                                            }
                                            // Suppose the lookup returns two rows. If both are for
                                            // this item, the detail's list becomes "K1,K2". If
                                            // only the first matches and the second is for another
                                            // item, the list is "K1,".
                                            if (lastIndex < (inventoryItemByKitchens.size() - 1)) {
                                                listKichenID.append(",");
                                            }
                                        }
                                        lastIndex++;
                                    }
                                    orderDetail.setListKitchenID(listKichenID.toString());
                                } else {
                                    for (InventoryItemByKitchen kitchen : inventoryItemByKitchens) {
                                        if (TextUtils.equals(orderDetail.getItemID(), kitchen.getInventoryItemID())) {
                                            orderDetail.setInventoryItemKitchenID(kitchen.getKitchenID());
                                            kitchenIdList.add(orderDetail.getInventoryItemKitchenID());
                                            break;
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
                return kitchenIdList;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Lấy lịch sử sửa đơn hàng
     *
     * @param currentBooking booking hiện tại khi lưu
     * @param changedHistory đơn hàng gốc ban đầu/ đơn đã thay đổi trước đó
     * @param isSaveTransferOrMerge true thì không tạo lịch sử thay đổi đơn
     * @return
     */
    public static SendKitchenHistoryPropertyChanged createBookingChangeResult(Booking currentBooking, List<BookingDetail> currentBookingDetails, OrderChangedHistory changedHistory, boolean isSaveTransferOrMerge) {
        // Returns the histories and change-ticket data for a booking save, or null after a logged
        // failure, and all histories share one new send group ID. An ORDER_PROCESS history is made
        // when any detail is SENT. A CHANGE_ORDER history and per-kitchen caches are added only
        // when changedHistory is given, isSaveTransferOrMerge is false, and the booking differs
        // from the saved history.
        try {
            String sendGroupID = MISACommon.generateUuid();
            List<BookingDetail> bookingDetails = filterSentBookingDetails(currentBookingDetails);
            String sendName = null;
            if (bookingDetails != null && !bookingDetails.isEmpty()) {
                // The sender name comes from the first SENT detail and is set on every history
                // this call makes, replacing the current user set by createSendKitchenHistory.
                // When no detail is SENT, it stays null.
                sendName = bookingDetails.get(0).getSenderName();
            }

            // Danh sách lịch sử
            List<SendKitchenHistory> sendKitchenHistoryList = new ArrayList<>();

            // Tạo lịch sử gửi bếp nếu tồn tại trường hiện trạng
            if (bookingDetails != null && !bookingDetails.isEmpty()) {
                // Only the SENT subset is serialized, and the description lists names from that
                // subset as well.
                SendKitchenHistory sendKitchenHistory = buildBookingHistory(sendGroupID, currentBooking, bookingDetails, changedHistory, KitchenSendHistoryType.ORDER_PROCESS, null);
                sendKitchenHistory.setSenderName(sendName);
                sendKitchenHistoryList.add(sendKitchenHistory);
            }

            // Tạo lịch sử thay đổi đơn (nếu đã có lịch sử cũ)
            List<DataContentCache> dataContentCacheListChangeOrder = new ArrayList<>();
            // The change data compares the saved history with the booking details as stored in
            // SQLite, not with the ones passed in.
            if (changedHistory != null && !isSaveTransferOrMerge) {
                // Lấy chi tiết đơn hàng gốc
                List<BookingDetail> orginalOrderDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(currentBooking.getBookingID());
                // Bỏ chi tiết cuối cùng có trạng thái chưa gửi, đã phục vụ hoặc đã hủy
                removeLastInactiveBookingDetail(orginalOrderDetails);
                // Các bếp thuộc đơn hàng, phục vụ cho việc tạo các DataContentCache
                HashSet<String> kitchenIdList = getBookingKitchenIds(orginalOrderDetails);
                // Tạo data chi tiết thay đổi trường của order
                List<OrderPropertyChanged> propertyChangedList = new ArrayList<>();
                boolean isChangedOrder = OrderChangedHistoryBusiness.hasBookingChanges(changedHistory, currentBooking);
                if (isChangedOrder) {
                    propertyChangedList = collectBookingPropertyChanges(changedHistory, currentBooking, orginalOrderDetails);
                    if (propertyChangedList != null && !propertyChangedList.isEmpty()) {
                        // The change history serializes all passed booking details, not just the
                        // SENT subset.
                        SendKitchenHistory sendKitchenHistoryChangeOrder = buildBookingHistory(sendGroupID, currentBooking, currentBookingDetails, changedHistory, KitchenSendHistoryType.CHANGE_ORDER, propertyChangedList);
                        sendKitchenHistoryChangeOrder.setSenderName(sendName);
                        sendKitchenHistoryList.add(sendKitchenHistoryChangeOrder);
                        // Tạo data chi tiết thay đổi trường của order
                        if (kitchenIdList != null) {
                            for (String kitchenId : kitchenIdList) {
                                // A new Order is converted for each kitchen and typed as BOOKING,
                                // while all the caches share the same propertyChangedList.
                                Order order = OrderConverter.toOrderFromBooking(currentBooking);
                                order.setEOrderType(OrderType.BOOKING);
                                DataContentCache dataContentCache = new DataContentCache(kitchenId, propertyChangedList, order);
                                dataContentCacheListChangeOrder.add(dataContentCache);
                            }
                        }
                    }
                }
            }
            return new SendKitchenHistoryPropertyChanged(sendKitchenHistoryList, dataContentCacheListChangeOrder);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Lấy lịch sử sửa đơn hàng
     *
     * @param currentOrder     đơn hàng hiện tại khi lưu
     * @param changedHistory đơn hàng gốc ban đầu/ đơn đã thay đổi trước đó
     * @param isChangeItemPriceInOrder true thì không tạo lịch sử thay đổi đơn
     * @return
     */
    public static SendKitchenHistoryPropertyChanged createOrderChangeResult(Order currentOrder, List<OrderDetail> currentOrderDetails, OrderChangedHistory changedHistory, boolean isChangeItemPriceInOrder) {
        // Same as buildOrderChangeResult with isReturnItem set to false.
        return buildOrderChangeResult(currentOrder, currentOrderDetails, changedHistory, false, isChangeItemPriceInOrder);
    }

    /**
     * Lấy lịch sử sửa đơn hàng
     *
     * @param currentOrder     đơn hàng hiện tại khi lưu
     * @param changedHistory đơn hàng gốc ban đầu/ đơn đã thay đổi trước đó
     * @param isReturnItem       đã trả món hay chưa?
     * @param isChangeItemPriceInOrder true thì không tạo lịch sử thay đổi đơn
     * @return
     */
    public static SendKitchenHistoryPropertyChanged buildOrderChangeResult(Order currentOrder, List<OrderDetail> currentOrderDetails, OrderChangedHistory changedHistory, boolean isReturnItem, boolean isChangeItemPriceInOrder) {
        // Records what happened to an order, plus the change-ticket data for each kitchen, and
        // returns null after a logged failure. A cancelled order gets only a CANCEL_ORDER history.
        // An active order gets ORDER_PROCESS for SENT details and CANCEL_ITEM for CANCELED
        // details, or a single RETURN_ITEM history when isReturnItem is set. Change histories and
        // caches follow only when changedHistory is given, isChangeItemPriceInOrder is false, and
        // the saved-data option is on.
        try {
            String sendGroupID = MISACommon.generateUuid();
            List<OrderDetail> dataOrderDetails = filterSentOrderDetails(currentOrderDetails);
            List<OrderDetail> cancelOrderDetails = filterCanceledOrderDetails(currentOrderDetails);
            // Danh sách lịch sử
            List<SendKitchenHistory> sendKitchenHistoryList = new ArrayList<>();
            // Data cho việc in phiếu thay đổi
            List<DataContentCache> dataContentCacheListChangeOrder = new ArrayList<>();

            String senderName = null;
            String cancelName = null;
            // Both names come from the first detail. With no details, both fall back to the
            // logged-in employee's name, and a missing employee ends in the catch with a null
            // result.
            if (currentOrderDetails != null && !currentOrderDetails.isEmpty()) {
                senderName = currentOrderDetails.get(0).getSenderName();
                cancelName = currentOrderDetails.get(0).getCancelName();
            } else {
                senderName = AppController.employee.getFullName();
                cancelName = AppController.employee.getFullName();
            }
            // Đơn hàng đã bị hủy
            if (currentOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                // A cancelled order with no details produces an empty result. No change data is
                // built for a cancelled order, whatever changedHistory holds.
                if (currentOrderDetails != null && !currentOrderDetails.isEmpty()) {
                    SendKitchenHistory history = buildOrderHistory(sendGroupID, currentOrder, currentOrderDetails, changedHistory, KitchenSendHistoryType.CANCEL_ORDER, null);
                    history.setCancelName(cancelName);
                    sendKitchenHistoryList.add(history);
                }
            }
            // Đơn hàng đang hoạt động
            else {
                // 1. Nếu trả món hay không trả món
                if (!isReturnItem) {
                    // Tạo lịch sử gửi bếp/chế biến nếu tồn tại trường hiện trạng
                    if (dataOrderDetails != null && !dataOrderDetails.isEmpty()) {
                        // One save can produce both histories, sharing the group ID: sent details
                        // go under ORDER_PROCESS with senderName, and cancelled ones under
                        // CANCEL_ITEM with cancelName.
                        SendKitchenHistory sendKitchenHistory = buildOrderHistory(sendGroupID, currentOrder, dataOrderDetails, changedHistory, KitchenSendHistoryType.ORDER_PROCESS, null);
                        sendKitchenHistory.setSenderName(senderName);
                        sendKitchenHistoryList.add(sendKitchenHistory);
                    }
                    // Nếu có hủy sẽ lưu lịch sử hủy món
                    if (cancelOrderDetails != null && !cancelOrderDetails.isEmpty()) {
                        // Báo hủy
                        SendKitchenHistory cancelHistory = buildOrderHistory(sendGroupID, currentOrder, cancelOrderDetails, changedHistory, KitchenSendHistoryType.CANCEL_ITEM, null);
                        cancelHistory.setCancelName(cancelName);
                        sendKitchenHistoryList.add(cancelHistory);
                    }
                } else {
                    // Trả món
                    SendKitchenHistory sendKitchenHistory = buildOrderHistory(sendGroupID, currentOrder, currentOrderDetails, changedHistory, KitchenSendHistoryType.RETURN_ITEM, null);
                    // A return records every passed detail rather than a status subset, and no
                    // ORDER_PROCESS or CANCEL_ITEM history is made.
                    sendKitchenHistory.setSenderName(senderName);
                    sendKitchenHistoryList.add(sendKitchenHistory);
                }
                // 2. Kiểm tra một số đều kiện
                // Nếu có bật chức năng lưu data in để in phiếu thay đổi
                boolean isSaveDataPrint = MISACommon.dbOptionValues.isSaveDataForChangeOrder();
                if (changedHistory != null && !isChangeItemPriceInOrder) {
                    if (isSaveDataPrint) {
                        // Đơn không phải đặt bàn
                        boolean isNotBooking = currentOrder.getOrderType() != OrderType.BOOKING.getValue() ? true : false;
                        // Lấy chi tiết đơn hàng gốc
                        List<OrderDetail> orderDetails = isNotBooking ? SQLiteOrderBL.getInstance().getOrderDetailByOrderID(currentOrder.getOrderID()) : OrderConverter.toOrderDetailsFromBookingDetails(SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(currentOrder.getBookingID()), currentOrder);
                        // Bỏ chi tiết cuối cùng có trạng thái chưa gửi, đã phục vụ hoặc đã hủy
                        removeLastInactiveOrderDetail(orderDetails);
                        // Các bếp thuộc đơn hàng, phục vụ cho việc tạo các DataContentCache
                        HashSet<String> kitchenIdList = getOrderKitchenIds(orderDetails);
                        // Các bếp thuộc đơn hàng được gộp hoặc chuyển món
                        HashSet<String> kitchenIdListOnMergeOrTransferItem = null;
                        // Order-wide kitchen IDs are resolved before this and before
                        // collectOrderPropertyChanges, because those lookups write the kitchen
                        // fields that filterDetailsByKitchen reads when per-kitchen merge and move
                        // items are built. Both lookups work on the stored details, not on
                        // currentOrderDetails. For a booking order, these are the stored booking
                        // details converted to order details, with one inactive entry removed from
                        // the end.
                        if (changedHistory.isMergeOrder() || changedHistory.isTranferItem()) {
                            kitchenIdListOnMergeOrTransferItem = getMergeOrTransferKitchenIds(changedHistory, currentOrder, orderDetails);
                        }
                        // Tạo data chi tiết thay đổi trường của order
                        List<OrderPropertyChanged> propertyChangedList = new ArrayList<>();
                        // hasOrderChanges gates only the CHANGE_ORDER history and the shared
                        // caches; the per-kitchen merge and move block below runs either way.
                        boolean isChangedOrder = OrderChangedHistoryBusiness.hasOrderChanges(changedHistory, currentOrder);
                        if (isChangedOrder) {
                            // Passing no kitchen and isSaveMerge true leaves merge and exchange
                            // entries out, since those are built per kitchen below.
                            propertyChangedList = collectOrderPropertyChanges(changedHistory, isNotBooking, currentOrder, orderDetails, null, true);
                            if (propertyChangedList != null && !propertyChangedList.isEmpty()) {
                                // This history's snapshot holds the stored details together with
                                // the full change list.
                                SendKitchenHistory sendKitchenHistoryChangeOrder = buildOrderHistory(sendGroupID, currentOrder, orderDetails, changedHistory, KitchenSendHistoryType.CHANGE_ORDER, propertyChangedList);
                                sendKitchenHistoryChangeOrder.setSenderName(senderName);
                                sendKitchenHistoryList.add(sendKitchenHistoryChangeOrder);
                                // Tạo data chi tiết thay đổi trường của order
                                if (kitchenIdList != null) {
                                    // Each kitchen of the order gets its own cache carrying the
                                    // same change list, the current order and the sender name.
                                    for (String kitchenId : kitchenIdList) {
                                        DataContentCache dataContentCache = new DataContentCache(
                                                kitchenId,
                                                propertyChangedList,
                                                currentOrder
                                        );
                                        dataContentCache.setSenderName(senderName);
                                        dataContentCacheListChangeOrder.add(dataContentCache);
                                    }

                                }
                            }
                        }
                        // Tạo riêng lịch sử và convert phiếu thay đổi cho mỗi loại trường chuyển bàn
                        if (kitchenIdListOnMergeOrTransferItem != null && !kitchenIdListOnMergeOrTransferItem.isEmpty()) {
                            // For each merge or move kitchen, the changes are collected again with
                            // that kitchen and isSaveMerge false, and only MERGE_ORDER and
                            // EXCHANGE_ITEM entries are kept. Each kept entry goes into its own
                            // one-entry cache for that kitchen, while the map keeps one history
                            // per property type. With kitchens K1 and K2 and a merge, two caches
                            // are made but only one merge history, built from whichever kitchen
                            // the HashSet yields first.
                            Map<OrderPropertyChanged.EPropertyChanged, SendKitchenHistory> mapKitchenHistory = new HashMap<>();
                            for (String kitchenId : kitchenIdListOnMergeOrTransferItem) {
                                // This call also rebuilds non-merge entries such as a note change;
                                // the loop below ignores them because it keeps only the two merge
                                // and move types.
                                List<OrderPropertyChanged> orderPropertyChangedsList = collectOrderPropertyChanges(changedHistory, isNotBooking, currentOrder, orderDetails, kitchenId, false);
                                for (OrderPropertyChanged orderPropertyChanged : orderPropertyChangedsList) {
                                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.MERGE_ORDER ||
                                            orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM
                                    ) {
                                        // tạo thay đổi riêng cho từng bếp để in phiếu thông báo
                                        List<OrderPropertyChanged> orderPropertyChangedListTemps = new ArrayList<>();
                                        orderPropertyChangedListTemps.add(orderPropertyChanged);
                                        DataContentCache dataContentCache = new DataContentCache(
                                                kitchenId,
                                                orderPropertyChangedListTemps,
                                                currentOrder
                                        );
                                        dataContentCache.setSenderName(senderName);
                                        dataContentCacheListChangeOrder.add(dataContentCache);
                                        if (!mapKitchenHistory.containsKey(orderPropertyChanged.getEPropertyChanged())) {
                                            // The history type is derived from the property type
                                            // through the enum's mapping, so a merge entry and an
                                            // exchange entry get different history types.
                                            SendKitchenHistory sendKitchenHistoryMerge = buildOrderHistory(
                                                    sendGroupID,
                                                    currentOrder,
                                                    orderDetails,
                                                    changedHistory,
                                                    KitchenSendHistoryType.getEnumSendKitchenTypeByOrderPropertiesType(orderPropertyChanged.getEPropertyChanged()),
                                                    orderPropertyChangedListTemps
                                            );
                                            sendKitchenHistoryMerge.setSenderName(senderName);
                                            sendKitchenHistoryList.add(sendKitchenHistoryMerge);
                                            mapKitchenHistory.put(orderPropertyChanged.getEPropertyChanged(), sendKitchenHistoryMerge);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Empty lists mean there is nothing to record; null is returned only from the catch
            // below.
            return new SendKitchenHistoryPropertyChanged(sendKitchenHistoryList, dataContentCacheListChangeOrder);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Bỏ chi tiết cuối cùng có trạng thái chưa gửi, đã phục vụ hoặc đã hủy
     *
     * @param currentBookingDetails
     */
    private static void removeLastInactiveBookingDetail(List<BookingDetail> currentBookingDetails) {
        // Scans from the end, removes the first NOT_SEND, SERVED or CANCELED booking detail it
        // finds, then stops, so at most one entry goes. The list is changed in place: an empty
        // list is left as it is, and a null list throws.
        for (int i = currentBookingDetails.size() - 1; i >= 0; i--) {
            BookingDetail eBookingDetail = currentBookingDetails.get(i);
            BookingDetailStatus status = eBookingDetail.geteBookingDetailStatus();
            if (status == BookingDetailStatus.NOT_SEND ||
                    status == BookingDetailStatus.SERVED ||
                    status == BookingDetailStatus.CANCELED) {
                currentBookingDetails.remove(i);
                break;
            }
        }
    }

    /**
     * Bỏ chi tiết cuối cùng có trạng thái chưa gửi, đã phục vụ hoặc đã hủy
     *
     * @param currentOrderDetails
     */
    private static void removeLastInactiveOrderDetail(List<OrderDetail> currentOrderDetails) {
        // Order-detail counterpart: removes at most the last inactive detail, in place, and keeps
        // any earlier inactive ones.
        for (int i = currentOrderDetails.size() - 1; i >= 0; i--) {
            OrderDetail eOrderDetail = currentOrderDetails.get(i);
            OrderDetailStatus status = eOrderDetail.getEOrderDetailStatus();
            if (status == OrderDetailStatus.NOT_SEND ||
                    status == OrderDetailStatus.SERVED ||
                    status == OrderDetailStatus.CANCELED) {
                currentOrderDetails.remove(i);
                break;
            }
        }
    }

    /**
     * Marks the first merge or move entry of each detail as printed, so buildTransferOrMergerItems
     * will not show it again. The stored JSON is rewritten with only that first entry, and any
     * later entries are discarded. The detail is marked EDIT so it gets saved, unless it is still
     * an ADD, which stays an insert.
     */
    public static void markMergeInfoPrinted(List<OrderDetail> orderDetails) {
        if (orderDetails == null || orderDetails.isEmpty()) return;

        for (OrderDetail od : orderDetails) {
            if (MISACommon.isNullOrEmpty(od.getLastChangeInfo())) continue;

            // A malformed JSON string throws out of this method, since nothing here catches it.
            List<LastChangeDetailInfo> listInfo = GsonHelper.getGson()
                    .fromJson(od.getLastChangeInfo(), new TypeToken<List<LastChangeDetailInfo>>() {}.getType());
            if (listInfo == null || listInfo.isEmpty()) continue;

            LastChangeDetailInfo firstInfo = listInfo.get(0);
            if (firstInfo.getActionType() == OrderDetailActionType.MERGE_ORDER.getValue()
                    || firstInfo.getActionType() == OrderDetailActionType.MOVE_INVENTORY_ITEM.getValue()) {

                // Entries that are already printed are left alone, so repeating the call on the
                // same details changes nothing.
                if (!firstInfo.isPrint()) {
                    firstInfo.setPrint(true);
                    List<LastChangeDetailInfo> saveList = new ArrayList<>();
                    saveList.add(firstInfo);
                    // The JSON is written and later read with the same GsonHelper.
                    od.setLastChangeInfo(vn.com.cyretro.qlnhcom.common.GsonHelper.getInstance().toJson(saveList));
                    if (od.getEEditMode() != EditMode.ADD) {
                        od.setEEditMode(EditMode.EDIT);
                    }
                }
            }
        }
    }

    /**
     * Applies the same marking to OrderDetailBase, whose edit mode is a plain integer. Only a NONE
     * edit mode is raised to EDIT, and ADD or any other value is kept. markMergeInfoPrinted, by
     * contrast, moves every non-ADD mode to EDIT.
     */
    public static void markMergeInfoPrintedBase(List<OrderDetailBase> orderDetails) {
        if (orderDetails == null || orderDetails.isEmpty()) return;

        for (OrderDetailBase od : orderDetails) {
            if (MISACommon.isNullOrEmpty(od.getLastChangeInfo())) continue;

            List<LastChangeDetailInfo> listInfo = GsonHelper.getGson()
                    .fromJson(od.getLastChangeInfo(), new TypeToken<List<LastChangeDetailInfo>>() {}.getType());
            if (listInfo == null || listInfo.isEmpty()) continue;

            LastChangeDetailInfo firstInfo = listInfo.get(0);
            if (firstInfo.getActionType() == OrderDetailActionType.MERGE_ORDER.getValue()
                    || firstInfo.getActionType() == OrderDetailActionType.MOVE_INVENTORY_ITEM.getValue()) {

                if (!firstInfo.isPrint()) {
                    firstInfo.setPrint(true);
                    List<LastChangeDetailInfo> saveList = new ArrayList<>();
                    saveList.add(firstInfo);
                    // Writing back a one-entry list drops any later entries, as
                    // markMergeInfoPrinted does.
                    od.setLastChangeInfo(vn.com.cyretro.qlnhcom.common.GsonHelper.getInstance().toJson(saveList));

                    if (od.getEditMode() == EditMode.NONE.getValue()) {
                        od.setEditMode(EditMode.EDIT.getValue());
                    }
                }
            }
        }
    }

    // region Create order property changed
    private static OrderPropertyChanged createCustomerNameChange(OrderChangedHistory changedHistory, Booking currentBooking) {
        try {
            if (!TextUtils.equals(changedHistory.getCustomerID(), currentBooking.getCustomerID())) {
                OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_NAME);
                String oldCusName = !TextUtils.isEmpty(changedHistory.getCustomerTel()) ?
                        String.format("%s (%s)", changedHistory.getCustomerName(), changedHistory.getCustomerTel()) : changedHistory.getCustomerName();
                newPropertyChanged.setOldContent(oldCusName);
                String newCusName = !TextUtils.isEmpty(currentBooking.getCustomerTel()) ?
                        String.format("%s (%s)", currentBooking.getCustomerName(), currentBooking.getCustomerTel()) : currentBooking.getCustomerName();
                newPropertyChanged.setNewContent(newCusName);
                return newPropertyChanged;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Order version of createCustomerNameChange, with the same ID test and the same "Name (Tel)"
     * text.
     */
    private static OrderPropertyChanged createCustomerNameChangeForOrder(OrderChangedHistory changedHistory, Order changeOrder) {
        try {
            if (!TextUtils.equals(changedHistory.getCustomerID(), changeOrder.getCustomerID())) {
                OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_NAME);
                String oldCusName = !TextUtils.isEmpty(changedHistory.getCustomerTel()) ?
                        String.format("%s (%s)", changedHistory.getCustomerName(), changedHistory.getCustomerTel()) : changedHistory.getCustomerName();
                newPropertyChanged.setOldContent(oldCusName);
                String newCusName = !TextUtils.isEmpty(changeOrder.getCustomerTel()) ?
                        String.format("%s (%s)", changeOrder.getCustomerName(), changeOrder.getCustomerTel()) : changeOrder.getCustomerName();
                newPropertyChanged.setNewContent(newCusName);
                return newPropertyChanged;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Reports a phone change only when the customer ID is unchanged, so a switch of customer shows
     * up through the name change alone. A null saved phone is shown as "".
     */
    private static OrderPropertyChanged createCustomerTelChangeForBooking(OrderChangedHistory orginalOrder, Booking changeOrder) {
        try {
            if (TextUtils.equals(orginalOrder.getCustomerID(), changeOrder.getCustomerID())) {
                if (!TextUtils.equals(orginalOrder.getCustomerTel(), changeOrder.getCustomerTel())) {
                    OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                    newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_TEL);
                    newPropertyChanged.setOldContent(orginalOrder.getCustomerTel() == null ? "" : orginalOrder.getCustomerTel());
                    newPropertyChanged.setNewContent(changeOrder.getCustomerTel());
                    return newPropertyChanged;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Reports a phone change only for delivery orders whose type matches the saved type and whose
     * customer ID is unchanged. The old phone is used as stored, null included.
     */
    private static OrderPropertyChanged createCustomerTelChange(OrderChangedHistory orginalOrder, Order changeOrder) {
        try {
            OrderType originalOrderType = OrderType.getOrderType(orginalOrder.getRefType());
            OrderType changeOrderType = OrderType.getOrderType(changeOrder.getOrderType());
            // The saved type is compared with the current order's enum getter, while the delivery
            // test uses the type converted from its integer.
            if (originalOrderType == changeOrder.getEOrderType() && changeOrderType == OrderType.DELIVERY) {
                if (TextUtils.equals(orginalOrder.getCustomerID(), changeOrder.getCustomerID())) {
                    if (!TextUtils.equals(orginalOrder.getCustomerTel(), changeOrder.getCustomerTel())) {
                        OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                        newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_TEL);
                        newPropertyChanged.setOldContent(orginalOrder.getCustomerTel());
                        newPropertyChanged.setNewContent(changeOrder.getCustomerTel());
                        return newPropertyChanged;
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Produces an EXCHANGE_ITEM change for kitchenId when the saved history is flagged as an item
     * transfer. Returns null when either argument is null or no transfer is flagged.
     */
    private static OrderPropertyChanged createTransferItemChange(OrderChangedHistory orginalOrder, Order changeOrder, List<OrderDetail> newOrderOrderDetailList, String kitchenId) {
        if (orginalOrder != null && changeOrder != null) {
            if (orginalOrder.isTranferItem()) {
                return createExchangeItemChange(kitchenId, newOrderOrderDetailList);
            }
        }
        return null;
    }

    /**
     * Produces a MERGE_ORDER change when the history is flagged as a merge and the order's own
     * lastChangeInfo lists a merge as its first entry. The change carries the source orders of
     * merged, unprinted details that kitchenId prints, possibly none. Gson returns null for a null
     * JSON string, which results in no change.
     */
    private static OrderPropertyChanged createMergeOrderChange(OrderChangedHistory orginalOrder, Order changeOrder, List<OrderDetail> newOrderOrderDetailList, String kitchenId) {
        if (orginalOrder != null && changeOrder != null) {
            if (orginalOrder.isMergeOrder()) {
                List<LastChangeOrderInfo> listInfo = GsonHelper.getGson().fromJson(
                        changeOrder.getLastChangeInfo(),
                        new TypeToken<List<LastChangeOrderInfo>>() {
                        }.getType());
                if (listInfo != null && !listInfo.isEmpty()) {
                    LastChangeOrderInfo lastChangeOrderInfo = listInfo.get(0);
                    // Kiểm tra xem đã gộp đơn hay chưa?
                    if (lastChangeOrderInfo.getActionType() == OrderDetailActionType.MERGE_ORDER.getValue()) {
                        OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                        newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.MERGE_ORDER);
                        List<ChangedContentProperty> oldChangedContentPropertyList = new ArrayList<>();
                        List<TransferOrMergerItem> listTransferOrMergerItems = buildTransferOrMergerItems(OrderDetailActionType.MERGE_ORDER, oldChangedContentPropertyList, newOrderOrderDetailList, kitchenId);
                        if (listTransferOrMergerItems != null) {
                            newPropertyChanged.setOldChangedContentPropertyList(oldChangedContentPropertyList);
                            newPropertyChanged.setListTransferOrMergerItems(listTransferOrMergerItems);
                        }
                        return newPropertyChanged;
                    }

                }
            }
        }
        return null;
    }

    /**
     * Reports a change when isDateChanged says so. Each side reads as the date in the date
     * pattern, followed by the configured pattern in parentheses.
     */
    private static OrderPropertyChanged createFromTimeChange(Date fromTime, Date changeFromTime) {
        if (OrderChangedHistoryBusiness.isDateChanged(fromTime, changeFromTime)) {
            OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
            newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.FROM_TIME);
            newPropertyChanged.setOldContent(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(fromTime), DateTimeUtils.formatWithConfiguredPattern(fromTime)));
            newPropertyChanged.setNewContent(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(changeFromTime), DateTimeUtils.formatWithConfiguredPattern(changeFromTime)));
            return newPropertyChanged;
        }
        return null;
    }

    /**
     * Guards the time comparison, so a null history or order is logged and gives null.
     */
    private static OrderPropertyChanged createFromTimeChangeForOrder(OrderChangedHistory orginalOrder, Order changeOrder) {
        try {
            return createFromTimeChange(orginalOrder.getFromTime(), changeOrder.getFromTime());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Nulls count as "", so null against "" is no change, while "" against "less ice" gives a
     * CHANGE_NOTE with old "" and new "less ice".
     */
    private static OrderPropertyChanged createNoteChange(String oldNote, String changeNote) {
        oldNote = oldNote == null ? "" : oldNote;
        changeNote = changeNote == null ? "" : changeNote;
        try {
            if (!TextUtils.equals(oldNote, changeNote)) {
                OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_NOTE);
                newPropertyChanged.setOldContent(oldNote);
                newPropertyChanged.setNewContent(changeNote);
                return newPropertyChanged;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * For a booking, the saved request description is compared with the booking's kitchen-bar
     * request field.
     */
    private static OrderPropertyChanged createRequestNoteChangeForBooking(OrderChangedHistory orginalOrder, Booking changeOrder) {
        return createNoteChange(orginalOrder.getRequestDescription(), changeOrder.getRequestKitchenBar());
    }

    private static OrderPropertyChanged createRequestNoteChange(OrderChangedHistory orginalOrder, Order changeOrder) {
        return createNoteChange(orginalOrder.getRequestDescription(), changeOrder.getRequestDescription());
    }

    /**
     * For 4 people changed to 6, the old content is "4" and the new one "6 (+2)"; for 5 changed to
     * 3, the new content is "3 (-2)". Equal counts give null, and the digits follow the default
     * locale.
     */
    public static OrderPropertyChanged createQuantityChange(int orginalQuantity, int changeQuantity) {
        if (orginalQuantity != changeQuantity) {
            try {
                OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER);
                newPropertyChanged.setOldContent(String.format(Locale.getDefault(), "%d", orginalQuantity));
                int delta = changeQuantity - orginalQuantity;
                String flag = delta > 0 ? "+" : "-";
                newPropertyChanged.setNewContent(String.format(Locale.getDefault(), "%d (%s%d)", changeQuantity, flag, Math.abs(delta)));
                return newPropertyChanged;
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return null;
    }

    private static OrderPropertyChanged createPeopleChangeForBooking(OrderChangedHistory orginalOrder, Booking changeOrder) {
        return createQuantityChange(orginalOrder.getNumberOfPeople(), changeOrder.getNumberOfPeople());
    }

    private static OrderPropertyChanged createPeopleChange(OrderChangedHistory orginalOrder, Order changeOrder) {
        return createQuantityChange(orginalOrder.getNumberOfPeople(), changeOrder.getNumberOfPeople());
    }

    /**
     * Reports an order type change as an ORDER_TYPE entry whose old and new contents are the
     * numeric type values as strings, not labels. Returns null for null arguments, for equal
     * types, or after a logged failure.
     */
    private static OrderPropertyChanged createOrderTypeChange(OrderChangedHistory orginalOrder, Order changeOrder) {
        if (orginalOrder == null || changeOrder == null) return null;
        try {
            OrderType orginalOrderType = OrderType.getOrderType(orginalOrder.getRefType());
            OrderType changeOrderType = OrderType.getOrderType(changeOrder.getOrderType());
            if (orginalOrderType != changeOrderType) {
                OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.ORDER_TYPE);
                String orginalOrderTypeName = "";
                switch (orginalOrderType) {
                    case AT_RESTAURANT:
                        orginalOrderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        orginalOrderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        orginalOrderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                }
                newPropertyChanged.setOldContent(String.valueOf(orginalOrderType.getValue()));
                String changeOrderTypeName = "";
                switch (changeOrderType) {
                    case AT_RESTAURANT:
                        changeOrderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        changeOrderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        changeOrderTypeName = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                    default:
                        break;
                }
                newPropertyChanged.setNewContent(String.valueOf(changeOrderType.getValue()));
                return newPropertyChanged;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Reports a change of shipping due date only for delivery orders whose type did not change.
     * The new date must be set; a missing original date counts as a change.
     */
    private static OrderPropertyChanged createShippingDueDateChange(OrderChangedHistory orginalOrder, Order changeOrder) {
        try {
            OrderType orginalOrderType = OrderType.getOrderType(orginalOrder.getRefType());
            OrderType changeOrderType = OrderType.getOrderType(changeOrder.getOrderType());
            if (orginalOrderType == changeOrder.getEOrderType() && changeOrder.getEOrderType() == OrderType.DELIVERY) {
                if (changeOrder.getShippingDueDate() != null
                        && (orginalOrder.getShippingDueDate() == null
                        || orginalOrder.getShippingDueDate().compareTo(changeOrder.getShippingDueDate()) != 0)) {
                    OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                    newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.SHIPPING_DUE_DATE);
                    newPropertyChanged.setOldContent(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(orginalOrder.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(orginalOrder.getShippingDueDate())));
                    newPropertyChanged.setNewContent(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(changeOrder.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(changeOrder.getShippingDueDate())));
                    return newPropertyChanged;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Both table names are turned from null into "" before comparing, so null and "" are equal.
     * "T1" changed to "T2" gives a CHANGE_TABLE entry with those two names.
     */
    public static OrderPropertyChanged createTableChange(String tablenameOrigin, String tablenameChanged) {
        tablenameOrigin = tablenameOrigin != null ? tablenameOrigin : "";
        tablenameChanged = tablenameChanged != null ? tablenameChanged : "";
        try {
            if (!TextUtils.equals(tablenameOrigin, tablenameChanged)) {
                OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
                newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.CHANGE_TABLE);
                newPropertyChanged.setOldContent(tablenameOrigin == null ? "" : tablenameOrigin);
                newPropertyChanged.setNewContent(tablenameChanged == null ? "" : tablenameChanged);
                return newPropertyChanged;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    public static OrderPropertyChanged createTableChangeForBooking(OrderChangedHistory orginalOrder, Booking changeOrder) {
        return createTableChange(orginalOrder.getTableName(), changeOrder.getTableName());
    }

    public static OrderPropertyChanged createTableChangeForOrder(OrderChangedHistory orginalOrder, Order changeOrder) {
        return createTableChange(orginalOrder.getTableName(), changeOrder.getTableName());

    }
    // endregion

    /**
     * build ra content để lưu lịch sử
     *
     * @param sendKitchenTime
     * @param order
     * @param orderDetails
     * @return
     */
    private static ObjectSendKitchenDataContent buildOrderSendContent(int sendKitchenTime, String sendGroupID, Order order, List<OrderDetail> orderDetails) {
        ObjectSendKitchenDataContent content = new ObjectSendKitchenDataContent();
        SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
        simpleOrder.setTimesToSendKitchenInOrder(sendKitchenTime);
        int timesToRemindKitchen = 0;
        for (OrderDetail od : orderDetails) {
            timesToRemindKitchen = Math.max(timesToRemindKitchen, od.getTimesToRemindKitchen());
        }
        simpleOrder.setTimesToRemindKitchen(timesToRemindKitchen);
        content.setObjMaster(simpleOrder);
        content.setListObjDetail(KitchenPrintBusiness.toSimpleOrderDetails(sendGroupID, orderDetails));
        return content;
    }

    @NonNull
    private static ObjectSendKitchenDataContent buildBookingSendContent(String sendGroupID, Booking changedHistory, List<BookingDetail> bookingDetails) {
        ObjectSendKitchenDataContent objectSendKitchenDataContent = new ObjectSendKitchenDataContent();
        SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrderFromBooking(changedHistory);
        objectSendKitchenDataContent.setObjMaster(simpleOrder);
        objectSendKitchenDataContent.setListObjDetail(KitchenPrintBusiness.toSimpleOrderDetailsFromBooking(sendGroupID, bookingDetails));
        return objectSendKitchenDataContent;
    }

    @NonNull
    private static ObjectSendKitchenDataContent buildOrderSendContentWithId(String sendGroupID, Order changedHistory, List<OrderDetail> orderDetails) {
        ObjectSendKitchenDataContent objectSendKitchenDataContent = new ObjectSendKitchenDataContent();
        SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(changedHistory);
        objectSendKitchenDataContent.setObjMaster(simpleOrder);
        objectSendKitchenDataContent.setListObjDetail(KitchenPrintBusiness.toSimpleOrderDetails(sendGroupID, orderDetails));
        return objectSendKitchenDataContent;
    }


    /**
     * Lấy ra các trường thay đổi của booking
     *
     * @param orginalOrder
     * @param changeOrder
     * @param currentOrderDetails
     * @return
     */
    private static List<OrderPropertyChanged> collectBookingPropertyChanges(OrderChangedHistory orginalOrder, Booking changeOrder, List<BookingDetail> currentOrderDetails) {
        List<OrderPropertyChanged> propertyChangedList = new ArrayList<>();
        OrderPropertyChanged newPropertyChanged;
        newPropertyChanged = createPeopleChangeForBooking(orginalOrder, changeOrder);
        if (newPropertyChanged != null) {
            propertyChangedList.add(newPropertyChanged);
        }
        newPropertyChanged = createCustomerNameChange(orginalOrder, changeOrder);
        if (newPropertyChanged != null) {
            propertyChangedList.add(newPropertyChanged);
        }
        newPropertyChanged = createCustomerTelChangeForBooking(orginalOrder, changeOrder);
        if (newPropertyChanged != null) {
            propertyChangedList.add(newPropertyChanged);
        }
        newPropertyChanged = createTableChangeForBooking(orginalOrder, changeOrder);
        if (newPropertyChanged != null) {
            propertyChangedList.add(newPropertyChanged);
        }
        newPropertyChanged = createRequestNoteChangeForBooking(orginalOrder, changeOrder);
        if (newPropertyChanged != null) {
            propertyChangedList.add(newPropertyChanged);
        }
        return propertyChangedList;

    }

    /**
     * Lấy ra các trường thay đổi của order
     *
     * @param originalOrder
     * @param isNotBooking
     * @param currentOrder
     * @param currentOrderDetails
     * @return
     */
    private static List<OrderPropertyChanged> collectOrderPropertyChanges(OrderChangedHistory originalOrder, boolean isNotBooking, Order currentOrder, List<OrderDetail> currentOrderDetails, String kichenID, boolean isSaveMerge) {
        List<OrderPropertyChanged> propertyChangedList = new ArrayList<>();
        OrderPropertyChanged newPropertyChanged;
        // The saved history keeps its order type in refType.
        OrderType originalOrderType = OrderType.getOrderType(originalOrder.getRefType());
        OrderType currentOrderType = OrderType.getOrderType(currentOrder.getOrderType());
        // Đơn không phải đặt bàn
        if (isNotBooking) {
            // Đổi loại đơn xảy ra, in phiếu thay đổi với đầy đủ nội dung
            if (originalOrderType != currentOrderType) {
                // Case1:  đỗi loại đơn => phiếu thay đổi theo loại đơn
                // Đỗi loại đơn
                newPropertyChanged = createOrderTypeChange(originalOrder, currentOrder);
                if (newPropertyChanged != null) {
                    propertyChangedList.add(newPropertyChanged);
                }
                // Gía trị đổi nhưng vẫn trong phiếu thay đổi
                newPropertyChanged = createRequestNoteChange(originalOrder, currentOrder);
                if (newPropertyChanged != null) {
                    propertyChangedList.add(newPropertyChanged);
                }
            } else {
                // Case2:  không đỗi loại đơn => phiếu thay đổi theo giá trị thay đổi
                // Ngày giao hàng đỗi
                newPropertyChanged = createShippingDueDateChange(originalOrder, currentOrder);
                if (newPropertyChanged != null) {
                    propertyChangedList.add(newPropertyChanged);
                }
                // Gía trị đổi nhưng vẫn trong phiếu thay đổi
                newPropertyChanged = createRequestNoteChange(originalOrder, currentOrder);
                if (newPropertyChanged != null) {
                    propertyChangedList.add(newPropertyChanged);
                }
                // Gộp đơn
                if (!isSaveMerge) {
                    newPropertyChanged = createMergeOrderChange(originalOrder, currentOrder, currentOrderDetails, kichenID);
                    if (newPropertyChanged != null) {
                        // The new side of a merge ticket is the current order's number, table and
                        // type, and the table name also fills newContent.
                        newPropertyChanged.setNewChangedContentProperty(new ChangedContentProperty(currentOrder.getOrderNo(), currentOrder.getTableName(), currentOrder.getOrderType()));
                        newPropertyChanged.setNewContent(currentOrder.getTableName());
                        propertyChangedList.add(newPropertyChanged);
                    }
                }
                // Chuyển bàn khác tên bàn  => đổi tên bàn
                newPropertyChanged = createTableChangeForOrder(originalOrder, currentOrder);
                if (newPropertyChanged != null) {
                    propertyChangedList.add(newPropertyChanged);
                }
                if (!isSaveMerge) {
                    // Có chuyển món/order => có phát sinh thay đổi
                    newPropertyChanged = createTransferItemChange(originalOrder, currentOrder, currentOrderDetails, kichenID);
                    if (newPropertyChanged != null) {
                        newPropertyChanged.setNewChangedContentProperty(new ChangedContentProperty(currentOrder.getOrderNo(), currentOrder.getTableName(), currentOrder.getOrderType()));
                        newPropertyChanged.setNewContent(currentOrder.getTableName());
                        propertyChangedList.add(newPropertyChanged);
                    }
                }
            }
        } else {
            // Đơn đặt bàn
            // 1. Thông tin chung
            // Thời gian thay đổi
            newPropertyChanged = createFromTimeChangeForOrder(originalOrder, currentOrder);
            if (newPropertyChanged != null) {
                propertyChangedList.add(newPropertyChanged);
            }
            // Số người
            newPropertyChanged = createPeopleChange(originalOrder, currentOrder);
            if (newPropertyChanged != null) {
                propertyChangedList.add(newPropertyChanged);
            }
            // Tên khách hàng
            newPropertyChanged = createCustomerNameChangeForOrder(originalOrder, currentOrder);
            if (newPropertyChanged != null) {
                propertyChangedList.add(newPropertyChanged);
            }
            // Số điện thoại khách hàng
            newPropertyChanged = createCustomerTelChange(originalOrder, currentOrder);
            if (newPropertyChanged != null) {
                propertyChangedList.add(newPropertyChanged);
            }
            // Tên bàn
            newPropertyChanged = createTableChangeForOrder(originalOrder, currentOrder);
            if (newPropertyChanged != null) {
                propertyChangedList.add(newPropertyChanged);
            }
            // Ghi chú
            newPropertyChanged = createRequestNoteChange(originalOrder, currentOrder);
            if (newPropertyChanged != null) {
                propertyChangedList.add(newPropertyChanged);
            }
        }

        return propertyChangedList;

    }

    /**
     * hàm tạo lịch sử đổi món
     *
     * @param kichenID
     * @param newOrderOrderDetailList
     * @return
     */
    @NonNull
    private static OrderPropertyChanged createExchangeItemChange(String kichenID, List<OrderDetail> newOrderOrderDetailList) {
        OrderPropertyChanged newPropertyChanged = new OrderPropertyChanged();
        newPropertyChanged.setEPropertyChanged(OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM);
        List<ChangedContentProperty> oldChangedContentPropertyList = new ArrayList<>();
        List<TransferOrMergerItem> listTransferOrMergerItems = buildTransferOrMergerItems(OrderDetailActionType.MOVE_INVENTORY_ITEM, oldChangedContentPropertyList, newOrderOrderDetailList, kichenID);
        if (listTransferOrMergerItems != null) {
            newPropertyChanged.setOldChangedContentPropertyList(oldChangedContentPropertyList);
            newPropertyChanged.setListTransferOrMergerItems(listTransferOrMergerItems);
        }
        return newPropertyChanged;
    }

    /**
     * Records a kitchen reminder under a new send group ID, while the detail conversion receives
     * the order ID as its group ID. isEachRemind picks REMIND_KITCHEN_EACH_INVENTORY_ITEM, whose
     * description names every passed detail, children and additions included. Otherwise
     * REMIND_KITCHEN is used, which names only top-level details.
     */
    public static SendKitchenHistory createRemindKitchenHistory(int sendKitchenTime, Order order, List<OrderDetail> remindOderDetails, boolean isEachRemind) {
        ObjectSendKitchenDataContent objectSendKitchenDataContent = buildOrderSendContent(sendKitchenTime, order.getOrderID(), order, remindOderDetails);
        String descriptionText = SendKitchenHistoryBusiness.getOrderDetailItemNames(isEachRemind ? KitchenSendHistoryType.REMIND_KITCHEN_EACH_INVENTORY_ITEM : KitchenSendHistoryType.REMIND_KITCHEN, remindOderDetails);
        SendKitchenHistory sendKitchenHistory = SendKitchenHistoryBusiness.createSendKitchenHistory(
                MISACommon.generateUuid(),
                descriptionText,
                isEachRemind ? KitchenSendHistoryType.REMIND_KITCHEN_EACH_INVENTORY_ITEM : KitchenSendHistoryType.REMIND_KITCHEN
        );
        PowerGsonHelper.GsonBuilderConfig gsonBuilderConfig = new PowerGsonHelper.GsonBuilderConfig();
        Gson gson = gsonBuilderConfig.build().getGson();
        objectSendKitchenDataContent.getObjMaster().setSendDate(sendKitchenHistory.getSendDate());
        sendKitchenHistory.setDataContent(gson.toJson(objectSendKitchenDataContent));
        return sendKitchenHistory;
    }
}
