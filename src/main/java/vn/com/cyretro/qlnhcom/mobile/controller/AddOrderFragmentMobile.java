package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m7.BaseFragment;

import vn.com.cyretro.qlnhcom.adapter.OrderTypeMobileAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreferenceCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogAddInventoryItem;
import vn.com.cyretro.qlnhcom.mobile.dialog.MenuOrderMorePopup;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

public class AddOrderFragmentMobile extends BaseFragment {

    public static AddOrderFragmentMobile instance;
    public static int lastOrderTypePosition = -1;
    private IOrderChange orderChangeListener;
    private SelfOrder selfOrder;
    private TimeSlot timeSlot;
    private Booking booking;
    private ArrayList<DinningTableReference> dinningTableReferenceCopy;
    Order order;
    List<DinningTableReference> dinningTableReferences;
    TextView addInventoryText;
    View contentView;
    View headerView;
    public Spinner orderTypeSpinner;
    AddOrderAdapterMobile adapter;
    EditText waitingNumberEdit;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private List<OrderDetail> orderDetails2;
    private AlertDialog dialog;
    List<OrderDetail> orderDetails = new ArrayList<>();
    private boolean allowAll;
    private double extraAmountOne;
    private double extraAmountTwo;
    private double extraAmountThree;
    private DialogAddInventoryItem addInventoryDialog;
    ConfirmDialog confirmDialog;
    ImageView imgIcon;
    private boolean dataLoaded;
    private ProgressDialog progressDialog;
    private OrderType currentOrderType;
    private ObservableRecyclerView recyclerView;
    private OrderPagerFragmentMobile mainController;
    private View footerView;
    private boolean allowsNewItems = false;
    private boolean isReloadRequired = false;
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("AddOrder_ClickMoreAction", bundle);
            ViewClickHelper.applyClickEffect(v, ViewClickHelper.DEFAULT_EFFECT);
            MenuOrderMorePopup dialog = new MenuOrderMorePopup(getActivity(), menuOptions, new MenuOrderMorePopup.MenuOrderListener() {
                @Override
                public void onReserve(String resourceId) {
                    try {
                        OrderPagerFragmentMobile.currentInstance.selectFragmentByClass(BookingInfoFragmentMobile.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTake() {
                    OrderPagerFragmentMobile pager = OrderPagerFragmentMobile.currentInstance;
                    if (pager != null) {
                        // Page index 2 of the pager is opened; if no pager instance exists the tap
                        // does nothing.
                        pager.getViewPager().setCurrentItem(2);
                    }
                }
            }, order);
            dialog.show();
        }
    };
    HashMap<String, OrderDetail> orderDetailMap = new HashMap<>();
    private boolean isAlreadySent;
    private ImageView imgEdit;
    private ImageView imgSave;
    private ImageView imgMore;
    private boolean isBookingOrder;
    private boolean isDirty;
    private ImageView imgCash;
    private ImageView imgCard;
    private ImageView imgSendKitchen;
    private OrderTypeMobileAdapter orderTypeAdapter;
    private Customer customer;
    private TextView tvTitle;
    private String previousPartnerID;
    private TextView textView;
    private View.OnClickListener searchClickListener = view -> onSelectTable(view);
    private List<TypeOrder> typeOrders = null;
    private int orderTypePosition = -1;
    private TextView numberOfPeopleTextView;
    private TextView tableText;
    private View layoutPayment;
    private int discountQuantity = 0;
    private double discountAmount = 0;
    private boolean isOrderChanged = false;
    private Order orderClone;

    private View.OnClickListener newInventoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("AddOrder_AdditionalItem", bundle);
            ViewClickHelper.applyClickEffect(v, ViewClickHelper.DEFAULT_EFFECT);
            updateSendKitchenTurn();
            showAddInventoryDialog(null);
        }
    };
    private int timesSentToKitchen = 0;
    private View.OnClickListener sendBarClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("AddOrder_SendKitchenBar", bundle);
            ViewClickHelper.applyClickEffect(v, ViewClickHelper.DEFAULT_EFFECT);
            // A blocked send returns before the table check, so no duplicate table lookup or
            // kitchen send starts.
            if (isActionBlocked(SaveType.SENT_KITCHEN)) return;
            checkDuplicateTable(dinningTableReferences, isAvailable -> {
                if (isAvailable) {
                    sendOrderToKitchen();
                }
            });

        }
    };
    private boolean isOrderTypeChanged = false;
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selecting the position that is already current is ignored, so setting the spinner
            // from code to the same order type does not rerun the type change.
            if (position != lastOrderTypePosition) {
                selectOrderType(position, true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * tien hanh luu order
     */
    private void saveOrderInternal(List<OrderDetail> orderDetailList, SaveType saveType, ISaveOrder resultListener, final boolean autoPrint, ISaveOrderPayment listener, TimeSendKitchenInfo timeSendKitchenInfo) throws Exception {
        // This read happens before any save work and is passed on to the result listener, so a
        // change made during the save does not affect this run.
        boolean isNeedRePrint = PreferenceCache.getInstance().getBoolean("Setting_Add_Order");
        PrepareOrderData prepareOrderData = buildPrepareOrderData(true, orderDetailList);

        PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
        // The local list is built from the updated details plus the deleted ones, so the
        // print-and-save step also sees removed lines; a null delete list just adds nothing.
        List orderDetails = new ArrayList<>(prepareOrderDetailDataResult.getDetailUpdateLocalList());
        if (prepareOrderDetailDataResult.getDetailDeleteLocalList() != null) {
            orderDetails.addAll(prepareOrderDetailDataResult.getDetailDeleteLocalList());
        }

        // The field is cleared first so that when the guest check turn branch is skipped, no
        // printable details from an earlier save carry over into this one.
        this.orderDetails.clear();
        // tang luot in phieu khi co mon can in
        if (MISACommon.isGuestCheckTurnEnabled(false)) {
            if (prepareOrderData.getOrder() != null && prepareOrderData.getOrder().getEOrderType() == OrderType.AT_RESTAURANT
                    && !MISACommon.isEmptyList(orderDetailList)) {
                if (timeSendKitchenInfo != null) {
                    List<OrderDetail> orderDetailTempPrint = new ArrayList<>();
                    for (OrderDetail orderDetail : orderDetailList) {
                        // A detail is printed only if it was sent to the kitchen no later than the
                        // end of the given send window, so later rounds are left out of this
                        // print.
                        if (orderDetail.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime()) {
                            continue;
                        }
                        orderDetailTempPrint.add(orderDetail);
                    }

                    this.orderDetails = PrintOrderUtils.filterPrintableDetails(orderDetailTempPrint);
                } else {
                    this.orderDetails = PrintOrderUtils.filterPrintableDetails(orderDetailList);
                }
                if (!this.orderDetails.isEmpty()) {
                    prepareOrderData.getOrder().setGuestCheckTurn(prepareOrderData.getOrder().getGuestCheckTurn() + 1);
                }
            }
        }

        // This passes the field order, while the guest check turn was raised on the order held by
        // the prepared data; the listener receives the prepared data and the original detail list
        // for the steps after printing.
        printOrderWithSave(true, order, orderDetails, new PrintAndSaveOrderResultListener(this, prepareOrderData, saveType, isNeedRePrint, timeSendKitchenInfo, listener, autoPrint, resultListener, orderDetailList), prepareOrderData, timeSendKitchenInfo);


    }

    /**
     * xu ly ghi de order
     */
    private void resolveOrderConflict(Order currentOrder, List<OrderDetail> orderDetailList) {
        try {
            if (SQLiteOrderBL.getInstance().saveOrderResolveConflict(currentOrder, orderDetailList)) {
                reloadOrder();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Every action first checks that the chosen tables are not taken, and the step after it runs
     * only when that check reports the tables as available.
     */
    private void performSaveAction(SaveAction action, boolean isBookingOrder) {
        try {
            switch (action) {
                case SAVE:
                    checkDuplicateTable(dinningTableReferences, new TableCheckSaveAndExchangeListener(this, isBookingOrder));
                    break;
                case SAVE_AND_ADD:
                    checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                        @Override
                        public void onCheckDuplicateTableResponse(boolean b) {
                            if (b) {
                                saveAndAddNext();
                            }
                        }
                    });
                    break;
                case SENT_KITCHEN_BAR:
                    checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                        @Override
                        public void onCheckDuplicateTableResponse(boolean b) {
                            if (b) {
                                sendOrderToKitchen();
                            }
                        }
                    });
                    break;
                case PAYMENT:
                    checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                        @Override
                        public void onCheckDuplicateTableResponse(boolean b) {
                            if (b) {
                                saveOrderAndPay(new ISaveOrderPayment() {
                                    @Override
                                    public void onSaveOrderSuccess() {
                                        openPaymentScreen();
                                    }
                                });
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * kiểm tra và cập nhật trạng thái booking <br>
     * TH1: Nếu đơn phục vụ và nhận đặt của bàn = bàn của đặt -- cập nhật trạng thái Booking->Nhận
     * đặt khi cất đơn
     * <p>
     * TH2: Nếu đơn phục vụ là bàn khác và bàn nhận đặt khác bàn nhận, cập nhật trạng thái booking->Nhận
     * đặt, Booking gốc của bàn cần chuyển->Không nhận được bàn
     */
    private void updateBookingStatuses(String orderID, String
            newTableOrderID, boolean isBookingOrder, boolean isOrderReceivedFromBook) {
        try {
            // The booking is loaded by order ID and its own table references are set to received
            // and pointed at this booking before any branch runs.
            Booking booking = SQLiteBookingBL.getInstance().getBooking(orderID);
            List<DinningTableReference> tableReferenceListInsert = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderID);
            if (tableReferenceListInsert != null) {
                for (int i = 0; i < tableReferenceListInsert.size(); i++) {
                    DinningTableReference dinningTableReference = tableReferenceListInsert.get(i);
                    // This dereferences the booking even when the table list was found but no
                    // booking was, and the exception goes to the shared handler.
                    dinningTableReference.setRefID(booking.getBookingID());
                    dinningTableReference.setEBookingStatus(BookingStatus.RECEIVED);
                }
            }
            // An order taken from a booking always marks that booking as received, whatever the
            // booking-order flag says.
            if (isOrderReceivedFromBook) {
                // đơn được nhận từ đặt cập nhật trạng thái
                booking.setEBookingStatus(BookingStatus.RECEIVED);
                booking.setAllowStoreDinningInOrderTemp(MISACommon.restaurantSetting.isAllowDiningList());
                CommonBussiness.prepareBookingTables(booking, null, tableReferenceListInsert);
                SQLiteBookingBL.getInstance().updateBooking(booking, tableReferenceListInsert);
            } else if (booking != null) {
                if (isBookingOrder) {
                    // Kiểm tra nếu booking List bàn cũ và mới giống nhau cập nhật lại sự kiện là nhận đặt
                    Booking oldBooking = SQLiteBookingBL.getInstance().getBooking(newTableOrderID);
                    // If the table list is the same before and after the edit, this booking is
                    // marked received and the booking whose ID is newTableOrderID is marked as not
                    // getting a table.
                    if (dinningTableReferenceCopy != null && dinningTableReferences != null && AddOrderBusiness.isSameTableList(dinningTableReferenceCopy, dinningTableReferences)) {
                        booking.setEBookingStatus(BookingStatus.RECEIVED);
                        SQLiteBookingBL.getInstance().updateBooking(booking, tableReferenceListInsert);

                        // The old booking is saved with a null table list here, so its table
                        // references are left as they are.
                        oldBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                        SQLiteBookingBL.getInstance().updateBooking(oldBooking, null);

                    } else {

                        // trường hợp chuyển bàn -> Booking gốc không nhận được bàn
                        oldBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                        List<DinningTableReference> tableReferenceList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(newTableOrderID);
                        if (tableReferenceList != null) {

                            for (int i = 0; i < tableReferenceList.size(); i++) {
                                DinningTableReference dinningTableReference = tableReferenceList.get(i);
                                dinningTableReference.setRefID(newTableOrderID);
                                dinningTableReference.setOrderStatus(0);
                                dinningTableReference.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                            }
                            oldBooking.setAllowStoreDinningInOrderTemp(MISACommon.restaurantSetting.isAllowDiningList());
                            CommonBussiness.prepareBookingTables(oldBooking, null, tableReferenceList);
                            SQLiteBookingBL.getInstance().updateBooking(oldBooking, tableReferenceList);
                        }

                        // The current booking keeps its earlier status in the moved-table case;
                        // only its tables and the dining list setting are saved.
                        booking.setAllowStoreDinningInOrderTemp(MISACommon.restaurantSetting.isAllowDiningList());
                        CommonBussiness.prepareBookingTables(booking, null, tableReferenceListInsert);
                        SQLiteBookingBL.getInstance().updateBooking(booking, tableReferenceListInsert);
                    }

                } else {
                    // For an order that is not a booking order, the linked booking is always
                    // marked received and saved with this order's tables.
                    booking.setEBookingStatus(BookingStatus.RECEIVED);
                    booking.setAllowStoreDinningInOrderTemp(MISACommon.restaurantSetting.isAllowDiningList());
                    CommonBussiness.prepareBookingTables(booking, null, tableReferenceListInsert);
                    SQLiteBookingBL.getInstance().updateBooking(booking, tableReferenceListInsert);
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Payment save runs only after the user confirms the retry-print dialog; cancelling does
     * nothing, and errors from the save are handled here rather than thrown.
     */
    final void confirmPayment(List<OrderDetail> orderDetails, ISaveOrderPayment listener) {
        showRetryPrintDialog(SaveType.PAYMENT, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int positionSelected) {
                try {
                    // The save is prepared before the details are saved for payment, which then
                    // reports success to the listener.
                    prepareSave();
                    saveOrderDetailsForPayment(orderDetails, listener);
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void clickButtonNegative(int positionSelected) {
            }
        });


    }

    /**
     * Called once an order save finishes.
     */
    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }

    /**
     * Called once the save done before payment finishes, for example to open the payment screen.
     */
    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }
}
