package vn.com.cyretro.qlnhcom.mobile.controller;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.kitchen.KitchenRoundUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeMobileAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogAddInventoryItem;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDeliveryStateChangedEvent;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IAdapterNotification;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.TypeOrder;

/**
 * Order entry screen for the mobile layout. View references and listeners are wired in
 * onButtonClick, and the order itself is rebuilt from fields by loadData. Fields such as order and
 * dinningTableReferences must be set before reloadData runs.
 */
public class AddOrderFragmentMobile extends BaseFragment {
    private ImageView imgCash, imgCard, imgEdit, imgSave, imgSendKitchen;
    AddOrderAdapterMobile adapter;
    private ObservableRecyclerView recyclerView;
    private TextView tvTitle, tableText, textView, numberOfPeopleTextView;
    private OrderPagerFragmentMobile mainController;
    private View layoutPayment, footerView;
    View contentView;
    private boolean dataLoaded;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private OrderTypeMobileAdapter orderTypeAdapter;
    private OrderType currentOrderType;
    List<DinningTableReference> dinningTableReferences;
    Order order;
    private Booking booking;
    private ImageView calculateButton;
    ImageView imgIcon;
    View policyLayout;
    public Spinner orderTypeSpinner;
    private ProgressDialog progressDialog;
    private boolean isAlreadySent;
    private boolean allowsNewItems = false;

    TextView addInventoryText;
    EditText waitingNumberEdit;
    /**
     * Static, so the last selected order type position is shared by every instance of this
     * fragment. It is reset each time onButtonClick finishes binding the spinner.
     */
    public static int lastOrderTypePosition = -1;

    private DialogAddInventoryItem addInventoryDialog;
    private List<TypeOrder> typeOrders = null;
    private int orderTypePosition = -1;
    /**
     * Highest kitchen round found among the current details, recomputed in loadData. New items are
     * added to this round or to the next one.
     */
    private int timesSentToKitchen = 0; // Số lần gửi bếp
    List<OrderDetail> orderDetailList = new ArrayList<>();

    private View.OnClickListener searchClickListener;
    private View.OnClickListener newInventoryClickListener;
    private View.OnClickListener sendBarClickListener;

    /**
     * Save button handler. Validation runs first, then an asynchronous table check. The cancel
     * warning can still stop the save after the table check succeeds.
     */
    public class SaveOrderClickListener implements View.OnClickListener {
        private static void onOrderSaved() {
        }

        /**
         * Runs only when the table check passes; a false result drops the save silently. If any
         * detail would cancel something already sent and the warning dialog takes over, the save
         * is left to that dialog.
         */
        private void onCheckTableResponse(boolean isAvailable) {
            if (isAvailable) {
                List<OrderDetail> listOrderDetails = KitchenPrintBusiness.getCanceledOrderDetails(getOrderDetails());
                if (listOrderDetails != null && !listOrderDetails.isEmpty()) {
                    if (showCancelSentItemsWarning()) {
                        return;
                    }
                }

                // onOrderSaved has an empty body, so nothing further happens after a plain save.
                saveOrder(() -> onOrderSaved());
            }
        }

