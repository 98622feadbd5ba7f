package vn.com.cyretro.qlnhcom.fragment;

import android.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.WeighItemFactory;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
  RecycleViewDetailBillAdapter detailBillAdapter;
  private ImageView collapseButton;
  private AlertDialog alertDialog;

  Order order;

  private DepositTakeMoneyObject depositObject;
  private boolean depositChanged;
  boolean isFromTable;

  List<DinningTableReference> tableReferences;
  private List<DinningTableReference> bookedTableReferences;

  private List<InventoryItem> searchResultItems = new ArrayList<>();
  private List<OrderDetail> orderDetails;
  private List<OrderDetail> orderDetails2;
  public boolean hasPendingChanges2 = false;

  private boolean isBookingOrder;
  private boolean hasBookingChanges;
  private Customer customer;

  private OrderActionType2 currentAction;
  boolean hasOrderChanged;
  private double totalAmount2;
  public boolean autoPrintEnabled;

  private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
  int sortCounter;
  private boolean isLoadingInventory;

  PrintCommon printCommon;
  private boolean isCancelled;

  private int sendKitchenCount = 0;

  private InventoryItemRVAdapter inventoryItemAdapter;
  private RecyclerView inventoryRecyclerView;
  private OrderTypeTabAdapter orderTypeTabAdapter;
  private MainActivity mainActivity;

  /**
   * Save order to database.
   */
  private boolean saveOrder13(SaveType saveType, TimeSendKitchenInfo timeSendKitchenInfo, boolean editChange, boolean isShowPayment) {
    boolean isSaveSuccess = false;
    try {
      // The return quantity is cleared on both the removed and the current details only when the
      // order does not come from a table.
      if (!isFromTable) {
        for (OrderDetail orderDetail : orderDetails) {
          orderDetail.setReturnSAInvoiceQuantity(0.0);
        }
        for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
          orderDetail.setReturnSAInvoiceQuantity(0.0);
        }
      }
      List<OrderDetail> orderDetailList = new ArrayList<>();
      order.setRefreshSAInvoice(true);
      // Sort order restarts at 1 and follows the adapter's display order. Only non-promotion
      // details are numbered.
      int sortOrder = 1;
      for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
        orderDetail.setSortOrder(sortOrder++);
        // Rows still in ADD mode keep that mode so they are inserted. Every other row has its edit
        // mode recomputed.
        if (orderDetail.getEEditMode() != EditMode.ADD) {
          orderDetail.updateEditMode();
        }
        orderDetail.setBranchID(MainActivity.commonParam.getBranchID());
        // For items of the OTHER_DIFFERENT type the amount is rebuilt from quantity × unit price
        // and rounded, so an edited price or quantity is saved consistently. For example, 2 ×
        // 15000 gives 30000.
        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
          orderDetail.setAmount(MISACommon.roundAmount(
                  orderDetail.getQuantity() * orderDetail.getUnitPrice()));
        }
      }
      // Details removed from the bill are kept and marked DELETE. They are appended after the
      // active ones, so a single save both writes the current rows and removes the dropped ones.
      for (OrderDetail orderDetail : orderDetails) {
        orderDetail.setEEditMode(EditMode.DELETE);
      }

      List<WeighItem> weightItemList = null;
      if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
          // Weigh items are built from the active details plus the removed ones, so removals are
          // also reflected. They are only persisted after the order save succeeds.
          List<OrderDetail> source = new ArrayList<>(detailBillAdapter.getNonPromotionDetails());
          source.addAll(orderDetails);
          weightItemList = WeighItemFactory.buildWeighItems(
                  isFromTable ? WeighItemFactory.OrderAction.ADD_ORDER : WeighItemFactory.OrderAction.EDIT_ORDER,
                  order, source);
      }

      orderDetailList.addAll(detailBillAdapter.getNonPromotionDetails());
      orderDetailList.addAll(orderDetails);
      EnumEventType.EnumOrderEventType orderEventType = getOrderEventType();
      // When the payment screen is going to be shown, the save is recorded with no order event.
      EnumEventType.EnumOrderEventType eventType = isShowPayment ? EnumEventType.EnumOrderEventType.NONE : orderEventType;
      // A deposit is only applied when it has a customer name and unsaved changes. If it fails,
      // the method returns false before the order itself is saved.
      if (depositObject != null && !MISACommon.isNullOrEmpty(depositObject.getCustomerName()) && depositObject.getEditMode() != EditMode.NONE) {
        String shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
        if (!applyDeposit(shiftRecord, order)) {
          //Lưu thất bại.
          new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_save_deposit_take_money_failed)).show();
          return false;
        }
        // The deposit is marked NONE so that a repeated save does not apply it again.
        depositObject.setEditMode(EditMode.NONE);
        depositChanged = true;
      }
      CommonBussiness.updateOrderTableInfo(order, tableReferences);
      List<OrderDetail> orderDetailPreparedList =  new ArrayList<>();
      boolean isPrintViaPC = MISACommon.isPrintOrderViaPc();
      boolean printCheckOutOrder = MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType());
      boolean shouldSaveChangedOrder = shouldSaveChangedOrder2();
      boolean isAutoSendKitchen = PermissionManager.getInstance().isAutoSendKitchenOnChange()
          && shouldSaveChangedOrder;
      // Details are collected for the kitchen when the print info is shown for an at-restaurant
      // order that is either sent to the kitchen or paid with auto-send on checkout, or when
      // auto-send on change applies.
      if ((MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT
          && (saveType == SaveType.SENT_KITCHEN || (printCheckOutOrder && saveType == SaveType.PAYMENT)))
          || isAutoSendKitchen) {
        if (isPrintViaPC) {
          for (OrderDetail orderDetail : orderDetailList) {
            if (orderDetail.getEEditMode() != EditMode.DELETE && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
              boolean isAllowSendKitchen = true;
              // When a send-time window is given, details whose send-time index is past its upper
              // bound (getToTime) are held back.
              if (timeSendKitchenInfo != null && orderDetail.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime()) {
                isAllowSendKitchen = false;
              }
              if (isAllowSendKitchen) {
                orderDetailPreparedList.add(orderDetail);
              }
            }
          }
        } else {
          for (OrderDetail orderDetail : orderDetailList) {
            // Without PC printing, only details flagged as recently sent whose status is at most
            // SENT are taken.
            if (orderDetail.getEEditMode() != EditMode.DELETE && orderDetail.getOrderDetailStatus() <= OrderDetailStatus.SENT.getValue() && orderDetail.isRecentlySendKitchen()) {
                orderDetailPreparedList.add(orderDetail);
            }
          }
        }
        // Outside the print-via-PC path, the guest check turn is raised before the order is saved,
        // so the saved order already carries the new turn. The PC path raises it only after a
        // successful save, further below.
        if (!isPrintViaPC && !orderDetailPreparedList.isEmpty()) {
          // This increment happens before saveOrderTablet. When the save fails, the else branch at
          // the end takes one off again for the same non-PC path.
          order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);

          for (OrderDetail x : orderDetailList) {
            ReprintHistoryBase reprintHistoryBase = x.getReprintHistoryBase();
            // Reprint content is refreshed only for details already sent, so a reprint shows the
            // current order data.
            if (reprintHistoryBase != null && x.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
              SendKitchenBarUtils.setDataContentFromDetail(reprintHistoryBase, order, x);
            }
          }
        }
      }

      PrepareOrderData prepData = new PrepareOrderData();
      if (PermissionManager.getInstance().isDefaultAllowed()) {
        prepData.setOrder(order);
        PrepareOrderDetailDataResult detailDataResult = new PrepareOrderDetailDataResult();
        detailDataResult.setOrderDetailLocalList(orderDetailList);
        prepData.setPrepareOrderDetailDataResult(detailDataResult);
        // The "before change" snapshot must be read before saveOrderTablet runs, because after the
        // save the database holds the new state. A new order (ADD) has no earlier state, so
        // nothing is read for it.
        if (order.getEditMode() != EditMode.ADD.getValue()) {
          Order orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
          List<OrderDetail> orderDetailList1 =
              SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
          prepData.setOrderBeforeChange(orderBeforeChange);
          prepData.setListOrderDetailBeforeChange(orderDetailList1);
        }
      }

      // Everything that follows depends on this result. On failure, no print, history or
      // navigation step runs.
      isSaveSuccess = SQLiteOrderTabletBL.getInstance().saveOrderTablet(order, orderDetailList, tableReferences, eventType, saveType, orderDetails2);
      if (isSaveSuccess) {
        boolean isAutoPrintInMobile = PermissionManager.getInstance().canUseOnDevice();
        boolean isSaveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();
        if (weightItemList != null && weightItemList.size() > 0) {
          SQLiteWeighItemBL.getInstance().saveListWeighItem(weightItemList);
        }
        postUpdateOrderList();
        confirmBookingChange();
        SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
        if (customer != null) {
          SQLiteCustomerBL.getInstance().saveOrder(customer);
        }
        // After the first successful save of a table or booking order, the flags are cleared so
        // that later saves treat it as an edit. The auto ID is advanced once.
        if (editChange && (isFromTable || isBookingOrder)) {
          isBookingOrder = false;
          isFromTable = false;
          SQLiteOrderTabletBL.getInstance().updateAutoID();
        }
        handleSaveAction(saveType);
        handleDiagramAction(saveType);

        // This is a copy of the adapter's details, so the callbacks below work on the state as it
        // was at save time.
        List<OrderDetail> currentDetails = new ArrayList<>(detailBillAdapter.getNonPromotionDetails());

        List<OrderDetail> orderDetailsForPrint;
        // The checkout selection is used when paying with auto-send on checkout, or when auto-send
        // on change applies.
        if ((printCheckOutOrder && saveType == SaveType.PAYMENT) || isAutoSendKitchen) {
          orderDetailsForPrint = KitchenPrintBusiness.getOrderDetailsToPrintOnCheckout(currentDetails);
        } else {
          orderDetailsForPrint = KitchenPrintBusiness.getOrderDetailsToPrint(currentDetails);
        }

        // On the PC path the turn is raised only after the save has succeeded, and only when some
        // detail was actually prepared for the kitchen.
        if (isPrintViaPC && MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT
            && !orderDetailPreparedList.isEmpty()) {
          order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
        }
        boolean isOrderDetailListHasOrderDetail = orderDetailsForPrint != null && !orderDetailsForPrint.isEmpty();
        boolean isNeedGetPreparedDataValidate = printCheckOutOrder && saveType == SaveType.PAYMENT;
        // A kitchen or bar ticket must be saved when auto-send applies, or when paying with
        // checkout auto-send and there is either something to print or a changed order to save.
        boolean isNeedSaveKitchenBar = isAutoSendKitchen || (isNeedGetPreparedDataValidate && (isOrderDetailListHasOrderDetail
            || shouldSaveChangedOrder));
        if (!isAutoPrintInMobile && isSaveDataForChangeOrder) {
          // The history entry is recorded as SENT_KITCHEN whenever a kitchen or bar ticket is
          // needed, even if the user chose another save type.
          SaveType saveTypeHistory =
              isNeedSaveKitchenBar ? SaveType.SENT_KITCHEN : saveType;
          SQLiteOrderTabletBL.getInstance().saveOrderHistory(order, saveTypeHistory, orderDetails2);
        }
        boolean isPrintLabelEnable = PrintLabelManager.isPrintLabelEnabled();
        // The label list is filled only when label printing is enabled. It is captured now for the
        // callbacks.
        List<OrderDetail> labelDetails = new ArrayList<>();
        if (isPrintLabelEnable) {
          labelDetails.addAll(KitchenPrintBusiness.getOrderDetailsToPrintLabel(currentDetails));
        }
        switch (saveType) {
          case SENT_KITCHEN:
            // Gửi phiếu chế biến đơn hàng
            processPrintOrder(SaveType.SENT_KITCHEN, currentDetails, timeSendKitchenInfo, new IPrintOrderResultListener() {
              @Override
              public void onPrintViaPCCompleted() {
                try {
                  if (PrintLabelManager.shouldPrintLabel()) {
                    EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSendKitchenBarResult(true, editChange, timeSendKitchenInfo);
              }

              @Override
              public void onNoPrintActionAndContinue() {
                try {
                  if (PrintLabelManager.shouldPrintLabel()) {
                    EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                try {
                  if (isAutoPrintInMobile) {
                    OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance()
                        .getOrderChangedHistoryByRefID(order.getOrderID());
                    SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness
                        .createOrderChangeResult(order, currentDetails, orderChangedHistory, false);
                    if (sendKitchenHistoryPropertyChanged != null
                        && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null
                        && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                      SQLiteSendKitchenHistoryBL.getInstance()
                          .saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
                    }
                    OrderChangedHistoryBusiness.saveOrderChangeHistory(false,
                        order.getOrderID(), true);
                  }
                  KitchenSendBusiness.updateKitchenStatus(order, currentDetails, KitchenOrderStatus.SENT_KITCHEN);
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  onSendKitchenBarResult(true, editChange, timeSendKitchenInfo);
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }

              @Override
              public void onPrintDirectAndContinue() {
                try {
                  if (isAutoPrintInMobile) {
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

                  try {
                    if (PrintLabelManager.shouldPrintLabel()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  } catch (Exception e) {
                    MISACommon.logException(e);
                  }
                  PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  onSendKitchenBarResult(true, editChange, timeSendKitchenInfo);
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }

              @Override
              public void onPrintFailed() {
                onSendKitchenBarResult(false, editChange, timeSendKitchenInfo);
              }
            });
            break;
          case SAVE:
            // Lưu đơn, trường hợp gửi phiếu huỷ chế biến, hiện hành động SENT KITCHEN ở state
            // hoặc xác nhận huỷ món, hiện hành động SAVE ở state
            SaveType saveTypePrintAction = isNeedSaveKitchenBar ? SaveType.SENT_KITCHEN : SaveType.SAVE;
            processPrintOrder(saveTypePrintAction, currentDetails, timeSendKitchenInfo, new IPrintOrderResultListener() {
              @Override
              public void onPrintViaPCCompleted() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.shouldPrintLabel()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSaveOrderResult(editChange);
              }

              @Override
              public void onNoPrintActionAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.shouldPrintLabel()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSaveOrderResult(editChange);
              }

              @Override
              public void onPrintDirectAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    try {
                      if (PrintLabelManager.shouldPrintLabel()) {
                        EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                      }
                    } catch (Exception e) {
                      MISACommon.logException(e);
                    }
                  }


                  // Printing and weigh-item events happen only when something needs printing or a
                  // kitchen or bar ticket must be saved, and order printing is enabled. If
                  // printCommon is null, the action falls back to CANCEL_PRINT, so nothing prints.
                  if ((isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) && PrintCommon.isPrintOrderEnabled()) {
                    PrintCommon.PrintAction printAction = PrintCommon.PrintAction.CANCEL_PRINT;
                    if (printCommon != null) {
                      printAction = printCommon.checkPrintSetting(getActivity(), getChildFragmentManager(), true);
                    }
                    // SETTING_PRINT leaves the callback early. The prepared order is then not
                    // audited and onSaveOrderResult is not called on this path.
                    if (printAction == PrintCommon.PrintAction.SETTING_PRINT){
                      return;
                    }
                    if (printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                      // When a kitchen or bar ticket is needed, change history is saved and full
                      // kitchen events are posted. Otherwise only a print-only weigh-item event is
                      // sent.
                      if (isNeedSaveKitchenBar) {
                        if (isAutoPrintInMobile) {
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
                        PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                      } else {
                        WeighItemPrintData weighItemPrintData = new WeighItemPrintData(order.getOrderID(), true);
                        weighItemPrintData.setPrintOnly(true);
                        EventBus.getDefault().post(weighItemPrintData);
                      }
                    }
                  }
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  onSaveOrderResult(editChange);
                } catch (Exception e) {
                  MISACommon.logException(e);
                }

              }

              @Override
              public void onPrintFailed() {
                onSaveOrderResult(editChange);
              }
            });
            break;
          case SAVE_AND_ADD:
            // Lưu và thêm
            SaveType savePrintActionAdd = isNeedSaveKitchenBar ? SaveType.SENT_KITCHEN : SaveType.SAVE_AND_ADD;
            processPrintOrder(savePrintActionAdd, currentDetails, timeSendKitchenInfo, new IPrintOrderResultListener() {
              @Override
              public void onPrintViaPCCompleted() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.shouldPrintLabel()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSaveOrderSuccessContinue();
              }

              @Override
              public void onNoPrintActionAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.shouldPrintLabel()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSaveOrderSuccessContinue();
              }

              @Override
              public void onPrintDirectAndContinue() {
                try {
                  try {
                    if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                      if (PrintLabelManager.shouldPrintLabel()) {
                        EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                      }
                    }
                  } catch (Exception e) {
                    MISACommon.logException(e);
                  }

                  if ((isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar)
                      && PrintCommon.isPrintOrderEnabled()) {
                    PrintCommon.PrintAction printAction =
                        printCommon != null
                            ? printCommon.checkPrintSetting(
                            getActivity(), getChildFragmentManager(), false)
                            : PrintCommon.PrintAction.CANCEL_PRINT;
                    if (printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                      if (isNeedSaveKitchenBar) {
                        if (isAutoPrintInMobile) {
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
                        PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                      } else {
                        WeighItemPrintData weighItemPrintData = new WeighItemPrintData(order.getOrderID(), true);
                        weighItemPrintData.setPrintOnly(true);
                        EventBus.getDefault().post(weighItemPrintData);
                      }
                    }
                  }
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  onSaveOrderSuccessContinue();
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }

              @Override
              public void onPrintFailed() {
                onSaveOrderSuccessContinue();
              }
            });
            break;
          case PAYMENT:
            // The payment flow is told to show payment whenever checkout auto-send or auto-send on
            // change applies, or some details still need printing.
            boolean isNeedShowPayment = printCheckOutOrder || isAutoSendKitchen;
            boolean isOrderDetailSendKitchen = orderDetailsForPrint != null && orderDetailsForPrint.size() > 0;
            isNeedShowPayment = isNeedShowPayment || isOrderDetailSendKitchen;
            // This is an effectively final copy, so the anonymous listener can read it.
            boolean finalIsNeedShowPayment = isNeedShowPayment;
            SaveType savePrintActionPayment = isNeedSaveKitchenBar ? SaveType.SENT_KITCHEN : SaveType.PAYMENT;
            processPrintOrder(savePrintActionPayment, currentDetails, timeSendKitchenInfo, new IPrintOrderResultListener() {
              @Override
              public void onPrintViaPCCompleted() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.shouldPrintLabel()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                AuditingLogBuilder.logPreparedOrder(prepData);
                editOrder(finalIsNeedShowPayment);
              }

              @Override
              public void onNoPrintActionAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.shouldPrintLabel()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                AuditingLogBuilder.logPreparedOrder(prepData);
                editOrder(finalIsNeedShowPayment);
              }

              @Override
              public void onPrintDirectAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.shouldPrintLabel()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintCommon.isPrintOrderEnabled()) {
                      PrintCommon.PrintAction printAction =
                          printCommon != null
                              ? printCommon.checkPrintSetting(
                              getActivity(), getChildFragmentManager(), false)
                              : PrintCommon.PrintAction.CANCEL_PRINT;
                      if (printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                        if (isNeedSaveKitchenBar) {
                          if (isAutoPrintInMobile) {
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
                          PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                        } else {
                          WeighItemPrintData weighItemPrintData = new WeighItemPrintData(order.getOrderID(), true);
                          weighItemPrintData.setPrintOnly(true);
                          EventBus.getDefault().post(weighItemPrintData);
                        }
                      }
                      // isCancelled is set whenever order printing is enabled on this path,
                      // whatever the chosen print action was.
                      isCancelled = true;
                    }
                  }
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  editOrder(finalIsNeedShowPayment);
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }

              @Override
              public void onPrintFailed() {
                editOrder(finalIsNeedShowPayment);
              }
            });
            break;
        }
        // The order list is reloaded right after the print flow has started. The listener
        // callbacks may still be pending.
        mainActivity.reloadOrderList();
      } else {
        if (saveType == SaveType.SENT_KITCHEN) {
          showToast(R.string.create_order_msg_send_kitchen_bar_failed);
        } else {
          showToast(R.string.create_order_msg_save_order_failed_mobile);
        }
        // This undoes the pre-save increment of the guest check turn made in the non-PC send path.
        // The PC path never raised the turn before saving, so it is left alone here.
        if(!isPrintViaPC){
          order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
        }
      }
      // The time-slot change is logged whether or not the save succeeded.
      logTimeSlotChange();
    } catch (Exception e) {
      MISACommon.logException(e);
    }
    // The result shows only whether the database save succeeded. Printing outcomes arrive later
    // through the listener. Any exception is logged, and whatever result had been reached is
    // returned.
    return isSaveSuccess;
  }

}
