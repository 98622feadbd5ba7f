/*
 * Loads three lists for the view: app bookings, fetched up to 15 at a time using a page number and
 * page token that the server hands back; web orders waiting for confirmation; and web orders
 * confirmed within a chosen date range. Each request shows the view's loading state, then hides it
 * and passes on the rows or an error. Only the app-booking load keeps state between calls: the
 * next page, the token, a busy flag and a request id. Because of the request id, a reload can
 * overtake a load-more that is still in flight. After clear() every callback finds no view and
 * drops its result.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Presenter của các danh sách đặt hàng online - Mobile: app bookings (paged from the server) and
 * the web orders waiting for confirmation or already confirmed. Results go to the view until
 * clear() is called.
 */
public class MobileBookingDeliveryPresenter implements IMobileBookingDeliveryListContract.IPresenter {

    /**
     * Page size sent to the server; a page that comes back with at least this many rows tells the
     * view more may follow (15 rows gives true, 9 gives false).
     */
    private static final int TOTAL_ITEM_PER_PAGE = 15;

    private IMobileBookingDeliveryListContract.IView mView;
    private final BookingDeliveryBusiness mBookingDeliveryBusiness = new BookingDeliveryBusiness();
    /**
     * Next page of app bookings; -1 when there is none
     */
    private int mPage = 0;
    /**
     * Continuation token the server returns with each page and expects back with the next one; it
     * is reset to "" on a fresh load and whenever a response has none.
     */
    private String mTokenPage = "";
    /**
     * Blocks only load-more requests; a fresh load goes out even while another request is running,
     * and the request id makes the older response be ignored.
     */
    private boolean isLoading = false;
    /**
     * Id of the latest app bookings request; responses of older requests are dropped
     */
    private int mRequestId = 0;

    public MobileBookingDeliveryPresenter(IMobileBookingDeliveryListContract.IView view) {
        this.mView = view;
    }

    /**
     * A fresh load (isLoadMore false) restarts at page 0 with an empty token and shows the loading
     * state. A load-more sends the stored page and token and returns at once if a request is
     * running or mPage is -1.
     */
    @Override
    public synchronized void getListBookingDelivery(final boolean isLoadMore) {
        try {
            if (isLoadMore && (isLoading || mPage < 0)) {
                return;
            }
            if (!isLoadMore) {
                mPage = 0;
                mTokenPage = "";
            }
            isLoading = true;
            // Each call takes a new id that its callbacks capture. Example: a load-more holds id 2
            // and the user pulls to refresh, taking id 3; when page 2 later arrives, 2 != 3, so it
            // is not appended to the new list.
            final int requestId = ++mRequestId;
            // Only a fresh load shows the spinner; a load-more runs silently while the list stays
            // on screen.
            if (mView != null && !isLoadMore) {
                mView.showLoading();
            }
            BookingDeliveryService.getInstance().fetchBookingDeliveryList(mPage, TOTAL_ITEM_PER_PAGE, mTokenPage,
                    mBookingDeliveryBusiness.getBookingDeliveryRangeDate(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
                        @Override
                        public void onError(RequestError error, String message) {
                            // A stale response returns before touching isLoading, so the newer
                            // request's busy flag is left alone.
                            if (requestId != mRequestId) {
                                return;
                            }
                            isLoading = false;
                            if (mView != null) {
                                mView.hideLoading();
                                mView.onErrorLoadData();
                            }
                        }

                        @Override
                        public void onResponse(GetDeliveryFrom5FoodResult response) {
                            if (requestId != mRequestId) {
                                return;
                            }
                            // The busy flag is cleared even when the view is gone, so the
                            // presenter cannot stay stuck in the loading state.
                            isLoading = false;
                            if (mView == null) {
                                return;
                            }
                            mView.hideLoading();
                            List<BookingDelivery> bookingDeliveries = parseBookingDeliveries(response);
                            // An empty or unreadable page ends paging: mPage becomes -1 and every
                            // later load-more is refused until a fresh load resets it. A fresh
                            // load shows the empty state. A load-more still sends an empty list
                            // with false so the view stops asking and clears its own loading-more
                            // flag.
                            if (bookingDeliveries.isEmpty()) {
                                mPage = -1;
                                if (!isLoadMore) {
                                    mView.showEmptyView();
                                } else {
                                    mView.displayOrder(bookingDeliveries, false);
                                }
                                return;
                            }
                            // The next page number comes from the response; it is not counted up
                            // here.
                            mPage = response.getPage();
                            mTokenPage = response.getTokenPage() != null ? response.getTokenPage() : "";
                            mView.displayOrder(bookingDeliveries, bookingDeliveries.size() >= TOTAL_ITEM_PER_PAGE);
                        }
                    });
        } catch (Exception e) {
            // If the request could not be sent, the busy flag is cleared here; otherwise every
            // later load-more would be refused.
            isLoading = false;
            MISACommon.logException(e);
            if (mView != null) {
                mView.hideLoading();
                mView.onErrorLoadData();
            }
        }
    }

