/*
 * Turns customer-placed self orders into order lines and keeps related local data in step.
 * attachInventoryItems matches each self-order detail to an inventory item and sets its item
 * status. buildOrderDetailsFromSelfOrder then keeps only details that isItemActive accepts and
 * that have an attached inventory item, so it depends on that matching having run first.
 * syncSelfOrderNotifications creates notifications for self orders awaiting confirmation or
 * requesting payment and removes older ones for the same object. paySelfOrder clears the order's
 * notification, tells the service it was paid, and marks the local record PAID. All state is
 * shared through database singletons, not fields.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.ItemStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.SelfOrderStatus;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderMasterDB;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.SelfOrderDetail;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class SelfOrderHelper {

    /**
     * Returns the newly built lines followed by every line of orderDetailListOld. Old lines are
     * changed in place when quantities are merged into them; lstSelfOrder must not be null.
     */
    public static List<OrderDetail> buildOrderDetailsFromSelfOrder(Order order, List<SelfOrderDetail> lstSelfOrder,
                                                                    List<OrderDetail> orderDetailListOld) throws Exception {
        List<OrderDetail> result = new ArrayList<>();
        if (orderDetailListOld == null) {
            orderDetailListOld = new ArrayList<>();
        }
        // Active details are split into top-level lines, which have no ParentID, and child lines,
        // which are only emitted under their matching parent.
        List<SelfOrderDetail> lstChild = new ArrayList<>();
        List<SelfOrderDetail> lst = new ArrayList<>();
        for (SelfOrderDetail soDetail : lstSelfOrder) {
            if (isItemActive(soDetail)) {
                if (MISACommon.isNullOrEmpty(soDetail.getParentID())) {
                    lst.add(soDetail);
                } else {
                    lstChild.add(soDetail);
                }
            }
        }
        for (SelfOrderDetail selfItem : lst) {
            // A line with no attached inventory item is skipped, and its children are then never
            // emitted because they are only reached through their parent.
            if (selfItem.getCukCukInventoryItem() == null) {
                continue;
            }
            // Dish-by-material lines always become a new line and are never merged, because their
            // child lines must hang off a fresh OrderDetailID.
            if (selfItem.getItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                OrderDetail orderDetail = OrderFactory.createOrderDetailWithPrice(selfItem.getCukCukInventoryItem(),
                        order.getOrderID(), order.getEOrderType());
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                orderDetail.setQuantity(selfItem.getQuantity());
                result.add(orderDetail);

                for (SelfOrderDetail item : lstChild) {
                    // Children are matched against the self-order ItemID, not the inventory item
                    // ID; their ParentID is known to be non-empty because of the split above.
                    if (item.getParentID().equalsIgnoreCase(selfItem.getItemID())) {
                        OrderDetail parenOrder = OrderFactory.createOrderDetailWithPrice
                                (item.getCukCukInventoryItem(), order.getOrderID(), order.getEOrderType());
                        parenOrder.setQuantity(item.getQuantity());
                        parenOrder.setParentID(orderDetail.getOrderDetailID());
                        parenOrder.setOriginalItemID(parenOrder.getItemID());
                        parenOrder.setEEditMode(EditMode.ADD);
                        parenOrder.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        result.add(parenOrder);
                    }
                }
            } else {
                // Other item types are merged into the first existing top-level line with the same
                // inventory item ID that is still unsent, either with a null status or NOT_SEND;
                // otherwise a new line is created.
                boolean isExist = false;
                for (OrderDetail odd : orderDetailListOld) {
                    // Each old line the scan reaches before a match is set to EDIT, whether or not
                    // it matches.
                    odd.setEEditMode(EditMode.EDIT);
                    if (odd.getParentID() == null) {
                        if (selfItem.getCukCukInventoryItem().getInventoryItemID().equalsIgnoreCase(odd.getItemID())) {
                            // Only merge into an existing line that has not been sent yet
                            if (odd.getEOrderDetailStatus() == null || odd.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                // Children of the merged line keep their ratio to the parent. For
                                // example, an old parent of 2 plus 3 ordered gives 5, so a child
                                // of 4 becomes 4/2*5 = 10.
                                double oldQuantity = odd.getQuantity();
                                odd.setQuantity(odd.getQuantity() + selfItem.getQuantity());
                                for (OrderDetail child : orderDetailListOld) {
                                    if (child.getParentID() != null && child.getParentID().equalsIgnoreCase(odd.getOrderDetailID())) {
                                        // A zero old quantity would divide by zero, so 1 is used
                                        // instead. For example, a child of 4 under a parent that
                                        // becomes 3 gives 4/1*3 = 12.
                                        if (oldQuantity == 0) {
                                            oldQuantity = 1;
                                        }
                                        double newQuantity = (child.getQuantity() / oldQuantity) * odd.getQuantity();
                                        child.setQuantity(newQuantity);
                                    }
                                }
                                isExist = true;
                                break;
                            }
                        }
                    }
                }
                if (isExist) {
                    continue;
                }
                OrderDetail orderDetail = OrderFactory.createOrderDetailWithPrice(selfItem.getCukCukInventoryItem(),
                        order.getOrderID(), order.getEOrderType());
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                orderDetail.setQuantity(selfItem.getQuantity());
                result.add(orderDetail);

                // Combo components are loaded from the database as zero-amount lines. Their
                // per-combo quantity is multiplied by the combo quantity, so 2 per combo times 3
                // combos gives 6.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    List<OrderDetail> materialNotSentList = OrderFactory.createMaterialNotSentDetails(
                            SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID
                                    (selfItem.getCukCukInventoryItem().getInventoryItemID()),
                            order.getOrderID(),
                            orderDetail
                    );
                    if (!materialNotSentList.isEmpty()) {
                        for (OrderDetail children : materialNotSentList) {
                            children.setAmount(0);
                            children.setQuantity(children.getQuantity() * orderDetail.getQuantity());
                            children.setOriginalItemID(children.getItemID());
                        }
                    }
                    result.addAll(materialNotSentList);
                }
            }
        }
        // Old lines go after the new ones, so merged quantities appear in the result through the
        // same mutated objects.
        result.addAll(orderDetailListOld);
        return result;
    }

    /**
     * Each detail is changed in place and the same list is returned, which may be null. Menu
     * wrappers, inactive items and hidden-but-active items are checked in that order, and a later
     * match overwrites the status and item set by an earlier one. A detail found in none of them
     * becomes NOT_EXIST. Each matched inventory item takes the detail's quantity.
     */
    public static List<SelfOrderDetail> attachInventoryItems(List<SelfOrderDetail> lstSelfOrderDetail, List<InventoryWrapper> lstInventoryItem) {
        try {
            List<InventoryItem> allItemsInActive = SQLiteInventoryItemBL.getInstance().getAllInventoryItemsInActive();
            List<InventoryItem> allItemsHidenInActive = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemHideInMenuAndActive();

            if (lstSelfOrderDetail != null) {
                for (SelfOrderDetail self : lstSelfOrderDetail) {
                    boolean isExist = false;
                    // The quantity as received is kept before any later edit.
                    self.setOriginalQuantity(self.getQuantity());
                    if (lstInventoryItem != null) {
                        for (InventoryWrapper wrapper : lstInventoryItem) {
                            if (self.getItemID().equalsIgnoreCase(wrapper.getInventoryItem().getInventoryItemID())) {
                                wrapper.getInventoryItem().setQuantity(self.getQuantity());
                                self.setCukCukInventoryItem(wrapper.getInventoryItem());
                                // A menu match gets status -2 unless the item is out of stock, in
                                // which case it gets OUT_STOCK.
                                self.setItemStatus(-2);
                                if (wrapper.getInventoryItem().isOutOfStock()) {
                                    self.setItemStatus(ItemStatus.OUT_STOCK.getValue());
                                }
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (allItemsInActive != null) {
                        for (InventoryItem itemInactive : allItemsInActive) {
                            if (self.getItemID().equalsIgnoreCase(itemInactive.getInventoryItemID())) {
                                self.setItemStatus(ItemStatus.STOP_SALE.getValue());
                                itemInactive.setQuantity(self.getQuantity());
                                self.setCukCukInventoryItem(itemInactive);
                                isExist = true;
                                break;
                            }
                        }
                    }

                    if (allItemsHidenInActive != null) {
                        for (InventoryItem itemInMenuActive : allItemsHidenInActive) {
                            if (self.getItemID().equalsIgnoreCase(itemInMenuActive.getInventoryItemID())) {
                                self.setItemStatus(-2);
                                itemInMenuActive.setQuantity(self.getQuantity());
                                self.setCukCukInventoryItem(itemInMenuActive);
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist) {
                            continue;
                        }
                    }
                    if (!isExist) {
                        self.setItemStatus(ItemStatus.NOT_EXIST.getValue());
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return lstSelfOrderDetail;
    }

    public static void syncSelfOrderNotifications() {
        try {
            List<Notification> lstNotification = SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
            // Existing notification object IDs for the current role are joined with commas, and
            // the checks below test membership with a substring search on this string.
            String lstNotificationIDInString = "";
            if (lstNotification != null) {
                for (Notification item : lstNotification) {
                    if (item != null && item.getObjectID() != null)
                        lstNotificationIDInString += item.getObjectID() + ",";
                }
            }
            // Self-order masters awaiting confirmation that have no notification get a call-items
            // notification.
            List<SelfOrderMaster> lstSelfOrdersCall = SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm();
            if (lstSelfOrdersCall != null) {
                for (SelfOrderMaster item : lstSelfOrdersCall) {
                    if (!lstNotificationIDInString.contains(item.getMasterID())) {
                        NotificationBase notificationObject = NotificationFactory.buildSelfOrderCallItemsNotification(item,
                                item.getTableName(),
                                MyApplication.getAppContext());
                        if (notificationObject != null) {
                            boolean insertWithObjectUpdate =
                                    NotificationDB.getInstance().insertWithObjectUpdate(notificationObject);
                            // After a successful insert, any other notification with the same
                            // ObjectID is deleted in a transaction, leaving only the new one for
                            // that master.
                            if (insertWithObjectUpdate && MSDBManager.getSingleton().database != null) {
                                // Remove older notifications for the same object
                                MSDBManager.getSingleton().database.beginTransaction();
                                MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                        new Object[]{item.getMasterID(), notificationObject.getNotificationID()});
                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                                MSDBManager.getSingleton().database.endTransaction();
                            }
                        }
                    }
                }
            }
            // Self orders in REQUEST_PAYMENT status that have no notification get a
            // payment-request notification.
            List<SelfOrderBase> lstSelfOrder = SQLiteSelfOrderBL.getInstance().getAllSelfOrder();
            if (lstSelfOrder != null) {
                for (SelfOrderBase item : lstSelfOrder) {
                    if (!lstNotificationIDInString.contains(item.getSelfOrderID())
                            && item.getSelfOrderStatus() == SelfOrderStatus.REQUEST_PAYMENT.getValue()) {
                        NotificationBase notificationObject = NotificationFactory.buildSelfOrderRequestPaymentNotification(item,
                                MyApplication.getAppContext());
                        if (notificationObject != null) {
                            boolean insertWithObjectUpdate =
                                    NotificationDB.getInstance().insertWithObjectUpdate(notificationObject);
                            if (insertWithObjectUpdate) {
                                if (MSDBManager.getSingleton().database != null) {
                                    // This delete runs between openDB and closeDB, not in a
                                    // transaction, and again keeps only the new notification for
                                    // that self order.
                                    MSDBManager.getSingleton().openDB();
                                    MSDBManager.getSingleton().database.execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                            new Object[]{item.getSelfOrderID(), notificationObject.getNotificationID()});
                                    MSDBManager.getSingleton().closeDB();
                                }
                                // Single quotes in the ID are doubled before it is placed inside
                                // the SQL string literal.
                                List<SelfOrderMasterBase> lst = SelfOrderMasterDB.getInstance().getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = '" + item.getSelfOrderID().replace("'", "''") + "'");
                                if (lst != null) {
                                    for (SelfOrderMasterBase mb : lst) {
                                        // The SelfOrderID is checked again case-insensitively.
                                        // Notifications for each matching master are then removed,
                                        // so the payment request replaces its call-items
                                        // notifications.
                                        if (mb.getSelfOrderID().equalsIgnoreCase(item.getSelfOrderID())) {
                                            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(mb.getMasterID());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Any status other than these four counts as active. This includes whatever
     * attachInventoryItems sets for menu or hidden items that are not out of stock.
     */
    public static boolean isItemActive(SelfOrderDetail item) {
        return item.getItemStatus() != ItemStatus.UNKNOWN.getValue()
                && item.getItemStatus() != ItemStatus.NOT_EXIST.getValue()
                && item.getItemStatus() != ItemStatus.CANCEL.getValue()
                && item.getItemStatus() != ItemStatus.STOP_SALE.getValue();
    }

    /**
     * Does nothing when the order is null, has no SelfOrderID, or has no local self-order record;
     * exceptions are logged.
     */
    public static void paySelfOrder(Order entity) {
        if (entity != null) {
            try {
                String selfOrderID = entity.getSelfOrderID();
                if (!MISACommon.isNullOrEmpty(selfOrderID)) {
                    SelfOrder selfOrder = SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(selfOrderID);
                    if (selfOrder != null) {
                        // The notification delete and the service call happen before the checks
                        // below, so they run even when the status is not changed. The service
                        // response is only logged.
                        SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderID);
                        CommonService.getInstance().notifySelfOrderPaid(selfOrderID,
                                new IRequestListener<FiveFoodServiceOutput>() {
                                    @Override
                                    public void onResponse(FiveFoodServiceOutput response) {
                                        try {
                                            Log.d("LOG_SELF_ORDER", "paySelfOrder5Food: " + (response != null ? response.isSuccess() : false));
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String errorso) {
                                        Log.d("LOG_SELF_ORDER", "paySelfOrder5Food: " + errorso);
                                    }
                                });
                        // The stored record is updated only when both its SelfOrderID and OrderID
                        // match this order; TextUtils.equals treats two nulls as equal.
                        if (!TextUtils.equals(selfOrder.getSelfOrderID(), selfOrderID)
                                || !TextUtils.equals(selfOrder.getOrderID(), entity.getOrderID())) {
                            return;
                        }
                        // Records already PAID or CANCELLED_ORDER are left untouched.
                        if (SelfOrderStatus.getSelfOrderStatusByValue(selfOrder.getSelfOrderStatus()) == SelfOrderStatus.PAID ||
                                SelfOrderStatus.getSelfOrderStatusByValue(selfOrder.getSelfOrderStatus()) == SelfOrderStatus.CANCELLED_ORDER) {
                            return;
                        }
                        // The PAID status is copied into a SelfOrderBase marked EDIT, which is
                        // what SelfOrderDB saves.
                        selfOrder.setSelfOrderStatus(SelfOrderStatus.PAID.getValue());
                        SelfOrderBase selfOrderUpdate = new SelfOrderBase();
                        EntityMapper.copyProperties(selfOrderUpdate, selfOrder);
                        selfOrderUpdate.setEditMode(EditMode.EDIT.getValue());
                        SelfOrderDB.getInstance().saveData(selfOrderUpdate);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }
}
