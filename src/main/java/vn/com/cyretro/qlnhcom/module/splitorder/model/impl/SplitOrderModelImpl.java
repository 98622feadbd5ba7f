/*
 * Turns a prepared split into one OrderData per updated wrapper and hands the whole list to the
 * shared SaveOrderDataBussines singleton under the SPLIT_ORDER edit action. Each entry pairs the
 * wrapper's order with its current detail rows followed by any deleted rows kept for sync. The
 * outcome comes back through an anonymous ISavingOrderResultCallback, which translates it for the
 * optional IRequestListener. Both failure callbacks become onError with RequestError.UNEXPECTED
 * and an ErrorType name, and success becomes a SplitOrderResponse flagged true.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.model.impl;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.splitorder.model.ISplitOrderModel;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareSplitOrder;
import vn.com.cyretro.qlnhcom.object.SplitOrderBaseWrapper;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.entites.SplitOrderResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class SplitOrderModelImpl implements ISplitOrderModel {
    @Override
    public void callSaveSplitOrderByService(PrepareSplitOrder prepareSplitOrder, final IRequestListener<SplitOrderResponse> listener) {
        final List<OrderData> orderDataList = new ArrayList<>();
        // A null prepareSplitOrder leaves the list empty, but the save call below still runs with
        // that empty list.
        if (prepareSplitOrder != null) {
            List<SplitOrderBaseWrapper> splitOrderWrapperList = prepareSplitOrder.getSplitOrderWrapperUpdatedList();
            // getSplitOrderWrapperUpdatedList must return a non-null list, because the for-each
            // loop dereferences it.
            for (SplitOrderBaseWrapper splitOrderBaseWrapper : splitOrderWrapperList) {
                OrderBase order = splitOrderBaseWrapper.getOrder();
                List<OrderDetailBase> orderDetailList = splitOrderBaseWrapper.getOrderDetailList();
                List<OrderDetailBase> orderDetailDeleteList = splitOrderBaseWrapper.getDetailDeletedSavedToSyncList();
                // Copying into a new ArrayList keeps the wrapper's own list unchanged when deleted
                // rows are appended. getOrderDetailList must not be null here, since the ArrayList
                // copy constructor throws on null. For example, 3 kept rows and 2 deleted rows
                // give 5 entries, with the deleted ones last.
                List<OrderDetailBase> orderDetailUpdateList = new ArrayList<>(orderDetailList);
                if (orderDetailDeleteList != null && !orderDetailDeleteList.isEmpty()) {
                    orderDetailUpdateList.addAll(orderDetailDeleteList);
                }
                // One OrderData is added per wrapper, in the wrapper list's order.
                orderDataList.add(new OrderData(order, orderDetailUpdateList));
            }
        }

        // Every callback checks listener for null, so passing a null listener still runs the save
        // but reports nothing.
        SaveOrderDataBussines.getInstance().saveOrderDataToServer(orderDataList, OrderEditAction.SPLIT_ORDER, null, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderFailed() {
                if (listener != null) {
                    listener.onError(RequestError.UNEXPECTED, ErrorType.SERVER_EXCEPTION.name());
                }
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorTypeValue) {
                if (listener != null) {
                    // The int from the save layer is mapped through ErrorType.getErrorTypeByValue,
                    // and the constant's name becomes the message. onSaveOrderFailed uses
                    // SERVER_EXCEPTION instead.
                    listener.onError(RequestError.UNEXPECTED, ErrorType.getErrorTypeByValue(errorTypeValue).name());
                }
            }

            @Override
            public void onSaveOrderSuccess(Order orderToUpdate, List<OrderDetail> orderDetailList, List<OrderDetail> removedOtherList, EnumEventType.EnumOrderEventType editAction) {
                if (listener != null) {
                    // The saved order, detail lists and edit action passed back are ignored; the
                    // listener only receives a success flag.
                    listener.onResponse(new SplitOrderResponse(true, null, null));
                }
            }
        });
    }
}
