/*
 * Shows delivery orders of type JalbeVia on two pages: page 0 holds unconfirmed orders and page 1
 * holds confirmed ones. A radio group, a time-range spinner and a debounced search box stay in
 * step with the pages. Picking an order calls showOrderDetail, which fetches the order's lines
 * from CommonService and lists them between a header row and a summary row. For an unconfirmed
 * order it also stores selectedOrder and selectedOrderDetails and shows the confirm and cancel
 * buttons. Confirming builds a local Order, saves it, may create a sales invoice, prints it and
 * reloads the unconfirmed list; cancelling sends a reason and reloads the same list.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import com.jakewharton.rxbinding4.widget.RxTextView;
import schedulers.SchedulerProvider;
import printsetting.PrintSettingCallback;
import events.DateFilterChangeEvent;
import io.reactivex.rxjava3.observers.DisposableObserver;

import jalbevia.JalbeViaAdapter;
import jalbevia.OrderHeaderItem;
import jalbevia.OrderSummaryItem;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.GrabOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.confirmed.ConfirmedGrabOrderTabFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.unconfirm.ListJalbeViaUnconfirmFragmentForTab;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrab;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BaseAhaMoveResponse;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderDetailGrabParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Màn hình đơn hàng Grab
 */
public class GrabOrderActivityForTab extends BaseActivity {
    /**
     * Created lazily by showProgressDialog and reused for every later service call;
     * dismissProgressDialog hides it but never sets it back to null.
     */
    private ProgressDialog progressDialog;
    private MISAAutoCompleteTextViewSearch searchView;
    private RadioButton confirmedRadio;
    private RadioButton unconfirmedRadio;
    private RadioGroup viewTypeGroup;
    private Spinner timeSpinner;
    private UnitSpinnerAdapter3 spinnerAdapter;
    private RecyclerView detailRecyclerView;
    private JalbeViaAdapter orderAdapter;
    private LinearLayout buttonLayout;
    Button cancelButton;
    Button confirmButton;
    private TextView noDataText;
    /**
     * Filled from the FOOD_ORDER_DELIVERY_ID intent extra when initView runs.
     */
    String foodOrderDeliveryId;
    /**
     * Counts onItemSelected callbacks from timeSpinner. A DateFilterChangeEvent is posted only
     * from the second callback on, so the selection a Spinner reports when its adapter is first
     * set does not trigger a reload.
     */
    int spinnerSelectionCount = 0;
    /**
     * Set only when loadOrderDetail runs with hideConfirmButtons false, that is, for an order from
     * the unconfirmed page. Loading a confirmed order leaves this unchanged. Both confirmJalbeVia
     * and cancelJalbeVia act on it.
     */
    private JalbeVia selectedOrder;
    /**
     * Raw detail lines the service returned for selectedOrder, not the flattened display list;
     * confirmJalbeVia builds local order details from these and does nothing while this is null or
     * empty.
     */
    private List<OrderDetailGrab> selectedOrderDetails;
    ImageView backImage;
    /**
     * Page 0 fragment, created once in initView and returned as-is by OrderPagerAdapter.getItem.
     * It is reloaded with loadData(null) after a cancel succeeds and after each print outcome.
     */
    ListJalbeViaUnconfirmFragmentForTab unconfirmedFragment;
    /**
     * Page 1 fragment, created in initView alongside unconfirmedFragment; search text is sent here
     * when page 1 is current.
     */
    ConfirmedGrabOrderTabFragment confirmedFragment;
    /**
     * Its current item decides where search text goes: 0 means the unconfirmed fragment and
     * anything else means the confirmed one.
     */
    ViewPager viewPager;
    /**
     * Holds the detail pane; showOrderDetail makes it visible for a non-null order and hides it
     * for null.
     */
    LinearLayout detailLayout;

