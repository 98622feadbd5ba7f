/*
 * Order persistence for a restaurant device, built as a lazily created singleton. An IDAL handle
 * runs named procedures for reads, and entity DB classes (OrderDB, OrderDetailDB,
 * DinningTableReferenceDB, and the invoice and history DBs) write rows marked with an EditMode.
 * Most write paths share one sequence: copy the domain object into its Base entity, save it inside
 * a transaction on MSDBManager's database, save the lines through saveListOderDetail, queue a
 * SyncDataCreator record in the "OrderData" group, and after the transaction publish an order
 * event through EventOrderBuilder. Merge, split, item exchange, table transfer, cancel and
 * send-to-kitchen flows build on private helpers for table references, promotion conflicts,
 * kitchen routing and print flags. Procedure parameters are passed as ordered string lists, so
 * their order must match each procedure.
 */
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
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.IdListHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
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
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.ISyncDataCreator;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import promotionlimit.InvoiceSaver;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.WeighItemFactory;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailForKitchenDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintKitchenBarBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnhcom.object.AreaService;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.OrderTypeCount;
import vn.com.cyretro.qlnhcom.object.PrinterHub;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.enums.PriceConflictType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.ReprintKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.object.auditing.OrderAuditing;
import vn.com.cyretro.qlnhcom.object.auditing.OrderDetailAuditing;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.OrderItemMover;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType.EnumOrderEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnhcom.object.NotifyWhenMergeOrder;
import com.google.gson.Gson;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderDataProgressHandler;
import vn.com.cyretro.qlnhcom.object.MergerOrderDataResult;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareSplitOrder;
import vn.com.cyretro.qlnhcom.object.SplitOrderBaseWrapper;
import vn.com.cyretro.qlnhcom.mobile.db.CustomerDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CustomerBase;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.db.OrderExtensionDB;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.AutoIDEventBuilder;
import vn.com.cyretro.qlnhcom.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.VoucherCardDetail;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.mobile.db.OrderHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderHistoryBase;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ComparisonOrder;

/**
 * The only state is the DAO handle. Every caller goes through getInstance, and methods here call
 * each other through getInstance() or this interchangeably; both reach the same object.
 */
public class SQLiteOrderBL {

    // single shared instance
    private volatile static SQLiteOrderBL INSTANCE = null;

