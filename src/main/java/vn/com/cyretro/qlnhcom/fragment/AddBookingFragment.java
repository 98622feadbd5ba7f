package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;

/**
 * The order screen opened on a booking: the booked items are edited like an order's, and the
 * header buttons show the booking, the number of guests and the order type. A booking id that
 * has no booking is opened as the order of that id.
 */
public class AddBookingFragment extends AddOrderFragment {

    View ivOrderInfo;
    View viewBtnOrderType;

    /**
     * The booking shown; null when the id named an order.
     */
    Booking booking;
    /**
     * The order being edited (the booking converted to an order).
     */
    Order order;
    private String bookingOrderID;
    /**
     * Page of the main pager the screen was opened from, -1 when not opened from a tab.
     */
    private int tabIndex = -1;
    private boolean isFromNotify;

    @SuppressLint("ValidFragment")
    public AddBookingFragment(Order bookingOrder) {
        super(false, bookingOrder, null, FragmentType.NONE);
        this.order = getOrder();
    }

    /**
     * Opens the booking of the given id from the main screens.
     */
    public static AddBookingFragment newInstanceFromMain(String bookingOrderID, boolean isFromNotify) {
        AddBookingFragment fragment = new AddBookingFragment(createBookingOrder(bookingOrderID));
        fragment.bookingOrderID = bookingOrderID;
        fragment.isFromNotify = isFromNotify;
        fragment.booking = findBooking(bookingOrderID);
        return fragment;
    }

    /**
     * Opens the booking of the given id on the page tabIndex of the main pager.
     */
    public static AddBookingFragment newInstanceFromNotify(String bookingOrderID, int tabIndex, boolean isFromNotify) {
        AddBookingFragment fragment = newInstanceFromMain(bookingOrderID, isFromNotify);
        fragment.tabIndex = tabIndex;
        return fragment;
    }

    private static Booking findBooking(String bookingOrderID) {
        try {
            if (!TextUtils.isEmpty(bookingOrderID)) {
                return SQLiteBookingBL.getInstance().getBooking(bookingOrderID);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * The order the base screen loads: a booking order when a booking has the id, otherwise the
     * order of that id.
     */
    private static Order createBookingOrder(String bookingOrderID) {
        Order order = new Order();
        if (findBooking(bookingOrderID) != null) {
            order.setEOrderType(OrderType.BOOKING);
            order.setBookingID(bookingOrderID);
        } else {
            order.setOrderID(bookingOrderID);
        }
        return order;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_booking;
    }

    /**
     * ButterKnife takes AddBookingFragment_ViewBinding for this class, which binds only the
     * booking's own views; the base screen's views (payment, send-kitchen, order type, ...) are
     * bound first from the same layout, then the booking's binding sets its handlers over them.
     */
    @Override
    protected void initView(View view) {
        new AddOrderFragment_ViewBinding(this, view);
        super.initView(view);
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public boolean isFromNotify() {
        return isFromNotify;
    }

    /**
     * Switches the screen to another booking; refreshBookingData then loads its items.
     */
    public void loadBooking(String bookingOrderID) {
        try {
            this.bookingOrderID = bookingOrderID;
            this.booking = findBooking(bookingOrderID);
            setOrder(createBookingOrder(bookingOrderID));
            this.order = getOrder();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Loads the items of the booking set by loadBooking and redraws the screen.
     */
    public void refreshBookingData() {
        try {
            initOrderData();
            this.order = getOrder();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the voice assistant when it is switched on, and removes it when it is off.
     */
    public void refreshAssistant() {
        try {
            Fragment assistantFragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
            if (AppController.isPocEnabled()) {
                if (assistantFragment == null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.fragmentAssistant, new AssistantFragment()).commitAllowingStateLoss();
                }
            } else if (assistantFragment != null) {
                getChildFragmentManager().beginTransaction().remove(assistantFragment).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Saves the booking with its items (asked before leaving the screen).
     */
    public boolean saveBooking() {
        return saveOrder2();
    }

    void clickOrderInfo(View view) {
        clickBooking(view);
    }

    void clickSelectCustomer(View view) {
        clickCustomerQuantity(view);
    }

    void clickSelectOrderType(View view) {
        clickOrderType(view);
    }

    /**
     * Sends the booking items to the kitchen through the cashier PC; the answer is handled by
     * PrintViaPcCallback, which marks the items printed and saves the booking.
     */
    void printKitchenOrder(List kitchenItems, IPrintOrderResultListener listener, boolean isManual) {
        try {
            if (booking == null || kitchenItems == null || kitchenItems.isEmpty()) {
                if (listener != null) {
                    listener.onNoPrintActionAndContinue();
                }
                return;
            }
            ObjectKitchenOrder kitchenObject = new ObjectKitchenOrder();
            kitchenObject.setOrderMaster(KitchenPrintBusiness.toSimpleOrderFromBooking(booking));
            kitchenObject.setListOrderDetail(KitchenPrintBusiness.toSimpleOrderDetailsFromBooking(booking.getBookingID(), (List<BookingDetail>) kitchenItems));
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getActivity());
            progressDialog.show();
            KitchenPrintBusiness.printOrderToCashierPC(kitchenObject, PrintType.KITCHEN,
                    new PrintViaPcCallback(this, kitchenItems, MISACommon.dbOptionValues.isHasOrderHistoryStorage(), false,
                            progressDialog, listener, kitchenItems, isManual));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
