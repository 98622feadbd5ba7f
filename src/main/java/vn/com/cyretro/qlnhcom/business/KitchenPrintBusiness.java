/*
 * Builds kitchen and bar print tickets from orders and bookings, sends them to a print hub on a
 * cashier PC, and updates the print state of the details involved. The send paths start from an
 * order or booking and its details, which they either load from SQLite or receive from the caller.
 * They mark eligible NOT_SEND details as SENT when kitchen-and-bar mode is on, pick the details to
 * print, and convert the header and details to SimpleOrder and SimpleOrderDetail. They then pass
 * the ticket to sendPrintRequestToPC or sendMobilePrintRequestToPC. Those two read the PC print
 * settings from the app cache as JSON, post only when multi-serve is allowed and the settings are
 * complete, and report success or an error code to a listener. The buildPrintDataUpdated methods
 * flag unprinted details as printed under one group ID, and the remaining static helpers convert
 * between entity and ticket types and filter detail lists by print and cancel status.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.kitchen.KitchenRoundUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.KitchenBarPrintEventBuilder;
import vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IRetryPrintOrderViaPCHandler;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.AreaService;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchen;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestMobileParam;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestParam;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Declares no fields and only static methods. Every input arrives as a parameter or is read from
 * the shared cache, the permission manager or the SQLite stores, so callers never hold an
 * instance.
 */
public class KitchenPrintBusiness {

    /**
     * Sends a prepared ticket through the print-only PC endpoint with a null area, so the request
     * goes to the kitchen area stored in the PC print settings. The one listener receives both
     * success and failure.
     */
    public static <T> void printOrderToCashierPC(T printData, PrintType printType, IPrintOrderViaCashierPCListener printListener) {
        sendPrintRequestToPC(printData, null, printType, printListener);
    }


