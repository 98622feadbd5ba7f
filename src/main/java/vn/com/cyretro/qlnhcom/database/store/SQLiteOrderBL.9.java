package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.CustomerDB;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CustomerBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderBL {
    private volatile IDAL baseDao;

    /**
     * Builds everything needed to send the given order lines to kitchen/bar and returns it as a
     * SendKitchenResult; nothing is saved here. On any failure the partial lists gathered so far
     * are still returned, and the order modify entity is null unless the first pass over the lines
     * finished without an exception.
     */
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
            // The order is reloaded from the database, so the returned copy reflects stored
            // values; only the guest check turn is carried over from the caller's in-memory order.
            // If the lookup returns null, the next line throws and the outer catch returns empty
            // lists.
            selectedOrderClone = getInstance().getOrderByOrderID(selectedOrder.getOrderID());
            selectedOrderClone.setGuestCheckTurn(selectedOrder.getGuestCheckTurn());
            // A null or empty detail list skips all work, so the result holds the reloaded order
            // with a null modify entity and empty lists.
            if (tempOrderDetail != null && tempOrderDetail.size() > 0) {
                SendOrderByArea sendOrderByArea =  MISACommon.dbOptionValues.getSettingSendOrderByArea();
                // One reprint ID and one timestamp are shared by every reprint history row made in
                // this call, so they group together as a single send.
                String orderReprintID = MISACommon.generateUuid();
                Date dateReprint = MISACommon.getCurrentDate();

                // tách thông tin sửa để lưu vào db
                try {
                    String areaServiceIdKitchen = KitchenPrintBusiness.getKitchenAreaServiceId();
                    for (OrderDetail detail : tempOrderDetail) {
                        // Lines with no area fall back to the kitchen area, and this is written
                        // onto the caller's object, so both passes see the same area.
                        if (MISACommon.isNullOrEmpty(detail.getAreaServiceID())) {
                            detail.setAreaServiceID(areaServiceIdKitchen);
                        }
                        OrderDetailBase objDetail;
                        objDetail = new OrderDetailBase();
                        EntityMapper.map(objDetail,detail);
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
                        // The send date is stamped on every copied line, not only the newly sent
                        // ones; the second pass stamps only lines that were not sent.
                        objDetail.setSendKitchenBarDate(MISACommon.getCurrentDate());

                        // in hủy với những món đã gửi bếp/bar
                        if (objDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() || objDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                            // set chờ in theo cấu hình
                            if (!objDetail.isPrintStatus()) {
                                //nếu không cấu hình in món gì thì set là đã in
                                if (!isPrintReplication)
                                    objDetail.setPrintStatus(true);
                                else {  //nếu có cấu hình thì set theo cấu hình
                                    // In this pass, with multi-serve allowed, lines wait for
                                    // printing (false) only when printing goes through the PC.
                                    // Without multi-serve, tablets mark lines printed and phones
                                    // leave them waiting. The second pass below uses different
                                    // rules for the same cases.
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

                        // Canceled lines are not saved as edits; they go into the delete list that
                        // is synced instead.
                        if (objDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                            listDetailModifySave.add(objDetail);
                        } else {

                            OrderDetailSync orderDetailForSync = new OrderDetailSync();
                            try {
                                EntityMapper.map(orderDetailForSync,detail);
                                // The order ID is quoted into the SQL by doubling single quotes. A
                                // failed lookup is only logged, so the sync record is still added
                                // without order number or employee.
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

                            // The cancelling user is set again outside the try, so it is filled in
                            // even when the order lookup above failed or found nothing.
                            CommonParam param = MobileCommonUtils.getCommonParam();
                            orderDetailForSync.setCancelEmployeeID(param.getUserID());
                            orderDetailForSync.setCancelEmployeeName(param.getFullName());
                            orderDetailForSync.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
                            listDetailDeleteForMISa.add(orderDetailForSync);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception in the first pass stops building the modify lists for the rest
                    // of the lines, but the second pass still runs over every line.
                    result1 = false;
                    MISACommon.logException(ex);
                }

                // The second pass changes the caller's OrderDetail objects in place, so after this
                // call their status, sender, print flag and send date match what is being sent.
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
                                // Unlike the first pass, with multi-serve allowed both branches
                                // set false. Without multi-serve, tablets get false and phones get
                                // true, the reverse of the first pass.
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
                            // Area routing is updated only when multi-serve is off for the device,
                            // and it is skipped for OTHER_DIFFERENT items that already have a
                            // print kitchen/bar ID.
                            if (!multiServeDishOnDevice)
                            {
                                if(detail.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue() || TextUtils.isEmpty(detail.getPrintKitchenBarID()))
                                    getInstance().updateSendKitchenToArea(detail, sendOrderByArea);
                            }
                            // Reprint history is written only when it is enabled, order history
                            // storage exists, and the device-use permission is off.
                            if (isCreateReprintHistory && isHasOrderHistoryStorage && !PermissionManager.getInstance().canUseOnDevice()) {
                                ReprintHistoryBase reprintHistoryDefault = SendKitchenBarUtils.createDefaultOrderReprint(orderReprintID, selectedOrderClone, detail, dateReprint);
                                listReprintHistory.add(reprintHistoryDefault);
                            }
                            listPrintOrderReplication.add(detail);
                        } catch (Exception ex) {
                            // A failure for one line is logged and the loop goes on, but that line
                            // is then left out of the print list.
                            MISACommon.logException(ex);
                        }
                    }

                    // lấy toàn bộ thông tin món, tạo thành list mới gửi sang mis
                    OrderDetailBase objDetail;
                    objDetail = new OrderDetailBase();
                    EntityMapper.map(objDetail,detail);
                    objDetail.setEditMode(EditMode.EDIT.getValue());
                    listDetailIsPrinted.add(objDetail);
                }

                // The order modify entity is built only if the first pass finished; callers can
                // treat null as a sign to skip saving the order.
                if (result1) {
                    orderModify = new OrderBase();
                    EntityMapper.map(orderModify,selectedOrderClone);
                    orderModify.setEditMode(EditMode.EDIT.getValue());
                }
            }
            // Shows how long the preparation took, in milliseconds.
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

    /**
     * Marks the order as requesting payment (status 3), saves it, then queues sync data and
     * publishes the order event. It returns false when the order ID is not found or the save
     * fails, and in either case no event is sent.
     */
    public boolean requestPaymentOrder(String orderId, boolean isPaymentOnline) {
        boolean result = false;
        List<OrderBase> lstOrder = OrderDB.getInstance().getAll("Select * from 'Order' where OrderID = '" + String.valueOf(orderId).replace("'", "''") + "'");
        if (lstOrder != null && lstOrder.size() > 0) {
            OrderBase order = lstOrder.get(0);
            order.setOrderStatus(3);
            order.setEditMode(EditMode.EDIT.getValue());

            // Tạo event tương ứng để xử lý
            EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.RequestPayment_Card_Android;
            // Online payment publishes a different event type; otherwise the card request event is
            // used.
            if(isPaymentOnline)
                eventType = EnumEventType.EnumOrderEventType.RequestPayment_Map_Android;

            // Save lại trong thẻ
            List<OrderBase> orderDelete = new ArrayList<>();
            orderDelete.add(order);

            result = OrderDB.getInstance().saveData(orderDelete, false);
            if (result) {
                // Tạo sync data và publish event
                SyncDataCreator syncDataCreator = new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(order)
                        .withDetailList()
                        .build();

                // Sync data is written only after a successful save, so a failed save leaves
                // nothing queued for sync.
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

            // The order of these parameters follows the procedure's parameter order: device ID,
            // then the fixed "550" value, then the cached branch ID.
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

    /**
     * The transaction is always marked successful, even when saveData returns false, so the false
     * result is reported only through the return value. An exception skips
     * setTransactionSuccessful, so the transaction rolls back, yet the method still returns true.
     */
    public boolean saveCustomer(Customer customer) {
        boolean isSuccess = true;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            CustomerBase customerBase = new CustomerBase();
            EntityMapper.map(customerBase,customer);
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
                    // Edit mode is set to ADD on the caller's objects as well, because new rows
                    // are always inserted after the delete.
                    dinningTableReference.setEEditMode(EditMode.ADD);
                    dinningTableReferenceBase = new DinningTableReferenceBase();
                    EntityMapper.map(dinningTableReferenceBase,dinningTableReference);
                    listDinningSave.add(dinningTableReferenceBase);
                }
                boolean resultSaved;
                // Only when performReallyAction is true does the save go through saveData;
                // otherwise the rows go through insertSync. The delete above receives the same
                // flag.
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


    /**
     * The order event is published only after a successful save. The order ID is taken from the
     * first line, so an empty list would throw here on a successful save.
     */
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
        // The default save uses the Android card order-created event type, with true as the last
        // argument.
        return this.saveOrder(order,lstOrderDetail, EnumEventType.EnumOrderEventType.OrderCreated_Card_Android,true);
    }

    public boolean saveOrderDetail(OrderDetail orderDetail) {
        boolean commit = true;
        try {
            // Amounts are recalculated before the transaction opens, so the caller's object
            // changes even if saving fails. As in saveCustomer, a false save still commits, and an
            // exception still returns true.
            updateAmountOrderDetail(orderDetail);
            MSDBManager.getSingleton().database.beginTransaction();
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.map(orderDetailBase,orderDetail);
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
}
