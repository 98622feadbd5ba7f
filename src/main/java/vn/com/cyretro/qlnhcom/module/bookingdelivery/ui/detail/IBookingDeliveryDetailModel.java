/*
 * Declares the data operations for the booking delivery detail screen. Some are local and return
 * their result directly: customer saves and searches, inventory additions and materials, the
 * current time slot and network state. Others are remote and return void, reporting through an
 * IRequestListener, a saving callback or a print listener: order detail fetch, membership lookup
 * and creation, status updates and printing through the cashier PC. For these, the caller must
 * handle success and failure in the listener, because there is no return value to check.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PrinterConnectType;
import vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;

public interface IBookingDeliveryDetailModel {

    // TẠO KHÁCH HÀNG

    boolean saveCustomer(Customer customerToCreate);

    // LẤY THÔNG TIN CHI TIẾT HÓA ĐƠN ĐẶT GỌI MÓN
    void fetchOrderDetailByMaster(String orderId, IRequestListener<GetBookingDeliveryDetailResult> requestListener);

    // LƯU THÔNG TIN ĐẶT GỌI MÓN
    void saveOrderMasterDetailByService(OrderData orderData, ISavingOrderResultCallback iSavingOrderResultCallback);

    /**
     * The boolean return is the only way callers learn whether the save succeeded.
     * saveOrderMasterDetailByService reports through a callback instead.
     */
    boolean saveOrderData(boolean isNetworkDatRequest, PrinterConnectType orderData, BookingDeliveryPackage bookingDeliveryPackage);

    // THÔNG TIN THÀNH VIÊN
    void getMemberShipInfo(String membershipDataInput, MembershipSearchType membershipSearchType, IRequestListener<MembershipInfoOutput> getMemberShipRequestListener);

    /**
     * A synchronous search. The matching customers come back as the return value, not through a
     * listener.
     */
    List<Customer> findCustomerByKeyword(String keyword);

    /**
     * The created membership comes back through the listener as a MembershipInfoOutput, the same
     * type the membership lookup above uses.
     */
    void createMembershipInfo(MembershipInfo membershipInfo, IRequestListener<MembershipInfoOutput> requestListener);

    // IN BẾP - BAR QUA MÁY IN
    void increaseOrderNo();

    boolean isNetworkAvailable();

    /**
     * Two variants for printing through the cashier PC. They take the same package and print type.
     * This one reports through IPrintOrderViaCashierPCListener; the next one reports through a
     * listener that also covers saving.
     */
    void printOrderSendKitchenBarViaCashierPC(BookingDeliveryPackage orderData, PrintType printType, IPrintOrderViaCashierPCListener orderViaCashierPCListener);

    void printOrderSendKitchenBarViaCashierPCWithOrderData(final BookingDeliveryPackage orderData, final PrintType printNoiseOrDrinkBar, IPrintAndSaveOrderViaCashierPCListener printAndSaveOrderViaCashierPCListener);

    /**
     * Takes an order together with its detail lines, so both are saved in one call.
     */
    void saveSAInvoice(Order order, List<OrderDetail> orderDetailList);

    // XÓA NOTIFICATION CỦA ĐƠN ĐẶT GỌI MÓN HOẶC ĐƠN ĐẶT ONLINE

    void deleteNotificationByBookingDeliveryID(String masterOrderID);

    void deleteNotificationByOrderOnlineID(String orderOnlineID);

    /**
     * The status change is keyed by both orderNo and deliveryOrderCode. eReason and note carry the
     * rejection details that go with a new status.
     */
    void updateBookingDeliveryStatus(String orderNo, String deliveryOrderCode, EBookingDeliveryStatus eStatus, RejectReason eReason, String note, IRequestListener<GetDeliveryFrom5FoodResult> listener);

    List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String orderDetailID);

    List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID);

    // LẤY THÔNG TIN KHÁCH HÀNG THEO MEMBERSHIP ID
    Customer getCustomerByMemberShipID(String memberShipID) throws Exception;

    /**
     * Looks up a customer by membership code. Unlike the ID lookup above, it declares no checked
     * exception.
     */
    Customer getCustomerByMemberShipCode(String memberShipCode);

    TimeSlot getCurrentTimeSlot();

    /**
     * Online orders have their own status update and detail fetch, separate from the booking
     * delivery calls above. Both report through listeners.
     */
    void updateStatusOrderOnline(UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam, IRequestListener<MISAServiceOutput> requestListener);

    void getOrderOnlineDetail(String orderOnlineID, IRequestListener<GetOrderOnlineDetailResponse> responseListener);
}
