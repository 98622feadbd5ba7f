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

import base.BaseFragment;

import vn.com.cyretro.qlnhcom.adapter.OrderTypeMobileAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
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
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import android.text.TextUtils;
import java.util.Calendar;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import java.util.Date;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.enums.OrderSaveErrorType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import com.android.volley.VolleyError;
import org.json.JSONObject;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.service.CheckDuplicateTableResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import androidx.fragment.app.DialogFragment;
import app.kitchen.KitchenRemindHelper;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import android.content.Intent;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.EnterWaitingNumberDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.MobileSelectFoodInComboFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileKeyboardNumberPersonPhilippines;
import vn.com.cyretro.qlnhcom.mobile.dialog.PeopleCountDialog;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderServerParam;
import android.os.Handler;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.WeighItemFactory;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.mobile.common.MapPageState;
import vn.com.cyretro.qlnhcom.object.OrderCheckChanged;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import org.apache.commons.collections4.CollectionUtils;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IInventoryCallBack;
import android.text.Html;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDeliveryStateChangedEvent;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IAdapterNotification;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.view.MessageToast;
import java.util.Iterator;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingHideShowButtonAddOrder;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderInfoChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnPromotionOrderInfoChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSalePolicyChanged;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;

public class AddOrderFragmentMobile extends BaseFragment {
    private IOrderChange orderChangeListener;
    private TimeSlot timeSlot;
    private ArrayList<DinningTableReference> dinningTableReferenceCopy;
    TextView addInventoryText;
    View contentView;
    View headerView;
    EditText waitingNumberEdit;
    private List<OrderDetail> orderDetails2;
    private AlertDialog dialog;
    private boolean allowAll;
    private DialogAddInventoryItem addInventoryDialog;
    ConfirmDialog confirmDialog;
    ImageView imgIcon;
    private ProgressDialog progressDialog;
    private ObservableRecyclerView recyclerView;
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("AddOrder_ClickMoreAction", bundle);
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            MenuOrderMorePopup dialog = new MenuOrderMorePopup(getActivity(), imgMore, new MenuOrderMorePopup.MenuOrderListener() {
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
    private boolean isAlreadySent;
    private ImageView imgEdit;
    private ImageView imgMore;
    private boolean isDirty;
    private ImageView imgCash;
    private ImageView imgCard;
    private ImageView imgSendKitchen;
    private OrderTypeMobileAdapter orderTypeAdapter;
    private Customer customer;
    private String previousPartnerID;
    private View.OnClickListener searchClickListener = view -> onSelectTable(view);
    private int discountQuantity = 0;
    private double discountAmount = 0;
    private boolean isOrderChanged = false;

    private View.OnClickListener newInventoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("AddOrder_AdditionalItem", bundle);
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            updateSendKitchenTurn();
            showAddInventoryDialog(null);
        }
    };
    private View.OnClickListener sendBarClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("AddOrder_SendKitchenBar", bundle);
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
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
        boolean isNeedRePrint = CukcukCache.getInstance().getBoolean("Setting_Add_Order");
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
        if (MISACommon.isCountGuestCheckTurn(false)) {
            if (prepareOrderData.getOrder() != null && prepareOrderData.getOrder().getEOrderType() == OrderType.AT_RESTAURANT
                    && !MISACommon.isNullOrEmpty(orderDetailList)) {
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
    private void applyServerOrder(Order currentOrder, List<OrderDetail> orderDetailList) {
        try {
            if (SQLiteOrderBL.getInstance().saveOrderResolveConflict(currentOrder, orderDetailList)) {
                reloadOrder();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Every action first checks that the chosen tables are not taken, and the step after it runs
     * only when that check reports the tables as available.
     */
    private void continueSaveAction(SaveAction action, boolean isBookingOrder) {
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
            MISACommon.logException(e);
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
    private void updateBookingState(String orderID, String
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
                booking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                CommonBussiness.setBookingDinningList(booking, null, tableReferenceListInsert);
                SQLiteBookingBL.getInstance().updateBooking(booking, tableReferenceListInsert);
            } else if (booking != null) {
                if (isBookingOrder) {
                    // Kiểm tra nếu booking List bàn cũ và mới giống nhau cập nhật lại sự kiện là nhận đặt
                    Booking oldBooking = SQLiteBookingBL.getInstance().getBooking(newTableOrderID);
                    // If the table list is the same before and after the edit, this booking is
                    // marked received and the booking whose ID is newTableOrderID is marked as not
                    // getting a table.
                    if (dinningTableReferenceCopy != null && dinningTableReferences != null && AddOrderBusiness.isSameTableSet(dinningTableReferenceCopy, dinningTableReferences)) {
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
                            oldBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                            CommonBussiness.setBookingDinningList(oldBooking, null, tableReferenceList);
                            SQLiteBookingBL.getInstance().updateBooking(oldBooking, tableReferenceList);
                        }

                        // The current booking keeps its earlier status in the moved-table case;
                        // only its tables and the dining list setting are saved.
                        booking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                        CommonBussiness.setBookingDinningList(booking, null, tableReferenceListInsert);
                        SQLiteBookingBL.getInstance().updateBooking(booking, tableReferenceListInsert);
                    }

                } else {
                    // For an order that is not a booking order, the linked booking is always
                    // marked received and saved with this order's tables.
                    booking.setEBookingStatus(BookingStatus.RECEIVED);
                    booking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                    CommonBussiness.setBookingDinningList(booking, null, tableReferenceListInsert);
                    SQLiteBookingBL.getInstance().updateBooking(booking, tableReferenceListInsert);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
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
                    MISACommon.logException(e);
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
    private ImageView imageView;
    private double extraAmountOne,extraAmountTwo, extraAmountThree;

    private void sendToKitchen(TimeSendKitchenInfo timeSendKitchenInfo) throws Exception {
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            // With no network the user is asked to confirm before sending; choosing the negative
            // button leaves the screen.
            if (!MISACommon.isNetworkConnected(getActivity())) {
                showConfirmDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int whichButton) {
                        try {
                            sendOrderToKitchen();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int whichButton) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                if (checkNewItemsExist()) {
                    return;
                }
                // When printing through the PC, saving goes through saveOrderInternal with only
                // the new details; otherwise the user is asked to check print settings first.
                if (MISACommon.isPrintOrderViaPc()) {
                    prepareSave();
                    final TimeSendKitchenInfo timeSendKitchenInfoTmp = (timeSendKitchenInfo != null) ? timeSendKitchenInfo : null;
                    // Without a chosen send window every turn is included, so Integer.MAX_VALUE
                    // works as "no upper bound".
                    int toTime = timeSendKitchenInfoTmp != null ? timeSendKitchenInfoTmp.getToTime() : Integer.MAX_VALUE;
                    setSendKitchenTurn(toTime);
                    saveOrderInternal(getNewOrderDetails(), SaveType.SENT_KITCHEN, null, false, null, timeSendKitchenInfoTmp);
                } else {
                    showPrintSettingConfirmDialog();
                }
            }
        } else {
            if (checkNewItemsExist()) {
                return;
            }
            final TimeSendKitchenInfo timeSendKitchenInfoTmp = (timeSendKitchenInfo != null) ? timeSendKitchenInfo : null;
            // Same rule as the networked path: a null send window means all turns up to
            // Integer.MAX_VALUE.
            int toTime = timeSendKitchenInfoTmp != null ? timeSendKitchenInfoTmp.getToTime() : Integer.MAX_VALUE;
            List<OrderDetail> orderDetailsToSave = buildDetailList(toTime);
            if (order.getEEditMode() == EditMode.ADD) {
                // The auto ID is advanced only for a new order, before the order is persisted, so
                // the number it takes is reserved first.
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            PrepareOrderData prepareOrderData = new PrepareOrderData();


            if (PermissionManager.getInstance().isDefaultAllowed()) {
                prepareOrderData.setOrder(order);

                // The before-change snapshot has to be read from the database before persistOrder
                // overwrites it; a new order has no earlier state to compare against.
                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());

                    List<OrderDetail> listOrderDetailBeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                    prepareOrderData.setOrderBeforeChange(orderBeforeChange);
                    prepareOrderData.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
                }
            }

            // orderDetails is reused as the list of printable items for this send, so anything
            // left from an earlier send must be dropped first.
            orderDetails.clear();
            if (MISACommon.shouldShowPrintInfo(false)) {
                if (order != null && order.getEOrderType() == OrderType.AT_RESTAURANT
                        && !MISACommon.isNullOrEmpty(orderDetailsToSave)) {
                    if (timeSendKitchenInfoTmp != null) {
                        List<OrderDetail> tmp = new ArrayList<>();
                        for (OrderDetail detail : orderDetailsToSave) {
                            // Details scheduled for a later send turn than the requested one are
                            // left out of this print. Example: with a toTime of 2, a detail whose
                            // turn is 3 is skipped.
                            if (detail.getTimesToSendKitchenInOrder() > timeSendKitchenInfoTmp.getToTime()) {
                                continue;
                            }
                            tmp.add(detail);
                        }
                        orderDetails = PrintOrderUtils.filterPrintableDetails(tmp);
                    } else {
                        orderDetails = PrintOrderUtils.filterPrintableDetails(orderDetailsToSave);
                    }

                    if (!orderDetails.isEmpty())
                        order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                }
            }

            if (persistOrder(order, orderDetailsToSave, dinningTableReferences, true)) {

                markOrderSaved();


                finishOrderSave();

                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);

                boolean settingAddOrder = CukcukCache.getInstance().getBoolean("Setting_Add_Order");

                final List<OrderDetail> orderDetailLocalList = getAllOrderDetails2();

                if (PermissionManager.getInstance().isDefaultAllowed()) {

                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();

                    // The audit log is given a copy that also includes rows the adapter deleted,
                    // so removals are recorded along with current items.
                    List<OrderDetail> listOrderDetail = new ArrayList<>(orderDetailLocalList);
                    // Deleted rows are appended only when the adapter reports some; a null or
                    // empty list adds nothing.
                    if (adapter.getDeletedDetails() != null && adapter.getDeletedDetails().size() > 0) {
                        listOrderDetail.addAll(adapter.getDeletedDetails());
                    }

                    prepareOrderDetailDataResult.setOrderDetailLocalList(listOrderDetail);

                    prepareOrderData.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
                }

                boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();


                // Every success path writes the audit log and reports success; onPrintFailed
                // reports failure and skips the audit log.
                printAndSendKitchen(SaveType.SENT_KITCHEN, timeSendKitchenInfo, orderDetailLocalList, new IPrintOrderResultListener() {
                    @Override
                    public void onPrintViaPCCompleted() {
                        try {
                            PrintOrderUtils.postOrderPrintEvent(order, orderDetails);
                            orderDetails.clear();

                            AuditingLogBuilder.logPreparedOrder(prepareOrderData);

                            handleSendKitchenResult(true, settingAddOrder, timeSendKitchenInfo);

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onNoPrintActionAndContinue() {
                        try {
                            // Send-kitchen history is written here only when device use is
                            // allowed, since no printing took place to record it.
                            if (canUseOnDevice) {
                                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());

                                SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness.createOrderChangeResult(order, orderDetailLocalList, orderChangedHistory, false);

                                // History is saved only when the computed change result holds at
                                // least one entry.
                                if (sendKitchenHistoryPropertyChanged != null && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
                                }
                                OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);

                            }
                            KitchenSendBusiness.saveOrderKitchenDates(order, orderDetailLocalList, KitchenOrderStatus.SENT_KITCHEN);


                            AuditingLogBuilder.logPreparedOrder(prepareOrderData);

                            handleSendKitchenResult(true, settingAddOrder, timeSendKitchenInfo);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        try {
                            if (canUseOnDevice) {
                                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
                                OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                                if (MISACommon.isSelectPrintOrder()) {
                                    EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true, orderChangedHistory));
                                }
                            } else {
                                if (MISACommon.isSelectPrintOrder()) {
                                    EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true));
                                }
                            }
                            PrintOrderUtils.postOrderPrintEvent(order, orderDetails);
                            orderDetails.clear();

                            AuditingLogBuilder.logPreparedOrder(prepareOrderData);

                            handleSendKitchenResult(true, settingAddOrder, timeSendKitchenInfo);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onPrintFailed() {
                        try {
                            handleSendKitchenResult(false, settingAddOrder, timeSendKitchenInfo);
                            // Undoes the increment made before saving; it relies on orderDetails
                            // still holding the printable list, which is why the success callbacks
                            // clear it only after posting the print event.
                            if (!orderDetails.isEmpty())
                                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
        }
    }

    /**
     * Only the coupon code is normalised: a null or empty code becomes "" when coupons or the
     * membership option are enabled.
     */
    private void clearAdapterData() {
        if (MISACommon.dbOptionValues.isPublishCoupon() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            if (MISACommon.isNullOrEmpty(order.getCouponCode())) {
                order.setCouponCode("");
            }
        }
    }

    private void confirmSaveAndAdd() {
        try {
            showRetryPrintDialog(SaveType.SAVE_AND_ADD, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int whichButton) {
                    try {
                        prepareSave();
                        saveAndAddNext();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int whichButton) {
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Both the amount and the quantity must be positive; a zero or negative value in either means
     * there is no discount.
     */
    private boolean hasDiscountValue() {
        return discountAmount > 0 && discountQuantity > 0;
    }

    /**
     * Any customer found earlier stays in the field, so its ID, name and phone are copied onto the
     * order even when this order has no customer ID.
     */
    private void loadCustomerInfo() {
        try {
            if (order != null && !MISACommon.isNullOrEmpty(order.getCustomerID())) {
                customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        if (customer != null) {
            order.setCustomerID(customer.getCustomerID());
            order.setCustomerName(customer.getCustomerName());
            order.setCustomerTel(customer.getTel());
        }
    }

    /**
     * Retries the print confirmation and, on the positive button, prepares the data again before
     * saving, so the save uses the current screen state.
     */
    final void confirmSave(boolean isSaveKitchen, List<OrderDetail> list, ISaveOrder iSaveOrder) {
        showRetryPrintDialog(SaveType.SAVE, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                try {
                    prepareSave();
                    saveOrderNormally(isSaveKitchen, list, iSaveOrder);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
    }

    private boolean hasAnyAmountValue() {
        // Each amount is cut to an int before comparing, so a fraction below 1, such as 0.5,
        // counts as no amount.
        return (int)extraAmountOne > 0 || (int)extraAmountTwo > 0 || (int) extraAmountThree > 0;
    }

    /**
     * Every branch returns true; unknown order types fall through to AT_RESTAURANT with the
     * SERVING status.
     */
    private boolean applyOrderType(TypeOrder typeOrder) {
        switch (typeOrder.getEnumOrderType()) {
            case DELIVERY:
                order.setEOrderType(OrderType.DELIVERY);
                fillOrderDefaults();
                clearAdapterData();
                return true;
            case BRING_HOME:
                order.setEOrderType(OrderType.BRING_HOME);
                // Takeaway orders begin as NOT_PROCESS, while dine-in orders begin as SERVING.
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                if (MISACommon.isNullOrEmpty(order.getRequestDescription())) {
                    order.setRequestDescription("");
                }
                if (MISACommon.isNullOrEmpty(order.getPaymentDescription())) {
                    order.setPaymentDescription("");
                }
                clearDeliveryInfo(order);
                clearAdapterData();
                loadCustomerInfo();
                return true;
            default:
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
                if (MISACommon.isNullOrEmpty(order.getRequestDescription())) {
                    order.setRequestDescription("");
                }
                if (MISACommon.isNullOrEmpty(order.getPaymentDescription())) {
                    order.setPaymentDescription("");
                }
                // Delivery info is kept for an order with a booking and cleared for a walk-in
                // order.
                if (order.getBookingID() == null) {
                    clearDeliveryInfo(order);
                }
                clearAdapterData();
                loadCustomerInfo();
                return true;
        }
    }

    /**
     * On the positive button the data is prepared again and every argument is passed unchanged to
     * saveOrderInternal; the negative button does nothing.
     */
    final void confirmSendKitchen(List<OrderDetail> list, SaveType saveType, ISaveOrder iSaveOrder, boolean forceSave, ISaveOrderPayment payment, TimeSendKitchenInfo timeSendKitchenInfo) {
        showRetryPrintDialog(SaveType.SENT_KITCHEN, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                try {
                    prepareSave();
                    saveOrderInternal(list, saveType, iSaveOrder, forceSave, payment, timeSendKitchenInfo);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
    }

    private void updateSendKitchenTurn() {
        try {
            // Only recomputed once a first send has happened; a value of 0 means no turn has been
            // assigned and is left as it is.
            if (timesSentToKitchen > 0) {
                // This local shadows the field on purpose: it collects the maximum turn, and the
                // field is only written after the whole scan finishes without returning early.
                int timesSentToKitchen = 0;
                for (OrderDetail item : getAllOrderDetails2()) {
                    // An item still waiting to be sent leaves the turn unchanged
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !item.isRequireWeighingItem() && !item.isItemByTime()
                            && (item.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()
                            || MISACommon.isNullOrEmpty(item.getParentID()))) {
                        // An unsent item of any type other than OTHER_DIFFERENT means a send is
                        // still owed, so the current turn is kept.
                        if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                            return;
                        }
                        // An OTHER_DIFFERENT item counts as pending only when it has a kitchen or
                        // bar print target; without one it never goes to the kitchen and must not
                        // hold back the turn.
                        if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(item.getPrintKitchenBarID())) {
                            return;
                        }
                    }
                    timesSentToKitchen = Math.max(timesSentToKitchen, item.getTimesToSendKitchenInOrder());
                }
                timesSentToKitchen = timesSentToKitchen + 1;
                this.timesSentToKitchen = timesSentToKitchen;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * sendprint selects the full detail list and the kitchen-send save; otherwise a save-and-add
     * build is used. A failed print still continues but writes no audit entry.
     */
    private void saveOrder16(boolean sendprint) {
        try {
            if (order.getEEditMode() == EditMode.ADD) {
                // The order date is stamped only when the order is first added, so editing an
                // existing order keeps its original date.
                order.setOrderDate(Calendar.getInstance().getTime());
                SQLiteOrderBL.getInstance().updateAutoID();
            }

            // The flag is copied from dataLoaded on every save, so it follows the state at save
            // time.
            order.setInventoryItemUnitPriceIncludedVAT(dataLoaded);

            List<OrderDetail> orderDetailsToSave = sendprint ? getAllOrderDetails() : buildOrderDetailsToSave();

            PrepareOrderData prepareOrderData = new PrepareOrderData();

            if (PermissionManager.getInstance().isDefaultAllowed()) {
                prepareOrderData.setOrder(order);

                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());

                    List<OrderDetail> listOrderDetailBeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                    prepareOrderData.setOrderBeforeChange(orderBeforeChange);
                    prepareOrderData.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
                }
            }

            boolean saveSuccess = sendprint ? persistOrder(order, orderDetailsToSave, dinningTableReferences, true) :
                    persistOrder(order, orderDetailsToSave, dinningTableReferences, false);
            if (saveSuccess) {
                markOrderSaved();
                finishOrderSave();

                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);

                final List<OrderDetail> orderDetailLocalList = getAllOrderDetails2();

                if (PermissionManager.getInstance().isDefaultAllowed()) {

                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();

                    List<OrderDetail> listOrderDetail = new ArrayList<>(orderDetailLocalList);
                    if (adapter.getDeletedDetails() != null && adapter.getDeletedDetails().size() > 0) {
                        listOrderDetail.addAll(adapter.getDeletedDetails());
                    }

                    prepareOrderDetailDataResult.setOrderDetailLocalList(listOrderDetail);

                    prepareOrderData.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
                }

                printOrder(sendprint ? SaveType.SENT_KITCHEN : SaveType.SAVE_AND_ADD, orderDetailLocalList, new IPrintOrderResultListener() {
                    @Override
                    public void onPrintViaPCCompleted() {
                        AuditingLogBuilder.logPreparedOrder(prepareOrderData);
                        onSaveAndContinue();
                    }

                    @Override
                    public void onNoPrintActionAndContinue() {
                        AuditingLogBuilder.logPreparedOrder(prepareOrderData);
                        onSaveAndContinue();
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        AuditingLogBuilder.logPreparedOrder(prepareOrderData);
                        onSaveAndContinue();
                    }

                    @Override
                    public void onPrintFailed() {
                        // Continues to the next order even when printing fails, since the order
                        // was already saved.
                        onSaveAndContinue();
                    }
                });
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    /**
     * key là orderdetailid
     */
    HashMap<String, OrderDetail> orderDetailMap = new HashMap<>();

    /**
     * Callback for saveOrderData: onFinish runs after the local save, onUpdateMoreData lets the
     * caller add data before it completes.
     */
    interface IUpdateAndSaveOrderCommonInLocal {
        void onFinish();

        void onUpdateMoreData();
    }

    /**
     * Ham load danh sach type order
     */
    private void loadOrderTypes() {
        // Builds the order type choices: dine-in (hidden when only online ordering is allowed),
        // take-away, the restaurant's own delivery, then one delivery entry per active partner.
        List<vn.com.cyretro.qlnhcom.object.DeliveryPartner> deliveryPartners = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        typeOrders = new ArrayList<>();
        // When only online ordering is allowed, dine-in is left out, so index 0 is then take-away
        // rather than dine-in.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            typeOrders.add(new TypeOrder(OrderType.AT_RESTAURANT, null, null, getString(vn.com.cyretro.qlnh.com.R.string.delivery_label_dine_in)));
        }
        typeOrders.add(new TypeOrder(OrderType.BRING_HOME, null, null, getString(vn.com.cyretro.qlnh.com.R.string.delivery_label_take_away)));
        // The restaurant's own delivery carries no partner ID or code, which is what tells it
        // apart from the partner entries added below.
        typeOrders.add(new TypeOrder(OrderType.DELIVERY, null, null, AddOrderBusiness.createRestaurantDeliveryPartner().getDeliveryPartnerName()));

        if (!deliveryPartners.isEmpty()) {
            for (vn.com.cyretro.qlnhcom.object.DeliveryPartner deliveryPartner : deliveryPartners) {
                // With sale channel management on, only partners typed as delivery partner or all
                // channels are offered; otherwise every active partner is listed.
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    if (deliveryPartner.getDeliveryPartnerType() == SaleChannelType.DELIVERY_PARTNER.getValue() || deliveryPartner.getDeliveryPartnerType() == SaleChannelType.ALL.getValue()) {
                        TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, deliveryPartner.getDeliveryPartnerID(), deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerName());

                        // Each partner entry carries its promotion value and type so a chosen
                        // delivery type can apply the partner's discount.
                        typeOrder.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                        typeOrder.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());

                        typeOrders.add(typeOrder);
                    }

                } else {
                    TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, deliveryPartner.getDeliveryPartnerID(), deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerName());

                    typeOrder.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    typeOrder.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());

                    typeOrders.add(typeOrder);
                }
            }
        }
    }

    /**
     * Danh dau mon da gui bep/bar va ghi nhan vao orderDetailMap de in
     */
    private void sendOrderDetailToKitchen(SendOrderByArea area, String sendKitchenBarGroupID, Date date, OrderDetailWrapper wrapper, boolean isSendKitchen, boolean isSkipUpdateArea) {
        int inventoryItemType = wrapper.getOrderDetail().getInventoryItemType();
        InventoryItemType otherDifferentType = InventoryItemType.OTHER_DIFFERENT;
        // An item of type OTHER_DIFFERENT is handled only when it has a print kitchen/bar ID;
        // every other type is always handled, so a free-typed item with no print target never
        // reaches the map.
        int hasPrintKitchenBar = inventoryItemType == otherDifferentType.getValue()
                && !TextUtils.isEmpty(wrapper.getOrderDetail().getPrintKitchenBarID()) ? 1 : 0;
        if (wrapper.getOrderDetail().getEInventoryItemType() != otherDifferentType || hasPrintKitchenBar != 0) {
            // Items already past NOT_SEND (and with a nonzero status), weighed items and
            // time-billed items are not resent; the only work here is a reprint record for a
            // canceled item.
            if (wrapper.getOrderDetail().getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND
                    && wrapper.getOrderDetail().getOrderDetailStatus() != 0
                    || wrapper.getOrderDetail().isRequireWeighingItem() || wrapper.getOrderDetail().isItemByTime()) {
                // A canceled item that was already sent still gets a reprint history entry when
                // sending to kitchen, so the cancellation can be printed against the same send
                // group.
                if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED && isSendKitchen) {
                    ReprintHistoryBase base = SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenBarGroupID, order, wrapper.getOrderDetail(), date);
                    wrapper.getOrderDetail().setReprintHistoryBase(base);
                }
            } else {
                // Fresh items go through the common pre-send update before their status is
                // touched, so it sees the item still as not sent.
                CommonBussiness.setSenderNameFromCurrentEmployee(wrapper.getOrderDetail());
                // Status, the recent-send flag and the send date change only on a real send; with
                // isSendKitchen false the item is still recorded below but stays not sent.
                if (isSendKitchen) {
                    wrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.SENT);
                    wrapper.getOrderDetail().setRecentlySendKitchen(true);
                    wrapper.getOrderDetail().setSendKitchenBarDate(MISACommon.getCurrentDate());
                }
                // The area link and send group ID are written together; callers that set
                // isSkipUpdateArea keep the item's existing area and group untouched.
                if (!isSkipUpdateArea) {
                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(wrapper.getOrderDetail(), area);
                    wrapper.getOrderDetail().setSendKitchenBarGroupID(sendKitchenBarGroupID);
                }
                if (isSendKitchen) {
                    ReprintHistoryBase base = SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenBarGroupID, order, wrapper.getOrderDetail(), date);
                    wrapper.getOrderDetail().setReprintHistoryBase(base);
                }
                // The map may have been cleared to null elsewhere, so it is recreated before use
                // instead of failing here.
                if (orderDetailMap == null) {
                    orderDetailMap = new HashMap<>();
                }
                // Keyed by order detail ID, so sending the same item twice overwrites its entry
                // rather than printing it twice.
                orderDetailMap.put(wrapper.getOrderDetail().getOrderDetailID(), wrapper.getOrderDetail());
            }
        }
    }

    /**
     * Saves the order and prints its kitchen/bar slips; the print outcome decides how the save
     * happens, and every path ends by closing the progress dialog.
     */
    private void saveOrderWithPrint(List<OrderDetail> orderDetails) {
        try {
            PrepareOrderData orderData = buildPrepareOrderData(true, orderDetails);
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = orderData.getPrepareOrderDetailDataResult();
            // Sync list is updated details plus deleted details; the delete list may be null and
            // is then skipped, while the update list is copied as is.
            List syncDetailList = new ArrayList<>(prepareOrderDetailDataResult.getDetailUpdateSyncList());
            if (prepareOrderDetailDataResult.getDetailDeleteSyncList() != null) {
                syncDetailList.addAll(prepareOrderDetailDataResult.getDetailDeleteSyncList());
            }
            printOrderWithSave(false, order, syncDetailList, new IPrintOrderWithSaveOrderByManualHandleResultListener() {
                @Override
                public void onNoPrintActionAndContinue() {
                    try {
                        AddOrderFragmentMobile.this.saveOrderWithoutKitchenBar(orderData, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                // An error mapped to a push event is passed to the pager; server
                                // exceptions and existing-order errors retry the save-and-add
                                // flow; any other error asks the user to confirm again.
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    PushEventType pushEventType = MISACommon.getOrderDetailErrorType(errorType);
                                    if (pushEventType != null) {
                                        OrderPagerFragmentMobile.currentInstance.showConcurrencyError(pushEventType);
                                    } else if (errorType != OrderSaveErrorType.SERVER_EXCEPTION.getValue()
                                            && errorType != OrderSaveErrorType.ORDER_EXIST.getValue()) {
                                        AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                    } else {
                                        AddOrderFragmentMobile.this.handleSaveByType(SaveType.SAVE_AND_ADD);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> savedDetails,
                                    List<OrderDetail> deletedDetails, EnumEventType.EnumOrderEventType type) {
                                try {
                                    // The order is marked saved first, so a failure in the history
                                    // steps that follow still leaves it recorded as saved before
                                    // the error dialog shows.
                                    AddOrderFragmentMobile.this.markOrderSaved();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(savedOrder);
                                    AuditingLogBuilder.logPreparedOrder(orderData);
                                    AddOrderFragmentMobile.this.onSaveAndContinue();
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                } catch (Exception ex) {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    MISACommon.logException(ex);
                                    new ToastMessageDialog(AddOrderFragmentMobile.this.getActivity(),
                                            AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                            .show();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        AddOrderFragmentMobile.this.dismissProgressDialog();
                        new ToastMessageDialog(AddOrderFragmentMobile.this.getActivity(),
                                AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                .show();
                    }
                }

                @Override
                public void onPrintDirectAndContinue() {
                    try {
                        PrepareOrderDetailDataResult detailDataResult = orderData.getPrepareOrderDetailDataResult();
                        List detailsToSync = new ArrayList<>(detailDataResult.getDetailUpdateSyncList());
                        if (detailDataResult.getDetailDeleteSyncList() != null) {
                            detailsToSync.addAll(detailDataResult.getDetailDeleteSyncList());
                        }
                        KitchenPrintBusiness.buildPrintDataUpdatedMobile(false, orderData.getOrderBaseToSync(), null, detailsToSync, null);
                        AddOrderFragmentMobile.this.saveOrderWithoutKitchenBar(orderData, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    PushEventType pushEventType = MISACommon.getOrderDetailErrorType(errorType);
                                    if (pushEventType != null) {
                                        OrderPagerFragmentMobile.currentInstance.showConcurrencyError(pushEventType);
                                    } else if (errorType != OrderSaveErrorType.SERVER_EXCEPTION.getValue()
                                            && errorType != OrderSaveErrorType.ORDER_EXIST.getValue()) {
                                        AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                    } else {
                                        AddOrderFragmentMobile.this.handleSaveByType(SaveType.SAVE_AND_ADD);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> savedDetails,
                                    List<OrderDetail> deletedDetails, EnumEventType.EnumOrderEventType type) {
                                try {
                                    AddOrderFragmentMobile.this.markOrderSaved();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(savedOrder);
                                    AuditingLogBuilder.logPreparedOrder(orderData);
                                    AddOrderFragmentMobile.this.onSaveAndContinue();
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                } catch (Exception ex) {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    MISACommon.logException(ex);
                                    new ToastMessageDialog(AddOrderFragmentMobile.this.getActivity(),
                                            AddOrderFragmentMobile.this.getActivity()
                                            .getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                            .show();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Unlike the no-print path, the progress dialog is not closed here when an
                        // exception is caught.
                        MISACommon.logException(ex);
                        new ToastMessageDialog(AddOrderFragmentMobile.this.getActivity(),
                                AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                .show();
                    }
                }

                @Override
                public void onPrintFailed() {
                    try {
                        AddOrderFragmentMobile.this.saveOrderWithoutKitchenBar(orderData, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    PushEventType pushEventType = MISACommon.getOrderDetailErrorType(errorType);
                                    if (pushEventType != null) {
                                        OrderPagerFragmentMobile.currentInstance.showConcurrencyError(pushEventType);
                                    } else if (errorType != OrderSaveErrorType.SERVER_EXCEPTION.getValue()
                                            && errorType != OrderSaveErrorType.ORDER_EXIST.getValue()) {
                                        AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                    } else {
                                        AddOrderFragmentMobile.this.handleSaveByType(SaveType.SAVE_AND_ADD);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> savedDetails, List<OrderDetail> deletedDetails,
                                    EnumEventType.EnumOrderEventType type) {
                                try {
                                    AddOrderFragmentMobile.this.markOrderSaved();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(savedOrder);
                                    AddOrderFragmentMobile.this.onSaveAndContinue();
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                } catch (Exception ex) {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    MISACommon.logException(ex);
                                    new ToastMessageDialog(AddOrderFragmentMobile.this.getActivity(),
                                            AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                            .show();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        new ToastMessageDialog(AddOrderFragmentMobile.this.getActivity(),
                                AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                .show();
                    }
                }

                @Override
                public void onPrintViaPCCompleted(PrintDataUpdated updated) {
                    try {
                        AddOrderFragmentMobile.this.saveOrderData(false, orderData, new IUpdateAndSaveOrderCommonInLocal() {
                            @Override
                            public void onFinish() {
                                try {
                                    AddOrderFragmentMobile.this.markOrderSaved();
                                    SQLiteOrderTabletBL.getInstance()
                                            .updateOrderChangedHistoryWhenCheckInBooking(AddOrderFragmentMobile.this.order);
                                    AddOrderFragmentMobile mobile = AddOrderFragmentMobile.this;
                                    // The change flag is updated from this fragment's order, since
                                    // this callback gets no saved order object back.
                                    mobile.updateOrderChangeFlag(mobile.order);
                                    AuditingLogBuilder.logPreparedOrder(orderData);
                                    AddOrderFragmentMobile.this.onSaveAndContinue();
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                } catch (Exception ex) {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    MISACommon.logException(ex);
                                    new ToastMessageDialog(AddOrderFragmentMobile.this.getActivity(),
                                            AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                            .show();
                                }
                            }

                            @Override
                            public void onUpdateMoreData() {}
                        });
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        new ToastMessageDialog(AddOrderFragmentMobile.this.getActivity(),
                                AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                .show();
                    }
                }

                @Override
                public void onRetryAction(int retryType) {
                    try {
                        AddOrderFragmentMobile.this.dismissProgressDialog();
                        AddOrderFragmentMobile.this.confirmSaveAndAdd();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, orderData, null);
        } catch (Exception ex) {
            // A failure while building the order data or starting the print closes the dialog so
            // the screen is not left blocked.
            dismissProgressDialog();
            MISACommon.logException(ex);
        }
    }
    private ImageView firstImageView;
    private ImageView secondImageView;
    private boolean isEditing;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    /**
     * Xử lý sự kiện click lưu và sau đó tiếp tục thêm
     */
    public class SaveAndAddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveAndAddOrder", b);
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            // A blocked save-and-add action stops before the table check.
            if (isActionBlocked(SaveType.SAVE_AND_ADD)) {
                return;
            }
            checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean result) {
                    if (result) {
                        List<OrderDetail> listOrderDetailFilter = KitchenPrintBusiness.getCanceledOrderDetails(getAllOrderDetails2());
                        // When there are canceled items and the new-item prompt handles the flow,
                        // saving and adding the next order is left to that prompt.
                        if (listOrderDetailFilter != null && !listOrderDetailFilter.isEmpty() && checkNewItemsExist()) {
                            return;
                        }
                        saveAndAddNext();
                    }
                }
            });
        }
    }

    /**
     * Saves the order for payment, or sends it to the kitchen when the order type or change
     * printing requires that. Each failed check shows a message and returns without saving, and
     * exceptions are only logged.
     */
    private void processOrderSave(ISaveOrderPayment paymentCallback) {
        try {
            if (checkOrderConcurrency()) {
                return;
            }
            // A save needs at least one line item; a null or empty adapter list stops here with a
            // message.
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new ToastMessageDialog(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(2);
                return;
            }
            // Delivery and take-home orders never keep guest counts, so these are set to zero
            // before any save path runs.
            if (order.getEOrderType() == OrderType.DELIVERY || order.getEOrderType() == OrderType.BRING_HOME) {
                order.setNumberOfPeople(0);
                order.setNumberOfStudent(0);
                order.setNumberOfPWD(0);
            }
            // The table checks below apply only to dine-in types; the order is table in use, merge
            // rule, area sale policy, then the payment action check.
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (CommonBussiness.isTableMissing(dinningTableReferences)) {
                    handleActionWithoutTable(SaveAction.PAYMENT);
                    return;
                }
                if (!MISACommon.dbOptionValues.isOptionAllowMergeTable() && checkTableInUse()) {
                    return;
                }
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !CommonBussiness.isSameAreaForAll(dinningTableReferences)) {
                    showSalePolicyWarning();
                    return;
                }
                if (!isActionValid(SaveType.PAYMENT)) {
                    return;
                }
            }
            boolean orderChanged = hasUnsentItems();
            boolean printOrderChanged = PermissionManager.getInstance().isAutoSendKitchenOnChange() && orderChanged;
            boolean sendKitchen = MISACommon.isSendKitchenOrderType(order.getOrderType());
            order.setInventoryItemUnitPriceIncludedVAT(dataLoaded);
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                // With no network, the user can go back or retry; retry runs the whole check chain
                // again from the start.
                if (!MISACommon.isNetworkConnected(getActivity())) {
                    showConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int which) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int which) {
                            try {
                                processOrderSave(paymentCallback);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    return;
                }
                // In online mode the multi-serve PC print path saves through the API; any other
                // setup only gets the print-setting confirmation and is not saved.
                if (hasValidItems()) {
                    List<OrderDetail> allOrderDetails = getAllOrderDetails2();
                    // Chỉ hỏi món mới khi có món cần gửi bếp hoặc in thay đổi
                    if (sendKitchen || printOrderChanged) {
                        if (checkNewItemsExist()) {
                            return;
                        }
                    } else {
                        List<OrderDetail> listOrderDetailFilter = KitchenPrintBusiness.getCanceledOrderDetails(allOrderDetails);
                        if (listOrderDetailFilter != null && !listOrderDetailFilter.isEmpty() && checkNewItemsExist()) {
                            return;
                        }
                    }
                    prepareSave();
                    if (!sendKitchen && !printOrderChanged) {
                        prepareNormalSave();
                        saveOrderDetailsForPayment(getNewOrderDetails(), paymentCallback);
                    } else {
                        clearTimesToSendKitchen();
                        saveOrderInternal(getNewOrderDetails(), SaveType.PAYMENT, null, false, paymentCallback, null);
                    }
                } else {
                    showPrintSettingConfirmDialog();
                }
            } else {
                // A new order gets the current time as its date, and the auto ID is advanced
                // before the details are built and saved.
                if (order.getEEditMode() == EditMode.ADD) {
                    order.setOrderDate(Calendar.getInstance().getTime());
                    SQLiteOrderBL.getInstance().updateAutoID();
                }
                List<OrderDetail> listToSave;
                if (!sendKitchen && !printOrderChanged) {
                    listToSave = getNewOrderDetails();
                } else {
                    listToSave = buildOrderDetailsToSave();
                }
                PrepareOrderData prepareData = new PrepareOrderData();
                if (PermissionManager.getInstance().isDefaultAllowed()) {
                    prepareData.setOrder(order);
                    // The before-change copies are read only when editing, because a new order has
                    // no stored state yet; they must be read before persistOrder overwrites them.
                    if (order.getEditMode() != EditMode.ADD.getValue()) {
                        Order orderBeforeChange = SQLiteOrderBL.getInstance()
                                .getOrderForLogAuditingByOrderID(order.getOrderID());
                        List<OrderDetail> orderDetailsBeforeChange = SQLiteOrderBL.getInstance()
                                .getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                        prepareData.setOrderBeforeChange(orderBeforeChange);
                        prepareData.setListOrderDetailBeforeChange(orderDetailsBeforeChange);
                    }
                }
                // orderDetails is a field shared with the print callbacks; it is cleared here so
                // guest-check items from an earlier save are not printed or counted again.
                orderDetails.clear();
                if (MISACommon.shouldShowPrintInfo(false)) {
                    Order currentOrder = order;
                    if (currentOrder != null && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT) {
                        List<OrderDetail> filteredDetails;
                        if (!sendKitchen && !printOrderChanged) {
                            filteredDetails = KitchenPrintBusiness.getCanceledOrderDetails(listToSave);
                        } else {
                            filteredDetails = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(listToSave);
                        }
                        // && binds tighter than ||, so this reads printOrderChanged ||
                        // (sendKitchen && (items found || orderChanged)); the same grouping is
                        // used for printGuestCheck after the save, and the two must stay in step.
                        if (printOrderChanged || sendKitchen && (!filteredDetails.isEmpty() || orderChanged)) {
                            orderDetails = PrintOrderUtils.filterPrintableDetails(filteredDetails);
                            if (!orderDetails.isEmpty()) {
                                // Raises the guest-check turn before persisting so the stored
                                // order carries it; onPrintFailed lowers it again under the same
                                // non-empty condition, e.g. turn 3 becomes 4 here and goes back to
                                // 3 if printing fails.
                                order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
                            }
                        }
                    }
                }
                boolean saved;
                boolean isSendKitchen;
                if (!sendKitchen && !printOrderChanged) {
                    saved = persistOrder(order, listToSave, dinningTableReferences, false);
                    isSendKitchen = false;
                } else {
                    saved = persistOrder(order, listToSave, dinningTableReferences, true);
                    isSendKitchen = true;
                }
                if (saved) {
                    markOrderSaved();
                    finishOrderSave();
                    try {
                        SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    List<OrderDetail> allOrderDetails = getAllOrderDetails2();
                    if (PermissionManager.getInstance().isDefaultAllowed()) {
                        PrepareOrderDetailDataResult dataResult = new PrepareOrderDetailDataResult();
                        List orderDetailsForLog = new ArrayList<>(allOrderDetails);
                        if (adapter.getDeletedDetails() != null && adapter.getDeletedDetails().size() > 0) {
                            orderDetailsForLog.addAll(adapter.getDeletedDetails());
                        }
                        dataResult.setOrderDetailLocalList(orderDetailsForLog);
                        prepareData.setPrepareOrderDetailDataResult(dataResult);
                    }
                    // Send-kitchen saves print the items to send, and plain saves print only
                    // canceled items; an empty list means there is nothing for the kitchen
                    // printer.
                    boolean hasItemsToPrint = !(isSendKitchen
                            ? KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(allOrderDetails)
                            : KitchenPrintBusiness.getCanceledOrderDetails(allOrderDetails)).isEmpty();
                    boolean printGuestCheck = printOrderChanged || sendKitchen && (hasItemsToPrint || orderChanged);
                    boolean isPCMode = PermissionManager.getInstance().canUseOnDevice();
                    SaveType saveType = isSendKitchen ? SaveType.SENT_KITCHEN : SaveType.PAYMENT;
                    printOrder(saveType, allOrderDetails, new IPrintOrderResultListener() {
                        @Override
                        public void onPrintViaPCCompleted() {
                            if (printGuestCheck) {
                                PrintOrderUtils.postOrderPrintEvent(order, orderDetails);
                                orderDetails.clear();
                            }
                            AuditingLogBuilder.logPreparedOrder(prepareData);
                            onOrderSaved(true);
                            if (paymentCallback != null) {
                                paymentCallback.onSaveOrderSuccess();
                            }
                        }

                        @Override
                        public void onNoPrintActionAndContinue() {
                            AuditingLogBuilder.logPreparedOrder(prepareData);
                            onOrderSaved(true);
                            if (paymentCallback != null) {
                                paymentCallback.onSaveOrderSuccess();
                            }
                        }

                        @Override
                        public void onPrintDirectAndContinue() {
                            try {
                                // Kitchen printing runs only when a kitchen printer exists and
                                // there are items or a guest check to print; in either case the
                                // save still finishes below.
                                if ((hasItemsToPrint || printGuestCheck) && PrintCommon.isPrintEnabled()) {
                                    if (printGuestCheck) {
                                        // In PC mode the change history is read before it is saved
                                        // again, so the print event carries the state that was
                                        // there before this save.
                                        if (isPCMode) {
                                            OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance()
                                                    .getOrderChangedHistoryByRefID(order.getOrderID());
                                            OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                                            if (MISACommon.isSelectPrintOrder()) {
                                                EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(),
                                                        true, orderChangedHistory));
                                            }
                                        } else if (MISACommon.isSelectPrintOrder()) {
                                            EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true));
                                        }
                                    } else {
                                        // With no guest check, the print event is forced to update
                                        // so the kitchen print shows the current items.
                                        WeighItemPrintData printData = new WeighItemPrintData(order.getOrderID(), true);
                                        printData.setPrinted(true);
                                        EventBus.getDefault().post(printData);
                                    }
                                }
                                if (printGuestCheck) {
                                    PrintOrderUtils.postOrderPrintEvent(order, orderDetails);
                                    orderDetails.clear();
                                }
                                AuditingLogBuilder.logPreparedOrder(prepareData);
                                onOrderSaved(true);
                                if (paymentCallback != null) {
                                    paymentCallback.onSaveOrderSuccess();
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        // Reverses the guest-check turn added before saving when that save
                        // collected guest-check items, so a failed print does not use up a turn;
                        // the order itself is already saved, so onOrderSaved still runs with true.
                        @Override
                        public void onPrintFailed() {
                            onOrderSaved(true);
                            if (printGuestCheck) {
                                if (!orderDetails.isEmpty()) {
                                    order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
                                }
                                orderDetails.clear();
                            }
                            if (paymentCallback != null) {
                                paymentCallback.onSaveOrderSuccess();
                            }
                        }
                    });
                } else {
                    new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_save_order_failed_mobile)).show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateSendKitchenStatus(SendOrderByArea sendOrderByArea,
                                         String autoID, Date currentDate, OrderDetailWrapper orderDetailWrapper) {
        boolean isMultiServeDish = PermissionManager.getInstance().isMultiServeDishOnDevice();
        // A reprint record is created unless the device serves many dishes and print-order
        // selection is on without direct printing.
        boolean printStatus = !isMultiServeDish
                || MISACommon.isDirectPrintOrder()
                || !MISACommon.isSelectPrintOrder();
        // When the order was already sent, a detail with raw status 0 is only put back to NOT_SEND
        // and is not marked sent; canceled details still get a reprint record so the cancel can be
        // printed.
        if (isAlreadySent) {
            if (orderDetailWrapper.getOrderDetail().getOrderDetailStatus() == 0) {
                orderDetailWrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            } else if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(autoID, order, orderDetailWrapper.getOrderDetail(), currentDate);
                orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
            }
        } else {
            // Raw status 0 is handled like NOT_SEND, so a detail whose status was never set is
            // still sent.
            if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                    || orderDetailWrapper.getOrderDetail().getOrderDetailStatus() == 0) {
                // Trạng thái báo bếp và trạng thái in -> Trạng thái đã báo bếp
                orderDetailWrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.SENT);
                orderDetailWrapper.getOrderDetail().setSendKitchenBarDate(MISACommon.getCurrentDate());
                // Area routing and the send group ID are written only in single-serve mode; in
                // multi-serve mode they are left unchanged here.
                if (!isMultiServeDish) {
                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetailWrapper.getOrderDetail(), sendOrderByArea);
                    orderDetailWrapper.getOrderDetail().setSendKitchenBarGroupID(autoID);
                }
                if (printStatus) {
                    ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(autoID, order, orderDetailWrapper.getOrderDetail(), currentDate);
                    orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
                }
            } else if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(autoID, order, orderDetailWrapper.getOrderDetail(), currentDate);
                orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
            }
        }

    }

    private void saveOrderNormally(boolean directPrintOrder, List<OrderDetail> listOrderDetail, ISaveOrder save) {
        try {
            boolean isPCMode = PermissionManager.getInstance().canUseOnDevice();
            PrepareOrderData prepareData = buildPrepareOrderData(false, listOrderDetail);
            PrepareOrderDetailDataResult dataResult = prepareData.getPrepareOrderDetailDataResult();

            // update & delete
            List listOrderDetailAPI = new ArrayList<>(dataResult.getDetailUpdateLocalList());
            if(dataResult.getDetailDeleteLocalList() != null){
                listOrderDetailAPI.addAll(dataResult.getDetailDeleteLocalList());
            }
            List<OrderDetail> listOrderDetailCanceled = KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetail);

            printOrderWithSave(false, order, listOrderDetailAPI, new PrintResultListener(this, prepareData,
                    directPrintOrder, save, listOrderDetail, isPCMode, listOrderDetailCanceled), prepareData, null );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean hasUnsentItems() {
        // Unsent items count only when new items are not allowed, change printing is on, the order
        // has history, and change data is kept.
        return !allowsNewItems && order.isPrintOrderChanged()
                && OrderBusinessHelper.hasOrderHistory(order.getOrderID(), PermissionManager.getInstance().canUseOnDevice())
                && MISACommon.dbOptionValues.isSaveDataForChangeOrder()
                ;
    }


    final void markOrderSaved() {
        // update tồn khi có vào bàn từ màn nhật đặt bàn
        if (order.getEEditMode() == EditMode.ADD) {
            // thêm mới order
            // m đang vào thêm mới 1 order mà từ bàn nhật >>> update tồn
            if (order.getBookingID() != null && !order.getBookingID().equalsIgnoreCase("")) {
                updateBookingState(order.getBookingID(), null, false, true);
            }
        } else { // m đang sửa 1 order có sẵn
            // A non-null previous booking ID means the order moved onto a booking, so both
            // bookings are updated.
            if (order.getBeforeBookingID() != null) { // 1. chuyển từ bàn vào bán nhật
                updateBookingState(order.getBookingID(), order.getBeforeBookingID(), true, false);
            } else if (order.getBookingID() != null && !order.getBookingID().equalsIgnoreCase("")) {   //2. vẫn là bàn cũ
                updateBookingState(order.getBookingID(), order.getBeforeBookingID(), false, false);
            }
        }
    }

    /**
     * In PC mode the change is stored as order history; otherwise it is stored as a changed-info
     * flag on the local order.
     */
    final void updateOrderChangeFlag(Order order) throws Exception {
        if (PermissionManager.getInstance().canUseOnDevice()) {
            OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
        }else {
            SQLiteOrderBL.getInstance().updateChangeInforOrder(order.getOrderID(), true);
        }
    }

    /**
     * Lưu order chưa gửi bếp
     */
    private void saveOrderDetailsForPayment(List<OrderDetail> list, ISaveOrderPayment saveOrder) {
        try {
            PrepareOrderData prepareData = buildPrepareOrderData(true, list);
            PrepareOrderDetailDataResult dataResult = prepareData.getPrepareOrderDetailDataResult();

            // update & delete
            List listOrderDetailAPI = new ArrayList<>(dataResult.getDetailUpdateLocalList());
            if(dataResult.getDetailDeleteLocalList() != null){
                listOrderDetailAPI.addAll(dataResult.getDetailDeleteLocalList());
            }

            printOrderWithSave(false, order, listOrderDetailAPI, new PrintAndSaveResultListener(this, prepareData,
                    saveOrder, list), prepareData, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void saveOrderAndPay(ISaveOrderPayment paymentCallback) {
        processOrderSave(paymentCallback);
    }

    /**
     * Puts a detail back to unsent and clears its send date, sender and print flag, so it can be
     * sent again.
     */
    final void resetOrderDetailStatus(OrderDetail detail) {
        detail.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
        detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        detail.setSendKitchenBarDate(null);
        detail.setSenderName(null);
        detail.setPrintStatus(false);
    }

    private boolean hasValidItems() {
        return PermissionManager.getInstance().isMultiServeDishOnDevice()
                && MISACommon.isPrintOrderViaPc();
    }

    /**
     * Giào diện Controler của chức năng gửi bếp
     */
    final void sendOrderToKitchen() {
        // A concurrency conflict ends the send before any other check.
        try {
            if (checkOrderConcurrency()) {
                return;
            }
            // check xem món đã được chọn hay chưa
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                ToastMessageDialog msgDialog = new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items));
                msgDialog.show();
                return;
            }
            // Check thông tin giao hàng khi lưu đơn
            if (!isDeliveryInfoValid()) {
                ToastMessageDialog msgDialog = new ToastMessageDialog(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order));
                msgDialog.show();
                return;
            }
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (CommonBussiness.isTableMissing(dinningTableReferences)) {
                    handleActionWithoutTable(SaveAction.SENT_KITCHEN_BAR);
                    return;
                }
                if (!isActionValid(SaveType.SENT_KITCHEN)) {
                    return;
                }
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !CommonBussiness.isSameAreaForAll(dinningTableReferences)) {
                    showSalePolicyWarning();
                    return;
                }
            }

            order.setInventoryItemUnitPriceIncludedVAT(dataLoaded);
            List<OrderDetail> orderDetails = getAllOrderDetails2();
            // Lấy số lượt báo bếp của order
            int lastRound = KitchenRoundUtils.getNextRoundNumber(orderDetails);// lượt báo bếp cuối
            // Hủy gửi bếp
            int lastRoundCanceled = KitchenRoundUtils.getMaxReturnedRound(orderDetails);
            List<Integer> roundList = KitchenRoundUtils.getUnsentRounds(lastRound, orderDetails);
            // Nếu m chỉ báo bếp lượt đầu tiên, m chỉ hủy lượt đẩu tiên
            // thì không hiển thị popup
            // m đang thực hiện nhập món lượt thứ 2 thì cũng không hiện popup
            if (lastRound - lastRoundCanceled <= 1 || roundList == null || lastRound - roundList.size() <= 1) {
                sendToKitchen(null);
            } else {
                showChooseTimeSendKitchenDialog(lastRound, lastRoundCanceled, roundList, new ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener() {
                    @Override
                    public void onTimeSelected(int time) {
                        try {
                            // The chosen time applies from the round after the last returned one,
                            // e.g. lastRoundCanceled 2 starts at round 3.
                            TimeSendKitchenInfo timesSentKitchen = new TimeSendKitchenInfo(lastRoundCanceled + 1, time, order);
                            sendToKitchen(timesSentKitchen);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private ImageView imgOrderStatus;


    /**
     * Cập nhật trạng thái in/gửi bếp của các món theo kết quả đồng bộ.
     */
    final void applySyncResults(boolean runSync, PrepareOrderData syncResult, List<OrderDetailBase> _orderDetails) {
        List<OrderDetailBase> updateDetails = syncResult.getPrepareOrderDetailDataResult().getDetailUpdateSyncList();
        List<OrderDetailBase> deleteDetails = syncResult.getPrepareOrderDetailDataResult().getDetailDeleteSyncList();

        if (_orderDetails != null && !_orderDetails.isEmpty()) {
            for (OrderDetailBase _orderDetail : _orderDetails) {
                if (!_orderDetail.isPrintStatus()) {
                    // Updates are copied only when runSync is true and the row is not yet printed.
                    // Delete results are copied for every row, including printed ones.
                    if (updateDetails != null && runSync) {
                        for (OrderDetailBase updateDetail : updateDetails) {
                            if (TextUtils.equals(updateDetail.getOrderDetailID(), _orderDetail.getOrderDetailID())) {

                                //sau khi sync thành công, cập nhật lại para tay
                                _orderDetail.setSendKitchenBarGroupID(updateDetail.getSendKitchenBarGroupID());
                                _orderDetail.setPrintStatus(updateDetail.isPrintStatus());
                                _orderDetail.setSendKitchenBarDate(updateDetail.getSendKitchenBarDate());
                                _orderDetail.setOrderDetailStatus(updateDetail.getOrderDetailStatus());

                                break;
                            }
                        }
                    }
                }
                if (deleteDetails != null) {
                    for (OrderDetailBase deleteDetail : deleteDetails) {
                        if (TextUtils.equals(deleteDetail.getOrderDetailID(), _orderDetail.getOrderDetailID())) {
                            _orderDetail.setPrintStatus(deleteDetail.isPrintStatus());
                            _orderDetail.setOrderDetailStatus(deleteDetail.getOrderDetailStatus());
                            break;
                        }
                    }
                }
            }

            // This runs over the whole list, not just the matched rows.
            SendKitchenHistoryBusiness.markMergeInfoPrintedBase(_orderDetails);
        }
    }

    /**
     * Kiểm tra bàn đã được order khác phục vụ chưa; nếu có thì báo cho người dùng.
     *
     * @return true nếu bàn đang được sử dụng
     */
    private boolean checkTableInUse() {
        try {
            if (dinningTableReferences != null) {
                StringBuilder tableList = new StringBuilder();
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    // IDs are joined with no separator and handed on as one string.
                    tableList.append(dinningTableReference.getDinningTableID());
                }
                // The current order is passed so its own tables are not reported as taken.
                String isServed = SQLiteOrderBL.getInstance().getTableNameIsServing(tableList.toString(), order.getOrderID());
                if (!TextUtils.isEmpty(isServed)) {
                    showToast(String.format(
                            getString(R.string.create_order_msg_table_is_used),
                            isServed.trim()
                    ));
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    private void markItemsPrinted(boolean withStatus, PrepareOrderData orderData, List<OrderDetailBase> _orderDetails) {
        List<OrderDetailBase> updateDetails = orderData.getPrepareOrderDetailDataResult().getDetailUpdateSyncList();
        List<OrderDetailBase> deleteDetails = orderData.getPrepareOrderDetailDataResult().getDetailDeleteSyncList();
        List<OrderDetailBase> updatedMergeDetails = new ArrayList<>();

        Date now = MISACommon.getCurrentDate();
        String groupId = MISACommon.generateUuid();

        if (_orderDetails != null && !_orderDetails.isEmpty()) {
            for (OrderDetailBase _orderDetail : _orderDetails) {
                if (!_orderDetail.isPrintStatus()) {
                    // updateDetails and deleteDetails must be non-null here, unlike in
                    // applySyncResults.
                    for (OrderDetailBase updateDetail : updateDetails) {
                        if (TextUtils.equals(_orderDetail.getOrderDetailID(), updateDetail.getOrderDetailID())) {
                            // New and deleted rows keep their mode so the save still inserts or
                            // deletes them. Any other matched row becomes EDIT.
                            if (updateDetail.getEditMode() != EditMode.ADD.getValue()
                                    && updateDetail.getEditMode() != EditMode.DELETE.getValue()) {
                                //nếu ko phải là mới hay bị xóa thì set lại editmode
                                updateDetail.setEditMode(EditMode.EDIT.getValue());
                            }

                            //sau khi sync thành công, cập nhật lại para tay
                            updateDetail.setPrintStatus(true);
                            updateDetail.setSendKitchenBarGroupID(groupId);

                            //trường hợp in xong thì cập nhật trạng thái đã gửi bếp
                            if (withStatus) {
                                // Only NOT_SEND rows move to SENT and get a send date, so a row
                                // sent earlier keeps its first date. All rows printed in one call
                                // share groupId and now.
                                if (updateDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                    updateDetail.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                    updateDetail.setSendKitchenBarDate(now);
                                }
                            }

                            updatedMergeDetails.add(updateDetail);
                            break;
                        }
                    }

                    for (OrderDetailBase deleteDetail : deleteDetails) {
                        if (TextUtils.equals(_orderDetail.getOrderDetailID(), deleteDetail.getOrderDetailID())) {
                            deleteDetail.setPrintStatus(true);
                            break;
                        }
                    }
                }
            }
        }

        // Rows printed here are marked in the merge info only when at least one matched an update.
        if (!updatedMergeDetails.isEmpty()) {
            SendKitchenHistoryBusiness.markMergeInfoPrintedBase(updatedMergeDetails);
        }
    }

    private void processOrderItems(List<InventoryWrapper> inventoryWrappers, boolean isTakeAway) {
        List<OrderDetailWrapper> orderItems = adapter.getData();
        for (OrderDetailWrapper orderItem : orderItems) {
            OrderDetail detail = orderItem.getOrderDetail();

            // Take-away rows that carry a split description keep their prices.
            if (isTakeAway && detail.getSplitOrderDescription() != null && !TextUtils.isEmpty(detail.getSplitOrderDescription())) {
                continue;
            }

            resetOrderDetailPrice(orderItem, inventoryWrappers);

            // These calls sit inside the loop, so combo prices and the view refresh once per row,
            // not once at the end.
            AddOrderBusiness.updateComboPricesFromWrappers(inventoryWrappers, orderItems);

            refreshOrderView();
            adapter.refreshAfterChange();
        }
    }

    private void checkDuplicateTables(List<DinningTableReference> dinningTableReferences, final AddOrderFragment.ICheckTableAvailable iCheckTableAvailable) {
        CommonService.getInstance().validateDuplicateTable(dinningTableReferences, order.getOrderID(), new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onResponse(JSONObject data) {
                try {
                    // An empty response, or one that parses to null, counts as the tables being
                    // free.
                    if (!MISACommon.isNullOrEmpty(data.toString())) {
                        CheckDuplicateTableResult checkDuplicateTableResult = GsonHelper.getGson().fromJson(data.toString(), CheckDuplicateTableResult.class);
                        if (checkDuplicateTableResult != null) {
                            boolean isSuccess = checkDuplicateTableResult.isSuccess();
                            if (!isSuccess) {
                                // When the server names no table, the local check decides instead.
                                if (!MISACommon.isNullOrEmpty(checkDuplicateTableResult.getTableNameToMessage())) {
                                    ToastMessageDialog dialog = new ToastMessageDialog(MyApplication.getAppContext(), String.format(MyApplication.getAppContext().getString(R.string.create_order_msg_table_is_used), checkDuplicateTableResult.getTableNameToMessage()));
                                    dialog.show();
                                } else {
                                    isSuccess = !checkTableInUse();
                                }
                            }
                            iCheckTableAvailable.onCheckDuplicateTableResponse(isSuccess);
                        } else {
                            iCheckTableAvailable.onCheckDuplicateTableResponse(true);
                        }
                    } else {
                        iCheckTableAvailable.onCheckDuplicateTableResponse(true);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public String getTag() {
                return "checkValidateDuplicateTableOnCukCukServer";
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    //khi lỗi server thì kiểm tra bàn ở local
                    boolean isTableBlank = !checkTableInUse();
                    iCheckTableAvailable.onCheckDuplicateTableResponse(isTableBlank);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onErrorService(String e) {
                try {
                    //khi lỗi server thì kiểm tra bàn ở local
                    boolean isTableBlank = !checkTableInUse();
                    iCheckTableAvailable.onCheckDuplicateTableResponse(isTableBlank);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Returns false whenever isAlreadySent is false, whatever rows exist, or while loadData has
     * not made the list yet (setupView's first updateViewVisibility). Otherwise it returns
     * true at the first row not skipped below, so allowAll makes any non-empty list return true.
     */
    private boolean hasUnsentItems2() {
        if (isAlreadySent && adapter != null) {
            boolean sendWithPrinter = KitchenPrintBusiness.isPrintOrderViaPCEnabled();

            List<OrderDetailWrapper> wrappers = adapter.getData();
            for (OrderDetailWrapper wrapper : wrappers) {
                OrderDetail originalDetail = wrapper.getOrderDetail();

                boolean isRelatedToKitchenBar = originalDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                        && !TextUtils.isEmpty(originalDetail.getPrintKitchenBarID());

                //thêm điều kiện nếu item này chưa gửi bếp thì mới cho gửi bếp (TH.in bếp qua pc, k phải in từ devices ở quầy bar => chưa gửi bếp)
                if ((originalDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND
                        && (originalDetail.getPrintStatus() || !sendWithPrinter )
                        || (originalDetail.isRequireWeighingItem() || originalDetail.isItemByTime())
                        && originalDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
                        || originalDetail.getInventoryItemID() == null
                        && !isRelatedToKitchenBar)
                        && !allowAll) {
                    continue;
                }

                return true;
            }
        }


        return false;
    }

    private void hideViews() {
        contentView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        numberOfPeopleTextView.setVisibility(View.GONE);
    }

    private void resetOrderDetailPrice(OrderDetailWrapper orderItem, List<InventoryWrapper> inventoryWrappers) {
        OrderDetail detail = orderItem.getOrderDetail();

        // The stored price is kept for a swapped combo component: a row with a parent, type COMBO,
        // exchange allowed, and an item different from the original. Every other row goes back to
        // its original price before the order-type price is applied.
        if (!(detail.getParentID() != null
                && detail.getEInventoryItemType() == InventoryItemType.COMBO
                && detail.isAcceptExchange() && !TextUtils.equals(detail.getOriginalItemID(), detail.getItemID()))) {
            detail.setUnitPrice(detail.getOriginalPrice());
            detail.setPrice(detail.getOriginalPrice());
        }

        AddOrderBusiness.applyWrapperPrices(order.getEOrderType(), orderItem, inventoryWrappers, null);
    }

    private void updateMaterialQuantities(InventoryWrapper inventoryWrapper, OrderDetailWrapper orderItem) {
        for (int i = 0; i < inventoryWrapper.getListChild().size(); i++) {
            InventoryItemMaterial oldMaterial = (InventoryItemMaterial) inventoryWrapper.getListChild().get(i);
            double quantity = 0;
            boolean isExist = false;

            for (OrderDetail childItem : orderItem.getListChild()) {
                if (TextUtils.equals(childItem.getInventoryItemID(), oldMaterial.getChildItemID())) {
                    quantity = childItem.getQuantity();
                    isExist = true;
                    break;
                }
            }

            // Materials missing from the row's children are set to 0, not removed.
            if (!isExist) {
                oldMaterial.setQuantity(0);
            } else {
                // Material quantity is stored per one parent unit. For example, 6 of a child on a
                // parent of quantity 2 stores 3. A parent quantity of 0 gives infinity or NaN.
                oldMaterial.setQuantity(quantity / orderItem.getOrderDetail().getQuantity());
            }
        }
    }

    private static void showOrderTab() {
        OrderPagerFragmentMobile pagerFragment = OrderPagerFragmentMobile.currentInstance;
        // Page index 2 of the pager is selected. This fails if no pager instance is current.
        pagerFragment.getViewPager().setCurrentItem(2);
    }

    /**
     * Xóa chế biến mang đi
     */
    private void clearTakeAwayItems() {
        List<OrderDetailWrapper> orderItems = adapter.getData();
        if (orderItems != null && !orderItems.isEmpty()) {
            boolean done = false;
            for (OrderDetailWrapper orderItem : orderItems) {
                OrderDetail detail = orderItem.getOrderDetail();
                List<OrderDetail> childItems = orderItem.getListChild();

                if (detail.isTakeAwayItem()) {
                    detail.setTakeAwayItem(false);
                    // Clearing take-away also resets the tax rate to 0.
                    detail.setTaxRate(0.0);
                    done = true;
                }

                if (childItems != null && !childItems.isEmpty()) {
                    for (OrderDetail childItem : childItems) {
                        if (childItem.isTakeAwayItem()) {
                            childItem.setTakeAwayItem(false);
                            childItem.setTaxRate(0.0);
                        }

                        // done is set for any row that has children, even if no child was a
                        // take-away item. So the SA invoice refresh flag turns on whenever a row
                        // has children.
                        done = true;
                    }
                }
            }

            // The flag is set only when the list is non-empty, and it is set to false when nothing
            // changed.
            order.setRefreshSAInvoice(done);
        }
    }

    private void updateEditModes(List<OrderDetail> currentOrderList, List<OrderDetail> oldOrderList, OrderDetail newOrderDetail) {
        // KIỂM TRA MÓN NÀO CÓ THAY ĐỔI THÌ CẬP NHẬT LẠI ĐÚNG EDITMODE
        for (int i = 0; i < currentOrderList.size(); i++) {
            OrderDetail currentItem = currentOrderList.get(i);
            boolean isAdd = true;

            for (int j = 0; j < oldOrderList.size(); j++) {
                OrderDetail oldItem = oldOrderList.get(j);

                if (TextUtils.equals(currentItem.getOrderDetailID(), oldItem.getOrderDetailID())) {
                    // cập nhật lại editmode nếu bản ghi tương ứng đã tồn tại trước đó
                    if (newOrderDetail.getEEditMode() == EditMode.EDIT) {
                        isAdd = false;
                        currentItem.setEditMode(EditMode.EDIT.getValue());
                        currentItem.setEEditMode(EditMode.EDIT);
                    }
                    break;
                }
            }

            if (isAdd) {
                //nếu món đang được xét là món mới (edit mode != edit) thì có nghĩa là khi lưu sẽ có món thêm mới
                currentItem.setEditMode(EditMode.ADD.getValue());
                currentItem.setEEditMode(EditMode.ADD);
            }
        }

        // Old rows with no current match become DELETE and join the adapter's deleted list.
        // Calling this twice adds them twice.
        for (OrderDetail oldItem : oldOrderList) {
            boolean isDelete = true;

            for (int i = 0; i < currentOrderList.size(); i++) {
                OrderDetail _orderItem = currentOrderList.get(i);

                if (TextUtils.equals(oldItem.getOrderDetailID(), _orderItem.getOrderDetailID())) {
                    isDelete = false;
                    break;
                }
            }

            if (isDelete) {
                oldItem.setEditMode(EditMode.DELETE.getValue());
                oldItem.setEEditMode(EditMode.DELETE);

                //thêm trường hợp xóa
                adapter.getDeletedDetails().add(oldItem);
            }
        }
    }

    private void onSelectTable(View paramView) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectTable", bundle);
        // This blocks a second tap for the default delay before the confirm starts.
        ViewClickHelper.preventDoubleClick(paramView, ViewClickHelper.DEFAULT_DELAY);
        confirmAndApply(SaveAction.NONE);
    }

    private List<OrderDetail> getAllOrderDetails() {
        // Integer.MAX_VALUE means no round number can exceed it, so the round check never blocks a
        // send.
        return buildDetailList(Integer.MAX_VALUE);
    }

    public static boolean isFragmentResumed() {
        // This reports isBookingOrder of the static instance, not whether the fragment is resumed.
        // It returns false when there is no instance.
        return instance != null && instance.isBookingOrder;
    }

    private void sendChunkedItems(List<OrderDetail> orderDetails, int orderNumber, String sendedGroupId) {
        try {
            // Only details that belong to the given round are sent. An exception is logged and
            // nothing is sent.
            List<OrderDetail> filteredOrderDetails = KitchenRoundUtils.getSentDetailsInRound(orderDetails, orderNumber);
            sendKitchenItems(filteredOrderDetails, orderNumber, sendedGroupId, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private List<OrderDetail> buildDetailList(int sendedOrderNumber) {
        List<OrderDetail> orderDetails = new ArrayList<>();

        String branchID = MobileCommonUtils.getCommonParam().getBranchID();
        SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        String sendGroupID = MISACommon.generateUuid();
        Date sendDate = MISACommon.getCurrentDate();

        boolean isMultiServeDishOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
        boolean isAllowedMultiServe = PermissionManager.getInstance().isAllowMultiServeDish();
        boolean isRecordSendKitchen = true;
        // With multi-serve on both device and permission, a send is recorded as SENT here only
        // when printing does not go through PC. Otherwise it is always recorded.
        if (isMultiServeDishOnDevice && isAllowedMultiServe) {
            isRecordSendKitchen = !MISACommon.isPrintOrderViaPc();
        }

        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
        boolean isChooseOrderQuantity = PermissionManager.getInstance().isSendTimeChoosable();
        int sortOrder = 0;

        boolean isAllowed = true;

        List<OrderDetailWrapper> detailWrappers = adapter.getNonPromotionWrappers();
        for (OrderDetailWrapper detailWrapper : detailWrappers) {
            OrderDetail detail = detailWrapper.getOrderDetail();
            // sortOrder counts parents and children together. For example, a parent with two
            // children takes 1, 2 and 3, and the next parent takes 4.
            detail.setSortOrder(++sortOrder);
            detail.setOrderID(order.getOrderID());

            //chọn lượt gọi món
            if (isChooseOrderQuantity) {
                if (detail.getTimesToSendKitchenInOrder() > sendedOrderNumber) {
                    // isAllowed is never reset inside the loop. Once one row's round exceeds
                    // sendedOrderNumber, that row and every later row (and their children) are not
                    // sent. Rows before it were already sent.
                    isAllowed = false;
                }
            }
            boolean isSetAreaService = false;

            // Only unsent rows, or SENT rows not yet printed, take the kitchen area, and never
            // weighed or timed items. The children below reuse this decision.
            if ((detail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                    || detail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !detail.getPrintStatus())
                    && (!detail.isRequireWeighingItem() && !detail.isItemByTime())) {
                detail.setAreaServiceID(areaServiceID);

                //nếu là item mới, tức là mới thêm vào order thì mới cần set lại areaID
                isSetAreaService = true;
            }

            if (isAllowed) {
                sendOrderDetailToKitchen(sendOrderByArea, sendGroupID, sendDate, detailWrapper, isRecordSendKitchen, isMultiServeDishOnDevice);
            }

            // Rows already marked ADD keep ADD. Only the others recompute their mode, so new rows
            // stay inserts.
            if (detail.getEEditMode() != EditMode.ADD) {
                detail.updateEditMode();
            }

            if (detail.getEEditMode() == EditMode.EDIT || detail.getEEditMode() == EditMode.ADD) {
                orderDetails.add(detail);
            }

            detail.setBranchID(branchID);

            List<OrderDetail> detailChildren = detailWrapper.getListChild();
            if (detailChildren != null) {
                for (OrderDetail detailChild : detailChildren) {
                    detailChild.setOrderID(order.getOrderID());
                    detailChild.setSortOrder(++sortOrder);
                    detailChild.setRequireWeighingItem(detail.isRequireWeighingItem());
                    detailChild.setParentID(detail.getOrderDetailID());
                    detailChild.setInventoryItemType(detail.getInventoryItemType());

                    //set lại areaid ở trường hợp nếu không phải là item by time thì mới set áreaid
                    if (isSetAreaService) {
                        detailChild.setAreaServiceID(areaServiceID);
                    }

                    boolean isRelatedToKitchenBar = detailChild.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                            && !TextUtils.isEmpty(detailChild.getPrintKitchenBarID());

                    // gửi bếp món con theo trạng thái của món cha
                    if (isAllowed && (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isRelatedToKitchenBar)) {
                        // A status value of 0 counts as unsent, the same as NOT_SEND, so children
                        // with an unset status are sent too.
                        if (!detail.isRequireWeighingItem()
                                && !detail.isItemByTime()
                                && (detailChild.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                                || detailChild.getOrderDetailStatus() == 0)) {
                            //set là thời điểm gửi món ở đây
                            CommonBussiness.setSenderNameFromCurrentEmployee(detail);
                            if (isRecordSendKitchen) {
                                detailChild.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                detailChild.setRecentlySendKitchen(true);
                            }

                            detailChild.setSendKitchenBarDate(MISACommon.getCurrentDate());
                            if (!isMultiServeDishOnDevice) {
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(detailChild, sendOrderByArea);
                                detailChild.setSendKitchenBarGroupID(sendGroupID);
                            }
                            if (isRecordSendKitchen) {
                                detailChild.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendGroupID, order, detailChild, sendDate));
                            }
                            // The map is recreated if something cleared it to null, so put never
                            // fails here.
                            if (orderDetailMap == null) {
                                orderDetailMap = new HashMap<>();
                            }
                            orderDetailMap.put(detailChild.getOrderDetailID(), detailChild);
                        } else if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            // in trả lại item
                            if (isRecordSendKitchen) {
                                detailChild.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendGroupID, order, detailChild, sendDate));
                            }
                        } else if (detail.isRequireWeighingItem()) {
                            detailChild.setRequireWeighingItem(true);
                        }
                    }

                    if (detailChild.getEEditMode() != EditMode.ADD) {
                        detailChild.updateEditMode();
                    }

                    detailChild.setBranchID(branchID);

                    if (detailChild.getEEditMode() == EditMode.EDIT || detailChild.getEEditMode() == EditMode.ADD) {
                        orderDetails.add(detailChild);
                    }
                }
            }
        }

        // Deleted rows are appended after all live rows and forced to DELETE, whatever mode they
        // held.
        List<OrderDetail> deletedDetails = adapter.getDeletedDetails();
        if (deletedDetails != null) {
            for (OrderDetail deletedDetail : deletedDetails) {
                deletedDetail.setEEditMode(EditMode.DELETE);
                orderDetails.add(deletedDetail);
            }
        }

        return orderDetails;
    }


    /**
     * Check đồng bộ
     */
    private boolean checkOrderConcurrency() {
        // Returns true when the order must not be edited further; a dialog has then been shown and
        // both of its buttons leave the screen. Any exception is logged and counts as no conflict.
        try {
            if (checkGrabOrderAmountExceeded())
                return true;
            // A status of -1 means the order is not found in the local database, so there is
            // nothing to compare against and editing goes on.
            int statusValue = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (statusValue == -1) {
                return false;
            }

            // Đơn đang giao hoặc đã giao thì hiển thị popup và quay lại
            if (statusValue == OrderStatus.DELIVERING.getValue() || statusValue == OrderStatus.DELIVERED.getValue()) {
                new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_DELIVERY, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType type) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel(PushEventType type) {
                        getActivity().onBackPressed();
                    }
                }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }

            // Any other status is mapped to a concurrency event; null means the local copy still
            // matches what was opened.
            PushEventType type = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(statusValue, order);
            if (type != null) {
                new MobileConcurrencyDialog(getActivity(), type, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType type) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel(PushEventType type) {
                        getActivity().onBackPressed();
                    }
                }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Lưu các món nhắc bếp và hiển thị kết quả
     */
    private void sendKitchenReminder(boolean isSingleItem, List orderDetailRemindList, LoadingDialog
            loadingDialog, int mismatchCount, boolean isSaveOk) {
        try {
            if (isSaveOk) {
                // Reminding a single child row also pulls in its related rows from the adapter, so
                // the kitchen gets the whole group and not one part of it. This only applies when
                // exactly one row was passed and it has a parent.
                if (isSingleItem && orderDetailRemindList.size() == 1 && !TextUtils.isEmpty(((OrderDetail) orderDetailRemindList.get(0)).getParentID())) {
                    orderDetailRemindList.addAll(KitchenRemindHelper.getRelatedDetails(orderDetailRemindList, adapter.getAllDetails()));
                }
                // The loading dialog is dismissed on every path, after the save here and before
                // the error dialog in the else branch, so it never stays on screen after a result.
                SaveOrderDetailResult saveOrderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(orderDetailRemindList, true, true);
                loadingDialog.dismiss();
                if (saveOrderDetailResult.isResult()) {
                    if (isSingleItem) {
                        // The single-item message names the first row. When the list is empty, no
                        // message is shown even though the save succeeded.
                        if (orderDetailRemindList.size() > 0) {
                            String sMessage = String.format(getString(R.string.message_remind_kitchen_order_detail_success), ((OrderDetail) orderDetailRemindList.get(0)).getItemName(), String.valueOf(mismatchCount), order.getOrderNo());
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), sMessage);
                            messageDialog2.show();
                        }
                    } else {
                        String sMessage = String.format(getString(R.string.message_remind_kitchen_success), String.valueOf(mismatchCount), order.getOrderNo());
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), sMessage);
                        messageDialog2.show();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.message_remind_kitchen_fail));
                    messageDialog2.show();
                }
            } else {
                loadingDialog.dismiss();
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.message_remind_kitchen_fail));
                messageDialog2.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật cờ ChangeInforOrder của đơn
     *
     * @param isAdded
     * @param prepareOrderData
     */
    private void updateChangeInfoOrder(boolean isAdded, PrepareOrderData prepareOrderData) {
        // This local order shadows the field; only the order inside prepareOrderData is changed.
        Order order = prepareOrderData.getOrder();
        try {
            // A new order never carries the changed flag; only edits of an existing order can set
            // it.
            if (!isAdded) {
                List<OrderDetail> listKitchenBar = SQLiteOrderBL.getInstance().getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                    // When the order has kitchen or bar rows and change printing is on, the flag
                    // stays false only if every base detail being synced was never sent. Otherwise
                    // the order counts as changed when it has merge or transfer history.
                    if (listKitchenBar != null && order.isPrintOrderChanged()) {
                        if (AddOrderBusiness.areAllBaseDetailsUnsent(prepareOrderDetailDataResult.getDetailUpdateSyncList())) {
                            order.setChangeInforOrder(false);
                        } else {
                            order.setChangeInforOrder(true);
                        }
                    } else {
                        List<OrderHistory> allOrderHistories = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(order.getOrderID());
                        if (allOrderHistories != null && !allOrderHistories.isEmpty()) {
                            order.setChangeInforOrder(true);
                        } else {
                            order.setChangeInforOrder(false);
                        }
                    }
                } else {
                    order.setChangeInforOrder(false);
                }
            } else {
                order.setChangeInforOrder(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // This runs even if the block above threw, so the sync copy always takes the order's flag
        // value, whether it was updated or still held its old value.
        prepareOrderData.getOrderBaseToSync().setChangeInforOrder(order.isChangeInforOrder());
    }

    /**
     * Check lệch giá giữa master và detail
     */
    private void calculateMoney() {
        // The server is asked only for an edited order whose stored total differs from the sum of
        // the adapter rows. The amounts are doubles compared with !=, so even a rounding
        // difference triggers the request. Network and service errors are ignored below.
        if (PermissionManager.getInstance().isForceGetOrderOnConflict() && order != null && order.getEEditMode() != EditMode.ADD && order.getTotalAmount() != CommonBussiness.calculateWrappersTotal(adapter.getData())) {

            CommonService.getInstance().getOrderByOrderId(order.getOrderID(), new CommunicateService() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            String jsonString = response.toString();
                            ResolveOrderDataConflictOutput resolveOrderDataConflictOutput = GsonHelper.getGson().fromJson(jsonString, ResolveOrderDataConflictOutput.class);
                            if (resolveOrderDataConflictOutput != null && resolveOrderDataConflictOutput.isSuccess()) {
                                Order order = resolveOrderDataConflictOutput.getOrder();
                                List<OrderDetail> listOrderDetail = resolveOrderDataConflictOutput.getListOrderDetail();
                                if (order != null && listOrderDetail != null) {
                                    // Any concurrency dialog already open is dismissed first, so
                                    // only one is on screen. Both buttons apply the server copy,
                                    // so the local data is always replaced.
                                    DialogFragment dialogConcurrency = mainController.getConcurrencyDialog();
                                    if (dialogConcurrency != null) dialogConcurrency.dismiss();
                                    // The outer field supplies the order number; the inner local
                                    // order is the one returned by the server.
                                    new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, AddOrderFragmentMobile.this.order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                        @Override
                                        public void onOK(PushEventType type) {
                                            applyServerOrder(order, listOrderDetail);
                                        }

                                        @Override
                                        public void onCancel(PushEventType type) {
                                            applyServerOrder(order, listOrderDetail);
                                        }
                                    }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                                }
                            }
                        } catch (Exception ignored) {
                            MISACommon.logException(ignored);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onErrorService(String message) {

                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return "CheckConflictMoneyMasterAndDetail";
                }
            });
        }
    }

    /**
     * Lưu và đổi
     */
    private void saveAndExchange() {
        try {
            adapter.setInteractive(true);
            if (orderChangeListener != null) {
                orderChangeListener.onOrderChange(SaveType.SAVE_AND_EXCHANGE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * @param amount
     */
    private void updateTotalAmount(double amount) {
        // The amount is truncated toward zero for display, for example 2.9 becomes 2 and -1.5
        // becomes -1.
        discountQuantity = (int) amount;
        numberOfPeopleTextView.setText(String.valueOf(discountQuantity));
    }


    /**
     * Nhập order
     */
    private void fillOrderDefaults() {
        try {
            if (customer != null) {
                order.setCustomerID(customer.getCustomerID());
                // This assumes the customer has a non-null name, since trim is called on it
                // directly.
                order.setCustomerName(customer.getCustomerName().trim());
            }
            // Empty address and phone are stored as "", while empty payment and request notes are
            // stored as null. Keep both forms as they are.
            if (MISACommon.isNullOrEmpty(order.getShippingAddress())) {
                order.setShippingAddress("");
            }
            if (MISACommon.isNullOrEmpty(order.getCustomerTel())) {
                order.setCustomerTel("");
            }

            order.setEOrderStatus(OrderStatus.NOT_PROCESS);


            if (MISACommon.isNullOrEmpty(order.getPaymentDescription())) {
                order.setPaymentDescription(null);
            }

            if (MISACommon.isNullOrEmpty(order.getRequestDescription())) {
                order.setRequestDescription(null);
            }

            String oldDeliveryPartner;
            // The earlier partner is read from the sale channel or the delivery partner field,
            // depending on the management mode. Only a change from a partner that was already set
            // marks the invoice for refresh.
            oldDeliveryPartner = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            TypeOrder typeOrder = (TypeOrder) orderTypeSpinner.getSelectedItem();
            // nếu thay đổi loại đơn hàng thì set lại IsRefreshSAInvoice
            if (oldDeliveryPartner != null && !StringUtils.equals(oldDeliveryPartner, typeOrder.getDeliveryPartnerID())) {
                order.setRefreshSAInvoice(true);
            }

            // Clearing the partner also clears the partner order code, so a code is never left
            // without its partner.
            if (typeOrder.getDeliveryPartnerID() != null) {
                order.setDeliveryPartnerID(typeOrder.getDeliveryPartnerID());
            } else {
                order.setDeliveryPartnerID(null);
                order.setOrderPartnerCode(null);
            }

            // Seconds are zeroed so the due time lands on a whole minute; milliseconds are left as
            // they are.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 0);
            long currentTime = cal.getTimeInMillis();

            if (order.getShippingDueDate() == null) {
                // A negative cached offset falls back to 30 minutes, which is 30 * 60 * 1000 =
                // 1,800,000 ms. For example, at 10:15:00 the due time becomes 10:45.
                long timeDiffMillis = CukcukCache.getInstance().getLong("TIME_DIFFERENT");
                if (timeDiffMillis < 0) {
                    timeDiffMillis = 30 * 60 * 1000;
                }
                Date shippingDueDate = new Date(currentTime + timeDiffMillis);
                order.setShippingDueDate(shippingDueDate);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Handle Tiếp theo - Lưu - lưu và thêm món - thanh toán- lưu và đổi
     *
     * @param saveType
     */
    private void handleSaveAction(SaveType saveType) {
        try {
            // Saving is flagged before the table check starts. Each save type goes through the
            // duplicate-table check with its own follow-up listener, except save-and-exchange,
            // which notifies the listener directly.
            adapter.setInteractive(true);
            switch (saveType) {
                case SENT_KITCHEN:
                    checkDuplicateTable(dinningTableReferences, new TableCheckNextStepListener(AddOrderFragmentMobile.this));
                    break;
                case SAVE:
                    checkDuplicateTable(dinningTableReferences, new TableCheckSaveOrderListener(AddOrderFragmentMobile.this));
                    break;
                case SAVE_AND_ADD:
                    checkDuplicateTable(dinningTableReferences, new TableCheckRefreshListener(AddOrderFragmentMobile.this));
                    break;
                case PAYMENT:
                    checkDuplicateTable(dinningTableReferences, new TableCheckClearItemsListener(AddOrderFragmentMobile.this));
                    break;
                case SAVE_AND_EXCHANGE:
                    if (orderChangeListener != null) {
                        orderChangeListener.onOrderChange(SaveType.SAVE_AND_EXCHANGE);
                    }
                    break;
                case SAVE_AND_BACK:
                    checkDuplicateTable(dinningTableReferences, new TableCheckSaveAndRefreshListener(AddOrderFragmentMobile.this));
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Tính lại tổng và ẩn/hiện vùng thanh toán
     */
    private void updatePaymentVisibility() {
        calculateQuantityTotals();
        // The payment area is shown when there is any amount or discount. The totals are
        // recalculated first so this check uses current values.
        if (hasAnyAmountValue() || hasDiscountValue()) {
            layoutPayment.setVisibility(View.VISIBLE);
        } else {
            layoutPayment.setVisibility(View.GONE);
        }

    }

    /**
     * @param saveType
     * @param isEdit
     */
    private void applyEditMode(SaveAction saveType, boolean isEdit) {
        openSelectTableFragment(saveType, isEdit);
    }


    private void reloadOrderInfo() {
        try {
            boolean isApplySalePolicyByTimeSlot = MobileTabMainActivity.isApplySalePolicyByTimeSlot();
            // The time slot is set only on new orders, so an edited order keeps its stored slot.
            // If policy by time slot is off, the slot is cleared. A failed lookup leaves the slot
            // null.
            if (isApplySalePolicyByTimeSlot) {
                if (order.getEEditMode() == EditMode.ADD) {
                    String timeSlotID = null;
                    try {
                        timeSlot = CommonBussiness.getCurrentTimeSlot();
                        if (timeSlot != null) {
                            timeSlotID = timeSlot.getTimeSlotID();
                        }
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }
                    order.setTimeSlotID(timeSlotID);
                }
            } else {
                order.setTimeSlotID(null);
            }
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }


    /**
     * Reset lại sortOrder
     *
     * @param listOrderDetails
     */
    private void resetSortOrder(List<OrderDetail> listOrderDetails) {
        // The sort order is renumbered 1..n in list order; an empty list changes nothing.
        int sortOrder = 1;
        for (OrderDetail orderDetail : listOrderDetails) {
            orderDetail.setSortOrder(sortOrder);
            sortOrder++;
        }
    }

    private void updateButtonVisibility() {
        try {
            reloadOrderList();

            if (MISACommon.isSaveMenuEnabled()) {
                imgCash.setVisibility(View.VISIBLE);
            } else {
                imgCash.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isSendTimeChoosable()) {
                imgSendKitchen.setVisibility(View.VISIBLE);
            } else {
                imgSendKitchen.setVisibility(View.GONE);
            }

            // The save-and-add button needs its menu enabled, no weighed item on the order and no
            // choosable send time. The last is the same setting that shows the send-to-kitchen
            // button.
            if (MISACommon.isSaveAddMenuEnabled()
                    && !OrderPagerFragmentMobile.currentInstance.isWeighItemForOrder()
                    && !PermissionManager.getInstance().isSendTimeChoosable()) {
                imgCard.setVisibility(View.VISIBLE);
            } else {
                imgCard.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    private void refreshOrderView() {
        updateTotalMoney();
        reloadOrderList();
        updatePaymentVisibility();
    }

    private void showOrderViews() {
        contentView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        numberOfPeopleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The order object is reused, not replaced, so any holders of the reference see the new
     * values. orderClone is filled but not used later in this method.
     */
    private void initNewOrder() {
        if (order == null) {
            order = new Order();
        }
        orderDetailMap = new HashMap<>();
        Order orderClone = new Order();
        try {
            EntityMapper.copyProperties(orderClone, order);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setOrderID(MISACommon.generateUuid());
        order.setOrderDate(Calendar.getInstance().getTime());
        order.setNumberOfPeople(0);
        order.setNumberOfStudent(0);
        order.setNumberOfPWD(0);
        order.setEEditMode(EditMode.ADD);
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {

            order.setEOrderType(OrderType.DELIVERY); //Nếu chỉ bán online thì mặc định loại đơn là giao hàng
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
        } else {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }
        CommonParam commonParam = MobileCommonUtils.getCommonParam();
        order.setBranchID(commonParam.getBranchID());
        order.setEmployeeID(commonParam.getUserID());
        order.setCreatedEmployeeID(MISACommon.getUserId());
        order.setEmployeeName(commonParam.getUserName());
        order.setCreatedDate(MISACommon.getCurrentDate());
        order.setMACAddress(MISACommon.getAndroidId());


        dinningTableReferences = null;
        reloadOrderInfo();
        // The snapshot is taken after every default is set, including the time slot.
        order.cloneObject();
        // The pager is told about the new order only when it exists.
        if (OrderPagerFragmentMobile.currentInstance != null) {

            OrderPagerFragmentMobile.currentInstance.insertOrderSummaryAt2();
            OrderPagerFragmentMobile.currentInstance.setOrder(order);
            reloadData();
            if (OrderPagerFragmentMobile.currentInstance.getBookingInfoFragment() != null) {
                OrderPagerFragmentMobile.currentInstance.getBookingInfoFragment().setOrder(order);
                OrderPagerFragmentMobile.currentInstance.getBookingInfoFragment().updateView();
            }
        }
        allowsNewItems = false;
    }

    private void loadSettings() {
        isAlreadySent = MobileTabMainActivity.isKitchenAndBar();
    }

    private void updateInventoryDetail(InventoryWrapper processingItem, OrderDetail orderDetailUpdate) {
        List<OrderDetail> updateOrderDetails = OrderFactory.createComboDetails(processingItem.getListChild(), processingItem.getInventoryItem(), orderDetailUpdate);

        List<InventoryWrapper> inventoryItemsList = OrderPagerFragmentMobile.currentInstance.getInventoryFragment().getInventoryWrappers();
        for (int i = 0; i < inventoryItemsList.size(); i++) {

            // Item IDs are compared ignoring case, and only the first match is updated.
            if (TextUtils.equals(inventoryItemsList.get(i).getInventoryItem().getInventoryItemID().toLowerCase(), processingItem.getInventoryItem().getInventoryItemID().toLowerCase())) {
                inventoryItemsList.get(i).setListChild(processingItem.getListChild());
                break;
            }
        }
        List<OrderDetailWrapper> orderDetailWrappersLocal = adapter.getData();
        for (int i = 0; i < orderDetailWrappersLocal.size(); i++) {
            OrderDetailWrapper wrapper = orderDetailWrappersLocal.get(i);
            //tìm ra orderdetail cùng OrderDetailID
            if (TextUtils.equals(wrapper.getOrderDetail().getOrderDetailID().toLowerCase(), orderDetailUpdate.getOrderDetailID().toLowerCase())) {
                //update lại orderdetail
                List<OrderDetail> localDetails = wrapper.getListChild();
                // Edit modes carry over from the old children when either the order or the row
                // being edited is in edit mode, before the new children replace them.
                if (order.getEditMode() == EditMode.EDIT.getValue() || orderDetailUpdate.getEEditMode() == EditMode.EDIT) {
                    updateEditModes(updateOrderDetails, localDetails, orderDetailUpdate);
                }
                wrapper.setListChild(updateOrderDetails);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }


    /**
     * Lưu và tiếp tục
     */
    final void onSaveAndContinue() {
        try {
            OrderPagerFragmentMobile.currentInstance.getInventoryFragment().setHasChanges(true);
            // Sync runs first, then the other screens and the order list are refreshed before the
            // form is cleared for the next order.
            SynchronizeController.getInstance().syncData(2);
            if (OrderMainFragment.instance != null) {
                OrderMainFragment.instance.selectTabForOrder(order);
            }
            if (MapMainFragment.instance != null) {
                MapMainFragment.instance.reloadOrDefer();
            }
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
            // The rows are cleared inside the adapter's own list, so the same emptied list is
            // passed back in.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            setOrderDetailWrappers(adapter.getData());
            initNewOrder();
            isDirty = false;
            bindOrderInfo(order);
            updateTableInfo();
            refreshOrderView();
            // Inventory is loaded by time slot, by area, or with the all-zero ID when neither
            // policy applies.
            loadInventoryBySaleChannel(MobileTabMainActivity.isApplySalePolicyByTimeSlot() ? order.getTimeSlotID()
                    : MISACommon.dbOptionValues.isApplySalePolicyByArea() ? order.getAreaID() : "00000000-0000-0000-0000-000000000000");
            ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_save_order_success_pls_continue));
            messageDialog.show();

            DeliveryInfoFragmentMobile orderInfoFragment = mainController.getOrderSummaryFragment();

            mainController.addBookingInfoIfSelfOrder();

            if (orderInfoFragment != null) {
                orderInfoFragment.setOrder(order);
                orderInfoFragment.resetFields();
            }

            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                // Only-online shops reselect spinner position 1 after the reset.
                orderTypeSpinner.setSelection(1);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    final void onOrderSaved(boolean isSaveOrderModel) {
        try {
            // A model save forces a reload and turns off allowAll.
            if (isSaveOrderModel) {
                isReloadRequired = true;
                allowAll = false;
            }
            SynchronizeController.getInstance().syncData(2);
            if (OrderMainFragment.instance != null) {
                OrderMainFragment.instance.selectTabForOrder(order);
            }
            if (MapMainFragment.instance != null) {
                MapMainFragment.instance.reloadOrDefer();
            }
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
            setDinningTableReferences(dinningTableReferences);
            // After saving, every row and the order switch to edit mode, so the next save updates
            // rather than inserts.
            setOrderDetailWrappersWithEditMode(adapter.getData(), EditMode.EDIT);
            order.setEEditMode(EditMode.EDIT);
            setOrder(order);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    //List cac mon an
    private List<OrderDetailWrapper> orderDetailWrappers;
    View policyLayout;

    /**
     * handle the result of sending the order to kitchen/bar
     *
     * @param isSendSuccess   send success
     * @param shouldCreateNew stay on screen and start a new order
     * @param listGroupID     send kitchen info shown on success
     */
    final void handleSendKitchenResult(boolean isSendSuccess, boolean shouldCreateNew, TimeSendKitchenInfo listGroupID) {
        // Exceptions are logged and swallowed, so a failure partway through can leave the screen
        // only partly reset.
        try {
            if (shouldCreateNew) {
                if (isSendSuccess) {
                    new ToastMessageDialog(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.create_order_msg_send_kitchen_bar_success_pls_continue)).show();
                } else {
                    new ToastMessageDialog(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                }
                //remove current datasource
                if (adapter != null) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    setOrderDetailWrappers(adapter.getData());
                }
                // initNewOrder runs before showOrderInfo and the summary fragment reset, so these
                // read the new order and not the one just sent.
                initNewOrder();
                dinningTableReferences = null;
                isDirty = false;
                bindOrderInfo(this.order);
                updateTableInfo();
                refreshOrderView();
                if (mainController != null) {
                    DeliveryInfoFragmentMobile orderSummaryFragment = mainController.getOrderSummaryFragment();
                    mainController.addBookingInfoIfSelfOrder();
                    if (orderSummaryFragment != null) {
                        orderSummaryFragment.setOrder(this.order);
                        orderSummaryFragment.resetFields();
                    }

                }
            } else {
                if (isSendSuccess) {
                    MISACommon.showSendKitchenMessage(listGroupID);
                } else {
                    new ToastMessageDialog(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                }
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
            if (OrderMainFragment.instance != null) {
                OrderMainFragment.instance.selectTabForOrder(order);
            }
            if (MapMainFragment.instance != null) {
                MapMainFragment.instance.reloadOrDefer();
            }
            //post event
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * show choose time send kitchen dialog
     */
    private void showChooseTimeSendKitchenDialog(int currentTimes, int maxTimes, List<Integer> timesToSend, ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener listener) {
        try {
            new ChooseTimeSendKitchenDialog(currentTimes, maxTimes, timesToSend, order.getOrderNo(), listener).show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * clone order detail for giveaway item
     *
     * @param parent parent order detail
     * @return the copied order detail
     */
    private OrderDetail copyOrderDetail(OrderDetail parent) {
        OrderDetail parentToGiveaway = new OrderDetail();
        adapter.fillGiveawayDetail(parent, parentToGiveaway, parent.getQuantityFreeItem(), parent.getFreeItemReason());
        return parentToGiveaway;
    }

    /**
     * handle on save order complete; when isSaveSuccess is false the screen is closed,
     * otherwise the saved order stays open for editing
     */
    final void onSaveFinished(boolean isSaveSuccess) {
        if (OrderMainFragment.instance != null) {
            OrderMainFragment.instance.selectTabForOrder(this.order);
        }
        if (MapMainFragment.instance != null) {
            MapMainFragment.instance.reloadOrDefer();
        }
        EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
        // A false result shows the success message and closes the screen; a true result keeps the
        // order open in EDIT mode. The flag is used the reverse of what its name suggests.
        if (!isSaveSuccess) {
            new ToastMessageDialog(getActivity(), getActivity().getString(R.string.create_order_msg_save_order_success_mobile)).show();
            getActivity().onBackPressed();
        } else {
            setDinningTableReferences(dinningTableReferences);
            setOrderDetailWrappersWithEditMode(adapter.getData(), EditMode.EDIT);
            setOrder(order);
        }

    }

    /**
     * show confirm exchange item dialog
     *
     * @param order
     */
    private void showConfirmExchangeItemDialog(Order order) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_exchange_item));
            dialog.setConfirmListener(() -> saveAndExchange());
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * refresh sale channel button config
     */
    private void refreshSaleChannelButton() {
        if (MobileTabMainActivity.isApplySalePolicyByTimeSlot()) {
            policyLayout.setVisibility(View.VISIBLE);
            // The partner ID is the sale channel ID or the delivery partner ID, depending on the
            // permission. The policy button is disabled while that partner has its own item sale
            // prices.
            String deliverPartnerId = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            if (!MISACommon.isNullOrEmpty(deliverPartnerId) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliverPartnerId) > 0) {
                policyLayout.setEnabled(false);
                policyLayout.setAlpha(0.5f);
            } else {
                policyLayout.setEnabled(true);
                policyLayout.setAlpha(1.0f);
            }
        } else {
            policyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * reselect the current category in the inventory list
     */
    private void refreshTimeSlot() {
        try {
            if (OrderPagerFragmentMobile.currentInstance != null) {
                MobileAddOrderInventoryFragment inventoryFragment = OrderPagerFragmentMobile.currentInstance.getInventoryFragment();
                if (inventoryFragment != null) {
                    int parentIndex = inventoryFragment.getSelectedParentIndex();
                    int childIndex = inventoryFragment.getSelectedChildIndex();
                    Category parent = inventoryFragment.getCategory(parentIndex);
                    if (parent != null) {
                        // A parent with no children is reselected as a whole; otherwise the
                        // remembered child is reselected. This reapplies the current time slot
                        // pricing.
                        if (parent.getListChild() == null || parent.getListChild().size() == 0) {
                            inventoryFragment.openCategoryTab(parentIndex, false);
                        } else {
                            inventoryFragment.selectChildCategory(parentIndex, childIndex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Hien thi dialog khong duoc phep thay doi so lan
     */
    private void showCannotChangeTimesDialog() {
        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.add_order_msg_times_must_atleast_1_items_you_cannot_change_times), false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onOK() {

            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * Check the print configuration before printing
     *
     * @return TRUE when the check ends with the print setting action
     */
    private boolean checkNewItemsExist() {


        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
            @Override
            public void onPrintOrderSetting(boolean isUpdateConfigSuccess) {
                if (isUpdateConfigSuccess) {
                    try {
                        Intent intent = new Intent(AddOrderFragmentMobile.this.getActivity(), PrintSettingActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            @Override
            public void onPrintSetting(boolean isSetPrinterSuccess) {
                if (isSetPrinterSuccess) {
                    try {
                        Intent intent = new Intent(AddOrderFragmentMobile.this.getActivity(), PrintSettingActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }
        });
        boolean isPrintSettingSuccess = false;
        if (PrintCommon.isPrintEnabled()) {
            PrintCommon.PrintAction printAction = printCommon.checkPrintState(this.getActivity(), this.getChildFragmentManager(), true);
            // Returns true only when the check ended with the print setting action. Printing to
            // kitchen is checked first, and the print-order requirement is checked only when
            // printing is disabled.
            if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                isPrintSettingSuccess = true;
            }
        } else {
            if (PrintCommon.isPrintOrderRequired()) {
                PrintCommon.PrintAction printAction = printCommon.checkPrintOrderState(this.getActivity(), this.getChildFragmentManager(), true);
                if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                    isPrintSettingSuccess = true;
                }
            }
        }
        return isPrintSettingSuccess;
    }

    /**
     * refresh times
     */
    private void setServeNow(OrderDetail item) {
        try {
            List<OrderDetail> orderDetails = getAllOrderDetails2();
            int currentTimes = item.getTimesToSendKitchenInOrder();
            boolean isLastTimes = KitchenRoundUtils.hasOtherItemInRound(orderDetails, currentTimes, item);
            // Locked means the item already belongs to an earlier round that was sent, and it is
            // not the only item in that round; moving it is refused so the round is not left
            // broken.
            boolean locked = currentTimes > 0 && !isLastTimes && currentTimes < timesSentToKitchen;
            // Passing -1 as the new round hands the choice to changeKitchenSendTimes, together
            // with the locked flag computed above.
            changeKitchenSendTimes(-1, item, locked);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hien thi dialog thong bao khong duoc phep thay doi lan an,da duoc phuc vu
     */
    private void showCannotChangeTimesServedDialog() {
        MessageDialog dialog = MessageDialog.createWithButton(getString(R.string.common_btn_yes), getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onOK() {
            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * hien thị dialog set so lan chi bep cho 1 mon an
     *
     * @param orderDetail
     */
    private void setServiceTimes(OrderDetail orderDetail) {
        try {
            List<OrderDetail> orderDetails = getAllOrderDetails2();
            int itemCount = adapter.getData().size();
            int currentTimes = orderDetail.getTimesToSendKitchenInOrder();
            boolean isLastTimes = KitchenRoundUtils.hasOtherItemInRound(orderDetails, currentTimes, orderDetail);
            // chan truong hop chi chon so lan bep cho khong cho so luong
            if (currentTimes > 0 && !isLastTimes && currentTimes < timesSentToKitchen) {
                showCannotChangeTimesDialog();
                return;
            }
            // timesSentToKitchen is refreshed only after the lock check above, so that check
            // compares against the value left by the previous call (starting from 0).
            timesSentToKitchen = KitchenRoundUtils.getMaxTimesToSendKitchen(orderDetails);
            // The upper bound is the highest round in use, plus one when this item may open a new
            // round, and never more than the number of rows. For example, with rounds up to 3, the
            // last item of its round, and 5 rows, the bound is min(4, 5) = 4.
            int maxTimes = Math.min(isLastTimes ? timesSentToKitchen + 1 : timesSentToKitchen, itemCount);
            // count top-level items without a round yet
            int countNewItems = 0;
            for (OrderDetail orderDetailNew : orderDetails) {
                if (MISACommon.isNullOrEmpty(orderDetailNew.getParentID()) && orderDetailNew.getTimesToSendKitchenInOrder() == 0) {
                    countNewItems++;
                }
            }
            // When this item is the only unassigned top-level item, one extra round is offered so
            // that it can start a round of its own, as long as the bound is still below the row
            // count.
            if (orderDetail.getTimesToSendKitchenInOrder() == 0 && countNewItems == 1 && maxTimes < itemCount) {
                maxTimes = maxTimes + 1;
                // The bound never goes above 99, whatever the row count is.
                maxTimes = Math.min(99, maxTimes);
            }
            SetTimeSendKitchenDialog dialog = SetTimeSendKitchenDialog.newInstance(currentTimes, maxTimes);
            dialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {
                @Override
                public void onTimeNumberSelected(int timeNumber) {
                    changeTimesToSendKitchen(timeNumber, orderDetail);
                }
            });
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * show the number of people dialog matching the permission
     */
    private void handleEditOrderPermission() {
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            showNumberOfPersonPhilippinesDialog();
        } else {
            showNumberOfPeopleDialog();
        }
    }

    /**
     * show dialog add waiting number
     */
    private void editWaitingNumber() {
        EnterWaitingNumberDialog dialog = new EnterWaitingNumberDialog();
        dialog.setWaitingNumber(waitingNumberEdit.getText().toString());
        dialog.setCallback(new EnterWaitingNumberDialog.IDialogButtonOnClick() {
            @Override
            public void onClickAccept(String s) {
                try {
                    order.setWaitingNumber(s);
                    waitingNumberEdit.setText(s);
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickCancel() {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        dialog.show(getFragmentManager(), EnterWaitingNumberDialog.class.getSimpleName());
    }

    /**
     * find typeorder current Index
     */
    private int getOrderTypePosition() {
        // Falls back to index 0 when nothing matches. A non-null delivery partner ID is matched on
        // the partner; otherwise the order type is matched.
        int typeOrderIndex = 0;
        for (int i = 0; i < typeOrders.size(); i++) {
            final TypeOrder currentTypeOrder = typeOrders.get(i);
            if (order.getDeliveryPartnerID() != null) {
                if (StringUtils.equals(currentTypeOrder.getDeliveryPartnerID(), order.getDeliveryPartnerID())) {
                    typeOrderIndex = i;
                    break;
                }
            } else {
                if (currentTypeOrder.getEnumOrderType().getValue() == order.getOrderType()) {
                    typeOrderIndex = i;
                    break;
                }
            }
        }
        return typeOrderIndex;
    }

    /**
     * confirm move table
     *
     * @param order
     * @param listener
     */
    private void showConfirmMoveTableDialog(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_move_table));
            dialog.setConfirmListener(listener);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For an edited Grab order, this blocks saving when the new total is above the partner's
     * original amount plus the partner's promotion, which are read from orderClone. It returns
     * true when it blocked and showed the dialog. New orders (EditMode ADD) are never blocked.
     */
    private boolean checkGrabOrderAmountExceeded() {
        try {
            if (order != null && order.isJalbeVia() && order.getEditMode() != EditMode.ADD.getValue()) {
                double totalAmount = order.getTotalAmount();
                // orderClone has to be set here. If it is null, the exception is caught and
                // logged, and the method returns false, so the save is not blocked.
                double oldAmount = orderClone.getOldAmountFromPartner() + orderClone.getPromotionFromPartner();
                if (totalAmount > oldAmount) {
                    String totalAmountFormat = MISACommon.formatAmountWithMinDigits(oldAmount);
                    // The same formatted limit fills both placeholders of the message, and both
                    // buttons read "close"; because the cancel button is hidden, the dialog has no
                    // listener.
                    ConfirmDialog dialog = new ConfirmDialog(this.getContext(), getString(R.string.grab_indo_total_amount_exceed_error, totalAmountFormat, totalAmountFormat), getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                    dialog.setHideCancelButton(true);
                    dialog.show(getChildFragmentManager());
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * prepare normal save order
     */
    private void prepareNormalSave() {
        try {
            try {
                // If the people count is not a number, parsing throws before any detail is
                // touched, so no detail fields change on this save.
                order.setNumberOfPeople(Integer.parseInt(numberOfPeopleTextView.getText().toString()));
                List<OrderDetailWrapper> listData = adapter.getData();
                SendOrderByArea sendOrderTo = MISACommon.dbOptionValues.getSettingSendOrderByArea();
                // One group ID and one timestamp are shared by every detail sent in this save, so
                // they can be grouped as a single send to kitchen/bar.
                String sendKitchenGroupID = MISACommon.generateUuid();
                Date date = MISACommon.getCurrentDate();
                String branchID = MobileCommonUtils.getCommonParam().getBranchID();
                KitchenPrintBusiness.getKitchenAreaServiceId();
                // sortOrder numbers parents and children in one running sequence. For example,
                // parent A with two children and then parent B gives A=1, its children 2 and 3,
                // and B=4.
                int sortOrder = 0;
                for (OrderDetailWrapper wrapper : listData) {
                    wrapper.getOrderDetail().setOrderID(order.getOrderID());
                    wrapper.getOrderDetail().setSortOrder(++sortOrder);

                    wrapper.getOrderDetail().setBranchID(branchID);
                    updateSendKitchenStatus(sendOrderTo, sendKitchenGroupID, date, wrapper);
                    // Rows still in ADD mode keep that mode; other rows recompute their edit mode
                    // from their own state.
                    if (wrapper.getOrderDetail().getEEditMode() != EditMode.ADD) {
                        wrapper.getOrderDetail().updateEditMode();
                    }
                    if (wrapper.getListChild() != null) {
                        for (OrderDetail orderDetail : wrapper.getListChild()) {
                            orderDetail.setOrderID(order.getOrderID());
                            orderDetail.setSortOrder(++sortOrder);
                            // Children take the parent's OrderDetailID and item type, so they
                            // always match the wrapper that holds them.
                            orderDetail.setParentID(wrapper.getOrderDetail().getOrderDetailID());
                            orderDetail.setInventoryItemType(wrapper.getOrderDetail().getInventoryItemType());
                            orderDetail.setBranchID(branchID);

                            // When the order was already sent, new children (status 0) are only
                            // marked NOT_SEND. Otherwise, unsent children are marked SENT here and
                            // routed to their kitchen area. In both cases, cancelled children get
                            // a reprint record.
                            if (isAlreadySent) {
                                if (orderDetail.getOrderDetailStatus() == 0) {
                                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                                } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                    orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGroupID, order, orderDetail, date));
                                }
                            } else {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND || orderDetail.getOrderDetailStatus() == 0) {
                                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                    orderDetail.setSendKitchenBarDate(MISACommon.getCurrentDate());
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderTo);
                                    orderDetail.setSendKitchenBarGroupID(sendKitchenGroupID);
                                    orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGroupID, order, orderDetail, date));
                                } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                    orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGroupID, order, orderDetail, date));
                                }
                            }

                            if (orderDetail.getEEditMode() != EditMode.ADD) {
                                orderDetail.updateEditMode();
                            }
                        }
                    }
                }
                // Removed rows are kept only so they can be flagged DELETE for the save; they are
                // not part of adapter.getData().
                List<OrderDetail> deletedDetails = adapter.getDeletedDetails();
                if (deletedDetails != null) {
                    for (OrderDetail orderDetail : deletedDetails) {
                        orderDetail.setEEditMode(EditMode.DELETE);
                    }
                }
            } catch (NumberFormatException returnException) {
                MISACommon.logException(returnException);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showConfirmEditInvoiceDialog(Order orderClone, SaveType saveType) {
        ConfirmCancelOrderDialog.IConfirmOrderDialog listener = () -> handleSaveAction(saveType);
        // The confirm flow shows a different dialog depending on the permission. Either way, the
        // save runs only through the listener after confirmation.
        if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            List<OrderDetail> orderDetails = new ArrayList<>();
            for (OrderDetailWrapper wrapper : adapter.getData()) {
                orderDetails.add(wrapper.getOrderDetail());
            }
            confirmSaveWithItems(orderClone, orderDetails, listener);
        } else {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(orderClone.getOrderID(), orderClone.getOrderNo(), false, false, getContext().getString(R.string.confirm_edit_order_draff_bill), getContext().getString(R.string.confirm_edit_order_login_draff_bill));
            dialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);
            dialog.setConfirmListener(listener);
            dialog.show(this.getChildFragmentManager());
        }
    }

    void printOrder(SaveType saveType, List<OrderDetail> otherNotSentOrder, IPrintOrderResultListener listener) {
        printAndSendKitchen(saveType, null, otherNotSentOrder, listener);
    }

    /**
     * clear times send kitchen
     */
    private void clearTimesToSendKitchen() {
        // Integer.MAX_VALUE is handed to applyTimesToSendKitchen as the value meaning "clear"; it
        // is larger than any round the dialog above can offer (at most 99).
        int times = Integer.MAX_VALUE;
        setSendKitchenTurn(times);
    }

    /**
     * show open shift dialog
     */
    private void showOpenShiftDialog() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog shiftDialog, ShiftRecord shiftRecord, boolean isOpenSuccess) {
                    try {
                        if (isOpenSuccess) {
                            AppController.setShiftOpened(true);
                            shiftDialog.dismiss();
                            //handle thanh toan
                            checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                                @Override
                                public void onCheckDuplicateTableResponse(boolean isAvailable) {
                                    if (isAvailable) {
                                        saveOrderAndPay(new ISaveOrderPayment() {
                                            @Override
                                            public void onSaveOrderSuccess() {
                                                openPaymentScreen();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog shiftDialog) {
                    shiftDialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog shiftDialog) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
	private View rootView;
	private DialogAddInventoryItem dialogAddInventoryItem;


	/**
	 * gui bep
	 *
	 * @param saveType    luu va gui bep hay luu
	 * @param orderDetail doi tuong order detail vua them vao
	 */
	private void printAndSendKitchen(SaveType saveType, TimeSendKitchenInfo timeSend, List<OrderDetail> orderDetail, IPrintOrderResultListener listener) {
		// Kitchen tickets are filtered and sent through the cashier PC only when multi-serve is
		// enabled on the device, allowed, and PC printing is on. Every other combination hands
		// control back through the listener without printing here.
		if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
			if (PermissionManager.getInstance().isAllowMultiServeDish()) {
				if (MISACommon.isPrintOrderViaPc()) {
					List<OrderDetail> lstSend = null;
					// With a send-time window, details whose send time is later than its upper
					// bound are held back. For example, with getToTime() = 2, details at times 1
					// and 2 go now and time 3 waits. A null window sends the whole list.
					if (timeSend != null) {
						lstSend = new ArrayList<>();
						for (OrderDetail detail : orderDetail) {
							if (detail.getTimesToSendKitchenInOrder() > timeSend.getToTime()) continue;
							lstSend.add(detail);
						}
						printKitchenViaCashierPc(saveType, lstSend, listener);
					} else {
						lstSend = orderDetail;
						printKitchenViaCashierPc(saveType, lstSend, listener);
					}
				} else if (MISACommon.isDirectPrintOrder()) {
					listener.onPrintDirectAndContinue();
				} else {
					listener.onNoPrintActionAndContinue();
				}
			} else {
				listener.onPrintDirectAndContinue();
			}
		} else {
			listener.onPrintDirectAndContinue();
		}
	}

	/**
	 * xu ly cap nhat sentKitchenBarGroupID & send to area service Id (neu co)
	 *
	 * @param timeSendOrderDetail thoi diem gui bep
	 */
	private void setSendKitchenTurn(int timeSendOrderDetail) {
		// Marks every row in the adapter before saving. It numbers sort order, stamps order and
		// branch IDs, records the kitchen area, flags sendable children as SENT, and finally marks
		// removed rows for deletion.
		String branchID = MobileCommonUtils.getCommonParam().getBranchID();
		int k = 0;
		// One GUID and one date are shared by every item sent in this pass, so they all fall into
		// the same kitchen send group and reprint history.
		SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
		String sendKitchenGuid = MISACommon.generateUuid();
		Date sendKitchenDate = MISACommon.getCurrentDate();
		boolean isMultiServeDish = PermissionManager.getInstance().isMultiServeDishOnDevice();
		boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
		boolean isSaveReprintHistory = true;
		// Reprint history is skipped only when multi-serve is on and allowed and tickets go
		// through the cashier PC. Every other combination keeps it.
		if (isMultiServeDish && isAllowMultiServeDish) {
			isSaveReprintHistory = !MISACommon.isPrintOrderViaPc();
		}
		boolean isCanSend = true;
		String areaKitchenServiceId = KitchenPrintBusiness.getKitchenAreaServiceId();
		boolean isAllowChoosingTimePrintKitchen = PermissionManager.getInstance().isSendTimeChoosable();
		for (OrderDetailWrapper orderDetailWrapper : adapter.getData()) {
			// parent
			OrderDetail parent = orderDetailWrapper.getOrderDetail();
			boolean isSetSendToAreasStatus = false;
			// k runs across parents and children alike. A parent with two children, followed by
			// another parent, gets the sort orders 1, 2, 3 and then 4.
			parent.setSortOrder(++k);
			parent.setOrderID(order.getOrderID());
			parent.setBranchID(branchID);
			// isCanSend is never set back to true. Once a parent is scheduled later than
			// timeSendOrderDetail, that row and every row after it in the adapter are not sent in
			// this pass.
			if (isAllowChoosingTimePrintKitchen) {//chi can xet neu dia phuong cho phep chon thoi diem gui bep
				if (parent.getTimesToSendKitchenInOrder() > timeSendOrderDetail) {
					isCanSend = false;
				}
			}
			// The area is recorded for unsent parents and for sent but unprinted ones. Weighed
			// items and items charged by time are excluded, because they have no fixed quantity
			// yet.
			if ((parent.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (parent.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !parent.getPrintStatus())) &&
					!parent.isRequireWeighingItem() && !parent.isItemByTime()) {
				// ghi nhan thong tin gui bep theo area service id
				parent.setAreaServiceID(areaKitchenServiceId);
				isSetSendToAreasStatus = true;
			}
			if (isCanSend) {
				sendOrderDetailToKitchen(sendOrderByArea, sendKitchenGuid, sendKitchenDate, orderDetailWrapper, isSaveReprintHistory, isMultiServeDish);
			}
			// ghi nhan lai edit mode cho orderdetail
			if (parent.getEEditMode() != EditMode.ADD)
				parent.updateEditMode();
			List<OrderDetail> listChild = orderDetailWrapper.getListChild();
			if (listChild != null) {
				for (OrderDetail item : listChild) {
					item.setOrderID(order.getOrderID());
					item.setSortOrder(++k);
					item.setParentID(parent.getOrderDetailID());
					item.setInventoryItemType(parent.getInventoryItemType());
					// Children take the parent's area only when the parent qualified for one
					// above.
					if (isSetSendToAreasStatus) {
						item.setAreaServiceID(areaKitchenServiceId);
					}
					boolean isSendFoodPrintKitchen = item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(item.getPrintKitchenBarID());
					if (isCanSend) {
						// Children of an OTHER_DIFFERENT parent are sent only when they have their
						// own kitchen/bar printer.
						if (parent.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isSendFoodPrintKitchen) {
							if (!parent.isRequireWeighingItem() && (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND || item.getOrderDetailStatus() == 0) && !parent.isItemByTime()) {
								if (PermissionManager.getInstance().isWeightingBalanceStaff() && parent.isRequireWeighingItem()) {
									item.setRequireWeighingItem(true);
								}
								CommonBussiness.setSenderNameFromCurrentEmployee(parent);
								item.setEOrderDetailStatus(OrderDetailStatus.SENT);
								item.setSendKitchenBarDate(MISACommon.getCurrentDate());
								// not multi serve -> save sendKitchenBarGroupID
								if (!isMultiServeDish) {
									SQLiteOrderBL.getInstance().updateSendKitchenToArea(item, sendOrderByArea);
									item.setSendKitchenBarGroupID(sendKitchenGuid);
								}
								if (isSaveReprintHistory) {
									item.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGuid, order, item, sendKitchenDate));
								}
								// The map may have been cleared to null elsewhere, so it is
								// recreated before the child is recorded as sent in this pass.
								if (orderDetailMap == null) {
									orderDetailMap = new HashMap<>();
								}
								orderDetailMap.put(item.getOrderDetailID(), item);
							} else if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
								// truong hop mon huy van add vao SendGroup
								if (isSaveReprintHistory) {
									item.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGuid, order, item, sendKitchenDate));
								}
							} else {
								if (parent.isRequireWeighingItem()) {
									item.setRequireWeighingItem(true);
								}
							}
						}
					}
					//ghi nhan branch id cho orderdetail
					item.setBranchID(branchID);
					if (item.getEEditMode() != EditMode.ADD)
						item.updateEditMode();
				}
			}
		}
		// Deleted rows are not in adapter.getData(). They are only flagged DELETE here so the save
		// removes them.
		List<OrderDetail> deletedDetails = adapter.getDeletedDetails();
		if (deletedDetails != null) {
			for (OrderDetail deletedDetail : deletedDetails) {
				deletedDetail.setEEditMode(EditMode.DELETE);
			}
		}
	}


	private void showOrderInfoDialog() {
		try {
			calculateQuantityTotals(); // Tính lại tổng số lượng sau thay đổi

			String averagePriceText;
			// The per-unit average is shown only when discountQuantity is non-zero, which avoids
			// division by zero. For example, a total of 300000 over 3 units shows 100000.
			// Otherwise null is passed.
			if (discountQuantity != 0) {
				discountAmount = order.getTotalAmount();
				averagePriceText = MISACommon.formatPriceShort(discountAmount / discountQuantity);
			} else {
				averagePriceText = null;
			}

			// Hiển thị dialog với tổng mới
			DialogUtils.showOrderInfoDialogWithCallback(
					getActivity(),
					averagePriceText,
					(int) extraAmountOne,
					(int) extraAmountTwo,
					(int) extraAmountThree,
					new DialogUtils.ICreateDialog() {
						@Override
						public void onCreateDialog(AlertDialog dialogreturn) {
							// The created dialog is kept so it can be reached later.
							dialog = dialogreturn;
						}
					});
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}


	private void printOrderWithSave(boolean isUpdate, final Order order, List<OrderDetailBase> orderDetail,
					final IPrintOrderWithSaveOrderByManualHandleResultListener listener,
					final PrepareOrderData orderData, TimeSendKitchenInfo timeSend) {
		// This follows the same gating and send-time filter as printKitchenByTimeSend, but for
		// OrderDetailBase lists and the manual-handle save listener.
		if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
			if (PermissionManager.getInstance().isAllowMultiServeDish()) {
				if (MISACommon.isPrintOrderViaPc()) {
					List<OrderDetailBase> lstSend = null;
					if (timeSend != null) {
						lstSend = new ArrayList<>();
						for (OrderDetailBase detail : orderDetail) {
							if (detail.getTimesToSendKitchenInOrder() > timeSend.getToTime()) continue;
							lstSend.add(detail);
						}
						sendOrderToKitchen(isUpdate, order, lstSend, listener, orderData);
					} else {
						lstSend = orderDetail;
						sendOrderToKitchen(isUpdate, order, lstSend, listener, orderData);
					}

				} else if (MISACommon.isDirectPrintOrder()) {
					listener.onPrintDirectAndContinue();
				} else {
					listener.onNoPrintActionAndContinue();
				}
			} else {
				listener.onPrintDirectAndContinue();
			}
		} else {
			listener.onPrintDirectAndContinue();
		}
	}

	private PrepareOrderData buildPrepareOrderData(boolean isUpdate, List<OrderDetail> orderDetail) throws Exception {
		PrepareOrderData orderData;
		// When editing an existing order, returned-invoice quantities are reset to 0 before the
		// amounts are recalculated.
		if (order.getEEditMode() != EditMode.ADD)
			for (OrderDetail detail : orderDetail) {
				detail.setReturnSAInvoiceQuantity(0);
			}
		calculateDetailAmounts(orderDetail);
		if (hasUnsavedChanges()) {
			// chuyen tu yeu cau thanh toan sang order them mon/sua mon
			if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
				order.setEOrderStatus(OrderStatus.ADD_MORE);
			}
		}

		// Take-away and delivery orders carry no table, so the table name and table links are
		// cleared before the references are applied.
		if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
			order.setTableName(null);
			if (dinningTableReferences != null) {
				dinningTableReferences.clear();
			}
		}
		order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
		CommonBussiness.setOrderDinningList(order, dinningTableReferences);


		Order orderBeforeChange = null;
		List<OrderDetail> orderDetailsBeforeChange = null;


		// The audit snapshot is read from the database before prepareOrderDataBeforeSaveForMobile.
		// This keeps the before-change state for the comparison. New orders have no stored version
		// to snapshot.
		if (PermissionManager.getInstance().isDefaultAllowed() && order.getEditMode() != EditMode.ADD.getValue()) {

			orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
			orderDetailsBeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
		}

		orderData = SQLiteOrderBL.getInstance().prepareOrderDataBeforeSaveForMobile(isUpdate, order, orderDetail, null);
		if (PermissionManager.getInstance().isDefaultAllowed() && order.getEditMode() != EditMode.ADD.getValue()) {
			orderData.setOrderBeforeChange(orderBeforeChange);
			orderData.setListOrderDetailBeforeChange(orderDetailsBeforeChange);
		}
		return orderData;
	}

	/**
	 * Show dialog yeu cau quan ly xac nhan sua order
	 */
	private void confirmSaveWithItems(Order order, List<OrderDetail> orderDetail, final ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
		try {
			// Builds a draft holding the current order and details together with orderClone and
			// orderDetails2, then asks a manager to confirm the edit. Failures are only logged,
			// and no dialog is shown.
			RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft requestConfirmEditOrderSaveDraft = NegativeInvoiceHelper.buildEditOrderSaveDraft(timeSlot,
					order,
					orderDetail,
					orderClone,
					orderDetails2);
			RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ORDER,
					GsonHelper.getGson().toJson(requestConfirmEditOrderSaveDraft));
			requestManagerConfirmDialog.setFormatArg(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_save_draft, order.getOrderNo());
			requestManagerConfirmDialog.setConfirmOrderListener(listener);
			requestManagerConfirmDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}


	/**
	 * @param time Thời điểm gửi bếp đang được check
	 * @return index của item cuối cùng có cùng thời điểm gửi bếp, -1 nếu không có
	 */
	private int findRoundIndex(int time, List<OrderDetail> orderDetails) {
		// The loop keeps overwriting index, so the last match wins. For times [1, 2, 2, 3] and
		// time = 2, it returns 2. An empty or null list, or no match, returns -1.
		int index = -1;
		if (orderDetails != null && orderDetails.size() > 0) {
			for (int i = 0; i < orderDetails.size(); i++) {
				OrderDetail item = orderDetails.get(i);
				if (item.getTimesToSendKitchenInOrder() == time) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * Kiem tra order da duoc thanh toan boi thiet bi khac
	 */
	private void checkOrderPaidByOther() {
		// Applies only to an existing order whose status is now PAID. Either button leaves the
		// screen, so the paid order cannot be edited further.
		if (order.getEditMode() != EditMode.ADD.getValue() && order.getEOrderStatus() == OrderStatus.PAID) {
			MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(getActivity(),
					PushEventType.ORDER_PAID_BY_OTHER,
					order.getOrderNo(),
					new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
						@Override
						public void onCancel(PushEventType pushEventType) {
							getActivity().onBackPressed();
						}

						@Override
						public void onOK(PushEventType pushEventType) {
							getActivity().onBackPressed();
						}
					});
			concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
		}
	}

	/**
	 * Thông báo kiểm tra bàn khi áp dụng chính sách theo khu vực
	 */
	private void showSalePolicyWarning() {
		// Informational only: both the OK and close callbacks do nothing.
		MessageDialog dialog = MessageDialog.createWithButton(getString(R.string.common_btn_yes),
				getString(R.string.validate_table_when_apply_policy_area,
						order.getOrderNo()),
				false);
		dialog.setOKListener(new MessageDialog.IOKListener() {
			@Override
			public void onClose() {
			}


			@Override
			public void onOK() {
			}
		});
		dialog.show(getChildFragmentManager(), "MessageDialog");
	}

	/**
	 * Load spinner order type
	 */
	private void initOrderTypeSpinner() {
		currentOrderType = order.getEOrderType();
		// The current type is recorded before the listener is attached, so the first selection can
		// be compared against it.
		orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
	}

	final void handleSaveByType(SaveType saveType) {
		// This is kept in a separate try block from the concurrency handling below, so a failure
		// while building or logging the event still lets the server-exception dialog run.
		try {
			Bundle extras = new Bundle();
			//Domain
			extras.putString("Domain", MISACommon.getOfflineCompanyCode());
			extras.putBoolean("IsPhone", true);
			extras.putString("DeviceName", MISACommon.getDeviceManufacturerAndModel());
			extras.putString("AppVersion", MISACommon.getAppVersionName(getContext(), true));
			extras.putString("OSVersion", Build.VERSION.RELEASE);
			extras.putString("TimeError", DateTimeUtils.formatDate(MISACommon.getCurrentDate(), "dd/MM/yyyy hh:mm a"));
			extras.putBoolean("IsAddOrder", order.getEEditMode() == EditMode.ADD);
			if (saveType != null) {
				extras.putString("ActionSave", saveType.getSaveTypeName());
			}
			MyApplication.getInstance().getAppHelper().logEvent("SaveOrderErrorTypeServerException", extras);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		try {
			// currentInstance may be null. Any exception here is logged instead of propagating.
			OrderPagerFragmentMobile.currentInstance.showConcurrencyError(PushEventType.SERVER_EXCEPTION);
		} catch (Exception e) {
			MISACommon.logException(e);
		}

	}


	final void printKitchenViaCashierPc(final SaveType saveType, List<OrderDetail> orderDetail, final IPrintOrderResultListener listener) {
		ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
		SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
		Date printDate = MISACommon.getCurrentDate();
		List<OrderDetail> kitchenItems = new ArrayList<>();
		// SENT_KITCHEN prints sendable items. Any other save type prints only the canceled items.
		if (saveType == SaveType.SENT_KITCHEN) {//truong hop luu va gui bep

			List<OrderDetail> sendKitchenItems = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(orderDetail);
			if (MobileTabMainActivity.isKitchenAndBar()) {
				// cập nhật trạng thái gửi bếp
				for (OrderDetail detail : sendKitchenItems) {
					boolean isSendFoodPrintKitchen = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
					if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isSendFoodPrintKitchen)
						continue;
					if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !detail.isRequireWeighingItem() && !detail.isItemByTime()) {
						detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
						detail.setSendKitchenBarDate(printDate);
					}
				}
			}

			// Weighing-balance staff do not print weighed or time-charged items, except canceled
			// ones, so the cancellation still reaches the kitchen.
			if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
				List<OrderDetail> orderDetailToPrint = new ArrayList<>();
				// bo qua mon can va mon tinh gio, tru mon da huy
				for (OrderDetail detail : orderDetail) {
					if (detail.isRequireWeighingItem() || detail.isItemByTime()) {
						if (detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue())
							orderDetailToPrint.add(detail);
						continue;
					}
					orderDetailToPrint.add(detail);
				}
				sendKitchenItems = orderDetailToPrint;
			} else {
				sendKitchenItems = orderDetail;
			}
			kitchenItems.addAll(sendKitchenItems);
		} else {//truong hop chi huy mon
			List<OrderDetail> cancelItems = KitchenPrintBusiness.getCanceledOrderDetails(orderDetail);
			kitchenItems.addAll(cancelItems);
		}
		// Nothing to print means the flow continues without a progress dialog or a PC request.
		if (kitchenItems.isEmpty() && listener != null) {
			listener.onNoPrintActionAndContinue();
			return;
		}
		List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), kitchenItems);
		objectKitchenOrder.setOrderMaster(simpleOrder);
		objectKitchenOrder.setListOrderDetail(simpleOrderDetails);
		// The host activity of OrderMainFragment is preferred when it exists. Otherwise this
		// fragment's activity is used.
		OrderMainFragment yourFragment = OrderMainFragment.instance;
		FragmentActivity activity = getActivity();
		if (yourFragment != null) {
			activity = yourFragment.getActivity();
		}
		PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(activity);
		progressDialog.show();

		boolean hasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
		boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
		// The handler receives the print date and flags captured here, so the result is applied
		// with the same values used when sending.
		KitchenPrintBusiness.printOrderToCashierPC(objectKitchenOrder, PrintType.KITCHEN,
				new PrintViaCashierPcHandler(this, kitchenItems, saveType, printDate, hasOrderHistoryStorage, canUseOnDevice, progressDialog, listener, yourFragment, orderDetail));
	}

	/**
	 * xu ly rang buoc khi sua mon trong combo tinh tien
	 *
	 * @param orderDetailWrapper orderdetailwrapper cần sửa
	 */
	private void showEditCombo(OrderDetailWrapper orderDetailWrapper) {
		try {
			InventoryWrapper inventoryWrapper = new InventoryWrapper();
			InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetailWrapper.getOrderDetail().getInventoryItemID());
			// A missing item or material list falls back to an empty object, so the combo editor
			// always gets a non-null wrapper.
			if (inventoryItem == null) {
				inventoryItem = new InventoryItem();
			}
			List<InventoryItemMaterial> listMaterial = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetailWrapper.getOrderDetail().getInventoryItemID());
			if (listMaterial == null) {
				listMaterial = new ArrayList<>();
			}
			inventoryWrapper.setInventoryItem(inventoryItem);
			inventoryWrapper.setListChild(listMaterial);
			updateMaterialQuantities(inventoryWrapper, orderDetailWrapper);
			inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);
			IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) OrderPagerFragmentMobile.currentInstance.getActivity();
			MobileSelectFoodInComboFragment instance = new MobileSelectFoodInComboFragment();
			instance.setInventoryWrapper(inventoryWrapper);
			instance.setPreview(false);
			instance.setCloseView(new MobileSelectFoodInComboFragment.ICloseView() {
				@Override
				public void onResult(InventoryWrapper inventoryWrapper) {
					// A null result leaves the combo detail unchanged.
					if (inventoryWrapper != null) {
						updateInventoryDetail(inventoryWrapper, orderDetailWrapper.getOrderDetail());
					}
				}

				@Override
				public void onCancel() {

				}
			});
			iPutContentToFragment.putContentToFragment(instance);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}
    private ImageView imgPrimaryAction;
    ImageView imgMoreAction;
    private ImageView imgSecondaryAction;
    private ImageView imgExtraAction;
    private TextView tvNote;
    private boolean isFirstLoad;

    /**
     * Builds a kitchen print request from either the newly sent items or the canceled items, then
     * hands it to the PC along with the save payload. If there is nothing to print and a listener
     * was given, the listener continues the save without printing.
     */
    final void sendOrderToKitchen(boolean isSend, Order result, List<OrderDetailBase> newList, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData data) {
        ObjectKitchenOrderMobile printRequest = new ObjectKitchenOrderMobile();
        SimpleOrder orderData = KitchenPrintBusiness.toSimpleOrder(result);

        Date now = MISACommon.getCurrentDate();
        List<OrderDetailBase> details = new ArrayList<>();
        if (isSend) {
            List<OrderDetailBase> sendable = KitchenPrintBusiness.getSendableOrderDetailsMobile(newList);
            if (MobileTabMainActivity.isKitchenAndBar()) {
                for (OrderDetailBase od : sendable) {
                    // This flag is true only for OTHER_DIFFERENT items that already have a kitchen
                    // or bar print ID. The next check skips OTHER_DIFFERENT items without one, so
                    // they are never marked SENT here.
                    boolean dishKBSent = od.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !TextUtils.isEmpty(od.getPrintKitchenBarID());
                    if (od.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !dishKBSent)
                        continue;
                    // Only NOT_SEND items change state, so items that were sent earlier keep their
                    // original send date.
                    if (OrderDetailStatus.getOrderDetailStatus(od.getOrderDetailStatus()) == OrderDetailStatus.NOT_SEND) {
                        od.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        od.setSendKitchenBarDate(now);
                    }
                }
            }
            // All of newList is printed here, not only the sendable subset filtered above.
            details.addAll(newList);
        } else {
            details.addAll(KitchenPrintBusiness.getCanceledOrderDetailsMobile(newList));
        }
        // When the list is empty but no listener was given, the method still goes on and sends an
        // empty print request.
        if (details.isEmpty() && listener != null) {
            listener.onNoPrintActionAndContinue();
            return;
        }

        List<SimpleOrderDetail> listDetail = KitchenPrintBusiness.toSimpleOrderDetailsFromMobile(result.getOrderID(), details);
        printRequest.setOrderMaster(orderData);
        printRequest.setListOrderDetail(listDetail);
        // Order change info and printed flags are updated before the sync payload is built, so the
        // payload holds the new state.
        updateChangeInfoOrder(isSend, data);
        markItemsPrinted(isSend, data, details);
        List<OrderData> orderParam = AddOrderBusiness.buildOrderSyncData(data);
        String deviceId = CukcukCache.getInstance().getString("Cache_DeviceID");
        String ip = AppConfig.localHostAddress;
        OrderEditAction tempAction = isSend ? OrderEditAction.SEND_KITCHEN_BAR : OrderEditAction.EDIT_ORDER;
        // A new order is always reported as ADD_ORDER, whether or not it is being sent.
        if (order.getEEditMode() == EditMode.ADD) {
            tempAction = OrderEditAction.ADD_ORDER;
        }
        int typeAction = tempAction.getValue();
        printRequest.setSaveOrderParam(new SaveOrderServerParam(orderParam, deviceId, ip, typeAction));
        KitchenPrintBusiness.sendMobilePrintRequestToPC(printRequest, null, PrintType.KITCHEN, new PrintViaPcListener(AddOrderFragmentMobile.this, isSend, data, details, listener, newList, result));
    }

    private void showNumberOfPeopleDialog() {
        try {
            PeopleCountDialog peopleCountDialog = new PeopleCountDialog(getActivity(), Double.valueOf(order.getNumberOfPeople()), new KeyboardDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(Double valueDouble) {
                    // Guests are capped at 9999. The value is cut to an int when stored, so 3.7
                    // becomes 3.
                    if (valueDouble > 9999) {
                        valueDouble = 9999.0;
                    }
                    // The total is updated with the capped value before the order stores it.
                    updateTotalAmount(valueDouble);
                    order.setNumberOfPeople((int) valueDouble.doubleValue());
                    isDirty = true;
                    refreshOrderView();
                    updatePaymentVisibility();
                    reloadOrderList();
                }

                @Override
                public void onClickCancel(Double valueDouble) {

                }
            });

            peopleCountDialog.show(getActivity().getSupportFragmentManager(), "keyboard");

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Pushes the order type to the inventory page and reloads the menu on the add page.
     * forceReload wins over the channel flags. With a delivery partner, the ID used is the sale
     * channel when the order is managed by sale channel, and the delivery partner otherwise.
     */
    private void refreshOrderScreens(String saleChannelID, boolean isLoadSaleChannel, boolean forceReload, boolean isLoadDeliveryPartner) {
        try {
            MobileAddOrderInventoryFragment copyFragment = OrderPagerFragmentMobile.currentInstance.getInventoryFragment();
            if (copyFragment != null) {
                copyFragment.getOrder().setEOrderType(order.getEOrderType());
                copyFragment.refreshAdapter();

            }
            // update lại menu
            AddOrderFragmentMobile tempFragment = OrderPagerFragmentMobile.currentInstance.getAddOrderFragment();
            if (tempFragment != null) {
                tempFragment.onOrderTypeChanged(currentOrderType != order.getEOrderType(), currentOrderType, order.getEOrderType());
                if (forceReload) {
                    tempFragment.reloadInventoryForTimeSlot();
                } else {
                    if (isLoadDeliveryPartner) {
                        String id = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                        tempFragment.loadInventoryBySaleChannel(id);
                    } else if (isLoadSaleChannel) {
                        tempFragment.loadInventoryBySaleChannel(saleChannelID);
                    } else {
                        tempFragment.updateInventoryItems();
                    }
                }

                tempFragment.refreshOrderView2();
            }
            // The current type is stored only after the listeners have been told the old and new
            // types. Doing it earlier would make every change look like no change.
            currentOrderType = order.getEOrderType();
            KeyboardUtils.hideKeyboardDelayed(getActivity());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showNumberOfPersonPhilippinesDialog() {
        try {
            MobileKeyboardNumberPersonPhilippines mobileKeyboardNumberPersonPhilippines = new MobileKeyboardNumberPersonPhilippines(getContext(), order, new MobileKeyboardNumberPersonPhilippines.IResult() {
                @Override
                public void accept(int adult, int student, int disable) {
                    // Each count is capped at 9999 separately. Only the adult count drives the
                    // total amount.
                    if (adult > 9999) {
                        adult = 9999;
                    }
                    try {
                        if (student > 9999) {
                            student = 9999;
                        }
                        if (disable > 9999) {
                            disable = 9999;
                        }
                        updateTotalAmount(adult);
                        order.setNumberOfPeople(adult);
                        order.setNumberOfStudent(student);
                        order.setNumberOfPWD(disable);
                        isDirty = true;
                        refreshOrderView();
                        updatePaymentVisibility();
                        reloadOrderList();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            mobileKeyboardNumberPersonPhilippines.show(getChildFragmentManager(), "MobileKeyboardNumberPersonPhilippines");
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    /**
     * Show dialog hỏi cấu hình máy in
     */
    private void showPrintSettingConfirmDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                getString(R.string.take_bill_msg_confirm_setting_printer),
                getResources().getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int caseCode) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void clickButtonNegative(int caseCode) {

                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Nhắc bếp
     */
    private void remindKitchen() {
        try {
            // Returns early when checkNewItemsExist reports unsaved new items.
            if (checkNewItemsExist()) return;
            if (imgSendKitchen != null)
                MISACommon.disableViewTemporarily(imgSendKitchen);
            List<OrderDetail> orderDetails = getAllOrderDetails2();

            // The rounds already sent are passed to the dialog together with the highest round, so
            // the user picks from existing rounds.
            int maxTimesToSendKitchen = KitchenRoundUtils.getMaxRound(orderDetails);
            ArrayList<Integer> canceledTimes = (ArrayList<Integer>) KitchenRoundUtils.getSentRounds(maxTimesToSendKitchen, orderDetails);
            ChooseTimeRemindKitchenBarDialog chooseTimeRemindKitchenBarDialog = ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), maxTimesToSendKitchen, canceledTimes);
            chooseTimeRemindKitchenBarDialog.setListener((timesToSendKitchen, remindReason) ->
                    sendChunkedItems(orderDetails, timesToSendKitchen, remindReason));
            chooseTimeRemindKitchenBarDialog.show(getFragmentManager());
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("DetailOrderList_Tab_NotifyKitchen", bundle);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị popup mất kết nối tới máy chủ local, cho phép thử lại
     *
     * @param saveType  kiểu lưu
     * @param listenner xử lý dialog
     */
    private void showRetryPrintDialog(SaveType saveType, OnClickDialogListener listenner) {
        try {
            String msg = getResources().getString(R.string.loss_of_connection_to_the_local_server_pls_try_again);
            ConfirmDialog confrimDialog = new ConfirmDialog(getActivity(),
                    msg, getString(R.string.dialog_retry_print_btn_retry)
                    , getString(R.string.common_btn_cancel_1)
                    , listenner);

            confrimDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confrimDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nhắc bếp cho các món của lần gửi bếp đã chọn
     *
     * @param orderDetails
     * @param timesToSendKitchen
     * @param remindReason
     */
    private void sendKitchenItems(List<OrderDetail> orderDetails, int timesToSendKitchen, String remindReason, boolean isMoveTable) {
        try {
            PrintViaPcProgressDialog printProgressDialog = new PrintViaPcProgressDialog(getContext());
            printProgressDialog.show();
            // The progress dialog stays open until the reminder result comes back, and the
            // callback is given it so it can close it.
            KitchenRemindHelper.remindKitchen(order, orderDetails, timesToSendKitchen, remindReason, isMoveTable, confirmed ->
                    sendKitchenReminder(isMoveTable, orderDetails, printProgressDialog, timesToSendKitchen, confirmed));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showConfirmDialog(OnClickDialogListener onClickDialogListener) {
        try {
            ConfirmDialog confrimDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener);

            confrimDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confrimDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * clear thông tin giao hàng của order
     *
     * @param order
     */
    private void clearDeliveryInfo(Order order) {
        order.setShippingDueDate(null);
        order.setDeliveryAmount(0.0);
        order.setOrderPartnerCode(null);
        order.setDeliveryNote(null);
        order.setDeliveryPartnerID(null);
        order.setCashierEmployeeID(null);
        setOrder(order);
    }

    /**
     * Returns the list with a copied wrapper added directly after each free-from-order item that
     * has no promotion child. Canceled items and child items are skipped. A null input gives an
     * empty list.
     */
    private List<OrderDetailWrapper> buildDisplayList(List<OrderDetailWrapper> orderDetailWrappers) {
        List<OrderDetailWrapper> orderDetailWrapperAfterSort = new ArrayList<>();
        if (orderDetailWrappers == null) {
            return orderDetailWrapperAfterSort;
        }
        // Each item is checked against every detail in the order, not only against the items that
        // come after it.
        List<OrderDetail> orderDetails = new ArrayList<>();
        for (OrderDetailWrapper orderDetailWrapper : orderDetailWrappers) {
            orderDetails.add(orderDetailWrapper.getOrderDetail());
        }
        for (int i = 0; i < orderDetailWrappers.size(); i++) {
            OrderDetailWrapper orderDetailWrapper = orderDetailWrappers.get(i);
            orderDetailWrapperAfterSort.add(orderDetailWrapper);
            if (orderDetailWrapper.getOrderDetail().getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue() && orderDetailWrapper.getOrderDetail().getParentID() == null) {
                if (orderDetailWrapper.getOrderDetail().isFreeItemFromOrder()) {
                    OrderDetail orderDetailChild = orderDetailWrapper.getOrderDetail();
                    if (adapter.findPromotionChild(orderDetails, orderDetailChild) == null) {
                        OrderDetailWrapper freeItemWrapper = new OrderDetailWrapper();
                        OrderDetail orderDetail = copyOrderDetail(orderDetailWrapper.getOrderDetail());
                        freeItemWrapper.setOrderDetail(orderDetail);
                        orderDetailWrapperAfterSort.add(freeItemWrapper);
                    }
                }
            }
        }
        return orderDetailWrapperAfterSort;
    }

    /**
     * confirm và xử lý thông tin đính kèm khi edit
     *
     * @param saveAction kiểu edit
     */
    private void confirmAndApply(SaveAction saveAction) {
        checkPermissionAndApply(saveAction, false);
    }

    /**
     * Thay đổi lần gửi bếp cho order detail
     *
     * @param changeToRound lần gửi bếp mới
     * @param orderDetail   orderDetail được thao tác kéo
     */
    private void changeTimesToSendKitchen(int changeToRound, OrderDetail orderDetail) {
        changeKitchenSendTimes(changeToRound, orderDetail, false);
    }

    /**
     * check kiem tra quyen va xu ly thong tin dinh kem theo action edit
     *
     * @param saveAction  kieu edit
     * @param isManageTab
     */
    private void checkPermissionAndApply(SaveAction saveAction, boolean isManageTab) {
        try {
            // A confirmation is needed only when it is turned on and the order already has a
            // table, because only then is this a move to another table.
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable()
                    && !MISACommon.isNullOrEmpty(order.getTableName())) {
                showConfirmMoveTableDialog(order, () ->
                        applyEditMode(saveAction, isManageTab));
            } else {
                openSelectTableFragment(saveAction, isManageTab);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thay đổi lần gửi bếp cho món
     */
    private void changeKitchenSendTimes(int changeToRound, OrderDetail selectedOrderDetail, boolean isMoveRound) {
        try {
            List<OrderDetail> wholeOrderDetails = getAllOrderDetails2();

            // A target round that is already completed cannot receive items; -1 is exempt from
            // this check, so an item can always be moved back to the unsent group.
            if (KitchenRoundUtils.isRoundCompleted(changeToRound, wholeOrderDetails) && changeToRound != -1) {
                showCannotChangeTimesServedDialog();
                return;
            }

            // Dropping an item onto its current round changes nothing, so the order is not marked
            // as changed and sort orders stay as they are.
            if (changeToRound == selectedOrderDetail.getTimesToSendKitchenInOrder()) return;

            isOrderChanged = true;
            List<OrderDetail> orderDetails = getAllOrderDetails2();
            List<OrderDetail> roundChangeChildOfEachOrderDetails = new ArrayList<>();
            List<OrderDetail> lastSortIndexSameRound = new ArrayList<>();
            InventoryItemFilterUtils.selectOrderDetailsByParent(selectedOrderDetail.getOrderDetailID(), orderDetails, roundChangeChildOfEachOrderDetails);
            InventoryItemFilterUtils.selectOrderDetailsBySendCount(changeToRound, orderDetails, lastSortIndexSameRound);
            int index;
            // The insert position is just after the last item already in the target round. If that
            // round is empty, -1 goes to the top, round 1 goes after the -1 group, and any other
            // round goes after the previous round.
            if (!lastSortIndexSameRound.isEmpty()) {
                index = orderDetails.indexOf(lastSortIndexSameRound.get(lastSortIndexSameRound.size() - 1));
                index += 1;
            } else if (changeToRound == -1) {
                index = 0;
            } else {
                if (changeToRound == 1) {
                    index = findRoundIndex(-1, orderDetails);
                } else {
                    index = findRoundIndex(changeToRound - 1, orderDetails);
                }
                index += 1;
            }
            // This reserves room for the parent and all its children. For example, a parent with 2
            // children placed at sort order 5 gives an offset of 3, so the items after it start at
            // 8 and the children take 6 and 7.
            int indexMiddleOffsetValue = roundChangeChildOfEachOrderDetails.size() + 1;
            // At index 0 there is no item before it, so the parent starts at sort order 1.
            int newParentSortIndex = index > 0 ? orderDetails.get(index - 1).getSortOrder() + 1 : 1;
            selectedOrderDetail.setSortOrder(newParentSortIndex);
            selectedOrderDetail.setTimesToSendKitchenInOrder(changeToRound);
            // Every item from the insert point on is given the same shifted value. The normalize
            // and reset calls below turn these into a strict sequence again.
            for (int i = index; i < orderDetails.size(); i++) {
                OrderDetail orderDetail = orderDetails.get(i);
                if (!StringUtils.equals(orderDetail.getOrderDetailID(), selectedOrderDetail.getOrderDetailID())) {
                    orderDetail.setSortOrder(selectedOrderDetail.getSortOrder() + indexMiddleOffsetValue);
                }
            }
            if (roundChangeChildOfEachOrderDetails.size() > 0) {
                // Children are numbered one after another right after the parent and move to the
                // same round, so they stay grouped under it.
                int incrementalOffsetValue = selectedOrderDetail.getSortOrder() + 1;
                for (OrderDetail orderDetail : roundChangeChildOfEachOrderDetails) {
                    orderDetail.setSortOrder(incrementalOffsetValue);
                    orderDetail.setTimesToSendKitchenInOrder(changeToRound);
                    incrementalOffsetValue++;
                }
            }
            InventoryItemFilterUtils.sortOrderDetailsBySortOrder(orderDetails);
            resetSortOrder(orderDetails);
            if (isMoveRound) KitchenRoundUtils.regroupRounds(orderDetails);

            // The highest round is taken from the list read before the move, so a move into a new
            // round above the current highest still counts. A result of -1 means only unsent items
            // are left, which is stored as 0.
            timesSentToKitchen = Math.max(changeToRound, KitchenRoundUtils.getMaxTimesToSendKitchen(wholeOrderDetails));
            if (timesSentToKitchen == -1) timesSentToKitchen = 0;
            // The adapter is resorted and refreshed on a later UI pass instead of during the
            // current drag or dialog callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    KitchenRoundUtils.sortWrappersByRound(adapter.getData());
                    adapter.refreshAfterChange();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lưu và thêm món
     */
    final void saveAndAddNext() {
        try {
            // Any concurrency conflict stops the save before validation starts.
            if (checkOrderConcurrency()) return;
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                new ToastMessageDialog(getActivity()
                        , getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new ToastMessageDialog(getActivity()
                        , getString(R.string.msg_confirm_input_delivery_info_when_save_order))
                        .show();
                // Page 2 of the pager holds the delivery info that has to be filled in.
                OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(2);
                return;
            }
            boolean isTakeAway = order.getEOrderType() == OrderType.BRING_HOME
                    || order.getEOrderType() == OrderType.DELIVERY;
            // Dine-in orders need a table; take-away and delivery orders skip that check.
            if (!isTakeAway) {
                if (CommonBussiness.isTableMissing(dinningTableReferences)) {
                    handleActionWithoutTable(SaveAction.SAVE_AND_ADD);
                    return;
                } else {
                    if (!isActionValid(SaveType.SAVE_AND_ADD)) return;
                }
            }

            /** Tự động gửi bếp*/
            boolean isSend = PermissionManager.getInstance().isAutoSendKitchenOnChange() && hasUnsentItems();

            if (PermissionManager.getInstance().canServeMultiDishes()) {
                // With multi-dish serving, a local server is required. Retry runs the whole save
                // again from the top; cancel leaves the screen.
                if (!MISACommon.checkLocalServerConnection(getActivity())) {
                    showConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int caseCode) {
                            try {
                                saveAndAddNext();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int caseCode) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    return;
                }
                if (hasValidItems()) {
                    List<OrderDetail> allDetails = getAllOrderDetails2();
                    // Without sending, the new-items check runs only when canceled items exist.
                    // When sending, it always runs.
                    if (!isSend) {
                        List<OrderDetail> canceledList = KitchenPrintBusiness.getCanceledOrderDetails(allDetails);
                        if (canceledList != null && !canceledList.isEmpty()) {
                            if (checkNewItemsExist()) {
                                return;
                            }
                        }
                    } else {
                        if (checkNewItemsExist()) {
                            return;
                        }
                    }
                    prepareSave();
                    if (isSend) {
                        // Round numbers are cleared before a save that sends to the kitchen.
                        clearTimesToSendKitchen();
                        saveOrderInternal(getNewOrderDetails(), SaveType.SAVE_AND_ADD, null, false, null, null);
                    } else {
                        prepareNormalSave();
                        saveOrderWithPrint(getNewOrderDetails());
                    }
                } else {
                    // With no valid items to print, the user is asked to set up a printer instead
                    // of saving.
                    showPrintSettingConfirmDialog();
                }
            } else {
                saveOrder16(isSend);
            }
            // This runs after every branch that gets this far, including the printer prompt, and
            // forces the menu to reload for the current time slot.
            refreshOrderScreens(null, false, true, false);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void finishOrderSave() {
        try {
            // The all-zero GUID means no time slot on either side, so a missing slot on both sides
            // counts as equal.
            String timeSlotBooking = "00000000-0000-0000-0000-000000000000";
            if (timeSlot != null){
                timeSlotBooking = timeSlot.getTimeSlotID();
            }
            String timeSlotDB = "00000000-0000-0000-0000-000000000000";
            // This local variable hides the field. this.timeSlot is the slot stored with the
            // order, and timeSlot here is the slot that is current now.
            TimeSlot timeSlot = CommonBussiness.getCurrentTimeSlot();
            if (timeSlot != null) {
                timeSlotDB = timeSlot.getTimeSlotID();
            }
            // A difference is only logged, and the save result does not change.
            if (!TextUtils.equals(timeSlotBooking, timeSlotDB)) {
                JSONObject timeSlotObject = new JSONObject();
                timeSlotObject.put("OrderTimeSlot", GsonHelper.getGson().toJson(this.timeSlot)).
                        put("DBTimeSlot", GsonHelper.getGson().toJson(timeSlot)).
                        put("Order", GsonHelper.getGson().toJson(order));
                NetworkLogger.getInstance().logAsyncWithWifi("TimeSlotChanged", timeSlotObject.toString());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở màn hình thanh toán
     */
    final void openPaymentScreen() {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("KEY_ORDER", order.getOrderID());
            // Request code 101 identifies the payment result when it comes back to this fragment.
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Danh sách các loại order
     */
    private List<TypeOrder> typeOrders = null;
    //region Control
    /**
     * Spinner loại order
     */
    public Spinner orderTypeSpinner;
    //endregion
    //region View
    /**
     * Icon lưu
     */
    private ImageView imgSave;
    /**
     * Icon xoá
     */
    private ImageView imgDelete;
    //endregion
    //region Object
    /**
     * Order
     */
    Order order;
    /**
     * Các bàn dc chọn
     */
    List<DinningTableReference> dinningTableReferences;
    /**
     * Là đặt bàn
     */
    private boolean isBookingOrder;
    /**
     * Đối tượng đặt bàn
     */
    private Booking booking;
    /**
     * Đối tượng order tự đổ về
     */
    private SelfOrder selfOrder;

    private boolean isDataLoaded;

    //endregion
    //region Primary Type

    /**
     * Vị trí loại order trước khi chọn loại mới
     */
    private int orderTypePosition = -1;

    //endregion
    //region Boolean

    private boolean isOrderTypeChanged = false;
    private OrderType currentOrderType; // save current OrderType to compare with the selected one


    //endregion
    /**
     * Main fragment controller
     */
    private OrderPagerFragmentMobile mainController;

    /**
     * Adapter quản lý hiển thị thông tin order
     */
    AddOrderAdapterMobile adapter;

    //region Các sự kiện của các loại loại đơn hàng

    /**
     * Chọn loại order
     */
    private void selectOrderType(int position, boolean isCheckPrice) {
        try {
            String saleChanelID = order.getSaleChanelID();
            String deliveryPartnerID = order.getDeliveryPartnerID();
            TypeOrder selectedTypeOrder = typeOrders.get(position);
            // Under sale-channel management, picking delivery while the channel equals the
            // delivery partner is blocked: the user is asked to go to page 2 of the pager, or
            // Cancel restores the previous selection. Nothing below runs in this case.
            if (isCheckPrice && PermissionManager.getInstance().isManageBySaleChannel()
                    && selectedTypeOrder.getEnumOrderType() == OrderType.DELIVERY && saleChanelID != null
                    && saleChanelID.equals(deliveryPartnerID)) {
                new ConfirmDialog(requireContext(),
                        getString(vn.com.cyretro.qlnh.com.R.string.sale_channel_message_delivery_partner_force_by_channel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int buttonID) {
                                orderTypeSpinner.setSelection(lastOrderTypePosition);
                            }

                            @Override
                            public void clickButtonPositive(int buttonID) {
                                OrderPagerFragmentMobile pager = OrderPagerFragmentMobile.currentInstance;
                                if (pager != null) {
                                    pager.getViewPager().setCurrentItem(2);
                                }
                            }
                        }).show(getChildFragmentManager());
                return;
            }
            // Captured before the type is applied, because applyAtRestaurantType/applyDeliveryType
            // may change the partner, and the price logic compares old against new.
            previousPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            // orderTypePosition keeps the previous selection so a cancelled price change can roll
            // the spinner back to it.
            orderTypePosition = lastOrderTypePosition;
            lastOrderTypePosition = position;
            TypeOrder typeOrder = typeOrders.get(position);
            order.setEOrderType(typeOrder.getEnumOrderType());
            isOrderTypeChanged = false;
            // Compared with currentOrderType rather than the previous spinner position; this flag
            // only gates the price-by-area branch.
            boolean isTypeChanged = currentOrderType != typeOrder.getEnumOrderType();
            // Đổi qua lại giữa giao hàng và mang về không tính là đổi loại
            if ((currentOrderType == OrderType.DELIVERY || currentOrderType == OrderType.BRING_HOME)
                    && (typeOrder.getEnumOrderType() == OrderType.DELIVERY || typeOrder.getEnumOrderType() == OrderType.BRING_HOME)) {
                isTypeChanged = false;
            }
            if (typeOrder.getEnumOrderType() == OrderType.AT_RESTAURANT) {
                showOrderViews();
                OrderPagerFragmentMobile.currentInstance.removeFragmentByClass(BookingInfoFragmentMobile.class);
            }
            if (typeOrder.getEnumOrderType() == OrderType.DELIVERY || typeOrder.getEnumOrderType() == OrderType.BRING_HOME) {
                hideViews();
                OrderPagerFragmentMobile.currentInstance.addBookingInfoIfSelfOrder();
            }
            if (applyOrderType(typeOrder)) {
                if (!isCheckPrice) {
                    refreshOrderScreens(null, false, false, false);
                } else {
                    String partnerID;
                    if (PermissionManager.getInstance().isManageBySaleChannel()) {
                        partnerID = order.getSaleChanelID();
                    } else {
                        partnerID = order.getDeliveryPartnerID();
                    }
                    // A partner "has a policy" when it is non-empty and at least one
                    // inventory-item sale price is defined for it.
                    boolean hasPartnerPolicy = !MISACommon.isNullOrEmpty(partnerID)
                            && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(partnerID) > 0;
                    boolean hasPreviousPartnerPolicy = !MISACommon.isNullOrEmpty(previousPartnerID)
                            && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(previousPartnerID) > 0;
                    String areaID;
                    boolean isChangeByArea;
                    boolean isLeavePartnerPolicy;
                    boolean isApplyPartnerPolicy;
                    // Priority: leaving a partner policy wins, then entering a different partner's
                    // policy, then area-based pricing; only one of the three flags can be true.
                    if (!hasPartnerPolicy && hasPreviousPartnerPolicy) {
                        areaID = null;
                        isChangeByArea = false;
                        isLeavePartnerPolicy = true;
                        isApplyPartnerPolicy = false;
                    } else if (!StringUtils.equals(previousPartnerID, partnerID) && hasPartnerPolicy) {
                        areaID = null;
                        isChangeByArea = false;
                        isLeavePartnerPolicy = false;
                        isApplyPartnerPolicy = true;
                    } else {
                        // Area pricing applies only when the option is on, tables are selected and
                        // the type really changed. At the restaurant it uses the first table's
                        // area; other types use the all-zero area ID.
                        if (MISACommon.dbOptionValues.isApplySalePolicyByArea()
                                && OrderPagerFragmentMobile.currentInstance.getAddOrderFragment().getDinningTableReferences() != null
                                && !OrderPagerFragmentMobile.currentInstance.getAddOrderFragment().getDinningTableReferences().isEmpty()
                                && isTypeChanged) {
                            areaID = typeOrder.getEnumOrderType() == OrderType.AT_RESTAURANT
                                    ? OrderPagerFragmentMobile.currentInstance.getAddOrderFragment().getDinningTableReferences().get(0).getAreaID()
                                    : "00000000-0000-0000-0000-000000000000";
                            isChangeByArea = true;
                        } else {
                            areaID = null;
                            isChangeByArea = false;
                        }
                        isLeavePartnerPolicy = false;
                        isApplyPartnerPolicy = false;
                    }
                    // With no policy change the prices are refreshed silently; otherwise the user
                    // must confirm first.
                    if (!isLeavePartnerPolicy && !isApplyPartnerPolicy && !isChangeByArea) {
                        refreshOrderScreens(null, false, false, false);
                        if (MISACommon.dbOptionValues.isEnterShippingInformationWhenAddingOrder()
                                && typeOrder.getEnumOrderType() == OrderType.DELIVERY) {
                            // Delayed so the pager has added its booking page before the shipping
                            // page is opened.
                            new Handler().postDelayed(() -> showOrderTab(), 500L);
                        }
                    } else {
                        // Hỏi xác nhận trước khi đổi giá món ăn
                        new ConfirmDialog(getActivity(),
                                getString(vn.com.cyretro.qlnh.com.R.string.message_confirm_change_price_when_move_to_other_area),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int buttonID) {
                                        // The listener is detached while the spinner is reset so
                                        // setSelection does not fire selectOrderType again. The
                                        // previous type is then reapplied without a price check,
                                        // and the listener is restored.
                                        orderTypeSpinner.setOnItemSelectedListener(null);
                                        orderTypeSpinner.setSelection(orderTypePosition);
                                        selectOrderType(orderTypePosition, false);
                                        orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
                                    }

                                    @Override
                                    public void clickButtonPositive(int buttonID) {
                                        refreshOrderScreens(areaID, isChangeByArea, isLeavePartnerPolicy, isApplyPartnerPolicy);
                                        if (MISACommon.dbOptionValues.isEnterShippingInformationWhenAddingOrder()
                                                && typeOrder.getEnumOrderType() == OrderType.DELIVERY) {
                                            new Handler().postDelayed(() -> OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(2), 500L);
                                        }
                                    }
                                }).show(getActivity().getSupportFragmentManager());
                    }
                }
            } else {
                KeyboardUtils.hideKeyboard(getActivity());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý sự kiện khi ở màn chọn bàn lưu chọn bàn
     */
    private void updateTableInfo() {
        try {
            // An empty or null list clears the table data on the order; any exception also falls
            // back to this cleared state.
            if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
                DinningTableReference firstReference = dinningTableReferences.get(0);
                if (dinningTableReferences.size() == 1) {
                    // A table note is kept only for a single table, because notes from several
                    // tables cannot be merged.
                    order.setTableNote(dinningTableReferences.get(0).getTableNote());
                } else {
                    order.setTableNote(null);
                }
                order.setAreaID(firstReference.getAreaID());
                CommonHelper.setOrderTableInfo(dinningTableReferences, this.order);
                adapter.setTableName(order.getTableName());
                // Guests default to the sum of the table capacities, e.g. tables of 4 and 6 give
                // 10. This applies only for non-booking orders and only when no count was entered
                // yet (zero or less).
                if (!isBookingOrder && MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    int count = 0;
                    for (DinningTableReference item : dinningTableReferences) {
                        count += item.getCapacity();
                    }
                    if (order.getNumberOfPeople() <= 0) {
                        order.setNumberOfPeople(count);
                    }
                }
            } else {
                dinningTableReferences = null;
                order.setAreaID(null);
                order.setTableName(null);
            }
            // Đặt lại giá món ăn cho tất cả các order detail
            updateInventoryItems();
        } catch (Exception e) {
            dinningTableReferences = null;
            order.setAreaID(null);
            order.setTableName(null);
        }
        tableText.setText(BookingTextHelper.getTableText(order));
        // cập nhật lại thông tin bàn cho fragment thêm khách
        notifyTableChanged();
    }


    /**
     * Mở màn hình chọn bàn
     */
    private void openSelectTableFragment(SaveAction action,boolean isShowing) {
        try {
            order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            // đổi fragment qua selectTable
            IPutContentToFragment putContentToFragment = (IPutContentToFragment) getActivity();
            AddOrderSelectTableMainFragment selectTableFragment = new AddOrderSelectTableMainFragment();
            selectTableFragment.setSelectMode(TableOperation.SELECT_TABLE);
            selectTableFragment.setOrder(this.order);
            selectTableFragment.setSelectedTables(dinningTableReferences);
            selectTableFragment.setMapClickListener(new IMapOnClick() {
                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int value) {
                    mapObjectWrapper.setCheck(!mapObjectWrapper.isCheck());
                }

                @Override
                public void onClickChoisedMap(boolean isChangePriceSale, List<DinningTableReference> dinningTableReferenceList) {
                    try {
                        dinningTableReferences = dinningTableReferenceList;
                        CommonBussiness.setOrderDinningList(order, dinningTableReferences);
                        updateTableInfo();
                        if (isChangePriceSale){
                            // Reprices by the first table's area; if the order has no area, the
                            // all-zero area ID is used.
                            loadInventoryBySaleChannel(!MISACommon.isNullOrEmpty(order.getAreaID()) ? order.getAreaID() : "00000000-0000-0000-0000-000000000000");
                        }
                        // The table screen is closed before the pending save resumes, so the save
                        // continues on this screen.
                        selectTableFragment.getActivity().onBackPressed();
                        continueSaveAction(action,isShowing);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            putContentToFragment.putContentToFragment(selectTableFragment);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Runs every write inside one SQLite transaction; any exception is logged and swallowed, so
     * the transaction ends without being marked successful and all writes roll back. onFinish is
     * still called from the finally block in both cases, so callers cannot tell success from
     * rollback through this callback alone.
     */
    final void saveOrderData(boolean isFromCreateOrder, PrepareOrderData inputData, IUpdateAndSaveOrderCommonInLocal iUpdateAndSaveOrderCommonInLocal) {
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            Order updatedOrder = inputData.getOrder();
            // A new customer is saved only when a name was typed but no customer was picked, i.e.
            // CustomerID is null or empty.
            if (updatedOrder.getCustomerName() != null && updatedOrder.getCustomerName().length() > 0 && (updatedOrder.getCustomerID() == null || updatedOrder.getCustomerID().length() == 0)) {
                Customer addedCustomer = inputData.getCustomer();
                if (addedCustomer != null) {
                    SQLiteCustomerBL.getInstance().saveOrder(addedCustomer);
                }
            }

            boolean isSaveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();
            // Reads the stored order before OrderDB.saveData overwrites it, so tmpOrder still
            // holds the old state used as the baseline for the change history below.
            Order tmpOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(updatedOrder.getOrderID());
            if (tmpOrder != null) {
                // chỉ cập nhật riêng thông tin CustomerName và CustomerTel
                tmpOrder.setCustomerName(updatedOrder.getCustomerName());
                tmpOrder.setCustomerTel(updatedOrder.getCustomerTel());
            }
            boolean isAllowFunctionOnDevice = PermissionManager.getInstance().canUseOnDevice();
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = inputData.getPrepareOrderDetailDataResult();
            List<OrderBase> orderBaseList = new ArrayList<>();
            orderBaseList.add(inputData.getOrderBaseToSync());
            OrderDB.getInstance().saveData(orderBaseList, false);
            // update trạng thái hoá đơn trả lại của order
            SQLiteOrderBL.getInstance().updateRefreshSAInvoice(updatedOrder.getOrderID());
            if (prepareOrderDetailDataResult != null) {
                // Update lại orderReprint history nếu có
                List<ReprintHistoryBase> reprintHistoryBaseList = prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList();
                if (reprintHistoryBaseList != null && !reprintHistoryBaseList.isEmpty()) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBaseList);
                }
                List<OrderDetailBase> orderDetailBaseUpdateList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
                if (orderDetailBaseUpdateList != null && !orderDetailBaseUpdateList.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(orderDetailBaseUpdateList, false);
                }
                List<OrderDetailBase> orderDetailBaseDeleteList = prepareOrderDetailDataResult.getDetailDeleteSyncList();
                if (orderDetailBaseDeleteList != null && !orderDetailBaseDeleteList.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(orderDetailBaseDeleteList, false);
                }
            }
            if (isSaveDataForChangeOrder) {
                if (mainController != null && mainController.getOrderDetails() != null && !mainController.getOrderDetails().isEmpty()){
                    SQLiteOrderBL.getInstance().saveOrderHistoryInGetTaleBooking(tmpOrder, mainController.getOrderDetails());
                }
                // The change-history record is built only for an order being created here on a
                // device that cannot use the function itself.
                if (isFromCreateOrder && !isAllowFunctionOnDevice) {
                    List<OrderDetail> updatedOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(updatedOrder.getOrderID());
                    // lấy thông tin cũ của order
                    OrderHistory orderHistory;
                    // If the order was never printed, a hidden history record is created and
                    // flagged for printing; otherwise a diff record against the old snapshot is
                    // built.
                    boolean isPrintedAccountant = SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(updatedOrder.getOrderID());
                    if (!isPrintedAccountant) {
                        orderHistory = PrintOrderChangeBusiness.createOrderHistoryRecord(updatedOrder.getOrderID(), new DataContent(tmpOrder, updatedOrderDetails), OrderHistory.EActionType.CHANGE_ORDER,
                                false, 0, false);
                        orderHistory.setDisplay(false);
                        orderHistory.setPrint(true);
                    } else {
                        orderHistory = PrintOrderChangeBusiness.createOrderChangeHistory(tmpOrder, updatedOrderDetails);
                    }
                    if (orderHistory != null) {
                        List<OrderHistory> orderHistoryList = new ArrayList<>();
                        orderHistoryList.add(orderHistory);
                        SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistoryList, false);
                        // Without print selection, every history row for this order is marked
                        // printed straight away.
                        if (!MISACommon.isSelectPrintOrder())
                            SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(updatedOrder.getOrderID());
                    }
                }
            }
            // The local auto number is advanced only for newly added orders, not edits.
            if (updatedOrder.getEEditMode() == EditMode.ADD) {
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            if (prepareOrderDetailDataResult != null && prepareOrderDetailDataResult.getOrderDetailLocalList() != null && !prepareOrderDetailDataResult.getOrderDetailLocalList().isEmpty()) {
                // cập nhật số lần sử dụng món ăn
                SQLiteOrderBL.getInstance().updateUsedCount(prepareOrderDetailDataResult.getOrderDetailLocalList());
            }
            if (dinningTableReferences != null) {
                // The last argument is the inverse of the order's dining-list flag.
                SQLiteOrderBL.getInstance().saveDinningTableReference(dinningTableReferences, updatedOrder.getOrderID(), !updatedOrder.isAllowStoreDinningInOrderTemp());
            }
            if (selfOrder != null) {
                selfOrder.setOrderID(updatedOrder.getOrderID());
                SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
            }
            if (iUpdateAndSaveOrderCommonInLocal != null) {
                iUpdateAndSaveOrderCommonInLocal.onUpdateMoreData();
            }
            // Marks the transaction successful only after onUpdateMoreData has run, so extra
            // writes done by the caller are committed or rolled back together with the order.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            // endTransaction must run even on failure, otherwise the database stays locked in an
            // open transaction; onFinish runs after it so the callback sees committed (or rolled
            // back) data.
            MSDBManager.getSingleton().database.endTransaction();
            if (iUpdateAndSaveOrderCommonInLocal != null) {
                iUpdateAndSaveOrderCommonInLocal.onFinish();
            }
        }
    }
    //endregion
    //region Các hàm lưu trung gian
    /**
     * Thực hiện thêm mới/ sửa order
     */
    protected boolean persistOrder(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> aDinningTableReferences, boolean isSaleInvoice) {
        try {
            return saveOrderToDatabase(order, orderDetails, aDinningTableReferences, false, order.getEventType(), isSaleInvoice);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Thực hiện lưu dữ liệu vào sqlite
     */
    protected boolean saveOrderToDatabase(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> aDinningTableReferences, boolean forceCreateOrder, EnumEventType.EnumOrderEventType eEventType, boolean isSaleInvoice) {
        // Edited orders reset the returned-invoice quantity on every detail to 0 before saving.
        if (order.getEEditMode() != EditMode.ADD) {
            for (OrderDetail od :
                    orderDetails) {
                od.setReturnSAInvoiceQuantity((double) 0);
            }
        }
        //luu lai cac weight item neu dung dv can
        List<WeighItem> weighItems = null;
        // Weigh items are built before the details and status are modified below, so they reflect
        // the order as it was passed in.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            WeighItemFactory.OrderAction orderAction = order.getEEditMode() == EditMode.ADD ?
                    WeighItemFactory.OrderAction.ADD_ORDER : WeighItemFactory.OrderAction.EDIT_ORDER;
            weighItems = WeighItemFactory.buildWeighItems(orderAction, order, orderDetails);
        }
        //region Cập nhật thông tin cho các món dc gọi thêm trong order đã gọi món
        updateAddMoreOrderDetails(orderDetails);
        //endregion
        //region Đổi trạng thái -> order gọi thêm
        if (!forceCreateOrder && hasUnsavedChanges() && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        //endregion

        //region Nếu giao hàng hoặc mang về thì xoá bàn
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            order.setTableName(null);
            if (aDinningTableReferences != null) {
                aDinningTableReferences.clear();
            }
        }
        //endregion
        order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        CommonBussiness.setOrderDinningList(order, aDinningTableReferences);
        boolean result = true;
        try {
            // A customer typed by name only is created with a new UUID and linked to the order
            // before the order is saved. Its save result is overwritten by the order save.
            if (order.getCustomerName() != null && order.getCustomerName().length() > 0 && (order.getCustomerID() == null || order.getCustomerID().length() == 0)) {
                Customer customer = new Customer();
                customer.setCustomerID(MISACommon.generateUuid());
                customer.setCustomerName(order.getCustomerName());
                customer.setTel(order.getCustomerTel());
                customer.setAddress(order.getShippingAddress());
                result = SQLiteCustomerBL.getInstance().saveOrder(customer);
                order.setCustomerID(customer.getCustomerID());
            }
            result = SQLiteOrderBL.getInstance().saveOrder(order, orderDetails, aDinningTableReferences, eEventType, isSaleInvoice, mainController.getOrderDetails());
            // Weigh items, usage counts and the self order are written only when the order save
            // succeeded. An exception in this block is logged, and result stays at its last value.
            if (result) {
                if(PermissionManager.getInstance().isWeightingBalanceStaff() && weighItems != null && weighItems.size() > 0){
                    SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItems);
                }
                // cập nhật số lần sử dụng món ăn
                SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
                if (selfOrder != null) {
                    selfOrder.setOrderID(order.getOrderID());
                    SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Món gọi thêm trong order đã lưu: các món mới (EditMode ADD) được ghi người và thời điểm gọi
     * thêm. Order mới thì không đổi gì.
     */
    private void updateAddMoreOrderDetails(List<OrderDetail> orderDetails) {
        if (order.getEEditMode() == EditMode.ADD) {
            return;
        }
        Date now = MISACommon.getCurrentDate();
        String userName = MISACommon.getCachedUserFullName();
        for (OrderDetail detail : orderDetails) {
            if (detail.getEEditMode() == EditMode.ADD) {
                detail.setCreatedDate(now);
                detail.setCreatedBy(userName);
                detail.setModifiedDate(now);
                detail.setModifiedBy(userName);
            }
        }
    }

    private boolean dataLoaded = false;

    public void setMainController(OrderPagerFragmentMobile controller) {
        this.mainController = controller;
    }

    protected void saveOrderWithCallback(PrepareOrderData prepareOrderData, EnumEventType.EnumOrderEventType eventType,
                                         boolean sendNotificationToServer, ISavingOrderResultCallback callback) {
        OrderEditAction editAction = sendNotificationToServer
                ? OrderEditAction.SEND_KITCHEN_BAR
                : OrderEditAction.EDIT_ORDER;
        // A new order always saves as ADD_ORDER, whatever the send-to-kitchen flag says; otherwise
        // sending picks SEND_KITCHEN_BAR and a plain save picks EDIT_ORDER.
        if (order.getEEditMode() == EditMode.ADD) {
            editAction = OrderEditAction.ADD_ORDER;
        }
        // Read before the save starts, so the success handler and the caller's callback work on
        // this same prepared list.
        List<OrderDetail> orderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult().getOrderDetailLocalList();

        try {
            SaveOrderDataBussines.getInstance().saveOrderWithChangeInfo(sendNotificationToServer, prepareOrderData,
                    mainController.getOrderDetails(),
                    eventType, editAction, new ISavingOrderResultCallback() {
                        @Override
                        public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailWrappers,
                                                       List<OrderDetail> orderDetailLocals, EnumEventType.EnumOrderEventType eventType) {
                            // The local writes share one transaction. If any of them throws, the
                            // exception is only logged and endTransaction rolls all of them back.
                            // The caller is still told the save succeeded.
                            try {
                                MSDBManager.getSingleton().database.beginTransaction();
                                // Table links are written only when some were set. The last
                                // argument is true when the order does not allow storing tables in
                                // a temporary order.
                                if (dinningTableReferences != null) {
                                    SQLiteOrderBL.getInstance().saveDinningTableReference(dinningTableReferences, AddOrderFragmentMobile.this.order.getOrderID(), !AddOrderFragmentMobile.this.order.isAllowStoreDinningInOrderTemp());
                                }
                                // The auto ID moves forward only for a newly added order, so
                                // editing an existing order does not use up a number.
                                if (AddOrderFragmentMobile.this.order.getEEditMode() == EditMode.ADD) {
                                    SQLiteOrderBL.getInstance().updateAutoID();
                                }
                                // Usage counts come from the list captured before the save, not
                                // from the lists the save layer hands back.
                                SQLiteOrderBL.getInstance().updateUsedCount(orderDetailDataResult);
                                // The self order is tied to this screen's order ID, not to the
                                // order passed into this callback.
                                if (selfOrder != null) {
                                    selfOrder.setOrderID(AddOrderFragmentMobile.this.order.getOrderID());
                                    SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
                                }

                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            } finally {
                                MSDBManager.getSingleton().database.endTransaction();
                            }
                            // Runs after the transaction ends, whether it committed or rolled
                            // back.
                            finishOrderSave();
                            // An exception thrown by the caller's callback is logged here, so it
                            // does not travel back into the save business.
                            try {
                                if (callback != null) {
                                    // The caller gets this screen's order and the prepared detail
                                    // list, not the order and wrapper list the save layer
                                    // reported.
                                    callback.onSaveOrderSuccess(
                                            AddOrderFragmentMobile.this.order,
                                            orderDetailDataResult,
                                            orderDetailLocals,
                                            eventType
                                    );
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onSaveOrderFailed() {
                            if (callback != null) {
                                callback.onSaveOrderFailed();
                            }
                        }

                        @Override
                        public void onSaveOrderFailedWithErrorType(int errorType) {
                            if (callback != null) {
                                callback.onSaveOrderFailedWithErrorType(errorType);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    protected void saveOrderWithoutKitchenBar(PrepareOrderData prepareOrderData, ISavingOrderResultCallback callback) {
        try {
            saveOrderInternal(prepareOrderData, false, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Recomputes amount as unit price times quantity, minus the free quantity times price for
     * free-item lines. For example, price 50000, quantity 3 and 1 free gives 150000 - 50000 =
     * 100000. Lines with a promotion and OTHER_DIFFERENT lines keep their stored amount.
     */
    public void calculateDetailAmounts(List<OrderDetail> orderDetails) {

        for (OrderDetail orderDetail : orderDetails) {
            // A null, empty or whitespace-only promotion ID counts as no promotion.
            if (!(orderDetail.getPromotionID() == null || orderDetail.getPromotionID().trim().equalsIgnoreCase(""))) {
                continue;
            }
            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                continue;
            }
            PreciseNumber amount = PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity());
            // The free quantity is subtracted only when the line is flagged as a free item, even
            // if it has a free quantity.
            if (orderDetail.isFreeItemFromOrder()) {
                amount.minus(PreciseNumber.multiply(orderDetail.getQuantityFreeItem(), orderDetail.getUnitPrice()).getValue());
            }
            orderDetail.setAmount(amount.getValue());
        }
    }

    protected void saveOrderInternal(PrepareOrderData prepareOrderData, boolean sendToKitchenBar, ISavingOrderResultCallback callback) {
        try {
            saveOrderWithCallback(prepareOrderData, order.getEventType(), sendToKitchenBar, callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Time slot wins over area here. If the order has no time slot, or the first table has no
     * area, the default key is kept.
     */
    public void reloadInventoryForTimeSlot() {
        try {
            String itemId = "00000000-0000-0000-0000-000000000000";
            boolean applyByTimeSlot = MobileTabMainActivity.isApplySalePolicyByTimeSlot();
            boolean applyByArea = MISACommon.dbOptionValues.isApplySalePolicyByArea();
            if (applyByTimeSlot) {
                if (!MISACommon.isNullOrEmpty(order.getTimeSlotID())) {
                    itemId = order.getTimeSlotID();
                }
            } else if (applyByArea) {
                // Only the first table's area is used.
                if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
                    if (!MISACommon.isNullOrEmpty(dinningTableReferences.get(0).getAreaID())) {
                        itemId = dinningTableReferences.get(0).getAreaID();
                    }
                }
            }
            // When neither time slot nor area applies, the lookup still uses the AREA price type.
            InventoryItemBusiness.SalePriceType type = applyByTimeSlot ? InventoryItemBusiness.SalePriceType.TIME_SLOT : InventoryItemBusiness.SalePriceType.AREA;
            List<InventoryWrapper> listBLL = InventoryItemBusiness.getInventoryWrappers(itemId, type);
            List<InventoryWrapper> listMobile = InventoryItemBusiness.getMobileInventoryWrappers(itemId, type);
            List<InventoryWrapper> listInventoryWrapper = new ArrayList<>();
            // System items come first, then mobile items. Duplicates between the two lists are not
            // removed.
            if (listBLL != null && listBLL.size() > 0) {
                listInventoryWrapper.addAll(listBLL);
            }
            if (listMobile != null && !listMobile.isEmpty()) {
                listInventoryWrapper.addAll(listMobile);
            }
            processOrderItems(listInventoryWrapper, false);
            refreshOrderView();
            adapter.refreshAfterChange();
            // The menu is refreshed only while a pager instance exists. Otherwise only this
            // screen's lines are updated.
            if (OrderPagerFragmentMobile.currentInstance != null) {
                OrderPagerFragmentMobile.currentInstance.getInventoryFragment().setInventoryItems(listInventoryWrapper);
                OrderPagerFragmentMobile.currentInstance.getInventoryFragment().refreshAdapter();
                OrderPagerFragmentMobile.currentInstance.getInventoryFragment().updateInventoryItems(listInventoryWrapper);
                OrderPagerFragmentMobile.currentInstance.getInventoryFragment().reselectCurrentCategory();

            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Returns true when a confirmation dialog was shown and the save must wait for it. Returns
     * false to let the save go ahead. New orders are never blocked. Any exception is logged and
     * also returns false.
     */
    public boolean isActionBlocked(SaveType saveType) {
        try {
            if (order.getEEditMode() != EditMode.ADD) {
                // Splitting an existing order asks for admin confirmation here, unless that
                // confirmation is done on the manager app.
                if (saveType == SaveType.SAVE_AND_EXCHANGE && PermissionManager.getInstance().isConfirmAdminWhenDetachOrder()) {
                    if (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                        showConfirmExchangeItemDialog(order);
                        return true;
                    }

                }
                // The remaining checks run only when an invoice already exists for this order.
                if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                    if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && saveType == SaveType.SAVE_AND_EXCHANGE) {
                        showConfirmEditInvoiceDialog(order, saveType);
                        return true;
                    }
                    List<OrderDetailWrapper> listOrderDetailWrapper = adapter.getData();
                    List<OrderDetail> listReduceOrderDetail = adapter.getDeletedDetails();
                    List<OrderDetail> listOrderDetailDeleted = new ArrayList<>();
                    if (listReduceOrderDetail != null && !listReduceOrderDetail.isEmpty()) {
                        for (OrderDetail orderDetail : listReduceOrderDetail) {
                            // Only removed lines that carry a stored clone count as deleted. These
                            // are lines loaded from the saved order, not lines added in this
                            // session.
                            if (!TextUtils.isEmpty(orderDetail.getObjectClone())) {
                                listOrderDetailDeleted.add(orderDetail);
                            }
                        }
                    }
                    List<OrderDetail> listOrderDetailCanceled = new ArrayList<>();
                    List<OrderDetail> cloneOrderDetails = adapter.getAllDetails();
                    for (OrderDetail orderDetail : cloneOrderDetails) {
                        // Canceled lines count only if they are in ADD or EDIT mode.
                        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() &&
                                (orderDetail.getEditMode() == EditMode.ADD.getValue() || orderDetail.getEditMode() == EditMode.EDIT.getValue())) {
                            listOrderDetailCanceled.add(orderDetail);
                        }
                    }
                    if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                        if (!listOrderDetailDeleted.isEmpty()) {
                            // This removes deleted lines from the loaded snapshot itself. The size
                            // comparison below and hasUnsavedChanges then see the shorter list.
                            orderDetails2.removeAll(listOrderDetailDeleted);
                            for (OrderDetail OrderDetail : listOrderDetailDeleted) {
                                if (OrderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    showConfirmEditInvoiceDialog(order, saveType);
                                    return true;
                                }

                            }
                        }
                        if (!listOrderDetailCanceled.isEmpty() && adapter.isInteractive()) {
                            showConfirmEditInvoiceDialog(order, saveType);
                            return true;
                        }
                        if (listOrderDetailWrapper != null && !listOrderDetailWrapper.isEmpty()) {

                            // A different line count is treated as added lines, so it needs
                            // confirmation only when increase confirmation is on.
                            if (listOrderDetailWrapper.size() != orderDetails2.size()) {
                                if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                                    showConfirmEditInvoiceDialog(order, saveType);
                                    return true;
                                }
                            }
                        }
                        if (orderDetails2 != null && !orderDetails2.isEmpty()) {
                            List<OrderDetail> listOrderDetailsSave = new ArrayList<>();
                            // Matches each snapshot line to the current line with the same ID.
                            // Every pair of lists is scanned, so the cost grows with the product
                            // of their sizes.
                            for (OrderDetail OrderDetail : orderDetails2) {
                                for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                                    OrderDetail orderDetailSave = orderDetailWrapper.getOrderDetail();
                                    boolean checkEdit = TextUtils.equals(OrderDetail.getOrderDetailID(), orderDetailSave.getOrderDetailID());
                                    // In this branch, quantity and price changes need confirmation
                                    // only for lines not yet sent to the kitchen.
                                    if (checkEdit && OrderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                        // A snapshot quantity greater than the current quantity
                                        // means the quantity went down.
                                        if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && (OrderDetail.getQuantity() > orderDetailSave.getQuantity())) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                        if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && (OrderDetail.getQuantity() < orderDetailSave.getQuantity())) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                        // Two tax rates match when both are null or both have the
                                        // same double value.
                                        boolean checkTax = ((OrderDetail.getTaxRate() == null && orderDetailSave.getTaxRate() == null) || (OrderDetail.getTaxRate() != null && orderDetailSave.getTaxRate() != null && OrderDetail.getTaxRate().doubleValue() == orderDetailSave.getTaxRate().doubleValue()));
                                        if (orderDetailSave.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                                                (OrderDetail.getUnitPrice() != orderDetailSave.getUnitPrice()
                                                        || (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !checkTax))) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                        if (OrderDetail.getUnitPrice() != orderDetailSave.getUnitPrice() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                    }
                                    if (checkEdit && (orderDetailSave.getEOrderDetailStatus() != OrderDetailStatus.CANCELED)) {
                                        listOrderDetailsSave.add(OrderDetail);
                                    }

                                }

                            }

                            // Changing the time slot or the delivery amount needs confirmation. In
                            // this branch that check runs only when the snapshot has lines.
                            if (!TextUtils.equals(orderClone.getTimeSlotID(), order.getTimeSlotID())) {
                                showConfirmEditInvoiceDialog(order, saveType);
                                return true;
                            } else if (orderClone.getDeliveryAmount() != order.getDeliveryAmount()) {
                                showConfirmEditInvoiceDialog(order, saveType);
                                return true;
                            }
                            // A changed order type matters only when many VAT rates are enabled
                            // both by permission and by option.
                            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                                if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                    if (orderClone.getOrderType() != order.getOrderType() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                        showConfirmEditInvoiceDialog(order, saveType);
                                        return true;
                                    }
                                }
                            }
                        }
                    } else {
                        if (!listOrderDetailDeleted.isEmpty() && MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                            showConfirmEditInvoiceDialog(order, saveType);
                            return true;
                        }
                        if (listOrderDetailWrapper != null && !listOrderDetailWrapper.isEmpty()) {
                            if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && (listOrderDetailWrapper.size() != orderDetails2.size())) {
                                showConfirmEditInvoiceDialog(order, saveType);
                                return true;
                            }
                        }
                        if (orderDetails2 != null && !orderDetails2.isEmpty()) {
                            // In this branch every matched line is checked, whatever its send
                            // status.
                            for (OrderDetail OrderDetail : orderDetails2) {
                                for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                                    OrderDetail orderDetailSave = orderDetailWrapper.getOrderDetail();
                                    boolean checkEdit = TextUtils.equals(OrderDetail.getOrderDetailID(), orderDetailSave.getOrderDetailID());
                                    if (checkEdit) {

                                        if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && (OrderDetail.getQuantity() > orderDetailSave.getQuantity())) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }

                                        if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && (OrderDetail.getQuantity() < orderDetailSave.getQuantity())) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }
                                        boolean checkTax = ((OrderDetail.getTaxRate() == null && orderDetailSave.getTaxRate() == null) || (OrderDetail.getTaxRate() != null && orderDetailSave.getTaxRate() != null && OrderDetail.getTaxRate().doubleValue() == orderDetailSave.getTaxRate().doubleValue()));
                                        if (orderDetailSave.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                                                (OrderDetail.getUnitPrice() != orderDetailSave.getUnitPrice()
                                                        || (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !checkTax))) {
                                            showConfirmEditInvoiceDialog(order, saveType);
                                            return true;
                                        }

                                    }

                                }

                            }
                        }
                        // This branch checks time slot and delivery amount even when the snapshot
                        // is empty.
                        if (!TextUtils.equals(orderClone.getTimeSlotID(), order.getTimeSlotID())) {
                            showConfirmEditInvoiceDialog(order, saveType);
                            return true;
                        } else if (orderClone.getDeliveryAmount() != order.getDeliveryAmount()) {
                            showConfirmEditInvoiceDialog(order, saveType);
                            return true;
                        }
                        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                            if (orderClone.getOrderType() != order.getOrderType() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                showConfirmEditInvoiceDialog(order, saveType);
                                return true;
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Any removed line counts as a change before the other checks run.
     */
    public boolean hasUnsavedChanges() {
        if (adapter.getDeletedDetails() != null && !adapter.getDeletedDetails().isEmpty()) {
            return true;
        }
        try {
            // The order header is mapped and serialized, then compared with the JSON stored as its
            // clone. Empty table name and request description become null, and the total is
            // rounded, so an unchanged order serializes to the same text.
            OrderCheckChanged orderChildCheckChanged = new OrderCheckChanged();
            EntityMapper.copyProperties(orderChildCheckChanged, order);
            if (TextUtils.isEmpty(orderChildCheckChanged.getTableName())) {
                orderChildCheckChanged.setTableName(null);
            }
            if (TextUtils.isEmpty(orderChildCheckChanged.getRequestDescription())) {
                orderChildCheckChanged.setRequestDescription(null);
            }
            orderChildCheckChanged.setTotalAmount(MISACommon.roundAmount(orderChildCheckChanged.getTotalAmount()));
            if (!TextUtils.equals(order.getObjectClone(), GsonHelper.getGson().toJson(orderChildCheckChanged))) {
                return true;
            }
        } catch (Exception e) {
            // If the comparison fails, it is only logged and the line and table checks still
            // decide the result.
            MISACommon.logException(e);
        }
        if (CommonBussiness.checkDetailsChanged(orderDetails2, OrderFactory.flattenOrderDetails(adapter.getData()))) {
            return true;
        }

        // A table link in ADD or EDIT mode counts as a change. setDinningTableReferences resets
        // every link to NONE, so only later edits are caught.
        if (dinningTableReferences != null) {
            for (DinningTableReference ref : dinningTableReferences) {
                if (ref.getEEditMode() == EditMode.EDIT) {
                    return true;
                }
                if (ref.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addOrderDetails(List<OrderDetailWrapper> newOrderDetails) {
        // Cập nhật số lần gửi bếp lớn nhất từ danh sách mới
        if (PermissionManager.getInstance().isSendTimeChoosable()) {
            // The kitchen round only grows. A smaller round in the new lines never lowers it.
            int newMaxRound = KitchenRoundUtils.getMaxTimesSendKitchenBar(newOrderDetails);
            if (newMaxRound > timesSentToKitchen) {
                timesSentToKitchen = newMaxRound;

            }
        }
        List<OrderDetailWrapper> dataSaving = adapter.getData();
        CommonBussiness.mergeWrappers(newOrderDetails, dataSaving);
        // Gán timesToSendKitchenInOrder cho các mục được thêm vào - đồng nhất với các mục khác
        if (timesSentToKitchen > 0) {
            for (OrderDetailWrapper od : dataSaving) {
                // Lines still at round 0 take the current round, and so do their children, so
                // newly added items join the latest round.
                if (od.getOrderDetail().getTimesToSendKitchenInOrder() == 0) {
                    od.setTimesSendKitchenBar(timesSentToKitchen);
                    od.getOrderDetail().setTimesToSendKitchenInOrder(timesSentToKitchen);
                    if (od.getListChild() != null) {
                        for (OrderDetail c : od.getListChild()) {
                            c.setTimesToSendKitchenInOrder(timesSentToKitchen);
                        }
                    }
                }
            }
        }
        // Sorting and scrolling are posted to run after the current UI work. reloadOrderList below
        // runs before them.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                KitchenRoundUtils.sortWrappersByRound(dataSaving);
                adapter.refreshAfterChange();
                // The target position equals the list size, one past the last index.
                recyclerView.smoothScrollToPosition(adapter.getData().size());
            }
        });
        reloadOrderList();

    }

    public void loadInventoryBySaleChannel(String saleId) {
        loadInventoryBySaleChannel(saleId, false);
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    /**
     * Mode 1 opens the screen for an order made from bookings.
     */
    public void setOpenMode(int openMode) {
        this.isBookingOrder = openMode == 1;
    }

    /**
     * True when any line of the order needs weighing.
     */
    private boolean hasWeighingItems() {
        for (OrderDetail detail : getAllOrderDetails2()) {
            if (detail.isRequireWeighingItem()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the table of the order and its label, as updateTableInfo does when no table is chosen.
     */
    private void clearTableInfo() {
        order.setAreaID(null);
        order.setTableName(null);
        tableText.setText(BookingTextHelper.getTableText(order));
    }

    /**
     * Passes the changed tables on to the customer page of the pager.
     */
    private void notifyTableChanged() {
        if (mainController != null && mainController.getBookingInfoFragment() != null) {
            mainController.getBookingInfoFragment().setOrder(order);
            mainController.getBookingInfoFragment().updateView();
        }
    }

    /**
     * Priority here is delivery partner, then area, then time slot. This is the opposite of
     * reloadInventoryForTimeSlot for time slot versus area. A delivery partner counts only if it
     * has sale prices of its own. Nothing reloads when saleId is null or empty.
     */
    public void loadInventoryBySaleChannel(String saleId, boolean onlyUpdateItems) {
        try {
            String deliveryPartnerId = "";
            // The key is the sale channel ID when the shop manages by sale channel, and the
            // delivery partner ID otherwise.
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                deliveryPartnerId = order.getSaleChanelID();
            } else {
                deliveryPartnerId = order.getDeliveryPartnerID();
            }

            boolean deliveryPartnerCheck = !MISACommon.isNullOrEmpty(deliveryPartnerId) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliveryPartnerId) > 0;
            boolean timeSlotCheck = MobileTabMainActivity.isApplySalePolicyByTimeSlot();
            boolean areaCheck = MISACommon.dbOptionValues.isApplySalePolicyByArea();

            if (deliveryPartnerCheck || timeSlotCheck || areaCheck) {
                if ((MapPageState.salePriceByTimeSlots != null || saleId != null)
                        && !MISACommon.isNullOrEmpty(saleId)) {
                    String searchId = saleId;
                    InventoryItemBusiness.SalePriceType salePriceType =
                            deliveryPartnerCheck ? InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER :
                                    (areaCheck ? InventoryItemBusiness.SalePriceType.AREA :
                                            InventoryItemBusiness.SalePriceType.TIME_SLOT);

                    List<InventoryWrapper> listSystemItems =
                            InventoryItemBusiness.getInventoryWrappers(searchId, salePriceType);
                    List<InventoryWrapper> listNormalItems =
                            InventoryItemBusiness.getMobileInventoryWrappers(saleId, salePriceType);
                    List<InventoryWrapper> combinedList = new ArrayList<>();

                    if (listSystemItems != null && listSystemItems.size() > 0) {
                        combinedList.addAll(listSystemItems);
                    }
                    if (listNormalItems != null && !listNormalItems.isEmpty()) {
                        combinedList.addAll(listNormalItems);
                    }
                    processOrderItems(combinedList, onlyUpdateItems);
                    // Refresh UI
                    refreshOrderView();
                    adapter.refreshAfterChange();
                    if (OrderPagerFragmentMobile.currentInstance != null) {
                        OrderPagerFragmentMobile.currentInstance.getInventoryFragment().setInventoryItems(combinedList);
                        OrderPagerFragmentMobile.currentInstance.getInventoryFragment().refreshAdapter();
                        // With onlyUpdateItems, the menu gets the new list but its item rows and
                        // selections are not rebuilt.
                        if (!onlyUpdateItems) {
                            OrderPagerFragmentMobile.currentInstance.getInventoryFragment().updateInventoryItems(combinedList);
                            OrderPagerFragmentMobile.currentInstance.getInventoryFragment().reselectCurrentCategory();
                        }
                    }

                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Returns the dataLoaded flag.
     */
    public boolean isReadOnly() {
        return dataLoaded;
    }

    public void setOrderChangeListener(IOrderChange listener) {
        orderChangeListener = listener;

    }

    /**
     * Keeps a flat copy of the loaded lines as a snapshot. Each line and child also stores its
     * clone, which the change checks compare against later.
     */
    public void setOrderDetailWrappers(List<OrderDetailWrapper> wrappers) {
        orderDetailWrappers = wrappers;
        orderDetails2 = OrderFactory.flattenOrderDetails(wrappers);
        if (wrappers != null) {
            for (OrderDetailWrapper orderDetailWrapper : wrappers) {
                orderDetailWrapper.getOrderDetail().cloneObject();
                if (orderDetailWrapper.getListChild() != null) {
                    for (OrderDetail OrderDetail : orderDetailWrapper.getListChild()) {
                        OrderDetail.cloneObject();
                    }
                }
            }
        }

    }

    /**
     * The edit mode is set before cloning, so each stored clone already carries that mode.
     */
    public void setOrderDetailWrappersWithEditMode(List<OrderDetailWrapper> wrappers, EditMode editMode) {
        orderDetailWrappers = wrappers;
        orderDetails2 = OrderFactory.flattenOrderDetails(wrappers);
        if (wrappers != null) {
            for (OrderDetailWrapper orderDetailWrapper : wrappers) {
                orderDetailWrapper.getOrderDetail().setEEditMode(editMode);
                orderDetailWrapper.getOrderDetail().cloneObject();
                if (orderDetailWrapper.getListChild() != null) {
                    for (OrderDetail OrderDetail : orderDetailWrapper.getListChild()) {
                        OrderDetail.setEEditMode(editMode);
                        OrderDetail.cloneObject();
                    }
                }
            }
        }

    }

    /**
     * All links are reset to NONE, so only edits made after loading count as changes. The copy is
     * a new list that holds the same link objects.
     */
    public void setDinningTableReferences(List<DinningTableReference> entities) {
        dinningTableReferences = entities;
        if (dinningTableReferences != null) {
            for (DinningTableReference ref : dinningTableReferences) {
                ref.setEEditMode(EditMode.NONE);
            }
        }

        if (dinningTableReferences != null) {
            dinningTableReferenceCopy = new ArrayList<>(dinningTableReferences);
        } else {
            dinningTableReferenceCopy = new ArrayList<>();
        }

    }

    public void setSelfOrder(SelfOrder selfOrder) {
        this.selfOrder = selfOrder;
    }

    public void updateInventoryItems() {
        try {
            // Does nothing until data has loaded, since the adapter and order are not ready before
            // then.
            if (!dataLoaded) return;
            MobileAddOrderInventoryFragment inventoryFragment = OrderPagerFragmentMobile.currentInstance.getInventoryFragment();
            if (inventoryFragment != null) {
                List<OrderDetailWrapper> orderDetailsAll = adapter.getData();
                List<InventoryWrapper> inventoryItems = inventoryFragment.getAllItems();

                // Every row is matched against the inventory first, then combo prices are
                // recomputed from the updated rows, so the order of these two steps matters.
                for (OrderDetailWrapper wrapper : orderDetailsAll) {
                    AddOrderBusiness.applyWrapperPrices(order.getEOrderType(), wrapper, inventoryItems, inventoryFragment.getSaleItems());
                }
                AddOrderBusiness.updateComboPricesFromWrappers(inventoryItems, orderDetailsAll);

                refreshOrderView();
                adapter.refreshAfterChange();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Detaches the listener while selecting programmatically so setSelection does not fire the
     * user-selection handler; selectOrderType is called directly with false instead, and the
     * listener is restored afterwards.
     */
    public void setTableSelection(int position) {

        orderTypeSpinner.setOnItemSelectedListener(null);

        orderTypeSpinner.setSelection(position);
        selectOrderType(position, false);

        orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    public boolean isActionValid(SaveType codeAction) {
        //neu dang bat quyen bat buoc nhap so khach
        if (PermissionManager.getInstance().isRequiredPeopleCountOnCreate() &&
                order.getOrderType() == OrderType.AT_RESTAURANT.getValue() &&
                order.getNumberOfPeople() <= 0) {
            AcceptDialog acceptDialog = new AcceptDialog(getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog dialog) {

                }

                @Override
                public void onClickCancel(AcceptDialog dialog) {

                }
            });
            acceptDialog.setTitle(getString(R.string.concurency_dialog_title));
            acceptDialog.show(getFragmentManager());
            return false;
        }

        return true;
    }

    /**
     * Enabled state and tint are both derived from canSendToKitchen, so a disabled button is shown
     * in grey and ignores clicks.
     */
    public void updateSendButtonState() {
        try {
            boolean canSend = canSendToKitchen();
            imgSendKitchen.setEnabled(canSend);
            imgSendKitchen.setClickable(canSend);

            if (canSend) {
                imgSendKitchen.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                imgSendKitchen.setColorFilter(Color.parseColor("#ABABAB"), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void calculateQuantityTotals() {
        try {
            // Totals are reset before the null check, so an adapter with no data leaves all three
            // at zero instead of stale values.
            this.extraAmountOne = 0;
            this.extraAmountTwo = 0;
            this.extraAmountThree = 0;

            if (adapter.getData() == null) return;

            for (OrderDetailWrapper wrapper : adapter.getData()) {
                OrderDetail orderDetail = wrapper.getOrderDetail();
                // Canceled rows are skipped entirely, including any children they hold.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) continue;

                double quantity = orderDetail.getQuantity();

                // grouped by the ordinal of the inventory item type
                switch (orderDetail.getEInventoryItemType().ordinal()) {
                    // Cases are enum ordinals, so reordering or inserting constants in the
                    // inventory item type enum silently moves items between the three totals.
                    case 4:
                    case 5:
                    case 9:
                    case 10:
                        extraAmountTwo += quantity;
                        break;
                    case 0:
                    case 2:
                        extraAmountOne += quantity;
                        break;
                    // For ordinal 1 only top-level rows with children count, and they contribute
                    // the sum of their children's quantities, not their own quantity.
                    case 1:
                        if (!TextUtils.isEmpty(orderDetail.getParentID())) break;
                        if (CollectionUtils.isEmpty(wrapper.getListChild())) break;

                        for (OrderDetail item : wrapper.getListChild()) {
                            extraAmountOne += item.getQuantity();
                        }

                        break;
                    // Ordinal 3 counts only rows without a parent ID, so child rows under a parent
                    // are not added twice.
                    case 3:
                        if (TextUtils.isEmpty(orderDetail.getParentID())) {
                            extraAmountThree += quantity;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void goToCustomerTab() {
        // Jumps to the customer tab, page index 2, only for delivery orders that still have no
        // customer.
        if (this.order != null && this.order.getEOrderType() == OrderType.DELIVERY && this.order.getCustomerID() == null) {
            OrderPagerFragmentMobile orderPagerFragment = OrderPagerFragmentMobile.currentInstance;
            if (orderPagerFragment != null) {
                orderPagerFragment.getViewPager().setCurrentItem(2);
            }
        }
    }

    public void onOrderTypeChanged(boolean dialogResult, OrderType previousOrderType, OrderType selectedOrderType) {
        if (dialogResult) {
            try {
                clearTakeAwayItems();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * The total is written to the label, the order and discountAmount together, so all three stay
     * equal after each call.
     */
    public void updateTotalMoney() {
        try {
            double totalMoney = CommonBussiness.calculateWrappersTotal(adapter.getData());

            textView.setText(requireContext().getString(R.string.create_order_label_total_money_with_number, MISACommon.formatAmountWithMinDigits(totalMoney)));
            order.setTotalAmount(totalMoney);
            discountAmount = totalMoney;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean canSendToKitchen() {
        try {
            // With no adapter the list is empty and the method returns false.
            List<OrderDetailWrapper> orderDetails = adapter != null
                    ? adapter.getData()
                    : new ArrayList<>();

            List<OrderDetail> orderDetailList = OrderFactory.flattenOrderDetails(orderDetails);
            for (OrderDetail orderDetail : orderDetailList) {
                int maxSendTimes = orderDetail.getTimesToSendKitchenInOrder();
                // A send limit of -1 is treated as unlimited; zero means the row can no longer be
                // sent, so it never enables the button.
                if (maxSendTimes == -1 || maxSendTimes > 0) {
                    // Status must lie in the half-open range from SENT up to, but not including,
                    // RETURNED; one matching row is enough to enable sending.
                    if (orderDetail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue() && orderDetail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    public void handleActionWithoutTable(SaveAction saveAction) {
        try {
            showNoTableMessage(saveAction, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void refreshOrderView2() {

        try {
            reloadOrderList();
            refreshSaleChannelButton();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Take-away and delivery orders have no tables, and merge-table setting allows sharing, so
     * both answer true without any check.
     */
    public void checkDuplicateTable(List<DinningTableReference> tableRefList, AddOrderFragment.ICheckTableAvailable callback) {

        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            callback.onCheckDuplicateTableResponse(true);
            return;
        }

        if (MISACommon.dbOptionValues.isOptionAllowMergeTable()) {
            callback.onCheckDuplicateTableResponse(true);
            return;
        }

        // The server-side check is used only when connected to the offline server, the network is
        // up and server validation is enabled; every other path falls back to the local in-use
        // check, whose result is negated because "available" means not in use.
        if (AppController.isConnectServerOffline) {
            if (MISACommon.isNetworkConnected(getActivity())) {
                if (MISACommon.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                    checkDuplicateTables(tableRefList, callback);
                } else {
                    callback.onCheckDuplicateTableResponse(!checkTableInUse());
                }
            } else {
                callback.onCheckDuplicateTableResponse(!checkTableInUse());
            }
        } else {
            callback.onCheckDuplicateTableResponse(!checkTableInUse());
        }
    }

    public void showNoTableMessage(SaveAction saveAction, boolean checkDuplicateT) {
        try {
            // Actions outside the listed cases show an empty message and still go on to the
            // permission check.
            String message = "";
            switch (saveAction) {
                case SENT_KITCHEN_BAR:
                    message = getString(R.string.create_order_msg_not_select_table_when_send_kitchen);
                    break;
                case SAVE:
                case SAVE_AND_ADD:
                    message = getString(R.string.create_order_msg_not_select_table_when_save);
                    break;
                case PAYMENT:
                    message = getString(R.string.create_order_msg_not_select_table_when_payment);
                    break;
            }
            showToast(message);

            checkPermissionAndApply(saveAction, checkDuplicateT);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void updateViewVisibility() {
        try {
            // The table area is shown when there is no order or the order is neither take-away nor
            // delivery.
            updateViewVisibility(order == null || !order.getEOrderType().equals(OrderType.BRING_HOME) && !order.getEOrderType().equals(OrderType.DELIVERY));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        reloadOrderList();

        if (MobileTabMainActivity.isFloorPlanTabEnabled()) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Take-away and delivery orders hide the content view even when the floor-plan tab is
        // enabled, overriding the previous step.
        if(order.getEOrderType()==OrderType.BRING_HOME || order.getEOrderType()==OrderType.DELIVERY ) {
            contentView.setVisibility(View.GONE);
        }

    }

    public void dismissChildDialogs() {
        try {
            // Only dialogs among child fragments are dismissed; state loss is allowed so this can
            // run after state has been saved.
            List<Fragment> fragments = getChildFragmentManager().getFragments();

            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DialogFragment) {
                        DialogFragment dialogFragment = (DialogFragment) fragment;
                        dialogFragment.dismissAllowingStateLoss();
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void showAddInventoryDialog(OrderDetailWrapper childWrapper) {
        this.addInventoryDialog = new DialogAddInventoryItem(getActivity(),
                getActivity().getSupportFragmentManager(),
                childWrapper);
        addInventoryDialog.setCallBack(new IInventoryCallBack() {

            @Override
            public void choisedList(List<OrderDetailWrapper> orderListTemp) {
                if (orderListTemp != null) {
                    addOrderDetails(orderListTemp);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onBackPress() {
                getActivity().onBackPressed();
            }

            @Override
            public int leftRightType() {
                return 1;
            }
        });
        addInventoryDialog.show(getActivity().getSupportFragmentManager(), "NoteOrderItem");

    }

    public void reloadOrderList() {
        // The send button state is refreshed before any early return so it is always current.
        updateSendButtonState();
        // Online-only ordering and orders not yet sent, or with sending disabled, hide both the
        // policy image and the edit icon.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            policyLayout.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            return;
        }

        if (!isAlreadySent || !MISACommon.isSendToKitchenBarEnabled()) {
            policyLayout.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            return;
        }

        boolean isChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();

        // Editing is offered when unsent items exist, or, while new items are not allowed, when
        // the printed order changed with change tracking on or order info changed; otherwise the
        // policy image is shown instead.
        if (hasUnsentItems2()
                || (!allowsNewItems && order.isPrintOrderChanged() && isChangeOrder)
                || (!allowsNewItems && order.isChangeInforOrder())) {
            imgEdit.setVisibility(View.VISIBLE);
            policyLayout.setVisibility(View.GONE);
        } else {
            policyLayout.setVisibility(View.VISIBLE);
            imgEdit.setVisibility(View.GONE);
        }
    }
    private TextView tvTitle, tableText, textView, numberOfPeopleTextView;
    private View layoutPayment, footerView;
    private ImageView calculateButton;
    /**
     * Static, so the last selected order type position is shared by every instance of this
     * fragment. It is reset each time setupView finishes binding the spinner.
     */
    public static int lastOrderTypePosition = -1;
    /**
     * Highest kitchen round found among the current details, recomputed in loadData. New items are
     * added to this round or to the next one.
     */
    private int timesSentToKitchen = 0; // Số lần gửi bếp
    List<OrderDetail> orderDetailList = new ArrayList<>();

    /**
     * Binds every view and listener, then loads order types and data. The spinner selection must
     * come after reloadData, because getOrderTypePosition reads the loaded order.
     */
    @Override
    public void setupView(View v) {
        View mView = v;
        // dataLoaded holds the price-includes-VAT permission here, not a loading flag.
        dataLoaded = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        tableText = (TextView) mView.findViewById(R.id.tvTable);
        footerView = mView.findViewById(R.id.ivPeople);
        calculateButton = (ImageView) mView.findViewById(R.id.ivCaculate);
        policyLayout = mView.findViewById(R.id.lnPolicy);

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper().logEvent("AddOrder_CheckOut", bundle);
                    OrderPagerFragmentMobile.currentInstance.getInventoryFragment().getAdapter().setSelectedWrapper(null);
                    ViewClickHelper.preventDoubleClick(v, 3000);
                    // A payment-only role with the flag unset goes straight to payment, skipping
                    // validation, the table check and the save. Every other role saves the order
                    // first.
                    if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT && !AppController.isShiftOpened()) {
                        showOpenShiftDialog();
                    } else {
                        if (isActionBlocked(SaveType.PAYMENT)) {
                            return;
                        }
                        checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                            @Override
                            public void onCheckDuplicateTableResponse(boolean isAvailable) {
                                if (isAvailable) {
                                    List<OrderDetail> listOrderDetails = getOrderDetails();
                                    boolean skipPrint = false;
                                    // With weighing enabled and weighed items present, the
                                    // sendable-with-weighing filter is used instead of the cancel
                                    // filter, the same path as fast order types.
                                    if (PermissionManager.getInstance().isWeightingBalanceStaff() && hasWeighingItems()) {
                                        skipPrint = true;
                                    }
                                    // order must be non-null here. A null order throws, and the
                                    // outer catch passes the exception to handleException.
                                    if(MISACommon.isFastOrderType(order.getOrderType()) || skipPrint){
                                        listOrderDetails = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(listOrderDetails);
                                    }else{
                                        listOrderDetails = KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetails);
                                    }
                                    if (listOrderDetails!= null && !listOrderDetails.isEmpty()) {
                                        if (checkNewItemsExist()) {
                                            return;
                                        }
                                    }

                                    // Payment opens only after the save succeeds, so the payment
                                    // screen always sees a persisted order.
                                    saveOrderAndPay(new ISaveOrderPayment() {
                                        @Override
                                        public void onSaveOrderSuccess() {
                                            openPaymentScreen();
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectNumberOfGuests", bundle);
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                handleEditOrderPermission();
            }
        });

        numberOfPeopleTextView = (TextView) mView.findViewById(R.id.tvPeople);
        numberOfPeopleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                handleEditOrderPermission();
            }
        });

        imgIcon = (ImageView) mView.findViewById(R.id.btnLeft);
        textView = (TextView) mView.findViewById(R.id.tvTotal);
        // When totals are hidden by permission, the total view is hidden once here. Nothing in
        // this method shows it again.
        boolean es = PermissionManager.getInstance().isNotShowTotalAmountOrder();
        if (es) {
            textView.setVisibility(View.GONE);
        }
        ImageRenderer.render(imgIcon);
        imgMore = (ImageView) mView.findViewById(R.id.ivSetting);

        imgIcon.setOnClickListener(new OrderChangedClickListener(this));

        tvTitle = (TextView) mView.findViewById(R.id.title_toolbar);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (ObservableRecyclerView) mView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(manager);

        mView.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        imgCash = (ImageView) mView.findViewById(R.id.ivSave);
        imgSendKitchen = (ImageView) mView.findViewById(R.id.ivRemindKitchen);
        imgSendKitchen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindKitchen();
            }
        });

        imgCard = (ImageView) mView.findViewById(R.id.ivSaveAndNew);
        imgCard.setOnClickListener(new SaveAndAddClickListener());

        imgCash.setOnClickListener(new SaveOrderClickListener());

        imgEdit = (ImageView) mView.findViewById(R.id.ivSendBar);
        imgSave = (ImageView) mView.findViewById(R.id.ivSendBarDisable);

        contentView = mView.findViewById(R.id.layoutSearch);
        // searchClickListener, newInventoryClickListener and sendBarClickListener are read at this
        // point. If they are still null, these views get no click handler.
        contentView.setOnClickListener(searchClickListener);
        imgMore.setOnClickListener(moreClickListener);

        mView.findViewById(R.id.lnNewInventory).setOnClickListener(newInventoryClickListener);
        mView.findViewById(R.id.lnNewInventory).setVisibility(PermissionManager.canAddAdditionalItem() ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.tvAddInventory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper().logEvent("AddOrder_AddItems", bundle);

                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);

                    // The sequence here is: updateSendKitchenTurn first, then switch to pager page 0 in
                    // add mode, then hand the inventory fragment the current round.
                    updateSendKitchenTurn();
                    mainController.getViewPager().setCurrentItem(0);
                    mainController.setBackToAddOrder(true);
                    mainController.getInventoryFragment().setTimeNumberLimit(timesSentToKitchen);

                    // If a parent item already sits in the current round, new items go to round
                    // timesSentToKitchen + 1. For example, with round 2 already holding a parent,
                    // items are added to round 3. Otherwise they join round 2.
                    if (KitchenRoundUtils.hasParentInRound(getOrderDetails(), timesSentToKitchen)) {
                        mainController.getInventoryFragment().setTimesSendKitchen(timesSentToKitchen + 1);
                    } else {
                        mainController.getInventoryFragment().setTimesSendKitchen(timesSentToKitchen);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        View vwSale = mView.findViewById(R.id.lnSale);
        // Any failure while counting today's promotions hides the promotion entry instead of
        // propagating the error.
        try {
            if (!PermissionManager.getInstance().isOnlyOrderOnline() && SQLitePromotionBL.getInstance().getCountPromotionOnDay() != 0) {
                vwSale.setVisibility(View.VISIBLE);
            } else {
                vwSale.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            vwSale.setVisibility(View.GONE);
        }

        vwSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectPromotionProgram", bundle);
                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.LONG_DELAY);

                    // Only rows that carry a promotion ID are passed to the promotion screen,
                    // serialized as JSON. The key_data extra is omitted when no row has one.
                    List<OrderDetailWrapper> listData = new ArrayList<>();
                    if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                        for (OrderDetailWrapper orderDetailWrapper : adapter.getData()) {
                            if (orderDetailWrapper.getOrderDetail().getPromotionID() != null) {
                                listData.add(orderDetailWrapper);
                            }
                        }
                    }
                    Intent intent = new Intent(getActivity(), PromotionActivity.class);
                    intent.putExtra("key_order_id", order.getOrderID());
                    intent.putExtra("key_order_type", order.getOrderType());
                    if (!listData.isEmpty()) {
                        intent.putExtra("key_data", GsonHelper.getGson().toJson(listData));
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        refreshSaleChannelButton();

        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper().logEvent("AddOrder_ApplyPriceSchedule", bundle);
                    showPriceSchedulePopup(v);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        layoutPayment = mView.findViewById(R.id.ivTB);
        paymentIcon = calculateButton;
        layoutPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
                confirmAndApply(SaveAction.NONE);
            }
        });
        imgEdit.setOnClickListener(sendBarClickListener);
        addInventoryText = (TextView) mView.findViewById(R.id.tvAddInventory);
        waitingNumberEdit = (EditText) mView.findViewById(R.id.edtWaitingNumber);
        waitingNumberEdit.setVisibility(PermissionManager.getInstance().isWaitingNoTsForOther() ? View.VISIBLE : View.GONE);
        waitingNumberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                    if(PermissionManager.getInstance().isAutoGenerateWaitingNo()) return;
                    editWaitingNumber();
                } catch (Exception e){
                    MISACommon.logException(e);
                }
            }
        });

        // Send-kitchen buttons and the initial view state are set up before the spinner, so they
        // exist when data is loaded.
        loadSettings();
        updateViewVisibility();
        orderTypeSpinner = (Spinner) mView.findViewById(R.id.spOrderType);
        loadOrderTypes();
        orderTypeAdapter = new OrderTypeMobileAdapter(getContext(), typeOrders);
        orderTypeSpinner.setAdapter(orderTypeAdapter);
        reloadData();
        orderTypePosition = getOrderTypePosition();
        // lastOrderTypePosition is updated before setSelection, so a selection listener that
        // compares against it sees the initial position as unchanged.
        lastOrderTypePosition = orderTypePosition;
        orderTypeSpinner.setSelection(orderTypePosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_item_mobile;
    }

    @Override
    protected void onCreate2(Bundle savedInstanceState) {

    }

    public void onCancelClick(View v) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("AddOrder_Cancel", bundle);
        ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);

        getActivity().onBackPressed();
    }

    /**
     * The title is the order number placed after an empty prefix. A null waiting number is shown
     * as an empty field.
     */
    protected void bindOrderInfo(Order order) {
        //Update tittle
        String tittle = MISACommon.getEmptyString();
        String number = order.getOrderNo();
        tvTitle.setText(tittle + number);
        updateTotalAmount(order.getNumberOfPeople());
        waitingNumberEdit.setText(order.getWaitingNumber()==null ? "" :order.getWaitingNumber());
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void reloadData() {
        loadData(false);
    }

    /**
     * Only delivery orders without a delivery partner need a customer. Both the customer ID and
     * the customer name must be non-empty. Every other order type, and a null order, counts as
     * valid.
     */
    public boolean isDeliveryInfoValid() {
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && !order.isUsingDeliveryPartner()) {
            if (MISACommon.isNullOrEmpty(order.getCustomerID()))
                return false;
            if (MISACommon.isNullOrEmpty(order.getCustomerName()))
                return false;
        }
        return true;
    }

    /**
     * Rebuilds the adapter from scratch on every call, then recomputes the kitchen round, the
     * allowsNewItems flag, totals and header info. isCheckMoney adds a money recalculation before
     * those steps.
     */
    public void loadData(boolean isCheckMoney) {
        try {
            // Table info is shown when there is no order yet, or when the type is neither
            // take-home nor delivery. && binds tighter than ||, which produces exactly that
            // grouping.
            updateViewVisibility(order == null || !order.getEOrderType().equals(OrderType.BRING_HOME) && !order.getEOrderType().equals(OrderType.DELIVERY));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
            CommonHelper.setOrderTableInfo(dinningTableReferences, order);
            tableText.setText(BookingTextHelper.getTableText(order));
        } else {
            clearTableInfo();
        }
        tableText.setSelected(true);

        if (orderDetailWrappers == null) {
            orderDetailWrappers = new ArrayList<OrderDetailWrapper>();
        }
        // A new adapter instance is created each call, so anything that kept the old adapter no
        // longer receives updates.
        adapter = new AddOrderAdapterMobile(getActivity(), recyclerView, order, this);
        adapter.setAdapterNotification(new IAdapterNotification() {
            @Override
            public void actionAfterDataChanged() {
                refreshOrderView();
            }

            @Override
            public void changeItem(OrderDetailWrapper orderDetailWrapper) {
                showAddInventoryDialog(orderDetailWrapper);
            }
        });

        adapter.setListener(new AddOrderAdapterMobile.IListener() {
            @Override
            public void onRemindKitchen(OrderDetailWrapper orderDetailWrapper) {
                List<OrderDetail> lst = new ArrayList<>();
                lst.add(orderDetailWrapper.getOrderDetail());
                if (orderDetailWrapper.getListChild() != null) {
                    lst.addAll(orderDetailWrapper.getListChild());
                }
                // A remind covers only the parent and its children that were sent in the parent's
                // own kitchen round.
                lst = KitchenRoundUtils.getSentDetailsInRound(lst,
                        orderDetailWrapper.getOrderDetail().getTimesToSendKitchenInOrder());

                sendKitchenItems(lst, orderDetailWrapper.getOrderDetail()
                        .getTimesToSendKitchenInOrder(), "", true);
            }

            @Override
            public void onSetServeNow(OrderDetailWrapper orderDetailWrapper) {
                setServeNow(orderDetailWrapper.getOrderDetail());
            }

            @Override
            public void onSetServiceTimes(OrderDetailWrapper orderDetailWrapper) {
                setServiceTimes(orderDetailWrapper.getOrderDetail());
            }

            @Override
            public void onShowEditCombo(OrderDetailWrapper orderDetailWrapper) {
                showEditCombo(orderDetailWrapper);
            }
        });

        adapter.setData(buildDisplayList(orderDetailWrappers));
        recyclerView.setAdapter(adapter);
        if (isCheckMoney) {
            calculateMoney();

        }
        timesSentToKitchen = KitchenRoundUtils.getMaxTimesToSendKitchen(getOrderDetails());

        // Starts as true and becomes false as soon as any counted detail is SENT, PROCESSING or
        // RETURNED. OTHER_DIFFERENT items without a kitchen/bar print ID are not counted. If
        // flattening throws, the value reached so far is kept.
        allowsNewItems = true;
        try {
            for (OrderDetail order : vn.com.cyretro.qlnhcom.mobile.common.OrderFactory.flattenOrderDetails(orderDetailWrappers)) {
                boolean isKitchenBarItem = (order.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) && !TextUtils.isEmpty(order.getPrintKitchenBarID());
                if (!((order.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) && !isKitchenBarItem)) {
                    switch (order.getEOrderDetailStatus()) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                            allowsNewItems = false;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        refreshOrderView();
        updateTotalMoney();
        addInventoryText.setText(Html.fromHtml("<big>+ </big>" + getString(R.string.create_order_label_add_item_cap)));
        bindOrderInfo(order);
        reloadOrderInfo();

        // A booking's time slot replaces the order's own. Without a booking, the order keeps its
        // current slot. order must be non-null here.
        String timeSlotID = booking == null ? order.getTimeSlotID() : booking.getTimeSlotID();
        order.setTimeSlotID(timeSlotID);
        refreshTimeSlot();
        initOrderTypeSpinner();
    }



    public AddOrderAdapterMobile getAdapter() {
        return adapter;
    }

    public Booking getBooking() {
        return booking;
    }

    /**
     * Deep copy done by a Gson round trip, so edits to the result do not touch the wrappers passed
     * in. It returns parents followed by their children, and an empty list for null or empty
     * input.
     */
    public List<OrderDetail> cloneOrderDetails(List<OrderDetailWrapper> list) {
        Type type = new TypeToken<ArrayList<OrderDetailWrapper>>() {
        }.getType();
        Gson gson = new Gson();
        List<OrderDetailWrapper> copyListDetailWrapper = gson.fromJson(gson.toJson(list), type);
        List<OrderDetail> result = new ArrayList<>();
        if (copyListDetailWrapper != null && copyListDetailWrapper.size() > 0) {
            for (OrderDetailWrapper item : copyListDetailWrapper) {
                result.add(item.getOrderDetail());
                if (item.getListChild() != null) {
                    result.addAll(item.getListChild());
                }
            }
        }
        return result;
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return dinningTableReferences;
    }


    @Subscribe
    public void onEvent(OnOrderDeliveryStateChangedEvent onOrderDeliveryStateChangedEvent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code this fragment checks. -1 is Activity.RESULT_OK. Only an OK
        // result with data can close the screen.
        if (requestCode == 101 && resultCode == -1 && data != null) {
            try {
                if (data.getBooleanExtra("FINISH_PARENT_ACTIVITY", false)) {
                    try {
                        // An open dialog from the pager is dismissed before going back, so it does
                        // not outlive the screen.
                        if (this.mainController.getConcurrencyDialog() != null && mainController.getConcurrencyDialog().isVisible()) {
                            this.mainController.getConcurrencyDialog().dismiss();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    getActivity().onBackPressed();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // whole fragment lifetime, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Set only by the order-status listener, and only when the adapter has at least one row; until
     * then getOrderDetails returns null.
     */
    private List<OrderDetail> updatedOrderDetails;
    /**
     * Checked and cleared in onResume, so a reload requested while the screen is away runs once on
     * the next resume.
     */
    private boolean isReloadRequired = false;
    /**
     * Snapshot taken in setOrder before the waiting number is overwritten, so it keeps the order
     * as it was loaded.
     */
    private Order orderClone;
    private ImageView paymentIcon;
    /**
     * Recomputed by reloadOrder: true only when the stored order has items and none of the counted
     * ones is SENT, PROCESSING or RETURNED.
     */
    private boolean allowsNewItems = false;
    /**
     * Static handle to the most recently started or resumed screen; it is reassigned in both
     * onStart and onResume.
     */
    public static AddOrderFragmentMobile instance;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag follows visibility, so a hidden fragment counts as not loaded even while its
        // lifecycle is started.
        dataLoaded = !hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        dataLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        dataLoaded = true;
        try {
            if (isReloadRequired) {
                isReloadRequired = false;
                reloadOrder();
            }

            // The payment icon is shown only to the order-and-payment role, and not while the
            // container is weighing an item for this order.
            if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT && !OrderPagerFragmentMobile.currentInstance.isWeighItemForOrder()) {
                paymentIcon.setVisibility(View.VISIBLE);
            } else {
                paymentIcon.setVisibility(View.GONE);
            }
            updateButtonVisibility();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        instance = this;
        dataLoaded = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        dataLoaded = false;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public class SaveOrderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveOrder", bundle);
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.SHORT_DELAY);
            if (isActionBlocked(SaveType.SAVE))
                return;
            checkDuplicateTable(dinningTableReferences, this::onTableChecked);
        }

        private void onTableChecked(boolean status) {
            if (status) {
                List<OrderDetail> canceledDetails = KitchenPrintBusiness.getCanceledOrderDetails(getAllOrderDetails2());
                if (canceledDetails != null && !canceledDetails.isEmpty() && checkNewItemsExist()) {
                    return;
                }
                // The save listener passes a no-op callback, so after saving this screen does
                // nothing further.
                confirmSaveOrder(SaveOrderClickListener::doNothing);
            }
        }

        private static void doNothing() {

        }
    }


    public List<OrderDetail> getOrderDetails() {
        return updatedOrderDetails;
    }

    public void reloadOrder() {
        try {
            // The adapter is emptied before any read, so if a query throws, the list stays empty
            // and the error is only logged.
            adapter.getData().clear();
            // The order is read again by its current ID, so the field must already hold a loaded
            // order.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            order.setEEditMode(EditMode.EDIT);
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            if (orderDetails != null && !orderDetails.isEmpty()) {
                allowsNewItems = true;
                for (OrderDetail detail : orderDetails) {

                    // An OTHER_DIFFERENT item is counted only when it has a kitchen or bar print
                    // ID; without one it is skipped below and cannot block new items.
                    boolean isPrintKitchen = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(detail.getPrintKitchenBarID());

                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isPrintKitchen) {
                        continue;
                    }
                    // Any counted item that has already gone to the kitchen (SENT, PROCESSING or
                    // RETURNED) turns off allowsNewItems.
                    switch (detail.getEOrderDetailStatus()) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                            allowsNewItems = false;
                            break;
                    }
                }
            }
            setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(orderDetails, true));

            setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID()));

            // setOrder also refreshes orderClone from the reloaded order, which keeps the snapshot
            // in step with the database.
            setOrder(order);
            bindOrderInfo(order);
            updateTableInfo();
            refreshOrderView();
            // Pending deletions are dropped because the list now mirrors the database, where those
            // rows are still present.
            adapter.getDeletedDetails().clear();
            adapter.getData().addAll(orderDetailWrappers);
            adapter.notifyDataSetChanged();
            DeliveryInfoFragmentMobile fragment = OrderPagerFragmentMobile.currentInstance.getOrderSummaryFragment();
            if (fragment != null) {
                fragment.setOrder(order);
                fragment.resetFields();
            }
            BookingInfoFragmentMobile bookingFragment = OrderPagerFragmentMobile.currentInstance.getBookingInfoFragment();
            if (bookingFragment != null) {
                bookingFragment.setOrder(order);
                bookingFragment.updateView();

            }

            // A cancel or payment made elsewhere is passed to the container as the matching push
            // event.
            if (order.getEOrderStatus() == OrderStatus.CANCELED) {
                OrderPagerFragmentMobile.currentInstance.showConcurrencyError(PushEventType.ORDER_CANCEL);
            } else if (order.getEOrderStatus() == OrderStatus.PAID) {
                OrderPagerFragmentMobile.currentInstance.showConcurrencyError(PushEventType.ORDER_PAID_BY_OTHER);
            }
            reloadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public List<OrderDetail> getAllOrderDetails2() {
        // Promotion rows are left out; each parent is followed by its children in adapter order.
        List<OrderDetailWrapper> wrappers = adapter.getNonPromotionWrappers();
        return toOrderDetailList(wrappers);
    }

    public List<OrderDetail> toOrderDetailList(List<OrderDetailWrapper> wrappers) {
        List<OrderDetail> details = new ArrayList<>();
        // Returns a new empty list, never null, when there are no wrappers.
        if (wrappers == null || wrappers.isEmpty())
            return details;

        for (OrderDetailWrapper wrapper : wrappers) {
            OrderDetail main = wrapper.getOrderDetail();
            List<OrderDetail> items = wrapper.getListChild();
            details.add(main);
            if (items != null && !items.isEmpty())
                details.addAll(items);
        }
        return details;
    }

    public List<OrderDetail> getNewOrderDetails() {
        List<OrderDetail> result = new ArrayList<>();
        try {
            List<OrderDetailWrapper> wrappers = adapter.getNonPromotionWrappers();
            if (wrappers != null && !wrappers.isEmpty()) {
                for (OrderDetailWrapper wrapper : wrappers) {
                    OrderDetail main = wrapper.getOrderDetail();
                    List<OrderDetail> items = wrapper.getListChild();
                    result.add(main);
                    if (items != null && !items.isEmpty())
                        result.addAll(items);
                }
            }

            // A deleted row is reported only if it still exists in the database. Rows added and
            // removed before any save are dropped, since there is nothing stored to delete.
            List<OrderDetail> deleted = adapter.getDeletedDetails();
            if (deleted != null) {
                List<OrderDetail> dbDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                if (dbDetails != null && dbDetails.size() > 0) {
                    for (OrderDetail del : deleted) {
                        for (OrderDetail db : dbDetails) {
                            if (StringUtils.equals(db.getOrderDetailID(), del.getOrderDetailID())) {
                                // The adapter's own object is marked DELETE, so this change
                                // remains after the call returns.
                                del.setEEditMode(EditMode.DELETE);
                                result.add(del);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    public void prepareSave() {
        // One dialog is built lazily and reused; it cannot be cancelled by the user, so whoever
        // opens it must also close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(vn.com.cyretro.qlnh.com.R.string.coupon_msg_please_wait));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void setOrder(Order order) {
        this.order = order;
        // cloneObject runs before the copy is taken, and the copy is taken before the waiting
        // number is replaced.
        this.order.cloneObject();
        orderClone = MISAClonator.getInstance().cloneObject(this.order, Order.class);
        if (PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
            // With auto-numbering on, the waiting number always takes the order number.
            this.order.setWaitingNumber(this.order.getOrderNo());
        }
    }

    protected void showToast(String message) {
        try {
            MessageToast dialog = new MessageToast(getContext(), message);
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void resetSpinnerSelection() {
        // The listener is detached during setSelection so the reset does not fire the handler;
        // selectOrderType is then called directly with false.
        orderTypeSpinner.setOnItemSelectedListener(null);
        orderTypeSpinner.setSelection(lastOrderTypePosition);
        selectOrderType(lastOrderTypePosition, false);
        orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    public List<OrderDetail> buildOrderDetailsToSave() {
        List<OrderDetail> orderDetails = new ArrayList<>();
        try {
            // A non-numeric people count throws here, before any item is touched, and the method
            // returns an empty list. The same catch also ends processing partway if a later step
            // throws it.
            int numberOfPeople = Integer.parseInt(numberOfPeopleTextView.getText().toString());

            order.setNumberOfPeople(numberOfPeople);
            List<OrderDetailWrapper> wrappers = adapter.getNonPromotionWrappers();
            int index = 0;

            SendOrderByArea area = MISACommon.dbOptionValues.getSettingSendOrderByArea();
            // One group ID and one timestamp are shared by every item sent in this save, so a
            // single reprint record covers them all.
            String groupID = MISACommon.generateUuid();
            Date now = MISACommon.getCurrentDate();

            String branchID = MISACommon.getCachedBranch().getBranchID();
            for (OrderDetailWrapper aWrapper : wrappers) {
                aWrapper.getOrderDetail().setOrderID(order.getOrderID());
                // Parents and children share one counter, so sort order follows display order: a
                // parent with two children gets 1, 2, 3 and the next parent gets 4.
                aWrapper.getOrderDetail().setSortOrder(++index);

                updateSendKitchenStatus(area, groupID, now, aWrapper);

                // Items already marked ADD keep that mode; any other item works out its own mode,
                // EDIT or otherwise.
                if (aWrapper.getOrderDetail().getEEditMode() != EditMode.ADD) {
                    aWrapper.getOrderDetail().updateEditMode();
                }

                // Only added or edited rows are returned; unchanged rows still get their order ID,
                // sort order and branch set.
                if (aWrapper.getOrderDetail().getEEditMode() == EditMode.EDIT || aWrapper.getOrderDetail().getEEditMode() == EditMode.ADD) {
                    orderDetails.add(aWrapper.getOrderDetail());
                }
                aWrapper.getOrderDetail().setBranchID(branchID);
                List<OrderDetail> promotionDetails = aWrapper.getListChild();
                if (promotionDetails != null) {
                    for (OrderDetail aDetail : promotionDetails) {
                        aDetail.setOrderID(order.getOrderID());
                        aDetail.setSortOrder(++index);
                        // Children are linked to their parent and take its item type, so they must
                        // be handled after the parent's own fields.
                        aDetail.setParentID(aWrapper.getOrderDetail().getOrderDetailID());
                        aDetail.setInventoryItemType(aWrapper.getOrderDetail().getInventoryItemType());
                        if (aDetail.getEEditMode() != EditMode.ADD) {
                            aDetail.updateEditMode();
                        }
                        if (aDetail.getEEditMode() == EditMode.EDIT || aDetail.getEEditMode() == EditMode.ADD) {
                            orderDetails.add(aDetail);
                        }
                        aDetail.setBranchID(branchID);

                        if (isAlreadySent) {

                            // A status of 0 means no status has been set yet. An order that has
                            // already been sent only labels such rows NOT_SEND here, while
                            // cancelled rows still get a reprint record.
                            if (aDetail.getOrderDetailStatus() == 0) {
                                aDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            } else if (aDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                aDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(groupID, order, aDetail, now));
                            }
                        } else {
                            if (aDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND ||
                                    aDetail.getOrderDetailStatus() == 0) { // unsent item: mark it as sent in this send group

                                aDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                aDetail.setSendKitchenBarDate(MISACommon.getCurrentDate());
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(aDetail, area);
                                aDetail.setSendKitchenBarGroupID(groupID);
                                aDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(groupID, order, aDetail, now));
                            } else if (aDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                aDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(groupID, order, aDetail, now));
                            }
                        }
                    }
                }
            }
            // Deleted rows are added last and always as DELETE, with no database check, unlike in
            // getNewOrderDetails.
            List<OrderDetail> deletedOrderDetails = adapter.getDeletedDetails();
            if (deletedOrderDetails != null) {
                for (OrderDetail d : deletedOrderDetails) {
                    d.setEEditMode(EditMode.DELETE);
                    orderDetails.add(d);
                }
            }
        } catch (NumberFormatException nfe) {
            MISACommon.logException(nfe);
        }
        return orderDetails;
    }

    public AlertDialog getAlertDialog() {
        return dialog;
    }

    void updateViewVisibility(boolean visibility) {
        // The content view is hidden only when the floor-plan tab is on; the people count and the
        // footer always follow the flag.
        if (MobileTabMainActivity.isFloorPlanTabEnabled())
            contentView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        numberOfPeopleTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        footerView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    public Order getOrderClone() {
        return orderClone;
    }

    public void showPriceSchedulePopup(View view) {
        ViewClickHelper.preventDoubleClick(view, ViewClickHelper.LONG_DELAY);
        Intent intent = new Intent(getActivity(), SalePolicyActivityMobile.class);
        if (order != null && order.getTimeSlotID() != null) {
            intent.putExtra("TIME_SLOT_ID", order.getTimeSlotID());
        }
        startActivity(intent);
    }

    public UpdateOrderStatusOnCheckChanged createOrderStatusListener() {
        return new UpdateOrderStatusOnCheckChanged() {
            @Override
            public void onUpdatedCompleted() {
                try {
                    if (adapter != null) {
                        List<OrderDetailWrapper> wrappers = adapter.getData();
                        if (wrappers != null && !wrappers.isEmpty()) {
                            // The cached list is rebuilt from the adapter after each batch of
                            // status updates; an empty adapter keeps the previous list.
                            updatedOrderDetails = OrderFactory.flattenOrderDetails(wrappers);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void updated(String orderDetailId, OrderDetail updatedDetail) {
                try {
                    List<OrderDetailWrapper> wrappers = adapter.getData();
                    for (int i = 0; i < wrappers.size(); i++) {
                        OrderDetailWrapper wrapper = wrappers.get(i);
                        // IDs are compared ignoring case. Only the first matching parent is
                        // updated, and the method returns after it.
                        if (wrapper.getOrderDetail().getOrderDetailID().equalsIgnoreCase(orderDetailId)) {
                            wrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.getOrderDetailStatus(updatedDetail.getOrderDetailStatus()));
                            OrderDetailUtils.mergeQuantity(wrapper.getOrderDetail(), updatedDetail);
                            // The loop index is copied into a final local so the UI-thread
                            // runnable can capture it.
                            int index = i;
                            // The callback can arrive off the main thread, so view updates are
                            // posted to the UI thread. getActivity() is null once the fragment is
                            // detached.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(index);
                                    reloadOrderList();
                                    updateTotalMoney();
                                }
                            });
                            return;
                        }
                        if (wrapper.getListChild() != null) {
                            for (int j = 0; j < wrapper.getListChild().size(); j++) {
                                OrderDetail child = wrapper.getListChild().get(j);
                                if (child.getOrderDetailID().equalsIgnoreCase(orderDetailId)) {
                                    // A matching child gets every field copied from the update. If
                                    // all children are now served, the parent may be marked served
                                    // too.
                                    EntityMapper.copyProperties(child, updatedDetail);
                                    child.setEOrderDetailStatus(updatedDetail.getEOrderDetailStatus());
                                    if (child.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                        OrderDetailUtils.markServedIfAllDone(wrapper.getOrderDetail(), wrapper.getListChild());
                                    }
                                    int index = i;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyItemChanged(index);
                                            reloadOrderList();
                                            updateTotalMoney();
                                        }
                                    });
                                    // This break leaves only the child loop, so the outer loop
                                    // goes on checking the remaining wrappers.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        };
    }

    public boolean confirmSaveOrder(ISaveOrder callback) {
        // Saves with a first argument of false; the boolean result comes straight from saveOrder.
        return saveOrder(false, callback);
    }
    // Details whose guest check turn was raised before printing to the kitchen
    List<OrderDetail> orderDetails = new ArrayList<>();

  /**
   * Saves the order from the edit screen. Returns true only when the local save succeeded and
   * printing was started; every validation stop, the offline prompt, the server-mode path and any
   * exception return false, so a false result does not always mean nothing was saved.
   */
  public boolean saveOrder(boolean isPrint, AddOrderFragmentMobile.ISaveOrder callback) {
    try {
      if (checkOrderConcurrency()) return false;

      if (this.adapter.getData() == null || this.adapter.getData().size() == 0) {
        new ToastMessageDialog(
                this.getActivity(),
                getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_pls_choise_atleast_1_items))
            .show();
        return false;
      }

      // Delivery and take-home orders have no seated guests, so the people, PWD and student counts
      // are reset to 0 before saving.
      if (this.order.getEOrderType() == OrderType.DELIVERY
          || this.order.getEOrderType() == OrderType.BRING_HOME) {
        this.order.setNumberOfPeople(0);
        this.order.setNumberOfPWD(0);
        this.order.setNumberOfStudent(0);
      }

      if (!this.isDeliveryInfoValid()) {
        new ToastMessageDialog(
                this.getActivity(),
                getString(vn.com.cyretro.qlnh.com.R.string.msg_confirm_input_delivery_info_when_save_order))
            .show();
        // Moves the pager to page 2 so the user can fill in the missing delivery information.
        OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(2);
        return false;
      } else {
        // Table, action and sale-policy checks apply only to orders served at the restaurant;
        // delivery and take-home orders skip them.
        if (this.order.getEOrderType() != OrderType.BRING_HOME && this.order.getEOrderType() != OrderType.DELIVERY) {
          if (CommonBussiness.isTableMissing(this.dinningTableReferences)) {
            this.handleActionWithoutTable(SaveAction.SAVE);
            return false;
          }

          if (!this.isActionValid(SaveType.SAVE)) {
            return false;
          }

          // When sale policy is applied by area, all tables of the order must be in the same area.
          if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !CommonBussiness.isSameAreaForAll(this.dinningTableReferences)) {
            this.showSalePolicyWarning();
            return false;
          }
        }

        boolean isKitchenSave = AppController.isOptionEnabledA && hasUnsentItems();
        // dataLoaded is copied into the order's VAT-included unit price flag on every save attempt
        // that passes validation.
        this.order.setInventoryItemUnitPriceIncludedVAT(this.dataLoaded);

        if (PermissionManager.getInstance().canServeMultiDishes()) {
          // Offline in server mode: the positive button retries the whole save with the same
          // arguments, and the negative button leaves the screen.
          if (!MISACommon.isNetworkConnected(this.getActivity())) {
            this.showConfirmDialog(
                new OnClickDialogListener() {
                  @Override
                  public void clickButtonPositive(int id) {
                    try {
                      AddOrderFragmentMobile.this.saveOrder(isPrint, callback);
                    } catch (Exception e) {
                      MISACommon.logException(e);
                    }
                  }

                  @Override
                  public void clickButtonNegative(int id) {
                    try {
                      AddOrderFragmentMobile.this.getActivity().onBackPressed();
                    } catch (Exception e) {
                      MISACommon.logException(e);
                    }
                  }
                });
            return false;
          }
          if (this.hasValidItems()) {
            List<OrderDetail> allOrderDetails = this.getAllOrderDetails2();
            // Server mode checks for new items when the save sends to the kitchen, or when there
            // are cancelled details whose changes must be sent.
            boolean sendBarChanges = isKitchenSave;
            if (!sendBarChanges) {
              List<OrderDetail> canceledOrderDetails =
                  KitchenPrintBusiness.getCanceledOrderDetails(allOrderDetails);
              sendBarChanges = canceledOrderDetails != null && !canceledOrderDetails.isEmpty();
            }
            if (sendBarChanges && checkNewItemsExist()) return false;

            prepareSave();
            // A kitchen save clears the send-to-kitchen counts before saving; a plain save goes
            // through the normal save path instead.
            if (isKitchenSave) {
              clearTimesToSendKitchen();
              saveOrderInternal(
                  getNewOrderDetails(), SaveType.SAVE, callback, isPrint, null, null);
            } else {
              prepareNormalSave();
              saveOrderNormally(isPrint, getNewOrderDetails(), callback);
            }
          } else {
            showPrintSettingConfirmDialog();
          }
        } else {
          // A new order gets its order date at save time, and the local auto ID is advanced.
          if (this.order.getEEditMode() == EditMode.ADD) {
            this.order.setOrderDate(Calendar.getInstance().getTime());
            SQLiteOrderBL.getInstance().updateAutoID();
          }

          List<OrderDetail> orderDetailLocalList = isKitchenSave ? getAllOrderDetails() : buildOrderDetailsToSave();

          final PrepareOrderData data = new PrepareOrderData();
          // For audit logging of an edited order, its state before the change is read from the
          // database before persisting, so the log can compare old and new.
          if (PermissionManager.getInstance().isDefaultAllowed()) {
            data.setOrder(this.order);
            if (this.order.getEditMode() != EditMode.ADD.getValue()) {
              Order orderBeforeChange =
                  SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(
                      this.order.getOrderID());
              List<OrderDetail> listOrderDetailBeforeChange =
                  SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(
                      this.order.getOrderID());
              data.setOrderBeforeChange(orderBeforeChange);
              data.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
            }
          }

          // Cleared on every local save so details from an earlier kitchen send are never
          // reprinted or used to roll back the guest check turn.
          this.orderDetails.clear();
          if (isKitchenSave && MISACommon.shouldShowPrintInfo(false)
              && this.order != null
              && this.order.getEOrderType() == OrderType.AT_RESTAURANT
              && !MISACommon.isNullOrEmpty(orderDetailLocalList)) {
            this.orderDetails = PrintOrderUtils.filterPrintableDetails(orderDetailLocalList);
            if (!this.orderDetails.isEmpty()) {
              // The guest check turn is raised before the save so the persisted order carries the
              // new turn. It is only raised when at least one printable detail exists;
              // onPrintFailed undoes it under the same condition.
              this.order.setGuestCheckTurn(this.order.getGuestCheckTurn() + 1);
            }
          }

          // Both branches persist the same data; the last argument tells the save whether this is
          // a kitchen send.
          boolean isSaveSuccess =
              isKitchenSave
                  ? persistOrder(order, orderDetailLocalList, dinningTableReferences, true)
                  : persistOrder(order, orderDetailLocalList, dinningTableReferences, false);
          if (isSaveSuccess) {
            markOrderSaved();
            finishOrderSave();
            try {
              // Failure here is logged but does not undo the save that already succeeded.
              SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(this.order);
            } catch (Exception e) {
              MISACommon.logException(e);
            }

            List<OrderDetail> listOrderDetail = this.getAllOrderDetails2();
            if (PermissionManager.getInstance().isDefaultAllowed()) {
              PrepareOrderDetailDataResult prepareOrderDetailDataResult =
                  new PrepareOrderDetailDataResult();
              // The audit list includes details deleted in the adapter, so removals are logged as
              // well as current items.
              List<OrderDetail> prepareOrderDetailDataResultList =
                  new ArrayList(listOrderDetail);
              if (this.adapter.getDeletedDetails() != null
                  && this.adapter.getDeletedDetails().size() > 0) {
                prepareOrderDetailDataResultList.addAll(this.adapter.getDeletedDetails());
              }

              prepareOrderDetailDataResult.setOrderDetailLocalList(
                  prepareOrderDetailDataResultList);
              data.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
            }
            List<OrderDetail> listOrderDetailNeedPrint = new ArrayList();
            // Cancelled items are collected only for a plain save; on a kitchen send the list
            // stays empty, so hasPrintContent is false and the kitchen flag alone drives printing.
            listOrderDetailNeedPrint =
                !isKitchenSave
                    ? KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetail)
                    : listOrderDetailNeedPrint;
            boolean hasPrintContent = !listOrderDetailNeedPrint.isEmpty();

            final boolean shouldPrintKitchen = isKitchenSave;
            // Read once before printing starts, so the print callbacks use the setting as it was
            // when the save began.
            final boolean canPrintNow = PermissionManager.getInstance().canUseOnDevice();
            SaveType saveType = shouldPrintKitchen ? SaveType.SENT_KITCHEN : SaveType.SAVE;

            this.printOrder(
                saveType,
                listOrderDetail,
                new IPrintOrderResultListener() {
                  @Override
                  public void onNoPrintActionAndContinue() {
                    AuditingLogBuilder.logPreparedOrder(data);
                    AddOrderFragmentMobile.this.onSaveFinished(isPrint);
                    if (callback != null) callback.onSaveOrderSuccess();
                  }

                  @Override
                  public void onPrintFailed() {
                    if (shouldPrintKitchen) {
                      // Rolls back the guest check turn raised before the save. The check on
                      // orderDetails mirrors the condition used to raise it, so the turn is never
                      // lowered when it was not raised.
                      if (!AddOrderFragmentMobile.this.orderDetails.isEmpty()) {
                        AddOrderFragmentMobile.this.order.setGuestCheckTurn(
                            AddOrderFragmentMobile.this.order.getGuestCheckTurn() - 1);
                      }
                      AddOrderFragmentMobile.this.orderDetails.clear();
                    }
                    AddOrderFragmentMobile.this.onSaveFinished(isPrint);
                    if (callback != null) callback.onSaveOrderSuccess();
                  }

                  @Override
                  public void onPrintDirectAndContinue() {
                    try {
                      // Skips the print event only when there is nothing cancelled to print and
                      // this is not a kitchen send; printing must also be enabled.
                      if (!(!hasPrintContent && !shouldPrintKitchen) && PrintCommon.isPrintEnabled()) {
                        if (shouldPrintKitchen) {
                          if (canPrintNow) {
                            OrderChangedHistory mOrderChangedHistory =
                                SQLiteOrderChangedHistoryBL.getInstance()
                                    .getOrderChangedHistoryByRefID(
                                        AddOrderFragmentMobile.this.order.getOrderID());
                            OrderChangedHistoryBusiness.saveOrderChangeHistory(
                                false, AddOrderFragmentMobile.this.order.getOrderID(), true);
                            if (MISACommon.isSelectPrintOrder()) {
                              EventBus.getDefault().post(
                                  new WeighItemPrintData(
                                      AddOrderFragmentMobile.this.order.getOrderID(),
                                      true,
                                      mOrderChangedHistory));
                            }
                          } else if (MISACommon.isSelectPrintOrder()) {
                            EventBus.getDefault().post(
                                new WeighItemPrintData(
                                    AddOrderFragmentMobile.this.order.getOrderID(), true));
                          }
                        } else {
                          WeighItemPrintData weighItemPrintData =
                              new WeighItemPrintData(AddOrderFragmentMobile.this.order.getOrderID(), true);
                          weighItemPrintData.setPrinted(true);
                          EventBus.getDefault().post(weighItemPrintData);
                        }
                      }

                      // Posts the kitchen print for the details whose guest check turn was raised,
                      // then empties the list so a later save cannot post them again.
                      if (shouldPrintKitchen) {
                        PrintOrderUtils.postOrderPrintEvent(
                            AddOrderFragmentMobile.this.order, AddOrderFragmentMobile.this.orderDetails);
                        AddOrderFragmentMobile.this.orderDetails.clear();
                      }
                      AuditingLogBuilder.logPreparedOrder(data);
                      AddOrderFragmentMobile.this.onSaveFinished(isPrint);
                      if (callback != null) callback.onSaveOrderSuccess();
                    } catch (Exception ex) {
                      MISACommon.logException(ex);
                    }
                  }

                  @Override
                  public void onPrintViaPCCompleted() {
                    AuditingLogBuilder.logPreparedOrder(data);
                    AddOrderFragmentMobile.this.onSaveFinished(isPrint);
                    if (callback != null) callback.onSaveOrderSuccess();

                    // Unlike the direct print path, the save is reported finished before the
                    // kitchen print event is posted.
                    if (shouldPrintKitchen) {
                      PrintOrderUtils.postOrderPrintEvent(
                          AddOrderFragmentMobile.this.order, AddOrderFragmentMobile.this.orderDetails);
                      AddOrderFragmentMobile.this.orderDetails.clear();
                    }
                  }
                });
            return true;
          }

          // Reached only when the local save fails.
          new ToastMessageDialog(
                  this.getActivity(), this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
              .show();
        }
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }

    return false;
  }

    /**
     * Closes the add-item dialog when this order's ID is in the changed list. Orders still in ADD
     * mode are skipped, and the compare ignores case. Runs on the posting thread.
     */
    @Subscribe
    public void onEvent(OnOrderIDChanged orderIDChanged) {
        try {
            if (this.addInventoryDialog != null && this.order != null
                && this.order.getEEditMode() != EditMode.ADD && this.addInventoryDialog.isVisible()) {
                List<String> orderIdList = orderIDChanged.getList();
                String currentOrderID = this.order.getOrderID();

                for (String orderId : orderIdList) {
                    if (currentOrderID.equalsIgnoreCase(orderId)) {
                        this.addInventoryDialog.dismiss();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailCancel event) {
        this.allowAll = true;
        this.reloadOrderList();
    }

    /**
     * Merges the new promotion lines into the current list. A promotion line is kept when a new
     * line has the same promotion ID and item name. That new line is then dropped from the
     * incoming list, so it is not added twice. Kept lines are not replaced. Promotion lines with
     * no match are removed, and unmatched new lines are appended. Lines without a promotion ID are
     * never touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnPromotionOrderInfoChanged eventPromotionChanged) {
        try {
            List<OrderDetailWrapper> tempList = new ArrayList<>();
            if (this.adapter.getData() != null && !this.adapter.getData().isEmpty()) {
                tempList.addAll(this.adapter.getData());
            }

            // First, update promotion items if the tempList is not empty
            if (!tempList.isEmpty()) {
                if (eventPromotionChanged.newPromotionItemList != null
                        && !eventPromotionChanged.newPromotionItemList.isEmpty()) {
                    List<OrderDetailWrapper> newPromotionList =
                             new ArrayList<>(eventPromotionChanged.newPromotionItemList);

                    Iterator<OrderDetailWrapper> tempIterator = tempList.iterator();
                    while (tempIterator.hasNext()) {
                        OrderDetailWrapper orderDetail = tempIterator.next();
                        String promotionId = orderDetail.getOrderDetail().getPromotionID();
                        if (promotionId != null) {
                            boolean shouldRemove = true;
                            Iterator<OrderDetailWrapper> promoIterator = newPromotionList.iterator();

                            while (promoIterator.hasNext()) {
                                OrderDetailWrapper promoDetail = promoIterator.next();
                                if (TextUtils.equals(
                                                orderDetail.getOrderDetail().getPromotionID(),
                                                promoDetail.getOrderDetail().getPromotionID())
                                        && TextUtils.equals(orderDetail.getOrderDetail().getItemName(),
                                                promoDetail.getOrderDetail().getItemName())) {
                                    // A match is removed from the incoming list, so two existing
                                    // lines with the same promotion and name cannot both match one
                                    // new line.
                                    promoIterator.remove();
                                    shouldRemove = false;
                                }
                            }

                            if (shouldRemove) {
                                tempIterator.remove();
                            }
                        }
                    }

                    if (!newPromotionList.isEmpty()) {
                        tempList.addAll(newPromotionList);
                    }
                } else {
                    // If the newPromotionItemList is null or empty, remove all promotion items
                    Iterator<OrderDetailWrapper> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        OrderDetailWrapper orderDetail = iterator.next();
                        if (orderDetail.getOrderDetail().getPromotionID() != null) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                // If tempList is empty, just add the new promotion items
                if (eventPromotionChanged.newPromotionItemList != null
                        && !eventPromotionChanged.newPromotionItemList.isEmpty()) {
                    tempList.addAll(eventPromotionChanged.newPromotionItemList);
                }
            }

            this.orderDetailWrappers = tempList;
            this.reloadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeSettingHideShowButtonAddOrder event) {
        this.updateButtonVisibility();
    }

    /**
     * Replaces the order with the event's order. Detail lines and tables are taken from the event
     * only in ADD mode; an edited order keeps its current lines. Runs on the posting thread, not
     * forced to the main thread.
     */
    @Subscribe
    public void onEvent(OnOrderInfoChanged eventOrderInfo) {
        this.order = eventOrderInfo.orderInfo.order;
        // Update order items and dinning tables
        if (this.order.getEEditMode() == EditMode.ADD) {
            this.orderDetailWrappers = eventOrderInfo.orderInfo.orderDetailList;
            this.dinningTableReferences = eventOrderInfo.orderInfo.dinningRefList;
        }
        this.reloadOrderInfo();
        this.reloadData();
        if (mainController != null) {
            DeliveryInfoFragmentMobile orderSummaryFragment = mainController.getOrderSummaryFragment();
            mainController.addBookingInfoIfSelfOrder();
            if (orderSummaryFragment != null) {
                orderSummaryFragment.setOrder(this.order);
                orderSummaryFragment.resetFields();
            }
        }
    }

    // su kien thay doi chinh sach ban hang
    @Subscribe
    public void onEvent(OnSalePolicyChanged onSalePolicyChanged) {
        // Nothing changes when no time slot is selected. The items are reloaded for the slot
        // before the order's time slot ID is updated.
        if(onSalePolicyChanged != null && onSalePolicyChanged.selectedTimeSlot != null){
            this.timeSlot = onSalePolicyChanged.selectedTimeSlot;
            loadInventoryBySaleChannel(onSalePolicyChanged.selectedTimeSlot.getTimeSlotID());
            order.setTimeSlotID(onSalePolicyChanged.selectedTimeSlot.getTimeSlotID());
            refreshTimeSlot();
        }
    }

    public Order getOrder() {
        return this.order;
    }
    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            isReloadRequired = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            isReloadRequired = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