        @Override
        public void onClick(final View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveOrder", bundle);
            // Blocks a second tap for SAVE_DELAY so a double tap cannot queue two table checks and
            // two saves.
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.SAVE_DELAY);
            //Check ràng buộc nut luu
            if (validateSave(SaveType.SAVE)) {
                return;
            }
            // Kiểm tra bàn nếu hợp lệ thì mới lưu
            checkTableAvailable(dinningTableReferences, isAvailable -> onCheckTableResponse(isAvailable));
        }
    }

    /**
     * Same flow as SaveOrderClickListener, except that a successful check ends in saveAndAddOrder
     * instead of saveOrder.
     */
    public class SaveAndAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveAndAddOrder", bundle);
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.SAVE_DELAY);
            if (validateSave(SaveType.SAVE_AND_ADD)) {
                return;
            }
            //Check bàn
            checkTableAvailable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean isAvailable) {
                    if (isAvailable) {
                        // Check order đã gửi bếp
                        List<OrderDetail> listOrderDetails = KitchenPrintBusiness.getCanceledOrderDetails(getOrderDetails());
                        if (listOrderDetails != null && !listOrderDetails.isEmpty()) {
                            if (showCancelSentItemsWarning()) {
                                return;
                            }
                        }
                        saveAndAddOrder();
                    }
                }
            });
        }
    }

    /**
     * Binds every view and listener, then loads order types and data. The spinner selection must
     * come after reloadData, because getOrderTypePosition reads the loaded order.
     */
    @Override
    public void onButtonClick(View v) {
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
                    OrderPagerFragmentMobile.instance.setSelectedItem(null);
                    ViewClickHelper.preventDoubleClick(v, 3000);
                    // A payment-only role with the flag unset goes straight to payment, skipping
                    // validation, the table check and the save. Every other role saves the order
                    // first.
                    if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT && !AppController.isFlagJSet()) {
                        goToPayment();
                    } else {
                        if (validateSave(SaveType.PAYMENT)) {
                            return;
                        }
                        checkTableAvailable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                            @Override
                            public void onCheckDuplicateTableResponse(boolean isAvailable) {
                                if (isAvailable) {
                                    List<OrderDetail> listOrderDetails = getOrderDetails();
                                    boolean skipPrint = false;
                                    // With weighing enabled and weighed items present, the
                                    // sendable-with-weighing filter is used instead of the cancel
                                    // filter, the same path as fast order types.
                                    if (PermissionManager.getInstance().isUseWeighing() && hasWeighingItems()) {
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
                                        if (showCancelSentItemsWarning()) {
                                            return;
                                        }
                                    }

                                    // Payment opens only after the save succeeds, so the payment
                                    // screen always sees a persisted order.
                                    saveOrderForPayment(new ISaveOrderPayment() {
                                        @Override
                                        public void onSaveOrderSuccess() {
                                            openPayment();
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectNumberOfGuests", bundle);
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.CLICK_DELAY);
                showNumberOfPeopleDialog();
            }
        });

        numberOfPeopleTextView = (TextView) mView.findViewById(R.id.tvPeople);
        numberOfPeopleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.CLICK_DELAY);
                showNumberOfPeopleDialog();
            }
        });

        imgIcon = (ImageView) mView.findViewById(R.id.btnLeft);
        textView = (TextView) mView.findViewById(R.id.tvTotal);
        // When totals are hidden by permission, the total view is hidden once here. Nothing in
        // this method shows it again.
        boolean es = PermissionManager.getInstance().isHideTotalAmount();
        if (es) {
            textView.setVisibility(View.GONE);
        }
        ImageRenderer.render(imgIcon);
        // settingImage and settingClickListener are inherited members; they are not declared in
        // this class.
        settingImage = (ImageView) mView.findViewById(R.id.ivSetting);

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
        settingImage.setOnClickListener(settingClickListener);

        mView.findViewById(R.id.lnNewInventory).setOnClickListener(newInventoryClickListener);
        mView.findViewById(R.id.lnNewInventory).setVisibility(PermissionManager.isAllowAddNewInventory() ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.tvAddInventory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper().logEvent("AddOrder_AddItems", bundle);

                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.CLICK_DELAY);

                    // The sequence here is: prepareAddItems first, then switch to pager page 0 in
                    // add mode, then hand the inventory fragment the current round.
                    prepareAddItems();
                    mainController.getViewPager().setCurrentItem(0);
                    mainController.setAddItemMode(true);
                    mainController.getInventoryFragment().setTimesToSendKitchen(timesSentToKitchen);

                    // If a parent item already sits in the current round, new items go to round
                    // timesSentToKitchen + 1. For example, with round 2 already holding a parent,
                    // items are added to round 3. Otherwise they join round 2.
                    if (KitchenRoundUtils.hasParentInRound(getOrderDetails(), timesSentToKitchen)) {
                        mainController.getInventoryFragment().setKitchenRound(timesSentToKitchen + 1);
                    } else {
                        mainController.getInventoryFragment().setKitchenRound(timesSentToKitchen);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        });

        View vwSale = mView.findViewById(R.id.lnSale);
        // Any failure while counting today's promotions hides the promotion entry instead of
        // propagating the error.
        try {
            if (!PermissionManager.getInstance().isHidePromotion() && SQLitePromotionBL.getInstance().getCountPromotionOnDay() != 0) {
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
                    ViewClickHelper.preventDoubleClick(v, ViewClickHelper.SAVE_DELAY);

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
                    MISACommon.handleException(e);
                }
            }
        });
        refreshPolicy();

        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper().logEvent("AddOrder_ApplyPriceSchedule", bundle);
                    showPriceSchedulePopup(v);
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        });

        layoutPayment = mView.findViewById(R.id.ivTB);
        layoutPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewClickHelper.preventDoubleClick(v, ViewClickHelper.CLICK_DELAY);
                showTableSelection();
            }
        });
        imgEdit.setOnClickListener(sendBarClickListener);
        addInventoryText = (TextView) mView.findViewById(R.id.tvAddInventory);
        waitingNumberEdit = (EditText) mView.findViewById(R.id.edtWaitingNumber);
        waitingNumberEdit.setVisibility(PermissionManager.getInstance().isUseWaitingNumber() ? View.VISIBLE : View.GONE);
        waitingNumberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                    if(PermissionManager.getInstance().isAutoWaitingNumber()) return;
                    editWaitingNumber();
                } catch (Exception e){
                    MISACommon.handleException(e);
                }
            }
        });

        // Send-kitchen buttons and the initial view state are set up before the spinner, so they
        // exist when data is loaded.
        setupSendKitchenButtons();
        initViewsState();
        orderTypeSpinner = (Spinner) mView.findViewById(R.id.spOrderType);
        orderTypeAdapter = new OrderTypeMobileAdapter(getContext(), typeOrders);
        orderTypeSpinner.setAdapter(orderTypeAdapter);
        loadOrderTypes();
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
        ViewClickHelper.preventDoubleClick(v, ViewClickHelper.CLICK_DELAY);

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
        setNumberOfPeople(order.getNumberOfPeople());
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
    public boolean isValidDeliveryCustomer() {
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
            showTableInfo(order == null || !order.getEOrderType().equals(OrderType.BRING_HOME) && !order.getEOrderType().equals(OrderType.DELIVERY));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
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
                onDataChanged();
            }

            @Override
            public void changeItem(OrderDetailWrapper orderDetailWrapper) {
                onChangeItem(orderDetailWrapper);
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

                sendRemindKitchen(lst, orderDetailWrapper.getOrderDetail()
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
            MISACommon.handleException(e);
        }

        onDataChanged();
        updateTotal();
        addInventoryText.setText(Html.fromHtml("<big>+ </big>" + getString(R.string.create_order_label_add_item_cap)));
        bindOrderInfo(order);
        refreshOrderInfo();

        // A booking's time slot replaces the order's own. Without a booking, the order keeps its
        // current slot. order must be non-null here.
        String timeSlotID = booking == null ? order.getTimeSlotID() : booking.getTimeSlotID();
        order.setTimeSlotID(timeSlotID);
        refreshTimeSlot();
        refreshOrderTypeView();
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
                        if (this.mainController.getCurrentDialog() != null && mainController.getCurrentDialog().isVisible()) {
                            this.mainController.getCurrentDialog().dismiss();
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                    getActivity().onBackPressed();
                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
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
     * Callback invoked after the order is saved for payment; the payment flow continues from it.
     */
    public interface ISaveOrderPayment {
        public void onSaveOrderSuccess();
    }
}
