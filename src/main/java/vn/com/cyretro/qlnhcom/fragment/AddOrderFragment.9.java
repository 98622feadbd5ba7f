package vn.com.cyretro.qlnhcom.fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.AppPreferences;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnhcom.dialog.PromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    //region ===================  Fieldr ===================

    public boolean autoPrintEnabled;

    private boolean hasOrderChanged;
    boolean isFromTable;
    private boolean isCategoryExpanded;
    boolean hasPendingChanges;
    private int         detailPosition;
    private String      orderId;
    private boolean     isSaving;
    private boolean     canApplySalePolicy;
    private TimeSlot    timeSlot;
    Order currentOrder;

    // Các view
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    @BindView(R.id.viewBooking)
    View viewBooking;

    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;

    List<DinningTableReference> tableReferences;
    private List<Category> categories;
    private DepositTakeMoneyObject depositObject;
    RecycleViewDetailBillAdapter detailBillAdapter;

    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    public boolean     hasPendingChanges2 = false;
    private CategoryAdapter categoryAdapter;
    private OrderTypeTabAdapter categoryAdapter2;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private RecyclerView recyclerView;
    private ImageView collapseButton;
    private SelectProductByMaterialDialog materialDialog;
    private List<TypeOrder> typeOrders = null;
    GridLayoutManager gridLayoutManager;
    int numberOfPeople;
    private boolean hasBookingChanges;
    private int timesToSendKitchen;

    //endregion ===================  Fieldr ===================

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean isAvailable);
    }

    //region ===================  Khu vực init ===================

    /**
     * hiển thị dialog thêm món
     *
     */
    private void showOtherOrderItemsDialog(final OrderDetail addOrderDetail, int position, final List<InventoryItemDetailAddition> dishRefrigerator) {
        try {
            final List<OrderDetail> otherOrderDetails =  getChildDetails2(addOrderDetail);
            final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(getActivity(), addOrderDetail, dishRefrigerator, position);
            //thêm nhãn khung giờ
            if (timeSlot != null) {
                dialog.setLabel(timeSlot.getTimeSlotID());
            }
            dialog.setMode(currentOrder.getEOrderType());
            dialog.setFlag(canApplySalePolicy);
            // Get the OtherOrderItemsFragment instance
            OtherOrderItemsFragment fragment = dialog.getFragment();
            // Set request arguments
            fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return otherOrderDetails;
                }
            });

            fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int position) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int position,
                                                List<InventoryItemDetailAddition> listOrderDetail,
                                                InventoryItemDetailAddition addition,
                                                OrderDetail removeOderDetail,
                                                List<String> listNeedRemove, OrderDetailWrapper orderDetailWrapper) {
                    try {
                        // The dialog is closed before the order is changed, so it closes even if
                        // the update throws.
                        dialog.dismiss(); // ✅ đảm bảo dialog luôn đóng
                        if(addition != null) {
                            addAddition(addition, removeOderDetail, position);
                        } else {
                            // Old child rows are removed before the new ones are inserted, so the
                            // insert position is found against the shortened list.
                            deleteOrderDetails(listNeedRemove, position);
                            int parentPosition = findParentPosition(removeOderDetail);
                            // A parent position of 0 is treated as not found, so children then go
                            // in at the clicked position.
                            int posInsert = (parentPosition > 0) ? parentPosition : position;
                            insertChildDetails(listOrderDetail, removeOderDetail, posInsert);
                        }
                        updateView();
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

    //endregion ===================  Khu vực init===================

    //region ===================  Khu vực CHỨC NĂNG CHÍNH ===================

    /**
     * Chỉnh sửa lại các thông tin trước khi lưu đơn.
     * Hẹn giao lần đầu mặc định là 30 phút, nếu có cấu hình chênh lệch thời gian thì thời gian
     * hẹn giao lần đầu là giờ hiện tại + chênh lệch thời gian
     */
    private void prepareOrderForSave(Order order) {
        try {
            // Chưa có thời gian hẹn giao
            if (order.getShippingDueDate() == null) {
                // Lần đầu hẹn giao để mặc định là 30p đầu tiên
                Calendar calendar = Calendar.getInstance();;
                // Xoá bỏ milli giây
                calendar.set(Calendar.MILLISECOND, 0);
                // Lấy giờ hiện tại
                long currentMills = calendar.getTimeInMillis();
                // The preference is read in milliseconds and added to the current time; a negative
                // value means no offset is configured, so the first due time falls back to 1800000
                // ms, which is 30 minutes. Example: at 10:00:00 with no offset, the due date
                // becomes 10:30:00.
                long timeDiff = AppPreferences.getInstance().getLong("TIME_DIFFERENT");
                if (timeDiff < 0) {
                    timeDiff = 1800000L;
                }
                order.setShippingDueDate(new Date(currentMills + timeDiff));
            }
            // The status is reset to not processed on every save, whatever it was before.
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            if (depositObject != null) {
                DepositAction takeDepositEditType = depositObject.getTakeDepositEditType();
                // Any other action leaves the total at zero.
                double totalMoneyToDeposit = 0;
                if (takeDepositEditType == DepositAction.TAKE_DEPOSIT_MONEY) {
                    totalMoneyToDeposit = depositObject.getAmount();
                } else if (takeDepositEditType == DepositAction.EDIT_DEPOSIT_MONEY) {
                    totalMoneyToDeposit = depositObject.getAmount();
                } else if (takeDepositEditType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    // Taking more deposit adds the new amount to what the order already holds.
                    // Example: 200,000 already held plus 50,000 gives a deposit total of 250,000.
                    totalMoneyToDeposit = PreciseNumber.add2(depositObject.getAmount(), currentOrder.getDepositAmount()).getValue();
                } else if (takeDepositEditType == DepositAction.REFUND_DEPOSIT_MONEY) {
                    // A refund subtracts the entered amount from the order's current deposit.
                    // Example: 200,000 held minus 50,000 refunded leaves 150,000.
                    totalMoneyToDeposit = PreciseNumber.subtract2(currentOrder.getDepositAmount(), depositObject.getAmount()).getValue();
                }
                depositObject.setDepositOrderAmount(totalMoneyToDeposit);
                // The deposit falls back to the order's customer only when it has none of its own.
                if (MISACommon.isNullOrEmpty(depositObject.getCustomerId())) {
                    depositObject.setCustomerId(currentOrder.getCustomerID());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Toggle form between expanded and collapsed states
     */
    private void toggleFormExpanded() {
        // Update collapse button icon based on state
        if (isCategoryExpanded) {
            // isCategoryExpanded still holds the old state here and is flipped only after the grid
            // is resized.
            animateCategoryMenu();
            collapseButton.setImageResource(R.drawable.ic_form_collapse);
            detailPosition = calculateMenuColumnCount(false);
        } else {
            hideCategoryCard();
            collapseButton.setImageResource(R.drawable.ic_form_expand);
            detailPosition = calculateMenuColumnCount(true);
        }
        setGridColumns(detailPosition);
        isCategoryExpanded = !isCategoryExpanded;
    }

    private int findDetailPosition(OrderDetail detail) {
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (Objects.equals(detailBillAdapter.getItem(i).getOrderDetailID(), detail.getOrderDetailID())) {
                return i;
            }
        }
        // Returns 0 when no detail matches, which cannot be told apart from a match at the first
        // row.
        return 0;
    }

    private boolean hasTablesInSalePolicyArea() {
        if (MISACommon.dbOptionValues.isApplySalePolicyByArea()){
            // Only counts when sale policy by area is on and at least one table is linked.
            return tableReferences != null && tableReferences.size() > 0;
        } else {
            return false;
        }
    }

    private void onBookingSelected(BookingDialog bookingDialog, Order selectedOrder) {
        try {
            if (selectedOrder != null) {
                // From table booking order
                if (isFromTable) {
                    // At a table, the booking replaces the order and its details are reloaded from
                    // the booking, so the old details are cleared first.
                    copyOrderFieldsFrom(selectedOrder);
                    clearDetails();
                    numberOfPeople = selectedOrder.getNumberOfPeople();
                    currentOrder.cloneObject();
                    loadBookingOrderDetails(selectedOrder.getBookingID(), true);
                } else {
                    // From order booking order with no booking history
                    if (currentOrder.getBookingID() == null) {
                        copyOrderFieldsFrom(selectedOrder);
                        // From order booking order with booking history
                    } else {
                        copyOrderFieldsFrom(selectedOrder);
                        // An order that already had a booking keeps the selected order's previous
                        // booking reference.
                        currentOrder.setBeforeBookingID(selectedOrder.getBeforeBookingID());
                    }
                }
                refreshTableName();
                updateView();

                setOrderNoText(currentOrder.getOrderNo());

                updateCustomerQuantity();
                updateOrderTypeUi();

                bookingDialog.dismiss();
            } else {
                // With nothing selected, an at-restaurant order that had a booking is unlinked,
                // keeping the old booking as the previous booking. Otherwise the user is told to
                // pick a booking and the dialog stays open.
                if (currentOrder.getBookingID() != null && currentOrder.getEOrderType() == OrderType.AT_RESTAURANT) {
                    currentOrder.setBeforeBookingID(currentOrder.getBookingID());
                    currentOrder.setBookingID(null);
                    updateOrderTypeUi();

                    bookingDialog.dismiss();
                } else {
                    MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_selected_booking));
                    messageDialog2.show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void scrollToTopIfLargeList() {
        try {
            selectFirstCategory();
            // The category selection is reset to the first only when the menu has 100 or more
            // items.
            if (inventoryItems2 != null && !inventoryItems2.isEmpty() && inventoryItems2.size() >= 100) {
                if (categories != null && !categories.isEmpty()) {
                    categoryAdapter.setSelectedPosition(0);
                }
            }
        } catch (Exception mE) {
            MISACommon.logException(mE);
        }
    }

    /**
     * hiện dialog chọn sản phẩm theo nhóm
     */
    private void showSelectProductByGroupDialog(InventoryItem item, int position, double quantity) {
        try {
            String areaCombined = "";
            // With no table, the all-zero area ID is used, so area prices fall back to that key.
            if (tableReferences != null && tableReferences.size() != 0) {
                areaCombined = tableReferences.get(0).getAreaID();
            } else {
                // Without a table, the all-zero GUID is passed as the area ID.
                areaCombined = "00000000-0000-0000-0000-000000000000";
            }
            SelectProductByGroupDialog dialog = new SelectProductByGroupDialog(item, timeSlot, areaCombined,
                    currentOrder.getEOrderType(), position, quantity);
            dialog.setGenerator(new SelectProductByGroupDialog.IGenerator(){
                @Override
                public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                    try {
                        String strAreaID = "";
                        if (tableReferences == null || tableReferences.size() == 0) {
                            strAreaID = "00000000-0000-0000-0000-000000000000";
                        } else {
                            strAreaID = tableReferences.get(0).getAreaID();
                        }
                        return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(strAreaID);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    return null;
                }

                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.sSalePriceByTimeSlots;
                }
            });
            dialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(InventoryItem item, List<InventoryItemMaterial> listMaterial,
                                                int position) {
                    addInventoryItemToOrder(listMaterial, item);
                }

                @Override
                public void clickButtonNegative(int position) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshOrderScreen() {
        try {
            setupRecyclerView();
            setupDetailBillListeners();

            setOrderNoText(currentOrder.getOrderNo());
            updateTimeSendKitchen();
            autoFillNumberOfPeople(false);
            updateView();

            refreshTableName();
            updateCustomerQuantity();

            // Đơn có SelfOrderID thì không cho chọn đặt bàn
            if (!MISACommon.isNullOrEmpty(currentOrder.getSelfOrderID())) {
                viewBooking.setClickable(false);
                viewBooking.setEnabled(false);
                viewBooking.setAlpha(0.5f);
            } else {
                viewBooking.setClickable(true);
                viewBooking.setEnabled(true);
                viewBooking.setAlpha(1f);
                showBookingView();
            }

            updateOrderTypeUi();

            checkPromotionAndSave();
            loadSaleChannelPolicy();
            hideItemGridView();

            onBottomButtonClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void saveOrder7() {
        // validate dữ liệu bên trong
        if (detailBillAdapter.getItemCount() > 0) {
            // Kiểm tra thông tin giao hàng
            if (!isDeliveryInfoValid()) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order));
                messageDialog2.show();

                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectOrderType", bundle);

                showDeliveryInfoDialog();
                return;
            }
            // An at-restaurant order with no table goes straight to payment after a toast, with no
            // conflict or table checks.
            if (isRestaurantWithNoTable()) {
                showToastAndSave(getString(R.string.create_order_msg_not_select_table_when_payment), SaveType.PAYMENT, false);
            } else {
                // Xử lý xung đột khi nhiều thiết bị cùng thêm / sửa / hủy món
                if (hasConcurrencyConflict()) {
                    return;
                }
                checkTableDuplicate(tableReferences, new ICheckTableAvailable() {
                    @Override
                    public void onCheckDuplicateTableResponse(boolean isSendKitchen) {
                        if (isSendKitchen) {
                            // The print settings are checked only when kitchen sending will happen
                            // automatically; if they fail, nothing is sent.
                            if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(currentOrder.getOrderType())
                                    || PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                                if (!isValidatePrintSettingSuccess()) {
                                    return;
                                }
                            }
                            sendOrder(SaveType.PAYMENT, false);
                        }
                    }
                });
            }
        } else {
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items));
            messageDialog2.show();
        }
    }

    private int calculateMenuColumnCount(boolean isCategoryExpanded) {
        int columnCount;
        // A saved menu column count other than 1 is used as is; 1 is the default and means the
        // count comes from resources, based on whether categories are expanded.
        if (AppPreferences.getInstance().getIntOrDefault("TYPE_DISPLAY_MENU", 1) != 1) {
            columnCount = AppPreferences.getInstance().getIntOrDefault("TYPE_DISPLAY_MENU", 1);
        } else {
            columnCount = isCategoryExpanded ? getResources().getInteger(R.integer.num_column_product)
                    : getResources().getInteger(R.integer.num_column_product_first);
        }
        return columnCount;
    }

    private void addInventoryWrapperItem(InventoryWrapper inventoryWrapper) {
        addComboToOrder(inventoryWrapper, 1);
    }

    private void setBookingIconEnabled(boolean isEnabled) {
        if (isEnabled) {
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(true);
        } else {
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(false);
        }
    }

    //endregion ===================  Khu vực CHỨC NĂNG CHÍNH ===================

    //region ===================  Khu vực CHỨC NĂNG PHỤ ===================

    /**
     * Hiển thị dialog chọn thành phần luc sua món chế biến
     *
     */
    private void showSelectProductByMaterialDialog(final OrderDetail detail, final int position) {
        try {
            // Nếu dialog đang hiển thị thì bỏ qua, tránh hiển thị 2 dialog chồng lên nhau
            if (materialDialog == null || !materialDialog.isVisible()) {
                List<OrderDetail> childDetails = getChildDetails2(detail);
                materialDialog = new SelectProductByMaterialDialog(null, detail, childDetails, timeSlot, position, true);
                materialDialog.setPriceProvider(new SelectProductByMaterialDialog.IGenerator() {
                    @Override
                    public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                        return MainActivity.sSalePriceByTimeSlots;
                    }
                });
                // The quantity and weighing flag are captured before the dialog opens, so the
                // callback compares against the values from before editing.
                double oldQuantity = detail != null ? detail.getQuantity() : 0;
                boolean isWeightedItem = detail != null && detail.isRequireWeighingItem();
                materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int position,
                                                    final InventoryItem addItem,
                                                    final OrderDetail removeDetail,
                                                    final List<InventoryItemMaterial> listMaterial,
                                                    final List<OrderDetail> listOrderDetailOfMaterial,
                                                    final boolean doUpdateWeightRequirement,
                                                    final String weightingNote) {
                        // thêm mới món ăn
                        if (addItem != null) {
                            addInventoryItemToOrder(materialDialog.getAdapter().getMaterials(), addItem);
                        }

                        if (removeDetail != null) {
                            removeDetailsAfter(listOrderDetailOfMaterial, position);
                            int parentPosition = findParentPosition(removeDetail);
                            // Zero is read as no parent found, so the materials are inserted at
                            // the clicked position.
                            int posInsert = (parentPosition != 0) ? parentPosition : position;
                            addMaterialDetails(listMaterial, removeDetail, posInsert, false);

                            // Cập nhật thông tin cân
                            if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                                if (doUpdateWeightRequirement) {
                                    double quantity = removeDetail.getQuantity();
                                    // The quantity is reset to zero, to be set by weighing, unless
                                    // the item was already weighed with a positive quantity. The
                                    // pre-reset quantity is still stored as the weighing quantity.
                                    if (oldQuantity <= 0 || !isWeightedItem) {
                                        removeDetail.setQuantity(0);
                                    }
                                    removeDetail.setDescription(weightingNote);
                                    removeDetail.setWeightingQuantity(quantity);

                                } else {
                                    removeDetail.setDescription(null);
                                    removeDetail.setWeightingQuantity(0);
                                }
                                removeDetail.setRequireWeighingItem(doUpdateWeightRequirement);
                            }
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        updateView();
                    }

                    @Override
                    public void clickButtonNegative(int position) {

                    }

                });
                materialDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chép các thông tin của đơn hiện tại sang đơn đặt bàn được chọn rồi dùng đơn đó làm đơn hiện tại
     */
    private void copyOrderFieldsFrom(Order order) {
        // A booking order taken over here always becomes an at-restaurant order in the serving
        // state.
        order.setEOrderType(OrderType.AT_RESTAURANT);
        order.setEOrderStatus(OrderStatus.SERVING);
        // The booking order takes the current order's ID and number, so saving updates the same
        // order rather than creating a new one.
        order.setOrderID(currentOrder.getOrderID());
        order.setOrderNo(currentOrder.getOrderNo());
        order.setPrintOrderChanged(currentOrder.getPrintOrderChanged());
        // The current employee wins; the booking order's employee is used only when the current
        // one is null.
        order.setEmployeeID(currentOrder.getEmployeeID() == null ? order.getEmployeeID() : currentOrder.getEmployeeID());
        String objectClone = currentOrder.getObjectClone();
        // currentOrder is replaced here, so its clone snapshot is read first and then moved onto
        // the new order; reversing these steps would copy the booking order's own snapshot
        // instead.
        currentOrder = order;
        order.setObjectClone(objectClone);
    }

    /**
     * Hiển thị dialog chọn khuyến mại và thêm các món khuyến mại vào đơn
     */
    private void showPromotionDialog() {
        PromotionDialog dialog = new PromotionDialog(getActivity(), getUniquePromotionDetails());
        dialog.setListener(new PromotionDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(List<PromotionDetailByItem> promotionItems, List<OrderDetail> removedDetails) {
                removePromotionDetails(removedDetails);
                for (PromotionDetailByItem promotionItem : promotionItems) {
                    // The item is looked up in the loaded menu first and in the database only when
                    // it is missing there.
                    InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(promotionItem.getInventoryItemID(), inventoryItems2);
                    if (inventoryItem == null) {
                        try {
                            inventoryItem = SQLiteInventoryItemBL.getInstance()
                                    .getInventoryItemByItemID(promotionItem.getInventoryItemID());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                    if (inventoryItem != null) {
                        // Combos go through their own add path and skip the plain detail created
                        // below.
                        if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                            addPromotionItem(inventoryItem, promotionItem.getQuantity(), promotionItem.getPromotionID(),
                                    promotionItem.getPromotionName());
                            continue;
                        }
                        OrderDetail newDetail = OrderConverter.createOrderDetail(inventoryItem, orderId, promotionItem.getQuantity(),
                                currentOrder.getEOrderType());
                        newDetail.setPromotionID(promotionItem.getPromotionID());
                        newDetail.setPromotionName(promotionItem.getPromotionName());
                        // The new detail joins the current kitchen round only when booking changes
                        // exist; otherwise its round is 0.
                        newDetail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);
                        detailBillAdapter.add(newDetail);
                        applyTimesToSendKitchen(newDetail);
                        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                    }
                }
                // Rows are re-sorted by kitchen round only when rounds exist and some promotion
                // rows were removed.
                if (PermissionManager.getInstance().isSortDetailByKitchenRound() && timesToSendKitchen > 0 && !removedDetails.isEmpty()) {
                    KitchenRoundUtils.sortBySendKitchenRound(detailBillAdapter.getFinalDetails());
                }
                recalculateDetails(detailBillAdapter.getFinalDetails());
                updateTimeSendKitchen();
                updateView();
                detailBillAdapter.notifyDataSetChanged();
                // Scrolling uses the item count, one past the last index, so the list moves to its
                // end.
                rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount());
            }

            @Override
            public void clickButtonNegative(int position) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Lưu lịch sử in lại, lịch sử thay đổi đơn rồi đồng bộ dữ liệu sau khi gửi bếp
     */
    final void saveSendKitchenData(boolean isOrderChanged, List<ReprintHistoryBase> reprintHistories) {
        try {
            // Pending changes are flagged before any saving, so they stay flagged even if a later
            // step throws.
            hasPendingChanges = true;
            // The history is saved from a list that is always empty at this point.
            ArrayList<OrderDetail> sendKitchenDetails = new ArrayList<>();
            boolean isHistoryEnabled = PermissionManager.getInstance().isOrderChangedHistoryEnabled();
            SendKitchenHistoryBusiness.saveHistory(sendKitchenDetails);
            if (!reprintHistories.isEmpty()) {
                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistories, false);
            }
            // A changed order is recorded as full history when that permission is on, or otherwise
            // only through a change flag on the order.
            if (isOrderChanged) {
                if (isHistoryEnabled) {
                    OrderChangedHistoryBusiness.saveOrderChangedHistory(false, currentOrder.getOrderID(), true, false);
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(currentOrder.getOrderID(), false);
                }
            }
            // Every save here ends with a full sync of all data.
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean hasActiveTimeSlot() {
        return timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID())
                && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000");
    }

    private void checkSendKitchenRound(OrderDetail detail) {
        try {
            List<OrderDetail> details = detailBillAdapter.getFinalDetails();
            int timesToSendKitchenInOrder = detail.getTimesToSendKitchenInOrder();
            boolean hasOtherInRound = KitchenRoundUtils.hasOtherDetailInRound(details, timesToSendKitchenInOrder, detail);
            // The detail's round is adjusted only if it has a real round, earlier than the current
            // one, and no other detail shares that round.
            updateDetailKitchenRound(-1, detail, timesToSendKitchenInOrder > 0 && !hasOtherInRound
                    && timesToSendKitchenInOrder < timesToSendKitchen);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //endregion ===================  Khu vực CHỨC NĂNG PHỤ ===================

}
