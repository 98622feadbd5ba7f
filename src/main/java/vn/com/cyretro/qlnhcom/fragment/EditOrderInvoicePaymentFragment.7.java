package vn.com.cyretro.qlnhcom.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ProductListAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.ViewSlideAnimator;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.NoteDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private Order order;


    private GridView productGridView;

    private ProductListAdapter categoryAdapter2;


    private ImageView collapseIcon;

    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;

    private TimeSlot timeSlot;

    private boolean isEditing;
    private boolean allowEdit = true;

    private LinearLayout layoutNoItems;

    private List<InventoryItem> inventoryItems;
    private String orderId;
    private double totalAmount = 0;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();

    private CardView cardView;

    private BookingDialog bookingDialog;



    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;

    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;

    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;

    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    private RecycleViewDetailBillAdapter detailBillAdapter;

    private List<DinningTableReference> dinningTableReferences2;

    private GridView materialGridView;


    /**
     * Merges the chosen dish into an existing unsent parent row when its non-zero materials match
     * that row's children exactly; otherwise it appends a new parent row. It does not stop at the
     * first match, so every matching parent in the list gets the quantity added.
     */
    private void mergeWrapperIntoOrder(InventoryWrapper wrapper, double quantity) {
        boolean isMerged = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail otherParentDetail = detailBillAdapter.getItem(i);
            // A parent row is a merge target only if it is unsent, not split, has no served child
            // and no promotion, and the Germany national setting is off. Rows failing any of these
            // keep their own line.
            if (otherParentDetail.isParent()
                    && otherParentDetail.equalInventoryItem(wrapper.getInventoryItem().getInventoryItemID())
                    && otherParentDetail.isNotSend()
                    && TextUtils.isEmpty(otherParentDetail.getSplitOrderDescription())
                    && !PermissionManager.getInstance().isGermanyNational()
                    && !AddOrderBusiness.hasServedChild(detailBillAdapter.getData(), otherParentDetail, i)
                    && otherParentDetail.getPromotionID() == null) {
                List<OrderDetail> currentChildDetails = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(), otherParentDetail, i);
                List<InventoryItemMaterial> materialsToAdd = wrapper.getListChild();
                // Walking backwards keeps indexes valid while removing. Zero-quantity materials
                // are dropped first, so a wrapper with material quantities [2, 0, 1] is compared
                // as [2, 1]. This also changes the wrapper's own list.
                for (int k = materialsToAdd.size() - 1; k >= 0; k--) {
                    if (materialsToAdd.get(k).getQuantity() == 0) {
                        materialsToAdd.remove(k);
                    }
                }
                if (AddOrderBusiness.isMaterialsMatchingDetails(materialsToAdd, currentChildDetails)) {
                    Double oldQuantity = otherParentDetail.getQuantity();
                    // A row still in ADD mode stays ADD so it is inserted rather than updated.
                    // Only rows that already exist move to EDIT.
                    if (otherParentDetail.getEEditMode() != EditMode.ADD) {
                        otherParentDetail.setEEditMode(EditMode.EDIT);
                    }
                    Double newQuantity = oldQuantity + quantity;
                    otherParentDetail.setQuantity(newQuantity);
                    detailBillAdapter.notifyItemChanged(i);
                    // This gets the old quantity so the children can be rescaled against it, e.g.
                    // old 2 and new 3 means the children are scaled by 3/2.
                    updateChildQuantities(otherParentDetail, oldQuantity);
                    isMerged = true;
                }
            }
        }
        if (!isMerged) {
            addWrapperAsNewDetail(wrapper, quantity);
        }
        // This runs whether the item was merged or added, so any totals or visibility tied to the
        // list are refreshed after either path.
        updateView();
    }

    private void hidePlaceholderImage() {
        collapseIcon.setVisibility(View.GONE);
    }

    /**
     * This picks the minimum width and text size of the action buttons from the screen width in
     * dp. For example, 1600 px at 320 dpi gives density 2.0, which is 800 dp, so the 850 branch
     * applies with text size 9.
     */
    private void resizeMenuButtons(View view) {
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int densityDpi = displayMetrics.densityDpi;
            int widthPixels = displayMetrics.widthPixels;
            float density = (float) densityDpi / DisplayMetrics.DENSITY_DEFAULT;
            float screenWidthDp = widthPixels / density;

            // Set default values
             float minWidth ;
            float textSize = 13;

            // A 10-inch tablet is checked before any width threshold. It gets a fixed minimum
            // height and keeps the default text size of 13.
            if (MISACommon.isTablet10Inch(getContext())) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int height = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnSendKitchen.setMinimumHeight(height);
                viewBtnCancel.setMinimumHeight(height);
                viewBtnSave.setMinimumHeight(height);
                viewBtnSaveAndNew.setMinimumHeight(height);
                viewBtnPayment.setMinimumHeight(height);
             } else if (screenWidthDp < 850) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                textSize = 9;
            } else if (screenWidthDp < 900) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                textSize = 12;
            } else if (screenWidthDp < 1000) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
            } else {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                textSize = 14;
            }

            // Apply values
            viewBtnSendKitchen.setMinimumWidth((int) minWidth);
            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnSaveAndNew.setMinimumWidth((int) minWidth);
            viewBtnPayment.setMinimumWidth((int) minWidth);

            viewBtnSendKitchen.setTextSize(textSize);
            viewBtnCancel.setTextSize(textSize);
            viewBtnSave.setTextSize(textSize);
            viewBtnSaveAndNew.setTextSize(textSize);
            viewBtnPayment.setTextSize(textSize);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showAllInventoryItems() {
        categoryAdapter2.addItems(inventoryItems);
    }

    /**
     * At most 30 items are added. Lists of 30 or more are cut to the first 30 with subList, which
     * is a view backed by inventoryItems2.
     */
    private void showFirstPageOfItems() {
        // Show at most the first 30 items
        if (inventoryItems2.size() >= 30) {
            categoryAdapter2.addItems(inventoryItems2.subList(0, 30));
        } else {
            categoryAdapter2.addItems(inventoryItems2);
        }
    }

    private void hideNoItemsLayout() {
        layoutNoItems.setVisibility(View.GONE);
    }


    private void showAddOtherProductDialog(OrderDetail detail, int position) {
        AddOtherProductDialog addOtherProductDialog = new AddOtherProductDialog(order, detail, position);
        addOtherProductDialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
            @Override
            public void onClickAccept(AddOtherProductDialog addOtherProductDialog, OrderDetail detail, boolean isAdd) {
                if (isAdd)
                    addOrderDetail(detail);
                else {
                    detailBillAdapter.notifyItemChanged(position);
                    updateView();

                }

            }

            @Override
            public void onClickCancel(AddOtherProductDialog dialog) {

            }
        });
        addOtherProductDialog.show(getChildFragmentManager());
    }

    /**
     * This always appends a new parent row. It never merges with an existing one.
     */
    private void addInventoryItemToOrder2(InventoryItem item, double quantity) {
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(item, orderId, OrderType.AT_RESTAURANT);
        orderDetail.setQuantity(quantity);
        // The time-slot price overrides the converter's price only when the item uses time-slot
        // pricing, a slot is set and a matching price exists. Otherwise the default price stays.
        if (item.isUsedSalePriceByTimeSlot() && timeSlot != null) {
            InventoryItemSalePriceByTimeSlot salePrice = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(item.getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, timeSlot);
            if (salePrice != null) {
                orderDetail.setUnitPrice(salePrice.getSalePrice());
                orderDetail.setPrice(salePrice.getSalePrice());
            }
        }

        detailBillAdapter.add(orderDetail);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        // The parent was just appended, so its index is count - 1. The materials are inserted
        // after it.
        addItemsAfter(loadInventoryItemMaterials(item.getInventoryItemID()), orderDetail, detailBillAdapter.getItemCount() - 1);
    }

    private void resetMenuState() {
        try {
            hidePlaceholderImage();
            hideCategoryCard();
            // This restores edit permission and empties the category menu. Any exception is logged
            // so the reset never throws to the caller.
            allowEdit = true;
            menuCategoryAdapter.clear();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private void showBookingDialog(Order order) {
        bookingDialog = new BookingDialog(getActivity(), order, false, new BookingDialog.IBookingDialog() {
            @Override
            public void changeBooking(Order order) {
                // bookingDialog is read when the callback fires, after the assignment below has
                // completed, so it refers to the shown dialog.
                onBookingSelected(bookingDialog, order);
            }
        });
        bookingDialog.show(getChildFragmentManager());
    }

    /**
     * This works like addInventoryItemToOrder2, but the row carries the promotion ID and name.
     * mergeWrapperIntoOrder skips rows with a promotion ID, so a promotion row never absorbs later
     * additions.
     */
    private void addPromotionItemToOrder(InventoryItem item, double quantity, String promotionID, String promotionName) {
        try {
            OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(item, orderId, OrderType.AT_RESTAURANT);
            if (item.isUsedSalePriceByTimeSlot() && timeSlot != null) {
                InventoryItemSalePriceByTimeSlot salePrice = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(item.getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, timeSlot);
                if (salePrice != null) {
                    orderDetail.setUnitPrice(salePrice.getSalePrice());
                    orderDetail.setPrice(salePrice.getSalePrice());
                }
            }
            orderDetail.setQuantity(quantity);
            orderDetail.setPromotionID(promotionID);
            orderDetail.setPromotionName(promotionName);
            detailBillAdapter.add(orderDetail);
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
            addItemsAfter(loadInventoryItemMaterials(item.getInventoryItemID()), orderDetail, detailBillAdapter.getItemCount() - 1);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void hidePromotionButton() {
        if (viewBtnPromotion != null)
            viewBtnPromotion.setVisibility(View.GONE);
    }

    private void showPlaceholderImage() {
        collapseIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Here the price is set before the row is added. The wrapper's zero-quantity materials are
     * removed before the children are inserted.
     */
    private void addWrapperAsNewDetail(InventoryWrapper wrapper, double quantity) {
        OrderDetail newOrderDetail = OrderConverter.createOrderDetailByOrderType(wrapper.getInventoryItem(), orderId, OrderType.AT_RESTAURANT);

        newOrderDetail.setQuantity(quantity);
        if (wrapper.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null) {
            InventoryItemSalePriceByTimeSlot salePrice = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(wrapper.getInventoryItem().getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, timeSlot);
            if (salePrice != null) {
                newOrderDetail.setUnitPrice(salePrice.getSalePrice());
                newOrderDetail.setPrice(salePrice.getSalePrice());
            }
        }

        detailBillAdapter.add(newOrderDetail);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        List<InventoryItemMaterial> materialsToAdd = wrapper.getListChild();
        for (int k = materialsToAdd.size() - 1; k >= 0; k--) {
            if (materialsToAdd.get(k).getQuantity() == 0) {
                materialsToAdd.remove(k);
            }
        }
        addItemsAfter(materialsToAdd, newOrderDetail, detailBillAdapter.getItemCount() - 1);
    }

    private void hideCategoryGrid() {
        if (materialGridView != null)
            materialGridView.setVisibility(View.GONE);
    }


    private void processOrderDetail(OrderDetail item, int position) {
        if (item != null) {
            try {
                showEditOrderDialog(item, position);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * This inserts a child right after the last row for which isChild(orderDetail) is true. If no
     * row matches, nothing is added.
     */
    private void addChildDetail(InventoryItemMaterial material, OrderDetail orderDetail) {
        OrderDetail newChild = OrderConverter.createMaterialOrderDetailByOrderType(material, orderId, orderDetail, order.getEOrderType());
        // The child shares the parent's send-to-kitchen count so both are sent in the same round.
        newChild.setTimesToSendKitchenInOrder(orderDetail.getTimesToSendKitchenInOrder());
        int parentPositionInAdapter = -1;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (detailBillAdapter.getItem(i).isChild(orderDetail)) {
                parentPositionInAdapter = i;
            }

        }
        if (parentPositionInAdapter > -1) {
            newChild.setEditMode(EditMode.ADD.getValue());
            newChild.setEEditMode(EditMode.ADD);
            detailBillAdapter.add(parentPositionInAdapter + 1, newChild);
        }
    }

    private void hideCategoryCard() {
        // The card collapses only when it is showing and no edit is in progress. A hidden card is
        // not animated again.
        if (!isEditing && cardView.getVisibility() == View.VISIBLE) {
            ViewSlideAnimator.collapseView(cardView,
                    getResources().getInteger(R.integer.left_menu_category_animation_duration));
        }
    }

    private void showChangePriceConfirm(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener).show(getFragmentManager());
    }


    /**
     * There are two paths. A dish made by material either adds 1 to a matching unsent parent, or
     * builds a new parent with one child per material. For other items, each material becomes or
     * merges into its own standalone parent row.
     */
    private void addInventoryItemDetail(List<InventoryItemMaterial> materials, InventoryItem inventoryItem) {
        if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            int i;
            boolean isExistedParentDetail = true;
            for (i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail otherParentDetail = detailBillAdapter.getItem(i);
                // Only the first matching row is used, because of the break. Promoted, sent,
                // served, split rows and the Germany national setting all force a new row instead.
                if (!otherParentDetail.isApplyingPromotion()
                        && otherParentDetail.equalInventoryItem(inventoryItem.getInventoryItemID())
                        && otherParentDetail.isNotSend()
                        && !otherParentDetail.isChildServed()
                        && TextUtils.isEmpty(otherParentDetail.getSplitOrderDescription())
                        && !PermissionManager.getInstance().isGermanyNational()) {
                    // This adds exactly 1, whatever the item's quantity. Children are not rescaled
                    // on this path.
                    otherParentDetail.setQuantity(otherParentDetail.getQuantity() + 1);
                    detailBillAdapter.notifyItemChanged(i);
                    rvOrderDetail.smoothScrollToPosition(i);

                    // The flag name is inverted: true means no row matched and a new parent must
                    // be created.
                    isExistedParentDetail = false;
                    break;
                }
            }
            if (isExistedParentDetail) {
                OrderDetail newParentDetail = OrderConverter.createOrderDetailWithQuantityAndPrice(inventoryItem, orderId, inventoryItem.getQuantity(), OrderType.AT_RESTAURANT);
                detailBillAdapter.add(newParentDetail);
                final int lastPosition = detailBillAdapter.getItemCount() - 1;
                int selectedPosition = detailBillAdapter.getSelectedPosition();
                detailBillAdapter.setSelectedPosition(lastPosition);
                // The old selection and the new one are both redrawn so the highlight moves.
                detailBillAdapter.notifyItemChanged(selectedPosition);
                detailBillAdapter.notifyItemChanged(lastPosition);
                // The scroll is delayed 100 ms so the insertion is laid out before scrolling.
                // Errors such as a detached view are only logged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rvOrderDetail.smoothScrollToPosition(lastPosition);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 100);
                for (InventoryItemMaterial material : materials) {
                    OrderDetail childDetail = new OrderDetail();
                    childDetail.setEEditMode(EditMode.ADD);
                    childDetail.setOrderID(orderId);
                    // The ID is generated twice. The second value, set below, is the one kept.
                    childDetail.setOrderDetailID(MISACommon.generateUuid());
                    childDetail.setItemID(material.getChildItemID());
                    childDetail.setOrderDetailID(MISACommon.generateUuid());
                    childDetail.setUnitID(material.getUnitID());
                    childDetail.setUnitName(material.getUnitName());
                    if (material.getNote() != null)
                        childDetail.setDescription(material.getNote());
                    childDetail.setItemName(material.getInventoryItemName());

                    //Ten hien thi o Bep
                    childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());

                    childDetail.setInventoryItemCode(material.getChildItemCode());
                    // The child is linked to the new parent by its OrderDetailID. The parent must
                    // be added first so the children follow it in the list.
                    childDetail.setParentID(newParentDetail.getOrderDetailID());
                    childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    childDetail.setInventoryItemID(material.getChildItemID());

                    //Loai mon an
                    childDetail.setEInventoryItemType(inventoryItem.getEInventoryItemType());

                    childDetail.setQuantity(material.getQuantity());
                    // The child price depends on the order type and is rounded. Price and unit
                    // price are kept equal.
                    double priceByTimeOrOrderType = MISACommon.roundAmount(material.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                    childDetail.setPrice(priceByTimeOrOrderType);
                    childDetail.setUnitPrice(priceByTimeOrOrderType);
                    childDetail.setTaxRate(material.getTaxRateByTimeOrOrderType(order.getEOrderType()));

                    detailBillAdapter.add(childDetail);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                }
            }
        } else {
            for (int i = 0; i < materials.size(); i++) {
                boolean isExistedParentDetail = false;
                InventoryItemMaterial material = materials.get(i);
                int j;
                for (j = 0; j < detailBillAdapter.getItemCount(); j++) {
                    OrderDetail otherParentDetail = detailBillAdapter.getItem(j);
                    // A material merges only into an unsent plain parent of the same item. The row
                    // must not be promoted, have additions, be a material dish or be split, and
                    // the Germany national setting must be off. The material quantity is added,
                    // e.g. 2 + 3 = 5.
                    if (otherParentDetail.isParent()
                            && !otherParentDetail.isApplyingPromotion()
                            && otherParentDetail.equalInventoryItem(material.getChildItemID())
                            && otherParentDetail.isNotSend()
                            && !otherParentDetail.isHadAddition()
                            && otherParentDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                            && TextUtils.isEmpty(otherParentDetail.getSplitOrderDescription())
                            && !PermissionManager.getInstance().isGermanyNational()) {
                        isExistedParentDetail = true;
                        otherParentDetail.setQuantity(otherParentDetail.getQuantity() + material.getQuantity());
                        if (otherParentDetail.getEEditMode() != EditMode.ADD)
                            otherParentDetail.setEEditMode(EditMode.EDIT);
                        int selectedPosition = detailBillAdapter.getSelectedPosition();
                        detailBillAdapter.setSelectedPosition(j);
                        detailBillAdapter.notifyItemChanged(selectedPosition);
                        detailBillAdapter.notifyItemChanged(j);
                        final int position = j;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    rvOrderDetail.smoothScrollToPosition(position);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }, 100);

                        break;
                    }
                }
                // If no row matched, the material becomes a new ADD row at the list's end and is
                // selected.
                if (!isExistedParentDetail) {
                    OrderDetail detail = new OrderDetail();
                    detail.setOrderID(orderId);
                    detail.setItemID(material.getChildItemID());
                    detail.setOrderDetailID(MISACommon.generateUuid());
                    detail.setItemName(material.getInventoryItemName());

                    //Ten hien thi o Bep
                    detail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());

                    detail.setInventoryItemCode(material.getChildItemCode());
                    detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    detail.setInventoryItemID(material.getChildItemID());
                    detail.setInventoryItemType(material.getInventoryItemType());
                    detail.setEEditMode(EditMode.ADD);
                    detail.setUnitID(material.getUnitID());
                    detail.setUnitName(material.getUnitName());
                    detail.setQuantity(material.getQuantity());
                    detail.setUnitPrice(material.getPrice());
                    detail.setPrice(material.getPrice());

                    detailBillAdapter.add(detail);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                    selectRowAt(detailBillAdapter.getItemCount() - 1);
                }
            }
        }
        updateView();

    }

    private void hideSaleTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null)
            viewBtnSaleTimeSlot.setVisibility(View.GONE);
    }

    /**
     * Hien thi dialog ghi chu
     */
    private void showNoteDialog(OrderDetail item, int position) {
        NoteDialog noteDialog = new NoteDialog(item, position);
        noteDialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int position) {
                detailBillAdapter.notifyItemChanged(position);
            }
        });
        noteDialog.show(getChildFragmentManager());
    }

}
