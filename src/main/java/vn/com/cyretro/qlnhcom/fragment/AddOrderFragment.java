package vn.com.cyretro.qlnhcom.fragment;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import g3.a_2;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DepositProcessor;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    public static int currentOrderTypePosition;
    public static AddOrderFragment currentInstance;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.img_control_visible_suggest_product)
    ImageView imgControlVisibleSuggestProduct;
    @BindView(R.id.iv_close_suggest_product)
    ImageView ivCloseSuggestProduct;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;
    @BindView(R.id.layout_control_visible_suggest_product)
    LinearLayout layoutControlVisibleSuggestProduct;
    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;
    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.llWaitingNumber)
    LinearLayout llWaitingNumber;
    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    private AlertDialog alertDialog;
    private Order originalOrder;
    Order order;

    private MapObject mapObject;
    private List<OrderDetail> originalOrderDetails = new ArrayList<>();
    private List<OrderDetail> orderDetails;
    private double totalAmount = 0;
    private boolean addMoreOrder = false;

    private String channelId = null;
    private String areaId = null;
    private FragmentType fragmentType = FragmentType.EDIT_ORDER;

    boolean isFromTable;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    GridLayoutManager gridLayoutManager;
    private InventoryItemLists inventoryData;
    private NetWorkChangeReceiver networkChangeReceiver;
    private ProgressDialog progressDialog;

    private RecyclerView recyclerView;

    private boolean isLoadingInventory = false;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private ProductSuggestAdapter suggestAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private CategoryAdapter categoryAdapter;
    private OrderTypeTabAdapter categoryAdapter2;
    private List<Category> categories;
    private List<OrderMenuCategory> menuCategories;

    private String orderId;
    private a_2 firstRequest;
    private double childItemQuantity = 0;
    private double totalAmount2 = 0;
    private double taxAmount2 = 0;
    private List<OrderDetail> orderDetails2;

    private String currentOrderId;
    private String previousOrderId;
    private boolean canClickItem = true;
    private boolean hasBookingChanges = false;
    private boolean isOrderLoaded;
    private PushEventType concurrencyType;

    private TimeSlot timeSlot;
    private boolean canApplySalePolicy;

    private Customer customer;
    private MainActivity mainActivity;
    private WeighItem weighItem;
    private OrderActionType2 orderActionType;
    List<DinningTableReference> dinningTableReferences;
    private List<DinningTableReference> originalDinningTableReferences;
    private boolean isBookingOrder;

    private boolean isCancelled = false;
    public boolean isEditable = false;
    private LinearLayout formLayout;
    private CardView bottomCard;
    private LinearLayout detailLoadingLayout;

    private boolean isOrderChanged = false;
    public boolean autoPrintEnabled;

    private List<InventoryItem> inventoryItems;

    private GridSpacingItemDecoration gridAdapterHelper;
    private a_2 loadDataTask;
    private View headerView;
    private SelectProductByMaterialDialog materialDialog;
    private TextView orderNoText;
    private ImageView collapseButton;
    private LinearLayout layoutCategory;
    private TextView textCategory;
    private boolean isCategoryExpanded;
    private boolean hasPendingChanges;
    private boolean depositChanged;
    private boolean isReloadRequired;
    private boolean isSearchMode;
    boolean isProcessing;
    private int selectedCategoryIndex = 0;
    private boolean isFirstLoad = true;
    boolean canEditOrder = true;
    private boolean canSendKitchen = true;

    private IOrderChange orderChangeListener;
    private DepositTakeMoneyObject depositObject;
    private BADeposit deposit;
    private CAReceipt receipt;
    private MobileConcurrencyDialog concurrencyDialog;

    private int timesToSendKitchen;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    public boolean hasPendingChanges2 = false;
    private List<TypeOrder> typeOrders = null;
    private int selectedPosition = 0;
    private GridView searchGridView;
    private boolean isAskOrderType = false;
    private int sendKitchenCount = 0;
    private final int maxItemCount = 300;
    private boolean isSaving;

    PrintCommon printCommon;
    boolean isPrintPending = false;
    int orderTabIndex;

    RecycleViewDetailBillAdapter detailBillAdapter;
    int pendingSendCount = 0;
    private final a_2 calculator = new a_2();

    // Switches the order type when the user picks a different position in the spinner
    private AdapterView.OnItemSelectedListener orderTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reselecting the current position does nothing, so setting the spinner to the
            // position it already holds does not trigger a second order type change. The true
            // argument is passed only for user-driven changes coming through this listener.
            if (position != AddOrderFragment.currentOrderTypePosition) {
                AddOrderFragment.this.changeOrderType(position, true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Pairs the two item lists loaded together. The getter names are crossed over: getFirst
     * returns priceItems and getPrimaryItems returns first, so callers must pick the getter by the
     * list they need, not by its name.
     */
    private static class InventoryItemLists {
        List<InventoryItem> first;
        List<InventoryItem> priceItems;

        public InventoryItemLists(List<InventoryItem> firstItems, List<InventoryItem> priceItemList) {
            this.first = firstItems;
            this.priceItems = priceItemList;
        }

        /**
         * Returns the second constructor argument (priceItemList), not the field named first.
         */
        public List<InventoryItem> getFirst() {
            return priceItems;
        }

        /**
         * Returns the first constructor argument (firstItems).
         */
        public List<InventoryItem> getPrimaryItems() {
            return first;
        }
    }




    /**
     * kiểm tra concurrency
     *
     * @return true nếu có xảy ra concurrency
     */
    private boolean hasConcurrencyConflict() {
        try {
            // The Grab amount check runs before the status lookup and wins over it. When it
            // reports a conflict, no status dialog is shown from here.
            if (checkGrabOrderAmount())
                return true;

            int orderStatusByOrderID = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            // A status of -1 means no stored status was found for this OrderID, so there is
            // nothing to compare and this is not treated as a conflict.
            if (orderStatusByOrderID == -1)
                return false;

            // Delivering and delivered orders always get the ORDER_DELIVERY dialog, whatever
            // getConcurrencyTypeByOrdered would return for them. Both buttons end in
            // updateOrderType, so the user cannot choose to keep editing the order as it was.
            if (orderStatusByOrderID == OrderStatus.DELIVERING.getValue() || orderStatusByOrderID == OrderStatus.DELIVERED.getValue()) {
                MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_DELIVERY, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        updateOrderType();
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        updateOrderType();
                    }
                });
                mobileConcurrencyDialog.show(getChildFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                return true;
            }
            // A null type means the stored status does not clash with the order being edited, and
            // the method falls through to false.
            PushEventType concurrencyType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderStatusByOrderID, order);
            if (concurrencyType != null) {
                new MobileConcurrencyDialog(getActivity(), concurrencyType, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        updateOrderType();
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        updateOrderType();
                    }
                }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }

        } catch (
                Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Lưu đơn hàng theo hành động (thêm / sửa)
     */
    private void saveOrderWithAction(List<OrderDetail> itemsToProcess,
                                     SaveType saveType,
                                     PrepareOrderData orderPreData,
                                     List<OrderDetail> changedDetails,
                                     boolean isLoadAll,
                                     boolean isPayment,
                                     boolean isSendKitchen,
                                     ISaveOrder saveOrderListener) {
        try {
            // An order still in ADD mode is printed and saved as a new order; every other edit
            // mode is treated as an edit of an existing order.
            OrderEditAction action = order.getEEditMode() == EditMode.ADD
                    ? OrderEditAction.ADD_ORDER
                    : OrderEditAction.EDIT_ORDER;

            PrintOrderManualHandleListener listener =
                    new PrintOrderManualHandleListener(
                            this,
                            orderPreData,
                            changedDetails,
                            saveType,
                            isLoadAll,
                            isSendKitchen,
                            saveOrderListener,
                            action,
                            isPayment,
                            itemsToProcess
                    );

            // Only the send-to-kitchen path prints as SENT_KITCHEN. Save, save-and-new and payment
            // all print as SAVE_AND_ADD, and the real save type is carried separately in the
            // listener.
            SaveType printType = isSendKitchen
                    ? SaveType.SENT_KITCHEN
                    : SaveType.SAVE_AND_ADD;

            // Printing is handled first and the listener continues the save afterwards, so nothing
            // is stored if this call throws before the listener runs. No guest check info is
            // passed on this path.
            handlePrintBeforeSave(printType, itemsToProcess, listener, orderPreData, null);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Cập nhật lại toàn bộ giao diện (Adapter)
     */
    private void refreshOrderViews(boolean isFromTable) {
        // Adapters get the current order and sale-policy flag before the list refresh, so rebound
        // items use the new order's prices. suggestAdapter may not exist yet, which is why it is
        // null-checked and inventoryItemAdapter is not.
        inventoryItemAdapter.setOrder(order);
        if (suggestAdapter != null) {
            suggestAdapter.setOrder(order);
        }
        inventoryItemAdapter.setTimePriceEnabled(canApplySalePolicy);
        if (suggestAdapter != null) {
            suggestAdapter.setUnitPriceMode(canApplySalePolicy);
        }
        refreshOrderDisplay(isFromTable);
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
    }

    private void loadInventoryByFilter(MenuCategoryType type) {
        loadDisplayInventoryItemList(type, false);
    }

    private boolean checkInventoryForOrder(String itemCode, boolean checkStock) {
        try {
            return DepositProcessor.depositForOrder(itemCode, order.getCustomerID(), order, depositObject, checkStock);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }


    private void confirmChangePriceOnMove(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener).show(getFragmentManager());
    }


    private void confirmSettingPrinter(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.take_bill_msg_confirm_setting_printer),
                    getString(R.string.common_btn_accept),
                    getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            try {
                MISACommon.logException(e);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }


    private void checkOrderConcurrency() {
        try {
            // The conflict dialog is skipped when opened from a table, after cancellation, for
            // booking orders, for orders not yet saved (ADD mode) and while the fragment is
            // hidden.
            if (isFromTable || isCancelled || isBookingOrder) return;
            if ((order != null && order.getEEditMode() == EditMode.ADD) || !isVisible())
                return;
            PushEventType eventType = null;
            // A concurrency type pushed in earlier is used once and then cleared, so the same
            // event is not shown twice.
            if (concurrencyType != null) {
                eventType = concurrencyType;
                concurrencyType = null;

            } else {
                // The OrderID is put straight into the SQL text. Only the first matching row is
                // compared.
                String whereCondition = " WHERE OrderID = '" + order.getOrderID() + "'";
                List<OrderBase> orderBases = OrderDB.getInstance().getAll("SELECT * FROM [Order]" + whereCondition);
                if (orderBases != null && orderBases.size() != 0) {
                    eventType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBases.get(0), order);
                } else {
                    eventType = PushEventType.ORDER_DELETE;
                }

            }
            // If a stored row exists but no specific type is found, the user is still shown a
            // generic change conflict. This check always ends with a dialog once it gets here.
            if (eventType == null)
                eventType = PushEventType.ORDER_CHANGE;
            showConcurrencyConflict(eventType);


        } catch (
                Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * send kitchen order
     */
    private void sendKitchenOrder(List<OrderDetail> itemsToProcess, SaveType saveType,
                                  PrepareOrderData orderPreData, TimeSendKitchenInfo guestCheckResultCode,
                                  List<OrderDetail> changedDetails, boolean isLoadAll, ISaveOrder listener) {
        try {
            // Unlike saveOrderWithAction, the guest check info is passed both to the listener and
            // to the print step, and the print type is always SENT_KITCHEN.
            PrintOrderResultListener printResultAdapter = new PrintOrderResultListener(this, orderPreData, changedDetails,
                    saveType, isLoadAll, guestCheckResultCode, listener, itemsToProcess);
            handlePrintBeforeSave(SaveType.SENT_KITCHEN, itemsToProcess, printResultAdapter, orderPreData, guestCheckResultCode);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Only the name is set here. The favorite entry is a display-only category with no other
     * fields filled.
     */
    private OrderMenuCategory createFavoriteCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.create_order_label_favorite));
        return category;
    }

    private void loadDisplayInventoryItemList(MenuCategoryType orderMenuCategoryType, boolean forceLoad) {
        try {
            List<InventoryItem> filteredItems = new ArrayList<>();
            int categoryValue = orderMenuCategoryType.getValue();
            // Filtered lists are cached per category value in inventoryItemsByCategory. forceLoad
            // bypasses the cache and overwrites it after filtering inventoryItems2 again. Cached
            // lists go stale if inventoryItems2 changes without a forced load.
            if (inventoryItemsByCategory.indexOfKey(categoryValue) >= 0 && !forceLoad) {
                List<InventoryItem> cachedItems = inventoryItemsByCategory.get(categoryValue);
                filteredItems.addAll(cachedItems);
                Log.d("AddOrderFragment", String.format("loadDisplayInventoryItemList: get %s from cache", orderMenuCategoryType.name()));

            } else {
                filteredItems.addAll(AddOrderBusiness.filterByMenuCategoryType(orderMenuCategoryType, inventoryItems2));
                // The stored list is the same object as filteredItems, so it must not be changed
                // by later code. It is only read from here on.
                inventoryItemsByCategory.put(categoryValue, filteredItems);
                Log.d("AddOrderFragment", String.format("loadDisplayInventoryItemList: filter %s then cache it", orderMenuCategoryType.name()));

            }
            // inventoryItems is cleared and refilled in place instead of replaced, so adapters
            // holding this list reference see the new contents. If filtering throws first, the old
            // contents stay.
            inventoryItems.clear();
            inventoryItems.addAll(filteredItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra inventory item trước khi đặt cọc hàng
     */
    private boolean checkInventoryItemStock(String itemId) {
        try {
            return BookingOrderBusiness.editDeposit(itemId, order, null, receipt, deposit, depositObject);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * xử lý chuẩn hóa các field trong order
     */
    private void normalizeOrderFields(Order order, boolean keepDeliveryInfo) {
        if (order != null) {
            try {
                // Empty service types are stored as null so empty and missing values compare the
                // same.
                if (MISACommon.isNullOrEmpty(order.getServiceType())) {
                    order.setServiceType(null);
                }
                // Negative delivery fees are clamped to 0. For example, -5 becomes 0, while 12.5
                // is left unchanged.
                if (order.getPartnerDeliveryFee() <= 0) {
                    order.setPartnerDeliveryFee(0);
                }

                // The delivery form is normalised to null only for non-Grab orders. A Grab order
                // keeps an empty value as it is. keepDeliveryInfo is not read here.
                if (!order.isJalbeVia()) {
                    if (MISACommon.isNullOrEmpty(order.getDeliveryForm())) {
                        order.setDeliveryForm(null);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }
}
