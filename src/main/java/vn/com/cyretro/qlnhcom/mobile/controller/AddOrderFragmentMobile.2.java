package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import base.BaseFragment;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.SettingsCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragmentMobile extends BaseFragment {

    private boolean dataLoaded;
    private SelfOrder selfOrder;
    private TimeSlot timeSlot;
    Order order;
    List<DinningTableReference> dinningTableReferences;
    AddOrderAdapterMobile adapter;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    private int timesSentToKitchen = 0;
    List<OrderDetail> orderDetails = new ArrayList<>();
    private boolean allowAll;
    private ImageView imageView;
    private TextView textView;


    private double discountAmount = 0;
    private int discountQuantity = 0;
    private double extraAmountOne,extraAmountTwo, extraAmountThree;

    private boolean isDirty;


    private Customer customer;

    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }

    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }

    public class SaveAndAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalyticsLogger().logEvent("AddOrder_SaveAndAddOrder", bundle);
            // Guards against a second tap starting a duplicate save while the first one is still
            // running.
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // Returns early when the save-and-add action is blocked in the current state.
            if (isActionBlocked(SaveType.SAVE_AND_ADD)) {
                return;
            }
            checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean isAvailable) {
                    if (isAvailable) {
                        List<OrderDetail> list = KitchenPrintBusiness.filterOrderDetails(getAllOrderDetails2());
                        // Save-and-add stops when there are printable details and new unsent items
                        // are found, which checkNewItemsExist reports by returning true.
                        if (list != null && !list.isEmpty() && checkNewItemsExist()) {
                            return;
                        }
                        saveAndAddNext();
                    }
                }
            });
        }
    }

    private void sendToKitchen(TimeSendKitchenInfo timeSendKitchenInfo) throws Exception {
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            // With no network the user is asked to confirm before sending; choosing the negative
            // button leaves the screen.
            if (!MISACommon.isNetworkConnected(getActivity())) {
                showConfirmDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int whichButton) {
                        try {
                            sendOrderToKitchen();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int whichButton) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                if (checkNewItemsExist()) {
                    return;
                }
                // When printing through the PC, saving goes through saveOrderInternal with only
                // the new details; otherwise the user is asked to check print settings first.
                if (MISACommon.isPrintOrderViaPc()) {
                    prepareSave();
                    final TimeSendKitchenInfo timeSendKitchenInfoTmp = (timeSendKitchenInfo != null) ? timeSendKitchenInfo : null;
                    // Without a chosen send window every turn is included, so Integer.MAX_VALUE
                    // works as "no upper bound".
                    int toTime = timeSendKitchenInfoTmp != null ? timeSendKitchenInfoTmp.getToTime() : Integer.MAX_VALUE;
                    setSendKitchenTurn(toTime);
                    saveOrderInternal(getNewOrderDetails(), SaveType.SENT_KITCHEN, null, false, null, timeSendKitchenInfoTmp);
                } else {
                    showPrintSettingConfirmDialog();
                }
            }
        } else {
            if (checkNewItemsExist()) {
                return;
            }
            final TimeSendKitchenInfo timeSendKitchenInfoTmp = (timeSendKitchenInfo != null) ? timeSendKitchenInfo : null;
            // Same rule as the networked path: a null send window means all turns up to
            // Integer.MAX_VALUE.
            int toTime = timeSendKitchenInfoTmp != null ? timeSendKitchenInfoTmp.getToTime() : Integer.MAX_VALUE;
            List<OrderDetail> orderDetailsToSave = buildDetailList(toTime);
            if (order.getEEditMode() == EditMode.ADD) {
                // The auto ID is advanced only for a new order, before the order is persisted, so
                // the number it takes is reserved first.
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            PrepareOrderData prepareOrderData = new PrepareOrderData();


            if (PermissionManager.getInstance().isDefaultAllowed()) {
                prepareOrderData.setOrder(order);

                // The before-change snapshot has to be read from the database before persistOrder
                // overwrites it; a new order has no earlier state to compare against.
                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());

                    List<OrderDetail> listOrderDetailBeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                    prepareOrderData.setOrderBeforeChange(orderBeforeChange);
                    prepareOrderData.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
                }
            }

            // orderDetails is reused as the list of printable items for this send, so anything
            // left from an earlier send must be dropped first.
            orderDetails.clear();
            if (MISACommon.shouldShowPrintInfo(false)) {
                if (order != null && order.getEOrderType() == OrderType.AT_RESTAURANT
                        && !MISACommon.isListEmpty(orderDetailsToSave)) {
                    if (timeSendKitchenInfoTmp != null) {
                        List<OrderDetail> tmp = new ArrayList<>();
                        for (OrderDetail detail : orderDetailsToSave) {
                            // Details scheduled for a later send turn than the requested one are
                            // left out of this print. Example: with a toTime of 2, a detail whose
                            // turn is 3 is skipped.
                            if (detail.getTimesToSendKitchenInOrder() > timeSendKitchenInfoTmp.getToTime()) {
                                continue;
                            }
                            tmp.add(detail);
                        }
                        orderDetails = PrintOrderUtils.filterPrintableDetails(tmp);
                    } else {
                        orderDetails = PrintOrderUtils.filterPrintableDetails(orderDetailsToSave);
                    }

                    if (!orderDetails.isEmpty())
                        order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                }
            }

            if (persistOrder(order, orderDetailsToSave, dinningTableReferences, true)) {

                markOrderSaved();


                finishOrderSave();

                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);

                boolean settingAddOrder = SettingsCache.getInstance().getBoolean("Setting_Add_Order");

                final List<OrderDetail> orderDetailLocalList = getAllOrderDetails2();

                if (PermissionManager.getInstance().isDefaultAllowed()) {

                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();

                    // The audit log is given a copy that also includes rows the adapter deleted,
                    // so removals are recorded along with current items.
                    List<OrderDetail> listOrderDetail = new ArrayList<>(orderDetailLocalList);
                    // Deleted rows are appended only when the adapter reports some; a null or
                    // empty list adds nothing.
                    if (adapter.getDeletedDetails() != null && adapter.getDeletedDetails().size() > 0) {
                        listOrderDetail.addAll(adapter.getDeletedDetails());
                    }

                    prepareOrderDetailDataResult.setOrderDetailLocalList(listOrderDetail);

                    prepareOrderData.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
                }

                boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();


                // Every success path writes the audit log and reports success; onPrintFailed
                // reports failure and skips the audit log.
                printAndSendKitchen(SaveType.SENT_KITCHEN, timeSendKitchenInfo, orderDetailLocalList, new IPrintOrderResultListener() {
                    @Override
                    public void onPrintViaPCCompleted() {
                        try {
                            PrintOrderUtils.postOrderPrintEvent(order, orderDetails);
                            orderDetails.clear();

                            AuditingLogBuilder.logPreparedOrder(prepareOrderData);

                            handleSendKitchenResult(true, settingAddOrder, timeSendKitchenInfo);

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onNoPrintActionAndContinue() {
                        try {
                            // Send-kitchen history is written here only when device use is
                            // allowed, since no printing took place to record it.
                            if (canUseOnDevice) {
                                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());

                                SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness.createOrderChangeResult(order, orderDetailLocalList, orderChangedHistory, false);

                                // History is saved only when the computed change result holds at
                                // least one entry.
                                if (sendKitchenHistoryPropertyChanged != null && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
                                }
                                OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);

                            }
                            KitchenSendBusiness.saveOrderKitchenDates(order, orderDetailLocalList, KitchenOrderStatus.SENT_KITCHEN);


                            AuditingLogBuilder.logPreparedOrder(prepareOrderData);

                            handleSendKitchenResult(true, settingAddOrder, timeSendKitchenInfo);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        try {
                            if (canUseOnDevice) {
                                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
                                OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                                if (MISACommon.isSelectPrintOrder()) {
                                    EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true, orderChangedHistory));
                                }
                            } else {
                                if (MISACommon.isSelectPrintOrder()) {
                                    EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true));
                                }
                            }
                            PrintOrderUtils.postOrderPrintEvent(order, orderDetails);
                            orderDetails.clear();

                            AuditingLogBuilder.logPreparedOrder(prepareOrderData);

                            handleSendKitchenResult(true, settingAddOrder, timeSendKitchenInfo);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onPrintFailed() {
                        try {
                            handleSendKitchenResult(false, settingAddOrder, timeSendKitchenInfo);
                            // Undoes the increment made before saving; it relies on orderDetails
                            // still holding the printable list, which is why the success callbacks
                            // clear it only after posting the print event.
                            if (!orderDetails.isEmpty())
                                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
        }
    }

    /**
     * Only the coupon code is normalised: a null or empty code becomes "" when coupons or the
     * membership option are enabled.
     */
    private void clearAdapterData() {
        if (PermissionManager.getInstance().isCouponEnabled() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            if (MISACommon.isNullOrEmpty(order.getCouponCode())) {
                order.setCouponCode("");
            }
        }
    }

    private void confirmSaveAndAdd() {
        try {
            showRetryPrintDialog(SaveType.SAVE_AND_ADD, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int whichButton) {
                    try {
                        prepareSave();
                        saveAndAddNext();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int whichButton) {
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Both the amount and the quantity must be positive; a zero or negative value in either means
     * there is no discount.
     */
    private boolean hasDiscountValue() {
        return discountAmount > 0 && discountQuantity > 0;
    }

    /**
     * Any customer found earlier stays in the field, so its ID, name and phone are copied onto the
     * order even when this order has no customer ID.
     */
    private void loadCustomerInfo() {
        try {
            if (order != null && !MISACommon.isNullOrEmpty(order.getCustomerID())) {
                customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        if (customer != null) {
            order.setCustomerID(customer.getCustomerID());
            order.setCustomerName(customer.getCustomerName());
            order.setCustomerTel(customer.getTel());
        }
    }

    /**
     * Retries the print confirmation and, on the positive button, prepares the data again before
     * saving, so the save uses the current screen state.
     */
    final void confirmSave(boolean isSaveKitchen, List<OrderDetail> list, ISaveOrder iSaveOrder) {
        showRetryPrintDialog(SaveType.SAVE, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                try {
                    prepareSave();
                    saveOrderNormally(isSaveKitchen, list, iSaveOrder);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
    }

    private boolean hasAnyAmountValue() {
        // Each amount is cut to an int before comparing, so a fraction below 1, such as 0.5,
        // counts as no amount.
        return (int)extraAmountOne > 0 || (int)extraAmountTwo > 0 || (int) extraAmountThree > 0;
    }

    /**
     * Every branch returns true; unknown order types fall through to AT_RESTAURANT with the
     * SERVING status.
     */
    private boolean applyOrderType(TypeOrder typeOrder) {
        switch (typeOrder.getEnumOrderType()) {
            case DELIVERY:
                order.setEOrderType(OrderType.DELIVERY);
                fillOrderDefaults();
                clearAdapterData();
                return true;
            case BRING_HOME:
                order.setEOrderType(OrderType.BRING_HOME);
                // Takeaway orders begin as NOT_PROCESS, while dine-in orders begin as SERVING.
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                if (MISACommon.isNullOrEmpty(order.getRequestDescription())) {
                    order.setRequestDescription("");
                }
                if (MISACommon.isNullOrEmpty(order.getPaymentDescription())) {
                    order.setPaymentDescription("");
                }
                clearDeliveryInfo(order);
                clearAdapterData();
                loadCustomerInfo();
                return true;
            default:
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
                if (MISACommon.isNullOrEmpty(order.getRequestDescription())) {
                    order.setRequestDescription("");
                }
                if (MISACommon.isNullOrEmpty(order.getPaymentDescription())) {
                    order.setPaymentDescription("");
                }
                // Delivery info is kept for an order with a booking and cleared for a walk-in
                // order.
                if (order.getBookingID() == null) {
                    clearDeliveryInfo(order);
                }
                clearAdapterData();
                loadCustomerInfo();
                return true;
        }
    }

    /**
     * On the positive button the data is prepared again and every argument is passed unchanged to
     * saveOrderInternal; the negative button does nothing.
     */
    final void confirmSendKitchen(List<OrderDetail> list, SaveType saveType, ISaveOrder iSaveOrder, boolean forceSave, ISaveOrderPayment payment, TimeSendKitchenInfo timeSendKitchenInfo) {
        showRetryPrintDialog(SaveType.SENT_KITCHEN, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                try {
                    prepareSave();
                    saveOrderInternal(list, saveType, iSaveOrder, forceSave, payment, timeSendKitchenInfo);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
    }

    private void updateSendKitchenTurn() {
        try {
            // Only recomputed once a first send has happened; a value of 0 means no turn has been
            // assigned and is left as it is.
            if (timesSentToKitchen > 0) {
                // This local shadows the field on purpose: it collects the maximum turn, and the
                // field is only written after the whole scan finishes without returning early.
                int timesSentToKitchen = 0;
                for (OrderDetail item : getAllOrderDetails2()) {
                    // An item still waiting to be sent leaves the turn unchanged
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !item.isRequireWeighingItem() && !item.isItemByTime()
                            && (item.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()
                            || MISACommon.isNullOrEmpty(item.getParentID()))) {
                        // An unsent item of any type other than OTHER_DIFFERENT means a send is
                        // still owed, so the current turn is kept.
                        if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                            return;
                        }
                        // An OTHER_DIFFERENT item counts as pending only when it has a kitchen or
                        // bar print target; without one it never goes to the kitchen and must not
                        // hold back the turn.
                        if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(item.getPrintKitchenBarID())) {
                            return;
                        }
                    }
                    timesSentToKitchen = Math.max(timesSentToKitchen, item.getTimesToSendKitchenInOrder());
                }
                timesSentToKitchen = timesSentToKitchen + 1;
                this.timesSentToKitchen = timesSentToKitchen;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * sendprint selects the full detail list and the kitchen-send save; otherwise a save-and-add
     * build is used. A failed print still continues but writes no audit entry.
     */
    private void saveOrder16(boolean sendprint) {
        try {
            if (order.getEEditMode() == EditMode.ADD) {
                // The order date is stamped only when the order is first added, so editing an
                // existing order keeps its original date.
                order.setOrderDate(Calendar.getInstance().getTime());
                SQLiteOrderBL.getInstance().updateAutoID();
            }

            // The flag is copied from dataLoaded on every save, so it follows the state at save
            // time.
            order.setInventoryItemUnitPriceIncludedVAT(dataLoaded);

            List<OrderDetail> orderDetailsToSave = sendprint ? getAllOrderDetails() : buildOrderDetailsToSave();

            PrepareOrderData prepareOrderData = new PrepareOrderData();

            if (PermissionManager.getInstance().isDefaultAllowed()) {
                prepareOrderData.setOrder(order);

                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());

                    List<OrderDetail> listOrderDetailBeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                    prepareOrderData.setOrderBeforeChange(orderBeforeChange);
                    prepareOrderData.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
                }
            }

            boolean saveSuccess = sendprint ? persistOrder(order, orderDetailsToSave, dinningTableReferences, true) :
                    persistOrder(order, orderDetailsToSave, dinningTableReferences, false);
            if (saveSuccess) {
                markOrderSaved();
                finishOrderSave();

                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);

                final List<OrderDetail> orderDetailLocalList = getAllOrderDetails2();

                if (PermissionManager.getInstance().isDefaultAllowed()) {

                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();

                    List<OrderDetail> listOrderDetail = new ArrayList<>(orderDetailLocalList);
                    if (adapter.getDeletedDetails() != null && adapter.getDeletedDetails().size() > 0) {
                        listOrderDetail.addAll(adapter.getDeletedDetails());
                    }

                    prepareOrderDetailDataResult.setOrderDetailLocalList(listOrderDetail);

                    prepareOrderData.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
                }

                printOrder(sendprint ? SaveType.SENT_KITCHEN : SaveType.SAVE_AND_ADD, orderDetailLocalList, new IPrintOrderResultListener() {
                    @Override
                    public void onPrintViaPCCompleted() {
                        AuditingLogBuilder.logPreparedOrder(prepareOrderData);
                        onSaveAndContinue();
                    }

                    @Override
                    public void onNoPrintActionAndContinue() {
                        AuditingLogBuilder.logPreparedOrder(prepareOrderData);
                        onSaveAndContinue();
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        AuditingLogBuilder.logPreparedOrder(prepareOrderData);
                        onSaveAndContinue();
                    }

                    @Override
                    public void onPrintFailed() {
                        // Continues to the next order even when printing fails, since the order
                        // was already saved.
                        onSaveAndContinue();
                    }
                });
            } else {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
