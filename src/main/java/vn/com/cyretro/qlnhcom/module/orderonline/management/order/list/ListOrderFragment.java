/*
 * Shows a scrollable list of take-away or delivery orders and lets the user edit, cancel or check
 * out each one. onAttach reads the mode from the fragment arguments and builds a
 * ListOrderPresenter attached to the matching delivery or take-away model. The presenter loads
 * orders filtered by the keyword of the nearest ISearchProvider parent and reports back through
 * displayListOrder, the empty, error and loading methods, and updateTotalOrderCount. Item
 * callbacks from the adapter pass through confirmation steps (a paid online order, an open shift)
 * before opening an edit screen or PaymentActivity. Reloads come from resume, swipe-to-refresh,
 * search, reloadPage, a finished cancellation and OnReloadDataChanged events; presenter is null
 * before onAttach and after onDetach.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order.list;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.CancelOrderViaMobileBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchPage;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.IOrderManagementDelegate;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.IOrderPage;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.model.ListDeliveryOrderModel;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.model.ListTakeAwayOrderModel;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.presenter.ListOrderPresenter;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

@SuppressLint({})
public class ListOrderFragment extends BaseFragment implements IHandleLoadingCallback,
        IListOrderContact.View, ISearchPage, IOrderPage {
    // Bundle key under which newInstance stores the EListOrderMode that onAttach reads back.
    public static final String ARG_MODE = "ARG_MODE";
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.vEmpty)
    View vEmpty;
    @BindView(R.id.vLoading)
    View vLoading;
    private Unbinder unbinder;
    // Định nghia các sự kiện cho từng item order
    private final ICallback<OrderWrapper> onClickItemListener = (order) -> {
        onEditOrder(order);
    };
    //xoá order
    private final ICallback<OrderWrapper> onDeleteOrderListener = (order) -> {
        onDeleteOrder(order);
    };
    // Started from an item's take-money action; goes through the shift check before the payment
    // screen opens.
    private final ICallback<OrderWrapper> onTakeMoneyListener = (order) -> {
        // on request take money
        onTakeMoneyOrder(order);
    };
    // Built at field initialization so it exists before initView attaches it to the RecyclerView;
    // the three callbacks are declared above because this initializer reads them.
    private final ListOrderAdapter adapter = new ListOrderAdapter(onClickItemListener,
            onTakeMoneyListener, onDeleteOrderListener);
    // Stays TAKE_AWAY when the fragment has no arguments; onAttach overwrites it from ARG_MODE,
    // and loadData replaces it when a different mode is asked for.
    private EListOrderMode mode = EListOrderMode.TAKE_AWAY;
    private IListOrderContact.Presenter presenter;
    // Gates createPresenter, so a presenter is only built between onAttach and onDetach.
    private boolean isAttached = false;
    // Created on the first showLoadingDialog call and reused after that.
    private ProgressDialog progressDialog;

    // Returns null when the fragment is not attached. Otherwise it detaches the current presenter
    // first so it stops driving this view, then returns a new one bound to the model for the mode;
    // the caller must store the result in the field.
    private IListOrderContact.Presenter createPresenter(EListOrderMode mode) {
        if (isAttached == false) {
            return null;
        }
        if (presenter != null) {
            presenter.onDetach();
        }
        // This local shadows the field, so the field still holds the old, now detached, presenter
        // until the caller assigns the returned one.
        IListOrderContact.Presenter presenter = new ListOrderPresenter();
        if (mode == EListOrderMode.DELIVERY) {
            presenter.onAttach(this, new ListDeliveryOrderModel());
        } else {
            presenter.onAttach(this, new ListTakeAwayOrderModel());
        }

        return presenter;
    }

    // Falls back to an empty keyword when no parent implements ISearchProvider, so every reload
    // still has a non-null keyword.
    private String getKeyword() {
        ISearchProvider provider = MISACommon.findParentOfType(this, ISearchProvider.class);
        if (provider != null) {
            return provider.getKeyword();
        }
        return "";
    }

    // Stores the mode in the arguments so it can be read back in onAttach when the fragment is
    // recreated.
    private static ListOrderFragment newInstance(EListOrderMode mode) {
        Bundle args = new Bundle();
        args.putSerializable(ListOrderFragment.ARG_MODE, mode);
        ListOrderFragment fragment = new ListOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ListOrderFragment newInstanceOfDeliveryMode() {
        return newInstance(EListOrderMode.DELIVERY);
    }

    public static ListOrderFragment newInstanceOfTakeAwayMode() {
        return newInstance(EListOrderMode.TAKE_AWAY);
    }

    // Logs an analytics event, then either starts the cancel flow or, for orders flagged
    // isJalbeVia, only shows a message; any exception is logged.
    private void onDeleteOrder(OrderWrapper orderWrapper) {
        try{

            {
                Bundle autoBundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CancelOrder", autoBundle);
            }

            // Orders flagged isJalbeVia cannot be cancelled here, so only a message is shown.
            if (!orderWrapper.getOrder().isJalbeVia()) {
                // The business helper runs the cancel flow with its payment check and calls back
                // with the cancelled order, which onCancelOrderResult then audits.
                CancelOrderViaMobileBusiness.cancelOrderWithPaymentCheck(orderWrapper, getChildFragmentManager(), getContext(), this, (order) -> {
                    onCancelOrderResult(order);
                });
            } else {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.can_not_cancel_order_grab));
                messageDialog2.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Writes the audit entry for the deleted order first, then shows the refresh spinner and
    // reloads so the cancelled order leaves the list.
    private void onCancelOrderResult(Order order) {
        try {
            AuditingLogBuilder.logOrderDelete(order);
            //Refresh lại page
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(getKeyword(), true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Does nothing for a null wrapper, for a wrapper that carries a booking, or for one without an
    // order; otherwise it asks for confirmation if needed before opening the editor.
    private void onEditOrder(OrderWrapper orderWrapper) {
        if (orderWrapper == null) {
            return;
        }
        try {
            if (orderWrapper.getBooking() != null) {
                return;
            }
            Order order = orderWrapper.getOrder();
            if (order == null) {
                return;
            }
            requireConfirmEditOrderWasPaid(orderWrapper, (payload) -> {
                // Without the multi-dish permission the editor gets the full order and its details
                // loaded from SQLite; with it the editor gets a copy holding only the header
                // fields and its order ID.
                if (!PermissionManager.getInstance().canServeMultiDishes()) {
                    requestGetOrderDetailByOrderID(orderWrapper);
                } else {
                    openEditOrderFragment(orderWrapper);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Logs an analytics event, then opens the payment screen once requireOpenShift lets it
    // through.
    private void onTakeMoneyOrder(OrderWrapper orderWrapper) {
        try{

            {
                Bundle autoBundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("OrderCard_CheckOut", autoBundle);
            }

            requireOpenShift((ignored) -> {
                // Mở màn hình thanh toán
                Order order = orderWrapper.getOrder();
                Intent intent = new Intent(getContext(), PaymentActivity.class);
                // Only the order ID goes to PaymentActivity, under the "KEY_ORDER" extra.
                intent.putExtra("KEY_ORDER", order.getOrderID());
                startActivity(intent);
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // The host context must implement IPutContentToFragment; if it does not, the cast throws and
    // the catch only logs it, so nothing opens. A null context, as when detached, simply returns.
    private void openEditOrderFragment(OrderWrapper orderWrapper) {
        try {
            IPutContentToFragment view = (IPutContentToFragment) getContext();
            if (view == null) {
                return;
            }
            OrderPagerFragmentMobile orderPagerFragmentMobile = new OrderPagerFragmentMobile();
            orderPagerFragmentMobile.setEditMode(EditMode.EDIT);
            orderPagerFragmentMobile.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);
            orderPagerFragmentMobile.setOrderId(orderWrapper.getOrder().getOrderID());
            // A fresh Order that copies only header fields (IDs, status, number, people, total,
            // kitchen and change flags) and is marked EDIT; no order details are set here.
            Order order = new Order();
            order.setOrderID(orderWrapper.getOrder().getOrderID());
            order.setSelfOrderID(orderWrapper.getOrder().getSelfOrderID());
            order.setOrderStatus(orderWrapper.getOrder().getOrderStatus());
            order.setBookingStatus(orderWrapper.getOrder().getBookingStatus());
            order.setOrderNo(orderWrapper.getOrder().getOrderNo());
            order.setNumberOfPeople(orderWrapper.getOrder().getNumberOfPeople());
            order.setTotalAmount(orderWrapper.getOrder().getTotalAmount());
            order.setEnableSendKitchen(orderWrapper.getOrder().getEnableSendKitchen());
            order.setChangeInforOrder(orderWrapper.getOrder().isChangeInforOrder());
            order.setEditMode(EditMode.EDIT.getValue());
            orderPagerFragmentMobile.setOrderId(order.getOrderID());
            orderPagerFragmentMobile.setOrder(order);
            // Same start page as the SQLite path, so both ways of editing open the pager on the
            // same page.
            orderPagerFragmentMobile.setStartPage(1);
            view.putContentToFragment(orderPagerFragmentMobile);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Loads the full order, its details grouped by MobileCommonUtils and its dining table
    // references from SQLite by order ID, then hands them to a new OrderPagerFragmentMobile in
    // EDIT mode.
    private void requestGetOrderDetailByOrderID(OrderWrapper orderWrapper) {
        try {
            IPutContentToFragment view = (IPutContentToFragment) getContext();
            if (view == null) {
                return;
            }
            OrderPagerFragmentMobile orderPagerFragmentMobile;
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderWrapper.getOrder().getOrderID());
            orderPagerFragmentMobile = new OrderPagerFragmentMobile();
            order.setEEditMode(EditMode.EDIT);
            order.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);
            orderPagerFragmentMobile.setOrder(order);
            orderPagerFragmentMobile.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderWrapper.getOrder().getOrderID()), true));
            orderPagerFragmentMobile.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID()));
            orderPagerFragmentMobile.setStartPage(1);
            view.putContentToFragment(orderPagerFragmentMobile);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Runs callback at once unless the order has a non-empty online order ID and an online payment
    // status of PAID. In that case a confirm dialog names the payment type and only the positive
    // button runs callback. A null wrapper returns without ever calling callback.
    private void requireConfirmEditOrderWasPaid(OrderWrapper orderWrapper, ICallback<Void> callback) {
        if (orderWrapper == null) {
            return;
        }
        Order order = orderWrapper.getOrder();
        boolean shouldShowWarning = order != null && !TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue();
        if (!shouldShowWarning) {
            callback.invoke(null);
            return;
        }
        String paymentMethodText = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
        // The message resource is a format string, and the payment type name found from
        // getPaymentTypeOrderOnline fills its placeholder.
        String message = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), paymentMethodText);
        String negativeText = getString(R.string.common_btn_no_1);
        String positiveText = getString(R.string.common_btn_yes_1);
        OnClickDialogListener listener = new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index) {
                callback.invoke(null);
            }

            @Override
            public void clickButtonNegative(int index) {
            }
        };
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), message, positiveText, negativeText, listener);
        confirmDialog.setTitle(getString(R.string.check_item_btn_edit_order));
        confirmDialog.show(getChildFragmentManager());
    }

    // The shift check applies only when the logged-in role is ORDER_PAYMENT and no shift is open;
    // every other case runs callback straight away.
    private void requireOpenShift(ICallback<Void> callback) {
        if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT && !AppController.isShiftOpened()) {
            try {
                final OpenShiftDialog dialog = new OpenShiftDialog();
                dialog.setListener(new OpenShiftDialog.IOnClickListener() {
                    @Override
                    public void onForceFinish(OpenShiftDialog fragment) {
                    }

                    @Override
                    public void onClickAccept(OpenShiftDialog fragment, ShiftRecord currentShiftRecord, boolean success) {
                        try {
                            // Marking the shift open here lets later calls skip the dialog; on
                            // failure the dialog stays up and an error toast is shown, so callback
                            // is not run.
                            if (success) {
                                AppController.setShiftOpened(true);
                                fragment.dismiss();
                                callback.invoke(null);
                            } else {
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error));
                                messageDialog2.show();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel(OpenShiftDialog fragment) {
                        fragment.dismiss();
                    }
                });
                dialog.show(getChildFragmentManager());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        } else {
            callback.invoke(null);
        }
    }

    @Override
    public void displayListOrder(List<OrderWrapper> orders, boolean isReloadAll) {
        try {
            recyclerView.post(() -> {
                adapter.setData(orders);
                if (isReloadAll) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void hideLoading() {
        try {
            vEmpty.setVisibility(View.GONE);
            vLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            presenter.loadData(getKeyword(), true);
        });
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    public void loadData(EListOrderMode mode, String keyword) {
        try {
            if (this.mode != mode) {
                presenter = createPresenter(mode);
            }
            this.mode = mode;

            if (presenter != null) {
                presenter.loadData(keyword, true, false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order;
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        isAttached = true;
        try {
            // Đăng kí sự kiện
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        if (getArguments() != null) {
            Bundle args = getArguments();
            mode = (EListOrderMode) args.getSerializable(ARG_MODE);
        }

        presenter = createPresenter(mode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        isAttached = false;
        try {
            // Hủy đăng kí sự kiện
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDetach();

        if (presenter != null) {
            presenter.onDetach();
        }
        presenter = null;
    }

    // Any OnReloadDataChanged posted on the default EventBus reloads the list with the current
    // keyword and shows the refresh spinner.
    @Subscribe
    public void onEvent(OnReloadDataChanged event) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(getKeyword(), true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(getKeyword(), true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // First load after the view exists; it passes false where the other reloads pass true, and
        // depends on onAttach having set presenter.
        super.onViewCreated(view, savedInstanceState);
        presenter.loadData(getKeyword(), false);
    }

    @Override
    public void reloadPage(boolean isReloadAll) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(getKeyword(), true, isReloadAll);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void search(String keyword) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(keyword, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    @SuppressLint({})
    public void showEmptyView() {
        try {
            vLoading.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            if (mode == EListOrderMode.DELIVERY) {
                tvEmpty.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.common_delivery)));
            } else {
                tvEmpty.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.common_take_away)));
            }
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showErrorView() {
        try {
            vLoading.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.common_msg_error);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showLoading() {
        try {
            vLoading.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void updateTotalOrderCount(int size) {
        try {
            IOrderManagementDelegate delegate = MISACommon.findParentOfType(this, IOrderManagementDelegate.class);
            if (delegate == null) {
                return;
            }

            if (mode == EListOrderMode.TAKE_AWAY) {
                delegate.updateTakeAwayBadge(size);
            } else {
                delegate.updateDeliveryBadge(size);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Chooses the presenter's model, the empty-list label and which badge gets the count.
    public enum EListOrderMode {
        TAKE_AWAY,
        DELIVERY
    }
}
