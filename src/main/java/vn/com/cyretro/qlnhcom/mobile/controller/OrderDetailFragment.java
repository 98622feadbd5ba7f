/*
 * Shows one order's lines on mobile and keeps them in step with changes that arrive through
 * EventBus. The caller sets the order and edit flag before the view is built; initView wires the
 * toolbar, header and an adapter with an empty list, and onViewCreated then loads the lines from
 * the local database into that list. OnChangeDetailOrder events refresh the state icon, while a
 * payment OrderChangedEvent is resolved to a PushEventType and handed to showDialogConflictOnSync,
 * which either merges line changes quietly or shows a ConcurrencyDialog. conflictState and
 * concurrencyDialog are shared between these handlers so one conflict type is not shown twice.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.pos.ui.MobileOrderDetailAdapter;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.view.ViewLoading;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;

public class OrderDetailFragment extends BaseFragment{
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Set through setOrder before initView; the header, the adapter and every reload read it, and
     * onOK replaces it with a fresh copy read from the database.
     */
    private Order order;
    private MobileOrderDetailAdapter orderDetailAdapter;

    private ViewLoading loadingView;
    private ImageView stateIcon;
    private TextView tableNameText;
    private TextView timeText;
    private TextView peopleText;

    /**
     * Read only when the adapter is built in initView; a later setEditable is not passed on to the
     * existing adapter.
     */
    private boolean editable;

    /**
     * The conflict type whose dialog is open or was last shown; a repeat of that type is ignored
     * until OK, Cancel or an exception clears it to null.
     */
    private PushEventType conflictState;

    /**
     * Kept so an open dialog can be dismissed before a dialog for a different conflict replaces
     * it.
     */
    private ConcurrencyDialog concurrencyDialog;

    /**
     * Returns false at the first line that is not of type OTHER and is still not sent, sent,
     * processing or returned; OTHER lines are skipped whatever their status. An empty list gives
     * true, so an order with no lines gets the eating-done icon.
     */
    private boolean isAllItemsServed() {
        for (OrderDetail item : orderDetailAdapter.getData()) {
            if (item.getEInventoryItemType() != InventoryItemType.OTHER &&
                    (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND ||
                            item.getEOrderDetailStatus() == OrderDetailStatus.SENT ||
                            item.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING ||
                            item.getEOrderDetailStatus() == OrderDetailStatus.RETURNED)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void initView(View rootView) {
        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        titleView = (TextView) rootView.findViewById(R.id.title_toolbar);
        tableNameText = (TextView) rootView.findViewById(R.id.tvTableName);
        peopleText = (TextView) rootView.findViewById(R.id.tvPeople);
        timeText = (TextView) rootView.findViewById(R.id.tvTime);
        loadingView = (ViewLoading) rootView.findViewById(R.id.layoutLoading);
        stateIcon = (ImageView) rootView.findViewById(R.id.ivSearch);

        backButton = (ImageView) rootView.findViewById(R.id.btnLeft);
        ImageRenderer.render(backButton);
        backButton.setImageResource(R.drawable.ic_previous);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MISACommon.disableViewTemporarily(view);
                getActivity().onBackPressed();
            }
        });

        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MISACommon.disableViewTemporarily(v);
                // Retry reloads from the database by the current order's ID, so order must be set
                // by the time the button is pressed.
                loadOrderDetails(order.getOrderID());
            }
        });

        // Needs order and titleView to be set, because the title is built from order before any
        // null check.
        updateOrderHeader();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; loadOrderDetails later clears and refills the
        // list returned by getData in place rather than passing a new one.
        orderDetailAdapter = new MobileOrderDetailAdapter(getActivity(), order, this, editable);
        List<OrderDetail> list = new ArrayList<>();
        orderDetailAdapter.setData(list);
        recycler.setAdapter(orderDetailAdapter);
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình chi tiết order",
                "Màn hình chi tiết order");

    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_order_detail;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Works only after initView, since titleView is looked up there.
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Fills title, table name, people count and time from order. For a delivery the time is the
     * minute difference from now to the shipping due date; for other types it is the first part of
     * the range from the order date to now. A missing date leaves the time text as it was.
     */
    private void updateOrderHeader() {
        if (order != null) {
            setTitle(MISACommon.getEmptyString() + order.getOrderNo());
            tableNameText.setText(BookingTextHelper.getTableText(order));
            peopleText.setText(String.valueOf(order.getNumberOfPeople()));
            if (order != null) {
                if (order.getEOrderType() == OrderType.DELIVERY) {
                    if (order.getShippingDueDate() != null) {
                        timeText.setText(MISACommon.getMinutesDiffText(MISACommon.getCurrentDate(), order.getShippingDueDate()));
                    }
                } else {
                    if (order.getOrderDate() != null) {
                        timeText.setText(MISACommon.getTimeRangeAndDuration(order.getOrderDate(), MISACommon.getCurrentDate()).first);
                    }
                }
            }
        } else {
            // With no order only the table name is cleared; title, people and time keep whatever
            // text they had.
            tableNameText.setText("");
        }
        tableNameText.setSelected(true);
    }

    /**
     * Picks one of three icons: calculating when payment is requested, otherwise eating-done or
     * eating depending on isAllItemsServed. Nothing changes when order or its status is null.
     */
    public void updateOrderStateIcon() {
        if (order != null && order.getEOrderStatus() != null) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                stateIcon.setImageResource(R.drawable.ic_state_calculating);
            } else {
                if (isAllItemsServed()) {
                    stateIcon.setImageResource(R.drawable.ic_state_eating_done);
                } else {
                    stateIcon.setImageResource(R.drawable.ic_state_eating);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive before
        // initView or after the view is gone; the handlers then hit null views and the exception
        // is only logged.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No thread mode is given, so EventBus uses its default and calls this on the thread that
     * posted the event.
     */
    @Subscribe
    public void onEvent(OnChangeDetailOrder event) {
        try {
            updateOrderStateIcon();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Delivered on the main thread because the conflict path may reload lines and open a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PaymentFragment.OrderChangedEvent event) {
        try {
            // A null result means the change needs no handling; showDialogConflictOnSync returns
            // at once for it.
            PushEventType what = OrderDetailUtils.resolveOrderChange(order, event);
            showDialogConflictOnSync(what);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when an order with a non-empty ID was set; otherwise the list stays empty and
        // the loading view is never hidden.
        if (order != null && !MISACommon.isNullOrEmpty(order.getOrderID())) {
            loadOrderDetails(order.getOrderID());
        }
    }

    /**
     * Reads the lines from SQLite on the calling thread, sets each line's quantity still to serve,
     * replaces the adapter's rows in place, hides the loading view and refreshes the state icon.
     * If the query throws, the old rows and the loading view stay as they were.
     */
    private void loadOrderDetails(String orderId) {
        try {
            List<OrderDetail> items = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            for (OrderDetail item : items) {
                if (item.getInventoryItemType() != InventoryItemType.COMBO.getValue()
                        && item.getInventoryItemType() != InventoryItemType.MATERIAL.getValue()) {
                    // Example: quantity 5 with 2 served gives 3 left to serve; combo and material
                    // lines keep their previous temp value.
                    item.setTempServedQuantity(item.getQuantity() - item.getServedQuantity());
                }
            }
            // Cleared only after the query has returned, so a failed query never leaves the list
            // blank.
            orderDetailAdapter.getData().clear();
            for (OrderDetail item : items) {
                // Every line is switched to edit mode; the remaining quantity was set by the loop
                // above, which leaves combos and materials out.
                item.setEEditMode(EditMode.EDIT);
            }
            orderDetailAdapter.getData().addAll(items);
            orderDetailAdapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
            updateOrderStateIcon();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For ORDER_CHANGE it first merges changed lines into the adapter; if neither the lines nor
     * the order info changed, it only recomputes the total, hides the loading view and returns.
     * Other statuses, and ORDER_CHANGE with changes, go on to the dialog step.
     */
    public void showDialogConflictOnSync(final PushEventType status) {
        if (status == null) {
            return;
        }
        try {
            if (status == PushEventType.ORDER_CHANGE) {
                // The callback receives the ID and new data of each changed line and updates the
                // matching adapter row in place.
                boolean detailChanged = CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), orderDetailAdapter.getData(), new UpdateOrderStatusOnCheckChanged() {
                    @Override
                    public void updated(String orderDetailId, OrderDetail item) {
                        try {
                            if (orderDetailAdapter.getData() != null) {
                                for (int i = 0; i < orderDetailAdapter.getData().size(); i++) {
                                    final OrderDetail detail = orderDetailAdapter.getData().get(i);
                                    // Line IDs match case-insensitively; only the first match is
                                    // updated before the loop breaks.
                                    if (detail.getOrderDetailID().equalsIgnoreCase(orderDetailId)) {
                                        detail.setEOrderDetailStatus(OrderDetailStatus.getOrderDetailStatus(item.getOrderDetailStatus()));
                                        OrderDetailUtils.mergeQuantity(detail, item);
                                        if (detail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                            // set SERVED PARENT
                                            boolean fillToParent = true;
                                            // Walks upward starting at the served line itself,
                                            // refreshing each row it passes and stopping at the
                                            // first row whose ID equals the line's parent ID,
                                            // which is marked as having a served child. Example: a
                                            // child at index 4 with its parent at 2 refreshes rows
                                            // 4, 3 and 2; with no parent found it runs down to
                                            // index 0.
                                            int index = i;
                                            while (fillToParent && index >= 0) {
                                                OrderDetail od = orderDetailAdapter.getData().get(index);
                                                if (od.getOrderDetailID().equalsIgnoreCase(detail.getParentID())) {
                                                    od.setChildServed(true);
                                                    fillToParent = false;
                                                }
                                                orderDetailAdapter.notifyItemChanged(index);
                                                index--;
                                            }
                                        }
                                        orderDetailAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onUpdatedCompleted() {

                    }
                });

                boolean orderInfoChanged = CommonBussiness.isOrderChanged(order);

                if (detailChanged || orderInfoChanged) {
                    // show dialog
                } else {
                    // Nothing visible changed, so the total is recomputed from the merged lines,
                    // rounded and stored on the order without asking the user.
                    order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderDetailAdapter.getData())));
                    loadingView.setVisibility(View.GONE);
                    updateOrderStateIcon();
                    return;
                }
            }
            // A second event of the same type while conflictState holds it returns without a new
            // dialog; a different type replaces the stored one and goes on.
            if (conflictState == null) {
                conflictState = status;
            } else {
                if (conflictState == status) {
                    return;
                } else {
                    conflictState = status;
                }
            }
            // Without an attached activity no dialog appears, yet conflictState keeps the new
            // status, so further events of that type are ignored until it is cleared.
            if (getActivity() != null) {
                // dismiss dialog cũ
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                // khoi tao dialog
                concurrencyDialog = new ConcurrencyDialog(getActivity(), status, order.getOrderNo(),
                        new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onCancel(PushEventType status) {
                                // Clearing conflictState lets the next event of any type show a
                                // dialog again; for statuses other than order change or status the
                                // user leaves the screen.
                                conflictState = null;
                                if (status == PushEventType.ORDER_CHANGE || status == PushEventType.ORDER_STATUS) {

                                } else {
                                    getActivity().onBackPressed();
                                }
                            }

                            @Override
                            public void onOK(PushEventType status) {
                                conflictState = null;
                                if (status == PushEventType.ORDER_CHANGE || status == PushEventType.ORDER_STATUS) {
                                    // reload lại order detail
                                    try {
                                        // Lines are reloaded before the order is read again, so
                                        // the total below is computed from the fresh lines and
                                        // stored on the freshly read order before the header is
                                        // redrawn.
                                        loadOrderDetails(order.getOrderID());
                                        // reload lai order
                                        order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                                        orderDetailAdapter.setOrder(order);
                                        order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderDetailAdapter.getData())));
                                        updateOrderHeader();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                } else {
                                    getActivity().onBackPressed();
                                }
                            }
                        });
                // Shown through the child fragment manager under a fixed tag after any earlier
                // dialog was dismissed.
                concurrencyDialog.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            // Cleared on failure so a later event of the same type can try to show the dialog
            // again.
            conflictState = null;
            MISACommon.logException(e);
        }
    }

    /**
     * Must be called before the view is created; a later call does not update the adapter's order
     * or the header.
     */
    public void setOrder(Order order) {
        this.order = order;
    }


}