    /**
     * Phone-side counterpart of sendPrintRequestToPC that wraps the ticket in a
     * PrintRequestMobileParam and calls the print-and-save endpoint, so whatever save payload the
     * ticket carries travels with it; sendKitchenOrderMobile attaches a SaveOrderServerParam. When
     * multi-serve is not allowed or the settings fail isPrintOrderViaPCConfigured, the method
     * returns without sending and without calling any listener method.
     */
    public static <T> void sendMobilePrintRequestToPC(T mobilePrintData, String areaServiceID, PrintType printType, IPrintAndSaveOrderViaCashierPCListener printListener) {
        if (PermissionManager.getInstance().isAllowMultiServeDish()) {
            // The PC print settings are kept in the cache as a JSON string under
            // KEY_PRINT_ORDER_DATA_SETTING and parsed on every call. A null parse result is caught
            // by the configuration check on the next line instead of being dereferenced.
            String setKitchenDataSetingSetting = CukcukCache.getInstance().getStringOrDefault("KEY_PRINT_ORDER_DATA_SETTING", "");
            PrintOrderDataSettingCache printOrderDataSetting = GsonHelper.getGson().fromJson(setKitchenDataSetingSetting, PrintOrderDataSettingCache.class);
            if (isPrintOrderViaPCConfigured(printOrderDataSetting)) {
                PrintRequestMobileParam<T> requestParam = new PrintRequestMobileParam<>();
                requestParam.setPrintDataMobile(mobilePrintData);
                // A null areaServiceID falls back to the kitchen area chosen for PC printing.
                // sendKitchenOrderMobile always passes null, so its tickets always use that
                // configured area.
                requestParam.setAreaServiceID(areaServiceID == null ? printOrderDataSetting.getKitchenAreaIDPrintPC() : areaServiceID);
                // The device ID comes from the cache key Cache_DeviceID, and the print action sent
                // is the numeric value of printType.
                requestParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                requestParam.setPrintAction(printType.getValue());

                CommonService.getInstance().printAndSaveOrderViaPC(printOrderDataSetting.getPrinterHubIPPC(), printOrderDataSetting.getPrinterHubPortPC(),
                        requestParam, new IRequestListener<PrintRequestResult>() {
                            @Override
                            public void onResponse(PrintRequestResult data) {
                                // A null body and a body with success set to false are both
                                // failures, but they carry different codes: a null body is
                                // reported as UNKNOW_EXCEPTION, while an unsuccessful body
                                // forwards the hub's own error type to the listener.
                                if (data != null) {
                                    if (data.isSuccess()) {
                                        // Kitchen tickets also send an event, in the background,
                                        // that carries the order number and the serialized
                                        // request. Any exception while building or sending that
                                        // event is logged and swallowed, so the success callback
                                        // below still runs.
                                        try {
                                            if (printType == PrintType.KITCHEN) {
                                                ObjectKitchenOrder printData = (ObjectKitchenOrder) mobilePrintData;
                                                new KitchenBarPrintEventBuilder(
                                                        printData.getOrderMaster().getRefNo(),
                                                        GsonHelper.getGson().toJson(requestParam)
                                                ).sendInBackground();
                                            }
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                        if (printListener != null)
                                            printListener.onResponsePrintComplete(data);
                                    } else {
                                        notifyPrintError(data.getErrorType());
                                    }
                                } else {
                                    notifyPrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                                }
                            }

                            // The one place this callback reports failure. The listener call is
                            // wrapped so that an exception thrown by the listener is logged
                            // instead of escaping into the request layer's callback.
                            void notifyPrintError(int errorType) {
                                try {
                                    if (printListener != null) {
                                        printListener.onResponsePrintError(errorType);
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError error, String message) {
                                notifyPrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                            }
                        });
            }
        }
    }

    /**
     * Default entry point for sending to the kitchen. It behaves like sendKitchenOrderWithRetry
     * with the loading dialog shown and no retry handler.
     */
    public static void sendKitchenOrder(Context context, FragmentManager fragmentManager,
                                        Order order, TimeSendKitchen timeSendKitchen, boolean isUpdateState, boolean isBooking,
                                        IPrintOrderResultListener printOrderResultListener) throws Exception {
        sendKitchenOrderWithRetry(context, fragmentManager, order, timeSendKitchen, isUpdateState, isBooking,
                true, printOrderResultListener, null);
    }

    /**
     * Reloads the order or booking and its details from SQLite and sends the selected details to
     * the PC. Only the IDs and guest check turn of the passed order are read; everything else
     * comes from the database. With isUpdateState true all details go on the ticket, and order
     * details are also trimmed to the chosen send round. With isUpdateState false only unprinted
     * canceled details go. An empty selection calls onNoPrintActionAndContinue and returns before
     * any dialog or request. Otherwise the gathered entities, flags and dialog are handed to
     * CashierPrintListener, which receives the print result.
     */
    public static void sendKitchenOrderWithRetry(Context context, FragmentManager fragmentManager,
                                                 Order order, TimeSendKitchen timeSendKitchen, boolean isUpdateState, boolean isBooking,
                                                 boolean isShowLoading, IPrintOrderResultListener printOrderResultListener,
                                                 @Nullable IRetryPrintOrderViaPCHandler printOrderSpecialListener) throws Exception {
        ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();

        List<BookingDetail> listBookingDetailSendKitchen = null;
        List<OrderDetail> listOrderDetailSendKitchen = null;
        SimpleOrder refModel = null;

        Order orderEntity = null;
        Booking objectbooking = null;
        // One timestamp for the whole call, so every detail marked SENT during this send gets the
        // same send date.
        Date now = new Date();
        // Tablet and phone layouts keep the kitchen-and-bar flag in different activities, and the
        // isTab boolean resource selects which one is asked.
        boolean isTab = context.getResources().getBoolean(R.bool.isTab);
        boolean isKitchenAndBar = isTab ? MainActivity.isKitchenAndBar() : MobileTabMainActivity.isKitchenAndBar();

        if (isBooking) {
            objectbooking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
            List<BookingDetail> listBookingDetailInsideBooking = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(order.getBookingID());
            if (isUpdateState) {
                listBookingDetailSendKitchen = listBookingDetailInsideBooking;
                if (isKitchenAndBar) {
                    for (BookingDetail bookingDetail : listBookingDetailSendKitchen) {
                        // Equivalent to: the item is not OTHER_DIFFERENT, or it is OTHER_DIFFERENT
                        // and has a kitchen/bar print ID. Only such details move from NOT_SEND to
                        // SENT. An OTHER_DIFFERENT item without a print ID stays NOT_SEND,
                        // although it remains in the list being sent.
                        if (bookingDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                                || bookingDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                && !TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID())) {
                            if (bookingDetail.geteBookingDetailStatus() == BookingDetailStatus.NOT_SEND) {
                                bookingDetail.seteBookingDetailStatus(BookingDetailStatus.SENT);
                                bookingDetail.setSendKitchenBarDate(now);
                            }
                        }
                    }
                }
            } else {
                // Cancel path: only booking details that are not yet printed and have the canceled
                // status value go on the ticket.
                listBookingDetailSendKitchen = KitchenPrintBusiness.getCanceledBookingDetails(listBookingDetailInsideBooking);
            }
            refModel = KitchenPrintBusiness.toSimpleOrderFromBooking(objectbooking);
            // Each booking detail is mapped with the booking ID as the ticket's RefID, and the
            // header comes from the stored booking, not from the passed order.
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetailsFromBooking(objectbooking.getBookingID(), listBookingDetailSendKitchen);

            objectKitchenOrder.setOrderMaster(refModel);
            objectKitchenOrder.setListOrderDetail(simpleOrderDetails);
        } else {
            orderEntity = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            List<OrderDetail> listOrderDetailInsideOrder = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            if (isUpdateState) {
                // The caller's guest check turn overrides the value loaded from the database. A
                // turn the caller has set but not yet stored therefore still appears on the
                // ticket. This happens only on the update path.
                orderEntity.setGuestCheckTurn(order.getGuestCheckTurn());
                listOrderDetailSendKitchen = listOrderDetailInsideOrder;
                if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                    listOrderDetailSendKitchen = OrderDetailUtils.excludeWeighingItems(listOrderDetailSendKitchen);
                }
                // Same eligibility rule as the booking branch. The null and size checks cover an
                // order with no stored details, and also a list emptied by the weighing filter
                // above.
                if (isKitchenAndBar && listOrderDetailSendKitchen != null && listOrderDetailSendKitchen.size() > 0) {
                    for (OrderDetail orderDetail : listOrderDetailSendKitchen) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                                || orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setSendKitchenBarDate(now);
                            }
                        }
                    }
                }

                // Round filtering runs only when the caller chose a send round. A positive helper
                // result is raised by one to give the next round, and when send-time choice is
                // enabled, details still at round 0 are assigned that round. Every detail whose
                // round is above the chosen round is then removed. Example: the helper returns 2,
                // so the automatic round is 3. A new detail at 0 becomes 3 and is dropped when
                // timeName is 2, while details at rounds 1 and 2 stay.
                if (timeSendKitchen != null) {
                    boolean isEnableSendTimeSendKitchen = PermissionManager.getInstance().isSendTimeChoosable();
                    int timeSendKitchenAutomatic = KitchenRoundUtils.getMaxTimesToSendKitchen(listOrderDetailSendKitchen);
                    if (timeSendKitchenAutomatic > 0) {
                        timeSendKitchenAutomatic = timeSendKitchenAutomatic + 1;
                    }
                    // An explicit iterator lets details be removed during the walk without a
                    // ConcurrentModificationException from the list.
                    Iterator<OrderDetail> iterator = listOrderDetailSendKitchen.iterator();
                    while (iterator.hasNext()) {
                        OrderDetail orderDetail = iterator.next();
                        if (isEnableSendTimeSendKitchen && timeSendKitchenAutomatic > 0) {
                            if (orderDetail.getTimesToSendKitchenInOrder() == 0) {
                                orderDetail.setTimesToSendKitchenInOrder(timeSendKitchenAutomatic);
                            }
                        }
                        if (orderDetail.getTimesToSendKitchenInOrder() > timeSendKitchen.getTimeName()) {
                            iterator.remove(); // Safely remove the current element
                        }
                    }
                }

            } else {
                // Cancel path for orders. When the loaded list is null or empty it is kept as it
                // is, and it then produces an empty ticket and the no-print callback.
                listOrderDetailSendKitchen = listOrderDetailInsideOrder;
                if (listOrderDetailSendKitchen != null && !listOrderDetailSendKitchen.isEmpty()) {
                    listOrderDetailSendKitchen = KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetailSendKitchen);
                }
            }
            // orderEntity is the stored row, not the caller's order, so the ticket header shows
            // stored values plus the guest check turn copied above on the update path.
            refModel = KitchenPrintBusiness.toSimpleOrder(orderEntity);
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(orderEntity.getOrderID(), listOrderDetailSendKitchen);

            objectKitchenOrder.setOrderMaster(refModel);
            objectKitchenOrder.setListOrderDetail(simpleOrderDetails);
        }

        // Nothing to print: the caller is told to continue, and no dialog, request or listener
        // object is created.
        if (objectKitchenOrder.getListOrderDetail() == null || objectKitchenOrder.getListOrderDetail().isEmpty()) {
            printOrderResultListener.onNoPrintActionAndContinue();
            return;
        }

        // Show loading
        PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(context);
        // The dialog is always constructed, even when it is not shown, because it is passed to the
        // result listener together with isShowLoading.
        if (isShowLoading) {
            progressDialog.show();
        }
        // Both option flags are read at send time and handed to the listener, which receives these
        // values rather than reading them again.
        boolean isHasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
        boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
        // The loaded entities carry the in-memory status changes made above. This method itself
        // writes nothing back to the database.
        printOrderToCashierPC(objectKitchenOrder, PrintType.KITCHEN,
                new CashierPrintListener(isBooking,
                        listBookingDetailSendKitchen,
                        isHasOrderHistoryStorage,
                        canUseOnDevice,
                        objectbooking,
                        listOrderDetailSendKitchen,
                        orderEntity,
                        isUpdateState,
                        order,
                        isShowLoading,
                        progressDialog,
                        printOrderResultListener,
                        context,
                        fragmentManager,
                        printOrderSpecialListener,
                        timeSendKitchen));
    }

    /**
     * Manual variant that works on entities the caller already holds instead of loading them. The
     * caller's detail lists are copied into new lists before marking, but the detail objects are
     * shared, so status changes are visible through the caller's lists. It does no send-round
     * trimming and no weighing-staff filtering, and it always shows the loading dialog when a
     * ticket is sent.
     */
    public static void sendKitchenOrderManual(FragmentManager fragmentManager,
                                              Context mContext, boolean isUpdateState, boolean isBooking, Order order,
                                              List<OrderDetail> listOrderDetailSendKichen, Booking byBooking,
                                              List<BookingDetail> bookingDetails, IPrintOrderByManualHandleResultListener printOrderResultListener) {
        List<OrderDetail> listOrderDetailSendKitchen = new ArrayList<>();
        List<BookingDetail> listBookingDetailSendKitchen = new ArrayList<>();

        ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();

        SimpleOrder refModel = null;

        Date now = new Date();

        boolean isTab = mContext.getResources().getBoolean(R.bool.isTab);
        boolean isKitchenAndBar = isTab ? MainActivity.isKitchenAndBar() : MobileTabMainActivity.isKitchenAndBar();

        if (isBooking) {
            if (isUpdateState) {
                // A null bookingDetails on the update path leaves the new list empty, which ends
                // in onNoPrintActionAndContinue.
                if (bookingDetails != null) {
                    listBookingDetailSendKitchen.addAll(bookingDetails);
                    if (isKitchenAndBar) {
                        for (BookingDetail bookingDetail : listBookingDetailSendKitchen) {
                            if (bookingDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                                    || bookingDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                    && !TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID())) {
                                if (bookingDetail.geteBookingDetailStatus() == BookingDetailStatus.NOT_SEND) {
                                    bookingDetail.seteBookingDetailStatus(BookingDetailStatus.SENT);
                                    bookingDetail.setSendKitchenBarDate(now);
                                }
                            }
                        }
                    }
                }
            } else {
                // getCanceledBookingDetails accepts null and returns an empty list, so a missing
                // list also ends in the no-print callback.
                listBookingDetailSendKitchen = KitchenPrintBusiness.getCanceledBookingDetails(bookingDetails);
            }
            // byBooking must be non-null whenever isBooking is true, because its ID and header
            // fields are read directly.
            refModel = KitchenPrintBusiness.toSimpleOrderFromBooking(byBooking);
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetailsFromBooking(byBooking.getBookingID(), listBookingDetailSendKitchen);

            objectKitchenOrder.setOrderMaster(refModel);
            objectKitchenOrder.setListOrderDetail(simpleOrderDetails);
        } else {
            if (isUpdateState) {
                if (listOrderDetailSendKichen != null) {
                    listOrderDetailSendKitchen.addAll(listOrderDetailSendKichen);
                    if (isKitchenAndBar) {
                        for (OrderDetail orderDetail : listOrderDetailSendKitchen) {
                            if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                                    || orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                    && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                    orderDetail.setSendKitchenBarDate(now);
                                }
                            }
                        }
                    }
                }
            } else {
                // When the caller's list is null or empty, the pre-created empty list is kept,
                // which leads to the no-print callback.
                if (listOrderDetailSendKichen != null && !listOrderDetailSendKichen.isEmpty()) {
                    listOrderDetailSendKitchen = KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetailSendKichen);
                }
            }
            // The order argument must be non-null when isBooking is false. The header comes
            // straight from it, with no database reload and no guest check turn override.
            refModel = KitchenPrintBusiness.toSimpleOrder(order);
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listOrderDetailSendKitchen);

            objectKitchenOrder.setOrderMaster(refModel);
            objectKitchenOrder.setListOrderDetail(simpleOrderDetails);
        }

        if (objectKitchenOrder.getListOrderDetail() == null || objectKitchenOrder.getListOrderDetail().isEmpty()) {
            printOrderResultListener.onNoPrintActionAndContinue();
            return;
        }

        // Show loading
        PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(mContext);
        progressDialog.show();
        // The listener receives both the filtered lists used for the ticket and the original
        // caller lists and entities.
        printOrderToCashierPC(objectKitchenOrder, PrintType.KITCHEN,
                new ManualPrintListener(progressDialog,
                        isBooking,
                        order,
                        byBooking,
                        listOrderDetailSendKitchen,
                        listBookingDetailSendKitchen,
                        printOrderResultListener,
                        mContext,
                        fragmentManager,
                        isUpdateState,
                        order, listOrderDetailSendKichen, byBooking, bookingDetails));
    }


    /**
     * Loads the booking or order and its details by the IDs on orderInvoice, then delegates to
     * sendKitchenOrderManual. Only the pair matching isBooking is filled and the other stays null,
     * which fits the branch sendKitchenOrderManual takes.
     */
    public static void sendKitchenOrderManualByOrder(FragmentManager fragmentManager,
                                                     Context mContext,
                                                     boolean isUpdateState,
                                                     boolean isBooking,
                                                     Order orderInvoice,
                                                     IPrintOrderByManualHandleResultListener printOrderListener) throws Exception {
        Booking byBooking = null;
        Order order = null;
        List<OrderDetail> orderDetails = null;
        List<BookingDetail> bookingDetails = null;
        if (isBooking) {
            byBooking = SQLiteBookingBL.getInstance().getBooking(orderInvoice.getBookingID());
            bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(orderInvoice.getBookingID());
        } else {
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderInvoice.getOrderID());
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderInvoice.getOrderID());
        }
        sendKitchenOrderManual(fragmentManager, mContext, isUpdateState, isBooking, order, orderDetails, byBooking, bookingDetails, printOrderListener);
    }


    /**
     * Phone-side send that prints and saves in one request. It builds an ObjectKitchenOrderMobile
     * whose ticket holds the details to print and whose save payload holds the invoice together
     * with the sync list from sendKitchenResult. That sync list is flagged printed under a new
     * group ID before the request goes out, so the saved data already records the print. Branch
     * selection depends on isBooking alone. isUpdateState only decides whether the loading dialog
     * is shown, and it is passed on to the listener. sendKitchenResult must be non-null on both
     * branches.
     */
    public static void sendKitchenOrderMobile(
            boolean isUpdateState,
            FragmentActivity activity,
            boolean isBooking,
            OrderBase invoice,
            List<OrderDetailBase> listOrderDetailBase,
            SendKitchenResult sendKitchenResult,
            BookingBase booking,
            List<BookingDetailBase> listBookingDetailBase,
            IPrintOrderBaseByManualHandleResultListener printOrderBaseListener,
            IRetryPrintOrderViaPCHandler printOrderSpecialListener) {
        List<OrderDetailBase> listOrderDetailSendKitchen = new ArrayList<>();
        List<BookingDetailBase> listBookingDetailSendKitchen = new ArrayList<>();

        ObjectKitchenOrderMobile objectKitchenOrder = new ObjectKitchenOrderMobile();
        Date now = new Date();

        boolean isTab = activity.getResources().getBoolean(R.bool.isTab);
        boolean isKitchenAndBar = isTab ? MainActivity.isKitchenAndBar() : MobileTabMainActivity.isKitchenAndBar();

        // One group ID per call ties together every sync-list detail flagged printed here. The
        // same ID is passed to PrintAndSaveListener.
        String groupBarID = MISACommon.generateUuid();

        // With isBooking true, the details come from listOrderDetailBase and all of them go on the
        // ticket; listBookingDetailBase is not used for the ticket and only reaches the listener.
        // A null listOrderDetailBase leaves the ticket empty and also skips every marking below.
        if (isBooking) {
            if (listOrderDetailBase != null) {
                listOrderDetailSendKitchen.addAll(listOrderDetailBase);
                if (isKitchenAndBar) {
                    for (OrderDetailBase bookingDetail : listOrderDetailSendKitchen) {
                        // Same eligibility rule as the entity paths, compared on integer values: a
                        // non-OTHER_DIFFERENT item, or an OTHER_DIFFERENT item with a kitchen/bar
                        // print ID.
                        if (!(bookingDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue())
                                || bookingDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()
                                && !TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID())) {
                            if (bookingDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                bookingDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                bookingDetail.setSendKitchenBarDate(now);
                            }
                        }
                    }
                    // Runs only in kitchen-and-bar mode, and marks the sync list separately from
                    // the ticket list. Each eligible, still-unprinted entry has its NONE edit mode
                    // raised to EDIT and is moved from NOT_SEND to SENT with the shared date. It
                    // is then flagged printed with groupBarID. Entries already printed are left as
                    // they are.
                    for (OrderDetailBase bookingDetail : sendKitchenResult.getOrderDetailSyncList()) {
                        if (!(bookingDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue())
                                || bookingDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()
                                && !TextUtils.isEmpty(bookingDetail.getPrintKitchenBarID())) {
                            if (!bookingDetail.isPrintStatus()) {
                                if (bookingDetail.getEditMode() == EditMode.NONE.getValue()) {
                                    bookingDetail.setEditMode(EditMode.EDIT.getValue());
                                }
                                if (bookingDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                    bookingDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                    bookingDetail.setSendKitchenBarDate(now);
                                }
                                bookingDetail.setPrintStatus(true);
                                bookingDetail.setSendKitchenBarGroupID(groupBarID);
                            }
                        }
                    }
                }
            }
        } else {
            // Non-booking path: the ticket gets only unprinted canceled details. In the sync list,
            // unprinted canceled entries are flagged printed under groupBarID whatever the
            // kitchen-and-bar mode is, and their status is left unchanged.
            if (listOrderDetailBase != null && !listOrderDetailBase.isEmpty()) {
                listOrderDetailSendKitchen = KitchenPrintBusiness.getCanceledOrderDetailsMobile(listOrderDetailBase);
            }
            for (OrderDetailBase bookingDetail : sendKitchenResult.getOrderDetailSyncList()) {
                if (!bookingDetail.isPrintStatus()) {
                    if (bookingDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                        if (bookingDetail.getEditMode() == EditMode.NONE.getValue()) {
                            bookingDetail.setEditMode(EditMode.EDIT.getValue());
                        }
                        bookingDetail.setPrintStatus(true);
                        bookingDetail.setSendKitchenBarGroupID(groupBarID);
                    }
                }
            }
        }
        SimpleOrder refModel = KitchenPrintBusiness.toSimpleOrderFromMobile(invoice);
        // Details in DELETE edit mode are dropped at conversion. A list containing only deleted
        // entries therefore ends in the no-print callback.
        List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetailsFromMobile(invoice.getOrderID(), listOrderDetailSendKitchen);


        objectKitchenOrder.setOrderMaster(refModel);
        objectKitchenOrder.setListOrderDetail(simpleOrderDetails);

        // The save payload uses the full sync list, not the filtered ticket list, together with
        // the cached device ID, the local host address and the SEND_KITCHEN_BAR action value.
        OrderData orderData = new OrderData(invoice, sendKitchenResult.getOrderDetailSyncList());
        List<OrderData> listOrderData = new ArrayList<>();
        listOrderData.add(orderData);
        objectKitchenOrder.setSaveOrderParam(new SaveOrderServerParam(listOrderData, CukcukCache.getInstance().getString("Cache_DeviceID"), AppConfig.localHostAddress, OrderEditAction.SEND_KITCHEN_BAR.getValue()));

        // The save payload is attached before this check, but an empty ticket still returns
        // without any request, so this path saves nothing in that case.
        if (objectKitchenOrder.getListOrderDetail() == null || objectKitchenOrder.getListOrderDetail().isEmpty()) {
            printOrderBaseListener.onNoPrintActionAndContinue();
            return;
        }

        // Show loading
        PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(activity);
        // Loading is shown only on the update path, unlike the other send methods.
        if (isUpdateState) {
            progressDialog.show();
        }
        // PrintAndSaveListener receives the filtered lists, the group ID and the shared timestamp
        // along with the original inputs, so it can work on both the printed and the submitted
        // data.
        sendMobilePrintRequestToPC(objectKitchenOrder, null, PrintType.KITCHEN, new PrintAndSaveListener(isUpdateState,
                progressDialog,
                invoice,
                booking,
                listOrderDetailSendKitchen,
                listBookingDetailSendKitchen,
                groupBarID,
                isBooking,
                now,
                printOrderBaseListener,
                activity,
                printOrderSpecialListener,
                invoice, listOrderDetailBase, sendKitchenResult, booking, listBookingDetailBase));
    }

    /**
     * Shows a MobileConcurrencyDialog for the given push event and the invoice's order number. On
     * OK it applies the reported state to the local order, stores it through OrderDB, then reports
     * the print as failed and closes the retry handler. Cancel does nothing. Event types other
     * than the three handled skip the local update but still trigger both callbacks.
     */
    static void showConcurrencyConflictDialog(FragmentActivity activity, PushEventType pushEventType, OrderBase invoice,
                                              IPrintOrderBaseByManualHandleResultListener printOrderListener, IRetryPrintOrderViaPCHandler printOrderSpecialListener) {
        try {
            MobileConcurrencyDialog dialog = new MobileConcurrencyDialog(activity, pushEventType, invoice.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType eventType) {
                    try {
                        // Each branch reloads the stored order, so the saved copy starts from the
                        // database row, and a missing row skips the save. The order is copied into
                        // an OrderBase because OrderDB.saveData takes a list of that type.
                        if (pushEventType == PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER) {
                            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
                            if (order != null) {
                                OrderBase orderBase = new OrderBase();
                                order.setEEditMode(EditMode.DELETE);
                                EntityMapper.copyProperties(orderBase, order);
                                List<OrderBase> orderBases = new ArrayList<>();
                                orderBases.add(orderBase);
                                OrderDB.getInstance().saveData(orderBases, false);
                            }
                        } else if (pushEventType == PushEventType.ORDER_IS_PAID) {
                            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
                            if (order != null) {
                                OrderBase orderBase = new OrderBase();
                                order.setEEditMode(EditMode.EDIT);
                                order.setEOrderStatus(OrderStatus.PAID);
                                EntityMapper.copyProperties(orderBase, order);
                                List<OrderBase> orderBases = new ArrayList<>();
                                orderBases.add(orderBase);
                                OrderDB.getInstance().saveData(orderBases, false);
                            }
                        } else if (pushEventType == PushEventType.ORDER_IS_CANCEL) {
                            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
                            if (order != null) {
                                OrderBase orderBase = new OrderBase();
                                order.setEEditMode(EditMode.EDIT);
                                order.setEOrderStatus(OrderStatus.CANCELED);
                                EntityMapper.copyProperties(orderBase, order);
                                List<OrderBase> orderBases = new ArrayList<>();
                                orderBases.add(orderBase);
                                OrderDB.getInstance().saveData(orderBases, false);
                            }
                        }
                        // Failure is reported after the local update, even when no order row was
                        // found. A null listener or handler is simply skipped.
                        if (printOrderListener != null) {
                            printOrderListener.onPrintFailed();
                        }

                        if (printOrderSpecialListener != null) {
                            printOrderSpecialListener.onClose();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onCancel(PushEventType eventType) {

                }
            });
            // The dialog is shown under the tag SaveOrderConflict. If building or showing it
            // throws, the error is logged and neither listener is called.
            dialog.show(activity.getSupportFragmentManager(), "SaveOrderConflict");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Retry prompt built from string resources, with upper-cased try-again and cancel labels.
     * onDismissListener receives the button choice.
     */
    public static void showPrintFailedDialog(Context context, FragmentManager fragmentManager, OnClickDialogListener onDismissListener) {
        new ConfirmDialog(context,
                context.getString(R.string.send_multi_serve_dish_label_send_kitchen_bar_via_pc_not_success_pls_try_again),
                context.getString(R.string.common_label_try_again).toUpperCase(),
                context.getString(R.string.common_btn_cancel).toUpperCase(), onDismissListener).show(fragmentManager);
    }


    public static PrintDataUpdated buildPrintDataUpdatedMobile(boolean isBooking,
                                                               OrderBase orderBase,
                                                               BookingBase bookingBase,
                                                               List<OrderDetailBase> orderDetailBases,
                                                               List<BookingDetailBase> bookingDetailBases) {
        // A null group ID makes the mobile builder generate a fresh UUID for this call.
        return KitchenPrintBusiness.buildPrintDataUpdatedMobileWithGroup(
                isBooking,
                orderBase,
                bookingBase,
                orderDetailBases,
                bookingDetailBases,
                null);
    }

    /**
     * Marks unprinted details as printed and collects their reprint history.
     */
    public static PrintDataUpdated buildPrintDataUpdated(boolean isBooking,
                                                         Order order,
                                                         Booking booking,
                                                         List<OrderDetail> orderDetails,
                                                         List<BookingDetail> bookingDetails) {
        // Reprint history is recorded only when the history-storage option is on and
        // canUseOnDevice is false. One group ID and one timestamp are shared by every detail
        // marked in this call.
        boolean isHasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
        boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
        Date now = MISACommon.getCurrentDate();
        String groupId = MISACommon.generateUuid();
        List<ReprintHistoryBase> listReprintHistories = new ArrayList<>();
        // Already-printed details are skipped, so a second call on the same list marks nothing new
        // and adds no history. Its fresh group ID then goes unused. bookingDetails must be
        // non-null on this branch and orderDetails on the other, because there is no null check.
        if (isBooking) {
            for (BookingDetail bookingDetail : bookingDetails) {
                if (!bookingDetail.isPrintStatus()) {
                    if (bookingDetail.getEEditMode() == EditMode.NONE) {
                        bookingDetail.setEEditMode(EditMode.EDIT);
                    }
                    bookingDetail.setPrintStatus(true);
                    bookingDetail.setSendKitchenBarGroupID(groupId);
                    if (isHasOrderHistoryStorage && !canUseOnDevice) {
                        ReprintHistoryBase reprintHistory = SendKitchenBarUtils.createBookingReprint(groupId, booking, bookingDetail, now);
                        listReprintHistories.add(reprintHistory);
                    }
                }
            }
            // The header is raised from NONE to EDIT even when no detail was newly marked in this
            // call.
            if (booking.getEEditMode() == EditMode.NONE) {
                booking.setEditMode(EditMode.EDIT.getValue());
            }
        } else {
            for (OrderDetail orderDetail : orderDetails) {
                if (!orderDetail.getPrintStatus()) {
                    if (orderDetail.getEEditMode() == EditMode.NONE) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail.setPrintStatus(true);
                    orderDetail.setSendKitchenBarGroupID(groupId);
                    if (isHasOrderHistoryStorage && !canUseOnDevice) {
                        ReprintHistoryBase reprintHistory = SendKitchenBarUtils.createDefaultOrderReprint(groupId, order, orderDetail, now);
                        listReprintHistories.add(reprintHistory);
                    }
                }
            }
            // The whole list, not only the newly marked details, is passed to
            // SendKitchenHistoryBusiness.markMergeInfoPrinted.
            SendKitchenHistoryBusiness.markMergeInfoPrinted(orderDetails);
            if (order.getEEditMode() == EditMode.NONE) {
                order.setEditMode(EditMode.EDIT.getValue());
            }
        }

        // The same list objects, now changed in place, are returned with the new history entries.
        // The entity not used by the chosen branch is passed through as given and may be null.
        return new PrintDataUpdated(order, booking, orderDetails, bookingDetails, listReprintHistories);
    }


    /**
     * Same marking as buildPrintDataUpdated, but for entity-base types and with a group ID the
     * caller can choose, so the details can share an ID already used elsewhere. A null or empty
     * groupId is replaced with a new UUID. Any exception is logged and null is returned, so
     * callers must handle a null result. Details marked before the exception stay marked.
     */
    static PrintDataUpdated buildPrintDataUpdatedMobileWithGroup(boolean isBooking,
                                                                 OrderBase orderBase,
                                                                 BookingBase booking,
                                                                 List<OrderDetailBase> orderDetailBases,
                                                                 List<BookingDetailBase> bookingDetailBases,
                                                                 String groupId) {
        PrintDataUpdated printDataUpdated = null;
        try {
            boolean isHasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
            boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
            Date now = MISACommon.getCurrentDate();
            if (MISACommon.isNullOrEmpty(groupId)) {
                groupId = MISACommon.generateUuid();
            }
            List<ReprintHistoryBase> listReprintHistories = new ArrayList<>();
            if (isBooking) {
                for (BookingDetailBase bookingDetail : bookingDetailBases) {
                    if (!bookingDetail.isPrintStatus()) {
                        if (bookingDetail.getEditMode() == EditMode.NONE.getValue()) {
                            bookingDetail.setEditMode(EditMode.EDIT.getValue());
                        }
                        bookingDetail.setPrintStatus(true);
                        bookingDetail.setSendKitchenBarGroupID(groupId);
                        if (isHasOrderHistoryStorage && !canUseOnDevice) {
                            ReprintHistoryBase reprintHistory = SendKitchenBarUtils.createBookingBaseReprint(groupId, booking, bookingDetail, now);
                            listReprintHistories.add(reprintHistory);
                        }
                    }
                }
                // booking must be non-null on this branch, because its edit mode is read directly.
                if (booking.getEditMode() == EditMode.NONE.getValue()) {
                    booking.setEditMode(EditMode.EDIT.getValue());
                }
            } else {
                for (OrderDetailBase orderDetail : orderDetailBases) {
                    if (!orderDetail.isPrintStatus()) {
                        if (orderDetail.getEditMode() == (EditMode.NONE.getValue())) {
                            orderDetail.setEditMode(EditMode.EDIT.getValue());
                        }
                        orderDetail.setPrintStatus(true);
                        orderDetail.setSendKitchenBarGroupID(groupId);
                        if (isHasOrderHistoryStorage && !canUseOnDevice) {
                            ReprintHistoryBase reprintHistory = SendKitchenBarUtils.createDefaultOrderBaseReprint(groupId, orderBase, orderDetail, now);
                            listReprintHistories.add(reprintHistory);
                        }
                    }
                }
                // The merge-info helper for entity-base details also receives the whole list,
                // including details printed earlier.
                SendKitchenHistoryBusiness.markMergeInfoPrintedBase(orderDetailBases);

                if (orderBase.getEditMode() == (EditMode.NONE.getValue())) {
                    orderBase.setEditMode(EditMode.EDIT.getValue());
                }
            }

            printDataUpdated = new PrintDataUpdated(orderBase, booking, orderDetailBases, bookingDetailBases, listReprintHistories);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return printDataUpdated;
    }


    /**
     * Field-by-field reverse of the SimpleOrderDetail mapping, with the ticket's print kitchen ID
     * going back into the print kitchen/bar ID. Fields that SimpleOrderDetail does not carry keep
     * OrderDetail's defaults. A null list throws, and an empty list gives an empty result.
     */
    public static List<OrderDetail> toOrderDetails(List<SimpleOrderDetail> simpleOrderdetails) {
        List<OrderDetail> orderDetails = new ArrayList<>();
        for (SimpleOrderDetail simpleOrder : simpleOrderdetails) {
            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setOrderDetailID(simpleOrder.getRefDetailID());
            orderDetail.setOrderID(simpleOrder.getRefID());
            orderDetail.setOrderDetailStatus(simpleOrder.getRefDetailStatus());
            orderDetail.setSortOrder(simpleOrder.getSortOrder());
            orderDetail.setParentID(simpleOrder.getParentID());
            orderDetail.setItemID(simpleOrder.getItemID());
            orderDetail.setItemName(simpleOrder.getItemName());
            orderDetail.setInventoryItemNameForKitchen(simpleOrder.getInventoryItemNameForKitchen());
            orderDetail.setInventoryItemCode(simpleOrder.getInventoryItemCode());
            orderDetail.setInventoryItemType(simpleOrder.getInventoryItemType());
            orderDetail.setInventoryItemAdditionID(simpleOrder.getInventoryItemAdditionID());
            orderDetail.setUnitName(simpleOrder.getUnitName());
            orderDetail.setQuantity(simpleOrder.getQuantity());
            orderDetail.setServedQuantity(simpleOrder.getServedQuantity());
            orderDetail.setDescription(simpleOrder.getDescription());
            orderDetail.setAmount(simpleOrder.getAmount());
            orderDetail.setUnitPrice(simpleOrder.getUnitPrice());
            orderDetail.setSenderName(simpleOrder.getSenderName());
            orderDetail.setResenderName(simpleOrder.getResenderName());
            orderDetail.setCancelName(simpleOrder.getCancelName());
            orderDetail.setTimesToSendKitchenInOrder(simpleOrder.getTimesToSendKitchenInOrder());
            orderDetail.setTakeAwayItem(simpleOrder.isTakeAwayItem());
            orderDetail.setSendKitchenBarDate(simpleOrder.getSendKitchenBarDate());
            orderDetail.setPrintKitchenBarID(simpleOrder.getPrintKitchenID());
            orderDetail.setLastChangeInfo(simpleOrder.getLastChangeInfo());
            orderDetail.setPrintStatus(simpleOrder.isPrintStatus());
            orderDetail.setReturnAreaServiceID(simpleOrder.getReturnAreaServiceID());
            orderDetail.setReturnQuantity(simpleOrder.getReturnQuantity());
            orderDetail.setReturnSAInvoiceQuantity(simpleOrder.getReturnSAInvoiceQuantity());
            orderDetail.setAreaServiceID(simpleOrder.getAreaServiceID());
            orderDetail.setReturnAreaServiceID(simpleOrder.getReturnAreaServiceID());


            orderDetails.add(orderDetail);

        }
        return orderDetails;
    }

    /**
     * The order-entity flag is inverted into isBooking, so a header built from a booking comes
     * back as a booking order. RefType is turned back into the OrderType enum, and the ticket's
     * print guest check turn becomes the guest check turn.
     */
    public static Order toOrder(SimpleOrder simpleOrder) {
        Order order = new Order();
        order.setOrderID(simpleOrder.getRefID());
        order.setEmployeeID(simpleOrder.getEmployeeID());
        order.setOrderNo(simpleOrder.getRefNo());
        order.setTableName(simpleOrder.getTableName());
        order.setCustomerName(simpleOrder.getCustomerName());
        order.setCustomerTel(simpleOrder.getCustomerTel());
        order.setEmployeeName(simpleOrder.getEmployeeName());
        order.setNumberOfPeople(simpleOrder.getNumberOfPeople());
        order.setRequestDescription(simpleOrder.getRequestDescription());
        order.setFromTime(simpleOrder.getFromTime());
        order.setShippingDueDate(simpleOrder.getShippingDueDate());
        order.setOrderStatus(simpleOrder.getRefStatus());
        order.setWaitingNumber(simpleOrder.getWaitingNumber());
        order.setEOrderType(OrderType.getOrderType(simpleOrder.getRefType()));
        order.setGuestCheckTurn(simpleOrder.getPrintGuestCheckTurn());
        order.setOrderPartnerCode(simpleOrder.getOrderPartnerCode());
        order.setDeliveryPartnerName(simpleOrder.getDeliveryPartnerName());
        if (simpleOrder.isOrderEntity()) {
            order.setIsBooking(false);
        } else {
            order.setIsBooking(true);
        }
        return order;
    }

    /**
     * There is no null guard here, unlike toSimpleOrderDetails, so a null list throws. Each detail
     * is tagged with the same refID.
     */
    public static List<SimpleOrderDetail> toSimpleOrderDetailsFromBooking(String refID, List<BookingDetail> bookingDetails) {
        List<SimpleOrderDetail> simpleOrderDetails = new ArrayList<>();
        for (BookingDetail bookingDetail : bookingDetails) {
            SimpleOrderDetail detail = KitchenPrintBusiness.toSimpleOrderDetailFromBooking(refID, bookingDetail);
            simpleOrderDetails.add(detail);
        }
        return simpleOrderDetails;
    }

    /**
     * Take-away is fixed to false and change info to null. Fields not set here, such as the other
     * print ID and the split-order flag, stay at their SimpleOrderDetail defaults. The booking
     * detail ID serves as RefDetailID.
     */
    public static SimpleOrderDetail toSimpleOrderDetailFromBooking(String refID, BookingDetail bookingDetail) {
        SimpleOrderDetail detail = new SimpleOrderDetail();
        detail.setRefID(refID);
        detail.setRefDetailID(bookingDetail.getBookingDetailID());
        detail.setRefDetailStatus(bookingDetail.getBookingDetailStatus());
        detail.setSortOrder(bookingDetail.getSortOrder());
        detail.setParentID(bookingDetail.getParentID());
        detail.setItemID(bookingDetail.getItemID());
        detail.setItemName(bookingDetail.getItemName());
        detail.setInventoryItemNameForKitchen(bookingDetail.getInventoryItemNameForKitchen());
        detail.setInventoryItemCode(bookingDetail.getInventoryItemCode());
        detail.setInventoryItemType(bookingDetail.getInventoryItemType());
        detail.setInventoryItemAdditionID(bookingDetail.getInventoryItemAdditionID());
        detail.setUnitName(bookingDetail.getUnitName());
        detail.setQuantity(bookingDetail.getQuantity());
        detail.setServedQuantity(bookingDetail.getServedQuantity());
        detail.setDescription(bookingDetail.getDescription());
        detail.setAmount(bookingDetail.getAmount());
        detail.setUnitPrice(bookingDetail.getUnitPrice());
        detail.setSenderName(bookingDetail.getSenderName());
        detail.setResenderName(bookingDetail.getResenderName());
        detail.setCancelName(bookingDetail.getCancelName());
        detail.setTimesToSendKitchenInOrder(bookingDetail.getTimesToSendKitchenInOrder());
        detail.setTakeAwayItem(false);
        detail.setSendKitchenBarDate(bookingDetail.getSendKitchenBarDate());
        detail.setPrintKitchenID(bookingDetail.getPrintKitchenBarID());
        detail.setLastChangeInfo(null);
        detail.setAreaServiceID(bookingDetail.getAreaServiceID());
        detail.setPrintStatus(bookingDetail.isPrintStatus());
        return detail;
    }

    /**
     * Only the BOOKING order type is treated as a non-order header. Example: an order type equal
     * to BOOKING's value gives orderEntity false, and any other value gives true. The send date is
     * the moment of conversion, not the order date.
     */
    public static SimpleOrder toSimpleOrderFromMobile(OrderBase orderBase) {
        SimpleOrder simpleOrder = new SimpleOrder();
        simpleOrder.setRefID(orderBase.getOrderID());
        simpleOrder.setRefDate(orderBase.getOrderDate());
        simpleOrder.setRefNo(orderBase.getOrderNo());
        simpleOrder.setRefType(orderBase.getOrderType());
        simpleOrder.setTableName(orderBase.getTableName());
        simpleOrder.setCustomerName(orderBase.getCustomerName());
        simpleOrder.setFromTime(orderBase.getFromTime());
        simpleOrder.setCustomerTel(orderBase.getCustomerTel());
        simpleOrder.setEmployeeID(orderBase.getEmployeeID());
        simpleOrder.setCustomerID(orderBase.getCustomerID());
        simpleOrder.setEmployeeName(orderBase.getEmployeeName());
        simpleOrder.setEmployeeName(orderBase.getEmployeeName());
        simpleOrder.setNumberOfPeople(orderBase.getNumberOfPeople());
        simpleOrder.setRequestDescription(orderBase.getRequestDescription());
        simpleOrder.setShippingDueDate(orderBase.getShippingDueDate());
        simpleOrder.setWaitingNumber(orderBase.getWaitingNumber());
        if (orderBase.getOrderType() == OrderType.BOOKING.getValue()) {
            simpleOrder.setOrderEntity(false);
        } else {
            simpleOrder.setOrderEntity(true);
        }
        // AppController.employee must be set when this runs, because the sender name is read from
        // it. The same holds for the booking and entity header conversions.
        simpleOrder.setSenderName(AppController.employee.getFullName());
        simpleOrder.setRefStatus(orderBase.getOrderStatus());
        simpleOrder.setSendDate(new Date());
        simpleOrder.setPrintGuestCheckTurn(orderBase.getGuestCheckTurn());
        return simpleOrder;
    }

    /**
     * RefNo is set to an empty string, and the shipping date and waiting number to null. The
     * request description comes from the booking's kitchen/bar request, and the employee name from
     * the cached user rather than the booking. No guest check turn is set.
     */
    public static SimpleOrder toSimpleOrderFromBooking(Booking booking) {
        SimpleOrder simpleOrder = new SimpleOrder();
        simpleOrder.setRefID(booking.getBookingID());
        simpleOrder.setRefDate(booking.getBookingDate());
        simpleOrder.setRefNo("");
        simpleOrder.setRefType(OrderType.BOOKING.getValue());
        simpleOrder.setTableName(booking.getTableName());
        simpleOrder.setCustomerName(booking.getCustomerName());
        simpleOrder.setCustomerTel(booking.getCustomerTel());
        simpleOrder.setEmployeeID(booking.getEmployeeID());
        simpleOrder.setCustomerID(booking.getCustomerID());
        simpleOrder.setEmployeeName(MISACommon.getCachedUserFullName());
        simpleOrder.setNumberOfPeople(booking.getNumberOfPeople());
        simpleOrder.setRequestDescription(booking.getRequestKitchenBar());
        simpleOrder.setFromTime(booking.getFromTime());
        simpleOrder.setShippingDueDate(null);
        simpleOrder.setWaitingNumber(null);
        simpleOrder.setOrderEntity(false);
        simpleOrder.setSenderName(AppController.employee.getFullName());
        simpleOrder.setRefStatus(booking.getBookingStatus());
        simpleOrder.setSendDate(new Date());
        return simpleOrder;
    }

    /**
     * Entity-order header, which also carries the partner order code and, for delivery orders, a
     * partner name.
     */
    public static SimpleOrder toSimpleOrder(Order order) {
        SimpleOrder simpleOrder = new SimpleOrder();
        simpleOrder.setRefID(order.getOrderID());
        simpleOrder.setRefDate(order.getOrderDate());
        simpleOrder.setRefNo(order.getOrderNo());
        simpleOrder.setRefType(order.getOrderType());
        simpleOrder.setTableName(order.getTableName());
        simpleOrder.setCustomerName(order.getCustomerName());
        simpleOrder.setFromTime(order.getFromTime());
        simpleOrder.setCustomerTel(order.getCustomerTel());
        simpleOrder.setEmployeeID(order.getEmployeeID());
        simpleOrder.setCustomerID(order.getCustomerID());
        simpleOrder.setEmployeeName(order.getEmployeeName());
        simpleOrder.setEmployeeName(order.getEmployeeName());
        simpleOrder.setNumberOfPeople(order.getNumberOfPeople());
        simpleOrder.setRequestDescription(order.getRequestDescription());
        simpleOrder.setShippingDueDate(order.getShippingDueDate());
        simpleOrder.setWaitingNumber(order.getWaitingNumber());
        if (order.getOrderType() == OrderType.BOOKING.getValue()) {
            simpleOrder.setOrderEntity(false);
        } else {
            simpleOrder.setOrderEntity(true);
        }
        simpleOrder.setSenderName(AppController.employee.getFullName());
        simpleOrder.setRefStatus(order.getOrderStatus());
        simpleOrder.setSendDate(new Date());
        simpleOrder.setPrintGuestCheckTurn(order.getGuestCheckTurn());
        simpleOrder.setOrderPartnerCode(order.getOrderPartnerCode());
        // Delivery orders get a partner name in one of three ways: the stored partner's name when
        // a partner ID is set (left unset if the lookup finds nothing), a fixed resource label
        // when the delivery form equals "AHM", and otherwise the restaurant-delivery label.
        // Non-delivery orders get no partner name.
        if (order.getEOrderType() == OrderType.DELIVERY) {
            if (!TextUtils.isEmpty(order.getDeliveryPartnerID())) {
                DeliveryPartner deliveryPartner = SQLiteDeliveryPartnerBL.getInstance().getDeliveryPartnerByID(order.getDeliveryPartnerID());
                if (deliveryPartner != null) {
                    simpleOrder.setDeliveryPartnerName(deliveryPartner.getDeliveryPartnerName());
                }
            } else if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                simpleOrder.setDeliveryPartnerName(MyApplication.getInstance().getString(R.string.label_btn_ahamove_partner));
            } else {
                simpleOrder.setDeliveryPartnerName(MyApplication.getInstance().getString(R.string.delivery_restaurant));
            }
        }
        return simpleOrder;
    }

    /**
     * Null or empty input gives an empty list, which the send paths then treat as nothing to
     * print.
     */
    public static List<SimpleOrderDetail> toSimpleOrderDetails(String refID, List<OrderDetail> orderDetails) {
        List<SimpleOrderDetail> simpleOrderDetails = new ArrayList<>();
        if (orderDetails != null && orderDetails.size() > 0) {
            for (OrderDetail orderdetail : orderDetails) {
                SimpleOrderDetail detail = KitchenPrintBusiness.toSimpleOrderDetail(refID, orderdetail);
                simpleOrderDetails.add(detail);
            }
        }

        return simpleOrderDetails;
    }

    /**
     * The fullest detail mapping. Besides the shared fields, it copies the promotion ID, the
     * remind count and the send-kitchen detail ID, which the booking and mobile mappings leave
     * unset.
     */
    public static SimpleOrderDetail toSimpleOrderDetail(String refID, OrderDetail orderdetail) {
        SimpleOrderDetail detail = new SimpleOrderDetail();
        detail.setRefID(refID);
        detail.setRefDetailID(orderdetail.getOrderDetailID());
        detail.setRefDetailStatus(orderdetail.getOrderDetailStatus());
        detail.setSortOrder(orderdetail.getSortOrder());
        detail.setParentID(orderdetail.getParentID());
        detail.setItemID(orderdetail.getItemID());
        detail.setItemName(orderdetail.getItemName());
        detail.setInventoryItemNameForKitchen(orderdetail.getInventoryItemNameForKitchen());
        detail.setInventoryItemCode(orderdetail.getInventoryItemCode());
        detail.setInventoryItemType(orderdetail.getInventoryItemType());
        detail.setInventoryItemAdditionID(orderdetail.getInventoryItemAdditionID());
        detail.setUnitName(orderdetail.getUnitName());
        detail.setQuantity(orderdetail.getQuantity());
        detail.setServedQuantity(orderdetail.getServedQuantity());
        detail.setDescription(orderdetail.getDescription());
        detail.setAmount(orderdetail.getAmount());
        detail.setUnitPrice(orderdetail.getUnitPrice());
        detail.setSenderName(orderdetail.getSenderName());
        detail.setResenderName(orderdetail.getResenderName());
        detail.setCancelName(orderdetail.getCancelName());
        detail.setTimesToSendKitchenInOrder(orderdetail.getTimesToSendKitchenInOrder());
        detail.setTakeAwayItem(orderdetail.isTakeAwayItem());
        detail.setSendKitchenBarDate(orderdetail.getSendKitchenBarDate());
        detail.setPrintKitchenID(orderdetail.getPrintKitchenBarID());
        detail.setOtherPrintKitchenBarID(orderdetail.getOtherPrintKitchenBarID());
        detail.setLastChangeInfo(orderdetail.getLastChangeInfo());
        detail.setPrintStatus(orderdetail.getPrintStatus());
        detail.setPrintCheckOrderCount(orderdetail.getPrintCheckOrderCount());
        detail.setPrintCheckOrderStatus(orderdetail.isPrintCheckOrderStatus());
        detail.setReturnSAInvoiceQuantity(orderdetail.getReturnSAInvoiceQuantity());
        detail.setReturnQuantity(orderdetail.getReturnQuantity());
        detail.setAreaServiceID(orderdetail.getAreaServiceID());
        detail.setReturnAreaServiceID(orderdetail.getReturnAreaServiceID());
        // True only when all three hold. Example: a detail with a split description, print status
        // true and status SENT gives true, while the same detail still at NOT_SEND gives false.
        detail.setSendKitchenBar(!MISACommon.isNullOrEmpty(orderdetail.getSplitOrderDescription()) && orderdetail.getPrintStatus() && orderdetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue());
        detail.setPromotionID(orderdetail.getPromotionID());
        detail.setTimesToRemindKitchen(orderdetail.getTimesToRemindKitchen());
        detail.setOrderDetailIDSendKitchen(orderdetail.getOrderDetailIDSendKitchen());

        return detail;
    }


    /**
     * Details in DELETE edit mode are skipped, so deleted lines never reach the ticket. A null
     * list throws.
     */
    public static List<SimpleOrderDetail> toSimpleOrderDetailsFromMobile(String refID, List<OrderDetailBase> orderDetailBases) {
        List<SimpleOrderDetail> simpleOrderDetails = new ArrayList<>();
        for (OrderDetailBase orderdetailBase : orderDetailBases) {
            if (orderdetailBase.getEditMode() != EditMode.DELETE.getValue()) {
                SimpleOrderDetail detail = KitchenPrintBusiness.toSimpleOrderDetailFromMobile(refID, orderdetailBase);
                simpleOrderDetails.add(detail);
            }
        }
        return simpleOrderDetails;
    }


    /**
     * Mirrors toSimpleOrderDetail for entity-base details, without the promotion, remind-count and
     * send-kitchen-detail-ID fields. The send-kitchen-bar flag uses the same three-part rule.
     */
    public static SimpleOrderDetail toSimpleOrderDetailFromMobile(String refID, OrderDetailBase orderdetailBase) {
        SimpleOrderDetail detail = new SimpleOrderDetail();
        detail.setRefID(refID);
        detail.setRefDetailID(orderdetailBase.getOrderDetailID());
        detail.setRefDetailStatus(orderdetailBase.getOrderDetailStatus());
        detail.setSortOrder(orderdetailBase.getSortOrder());
        detail.setParentID(orderdetailBase.getParentID());
        detail.setItemID(orderdetailBase.getItemID());
        detail.setItemName(orderdetailBase.getItemName());
        detail.setInventoryItemNameForKitchen(orderdetailBase.getInventoryItemNameForKitchen());
        detail.setInventoryItemCode(orderdetailBase.getInventoryItemCode());
        detail.setInventoryItemType(orderdetailBase.getInventoryItemType());
        detail.setInventoryItemAdditionID(orderdetailBase.getInventoryItemAdditionID());
        detail.setUnitName(orderdetailBase.getUnitName());
        detail.setQuantity(orderdetailBase.getQuantity());
        detail.setServedQuantity(orderdetailBase.getServedQuantity());
        detail.setDescription(orderdetailBase.getDescription());
        detail.setAmount(orderdetailBase.getAmount());
        detail.setUnitPrice(orderdetailBase.getUnitPrice());
        detail.setSenderName(orderdetailBase.getSenderName());
        detail.setResenderName(orderdetailBase.getResenderName());
        detail.setCancelName(orderdetailBase.getCancelName());
        detail.setTimesToSendKitchenInOrder(orderdetailBase.getTimesToSendKitchenInOrder());
        detail.setTakeAwayItem(orderdetailBase.isTakeAwayItem());
        detail.setSendKitchenBarDate(orderdetailBase.getSendKitchenBarDate());
        detail.setPrintKitchenID(orderdetailBase.getPrintKitchenBarID());
        detail.setOtherPrintKitchenBarID(orderdetailBase.getOtherPrintKitchenBarID());
        detail.setLastChangeInfo(orderdetailBase.getLastChangeInfo());
        detail.setPrintStatus(orderdetailBase.isPrintStatus());
        detail.setPrintCheckOrderCount(orderdetailBase.getPrintCheckOrderCount());
        detail.setPrintCheckOrderStatus(orderdetailBase.isPrintCheckOrderStatus());
        detail.setReturnSAInvoiceQuantity(orderdetailBase.getReturnSAInvoiceQuantity());
        detail.setReturnQuantity(orderdetailBase.getReturnQuantity());
        detail.setAreaServiceID(orderdetailBase.getAreaServiceID());
        detail.setReturnAreaServiceID(orderdetailBase.getReturnAreaServiceID());
        detail.setSendKitchenBar(!MISACommon.isNullOrEmpty(orderdetailBase.getSplitOrderDescription()) && orderdetailBase.isPrintStatus() && orderdetailBase.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue());

        return detail;
    }

    /**
     * Returns the kitchen area for the configured print method, but only when both the multi-serve
     * permission and the on-device permission are on. Otherwise it returns null.
     */
    public static String getKitchenAreaServiceId() {
        boolean isEnableMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
        boolean isEnableMultiServeOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
        String areaServiceID = null;
        if (isEnableMultiServeDish && isEnableMultiServeOnDevice) {
            PrintOrderDataSettingCache printOrderDataSettingCache = PrintCommon.getPrintOrderDataSetting();
            // Missing settings give the same all-zero ID that getAreaServicesWithAllBranch assigns
            // to its all-branch entry, rather than null.
            if (printOrderDataSettingCache == null)
                return "00000000-0000-0000-0000-000000000000";
            // A print method other than PC or direct printer leaves the result null.
            if (printOrderDataSettingCache.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                areaServiceID = printOrderDataSettingCache.getKitchenAreaIDPrintPC();
            } else if (printOrderDataSettingCache.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER) {
                areaServiceID = printOrderDataSettingCache.getKitchenAreaIDPrintDirect();
            }
        }
        return areaServiceID;
    }

    /**
     * Returns the stored area services with an all-branch entry inserted at index 0, tagged with
     * the cached branch ID and a localized name. A null store result is replaced with an empty
     * list, so the result always contains at least that entry.
     */
    public static List<AreaService> getAreaServicesWithAllBranch() throws Exception {
        List<AreaService> areaServiceList = SQLiteOrderBL.getInstance().getAllAreaService();
        if (areaServiceList == null)
            areaServiceList = new ArrayList<>();
        AreaService allBranchArea = new AreaService();
        allBranchArea.setAreaServiceID("00000000-0000-0000-0000-000000000000");
        allBranchArea.setAreaServiceName(MyApplication.getInstance().getResources().getString(R.string.print_order_label_area_common_all_branch));
        allBranchArea.setBranchID(MISACommon.getCachedBranchId());
        areaServiceList.add(0, allBranchArea);
        return areaServiceList;
    }

    /**
     * Keeps booking details that are unprinted and whose status equals the canceled order-detail
     * value. Null or empty input gives an empty list.
     */
    public static List<BookingDetail> getCanceledBookingDetails(List<BookingDetail> orderDetails) {
        List<BookingDetail> cancelOrderDetails = new ArrayList<>();

        if (orderDetails != null && orderDetails.size() > 0) {
            for (BookingDetail orderDetail : orderDetails) {
                if (!orderDetail.isPrintStatus() && orderDetail.getBookingDetailStatus() == (OrderDetailStatus.CANCELED.getValue())) {
                    cancelOrderDetails.add(orderDetail);
                }
            }
        }
        return cancelOrderDetails;
    }

    /**
     * A null or empty area ID means every kitchen across all areas; otherwise only the kitchens of
     * that area are returned.
     */
    public static List<Kitchen> getKitchensByAreaService(String areaServiceId) throws Exception {
        List<Kitchen> kitchenList;
        kitchenList = MISACommon.isNullOrEmpty(areaServiceId) ?
                SQLiteOrderBL.getInstance().getAllKitchenAllArea() :
                SQLiteOrderBL.getInstance().getAllKitchenByAreaServiceID(areaServiceId);
        return kitchenList;
    }

    /**
     * Keeps unprinted details whose status converts to CANCELED. There is no null guard, so
     * callers must pass a list.
     */
    public static List<OrderDetailBase> getCanceledOrderDetailsMobile(List<OrderDetailBase> orderDetailBases) {
        List<OrderDetailBase> cancelOrderDetails = new ArrayList<>();
        for (OrderDetailBase detailBase : orderDetailBases) {
            OrderDetailStatus orderDetailStatus = OrderDetailStatus.getOrderDetailStatus(detailBase.getOrderDetailStatus());
            if (!detailBase.isPrintStatus() && orderDetailStatus == OrderDetailStatus.CANCELED) {
                cancelOrderDetails.add(detailBase);
            }
        }
        return cancelOrderDetails;
    }

    /**
     * Keeps unprinted details that are SENT, NOT_SEND or CANCELED, and drops every other status
     * and anything already printed.
     */
    public static List<OrderDetailBase> getSendableOrderDetailsMobile(List<OrderDetailBase> orderDetailBases) {
        List<OrderDetailBase> cancelOrderDetails = new ArrayList<>();
        for (OrderDetailBase detailBase : orderDetailBases) {
            OrderDetailStatus orderDetailStatus = OrderDetailStatus.getOrderDetailStatus(detailBase.getOrderDetailStatus());
            if (!detailBase.isPrintStatus() && (
                    orderDetailStatus == OrderDetailStatus.SENT
                            || orderDetailStatus == OrderDetailStatus.NOT_SEND
                            || orderDetailStatus == OrderDetailStatus.CANCELED)) {
                cancelOrderDetails.add(detailBase);
            }
        }
        return cancelOrderDetails;
    }

    /**
     * Entity counterpart of the canceled filters. Null or empty input gives an empty list, and
     * already-printed cancellations are left out.
     */
    public static List<OrderDetail> getCanceledOrderDetails(List<OrderDetail> orderDetails) {
        List<OrderDetail> cancelOrderDetails = new ArrayList<>();

        if (orderDetails != null && orderDetails.size() > 0) {
            for (OrderDetail orderDetail : orderDetails) {
                if (!orderDetail.getPrintStatus() && orderDetail.getOrderDetailStatus() == (OrderDetailStatus.CANCELED.getValue())) {
                    cancelOrderDetails.add(orderDetail);
                }
            }
        }
        return cancelOrderDetails;
    }

    /**
     * Keeps unprinted details that are SENT or NOT_SEND and do not require weighing, plus every
     * unprinted CANCELED detail whatever its weighing flag. Example: an unprinted canceled item
     * that requires weighing is kept, but an unprinted NOT_SEND one is not.
     */
    public static List<OrderDetail> getSendableOrderDetailsWithWeighing(List<OrderDetail> orderDetails) {
        List<OrderDetail> sendableOrderDetails = new ArrayList<>();

        for (OrderDetail orderDetail : orderDetails) {
            if (!orderDetail.getPrintStatus() && ((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT && !orderDetail.isRequireWeighingItem())
                    || (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem())
                    || orderDetail.getEOrderDetailStatus() == (OrderDetailStatus.CANCELED))) {
                sendableOrderDetails.add(orderDetail);
            }
        }
        return sendableOrderDetails;
    }

    /**
     * Like the previous filter but without the canceled clause, so only unprinted SENT or NOT_SEND
     * details that do not require weighing are kept.
     */
    public static List<OrderDetail> getSendableOrderDetailsWithoutWeighing(List<OrderDetail> orderDetails) {
        List<OrderDetail> sendableOrderDetails = new ArrayList<>();

        for (OrderDetail orderDetail : orderDetails) {
            if (!orderDetail.getPrintStatus() && ((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT && !orderDetail.isRequireWeighingItem())
                    || (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem()))) {
                sendableOrderDetails.add(orderDetail);
            }
        }
        return sendableOrderDetails;
    }

    /**
     * Khởi tạo giá trị cho KEY_SELECT_PRINT_ORDER
     **/
    public static void initSelectPrintOrderSetting() {
        // Sets KEY_SELECT_PRINT_ORDER to true once both multi-serve permissions are on and the key
        // is not already true. This method never sets it back to false.
        if (PermissionManager.getInstance().isMultiServeDishOnDevice() && PermissionManager.getInstance().isAllowMultiServeDish() && !CukcukCache.getInstance().getBoolean("KEY_SELECT_PRINT_ORDER")) {
            CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", true);
        }
    }


    public static boolean isPrintOrderViaPCEnabled(){
        // Both permissions must be on. The send methods check only isAllowMultiServeDish
        // themselves and rely on the stored settings for the rest.
        return PermissionManager.getInstance().isAllowMultiServeDish() && PermissionManager.getInstance().isMultiServeDishOnDevice();
    }

    public static boolean isPrintOrderViaPCConfigured(PrintOrderDataSettingCache printOrderDataSetting){
        // The settings count as configured only when they exist, select PC printing, and have a
        // non-empty hub IP, hub port and kitchen area ID; any one failing gives false.
        if (printOrderDataSetting == null)
            return false;
        if (printOrderDataSetting.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_VIA_PC)
            return false;
        if(MISACommon.isNullOrEmpty(printOrderDataSetting.getPrinterHubIPPC()))
            return false;
        if(MISACommon.isNullOrEmpty(printOrderDataSetting.getPrinterHubPortPC()))
            return false;
        if(MISACommon.isNullOrEmpty(printOrderDataSetting.getKitchenAreaIDPrintPC()))
            return false;
        return true;
    }

    /**
     * Posts a print-only request to the hub at the configured IP and port. It sends nothing and
     * calls no listener method when the multi-serve permission is off or the settings fail
     * isPrintOrderViaPCConfigured. A null areaServiceID uses the configured kitchen area.
     */
    public static <T> void sendPrintRequestToPC(T printData, String areaServiceID, PrintType printType, IPrintOrderViaCashierPCListener printListener) {
        if (PermissionManager.getInstance().isAllowMultiServeDish()) {
            String setKitchenDataSetingSetting = CukcukCache.getInstance().getStringOrDefault("KEY_PRINT_ORDER_DATA_SETTING", "");
            PrintOrderDataSettingCache printOrderDataSetting = GsonHelper.getGson().fromJson(setKitchenDataSetingSetting, PrintOrderDataSettingCache.class);
            if (isPrintOrderViaPCConfigured(printOrderDataSetting)) {
                PrintRequestParam<T> requestParam = new PrintRequestParam<>();
                requestParam.setPrintData(printData);
                // An explicit area ID overrides the configured one; printOrderToCashierPC always
                // passes null, so its requests go to the configured area.
                requestParam.setAreaServiceID(areaServiceID == null ? printOrderDataSetting.getKitchenAreaIDPrintPC() : areaServiceID);
                requestParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                requestParam.setPrintAction(printType.getValue());

                CommonService.getInstance().printOrderViaPC(printOrderDataSetting.getPrinterHubIPPC(), printOrderDataSetting.getPrinterHubPortPC(),
                        requestParam, new IRequestListener<PrintRequestResult>() {
                            @Override
                            public void onResponse(PrintRequestResult data) {
                                // Unlike the print-and-save path, an unsuccessful body is not told
                                // apart from a null one: both are reported as UNKNOW_EXCEPTION,
                                // and the hub's error type is not forwarded.
                                if (data != null && data.isSuccess()) {
                                    // The kitchen event is built only for KITCHEN tickets.
                                    // Exceptions here are logged so that onResponsePrintComplete
                                    // still runs.
                                    try {
                                        if (printType == PrintType.KITCHEN) {
                                            ObjectKitchenOrder kitchenOrder = (ObjectKitchenOrder) printData;
                                            new KitchenBarPrintEventBuilder(
                                                    kitchenOrder.getOrderMaster().getRefNo(),
                                                    GsonHelper.getGson().toJson(requestParam)
                                            ).sendInBackground();
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                    if (printListener != null)
                                        printListener.onResponsePrintComplete(data);
                                } else {
                                    notifyPrintErrorUnknown();
                                }
                            }

                            // Reports the generic error code. The listener call is not wrapped
                            // here, so an exception from the listener propagates into the request
                            // callback.
                            void notifyPrintErrorUnknown() {
                                if (printListener != null) {
                                    printListener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                                }
                            }

                            @Override
                            public void onError(RequestError error, String message) {
                                notifyPrintErrorUnknown();
                            }
                        });
            }
        }
    }

}
