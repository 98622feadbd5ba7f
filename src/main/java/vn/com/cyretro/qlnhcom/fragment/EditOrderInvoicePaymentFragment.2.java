package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.InventorySalePriceHelper;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetailBill;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private ImageView collapseIcon;

    private boolean allowEdit = true;

    private List<OrderDetail> orderDetails;

    private List<InventoryItem> inventoryItems2 = new ArrayList<>();

    private TimeSlot timeSlot;

    private CategoryAdapter categoryAdapter;

    private SelectProductByMaterialDialog selectProductDialog;

    private RecycleViewDetailBillAdapter detailBillAdapter;

    private CardView cardView;

    private Order order;

    private boolean canClickOutOfStock = true;

    private TextView billCodeText;

    private View containerView;

    private GridView materialGridView;

    private boolean includeAdditions;

    private List<DinningTableReference> dinningTableReferences;

    private boolean isDirty;


    private boolean isEditing;

    private List<InventoryItem> allInventoryItems = new ArrayList<>();

    private void loadAllAreaInventory() {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            // Appends to inventoryItems2 rather than replacing it, so calling this after another
            // loader mixes both price lists, while allInventoryItems is always replaced.
            inventoryItems2.addAll(InventoryItemBusiness.getPricedItems("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.AREA));
            allInventoryItems = InventoryItemBusiness.getInventoryItemsByPriceType("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.AREA);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiển thị dialog chọn sản phẩm thuộc nhóm hàng
     *
     * @param inventoryItemChange : sản phẩm thuộc nhóm
     * @param quantity : số lượng chọn
     */
    private void showSelectProductByGroupDialog(InventoryItem inventoryItemChange, int positionSeat, double quantity) {
        String areaIDSelect = "00000000-0000-0000-0000-000000000000";
        // The first table reference decides the area; with no tables the all-zero area ID is used.
        if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
            areaIDSelect = dinningTableReferences.get(0).getAreaID();
        }
        SelectProductByGroupDialog selectProductByGroupDialog = new SelectProductByGroupDialog(inventoryItemChange, timeSlot, areaIDSelect, order.getEOrderType(), positionSeat, quantity);
        selectProductByGroupDialog.setGenerator(new SelectProductByGroupDialog.IGenerator() {
            @Override
            public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                try {
                    String areaID = "00000000-0000-0000-0000-000000000000";
                    if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                        areaID = dinningTableReferences.get(0).getAreaID();
                    }
                    // Returns null when the lookup fails, so the dialog receives no area prices.
                    return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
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
        selectProductByGroupDialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(InventoryItem inventoryItem, List<InventoryItemMaterial> materials, int positionSeat) {
                addInventoryItemDetail(materials, inventoryItem);
            }

            @Override
            public void clickButtonNegative(int positionSeat) {

            }
        });
        selectProductByGroupDialog.show(getChildFragmentManager());
    }

    /**
     * lưu sản phẩm vào order
     */
    private void addInventoryItemWithPrice(InventoryItem inventoryItem, double quantity) {
        try {
            List<InventoryItemMaterial> inventoryMaterialItems = null;

            String areaIDSelect = "00000000-0000-0000-0000-000000000000";
            if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                areaIDSelect = dinningTableReferences.get(0).getAreaID();
            }
            List<InventoryItemSalePriceByTimeSlot> mSalePriceByTimeSlot = MainActivity.sSalePriceByTimeSlots;
            List<InventoryItemSalePriceByArea> mSalePriceByArea = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaIDSelect);
            inventoryMaterialItems = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());

            // Time-slot pricing takes priority; area prices apply only when time-slot pricing is
            // off. With both off the recipe prices stay as loaded.
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {//nếu có áp dụng giờ bán hàng
                InventorySalePriceHelper.applyTimeSlotSalePrices(timeSlot, inventoryMaterialItems, mSalePriceByTimeSlot);
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {//áp dụng bán hàng theo khu vực
                InventorySalePriceHelper.applyAreaSalePrices(areaIDSelect, inventoryMaterialItems, mSalePriceByArea);
            }

            addInventoryItemDetail(inventoryMaterialItems, inventoryItem);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void filterByCategory() {
        showEditOrderDialogForCategory(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
    }

    /**
     * hiển thị dialog  chọn sản phẩm theo nguyên vật liệu đối với phần mềm nhà hàng
     *
     * @param inventoryItem   : sản phẩm thay đổi
     * @param childItemChange : dnah sách sản phẩm con cần thay đổi
     */
    private void showSelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail mOriginOrderDetail, List<OrderDetail> childItemChange, int positionSeat) {
        // Only one material dialog is built at a time; a tap while it is visible is ignored.
        if (selectProductDialog == null || !selectProductDialog.isVisible()) {
            selectProductDialog = new SelectProductByMaterialDialog(inventoryItem, mOriginOrderDetail, getChildDetails(mOriginOrderDetail), timeSlot, positionSeat);
            selectProductDialog.setPriceProvider(new SelectProductByMaterialDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.sSalePriceByTimeSlots;
                }
            });
            selectProductDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int position, InventoryItem itemChange, OrderDetail mOriginOrderDetail, List<InventoryItemMaterial> materials, List<OrderDetail> childItemChange, boolean isBlindMode, String materialOutOfStock) {

                    if (itemChange != null) {
                        // Adds the materials picked in the dialog's adapter rather than the
                        // materials argument, which is used below only for the replaced original
                        // line.
                        addInventoryItemDetail(selectProductDialog.getAdapter().getSelectedMaterials(), itemChange);
                    }
                    if (mOriginOrderDetail != null) {
                        //xóa các sản phẩm theo công thức cũ của sản phẩm đã đổi
                        deleteDetailList(childItemChange, position);
                        int mPositionOrderParent = findParentIndex(mOriginOrderDetail);
                        // findParentIndex returning 0 is treated as "not found", so the dialog's
                        // position is used instead; a parent genuinely at index 0 also falls back
                        // to that position.
                        if (mPositionOrderParent == 0) {
                            mPositionOrderParent = position;
                        }
                        addMaterialDetails(materials, mOriginOrderDetail, mPositionOrderParent, false);
                    }
                    detailBillAdapter.notifyDataSetChanged();
                    updateView();
                }

                @Override
                public void clickButtonNegative(int position) {

                }
            });
            selectProductDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Áp dụng giờ đặt bàn/giờ bán hàng, không áp dụng giờ bán
     */
    private void applyTimeSlotPrices(TimeSlot mTempTimeSlot) {
        try {
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                // The item list is priced with the slot held before this call, not with
                // mTempTimeSlot, because the field is only replaced below.
                String timeSlotID = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
                List<InventoryItem> timeSlotItems = InventoryItemBusiness.getPricedItems(timeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);

                //reset timeslot để không áp dụng giờ
                if (mTempTimeSlot == null || mTempTimeSlot.getTimeSlotID() == null || TextUtils.equals(mTempTimeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                    timeSlot = null;
                } else {
                    timeSlot = mTempTimeSlot;
                }
                if (timeSlotItems != null && !timeSlotItems.isEmpty()) {
                    List<OrderDetail> orderDetails = detailBillAdapter.getData();
                    //bắt đầu duyệt danh sách order detail với giờ đặt bàn
                    for (OrderDetail orderDetail : orderDetails) {

                        // Lines of the OTHER_DIFFERENT type keep their price untouched and are
                        // never repriced by the time slot.
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                            continue;
                        }
                        //có topping
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO && !orderDetail.isParent() && orderDetail.getOriginalItemID() != null) {
                        } else {
                            orderDetail.setUnitPrice(orderDetail.getOriginalPrice());
                            orderDetail.setPrice(orderDetail.getOriginalPrice());
                        }
                        String itemID = orderDetail.getItemID();
                        // Addition lines are priced from the addition only when additions are
                        // included and the line has both an addition ID and a parent; every other
                        // line falls to the item-ID lookup below.
                        if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID()) && !MISACommon.isNullOrEmpty(orderDetail.getParentID()) && includeAdditions) {//có thuộc tính
                            InventoryItemDetailAddition inventoryItemAddition = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(orderDetail.getInventoryItemAdditionID());
                            if (inventoryItemAddition != null && !MISACommon.isNullOrEmpty(inventoryItemAddition.getInventoryItemID())) {//có thuộc tính
                                //thuộc tính này sử dụng 1 sản phẩm khác => lấy giá của sản phẩm đó
                                if (inventoryItemAddition.isMenu() && AppConfig.fifthFlagEnabled) {
                                    for (InventoryItem item : timeSlotItems) {
                                        if (TextUtils.equals(inventoryItemAddition.getSourceInventoryItemID(), item.getInventoryItemID())) {
                                            // Always priced as AT_RESTAURANT here, whatever the
                                            // order's own type; combo prices are brought back in
                                            // line with the order type below.
                                            double unitPrice = item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                            Double taxRate = item.getTaxRateByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                            orderDetail.setUnitPrice(unitPrice);
                                            orderDetail.setPrice(unitPrice);
                                            orderDetail.setTaxRate(taxRate);
                                            break;
                                        }
                                    }
                                    continue;
                                }

                                //thuộc tính này sử dụng inventoryitemadditon => lấy giá của thuộc tính
                                double additionPrice = inventoryItemAddition.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                Double taxRate = inventoryItemAddition.getTaxRateByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                orderDetail.setUnitPrice(additionPrice);
                                orderDetail.setPrice(additionPrice);
                                orderDetail.setTaxRate(taxRate);
                            }
                        } else {//ko có thuộc tính
                            for (InventoryItem item : timeSlotItems) {
                                if (itemID != null && itemID.equals(item.getInventoryItemID())) {
                                    double unitPrice = item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                    orderDetail.setUnitPrice(unitPrice);
                                    orderDetail.setPrice(unitPrice);
                                    break;
                                }
                            }
                        }
                    }
                }

                //cập nhật lại đơn giá combo theo order type
                AddOrderBusiness.updateComboPricesFromDefaultPolicy(detailBillAdapter.getData());

                // Product list is refreshed because the timeSlot field may have changed above.
                refreshProductList();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * show dialog chọn thành phần combo
     */
    private void showComboDialog(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog mSelectFoodInComboDialog = new TabletSelectFoodInComboDialog();
        mSelectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
        mSelectFoodInComboDialog.setEditCombo(true);
        mSelectFoodInComboDialog.setOnCloseViewListener(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper inventoryWrapper) {
                {
                     applyMaterials(inventoryWrapper);
                }
            }
        });
        mSelectFoodInComboDialog.show(getChildFragmentManager());
    }

    private void loadTableAreaInventory() {
        try {
            String areaIDSelect = "00000000-0000-0000-0000-000000000000";
            if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                areaIDSelect = dinningTableReferences.get(0).getAreaID();
            }
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            // When no table reference is held, the all-zero area ID is used. As in the other
            // loaders, priced items are appended and the full list is replaced.
            inventoryItems2.addAll(InventoryItemBusiness.getPricedItems(areaIDSelect, InventoryItemBusiness.SalePriceType.AREA));
            allInventoryItems = InventoryItemBusiness.getInventoryItemsByPriceType(areaIDSelect, InventoryItemBusiness.SalePriceType.AREA);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị popup order detail khi click vào item trong detail bill
     */
    private void showOrderDetailPopup(View view, OrderDetail detail, int position) {
        PopupOrderDetailBill popupOrderDetailBill = new PopupOrderDetailBill(getContext(), view, detail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void remindKitchenOrderDetail() {

            }

            @Override
            public void onProcess() {

            }

            @Override
            public void onServeNow() {

            }

            @Override
            public void onSetTimesSendKitchenOrder() {

            }

            @Override
            public void onAcceptExchange() {

            }

            @Override
            public void onPromotionDish() {

            }

            @Override
            public void onAddition() {

            }

            @Override
            public void onChangeOtherProduct() {

            }

            @Override
            public void onNote() {
                showNoteDialog(detail, position);
            }
        });
        popupOrderDetailBill.setOnItemEditComboListener(new PopupOrderDetailBill.OnItemEditComboListener() {
            @Override
            public void onEditCombo() {
                editComboDetail(detail);
            }
        });
        popupOrderDetailBill.show();
    }

    /**
     * Hiển thị dialog sửa sản phẩm order
     */
    private void showEditOrderDialog(OrderDetail detail, int positionOrderDetail) {
        // Removes the line through the shared cancel logic, with both boolean options off, then
        // redraws the totals.
        new OrderDetailCancelBusiness().removeOrderDetail(getActivity(), this, detailBillAdapter, order,
                detailBillAdapter.getData(), detail, positionOrderDetail, false, false, orderDetails, null);
        updateView();
    }

    /**
     * lấy danh sách hàng hóa bán theo đối tác giao hàng
     */
    private void loadDeliveryPartnerInventory(String deliveryPartnerID) {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            // Appends the delivery partner's priced items to inventoryItems2 and replaces
            // allInventoryItems.
            inventoryItems2.addAll(InventoryItemBusiness.getPricedItems(deliveryPartnerID, InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER));
            allInventoryItems = InventoryItemBusiness.getInventoryItemsByPriceType(deliveryPartnerID, InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * lấy danh sách sản phẩm trong combo
     */
    private void editComboDetail(OrderDetail orderDetail) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();

            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            if (inventoryItem == null) {
                return;
            }

            List<InventoryItemMaterial> materialList = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
            List<OrderDetail> childDetails = getChildOrderDetails(orderDetail);
            if (childDetails != null && materialList != null && !childDetails.isEmpty()) {
                for (int i = 0; i < materialList.size(); i++) {
                    InventoryItemMaterial itemMaterial = materialList.get(i);
                    boolean isMappedChild = false;
                    OrderDetail childDetail = null;
                    for (OrderDetail detail : childDetails) {
                        if (TextUtils.equals(detail.getItemID(), itemMaterial.getChildItemID())) {
                            isMappedChild = true;
                            childDetail = detail;
                            break;
                        }
                    }
                    if (isMappedChild) {
                        if (orderDetail.getQuantity() > 0) {
                            // Stores the per-combo quantity of each material so the combo dialog
                            // shows one unit's makeup: child 6 under a combo of 3 gives 2. When
                            // the parent quantity is 0 or less the material keeps the quantity
                            // loaded from the recipe.
                            itemMaterial.setQuantity(childDetail.getQuantity() / orderDetail.getQuantity());
                        }
                    } else {
                        // A recipe material with no matching child line in the order is shown as
                        // not chosen, with quantity 0.
                        itemMaterial.setQuantity(0);
                    }
                }
            }

            inventoryWrapper.setInventoryItem(inventoryItem);
            inventoryWrapper.setListChild(materialList);
            OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
            orderDetailWrapper.setOrderDetail(orderDetail);
            inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);
            showComboDialog(inventoryWrapper);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateComboChildQuantity(OrderDetail comboParent, double newQuantity, double oldQuantity) {
        //update đơn giá combo parent về mặc định
        InventoryItem foundItem = InventoryItemFilterUtils.findInventoryItemById(comboParent.getItemID(), inventoryItems2);
        if (foundItem == null) {
            foundItem = InventoryItemFilterUtils.findInventoryItemById(comboParent.getItemID(), allInventoryItems);
        }
        double defaultUnitPrice = foundItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        comboParent.setUnitPrice(defaultUnitPrice);
        comboParent.setPrice(defaultUnitPrice);

        //update số lượng theo số lượng combo hiện tại
        int size = detailBillAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(comboParent)) {
                double detailQuantity = child.getQuantity();
                // Each child keeps its per-combo share: child 4 under a combo of 2, combo changed
                // to 3, gives 4 / 2 * 3 = 6. An oldQuantity of 0 makes the quotient infinite or
                // NaN, so callers must pass a non-zero previous quantity.
                double quantity = (detailQuantity / oldQuantity) * newQuantity;
                child.setQuantity(quantity);
                // A child of a newly added combo stays in ADD mode, so it is still saved as an
                // insert rather than an edit.
                if (comboParent.getEEditMode() != EditMode.ADD){
                    child.setEEditMode(EditMode.EDIT);
                    child.setEditMode(EditMode.EDIT.getValue());
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    private void loadTimeSlot() {
        try {
            // A booked order uses its stored slot when there is one, else the slot matching the
            // booking's start time; an order without a booking uses only a stored slot ID.
            if (order.getBookingID() != null) {
                if (order.getTimeSlotID() != null) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                } else {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateUtils2.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                }
            } else if (order.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
            }

            //lấy dữ liệu bán hàng theo giờ
            if (hasTimeSlotSelected()) {
                String timeSlotID = timeSlot.getTimeSlotID();
                // Replaces inventoryItems2 outright, unlike the area and delivery-partner loaders,
                // which append to it.
                inventoryItems2 = InventoryItemBusiness.getPricedItems(timeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);
                allInventoryItems = InventoryItemBusiness.getTimeSlotItems(timeSlotID);
            } else {
                // Clears any slot that was loaded but does not count as selected, so the order
                // below gets a null slot ID and the all-zero ID is used for pricing.
                timeSlot = null;
                inventoryItems2 = InventoryItemBusiness.getPricedItems("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
                allInventoryItems = InventoryItemBusiness.getTimeSlotItems("00000000-0000-0000-0000-000000000000");
            }

            if (timeSlot != null) {
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            } else {
                order.setTimeSlotID(null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshDetailMaterials(int position, OrderDetail orderDetail) {
        // Only the priced list is searched; an item missing from it leaves foundItem null and the
        // next line throws.
        InventoryItem foundItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getItemID(), inventoryItems2);
        double defaultUnitPrice = foundItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        orderDetail.setUnitPrice(defaultUnitPrice);
        orderDetail.setPrice(defaultUnitPrice);
        // The old child lines go before the recipe materials are re-added after the parent, so no
        // duplicates are left under it.
        deleteChildDetails(orderDetail);
        List<InventoryItemMaterial> materialList = loadInventoryItemMaterials(orderDetail.getItemID());
        addItemsAfter(materialList, orderDetail, position);
        updateView();
    }

    /**
     * xem có thay đổi món sau khi in sổ thu ngân k
     */
    private boolean hasPendingPrintChanges() {
        // Pending only when this screen has made no edits of its own yet and the order is marked
        // as changed after printing.
        return !isDirty && order.isPrintOrderChanged();
    }

    private void updateCollapseState() {
        showPlaceholderImage();

        // Sale prices are refreshed only while edits are still allowed; allowEdit is cleared at
        // the end, so this runs at most once.
        if (!isEditing && allowEdit) {
            refreshSalePriceState();
        }
        if (!isEditing) {
            collapseIcon.setImageResource(vn.com.cyretro.qlnh.com.R.drawable.ic_form_collapse);
        } else {
            collapseIcon.setImageResource(vn.com.cyretro.qlnh.com.R.drawable.ic_form_expand);
        }
        allowEdit = false;
    }

    private void updateChildQuantities(OrderDetail changedDetail, Double previousQuantity) {
        int itemCount = detailBillAdapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            OrderDetail candidateChild = detailBillAdapter.getItem(index);
            if (candidateChild.isChild(changedDetail)) {
                // Children already marked ADD keep that mode, so new lines are not turned into
                // edits.
                if (candidateChild.getEEditMode() != EditMode.ADD) {
                    candidateChild.setEEditMode(EditMode.EDIT);
                }
                // Scales the child by the parent's change ratio: child 6, parent going from 2 to
                // 4, gives 6 * 4 / 2 = 12. A previousQuantity of zero yields infinity or NaN, and
                // a null previousQuantity throws on unboxing.
                candidateChild.setQuantity(candidateChild.getQuantity() * changedDetail.getQuantity() / previousQuantity);
                candidateChild.setOrderDetailParentQuantity(changedDetail.getQuantity());
                detailBillAdapter.notifyItemChanged(index);
            }
        }
    }
}
