package vn.com.cyretro.qlnhcom.fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDetailOrderFragment;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.util_common.ViewUtils;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private WeighItem weighItem;

    /**
     * Adapter hiển thị danh sách category hàng hóa
     */
    private OrderTypeTabAdapter categoryAdapter2;

    /**
     * Layout bao ngoài content chia theo danh sách category
     */
    private LinearLayout layoutCategory;

    /**
     * Layout gợi ý hàng hóa khi người dùng nhập
     */
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;

    /**
     * Grid tìm kiếm hàng gợi ý
     */
    private GridView searchGridView;

    private MainActivity mainActivity;
    /**
     * list OrderDetail
     */
    private List<OrderDetail> orderDetails;

    /**
     * Khai báo adapter
     */
    private InventoryItemRVAdapter inventoryItemAdapter;

    private CAReceipt receipt;

    /**
     * Data search list inventory cho Autocomplete thường
     */
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();

    /**
     * danh loại đơn hàng
     */
    private List<TypeOrder> typeOrders = null;

    /**
     * CardView chứa layout chi tiết order
     */
    private CardView bottomCard;
    /**
     * Layout hiển thị danh sách order detail
     */
    private RecyclerView recyclerView;

    /**
     * AutoCompleteTextView search item
     */
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    private boolean isAskOrderType = false;

    public boolean autoPrintEnabled;

    private TimeSlot timeSlot;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;

    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;

    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean isDuplicated);
    }

    public boolean isRestaurantWithNoTable() {
        // True only when the setting requires a table, no table is picked, and the order is
        // at-restaurant or booking. Delivery and take-away orders never count as missing a table.
        return MainActivity.isSelectTableRequiredForOnlineDelivery()
                && tableReferences.isEmpty() &&
                (this.order.getEOrderType() == OrderType.AT_RESTAURANT
                        || this.order.getEOrderType() == OrderType.BOOKING);

    }


    public boolean isRestaurantOrBooking() {
        return MainActivity.isSelectTableRequiredForOnlineDelivery()
                && (this.order.getEOrderType() == OrderType.AT_RESTAURANT
                || this.order.getEOrderType() == OrderType.BOOKING);
    }

    // đếm số dòng cha trong danh sách món
    public int countParentItems() {
        int items = 0;
        // Only parent rows are counted; child rows such as combo parts are skipped. For example, a
        // combo with three parts plus one plain dish gives 2.
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isParent()) {
                items++;
            }
        }
        return items;
    }

    /**
     * Đóng fragment
     */
    public void closeFragment() {
        try {

            if (mainActivity != null)
                if (mainActivity.getViewPager() != null) {
                    mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
                }
            getFragmentManager().p().p(this).i();
            // Without a fragment type, no parent fragment is touched: only the reset below runs.
            if (fragmentType != null) {
                if (getParentFragment() instanceof OrderFirstFragment) {
                    OrderFirstFragment fragment = (OrderFirstFragment) getParentFragment();
                    if (fragmentType == FragmentType.DETAIL_ORDER_FRAGMENT) {
                        DetailOrderFragment detailOrderFragment = fragment.getDetailOrderFragment();
                        if (detailOrderFragment != null) {
                            fragment.getChildFragmentManager().p().z(detailOrderFragment).i();
                            // The reload event carries the order ID, so the detail screen
                            // refreshes the order that was just edited and not the one it showed
                            // before.
                            EventBus.getDefault().post(new OnReloadDetailOrderFragment(order.getOrderID()));
                        }
                    } else if (fragmentType == FragmentType.CHECK_PRODUCT_FRAGMENT) {
                        CheckProductFragment checkProductFragment = fragment.getCheckProductFragment();
                        if (checkProductFragment != null) {
                            fragment.getChildFragmentManager().p().z(checkProductFragment).i();
                            // Same pattern as the detail branch: show the check-product fragment
                            // again, then ask it to reload this order.
                            EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        }
                    }
                    fragment.refreshData();
                } else if (getParentFragment() instanceof MapFragment) {
                    MapFragment fragment = (MapFragment) getParentFragment();
                    if (fragmentType == FragmentType.DETAIL_ORDER_FRAGMENT) {
                        DetailOrderFragment detailOrderFragment = fragment.getDetailOrderFragment();
                        if (detailOrderFragment != null) {
                            fragment.getChildFragmentManager().p().z(detailOrderFragment).i();
                            EventBus.getDefault().post(new OnReloadDetailOrderFragment(order.getOrderID()));
                        }
                    } else if (fragmentType == FragmentType.CHECK_PRODUCT_FRAGMENT) {
                        CheckProductFragment checkProductFragment = fragment.getCheckProductFragment();
                        if (checkProductFragment != null) {
                            fragment.getChildFragmentManager().p().z(checkProductFragment).i();
                            EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        }
                    }
                    fragment.refreshData();
                } else if (getParentFragment() instanceof ServeOrderDetailFragment) {
                    ServeOrderDetailFragment fragment = (ServeOrderDetailFragment) getParentFragment();
                    // Serve-order and receipt parents only drop this fragment; they get no reload
                    // event and no refreshData call.
                    fragment.getChildFragmentManager()
                            .p()
                            .q(this)
                            .j();
                } else if (getParentFragment() instanceof ReceiptContainerFragment) {
                    ReceiptContainerFragment fragment = (ReceiptContainerFragment) getParentFragment();
                    fragment.getChildFragmentManager().p()
                            .q(this)
                            .j();
                } else if (getParentFragment() instanceof WeighItemFragment) {
                    WeighItemFragment fragment = (WeighItemFragment) getParentFragment();
                    // A weigh-item parent closes the add screen itself, so this fragment makes no
                    // transaction of its own here.
                    fragment.closeAddOrder();
                }
            }
            // The reset steps have their own try, so a failure here is logged and swipe navigation
            // is still restored below.
            try {
                updateChannelId();
                resetOrderInfo();
                // A new order is created before the detail list is cleared, so the cleared list
                // belongs to the fresh order.
                initNewOrder();
                clearOrderDetails();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            allowSwipeNavigation();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    //Chính sách giá theo đối tác giao hàng
    public boolean hasSalePolicyForPartner() {
        String deliveryID;
        // When orders are managed by sale channel, the channel ID is used as the partner key.
        // Otherwise the delivery partner ID is used.
        if (PermissionManager.getInstance().isManageBySaleChannel()) {
            deliveryID = order.getSaleChanelID();
        } else {
            deliveryID = order.getDeliveryPartnerID();
        }
        // With no partner or channel set, there is no partner price list, so the database is not
        // queried.
        if (MISACommon.isNullOrEmpty(deliveryID))
            return false;
        int size = SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliveryID);
        return size > 0;
    }

    /**
     * Có chỉ lưu không, hay là lưu và in bếp
     */
    public void setSaveOnly(boolean saveOnly) {
        // This only sets the pending flag; nothing is saved until one of the save paths runs.
        isPaymentPending = saveOnly;
    }

    public boolean saveOrder2() {
        // An empty detail list is refused at once with a message, before any validation or table
        // check.
        if (detailBillAdapter.getItemCount() > 0) {
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.msg_confirm_input_delivery_info_when_save_order))
                        .show();
                // The delivery info dialog opens only when the order type is being asked;
                // otherwise the user just sees the message.
                if (isAskOrderType) {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper()
                            .logEvent("AddOrder_SelectOrderType", bundle);
                    showDeliveryInfoDialog();
                }
                return false;
            }
            if (!isRestaurantWithNoTable()) {
                // A concurrency conflict stops the save before the asynchronous table check
                // starts.
                if (hasConcurrencyConflict()) return false;
                checkTableDuplicate(tableReferences, new ICheckTableAvailable() {
                    @Override
                    public void onCheckDuplicateTableResponse(boolean isDuplicated) {
                        // The order is saved only when the callback passes true. Going by how the
                        // flag is used, true lets the save go ahead.
                        if (isDuplicated) {

                            // không lưu khi tự động gửi bếp mà cấu hình in chưa hợp lệ
                            if (PermissionManager.getInstance().isAutoSendKitchenOnChange()
                                    && !isValidatePrintSettingSuccess()) {
                                return;
                            }
                            sendOrder(SaveType.SAVE, false);
                        }
                    }
                });
                // True means the table check was started, not that the order was saved; the save
                // finishes later in the callback.
                return true;
            } else {
                // With no table on an at-restaurant or booking order, a toast is shown and the
                // save still runs, and the method returns false.
                showToastAndSave(getString(R.string.create_order_msg_not_select_table_when_save),
                        SaveType.SAVE,
                        false);
            }
        } else {
            new MessageDialog2(getActivity(),
                    getString(R.string.create_order_msg_pls_choise_atleast_1_items))
                    .show();
        }
        return false;
    }

    //kiểm tra xem có cần lưu và in bếp không
    public boolean hasUnsavedChanges() {
        try {
            // With no order there is nothing to save, so the early exit avoids the checks below.
            if (order == null) return false;
            if (order.isChanged()) return true;
            // Any pending detail list counts as unsaved, even if the adapter rows are unchanged.
            if (orderDetails != null && !orderDetails.isEmpty()) return true;
            // This local list hides the field of the same name; the field is only read again
            // through this.orderDetails.
            List<OrderDetail> orderDetails = detailBillAdapter.getAllData();
            for (OrderDetail orderDetail : orderDetails) {
                // Rows in ADD or EDIT mode have not been saved yet; rows in other modes do not
                // count.
                if (orderDetail.getEEditMode() == EditMode.EDIT
                        || orderDetail.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }
            if (this.orderDetails != null && !this.orderDetails.isEmpty()) return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }


    public void setOrderChanged(boolean orderChanged) {
        isOrderChanged = orderChanged;
    }

    public void saveAndAddOrder() {
        if (detailBillAdapter.getItemCount() > 0) {
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.msg_confirm_input_delivery_info_when_save_order))
                        .show();
                if (isAskOrderType) {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper()
                            .logEvent("AddOrder_SelectOrderType", bundle);
                    showDeliveryInfoDialog();
                }
                return;
            }
            // Save-and-add follows the same rules as saveOrder2, but it uses SAVE_AND_ADD and
            // returns nothing.
            if (isRestaurantWithNoTable()) {
                showToastAndSave(getString(R.string.create_order_msg_not_select_table_when_save),
                        SaveType.SAVE_AND_ADD,
                        false);
            } else {
                if (hasConcurrencyConflict()) return;
                checkTableDuplicate(tableReferences, new ICheckTableAvailable() {
                    @Override
                    public void onCheckDuplicateTableResponse(boolean isDuplicated) {
                        if (isDuplicated) {
                            // không lưu khi tự động gửi bếp mà cấu hình in chưa hợp lệ
                            if (PermissionManager.getInstance().isAutoSendKitchenOnChange()
                                    && !isValidatePrintSettingSuccess()) {
                                return;
                            }
                            sendOrder(SaveType.SAVE_AND_ADD, false);

                        }

                    }
                });
            }
            // The order type is reset to the first entry for the next order. This runs right after
            // the table check starts, before its callback, and is skipped when only online orders
            // are allowed.
            if (!PermissionManager.getInstance().isOnlyOrderOnline())
                spOrderType.setSelection(0);
        } else {
            new MessageDialog2(getActivity(),
                    getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
        }
    }


    public void updateLayoutPadding() {
        int padding = (int) getResources().getDimensionPixelOffset(R.dimen.margin_8dp);
        // With suggestions shown, the lists get extra bottom padding so the suggestion bar does
        // not cover the last rows.
        if (AppController.isSuggestInventoryEnabled()) {
            if (layoutSuggestProduct.getVisibility() == View.VISIBLE) {
                rvDetailCategory.setPadding(0, 0, 0, (int) MISACommon.dpToPx((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                recyclerView.setPadding(0, 0, 0, (int) MISACommon.dpToPx((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                recyclerView.setPadding(0, 0, 0, (int) MISACommon.dpToPx((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                ((RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                rvDetailCategory.setPadding(0, 0, 0, (int) MISACommon.dpToPx(10));
                recyclerView.setPadding(0, 0, 0, (int) MISACommon.dpToPx(100));
                searchGridView.setPadding(padding, padding, padding, (int) MISACommon.dpToPx(100));
                ((RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            rvDetailCategory.setPadding(0, 0, 0, (int) MISACommon.dpToPx(10));
            recyclerView.setPadding(0, 0, 0, (int) MISACommon.dpToPx(10));
            searchGridView.setPadding(padding, padding, padding, (int) MISACommon.dpToPx(10));
            ((RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;

        }

        // Each changed view is invalidated and re-laid out so the new padding and width take
        // effect now.
        bottomCard.invalidate();
        bottomCard.requestLayout();
        recyclerView.invalidate();
        recyclerView.requestLayout();
        searchGridView.invalidate();
        searchGridView.requestLayout();
        layoutSuggestProduct.invalidate();
        layoutSuggestProduct.requestLayout();
    }

    public void setMapObject(MapObject mapObject) {
        this.mapObject = mapObject;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setFromBooking(boolean fromTable) {
        this.isFromTable = fromTable;
    }

    public void setFragmentType(FragmentType fragmentType) {
        this.fragmentType = fragmentType;
    }


    /**
     * mở dialog hiển thị hàng soan trong combo
     */
    public void showComboDialog(InventoryWrapper inventoryWrapper) {
        try {
            TabletSelectFoodInComboDialog selectFoodInComboDialog = new TabletSelectFoodInComboDialog();
            selectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
            selectFoodInComboDialog.setOnCloseView(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper item) {
                    addInventoryWrapperItem(item);
                }
            });
            selectFoodInComboDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateFreeItemQuantity(OrderDetail orderDetail, double freeItemQuantity) {
        orderDetail.setQuantityFreeItem(freeItemQuantity);
        // A free quantity of zero means the free item was removed, so its reason and from-order
        // flag are cleared as well.
        if (freeItemQuantity == 0) { // In case of deletion, reset 2 attributes
            orderDetail.setFreeItemReason(null);
            orderDetail.setFreeItemFromOrder(false);
        }

        // -1 means there is no promotion row for this detail, so the list and the total are left
        // as they are.
        int promotionDishIndex = findPromotionDishIndex(detailBillAdapter.getData(), orderDetail);
        if (promotionDishIndex != -1) {
            if (freeItemQuantity == 0) { // Deleting
                detailBillAdapter.delete(promotionDishIndex);
            } else {
                OrderDetail promotionDish = (OrderDetail) detailBillAdapter.getData().get(promotionDishIndex);
                promotionDish.setQuantity(freeItemQuantity);
                // The promotion row's amount is recomputed from its unit price. For example, 2
                // free items at 15000 each give an amount of 30000.
                promotionDish.setAmount(PreciseNumber.multiply2(freeItemQuantity, promotionDish.getUnitPrice()).getValue());
            }

            detailBillAdapter.notifyDataSetChanged();
            updateTotalAmount();
        }
    }

    @OnClick(R.id.tvAddOtherItem)
    void clickAddOtherItem(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_AdditionalItem", bundle);

            showAddOtherProductDialog(null, 0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @OnClick(R.id.tvBooking)
    void clickBooking(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_ShowBookingInfo", bundle);

            ViewUtils.disableViewTemporary(view);

            if (order != null && order.getBookingID() != null) {

                showBookingDialog(order);
            } else {
                showBookingDialog(null);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.tvCancelOrder)
    void clickCancelOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_Cancel", bundle);

            onClickCancel();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgClearSearch)
    void clickClearSearch(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            atSearchInventory.clearText();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.llcustomer)
    void clickCustomerQuantity(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper()
                    .logEvent("AddOrder_SelectNumberOfGuests", bundle);
            MISACommon.disableViewTemporarily(view);
            if (PermissionManager.getInstance().isConfirmWhenDecreaseQuantity()) {
                showNumberOfPeopleDialog2();
            } else {
                showNumberOfPeopleDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvOrderType)
    void clickOrderType(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectOrderType", bundle);
            showDeliveryInfoDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnCheckOut)
    void clickPaymentOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_CheckOut", bundle);

            // Only the ADMIN role is stopped here for the shift check; when the flag is unset, the
            // open-shift dialog is shown and checkout does not go on.
            if (AppController.currentRole == LoginRoleType.ADMIN) {
                if (!AppController.isFlagJSet()) {
                    showOpenShiftDialog();
                    return;
                }
            }
            // A pending save confirmation stops checkout here; the confirmation flow then decides
            // whether to continue.
            if (needsSaveConfirmation(SaveType.PAYMENT)) {
                return;
            }
            saveOrder7();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.viewBtnPromotion)
    void clickPromotion() {
        try {
            MISACommon.disableViewTemporarily(viewBtnPromotion);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectPromotionProgram", bundle);


            showPromotionDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.icvSaleTimeSlot)
    void clickSaleTimeSlot(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_ApplyPriceSchedule", bundle);

            // A copy of the current time slot is taken before the dialog may change it, so
            // onTimeSlotSelected gets both the old and the new slot.
            TimeSlot originalSlot = MISAClonator.getInstance().clone(timeSlot, TimeSlot.class);
            new SalePolicyDialog(getActivity(), timeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot timeSlot) {
                    try {
                        onTimeSlotSelected(timeSlot, originalSlot);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }).show(getChildFragmentManager(), getTag());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnSaveAndNewOrder)
    void clickSaveAndNewOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveAndAddOrder", bundle);
            if (needsSaveConfirmation(SaveType.SAVE_AND_ADD)) {
                return;
            }
            saveAndAddOrder();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnSaveOrder)
    void clickSaveOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveOrder", bundle);
            if (needsSaveConfirmation(SaveType.SAVE)) {
                return;
            }
            saveOrder2();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.llTableName)
    void clickSelectTable(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            selectTable();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick({R.id.btnSentKitchen})
    void clickSendKitchen(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SendKitchenBar", bundle);
            if (needsSaveConfirmation(SaveType.SENT_KITCHEN)) {
                return;
            }
            saveOrder6(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @OnClick(R.id.llTimeSendKitchen)
    void clickSetTimeSendKitchen() {
        try {
            // kiểm tra các dòng món đã lưu gần nhất đã thiết lập thứ tự bếp chưa
            List<OrderDetail> orderDetails = detailBillAdapter.getAllData();
            // A new kitchen round is allowed only when the current round has a parent row, or when
            // no round has started yet (0). This stops rounds with no dishes in them.
            boolean hasTimeInCurrentRound = KitchenRoundUtils.hasParentInRound(orderDetails, timesToSendKitchen);
            if (!hasTimeInCurrentRound && timesToSendKitchen != 0) {
                return;
            }
            // cập nhật lần gửi bếp, tối đa 99
            timesToSendKitchen++;
            if (timesToSendKitchen > 99) {
                timesToSendKitchen = 99;
            }
            tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
            hasBookingChanges = true;
            // Only rows with no round yet get the new round number; rows already in a round keep
            // theirs.
            List<OrderDetail> orderDetailListTemp = KitchenRoundUtils.getUnassignedDetails(orderDetails);
            if (orderDetailListTemp != null && !orderDetailListTemp.isEmpty()) {
                for (OrderDetail orderDetail : orderDetailListTemp) {
                    orderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                }
                detailBillAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
        updateCustomerQuantity();
    }

    public void showLayoutContent() {
        layoutCategory.setVisibility(View.VISIBLE);
    }

    /**
     * Số lượng khách hàng
     */
    int numberOfPeople;


    /**
     * check có thay đổi hay không
     */
    private boolean hasBookingChanges;

    /**
     * số lần gửi bếp
     */
    private int timesToSendKitchen;


    public void autoFillNumberOfPeople(boolean isAddTable) {
        try {
            // When opened from a table, the guest count is filled from the tables only when a
            // table is added, the option is on, and the order has no booking. A booking keeps its
            // own guest count.
            if (isFromTable) {
                if (isAddTable) {
                    if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable() && order.getBookingID() == null) {
                        numberOfPeople = AddOrderBusiness.calculateNumberOfPeople(tableReferences);
                    }
                }
            } else {
                if (isAddTable && MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    numberOfPeople = AddOrderBusiness.calculateNumberOfPeople(tableReferences);
                } else {
                    if (order != null) {
                        // A stored guest count of zero is treated as unset, so the current value
                        // is kept.
                        if (order.getNumberOfPeople() != 0){
                            numberOfPeople = order.getNumberOfPeople();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setWeighItem(WeighItem weighItem) {
        this.weighItem = weighItem;
    }


    boolean hasOrderChanged;
    private boolean isPaymentPending;
    private boolean isOrderChanged;
    private int selectedIndex = 0;
    private final int columnCount;
    private MapObject mapObject;
    private Customer customer;
    boolean isFromTable;
    private FragmentType fragmentType;
    List<DinningTableReference> tableReferences;
    Order order;

}
