package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderBL {

    /**
     * Chọn món, gửi bếp
     *
     * @param orderId         id order truyen vao
     * @param lstOrderDetails list chọn món cần xử lý
     * @param isTransaction   Sử dụng transaction
     * @return kết quả gửi bếp
     */
    private SendKitchenResult sendKitchen(String orderId, List<OrderDetail> lstOrderDetails, EnumEventType.EnumOrderEventType eventType, boolean isTransaction) {
        Order order = null;
        boolean isSuccess = true;
        List<ReprintHistoryBase> reprintAllHistory = null;
        List<OrderDetail> lstOrderDetailToPrint = new ArrayList<>();
        List<OrderDetail> lstNumOrderDetailChangeNumbers = new ArrayList<>();
        try {
            boolean isSelectPrintOrder = MISACommon.isSelectPrintOrder();
            boolean isLicense = PrintCommon.isLicense();
            boolean isActivateMultiServe = PermissionManager.getInstance().isActivateMultiServe();
            boolean isDownloadPrintToSyncData = PermissionManager.getInstance().isDownloadPrintToSyncData();
            boolean isHaveOrderHistory = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
            boolean isCreateReprintHistory = isCreateReprintHistory();
            long t1 = Calendar.getInstance().getTimeInMillis();
            if (isTransaction)
                MSDBManager.getSingleton().database.beginTransaction();
            List<OrderDetail> lstOrderDetailsToSend = new ArrayList<>();
            List<OrderBase> orders = OrderDB.getInstance().getAll("SELECT * FROM [Order] WHERE OrderID = '"
                    + (orderId == null ? null : orderId.replace("'", "''")) + "'");
            if (!orders.isEmpty()) {
                order = new Order();
                EntityMapper.copyProperties(order, orders.get(0));
            }
            // order stays null when no row matches orderId, and this line then throws a
            // NullPointerException. The outer catch logs it, the transaction is not committed, and
            // the result carries a null order.
            boolean isAtRestaurant = MISACommon.isCountGuestCheckTurn(false)
                    && order.getEOrderType() == OrderType.AT_RESTAURANT;
            List<OrderDetailBase> lstOrderDetailBases = new ArrayList<>();
            List<OrderDetailSync> lstCancelDetails = new ArrayList<>();
            if (lstOrderDetails != null) {
                if (lstOrderDetails.size() > 0) {
                    SendOrderByArea settingSendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
                    String lstHistoryIDs = MISACommon.getHistoryIDs();
                    Date nowDate = MISACommon.getCurrentDate();
                    for (OrderDetail orderDetail : lstOrderDetails) {
                        // These details are collected before the loop below changes their status
                        // to SENT, so this check still sees them as NOT_SEND. The caller gets this
                        // list back as the details that counted toward the guest check turn.
                        if (isAtRestaurant && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            lstNumOrderDetailChangeNumbers.add(orderDetail);
                        }
                    }
                    if (isAtRestaurant) {
                        // The turn goes up by exactly 1 per send that has at least one unsent
                        // detail, not by 1 per detail. For example, 3 new items sent together
                        // raise the turn from 2 to 3. A deferred send leaves the turn unchanged.
                        if (!MISACommon.isDeferSendKitchen() && lstNumOrderDetailChangeNumbers.size() > 0) {
                            order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                        }
                    }
                    reprintAllHistory = new ArrayList<>();
                    // id vùng phục vụ
                    String strAreaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
                    for (OrderDetail orderDetail : lstOrderDetails) {
                        // Only unsent details, and sent details whose print flag is still false,
                        // are stamped with the current kitchen area. Sent and already printed
                        // details keep their original area.
                        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                            orderDetail.setAreaServiceID(strAreaServiceID);
                        } else if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()
                                && !orderDetail.getPrintStatus()) {
                            orderDetail.setAreaServiceID(strAreaServiceID);
                        }

                        // Details that are not NOT_SEND, including canceled ones, only get their
                        // print flag set before being saved again. They never reach the print list
                        // or the reprint history.
                        if (orderDetail.getOrderDetailStatus() != OrderDetailStatus.NOT_SEND.getValue()) {
                            if (isActivateMultiServe) {
                                if (isDownloadPrintToSyncData) {
                                    // Both license branches set the same value here, so with
                                    // multi-serve and print-to-sync data on, a selected print
                                    // order always leaves the detail unprinted.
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

                        // With multi-serve and print-to-sync data on, a deferred send leaves the
                        // detail NOT_SEND, yet it still gets a send date and is added to the print
                        // list.
                        if (PermissionManager.getInstance().isActivateMultiServe()) {
                            if (PermissionManager.getInstance().isDownloadPrintToSyncData()) {
                                if (!MISACommon.isDeferSendKitchen()) {
                                    orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                }
                            } else {
                                orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            }
                        } else {
                            orderDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        }

                        if (AppController.employee != null) {
                            orderDetail.setSenderName(AppController.employee.getFullName());
                        }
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
                        // A failure in area routing or reprint history only leaves this detail off
                        // the print list. The detail is still saved with its new status because
                        // the add below runs after the catch.
                        try {
                            // Check kích hoạt gọi chế biến lên bếp
                            if (!isActivateMultiServe) {
                                // An OTHER_DIFFERENT item that already has a print kitchen/bar
                                // keeps it. Every other item is routed by the send-by-area
                                // setting.
                                if (orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()
                                        && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                                } else {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, settingSendOrderByArea);
                                }
                            }

                            if (isCreateReprintHistory && order != null) {
                                if (!PermissionManager.getInstance().isDisableReprintHistory()) {
                                    ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(
                                            lstHistoryIDs,
                                            order,
                                            orderDetail,
                                            nowDate);
                                    reprintAllHistory.add(reprintHistoryBase);
                                }
                            }
                            lstOrderDetailToPrint.add(orderDetail);
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                        lstOrderDetailsToSend.add(orderDetail);
                    }

                    try {
                        // History is written only when the order-history storage option is on and
                        // reprint history is not disabled. isSkipSyncData chooses a plain insert
                        // over a sync insert.
                        if (!reprintAllHistory.isEmpty()) {
                            if (isHaveOrderHistory && !PermissionManager.getInstance().isDisableReprintHistory()) {
                                if (PermissionManager.getInstance().isSkipSyncData()) {
                                    ReprintHistoryDB.getInstance().insert(reprintAllHistory);
                                } else {
                                    ReprintHistoryDB.getInstance().insertSync(reprintAllHistory);
                                }
                            }
                        }

                        List<OrderDetailBase> lstOrderDetailBaseToSave = new ArrayList<>();
                        for (OrderDetail orderDetail : lstOrderDetailsToSend) {
                            OrderDetailBase orderDetailBase = new OrderDetailBase();
                            EntityMapper.copyProperties(orderDetailBase, orderDetail);
                            lstOrderDetailBaseToSave.add(orderDetailBase);
                        }
                        // The details are saved with the print flags set above. The flags changed
                        // in the loop below apply only to the copies sent in the sync package, not
                        // to the stored rows.
                        OrderDetailDB.getInstance().insertSync(lstOrderDetailBaseToSave);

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
                            // Canceled details go to the sync package as cancel records, not as
                            // details. Each one costs an extra lookup of its order so it can carry
                            // the order number and the employee.
                            if (orderDetailBase.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                                lstOrderDetailBases.add(orderDetailBase);
                            } else {
                                OrderDetailSync mOrderDetailSync = new OrderDetailSync();
                                try {
                                    EntityMapper.copyProperties(mOrderDetailSync, orderDetailBase);
                                    String detailOrderId = orderDetailBase.getOrderID();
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
                                    MISACommon.handleException(e);
                                }
                                // The cancel employee and branch are set again outside the try, so
                                // they are filled in even when the order lookup or the property
                                // copy above fails.
                                CommonParam commonParam = MobileCommonUtils.getCommonParam();
                                mOrderDetailSync.setCancelEmployeeID(commonParam.getUserID());
                                mOrderDetailSync.setCancelEmployeeName(commonParam.getFullName());
                                mOrderDetailSync.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
                                lstCancelDetails.add(mOrderDetailSync);
                            }
                        }
                    } catch (Exception e) {
                        // After a save failure the order, its sync data and the event are skipped.
                        // The order change info and the transaction commit below still run, so the
                        // details written before the failure are kept.
                        isSuccess = false;
                        MISACommon.handleException(e);
                    }

                    // The order is saved only after all details, so the guest check turn raised
                    // above is persisted together with them.
                    if (isSuccess) {
                        OrderBase orderBase = new OrderBase();
                        EntityMapper.copyProperties(orderBase, order);
                        // lưu order
                        OrderDB.getInstance().insertSync(orderBase);

                        SyncDataCreator.SyncDataBuilder builder = new SyncDataCreator.SyncDataBuilder();
                        builder.setSyncGroupName("OrderData")
                                .set(orderBase)
                                .withDetailList(lstOrderDetailBases,
                                        lstCancelDetails)
                                .build()
                                .insertNow();
                        // lưu event
                        EventOrderBuilder.newBuilder().setOrderID(orderId)
                                .setSendKitchen(true)
                                .setNeedSync(true)
                                .setEventType(eventType)
                                .setEmployee(AppController.employee)
                                .saveEvent();
                    }
                }
            }

            // These branches mirror the status choice above: when sending is deferred under
            // multi-serve with print-to-sync data, the order change info is not updated.
            if (PermissionManager.getInstance().isActivateMultiServe()) {
                if (PermissionManager.getInstance().isDownloadPrintToSyncData()) {
                    if (!MISACommon.isDeferSendKitchen()) {
                        updateChangeInfoOrder(orderId, true, false);
                    }
                } else {
                    updateChangeInfoOrder(orderId, true, false);
                }
            } else {
                // This runs even when lstOrderDetails is null or empty, so an empty send still
                // updates the order's change info.
                updateChangeInforOrder(orderId, isTransaction);
            }
            long t2 = Calendar.getInstance().getTimeInMillis();
            long t3 = t2 - t1;
            // t3 is how long the whole send took in milliseconds, for example 1250 when it ended
            // 1.25 s after t1. Transaction setup and the queries are included in that time.
            ToastUtils.showAmountToast(t3);
            if (isTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        } finally {
            if (isTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
        // reprintAllHistory is null when no details were given. isSuccess can be true even when
        // the outer catch ran, because only a failure in the detail save step sets it to false.
        return new SendKitchenResult(isSuccess, order, lstOrderDetailToPrint, lstNumOrderDetailChangeNumbers, reprintAllHistory);
    }
}