    /**
     * Double-checked locking runs twice: once to create the instance, then again to attach
     * baseDao. A call that finds the handle null therefore fetches it even when the instance
     * already exists. Both fields are volatile, so a thread that skips the locks sees a fully
     * assigned value. Every method that touches baseDao depends on this having run.
     */
    @Keep
    public static SQLiteOrderBL getInstance() {

        // if class instance equal null then create new class instance
        // and return itself
        if (INSTANCE == null) {
            synchronized (SQLiteOrderBL.class) {
                // Checked again under the lock because two threads can both pass the outer null
                // test; only the first one through creates the instance.
                if (INSTANCE == null) {
                    INSTANCE = new SQLiteOrderBL();
                }
            }
        }

        // init data connection
        if (INSTANCE.baseDao == null) {
            synchronized (SQLiteOrderBL.class) {
                if (INSTANCE.baseDao == null) {
                    // Called only for its side effect, so the database manager singleton exists
                    // before the application hands out its DAO on the next line.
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
        // The chosen order is put first so that it takes part in the pairwise comparison with
        // every selected order.
        List<Order> orderList = new ArrayList<>();
        orderList.add(chosenOrder);
        orderList.addAll(orderSelectedList);
        if (!orderList.isEmpty()) {
            for (int i = 0; i < orderList.size() - 1; i++) {
                Order firstOrder = orderList.get(i);
                for (int j = i + 1; j < orderList.size(); j++) {
                    Order secondOrder = orderList.get(j);
                    // Each pair is compared with TextUtils.equals, which treats two nulls as equal
                    // and null versus a value as different. Example: slot IDs [A, A, null] → the
                    // pair (0, 2) differs → true. [null, null, null] → false. The chosen order
                    // alone, with no selected orders, never enters the inner loop → false.
                    if (!TextUtils.equals(secondOrder.getTimeSlotID(), firstOrder.getTimeSlotID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The only conflict is two membership-card payments: the chosen invoice carries one, and at
     * least one selected order's invoice carries one too. A null chosen invoice, selected orders
     * without an invoice, or a card on only one side all give NO_CONFLICT. Each selected order
     * costs one invoice read and one payment read. Read errors are thrown to the caller, which
     * logs them and goes on merging.
     */
    private PromotionConflictStatus checkConflictApplyMembershipCardWhenMerge(SAInvoice chosenInvoice, List<Order> orderSelectedList) throws Exception {
        if (chosenInvoice != null) {
            // Computed once, before the loop, since it depends only on the chosen invoice.
            boolean isChosenInvoiceApplyMembershipCard = isInvoiceAppliedMembershipCard(chosenInvoice.getRefID());
            for (Order order : orderSelectedList) {
                SAInvoice invoiceOfOrder = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                if (invoiceOfOrder != null) {
                    boolean isOrderApplyMembershipCard = isInvoiceAppliedMembershipCard(invoiceOfOrder.getRefID());
                    if (isChosenInvoiceApplyMembershipCard && isOrderApplyMembershipCard) {
                        return PromotionConflictStatus.MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER;
                    }
                }
            }
        }
        return PromotionConflictStatus.NO_CONFLICT;
    }

    /**
     * Scans the invoice's payments and stops at the first whose EPaymentType is MEMBERSHIP. An
     * empty payment list gives false.
     */
    private boolean isInvoiceAppliedMembershipCard(String refID) throws Exception {
        List<SAInvoicePayment> saInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refID);
        if (!saInvoicePaymentList.isEmpty()) {
            for (SAInvoicePayment saInvoicePayment : saInvoicePaymentList) {
                if (saInvoicePayment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * chosenSAInvoiceCoupon works as an output list: coupons found on the selected orders are
     * appended to it, and the tablet merge reads it afterwards. When the chosen invoice has a
     * coupon: no selected coupons → NO_CONFLICT; all with the same code → SAME_COUPON_CODE; any
     * other code → MANY_OTHER_COUPON_APPLIED. When it has none: selected coupons sharing one code
     * → SAME_COUPON_CODE_IN_ORDER_MERGE; mixed codes → MANY_OTHER_COUPON_APPLIED; none →
     * NO_CONFLICT. Any exception is logged and reported as NO_CONFLICT.
     */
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
            // The selected order IDs are joined into one string so that a single procedure call
            // returns the coupons of all of them.
            List<SAInvoiceCoupon> compareSaInvoiceCouponList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponListByOrderIDList(orderIdSeparateByList);
            if (compareSaInvoiceCouponList != null && !compareSaInvoiceCouponList.isEmpty()) {
                chosenSAInvoiceCoupon.addAll(compareSaInvoiceCouponList);
            }
            //isChosenOrderHasInvoice
            if (chosenCoupon != null) {
                if (chosenSAInvoiceCoupon == null || chosenSAInvoiceCoupon.isEmpty()) {
                    return PromotionConflictStatus.NO_CONFLICT;
                } else {
                    // Example: chosen code X and selected coupons [X, Y] → the loop reaches Y and
                    // returns MANY_OTHER_COUPON_APPLIED. Selected [X, X] → SAME_COUPON_CODE.
                    for (SAInvoiceCoupon coupon : chosenSAInvoiceCoupon) {
                        if (!TextUtils.equals(coupon.getCouponCode(), chosenCoupon.getCouponCode())) {
                            return PromotionConflictStatus.MANY_OTHER_COUPON_APPLIED;
                        }
                    }
                    return PromotionConflictStatus.SAME_COUPON_CODE;
                }
            } else {
                if (chosenSAInvoiceCoupon != null && !chosenSAInvoiceCoupon.isEmpty()) {
                    // The first selected coupon's code is the reference for all the others.
                    // Example: [Y, Y] → SAME_COUPON_CODE_IN_ORDER_MERGE; [Y, Z] →
                    // MANY_OTHER_COUPON_APPLIED.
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
            // Reached only on an exception. The status then falls through to NO_CONFLICT below, so
            // a failed lookup never blocks a merge.
            MISACommon.logException(e);
        }
        return PromotionConflictStatus.NO_CONFLICT;
    }

    /**
     * IdListHelper owns the joining format. Only the way to read an ID at a position is supplied
     * here, and it reads from the helper's own list.
     */
    private String getOrderIdSeparateByList(List<Order> orderSelectedList) {
        IdListHelper<Order> idListHelper = new IdListHelper<Order>(orderSelectedList) {
            @Override
            public String getItemId(int pos) {
                return getList().get(pos).getOrderID();
            }
        };
        return idListHelper.getIdListAsString();
    }

    /**
     * Appends item only when nothing already in the list equals it by equals(). A reference
     * flagged several times by getListDinDinningTableReferenceToSave therefore appears once in the
     * delete list.
     */
    private void addToListDelete(List<DinningTableReference> listCheckDelete, DinningTableReference item) {
        boolean isContainParentOrder = false;
        for (DinningTableReference dinningTableReference : listCheckDelete) {
            if (dinningTableReference.equals(item)) {
                isContainParentOrder = true;
            }
        }
        if (!isContainParentOrder) {
            listCheckDelete.add(item);
        }
    }

    /**
     * Marks every given reference DELETE, which changes the caller's objects too. Each is then
     * copied into a DinningTableReferenceBase and all are saved in one saveData call. An empty
     * list makes no database call and returns false, so false here does not by itself mean a
     * failed save.
     */
    private boolean deleteDinningTableReference(List<DinningTableReference> listNeedToDelete) {
        List<DinningTableReferenceBase> dinningTableReferenceList = new ArrayList<>();
        for (DinningTableReference dinningTableReference : listNeedToDelete) {
            dinningTableReference.setEEditMode(EditMode.DELETE);
            DinningTableReferenceBase entity = new DinningTableReferenceBase();
            EntityMapper.copyProperties(entity, dinningTableReference);
            dinningTableReferenceList.add(entity);
        }
        if (dinningTableReferenceList.size() > 0) {
            return DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceList);
        }
        return false;
    }

    /**
     * Points every table reference at the parent order by overwriting RefID in place. Nothing is
     * saved here; the callers write the references later.
     */
    private void mergeDinningTableReference(Order parentOrder, List<DinningTableReference> dinningTableReferenceRefs) {
        for (DinningTableReference dinningTableReference: dinningTableReferenceRefs) {
            dinningTableReference.setRefID(parentOrder.getOrderID());
        }
    }

    /**
     * Deduplicates the list in place. For each pair i < j where the earlier reference's compare()
     * accepts the later one, the later one is added once to the delete list; afterwards every
     * listed item is removed from the working list. Example: [T1, T2, T1b] with T1.compare(T1b)
     * true → delete list [T1b], working list [T1, T2]. Lists of size 0 or 1 are left unchanged.
     */
    private void getListDinDinningTableReferenceToSave(List<DinningTableReference> dinningTableReferenceList, List<DinningTableReference> dinningTableReferenceDeleteList) {
        if (dinningTableReferenceList != null && dinningTableReferenceList.size() > 1) {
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

    /**
     * Saves the merged parent order, then its lines, its table references and one sync record. It
     * opens no transaction of its own and relies on the one opened by mergeOderMobile or
     * mergeOderTablet. The result is true only when both the order save and the line save succeed;
     * the table reference save does not affect it. Exceptions are logged and give false.
     */
    private boolean saveOrderForMergeOrder(Order orderSave, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReference) {
        boolean result = false;
        try {
            // mark the invoice to be refreshed
            orderSave.setRefreshSAInvoice(true);
            OrderBase entity = new OrderBase();
            // Rounded before copying so that the stored row and the caller's object hold the same
            // total.
            orderSave.setTotalAmount(MISACommon.roundAmount(orderSave.getTotalAmount()));
            EntityMapper.copyProperties(entity, orderSave);
            List<OrderBase> orderListSave = new ArrayList<>();
            orderListSave.add(entity);
            // The second argument false is passed to OrderDB.saveData, as on most order saves in
            // this class.
            boolean saved = OrderDB.getInstance().saveData(orderListSave, false);
            if (saved) {
                // Lines still carrying another order's OrderID are set to NONE, which
                // saveListOderDetail skips. Only lines already bearing the parent's ID are
                // written. Example: parent A and a line with OrderID B → NONE, not saved.
                for (int i = 0; i < orderDetails.size(); i++) {
                    if (!TextUtils.equals(orderDetails.get(i).getOrderID(), entity.getOrderID())) {
                        orderDetails.get(i).setEditMode(EditMode.NONE.getValue());
                    }
                }
                // isSync false means saveListOderDetail works inside the caller's transaction
                // instead of opening its own.
                SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(orderDetails, false);
                if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                    saved = saveOrderDetailResult.isResult();
                    // The third argument is the negation of isAllowStoreDinningInOrderTemp.
                    // saveDinningTableReference uses it to pick saveData (true) or
                    // deleteSync/insertSync (false).
                    saveDinningTableReference(dinningTableReference, orderSave.getOrderID(), !orderSave.isAllowStoreDinningInOrderTemp());
                    // Only the lines that saveListOderDetail put in its sync-change list travel
                    // with the order in the sync record.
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

    /**
     * String.valueOf turns a null ID into the text "null". sqlEscapeString then wraps the value in
     * single quotes and doubles any inner quotes, so a null ID is compared with the string 'null'
     * instead of throwing.
     */
    private static String toSqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Removes one absorbed order after a merge. Its order rows, then its lines, then its table
     * references are marked DELETE and saved, each step depending on the success flag left by the
     * step before. The sync record is queued in every case, with the first order row found (null
     * when none) and every line that was read. Runs inside the caller's merge transaction.
     */
    private void deleteOrderAndDetailWhenMergeByOrderID(Order order) {
        String orderKeyId = order.getOrderID();
        List<String> listKey = new ArrayList<>();
        listKey.add(orderKeyId + "");
        OrderBase orderBase = null;
        boolean hasSaveSuccess = false;
        // Every row with this OrderID is marked; the first one is kept for the sync record.
        List<OrderBase> orderBases = OrderDB.getInstance().getAll(
                "Select * from [Order] where OrderID = " + toSqlLiteral(orderKeyId));
        if (orderBases != null && orderBases.size() > 0) {
            orderBase = orderBases.get(0);
            for (OrderBase entity : orderBases) {
                entity.setEditMode(EditMode.DELETE.getValue());
            }
            hasSaveSuccess = OrderDB.getInstance().saveData(orderBases, false);
        }
        List<OrderDetailBase> orderDetailBases = OrderDetailDB.getInstance().getAll(
                "Select * from OrderDetail where OrderID = " + toSqlLiteral(orderKeyId));
        // Lines are deleted only after the order delete has saved. When it has not, hasSaveSuccess
        // stays false and the table references below are left untouched as well.
        if (hasSaveSuccess && orderDetailBases != null && orderDetailBases.size() > 0) {
            for (OrderDetailBase entity : orderDetailBases) {
                entity.setEditMode(EditMode.DELETE.getValue());
            }
            hasSaveSuccess = OrderDetailDB.getInstance().saveData(orderDetailBases, false);
        }
        // Queued even when nothing was deleted. It carries the lines with the DELETE mark set
        // above, or as read when that step did not run.
        new SyncDataCreator.SyncDataBuilder()
                .setSyncGroupName("OrderData")
                .set(orderBase)
                .withDetailList(orderDetailBases)
                .build()
                .insertNow();

        List<DinningTableReferenceBase> bases = DinningTableReferenceDB.getInstance().getAll(
                "select * from DinningTableReference where RefID = " + toSqlLiteral(orderKeyId));
        // Table references are the last step, and their save result is not kept.
        if (hasSaveSuccess && bases != null && bases.size() > 0) {
            for (DinningTableReferenceBase base : bases) {
                base.setEditMode(EditMode.DELETE.getValue());
            }
            DinningTableReferenceDB.getInstance().saveData(bases);
        }
    }

    /**
     * Read-only counterpart of deleteOrderAndDetailWhenMergeByOrderID, used by the WithOutput
     * merges. It loads the order, its lines and its table references, and marks only the order
     * rows DELETE in memory. Everything is returned in an OrderMergeWrapper for the caller to
     * write or send. The order slot holds the first row, or null when none exists; lines and
     * references keep the mode they were read with.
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
        // hasSaveSuccess holds the first order row read, or null; nothing has been saved at this
        // point.
        return new OrderMergeWrapper(hasSaveSuccess, orderDetailBases, bases);
    }

    /**
     * Only parent lines with a non-null PromotionID take part. Returns the first such line whose
     * ItemID appears on another promoted parent line from a different order; the same item twice
     * in one order is allowed. Example: order A holds item X on a promotion and order B holds item
     * X on a promotion → A's line is returned, and the merge stops with SAME_INVENTORY_ITEM. Null
     * means no clash.
     */
    private OrderDetail findInventoryItemSamePromotions(List<OrderDetail> orderDetailList) {
        List<OrderDetail> orderDetailListSamePromotion = new ArrayList<>();
        // collect parent details that have a promotion
        for (OrderDetail orderDetail : orderDetailList) {
            if (orderDetail.getPromotionID() != null) {
                if (orderDetail.isParent()) {
                    orderDetailListSamePromotion.add(orderDetail);
                }
            }
        }
        // Pairwise scan, quadratic in the number of promoted parent lines; the first matching pair
        // wins.
        if (!orderDetailListSamePromotion.isEmpty()) {
            for (int i = 0; i < orderDetailListSamePromotion.size() - 1; i++) {
                OrderDetail parent = orderDetailListSamePromotion.get(i);
                for (int j = i + 1; j < orderDetailListSamePromotion.size(); j++) {
                    // same item with a promotion in a different order
                    if (TextUtils.equals(orderDetailListSamePromotion.get(j).getItemID(), parent.getItemID())
                            && !TextUtils.equals(orderDetailListSamePromotion.get(j).getOrderID(), parent.getOrderID())) {
                        // The earlier line of the pair is returned, and its ItemName becomes the
                        // name shown in the merge notice.
                        return parent;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private String getKitchenIDBySetting(SendOrderByArea sendOrderByArea) {
        // Returns null when the configured kitchen equals that constant ID string (compared
        // case-insensitively); otherwise returns the configured kitchen. A null kitchen ID in the
        // setting would throw here, so the setting is expected to hold a value.
        if (sendOrderByArea.getKitchenID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
            return null;
        }
        return sendOrderByArea.getKitchenID();
    }

    @Nullable
    private String getBarIDBySetting(SendOrderByArea sendOrderByArea) {
        // Same rule as getKitchenIDBySetting, applied to the bar ID.
        if (sendOrderByArea.getBarID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
            return null;
        }
        return sendOrderByArea.getBarID();
    }

    /**
     * Maps an item type to a print destination from the area setting: DISH → kitchen;
     * DRINK_BOTTLED and CONCOCTION → bar; OTHER → decided by the item's kitchen type; -2 → null;
     * any other type → the constant ID string. For kitchen type 2 with both a kitchen and a bar
     * set and different, it returns "kitchenID;barID", which updateSendKitchenToArea splits into
     * two print targets.
     */
    private String getKitchenIDByInventoryItemType(int inventoryItemType, String inventoryItemID, SendOrderByArea sendOrderByArea) {
        if (inventoryItemType == InventoryItemType.DISH.getValue()) {
            return getKitchenIDBySetting(sendOrderByArea);
        } else if (inventoryItemType == InventoryItemType.DRINK_BOTTLED.getValue() ||
                inventoryItemType == InventoryItemType.CONCOCTION.getValue()) {
            return getBarIDBySetting(sendOrderByArea);
        } else if (inventoryItemType == InventoryItemType.OTHER.getValue()) {
            // Kitchen type per the case labels: 0 kitchen, 1 bar, 2 kitchen and bar. -1 from a
            // failed lookup, and any other value, fall to the default and return the constant ID
            // string below.
            int type = getKitchenTypeByItemID(inventoryItemID);
            switch (type) {
                case 0:
                    return getKitchenIDBySetting(sendOrderByArea);
                case 1: // bar
                    return getBarIDBySetting(sendOrderByArea);
                case 2: // kitchen and bar
                    // Examples for type 2: kitchen K and bar B → "K;B"; kitchen K and bar K → "K";
                    // bar set and kitchen unset → the bar; bar unset → the kitchen setting, which
                    // may be null.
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
                        // Any exception inside the kitchen-and-bar choice falls back to the
                        // kitchen setting.
                        return getKitchenIDBySetting(sendOrderByArea);
                    }
                default:
                    break;
            }
            return "00000000-0000-0000-0000-000000000000";
        } else if (inventoryItemType == -2) {
            // -2 is what getInventoryItemTypeOfOrderDetail returns for a line it cannot classify,
            // so such lines get no print target.
            return null;
        }
        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * The scalar is cast to Integer. A query error, a wrong type or a null result all end in the
     * catch and return -1, which getKitchenIDByInventoryItemType treats like an unknown kitchen
     * type.
     */
    private int getKitchenTypeByItemID(String itemID) {
        try {
            List<String> listKey = new ArrayList<>();
            listKey.add(itemID);
            return (Integer) baseDao.excuteScalar("dbo.Proc_SelectKitchenTypeByItemID",
                    listKey, null);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Linear search of the fetched responses by their latest order's ID; null when the list is
     * null or nothing matches. The WithOutput merges call getOrderDetailList() on the result
     * directly, so every merged order is expected to be in the fetched list.
     */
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

    /**
     * Resolves the type used for routing. DISH, DRINK_BOTTLED, CONCOCTION and OTHER pass through
     * unchanged. For COMBO or DISH_BY_MATERIAL with a non-null third argument (callers pass the
     * ParentID, so this is a child line), the item's own type is looked up by ItemID, giving -1 on
     * failure. Everything else, including a combo line without a parent, gives -2.
     */
    private int getInventoryItemTypeOfOrderDetail(int inventoryItemType, String itemID, String combo) {
        if (inventoryItemType == InventoryItemType.DISH.getValue() ||
                inventoryItemType == InventoryItemType.DRINK_BOTTLED.getValue() ||
                inventoryItemType == InventoryItemType.CONCOCTION.getValue() ||
                inventoryItemType == InventoryItemType.OTHER.getValue()) {
            return inventoryItemType;
        } else if (inventoryItemType == InventoryItemType.COMBO.getValue() ||
                inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            // Example: a combo child whose own item is a DISH → lookup gives DISH → routed to the
            // kitchen. The same type on a top-level line (ParentID null) → -2 → no target.
            if (combo != null) {
                int type = getInventoryItemTypeByItemID(itemID);
                return type;
            }
        }
        return -2;
    }

    /**
     * Deletes all orders up to the given time.
     */
    private void deleteOrderByMaxEndTimeNew(Date maxTime) {
        // The cutoff is formatted to whole seconds and is the only parameter of the delete
        // procedure.
        String deleteMaxTime = DateTimeUtils.formatDate(maxTime, "yyyy-MM-dd HH:mm:ss");
        List<String> listKey = new ArrayList<>();
        listKey.add(deleteMaxTime);
        baseDao.excuteNonQuery("dbo.DeleteAllOrderByMaxTime", listKey);
    }

    /**
     * Deletes all sales invoices up to the given time.
     */
    private void deleteSAInvoiceByMaxEndTimeNew(Date maxTime) {
        // Delegated so that the invoice tables are cleaned by their own data class.
        SQLiteSAInvoiceBL.getInstance().deleteSAInvoiceByMaxEndTime(maxTime);
    }

    /**
     * Deletes shift records older than two days, counted from the start of the current hour.
     */
    private void deleteAllShiftRecordByMaxTime() {
        // The cutoff is the start of the current hour, two days back. Example: now 14:37:52 on the
        // 10th → 14:00:00 on the 10th → 14:00:00 on the 8th. Milliseconds are not cleared, but the
        // format drops them.
        Date currentDate = new Date();
        Calendar calCallBaseDate = java.util.Calendar.getInstance();
        calCallBaseDate.setTime(currentDate);
        // start of the current hour
        calCallBaseDate.set(java.util.Calendar.MINUTE, 0);
        calCallBaseDate.set(java.util.Calendar.SECOND, 0);
        // two days back
        calCallBaseDate.add(java.util.Calendar.DAY_OF_YEAR, -2);
        String deleteMaxTime = DateTimeUtils.formatDate(calCallBaseDate.getTime(), "yyyy-MM-dd HH:mm:ss");
        // push into list
        List<String> listKey = new ArrayList<>();
        listKey.add(deleteMaxTime);
        baseDao.excuteNonQuery("dbo.DeleteAllShiftRecordByMaxTime", listKey);
    }

    /**
     * Used by cancelOrder to read the lines whose status it changes to CANCELED. Errors are thrown
     * to the caller.
     */
    private List<OrderDetail> getOrderDetailSentKitchenBarByOrderID(String orderID) throws Exception {
        List<String> params = new ArrayList<>();
        params.add(orderID);
        return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailSentKitchenBarByOrderID", params, OrderDetail.class);
    }

    /**
     * Reached only through getRecipesItemsByOrderIDForPrint.
     */
    private List<OrderDetail> getOrderDetailByOrderIDForPrintReturnOrder(String orderID) throws Exception {
        List<String> params = new ArrayList<>();
        params.add(orderID);
        return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByOrderIDForPrintReturnOrder", params, OrderDetail.class);
    }

    /**
     * True when order history storage is on, unless multi-serve is active on the device,
     * multi-serve is allowed and direct printing is off. Examples: storage on, multi-serve active
     * and allowed, direct print off → false; the same with direct print on → true; storage off →
     * always false. The send, cancel and save paths read it once per call.
     */
    private boolean isCreateReprintHistory() {
        return MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                && !(PermissionManager.getInstance().isMultiServeDishOnDevice()
                && PermissionManager.getInstance().isAllowMultiServeDish()
                && !MISACommon.isDirectPrintOrder());
    }

    /**
     * Resets the order number counter for the key list (user ID, ref type) at most once a day:
     * when today's configured start time has passed and the counter's ModifiedDate is before that
     * moment. The start time is a count of minutes from midnight. Errors are logged and the number
     * is left as it is.
     */
    private void checkResetAutoID(List<String> listKey) {
        try {
            // Null means no start time is configured, so numbers are never reset.
            Integer startTime = PermissionManager.getInstance().getStartTimeAsInt();
            if (startTime == null) {
                return;
            }
            // reset the auto ID once the configured start time of today has passed
            // and the last reset happened before it

            int startTimeA = startTime;
            // start time of today
            Date startTimeADate = MISACommon.parseDate(
                    DateTimeUtils.formatDate(MISACommon.getCurrentDate(), "yyyy-MM-dd")
                            + " " + startTimeA / 60 + ":" + startTimeA % 60
                    , "yyyy-MM-dd HH:mm");
            // Example of the start moment built above: start 390 → 390 / 60 = 6 and 390 % 60 = 30
            // → today at 6:30. At 7:00, with the counter last changed yesterday at 22:00, both
            // tests below pass and Proc_ResetAutoID runs with the same key list.
            Date currentDateTime = MISACommon.getCurrentDate();
            // last auto ID state
            List<AutoIDBase> autoIDBaseList = baseDao.excuteDataTable(
                    "dbo.Proc_GetAutoIDByEmployeeID",
                    listKey,
                    AutoIDBase.class
            );
            // Only the first counter row is consulted; with no row there is nothing to reset.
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

    /**
     * Used by saveOrderResolveConflict to clear all of an order's lines before they are rewritten
     * from the resolved list.
     */
    private boolean deleteAllOrderDetailByOrderId(String orderId) {
        List<String> listKey = new ArrayList<>();
        listKey.add(orderId);
        return baseDao.excuteNonQuery("dbo.Proc_DeleteAllOrderDetailByOrderID", listKey);
    }

    /**
     * Chọn món, gửi bếp
     *
     * @param orderId         id order truyen vao
     * @param lstOrderDetails list chọn món cần xử lý
     * @param isTransaction   Sử dụng transaction
     * @return kết quả gửi bếp
     */
    private SendKitchenResult sendKitchen(String orderId, List<OrderDetail> lstOrderDetails, EnumEventType.EnumOrderEventType eventType, boolean isTransaction) {
        // Loads the order and may raise the guest check turn. For each line it sets the area
        // service, moves NOT_SEND lines to SENT, routes them, sets print flags and builds reprint
        // history. All lines are then written with insertSync, the order is written, one sync
        // record is queued with cancelled lines split out, the event is published and change info
        // is updated. Exceptions are logged; isSuccess turns false only when the save block fails.
        // The result carries the order, the newly sent lines, the lines that raised the turn and
        // the history rows.
        Order order = null;
        boolean isSuccess = true;
        List<ReprintHistoryBase> reprintAllHistory = null;
        List<OrderDetail> lstOrderDetailToPrint = new ArrayList<>();
        List<OrderDetail> lstNumOrderDetailChangeNumbers = new ArrayList<>();
        try {
            boolean isSelectPrintOrder = MISACommon.isSelectPrintOrder();
            boolean isLicense = PrintCommon.isPrintEnabled();
            boolean isActivateMultiServe = PermissionManager.getInstance().isMultiServeDishOnDevice();
            boolean isDownloadPrintToSyncData = PermissionManager.getInstance().isAllowMultiServeDish();
            boolean isHaveOrderHistory = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
            boolean isCreateReprintHistory = isCreateReprintHistory();
            long t1 = Calendar.getInstance().getTimeInMillis();
            // The transaction is opened only on request; otherwise these writes join the caller's
            // transaction.
            if (isTransaction)
                MSDBManager.getSingleton().database.beginTransaction();
            List<OrderDetail> lstOrderDetailsToSend = new ArrayList<>();
            // The order row is read with quotes doubled in the ID; order stays null when no row
            // matches.
            List<OrderBase> orders = OrderDB.getInstance().getAll("SELECT * FROM [Order] WHERE OrderID = '"
                    + (orderId == null ? null : orderId.replace("'", "''")) + "'");
            if (!orders.isEmpty()) {
                order = new Order();
                EntityMapper.copyProperties(order, orders.get(0));
            }
            // Turn counting applies only to at-restaurant orders, and only when
            // isCountGuestCheckTurn reports the option on.
            boolean isAtRestaurant = MISACommon.isCountGuestCheckTurn(false)
                    && order.getEOrderType() == OrderType.AT_RESTAURANT;
            List<OrderDetailBase> lstOrderDetailBases = new ArrayList<>();
            List<OrderDetailSync> lstCancelDetails = new ArrayList<>();
            // A null or empty list skips every write below, but change info is still updated
            // further down.
            if (lstOrderDetails != null) {
                if (lstOrderDetails.size() > 0) {
                    SendOrderByArea settingSendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
                    String lstHistoryIDs = MISACommon.generateUuid();
                    Date nowDate = MISACommon.getCurrentDate();
                    for (OrderDetail orderDetail : lstOrderDetails) {
                        // Lines still NOT_SEND are what this send adds. They decide the turn
                        // increase and are returned to the caller.
                        if (isAtRestaurant && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            lstNumOrderDetailChangeNumbers.add(orderDetail);
                        }
                    }
                    if (isAtRestaurant) {
                        // One send raises GuestCheckTurn by exactly 1, however many new lines it
                        // carries. Example: turn 2 with three new lines → 3. With the wait-send
                        // option on, the turn is left alone.
                        if (!MISACommon.isWaitSendKitchen() && lstNumOrderDetailChangeNumbers.size() > 0) {
                            order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                        }
                    }
                    // A fresh list per call. It stays null when there are no lines and is returned
                    // as is.
                    reprintAllHistory = new ArrayList<>();
                    // id vùng phục vụ
                    String strAreaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
                    for (OrderDetail orderDetail : lstOrderDetails) {
                        // The current area service is stamped on new lines and on sent lines not
                        // yet printed, so their print goes to this area. Printed sent lines keep
                        // the area they had.
                        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                            orderDetail.setAreaServiceID(strAreaServiceID);
                        } else if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()
                                && !orderDetail.getPrintStatus()) {
                            orderDetail.setAreaServiceID(strAreaServiceID);
                        }

                        // Lines already past NOT_SEND only get their print flag refreshed and are
                        // saved again. continue skips the status change, routing and reprint
                        // history.
                        if (orderDetail.getOrderDetailStatus() != OrderDetailStatus.NOT_SEND.getValue()) {
                            // Print flag rules: multi-serve active and allowed → false with
                            // select-print on, true with it off. Otherwise (not allowed, or not
                            // active) → true with select-print off, left unchanged with it on. The
                            // license check yields false either way.
                            if (isActivateMultiServe) {
                                if (isDownloadPrintToSyncData) {
                                    if (isSelectPrintOrder) {
                                        if (isLicense) {
                                            orderDetail.setPrintStatus(false);
                                        } else {
                                            orderDetail.setPrintStatus(false);
                                        }
                                    } else {
                                        orderDetail.setPrintStatus(true);
                                    }
                                } else {
                                    if (!isSelectPrintOrder) {
                                        orderDetail.setPrintStatus(true);
                                    }
                                }
                            } else {
                                if (!isSelectPrintOrder) {
                                    orderDetail.setPrintStatus(true);
                                }
                            }
                            lstOrderDetailsToSend.add(orderDetail);
                            continue;
                        }

                        // New lines become SENT, except on a multi-serve device that allows
                        // multi-serve with the wait-send option on. Those lines stay NOT_SEND but
                        // are still routed, recorded and added to the print list below.
                        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                            if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                                if (!MISACommon.isWaitSendKitchen()) {
                                    orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                }
                            } else {
                                orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            }
                        } else {
                            orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        }

                        // The sender is the logged-in employee when one is set; otherwise the
                        // field keeps its old value.
                        if (AppController.employee != null) {
                            orderDetail.setSenderName(AppController.employee.getFullName());
                        }
                        // Same print flag rules as for lines already sent.
                        if (isActivateMultiServe) {
                            if (isDownloadPrintToSyncData) {
                                if (isSelectPrintOrder) {
                                    if (isLicense) {
                                        orderDetail.setPrintStatus(false);
                                    } else {
                                        orderDetail.setPrintStatus(false);
                                    }
                                } else {
                                    orderDetail.setPrintStatus(true);
                                }
                            } else {
                                if (!isSelectPrintOrder) {
                                    orderDetail.setPrintStatus(true);
                                }
                            }
                        } else {
                            if (!isSelectPrintOrder) {
                                orderDetail.setPrintStatus(true);
                            }
                        }

                        // Gửi bếp
                        orderDetail.setSendKitchenBarDate(MISACommon.getCurrentDate());
                        try {
                            // Check kích hoạt gọi chế biến lên bếp
                            if (!isActivateMultiServe) {
                                // Only on devices without multi-serve. OTHER_DIFFERENT lines that
                                // already name a print target keep it; every other line is routed
                                // by area, and updateSendKitchenToArea itself ignores lines that
                                // are not SENT.
                                if (orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()
                                        && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                                } else {
                                    // Called through getInstance(), which returns this same
                                    // object.
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, settingSendOrderByArea);
                                }
                            }

                            // All history rows of this send share one group ID and one timestamp,
                            // so they form a single reprint group. None are built where
                            // canUseOnDevice is true.
                            if (isCreateReprintHistory && order != null) {
                                if (!PermissionManager.getInstance().canUseOnDevice()) {
                                    ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(
                                            lstHistoryIDs,
                                            order,
                                            orderDetail,
                                            nowDate);
                                    reprintAllHistory.add(reprintHistoryBase);
                                }
                            }
                            // A line reaches the print list only if routing and history did not
                            // throw. It is saved either way on the next statement.
                            lstOrderDetailToPrint.add(orderDetail);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        lstOrderDetailsToSend.add(orderDetail);
                    }

                    try {
                        // History is written only with storage on and only where canUseOnDevice is
                        // false: insert when reprint history syncs, insertSync otherwise.
                        if (!reprintAllHistory.isEmpty()) {
                            if (isHaveOrderHistory && !PermissionManager.getInstance().canUseOnDevice()) {
                                if (PermissionManager.getInstance().canSyncReprintHistory()) {
                                    ReprintHistoryDB.getInstance().insert(reprintAllHistory);
                                } else {
                                    ReprintHistoryDB.getInstance().insertSync(reprintAllHistory);
                                }
                            }
                        }

                        // Every processed line, new or already sent, is copied and written in one
                        // call.
                        List<OrderDetailBase> lstOrderDetailBaseToSave = new ArrayList<>();
                        for (OrderDetail orderDetail : lstOrderDetailsToSend) {
                            OrderDetailBase orderDetailBase = new OrderDetailBase();
                            EntityMapper.copyProperties(orderDetailBase, orderDetail);
                            lstOrderDetailBaseToSave.add(orderDetailBase);
                        }
                        OrderDetailDB.getInstance().insertSync(lstOrderDetailBaseToSave);

                        // After the write, the print flag on the copies used for sync is set again
                        // under other rules. Multi-serve active and allowed → true, unless
                        // select-print is on without a license. Otherwise → true only with
                        // select-print on. The synced flag can therefore differ from the saved
                        // one. Example: a device without multi-serve and select-print off → saved
                        // true, synced false.
                        for (OrderDetailBase orderDetailBase : lstOrderDetailBaseToSave) {
                            if (isActivateMultiServe) {
                                if (isDownloadPrintToSyncData) {
                                    if (isSelectPrintOrder) {
                                        if (isLicense) {
                                            orderDetailBase.setPrintStatus(true);
                                        } else {
                                            orderDetailBase.setPrintStatus(false);
                                        }
                                    } else {
                                        orderDetailBase.setPrintStatus(true);
                                    }
                                } else {
                                    if (!isSelectPrintOrder) {
                                        orderDetailBase.setPrintStatus(false);
                                    } else {
                                        orderDetailBase.setPrintStatus(true);
                                    }
                                }

                            } else {
                                if (!isSelectPrintOrder) {
                                    orderDetailBase.setPrintStatus(false);
                                } else {
                                    orderDetailBase.setPrintStatus(true);
                                }
                            }
                            // Non-cancelled lines go into the sync record as updates. Cancelled
                            // ones become OrderDetailSync rows carrying the order number, the
                            // waiter and the current user as the canceller.
                            if (orderDetailBase.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                                lstOrderDetailBases.add(orderDetailBase);
                            } else {
                                OrderDetailSync mOrderDetailSync = new OrderDetailSync();
                                try {
                                    EntityMapper.copyProperties(mOrderDetailSync, orderDetailBase);
                                    String detailOrderId = orderDetailBase.getOrderID();
                                    // One header read per cancelled line. A failure is logged, and
                                    // the canceller fields are still set below.
                                    List<OrderBase> lstOrderBaseTemp = OrderDB.getInstance().getAll("SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = '"
                                            + (detailOrderId == null ? null : detailOrderId.replace("'", "''")) + "'");
                                    if (lstOrderBaseTemp != null && lstOrderBaseTemp.size() > 0) {// Bổ sung thông tin vào orderDetail
                                        OrderBase orderBaseTemp = lstOrderBaseTemp.get(0);
                                        mOrderDetailSync.setOrderNo(orderBaseTemp.getOrderNo());
                                        mOrderDetailSync.setEmployeeID(orderBaseTemp.getEmployeeID());
                                        mOrderDetailSync.setEmployeeName(orderBaseTemp.getEmployeeName());
                                        CommonParam commonParam = MobileCommonUtils.getCommonParam();
                                        mOrderDetailSync.setCancelEmployeeID(commonParam.getUserID());
                                        mOrderDetailSync.setCancelEmployeeName(commonParam.getFullName());
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                                // Set outside the try so that the canceller and branch are present
                                // even when the header read failed.
                                CommonParam commonParam = MobileCommonUtils.getCommonParam();
                                mOrderDetailSync.setCancelEmployeeID(commonParam.getUserID());
                                mOrderDetailSync.setCancelEmployeeName(commonParam.getFullName());
                                mOrderDetailSync.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
                                lstCancelDetails.add(mOrderDetailSync);
                            }
                        }
                    } catch (Exception e) {
                        isSuccess = false;
                        MISACommon.logException(e);
                    }

                    // The order is saved and the event published only when the line block did not
                    // throw.
                    if (isSuccess) {
                        OrderBase orderBase = new OrderBase();
                        EntityMapper.copyProperties(orderBase, order);
                        // lưu order
                        OrderDB.getInstance().insertSync(orderBase);

                        // The sync record holds the order, the kept lines and, separately, the
                        // cancelled lines.
                        SyncDataCreator.SyncDataBuilder builder = new SyncDataCreator.SyncDataBuilder();
                        builder.setSyncGroupName("OrderData")
                                .set(orderBase)
                                .withDetailList(lstOrderDetailBases,
                                        lstCancelDetails)
                                .build()
                                .insertNow();
                        // lưu event
                        EventOrderBuilder.newInstance().withOrderId(orderId)
                                .withEventType(eventType)
                                .withEmployee(AppController.employee)
                                .publish();
                    }
                }
            }

            // Multi-serve devices create an order changed history, except when multi-serve is
            // allowed and wait-send is on. Other devices go through updateChangeInforOrder.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (!MISACommon.isWaitSendKitchen()) {
                        updateChangeInfoOrder(orderId, true, false);
                    }
                } else {
                    updateChangeInfoOrder(orderId, true, false);
                }
            } else {
                // isTransaction is passed on as the begin-transaction flag of the history save.
                updateChangeInforOrder(orderId, isTransaction);
            }
            long t2 = Calendar.getInstance().getTimeInMillis();
            long t3 = t2 - t1;
            // The elapsed milliseconds since the method started go to ToastUtils.showAmountToast,
            // as in the other timed methods here.
            ToastUtils.showAmountToast(t3);
            if (isTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            // Without the success mark set above, ending the transaction leaves the writes
            // uncommitted.
            if (isTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
        // Built even after an exception, with whatever state the lists reached.
        return new SendKitchenResult(isSuccess, order, lstOrderDetailToPrint, lstNumOrderDetailChangeNumbers, reprintAllHistory);
    }

    /**
     * Cập nhật lại giá bán cho món combo
     *
     * @param orderDetail: chi tiết hóa đơn
     */
    private void updateAmountOrderDetail(OrderDetail orderDetail) {
        // Null is ignored. A line with a PromotionID gets Amount 0 and keeps its UnitPrice.
        // Otherwise, a child line (ParentID set) of type COMBO or DISH_BY_MATERIAL gets both
        // UnitPrice and Amount 0. prepareOrderDetailData and saveListOderDetail then recompute
        // Amount as quantity × UnitPrice, where a zero UnitPrice keeps the combo child at 0.
        if (orderDetail == null) {
            return;
        }
        //Xu lý nếu món có thực đơn khuyến mãi
        if(!TextUtils.isEmpty(orderDetail.getPromotionID())) {
            orderDetail.setAmount(0);
        }else {
            if (orderDetail.getParentID() != null
                    && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                    || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                //Reset giá bán của combo bằng 0
                orderDetail.setUnitPrice(0);
                orderDetail.setAmount(0);
            }
        }
    }


    /**
     * Edit weight balance item for delete order
     * @param order
     * @param orderHistoryDetails
     */
    private void updateWeighItemForAllItem(Order order,List<WeighItem> orderHistoryDetails){
        // Takes the given weigh items plus the ones stored for the order, stamps every item with
        // the order's table name and EDIT, and saves them in one call. mergeOderMobile uses it
        // after a merge so that items moved from absorbed orders carry the parent's table. Errors
        // are logged only.
        try{
            List<WeighItem> weighItemList = new ArrayList<WeighItem>();
            List<WeighItem> listItemNoUpdate = orderHistoryDetails;
            if(listItemNoUpdate != null && listItemNoUpdate.size() > 0){
                weighItemList.addAll(listItemNoUpdate);
            }
            List<WeighItem> listWeighItem = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(order.getOrderID());
            if(listWeighItem != null && listWeighItem.size() >0){
                weighItemList.addAll(listWeighItem);
            }
            if(!weighItemList.isEmpty()){
                for(WeighItem weighItem:weighItemList){
                    weighItem.setTableName(order.getTableName());
                    weighItem.setEEditMode(EditMode.EDIT);
                }
                SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItemList);
            }


        }catch (Exception ex){
            MISACommon.logException(ex);
        }

    }
    /**
     * lấy lịch sử gửi bếp bar
     *
     * @param dateFrom ngày bắt đầu
     * @param dateTo   ngày kết thúc
     */
    public List<OrderHistory> GetOrderHistoryForSendKitchenBar(Date dateFrom, Date dateTo) throws Exception {
        // Both bounds are formatted to whole seconds and passed as from, then to.
        List<String> parameterValues = new ArrayList<String>();
        String timeFrom = DateTimeUtils.formatDate(dateFrom, "yyyy-MM-dd HH:mm:ss");
        parameterValues.add(timeFrom);
        String timeTo = DateTimeUtils.formatDate(dateTo, "yyyy-MM-dd HH:mm:ss");
        parameterValues.add(timeTo);
        return baseDao.excuteDataTable(StoreConfig.GetOrderHistoryForSendKitchenBar, parameterValues, OrderHistory.class);
    }

    /**
     * Huỷ đơn hàng
     *
     * @param cancelReason lý do huỷ
     */
    public boolean cancelOrder(CancelReason cancelReason, Order order, EnumEventType.EnumOrderEventType orderEventType) {
        // Cancels an order in one transaction. The order row becomes CANCELED with reason and
        // canceller, and its table references follow. Each sent line becomes CANCELED with
        // printing pending and optional reprint history, and the line changes are synced. Kitchen
        // dates are recorded for lines not cancelled before, and an existing invoice is marked
        // CANCELLED. After the transaction, and only when result is true, the invoice goes to
        // InvoiceSaver and the cancel event is published. result holds the outcome of the last
        // save that ran.
        long timeLong = Calendar.getInstance().getTimeInMillis();
        boolean result = false;
        SAInvoice saInvoice=null;
        Date date;
        String reprintHistoryID;
        SaveOrderDetailResult saveOrderDetailResult;
        boolean isWithReprint;
        List<OrderDetail> orderDetailDeletedList = new ArrayList<>();
        try {
            // Opened without a flag, because this method always owns its transaction.
            MSDBManager.getSingleton().database.beginTransaction();
            isWithReprint = isCreateReprintHistory();
            // A fresh copy from the database. The passed order supplies only the ID, the branch
            // and, later, the event. A missing order skips all work and returns false.
            Order orderValue = getInstance().getOrderByOrderID(order.getOrderID());
            if (orderValue != null) {
                orderValue.setEEditMode(EditMode.EDIT);
                orderValue.setBranchID(order.getBranchID());
                orderValue.setCancelReasonID(cancelReason.getCancelReasonID());
                orderValue.setCancelReasonName(cancelReason.getCancelReasonName());
                CommonParam commonParam = MobileCommonUtils.getCommonParam();
                orderValue.setCancelEmployeeID(commonParam.getUserID());
                orderValue.setCancelEmployeeName(commonParam.getFullName());
                orderValue.setEOrderStatus(OrderStatus.CANCELED);
                // The shift record is reassigned for every national type except VIETNAM and
                // GERMANY.
                if((PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)
                        && (PermissionManager.getNationalType() != NationalLanguage2.GERMANY)) {
                    orderValue.setShiftRecordID(MISACommon.getShiftRecordID());
                }

                OrderBase orderBase = new OrderBase();
                EntityMapper.copyProperties(orderBase, orderValue);

                List<OrderBase> listOrder = new ArrayList<>();
                listOrder.add(orderBase);
                // The reference, line and invoice steps run only when the order row saved.
                result = OrderDB.getInstance().saveData(listOrder, false);
                if (result) {
                    // Each reference is saved in its own call and result is overwritten by each,
                    // so it ends as the last reference's outcome.
                    List<DinningTableReference> dinningTableReferenceList = getDinningTableReferenceByOrderID(order.getOrderID());
                    for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                        dinningTableReference.setEEditMode(EditMode.EDIT);
                        dinningTableReference.setEOrderStatus(OrderStatus.CANCELED);
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.copyProperties(dinningTableReferenceBase, dinningTableReference);
                        result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBase);
                    }
                    // cập nhật trạng thái tất cả các món thành hủy
                    List<OrderDetail> lstOrderDetailValue = getOrderDetailSentKitchenBarByOrderID(order.getOrderID());
                    // One timestamp and one group ID are shared by all reprint rows of this
                    // cancel.
                    date = MISACommon.getCurrentDate();
                    reprintHistoryID = MISACommon.generateUuid();
                    List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
                    if (lstOrderDetailValue != null && !lstOrderDetailValue.isEmpty()) {
                        List<OrderDetail> reprintHistoryList = new ArrayList<>();
                        for (OrderDetail orderDetail : lstOrderDetailValue) {
                            OrderDetailStatus orderDetailStatus = orderDetail.getEOrderDetailStatus();
                            // Lines already CANCELED are not reported to the kitchen a second
                            // time.
                            if(orderDetailStatus != OrderDetailStatus.CANCELED) {
                                orderDetailDeletedList.add(orderDetail);
                            }

                            // A line still in ADD stays ADD so that it is inserted rather than
                            // updated.
                            if (orderDetail.getEEditMode() != EditMode.ADD) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                            }

                            // Every line read, including ones already cancelled, is set to
                            // CANCELED with printing pending.
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                            orderDetail.setPrintStatus(false);
                            if (isWithReprint) {
                                boolean isEnableSaveHistory = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
                                boolean isEnableSaveOnDevice = !PermissionManager.getInstance().canUseOnDevice();
                                if (isEnableSaveHistory && isEnableSaveOnDevice) {
                                    orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(reprintHistoryID, orderValue, orderDetail, date));
                                }
                                // Every line is listed here when reprint history applies, but only
                                // lines that received a history object are written below.
                                reprintHistoryList.add(orderDetail);
                            }

                            OrderDetailBase orderDetailBase = new OrderDetailBase();
                            EntityMapper.copyProperties(orderDetailBase, orderDetail);

                            orderDetailBaseList.add(orderDetailBase);


                        }
                        // The cancelled lines are written first through OrderDetailForKitchenDB
                        // and, further down, again through saveListOderDetail, which also builds
                        // the sync lists.
                        result = OrderDetailForKitchenDB.getInstance().saveData(orderDetailBaseList, false);
                        // History rows are written only when that save succeeded, storage is on
                        // and canUseOnDevice is false: insert when reprint history syncs,
                        // insertSync otherwise.
                        if (result && !reprintHistoryList.isEmpty()
                                && MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                                && !PermissionManager.getInstance().canUseOnDevice()) {
                            boolean reprintHistorySync = PermissionManager.getInstance().canSyncReprintHistory();
                            for (OrderDetail orderDetail : reprintHistoryList) {
                                if(orderDetail.getReprintHistoryBase() != null) {
                                    if(reprintHistorySync) {
                                        ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                    }else{
                                        ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                    }
                                }
                            }
                        }
                    }

                    //Lưu vào bảng OrderDetailDB
                    saveOrderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(lstOrderDetailValue, false);
                    // The sync record carries all four lists from saveListOderDetail. When no line
                    // was read, saveListOderDetail treats the null list as empty.
                    if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                        new SyncDataCreator.SyncDataBuilder()
                                .setSyncGroupName("OrderData")
                                .set(orderBase)
                                .withDetailList(
                                        saveOrderDetailResult.getDetailSavedList(),
                                        saveOrderDetailResult.getDetailDeletedSavedList(),
                                        saveOrderDetailResult.getDetailSavedToSyncList(),
                                        saveOrderDetailResult.getDetailDeletedSavedToSyncList()
                                ).build()
                                .insertNow();
                    }
                    try {
                        // update dữ liệu cho kitchenbar
                        if (!orderDetailDeletedList.isEmpty()) {
                            // A failure while recording kitchen dates is logged and does not undo
                            // the cancel.
                            KitchenSendBusiness.saveOrderKitchenDates(order, orderDetailDeletedList, KitchenOrderStatus.CANCELED);
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    //Xóa hóa đơn khi order bị hủy
                    saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                    // An order that was never billed has no invoice, and the cancel goes on
                    // without one.
                    if (saInvoice != null) {
                        try {
                            saInvoice.setEPaymentStatus(InvoicePaymentStatus.CANCELLED);
                            saInvoice.setEEditMode(EditMode.EDIT);
                            SAInvoiceBase saInvoiceBaseDelete = new SAInvoiceBase();
                            EntityMapper.copyProperties(saInvoiceBaseDelete, saInvoice);
                            // The invoice is written through insertSync with CANCELLED status.
                            result = SAInvoiceDB.getInstance().insertSync(saInvoiceBaseDelete);
                        } catch (Exception ex) {
                            // Hóa đơn không được gửi đi khi lưu thất bại
                            saInvoice = null;
                            // On failure the reference is cleared before rethrowing. The outer
                            // catch then logs the error, the transaction ends uncommitted, and
                            // InvoiceSaver is not called for this invoice.
                            throw ex;
                        }
                    }
                    //Tạo dữ liệu đồng bộ cho cân bằng
                    if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                        // For weigh-scale staff, the weigh items that WeighItemFactory builds for
                        // its DELETE_ORDER action are saved.
                        List<WeighItem> listWeighItemUpdate = WeighItemFactory.buildWeighItems(
                                WeighItemFactory.OrderAction.DELETE_ORDER,
                                order, null);
                        if (listWeighItemUpdate != null && listWeighItemUpdate.size() > 0) {
                            SQLiteWeighItemBL.getInstance().saveListWeighItem(listWeighItemUpdate);
                        }
                    }
                }
            }

            // Reached even when the order was not found or a save returned false; only an
            // exception prevents the commit.
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        if(result){
            // Both steps run after endTransaction.
            if(saInvoice != null){
                InvoiceSaver invoiceSaver = new InvoiceSaver();
                invoiceSaver.save(saInvoice);
            }
            //Gửi thông báo huỷ phiếu order
            EventOrderBuilder
                    .newInstance()
                    .setOrder(order)
                    .setLoadOrderDetails(true)
                    .setLoadDinningTables(true)
                    .withEventType(orderEventType)
                    .withEmployee(AppController.employee)
                    .loadAndPublish();
        }
        // The elapsed time covers the whole cancel, including the post-commit steps.
        ToastUtils.showAmountToast(Calendar.getInstance().getTimeInMillis() - timeLong);
        return result;
    }

    /**
     * Thay đổi trạng thái của order trước khi ra invoice
     */
    public boolean changeOrderStatusRequestPayment(String orderID) {
        // Reloads the order, sets REQUEST_PAYMENT and saves it through saveOrder(Order), which
        // uses event type NONE, so no event is published. A missing order throws inside the try
        // and returns false.
        boolean result = false;
        try {
            Order order = getInstance().getOrderByOrderID(orderID);
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            result = getInstance().saveOrder(order);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }

    /**
     * Kiểm tra order đã có hóa đơn đã thanh toán hay chưa
     *
     * @param orderId
     */
    public boolean checkOrderHaveSAInvoicePaid(String orderId) {
        boolean result = false;
        List<String> parameterValues = new ArrayList<String>();
        parameterValues.add(orderId);
        Object obResult = null;
        try {
            // Any non-null scalar counts as a paid invoice. A null scalar or an exception returns
            // false, and the exception is not logged.
            obResult = baseDao.excuteScalar(StoreConfig.CheckSyncOrderHaveSAInvoicePaid, parameterValues, null);
            if (obResult != null) {
                result = true;
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Tạo reprint kitchenbar
     *
     * @param reprintKitchenBarID
     * @param sendGroupID
     * @param currentDate
     */
    public ReprintKitchenBarBase createReprintKitchenBar(String reprintKitchenBarID, String sendGroupID,
                                                         Date currentDate, OrderDetailBase orderDetailBase) {
        // Builds an unsaved ADD row: a new UUID as its own ID, not a reprint, count 0, send type
        // 1, send and created date both currentDate, created by the cached user. It is linked to
        // reprintKitchenBarID as RefID and to the line's OrderDetailID. The caller saves it.
        ReprintKitchenBarBase reprintKitchenBarBase = new ReprintKitchenBarBase();

        reprintKitchenBarBase.setEditMode(EditMode.ADD.getValue());
        reprintKitchenBarBase.setReprintKitchenBarID(MISACommon.generateUuid());
        reprintKitchenBarBase.setReprint(false);
        reprintKitchenBarBase.setReprintCount(0);
        reprintKitchenBarBase.setSendGroupID(sendGroupID);
        reprintKitchenBarBase.setSendDate(currentDate);
        reprintKitchenBarBase.setCreatedDate(currentDate);
        reprintKitchenBarBase.setCreatedBy(MISACommon.getCachedUserFullName());
        reprintKitchenBarBase.setRefID(reprintKitchenBarID);
        reprintKitchenBarBase.setSendType(1);
        reprintKitchenBarBase.setRefDetailID(orderDetailBase.getOrderDetailID());
        return reprintKitchenBarBase;
    }

    public boolean deleteAllReprintHistory() {
        // No parameters; removes every row the procedure covers.
        return baseDao.excuteNonQuery("dbo.Proc_DeleteAllReprintHistory", null);
    }

    /**
     * Housekeeping in one transaction. Old lines, orders and shift records are always removed.
     * Unless semiTestMode is set, change history, send-kitchen history and invoices older than
     * time − 7 days, and orders older than time − 2 days, are removed too. Example: time = the
     * 20th at 00:00 → history and invoices before the 13th, orders before the 18th. Errors are
     * logged and the transaction ends uncommitted.
     */
    public void deleteDataNoUsed(Date time, boolean semiTestMode) {
        try {
            MSDBManager.getSingleton().database.beginTransaction();


            //Xóa order detail
            MISACommon.deleteOldOrderDetails(time);

            //Xóa order
            MISACommon.deleteOldOrders(time);

            /**
             * Xóa dữ liệu lịch sử ca làm
             */
            deleteAllShiftRecordByMaxTime();
            // Semi-test mode keeps the history, the invoices and the second order cleanup.
            if(!semiTestMode){

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                calendar.add(Calendar.DAY_OF_YEAR,-7);
                //Xóa lịch sử thay đổi
                SQLiteOrderChangedHistoryBL.getInstance().deleteOrderChangedHistoryByMaxEndTime(calendar.getTime());

                /**
                 * Xoá lịch sử gửi bếp bar
                 */
                SQLiteSendKitchenHistoryBL.getInstance().deleteSendKitchenHistoryByMaxEndTime(calendar.getTime());
                deleteSAInvoiceByMaxEndTimeNew(calendar.getTime());

                //Xóa order
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(time);
                // A separate calendar, so the 7-day cutoff above is not shifted further.
                calendar1.add(Calendar.DAY_OF_YEAR,-2);
                deleteOrderByMaxEndTimeNew(calendar1.getTime());
            }


            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }
    /**
     * Xóa liên kết bàn cũ
     *
     * @param listDinningTableReferenceBase
     */
    public boolean deleteDinningTableReferenceBase(List<DinningTableReferenceBase> listDinningTableReferenceBase) {
        // Local-database variant: rows are saved with DELETE through saveData.
        return deleteDinningTableReferenceBase(listDinningTableReferenceBase, true);
    }

    public boolean deleteOrderDetail(String orderID) {
        // The two-argument overload uses its first argument as an OrderDetailID. It deletes that
        // line and its children in its own transaction.
        return deleteOrderDetail(orderID, true);
    }

    /**
     * khởi tạo đối tượng
     */
    private volatile IDAL baseDao;

    /**
     * Xóa order
     */
    public boolean deleteOrderWrapper(String orderID) {
        // Deletes an order with its lines, and its invoice with the invoice lines and payments, in
        // one transaction. isSuccess ends as the last save that ran: the order if present, else
        // the invoice, else the lines. Any exception makes it false. Only the order and its lines
        // go into the sync record. The invoice goes to InvoiceSaver only after the transaction has
        // ended and the result is true.
        boolean isSuccess = false;
        SAInvoice saInvoice = null;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // get dữ liệu
            Order mOrder = getOrderByOrderID(orderID);
            // Read inside the transaction so that the delete works on the current rows.
            List<OrderDetail> orderDetails = getOrderDetailByOrderID(orderID);

            // update detail
            List<OrderDetailBase> details = new ArrayList<>();
            // The lines are copied as DELETE entities and kept for the sync record.
            if (orderDetails != null) {
                for (OrderDetail orderDetail : orderDetails) {
                    orderDetail.setEEditMode(EditMode.DELETE);
                    OrderDetailBase orderDetailDb = new OrderDetailBase();
                    EntityMapper.copyProperties(orderDetailDb, orderDetail);
                    details.add(orderDetailDb);
                }
                isSuccess = OrderDetailDB.getInstance().saveData(details, false);
            }

            // update SAInvoice
            saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderID);
            if (saInvoice != null) {
                List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                if (saInvoiceDetails != null) {
                    List<SAInvoiceDetailBase> saInvoiceDetailBases = new ArrayList<>();
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        SAInvoiceDetailBase saInvoiceDetailDb = new SAInvoiceDetailBase();
                        EntityMapper.copyProperties(saInvoiceDetailDb, saInvoiceDetail);
                        saInvoiceDetailBases.add(saInvoiceDetailDb);
                    }
                    // The save results for invoice lines and payments are not kept.
                    SAInvoiceDetailDB.getInstance().saveData(saInvoiceDetailBases);
                }

                List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
                if (saInvoicePayments != null) {
                    List<SAInvoicePaymentBase> saInvoicePaymentBases = new ArrayList<>();
                    for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                        saInvoicePayment.setEEditMode(EditMode.DELETE);
                        SAInvoicePaymentBase saInvoicePaymentDb = new SAInvoicePaymentBase();
                        EntityMapper.copyProperties(saInvoicePaymentDb, saInvoicePayment);
                        saInvoicePaymentBases.add(saInvoicePaymentDb);
                    }
                    SAInvoicePaymentDB.getInstance().saveData(saInvoicePaymentBases);
                }

                SAInvoiceBase saInvoiceDb = new SAInvoiceBase();
                saInvoice.setEEditMode(EditMode.DELETE);
                EntityMapper.copyProperties(saInvoiceDb, saInvoice);
                isSuccess = SAInvoiceDB.getInstance().saveData(saInvoiceDb);
            }

            // update order
            if (mOrder != null) {
                // The order is marked DELETE on the loaded object, then copied.
                OrderBase orderDb = new OrderBase();
                mOrder.setEEditMode(EditMode.DELETE);
                EntityMapper.copyProperties(orderDb, mOrder);
                List<OrderBase> orderBases = new ArrayList<>();
                orderBases.add(orderDb);
                // The order save result replaces the earlier ones, so it decides the return value
                // whenever an order exists.
                isSuccess = OrderDB.getInstance().saveData(orderBases, false);

                // db sync
                new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(orderDb)
                        .withDetailList(details)
                        .build()
                        .insertNow();
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            // lỗi giữa chừng thì coi như xóa không thành công
            isSuccess = false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        // The invoice is handed on only when the delete succeeded overall.
        if (isSuccess && saInvoice != null) {
            new InvoiceSaver().save(saInvoice);
        }
        return isSuccess;
    }

    /**
     * delete dữ liệu in bếp trước thời điểm truyền vào
     *
     * @param createdDate
     */
    public boolean deleteReprintHistoryByMaxEndTime(Date createdDate) {
        // Second precision, passed as the only parameter.
        String endTime = DateTimeUtils.formatDate(createdDate, "yyyy-MM-dd HH:mm:ss");
        List<String> parram = new ArrayList<>();
        parram.add(endTime);

        return baseDao.excuteNonQuery("dbo.Proc_DeleteReprintHistoryByMaxEndTime", parram);
    }

    /**
     * xóa dữ liệu trong hóa đơn tạm
     */
    public boolean deleteSAInvoiceTemporaryByOrderID(String orderID) {
        List<String> parram = new ArrayList<>();
        parram.add(orderID);

        // The order ID is the only parameter.
        return baseDao.excuteNonQuery("dbo.Proc_DeleteSAInvoiceTemporaryByOrderID", parram);
    }

    /**
     * lấy ra danh sách các khu vực
     */
    public List<AreaService> getAllAreaService() throws Exception {
        List<AreaService> results = null;
        // No parameters.
        results = baseDao.excuteDataTable("dbo.Proc_GetAllAreaService", null, AreaService.class);
        return results;
    }

    /**
     * lấy booking theo danh sách bookingid
     *
     * @param bookingID
     */
    public List<Booking> getAllBookingByBookingIDList(String bookingID) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(bookingID);
        // The caller passes all booking IDs in one string, as a single parameter.
        List<Booking> bookings = baseDao.excuteDataTable(StoreConfig.GetBookingByBookingIDList, parram, Booking.class);

        return bookings;
    }

    /**
     * lấy ra danh sách bookings đã thay đổi trong khoảng thời gian
     *
     * @param minBookingDate
     * @param maxBookingDate
     */
    public List<Booking> getAllBookingChanged(Date minBookingDate, Date maxBookingDate) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(DateTimeUtils.formatDate(minBookingDate, "yyyy-MM-dd HH:mm:ss"));
        parram.add(DateTimeUtils.formatDate(maxBookingDate, "yyyy-MM-dd HH:mm:ss"));
        // Both bounds at second precision.
        List<Booking> results = baseDao.excuteDataTable(StoreConfig.GetAllBookingChanged, parram, Booking.class);

        return results;
    }

    public List<Customer> getAllCustomer() {
        List<Customer> customers = null;
        try {
            List<String> parram = new ArrayList<>();
            // một số công ty chỉ lấy tối đa 200 khách hàng
            if (TextUtils.equals(MISACommon.getOfflineCompanyCode(), "biahaigia")) {
                customers = baseDao.excuteDataTable("dbo.Proc_GetAllCustomerLimit200", parram, Customer.class);
            } else {
                customers = baseDao.excuteDataTable("dbo.Proc_GetAllCustomer", parram, Customer.class);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return customers;
    }

    public List<Kitchen> getAllKitchenAllArea() throws Exception {
        List<Kitchen> kitchens = null;
        // No parameters.
        kitchens = baseDao.excuteDataTable("dbo.Proc_GetAllKitchenAllArea", null, Kitchen.class);
        return kitchens;
    }

    public List<Kitchen> getAllKitchenByAreaServiceID(String areaServiceID) throws Exception {
        List<Kitchen> kitchens = null;

        List<String> parram = new ArrayList<>();
        parram.add(areaServiceID);

        // The area service ID is the only parameter.
        kitchens = baseDao.excuteDataTable("dbo.Proc_GetAllKitchenByAreaServiceID", parram, Kitchen.class);
        return kitchens;
    }

    /**
     * lấy order theo list OrderID
     *
     * @param orderIDList
     */
    public List<Order> getAllOrderByOrderIDList(String orderIDList) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(orderIDList);
        // The caller passes all order IDs in one string, as a single parameter.
        List<Order> orders = baseDao.excuteDataTable(StoreConfig.GetOrderByOrderIDList, parram, Order.class);

        return orders;
    }

    /**
     * lấy ra danh sách đơn đã thay đổi trong khoảng thời gian
     *
     * @param minKitchenDate
     * @param maxKitchenDate
     */
    public List<Order> getAllOrderChanged(Date minKitchenDate, Date maxKitchenDate) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(DateTimeUtils.formatDate(minKitchenDate, "yyyy-MM-dd HH:mm:ss"));
        parram.add(DateTimeUtils.formatDate(maxKitchenDate, "yyyy-MM-dd HH:mm:ss"));
        List<Order> results = baseDao.excuteDataTable(StoreConfig.GetAllOrderChanged, parram, Order.class);

        return results;
    }

    /**
     * lấy ra danh sách order dùng cho chế độ bán hàng nhanh
     */
    public List<Order> getAllOrderForQuickService() throws Exception {
        List<Order> results = null;

        List<String> parram = new ArrayList<>();
        // Parameter order: device ID, then the decimal separator of the current number format as a
        // one-character string.
        parram.add(MISACommon.getAndroidId());
        parram.add(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));

        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderForQuickService", parram, Order.class);
        return results;
    }

    /**
     * lấy danh sách đơn từ grab chưa thanh toán
     */
    public List<Order> getAllOrderNotPaidFromGrab() {
        List<Order> orders = null;
        try {
            List<String> parram = new ArrayList<>();
            parram.add(MISACommon.getDateTimeStringByMode());
            // The string from getDateTimeStringByMode is the only parameter. An error is logged
            // and returns null.
            orders = baseDao.excuteDataTable("dbo.Proc_GetAllJalbeViaNotPayment", parram, Order.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return orders;
    }

    /**
     * lấy ra danh sách các đơn chưa thanh toán
     */
    public List<Order> getAllOrderNotPayment() throws Exception {
        List<Order> results = null;

        List<String> parram = new ArrayList<>();
        parram.add(MISACommon.getDateTimeStringByMode());
        // The same date-time string as the other open-order lists, through the procedure name held
        // by StoreConfig.
        results = baseDao.excuteDataTable(StoreConfig.Proc_GetAllOrderNotPayment, parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách đơn online đã xác nhận
     */
    public List<Order> getAllOrderOnlineConfirmed() {
        List<Order> orders = null;
        try {
            List<String> parram = new ArrayList<>();
            parram.add(MISACommon.getCachedBranchId());

            orders = baseDao.excuteDataTable("dbo.Proc_GetAllOrderOnlineConfirmed", parram, Order.class);
            // Never returns null: an empty result or an error gives a new empty list.
            if (orders.size() > 0) {
                return orders;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        orders = new ArrayList<>();
        return orders;
    }

    /**
     * lấy ra danh sách các đơn giao hàng cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByDelivery() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        // The PC-printing flag is passed as "1" or "0". The delivery card list passes only this
        // flag; the other card lists add the date-time string second.
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByDelivery", parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách các đơn đang phục vụ cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByInService() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        // Flag first, date-time string second, as in the request-checkout, take-away and
        // wait-payment lists below.
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByInService", parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách các đơn yêu cầu thanh toán cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByRequestCheckOut() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByRequestCheckOut", parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách các đơn mang về cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByTakeAway() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByTakeAway", parram, Order.class);
        return results;
    }

    /**
     * lấy ra danh sách các đơn chờ thanh toán cho layout card
     */
    public List<Order> getAllOrderTableServiceForLayoutCardByWaitPayment() throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());
        results = baseDao.excuteDataTable("dbo.Proc_GetAllOrderTableServiceForLayoutCardByWaitPayment", parram, Order.class);
        return results;
    }

    /**
     * Lấy ra danh sách máy in
     */
    public List<PrinterHub> getAllPrinterHub() throws Exception {
        List<PrinterHub> results = null;

        // No parameters.
        results = baseDao.excuteDataTable("dbo.Proc_GetAllPrinterHub", null, PrinterHub.class);

        return results;
    }

    /**
     * lấy thông tin của autoID theo nhân viên
     */
    public List<AutoIDBase> getAutoIDByEmployeeID() throws Exception {
        List<AutoIDBase> orders = null;
        List<String> parram = new ArrayList<>();
        // The current user ID and the ref type string "502" select this user's counter rows.
        // getRefNo and updateAutoID use the same key.
        parram.add(CukcukCache.getInstance().getString("Cache_UserID"));
        parram.add("502");
        orders = baseDao.excuteDataTable("dbo.Proc_GetAutoIDByEmployeeAndRefType", parram, AutoIDBase.class);
        return orders;
    }

    /**
     * lấy ra booking dùng cho in phiếu chế biến hoặc hủy
     *
     * @param bookingID
     */
    public Booking getBookingByBookingIDForPrintProcessOrCancelled(String bookingID) throws Exception {
        Booking booking = null;

        List<String> parram = new ArrayList<>();
        parram.add(bookingID);

        // First row or null.
        List<Booking> results = baseDao.excuteDataTable(StoreConfig.GetBookingByBookingIDForPrintProcessOrCancelled, parram, Booking.class);
        if (results != null && !results.isEmpty() && results.size() > 0) {
            booking = results.get(0);
        }
        return booking;
    }

    /**
     * lấy ra booking detail dùng cho in phiếu chế biến hoặc hủy
     *
     * @param bookingID
     */
    public List<OrderDetail> getBookingDetailByBookingIDForPrintProcessOrCancelled(String bookingID) throws Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(bookingID);

        // The booking ID is the only parameter.
        orderDetails = baseDao.excuteDataTable(StoreConfig.GetBookingDetailByBookingIDForPrintProcessOrCancelled, parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * lấy bookingdetail ra dành cho in phiếu chế biến hoặc hủy nhiều bếp
     *
     * @param bookingDetailIDs
     */
    public List<OrderDetail> getBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen(String bookingDetailIDs) throws Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(bookingDetailIDs);

        // The caller passes the booking detail IDs joined in one string.
        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * lấy ra danh sách bookingdetail cần gửi bếp/bar
     *
     * @param bookingID
     */
    public List<BookingDetail> getBookingDetailListForSendKitchenBar(String bookingID) throws Exception {
        List<BookingDetail> bookingDetails = null;
        List<String> parram = new ArrayList<>();
        // PC-printing flag first, booking ID second.
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(bookingID);
        bookingDetails = baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByOrderIDNeedSendToKitchen", parram, BookingDetail.class);
        return bookingDetails;
    }

    /**
     * lấy ra booking detail con chưa đc phục vụ
     *
     * @param parentItemID
     */
    public List<BookingDetail> getChildBookingDetailNotServed(String parentItemID) throws Exception {
        List<BookingDetail> childBookingDetails = null;
        List<String> parram = new ArrayList<>();
        parram.add(parentItemID);
        // The parent item ID is the only parameter.
        childBookingDetails = baseDao.excuteDataTable("dbo.Proc_SelectChildBookingDetailNotServed", parram, BookingDetail.class);
        return childBookingDetails;
    }

    /**
     * lấy ra orderdetail con chưa đc phục vụ
     *
     * @param parentItemID
     */
    public List<OrderDetail> getChildOrderDetailNotServed(String parentItemID) throws Exception {
        List<OrderDetail> orderDetails = null;
        List<String> parram = new ArrayList<>();
        parram.add(parentItemID);
        // Same as the booking variant, but read from order lines.
        orderDetails = baseDao.excuteDataTable("dbo.Proc_SelectChildOrderDetailNotServed", parram, OrderDetail.class);
        return orderDetails;
    }

    /**
     * Lấy ra các danh sách mở rộng
     *
     * @param pickListType type tìm kiếm
     */
    public List<CommonPickList> getCommonPickListByType(int pickListType) throws Exception {
        List<CommonPickList> results = null;

        List<String> parram = new ArrayList<>();
        // Branch ID first, pick list type second as text.
        parram.add(MISACommon.getCachedBranchId());
        parram.add(pickListType + "");

        results = baseDao.excuteDataTable("dbo.Proc_GetCommonPickListByType", parram, CommonPickList.class);

        return results;
    }

    /**
     * lấy ra danh sách số lượng 1 loại đơn hàng
     *
     * @param branchID
     */
    public List<OrderTypeCount> getCountByOrderListType(String branchID, boolean isPrintOrderViaPCEnabled) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(branchID);
        // Parameter order: branch ID, date-time string, PC-printing flag.
        parram.add(MISACommon.getDateTimeStringByMode());
        parram.add(isPrintOrderViaPCEnabled ? "1" : "0");

        List<OrderTypeCount> results = baseDao.excuteDataTable("dbo.Proc_GetCountByOrderListType", parram, OrderTypeCount.class);

        return results;
    }

    /**
     * lấy ra danh sách số lượng 1 loại đơn hàng nhưng cho thanh toán
     *
     * @param branchID
     */
    public List<OrderTypeCount> getCountByOrderListTypeForCashier(String branchID) throws Exception {

        List<String> parram = new ArrayList<>();
        parram.add(branchID);
        parram.add(MISACommon.getDateTimeStringByMode());

        // Branch ID and date-time string, without the printing flag.
        List<OrderTypeCount> results = baseDao.excuteDataTable("dbo.Proc_GetCountByOrderListTypeForCashier", parram, OrderTypeCount.class);

        return results;
    }

    /**
     * lấy ra số đơn hàng chưa giao nhận
     */
    public int getCountOrderNotHandorder() throws Exception {
        List<String> parram = new ArrayList<>();

        // Current user ID first, date-time string second.
        parram.add(MISACommon.getUserId());
        parram.add(MISACommon.getDateTimeStringByMode());

        // The scalar is cast to int; a null result throws to the caller.
        int result = (int) baseDao.excuteScalar("dbo.Proc_GetCountOrderNotHandorder", parram, null);

        return result;
    }

    /**
     * lấy ra danh sách bàn theo orderid
     *
     * @param orderID
     */
    public List<DinningTableReference> getDinningTableReferenceByOrderID(String orderID) throws Exception {
        List<DinningTableReference> dinningTableReferences = null;
        List<String> parram = new ArrayList<>();
        parram.add(orderID);
        // The order ID is the only parameter. Used by cancelOrder and by the area price check.
        dinningTableReferences = baseDao.excuteDataTable("dbo.Proc_GetDinningTableReferenceByOrderID", parram, DinningTableReference.class);
        return dinningTableReferences;
    }

    /**
     * lấy ra thông tin nhân viên theo mã
     *
     * @param employeeID
     */
    public Employee getEmploeeByEmployeeID(String employeeID) throws Exception {
        Employee employee = null;

        List<String> parram = new ArrayList<>();
        parram.add(employeeID);

        // First row or null.
        List<Employee> results = baseDao.excuteDataTable("dbo.Proc_GetEmploeeByEmployeeID", parram, Employee.class);
        if (results != null && !results.isEmpty() && results.size() > 0) {
            employee = results.get(0);
        }
        return employee;
    }

    /**
     * lấy thông tin gửi lại bếp/bar theo danh sách additionid
     *
     * @param listID
     */
    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemAdditionID(String listID) throws
            Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(listID);

        // The caller passes the addition IDs joined in one string.
        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemAdditionID", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * Lấy thông tin gửi lại bếp/bar theo danh sách món
     *
     * @param listID
     */
    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemID(String listID) throws Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(listID);

        // The caller passes the item IDs joined in one string.
        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemID", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * lấy thông tin gửi lại bếp/bar theo danh sách món cho nhiều bếp
     *
     * @param listID
     */
    public List<OrderDetail> getExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen(String listID) throws
            Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(listID);

        // Multi-kitchen variant of the same lookup.
        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * Lấy ra tên nhân viên theo mã
     *
     * @param employeeID
     */
    public String getFullNameByEmployeeID(String employeeID) throws Exception {
        String employeeName;

        List<String> parram = new ArrayList<>();
        parram.add(employeeID);

        // A null scalar returns null; a value of another type throws.
        employeeName = (String) baseDao.excuteScalar("dbo.Proc_GetFullNameByEmployeeID", parram, null);

        return employeeName;
    }

    /**
     * lấy ra InventoryItemMaterial theo món
     *
     * @param inventoryItemID
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) throws
            Exception {
        List<InventoryItemMaterial> inventoryItemMaterial = null;

        List<String> parram = new ArrayList<>();
        parram.add(inventoryItemID);
        // The item ID is the only parameter.
        inventoryItemMaterial = baseDao.excuteDataTable("dbo.Proc_GetInventoryItemMaterialByInventoryItemID", parram, InventoryItemMaterial.class);

        return inventoryItemMaterial;
    }

    /**
     * lấy ra loại món theo mã; lỗi thì trả về -1
     *
     * @param inventoryItemID
     */
    public int getInventoryItemTypeByItemID(String inventoryItemID) {
        int menuTaxID;
        try {
            List<String> parram = new ArrayList<>();
            parram.add(inventoryItemID);
            // A null or failed scalar returns -1 without logging. Routing passes that -1 on as an
            // unknown type.
            menuTaxID = (int) baseDao.excuteScalar("dbo.Proc_SelectInventoryItemTypeByItemID", parram, null);
            return menuTaxID;
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Tạo coupon mới cho hóa đơn từ coupon truyền vào
     *
     * @param saInvoice
     */
    public SAInvoiceCouponBase getInvoiceCouponToOrderSource(SAInvoice saInvoice, SAInvoiceCoupon saInvoiceCoupon) {
        // Copies the given coupon, then replaces what identifies a new row: the invoice's RefID,
        // this device, ADD, a fresh UUID, and the creator and date. The same coupon can then be
        // attached to another invoice. Nothing is saved here.
        SAInvoiceCouponBase invoiceCouponBase = new SAInvoiceCouponBase();
        EntityMapper.copyProperties(invoiceCouponBase, saInvoiceCoupon);
        invoiceCouponBase.setRefID(saInvoice.getRefID());
        invoiceCouponBase.setDeviceID(MISACommon.getAndroidId());

        invoiceCouponBase.setEditMode(EditMode.ADD.getValue());
        invoiceCouponBase.setSAInvoiceCouponID(MISACommon.generateUuid());
        invoiceCouponBase.setCreatedBy(MISACommon.getCachedUserFullName());
        invoiceCouponBase.setCreatedDate(new Date());

        return invoiceCouponBase;
    }

    /**
     * lấy ra mã chứng từ cho hóa đơn
     */
    public String getInvoiceNo() {
        // Parameter order: device ID, ref type string "550", branch ID.
        List<String> parram = new ArrayList<>();
        String branchID = CukcukCache.getInstance().getString("Cache_BranchID");
        parram.add(MobileCommonUtils.getAndroidId());
        parram.add("550");
        parram.add(branchID);

        String invoiceNo = null;
        try {
            // With continuous invoice numbering on, the procedure is not called and null is
            // returned. requireInvoiceNo asks regardless of this setting.
            if (!PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                invoiceNo = (String) baseDao.excuteScalar("dbo.Proc_GetNewRefNoInvoice", parram, null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return invoiceNo;
    }

    /**
     * lấy ra danh sách order và booking ở 1 bàn
     *
     * @param mapObjectID
     */
    public List<Order> getListOrderAndBookingByMapObjectForOrderMap(String mapObjectID) throws Exception {
        List<Order> results = null;

        // Parameter order: map object ID, PC-printing flag, date-time string.
        List<String> parram = new ArrayList<>();
        parram.add(mapObjectID);
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());

        results = baseDao.excuteDataTable("dbo.Proc_GetListOrderAndBookingByMapObjectForOrderMap", parram, Order.class);

        return results;
    }

    /**
     * lấy ra orderdetail đã trả theo danh sách id
     *
     * @param listID
     */
    public List<OrderDetail> getListOrderDetailFromListId(String listID, String orderID) throws Exception {
        List<OrderDetail> orderDetails = null;

        List<String> parram = new ArrayList<>();
        parram.add(listID);
        parram.add(orderID);

        // Detail ID list first, order ID second.
        orderDetails = baseDao.excuteDataTable("dbo.Proc_GetOrderDetailReturnedWhereListDetailID", parram, OrderDetail.class);

        return orderDetails;
    }

    /**
     * trả lại danh sách đơn giao hàng
     *
     * @param deviceID
     * @param startDate
     * @param endDate
     * @param pageNo
     */
    public List<Order> getListOrderForDeliveryBook(String deviceID, Date startDate, Date endDate, int pageNo) {
        List<Order> orders = null;
        try {
            // Dates are passed at day precision and the page number as text, with this device's
            // own ID last, after the deviceID argument. An error is logged and returns null.
            String strStartDate = DateTimeUtils.formatDate(startDate, "yyyy-MM-dd");
            String strEndDate = DateTimeUtils.formatDate(endDate, "yyyy-MM-dd");

            List<String> parram = new ArrayList<>();
            parram.add(deviceID);
            parram.add(strStartDate);
            parram.add(strEndDate);
            parram.add(String.valueOf(pageNo));
            parram.add(MISACommon.getAndroidId());

            orders = baseDao.excuteDataTable("dbo.Proc_GetListOrderForDeliveryBook", parram, Order.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return orders;
    }

    /**
     * lấy danh sách đơn khách tự gọi món
     *
     * @param orderID
     */
    public List<Order> getListOrderForSelfBooking(String orderID) throws Exception {
        List<Order> results = null;
        List<String> parram = new ArrayList<>();
        parram.add(orderID);
        parram.add(KitchenPrintBusiness.isPrintOrderViaPCEnabled() ? "1" : "0");
        parram.add(MISACommon.getDateTimeStringByMode());

        results = baseDao.excuteDataTable("dbo.Proc_GetListOrderFromMapObjectIDForSelfOrder", parram, Order.class);
        return results;
    }

    /**
     * lấy ra số thứ tự lớn nhất của các món trong order
     *
     * @param orderID
     */
    public int getMaxSortOrderByOrderID(String orderID) throws Exception {
        int maxSortOrder;

        List<String> parram = new ArrayList<>();
        parram.add(orderID);

        // The scalar is cast to int; a null result throws to the caller.
        maxSortOrder = (int) baseDao.excuteScalar("dbo.Proc_GetMaxSortOrderByOrderID", parram, null);

        return maxSortOrder;
    }
	/**
	 * Both bounds at second precision.
	 */
	public List<ReprintHistory> getReprintHistory(Date fromDate, Date toDate) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(DateTimeUtils.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss"));
		lstParams.add(DateTimeUtils.formatDate(toDate, "yyyy-MM-dd HH:mm:ss"));
		return  baseDao.excuteDataTable("dbo.Proc_GetReprintHistorySent",lstParams, ReprintHistory.class);
	}

	/**
	 * The expired-time flag is passed third, as "1" or "0".
	 */
	public List<ReprintKitchenBar> getRePrintKitchenBarUnSend(Date fromDate, Date toDate, boolean isPrintInExpiredTime) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(DateTimeUtils.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss"));
		lstParams.add(DateTimeUtils.formatDate(toDate, "yyyy-MM-dd HH:mm:ss"));
		String strIsPrintInExpiredTime = (isPrintInExpiredTime)?"1":"0";
		lstParams.add(strIsPrintInExpiredTime);
		return  baseDao.excuteDataTable("dbo.Proc_GetReprintKitchenBarUnSend",lstParams, ReprintKitchenBar.class);
	}
	/**
	 * Both bounds at second precision, read as SendKitchenHistory rows.
	 */
	public List<SendKitchenHistory> getSendKitchenHistory(Date fromDate, Date toDate) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(DateTimeUtils.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss"));
		lstParams.add(DateTimeUtils.formatDate(toDate, "yyyy-MM-dd HH:mm:ss"));
		return  baseDao.excuteDataTable("dbo.Proc_GetSendKitchenHistorySent",lstParams, SendKitchenHistory.class);
	}
	/**
	 * Same range and row type as getSendKitchenHistory, through the remind-kitchen procedure.
	 */
	public List<SendKitchenHistory> getRemindKitchenListHistory(Date fromDate, Date toDate) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(DateTimeUtils.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss"));
		lstParams.add(DateTimeUtils.formatDate(toDate, "yyyy-MM-dd HH:mm:ss"));
		return  baseDao.excuteDataTable("dbo.Proc_GetRemindKitchenHistory", lstParams, SendKitchenHistory.class);
	}
	/**
	 * First matching order, or null when there is none or on a logged error.
	 */
	public Order getOrderByFoodOrderDeliveryID(String foodOrderDeliveryID) {
		try {
			List<String> lstParams = new ArrayList<String>();
			lstParams.add(foodOrderDeliveryID);
			List<Order> lstQuery = baseDao.excuteDataTable("dbo.Proc_SelectOrder_ByFoodOrderDeliveryID", lstParams,
                    Order.class);
			if (lstQuery.size() > 0)
				return lstQuery.get(0);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
		return null;
	}
	/**
	 * The main single-order read across the class, with the PC-printing flag as the second
	 * parameter. Returns the first row or null.
	 */
	public Order getOrderByOrderID(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		String strIsPrintOrderViaPCEnabled = (KitchenPrintBusiness.isPrintOrderViaPCEnabled())?"1":"0";
		lstParams.add(strIsPrintOrderViaPCEnabled);
		List<Order> lstQuery = baseDao.excuteDataTable("dbo.Proc_GetOrderByOrderID", lstParams,
                Order.class);
		if (lstQuery.size() > 0)
			return lstQuery.get(0);
		return null;
	}
	/**
	 * Lay order chi tiet by orderID chi thong tin can thiet cho viec in Process Or Cancelled
	 */
	public Order getOrderByOrderIDForPrintProcessOrCancelled(String OrderID) throws Exception {
		// Reads only the fields needed for process or cancel prints; returns the first row or
		// null.
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<Order> lstQuery = baseDao.excuteDataTable(StoreConfig.GetOrderByOrderIDForPrintProcessOrCancelled, lstParams,
                Order.class);
		if (lstQuery!= null && lstQuery.isEmpty() == false)
			return lstQuery.get(0);
		return null;
	}
	/**
	 * First matching order, or null when there is none or on a logged error.
	 */
	public Order getOrderByOrderOnlineID(String orderOnlineID) {
		try {
			List<String> lstParams = new ArrayList<String>();
			lstParams.add(orderOnlineID);
			List<Order> lstQuery = baseDao.excuteDataTable("dbo.Proc_SelectOrder_ByOrderOnlineID", lstParams,
                    Order.class);
			if (lstQuery.size() > 0)
				return lstQuery.get(0);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
		return null;
	}
	/**
	 * Returns the line and its children in the order the procedure gives.
	 */
	public List<OrderDetail> getOrderDetailAndChildByOrderDetailID(
			String orderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderDetailID);
		return  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailAndChildByOrderDetailID", lstParams,
                OrderDetail.class);
	}
	/**
	 * Print variant, through the procedure name held by StoreConfig.
	 */
	public List<OrderDetail> getOrderDetailAndChildByOrderDetailIDForPrint(
			String orderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderDetailID);
		return  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailAndChildByOrderDetailIDForPrint, lstParams,
                OrderDetail.class);
	}

	/**
	 * Multi-kitchen print variant.
	 */
	public List<OrderDetail> getOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen(
			String orderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderDetailID);
		return  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen, lstParams,
				OrderDetail.class);
	}

	/**
	 * Same procedure as getOrderDetailByOrderID, but mapped to entities and without attaching
	 * children.
	 */
	public List<OrderDetailBase> getOrderDetailBaseByOrderID(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByOrderID", lstParams,
                OrderDetailBase.class);
	}
	/**
	 * First row or null; an empty result also gives null.
	 */
	public OrderDetail getOrderDetailByOrderDetailID(String orderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderDetailID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderDetailID", lstParams,
                OrderDetail.class);
		if (lstResult==null || lstResult.isEmpty())
			return null;
		return lstResult.get(0);
	}
	/**
	 * Loads all lines of the order and, for each parent line, attaches its children found in the
	 * same list. Children therefore appear both in the flat list and under their parent.
	 */
	public List<OrderDetail> getOrderDetailByOrderID(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderID", lstParams,
                OrderDetail.class);

		for (OrderDetail parentOrderDetail : lstResult) {
			//neu mon an la mon an co mon con thi tra lai danh sach mon an
			if (parentOrderDetail.isParent()) {
				List<OrderDetail> lstOrderDetailChild = SQLiteSAInvoiceBL.getInstance().getListChildByOrderDetail(lstResult, parentOrderDetail);
				parentOrderDetail.setListChildInParent(lstOrderDetailChild);
			}
		}
		return lstResult;
	}
	/**
	 * Label printing for quick service, multi-kitchen.
	 */
	public List<OrderDetail> getOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService", lstParams,
						OrderDetail.class);
		return lstResult;
	}

	/**
	 * Label printing for quick service.
	 */
	public List<OrderDetail> getOrderDetailByOrderIDForPrintLabelQuickService(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailByOrderIDForPrintLabelQuickService, lstParams,
                OrderDetail.class);
		return lstResult;
	}

	/**
	 * Lines for process or cancel prints.
	 */
	public List<OrderDetail> getOrderDetailByOrderIDForPrintProcessOrCancelled(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailByOrderIDForPrintProcessOrCancelled, lstParams,
                OrderDetail.class);
		return lstResult;
	}

	/**
	 * Multi-kitchen variant for process or cancel prints.
	 */
	public List<OrderDetail> getOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen", lstParams,
						OrderDetail.class);
		return lstResult;
	}
	/**
	 * Multi-kitchen variant for return prints.
	 */
	public List<OrderDetail> getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(
			String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderIDForPrintReturnOrderMultiKitchen", lstParams,
						OrderDetail.class);
		return lstResult;
	}
	/**
	 * Lines read when the whole order is cancelled.
	 */
	public List<OrderDetail> getOrderDetailByOrderIDWhenCancelOrder(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailByOrderIDWhenCancelOrder, lstParams,
                OrderDetail.class);
		return lstResult;
	}

	/**
	 * Multi-kitchen variant of the cancel read.
	 */
	public List<OrderDetail> getOrderDetailByOrderIDWhenCancelOrderMultiKitchen(
			String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailByOrderIDWhenCancelOrderMultiKitchen, lstParams,
						OrderDetail.class);
		return lstResult;
	}
	/**
	 * Lay het danh sach mon thuoc parent
	 * @param parentOrderDetailID
	 */
	public List<OrderDetail> getOrderDetailByParentID(
			String parentOrderDetailID) throws Exception {
		// Every line whose parent is the given line.
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(parentOrderDetailID);
		return  baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByParentID", lstParams,
                OrderDetail.class);
	}
	/**
	 * Lay danh sach Order_Detail cho ghi log
	 * @param strOrderID
	 */
	public List<OrderDetail> getOrderDetailForLogAuditingByOrderID(String strOrderID) throws Exception{
		// Same procedure as getOrderDetailByOrderID, but only the fields defined by
		// OrderDetailAuditing are filled, and children are not attached.
		ArrayList<String> lstParam = new ArrayList<String>();
		lstParam.add(strOrderID);
		return baseDao.excuteDataTableWithDefineField("dbo.Proc_GetOrderDetailByOrderID", lstParam, OrderDetail.class, OrderDetailAuditing.class);	
	}
	/**
	 * Lines for the payment screen.
	 */
	public List<OrderDetail> getOrderDetailForPaymentByOrderID(
			String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable("dbo.Proc_GetOrderDetailForPaymentByOrderID", lstParams,
                OrderDetail.class);
		return lstResult;
	}
	public List<OrderDetail> getOrderDetailIsAdditionZeroPriceByOrderID(
			String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_SelectOrderDetailIsAdditionZeroPriceByOrderID",
				lstParams, OrderDetail.class);
		// An empty or missing result returns null rather than an empty list, so callers test for
		// null.
		if(lstResult == null || lstResult.isEmpty()){
			return null;
		}
		return lstResult;
	}
	/**
	 * Lines that belong to the kitchen or bar. saveOrder and prepareOrderDataBeforeSaveForMobile
	 * use it to decide change info.
	 */
	public List<OrderDetail> getOrderDetailIsKitchenBarByOrderID(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable("dbo.Proc_GetOrderDetailIsKitchenBarByOrderID", lstParams,
                OrderDetail.class);
		return lstResult;
	}
	/**
	 * Lay danh sach mon dung de gui bep
	 * @param orderID
	 */
	public List<OrderDetail> getOrderDetailListForSendKitchenBar(String orderID) throws Exception {
		// Flag first and order ID second, the reverse of most other reads here.
		List<String> lstParams = new ArrayList<String>();
		String strIsPrintOrderViaPCEnabled = (KitchenPrintBusiness.isPrintOrderViaPCEnabled())?"1":"0";
		lstParams.add(strIsPrintOrderViaPCEnabled);
		lstParams.add(orderID);
		return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByOrderIDNeedSendToKitchen", lstParams,
                OrderDetail.class);
	}

	public List<OrderDetail> getOrderDetailReturned(String orderID, CommonParam commonParam) throws Exception {
		boolean isNotifyOnlyMeWhenReturnFood = SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood();
		List<String> lstParam = new ArrayList<>();
		lstParam.add(orderID);
		// With the notify-only-me option on, the _MyOrder procedure also receives the user ID.
		if (isNotifyOnlyMeWhenReturnFood) {
			lstParam.add(commonParam.getUserID());
			return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailReturned_MyOrder", lstParam,OrderDetail.class);
		} else {
			return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailReturned", lstParam,OrderDetail.class);
		}
	}
	/**
	 * First row or null.
	 */
	public OrderExtensionBase getOrderExtensionByOrderID(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderExtensionBase> lstResult =  baseDao.excuteDataTable("dbo.Proc_GetOrderExtensionByOrderID", lstParams,
                OrderExtensionBase.class);
		if (lstResult != null && !lstResult.isEmpty())
			return lstResult.get(0);
		return null;
	}
	/**
	 * Same procedure as getOrderByOrderID, filling only the fields of OrderAuditing.
	 */
	public Order getOrderForLogAuditingByOrderID(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		String strIsPrintOrderViaPCEnabled = (KitchenPrintBusiness.isPrintOrderViaPCEnabled())?"1":"0";
		lstParams.add(strIsPrintOrderViaPCEnabled);
		List<Order> lstQuery = baseDao.excuteDataTableWithDefineField("dbo.Proc_GetOrderByOrderID", lstParams,Order.class,OrderAuditing.class);
		if (lstQuery.size() > 0)
			return lstQuery.get(0);
		return null;
	}
	/**
	 * First row or null.
	 */
	public Order getOrderForPaymentByOrderID(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<Order> lstResult = baseDao.excuteDataTable(
				"dbo.Proc_GetOrderForPaymentByOrderID", lstParams,
                Order.class);
		if (!lstResult.isEmpty()||lstResult.size()>0)
			return lstResult.get(0);
		return null;
	}
	/**
	 * The caller passes the order IDs joined in one string.
	 */
	public List<OrderHistory> getOrderHistoryByOrderIDList(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		return baseDao.excuteDataTable(
				StoreConfig.GetOrderHistoryByOrderIDList, lstParams,
                OrderHistory.class);
	}

	/**
	 * -1 on any error, including a null scalar.
	 */
	public int getOrderStatusByOrderID(String orderID) {
		try {
			List<String> lstParams = new ArrayList<String>();
			lstParams.add(orderID);
			return (int) baseDao.excuteScalar("dbo.GetOrderStatusByOrderID", lstParams, null);
		} catch (Exception ex) {
			return -1;
		}
	}
	/**
	 * Thin public wrapper over the private return-order read.
	 */
	public List<OrderDetail> getRecipesItemsByOrderIDForPrint(String OrderID) throws Exception {
		return getOrderDetailByOrderIDForPrintReturnOrder(OrderID);
	}

	/**
	 * Runs the daily reset check on the same (user ID, "502") key before asking for the next order
	 * number. Returns null on a logged error.
	 */
	public String getRefNo() {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(CukcukCache.getInstance().getString("Cache_UserID"));
		lstParams.add("502");
		checkResetAutoID(lstParams);
		try {
			return (String) baseDao.excuteScalar("dbo.Proc_GetNewRefNo", lstParams,
                    null);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
		return null;
	}
	/**
	 * Parameter order: date-time string, orderable ID, kitchen/bar type. The scalar is returned as
	 * text.
	 */
	public String getTableNameIsServing(String orderableID, String kitchenBarType) throws Exception {
		List<String> lstParams = new ArrayList<String>();

		String strTime = MISACommon.getDateTimeStringByMode();
		lstParams.add(strTime);
		lstParams.add(orderableID);
		lstParams.add(kitchenBarType);
		return (String)baseDao.excuteScalar("dbo.Proc_GetTableNameIsServing", lstParams, null);
	}
	/**
	 * Khoi tao lich su ve bep neu can thiet de tra ve client
	 * @param sendKitchenResult
	 */
	public SendKitchenHistoryPropertyChanged initSendKitchenHistoryForSendKitchenBarResult(SendKitchenResult sendKitchenResult, OrderChangedHistory orderHistory) {
		// Works only with order history storage on. It builds history from the order and its
		// lines, or else from the booking and its lines, saves the history list when it is
		// non-empty, and returns the built object. With storage off, or when neither pair is set,
		// it returns null.
		SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = null;
		//neu co lich su ve bep thi khoi tao lai lich su ve bep
		if (MISACommon.dbOptionValues.isHasOrderHistoryStorage()) {
			if (sendKitchenResult.getOrder() != null && sendKitchenResult.getOrderDetailList() != null) {
				sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness.createOrderChangeResult(sendKitchenResult.getOrder(), sendKitchenResult.getOrderDetailList(), orderHistory, false);
			} else if(sendKitchenResult.getBooking() != null && sendKitchenResult.getBookingDetailList() !=null) {
				sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness.createBookingChangeResult(sendKitchenResult.getBooking(), sendKitchenResult.getBookingDetailList(), orderHistory, false);
			}
			if (sendKitchenHistoryPropertyChanged != null && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
				SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
			}

		}
		return sendKitchenHistoryPropertyChanged;
	}

	/**
	 * Decides whether a merge needs prices re-evaluated by area. Moved-from references spanning
	 * several areas → ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER. No child orders → NO_CONFLICT.
	 * Otherwise the target area is the first moved-from reference's area, or else the parent's
	 * AreaID, and it is compared with the child orders' references as the branches below describe.
	 * CONFIRM results carry the target area.
	 */
	public CheckDifferentByAreaResult isApplyDifferentByArea(Order orderParent, List<Order> lstOrderChild, List<DinningTableReference> lstDinningTableReferenceMoveFrom) throws Exception{

		//co ban ghe moi
		if (lstDinningTableReferenceMoveFrom != null && lstDinningTableReferenceMoveFrom.isEmpty() == false && CommonBussiness.isSameAreaForAll(lstDinningTableReferenceMoveFrom) == false){
			return new CheckDifferentByAreaResult(PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER);
		} else if (lstOrderChild != null && lstOrderChild.isEmpty() == false){
			String strAreaIDOfOrderParent = orderParent.getAreaID();
			if (lstDinningTableReferenceMoveFrom != null && lstDinningTableReferenceMoveFrom.isEmpty() == false){
				// Example: parent area A, moving onto tables in area B → target B.
				strAreaIDOfOrderParent = lstDinningTableReferenceMoveFrom.get(0).getAreaID();
			}
			List<DinningTableReference> lstDinningTableReference = new ArrayList<>();
			for (Order order : lstOrderChild) {
				// One reference read per child order.
				List<DinningTableReference> lstTemp = getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
				if (lstTemp != null && lstTemp.isEmpty() == false){
					lstDinningTableReference.addAll(lstTemp);
				}
			}
			if (lstDinningTableReference.isEmpty() == false){

				// All child references are in one area. A different target area asks for
				// confirmation. The same area then compares with the parent's own references:
				// confirm when those are in another area, span several areas or are absent, and no
				// conflict when they share the children's area.
				if (CommonBussiness.isSameAreaForAll(lstDinningTableReference)) {
					//neu dong sau co khu vuc khac dong truoc
					if (TextUtils.equals(strAreaIDOfOrderParent,lstDinningTableReference.get(0).getAreaID()) == false) {
						return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
					} else {
						List<DinningTableReference> DinningTableReferenceOrderGroup = getInstance().getDinningTableReferenceByOrderID(orderParent.getOrderID());
						if (DinningTableReferenceOrderGroup != null && DinningTableReferenceOrderGroup.isEmpty() == false && CommonBussiness.isSameAreaForAll(DinningTableReferenceOrderGroup)) {
							//neu don gop khong cung khu vuc so voi don dong truoc
							if (TextUtils.equals(DinningTableReferenceOrderGroup.get(0).getAreaID(),lstDinningTableReference.get(0).getAreaID()) == false){
								return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
							} else {
								return new CheckDifferentByAreaResult(PriceConflictType.NO_CONFLICT);
							}
						} else {
							return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
						}
					}
				} else {
					//co ban dong truoc co nhieu khu vuc> dong sau moi
					if (lstDinningTableReferenceMoveFrom != null && lstDinningTableReferenceMoveFrom.isEmpty() == false){
						// The children span several areas. With moved-from references, the new
						// tables decide the area and confirmation is asked. Without them no single
						// area exists, and area prices cannot be applied.
						return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
					} else {
						return new CheckDifferentByAreaResult(PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER);
					}
				}
			} else {
				// The children have no tables. Moved-from references or a parent area ask for
				// confirmation; no table and no area means no conflict.
				if (lstDinningTableReferenceMoveFrom != null && lstDinningTableReferenceMoveFrom.isEmpty() == false){
					return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
				} else if (MISACommon.isNullOrEmpty(strAreaIDOfOrderParent) == false){
					return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
				} else {
					//khong co ban
					return new CheckDifferentByAreaResult(PriceConflictType.NO_CONFLICT);
				}
			}
		} else {
			return new CheckDifferentByAreaResult(PriceConflictType.NO_CONFLICT);
		}
	}

	/**
	 * The count is cast to int; true for any count above zero.
	 */
	public boolean isHaveKitchen() throws Exception {
		ArrayList<String> lstParam = new ArrayList<>();
		int countKitchen = (int) baseDao.excuteScalar("dbo.Proc_GetCountKitchen", lstParam,null);
		if (countKitchen > 0) {
			return true;
		}
		return false;
	}

	public boolean isKitchenAndBar() throws Exception {
		ArrayList<String> lstParam = new ArrayList<>();
		int countKitchenAndBar = (int) baseDao.excuteScalar("dbo.Proc_GetCountKitchenAndBar", lstParam,null);
		if (countKitchenAndBar > 0) {
			return true;
		}
		return false;
	}

    /**
     * gộp order lại với nhau, chỉ dùng cho mobile
     *
     * @param mOrderMain              ban chính
     * @param mListOrderReferences    danh sách order gộp
     * @param dinningTableReferences
     * @param isApplyInBusinessCenter update ve gio phan khung gio ngay gop ban tren app mobile
     */
    public NotifyWhenMergeOrder mergeOderMobile(Order mOrderMain, List<Order> mListOrderReferences,
                                                List<DinningTableReference> dinningTableReferences, String salePolicySourceValue, boolean isApplyInBusinessCenter) {
        NotifyWhenMergeOrder notifyWhenMergeOrder = new NotifyWhenMergeOrder();
        mOrderMain.setRefreshSAInvoice(true);
        mOrderMain.setEditMode(EditMode.EDIT.getValue());
        mOrderMain.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        Order mOldOrderMain = MISAClonator.getInstance().cloneObject(mOrderMain, Order.class);
        //xau ly khung gio ngay
        if (isDifferentTimeSlot(mOrderMain, mListOrderReferences)) {
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.APPLY_DIFFERENT_TIME_SLOT);
            return notifyWhenMergeOrder;
        }
        List<OrderDetail> result = new ArrayList<>();
        List<OrderDetail> mOrderDetailsOld = new ArrayList<>();
        List<OrderDetail> orderDetailsForOrderHistory = new ArrayList<>();
        HashMap<String, List<OrderDetail>> mHashOrderDetailForHistory = new HashMap<>();
        List<WeighItem> mListWeighItem = new ArrayList<>();
        try {
            result = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(mOrderMain.getOrderID());
            if (result != null) {
                Type type = new TypeToken<List<OrderDetail>>() {
                }.getType();
                mOrderDetailsOld = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(result), type);
                for (OrderDetail orderDetail : result) {
                    orderDetail.setEditMode(EditMode.EDIT.getValue());
                    orderDetail.setOrderNo(mOrderMain.getOrderNo());
                    orderDetail.setTableName(mOrderMain.getTableName());
                    orderDetail.setCustomerName(mOrderMain.getCustomerName());
                }
                if (!result.isEmpty())
                    for (OrderDetail orderDetail : result) {
                        orderDetail.setOrderType(mOrderMain.getOrderType());
                    }
            }
            for (Order order : mListOrderReferences) {
                mOrderMain.setNumberOfPeople(mOrderMain.getNumberOfPeople() + order.getNumberOfPeople());
                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());

                if (orderDetails != null) {
                    List<WeighItem> listWeighItem = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(order.getOrderID());
                    if (listWeighItem != null && !listWeighItem.isEmpty()) {
                        mListWeighItem.addAll(listWeighItem);
                    }

                    for (OrderDetail orderDetail : orderDetails) {
                        orderDetail.setActionType(OrderDetailActionType.MERGE_ORDER);
                        orderDetail.setOrderNo(order.getOrderNo());
                        orderDetail.setTableName(order.getTableName());
                        orderDetail.setCustomerName(order.getCustomerName());
                        orderDetail.setOrderType(order.getOrderType());

                    }
                    result.addAll(orderDetails);
                    orderDetailsForOrderHistory.addAll(orderDetails);

                    List<OrderDetail> orderDetailsTmp = PrintOrderChangeBusiness.filterActiveDetails(orderDetails);
                    if (orderDetailsTmp != null)
                        mHashOrderDetailForHistory.put(order.getOrderID(), orderDetailsTmp);
                }
            }

            // xủ lý các mons sans phẩm cùng load
            OrderDetail mInventoryItemError = findInventoryItemSamePromotions(result);
            if (mInventoryItemError != null) {
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SAME_INVENTORY_ITEM);
                notifyWhenMergeOrder.setName(mInventoryItemError.getItemName());
                return notifyWhenMergeOrder;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // step2: gọi đến hàm insert hoặc update

        try {
            if (isApplyInBusinessCenter && MISACommon.dbOptionValues.isApplySalePolicyByArea())
                AddOrderBusiness.updateOrderDetailPricesFromMenu(salePolicySourceValue, mOrderMain, result);
            List<DinningTableReference> mListDinningReferenceForDeletes = new ArrayList<>();
            List<OrderDetail> mListOrderDetailForInserts = OrderDetailCancelBusiness.copyOrderDetails(mOrderMain, result
                    , mListWeighItem);
            if (dinningTableReferences != null) {
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    dinningTableReference.setEEditMode(EditMode.ADD);
                }
                mergeDinningTableReference(mOrderMain, dinningTableReferences);
                SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(mOrderMain.getOrderID());
                // xư lý delete dinning table reference
                getListDinDinningTableReferenceToSave(dinningTableReferences, mListDinningReferenceForDeletes);
                for (DinningTableReference dinningTableReference : mListDinningReferenceForDeletes) {
                    dinningTableReference.setEEditMode(EditMode.DELETE);
                }
                deleteDinningTableReference(mListDinningReferenceForDeletes);
                CommonBussiness.setOrderDinningList(mOrderMain, dinningTableReferences);
                CommonHelper.setOrderTableInfo(dinningTableReferences, mOrderMain);
            }
            mOrderMain.setTotalAmount(CommonBussiness.calculateDetailsTotal(mListOrderDetailForInserts));
            CommonBussiness.mergeDepositAmount(mOrderMain, mListOrderReferences);
            MSDBManager.getSingleton().database.beginTransaction();
            // gan edit mode cho orderdetail
            // phục vụ cho serrvice
            int orderDetailRefID = 0;
            for (OrderDetail orderDetail : mListOrderDetailForInserts) {
                // phục vụ cho serrvice
                orderDetail.setReturnSAInvoiceQuantity(0);
                if (orderDetail.getEEditMode() == EditMode.DELETE) {
                    continue;
                }
                orderDetail.setSortOrder(orderDetailRefID);
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                orderDetailRefID++;

            }
            CommonHelper.setOrderTableInfo(dinningTableReferences, mOrderMain);
            boolean mIsNeedSaveForChangeOrder = true;
            // ph c vu viec luu data cho khach da order cu va order moi
            for (OrderDetail orderDetail : mListOrderDetailForInserts) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    if (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                        continue;
                    }
                }
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        mIsNeedSaveForChangeOrder = false;
                        break;
                    default:
                        break;
                }
            }

            if (!mIsNeedSaveForChangeOrder && MISACommon.dbOptionValues.isSaveDataForChangeOrder())
                mOrderMain.setChangeInforOrder(true);
            if (dinningTableReferences != null) {
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    dinningTableReference.setDinningTableReferenceID(MISACommon.generateUuid());
                }
            }
            OrderItemMover.saveMergeOrderChangeInfo(mListOrderReferences, mOrderMain);
            boolean isSuccess = SQLiteOrderBL.getInstance().saveOrderForMergeOrder(mOrderMain,
                    mListOrderDetailForInserts, dinningTableReferences);
            // xóa order
            if (isSuccess) {
                for (Order order : mListOrderReferences) {
                    SQLiteOrderBL.getInstance().deleteOrderAndDetailWhenMergeByOrderID(order);
                }
            }
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getHistoryByRefId(mOrderMain.getOrderID());
                if (orderChangedHistory != null) {
                    orderChangedHistory.setMergeOrder(true);
                    orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(mOrderMain.getOrderID(), false, false, orderChangedHistory, true);
                }
            } else if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                // lưu lịch sử gộp bàn cho ban chinh
                List<OrderHistory> orderHistories = PrintOrderChangeBusiness.createMergeOrderHistories(mOldOrderMain, mOrderMain,
                        mListOrderReferences, mOrderDetailsOld, orderDetailsForOrderHistory,
                        mListOrderDetailForInserts, mHashOrderDetailForHistory);
                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistories, false);
            }
            // update refreshSAInvoice cho order
            updateRefreshSAInvoice(mOrderMain.getOrderID());

            if (isSuccess) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SUCCESS);
            } else {
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
            }
            if (isSuccess) {
                // xư lý weigh item cho toan bo food
                if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                    updateWeighItemForAllItem(mOrderMain, mListWeighItem);
                }
                List<OrderReference> mLstOrderReferenceMain = new ArrayList<>();

                OrderReference mOrderReferenceMain = new OrderReference();
                mOrderReferenceMain.setOrderID(mOrderMain.getOrderID());
                mOrderReferenceMain.setOrderNo(mOrderMain.getOrderNo());
                mLstOrderReferenceMain.add(mOrderReferenceMain);

                List<OrderReference> mLstOrderReferenceSub = new ArrayList<>();
                EnumOrderEventType mEnumOrderEventType = EnumOrderEventType.MergeOrder_Sub_Map_Android;
                if (mOrderMain.getEventType() == EnumOrderEventType.MergeOrder_Main_Card_Android) {
                    mEnumOrderEventType = EnumOrderEventType.MergeOrder_Sub_Card_Android;
                }
                for (Order orderFrom : mListOrderReferences) {
                    OrderReference mOrderReference = new OrderReference();
                    mOrderReference.setOrderID(orderFrom.getOrderID());
                    mOrderReference.setOrderNo(orderFrom.getOrderNo());
                    mLstOrderReferenceSub.add(mOrderReference);
                    EventOrderBuilder.newInstance().setOrder(orderFrom)
                            //Event bên bàn gộp
                            // Gắn order tham chiếu
                            .withOrderReferences(mLstOrderReferenceMain)
                            // gắn eventType
                            .withEventType(mEnumOrderEventType)
                            // gắn Employee
                            .withEmployee(AppController.employee)
                            .publish();
                }

                EventOrderBuilder.newInstance().setOrder(mOrderMain)
                        // Gắn order tham chiếu
                        .withOrderReferences(mLstOrderReferenceSub)
                        // gắn eventType
                        .withEventType(mOrderMain.getEventType())
                        // gắn Employee
                        .withEmployee(AppController.employee)
                        .publish();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return notifyWhenMergeOrder;
    }