    /**
     * The bookings are a JSON array in the result's data; anything unreadable counts as none.
     */
    private List<BookingDelivery> parseBookingDeliveries(GetDeliveryFrom5FoodResult response) {
        List<BookingDelivery> result = new ArrayList<>();
        try {
            if (response != null && response.isSuccess() && !MISACommon.isNullOrEmpty(response.getData())) {
                JSONArray jsonArray = new JSONArray(response.getData());
                if (jsonArray.length() > 0) {
                    BookingDelivery[] bookingDeliveries = GsonHelper.getGson().fromJson(jsonArray.toString(), BookingDelivery[].class);
                    result.addAll(Arrays.asList(bookingDeliveries));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Fetches the web orders waiting for confirmation in one call, with no paging and no request
     * id; whichever response arrives is shown.
     */
    @Override
    public void getListBookingFromWeb() {
        try {
            if (mView != null) {
                mView.showLoading();
            }
            CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
                @Override
                public void onError(RequestError error, String message) {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.showErrorGetOrderOnline();
                    }
                }

                @Override
                public void onResponse(List<OrderOnline> response) {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.displayOrder(response);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            if (mView != null) {
                mView.hideLoading();
                mView.showErrorGetOrderOnline();
            }
        }
    }

    /**
     * @param status the DateRange value: today, yesterday, or the last 7 days otherwise
     */
    @Override
    public void getListOrderHasConfirm(int status) {
        // Example with today being the 10th: TODAY sends the 10th from the start of the day to its
        // end, YESTERDAY the whole 9th, and any other value the start of the 3rd to the end of the
        // 10th. The ends are formatted as "yyyy-MM-dd HH:mm:ss".
        try {
            String fromDate;
            String toDate;
            Calendar calendar = Calendar.getInstance();
            if (status == DateRange.TODAY.getValue()) {
                fromDate = DateTimeUtils.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateTimeUtils.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else if (status == DateRange.YESTERDAY.getValue()) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                fromDate = DateTimeUtils.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateTimeUtils.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else {
                // The end date is taken before the calendar is moved back 7 days, because both
                // dates are read from the same Calendar instance.
                toDate = DateTimeUtils.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                fromDate = DateTimeUtils.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            }
            GetListOrderOnlineHasConfirmParam param = new GetListOrderOnlineHasConfirmParam();
            // The confirmed orders are asked for the cached branch only.
            param.setBranchID(MISACommon.getCachedBranchId());
            param.setFromDate(fromDate);
            param.setToDate(toDate);
            if (mView != null) {
                mView.showLoading();
            }
            CommonService.getInstance().getListOrderOnlineConfirmed(param, new IRequestListener<List<OrderOnline>>() {
                @Override
                public void onError(RequestError error, String message) {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.showErrorGetOrderOnlineHasConfirm();
                    }
                }

                @Override
                public void onResponse(List<OrderOnline> response) {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.displayOrderHasConfirm(response);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            if (mView != null) {
                mView.hideLoading();
                mView.showErrorGetOrderOnlineHasConfirm();
            }
        }
    }

    /**
     * Ngừng gửi kết quả cho view (the view is going away)
     */
    @Override
    public void clear() {
        // Requests already sent still complete, but every callback checks mView, so their results
        // go nowhere.
        mView = null;
    }
}
