/*
 * Moves all or part of one order line, with its child lines, from the current order into another
 * open order or into a new order on chosen tables. setupView builds a two-page pager (page 0 lists
 * existing orders, page 1 lists tables) that is kept in step with a spinner, and the OK button
 * goes through onClickAccept. When canServeMultiDishes is granted, moveItemDirect takes the server
 * path: it fetches the latest target order, or sends both orders through SaveOrderDataBussines
 * with callbacks that receive this fragment. Otherwise moveItemWithCheck saves both orders
 * straight to the local SQLite store and then publishes the split events itself. Both paths share
 * the source order, the moved line, its children, its starting quantity and its sent status, all
 * set in the constructor, plus areaId, which checkSameArea sets and clearAreaIfSame may clear
 * before anything is saved.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import base.MapPagerAdapter;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.StringSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.OrderItemMover;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.event.OnCloseSplitOrderMobile;
import vn.com.cyretro.qlnhcom.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSplitOrder;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Implements View.OnClickListener so that the OK and Cancel buttons, wired in setupView, both
 * reach onClick, which tells them apart by view id.
 */
public class MoveItemFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Taken from the inflated view in setupView. The toasts raised during the move checks use it.
     */
    Context context;
    private TextView tvTitle;
    private MISAViewPager viewPager;
    private ProgressDialog progressDialog;
    private TextView tvQuantity;
    /**
     * Wrapper of the line chosen in the source order's list. The constructor reads its detail and
     * child list once, and setupView and the quantity keyboard read its quantity again.
     */
    private OrderDetailWrapper orderDetailWrapper;
    /**
     * Source order. Each move changes its table name, total, edit mode, device id and
     * invoice-refresh flag in place before it is serialized or saved, so any caller holding the
     * same object sees those changes.
     */
    private Order order;
    /**
     * Table name of the source order, read from the database in the constructor. The move methods
     * write it back onto order before the line is moved. When it is blank, the subtitle shows only
     * the order number.
     */
    private String tableName;
    private SplitExistsOrderFragment splitExistsOrderFragment;
    private SplitOrderTableFragment splitOrderTableFragment;
    /**
     * Area of the target tables under the sale-policy-by-area option. checkSameArea sets it, and
     * clearAreaIfSame sets it back to null when the source sits in the same area. It is passed to
     * OrderItemMover, and while it is non-empty a price-change confirmation is shown before the
     * move.
     */
    private String areaId;
    /**
     * Adapter of the source order's lines. Its row counts are used only to refuse moving the last
     * line out of the order.
     */
    AddOrderAdapterMobile adapterMobile;
    private OrderDetail mOrderDetail;
    /**
     * Child lines of the moved line. A full move re-points them at the target and a partial move
     * splits them. When it is null or empty, only the parent line is handled.
     */
    List<OrderDetail> chilOderDetailRemains;
    private Spinner spnSplitOrder;
    /**
     * Quantity of the moved line when the screen opened. It is the threshold for a full move and
     * the divisor when child amounts are scaled down for a partial move.
     */
    private double quantityFrom;
    /**
     * True only for lines already sent to the kitchen (SENT, PROCESSING or RETURNED). It gates the
     * changed-information flag on the target order and the exchange history written in
     * saveOrderHistory2.
     */
    private boolean isStatusSent = false;
    /**
     * Table references handed in through setDinningTables. setupView passes their clones to the
     * existing-order page.
     */
    private List<DinningTableReference> dinningTableReferences;

    /**
     * Public no-argument constructor, which the Android fragment framework uses when it re-creates
     * a fragment. An instance built this way has no source order, line or quantity set.
     */
    public MoveItemFragment() {
    }

    /**
     * Must be called before setupView, which is the only place that reads this list. When it is
     * never set, the existing-order page gets null table references.
     */
    public void setDinningTables(List<DinningTableReference> dinningTableReferences) {
        this.dinningTableReferences = dinningTableReferences;
    }

    /**
     * Builds the screen for one line of one order. A failure while re-reading the order from the
     * database is only logged and leaves tableName null. The line, its children and its starting
     * quantity are captured here once and are not refreshed afterwards.
     */
    @SuppressLint("ValidFragment")
    public MoveItemFragment(OrderDetailWrapper orderDetailWrapper, AddOrderAdapterMobile adapterMobile, Order order)
    {
        this.orderDetailWrapper = orderDetailWrapper;
        this.order = order;
        try {
            Order mOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            if (mOrder != null){
                tableName = mOrder.getTableName();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        this.adapterMobile = adapterMobile;
        this.mOrderDetail = orderDetailWrapper.getOrderDetail();
        chilOderDetailRemains = orderDetailWrapper.getListChild();
        quantityFrom = mOrderDetail.getQuantity();
        // Kiểm tra status trả về true nếu là các trạng thái đã gửi bếp
        switch (mOrderDetail.getEOrderDetailStatus()) {
            case SENT:
            case PROCESSING:
            case RETURNED:
                isStatusSent = true;
                break;
        }
    }

    /**
     * Mục đích: chuyển dữ liệu mà không kiểm tra
     */
    private void moveItemDirect() {
        try {
            // Refuses to empty the source order. On this path every adapter row counts. Example:
            // the adapter holds 1 row with quantityFrom 3 and the user enters 3, so a toast naming
            // the order number is shown and nothing moves. Entering 2 passes.
            if (adapterMobile.getItemCount() == 1 && quantityFrom == MISACommon.parseTextViewDouble(tvQuantity))
            {
                new ToastMessageDialog(context, String.format(getString(R.string.move_item_msg_can_not_move_all_item), order.getOrderNo()))
                        .show();
                return;
            }
            // Page 0 of the pager is the existing-order page and page 1 is the table page, in the
            // order setupView adds them.
            if (viewPager.getCurrentItem() == 0)
            {
                moveFromOrderTab();
            }
            else {
                moveFromTableTab();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mục đích: chuyển dữ liệu với kiểm tra điều kiện
     */
    private void moveItemWithCheck() {
        try {
            // Same rule as in moveItemDirect, but promotion rows are not counted. Example: one
            // normal line plus one promotion line counts as 1, so moving the whole normal line is
            // refused.
            if (adapterMobile.getNonPromotionWrappers().size() == 1 &&
                    quantityFrom == MISACommon.parseTextViewDouble(tvQuantity)) {
                new ToastMessageDialog(context, String.format(getString(R.string.move_item_msg_can_not_move_all_item), order.getOrderNo()))
                        .show();
                return;
            }
            // A weighed line may only move as a whole. Example: quantityFrom 1.5 and an entered 1
            // is refused with a toast naming the item, while 1.5 passes.
            boolean checkMoveWeighItem = mOrderDetail.isRequireWeighingItem() && quantityFrom > MISACommon.parseTextViewDouble(tvQuantity);
            if (checkMoveWeighItem){
                new ToastMessageDialog(context, String.format(getString(R.string.warining_not_exchange_weigh_item), mOrderDetail.getItemName())).show();
                return;
            }
            if (viewPager.getCurrentItem() == 0)
            {
                // The order picked on the existing-order page. Nothing is moved until an order is
                // picked.
                OrderWrapper orderWrapper = splitExistsOrderFragment.getOrderWrapper();
                if (orderWrapper == null || orderWrapper.getOrder() == null) {
                    new ToastMessageDialog(context, getString(R.string.move_item_msg_not_select_order)).show();
                    return;
                }
                String orderNo = orderWrapper.getOrder().getOrderNo();
                // Re-reads the target from the local database rather than trusting the list row. A
                // null result means the order was deleted or merged after the list was built, and
                // the toast says so using the number from the list row.
                Order mmOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderWrapper.getOrder().getOrderID());
                if (mmOrder == null) {
                    new ToastMessageDialog(context, String.format(
                            getString(R.string.move_item_msg_concurrency_delete_or_merge), orderNo))
                            .show();
                    return;
                }

                //Check neu order to thuoc phan chia hoa don
                if (mmOrder.isEditSplitEqually()) {
                    DialogUtils.showSplitPaidMoveOrMergeDialog(context, getChildFragmentManager());
                    return;
                }
                // The target's tables drive the area check. checkSameArea also stores their area
                // in areaId as a side effect.
                List<DinningTableReference> dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(mmOrder.getOrderID());

                if (!checkSameArea(dinningTableReferences)) {
                    showSelectTableMessage();
                    return;
                }
                // Runs after checkSameArea, so areaId is only cleared when the source order's
                // tables share the target's area.
                clearAreaIfSame();

                // A price-change confirmation is shown only when area pricing is on and a
                // differing area is still recorded. Declining it does nothing, so the screen stays
                // open for another choice.
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    if (!MISACommon.isNullOrEmpty(areaId)) {
                        confirmAreaChange(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                exchangeToExistingOrder(mmOrder);
                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                    } else {
                        exchangeToExistingOrder(mmOrder);
                    }
                } else {
                    exchangeToExistingOrder(mmOrder);
                }
            }
            else
            {


                // Tables chosen on the table page. This may be null or empty when table selection
                // is not required.
                List<DinningTableReference> dinningTables = splitOrderTableFragment.getSelectedDinningTables();
                // An empty table choice is refused only when
                // isSelectTableRequiredForOnlineDelivery is true; otherwise the new order is
                // created without tables.
                if (MainActivity.isSelectTableRequiredForOnlineDelivery() && (dinningTables == null || dinningTables.isEmpty())) {
                    new ToastMessageDialog(context, getString(R.string.move_item_msg_not_select_table))
                            .show();
                    return;
                }

                if (!checkSameArea(dinningTables)) {
                    showSelectTableMessage();
                    return;
                }

                clearAreaIfSame();

                // The new order's id is made here, so checkTablesInUse and moveToNewOrder both get
                // the same value.
                String orderID = MISACommon.generateUuid();

                // The in-use check runs only for a non-empty table choice. When it reports true,
                // the move stops without a message from this method.
                if (dinningTables != null && !dinningTables.isEmpty() && AddOrderBusiness.checkTablesInUse(dinningTables, orderID)) {
                    return;
                }
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    if (!MISACommon.isNullOrEmpty(areaId)) {
                        confirmAreaChange(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                moveToNewOrder(orderID, dinningTables);
                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                    } else {
                        moveToNewOrder(orderID, dinningTables);
                    }
                } else {
                    moveToNewOrder(orderID, dinningTables);
                }

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Create order details along with deleted details
     */
    private List<OrderDetail> buildOrderDetailsForSave(List<OrderDetail> orderDetails, boolean isModeDelete)
    {
        // Builds the full line list of the source order for the save request, starting from what
        // the database holds now.
        try {
            List<OrderDetail> databaseOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            List<OrderDetail> result = new ArrayList<>();
            // Delete mode keeps every database line and flags those whose id is in orderDetails as
            // DELETE. Example: the database has A, B and C and the list holds B's delete copy, so
            // the result is A, B (DELETE), C. The flag is set on the freshly loaded objects, not
            // on the list passed in.
            if (isModeDelete) {
                if (databaseOrderDetails != null && databaseOrderDetails.size() > 0) {
                    for (OrderDetail orderDetail: databaseOrderDetails) {
                        if (orderDetails != null && orderDetails.size() > 0) {
                            for (OrderDetail orderDetailToSave: orderDetails) {
                                if (orderDetail.getOrderDetailID().equals(orderDetailToSave.getOrderDetailID())) {
                                    orderDetail.setEEditMode(EditMode.DELETE);
                                    break;
                                }
                            }
                        }

                        result.add(orderDetail);
                    }
                }
            } else {
                // Replace mode swaps each database line for the in-memory line with the same id,
                // as OrderItemMover left it. Example: the database has A, B and C and the list
                // holds B', so the result is A, B', C. List entries that are not in the database
                // are dropped, and a null list ends in the catch and returns null.
                if (databaseOrderDetails != null && databaseOrderDetails.size() > 0) {
                    for (OrderDetail orderDetail: databaseOrderDetails) {
                        boolean isMatched = false;
                        for (OrderDetail detailToSave: orderDetails) {
                            if (orderDetail.getOrderDetailID().equals(detailToSave.getOrderDetailID())) {
                                isMatched = true;
                                result.add(detailToSave);
                                break;
                            }
                        }
                        if (!isMatched) {
                            result.add(orderDetail);
                        }
                    }
                }
            }
            // Empty when the database returns no lines for the source order.
            return result;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    final void saveOrderDataExisting(List<OrderData> orderDatas, OrderData requestOrderData,
            OrderData targetOrderData, Order order, List<OrderDetail> detailsToUpdate,
            List<OrderDetail> orderDetails
    ) {
        // Sends both orders through exchangeItem. The OrderSaveAltCallback receives this fragment,
        // both OrderData objects, the target order and both detail lists, so the outcome is
        // handled there. A failure while sending is only logged.
        try {
            // Them Data Order
            SaveOrderDataBussines.getInstance().exchangeItem(orderDatas, new OrderSaveAltCallback(this, requestOrderData, targetOrderData,
                    detailsToUpdate, orderDetails, order, orderDatas));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Has no try of its own, so a failure while sending reaches exchangeItemToNewOrderTables,
     * which logs it and dismisses the progress dialog.
     */
    final void saveOrderDataWithTables(List<OrderData> orderDatas,
            OrderData requestOrderData, OrderData targetOrderData,
            Order order, List<OrderDetail> detailsToUpdate,
            List<OrderDetail> orderDetails, List<DinningTableReference> tables
    ) {
        // Them Data Order
        SaveOrderDataBussines.getInstance().exchangeItem(orderDatas, new OrderSaveCallback(this, requestOrderData, targetOrderData,
                tables, detailsToUpdate, orderDetails, order, orderDatas));
    }

    /**
     * Does nothing when no dialog has been created yet. It dismisses only the most recent dialog
     * from showProcessingDialog.
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Move selected item to an order that has existed
     *
     * @param orderWrapper order to move the item to
     */
    private void moveToExistingOrder(OrderWrapper orderWrapper) {
        // The manager confirmation, when required, comes before anything else, and the latest
        // target order is fetched only after it passes.
        checkManagerConfirm(orderWrapper.getOrder(), () -> loadLatestOrderForExchange(orderWrapper));
    }

    /**
     * Local-database path to an existing order, reached from moveItemWithCheck after the area
     * checks.
     */
    private void exchangeToExistingOrder(Order orderToMove) {
        try {
            List<Order> tempOrders = new ArrayList<>();
            tempOrders.add(orderToMove);
            //kiem tra don duoc chuyen co nam trong bai nguoi khac khong
            if (CommonBussiness.checkConcurrencyForOrders(getActivity(), order, tempOrders, false))
                return;
            // The highest sort order in the target is read before the confirmation dialog and
            // carried into the save, so the moved line gets max + 1. Example: the target's largest
            // sort order is 7, so the moved line gets 8.
            int orderDetailSortOrder = SQLiteOrderBL.getInstance().getMaxSortOrderByOrderID(orderToMove.getOrderID());
            checkManagerConfirm(orderToMove, () -> exchangeItemToExistingOrder(orderToMove,orderDetailSortOrder));
       } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Server path to a new order on the chosen tables. The progress dialog shown first stays up
     * until the save outcome is handled elsewhere, or until the catch below dismisses it.
     */
    private void moveToNewOrderTables(String orderId, List<DinningTableReference> dinningTables){
        try {
            showProcessingDialog();
            Order orderToSave = new Order();
            orderToSave.setOrderID(orderId);
            orderToSave.setEOrderType(OrderType.AT_RESTAURANT);
            orderToSave.setEOrderStatus(OrderStatus.SERVING);
            // The order number comes from getRefNo, and both dates use the current GMT time.
            orderToSave.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            orderToSave.setEEditMode(EditMode.ADD);
            orderToSave.setOrderDate(DateTimeUtils.getCurrentGmtDate());
            orderToSave.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
            orderToSave.setEmployeeID(MISACommon.getUserId());
            orderToSave.setCreatedEmployeeID(MISACommon.getUserId());
            orderToSave.setEmployeeName(MISACommon.getCachedUserFullName());
            orderToSave.setBranchID(MISACommon.getCachedBranchId());
            orderToSave.setMACAddress(MISACommon.getAndroidId());
            // When the time-slot sale policy is on, the slot that applies now for the branch is
            // stamped on the order. Without a slot, or without a slot id, the order has none.
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
                if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                    orderToSave.setTimeSlotID(timeSlot.getTimeSlotID());
                }
            }
            // Adds up the table capacities and binds each table to the new order as an ADD row.
            // Example: tables with capacities 4 and 6 set 10 people when the auto-display-pax
            // option is on; otherwise the number of people is left as it is.
            int totalCapacityTemp = 0;
            if (dinningTables != null) {
                for (DinningTableReference dinningTableReference : dinningTables) {
                    totalCapacityTemp += dinningTableReference.getCapacity();
                    dinningTableReference.setRefID(orderToSave.getOrderID());
                    dinningTableReference.setEEditMode(EditMode.ADD);
                }
                if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    orderToSave.setNumberOfPeople(totalCapacityTemp);
                }
            }
            orderToSave.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

            // Stores the dining list and the table display data on the new order before the
            // confirmation, so the manager request can show the target table name.
            CommonBussiness.setOrderDinningList(orderToSave, dinningTables);
            CommonHelper.setOrderTableInfo(dinningTables, orderToSave);
            // Nothing is moved until checkManagerConfirm calls back.
            checkManagerConfirm(orderToSave, () -> exchangeItemToNewOrderTables(orderToSave, dinningTables));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            dismissProgressDialog();
        }
    }

    /**
     * Move selected item to an order that has not existed
     *
     * @param orderId     order id to create this new order
     * @param dinningTables tables to move the item to
     */
    private void moveToNewOrder(String orderId, List<DinningTableReference> dinningTables){
        try {
            // Builds the new order the same way as moveToNewOrderTables, but for the local path.
            // It shows no progress dialog and leaves the saving to exchangeItemToNewOrder.
            Order orderToSave = new Order();
            orderToSave.setOrderID(orderId);
            orderToSave.setEOrderType(OrderType.AT_RESTAURANT);
            orderToSave.setEOrderStatus(OrderStatus.SERVING);
            orderToSave.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            orderToSave.setEEditMode(EditMode.ADD);
            orderToSave.setOrderDate(DateTimeUtils.getCurrentGmtDate());
            orderToSave.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
            orderToSave.setEmployeeID(MISACommon.getUserId());
            orderToSave.setCreatedEmployeeID(MISACommon.getUserId());
            orderToSave.setEmployeeName(MISACommon.getCachedUserFullName());
            orderToSave.setBranchID(MISACommon.getCachedBranchId());
            orderToSave.setMACAddress(MISACommon.getAndroidId());
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
                if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                    orderToSave.setTimeSlotID(timeSlot.getTimeSlotID());
                }
            }
            int totalCapacityTemp = 0;
            if (dinningTables != null) {
                for (DinningTableReference dinningTableReference : dinningTables) {
                    totalCapacityTemp += dinningTableReference.getCapacity();
                    dinningTableReference.setRefID(orderToSave.getOrderID());
                    dinningTableReference.setEEditMode(EditMode.ADD);
                }
                if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    orderToSave.setNumberOfPeople(totalCapacityTemp);
                }
            }
            orderToSave.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

            CommonBussiness.setOrderDinningList(orderToSave, dinningTables);
            CommonHelper.setOrderTableInfo(dinningTables, orderToSave);
            // After confirmation the order id is passed separately, and exchangeItemToNewOrder
            // uses it for the OnSplitOrder event.
            checkManagerConfirm(orderToSave, () -> exchangeItemToNewOrder(orderToSave, dinningTables, orderId));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Publishes the split events: first the target order with a reference to the source, then the
     * source order with a reference back to the target, whether the target existed or is new.
     */
    final void postSplitEvents(boolean isExisting, Order orderSplit)
    {
        try {
            List<OrderReference> relations;
            // Card event types are the default. The Map types are used only when the host is
            // MobileTabMainActivity and its current tab tag equals MapMainFragment's class name.
            EnumEventType.EnumOrderEventType orderEventTypeDestination = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android;
            EnumEventType.EnumOrderEventType orderEventTypeSource = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android;
            boolean isMapTab=getActivity() instanceof MobileTabMainActivity&&TextUtils.equals(((MobileTabMainActivity) getActivity()).getTabHost().getCurrentTabTag(),MapMainFragment.class.getName());
            if(isMapTab){
                orderEventTypeDestination = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android;
                orderEventTypeSource = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android;
            }
            // Both branches publish the target event, which loads its lines and tables and
            // references the source order, and then rebuild relations to point at orderSplit for
            // the source event that follows.
            if (isExisting) {
                relations = new ArrayList<>();
                OrderReference orderReference = new OrderReference();
                orderReference.setOrderID(order.getOrderID());
                orderReference.setOrderNo(order.getOrderNo());
                relations.add(orderReference);
                EventOrderBuilder.newInstance()
                        .setOrder(orderSplit)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withOrderReferences(relations)
                        .withEventType(orderEventTypeDestination)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();

                relations = new ArrayList<>();
                orderReference = new OrderReference();
                orderReference.setOrderID(orderSplit.getOrderID());
                orderReference.setOrderNo(orderSplit.getOrderNo());
                relations.add(orderReference);
            } else {
                relations = new ArrayList<>();
                OrderReference orderReference = new OrderReference();
                orderReference.setOrderID(order.getOrderID());
                orderReference.setOrderNo(order.getOrderNo());
                relations.add(orderReference);
                EventOrderBuilder.newInstance()
                        .setOrder(orderSplit)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withOrderReferences(relations)
                        .withEventType(orderEventTypeDestination)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();

                relations = new ArrayList<>();
                orderReference = new OrderReference();
                orderReference.setOrderID(orderSplit.getOrderID());
                orderReference.setOrderNo(orderSplit.getOrderNo());
                relations.add(orderReference);
            }
            //Publish event with original order
            EventOrderBuilder.newInstance()
                    .setOrder(order)
                    .setLoadOrderDetails(true)
                    .setLoadDinningTables(true)
                    .withOrderReferences(relations)
                    .withEventType(orderEventTypeSource)
                    .withEmployee(AppController.employee)
                    .loadAndPublish();
            // Posted after both published events and carries only the target order id.
            EventBus.getDefault().post(new OnSplitOrder(orderSplit.getOrderID()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Server path to an existing order. orderToCome is the target and orderDetailsComeOrder holds
     * its current lines, which are sent back together with the moved ones.
     */
    final void moveToExistingOrderSave(Order orderToCome, List<OrderDetail> orderDetailsComeOrder) {
        try {
            OrderDetail orderDetailToAdd;
            OrderDetail deleteDetailFrom = null;
            List<Order> tempOrders = new ArrayList<>();
            tempOrders.add(orderToCome);
            //kiem tra don duoc chuyen co nam trong bai nguoi khac khong
            if (CommonBussiness.checkConcurrencyForOrders(getActivity(), order, tempOrders, false)) {
                dismissProgressDialog();
                return;
            }
            int orderDetailSortOrder = SQLiteOrderBL.getInstance().getMaxSortOrderByOrderID(orderToCome.getOrderID());
            List<OrderDetail> detailsToUpdate = new ArrayList<>();
            List<OrderDetail> detailsOfOld = new ArrayList<>();
            List<OrderDetail> detailsToSave = new ArrayList<>();
            boolean isMoveAll = false;
            List<Double> listBasicPrice = new ArrayList<>();

            // An entered quantity at or above quantityFrom counts as a full move. Example:
            // quantityFrom 3 with 3 entered is a full move, while 2 entered is a partial move.
            if (MISACommon.parseTextViewDouble(tvQuantity) >= quantityFrom){//nghiepvu khi chuyen het hoac quantity chuyen  == quantity hien tai
                isMoveAll = true;
            }
            if (isMoveAll) {
                //giu lai id de lam ma vao phuong thuc dong thoi mac dinh sort order la moi nhat
                double orderDetailUnitPrice = mOrderDetail.getAmount();
                order.setTableName(tableName);
                // The source keeps a delete copy of the line, while mOrderDetail itself is
                // re-pointed at the target with sort order max + 1 and the current areaId.
                deleteDetailFrom = OrderDetailCancelBusiness.createDeleteDetail(mOrderDetail);
                detailsToUpdate.add(deleteDetailFrom);
                OrderItemMover.moveOrderDetailToOrder(orderToCome, orderDetailSortOrder + 1, order, mOrderDetail, areaId, false);
                detailsToSave.add(mOrderDetail);
                // Read after the move call, so it holds whatever sort order moveOrderDetailToOrder
                // left on the parent, and the children are placed relative to that value.
                int parentSortOrder = mOrderDetail.getSortOrder();
                //check neu item cha co item con
                if (chilOderDetailRemains != null && chilOderDetailRemains.size() > 0) {
                    // Each child gets its own delete copy for the source, and its amount is added
                    // to what the source loses.
                    for (OrderDetail orderDetailChild : chilOderDetailRemains) {
                        OrderDetail deleteDetailChildFrom = OrderDetailCancelBusiness.createDeleteDetail(orderDetailChild);
                        detailsToUpdate.add(deleteDetailChildFrom);
                        listBasicPrice.add(orderDetailChild.getAmount());
                    }
                    //xu li luon neu child || cho chuyen detail con theo instaneID
                    OrderItemMover.addChildOrderDetails(orderToCome, order, chilOderDetailRemains, parentSortOrder, mOrderDetail);

                    detailsToSave.addAll(chilOderDetailRemains);
                }
                listBasicPrice.add(orderDetailUnitPrice);
            } else
                //neu co sl iem con

            {
                // Partial move: the source loses unit price × entered quantity. Example: 2 entered
                // at 50 gives 100.
                double quanTemp = MISACommon.parseTextViewDouble(tvQuantity);
                double amount = mOrderDetail.getUnitPrice() * quanTemp;
                listBasicPrice.add(amount);
                //chuyen ob le ne
                order.setTableName(tableName);
                // moveOrderDetail returns a new line for the entered quantity. It is inserted at
                // index 0 so it leads the target's list, ahead of the split children.
                orderDetailToAdd = OrderItemMover.moveOrderDetail(mOrderDetail, MISACommon.parseTextViewDouble(tvQuantity), order, orderToCome, areaId, false);
                orderDetailToAdd.setOrderID(orderToCome.getOrderID());
                orderDetailToAdd.setSortOrder(orderDetailSortOrder + 1);
                detailsToSave.add(0, orderDetailToAdd);
                // The source line as OrderItemMover left it goes into detailsOfOld, to replace the
                // database copy in buildOrderDetailsForSave.
                detailsOfOld.add(mOrderDetail);

                if (chilOderDetailRemains != null && chilOderDetailRemains.size() > 0) {
                    for (OrderDetail orderDetailChild : chilOderDetailRemains) {
                        // Child amounts are scaled by the share that moves, and children with zero
                        // quantity or zero price are skipped. Example: a child at 10 × 4 = 40
                        // under quantityFrom 4 with 1 moved adds 40 × 1 / 4 = 10.
                        if (orderDetailChild.getQuantity() > 0 && orderDetailChild.getUnitPrice() > 0) {
                            double amountChild = orderDetailChild.getUnitPrice() * orderDetailChild.getQuantity();
                            amountChild = amountChild * quanTemp / quantityFrom;
                            listBasicPrice.add(amountChild);
                        }
                    }
                    // New child lines for the target come from splitOrderDetails. The original
                    // children stay in the source and are sent in their updated form.
                    List<OrderDetail> childDetails = OrderItemMover.splitOrderDetails(mOrderDetail, quantityFrom, orderDetailToAdd, chilOderDetailRemains);
                    if (childDetails != null && childDetails.size() > 0) {
                        detailsToSave.addAll(childDetails);
                    }
                    detailsOfOld.addAll(chilOderDetailRemains);
                }

            }

            // The target gains the rounded total of the lines it receives. PreciseNumber avoids
            // double rounding drift in the sum.
            double amount_temp = MISACommon.roundAmount(CommonBussiness.calculateDetailsTotal(detailsToSave));

            orderToCome.setTotalAmount(PreciseNumber.add(orderToCome.getTotalAmount(), amount_temp).getValue());
            PreciseNumber totalBasicPrice = PreciseNumber.zero();
            // Under area pricing the source subtracts its own prices from listBasicPrice, while
            // the target's gain comes from the lines built with areaId. Example: 2 moved at 50
            // where the target area prices 60 gives the target +120 and the source −100. Without
            // area pricing both sides use the same rounded amount.
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                for (double basicPrice : listBasicPrice) {
                    totalBasicPrice.plus(basicPrice);
                }
            } else {
                totalBasicPrice.plus(amount_temp);
            }
            // Both orders are marked EDIT and flagged so their sales invoice is refreshed.
            orderToCome.setRefreshSAInvoice(true);
            orderToCome.setEEditMode(EditMode.EDIT);

            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), totalBasicPrice.getValue()).getValue());
            order.setRefreshSAInvoice(true);
            order.setEEditMode(EditMode.EDIT);
            // Both orders carry this device's id from the app cache.
            order.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            orderToCome.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));

            // set cờ đã sửa thông tin sang order chuyển
            if (isStatusSent) {
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    orderToCome.setChangeInforOrder(true);
                }
            }

            // Xoa order detail
            List<OrderDetail> deletedDetails = isMoveAll
                    ? buildOrderDetailsForSave(detailsToUpdate, true)
                    : buildOrderDetailsForSave(detailsOfOld, false);

            // Tao Data Order
            List<OrderData> orderDatas = new ArrayList<>();
            // The source goes first in orderDatas and the target second. Each carries its full
            // line list, not just the changed lines.
            OrderData requestOrderData = new OrderData(order.buildOrderBase(), OrderDetailUtils.toOrderDetailBases(deletedDetails));
            // Them order detail
            List<OrderDetail> detailsToAdd = new ArrayList<>(orderDetailsComeOrder);
            detailsToAdd.addAll(detailsToSave);

            OrderData targetOrderData = new OrderData(orderToCome.buildOrderBase(), OrderDetailUtils.toOrderDetailBases(detailsToAdd));

            orderDatas.add(requestOrderData);
            orderDatas.add(targetOrderData);
            saveOrderDataExisting(orderDatas, requestOrderData, targetOrderData, orderToCome, detailsToUpdate, detailsToSave);
        } catch (Exception ex) {
            dismissProgressDialog();
            MISACommon.logException(ex);
        }
    }

    final void showProcessingDialog() {
        try {
            // Each call creates a new dialog and keeps only the latest in the field. It is not
            // cancelable, so the back key cannot dismiss it while a request runs.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.common_msg_processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show keyboard to enter the number of item to move
     */
    private void showQuantityKeyboard() {
        try {
            // Hides the soft keyboard before the numeric dialog opens. The dialog starts at the
            // quantity currently shown, with 0 as its lower value.
            MISACommon.hideKeyboardFromViewAndContext(tvQuantity, getActivity());
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getActivity(),
                    MISACommon.parseTextViewDouble(tvQuantity), 0d, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardDiaLog, Double value) {
                    //kiem tra so luong move va so luong order item hien tai
                    if (value <= 0d) {
                        new ToastMessageDialog(getContext(), getString(R.string.move_item_msg_warning_quantity_0))
                                .show();
                        return;
                    }
                    // Entries above the line's quantity are refused. The limit shown is cast to
                    // int, so for a line of 2.5 an entry of 3 is refused and the message shows 2.
                    if (value > orderDetailWrapper.getOrderDetail().getQuantity()) {
                        new ToastMessageDialog(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity),
                                String.valueOf((int)orderDetailWrapper.getOrderDetail().getQuantity())))
                                .show();
                        return;
                    }
                    // The text of tvQuantity is the only record of the chosen quantity; every move
                    // method reads it back with parseTextViewDouble.
                    tvQuantity.setText(MISACommon.formatQuantity(value));
                    keyboardDiaLog.dismiss();
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardDiaLog, Double value) {
                    keyboardDiaLog.dismiss();
                }
            }, ValueFormatType.QUANTITY);
            keyboardGeneralDialog.show(getChildFragmentManager(), keyboardGeneralDialog.getTag());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadLatestOrderForExchange(OrderWrapper orderWrapper) {
        try {
            // The dialog stays up while the latest target order is fetched with all its data for
            // an item exchange. OrderLatestCallback receives this fragment to carry on from there.
            showProcessingDialog();
            SaveOrderDataBussines.getInstance().getOrderLatestFromServer(
                    orderWrapper.getOrder().getOrderID(), DataScope.ALL, OrderEditAction.EXCHANGE_ITEM,
                    new OrderLatestCallback(this)
            );
        } catch (Exception ex) {
            MISACommon.logException(ex);
            dismissProgressDialog();
        }
    }

    /**
     * Local path to an existing order. Both orders are saved to SQLite in one call, then history,
     * audit log, weigh record and events follow only if that save succeeds.
     */
    private void exchangeItemToExistingOrder(Order orderToMove, int mmOrderDetailSortOrder) {
        try {
            OrderDetail orderDetailToSave = null;
            boolean isMoveAll = false;

            List<OrderDetail> detailsToSave = new ArrayList<>();
            List<OrderDetail> detailsToUpdate = new ArrayList<>();
            List<Double> listBasicPrice = new ArrayList<>();

            // Same full-move threshold as the server path: entered ≥ quantityFrom.
            if (MISACommon.parseTextViewDouble(tvQuantity) >= quantityFrom){//nghiepvu khi chuyen het hoac quantity chuyen  == quantity hien tai
                isMoveAll = true;
            }

            if (isMoveAll){
                //giu lai id de lam ma vao phuong thuc dong thoi mac dinh sort order la moi nhat
                listBasicPrice.add(mOrderDetail.getAmount());
                order.setTableName(tableName);
                OrderDetail deleteDetailFrom = OrderDetailCancelBusiness.createDeleteDetail(mOrderDetail);
                detailsToUpdate.add(deleteDetailFrom);
                orderDetailToSave = OrderItemMover.moveOrderDetailToOrder(orderToMove, mmOrderDetailSortOrder + 1, order, mOrderDetail, areaId, false);
                int parentSortOrder = mOrderDetail.getSortOrder();
                detailsToSave.add(mOrderDetail);
                //check neu item cha co item con
                if (chilOderDetailRemains != null && chilOderDetailRemains.size()>0){
                    for (OrderDetail orderDetailChild : chilOderDetailRemains) {
                        OrderDetail deleteDetailChildFrom = OrderDetailCancelBusiness.createDeleteDetail(orderDetailChild);
                        detailsToUpdate.add(deleteDetailChildFrom);
                        listBasicPrice.add(orderDetailChild.getAmount());
                    }
                    //xu li luon neu child || cho chuyen detail con theo instaneID
                    OrderItemMover.addChildOrderDetails(orderToMove, order, chilOderDetailRemains, parentSortOrder, mOrderDetail);
                    detailsToSave.addAll(chilOderDetailRemains);
                }
            }else {//neu so luong con
                // unitPriceTemp holds the entered quantity, which is used both for the parent's
                // lost amount and as the multiplier in the child scaling below.
                double unitPriceTemp = MISACommon.parseTextViewDouble(tvQuantity);
                listBasicPrice.add(mOrderDetail.getUnitPrice() * unitPriceTemp);
                order.setTableName(tableName);
                orderDetailToSave = OrderItemMover.moveOrderDetail(mOrderDetail,
                        MISACommon.parseTextViewDouble(tvQuantity), order, orderToMove, areaId, false);
                orderDetailToSave.setOrderID(orderToMove.getOrderID());
                orderDetailToSave.setSortOrder(mmOrderDetailSortOrder + 1);
                detailsToSave.add(orderDetailToSave);
                // Unlike a full move, the source line itself (not a delete copy) goes into
                // detailsToUpdate, so the save keeps it with what OrderItemMover left.
                detailsToUpdate.add(mOrderDetail);

                if (chilOderDetailRemains != null && chilOderDetailRemains.size() > 0){
                    for (OrderDetail orderDetailChild : chilOderDetailRemains) {
                        if (orderDetailChild.getQuantity() > 0 && orderDetailChild.getUnitPrice() > 0){
                            double amountChild = orderDetailChild.getUnitPrice() * orderDetailChild.getQuantity() ;
                            amountChild = amountChild * unitPriceTemp / quantityFrom;
                            listBasicPrice.add(amountChild);
                        }

                    }
                    //xu li luon neu child || cho chuyen detail con theo instaneID
                    List<OrderDetail> chidDetailsSplit = OrderItemMover.splitOrderDetails(mOrderDetail, quantityFrom, orderDetailToSave, chilOderDetailRemains);
                    if (chidDetailsSplit != null && chidDetailsSplit.size() > 0) {
                        detailsToSave.addAll(chidDetailsSplit);
                    }
                    detailsToUpdate.addAll(chilOderDetailRemains);
                }
            }

            // The target gains the rounded total of the lines it receives.
            double amountOrderMove = MISACommon.roundAmount(CommonBussiness.calculateDetailsTotal(detailsToSave));
            orderToMove.setTotalAmount(PreciseNumber.add(orderToMove.getTotalAmount(), amountOrderMove).getValue());
            orderToMove.setEEditMode(EditMode.EDIT);

            // set cờ đã sửa thông tin sang order chuyển
            if (isStatusSent) {
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    orderToMove.setChangeInforOrder(true);
                }
            }

            // On this path the source always loses the sum of listBasicPrice, whether area pricing
            // is on or not. Example: 1 of 3 moved at 30 with a child at 5 × 3 = 15 gives 30 + 15 ×
            // 1 / 3 = 35.
            PreciseNumber temp = PreciseNumber.zero();
            for (double amount : listBasicPrice) {
                temp.plus(amount);
            }

            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), temp.getValue()).getValue());
            order.setEEditMode(EditMode.EDIT);
            order.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            orderToMove.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));

            // Every line going to the target starts with a returned-invoice quantity of 0.
            for (OrderDetail orderDetailToAdd : detailsToSave) {
                orderDetailToAdd.setReturnSAInvoiceQuantity(0d);
            }

            //Save database
            if (SQLiteOrderBL.getInstance().saveOrderWhenExchangeItemToExistOrder(orderToMove, detailsToSave,
                    order, detailsToUpdate)) {
                // When canUseOnDevice is granted, the target's changed-history record is flagged
                // as an item transfer. Otherwise saveOrderHistory2 writes the exchange histories.
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getOrCreateHistoryForOrder(orderToMove);
                    orderChangedHistory.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(orderToMove.getOrderID(), false,
                            false, orderChangedHistory, true);
                } else {
                    saveOrderHistory2(orderToMove, detailsToSave);
                }

                //Ghi log
                try {
                    AuditingLogBuilder.logMoveItemsBetweenOrders(mOrderDetail, orderToMove, order);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

                // Only weighed lines have a weigh record to re-point at the target.
                if (mOrderDetail.isRequireWeighingItem()) {
                    updateWeighItem(orderToMove, mOrderDetail);
                }
                List<OrderReference> relations;
                OrderReference orderReference;
                EnumEventType.EnumOrderEventType orderEventTypeDestination = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android;
                EnumEventType.EnumOrderEventType orderEventTypeSource = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android;
                // Same Card/Map choice of event types as in postSplitEvents.
                boolean isMapTab=getActivity() instanceof MobileTabMainActivity&&TextUtils.equals(((MobileTabMainActivity) getActivity()).getTabHost().getCurrentTabTag(),MapMainFragment.class.getName());
                if(isMapTab){
                    orderEventTypeDestination = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android;
                    orderEventTypeSource = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android;
                }
                // The target's event references the source order, and the source's event then
                // references the target.
                relations = new ArrayList<>();
                orderReference = new OrderReference();
                orderReference.setOrderID(order.getOrderID());
                orderReference.setOrderNo(order.getOrderNo());
                relations.add(orderReference);
                //Split table to orders
                EventOrderBuilder.newInstance()
                        .setOrder(orderToMove)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withOrderReferences(relations)
                        .withEventType(orderEventTypeDestination)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
                relations = new ArrayList<>();
                orderReference = new OrderReference();
                orderReference.setOrderID(orderToMove.getOrderID());
                orderReference.setOrderNo(orderToMove.getOrderNo());
                relations.add(orderReference);

                //Publish event with the order that has had items exchanged
                EventBus.getDefault().post(new OnExchangeItemEvent(order, orderToMove, OnExchangeItemEvent.ExChangeItemType.EXIST_ORDER));

                //Publish event with original order
                EventOrderBuilder.newInstance()
                        .setOrder(order)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withOrderReferences(relations)
                        .withEventType(orderEventTypeSource)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
                // Posted last and carries only the target order id.
                EventBus.getDefault().post(new OnSplitOrder(orderToMove.getOrderID()));
            } else {
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                onBack();
            }

        }catch (Exception ex) {
            MISACommon.logException(ex);
         }
    }

    /**
     * Server path to a new order on tables, with the save sent through saveOrderDataWithTables.
     */
    private void exchangeItemToNewOrderTables(Order newOrder, List<DinningTableReference> dinningTables){
        try {
            List<OrderDetail> detailsToAdd = new ArrayList<>();
            List<OrderDetail> detailsOfOld = new ArrayList<>();
            List<OrderDetail> detailsToUpdate = new ArrayList<>();
            boolean isMoveAll = false;
            List<Double> listBasicPrice = new ArrayList<>();
            // Compares against the line's current quantity rather than quantityFrom. Example: a
            // line of 3 with 3 entered is a full move.
            if (MISACommon.parseTextViewDouble(tvQuantity) >= mOrderDetail.getQuantity()) {//nghiepvu khi chuyen het hoac quantity chuyen  == quantity hien tai
                isMoveAll = true;
            }
            if (isMoveAll) {
                double unitPrice = mOrderDetail.getAmount();
                order.setTableName(tableName);
                OrderDetail deleteDetailFrom = OrderDetailCancelBusiness.createDeleteDetail(mOrderDetail);
                detailsToUpdate.add(deleteDetailFrom);
                //Rule nghiep vu moi cho chuyen order detail tu order co san sang order khong co san
                OrderItemMover.moveOrderDetailToOrder(newOrder, 1, order, mOrderDetail, areaId, false);
                int parentSortOrder = mOrderDetail.getSortOrder();//them parentSortOrder
                detailsToAdd.add(mOrderDetail);
                //check neu item cha co item con
                if (chilOderDetailRemains != null && chilOderDetailRemains.size() > 0) {
                    for (OrderDetail orderDetailChild : chilOderDetailRemains) {
                        OrderDetail deleteDetailChildFrom = OrderDetailCancelBusiness.createDeleteDetail(orderDetailChild);
                        detailsToUpdate.add(deleteDetailChildFrom);
                        listBasicPrice.add(orderDetailChild.getAmount());
                    }
                    //xu li luon neu child || cho chuyen detail con theo instaneID
                    OrderItemMover.addChildOrderDetails(newOrder, order, chilOderDetailRemains, parentSortOrder, mOrderDetail);
                    detailsToAdd.addAll(chilOderDetailRemains);
                }
                // The parent's stored amount is added after the children's amounts.
                listBasicPrice.add(unitPrice);
            } else {
                //neu co sl iem con
                double tempQuantity = MISACommon.parseTextViewDouble(tvQuantity);
                double tempOrderDetailUnitPrice = mOrderDetail.getUnitPrice();
                double amountTemp = tempQuantity * tempOrderDetailUnitPrice;
                //chuyen bang le ne
                order.setTableName(tableName);
                OrderDetail orderDetailToSave = OrderItemMover.moveOrderDetail(mOrderDetail, MISACommon.parseTextViewDouble(tvQuantity), order, newOrder, areaId, false);
                orderDetailToSave.setOrderID(newOrder.getOrderID());
                orderDetailToSave.setSortOrder(1);
                detailsToAdd.add(orderDetailToSave);
                detailsOfOld.add(mOrderDetail);
                if (chilOderDetailRemains != null && chilOderDetailRemains.size() > 0) {
                    for (OrderDetail orderDetailChild : chilOderDetailRemains) {
                        if (orderDetailChild.getQuantity() > 0 && orderDetailChild.getUnitPrice() > 0) {
                            double amountChild = orderDetailChild.getUnitPrice() * orderDetailChild.getQuantity();
                            amountChild = amountChild * tempQuantity / quantityFrom;
                            listBasicPrice.add(amountChild);
                        }
                    }
                    //xu li luon neu child || cho chuyen detail con theo instaneID
                    List<OrderDetail> chidDetailsSplit = OrderItemMover.splitOrderDetails(mOrderDetail, quantityFrom, orderDetailToSave, chilOderDetailRemains);
                    if (chidDetailsSplit != null && chidDetailsSplit.size() > 0) {
                        detailsToAdd.addAll(chidDetailsSplit);
                    }
                    detailsOfOld.addAll(chilOderDetailRemains);
                }
                listBasicPrice.add(amountTemp);
            }
            double amount_temp = MISACommon.roundAmount(CommonBussiness.calculateDetailsTotal(detailsToAdd));
            PreciseNumber totalBasicPrice = PreciseNumber.zero();
            // Under area pricing the source loses its own prices from listBasicPrice. Otherwise it
            // loses the same rounded amount the new order gets.
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                for (double basicPrice : listBasicPrice) {
                    totalBasicPrice.plus(basicPrice);
                }
            } else {
                totalBasicPrice.plus(amount_temp);
            }
            // The new order's total is set outright rather than added to, because it has no
            // earlier lines.
            newOrder.setTotalAmount(amount_temp);
            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), totalBasicPrice.getValue()).getValue());
            order.setRefreshSAInvoice(true);
            order.setEEditMode(EditMode.EDIT);
            order.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            newOrder.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            // set cờ đã sửa thông tin sang order chuyển
            if (isStatusSent) {
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    newOrder.setChangeInforOrder(true);
                }
            }
            //Xoa order detail
            List<OrderDetail> deletedDetails = isMoveAll ? buildOrderDetailsForSave(detailsToUpdate, true) : buildOrderDetailsForSave(detailsOfOld, false);
            //Tao Data Order
            List<OrderData> orderDatas = new ArrayList<>();

            // Source data first and new-order data second. The new order's list holds only the
            // moved lines.
            OrderData requestOrderData = new OrderData(order.buildOrderBase(), OrderDetailUtils.toOrderDetailBases(deletedDetails));
            orderDatas.add(requestOrderData);

            OrderData targetOrderData = new OrderData(newOrder.buildOrderBase(), OrderDetailUtils.toOrderDetailBases(detailsToAdd));
            orderDatas.add(targetOrderData);
            // Add order data
            saveOrderDataWithTables(orderDatas, requestOrderData, targetOrderData, newOrder, detailsToUpdate, detailsToAdd, dinningTables);
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any failure up to sending the save dismisses the progress dialog opened in
            // moveToNewOrderTables.
            dismissProgressDialog();
        }
    }

    /**
     * Local path to a new order. orderId is the same id already set on newOrder and is used for
     * OnSplitOrder.
     */
    private void exchangeItemToNewOrder(Order newOrder, List<DinningTableReference> dinningTables, String orderId){
        try {
            List<OrderDetail> detailsToAdd = new ArrayList<>();
            List<OrderDetail> detailsOfOld = new ArrayList<>();
            List<Double> listBasicPrice = new ArrayList<>();
            boolean isMoveAll = false;
            if (MISACommon.parseTextViewDouble(tvQuantity) >= mOrderDetail.getQuantity()) {
                isMoveAll = true;
            }
            // A partial move is handled first here. The new line takes sort order 1, and the
            // source line goes into detailsOfOld as OrderItemMover left it.
            if (!isMoveAll) {
                double tempQuantity = MISACommon.parseTextViewDouble(tvQuantity);
                double tempOrderDetailUnitPrice = mOrderDetail.getUnitPrice();
                double amountTemp = tempQuantity * tempOrderDetailUnitPrice;
                listBasicPrice.add(amountTemp);

                // Item hiện tại chỉ chuyển 1 số lượng, sẽ chuyển 1 orderdetail mới sang
                order.setTableName(tableName);
                OrderDetail orderDetailToSave = OrderItemMover.moveOrderDetail(mOrderDetail, MISACommon.parseTextViewDouble(tvQuantity), order, newOrder, areaId, false);
                orderDetailToSave.setOrderID(newOrder.getOrderID());
                orderDetailToSave.setSortOrder(1);
                detailsToAdd.add(orderDetailToSave);
                detailsOfOld.add(mOrderDetail);
                if (chilOderDetailRemains != null && chilOderDetailRemains.size() > 0) {
                    for (OrderDetail orderDetailChild : chilOderDetailRemains) {
                        if (orderDetailChild.getQuantity() > 0 && orderDetailChild.getUnitPrice() > 0) {
                            double amountChild = orderDetailChild.getUnitPrice() * orderDetailChild.getQuantity();
                            // Example: a child at 10 × 4 = 40 under quantityFrom 4 with 2 moved
                            // adds 40 × 2 / 4 = 20.
                            amountChild = amountChild * tempQuantity / quantityFrom;
                            listBasicPrice.add(amountChild);
                        }
                    }

                    List<OrderDetail> childDetails = OrderItemMover.splitOrderDetails(mOrderDetail, quantityFrom, orderDetailToSave, chilOderDetailRemains);
                    if (childDetails != null && childDetails.size() > 0) {
                        detailsToAdd.addAll(childDetails);
                    }
                    detailsOfOld.addAll(chilOderDetailRemains);
                }
            } else {
                // Item hiện tại chuyển hết số lượng. order detail sẽ overwrite lại orderid mới
                listBasicPrice.add(mOrderDetail.getAmount());
                order.setTableName(tableName);
                OrderDetail deleteDetailFrom = OrderDetailCancelBusiness.createDeleteDetail(mOrderDetail);
                // On a full move the delete copies of the parent and its children go into
                // detailsOfOld, so the save removes them from the source.
                detailsOfOld.add(deleteDetailFrom);
                OrderItemMover.moveOrderDetailToOrder(newOrder, 1, order, mOrderDetail, areaId, false);
                int orderDetailSortOrder = mOrderDetail.getSortOrder();
                detailsToAdd.add(mOrderDetail);

                if (chilOderDetailRemains != null && chilOderDetailRemains.size() > 0) {
                    for (OrderDetail orderDetailChild : chilOderDetailRemains) {
                        OrderDetail deleteDetailChildFrom = OrderDetailCancelBusiness.createDeleteDetail(orderDetailChild);
                        detailsOfOld.add(deleteDetailChildFrom);
                        listBasicPrice.add(orderDetailChild.getAmount());
                    }
                    OrderItemMover.addChildOrderDetails(newOrder, order, chilOderDetailRemains, orderDetailSortOrder, mOrderDetail);
                    detailsToAdd.addAll(chilOderDetailRemains);
                }
            }
            double amount_temp = MISACommon.roundAmount(CommonBussiness.calculateDetailsTotal(detailsToAdd));
            PreciseNumber totalBasicPrice = PreciseNumber.zero();
            // The source always loses the sum of listBasicPrice on this path, and the new order's
            // total is set to the rounded sum of its lines.
            for (double basicPrice : listBasicPrice) {
                totalBasicPrice.plus(basicPrice);
            }
            newOrder.setTotalAmount(amount_temp);
            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), totalBasicPrice.getValue()).getValue());
            order.setEEditMode(EditMode.EDIT);
            order.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            newOrder.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            // set cờ đã sửa thông tin sang order chuyển
            if (isStatusSent) {
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    newOrder.setChangeInforOrder(true);
                }
            }
            // Each moved line starts on the new order with a returned-invoice quantity of 0.
            for (OrderDetail orderDetailToAdd : detailsToAdd) {
                orderDetailToAdd.setReturnSAInvoiceQuantity(0d);
            }

            //Save database
            if (SQLiteOrderBL.getInstance().saveOrderWhenExchangeItemToNewOrder(newOrder, detailsToAdd, dinningTables, order,
                    detailsOfOld)) {
                // Cap nhat new auto id bang dongbo
                SQLiteOrderBL.getInstance().updateAutoID();

                // When canUseOnDevice is granted, the new order's changed-history record is
                // flagged as an item transfer. Otherwise the exchange histories are written
                // through saveOrderHistory2.
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getOrCreateHistoryForOrder(newOrder);
                    orderChangedHistory.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(newOrder.getOrderID(), false,
                            false, orderChangedHistory, true);
                } else {
                    saveOrderHistory2(newOrder, detailsToAdd);
                }
                try {
                    AuditingLogBuilder.logMoveItemsBetweenOrders(mOrderDetail, newOrder, order);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                if (mOrderDetail.isRequireWeighingItem()) {
                    updateWeighItem(newOrder, mOrderDetail);
                }
                // Split OK
                List<OrderReference> relations;
                OrderReference orderReference;
                EnumEventType.EnumOrderEventType orderEventTypeDestination = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android;
                EnumEventType.EnumOrderEventType orderEventTypeSource = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android;
                boolean isMapTab=getActivity() instanceof MobileTabMainActivity&&TextUtils.equals(((MobileTabMainActivity) getActivity()).getTabHost().getCurrentTabTag(),MapMainFragment.class.getName());
                if(isMapTab){
                    orderEventTypeDestination = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android;
                    orderEventTypeSource = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android;
                }
                // The source is read back from the database after the save. Its id and number go
                // into the new order's reference, and it is the old order in OnExchangeItemEvent.
                Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                relations = new ArrayList<>();
                orderReference = new OrderReference();
                orderReference.setOrderID(orderOld.getOrderID());
                orderReference.setOrderNo(orderOld.getOrderNo());
                relations.add(orderReference);
                //Split table to orders
                EventOrderBuilder.newInstance()
                        .setOrder(newOrder)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withOrderReferences(relations)
                        .withEventType(orderEventTypeDestination)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();

                relations = new ArrayList<>();
                orderReference = new OrderReference();
                orderReference.setOrderID(newOrder.getOrderID());
                orderReference.setOrderNo(newOrder.getOrderNo());
                relations.add(orderReference);
                // Tagged NEW_ORDER and posted between the new-order event and the source event.
                EventBus.getDefault().post(new OnExchangeItemEvent(orderOld, newOrder, OnExchangeItemEvent.ExChangeItemType.NEW_ORDER));

                //Publish event with original order
                EventOrderBuilder.newInstance()
                        .setOrder(order)
                        .setLoadOrderDetails(true)
                        .setLoadDinningTables(true)
                        .withOrderReferences(relations)
                        .withEventType(orderEventTypeSource)
                        .withEmployee(AppController.employee)
                        .loadAndPublish();
                EventBus.getDefault().post(new OnSplitOrder(orderId));
            } else {
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                onBack();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Server path to an existing order. On retry it is re-run from the top, so the selection and
     * area checks are repeated each time.
     */
    final void moveFromOrderTab() {
        try {
            //neu tab order dang chon
            //get order wrapper tu tab order hoac tab dang mo
            //get order tu order wrapper
            OrderWrapper orderWrapper = splitExistsOrderFragment.getOrderWrapper();
            if (orderWrapper == null || orderWrapper.getOrder() == null) {
                new ToastMessageDialog(context,  getString(R.string.move_item_msg_not_select_order)).show();

                return;
            }

            // The picked order's tables come from the local database and feed the area check.
            List<DinningTableReference> dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID());

            if (!checkSameArea(dinningTableReferences)) {
                showSelectTableMessage();
                return;
            }
            clearAreaIfSame();
            // Under area pricing this path needs a network connection. When offline, a retry
            // dialog re-runs this method and Cancel leaves the screen. Without area pricing there
            // is no network check here.
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                if (MISACommon.isNetworkConnected(getContext())) {
                    if (!MISACommon.isNullOrEmpty(areaId)){
                        confirmAreaChange(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                moveToExistingOrder(orderWrapper);
                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                    } else {
                        moveToExistingOrder(orderWrapper);
                    }
                } else {
                    showConnectionErrorDialog(new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                moveFromOrderTab();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                moveToExistingOrder(orderWrapper);
            }
        } catch (Exception e) {
            dismissProgressDialog();
            MISACommon.logException(e);
        }
    }

    /**
     * Server path to a new order on tables. The checks run in this order: table required, tables
     * in use, then same area.
     */
    private void moveFromTableTab(){
        try {
            //neu tab table dang chon
            //get ban tu tab tables
            List<DinningTableReference> dinningTables = splitOrderTableFragment.getSelectedDinningTables();

            if (MainActivity.isSelectTableRequiredForOnlineDelivery() && (dinningTables == null || dinningTables.isEmpty())) {
                dismissProgressDialog();
                new ToastMessageDialog(context, getString(R.string.move_item_msg_not_select_table))
                        .show();
                return;
            }

            // A fresh id per attempt, so a retry through the connection dialog generates another
            // one.
            String orderID = MISACommon.generateUuid();

            if (dinningTables != null && !dinningTables.isEmpty() && AddOrderBusiness.checkTablesInUse(dinningTables, orderID)) {
                dismissProgressDialog();
                return;
            }

            if (!checkSameArea(dinningTables)) {
                showSelectTableMessage();
                return;
            }
            clearAreaIfSame();

            // As on the order page, area pricing requires a connection. Retry re-runs the whole
            // method and Cancel goes back.
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                if (MISACommon.isNetworkConnected(getContext())) {
                    if (!MISACommon.isNullOrEmpty(areaId)) {
                        confirmAreaChange(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                moveToNewOrderTables(orderID, dinningTables);

                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                    } else {
                        moveToNewOrderTables(orderID, dinningTables);
                    }
                } else {
                    showConnectionErrorDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                moveFromTableTab();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                moveToNewOrderTables(orderID, dinningTables);
            }
        } catch (Exception e) {
            dismissProgressDialog();
            MISACommon.logException(e);
        }
    }

    /**
     * Writes kitchen-change histories for a move, but only when the line was already sent and the
     * save-data-for-change option is on.
     */
    final void saveOrderHistory2(Order targetOrder, List<OrderDetail> newOrderDetails) {
        try {
            if (isStatusSent) { // Nếu đơn hàng đã ở trạng thái gửi bếp
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    List<OrderDetail> orderDetails = new ArrayList<>();
                    for (OrderDetail orderDetail : newOrderDetails) {
                        // Lines in DELETE mode are left out of the histories.
                        if (orderDetail.getEditMode() != EditMode.DELETE.getValue()) {
                            orderDetails.add(orderDetail);
                        }
                    }
                    // When createExchangeItemHistories returns no histories, nothing is saved or
                    // queued.
                    List<OrderHistory> orderHistoryList = PrintOrderChangeBusiness.createExchangeItemHistories(order, targetOrder, orderDetails);
                    if (orderHistoryList == null || orderHistoryList.isEmpty()) {
                        return;
                    }
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistoryList);

                    // lưu đồng bộ server
                    List<OrderHistory> historiesToSync = new ArrayList<>();
                    // With printing enabled, every exchange or merge history of the target is
                    // marked printed and queued for sync. Otherwise an empty list is passed to
                    // saveOrderHistoryToSync.
                    if (PrintCommon.isPrintEnabled()) {
                        List<OrderHistory> orderHistoryListToSync = SQLiteOrderHistoryBL.getInstance().getOrderHistoryIsExchangeItemOrMergeOrder(targetOrder.getOrderID());
                        if (orderHistoryListToSync != null) {
                            for (OrderHistory orderHistoryToSync : orderHistoryListToSync) {
                                orderHistoryToSync.setPrint(true);
                            }
                            historiesToSync.addAll(orderHistoryListToSync);
                        }
                    }
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistoryToSync(historiesToSync);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Clears areaId when every table of the source order is in one area and that area equals the
     * target's, so no price-change confirmation is asked for. Example: source tables all in area X
     * and target tables in X gives null. A source with mixed areas, or with no tables, keeps
     * areaId.
     */
    private void clearAreaIfSame() {
        try {
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                List<DinningTableReference> dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
                if (dinningTableReferences != null && !dinningTableReferences.isEmpty() && CommonBussiness.isSameAreaForAll(dinningTableReferences)) {
                    String areaIdTemp = dinningTableReferences.get(0).getAreaID();
                    if (TextUtils.equals(areaId, areaIdTemp)) {
                        areaId = null;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks whether to accept the price change that comes with moving to another area. Only the
     * listener's positive button continues the move.
     */
    private void confirmAreaChange(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Decides whether a manager must approve the move before onDoneListener runs. Approval is
     * needed only when the app-level manager-confirmation option is on, and then either always for
     * detaching orders, or under the invoice-edit rule when the source has a sales invoice and
     * decreases need approval, or the target has one and increases need approval.
     */
    private void checkManagerConfirm(Order orderTo, OnDoneListener onDoneListener) {
        try {
            boolean showConfirmDialog = false;
            if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                if (PermissionManager.getInstance().isConfirmAdminWhenDetachOrder()) {
                    showConfirmDialog = true;
                } else if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())
                            && PermissionManager.getInstance().isConfirmWhenDecreaseQuantity()) {
                        showConfirmDialog = true;
                    } else if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderTo.getOrderID())
                            && PermissionManager.getInstance().isConfirmWhenIncreaseQuantity()) {
                        showConfirmDialog = true;
                    }
                }
            }
            if (showConfirmDialog) {
                // The request carries both order numbers and table names, the entered quantity and
                // the moved line, and is sent to the dialog as JSON through Gson.
                RequestConfirmManagerParam.RequestConfirmMoveFood requestConfirmMoveFood = new RequestConfirmManagerParam.RequestConfirmMoveFood(
                        order.getOrderNo(), orderTo.getOrderNo(),tableName,orderTo.getTableName(),
                        MISACommon.parseTextViewDouble(tvQuantity), mOrderDetail
                );
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.MOVE_FOOD, GsonHelper.getGson().toJson(requestConfirmMoveFood)
                );
                // Each side is labelled with its order number, followed by the table in
                // parentheses when a table name exists.
                String fromOrder = getString(R.string.split_order_title_order, order.getOrderNo());
                String fromTable = getString(R.string.common_content_table, order.getTableName());
                if (!TextUtils.isEmpty(order.getTableName())){
                    fromOrder= fromOrder + " (" + fromTable + ")";
                }
                String toOrder = getString(R.string.split_order_title_order, orderTo.getOrderNo());
                String toTable = getString(R.string.common_content_table, orderTo.getTableName());
                if (!TextUtils.isEmpty(orderTo.getTableName())){
                    toOrder= toOrder + " (" + toTable + ")";
                }
                requestManagerConfirmDialog.setFormatArgsArray(
                        R.string.request_manager_confirm_waiting_msg_confirm_move_food,
                        mOrderDetail.getItemName(), fromOrder, toOrder);
                // The move continues only if the manager approves. Any other outcome leaves onDone
                // uncalled.
                requestManagerConfirmDialog.setConfirmOrderListener(() -> {
                    onDoneListener.onDone();
                });
                requestManagerConfirmDialog.show(getChildFragmentManager());
            } else {
                onDoneListener.onDone();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // When the check itself throws, the move goes ahead without approval.
            onDoneListener.onDone();
        }
    }

    /**
     * Tells the user that tables from different areas cannot be chosen together. Both listeners
     * are empty, so the move simply stops and the selection stays as it was.
     */
    private void showSelectTableMessage() {
        try {
            MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.notice_not_select_table_different_area), false);
            dialog.setOKListener(new MessageDialog.IOKListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onOK() {
                }
            });
            dialog.show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Retry/Cancel dialog for a refused request. The choice goes to dialogListener, and it is
     * shown on the parent fragment manager.
     */
    final void showRetryDialog(OnClickDialogListener dialogListener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), dialogListener
            );
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same Retry/Cancel layout, worded for a lost local-server connection. The move methods use it
     * to re-run or leave.
     */
    final void showConnectionErrorDialog(OnClickDialogListener dialogListener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), dialogListener
            );
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Re-points the weigh record of the moved line at the target order: its table name, order id,
     * order number and the detail id of orderDetailToAdd. It does nothing when the line has no
     * weigh item id or the record is not found.
     */
    private void updateWeighItem(Order orderToMove, OrderDetail orderDetailToAdd) {
        try {
            if (!MISACommon.isNullOrEmpty(mOrderDetail.getWeighItemID())) {
                WeighItem weighItem = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(mOrderDetail.getWeighItemID());
                if (weighItem != null) {
                    weighItem.setTableName(orderToMove.getTableName());
                    weighItem.setOrderDetailID(orderDetailToAdd.getOrderDetailID());
                    weighItem.setOrderID(orderToMove.getOrderID());
                    weighItem.setOrderNo(orderToMove.getOrderNo());
                    weighItem.setEEditMode(EditMode.EDIT);
                    SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns false when the given tables span more than one area and stores the first table's
     * area in areaId. Example: areas A and A return true with areaId A, while A and B return
     * false. With no tables, areaId becomes the fixed constant below. With area pricing off, it
     * returns true and leaves areaId untouched. An exception also returns true.
     */
    private boolean checkSameArea(List<DinningTableReference> dinningTables) {
        try {
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                if (dinningTables != null && dinningTables.size() > 0) {
                    areaId = dinningTables.get(0).getAreaID();
                    for (DinningTableReference dinningTableReference : dinningTables) {
                        if (StringUtils.equals(areaId, dinningTableReference.getAreaID())) {
                            continue;
                        } else {
                            return false;
                        }
                    }
                } else {
                    areaId = "00000000-0000-0000-0000-000000000000";
                }
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);

        }
        return true;
    }

    /**
     * Resets the back button icon and then leaves the screen through the activity's back handling.
     */
    private void onBack() {
        try {
            backButton.setImageResource(R.drawable.ic_previous);
            getActivity().onBackPressed();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private View.OnClickListener onClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocks a quick second tap and hides the keyboard before leaving.
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            KeyboardUtils.hideSoftInput(getContext(), v);
            onBack();
        }
    };

    /**
     * Picks the flow by permission: canServeMultiDishes uses the server-based moveItemDirect, and
     * otherwise the locally saved moveItemWithCheck.
     */
    private void onClickAccept() {
        try {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                moveItemDirect();
            } else {
                moveItemWithCheck();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setupView(View view) {
        //initialize variables here
        try {
            // Kept so that the move checks can raise toasts without calling getContext.
            context = view.getContext();

            //initialize views here
            tvTitle = (TextView) view.findViewById(R.id.title_toolbar);
            TextView tvSubTitle = (TextView) view.findViewById(R.id.title_toolbar2);
            ImageView ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
            ivSetting.setVisibility(View.GONE);
            backButton = (ImageView) view.findViewById(R.id.btnLeft);
            backButton.setOnClickListener(onClickBack);
            // The title names the moved item. setTitle needs tvTitle, which is assigned just
            // above.
            setTitle(getString(R.string.move_item_label_title_phone, orderDetailWrapper.getOrderDetail().getItemName()));
            backButton.setImageResource(R.drawable.ic_previous);
            tvSubTitle.setVisibility(View.VISIBLE);

            // The subtitle shows the table and order number, or only the order number when the
            // source has no table name.
            if (TextUtils.isEmpty(tableName)) {
                tvSubTitle.setText(getString(R.string.move_item_label_from_order_phone, order.getOrderNo()));
            } else {
                tvSubTitle.setText(
                        getString(R.string.move_item_label_from_table_phone, tableName, order.getOrderNo()));
            }
            ivSetting.setImageResource(R.drawable.ic_action_search_while);


            tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            tvQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.disableViewTemporarily(v);
                        showQuantityKeyboard();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // Starts at the line's full quantity, so pressing OK without editing means a full
            // move.
            tvQuantity.setText(MISACommon.formatQuantity(orderDetailWrapper.getOrderDetail().getQuantity()));
            // Free items from the order cannot have their quantity edited, and a flat background
            // shows that.
            tvQuantity.setEnabled(!mOrderDetail.isFreeItemFromOrder());
            if (mOrderDetail.isFreeItemFromOrder()) {
                tvQuantity.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroud_color));
            } else {
                tvQuantity.setBackgroundResource(R.drawable.background_border_no_conner);
            }

            spnSplitOrder = (Spinner) view.findViewById(R.id.spnSplitOrder);
            // The spinner's entries follow the pager's page order: existing order first, new order
            // second.
            List<String> objects = new ArrayList<>();
            objects.add(getString(R.string.move_item_tab_to_existed_order));
            objects.add(getString(R.string.move_item_tab_to_new_order));
            StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(getContext(), objects);
            spnSplitOrder.setAdapter(spinnerAdapter);
            spnSplitOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        KeyboardUtils.hideSoftInput(getContext(), view);
                        // Choosing in the spinner changes the page, and that page decides which
                        // flow OK runs.
                        viewPager.setCurrentItem(i);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            viewPager = (MISAViewPager) view.findViewById(R.id.viewpager);
            // Let's disallow the pager to swipe
            viewPager.setAllowedSwipeDirection(SideSelection.NONE);
            MapPagerAdapter mapPagerAdapter = new MapPagerAdapter(getChildFragmentManager());
            splitExistsOrderFragment = new SplitExistsOrderFragment();
            splitExistsOrderFragment.setOrder(order);
            // The existing-order page gets clones of the tables from setDinningTables, or null
            // when none were set.
            if (order != null) {
                List<DinningTableReference> cloneTables = null;
                if (dinningTableReferences != null) {
                    cloneTables = MISAClonator.getInstance().cloneEach(dinningTableReferences, DinningTableReference.class);
                }
                splitExistsOrderFragment.setTableReferences(cloneTables);
            }
            splitOrderTableFragment = new SplitOrderTableFragment();
            splitOrderTableFragment.setMode(TableOperation.SHOW_TABLE);
            splitOrderTableFragment.setOrder(order);
            // The table page opens with nothing chosen.
            splitOrderTableFragment.setSelectedTables(null);
            splitOrderTableFragment.setMapClickListener(new IMapOnClick() {
                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int state) {
                    try {
                        // Clicking a table on the map flips its checked state. The checked tables
                        // are what getSelectedDinningTables reports later.
                        if (mapObjectWrapper.isCheck()) {
                            mapObjectWrapper.setCheck(false);
                        } else {
                            mapObjectWrapper.setCheck(true);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickChoisedMap(boolean isChecked, List<DinningTableReference> dinningTables) {

                }
            });
            // The order of these adds fixes page 0 and page 1, which getCurrentItem is compared
            // against.
            mapPagerAdapter.fragments.add(splitExistsOrderFragment);
            mapPagerAdapter.fragments.add(splitOrderTableFragment);
            viewPager.setAdapter(mapPagerAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        // Keeps the spinner in step when the page changes by any other means.
                        spnSplitOrder.setSelection(i);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
            Button btnOk = (Button) view.findViewById(R.id.btnOk);
            btnCancel.setOnClickListener(this);
            btnOk.setOnClickListener(this);

            // Looks the no-connection banner up by tag first, so a second setupView does not add
            // it twice. commitAllowingStateLoss keeps the add from throwing after the state is
            // saved.
            NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (noConnectToServerFragment == null) {
                noConnectToServerFragment = new NoConnectToServerFragment();
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, noConnectToServerFragment, NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_main_split_order;
    }


    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    @Override
    public void onClick(View v) {
        try {
            // Briefly disables the tapped view against double taps and hides the keyboard before
            // acting.
            MISACommon.disableViewTemporarily(v);
            KeyboardUtils.hideSoftInput(getContext(), v);

            int id = v.getId();
            if (id == R.id.btnCancel) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } else if (id == R.id.btnOk) {
                onClickAccept();
            }
        } catch (Exception ex) {

            MISACommon.logException(ex);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, so close events arrive even while the
        // view is not shown.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. It hides the keyboard and closes this screen when a split
     * screen asks to close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCloseSplitOrderMobile obj) {
        try {
            KeyboardUtils.hideKeyboard(getActivity());
            getActivity().onBackPressed();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
