package vn.com.cyretro.qlnhcom.fragment;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MapObjectCache;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.NoteDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderRefType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Add new order fragment.
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private RecyclerView recyclerView;

    private CardView bottomCard;

    GridLayoutManager gridLayoutManager;

    private int detailPosition;

    private GridSpacingItemDecoration gridAdapterHelper;
    private boolean isCategoryExpanded;

    private String areaId;
    private MainActivity mainActivity;

    Order order;

    RecycleViewDetailBillAdapter detailBillAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;

    private InventoryItemRVAdapter inventoryItemAdapter;

    private InventoryItemSearchAdapter searchAdapter;

    private CategoryAdapter categoryAdapter;

    private GridView searchGridView;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;

    private OrderTypeTabAdapter categoryAdapter2;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;

    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;

    private List<OrderDetail> originalOrderDetails;
    private boolean canApplySalePolicy;
    private SparseArray<List<InventoryItem>> itemsByCategory = new SparseArray<>();
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    public boolean isChanged = false;
    private List<TypeOrder> orderTypes = null;
    private int selectedOrderTypeIndex = 0;
    private boolean isMenuLoaded = false;
    private final int layoutMode;
    private OrderActionType2 orderActionType;
    private double totalAmount;
    int totalQuantity;
    boolean isReloadRequired;
    private double childItemQuantity;
    private double taxAmount;
    private double totalAmount2;
    List<DinningTableReference> tableReferences;
    private List<DinningTableReference> bookedTableReferences;

    /**
     * Load order from server
     */
    private void loadOrderFromServer(String orderId, IOrderLoaderCallback callback) {
        try {
            if (MISACommon.isNetworkConnected(getContext())) {
                showProgressDialog();
                SaveOrderDataBussines.getInstance().getOrderLatestFromServer(orderId, DataScope.ALL,
                        OrderEditAction.EDIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                            @Override
                            public void error() {
                                try {
                                    dismissProgressDialog();
                                    showRetryLoadOrderDialog(orderId, callback);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDatas) {
                                try {
                                    // Only the first response is read. An empty list throws here,
                                    // and the catch below only dismisses the progress dialog and
                                    // logs, so nothing is shown to the user.
                                    Order orderLatest = orderDatas.get(0).getLatestOrder();
                                    // A paid or cancelled order is not loaded into the bill. The
                                    // conflict is shown instead and the local details are left
                                    // unread.
                                    if (orderLatest.getOrderStatus() ==
                                            OrderStatus.PAID.getValue()) {
                                        dismissProgressDialog();
                                        showConcurrencyConflict(PushEventType.ORDER_IS_PAID);
                                    } else if (orderLatest.getOrderStatus() ==
                                            OrderStatus.CANCELED.getValue()) {
                                        dismissProgressDialog();
                                        showConcurrencyConflict(PushEventType.ORDER_IS_CANCEL);
                                    } else {
                                        // Details come from the local SQLite store, not from the
                                        // response, so the server call here only checks the
                                        // status. The store is expected to hold the latest data
                                        // once the call succeeds.
                                        List<OrderDetail> data =
                                                SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);

                                        // Backup old order
                                        Type listType = new TypeToken<ArrayList<OrderDetail>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        // Deep copy through a JSON round trip, so
                                        // originalOrderDetails keeps the details as they were
                                        // loaded and is not changed by later edits to the live
                                        // list.
                                        originalOrderDetails = gson.fromJson(gson.toJson(data), listType);

                                        // Flag to know that that order is all new
                                        isAllItemsNew = true;
                                        // isAllItemsNew stays true only when no counted detail is
                                        // SENT, PROCESSING or RETURNED. An empty detail list
                                        // leaves it true, which makes shouldSaveChangedOrder
                                        // return false.
                                        for (OrderDetail item : data) {
                                            item.cloneObject();
                                            // Parent item of child
                                            boolean isParentOfChild =
                                                    item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                            && !TextUtils.isEmpty(item.getPrintKitchenBarID());
                                            // Skip other-different items without a kitchen/bar
                                            if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isParentOfChild) {
                                                // Only these three statuses clear the flag. Any
                                                // other status, including unlisted ones, leaves it
                                                // unchanged.
                                                switch (item.getEOrderDetailStatus()) {
                                                    case SENT:
                                                    case PROCESSING:
                                                    case RETURNED:
                                                        isAllItemsNew = false;
                                                        break;
                                                }
                                            }
                                        }

                                        detailBillAdapter.setHideActionsWhenServed(false);
                                        // Flags are marked before addFreeItems runs, so added free
                                        // rows are not passed through markServedAndAdditionFlags.
                                        AddOrderBusiness.markServedAndAdditionFlags(data);
                                        data = addFreeItems(data);
                                        detailBillAdapter.setData(data);

                                        // Table references
                                        tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                                        // This is a second query rather than a shared reference,
                                        // so bookedTableReferences and tableReferences can be
                                        // changed independently.
                                        bookedTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);

                                        // With a null callback the people count is not updated
                                        // either, and only the adapter data and table references
                                        // change.
                                        if (callback != null) {
                                            updateNumberOfPeople();
                                            callback.onOrderDataLoaded();
                                        }

                                        // The dialog is dismissed after the callback, so work done
                                        // in onOrderDataLoaded still runs behind the progress
                                        // dialog.
                                        dismissProgressDialog();
                                    }
                                } catch (Exception ex) {
                                    dismissProgressDialog();
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void getOrderDataFailedWithErrorType(int errorTypeInt) {
                                try {
                                    dismissProgressDialog();
                                    // An error type that maps to a known conflict shows that
                                    // conflict. An unmapped code (null) falls back to the retry
                                    // dialog.
                                    PushEventType errorType = MISACommon.getOrderDetailErrorType(errorTypeInt);
                                    if (errorType != null) {
                                        showConcurrencyConflict(errorType);
                                    } else {
                                        showRetryLoadOrderDialog(orderId, callback);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
            } else {
                // Offline: retrying calls this method again, which checks the network again.
                // Declining closes the fragment, because the order cannot be edited without the
                // latest server data.
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int pCodeError) {
                        try {
                            loadOrderFromServer(orderId, callback);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int pCodeError) {
                        try {
                            closeFragment();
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

    public interface IOrderLoaderCallback {
        void onOrderDataPreparingLoad();

        void onOrderDataLoaded();
    }

    private boolean isAllItemsNew;

    /**
     * Set up gridview for items
     */
    private void setupItemGrid() {
        try {
            // Calculate column count
            final boolean hasBottomBar = !isCategoryExpanded && bottomCard.getVisibility() == View.VISIBLE;
            // detailPosition holds the column count. It is used for the span count and for the
            // spacing decoration, and both must match.
            detailPosition = calculateMenuColumnCount(hasBottomBar);

            gridLayoutManager = new GridLayoutManager(getActivity(), detailPosition);
            recyclerView.setLayoutManager(gridLayoutManager);

            // Performance
            // 1. Set up cache
            // 2. Set up fixed size to avoid re-calculate
            // 3, Set up for image performance
            recyclerView.setItemViewCacheSize(25);
            recyclerView.setHasFixedSize(true);

            // Adapter
            recyclerView.setAdapter(inventoryItemAdapter);

            // Padding
            recyclerView.addItemDecoration(gridAdapterHelper = new GridSpacingItemDecoration(detailPosition,
                    getResources().getDimensionPixelOffset(R.dimen.margin_8dp), false));

            // Performance image
            final FixedPreloadSizeProvider sizeProvider = new FixedPreloadSizeProvider<>(180, 120);
            final e7.b_2 recyclerViewPreloader =
                    new e7.b_2<>(GlideRequestsProvider.withFragment(this),
                            inventoryItemAdapter,
                            sizeProvider, 15);
            recyclerView.addOnScrollListener(recyclerViewPreloader);
            recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    try {
                        // Glide requests are cleared only for image holders while the image menu
                        // is on, so a recycled view does not show a late-loading image from an
                        // older item.
                        if (inventoryItemAdapter.isImageMenuEnabled()
                                && holder instanceof InventoryItemRVAdapter.ImageProductViewHolder) {
                            InventoryItemRVAdapter.ImageProductViewHolder ivpHolder =
                                    (InventoryItemRVAdapter.ImageProductViewHolder) holder;
                            if (ivpHolder != null) {
                                GlideRequestsProvider.withFragment(AddOrderFragment.this)
                                        .clear(ivpHolder.productImage);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean canClickItem;

    /**
     * On inventory item click
     */
    private void onInventoryItemClick(int pPosition) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        InventoryItem item = inventoryItemAdapter.getItem(pPosition);
        // Out-of-stock items go through the confirm dialog. canClickItem lets only one dialog open
        // until the delay ends, and it is set back to true even when the click was ignored. The
        // delay is the value of getDefaultPageSize taken as milliseconds. canClickItem starts
        // false, so the first out-of-stock tap opens nothing until a delay has run.
        if (item.getIsOutOfStock()) {
            if (canClickItem) {
                canClickItem = !canClickItem;
                addSingleItem(item);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClickItem = true;
                }
            }, MISACommon.getDefaultPageSize());
        } else {
            addInventoryItem(item);
        }
        // Runs for both branches, whether or not a dialog was opened.
        onBottomButtonClick();
    }

    /**
     * Refresh order view
     */
    private void refreshOrderView() {
        refreshViews(false);
    }

    /**
     * Take order view screen
     * Reload UI
     */
    private void refreshViews(boolean reloadMenu) {
        try {
            // Category
            setupCategoryList();

            // Gridview
            scrollToTopIfLargeList();

            // Search view
            setupSearchList();

            // Order data
            refreshOrderViews(reloadMenu);

            // Search
            setupSearchView();
            filterByCategory();

            // Listener
            bindAdapterListeners();

            // Hide inventory layout
            hideInventoryLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Collect the child details of the given detail, from the last row to the first
     */
    private List<OrderDetail> getChildDetails(OrderDetail orderDetail) {
        List<OrderDetail> details = new ArrayList<>();
        // Walks from the last row to the first, so the result lists children in reverse bill
        // order. Callers that remove rows by index can use it without shifting positions that are
        // still to come.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(orderDetail)) {
                details.add(detail);
            }
        }
        return details;
    }

    private ProductSuggestAdapter suggestAdapter;

    /**
     * Set up for suggest list
     */
    private void setupSuggestList() {
        suggestAdapter = new ProductSuggestAdapter(getContext());
        suggestAdapter.setData(null);
        suggestAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int i) {
                onSuggestItemClick(i);
            }
        });
        // The item width depends on the measured width of layoutSearch, which is known only after
        // layout. The listener is never removed, so it recalculates on every layout pass.
        layoutSearch.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (suggestAdapter != null) {
                                suggestAdapter.setScreenWidth(layoutSearch.getWidth());
                                suggestAdapter.calculateItemWidth();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }
                });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        rvSuggestProduct.setLayoutManager(layoutManager);
        rvSuggestProduct.setHasFixedSize(true);
        rvSuggestProduct.setAdapter(suggestAdapter);
    }

    /**
     * Same out-of-stock throttle as onInventoryItemClick, sharing the same canClickItem flag.
     */
    private void onSuggestItemClick(int pPosition) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        InventoryItem item = suggestAdapter.getItem(pPosition);
        if (item.getIsOutOfStock()) {
            if (canClickItem) {
                canClickItem = !canClickItem;
                addSingleItem(item);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClickItem = true;
                }
            }, MISACommon.getDefaultPageSize());
        } else {
            addInventoryItem(item);
        }
        onBottomButtonClick();
    }

    /**
     * Not throttled, unlike the other item clicks. A null item skips the out-of-stock check and
     * goes to addInventoryItem.
     */
    private void onSearchItemClick(int position) {
        InventoryItem item = searchAdapter.getItem(position);
        if (item != null && item.getIsOutOfStock()) {
            addSingleItem(item);
        } else {
            addInventoryItem(item);
        }
        onBottomButtonClick();
    }


    private void showNoteDialog(OrderDetail orderDetail, int pPosition) {
        NoteDialog noteDialog = new NoteDialog(orderDetail, pPosition);
        noteDialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int position) {
                detailBillAdapter.notifyItemChanged(position);
            }
        });
        noteDialog.show(getChildFragmentManager());

    }

    private AlertDialog alertDialog;


    /**
     * Filter by area
     */
    final void filterByArea(String pCurrentAreaId) {
        // inventoryItems2 is changed in place because the search adapter holds this same list
        // (setupSearchView passes it to setItems), and notifyDataSetChanged below then redraws it.
        // searchResultItems is replaced with a new list instead.
        try {
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemBusiness.getPricedItems(pCurrentAreaId,
                    InventoryItemBusiness.SalePriceType.AREA));
            searchResultItems = new ArrayList<>();
            searchResultItems.addAll(InventoryItemBusiness.getInventoryItemsByPriceType(pCurrentAreaId,
                    InventoryItemBusiness.SalePriceType.AREA));
            refreshOrderDetailBindings();
            refreshOrderViews(true);

            // Reload search list
            searchAdapter.notifyDataSetChanged();

            // Reset category button
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                    menuCategoryAdapter.getSelected());
            onCategoryTabSelected(categoryAdapter.getSelectedPosition());

            // Update UI
            refreshOrderScreen();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupSearchView() {
        atSearchInventory.setText("");
        atSearchInventory.initSearch(true, this, getActivity());
        searchAdapter.setItems(inventoryItems2);
        searchAdapter.setOrder(order);
        searchAdapter.setUseTimePrice(canApplySalePolicy);
        searchAdapter.setOnSearchChangedListener(new InventoryItemSearchAdapter.IOnSearchChanged() {
            @Override
            public void onSearchChanged(int pSearchCount) {
                try {
                    String key = atSearchInventory.getText().toString();
                    // An empty key shows the menu grid and hides the search grid and the clear
                    // button. Any text reverses this. pSearchCount is not used.
                    if (TextUtils.isEmpty(key)) {
                        viewBtnClearSearch.setVisibility(View.GONE);
                        hideItemGridView();
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewBtnClearSearch.setVisibility(View.VISIBLE);
                        showItemGridView();
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    Log.d(AddOrderFragment.class.getSimpleName(), String.format(
                            "Search inventory with text= '%s'", key));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        atSearchInventory.setRecyclerView(searchGridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    /**
     * Save order with the given save type
     */
    private void addOrderItemDefault(SaveType pSaveType) {
        addOrderItem(pSaveType, null, true);
    }

    /**
     * Show dialog open shift
     */
    private void showOpenShiftDialog() {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean hasOpenShift, ShiftRecord shiftRecord) {
                // A shift must be open before saving. Only then is the flag set and saveOrder7
                // run. Otherwise an error message is shown.
                if (hasOpenShift) {
                    AppController.setFlagJ(true);
                    dialog.dismiss();
                    saveOrder7();
                } else {
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error));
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
     * Filter by delivery partner
     */
    private void filterByDeliveryPartner(String mDeliveryPartnerID) {
        try {
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemBusiness.getPricedItems(mDeliveryPartnerID,
                    InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER));
            searchResultItems = new ArrayList<>();
            searchResultItems.addAll(InventoryItemBusiness.getInventoryItemsByPriceType(mDeliveryPartnerID,
                    InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER));
            refreshOrderDetailBindings();
            refreshOrderViews(true);
            searchAdapter.notifyDataSetChanged();

            // Reset button for categories
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                    menuCategoryAdapter.getSelected());
            onCategoryTabSelected(categoryAdapter.getSelectedPosition());
            refreshOrderScreen();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateDiagramFragment() {
        try {
            if (mainActivity == null) {
                return;
            }

            final MapFragment mapFragment = mainActivity.getMenuFragment();
            if (mapFragment == null) {
                return;
            }

            final DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
            if (diagramFragment != null) {
                // The diagram reloads at once only while its tab is showing. Otherwise it is only
                // marked, so the reload waits until it is shown.
                int currentTab = mainActivity.getViewPager().getCurrentItem();
                if (currentTab == mainActivity.getBookingTabIndex()) {
                    diagramFragment.loadAreas(false);
                } else {
                    diagramFragment.setNeedsReload(true);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Check if fixed area policy has changed
     */
    private boolean isAreaPolicyChanged() {
        if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
            // With no table references, the all-zero GUID stands for no area. It is compared with
            // areaId, so any difference counts as a changed area policy. It is always false when
            // the area sale policy is off.
            String areaID = tableReferences != null && tableReferences.size() != 0
                    ? tableReferences.get(0).getAreaID() : "00000000-0000-0000-0000-000000000000";
            return !StringUtils.equals(areaID, areaId);
        } else {
            return false;
        }
    }

    /**
     * On edit quantity/other price
     */
    private void onDetailEdit(OrderDetail orderDetail, int position) {
        showAddOtherProductDialog(orderDetail, position);
    }

    /**
     * Save order items
     */
    private void addOrderItem(SaveType pSaveType, TimeSendKitchenInfo pTimeSendKitchenInfo, boolean pRefreshView) {
        // validate customer number
        if (!checkCustomerNumber()) {
            return;
        }
        // save order
        saveOrder13(pSaveType, pTimeSendKitchenInfo, pRefreshView, false);
    }

    /**
     * Show order info dialog
     */
    private void showPaymentDialog() {
        try {
            calculateItemQuantities();

            // Average price per item, as totalAmount / totalQuantity; for example 300000 / 4 gives
            // 75000. It is null when the quantity is 0, to avoid dividing by zero. The other
            // values are cast down to int.
            String average = totalQuantity != 0 ? MISACommon.formatPriceShort(totalAmount / totalQuantity) : null;
            DialogUtils.showOrderInfoDialogWithCallback(getActivity(), average, (int) childItemQuantity,
                    (int) taxAmount, (int) totalAmount2, new DialogUtils.ICreateDialog() {
                        @Override
                        public void onCreateDialog(AlertDialog alertDialog) {
                            // Kept in a field so the dialog can be reached after it is created.
                            AddOrderFragment.this.alertDialog = alertDialog;
                        }
                    });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set up table references after add/save
     */
    private void updateTableReferences() {
        if (tableReferences != null) {
            for (DinningTableReference tr : tableReferences) {
                // Every reference is pointed at the current order and given its branch and status.
                // Those with NOT_GET_TABLE get a new ID and lose their booking status and time
                // window.
                tr.setRefID(order.getOrderID());
                tr.setERefType(OrderRefType.ORDER);
                tr.setBranchID(order.getBranchID());
                tr.setEOrderStatus(order.getEOrderStatus());

                // Booked table is not checked -> uncheck it
                if (tr.getEBookingStatus() == BookingStatus.NOT_GET_TABLE) {
                    tr.setDinningTableReferenceID(MISACommon.generateUuid());
                    tr.setBookingStatus(0);
                    tr.setFromTime(null);
                    tr.setToTime(null);
                }

                // After the loop, the cache key holds the area of the last reference.
                MapObjectCache.currentKey = tr.getAreaID();
            }
        }
    }

    /**
     * Check if a change order needs to be saved
     */
    private boolean shouldSaveChangedOrder() {
        // A change record is saved only for an order that already had items sent, whose printed
        // content changed, and only when the option is on.
        return !isAllItemsNew
                && order.isPrintOrderChanged()
                && MISACommon.dbOptionValues.isSaveDataForChangeOrder();
    }

    private void onDetailChanged(OrderDetail detail, int position) {
        showSelectProductByMaterialDialog(detail, position);
    }

    /**
     * Add an inventory item in case out of stock
     */
    private void addSingleItem(InventoryItem item) {
        // The quantity always starts at 1.0 for an out-of-stock item.
        showOutOfStockConfirm(item, 1.0);
    }

    /**
     * Set empty request description, and payment description to null
     */
    private void clearEmptyDescriptions(Order order) {
        // Empty descriptions are stored as null rather than as empty strings.
        if (MISACommon.isNullOrEmpty(order.getRequestDescription())) {
            order.setRequestDescription(null);
        }

        if (MISACommon.isNullOrEmpty(order.getPaymentDescription())) {
            order.setPaymentDescription(null);
        }
    }

    private void updateTableUi() {
        // Online-only ordering hides the table, customer and booking controls. Only the order type
        // icon is set in both cases.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        } else {
            viewTableSelector.setVisibility(View.VISIBLE);

            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.my_blue), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_blue));
            updateCustomerQuantity();

            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getColorCompat(R.color.my_text_primary));

            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            }
            setBookingIconEnabled(true);
        }
        imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
    }

}