    /**
     * gộp bàn cho tablet
     *
     * @param order order
     */
    public boolean mergeOderTablet(Order order, List<Order> mListOrderReferences, List<OrderDetail> orderDetails,
                                   List<DinningTableReference> dinningTableReferences,
                                   List<DinningTableReference> mListDinningReferenceForDeletes,
                                   List<OrderHistory> mListOrderHistory, SAInvoiceCouponBase mCoupon) {
        boolean isSuccess = false;
        try {
            // begin transaction
            MSDBManager.getSingleton().database.beginTransaction();
            // gan edit mode cho orderdetail
            // phục vụ cho serrvice
            int orderDetailRefID = 1;
            for (OrderDetail orderDetail : orderDetails) {
                // phục vụ cho serrvice
                orderDetail.setReturnSAInvoiceQuantity(0);
                orderDetail.setSortOrder(orderDetailRefID);
                if (orderDetail.getEEditMode() != EditMode.DELETE && orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                orderDetailRefID++;
            }
            CommonHelper.setOrderTableInfo(dinningTableReferences, order);
            boolean mIsNeedSaveForChangeOrder = true;
            // ph c vu viec luu data cho khach da order cu va order moi
            for (OrderDetail orderDetail : orderDetails) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    if (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                        continue;
                    }
                }
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        mIsNeedSaveForChangeOrder = false;
                        break;
                    default:
                        break;
                }

            }
            if (!mIsNeedSaveForChangeOrder && MISACommon.dbOptionValues.isSaveDataForChangeOrder())
                order.setChangeInforOrder(true);
            OrderItemMover.saveMergeOrderChangeInfo(mListOrderReferences, order);
            // lưu dữ liệu order
            isSuccess = SQLiteOrderBL.getInstance().saveOrderForMergeOrder(order, orderDetails, dinningTableReferences);

