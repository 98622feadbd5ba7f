package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderExtensionDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderBL {

    public boolean saveOrderForCancelOrderDetail(Order order, List<OrderDetail> listOrderDetail, boolean isRefeshSAInvoice, EnumEventType.EnumOrderEventType cancelOrderEvent) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        boolean result = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // The total is rebuilt from the detail list passed in, not from the stored details,
            // and is rounded before it is copied into the row that gets saved. Cancelled lines
            // must therefore already carry their final amounts in listOrderDetail.
            order.setTotalAmount(MISACommon.roundAmount(MISACommon.sumOrderDetailsAmount(listOrderDetail)));
            order.setRefreshSAInvoice(isRefeshSAInvoice);
            order.setEEditMode(EditMode.EDIT);
            OrderBase orderBaseForSave = new OrderBase();
            EntityMapper.copyFields(orderBaseForSave, order);
            // This runs inside the transaction, so it rolls back if anything below throws.
            updateRefreshSAInvoice(order.getOrderID());
            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(orderBaseForSave);
            result = OrderDB.getInstance().saveData(listOrder, false);
            if (result) {
                SaveOrderDetailResult saveOrderDetailResult = getInstance().saveListOderDetail(listOrderDetail, false);
                if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                    // The sync-queue entry is written inside the same transaction as the order and
                    // detail rows. A later exception removes the queued entry along with the data.
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBaseForSave)
                            .withDetailList(saveOrderDetailResult.getDetailSavedList(),
                                    saveOrderDetailResult.getDetailDeletedSavedList(),
                                    saveOrderDetailResult.getDetailSavedToSyncList(),
                                    saveOrderDetailResult.getDetailDeletedSavedToSyncList())
                            .build()
                            .insertNow();

                    // A failure to record the kitchen dates is logged and swallowed here. That
                    // keeps it from escaping to the outer catch, which would skip the commit and
                    // roll back the cancel.
                    try {
                        KitchenSendBusiness.saveOrderKitchenDates(order, listOrderDetail, KitchenOrderStatus.CANCELED);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }
            // This commit is reached even when saveData or the detail save returned false. Only an
            // exception skips it, and then endTransaction discards everything written above.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        // The event is published only after the transaction has ended, and only when saving
        // succeeded and an event type was supplied. Passing null saves the cancel without
        // announcing it.
        if (result && cancelOrderEvent != null) {
            EventOrderBuilder.newInstance()
                    .setOrder(order)
                    .setLoadOrderDetails(true)
                    .setLoadDinningTables(true)
                    .withEventType(cancelOrderEvent)
                    .withEmployee(AppController.employee)
                    .loadAndPublish();
        }
        // The elapsed save time in milliseconds is handed to the toast helper. For example, a
        // start of 1000 and an end of 1250 gives 250.
        long intervalTime = Calendar.getInstance().getTimeInMillis() - startTime;
        ToastUtils.showAmountToast(intervalTime);
        return result;
    }

    /**
     * This works like saveOrderForCancelOrderDetail, but it also deletes the child lines of
     * orderDetailID and publishes no event.
     */
    public boolean saveOrderForCancelOrderDetailWithChild(Order order, String orderDetailID, List<OrderDetail> listOrderDetail, boolean isRefeshSAInvoice) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        boolean result = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            order.setTotalAmount(MISACommon.roundAmount(MISACommon.sumOrderDetailsAmount(listOrderDetail)));
            order.setRefreshSAInvoice(isRefeshSAInvoice);
            order.setEEditMode(EditMode.EDIT);
            OrderBase orderBaseForSave = new OrderBase();
            EntityMapper.copyFields(orderBaseForSave, order);
            updateRefreshSAInvoice(order.getOrderID());
            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(orderBaseForSave);
            result = OrderDB.getInstance().saveData(listOrder, false);
            if (result) {
                // The lookup is keyed by orderDetailID. Every row it returns is marked DELETE
                // below, so the list must hold only the lines meant to be removed alongside the
                // cancelled ones.
                List<OrderDetail> lstChild = getInstance().getOrderDetailAndChildByOrderDetailID(orderDetailID);
                List<OrderDetail> lstDetailForSync = new ArrayList<>(listOrderDetail);
                List<OrderDetailBase> lstDetailForSyncOrderData = new ArrayList<>();

                if (!listOrderDetail.isEmpty()) {
                    for (OrderDetail orderDetail : listOrderDetail) {
                        OrderDetailBase detailBase = new OrderDetailBase();
                        EntityMapper.copyFields(detailBase, orderDetail);
                        lstDetailForSyncOrderData.add(detailBase);
                    }
                }


                // Saving details, queuing sync and recording kitchen dates all happen only when at
                // least one child exists. With no children, only the order row and the refresh
                // flag are written, and the transaction still commits.
                if (lstChild != null && !lstChild.isEmpty()) {
                    for (OrderDetail child : lstChild) {
                        child.setEEditMode(EditMode.DELETE);
                        OrderDetailBase detailBase = new OrderDetailBase();
                        EntityMapper.copyFields(detailBase, child);
                        lstDetailForSyncOrderData.add(detailBase);

                    }
                    // The cancelled lines and the DELETE-marked children are saved together in a
                    // single call, and they go into a single sync entry.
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


    /**
     * No transaction is opened here. Each save commits on its own unless the caller already holds
     * a transaction, so a failure partway through can leave the order row saved without its
     * details.
     */
    public boolean saveOrderForPaymentParticular(boolean isUpdateAddOrderBus, PaymentParticularWrapper wrapper) {
        boolean isSuccess = false;
        try {

            Order order = wrapper.getOrder();
            List<OrderDetail> lstDetail = wrapper.getOrderDetailList();
            List<DinningTableReference> lstDinning = wrapper.getDinningTableReferenceList();

            if (order != null) {
                // Only the root order of a particular payment is flagged for invoice refresh.
                order.setRefreshSAInvoice(wrapper.isRootOrder());
                order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
                if (isUpdateAddOrderBus) {
                    AddOrderBusiness.updateOrderWithDetails(order, lstDetail);
                }
                OrderBase baseForSave = new OrderBase();
                EntityMapper.copyFields(baseForSave, order);
                List<OrderBase> listOrder = new ArrayList<>();
                listOrder.add(baseForSave);
                isSuccess = OrderDB.getInstance().saveData(listOrder, false);
                if (isSuccess) {
                    getInstance().updateUsedCount(lstDetail);
                    SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(lstDetail, false);
                    if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                        // The result of the dinning-table reference save is not checked. Success
                        // here reflects only the order and detail saves.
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

    /**
     * This is the same save as saveOrderForPaymentParticular, but it queues no sync data and never
     * calls AddOrderBusiness. Once the details are saved, the return value comes from the
     * dinning-table reference save.
     */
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
                EntityMapper.copyFields(baseForSave, order);
                List<OrderBase> listOrder = new ArrayList<>();
                listOrder.add(baseForSave);
                isSuccess = OrderDB.getInstance().saveData(listOrder, false);
                if (isSuccess) {
                    getInstance().updateUsedCount(lstDetail);
                    SaveOrderDetailResult saveOrderDetailResult = saveListOderDetail(lstDetail, false);
                    if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                        SaveDinningTableReferenceResult saveDinningTableReferenceResult = saveDinningTableReference(lstDinning, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                        if (saveDinningTableReferenceResult != null) {
                            // If that save returns null, isSuccess keeps the true set by the
                            // detail step.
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

    /**
     * This records a hidden, printable CHANGE_ORDER history entry built from the booking master,
     * but only for an order that came from a booking and has not yet been printed. A null order or
     * an unparsable history entry throws, and the exception is logged here, so the caller carries
     * on.
     */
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
                            // The booking master is re-keyed to this order and typed as
                            // at-restaurant, so the history entry belongs to the order rather than
                            // the booking.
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

    /**
     * Only the order row is written. No transaction is opened, no details are saved and no sync
     * entry is queued, so the change stays on this device.
     */
    public boolean saveOrderOnlyLocal(Order order) {
        boolean result = true;
        try {
            order.setEditMode(EditMode.EDIT.getValue());

            OrderBase baseForSave = new OrderBase();

            EntityMapper.copyFields(baseForSave, order);

            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(baseForSave);
            result = OrderDB.getInstance().saveData(listOrder, false);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }

    /**
     * The order row and its extension are saved in one transaction. The sync entry carries the
     * order with an empty detail list.
     */
    public boolean saveOrderRequestPaymentBy5Food(Order order, OrderExtensionBase orderExtension) {
        boolean result = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            OrderBase baseForSave = new OrderBase();

            order.setEditMode(EditMode.EDIT.getValue());
            EntityMapper.copyFields(baseForSave, order);

            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(baseForSave);
            result = OrderDB.getInstance().saveData(listOrder, false);
            if (result) {
                updateRefreshSAInvoice(order.getOrderID());
                // The result now reflects the extension save alone. The sync entry below is queued
                // whether or not that save succeeded.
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
            // All existing detail rows are deleted first. The incoming list then becomes the
            // complete set of details. If the delete reports failure, nothing else is written but
            // the transaction still commits.
            isSuccess = deleteAllOrderDetailByOrderId(orderResolve.getOrderID());
            if (isSuccess) {
                orderResolve.setRefreshSAInvoice(true);
                orderResolve.setEditMode(EditMode.EDIT.getValue());
                OrderBase orderBaseForSync = new OrderBase();
                EntityMapper.copyFields(orderBaseForSync, orderResolve);
                // insertSync is used rather than saveData, and every detail is forced to EDIT so
                // the whole resolved order is sent as an update.
                OrderDB.getInstance().insertSync(orderBaseForSync);
                List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
                for (OrderDetail item : orderDetailList) {
                    OrderDetailBase base = new OrderDetailBase();
                    EntityMapper.copyFields(base, item);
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

    /**
     * The rounding and refresh flag are applied to orderModel before the transaction opens, so
     * they stay on the caller's object even if the save fails.
     */
    public boolean saveOrderTablet(Order orderModel, List<OrderDetail> listOrderDetailTemps, List<DinningTableReference> listDinningTableReferences, boolean publishEvent) {
        boolean isSuccessSave = false;
        try {

            orderModel.setRefreshSAInvoice(true);
            orderModel.setTotalAmount(MISACommon.roundAmount(orderModel.getTotalAmount()));
            MSDBManager.getSingleton().database.beginTransaction();
            OrderBase orderBaseForSync = new OrderBase();
            EntityMapper.copyFields(orderBaseForSync, orderModel);
            List<OrderBase> listOrder = new ArrayList<>();
            listOrder.add(orderBaseForSync);

            isSuccessSave = OrderDB.getInstance().saveData(listOrder, false);
            if (isSuccessSave) {
                // This is the one-argument overload, unlike the other savers in this class, which
                // pass false.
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
                        // Kitchen dates are recorded only for a newly added order that came from a
                        // booking.
                        if (!TextUtils.isEmpty(orderModel.getBookingID()) && orderModel.getEEditMode() == EditMode.ADD)
                            KitchenSendBusiness.saveOrderKitchenDates(orderModel, listOrderDetailTemps, KitchenOrderStatus.SENT_KITCHEN);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            // This runs whether or not the saves above succeeded, and it is rolled back only if an
            // exception skips the commit.
            updateRefreshSAInvoice(orderModel.getOrderID());
            if (publishEvent) {
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    // The order is re-read inside the open transaction so it reflects the rows
                    // just written. The customer name and phone are then taken from orderModel
                    // instead. If the re-read returns null, the history step throws inside its own
                    // try and logs the error.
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
            // Both orders are flagged for invoice refresh because items move from the source order
            // to the target order.
            orderResolve_source.setRefreshSAInvoice(true);
            orderTargetForSave.setRefreshSAInvoice(true);

            orderResolve_source.setTotalAmount(MISACommon.roundAmount(orderResolve_source.getTotalAmount()));
            orderTargetForSave.setTotalAmount(MISACommon.roundAmount(orderTargetForSave.getTotalAmount()));

            List<OrderBase> listOrder = new ArrayList<>();

            OrderBase orderBaseForSync_source = new OrderBase();
            EntityMapper.copyFields(orderBaseForSync_source, orderResolve_source);
            listOrder.add(orderBaseForSync_source);

            OrderBase orderBaseForSync_target = new OrderBase();
            EntityMapper.copyFields(orderBaseForSync_target, orderTargetForSave);
            listOrder.add(orderBaseForSync_target);

            // Both order rows are saved in one call, with the source order first.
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

                        // The commit happens only when the order rows and both detail lists all
                        // saved. Any earlier failure rolls back both orders together.
                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        // The refresh flag is updated after the transaction ends, outside it, and only when the
        // order rows saved.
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
            // Only the source order is flagged for refresh. The target order is new, and its flag
            // is left as the caller set it.
            orderResolve_source.setRefreshSAInvoice(true);

            orderResolve_source.setTotalAmount(MISACommon.roundAmount(orderResolve_source.getTotalAmount()));
            orderTargetForSave.setTotalAmount(MISACommon.roundAmount(orderTargetForSave.getTotalAmount()));

            List<OrderBase> listOrder = new ArrayList<>();

            OrderBase orderBaseForSync_source = new OrderBase();
            EntityMapper.copyFields(orderBaseForSync_source, orderResolve_source);
            listOrder.add(orderBaseForSync_source);

            OrderBase orderBaseForSync_target = new OrderBase();
            EntityMapper.copyFields(orderBaseForSync_target, orderTargetForSave);
            listOrder.add(orderBaseForSync_target);

            isSuccess = OrderDB.getInstance().saveData(listOrder, false);
            if (isSuccess) {
                SaveOrderDetailResult saveOrderDetailResult_Source = saveListOderDetail(orderDetailList_source, false);
                if (saveOrderDetailResult_Source != null && saveOrderDetailResult_Source.isResult()) {
                    SaveOrderDetailResult saveOrderDetailResult_Listening = saveListOderDetail(orderDetailList_listening, false);
                    if (saveOrderDetailResult_Listening != null && saveOrderDetailResult_Listening.isResult()) {
                        // Table references are attached to the new target order only.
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

                        // The commit happens only when the order rows, both detail lists and the
                        // sync entries all succeeded. Otherwise the new target order is rolled
                        // back together with the source changes.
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
            // Only the source order gets the post-commit refresh update, because the target order
            // was just created.
            updateRefreshSAInvoice(orderResolve_source.getOrderID());
        }
        return isSuccess;
    }


}
