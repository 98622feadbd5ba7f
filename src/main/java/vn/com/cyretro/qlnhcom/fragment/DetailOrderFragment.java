/*
 * Shows one order's dishes in a list and lets staff serve them, cancel them and remind the kitchen
 * about them, while keeping the stored order, its detail rows and the host screens in step. The
 * order is read from the local database by the ID given to newInstance. loadOrderDetails then
 * fills the shared orderDetails list and the adapter, and serving, cancelling and reminding write
 * through SQLiteOrderBL before they redraw rows, the status icon and the remind button. EventBus
 * events and the start and show lifecycle feed a concurrency check, which compares the held order
 * with the stored one and shows a dialog to reload or leave. Leaving goes through
 * refreshParentFragment, which handles two kinds of host: an OrderFirstFragment, whose list is
 * refreshed, or a MapFragment.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kitchen.KitchenRemindHelper;
import app.kitchen.KitchenRoundUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.adapter.OrderDetailAdapter;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDetailOrderFragment;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Acts as the click listener for every button bound in initView, but onClick acts only on the back
 * id and the remind-kitchen id.
 */
public class DetailOrderFragment extends BaseFragment implements View.OnClickListener {
    // region UIControls
    private RecyclerView billList;

    /**
     * Backs billList and is created in onActivityCreated, so anything that touches it must run
     * after that point: loadOrderDetails, isAllDetailsServed, serveDetail and cancelOrderDetail.
     */
    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Starts as an empty list in onCreate and is replaced by the database list in
     * loadOrderDetails. canRemindKitchen, remindKitchen and remindKitchenForDetail read this
     * field, while serving and cancelling mostly work on the adapter's own data.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Read by ID in onCreate and read again in reloadData. It stays null when no ID was passed;
     * reloadData, updateOrderStateIcon and updateRemindButtonVisibility check for that, and the
     * other methods expect it to be set.
     */
    private Order order;
    /**
     * Row index of this order in the host list, taken from the POSITION argument;
     * refreshParentFragment redraws that one row before reloading the whole list.
     */
    private int position;
    // endregion
    private TextView tableNameText;
    private TextView customerCountText;
    private TextView orderCodeText;
    private TextView timeText;
    private ImageView statusImage;
    /**
     * Last concurrency type that raised a dialog. Both dialog paths compare against it so the same
     * type is not shown twice in a row, and each dialog's OK callback resets it to null.
     */
    private PushEventType concurrencyType;
    /**
     * Kept so showConcurrencyDialog can dismiss the earlier dialog before it creates a new one.
     */
    private MobileConcurrencyDialog mobileConcurrencyDialog;
    private LinearLayout remindKitchenButton;
    private AppCompatImageView remindKitchenIcon;
    private TextView remindKitchenText;
    /**
     * Created lazily by isValidatePrintSettingSuccess and then reused, so its settings callbacks
     * are built once per fragment.
     */
    private PrintCommon printCommon;

    /**
     * Giao dịch với database
     */
    private OrderDetailCancelBusiness orderDetailCancelBL;
    /**
     * Set by an OnChangeDetailOrder event and consumed in onResume. Several events before one
     * resume lead to a single refresh.
     */
    private boolean needsReload = false;

    /**
     * Captured in onAttach only when the host is a MainActivity, and null otherwise. It is used to
     * lock and unlock ViewPager swiping and to reach the map and order-list fragments.
     */
    private MainActivity mainActivity;
    /**
     * Kept so that a newer sync conflict replaces a dialog that is still showing instead of
     * stacking on top of it.
     */
    private ConcurrencyDialog concurrencyDialog;

    /**
     * Only the order ID and the list position travel in the arguments; the order itself is read
     * from the local database in onCreate. Example: newInstance(id, 3) makes refreshParentFragment
     * later redraw row 3 of the host list.
     */
    public static DetailOrderFragment newInstance(String orderID, int position) {
        DetailOrderFragment detailOrderFragment = new DetailOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER", orderID);
        bundle.putInt("POSITION", position);
        detailOrderFragment.setArguments(bundle);
        return detailOrderFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_detail_order;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.frag_detail_order_btnBack).setOnClickListener(this);
        view.findViewById(R.id.frag_detail_order_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.frag_detail_order_btnChange).setOnClickListener(this);
        view.findViewById(R.id.frag_detail_order_btnCheckOrder).setOnClickListener(this);
        view.findViewById(R.id.frag_detail_order_btnMergeOrder).setOnClickListener(this);
        view.findViewById(R.id.frag_detail_order_btnMoveTable).setOnClickListener(this);

        billList = view.findViewById(R.id.frag_detail_bill_recycleview);
        statusImage = view.findViewById(R.id.item_table_imgStatus);
        timeText = view.findViewById(R.id.frag_detail_order_tvTime);
        tableNameText = view.findViewById(R.id.frag_detail_order_tvTableName);
        customerCountText = view.findViewById(R.id.frag_detail_order_tvQuantityCustomer);
        orderCodeText = view.findViewById(R.id.frag_detail_order_tvOrderCode);

