/*
 * Edits the lines of an existing order and hands the result back to the hosting activity as JSON
 * extras on a result Intent. detailBillAdapter holds the working OrderDetail rows. Child rows
 * follow their parent and point to it through ParentID. Removed rows are marked DELETE and kept in
 * orderDetails, which is the same list object as orderDetailWrappers. applySalePolicy fills
 * pricedInventoryItems and allInventoryItems by sale channel, time slot or area, and later
 * time-slot, table or delivery changes reload them and reprice the rows. onViewCreated builds the
 * adapters, then loads details, prices and products, and wires the listeners last.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductListAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.EditOrderMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.business.InventorySalePriceHelper;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetailBill;
import android.app.Activity;
import android.content.Intent;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.ViewSlideAnimator;
import vn.com.cyretro.qlnhcom.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnhcom.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetail;
import android.widget.AdapterView;
import java.util.Calendar;
import java.util.Locale;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonPhilippinesDialog;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.popup.PopupMenuItem;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.dialog.EditPriceDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import android.util.DisplayMetrics;
import vn.com.cyretro.qlnhcom.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnhcom.dialog.NoteDialog;
import butterknife.OnClick;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.PromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnhcom.enums.RestaurantTypeOption;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.util_common.ViewUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import butterknife.ButterKnife;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;

/**
 * màn hình tạo đơn hàng
 */
