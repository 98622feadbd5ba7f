/*
 * Shows the quick-service order list: orders are read from the local SQLite store, handed to
 * RecyclerViewListOrderAdapter, and narrowed by an order-type spinner plus a search box whose mode
 * (queue number or order number) comes from a second spinner. Row buttons lead to three flows:
 * editing in EditOrderActivity under request code 101, cancelling (with extra confirmation for
 * paid online orders and a separate path for deposits), and payment through TakeMoneyDialogQS. On
 * payment, the order is saved as paid, then the invoice is saved, then an OnLoadDataOrderQS event
 * is posted and coupon, SMS and member-invoice calls follow. The fields orders, currentOrderType
 * and searchType are shared by the spinners, the text watcher and filterByOrderType. initView must
 * run before onViewCreated, because context and the bound views are needed to build the adapter
 * and spinners.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.CancelDepositFlow;
import vn.com.cyretro.qlnhcom.business.InvoiceBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnhcom.object.Customer;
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
import vn.com.cyretro.qlnhcom.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder.EditOrderActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Fragment danh sách đơn hàng bên dịch vụ nhanh
 */
public class ListOrderFragment extends BaseFragment {
    /**
     * Search-mode code passed to the adapter's filterOrders; it equals the id of the first item of
     * the search-type spinner.
     */
    public static int searchQueueNumber = 0;
    /**
     * Search-mode code for order-number search; it equals the id of the second search-type spinner
     * item.
     */
    public static int searchOrderNumber = 1;
    @BindView(R.id.spinnerOrderType)
    public Spinner spnOrderType;
    @BindView(R.id.btnAddOrder)
    Button btnAddOrder;
    @BindView(R.id.rlOrderRoot)
    RelativeLayout mRlOrderRoot;
    @BindView(R.id.tvOrderServingNumber)
    TextView mTvOrderServingNumber;
    @BindView(R.id.autoTextSearch)
    AutoCompleteForRecycleViewAllOrder mAutoTextSearch;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.imgBtnClearSearchText)
    ImageButton imgBtnClearSearchText;
    @BindView(R.id.rcvListOrder)
    RecyclerView mRcvListOrder;
    @BindView(R.id.spinnerSearchType)
    Spinner mSpinnerSearchType;
    @BindView(R.id.rlNoOrder)
    RelativeLayout mRlNoOrder;
    @BindView(R.id.tvNoOrder)
    TextView mTvNoOrder;
    /**
     * Null until onViewCreated builds it, so the methods that use it rely on their catch blocks if
     * called earlier.
     */
    private RecyclerViewListOrderAdapter listOrderAdapter;
    /**
     * Refreshed from the invoice store at every payment save, so it reflects the shift open at
     * that moment.
     */
    ShiftRecord currentShiftRecord;
    /**
     * Replaced by a fresh database read on every filterByOrderType call.
     */
    private List<Order> orders;
    private UnitSpinnerAdapter3 orderTypeAdapter;
    private UnitSpinnerAdapter2 searchTypeAdapter;
    private ConfirmDialog confirmDialog;
    /**
     * Set only by orderTypeSelectedListener, so it stays null until the spinner's first selection;
     * updateOrderCountView switches on it, and a switch on null throws into that method's catch
     * block.
     */
    private OrderActionType currentOrderType;
    /**
     * Starts as queue-number search, matching the first search spinner item, which the spinner
     * selects initially.
     */
    private int searchType = searchQueueNumber;
    /**
     * Taken from the root view in initView; buildOrderTypeItems reads resources through it, so
     * spinner setup must come after initView.
     */
    private Context context;

    /**
     * Load danh sách đơn hàng đang bán nhanh
     *
     * @return danh sách đơn hàng
     */
    private List<Order> loadOrders() {
        // Stays null when the query throws, and that null is what the adapter then receives.
        List<Order> orders = null;
        try {
            orders = SQLiteOrderBL.getInstance().getAllOrderForQuickService();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return orders;
    }

    /**
     * Thiết lập spinner loại đơn hàng
     */
    private void setupOrderTypeSpinner() {
        try {
            // Each call builds a fresh item list and adapter and replaces whatever adapter the
            // spinner had.
            List<ItemSpinner> items = buildOrderTypeItems();
            orderTypeAdapter = new UnitSpinnerAdapter3(getActivity(), items);
            spnOrderType.setAdapter(orderTypeAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thiết lập spinner tìm kiếm
     */
    private void setupSearchTypeSpinner() {
        try {
            List<ItemSpinner> searchTypeList = new ArrayList<>();
            // The ids 0 and 1 are what searchTypeSelectedListener switches on; the third argument
            // is the hint shown in the search box.
            searchTypeList.add(new ItemSpinner(0, getString(R.string.qs_order_list_queue_number), getString(R.string.qs_order_list_input_queue_number)));
            searchTypeList.add(new ItemSpinner(1, getString(R.string.qs_order_list_order_number), getString(R.string.qs_order_list_input_order_number)));
            // The adapter is only built here; onViewCreated attaches it to mSpinnerSearchType.
            searchTypeAdapter = new UnitSpinnerAdapter2(getActivity(), searchTypeList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private List<ItemSpinner> buildOrderTypeItems() {
        List<ItemSpinner> orderTypeList = new ArrayList<>();
        // The wait-payment entry is left out when only online ordering is allowed, so positions
        // and ids diverge: take-away then sits at position 0 with id 1. filterByOrderType
        // therefore matches entries by their OrderActionType, not by position or id.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            orderTypeList.add(new ItemSpinner(0, context.getResources().getString(R.string.common_wait_payment), OrderActionType.WAIT_PAYMENT));
        }
        orderTypeList.add(new ItemSpinner(1, context.getResources().getString(R.string.common_take_away), OrderActionType.TAKE_AWAY));
        orderTypeList.add(new ItemSpinner(2, context.getResources().getString(R.string.common_delivery), OrderActionType.DELIVERY));
        return orderTypeList;
    }

    /**
     * Event click vào item trong listview
     */
    private void bindAdapterListeners() {
        // One listener serves the three row actions: delete, open for editing, and take payment.
        listOrderAdapter.setOnButtonClickListener(new RecyclerViewListOrderAdapter.IOnButtonClick() {
            @Override
            public void onDeleteOrder(View view, final Order order, int position) {
                try {
                    // Orders paid online first get a confirmation naming the payment type; only
                    // its positive button continues into the normal cancel logic.
                    if (isOnlinePaid(order)) {
                        confirmDeleteOrder(order, new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                // A positive deposit goes to the deposit flow, which shows its own
                                // prompts; otherwise the plain confirm dialog is shown.
                                if (order.getDepositAmount() > 0) {
                                    cancelOrderWithDeposit(order);
                                } else {
                                    confirmCancelOrder(order);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                    } else {
                        // Same branching as in the confirmed case, reached directly when the order
                        // was not paid online.
                        if (order.getDepositAmount() > 0) {
                            cancelOrderWithDeposit(order);
                        } else {
                            confirmCancelOrder(order);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onItemClick(View view, final Order order, int position) {
                try {
                    // Paid online orders need confirmation before editing; the negative button
                    // leaves the order untouched.
                    if (isOnlinePaid(order)) {
                        confirmEditOrder(order, new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                MISACommon.hideKeyboardFromActivity(getActivity());
                                // The order ID travels under the "QSOrderID" key, and request code
                                // 101 is what onActivityResult checks for.
                                Intent intentEditOrder = new Intent(getActivity(), EditOrderActivity.class);
                                intentEditOrder.putExtra("QSOrderID", order.getOrderID());
                                startActivityForResult(intentEditOrder, 101);
                            }

                            @Override
                            public void clickButtonNegative(int position) {

                            }
                        });
                    } else {
                        MISACommon.hideKeyboardFromActivity(getActivity());
                        // Same launch as in the confirmed branch, used when no online payment was
                        // taken.
                        Intent intentEditOrder = new Intent(getActivity(), EditOrderActivity.class);
                        intentEditOrder.putExtra("QSOrderID", order.getOrderID());
                        startActivityForResult(intentEditOrder, 101);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onTakeMoney(View view, final Order order, int position) {
                // An admin with no open shift is sent through the open-shift dialog, which resumes
                // payment once a shift opens; every other case, including other roles without an
                // open shift, goes straight to payment.
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    checkShiftThenTakeMoney(order, true);
                } else {
                    takeMoney(order);
                }
            }
        });
    }

    /**
     * Builds the coupon-usage request from the coupon code and ID plus the invoice's order ID, ref
     * ID and ref number. The response is only logged, and nothing is retried or stored.
     */
    private void commitCoupon(SAInvoice saInvoice, SAInvoiceCoupon saveCoupon) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(saveCoupon.getCouponCode());
        param.setCouponCodeId(saveCoupon.getCouponID());
        param.setOrderId(saInvoice.getOrderID());
        param.setSARefId(saInvoice.getRefID());
        param.setSARefNo(saInvoice.getRefNo());
        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput response) {
                if (response != null) {
                    try {
                        Log.d("CommitCoupon", response.isSuccess() + "");
                    } catch (Exception e) {
                        MISACommon.logException(e);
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
     * Thực hiện xóa đơn hàng
     *
     * @param order Đơn hàng bị xóa
     */
    private void deleteOrder(Order order) {
        // The local delete comes first; only if it succeeds is the online counterpart cancelled,
        // the row removed and OnLoadDataOrderQS(false, id) posted. On failure only a toast is
        // shown and the row stays.
        try {
            String orderDeletedID = order.getOrderID();
            boolean result = SQLiteOrderBL.getInstance().deleteOrderWrapper(orderDeletedID);
            if (result) {
                cancelOnlineOrder(order);
                new ToastMessageDialog(context, context.getString(R.string.common_msg_delete_order_success)).show();
                listOrderAdapter.removeOrder(order);
                OnLoadDataOrderQS onLoadDataOrder = new OnLoadDataOrderQS(false, orderDeletedID);
                EventBus.getDefault().post(onLoadDataOrder);
            } else {
                new ToastMessageDialog(context, context.getString(R.string.common_msg_delete_order_not_success)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiện popup xác nhận xóa đơn hàng
     *
     * @param order đơn hàng bị xóa
     */
    private void confirmCancelOrder(final Order order) {
        // The message embeds the order number with its configured prefix; the positive button
        // deletes, then dismisses the dialog held in the confirmDialog field.
        confirmDialog = new ConfirmDialog(context, String.format(context.getResources().getString(R.string.common_msg_cancel_order), MISACommon.getOrderNoPrefix() + order.getOrderNo()), true, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int positionSelected) {
                deleteOrder(order);
                confirmDialog.dismiss();
            }

            @Override
            public void clickButtonNegative(int positionSelected) {

            }
        });
        // The close button is hidden, so the user must choose one of the two buttons.
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Only cashiers and admins may cancel an order that has a deposit; every other role just sees
     * the has-deposit message.
     */
    private void cancelOrderWithDeposit(Order order) {
        if (AppController.currentRole == LoginRoleType.CASHIER || AppController.currentRole == LoginRoleType.ADMIN) {
            // When a deposit-edit confirmation is required, the flow is always given true.
            // Otherwise it gets the permission setting, so the flag passed is true if either
            // condition holds.
            if (BookingOrderBusiness.isDepositEditConfirmNeeded()) {
                CancelDepositFlow.checkShiftThenCancelOrderWithAuth(getContext(), getChildFragmentManager(), order, true, new IProcessCancelDepositListener() {
                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption cancelOption) {
                        // The chosen refund option is not consulted here; any OK deletes the
                        // order.
                        deleteOrder(order);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                boolean editConfirm = PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin();
                CancelDepositFlow.checkShiftThenCancelOrderWithAuth(getContext(), getChildFragmentManager(), order, editConfirm, new IProcessCancelDepositListener() {
                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption cancelOption) {
                        // Same outcome as the other branch: any OK from the deposit flow deletes
                        // the order.
                        deleteOrder(order);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

        } else {
            // Shown to roles that are neither cashier nor admin; no cancellation happens.
            CancelDepositFlow.showHasDepositMessage(getContext(), getFragmentManager(), false);
        }
    }

    /**
     * Skips customers that are not in the local store or are already flagged as messaged. The flag
     * is set only by markSmsSent after a successful reply, so a failed send is attempted again on
     * the next payment.
     */
    private void sendIntroductionSms(String CustomerID, final String customerTel) {
        try {
            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(CustomerID);
            if (customer == null || customer.isSmsSent())
                return;
            CommonService.getInstance().sendDefaultSms(customerTel, new CommunicateService() {
                @Override
                public String getTag() {
                    return "sendIntroduce5Food";
                }

                @Override
                public void onResponse(JSONObject result) {
                    // The JSON reply is turned back into text and parsed in markSmsSent; the error
                    // and lifecycle callbacks do nothing.
                    markSmsSent(customer, result.toString());
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onErrorService(String errorMsg) {

                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Both customer ID and phone must be non-empty before any lookup or send is tried.
     */
    private void sendSmsIfNeeded(SAInvoice saInvoice) {
        if (!MISACommon.isNullOrEmpty(saInvoice.getCustomerID())
                && !MISACommon.isNullOrEmpty(saInvoice.getCustomerTel()))
            sendIntroductionSms(saInvoice.getCustomerID(), saInvoice.getCustomerTel());
    }

    /**
     * Parses the reply into the service output type; an empty, unparsable or unsuccessful reply
     * leaves the customer unchanged. A successful one sets the flag and saves the customer through
     * the order store.
     */
    private void markSmsSent(Customer customer, String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                FiveFoodServiceOutput output = GsonHelper.getGson().fromJson(response,
                        FiveFoodServiceOutput.class);
                if (output != null && output.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void sendInvoiceIfMember(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails,
                                     List<SAInvoicePayment> saInvoicePayments, SAInvoiceCoupon coupon, Customer customer) {
        try {
            // The null check comes before the comparison with 0 because that comparison unboxes
            // the membership ID. Only customers with a non-zero membership ID get the invoice
            // sent.
            if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0)
                sendInvoiceTo5Food(saInvoice, saInvoiceDetails, saInvoicePayments, coupon, customer);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở màn hình đặt hàng mới
     */
    private void openSlidingMenuItem() {
        // The cast assumes the host is QSAddOrderActivity; any other host throws, and the
        // exception is logged. Sliding-menu position 1 is the new-order screen.
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
            ((QSAddOrderActivity) getActivity()).selectSlidingMenuPosition(1);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void confirmDeleteOrder(Order order, OnClickDialogListener onClickDialogListener) {
        try {
            // The transfer label is used only when order is null; otherwise the name comes from
            // the order's online payment type value.
            String paymentTypeName = getString(R.string.take_money_item_title_tranfer);
            if (order != null) {
                paymentTypeName = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
            }
            // The payment type name fills the single placeholder of the reject-confirmation
            // message; the caller's listener receives both button clicks.
            String message = String.format(getString(R.string.message_confirm_reject_order_online_had_payment), paymentTypeName);
            String negativeButton = getString(R.string.common_btn_no_1);
            String positiveButton = getString(R.string.order_list_btn_delete_order);
            ConfirmDialog orderDialog = new ConfirmDialog(getContext(), message, positiveButton, negativeButton, onClickDialogListener);
            orderDialog.setTitle(getString(R.string.order_list_btn_delete_order));
            orderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void confirmEditOrder(Order order, OnClickDialogListener onClickDialogListener) {
        try {
            // Same payment-name choice as confirmDeleteOrder, feeding the edit-confirmation
            // message.
            String paymentTypeName = getString(R.string.take_money_item_title_tranfer);
            if (order != null) {
                paymentTypeName = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
            }
            String message = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), paymentTypeName);
            String negativeButton = getString(R.string.common_btn_no_1);
            String positiveButton = getString(R.string.check_item_btn_edit_order);
            ConfirmDialog orderDialog = new ConfirmDialog(getContext(), message, positiveButton, negativeButton, onClickDialogListener);
            orderDialog.setTitle(getString(R.string.check_item_btn_edit_order));
            orderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiện dialog mở ca mới tiếp tục thanh toán
     */
    private void checkShiftThenTakeMoney(final Order order, final boolean isTakeMoney) {
        // With isTakeMoney false, a successful shift opening leads to the new-order screen instead
        // of payment.
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isOpened, ShiftRecord shiftrecord) {
                // Opening succeeded, so the global flag is set; later payments by an admin then
                // skip this dialog.
                if (isOpened) {
                    AppController.setShiftOpened(true);
                    dialog.dismiss();
                    if (isTakeMoney) {
                        if (order != null) {
                            takeMoney(order);
                        }
                    } else {
                        openSlidingMenuItem();
                    }
                } else {
                    // Opening failed, so the dialog is left open and an error toast appears.
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_error_when_save)).show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Thanh toán đơn hàng
     */
    private void takeMoney(Order order) {
        // Called before the payment dialog is shown.
        MISACommon.openCashBoxIfEnabled(getContext());
        // TakeMoneyDialogQS calls onSaveSAInvoice to persist the payment and onFinish when it
        // closes out; the order captured here is the list row being paid.
        TakeMoneyDialogQS takeMoneyDialogQS = new TakeMoneyDialogQS(order.getOrderID(), new TakeMoneyDialogQS.IPaymentCallback() {
            @Override
            public void onFinish(TakeMoneyDialogQS dialog) {
                try {
                    final SAInvoiceCoupon saveCoupon = dialog.getCoupon();
                    final SAInvoice saInvoiceReturn = dialog.getInvoice();
                    final boolean saved = dialog.isSaved();
                    // notifyCommitCouponListener calls back at once on this thread; the boolean it
                    // passes is not read by this callback.
                    notifyCommitCouponListener(saved, saveCoupon, new TakeMoneyDialogQS.ICommitCouponListener() {
                        @Override
                        public void onSAInvoiceSaved(boolean saveSuccess) {
                            try {
                                if (dialog.getProgressDialog() != null) {
                                    dialog.getProgressDialog().dismiss();
                                }
                                // Coupon commit and SMS run only when the dialog produced an
                                // invoice, but the row is removed and the dialog dismissed in
                                // every case.
                                if (saInvoiceReturn != null) {
                                    commitCouponIfAny(saInvoiceReturn, saveCoupon);
                                    sendSmsIfNeeded(saInvoiceReturn);
                                }
                                listOrderAdapter.removeOrder(order);
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public boolean onSaveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails,
                                           List<SAInvoicePayment> saInvoicePayments, SAInvoiceCoupon coupon, Customer customerInfo,
                                           boolean isDebt, boolean isConfirmPrintProvisional) {
                try {
                    boolean isSave = false;
                    // The order is re-read from the database rather than taken from the list row,
                    // so the latest stored details are the ones saved as paid.
                    Order orderDB = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    if (orderDB != null) {
                        List<OrderDetail> dbOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderDB.getOrderID());
                        if (dbOrderDetails != null) {
                            for (OrderDetail detail : dbOrderDetails) {
                                // Every detail is marked EDIT so saveOrder updates existing rows,
                                // and items still NOT_SEND are moved to SENT as part of payment.
                                detail.setEEditMode(EditMode.EDIT);
                                if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                }
                            }
                            // The number of people derived here is copied onto the invoice once
                            // the order save succeeds.
                            AddOrderBusiness.applyNumberOfPeople(orderDB, dbOrderDetails);
                        }
                        orderDB.setEEditMode(EditMode.EDIT);
                        orderDB.setEOrderStatus(OrderStatus.PAID);
                        // When no details are found, saveOrder receives null for them. When the
                        // order itself is missing, isSave stays false and no invoice is written.
                        isSave = SQLiteOrderBL.getInstance().saveOrder(orderDB, dbOrderDetails);
                    }
                    // Computed before the save check; its voucher card and voucher detail are used
                    // only in the invoice save below.
                    VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoice, saInvoicePayments, false);
                    if (isSave) {
                        // A DEBIT invoice keeps its status; every other status becomes PAID.
                        if (saInvoice.getEPaymentStatus() != InvoicePaymentStatus.DEBIT) {
                            saInvoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
                        }
                        saInvoice.setNumberOfPeople(orderDB.getNumberOfPeople());
                        try {
                            // The shift record is looked up at each payment, as a shift may have been
                            // closed and another opened since. If none is found, the invoice is saved
                            // without a shift ID.
                            currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                            if (currentShiftRecord != null) {
                                saInvoice.setShiftRecordID(currentShiftRecord.getShiftRecordID());
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        // Overwrites isSave, so the toast and event below reflect the invoice
                        // save, not only the order save.
                        isSave = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice, saInvoiceDetails, coupon, saInvoicePayments,
                                voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isConfirmPrintProvisional);
                    }
                    if (!isSave) {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_failed)).show();
                    } else {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_payment_success)).show();
                        // The event and the member invoice send happen only after both saves
                        // succeed.
                        OnLoadDataOrderQS onLoadDataOrder = new OnLoadDataOrderQS(false, order.getOrderID());
                        EventBus.getDefault().post(onLoadDataOrder);
                        sendInvoiceIfMember(saInvoice, saInvoiceDetails, saInvoicePayments, coupon, customerInfo);
                    }
                    // Returned to the dialog so it knows whether the payment was saved.
                    return isSave;
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                // Reached only after an exception; no toast is shown in that case.
                return false;
            }

            @Override
            public void onDismiss() {
            }
        });
        takeMoneyDialogQS.show(getChildFragmentManager());
    }

    private void cancelOnlineOrder(Order order) {
        try {
            // Only orders carrying an online order ID are reported, and always as cancelled with
            // the out-of-stock reason. A null listener means the outcome is not observed.
            if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
                updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Cancel);
                updateStatusOrderOnlineParam.setOrderOnlineID(order.getOrderOnlineID());
                updateStatusOrderOnlineParam.setCancelReasonID(RejectReason.OUT_OF_STOCK.getType());
                updateStatusOrderOnlineParam.setCancelReasonName(RejectReason.OUT_OF_STOCK.getTitle());
                CommonService.getInstance().updateStatusOrderOnline(updateStatusOrderOnlineParam, null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isOnlinePaid(Order order) {
        // True only when the online payment status is PAID and the amount is above zero; a null
        // order counts as not paid.
        return order != null && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue() && order.getPaymentAmountOrderOnline() > 0;
    }

    private void commitCouponIfAny(SAInvoice saInvoice, SAInvoiceCoupon coupon) {
        // No coupon means no request is made.
        if (coupon != null) commitCoupon(saInvoice, coupon);
    }

    public void reloadCurrentOrderType() {
        try {
            // Uses the type at the spinner's current position, so a reload keeps the user's chosen
            // tab; OnReloadListOrderQS events arrive here.
            OrderActionType type = orderTypeAdapter.getItem(spnOrderType.getSelectedItemPosition()).getViewOrderType();
            filterByOrderType(type);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void filterByOrderType(OrderActionType type) {
        // Always re-reads orders from the database before filtering.
        if (type == null) return;
        try {
            orders = loadOrders();
            listOrderAdapter.setOrders(orders);
            // With the same type, only the search text is reapplied. With a different type,
            // selecting its spinner entry fires orderTypeSelectedListener, which sets the type and
            // refilters. Example: with wait-payment hidden, DELIVERY matches at position 1. A type
            // not in the spinner selects nothing.
            if (type == currentOrderType) {
                String searchString = mAutoTextSearch.getText().toString().trim();
                listOrderAdapter.filterOrders(searchString, searchType);
            } else {
                for (int i = 0; i < orderTypeAdapter.getCount(); i++) {
                    if (orderTypeAdapter.getItem(i).getViewOrderType() == type) {
                        spnOrderType.setSelection(i);
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void sendInvoiceTo5Food(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, SAInvoiceCoupon saveCoupon, Customer customer) {
        try {
            // The builder may return null, in which case nothing is sent; the reply is only logged
            // either way.
            SAInvoice5Food saInvoice5Food = InvoiceBuilder.buildInvoice5Food(saInvoice, customer, saInvoiceDetails, saInvoicePayments, saveCoupon);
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
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed! Error: " + errorMsg);
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_quick_services;
    }

    @Override
    protected void initView(View view) {
        try {
            // context is captured before anything that reads resources through it.
            context = view.getContext();
            ButterKnife.bind(this, view);
            setupOrderTypeSpinner();
            // Dùng touch để chặn intercept click xuống phía dưới
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen launched with code 101 is handled. Extras are
        // read from data, and a failure there is caught and logged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                // A missing extra defaults to 0; a type that cannot be resolved leaves the list as
                // it is.
                OrderType type = OrderType.getOrderType(data.getIntExtra("OrderType", 0));
                OrderActionType orderType = OrderActionType.WAIT_PAYMENT;
                if (type != null) {
                    // DELIVERY maps to the delivery tab, BRING_HOME to take-away, and every other
                    // type to wait-payment.
                    switch (type) {
                        case DELIVERY:
                            orderType = OrderActionType.DELIVERY;
                            break;
                        case BRING_HOME:
                            orderType = OrderActionType.TAKE_AWAY;
                            break;
                        default:
                            orderType = OrderActionType.WAIT_PAYMENT;
                    }
                    filterByOrderType(orderType);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    @OnClick(R.id.btnAddOrder)
    void onClickAddOrder() {
        // Hides the keyboard and opens the new-order screen directly, without the shift check used
        // for payment.
        MISACommon.hideKeyboardFromActivity(getActivity());
        openSlidingMenuItem();
    }

    @OnClick(R.id.imgBtnClearSearchText)
    void onClickClearSearchText() {
        try {
            if (mAutoTextSearch != null) {
                // Emptying the text triggers searchTextWatcher, which swaps the icons back and
                // refilters with an empty string.
                mAutoTextSearch.setText("");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.rlOrderRoot)
    void onClickRoot() {
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private AdapterView.OnItemSelectedListener searchTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Any previous search is cleared before the mode switches, so text typed for one
                // mode is not filtered under the other.
                mAutoTextSearch.clearSearch();
                ItemSpinner searchType = searchTypeAdapter.getItem(position);
                // Ids 0 and 1 come from setupSearchTypeSpinner; any other id leaves the hint and
                // search mode unchanged.
                switch (searchType.getId()) {
                    case 0: {
                        mAutoTextSearch.setHint(searchType.getHint());
                        ListOrderFragment.this.searchType = ListOrderFragment.searchQueueNumber;
                        break;
                    }
                    case 1: {
                        ListOrderFragment.this.searchType = ListOrderFragment.searchOrderNumber;
                        mAutoTextSearch.setHint(searchType.getHint());
                        break;
                    }
                }
                MISACommon.hideKeyboardFromActivity(getActivity());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener orderTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The type is read from the spinner's selected position, not the callback's
                // position argument.
                currentOrderType = orderTypeAdapter.getItem(spnOrderType.getSelectedItemPosition()).getViewOrderType();
                listOrderAdapter.setOrderType(currentOrderType);
                String searchString = mAutoTextSearch.getText().toString().trim();
                // Setting the same trimmed text again fires searchTextWatcher, which reruns the
                // filter under the new type. The selection call then moves the cursor back to the
                // end, since setText resets it.
                mAutoTextSearch.setText(searchString);
                Selection.setSelection(mAutoTextSearch.getEditableText(), mAutoTextSearch.getText().length());
                MISACommon.hideKeyboardFromActivity(getActivity());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // A non-blank query shows the clear button and hides the search icon; a blank one
                // does the reverse.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    imgBtnClearSearchText.setVisibility(View.VISIBLE);
                    imgSearch.setVisibility(View.GONE);
                } else {
                    imgBtnClearSearchText.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.VISIBLE);
                }
                // The query is trimmed, lower-cased and stripped of accents before filtering, so
                // "Bàn" searches as "ban".
                String searchString = MISACommon.removeAccents(s.toString().trim().toLowerCase());
                listOrderAdapter.filterOrders(searchString, searchType);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events reach this fragment for
        // its whole lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped so a failed unregister is logged and super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadListOrderQS onReloadListOrder) {
        try {
            // Any non-null reload event refilters the current tab; the event's contents are not
            // read.
            if (onReloadListOrder != null) {
                reloadCurrentOrderType();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The adapter gets the orders loaded now and a reference to this fragment;
            // bindAdapterListeners needs the adapter, so it must follow.
            orders = loadOrders();
            listOrderAdapter = new RecyclerViewListOrderAdapter(context, orders, this);
            bindAdapterListeners();
            mRcvListOrder.setAdapter(listOrderAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(RecyclerView.VERTICAL);
            mRcvListOrder.setLayoutManager(llm);
            // Search spinner setup comes before its adapter is attached. The watcher and listeners
            // are added only once the adapter exists, because their callbacks call into it.
            setupSearchTypeSpinner();
            mSpinnerSearchType.setAdapter(searchTypeAdapter);
            mAutoTextSearch.addTextChangedListener(searchTextWatcher);
            mSpinnerSearchType.setOnItemSelectedListener(searchTypeSelectedListener);
            // The order-type spinner is rebuilt here and its listener attached; the spinner's
            // first selection callback sets currentOrderType.
            setupOrderTypeSpinner();
            spnOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateOrderCountView(int count, boolean needUpdate) {
        try {
            // The empty panel is shown only when both needUpdate is true and count is 0, with text
            // chosen by the current tab. Otherwise it is hidden and the count is shown, so count 3
            // fills the serving-number text with "3".
            if (needUpdate && count == 0) {
                mRlNoOrder.setVisibility(View.VISIBLE);
                switch (currentOrderType) {
                    case WAIT_PAYMENT:
                        mTvNoOrder.setText(getString(R.string.qs_order_list_not_have_order));
                        break;
                    case TAKE_AWAY:
                        mTvNoOrder.setText(getString(R.string.qs_order_list_not_have_order_take_away));
                        break;
                    case DELIVERY:
                        mTvNoOrder.setText(getString(R.string.qs_order_list_not_have_order_delivery));
                        break;
                    default:
                        mTvNoOrder.setText(getString(R.string.qs_order_list_not_have_order));
                }
            } else {
                mRlNoOrder.setVisibility(View.GONE);

                mTvOrderServingNumber.setText((String.format(getString(R.string.qs_order_list_order_serving), "" + count)));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    void notifyCommitCouponListener(boolean saved, @Nullable SAInvoiceCoupon saveCoupon,
                                    TakeMoneyDialogQS.ICommitCouponListener iCommitCouponListener) {
        // A null listener means nothing happens. Otherwise the listener is called once,
        // synchronously: with false when there is no coupon and with true when there is one.
        if (iCommitCouponListener == null) return;
        if (saveCoupon == null) {
            iCommitCouponListener.onSAInvoiceSaved(false);
            return;
        }
        iCommitCouponListener.onSAInvoiceSaved(true);
    }
}
