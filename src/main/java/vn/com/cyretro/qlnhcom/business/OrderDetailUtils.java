/*
 * Helpers for the detail lines of a restaurant order. They find parent and child lines, where an
 * addition's ParentID holds its parent line's OrderDetailID. They also reprice lines from an area
 * price list, clone detail trees onto a new order, filter out deleted or weighed lines, and build
 * the text shown when serving. Repricing runs from applyPricesForArea into applyItemPrice for
 * top-level lines and into applyAdditionPrice for child lines. The class holds no fields, and many
 * methods change the passed details in place instead of copying them. Several entry points catch
 * any exception, log it, and return null, an empty string or a partial result rather than throw.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FilterType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.WeighItemStatus;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;

/**
 * findParentDetail and findParentWrapper need an instance; every other method is static.
 */
public class OrderDetailUtils {

    /**
     * The loop checks every line and does not stop early. The flag only moves from true to false,
     * so an empty list leaves it true and the detail is marked SERVED. If any line has a status
     * other than SERVED or CANCELED, the detail's status is left as it was rather than reset.
     */
    public static void markServedIfAllDone(OrderDetail orderDetail, List<OrderDetail> list) {
        Iterator<OrderDetail> it = list.iterator();
        boolean isServeAll = true;
        while (it.hasNext()) {
            OrderDetail next = it.next();
            if (next.getEOrderDetailStatus() != OrderDetailStatus.SERVED && next.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                isServeAll = false;
            }
        }
        if (isServeAll) {
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
        }
    }

    /**
     * Returns the first top-level line, meaning one with an empty ParentID, whose OrderDetailID
     * equals the child's ParentID, or null if there is none. Null entries in the list are skipped,
     * but childDetail itself must not be null.
     */
    public OrderDetail findParentDetail(List<OrderDetail> list, OrderDetail childDetail) {
        for (OrderDetail itemParent : list) {
            if (itemParent != null
                    && MISACommon.isNullOrEmpty(itemParent.getParentID())
                    && TextUtils.equals(childDetail.getParentID(),
                    itemParent.getOrderDetailID())) {
                return itemParent;
            }
        }
        return null;
    }

    /**
     * Works like findParentDetail over wrappers, but the candidate must also report isHadAddition.
     * Wrappers whose detail is null are skipped, childWrapper must hold a non-null detail, and the
     * matching wrapper itself is returned, or null.
     */
    public OrderDetailWrapper findParentWrapper(List<OrderDetailWrapper> list, OrderDetailWrapper childWrapper) {
        for (OrderDetailWrapper itemWrapper : list) {
            OrderDetail itemParent = itemWrapper.getOrderDetail();
            if (itemParent != null
                    && MISACommon.isNullOrEmpty(itemParent.getParentID())
                    && itemParent.isHadAddition()
                    && TextUtils.equals(childWrapper.getOrderDetail().getParentID(),
                    itemParent.getOrderDetailID())) {
                return itemWrapper;
            }
        }
        return null;
    }

    /**
     * Builds a new weighing request for one detail. It gets a fresh UUID, EditMode.ADD, status
     * NotWeigh and a requested quantity from getWeightingQuantity. Table name, order number and
     * order ID come from the order, while the branch and device ID are read from the cached
     * settings.
     */
    static WeighItem buildWeighItem(OrderDetail detail, Order order) {
        WeighItem weighItem = new WeighItem();
        weighItem.setWeighItemID(MISACommon.generateUuid());
        weighItem.setTableName(order.getTableName());
        weighItem.setOrderNo(order.getOrderNo());
        weighItem.setInventoryItemName(detail.getItemName());
        weighItem.setNote(detail.getDescription());
        weighItem.setQuantityRequest(detail.getWeightingQuantity());
        weighItem.setBranchID(MISACommon.getCachedBranchId());
        weighItem.setCreatedDate(MISACommon.getCurrentDate());
        weighItem.setEEditMode(EditMode.ADD);
        weighItem.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
        weighItem.setInventoryItemID(detail.getInventoryItemID());
        weighItem.setOrderDetailID(detail.getOrderDetailID());
        weighItem.setOrderID(order.getOrderID());
        weighItem.setStatus(WeighItemStatus.NotWeigh.getValue());
        weighItem.setUnitName(detail.getUnitName());
        return weighItem;
    }

