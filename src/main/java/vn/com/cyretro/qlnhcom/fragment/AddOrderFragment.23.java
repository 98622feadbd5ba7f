package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import e3.b_2;

import g3.a_2;
import g3.c_2;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingHideShowButtonAddOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;

/**
 * Màn hình thêm / sửa order.
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    //region Field

    private boolean hasPendingChanges;

    private boolean hasOpenedSettings;
    private MainActivity mainActivity;
    private boolean canApplySalePolicy;
    private OrderTypeTabAdapter categoryAdapter2;
    private List<OrderMenuCategory> menuCategories;
    RecycleViewDetailBillAdapter detailBillAdapter;

    private List<Category> categories;

    private boolean isOrderChanged;

    private NetWorkChangeReceiver networkChangeReceiver;

    private List<OrderDetail> orderDetails;

    private TextView textCategory;

    private InventoryItemRVAdapter inventoryItemAdapter;

    private View headerView;

    private List<InventoryItem> inventoryItems;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();

    public static AddOrderFragment currentInstance;

    private boolean isCategoryExpanded;

    private TimeSlot timeSlot;

    private WeighItem weighItem;

    int numberOfPeople;

    public boolean autoPrintEnabled;
    private RecyclerView recyclerView;

    boolean isFromTable;
    Order order;
    List<DinningTableReference> tableReferences;
    private String orderId;

    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;

    private boolean isCancelled;
    public boolean isEditable;
    public boolean hasPendingChanges2 = false;
    private List<TypeOrder> typeOrders = null;
    private int selectedPosition = 0;
    public static int currentOrderTypePosition;
    private final a_2 calculator;
    private double W0;
    //endregion

    public void openOrder(String orderId, boolean isCheck) {
        openOrderWithCheck(orderId, false, isCheck);
    }

    //region Interface
    public interface IOrderLoaderCallback {
        void onOrderDataLoaded();

        void onOrderDataPreparingLoad();
    }

    public interface IInventoryLoaderCallback {
        void onInventoryDataLoaded();

        void onInventoryDataPreparingLoad();
    }
    //endregion

    //region Public Method

    /**
     * Thêm món vào order
     *
     * @param mv món cần thêm
     */
    public void addOrderDetail(OrderDetail mv) {

        // The send-to-kitchen check runs before the row is inserted. The scroll target uses
        // getItemCount() - 1, which after add is the index of the new last row.
        checkAutoSendKitchen();
        detailBillAdapter.add(mv);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        applyTimesToSendKitchen(mv);
        // Only non-promotion rows are renumbered, so promotion rows keep their sort order.
        updateSortOrder(detailBillAdapter.getNonPromotionDetails());

        updateView();
        onBottomButtonClick();


    }


    public void addAddition(InventoryItemDetailAddition addition, OrderDetail detail, int position) {
        detail.setHadAddition(true);
        //neu da them vao roi ko duoc them nua
        List<OrderDetail> addtitions = getChildDetails2(detail);
        // An addition already attached to this parent is never added a second time. The view is
        // still refreshed before returning, so the parent's had-addition flag set above is shown.
        if (addtitions != null) {
            for (OrderDetail orderDetail : addtitions) {
                if (orderDetail.getInventoryItemAdditionID() != null && orderDetail.getInventoryItemAdditionID().equals(addition.getInventoryItemDetailAdditionID())) {
                    updateView();
                    return;
                }
            }
        }
        //tim vi tri cuoi cung cua parent
        int parentPosition = findParentPosition(detail);
        //neu topping theo mon co ap dung chinh sach gia

        if (addition.isMenu() && addition.getPriceSalePolicy() == null && canApplySalePolicy && AppConfig.fifthFlagEnabled) {
            for (InventoryItem itemR : inventoryItems2) {
                if (TextUtils.equals(itemR.getInventoryItemID(), addition.getSourceInventoryItemID())) {
                    addition.setPriceSalePolicy(itemR.getPriceSalePolicy());
                    break;
                }
            }
        }
        OrderDetail additionDetail = OrderConverter.createAdditionOrderDetailByOrderType(addition, orderId, detail, order.getEOrderType());
        // The addition joins the same kitchen-send round as its parent, so both go to the kitchen
        // together.
        additionDetail.setTimesToSendKitchenInOrder(detail.getTimesToSendKitchenInOrder());
        // Insert directly after the parent's position when one is found; otherwise fall back to
        // the row after the caller's position. A found parent at index 0 also takes the fallback
        // branch, since the check is strictly greater than zero.
        if (parentPosition > 0) {
            detailBillAdapter.add(parentPosition + 1, additionDetail);
            detailBillAdapter.notifyItemRangeChanged(parentPosition + 1, detailBillAdapter.getItemCount());
            selectDetailItem(parentPosition + 1);
        } else {
            detailBillAdapter.add(position + 1, additionDetail);
            // This range still starts at parentPosition + 1, not position + 1. The refresh
            // therefore covers rows from the found parent index onward, whatever row the addition
            // went into.
            detailBillAdapter.notifyItemRangeChanged(parentPosition + 1, detailBillAdapter.getItemCount());
            selectDetailItem(position + 1);
        }

        applyTimesToSendKitchen(additionDetail);
        updateView();
    }

    public void openOrderWithCheck(String orderId, boolean isReload, boolean isCheck) {
        try {
            if (isCheck && PermissionManager.getInstance().isUseOrderService()) {
                loadOrderFromService(orderId, isReload, null);
            } else {
                loadOrder(orderId, isReload);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateOrderTypeUi() {
        updateOrderTypeIcon();
        OrderType orderType = order.getEOrderType();
        if (orderType == OrderType.BRING_HOME || orderType == OrderType.DELIVERY) {
            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            viewBtnCustomer.setEnabled(false);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(this.getResources().getColor(R.color.my_disabled));
            viewTableSelector.setVisibility(View.GONE);
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            setBookingIconEnabled(false);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);

        } else {
            viewBtnCustomer.setEnabled(true);
            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);

            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(this.getResources().getColor(R.color.my_blue));
            updateCustomerQuantity();
            viewTableSelector.setVisibility(View.VISIBLE);
            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getColorCompat(R.color.my_text_primary));
            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            }
            setBookingIconEnabled(true);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
        }
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        }

    }

    //endregion
    public void lockSwipeDirection() {
        try {
            if (mainActivity == null) return;
            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //region Override
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            canApplySalePolicy = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();

            showFormLayout();
            initAdapter();
            setupItemGrid();

            loadOrderData(new IOrderLoaderCallback() {
                @Override
                public void onOrderDataLoaded() {
                    try {
                        // A pending weighed item is applied only outside the table flow, for
                        // weighing staff, and only when it belongs to this same order.
                        if (!isFromTable && PermissionManager.getInstance().isWeightingBalanceStaff()) {
                            if (weighItem != null && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                                updateWeighedItem(weighItem);
                            }
                        }
                        // applySalePolicy runs off the main thread on the first scheduler. The
                        // result callback touches views, so it must run on the second scheduler.
                        // The subscription is handed to calculator so it can be disposed along
                        // with the fragment's other requests.
                        c_2 disposable = f3.a_2.b(() -> applySalePolicy()).f(v3.a_2.b()).c(b_2.c()).d(() -> {
                            try {
                                showOrderDetailView();
                                refreshOrderScreen();
                                checkOrderConflict();
                                // The flag is cleared before the dialog opens, so the delivery
                                // info dialog shows only once per load.
                                if (isOrderChanged) {
                                    isOrderChanged = false;
                                    showDeliveryInfoDialog();
                                }
                                // The same partner index is stored in both the instance field and
                                // the static field, so the spinner selection and other screens
                                // agree on it.
                                currentOrderTypePosition = ((selectedPosition = getDeliveryPartnerIndex(order)));
                                spOrderType.setSelection(selectedPosition);

                                // The table picker opens automatically only for the first order
                                // type when no table is set. The 300 ms delay gives the spinner
                                // selection time to settle first.
                                if (currentOrderTypePosition == 0 && selectedPosition == 0 && isRestaurantWithNoTable()) {
                                    new Handler().postDelayed(() -> {
                                        selectTable();
                                    }, 300);
                                }

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }, e -> MISACommon.logException(new Exception(e)));
                        calculator.b(disposable);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onOrderDataPreparingLoad() {
                    disableOrderActions();
                }
            });
            // This marks the inventory as needing a reload the next time the fragment becomes
            // visible (see onHiddenChanged).
            hasPendingChanges2 = true;
            loadInventoryData(new IInventoryLoaderCallback() {
                @Override
                public void onInventoryDataLoaded() {
                    refreshOrderView();
                }

                @Override
                public void onInventoryDataPreparingLoad() {

                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            // The host must be MainActivity; any other host throws ClassCastException, which is
            // caught and logged. Swiping is locked so the pager cannot leave the order screen
            // while it is being edited.
            this.mainActivity = (MainActivity) context;
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
            } else {
                Log.d("activity", "null");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The clicked view is disabled briefly so repeated taps do not toggle the form twice.
            MISACommon.disableViewTemporarily(v);
            int id = v.getId();
            if (id == R.id.frag_order_ivCollapse) {
                try {
                    toggleFormExpanded();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public void onClickCancel() {
        String message;
        // Before checking for unsaved changes, the order's total, people count and time slot are
        // refreshed from the screen. Otherwise the comparison would use stale values. The time
        // slot is kept only when time-slot sale policy is on; in every other case it is cleared.
        if (isFromTable) {
            if (order != null) {
                order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                // The total is summed from non-promotion rows only, then rounded.
                order.setTotalAmount(MISACommon.roundAmount(MISACommon.sumOrderDetailsAmount(detailBillAdapter.getNonPromotionDetails())));
                order.setNumberOfPeople(numberOfPeople);
                if (timeSlot!= null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
                // Table info is written back only when the order came from a table.
                CommonHelper.setOrderTableInfo(tableReferences, order);
            }
            // With nothing to save, the screen closes without asking. Otherwise the user must
            // confirm, and the message differs for adding versus editing.
            if (!hasUnsavedChanges()) {
                cancelRequests();
                closeFragment();
                return;
            }
            message = getString(R.string.create_order_msg_confirm_cancel_add_order);
        } else {
            if (order != null) {
                order.setTotalAmount(MISACommon.roundAmount(MISACommon.sumOrderDetailsAmount(detailBillAdapter.getNonPromotionDetails())));
                order.setNumberOfPeople(numberOfPeople);
                if (timeSlot!= null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }
            if (!hasUnsavedChanges()) {
                cancelRequests();
                closeFragment();
                return;
            }
            message = getString(R.string.create_order_msg_confirm_cancel_edit_order);
        }

        new ConfirmDialog(getContext(), message, getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int value) {
                try {
                    cancelRequests();
                    closeFragment();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int value) {
            }
        }).show(getChildFragmentManager());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The registration here pairs with the unregister call in onDestroy. The collapse
            // state is restored from the cache and saved again on hide and on destroy.
            EventBus.getDefault().register(this);
            isCategoryExpanded = CukcukCache.getInstance().getBoolean("IS_CLICK_COLLAPSE");
            // chuẩn bị danh mục và hàng tồn kho
            categories = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            orderDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();
            // The assistant fragment is added only when the feature is on and none is attached
            // yet. This avoids a duplicate after the fragment is recreated.
            if (AppController.isPocEnabled() && getChildFragmentManager().i0(R.id.fragmentAssistant) == null) {
                getChildFragmentManager().p()
                        .r(R.id.fragmentAssistant, new AssistantFragment())
                        .j();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the static reference keeps other code from reaching this fragment after it
            // is destroyed.
            currentInstance = null;
            EventBus.getDefault().unregister(this);
            CukcukCache.getInstance().putBoolean("IS_CLICK_COLLAPSE", isCategoryExpanded);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            // Swiping is restored to all directions to undo the lock applied in onAttach. Pending
            // requests are cancelled with the view.
            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
            cancelRequests();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeSettingHideShowButtonAddOrder event) {
        // The flag is only recorded here. The button visibility is actually updated when the
        // fragment is next shown.
        isEditable = true;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            if (!hidden) {
                currentInstance = this;
                MyApplication.getInstance().getAppHelper().trackScreenView(getActivity(), "M\u00e0n h\u00ecnh th\u00eam order", "M\u00e0n h\u00ecnh th\u00eam order");

            }
            // Auto print is active only while the fragment is visible.
            autoPrintEnabled = !hidden;
            CukcukCache.getInstance().putBoolean("IS_CLICK_COLLAPSE", isCategoryExpanded);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        try {
            if (!hidden) {
                if (isEditable) {
                    isEditable = false;
                    updateButtonVisibility();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        try {

            if (!hidden) {
                // The inventory is reloaded on show only while hasPendingChanges2 is set. Requests
                // are cancelled whenever the fragment is hidden.
                if (hasPendingChanges2)
                    reloadInventoryData();
            }
            if (hidden) {
                cancelRequests();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        try {
            if (hidden) {
                // After pending changes or an opened settings screen, the bottom layout returns
                // after 1500 ms and the matching flag is cleared. Otherwise it returns at once.
                // Pending changes take priority over settings.
                if (hasPendingChanges) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mainActivity != null) {
                                    mainActivity.showBottomLayout();
                                }
                                hasPendingChanges = false;
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, 1500);
                } else if (hasOpenedSettings) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mainActivity != null) {
                                    mainActivity.showBottomLayout();
                                }
                                hasOpenedSettings = false;
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, 1500);
                } else if (mainActivity != null) {
                    mainActivity.showBottomLayout();
                }
            } else if (mainActivity != null) {
                mainActivity.hideBottomLayout();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        try {
            // This is the same bottom-layout rule as hiding the fragment: a 1500 ms delay after
            // pending changes or settings, immediate otherwise.
            if (hasPendingChanges) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mainActivity != null) {
                                mainActivity.showBottomLayout();
                            }
                            hasPendingChanges = false;
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 1500);
            } else if (hasOpenedSettings) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mainActivity != null) {
                                mainActivity.showBottomLayout();
                            }
                            hasOpenedSettings = false;
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 1500);
            } else if (mainActivity != null) {
                mainActivity.showBottomLayout();
            }
            super.onPause();
            autoPrintEnabled = false;
            // The unregister call pairs with registerNetworkReceiver in onResume. If the receiver
            // was never registered, the exception is caught and logged.
            getActivity().unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        // The bottom layout is hidden only while the fragment is actually visible, since a hidden
        // fragment still gets resumed.
        if (mainActivity != null && isVisible()) {
            mainActivity.hideBottomLayout();
        }
        currentInstance = this;
        super.onResume();
        registerNetworkReceiver();

        try {
            // After a cancel outside the table flow, the order is reopened from its ID with the
            // order-service check. The flag is then cleared so this happens once.
            if (isCancelled && !isFromTable) {
                if (order != null && !MISACommon.isNullOrEmpty(order.getOrderID())) {
                    openOrder(order.getOrderID(), true);
                }

                isCancelled = false;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            currentInstance = this;
            autoPrintEnabled = true;
            // The concurrency check runs on each start, so changes made elsewhere while the screen
            // was stopped are detected.
            checkOrderConcurrency();

            MyApplication.getInstance().getAppHelper().trackScreenView(getActivity(), "M\u00e0n h\u00ecnh th\u00eam order", "M\u00e0n h\u00ecnh th\u00eam order");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        autoPrintEnabled = false;
    }
    //endregion
}
