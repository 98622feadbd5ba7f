package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.module.assistant.AssistantFragment;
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
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;

    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;

    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;

    @BindView(R.id.viewTableSelector)
    View viewTableSelector;

    @BindView(R.id.tvTableName)
    TextView tvTableName;

    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;

    @BindView(R.id.viewBooking)
    View viewBooking;

    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;

    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    private CategoryAdapter categoryAdapter;
    private List<Category> categories;

    private InventoryItemRVAdapter inventoryItemAdapter;
    private OrderTypeTabAdapter categoryAdapter2;

    RecycleViewDetailBillAdapter detailBillAdapter;

    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;

    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;

    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems;

    private List<TypeOrder> typeOrders = null;

    private int selectedPosition = 0;

    private MainActivity mainActivity;

    public boolean isFirstLoad;

    private boolean isProcessingOrder;

    boolean isOrderChanged;

    private boolean isAskOrderType = false;

    private OrderActionType2 currentAction;

    /**
     * item listener, khi chá»n item trÃªn spinner order type
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    private DepositTakeMoneyObject depositObject;

    /**
     * Sá»‘ lÆ°á»£ng khÃ¡ch Ä‘i kÃ¨m
     */
    int numberOfPeople;

    /**
     * Object order Ä‘áº·t mÃ³n
     */
    Order order;

    private Order originalOrder;

    private String orderId;

    private TimeSlot timeSlot;

    private boolean addMoreOrder;

    private boolean hasRemovedDetails;

    /**
     * Danh sÃ¡ch danh sÃ¡ch gá»m nhiá»u bÃ n Ä‘Æ°á»£c chá»n(Ná»‘i/TÃ¡ch bÃ n)
     */
    List<DinningTableReference> tableReferences;

    private List<DinningTableReference> bookedTableReferences;
    private MapObject mapObject;

    public interface IOrderLoaderCallback {
        /**
         * sá»­ dá»¥ng khi load dá»¯ liá»‡u order
         */
        void onOrderDataLoaded();

        void onOrderDataPreparingLoad();
    }

    /**
     * show popup phiếu đặt không thể sửa số báo cho bếp lớn hơn 1 lần
     */
    private void showCannotChangeTimesDialog2() {
        // The dialog only informs the user; both callbacks do nothing.
        MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.common_btn_yes), getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        messageDialog.setIOKListener(new MessageDialog.IOKListener(){
            @Override
            public void onClose() {
            }

            @Override
            public void onOK() {
            }
        });
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * cập nhật inventory item từ combobox mới
     *
     * @param list the list
     */
    private void updateInventoryItems(List<InventoryItem> list) {
        // The list is cleared and refilled in place, so holders of inventoryItems2 see the new
        // items. list must not be null.
        if (inventoryItems2 != null) {
            inventoryItems2.clear();
            inventoryItems2.addAll(list);
        }
    }

    /**
     * cập nhật xem có hiển thị trợ lý hay không
     */
    @SuppressLint({})
    private void updateAssistantVisibility() {
        if (AppController.isAssistantEnabled()) {

            // The assistant fragment is added only once; a later call finds it by container ID and
            // does not add a second one.
            if (getChildFragmentManager().findFragmentById(R.id.fragmentAssistant) == null) {
                getChildFragmentManager().beginTransaction().r(R.id.fragmentAssistant, new AssistantFragment()).j();
            }

            // While the assistant is shown, both the suggestion panel and its button are hidden.
            layoutSuggestProduct.setVisibility(View.GONE);
            btnShowSuggestProduct.setVisibility(View.GONE);
        } else {
            // Without the assistant, only the suggestion button can show; the panel stays hidden
            // in both branches.
            if (AppController.isSuggestProductEnabled()) {
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
            } else {
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.GONE);
            }

            // Removing the assistant is wrapped so that a failed fragment transaction is logged
            // and the padding update below still runs.
            try {
                Fragment assistantFragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
                if (assistantFragment != null) {
                    getChildFragmentManager().beginTransaction().q(assistantFragment).j();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        // Padding is recalculated after every visibility change in either branch.
        updateLayoutPadding();
    }

    /**
     * Tìm index của promotion dish tương ứng với parent dish
     *
     * @param details   danh sách chi tiết order
     * @param parentDetail chi tiết order cha
     * @return vị trí promotion dish hoặc -1 nếu không tìm thấy
     */
    final int findPromotionDishIndex(List<OrderDetail> details, OrderDetail parentDetail) {
        // Returns the first promotion detail whose parent ID equals the parent's detail ID, or -1
        // if none. Each promotion detail must have a non-null parent ID, or equals throws.
        for (int i = 0; i < details.size(); i++) {
            OrderDetail currentDetail = details.get(i);
            if (currentDetail.isPromotionDish() &&
                    currentDetail.getParentID().equals(parentDetail.getOrderDetailID())) {
                return i;
            }
        }
        return -1;
    }

    private boolean isAllItemsNew;

    private int timesToSendKitchen;

    private boolean hasBookingChanges;

    private void setupCategoryList() {
        // Categories are loaded only when none are cached; the adapter and a horizontal layout
        // manager are set on every call.
        if (categories == null || categories.isEmpty()) {
            loadCategories();
        }


        categoryAdapter.setData(categories);
        rvMasterCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvMasterCategory.setAdapter(categoryAdapter);

    }

    private void selectDetailItem(int position) {
        try {

            List<OrderDetail> selectedItems = detailBillAdapter.getNonPromotionDetails();

            // Sort order is updated before the selection changes, so the notified rows show the
            // current order.
            updateSortOrder(selectedItems);

            int oldPosition = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(position);

            // -1 means no previous selection, so there is no old row to redraw.
            if (oldPosition != -1) {
                detailBillAdapter.notifyItemChanged(oldPosition);
            }
            detailBillAdapter.notifyItemChanged(position);


            // The scroll is delayed 100 ms so the item change notifications are handled first.
            new android.os.Handler().postDelayed(() -> {
                scrollToPosition(position);
            }, 100);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void saveOrderWithoutKitchenInfo(SaveType saveType, ISaveOrder iSaveOrder) {
        // Passes null kitchen-send info and true for isPayment.
        saveOrderInternal(saveType, null, iSaveOrder, true);
    }


    private void showDeliveryInfoDialog() {
        try {

            OrderType typeOld = order.getEOrderType();
            DeliveryInfoDialog deliveryInfoFragment = DeliveryInfoDialog.newDepositInstance(getActivity(), order, depositObject);
            // The sale policy by area is applied only when the first table reference has a
            // non-null area ID; an empty or null list skips it.
            if ((tableReferences != null && tableReferences.size() != 0 ? tableReferences.get(0).getAreaID() : null) != null) {
                deliveryInfoFragment.setEditingDeposit(MISACommon.dbOptionValues.isApplySalePolicyByArea());
            }

            deliveryInfoFragment.setDeliveryInfoArgs(new IDeliveryInfoArgs() {

                @Override
                public Order IGetOrder() {
                    return getOrder();
                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                    setCustomer(customer);

                }

                @Override
                public void IUpdateQuantityCustomer(boolean isEdit) {
                    autoFillNumberOfPeople(isEdit);
                }

                @Override
                public void IUpdateStateViewSearchTable() {
                    updateOrderTypeUi();
                    // typeOld is captured when the dialog opens, so details are reloaded only if
                    // the dialog changed the order type.
                    if (typeOld != order.getEOrderType())
                        reloadOrderDetails();


                }

                @Override
                public void IUpdateStatusQuantityCustomer() {
                    updateOrderTypeUi();
                }

                @Override
                public void IUpdateView() {
                    updateView();
                }

                @Override
                public void IUpdateViewTableName() {
                    refreshTableName();
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return getDinningTableReferences();
                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject deposit, CAReceipt caReceipt, BADeposit baDeposit, boolean isNotAddDepositDetail, boolean changeTable, boolean isEditCusomer) {
                    applyOrderState(deposit, caReceipt, baDeposit, isNotAddDepositDetail, changeTable, isEditCusomer);
                }

                @Override
                public void setIQuantityCustomer(int quantityCustomer) {
                    setNumberOfPeople(quantityCustomer);
                }

                @Override
                public void updateSpinnerOrderType(int orderType) {
                    // In delivery-only mode the spinner lacks the first order type, so the
                    // incoming index is shifted down by one and clamped at 0; for example 2
                    // becomes 1 and 0 stays 0.
                    if (PermissionManager.getInstance().isDeliveryOnly()) {
                        orderType--;

                        if (orderType < 0)
                            orderType = 0;
                    }

                    // The listener is detached so that setSelection does not fire
                    // itemSelectedListener; changeOrderType is called directly with false instead,
                    // and the listener is restored afterwards.
                    spOrderType.setOnItemSelectedListener(null);
                    spOrderType.setSelection(orderType);
                    changeOrderType(orderType, false);

                    spOrderType.setOnItemSelectedListener(itemSelectedListener);
                }
            });
            deliveryInfoFragment.setCancelable(false);
            deliveryInfoFragment.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xá»­ lÃ½ lock order fragment
     *
     * @param saveType loáº¡i save
     */
    private void handleSaveAction(SaveType saveType) {

        // Returns without action when the activity or its table fragment is missing.
        if (mainActivity == null) return;

        try {

            OrderFirstFragment orderFirstFragment = mainActivity.getTableFragment();
            if (orderFirstFragment == null) return;

            // Every handled save type ends with the table fragment locked; save types not listed
            // leave it unchanged.
            switch (saveType) {
                case SENT_KITCHEN:
                    if (!mainActivity.isAddOrderWhenSendingKitchen()) {
                        orderFirstFragment.setLocked(true);
                    } else {
                        orderFirstFragment.setLocked(true);
                    }
                    break;

                case SAVE:
                    int currentTabPosition1 = mainActivity.getViewPager().getCurrentItem();
                    int orderTabPosition1 = mainActivity.getCurrentTabIndex();
                    if (currentTabPosition1 == orderTabPosition1) {
                        orderFirstFragment.setLocked(true);
                    } else {
                        orderFirstFragment.setLocked(true);
                    }
                    break;

                case SAVE_AND_ADD:
                case PAYMENT:
                    orderFirstFragment.setLocked(true);
                    break;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private int getColorCompat(int colorRes) {
        return ContextCompat.getColor(getActivity(), colorRes);
    }


    /*-----------------------Order logic--------------------------*/

    /**
     * khởi tạo order mới
     */
    private void initNewOrder() {
        try {
            orderId = MISACommon.generateUuid();
            order = new Order();
            order.setOrderID(orderId);

            if (PermissionManager.getInstance().isDeliveryOnly()) {
                order.setEOrderType(OrderType.DELIVERY);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            } else {
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
            }

            // lấy max refno
            String nextRefno = SQLiteOrderBL.getInstance().getRefNo();
            order.setOrderNo(nextRefno);

            order.setEEditMode(EditMode.ADD);
            // The snapshot is taken before number of people, PWD, student counts and time slot are
            // set, so those values on originalOrder keep their Order defaults.
            originalOrder = MISAClonator.getInstance().clone(order, Order.class);
            // numberOfPeople is copied into the order before it is reset to 0 further down; moving
            // the reset above this line would always store 0.
            order.setNumberOfPeople(numberOfPeople);
            order.setNumberOfPWD(0);
            order.setNumberOfStudent(0);
            hasRemovedDetails = true;
            if (timeSlot != null)
                order.setTimeSlotID(timeSlot.getTimeSlotID());

            // resetOrderState runs before order.cloneObject, so the clone holds the state after
            // the reset.
            resetOrderState();

            //clone order Object
            order.cloneObject();

            addMoreOrder = false;
            isAllItemsNew = false;
            numberOfPeople = 0;

            timesToSendKitchen = 0;
            hasBookingChanges = false;
            tableReferences = new ArrayList<>();
            bookedTableReferences = new ArrayList<>();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void saveOrderInternal(SaveType saveType, TimeSendKitchenInfo oldTimeSendKitchenInfo, ISaveOrder iSaveOrder, boolean isPayment) {
        // Saving needs a valid customer count, a network connection and a selected print order, in
        // that order. With no print order, only the printer settings prompt is shown and nothing
        // is saved.
        if (checkCustomerNumber()) {
            if (MISACommon.isNetworkConnected(getContext())) {
                if (MISACommon.isSelectPrintOrder()) {
                    // The progress dialog is shown before processSaveOrder starts, so
                    // processSaveOrder or its callback must dismiss it.
                    showProgressDialog();
                    processSaveOrder(saveType, oldTimeSendKitchenInfo, isPayment, iSaveOrder);
                } else {
                    confirmSettingPrinter(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            try {
                                CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int position) {
                        }
                    });
                }
            } else {
                // Retry calls this method again with the same arguments, so every check repeats;
                // the negative button closes the fragment without saving.
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int position) {
                        try {
                            closeFragment();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int position) {
                        try {
                            saveOrderInternal(saveType, oldTimeSendKitchenInfo, iSaveOrder, isPayment);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        }
    }

    private void selectTable() {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAnalytics().logEvent("AddOrder_SelectTable", bundle);
        // The move-table confirmation appears only when it is enabled, the order already has a
        // table name, and skipping is not set; otherwise the table dialog opens at once.
        if (PermissionManager.getInstance().isConfirmMoveTable() && !MISACommon.isNullOrEmpty(order.getTableName()) && !PermissionManager.getInstance().isSkipConfirmMoveTable()) {
            confirmMoveTable(this.order, () -> {
                showSelectTableDialog();
            });
        } else {
            showSelectTableDialog();
        }
    }

    /**
     * Xử lý sự kiện khi lưu order
     */
    private void handleDiagramAction(SaveType saveType) {
        try {
            MapFragment mapFragment = mainActivity.getMenuFragment();
            if (mapFragment == null)
                return;

            DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
            if (diagramFragment == null)
                return;

            // Marks whether the diagram must reload: after SAVE it reloads only when the current
            // pager page is not the order tab, after SAVE_AND_ADD and PAYMENT always, and after
            // SENT_KITCHEN only when not adding an order while sending to the kitchen. Other save
            // types leave the flag unchanged.
            switch (saveType) {
                case SENT_KITCHEN:
                    if (!mainActivity.isAddOrderWhenSendingKitchen()) {
                        diagramFragment.setNeedsReload(true);
                    }
                    break;
                case SAVE:
                    int currentTabPosition1 = mainActivity.getViewPager().getCurrentItem();
                    int orderTabPosition1 = mainActivity.getCurrentTabIndex();
                    if (currentTabPosition1 == orderTabPosition1) {
                        diagramFragment.setNeedsReload(false);
                    } else {
                        diagramFragment.setNeedsReload(true);
                    }
                    break;
                case SAVE_AND_ADD:
                case PAYMENT:
                    diagramFragment.setNeedsReload(true);
                    break;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * disable table and customer controls
     */
    private void updateTableControls() {
        // In delivery-only mode the table, customer and booking controls are hidden. Otherwise the
        // table selector is hidden and disabled, and the customer and booking controls stay
        // visible but are greyed out and disabled.
        if (PermissionManager.getInstance().isDeliveryOnly()) {
            // Giao hàng: ẩn hết control chọn bàn
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        } else {
            viewTableSelector.setVisibility(View.GONE);

            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);

            viewBtnCustomer.setEnabled(false);

            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled),
                    PorterDuff.Mode.SRC_IN);

            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_disabled));

            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);

            tvTableName.setTextColor(getColorCompat(R.color.my_disabled));

            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            setBookingIconEnabled(false);
        }

        // The filled order-type icon is set in both modes.
        imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
    }

    /**
     * counts the details that have no parent detail
     *
     * @return number of such details
     */
    private int countPromotionDishes() {
        // Counts only entries of the non-promotion list whose parent ID is null or empty; an empty
        // or null list gives 0.
        List<OrderDetail> nonPromoDetails = detailBillAdapter.getNonPromotionDetails();
        if (nonPromoDetails == null || nonPromoDetails.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (OrderDetail orderDetail : nonPromoDetails) {
            if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                count++;
            }
        }
        return count;
    }


    private void loadOrderData2(IOrderLoaderCallback iOrderLoaderCallback) {
        loadOrderData(iOrderLoaderCallback);
    }

    /**
     * xử lý khi chọn time slot
     *
     * @param newTimeSlot   timeslot mới
     * @param selectedTimeSlot timeslot đang chọn
     */

    private void onTimeSlotSelected(TimeSlot newTimeSlot, TimeSlot selectedTimeSlot) {
        try {
            timeSlot = newTimeSlot;

            // newTimeSlot must not be null; a null throws here and is caught and logged below,
            // after timeSlot has already been set to null.
            String newTimeSlotID;
            newTimeSlotID = newTimeSlot.getTimeSlotID();

            boolean shouldLoad = false;

            // A new slot reloads items when its ID differs from the selected one, or when nothing
            // was selected and the new ID is neither empty nor the all-zero GUID string; an
            // unchanged ID causes no reload.
            if ((selectedTimeSlot != null && !TextUtils.equals(selectedTimeSlot.getTimeSlotID(), newTimeSlotID)) ||
                    (selectedTimeSlot == null && (
                            !MISACommon.isNullOrEmpty(newTimeSlot.getTimeSlotID()) && !TextUtils.equals(newTimeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")))) {
                shouldLoad = true;
            }

            if (shouldLoad) {
                loadTimeSlotItems(newTimeSlotID);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
