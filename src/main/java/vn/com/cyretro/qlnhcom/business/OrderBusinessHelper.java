/*
 * Static helpers around orders. Two methods check local SQLite history stores, either for whether
 * a saved snapshot exists or for whether the current order differs from it. Another builds a fixed
 * list of cancel reasons, and the last sends a delivering status for orders with a booking
 * delivery ID. The change check picks its data source from an option value and a device
 * permission. Both history checks log exceptions and return false.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class OrderBusinessHelper {

    /**
     * The flag selects one table: true looks only in the changed-history store, false only in the
     * order-history store. A record found gives true; no record or a read error gives false.
     */
    public static boolean hasOrderHistory(String orderRefID, boolean alwaysCheckChangedHistory) {
        try {
            if (alwaysCheckChangedHistory) {
                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderRefID);
                if (orderChangedHistory != null) {
                    return true;
                }
            } else {
                OrderHistory orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(orderRefID);
                if (orderHistory != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Returns true only when saving change data is enabled. With the device permission, a
     * changed-history record decides: a merge, an item transfer, or differences found by
     * OrderChangedHistoryBusiness. Without it, merge or transfer history counts as a change first;
     * otherwise the order is compared with the snapshot stored as JSON. No record, no snapshot or
     * an exception gives false.
     */
    public static boolean isOrderChangedFromHistory(Order order) {
        try {
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
                    if (orderChangedHistory != null) {
                        return orderChangedHistory.isMergeOrder() || orderChangedHistory.isTranferItem() || OrderChangedHistoryBusiness.hasOrderChanges(orderChangedHistory, order);
                    }
                } else {
                    if (PrintOrderChangeBusiness.hasMergeOrTransferHistory(order.getOrderID())) return true;
                    OrderHistory orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(order.getOrderID());
                    if (orderHistory != null) {
                        // The snapshot is the DataContent JSON saved earlier, and its order master
                        // is the baseline for comparison.
                        DataContent initialData = GsonHelper.getGson().fromJson(orderHistory.getDataContent(), DataContent.class);
                        if (initialData != null) {
                            Order initialOrder = initialData.getOrderMaster();
                            if (initialOrder != null) {
                                // Both orders are copied into ComparisonOrder so that only its
                                // fields take part. They are then serialised with the same Gson
                                // instance and compared as strings.
                                ComparisonOrder comparisonOrder1 = new ComparisonOrder();
                                EntityMapper.copyProperties(comparisonOrder1, order);
                                // Empty table names and request descriptions become null on both
                                // sides. An empty string on the current order and null on the
                                // snapshot therefore no longer differ.
                                if (TextUtils.isEmpty(comparisonOrder1.getTableName())) {
                                    comparisonOrder1.setTableName(null);
                                }
                                if (TextUtils.isEmpty(comparisonOrder1.getRequestDescription())) {
                                    comparisonOrder1.setRequestDescription(null);
                                }

                                ComparisonOrder comparisonOrder2 = new ComparisonOrder();
                                EntityMapper.copyProperties(comparisonOrder2, initialOrder);
                                if (TextUtils.isEmpty(comparisonOrder2.getTableName())) {
                                    comparisonOrder2.setTableName(null);
                                }
                                if (TextUtils.isEmpty(comparisonOrder2.getRequestDescription())) {
                                    comparisonOrder2.setRequestDescription(null);
                                }
                                String content1 = GsonHelper.getGson().toJson(comparisonOrder2);
                                String content2 = GsonHelper.getGson().toJson(comparisonOrder1);

                                // Any field difference in the JSON, such as a changed total
                                // amount, returns true; equal strings fall through to false.
                                if (!TextUtils.equals(content1, content2)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Builds a new list on each call: four reasons whose names come from string resources, in the
     * order their keys show (out of stock, busy, closed, about to close).
     */
    public static List<CancelReason> getCancelReasons() {
        CancelReason cancelReason1 = new CancelReason();
        cancelReason1.setCancelReasonName(MyApplication.getAppContext().getString(R.string.cancel_reason_order_grab_food_out_of_stock));

        CancelReason cancelReason2 = new CancelReason();
        cancelReason2.setCancelReasonName(MyApplication.getAppContext().getString(R.string.cancel_reason_order_grab_restaurant_busy));

        CancelReason cancelReason3 = new CancelReason();
        cancelReason3.setCancelReasonName(MyApplication.getAppContext().getString(R.string.cancel_reason_order_grab_restaurant_closed));

        CancelReason cancelReason4 = new CancelReason();
        cancelReason4.setCancelReasonName(MyApplication.getAppContext().getString(R.string.cancel_reason_order_grab_restaurant_about_to_close));

        List<CancelReason> cancelReasonList = new ArrayList<>();
        cancelReasonList.add(cancelReason1);
        cancelReasonList.add(cancelReason2);
        cancelReasonList.add(cancelReason3);
        cancelReasonList.add(cancelReason4);
        return cancelReasonList;
    }

    /**
     * A null or empty booking delivery ID means there is no booked delivery, so nothing is sent.
     * Otherwise it posts a DELIVERING status with the order and booking IDs. The response and
     * error callbacks are empty, so the result is not used.
     */
    public static void notifyDeliveryStatus(Order order) {
        if (order.getBookingDeliveryID() == null || order.getBookingDeliveryID().isEmpty()) {
            return;
        }
        BookingDeliveryStatusParam deliveryStatusParam = new BookingDeliveryStatusParam();
        deliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        deliveryStatusParam.setOrderID(order.getOrderID());
        deliveryStatusParam.setBookingDeliveryID(order.getBookingDeliveryID());
        deliveryStatusParam.setDeviceType(DevicePlatform.IOS.getValue());
        CommonService.getInstance().updateBookingStatus(deliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult result) {
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
            }
        });
    }
}
