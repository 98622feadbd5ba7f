package vn.com.cyretro.qlnhcom.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.EditOrderMode;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private List<InventoryItem> inventoryItemList;
    private InventoryItemSearchAdapter inventoryItemSearchAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private GridView containerLayout;
    private GridView gridView;
    private LinearLayout linearLayout;
    private TimeSlot timeSlot;
    private CardView cardItemSearch;
    private SelectProductByMaterialDialog selectProductByMaterialDialog;
    private List<DinningTableReference> editDinningTableReferences;
    private List<OrderDetail> orderDetailWrappers;
    private boolean hasChanged = true;
    private List<InventoryItem> inventoryItem2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems = new ArrayList<>();
    private int numberPropleAdd = 0;
    private EditOrderMode editMode;
    private boolean useOrderTypePrice;
    private List<OrderDetail> orderDetailList;
    private Order editOrder;
    private List<DinningTableReference> dinningTableReferences;

    private void returnEditedOrder() {
        // An order with no rows is not returned; a message is shown instead.
        if (detailBillAdapter.getItemCount() > 0) {
            int i = 1;
            for (OrderDetail orderDetail : detailBillAdapter.getData()) {
                // Rows are renumbered 1, 2, 3... in adapter order so the saved sort order matches
                // what is on screen.
                int i2 = i + 1;
                orderDetail.setSortOrder(i);
                // OTHER_DIFFERENT rows are skipped by repricing, so their amount is computed here
                // as quantity × unit price, e.g. 3 × 15000 = 45000.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                }
                i = i2;
            }
            Intent intent = new Intent();
            intent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(editOrder));
            intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
            intent.putExtra("KEY_TIMESLOT", GsonHelper.getGson().toJson(timeSlot));
            // Booking or delivery edits carry no deleted-row list or table list in the result.
            if (this.editMode != EditOrderMode.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                intent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(orderDetailWrappers));
                intent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(editDinningTableReferences));
            }
            if (getActivity() != null) {
                // -1 is Activity.RESULT_OK. If the fragment is detached there is nowhere to send
                // the result and the edit is dropped.
                getActivity().setResult(-1, intent);
                getActivity().finish();
                return;
            }
            return;
        }
        new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_pls_choise_atleast_1_items)).show();
    }

    private void selectInventoryItem(int i) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        InventoryItem item = inventoryItemSearchAdapter.getItem(i);
        // An out-of-stock item goes through addOneInventoryItem instead of the normal add.
        if (item.getIsOutOfStock()) {
            addOneInventoryItem(item);
        } else {
            addInventoryItem(item);
        }
        checkOrderDetailsAndProceed();
    }

    private void updateOrderInfo(boolean z, SaveType saveType) {
        this.editOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        // Unsaved changes on an order already asking for payment put it back to ADD_MORE, unless z
        // is set.
        if (!z && hasUnsavedChanges() && this.editOrder.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            this.editOrder.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        // An order tied to a booking is always forced to dine-in and SERVING.
        if (this.editOrder.getBookingID() != null) {
            this.editOrder.setEOrderType(OrderType.AT_RESTAURANT);
            this.editOrder.setEOrderStatus(OrderStatus.SERVING);
        }
        TimeSlot timeSlot2 = this.timeSlot;
        // A time slot is stored only when the slot has an ID and the time-slot sale policy is on;
        // otherwise it is cleared.
        if (timeSlot2 == null || TextUtils.isEmpty(timeSlot2.getTimeSlotID()) || !MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            this.editOrder.setTimeSlotID(null);
        } else {
            this.editOrder.setTimeSlotID(this.timeSlot.getTimeSlotID());
        }
        CommonBussiness.applyTablesToOrder(this.editOrder, this.editDinningTableReferences);
        CommonHelper.syncOrderTables(this.editDinningTableReferences, this.editOrder);
        // The total is rebuilt from the adapter rows every time, so it stays in line with the
        // edited lines.
        this.editOrder.setTotalAmount(MISACommon.roundAmount(MISACommon.sumOrderDetailsAmount(detailBillAdapter.getData())));
        this.editOrder.setNumberOfPeople(this.numberPropleAdd);
        if (this.editOrder.getOrderDate() == null) {
            this.editOrder.setOrderDate(MISACommon.getCurrentDate());
        }
        this.editOrder.setBranchID(MainActivity.commonParam.getBranchID());
        // Area fields come from the first table only; with no tables the area fields keep their
        // old values.
        if (this.editDinningTableReferences.size() > 0) {
            this.editOrder.setAreaID(this.editDinningTableReferences.get(0).getAreaID());
            this.editOrder.setAreaName(this.editDinningTableReferences.get(0).getAreaName());
        }
        // Sending to the kitchen always clears the change flag; any other save sets it only when
        // there are print changes pending.
        if (saveType != SaveType.SENT_KITCHEN) {
            if (hasPendingPrintChanges()) {
                this.editOrder.setChangeInforOrder(true);
            } else {
                this.editOrder.setChangeInforOrder(false);
            }
        } else {
            this.editOrder.setChangeInforOrder(false);
        }
    }

    private void showSelectTableDialog() {
        List<DinningTableReference> list = editDinningTableReferences;
        // The existing table note is carried into the dialog only when exactly one table is
        // assigned.
        final AddOrderSelectTableDialog addOrderSelectTableDialog = new AddOrderSelectTableDialog(OrderConverter.convertTableReferences(editDinningTableReferences), (list == null || list.size() != 1) ? null : editDinningTableReferences.get(0).getTableNote());
        addOrderSelectTableDialog.setSelectionOnly(true);
        addOrderSelectTableDialog.setClickListener(new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int i) {
            }

            @Override
            public void clickButtonPositive(int i) {
                boolean z;
                final List selectedTables = addOrderSelectTableDialog.getSelectedTables();
                if (selectedTables.size() > 0) {
                    if (!MISACommon.dbOptionValues.isApplySalePolicyByArea() || MISACommon.isSameArea(selectedTables)) {
                        // The loop only reads each ID and changes nothing.
                        for (MapObject mapObject : (List<MapObject>) selectedTables) {
                            mapObject.getMapObjectID();
                        }
                        // With no table assigned yet, the all-zero GUID stands for the current
                        // area, so any selected area counts as different from it when
                        // price-by-area is on.
                        String str = (EditOrderInvoicePaymentFragment.this.editDinningTableReferences == null || EditOrderInvoicePaymentFragment.this.editDinningTableReferences.size() == 0) ? "00000000-0000-0000-0000-000000000000" : ((DinningTableReference) EditOrderInvoicePaymentFragment.this.editDinningTableReferences.get(0)).getAreaID();
                        final String areaID = ((MapObject) selectedTables.get(0)).getAreaID();
                        // Price-by-area is on and the area is changing, so prices may change: ask
                        // for confirmation first, and reload the area's items only after
                        // confirming.
                        if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !StringUtils.equals(str, areaID)) {
                            EditOrderInvoicePaymentFragment.this.showChangePriceConfirm(new OnClickDialogListener() {

                                @Override
                                public void clickButtonNegative(int i) {
                                }

                                @Override
                                public void clickButtonPositive(int i) {
                                    try {
                                        EditOrderInvoicePaymentFragment.this.editDinningTableReferences.clear();
                                        EditOrderInvoicePaymentFragment.this.editDinningTableReferences.addAll(OrderConverter.toDinningTableReferences(selectedTables, EditOrderInvoicePaymentFragment.this.editOrder));
                                        // A table label is stored only when exactly one table is
                                        // selected; with several tables the order's table note is
                                        // cleared.
                                        if (EditOrderInvoicePaymentFragment.this.editDinningTableReferences != null && EditOrderInvoicePaymentFragment.this.editDinningTableReferences.size() == 1) {
                                            String tableLabel = addOrderSelectTableDialog.getTableLabel();
                                            ((DinningTableReference) EditOrderInvoicePaymentFragment.this.editDinningTableReferences.get(0)).setTableNote(tableLabel);
                                            if (EditOrderInvoicePaymentFragment.this.editOrder != null) {
                                                EditOrderInvoicePaymentFragment.this.editOrder.setTableNote(tableLabel);
                                            }
                                        } else if (EditOrderInvoicePaymentFragment.this.editOrder != null) {
                                            EditOrderInvoicePaymentFragment.this.editOrder.setTableNote(null);
                                        }
                                        EditOrderInvoicePaymentFragment.this.refreshNumberOfPeople(false);
                                        addOrderSelectTableDialog.dismiss();
                                        EditOrderInvoicePaymentFragment.this.updateTableName();
                                        EditOrderInvoicePaymentFragment.this.updateCustomerQuantity();
                                        EditOrderInvoicePaymentFragment.this.updateView();
                                        EditOrderInvoicePaymentFragment.this.loadAreaItems(areaID);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                            return;
                        }
                        // Same area, or area pricing is off: tables are replaced directly and the
                        // item list is not reloaded.
                        EditOrderInvoicePaymentFragment.this.editDinningTableReferences.clear();
                        EditOrderInvoicePaymentFragment.this.editDinningTableReferences.addAll(OrderConverter.toDinningTableReferences(selectedTables, EditOrderInvoicePaymentFragment.this.editOrder));
                        if (EditOrderInvoicePaymentFragment.this.editDinningTableReferences != null && EditOrderInvoicePaymentFragment.this.editDinningTableReferences.size() == 1) {
                            String tableLabel2 = addOrderSelectTableDialog.getTableLabel();
                            ((DinningTableReference) EditOrderInvoicePaymentFragment.this.editDinningTableReferences.get(0)).setTableNote(tableLabel2);
                            if (EditOrderInvoicePaymentFragment.this.editOrder != null) {
                                EditOrderInvoicePaymentFragment.this.editOrder.setTableNote(tableLabel2);
                            }
                        } else if (EditOrderInvoicePaymentFragment.this.editOrder != null) {
                            EditOrderInvoicePaymentFragment.this.editOrder.setTableNote(null);
                        }
                        EditOrderInvoicePaymentFragment.this.refreshNumberOfPeople(false);
                        addOrderSelectTableDialog.dismiss();
                        EditOrderInvoicePaymentFragment.this.updateTableName();
                        EditOrderInvoicePaymentFragment.this.updateCustomerQuantity();
                        EditOrderInvoicePaymentFragment.this.updateView();
                        return;
                    }
                    new MessageDialog2(EditOrderInvoicePaymentFragment.this.getContext(), EditOrderInvoicePaymentFragment.this.getString(vn.com.cyretro.qlnh.com.R.string.notice_not_select_table_different_area)).show();
                    return;
                }
                // Clearing every table is refused for dine-in or booking orders.
                if (EditOrderInvoicePaymentFragment.this.isAtRestaurantOrBooking()) {
                    new MessageDialog2(EditOrderInvoicePaymentFragment.this.getActivity(), EditOrderInvoicePaymentFragment.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_not_select_table)).show();
                    return;
                }
                if (EditOrderInvoicePaymentFragment.this.editDinningTableReferences == null || EditOrderInvoicePaymentFragment.this.editDinningTableReferences.size() <= 0) {
                    z = false;
                } else {
                    z = true;
                }
                // Clearing tables needs the price confirmation only when area pricing is on and
                // the order had tables before.
                if (!MISACommon.dbOptionValues.isApplySalePolicyByArea() || !z) {
                    EditOrderInvoicePaymentFragment.this.editDinningTableReferences.clear();
                    EditOrderInvoicePaymentFragment.this.refreshNumberOfPeople(false);
                    addOrderSelectTableDialog.dismiss();
                    EditOrderInvoicePaymentFragment.this.updateTableName();
                    EditOrderInvoicePaymentFragment.this.updateCustomerQuantity();
                    EditOrderInvoicePaymentFragment.this.updateView();
                    return;
                }
                EditOrderInvoicePaymentFragment.this.showChangePriceConfirm(new OnClickDialogListener() {

                    @Override
                    public void clickButtonNegative(int i) {
                    }

                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            EditOrderInvoicePaymentFragment.this.editDinningTableReferences.clear();
                            EditOrderInvoicePaymentFragment.this.refreshNumberOfPeople(false);
                            addOrderSelectTableDialog.dismiss();
                            EditOrderInvoicePaymentFragment.this.updateTableName();
                            EditOrderInvoicePaymentFragment.this.updateCustomerQuantity();
                            EditOrderInvoicePaymentFragment.this.updateView();
                            // With no tables left, items are loaded for the all-zero area ID.
                            EditOrderInvoicePaymentFragment.this.loadAreaItems("00000000-0000-0000-0000-000000000000");
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        });
        addOrderSelectTableDialog.show(getChildFragmentManager());
    }

    private void handleDetailAction(OrderDetail orderDetail2, int i) {
        showAddOtherProductDialog(orderDetail2, i);
    }

    private void replaceOrder(Order order2) {
        order2.setEOrderType(OrderType.AT_RESTAURANT);
        order2.setEOrderStatus(OrderStatus.SERVING);
        order2.setOrderID(this.editOrder.getOrderID());
        order2.setOrderNo(this.editOrder.getOrderNo());
        order2.setPrintOrderChanged(this.editOrder.getPrintOrderChanged());
        // The employee of the order being edited wins; the booking's employee is used only when
        // that one is null.
        order2.setEmployeeID(this.editOrder.getEmployeeID() == null ? order2.getEmployeeID() : this.editOrder.getEmployeeID());
        // The clone snapshot is taken before editOrder is replaced and put on the new order
        // afterwards, so change tracking stays tied to the original state.
        String objectClone = this.editOrder.getObjectClone();
        this.editOrder = order2;
        order2.setObjectClone(objectClone);
    }

    private void deleteDetailsByIds(List<String> list, int i) {
        if (list != null && !list.isEmpty()) {
            for (String str : list) {
                // Walks from the last row down and stops before row i, so only rows after position
                // i are searched; deleting while counting down keeps the remaining lower indices
                // valid. Each ID removes at most one row, because of the break.
                for (int itemCount = detailBillAdapter.getItemCount() - 1; itemCount > i; itemCount--) {
                    OrderDetail item = detailBillAdapter.getItem(itemCount);
                    if (str.equals(item.getOrderDetailID())) {
                        item.setEEditMode(EditMode.DELETE);
                        orderDetailWrappers.add(item);
                        detailBillAdapter.delete(itemCount);
                        break;
                    }
                }
            }
        }
    }

    private void openMaterialSelection(OrderDetail orderDetail2, int i) {
        showSelectProductByMaterialDialog(null, orderDetail2, getChildDetails(orderDetail2), i);
    }

    private void updatePriceForOrderDetails() {
        try {
            for (OrderDetail orderDetail : detailBillAdapter.getData()) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }
                // Price lookup covers both lists of items; the combined list is rebuilt for every
                // row.
                List<InventoryItem> allItems = new ArrayList<>(inventoryItem2);
                List<InventoryItem> extraItems = inventoryItems;
                if (extraItems != null) {
                    allItems.addAll(extraItems);
                }
                for (InventoryItem item : allItems) {
                    String itemID = orderDetail.getItemID();
                    // Top-level rows take the price of the item with the same ID: the order-type
                    // or time price when useOrderTypePrice is set, otherwise the base price with
                    // no tax rate.
                    if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                        if (itemID != null && itemID.equals(item.getInventoryItemID())) {
                            if (useOrderTypePrice) {
                                double unitPrice = item.getUnitPriceByTimeOrOrderType(editOrder.getEOrderType());
                                Double taxRate = item.getTaxRateByTimeOrOrderType(editOrder.getEOrderType());
                                orderDetail.setUnitPrice(unitPrice);
                                orderDetail.setPrice(unitPrice);
                                orderDetail.setTaxRate(taxRate);
                                orderDetail.setAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity());
                                break;
                            }
                            double price = item.getPrice();
                            orderDetail.setUnitPrice(price);
                            orderDetail.setPrice(price);
                            orderDetail.setTaxRate(null);
                            orderDetail.setAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity());
                            break;
                        }
                        continue;
                    }
                    // Child rows are repriced only in order-type price mode and only when they
                    // have an addition ID.
                    if (!useOrderTypePrice || MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())
                            || MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                        continue;
                    }
                    // This database lookup runs once for each pair of row and item, not once per
                    // row.
                    InventoryItemDetailAddition detailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                            .getInventoryItemDetailFullByInventoryItemDetailAdditionID(orderDetail.getInventoryItemAdditionID());
                    if (detailAddition != null && !MISACommon.isNullOrEmpty(detailAddition.getInventoryItemID())) {
                        // Menu additions take the price of their source item when enabled
                        if (detailAddition.isMenu() && AppConfig.useSourceItemPriceForMenu) {
                            // A menu addition takes the price only of the item whose ID matches
                            // its source item; other items leave the row as it is.
                            if (TextUtils.equals(detailAddition.getSourceInventoryItemID(), item.getInventoryItemID())) {
                                double unitPrice = item.getUnitPriceByTimeOrOrderType(editOrder.getEOrderType());
                                Double taxRate = item.getTaxRateByTimeOrOrderType(editOrder.getEOrderType());
                                orderDetail.setUnitPrice(unitPrice);
                                orderDetail.setPrice(unitPrice);
                                orderDetail.setTaxRate(taxRate);
                                orderDetail.setAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity());
                            }
                            continue;
                        }
                        // Any other addition takes its own price. This does not depend on the
                        // current item, so the same values are written again on every pass.
                        double unitPrice = detailAddition.getUnitPriceByTimeOrOrderType(editOrder.getEOrderType());
                        Double taxRate = detailAddition.getTaxRateByTimeOrOrderType(editOrder.getEOrderType());
                        orderDetail.setUnitPrice(unitPrice);
                        orderDetail.setPrice(unitPrice);
                        orderDetail.setTaxRate(taxRate);
                        orderDetail.setAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity());
                    }
                }
            }
            // After matching by ID, sale policy rules are applied on top of the prices, using
            // inventoryItemList for item lookups.
            AddOrderBusiness.updatePriceByPolicy(detailBillAdapter.getData(), new AddOrderBusiness.IUpdatePriceByPolicy() {
                @Override
                public InventoryItem findInventoryItemByItemID(String itemID) {
                    return InventoryItemFilterUtils.findInventoryItemByID(itemID, EditOrderInvoicePaymentFragment.this.inventoryItemList);
                }
            });
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void deleteChildDetails(OrderDetail orderDetail2) {
        // Iterates from the end so each delete leaves the indices still to visit unchanged. Every
        // removed child is marked DELETE and kept in orderDetailWrappers, so the caller can still
        // report it as deleted.
        for (int itemCount = detailBillAdapter.getItemCount() - 1; itemCount >= 0; itemCount--) {
            OrderDetail item = detailBillAdapter.getItem(itemCount);
            if (item.isChild(orderDetail2)) {
                item.setEEditMode(EditMode.DELETE);
                orderDetailWrappers.add(item);
                detailBillAdapter.delete(itemCount);
            }
        }
    }

    private void updateMaterialDetails(InventoryWrapper wrapper) {
        try {
            OrderDetail orderDetail = wrapper.getOrderDetailWrapper().getOrderDetail();
            List<OrderDetail> childDetails = getChildOrderDetails(orderDetail);
            List<InventoryItemMaterial> selectedMaterials = new ArrayList<>();
            // Update existing children or add new ones for each chosen material
            for (InventoryItemMaterial material : wrapper.getListChild()) {
                // Materials with quantity 0 or less are dropped, and their existing child rows are
                // removed by the second loop.
                if (material.getQuantity() > 0.0) {
                    selectedMaterials.add(material);
                    boolean exists = false;
                    for (int i = 0; i < childDetails.size(); i++) {
                        // Child rows and materials are matched by item ID.
                        if (TextUtils.equals(childDetails.get(i).getItemID(), material.getChildItemID())) {
                            exists = true;
                            break;
                        }
                    }
                    if (exists) {
                        updateChildMaterialDetail(material, orderDetail);
                    } else {
                        addChildDetail(material, orderDetail);
                    }
                }
            }
            // Remove children whose material is no longer chosen
            for (OrderDetail child : childDetails) {
                boolean selected = false;
                for (int i = 0; i < selectedMaterials.size(); i++) {
                    if (TextUtils.equals(child.getItemID(), selectedMaterials.get(i).getChildItemID())) {
                        selected = true;
                        break;
                    }
                }
                if (!selected) {
                    deleteChildOrderDetail(child, orderDetail);
                }
            }
            detailBillAdapter.notifyDataSetChanged();
            updateView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applyTimeSlotPriceToMaterials(List<InventoryItemMaterial> list) {
        TimeSlot timeSlot2 = this.timeSlot;
        // Without a time slot, materials keep their current prices. Only the first sale price
        // found for each child item is applied.
        if (timeSlot2 != null && timeSlot2.getTimeSlotID() != null) {
            List<InventoryItemSalePriceByTimeSlot> salePrices = new ArrayList<>();
            InventoryItemFilterUtils.loadSalePricesByTimeSlot(this.timeSlot.getTimeSlotID(), MainActivity.listSalePriceByTimeSlot, salePrices);
            for (InventoryItemMaterial material : list) {
                for (InventoryItemSalePriceByTimeSlot salePrice : salePrices) {
                    if (TextUtils.equals(material.getChildItemID(), salePrice.getInventoryItemID())) {
                        material.setPrice(salePrice.getSalePrice());
                        break;
                    }
                }
            }
        }
    }

    private void deleteDetailsAfter(List<OrderDetail> list, int i) {
        if (list != null && !list.isEmpty()) {
            for (OrderDetail orderDetail2 : list) {
                // Same backward scan as the ID-based delete, stopping above index i, but rows are
                // matched with equals on the OrderDetail itself; each entry in the list removes at
                // most its first match from the end.
                for (int itemCount = detailBillAdapter.getItemCount() - 1; itemCount > i; itemCount--) {
                    OrderDetail item = detailBillAdapter.getItem(itemCount);
                    if (orderDetail2.equals(item)) {
                        item.setEEditMode(EditMode.DELETE);
                        orderDetailWrappers.add(item);
                        detailBillAdapter.delete(itemCount);
                        break;
                    }
                }
            }
        }
    }

    private void onBookingSelected(BookingDialog bookingDialog, Order order2) {
        if (order2 != null) {
            // Both branches replace the order; an order that already had a booking also takes the
            // new order's previous booking ID.
            if (this.editOrder.getBookingID() == null) {
                replaceOrder(order2);
            } else {
                replaceOrder(order2);
                this.editOrder.setBeforeBookingID(order2.getBeforeBookingID());
            }
            updateTableName();
            updateView();
            setCurrencyText(this.editOrder.getOrderNo());
            updateCustomerQuantity();
            updateTableSelectorState();
            updateOrderTypeViews();
            bookingDialog.dismiss();
        } else if (this.editOrder.getBookingID() == null || this.editOrder.getEOrderType() != OrderType.AT_RESTAURANT) {
            new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_not_selected_booking)).show();
        } else {
            this.editOrder.setBeforeBookingID(this.editOrder.getBookingID());
            this.editOrder.setBookingID(null);
            bookingDialog.dismiss();
        }
    }

    private void deleteDetailsWithChild(List<OrderDetail> list) {
        if (list != null && !list.isEmpty()) {
            for (OrderDetail orderDetail2 : list) {
                for (int itemCount = detailBillAdapter.getItemCount() - 1; itemCount >= 0; itemCount--) {
                    OrderDetail item = detailBillAdapter.getItem(itemCount);
                    if (orderDetail2.equals(item)) {
                        item.setEEditMode(EditMode.DELETE);
                        orderDetailWrappers.add(item);
                        // Children are removed before the parent row is deleted. Because
                        // deleteChildDetails shifts rows, itemCount may no longer point at the
                        // parent after it runs, so the later delete call depends on the parent's
                        // index not moving.
                        deleteChildDetails(item);
                        detailBillAdapter.delete(itemCount);
                        break;
                    }
                }
            }
        }
    }
}