            if (isSuccess) {
                //xử lí đăng kí bàn tables ( xoa )
                deleteDinningTableReference(mListDinningReferenceForDeletes);
                //xử lý coupon ( sửa )
                if (mCoupon != null) {
                    SAInvoiceCouponDB.getInstance().saveData(mCoupon);
                }
                //xử lý xóa order con
                for (Order orderDelete : mListOrderReferences) {
                    SQLiteOrderBL.getInstance().deleteOrderAndDetailWhenMergeByOrderID(orderDelete);
                }
            }
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getHistoryByRefId(order.getOrderID());
                if (orderChangedHistory != null) {
                    orderChangedHistory.setMergeOrder(true);
                    orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(order.getOrderID(), false, false, orderChangedHistory, true);
                }
            } else if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                // lưu lịch sử gộp bàn cho ban chinh
                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(mListOrderHistory, false);
            }

            // update refreshSAInvoice cho order
            updateRefreshSAInvoice(order.getOrderID());

            if (isSuccess) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
            //Thực hiện gửi event cho main
            if (isSuccess) {

                List<OrderReference> mLstOrderReferenceMain = new ArrayList<>();
                //Bàn chính gộp
                OrderReference mOrderReferenceMain = new OrderReference();
                mOrderReferenceMain.setOrderID(order.getOrderID());
                mOrderReferenceMain.setOrderNo(order.getOrderNo());
                mLstOrderReferenceMain.add(mOrderReferenceMain);

                List<OrderReference> mLstOrderReferenceSub = new ArrayList<>();
                EnumOrderEventType mEnumOrderEventType = EnumOrderEventType.MergeOrder_Sub_Map_Android;
                if (order.getEventType() == EnumOrderEventType.MergeOrder_Main_Card_Android) {
                    mEnumOrderEventType = EnumOrderEventType.MergeOrder_Sub_Card_Android;
                }
                for (Order orderFrom : mListOrderReferences) {
                    OrderReference mOrderReference = new OrderReference();
                    mOrderReference.setOrderID(orderFrom.getOrderID());
                    mOrderReference.setOrderNo(orderFrom.getOrderNo());
                    mLstOrderReferenceSub.add(mOrderReference);
                    //Event bên bàn gộp
                    EventOrderBuilder.newInstance().setOrder(orderFrom)
                            // Gắn order tham chiếu
                            .withOrderReferences(mLstOrderReferenceMain)
                            // gắn eventType
                            .withEventType(mEnumOrderEventType)
                            // gắn Employee
                            .withEmployee(AppController.employee)
                            .publish();
                }

                //Bàn chính nhận gộp
                EventOrderBuilder.newInstance().setOrder(order)
                        // Gắn order tham chiếu
                        .withOrderReferences(mLstOrderReferenceSub)
                        // gắn eventType
                        .withEventType(order.getEventType())
                        // gắn Employee
                        .withEmployee(AppController.employee)
                        .publish();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    /**
     * bước chuẩn bị dữ liệu trước khi gọi function lưu dữ liêu lên server
     *
     * @param order
     * @param orderDetailList
     * @param iSavingOrderDataProgressHandler
     * @return
     */
    public PrepareOrderData prepareOrderDataBeforeSave(Order order, List<OrderDetail> orderDetailList, ISavingOrderDataProgressHandler iSavingOrderDataProgressHandler) {
        if (iSavingOrderDataProgressHandler != null) {
            iSavingOrderDataProgressHandler.onStartPrepare(order);
        }
        OrderBase orderBase = new OrderBase();
        EntityMapper.copyProperties(orderBase, order);
        PrepareOrderDetailDataResult prepareOrderDetailDataResult = null;
        if (orderDetailList != null) {
            prepareOrderDetailDataResult = prepareOrderDetailData(orderDetailList);
        }
        if (iSavingOrderDataProgressHandler != null) {
            iSavingOrderDataProgressHandler.onFinalPrepareData(order, prepareOrderDetailDataResult);
        }
        return new PrepareOrderData(order, orderBase, prepareOrderDetailDataResult, null, null);
    }

    /**
     * Cập nhật đơn và chi tiết vào DB local, có lưu lịch sử thay đổi
     *
     * @param order
     * @param orderDetailList
     * @param removedOrderDetailList
     */
    public void onlyUpdateOrderMasterAndDetailDBLocal(OrderBase order, List<OrderDetailBase> orderDetailList, List<OrderDetailBase> removedOrderDetailList) {
        onlyUpdateOrderMasterAndDetailDBLocal(order, orderDetailList, removedOrderDetailList, true);
    }


    /**
     * Thực hiện gộp đơn
     *
     * @param savedOrder            Đơn luu
     * @param savedDetailDataList   Danh sách dữ liệu chi tiết sẽ lưu
     * @param fetchedDetailDataList Danh sách dữ liệu chi tiết sau khi get lại
     * @param orders                Danh sách đơn được gộp
     * @param dinningTableRefs      Danh sách bàn riêng của đơn
     * @param areaId                id khu vực để lấy giá bán
     * @param isExecuteReturn       có áp dụng bảng giá theo khu vực hay không
     */
    public MergerOrderDataResult mergeOrderMobileWithOutput(Order savedOrder, List<OrderDetail> savedDetailDataList, List<OrderDataLatestResponse> fetchedDetailDataList,
                                                            List<Order> orders, List<DinningTableReference> dinningTableRefs, String areaId, boolean isExecuteReturn) {
        MergerOrderDataResult mergeResult = new MergerOrderDataResult();
        NotifyWhenMergeOrder notifyWhenMergeOrder = new NotifyWhenMergeOrder();
        mergeResult.setNotifyWhenMergeOrder(notifyWhenMergeOrder);
        savedOrder.setRefreshSAInvoice(true);
        savedOrder.setEditMode(EditMode.EDIT.getValue());
        savedOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        Order orderSource = MISAClonator.getInstance().cloneObject(savedOrder, Order.class);

        //xử lý đơn có khung giờ khuyến mại khác nhau k gộp được
        if (isDifferentTimeSlot(savedOrder, orders)) {
            // thông báo là khác khung giờ
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.APPLY_DIFFERENT_TIME_SLOT);
            return mergeResult;
        }
        int maxNum = 0;
        boolean isSend = false;
        List<OrderDetail> orderDetailSource = new ArrayList<>();
        List<OrderDetail> orderDetailsMerged = new ArrayList<>();
        // danh sách item chưa gửi chế biến của các order mobile.
        HashMap<String, List<OrderDetail>> orderPositionHM = new HashMap<>();
        try {
            if (savedDetailDataList != null) {
                maxNum = KitchenRoundUtils.getMaxTimesToSendKitchen(savedDetailDataList);
                if (maxNum > 0)
                    isSend = true;

                Type listType = new TypeToken<List<OrderDetail>>() {
                }.getType();
                Gson gson = GsonHelper.getGson();
                orderDetailSource = gson.fromJson(gson.toJson(savedDetailDataList), listType);

                for (OrderDetail orderDtail : savedDetailDataList) {
                    orderDtail.setEditMode(EditMode.EDIT.getValue());
                }
            }
            //nội dung thêm đơn
            for (Order order : orders) {
                savedOrder.setNumberOfPeople(savedOrder.getNumberOfPeople() + order.getNumberOfPeople());
                List<OrderDetail> orderDetailList = getOrderDataByOrderID(order.getOrderID(), fetchedDetailDataList).getOrderDetailList();
                if (orderDetailList != null) {
                    // lần gửi chế biến tiếp theo, tối đa là 9
                    int numOfTimes = (maxNum + 1 > 9 ? 9 : maxNum + 1);
                    for (OrderDetail orderDetail : orderDetailList) {
                        orderDetail.setActionType(OrderDetailActionType.MERGE_ORDER);
                        orderDetail.setOrderNo(order.getOrderNo());
                        orderDetail.setTableName(order.getTableName());
                        orderDetail.setCustomerName(order.getCustomerName());
                        orderDetail.setOrderType(order.getOrderType());
                        if (isSend) {
                            orderDetail.setTimesToSendKitchenInOrder(numOfTimes);
                        } else {
                            orderDetail.setTimesToSendKitchenInOrder(0);
                        }
                    }
                    // thêm danh sách mặt hàng gộp vào
                    savedDetailDataList.addAll(orderDetailList);

                    orderDetailsMerged.addAll(orderDetailList);

                    // nếu có hàng sẽ bổ sung món ăn chưa gửi chế biến.
                    List<OrderDetail> unSendOrderDetailList = PrintOrderChangeBusiness.filterActiveDetails(orderDetailList);
                    if (unSendOrderDetailList != null) {
                        orderPositionHM.put(order.getOrderID(), unSendOrderDetailList);
                    }
                }
            }
            // hàm hỗ trợ tìm hàng mà mặt hàng này có có chương trình khuyến mại giống nhau
            OrderDetail orderDetailSameProgram = this.findInventoryItemSamePromotions(savedDetailDataList);
            if (orderDetailSameProgram != null) {
                // thông báo mặt hàng bị trùng khuyến mãi và hủy quá trình
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SAME_INVENTORY_ITEM);
                notifyWhenMergeOrder.setName(orderDetailSameProgram.getItemName());
                return mergeResult;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        if (isExecuteReturn) {
            try {
                // áp dụng bảng giá cho trường hợp gộp đơn
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    AddOrderBusiness.updateOrderDetailPricesFromMenu(areaId, savedOrder, savedDetailDataList);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
                return mergeResult;
            }
        }
        try {
            List<DinningTableReference> dinningTabeRefListLocal = new ArrayList<>();
            // copy mảng order detail gốc
            List<OrderDetail> orderDetailListCopy = OrderDetailCancelBusiness.copyOrderDetails(savedOrder, savedDetailDataList, null);

            if (dinningTableRefs != null) {
                for (DinningTableReference dr : dinningTableRefs) {
                    dr.setEEditMode(EditMode.ADD);
                }
                mergeDinningTableReference(savedOrder, dinningTableRefs);
                this.getListDinDinningTableReferenceToSave(dinningTableRefs, dinningTabeRefListLocal);
                for (DinningTableReference dt : dinningTabeRefListLocal) {
                    dt.setEEditMode(EditMode.DELETE);
                }
                this.deleteDinningTableReference(dinningTabeRefListLocal);
                // Thêm bàn riêng vào order gốc
                CommonBussiness.setOrderDinningList(savedOrder, dinningTableRefs);
                CommonHelper.setOrderTableInfo(dinningTableRefs, savedOrder);
            }
            double sumTotalAmount = CommonBussiness.calculateDetailsTotal(orderDetailListCopy);
            savedOrder.setTotalAmount(sumTotalAmount);

            if (orderDetailSource != null) {
                // set trạng thái xoá cho mảng order detail gốc.
                for (OrderDetail orderDetail : orderDetailSource) {
                    orderDetail.setEditMode(EditMode.DELETE.getValue());
                }
            }

            int sortOrder = 0;

            for (OrderDetail orderDetail : orderDetailListCopy) {
                orderDetail.setReturnSAInvoiceQuantity(0);
                if (orderDetail.getEEditMode() != EditMode.DELETE) {
                    orderDetail.setSortOrder(sortOrder++);

                    if (orderDetail.getEEditMode() != EditMode.ADD) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                }
            }
            CommonHelper.setOrderTableInfo(dinningTableRefs, savedOrder);
            if (dinningTableRefs != null) {
                for (DinningTableReference dr : dinningTableRefs) {
                    // gán id mới cho bàn riêng
                    dr.setDinningTableReferenceID(MISACommon.generateUuid());
                }
            }
            OrderItemMover.saveMergeOrderChangeInfo(orders, savedOrder);
            PrepareOrderData preparedOrderData = prepareOrderDataBeforeSaveForMobile(false, savedOrder, orderDetailListCopy, dinningTableRefs);
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = preparedOrderData.getPrepareOrderDetailDataResult();
            SaveDinningTableReferenceResult saveDinningTableReferenceResult = preparedOrderData.getSaveDinningTableReferenceResult();
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                OrderBase orderBaseSource = preparedOrderData.getOrderBaseToSync();

                if (AddOrderBusiness.areAllDetailsUnsent(orderDetailListCopy)) {
                    savedOrder.setChangeInforOrder(false);
                    orderBaseSource.setChangeInforOrder(false);
                } else {
                    savedOrder.setChangeInforOrder(true);
                    orderBaseSource.setChangeInforOrder(true);
                }

            }

            //danh sách các orders chiết
            List<OrderMergeWrapper> orderMergeWrapperList = new ArrayList<>();
            OrderBase orderBase = preparedOrderData.getOrderBaseToSync();
            List<OrderDetailBase> orderDetailBaseList = null;
            if (prepareOrderDetailDataResult != null) {
                orderDetailBaseList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
            }
            List<DinningTableReferenceBase> dinningTableRefsList = null;
            if (saveDinningTableReferenceResult != null) {
                dinningTableRefsList = saveDinningTableReferenceResult.getDinningTableReferenceList();
            }
            OrderMergeWrapper masterSource = new OrderMergeWrapper(orderBase, orderDetailBaseList, dinningTableRefsList);
            mergeResult.setSourceOrder(masterSource);
            mergeResult.setOrderDetailSourceReplaced(orderDetailSource);
            // set dữ liệu xoá
            for (Order orderItem : orders) {
                OrderMergeWrapper masterMergeWrapper = this.prepareDeleteOrderByOrderID(orderItem.getOrderID());
                orderMergeWrapperList.add(masterMergeWrapper);
            }
            mergeResult.setOrderMergerList(orderMergeWrapperList);
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getHistoryByRefId(savedOrder.getOrderID());
                if (orderChangedHistory != null) {
                    orderChangedHistory.setMergeOrder(true);
                    orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
                    mergeResult.setOrderChangedHistoryForSave(orderChangedHistory);
                }
            } else if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                List<OrderHistory> orderChangedHistories = PrintOrderChangeBusiness.createMergeOrderHistories(orderSource, savedOrder, orders,
                        orderDetailSource, orderDetailsMerged, orderDetailListCopy, orderPositionHM);
                mergeResult.setOrderHistoryList(orderChangedHistories);
            }

            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SUCCESS);
            return mergeResult;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
        return mergeResult;

    }

    public MergerOrderDataResult mergeOrderTabletWithOutput(Order savedOrder, List<OrderDetail> savedDetailDataList, List<OrderDataLatestResponse> fetchedDetailDataList,
                                                            List<Order> otherOrders, List<DinningTableReference> dinningTableRefs, String areaId, boolean isExecuteReturn) {
        MergerOrderDataResult mergeResult = new MergerOrderDataResult();
        NotifyWhenMergeOrder notifyWhenMergeOrder = new NotifyWhenMergeOrder();
        mergeResult.setNotifyWhenMergeOrder(notifyWhenMergeOrder);
        savedOrder.setRefreshSAInvoice(true);
        savedOrder.setEditMode(EditMode.EDIT.getValue());
        savedOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        Order orderSource = MISAClonator.getInstance().cloneObject(savedOrder, Order.class);
        //xử lý đơn có khung giờ khuyến mại khác nhau k gộp được
        if (isDifferentTimeSlot(savedOrder, otherOrders)) {
            // thông báo là khác khung giờ
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.APPLY_DIFFERENT_TIME_SLOT);
            return mergeResult;
        }

        // chỉ thực hiện check coupon với các đơn ở tablet
        PromotionConflictStatus promotionConflictStatus = null;
        List<SAInvoiceCoupon> orderMergedCouponList = new ArrayList<>();
        SAInvoice saInvoiceSource = null;
        try {
            saInvoiceSource = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(savedOrder.getOrderID());
            promotionConflictStatus = this.checkConflictApplyCouponWhenMerge(savedOrder, otherOrders, saInvoiceSource,
                    orderMergedCouponList);
            if (promotionConflictStatus != PromotionConflictStatus.NO_CONFLICT) {
                notifyWhenMergeOrder.setNotifyMergeOrder(promotionConflictStatus);
                // trường hợp các coupon khác nhau thì sẽ không gộp được
                if (promotionConflictStatus == PromotionConflictStatus.MANY_OTHER_COUPON_APPLIED) {
                    return mergeResult;
                }
            }
            promotionConflictStatus = this.checkConflictApplyMembershipCardWhenMerge(saInvoiceSource, otherOrders);
            if (promotionConflictStatus != PromotionConflictStatus.NO_CONFLICT) {
                notifyWhenMergeOrder.setNotifyMergeOrder(promotionConflictStatus);
                // trường hợp thẻ thành viên đã áp dụng trên nhiều đơn thì sẽ không gộp được
                if (promotionConflictStatus == PromotionConflictStatus.MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER) {
                    return mergeResult;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        int maxNum = 0;
        boolean isSend = false;
        List<OrderDetail> orderDetailSource = new ArrayList<>();
        List<OrderDetail> orderDetailsMerged = new ArrayList<>();
        // danh sách item chưa gửi chế biến của các order mobile.
        HashMap<String, List<OrderDetail>> orderPositionHM = new HashMap<>();
        try {
            if (savedDetailDataList != null) {
                maxNum = KitchenRoundUtils.getMaxTimesToSendKitchen(savedDetailDataList);
                if (maxNum > 0)
                    isSend = true;

                Type listType = new TypeToken<List<OrderDetail>>() {
                }.getType();
                Gson gson = GsonHelper.getGson();
                orderDetailSource = gson.fromJson(gson.toJson(savedDetailDataList), listType);
                for (OrderDetail orderDetail : savedDetailDataList) {
                    orderDetail.setEditMode(EditMode.EDIT.getValue());
                    orderDetail.setOrderNo(savedOrder.getOrderNo());
                    orderDetail.setTableName(savedOrder.getTableName());
                    orderDetail.setCustomerName(savedOrder.getCustomerName());
                }
            }
            // gán loại đơn hàng của đơn gốc cho các chi tiết
            if (savedDetailDataList != null && !savedDetailDataList.isEmpty()) {
                for (OrderDetail orderDetail : savedDetailDataList) {
                    orderDetail.setOrderType(savedOrder.getOrderType());
                }
            }
            // nội dung thêm đơn
            for (Order order : otherOrders) {
                savedOrder.setNumberOfPeople(savedOrder.getNumberOfPeople() + order.getNumberOfPeople());
                List<OrderDetail> orderDetailList = getOrderDataByOrderID(order.getOrderID(), fetchedDetailDataList).getOrderDetailList();
                if (orderDetailList != null) {
                    if (savedDetailDataList != null) {
                        // lần gửi chế biến tiếp theo, tối đa là 9
                        int numOfTimes = (maxNum + 1 > 9 ? 9 : maxNum + 1);
                        for (OrderDetail orderDetail : orderDetailList) {
                            orderDetail.setActionType(OrderDetailActionType.MERGE_ORDER);
                            orderDetail.setOrderNo(order.getOrderNo());
                            orderDetail.setTableName(order.getTableName());
                            orderDetail.setCustomerName(order.getCustomerName());
                            orderDetail.setOrderType(order.getOrderType());
                            if (isSend) {
                                orderDetail.setTimesToSendKitchenInOrder(numOfTimes);
                            } else {
                                orderDetail.setTimesToSendKitchenInOrder(0);
                            }
                            // thêm danh sách mặt hàng gộp vào
                            savedDetailDataList.add(orderDetail);
                        }
                    }
                    orderDetailsMerged.addAll(orderDetailList);

                    // nếu có hàng sẽ bổ sung món ăn chưa gửi chế biến.
                    List<OrderDetail> unSendOrderDetailList = PrintOrderChangeBusiness.filterActiveDetails(orderDetailList);
                    if (unSendOrderDetailList != null) {
                        orderPositionHM.put(order.getOrderID(), unSendOrderDetailList);
                    }
                }
            }

            // hàm hỗ trợ tìm hàng mà mặt hàng này có có chương trình khuyến mại giống nhau
            OrderDetail orderDetailSameProgram = this.findInventoryItemSamePromotions(savedDetailDataList);
            if (orderDetailSameProgram != null) {
                // thông báo mặt hàng bị trùng khuyến mãi và hủy quá trình
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SAME_INVENTORY_ITEM);
                notifyWhenMergeOrder.setName(orderDetailSameProgram.getItemName());
                return mergeResult;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        if (isExecuteReturn) {
            try {
                // áp dụng bảng giá cho trường hợp gộp đơn
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    updatePriceForDetail(savedOrder, areaId, savedDetailDataList);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
                notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
                return mergeResult;
            }
        }
        try {
            // copy mảng order detail gốc
            List<OrderDetail> orderDetailListCopy = OrderDetailCancelBusiness.copyOrderDetails(savedOrder, savedDetailDataList, null);

            mergeDinningTableReference(savedOrder, dinningTableRefs);
            this.getListDinDinningTableReferenceToSave(dinningTableRefs, new ArrayList<>());

            CommonBussiness.setOrderDinningList(savedOrder, dinningTableRefs);
            CommonHelper.setOrderTableInfo(dinningTableRefs, savedOrder);

            double sumTotalAmount = MISACommon.roundAmount(CommonBussiness.calculateDetailsTotal(orderDetailListCopy));
            savedOrder.setTotalAmount(sumTotalAmount);
            CommonBussiness.mergeDepositAmount(savedOrder, otherOrders);

            int sortOrder = 1;

            for (OrderDetail orderDetail : orderDetailListCopy) {
                orderDetail.setReturnSAInvoiceQuantity(0);
                orderDetail.setSortOrder(sortOrder++);
                if (orderDetail.getEEditMode() != EditMode.DELETE && orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
            }
            CommonHelper.setOrderTableInfo(dinningTableRefs, savedOrder);
            OrderItemMover.saveMergeOrderChangeInfo(otherOrders, savedOrder);

            PrepareOrderData preparedOrderData = prepareOrderDataBeforeSaveForMobile(false, savedOrder, orderDetailListCopy, dinningTableRefs);
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = preparedOrderData.getPrepareOrderDetailDataResult();
            SaveDinningTableReferenceResult saveDinningTableReferenceResult = preparedOrderData.getSaveDinningTableReferenceResult();
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                OrderBase orderBaseSource = preparedOrderData.getOrderBaseToSync();
                if (AddOrderBusiness.areAllDetailsUnsent(orderDetailListCopy)) {
                    savedOrder.setChangeInforOrder(false);
                    orderBaseSource.setChangeInforOrder(false);
                } else {
                    savedOrder.setChangeInforOrder(true);
                    orderBaseSource.setChangeInforOrder(true);
                }
            }
            //danh sách các orders chiết
            List<OrderMergeWrapper> orderMergeWrapperList = new ArrayList<>();
            OrderBase orderBase = preparedOrderData.getOrderBaseToSync();
            List<OrderDetailBase> orderDetailBaseList = null;
            if (prepareOrderDetailDataResult != null) {
                orderDetailBaseList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
            }
            List<DinningTableReferenceBase> dinningTableRefsList = null;
            if (saveDinningTableReferenceResult != null) {
                dinningTableRefsList = saveDinningTableReferenceResult.getDinningTableReferenceList();
            }
            OrderMergeWrapper masterSource = new OrderMergeWrapper(orderBase, orderDetailBaseList, dinningTableRefsList);
            mergeResult.setSourceOrder(masterSource);
            mergeResult.setOrderDetailSourceReplaced(orderDetailSource);
            // set dữ liệu xoá
            for (Order orderItem : otherOrders) {
                OrderMergeWrapper masterMergeWrapper = this.prepareDeleteOrderByOrderID(orderItem.getOrderID());
                orderMergeWrapperList.add(masterMergeWrapper);
            }
            mergeResult.setOrderMergerList(orderMergeWrapperList);
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getHistoryByRefId(savedOrder.getOrderID());
                if (orderChangedHistory != null) {
                    orderChangedHistory.setMergeOrder(true);
                    orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
                    mergeResult.setOrderChangedHistoryForSave(orderChangedHistory);
                }
            } else if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                List<OrderHistory> orderChangedHistories = PrintOrderChangeBusiness.createMergeOrderHistories(orderSource, savedOrder, otherOrders,
                        orderDetailSource, orderDetailsMerged, orderDetailListCopy, orderPositionHM);
                mergeResult.setOrderHistoryList(orderChangedHistories);
            }

            if (promotionConflictStatus != PromotionConflictStatus.NO_CONFLICT && !orderMergedCouponList.isEmpty()) {
                SAInvoiceCoupon saInvoiceCoupon = orderMergedCouponList.get(0);
                if (promotionConflictStatus == PromotionConflictStatus.SAME_COUPON_CODE_IN_ORDER_MERGE) {
                    mergeResult.setSameCouponInOrderMerged(true);
                }
            }

            mergeResult.setSaInvoiceSource(saInvoiceSource);
            mergeResult.setOrderMergedCouponList(orderMergedCouponList);
            notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.SUCCESS);
            return mergeResult;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        notifyWhenMergeOrder.setNotifyMergeOrder(PromotionConflictStatus.NOT_SUCCESS);
        return mergeResult;
    }

	public PrepareOrderData prepareOrderDataBeforeSaveForMobile(boolean oldState, Order order,
														 List<OrderDetail> listOrderDetail, List<DinningTableReference> listDinningTableReference)
			throws Exception {
		if (oldState) {
			order.setChangeInforOrder(false);
		} else {
			List<OrderDetail> listOfOrderDetail = getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
			if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
				if ((listOfOrderDetail != null) && order.isPrintOrderChanged()) {
					if (AddOrderBusiness.areAllDetailsUnsent(listOrderDetail)) {
						order.setChangeInforOrder(false);
					} else {
						order.setChangeInforOrder(true);
					}
					// xet them cac mon da chuyen ban vao don
				} else {
					List<OrderHistory> listOrderHistoryMergeTranfer = SQLiteOrderHistoryBL.getInstance()
							.getAllOrderMergeTranferHistoryByRefID(order.getOrderID());
					if (listOrderHistoryMergeTranfer != null && !listOrderHistoryMergeTranfer.isEmpty()) {
						order.setChangeInforOrder(true);
					} else {
						order.setChangeInforOrder(false);
					}
				}
			} else {
				order.setChangeInforOrder(false);
			}
		}
		order.setRefreshSAInvoice(true);
		order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
		PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderDetailData(listOrderDetail);
		SaveDinningTableReferenceResult saveDinningTableReferenceResult = null;
		if(listDinningTableReference != null){
			saveDinningTableReferenceResult = saveDinningTableReference(listDinningTableReference, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
		}

		Customer customer = null;
		if (order.getCustomerName() != null && order.getCustomerName().length() > 0
				&& (order.getCustomerID() == null || order.getCustomerID().length() == 0)) {
			customer = new Customer();
			customer.setCustomerID(MISACommon.generateUuid());
			customer.setCustomerName(order.getCustomerName());
			customer.setTel(order.getCustomerTel());
			customer.setAddress(order.getShippingAddress());
			order.setCustomerID(customer.getCustomerID());
		}
		OrderBase orderCacheBase = new OrderBase();
		EntityMapper.copyProperties(orderCacheBase, order);
		return new PrepareOrderData(order, orderCacheBase, prepareOrderDetailDataResult,saveDinningTableReferenceResult, customer);
	}

	PrepareOrderDetailDataResult prepareOrderDetailData(List<OrderDetail> listDataOrderDetailTemp) {
		PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();
		try {
			boolean isAllowMultiServe = PermissionManager.getInstance().isAllowMultiServeDish();
			boolean isSelectPrintOrder = MISACommon.isSelectPrintOrder();
			boolean isPrintOrderViaPc = MISACommon.isPrintOrderViaPc();
			boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
			boolean isCreateReprintHistory = isCreateReprintHistory();
			List<OrderDetailBase> listOrderDetailLocal  = new ArrayList<>();
			List<OrderDetailBase> listOrderDetailMaster = new ArrayList<>();
			List<OrderDetailBase> listOrderDetailDeleteLocal = new ArrayList<>();
			List<ReprintHistoryBase> listReprintHistoryMaster = new ArrayList<>();

			if (listDataOrderDetailTemp != null) {
				for (OrderDetail orderDetail : listDataOrderDetailTemp) {
					updateAmountOrderDetail(orderDetail);
					if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
						orderDetail.setAmount(MISACommon.roundAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice()));
					}
					if (orderDetail.getEEditMode() == EditMode.NONE) {
						continue;
					}
					OrderDetailBase orderDetailMaster = EntityMapper.copyProperties(new OrderDetailBase(), orderDetail);

					if (orderDetail.getEEditMode() == EditMode.DELETE) {
						listOrderDetailDeleteLocal.add(orderDetailMaster);
					} else {
						if ((orderDetailMaster.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() ||
								orderDetailMaster.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) && !orderDetailMaster.isPrintStatus()) {
							if (isSelectPrintOrder) {
								if (isAllowMultiServe) {
									if (isPrintOrderViaPc) {
										orderDetailMaster.setPrintStatus(false);
									} else {
										orderDetailMaster.setPrintStatus(false);
									}
								} else {
									if (isTab) {
										orderDetailMaster.setPrintStatus(false);
									} else {
										orderDetailMaster.setPrintStatus(true);
									}
								}
							} else {
								orderDetailMaster.setPrintStatus(true);
							}
						} else {
							//Cập nhật name cho bản ghi ở listOrderDetailLocal
							orderDetailMaster.setItemName(orderDetail.getItemName());
							if(orderDetailMaster.getUnitPrice() <= 0){
								orderDetailMaster.setUnitPrice(orderDetail.getUnitPrice());
							}
						}
						listOrderDetailLocal.add(orderDetailMaster);
					}
					listOrderDetailMaster.add(orderDetailMaster);
					if (isCreateReprintHistory && !PermissionManager.getInstance().canUseOnDevice() && orderDetail.getReprintHistoryBase() != null) {
						listReprintHistoryMaster.add(orderDetail.getReprintHistoryBase());
					}
				}
			}
			//Câp nhật trạng thái được phép in bếp
			List<OrderDetailBase> listOrderDetailUpdateLocal = new ArrayList<>();
			listOrderDetailUpdateLocal.addAll(listOrderDetailLocal);

			List<OrderDetailBase> listOrderDetailUpdateMaster = new ArrayList<>();
			List<OrderDetailBase> listOrderDetailDeleteMaster = new ArrayList<>();
			CommonParam commonParam = MobileCommonUtils.getCommonParam();
			for (OrderDetailBase item : listOrderDetailMaster) {
				OrderDetailBase orderDetailTempMaster = new OrderDetailBase();
				EntityMapper.copyProperties(orderDetailTempMaster, item);
				if ((orderDetailTempMaster.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() ||
						orderDetailTempMaster.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) &&
						!orderDetailTempMaster.isPrintStatus()) {
					if (isSelectPrintOrder) {
						if (isAllowMultiServe) {
							if (isPrintOrderViaPc) {
								orderDetailTempMaster.setPrintStatus(false);
							} else {
								orderDetailTempMaster.setPrintStatus(true);
							}
						} else {
							if (isTab) {
								orderDetailTempMaster.setPrintStatus(true);
							} else {
								orderDetailTempMaster.setPrintStatus(false);
							}
						}
					} else {
						orderDetailTempMaster.setPrintStatus(true);
					}
				}

				if (orderDetailTempMaster.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
					try {
						String sql = "SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = '"
								+ orderDetailTempMaster.getOrderID() + "'";
						List listOrder = OrderDB.getInstance().getAll(sql);
						if (listOrder != null && listOrder.size() > 0) {
							try {
								OrderBase order = (OrderBase) listOrder.get(0);
								orderDetailTempMaster.setOrderNo(order.getOrderNo());
								orderDetailTempMaster.setEmployeeID(order.getEmployeeID());
								orderDetailTempMaster.setEmployeeName(order.getEmployeeName());
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
					orderDetailTempMaster.setCancelEmployeeID(commonParam.getUserID());
					orderDetailTempMaster.setCancelEmployeeName(commonParam.getFullName());
					orderDetailTempMaster.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
					listOrderDetailDeleteMaster.add(orderDetailTempMaster);
				} else {
					listOrderDetailUpdateMaster.add(orderDetailTempMaster);
				}
			}
			prepareOrderDetailDataResult.setDetailUpdateSyncList(listOrderDetailUpdateMaster);
			prepareOrderDetailDataResult.setDetailDeleteSyncList(listOrderDetailDeleteMaster);
			prepareOrderDetailDataResult.setDetailUpdateLocalList(listOrderDetailUpdateLocal);
			prepareOrderDetailDataResult.setDetailDeleteLocalList(listOrderDetailDeleteLocal);
			prepareOrderDetailDataResult.setReprintHistoryUpdateSyncList(listReprintHistoryMaster);
			prepareOrderDetailDataResult.setOrderDetailLocalList(listDataOrderDetailTemp);

		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return prepareOrderDetailDataResult;
	}

	public PrepareSplitOrder prepareSplitOrder(List<SplitOrderWrapper> listWrapper){
		List<SplitOrderBaseWrapper> listSplitOrderBaseWrapper = new ArrayList<>();
		for (SplitOrderWrapper splitOrderWrapper : listWrapper) {
			if(splitOrderWrapper.getStatus() != null || !splitOrderWrapper.isRootOrder())
			{
				if(splitOrderWrapper.getStatus() != SplitOrderStatusType.EDITED_ORDER){
					continue;
				}
			}
			Order order = splitOrderWrapper.getOrder();
			List<OrderDetail> listOrderDetail = splitOrderWrapper.getOrderDetailList();
			List<DinningTableReference> listDinningTableReference = splitOrderWrapper.getDinningTableReferenceList();
			order.setRefreshSAInvoice(true);
			order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
			OrderBase order_base = new OrderBase();
			try {
				EntityMapper.copyProperties(order_base, order);
			} catch (Exception e) {
				MISACommon.logException(e);
			}
			PrepareOrderDetailDataResult prepareOrderDetailData = prepareOrderDetailData(listOrderDetail);
			SaveDinningTableReferenceResult saveDinningTableReferenceResult = saveDinningTableReference(listDinningTableReference, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
			updateRefreshSAInvoice(order.getOrderID());
			listSplitOrderBaseWrapper.add(new SplitOrderBaseWrapper(splitOrderWrapper.isRootOrder(), order_base,
					prepareOrderDetailData.getDetailUpdateSyncList(), prepareOrderDetailData.getDetailDeleteSyncList(), saveDinningTableReferenceResult.getDinningTableReferenceList()));
		}
		return new PrepareSplitOrder(listSplitOrderBaseWrapper);
	}

    public SendKitchenResult prepareToSendKitchenBarByDetailList(Order selectedOrder, List<OrderDetail> tempOrderDetail) {
        boolean result1 = true;
        List<OrderDetailBase> listDetailModifySave = new ArrayList<>();
        List<OrderDetail> listPrintOrderReplication = new ArrayList<>();
        List<OrderDetailBase> listDetailIsPrinted = new ArrayList<>();
        List<OrderDetailSync> listDetailDeleteForMISa = new ArrayList<>();
        List<ReprintHistoryBase> listReprintHistory = new ArrayList<>();
        OrderBase orderModify = null;
        Order selectedOrderClone = null;
        try{
            boolean isPrintReplication = MISACommon.isSelectPrintOrder();
            PrintCommon.isPrintEnabled();
            boolean multiServeDishOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
            boolean allowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
            boolean isPrintViaPc = MISACommon.isPrintOrderViaPc();
            boolean isTabScreen = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            boolean isHasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
            boolean isCreateReprintHistory = this.isCreateReprintHistory();

            long startTime1 = Calendar.getInstance().getTimeInMillis();
            selectedOrderClone = getInstance().getOrderByOrderID(selectedOrder.getOrderID());
            selectedOrderClone.setGuestCheckTurn(selectedOrder.getGuestCheckTurn());
            if (tempOrderDetail != null && tempOrderDetail.size() > 0) {
                SendOrderByArea sendOrderByArea =  MISACommon.dbOptionValues.getSettingSendOrderByArea();
                String orderReprintID = MISACommon.generateUuid();
                Date dateReprint = MISACommon.getCurrentDate();

                // tách thông tin sửa để lưu vào db
                try {
                    String areaServiceIdKitchen = KitchenPrintBusiness.getKitchenAreaServiceId();
                    for (OrderDetail detail : tempOrderDetail) {
                        if (MISACommon.isNullOrEmpty(detail.getAreaServiceID())) {
                            detail.setAreaServiceID(areaServiceIdKitchen);
                        }
                        OrderDetailBase objDetail;
                        objDetail = new OrderDetailBase();
                        EntityMapper.copyProperties(objDetail,detail);
                        objDetail.setEditMode(EditMode.EDIT.getValue());
                        // nếu nơi nào xem được hết thì chỗ mình thêm mới vào sẽ thành đã gửi
                        if (objDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                            if (!PermissionManager.getInstance().isMultiServeDishOnDevice())
                                objDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            else {
                                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                                    if(!MISACommon.isPrintOrderViaPc())
                                        objDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                } else {
                                    objDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                }
                            }
                            if (AppController.employee != null) {
                                objDetail.setSenderName(AppController.employee.getFullName());
                            }
                        }
                        objDetail.setSendKitchenBarDate(MISACommon.getCurrentDate());

                        // in hủy với những món đã gửi bếp/bar
                        if (objDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() || objDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                            // set chờ in theo cấu hình
                            if (!objDetail.isPrintStatus()) {
                                //nếu không cấu hình in món gì thì set là đã in
                                if (!isPrintReplication)
                                    objDetail.setPrintStatus(true);
                                else {  //nếu có cấu hình thì set theo cấu hình
                                    if (allowMultiServeDish) {
                                        if (isPrintViaPc) {
                                            objDetail.setPrintStatus(false);
                                        } else {
                                            //in từ android
                                            objDetail.setPrintStatus(true);
                                        }
                                    } else {
                                        if (isTabScreen) {
                                            objDetail.setPrintStatus(true);
                                        } else {
                                            objDetail.setPrintStatus(false);
                                        }
                                    }
                                }
                            }
                        }

                        if (objDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                            listDetailModifySave.add(objDetail);
                        } else {

                            OrderDetailSync orderDetailForSync = new OrderDetailSync();
                            try {
                                EntityMapper.copyProperties(orderDetailForSync,detail);
                                List<OrderBase> orderList = OrderDB.getInstance().getAll("SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = '" + String.valueOf(objDetail.getOrderID()).replace("'", "''") + "'");
                                if (orderList != null && orderList.size() > 0) {
                                    OrderBase order = orderList.get(0);
                                    orderDetailForSync.setOrderNo(order.getOrderNo());
                                    orderDetailForSync.setEmployeeID(order.getEmployeeID());
                                    orderDetailForSync.setEmployeeName(order.getEmployeeName());
                                    CommonParam param = MobileCommonUtils.getCommonParam();
                                    orderDetailForSync.setCancelEmployeeID(param.getUserID());
                                    orderDetailForSync.setCancelEmployeeName(param.getFullName());
                                }
                            }catch (Exception e)
                            {
                                MISACommon.logException(e);
                            }

                            CommonParam param = MobileCommonUtils.getCommonParam();
                            orderDetailForSync.setCancelEmployeeID(param.getUserID());
                            orderDetailForSync.setCancelEmployeeName(param.getFullName());
                            orderDetailForSync.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
                            listDetailDeleteForMISa.add(orderDetailForSync);
                        }
                    }
                } catch (Exception ex) {
                    result1 = false;
                    MISACommon.logException(ex);
                }

                for (OrderDetail detail : tempOrderDetail) {
                    // món chưa gửi: cập nhật trạng thái gửi, người gửi, khu vực và lịch sử in lại
                    boolean isNotSend = detail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue();
                    if (isNotSend) {
                        if (!PermissionManager.getInstance().isMultiServeDishOnDevice())
                            detail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        else {
                            if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                                if (!MISACommon.isPrintOrderViaPc())
                                    detail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            } else {
                                detail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            }
                        }
                        if (AppController.employee != null) {
                            detail.setSenderName(AppController.employee.getFullName());
                        }
                    }
                    if (detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() || detail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                        if (!detail.getPrintStatus()) {
                            if (!isPrintReplication) {
                                detail.setPrintStatus(true);
                            }
                            else {
                                if (allowMultiServeDish) {
                                    if (!isPrintViaPc) {
                                        detail.setPrintStatus(false);
                                    } else
                                        detail.setPrintStatus(false);
                                } else {
                                    if (isTabScreen)
                                        detail.setPrintStatus(false);
                                    else
                                        detail.setPrintStatus(true);
                                }
                            }
                        }
                    }
                    if (isNotSend) {
                        detail.setSendKitchenBarDate(MISACommon.getCurrentDate());
                        try {
                            if (!multiServeDishOnDevice)
                            {
                                if(detail.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue() || TextUtils.isEmpty(detail.getPrintKitchenBarID()))
                                    getInstance().updateSendKitchenToArea(detail, sendOrderByArea);
                            }
                            if (isCreateReprintHistory && isHasOrderHistoryStorage && !PermissionManager.getInstance().canUseOnDevice()) {
                                ReprintHistoryBase reprintHistoryDefault = SendKitchenBarUtils.createDefaultOrderReprint(orderReprintID, selectedOrderClone, detail, dateReprint);
                                listReprintHistory.add(reprintHistoryDefault);
                            }
                            listPrintOrderReplication.add(detail);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    // lấy toàn bộ thông tin món, tạo thành list mới gửi sang mis
                    OrderDetailBase objDetail;
                    objDetail = new OrderDetailBase();
                    EntityMapper.copyProperties(objDetail,detail);
                    objDetail.setEditMode(EditMode.EDIT.getValue());
                    listDetailIsPrinted.add(objDetail);
                }

                if (result1) {
                    orderModify = new OrderBase();
                    EntityMapper.copyProperties(orderModify,selectedOrderClone);
                    orderModify.setEditMode(EditMode.EDIT.getValue());
                }
            }
            ToastUtils.showAmountToast(Calendar.getInstance().getTimeInMillis() - startTime1);
        }catch (Exception ex)
        {
            MISACommon.logException(ex);
        }
        return new SendKitchenResult(result1,
                selectedOrderClone, orderModify, listPrintOrderReplication,
                listDetailIsPrinted, listDetailModifySave, listDetailDeleteForMISa,
                listReprintHistory);
    }

    public boolean requestPaymentOrder(String orderId, boolean isPaymentOnline) {
        boolean result = false;
        List<OrderBase> lstOrder = OrderDB.getInstance().getAll("Select * from 'Order' where OrderID = '" + String.valueOf(orderId).replace("'", "''") + "'");
        if (lstOrder != null && lstOrder.size() > 0) {
            OrderBase order = lstOrder.get(0);
            order.setOrderStatus(3);
            order.setEditMode(EditMode.EDIT.getValue());

            // Tạo event tương ứng để xử lý
            EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.RequestPayment_Card_Android;
            if(isPaymentOnline)
                eventType = EnumEventType.EnumOrderEventType.RequestPayment_Map_Android;

            // Save lại trong thẻ
            List<OrderBase> orderDelete = new ArrayList<>();
            orderDelete.add(order);

            result = OrderDB.getInstance().saveData(orderDelete, false);
            if (result) {
                // Tạo sync data và publish event
                ISyncDataCreator syncDataCreator = new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(order)
                        .withDetailList()
                        .build();

                syncDataCreator.insertNow();

                // Load orderDetail và DiningTable rồi publish
                EventOrderBuilder.newInstance()
                        .withOrder(order)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withEventType(eventType)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
            }
        }
        return result;
    }

    /**
     * Lấy số invoice mới
     */

    public String requireInvoiceNo() {
        // Khởi tạo kết quả trả về
        String result = null;
        try {
            List<String> param = new ArrayList<>();
            String branchID = CukcukCache.getInstance().getString("Cache_BranchID");

            param.add(MobileCommonUtils.getAndroidId());
            param.add("550");
            param.add(branchID);
            Object itemRef = baseDao.excuteScalar("dbo.Proc_GetNewRefNoInvoice", param, null);
            if (itemRef != null) {
                result = (String) itemRef;
            }
        } catch (Exception ex) {
           MISACommon.logException(ex);
        }
        return result;

    }

    public boolean saveCustomer(Customer customer) {
        boolean isSuccess = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            CustomerBase customerBase = new CustomerBase();
            EntityMapper.copyProperties(customerBase,customer);
            if (!CustomerDB.getInstance().saveData(customerBase)) {
                isSuccess = false;
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return isSuccess;
    }

    /////merge table

    public SaveDinningTableReferenceResult saveDinningTableReference(List<DinningTableReference> dinningTableReferenceList, String orderId,
                                                                     boolean performReallyAction) {
        if (orderId == null)
            return null;

        try {
            //Xóa tất cả bản ghi trước đó của order
            List<DinningTableReferenceBase> dinningTableReferenceBases = SQLiteOrderTabletBL.getInstance().getDinningTableRefByOrderID(orderId);
            deleteDinningTableReferenceBase(dinningTableReferenceBases,performReallyAction);
            List<DinningTableReferenceBase> listDinningSave = new ArrayList<>();
            if (dinningTableReferenceList != null) {
                DinningTableReferenceBase dinningTableReferenceBase;
                for (DinningTableReference dinningTableReference :
                        dinningTableReferenceList) {
                    dinningTableReference.setEEditMode(EditMode.ADD);
                    dinningTableReferenceBase = new DinningTableReferenceBase();
                    EntityMapper.copyProperties(dinningTableReferenceBase,dinningTableReference);
                    listDinningSave.add(dinningTableReferenceBase);
                }
                boolean resultSaved;
                if(performReallyAction) {
                     resultSaved = DinningTableReferenceDB.getInstance().saveData(listDinningSave);
                }
                else
                {
                     resultSaved = DinningTableReferenceDB.getInstance().insertSync(listDinningSave);
                }
                return new SaveDinningTableReferenceResult(resultSaved,
                        listDinningSave,dinningTableReferenceBases);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }


    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> lstOrderDetail, EnumEventType.EnumOrderEventType enumEventType) {
        SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(lstOrderDetail,true);
        if(saveOrderDetailResult != null && saveOrderDetailResult.isResult())
        {
            // Load parent và publish
            EventOrderBuilder.newInstance()
                    .withOrderIdLookup(lstOrderDetail.get(0).getOrderID(), true)
                    .setLoadOrderDetails(true)
                    .setLoadDinningTables(true)
                    .withEventType(enumEventType)
                    .withEmployee(AppController.employee)
                    .loadAndPublish();
        }
        return saveOrderDetailResult;
    }

    public boolean saveOrder(Order order, List<OrderDetail> lstOrderDetail) {
        return this.saveOrder(order,lstOrderDetail, EnumEventType.EnumOrderEventType.OrderCreated_Card_Android,true);
    }

    public boolean saveOrderDetail(OrderDetail orderDetail) {
        boolean commit = true;
        try {
            updateAmountOrderDetail(orderDetail);
            MSDBManager.getSingleton().database.beginTransaction();
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.copyProperties(orderDetailBase,orderDetail);
            if (!OrderDetailDB.getInstance().saveData(orderDetailBase))
                commit = false;
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return commit;
    }

    public boolean saveOrderDetails(List<OrderDetail> lstOrderDetail) {
        return saveOrderDetails(lstOrderDetail,false);
    }

    public boolean saveOrderForCancelOrderDetail(Order order, List<OrderDetail> listOrderDetail, boolean isRefeshSAInvoice, EnumEventType.EnumOrderEventType cancelOrderEvent) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        boolean result = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(listOrderDetail)));
            order.setRefreshSAInvoice(isRefeshSAInvoice);
            order.setEEditMode(EditMode.EDIT);
            OrderBase orderBaseForSave = new OrderBase();
            EntityMapper.copyProperties(orderBaseForSave, order);
            updateRefreshSAInvoice(order.getOrderID());
            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(orderBaseForSave);
            result = OrderDB.getInstance().saveData(listOrder, false);
            if (result) {
                SaveOrderDetailResult saveOrderDetailResult = getInstance().saveListOderDetail(listOrderDetail, false);
                if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBaseForSave)
                            .withDetailList(saveOrderDetailResult.getDetailSavedList(),
                                    saveOrderDetailResult.getDetailDeletedSavedList(),
                                    saveOrderDetailResult.getDetailSavedToSyncList(),
                                    saveOrderDetailResult.getDetailDeletedSavedToSyncList())
                            .build()
                            .insertNow();

                    try {
                        KitchenSendBusiness.saveOrderKitchenDates(order, listOrderDetail, KitchenOrderStatus.CANCELED);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        if (result && cancelOrderEvent != null) {
            EventOrderBuilder.newInstance()
                    .setOrder(order)
                    .setLoadOrderDetails(true)
                    .setLoadDinningTables(true)
                    .withEventType(cancelOrderEvent)
                    .withEmployee(AppController.employee)
                    .loadAndPublish();
        }
        long intervalTime = Calendar.getInstance().getTimeInMillis() - startTime;
        ToastUtils.showAmountToast(intervalTime);
        return result;
    }

    public boolean saveOrderForCancelOrderDetailWithChild(Order order, String orderDetailID, List<OrderDetail> listOrderDetail, boolean isRefeshSAInvoice) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        boolean result = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(listOrderDetail)));
            order.setRefreshSAInvoice(isRefeshSAInvoice);
            order.setEEditMode(EditMode.EDIT);
            OrderBase orderBaseForSave = new OrderBase();
            EntityMapper.copyProperties(orderBaseForSave, order);
            updateRefreshSAInvoice(order.getOrderID());
            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(orderBaseForSave);
            result = OrderDB.getInstance().saveData(listOrder, false);
            if (result) {
                List<OrderDetail> lstChild = getInstance().getOrderDetailAndChildByOrderDetailID(orderDetailID);
                List<OrderDetail> lstDetailForSync = new ArrayList<>(listOrderDetail);
                List<OrderDetailBase> lstDetailForSyncOrderData = new ArrayList<>();

                if (!listOrderDetail.isEmpty()) {
                    for (OrderDetail orderDetail : listOrderDetail) {
                        OrderDetailBase detailBase = new OrderDetailBase();
                        EntityMapper.copyProperties(detailBase, orderDetail);
                        lstDetailForSyncOrderData.add(detailBase);
                    }
                }


                if (lstChild != null && !lstChild.isEmpty()) {
                    for (OrderDetail child : lstChild) {
                        child.setEEditMode(EditMode.DELETE);
                        OrderDetailBase detailBase = new OrderDetailBase();
                        EntityMapper.copyProperties(detailBase, child);
                        lstDetailForSyncOrderData.add(detailBase);

                    }
                    lstDetailForSync.addAll(lstChild);
                    getInstance().saveOrderDetails(lstDetailForSync);
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBaseForSave)
                            .withDetailList(lstDetailForSyncOrderData)
                            .build()
                            .insertNow();

                    try {
                        KitchenSendBusiness.saveOrderKitchenDates(order, listOrderDetail, KitchenOrderStatus.CANCELED);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        long intervalTime = Calendar.getInstance().getTimeInMillis() - startTime;
        ToastUtils.showAmountToast(intervalTime);
        return result;
    }


    public boolean saveOrderForPaymentParticular(boolean isUpdateAddOrderBus, PaymentParticularWrapper wrapper) {
        boolean isSuccess = false;
        try {

            Order order = wrapper.getOrder();
            List<OrderDetail> lstDetail = wrapper.getOrderDetailList();
            List<DinningTableReference> lstDinning = wrapper.getDinningTableReferenceList();

            if (order != null) {
                order.setRefreshSAInvoice(wrapper.isRootOrder());
                order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
                if (isUpdateAddOrderBus) {
                    AddOrderBusiness.applyNumberOfPeople(order, lstDetail);
                }
                OrderBase baseForSave = new OrderBase();
                EntityMapper.copyProperties(baseForSave, order);
                List<OrderBase> listOrder = new ArrayList<>();
                listOrder.add(baseForSave);
                isSuccess = OrderDB.getInstance().saveData(listOrder, false);
                if (isSuccess) {
                    getInstance().updateUsedCount(lstDetail);
                    SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(lstDetail, false);
                    if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                        isSuccess = saveOrderDetailResult.isResult();
                        saveDinningTableReference(lstDinning, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                        new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                                .set(baseForSave)
                                .withDetailList(saveOrderDetailResult.getDetailSavedList(),
                                        saveOrderDetailResult.getDetailDeletedSavedList(),
                                        saveOrderDetailResult.getDetailSavedToSyncList(),
                                        saveOrderDetailResult.getDetailDeletedSavedToSyncList())
                                .build()
                                .insertNow();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return isSuccess;
    }

    public boolean saveOrderForPaymentParticularNotInsertQueue(boolean isUpdateAddOrderBus, PaymentParticularWrapper wrapper) {
        boolean isSuccess = false;
        try {

            Order order = wrapper.getOrder();
            List<OrderDetail> lstDetail = wrapper.getOrderDetailList();
            List<DinningTableReference> lstDinning = wrapper.getDinningTableReferenceList();

            if (order != null) {
                order.setRefreshSAInvoice(wrapper.isRootOrder());
                order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));

                OrderBase baseForSave = new OrderBase();
                EntityMapper.copyProperties(baseForSave, order);
                List<OrderBase> listOrder = new ArrayList<>();
                listOrder.add(baseForSave);
                isSuccess = OrderDB.getInstance().saveData(listOrder, false);
                if (isSuccess) {
                    getInstance().updateUsedCount(lstDetail);
                    SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(lstDetail, false);
                    if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                        SaveDinningTableReferenceResult saveDinningTableReferenceResult = saveDinningTableReference(lstDinning, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                        if (saveDinningTableReferenceResult != null) {
                            isSuccess = saveDinningTableReferenceResult.isResult();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return isSuccess;
    }

    public void saveOrderHistoryInGetTaleBooking(Order order, List<OrderDetail> lstDetail) {
        try {
            if (!TextUtils.isEmpty(order.getBookingID())) {
                boolean isOrderIsPrinted = SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID());
                if (!isOrderIsPrinted) {
                    OrderHistory orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(order.getBookingID());
                    if (orderHistory != null) {
                        DataContent dataContent = GsonHelper.getGson().fromJson(orderHistory.getDataContent(), DataContent.class);
                        if (dataContent.getBookingMaster() != null) {
                            Order masterRootBooking = OrderConverter.toOrderFromBooking(dataContent.getBookingMaster());
                            masterRootBooking.setOrderID(order.getOrderID());
                            masterRootBooking.setOrderType(OrderType.AT_RESTAURANT.getValue());
                            OrderHistory ohBooking = PrintOrderChangeBusiness.createOrderHistoryRecord(masterRootBooking.getOrderID(),
                                    new DataContent(masterRootBooking, lstDetail),
                                    OrderHistory.EActionType.CHANGE_ORDER,
                                    false, 0, false);
                            ohBooking.setDisplay(false);
                            ohBooking.setPrint(true);
                            SQLiteOrderHistoryBL.getInstance().saveOrderHistory(ohBooking, true);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean saveOrderOnlyLocal(Order order) {
        boolean result = true;
        try {
            order.setEditMode(EditMode.EDIT.getValue());

            OrderBase baseForSave = new OrderBase();

            EntityMapper.copyProperties(baseForSave, order);

            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(baseForSave);
            result = OrderDB.getInstance().saveData(listOrder, false);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }

    public boolean saveOrderRequestPaymentBy5Food(Order order, OrderExtensionBase orderExtension) {
        boolean result = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            OrderBase baseForSave = new OrderBase();

            order.setEditMode(EditMode.EDIT.getValue());
            EntityMapper.copyProperties(baseForSave, order);

            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(baseForSave);
            result = OrderDB.getInstance().saveData(listOrder, false);
            if (result) {
                updateRefreshSAInvoice(order.getOrderID());
                result = OrderExtensionDB.getInstance().saveData(orderExtension);
                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                        .set(baseForSave)
                        .withDetailList()
                        .build()
                        .insertNow();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * Xử lý xung đột
     */
    public boolean saveOrderResolveConflict(Order orderResolve, List<OrderDetail> orderDetailList) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            isSuccess = deleteAllOrderDetailByOrderId(orderResolve.getOrderID());
            if (isSuccess) {
                orderResolve.setRefreshSAInvoice(true);
                orderResolve.setEditMode(EditMode.EDIT.getValue());
                OrderBase orderBaseForSync = new OrderBase();
                EntityMapper.copyProperties(orderBaseForSync, orderResolve);
                OrderDB.getInstance().insertSync(orderBaseForSync);
                List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
                for (OrderDetail item : orderDetailList) {
                    OrderDetailBase base = new OrderDetailBase();
                    EntityMapper.copyProperties(base, item);
                    base.setEditMode(EditMode.EDIT.getValue());
                    orderDetailBaseList.add(base);
                }
                OrderDetailDB.getInstance().insertSync(orderDetailBaseList);
                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                        .set(orderBaseForSync)
                        .withDetailList(orderDetailBaseList)
                        .build()
                        .insertNow();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccess;
    }

    public boolean saveOrderTablet(Order orderModel, List<OrderDetail> listOrderDetailTemps, List<DinningTableReference> listDinningTableReferences, boolean publishEvent) {
        boolean isSuccessSave = false;
        try {

            orderModel.setRefreshSAInvoice(true);
            orderModel.setTotalAmount(MISACommon.roundAmount(orderModel.getTotalAmount()));
            MSDBManager.getSingleton().database.beginTransaction();
            OrderBase orderBaseForSync = new OrderBase();
            EntityMapper.copyProperties(orderBaseForSync, orderModel);
            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(orderBaseForSync);

            isSuccessSave = OrderDB.getInstance().saveData(listOrder, false);
            if (isSuccessSave) {
                SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(listOrderDetailTemps);
                if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                    isSuccessSave = saveOrderDetailResult.isResult();
                    saveDinningTableReference(listDinningTableReferences, orderModel.getOrderID(), !orderModel.isAllowStoreDinningInOrderTemp());
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBaseForSync)
                            .withDetailList(saveOrderDetailResult.getDetailSavedToSyncList(), saveOrderDetailResult.getDetailDeletedSavedToSyncList())
                            .build()
                            .insertNow();

                    try {
                        if (!TextUtils.isEmpty(orderModel.getBookingID()) && orderModel.getEEditMode() == EditMode.ADD)
                            KitchenSendBusiness.saveOrderKitchenDates(orderModel, listOrderDetailTemps, KitchenOrderStatus.SENT_KITCHEN);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            updateRefreshSAInvoice(orderModel.getOrderID());
            if (publishEvent) {
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    Order orderSaveInBill = getInstance().getOrderByOrderID(orderModel.getOrderID());
                    if (orderSaveInBill != null) {
                        orderSaveInBill.setCustomerName(orderModel.getCustomerName());
                        orderSaveInBill.setCustomerTel(orderModel.getCustomerTel());
                    }
                    List<OrderDetail> lstDetailSaveInBill = getInstance().getOrderDetailByOrderID(orderModel.getOrderID());
                    getInstance().saveOrderHistoryInGetTaleBooking(orderSaveInBill, lstDetailSaveInBill);
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return isSuccessSave;
    }

    public boolean saveOrderWhenExchangeItemToExistOrder(Order orderTargetForSave, List<OrderDetail> orderDetailListHaveTargetOrderID,
                                                         Order orderResolve_source, List<OrderDetail> orderDetailList_source) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            orderResolve_source.setRefreshSAInvoice(true);
            orderTargetForSave.setRefreshSAInvoice(true);

            orderResolve_source.setTotalAmount(MISACommon.roundAmount(orderResolve_source.getTotalAmount()));
            orderTargetForSave.setTotalAmount(MISACommon.roundAmount(orderTargetForSave.getTotalAmount()));

            List<OrderBase> listOrder = new ArrayList<>();

            OrderBase orderBaseForSync_source = new OrderBase();
            EntityMapper.copyProperties(orderBaseForSync_source, orderResolve_source);
            listOrder.add(orderBaseForSync_source);

            OrderBase orderBaseForSync_target = new OrderBase();
            EntityMapper.copyProperties(orderBaseForSync_target, orderTargetForSave);
            listOrder.add(orderBaseForSync_target);

            isSuccess = OrderDB.getInstance().saveData(listOrder, false);
            if (isSuccess) {
                SaveOrderDetailResult saveOrderDetailResult_Source = saveListOderDetail(orderDetailList_source, false);
                if (saveOrderDetailResult_Source != null && saveOrderDetailResult_Source.isResult()) {
                    SaveOrderDetailResult saveOrderDetailResult_Target = saveListOderDetail(orderDetailListHaveTargetOrderID, false);
                    if (saveOrderDetailResult_Target != null && saveOrderDetailResult_Target.isResult()) {
                        new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                                .set(orderBaseForSync_source)
                                .withDetailList(saveOrderDetailResult_Source.getDetailSavedToSyncList(), saveOrderDetailResult_Source.getDetailDeletedSavedToSyncList())
                                .build()
                                .insertNow();

                        new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                                .set(orderBaseForSync_target)
                                .withDetailList(saveOrderDetailResult_Target.getDetailSavedToSyncList(), saveOrderDetailResult_Target.getDetailDeletedSavedToSyncList())
                                .build()
                                .insertNow();

                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        if (isSuccess) {
            updateRefreshSAInvoice(orderResolve_source.getOrderID());
            updateRefreshSAInvoice(orderTargetForSave.getOrderID());
        }
        return isSuccess;
    }

    /**
     * Lưu thông tin đổi món ăn khi orderTarget là mới
     *
     * @param orderTargetForSave       : order đích
     * @param orderDetailList_listening: lst detail đích
     * @param orderResolve_source      : order cần đổi
     * @param orderDetailList_source   : lst detail cần đổi
     */
    public boolean saveOrderWhenExchangeItemToNewOrder(Order orderTargetForSave, List<OrderDetail> orderDetailList_listening,
                                                       List<DinningTableReference> listDinningTable, Order orderResolve_source, List<OrderDetail> orderDetailList_source) {
        boolean isSuccess = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            orderResolve_source.setRefreshSAInvoice(true);

            orderResolve_source.setTotalAmount(MISACommon.roundAmount(orderResolve_source.getTotalAmount()));
            orderTargetForSave.setTotalAmount(MISACommon.roundAmount(orderTargetForSave.getTotalAmount()));

            List<OrderBase> listOrder = new ArrayList<>();

            OrderBase orderBaseForSync_source = new OrderBase();
            EntityMapper.copyProperties(orderBaseForSync_source, orderResolve_source);
            listOrder.add(orderBaseForSync_source);

            OrderBase orderBaseForSync_target = new OrderBase();
            EntityMapper.copyProperties(orderBaseForSync_target, orderTargetForSave);
            listOrder.add(orderBaseForSync_target);

            isSuccess = OrderDB.getInstance().saveData(listOrder, false);
            if (isSuccess) {
                SaveOrderDetailResult saveOrderDetailResult_Source = saveListOderDetail(orderDetailList_source, false);
                if (saveOrderDetailResult_Source != null && saveOrderDetailResult_Source.isResult()) {
                    SaveOrderDetailResult saveOrderDetailResult_Listening = saveListOderDetail(orderDetailList_listening, false);
                    if (saveOrderDetailResult_Listening != null && saveOrderDetailResult_Listening.isResult()) {
                        saveDinningTableReference(listDinningTable, orderTargetForSave.getOrderID(), !orderTargetForSave.isAllowStoreDinningInOrderTemp());

                        new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                                .set(orderBaseForSync_source)
                                .withDetailList(saveOrderDetailResult_Source.getDetailSavedToSyncList(),
                                        saveOrderDetailResult_Source.getDetailDeletedSavedToSyncList())
                                .build()
                                .insertNow();

                        new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                                .set(orderBaseForSync_target)
                                .withDetailList(saveOrderDetailResult_Listening.getDetailSavedToSyncList(),
                                        saveOrderDetailResult_Listening.getDetailDeletedSavedToSyncList())
                                .build()
                                .insertNow();

                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        if (isSuccess) {
            updateRefreshSAInvoice(orderResolve_source.getOrderID());
        }
        return isSuccess;
    }


    /**
     * Lưu order khi chuyển bàn
     */
    public boolean saveOrderWhenForwardTable(Order order, List<DinningTableReference> dinningTableRefDelete,
                                             EnumEventType.EnumOrderEventType enumOrderEventType, boolean isLoadOrderDetailByOrderID) {
        long currentTimeInMillisBegin = Calendar.getInstance().getTimeInMillis();
        boolean result = true;
        try {
            order.setRefreshSAInvoice(true);
            order.setEEditMode(EditMode.EDIT);
            List<OrderDetail> orderDetails = null;
            if (isLoadOrderDetailByOrderID) {
                orderDetails = getOrderDetailByOrderID(order.getOrderID());

                // Lấy khu vực của bàn đầu tiên, không có bàn thì dùng 000000...
                String zoneId = dinningTableRefDelete == null || dinningTableRefDelete.size() == 0? "00000000-0000-0000-0000-000000000000": dinningTableRefDelete.get(0).getAreaID();
                OrderDetailUtils.applyPricesForArea(order.getEOrderType(), orderDetails, zoneId);

                double totalAmount = MISACommon.calculateTotalAmount(orderDetails);
                order.setTotalAmount(totalAmount);
            }

            MSDBManager.getSingleton().database.beginTransaction();
            // Lưu order
            OrderBase orderBase = new OrderBase();
            EntityMapper.copyProperties(orderBase, order);
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(orderBase);
            result = OrderDB.getInstance().saveData(orderBases, false);
            if (result) {
                // update lại orderDetail
                if (isLoadOrderDetailByOrderID) {
                    if (orderDetails != null && orderDetails.size() > 0) {
                        result = saveOrderDetails(orderDetails, false);
                    }
                }
                if (result) {
                    List<DinningTableReferenceBase> dinningTableReferenceBaseList = new ArrayList<>();

                    // xóa các bàn cũ của order
                    List<DinningTableReferenceBase> listDinningTableRef = SQLiteOrderTabletBL.getInstance().getDinningTableRefByOrderID(order.getOrderID());
                    deleteDinningTableReferenceBase(listDinningTableRef);

                    // add mới các bàn
                    for (DinningTableReference dinningTableReference : dinningTableRefDelete) {
                        dinningTableReference.setEEditMode(EditMode.ADD);
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        EntityMapper.copyProperties(dinningTableReferenceBase, dinningTableReference);
                        result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBase);
                        dinningTableReferenceBaseList.add(dinningTableReferenceBase);
                    }

                    result = DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBaseList);

                }
                // update lại thông tin bàn ở màn cân đồ nếu nhân viên có quyền cân đồ
                if(PermissionManager.getInstance().isWeightingBalanceStaff())
                {
                     SQLiteWeighItemBL.getInstance().updateTableInforWhenChangeTable(order);
                }
            }

            updateRefreshSAInvoice(order.getOrderID());

            List orderDetailBases = null;
            if (isLoadOrderDetailByOrderID) {
                orderDetailBases = OrderConverter.toOrderDetailBaseList(orderDetails);
            }
            ISyncDataCreator lSyncData = new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").
                    set(orderBase).withDetailList(orderDetailBases).build();
            lSyncData.insertNow();

            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception e) {
            MISACommon.logException(e);
            MSDBManager.getSingleton().endTransaction();
        }
        if (result) {
            EventOrderBuilder.newInstance().setOrder(order).setLoadOrderDetails(true).setDinningTableReferences(dinningTableRefDelete).
                    withEventType(enumOrderEventType).withEmployee(AppController.employee).loadAndPublish();
        }

        long currentTimeInMillisEnd = Calendar.getInstance().getTimeInMillis();
        long time = currentTimeInMillisEnd - currentTimeInMillisBegin;
        ToastUtils.showAmountToast(time);
        return result;
    }


    public boolean saveOrderWrapper(OrderWrapper orderWrapper, List<OrderDetailWrapper> orderDetailWrapper, List<SAInvoiceDetail> listSAInvoiceDetail,
                                    SAInvoiceCoupon coupon, List<SAInvoicePayment> listPayments, VoucherCard voucherCard,  VoucherCardDetail voucherCardDetail,  boolean isRepayment) {
        boolean result = false;

        try {
            if (orderWrapper != null && orderWrapper.getOrder() != null && orderWrapper.getSaInvoice() != null) {
                Order order = orderWrapper.getOrder();
                SAInvoice saInvoice = orderWrapper.getSaInvoice();
                List<OrderDetail> orderDetails = new ArrayList<>();
                List<SAInvoiceDetail> sAInvoiceDetails = new ArrayList<>();
                if (orderDetailWrapper != null) {
                    for (OrderDetailWrapper item : orderDetailWrapper) {
                        if (item.getOrderDetail() != null) {
                            orderDetails.add(item.getOrderDetail());
                        }
                        if (item.getSaInvoiceDetail() != null) {
                            sAInvoiceDetails.add(item.getSaInvoiceDetail());
                        }
                    }
                }
                order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
                SaveOrderDetailResult saveOrderDetailResult;

                MSDBManager.getSingleton().database.beginTransaction();

                OrderBase orderBase = new OrderBase();
                EntityMapper.copyProperties(orderBase, order);
                result = OrderDB.getInstance().saveData(orderBase);
                if (result) {
                    List<OrderDetail> orderDetailsOfKitchen = new ArrayList<>();

                    try {
                        boolean hasCanceledDetail = false;
                        for (OrderDetail item : orderDetails) {
                            if (item.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                hasCanceledDetail = true;
                            }
                        }
                        if (hasCanceledDetail) {
                            orderDetailsOfKitchen = KitchenSendBusiness.filterCanceledOrderDetails(order, orderDetails);
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                    saveOrderDetailResult = saveListOderDetail(orderDetails, false);
                    if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                        result = saveOrderDetailResult.isResult();
                        ISyncDataCreator lSyncData = new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").
                                set(orderBase).
                                withDetailList(saveOrderDetailResult.getDetailSavedList(),
                                        saveOrderDetailResult.getDetailDeletedSavedList(),
                                        saveOrderDetailResult.getDetailSavedToSyncList(),
                                        saveOrderDetailResult.getDetailDeletedSavedToSyncList())
                                .build();
                        lSyncData.insertNow();
                        try {
                            if (!orderDetailsOfKitchen.isEmpty()) {
                                KitchenSendBusiness.saveOrderKitchenDates(order, orderDetailsOfKitchen, KitchenOrderStatus.CANCELED);
                            }
                            if (!TextUtils.isEmpty(order.getBookingID()) && order.getEEditMode() == EditMode.ADD) {
                                KitchenSendBusiness.saveOrderKitchenDates(order, orderDetails, KitchenOrderStatus.SENT_KITCHEN);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                if (result) {
                    try {
                        SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    if (listSAInvoiceDetail == null) {
                        result = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, sAInvoiceDetails, coupon, listPayments, voucherCard, voucherCardDetail, isRepayment);
                    } else {
                        result = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, listSAInvoiceDetail, coupon, listPayments, voucherCard,  voucherCardDetail,  isRepayment);
                    }

                }

                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public boolean saveReprintHistoryBaseList(List<ReprintHistoryBase> listReprintHistoryBase) {
        return saveReprintHistoryBaseList(listReprintHistoryBase, true);
    }

    public boolean saveReprintHistoryList(List<ReprintHistory> listReprintHistories) {
        return saveReprintHistoryList(listReprintHistories, true);
    }

    /**
     * Lưu các order sau khi tách order
     */
    public boolean saveSplitOrder(List<SplitOrderWrapper> listSplitOrder) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            for (SplitOrderWrapper splitOrderWrapper : listSplitOrder) {
                if (splitOrderWrapper.getStatus() == null && splitOrderWrapper.isRootOrder()
                        || splitOrderWrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                    Order order = splitOrderWrapper.getOrder();
                    List<OrderDetail> orderDetailList = splitOrderWrapper.getOrderDetailList();
                    List<DinningTableReference> dinningTableReferenceList = splitOrderWrapper.getDinningTableReferenceList();
                    order.setRefreshSAInvoice(true);
                    order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
                    OrderBase orderBase = new OrderBase();
                    EntityMapper.copyProperties(orderBase, order);
                    List<OrderBase> orderBases = new ArrayList<>();
                    orderBases.add(orderBase);
                    result = OrderDB.getInstance().saveData(orderBases, false);
                    if (result) {
                        SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(orderDetailList);
                        if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                            result = saveOrderDetailResult.isResult();
                            saveDinningTableReference(dinningTableReferenceList, order.getOrderID(),
                                    !order.isAllowStoreDinningInOrderTemp());
                            new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase)
                                    .withDetailList(saveOrderDetailResult.getDetailSavedToSyncList(),
                                            saveOrderDetailResult.getDetailDeletedSavedToSyncList()).build().insertNow();
                        }
                    }
                    updateRefreshSAInvoice(order.getOrderID());

                    // Bỏ thanh toán thành viên và điểm của hóa đơn order gốc
                    if (splitOrderWrapper.isRootOrder() && order.isResetCustomerInfoChildOrderWhenSplit()) {
                        SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                        if (saInvoice != null) {
                            List<SAInvoicePayment> listPayments = SQLiteSAInvoiceBL.getInstance()
                                    .getSAInvoicePaymentByRefID(saInvoice.getRefID());
                            if (listPayments != null && !listPayments.isEmpty()) {
                                boolean hasMembershipPayment = false;
                                for (SAInvoicePayment payment : listPayments) {
                                    if (payment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                                        payment.setEEditMode(EditMode.DELETE);
                                        hasMembershipPayment = true;
                                    }
                                }
                                if (hasMembershipPayment) {
                                    saInvoice.setRefreshSAInvoice(true);
                                    saInvoice.setUsedPoint(0);
                                    saInvoice.setAvailablePoint(0);
                                    saInvoice.setAddPoint(0);
                                    saInvoice.setEEditMode(EditMode.EDIT);
                                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(saInvoice)) {
                                        SQLiteSAInvoiceBL.getInstance().saveListSAInvoicePayment(listPayments);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception e) {
            MISACommon.logException(e);
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }


    List<Booking> selectBookingByBookingIDList(String listBookingID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(listBookingID);
        return baseDao.excuteDataTable("dbo.Proc_SelectBookingByListID", listParam, Booking.class);
    }


    public String selectListOrderOnlineIsProcessing(String listOrderNo) {
        String listOrderNoNotInsert = "";
        try {
            List<String> listParam = new ArrayList<>();
            listParam.add(listOrderNo);
            Object objListOrderNoNotInsert = baseDao.excuteScalar("dbo.Proc_SelectListOrderNoIsProcessing", listParam, null);
            if (objListOrderNoNotInsert != null) {
                listOrderNoNotInsert = String.valueOf(objListOrderNoNotInsert);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return listOrderNoNotInsert;
    }

    List<Order> selectOrderByOrderIDList(String listOrderID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(listOrderID);
        return baseDao.excuteDataTable("dbo.Proc_SelectOrderByListID", listParam, Order.class);
    }


    /**
     * Lấy list order detail để kiểm tra tồn kho
     */
    public List<OrderDetail> selectOrderDetailForCheckOutOfStock(String orderID, String listOrderDetailID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(orderID);
        listParam.add(listOrderDetailID);
        return baseDao.excuteDataTable("dbo.Proc_SelectOrderDetailForCheckOutOfStock", listParam, OrderDetail.class);
    }


    /**
     * Lấy list order detail để kiểm tra tồn kho (lễ tân)
     */
    public List<OrderDetail> selectOrderDetailForCheckOutOfStockReceptionist(String orderID, String listOrderDetailID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(orderID);
        listParam.add(listOrderDetailID);
        return baseDao.excuteDataTable("dbo.Proc_SelectOrderDetailForCheckOutOfStockReceptionist", listParam, OrderDetail.class);
    }

    public List<HandOverOrder> selectOrderForHandOver() throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(MISACommon.getUserId());
        listParam.add(MISACommon.getDateTimeStringByMode());
        return baseDao.excuteDataTable("dbo.Proc_SelectOrderForHandOver", listParam, HandOverOrder.class);
    }

    public List<ReprintHistory> selectReprintHistoryBySendGroupID(String sendGroupID) throws Exception {
        List<String> listParam = new ArrayList<>();
        listParam.add(sendGroupID);
        return baseDao.excuteDataTable("dbo.Proc_SelectReprintHistoryBySendGroupID", listParam, ReprintHistory.class);
    }


    /**
     * Gửi các món đã được cân về bếp.
     *
     * @param orderID:          mã đơn hàng gửi bếp
     * @param listOrderDetails: danh sách chi tiết cần gủi bếp
     */
    public SendKitchenResult sendKitchenWhenWeighItem(String orderID, List<OrderDetail> listOrderDetails) {
        return sendKitchen(orderID, listOrderDetails, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);
    }

    /**
     * Lấy các món cần gửi bếp của order rồi gửi bếp
     *
     * @param orderID
     */
    public SendKitchenResult sendToKitchenUsingCaseOutsideList(String orderID, EnumEventType.EnumOrderEventType enumOrderEventType, boolean isFromTabletOrder) throws Exception {
        List<OrderDetail> orderDetailAfterProcessed = SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(orderID);
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            List<OrderDetail> orderDetails = OrderDetailUtils.excludeWeighingItems(orderDetailAfterProcessed);
            return sendKitchen(orderID, orderDetails, enumOrderEventType, isFromTabletOrder);
        }
        return sendKitchen(orderID, orderDetailAfterProcessed, enumOrderEventType, isFromTabletOrder);
    }


    /**
     * update lại số auto id
     */
    public boolean updateAutoID() {
        boolean result = true;
        String employeeID = CukcukCache.getInstance().getString("Cache_UserID");
        try {
            List<AutoIDBase> autoIDBaseList = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE EmployeeID='" + String.valueOf(employeeID).replace("'", "''") + "' AND RefType = 502");
            if (autoIDBaseList != null && autoIDBaseList.size() > 0) {
                AutoIDBase autoIDBase = autoIDBaseList.get(0);
                autoIDBase.setValue(autoIDBase.getValue() + 1);
                autoIDBase.setModifiedDate(MISACommon.getCurrentDate());
                result = AutoIDDB.getInstance().insert(autoIDBase);
                new AutoIDEventBuilder().buildAutoIDEvent(autoIDBase, result, false).sendInBackground();
            }
        } catch (
                Exception e) {
            MISACommon.logException(e);
            result = false;
        }
        return result;
    }


    /**
     * update lại số auto cho AutoID cho refNo (số đơn hàng mới)
     *
     * @param refNo
     */
    public boolean updateAutoIDByOrderNo(double refNo) {
        boolean result = true;
        String employeeID = CukcukCache.getInstance().getString("Cache_UserID");
        try {
            List<AutoIDBase> autoIDBaseList = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE EmployeeID='" + String.valueOf(employeeID).replace("'", "''") +"' AND RefType = 502");
            if (autoIDBaseList != null && autoIDBaseList.size() > 0) {
                AutoIDBase autoIDBase = autoIDBaseList.get(0);
                autoIDBase.setValue(refNo);
                autoIDBase.setModifiedDate(MISACommon.getCurrentDate());
                result = AutoIDDB.getInstance().insert(autoIDBase);
                new AutoIDEventBuilder().buildAutoIDEvent(autoIDBase, result, false).sendInBackground();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            result = false;
        }
        return result;
    }


    /**
     * update lại số auto id RefType = 550
     */
    public boolean updateAutoIDInvoice() {
        String branchID = CukcukCache.getInstance().getString("Cache_BranchID");
        boolean result = true;
        try {
            List<AutoIDBase> autoIDBaseList = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE BranchID='" + String.valueOf(branchID).replace("'", "''") + "' AND RefType = 550");
            if (autoIDBaseList != null && autoIDBaseList.size() > 0) {
                AutoIDBase autoIDBase = autoIDBaseList.get(0);
                autoIDBase.setValue(autoIDBase.getValue() + 1);
                autoIDBase.setModifiedDate(MISACommon.getCurrentDate());
                result = AutoIDDB.getInstance().insert(autoIDBase);
                new AutoIDEventBuilder().buildAutoIDEvent(autoIDBase, result, false).sendInBackground();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            result = false;
        }
        return result;
    }

    public void updateChangeInfoOrder(String orderID, boolean isCreateOrderChangedHistory, boolean isUpdateEndDate) throws Exception {
        if (isCreateOrderChangedHistory) {
            OrderChangedHistoryBusiness.updateOrderChangedHistory(false, orderID, true, isUpdateEndDate);
        } else {
            updateChangeInforOrder(orderID, isUpdateEndDate);
        }
    }

    /**
     * Recomputes amounts on each detail, saves all of them in one transaction and publishes one
     * serve event per distinct order. An exception rolls the save back and returns false.
     */
    public boolean saveOrderDetails(List<OrderDetail> orderDetails, boolean isSync) {
        boolean result = true;
        try {
            List<String> orderIds = new ArrayList<>();
            MSDBManager.getSingleton().database.beginTransaction();
            List<OrderDetailBase> orderDetailsArr = new ArrayList<>();
            for (OrderDetail orderDetail : orderDetails) {
                updateAmountOrderDetail(orderDetail);
                OrderDetailBase o = new OrderDetailBase();
                EntityMapper.copyProperties(o, orderDetail);
                o.setItemName(orderDetail.getItemName());
                boolean checkListOrderId = orderIds.contains(orderDetail.getOrderID());
                if (!checkListOrderId) {
                    orderIds.add(orderDetail.getOrderID());
                }

                orderDetailsArr.add(o);
                if (isSync) {
                    OrderBase orderBase = new OrderBase();
                    EntityMapper.copyProperties(orderBase, getInstance().getOrderByOrderID(orderDetail.getOrderID()));

                    List<OrderDetailBase> syncDetailList = new ArrayList<>();
                    syncDetailList.add(o);
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBase)
                            .withDetailList(syncDetailList)
                            .build()
                            .insertNow();
                }
                OrderDetailDB.getInstance().saveData(orderDetailsArr, false);

            }

            // Publish event
            for (String orderId : orderIds) {
                EventOrderBuilder.newInstance().withOrderId(orderId).setLoadOrderDetails(true).setLoadDinningTables(true).withEmployee(AppController.employee)
                        .withEventType(EnumEventType.EnumOrderEventType.ServeOrderDetail_OnTab_Android).loadAndPublish();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception ex) {
            MISACommon.logException(ex);
            result = false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public boolean deleteOrderDetail(String orderDetailID, boolean isBeginTran) {
        boolean result = true;
        try {
            if (isBeginTran) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            List<String> orderDetailIDs = new ArrayList<>();
            orderDetailIDs.add(orderDetailID);
            // escape quotes so the ID cannot break out of the SQL literal
            String escapedID = orderDetailID == null ? null : orderDetailID.replace("'", "''");
            String query = "select * from OrderDetail where OrderDetailID = '" + escapedID + "' OR ParentID = '" + escapedID + "'";
            List<OrderDetailBase> orderDetailBases = OrderDetailDB.getInstance().getAll(query);
            if (orderDetailBases != null) {
                for (OrderDetailBase item : orderDetailBases) {
                    item.setEditMode(EditMode.DELETE.getValue());
                }
            }
            result = OrderDetailDB.getInstance().saveData(orderDetailBases);
            if (isBeginTran) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            if (isBeginTran) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return result;
    }

    public void onlyUpdateOrderMasterAndDetailDBLocal(OrderBase orderBase, List<OrderDetailBase> orderDetails, List<OrderDetailBase> orderDetailBases, boolean isBeginTran) {
        try {
            if (isBeginTran) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(orderBase);
            OrderDB.getInstance().saveData(orderBases, false);
            if (orderDetails != null) {
                OrderDetailDB.getInstance().saveData(orderDetails, false);
            }
            if (orderDetailBases != null) {
                OrderDetailDB.getInstance().saveData(orderDetailBases, false);
            }

            if (isBeginTran) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            if (isBeginTran) {
                MSDBManager.getSingleton().database.endTransaction();
            }
        }
    }

    public boolean updateOrderDetailAfterPrintWhenCancelOrder(String orderId) {
        List<String> paramArr = new ArrayList<>();
        paramArr.add(orderId);
        return baseDao.excuteNonQuery(StoreConfig.UpdateOrderDetailAfterPrintWhenCancelOrder, paramArr, null);
    }

    /**
     * The line is marked printed as the other prints mark theirs: saved as an edit, its change
     * queued for sync.
     */
    public boolean updateOrderDetailAfterPrint(OrderDetail orderDetail) {
        orderDetail.setPrintStatus(true);
        orderDetail.setEEditMode(EditMode.EDIT);
        return OrderDetailDB.getInstance().saveData(EntityMapper.copyProperties(new OrderDetailBase(), orderDetail));
    }

    public void updateSendKitchenToArea(OrderDetail orderDetail, SendOrderByArea orderByArea) {
        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            return;
        }
        if (orderByArea.isSendOrderByArea()) {
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT && TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                String kitchenBarID = getKitchenIDByInventoryItemType(getInventoryItemTypeOfOrderDetail(orderDetail.getInventoryItemType(),
                        orderDetail.getItemID(), orderDetail.getParentID()), orderDetail.getItemID(), orderByArea);
                if (kitchenBarID != null) {
                    String kitchenbars[] = kitchenBarID.split(";");
                    if (kitchenbars.length > 1) {
                        orderDetail.setPrintKitchenBarID(kitchenbars[0]);
                        orderDetail.setOtherPrintKitchenBarID(kitchenbars[1]);
                    } else {
                        orderDetail.setPrintKitchenBarID(kitchenBarID);
                    }
                }else{
                    orderDetail.setPrintKitchenBarID(kitchenBarID);
                }

            }
        }
    }

    public void updateSendKitchenToAreaForRecipesItems(OrderDetail orderDetail, SendOrderByArea orderByArea) {
        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            return;
        }
        if (orderByArea.isSendOrderByArea()) {
            if (TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                String kitchenBarID = getKitchenIDByInventoryItemType(getInventoryItemTypeOfOrderDetail(orderDetail.getInventoryItemType(),
                        orderDetail.getItemID(), orderDetail.getParentID()), orderDetail.getItemID(), orderByArea);
                if (kitchenBarID != null) {
                    String kitchenbars[] = kitchenBarID.split(";");
                    if (kitchenbars.length > 1) {
                        orderDetail.setPrintKitchenBarID(kitchenbars[0]);
                        orderDetail.setOtherPrintKitchenBarID(kitchenbars[1]);
                    } else {
                        orderDetail.setPrintKitchenBarID(kitchenBarID);
                    }
                } else {
                    orderDetail.setPrintKitchenBarID(null);
                }
            }
        }
    }

    public boolean deleteDinningTableReferenceBase(List<DinningTableReferenceBase> dinningTableReferenceBaseList, boolean isLocalDB) {
        for (DinningTableReferenceBase dinningTableReferenceBase : dinningTableReferenceBaseList) {
            dinningTableReferenceBase.setEditMode(EditMode.DELETE.getValue());
        }
        if (isLocalDB) {
            return DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBaseList);
        } else {
            return DinningTableReferenceDB.getInstance().deleteSync(dinningTableReferenceBaseList);
        }
    }

    /**
     * cap nhat lai so lan su dung cua mon
     */
    public void updateUsedCount(List<OrderDetail> listDataUsedCount) {
        try {
            String strItemID = "";
            if (listDataUsedCount != null)
                for (OrderDetail orderDetail : listDataUsedCount) {
                    List<String> parram = new ArrayList<>();
                    String itemID = orderDetail.getItemID();
                    String inventoryItemAdditionID = orderDetail.getInventoryItemAdditionID();
                    if (!TextUtils.isEmpty(itemID) && !strItemID.contains(itemID)) {
                        parram.add("" + itemID);
                        baseDao.excuteNonQuery("dbo.Proc_UpdateUsedCount", parram);
                        strItemID += itemID;
                    }
                    if (!TextUtils.isEmpty(inventoryItemAdditionID)) {
                        List<String> parramAddition = new ArrayList<>();
                        parramAddition.add(inventoryItemAdditionID);
                        baseDao.excuteNonQuery("dbo.Proc_UpdateUsedCountForInventoryItemDetailAddition", parramAddition);
                    }
                }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updatePriceForDetail(Order order, String areaID, List<OrderDetail> details) {
        try {
            List<InventoryItem> list = new ArrayList<>();
            InventoryItemBusiness.SalePriceType priceType = InventoryItemBusiness.SalePriceType.AREA;
            List<InventoryItem> listAreaDetail = InventoryItemBusiness.getPricedItems(areaID, priceType);
            if (listAreaDetail != null && listAreaDetail.size() > 0)
                list.addAll(listAreaDetail);

            List<InventoryItem> listPosDetail = InventoryItemBusiness.getInventoryItemsByPriceType(areaID, priceType);
            if (listPosDetail != null && listPosDetail.size() > 0)
                list.addAll(listPosDetail);

            if (list.size() > 0) {
                boolean isPriceAfterVat = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
                for (OrderDetail detail : details) {
                    //Bo qua cac mon xoa va mon khac
                    if (detail.getEEditMode() == EditMode.DELETE || detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        continue;
                    }
                    for (InventoryItem item : list) {
                        String itemId = detail.getItemID();
                        if (MISACommon.isNullOrEmpty(detail.getParentID())) { // mon chinh
                            if (itemId == null || !itemId.equals(item.getInventoryItemID())) {
                                continue;
                            }

                            OrderDetailUtils.applyItemPrice(isPriceAfterVat, order.getEOrderType(), detail, item);
                            break;
                        } else {
                            if (OrderDetailUtils.applyAdditionPrice(isPriceAfterVat, order.getEOrderType(), detail, item)) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public boolean saveOrder(Order order, List<OrderDetail> details, EnumEventType.EnumOrderEventType eventType, boolean isRefreshSAInvoice) {
        long start = Calendar.getInstance().getTimeInMillis();
        boolean result = false;
        try {
            if (isRefreshSAInvoice) {
                order.setRefreshSAInvoice(true);
            }
            order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
            MSDBManager.getSingleton().database.beginTransaction();
            //insert Order
            OrderBase orderBase = new OrderBase();
            EntityMapper.copyProperties(orderBase, order);
            List<OrderBase> listOderBase = new ArrayList<>();
            listOderBase.add(orderBase);
            result = OrderDB.getInstance().saveData(listOderBase, false);
            //insert OderDetail
            if (result) {
                List<OrderDetail> canceledOrderDetails = new ArrayList<>();
                List<OrderDetail> filteredOrderDetails = new ArrayList<>();
                try {
                    for (OrderDetail detail : details) {
                        if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            canceledOrderDetails.add(detail);
                        }
                    }
                    if (!canceledOrderDetails.isEmpty()) {
                        filteredOrderDetails = KitchenSendBusiness.filterCanceledOrderDetails(order, details);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                SaveOrderDetailResult orderDetailResult = saveListOderDetail(details, false);
                if (orderDetailResult != null && orderDetailResult.isResult()) {
                    result = orderDetailResult.isResult();
                    if (orderDetailResult.getDetailSavedList() != null) {
                        for (OrderDetailBase detailBase : orderDetailResult.getDetailSavedList()) {
                            OrderDetailDB.getInstance().updatePrintCheckStatus(detailBase);
                        }
                    }
                    if (orderDetailResult.getDetailSavedToSyncList() != null) {
                        for (OrderDetailBase detailBase : orderDetailResult.getDetailSavedToSyncList()) {
                            OrderDetailDB.getInstance().updatePrintCheckStatus(detailBase);
                        }
                    }

                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBase).withDetailList(orderDetailResult.getDetailSavedList(),
                                    orderDetailResult.getDetailDeletedSavedList(),
                                    orderDetailResult.getDetailSavedToSyncList(),
                                    orderDetailResult.getDetailDeletedSavedToSyncList())
                            .build()
                            .insertNow();
                    try {
                        if (!filteredOrderDetails.isEmpty()) {
                            KitchenSendBusiness.saveOrderKitchenDates(order, filteredOrderDetails, KitchenOrderStatus.CANCELED);
                        }
                        // a newly added order created from a booking is recorded as sent to the kitchen
                        if (!TextUtils.isEmpty(order.getBookingID()) && order.getEEditMode() == EditMode.ADD) {
                            KitchenSendBusiness.saveOrderKitchenDates(order, details, KitchenOrderStatus.SENT_KITCHEN);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }
            if (isRefreshSAInvoice) {
                updateRefreshSAInvoice(order.getOrderID());
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
            MSDBManager.getSingleton().endTransaction();
        }
        if (result) {
            EventOrderBuilder.newInstance().setOrder(order).setOrderDetails(details).setLoadDinningTables(true).withEventType(eventType).withEmployee(AppController.employee).loadAndPublish();
        }
        ToastUtils.showAmountToast(Calendar.getInstance().getTimeInMillis() - start);
        return result;
    }

    public void updateChangeInforOrder(String orderID, boolean isBeginTransaction) {
        try {
            OrderBase orderBase;
            Order order = getInstance().getOrderByOrderID(orderID);
            order.setEditMode(EditMode.EDIT.getValue());
            order.setChangeInforOrder(false);
            orderBase = new OrderBase();
            EntityMapper.copyProperties(orderBase, order);
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(orderBase);
            boolean result = OrderDB.getInstance().saveData(orderBases);
            if (result) {
                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                        .set(orderBase)
                        .withDetailList()
                        .build()
                        .insertNow();
            }
            List<OrderDetail> listOrderDetail = getInstance().getOrderDetailByOrderID(orderID);
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                OrderHistory orderHistoryChangeOrder;
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                    DataContent dataContent = new DataContent(order, listOrderDetail);
                    orderHistoryChangeOrder = PrintOrderChangeBusiness.createOrderHistoryRecord(order.getOrderID(), dataContent, OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                    orderHistoryChangeOrder.setDisplay(false);
                    orderHistoryChangeOrder.setPrint(true);
                } else {
                    orderHistoryChangeOrder = PrintOrderChangeBusiness.createOrderChangeHistory(order, listOrderDetail);
                }
                if (orderHistoryChangeOrder != null) {
                    List<OrderHistory> orderHistories = new ArrayList<>();
                    orderHistories.add(orderHistoryChangeOrder);
                    List<OrderHistory> orderHistoryToSyncList = new ArrayList<>();
                    if (PrintCommon.isPrintEnabled()) {
                        List<OrderHistory> orderHistoryChangeItemList = SQLiteOrderHistoryBL.getInstance().getOrderHistoryIsExchangeItemOrMergeOrder(order.getOrderID());
                        if (orderHistoryChangeItemList != null) {
                            for (OrderHistory orderHistoryChangeItem : orderHistoryChangeItemList) {
                                orderHistoryChangeItem.setPrint(true);
                            }
                            orderHistoryToSyncList.addAll(orderHistoryChangeItemList);
                        }
                    }
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistories, isBeginTransaction);
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistoryToSync(orderHistoryToSyncList);
                    if (!PrintCommon.isPrintEnabled()) {
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(order.getOrderID());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateRefreshSAInvoice(String orderID) {
        try {
            SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderID);
            if (saInvoice != null) {
                saInvoice.setRefreshSAInvoice(true);
                SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                EntityMapper.copyProperties(saInvoiceBase, saInvoice);
                SAInvoiceDB.getInstance().insert(saInvoiceBase);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean saveReprintHistoryBaseList(List<ReprintHistoryBase> reprintHistoryBaseList, boolean isBeginTran) {
        try {
            if (isBeginTran) {
                MSDBManager.getSingleton().database.beginTransaction();
            }

            boolean insertToSync = PermissionManager.getInstance().canSyncReprintHistory();
            ReprintHistoryDB.getInstance().saveData(reprintHistoryBaseList, insertToSync);
            if (isBeginTran) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        } finally {
            if (isBeginTran) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return true;
    }

    public boolean updateOrderHistoryToPrint(OrderHistory orderHistory) {
        boolean result;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            OrderHistoryBase orderHistoryBase = new OrderHistoryBase();
            EntityMapper.copyProperties(orderHistoryBase, orderHistory);

            EmployeeBase employee = AppController.employee;
            if (employee != null) {
                orderHistoryBase.setResenderName(employee.getFullName());
            }
            result = OrderHistoryDB.getInstance().update(orderHistoryBase);

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;

    }

    public boolean saveReprintHistoryList(List<ReprintHistory> listAdded, boolean isBeginTransaction) {
        boolean kq = false;
        try {
            //bat dau 1 transaction moi
            MSDBManager.getSingleton().database.beginTransaction();
            for (ReprintHistory item : listAdded) {
                ReprintHistoryBase reprintBase = new ReprintHistoryBase();
                EntityMapper.copyProperties(reprintBase, item);
                if (isBeginTransaction) {
                    if (item.getEditMode() == EditMode.ADD.getValue()) {
                        kq = ReprintHistoryDB.getInstance().insert(reprintBase);
                    } else if (item.getEditMode() == EditMode.EDIT.getValue()) {
                        kq = ReprintHistoryDB.getInstance().update(reprintBase);
                    }
                } else//neu ko begin transaction se ko insert vao sync
                {
                    if (item.getEditMode() == EditMode.ADD.getValue()) {
                        kq = ReprintHistoryDB.getInstance().insertSync(reprintBase);
                    } else if (item.getEditMode() == EditMode.EDIT.getValue()) {
                        kq = ReprintHistoryDB.getInstance().updateSync(reprintBase);
                    }
                }

            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return kq;

    }

    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> orderDetail, boolean isSync) {
        return saveListOderDetail(orderDetail, isSync, false);
    }

    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> orderDetail) {
        return saveListOderDetail(orderDetail,true);
    }
    public List<OrderDetail> getOrderDetailReturned(String orderID) throws Exception {
        return getOrderDetailReturned(orderID, MobileCommonUtils.getCommonParam());
    }
    public SendKitchenResult sendToKitchenUsingCaseOutsideList(String orderDetailID, List<OrderDetail> orderDetails, EnumEventType.EnumOrderEventType enumOrderEventType, boolean isLogged) {
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            List<OrderDetail> details = OrderDetailUtils.excludeWeighingItems(orderDetails);
            return this.sendKitchen(orderDetailID, details, enumOrderEventType, isLogged);
        } else {
            return this.sendKitchen(orderDetailID, orderDetails, enumOrderEventType, isLogged);
        }
    }

    public String getCAReceiptRefNo() {
        return takeDeviceRefNo(1010, "CAReceipt", "PT");
    }

    public String getBADepositRefNo() {
        return takeDeviceRefNo(1500, "BADeposit", "BC");
    }

    /**
     * Takes the next number of this device's book of that type in the branch (the book starts at 1 on its first
     * use), saves it and sends it, as the close book numbers its books; e.g. "PT000001". Null on failure.
     */
    private String takeDeviceRefNo(int refType, String bookName, String prefix) {
        try {
            List<String> params = new ArrayList<>();
            params.add(MISACommon.getAndroidId());
            params.add(String.valueOf(refType));
            params.add(MISACommon.getCachedBranchId());
            List<AutoIDBase> books = baseDao.excuteDataTable("dbo.Proc_GetAutoIDByHardwareAndRefType", params, AutoIDBase.class);
            AutoIDBase autoID;
            if (books != null && !books.isEmpty()) {
                autoID = books.get(0);
                autoID.setValue(autoID.getValue() + 1);
            } else {
                autoID = new AutoIDBase();
                autoID.setAutoID(MISACommon.generateUuid());
                autoID.setRefType(refType);
                autoID.setRefTypeName(bookName);
                autoID.setBookName(bookName);
                autoID.setPrefix(prefix);
                autoID.setSuffix("");
                autoID.setValue(1);
                autoID.setLengthOfValue(6);
                autoID.setBranchID(MISACommon.getCachedBranchId());
                autoID.setHardwareID(MISACommon.getAndroidId());
                autoID.setIsUsed(true);
                autoID.setCreatedDate(MISACommon.getCurrentDate());
            }
            autoID.setModifiedDate(MISACommon.getCurrentDate());
            boolean isInsert = AutoIDDB.getInstance().insert(autoID);
            new AutoIDEventBuilder().buildAutoIDEvent(autoID, isInsert, false).sendInBackground();
            StringBuilder refNo = new StringBuilder(String.valueOf((int) autoID.getValue()));
            while (refNo.length() < autoID.getLengthOfValue()) {
                refNo.insert(0, "0");
            }
            return refNo.insert(0, autoID.getPrefix()).toString();
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    public List<Order> getAllOrderByDinningTableReference(List<DinningTableReference> list) {
        return null;
    }

    /**
     * Lưu list orderDetail
     *
     * @param lstOrderDetail danh sách orderDetail
     * @param isUpdateAmount có mở transaction không?
     * @return kết quả lưu
     */
    public SaveOrderDetailResult saveListOderDetail(List<OrderDetail> lstOrderDetail, boolean isUpdateAmount, boolean isSyncChange) {
        try {
            boolean isSelfOrder = PermissionManager.getInstance().isUseSelfOrder();
            //nhin bep
            boolean isPrintByStation = MISACommon.isPrintByStation();
            boolean isRequestPaymentOrder = MISACommon.isRequestPaymentOrder();
            boolean isTypeTablet = MyApplication.getInstance().getResources().getBoolean(R.bool.isTab);
            boolean isCreateReprintHistory = isCreateReprintHistory();
            if (isUpdateAmount) {
                MSDBManager.getSingleton().database.beginTransaction();
            }
            List<OrderDetailBase> lstOrderDetailSaved = new ArrayList<OrderDetailBase>();
            List<OrderDetailBase> lstOrderDetailSavedToDB = new ArrayList<>();
            List<OrderDetailBase> lstOrderDetailSaveToSync = new ArrayList<>();
            List<OrderDetailBase> lstOrderDetailDeleteToSync = new ArrayList<>();
            List<OrderDetailBase> lstOrderDetailToSyncChangeOrder = new ArrayList<>();//list de xuong core
            List<OrderDetailSync> listOrderDetailSyncCancel = new ArrayList<>();//list de xuong core
            OrderDetailBase orderDetailBase;
            if (lstOrderDetail == null) {
                lstOrderDetail = new ArrayList<>();
            }
            for (OrderDetail orderDetail : lstOrderDetail) {
                updateAmountOrderDetail(orderDetail);
                if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                    PreciseNumber decTotalItem = PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice());
                    if (orderDetail.isFreeItemFromOrder()) {
                        decTotalItem.minus(PreciseNumber.multiply(orderDetail.getQuantityFreeItem(), orderDetail.getUnitPrice()).getValue());
                    }
                    orderDetail.setAmount(MISACommon.roundAmount(decTotalItem.getValue()));
                }
                if (orderDetail.getEEditMode() != EditMode.NONE) {
                    orderDetailBase = EntityMapper.copyProperties(new OrderDetailBase(), orderDetail);
                    if (orderDetail.getEEditMode() == EditMode.DELETE) {
                        lstOrderDetailDeleteToSync.add(orderDetailBase);
                        lstOrderDetailSaveToSync.add(orderDetailBase);
                    } else {
                        if ((orderDetailBase.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()
                                || orderDetailBase.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue())
                                && !orderDetailBase.isPrintStatus()) {

                            if (isPrintByStation) {
                                //gọi món
                                if (isSelfOrder) {
                                    if (isRequestPaymentOrder) {
                                        orderDetailBase.setPrintStatus(false);
                                    } else {
                                        orderDetailBase.setPrintStatus(false);
                                    }
                                } else {
                                    if (isTypeTablet) {
                                        orderDetailBase.setPrintStatus(false);
                                    } else {
                                        orderDetailBase.setPrintStatus(false);
                                    }
                                }
                            } else {
                                //goi mon duoc in o quay thu ngan
                                orderDetailBase.setPrintStatus(true);
                            }
                            lstOrderDetailSavedToDB.add(orderDetailBase);
                        } else {
                            orderDetailBase.setItemName(orderDetail.getItemName());
                            if (orderDetailBase.getUnitPrice() <= 0) {
                                orderDetailBase.setUnitPrice(orderDetail.getUnitPrice());
                            }
                            lstOrderDetailSaved.add(orderDetailBase);
                        }
                        lstOrderDetailSaveToSync.add(orderDetailBase);
                    }

                    //lay thong tin reprint history
                    if (isCreateReprintHistory && !PermissionManager.getInstance().canUseOnDevice()) {
                        boolean orderExsistInDB = PermissionManager.getInstance().canSyncReprintHistory();

                        if (orderDetail.getReprintHistoryBase() != null)
                            if (orderDetail.getReprintHistoryBase().getEditMode() == EditMode.ADD.getValue()) {
                                if (orderExsistInDB) {
                                    ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                } else {
                                    ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                }
                            } else if (orderDetail.getReprintHistoryBase().getEditMode() == EditMode.EDIT.getValue()) {
                                if (orderExsistInDB) {
                                    ReprintHistoryDB.getInstance().update(orderDetail.getReprintHistoryBase());
                                } else {
                                    ReprintHistoryDB.getInstance().updateSync(orderDetail.getReprintHistoryBase());
                                }
                            }
                    }
                }
            }
            OrderDetailDB.getInstance().saveData(lstOrderDetailSavedToDB, isSyncChange);

            for (OrderDetailBase orderDetailBaseTemp : lstOrderDetailSaveToSync) {
                if (lstOrderDetailSavedToDB.contains(orderDetailBaseTemp)) {
                    if (!isPrintByStation) {
                        orderDetailBaseTemp.setPrintStatus(false);
                    } else {
                        if (isSelfOrder) {
                            if (isRequestPaymentOrder) {
                                orderDetailBaseTemp.setPrintStatus(false);
                            } else {
                                orderDetailBaseTemp.setPrintStatus(true);
                            }
                        } else {
                            if (isTypeTablet) {
                                orderDetailBaseTemp.setPrintStatus(true);
                            } else {
                                orderDetailBaseTemp.setPrintStatus(true);
                            }
                        }
                    }
                    if (orderDetailBaseTemp.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                        lstOrderDetailToSyncChangeOrder.add(orderDetailBaseTemp);
                    } else {
                        OrderDetailSync orderDetailSync = new OrderDetailSync();
                        //hien thong tin nguoi huy
                        try {
                            EntityMapper.copyProperties(orderDetailSync, orderDetailBaseTemp);
                            List<OrderBase> listOrder = OrderDB.getInstance().getAll("SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = '"
                                    + String.valueOf(orderDetailBaseTemp.getOrderID()).replace("'", "''") + "'");
                            if (listOrder != null && listOrder.size() > 0) {
                                OrderBase orderBase = listOrder.get(0);
                                orderDetailSync.setOrderNo(orderBase.getOrderNo());
                                orderDetailSync.setEmployeeID(orderBase.getEmployeeID());
                                orderDetailSync.setEmployeeName(orderBase.getEmployeeName());
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        CommonParam commonParam = MobileCommonUtils.getCommonParam();
                        orderDetailSync.setCancelEmployeeID(commonParam.getUserID());
                        orderDetailSync.setCancelEmployeeName(commonParam.getFullName());
                        orderDetailSync.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
                        listOrderDetailSyncCancel.add(orderDetailSync);
                    }
                } else {
                    lstOrderDetailToSyncChangeOrder.add(orderDetailBaseTemp);
                }
            }
            OrderDetailDB.getInstance().saveData(lstOrderDetailSaved, isSyncChange);
            OrderDetailDB.getInstance().deleteSync(lstOrderDetailDeleteToSync);

            if (isUpdateAmount) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
            return new SaveOrderDetailResult(true, lstOrderDetailSaved, lstOrderDetailDeleteToSync, lstOrderDetailToSyncChangeOrder, listOrderDetailSyncCancel);
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            if (isUpdateAmount) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        return new SaveOrderDetailResult(false, null, null);
    }

    public void updateSendKitchenToArea(BookingDetail detail, SendOrderByArea sendOrder) {
        if (sendOrder.isSendOrderByArea() && detail.geteBookingDetailStatus() == BookingDetailStatus.SENT
                && TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
            String inKitchenID = getKitchenIDByInventoryItemType(getInventoryItemTypeOfOrderDetail(detail.getInventoryItemType(), detail.getItemID(), detail.getParentID()), detail.getItemID(), sendOrder);
            if (inKitchenID != null) {
                String[] arrKitchens = inKitchenID.split(";");
                if (arrKitchens.length > 1) {
                    detail.setPrintKitchenBarID(arrKitchens[0]);
                    detail.setOtherPrintKitchenBarID(arrKitchens[1]);
                } else {
                    detail.setPrintKitchenBarID(inKitchenID);
                }
            } else {
                detail.setPrintKitchenBarID(inKitchenID);
            }
        }
    }


    /**
     * Lưu order
     *
     * @param mOrder:            order cần lưu
     * @param lstOrderDetail: danh sách orderdetail cần lưu
     * @param lstDinningTable:   danh sách bàn
     * @return true: lưu thành công, false: lưu thất bại
     */
    public boolean saveOrder(Order mOrder, List<OrderDetail> lstOrderDetail,
                             List<DinningTableReference> lstDinningTable, EnumEventType.EnumOrderEventType eventType,
                             boolean isContinueAdd,
                             List<OrderDetail> listOrderDetailTemp) {
        boolean isSuccess = false;
        try {
            if (!isContinueAdd) {
                List<OrderDetail> listOrderDetailIsPrintedSended = getOrderDetailIsKitchenBarByOrderID(mOrder.getOrderID());
                Order oldOrder = getOrderByOrderID(mOrder.getOrderID());
                if (!PermissionManager.getInstance().canUseOnDevice()) {
                    ComparisonOrder oldComparisonOrder = new ComparisonOrder();
                    EntityMapper.copyProperties(oldComparisonOrder, oldOrder);
                    oldComparisonOrder.setEmployeeID(null);
                    oldComparisonOrder.setCustomerTel(null);
                    oldComparisonOrder.setNumberOfPeople(0);
                    oldComparisonOrder.setCustomerID(null);
                    oldComparisonOrder.setCustomerName(null);
                    if (TextUtils.isEmpty(oldComparisonOrder.getTableName())) {
                        oldComparisonOrder.setTableName(null);
                    }
                    if (TextUtils.isEmpty(oldComparisonOrder.getRequestDescription())) {
                        oldComparisonOrder.setRequestDescription(null);
                    }

                    ComparisonOrder newComparisonOrder = new ComparisonOrder();
                    EntityMapper.copyProperties(newComparisonOrder, mOrder);
                    newComparisonOrder.setEmployeeID(null);
                    newComparisonOrder.setCustomerTel(null);
                    newComparisonOrder.setNumberOfPeople(0);
                    newComparisonOrder.setCustomerID(null);
                    newComparisonOrder.setCustomerName(null);
                    if (TextUtils.isEmpty(newComparisonOrder.getTableName())) {
                        newComparisonOrder.setTableName(null);
                    }
                    if (TextUtils.isEmpty(newComparisonOrder.getRequestDescription())) {
                        newComparisonOrder.setRequestDescription(null);
                    }

                    if (!listOrderDetailIsPrintedSended.isEmpty()) {
                        TextUtils.equals(GsonHelper.getGson().toJson(oldComparisonOrder), GsonHelper.getGson().toJson(newComparisonOrder));
                    }
                }
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    if (listOrderDetailIsPrintedSended != null && mOrder.isPrintOrderChanged()) {
                        mOrder.setChangeInforOrder(true);
                    } else {
                        List<OrderHistory> listOrderHistory = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(mOrder.getOrderID());
                        if (listOrderHistory != null && !listOrderHistory.isEmpty()) {
                            mOrder.setChangeInforOrder(true);
                        } else {
                            mOrder.setChangeInforOrder(false);
                        }
                    }
                } else {
                    mOrder.setChangeInforOrder(false);
                }
            } else {
                mOrder.setChangeInforOrder(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        try {
            // Lấy ra danh sách các mặt hàng đã hủy
            List<OrderDetail> listCancel = new ArrayList<>();
            List<OrderDetail> finalLstOrderDetailToKitchen = new ArrayList<>();
            try {
                for (OrderDetail item : lstOrderDetail) {
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        listCancel.add(item);
                    }
                }
                if (!listCancel.isEmpty()) {
                    //kiem tra xem danh sach mon an da bi huy duoc gui bep chua.
                    finalLstOrderDetailToKitchen = KitchenSendBusiness.filterCanceledOrderDetails(mOrder, lstOrderDetail);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            mOrder.setRefreshSAInvoice(true);
            MSDBManager.getSingleton().database.beginTransaction();
            mOrder.setTotalAmount( MISACommon.roundAmount(mOrder.getTotalAmount() ));
            OrderBase mOrderBase = new OrderBase();
            boolean isSaveSuccess = true;
            if (mOrder.getEEditMode() != EditMode.NONE) {
                EntityMapper.copyProperties(mOrderBase, mOrder);
                List<OrderBase> listOrderBase = new ArrayList<>();
                listOrderBase.add(mOrderBase);
                if (!OrderDB.getInstance().saveData(listOrderBase, false)) {
                    isSaveSuccess = false;
                }
            }
            // chi luu chi tiet khi order da luu duoc
            if (isSaveSuccess) {
                SaveOrderDetailResult resultSaveOrderDetail = saveListOderDetail(lstOrderDetail, false);

                if (resultSaveOrderDetail != null && resultSaveOrderDetail.isResult()) {
                    isSaveSuccess = resultSaveOrderDetail.isResult();
                    saveDinningTableReference(lstDinningTable, mOrder.getOrderID(),
                            !mOrder.isAllowStoreDinningInOrderTemp());
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(mOrderBase)
                            .withDetailList(
                                    resultSaveOrderDetail.getDetailSavedToSyncList(),
                                    resultSaveOrderDetail.getDetailDeletedSavedToSyncList()
                            ).build().insertNow();

                    //chi update order detail trang thai da huy ve in bep cho nhung mon da gui bep
                    try {
                        if (!finalLstOrderDetailToKitchen.isEmpty()) {
                            KitchenSendBusiness.saveOrderKitchenDates(mOrder, finalLstOrderDetailToKitchen, KitchenOrderStatus.CANCELED);
                        }
                        if (!TextUtils.isEmpty(mOrder.getBookingID()) && mOrder.getEEditMode() == EditMode.ADD) {
                            KitchenSendBusiness.saveOrderKitchenDates(mOrder, lstOrderDetail, KitchenOrderStatus.SENT_KITCHEN);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                } else {
                    isSaveSuccess = false;
                }
            }

            this.updateRefreshSAInvoice(mOrder.getOrderID());

            try {
                boolean isSaveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();
                //lay thong tin mOrder tu database
                Order mOrderDb = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrder.getOrderID());
                if (mOrderDb != null) {
                    mOrderDb.setCustomerName(mOrder.getCustomerName());
                    mOrderDb.setCustomerTel(mOrder.getCustomerTel());
                }

                boolean isPos = PermissionManager.getInstance().canUseOnDevice();
                if (isSaveDataForChangeOrder) {
                    //luu lich su huy va chuyen ban duoc booking
                    saveOrderHistoryInGetTaleBooking(mOrderDb, listOrderDetailTemp);

                    //luu ljch su in
                    if (isContinueAdd && !isPos) {
                        List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(mOrder.getOrderID());
                        OrderHistory orderHistory;
                        ///order chua dc in
                        if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(mOrder.getOrderID())) {
                            //mapping thanh history
                            orderHistory = PrintOrderChangeBusiness.createOrderHistoryRecord(mOrder.getOrderID(), new DataContent(mOrderDb, listOrderDetail), OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                            orderHistory.setDisplay(false);
                            orderHistory.setPrint(true);
                        } else {
                            orderHistory = PrintOrderChangeBusiness.createOrderChangeHistory(mOrderDb, listOrderDetail);
                        }
                        if (orderHistory != null) {
                            List<OrderHistory> listOrderHistory = new ArrayList<>();
                            listOrderHistory.add(orderHistory);
                            SQLiteOrderHistoryBL.getInstance().saveOrderHistory(listOrderHistory, false);
                            if (!MISACommon.isPrintByStation()) {
                                SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(mOrder.getOrderID());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            isSuccess = isSaveSuccess;
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();

        }
        if (isSuccess) {
            if (eventType != null) {
                List<OrderDetail> listOrderDetailCancel = new ArrayList<>();
                for (OrderDetail orderDetail : lstOrderDetail) {
                    if (orderDetail.getEEditMode() != EditMode.DELETE) {
                        listOrderDetailCancel.add(orderDetail);
                    }
                }
                EventOrderBuilder.newInstance()
                        .setOrder(mOrder)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withEventType(eventType)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
            }
        }
        return isSuccess;
    }

    public boolean saveOrder(Order mOrder) {
        return this.saveOrder(mOrder, EnumEventType.EnumOrderEventType.NONE);
    }

    public boolean saveOrder(Order mOrder, boolean isCallFromOnPause) {
        return this.saveOrder(mOrder, EnumEventType.EnumOrderEventType.NONE, isCallFromOnPause);
    }

    public boolean saveOrder(Order mOrder, EnumEventType.EnumOrderEventType eventType) {
        return this.saveOrder(mOrder, eventType, true);
    }

    public boolean saveOrder(Order mOrder, EnumEventType.EnumOrderEventType eventType, boolean isWriteTextFile) {
        long time1 = Calendar.getInstance().getTimeInMillis();
        boolean isSuccess = true;
        try {
            mOrder.setRefreshSAInvoice(true);
            mOrder.setEditMode(EditMode.EDIT.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            OrderBase mOrderBase = new OrderBase();
            EntityMapper.copyProperties(mOrderBase, mOrder);

            List<OrderBase> listOrderBase = new ArrayList<>();
            listOrderBase.add(mOrderBase);
            isSuccess = OrderDB.getInstance().saveData(listOrderBase, isWriteTextFile);

            this.updateRefreshSAInvoice(mOrder.getOrderID());

            new SyncDataCreator.SyncDataBuilder()
                    .setSyncGroupName("OrderData")
                    .set(mOrderBase)
                    .withDetailList().build().insertNow();
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        if (isSuccess && eventType != EnumEventType.EnumOrderEventType.NONE) {
            if (mOrder.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                EventOrderBuilder.newInstance()
                        .setOrder(mOrder)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withEventType(eventType)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
            }
        }


        long time2 = Calendar.getInstance().getTimeInMillis();
        ToastUtils.showAmountToast(time2 - time1);
        return isSuccess;


    }

    public boolean saveOrder(Order mOrder, boolean isNotSync, EnumEventType.EnumOrderEventType eventType) {
        long time1 = Calendar.getInstance().getTimeInMillis();
        boolean isSuccess = true;
        try {
            mOrder.setRefreshSAInvoice(isNotSync);
            mOrder.setEEditMode(EditMode.EDIT);
            MSDBManager.getSingleton().database.beginTransaction();
            OrderBase mOrderBase = new OrderBase();
            EntityMapper.copyProperties(mOrderBase, mOrder);

            this.updateRefreshSAInvoice(mOrder.getOrderID());

            List<OrderBase> listOrderBase = new ArrayList<>();
            listOrderBase.add(mOrderBase);
            isSuccess = OrderDB.getInstance().saveData(listOrderBase, false);

            new SyncDataCreator.SyncDataBuilder()
                    .setSyncGroupName("OrderData")
                    .set(mOrderBase)
                    .withDetailList().build().insertNow();
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        if (isSuccess) {
            if (eventType != null) {
                EventOrderBuilder.newInstance()
                        .setOrder(mOrder)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withEventType(eventType)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
            }
        }


        long time2 = Calendar.getInstance().getTimeInMillis();
        ToastUtils.showAmountToast(time2 - time1);
        return isSuccess;
    }
}
