/*
 * Builds request parameters for delivery bookings and hands them to the shared CommonService
 * singleton, which makes the call and reports back through an IRequestListener. The list fetch and
 * the status update pass the caller's listener straight through. The detail fetch wraps the
 * listener so that the response's data payload is parsed with Gson into a detail result. Company
 * code and branch id come from cached values, so callers supply only paging, the date range,
 * booking ids and the status.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.data;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliverySearchParam;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class BookingDeliveryService {

    /**
     * Lazily created single shared instance; the class holds no other state.
     */
    private static BookingDeliveryService mInstance;

    public static BookingDeliveryService getInstance() {
        if (mInstance == null) {
            mInstance = new BookingDeliveryService();
        }
        return mInstance;
    }

    /**
     * dateStartAndEnd must hold at least two elements, with index 0 as the start of the range and
     * index 1 as the end. A shorter array throws ArrayIndexOutOfBoundsException before any request
     * is sent.
     */
    public void fetchBookingDeliveryList(int page, int pageSize, String tokenPage, Date[] dateStartAndEnd
            , IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        BookingDeliverySearchParam bookingDeliverySearchParam = new BookingDeliverySearchParam();
        bookingDeliverySearchParam.setCompanyCode(MISACommon.getOfflineCompanyCode());
        bookingDeliverySearchParam.setBranchID(MISACommon.getCachedBranchId());
        bookingDeliverySearchParam.setPage(page);
        bookingDeliverySearchParam.setPageSize(pageSize);
        bookingDeliverySearchParam.setTokenPage(tokenPage);
        bookingDeliverySearchParam.setFromDate(dateStartAndEnd[0]);
        bookingDeliverySearchParam.setToDate(dateStartAndEnd[1]);
        CommonService.getInstance().getBookingDeliveries(bookingDeliverySearchParam, listener);
    }

    public void fetchOrderDetailByMaster(String bookingId, IRequestListener<GetBookingDeliveryDetailResult> listener) {
        // The inner listener adapts the raw result type to the detail type the caller expects.
        CommonService.getInstance().getBookingDeliveryDetail(bookingId, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onError(RequestError error, String message) {
                listener.onError(error, message);
            }

            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                // A null response, an unsuccessful one, or data that Gson parses to null all reach
                // the caller as onError with a null error and a null message, so callers must
                // accept both nulls.
                if (response != null && response.isSuccess()) {
                    GetBookingDeliveryDetailResult bookingDeliveryDetailResult = GsonHelper.getGson()
                            .fromJson(response.getData(), GetBookingDeliveryDetailResult.class);
                    if (bookingDeliveryDetailResult != null) {
                        listener.onResponse(bookingDeliveryDetailResult);
                    } else {
                        listener.onError(null, null);
                    }
                } else {
                    listener.onError(null, null);
                }
            }
        });
    }

    public void updateBookingDeliveryStatus(String bookingDeliveryId, String idOrder, EBookingDeliveryStatus ebookStatus, RejectReason rejectReason, String cancelReason,
                                            IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        BookingDeliveryStatusParam bookingDeliveryStatusParam = new BookingDeliveryStatusParam();
        // ebookStatus must not be null; only its type code is sent.
        bookingDeliveryStatusParam.setBookingStatus(ebookStatus.getType());
        // Cancel reason type and text are set only when a reject reason is given. With a null
        // rejectReason the cancelReason argument is ignored.
        if (rejectReason != null) {
            bookingDeliveryStatusParam.setCancelReasonType(rejectReason.getType());
            bookingDeliveryStatusParam.setCancelReason(cancelReason);
        }
        bookingDeliveryStatusParam.setBookingDeliveryID(bookingDeliveryId);
        bookingDeliveryStatusParam.setOrderID(idOrder);
        // Device type is always sent as the fixed code 3.
        bookingDeliveryStatusParam.setDeviceType(3);
        CommonService.getInstance().updateBookingStatus(bookingDeliveryStatusParam, listener);
    }
}
