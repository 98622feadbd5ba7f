package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import base.BaseFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingHideShowButtonAddOrder;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogAddInventoryItem;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderInfoChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnPromotionOrderInfoChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSalePolicyChanged;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragmentMobile extends BaseFragment {
    AddOrderAdapterMobile adapter;
    Order order;
    List<DinningTableReference> dinningTableReferences;
    private TextView tvTitle;
    private SelfOrder selfOrder;
    private TimeSlot timeSlot;
    private DialogAddInventoryItem addInventoryDialog;
    private OrderPagerFragmentMobile mainController;
    private IOrderChange orderChangeListener;
    private ImageView imgIcon,imgCard;
    private boolean dataLoaded;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private boolean allowAll;
    private Booking booking;
    private ObservableRecyclerView recyclerView;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    // Details whose guest check turn was raised before printing to the kitchen
    List<OrderDetail> orderDetails = new ArrayList<>();

  /**
   * Saves the order from the edit screen. Returns true only when the local save succeeded and
   * printing was started; every validation stop, the offline prompt, the server-mode path and any
   * exception return false, so a false result does not always mean nothing was saved.
   */
  public boolean saveOrder(boolean isPrint, AddOrderFragmentMobile.ISaveOrder callback) {
    try {
      if (checkOrderConcurrency()) return false;

      if (this.adapter.getData() == null || this.adapter.getData().size() == 0) {
        new MessageDialog2(
                this.getActivity(),
                getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_pls_choise_atleast_1_items))
            .show();
        return false;
      }

      // Delivery and take-home orders have no seated guests, so the people, PWD and student counts
      // are reset to 0 before saving.
      if (this.order.getEOrderType() == OrderType.DELIVERY
          || this.order.getEOrderType() == OrderType.BRING_HOME) {
        this.order.setNumberOfPeople(0);
        this.order.setNumberOfPWD(0);
        this.order.setNumberOfStudent(0);
      }

      if (!this.isDeliveryInfoValid()) {
        new MessageDialog2(
                this.getActivity(),
                getString(vn.com.cyretro.qlnh.com.R.string.msg_confirm_input_delivery_info_when_save_order))
            .show();
        // Moves the pager to page 2 so the user can fill in the missing delivery information.
        OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(2);
        return false;
      } else {
        // Table, action and sale-policy checks apply only to orders served at the restaurant;
        // delivery and take-home orders skip them.
        if (this.order.getEOrderType() != OrderType.BRING_HOME && this.order.getEOrderType() != OrderType.DELIVERY) {
          if (CommonBussiness.isTableListEmpty(this.dinningTableReferences)) {
            this.handleActionWithoutTable(SaveAction.SAVE);
            return false;
          }

          if (!this.isActionValid(SaveType.SAVE)) {
            return false;
          }

          // When sale policy is applied by area, all tables of the order must be in the same area.
          if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !CommonBussiness.isTablesInSameArea(this.dinningTableReferences)) {
            this.showSalePolicyWarning();
            return false;
          }
        }

        boolean isKitchenSave = PermissionManager.getInstance().isSendKitchenEnabled() && hasUnsentItems();
        // dataLoaded is copied into the order's VAT-included unit price flag on every save attempt
        // that passes validation.
        this.order.setInventoryItemUnitPriceIncludedVAT(this.dataLoaded);

        if (PermissionManager.getInstance().isServerMode()) {
          // Offline in server mode: the positive button retries the whole save with the same
          // arguments, and the negative button leaves the screen.
          if (!MISACommon.isNetworkAvailable(this.getActivity())) {
            this.showConfirmDialog(
                new OnClickDialogListener() {
                  @Override
                  public void clickButtonPositive(int id) {
                    try {
                      AddOrderFragmentMobile.this.saveOrder(isPrint, callback);
                    } catch (Exception e) {
                      MISACommon.handleException(e);
                    }
                  }

                  @Override
                  public void clickButtonNegative(int id) {
                    try {
                      AddOrderFragmentMobile.this.getActivity().onBackPressed();
                    } catch (Exception e) {
                      MISACommon.handleException(e);
                    }
                  }
                });
            return false;
          }
          if (this.hasValidItems()) {
            List<OrderDetail> allOrderDetails = this.getLocalOrderDetails();
            // Server mode checks for new items when the save sends to the kitchen, or when there
            // are cancelled details whose changes must be sent.
            boolean sendBarChanges = isKitchenSave;
            if (!sendBarChanges) {
              List<OrderDetail> canceledOrderDetails =
                  KitchenPrintBusiness.getCanceledOrderDetails(allOrderDetails);
              sendBarChanges = canceledOrderDetails != null && !canceledOrderDetails.isEmpty();
            }
            if (sendBarChanges && checkNewItemsExist()) return false;

            prepareSave();
            // A kitchen save clears the send-to-kitchen counts before saving; a plain save goes
            // through the normal save path instead.
            if (isKitchenSave) {
              clearTimesToSendKitchen();
              saveOrderInternal(
                  getNewOrderDetails(), SaveType.SAVE, callback, isPrint, null, null);
            } else {
              prepareNormalSave();
              saveOrderNormally(isPrint, getNewOrderDetails(), callback);
            }
          } else {
            showPrintSettingConfirmDialog();
          }
        } else {
          // A new order gets its order date at save time, and the local auto ID is advanced.
          if (this.order.getEEditMode() == EditMode.ADD) {
            this.order.setOrderDate(Calendar.getInstance().getTime());
            SQLiteOrderBL.getInstance().updateAutoID();
          }

          List<OrderDetail> orderDetailLocalList = isKitchenSave ? getAllOrderDetails() : buildOrderDetailsToSave();

          final PrepareOrderData data = new PrepareOrderData();
          // For audit logging of an edited order, its state before the change is read from the
          // database before persisting, so the log can compare old and new.
          if (PermissionManager.getInstance().isAuditLogEnabled()) {
            data.setOrder(this.order);
            if (this.order.getEditMode() != EditMode.ADD.getValue()) {
              Order orderBeforeChange =
                  SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(
                      this.order.getOrderID());
              List<OrderDetail> listOrderDetailBeforeChange =
                  SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(
                      this.order.getOrderID());
              data.setOrderBeforeChange(orderBeforeChange);
              data.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
            }
          }

          // Cleared on every local save so details from an earlier kitchen send are never
          // reprinted or used to roll back the guest check turn.
          this.orderDetails.clear();
          if (isKitchenSave && MISACommon.shouldShowPrintInfo(false)
              && this.order != null
              && this.order.getEOrderType() == OrderType.AT_RESTAURANT
              && !MISACommon.isListEmpty(orderDetailLocalList)) {
            this.orderDetails = PrintOrderUtils.filterPrintableDetails(orderDetailLocalList);
            if (!this.orderDetails.isEmpty()) {
              // The guest check turn is raised before the save so the persisted order carries the
              // new turn. It is only raised when at least one printable detail exists;
              // onPrintFailed undoes it under the same condition.
              this.order.setGuestCheckTurn(this.order.getGuestCheckTurn() + 1);
            }
          }

          // Both branches persist the same data; the last argument tells the save whether this is
          // a kitchen send.
          boolean isSaveSuccess =
              isKitchenSave
                  ? persistOrder(order, orderDetailLocalList, dinningTableReferences, true)
                  : persistOrder(order, orderDetailLocalList, dinningTableReferences, false);
          if (isSaveSuccess) {
            markOrderSaved();
            finishOrderSave();
            try {
              // Failure here is logged but does not undo the save that already succeeded.
              SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(this.order);
            } catch (Exception e) {
              MISACommon.handleException(e);
            }

            List<OrderDetail> listOrderDetail = this.getLocalOrderDetails();
            if (PermissionManager.getInstance().isAuditLogEnabled()) {
              PrepareOrderDetailDataResult prepareOrderDetailDataResult =
                  new PrepareOrderDetailDataResult();
              // The audit list includes details deleted in the adapter, so removals are logged as
              // well as current items.
              List<OrderDetail> prepareOrderDetailDataResultList =
                  new ArrayList(listOrderDetail);
              if (this.adapter.getDeletedDetails() != null
                  && this.adapter.getDeletedDetails().size() > 0) {
                prepareOrderDetailDataResultList.addAll(this.adapter.getDeletedDetails());
              }

              prepareOrderDetailDataResult.setOrderDetailLocalList(
                  prepareOrderDetailDataResultList);
              data.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
            }
            List<OrderDetail> listOrderDetailNeedPrint = new ArrayList();
            // Cancelled items are collected only for a plain save; on a kitchen send the list
            // stays empty, so hasPrintContent is false and the kitchen flag alone drives printing.
            listOrderDetailNeedPrint =
                !isKitchenSave
                    ? KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetail)
                    : listOrderDetailNeedPrint;
            boolean hasPrintContent = !listOrderDetailNeedPrint.isEmpty();

            final boolean shouldPrintKitchen = isKitchenSave;
            // Read once before printing starts, so the print callbacks use the setting as it was
            // when the save began.
            final boolean canPrintNow = PermissionManager.getInstance().isOrderChangeHistoryEnabled();
            SaveType saveType = shouldPrintKitchen ? SaveType.SENT_KITCHEN : SaveType.SAVE;

            this.printOrder(
                saveType,
                listOrderDetail,
                new IPrintOrderResultListener() {
                  @Override
                  public void onNoPrintActionAndContinue() {
                    AuditingLogBuilder.logPreparedOrder(data);
                    AddOrderFragmentMobile.this.onSaveFinished(isPrint);
                    if (callback != null) callback.onSaveOrderSuccess();
                  }

                  @Override
                  public void onPrintFailed() {
                    if (shouldPrintKitchen) {
                      // Rolls back the guest check turn raised before the save. The check on
                      // orderDetails mirrors the condition used to raise it, so the turn is never
                      // lowered when it was not raised.
                      if (!AddOrderFragmentMobile.this.orderDetails.isEmpty()) {
                        AddOrderFragmentMobile.this.order.setGuestCheckTurn(
                            AddOrderFragmentMobile.this.order.getGuestCheckTurn() - 1);
                      }
                      AddOrderFragmentMobile.this.orderDetails.clear();
                    }
                    AddOrderFragmentMobile.this.onSaveFinished(isPrint);
                    if (callback != null) callback.onSaveOrderSuccess();
                  }

                  @Override
                  public void onPrintDirectAndContinue() {
                    try {
                      // Skips the print event only when there is nothing cancelled to print and
                      // this is not a kitchen send; printing must also be enabled.
                      if (!(!hasPrintContent && !shouldPrintKitchen) && PrintCommon.isPrintEnabled()) {
                        if (shouldPrintKitchen) {
                          if (canPrintNow) {
                            OrderChangedHistory mOrderChangedHistory =
                                SQLiteOrderChangedHistoryBL.getInstance()
                                    .getOrderChangedHistoryByRefID(
                                        AddOrderFragmentMobile.this.order.getOrderID());
                            OrderChangedHistoryBusiness.saveOrderChangeHistory(
                                false, AddOrderFragmentMobile.this.order.getOrderID(), true);
                            if (MISACommon.isSelectPrintOrder()) {
                              EventBus.getDefault().post(
                                  new WeighItemPrintData(
                                      AddOrderFragmentMobile.this.order.getOrderID(),
                                      true,
                                      mOrderChangedHistory));
                            }
                          } else if (MISACommon.isSelectPrintOrder()) {
                            EventBus.getDefault().post(
                                new WeighItemPrintData(
                                    AddOrderFragmentMobile.this.order.getOrderID(), true));
                          }
                        } else {
                          WeighItemPrintData weighItemPrintData =
                              new WeighItemPrintData(AddOrderFragmentMobile.this.order.getOrderID(), true);
                          weighItemPrintData.setPrinted(true);
                          EventBus.getDefault().post(weighItemPrintData);
                        }
                      }

                      // Posts the kitchen print for the details whose guest check turn was raised,
                      // then empties the list so a later save cannot post them again.
                      if (shouldPrintKitchen) {
                        PrintOrderUtils.postOrderPrintEvent(
                            AddOrderFragmentMobile.this.order, AddOrderFragmentMobile.this.orderDetails);
                        AddOrderFragmentMobile.this.orderDetails.clear();
                      }
                      AuditingLogBuilder.logPreparedOrder(data);
                      AddOrderFragmentMobile.this.onSaveFinished(isPrint);
                      if (callback != null) callback.onSaveOrderSuccess();
                    } catch (Exception ex) {
                      MISACommon.handleException(ex);
                    }
                  }

                  @Override
                  public void onPrintViaPCCompleted() {
                    AuditingLogBuilder.logPreparedOrder(data);
                    AddOrderFragmentMobile.this.onSaveFinished(isPrint);
                    if (callback != null) callback.onSaveOrderSuccess();

                    // Unlike the direct print path, the save is reported finished before the
                    // kitchen print event is posted.
                    if (shouldPrintKitchen) {
                      PrintOrderUtils.postOrderPrintEvent(
                          AddOrderFragmentMobile.this.order, AddOrderFragmentMobile.this.orderDetails);
                      AddOrderFragmentMobile.this.orderDetails.clear();
                    }
                  }
                });
            return true;
          }

          // Reached only when the local save fails.
          new MessageDialog2(
                  this.getActivity(), this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
              .show();
        }
      }
    } catch (Exception e) {
      MISACommon.handleException(e);
    }

    return false;
  }

    /**
     * Closes the add-item dialog when this order's ID is in the changed list. Orders still in ADD
     * mode are skipped, and the compare ignores case. Runs on the posting thread.
     */
    @Subscribe
    public void onEvent(OnOrderIDChanged orderIDChanged) {
        try {
            if (this.addInventoryDialog != null && this.order != null
                && this.order.getEEditMode() != EditMode.ADD && this.addInventoryDialog.isVisible()) {
                List<String> orderIdList = orderIDChanged.getList();
                String currentOrderID = this.order.getOrderID();

                for (String orderId : orderIdList) {
                    if (currentOrderID.equalsIgnoreCase(orderId)) {
                        this.addInventoryDialog.dismiss();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailCancel event) {
        this.allowAll = true;
        this.reloadOrderList();
    }

    /**
     * Merges the new promotion lines into the current list. A promotion line is kept when a new
     * line has the same promotion ID and item name. That new line is then dropped from the
     * incoming list, so it is not added twice. Kept lines are not replaced. Promotion lines with
     * no match are removed, and unmatched new lines are appended. Lines without a promotion ID are
     * never touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnPromotionOrderInfoChanged eventPromotionChanged) {
        try {
            List<OrderDetailWrapper> tempList = new ArrayList<>();
            if (this.adapter.getData() != null && !this.adapter.getData().isEmpty()) {
                tempList.addAll(this.adapter.getData());
            }

            // First, update promotion items if the tempList is not empty
            if (!tempList.isEmpty()) {
                if (eventPromotionChanged.newPromotionItemList != null
                        && !eventPromotionChanged.newPromotionItemList.isEmpty()) {
                    List<OrderDetailWrapper> newPromotionList =
                             new ArrayList<>(eventPromotionChanged.newPromotionItemList);

                    Iterator<OrderDetailWrapper> tempIterator = tempList.iterator();
                    while (tempIterator.hasNext()) {
                        OrderDetailWrapper orderDetail = tempIterator.next();
                        String promotionId = orderDetail.getOrderDetail().getPromotionID();
                        if (promotionId != null) {
                            boolean shouldRemove = true;
                            Iterator<OrderDetailWrapper> promoIterator = newPromotionList.iterator();

                            while (promoIterator.hasNext()) {
                                OrderDetailWrapper promoDetail = promoIterator.next();
                                if (TextUtils.equals(
                                                orderDetail.getOrderDetail().getPromotionID(),
                                                promoDetail.getOrderDetail().getPromotionID())
                                        && TextUtils.equals(orderDetail.getOrderDetail().getItemName(),
                                                promoDetail.getOrderDetail().getItemName())) {
                                    // A match is removed from the incoming list, so two existing
                                    // lines with the same promotion and name cannot both match one
                                    // new line.
                                    promoIterator.remove();
                                    shouldRemove = false;
                                }
                            }

                            if (shouldRemove) {
                                tempIterator.remove();
                            }
                        }
                    }

                    if (!newPromotionList.isEmpty()) {
                        tempList.addAll(newPromotionList);
                    }
                } else {
                    // If the newPromotionItemList is null or empty, remove all promotion items
                    Iterator<OrderDetailWrapper> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        OrderDetailWrapper orderDetail = iterator.next();
                        if (orderDetail.getOrderDetail().getPromotionID() != null) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                // If tempList is empty, just add the new promotion items
                if (eventPromotionChanged.newPromotionItemList != null
                        && !eventPromotionChanged.newPromotionItemList.isEmpty()) {
                    tempList.addAll(eventPromotionChanged.newPromotionItemList);
                }
            }

            this.orderDetailWrappers = tempList;
            this.refreshAdapter();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeSettingHideShowButtonAddOrder event) {
        this.updateButtonVisibility();
    }

    /**
     * Replaces the order with the event's order. Detail lines and tables are taken from the event
     * only in ADD mode; an edited order keeps its current lines. Runs on the posting thread, not
     * forced to the main thread.
     */
    @Subscribe
    public void onEvent(OnOrderInfoChanged eventOrderInfo) {
        this.order = eventOrderInfo.orderInfo.order;
        // Update order items and dinning tables
        if (this.order.getEEditMode() == EditMode.ADD) {
            this.orderDetailWrappers = eventOrderInfo.orderInfo.orderDetailList;
            this.dinningTableReferences = eventOrderInfo.orderInfo.dinningRefList;
        }
        this.reloadOrderInfo();
        this.refreshAdapter();
        if (mainController != null) {
            DeliveryInfoFragmentMobile orderSummaryFragment = mainController.getOrderSummaryFragment();
            mainController.addBookingInfoIfSelfOrder();
            if (orderSummaryFragment != null) {
                orderSummaryFragment.setOrder(this.order);
                orderSummaryFragment.resetFields();
            }
        }
    }

    // su kien thay doi chinh sach ban hang
    @Subscribe
    public void onEvent(OnSalePolicyChanged onSalePolicyChanged) {
        // Nothing changes when no time slot is selected. The items are reloaded for the slot
        // before the order's time slot ID is updated.
        if(onSalePolicyChanged != null && onSalePolicyChanged.selectedTimeSlot != null){
            this.timeSlot = onSalePolicyChanged.selectedTimeSlot;
            loadInventoryBySaleChannel(onSalePolicyChanged.selectedTimeSlot.getTimeSlotID());
            order.setTimeSlotID(onSalePolicyChanged.selectedTimeSlot.getTimeSlotID());
            refreshTimeSlot();
        }
    }

    public Order getOrder() {
        return this.order;
    }

    /**
     * Set when the order was partially paid or paid concurrently elsewhere.
     */
    private boolean isReloadRequired = false;
    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            isReloadRequired = true;
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            isReloadRequired = true;
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }

    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }

    interface IUpdateAndSaveOrderCommonInLocal {
        void onFinish();

        void onUpdateMoreData();
    }

    public class SaveAndAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper()
                    .logEvent("AddOrder_SaveAndAddOrder", bundle);

            ViewClickHelper.guardClick(v, ViewClickHelper.clickDelay);
            if (isActionBlocked(SaveType.SAVE_AND_ADD)) return;
            // The save-and-add action runs only after the table-availability check succeeds. When
            // cancelled details exist, the save stops if new items exist.
            checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean isTableAvailable) {
                    if (isTableAvailable) {
                        List<OrderDetail> listLocalOrderDetails = getLocalOrderDetails();
                        List<OrderDetail> canceledItems = KitchenPrintBusiness.getCanceledOrderDetails(listLocalOrderDetails);
                        if (canceledItems != null && !canceledItems.isEmpty()) {
                            if (checkNewItemsExist()) return;
                        }
                        saveAndAddNext();
                    }
                }
            });
        }
    }

    public class SaveOrderClickListener implements View.OnClickListener {
        private static void onOrderSaved() {}

        /**
         * The same cancelled-details and new-items check as in save-and-add runs before confirming
         * a plain save.
         */
        private void onCheckTableResponse(boolean isTableAvailable) {
            if (isTableAvailable) {
                List<OrderDetail> mListLocalOrderDetails = getLocalOrderDetails();
                List<OrderDetail> mListOrdersSendKitchen = KitchenPrintBusiness.getCanceledOrderDetails(mListLocalOrderDetails);
                if (mListOrdersSendKitchen != null && !mListOrdersSendKitchen.isEmpty()) {
                    if (checkNewItemsExist()) return;
                }
                confirmSaveOrder(() -> onOrderSaved());
            }
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper()
                    .logEvent("AddOrder_SaveOrder", bundle);
            ViewClickHelper.guardClick(v, ViewClickHelper.clickDelay);
            if (isActionBlocked(SaveType.SAVE)) return;
            checkDuplicateTable(dinningTableReferences, isTableAvailable -> onCheckTableResponse(isTableAvailable));
        }
    }
}
