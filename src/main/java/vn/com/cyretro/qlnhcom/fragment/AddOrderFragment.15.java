package vn.com.cyretro.qlnhcom.fragment;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.InventorySalePriceHelper;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private CategoryAdapter categoryAdapter;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private List<OrderDetail> orderDetails;
    private RecyclerView recyclerView;
    private String channelId;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private boolean isOrderChanged;

    private ProgressDialog progressDialog;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    private TextView orderNoText;
    private GridView searchGridView;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    private TimeSlot timeSlot;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    private CardView bottomCard;
    private LinearLayout formLayout;
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private List<OrderMenuCategory> menuCategories;
    private List<TypeOrder> typeOrders = null;
    private OrderActionType2 currentAction;
    private boolean isCategoryExpanded;
    private boolean canClickItem;
    int numberOfPeople;
    private boolean hasBookingChanges;
    private int timesToSendKitchen;
    private boolean isAddingItem;
    private boolean isCancelled;
    private boolean isPaymentPending;
    boolean isFromTable;
    List<DinningTableReference> tableReferences;
    Order order;
    private Order originalOrder;

    /**
     * Callback interface for order data loading events.
     * Provides notifications when order data preparation starts and when it completes.
     */
    public interface IOrderLoaderCallback {
        void onOrderDataLoaded();

        void onOrderDataPreparingLoad();
    }

    /**
     * Finds the non-promotion detail whose ID equals this detail's parent ID and clears its
     * free-item state (reason null, free quantity 0, not from order); stops at the first match and
     * does nothing when none matches.
     */
    final void clearFreeItemReason(OrderDetail detail) {
        for (OrderDetail candidate : detailBillAdapter.getNonPromotionDetails()) {
            if (candidate.getOrderDetailID().equals(detail.getParentID())) {
                candidate.setFreeItemReason(null);
                candidate.setQuantityFreeItem(0.0);
                candidate.setFreeItemFromOrder(false);
                break;
            }
        }
    }

    /**
     * Hide the main inventory layout.
     */
    private void hideInventoryLayout() {
        formLayout.setVisibility(View.GONE);
    }

    /**
     * Clicks are ignored while canClickItem is false. With search text present, the text is
     * selected in full so the next keystroke replaces it.
     */
    private void onInventoryItemClick(final AdapterView parent, final View view, final int position, final long id) {
        try {
            if (canClickItem) {
                // The clicked view is disabled for a short time so a double tap does not add the
                // item twice.
                MISACommon.disableViewTemporarily(view);
                if (!MISACommon.isNullOrEmpty(atSearchInventory.getText().toString())) {
                    atSearchInventory.setSelectAllOnFocus(true);
                    atSearchInventory.requestFocus();
                    atSearchInventory.setSelection(0, atSearchInventory.getText().toString().length());
                }
                onSearchItemClick(position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadMenuCategories(InventoryCategoryType categoryType, int position) {
        ArrayList<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
        InventoryItemFilterUtils.selectMenuCategoriesByType(categoryType, MainActivity.orderMenuCategories,
                orderMenuCategories);
        // For Germany and Vietnam the selected categories are used as a flat list; elsewhere they
        // are built into a tree of active categories and then pruned against inventoryItems2, so
        // categories with no matching items disappear.
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM)
            menuCategories = orderMenuCategories;
        else {
            menuCategories = InventoryItemFilterUtils.buildActiveCategoryTree(orderMenuCategories);
            menuCategories = InventoryItemFilterUtils.pruneEmptyCategories(menuCategories, inventoryItems2);
        }

        // A non-empty list stops any running scroll before the refresh is posted, so the adapter
        // data is not swapped while the RecyclerView is still scrolling; the refresh runs on the
        // next pass of the view's message queue.
        if (!menuCategories.isEmpty()) {
            try {
                rvDetailCategory.stopScroll();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            rvDetailCategory.post(() -> refreshMenuCategories(position));
            toggleCollapseIcon();
        } else {
            // An empty category list hides the collapse icon and category card and clears the
            // adapter.
            resetMenuCategories();
        }


        // The narrower column count is used only when the category panel is collapsed and the
        // bottom card is showing; every other combination uses the expanded count.
        if (!isCategoryExpanded && bottomCard.getVisibility() == View.VISIBLE)
            setGridColumns(calculateMenuColumnCount(false));
        else setGridColumns(calculateMenuColumnCount(true));

        if (inventoryItemAdapter != null)
            inventoryItemAdapter.notifyDataSetChanged();
        if (searchAdapter != null)
            searchAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the non-cancelable dialog once and shows it only when not already visible; errors
     * such as a missing context are logged rather than thrown.
     */
    final void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void updateCustomerQuantity() {
        // The filled icon marks any positive customer count; zero or negative shows the outline
        // icon.
        if (numberOfPeople > 0)
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer_fill);
        else
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer);
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", MISACommon.formatInteger(numberOfPeople)));
        updateTotalVisibility();
    }

    /**
     * Besides greying the button, both enabled and clickable are turned off so the MenuButton
     * ignores taps.
     */
    private void disableSendKitchenButton() {
        viewBtnSendKitchen.getViewRoot().setBackgroundResource(R.drawable.shape_bg_disabled);
        viewBtnSendKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_gray), PorterDuff.Mode.SRC_IN);
        viewBtnSendKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_gray));
        viewBtnSendKitchen.setEnabled(false);
        viewBtnSendKitchen.setClickable(false);
    }

    private void hideSendKitchenButton() {
        viewBtnSendKitchen.setVisibility(View.GONE);
    }

    /**
     * Handle row click for inventory item in RecyclerView layout.
     *
     * @param view     The clicked view
     * @param position Click position
     */
    private void onInventoryRowClick(View view, int position) {

        selectInventoryItem(position);
    }

    private void bindAdapterListeners() {
        categoryAdapter.setOnClickItemListener(this::scrollToMasterCategory);
        menuCategoryAdapter.setCategoryClickListener(this::selectMenuCategory);
        searchGridView.setOnItemClickListener(this::onInventoryItemClick);
        inventoryItemAdapter.setItemClickListener(this::onInventoryRowClick);
        searchAdapter.setOnClickItemListener(this::onSearchResultClick);
    }

    /**
     * Builds a confirm dialog that repeats the save in the chosen SaveType mode; Cancel does
     * nothing, and SaveType values outside the four handled cases only show the progress dialog.
     */
    final void showRetryDialog(final List<OrderDetail> details, final SaveType saveType, final PrepareOrderData data,
                               final TimeSendKitchenInfo timeInfo, final boolean isConfirmed,
                               final boolean isReset, final List<OrderDetail> extraDetails,
                               final boolean isPrinted, final ISaveOrder listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(
                    getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int viewId) {
                            try {
                                // The progress dialog is shown before the retry starts, and
                                // showProgressDialog reuses one dialog, so repeated retries do not
                                // stack dialogs.
                                showProgressDialog();
                                switch (saveType) {
                                    case SENT_KITCHEN:
                                        sendKitchenOrder(details, saveType, data, timeInfo, extraDetails, isPrinted, listener);
                                        break;
                                    case SAVE:
                                        saveOrderOnly(details, saveType, data, extraDetails, isPrinted, isConfirmed, isReset, listener);
                                        break;
                                    case SAVE_AND_ADD:
                                        saveOrderWithAction(details, saveType, data, extraDetails, isPrinted, isConfirmed, isReset, listener);
                                        break;
                                    case PAYMENT:
                                        payOrder(details, saveType, data, extraDetails, isPrinted, isConfirmed, isReset, listener);
                                        break;
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int viewId) {
                        }
                    }
            );
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setOrderNoText(String number) {
        orderNoText.setText(String.format("%s%s", MISACommon.getEmptyString(), number));
    }

    // Adds quantity to a matching exchangeable detail, otherwise inserts a new child detail after the parent.
    private void addInventoryItemsToDetails(List<InventoryItem> items, List<OrderDetail> details, OrderDetail parentDetail, int insertPosition) {
        // Each item is matched against the existing details; a match only counts when the detail
        // accepts exchange and its original item ID equals the item's ID, so a detail that merely
        // shares the inventory item but was not exchanged from it still gets a new child row.
        for (int i = 0; i < items.size(); i++) {
            InventoryItem item = items.get(i);
            boolean exists = false;
            for (OrderDetail detail : details) {
                if (detail.equalInventoryItem(item.getInventoryItemID())) {
                    if (detail.isAcceptExchange() && TextUtils.equals(detail.getOriginalItemID(), item.getInventoryItemID())) {
                        // Quantities add up, e.g. an existing 2 plus an incoming 1 gives 3, and no
                        // new row is created for that item.
                        detail.setQuantity(detail.getQuantity() + item.getQuantity());
                        exists = true;
                        break;
                    }
                }
            }

            if (!exists) {
                OrderDetail childDetail = OrderConverter.createComboOrderDetailByOrderType(item, parentDetail, order.getEOrderType());
                // The child lands at insertPosition + i + 1, so the i-th item sits i rows after
                // the parent; when an earlier item merged instead of inserting, later children
                // still use their own index, leaving the rows the merged items would have taken
                // unused in the count.
                detailBillAdapter.add(insertPosition + i + 1, childDetail);
            }
        }
    }

    /**
     * Disable and dim the sale time slot button.
     */
    private void disableTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setEnabled(false);
            viewBtnSaleTimeSlot.setAlpha(0.5f);
        }
    }

    /**
     * Setting isAddingItem here marks the empty-category state for the rest of the fragment.
     */
    private void resetMenuCategories() {
        hideCollapseIcon();
        hideCategoryCard();
        isAddingItem = true;
        menuCategoryAdapter.clear();
    }

    /**
     * Process search result item click event.
     * Delegates to the common item click handler using adapter position.
     *
     * @param position The position of clicked item in search result list
     */
    private void onSearchResultClick(int position) {
        onSearchItemClick(position);
    }

    /**
     * Resets the per-order flags and reads the order from the local database; when no order has
     * that ID, nothing past the flag reset runs and the view keeps its previous state.
     */
    private void loadOrderById(String orderId, boolean isApplySalePolicy) {
        try {
            isFromTable = false;
            isPaymentPending = false;
            orderDetails = new ArrayList<>();
            isCancelled = false;
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);

            if (order != null) {
                String orderOfflineId = order.getOrderID();
                // A deep copy is taken before any sale policy or UI update touches the order, so
                // originalOrder keeps the state as loaded.
                originalOrder = MISAClonator.getInstance().deepClone(order, Order.class);
                order.cloneObject();
                setOrderNoText(order.getOrderNo());
                bindOrderId(orderOfflineId);
                detailBillAdapter.notifyDataSetChanged();
                applySalePolicy();

                // The area pricing refresh runs only when the caller asks for it and the area sale
                // policy option is enabled.
                if (isApplySalePolicy && MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    refreshViews(true);
                }

                // numberOfPeople is read from the order after autoFillNumberOfPeople, so the
                // customer count shown below reflects whatever that call left on the order.
                autoFillNumberOfPeople(false);
                numberOfPeople = order.getNumberOfPeople();
                updateView();
                refreshTableName();
                updateCustomerQuantity();
                updateTimeSendKitchen();
                updateOrderTypeUi();
                updateTimeSendKitchen();
                refreshAdapters();
                // The delivery info dialog is shown once per pending booking change; the flag is
                // cleared before the dialog opens.
                if (hasBookingChanges) {
                    hasBookingChanges = false;
                    showDeliveryInfoDialog();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupDetailBillListeners() {
        detailBillAdapter.setListener(new DetailBillListener(this));
        detailBillAdapter.setOnChangedData(this::onDetailDataChanged);
    }

    /**
     * Same retry dialog with no kitchen timing info; timeInfo is passed as null and only the
     * SENT_KITCHEN branch uses it.
     */
    final void showRetryDialogWithoutTime(List<OrderDetail> details,
                                          SaveType saveType,
                                          PrepareOrderData data,
                                          boolean isConfirmed,
                                          boolean isReset,
                                          List<OrderDetail> extraDetails,
                                          boolean isPrinted,
                                          ISaveOrder listener) {
        showRetryDialog(details, saveType, data, null, isConfirmed, isReset, extraDetails, isPrinted, listener);
    }

    /**
     * Add inventory item with sale prices applied by time slot or, if that policy is off, by area.
     *
     * @param item      The inventory item to add
     * @param salePrice The sale price
     */
    private void addItemWithSalePrice(InventoryItem item, double salePrice) {
        try {
            checkAutoSendKitchen();

            // The all-zero GUID is the area used when no table is referenced; the first table's
            // area replaces it when the list is non-empty.
            String areaId = "00000000-0000-0000-0000-000000000000";
            if (tableReferences != null && tableReferences.size() != 0) {
                areaId = tableReferences.get(0).getAreaID();
            }

            // The area prices are read for every call even when time-slot pricing ends up being
            // used.
            List<InventoryItemSalePriceByTimeSlot> allSalePriceByTimeSlots = MainActivity.sSalePriceByTimeSlots;
            List<InventoryItemSalePriceByArea> inventoryItemSalePriceByAreas =
                    SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaId);
            List<InventoryItemMaterial> inventoryItemMaterials =
                    SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(item.getInventoryItemID());

            // Time-slot pricing takes precedence: area pricing is applied only when the time-slot
            // option is off, and with both off the materials are added at their loaded prices.
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                InventorySalePriceHelper.applyTimeSlotSalePrices(timeSlot, inventoryItemMaterials, allSalePriceByTimeSlots);
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                InventorySalePriceHelper.applyAreaSalePrices(areaId, inventoryItemMaterials, inventoryItemSalePriceByAreas);
            }
            addInventoryItemToOrder(inventoryItemMaterials, item);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hide the promotion button.
     */
    private void hidePromotionButton() {
        if (viewBtnPromotion != null) {
            viewBtnPromotion.setVisibility(View.GONE);
        }
    }

    private void onDetailDataChanged(int position) {
        onBottomButtonClick();
    }

    /**
     * Same load sequence as loadOrderById, but the order is read from the local database only
     * after loadOrderFromServer reports the data loaded; the callback's onSuccess fires only when
     * the order is found, and before the delivery dialog.
     */
    private void loadOrderWithCallback(String orderId, boolean isApplySalePolicy, IProcessOrderCallback callback) {
        try {
            isFromTable = false;
            isPaymentPending = false;
            orderDetails = new ArrayList<>();
            isCancelled = false;
            loadOrderFromServer(orderId, new IOrderLoaderCallback() {
                @Override
                public void onOrderDataLoaded() {
                    try {

                        // orderId is used for binding here, while loadOrderById binds the ID read
                        // back from the loaded order.
                        order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                        if (order != null) {
                            originalOrder = MISAClonator.getInstance().deepClone(order, Order.class);
                            order.cloneObject();
                            setOrderNoText(order.getOrderNo());
                            bindOrderId(orderId);
                            detailBillAdapter.notifyDataSetChanged();
                            applySalePolicy();

                            if (isApplySalePolicy && MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                                refreshViews(true);
                            }

                            autoFillNumberOfPeople(false);
                            numberOfPeople = order.getNumberOfPeople();
                            updateView();
                            refreshTableName();
                            updateCustomerQuantity();
                            updateTimeSendKitchen();
                            updateOrderTypeUi();
                            updateTimeSendKitchen();
                            refreshAdapters();

                            if (callback != null) {
                                callback.onSuccess();
                            }
                            if (hasBookingChanges) {
                                hasBookingChanges = false;
                                showDeliveryInfoDialog();
                            }

                        }


                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }


                }

                @Override
                public void onOrderDataPreparingLoad() {

                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adjust button widths and font sizes based on screen dimensions and device type.
     * Applies responsive sizing for tablets and phones of different widths.
     */
    private void adjustButtonSizes() {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int dpi = metrics.densityDpi;
            // Converts pixel width to dp: e.g. 1600 px at 320 dpi gives 1600 / 2 = 800 dp, which
            // falls in the narrowest bucket (under 850).
            float screenWidth = metrics.widthPixels / (dpi / 160f);

            float minWidth;
            float fontSize;

            boolean isTablet = MISACommon.isTablet10Inch(getContext());

            // On 10-inch tablets the width and height come from tablet dimensions at 13 sp; on
            // other devices the width bucket alone sets width and font, from 9 sp under 850 dp up
            // to 14 sp at 1000 dp and above.
            if (isTablet) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int height = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnSendKitchen.setMinimumHeight(height);
                viewBtnRemindKitchen.setMinimumHeight(height);
                viewBtnCancel.setMinimumHeight(height);
                viewBtnSave.setMinimumHeight(height);
                viewBtnSaveAndNew.setMinimumHeight(height);
                viewBtnPayment.setMinimumHeight(height);
                fontSize = 13f;
            } else {
                if (screenWidth < 850) {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                    fontSize = 9f;
                } else if (screenWidth < 900) {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                    fontSize = 12f;
                } else if (screenWidth < 1000) {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
                    fontSize = 13f;
                } else {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                    fontSize = 14f;
                }
            }

            // The float dimension is truncated to whole pixels.
            viewBtnSendKitchen.setMinimumWidth((int) minWidth);
            viewBtnRemindKitchen.setMinimumWidth((int) minWidth);
            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnSaveAndNew.setMinimumWidth((int) minWidth);
            viewBtnPayment.setMinimumWidth((int) minWidth);

            viewBtnSendKitchen.setTextSize(fontSize);
            viewBtnRemindKitchen.setTextSize(fontSize);
            viewBtnCancel.setTextSize(fontSize);
            viewBtnSave.setTextSize(fontSize);
            viewBtnSaveAndNew.setTextSize(fontSize);
            viewBtnPayment.setTextSize(fontSize);
            Log.d("TextSize", fontSize + ": width: " + minWidth + " size: " + metrics.widthPixels + "x" + metrics.heightPixels + "dpi: " + dpi);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
