/*
 * Lists delivery orders for the cached branch over a chosen date range, lets staff filter them and
 * act on a row by cancelling it, sending it out or taking payment. loadData queries the local
 * store by date range and by the delivery-state spinner, hands the rows to
 * DeliveryBookListAdapter, then re-applies the in-memory filter built from the search text,
 * selected delivery partner, isAhamoveMode and ahamoveStatusId. The partner spinner, status
 * spinner and search box only re-run that filter, while date changes, the state spinner, mode
 * switches, returning from edit and several EventBus events reload from the store. Row actions go
 * to PaymentActivity or EditOrderActivity, or open TakeMoneyDialogQS, depending on
 * AppConfig.secondFlagEnabled. A successful in-place payment then saves the order and invoice,
 * commits any coupon, and makes best-effort remote calls whose failures are only logged.
 */
package vn.com.cyretro.qlnhcom;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import io.reactivex.rxjava3.observers.DisposableObserver;
import schedulers.SchedulerProvider;
import com.jakewharton.rxbinding4.widget.RxTextView;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.DeliveryBookListAdapter;
import vn.com.cyretro.qlnhcom.adapter.DeliveryPartnerSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.ItemSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CancelOrderFlowBusiness;
import vn.com.cyretro.qlnhcom.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnhcom.business.InvoiceBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.AhamoveOrderStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.mobile.event.OnEditInvoiceDetail;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.mobile.event.OnUpdateAhaMoveOrderEvent;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.OnLoadDataOrderQS;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder.EditOrderActivity;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder.TakeMoneyDialogQS;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BaseAhaMoveData;
import vn.com.cyretro.qlnhcom.service.entites.CancelOrderAhaMoveParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * The activity keeps two views of the same list: the rows loaded for the date range and state, and
 * the subset shown after the searcher filter. Filter inputs are read from the widgets each time
 * rather than cached, so any new filter control must be read in loadData, searchOrders and the
 * search-box handlers alike.
 */
