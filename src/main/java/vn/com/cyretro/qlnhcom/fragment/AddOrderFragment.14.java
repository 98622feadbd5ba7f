package vn.com.cyretro.qlnhcom.fragment;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import app.kitchen.KitchenRoundUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.event.OnOrderSaved;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class AddOrderFragment extends BaseFragment
        implements View.OnClickListener, OnKeySearchChange {

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;

    private InventoryItemSearchAdapter searchAdapter;
    private GridSpacingItemDecoration gridAdapterHelper;

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    RecycleViewDetailBillAdapter detailBillAdapter;
    private int selectedPosition = 0;

    private InventoryItemRVAdapter inventoryItemAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private CategoryAdapter categoryAdapter;
    private OrderTypeTabAdapter orderTypeTabAdapter;

    Order order;
    private List<OrderDetail> orderDetails;
    private List<OrderMenuCategory> menuCategories;

    private List<InventoryItem> allInventoryItems = new ArrayList<>();
    private List<InventoryItem> inventoryItems;

    private String orderId;
    GridLayoutManager gridLayoutManager;
    private boolean isAddingItem;

    private int timesToSendKitchen;
    private boolean isAskOrderType = false;
    private int counter = 0;

    private boolean canClickItem;
    private boolean hasBookingChanges;
    private boolean addMoreOrder;

    private final int maxItemCount;

    private RecyclerView recyclerView;
    private GridView searchGridView;
    PrintCommon printCommon;
    private Customer customer;
    private LinearLayout layoutCategory;
    private LinearLayout detailLoadingLayout;
    private boolean isCategoryExpanded;
    private boolean hasOpenedSettings;

    // region ==== GUI ==================================================
    private void disableOrderActions() {
        try {
            boolean nonMultiPermission = !PermissionManager.getInstance().canServeMultiDishes();
            boolean isBooking = order.getEOrderType() == OrderType.BOOKING;
            if (nonMultiPermission || isBooking) {
                detailLoadingLayout.setVisibility(View.VISIBLE);
            }

            rvOrderDetail.setVisibility(View.GONE);
            layoutCategory.setVisibility(View.GONE);
            hideNoData();

            viewBtnPayment.setEnabled(false);
            viewBtnSaveAndNew.setEnabled(false);
            viewBtnSave.setEnabled(false);
            viewBtnSendKitchen.setEnabled(false);
            viewBtnRemindKitchen.setEnabled(false);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadSaleChannelPolicy() {
        if (mainActivity != null && MainActivity.isSalePolicyByTimeSlotEnabled()) {
            resetSaleChannelState();
            String channelId = null;
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                channelId = order.getSaleChanelID();
            } else {
                channelId = order.getDeliveryPartnerID();
            }
            if (!MISACommon.isNullOrEmpty(channelId) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(channelId) > 0) {
                disableTimeSlotButton();
            }
        } else {
            hideSaleTimeSlotButton();
        }
    }

    private <T> void insertChildDetails(List<T> relatedItems, OrderDetail parentDetail, int insertPosition) {
        if (relatedItems.size() > 0) {
            T firstItem = relatedItems.get(0);

            if (firstItem instanceof InventoryItemDetailAddition) {
                parentDetail.setHadAddition(true);
                for (int i = 0; i < relatedItems.size(); i++) {
                    OrderDetail additionDetail = OrderConverter.createAdditionOrderDetailByOrderType(
                            (InventoryItemDetailAddition) relatedItems.get(i), orderId, parentDetail, order.getEOrderType()
                    );
                    additionDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(insertPosition + i + 1, additionDetail);
                }

            } else if (firstItem instanceof InventoryItemMaterial) {
                parentDetail.setHadAddition(false);
                for (int j = 0; j < relatedItems.size(); j++) {
                    OrderDetail materialDetail = OrderConverter.createMaterialOrderDetailByOrderType(
                            (InventoryItemMaterial) relatedItems.get(j), orderId, parentDetail, order.getEOrderType()
                    );
                    materialDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(insertPosition + j + 1, materialDetail);

                    if (parentDetail.getTimesToSendKitchenInOrder() > 0) {
                        onDetailSelected(parentDetail.getTimesToSendKitchenInOrder(), materialDetail);
                    }
                }

            } else if (firstItem instanceof InventoryItem) {
                for (int k = 0; k < relatedItems.size(); k++) {
                    OrderDetail comboDetail = OrderConverter.createComboOrderDetailByOrderType(
                            (InventoryItem) relatedItems.get(k), parentDetail, order.getEOrderType()
                    );
                    comboDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    comboDetail.setOriginalItemID(comboDetail.getItemID());
                    detailBillAdapter.add(insertPosition + k, comboDetail);
                }
            }

            // Update selection and refresh UI
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            updateSortOrder(detailBillAdapter.getNonPromotionDetails());
            detailBillAdapter.notifyDataSetChanged();
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        }
    }

    // Marks every child of the given detail as deleted and removes it from the list
    private void removeChildDetails(OrderDetail orderDetail) {

        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail currentDetail  = detailBillAdapter.getItem(i);
            if (currentDetail.isChild(orderDetail)) {
                currentDetail.setEEditMode(EditMode.DELETE);
                orderDetails.add(currentDetail);
                detailBillAdapter.delete(i);
            }
        }
    }

    private void hideCollapseIcon() {
        collapseButton.setVisibility(View.GONE);
    }

    private void refreshMenuCategories(int selectedPosition) {
        try {
            if (menuCategoryAdapter != null) {
                menuCategoryAdapter.clear();
                menuCategoryAdapter.setSelectedCategoryPosition(selectedPosition);
                menuCategories.add(0, createFavoriteCategory());
                menuCategoryAdapter.addAll(menuCategories);
                menuCategoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void finishAfterSave(OrderActionType orderActionType) {
        if (getParentFragment() instanceof OrderFirstFragment) {
            OrderFirstFragment orderFirstFragment = (OrderFirstFragment) getParentFragment();
            CheckProductFragment checkProductFragment = orderFirstFragment.findCheckProductFragment();
            DetailOrderFragment orderDetailFragment = orderFirstFragment.findOrderDetailFragment();

            if (checkProductFragment != null) {
                getParentFragmentManager().p()
                        .z(checkProductFragment)
                        .i();
                checkProductFragment.reloadOrderData();
            } else if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                getChildFragmentManager().p()
                        .z(orderDetailFragment)
                        .i();

                orderDetailFragment.reloadData();

            } else {
                if (orderActionType == null) {
                    checkOrderSaveState(orderFirstFragment);
                } else {
                    handleSaveResult(orderFirstFragment, orderActionType);
                }

            }

        } else if (getParentFragment() instanceof MapFragment) {
            MapFragment mapFragment = (MapFragment) getParentFragment();
            CheckProductFragment checkProductFragment = mapFragment.getCheckProductFragment();
            DetailOrderFragment orderDetailFragment = mapFragment.getOrderDetailFragment();
            DiagramFragment diagramFragment = mapFragment.getDiagramFragment();

            if (checkProductFragment != null) {
                getChildFragmentManager().p()
                        .z(checkProductFragment)
                        .i();
                checkProductFragment.reloadOrderData();

            } else if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                getChildFragmentManager().p()
                        .z(orderDetailFragment)
                        .i();

                orderDetailFragment.reloadData();

            } else if (diagramFragment == null) {
                updateDiagramFragment();
                return;
            }

            if (hasOrderChanged) {
                Order order1 = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                EventBus.getDefault().post(new OnOrderSaved(order1, orderActionType, addMoreOrder));
            }
        } else if (getParentFragment() instanceof WeighItemFragment) {
            try {
                Order order1 = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                EventBus.getDefault().post(new OnOrderSaved(order1, orderActionType, addMoreOrder));
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }

        updateDiagramFragment();
    }

    private void showFormLayout() {
        formLayout.setVisibility(View.VISIBLE);
    }

    private void updateTimeSendKitchen() {
        try {
            boolean isEnable = PermissionManager.getInstance().isSendTimeChoosable();
            if (isEnable) {
                timesToSendKitchen = KitchenRoundUtils.getMaxTimesToSendKitchen(detailBillAdapter.getNonPromotionDetails());
                hasBookingChanges = timesToSendKitchen > 0;
                tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
                viewSetTimeSendKitchen.setVisibility(View.VISIBLE);
            } else {
                viewSetTimeSendKitchen.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initAdapter() {
        categoryAdapter = new CategoryAdapter(getContext());

        menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
        inventoryItemAdapter = new InventoryItemRVAdapter(getContext());
        searchAdapter = new InventoryItemSearchAdapter(getContext(), 0);
    }

    // Returns false when the user chose to open the print settings instead of printing
    private boolean isValidatePrintSettingSuccess() {
        if (printCommon == null) {
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isConfirm) {
                    try {
                        if (isConfirm) {
                            hasOpenedSettings = true;
                            Intent orderPrintSettings = new Intent(getActivity(), SettingsActivity.class);
                            orderPrintSettings.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            startActivity(orderPrintSettings);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPrintSetting(boolean isConfirm) {
                    try {
                        if (isConfirm) {
                            hasOpenedSettings = true;
                            CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }


        boolean canPrint = true;
        if (PrintCommon.isPrintEnabled()) {
            PrintCommon.PrintAction printAction = printCommon != null
                    ? printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true)
                    : PrintCommon.PrintAction.CANCEL_PRINT;

            canPrint = printAction != PrintCommon.PrintAction.SETTING_PRINT;
        } else if (PrintCommon.isPrintOrderRequired()) {
            PrintCommon.PrintAction printAction = printCommon != null
                    ? printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true)
                    : PrintCommon.PrintAction.CANCEL_PRINT;

            canPrint = printAction != PrintCommon.PrintAction.SETTING_PRINT;
        }

        return canPrint;
    }

    private void addMaterialDetails(
            List<InventoryItemMaterial> itemMaterials,
            OrderDetail parentDetail,
            int parentPosition,
            boolean shouldNotify) {
        checkAutoSendKitchen();

        for (int i = 0; i < itemMaterials.size(); i++) {
            InventoryItemMaterial material = itemMaterials.get(i);

            OrderDetail childDetail = new OrderDetail();
            childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            childDetail.setOrderID(orderId);
            childDetail.setParentID(parentDetail.getOrderDetailID());
            childDetail.setOrderDetailID(MISACommon.generateUuid());

            // Set material information
            childDetail.setItemID(material.getChildItemID());
            childDetail.setOrderDetailID(MISACommon.generateUuid());

            if (material.getNote() != null) {
                childDetail.setDescription(material.getNote());
            }

            childDetail.setItemName(material.getInventoryItemName());
            childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());

            childDetail.setInventoryItemCode(material.getChildItemCode());
            childDetail.setInventoryItemID(material.getChildItemID());
            childDetail.setEEditMode(EditMode.ADD);
            childDetail.setEInventoryItemType(parentDetail.getEInventoryItemType());

            // Set pricing and quantity information
            childDetail.setUnitID(material.getUnitID());
            childDetail.setUnitName(material.getUnitName());
            childDetail.setQuantity(material.getQuantity());


            if (parentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                childDetail.setUnitPrice(0.0);
                childDetail.setPrice(0.0);
            } else {
                childDetail.setUnitPrice(material.getPrice());
                childDetail.setPrice(material.getPrice());
            }

            childDetail.setAcceptExchange(material.isAcceptExchange());
            childDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());

            // Add to adapter
            int insertPosition = parentPosition + i + 1;
            detailBillAdapter.add(insertPosition, childDetail);

            // Apply times to send kitchen
            applyTimesToSendKitchen(childDetail);

            detailBillAdapter.notifyItemInserted(insertPosition);
        }

        // Update order and selection
        updateSortOrder(detailBillAdapter.getNonPromotionDetails());
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);

        // Notify all changes and scroll to position
        detailBillAdapter.notifyItemRangeInserted(parentPosition, detailBillAdapter.getItemCount());
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    }

    private void removeDetailsAfter(List<OrderDetail> details, int startPosition) {
        try {
            if (details != null && !details.isEmpty()) {
                for (OrderDetail orderDetail : details) {
                    for (int i = detailBillAdapter.getItemCount() - 1; i > startPosition; i--) {
                        OrderDetail currentDetail = detailBillAdapter.getItem(i);
                        if (orderDetail.equals(currentDetail)) {
                            currentDetail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(currentDetail);
                            detailBillAdapter.delete(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void scrollToMasterCategory(int position) {
        try {
            rvMasterCategory.smoothScrollToPosition(position);
            onCategoryTabSelected(position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setGridColumns(int position) {
        detailPosition = position;
        searchGridView.setNumColumns(position);
        try {
            if (gridLayoutManager != null) {
                gridLayoutManager.r(position);
                gridAdapterHelper.setSpanCount(position);
                gridLayoutManager.requestLayout();
                inventoryItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateSendKitchenButton() {
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewBtnSendKitchen.setVisibility(View.GONE);
        } else {
            viewBtnSendKitchen.setVisibility(View.VISIBLE);
        }
    }

    private void addItemToOrder(InventoryItem item, double quantity) {
        checkAutoSendKitchen();

        // Handle combo items
        if (item.getEInventoryItemType() == InventoryItemType.COMBO) {
            if (item.isCustomCombo()) {
                InventoryWrapper wrapper = new InventoryWrapper();
                wrapper.setInventoryItem(item);
                wrapper.setListChild(getInventoryItemMaterials(item.getInventoryItemID()));
                addComboToOrder(wrapper, quantity);
            } else {
                addInventoryItemToOrder(item, quantity);
            }
            updateView();
            return;
        }

        // Handle regular items
        boolean shouldCreateNewDetail = true;

        if (!item.isItemByTime()) {
            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail existingDetail = detailBillAdapter.getItem(i);

                // Check if we can update existing quantity
                boolean isSameTimeToSend = (hasBookingChanges && timesToSendKitchen == existingDetail.getTimesToSendKitchenInOrder()) ||
                        (timesToSendKitchen == 0 && !hasBookingChanges) ||
                        (existingDetail.getTimesToSendKitchenInOrder() == 0 && !hasBookingChanges);

                boolean samePrice = item.isAllowAdjustPrice() &&
                        (existingDetail.getUnitPrice() == item.getPrice() ||
                                (existingDetail.getUnitPrice() == 0 && item.getPrice() == 0));

                if (!existingDetail.isApplyingPromotion() &&
                        existingDetail.equalInventoryItem(item.getInventoryItemID()) &&
                        existingDetail.isNotSend() &&
                        existingDetail.isParent() &&
                        !existingDetail.isHadAddition() &&
                        !existingDetail.isTakeAwayItem() &&
                        TextUtils.isEmpty(existingDetail.getSplitOrderDescription()) &&
                        isSameTimeToSend &&
                        !PermissionManager.getInstance().isGermanyNational() &&
                        samePrice) {

                    Double originalQuantity = existingDetail.getQuantity();

                    // Update edit mode if needed
                    if (existingDetail.getEEditMode() != EditMode.ADD) {
                        existingDetail.setEEditMode(EditMode.EDIT);
                    }

                    // Update quantity
                    existingDetail.setQuantity(originalQuantity + quantity);

                    // Select this item
                    selectDetailItem(i);

                    // Update quantities of additions if needed
                    if (existingDetail.isHaveAddition()) {
                        updateAdditionQuantities(existingDetail, originalQuantity);
                    }

                    shouldCreateNewDetail = false;
                    break;
                }
            }
        }

        // Create and add new detail if needed
        if (shouldCreateNewDetail) {
            boolean needsAdditions = PermissionManager.getInstance().isAllowedForAllUsers() &&
                    item.isAutoShowInventoryItemAddition();

            if (needsAdditions && canClickItem) {
                canClickItem = false;
            }

            if (needsAdditions) {
                new Handler().postDelayed(this::enableOutOfStockAlert, MISACommon.getDefaultPageSize());
            }

            OrderDetail newDetail = OrderConverter.createOrderDetailByOrderType(
                    item, orderId, order.getEOrderType());

            if (item.isItemByTime()) {
                newDetail.setCheckIn(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
                newDetail.setQuantity(0D);
                newDetail.setPrice(0D);
                newDetail.setUnitPrice(0D);
            }

            // Set times to send kitchen
            newDetail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);

            if (quantity > 0 && !newDetail.isItemByTime()) {
                newDetail.setQuantity(quantity);
            }

            // Add to adapter
            detailBillAdapter.add(newDetail);
            applyTimesToSendKitchen(newDetail);
            updateSortOrder(detailBillAdapter.getNonPromotionDetails());

            final int insertedPosition = detailBillAdapter.getItemCount() - 1;
            int previousSelectedPosition = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);

            detailBillAdapter.notifyItemChanged(previousSelectedPosition);
            detailBillAdapter.notifyItemInserted(insertedPosition);
            // Scroll to the new item
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        rvOrderDetail.smoothScrollToPosition(insertedPosition);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100);

            // Load suggested items
            loadSuggestInventory(joinInventoryItemIds(detailBillAdapter.getNonPromotionDetails()),
                    item.getInventoryItemID(), item.getInventoryItemName());


            if (needsAdditions) {
                try {
                    List<InventoryItemDetailAddition> additions =
                            SQLiteInventoryItemDetailAdditionBL.getInstance()
                                    .getInventoryItemDetailAdditionByInventoryItemID(
                                            newDetail.getInventoryItemID());

                    if (additions != null && additions.size() > 0) {
                        showOtherOrderItemsDialog(newDetail,
                                detailBillAdapter.getNonPromotionDetails().size() - 1,
                                additions);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }

        updateView();
    }

    private void removeOrderDetails(List<OrderDetail> details) {
        try {
            if (details != null && !details.isEmpty()) {
                for (OrderDetail orderDetail : details) {
                    for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
                        OrderDetail currentDetail = detailBillAdapter.getItem(i);
                        if (orderDetail.equals(currentDetail)) {
                            currentDetail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(currentDetail);
                            removeChildDetails(currentDetail);
                            detailBillAdapter.delete(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showOrderDetailView() {
        try {
            detailLoadingLayout.setVisibility(View.GONE);
            rvOrderDetail.setVisibility(View.VISIBLE);
            onBottomButtonClick();
            viewBtnPayment.setEnabled(true);
            viewBtnSaveAndNew.setEnabled(true);
            viewBtnSave.setEnabled(true);
            viewBtnSendKitchen.setEnabled(true);
            viewBtnRemindKitchen.setEnabled(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void selectMenuCategory(OrderMenuCategory orderMenuCategory) {
        try {
            filterByCategory(orderMenuCategory);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadDefaultMenuCategories(InventoryCategoryType inventoryCategoryType) {
        loadMenuCategories(inventoryCategoryType, 0);
    }

    private void toggleCollapseIcon() {
        if (rvDetailCategory.getAdapter() != null) {
            showLoadingImage();
            if (!isCategoryExpanded && isAddingItem) {
                animateCategoryMenu();
            }

            if (!isCategoryExpanded) {
                collapseButton.setImageResource(R.drawable.ic_form_collapse);
            } else {
                collapseButton.setImageResource(R.drawable.ic_form_expand);
            }

            isAddingItem = false;

        }
    }

    private void postUpdateOrderList() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (detailBillAdapter != null) {
                    AddOrderBusiness.countUsedItems(allInventoryItems, detailBillAdapter.getNonPromotionDetails());
                }
            }
        });
    }

    private boolean isSaving;

    boolean hasOrderChanged;

    private MainActivity mainActivity;

    private boolean isPaymentPending;
    private TextView tvTime;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;
    private ImageView collapseButton;

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;

    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;
    private LinearLayout formLayout;
    private boolean hasPendingChanges;
    private int detailPosition;

}