public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    //views
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;


    /**
     * Shows the table label that updateTableName builds from dinningTableReferences. When the
     * order has no table name, the text is empty and a "find table" hint is shown instead.
     */
    @BindView(R.id.tvTableName)
    TextView tvTableName;

    /**
     * Drawn filled when the order has a BookingID and outlined otherwise. updateOrderTypeViews
     * greys it out for take-away and delivery orders.
     */
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;

    @BindView(R.id.iv_icon_table)
    ImageView ivTableIcon;

    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;

    /**
     * Shows numberOfPeople. The number keyboard dialogs and updateCustomerQuantity write it, and
     * both dialogs cap the value at 9999.
     */
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;

    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;

    /**
     * Opens the people-count dialog. updateOrderTypeViews disables it for BRING_HOME and DELIVERY
     * orders, because those orders have no guests at a table.
     */
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;

    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;

    /**
     * Opens the table picker. It is disabled by updateTableSelectorState and updateOrderTypeViews
     * whenever the order type is BRING_HOME or DELIVERY.
     */
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    @BindView(R.id.viewBooking)
    View viewBooking;

    /**
     * Lists every row of detailBillAdapter in order. Parents come first, and each parent's
     * additions, materials or combo parts sit directly after it.
     */
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    /**
     * The order-info icon. updateSummaryVisibility shows it only when the counters or the
     * per-person figure have something to show, and tapping it opens showBillSummaryDialog.
     */
    private View containerView;


    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    /**
     * Lists the menu categories of the selected master category. Index 0 is always the favourite
     * entry that loadMenuCategories inserts at the front.
     */
    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;

    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;

    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;

    /**
     * Visible only when checkSaleChannelPrice finds time-slot pricing enabled, edit-invoice mode,
     * and no price list for the order's sale channel or delivery partner.
     */
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;

    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;

    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;

    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;

    /**
     * Search box whose results fill materialGridView through searchAdapter. Clearing it switches
     * the view back to productGridView.
     */
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;

    /**
     * The left card that holds the menu category list. expandCategoryCard and hideCategoryCard
     * animate its width, and isEditing records whether the user collapsed it.
     */
    private CardView cardView;
    /**
     * Holds the search results. reloadInventoryItems refills it from pricedInventoryItems, and
     * taps on it go to selectInventoryItem.
     */
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    //data
    private List<OrderMenuCategory> menuCategories;
    private List<Category> categories;
    private final int defaultLimit = 30;
    /**
     * Lets updateCollapseState auto-expand the category card only once. That method clears the
     * flag after expanding, and resetMenuState sets it again when a master category without menu
     * categories is shown.
     */
    private boolean allowEdit = true;
    private LinearLayout layoutNoItems;
    private LinearLayout layoutCategory;
    /**
     * The last column count passed to setProductColumnCount. The wider "first" count is used while
     * the category card is expanded.
     */
    private int productColumnCount;

    //data cũ
    private List<OrderDetail> orderDetails;
    /**
     * Rounded sum of the rows, written by updateTotalAmount and by the price dialog.
     * showBillSummaryDialog divides it by numberOfPeople for the per-person figure.
     */
    private double totalAmount = 0.0;
    /**
     * The constructor and replaceOrder point this and editOrder at the same object, so writes
     * through either field reach the order that is returned.
     */
    private Order order;
    private EditOrderMode editMode = EditOrderMode.EDIT_ORDER_BY_EDIT_INVOICE;
    /**
     * Taken from order in onViewCreated. Every new row built in this class is stamped with it as
     * its OrderID.
     */
    private String orderId;
    /**
     * loadOrderDetails sets this to true and clears it as soon as any counted row is SENT,
     * PROCESSING or RETURNED. A false value therefore means part of the order already reached the
     * kitchen.
     */
    private boolean isDirty = false;
    /**
     * Passed unchanged to OtherOrderItemsDialog.setFlag. Nothing in this class assigns it again.
     */
    private boolean flagOnOpen = true;

    /**
     * Set from the delivery-info dialog through ISetNewCustomer. This class only stores it.
     */
    private Customer customer;
    /**
     * The constructor replaces this list with the caller's rows. loadOrderDetails annotates the
     * rows and copies them into detailBillAdapter.
     */
    private List<OrderDetail> originalOrderDetails = new ArrayList<>();
    /**
     * discountAmount, discountAmount2 and serviceCharge are zeroed and then summed from row
     * quantities by calculateTotalQuantities. They are truncated to int before
     * updateSummaryVisibility and the summary dialog use them.
     */
    private double discountAmount = 0;
    private double discountAmount2 = 0;
    private double serviceCharge = 0;
    /**
     * The active sale time slot, or null when none applies. New rows and materials take time-slot
     * sale prices only while it is set.
     */
    private TimeSlot timeSlot;
    private ImageView collapseIcon;
    private TextView billCodeText;
    /**
     * Kept as a field so that a second tap does not open another material dialog while one is
     * still visible.
     */
    private SelectProductByMaterialDialog selectProductDialog;
    /**
     * Stored before show so that the changeBooking callback can hand this same dialog to
     * onBookingSelected, which dismisses it.
     */
    private BookingDialog bookingDialog;

    /**
     * thêm các dòng thành phần của món vào sau vị trí của món cha
     */
    private void addMaterialDetails(List<InventoryItemMaterial> data, OrderDetail parentItem, int position, boolean isGroup) {
        // Each material becomes a NOT_SEND child in ADD mode whose ParentID is the parent's
        // OrderDetailID. Child i goes to index position+i+1, so the children keep the material
        // order right after the parent. For example, position 4 with two materials inserts them at
        // 5 and 6.
        for (int i = 0; i < data.size(); i++) {
            InventoryItemMaterial material = data.get(i);
            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            orderDetail.setOrderID(orderId);
            orderDetail.setParentID(parentItem.getOrderDetailID());
            orderDetail.setOrderDetailID(MISACommon.generateUuid());
            orderDetail.setItemID(material.getChildItemID());
            orderDetail.setOrderDetailID(MISACommon.generateUuid());
            if (material.getNote() != null)
                orderDetail.setDescription(material.getNote());
            orderDetail.setItemName(material.getInventoryItemName());
            orderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            orderDetail.setInventoryItemCode(material.getChildItemCode());
            orderDetail.setInventoryItemID(material.getChildItemID());
            orderDetail.setEEditMode(EditMode.ADD);
            orderDetail.setEInventoryItemType(parentItem.getEInventoryItemType());
            orderDetail.setUnitID(material.getUnitID());
            orderDetail.setUnitName(material.getUnitName());
            orderDetail.setQuantity(material.getQuantity());
            // Children of a DISH_BY_MATERIAL parent are given a unit price and price of zero.
            // Children of any other parent take the material's own price.
            if (parentItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                orderDetail.setUnitPrice(0.0);
                orderDetail.setPrice(0.0);
            } else {
                orderDetail.setUnitPrice(material.getPrice());
                orderDetail.setPrice(material.getPrice());
            }
            orderDetail.setAcceptExchange(material.isAcceptExchange());
            // Each insert is announced on its own, so the list animates row by row as the children
            // are placed.
            detailBillAdapter.add(position + i + 1, orderDetail);
            detailBillAdapter.notifyItemInserted(position + i + 1);

        }
        // Selection and scrolling move to the last row of the whole adapter, which is not
        // necessarily the last child inserted above.
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        detailBillAdapter.notifyItemRangeInserted(position, detailBillAdapter.getItemCount());
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);

    }

    /**
     * load lại dữ liệu
     */
    private void reloadInventoryItems() {

        try {
            // allInventoryItems is replaced by every active item and serves as the fallback lookup
            // list for combo and price lookups.
            allInventoryItems = InventoryItemBusiness.getActiveInventoryItems();

            // The search adapter is refilled from pricedInventoryItems, not from the freshly loaded
            // active items.
            searchAdapter.clear();
            try {
                searchAdapter.setItems(pricedInventoryItems);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // The selected master category decides the card state. DISH, DRINK, COMBO and OTHER go
            // through updateCollapseState, which may expand the card, and every other type
            // collapses it.
            Category orderMenuCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
            switch (orderMenuCategory.getCategoryType()) {
                case DISH: case DRINK:
                case COMBO: case OTHER:
                    updateCollapseState();
                    break;
                default:
                    hideCategoryCard();
                    break;
            }
            // The wider first column count is used only while the card is expanded (isEditing is
            // false) and actually visible. Otherwise the normal count applies.
            if (!isEditing && cardView.getVisibility() == View.VISIBLE) {
                setProductColumnCount(getResources().getInteger(R.integer.num_column_product_first));
            } else {
                setProductColumnCount(getResources().getInteger(R.integer.num_column_product));
            }
            //phải kiểm tra hiện tag hoặc có thể bán hay không , sau đó xong mới sắp xếp để hiển thị lên gridview
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), pricedInventoryItems, inventoryItems);
            // The items are sorted only after visibility filtering, so the sort runs over the
            // items the grid will show.
            AddOrderBusiness.sortInventoryItems(inventoryItems);

            // The grid is cleared first because showAllInventoryItems only appends inventoryItems.
            productListAdapter.clear();
            showAllInventoryItems();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * hiện dialog bill
     */
    private void showBillSummaryDialog() {
        try {
            // Recomputes the three counters from the current rows so that the dialog shows
            // up-to-date figures.
            calculateTotalQuantities();
            String perPerson = null;
            // The per-person text is built only for a nonzero guest count, so there is no division
            // by zero. For example, totalAmount 300000 with 4 people gives 75000, formatted by
            // formatPriceShort. With 0 people, perPerson stays null.
            if (numberOfPeople != 0) {
                perPerson = MISACommon.formatPriceShort((double) totalAmount / numberOfPeople);
            }
            // The counters are truncated to int before display, and the creation callback does
            // nothing further with the dialog.
            DialogUtils.showOrderInfoDialogWithCallback(getActivity(), perPerson, (int) (discountAmount), (int) discountAmount2, (int) serviceCharge, new DialogUtils.ICreateDialog() {
                @Override
                public void onCreateDialog(AlertDialog alertDialog) {
                    return;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * thêm thông tin món ăn vào đơn hàng
     *
     * @param item
     * @param quantity
     */
    private void addInventoryItemToOrder(InventoryItem item, double quantity) {
        // Non-combo items first try to merge into an existing row. Only when no row qualifies is a
        // new row appended.
        if (item.getEInventoryItemType() != InventoryItemType.COMBO) {
            for (int i = 0, size = detailBillAdapter.getItemCount(); i < size; i++) {
                OrderDetail currentData = detailBillAdapter.getItem(i);
                boolean isSameInventoryItem = currentData.equalInventoryItem(item.getInventoryItemID());

                boolean flagCheck = false;

                // flagCheck requires that the item allows price adjustment and that the row's unit
                // price equals the item's current price, or that both are zero. For example, a row
                // at 50000 merges with an item priced 50000 but not with one now priced 45000.
                flagCheck = (item.isAllowAdjustPrice() &&
                        (currentData.getUnitPrice() == (item.getPrice()) || (currentData.getUnitPrice() == 0 && item.getPrice() == 0)));

                // A row is merged only if it carries no promotion, is for the same item, is
                // unsent, is a parent, has no additions, has no split description, the national
                // setting is not Germany, and flagCheck holds.
                if (!currentData.isApplyingPromotion() &&
                        isSameInventoryItem && currentData.isNotSend() && currentData.isParent() && !currentData.isHadAddition() &&
                        TextUtils.isEmpty(currentData.getSplitOrderDescription()) && !PermissionManager.getInstance().isGermanyNational() && flagCheck) {
                    Double oldQuantity = currentData.getQuantity();
                    // Rows still in ADD mode stay ADD, so they are still inserted as new when
                    // saved. Rows already stored are marked EDIT.
                    if (currentData.getEEditMode() != EditMode.ADD)
                        currentData.setEEditMode(EditMode.EDIT);

                    // The quantity is added, for example 2 + 1 = 3. Children are then rescaled
                    // with the old quantity, so the ratio of child to parent is kept.
                    currentData.setQuantity(oldQuantity + quantity);
                    detailBillAdapter.notifyItemChanged(i);
                    //nếu là những item có chứa addition thì sẽ update lại số lượng của additition
                    if (currentData.isHaveAddition()) {
                        updateChildQuantities(currentData, oldQuantity);
                    }
                    updateView();
                    return;
                }
            }
            OrderDetail orderDetail = null;
            // The new row is always built with the AT_RESTAURANT order type, whatever type the
            // order itself has.
            orderDetail = OrderConverter.createOrderDetailByOrderType(item, orderId, OrderType.AT_RESTAURANT);
            // The quantity overrides the converter's default only when it is positive.
            if (quantity > 0)
                orderDetail.setQuantity(quantity);
            detailBillAdapter.add(orderDetail);

            // The old and new selected positions are both notified, so the old highlight is
            // cleared and the new last row is highlighted.
            int index = detailBillAdapter.getItemCount() - 1;
            int oldindex = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            detailBillAdapter.notifyItemChanged(oldindex);
            detailBillAdapter.notifyItemInserted(index);
            int finalIndex = index;
            Handler mHandler = new Handler();
            //khi chọn một item sẽ tự động scroll xuống dưới cùng- nếu không là bị ẩn view
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        rvOrderDetail.smoothScrollToPosition(finalIndex);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, 100);
            //chỉ gọi tới với các option liên quan đến món thêm
            if (PermissionManager.getInstance().isAllowedForAllUsers() && item.isAutoShowInventoryItemAddition()) {
                try {
                    // Additions are looked up by the new row's item ID. The dialog opens for the
                    // last row only when at least one addition exists.
                    List<InventoryItemDetailAddition> inventoryItemAdditionList = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
                    if (inventoryItemAdditionList != null && inventoryItemAdditionList.size() > 0) {
                        showAdditionDialog(orderDetail, detailBillAdapter.getData().size() - 1, inventoryItemAdditionList);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        } else { // khi là combo
            // Custom combos load their materials, with time-slot prices applied, into a wrapper
            // and merge through mergeWrapperIntoOrder. Fixed combos go through
            // addInventoryItemQuantity.
            if (item.isCustomCombo()) {
                InventoryWrapper inventoryWrapper = new InventoryWrapper();
                inventoryWrapper.setInventoryItem(item);
                List<InventoryItemMaterial> inventoryItemMaterials = loadInventoryItemMaterials(item.getInventoryItemID());
                inventoryWrapper.setListChild(inventoryItemMaterials);
                mergeWrapperIntoOrder(inventoryWrapper, quantity);
            } else {
                addInventoryItemQuantity(item, quantity);
            }

        }
        // Only the new-row and combo paths reach this update. The merge path has already called
        // updateView and returned.
        updateView();
    }

    /**
     * load lên chi tiết đơn hàng
     */
    private void loadOrderDetails(String m_sOrderID) {
        try {
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            //kiểm tra xem đã bửi hay chưa , nếu sử lý xong rồi thì sẽ set là false , không cho sửa nữa
            isDirty = true;
            //nếu có bất kỳ 1 trường hợp k hợp lệ thì hủy , 2 là với trạng thái đã gửi bếp
            for (Iterator<OrderDetail> itr = originalOrderDetails.iterator(); itr.hasNext(); ) {
                OrderDetail orderDetail = itr.next();
                // cloneObject is called on each row before this screen changes it.
                orderDetail.cloneObject();
                boolean isOrder = false;
                // An OTHER_DIFFERENT row counts toward the sent check only when it has a
                // PrintKitchenBarID. Rows of every other type always count.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    isOrder = !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                }
                if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isOrder) {
                    // SENT, PROCESSING or RETURNED on any counted row clears isDirty, and no later
                    // row sets it again. For example, rows NOT_SEND, SENT, NOT_SEND leave isDirty
                    // false.
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED: {
                            //không cho sửa
                            isDirty = false;
                        }
                        break;
                        case NOT_SEND: {
                            break;
                        }
                    }
                }

                //cập nhật cờ cho phép sửa giá theo món
                if (orderDetail.isParent()) {
                    // Each parent re-reads AllowAdjustPrice from its stored item, and a missing
                    // item gives false. addInventoryItemToOrder relies on this flag when deciding
                    // whether to merge a tap into the row.
                    if (!MISACommon.isNullOrEmpty(orderDetail.getItemID())) {
                        InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getItemID());
                        orderDetail.setAllowAdjustPrice(inventoryItem != null && inventoryItem.isAllowAdjustPrice());
                    }
                }

            }
            detailBillAdapter.setHideActionsWhenServed(false);
            //Cập nhật trạng thái đã trả món và hiển thị đầy đủ nút hành động (delete, return, promotion)
            AddOrderBusiness.markServedAndAdditionFlags(originalOrderDetails);

            // The adapter is cleared and refilled with the annotated rows, in the order the caller
            // passed them.
            detailBillAdapter.clear();
            detailBillAdapter.addAll(originalOrderDetails);

            // A non-empty list from the constructor is copied into the existing shared list, so
            // dinningTableReferences and editDinningTableReferences stay one object. Otherwise
            // both fields are pointed at the list read from the database for this order.
            if (dinningTableReferences2 != null && !dinningTableReferences2.isEmpty()) {
                dinningTableReferences.clear();
                dinningTableReferences.addAll(dinningTableReferences2);
            } else {
                dinningTableReferences = editDinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(m_sOrderID);
            }
            // The slot is read only when the order names one. Otherwise the current field value is
            // kept and handed to applyTimeSlotPrices.
            if (order.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
            }
            detailBillAdapter.notifyDataSetChanged();
            //check thời gian
            applyTimeSlotPrices(timeSlot);

        } catch (Exception e) {
            MISACommon.logException(e);

        }

    }


    /**
     * thêm vào đơn
     *
     * @param item
     */
    private void addOneInventoryItem(InventoryItem item) {
        // Every out-of-stock tap asks for confirmation first and adds a quantity of 1 when
        // confirmed.
        showOutOfStockDialog(item, 1);

    }


    /**
     * tạo loại item được chọn để search ở thanh search
     */
    private void initSortSpinnerItems() {
        ArrayList<ItemSpinner> itemSpinnerArrayList = new ArrayList<>();
        itemSpinnerArrayList.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort));
        itemSpinnerArrayList.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), R.drawable.ic_favorite_gray));

    }

    /**
     * bắt sự kiện khi chọn một hàng hoá hết hàng
     *
     * @param item
     * @param quantity
     */
    private void showOutOfStockDialog(InventoryItem item, double quantity) {

        String strTitle = getString(R.string.create_order_label_out_of_stock_notify);

        // The message is formatted with the item's name. Confirming sends the same quantity
        // through addInventoryItemByType, so out-of-stock items still follow their type-specific
        // path. Declining does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), item.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int arg1) {
                addInventoryItemByType(item, quantity);
            }

            @Override
            public void clickButtonNegative(int arg1) {
            }

        });

        confirmDialog.setTitle(strTitle);
        confirmDialog.show(getChildFragmentManager());

    }


    /**
     * tạo danh mục ưa thích
     *
     * @return
     */
    private OrderMenuCategory createFavoriteCategory() {
        // Only the name is set. loadMenuCategories inserts this entry at index 0, and
        // refreshProductList treats index 0 as "filter by master category type".
        OrderMenuCategory orderMenuCategory = new OrderMenuCategory();
        orderMenuCategory.setName(getString(R.string.create_order_label_favorite));
        return orderMenuCategory;
    }

    /**
     * show dialog thêm order detail
     *
     * @param orderDetail
     * @param position
     * @param inventoryItemAdditionList
     */
    private void showAdditionDialog(OrderDetail orderDetail, int position, List<InventoryItemDetailAddition> inventoryItemAdditionList) {
        try {
            // The row's current children are collected before the dialog opens, so the dialog can
            // show which additions are already chosen.
            List<OrderDetail> listSelectedByOrderDetail = getChildDetails(orderDetail);
            OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(getActivity(), orderDetail, inventoryItemAdditionList, position);

            // The dialog receives the slot's ID as its label only when a slot is active.
            if (timeSlot != null) {
                dialog.setLabel(timeSlot.getTimeSlotID());
            }

            dialog.setMode(order.getEOrderType());
            dialog.setFlag(flagOnOpen);
            OtherOrderItemsFragment otherOrderItemsFragment = dialog.getFragment();
            // No wrapper is supplied here. The dialog gets only the list of already selected
            // children.
            otherOrderItemsFragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return listSelectedByOrderDetail;
                }
            });
            otherOrderItemsFragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int arg1) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonPositive(int position2, List<InventoryItemDetailAddition> inventoryItemAdditionList,
                                                InventoryItemDetailAddition inventoryItemDetailAddition, OrderDetail selectedItemOrderDetail, List<String> deletedDetailIds, OrderDetailWrapper orderDetailWrapper) {
                    try {
                        dialog.dismiss();
                        // A single chosen addition goes straight to addAdditionItem. Otherwise,
                        // rows with the deleted IDs below position2 are removed first, and the new
                        // list is inserted after the parent's last child, or after position2 when
                        // findParentIndex returns 0.
                        if (inventoryItemDetailAddition != null) {
                            addAdditionItem(inventoryItemDetailAddition, selectedItemOrderDetail, position2);
                        } else {
                            deleteDetailsByIds(deletedDetailIds, position2);
                            int parentIndex = findParentIndex(selectedItemOrderDetail);
                            if (parentIndex > 0) {
                                addChildOrderDetails(inventoryItemAdditionList, selectedItemOrderDetail, parentIndex);
                            } else {
                                addChildOrderDetails(inventoryItemAdditionList, selectedItemOrderDetail, position2);
                            }
                        }
                        updateView();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

            });
            dialog.show(getChildFragmentManager());
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Each replacement item either adds its quantity to an existing compensation child or is
     * inserted as a new combo child at position+i+1. For example, position 3 with an unmatched
     * second item inserts it at 5.
     */
    private void addExchangeItems(List<InventoryItem> inventoryItemAdditionList, List<OrderDetail> compensationList, OrderDetail selectedEntry, int position) {
        for (int i = 0; i < inventoryItemAdditionList.size(); i++) {
            InventoryItem inventoryItem = inventoryItemAdditionList.get(i);
            boolean found = false;
            // Tìm kiếm trong compensationList
            for (OrderDetail compensationItem : compensationList) {
                // A compensation child matches only when it is for the same item, accepts
                // exchange, and its OriginalItemID equals that item's ID.
                if (compensationItem.equalInventoryItem(inventoryItem.getInventoryItemID()) &&
                        compensationItem.isAcceptExchange() &&
                        TextUtils.equals(compensationItem.getOriginalItemID(), inventoryItem.getInventoryItemID())) {
                    // Cập nhật số lượng nếu item đã tồn tại và khớp điều kiện
                    compensationItem.setQuantity(compensationItem.getQuantity() + inventoryItem.getQuantity());
                    found = true;
                    break;
                }
            }

            // Nếu không tìm thấy, tạo mới và thêm vào detailBillAdapter
            if (!found) {
                OrderDetail newOrderItem = OrderConverter.createComboOrderDetailByOrderType(inventoryItem, selectedEntry, OrderType.AT_RESTAURANT);
                detailBillAdapter.add(position + i + 1, newOrderItem);

            }
        }


    }

    /**
     * Set in onCreate from the same permission as usePriceAfterVat and useOrderTypePrice. It
     * decides whether applyTimeSlotPrices reprices addition rows.
     */
    private boolean includeAdditions;

    /**
     * Fallback loader used by applySalePolicy when none of the channel, time-slot or area options
     * apply. It asks for AREA prices under the constant zero ID.
     */
    private void loadAllAreaInventory() {
        try {
            if (pricedInventoryItems == null) {
                pricedInventoryItems = new ArrayList<>();
            }
            // Appends to pricedInventoryItems rather than replacing it, so calling this after another
            // loader mixes both price lists, while allInventoryItems is always replaced.
            pricedInventoryItems.addAll(InventoryItemBusiness.getPricedItems("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.AREA));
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
        // The area is the first table's AreaID, or the constant zero ID when the order has no
        // table.
        String areaIDSelect = "00000000-0000-0000-0000-000000000000";
        if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
            areaIDSelect = dinningTableReferences.get(0).getAreaID();
        }
        SelectProductByGroupDialog selectProductByGroupDialog = new SelectProductByGroupDialog(inventoryItemChange, timeSlot, areaIDSelect, order.getEOrderType(), positionSeat, quantity);
        // The generator works out the area again each time the dialog asks, so it uses the tables
        // as they are at that moment.
        selectProductByGroupDialog.setGenerator(new SelectProductByGroupDialog.IGenerator() {
            @Override
            public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                try {
                    String areaID = "00000000-0000-0000-0000-000000000000";
                    if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                        areaID = dinningTableReferences.get(0).getAreaID();
                    }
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
        // The chosen item and its materials go to addInventoryItemDetail. The seat position is not
        // used here.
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
        // Handles SET items. Their materials are read from the database and repriced by time slot
        // when that option is on, otherwise by area when that option is on. The time-slot option
        // takes priority when both are set.
        try {
            List<InventoryItemMaterial> inventoryMaterialItems = null;

            String areaIDSelect = "00000000-0000-0000-0000-000000000000";
            if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                areaIDSelect = dinningTableReferences.get(0).getAreaID();
            }
            List<InventoryItemSalePriceByTimeSlot> mSalePriceByTimeSlot = MainActivity.sSalePriceByTimeSlots;
            List<InventoryItemSalePriceByArea> mSalePriceByArea = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaIDSelect);
            inventoryMaterialItems = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());

            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {//nếu có áp dụng giờ bán hàng
                InventorySalePriceHelper.applyTimeSlotSalePrices(timeSlot, inventoryMaterialItems, mSalePriceByTimeSlot);
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {//áp dụng bán hàng theo khu vực
                InventorySalePriceHelper.applyAreaSalePrices(areaIDSelect, inventoryMaterialItems, mSalePriceByArea);
            }

            // For items that are not DISH_BY_MATERIAL, addInventoryItemDetail turns each material
            // into its own top-level row, or merges it into an existing one.
            addInventoryItemDetail(inventoryMaterialItems, inventoryItem);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rebuilds the menu category list for the selected master category's filter, with index 0
     * (favourite) selected.
     */
    private void filterByCategory() {
        loadMenuCategoriesDefault(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
    }

    /**
     * hiển thị dialog  chọn sản phẩm theo nguyên vật liệu đối với phần mềm nhà hàng
     *
     * @param inventoryItem   : sản phẩm thay đổi
     * @param childItemChange : dnah sách sản phẩm con cần thay đổi
     */
    private void showSelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail mOriginOrderDetail, List<OrderDetail> childItemChange, int positionSeat) {
        // Opens only when no material dialog is visible, so repeated taps do not stack dialogs.
        if (selectProductDialog == null || !selectProductDialog.isVisible()) {
            // The dialog receives the children read fresh from the adapter for mOriginOrderDetail.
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

                    // When a new product was picked, the checked materials of the dialog's adapter
                    // are added as a new detail.
                    if (itemChange != null) {
                        addInventoryItemDetail(selectProductDialog.getAdapter().getCheckedItems(), itemChange);
                    }
                    // When an existing row was edited, its old children below position are removed
                    // and the new materials are inserted after its last child. If findParentIndex
                    // returns 0, they go after position.
                    if (mOriginOrderDetail != null) {
                        //xóa các sản phẩm theo công thức cũ của sản phẩm đã đổi
                        deleteDetailsAfter(childItemChange, position);
                        int mPositionOrderParent = findParentIndex(mOriginOrderDetail);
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
            // Nothing changes unless time-slot pricing is enabled in the database options.
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                // Prices are fetched for the slot held in the field before this call replaces it
                // with the argument. The constant zero ID is used when no slot is set.
                String timeSlotID = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
                List<InventoryItem> timeSlotItems = InventoryItemBusiness.getPricedItems(timeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);

                //reset timeslot để không áp dụng giờ
                if (mTempTimeSlot == null || mTempTimeSlot.getTimeSlotID() == null || TextUtils.equals(mTempTimeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                    // A null argument, a missing ID or the constant zero ID clears timeSlot. Any
                    // other slot becomes the active one.
                    timeSlot = null;
                } else {
                    timeSlot = mTempTimeSlot;
                }
                // Rows are repriced only when the slot has at least one priced item. An empty list
                // leaves every row as it was.
                if (timeSlotItems != null && !timeSlotItems.isEmpty()) {
                    List<OrderDetail> orderDetails = detailBillAdapter.getData();
                    //bắt đầu duyệt danh sách order detail với giờ đặt bàn
                    for (OrderDetail orderDetail : orderDetails) {

                        // OTHER_DIFFERENT rows keep their manually entered prices.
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
                        // Addition rows, which have an addition ID and a parent, are repriced only
                        // when includeAdditions is set. Every other row falls through to a plain
                        // ID match.
                        if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID()) && !MISACommon.isNullOrEmpty(orderDetail.getParentID()) && includeAdditions) {//có thuộc tính
                            InventoryItemDetailAddition inventoryItemAddition = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(orderDetail.getInventoryItemAdditionID());
                            if (inventoryItemAddition != null && !MISACommon.isNullOrEmpty(inventoryItemAddition.getInventoryItemID())) {//có thuộc tính
                                //thuộc tính này sử dụng 1 sản phẩm khác => lấy giá của sản phẩm đó
                                if (inventoryItemAddition.isMenu() && AppConfig.fifthFlagEnabled) {
                                    for (InventoryItem item : timeSlotItems) {
                                        if (TextUtils.equals(inventoryItemAddition.getSourceInventoryItemID(), item.getInventoryItemID())) {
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
                            // Plain rows take the AT_RESTAURANT price of the slot item with the
                            // same ID. Their tax rate is not changed here.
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
        // The result goes to updateMaterialDetails, which edits the children of the row carried in
        // the wrapper's OrderDetailWrapper.
        TabletSelectFoodInComboDialog mSelectFoodInComboDialog = new TabletSelectFoodInComboDialog();
        mSelectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
        mSelectFoodInComboDialog.setPreview(false);
        mSelectFoodInComboDialog.setCloseView(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper inventoryWrapper) {
                {
                     updateMaterialDetails(inventoryWrapper);
                }
            }
        });
        mSelectFoodInComboDialog.show(getChildFragmentManager());
    }

    /**
     * Used by applySalePolicy when area pricing is on. It appends the AREA prices of the first
     * table's area, or of the constant zero ID when there is no table.
     */
    private void loadTableAreaInventory() {
        try {
            String areaIDSelect = "00000000-0000-0000-0000-000000000000";
            if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                areaIDSelect = dinningTableReferences.get(0).getAreaID();
            }
            if (pricedInventoryItems == null) {
                pricedInventoryItems = new ArrayList<>();
            }
            pricedInventoryItems.addAll(InventoryItemBusiness.getPricedItems(areaIDSelect, InventoryItemBusiness.SalePriceType.AREA));
            allInventoryItems = InventoryItemBusiness.getInventoryItemsByPriceType(areaIDSelect, InventoryItemBusiness.SalePriceType.AREA);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị popup order detail khi click vào item trong detail bill
     */
    private void showOrderDetailPopup(View view, OrderDetail detail, int position) {
        // Only the note and edit-combo actions are wired here. The other callbacks of this popup
        // do nothing.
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
        popupOrderDetailBill.setEditComboListener(new PopupOrderDetailBill.OnItemEditComboListener() {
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
        // Removal is handed to OrderDetailCancelBusiness together with the adapter, the rows and
        // orderDetails, which collects the removed rows. The total is refreshed afterwards.
        new OrderDetailCancelBusiness().removeOrderDetail(getActivity(), this, detailBillAdapter, order,
                detailBillAdapter.getData(), detail, positionOrderDetail, false, false, orderDetails, null);
        updateView();
    }

    /**
     * lấy danh sách hàng hóa bán theo đối tác giao hàng
     */
    private void loadDeliveryPartnerInventory(String deliveryPartnerID) {
        // Used by applySalePolicy when the order's sale channel or delivery partner has its own
        // price list.
        try {
            if (pricedInventoryItems == null) {
                pricedInventoryItems = new ArrayList<>();
            }
            // Appends the delivery partner's priced items to pricedInventoryItems and replaces
            // allInventoryItems.
            pricedInventoryItems.addAll(InventoryItemBusiness.getPricedItems(deliveryPartnerID, InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER));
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

            // If the combo's item is no longer stored, the method returns without opening
            // anything.
            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            if (inventoryItem == null) {
                return;
            }

            List<InventoryItemMaterial> materialList = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
            List<OrderDetail> childDetails = getChildOrderDetails(orderDetail);
            // Each material's quantity is turned into a per-combo amount: child quantity divided
            // by parent quantity. For example, a child of 6 under a parent of 3 shows as 2.
            // Materials with no child row get 0. With a parent quantity of 0, the loaded quantity
            // is kept.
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
                            itemMaterial.setQuantity(childDetail.getQuantity() / orderDetail.getQuantity());
                        }
                    } else {
                        itemMaterial.setQuantity(0);
                    }
                }
            }

            inventoryWrapper.setInventoryItem(inventoryItem);
            inventoryWrapper.setListChild(materialList);
            // The wrapper carries the edited row, so updateMaterialDetails knows which parent's
            // children to change.
            OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
            orderDetailWrapper.setOrderDetail(orderDetail);
            inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);
            showComboDialog(inventoryWrapper);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Used when a custom combo's quantity changes. The parent is reset to its default price,
     * looked up in pricedInventoryItems and then in allInventoryItems, and its children are
     * rescaled.
     */
    private void updateComboChildQuantity(OrderDetail comboParent, double newQuantity, double oldQuantity) {
        //update đơn giá combo parent về mặc định
        InventoryItem foundItem = InventoryItemFilterUtils.findInventoryItemById(comboParent.getItemID(), pricedInventoryItems);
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
                // Children scale by newQuantity/oldQuantity. For example, a child of 4 with the
                // combo going from 2 to 3 becomes 4 / 2 × 3 = 6. Children of a stored parent are
                // marked EDIT in both the enum field and the int field.
                double quantity = (detailQuantity / oldQuantity) * newQuantity;
                child.setQuantity(quantity);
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
            // For a booking order, the slot comes from the order's TimeSlotID when present,
            // otherwise from the booking's FromTime formatted as "yyyy-MM-dd HH:mm:ss". Other
            // orders use only TimeSlotID.
            if (order.getBookingID() != null) {
                if (order.getTimeSlotID() != null) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                } else {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateTimeUtils.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                }
            } else if (order.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
            }

            //lấy dữ liệu bán hàng theo giờ
            if (hasValidTimeSlot()) {
                String timeSlotID = timeSlot.getTimeSlotID();
                // Replaces pricedInventoryItems outright, unlike the area and delivery-partner loaders,
                // which append to it.
                pricedInventoryItems = InventoryItemBusiness.getPricedItems(timeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);
                allInventoryItems = InventoryItemBusiness.getTimeSlotItems(timeSlotID);
            } else {
                timeSlot = null;
                pricedInventoryItems = InventoryItemBusiness.getPricedItems("00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
                allInventoryItems = InventoryItemBusiness.getTimeSlotItems("00000000-0000-0000-0000-000000000000");
            }

            // The order's TimeSlotID is kept in step with the resolved slot, or set to null.
            if (timeSlot != null) {
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            } else {
                order.setTimeSlotID(null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Used when a fixed combo's quantity changes. The parent takes its default price again, all
     * its children are deleted and recorded, and fresh materials are inserted after position.
     */
    private void refreshDetailMaterials(int position, OrderDetail orderDetail) {
        InventoryItem foundItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getItemID(), pricedInventoryItems);
        if (foundItem == null) {
            foundItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getItemID(), allInventoryItems);
        }
        double defaultUnitPrice = foundItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        orderDetail.setUnitPrice(defaultUnitPrice);
        orderDetail.setPrice(defaultUnitPrice);
        deleteChildDetails(orderDetail);
        List<InventoryItemMaterial> materialList = loadInventoryItemMaterials(orderDetail.getItemID());
        addChildOrderDetails(materialList, orderDetail, position);
        updateView();
    }

    /**
     * xem có thay đổi món sau khi in sổ thu ngân k
     */
    private boolean hasPendingPrintChanges() {
        // True only when some counted row has already gone to the kitchen (isDirty is false) and
        // the order's print-changed flag is set. updateOrderInfo copies the result into
        // ChangeInforOrder.
        return !isDirty && order.isPrintOrderChanged();
    }

    /**
     * Shows the collapse icon and auto-expands the card only on the first call while not
     * collapsed. allowEdit is then cleared, so later category taps do not replay the animation.
     */
    private void updateCollapseState() {
        showPlaceholderImage();

        if (!isEditing && allowEdit) {
            expandCategoryCard();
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
                if (candidateChild.getEEditMode() != EditMode.ADD) {
                    candidateChild.setEEditMode(EditMode.EDIT);
                }
                // Each child is scaled by the parent's new quantity over previousQuantity. For
                // example, a child of 2 with the parent going from 1 to 3 becomes 6.
                // previousQuantity must be nonzero for this ratio.
                candidateChild.setQuantity(candidateChild.getQuantity() * changedDetail.getQuantity() / previousQuantity);
                // The parent's new quantity is also stored on the child.
                candidateChild.setOrderDetailParentQuantity(changedDetail.getQuantity());
                detailBillAdapter.notifyItemChanged(index);
            }
        }
    }
    /**
     * dinningTableReferences is the working table list. After onViewCreated it is the same object
     * as editDinningTableReferences. dinningTableReferences2 holds the constructor's list until
     * loadOrderDetails copies it.
     */
    private List<DinningTableReference> dinningTableReferences, dinningTableReferences2;

    /**
     * Found by the same view ID as layoutNoItems, so both fields refer to one empty-state view.
     */
    private LinearLayout containerLayout;
    private boolean isSelectTableRequired;

    /**
     * The drop-down wires note, replace with another product, exchange, material selection,
     * choosing one addition, and opening the full addition dialog. The rest are no-ops.
     */
    private void showOrderDetailDropDown(View view, final OrderDetail detail, final int position) {
        PopupOrderDetail popupOrderDetail = new PopupOrderDetail(getActivity(), detail, position);
        popupOrderDetail.setOnItemDetailBillListener(new PopupOrderDetail.OnItemDetailBillListener() {
            @Override
            public void onNote() {
                showNoteDialog(detail, position);

            }

            @Override
            public void onChangeOtherProduct() {
                handleDetailAction(detail, position);
            }

            @Override
            public void onAdd() {

            }

            @Override
            public void onAcceptExchange() {
                changeOrderDetailProduct(position, detail);
            }

            @Override
            public void onProcess() {
                openMaterialSelection(detail, position);
            }

            @Override
            public void onPromotionDish() {

            }

            @Override
            public void onSetServeNow() {

            }

            @Override
            public void onSetServiceTimes() {

            }

            @Override
            public void remindKitchenOrderDetail() {

            }

            @Override
            public void onSelect(InventoryItemDetailAddition inventoryItemDetailAddition) {
                addAdditionItem(inventoryItemDetailAddition, detail, position);
            }

            @Override
            public void selectOther(List<InventoryItemDetailAddition> listInventoryItemMaterialOfCombo) {
                showAdditionDialog(detail, position, listInventoryItemMaterialOfCombo);

            }
        });
        popupOrderDetail.showAsDropDown(view);
    }

    /**
     * dialog chi tiết hàng hóa
     */
    private void showOrderDetailBill(View view, final OrderDetail detail, final int position) {
        // The bill popup wires exchange, addition list, replace with another product, note and
        // material selection. The serve, promotion and kitchen callbacks do nothing.
        new PopupOrderDetailBill(getActivity(), view, detail, new PopupOrderDetailBill.OnItemDetailBillListener() {

            @Override
            public void onAcceptExchange() {
                changeOrderDetailProduct(position, detail);
            }

            @Override
            public void onAddition() {
                showAdditionalItemsDialog(detail, position);

            }

            @Override
            public void onChangeOtherProduct() {
                handleDetailAction(detail, position);

            }

            @Override
            public void onNote() {
                showNoteDialog(detail, position);

            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onProcess() {
                openMaterialSelection(detail, position);
            }

            @Override
            public void onServeNow() {
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
            }

            @Override
            public void remindKitchenOrderDetail() {
            }
        }).show();
    }

    private void updateSummaryVisibility() {

        calculateTotalQuantities();
        // The info icon is hidden when all three int-truncated counters are 0 or less and either
        // the total is not positive or there are no guests. For example, with counters 0 and total
        // 200000, it is hidden at 0 guests and shown at 2.
        if (((int) discountAmount <= 0) && ((int) discountAmount2 <= 0) && ((int) serviceCharge <= 0) && (!(totalAmount > 0) || numberOfPeople <= 0)) {
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false for a null or empty list. Otherwise it counts distinct group names and returns
     * true only when no name repeats. For example, [A, B, A] gives 2 names against 3 entries, so
     * false.
     */
    private boolean areAllGroupNamesDistinct(List<InventoryItemMaterial> listInventoryItemMaterialOfCombo) {
        if (listInventoryItemMaterialOfCombo == null || listInventoryItemMaterialOfCombo.isEmpty())
            return false;
        List<String> groupNames = new ArrayList<>();

        for (int i = 0; i < listInventoryItemMaterialOfCombo.size(); i++) {
            if (i > 0) {
                boolean isDuplicate = false;
                for (int y = 0; y < groupNames.size(); y++) {
                    // TextUtils.equals treats two null group names as equal, so two materials
                    // without a group count as a repeat.
                    if (TextUtils.equals(groupNames.get(y), listInventoryItemMaterialOfCombo.get(i).getGroupName())) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate)
                    groupNames.add(listInventoryItemMaterialOfCombo.get(i).getGroupName());
            } else {
                groupNames.add(listInventoryItemMaterialOfCombo.get(i).getGroupName());
            }
        }

        return groupNames.size() == listInventoryItemMaterialOfCombo.size();
    }

    /**
     * xử lý khi nhấn vào một dòng hàng hóa
     */
    private void handleDetailClick(View view, final OrderDetail detail, final int position) {
        // Addition rows ignore taps. Parents pick a popup by item type, and every other child row
        // gets the bill popup.
        if (!detail.isInventoryItemAddition()) {
            // nếu không phải là món thêm khi nhấn vào
            if (detail.isParent()) {
                // nếu là món cha
                switch (detail.getEInventoryItemType()) {
                    case COMBO:
                        // Only combos found in pricedInventoryItems and marked custom open the
                        // popup. Fixed combos ignore the tap.
                        InventoryItem combo = InventoryItemFilterUtils.findInventoryItemById(detail.getItemID(), pricedInventoryItems);
                        if (combo != null && combo.isCustomCombo()) {
                            showOrderDetailPopup(view, detail, position);

                        }
                        break;
                    case OTHER_DIFFERENT:
                        // nếu là món khác loại
                        showOrderDetailBill(view, detail, position);
                        break;
                    case DISH_BY_MATERIAL:
                        showOrderDetailBill(view, detail, position);
                        break;
                    // Other parent types show the drop-down only while nothing has been served
                    // from them.
                    default:
                        // với các loại mặt hàng khác
                        if (detail.getServedQuantity() == 0) {
                            // nếu là món chưa phục vụ
                            showOrderDetailDropDown(view, detail, position);
                        }
                        break;
                }
            } else {
                // nếu là món con
                showOrderDetailBill(view, detail, position);
            }

        }
    }

    private void addInventoryItem(InventoryItem inventoryItem) {
        addInventoryItemByType(inventoryItem, 1);
    }

    /**
     * The partner ID comes from the sale channel when the shop manages by channel, and from the
     * delivery partner otherwise. The result is true when the database holds at least one price
     * for that ID.
     */
    private boolean hasSalePolicyForChannel() {
        String omniPartnerId;
        if (PermissionManager.getInstance().isManageBySaleChannel())
            omniPartnerId = order.getSaleChanelID();
        else
            omniPartnerId = order.getDeliveryPartnerID();

        if (!MISACommon.isNullOrEmpty(omniPartnerId)) {
            int count =
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(
                            omniPartnerId);

            return count > 0;
        }

        return false;
    }

    private void showPromotionButton() {
        if (viewBtnPromotion != null) viewBtnPromotion.setVisibility(View.VISIBLE);
    }

    private void addInventoryItemByType(InventoryItem inventoryItem, double quantitiyMultiplier) {
        // Sends each item type to its own adding path. Group items open a picker, combos go to a
        // combo path, SET and DISH_BY_MATERIAL go to material paths, and every other type is added
        // directly.
        switch (inventoryItem.getEInventoryItemType()) {
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP: {
                //click nhanh
                if (canClickOutOfStock) {
                    canClickOutOfStock = false;
                    showSelectProductByGroupDialog(inventoryItem, 0, quantitiyMultiplier);
                }
                // This reset is posted on every tap, with a delay of
                // MISACommon.getDelayMillis() milliseconds. A tap during that delay is
                // dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canClickOutOfStock = true;
                    }
                }, MISACommon.getDelayMillis());
                break;
            }
            case COMBO: {
                // A custom combo whose materials repeat a group name, or which has none, opens the
                // combo dialog so the user can choose. When every group name is distinct, it is
                // added directly with its default materials.
                if (inventoryItem.isCustomCombo()) {
                    // load con của mặt hàng thành phần
                    List<InventoryItemMaterial> listInventoryItemMaterialOfCombo = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                    if (!areAllGroupNamesDistinct(listInventoryItemMaterialOfCombo)) {
                        // convert list
                        InventoryWrapper inventoryComboWrapper = new InventoryWrapper();
                        inventoryComboWrapper.setInventoryItem(inventoryItem);
                        inventoryComboWrapper.setListChild(listInventoryItemMaterialOfCombo);

                        showComboDialog2(inventoryComboWrapper);

                    } else {
                        addInventoryItemToOrder(inventoryItem, quantitiyMultiplier);
                    }
                    break;
                } else {
                    addInventoryItemToOrder(inventoryItem, quantitiyMultiplier);

                }
                break;
            }
            case SET:
                addInventoryItemWithPrice(inventoryItem, quantitiyMultiplier);
                break;
            case DISH_BY_MATERIAL: {

                // thêm món theo thành phần
                // with DISH_BY_MATERIAL
                OrderDetail detailVariable = null;
                // Looks for the first row of the same item that is unsent, has no served child,
                // has no split description, and the national setting is not Germany. Such a row
                // gets +1, whatever quantitiyMultiplier is.
                int p = 0;
                for (int i = 0; i < detailBillAdapter.getData().size(); i++) {
                    OrderDetail itemOfOrder = detailBillAdapter.getItem(i);
                    if (itemOfOrder.getItemID() != null && inventoryItem.getInventoryItemID().equals(itemOfOrder.getItemID()) && itemOfOrder.isNotSend() && !itemOfOrder.isChildServed() && TextUtils.isEmpty(itemOfOrder.getSplitOrderDescription()) && !PermissionManager.getInstance().isGermanyNational()) {
                        detailVariable = itemOfOrder;
                        p = i;
                        break;
                    }
                }

                if (detailVariable != null) {
                    detailVariable.setQuantity(detailVariable.getQuantity() + 1);
                    // Rows still in ADD mode stay ADD. Stored rows become EDIT.
                    if (detailVariable.getEEditMode() != EditMode.ADD)
                        detailVariable.setEEditMode(EditMode.EDIT);

                    selectAndScrollToItem(p);
                    updateView();
                } else {

                    // nếu chưa mặt hang> add vào dialog chọn món
                    if (selectProductDialog != null && selectProductDialog.isVisible()) {
                        // dialog đang hiển thị
                    } else {
                        selectProductDialog = new SelectProductByMaterialDialog(
                                inventoryItem, null, null, timeSlot, 0, quantitiyMultiplier);
                        selectProductDialog.setPriceProvider(new SelectProductByMaterialDialog.IGenerator() {
                            @Override
                            public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                                return MainActivity.sSalePriceByTimeSlots;
                            }
                        });
                        selectProductDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id, InventoryItem item, OrderDetail detail, List<InventoryItemMaterial> listMaterial, List<OrderDetail> listDetail, boolean isWeight, String kiloOrder) {
                                // The rows added are the dialog adapter's checked materials, not
                                // the listMaterial argument.
                                List<InventoryItemMaterial> listResult = selectProductDialog.getAdapter().getCheckedItems();
                                addInventoryItemDetail(listResult, item);
                                detailBillAdapter.notifyDataSetChanged();
                                updateView();
                            }

                            @Override
                            public void clickButtonNegative(int quantity) {
                            }
                        });
                        selectProductDialog.show(getChildFragmentManager());
                    }
                }
                break;
            }
            default:
                addInventoryItemToOrder(inventoryItem, quantitiyMultiplier);


                break;
        }

    }

    /**
     * Valid means the slot exists and its ID is neither empty nor the constant zero ID.
     */
    private boolean hasValidTimeSlot() {
        return timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID())
                && !TextUtils.equals(timeSlot.getTimeSlotID(),
                "00000000-0000-0000-0000-000000000000");
    }

    /**
     * materialGridView holds the search results (see setupSearchResultView), so this shows the
     * search grid.
     */
    private void showMaterialGrid() {

        if (materialGridView != null) {
            materialGridView.setVisibility(View.VISIBLE);
        }
    }

    private void showAdditionalItemsDialog(final OrderDetail detail, final int position) {

        // Confirming inserts the chosen additions after the row at the returned position and
        // refreshes the total.
        DetailAdditionalDialog detailServeNowDialog = new DetailAdditionalDialog(getActivity(), detail,
                getChildDetails(detail), position);
        detailServeNowDialog.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id, List<InventoryItemDetailAddition> listInventoryItemDetailAddition, OrderDetail detail) {
                addChildOrderDetails(listInventoryItemDetailAddition, detail, id);
                updateView();
            }

            @Override
            public void clickButtonNegative(int quantity) {
            }
        });
        detailServeNowDialog.show(getChildFragmentManager());
    }

    private void expandCategoryCard() {
        ViewSlideAnimator.expandView(cardView, (int) getResources().getDimension(R.dimen.width_menu_left_category),
                getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    /**
     * A null detail at position 0 makes the dialog create a new product. On accept with isAdd, it
     * is appended through addOrderDetail.
     */
    private void showDefaultAddOtherProduct() {
        showAddOtherProductDialog(null, 0);
    }

    private void selectAndScrollToItem(final int position) {
        try {
            int letterEditPrevPosition =
                    detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(position);
            // The previous highlight is repainted only when something was selected, that is, when
            // the position is not -1.
            if (letterEditPrevPosition != -1)
                detailBillAdapter.notifyItemChanged(letterEditPrevPosition);
            detailBillAdapter.notifyItemChanged(position);
            // The scroll waits 100 ms, and the null check covers the view being gone by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rvOrderDetail != null) {
                            rvOrderDetail.smoothScrollToPosition(position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showSaleTimeSlotButton() {

        if (viewBtnSaleTimeSlot != null)
            viewBtnSaleTimeSlot.setVisibility(View.VISIBLE);
    }

    /**
     * Thay đổi TimeSlot của order
     */
    private void changeTimeSlot(TimeSlot timeSlot, TimeSlot currentTimeSlot) {
        // The new slot is stored before the comparison. currentTimeSlot is the clone taken before
        // the dialog opened. The argument timeSlot must not be null.
        boolean hasChanged;
        this.timeSlot =
                timeSlot;
        String currentTimeSlotId = timeSlot.getTimeSlotID();
        // A change means the old slot exists and its ID differs, or there was no old slot and the
        // new ID is non-empty and not the constant zero ID. For example, null to "X" changes,
        // while "X" to "X" does nothing.
        if (currentTimeSlot != null
                && !TextUtils.equals(currentTimeSlot.getTimeSlotID(), currentTimeSlotId))
            hasChanged = true;
        else
            hasChanged = currentTimeSlot == null && !MISACommon.isNullOrEmpty(timeSlot.getTimeSlotID())
                    && !TextUtils.equals(timeSlot.getTimeSlotID(),
                    "00000000-0000-0000-0000-000000000000");

        if (hasChanged) {
            // A ready list cached in MainActivity.itemsByGroup is used when present. Otherwise all
            // active items get their prices reset, the slot's sale prices applied, the slot's
            // items filled in, and the result is copied into pricedInventoryItems.
            if (MainActivity.itemsByGroup.containsKey(currentTimeSlotId)) {
                pricedInventoryItems.clear();
                pricedInventoryItems.addAll(MainActivity.itemsByGroup.get(currentTimeSlotId));
            } else {
                ArrayList<InventoryItemSalePriceByTimeSlot> prices =
                        new ArrayList<>();
                InventoryItemFilterUtils.selectSalePricesByTimeSlot(currentTimeSlotId, MainActivity.sSalePriceByTimeSlots,
                        prices);
                List<InventoryItem> all = InventoryItemBusiness.getActiveInventoryItems();
                AddOrderBusiness.resetPrices(all);

                InventoryItemBusiness.applyTimeSlotSalePrices(prices, all);
                InventoryItemBusiness.fillItemsByTimeSlot(currentTimeSlotId, all);
                setInventoryItems(all);
            }

            allInventoryItems = InventoryItemBusiness.getTimeSlotItems(currentTimeSlotId);
            // The rows are repriced against the new lists before the product grid is refreshed.
            updatePriceForOrderDetails();
            refreshProductList();
        }
    }

    /**
     * Used when payment needs a table. The chosen tables replace the order's tables, the order is
     * saved into the result, and the activity is finished.
     */
    private void showTableSelectorAndSave(final SaveType saveType, final boolean optFlag) {
        final SelectTableDialog dialog = new SelectTableDialog(
                OrderConverter.toMapObjects(dinningTableReferences));
        dialog.setShowEmptyTables(true);
        dialog.setClickDialogListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int status) {

                List<MapObject> listMapObject = dialog.getSelectedTables();
                // With nothing selected, the dialog stays open and a toast asks for a table.
                if (listMapObject.size() > 0) {
                    dinningTableReferences.clear();
                    dinningTableReferences.addAll(OrderConverter.toDinningTableReferencesForOrder(listMapObject, order));

                    refreshNumberOfPeople(false);
                    updateTableName();
                    updateCustomerQuantity();
                    updateView();
                    dialog.dismiss();

                    saveOrderWithoutResult(saveType);


                    order.setRefreshSAInvoice(true);
                    // SortOrder is renumbered 1..n in the adapter's order. OTHER_DIFFERENT rows
                    // get Amount = quantity × unit price, for example 2 × 15000 = 30000.
                    int initialSortOrder = 1;
                    for (OrderDetail orderDetail :
                            detailBillAdapter.getData()) {
                        orderDetail.setSortOrder(initialSortOrder++);
                        if (orderDetail.getEInventoryItemType() ==
                                InventoryItemType.OTHER_DIFFERENT) {
                            orderDetail.setAmount(orderDetail.getQuantity() *
                                    orderDetail.getUnitPrice());
                        }
                    }

                    // Order, current rows, deleted rows and tables are each sent as JSON under
                    // their own key. This path does not include KEY_TIMESLOT.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(order));
                    resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
                    resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(orderDetails));
                    resultIntent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(dinningTableReferences));
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();

                } else {
                    showToast(R.string.create_order_msg_not_select_table);
                }
            }

            @Override
            public void clickButtonNegative(int quantity) {
            }
        });

        dialog.show(getChildFragmentManager());

    }

    private void toggleCategoryCollapse() {
        // isEditing true means the card is collapsed, so a tap expands it with the wider first
        // column count. Otherwise the card collapses with the normal count. The flag is flipped
        // afterwards.
        if (isEditing) {
            expandCategoryCard();
            collapseIcon.setImageResource(R.drawable.ic_form_collapse);
            productColumnCount = getResources().getInteger(R.integer.num_column_product_first);
        } else {
            hideCategoryCard();
            collapseIcon.setImageResource(R.drawable.ic_form_expand);
            productColumnCount = getResources().getInteger(R.integer.num_column_product);
        }
        setProductColumnCount(productColumnCount);
        isEditing = !isEditing;
    }

    private void changeOrderDetailProduct(final int position, final OrderDetail detail) {
        try {
            double differentParentPrice = 0;
            // On the first exchange, the row's current item and price are recorded as the
            // original. On later exchanges, the original price is refreshed from
            // pricedInventoryItems.
            if (detail.getOriginalItemID() == null) {
                detail.setOriginalItemID(detail.getItemID());
                detail.setOriginalPrice(detail.getUnitPrice());
            } else {
                InventoryItem itemFound = InventoryItemFilterUtils.findInventoryItemById(detail.getOriginalItemID(), pricedInventoryItems);
                if (itemFound != null) detail.setOriginalPrice(itemFound.getPrice());
                // The extra charge is (unit price − original price) × quantity, floored at 0. For
                // example, 60000 against 50000 at quantity 2 gives 20000.
                differentParentPrice = (detail.getUnitPrice() - detail.getOriginalPrice()) * detail.getQuantity();
                if (differentParentPrice < 0) differentParentPrice = 0;
            }

            final ChangeProductDialog dialog = new ChangeProductDialog(getActivity(), detail, position, differentParentPrice);
            dialog.setChangeListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> list, double differentParentPrice, double quantity) {
                    try {
                        OrderDetail itemDetail;
                        String orderDetailId = detail.getParentID();
                        List<OrderDetail> listChildOrder = new ArrayList<>();
                        // Walks back from the row above position to find the parent whose
                        // OrderDetailID equals this row's ParentID.
                        for (int i = position - 1; i >= 0; i--) {
                            itemDetail = detailBillAdapter.getItem(i);
                            if (orderDetailId != null && itemDetail.getOrderDetailID().equals(orderDetailId)) {
                                Double price;

                                if (itemDetail.getEEditMode() != EditMode.ADD)
                                    itemDetail.setEEditMode(EditMode.EDIT);
                                // The extra charge is spread over the parent's quantity. For
                                // example, 20000 over a parent quantity of 2 adds 10000 to both
                                // unit price and price.
                                price = itemDetail.getUnitPrice() + (differentParentPrice / itemDetail.getQuantity());
                                itemDetail.setUnitPrice(price);
                                itemDetail.setPrice(itemDetail.getPrice() + (differentParentPrice / itemDetail.getQuantity()));
                                detailBillAdapter.notifyItemChanged(i);

                                // Collects the parent's children from the row right after it and
                                // stops at the first row that is not its child, so only contiguous
                                // children are gathered.
                                for (int j = i + 1;
                                     j < detailBillAdapter.getItemCount(); j++) {
                                    OrderDetail childDetail = detailBillAdapter.getItem(j);
                                    if (childDetail.isChild(itemDetail))
                                        listChildOrder.add(childDetail);
                                    else break;
                                }
                                break;
                            }
                        }
                        addExchangeItems(list, listChildOrder, detail, position);
                        // A partial exchange lowers this row's quantity. A full exchange marks it
                        // DELETE, records it in orderDetails and removes it.
                        if (quantity < detail.getQuantity()) {
                            detail.setQuantity(detail.getQuantity() - quantity);
                            detailBillAdapter.notifyItemChanged(position);
                        } else {
                            detail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(detail);
                            detailBillAdapter.delete(position);
                        }
                        detailBillAdapter.notifyDataSetChanged();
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

    /**
     * Shared debounce flag for group and out-of-stock taps. A delayed Runnable sets it back to
     * true.
     */
    private boolean canClickOutOfStock = true;
    /**
     * The priced product list the grids and lookups read from. setInventoryItems keeps the same
     * object, but loadTimeSlot and the other loaders may replace it or append to it.
     */
    private List<InventoryItem> pricedInventoryItems = new ArrayList<>();
    /**
     * Fallback lookup list used when an item is missing from pricedInventoryItems, for example in
     * combo pricing.
     */
    private List<InventoryItem> allInventoryItems = new ArrayList<>();
    /**
     * productGridView shows the category products. materialGridView shows search results.
     */
    private GridView materialGridView, productGridView;// Grid view
    /**
     * True while the user has collapsed the category card through the collapse icon.
     */
    private boolean isEditing;
    private boolean isLoading;
    private boolean isChanged;

    private void refreshOrderView() {
        refreshProductList();
    }

    private void showDeliveryInfoDialog() {
        // The args interface lets the dialog read and update this screen's order, customer,
        // guests, tables and views.
        DeliveryInfoDialog dialog = DeliveryInfoDialog.newDepositInstance(getActivity(), order, null);

        dialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
            @Override
            public Order IGetOrder() {
                return getOrder();
            }

            @Override
            public void ISetNewCustomer(Customer customer) {
                setCustomer(customer);
            }

            @Override
            public void IUpdateQuantityCustomer(boolean isNoCustomerService) {
                refreshNumberOfPeople(isNoCustomerService);
            }

            @Override
            public void IUpdateStateViewSearchTable() {
                updateTableSelectorState();
            }

            @Override
            public void IUpdateStatusQuantityCustomer() {
                updateOrderTypeViews();
            }

            @Override
            public void IUpdateView() {
                updateView();
            }

            @Override
            public void IUpdateViewTableName() {
                updateTableName();
            }

            @Override
            public List<DinningTableReference> getIListDinningTableReferences() {
                return getTableReferences();
            }

            @Override
            public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceiptDepositTakeMoney, BADeposit baDeposit, boolean isRefresh, boolean isAccept, boolean isCashier) {
                try {
                    // For a cashier, a channel price list reloads partner items. Otherwise a valid
                    // slot reprices with it, and with no slot it reprices with null, which clears
                    // it. For others, accepting reloads area items under the constant zero ID.
                    if (isCashier) {
                        String saleChannelOrderDeliveryId;
                        if (PermissionManager.getInstance().isManageBySaleChannel()) {
                            saleChannelOrderDeliveryId = order.getSaleChanelID();
                        } else {
                            saleChannelOrderDeliveryId = order.getDeliveryPartnerID();
                        }

                        if (hasSalePolicyForChannel()) {
                            loadDeliveryPartnerItems(saleChannelOrderDeliveryId);
                        } else if (hasValidTimeSlot()) {
                            applyTimeSlotPrices(timeSlot);
                        } else {
                            applyTimeSlotPrices(null);
                        }
                    } else {
                        if (isAccept) {
                            loadAreaItems("00000000-0000-0000-0000-000000000000");
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void updateSpinnerOrderType(int position) {

            }

            @Override
            public void setIQuantityCustomer(int numberOfPeople) {
                EditOrderInvoicePaymentFragment.this.setNumberOfPeople(numberOfPeople);
            }
        });
        dialog.setCancelable(false);
        // show popup
        String tag = DeliveryInfoDialog.class.getSimpleName();
        dialog.show(getChildFragmentManager(), tag);
    }

    /**
     * Must run after the adapters and grids exist, which onViewCreated guarantees by calling it
     * late.
     */
    private void setupListeners() {
        menuCategoryAdapter.setCategoryClickListener(category -> {
            try {
                loadMenuCategoryItems(category);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        });

        categoryAdapter.setOnClickItemListener(position -> {
            try {
                rvMasterCategory.smoothScrollToPosition(position);
                loadCategoryItems(position);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        });

        productGridView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                onProductItemClick(position);
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        });

        // The tapped view is briefly disabled so a double tap does not add the item twice.
        materialGridView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                MISACommon.disableViewTemporarily(view);
                selectInventoryItem(position);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });

        productListAdapter.setOnClickItemListener(position -> onProductItemClick(position));//click add mon them

        searchAdapter.setOnClickItemListener(position -> selectInventoryItem(position));//click add mon tim kiem

        detailBillAdapter.setListener(new RecycleViewDetailBillAdapter.OnClickItemDetailBillListener() {
            @Override
            public void onClickMenuItemByTime(View view, int position) {
            }

            @Override
            public void onDeletePromotionDish(int position) {
            }

            @Override
            public void onChangedQuantity(int position, Double oldValues, Double newValues) {
                OrderDetail orderDetail = (OrderDetail) detailBillAdapter.getItem(position);
                // A quantity below the served quantity is refused with a toast. For example, with
                // 2 served, a new value of 1 is rejected.
                if (newValues >= orderDetail.getServedQuantity()) {
                    if (orderDetail.getEEditMode() != EditMode.ADD) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail.setQuantity(newValues);
                    // When every ordered unit is served, the row is marked SERVED.
                    if (orderDetail.getQuantity() == orderDetail.getServedQuantity()) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // The combo is looked up in pricedInventoryItems, then in allInventoryItems.
                        InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getItemID(), pricedInventoryItems);
                        if (inventoryItem == null) {
                            inventoryItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getItemID(), allInventoryItems);
                        }
                        // Custom combos rescale their children. Fixed combos have their materials
                        // rebuilt from the new quantity.
                        if (inventoryItem.isCustomCombo()) {
                            //Update QUANTITY item con theo quantity combo
                            updateComboChildQuantity(orderDetail, newValues, oldValues);
                        } else {
                            refreshDetailMaterials(position, orderDetail);
                        }
                    }

                    if (orderDetail.isHaveAddition()) {
                        updateChildQuantities(orderDetail, oldValues);
                    }

                    // OTHER_DIFFERENT rows store Amount directly as quantity × unit price.
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                    }

                    detailBillAdapter.notifyItemChanged(position);
                    updateView();

                } else {
                    showToast(vn.com.cyretro.qlnh.com.R.string.create_order_msg_condition_quantity_served);
                }
            }

            @Override
            public void onDeleted(int position) {
                try {
                    // Removal is handed to processOrderDetail, and the empty-state view is updated
                    // afterwards.
                    OrderDetail reason = (OrderDetail) detailBillAdapter.getItem(position);
                    processOrderDetail(reason, position);
                    checkOrderDetailsAndProceed();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickEditPrice(int position) {
                showEditPriceDialog(position);
            }

            @Override
            public void onClickMenuMore(View view, int position) {
                try {
                    PopupMenuItem popupMenuItem = new PopupMenuItem(getContext(), view, (OrderDetail) detailBillAdapter.getItem(position));
                    popupMenuItem.setOnItemMenuListener(new PopupMenuItem.OnItemMenuListener() {
                        @Override
                        public void onRemove() {
                            try {
                                OrderDetail reason = (OrderDetail) detailBillAdapter.getItem(position);
                                processOrderDetail(reason, position);
                                checkOrderDetailsAndProceed();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onEditCombo() {
                        }

                        @Override
                        public void onEditPrice() {
                        }

                        @Override
                        public void onExchange() {
                        }
                    });
                    popupMenuItem.show();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickView(View view, int position) {
                try {
                    OrderDetail item = (OrderDetail) detailBillAdapter.getItem(position);
                    // Only unsent rows react to taps.
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        // Món con của combo đã phục vụ thì không hiện tùy chọn
                        if (item.isParent() || item.getEInventoryItemType() != InventoryItemType.COMBO || !(item.getServedQuantity() > 0)) {
                            handleDetailClick(view, item, position);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        // Any data change in the adapter re-checks whether the empty-state view should show.
        detailBillAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int position) {
                checkOrderDetailsAndProceed();
            }
        });

    }

    private void setInventoryItems(List<InventoryItem> inventoryItems) {
        // Copies into the existing list instead of replacing it, because adapters and filters hold
        // a reference to pricedInventoryItems.
        if (pricedInventoryItems != null) {
            pricedInventoryItems.clear();
            pricedInventoryItems.addAll(inventoryItems);
        }
    }

    /**
     * Trả về kết quả chỉnh sửa đơn
     *
     */
    private void returnEditedOrderResult() {
        // An empty order gets a toast and is not returned.
        if (detailBillAdapter.getItemCount() > 0) {
            // When a table is required but missing, the user is told and the table dialog takes
            // over. That dialog saves and finishes by itself.
            if (isMissingDinningTable()) {
                String msg = getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_not_select_table_when_payment);
                showToast(msg);
                //mở selectionTable
                showTableSelectorAndSave(SaveType.PAYMENT, false);
                return;
            }
            // updateOrderInfo writes status, slot, tables, totals and people onto the order before
            // it is serialized.
            saveOrderWithoutResult(SaveType.PAYMENT);
            final Intent intent = new Intent();
            order.setRefreshSAInvoice(true);
            int index = 1;
            for (OrderDetail item : detailBillAdapter.getData()) {
                item.setSortOrder(index++);
                if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    item.setAmount(item.getQuantity() * item.getUnitPrice());
                }
            }
            intent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(order));

            intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
            intent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(orderDetails));

            intent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(dinningTableReferences));

            // Unlike the table-dialog path, this result also carries the time slot as JSON.
            intent.putExtra("KEY_TIMESLOT", GsonHelper.getGson().toJson(timeSlot));

            // The activity may be gone by now, so the result is set only when it still exists.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else {
            new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_pls_choise_atleast_1_items)).show();
        }
    }

    /**
     * Load danh sách món theo nhóm tại vị trí pos
     *
     * @param pos Vị trí của category
     */
    private void loadCategoryItems(int pos) {
        // The search is cleared and inventoryItems emptied before the list is rebuilt for the
        // tapped master category.
        atSearchInventory.clearSearch();
        MISACommon.hideKeyboardFromActivity(getActivity());
        inventoryItems.clear();
        switch (categoryAdapter.getItem(pos).getCategoryType()) {
            case DRINK:
            case DISH:
            case COMBO:
            case OTHER: {
                updateCollapseState();
                menuCategoryAdapter.clear();
                // Menu categories are rebuilt with index 0 selected. The filter below uses the
                // adapter's selected position, not pos.
                loadMenuCategoriesDefault(categoryAdapter.getItem(pos).getCategoryFilter());
                // The wider first column count is used only while not collapsed and the collapse
                // icon is visible.
                if (!isEditing && collapseIcon.getVisibility() == View.VISIBLE) {
                    setProductColumnCount(getResources().getInteger(vn.com.cyretro.qlnh.com.R.integer.num_column_product_first));
                } else {
                    setProductColumnCount(getResources().getInteger(vn.com.cyretro.qlnh.com.R.integer.num_column_product));
                }
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), pricedInventoryItems, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
                break;
            }

            case FAVORITE: {
                setProductColumnCount(getResources().getInteger(vn.com.cyretro.qlnh.com.R.integer.num_column_product));
                // Sorts pricedInventoryItems in place by usage and shows at most the first 30. For
                // example, 45 items show 30, and 12 items show all 12.
                AddOrderBusiness.sortItemsByUsage(pricedInventoryItems);
                if (pricedInventoryItems.size() >= 30) {
                    inventoryItems.addAll(pricedInventoryItems.subList(0, 30));
                } else {
                    inventoryItems.addAll(pricedInventoryItems);
                }
                resetMenuState();
                break;
            }
            case SPECIAL: {
                setProductColumnCount(getResources().getInteger(vn.com.cyretro.qlnh.com.R.integer.num_column_product));
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(pos).getCategoryType(), pricedInventoryItems, inventoryItems);
                resetMenuState();
                break;
            }
        }

        productListAdapter.clear();
        productListAdapter.addItems(inventoryItems);
        productListAdapter.notifyDataSetChanged();
    }


    /**
     * Load danh sách theo area
     */
    private void loadAreaItems(String areaId) {
        try {
            // Resets the item source to the given area. Search data and the category views are
            // refreshed in this order because loadCategoryItems filters from the freshly filled
            // pricedInventoryItems.
            if (pricedInventoryItems == null) {
                pricedInventoryItems = new ArrayList<>();
            } else {
                pricedInventoryItems.clear();
            }

            List<InventoryItem> areaItems = InventoryItemBusiness.getPricedItems(areaId, InventoryItemBusiness.SalePriceType.AREA);
            pricedInventoryItems.addAll(areaItems);

            // allInventoryItems becomes a new list object, while pricedInventoryItems keeps its
            // identity.
            allInventoryItems = new ArrayList<>();
            List<InventoryItem> allItems = InventoryItemBusiness.getInventoryItemsByPriceType(areaId, InventoryItemBusiness.SalePriceType.AREA);
            allInventoryItems.addAll(allItems);
            // Rows are repriced before the grids are rebuilt, so totals and grid prices come from
            // the same lists.
            updatePriceForOrderDetails();
            searchAdapter.notifyDataSetChanged();

            // The selected menu category index is kept while the list is rebuilt.
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelected());
            loadCategoryItems(categoryAdapter.getSelectedPosition());
            updateView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * dialog chọn số khách
     */
    private void showNumberOfPeopleDialog() {
        new KeyboardNumberPersonDialog(getActivity(), (double) numberOfPeople, new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double value) {
                // Values above 9999 are capped. For example, 12000 becomes 9999. The count is then
                // shown and stored on the order.
                if (value > 9999) {
                    value = 9999d;
                }
                isLoading = true;
                numberOfPeople = value.intValue();
                tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%d", value.intValue()));
                updateCustomerQuantity();
                updateView();

                order.setNumberOfPeople(numberOfPeople);
            }

            @Override
            public void onClickCancel(Double value) {

            }
        }).show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
    }

    /**
     * Load menu phụ
     *
     * @param category nhóm menu phụ
     */
    private void loadMenuCategoryItems(OrderMenuCategory category) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        //Up Upsell
        if (TextUtils.equals(category.getName(), getString(vn.com.cyretro.qlnh.com.R.string.create_order_btn_upsell))) {
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (category.isIsAll()) {//select menu phu con "Tất cả"
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
        } else {
            // Other categories join their item IDs with "_" and append the category's child IDs
            // string. For example, items A and B give "A_B_" plus the child IDs. The result is
            // matched against pricedInventoryItems and sorted by name.
            try {
                List<InventoryItem> list = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(category.getID());
                Calendar calendar = Calendar.getInstance();
                long time = calendar.getTimeInMillis();
                StringBuilder strId = new StringBuilder();
                if (list != null) {
                    for (InventoryItem item : list) {
                        strId.append(item.getInventoryItemID()).append("_");
                    }
                    strId.append(category.getListChildId());
                }
                InventoryItemFilterUtils.selectVisibleItemsByIds(strId.toString(), pricedInventoryItems, inventoryItems);
                InventoryItemFilterUtils.sortInventoryItemsBySpinner(new ItemSpinner(2, getString(vn.com.cyretro.qlnh.com.R.string.create_order_spn_item_name), vn.com.cyretro.qlnh.com.R.drawable.ic_sort), inventoryItems);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        productListAdapter.clear();
        productListAdapter.addItems(inventoryItems);
        productListAdapter.notifyDataSetChanged();
        // The grid scrolls back to the first item, and the search text is cleared.
        productGridView.setSelection(0);// Cuộn về đầu danh sách
        atSearchInventory.clearSearch();
    }

    /**
     * Load danh sách order delivery
     */
    private void loadDeliveryPartnerItems(String saleChanelId) {
        // Mirrors loadAreaItems, but uses the sale channel's or delivery partner's
        // DELIVERY_PARTNER price list.
        try {
            if (pricedInventoryItems == null) {
                pricedInventoryItems = new ArrayList<>();
            } else {
                pricedInventoryItems.clear();
            }

            List<InventoryItem> areaItems = InventoryItemBusiness.getPricedItems(saleChanelId, InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER);
            pricedInventoryItems.addAll(areaItems);

            allInventoryItems = new ArrayList<>();
            List<InventoryItem> allItems = InventoryItemBusiness.getInventoryItemsByPriceType(saleChanelId, InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER);
            allInventoryItems.addAll(allItems);

            updatePriceForOrderDetails();
            searchAdapter.notifyDataSetChanged();

            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelected());
            loadCategoryItems(categoryAdapter.getSelectedPosition());
            updateView();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Cập nhật số người ăn cho đơn hàng đối với quốc gia Philippines
     */
    private void showNumberOfPeoplePhilippinesDialog() {
        new KeyboardNumberPersonPhilippinesDialog(getContext(), order, new KeyboardNumberPersonPhilippinesDialog.IResult() {
            @Override
            public void accept(int numberPerson, int numberStudent, int numberPWD) {
                // Each of the three counts is capped at 9999. Only the person count becomes
                // numberOfPeople, while the student and PWD counts are stored only on the order.
                if (numberPerson > 9999) {
                    numberPerson = 9999;
                }
                try {
                    if (numberStudent > 9999) {
                        numberStudent = 9999;
                    }
                    if (numberPWD > 9999) {
                        numberPWD = 9999;
                    }
                    isLoading = true;
                    numberOfPeople = numberPerson;
                    tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%d", numberPerson));
                    updateCustomerQuantity();
                    updateView();

                    order.setNumberOfPeople(numberOfPeople);
                    order.setNumberOfPWD(numberPWD);
                    order.setNumberOfStudent(numberStudent);

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }).show(getChildFragmentManager(), "KeyboardNumberPersonPhilippinesDialog");
    }

    /**
     * Xử lý click item từ danh sách món ăn
     *
     * @param position Vị trí item được click
     */
    private void onProductItemClick(final int position) {
        MISACommon.hideKeyboardFromActivity(getActivity());

        final InventoryItem item = productListAdapter.getItem(position);
        // Out-of-stock items need confirmation, and only one confirmation opens per debounce
        // window. The reset is posted on every tap, even when the flag was already false.
        if (item.getIsOutOfStock()) {
            if (canClickOutOfStock) {
                canClickOutOfStock = !canClickOutOfStock;
                addOneInventoryItem(item);
            }

            // Cho phép click lại sau một khoảng thời gian
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClickOutOfStock = true;
                }
            }, MISACommon.getDelayMillis());
        } else {
            addInventoryItem(item);
        }

        // The empty-state view is re-checked after every tap.
        checkOrderDetailsAndProceed();
    }

    /**
     * Lưu đơn
     *
     * @param saveType loại cần lưu
     */
    private void saveOrderWithoutResult(SaveType saveType) {
        // Passing false lets updateOrderInfo move a REQUEST_PAYMENT order back to ADD_MORE when
        // something changed.
        updateOrderInfo(false, saveType);
    }
    private List<InventoryItem> inventoryItemList;
    private InventoryItemSearchAdapter inventoryItemSearchAdapter;
    private GridView gridView;
    private LinearLayout linearLayout;
    private CardView cardItemSearch;
    private SelectProductByMaterialDialog selectProductByMaterialDialog;
    /**
     * After onViewCreated, the same list object as dinningTableReferences. updateOrderInfo reads
     * the order's area and tables from it.
     */
    private List<DinningTableReference> editDinningTableReferences;
    /**
     * The same list object as orderDetails, as set in onCreate. Every removed row is recorded here
     * with DELETE edit mode.
     */
    private List<OrderDetail> orderDetailWrappers;
    private boolean hasChanged = true;
    private List<InventoryItem> inventoryItem2 = new ArrayList<>();
    /**
     * The visible product list. The category and menu filters fill it before it is handed to
     * productListAdapter.
     */
    private List<InventoryItem> inventoryItems = new ArrayList<>();
    private int numberPropleAdd = 0;
    /**
     * When true, parent rows take the price and tax for the order's type. When false, they take
     * the item's plain price with no tax rate.
     */
    private boolean useOrderTypePrice;
    private List<OrderDetail> orderDetailList;
    /**
     * The order object that updateOrderInfo and returnEditedOrder write into and serialize.
     */
    private Order editOrder;

    private void returnEditedOrder() {
        if (detailBillAdapter.getItemCount() > 0) {
            int i = 1;
            for (OrderDetail orderDetail : detailBillAdapter.getData()) {
                // SortOrder is numbered 1..n in adapter order. For example, the third row gets 3.
                int i2 = i + 1;
                orderDetail.setSortOrder(i);
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                }
                i = i2;
            }
            Intent intent = new Intent();
            intent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(editOrder));
            intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
            intent.putExtra("KEY_TIMESLOT", GsonHelper.getGson().toJson(timeSlot));
            // Booking-delivery mode returns only the order, rows and time slot. The other modes
            // also return deleted rows and tables.
            if (this.editMode != EditOrderMode.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                intent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(orderDetailWrappers));
                intent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(editDinningTableReferences));
            }
            if (getActivity() != null) {
                // -1 is Activity.RESULT_OK. This save path does not call updateOrderInfo and does
                // not check for a table.
                getActivity().setResult(-1, intent);
                getActivity().finish();
                return;
            }
            return;
        }
        new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_pls_choise_atleast_1_items)).show();
    }

    private void selectInventoryItem(int i) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        // Search taps confirm out-of-stock items without the debounce that grid taps use.
        InventoryItem item = searchAdapter.getItem(i);
        if (item.getIsOutOfStock()) {
            addOneInventoryItem(item);
        } else {
            addInventoryItem(item);
        }
        checkOrderDetailsAndProceed();
    }

    private void updateOrderInfo(boolean z, SaveType saveType) {
        this.editOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        // A REQUEST_PAYMENT order with unsaved changes goes back to ADD_MORE, unless z is true.
        if (!z && hasUnsavedChanges() && this.editOrder.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            this.editOrder.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        // A booked order is always saved as AT_RESTAURANT with SERVING status.
        if (this.editOrder.getBookingID() != null) {
            this.editOrder.setEOrderType(OrderType.AT_RESTAURANT);
            this.editOrder.setEOrderStatus(OrderStatus.SERVING);
        }
        TimeSlot currentTimeSlot = this.timeSlot;
        // The slot ID is stored only when a slot with a non-empty ID exists and time-slot pricing
        // is on. Otherwise it is null.
        if (currentTimeSlot == null || TextUtils.isEmpty(currentTimeSlot.getTimeSlotID()) || !MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            this.editOrder.setTimeSlotID(null);
        } else {
            this.editOrder.setTimeSlotID(this.timeSlot.getTimeSlotID());
        }
        CommonBussiness.setOrderDinningList(this.editOrder, this.editDinningTableReferences);
        CommonHelper.setOrderTableInfo(this.editDinningTableReferences, this.editOrder);
        // The total is recomputed from the rows and rounded, independent of totalAmount.
        this.editOrder.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(detailBillAdapter.getData())));
        this.editOrder.setNumberOfPeople(this.numberOfPeople);
        if (this.editOrder.getOrderDate() == null) {
            this.editOrder.setOrderDate(MISACommon.getCurrentDate());
        }
        this.editOrder.setBranchID(MainActivity.commonParam.getBranchID());
        // With no tables, the order keeps the area it already had.
        if (this.editDinningTableReferences.size() > 0) {
            this.editOrder.setAreaID(this.editDinningTableReferences.get(0).getAreaID());
            this.editOrder.setAreaName(this.editDinningTableReferences.get(0).getAreaName());
        }
        // ChangeInforOrder is true only for saves other than SENT_KITCHEN when
        // hasPendingPrintChanges holds.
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
        // The table note is pre-filled only when exactly one table is attached.
        final AddOrderSelectTableDialog addOrderSelectTableDialog = new AddOrderSelectTableDialog(OrderConverter.toMapObjects(editDinningTableReferences), (list == null || list.size() != 1) ? null : editDinningTableReferences.get(0).getTableNote());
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
                    // A selection is accepted when area pricing is off or every chosen table is in
                    // one area. Otherwise a toast explains that areas cannot be mixed.
                    if (!MISACommon.dbOptionValues.isApplySalePolicyByArea() || MISACommon.isSameArea(selectedTables)) {
                        for (MapObject mapObject : (List<MapObject>) selectedTables) {
                            mapObject.getMapObjectID();
                        }
                        String str = (EditOrderInvoicePaymentFragment.this.editDinningTableReferences == null || EditOrderInvoicePaymentFragment.this.editDinningTableReferences.size() == 0) ? "00000000-0000-0000-0000-000000000000" : ((DinningTableReference) EditOrderInvoicePaymentFragment.this.editDinningTableReferences.get(0)).getAreaID();
                        final String areaID = ((MapObject) selectedTables.get(0)).getAreaID();
                        // With area pricing on and a different area chosen, the user must confirm.
                        // The tables are then replaced and loadAreaItems reprices everything for
                        // the new area.
                        if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !StringUtils.equals(str, areaID)) {
                            EditOrderInvoicePaymentFragment.this.showChangePriceConfirm(new OnClickDialogListener() {

                                @Override
                                public void clickButtonNegative(int i) {
                                }

                                @Override
                                public void clickButtonPositive(int i) {
                                    try {
                                        EditOrderInvoicePaymentFragment.this.editDinningTableReferences.clear();
                                        EditOrderInvoicePaymentFragment.this.editDinningTableReferences.addAll(OrderConverter.toDinningTableReferencesForOrder(selectedTables, EditOrderInvoicePaymentFragment.this.editOrder));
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
                        // Same area, or area pricing off: the tables are replaced without
                        // reloading prices.
                        EditOrderInvoicePaymentFragment.this.editDinningTableReferences.clear();
                        EditOrderInvoicePaymentFragment.this.editDinningTableReferences.addAll(OrderConverter.toDinningTableReferencesForOrder(selectedTables, EditOrderInvoicePaymentFragment.this.editOrder));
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
                    new ToastMessageDialog(EditOrderInvoicePaymentFragment.this.getContext(), EditOrderInvoicePaymentFragment.this.getString(vn.com.cyretro.qlnh.com.R.string.notice_not_select_table_different_area)).show();
                    return;
                }
                // Clearing every table is refused for at-restaurant and booking orders.
                if (EditOrderInvoicePaymentFragment.this.isAtRestaurantOrBooking()) {
                    new ToastMessageDialog(EditOrderInvoicePaymentFragment.this.getActivity(), EditOrderInvoicePaymentFragment.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_not_select_table)).show();
                    return;
                }
                if (EditOrderInvoicePaymentFragment.this.editDinningTableReferences == null || EditOrderInvoicePaymentFragment.this.editDinningTableReferences.size() <= 0) {
                    z = false;
                } else {
                    z = true;
                }
                // Clearing tables needs no price confirmation when area pricing is off or no table
                // was attached. Otherwise the user confirms and prices reload for the constant
                // zero ID.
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

    private void handleDetailAction(OrderDetail orderDetail, int i) {
        showAddOtherProductDialog(orderDetail, i);
    }

    /**
     * The booking's order takes over the edited order's ID, number, print flag, employee (the
     * booking's own when the order has none) and clone. Both order and editOrder then point to it.
     */
    private void replaceOrder(Order bookingOrder) {
        bookingOrder.setEOrderType(OrderType.AT_RESTAURANT);
        bookingOrder.setEOrderStatus(OrderStatus.SERVING);
        bookingOrder.setOrderID(this.editOrder.getOrderID());
        bookingOrder.setOrderNo(this.editOrder.getOrderNo());
        bookingOrder.setPrintOrderChanged(this.editOrder.getPrintOrderChanged());
        bookingOrder.setEmployeeID(this.editOrder.getEmployeeID() == null ? bookingOrder.getEmployeeID() : this.editOrder.getEmployeeID());
        String objectClone = this.editOrder.getObjectClone();
        this.order = this.editOrder = bookingOrder;
        bookingOrder.setObjectClone(objectClone);
    }

    /**
     * For each ID, searches from the end down to just above position i and removes the first
     * match, recording it as DELETE.
     */
    private void deleteDetailsByIds(List<String> list, int i) {
        if (list != null && !list.isEmpty()) {
            for (String str : list) {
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

    private void openMaterialSelection(OrderDetail orderDetail, int i) {
        showSelectProductByMaterialDialog(null, orderDetail, getChildDetails(orderDetail), i);
    }

    /**
     * Reprices every non-OTHER_DIFFERENT row against pricedInventoryItems plus the visible
     * inventoryItems, then rebuilds combo prices from allInventoryItems.
     */
    private void updatePriceForOrderDetails() {
        try {
            for (OrderDetail orderDetail : detailBillAdapter.getData()) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }
                List<InventoryItem> allItems = new ArrayList<>(pricedInventoryItems);
                List<InventoryItem> extraItems = inventoryItems;
                if (extraItems != null) {
                    allItems.addAll(extraItems);
                }
                for (InventoryItem item : allItems) {
                    String itemID = orderDetail.getItemID();
                    // Parent rows match by item ID and take either the order-type price and tax or
                    // the plain price with a null tax. Amount = unit price × quantity, for example
                    // 25000 × 3 = 75000.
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
                    // Child rows change only when order-type pricing is on and the row is an
                    // addition with a parent. Material and combo children are left to
                    // updateComboPrices.
                    if (!useOrderTypePrice || MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())
                            || MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                        continue;
                    }
                    InventoryItemDetailAddition detailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                            .getInventoryItemDetailFullByInventoryItemDetailAdditionID(orderDetail.getInventoryItemAdditionID());
                    if (detailAddition != null && !MISACommon.isNullOrEmpty(detailAddition.getInventoryItemID())) {
                        // Menu additions take the price of their source item when enabled
                        if (detailAddition.isMenu() && AppConfig.useSourceItemPriceForMenu) {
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
                        // Other additions take their own price and tax for the order's type.
                        double unitPrice = detailAddition.getUnitPriceByTimeOrOrderType(editOrder.getEOrderType());
                        Double taxRate = detailAddition.getTaxRateByTimeOrOrderType(editOrder.getEOrderType());
                        orderDetail.setUnitPrice(unitPrice);
                        orderDetail.setPrice(unitPrice);
                        orderDetail.setTaxRate(taxRate);
                        orderDetail.setAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity());
                    }
                }
            }
            AddOrderBusiness.updateComboPrices(detailBillAdapter.getData(), new AddOrderBusiness.IUpdatePriceByPolicy() {
                @Override
                public InventoryItem findInventoryItemByItemID(String itemID) {
                    return InventoryItemFilterUtils.findInventoryItemById(itemID, EditOrderInvoicePaymentFragment.this.allInventoryItems);
                }
            });
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void deleteChildDetails(OrderDetail parentDetail) {
        // Iterates from the end, so removing a row does not shift the indices still to be visited.
        for (int itemCount = detailBillAdapter.getItemCount() - 1; itemCount >= 0; itemCount--) {
            OrderDetail item = detailBillAdapter.getItem(itemCount);
            if (item.isChild(parentDetail)) {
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
                if (material.getQuantity() > 0.0) {
                    selectedMaterials.add(material);
                    boolean exists = false;
                    for (int i = 0; i < childDetails.size(); i++) {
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

    /**
     * Overrides each material's price with the first sale price for the active slot and the same
     * child item. Without a slot, the prices stay as loaded.
     */
    private void applyTimeSlotPriceToMaterials(List<InventoryItemMaterial> list) {
        TimeSlot currentTimeSlot = this.timeSlot;
        if (currentTimeSlot != null && currentTimeSlot.getTimeSlotID() != null) {
            List<InventoryItemSalePriceByTimeSlot> salePrices = new ArrayList<>();
            InventoryItemFilterUtils.selectSalePricesByTimeSlot(this.timeSlot.getTimeSlotID(), MainActivity.sSalePriceByTimeSlots, salePrices);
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

    /**
     * Like deleteDetailsByIds, but it matches rows by equals instead of by ID.
     */
    private void deleteDetailsAfter(List<OrderDetail> list, int i) {
        if (list != null && !list.isEmpty()) {
            for (OrderDetail orderDetail : list) {
                for (int itemCount = detailBillAdapter.getItemCount() - 1; itemCount > i; itemCount--) {
                    OrderDetail item = detailBillAdapter.getItem(itemCount);
                    if (orderDetail.equals(item)) {
                        item.setEEditMode(EditMode.DELETE);
                        orderDetailWrappers.add(item);
                        detailBillAdapter.delete(itemCount);
                        break;
                    }
                }
            }
        }
    }

    private void onBookingSelected(BookingDialog bookingDialog, Order bookingOrder) {
        // A chosen booking replaces the order. When the order was already booked, the new
        // BeforeBookingID is copied over too.
        if (bookingOrder != null) {
            if (this.editOrder.getBookingID() == null) {
                replaceOrder(bookingOrder);
            } else {
                replaceOrder(bookingOrder);
                this.editOrder.setBeforeBookingID(bookingOrder.getBeforeBookingID());
            }
            updateTableName();
            updateView();
            setCurrencyText(this.editOrder.getOrderNo());
            updateCustomerQuantity();
            updateTableSelectorState();
            updateOrderTypeViews();
            bookingDialog.dismiss();
        } else if (this.editOrder.getBookingID() == null || this.editOrder.getEOrderType() != OrderType.AT_RESTAURANT) {
            new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_not_selected_booking)).show();
        } else {
            // Otherwise the booking is detached: the old ID moves to BeforeBookingID and BookingID
            // becomes null.
            this.editOrder.setBeforeBookingID(this.editOrder.getBookingID());
            this.editOrder.setBookingID(null);
            bookingDialog.dismiss();
        }
    }

    /**
     * Used when promotions are removed. Each row found by equals is marked DELETE with all its
     * children.
     */
    private void deleteDetailsWithChild(List<OrderDetail> list) {
        if (list != null && !list.isEmpty()) {
            for (OrderDetail orderDetail : list) {
                for (int itemCount = detailBillAdapter.getItemCount() - 1; itemCount >= 0; itemCount--) {
                    OrderDetail item = detailBillAdapter.getItem(itemCount);
                    if (orderDetail.equals(item)) {
                        item.setEEditMode(EditMode.DELETE);
                        orderDetailWrappers.add(item);
                        // Children sit after their parent, so deleting them first leaves itemCount
                        // pointing at the parent.
                        deleteChildDetails(item);
                        detailBillAdapter.delete(itemCount);
                        break;
                    }
                }
            }
        }
    }
    private boolean hasPendingChanges;

    // 1. Quản lý Danh mục
    private CategoryAdapter categoryAdapter;

    // 2. Quản lý Sản phẩm
    private ProductListAdapter productListAdapter;

    // 3. Quản lý Chi tiết hóa đơn
    private RecycleViewDetailBillAdapter detailBillAdapter;

    
    private void refreshProductList() {
        searchAdapter.setOrder(order);
        searchAdapter.notifyDataSetChanged();
        productListAdapter.setOrder(order);

        // Re-apply active category filter
        int selectedCategoryIndex = menuCategoryAdapter.getSelected();
        // The filter is re-applied for the selected master category, so price changes show in the
        // grid.
        MenuCategoryType categoryType = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType();
        switch (categoryType) {
            case DISH:
            case COMBO:
            case DRINK:
            case OTHER: {
                // category is null when the menu list is empty or the stored index is out of
                // range.
                OrderMenuCategory category = menuCategoryAdapter.getItemCount() > 0 && selectedCategoryIndex < menuCategoryAdapter.getItemCount()
                        ? menuCategoryAdapter.getItem(selectedCategoryIndex)
                        : null;
                if (selectedCategoryIndex == 0) {
                    InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), pricedInventoryItems, inventoryItems);
                    // Index 0 of the menu category list is the favorite entry that
                    // loadMenuCategories inserts at the front, so it is filtered by category type
                    // from pricedInventoryItems rather than looked up by menu category ID.
                    AddOrderBusiness.sortInventoryItems(inventoryItems);
                } else if (category != null && category.isIsAll()) {
                    InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
                } else {
                    try {
                        // Other entries join the category's item IDs with "_". Unlike
                        // loadMenuCategoryItems, no child IDs are appended.
                        StringBuilder inventoryIds = new StringBuilder();
                        if (selectedCategoryIndex >= 0 && selectedCategoryIndex < menuCategoryAdapter.getItemCount()) {
                            List<InventoryItem> categoryInventoryItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(selectedCategoryIndex).getID());
                            if (categoryInventoryItems != null) {
                                for (InventoryItem item : categoryInventoryItems) {
                                    inventoryIds.append(item.getInventoryItemID()).append("_");
                                }
                            }
                            InventoryItemFilterUtils.selectVisibleItemsByIds(inventoryIds.toString(), pricedInventoryItems, inventoryItems);
                        } else {
                            InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), pricedInventoryItems, inventoryItems);
                            AddOrderBusiness.sortInventoryItems(inventoryItems);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
                productListAdapter.clear();
                productListAdapter.addItems(inventoryItems);
                productListAdapter.notifyDataSetChanged();
                productGridView.setSelection(0);
                // Any open search drop-down is hidden after the grid refresh.
                atSearchInventory.hideDropDown();
            }
            break;
            case FAVORITE:
                setProductColumnCount(getResources().getInteger(R.integer.num_column_product));
                // Product-type view groups the whole pricedInventoryItems list and shows it a page at a
                // time instead of filtering by menu category.
                AddOrderBusiness.sortInventoryItems(pricedInventoryItems);
                productListAdapter.clear();
                showFirstPageOfItems();
                productListAdapter.notifyDataSetChanged();
                resetMenuState();
                break;
            case SPECIAL:
                // Special items are filtered from MainActivity.inventoryItems rather than from
                // pricedInventoryItems.
                setProductColumnCount(getResources().getInteger(R.integer.num_column_product));
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                        MainActivity.inventoryItems, inventoryItems);
                productListAdapter.clear();
                productListAdapter.addItems(inventoryItems);
                productListAdapter.notifyDataSetChanged();
                resetMenuState();
                break;
            default:
                break;
        }
    }

    /**
     * Booking-delivery mode keeps only the save button, which onViewCreated relabels as confirm.
     */
    private void showSaveOnlyButtons() {
        viewBooking.setVisibility(View.GONE);
        viewBtnOrderType.setVisibility(View.GONE);
        viewBtnSaveAndNew.setVisibility(View.GONE);
        viewBtnSave.setVisibility(View.VISIBLE);
        viewBtnPayment.setVisibility(View.GONE);
        viewBtnSendKitchen.setVisibility(View.GONE);
        viewSetTimeSendKitchen.setVisibility(View.GONE);
        billCodeText.setVisibility(View.GONE);
    }

    /**
     * Removes the first row, searching from the end, that is a child of the parent and has the
     * deleted row's ID. It is recorded in orderDetails.
     */
    private void deleteChildOrderDetail(OrderDetail deletedItem, OrderDetail parentOrderDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(parentOrderDetail)
                    && TextUtils.equals(detail.getOrderDetailID(), deletedItem.getOrderDetailID())) {
                detail.setEditMode(EditMode.DELETE.getValue());
                detail.setEEditMode(EditMode.DELETE);
                orderDetails.add(detail);
                detailBillAdapter.delete(i);
                return;
            }
        }
    }

    /**
     * Edit-invoice mode hides save too. The payment button's visibility stays as initView set it
     * by role.
     */
    private void hideEditButtons() {
        viewBooking.setVisibility(View.GONE);
        viewBtnOrderType.setVisibility(View.GONE);
        viewBtnSaveAndNew.setVisibility(View.GONE);
        viewBtnSave.setVisibility(View.GONE);
        viewBtnSendKitchen.setVisibility(View.GONE);
        viewSetTimeSendKitchen.setVisibility(View.GONE);
    }

    /**
     * Materials are read, filtered to this item and given time-slot prices. Any exception is
     * logged and null is returned.
     */
    private List<InventoryItemMaterial> loadInventoryItemMaterials(String inventoryItemId) {
        try {
            List<InventoryItemMaterial> materials = SQLiteInventoryItemMaterialBL.getInstance()
                    .getInventoryItemMaterialByInventoryItemID(inventoryItemId);
            InventoryItemFilterUtils.filterMaterialsByItemId(inventoryItemId, materials);
            applyTimeSlotPriceToMaterials(materials);
            return materials;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    private void handlePromotionCheck() {
        try {
            // The promotion button is hidden when no promotion runs today or in booking-delivery
            // mode.
            if (SQLitePromotionBL.getInstance().getCountPromotionOnDay() == 0
                    || editMode == EditOrderMode.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                hidePromotionButton();
            } else {
                showPromotionButton();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The child's quantity becomes the per-combo amount × the parent quantity. For example, 2 × 3
     * = 6. Its edit mode follows the parent: ADD under an ADD parent, otherwise EDIT.
     */
    private void updateChildMaterialDetail(InventoryItemMaterial material, OrderDetail menuItemPriceDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail currentItem = detailBillAdapter.getItem(i);
            if (currentItem.isChild(menuItemPriceDetail)
                    && TextUtils.equals(currentItem.getItemID(), material.getChildItemID())) {
                if (menuItemPriceDetail.getEEditMode() == EditMode.ADD) {
                    currentItem.setEditMode(EditMode.ADD.getValue());
                    currentItem.setEEditMode(EditMode.ADD);
                } else {
                    currentItem.setEditMode(EditMode.EDIT.getValue());
                    currentItem.setEEditMode(EditMode.EDIT);
                }
                currentItem.setQuantity(material.getQuantity() * menuItemPriceDetail.getQuantity());
                break;
            }
        }
    }

    private void setupMasterCategoryView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Every category item gets a 4 px left offset.
                outRect.set(4, 0, 0, 0);  // left, top, right, bottom offset in pixels
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                int width = 4;        // the width of the divider in pixels
                int top = parent.getTop();
                int bottom = parent.getTop() - parent.getPaddingBottom();
                ColorDrawable divider = new ColorDrawable(Color.TRANSPARENT);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() + params.leftMargin;
                    int right = left + width;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        };
        rvMasterCategory.addItemDecoration(itemDecoration);
        rvMasterCategory.setLayoutManager(layoutManager);
        rvMasterCategory.setAdapter(categoryAdapter);
    }

    /**
     * Lists the master categories by name, as closing the search view does, and redraws the list
     * with the categories it holds now.
     */
    private void setupCategoryAdapter() {
        categoryAdapter.setIconMode(false);
        categoryAdapter.notifyDataSetChanged();
    }

    private void checkSaleChannelPrice() {
        // The time-slot button is shown only when time-slot pricing is enabled, the screen is in
        // edit-invoice mode, and the order's channel or partner has no price list.
        if (MainActivity.isSalePolicyByTimeSlotEnabled() && editMode == EditOrderMode.EDIT_ORDER_BY_EDIT_INVOICE) {
            String deliverPartyId;
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                deliverPartyId = order.getSaleChanelID();
            } else {
                deliverPartyId = order.getDeliveryPartnerID();
            }
            if (!MISACommon.isNullOrEmpty(deliverPartyId) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliverPartyId) > 0) {
                hideSaleTimeSlotButton();
            } else {
                showSaleTimeSlotButton();
            }
        } else {
            hideSaleTimeSlotButton();
        }
    }

    private void showOrderTypeButton() {
        viewBtnOrderType.setEnabled(true);
        viewBtnOrderType.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any existing rows before attaching the adapter. loadOrderDetails fills them
     * afterwards.
     */
    private void setupOrderDetailView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        if (detailBillAdapter != null) {
            detailBillAdapter.clear();
        }

        rvOrderDetail.setLayoutManager(layoutManager);
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setAdapter(detailBillAdapter);
    }

    /**
     * The empty-state view is hidden when rows exist and shown when the order is empty.
     */
    private void checkOrderDetailsAndProceed() {
        if (detailBillAdapter != null && detailBillAdapter.getItemCount() > 0) {
            hideNoDataView();
        } else {
            showContainerLayout();
        }
    }

    private void setupInventoryCategoryView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcvInventoryCategory.setHasFixedSize(true);
        rcvInventoryCategory.setLayoutManager(layoutManager);
        rcvInventoryCategory.setAdapter(menuCategoryAdapter);
    }

    private void updateCustomerQuantity() {
        // Drawn filled when at least one guest is set. The summary icon is re-checked because its
        // rule depends on the guest count.
        if (numberOfPeople > 0) {
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer_fill);
        } else {
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer);
        }
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", numberOfPeople));
        updateSummaryVisibility();
    }

    private int getResourceColor(int colorResId) {
        return ContextCompat.getColor(getActivity(), colorResId);
    }

    private void setInventoryGridAdapter() {
        productGridView.setAdapter(productListAdapter);
    }

    /**
     * Prefixes the order number with the currency symbol.
     */
    private void setCurrencyText(String currencyText) {
        billCodeText.setText(String.format("%s%s", MISACommon.getCurrencySymbol(), currencyText));
    }

    /**
     * Searches only pricedInventoryItems and returns null when nothing matches; callers fall back to a
     * database lookup.
     */
    private InventoryItem findInventoryItemById(String inventoryItemId) {
        for (InventoryItem item : pricedInventoryItems) {
            if (item.getInventoryItemID().equals(inventoryItemId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stores the count and applies it to the product grid at once.
     */
    private void setProductColumnCount(int columnCount) {
        productColumnCount = columnCount;
        productGridView.setNumColumns(columnCount);
    }

    /**
     * Collects the children from the end of the adapter, so they come out in reverse order, unlike
     * getChildDetails.
     */
    private List<OrderDetail> getChildOrderDetails(OrderDetail parentOrderDetail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(parentOrderDetail)) {
                childDetails.add(detail);
            }
        }
        return childDetails;
    }

    /**
     * Search results are drawn in materialGridView through searchAdapter.
     */
    private void setupSearchResultView() {
        atSearchInventory.setRecyclerView(materialGridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    private void updateTotalAmount() {
        // The total is rounded and shown. updateView calls this before re-checking the summary
        // icon.
        totalAmount = MISACommon.roundAmount(MISACommon.calculateTotalAmount(detailBillAdapter.getData()));
        tvTotalMoney.setText(MISACommon.formatAmount(totalAmount));
    }

    private List<OrderDetail> getUniquePromotionDetails() {
        List<OrderDetail> uniqueDetails = new ArrayList<>();
        for (OrderDetail detail : detailBillAdapter.getData()) {
            // Takes rows with a promotion that are combo parents (no ParentID) or non-combos,
            // keeping one per promotion and item. For example, two rows of one item under
            // promotion P give one entry.
            if (detail.getPromotionID() != null && (detail.getEInventoryItemType() == InventoryItemType.COMBO && detail.getParentID() == null || detail.getEInventoryItemType() != InventoryItemType.COMBO)) {
                boolean isDuplicate = false;
                for (OrderDetail existingDetail : uniqueDetails) {
                    if (existingDetail.getPromotionID().equals(detail.getPromotionID()) && TextUtils.equals(existingDetail.getItemID(), detail.getItemID())) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (!isDuplicate) {
                    uniqueDetails.add(detail);
                }
            }
        }
        return uniqueDetails;
    }

    private void loadMenuCategoriesDefault(InventoryCategoryType selectedCategoryId) {
        loadMenuCategories(selectedCategoryId, 0);
    }

    /**
     * Returns the highest index of a child of the row, or 0 when it has none. Rows in this class
     * are inserted after their parent, so callers treat 0 as "no child found".
     */
    private int findParentIndex(OrderDetail selectedOrderDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(selectedOrderDetail)) {
                return i;
            }
        }
        return 0;
    }

    private void loadMenuCategories(InventoryCategoryType selectedCategoryId, int selectedIndex) {
        ArrayList<OrderMenuCategory> categories = new ArrayList<>();
        InventoryItemFilterUtils.selectMenuCategoriesByType(selectedCategoryId, MainActivity.orderMenuCategories, categories);
        // Germany and Vietnam keep the category tree as it is. Other nations get it flattened.
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            menuCategories = categories;
        } else {
            menuCategories = InventoryItemFilterUtils.flattenCategoryTree(categories);
        }
        // The favourite entry is inserted at index 0 only when some category exists. Otherwise
        // resetMenuState collapses the card.
        if (menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            menuCategoryAdapter.setSelected2(selectedIndex);
            menuCategories.add(0, createFavoriteCategory());
            menuCategoryAdapter.addAll(menuCategories);
            // The redraw is posted, so it runs after the current layout pass.
            rcvInventoryCategory.post(new Runnable() {
                @Override
                public void run() {
                    if (menuCategoryAdapter != null) {
                        menuCategoryAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            resetMenuState();
        }
    }

    private void addInventoryItemQuantity(InventoryItem inventoryItem, double quantity) {
        boolean merged = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            // A fixed-combo row is merged only when it is an unsent parent of the same item with
            // no split, not Germany, no served child and no promotion.
            if (orderDetail.isParent() && orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID()) && orderDetail.isNotSend() && TextUtils.isEmpty(orderDetail.getSplitOrderDescription()) && !PermissionManager.getInstance().isGermanyNational() && !AddOrderBusiness.hasServedChild(detailBillAdapter.getData(), orderDetail, i) && orderDetail.getPromotionID() == null) {
                List<OrderDetail> existingDetails = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(), orderDetail, i);
                // It must also have the same materials as the item loaded now. Every matching row
                // in the loop gets the quantity added.
                if (AddOrderBusiness.isMaterialsMatchingDetails(loadInventoryItemMaterials(inventoryItem.getInventoryItemID()), existingDetails)) {
                    Double prevQuantity = orderDetail.getQuantity();
                    if (orderDetail.getEEditMode() != EditMode.ADD) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail.setQuantity(prevQuantity + quantity);
                    detailBillAdapter.notifyItemChanged(i);
                    updateChildQuantities(orderDetail, prevQuantity);
                    merged = true;
                }
            }
        }
        if (!merged) {
            // With no mergeable row, a new row with its materials is appended.
            addInventoryItemToOrder2(inventoryItem, quantity);
        }
    }

    private void showEditPriceDialog(int position) {
        try {
            final EditPriceDialog priceDialog = new EditPriceDialog();
            priceDialog.setOrderDetail(detailBillAdapter.getItem(position));
            OrderDetail orderDetail = detailBillAdapter.getItem(position);
            InventoryItem inventoryItem = findInventoryItemById(orderDetail.getItemID());
            // The suggested price comes from pricedInventoryItems and, when the item is missing
            // there, from the database.
            if (inventoryItem == null) {
                inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getItemID());
            }
            if (inventoryItem != null) {
                priceDialog.setPrice(inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
            }
            priceDialog.setListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String priceInput) {
                    // Empty input or a negative price shows a toast and leaves the dialog open.
                    if (MISACommon.isNullOrEmpty(priceInput)) {
                        new ToastMessageDialog(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
                    } else {
                        double price = MISACommon.parseNumber(priceInput);
                        if (price < 0.0) {
                            new ToastMessageDialog(getActivity(), String.format(getString(R.string.payment_debit_money_must_larger_param), String.valueOf(0))).show();
                        } else {
                            // The price is stored on the row and the order total is updated at
                            // once. Stored rows become EDIT.
                            OrderDetail orderDetail1 = detailBillAdapter.getItem(position);
                            orderDetail1.setUnitPrice(price);
                            orderDetail1.setPrice(price);
                            if (orderDetail1.getEEditMode() != EditMode.ADD) {
                                orderDetail1.setEEditMode(EditMode.EDIT);
                            }
                            detailBillAdapter.notifyItemChanged(position);
                            totalAmount = MISACommon.roundAmount(MISACommon.calculateTotalAmount(detailBillAdapter.getData()));
                            order.setTotalAmount(totalAmount);
                            tvTotalMoney.setText(MISACommon.formatAmount(totalAmount));

                            priceDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onCancelClick() {
                    priceDialog.dismiss();
                }
            });
            priceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showTableSelector() {
        viewTableSelector.setVisibility(View.VISIBLE);
    }


    /**
     * Merges a chosen custom combo into an equal unsent row, or appends it as a new row.
     */
    private void mergeWrapperIntoOrder(InventoryWrapper wrapper, double quantity) {
        boolean isMerged = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail otherParentDetail = detailBillAdapter.getItem(i);
            if (otherParentDetail.isParent()
                    && otherParentDetail.equalInventoryItem(wrapper.getInventoryItem().getInventoryItemID())
                    && otherParentDetail.isNotSend()
                    && TextUtils.isEmpty(otherParentDetail.getSplitOrderDescription())
                    && !PermissionManager.getInstance().isGermanyNational()
                    && !AddOrderBusiness.hasServedChild(detailBillAdapter.getData(), otherParentDetail, i)
                    && otherParentDetail.getPromotionID() == null) {
                List<OrderDetail> currentChildDetails = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(), otherParentDetail, i);
                List<InventoryItemMaterial> materialsToAdd = wrapper.getListChild();
                // Zero-quantity materials are removed from the wrapper's own list, walking
                // backwards so the indices of items still to check stay valid.
                for (int k = materialsToAdd.size() - 1; k >= 0; k--) {
                    if (materialsToAdd.get(k).getQuantity() == 0) {
                        materialsToAdd.remove(k);
                    }
                }
                // A row is merged only when the remaining materials match its current children.
                if (AddOrderBusiness.isMaterialsMatchingDetails(materialsToAdd, currentChildDetails)) {
                    Double oldQuantity = otherParentDetail.getQuantity();
                    if (otherParentDetail.getEEditMode() != EditMode.ADD) {
                        otherParentDetail.setEEditMode(EditMode.EDIT);
                    }
                    Double newQuantity = oldQuantity + quantity;
                    otherParentDetail.setQuantity(newQuantity);
                    detailBillAdapter.notifyItemChanged(i);
                    updateChildQuantities(otherParentDetail, oldQuantity);
                    isMerged = true;
                }
            }
        }
        if (!isMerged) {
            addWrapperAsNewDetail(wrapper, quantity);
        }
        updateView();
    }

    private void hidePlaceholderImage() {
        collapseIcon.setVisibility(View.GONE);
    }

    private void resizeMenuButtons(View view) {
        try {
            // The width in dp is pixels / (dpi / 160). For example, 1920 px at 240 dpi gives 1280
            // dp, which uses the widest buttons and 14 sp text.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int densityDpi = displayMetrics.densityDpi;
            int widthPixels = displayMetrics.widthPixels;
            float density = (float) densityDpi / DisplayMetrics.DENSITY_DEFAULT;
            float screenWidthDp = widthPixels / density;

            // Set default values
             float minWidth ;
            float textSize = 13;

            // 10-inch tablets take fixed dimension sizes and a minimum height with 13 sp text.
            // Below 850 dp the text is 9 sp, below 900 it is 12, and below 1000 it stays at 13.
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

    /**
     * Only appends, so callers clear productListAdapter first.
     */
    private void showAllInventoryItems() {
        productListAdapter.addItems(inventoryItems);
    }

    /**
     * At most 30 items are added. Lists of 30 or more are cut to the first 30 with subList, which
     * is a view backed by pricedInventoryItems.
     */
    private void showFirstPageOfItems() {
        // Show at most the first 30 items
        if (pricedInventoryItems.size() >= 30) {
            productListAdapter.addItems(pricedInventoryItems.subList(0, 30));
        } else {
            productListAdapter.addItems(pricedInventoryItems);
        }
    }

    private void hideNoItemsLayout() {
        layoutNoItems.setVisibility(View.GONE);
    }


    /**
     * On accept, a new product is appended. Otherwise the dialog changed the existing row in place
     * and only that row is redrawn.
     */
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
     * Builds a new row with the given quantity. The time-slot sale price replaces its price when
     * the item uses one and a slot is active, and its materials are inserted right after it.
     */
    private void addInventoryItemToOrder2(InventoryItem item, double quantity) {
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(item, orderId, OrderType.AT_RESTAURANT);
        orderDetail.setQuantity(quantity);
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
        addChildOrderDetails(loadInventoryItemMaterials(item.getInventoryItemID()), orderDetail, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Hides the collapse icon, collapses the card, lets the next updateCollapseState expand again,
     * and empties the menu category list.
     */
    private void resetMenuState() {
        try {
            hidePlaceholderImage();
            hideCategoryCard();
            allowEdit = true;
            menuCategoryAdapter.clear();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private void showBookingDialog(Order order) {
        // Assigned before show, so the callback's bookingDialog reference is this dialog.
        bookingDialog = new BookingDialog(getActivity(), order, false, new BookingDialog.IBookingDialog() {
            @Override
            public void changeBooking(Order order) {
                onBookingSelected(bookingDialog, order);
            }
        });
        bookingDialog.show(getChildFragmentManager());
    }

    /**
     * Builds a promotion row like addInventoryItemToOrder2, tagged with the promotion's ID and
     * name. The click handler uses it for combo promotion items.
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
            addChildOrderDetails(loadInventoryItemMaterials(item.getInventoryItemID()), orderDetail, detailBillAdapter.getItemCount() - 1);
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
     * The wrapper's zero-quantity materials are dropped before the rest become children of the new
     * row.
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
        addChildOrderDetails(materialsToAdd, newOrderDetail, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Hides the search-result grid.
     */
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
     * The new child is inserted after the parent's last existing child. When the parent has no
     * child yet, nothing is inserted.
     */
    private void addChildDetail(InventoryItemMaterial material, OrderDetail orderDetail) {
        OrderDetail newChild = OrderConverter.createMaterialOrderDetailByOrderType(material, orderId, orderDetail, order.getEOrderType());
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
        // Collapses only when the user has not collapsed the card and it is visible.
        if (!isEditing && cardView.getVisibility() == View.VISIBLE) {
            ViewSlideAnimator.collapseView(cardView,
                    getResources().getInteger(R.integer.left_menu_category_animation_duration));
        }
    }

    private void showChangePriceConfirm(OnClickDialogListener listener) {
        // Shown through getFragmentManager, not through the child fragment manager used by the
        // other dialogs.
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener).show(getFragmentManager());
    }


    private void addInventoryItemDetail(List<InventoryItemMaterial> materials, InventoryItem inventoryItem) {
        if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            int i;
            // isExistedParentDetail stays true when no row matched, and that triggers a new parent
            // row.
            boolean isExistedParentDetail = true;
            for (i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail otherParentDetail = detailBillAdapter.getItem(i);
                // The first unsent row of the same item without promotion, served child or split,
                // outside Germany, gets +1 quantity.
                if (!otherParentDetail.isApplyingPromotion()
                        && otherParentDetail.equalInventoryItem(inventoryItem.getInventoryItemID())
                        && otherParentDetail.isNotSend()
                        && !otherParentDetail.isChildServed()
                        && TextUtils.isEmpty(otherParentDetail.getSplitOrderDescription())
                        && !PermissionManager.getInstance().isGermanyNational()) {
                    otherParentDetail.setQuantity(otherParentDetail.getQuantity() + 1);
                    detailBillAdapter.notifyItemChanged(i);
                    rvOrderDetail.smoothScrollToPosition(i);

                    isExistedParentDetail = false;
                    break;
                }
            }
            if (isExistedParentDetail) {
                // The new parent takes the item's own quantity. Its materials are appended after
                // it with prices for the order's type, rounded.
                OrderDetail newParentDetail = OrderConverter.createOrderDetailWithQuantityAndPrice(inventoryItem, orderId, inventoryItem.getQuantity(), OrderType.AT_RESTAURANT);
                detailBillAdapter.add(newParentDetail);
                final int lastPosition = detailBillAdapter.getItemCount() - 1;
                int selectedPosition = detailBillAdapter.getSelectedPosition();
                detailBillAdapter.setSelectedPosition(lastPosition);
                detailBillAdapter.notifyItemChanged(selectedPosition);
                detailBillAdapter.notifyItemChanged(lastPosition);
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
                    childDetail.setParentID(newParentDetail.getOrderDetailID());
                    childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    childDetail.setInventoryItemID(material.getChildItemID());

                    //Loai mon an
                    childDetail.setEInventoryItemType(inventoryItem.getEInventoryItemType());

                    childDetail.setQuantity(material.getQuantity());
                    double priceByTimeOrOrderType = MISACommon.roundAmount(material.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                    childDetail.setPrice(priceByTimeOrOrderType);
                    childDetail.setUnitPrice(priceByTimeOrOrderType);
                    childDetail.setTaxRate(material.getTaxRateByTimeOrOrderType(order.getEOrderType()));

                    detailBillAdapter.add(childDetail);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                }
            }
        } else {
            // Other item types add each material as its own top-level row. It either merges into a
            // matching unsent parent or is appended.
            for (int i = 0; i < materials.size(); i++) {
                boolean isExistedParentDetail = false;
                InventoryItemMaterial material = materials.get(i);
                int j;
                for (j = 0; j < detailBillAdapter.getItemCount(); j++) {
                    OrderDetail otherParentDetail = detailBillAdapter.getItem(j);
                    // A merge target must be an unsent parent of that material's item, not
                    // DISH_BY_MATERIAL, with no promotion, addition or split, outside Germany.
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
                    selectAndScrollToItem(detailBillAdapter.getItemCount() - 1);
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
        // Only the edited row is redrawn when the note is done.
        NoteDialog noteDialog = new NoteDialog(item, position);
        noteDialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int position) {
                detailBillAdapter.notifyItemChanged(position);
            }
        });
        noteDialog.show(getChildFragmentManager());
    }
    private boolean pendingEdit = false;

    /**
     * Thêm các món con (món thêm, nguyên liệu, món trong combo) vào sau món cha
     */
    private <T> void addChildOrderDetails(List<T> items, OrderDetail parentDetail, int position) {
        // An empty list does nothing. The type of the first element chooses how every element is
        // converted.
        if (items.size() > 0) {
            int i = 0;
            T firstItem = items.get(0);
            if (firstItem instanceof InventoryItemDetailAddition) {
                // Additions set HadAddition and go to position+i+1. For example, position 2 with
                // two additions inserts at 3 and 4.
                parentDetail.setHadAddition(true);
                for (; i < items.size(); i++) {
                    OrderDetail childDetail = OrderConverter.createAdditionOrderDetailByOrderType((InventoryItemDetailAddition) items.get(i),
                            orderId, parentDetail, OrderType.AT_RESTAURANT);
                    detailBillAdapter.add(position + i + 1, childDetail);
                }
            } else if (firstItem instanceof InventoryItemMaterial) {
                // Materials clear HadAddition and are placed the same way.
                parentDetail.setHadAddition(false);
                for (; i < items.size(); i++) {
                    OrderDetail childDetail = OrderConverter.createMaterialOrderDetailByOrderType((InventoryItemMaterial) items.get(i),
                            orderId, parentDetail, OrderType.AT_RESTAURANT);
                    detailBillAdapter.add(position + i + 1, childDetail);
                }
            } else if (firstItem instanceof InventoryItem) {
                // Combo items insert at position+i, starting at position itself, and record their
                // own ID as OriginalItemID.
                for (; i < items.size(); i++) {
                    OrderDetail childDetail = OrderConverter.createComboOrderDetailByOrderType((InventoryItem) items.get(i), parentDetail,
                            OrderType.AT_RESTAURANT);
                    childDetail.setOriginalItemID(childDetail.getItemID());
                    detailBillAdapter.add(position + i, childDetail);
                }
            }
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            detailBillAdapter.notifyDataSetChanged();
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        }
    }

    private void loadCategories() {
        // An unparseable or unknown restaurant type falls back to TABLE_SERVICE.
        RestaurantTypeOption restaurantType = RestaurantTypeOption.TABLE_SERVICE;
        try {
            restaurantType = RestaurantTypeOption.getRestaurantType(MISACommon.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException ex) {
            MISACommon.logException(ex);
        }
        RestaurantTypeOption selectedType = restaurantType == null ? RestaurantTypeOption.TABLE_SERVICE : restaurantType;
        categories.clear();
        // The factory's list replaces categories. The visibility flags come from whether feature,
        // combo or other items exist.
        categories = MenuDataFactory.getServiceCategories(getActivity(), selectedType,
                InventoryItemFilterUtils.hasFeatureItem(MainActivity.inventoryItems),
                InventoryItemFilterUtils.hasComboItem(MainActivity.inventoryItems),
                InventoryItemFilterUtils.hasOtherItem(MainActivity.inventoryItems));
        if (categories != null) {
            // chọn lại nhóm đang được chọn
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    private void showOpenShiftDialog() {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord record) {
                // After a successful shift opening, payment continues through
                // returnEditedOrderResult.
                if (isSuccess) {
                    AppController.setShiftOpened(true);
                    dialog.dismiss();
                    EditOrderInvoicePaymentFragment.this.returnEditedOrderResult();
                } else {
                    new ToastMessageDialog(EditOrderInvoicePaymentFragment.this.getContext(),
                            EditOrderInvoicePaymentFragment.this.getString(R.string.common_msg_error));
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
            }
        });
        openShiftDialog.show(getChildFragmentManager());
    }

    public void addAdditionItem(InventoryItemDetailAddition addition, OrderDetail detail, int position) {
        // HadAddition is set before the duplicate check, so it stays set even when the addition
        // already exists.
        detail.setHadAddition(true);
        List<OrderDetail> childDetails = getChildDetails(detail);
        if (childDetails != null) {
            // món thêm đã có thì không thêm nữa
            Iterator<OrderDetail> iterator = childDetails.iterator();
            while (iterator.hasNext()) {
                OrderDetail childDetail = iterator.next();
                // An addition already among the row's children is not added twice. Only the total
                // is refreshed.
                if (childDetail.getInventoryItemAdditionID() != null
                        && childDetail.getInventoryItemAdditionID().equals(addition.getInventoryItemDetailAdditionID())) {
                    updateView();
                    return;
                }
            }
        }
        int lastChildPosition = findParentIndex(detail);
        // Menu-sourced additions without a sale policy price take it from the matching item in
        // pricedInventoryItems, matched by source item ID. If nothing matches, the price stays null.
        if (addition.isMenu() && addition.getPriceSalePolicy() == null) {
            Iterator<InventoryItem> iterator = pricedInventoryItems.iterator();
            while (iterator.hasNext()) {
                InventoryItem item = iterator.next();
                if (TextUtils.equals(item.getInventoryItemID(), addition.getSourceInventoryItemID())) {
                    addition.setPriceSalePolicy(item.getPriceSalePolicy());
                    break;
                }
            }
        }
        OrderDetail additionDetail = OrderConverter.createAdditionOrderDetailByOrderType(addition, orderId, detail, OrderType.AT_RESTAURANT);
        // The addition goes after the row's last child, or right after the row when it has no
        // child.
        if (lastChildPosition > 0) {
            int insertPosition = lastChildPosition + 1;
            detailBillAdapter.add(insertPosition, additionDetail);
            detailBillAdapter.notifyItemRangeChanged(insertPosition, detailBillAdapter.getItemCount());
            selectAndScrollToItem(insertPosition);
        } else {
            int insertPosition = position + 1;
            detailBillAdapter.add(insertPosition, additionDetail);
            detailBillAdapter.notifyItemRangeChanged(lastChildPosition + 1, detailBillAdapter.getItemCount());
            selectAndScrollToItem(insertPosition);
        }
        updateView();
    }

    public void addOrderDetail(OrderDetail detail) {
        // Appends the row, scrolls to it, updates the total and hides the empty-state view.
        detailBillAdapter.add(detail);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        updateView();
        checkOrderDetailsAndProceed();
    }

    /**
     * Apply chính sách bán hàng
     */
    public void applySalePolicy() {
        try {
            // The slot is cleared first. Loaders are chosen in order: channel price list, then
            // time slot, then area, then the constant zero ID.
            timeSlot = null;

            if (hasSalePolicyForChannel()) {
                loadDeliveryPartnerInventory(PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID());
                return;
            }
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                loadTimeSlot();
                return;
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                loadTableAreaInventory();
                return;
            }
            loadAllAreaInventory();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void confirmCancelEditOrder() {
        // Totals, guests and slot are written before hasUnsavedChanges runs, which checks the
        // order's isChanged.
        order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(detailBillAdapter.getData())));
        order.setNumberOfPeople(numberOfPeople);
        TimeSlot currentTimeSlot = timeSlot;
        if (currentTimeSlot != null && !TextUtils.isEmpty(currentTimeSlot.getTimeSlotID())
                && MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        // With no changes, the screen closes without asking.
        if (!hasUnsavedChanges()) {
            closeScreen();
            return;
        }
        String message = getString(R.string.create_order_msg_confirm_cancel_edit_order);
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), message,
                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(), null);
        confirmDialog.setListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    confirmDialog.dismissAllowingStateLoss();
                    EditOrderInvoicePaymentFragment.this.closeScreen();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int which) {
            }
        });
        confirmDialog.show(getChildFragmentManager());
    }

    public void showContainerLayout() {
        View view = containerLayout;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public boolean isMissingDinningTable() {
        // True when a table is required, none is attached, and the order is AT_RESTAURANT or
        // BOOKING.
        return MainActivity.isSelectTableRequiredForOnlineDelivery() && dinningTableReferences.isEmpty()
                && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    public boolean isUseDinningTable() {
        return MainActivity.isSelectTableRequiredForOnlineDelivery()
                && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    private boolean isAtRestaurantOrBooking() {
        return order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING;
    }

    /**
     * xem trạng thái có edit gì không
     *
     * @return boolean
     */
    public boolean hasUnsavedChanges() {
        // Unsaved means a changed order, any removed row, or any row in EDIT or ADD mode. A null
        // order counts as unchanged.
        try {
            Order currentOrder = order;
            if (currentOrder == null) {
                return false;
            }
            if (currentOrder.isChanged()) {
                return true;
            }
            if (orderDetails != null && !orderDetails.isEmpty()) {
                return true;
            }

            // xét các order detail
            for (OrderDetail detail : detailBillAdapter.getData()) {
                if (detail.getEEditMode() == EditMode.EDIT || detail.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }

            if (orderDetails != null && !orderDetails.isEmpty()) {
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    public void closeScreen() {
        try {
            getActivity().finish();
        } catch (Exception ex) {
            try {
                MISACommon.logException(ex);
            } catch (Exception exx) {
                MISACommon.logException(exx);
            }
        }
    }

    public void refreshNumberOfPeople(boolean isForceFromTable) {
        loadNumberOfPeople(isForceFromTable, false);
    }

    @OnClick(2131301337)
    void clickBooking(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            Order currentOrder = order;
            // An existing booking opens the dialog with this order. Otherwise the dialog opens
            // with null.
            if (currentOrder != null && currentOrder.getBookingID() != null) {
                showBookingDialog(order);
            } else {
                showBookingDialog(null);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301340)
    void clickCancelOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            confirmCancelEditOrder();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301341)
    void clickClearSearch(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            atSearchInventory.clearText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301345)
    void clickOtherItem() {
        try {
            showDefaultAddOtherProduct();
            MISACommon.disableViewTemporarily(viewBtnOtherItem);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301346)
    void clickPaymentOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // quản lý phải mở ca trước khi thu tiền
            if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                showOpenShiftDialog();
            } else {
                returnEditedOrderResult();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301347)
    void clickPromotion(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            PromotionDialog dialog = new PromotionDialog(getActivity(), getUniquePromotionDetails());
            dialog.setClickListener(new PromotionDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(List<PromotionDetailByItem> promotionItems, List<OrderDetail> removedDetails) {
                    // Rows the dialog removed are deleted with their children before the promotion
                    // items are added.
                    EditOrderInvoicePaymentFragment.this.deleteDetailsWithChild(removedDetails);
                    for (PromotionDetailByItem promotionItem : promotionItems) {
                        // Each promotion item is looked up in MainActivity.inventoryItems, then in
                        // the database. Missing items are skipped.
                        InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(promotionItem.getInventoryItemID(),
                                MainActivity.inventoryItems);
                        if (inventoryItem == null) {
                            try {
                                inventoryItem = SQLiteInventoryItemBL.getInstance()
                                        .getInventoryItemByItemID(promotionItem.getInventoryItemID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                        if (inventoryItem != null) {
                            // Combos go through addPromotionItemToOrder, which adds their
                            // materials. Other items become a single promotion row.
                            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                                EditOrderInvoicePaymentFragment.this.addPromotionItemToOrder(inventoryItem, promotionItem.getQuantity(),
                                        promotionItem.getPromotionID(), promotionItem.getPromotionName());
                                continue;
                            }
                            OrderDetail detail = OrderConverter.createOrderDetailWithQuantityAndPrice(inventoryItem, EditOrderInvoicePaymentFragment.this.orderId,
                                    promotionItem.getQuantity(), OrderType.AT_RESTAURANT);
                            detail.setPromotionID(promotionItem.getPromotionID());
                            detail.setPromotionName(promotionItem.getPromotionName());
                            EditOrderInvoicePaymentFragment.this.detailBillAdapter.add(detail);
                            EditOrderInvoicePaymentFragment.this.detailBillAdapter.notifyItemInserted(
                                    EditOrderInvoicePaymentFragment.this.detailBillAdapter.getItemCount() - 1);
                        }
                    }
                    EditOrderInvoicePaymentFragment.this.updateView();
                    EditOrderInvoicePaymentFragment fragment = EditOrderInvoicePaymentFragment.this;
                    // Scrolls to itemCount, one past the last row.
                    fragment.rvOrderDetail.smoothScrollToPosition(fragment.detailBillAdapter.getItemCount());
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301350)
    void clickSaveOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // Saves through returnEditedOrder, which needs no table and skips updateOrderInfo.
            returnEditedOrder();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301343)
    void clickSelectCustomer(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            KeyboardUtils.hideSoftInput(view.getContext(), view);
            // When isDefaultAllowed holds, the dialog with separate student and PWD counts is
            // used.
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                showNumberOfPeoplePhilippinesDialog();
            } else {
                showNumberOfPeopleDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131301344)
    void clickSelectOrderType(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            showDeliveryInfoDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.viewTableSelector)
    void clickSelectTable(View view) {
        MISACommon.disableViewTemporarily(view);
        showSelectTableDialog();
    }

    @OnClick(2131301349)
    void clickTimeSlot(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // giữ lại khung giờ cũ để trả lại nếu khung giờ mới không còn hoạt động
            TimeSlot oldTimeSlot = MISAClonator.getInstance().cloneObject(timeSlot, TimeSlot.class);
            // Accepting compares the new slot with the saved clone, then redraws the rows and the
            // total.
            new SalePolicyDialog(getActivity(), timeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot slot) {
                    try {
                        EditOrderInvoicePaymentFragment.this.changeTimeSlot(slot, oldTimeSlot);
                        EditOrderInvoicePaymentFragment.this.detailBillAdapter.notifyDataSetChanged();
                        EditOrderInvoicePaymentFragment.this.updateView();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }).show(getChildFragmentManager(), getTag());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadNumberOfPeople(boolean isForceFromTable, boolean forceRefresh) {
        // Forcing from the tables sets the guest count to the sum of their capacities. Otherwise
        // an order count of 0 leaves numberOfPeople unchanged.
        if (isForceFromTable) {
            numberOfPeople = AddOrderBusiness.getTotalCapacity(dinningTableReferences);
            return;
        }
        if (order != null && order.getNumberOfPeople() != 0) {
            numberOfPeople = order.getNumberOfPeople();
        }
    }

    public void updateTableSelectorState() {
        //dành cho nghiệp vụ mang về, giaongs hang ban tai nha hang
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);
        } else {
            viewTableSelector.setEnabled(true);
            viewTableSelector.setClickable(true);
        }
    }

    @Override
    protected String getTAG() {
        return EditOrderInvoicePaymentFragment.class.getSimpleName();
    }

    /**
     * tinh tong so luong
     */
    public void calculateTotalQuantities() {
        // Zeroes the three counters, then adds each row's quantity to one of them by the ordinal
        // of its item type. Canceled rows and addition rows are skipped.
        try {
            discountAmount = 0;
            discountAmount2 = 0;
            serviceCharge = 0;
            List<OrderDetail> details = detailBillAdapter.getData();
            if (details != null) {
                for (OrderDetail detail : details) {
                    if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED && TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                        double quantity = detail.getQuantity();
                        switch (detail.getEInventoryItemType().ordinal()) {
                            // Some type ordinals count only top-level rows, one counts only child
                            // rows, and the rest count every row. For example, a row in the 0 or 2
                            // case with quantity 3 adds 3 to discountAmount.
                            case 3:
                                if (TextUtils.isEmpty(detail.getParentID())) {
                                    serviceCharge += quantity;
                                }
                                break;
                            case 10:
                            case 4:
                            case 9:
                            case 5:
                                discountAmount2 += quantity;
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(detail.getParentID())) {
                                    discountAmount += quantity;
                                }
                                break;
                            case 0:
                            case 2:
                                discountAmount += quantity;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }
    /**
     * contructor
     *
     * @param order
     * @param orderDetails
     * @param dinningTableReferences
     * @param editOrderMode
     */
    @SuppressLint("ValidFragment")
    public EditOrderInvoicePaymentFragment(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences, EditOrderMode editOrderMode) {
        // order and editOrder start as the same object, and the caller's row list is used
        // directly, not copied.
        this.order = this.editOrder = order;
        this.originalOrderDetails = orderDetails;
        // Held until loadOrderDetails copies it into the working table list.
        this.dinningTableReferences2 = dinningTableReferences;
        this.editMode = editOrderMode;
    }
    /**
     * Guest count. The dialogs, table capacity or the order's own value set it, and it is written
     * back to the order on save.
     */
    private int numberOfPeople = 0;//số lượng khách
    /**
     * Comes from the price-after-or-including-VAT permission in onCreate and tells both adapters
     * to show order-type prices.
     */
    private boolean usePriceAfterVat = true;
    private TextView tvTotalMoney;
    private LinearLayout loadingLayout;
    private boolean isCollapsed;

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_order_by_edit_invoice;
    }

    @Override
    protected void initView(View v) {
        try {
            ButterKnife.bind(this, v);
            rvMasterCategory.setItemAnimator(new DefaultItemAnimator());
            productGridView = v.findViewById(R.id.frag_order_recycleview_product);
            materialGridView = v.findViewById(R.id.frag_order_recycleview_product_search);
            rcvInventoryCategory.setItemAnimator(new DefaultItemAnimator());
            loadingLayout = v.findViewById(R.id.layout_loading);
            // Both fields are found by the same ID, so they refer to one empty-state view.
            containerLayout = v.findViewById(R.id.frag_all_table_lnNodata);
            layoutNoItems = v.findViewById(R.id.frag_all_table_lnNodata);
            cardView = v.findViewById(R.id.layout_inventory_category);
            billCodeText = v.findViewById(R.id.fragment_order_txtBillCode);
            containerView = v.findViewById(R.id.ivOrderInfo);
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ViewClickHelper.preventDoubleClick(view);
                        EditOrderInvoicePaymentFragment.this.showBillSummaryDialog();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            tvTableName.setSelected(true);
            collapseIcon = v.findViewById(R.id.frag_order_ivCollapse);
            collapseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MISACommon.disableViewTemporarily(view);
                        EditOrderInvoicePaymentFragment.this.toggleCategoryCollapse();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            tvTotalMoney = v.findViewById(R.id.fragment_order_txtTotalMoney);
            TextView tvTitleMoney = v.findViewById(R.id.fragment_order_txtTitleMoney);

            // Kiểm tra quyền nếu có quyền ẩn tổng tiền order
            if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
                tvTotalMoney.setVisibility(View.INVISIBLE);
                tvTitleMoney.setVisibility(View.INVISIBLE);
            }

            rvOrderDetail.setItemAnimator(new DefaultItemAnimator());
            // Both touch listeners return true, so touches on the panel backgrounds are consumed
            // and do not reach views underneath.
            v.findViewById(R.id.frag_add_order_right_root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            v.findViewById(R.id.frag_add_order_left_root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // Users with the ORDER role cannot take payment, so the payment button is hidden for
            // them.
            if (AppController.currentRole == LoginRoleType.ORDER) {
                viewBtnPayment.setVisibility(View.GONE);
            } else {
                viewBtnPayment.setVisibility(View.VISIBLE);
            }

            resizeMenuButtons(v);
            // Going back from search hides the keyboard, swaps the search box for the icon, and
            // switches the categories back to named mode.
            imgBackSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KeyboardUtils.hideSoftInputDelayed(EditOrderInvoicePaymentFragment.this.getActivity(), EditOrderInvoicePaymentFragment.this.atSearchInventory);
                        EditOrderInvoicePaymentFragment.this.lnSearchView.setVisibility(View.GONE);
                        EditOrderInvoicePaymentFragment.this.ivSearch.setVisibility(View.VISIBLE);
                        EditOrderInvoicePaymentFragment.this.categoryAdapter.setIconMode(false);
                        EditOrderInvoicePaymentFragment.this.categoryAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KeyboardUtils.showSoftInputDelayed(EditOrderInvoicePaymentFragment.this.getActivity(), atSearchInventory);
                        EditOrderInvoicePaymentFragment.this.lnSearchView.setVisibility(View.VISIBLE);
                        EditOrderInvoicePaymentFragment.this.ivSearch.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            viewBtnOtherItem.setVisibility(PermissionManager.canAddAdditionalItem() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    public void updateOrderTypeViews() {
        // Both branches draw the booking icon from BookingID. BRING_HOME and DELIVERY also disable
        // and grey the customer, table and booking controls.
        if (TextUtils.isEmpty(order.getBookingID())) {
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
        } else {
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
        }

        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            viewBtnCustomer.setEnabled(false);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_disabled));
            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);
            ivTableIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvTableName.setTextColor(ContextCompat.getColor(getContext(), R.color.my_disabled));
            tvTableName.setHintTextColor(ContextCompat.getColor(getContext(), R.color.my_disabled));
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            ivBookingIcon.setEnabled(false);
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
        } else {
            viewBtnCustomer.setEnabled(true);
            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_blue));
            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getResourceColor(R.color.my_text_primary));
            tvTableName.setHintTextColor(ContextCompat.getColor(getContext(), R.color.my_text_primary));

            this.updateCustomerQuantity();

            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            }
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(false);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
        }
    }

    /**
     * Cập nhật hiển thị table name
     */
    public void updateTableName() {
        // CommonHelper writes the table name into the order first, and the label is built from it.
        CommonHelper.setOrderTableInfo(dinningTableReferences, order);

        if (TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setHint(getString(R.string.create_order_btn_find_table));
            tvTableName.setText("");
        } else {
            tvTableName.setText(getString(R.string.create_order_btn_table_selected, MISACommon.getEmptyString2(), order.getTableName()));
        }
    }

    /**
     * Lấy thông tin table
     */
    public List<DinningTableReference> getTableReferences() {
        return dinningTableReferences;
    }

    /**
     * Cập nhật thông tin khách hàng
     *
     * @param customer
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }


    /**
     * Collects children in adapter order, unlike getChildOrderDetails.
     */
    public List<OrderDetail> getChildDetails(OrderDetail parentDetail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        List<OrderDetail> orderDetails = detailBillAdapter.getData();
        for (OrderDetail orderDetail : orderDetails) {
            if (orderDetail.isChild(parentDetail)) {
                childDetails.add(orderDetail);
            }
        }
        return childDetails;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
        this.updateCustomerQuantity();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.isCollapsed = CukcukCache.getInstance().getBoolean("IS_CLICK_COLLAPSE");

            categories = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            // One list object serves as both orderDetails and orderDetailWrappers, so every
            // removal path records into the same deleted list.
            orderDetails = orderDetailWrappers = new ArrayList<>();
            menuCategories = new ArrayList<>();
            // Kiểm tra có dùng giá có vat/sau vat không
            usePriceAfterVat = useOrderTypePrice = includeAdditions = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình sửa order - sửa hóa đơn", "Màn hình sửa order - sửa hóa đơn");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (order == null) {
                order = editOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            }
            // The order is marked EDIT and its clone taken before anything on this screen changes
            // it.
            order.setEEditMode(EditMode.EDIT);
            orderId = order.getOrderID();
            order.cloneObject();
            // The working table list starts empty. loadOrderDetails fills it or replaces it.
            this.dinningTableReferences = this.editDinningTableReferences = new ArrayList<>();
            this.refreshNumberOfPeople(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        try {
            // khởi tạo field keysearch
            atSearchInventory.initSearch(true, this, getActivity());
            //khởi tạo adapter
            categoryAdapter = new CategoryAdapter(getContext());
            detailBillAdapter = new RecycleViewDetailBillAdapter(getContext(), getChildFragmentManager(), false);
            detailBillAdapter.setHideChildActions(true);
            menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
            productListAdapter = new ProductListAdapter(getContext());
            productListAdapter.setOrder(order);
            productListAdapter.setUsePriceByOrderType(usePriceAfterVat);
            searchAdapter = new InventoryItemSearchAdapter(this.getContext(), 0);
            searchAdapter.setOrder(this.order);
            searchAdapter.setUseTimePrice(usePriceAfterVat);
            // Non-empty search text shows the search grid and the clear button. Empty text brings
            // the product grid back.
            searchAdapter.setOnSearchChangedListener(new InventoryItemSearchAdapter.IOnSearchChanged() {
                @Override
                public void onSearchChanged(int count) {
                    try {
                        if (!TextUtils.isEmpty(EditOrderInvoicePaymentFragment.this.atSearchInventory.getText().toString())) {
                            viewBtnClearSearch.setVisibility(View.VISIBLE);
                            EditOrderInvoicePaymentFragment.this.showMaterialGrid();
                            if (productGridView != null) {
                                EditOrderInvoicePaymentFragment.this.productGridView.setVisibility(View.GONE);
                            }
                        } else {
                            viewBtnClearSearch.setVisibility(View.GONE);
                            EditOrderInvoicePaymentFragment.this.hideCategoryGrid();
                            if (productGridView != null) {
                                EditOrderInvoicePaymentFragment.this.productGridView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            setupMasterCategoryView();
            setupInventoryCategoryView();
            setInventoryGridAdapter();
            setupOrderDetailView();
            setupSearchResultView();
            initSortSpinnerItems();
            // categories is still empty here. loadCategories fills it, and the adapter is refilled
            // right after.
            categoryAdapter.addAll(categories);

            setupCategoryAdapter();
            atSearchInventory.setText("");

            loadCategories();
            this.categoryAdapter.clear();
            this.categoryAdapter.addAll(this.categories);
            hideNoItemsLayout();
            // filterByCategory needs categoryAdapter's selection, which loadCategories set.
            filterByCategory();

            // Rows are loaded before applySalePolicy resets the lists, and reloadInventoryItems
            // then fills the grid from them.
            loadOrderDetails(order.getOrderID());
            applySalePolicy();
            reloadInventoryItems();
            setCurrencyText(order.getOrderNo());
            // Listeners are wired only after the adapters are filled.
            setupListeners();
            refreshNumberOfPeople(false);
            updateView();
            updateTableName();
            updateCustomerQuantity();
            updateTableSelectorState();
            updateOrderTypeViews();
            handlePromotionCheck();
            checkSaleChannelPrice();
            refreshOrderView();
            hideCategoryGrid();

            checkOrderDetailsAndProceed();
            rvOrderDetail.setItemAnimator(null);
            rvOrderDetail.setHasFixedSize(true);
            // Cập nhật lại numberOfPeople
            order.setNumberOfPeople(numberOfPeople);
            // Cập nhật clone order
            order.cloneObject();

            // Edit-invoice mode hides most actions and labels save normally. Booking-delivery mode
            // keeps only save, labelled as confirm.
            if(editMode == EditOrderMode.EDIT_ORDER_BY_EDIT_INVOICE) {
                this.hideEditButtons();
                viewBtnSave.setText(getString(R.string.create_order_btn_save));
            } else if (editMode == EditOrderMode.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                this.showSaveOnlyButtons();
                viewBtnSave.setText(getString(R.string.booking_delivery_label_confirm));
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void hideNoDataView() {
        if (containerLayout != null) {
            containerLayout.setVisibility(View.GONE);
        }
    }

    public void showComboDialog2(InventoryWrapper wrapper) {
        try {
            TabletSelectFoodInComboDialog selectFoodInComboDialog = new TabletSelectFoodInComboDialog();
            selectFoodInComboDialog.setInventoryWrapper(wrapper);
            selectFoodInComboDialog.setCloseView(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper newWrapper) {
                    // Each confirmed combo is merged with a quantity of 1.
                    EditOrderInvoicePaymentFragment.this.mergeWrapperIntoOrder(newWrapper, 1.0);
                }
            });
            selectFoodInComboDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void updateView() {
        // The total is updated before the summary icon is re-checked, because its visibility
        // depends on totalAmount.
        updateTotalAmount();
        updateSummaryVisibility();
    }

    @Override
    public void onFinish(int newLength) {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void textSearchAction(int count, String charSearch) {

    }

    public Order getOrder() {
        return order;
    }


}
