package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import g3.a_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.event.OnEventChangeMenuLayoutColumn;
import vn.com.cyretro.qlnhcom.event.OnSpeechToOrderSettingChanged;
import vn.com.cyretro.qlnhcom.event.OnSuggestInventorySettingChanged;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.assistant.speech.OnPlaySpeech;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.OnCallInventoryItem;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    public boolean autoPrintEnabled;

    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;
    private boolean isCategoryExpanded;
    private RecyclerView recyclerView;
    private OrderTypeTabAdapter categoryAdapter2;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    public boolean hasPendingChanges2 = false;
    private List<TypeOrder> typeOrders = null;
    private final int maxItemCount = 300;
    boolean isPrintPending = false;
    private OrderActionType2 currentAction = OrderActionType2.EDIT_ORDER;
    private boolean canClickItem = true;
    private double totalAmount = 0;
    int lastSelectedPosition = 0;
    private boolean hasBookingChanges = false;
    private int timesToSendKitchen = 0;
    private boolean isAddingItem = true;
    private boolean isAllItemsNew = false;
    private boolean addMoreOrder = false;
    private boolean isCancelled = false;
    private List<OrderDetail> orderDetails2 = new ArrayList<>();
    public boolean isEditable = false;
    private String lastSearchKey = null;
    private String currentOrderId = null;
    boolean hasOrderChanged = true;
    private boolean hasRemovedDetails = true;
    private final a_2 disposables = new a_2();
    public static int currentOrderTypePosition;
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != currentOrderTypePosition)
                changeOrderType(position,true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private double childItemQuantity = 0;
    private double taxAmount = 0;
    private double totalAmount2 = 0;
    private boolean isPaymentPending = false;
    private MapObject mapObject;
    boolean isFromTable;
    private FragmentType fragmentType;
    private Order originalOrder;
    private String orderId;
    private CAReceipt receipt;
    private MainActivity mainActivity;
    boolean isOrderLoaded;
    private boolean isBookingOrder;
    RecycleViewDetailBillAdapter detailBillAdapter;
    Order order;
    List<DinningTableReference> tableReferences;
    private List<DinningTableReference> bookedTableReferences;

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_order;
    }

    /**
     * Opens the round picker for sending items to the kitchen or bar again. The chosen round is
     * printed through printSelectedDetails.
     */
    @OnClick(R.id.viewBtnRemindKitchen)
    public void onViewClicked() {
        try {
            // Validate print settings
            if (!isValidatePrintSettingSuccess()) {
                return;
            }

            if (viewBtnRemindKitchen != null) {
                // Briefly disables the button so a double tap cannot open two dialogs.
                MISACommon.disableViewTemporarily(viewBtnRemindKitchen);
            }

            // Get the maximum round number
            int maxRound = KitchenRoundUtils.getMaxRound(detailBillAdapter.getOrderDetails());
            // Get the sent rounds
            ArrayList<Integer> sentRounds = (ArrayList<Integer>) KitchenRoundUtils.getSentRounds(maxRound, detailBillAdapter.getOrderDetails());

            // Show the dialog
            ChooseTimeRemindKitchenBarDialog dialog = ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), maxRound, sentRounds);
            dialog.setOnTimeChosenListener((orderTimesCount, timeText) -> printSelectedDetails(orderTimesCount, timeText));
            dialog.show(getFragmentManager());

            // Track event
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().trackEvent("DetailOrderList_Tab_NotifyKitchen", bundle);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFinish(int result) {
    }

    /**
     * Replaces the table list from the map selection. The guest count is taken from the tables
     * only for a table-started order that has not been loaded yet; otherwise it is filled without
     * them.
     */
    public void reloadTables(List<MapObject> mapObjects) {
        tableReferences.clear();
        tableReferences.addAll(OrderConverter.toDinningTableReferencesForOrder(mapObjects,order));
        if(isFromTable && !isOrderLoaded){
            autoFillNumberOfPeople(true);
        }else{
            autoFillNumberOfPeople(false);
        }
        refreshTableName();
        updateCustomerQuantity();
        updateView();
    }

    /**
     * Writes the table info from tableReferences into the order first, then shows the name. With
     * no name the hint is shown and the text is cleared.
     */
    public void refreshTableName() {
        CommonHelper.setOrderTableInfo(tableReferences, order);
        if (!TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setText(getString(R.string.create_order_btn_table_selected, MISACommon.getEmptyString2(), order.getTableName()));
        } else {
            tvTableName.setHint(getString(R.string.create_order_btn_find_table));
            tvTableName.setText("");
        }
    }



    /**
     * Recomputes totals before the visibility and state refreshes that depend on them. A null
     * waiting number shows as an empty field.
     */
    public void updateView() {
        updateTotalAmount();
        updateTotalVisibility();
        refreshOrderState();
        updateRemindKitchenState();
        edtWaitingNumber.setText(order.getWaitingNumber()==null?"":order.getWaitingNumber());
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public Order getOrder() {

        return order;
    }

    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft order) {
        try {
            String orderID = order.getOrderID();
            if (this.order != null && TextUtils.equals(orderID, this.order.getOrderID())) {
                getParentFragment().getChildFragmentManager().p().p(this).j(); // close fragment

                updateChannelId();
                resetOrderState();
                initNewOrder();
                clearOrderDetails();
                // Each kind of parent returns to its own default view. The view pager swipe is
                // unlocked again under OrderFirstFragment and MapFragment, not under
                // WeighItemFragment.
                if (getParentFragment() instanceof OrderFirstFragment) {
                    OrderFirstFragment fragment = ((OrderFirstFragment) getParentFragment());
                    fragment.setLocked(true);
                    fragment.showDefaultFragment();
                    // hien thi view pager
                    try {
                        mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                } else if (getParentFragment() instanceof MapFragment) {
                    ((MapFragment) getParentFragment()).hideDiagramFragment();
                    // hien thi view pager
                    try {
                        mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                } else if (getParentFragment() instanceof WeighItemFragment) {
                    ((WeighItemFragment) getParentFragment()).hideConfirmFragment();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void allowSwipeNavigation() {
        try {
            // Does nothing when the fragment has no activity reference yet.
            if (mainActivity == null) return;
            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only delivery orders without a delivery partner need a customer ID and name. Every other
     * order passes.
     */
    public boolean isDeliveryInfoValid() {
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && !order.isUsingDeliveryPartner()) {
            if (MISACommon.isNullOrEmpty(order.getCustomerID())) {
                return false;
            }
            if (MISACommon.isNullOrEmpty(order.getCustomerName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void textSearchAction(int vTyp, String val) {
        Log.e("filter", "textSearchAction");
    }

    private static class InventoryItemLists {
        List<InventoryItem> primaryItems;
        List<InventoryItem> secondaryItems;

        public InventoryItemLists(List<InventoryItem> primaryItems, List<InventoryItem> secondaryItems) {
            this.primaryItems = primaryItems;
            this.secondaryItems = secondaryItems;
        }

        public List<InventoryItem> getSecondaryItems() {
            return secondaryItems;
        }

        public List<InventoryItem> getPrimaryItems() {
            return primaryItems;
        }
    }

    public interface ILoadOrderDataTaskCallback{
        void onPreExecute();
        void onPostExecute();
    }

    public interface ILoadInventoryDataTaskCallback{
        void onPreExecute();
        void onPostExecute(InventoryItemLists lists);
    }
    public interface ICheckTableAvailable{
        void onCheckDuplicateTableResponse(boolean isDuplicate);
    }

    public interface IOrderLoaderCallback{
        void onOrderDataPreparingLoad();
        void onOrderDataLoaded();
    }

    public interface IInventoryLoaderCallback{
        void onInventoryDataPreparingLoad();
        void onInventoryDataLoaded();
    }
    @SuppressLint("ValidFragment")
    public AddOrderFragment(boolean isFromTable, Order order, OrderType orderType, MapObject mapObject, FragmentType type1) {
        this.mapObject = mapObject;
        this.isFromTable = isFromTable;
        this.fragmentType = type1;
        if (isFromTable) {
            initNewOrder();
            switch (orderType) {
                case DELIVERY:
                    this.order.setEOrderType(OrderType.DELIVERY);
                    this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                    break;
                case BRING_HOME:
                    this.order.setEOrderType(OrderType.BRING_HOME);
                    this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                    break;
            }
        } else {
            try {
                // A booking is not yet an order, so a new order is built from the booking with a
                // new reference number, a new UUID, the current user as employee and ADD mode. An
                // existing order is reread and put in EDIT mode.
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    isBookingOrder = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(MISACommon.generateUuid());
                    this.order.setEmployeeID(MISACommon.getUserId());
                    this.order.setEmployeeName(MISACommon.getUserName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                // orderId keeps the ID of the passed object, not the new UUID given to a
                // booking-based order.
                this.orderId = order.getOrderID();
                // originalOrder is a separate copy taken before editing, so later changes to
                // this.order can be compared against it.
                this.originalOrder = MISAClonator.getInstance().copyObject(this.order,Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        // Both lists are created only here, after the order is set, because
        // createDinningTableReference reads the order. reloadTables and refreshTableName expect
        // tableReferences to be non-null.
        this.tableReferences = new ArrayList<>();
        this.bookedTableReferences = new ArrayList<>();
        // A table chosen on the map becomes the first table reference and the guest count is
        // filled from it. Without a table the count is filled without that source.
        if (mapObject != null) {
            DinningTableReference dr = OrderConverter.createDinningTableReference(mapObject, this.order);
            this.tableReferences.add(dr);
            autoFillNumberOfPeople(true);
        }else{
            autoFillNumberOfPeople(false);
        }

        clearSuggestInventory();
    }



    @SuppressLint("ValidFragment")
    public AddOrderFragment(boolean isFromTable, Order order, MapObject mapObject, FragmentType type) {
        this.mapObject = mapObject;
        this.isFromTable = isFromTable;
        this.fragmentType = type;
        if (isFromTable) {
            initNewOrder();
        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    isBookingOrder = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(MISACommon.generateUuid());
                    this.order.setEmployeeID(MISACommon.getUserId());
                    this.order.setEmployeeName(MISACommon.getUserName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                this.orderId = order.getOrderID();
                this.originalOrder = MISAClonator.getInstance().copyObject(this.order,Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        this.tableReferences = new ArrayList<>();
        this.bookedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            DinningTableReference dr = OrderConverter.createDinningTableReference(mapObject, this.order);
            this.tableReferences.add(dr);
            autoFillNumberOfPeople(true);
        }else{
            autoFillNumberOfPeople(false);
        }

        clearSuggestInventory();
    }

    @Subscribe
    public void onEvent(OnSAInvoiceChanged event) {
        try {
            // An invoice change that is not a payment marks the order cancelled. A payment or a
            // null event clears the mark.
            if (event != null && !event.isPayment()) {
                this.isCancelled = true;
            } else {
                this.isCancelled = false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailCancel event) {
        // A cancelled detail marks payment pending, then refreshes the order state and the
        // remind-kitchen button to match.
        isPaymentPending = true;
        refreshOrderState();
        updateRemindKitchenState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCallInventoryItem event) {
        try {
            if (!autoPrintEnabled) return;

            List<InventoryItem> tempList = inventoryItems2;
            boolean addedPlainItem = false;
            HashMap<InventoryItem, List<InventoryItemMaterial>> inventoryItemMap = new HashMap<>();

            // Process inventory items from the event
            for (InventoryItemCallSpeech itemCallSpeech : event.getListInventoryItemName()) {
                boolean inventoryItemFound = false;

                // Try to find the item in the current inventory
                for (InventoryItem inventoryItem : tempList) {
                    // Names are matched case-insensitively against the accent-free search name.
                    // Only the first match is added, using the spoken quantity cut down to an int,
                    // so 2.7 adds 2.
                    if (!inventoryItem.getInventoryItemNameForSearch().equalsIgnoreCase(MISACommon.removeAccents(itemCallSpeech.getInventoryItemName()))) {
                        continue;
                    }
                    onInventoryItemClick(inventoryItem, (int) itemCallSpeech.getQuanlity());
                    // Group, by-material and material types are left out of this flag, so only a
                    // plain item sets it.
                    if (inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP &&
                            inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL &&
                            inventoryItem.getEInventoryItemType() != InventoryItemType.MATERIAL &&
                            inventoryItem.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
                        addedPlainItem = true;
                    }
                    inventoryItemFound = true;
                    break;
                }

                // If inventory item not found, check for materials
                if (!inventoryItemFound) {
                    // The full material table is read once for each unmatched name.
                    List<InventoryItemMaterial> inventoryItemMaterials = SQLiteInventoryItemMaterialBL.getInstance().getAllInventoryItemMaterial();
                    for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterials) {
                        // check if material matched
                        if (!MISACommon.removeAccents(inventoryItemMaterial.getInventoryItemName()).equalsIgnoreCase(MISACommon.removeAccents(itemCallSpeech.getInventoryItemName()))) {
                            continue;
                        }
                        AddOrderBusiness.addMaterialToMap(inventoryItemMap, inventoryItemMaterial, itemCallSpeech.getQuanlity());
                    }
                }
            }

            // Process the inventory items mapped with materials
            for (java.util.Map.Entry<InventoryItem, List<InventoryItemMaterial>> entry : inventoryItemMap.entrySet()) {
                // Each parent item is added once and its materials are attached at that detail's
                // position in the adapter. Nothing is attached when the add returns null.
                OrderDetail orderDetailAdded = addInventoryItemToOrder(entry.getValue(), entry.getKey());
                if (orderDetailAdded != null) {
                    addMaterialDetails(entry.getValue(), orderDetailAdded, detailBillAdapter.getOrderDetails().indexOf(orderDetailAdded), false);
                }
            }

            // Post the speech event, flagged by whether a plain item was added
            if (addedPlainItem) {
                EventBus.getDefault().post(new OnPlaySpeech(true, event.getUrlSpeech()));
            } else {
                EventBus.getDefault().post(new OnPlaySpeech(false, event.getUrlSpeech()));
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint("ValidFragment")
    public AddOrderFragment(boolean isFromTable, Order order, MapObject mapObject) {
        this.mapObject = mapObject;
        this.isFromTable = isFromTable;
        if (isFromTable) {
            initNewOrder();
        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    isBookingOrder = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(MISACommon.generateUuid());
                    this.order.setEmployeeID(MISACommon.getUserId());
                    this.order.setEmployeeName(MISACommon.getUserName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                this.orderId = order.getOrderID();
                this.originalOrder = MISAClonator.getInstance().copyObject(this.order,Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        this.tableReferences = new ArrayList<>();
        this.bookedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            DinningTableReference dr = OrderConverter.createDinningTableReference(mapObject, this.order);
            this.tableReferences.add(dr);
            autoFillNumberOfPeople(true);
        }else{
            autoFillNumberOfPeople(false);
        }

        clearSuggestInventory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSpeechToOrderSettingChanged event) {
        try {
            // When a speech or suggestion setting changes, the cached order ID and search key are
            // cleared so the next lookup does not reuse stale suggestions.
            updateAssistantVisibility();
            clearSuggestInventory();
            this.currentOrderId = null;
            this.lastSearchKey = null;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSuggestInventorySettingChanged event) {
        try {
            updateAssistantVisibility();
            clearSuggestInventory();
            this.currentOrderId = null;
            this.lastSearchKey = null;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeMenuLayoutColumn event) {
        // Recomputes the grid column count for the new layout, based on whether the category list
        // is expanded.
        setGridColumns(calculateMenuColumnCount(isCategoryExpanded));
    }
}
