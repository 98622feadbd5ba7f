/*
 * Declares the presenter for the booking delivery detail screen, which handles two kinds of
 * incoming order: booking deliveries and online orders. Incoming BookingDelivery or OrderOnline
 * data is converted into the app's Order and OrderDetail types and packed into a
 * BookingDeliveryPackage. The confirm, save and print methods then take that package as input.
 * Other methods edit the detail list in place (quantity, deletion, edit-mode reset), find parent
 * and child lines, and reject orders or update their status.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import javax.annotation.Nullable;

import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;

public interface IBookingDeliveryDetailPresenter {
    void fetchOrderDetailByMaster(String masterOrderID);

    /**
     * Maps a booking delivery received from the API, together with its delivery address, into an
     * Order.
     */
    Order convertOrder5FoodToOrder(BookingDelivery bookingDeliveryFromAPI, DeliveryAddress deliveryAddress);

    /**
     * masterOrderID links every converted line to its order.
     */
    List<OrderDetail> convertOrderDetail5FoodToOrderDetailList(String masterOrderID, List<BookingDeliveryDetail> bookingDeliveryDetailList);

    // XÁC NHẬN ĐƠN HÀNG
    void execRequestConfirmBookingDeliveryBySync(BookingDeliveryPackage orderData);

    /**
     * The customer arrives through commonListener, not as a return value. The method can also
     * throw, so callers must handle failures when they start it.
     */
    void checkCustomerIfNecessary(Long accountTypeID, String customerPhone, DeliveryAddress deliveryAddress, ICommonListener<Customer> commonListener) throws Exception;

    // THÔNG TIN THÀNH VIÊN
    void updateCustomerForOrderByMembershipID(Order orderToUpdate, Customer customerInfoFromAPI);

    /**
     * Also reports through commonListener. It takes the same account type, phone and address
     * inputs as checkCustomerIfNecessary.
     */
    void createMembershipForRestaurant(Long accountTypeID, String customerPhone, DeliveryAddress deliveryAddress, ICommonListener<Customer> commonListener);

    void requestFetchMemberShipInfo(final String membershipDataInput, MembershipSearchType membershipSearchType, final IRequestListener<MembershipInfoOutput> fetchMemberShipRequestListener);

    /**
     * Returns the packed form of the order and its details in the Disposable type.
     */
    Disposable packOrderData(final Order order, final List<OrderDetail> orderDetailList);

    @Nullable
    BookingDeliveryPackage prepareOrderData(Order rootOrder, List<OrderDetail> newOrderDetailList);

    @Nullable
    BookingDeliveryPackage prepareOrderData(BookingDelivery bookingDelivery, List<BookingDeliveryDetail> bookingDeliveryDetailList, DeliveryAddress deliveryAddress);

    // IN BẾP - BAR QUA MÁY IN
    void execPrintOrderSendKitchenBarViaPCBySync(BookingDeliveryPackage orderData);

    /**
     * The printing methods take the package that prepareOrderData builds. The two via-PC variants
     * match the model's two cashier-PC print calls.
     */
    void execPrintOrderSendKitchenBarViaPCWithOrderData(BookingDeliveryPackage orderData);

    /**
     * Prints directly instead of through the cashier PC.
     */
    void execPrintOrderSendKitchenBarDirectBySync(BookingDeliveryPackage orderData);

    // XÓA NOTIFICATION CỦA ĐƠN ĐẶT GỌI MÓN HOẶC ĐƠN ĐẶT ONLINE
    void deleteNotificationByBookingDeliveryID(String masterOrderID);

    /**
     * Takes a CancelBookingDeliveryReason object, whereas updateBookingDeliveryStatus takes a
     * RejectReason and a note. It takes no listener.
     */
    void rejectOrderDelivery(String orderNo, String deliveryOrderCode, CancelBookingDeliveryReason cancelBookingDeliveryReason);

    void updateBookingDeliveryStatus(String orderNo, String deliveryOrderCode, EBookingDeliveryStatus statusAfterUpdate, RejectReason rejectReason, String rejectReasonNote, IRequestListener<GetDeliveryFrom5FoodResult> listener);

    void confirmBookingDelivery(BookingDeliveryPackage orderData);

    /**
     * Returns a boolean from the order and its lines, so callers can stop before confirming.
     */
    boolean checkValidateBookingDelivery(Order orderToCreateInfo, List<OrderDetail> orderDetailList);

    /**
     * Receives the whole detail list along with the line being changed, so the change can be
     * applied within that list.
     */
    boolean changeQuantityBookingDeliveryDetail(double newQuantity, OrderDetail orderDetail, List<OrderDetail> orderDetailList);

    boolean deleteBookingDeliveryDetail(OrderDetail orderDetailToUpdate, List<OrderDetail> orderDetailList);

    void resetOrderDetailListEditMode(List<OrderDetail> orderDetailList);

    Order createNewOrder(BookingDelivery bookingDelivery);

    void performConfirmBookingDelivery(BookingDelivery bookingDelivery, DeliveryAddress deliveryAddress) throws Exception;

    void performEditInfoBookingDelivery(BookingDelivery bookingDelivery, DeliveryAddress deliveryAddress) throws Exception;

    /**
     * May return null when no line in the list is the parent of the given child id.
     * findBookingDeliveryDetailListByParent goes the other way, from a parent id to its children.
     */
    @Nullable
    OrderDetail findBookingDeliveryDetailParent(String childOrderDetailId, List<OrderDetail> orderDetailList);

    List<OrderDetail> findBookingDeliveryDetailListByParent(String orderDetailID, List<OrderDetail> orderDetailList);

    BookingDeliveryPackage prepareOrderData(OrderOnline orderOnline, List<OrderOnlineDetail> orderOnlineDetailList);

    void performConfirmOrderOnline(OrderOnline orderOnline);

    void performEditInfoOrderOnline(OrderOnline orderOnline);

    /**
     * Booking deliveries can be confirmed through the service or by sync. Online orders have only
     * the sync method here.
     */
    void execRequestConfirmBookingDeliveryByService(BookingDeliveryPackage orderData);

    void execRequestConfirmOrderOnlineBySync(BookingDeliveryPackage orderData);

    void rejectOrderOnline(String orderOnlineID, CancelBookingDeliveryReason cancelBookingDeliveryReason);

    void fetchOrderOnlineDetail(String orderOnlineID);

}