        // chặn sự kiện touch
        view.findViewById(R.id.frag_detail_order_root).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch on the root, so touches on empty
                        // parts of this screen do not reach views drawn beneath it.
                        return true;
                    }
                });
        remindKitchenButton = view.findViewById(R.id.frag_detail_order_btnRemindKitchen);
        remindKitchenIcon = view.findViewById(R.id.frag_detail_order_ivRemindKitchen);
        remindKitchenText = view.findViewById(R.id.frag_detail_order_tvRemindKitchen);

        // chỉ khi có quyền thì mới hiện nút nhắc bếp
        if (AppController.isOptionEnabledA)
            remindKitchenButton.setVisibility(View.VISIBLE);
        else
            remindKitchenButton.setVisibility(View.GONE);

        remindKitchenButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before loadOrderDetails runs, because that method clears and
        // refills it. At this point orderDetails is still the empty list from onCreate.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        billList.setLayoutManager(layoutManager);
        orderDetailAdapter = new OrderDetailAdapter(getActivity(), this);
        orderDetailAdapter.setData(orderDetails);
        billList.setAdapter(orderDetailAdapter);
        orderDetailAdapter.notifyDataSetChanged();
        // The order of these calls matters: updateOrderStateIcon walks the adapter through
        // isAllDetailsServed, so it runs after loadOrderDetails has filled the adapter.
        loadOrderDetails();
        updateRemindButtonVisibility();
        updateOrderStateIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof MainActivity) {
                mainActivity = (MainActivity) context;
                // Swiping in the host ViewPager is switched off while this fragment is attached.
                // onDestroyView switches it back on with SideSelection.ALL, and lockSwipe switches
                // it off again when the fragment is shown.
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            switch (v.getId()) {
                case R.id.frag_detail_order_btnBack:
                    try {
                        // Back does not pop a stack directly; refreshParentFragment makes the host
                        // hide this fragment or switch away from it, and refresh the host's own
                        // list.
                        refreshParentFragment();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.frag_detail_order_btnRemindKitchen:
                    try {
                        remindKitchen();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered only in onDestroy, so events keep arriving while
            // the fragment is hidden or stopped. For that reason the handlers compare order IDs
            // before they act.
            EventBus.getDefault().register(this);
            if (getArguments() != null) {
                position = getArguments().getInt("POSITION");
                String orderID = getArguments().getString("ORDER");
                // A missing or empty ID leaves order null.
                if (!TextUtils.isEmpty(orderID))
                    order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            }
            // These are created even if the lookup above found nothing, so canRemindKitchen and
            // onActivityCreated see an empty list, not null, before loadOrderDetails runs.
            orderDetails = new ArrayList<>();
            orderDetailCancelBL = new OrderDetailCancelBusiness();
            // theo dõi màn hình
            MyApplication.getInstance().getAnalytics()
                    .setCurrentScreen(getActivity(), "Màn hình chi tiết order", "Màn hình chi tiết order");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            // Restores full swiping when the view goes away. With a host other than MainActivity,
            // mainActivity is null, and the failure lands in the catch and is only logged.
            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroyView();
    }

    /**
     * Bắt sự kiện lưu tạm
     */
    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft onSaveDraff) {
        try {
            // Draft-save events for other orders are ignored. For this order, a card host hides
            // the detail, locks itself and shows its default child, while a map host switches its
            // child and redraws the map.
            if (TextUtils.equals(onSaveDraff.getOrderID(), order.getOrderID())) {
                if (getParentFragment() instanceof OrderFirstFragment) {
                    OrderFirstFragment fragment = (OrderFirstFragment) getParentFragment();
                    fragment.hideFragment(this);
                    fragment.setLocked(true);
                    fragment.showDefaultFragment();
                } else if (getParentFragment() instanceof MapFragment) {
                    MapFragment fragment = (MapFragment) getParentFragment();
                    fragment.showChildFragment(this);
                    fragment.refreshMap();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            // OrderDetailUtils decides which change type, if any, the payment screen's event means
            // for this order. A null result makes showDialogConflictOnSync return at once.
            PushEventType eventType = OrderDetailUtils.resolveOrderChange(order, event);
            showDialogConflictOnSync(eventType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the stored order is checked again against
        // the held copy and ViewPager swiping is locked again.
        if (!hidden) {
            refreshConcurrencyState();
            lockSwipe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The refresh runs only after an OnChangeDetailOrder event. The flag is cleared only
            // when refreshStateAfterResume returns without throwing, so a failed refresh is
            // retried on the next resume.
            if (needsReload) {
                refreshStateAfterResume();
                needsReload = false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStart() {
        // Runs the same check as onHiddenChanged, so returning from another activity also compares
        // the held order with the database.
        super.onStart();
        //kiểm tra data của order
        refreshConcurrencyState();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Runs before onActivityCreated, so the header is filled from the order alone.
            // updateView's call to updateRemindKitchenButton still sees the empty list from
            // onCreate and shows the button disabled. updateTimeText runs second and may overwrite
            // the time that updateView set.
            updateView();
            updateTimeText();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiển thị confirm admin
     */
    public boolean needsAdminConfirm(OrderDetail orderItem, int position) {
        // Returns true only after it has shown a dialog, which tells onCancelDetail to stop. Two
        // things must hold first: the edit-confirm option is on, and a sales invoice already
        // exists for the order. For a NOT_SEND row with the decrease-quantity permission, it shows
        // the cancel-food confirm or the edit confirm. For any other status it shows the edit
        // confirm only when the cancel-order confirm option is off and the same permission holds.
        // An exception returns false.
        try {
            if (MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice()) {
                if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                    if (orderItem.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        if (PermissionManager.getInstance().isConfirmWhenDecreaseQuantity()) {
                            if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                                // The quantity passed is the row's not-yet-served amount, which
                                // the manager request then reports as the quantity being
                                // cancelled.
                                showCancelFoodConfirm(orderItem, order, orderItem.getServedQuantityNotYet());
                            } else {

                                showEditOrderConfirm(order, orderItem, position);
                            }
                            return true;
                        }
                    } else {
                        if (!MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
                            if (PermissionManager.getInstance().isConfirmWhenDecreaseQuantity()) {
                                showEditOrderConfirm(order, orderItem, position);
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

    public void reloadData() {
        try {
            // Without an ID there is nothing to read again, so the screen is left as it is.
            if (order == null || order.getOrderID() == null) {
                return;
            }
            // The order is read again first because every update below reads fields from it. The
            // details are reloaded before the icon so that isAllDetailsServed walks fresh rows.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            loadOrderDetails();
            updateRemindButtonVisibility();
            updateOrderStateIcon();
            updateView();
            updateTimeText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * dialog confilct onsync
     */
    public void showDialogConflictOnSync(PushEventType eventType) {
        if (eventType == null) {
            return;
        }
        try {
            if (eventType == PushEventType.ORDER_CHANGE) {
                // For ORDER_CHANGE, if checkOrderDetailsChanged reports that the shown rows still
                // match and isOrderChanged reports no change to the order, only the total is
                // recomputed from the adapter rows and the header redrawn. The dialog step below
                // still runs in that case.
                boolean checkListChanged = CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), orderDetailAdapter.getData(), new UpdateOrderStatusOnCheckChanged() {
                    @Override
                    public void onUpdatedCompleted() {

                    }

                    @Override
                    public void updated(String newOrderStatus, OrderDetail orderDetail) {

                    }
                });
                if (!checkListChanged) {
                    if (!CommonBussiness.isOrderChanged(order)) {
                        // tính lại tổng tiền order
                        double totalAmount = MISACommon.calculateTotalAmount(orderDetailAdapter.getData());
                        order.setTotalAmount(MISACommon.roundAmount(totalAmount));
                        updateView();
                    }
                }
            }
            // A repeat of the last type is dropped, and a different type replaces it. Example:
            // ORDER_CHANGE followed by ORDER_CHANGE shows one dialog, while ORDER_CHANGE followed
            // by ORDER_DELETE shows two. Because the OK callback resets the type, the next event
            // of any type is shown again.
            if (this.concurrencyType == null) {
                this.concurrencyType = eventType;
            } else if (this.concurrencyType == eventType) {
                return;
            } else {
                this.concurrencyType = eventType;
            }
            if (getActivity() != null) {

                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                concurrencyDialog = new ConcurrencyDialog(
                        getActivity(),
                        eventType,
                        order.getOrderNo(),
                        new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onOK(PushEventType eventType) {
                                try {
                                    concurrencyType = null;
                                    // Change and status events keep the user on this screen and
                                    // reload the data. Any other type, such as a deletion, leaves
                                    // the detail view through refreshParentFragment.
                                    if (eventType == PushEventType.ORDER_CHANGE || eventType == PushEventType.ORDER_STATUS) {
                                        // cần load lại thông tin order
                                        reloadData();
                                    } else {
                                        // order bị xoa, ket thuc
                                        try {
                                            refreshParentFragment();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onCancel(PushEventType eventType) {
                            }
                        });
                concurrencyDialog.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            // On failure the stored type is cleared, so the next event is not swallowed by the
            // duplicate check.
            this.concurrencyType = null;
            MISACommon.logException(e);
        }
    }

    private void showRemindButton() {
        // Makes the customer-count text visible; updateRemindButtonVisibility calls this for
        // AT_RESTAURANT and BOOKING orders.
        customerCountText.setVisibility(View.VISIBLE);
    }

    /**
     * check list order detail để bật/tắt button nhắc bếp
     */
    public void updateRemindKitchenButton() {
        try {
            // Enabled and clickable state both follow canRemindKitchen. The button turns green
            // with white tint only when at least one row in orderDetails can be reminded;
            // otherwise it gets the disabled background and gray tint.
            boolean canRemindKitchen = canRemindKitchen();
            remindKitchenButton.setEnabled(canRemindKitchen);
            remindKitchenButton.setClickable(canRemindKitchen);
            if (canRemindKitchen) {
                remindKitchenButton.setBackgroundResource(R.drawable.selector_btn_green);
                remindKitchenIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
                remindKitchenText.setTextColor(getResources().getColor(R.color.my_white));
            } else {
                // đổi màu chữ về màu xám.
                remindKitchenButton.setBackgroundResource(R.drawable.shape_bg_disabled);
                remindKitchenIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_gray), PorterDuff.Mode.SRC_IN);
                remindKitchenText.setTextColor(getResources().getColor(R.color.my_gray));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cập nhật thông tin order lên giao diện
     */
    private void updateView() {
        // The table label is the table prefix string, the spacer from getEmptyString2 and the
        // table's display name. An order with no table name gets an empty label.
        if (!TextUtils.isEmpty(order.getTableName())) {
            tableNameText.setText(String.format("%s %s%s", getString(R.string.common_label_table_prefix),
                    MISACommon.getEmptyString2(), order.getTableNameShowed()));
        } else {
            tableNameText.setText("");
        }
        tableNameText.setSelected(true);
        customerCountText.setText(String.format(Locale.getDefault(), "%s", order.getNumberOfPeople()));
        orderCodeText.setText(String.format("%s%s", MISACommon.getOrderNoPrefix(), order.getOrderNo()));
        if (order.getFromTime() != null) {
            String showTime = MISACommon.formatDateToPair(order.getFromTime(), MISACommon.getTimeFormat()).first;
            timeText.setText(showTime);
        } else {
            timeText.setText("");
        }
        // Every header refresh also checks the remind button again, because the detail list may
        // have changed together with the order.
        updateRemindKitchenButton();
    }

    /**
     * cập nhật thời gian hiển thị cho order
     */
    private void updateTimeText() {
        // Delivery orders show their shipping due date, and all other types show the order date.
        // When the chosen date is null, the text keeps whatever updateView wrote from the
        // from-time.
        if (order.getEOrderType() == OrderType.DELIVERY) {
            if (order.getShippingDueDate() != null) {
                timeText.setText(MISACommon.formatDate(MISACommon.getTimeFormat(), order.getShippingDueDate()));
            }
        } else {
            if (order.getOrderDate() != null) {
                String showTime = MISACommon.formatDateToPair(order.getOrderDate(), MISACommon.getTimeFormat()).first;
                timeText.setText(showTime);
            }
        }
    }

    private void hideRemindButton() {
        customerCountText.setVisibility(View.GONE);
    }

    /**
     * kiểm tra thiết lập in trước khi nhắc bếp
     */
    private boolean isValidatePrintSettingSuccess() {
        // The print helper is built once. Its callbacks open the app settings at the print page,
        // or the kitchen print settings from cached data, when PrintCommon reports that they
        // should be shown.
        if (printCommon == null) {
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isShowSetting) {
                    try {
                        if (isShowSetting) {
                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPrintSetting(boolean showPrintSetting) {
                    try {
                        if (showPrintSetting) {
                            CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        // Print via PC is checked first and takes precedence over direct printing. On either path
        // the answer is false only when the check returns SETTING_PRINT, and any other action,
        // CANCEL_PRINT included, lets the reminder go ahead. With no printing enabled the answer
        // is true.
        if (PrintCommon.isPrintViaPcEnabled()) {
            PrintCommon.PrintAction printAction =
                    printCommon != null ? printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true) :
                            PrintCommon.PrintAction.CANCEL_PRINT;
            return printAction != PrintCommon.PrintAction.SETTING_PRINT;
        } else if (PrintCommon.isPrintEnabled()) {
            PrintCommon.PrintAction printAction =
                    printCommon != null ? printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true) :
                            PrintCommon.PrintAction.CANCEL_PRINT;
            return printAction != PrintCommon.PrintAction.SETTING_PRINT;
        }
        return true;
    }

    /**
     * Nhắc bếp trên app mobile
     */
    private void remindKitchen() {
        try {
            if (isValidatePrintSettingSuccess()) {
                // The current list is captured so that the dialog's callback reminds from the same
                // rows the rounds were computed on. This holds even if a reload replaces
                // orderDetails before the user picks a round.
                List<OrderDetail> orderDetailList = orderDetails;
                // The dialog receives the highest round and the list of sent rounds from
                // KitchenRoundUtils. The cast below requires getSentRounds to return an ArrayList.
                int maxTimesToSendKitchen = KitchenRoundUtils.getMaxRound(orderDetailList);
                List<Integer> listRoundSended = KitchenRoundUtils.getSentRounds(maxTimesToSendKitchen, orderDetailList);

                ChooseTimeRemindKitchenBarDialog dialog =
                        ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), maxTimesToSendKitchen, (ArrayList<Integer>) listRoundSended);
                // The chosen round and note go to the three-argument sendRemindKitchen, which
                // keeps only the captured rows sent in that round and sends a whole-order
                // reminder.
                dialog.setListener((timesToSendKitchenInOrder, noteForDish) -> sendRemindKitchen(orderDetailList, timesToSendKitchenInOrder, noteForDish));
                dialog.show(getFragmentManager());
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAnalytics().logEvent("DetailOrderList_Tab_NotifyKitchen", bundle);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lưu order
     *
     * @param isRefreshOrderTotalAmount có tính lại tổng tiền của order không
     */
    private void saveOrder(boolean isRefreshOrderTotalAmount) {
        try {
            // The total is recomputed from the adapter and rounded before saving. The event type
            // records whether the save came from a card host or a map host, with the map type as
            // the default for any other host.
            order.setTotalAmount(MISACommon.roundAmount(orderDetailAdapter.calculateTotal()));
            order.setEEditMode(EditMode.EDIT);
            EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.ServeOrderDetail_Map_Android;
            if (getParentFragment() instanceof OrderFirstFragment) {
                orderEventType = EnumEventType.EnumOrderEventType.ServeOrderDetail_Card_Android;
            }

            SQLiteOrderBL.getInstance().saveOrder(order, isRefreshOrderTotalAmount, orderEventType);
            updateOrderStateIcon();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * cập nhật trạng thái chi tiết order món ăn trên local
     *
     * @param orderDetailSelected
     * @return đã lưu hay chưa
     */
    private boolean saveServedDetail(OrderDetail orderDetailSelected) {
        try {
            // Served counts are copied onto a freshly read database copy instead of saving the
            // adapter row itself, so the other fields keep their stored values. A row that reaches
            // zero not-yet-served is marked SERVED. A missing row throws inside the try, and the
            // method then returns false.
            OrderDetail orderDetailLocalStorage =
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(orderDetailSelected.getOrderDetailID());
            orderDetailLocalStorage.setServedQuantity(orderDetailSelected.getServedQuantity());
            orderDetailLocalStorage.setServedQuantityNotYet(orderDetailSelected.getServedQuantityNotYet());
            orderDetailLocalStorage.setEEditMode(EditMode.EDIT);
            if (orderDetailLocalStorage.getServedQuantityNotYet() == 0) {
                orderDetailLocalStorage.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            }

            return SQLiteOrderBL.getInstance().saveOrderDetail(orderDetailLocalStorage);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    private void refreshStateAfterResume() {
        updateOrderStateIcon();
        // Orders with no status or awaiting payment only get the icon refresh. For a dine-in order
        // whose rows are all served, table selection on the map is switched back on.
        if (order == null || order.getEOrderStatus() == null || order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            return;
        }
        switch (order.getEOrderType()) {
            case AT_RESTAURANT:
                if (isAllDetailsServed()) {
                    enableTableSelection();
                }
                break;
            default:
                break;
        }
    }

    /**
     * cho phép chọn lại sơ đồ bàn ăn
     */
    private void enableTableSelection() {
        // Each link of the chain from activity to map to diagram may be missing, so each one is
        // null-checked; without a MainActivity host nothing happens.
        if (mainActivity != null) {
            MapFragment mapFragment = mainActivity.getMenuFragment();
            if (mapFragment != null) {
                DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
                if (diagramFragment != null) {
                    diagramFragment.setEnableSelect(true);
                }
            }
        }
    }

    /**
     * Cho phép chọn lại order khác
     */
    private void enableOrderPanel() {
        if (mainActivity != null) {
            ServeParentFragment parentFragment = mainActivity.getOrderListFragment();
            if (parentFragment != null) {
                parentFragment.setEnableSelect(true);
            }
        }
    }

    /**
     * Nhắc bếp
     *
     * @param list                  danh sách detail cần nhắc
     * @param timesToSendKitchenInOrder số lần gửi qua bếp
     * @param note                  ghi chú khi nhắc
     * @param isRemindSingle        nhắc đơn một  /đơn tổng
     */
    void sendRemindKitchen(List<OrderDetail> list, int timesToSendKitchenInOrder, String note, boolean isRemindSingle) {
        try {
            // The progress dialog stays up until the helper's callback reports, and it is
            // dismissed on both the success and the failure path.
            PrintViaPcProgressDialog progressMessageOkDialog = new PrintViaPcProgressDialog(getContext());
            progressMessageOkDialog.show();
            KitchenRemindHelper.remindKitchen(order, list, timesToSendKitchenInOrder, note, isRemindSingle, success -> {
                try {
                    if (success) {
                        // nhắc bếp thành công - lưu lên local
                        if (isRemindSingle) {
                            // When a single child row is reminded, its related rows from
                            // orderDetails are appended before saving. The list passed in is
                            // therefore changed in place.
                            if (list.size() == 1 && !TextUtils.isEmpty(list.get(0).getParentID())) {
                                // món con, lấy thêm các món liên quan
                                list.addAll(KitchenRemindHelper.getRelatedDetails(list, orderDetails));
                            }
                        }
                        // The reminded rows are saved with both flags true. If that save fails,
                        // the failure message is shown even though the kitchen call itself
                        // reported success.
                        SaveOrderDetailResult oderDetailResult =
                                SQLiteOrderBL.getInstance().saveListOderDetail(list, true, true);
                        progressMessageOkDialog.dismiss();
                        if (oderDetailResult.isResult()) {
                            if (isRemindSingle) {
                                if (!list.isEmpty()) {
                                    // The single-item message names the first row of the list, the
                                    // round and the order number. An empty list shows no message.
                                    new ToastMessageDialog(getContext(),
                                            String.format(
                                                    getString(R.string.message_remind_kitchen_order_detail_success),
                                                    list.get(0).getItemName(), timesToSendKitchenInOrder + "", order.getOrderNo())).show();
                                }
                            } else {
                                new ToastMessageDialog(getContext(),
                                        String.format(
                                                getString(R.string.message_remind_kitchen_success),
                                                timesToSendKitchenInOrder + "", order.getOrderNo())).show();
                            }
                            // Only a full redraw happens here; the rows are not read again from
                            // the database.
                            orderDetailAdapter.notifyDataSetChanged();
                        } else {
                            new ToastMessageDialog(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
                        }
                    } else {
                        progressMessageOkDialog.dismiss();
                        new ToastMessageDialog(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Huy phan tu sau khi dang nhap
     */
    private void cancelDetailAfterLogin(OrderDetail orderDetail, int position) {
        // This wrapper and cancelDetailAfterAdminConfirm both call cancelOrderDetail with the row
        // and position captured when the dialog opened, and only add logging around it.
        try {
            cancelOrderDetail(orderDetail, position);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void cancelDetailAfterAdminConfirm(OrderDetail orderDetail, int position) {
        try {
            cancelOrderDetail(orderDetail, position);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hien thi thong bao truot mon de xac nhan
     *
     * @param orderDetail
     * @param quantitySending
     */
    private void showCancelFoodConfirm(final OrderDetail orderDetail, Order order, double quantitySending) {
        try {
            // The confirm callback looks up the item's row index in the adapter, because this
            // method receives none.
            ConfirmCancelOrderDialog.IConfirmOrderDialog listener = () -> cancelDetailAtPosition(orderDetail);
            // Without the manager-app flag, the user is asked to log in on the device. With the
            // flag, a request holding the item name, quantity, unit price, unit name, order number
            // and table name is sent as JSON, and the dialog waits for an answer. Both dialogs
            // share the one confirm callback.
            if (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                        order.getOrderID(), order.getOrderNo(), false,
                        true, getString(R.string.confirm_label_title_login_to_delete_items),
                        getString(R.string.confirm_label_login_to_delete_items));
                confirmCancelOrderDialog.setConfirmListener(listener);

                confirmCancelOrderDialog.show(getChildFragmentManager());
            } else {
                RequestConfirmManagerParam.RequestConfirmCancelOrderDetail param =
                        new RequestConfirmManagerParam.RequestConfirmCancelOrderDetail(
                                order.getOrderID(), orderDetail.getItemName(),
                                quantitySending, orderDetail.getUnitPrice(),
                                orderDetail.getUnitName(), order.getOrderNo(), order.getTableName(), "");

                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_FOOD,
                        GsonHelper.getGson().toJson(param));
                dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_cancel_food,
                        orderDetail.getItemName(), MISACommon.formatQuantity(quantitySending), order.getOrderNo());
                dialog.setConfirmOrderListener(listener);
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Huy mon tai vi tri position
     *
     * @param orderDetail
     */
    private void cancelDetailAtPosition(OrderDetail orderDetail) {
        try {
            // indexOf compares with equals, so the position comes from the adapter's data at the
            // moment the user confirms.
            cancelOrderDetail(orderDetail, orderDetailAdapter.getData().indexOf(orderDetail));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hien thi thong bao xac nhan sua order da luu tam
     *
     * @param order
     * @param orderDetail
     */
    private void showEditOrderConfirm(Order order, final OrderDetail orderDetail, final int position) {
        // Shows the edit confirm in EDIT_ORDER mode. Confirming cancels the row at the position
        // captured when this dialog was opened, not one looked up again later.
        ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                order.getOrderID(), order.getOrderNo(), false,
                false, getString(R.string.confirm_edit_order_draff_bill),
                getString(R.string.confirm_edit_order_login_draff_bill));

        confirmCancelOrderDialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);
        ConfirmCancelOrderDialog.IConfirmOrderDialog listener = () -> cancelDetailAfterLogin(orderDetail, position);
        confirmCancelOrderDialog.setConfirmListener(listener);

        confirmCancelOrderDialog.show(getChildFragmentManager());
    }

    /**
     * tải lại danh sách order detail của order từ local
     */
    private void loadOrderDetails() {
        try {
            // The list from the database replaces orderDetails, and each row's not-yet-served
            // amount is derived as quantity minus served. Example: quantity 5 with 2 served gives
            // 3 pending.
            List<OrderDetail> listOrderDetails =
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            orderDetails = listOrderDetails;
            for (OrderDetail detail : orderDetails) {
                detail.setServedQuantityNotYet(detail.getQuantity() - detail.getServedQuantity());
            }

            // updateChildServedFlags runs after the pending amounts are set, over the same list.
            orderDetailCancelBL.updateChildServedFlags(orderDetails);

            // The adapter is cleared and refilled so it holds the same row objects as
            // orderDetails, and the remind button is then checked against the new list.
            if (orderDetails != null) {
                // gán dữ liệu cho danh sách gọi món
                orderDetailAdapter.clear();
                orderDetailAdapter.addAll(orderDetails);
                orderDetailAdapter.notifyDataSetChanged();
                updateRemindKitchenButton();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra xem đã phục vụ hết món chưa
     *
     * @return đã phục vụ hết chưa
     */
    private boolean isAllDetailsServed() {
        // Rows of type OTHER are skipped. Any other row still NOT_SEND, SENT, PROCESSING or
        // RETURNED means not all are served. Every other status, such as SERVED or CANCELED,
        // counts as done, and an empty list gives true.
        List<OrderDetail> detailList = orderDetailAdapter.getData();
        Iterator<OrderDetail> ite = detailList.iterator();
        OrderDetail orderDetail;
        while (ite.hasNext()) {
            orderDetail = ite.next();
            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER) {
                continue;// k can de tinh phuc vu tat ca
            } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Nhắc bếp
     *
     * @param dishList    - danh sách các món cần nhắc
     * @param round       - vòng cần nhắc
     * @param description - ghi chú khi nhắc
     */
    private void sendRemindKitchen(List<OrderDetail> dishList, int round, String description) {
        // Whole-order reminder for one round: keeps only the rows that KitchenRoundUtils reports
        // as sent in that round and sends them with isRemindSingle false, so the order-level
        // success message is shown.
        try {
            // lấy các mon thuộc vòng round cần nhắc
            List<OrderDetail> dishesToRemind = KitchenRoundUtils.getSentDetailsInRound(dishList, round);

            // gửi nhắc bếp
            sendRemindKitchen(dishesToRemind, round, description, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshParentFragment() {
        // With a card host, the login role decides which list is refreshed: the ORDER role
        // refreshes the order list, and any other role refreshes the cashier list. Both paths
        // redraw the row at position, reload the list, hide this fragment, then show the host's
        // default child.
        if (getParentFragment() instanceof OrderFirstFragment) {
            OrderFirstFragment orderFirstFragment = (OrderFirstFragment) getParentFragment();
            if (AppController.currentRole == LoginRoleType.ORDER) {
                OrderListFragment listFragment = orderFirstFragment.findOrderFragment();
                if (listFragment != null) {
                    listFragment.getOrderAdapter().notifyItemChanged(position);
                    listFragment.reloadOrders();
                }
                orderFirstFragment.hideFragment(this);
            } else {
                AllOrderCashierFragment cashierFragment = orderFirstFragment.findAllOrderCashierFragment();
                if (cashierFragment != null) {
                    cashierFragment.getCashierAdapter().notifyItemChanged(position);
                    cashierFragment.reloadOrders();
                }
                orderFirstFragment.hideFragment(this);
            }
            orderFirstFragment.showDefaultFragment();
        } else if (getParentFragment() instanceof MapFragment) {
            // With a map host, the host switches its child and redraws the map.
            MapFragment mapFragment = (MapFragment) getParentFragment();
            mapFragment.showChildFragment(this);
            mapFragment.refreshMap();
        }
    }


    /**
     * ẩn/hiện số khách theo loại order
     */
    private void updateRemindButtonVisibility() {
        // The customer count is shown for dine-in and booking orders and hidden for delivery,
        // take-home and any other type. A null order or order type leaves the visibility as it
        // was.
        if (order != null && order.getEOrderType() != null) {
            switch (order.getEOrderType()) {
                case AT_RESTAURANT:
                case BOOKING:
                    showRemindButton();
                    break;
                case DELIVERY:
                case BRING_HOME:
                    hideRemindButton();
                    break;
                default:
                    hideRemindButton();
                    break;
            }
        }
    }

    /**
     * kiểm tra order có món nào nhắc bếp được không
     */
    public boolean canRemindKitchen() {
        try {
            // One row that can be reminded is enough; an empty list, or an exception such as a
            // null list, gives false.
            for (OrderDetail item : orderDetails) {
                if (item.canRemindKitchen()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Nhắc bếp cho một món và các món con/thêm của nó
     *
     * @param orderDetail
     */
    public void remindKitchenForDetail(OrderDetail orderDetail) {
        try {
            List<OrderDetail> details = new ArrayList<>();
            details.add(orderDetail);

            // For a top-level row, every row whose parent ID equals this row's ID is added; for a
            // child row, only the row itself goes in. The set is then filtered to the row's own
            // round and sent as a single-item reminder with an empty note.
            if (TextUtils.isEmpty(orderDetail.getParentID())) {
                for (OrderDetail item : orderDetails) {
                    // lấy ra tất cả các món con/thêm của nó
                    if (!TextUtils.isEmpty(item.getParentID())) {
                        if (!TextUtils.equals(orderDetail.getOrderDetailID(), item.getOrderDetailID())) {
                            if (TextUtils.equals(orderDetail.getOrderDetailID(), item.getParentID())) {
                                details.add(item);
                            }
                        }
                    }
                }
            }

            // lấy các món trong vòng cần nhắc bếp
            List<OrderDetail> dishesToRemind = KitchenRoundUtils.getSentDetailsInRound(details, orderDetail.getTimesToSendKitchenInOrder());
            // gửi request remind bếp
            sendRemindKitchen(dishesToRemind, orderDetail.getTimesToSendKitchenInOrder(), "", true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void serveDetail(OrderDetail orderDetail, double quantityServing, int position) {
        try {
            // The previous status is kept so that a failed save can restore it.
            OrderDetailStatus eNotYetSend = orderDetail.getEOrderDetailStatus();

            // The row is updated in memory before it is saved. Example: quantity 4, served 1,
            // pending 3; serving 3 gives served 4, pending 0 and status SERVED, while serving 2
            // gives served 3, pending 1 and an unchanged status.
            orderDetail.setServedQuantity(orderDetail.getServedQuantity() + quantityServing);
            orderDetail.setServedQuantityNotYet(orderDetail.getServedQuantityNotYet() - quantityServing);
            orderDetail.setEEditMode(EditMode.EDIT);
            if (orderDetail.getServedQuantityNotYet() == 0) {
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            }

            // Everything in this branch depends on the detail save succeeding. On failure the
            // in-memory changes are undone and only the tapped row is redrawn.
            if (saveServedDetail(orderDetail)) {
                new ToastMessageDialog(getActivity(), getString(R.string.order_detail_msg_serve_success)).show();
                // neu la mon con, can tinh toan phuc vu cho ca mon cha
                int countNotServedChild = 0;
                int childAtPosition = -1;
                // For a row with a parent ID, each adapter row for which isChild returns true is
                // flagged child-served and its index remembered. Rows with the same parent that
                // are neither SERVED nor CANCELED are counted as pending.
                if (orderDetail.getParentID() != null) {
                    OrderDetail orderDetailTemp;
                    for (int i = 0; i < orderDetailAdapter.getItemCount(); i++) {
                        orderDetailTemp = orderDetailAdapter.getItem(i);

                        if (orderDetail.isChild(orderDetailTemp)) {
                            orderDetailTemp.setChildServed(true);
                            orderDetailAdapter.notifyItemChanged(i);
                            childAtPosition = i;
                        } else if (orderDetailTemp.isSameParent(orderDetail)) {
                            if (orderDetailTemp.getEOrderDetailStatus() != OrderDetailStatus.SERVED
                                    && orderDetailTemp.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                countNotServedChild++;
                            }
                        }
                    }

                    // Only when nothing is pending and a matching row was found is that row set
                    // fully served and saved directly. If several rows matched, only the last
                    // index is used.
                    if (countNotServedChild == 0 && childAtPosition >= 0) {
                        // cac mon con khac da phuc vu het thi phuc vu luon mon cha
                        orderDetailTemp = orderDetailAdapter.getData().get(childAtPosition);

                        orderDetailTemp.setServedQuantity(orderDetailTemp.getQuantity());
                        orderDetailTemp.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                        orderDetailTemp.setEEditMode(EditMode.EDIT);
                        SQLiteOrderBL.getInstance().saveOrderDetail(orderDetailTemp);
                        orderDetailAdapter.notifyItemChanged(childAtPosition);
                    }
                } else if (orderDetail.isHaveAddition()) {
                    // nếu món có thêm thì tính theo tỉ lệ quantity cha vs con
                    OrderDetail childTemp;
                    // For a row with additions, the scan starts at the next position and stops at
                    // the first row that is not its child, so additions must sit directly after
                    // their parent in the adapter.
                    for (int i = position + 1; i < orderDetailAdapter.getItemCount(); i++) {
                        childTemp = orderDetailAdapter.getItem(i);
                        if (childTemp.isChild(orderDetail)) {
                            double servedQuantity = 0;
                            if (orderDetail.getQuantity() == childTemp.getQuantity()) {
                                servedQuantity = orderDetail.getServedQuantity();
                            } else {
                                // Served amounts scale with quantity. Example: parent quantity 2
                                // with 1 served and child quantity 6 gives 6 × 1 / 2 = 3 served
                                // and 3 pending. When the quantities are equal, the parent's
                                // served amount is copied as it is.
                                servedQuantity = childTemp.getQuantity() * orderDetail.getServedQuantity() / orderDetail.getQuantity();
                            }
                            childTemp.setServedQuantity(servedQuantity);
                            double servedQuantityNotYet = childTemp.getQuantity() - servedQuantity;
                            // Pending is clamped at zero, so a ratio that exceeds the child's
                            // quantity cannot make it negative.
                            childTemp.setServedQuantityNotYet(servedQuantityNotYet > 0 ? servedQuantityNotYet : 0);
                            // The child is marked SERVED only when the parent has nothing pending.
                            // The result of the child's save is not checked.
                            if (orderDetail.getServedQuantityNotYet() == 0) {
                                childTemp.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                            saveServedDetail(childTemp);
                            orderDetailAdapter.notifyItemChanged(i);
                        } else {
                            break;
                        }
                    }
                }

                // With a card or map host and every row served, the order is flagged served-all
                // and an OnOrderChanged SERVE event is posted. The event carries a copy built from
                // the adapter rows, or the order itself when there are no rows.
                if (getParentFragment() instanceof OrderFirstFragment || getParentFragment() instanceof MapFragment) {
                    if (isAllDetailsServed()) {
                        if (!order.isServedAll())
                            order.setServedAll(true);
                        List<OrderDetail> orderDetailList = orderDetailAdapter.getData();
                        Order orderServeAll = null;
                        if (orderDetailList != null && !orderDetailList.isEmpty())
                            orderServeAll = MISACommon.buildOrderWithDetails(order, orderDetailList);

                        if (orderServeAll == null) {
                            orderServeAll = order;
                        }
                        EventBus.getDefault().post(new OnOrderChanged(orderServeAll, OrderAction.SERVE));
                    }
                }
                // cập nhật lại order
                saveOrder(true);
                // The order is saved with its total refreshed, which also redraws the status icon,
                // and the activity then reloads its order list; mainActivity must be set at this
                // point.
                mainActivity.reloadOrderList();
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                // lưu lỗi, quay lại số cũ
                orderDetail.setServedQuantity(orderDetail.getServedQuantity() - quantityServing);
                orderDetail.setServedQuantityNotYet(orderDetail.getServedQuantityNotYet() + quantityServing);
                // Served counts are rolled back by the same amount and the old status restored, so
                // the row shows what it did before the tap.
                orderDetail.setEOrderDetailStatus(eNotYetSend);
            }
            // These run on both paths: the tapped row is redrawn, the remind button is checked
            // again, and order-panel and table selection are switched back on.
            orderDetailAdapter.notifyItemChanged(position);
            updateRemindKitchenButton();
            enableOrderPanel();
            enableTableSelection();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    //region onCancelDetail
    public void onCancelDetail(OrderDetail orderDetail, int position) {
        if (orderDetail == null) {
            return;
        }
        try {
            boolean isGoNextAction = true;
            // Rows already at the kitchen (SENT, RETURNED or PROCESSING) need a login confirm when
            // the cancel-confirm permission is on and the manager-app flag is off. In that case
            // the cancel itself happens from the dialog's callback.
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED
                    || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING) {
                String orderID = order.getOrderID();
                boolean isConfirmCancel = PermissionManager.getInstance().isConfirmAdminWhenCancelOrder();
                boolean isLogin = PermissionManager.getInstance().isConfirmOnAppManagerVietnam();
                if (isConfirmCancel && !isLogin) {
                    ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                            order.getOrderID(), order.getOrderNo(), false,
                            true, getString(R.string.confirm_label_title_login_to_delete_items), getString(R.string.confirm_label_login_to_delete_items));
                    confirmCancelOrderDialog.setConfirmListener(() -> cancelDetailAfterAdminConfirm(orderDetail, position));

                    confirmCancelOrderDialog.show(getChildFragmentManager());
                    isGoNextAction = false;
                }
            }
            // needsAdminConfirm is evaluated for every row. When it shows its own dialog it
            // returns true, and the cancel then waits on that dialog as well.
            if (needsAdminConfirm(orderDetail, position)) {
                return;
            }

            // A direct cancel happens only when no dialog was shown on either path above.
            if (isGoNextAction) {
                cancelOrderDetail(orderDetail, position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void cancelOrderDetail(OrderDetail orderDetail, int position) {
        // The event type defaults to the map variant and switches to the card variant for a card
        // host.
        EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Map_Android;
        if (getParentFragment() instanceof OrderFirstFragment) {
            orderEventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Card_Android;
        }
        // OrderDetailCancelBusiness removes the row using the adapter and its data. Afterwards the
        // icon and the remind button are refreshed, and the total is recomputed from the rows left
        // in the adapter.
        orderDetailCancelBL.removeOrderDetail(getActivity(),
                this, orderDetailAdapter,
                order, orderDetailAdapter.getData(),
                orderDetail, position, true, false, null, orderEventType);
        updateOrderStateIcon();
        updateRemindKitchenButton();
        try {
            List<OrderDetail> orderDetailList = orderDetailAdapter.getData();
            double amount = MISACommon.calculateTotalAmount(orderDetailList);
            order.setTotalAmount(MISACommon.roundAmount(amount));
            Order bookingOrder = MISACommon.buildOrderWithDetails(order, orderDetailList);
            // Listeners receive the change as OrderAction.SERVE, with an order copy that holds the
            // current rows.
            EventBus.getDefault().post(new OnOrderChanged(bookingOrder, OrderAction.SERVE));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    //endregion

    public void updateOrderStateIcon() {
        // An order awaiting payment always shows the calculating icon. Otherwise the icon depends
        // on the order type, and a dine-in order shows the done icon only when isAllDetailsServed
        // is true. A null status leaves the icon unchanged.
        if (order != null && order.getEOrderStatus() != null) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                statusImage.setBackgroundResource(R.drawable.ic_state_calculating);
            } else {
                switch (order.getEOrderType()) {
                    case DELIVERY:
                        statusImage.setBackgroundResource(R.drawable.ic_delivery_order);
                        break;
                    case AT_RESTAURANT:
                        if (isAllDetailsServed()) {
                            // đã phục vụ tất cả mon an
                            statusImage.setBackgroundResource(R.drawable.ic_state_eating_done);
                        } else {
                            statusImage.setBackgroundResource(R.drawable.ic_state_eating);
                        }
                        break;
                    case BRING_HOME:
                        statusImage.setBackgroundResource(R.drawable.ic_delivery);
                        break;
                    case BOOKING:
                        statusImage.setBackgroundResource(R.drawable.ic_serve);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void showConcurrencyDialog(PushEventType eventType) {
        try {
            // An ORDER_CHANGE event raises the dialog only when checkOrderDetailsChanged reports a
            // difference from the shown rows; other types go straight on.
            if (eventType == PushEventType.ORDER_CHANGE) {
                boolean checkListChanged = CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), orderDetailAdapter.getData(), null);
                if (!checkListChanged) {
                    return;
                }
            }
            // A repeat of the stored type is dropped. A null type clears the stored type and still
            // goes on to show a dialog.
            if (eventType == null) {
                concurrencyType = null;
            } else {
                if (concurrencyType == eventType) {
                    return;
                }
                concurrencyType = eventType;
            }
            // Any earlier dialog from this path is dismissed before the new one is shown.
            if (mobileConcurrencyDialog != null) {
                mobileConcurrencyDialog.dismiss();
            }
            mobileConcurrencyDialog =
                    new MobileConcurrencyDialog(
                            getActivity(),
                            eventType, order.getOrderNo(),
                            new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onCancel(PushEventType eventType) {
                                    try {
                                        concurrencyType = null;
                                        // Cancelling a change or status dialog keeps this screen;
                                        // any other type goes back through the activity.
                                        if (eventType != PushEventType.ORDER_CHANGE &&
                                                eventType != PushEventType.ORDER_STATUS)
                                            getActivity().onBackPressed();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onOK(PushEventType eventType) {
                                    try {
                                        concurrencyType = null;
                                        if (eventType == PushEventType.ORDER_CHANGE || eventType == PushEventType.ORDER_STATUS) {
                                            // cần load lại thông tin order
                                            try {
                                                reloadData();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        } else {
                                            // OK on any other type both presses back and refreshes
                                            // the host.
                                            getActivity().onBackPressed();
                                            refreshParentFragment();
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                            });
            mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void lockSwipe() {
        try {
            // Does nothing when the host is not a MainActivity.
            if (mainActivity == null) {
                return;
            }
            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * kiểm tra order hiện tại có bị thay đổi/xóa không
     */
    private void refreshConcurrencyState() {
        try {
            // A type left over from before is raised again. It is cleared first because
            // showConcurrencyDialog drops any type equal to the stored one.
            if (concurrencyType != null) {
                PushEventType oldType = concurrencyType;
                concurrencyType = null;
                showConcurrencyDialog(oldType);
                return;
            }
            // The order row is read straight from the table. Single quotes in the ID are doubled
            // so they stay inside the SQL literal, and String.valueOf turns a null ID into the
            // text null.
            String query = "SELECT * FROM [Order] WHERE OrderID = '"
                    + String.valueOf(order.getOrderID()).replace("'", "''") + "'";
            List<OrderBase> orderBaseList = OrderDB.getInstance().getAll(query);
            PushEventType pushEventType;
            // No stored row means the order was deleted; otherwise HandlerDataSyncDownload
            // compares the stored row with the held order. A null answer is treated as
            // ORDER_CHANGE, which showConcurrencyDialog then drops unless the rows differ.
            if (orderBaseList == null || orderBaseList.size() == 0) {
                // order bị xóa ở local
                pushEventType = PushEventType.ORDER_DELETE;
            } else {
                pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBaseList.get(0), order);
            }
            if (pushEventType == null) {
                pushEventType = PushEventType.ORDER_CHANGE;
            }
            showConcurrencyDialog(pushEventType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnReloadDetailOrderFragment event) {
        try {
            // A reload request for this order reloads it directly. A request for any other order
            // still runs the concurrency check on this one.
            if (TextUtils.equals(event.getOrderID(), order.getOrderID())) {
                reloadData();
            } else {
                refreshConcurrencyState();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnChangeDetailOrder event) {
        try {
            // Only the flag is set here; the refresh waits for onResume.
            needsReload = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