    // Dismiss progress dialog safely
    private void dismissProgressDialog() {
        // Any exception from dismiss, such as one raised when the window is no longer attached, is
        // logged rather than thrown, so callbacks can call this without checking state first.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Hủy đơn hàng Grab
    private void cancelJalbeVia(CancelReason cancelReason) {
        // Does nothing when no order is selected. It sends the same status request as
        // confirmJalbeVia, but with Accept false and the cancel reason and employee fields filled
        // in.
        try {
            if (selectedOrder != null) {
                showProgressDialog();
                var param = new GetListOrderDetailGrabParam();
                param.setFoodOrderDeliveryID(selectedOrder.getFoodOrderDeliveryID());
                param.setAccept(false);
                param.setSearchAccept(false);
                param.setBranchID(MISACommon.getCachedBranchId());
                param.setOrderID(selectedOrder.getPartnerOrderID());
                param.setCancelReasonName(cancelReason.getCancelReasonName());
                // The cancelling employee's ID and name are added only when a cached employee
                // exists; otherwise the request is sent without them.
                EmployeeBase employee = MISACommon.getCachedEmployee();
                if (employee != null) {
                    param.setCancelEmployeeID(employee.getEmployeeID());
                    param.setCancelEmployeeName(employee.getFullName());
                }
                // The callbacks run after the request finishes, so they read selectedOrder as it
                // is at that moment, not as it was when the request was sent.
                CommonService.getInstance().updateStatusJalbeVia(param, new ICommonListener<BaseAhaMoveResponse>() {
                    @Override
                    public void onSuccess(BaseAhaMoveResponse response) {
                        try {
                            // The notification is removed only when the cancellation is accepted.
                            dismissProgressDialog();
                            if (response != null && response.isSuccess()) {
                                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selectedOrder.getFoodOrderDeliveryID());
                                showMessageCancelJalbeViaSuccess(selectedOrder.getBillNo());
                                // Reloads page 0 so the cancelled order is no longer listed.
                                unconfirmedFragment.loadData(null);
                            } else {
                                showMessageWhenSaveOrderFailed();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    // A transport failure shows the same generic failure dialog as an unsuccessful
                    // response.
                    @Override
                    public void onFailed() {
                        try {
                            dismissProgressDialog();
                            showMessageWhenSaveOrderFailed();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Xác nhận đơn hàng Grab
    private void confirmJalbeVia() {
        // Needs a selected order with at least one detail line. Otherwise the method returns
        // without showing the progress dialog or calling the service.
        try {
            if (selectedOrder != null && selectedOrderDetails != null && selectedOrderDetails.size() > 0) {
                showProgressDialog();
                var param = new GetListOrderDetailGrabParam();
                param.setFoodOrderDeliveryID(selectedOrder.getFoodOrderDeliveryID());
                param.setBranchID(MISACommon.getCachedBranchId());
                param.setOrderID(selectedOrder.getPartnerOrderID());
                // Accept true marks this request as the confirmation; cancelJalbeVia sends Accept
                // false on the same endpoint.
                param.setAccept(true);
                param.setSearchAccept(false);
                CommonService.getInstance().updateStatusJalbeVia(param, new ICommonListener<BaseAhaMoveResponse>() {
                    @Override
                    public void onSuccess(BaseAhaMoveResponse response) {
                        try {
                            dismissProgressDialog();
                            if (response != null) {
                                // The whole response is shown as JSON in a toast before its
                                // success flag is checked, so it appears on both success and
                                // failure.
                                ToastUtils.showToast(GsonHelper.getGson().toJson(response));
                                if (response.isSuccess()) {
                                    // The pending notification for this order is removed only
                                    // after the service reports success.
                                    SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selectedOrder.getFoodOrderDeliveryID());
                                    ToastUtils.showToast("Gọi service xác nhận đơn thành công");
                                    // Builds a local Order from the selected JalbeVia, then its
                                    // OrderDetail list from the raw service lines.
                                    var or = GrabOrderBusiness.buildOrderFromGrab(selectedOrder);
                                    var ods = GrabOrderBusiness.buildOrderDetails(or, selectedOrderDetails);
                                    double totalOrderDetailAmount = MISACommon.calculateTotalAmount(ods);
                                    // The order total is overwritten with the value
                                    // calculateTotalAmount derives from the built details, so the
                                    // saved total matches the saved lines.
                                    or.setTotalAmount(totalOrderDetailAmount);
                                    // With the multi-dish permission, the order goes through
                                    // SaveOrderDataBussines and is printed from its callback.
                                    // Without it, the order is written straight to SQLite and
                                    // printed at once.
                                    if (PermissionManager.getInstance().canServeMultiDishes()) {
                                        saveOrderToServer(or, ods);
                                    } else {
                                        saveOrderLocal(or, ods);
                                        // The order is printed right after the local save.
                                        // Whatever the print outcome, the unconfirmed list is
                                        // reloaded.
                                        printOrder(or, new PrintSettingCallback() {
                                            @Override
                                            public void onFailed() {
                                                try {
                                                    unconfirmedFragment.loadData(null);
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void onPrintSettingFailed() {
                                                try {
                                                    unconfirmedFragment.loadData(null);
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void onSuccess() {
                                                try {
                                                    unconfirmedFragment.loadData(null);
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // The service answered but reported failure, so nothing is
                                    // saved locally and the notification is kept.
                                    showMessageWhenSaveOrderFailed();
                                    ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                                }
                            } else {
                                // A null response is handled like a failed one.
                                showMessageWhenSaveOrderFailed();
                                ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    // On a transport failure the progress dialog is closed and both a toast and
                    // the failure dialog are shown.
                    @Override
                    public void onFailed() {
                        dismissProgressDialog();
                        ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                        showMessageWhenSaveOrderFailed();
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Hiển thị UI cho tab đã xác nhận
    private void showConfirmedTabStyle() {
        // The time-range spinner is visible only on the confirmed page; the checked radio gets
        // white text and the other gets blue.
        try {
            timeSpinner.setVisibility(View.VISIBLE);
            confirmedRadio.setTextColor(getResources().getColor(R.color.white));
            unconfirmedRadio.setTextColor(getResources().getColor(R.color.my_blue));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Hiển thị UI cho tab chưa xác nhận
    private void showUnconfirmedTabStyle() {
        // Hides the time spinner, since the date filter applies only to the confirmed page.
        try {
            timeSpinner.setVisibility(View.GONE);
            unconfirmedRadio.setTextColor(getResources().getColor(R.color.white));
            confirmedRadio.setTextColor(getResources().getColor(R.color.my_blue));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Bind view type listener
    private void bindViewTypeListener() {
        // Reattached by onPageSelected after it changes the radios in code, so this listener only
        // reacts to the user's taps.
        viewTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onViewTypeChanged(group, checkedId);
        });
    }

    // Khi thay đổi loại view (đã xác nhận / chưa xác nhận)
    private void onViewTypeChanged(RadioGroup group, int checkedId) {
        // rbUnConfirm maps to page 0; any other checked id, including the confirm radio, maps to
        // page 1.
        if (checkedId == R.id.rbUnConfirm) {
            showUnconfirmedTabStyle();
            viewPager.setCurrentItem(0, true);
        } else {
            showConfirmedTabStyle();
            viewPager.setCurrentItem(1, true);
        }
    }

    // Load chi tiết đơn hàng
    private void loadOrderDetail(JalbeVia order, boolean hideConfirmButtons) {
        // A null order does nothing, so the previous content and buttons stay as they were.
        // hideConfirmButtons is true for orders from the confirmed page.
        if (order != null) {
            showProgressDialog();
            var param = new GetListOrderDetailGrabParam();
            param.setFoodOrderDeliveryID(order.getFoodOrderDeliveryID());
            param.setAccept(false);
            param.setSearchAccept(false);
            // Only the FoodOrderDeliveryID identifies the order here, with both accept flags
            // false.
            CommonService.getInstance().getOrderDetailGrab(param, new ICommonListener<JalbeViaResponse>() {
                @Override
                public void onSuccess(JalbeViaResponse response) {
                    try {
                        dismissProgressDialog();
                        if (response != null && response.getListFoodOrderDeliveryDetail() != null) {
                            // The service lines are wrapped, then flattened into the
                            // OrderDetailGrab rows the adapter displays.
                            var ods = GrabOrderBusiness.wrapGrabItems(response.getListFoodOrderDeliveryDetail());
                            List<OrderDetailGrab> list = GrabOrderBusiness.flattenGrabItems(ods);
                            // For NationalLanguage2.INDO the order and line amounts are
                            // recalculated in place before display, so the summary row shows the
                            // recalculated figures.
                            if(PermissionManager.getNationalType() == NationalLanguage2.INDO)
                            {
                                GrabOrderBusiness.calculateGrabOrderAmounts(order, list);
                            }
                            // Rows are one header, then the flattened lines, then one summary; for
                            // example, three flattened lines give five adapter rows.
                            List<Object> listObject = new ArrayList<>();
                            listObject.add(new OrderHeaderItem(order));
                            listObject.addAll(list);
                            listObject.add(new OrderSummaryItem(order));
                            orderAdapter.setItems(listObject);
                            noDataText.setVisibility(View.GONE);
                            detailRecyclerView.setVisibility(View.VISIBLE);
                            // Only unconfirmed orders become the selection and show the action
                            // buttons; confirmed orders hide the buttons and leave selectedOrder
                            // untouched.
                            if (!hideConfirmButtons) {
                                selectedOrder = order;
                                // The raw service details are kept here, not the flattened list,
                                // because confirmJalbeVia builds local order details from them.
                                selectedOrderDetails = response.getListFoodOrderDeliveryDetail();
                                buttonLayout.setVisibility(View.VISIBLE);
                                // The cancel button is shown only when the accepted type is not
                                // "AUTO" and the nation is not INDO. StringUtils.equals is
                                // null-safe, so a null accepted type counts as not "AUTO" and the
                                // button shows.
                                if (!StringUtils.equals(order.getOrderAcceptedType(), "AUTO") && PermissionManager.getNationalType() != NationalLanguage2.INDO) {
                                    cancelButton.setVisibility(View.VISIBLE);
                                } else {
                                    cancelButton.setVisibility(View.GONE);
                                }
                            } else {
                                buttonLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // A null response or a response with no detail list shows the empty
                            // state and hides the buttons.
                            showNoData();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFailed() {
                    try {
                        dismissProgressDialog();
                        showNoData();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
    }

    /**
     * Writes the order and its details in one database transaction, and returns true only when the
     * commit was reached.
     */
    private boolean saveBookingDeliveryPackage(BookingDeliveryPackage bdp) {
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            var order = bdp.getOrderData().getOrder();
            var orderDetails = bdp.getOrderData().getOrderDetailList();
            // OrderDB.saveData takes a list, so the single order is wrapped in one.
            List<OrderBase> orders = new ArrayList<>();
            orders.add(order);
            OrderDB.getInstance().saveData(orders, false);
            OrderDetailDB.getInstance().saveData(orderDetails, false);
            // The auto ID is advanced only for an order with no online ID; an order that already
            // has one leaves it as is.
            if (TextUtils.isEmpty(order.getOrderOnlineID())) {
                updateAutoId();
            }
            // If any step above throws, this line is skipped, so endTransaction in finally rolls
            // back every write and the method returns false.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return false;
    }

    // Lưu đơn hàng đã xác nhận rồi in
    private void saveOrderToServer(Order order, List<OrderDetail> orderDetails) {
        // Converts the order and its details to their base forms and saves them through
        // saveOrderData. Every callback closes the progress dialog opened here.
        try {
            showProgressDialog();
            var orderBase = OrderConverter.toOrderBase(order);
            var orderDetailBaseList = OrderConverter.toOrderDetailBaseList(orderDetails);
            var orderData = new OrderData(orderBase, orderDetailBaseList);
            saveOrderData(orderData, new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderSuccess(Order order, List<OrderDetail> listCodeRemove, List<OrderDetail> listCodeAdd, EnumEventType.EnumOrderEventType orderTypeEnum) {
                    try {
                        dismissProgressDialog();
                        // The package combines the orderData that was sent with the order passed
                        // back by the callback and the details this method received.
                        var packetSaved = new BookingDeliveryPackage(orderData, order, orderDetails);
                        var saveSuccess = saveBookingDeliveryPackage(packetSaved);
                        // An invoice is created only when AppConfig.secondFlagEnabled is set and the
                        // local package save committed.
                        if (saveSuccess && AppConfig.secondFlagEnabled) {
                            saveInvoice(packetSaved.getOrder(), packetSaved.getOrderDetailList());
                        }
                        // Printing runs whether or not the local package save succeeded; it uses
                        // the order handed back by the callback.
                        printOrder(order, new PrintSettingCallback() {
                            @Override
                            public void onFailed() {
                                try {
                                    unconfirmedFragment.loadData(null);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onPrintSettingFailed() {
                                try {
                                    unconfirmedFragment.loadData(null);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    unconfirmedFragment.loadData(null);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        dismissProgressDialog();
                        showMessageWhenSaveOrderFailed();
                    }
                }

                @Override
                public void onSaveOrderFailed() {
                    dismissProgressDialog();
                    showMessageWhenSaveOrderFailed();
                }

                // Every error type is treated the same way as a plain failure.
                @Override
                public void onSaveOrderFailedWithErrorType(int errorType) {
                    dismissProgressDialog();
                    showMessageWhenSaveOrderFailed();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Lưu đơn hàng vào SQLite
    private void saveOrderLocal(Order order, List<OrderDetail> orderDetails) {
        // The order is saved in both branches. An invoice follows only when
        // AppConfig.secondFlagEnabled is set and saveOrder returns true.
        try {
            if (AppConfig.secondFlagEnabled) {
                var isSuccess = SQLiteOrderBL.getInstance().saveOrder(order, orderDetails);
                if (isSuccess) {
                    saveInvoice(order, orderDetails);
                }
            } else {
                SQLiteOrderBL.getInstance().saveOrder(order, orderDetails);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lưu order và chi tiết order với hành động thêm mới
     */
    private void saveOrderData(OrderData orderData, ISavingOrderResultCallback callback) {
        // Always saved as a new order, with the card event type and no removed-line list. An
        // exception thrown here is logged, and this method calls no callback for it.
        try {
            SaveOrderDataBussines.getInstance().saveOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android, orderData.getOrder(), orderData.getOrderDetailList(), null, OrderEditAction.ADD_ORDER, callback);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The dialog is built once, cannot be cancelled by back or by touching outside, and is shown
     * again on each call.
     */
    private void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            }
            progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The item order must match the position switch in initSpinnerTime: 0 is today, 1 is yesterday
     * and 2 is the last seven days.
     */
    private List<ItemSpinner> getItemSpinner() {
        List<ItemSpinner> list = new ArrayList<>();
        try {
            list.add(new ItemSpinner(DateRange.TODAY.getValue(), getString(R.string.common_label_today)));
            list.add(new ItemSpinner(DateRange.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
            list.add(new ItemSpinner(DateRange.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return list;
    }

    // Khởi tạo search view
    private void initSearchView() {
        try {
            // Consecutive equal text changes are dropped and debounced for 1000 ms. skip(1) drops
            // the first debounced value, which is taken to be the initial text.
            RxTextView.textChanges(searchView.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(SchedulerProvider.mainThread())
                    .observeOn(SchedulerProvider.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        // Hides the keyboard, then filters only the page now shown. An empty
                        // string is passed on too, so clearing the box filters with empty text.
                        @Override
                        public void onNext(@NonNull String s) {
                            try {
                                MISACommon.hideKeyboard(searchView);
                                if (viewPager.getCurrentItem() == 0) {
                                    unconfirmedFragment.filterOrders(s);
                                } else {
                                    confirmedFragment.filterOrders(s);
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

    // Khởi tạo spinner
    private void initSpinnerTime() {
        // Each selected position maps to a DateRange and is broadcast on the default EventBus, not
        // applied here directly.
        try {
            spinnerAdapter = new UnitSpinnerAdapter3(this, getItemSpinner());
            timeSpinner.setAdapter(spinnerAdapter);
            timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        var item = spinnerAdapter.getItem(i);
                        if (item != null) {
                            // TODAY is the fallback for any position outside 0 to 2.
                            DateRange range = DateRange.TODAY;
                            switch (i) {
                                case 0:
                                    range = DateRange.TODAY;
                                    break;
                                case 1:
                                    range = DateRange.YESTERDAY;
                                    break;
                                case 2:
                                    range = DateRange.WEEK;
                                    break;
                            }
                            spinnerSelectionCount += 1;
                            if (spinnerSelectionCount > 1) {
                                EventBus.getDefault().post(new DateFilterChangeEvent(range));
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Hiển thị thông báo khi lưu đơn hàng thất bại
    private void showMessageWhenSaveOrderFailed() {
        // Uses the application context, so the dialog does not depend on this activity's window.
        new ToastMessageDialog(MyApplication.getAppContext(), this.getResources().getString(R.string.common_msg_something_were_wrong)).show();
    }

    /**
     * Called inside saveBookingDeliveryPackage's transaction, so the auto-ID update is committed
     * or rolled back together with the order.
     */
    public void updateAutoId() {
        SQLiteOrderBL.getInstance().updateAutoID();
    }

    // Ẩn/hiện detail layout
    public void showOrderDetail(JalbeVia order, boolean isConfirmed) {
        // The isConfirmed flag is passed on as hideConfirmButtons, so confirmed orders never show
        // the confirm or cancel buttons.
        if (order != null) {
            detailLayout.setVisibility(View.VISIBLE);
            loadOrderDetail(order, isConfirmed);
        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }

    // Lưu hóa đơn mới
    public void saveInvoice(Order order, List<OrderDetail> orderDetailList) {
        // Builds a sales invoice from the order, fills its IDs, audit fields and amounts, then
        // saves it to SQLite. When the order has a coupon code, the save waits for the coupon
        // lookup.
        try {
            var invoice = OrderConverter.toSAInvoice(order);
            // Each call gets a fresh UUID reference ID and a fresh invoice number from
            // SQLiteOrderBL.
            var iRefID = MISACommon.generateUuid();
            var strRefNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            invoice.setRefID(iRefID);
            invoice.setRefNo(strRefNo);
            invoice.setEEditMode(EditMode.ADD);
            invoice.setDeviceID(MISACommon.getAndroidId());
            invoice.setBranchID(MISACommon.getCachedBranchId());
            var currentDate = MISACommon.getCurrentDate();
            // Creation date, creator and MAC address are filled only when the converter left them
            // empty. The modified fields below are always overwritten.
            if (invoice.getCreatedDate() == null) {
                invoice.setCreatedDate(currentDate);
            }
            if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                invoice.setCreatedBy(MISACommon.getCachedUserFullName());
            }
            if (invoice.getMACAddress() == null) {
                invoice.setMACAddress(MISACommon.getAndroidId());
            }
            invoice.setModifiedDate(currentDate);
            invoice.setModifiedBy(MISACommon.getCachedUserFullName());
            invoice.setShiftRecordID(MISACommon.getShiftRecordID());
            // With automatic waiting numbers on, the waiting number is the order number, e.g.
            // order number 15 gives waiting number 15.
            if (PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
                // Gán lại số phiếu chờ
                invoice.setWaitingNumber(order.getOrderNo());
            }

            var listInvoiceDetail = OrderConverter.toInvoiceDetails(orderDetailList, invoice);

            // Tính toán tiền hóa đơn, thuế, giá trị CK của ĐH (nếu có)
            var listDetailTaxApply = PaymentBusiness.filterDetailsWithTaxRate(listInvoiceDetail);
            // Promotion lines without tax are kept apart so that buildGroupedTaxWrappers can group
            // tax over the taxed lines and the promotions separately.
            var listPromotionDetail = PaymentBusiness.getUntaxedPromotionDetails(listInvoiceDetail);
            var listTaxWrapper = PaymentBusiness.buildGroupedTaxWrappers(invoice, listDetailTaxApply, listPromotionDetail);
            // Whether VAT applies depends only on the order type, and that flag is passed to the
            // amount calculation.
            var isApplyVAT = PaymentBusiness.isVATApplicable(order.getOrderType());
            PaymentBusiness.calculateInvoiceAmounts(invoice, listInvoiceDetail, listTaxWrapper, isApplyVAT, true);

            // Saved with an empty payment list, so the invoice is stored without payments.
            List listPayment = new ArrayList<>();

            // With a coupon code the invoice is saved only inside the lookup callback, so this
            // method returns before the invoice is stored.
            if (!TextUtils.isEmpty(order.getCouponCode())) {
                CommonService.getInstance().getCouponInfo(order.getCouponCode(), order.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput response) {
                        try {
                            // A null coupon response saves the invoice without a coupon.
                            var couponInfo = response != null ? OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), response) : null;
                            SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(invoice, listInvoiceDetail, couponInfo, listPayment, null, null, false);
                            // OnReloadListOrderQS is posted only from this branch; the error
                            // branch and the no-coupon branch save without posting it.
                            EventBus.getDefault().post(new OnReloadListOrderQS());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMessage) {
                        try {
                            SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(invoice, listInvoiceDetail, null, listPayment, null, null, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(invoice, listInvoiceDetail, null, listPayment, null, null, false);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // In đơn PC
    void printOrder(Order order, PrintSettingCallback callback) {
        // Passes the activity and its fragment manager to the shared print routine. PC print
        // success becomes callback.onSuccess and PC print failure becomes callback.onFailed; a
        // null callback is allowed.
        CommonBussiness.printOrderSend(order, this, getSupportFragmentManager(), new OrderPrinter.PrintCallback() {
            @Override
            public void printViaPCSuccess() {
                try {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void printViaPCFailed() {
                try {
                    if (callback != null) {
                        callback.onFailed();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    // Đơn hàng rỗng
    public void showNoData() {
        // Shows the no-data text and hides both the line list and the action buttons, so nothing
        // can be confirmed from an empty pane.
        try {
            noDataText.setVisibility(View.VISIBLE);
            detailRecyclerView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView() {
        try {
            foodOrderDeliveryId = getIntent().getStringExtra("FOOD_ORDER_DELIVERY_ID");
            detailLayout = findViewById(R.id.lnDetail);
            viewPager = findViewById(R.id.vp);
            backImage = findViewById(R.id.imgBack);
            // The back image just closes the activity.
            backImage.setOnClickListener(view -> {
               finish();
            });
            confirmedRadio = findViewById(R.id.rbConfirm);
            unconfirmedRadio = findViewById(R.id.rbUnConfirm);
            viewTypeGroup = findViewById(R.id.ragViewType);
            timeSpinner = findViewById(R.id.spnTime);
            detailRecyclerView = findViewById(R.id.rvDetail);
            buttonLayout = findViewById(R.id.layoutButton);
            cancelButton = findViewById(R.id.btnCancel);
            confirmButton = findViewById(R.id.btnConfirm);
            noDataText = findViewById(R.id.tvNoData);
            searchView = findViewById(R.id.edtSearch);
            initSpinnerTime();
            initSearchView();
            bindViewTypeListener();
            unconfirmedFragment = ListJalbeViaUnconfirmFragmentForTab.newInstance();
            confirmedFragment = ConfirmedGrabOrderTabFragment.newInstance();
            viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
            // Keeps the radios, the tab style and the detail pane in step when the user swipes
            // between pages.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        switch (i) {
                            case 0:
                                // The radio listener is removed before the radios are checked in
                                // code, because onViewTypeChanged would otherwise call
                                // setCurrentItem again. It is reattached at the end of the case.
                                viewTypeGroup.setOnCheckedChangeListener(null);
                                unconfirmedRadio.setChecked(true);
                                confirmedRadio.setChecked(false);
                                showUnconfirmedTabStyle();
                                // Shows the first order marked selected on the page. If none is
                                // marked, the detail pane keeps what it was showing; an empty page
                                // shows the no-data state.
                                if (unconfirmedFragment != null && unconfirmedFragment.getOrders().size() > 0) {
                                    var orders = unconfirmedFragment.getOrders();
                                    if (orders != null && orders.size() > 0) {
                                        for (var order : orders) {
                                            if (order.isSelected()) {
                                                // false: orders on the unconfirmed page show the
                                                // confirm and cancel buttons.
                                                showOrderDetail(order, false);
                                                break;
                                            }
                                        }
                                    } else {
                                        showNoData();
                                    }
                                } else {
                                    showNoData();
                                }
                                bindViewTypeListener();
                                break;
                            case 1:
                                viewTypeGroup.setOnCheckedChangeListener(null);
                                unconfirmedRadio.setChecked(false);
                                confirmedRadio.setChecked(true);
                                showConfirmedTabStyle();
                                if (confirmedFragment != null && confirmedFragment.getOrders().size() > 0) {
                                    var orders = confirmedFragment.getOrders();
                                    if (orders != null && orders.size() > 0) {
                                        for (var order : orders) {
                                            if (order.isSelected()) {
                                                // true: orders on the confirmed page are shown
                                                // read-only.
                                                showOrderDetail(order, true);
                                                break;
                                            }
                                        }
                                    } else {
                                        showNoData();
                                    }
                                } else {
                                    showNoData();
                                }
                                bindViewTypeListener();
                                break;
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // The adapter starts with no items; loadOrderDetail supplies the rows.
            orderAdapter = new JalbeViaAdapter(this, null);
            detailRecyclerView.setAdapter(orderAdapter);
            detailRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // The click is briefly disabled against double taps. A temporary Order is built only
            // to carry the bill number into the cancel dialog.
            cancelButton.setOnClickListener(view -> {
                MISACommon.disableViewTemporarily(view);
                var order = new Order();
                order.setOrderNo(selectedOrder.getBillNo());
                var cancelDialog = new CancelOrderDialog(this, order, true, new CancelOrderDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int t, CancelReason cancelReason) {
                        // Hủy đơn hàng
                        cancelJalbeVia(cancelReason);
                    }

                    @Override
                    public void clickButtonNegative(int t) {

                    }
                });
                // The dialog is told to use local data, and choosing a reason leads to
                // cancelJalbeVia.
                cancelDialog.setUseLocalData(true);
                cancelDialog.show(getSupportFragmentManager());
            });
            // The view is briefly disabled, then the selected order is confirmed; confirmJalbeVia
            // ignores the tap when no details are loaded.
            confirmButton.setOnClickListener(view -> {
                MISACommon.disableViewTemporarily(view);
                confirmJalbeVia();
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Hiển thị thông báo hủy đơn thành công
    public void showMessageCancelJalbeViaSuccess(String billNo) {
        // The bill number is placed into the localized success message with String.format.
        new ToastMessageDialog(MyApplication.getAppContext(), String.format(this.getResources().getString(R.string.reject_order_grab_success), billNo)).show();
    }

    @Override
    public int getLayout() {
        // The layout must contain every view id looked up in initView.
        return R.layout.activity_grab_order_for_tab;
    }

    /**
     * Adapter phân trang
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Returns the same two fragment instances the activity holds, so the activity can call
         * loadData and filterOrders on them directly.
         */
        public OrderPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 match the radio mapping in onViewTypeChanged and the routing in
            // the search observer.
            switch (position) {
                case 0:
                    return unconfirmedFragment;
                case 1:
                    return confirmedFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so getItem is only asked for positions 0 and 1.
            return 2;
        }
    }

}
