/*
 * Runs the quick-service order screen: a menu grid filtered from the toolbar search, and a bill
 * list whose rows each pair an order line with an invoice line. One order and its invoice are held
 * in orderWrapper, and their lines in orderDetailWrappers, which is also the bill adapter's data.
 * Every edit therefore changes that list, notifies the adapter and calls refreshInvoice to
 * recompute and show the total. Lines removed after being saved move to deletedWrappers and are
 * written with the rest; setDetails clears this and all promotion state whenever an order is
 * created or loaded. The promotion dialog, keypads and option popup report back through callbacks
 * that edit the same lists, and saveOrder writes everything, then reloads the order or starts a
 * new one.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.inventory.ui.QSDeliveryInfoDialog;
import app.inventory.ui.InventoryItemAdapter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.OrderInvoiceBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderListMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.event.OnLoadDataOrderQS;
import vn.com.cyretro.qlnhcom.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnhcom.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnhcom.quickservice.popup.QSDetailBillOptionPopup;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Màn hình gọi món của nhà hàng phục vụ nhanh: thực đơn bên trái, hóa đơn bên phải.
 * The fragment keeps one order and its invoice (an {@link OrderWrapper}); the lines are pairs of
 * order line and invoice line ({@link OrderDetailWrapper}). The host activity owns the main
 * buttons and calls {@link #saveOrder} when the user saves or pays.
 */
public class QSAddOrderFragment extends BaseFragment implements QSPromotionDialog.IPromotionDialogListener {

    /**
     * Argument keys read back in onCreate; KEY_SERVICE_TYPE holds an OrderListMode name, not the
     * enum itself.
     */
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    private static final String KEY_REF_ID = "KEY_REF_ID";
    private static final String KEY_SERVICE_TYPE = "KEY_SERVICE_TYPE";
    private static final String KEY_CANCEL_REASON = "KEY_CANCEL_REASON";
    private static final String KEY_IS_FROM_DELIVERY_BOOK = "KEY_IS_FROM_DELIVERY_BOOK";

    /**
     * Báo cho màn hình gọi khi người dùng đã nhập xong thông tin giao hàng
     */
    public interface onInputDeliveryInfoCallback {
        void onInputCompleted();
    }

    private GridView gvInventoryItem;
    private RecyclerView rcvDetailBill;
    private TextView tvOrderNo;
    private TextView tvCustomerInfo;
    private TextView tvTotalAmount;
    private Button btnPromotion;
    private Button btnDeliveryInfo;

    private InventoryItemAdapter inventoryItemAdapter;
    private QSRecyclerViewDetailBillAdapter detailBillAdapter;
    private IQSToolbarArgs toolbarArgs;
    private TextView searchView;
    private android.text.TextWatcher searchWatcher;

    /**
     * Ids of the open order and its invoice; they start from the arguments and are then replaced
     * by initNewOrder and loadOrder with the ids actually in use.
     */
    private String orderId;
    private String refId;
    private String cancelReason;
    private boolean isFromDeliveryBook;
    /**
     * Decides whether a cancelled invoice may be edited (see isEditable); it stays ADD_ORDER
     * unless the arguments or openOrder change it.
     */
    private OrderListMode serviceType = OrderListMode.ADD_ORDER;
    /**
     * Cleared by resetOrder, so only the order that was opened from the list triggers the list
     * reload event after saving.
     */
    private boolean isFromOrderList;

    private OrderWrapper orderWrapper;
    /**
     * The lines shown in the bill; the same list is the bill adapter's data.
     */
    private List<OrderDetailWrapper> orderDetailWrappers = new ArrayList<>();
    /**
     * Saved lines removed by the user; they are saved with EditMode DELETE.
     */
    private List<OrderDetailWrapper> deletedWrappers = new ArrayList<>();
    /**
     * Promotions applied through the promotion dialog; removePromotion and removePromotionDetails
     * take entries out by promotion id.
     */
    private List<Promotion> promotions = new ArrayList<>();
    /**
     * Handed to the promotion dialog through getIgnoreAutoPromotionUnselected, and replaced only
     * when the dialog returns a non-null list.
     */
    private List<QSPromotionDialog.PromotionItem> ignoreAutoPromotionUnselected = new ArrayList<>();
    /**
     * Set by the promotion dialog; when present, saveOrder passes it as the only payment to
     * saveOrderWrapper.
     */
    private SAInvoicePayment usedPointPayment;
    private DepositTakeMoneyObject depositTakeMoneyObject;
    /**
     * The full menu. Filtering builds new lists from it without changing it, and changeOrderType
     * reads prices from it.
     */
    private List<InventoryItem> allInventoryItems = new ArrayList<>();
    /**
     * The lines as JSON when the order was opened; compared to find unsaved changes.
     */
    private String originalDetailsJson;

