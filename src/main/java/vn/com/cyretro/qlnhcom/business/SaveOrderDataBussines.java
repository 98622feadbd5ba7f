/*
 * Sends order changes to the server through CommonService and, once the server accepts them,
 * writes the same changes into the local SQLite store inside one database transaction, then
 * publishes an order event and reports through the caller's callback. Saves flow from
 * savePreparedOrder or editOrder into saveOrderMasterAndDetail, which merges update and delete
 * detail lists into one OrderData payload. saveOrderWithChangeInfo first decides the change-info
 * flag, and editOrder writes its local rows only after the server replies. Reads go the other way:
 * getOrderLatestFromServer and getOrderLatestForMergeOrder parse the JSON reply, may overwrite
 * local rows with another device's edits, and reset prices before passing results on.
 * Cancellation, payment requests, ping and manual kitchen print use the same callback style, and
 * the only shared state is the lazily built singleton, the disposable container used by
 * pingService and the last ping result.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import app.asyncload.AsyncDataLoader;
import promotionlimit.InvoiceSaver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.PingStatistics;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.object.service.SavingOrderDataResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.OrderDataOutput;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderDataViaServerResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Used as a singleton. Every public method except getInstance and toOrderDataList returns nothing
 * and reports its outcome through a listener or callback, so the order of local writes relative to
 * the caller's next step is set by when those callbacks fire.
 */
public class SaveOrderDataBussines {
    /**
     * Set on the first getInstance call and never reset or replaced afterwards.
     */
    private static SaveOrderDataBussines instance;
    /**
     * Written by loadData inside pingService and read by fillData after it. It is reset to null at
     * the start of each ping, so a result from an earlier ping is not reported when the current
     * one makes no request.
     */
    private PingStatistics pingResult = null;
    /**
     * Created on the first ping and cleared before each later ping is handed to the async loader;
     * clear() disposes whatever the composite still holds from earlier runs.
     */
    private CompositeDisposable loader;

    /**
     * Lazily builds the shared instance on first use and returns that same object on every later
     * call.
     */
    public static SaveOrderDataBussines getInstance() {
        if (instance == null) {
            instance = new SaveOrderDataBussines();
        }
        return instance;
    }

