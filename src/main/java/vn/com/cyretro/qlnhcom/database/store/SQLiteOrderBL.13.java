package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderBL {

    public String getCAReceiptRefNo() {
        return "";
    }

    public String getBADepositRefNo() {
        return "";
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
            boolean isSelfOrder = PermissionManager.getInstance().isSelfOrder();
            //nhin bep
            boolean isPrintByStation = MISACommon.isPrintByStation();
            boolean isRequestPaymentOrder = MISACommon.isRequestPaymentOrder();
            boolean isTypeTablet = MyApplication.getInstance().getResources().getBoolean(R.bool.isTab);
            boolean isCreateReprintHistory = isCreateReprintHistory();
            // When isUpdateAmount is false, the caller must already hold a transaction. saveOrder
            // begins its own before it saves the details.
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
            // A null list counts as empty. Nothing is saved, and the result still reports success.
            if (lstOrderDetail == null) {
                lstOrderDetail = new ArrayList<>();
            }
            for (OrderDetail orderDetail : lstOrderDetail) {
                updateAmountOrderDetail(orderDetail);
                // OTHER_DIFFERENT lines keep the amount they came with.
                if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                    // For example, quantity 3 at unit price 20000 gives 60000. With one free item,
                    // 20000 is taken off, leaving 40000 before rounding.
                    PreciseNumber decTotalItem = PreciseNumber.multiply2(orderDetail.getQuantity(), orderDetail.getUnitPrice());
                    if (orderDetail.isFreeItemFromOrder()) {
                        decTotalItem.minus(PreciseNumber.multiply2(orderDetail.getQuantityFreeItem(), orderDetail.getUnitPrice()).getValue());
                    }
                    orderDetail.setAmount(MISACommon.roundAmount(decTotalItem.getValue()));
                }
                // Lines with edit mode NONE are not saved, although their amount above was still
                // recalculated on the caller's object.
                if (orderDetail.getEEditMode() != EditMode.NONE) {
                    orderDetailBase = EntityMapper.copy(new OrderDetailBase(), orderDetail);
                    // Deleted lines go into both the delete list and the sync list, so the delete
                    // is also sent to sync.
                    if (orderDetail.getEEditMode() == EditMode.DELETE) {
                        lstOrderDetailDeleteToSync.add(orderDetailBase);
                        lstOrderDetailSaveToSync.add(orderDetailBase);
                    } else {
                        // Sent or cancelled lines not yet printed are saved first, with a print
                        // flag set by the print settings. With station printing the flag here is
                        // false. Without it, cashier printing sets it true.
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
                            // Other lines keep the item name from the detail and take its unit
                            // price when the copied price is zero or below.
                            orderDetailBase.setItemName(orderDetail.getItemName());
                            if (orderDetailBase.getUnitPrice() <= 0) {
                                orderDetailBase.setUnitPrice(orderDetail.getUnitPrice());
                            }
                            lstOrderDetailSaved.add(orderDetailBase);
                        }
                        lstOrderDetailSaveToSync.add(orderDetailBase);
                    }

                    //lay thong tin reprint history
                    if (isCreateReprintHistory && !PermissionManager.getInstance().isPosMode()) {
                        boolean orderExsistInDB = PermissionManager.getInstance().isOrderExistInDB();

                        if (orderDetail.getReprintHistoryBase() != null)
                            if (orderDetail.getReprintHistoryBase().getEditMode() == 1) {
                                if (orderExsistInDB) {
                                    ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                } else {
                                    ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                }
                            } else if (orderDetail.getReprintHistoryBase().getEditMode() == 2) {
                                if (orderExsistInDB) {
                                    ReprintHistoryDB.getInstance().update(orderDetail.getReprintHistoryBase());
                                } else {
                                    ReprintHistoryDB.getInstance().updateSync(orderDetail.getReprintHistoryBase());
                                }
                            }
                    }
                }
            }
            // Only the details already marked printed are written at this point, before the loop
            // below changes their print flag again. The database row keeps the first-pass flag.
            // The same objects also sit in lstOrderDetailSaveToSync, so the sync copies carry the
            // second-pass flag. Moving this call below the loop would store the second-pass flag
            // instead.
            OrderDetailDB.getInstance().saveData(lstOrderDetailSavedToDB, isSyncChange);

            for (OrderDetailBase orderDetailBaseTemp : lstOrderDetailSaveToSync) {
                // The same OrderDetailBase instance is added to both lists, so this match finds
                // the sent or cancelled items picked out above.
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
                    // Cancelled items do not go into the change-order list. They are rebuilt as
                    // OrderDetailSync records that carry the order number, the order's employee
                    // and who cancelled them.
                    if (orderDetailBaseTemp.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                        lstOrderDetailToSyncChangeOrder.add(orderDetailBaseTemp);
                    } else {
                        OrderDetailSync orderDetailSync = new OrderDetailSync();
                        //hien thong tin nguoi huy
                        try {
                            EntityMapper.copy(orderDetailSync, orderDetailBaseTemp);
                            // Single quotes in the ID are doubled so the value stays inside the
                            // SQL string literal.
                            List<OrderBase> listOrder = OrderDB.getInstance().getAll("SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = '"
                                    + String.valueOf(orderDetailBaseTemp.getOrderID()).replace("'", "''") + "'");
                            // If the order row is not found, the sync record is still added, but
                            // without the order number or the order's employee.
                            if (listOrder != null && listOrder.size() > 0) {
                                OrderBase orderBase = listOrder.get(0);
                                orderDetailSync.setOrderNo(orderBase.getOrderNo());
                                orderDetailSync.setEmployeeID(orderBase.getEmployeeID());
                                orderDetailSync.setEmployeeName(orderBase.getEmployeeName());
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                        // The canceller is the user in the current session's common parameters,
                        // not the employee stored on the order.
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
            // The change-order and cancel lists are returned so the caller can send them on.
            return new SaveOrderDetailResult(true, lstOrderDetailSaved, lstOrderDetailDeleteToSync, lstOrderDetailToSyncChangeOrder, listOrderDetailSyncCancel);
        } catch (Exception e) {
            MISACommon.handleException(e);
        } finally {
            if (isUpdateAmount) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        // On failure the result carries no detail lists, so callers must check isResult before
        // reading them.
        return new SaveOrderDetailResult(false, null, null);
    }

    public void updateSendKitchenToArea(BookingDetail detail, SendOrderByArea sendOrder) {
        // Only sent booking lines that are not additions are routed by area.
        if (sendOrder.isSendOrderByArea() && detail.geteBookingDetailStatus() == BookingDetailStatus.SENT
                && TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
            String inKitchenID = getKitchenIDByInventoryItemType(getInventoryItemTypeOfOrderDetail(detail.getInventoryItemType(), detail.getItemID(), detail.getParentID()), detail.getItemID(), sendOrder);
            if (inKitchenID != null) {
                // The kitchen value may hold two IDs separated by ';'. The first becomes the print
                // kitchen/bar and the second the other one; any further parts are ignored. A null
                // value clears the print kitchen/bar ID.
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
                if (!PermissionManager.getInstance().isPosMode()) {
                    ComparisonOrder oldComparisonOrder = new ComparisonOrder();
                    EntityMapper.copy(oldComparisonOrder, oldOrder);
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
                    EntityMapper.copy(newComparisonOrder, mOrder);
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
                // The change flag is set when change-data saving is on and either the order asks
                // to print changes or merge/transfer history exists for it. It is always cleared
                // when a caller continues adding.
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
            MISACommon.handleException(e);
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
                    finalLstOrderDetailToKitchen = KitchenSendBusiness.getCanceledDetailsToSendKitchen(mOrder, lstOrderDetail);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            mOrder.setRefreshSAInvoice(true);
            MSDBManager.getSingleton().database.beginTransaction();
            // The total is rounded before it is copied into the row that is saved and synced.
            mOrder.setTotalAmount( MISACommon.roundAmount(mOrder.getTotalAmount() ));
            OrderBase mOrderBase = new OrderBase();
            boolean isSaveSuccess = true;
            // With edit mode NONE the order row is not written, and mOrderBase stays empty for the
            // sync record below.
            if (mOrder.getEEditMode() != EditMode.NONE) {
                EntityMapper.copy(mOrderBase, mOrder);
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
                    // Table references and the sync record are written only after the details were
                    // saved.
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
                            KitchenSendBusiness.sendOrderToKitchen(mOrder, finalLstOrderDetailToKitchen, KitchenOrderStatus.CANCELED);
                        }
                        // A new order made from a booking sends all of its lines to the kitchen
                        // straight away.
                        if (!TextUtils.isEmpty(mOrder.getBookingID()) && mOrder.getEEditMode() == EditMode.ADD) {
                            KitchenSendBusiness.sendOrderToKitchen(mOrder, lstOrderDetail, KitchenOrderStatus.SENT_KITCHEN);
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                } else {
                    isSaveSuccess = false;
                }
            }

            // This runs whether or not the save succeeded, inside the same transaction.
            this.updateRefreshSAInvoice(mOrder.getOrderID());

            try {
                boolean isSaveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();
                //lay thong tin mOrder tu database
                Order mOrderDb = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrder.getOrderID());
                if (mOrderDb != null) {
                    mOrderDb.setCustomerName(mOrder.getCustomerName());
                    mOrderDb.setCustomerTel(mOrder.getCustomerTel());
                }

                boolean isPos = PermissionManager.getInstance().isPosMode();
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
                            orderHistory = PrintOrderChangeBusiness.createOrderHistory(mOrder.getOrderID(), new DataContent(mOrderDb, listOrderDetail), OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                            orderHistory.setDisplay(false);
                            orderHistory.setPrint(true);
                        } else {
                            orderHistory = PrintOrderChangeBusiness.createPrintedOrderHistory(mOrderDb, listOrderDetail);
                        }
                        if (orderHistory != null) {
                            List<OrderHistory> listOrderHistory = new ArrayList<>();
                            listOrderHistory.add(orderHistory);
                            SQLiteOrderHistoryBL.getInstance().saveOrderHistory(listOrderHistory, false);
                            // Without station printing, all history for the order is marked as
                            // printed.
                            if (!MISACommon.isPrintByStation()) {
                                SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(mOrder.getOrderID());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            // The transaction is marked successful even when isSaveSuccess is false, so any writes
            // that did happen are kept. The return value still reports isSaveSuccess.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            isSuccess = isSaveSuccess;
        } catch (Exception e) {
            MISACommon.handleException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();

        }
        // Events are published only after the transaction has ended, and only when eventType is
        // not null.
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

    /**
     * Overloads default to no event and to writing the text file.
     */
    public boolean saveOrder(Order mOrder) {
        return this.saveOrder(mOrder, EnumEventType.EnumOrderEventType.NONE);
    }

    public boolean saveOrder(Order mOrder, boolean isCallFromOnPause) {
        return this.saveOrder(mOrder, EnumEventType.EnumOrderEventType.NONE, isCallFromOnPause);
    }

    public boolean saveOrder(Order mOrder, EnumEventType.EnumOrderEventType eventType) {
        return this.saveOrder(mOrder, eventType, true);
    }

    /**
     * The order is always saved as EDIT. An event is published only for orders in REQUEST_PAYMENT
     * and with a type other than NONE.
     */
    public boolean saveOrder(Order mOrder, EnumEventType.EnumOrderEventType eventType, boolean isWriteTextFile) {
        long time1 = Calendar.getInstance().getTimeInMillis();
        boolean isSuccess = true;
        try {
            mOrder.setRefreshSAInvoice(true);
            mOrder.setEditMode(EditMode.EDIT.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            OrderBase mOrderBase = new OrderBase();
            EntityMapper.copy(mOrderBase, mOrder);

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
            MISACommon.handleException(e);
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


        // The save time in milliseconds is shown through ToastUtils.
        long time2 = Calendar.getInstance().getTimeInMillis();
        ToastUtils.showElapsedTime(time2 - time1);
        return isSuccess;


    }

    /**
     * isNotSync becomes the order's refresh flag. Any non-null eventType is published here, NONE
     * included.
     */
    public boolean saveOrder(Order mOrder, boolean isNotSync, EnumEventType.EnumOrderEventType eventType) {
        long time1 = Calendar.getInstance().getTimeInMillis();
        boolean isSuccess = true;
        try {
            mOrder.setRefreshSAInvoice(isNotSync);
            mOrder.setEEditMode(EditMode.EDIT);
            MSDBManager.getSingleton().database.beginTransaction();
            OrderBase mOrderBase = new OrderBase();
            EntityMapper.copy(mOrderBase, mOrder);

            // Unlike the overload above, the refresh update runs before the order row is written.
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
            MISACommon.handleException(e);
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
        ToastUtils.showElapsedTime(time2 - time1);
        return isSuccess;
    }


}
