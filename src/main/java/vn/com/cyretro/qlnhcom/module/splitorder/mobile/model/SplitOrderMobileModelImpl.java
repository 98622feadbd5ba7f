/*
 * Turns a prepared split into service payloads and sends them, and refreshes one order from the
 * server. callSaveSplitOrderByService builds one OrderData per updated split wrapper from its
 * current details plus the deleted details kept for sync. It hands the list to the shared save
 * business with the SPLIT_ORDER action and maps that business's three outcomes onto the split
 * result callback. loadOrderDataLatestFromServer asks the same business for all data of one order,
 * then reads that order back from the local SQLite store and passes it on.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.splitorder.listener.ILoadOrderDataLatestResult;
import vn.com.cyretro.qlnhcom.module.splitorder.listener.ISavingSplitOrderResult;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareSplitOrder;
import vn.com.cyretro.qlnhcom.object.SplitOrderBaseWrapper;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;

public class SplitOrderMobileModelImpl implements ISplitOrderMobileModel {
    @Override
    public void callSaveSplitOrderByService(PrepareSplitOrder prepareSplitOrder, ISavingSplitOrderResult savingSplitOrderResult) {
        // Stays empty when prepareSplitOrder is null, and the save call below still runs with that
        // empty list.
        List<OrderData> preparePostDataList = new ArrayList<>();
        if (prepareSplitOrder != null) {
            List<SplitOrderBaseWrapper> splitOrderUpdatedList = prepareSplitOrder.getSplitOrderWrapperUpdatedList();
            // When prepareSplitOrder is given, its updated list must not be null, since it is
            // iterated directly.
            for (SplitOrderBaseWrapper splitOrderWrapper : splitOrderUpdatedList) {
                // The order is cast to OrderBase, which throws ClassCastException if the wrapper
                // holds another type; the list cast below is unchecked.
                OrderBase orderBase = (OrderBase) splitOrderWrapper.getOrder();
                List<OrderDetailBase> orderDetailBase = (List<OrderDetailBase>) splitOrderWrapper.getOrderDetailList();
                List<OrderDetailBase> detailDeletedSavedToSync = splitOrderWrapper.getDetailDeletedSavedToSyncList();
                // Copies the current details into a new list so that appending the deleted ones
                // leaves the wrapper's own list unchanged. For example, 3 current details plus 1
                // deleted detail give a payload of 4 details.
                List<OrderDetailBase> postFullOrderDetails_backup_2101 = new ArrayList<>(orderDetailBase);
                if (detailDeletedSavedToSync != null && !detailDeletedSavedToSync.isEmpty()) {
                    postFullOrderDetails_backup_2101.addAll(detailDeletedSavedToSync);
                }
                OrderData preparePostData = new OrderData(orderBase, postFullOrderDetails_backup_2101);
                preparePostDataList.add(preparePostData);
            }
        }
        // The third argument is null; the outcome reaches the caller only through
        // savingSplitOrderResult, not through a return value.
        SaveOrderDataBussines.getInstance().saveOrderDataToServer(preparePostDataList, OrderEditAction.SPLIT_ORDER,
                null, new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderFailed() {
                        // A failure that has no code of its own is reported as -1.
                        savingSplitOrderResult.onFailed(-1);
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorType) {
                        savingSplitOrderResult.onFailed(errorType);
                    }

                    @Override
                    public void onSaveOrderSuccess(Order order, List<OrderDetail> listAdd, List<OrderDetail> listDelete, EnumEventType.EnumOrderEventType enumOrderEventType) {
                        // The returned order and detail lists are dropped, so the caller only
                        // learns that the save succeeded.
                        savingSplitOrderResult.onSuccess();
                    }
                });
    }

    @Override
    public void loadOrderDataLatestFromServer(final String orderID, final ILoadOrderDataLatestResult loadOrderDataLatestResult) {
        // Requests every data scope for this order under the split action.
        SaveOrderDataBussines.getInstance().getOrderLatestFromServer(orderID, DataScope.ALL, OrderEditAction.SPLIT_ORDER,
                new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                    @Override
                    public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses) {
                        try {
                            // The order is read from the local store after the server call, so the
                            // result is whatever the store holds for orderID at that point.
                            Order orderLatest = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                            // A null callback skips delivery.
                            if (loadOrderDataLatestResult != null)
                                loadOrderDataLatestResult.onLoadDataCompleted(orderLatest);
                        } catch (Exception e) {
                            // Exceptions from the store read or from onLoadDataCompleted are
                            // logged and not passed to onFailed, so the caller receives no
                            // callback in that case.
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void error() {
                        // Generic errors are reported as -1.
                        loadOrderDataLatestResult.onFailed(-1);
                    }

                    @Override
                    public void getOrderDataFailedWithErrorType(int errorType) {
                        try {
                            // Exceptions thrown by the caller's onFailed are logged here.
                            loadOrderDataLatestResult.onFailed(errorType);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
    }
}
