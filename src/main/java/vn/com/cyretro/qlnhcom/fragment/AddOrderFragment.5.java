package vn.com.cyretro.qlnhcom.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    RecycleViewDetailBillAdapter detailBillAdapter;
    private List<OrderDetail> orderDetails;
    private RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private CategoryAdapter categoryAdapter;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private InventoryItemRVAdapter inventoryItemAdapter;
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private DepositTakeMoneyObject depositObject;
    private CAReceipt receipt;
    private BADeposit deposit;
    private TimeSlot timeSlot;
    private SelectProductByMaterialDialog materialDialog;
    private boolean isLoaded;
    public boolean isInitialized = false;
    private List<TypeOrder> typeOrders = null;
    private int selectedPosition = 0;
    private int sendKitchenCount = 0;
    private MapObject mapObject;

    private boolean canClickItem;
    int pendingCount;
    boolean isFromTable;
    List<DinningTableReference> tableReferences;
    Order order;

    private void saveOrder(SaveType saveType, TimeSendKitchenInfo timeSendKitchenInfo, boolean isShowToast, ISaveOrder iSaveOrder) {
        try {
            // Order ở local đã bị sửa -> chuyển trạng thái sang EDIT
            if (!isFromTable && order.isChanged()) {
                if (order.getEEditMode() == EditMode.NONE) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }

            // When the order is not opened from a table, returned invoice quantities are reset to
            // 0 on both the removed lines and the shown lines before saving.
            if (!isFromTable) {
                for (OrderDetail item : orderDetails) {
                    item.setReturnSAInvoiceQuantity(0d);
                }
                for (OrderDetail item : detailBillAdapter.getListOrderDetail()) {
                    item.setReturnSAInvoiceQuantity(0d);
                }
            }

            List<OrderDetail> orderDetailResults = new ArrayList<>();

            order.setRefreshSAInvoice(true);
            int sortOder = 1;
            // Sort order follows the adapter's display order and starts at 1. For example, three
            // lines get 1, 2 and 3.
            for (OrderDetail item : detailBillAdapter.getListOrderDetail()) {
                item.setSortOrder(sortOder++);
                // Lines added in this session keep ADD. Every other line works out its own edit
                // mode.
                if (item.getEEditMode() != EditMode.ADD) {
                    item.updateEditMode();
                }
                // For OTHER_DIFFERENT lines the amount is recomputed as rounded quantity times
                // unit price. For example, 3 × 15000 gives 45000.
                if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    item.setAmount(MISACommon.roundAmount(item.getQuantity() * item.getUnitPrice()));
                }
            }
            // orderDetails holds lines removed from the bill, for example by a product change.
            // Each one is saved as a DELETE.
            for (OrderDetail item : orderDetails) {
                item.setEEditMode(EditMode.DELETE);
            }

            // The merge runs on a clone, so merging lines for the kitchen never changes the rows
            // the adapter shows.
            List<OrderDetail> orderDetailResultsToKitchen = MISAClonator.getInstance().cloneList(detailBillAdapter.getListOrderDetail(), OrderDetail.class);
            Map<String, List<OrderDetail>> listMapResult = OrderDetailMerger.mergeOrderDetails(orderDetailResultsToKitchen);
            orderDetailResultsToKitchen = listMapResult.get("ORDER_DETAIL_MERGE");
            List<OrderDetail> orderDetailsDelete = listMapResult.get("ORDER_DETAIL_DELETE");

            // The list to save is built in a fixed order: merged lines first, then the lines the
            // merger dropped, then lines already removed from the bill (marked DELETE above).
            orderDetailResults.addAll(orderDetailResultsToKitchen);
            orderDetailResults.addAll(orderDetailsDelete);
            orderDetailResults.addAll(orderDetails);

            // A deposit is written only when it has a customer name and a pending edit mode. If
            // writing it fails, the save stops here and the progress dialog is closed.
            if (depositObject != null && !MISACommon.isNullOrEmpty(depositObject.getCustomerName()) && depositObject.getEditMode() != EditMode.NONE) {
                String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();

                boolean isInsertDepositSuccess = applyDeposit(shiftRecordID, order);
                if (!isInsertDepositSuccess) {
                    new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_save_deposit_take_money_failed)).show();
                    dismissProgressDialog();
                    return;
                }
            }
            CommonBussiness.updateOrderTableReferences(order, tableReferences);
            PrepareOrderData prepareOrderData = SQLiteOrderTabletBL.getInstance().prepareOrderDataBeforeSaveOrderTablet(order, orderDetailResults);
            // The before-change snapshot for log auditing is read from the database while the old
            // rows are still stored. New orders (ADD) have no snapshot.
            if (PermissionManager.getInstance().isUseLogAuditing() && order.getEditMode() != EditMode.ADD.getValue()) {
                Order orderForLogAuditing = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
                List<OrderDetail> listOrderDetailForLogAuditing = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                prepareOrderData.setOrderBeforeChange(orderForLogAuditing);
                prepareOrderData.setListOrderDetailBeforeChange(listOrderDetailForLogAuditing);
            }
            List<OrderDetail> orderDetailForPrintCheckItems = new ArrayList<>();
            boolean isPrintBillForTakeAway = MISACommon.isTakeAwayOrder(order.getOrderType()) && saveType == SaveType.PAYMENT;
            boolean isOrderChanged = shouldSaveChangedOrder2();
            boolean isAutoPrintBill = PermissionManager.getInstance().isAutoPrintBillEnabled() && isOrderChanged;
            // Java binds && tighter than ||, so the print-check-item setting and the at-restaurant
            // type apply only to the send-to-kitchen case. A take-away payment or an enabled auto
            // bill print enters this block whatever that setting is.
            if (MISACommon.isPrintCheckItemEnabled(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && saveType == SaveType.SENT_KITCHEN || (saveType == SaveType.PAYMENT && MISACommon.isTakeAwayOrder(order.getOrderType())) || isAutoPrintBill) {
                // Chỉ lấy những món chưa xoá, đã gửi bếp và vừa được gửi bếp
                for (OrderDetail item : orderDetailResults) {
                    if (item.getEEditMode() != EditMode.DELETE && item.getEOrderDetailStatus() == OrderDetailStatus.SENT && item.isRecentlySendKitchen()) {
                        orderDetailForPrintCheckItems.add(item);
                    }
                }

                // The guest check turn goes up by one only when at least one line is being
                // printed. A save that prints nothing leaves the turn as it was.
                if (!orderDetailForPrintCheckItems.isEmpty()) {
                    OrderBase orderBase = prepareOrderData.getOrderBaseToSync();
                    orderBase.setGuestCheckTurn(orderBase.getGuestCheckTurn() + 1);
                    // The new turn is copied to the prepared order and to the fragment's order so
                    // all three copies stay equal to the sync object's value.
                    prepareOrderData.getOrder().setGuestCheckTurn(orderBase.getGuestCheckTurn());
                    order.setGuestCheckTurn(orderBase.getGuestCheckTurn());
                    prepareOrderData.setOrderDetailListForPrintCheckItem(orderDetailForPrintCheckItems);
                }
            }
            List<OrderDetail> lstOrderDetailToKitchen;
            // With auto bill print or a take-away payment, sendable lines (including weighed ones)
            // are collected. Otherwise only canceled lines count as kitchen work.
            if (isAutoPrintBill || isPrintBillForTakeAway) {
                lstOrderDetailToKitchen = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(orderDetailResultsToKitchen);
            } else {
                lstOrderDetailToKitchen = KitchenPrintBusiness.getCanceledOrderDetails(orderDetailResultsToKitchen);
            }
            boolean isSendKitchen = lstOrderDetailToKitchen != null && lstOrderDetailToKitchen.size() > 0;
            // Take-away payment processes kitchen printing only when something is sent or the
            // order changed. Auto bill print always processes it.
            boolean isProcessPrintKitchen = isAutoPrintBill || (isPrintBillForTakeAway && (isSendKitchen || isOrderChanged));

            switch (saveType) {
                case PAYMENT:
                    saveOrderPayment(orderDetailResultsToKitchen, saveType, prepareOrderData, orderDetailResults, isShowToast, isSendKitchen, isProcessPrintKitchen, iSaveOrder);
                    break;

                case SENT_KITCHEN:
                    sendKitchenOrder(orderDetailResultsToKitchen, saveType, prepareOrderData, timeSendKitchenInfo, orderDetailResults, isShowToast, iSaveOrder);
                    break;

                case SAVE:
                    saveOrderOnly(orderDetailResultsToKitchen, saveType, prepareOrderData, orderDetailResults, isShowToast, isSendKitchen, isProcessPrintKitchen, iSaveOrder);
                    break;

                case SAVE_AND_ADD:
                    saveOrderWithAction(orderDetailResultsToKitchen, saveType, prepareOrderData, orderDetailResults, isShowToast, isSendKitchen, isProcessPrintKitchen, iSaveOrder);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            dismissProgressDialog();
            MISACommon.handleException(e);
        }
    }

    final void confirmChangeItemByTime(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            ConfirmCancelOrderDialog confirmLoginAdmin = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                    getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_change_item_by_time));

            confirmLoginAdmin.setConfirmListener(confirmOrderDialog);

            confirmLoginAdmin.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void changeToDelivery(boolean isClearSpecPrice, boolean isFromTable, TypeOrder typeOrder) {
        try {
            // Empty address parts are stored as null rather than as empty strings.
            if (MISACommon.isNullOrEmpty(order.getProvinceOrCity())) {
                order.setProvinceOrCity(null);
            }
            if (MISACommon.isNullOrEmpty(order.getDistrict())) {
                order.setDistrict(null);
            }
            if (MISACommon.isNullOrEmpty(order.getWardOrCommune())) {
                order.setWardOrCommune(null);
            }

            boolean isContainAhm = TextUtils.equals(typeOrder.getDeliveryPartnerCode(), "AHM");

            normalizeOrderFields(order, isContainAhm);
            // The invoice is marked for refresh only when the partner changes. Depending on the
            // sale-channel setting, the partner is the sale channel ID or the delivery partner ID.
            if (!StringUtils.equals(PermissionManager.getInstance().isUseSaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(), typeOrder.getDeliveryPartnerID())) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }

            order.setDeliveryPartnerID(typeOrder.getDeliveryPartnerID());
            // The partner code is copied only when a partner ID is set and the partner code is
            // "AHM".
            if (order.getDeliveryPartnerID() != null && isContainAhm) {
                order.setOrderPartnerCode(typeOrder.getDeliveryPartnerCode());
            }
            order.setDeliveryForm(typeOrder.getDeliveryPartnerCode());
            if (MISACommon.isNullOrEmpty(order.getDeliveryNote())) {
                order.setDeliveryNote("");
            }
            AppCache.getInstance().putInt("Setting_Delivery_Time", sendKitchenCount);
            setNumberOfPeople(0);
            if (getDinningTableReferences() != null) {
                getDinningTableReferences().clear();
                refreshTableName();
                updateOrderTypeUi();
            }

            order.setEOrderType(OrderType.DELIVERY);
            prepareOrderForSave(order);

            autoFillNumberOfPeople(true);

            updateOrderTypeUi();

            //Không lưu tiền cọc nếu khách sửa sang
            if (depositObject != null) {
                order.setNotSavePrepay(true);
            }
            updateView();
            //Sau khi sửa Order type để so sánh
            TypeOrder currentTypeOrder = (TypeOrder) spOrderType.getItemAtPosition(selectedPosition);
            boolean isChangeOrderType = currentTypeOrder.getEnumOrderType() != order.getEOrderType();
            applyOrderState(depositObject, receipt, deposit, isChangeOrderType, isClearSpecPrice, isFromTable);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void addInventoryItem(InventoryItem inventoryItemSelected) {
        // A single tap adds a quantity of 1.
        addItemByType(inventoryItemSelected, 1);
    }

    // Loại sự kiện theo trạng thái order và màn hình chứa fragment
    @NonNull
    private EnumEventType.EnumOrderEventType getOrderEventType() {
        EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.OrderCreated_Card_Android;
        // Any edit mode other than EDIT or NONE counts as a new order. It is labelled Map only
        // under MapOrderFragment and Card otherwise.
        if (order.getEEditMode() != EditMode.EDIT && order.getEEditMode() != EditMode.NONE) {
            if (getParentFragment() instanceof MapOrderFragment) {
                eventType = EnumEventType.EnumOrderEventType.OrderCreated_Map_Android;
            }
        } else if (getParentFragment() instanceof CardOrderFragment) {
            eventType = EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android;
        } else if (getParentFragment() instanceof MapOrderFragment) {
            eventType = EnumEventType.EnumOrderEventType.OrderUpdated_Map_Android;
        }
        return eventType;
    }

    private void showChangeProductDialog(int position, OrderDetail orderDetail) {
        try {
            double extraAmount;
            // On the first change the current item and price are recorded as the original, and
            // there is no extra charge yet.
            if (orderDetail.getOriginalItemID() == null) {
                orderDetail.setOriginalItemID(orderDetail.getItemID());
                orderDetail.setOriginalPrice(orderDetail.getUnitPrice());
                extraAmount = 0.0;
            } else {
                // If the original item is not in the loaded list, the original price already
                // stored on the line is used.
                InventoryItem originalItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getOriginalItemID(), inventoryItems2);
                if (originalItem != null) {
                    orderDetail.setOriginalPrice(originalItem.getPrice());
                }
                // Phần chênh lệch giá so với món gốc, không âm
                extraAmount = (orderDetail.getUnitPrice() - orderDetail.getOriginalPrice()) * orderDetail.getQuantity();
                if (extraAmount < 0.0) {
                    extraAmount = 0.0;
                }
            }
            ChangeProductDialog changeProductDialog = new ChangeProductDialog(getActivity(), orderDetail, position, extraAmount);
            changeProductDialog.setChangeProductListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> inventoryItems, double addedPrice, double changedQuantity) {
                    try {
                        String parentID = orderDetail.getParentID();
                        List childDetails = new ArrayList<>();
                        // Cộng phần chênh lệch vào món cha và lấy các món con của nó
                        for (int i = position - 1; i >= 0; i--) {
                            OrderDetail parentDetail = (OrderDetail) detailBillAdapter.getItem(i);
                            if (parentID != null && parentDetail.getOrderDetailID().equals(parentID)) {
                                // A parent added in this session keeps ADD, so it is still
                                // inserted rather than updated.
                                if (parentDetail.getEEditMode() != EditMode.ADD) {
                                    parentDetail.setEEditMode(EditMode.EDIT);
                                }
                                // The price difference is spread over the parent's quantity. For
                                // example, addedPrice 20000 on a parent of quantity 2 adds 10000
                                // to the unit price. A parent quantity of 0 gives an infinite
                                // double.
                                parentDetail.setUnitPrice(parentDetail.getUnitPrice() + addedPrice / parentDetail.getQuantity());
                                parentDetail.setPrice(parentDetail.getPrice() + addedPrice / parentDetail.getQuantity());
                                detailBillAdapter.notifyItemChanged(i);
                                while (true) {
                                    i++;
                                    if (i >= detailBillAdapter.getItemCount()) {
                                        break;
                                    }
                                    OrderDetail childDetail = (OrderDetail) detailBillAdapter.getItem(i);
                                    if (!childDetail.isChild(parentDetail)) {
                                        break;
                                    }
                                    childDetails.add(childDetail);
                                }
                                break;
                            }
                        }
                        addChangedProducts(inventoryItems, childDetails, orderDetail, position);
                        // A partial change lowers the line's quantity by the changed amount.
                        // Changing the whole quantity, or more, moves the line into orderDetails
                        // as a DELETE and removes it from the adapter.
                        if (changedQuantity < orderDetail.getQuantity()) {
                            orderDetail.setQuantity(orderDetail.getQuantity() - changedQuantity);
                            detailBillAdapter.notifyItemChanged(position);
                        } else {
                            orderDetail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(orderDetail);
                            detailBillAdapter.delete(position);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        updateView();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
            changeProductDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void confirmMoveTable(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            ConfirmCancelOrderDialog confirmLoginAdmin = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                    getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_move_table));

            confirmLoginAdmin.setConfirmListener(confirmOrderDialog);

            confirmLoginAdmin.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void changeToBringHome(boolean isClearSpecPrice, boolean isFromTable) {
        try {
            TypeOrder currentTypeOrder = (TypeOrder) spOrderType.getItemAtPosition(selectedPosition);
            setNumberOfPeople(0);
            if (getDinningTableReferences() != null) {
                getDinningTableReferences().clear();
                refreshTableName();
                setCustomer(null);
            }
            // Dropping a coupon forces an invoice refresh, but only if a coupon was actually set.
            if (!MISACommon.isNullOrEmpty(order.getCouponCode())) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }
            order.setCouponCode("");
            order.setEOrderType(OrderType.BRING_HOME);
            order.setTableName(null);
            clearEmptyDescriptions(order);


            order.setEOrderStatus(OrderStatus.NOT_PROCESS);

            if (MISACommon.isNullOrEmpty(order.getCustomerID())) {
                order.setCustomerID("");
            }
            if (MISACommon.isNullOrEmpty(order.getCustomerName())) {
                order.setCustomerName("");
            }
            if (MISACommon.isNullOrEmpty(order.getCustomerTel())) {
                order.setCustomerTel("");
            }
            if (MISACommon.isNullOrEmpty(order.getMemberLevelName())) {
                order.setMemberLevelName("");
            }
            if (MISACommon.isNullOrEmpty(order.getMemberCardNo())) {
                order.setMemberCardNo("");
            }
            // Delivery info is cleared only when the fragment itself was opened from a table. The
            // parameter with the same name is passed on unchanged.
            if (this.isFromTable) {
                clearDeliveryInfo(order);
            }
            order.setDeliveryPartnerID(null);
            updateOrderTypeUi();
            if (currentTypeOrder.getEnumOrderType() != order.getEOrderType()) {
                reloadOrderDetails();
            }

            updateView();

            //Nếu sưa sang mang về thì ko có cọc
            depositObject = null;
            //Sau khi sửa Order type để so sánh
            boolean isChangeOrderType = currentTypeOrder.getEnumOrderType() != order.getEOrderType();
            applyOrderState(depositObject, receipt, deposit, isChangeOrderType, isClearSpecPrice, isFromTable);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void addItemByType(InventoryItem inventoryItemSelected, double amount) {
        switch (inventoryItemSelected.getEInventoryItemType()) {
            case COMBO:
                if (inventoryItemSelected.isCustomCombo()) {
                    List<InventoryItemMaterial> inventoryItemMaterials = getInventoryItemMaterials(inventoryItemSelected.getInventoryItemID());
                    // A custom combo whose material group names are not unique needs a choice, so
                    // the combo dialog opens and nothing is added yet.
                    if (!hasUniqueGroupNames(inventoryItemMaterials)) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(inventoryItemSelected);
                        inventoryWrapper.setListChild(inventoryItemMaterials);
                        showComboDialog(inventoryWrapper);
                        return;
                    }
                    addInventoryItemToOrder3(inventoryItemSelected, amount);
                    updateView();
                } else {
                    addInventoryItemToOrder3(inventoryItemSelected, amount);
                    updateView();
                }
                return;
            case DISH_BY_MATERIAL:
                // Only one material dialog is created at a time. A tap while it is visible does
                // nothing.
                if (materialDialog == null || !materialDialog.isVisible()) {
                    materialDialog = new SelectProductByMaterialDialog(inventoryItemSelected, null, null,
                            timeSlot, 0, amount, true);
                    materialDialog.setPriceProvider(new SelectProductByMaterialDialog.IGenerator() {
                        @Override
                        public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                            return MainActivity.sSalePriceByTimeSlots;
                        }
                    });
                    materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int acceptedQuantity, InventoryItem newInventoryItemApply, OrderDetail orderDetail,
                                                        List<InventoryItemMaterial> inventoryItemMaterialMains, List<OrderDetail> orderDetailChilds, boolean isWeighing, String description) {
                            OrderDetail currentOrderDetail = addInventoryItemToOrder(materialDialog.getAdapter().getData(), newInventoryItemApply);
                            if (PermissionManager.getInstance().isUseWeighingItem()) {
                                //Cân thì đẩy số lượng qua số lượng cân rồi xoá số lượng đi
                                if (isWeighing) {
                                    double weightingQuantity = currentOrderDetail.getQuantity();
                                    currentOrderDetail.setQuantity(0d);
                                    currentOrderDetail.setDescription(description);
                                    currentOrderDetail.setWeightingQuantity(weightingQuantity);
                                } else {
                                    currentOrderDetail.setDescription(null);
                                    currentOrderDetail.setWeightingQuantity(0d);

                                }
                                currentOrderDetail.setRequireWeighingItem(isWeighing);
                            }
                            detailBillAdapter.notifyDataSetChanged();
                            updateView();
                        }

                        @Override
                        public void clickButtonNegative(int typePayment) {
                        }
                    });
                    materialDialog.show(getChildFragmentManager());
                    return;
                }
                return;
            case SET:
                addItemWithSalePrice(inventoryItemSelected, amount);
                return;
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                // Taps are debounced. A tap opens the group dialog only while canClickItem is
                // true, and every tap, even an ignored one, schedules the flag to be set back
                // after the click delay.
                if (canClickItem) {
                    canClickItem = false;
                    showSelectProductByGroupDialog(inventoryItemSelected, 0, amount);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canClickItem = true;
                    }
                }, MISACommon.getClickDelayTime());
                return;
            default:
                addInventoryItemToOrder3(inventoryItemSelected, amount);
        }
    }

    /**
     * This is a linear search by item ID and returns null when nothing matches. An item with a
     * null ID in the list throws here.
     */
    private InventoryItem findInventoryItem(String inventoryItemSelect) {
        for (InventoryItem inventoryItem : inventoryItems2) {
            if (inventoryItem.getInventoryItemID().equals(inventoryItemSelect)) {
                return inventoryItem;
            }
        }
        return null;
    }

    private void filterByCategory() {
        CategoryAdapter adapter = categoryAdapter;
        // This filters by the category currently selected in the adapter. It needs a valid
        // selected position.
        filterItemsByCategory(adapter.getItem(adapter.getSelectedPosition()).getCategoryFilter());
    }

    private void applyOrderState(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean isChangeOrderType, boolean isClearSpecPrice, boolean isFromTable) {
        try {
            this.depositObject = depositTakeMoneyObject;
            this.receipt = caReceipt;
            this.deposit = baDeposit;

            // Changing the order type clears the take-away items before any price filter is
            // applied.
            if (isChangeOrderType) {
                clearTakeAwayItems();
            }

            if (isFromTable) {
                // A partner sale policy takes precedence. Otherwise items are filtered by the
                // selected time slot, or by a fixed ID when no slot is selected.
                if (hasSalePolicyForPartner()) {
                    String partnerId = PermissionManager.getInstance().isUseSaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                    filterByDeliveryPartner(partnerId);
                } else {
                    // filter time slot
                    String timeslotID = (isTimeSlotSelected()) ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
                    loadTimeSlotItems(timeslotID);

                    // Load sale chanel policy
                    loadSaleChannelPolicy();
                }
            } else if (isClearSpecPrice) {
                filterByArea("00000000-0000-0000-0000-000000000000");
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void confirmEditOrder(Order order, List<OrderDetail> confirmOderDetailJson, SaveType saveType) {
        // The save runs only after the dialog is confirmed, whether or not the user has edit
        // permission.
        ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog = () -> handleSaveAction(saveType, order);
        // Check quyền sửa red-bill hoặc sửa hoá đơn
        boolean isPermissionEditValid = PermissionManager.getInstance().hasEditOrderPermission();

        // Ko có quyền và đc xác nhận red bill or hoá đơn
        if (!isPermissionEditValid) {
            ConfirmCancelOrderDialog confirmEditRedbill = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                    getString(R.string.confirm_edit_order_draff_bill), getString(R.string.confirm_edit_order_login_draff_bill));
            confirmEditRedbill.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);

            confirmEditRedbill.setConfirmListener(confirmOrderDialog);

            confirmEditRedbill.show(getChildFragmentManager());
        } else {
            // Có quyền sửa hoá đơn or Redbill
            confirmEditOrderSaveDraft(order, confirmOderDetailJson, confirmOrderDialog);
        }
    }

}
