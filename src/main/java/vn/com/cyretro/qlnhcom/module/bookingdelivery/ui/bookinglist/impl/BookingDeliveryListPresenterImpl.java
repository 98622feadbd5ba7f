/*
 * Loads booking deliveries and online orders for the booking list view, and removes entries from
 * the shared list by id. Each fetch hands an IRequestListener to the model or to CommonService.
 * Every callback checks that a view is still attached before using it, and failures and empty
 * results report onNoDataResult. Booking deliveries arrive as a JSON payload inside a paged result
 * and are mapped to BookingDelivery objects here, while online order lists go to the view
 * unchanged. The remove methods return the entry's former index so the caller can update the
 * adapter.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.impl;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.IBookingDeliveryListModel;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.IBookingDeliveryListPresenter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.IBookingDeliveryListView;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class BookingDeliveryListPresenterImpl extends BasePresenter<IBookingDeliveryListView> implements IBookingDeliveryListPresenter {
    /**
     * Source of the date range passed with every booking page request.
     */
    private BookingDeliveryBusiness mBookingDeliveryBusiness;
    private IBookingDeliveryListModel mModel;

    public BookingDeliveryListPresenterImpl(BookingDeliveryBusiness bookingDeliveryBusiness, IBookingDeliveryListModel model) {
        this.mBookingDeliveryBusiness = bookingDeliveryBusiness;
        this.mModel = model;
    }

    /**
     * item bookingdelivery ở store sẽ được hiển thị giờ giao + 30
     * => xử lý cộng thêm 30p nếu là dlk giao ngay
     */
    private void updateShippingDueDate(List<BookingDelivery> listData) {
        for (BookingDelivery delivery : listData) {
            if (delivery.isDeliveryNow()) {
                Date shippingDueDate = delivery.getShippingDueDate();
                if (shippingDueDate == null) {
                    shippingDueDate = new Date();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(shippingDueDate);
                calendar.add(Calendar.MINUTE, 30);
                delivery.setShippingDueDate(calendar.getTime());
            }
        }
    }

    @Override
    public synchronized void fetchBookingList(int pageNumber, int pageSize, String token) {
        mModel.fetchBookingList(pageNumber, pageSize, token, mBookingDeliveryBusiness.getBookingDeliveryRangeDate(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onError(RequestError error, String message) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }

            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                // If the view has detached, the response is dropped with no callback at all.
                if (getMvpView() == null) {
                    return;
                }
                if (response == null || !response.isSuccess()) {
                    // Like onError, a detached view is skipped before reporting no data.
                    getMvpView().onNoDataResult();
                    return;
                }
                try {
                    // An absent or empty data payload counts as no data, not as an error.
                    if (MISACommon.isNullOrEmpty(response.getData())) {
                        getMvpView().onNoDataResult();
                        return;
                    }
                    // Parsing with JSONArray lets an empty array be caught by its length before
                    // Gson runs; malformed text throws and ends in the catch below.
                    JSONArray jsonArray = new JSONArray(response.getData());
                    if (jsonArray.length() > 0) {
                        BookingDelivery[] bookingDeliveryArr = GsonHelper.getGson()
                                .fromJson(jsonArray.toString(), BookingDelivery[].class);
                        // Arrays.asList returns a fixed-size view of the array, so adding to or
                        // removing from this list throws UnsupportedOperationException.
                        List<BookingDelivery> listData = Arrays.asList(bookingDeliveryArr);
                        if (!listData.isEmpty()) {
                            getMvpView().onFetchBookingListResult(response.getPage(), response.getTokenPage(), listData);
                            return;
                        }
                    }
                    // Reached when the array or the mapped list is empty.
                    getMvpView().onNoDataResult();
                } catch (Exception ex) {
                    // Parse and mapping failures are logged and reported to the view as no data.
                    MISACommon.logException(ex);
                    getMvpView().onNoDataResult();
                }
            }
        });
    }

    @Override
    public void fetchOrderOnlineList() {
        // The response list goes to the view with no null or empty check; only request errors
        // report no data.
        CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onError(RequestError error, String message) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }

            @Override
            public void onResponse(List<OrderOnline> response) {
                if (getMvpView() != null) {
                    getMvpView().displayOrderOnlineList(response);
                }
            }
        });
    }

    @Override
    public void fetchOrderOnlineListHasConfirm(int dateRange) {
        String fromDate;
        String toDate;
        Calendar calendar = Calendar.getInstance();
        // Both bounds are 24-hour yyyy-MM-dd HH:mm:ss strings; TODAY spans the start to the end of
        // the current day.
        if (dateRange == DateRange.TODAY.getValue()) {
            fromDate = DateTimeUtils.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            toDate = DateTimeUtils.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        } else if (dateRange == DateRange.YESTERDAY.getValue()) {
            // YESTERDAY moves the calendar back one day before formatting both bounds.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            fromDate = DateTimeUtils.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            toDate = DateTimeUtils.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        } else {
            // Any other value gives an eight-day window. toDate must be formatted before the
            // calendar moves back 7 days, so for current day D the range runs from the start of
            // D-7 to the end of D.
            toDate = DateTimeUtils.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            fromDate = DateTimeUtils.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        }
        GetListOrderOnlineHasConfirmParam getListOrderOnlineHasConfirmParam = new GetListOrderOnlineHasConfirmParam();
        // The branch id comes from the cache; the date bounds come from the branches above.
        getListOrderOnlineHasConfirmParam.setBranchID(MISACommon.getCachedBranchId());
        getListOrderOnlineHasConfirmParam.setFromDate(fromDate);
        getListOrderOnlineHasConfirmParam.setToDate(toDate);
        // Handles the result the same way as fetchOrderOnlineList, but for the confirmed-orders
        // request.
        CommonService.getInstance().getListOrderOnlineConfirmed(getListOrderOnlineHasConfirmParam, new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onError(RequestError error, String message) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }

            @Override
            public void onResponse(List<OrderOnline> response) {
                if (getMvpView() != null) {
                    getMvpView().displayOrderOnlineList(response);
                }
            }
        });
    }

    @Override
    public int removeBookingDeliveryItemById(String bookingDeliveryId, List<AbsBookingDeliveryVM> bookingDeliveryList) {
        int index = -1;
        BookingDelivery selectedBookingDelivery = null;
        for (int i = 0, size = bookingDeliveryList.size(); i < size; i++) {
            AbsBookingDeliveryVM vm = bookingDeliveryList.get(i);
            if (vm instanceof BookingDelivery) {
                BookingDelivery bookingDelivery = (BookingDelivery) vm;
                if (TextUtils.equals(bookingDelivery.getBookingDeliveryID(), bookingDeliveryId)) {
                    selectedBookingDelivery = bookingDelivery;
                    index = i;
                    break;
                }
            }
        }
        // The index was captured before removal, so the caller can notify the adapter of the exact
        // row that went away.
        if (selectedBookingDelivery != null) {
            bookingDeliveryList.remove(selectedBookingDelivery);
            return index;
        } else {
            return -1;
        }
    }

    @Override
    public int removeOrderOnlineItemById(String orderOnlineId, List<AbsBookingDeliveryVM> bookingDeliveryList) {
        int index = -1;
        OrderOnline selectedOrderOnline = null;
        for (int i = 0, size = bookingDeliveryList.size(); i < size; i++) {
            AbsBookingDeliveryVM vm = bookingDeliveryList.get(i);
            if (vm instanceof OrderOnline) {
                OrderOnline orderOnline = (OrderOnline) vm;
                if (TextUtils.equals(orderOnline.getOrderOnlineID(), orderOnlineId)) {
                    selectedOrderOnline = orderOnline;
                    index = i;
                    break;
                }
            }
        }
        if (selectedOrderOnline != null) {
            bookingDeliveryList.remove(selectedOrderOnline);
            return index;
        } else {
            return -1;
        }
    }

}