    /**
     * Sends the numeric edit action and the whole payload, serialized with the shared Gson
     * instance, to the network logger. Every caller invokes it after the callback has already been
     * told of the failure, and any serialization or logging exception is caught and logged here,
     * so a logging problem cannot turn into a second failure report or stop the save flow.
     */
    private void logSaveOrder(List<OrderData> orderDataList, OrderEditAction orderEditAction) {
        try {
            NetworkLogger.getInstance().logAsync("Log Action Save Order(" + String.valueOf(orderEditAction.getValue()) + "):" + GsonHelper.getGson().toJson(orderDataList));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the one-element payload the server save expects from prepared data: the order master
     * plus its update details followed by its delete details in a single list. The master's edit
     * mode is changed in place from NONE to EDIT, so an order with no recorded master change still
     * goes up as an edit, while ADD or DELETE are kept. Example: 2 updated and 1 deleted detail
     * give one OrderData whose detail list has 3 entries, the 2 updates first.
     */
    public static List<OrderData> toOrderDataList(PrepareOrderData prepareOrderData) {
        List<OrderData> list = new ArrayList<>();
        List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
        OrderBase orderBase = prepareOrderData.getOrderBaseToSync();
        if (orderBase.getEditMode() == EditMode.NONE.getValue()) {//chỉ gán EDIT nếu đang là NONE
            orderBase.setEditMode(EditMode.EDIT.getValue());
        }
        // Both lists stay null when no detail result was prepared; the order then goes up with an
        // empty detail list, never a null one.
        List<OrderDetailBase> orderDetailBaseListUpdate = null;
        List<OrderDetailBase> orderDetailBaseListDelete = null;
        if (prepareOrderData.getPrepareOrderDetailDataResult() != null) {
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
            orderDetailBaseListUpdate = prepareOrderDetailDataResult.getDetailUpdateSyncList();
            orderDetailBaseListDelete = prepareOrderDetailDataResult.getDetailDeleteSyncList();
        }
        if (orderDetailBaseListUpdate != null && orderDetailBaseListUpdate.size() > 0)
            orderDetailBaseList.addAll(orderDetailBaseListUpdate);
        if (orderDetailBaseListDelete != null && orderDetailBaseListDelete.size() > 0)
            orderDetailBaseList.addAll(orderDetailBaseListDelete);
        list.add(new OrderData(orderBase, orderDetailBaseList));
        return list;
    }

    /**
     * Asks the server to cancel the order with the given reason and translates the listener reply
     * into ISavingOrderResultCallback terms. A success passes the returned order and its detail
     * list on together with the caller's event type; any request error becomes onSaveOrderFailed,
     * with no error type passed along.
     */
    private void cancelOrderRequest(String orderId, CancelReason reason, EnumEventType.EnumOrderEventType eventType, @Nonnull ISavingOrderResultCallback callback) {
        CommonService.getInstance().cancelOrder(orderId, reason, new IRequestListener<SavingOrderDataResult>() {
            @Override
            public void onResponse(SavingOrderDataResult response) {
                // The one detail list from the reply fills both the update and the delete argument
                // of the callback, so cancelOrder receives the same details in both positions.
                callback.onSaveOrderSuccess(response.getOrder(), response.getOrderDetailListl(), response.getOrderDetailListl(), eventType);
            }

            @Override
            public void onError(RequestError error, String tag) {
                // The RequestError and tag are dropped; the callback cannot tell a network error
                // from a server refusal on this path.
                callback.onSaveOrderFailed();
            }
        });
    }

    /**
     * Overwrites the local copy of an order with the server's latest version when the last edit
     * came from another device. Two checks run in turn: the latest edit's device id must differ
     * from the cached id of this device, and then the local row must differ from it in device id,
     * or either side must lack a modified date, or their modified times formatted to the second
     * must differ. A missing local row or latest order throws inside the outer try, so the
     * exception is logged and nothing is written.
     */
    private void updateLocalOrderFromServer(String orderID, OrderDataLatestResponse response, DataScope dataScope) {
        try {
            Order currentOrderFromLocalDB = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            Order orderLatestByEditDate = response.getLatestOrder();
            List<OrderDetail> listOrderDetailLatest = response.getOrderDetailList();
            //kiem tra thong tin order tren client co chenh lech voi server khong
            if (!TextUtils.equals(orderLatestByEditDate.getDeviceID(), CukcukCache.getInstance().getString("Cache_DeviceID"))) {
                // Example: a local row from device A modified at 10:00:05 against a server row
                // from device B passes at once because the device ids differ; the same device and
                // the same second on both sides writes nothing. Times are compared as formatted
                // text at second precision, so edits within the same second count as equal.
                if (!StringUtils.equals(currentOrderFromLocalDB.getDeviceID(), orderLatestByEditDate.getDeviceID()) ||
                        (currentOrderFromLocalDB.getModifiedDate() == null || orderLatestByEditDate.getModifiedDate() == null) ||
                        (!StringUtils.equals(DateTimeUtils.formatDate(currentOrderFromLocalDB.getModifiedDate(), "dd.MM.yyyy hh:mm:ss a"),
                                DateTimeUtils.formatDate(orderLatestByEditDate.getModifiedDate(), "dd.MM.yyyy hh:mm:ss a")))) {
                    try {
                        // Master and detail writes share one transaction. If any step throws,
                        // setTransactionSuccessful is skipped and endTransaction in the finally
                        // block rolls everything back, so the order is never left with a new
                        // master and old details or the reverse.
                        MSDBManager.getSingleton().database.beginTransaction();
                        // DataScope.ORDER_DETAIL refreshes only the details and DataScope.ORDER
                        // only the master; every other scope refreshes both.
                        if (dataScope != DataScope.ORDER_DETAIL) {
                            // The server's order is marked EDIT and has its modified-date flag
                            // cleared before it is stored with the local-only save, which keeps
                            // the write from being queued back to the server.
                            orderLatestByEditDate.setEditMode(EditMode.EDIT.getValue());
                            orderLatestByEditDate.setNeedUpdateModifiedDate(false);
                            SQLiteOrderBL.getInstance().saveOrderOnlyLocal(orderLatestByEditDate);
                        }
                        // An empty or missing server detail list leaves the local details
                        // untouched, so a reply that carries no dishes cannot wipe the order's
                        // local dishes.
                        if (listOrderDetailLatest != null && !listOrderDetailLatest.isEmpty() && dataScope != DataScope.ORDER) {
                            List<OrderDetailBase> orderDetailUpdateBaseListLocal =
                                    SQLiteOrderBL.getInstance().getOrderDetailBaseByOrderID(orderID);
                            if (orderDetailUpdateBaseListLocal != null && !orderDetailUpdateBaseListLocal.isEmpty()) {
                                //xoá sync các món trong order đã lưu ở local
                                for (OrderDetailBase orderDetailBase : orderDetailUpdateBaseListLocal) {
                                    // Each local detail is flagged DELETE before deleteSync, which
                                    // removes the whole local set before the server's set is
                                    // added.
                                    orderDetailBase.setEditMode(EditMode.DELETE.getValue());
                                }
                                OrderDetailDB.getInstance().deleteSync(orderDetailUpdateBaseListLocal);
                            }
                            // cập nhật orderDetail từ order latest lấy ở server
                            List<OrderDetailBase> orderDetailAddBaseList = new ArrayList<>();
                            // Server details are copied property by property into new base rows
                            // flagged ADD, so after this loop the local detail set matches the
                            // server's list entry for entry.
                            for (OrderDetail orderDetailLatest : listOrderDetailLatest) {
                                OrderDetailBase orderDetailBase = new OrderDetailBase();
                                EntityMapper.copyProperties(orderDetailBase, orderDetailLatest);
                                orderDetailBase.setEditMode(EditMode.ADD.getValue());
                                orderDetailAddBaseList.add(orderDetailBase);
                            }
                            OrderDetailDB.getInstance().saveData(orderDetailAddBaseList, false);
                        }
                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    } finally {
                        MSDBManager.getSingleton().database.endTransaction();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /***
     * gán AllowStoreDinningInOrderTemp = MISACommon.dbOptionValues.isAllowDiningList() và gán lại giá theo đơn giá
     */
    private void normalizeLatestResponse(OrderDataLatestResponse respone) {
        // Mutates the response in place and skips each part that is null: a null response, a null
        // latest order or a null detail list is simply passed over. Example: a detail with unit
        // price 50000 and price 45000 leaves with price 50000.
        if (respone != null) {
            if (respone.getLatestOrder() != null) {
                Order order = respone.getLatestOrder();
                order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            }
            List<OrderDetail> orderDetailList = respone.getOrderDetailList();
            if (orderDetailList != null) {
                for (OrderDetail ord : orderDetailList) {
                    ord.setPrice(ord.getUnitPrice());
                }
            }
        }
    }

    /**
     * Cancels an order through the server and, only after the server succeeds, marks the local
     * order canceled, marks its invoice as cancelled, saves the invoice through InvoiceSaver and
     * publishes the cancel event before calling onSuccess. The local order is loaded before any
     * request, so a missing row throws out of this method and nothing is sent. A failure in the
     * local transaction is logged and rolled back while the flow continues; a throw after it
     * reports onFaild.
     */
    public void cancelOrder(boolean isPrintEReceipt, Order p_order, EnumEventType.EnumOrderEventType eventType, OrderEditAction orderEditAction, CancelReason cancelReason, IProcessOrderCallback callback) throws Exception {
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(p_order.getOrderID());
        // Status is set on the loaded local copy now; that copy, not the server's reply, is what
        // the success path converts into the master row.
        order.setOrderStatus(OrderStatus.CANCELED.getValue());
        NationalLanguage2 nationalLanguage = PermissionManager.getNationalType();
        // Outside the Vietnam and Germany language settings, the canceled order is also tied to
        // the current shift record.
        if (nationalLanguage != NationalLanguage2.VIETNAM
                && nationalLanguage != NationalLanguage2.GERMANY) {
            order.setShiftRecordID(MISACommon.getShiftRecordID());
        }
        cancelOrderRequest(p_order.getOrderID(), cancelReason, eventType, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order p_order, List<OrderDetail> listOrderDetailUpdate, List<OrderDetail> listOrderDetailDelete, EnumEventType.EnumOrderEventType eventType) {
                SAInvoice saInvoice = null;
                try {
                    try {
                        MSDBManager.getSingleton().database.beginTransaction();
                        // The master written locally is built from the order loaded before the
                        // request; the server's order is used only for the invoice lookup and the
                        // published event.
                        OrderBase orderBase = OrderConverter.toOrderBase(order);
                        orderBase.setEditMode(EditMode.EDIT.getValue());
                        orderBase.setOrderStatus(OrderStatus.CANCELED.getValue());
                        List<OrderDetailBase> listOrderDetailUpdateBase = null;
                        List<OrderDetailBase> listOrderDetailDeleteBase = null;
                        if (listOrderDetailUpdate != null) {
                            listOrderDetailUpdateBase = OrderConverter.toOrderDetailBaseList(listOrderDetailUpdate);
                            // Both detail lists are marked EDIT, including the one passed in the
                            // delete position, before the local-only update writes them.
                            for (OrderDetailBase orderDetailBase : listOrderDetailUpdateBase) {
                                orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                            }
                        }
                        if (listOrderDetailDelete != null) {
                            listOrderDetailDeleteBase = OrderConverter.toOrderDetailBaseList(listOrderDetailDelete);
                            for (OrderDetailBase orderDetailBase : listOrderDetailDeleteBase) {
                                orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                            }
                        }
                        SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, listOrderDetailUpdateBase, listOrderDetailDeleteBase);
                        // The invoice is read and rewritten inside the same transaction, so its
                        // CANCELLED status is committed or rolled back together with the order.
                        saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(p_order.getOrderID());
                        if (saInvoice != null) {
                            saInvoice.setEPaymentStatus(InvoicePaymentStatus.CANCELLED);
                            saInvoice.setEEditMode(EditMode.EDIT);
                            SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                            EntityMapper.copyProperties(saInvoiceBase, saInvoice);
                            //lưu local
                            SAInvoiceDB.getInstance().insertSync(saInvoiceBase);
                        }

                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    } finally {
                        MSDBManager.getSingleton().database.endTransaction();
                    }
                    // InvoiceSaver runs after endTransaction, outside the local transaction, and
                    // only when an invoice was found for this order.
                    if (saInvoice != null) {
                        InvoiceSaver invoiceSaver = new InvoiceSaver();
                        invoiceSaver.save(saInvoice);
                    }
                    // The event is built from the server's order, so listeners see the server's
                    // view of the canceled order.
                    EventOrderBuilder.newInstance()
                            .setOrder(p_order)
                            .withEventType(eventType)
                            .withEmployee(AppController.employee)
                            .loadAndPublish();
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onFaild();
                    MISACommon.logException(e);
                }

            }

            @Override
            public void onSaveOrderFailed() {
                // Both failure kinds collapse into onFaild; the server's error type does not reach
                // the caller of cancelOrder.
                callback.onFaild();
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                callback.onFaild();
            }
        });
    }

    /**
     * Sends the given details to the server with no delete list, then on success writes the master
     * and listOrderDetailUsePA locally in one transaction, publishes the edit event by order id,
     * and forwards the server's result. The list sent to the server and the list written locally
     * are different parameters, so a caller must pass both. The change-info flag is cleared on the
     * master before sending, so the server receives it as false.
     */
    public void editOrder(EnumEventType.EnumOrderEventType eventType, OrderBase orderBase, List<OrderDetailBase> orderDetailBase
            , List<OrderDetailBase> listOrderDetailUsePA
            , OrderEditAction orderEditAction, ISavingOrderResultCallback savingOrderResultCallback) {
        String orderId = orderBase.getOrderID();
        // Cleared before saveOrderMasterAndDetail builds the payload; setting it after this line
        // would not change what the server receives.
        orderBase.setChangeInforOrder(false);
        saveOrderMasterAndDetail(eventType, orderBase, orderDetailBase, null, orderEditAction, new ISavingOrderResultCallback() {

            @Override
            public void onSaveOrderSuccess(Order p_order, List<OrderDetail> listOrderDetailUpdate, List<OrderDetail> listOrderDetailDelete, EnumEventType.EnumOrderEventType eventType) {
                try {
                    MSDBManager.getSingleton().database.beginTransaction();
                    orderBase.setEditMode(EditMode.EDIT.getValue());
                    // Every detail in listOrderDetailUsePA is flagged EDIT, and any still NOT_SEND
                    // moves to SENT, so after a successful edit these dishes are stored locally as
                    // already sent.
                    for (OrderDetailBase orderDetailBase : listOrderDetailUsePA) {
                        orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                        if (orderDetailBase.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {// những order detail trc đó chưa được gửi in
                            orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        }
                    }
                    SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, listOrderDetailUsePA, null, false);
                    // Which change-info update runs depends on whether multi-serve dishes are
                    // enabled on this device; both run inside the same transaction as the detail
                    // save, so they roll back with it.
                    boolean allowMultiDish = PermissionManager.getInstance().isMultiServeDishOnDevice();
                    if (allowMultiDish) {
                        SQLiteOrderBL.getInstance().updateChangeInfoOrder(orderId, true, false);
                    } else {
                        SQLiteOrderBL.getInstance().updateChangeInforOrder(orderId, false);
                    }
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                } catch (Exception e) {
                    MISACommon.logException(e);
                } finally {
                    MSDBManager.getSingleton().database.endTransaction();
                }
                // Publishing and forwarding sit in their own try after the transaction; if
                // publishing throws, the forward to savingOrderResultCallback is skipped and only
                // a log entry remains.
                try {
                    EventOrderBuilder.newInstance()
                            .withOrderId(orderId)
                            .withEventType(eventType)
                            .withEmployee(AppController.employee)
                            .loadAndPublish();
                    if (savingOrderResultCallback != null) {
                        savingOrderResultCallback.onSaveOrderSuccess(p_order, listOrderDetailUpdate, listOrderDetailDelete, eventType);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onSaveOrderFailed() {
                // A null savingOrderResultCallback is accepted here and the failure is then
                // dropped without a trace.
                if (savingOrderResultCallback != null) {
                    savingOrderResultCallback.onSaveOrderFailed();
                }

            }

            // The error type from the server is forwarded to savingOrderResultCallback.
            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                if (savingOrderResultCallback != null) {
                    savingOrderResultCallback.onSaveOrderFailedWithErrorType(errorType);
                }
            }
        });
    }

    /**
     * Result of a single-order fetch: a list holding just the requested order on success, the
     * server's error type when it reports failure, or error() for network failures, unreadable or
     * empty replies, and replies without the requested order.
     */
    public interface GetOrderLatestViaSeverListener {
        void getOrderDataSuccessful(List<OrderDataLatestResponse> listOrderDataLatest);

        void getOrderDataFailedWithErrorType(int errorType);

        void error();
    }

    /**
     * lấy data latest của 1 order ở Server
     */
    public void getOrderLatestFromServer(String orderId, DataScope dataScope, OrderEditAction orderEditAction, GetOrderLatestViaSeverListener getOrderDataViaSeverlistener) {
        // An exception thrown while building or sending the request is only logged; the listener
        // is then never called, so callers waiting on it get no reply.
        try {
            CommonService.getInstance().getSingleOrder(orderId, dataScope, orderEditAction, new CommunicateService() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // The whole reply body is written to the debug log under the DataLatest
                        // tag before any parsing.
                        Log.d("DataLatest", jsonObject.toString());
                        if (!MISACommon.isNullOrEmpty(jsonObject.toString())) {
                            OrderDataOutput orderDataOutput = GsonHelper.getGson().fromJson(jsonObject.toString(), OrderDataOutput.class);
                            if (orderDataOutput != null) {
                                if (orderDataOutput.isSuccess()) {
                                    if (!MISACommon.isNullOrEmpty(orderDataOutput.getData())) {
                                        // The data field is parsed as a list; the first entry
                                        // whose latest order id equals orderId is taken, and
                                        // entries with a null latest order are skipped rather than
                                        // throwing.
                                        List<OrderDataLatestResponse> listOrderDataLatest = GsonHelper.parseList(orderDataOutput.getData(), OrderDataLatestResponse.class);
                                        if (listOrderDataLatest != null && listOrderDataLatest.size() > 0) {
                                            //tìm lấy đơn có orderId cần lấy trong danh sách từ server về
                                            OrderDataLatestResponse currentOrderFromServer = null;
                                            for (OrderDataLatestResponse orderDataLatest : listOrderDataLatest) {
                                                if (orderDataLatest.getLatestOrder() != null && StringUtils.equals(orderDataLatest.getLatestOrder().getOrderID(), orderId)) {
                                                    currentOrderFromServer = orderDataLatest;
                                                    break;
                                                }
                                            }
                                            // cập nhật data của order đó vào local nếu không phải đơn từ cùng 1 thiết bị
                                            if (currentOrderFromServer != null) {
                                                // The local write runs before
                                                // normalizeLatestResponse, so the local store gets
                                                // the details with prices as the server sent them,
                                                // while the listener receives the same objects with
                                                // price reset to unit price.
                                                updateLocalOrderFromServer(orderId, currentOrderFromServer, dataScope);
                                            }
                                            if (currentOrderFromServer != null) {
                                                List<OrderDataLatestResponse> orderDataLatestResponseLits = new ArrayList<>();
                                                normalizeLatestResponse(currentOrderFromServer);
                                                orderDataLatestResponseLits.add(currentOrderFromServer);
                                                // On success the listener gets a new list holding
                                                // only the matched entry, so index 0 is always the
                                                // requested order.
                                                getOrderDataViaSeverlistener.getOrderDataSuccessful(orderDataLatestResponseLits);
                                            } else {
                                                // A reply without the requested order is reported as
                                                // error() even when other orders came back.
                                                getOrderDataViaSeverlistener.error();
                                            }
                                        } else {
                                            getOrderDataViaSeverlistener.error();
                                        }
                                    } else {
                                        getOrderDataViaSeverlistener.error();
                                    }
                                } else {
                                    // The server's own failure flag is passed on with its error
                                    // type, and local data is left untouched.
                                    getOrderDataViaSeverlistener.getOrderDataFailedWithErrorType(orderDataOutput.getErrorType());
                                }
                            } else {
                                getOrderDataViaSeverlistener.error();
                            }
                        } else {
                            getOrderDataViaSeverlistener.error();
                        }
                    } catch (Exception e) {
                        // A parse error or an exception thrown inside the listener's own success
                        // method ends here, and error() is then called.
                        getOrderDataViaSeverlistener.error();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    getOrderDataViaSeverlistener.error();
                }

                @Override
                public void onErrorService(String ex) {
                    getOrderDataViaSeverlistener.error();
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return "GetOrderDataLatestFromServer";
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same fetch as above; the latest order and its details, already written to the local store,
     * are reported as a saved order.
     */
    public void getOrderLatestFromServer(String orderId, DataScope dataScope, OrderEditAction orderEditAction, ISavingOrderResultCallback callback) {
        // Adapts the listener form into ISavingOrderResultCallback: the latest order goes first,
        // the server's details go in the third (delete) position, and the update list and event
        // type are null. The single-element list built on success makes get(0) the requested
        // order.
        getOrderLatestFromServer(orderId, dataScope, orderEditAction, new GetOrderLatestViaSeverListener() {
            @Override
            public void getOrderDataSuccessful(List<OrderDataLatestResponse> listOrderDataLatest) {
                OrderDataLatestResponse latest = listOrderDataLatest.get(0);
                callback.onSaveOrderSuccess(latest.getLatestOrder(), null, latest.getOrderDetailList(), null);
            }

            @Override
            public void getOrderDataFailedWithErrorType(int errorType) {
                callback.onSaveOrderFailedWithErrorType(errorType);
            }

            @Override
            public void error() {
                callback.onSaveOrderFailed();
            }
        });
    }

    /**
     * currentOrderData is the entry for the order being merged into and is null when the server
     * did not return it; the other list holds every remaining entry, already normalized.
     */
    public interface GetOrderLatestForMergeOrderViaSeverListener {
        void getOrderDataSuccessful(OrderDataLatestResponse currentOrderData, List<OrderDataLatestResponse> listOtherOrderDataLatest);

        void getOrderDataFailedWithErrorType(int errorType);

        void error();
    }

    //lấy data latest của các order merge từ server về
    /***
     * @param orderId orderId của đơn hiện tại, được thêm vào đầu danh sách
     * @param orderIDList danh sách orderId cần merge
     * @param getOrderDataMergeViaSeverlistener
     */
    public void getOrderLatestForMergeOrder(String orderId, List<String> orderIDList, GetOrderLatestForMergeOrderViaSeverListener getOrderDataMergeViaSeverlistener) {
        // An exception thrown while building or sending the request is only logged and the
        // listener is not called.
        try {
            // orderId is inserted at index 0 of the caller's own list, so that list grows by one.
            // Example: ["B","C"] with orderId "A" becomes ["A","B","C"]. A null list or empty
            // orderId skips the insert.
            if (orderIDList != null && !MISACommon.isNullOrEmpty(orderId))
                orderIDList.add(0, orderId);
            CommonService.getInstance().getOrders(orderIDList, OrderEditAction.MERGE_ORDER, new CommunicateService() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (jsonObject != null && !MISACommon.isNullOrEmpty(jsonObject.toString())) {
                            OrderDataOutput orderDataOutput = GsonHelper.getGson().fromJson(jsonObject.toString(), OrderDataOutput.class);
                            if (orderDataOutput != null) {
                                if (orderDataOutput.isSuccess()) {
                                    // When the call succeeds but carries no data, the listener
                                    // receives error().
                                    if (!MISACommon.isNullOrEmpty(orderDataOutput.getData())) {
                                        List<OrderDataLatestResponse> listOrderDataLatest = GsonHelper.parseList(orderDataOutput.getData(), OrderDataLatestResponse.class);
                                        //lấy order của order cần merge
                                        OrderDataLatestResponse currentOrder = null;
                                        if (listOrderDataLatest != null) {
                                            for (OrderDataLatestResponse orderData : listOrderDataLatest) {
                                                // Every entry must carry a latest order here; a null
                                                // one throws and the catch reports error().
                                                if (TextUtils.equals(orderId, orderData.getLatestOrder().getOrderID())) {
                                                    currentOrder = orderData;
                                                    break;
                                                }
                                            }
                                        }
                                        // xoá order hiện tại khỏi list
                                        if (currentOrder != null) {
                                            // The current order is removed so the second list
                                            // holds only the orders being merged in.
                                            listOrderDataLatest.remove(currentOrder);
                                        }
                                        // normalizeLatestResponse accepts null, so a missing
                                        // current order still reaches the listener as null instead
                                        // of failing.
                                        normalizeLatestResponse(currentOrder);
                                        // When parsing yields a null list, this loop throws and
                                        // the catch reports error() rather than a success with no
                                        // data.
                                        for (OrderDataLatestResponse orderDataLatestResponse : listOrderDataLatest) {
                                            normalizeLatestResponse(orderDataLatestResponse);
                                        }
                                        getOrderDataMergeViaSeverlistener.getOrderDataSuccessful(currentOrder, listOrderDataLatest);
                                    } else {
                                        getOrderDataMergeViaSeverlistener.error();
                                    }
                                } else {
                                    // The server's failure flag is passed on with its error type
                                    // and nothing is changed locally.
                                    getOrderDataMergeViaSeverlistener.getOrderDataFailedWithErrorType(orderDataOutput.getErrorType());
                                }
                            } else {
                                getOrderDataMergeViaSeverlistener.error();
                            }
                        } else {
                            getOrderDataMergeViaSeverlistener.error();
                        }
                    } catch (Exception e) {
                        getOrderDataMergeViaSeverlistener.error();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    getOrderDataMergeViaSeverlistener.error();
                }

                @Override
                public void onErrorService(String ex) {
                    getOrderDataMergeViaSeverlistener.error();
                }

                @Override
                public void onStartService() {
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return "GetOrderDataLatestFromServer";
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sends a prepared payload with EXCHANGE_ITEM and no event type; the reply reaches callback
     * with null order and detail lists. Any exception thrown synchronously is logged and callback
     * is not called.
     */
    public void exchangeItem(List<OrderData> orderDataList, ISavingOrderResultCallback callback) {
        try {
            saveOrderDataToServer(orderDataList, OrderEditAction.EXCHANGE_ITEM, null, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Pings the public service's GetServerDateForMobile address and reports status code and
     * elapsed time on success, or onFailed for no network, no result or an unsuccessful result.
     * The address depends on the login type stored in the cache.
     */
    public void pingService(IPingServiceResult iPingServiceResult) {
        try {
            int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
            String url = ServerUrls.getInstance().getUrl(ServiceEndpoint.PUBLIC_SERVICE, "GetServerDateForMobile", loginType);
            if (loader == null) {
                loader = new CompositeDisposable();
            }
            // clear() disposes whatever the composite still holds from earlier pings before this
            // one is passed to runAsyncLoad; the composite itself stays usable for the new load.
            loader.clear();
            AsyncDataLoader.runAsyncLoad(loader, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        Log.d("PingService", "Pinging Business Service....");
                        pingResult = null;
                        // With no network, no request is made and pingResult stays null. fillData
                        // then reports failure.
                        if (NetworkPinger.isNetworkAvailable(MyApplication.getAppContext())) {
                            pingResult = NetworkPinger.pingWithStats(url, 3000);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // A missing result and an unsuccessful one are both reported as onFailed
                        // with no detail, so the caller cannot tell them apart.
                        if (pingResult != null) {
                            if (pingResult.isSuccess()) {
                                iPingServiceResult.onSuccess(pingResult.getStatusCode(), pingResult.getTimeMS());
                            } else {
                                iPingServiceResult.onFailed();
                            }
                        } else {
                            iPingServiceResult.onFailed();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Decides how a manual kitchen print proceeds and tells printResultListener which way to
     * continue; nothing is sent to a printer directly here. With no network a toast is shown and
     * onPrintFailed fires. With multi-serve on the device, printing via PC hands the order to
     * KitchenPrintBusiness; otherwise the kitchen history is saved and the listener continues with
     * or without direct printing. Without multi-serve the listener is told to print directly.
     */
    public void printOrder(FragmentManager fragmentManager, Context context, Order order, IPrintOrderByManualHandleResultListener printResultListener) {

        // True only for a booking-type order that also has a booking id; it is used only on the
        // print-via-PC path.
        final boolean BOOKING = !MISACommon.isNullOrEmpty(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING;
        try {
            if (!MISACommon.isNetworkConnected(context)) {
                new ToastMessageDialog(context, context.getString(R.string.common_msg_no_internet)).show();
                if (printResultListener != null)
                    printResultListener.onPrintFailed();
                return;
            }
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (MISACommon.isPrintOrderViaPc()) {
                        KitchenPrintBusiness.sendKitchenOrderManualByOrder(fragmentManager, context, false, BOOKING, order, printResultListener);
                    } else {
                        //case in trực tiếp
                        if (MISACommon.isDirectPrintOrder()) {
                            SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                            printResultListener.onPrintDirectAndContinue();
                        } else {//không in, lưu báo bếp history
                            SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                            printResultListener.onNoPrintActionAndContinue();
                        }
                    }
                } else {
                    // When multi-serve is set on the device but not allowed, the kitchen history
                    // is still saved before the listener is told to print directly.
                    SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                    printResultListener.onPrintDirectAndContinue();
                }


            } else {
                printResultListener.onPrintDirectAndContinue();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks the server to move the order to request-payment for the given kitchen and bar ids, then
     * stores the returned order locally with status REQUEST_PAYMENT and the invoice-refresh flag
     * set, publishes the event and forwards the server's reply unchanged. Failures are forwarded
     * as they come, including the server's error type.
     */
    public void requestPaymentWithIds(String orderId, String kitchenIds, String barIds, @Nonnull ISavingOrderResultCallback onRequestPaymentOrderListener) {
        CommonService.getInstance().requestPaymentOrderStatus(orderId, kitchenIds, barIds, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order p_order, List<OrderDetail> listOrderDetailUpdate, List<OrderDetail> listOrderDetailDelete, EnumEventType.EnumOrderEventType eventType) {
                try {
                    // Edit mode is set on the server's order before copying, so the copied base
                    // carries EDIT into the local save.
                    p_order.setEditMode(EditMode.EDIT.getValue());
                    List<OrderBase> orderList = new ArrayList<>();
                    OrderBase orderBase = new OrderBase();
                    // A copy failure is only logged; orderList then stays empty and OrderDB
                    // receives an empty list while the flow continues.
                    try {
                        EntityMapper.copyProperties(orderBase, p_order);
                        orderBase.setOrderStatus(OrderStatus.REQUEST_PAYMENT.getValue());
                        orderBase.setRefreshSAInvoice(true);
                        orderList.add(orderBase);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    //lưu local
                    OrderDB.getInstance().saveData(orderList, false);
                    EventOrderBuilder.newInstance()
                            .withOrder(orderBase)
                            .withEventType(eventType)
                            .withEmployee(AppController.employee)
                            .loadAndPublish();
                    // If the local save or the event publish throws, this forward is skipped and
                    // the exception is only logged.
                    onRequestPaymentOrderListener.onSaveOrderSuccess(p_order, listOrderDetailUpdate, listOrderDetailDelete, eventType);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onSaveOrderFailed() {
                onRequestPaymentOrderListener.onSaveOrderFailed();
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                onRequestPaymentOrderListener.onSaveOrderFailedWithErrorType(errorType);
            }
        });
    }

    public void requestPayment(String orderId, @Nonnull ISavingOrderResultCallback onRequestPaymentOrderListener) {
        // Same request with null kitchen and bar ids.
        requestPaymentWithIds(orderId, null, null, onRequestPaymentOrderListener);
    }

    /**
     * gửi dữ liệu đơn lên server, ghi log khi lưu lỗi
     */
    public void saveOrderDataToServer(List<OrderData> orderDataList, OrderEditAction editAction, @Nullable EnumEventType.EnumOrderEventType eventType, @Nonnull ISavingOrderResultCallback callback) {
        // The reply JSON is parsed into SaveOrderDataViaServerResponse; only an explicit success
        // calls onSaveOrderSuccess, with null order and detail lists since the reply's data is not
        // read. Each failure path calls the callback first and then logs the payload.
        CommonService.getInstance().saveOrder(orderDataList, editAction, new CommunicateService() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && !MISACommon.isNullOrEmpty(jsonObject.toString())) {
                        SaveOrderDataViaServerResponse saveOrderDataViaServerResponse = GsonHelper.getGson().fromJson(jsonObject.toString(), SaveOrderDataViaServerResponse.class);
                        if (saveOrderDataViaServerResponse != null) {
                            if (saveOrderDataViaServerResponse.isSuccess()) {
                                callback.onSaveOrderSuccess(null, null, null, eventType);
                            } else {
                                callback.onSaveOrderFailedWithErrorType(saveOrderDataViaServerResponse.getErrorType());
                                logSaveOrder(orderDataList, editAction);
                            }
                        } else {
                            callback.onSaveOrderFailed();
                            logSaveOrder(orderDataList, editAction);
                        }
                    } else {
                        callback.onSaveOrderFailed();
                        logSaveOrder(orderDataList, editAction);
                    }
                } catch (Exception e) {
                    // An exception thrown inside the callback itself lands here and is only
                    // logged.
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    callback.onSaveOrderFailed();
                    logSaveOrder(orderDataList, editAction);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorService(String ex) {
                try {
                    callback.onSaveOrderFailed();
                    logSaveOrder(orderDataList, editAction);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onStartService() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public String getTag() {
                return "postOrderMasterAndDetailData";
            }
        });

    }

    /**
     * gửi order và order detail lên server, ghi log khi lưu lỗi
     */
    public void saveOrderMasterAndDetail(@Nullable EnumEventType.EnumOrderEventType eventType, @Nonnull OrderBase orderBase, List<OrderDetailBase> listOrderDetailBaseUpdate, List<OrderDetailBase> listOrderDetailBaseDelete, @NonNull OrderEditAction orderEditAction, @Nonnull ISavingOrderResultCallback callback) {
        // Update details come before delete details in the merged list; both are optional, and a
        // master with no changed details still goes up with an empty list. Example: 1 update and 2
        // deletes give one OrderData with 3 details, the update first.
        List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
        List<OrderData> orderDataList = new ArrayList<>();
        if (listOrderDetailBaseUpdate != null && listOrderDetailBaseUpdate.size() > 0)
            orderDetailBaseList.addAll(listOrderDetailBaseUpdate);
        if (listOrderDetailBaseDelete != null && listOrderDetailBaseDelete.size() > 0)
            orderDetailBaseList.addAll(listOrderDetailBaseDelete);
        orderDataList.add(new OrderData(orderBase, orderDetailBaseList));

        // Reply handling matches saveOrderDataToServer: success carries only eventType with null
        // order data, and every failure calls the callback first and then logs this single-order
        // payload with the edit action.
        CommonService.getInstance().saveOrder(orderDataList, orderEditAction, new CommunicateService() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && !MISACommon.isNullOrEmpty(jsonObject.toString())) {
                        SaveOrderDataViaServerResponse saveOrderDataViaServerResponse = GsonHelper.getGson().fromJson(jsonObject.toString(), SaveOrderDataViaServerResponse.class);
                        if (saveOrderDataViaServerResponse != null) {
                            if (saveOrderDataViaServerResponse.isSuccess()) {
                                callback.onSaveOrderSuccess(null, null, null, eventType);
                            } else {
                                callback.onSaveOrderFailedWithErrorType(saveOrderDataViaServerResponse.getErrorType());
                                logSaveOrder(orderDataList, orderEditAction);
                            }
                        } else {
                            callback.onSaveOrderFailed();
                            logSaveOrder(orderDataList, orderEditAction);
                        }
                    } else {
                        callback.onSaveOrderFailed();
                        logSaveOrder(orderDataList, orderEditAction);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    callback.onSaveOrderFailed();
                    logSaveOrder(orderDataList, orderEditAction);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorService(String ex) {
                try {
                    callback.onSaveOrderFailed();
                    logSaveOrder(orderDataList, orderEditAction);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onStartService() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public String getTag() {
                return "postOrderMasterAndDetailData";
            }
        });

    }

    public void savePreparedOrder(PrepareOrderData prepareOrderData, @Nullable EnumEventType.EnumOrderEventType eventType, @NonNull OrderEditAction orderEditAction, @Nonnull ISavingOrderResultCallback callback) {
        // Unpacks prepared data into master, update list and delete list for
        // saveOrderMasterAndDetail; a null detail result sends the master alone. Unlike
        // toOrderDataList, the master's edit mode is sent exactly as prepared.
        OrderBase orderBase = prepareOrderData.getOrderBaseToSync();
        List<OrderDetailBase> listOrderDetailBaseUpdate = null;
        List<OrderDetailBase> listOrderDetailBaseDelete = null;
        if (prepareOrderData.getPrepareOrderDetailDataResult() != null) {
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
            listOrderDetailBaseUpdate = prepareOrderDetailDataResult.getDetailUpdateSyncList();
            listOrderDetailBaseDelete = prepareOrderDetailDataResult.getDetailDeleteSyncList();
        }
        saveOrderMasterAndDetail(eventType, orderBase, listOrderDetailBaseUpdate, listOrderDetailBaseDelete, orderEditAction, callback);
    }

    /**
     * Decides whether the order carries changed kitchen info, sends the prepared data to the
     * server, and on success writes the master, details, reprint history, table links, a new
     * customer and optional change history locally in one transaction. The event is then published
     * and callback receives the prepared order.
     */
    public void saveOrderWithChangeInfo(boolean isSkipChangeInfoOrder, @Nonnull PrepareOrderData prepareOrderData, @Nullable List<OrderDetail> currentOrderDetailList, @Nullable EnumEventType.EnumOrderEventType eventType, @NonNull OrderEditAction orderEditAction, @Nonnull ISavingOrderResultCallback callback) {
        Order order = prepareOrderData.getOrder();
        try {
            // Change flag rules: skipped, or saving of change data off, gives false. With a
            // kitchen/bar detail list and a changed print order, non-empty updates give false only
            // when every updated detail is unsent, and no updates give true. Otherwise the flag is
            // true only when the order has merge or transfer history. A throw here is logged and
            // the order keeps whatever flag it had.
            if (!isSkipChangeInfoOrder) {
                List<OrderDetail> barOrderDetailListFromLocal = SQLiteOrderBL.getInstance().getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {//cho phép lưu thông tin báo bếp
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                    if (barOrderDetailListFromLocal != null && order.isPrintOrderChanged()) {
                        if (prepareOrderDetailDataResult.getDetailUpdateSyncList() != null && !prepareOrderDetailDataResult.getDetailUpdateSyncList().isEmpty()) {
                            if (AddOrderBusiness.areAllBaseDetailsUnsent(prepareOrderDetailDataResult.getDetailUpdateSyncList())) {// tất cả món trong danh sách chưa gửi báo bếp thì change info = false
                                order.setChangeInforOrder(false);
                            } else {
                                order.setChangeInforOrder(true);
                            }
                        } else {
                            if (order.isPrintOrderChanged()) {
                                order.setChangeInforOrder(true);
                            }
                        }
                    } else {
                        List<OrderHistory> listOrderMergeTranferHistory = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(order.getOrderID());
                        if (listOrderMergeTranferHistory != null && !listOrderMergeTranferHistory.isEmpty()) {
                            //đơn đã từng gộp bàn, chuyển bàn
                            order.setChangeInforOrder(true);

                        } else {
                            order.setChangeInforOrder(false);
                        }
                    }

                } else {
                    order.setChangeInforOrder(false);
                }
            } else {
                order.setChangeInforOrder(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // The decision is copied to the sync base, so the server payload and the later local save
        // carry the same flag.
        prepareOrderData.getOrderBaseToSync().setChangeInforOrder(order.isChangeInforOrder());
        savePreparedOrder(prepareOrderData, eventType, orderEditAction, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order p_order, List<OrderDetail> listOrderDetailUpdate, List<OrderDetail> listOrderDetailDelete, EnumEventType.EnumOrderEventType eventType) {
                try {
                    try {
                        MSDBManager.getSingleton().database.beginTransaction();
                        if (order.getCustomerName() != null && order.getCustomerName().length() > 0
                                && (order.getCustomerID() == null || order.getCustomerID().length() == 0)) {
                            //nếu có tên khách hàng nhưng không có customerId thì lưu customer mới
                            Customer customer = prepareOrderData.getCustomer();
                            if (customer != null) {
                                SQLiteCustomerBL.getInstance().saveOrder(customer);
                            }
                        }
                        boolean isSaveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();
                        // currentOrder is re-read from the local store and given the typed name
                        // and phone; this method passes it only to the change-history helpers and
                        // does not write it back itself.
                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (currentOrder != null) {
                            currentOrder.setCustomerName(order.getCustomerName());
                            currentOrder.setCustomerTel(order.getCustomerTel());
                        }
                        boolean allowUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
                        // lưu order, order detail và reprintHistoryBase
                        PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                        List<OrderBase> orderBaseList = new ArrayList<>();
                        orderBaseList.add(prepareOrderData.getOrderBaseToSync());
                        // The master goes into OrderDB from the sync base, whose change flag was
                        // set before the request.
                        OrderDB.getInstance().saveData(orderBaseList, false);
                        if (prepareOrderDetailDataResult != null) {

                            // Reprint history, updated details and deleted details are each saved
                            // only when their list is non-empty, all inside the one transaction.
                            if (prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList() != null && !prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList().isEmpty()) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList());
                            }
                            if (prepareOrderDetailDataResult.getDetailUpdateSyncList() != null && !prepareOrderDetailDataResult.getDetailUpdateSyncList().isEmpty()) {
                                OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailUpdateSyncList(), false);
                            }
                            if (prepareOrderDetailDataResult.getDetailDeleteSyncList() != null && !prepareOrderDetailDataResult.getDetailDeleteSyncList().isEmpty()) {
                                OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailDeleteSyncList(), false);
                            }
                        }
                        SaveDinningTableReferenceResult saveDinningTableReferenceResult = prepareOrderData.getSaveDinningTableReferenceResult();
                        if (saveDinningTableReferenceResult != null) {
                            List<DinningTableReferenceBase> DinningTableReferenceDeletedList = saveDinningTableReferenceResult.getDinningTableReferenceDeletedList();
                            // Removed table links are deleted before the new ones are flagged ADD;
                            // the order's allow-store-dining flag picks insertSync or saveData for
                            // them.
                            SQLiteOrderBL.getInstance().deleteDinningTableReferenceBase(DinningTableReferenceDeletedList);
                            List<DinningTableReferenceBase> DinningTableReferenceList = saveDinningTableReferenceResult.getDinningTableReferenceList();
                            if (DinningTableReferenceList != null) {
                                for (DinningTableReferenceBase dinningTableReferenceBase : DinningTableReferenceList) {
                                    dinningTableReferenceBase.setEditMode(EditMode.ADD.getValue());
                                }
                                if (order.isAllowStoreDinningInOrderTemp()) {
                                    DinningTableReferenceDB.getInstance().insertSync(DinningTableReferenceList);
                                } else {
                                    DinningTableReferenceDB.getInstance().saveData(DinningTableReferenceList);
                                }
                            }
                        }
                        // History is written only when saving change data is on: first a snapshot
                        // from the caller's earlier detail list, then, for a skipped change check
                        // on a device where canUseOnDevice is false, a change record built from
                        // the freshly read details.
                        if (isSaveDataForChangeOrder) {
                            if (currentOrderDetailList != null && !currentOrderDetailList.isEmpty()) {
                                SQLiteOrderBL.getInstance().saveOrderHistoryInGetTaleBooking(currentOrder, currentOrderDetailList);
                            }
                            if (isSkipChangeInfoOrder && !allowUseOnDevice) {
                                OrderHistory orderHistory = null;
                                List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                                // An order never printed gets a CHANGE_ORDER record with display
                                // off and print on; an already printed one gets a change history
                                // record from createOrderChangeHistory.
                                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                                    orderHistory = PrintOrderChangeBusiness.createOrderHistoryRecord(order.getOrderID(), new DataContent(currentOrder, orderDetailList),
                                            OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                                    orderHistory.setDisplay(false);
                                    orderHistory.setPrint(true);
                                } else {
                                    orderHistory = PrintOrderChangeBusiness.createOrderChangeHistory(currentOrder, orderDetailList);
                                }
                                if (orderHistory != null) {
                                    List<OrderHistory> listOrderHistory = new ArrayList<>();
                                    listOrderHistory.add(orderHistory);
                                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(listOrderHistory, false);
                                    // When print selection is off, the order's history print state
                                    // is then updated by its ref id.
                                    if (!MISACommon.isSelectPrintOrder()) {
                                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(order.getOrderID());
                                    }
                                }
                            }
                        }

                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    } finally {
                        // The event is published in finally, so it goes out even when the local
                        // transaction failed and was rolled back.
                        MSDBManager.getSingleton().database.endTransaction();
                        EventOrderBuilder.newInstance()
                                .setOrder(order)
                                .withEventType(eventType)
                                .withEmployee(AppController.employee)
                                .loadAndPublish();
                    }
                    if (callback != null) {
                        // Callers receive the locally prepared order, not server data, with null
                        // detail lists.
                        callback.onSaveOrderSuccess(order, null, null, eventType);
                    }
                } catch (Exception e) {
                    // A throw from the event publish or from the success callback lands here and
                    // is reported as onSaveOrderFailed.
                    MISACommon.logException(e);
                    if (callback != null)
                        callback.onSaveOrderFailed();
                }
            }

            @Override
            public void onSaveOrderFailed() {
                if (callback != null)
                    callback.onSaveOrderFailed();
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                // The server's error type is forwarded unchanged, and no local write has happened
                // at this point.
                if (callback != null)
                    callback.onSaveOrderFailedWithErrorType(errorType);
            }
        });
    }
}
