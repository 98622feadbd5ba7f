package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.adapter.SearchBookingAdapter;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderInfoChanged;
import vn.com.cyretro.qlnhcom.mobile.interfaces.ICheckOrderChange;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderInfo;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Fragment book bàn - Mobile
 */
public class BookingInfoFragmentMobile extends BaseFragment implements ICheckOrderChange {
    //region View
    //region Khai báo view
    @BindView(R.id.imgBtnClearCustomer)
    IconButtonBadges imgBtnClear; // Icon button
    private TextView guestNameView, quantityView, telView, tableView, timeView, requestMealView, otherRequestView; // Text view
    private ImageView dropdownButton; // img button dropdown
    private AutoCompleteTextView customerNameInput;
    private SearchBookingAdapter searchAdapter; // Adapter của autocomplete
    private ImageView previousButton; // Button quay lại trang trước
    //endregion

    //region Xử lý view
    /**
     * Fill thông tin đặt bàn
     */
    private void fillInfo(boolean shouldSkipNameTextField) {
        // Placeholders are reset first, so when no booking is attached (for example after
        // clearCustomer sets bookingOrder to null) no values from a previous booking remain.
        resetLabels(); // reset lại các label thông tin
        // Only an order or booking with a booking ID fills the fields. Otherwise the placeholders
        // from resetLabels stay.
        if (bookingOrder != null && bookingOrder.getBookingID() != null) {
            imgBtnClear.setVisibility(View.VISIBLE); // Hiển thị button clear customer

            // Fill tên khách hàng nếu textbox chưa có
            if (!shouldSkipNameTextField && TextUtils.isEmpty(customerNameInput.getText())) {
                // This is only reached through refreshInfo (false) and only while the box is
                // empty, so text already in the box is never overwritten.
                customerNameInput.setText(bookingOrder.getCustomerName()); // hiển thị tên KH
            }

            guestNameView.setText(bookingOrder.getCustomerName()); // hiển thị tên KH
            quantityView.setText(String.valueOf(bookingOrder.getNumberOfPeople())); // hiển thị số lượng khách
            if (!TextUtils.isEmpty(bookingOrder.getCustomerTel())) {
                telView.setText(bookingOrder.getCustomerTel()); // hiển thị tel
            } else {
                // An empty phone number replaces the placeholder label with a blank.
                telView.setText("");
            }
            // selectedBooking is null when the order had no stored booking, and then the table
            // placeholder stays.
            if (selectedBooking != null)
                tableView.setText(selectedBooking.getTableName()); // hiển thị tên bàn

            // A time that fails to format is logged and the field is left blank, so the remaining
            // fields still fill.
            try {
                timeView.setText(DateTimeUtils.formatTime12(this.bookingOrder.getFromTime())); // hiển thị thời gian
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            try {
                // If preparing the booking dishes throws, the meal request text below is skipped
                // and stays blank.
                List<OrderDetail> orderDetailList = new ArrayList<>();
                orderDetailList.addAll(orderConverter.prepareOrderDetailsForOrder(SQLiteBookingBL.getInstance().getOrderDetailByBookingID(bookingOrder.getBookingID()), order));
                MobileCommonUtils.groupOrderDetailsByMode(orderDetailList, false, EditMode.ADD);
                requestMealView.setText(bookingOrder.getRequestMeal());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A null request keeps the blank set by resetLabels.
            if (bookingOrder.getRequestOther() != null) {
                otherRequestView.setText(bookingOrder.getRequestOther()); // hiển thị yêu cầu phục vụ khác
            }
        }
    }

    /**
     * Reset lại toàn bộ label
     */
    private void resetLabels() {
        guestNameView.setText(R.string.booking_info_label_guest_name);
        quantityView.setText("0");
        telView.setText(R.string.booking_info_label_tel);
        tableView.setText(R.string.booking_info_label_table);
        timeView.setText("");
        requestMealView.setText("");
        otherRequestView.setText("");
    }

    //endregion
    //endregion
    /**
     * Danh sách booking
     */
    private List<Booking> bookingList;
    /**
     * Thông tin đặt bàn
     */
    private Order bookingOrder;
    /**
     * Dữ liệu đặt bàn
     */
    Booking selectedBooking;
    /**
     * Đơn hàng hiện tại
     */
    private Order order;
    /**
     * Booking ID the order had when this fragment first seeded bookingOrder. It is copied as the
     * before-booking ID into any booking picked later.
     */
    private String originalBookingId;

    //region Khai báo listener
    /**
     * Khởi tạo converter liên quan đến bookings => order
     */
    OrderConverter orderConverter = new OrderConverter();
    //endregion

    //region Xử lý listener
    /**
     * Phương thức xử lý khi click vào button clear
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearCustomer();
        }
    };
    /**
     * Phương thức xử lý khi click vào button hủy
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                OrderPagerFragmentMobile.currentInstance.selectFragmentByClass(AddOrderFragmentMobile.class); // chuyển đến trang gọi món với tư cách là 1 màn con trong gọi món
                // Reset so a later OK without a new selection shows the error message and does not
                // switch the order to a walk-in customer.
                customerCleared = false;
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Biến xem đã thay đổi khách hàng hay chưa -> chưa chọn ở autocomplete
     */
    boolean customerCleared;
    /**
     * Phương thức xử lý khi click vào button OK
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // There are three outcomes. A chosen booking is copied into the order, a cleared
                // customer turns the order into a walk-in, and with neither the error message is
                // shown.
                if (bookingOrder != null && selectedBooking != null) {
                    DeliveryInfoFragmentMobile deliveryInfoFragment;
                    OrderInfo orderInfo = new OrderInfo();

                    String bookingId = bookingOrder.getBookingID();
                    order.setBookingID(bookingOrder.getBookingID());
                    order.setBookingNo(bookingOrder.getBookingNo());
                    order.setBookingStatus(bookingOrder.getBookingStatus());
                    order.setEBookingStatus(bookingOrder.getEBookingStatus());
                    order.setEOrderType(OrderType.BOOKING);
                    order.setEOrderType(OrderType.AT_RESTAURANT);

                    //fill booking vào order
                    order.setEOrderStatus(OrderStatus.SERVING); // trạng thái order là đang phục vụ

                    order.setCustomerID(bookingOrder.getCustomerID()); // Id khách hàng
                    order.setTel(bookingOrder.getCustomerTel()); // tel khách hàng
                    order.setCustomerTel(bookingOrder.getCustomerTel());// tel khách hàng
                    order.setCustomerName(bookingOrder.getCustomerName());// tên khách hàng
                    order.setNumberOfPeople(bookingOrder.getNumberOfPeople()); // số người đặt
                    order.setDepositAmount(bookingOrder.getDepositAmount());
                    order.setRequestDescription(bookingOrder.getRequestDescription()); // yêu cầu khác
                    order.setPaymentDescription(bookingOrder.getPaymentDescription());

                    // Booking dishes and tables are loaded only for a new order. In edit mode the
                    // event carries only the order, and the lists keep OrderInfo's defaults.
                    if (order.getEEditMode() == EditMode.ADD) {
                        // lấy danh sách món theo booking
                        List<OrderDetail> bookingDetails = orderConverter.prepareOrderDetailsForOrder(SQLiteBookingBL.getInstance().getOrderDetailByBookingID(bookingId), bookingOrder);
                        // fill các món ở phân nhóm các món ở gọi món
                        orderInfo.orderDetailList = MobileCommonUtils.groupOrderDetailsByMode(bookingDetails, true, EditMode.ADD);
                        // khi add thì lấy các bàn có mã reference bookingID =bookingID bàn về
                        orderInfo.dinningRefList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingId);
                    }
                    //Gán lại order cho orderInFo
                    orderInfo.order = order;

                    // The delivery page is refreshed from the same order object that was just
                    // updated.
                    deliveryInfoFragment = OrderPagerFragmentMobile.currentInstance.getFragmentByClass(DeliveryInfoFragmentMobile.class);
                    if (deliveryInfoFragment != null)
                        deliveryInfoFragment.refreshViewFromOrder();

                    // post su kien chuyen het don hang cho ham lua chon nhom mon
                    EventBus.getDefault().post(new OnOrderInfoChanged(orderInfo));
                    OrderPagerFragmentMobile.currentInstance.selectFragmentByClass(AddOrderFragmentMobile.class); // chuyển đến trang gọi món với tư cách là 1 màn con trong gọi món
                    // Reset so the next OK without a selection is not treated as a cleared
                    // customer.
                    customerCleared = false;
                } else if (customerCleared) {
                    // thay đổi thành khách khách lẻ
                    order.setCustomerID(null);
                    order.setCustomerName(null);
                    order.setCustomerTel(null);
                    // Booking cleanup runs only when the order is at the restaurant and still
                    // holds a booking. Otherwise only the customer fields are cleared and no event
                    // is posted.
                    if (order.getBookingID() != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                        // post su kien clear het cac doi tuong ve booking
                        OrderInfo orderInfo = new OrderInfo();
                        // thay doi khach hang thi lap tuc phai thay bookingID si null lai
                        order.setBeforeBookingID(order.getBookingID());
                        // The booking ID is saved as the before-booking ID before it is set to
                        // null, because the edit branch below needs it to release the old booking.
                        order.setBookingID(null);
                        orderInfo.order = order;
                        // For a new order, empty lists tell listeners there are no booking dishes
                        // or tables left.
                        if (order.getEEditMode() == EditMode.ADD) {
                            // tạo mới thì k getBooking chỉ xóa customer
                            orderInfo.orderDetailList = new ArrayList<>();
                            orderInfo.dinningRefList = new ArrayList<>();
                        } else if (order.getEEditMode() == EditMode.EDIT) {
                            // khi edit:
                            // lấy booking này trả lại về not_get và các bàn trả lại please_order
                            if (order.getBeforeBookingID() != null) {
                                // In edit mode the old booking goes back to NOT_GET_TABLE and its
                                // tables get order status 0. Both are saved together in one
                                // updateBooking call.
                                String beforeBookingId = order.getBeforeBookingID();
                                Booking beforeBooking = SQLiteBookingBL.getInstance().getBooking(beforeBookingId);
                                beforeBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                                List<DinningTableReference> dinningTableReferencesList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(beforeBookingId);
                                //update trạng thái bàn
                                updateTableStatus(dinningTableReferencesList, 0, BookingStatus.NOT_GET_TABLE);
                                // cập nhật lại booking  trước và ds reference trước
                                SQLiteBookingBL.getInstance().updateBooking(beforeBooking, dinningTableReferencesList);
                            }
                        }
                        EventBus.getDefault().post(new OnOrderInfoChanged(orderInfo));
                    }
                    // This runs whether or not a booking was attached.
                    OrderPagerFragmentMobile.currentInstance.insertOrderSummaryAt2();
                    OrderPagerFragmentMobile.currentInstance.selectFragmentByClass(AddOrderFragmentMobile.class);
                } else {
                    // Reached when no booking is selected and the customer was not cleared.
                    new ToastMessageDialog(getActivity(), getString(R.string.booking_info_msg_form_must_not_be_null)).show();
                }
            } catch (
                    Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    //endregion

    // update trạng thái bàn
    public void updateTableStatus(List<DinningTableReference> dinningTableReferenceList, int orderStatus, BookingStatus bookingStatus) {
        // A null list does nothing. References are changed in place only, and the caller must save
        // them.
        if (dinningTableReferenceList != null) {
            for (int index = 0; index < dinningTableReferenceList.size(); index++) {
                DinningTableReference dinningTableReference = dinningTableReferenceList.get(index);
                dinningTableReference.setOrderStatus(orderStatus);
                dinningTableReference.setEBookingStatus(bookingStatus);
            }
        }
    }

    //region Hàm Override Base Fragment
    @Override
    public int getLayoutId() {
        return R.layout.mobile_booking_table;
    }

    @Override
    public void initView(View rootView) {
        try {
            ButterKnife.bind(this, rootView);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        // Must run before initAdapter and fillInfo. It fills bookingList for the adapter and seeds
        // bookingOrder from the current order.
        loadBookings();

        // button clear
        imgBtnClear.setOnClickListener(clearClickListener); // Gán sự kiện click vào button clear
        imgBtnClear.setTitle(getString(R.string.common_btn_clear_search));
        // Hidden until a booking is shown or picked. INVISIBLE keeps its layout space.
        imgBtnClear.setVisibility(View.INVISIBLE);

        previousButton = (ImageButton) rootView.findViewById(R.id.imgBtnPrevious);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(OrderPagerFragmentMobile.currentInstance.getViewPager().getCurrentItem() - 1);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        // autocompletetextview
        customerNameInput = (AutoCompleteTextView) rootView.findViewById(R.id.dialog_info_customer_txtName);

        customerNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box rebuilds the adapter from bookingList, so the whole list is
                // offered again.
                if (editable.length() == 0) {
                    initAdapter();
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });

        guestNameView = (TextView) rootView.findViewById(R.id.tv_customer_name);
        quantityView = (TextView) rootView.findViewById(R.id.tv_quantity_customer);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        telView = (TextView) rootView.findViewById(R.id.tv_tel);
        tableView = (TextView) rootView.findViewById(R.id.tv_table);
        requestMealView = (TextView) rootView.findViewById(R.id.tv_booking_order);
        otherRequestView = (TextView) rootView.findViewById(R.id.tv_other);

        dropdownButton = (ImageView) rootView.findViewById(R.id.dialog_info_customer_imgDropdown);
        dropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Bookings are reloaded from the database so the drop-down shows the current
                    // data.
                    loadBookings();
                    initAdapter();
                    // dropdown list khách hàng khi click vào button
                    if (!TextUtils.isEmpty(customerNameInput.getText().toString())) {
                        // Clearing the text also triggers afterTextChanged with length 0, which
                        // rebuilds the adapter again.
                        customerNameInput.setText("");
                    }
                    // Posted to run 100 ms later on the click's thread, after this handler and the
                    // text change above have finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            customerNameInput.showDropDown(); //Hiển thị dữ liệu cho người dùng chọn liên quan tới vị trí của màn
                        }
                    }, 100);
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }

            }
        });

        rootView.findViewById(R.id.btnCancel).setOnClickListener(cancelClickListener);
        rootView.findViewById(R.id.btnOk).setOnClickListener(okClickListener);

        // fill thông tin
        initAdapter();
        // true keeps the initial fill from writing into the name box.
        fillInfo(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initAdapter() {
        // A new adapter is built on every call, so the click listener has to be attached again
        // each time.
        searchAdapter = new SearchBookingAdapter(getActivity(),
                0, 0, bookingList);
        customerNameInput.setThreshold(0);
        customerNameInput.setAdapter(searchAdapter);
        searchAdapter.setCustomerClickListener(new SearchBookingAdapter.ICustomerClick() {
            @Override
            public void onItemClick(Booking booking) {
                try {
                    // hiển thị khách hàng được chọn th3o man hinh dat ban
                    selectedBooking = booking; // khách hàng được chọn
                    // ẩn keyboard
                    MISACommon.hideKeyboardFromViewAndContext(customerNameInput, getActivity());
                    // chuyển từ booking thanh order

                    bookingOrder = new OrderConverter().toOrderFromBooking(booking);
                    // Keeps the order's first booking ID on the newly chosen booking.
                    bookingOrder.setBeforeBookingID(originalBookingId);
                    // The name box is set after the refresh, so it always shows the chosen
                    // customer even if text was already there.
                    refreshInfo();
                    customerNameInput.setText(bookingOrder.getCustomerName());
                    // Moves the cursor to the end of the inserted name.
                    customerNameInput.setSelection(customerNameInput.getText().length());
                    customerNameInput.dismissDropDown();
                    imgBtnClear.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    private void loadBookings() {
        try {
            bookingList = SQLiteBookingBL.getInstance().getAllListBooking();
            Log.e("TAG", "" + bookingList.size());

            // Seeds only once. Later calls keep a booking the user picked. bookingOrder is the
            // same object as order here, so the status set below lands on order.
            if (bookingOrder == null && !customerCleared) {
                bookingOrder = order;
                originalBookingId = bookingOrder.getBookingID();
                if (order.getBookingID() != null) {
                    selectedBooking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                    if (selectedBooking != null) {
                        bookingOrder.setBookingStatus(selectedBooking.getBookingStatus());
                        // Booking requests fill only fields that are empty on the order. Values
                        // already on the order win.
                        if (TextUtils.isEmpty(order.getRequestMeal())) {
                            order.setRequestMeal(selectedBooking.getRequestMeal());
                        }
                        if (TextUtils.isEmpty(order.getRequestOther())) {
                            order.setRequestOther(selectedBooking.getRequestOther());
                        }
                        if (TextUtils.isEmpty(order.getRequestDescription())) {
                            order.setRequestDescription(selectedBooking.getRequestKitchenBar());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clear customer
     */
    public void clearCustomer() {
        try {
            customerNameInput.setText(""); // xóa text
            customerNameInput.clearFocus(); // delf focus

            // clear adapter
            initAdapter();
            searchAdapter.notifyDataSetChanged();

            // clear data
            bookingOrder = null; // xóa thông tin bàn đặt
            selectedBooking = null;
            refreshInfo(); // refresh info

            // clear thông tin đặt cọc
            order.setDepositRefID(null); // xóa mã tham chiếu đặt cọc
            order.setDepositRefType(0); // xóa kiểu tham chiếu
            order.setDepositAmount(0.0);
            imgBtnClear.setVisibility(View.INVISIBLE); // ẩn button hủy
            // Lets OK take the walk-in branch even though no booking is selected.
            customerCleared = true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void updateView() {
        // Same order of steps as initView: load, rebuild the adapter, then fill without touching
        // the name box.
        loadBookings();
        initAdapter();
        fillInfo(true);
    }

    /**
     * Làm mới thông tin
     */
    private void refreshInfo() {
        fillInfo(false); // fill các thông tin cần thiết và xem có cần load lại tên khách hàng không
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }
    //endregion
}