    /**
     * Prices a child (addition) line and tells applyPricesForArea whether to stop scanning area
     * items. Lines are touched only when they have both an addition ID and a ParentID and
     * checkVATState is true; the addition record is then loaded from the SQLite store by that ID.
     * The only path that returns false is a menu addition, under useSourceItemPriceForMenu, whose
     * source item is not this inventoryItem, so the caller tries the next item. Every other path
     * returns true, including ones that change nothing and a logged exception.
     */
    public static boolean applyAdditionPrice(boolean checkVATState, OrderType orderType, OrderDetail orderDetail, InventoryItem inventoryItem) {
        try {
            if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())
                    && !MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                if (checkVATState) {
                    InventoryItemDetailAddition itemDetailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                            .getInventoryItemDetailFullByInventoryItemDetailAdditionID(orderDetail.getInventoryItemAdditionID());
                    if (itemDetailAddition != null
                            && !MISACommon.isNullOrEmpty(itemDetailAddition.getInventoryItemID())) {
                        // For menu additions under this setting, the price and tax come from the
                        // matching area item, not from the addition record.
                        if (itemDetailAddition.isMenu()
                                && AppConfig.useSourceItemPriceForMenu) {
                            // Menu additions take their price from the source inventory item
                            if (TextUtils.equals(itemDetailAddition.getSourceInventoryItemID(),
                                    inventoryItem.getInventoryItemID())) {
                                double additionalPriceByTimeOrderType = inventoryItem.getUnitPriceByTimeOrOrderType(orderType);
                                Double additionalItemVATByTimeOrderType = inventoryItem.getTaxRateByTimeOrOrderType(orderType);
                                orderDetail.setUnitPrice(additionalPriceByTimeOrderType);
                                orderDetail.setPrice(additionalPriceByTimeOrderType);
                                orderDetail.setTaxRate(additionalItemVATByTimeOrderType);
                                return true;
                            }
                            return false;
                        }
                        // For non-menu additions, the price and tax rate for the order type come
                        // from the addition record, so which area item was passed in does not
                        // affect the result.
                        double additionalUnitPriceByTimeOrderType = itemDetailAddition.getUnitPriceByTimeOrOrderType(orderType);
                        Double additionalTaxRateByTimeOrderType = itemDetailAddition.getTaxRateByTimeOrOrderType(orderType);
                        orderDetail.setUnitPrice(additionalUnitPriceByTimeOrderType);
                        orderDetail.setPrice(additionalUnitPriceByTimeOrderType);
                        orderDetail.setTaxRate(additionalTaxRateByTimeOrderType);
                        return true;
                    }
                    // If the addition is not found or has no InventoryItemID, nothing is set, yet
                    // true still ends the caller's scan.
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    /**
     * Prices only top-level lines (empty ParentID) from inventoryItem and leaves child lines
     * untouched. When isVAT is true, the unit price and tax rate are chosen by time or order type.
     * Otherwise the plain price is used and the tax rate is cleared to null. Exceptions are logged
     * and swallowed.
     */
    public static void applyItemPrice(boolean isVAT, OrderType orderType, OrderDetail orderDetail, InventoryItem inventoryItem) {
        try {
            if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                if (isVAT) {
                    double unitPriceByTimeOrderType = inventoryItem.getUnitPriceByTimeOrOrderType(orderType);
                    Double taxRateByTimeOrderType = inventoryItem.getTaxRateByTimeOrOrderType(orderType);
                    orderDetail.setUnitPrice(unitPriceByTimeOrderType);
                    orderDetail.setPrice(unitPriceByTimeOrderType);
                    orderDetail.setTaxRate(taxRateByTimeOrderType);
                } else {
                    double currentPrice = inventoryItem.getPrice();
                    orderDetail.setUnitPrice(currentPrice);
                    orderDetail.setPrice(currentPrice);
                    orderDetail.setTaxRate(null);
                }
                // The amount is recomputed after either branch from the price just set, for
                // example 25000 × 3 = 75000. UnitPrice and Price always receive the same value.
                orderDetail.setAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies only the Quantity field between the two details through EntityMapper.copyFields. It
     * then clamps orderDetail's cooked and cooking quantities so neither exceeds orderDetail's
     * quantity. For example, a quantity of 2 with cooked 3 and cooking 1 gives cooked 2 and leaves
     * cooking at 1.
     */
    public static void mergeQuantity(OrderDetail orderDetail, OrderDetail orderDetailTemp) {
        List<String> filds = new ArrayList<>();
        filds.add("Quantity");
        EntityMapper.copyFields(orderDetail, orderDetailTemp, filds);
        if (orderDetail.getCookedQuantity() > orderDetail.getQuantity()) {
            orderDetail.setCookedQuantity(orderDetail.getQuantity());
        }
        if (orderDetail.getCookingQuantity() > orderDetail.getQuantity()) {
            orderDetail.setCookingQuantity(orderDetail.getQuantity());
        }
    }

    /**
     * Clones a detail tree onto newOrderId. Lines are first split into top-level and child lists,
     * then each cloned parent is emitted followed by clones of its children, both in input order.
     * Children whose parent is not in the list are not emitted. Null or empty input returns an
     * empty list, not null. Example: [A, A1 child of A, B] becomes [A', A1' child of A', B'].
     */
    static List<OrderDetail> cloneDetailsForOrder(List<OrderDetail> list, String newOrderId) {
        List<OrderDetail> list2 = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<OrderDetail> list3 = new ArrayList<>();
            List<OrderDetail> list4 = new ArrayList<>();
            for (OrderDetail next : list) {
                if (!MISACommon.isNullOrEmpty(next.getParentID())) {
                    list4.add(next);
                } else {
                    list3.add(next);
                }
            }
            for (OrderDetail orderDetail : list3) {
                OrderDetail cloned = cloneDetail(orderDetail, newOrderId);
                list2.add(cloned);
                for (OrderDetail extra : list4) {
                    if (StringUtils.equals(orderDetail.getOrderDetailID(), extra.getParentID())) {
                        OrderDetail clonedExtra = cloneDetail(extra, newOrderId);
                        // cloneDetail only replaces the detail and order IDs, so the ParentID has
                        // to be pointed at the new parent clone here.
                        clonedExtra.setParentID(cloned.getOrderDetailID());
                        list2.add(clonedExtra);
                    }
                }
            }
        }
        return list2;
    }

    /**
     * Copies the source through the clonator, then gives the copy a fresh UUID and newOrderId. A
     * null source yields a blank new OrderDetail instead of null.
     */
    private static OrderDetail cloneDetail(OrderDetail source, String newOrderId) {
        OrderDetail clone = new OrderDetail();
        if (source != null) {
            clone = MISAClonator.getInstance().cloneObject(source, OrderDetail.class);
            clone.setOrderDetailID(MISACommon.generateUuid());
            clone.setOrderID(newOrderId);
        }
        return clone;
    }

    /**
     * Returns the lines that do not need weighing, or null for null input. The first pass runs
     * before any filtering. It makes every unsent (NOT_SEND) line that needs weighing pass its
     * flag to its children, so those children are filtered out with it. This writes the flag onto
     * the caller's details. Example: an unsent weighed A with child A1 leaves both out, while
     * children of an already sent weighed line keep their own flag.
     */
    public static List<OrderDetail> excludeWeighingItems(List<OrderDetail> list) {
        if (list != null) {
            List<OrderDetail> list2 = new ArrayList<>();
            for (OrderDetail next : list) {
                if (next.isRequireWeighingItem() && next.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                    propagateWeighing(next, list);
                }
            }
            for (OrderDetail next : list) {
                if (!next.isRequireWeighingItem()) {
                    list2.add(next);
                }
            }
            return list2;
        }
        return null;
    }

    /**
     * Copies the parent's flag onto each line whose ParentID equals the parent's OrderDetailID.
     * The only caller passes parents whose flag is true.
     */
    private static void propagateWeighing(OrderDetail requiredWeighing, List<OrderDetail> allDetails) {
        if (allDetails != null && allDetails.size() > 0) {
            for (OrderDetail next : allDetails) {
                if (StringUtils.equals(requiredWeighing.getOrderDetailID(), next.getParentID())) {
                    next.setRequireWeighingItem(requiredWeighing.isRequireWeighingItem());
                }
            }
        }
    }

    /**
     * Decides how a pushed order change affects the order on the payment screen. A null order
     * gives ORDER_DELETE, a null event gives null, and an order ID found among the deleted IDs,
     * compared case-insensitively, gives ORDER_DELETE. Otherwise the first OrderBase with the same
     * ID, compared case-sensitively, and a positive status goes to
     * HandlerDataSyncDownload.getConcurrencyTypeByOrdered, with ORDER_CHANGE as the fallback. A
     * null result means no relevant change, and any exception is logged and also returns null.
     */
    public static PushEventType resolveOrderChange(Order orderPayment, PaymentFragment.OrderChangedEvent event) {
        Log.d("OnOrderChanged", "OnOrderChanged");
        try {
            if (orderPayment == null) {
                return PushEventType.ORDER_DELETE;
            }
            if (event == null) {
                return null;
            }
            if (event.getDeletedOrderIds() != null && event.getDeletedOrderIds().length > 0) {
                for (int i = 0; i < event.getDeletedOrderIds().length; i++) {
                    if (orderPayment.getOrderID().equalsIgnoreCase(event.getDeletedOrderIds()[i])) {
                        return PushEventType.ORDER_DELETE;
                    }
                }
            }
            List<OrderBase> orderBases = event.getOrderBases();
            if (orderBases == null || orderBases.size() <= 0) {
                return null;
            }
            Iterator<OrderBase> it = orderBases.iterator();
            PushEventType result = null;
            while (it.hasNext()) {
                OrderBase orderBase = it.next();
                if (orderPayment.getOrderID().equals(orderBase.getOrderID())
                        && orderBase.getOrderStatus() > 0) {
                    result = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBase, orderPayment);
                    if (result == null) {
                        result = PushEventType.ORDER_CHANGE;
                    }
                }
                // result only becomes non-null on a match, so this returns at the first matching
                // entry and later entries are not examined.
                if (result != null) {
                    return result;
                }
            }
            return result;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Maps each detail with buildOrderDetailBase. A null or empty list, or any exception, returns
     * null rather than an empty list.
     */
    public static List<OrderDetailBase> toOrderDetailBases(List<OrderDetail> orderDetails) {
        try {
            if (orderDetails != null && orderDetails.size() > 0) {
                List<OrderDetailBase> result = new ArrayList<>();
                for (OrderDetail detail : orderDetails) {
                    result.add(detail.buildOrderDetailBase());
                }
                return result;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Keeps items not marked DELETE and skips later duplicates as judged by the element's equals
     * through contains. Each kept item's edit mode is reset to ADD on the original object. A null
     * source throws from the loop.
     */
    public static List<SAInvoiceDetail> distinctInvoiceDetails(List<SAInvoiceDetail> source) {
        List<SAInvoiceDetail> result = new ArrayList<>();
        for (SAInvoiceDetail item : source) {
            if (item.getEditMode() != EditMode.DELETE.getValue()
                    && !result.contains(item)) {
                item.setEEditMode(EditMode.ADD);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Applies the same DELETE and duplicate filter to payments, but leaves their edit modes as
     * they are.
     */
    public static List<SAInvoicePayment> distinctInvoicePayments(List<SAInvoicePayment> source) {
        List<SAInvoicePayment> result = new ArrayList<>();
        for (SAInvoicePayment item : source) {
            if (item.getEditMode() != EditMode.DELETE.getValue() && !result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Produces the around-string resource followed by the formatted quantity and unit, then " || "
     * and the note when a note exists. For example, 1.5, "kg" and "less salt" give the around
     * label, then roughly "1.5 kg || less salt" depending on formatQuantity. extractNote splits on
     * the same " || " separator.
     */
    public static String buildAroundText(double quantityWeighed, String note, String unitName, Context ctx) {
        String quantityText = MISACommon.formatQuantity(quantityWeighed);
        String text = ctx.getString(R.string.around) + " " + String.format("%s %s", quantityText, unitName);
        if (!MISACommon.isNullOrEmpty(note)) {
            text = String.format("%s || %s", text, note);
        }
        return text;
    }

    /**
     * Returns a new list without DELETE-marked lines; the input list is not modified.
     */
    public static List<OrderDetail> excludeDeletedDetails(List<OrderDetail> source) {
        List<OrderDetail> visibleDetails = new ArrayList<>();
        for (OrderDetail item : source) {
            if (item.getEditMode() != EditMode.DELETE.getValue()) {
                visibleDetails.add(item);
            }
        }
        return visibleDetails;
    }

    /**
     * Builds serve notification lines: one header from the first detail, then one line per detail.
     * The header is the serve-table title with the table name, or, without a table, the
     * serve-order title with the order number. If both are missing, it falls back to the guest
     * label, customer name and a colon. An empty list makes get(0) throw, which is logged and
     * gives an empty result, and an exception midway returns the lines built so far.
     */
    public static List<String> buildServeLines(Context context, List<OrderDetail> details) {
        List<String> result = new ArrayList<>();
        StringBuilder header = new StringBuilder();
        try {
            OrderDetail firstItem = details.get(0);
            if (!MISACommon.isNullOrEmpty(firstItem.getTableName())) {
                header.append(context.getResources().getString(R.string.serve_table_title));
                header.append(" ");
                header.append(firstItem.getTableName());
            }
            if (MISACommon.isNullOrEmpty(header.toString())) {
                if (!MISACommon.isNullOrEmpty(firstItem.getOrderNo())
                        && !firstItem.getOrderNo().equalsIgnoreCase("null")) {
                    header.append(context.getResources().getString(R.string.serve_order_title));
                    header.append(" ");
                    header.append(firstItem.getOrderNo());
                }
            } else {
                // When a table is present, the order number follows without the empty or "null"
                // check used in the no-table branch.
                header.append(" ");
                header.append(context.getResources().getString(R.string.common_tab_all_order));
                header.append(" ");
                header.append(firstItem.getOrderNo());
            }
            if (MISACommon.isNullOrEmpty(header.toString())) {
                header.append(context.getString(R.string.serve_guest));
                header.append(firstItem.getCustomerName());
                header.append(":");
            }
            result.add(header.toString());
            // Each line shows the cooked minus served quantity, then the unit if any, then the
            // item name. For example, cooked 3 and served 1 give "2 bowl Pho".
            for (int i = 0; i < details.size(); i++) {
                StringBuilder line = new StringBuilder();
                OrderDetail item = details.get(i);
                line.append(getRemainingQuantityText(item));
                if (!MISACommon.isNullOrEmpty(item.getUnitName())) {
                    line.append(" ");
                    line.append(item.getUnitName());
                }
                line.append(" ");
                line.append(item.getItemName());
                result.add(line.toString());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Builds "<table label> T, <order label> N". The table part always ends in ", ", so a table
     * without a usable order number leaves that trailing separator. The guest label and customer
     * name are used only when both parts are missing, and any exception returns "".
     */
    public static String buildTableOrderText(Context context, OrderDetail detail) {
        try {
            StringBuilder text = new StringBuilder();
            if (!MISACommon.isNullOrEmpty(detail.getTableName())) {
                text.append(context.getResources().getString(R.string.booking_info_label_table));
                text.append(" ");
                text.append(detail.getTableName());
                text.append(", ");
            }
            if (!MISACommon.isNullOrEmpty(detail.getOrderNo())
                    && !detail.getOrderNo().equalsIgnoreCase("null")) {
                text.append(context.getResources().getString(R.string.list_bill_label_order));
                text.append(" ");
                text.append(detail.getOrderNo());
            }
            if (MISACommon.isNullOrEmpty(text.toString())) {
                text.append(context.getResources().getString(R.string.delivery_label_guest));
                text.append(" ");
                text.append(detail.getCustomerName());
            }
            return text.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
            return "";
        }
    }

    /**
     * Matches buildServeText but inserts a space and the note after the item name. This happens
     * even for an empty note, and a null note is appended by StringBuilder as the text "null".
     */
    public static String buildServeTextWithNote(Context context, OrderDetail detail, String note) {
        StringBuilder text = new StringBuilder();
        text.append(context.getResources().getString(R.string.serve_title) + " ");
        text.append(getRemainingQuantityText(detail));
        if (!MISACommon.isNullOrEmpty(detail.getUnitName())) {
            text.append(" ");
            text.append(detail.getUnitName());
        }
        text.append(" ");
        text.append(detail.getItemName());
        text.append(" ");
        text.append(note);
        boolean isTableNameEmpty = false;
        if (MISACommon.isNullOrEmpty(detail.getTableName())) {
            isTableNameEmpty = true;
        } else {
            text.append(", ");
            text.append(context.getResources().getString(R.string.booking_info_label_table));
            text.append(" ");
            text.append(detail.getTableName());
        }
        boolean isOrderNoEmpty = false;
        if (MISACommon.isNullOrEmpty(detail.getOrderNo())
                || detail.getOrderNo().equalsIgnoreCase("null")) {
            isOrderNoEmpty = true;
        } else {
            text.append(", ");
            text.append(context.getResources().getString(R.string.list_bill_label_order));
            text.append(" ");
            text.append(detail.getOrderNo());
        }
        if (isTableNameEmpty && isOrderNoEmpty) {
            text.append(", ");
            text.append(context.getResources().getString(R.string.delivery_label_guest));
            text.append(" ");
            text.append(detail.getCustomerName());
        }
        return text.toString();
    }

    /**
     * Builds "<serve title> <remaining qty> <unit> <item>", then ", <table label> T" and ", <order
     * label> N" for each part present. An order number that is empty or the literal "null" counts
     * as absent. Example: cooked 3, served 1, "bowl", "Pho", table 5, order 12 give the serve
     * title, then "2 bowl Pho", then the table and order labels with 5 and 12.
     */
    public static String buildServeText(Context context, OrderDetail detail) {
        StringBuilder text = new StringBuilder();
        text.append(context.getResources().getString(R.string.serve_title) + " ");
        text.append(getRemainingQuantityText(detail));
        if (!MISACommon.isNullOrEmpty(detail.getUnitName())) {
            text.append(" ");
            text.append(detail.getUnitName());
        }
        text.append(" ");
        text.append(detail.getItemName());
        boolean isTableNameEmpty = false;
        if (MISACommon.isNullOrEmpty(detail.getTableName())) {
            isTableNameEmpty = true;
        } else {
            text.append(", ");
            text.append(context.getResources().getString(R.string.booking_info_label_table));
            text.append(" ");
            text.append(detail.getTableName());
        }
        boolean isOrderNumberEmpty = false;
        if (MISACommon.isNullOrEmpty(detail.getOrderNo())
                || detail.getOrderNo().equalsIgnoreCase("null")) {
            isOrderNumberEmpty = true;
        } else {
            text.append(", ");
            text.append(context.getResources().getString(R.string.list_bill_label_order));
            text.append(" ");
            text.append(detail.getOrderNo());
        }
        // The customer name is added only when neither a table nor an order number was written.
        if (isTableNameEmpty && isOrderNumberEmpty) {
            text.append(", ");
            text.append(context.getResources().getString(R.string.delivery_label_guest));
            text.append(" ");
            text.append(detail.getCustomerName());
        }
        return text.toString();
    }

    /**
     * True when no child line is SERVED, which includes a parent that has no children at all.
     */
    public static boolean hasNoServedChild(OrderDetail parent, List<OrderDetail> allDetails) {
        for (OrderDetail child : getChildDetails(parent, allDetails)) {
            if (child.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches children by ParentID case-insensitively and skips lines without a ParentID. The
     * parent must have a non-null OrderDetailID.
     */
    public static List<OrderDetail> getChildDetails(OrderDetail parent, List<OrderDetail> allDetails) {
        List<OrderDetail> result = new ArrayList<>();
        for (OrderDetail candidate : allDetails) {
            if (candidate.getParentID() != null
                    && parent.getOrderDetailID().equalsIgnoreCase(
                    candidate.getParentID())) {
                result.add(candidate);
            }
        }
        return result;
    }

    /**
     * FILTER_ITEM gives "name (unit)"; any other filter, including null, gives the order-type
     * text.
     */
    public static String getDisplayText(Context context, OrderDetail detail, FilterType filterType) {
        if (filterType == FilterType.FILTER_ITEM) {
            return buildItemLabel(detail);
        }
        return getOrderTypeText(context, detail);
    }

    /**
     * Remaining is cooked minus served quantity; for example, cooked 3 and served 1 give 2. The
     * short format is used whenever the common helper accepts the value.
     */
    public static String getRemainingQuantityText(OrderDetail detail) {
        Double remaining = detail.getCookedQuantity() - detail.getServedQuantity();
        if (MISACommon.useShortQuantityFormat(remaining)) {
            return MISACommon.formatQuantityShort(remaining);
        }
        return MISACommon.formatQuantity(remaining);
    }

    // The description may hold "weight text || note"; returns the note part
    public static String extractNote(OrderDetail detail) {
        // For "A || B" it returns B trimmed, and parts after the second are ignored. Without a
        // separator, the whole description is returned only when the quantity is positive;
        // otherwise the result is null.
        try {
            String description = detail.getDescription();
            if (!MISACommon.isNullOrEmpty(description)) {
                // The pipes are escaped because split takes a regex and a bare "|" means
                // alternation.
                String[] parts = description.split("\\|\\|");
                if (parts.length >= 2) {
                    return parts[1].trim();
                }
                if (detail.getQuantity() > 0.0d) {
                    return parts[0].trim();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Reprices details against the area's price list. Nothing happens for a null or empty list, a
     * null areaId or a null price list. For each detail the area items are scanned in order until
     * a price is established.
     */
    public static void applyPricesForArea(OrderType orderType, List<OrderDetail> details, String areaId) {
        try {
            if (details != null) {
                if (details.size() > 0 && areaId != null) {
                    List<InventoryItem> areaItems = InventoryItemBusiness.getPricedItems(areaId, InventoryItemBusiness.SalePriceType.AREA);
                    if (areaItems != null) {
                        // The VAT permission is read once and passed as the pricing flag to both
                        // helpers.
                        boolean isVATBasedPricing = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
                        for (OrderDetail detail : details) {
                            // Lines in NONE mode switch to EDIT before the scan, whether or not a
                            // price is later found.
                            if (detail.getEEditMode() == EditMode.NONE) {
                                detail.setEEditMode(EditMode.EDIT);
                            }
                            boolean priceEstablished = false;
                            for (InventoryItem item : areaItems) {
                                // A top-level line stops at the first area item with the same
                                // InventoryItemID and is left unpriced if none matches.
                                if (MISACommon.isNullOrEmpty(detail.getParentID())) {
                                    if (StringUtils.equals(item.getInventoryItemID(), detail.getInventoryItemID())) {
                                        applyItemPrice(isVATBasedPricing, orderType, detail, item);
                                        priceEstablished = true;
                                    }
                                } else {
                                    // For child lines the item ID is not compared here.
                                    // applyAdditionPrice decides, and the scan continues only when
                                    // it returns false for a menu addition whose source item
                                    // differs.
                                    priceEstablished = applyAdditionPrice(isVATBasedPricing, orderType, detail, item);
                                }
                                if (priceEstablished) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gives "name (unit)" when the unit is non-null, so an empty unit produces "name ()".
     */
    private static String buildItemLabel(OrderDetail detail) {
        StringBuilder sb = new StringBuilder();
        sb.append(detail.getItemName());
        if (detail.getUnitName() != null) {
            sb.append(" (");
            sb.append(detail.getUnitName());
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Chooses the label by order type. Eat-in gives the table label and shown table name, then the
     * order label, order prefix and number, dropping the table part when there is no table.
     * Booking gives the table or the customer name. Take-away and delivery give their label
     * followed by the order part. A null or unlisted type returns "", and the table check reads
     * getTableName while the text shows getTableNameShowed.
     */
    public static String getOrderTypeText(Context context, OrderDetail detail) {
        String orderTypeText = "";
        if (detail.getEOrderType() != null) {
            switch (detail.getEOrderType()) {
                case AT_RESTAURANT:
                    if (!TextUtils.isEmpty(detail.getTableName())) {
                        orderTypeText = String.format("%s - %s %s%s", String.format("%s %s", context.getResources().getString(R.string.common_label_table), detail.getTableNameShowed()), context.getResources().getString(R.string.common_tab_all_order), MISACommon.getOrderNoPrefix(), detail.getOrderNo());
                    } else {
                        orderTypeText = String.format("%s %s%s", context.getResources().getString(R.string.common_tab_all_order), MISACommon.getOrderNoPrefix(), detail.getOrderNo());
                    }
                    break;
                case BOOKING:
                    if (!TextUtils.isEmpty(detail.getTableName())) {
                        orderTypeText = String.format("%s %s", context.getResources().getString(R.string.common_label_table), detail.getTableNameShowed());
                    } else {
                        orderTypeText = detail.getCustomerName();
                    }
                    break;
                case BRING_HOME:
                    orderTypeText = String.format("%s - %s %s%s", context.getResources().getString(R.string.common_take_away), context.getResources().getString(R.string.common_tab_all_order), MISACommon.getOrderNoPrefix(), detail.getOrderNo());
                    break;
                case DELIVERY:
                    orderTypeText = String.format("%s - %s %s%s", context.getResources().getString(R.string.common_delivery), context.getResources().getString(R.string.common_tab_all_order), MISACommon.getOrderNoPrefix(), detail.getOrderNo());
                    break;
                default:
                    break;
            }
        }
        return orderTypeText;
    }
}
