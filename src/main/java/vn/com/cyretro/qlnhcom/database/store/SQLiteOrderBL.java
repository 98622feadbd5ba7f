package vn.com.cyretro.qlnhcom.database.store;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.IdListHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PromotionConflictStatus;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMergeWrapper;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderBL {

    // single shared instance
    private volatile static SQLiteOrderBL INSTANCE = null;

    private volatile IDAL baseDao;

    @Keep
    public static SQLiteOrderBL getInstance() {

        // if class instance equal null then create new class instance
        // and return itself
        if (INSTANCE == null) {
            // Double-checked locking; the volatile field makes the new instance visible fully
            // built to other threads.
            synchronized (SQLiteOrderBL.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SQLiteOrderBL();
                }
            }
        }

        // init data connection
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteOrderBL.class) {
                if (INSTANCE.baseDao == null) {
                    // Called before getDao so the database manager exists before the connection is
                    // taken.
                    MSDBManager.getSingleton();
                    INSTANCE.baseDao = MyApplication.getInstance().getDao();
                }
            }
        }

        // return public instance
        return INSTANCE;
    }

    /**
     * Checks whether the orders belong to different time slots.
     */
    private boolean isDifferentTimeSlot(Order chosenOrder, List<Order> orderSelectedList) {
        // The chosen order is compared together with the selected ones; a single order, or all
        // with equal time slot IDs, gives false. Any pair differing returns true at once.
        List<Order> orderList = new ArrayList<>();
        orderList.add(chosenOrder);
        orderList.addAll(orderSelectedList);
        if (!orderList.isEmpty()) {
            for (int i = 0; i < orderList.size() - 1; i++) {
                Order firstOrder = orderList.get(i);
                for (int j = i + 1; j < orderList.size(); j++) {
                    Order secondOrder = orderList.get(j);
                    if (!TextUtils.equals(secondOrder.getTimeSlotID(), firstOrder.getTimeSlotID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private PromotionConflictStatus checkConflictApplyMembershipCardWhenMerge(SAInvoice chosenInvoice, List<Order> orderSelectedList) throws Exception {
        if (chosenInvoice != null) {
            boolean isChosenInvoiceApplyMembershipCard = isInvoiceAppliedMembershipCard(chosenInvoice.getRefID());
            for (Order order : orderSelectedList) {
                SAInvoice invoiceOfOrder = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                if (invoiceOfOrder != null) {
                    boolean isOrderApplyMembershipCard = isInvoiceAppliedMembershipCard(invoiceOfOrder.getRefID());
                    // Conflict only when both the chosen invoice and a merged order's invoice
                    // carry a membership payment; a null chosen invoice skips the check.
                    if (isChosenInvoiceApplyMembershipCard && isOrderApplyMembershipCard) {
                        return PromotionConflictStatus.MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER;
                    }
                }
            }
        }
        return PromotionConflictStatus.NO_CONFLICT;
    }

    private boolean isInvoiceAppliedMembershipCard(String refID) throws Exception {
        List<SAInvoicePayment> saInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refID);
        if (!saInvoicePaymentList.isEmpty()) {
            for (SAInvoicePayment saInvoicePayment : saInvoicePaymentList) {
                if (saInvoicePayment.getEPaymentType() == PaymentType2.MEMBERSHIP) {
                    return true;
                }
            }
        }
        return false;
    }

    private PromotionConflictStatus checkConflictApplyCouponWhenMerge(Order chosenOrder,
                                                                      List<Order> orderListSelected,
                                                                      SAInvoice chosenInvoice,
                                                                      List<SAInvoiceCoupon> chosenSAInvoiceCoupon) {
        try {
            SAInvoiceCoupon chosenCoupon = null;
            if (chosenInvoice != null) {
                chosenCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(chosenInvoice.getRefID());
            }
            // coupons applied on the selected orders
            String orderIdSeparateByList = getOrderIdSeparateByList(orderListSelected);
            List<SAInvoiceCoupon> compareSaInvoiceCouponList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponListByOrderIDList(orderIdSeparateByList);
            if (compareSaInvoiceCouponList != null && !compareSaInvoiceCouponList.isEmpty()) {
                // This mutates the caller's list; it is dereferenced here before the null checks
                // below, so a null list ends in the catch and yields NO_CONFLICT.
                chosenSAInvoiceCoupon.addAll(compareSaInvoiceCouponList);
            }
            //isChosenOrderHasInvoice
            if (chosenCoupon != null) {
                // The selected orders' coupons have already been appended, so this list holds both
                // the caller's coupons and those of the merged orders.
                if (chosenSAInvoiceCoupon == null || chosenSAInvoiceCoupon.isEmpty()) {
                    return PromotionConflictStatus.NO_CONFLICT;
                } else {
                    for (SAInvoiceCoupon coupon : chosenSAInvoiceCoupon) {
                        // Any coupon code differing from the chosen invoice's coupon is a
                        // conflict; only when all match is SAME_COUPON_CODE returned.
                        if (!TextUtils.equals(coupon.getCouponCode(), chosenCoupon.getCouponCode())) {
                            return PromotionConflictStatus.MANY_OTHER_COUPON_APPLIED;
                        }
                    }
                    return PromotionConflictStatus.SAME_COUPON_CODE;
                }
            } else {
                if (chosenSAInvoiceCoupon != null && !chosenSAInvoiceCoupon.isEmpty()) {
                    // Without a coupon on the chosen invoice, the first coupon of the combined
                    // list is the reference all others must equal.
                    String couponCode = chosenSAInvoiceCoupon.get(0).getCouponCode();
                    for (SAInvoiceCoupon coupon : chosenSAInvoiceCoupon) {
                        if (!TextUtils.equals(couponCode, coupon.getCouponCode())) {
                            return PromotionConflictStatus.MANY_OTHER_COUPON_APPLIED;
                        }
                    }
                    return PromotionConflictStatus.SAME_COUPON_CODE_IN_ORDER_MERGE;
                } else {
                    return PromotionConflictStatus.NO_CONFLICT;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return PromotionConflictStatus.NO_CONFLICT;
    }

    private String getOrderIdSeparateByList(List<Order> orderSelectedList) {
        IdListHelper<Order> idListHelper = new IdListHelper<Order>(orderSelectedList) {
            @Override
            public String getItemId(int pos) {
                return getList().get(pos).getOrderID();
            }
        };
        return idListHelper.getIdListAsString();
    }

    private void addToListDelete(List<DinningTableReference> listCheckDelete, DinningTableReference item) {
        boolean isContainParentOrder = false;
        for (DinningTableReference dinningTableReference : listCheckDelete) {
            // Matches by equals; the item is appended only once no equal entry exists, so the
            // delete list stays free of duplicates.
            if (dinningTableReference.equals(item)) {
                isContainParentOrder = true;
            }
        }
        if (!isContainParentOrder) {
            listCheckDelete.add(item);
        }
    }

    private boolean deleteDinningTableReference(List<DinningTableReference> listNeedToDelete) {
        List<DinningTableReferenceBase> dinningTableReferenceList = new ArrayList<>();
        for (DinningTableReference dinningTableReference : listNeedToDelete) {
            dinningTableReference.setEEditMode(EditMode.DELETE);
            DinningTableReferenceBase entity = new DinningTableReferenceBase();
            EntityMapper.copyFields(entity, dinningTableReference);
            dinningTableReferenceList.add(entity);
        }
        // An empty list saves nothing and returns false, so false means either nothing to delete
        // or a failed save.
        if (dinningTableReferenceList.size() > 0) {
            return DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceList);
        }
        return false;
    }

    private void mergeDinningTableReference(Order parentOrder, List<DinningTableReference> dinningTableReferenceRefs) {
        for (DinningTableReference dinningTableReference: dinningTableReferenceRefs) {
            dinningTableReference.setRefID(parentOrder.getOrderID());
        }
    }

    private void getListDinDinningTableReferenceToSave(List<DinningTableReference> dinningTableReferenceList, List<DinningTableReference> dinningTableReferenceDeleteList) {
        if (dinningTableReferenceList != null && dinningTableReferenceList.size() > 1) {
            // Each later entry that compare() matches to an earlier one goes to the delete list
            // and is removed here, so the first of each matching group is kept. Lists of fewer
            // than two entries are left untouched.
            for (int i = 0; i < dinningTableReferenceList.size() - 1; i++) {
                DinningTableReference order = dinningTableReferenceList.get(i);
                for (int j = i + 1; j < dinningTableReferenceList.size(); j++) {
                    DinningTableReference dinningTableReference = dinningTableReferenceList.get(j);
                    if (order.compare(dinningTableReference)) {
                        addToListDelete(dinningTableReferenceDeleteList, dinningTableReference);
                    }
                }
            }
            for (DinningTableReference dinningTableReference : dinningTableReferenceDeleteList) {
                dinningTableReferenceList.remove(dinningTableReference);
            }
        }
    }

    private boolean saveOrderForMergeOrder(Order orderSave, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReference) {
        boolean result = false;
        try {
            // mark the invoice to be refreshed
            orderSave.setRefreshSAInvoice(true);
            OrderBase entity = new OrderBase();
            // The total is rounded before copying into the entity, so the stored and synced amount
            // is the rounded one.
            orderSave.setTotalAmount(MISACommon.roundAmount(orderSave.getTotalAmount()));
            EntityMapper.copyFields(entity, orderSave);
            List<OrderBase> orderListSave = new ArrayList<>();
            orderListSave.add(entity);
            boolean saved = OrderDB.getInstance().saveData(orderListSave, false);
            if (saved) {
                for (int i = 0; i < orderDetails.size(); i++) {
                    // Details belonging to other (merged) orders get EditMode NONE so this save
                    // does not write them; only details of the saved order keep their edit mode.
                    if (!TextUtils.equals(orderDetails.get(i).getOrderID(), entity.getOrderID())) {
                        orderDetails.get(i).setEditMode(EditMode.NONE.getValue());
                    }
                }
                SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(orderDetails, false);
                // The sync record and table references are written only when both the order and
                // its details saved; otherwise the false result is returned with nothing queued
                // for sync.
                if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                    saved = saveOrderDetailResult.isResult();
                    saveDinningTableReference(dinningTableReference, orderSave.getOrderID(), !orderSave.isAllowStoreDinningInOrderTemp());
                    new SyncDataCreator.SyncDataBuilder()
                            .setSyncGroupName("OrderData")
                            .set(entity)
                            .withDetailList(saveOrderDetailResult.getDetailSavedToSyncList())
                            .build()
                            .insertNow();
                }
            }
            result = saved;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }

    private static String toSqlLiteral(String value) {
        // String.valueOf turns a null ID into the text "null" before escaping, so the query then
        // matches no row instead of failing.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private void deleteOrderAndDetailWhenMergeByOrderID(Order order) {
        String orderKeyId = order.getOrderID();
        List<String> listKey = new ArrayList<>();
        listKey.add(orderKeyId + "");
        OrderBase orderBase = null;
        boolean hasSaveSuccess = false;
        List<OrderBase> orderBases = OrderDB.getInstance().getAll(
                "Select * from [Order] where OrderID = " + toSqlLiteral(orderKeyId));
        if (orderBases != null && orderBases.size() > 0) {
            orderBase = orderBases.get(0);
            for (OrderBase entity : orderBases) {
                entity.setEditMode(EditMode.DELETE.getValue());
            }
            // Details and table references are deleted only if each earlier save succeeded, in
            // order: order, then details, then references.
            hasSaveSuccess = OrderDB.getInstance().saveData(orderBases, false);
        }
        List<OrderDetailBase> orderDetailBases = OrderDetailDB.getInstance().getAll(
                "Select * from OrderDetail where OrderID = " + toSqlLiteral(orderKeyId));
        if (hasSaveSuccess && orderDetailBases != null && orderDetailBases.size() > 0) {
            for (OrderDetailBase entity : orderDetailBases) {
                entity.setEditMode(EditMode.DELETE.getValue());
            }
            hasSaveSuccess = OrderDetailDB.getInstance().saveData(orderDetailBases, false);
        }
        // The sync record is queued even when nothing was found or saved; orderBase may be null
        // here.
        new SyncDataCreator.SyncDataBuilder()
                .setSyncGroupName("OrderData")
                .set(orderBase)
                .withDetailList(orderDetailBases)
                .build()
                .insertNow();

        List<DinningTableReferenceBase> bases = DinningTableReferenceDB.getInstance().getAll(
                "select * from DinningTableReference where RefID = " + toSqlLiteral(orderKeyId));
        if (hasSaveSuccess && bases != null && bases.size() > 0) {
            for (DinningTableReferenceBase base : bases) {
                base.setEditMode(EditMode.DELETE.getValue());
            }
            DinningTableReferenceDB.getInstance().saveData(bases);
        }
    }

    /**
     * Unlike the merge delete, this only loads and marks the order rows as deleted and saves
     * nothing; details and table references are returned unchanged for the caller to handle.
     */
    private OrderMergeWrapper prepareDeleteOrderByOrderID(String orderKeyId) {
        OrderBase hasSaveSuccess = null;
        List<String> listKey = new ArrayList<>();
        listKey.add(orderKeyId + "");
        List<OrderBase> orderBases = OrderDB.getInstance().getAll(
                "Select * from [Order] where OrderID = " + toSqlLiteral(orderKeyId));
        if (orderBases != null && orderBases.size() > 0) {
            hasSaveSuccess = orderBases.get(0);
            for (OrderBase entity : orderBases) {
                entity.setEditMode(EditMode.DELETE.getValue());
            }
        }
        List<OrderDetailBase> orderDetailBases = OrderDetailDB.getInstance().getAll(
                "Select * from OrderDetail where OrderID = " + toSqlLiteral(orderKeyId));
        List<DinningTableReferenceBase> bases = DinningTableReferenceDB.getInstance().getAll(
                "select * from DinningTableReference where RefID = " + toSqlLiteral(orderKeyId));
        return new OrderMergeWrapper(hasSaveSuccess, orderDetailBases, bases);
    }

    private OrderDetail findInventoryItemSamePromotions(List<OrderDetail> orderDetailList) {
        List<OrderDetail> orderDetailListSamePromotion = new ArrayList<>();
        // collect parent details that have a promotion
        for (OrderDetail orderDetail : orderDetailList) {
            // Only parent details with a promotion take part; child lines are ignored.
            if (orderDetail.getPromotionID() != null) {
                if (orderDetail.isParent()) {
                    orderDetailListSamePromotion.add(orderDetail);
                }
            }
        }
        if (!orderDetailListSamePromotion.isEmpty()) {
            for (int i = 0; i < orderDetailListSamePromotion.size() - 1; i++) {
                OrderDetail parent = orderDetailListSamePromotion.get(i);
                for (int j = i + 1; j < orderDetailListSamePromotion.size(); j++) {
                    // same item with a promotion in a different order
                    if (TextUtils.equals(orderDetailListSamePromotion.get(j).getItemID(), parent.getItemID())
                            && !TextUtils.equals(orderDetailListSamePromotion.get(j).getOrderID(), parent.getOrderID())) {
                        return parent;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private String getKitchenIDBySetting(SendOrderByArea sendOrderByArea) {
        // A kitchen ID equal to the all-zero GUID means no kitchen is configured, so null is
        // returned instead; a null kitchen ID throws here, as only case 2 below checks for null.
        if (sendOrderByArea.getKitchenID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
            return null;
        }
        return sendOrderByArea.getKitchenID();
    }

    @Nullable
    private String getBarIDBySetting(SendOrderByArea sendOrderByArea) {
        if (sendOrderByArea.getBarID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
            return null;
        }
        return sendOrderByArea.getBarID();
    }

    private String getKitchenIDByInventoryItemType(int inventoryItemType, String inventoryItemID, SendOrderByArea sendOrderByArea) {
        if (inventoryItemType == InventoryItemType.DISH.getValue()) {
            return getKitchenIDBySetting(sendOrderByArea);
        } else if (inventoryItemType == InventoryItemType.DRINK_BOTTLED.getValue() ||
                inventoryItemType == InventoryItemType.CONCOCTION.getValue()) {
            return getBarIDBySetting(sendOrderByArea);
        } else if (inventoryItemType == InventoryItemType.OTHER.getValue()) {
            int type = getKitchenTypeByItemID(inventoryItemID);
            switch (type) {
                case 0:
                    return getKitchenIDBySetting(sendOrderByArea);
                case 1: // bar
                    return getBarIDBySetting(sendOrderByArea);
                case 2: // kitchen and bar
                    // Returns "kitchenID;barID" when both are set and differ, one ID when they
                    // match or only one is set; any exception falls back to the kitchen setting.
                    try {
                        if (sendOrderByArea.getBarID() != null &&
                                !sendOrderByArea.getBarID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                            if (sendOrderByArea.getKitchenID() != null &&
                                    !sendOrderByArea.getKitchenID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                                if (sendOrderByArea.getBarID().equalsIgnoreCase(sendOrderByArea.getKitchenID())) {
                                    return getKitchenIDBySetting(sendOrderByArea);
                                } else {
                                    return sendOrderByArea.getKitchenID() + ";" + sendOrderByArea.getBarID();
                                }
                            } else {
                                return getBarIDBySetting(sendOrderByArea);
                            }
                        } else {
                            return getKitchenIDBySetting(sendOrderByArea);
                        }
                    } catch (Exception e) {
                        return getKitchenIDBySetting(sendOrderByArea);
                    }
                default:
                    break;
            }
            // Type -1 from a failed lookup, or any unknown type, ends here and yields the all-zero
            // GUID rather than null.
            return "00000000-0000-0000-0000-000000000000";
        } else if (inventoryItemType == -2) {
            return null;
        }
        return "00000000-0000-0000-0000-000000000000";
    }

    private int getKitchenTypeByItemID(String itemID) {
        try {
            List<String> listKey = new ArrayList<>();
            listKey.add(itemID);
            // A null result from the procedure fails the Integer cast and unboxing; the catch
            // turns that into -1.
            return (Integer) baseDao.excuteScalar("dbo.Proc_SelectKitchenTypeByItemID",
                    listKey, null);
        } catch (Exception ex) {
            return -1;
        }
    }

    private OrderDataLatestResponse getOrderDataByOrderID(String orderID, List<OrderDataLatestResponse> responses) {
        if (responses != null) {
            for (OrderDataLatestResponse response : responses) {
                if (TextUtils.equals(orderID, response.getLatestOrder().getOrderID())) {
                    return response;
                }
            }
        }
        return null;
    }

    private int getInventoryItemTypeOfOrderDetail(int inventoryItemType, String itemID, String combo) {
        if (inventoryItemType == InventoryItemType.DISH.getValue() ||
                inventoryItemType == InventoryItemType.DRINK_BOTTLED.getValue() ||
                inventoryItemType == InventoryItemType.CONCOCTION.getValue() ||
                inventoryItemType == InventoryItemType.OTHER.getValue()) {
            return inventoryItemType;
        } else if (inventoryItemType == InventoryItemType.COMBO.getValue() ||
                inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            if (combo != null) {
                int type = getInventoryItemTypeByItemID(itemID);
                return type;
            }
        }
        // Combo and dish-by-material types with a null combo, and every other type, fall through
        // to -2, which the kitchen routing maps to null.
        return -2;
    }

    /**
     * Deletes all orders up to the given time.
     */
    private void deleteOrderByMaxEndTimeNew(Date maxTime) {
        // The procedure receives the cutoff as text in this format, so the format must match what
        // it parses.
        String deleteMaxTime = DateUtils2.formatDate(maxTime, "yyyy-MM-dd HH:mm:ss");
        List<String> listKey = new ArrayList<>();
        listKey.add(deleteMaxTime);
        baseDao.excuteNonQuery("dbo.DeleteAllOrderByMaxTime", listKey);
    }

    /**
     * Deletes all sales invoices up to the given time.
     */
    private void deleteSAInvoiceByMaxEndTimeNew(Date maxTime) {
        SQLiteSAInvoiceBL.getInstance().deleteSAInvoiceByMaxEndTime(maxTime);
    }

    /**
     * Deletes shift records older than two days, counted from the start of the current hour.
     */
    private void deleteAllShiftRecordByMaxTime() {
        Date currentDate = new Date();
        // E.g. at 14:37:12 the cutoff becomes 14:00:00 two days earlier; milliseconds are not
        // cleared.
        Calendar calCallBaseDate = java.util.Calendar.getInstance();
        calCallBaseDate.setTime(currentDate);
        // start of the current hour
        calCallBaseDate.set(java.util.Calendar.MINUTE, 0);
        calCallBaseDate.set(java.util.Calendar.SECOND, 0);
        // two days back
        calCallBaseDate.add(java.util.Calendar.DAY_OF_YEAR, -2);
        String deleteMaxTime = DateUtils2.formatDate(calCallBaseDate.getTime(), "yyyy-MM-dd HH:mm:ss");
        // push into list
        List<String> listKey = new ArrayList<>();
        listKey.add(deleteMaxTime);
        baseDao.excuteNonQuery("dbo.DeleteAllShiftRecordByMaxTime", listKey);
    }

    private List<OrderDetail> getOrderDetailSentKitchenBarByOrderID(String orderID) throws Exception {
        List<String> params = new ArrayList<>();
        params.add(orderID);
        List<OrderDetail> orderDetailSentKitchenBar = baseDao.excuteDataTable("dbo.Proc_GetOrderDetailSentKitchenBarByOrderID", params, OrderDetail.class);
        return orderDetailSentKitchenBar;
    }

    private List<OrderDetail> getOrderDetailByOrderIDForPrintReturnOrder(String orderID) throws Exception {
        List<String> params = new ArrayList<>();
        params.add(orderID);
        List<OrderDetail> orderDetailSentKitchenBar = baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByOrderIDForPrintReturnOrder", params, OrderDetail.class);
        return orderDetailSentKitchenBar;
    }

    private boolean isCreateReprintHistory() {
        // History is stored only if the option is on, unless multi-serve is on and allowed on this
        // device without direct printing.
        return MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                && !(PermissionManager.getInstance().isMultiServeDishOnDevice()
                && PermissionManager.getInstance().isAllowMultiServeDish()
                && !MISACommon.isDirectPrintOrder());
    }

    private void checkResetAutoID(List<String> listKey) {
        try {
            Integer startTime = PermissionManager.getInstance().getStartTimeAsInt();
            if (startTime == null) {
                return;
            }
            // reset the auto ID once the configured start time of today has passed
            // and the last reset happened before it

            int startTimeA = startTime;
            // start time of today
            Date startTimeADate = MISACommon.parseDate(
                    DateUtils2.formatDate(MISACommon.getCurrentDate(), "yyyy-MM-dd")
                            + " " + startTimeA / 60 + ":" + startTimeA % 60
                    , "yyyy-MM-dd HH:mm");
            Date currentDateTime = MISACommon.getCurrentDate();
            // last auto ID state
            List<AutoIDBase> autoIDBaseList = baseDao.excuteDataTable(
                    "dbo.Proc_GetAutoIDByEmployeeID",
                    listKey,
                    AutoIDBase.class
            );
            // The first row's modified date stands for the last reset; an empty result means no
            // reset.
            if (autoIDBaseList != null) {
                // length > 0
                if (autoIDBaseList.size() > 0) {
                    // current time > start time
                    if (currentDateTime.after(startTimeADate)) {
                        // start time > last modified time
                        if (startTimeADate.after(autoIDBaseList.get(0).getModifiedDate())) {
                            // reset the id
                            baseDao.excuteNonQuery("dbo.Proc_ResetAutoID", listKey);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean deleteAllOrderDetailByOrderId(String orderId) {
        List<String> listKey = new ArrayList<>();
        listKey.add(orderId);
        return baseDao.excuteNonQuery("dbo.Proc_DeleteAllOrderDetailByOrderID", listKey);
    }
}
