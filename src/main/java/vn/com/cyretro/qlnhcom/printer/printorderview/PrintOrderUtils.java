/*
 * Prepares order details for kitchen and bar printing and builds the printed views. Details are
 * first narrowed to rows that still need sending. Print rows are then ranked by item type, or by
 * course type for food, and ties fall back to item name; the course types used in that ranking are
 * read from the local database just before sorting. Other helpers format a group's code label,
 * fill the waiter's full name from the employee ID, post an OrderPrintEvent on the default
 * EventBus, and append a K58 or K80 check-item view to a container. Apart from the filter and the
 * rank lookup, each method catches any exception and logs it through MISACommon.logException
 * instead of throwing.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import order.OrderPrintEvent;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.CourseType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printcheckitemview.PrintCheckItemK58View;
import vn.com.cyretro.qlnhcom.printer.printcheckitemview.PrintCheckItemK80View;

public class PrintOrderUtils {

    /**
     * Returns a new list, in input order, of details not marked DELETE whose status is NOT_SEND,
     * or SENT with isRecentlySendKitchen true. details must be non-null, since it is iterated
     * without a check and no exception is caught here. Example: a SENT row whose recent-send flag
     * is false is left out.
     */
    public static List<OrderDetail> filterPrintableDetails(List<OrderDetail> details) {
        List<OrderDetail> detailsToPrint = new ArrayList<>();

        for (OrderDetail detail : details) {
            // Deletion is checked first, so a deleted row is dropped whatever its status.
            if (detail.getEEditMode() == EditMode.DELETE) {
                continue;
            }

            if ((detail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && detail.isRecentlySendKitchen())
                    || detail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                // Nhân viên cân món thì bỏ qua món cân và món tính theo thời gian.
                if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                    // Rows needing weighing or billed by time are dropped here. The continue keeps
                    // every row in this branch from reaching the unconditional add below, so each
                    // kept row is added once.
                    if (!detail.isRequireWeighingItem() && !detail.isItemByTime()) {
                        detailsToPrint.add(detail);
                    }
                    continue;
                }
                detailsToPrint.add(detail);
            }
        }
        return detailsToPrint;
    }

    /**
     * format label group có code
     * @return chuoi co dang (code)
     */
    public static String formatGroupLabel(OrderDetailPrintData parentDetailWrapper) {
        String code = "";
        try {
            if (parentDetailWrapper != null && !MISACommon.isNullOrEmpty(parentDetailWrapper.getCode())) {
                code = "(" + parentDetailWrapper.getCode() + ")";
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return code;
    }

    /**
     * lấy thứ tự sắp xếp in của Món
     *
     * @param eInventoryItemType type của Món
     * @param eCourseType        type Thường/khai vị/tráng miệng
     * @return order Món
     */
    private static int getPrintSortOrder(InventoryItemType eInventoryItemType, CourseType eCourseType) {
        switch (eInventoryItemType) {
            case CONCOCTION:
                return 3;
            case OTHER:
                return 2;
            case DRINK:
            case DRINK_BY_GROUP:
                return 4;
            case DRINK_BOTTLED:
                return 1;
        }

        // This must come before the course switch so OTHER_DIFFERENT items get 9 whatever their
        // course type.
        if (eInventoryItemType == InventoryItemType.OTHER_DIFFERENT) {
            return 9;
        }

        // Reached only for item types not ranked above, so course type affects ordering only for
        // those items.
        switch (eCourseType) {
            case APPETITE:
                return 5;
            case MAIN_DISH:
                return 6;
            case DESSERT_DISH:
                return 7;
            default:
                return 8;
        }
    }

    /**
     * post event thông báo in
     */
    public static void postOrderPrintEvent(Order order, List<OrderDetail> orderDetails) {
        try {
            if (MISACommon.shouldShowPrintInfo(false) && order != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                if (!MISACommon.isNullOrEmpty(orderDetails)) {
                    // The event carries the results of MISAClonator's cloneObject and cloneEach
                    // rather than the caller's objects. A failure in either call is logged and no
                    // event is posted.
                    Order orderToPrint = MISAClonator.getInstance().cloneObject(order, Order.class);
                    List detailsToPrint = MISAClonator.getInstance().cloneEach(orderDetails, OrderDetail.class);
                    OrderPrintEvent event = new OrderPrintEvent(orderToPrint, detailsToPrint);
                    EventBus.getDefault().post(event);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * sắp xếp lại thứ tự in của Món
     */
    public static void sortPrintItems(List<OrderDetailPrintData> items) {
        try {
            if (items != null && items.size() > 0) {
                // Course types must be loaded before comparing, because the rank of items not
                // matched by item type depends on their course type.
                fillCourseTypes(items);
                Collections.sort(items, new Comparator<OrderDetailPrintData>() {
                    @Override
                    public int compare(OrderDetailPrintData o1, OrderDetailPrintData o2) {
                        int o1SortOrder = getPrintSortOrder(o1.getOrderDetail().getEInventoryItemType(), o1.getOrderDetail().getECourseType());
                        int o2SortOrder = getPrintSortOrder(o2.getOrderDetail().getEInventoryItemType(), o2.getOrderDetail().getECourseType());
                        if (o1SortOrder > o2SortOrder) {
                            return 1;
                        } else if (o1SortOrder < o2SortOrder) {
                            return -1;
                        } else {
                            // Equal ranks fall back to the item name. An exception raised during
                            // comparison ends the sort, and the exception is only logged.
                            return o1.getOrderDetail().getItemName().compareToIgnoreCase(o2.getOrderDetail().getItemName());
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * lay va fill ten phuc vu vao don hang
     */
    public static void fillWaiterName(Order order) {
        try {
            if (order != null) {
                if (!TextUtils.isEmpty(order.getEmployeeID())) {
                    order.setWaiterEmployeeName(SQLiteOrderBL.getInstance().getFullNameByEmployeeID(order.getEmployeeID()));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * fill courseTypes vao DS
     */
    private static void fillCourseTypes(List<OrderDetailPrintData> items) {
        try {
            if (items != null && items.size() > 0) {
                // Each ID is followed by a semicolon, e.g. IDs A and B give "A;B;", the string
                // passed to the query below. A repeated ID appears twice.
                StringBuilder listItemIDs = new StringBuilder();
                for (OrderDetailPrintData printData : items) {
                    OrderDetail od = printData.getOrderDetail();
                    if (od != null && !MISACommon.isNullOrEmpty(od.getItemID())) {
                        listItemIDs.append(od.getItemID());
                        listItemIDs.append(";");
                    }
                }
                // An empty string means no detail had an item ID, so the query is skipped.
                if (!MISACommon.isNullOrEmpty(listItemIDs.toString())) {
                    // chi lay courseType cua mon co trong danh sach, neu khong co thi thoi
                    List<OrderDetail> detailCourseTypes = SQLiteOrderBL.getInstance()
                            .getExInfoReSentKitchenBarByListInventoryItemID(listItemIDs.toString());
                    if (detailCourseTypes != null && detailCourseTypes.size() > 0) {
                        for (OrderDetailPrintData printData : items) {
                            OrderDetail od = printData.getOrderDetail();
                            if (od != null) {
                                for (OrderDetail orderDetail : detailCourseTypes) {
                                    // The first returned row with the same item ID wins; the break
                                    // stops later rows from overwriting it.
                                    if (StringUtils.equals(od.getItemID(), orderDetail.getItemID())) {
                                        od.setCourseType(orderDetail.getCourseType());
                                        break;
                                    }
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
     * Builds a K58 check-item view for the order and rows and appends it to container. If building
     * fails, the error is logged and nothing is added.
     */
    public static void addK58View(Context context, LinearLayout container, PrintInfo printInfo, List<OrderDetailPrintData> data, Order order, boolean isPrintForCustomer) {
        try {
            container.addView(new PrintCheckItemK58View(context, printInfo, isPrintForCustomer).getView(order, data));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same as addK58View, but builds the K80 check-item view.
     */
    public static void addK80View(Context context, LinearLayout container, PrintInfo printInfo, List<OrderDetailPrintData> data, Order order, boolean isPrintForCustomer) {
        try {
            container.addView(new PrintCheckItemK80View(context, printInfo, isPrintForCustomer).getView(order, data));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