public class DeliveryBookActivity extends BaseActivity {

    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    @BindView(R.id.tvFromDate)
    TextView tvFromDate;
    @BindView(R.id.lnFromDate)
    RelativeLayout lnFromDate;
    @BindView(R.id.tvToDate)
    TextView tvToDate;
    @BindView(R.id.lnToDate)
    RelativeLayout lnToDate;
    @BindView(R.id.spnDeliveryState)
    Spinner spnDeliveryState;
    @BindView(R.id.spnDeliveryPartner)
    Spinner spnDeliveryPartner;
    @BindView(R.id.atcSearchOrder)
    MISAAutoCompleteTextViewSearch atcSearchOrder;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.swRefresh)
    SwipeRefreshLayout swRefresh;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.tvLabelTimeDelivery)
    TextView tvLabelTimeDelivery;

    @BindView(R.id.rbGroup)
    RadioGroup rbGroup;

    @BindView(R.id.tvDeliveryPartnerAmount)
    TextView tvDeliveryPartnerAmount;

    @BindView(R.id.tvDeliveryAmount)
    TextView tvDeliveryAmount;

    @BindView(R.id.tvAhamoveStatus)
    TextView tvAhamoveStatus;

    @BindView(R.id.spnAhamoveOrderStatus)
    Spinner spnAhamoveOrderStatus;

    /**
     * Built once in setupAhamoveStatusSpinner; unlike the delivery-state adapter it is not rebuilt
     * when the mode changes, so its selection survives mode switches.
     */
    private UnitSpinnerAdapter3 ahamoveStatusAdapter;

    /**
     * Trạng thái hiển thị là ahamove hay cách gửi đối tác
     */
    private boolean isAhamoveMode = false;

    /**
     * Created with null data in setupOrderList and filled by loadData; searchOrders and the search
     * handlers check checkHaveData first, so filtering before the first load does nothing.
     */
    DeliveryBookListAdapter orderListAdapter;
    /**
     * Replaced on every call to setupDeliveryStateSpinner, so its item positions differ between
     * the two modes; code should read the selected ItemSpinner id rather than a position.
     */
    ItemSpinnerAdapter deliveryStateAdapter;
    /**
     * Text được search khi truyền vào từ màn khác, sử dụng để auto search
     */
    private String initialSearchText;
    /**
     * Both dates hold midnight of the chosen day and fromDate never lies after toDate;
     * initDateRangeReport sets both to today and the date pickers keep the order.
     */
    Date fromDate;
    Date toDate;

    /**
     * -1 outside the rbAhamove mode and 0 (the id of the "all" entry) when that mode is entered;
     * the status spinner replaces it with the chosen item's id.
     */
    private int ahamoveStatusId = -1;

    /**
     * Action list
     */
    private DeliveryBookListAdapter.IAction actionListener = new DeliveryBookListAdapter.IAction() {
        // Grab-style orders flagged by isJalbeVia are refused with a toast before any cancel flow
        // starts, so nothing is changed for them.
        @Override
        public void deleteOrder(Order order) {
            // Không cho phép huỷ đơn của Grab
            if (order.isJalbeVia()) {
                new ToastMessageDialog(DeliveryBookActivity.this, getString(R.string.can_not_cancel_order_grab)).show();
                return;
            }
            // CancelOrderFlowBusiness handles confirmation and the actual cancel; this screen only
            // reacts to the outcome, and the empty callbacks leave the list untouched on failure
            // or booking events.
            CancelOrderFlowBusiness.cancelOrderOnline(DeliveryBookActivity.this, getSupportFragmentManager(), order, new CancelOrderViaTabletBusiness.CancelOrderCallback() {
                @Override
                public void cancelOrderSuccess(Order order) {
                    try {
                        new ToastMessageDialog(DeliveryBookActivity.this, getString(R.string.common_msg_delete_order_success)).show();
                        // The list is reloaded before the remote partner-delivery cancel starts,
                        // so the cancelled order leaves the list even if that later call fails.
                        loadData();
                        // cancelAhaMoveOrder itself checks the delivery form and bill number, so
                        // calling it for every cancelled order is harmless for orders of other
                        // kinds.
                        cancelAhaMoveOrder(order);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void cancelOrderFailed() {

                }

                @Override
                public void loadAllOrderAfterConfirmAdmin() {
                    try {
                        // Called after an admin confirmation step in the cancel flow; reloading
                        // keeps the list in step with whatever that flow saved.
                        loadData();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }


                @Override
                public void cancelBookingSuccess(Order order) {

                }

                @Override
                public void cancelBookingFailed() {


                }
            });
        }

        @Override
        public void deliveryOrder(Order order) {
            try {
                // With secondFlagEnabled the order is edited in place on EditOrderActivity, whose
                // result triggers a reload through onActivityResult; otherwise PaymentActivity
                // opens in its delivering flow.
                if (AppConfig.secondFlagEnabled) {
                    openEditOrder(order);
                    return;
                }
                // PaymentActivity gets the order id plus a boolean flag naming the source action;
                // deliveryOrder and sendOrder send the same flag, so PaymentActivity cannot tell
                // the two actions apart.
                Intent intent = new Intent(DeliveryBookActivity.this, PaymentActivity.class);
                intent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                intent.putExtra("order_id", order.getOrderID());
                startActivity(intent);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void paymentOrder(final Order order) {
            try {
                // An admin must have an open shift before taking money; showOpenShiftDialog opens
                // one and then continues on the same payment path. Non-admin roles skip this
                // check.
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    //Check xem đã mở ca chưa, nếu chưa thì mới mở ca
                    showOpenShiftDialog(order);
                } else {
                    if (AppConfig.secondFlagEnabled) {
                        // Pays inside this screen through TakeMoneyDialogQS, which does the saving
                        // via the onSaveSAInvoice callback below, instead of leaving for
                        // PaymentActivity.
                        showTakeMoneyDialog(order);
                        return;
                    }
                    Intent intent = new Intent(DeliveryBookActivity.this, PaymentActivity.class);
                    intent.putExtra("KEY_IS_FROM_ACTION_PAYMENT_DELIVERY_BOOK", true);
                    intent.putExtra("order_id", order.getOrderID());
                    startActivity(intent);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void sendOrder(Order order) {
            try {
                // Same behaviour as deliveryOrder; both branches use identical intents and extras.
                if (AppConfig.secondFlagEnabled) {
                    openEditOrder(order);
                    return;
                }
                Intent intent = new Intent(DeliveryBookActivity.this, PaymentActivity.class);
                intent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                intent.putExtra("order_id", order.getOrderID());
                startActivity(intent);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Created lazily by onLoading and reused for every later loading state, so at most one
     * progress dialog belongs to this screen.
     */
    private ProgressDialog loadingDialog;


    /**
     * Listen search result
     */
    private IOnSearchResult searchResultListener = new IOnSearchResult() {
        @Override
        public void onFinish(int size) {
            // Called by the adapter's searcher after each filter pass with the number of visible
            // rows; zero swaps the list for the empty-data text.
            if (size > 0) {
                rvContent.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvContent.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Mở màn hình sửa đơn hàng
     *
     * @param order
     */
    private void openEditOrder(Order order) {
        // The keyboard is hidden first so it does not stay over the next screen.
        try {
            MISACommon.hideKeyboardFromActivity(DeliveryBookActivity.this);
            Intent intent = new Intent(DeliveryBookActivity.this, EditOrderActivity.class);
            intent.putExtra("QSOrderID", order.getOrderID());
            intent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
            // Request code 101 is the only one onActivityResult checks; a RESULT_OK return with it
            // reloads the list.
            startActivityForResult(intent, 101);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The mode radio group appears only when PermissionManager reports the partner-delivery
     * connection; without it the listener is never attached, so the screen stays in the default
     * mode even if a radio is checked in code.
     */
    private void setupModeRadioGroup() {
        if (PermissionManager.getInstance().isAhmConnected()
        ) {
            rbGroup.setVisibility(View.VISIBLE);
            rbGroup.setOnCheckedChangeListener((group, checkedId) -> onModeChecked(group, checkedId));
        } else {
            rbGroup.setVisibility(View.GONE);
        }
    }

    private void setupOrderList() {
        try {
            // The adapter starts with no rows and gets both listeners: actionListener for row
            // buttons and searchResultListener for toggling the empty state.
            orderListAdapter = new DeliveryBookListAdapter(this, null, actionListener, searchResultListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DeliveryBookActivity.this,
                    LinearLayoutManager.VERTICAL, false);
            rvContent.setLayoutManager(linearLayoutManager);
            rvContent.setAdapter(orderListAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The status entries carry the AhamoveOrderStatus values as ids, and the first entry uses 0
     * for "all", the same value applyMode puts in ahamoveStatusId when the mode is turned on.
     */
    private void setupAhamoveStatusSpinner() {
        try {
            List<ItemSpinner> items = new ArrayList<>();
            items.add(new ItemSpinner(0, getString(R.string.common_label_all)));
            items.add(new ItemSpinner(AhamoveOrderStatus.RECEIVE.getValue(), getString(R.string.ahamove_order_status_receive)));
            items.add(new ItemSpinner(AhamoveOrderStatus.SEARCHING_DRIVER.getValue(), getString(R.string.ahamove_order_status_searching_driver)));
            items.add(new ItemSpinner(AhamoveOrderStatus.DRIVER_ACCEPT_ORDER.getValue(), getString(R.string.ahamove_order_status_driver_accept_order)));
            items.add(new ItemSpinner(AhamoveOrderStatus.DRIVER_TAKE_ITEM.getValue(), getString(R.string.ahamove_order_status_driver_take_item)));
            items.add(new ItemSpinner(AhamoveOrderStatus.FINISHED.getValue(), getString(R.string.ahamove_order_status_finished)));
            items.add(new ItemSpinner(AhamoveOrderStatus.FAIL.getValue(), getString(R.string.ahamove_order_status_fail)));
            ahamoveStatusAdapter = new UnitSpinnerAdapter3(this, items, true);
            spnAhamoveOrderStatus.setAdapter(ahamoveStatusAdapter);
            spnAhamoveOrderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The id is stored before searchOrders runs because the filter reads
                        // ahamoveStatusId from the field, not from the spinner.
                        ahamoveStatusId = items.get(position).getId();

                        searchOrders();

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The list always starts with the synthetic "all" and "restaurant" partners from
     * AddOrderBusiness, followed by active partners from the local store when there are any, so
     * the spinner has at least two entries even with no partners saved.
     */
    private void setupDeliveryPartnerSpinner() {
        try {
            List<DeliveryPartner> items = new ArrayList<>();
            items.add(AddOrderBusiness.createAllDeliveryPartner());
            items.add(AddOrderBusiness.createRestaurantDeliveryPartner());
            // add delivery list
            List<DeliveryPartner> deliveryPartnerList = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
            if (deliveryPartnerList != null && deliveryPartnerList.size() > 0) {
                items.addAll(deliveryPartnerList);
            }

            DeliveryPartnerSpinnerAdapter adapter = new DeliveryPartnerSpinnerAdapter(this, items);
            spnDeliveryPartner.setAdapter(adapter);

            spnDeliveryPartner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the partner only re-filters rows already loaded; the store query in
                    // loadData does not take the partner.
                    searchOrders();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Rebuilt by applyMode on every mode switch, which resets the selection to the first entry,
     * "all" with id 0.
     */
    private void setupDeliveryStateSpinner() {
        try {
            List<ItemSpinner> items = new ArrayList<>();
            items.add(new ItemSpinner(0, getString(R.string.common_label_all)));

            // In the partner-delivery mode NOT_PROCESS means "waiting to be sent to the partner"
            // and AHAMOVE_ORDER_SEND takes the "waiting delivery" label; in the default mode
            // NOT_PROCESS carries that label. The default list has four entries, the other five.
            if (isAhamoveMode) {
                items.add(new ItemSpinner(OrderStatus.NOT_PROCESS.getValue(),
                        getString(R.string.label_order_status_waiting_send_ahamove)));
            }
            if (isAhamoveMode) {
                items.add(new ItemSpinner(OrderStatus.AHAMOVE_ORDER_SEND.getValue(),
                        getString(R.string.order_list_spn_waiting_delivery)));
            } else {
                items.add(new ItemSpinner(OrderStatus.NOT_PROCESS.getValue(),
                        getString(R.string.order_list_spn_waiting_delivery)));
            }
            items.add(new ItemSpinner(OrderStatus.DELIVERING.getValue(), getString(R.string.delivery_booking_state_delivering)));
            items.add(new ItemSpinner(OrderStatus.PAID.getValue(), getString(R.string.delivery_booking_state_paid)));
            deliveryStateAdapter = new ItemSpinnerAdapter(this, items);
            spnDeliveryState.setAdapter(deliveryStateAdapter);

            spnDeliveryState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The state id is part of the store query, so this spinner reloads from
                        // the store, unlike the partner and status spinners.
                        loadData();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onModeChecked(RadioGroup group, int checkedId) {
        applyMode(checkedId);
    }

    /**
     * Switches every widget and filter field that depends on the mode, then rebuilds the state
     * spinner and reloads. Any checkedId other than rbAhamove is treated as the default mode.
     */
    private void applyMode(int checkedId) {
        try {
            if (checkedId == R.id.rbAhamove) {
                // 0 matches the "all" entry of the status spinner, so entering the mode starts
                // unfiltered by status; leaving it sets -1.
                ahamoveStatusId = 0;
                isAhamoveMode = true;
                atcSearchOrder.setHint(getString(R.string.label_hint_search_ahamove_order));
                tvOrderNo.setText(R.string.label_bill_no_ahamove);
                MISACommon.setViewsVisibility(View.VISIBLE, tvAhamoveStatus, tvDeliveryPartnerAmount, tvDeliveryAmount, spnAhamoveOrderStatus);
                // The partner-delivery mode hides the partner spinner and delivery-time label and
                // shows the status spinner and the amount columns; the else branch does the
                // opposite.
                MISACommon.setViewsVisibility(View.GONE, tvLabelTimeDelivery, spnDeliveryPartner);


            } else {
                ahamoveStatusId = -1;
                isAhamoveMode = false;
                atcSearchOrder.setHint(getString(R.string.delivery_booking_search_hint));
                tvOrderNo.setText(R.string.delivery_booking_order_invoice);
                MISACommon.setViewsVisibility(View.GONE, tvAhamoveStatus, tvDeliveryPartnerAmount, tvDeliveryAmount, spnAhamoveOrderStatus);
                MISACommon.setViewsVisibility(View.VISIBLE, tvLabelTimeDelivery, spnDeliveryPartner);

            }
            // The state spinner is rebuilt before loadData so the query uses an id that exists in
            // the new mode's list.
            setupDeliveryStateSpinner();
            loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sử dụng mã giảm giá
     *
     * @param invoice
     * @param coupon
     */
    private void updateCoupon(SAInvoice invoice, final SAInvoiceCoupon coupon) {
        // Tells the remote service that the coupon was used on this invoice, keyed by coupon code
        // and id, order id and invoice ref id and number. The result is only logged, so a failed
        // commit is not shown to the user and not retried.
        UpdateCouponCukCukParam updateCouponCukCukParam = new UpdateCouponCukCukParam();
        updateCouponCukCukParam.setCouponCode(coupon.getCouponCode());
        updateCouponCukCukParam.setCouponCodeId(coupon.getCouponID());
        updateCouponCukCukParam.setOrderId(invoice.getOrderID());
        updateCouponCukCukParam.setSARefId(invoice.getRefID());
        updateCouponCukCukParam.setSARefNo(invoice.getRefNo());
        CommonService.getInstance().useCouponCode(updateCouponCukCukParam, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput response) {
                if (response != null) {
                    try {
                        Log.d("CommitCoupon", response.isSuccess() + "");
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    /**
     * Gửi tin nhắn giới thiệu phần mềm 5food
     *
     * @param CustomerId
     * @param phoneNumber
     */
    private void sendIntroduceSms(final String CustomerId, final String phoneNumber) {
        // Only an existing local customer whose smsSent flag is still false gets the introduction
        // SMS; the flag stops a second message on later payments.
        try {
            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(CustomerId);
            if (customer != null) {
                // Kiểm tra xem khách hàng có tồn tại không và đã được gửi tin nhắn chưa
                if (customer.isSmsSent() == false) {
                    // The SMS goes to the phone number taken from the invoice, not the one stored
                    // on the customer; only onResponse does any work, and errors are ignored.
                    CommonService.getInstance().sendDefaultSms(phoneNumber, new CommunicateService() {
                        @Override
                        public void onStartService() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            // The raw JSON body is handed on so markCustomerSmsSent can check the
                            // service's own success flag before marking the customer.
                            markCustomerSmsSent(customer, response.toString());
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public String getTag() {
                            return "sendIntroduce5Food";
                        }

                        @Override
                        public void onErrorService(String error) {

                        }
                    });
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Neu thoa dieu kien thi gui tin nhan gioi thieu 5food ve so dien thoai cua khach hang
     *
     * @param saInvoice
     */
    private void sendIntroduceIfNeeded(SAInvoice saInvoice) {
        // Both the customer id and the phone number on the invoice must be non-empty; an invoice
        // for a walk-in customer without them sends nothing.
        if (!MISACommon.isNullOrEmpty(saInvoice.getCustomerID())
                && !MISACommon.isNullOrEmpty(saInvoice.getCustomerTel())) {
            sendIntroduceSms(saInvoice.getCustomerID(), saInvoice.getCustomerTel());
        }
    }

    /**
     * The customer is marked and saved only when the body parses and reports success; an empty
     * body, a failed result or a parse error leaves smsSent false so a later payment can try
     * again.
     */
    private void markCustomerSmsSent(Customer customer, String jsonBody) {
        try {
            if (!TextUtils.isEmpty(jsonBody)) {
                FiveFoodServiceOutput fiveFoodServiceOutput = GsonHelper.getGson().fromJson(jsonBody, FiveFoodServiceOutput.class);
                if (fiveFoodServiceOutput != null && fiveFoodServiceOutput.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView() {
        try {
            // Views must be bound before anything below touches them, and registering here pairs
            // with the unregister in onDestroy.
            ButterKnife.bind(this);
            EventBus.getDefault().register(this);

            imgBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            lnFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        choseFromDate();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            lnToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        choseToDate();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            swRefresh.setColorSchemeResources(R.color.my_primary);
            swRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // loadData runs synchronously, so the refresh indicator can be cleared
                        // right after it returns.
                        loadData();
                        swRefresh.setRefreshing(false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });
            // The order matters: dates and the adapter must exist before the spinners and search
            // view, because their listeners can call loadData or searchOrders, which read both.
            initDateRangeReport();
            setupOrderList();
            setupDeliveryStateSpinner();
            setupDeliveryPartnerSpinner();
            setupAhamoveStatusSpinner();
            initSearchView();
            // The radio group gets its listener before the check below, so checking rbAhamove runs
            // applyMode when the connection is present.
            setupModeRadioGroup();
            if (!TextUtils.isEmpty(initialSearchText)) {
                atcSearchOrder.setText(initialSearchText);
                // Text passed in from another screen is taken as a partner-delivery order search,
                // so the mode is switched on before the final load.
                rbGroup.check(R.id.rbAhamove);
            }
            // Loads with whatever mode, state and search text are in place by now; the filter
            // applied after the query uses the prefilled search text.
            loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Re-filters the rows already held by the adapter using the current text, partner, mode and
     * status, without querying the store.
     */
    private void searchOrders() {
        try {
            // Before the first successful load the adapter has no data, so selection events fired
            // during setup do nothing here.
            if (orderListAdapter.checkHaveData()) {
                String search = atcSearchOrder.getText().trim();
                String deliveryPartnerId = getSelectedDeliveryPartnerId();
                orderListAdapter.getSearcher().applySearch(search, deliveryPartnerId, isAhamoveMode, ahamoveStatusId);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private String getSelectedDeliveryPartnerId() {
        try {
            // The selected item is cast to DeliveryPartner; a null selection throws inside the try
            // and the method falls back to an empty id.
            DeliveryPartner deliveryPartner = (DeliveryPartner) spnDeliveryPartner.getSelectedItem();
            return deliveryPartner.getDeliveryPartnerID();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return "";
    }

    /**
     * Runs only for orders whose delivery form is "AHM" and that have a bill number, which is used
     * as the remote order code.
     */
    private void cancelAhaMoveOrder(Order order) {
        /*
          Sau khi huỷ thành công một đơn hàng có giao hàng qua AhaMove
          thì gọi API huỷ đơn AhaMove
         */
        if (TextUtils.equals(order.getDeliveryForm(), "AHM")
                && !TextUtils.isEmpty(order.getBillNo())) {
            CancelOrderAhaMoveParam cancelOrderAhaMoveParam = new CancelOrderAhaMoveParam();
            cancelOrderAhaMoveParam.setBranchID(MISACommon.getCachedBranchId());
            cancelOrderAhaMoveParam.setCompanyCode(MISACommon.getOfflineCompanyCode());
            cancelOrderAhaMoveParam.setIntegrationApplication(2);
            cancelOrderAhaMoveParam.setPartner("AHM");
            cancelOrderAhaMoveParam.setOrderCode(order.getBillNo());
            // The blocking progress dialog is shown before the request and hidden in both
            // callbacks, so the user cannot act on the list until the remote cancel answers.
            onLoading(true);
            CommonService.getInstance().cancelAhaMoveOrder(cancelOrderAhaMoveParam, new ICommonListener<BaseAhaMoveData>() {
                @Override
                public void onSuccess(BaseAhaMoveData baseAhaMoveData) {
                    onLoading(false);
                    // The local cancel is already saved at this point; a remote failure only shows
                    // an error dialog and does not undo it.
                    if (!baseAhaMoveData.isSuccess()) {
                        showCancelAhaMoveError();
                    }
                }

                @Override
                public void onFailed() {
                    onLoading(false);
                    showCancelAhaMoveError();
                }
            });

        }
    }

    /**
     * Shown both when the service answers with success false and when the request itself fails.
     */
    private void showCancelAhaMoveError() {
        try {
            MessageDialog.createWithMessage(getString(R.string.message_error_cancel_order_ahamove))
                    .show(getSupportFragmentManager(), "MessageDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The cash box is opened before the dialog appears. The dialog saves through onSaveSAInvoice
     * and calls onFinish afterwards.
     */
    private void showTakeMoneyDialog(final Order orderItem) {
        MISACommon.openCashBoxIfEnabled(DeliveryBookActivity.this);
        // The dialog receives only the order id; onSaveSAInvoice reloads the order from the store,
        // so edits made elsewhere after the list was loaded are used.
        final TakeMoneyDialogQS takeMoneyDialog = new TakeMoneyDialogQS(orderItem.getOrderID(), new TakeMoneyDialogQS.IPaymentCallback() {
            @Override
            public void onFinish(TakeMoneyDialogQS takeMoneyDialog) {
                try {
                    final SAInvoiceCoupon coupon = takeMoneyDialog.getCoupon();
                    final SAInvoice saInvoice = takeMoneyDialog.getInvoice();
                    // notifySaveResult calls the listener at once with whether a coupon exists, so
                    // the follow-up work below runs synchronously inside onFinish.
                    notifySaveResult(takeMoneyDialog.isSaved(), coupon, new TakeMoneyDialogQS.ICommitCouponListener() {
                        @Override
                        public void onSAInvoiceSaved(boolean commitCouponResult) {
                            try {
                                // The dialog's progress dialog is dismissed first so it is not
                                // left showing after the dialog closes.
                                if (takeMoneyDialog.getProgressDialog() != null) {
                                    takeMoneyDialog.getProgressDialog().dismiss();
                                }
                                // Coupon commit and introduction SMS need the saved invoice; when
                                // the dialog returns none, only the dismiss runs.
                                if (saInvoice != null) {
                                    commitCouponIfPresent(saInvoice, coupon);
                                    sendIntroduceIfNeeded(saInvoice);
                                }
                                takeMoneyDialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public boolean onSaveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailLst,
                                           List<SAInvoicePayment> lstSAInvoicePayment, final SAInvoiceCoupon coupon,
                                           Customer customer, boolean printBillTemp, boolean hideFooterPrinter) {
                try {
                    // The order is read again from the store and its current status is captured
                    // before it is changed to PAID, because that earlier status decides below
                    // whether the details are saved.
                    Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderItem.getOrderID());
                    OrderStatus orderStatus = order.getEOrderStatus();
                    List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().
                            getOrderDetailByOrderID(order.getOrderID());
                    /*
                     * Tự động update lại OrderDetailStatus = NOT_SEND thành SENT
                     * */
                    if (orderDetailList != null) {
                        // Every detail is put in EDIT mode so the save updates rows, and any item
                        // still NOT_SEND is marked SENT as part of payment.
                        for (OrderDetail orderDetail : orderDetailList) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            }
                        }
                        // AddOrderBusiness.applyNumberOfPeople works out the order's head count
                        // from the details; the invoice copies that value later.
                        AddOrderBusiness.applyNumberOfPeople(order, orderDetailList);
                    }
                    order.setEEditMode(EditMode.EDIT);
                    order.setEOrderStatus(OrderStatus.PAID);
                    boolean result = false;
                    // Đơn đang ở trạng thái delivering thì chỉ lưu Order, ngược lại lưu cả chi tiết
                    if (orderStatus == OrderStatus.DELIVERING) {
                        // A DELIVERING order saves only its header; other statuses also save the
                        // details changed above.
                        result = SQLiteOrderBL.getInstance().saveOrder(order);
                    } else {
                        result = SQLiteOrderBL.getInstance().saveOrder(order, orderDetailList);
                    }
                    // hoàn lại Thẻ ưu đãi khi cần
                    VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoice, lstSAInvoicePayment, false);
                    // cập nhật lại số kkhach trong hoa đơn cho giong như order
                    if (result) {
                        // An invoice already marked DEBIT keeps that status; any other status
                        // becomes PAID. The invoice is only touched when the order save succeeded.
                        if (saInvoice.getEPaymentStatus() != InvoicePaymentStatus.DEBIT) {
                            saInvoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
                        }
                        saInvoice.setNumberOfPeople(order.getNumberOfPeople());
                        try {
                            // Linking the invoice to the open shift is best effort; a failure is
                            // logged and the invoice is still saved without a shift id.
                            ShiftRecord currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                            if (currentShiftRecord != null) {
                                saInvoice.setShiftRecordID(currentShiftRecord.getShiftRecordID());
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                        // The invoice save result replaces the order save result, so the toast and
                        // the returned value reflect the last step that ran.
                        result = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetailLst,
                                coupon, lstSAInvoicePayment, voucherCardInfo.getVoucherCard(),
                                voucherCardInfo.getVoucherCardDetail(), hideFooterPrinter);

                    }
                    if (!result) {
                        new ToastMessageDialog(DeliveryBookActivity.this, getString(R.string.common_msg_failed)).show();
                    } else {
                        new ToastMessageDialog(DeliveryBookActivity.this, getString(R.string.common_msg_payment_success)).show();
                        // The event tells other screens to reload this order; loadData then
                        // refreshes this list so the paid order moves to its new state.
                        OnLoadDataOrderQS onLoadDataOrderQS = new OnLoadDataOrderQS(false, orderItem.getOrderID());
                        EventBus.getDefault().post(onLoadDataOrderQS);
                        loadData();
                        // Sending the invoice to the member service happens only after a fully
                        // successful save and only for customers with a membership id.
                        sendToFiveFoodIfMember(saInvoice, saInvoiceDetailLst, lstSAInvoicePayment, coupon, customer);
                    }
                    // The returned value tells TakeMoneyDialogQS whether saving worked; any
                    // exception ends at the false below.
                    return result;

                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                return false;
            }
        });
        takeMoneyDialog.show(getSupportFragmentManager());
    }

    /**
     * Without a coupon there is nothing to commit, so no remote call is made.
     */
    private void commitCouponIfPresent(SAInvoice saInvoice, SAInvoiceCoupon coupon) {
        if (coupon != null) {
            updateCoupon(saInvoice, coupon);
        }
    }

    private void sendToFiveFoodIfMember(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailLst, List<SAInvoicePayment> lstSAInvoicePayment, SAInvoiceCoupon coupon, Customer customer) {
        try {
            if (customer != null) {
                // A null or zero membership id means the customer is not a member, so nothing is
                // sent.
                if (customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                    sendToFiveFood(saInvoice, saInvoiceDetailLst, lstSAInvoicePayment, coupon, customer);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show dialog open shift
     *
     * @param order
     */
    private void showOpenShiftDialog(final Order order) {
        try {
            final OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isOpenSuccess, ShiftRecord shiftRecord) {
                    // After a successful open the shift flag is set in AppController so the next
                    // payment skips this dialog, and payment continues on the same path
                    // paymentOrder would have taken.
                    if (isOpenSuccess) {
                        //Unlock chức năng tính tiền
                        AppController.setShiftOpened(true);
                        openShiftDialog.dismiss();
                        if (AppConfig.secondFlagEnabled) {
                            showTakeMoneyDialog(order);
                        } else {
                            Intent intent = new Intent(DeliveryBookActivity.this, PaymentActivity.class);
                            intent.putExtra("KEY_IS_FROM_ACTION_PAYMENT_DELIVERY_BOOK", true);
                            intent.putExtra("order_id", order.getOrderID());
                            startActivity(intent);
                            return;
                        }
                    } else {
                        // A failed shift open only shows an error toast and leaves the dialog
                        // open; payment does not continue.
                        new ToastMessageDialog(DeliveryBookActivity.this, getString(R.string.common_msg_error_when_save)).show();
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {

                }

                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    try {
                        openShiftDialog.dismiss();

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            openShiftDialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void choseFromDate() {
        Calendar calendar = MISACommon.getCurrentCalendar();
        // The picker opens on the current fromDate.
        calendar.setTime(fromDate);
        DatePickerDialog dialog = new DatePickerDialog(this, new android.app.DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                try {
                    Calendar calendar = MISACommon.getCurrentCalendar();
                    // The chosen day is set to midnight with zero milliseconds so comparisons with
                    // fromDate and toDate, also at midnight, are exact.
                    calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    Date selectedDate = calendar.getTime();
                    // A from-date after the to-date is rejected with a toast; for example, with
                    // toDate on the 10th, choosing the 12th leaves fromDate as it was.
                    if (selectedDate.compareTo(toDate) > 0) {
                        Toast.makeText(DeliveryBookActivity.this, getString(R.string.date_picker_from_date_must_small_than_to_date), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Picking the same day again does not reload.
                    if (selectedDate.compareTo(fromDate) != 0) {
                        fromDate = selectedDate;
                        tvFromDate.setText(DateTimeUtils.formatDate(selectedDate, "dd/MM/yyyy"));
                        loadData();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getString(R.string.common_label_from_date));
        dialog.getDatePicker().setCalendarViewShown(false);
        dialog.show();
    }

    private void choseToDate() {
        Calendar calendar = MISACommon.getCurrentCalendar();
        calendar.setTime(toDate);
        DatePickerDialog dialog = new DatePickerDialog(this, new android.app.DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                try {

                    Calendar calendar = MISACommon.getCurrentCalendar();
                    calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    Date selectedDate = calendar.getTime();
                    // A to-date before the from-date is ignored without a message; for example,
                    // with fromDate on the 5th, choosing the 3rd changes nothing.
                    if (selectedDate.compareTo(fromDate) < 0) {
                        return;
                    }
                    // As with the from-date, only a different day updates the label and reloads.
                    if (selectedDate.compareTo(toDate) != 0) {
                        toDate = selectedDate;
                        tvToDate.setText(DateTimeUtils.formatDate(selectedDate, "dd/MM/yyyy"));
                        loadData();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getString(R.string.common_label_to_date));
        dialog.getDatePicker().setCalendarViewShown(false);
        dialog.show();
    }

    /**
     * Khởi tạo thời gian cho đơn hàng là hôm nay, cập nhật lên giao diện
     */
    private void initDateRangeReport() {
        try {
            Calendar c = MISACommon.getCurrentCalendar();
            // Time fields are zeroed so both ends of the range hold today's midnight, the same
            // form the date pickers produce.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            Date today = c.getTime();
            fromDate = today;
            toDate = today;
            tvFromDate.setText(DateTimeUtils.formatDate(today, "dd/MM/yyyy"));
            tvToDate.setText(DateTimeUtils.formatDate(toDate, "dd/MM/yyyy"));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khởi tạo search của masterlist, đăng ký sự kiện cho button search
     */
    private void initSearchView() {
        try {
            // Typing is debounced: repeated identical text is dropped, and a value is only used
            // after 1000 ms with no further change. The first value that gets through the debounce
            // is skipped.
            RxTextView.textChanges(atcSearchOrder.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(SchedulerProvider.mainThread())
                    .observeOn(SchedulerProvider.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@NonNull String keyword) {
                            try {
                                // The keyword is used as typed, not trimmed, while the search
                                // button and loadData trim the text first.
                                if (orderListAdapter.checkHaveData()) {
                                    String deliveryPartnerId = getSelectedDeliveryPartnerId();
                                    orderListAdapter.getSearcher().applySearch(keyword, deliveryPartnerId, isAhamoveMode, ahamoveStatusId);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String keyword = atcSearchOrder.getText().trim();
                        // An empty keyword returns here without filtering; clearing the box is
                        // handled by the text-change stream instead.
                        if (MISACommon.isNullOrEmpty(keyword)) {
                            return;
                        }
                        if (orderListAdapter.checkHaveData()) {
                            String deliveryPartnerId = getSelectedDeliveryPartnerId();
                            orderListAdapter.getSearcher().applySearch(keyword, deliveryPartnerId, isAhamoveMode, ahamoveStatusId);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Load toàn bộ đơn hàng giao qua ứng dụng trong khoảng thời gian từ ngày fromDate -> toDate
     * Load theo trạng thái của filter
     * Sau đó lọc lại theo từ khoá tìm kiếm và bộ lọc hiện tại
     */
    private void loadData() {
        // Reloads from the store and then re-filters, so it is the single refresh entry point used
        // by date, state, mode, cancel, payment, activity-result and event handlers.
        try {
            Date fromDate = this.fromDate;
            Calendar c = MISACommon.getCurrentCalendar();
            c.setTime(this.toDate);
            // One day is added to toDate so orders made during the last selected day fall inside
            // the query range; with both dates on the 5th at midnight, the query runs from the 5th
            // to the 6th at midnight.
            c.add(Calendar.DAY_OF_MONTH, 1);
            Date toDate = c.getTime();

            // The store query takes branch, date range and the id of the selected delivery state;
            // partner, search text and partner status are applied afterwards in memory.
            List<Order> orderList = SQLiteOrderBL.getInstance().getListOrderForDeliveryBook(
                    MISACommon.getCachedBranchId(),
                    fromDate,
                    toDate,
                    ((ItemSpinner) spnDeliveryState.getSelectedItem()).getId());
            // When the query returns nothing, the adapter is emptied and the empty message is
            // shown. When it returns rows, the list is replaced and then filtered again.
            if (orderList != null && orderList.size() > 0) {
                orderListAdapter.setData(orderList);

                String search = atcSearchOrder.getText().trim();
                String deliveryPartnerId = getSelectedDeliveryPartnerId();
                orderListAdapter.getSearcher().applySearch(search, deliveryPartnerId, isAhamoveMode, ahamoveStatusId);
            } else {
                // An empty list is set instead of keeping the old rows, so a later searchOrders
                // finds no data and does nothing.
                orderListAdapter.setData(new ArrayList<>());
                rvContent.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * true shows the shared dialog and false hides it; hiding before it has ever been created does
     * nothing.
     */
    private void onLoading(boolean isAnim) {
        try {
            if (isAnim) {
                // The dialog cannot be cancelled by back or outside taps, so it closes only
                // through onLoading(false).
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(this);
                    loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    loadingDialog.setIndeterminate(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();
            } else if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only the coupon decides the flag given to the callback: null gives false and any coupon
     * gives true. The callback is always called unless it is null.
     */
    void notifySaveResult(boolean saveResult, SAInvoiceCoupon saInvoiceCoupon, TakeMoneyDialogQS.ICommitCouponListener callback) {
        if (callback == null) {
            return;
        }
        if (saInvoiceCoupon == null) {
            callback.onSAInvoiceSaved(false);
            return;
        }
        callback.onSAInvoiceSaved(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen started by openEditOrder uses 101; a cancelled or failed edit
        // leaves the list as it is.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                loadData();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_delivery_book;
    }

    @Override
    public void onCreateData() {
        // The "content" extra fills initialSearchText, which initView later reads to prefill the
        // search box and switch modes.
        initialSearchText = getIntent().getStringExtra("content");
    }

    @Override
    public void onViewCreated() {

    }
    /**
     * Builds the member-service invoice from the saved invoice, details, payments, coupon and
     * customer; if the builder returns null nothing is sent. Results are only logged.
     */
    public void sendToFiveFood(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails,
                               List<SAInvoicePayment> lstSAInvoicePayments, SAInvoiceCoupon saInvoiceCoupon,
                                Customer customer) {
        try {
            SAInvoice5Food saInvoice5Food = InvoiceBuilder.buildInvoice5Food(saInvoice,
                    customer,
                    saInvoiceDetails,
                    lstSAInvoicePayments,
                    saInvoiceCoupon);
            if (saInvoice5Food != null) {
                CommonService.getInstance().sendSaInvoiceTo5Food(saInvoice5Food, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {
                        try {
                            if (response != null && response.isSuccess()) {
                                Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food successfully!");
                            } else {
                                Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed!");
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String exception) {
                        Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed! Error: " + exception);
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription made in initView so this activity stops receiving
        // events after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Subscribe
    public void onEditInvoiceDetail(final OnEditInvoiceDetail onEditInvoiceDetail) {
        try {
            // Editing an invoice's details elsewhere closes this screen.
            finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft onSAInvoiceSaveDraft) {
        try {
            // A draft invoice save can change order states, so the list is reloaded from the
            // store.
            loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onUpdateAhaMoveEvent(OnUpdateAhaMoveOrderEvent onUpdateAhaMoveOrderEvent) {
        try {
            // An update to a partner-delivery order reloads the list so its status and filtering
            // reflect the change.
            loadData();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