    /**
     * Tạo màn hình gọi món cho một order mới
     */
    public static QSAddOrderFragment newInstance() {
        QSAddOrderFragment fragment = new QSAddOrderFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SERVICE_TYPE, OrderListMode.ADD_ORDER.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tạo màn hình sửa một order (hoặc một hóa đơn đã hủy) đã có
     *
     * @param orderId            order to open
     * @param refId              its invoice; when empty the invoice of the order is used
     * @param mode               LIST_ORDER to edit an order, LIST_INVOICE_CANCELLED to edit a cancelled invoice
     * @param cancelReason       reason kept on the invoice when a cancelled invoice is edited
     * @param isFromDeliveryBook the order was opened from the delivery book
     */
    public static QSAddOrderFragment newInstanceWithRef(String orderId, String refId, OrderListMode mode, String cancelReason, boolean isFromDeliveryBook) {
        QSAddOrderFragment fragment = new QSAddOrderFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ORDER_ID, orderId);
        args.putString(KEY_REF_ID, refId);
        // A null mode falls back to LIST_ORDER, so the stored name is never null.
        args.putString(KEY_SERVICE_TYPE, (mode != null ? mode : OrderListMode.LIST_ORDER).name());
        args.putString(KEY_CANCEL_REASON, cancelReason);
        args.putBoolean(KEY_IS_FROM_DELIVERY_BOOK, isFromDeliveryBook);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: no order id, so initView starts a new order in
        // ADD_ORDER mode.
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString(KEY_ORDER_ID);
            refId = args.getString(KEY_REF_ID);
            cancelReason = args.getString(KEY_CANCEL_REASON);
            isFromDeliveryBook = args.getBoolean(KEY_IS_FROM_DELIVERY_BOOK, false);
            String mode = args.getString(KEY_SERVICE_TYPE);
            if (mode != null) {
                // valueOf throws for a name that is not an OrderListMode, so only names written by
                // the factory methods belong under this key.
                serviceType = OrderListMode.valueOf(mode);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_qs_add_order;
    }

    @Override
    protected void initView(View view) {
        gvInventoryItem = view.findViewById(R.id.gvQSInventoryItem);
        rcvDetailBill = view.findViewById(R.id.rcvQSDetailBill);
        tvOrderNo = view.findViewById(R.id.tvQSOrderNo);
        tvCustomerInfo = view.findViewById(R.id.tvQSCustomerInfo);
        tvTotalAmount = view.findViewById(R.id.tvQSTotalAmount);
        btnPromotion = view.findViewById(R.id.btnQSPromotion);
        btnDeliveryInfo = view.findViewById(R.id.btnQSDeliveryInfo);

        inventoryItemAdapter = new InventoryItemAdapter(getContext(), true);
        inventoryItemAdapter.addItems(new ArrayList<InventoryItem>());
        inventoryItemAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                // An exception while adding a line is logged and the tap is ignored, so one bad
                // menu item does not close the screen.
                try {
                    addInventoryItem(inventoryItemAdapter.getItem(position));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        gvInventoryItem.setAdapter(inventoryItemAdapter);

        detailBillAdapter = new QSRecyclerViewDetailBillAdapter(getContext());
        detailBillAdapter.setClickListener(new DetailBillListener());
        rcvDetailBill.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvDetailBill.setAdapter(detailBillAdapter);

        btnPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromotionDialog();
            }
        });
        btnDeliveryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeliveryInfoDialog(null);
            }
        });

        // The menu loads before the order, so the order set in setDetails reaches an adapter that
        // is already filled. bindToolbar runs last so the title can show the order number.
        loadInventoryItems();
        if (MISACommon.isNullOrEmpty(orderId)) {
            initNewOrder();
        } else {
            loadOrder(orderId, refId);
        }
        bindToolbar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The watcher sits on a view owned by the activity's toolbar, so it must be removed here
        // or typing would keep calling into this fragment after its views are gone.
        removeSearchWatcher();
        super.onDestroyView();
    }

    private void removeSearchWatcher() {
        if (searchView != null && searchWatcher != null) {
            searchView.removeTextChangedListener(searchWatcher);
        }
        // Both fields are cleared even when nothing was attached, so bindToolbar always starts
        // with no watcher.
        searchView = null;
        searchWatcher = null;
    }

    /**
     * Another screen changed an order: a paid order that is open here is closed and a new order
     * begins; an order to edit is opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnLoadDataOrderQS event) {
        try {
            // An edit event opens the named order with no ref id. Any other event resets the
            // screen only when it names the order shown here, so events for other orders are
            // ignored.
            if (event.isEditOrder()) {
                if (!MISACommon.isNullOrEmpty(event.getOrderId())) {
                    loadOrder(event.getOrderId(), null);
                }
            } else if (orderWrapper != null && orderWrapper.getOrder() != null
                    && TextUtils.equals(orderWrapper.getOrder().getOrderID(), event.getOrderId())) {
                resetOrder();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mượn các view của toolbar của activity: ô tìm kiếm lọc thực đơn, nút chuyển loại order.
     */
    public void setToolbarArgs(IQSToolbarArgs toolbarArgs) {
        this.toolbarArgs = toolbarArgs;
        // tvOrderNo is set in initView, so a non-null value means the views exist; before that,
        // initView calls bindToolbar itself.
        if (tvOrderNo != null) {
            bindToolbar();
        }
    }

    private void bindToolbar() {
        if (toolbarArgs == null) {
            return;
        }
        try {
            // Dropping the previous watcher first keeps repeated calls from stacking several
            // listeners on the same search box.
            removeSearchWatcher();
            if (toolbarArgs.getAutoCompleteForGrridViewRef() != null) {
                searchWatcher = new android.text.TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(android.text.Editable s) {
                        filterInventoryItems(s.toString());
                    }
                };
                searchView = toolbarArgs.getAutoCompleteForGrridViewRef();
                searchView.addTextChangedListener(searchWatcher);
            }
            ImageView clearButton = toolbarArgs.getClearSearchButton();
            if (clearButton != null) {
                // Clearing the text also fires the watcher when there is a search box; the direct
                // filter call covers the case where there is none.
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (toolbarArgs.getAutoCompleteForGrridViewRef() != null) {
                            toolbarArgs.getAutoCompleteForGrridViewRef().setText("");
                        }
                        filterInventoryItems("");
                    }
                });
            }
            if (toolbarArgs.getChangeOrderTypeToggle() != null) {
                toolbarArgs.getChangeOrderTypeToggle().setOnValueChangedListener(new vn.com.cyretro.qlnhcom.view.ToggleButton.OnValueChangedListener() {
                    @Override
                    public void onValueChanged(int value) {
                        changeOrderType(value);
                    }
                });
            }
            updateTitle();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateTitle() {
        // The title is set only when the toolbar, its title view and the order all exist;
        // showOrderType runs either way and makes its own checks.
        if (toolbarArgs != null && toolbarArgs.getTitleToolbar() != null && orderWrapper != null && orderWrapper.getOrder() != null) {
            toolbarArgs.getTitleToolbar().setText(orderWrapper.getOrder().getOrderNo());
        }
        showOrderType();
    }

    /**
     * The toggle shows the order's type (its indexes as changeOrderType reads them).
     */
    private void showOrderType() {
        if (toolbarArgs == null || toolbarArgs.getChangeOrderTypeToggle() == null || orderWrapper == null || orderWrapper.getOrder() == null) {
            return;
        }
        OrderType orderType = orderWrapper.getOrder().getEOrderType();
        // With online-only ordering, takeAway is 0, so BRING_HOME shows at 0 and DELIVERY at 1.
        // Otherwise takeAway is 1, and AT_RESTAURANT shows at 0, BRING_HOME at 1 and DELIVERY at
        // 2. Any other type shows at 0.
        int takeAway = PermissionManager.getInstance().isOnlyOrderOnline() ? 0 : 1;
        int index = orderType == OrderType.DELIVERY ? takeAway + 1 : (orderType == OrderType.BRING_HOME ? takeAway : 0);
        toolbarArgs.getChangeOrderTypeToggle().updateSelection(index, false);
    }

    /**
     * Toggle index to order type: with online-only ordering the toggle has only take-away and
     * delivery.
     */
    private void changeOrderType(int value) {
        try {
            OrderType orderType;
            // Reverse of showOrderType's mapping: with online-only ordering, value 1 gives
            // DELIVERY; without it, value 1 gives BRING_HOME and any value above 1 gives DELIVERY.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                orderType = value == 0 ? OrderType.BRING_HOME : OrderType.DELIVERY;
            } else {
                orderType = value == 0 ? OrderType.AT_RESTAURANT : (value == 1 ? OrderType.BRING_HOME : OrderType.DELIVERY);
            }
            Order order = orderWrapper.getOrder();
            // Choosing the current type again returns early, so prices are not recomputed.
            if (order.getEOrderType() == orderType) {
                return;
            }
            order.setEOrderType(orderType);
            orderWrapper.getSaInvoice().setEOrderType(orderType);
            // Prices for the new type are read from the full menu; each line's amounts are then
            // recomputed from them before the total is refreshed.
            OrderInvoiceBusiness.updateOrderDetailPrices(orderDetailWrappers, allInventoryItems, orderType);
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                updateLineAmount(wrapper);
            }
            detailBillAdapter.notifyDataSetChanged();
            refreshInvoice();
            // Switching to delivery while the customer details are incomplete opens the delivery
            // info dialog at once.
            if (orderType == OrderType.DELIVERY && !isOrderInfoComplete()) {
                showDeliveryInfoDialog(null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /*----------------------------- Thực đơn -----------------------------*/

    private void loadInventoryItems() {
        try {
            List<InventoryItem> items = SQLiteInventoryItemBL.getInstance().getAllInventoryItemForMenu();
            // A null result from the store becomes an empty menu, so later filtering never meets
            // null.
            allInventoryItems = items != null ? items : new ArrayList<InventoryItem>();
            showInventoryItems(allInventoryItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showInventoryItems(List<InventoryItem> items) {
        inventoryItemAdapter.clearItems();
        inventoryItemAdapter.addItems(items);
        if (orderWrapper != null) {
            inventoryItemAdapter.setOrder(orderWrapper.getOrder());
        }
        inventoryItemAdapter.notifyDataSetChanged();
    }

    /**
     * Lọc thực đơn theo tên hoặc mã món
     */
    private void filterInventoryItems(String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                showInventoryItems(allInventoryItems);
                return;
            }
            // Example: the key " CF " becomes "cf" and matches an item whose code is "CF01". A key
            // of only spaces trims to empty text, which every item contains, so all items show. A
            // null name or code counts as empty, so such an item matches only through its other
            // field.
            String lowerKey = key.trim().toLowerCase();
            List<InventoryItem> result = new ArrayList<>();
            for (InventoryItem item : allInventoryItems) {
                String name = item.getInventoryItemName() != null ? item.getInventoryItemName().toLowerCase() : "";
                String code = item.getInventoryItemCode() != null ? item.getInventoryItemCode().toLowerCase() : "";
                if (name.contains(lowerKey) || code.contains(lowerKey)) {
                    result.add(item);
                }
            }
            showInventoryItems(result);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thêm món vào hóa đơn: the same item on a new line without children or promotion gets one
     * more; otherwise a new line is added.
     */
    private void addInventoryItem(InventoryItem item) {
        // Nothing happens for a null item, when no order is open, when the invoice may not be
        // edited, or when the item is out of stock.
        if (item == null || orderWrapper == null) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        if (item.getIsOutOfStock()) {
            return;
        }
        Order order = orderWrapper.getOrder();
        for (int i = 0; i < orderDetailWrappers.size(); i++) {
            OrderDetailWrapper wrapper = orderDetailWrappers.get(i);
            OrderDetail detail = wrapper.getOrderDetail();
            // A tap merges into an existing line only if that line meets five conditions. It is
            // top level and still unsaved (ADD), and it holds the same item. It has no promotion
            // child and no option or combo children, and it has no promotion of its own. Example:
            // tapping an item twice gives one line with quantity 2, but once an option is added,
            // the next tap starts a new line.
            if (detail != null && detail.getParentID() == null && detail.getEEditMode() == EditMode.ADD
                    && TextUtils.equals(detail.getInventoryItemID(), item.getInventoryItemID())
                    && findChildIndex(wrapper) == -1 && !hasChildLines(detail)
                    && (wrapper.getSaInvoiceDetail() == null || MISACommon.isNullOrEmpty(wrapper.getSaInvoiceDetail().getPromotionID()))) {
                setLineQuantity(wrapper, detail.getQuantity() + 1);
                detailBillAdapter.notifyItemChanged(i);
                refreshInvoice();
                return;
            }
        }
        // Otherwise a new line is added through the adapter, which shares orderDetailWrappers, and
        // the bill scrolls to the last row.
        OrderDetailWrapper newWrapper = OrderConverter.createItemOrderDetailWrapper(item, order.getOrderID(), orderWrapper);
        detailBillAdapter.add(newWrapper);
        rcvDetailBill.scrollToPosition(detailBillAdapter.getItemCount() - 1);
        refreshInvoice();
    }

    /**
     * Looks for any line whose parent id is this line's id, such as an option or combo part.
     */
    private boolean hasChildLines(OrderDetail parent) {
        for (OrderDetailWrapper wrapper : orderDetailWrappers) {
            if (wrapper.getOrderDetail() != null && TextUtils.equals(wrapper.getOrderDetail().getParentID(), parent.getOrderDetailID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A cancelled invoice is edited only in its own mode; a paid order that is not being edited
     * is read only.
     */
    private boolean isEditable() {
        // Editable when the invoice is not CANCELLED, or when the screen was opened in
        // LIST_INVOICE_CANCELLED mode; false when there is no order or invoice.
        return orderWrapper != null && orderWrapper.getSaInvoice() != null
                && (serviceType == OrderListMode.LIST_INVOICE_CANCELLED
                || orderWrapper.getSaInvoice().getEPaymentStatus() != InvoicePaymentStatus.CANCELLED);
    }

    /*----------------------------- Order -----------------------------*/

    /**
     * Khởi tạo order mới cùng hóa đơn của nó
     */
    private void initNewOrder() {
        try {
            Order order = new Order();
            order.setOrderID(MISACommon.generateUuid());
            // Online-only ordering starts a delivery order that is not yet processed; otherwise a
            // take-away order that is already being served.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                order.setEOrderType(OrderType.DELIVERY);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            } else {
                order.setEOrderType(OrderType.BRING_HOME);
                order.setEOrderStatus(OrderStatus.SERVING);
            }
            // The number is only read here; the counter moves on in saveOrder after a new order is
            // saved, so an abandoned order does not use up a number.
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            order.setEEditMode(EditMode.ADD);
            order.setOrderDate(MISACommon.getCurrentDate());
            order.setBranchID(MISACommon.getCachedBranchId());
            order.setEmployeeID(MISACommon.getUserId());
            order.setEmployeeName(MISACommon.getCachedUserFullName());
            order.setDeviceID(MISACommon.getAndroidId());
            // cloneObject is called once all the order's fields are set; hasUnsavedChanges later
            // asks the order isChanged.
            order.cloneObject();

            // The invoice is built from the finished order; branch and employee are then set on it
            // directly.
            SAInvoice saInvoice = OrderConverter.toSAInvoice(order);
            saInvoice.setBranchID(MISACommon.getCachedBranchId());
            saInvoice.setEmployeeID(MISACommon.getUserId());
            // When a shift is open, both the order and the invoice record its id; with no shift,
            // neither gets one.
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (shiftRecord != null) {
                saInvoice.setShiftRecordID(shiftRecord.getShiftRecordID());
                order.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            orderWrapper = new OrderWrapper();
            orderWrapper.setOrder(order);
            orderWrapper.setSaInvoice(saInvoice);
            orderId = order.getOrderID();
            refId = saInvoice.getRefID();
            // setDetails must come after orderWrapper is assigned, because it gives the order to
            // the menu adapter.
            setDetails(new ArrayList<OrderDetailWrapper>());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở order có sẵn cùng hóa đơn của nó
     */
    private void loadOrder(String orderId, String refId) {
        try {
            OrderInvoiceBusiness business = new OrderInvoiceBusiness();
            // Three cases are repaired here. With neither an order nor an invoice, a new order
            // starts instead. With only an invoice, the order is rebuilt from it. With only an
            // order, a fresh invoice is built for it.
            OrderWrapper wrapper = business.getOrderWrapper(orderId, refId);
            if (wrapper.getOrder() == null) {
                if (wrapper.getSaInvoice() == null) {
                    initNewOrder();
                    return;
                }
                wrapper.setOrder(OrderConverter.toOrderFromInvoice(wrapper.getSaInvoice()));
            }
            if (wrapper.getSaInvoice() == null) {
                SAInvoice saInvoice = OrderConverter.toSAInvoice(wrapper.getOrder());
                saInvoice.setBranchID(MISACommon.getCachedBranchId());
                saInvoice.setEmployeeID(MISACommon.getUserId());
                wrapper.setSaInvoice(saInvoice);
            }
            // The order is always marked EDIT because it already exists; an invoice whose mode is
            // ADD keeps it, so it is inserted rather than updated.
            wrapper.getOrder().setEEditMode(EditMode.EDIT);
            if (wrapper.getSaInvoice().getEEditMode() != EditMode.ADD) {
                wrapper.getSaInvoice().setEEditMode(EditMode.EDIT);
            }
            // The cancel reason is written onto the invoice only when editing a cancelled invoice
            // and a reason was given.
            if (serviceType == OrderListMode.LIST_INVOICE_CANCELLED && !MISACommon.isNullOrEmpty(cancelReason)) {
                wrapper.getSaInvoice().setCancelReason(cancelReason);
            }
            wrapper.getOrder().cloneObject();
            this.orderWrapper = wrapper;
            this.orderId = orderId;
            // refId comes from the loaded invoice rather than the argument, so it is set even when
            // the caller passed null.
            this.refId = wrapper.getSaInvoice().getRefID();
            List<OrderDetailWrapper> details = business.buildOrderDetailWrappers(wrapper);
            if (details == null) {
                details = new ArrayList<>();
            }
            // Both parts of every loaded line start as EDIT. Lines added later are ADD, which is
            // how removeLine tells saved lines from unsaved ones.
            for (OrderDetailWrapper detail : details) {
                if (detail.getOrderDetail() != null) {
                    detail.getOrderDetail().setEEditMode(EditMode.EDIT);
                }
                if (detail.getSaInvoiceDetail() != null) {
                    detail.getSaInvoiceDetail().setEEditMode(EditMode.EDIT);
                }
            }
            setDetails(details);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Replaces the lines and clears deleted lines, promotions, ignored auto promotions, the point
     * payment and the deposit, since all of them belong to the previous order.
     */
    private void setDetails(List<OrderDetailWrapper> details) {
        orderDetailWrappers = details;
        deletedWrappers = new ArrayList<>();
        promotions = new ArrayList<>();
        ignoreAutoPromotionUnselected = new ArrayList<>();
        usedPointPayment = null;
        depositTakeMoneyObject = null;
        if (detailBillAdapter != null) {
            // The adapter gets this same list object, so later direct changes to
            // orderDetailWrappers show after a notify call.
            detailBillAdapter.setData(orderDetailWrappers);
        }
        // The baseline JSON is taken after deletedWrappers is emptied, so it holds just the loaded
        // lines; hasUnsavedChanges compares the current save list against it.
        originalDetailsJson = GsonHelper.getGson().toJson(collectSaveList());
        if (inventoryItemAdapter != null) {
            inventoryItemAdapter.setOrder(orderWrapper.getOrder());
        }
        refreshInvoice();
        updateOrderInfoView();
        updateTitle();
    }

    /**
     * Bỏ order đang gọi và bắt đầu order mới
     */
    public void resetOrder() {
        // The ids, reason and mode are cleared before initNewOrder, so nothing from the old order
        // carries over; the bill selection is cleared as well.
        orderId = null;
        refId = null;
        cancelReason = null;
        serviceType = OrderListMode.ADD_ORDER;
        isFromOrderList = false;
        initNewOrder();
        if (detailBillAdapter != null) {
            detailBillAdapter.setSelectedPosition(-1);
        }
    }

    /**
     * Mở order khác trên màn hình này (chọn từ danh sách order)
     */
    public void openOrder(String orderId, String refId) {
        // Setting LIST_ORDER first means a cancelled invoice opened this way is read only (see
        // isEditable).
        this.serviceType = OrderListMode.LIST_ORDER;
        loadOrder(orderId, refId);
    }

    public OrderWrapper getOrderWrapper() {
        return orderWrapper;
    }

    public OrderListMode getServiceType() {
        return serviceType;
    }

    public boolean isFromDeliveryBook() {
        return isFromDeliveryBook;
    }

    /**
     * The order was opened from the order list: after it is saved the list is told to reload.
     */
    public void setFromOrderList(boolean fromOrderList) {
        this.isFromOrderList = fromOrderList;
    }

    /**
     * Đang sửa hóa đơn đã thu tiền
     */
    public boolean isEditInvoiceAfterPaid() {
        // True only for a PAID invoice; its value is passed on to the promotion dialog.
        return orderWrapper != null && orderWrapper.getSaInvoice() != null
                && orderWrapper.getSaInvoice().getEPaymentStatus() == InvoicePaymentStatus.PAID;
    }

    public void setDepositTakeMoneyObject(DepositTakeMoneyObject depositTakeMoneyObject) {
        this.depositTakeMoneyObject = depositTakeMoneyObject;
    }

    public DepositTakeMoneyObject getDepositTakeMoneyObject() {
        return depositTakeMoneyObject;
    }

    /**
     * Order giao hàng (không qua đối tác giao hàng) cần có khách hàng.
     */
    public boolean isOrderInfoComplete() {
        if (orderWrapper == null || orderWrapper.getOrder() == null) {
            // With no order there is nothing to check, so the order counts as complete.
            return true;
        }
        Order order = orderWrapper.getOrder();
        // A delivery without a partner needs a name plus either a phone number or a customer id.
        // For example, a name with an empty phone and empty id gives false. Every other order
        // type, and a delivery through a partner, counts as complete.
        if (order.getEOrderType() == OrderType.DELIVERY && !order.isUsingDeliveryPartner()) {
            return !MISACommon.isNullOrEmpty(order.getCustomerName())
                    && !(MISACommon.isNullOrEmpty(order.getCustomerTel()) && MISACommon.isNullOrEmpty(order.getCustomerID()));
        }
        return true;
    }

    /**
     * Mở hộp thoại thông tin giao hàng; callback runs once the user accepts the dialog.
     */
    public void showDeliveryInfoDialog(final onInputDeliveryInfoCallback callback) {
        try {
            if (orderWrapper == null) {
                return;
            }
            // The dialog starts from the current order, invoice and deposit; its changes come back
            // through the args callbacks below.
            QSDeliveryInfoDialog dialog = QSDeliveryInfoDialog.newInstance(getContext(), orderWrapper.getOrder(),
                    orderWrapper.getSaInvoice(), depositTakeMoneyObject);
            dialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public Order IGetOrder() {
                    return orderWrapper.getOrder();
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    // No tables apply on this screen, so the dialog gets an empty list.
                    return new ArrayList<>();
                }

                @Override
                public void IUpdateView() {
                    updateOrderInfoView();
                }

                @Override
                public void IUpdateViewTableName() {
                    updateOrderInfoView();
                }

                @Override
                public void IUpdateStateViewSearchTable() {
                    // The order type chosen in the dialog is copied to the invoice before the
                    // refresh, so whether VAT applies follows the new type.
                    orderWrapper.getSaInvoice().setEOrderType(orderWrapper.getOrder().getEOrderType());
                    refreshInvoice();
                }

                @Override
                public void IUpdateStatusQuantityCustomer() {
                    updateOrderInfoView();
                }

                @Override
                public void IUpdateQuantityCustomer(boolean isAdd) {
                }

                @Override
                public void setIQuantityCustomer(int quantityCustomer) {
                    orderWrapper.getOrder().setNumberOfPeople(quantityCustomer);
                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                    setCustomer(customer);
                }

                @Override
                public void updateSpinnerOrderType(int orderType) {
                    // The dialog's number becomes an OrderType and is copied to the invoice; the
                    // toggle and the total then follow it.
                    orderWrapper.getOrder().setEOrderType(OrderType.getOrderType(orderType));
                    orderWrapper.getSaInvoice().setEOrderType(orderWrapper.getOrder().getEOrderType());
                    showOrderType();
                    refreshInvoice();
                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject deposit, CAReceipt caReceipt, BADeposit baDeposit,
                                          boolean isChangeOrderType, boolean isPrintBill, boolean isPrintKitchen) {
                    try {
                        // The returned deposit replaces the one held. The customer and order type
                        // are copied to the invoice before the total is refreshed. The callback
                        // runs last, once the screen is up to date.
                        depositTakeMoneyObject = deposit;
                        copyCustomerToInvoice();
                        updateOrderInfoView();
                        refreshInvoice();
                        if (callback != null) {
                            callback.onInputCompleted();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A null customer clears id, name and phone on the order; in both cases the same values are
     * then copied to the invoice.
     */
    private void setCustomer(Customer customer) {
        Order order = orderWrapper.getOrder();
        if (customer == null) {
            order.setCustomerID(null);
            order.setCustomerName(null);
            order.setCustomerTel(null);
        } else {
            order.setCustomerID(customer.getCustomerID());
            order.setCustomerName(customer.getCustomerName());
            order.setCustomerTel(customer.getTel());
        }
        copyCustomerToInvoice();
        updateOrderInfoView();
    }

    /**
     * Keeps the invoice's customer fields and order type equal to the order's; saveOrder calls it
     * before writing, so both records match.
     */
    private void copyCustomerToInvoice() {
        Order order = orderWrapper.getOrder();
        SAInvoice saInvoice = orderWrapper.getSaInvoice();
        saInvoice.setCustomerID(order.getCustomerID());
        saInvoice.setCustomerName(order.getCustomerName());
        saInvoice.setCustomerTel(order.getCustomerTel());
        saInvoice.setEOrderType(order.getEOrderType());
    }

    private void updateOrderInfoView() {
        if (tvOrderNo == null || orderWrapper == null) {
            return;
        }
        Order order = orderWrapper.getOrder();
        tvOrderNo.setText(order.getOrderNo());
        // The customer line shows only when a name is set: "name - phone", with the address on a
        // second line. For example, a name and address with no phone gives the name, a line break,
        // then the address.
        if (!MISACommon.isNullOrEmpty(order.getCustomerName())) {
            StringBuilder info = new StringBuilder(order.getCustomerName());
            if (!MISACommon.isNullOrEmpty(order.getCustomerTel())) {
                info.append(" - ").append(order.getCustomerTel());
            }
            if (!MISACommon.isNullOrEmpty(order.getShippingAddress())) {
                info.append("\n").append(order.getShippingAddress());
            }
            tvCustomerInfo.setText(info.toString());
            tvCustomerInfo.setVisibility(View.VISIBLE);
        } else {
            tvCustomerInfo.setVisibility(View.GONE);
        }
    }

    /*----------------------------- Hóa đơn -----------------------------*/

    private void setLineQuantity(OrderDetailWrapper wrapper, double quantity) {
        OrderDetail detail = wrapper.getOrderDetail();
        if (detail != null) {
            detail.setQuantity(quantity);
            // A line that is already saved becomes EDIT; a line still in ADD keeps ADD, so it is
            // inserted rather than updated.
            if (detail.getEEditMode() != EditMode.ADD) {
                detail.setEEditMode(EditMode.EDIT);
            }
            // Options and combo children follow their parent's quantity.
            for (OrderDetailWrapper child : orderDetailWrappers) {
                OrderDetail childDetail = child.getOrderDetail();
                // Only children that carry an addition id follow. For example, a parent going from
                // 2 to 3 sets each such child, and its invoice line, to 3 and recomputes their
                // amounts.
                if (childDetail != null && TextUtils.equals(childDetail.getParentID(), detail.getOrderDetailID())
                        && childDetail.getInventoryItemAdditionID() != null) {
                    childDetail.setQuantity(quantity);
                    if (childDetail.getEEditMode() != EditMode.ADD) {
                        childDetail.setEEditMode(EditMode.EDIT);
                    }
                    if (child.getSaInvoiceDetail() != null) {
                        child.getSaInvoiceDetail().setQuantity(quantity);
                    }
                    updateLineAmount(child);
                }
            }
        }
        if (wrapper.getSaInvoiceDetail() != null) {
            wrapper.getSaInvoiceDetail().setQuantity(quantity);
            if (wrapper.getSaInvoiceDetail().getEEditMode() != EditMode.ADD) {
                wrapper.getSaInvoiceDetail().setEEditMode(EditMode.EDIT);
            }
        }
        updateLineAmount(wrapper);
    }

    private void updateLineAmount(OrderDetailWrapper wrapper) {
        OrderDetail detail = wrapper.getOrderDetail();
        SAInvoiceDetail invoiceDetail = wrapper.getSaInvoiceDetail();
        if (detail != null) {
            // The amount is unit price times quantity, rounded: 25000 × 3 gives 75000. The invoice
            // line takes the order line's unit price so both parts agree.
            detail.setAmount(MISACommon.roundAmount(detail.getUnitPrice() * detail.getQuantity()));
            if (invoiceDetail != null) {
                invoiceDetail.setUnitPrice(detail.getUnitPrice());
            }
        }
        // Invoice lines of type PROMOTION_BY_DISH keep the amount they were given. Every other
        // invoice line is recomputed from its own unit price and quantity, including lines that
        // have no order part.
        if (invoiceDetail != null && invoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
            invoiceDetail.setAmount(MISACommon.roundAmount(invoiceDetail.getUnitPrice() * invoiceDetail.getQuantity()));
        }
    }

    /**
     * Tính lại tiền hóa đơn từ các dòng và hiển thị tổng tiền
     */
    public void refreshInvoice() {
        try {
            if (orderWrapper == null || orderWrapper.getSaInvoice() == null) {
                return;
            }
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            List<SAInvoiceDetail> details = getActiveInvoiceDetails();
            // Whether VAT applies depends on the invoice's order type, so changing the type can
            // change the total.
            boolean hasVat = PaymentBusiness.isVATApplicable(saInvoice.getOrderType());
            // Only the active invoice lines take part, grouped by tax, so deleted lines never
            // count toward the total.
            PaymentBusiness.calculateInvoiceAmounts(saInvoice, details, PaymentBusiness.groupTaxWrappers(saInvoice, details), hasVat, true);
            // The invoice total, rounded, is copied to the order, so both records hold the same
            // total.
            orderWrapper.getOrder().setTotalAmount(MISACommon.roundAmount(saInvoice.getTotalAmount()));
            if (tvTotalAmount != null) {
                tvTotalAmount.setText(MISACommon.formatAmount(saInvoice.getTotalAmount()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public List<SAInvoiceDetail> getActiveInvoiceDetails() {
        List<SAInvoiceDetail> details = new ArrayList<>();
        for (OrderDetailWrapper wrapper : orderDetailWrappers) {
            // Rows with no invoice part, and invoice lines marked DELETE, are left out; the result
            // is a new list holding the same invoice line objects.
            if (wrapper.getSaInvoiceDetail() != null && wrapper.getSaInvoiceDetail().getEEditMode() != EditMode.DELETE) {
                details.add(wrapper.getSaInvoiceDetail());
            }
        }
        return details;
    }

    private List<OrderDetailWrapper> collectSaveList() {
        // Current lines first, then the removed lines that were saved and are marked DELETE.
        // saveOrder writes this list, and hasUnsavedChanges serialises it.
        List<OrderDetailWrapper> result = new ArrayList<>(orderDetailWrappers);
        result.addAll(deletedWrappers);
        return result;
    }

    /**
     * Có thay đổi chưa lưu: the order itself, a removed line, or lines that differ from those
     * loaded.
     */
    public boolean hasUnsavedChanges() {
        try {
            if (orderWrapper == null || orderWrapper.getOrder() == null) {
                return false;
            }
            // A new order counts as changed only once it has a line, so a fresh screen with no
            // lines can be left without a prompt.
            if (orderWrapper.getOrder().getEEditMode() == EditMode.ADD) {
                return !orderDetailWrappers.isEmpty();
            }
            if (orderWrapper.getOrder().isChanged() || !deletedWrappers.isEmpty()) {
                return true;
            }
            // Otherwise the JSON of the current save list is compared with the baseline taken on
            // load; a difference in any serialised field of any line counts as a change.
            return !TextUtils.equals(originalDetailsJson, GsonHelper.getGson().toJson(collectSaveList()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // An error while checking counts as no changes.
        return false;
    }

    /**
     * Lưu order và hóa đơn
     *
     * @param isSendKitchen     the new lines are recorded as sent to the kitchen
     * @param saveOrderListener told when the save succeeded; may be null
     * @param isKeepOrder       the saved order stays on screen; otherwise a new order begins
     * @param isShowMessage     the result is shown to the user
     * @param isValidate        the order is checked (lines, delivery info) before it is saved
     * @return true when the order and its invoice were saved
     */
    public boolean saveOrder(boolean isSendKitchen, ISaveOrder saveOrderListener, boolean isKeepOrder, boolean isShowMessage, boolean isValidate) {
        try {
            if (orderWrapper == null) {
                return false;
            }
            // With validation on, an order with no active invoice line, or with missing delivery
            // details, is refused with a message and nothing is written.
            if (isValidate) {
                if (getActiveInvoiceDetails().isEmpty()) {
                    new ToastMessageDialog(getContext(), getString(R.string.qs_add_order_msg_not_select_inventory_item)).show();
                    return false;
                }
                if (!isOrderInfoComplete()) {
                    new ToastMessageDialog(getContext(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                    return false;
                }
            }
            // The total and the customer on the invoice are brought up to date before anything is
            // written.
            refreshInvoice();
            copyCustomerToInvoice();
            Order order = orderWrapper.getOrder();
            if (isSendKitchen) {
                // Sending to the kitchen moves every NOT_SEND line to SENT; saved lines are also
                // marked EDIT so the new status is written.
                for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                    OrderDetail detail = wrapper.getOrderDetail();
                    if (detail != null && detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                    }
                }
            }
            // Taken before the save call and used to advance the number counter only for an order
            // inserted now.
            boolean isNewOrder = order.getEEditMode() == EditMode.ADD;
            // The save list holds current and deleted lines; the point payment, when set, goes as
            // a one-element list.
            boolean result = SQLiteOrderBL.getInstance().saveOrderWrapper(orderWrapper, collectSaveList(), null,
                    null, usedPointPayment != null ? singletonPayment(usedPointPayment) : null, null, null, false);
            if (result && isNewOrder) {
                // A new order's number is taken: the next order gets the next one (as the order screen does)
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            if (result && isSendKitchen) {
                // Every line with an order part is passed for the kitchen record, including lines
                // that were sent in an earlier save.
                List<OrderDetail> details = new ArrayList<>();
                for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                    if (wrapper.getOrderDetail() != null) {
                        details.add(wrapper.getOrderDetail());
                    }
                }
                KitchenSendBusiness.saveOrderKitchenDates(order, details, KitchenOrderStatus.SENT_KITCHEN);
            }
            if (isShowMessage) {
                new ToastMessageDialog(getContext(), getString(result ? R.string.qs_add_order_msg_save_success : R.string.common_msg_error_when_save)).show();
            }
            // The list reload event goes out only when the order came from the order list. The ids
            // are read before loadOrder or resetOrder replaces orderWrapper, and the listener runs
            // once the screen holds its reloaded or new order.
            if (result) {
                if (isFromOrderList) {
                    EventBus.getDefault().post(new OnReloadListOrderQS());
                }
                String savedOrderId = order.getOrderID();
                String savedRefId = orderWrapper.getSaInvoice().getRefID();
                if (isKeepOrder) {
                    loadOrder(savedOrderId, savedRefId);
                } else {
                    resetOrder();
                }
                if (saveOrderListener != null) {
                    saveOrderListener.onSaveOrderSuccess();
                }
            }
            return result;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    private List<SAInvoicePayment> singletonPayment(SAInvoicePayment payment) {
        // A new one-element list.
        List<SAInvoicePayment> payments = new ArrayList<>();
        payments.add(payment);
        return payments;
    }

    /*----------------------------- Khuyến mại -----------------------------*/

    /**
     * Vị trí dòng khuyến mại con (như món tặng) của dòng này; -1 when it has none.
     */
    public int findChildIndex(OrderDetailWrapper wrapper) {
        // Returns the first row, in bill order, whose invoice line isChild of this row's invoice
        // line and carries a promotion id. A line is never taken as its own child, and a row
        // without an invoice line has none.
        if (wrapper == null || wrapper.getSaInvoiceDetail() == null) {
            return -1;
        }
        SAInvoiceDetail parent = wrapper.getSaInvoiceDetail();
        for (int i = 0; i < orderDetailWrappers.size(); i++) {
            SAInvoiceDetail detail = orderDetailWrappers.get(i).getSaInvoiceDetail();
            if (detail != null && detail != parent && detail.isChild(parent) && !MISACommon.isNullOrEmpty(detail.getPromotionID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Khuyến mại đang áp dụng cho dòng hóa đơn này; null when none.
     */
    public String findDetailPromotionId(SAInvoiceDetail detail) {
        // An empty id is reported as null, so callers only need to test for null.
        if (detail == null || MISACommon.isNullOrEmpty(detail.getPromotionID())) {
            return null;
        }
        return detail.getPromotionID();
    }

    /**
     * Bỏ một khuyến mại: its promotion lines go and the other lines lose it.
     */
    public void removePromotion(String promotionID) {
        // A null or empty id changes nothing.
        if (MISACommon.isNullOrEmpty(promotionID)) {
            return;
        }
        // The loops run backwards so that removing an entry does not skip the one after it.
        for (int i = promotions.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(promotions.get(i).getPromotionID(), promotionID)) {
                promotions.remove(i);
            }
        }
        for (int i = orderDetailWrappers.size() - 1; i >= 0; i--) {
            OrderDetailWrapper wrapper = orderDetailWrappers.get(i);
            SAInvoiceDetail detail = wrapper.getSaInvoiceDetail();
            if (detail == null || !TextUtils.equals(detail.getPromotionID(), promotionID)) {
                continue;
            }
            // Rows that exist only as invoice lines, or that are dish promotions, are removed, and
            // saved ones are kept for deletion by removeLine. Rows with an order part only lose
            // the promotion id and get their amount back as price times quantity.
            if (wrapper.getOrderDetail() == null || detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                removeLine(i);
            } else {
                detail.setPromotionID(null);
                if (detail.getEEditMode() != EditMode.ADD) {
                    detail.setEEditMode(EditMode.EDIT);
                }
                updateLineAmount(wrapper);
            }
        }
        detailBillAdapter.notifyDataSetChanged();
        refreshInvoice();
    }

    /**
     * Bỏ các dòng khuyến mại con của dòng hóa đơn khi dòng đó bị xóa hoặc đổi số lượng.
     *
     * @param listSAInvoiceDetail another list of invoice lines to remove them from too; may be null
     * @param childIndex          where the promotion line was found (see findChildIndex)
     */
    public void removePromotionDetails(OrderDetailWrapper wrapper, List<SAInvoiceDetail> listSAInvoiceDetail, int position,
                                       int childIndex, double oldQuantity, double newQuantity) {
        // Removes every promotion child row of this line, walking backwards. Each removed row's
        // promotion is dropped from promotions, and the row also leaves listSAInvoiceDetail when
        // one is given. The total is not refreshed here.
        if (wrapper == null || wrapper.getSaInvoiceDetail() == null) {
            return;
        }
        SAInvoiceDetail parent = wrapper.getSaInvoiceDetail();
        List<String> removedPromotionIds = new ArrayList<>();
        for (int i = orderDetailWrappers.size() - 1; i >= 0; i--) {
            SAInvoiceDetail detail = orderDetailWrappers.get(i).getSaInvoiceDetail();
            if (detail != null && detail != parent && detail.isChild(parent) && !MISACommon.isNullOrEmpty(detail.getPromotionID())) {
                removedPromotionIds.add(detail.getPromotionID());
                if (listSAInvoiceDetail != null) {
                    listSAInvoiceDetail.remove(detail);
                }
                removeLine(i);
            }
        }
        for (String promotionId : removedPromotionIds) {
            for (int i = promotions.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(promotions.get(i).getPromotionID(), promotionId)) {
                    promotions.remove(i);
                }
            }
        }
        detailBillAdapter.notifyDataSetChanged();
    }

    private void removeLine(int index) {
        OrderDetailWrapper wrapper = orderDetailWrappers.remove(index);
        // A row counts as saved when either of its parts is not ADD. Such a row is marked DELETE
        // and kept for saving; a row that was never saved just disappears. The index must be
        // within the list.
        boolean isSaved = (wrapper.getOrderDetail() != null && wrapper.getOrderDetail().getEEditMode() != EditMode.ADD)
                || (wrapper.getSaInvoiceDetail() != null && wrapper.getSaInvoiceDetail().getEEditMode() != EditMode.ADD);
        if (isSaved) {
            wrapper.setEEditMode(EditMode.DELETE);
            deletedWrappers.add(wrapper);
        }
    }

    private void showPromotionDialog() {
        try {
            // The dialog opens only with at least one active line; the total is refreshed first so
            // the dialog starts from current amounts.
            if (orderWrapper == null || getActiveInvoiceDetails().isEmpty()) {
                new ToastMessageDialog(getContext(), getString(R.string.qs_add_order_msg_not_select_inventory_item)).show();
                return;
            }
            refreshInvoice();
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            QSPromotionDialog dialog = QSPromotionDialog.newInstance(orderWrapper.getOrder(), saInvoice, getActiveInvoiceDetails(),
                    PaymentBusiness.isVATApplicable(saInvoice.getOrderType()), isEditInvoiceAfterPaid(), false);
            dialog.setPromotionListener(this);
            dialog.show(getChildFragmentManager(), QSPromotionDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public List<QSPromotionDialog.PromotionItem> getIgnoreAutoPromotionUnselected() {
        return ignoreAutoPromotionUnselected;
    }

    @Override
    public List<TaxWrapper> getTaxWrapperList() {
        // Tax groups are rebuilt from the current active lines on every call.
        return PaymentBusiness.groupTaxWrappers(orderWrapper.getSaInvoice(), getActiveInvoiceDetails());
    }

    @Override
    public SAInvoicePayment getUsedPointPayment() {
        return usedPointPayment;
    }

    @Override
    public void addOtherPromotionByDiscountInvoice(SAInvoice invoice, SAInvoicePayment usedPointPayment, PaymentPromotionDialog.DiscountType discountType,
                                                   double value, Reason reason, Customer selectedCustomer, boolean isEditInvoiceAfterPaid) {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            // A percentage sets only the rate and leaves the promotion amount as it was. Any other
            // type sets the rate to 0 and the amount to the value, so 10000 gives rate 0 and
            // amount 10000.
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                saInvoice.setPromotionRate(value);
            } else {
                saInvoice.setPromotionRate(0);
                saInvoice.setPromotionAmount(value);
            }
            if (reason != null) {
                saInvoice.setPromotionName(reason.getReasonName());
            }
            // The point payment is replaced even by null, so clearing it in the dialog clears it
            // here.
            this.usedPointPayment = usedPointPayment;
            if (selectedCustomer != null) {
                setCustomer(selectedCustomer);
            }
            refreshInvoice();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onFinish(List<Promotion> promotions, SAInvoice invoice, SAInvoicePayment usedPointPayment,
                         List<SAInvoiceDetail> invoiceDetails, List<SAInvoiceDetail> deletedInvoiceDetails,
                         List<QSPromotionDialog.PromotionItem> ignoreAutoPromotionUnselected, Customer selectedCustomer, boolean isUpdateInvoice) {
        try {
            // A null list becomes empty, while a null ignore list leaves the held one in place.
            this.promotions = promotions != null ? promotions : new ArrayList<Promotion>();
            this.usedPointPayment = usedPointPayment;
            if (ignoreAutoPromotionUnselected != null) {
                this.ignoreAutoPromotionUnselected = ignoreAutoPromotionUnselected;
            }
            if (invoice != null) {
                // The returned invoice replaces the held one before setCustomer and refreshInvoice
                // run, so both work on the new invoice.
                orderWrapper.setSaInvoice(invoice);
            }
            if (invoiceDetails != null) {
                mergeInvoiceDetails(invoiceDetails, deletedInvoiceDetails);
            }
            if (selectedCustomer != null) {
                setCustomer(selectedCustomer);
            }
            detailBillAdapter.notifyDataSetChanged();
            refreshInvoice();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Puts the invoice lines returned by the promotion dialog back on their order lines; new
     * promotion lines go right after the line they belong to, removed ones leave the bill.
     */
    private void mergeInvoiceDetails(List<SAInvoiceDetail> invoiceDetails, List<SAInvoiceDetail> deletedInvoiceDetails) {
        // Deleted invoice lines are matched by ref detail id and removed through removeLine, so
        // rows that were saved are kept for deletion.
        if (deletedInvoiceDetails != null) {
            for (SAInvoiceDetail deleted : deletedInvoiceDetails) {
                for (int i = orderDetailWrappers.size() - 1; i >= 0; i--) {
                    SAInvoiceDetail detail = orderDetailWrappers.get(i).getSaInvoiceDetail();
                    if (detail != null && TextUtils.equals(detail.getRefDetailID(), deleted.getRefDetailID())) {
                        removeLine(i);
                    }
                }
            }
        }
        for (SAInvoiceDetail newDetail : invoiceDetails) {
            boolean isFound = false;
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                SAInvoiceDetail detail = wrapper.getSaInvoiceDetail();
                // A returned line with a known ref detail id replaces that row's invoice line and
                // keeps its order line.
                if (detail != null && TextUtils.equals(detail.getRefDetailID(), newDetail.getRefDetailID())) {
                    wrapper.setSaInvoiceDetail(newDetail);
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                OrderDetailWrapper wrapper = new OrderDetailWrapper();
                wrapper.setSaInvoiceDetail(newDetail);
                // An unknown line becomes a row with only an invoice line. It is inserted right
                // after the first row for which it isChild, or at the end when there is none; a
                // gift line for the row at index 2 goes to index 3.
                int insertIndex = orderDetailWrappers.size();
                for (int i = 0; i < orderDetailWrappers.size(); i++) {
                    SAInvoiceDetail detail = orderDetailWrappers.get(i).getSaInvoiceDetail();
                    if (detail != null && newDetail.isChild(detail)) {
                        insertIndex = i + 1;
                        break;
                    }
                }
                orderDetailWrappers.add(insertIndex, wrapper);
            }
        }
    }

    /*----------------------------- Các dòng hóa đơn -----------------------------*/

    private void removeDetail(OrderDetailWrapper item, int position) {
        // Deletion is handed to OrderDetailCancelBusiness along with this fragment, the adapter,
        // the lines, the deleted list and the promotions, so it works on the same lists this
        // screen holds.
        new OrderDetailCancelBusiness().removeOrderDetailWrapper(getActivity(), this, detailBillAdapter, orderWrapper,
                orderDetailWrappers, null, item, position, false, deletedWrappers, promotions);
    }

    private void showEnterQuantity(final OrderDetailWrapper item, final int position) {
        final OrderDetail detail = item.getOrderDetail();
        if (detail == null) {
            return;
        }
        // The keypad starts at the line's current quantity.
        new KeyboardGeneralDialog(getContext(), detail.getQuantity(), 0, getString(R.string.common_label_enter_quantity),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The old quantity is read when the user accepts, before
                            // changeQuantity alters it.
                            changeQuantity(item, position, detail.getQuantity(), value);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    }
                }, ValueFormatType.QUANTITY).show(getChildFragmentManager(), "keyboard");
    }

    private void changeQuantity(final OrderDetailWrapper item, final int position, final double oldQuantity, final Double newQuantity) {
        // A null value or the same quantity changes nothing. Zero or less deletes the line
        // instead, so entering 0 on a line of 2 removes it.
        if (newQuantity == null || newQuantity == oldQuantity) {
            return;
        }
        if (newQuantity <= 0) {
            removeDetail(item, position);
            return;
        }
        final int childIndex = findChildIndex(item);
        // When the line has a promotion child or a promotion of its own, the change needs
        // confirmation. On yes, the child promotion rows and the line's promotion go before the
        // new quantity is set; on no, nothing changes.
        if (childIndex != -1 || findDetailPromotionId(item.getSaInvoiceDetail()) != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.detail_order_business_msg_remove_promotion_when_edit_quantity),
                    getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                    getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                removePromotionDetails(item, null, position, childIndex, oldQuantity, newQuantity);
                                removePromotion(findDetailPromotionId(item.getSaInvoiceDetail()));
                                setLineQuantity(item, newQuantity);
                                detailBillAdapter.notifyDataSetChanged();
                                refreshInvoice();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
            return;
        }
        setLineQuantity(item, newQuantity);
        detailBillAdapter.notifyDataSetChanged();
        refreshInvoice();
    }

    private void showEditPrice(final OrderDetailWrapper item) {
        final OrderDetail detail = item.getOrderDetail();
        if (detail == null) {
            return;
        }
        new KeyboardGeneralDialog(getContext(), detail.getUnitPrice(), 0, getString(R.string.common_label_unit_price),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // A null value leaves the price alone; otherwise unit price and price
                            // both take it, and the line's amounts are recomputed.
                            if (value == null) {
                                return;
                            }
                            detail.setUnitPrice(value);
                            detail.setPrice(value);
                            if (detail.getEEditMode() != EditMode.ADD) {
                                detail.setEEditMode(EditMode.EDIT);
                            }
                            updateLineAmount(item);
                            detailBillAdapter.notifyDataSetChanged();
                            refreshInvoice();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    }
                }, ValueFormatType.UNIT_PRICE).show(getChildFragmentManager(), "keyboard");
    }

    private void addAdditions(OrderDetailWrapper parent, int position, List<InventoryItemDetailAddition> additions) {
        // Additions go right after the parent, in the order given: with the parent at index 2, two
        // additions land at 3 and 4. Math.min keeps the index within the list when the position is
        // past its end.
        int insertIndex = position + 1;
        for (InventoryItemDetailAddition addition : additions) {
            OrderDetailWrapper wrapper = OrderConverter.createAdditionOrderDetailWrapper(addition, orderWrapper.getOrder().getOrderID(),
                    parent, orderWrapper);
            updateLineAmount(wrapper);
            orderDetailWrappers.add(Math.min(insertIndex, orderDetailWrappers.size()), wrapper);
            insertIndex++;
        }
        detailBillAdapter.notifyDataSetChanged();
        refreshInvoice();
    }

    /**
     * Xử lý các thao tác trên dòng hóa đơn
     */
    private class DetailBillListener implements QSRecyclerViewDetailBillAdapter.OnClickItemDetailBillListener {

        @Override
        public void onClickView(View view, int position) {
        }

        @Override
        public void onClickMenuMore(View view, final int position) {
            try {
                // Positions outside the list are ignored. Rows without an order line, such as the
                // promotion-only rows made by mergeInvoiceDetails, get no menu.
                if (position < 0 || position >= orderDetailWrappers.size()) {
                    return;
                }
                final OrderDetailWrapper item = orderDetailWrappers.get(position);
                if (item.getOrderDetail() == null) {
                    return;
                }
                final QSDetailBillOptionPopup popup = new QSDetailBillOptionPopup(getContext(), view, item.getOrderDetail(),
                        findDetailPromotionId(item.getSaInvoiceDetail()) != null);
                popup.setListener(new QSDetailBillOptionPopup.IItemDetailBillListener() {
                    @Override
                    public void onItemAdditional(List<InventoryItemDetailAddition> additions) {
                        addAdditions(item, position, additions);
                    }

                    @Override
                    public void onItemNote() {
                    }

                    @Override
                    public void onItemFavorite(InventoryItemDetailAddition itemFavorite) {
                        // A favourite goes through the same path as additions, as a one-item list.
                        List<InventoryItemDetailAddition> additions = new ArrayList<>();
                        additions.add(itemFavorite);
                        addAdditions(item, position, additions);
                    }

                    @Override
                    public void onCancelPromotion() {
                        removePromotion(findDetailPromotionId(item.getSaInvoiceDetail()));
                    }

                    @Override
                    public void onDecreasePrice() {
                        // Lowering the price and giving the item away both open the promotion
                        // dialog.
                        showPromotionDialog();
                    }

                    @Override
                    public void onSelectProductToMake() {
                    }

                    @Override
                    public void onChangeOtherProduct() {
                    }

                    @Override
                    public void onGiveAwayItem() {
                        showPromotionDialog();
                    }

                    @Override
                    public void onDelete() {
                        removeDetail(item, position);
                    }

                    @Override
                    public void onEditPrice() {
                        showEditPrice(item);
                    }

                    @Override
                    public void onSelectCombo() {
                    }
                });
                popup.show();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onEnterQuantity(OrderDetailWrapper item, int position, Double oldCount, Double newCount) {
            try {
                // When both counts are given and differ, the change is applied at once; otherwise
                // the keypad opens so the user can type a quantity.
                if (oldCount != null && newCount != null && !oldCount.equals(newCount)) {
                    changeQuantity(item, position, oldCount, newCount);
                } else {
                    showEnterQuantity(item, position);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onCancelPromotion(OrderDetailWrapper item, int position) {
            try {
                // A row with no invoice line passes null, and removePromotion then does nothing.
                removePromotion(item.getSaInvoiceDetail() != null ? item.getSaInvoiceDetail().getPromotionID() : null);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onDeleted(OrderDetailWrapper item, int position) {
            try {
                removeDetail(item, position);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onClickEditPrice(OrderDetailWrapper item, int position) {
            try {
                showEditPrice(item);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
