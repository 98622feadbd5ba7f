package vn.com.cyretro.qlnhcom.fragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import tasks.TaskGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ViewSlideAnimator;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.enums.RestaurantType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.dialog.EnterWaitingNumberDialog;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.CheckDuplicateTableResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    public interface IOrderLoaderCallback {


        void onOrderDataLoaded();


        void onOrderDataPreparingLoad();
    }

    public interface ICheckTableAvailable {

        void onCheckDuplicateTableResponse(boolean available);
    }

    private InventoryItemRVAdapter inventoryItemAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private List<OrderDetail> orderDetails;
    private List<Category> categories;
    private String channelId;
    private ImageView collapseButton;
    private List<OrderDetail> originalOrderDetails;
    int orderTabIndex;
    private TaskGroup firstRequest;
    private TaskGroup loadDataTask;
    private CardView bottomCard;
    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    private boolean isCategoryExpanded;
    private OrderTypeTabAdapter categoryAdapter2;
    private TimeSlot timeSlot;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    private boolean isSaving;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;
    private IOrderChange orderChangeListener;
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private boolean isAskOrderType = false;
    private int lastSendIndex = 0;
    private final int maxItemCount;
    private double totalAmount;
    int currentPosition;
    private boolean hasBookingChanges;
    private int timesToSendKitchen;
    private boolean hasRemovedDetails;
    private List<OrderDetail> orderDetails2;
    private boolean isAddingItem;
    private final TaskGroup calculator;
    private double lastTotalAmount;
    List<DinningTableReference> tableReferences;
    Order order;
    private String orderId;
    private Order originalOrder;

    /**
     * Applies the sale policy again, then reloads item prices from one source in this order of
     * priority: channel policy, time slot, table area, and a default. It does nothing when the
     * channel, area and time slot are all unchanged.
     */
    private void reloadInventoryItems() {
        try {
            boolean isTimeSlotChanged = false;
            boolean isAreaChange = false;
            boolean isChannelChange = false;
            // A deep copy of the time slot is taken before applySalePolicy, so the old and new
            // slot can be compared afterwards.
            TimeSlot oldtimeslot = MISAClonator.getInstance().deepClone(timeSlot, TimeSlot.class);
            applySalePolicy();
            isAreaChange = isAreaPolicyChanged();
            isTimeSlotChanged = isTimeSlotChanged(oldtimeslot, timeSlot);
            isChannelChange = isChannelChanged();
            List<InventoryItem> inventoryItems = null;
            boolean isChannelChange2 = false;
            boolean isChannelChange3 = false;
            if (isChannelChange) {
                // A channel change only matters if the partner has its own policy (branch 2) or
                // has per-item prices for channelId (branch 3).
                if (hasSalePolicyForPartner()) {//kt kênh bán có chính sách giá hay ko
                    isChannelChange2 = true;
                } else if (!MISACommon.isNullOrEmpty(channelId) && SQLiteSalePolicy.getInstance()
                        .getCountInventoryItemSalePriceByDeliveryPartnerID(channelId) > 0) {
                    isChannelChange3 = true;
                }
            }
            if (isChannelChange2 || isChannelChange3 || isAreaChange || isTimeSlotChanged) {
                if (isChannelChange2) {
                    // The price key follows the same choice as updateChannelId: the sale channel
                    // when sale channels are in use, otherwise the delivery partner.
                    inventoryItems = InventoryItemBusiness.getPricedItems(
                            PermissionManager.getInstance().isUseSaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(),
                            InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER);
                    // Cached per-category item lists are dropped so categories are rebuilt from
                    // the new prices.
                    if (inventoryItemsByCategory != null)
                        inventoryItemsByCategory.clear();
                    updateInventoryItems(inventoryItems);
                    refreshViews(true);
                } else {
                    // The all-zero id is used both as the area when no table is chosen and as the
                    // key for default prices. The default-price branches do not clear the category
                    // cache.
                    String areaID = "00000000-0000-0000-0000-000000000000";
                    if (isChannelChange3) {
                        if (isTimeSlotSelected()) {
                            inventoryItems = InventoryItemBusiness.getPricedItems(timeSlot.getTimeSlotID(),
                                    InventoryItemBusiness.SalePriceType.TIME_SLOT);
                            if (inventoryItemsByCategory != null)
                                inventoryItemsByCategory.clear();
                            updateInventoryItems(inventoryItems);
                            refreshViews(true);
                        } else {
                            if (hasTablesInSalePolicyArea()) {
                                // Only the first table's area is used for area pricing. With no
                                // tables it falls back to the default id.
                                String tableAreaID = tableReferences != null && tableReferences.size() != 0
                                        ? tableReferences.get(0).getAreaID()
                                        : areaID;
                                inventoryItems = InventoryItemBusiness.getPricedItems(tableAreaID,
                                        InventoryItemBusiness.SalePriceType.AREA);
                                if (inventoryItemsByCategory != null)
                                    inventoryItemsByCategory.clear();
                                updateInventoryItems(inventoryItems);
                                refreshViews(true);
                            } else {
                                inventoryItems = InventoryItemBusiness.getPricedItems(areaID,
                                        InventoryItemBusiness.SalePriceType.TIME_SLOT);
                                updateInventoryItems(inventoryItems);
                                refreshViews(true);
                            }
                        }
                    } else {
                        // Time slot prices win over area prices only when the slot actually
                        // changed and one is selected.
                        if (isTimeSlotChanged && isTimeSlotSelected()) {
                            inventoryItems = InventoryItemBusiness.getPricedItems(timeSlot.getTimeSlotID(),
                                    InventoryItemBusiness.SalePriceType.TIME_SLOT);
                            if (inventoryItemsByCategory != null)
                                inventoryItemsByCategory.clear();
                            updateInventoryItems(inventoryItems);
                            refreshViews(true);
                        } else if (isAreaChange) {
                            String areaID2 = tableReferences == null || tableReferences.size() == 0 ? areaID
                                    : tableReferences.get(0).getAreaID();
                            inventoryItems = InventoryItemBusiness.getPricedItems(areaID2,
                                    InventoryItemBusiness.SalePriceType.AREA);
                            if (inventoryItemsByCategory != null)
                                inventoryItemsByCategory.clear();
                            updateInventoryItems(inventoryItems);
                            refreshViews(true);
                        } else {
                            inventoryItems = InventoryItemBusiness.getPricedItems(areaID,
                                    InventoryItemBusiness.SalePriceType.TIME_SLOT);
                            updateInventoryItems(inventoryItems);
                            refreshViews(true);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * The order is reopened from storage first, so printed marks and the move dialog act on the
     * saved data.
     */
    private void reloadAfterSave(Order order) {
        try {
            openOrder(order.getOrderID(), false);
            markPrintedDetails();
            showMoveItemDialog(orderTabIndex);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }

    private void changeTimesToSendKitchen(int timesToSendKitchen, OrderDetail orderDetail, boolean setTimeOrder) {
        try {
            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            // A round that already counts as completed cannot take more items, except round -1,
            // which is never blocked here.
            if (KitchenRoundUtils.isRoundCompleted(timesToSendKitchen,
                    orderDetails)
                    && timesToSendKitchen != -1) {
                showCannotChangeTimesDialog2();
                return;
            } else if (timesToSendKitchen == orderDetail.getTimesToSendKitchenInOrder()) {
                return;
            }

            // Marks that kitchen rounds were edited; applyTimesToSendKitchen only reuses
            // timesToSendKitchen for new items once this is set.
            hasBookingChanges = true;
            // This is the list that gets re-sorted and renumbered below. orderDetails above is
            // only read for the round checks and the max round.
            List<OrderDetail> orderDetailGroup = detailBillAdapter.getNonPromotionDetails();
            List<OrderDetail> parentOrderDetailGroup = new ArrayList<>();
            List<OrderDetail> sameSendCountGroup = new ArrayList<>();
            int previousChildOrderDetailIndex = -1;

            // Collects the children of the moved item so they travel with it into the target
            // round, directly after the parent.
            InventoryItemFilterUtils.selectChildDetailsByParent(orderDetail.getOrderDetailID(),
                    orderDetailGroup, parentOrderDetailGroup);
            InventoryItemFilterUtils.selectOrderDetailsBySendCount(timesToSendKitchen, orderDetailGroup,
                    sameSendCountGroup);

            // The target round has no items yet, so the insertion point is taken from the end of
            // the round before it.
            if (sameSendCountGroup.isEmpty()) {

                // Round -1 is placed first, so the item goes to index 0 and gets sort order 1.
                if (timesToSendKitchen == -1) {
                    previousChildOrderDetailIndex = -1;
                } else if (timesToSendKitchen == 1) {
                    previousChildOrderDetailIndex = findDetailIndexByTimes(-1,
                            orderDetailGroup);
                } else {
                    previousChildOrderDetailIndex = findDetailIndexByTimes(timesToSendKitchen - 1,
                            orderDetailGroup);
                }
                // Example: the previous round ends at index 3 with sort order 4. desiredIndex is
                // 4, the item gets sort order 5, and with 2 children the offset is 3.
                int desiredIndex = previousChildOrderDetailIndex + 1;

                // Reserves a gap for the parent and its children. With 2 children the offset is 3,
                // which leaves sort orders 6 and 7 for the children.
                int orderDetailOffset = parentOrderDetailGroup.size() + 1;

                int newSortOrder = desiredIndex > 0
                        ? orderDetailGroup.get(desiredIndex - 1).getSortOrder()
                        : 0;

                orderDetail.setSortOrder(newSortOrder + 1);
                orderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);

                // Every later item except the moved one gets the same value, parent sort order +
                // offset (8 in the example). The sort below is what puts them in final order, and
                // updateSortOrder then renumbers them.
                for (int i = desiredIndex; i < orderDetailGroup.size(); i++) {
                    OrderDetail middleOrderDetail = orderDetailGroup.get(i);
                    if (!StringUtils.equals(middleOrderDetail.getOrderDetailID(),
                            orderDetail.getOrderDetailID())) {
                        middleOrderDetail
                                .setSortOrder(orderDetail.getSortOrder() + orderDetailOffset);
                    }
                }

                // Children get consecutive sort orders right after the parent and take on its
                // round, so the kitchen gets the group together.
                if (parentOrderDetailGroup.size() > 0) {
                    int nextSortOrder = orderDetail.getSortOrder();
                    for (OrderDetail childOrderDetail : parentOrderDetailGroup) {
                        nextSortOrder += 1;
                        childOrderDetail.setSortOrder(nextSortOrder);
                        childOrderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                    }
                }

            } else {

                // chọn vào vòng bếp có sẵn (có món)
                previousChildOrderDetailIndex = orderDetailGroup
                        .indexOf(sameSendCountGroup.get(sameSendCountGroup.size() - 1));

                // insert parentWithChildren items into order at selected index and shift other
                // items
                int precedingItemIndex = previousChildOrderDetailIndex; // insertion point in UI order

                int desiredIndex = previousChildOrderDetailIndex + 1;

                // One slot for the parent plus one for each child. Later items are pushed past the
                // whole group.
                int numberToInsert = 1 + parentOrderDetailGroup.size();

                int shiftAmount = numberToInsert;

                // If desiredIndex is 0 the item starts at sort order 1. Otherwise it takes the
                // preceding item's sort order plus 1.
                orderDetail.setSortOrder((desiredIndex > 0 ? orderDetailGroup.get(precedingItemIndex).getSortOrder()
                        : 0) + 1);
                orderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                for (int i = desiredIndex; i < orderDetailGroup.size(); i++) {
                    OrderDetail itemToIncrement = orderDetailGroup.get(i);
                    if (!StringUtils.equals(itemToIncrement.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                        itemToIncrement.setSortOrder(orderDetail.getSortOrder() + shiftAmount);
                    }
                }
                if (parentOrderDetailGroup.size() > 0) {
                    int currentChildSortOrder = orderDetail.getSortOrder();
                    for (OrderDetail nestedOrderDetail : parentOrderDetailGroup) {
                        currentChildSortOrder += 1;
                        nestedOrderDetail.setSortOrder(currentChildSortOrder);
                        nestedOrderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                    }
                }
            }
            // Sorting has to come before updateSortOrder, because the shifted items can share one
            // sort order value.
            InventoryItemFilterUtils.sortOrderDetailsBySortOrder(orderDetailGroup);

            updateSortOrder(orderDetailGroup);

            // Selects the row just after the target round's previous last item, which is where the
            // moved item now sits.
            detailBillAdapter.setSelectedPosition(previousChildOrderDetailIndex + 1);

            if (setTimeOrder) {
                KitchenRoundUtils.regroupRounds(detailBillAdapter.getNonPromotionDetails());
            }


            // The label shows the highest round used. Only round -1 in use gives -1, and that is
            // shown as 0.
            this.timesToSendKitchen = Math.max(timesToSendKitchen,
                    KitchenRoundUtils.getMaxTimesToSendKitchen(orderDetails));
            if (this.timesToSendKitchen == -1) {
                this.timesToSendKitchen = 0;
            }
            tvTimeSendKitchen.setText(String.valueOf(this.timesToSendKitchen));
            // Posted to the RecyclerView so the full refresh runs on its next frame, not inside
            // the current layout or scroll pass.
            rvOrderDetail.post(new Runnable() {
                @Override
                public void run() {
                    detailBillAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void showBookingDialog(Order order) {
        BookingDialog dialog = new BookingDialog(getActivity(), order, false,
                this::updateBookingDialog);
        dialog.setRemoveListener(this::onBookingRemoved);
        dialog.show(getChildFragmentManager(), "BookingDialog");
    }

    private void animateCategoryMenu() {
        ViewSlideAnimator.expandView(bottomCard,
                (int) getResources().getDimension(R.dimen.width_menu_left_category),
                getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    /**
     * Asks the server whether the chosen tables are free for this order, and reports true through
     * the callback when they can be used.
     */
    private void checkDuplicateTable(List<DinningTableReference> tableReferences, ICheckTableAvailable callback) {
        CommonService.getInstance().validateDuplicateTable(tableReferences, orderId, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    boolean isDuplicate = AddOrderBusiness.checkTablesInUse(tableReferences, orderId);
                    callback.onCheckDuplicateTableResponse(!isDuplicate);
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }

            @Override
            public void onErrorService(String message) {
                try {
                    boolean isDuplicate = AddOrderBusiness.checkTablesInUse(tableReferences, orderId);
                    callback.onCheckDuplicateTableResponse(!isDuplicate);
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty or unparseable result counts as available.
                    boolean isOK = true;
                    if (!MISACommon.isNullOrEmpty(response.toString())) {
                        CheckDuplicateTableResult checkDuplicateTableResult = GsonHelper.getGson()
                                .fromJson(response.toString(), CheckDuplicateTableResult.class);
                        if (checkDuplicateTableResult != null) {
                            isOK = checkDuplicateTableResult.isSuccess();
                            if (!isOK) {
                                // When the server names the busy tables, a message lists them and
                                // the result stays false. Without names, the local check gives the
                                // result.
                                if (!MISACommon.isNullOrEmpty(checkDuplicateTableResult.getTableNameToMessage())) {
                                    MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(),
                                            String.format(MyApplication.getAppContext()
                                                            .getString(R.string.create_order_msg_table_is_used),
                                                    checkDuplicateTableResult.getTableNameToMessage()));
                                    dialog.show();
                                } else {
                                    isOK = AddOrderBusiness.checkTablesInUse(tableReferences, orderId);
                                }
                            }
                        }
                    }
                    callback.onCheckDuplicateTableResponse(isOK);
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }

            }

            @Override
            public String getTag() {
                return "checkValidateDuplicateTableOnCukCukServer";
            }

            @Override
            public void onStartService() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showWaitingNumberDialog() {
        EnterWaitingNumberDialog enterWaitingNumberDialog = new EnterWaitingNumberDialog();
        enterWaitingNumberDialog.setWaitingNumber(edtWaitingNumber.getText().toString());
        enterWaitingNumberDialog.setCallback(new EnterWaitingNumberDialog.IDialogButtonOnClick() {
            @Override
            public void onClickAccept(String waitingNumber) {
                try {
                    order.setWaitingNumber(waitingNumber);
                    edtWaitingNumber.setText(waitingNumber);
                    enterWaitingNumberDialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }

            @Override
            public void onClickCancel() {
                try {
                    enterWaitingNumberDialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        });
        enterWaitingNumberDialog.show(getFragmentManager(), EnterWaitingNumberDialog.class.getSimpleName());
    }

    /**
     * Load category tương ứng với loại nhà hàng
     */
    private void loadCategories() {
        // Falls back to table service when the stored restaurant type is not numeric or not known.
        try {
            RestaurantType restaurantType = RestaurantType.TABLE_SERVICE;
            try {
                restaurantType = RestaurantType
                        .getRestaurantType(MISACommon.dbOptionValues.getRestaurantType());
            } catch (NumberFormatException ex) {
                MISACommon.handleException(ex);
            }
            if (restaurantType == null) {
                restaurantType = RestaurantType.TABLE_SERVICE;
            }

            final FragmentActivity activity = getActivity();
            if (activity != null) {
                // Categories depend on which kinds of items are in inventoryItems2, so it must be
                // loaded before this runs. The list is replaced only when the fragment is
                // attached.
                categories.clear();
                categories = MenuDataFactory.getServiceCategories(activity,
                        restaurantType,
                        InventoryItemFilterUtils.hasFeatureItem(inventoryItems2),
                        InventoryItemFilterUtils.hasComboItem(inventoryItems2),
                        InventoryItemFilterUtils.hasOtherItem(inventoryItems2));
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void handleSaveAction(SaveType saveType, Order order) {
        try {
            // Clears the adding flag before any save path runs.
            isAddingItem = false;
            switch (saveType) {
                case SENT_KITCHEN:
                    saveAndSendKitchen(true);
                    break;

                case SAVE:
                    saveOrder();
                    break;
                case SAVE_AND_ADD:
                    saveAndAddOrder();
                    break;
                case PAYMENT: // payment
                    saveAndPay();
                    break;

                case SAVE_AND_EXCHANGE:
                    // Depending on the setting, either the order is saved and then reopened, or it
                    // is only validated and reopened, before the move-item dialog is shown.
                    if (PermissionManager.getInstance().isSaveOrderBeforeExchange()) {
                        saveOrderInternal(() -> reloadAfterSave(order), false);
                    } else {
                        if (validateOrder(false)) {
                            openOrder(order.getOrderID(), false);
                            markPrintedDetails();
                            showMoveItemDialog(orderTabIndex);
                        }
                    }
                    break;
                case SAVE_AND_TAB_CHANGE:
                    if (orderChangeListener != null)
                        orderChangeListener.onOrderChange(SaveType.SAVE_AND_TAB_CHANGE);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }

    /**
     * New items start with no round. When rounds have been edited, they join the current highest
     * round.
     */
    private void applyTimesToSendKitchen(OrderDetail orderDetail) {
        orderDetail.setTimesToSendKitchenInOrder(0);
        int timesCount = 0;
        if (hasBookingChanges) {
            timesCount = timesToSendKitchen;
        }

        if (timesCount > 0) {
            onDetailSelected(timesCount, orderDetail);
        }
    }

    private void showLoadingImage() {
        collapseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Offers to retry loading the order from the server. Cancelling closes the screen, because it
     * cannot work without the order.
     */
    private void showRetryLoadOrderDialog(String orderId, IOrderLoaderCallback callback) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int p) {
                            try {
                                loadOrderFromServer(orderId, callback);
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int p2) {
                            try {
                                closeFragment();
                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }
                    });
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Stops pending loads and the calculation task, for example when the screen closes, so no
     * callbacks arrive afterwards.
     */
    private void cancelRequests() {
        if (firstRequest != null)
            firstRequest.cancel();
        if (loadDataTask != null)
            loadDataTask.cancel();
        calculator.cancel();
    }


    /**
     * For a Grab order that is not new, the total may not exceed the partner's old amount plus the
     * partner promotion. It returns true and shows an error when it does.
     */
    private boolean checkGrabOrderAmount() {
        try {
            if (order != null && order.isJalbeVia() && order.getEditMode() != EditMode.ADD.getValue()) {
                double orderAmount = MISACommon.getTotalAmount(detailBillAdapter.getNonPromotionDetails());
                if (orderAmount > (originalOrder.getOldAmountFromPartner() + originalOrder.getPromotionFromPartner())) {
                    String errorAmount = MISACommon.formatMoney(orderAmount);
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            getString(R.string.grab_indo_total_amount_exceed_error, errorAmount, errorAmount),
                            getString(R.string.common_btn_close),
                            getString(R.string.common_btn_close),
                            null);
                    confirmDialog.setHideCancelButton(true);
                    confirmDialog.show(getChildFragmentManager());
                    return true;
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    /**
     * Loads the booking's items into the bill. Two separate copies are kept through a Gson round
     * trip, so later edits to the list do not change the saved original.
     */
    private void loadBookingOrderDetails(String bookingId, boolean isLoadBookingDetail) {
        try {
            List<OrderDetail> orderDetails2 = OrderConverter.prepareOrderDetailsForOrder(
                    SQLiteBookingBL.getInstance().getOrderDetailByBookingIDForReceiveTable(bookingId),
                    order);
            Type typeModel = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = GsonHelper.getGson();
            originalOrderDetails = gson.fromJson(gson.toJson(orderDetails2), typeModel);
            this.orderDetails2 = gson.fromJson(gson.toJson(orderDetails2), typeModel);
            // Tables are taken from the booking only when asked to, so an existing table choice is
            // kept otherwise.
            if (isLoadBookingDetail) {
                tableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingId);
            }
            detailBillAdapter.setHideActionsWhenServed(true);
            detailBillAdapter.clear();
            detailBillAdapter.addAll(orderDetails2);
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void setCheckInTime(OrderDetail orderDetail, Date time, final int p) {
        try {
            orderDetail.setCheckIn(MISACommon.convertDate(time));
            detailBillAdapter.notifyItemChanged(p);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * The channel is the sale channel when sale channels are enabled, otherwise the delivery
     * partner.
     */
    private void updateChannelId() {
        try {
            channelId =
                    PermissionManager.getInstance().isUseSaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void showChooseTimeSendKitchenDialog(final int timesToSendKitchen, final int currentCount,
                                                 final List<Integer> sendKitchenCounts,
                                                 ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener listener) {
        try {
            ChooseTimeSendKitchenDialog dialog = new ChooseTimeSendKitchenDialog(timesToSendKitchen, currentCount,
                    sendKitchenCounts, order.getOrderNo(), listener);
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void showRetryDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }

    private void showOrderDetailDialog(OrderDetail mOrderDetail, int position) {
        OrderDetailCancelBusiness orderDetailCancelBusiness = new OrderDetailCancelBusiness();
        orderDetailCancelBusiness.removeOrderDetail(getActivity(), this, detailBillAdapter, order,
                detailBillAdapter.getData(), mOrderDetail, position, false, false, orderDetails, null);
        updateTimeSendKitchen();
        updateView();

    }


    /**
     * Decides how printing goes before saving. Only a kitchen printer, print-on-save and an
     * attached printer lead to printAndSaveOrder. Every other path tells the listener to continue.
     */
    private void handlePrintBeforeSave(final SaveType saveType, List<OrderDetail> orderDetails,
                                       IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData preparedData,
                                       TimeSendKitchenInfo timesInfo) {
        if (PermissionManager.getInstance().isUseKitchenPrinter()) {
            if (PermissionManager.getInstance().isPrintOnSave()) {
                if (MISACommon.hasPrinter()) {
                    // With a chosen round range, only items up to its last round are printed.
                    // Later rounds stay unprinted until they are sent.
                    if (timesInfo != null) {
                        // chỉ in các món thuộc vòng bếp không vượt quá vòng được chọn
                        List<OrderDetail> toPrint = new ArrayList<>();
                        for (OrderDetail orderDetail : orderDetails) {
                            if (orderDetail.getTimesToSendKitchenInOrder() > timesInfo.getToTime()) {
                                continue;
                            }
                            toPrint.add(orderDetail);
                        }
                        printAndSaveOrder(saveType, toPrint, listener, preparedData);
                    } else {
                        printAndSaveOrder(saveType, orderDetails, listener, preparedData);
                    }
                } else if (MISACommon.isPrintDirect()) {
                    listener.onPrintDirectAndContinue();
                } else {
                    listener.onNoPrintActionAndContinue();

                }
            } else {
                listener.onPrintDirectAndContinue();
            }
        } else {
            listener.onPrintDirectAndContinue();
        }

    }
}
