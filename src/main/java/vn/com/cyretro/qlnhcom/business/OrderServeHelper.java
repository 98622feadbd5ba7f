/*
 * Marks ordered and booked dish rows as served in the local SQLite store. Each serve path sets a
 * row's served quantity to its cooked quantity and flags it SERVED only when nothing remains. A
 * main dish with additions (isHaveAddition) then brings its child rows along once it is fully
 * served, while a child row brings its parent along once no other child is left unserved.
 * serveOrderDetail and serveBookingDetail save directly, while the getXxxToServe methods only
 * collect modified rows for serveSubOrders, which saves them in one batch and posts EventBus
 * refresh events. buildDescriptions separately builds each row's display descriptions from its
 * child rows.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.controller.ServeMainFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailRerveCountChange;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Description;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.SubOrder;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

/**
 * Class xử lý các su kien của Order
 */
public class OrderServeHelper {

    /**
     * Count sent with the tablet refresh event; any exception, such as a NullPointerException
     * while the static fragment instance is null, is logged and turns into 0.
     */
    private int getServedNotifyCount() {
        try {
            return ServeMainFragment.instance.countReturnedItems();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0;
    }

    /**
     * Cập nhật trạng thái đã phục vụ cho danh sách
     *
     * @param orderDetails
     */
    private void markOrderDetailsServed(List<OrderDetail> orderDetails) {
        // A null list is ignored; each entry is flagged EDIT and SERVED, but its served quantity
        // is left unchanged.
        if (orderDetails != null) {
            for (int i = 0; i < orderDetails.size(); i++) {
                OrderDetail orderDetail = orderDetails.get(i);
                orderDetail.setEEditMode(EditMode.EDIT);
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            }
        }
    }

    /**
     * Cập nhật trạng thái đã phục vụ cho danh sách
     *
     * @param bookingDetails
     */
    private void markBookingDetailsServed(List<BookingDetail> bookingDetails) {
        // Same as markOrderDetailsServed, but for booking rows; served quantities are left
        // unchanged.
        if (bookingDetails != null) {
            for (int i = 0; i < bookingDetails.size(); i++) {
                BookingDetail bookingDetail = bookingDetails.get(i);
                bookingDetail.setEEditMode(EditMode.EDIT);
                bookingDetail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
            }
        }
    }

    /**
     * Xử lý phục vụ tất cả món thơm cho 1 orderDetail
     *
     * @param orderDetail : orderDetail của món chính
     */
    public void serveSubOrders(OrderDetail orderDetail) {
        // Each sub order is routed by isBooking, and its OrderDetailID is used as the lookup id
        // for both booking and order rows; tab index 0 is passed on.
        try {
            if (orderDetail.getListSubOrders() != null) {
                List<OrderDetail> orderDetails = new ArrayList<>();
                List<BookingDetail> bookingDetails = new ArrayList<>();
                for (int i = 0; i < orderDetail.getListSubOrders().size(); i++) {
                    SubOrder subOrder = orderDetail.getListSubOrders().get(i);
                    String bookingDetailID = subOrder.getOrderDetailID();
                    //check xem có phải booking ko
                    if (subOrder.isBooking()) {
                        bookingDetails.addAll(getBookingDetailsToServe(orderDetail, bookingDetailID, 0));
                    } else {
                        orderDetails.addAll(getOrderDetailsToServe(orderDetail, bookingDetailID, 0));
                    }
                }
                 // Booking rows are saved first; the refresh events depend only on the
                 // order-detail save returning true.
                 SQLiteBookingBL.getInstance().saveListBookingDetail(bookingDetails);
                 if (SQLiteOrderBL.getInstance().saveOrderDetails(orderDetails, true)) {
                    EventBus.getDefault().post(new OnOrderDetailRerve(null));//POS
                    EventBus.getDefault().post(new OnOrderDetailRerveCountChange(getServedNotifyCount()));//Tablet
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Phục vụ bookingdetail
     *
     * @param orderDetail
     * @param bookingDetailID
     * @param tabIndex
     * @return
     */
    public boolean serveBookingDetail(OrderDetail orderDetail, String bookingDetailID, int tabIndex) {
        try {
            // The code treats the first returned row as the one being served and any further rows
            // as its children.
            List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getBookingDetailAndChildByBookingDetailID(bookingDetailID);
            if (bookingDetails != null && !bookingDetails.isEmpty()) {
                BookingDetail bookingDetail = bookingDetails.get(0);
                 bookingDetail.setEEditMode(EditMode.EDIT);
                // Served quantity becomes the cooked quantity: with quantity 3 and cooked 2, 3 - 2
                // = 1, so the status stays as it was; with cooked 3 the difference is 0 and the
                // row becomes SERVED.
                bookingDetail.setServedQuantity(bookingDetail.getCookedQuantity());
                boolean isServedAll = bookingDetail.getQuantity() - bookingDetail.getServedQuantity() == 0 ? true : false;
                if (isServedAll) {
                    bookingDetail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
                }
                // For a main dish, its children are marked served only when the main row is fully
                // served; the whole fetched list is saved either way.
                if (orderDetail.isHaveAddition()) {
                    if (isServedAll && bookingDetails.size() > 1) {
                        markBookingDetailsServed(bookingDetails.subList(1, bookingDetails.size()));
                    }
                    return SQLiteBookingBL.getInstance().saveListBookingDetail(bookingDetails);
                } else {
                    List<BookingDetail> detailList = new ArrayList<>();
                    detailList.add(bookingDetail);
                    // For a child row, the parent is closed when no unserved child is returned, or
                    // when the only one returned is this row and it is now SERVED. This row is not
                    // saved yet, so it may still be listed.
                    if (bookingDetail.getParentID() != null) {
                        List<BookingDetail> bookingDetailsNotServed = SQLiteOrderBL.getInstance().getChildBookingDetailNotServed(bookingDetail.getParentID());
                        if (bookingDetailsNotServed == null || bookingDetailsNotServed.isEmpty() || (bookingDetailsNotServed.size() == 1 && bookingDetailsNotServed.get(0).getBookingDetailID().equals(bookingDetail.getBookingDetailID()) && bookingDetail.getBookingDetailStatus() == BookingDetailStatus.SERVED.getValue())) {
                            BookingDetail bookingDetailParent = SQLiteBookingBL.getInstance().getBookingDetailByBookingDetailID(bookingDetail.getParentID());
                            if (bookingDetailParent != null) {
                                bookingDetailParent.setEEditMode(EditMode.EDIT);
                                // The parent's served quantity is set to its full quantity, not to
                                // its cooked quantity.
                                bookingDetailParent.setServedQuantity(bookingDetailParent.getQuantity());
                                bookingDetailParent.seteBookingDetailStatus(BookingDetailStatus.SERVED);
                                detailList.add(bookingDetailParent);
                            }
                        }
                    }
                    return SQLiteBookingBL.getInstance().saveListBookingDetail(detailList);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // False when the lookup returns nothing, or when any step throws.
        return false;
    }

    /**
     * Trả về danh sach các bookingdetail cần phục vụ
     *
     * @param orderDetail
     * @param bookingDetailID
     * @param tabIndex
     * @return
     */
    public List<BookingDetail> getBookingDetailsToServe(OrderDetail orderDetail, String bookingDetailID, int tabIndex) {
        // Only collects modified rows and never saves them; if a step throws, the rows gathered so
        // far are returned.
        List<BookingDetail> bookingDetails = new ArrayList<>();
        try {
            BookingDetail bookingDetail = SQLiteBookingBL.getInstance().getBookingDetailByBookingDetailID(bookingDetailID);
            // Same served-quantity rule as serveBookingDetail: the served quantity becomes the
            // cooked quantity, and the row is SERVED only when that leaves 0 to serve.
            bookingDetail.setEEditMode(EditMode.EDIT);
            bookingDetail.setServedQuantity(bookingDetail.getCookedQuantity());
            boolean isServedAll = bookingDetail.getQuantity() - bookingDetail.getServedQuantity() == 0 ? true : false;
            if (isServedAll) {
                bookingDetail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
            }
            bookingDetails.add(bookingDetail);
            if (orderDetail.isHaveAddition()) {
                if (isServedAll) {
                    // Children are looked up by the passed main row's id, and each is set fully
                    // served with served quantity equal to its quantity.
                    List<BookingDetail> bookingDetailList = SQLiteBookingBL.getInstance().getBookingDetailByParentID(orderDetail.getOrderDetailID());
                    if (bookingDetailList != null) {
                        for (int i = 0; i < bookingDetailList.size(); i++) {
                            BookingDetail item = bookingDetailList.get(i);
                            item.setEEditMode(EditMode.EDIT);
                            item.setServedQuantity(item.getQuantity());
                            item.seteBookingDetailStatus(BookingDetailStatus.SERVED);
                            bookingDetails.add(item);
                        }
                    }
                }
            } else {
                // The parent row is fetched by the passed orderDetail's parent id and appended
                // after this row.
                if (orderDetail.getParentID() != null) {
                    List<BookingDetail> bookingDetailsNotServed = SQLiteOrderBL.getInstance().getChildBookingDetailNotServed(bookingDetail.getParentID());
                    if (bookingDetailsNotServed == null || bookingDetailsNotServed.isEmpty() || (bookingDetailsNotServed.size() == 1 && bookingDetailsNotServed.get(0).getBookingDetailID().equals(bookingDetail.getBookingDetailID()) && bookingDetail.getBookingDetailStatus() == BookingDetailStatus.SERVED.getValue())) {
                        BookingDetail bookingDetailParent = SQLiteBookingBL.getInstance().getBookingDetailByBookingDetailID(orderDetail.getParentID());
                        bookingDetailParent.setEEditMode(EditMode.EDIT);
                        bookingDetailParent.setServedQuantity(bookingDetailParent.getQuantity());
                        bookingDetailParent.seteBookingDetailStatus(BookingDetailStatus.SERVED);
                        bookingDetails.add(bookingDetailParent);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return bookingDetails;
    }

    /**
     * Xử lý phục vụ orderdetail cho phần trả món
     *
     * @param orderDetailID : orderdetailid
     * @return
     */
    public boolean serveOrderDetail(String orderDetailID) {
        // Start time for the elapsed-milliseconds toast shown at the end.
        boolean success = false;
        try {
            long milili = Calendar.getInstance().getTimeInMillis();
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailAndChildByOrderDetailID(orderDetailID);
            if (orderDetails != null && !orderDetails.isEmpty()) {
                OrderDetail orderDetail = orderDetails.get(0);
                String orderID = orderDetail.getOrderID();
                 orderDetail.setEEditMode(EditMode.EDIT);
                orderDetail.setServedQuantity(orderDetail.getCookedQuantity());
                // The remaining quantity is stored on the row, and the SERVED decision reads it
                // back: quantity 5 with cooked 5 gives 0 and SERVED.
                orderDetail.setServedQuantityNotYet(orderDetail.getQuantity() - orderDetail.getServedQuantity());
                boolean isServedAll = orderDetail.getServedQuantityNotYet() == 0 ? true : false;
                if (isServedAll) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                SaveOrderDetailResult saveOrderDetailResult;
                if (orderDetail.isHaveAddition()) {
                    if (orderDetails.size() > 1 && isServedAll) {
                        markOrderDetailsServed(orderDetails.subList(1, orderDetails.size()));
                    }
                    // The main row and any children are saved in one call; the result carries the
                    // saved and deleted lists used for sync below.
                    saveOrderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(orderDetails);
                } else {
                    List<OrderDetail> orderDetailList = new ArrayList<>();
                    orderDetailList.add(orderDetail);
                    // Non-parent rows use the same parent-closing rule as serveBookingDetail,
                    // looking up unserved children by this row's parent id.
                    if (!orderDetail.isParent()) {
                        List<OrderDetail> orderDetailsNotServed = SQLiteOrderBL.getInstance().getChildOrderDetailNotServed(orderDetail.getParentID());
                        if (orderDetailsNotServed == null || orderDetailsNotServed.isEmpty() || (orderDetailsNotServed.size() == 1 && orderDetailsNotServed.get(0).getOrderDetailID().equals(orderDetail.getOrderDetailID()) && orderDetail.getOrderDetailStatus() == OrderDetailStatus.SERVED.getValue())) {
                            OrderDetail orderDetailParent = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(orderDetail.getParentID());
                            if (orderDetailParent != null) {
                                orderDetailParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                                orderDetailParent.setServedQuantity(orderDetailParent.getQuantity());
                                orderDetailParent.setEEditMode(EditMode.EDIT);
                                orderDetailList.add(orderDetailParent);
                            }
                        }
                    }
                    saveOrderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(orderDetailList);
                }
                // Only after a successful save is the order reloaded, copied into an OrderBase and
                // queued as an "OrderData" sync record with the saved and deleted detail lists.
                // After that, a ServeOrderDetail event is published that reloads details and
                // tables for the current employee.
                if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                    success = saveOrderDetailResult.isResult();
                    Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                    OrderBase orderBase = new OrderBase();
                    EntityMapper.copyProperties(orderBase, order);
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData")
                            .set(orderBase)

                            .withDetailList(
                                    saveOrderDetailResult.getDetailSavedList(), saveOrderDetailResult.getDetailSavedToSyncList(),
                                    saveOrderDetailResult.getDetailDeletedSavedList(), saveOrderDetailResult.getDetailDeletedSavedToSyncList()
                            )

                            .build()
                            .insertNow();

                    // publish event
                    EventOrderBuilder.newInstance()
                            .withOrderId(orderDetail.getOrderID())
                            .setLoadOrderDetails(true)
                            .setLoadDinningTables(true)
                            .withEmployee(AppController.employee)
                            .withEventType(EnumEventType.EnumOrderEventType.ServeOrderDetail_OnTab_Android)
                            .loadAndPublish();
                }
                // The timing toast appears whenever rows were found, whether or not the save
                // succeeded.
                ToastUtils.showAmountToast(Calendar.getInstance().getTimeInMillis() - milili);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return success;
    }

    /**
     * trả về danh sách orderdetail cần phục vụ
     *
     * @param orderDetail
     * @param orderDetailID
     * @param tabIndex
     * @return
     */
    public List<OrderDetail> getOrderDetailsToServe(OrderDetail orderDetail, String orderDetailID, int tabIndex) {
        // Same shape as getBookingDetailsToServe, but for order rows; nothing is saved, and the
        // rows collected before an exception are returned.
        List<OrderDetail> orderDetailList = new ArrayList<>();
        try {
            OrderDetail savedOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(orderDetailID);
            savedOrderDetail.setEEditMode(EditMode.EDIT);
            savedOrderDetail.setServedQuantity(savedOrderDetail.getCookedQuantity());
            // ServedQuantityNotYet holds quantity minus served quantity; for example, quantity 4
            // with cooked 1 leaves 3, so the row is not marked SERVED.
            savedOrderDetail.setServedQuantityNotYet(savedOrderDetail.getQuantity() - savedOrderDetail.getServedQuantity());
            boolean isServedAll = savedOrderDetail.getServedQuantityNotYet() == 0 ? true : false;
            if (isServedAll) {
                savedOrderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            }
            orderDetailList.add(savedOrderDetail);
            //Nếu orderDetail là món chính
            if (orderDetail.isHaveAddition()) {
                if (isServedAll) {
                    List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByParentID(orderDetail.getOrderDetailID());
                    if (orderDetails != null) {
                        for (int i = 0; i < orderDetails.size(); i++) {
                            OrderDetail item = orderDetails.get(i);
                            item.setEEditMode(EditMode.EDIT);
                            // Children only get EDIT and SERVED here; their served quantity is
                            // left as stored.
                            item.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            orderDetailList.add(item);
                        }
                    }
                }
            } else {
                //nếu orderDetail ko phải là món chính mà là món thơm
                if (orderDetail.getParentID() != null) {
                    // Unserved siblings are looked up through the stored row's parent id, while
                    // the parent itself is fetched through the passed orderDetail's parent id.
                    List<OrderDetail> orderDetailsNotServed = SQLiteOrderBL.getInstance().getChildOrderDetailNotServed(savedOrderDetail.getParentID());
                    //nếu ko có or chỉ có duy nhất đang xét
                    if (orderDetailsNotServed == null || orderDetailsNotServed.isEmpty() || orderDetailsNotServed.size() == 1 && orderDetailsNotServed.get(0).getOrderDetailID().equals(savedOrderDetail.getOrderDetailID()) && savedOrderDetail.getOrderDetailStatus() == OrderDetailStatus.SERVED.getValue()) {
                        OrderDetail orderDetailParent = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(orderDetail.getParentID());
                        if (orderDetailParent != null) {
                            orderDetailParent.setEEditMode(EditMode.EDIT);
                            orderDetailParent.setServedQuantity(orderDetailParent.getQuantity());
                            orderDetailParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            orderDetailList.add(orderDetailParent);
                        }
                    }
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return orderDetailList;
    }

    /**
     * Hàm set danh sách description cho order detail
     *
     * @param orderDetailList
     */
    public void buildDescriptions(List<OrderDetail> orderDetailList) {
        // The list must be non-null. Each row gets a fresh list of descriptions; a row that ends
        // up with no description keeps whatever list it had before.
        for (int i = 0; i < orderDetailList.size(); i++) {
            OrderDetail orderDetail = orderDetailList.get(i);
            List<Description> descriptions = new ArrayList<>();
            //Nếu là món chính
            if (orderDetail.isHaveAddition()) {
                List<OrderDetail> orderDetailList1 = new ArrayList<>();
                //Nếu là bookingDetail
                if (orderDetail.getIsBooking() == 1) {
                    //list order detail
                    try {
                        orderDetailList1 = OrderConverter.prepareOrderDetailsForKitchen(SQLiteBookingBL.getInstance()
                                        .getOrderDetailByParentID(orderDetail.getOrderDetailID()),
                                orderDetail.getOrderID());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                } else {
                    //Nếu ko phải là booking
                    try {
                        orderDetailList1 = SQLiteOrderBL.getInstance().getOrderDetailByParentID(orderDetail.getOrderDetailID());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
                //Nếu sub order >0
                if (orderDetailList1 != null && orderDetailList1.size() > 0) {
                    Description description = new Description();
                    StringBuilder sbDescriptions = new StringBuilder();
                    for (int j = 0; j < orderDetailList1.size(); j++) {
                        OrderDetail orderDetail1 = orderDetailList1.get(j);
                        // A quantity prefix is written only for menu children or children with a
                        // price above 0, and it is per one main portion. For example, a child
                        // quantity of 4 under a main quantity of 2 gives 2 before the name. Names
                        // are joined with ", " and no separator follows the last one.
                        if (orderDetail1.isMenu() || orderDetail1.getUnitPrice() > 0) {
                            sbDescriptions.append(MISACommon.formatQuantity(PreciseNumber.divide(orderDetail1.getQuantity(), orderDetail.getQuantity()).getValue()));
                            sbDescriptions.append(" ");
                        }
                        sbDescriptions.append(orderDetail1.getItemName());
                        if (j != orderDetailList1.size() - 1) {
                            sbDescriptions.append(", ");
                        }
                    }
                    //Nếu có description của bản thân orderDetail thì add vào đầu
                    if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                        Description description1 = new Description();
                        description1.setDescription(orderDetail.getDescription());
                        description1.setDescriptionReal(true);
                        description1.setQuantity(orderDetail.getQuantity());
                        descriptions.add(description1);
                    }
                    description.setDescription(sbDescriptions.toString());
                    description.setQuantity(orderDetail.getCookedQuantity() - orderDetail.getServedQuantity());
                    descriptions.add(description);
                    orderDetail.setListDescriptions(descriptions);
                } else {
                    //Nếu ko có description từ element con thì chỉ cần lấy description dưới main
                    if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                        Description description = new Description();
                        description.setDescriptionReal(true);
                        description.setDescription(orderDetail.getDescription());
                        description.setQuantity(orderDetail.getCookedQuantity() - orderDetail.getServedQuantity());
                        descriptions.add(description);
                        orderDetail.setListDescriptions(descriptions);
                    }
                }
            } else {
                //Nếu ko phải là món chính => chỉ lấy description ở dưới
                if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                    Description description = new Description();
                    description.setDescriptionReal(true);
                    description.setDescription(orderDetail.getDescription());
                    description.setQuantity(orderDetail.getCookedQuantity() - orderDetail.getServedQuantity());
                    descriptions.add(description);
                    orderDetail.setListDescriptions(descriptions);
                }
            }
        }
    }

}
