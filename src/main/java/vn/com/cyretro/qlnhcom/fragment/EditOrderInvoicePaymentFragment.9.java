package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductListAdapter;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.base.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.EditOrderMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MenuButton;

/**
 * Màn hình sửa order - sửa hóa đơn
 */
public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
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
        this.order = order;
        this.originalOrderDetails = orderDetails;
        this.dinningTableReferences2 = dinningTableReferences;
        this.editMode = editOrderMode;
    }

    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.tvTableName)
    TextView tvTableName;

    @BindView(R.id.viewTableSelector)
    View viewTableSelector;

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;

    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;

    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;

    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    @BindView(R.id.iv_search)
    ImageView ivSearch;

    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;

    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;

    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;

    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;

    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;

    @BindView(R.id.iv_icon_table)
    ImageView ivTableIcon;


    @BindView(R.id.viewBooking)
    View viewBooking;


    private List<Category> categories;
    private List<OrderMenuCategory> menuCategories;
    private boolean allowEdit = true;
    private int numberOfPeople = 0;//số lượng khách
    private final int defaultLimit = 30;
    private EditOrderMode editMode;
    private TimeSlot timeSlot;
    private View containerView;
    private ImageView collapseIcon;
    private boolean isDirty = false;
    private boolean usePriceAfterVat = true;
    private LinearLayout containerLayout;
    private TextView billCodeText;
    private Order order;
    private Customer customer;


    private GridView materialGridView, productGridView;
    private CategoryAdapter categoryAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private ProductListAdapter categoryAdapter2;
    private String orderId;
    private List<OrderDetail> originalOrderDetails;
    private List<OrderDetail> orderDetails;
    private List<DinningTableReference> dinningTableReferences;
    private List<DinningTableReference> dinningTableReferences2;
    private CardView cardView;
    private List<InventoryItem> inventoryItems;
    private TextView tvTotalMoney;
    private LinearLayout loadingLayout;
    private boolean isCollapsed;
    private double discountAmount = 0;
    private double discountAmount2 = 0;
    private double serviceCharge = 0;
    private SelectProductByMaterialDialog selectProductDialog;

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_order_by_edit_invoice;
    }

    /**
     * Binds the views and wires their listeners. Any exception is logged, not thrown, so a failure
     * part way leaves the remaining listeners and visibility rules unapplied.
     */
    @Override
    protected void initView(View v) {
        try {
            ButterKnife.bind(this, v);
            rvMasterCategory.setItemAnimator(new DefaultItemAnimator());
            productGridView = v.findViewById(R.id.frag_order_recycleview_product);
            materialGridView = v.findViewById(R.id.frag_order_recycleview_product_search);
            rcvInventoryCategory.setItemAnimator(new DefaultItemAnimator());
            loadingLayout = v.findViewById(R.id.layout_loading);
            containerLayout = v.findViewById(R.id.frag_all_table_lnNodata);
            containerLayout = v.findViewById(R.id.frag_all_table_lnNodata);
            cardView = v.findViewById(R.id.layout_inventory_category);
            billCodeText = v.findViewById(R.id.fragment_order_txtBillCode);
            containerView = v.findViewById(R.id.ivOrderInfo);
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ViewClickHelper.checkDoubleClick(view);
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
                        EditOrderInvoicePaymentFragment.this.toggleCollapse();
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
            // Both root panels consume every touch, so touches do not fall through to whatever
            // view lies beneath this fragment.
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
            // The ORDER role cannot take payment, so the payment button is removed from the layout
            // for that role only.
            if (AppController.currentRole == LoginRoleType.ORDER) {
                viewBtnPayment.setVisibility(View.GONE);
            } else {
                viewBtnPayment.setVisibility(View.VISIBLE);
            }

            resizeMenuButtons(v);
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
    /**
     * Takeaway (BRING_HOME) and DELIVERY orders have no table or guest count. For those, the
     * customer and table selectors are disabled and greyed out, and the booking icon is forced to
     * the empty style.
     */
    public void updateOrderTypeViews() {
        // The booking icon is filled only when the order has a booking id. The non-takeaway branch
        // below sets it again in the same way.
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

            // The guest count display is refreshed only for dine-in style orders, since the
            // takeaway branch disables it.
            this.updateCustomerQuantity();

            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            }
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            // viewBooking is disabled in both branches, so booking cannot be changed from this
            // screen.
            viewBooking.setEnabled(false);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
        }
    }

    /**
     * Cập nhật hiển thị table name
     */
    public void updateTableName() {
        // Table info on the order is rebuilt from dinningTableReferences before the name is read.
        // With an empty list, the name is empty and the find-table hint is shown instead.
        CommonHelper.setOrderTableInfo(dinningTableReferences, order);

        if (TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setHint(getString(R.string.create_order_btn_find_table));
            // The text is cleared so the hint becomes visible when there is no table.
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
     * Collects the details in the adapter whose isChild matches the given parent. It returns an
     * empty list when there are none, and requires detailBillAdapter to be created first.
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

    /**
     * Stores the guest count and refreshes its display at once. The value is copied into the order
     * only during view setup.
     */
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
            // The collapse state is restored from the cache key IS_CLICK_COLLAPSE, so it persists
            // across screens.
            this.isCollapsed = CukcukCache.getInstance().getBoolean("IS_CLICK_COLLAPSE");

            categories = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            orderDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();
            // Kiểm tra có dùng giá có vat/sau vat không
            usePriceAfterVat = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            MyApplication.getInstance().getAppHelper().trackScreen(getActivity(), "Màn hình sửa order - sửa hóa đơn", "Màn hình sửa order - sửa hóa đơn");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // When no order was passed in, it is reloaded by orderId. On a first creation orderId
            // is still null here, so this path relies on the field having been set beforehand.
            if (order == null) {
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            }
            // The order is marked as being edited and snapshotted with cloneObject, so later
            // changes can be compared against this baseline.
            order.setEEditMode(EditMode.EDIT);
            orderId = order.getOrderID();
            order.cloneObject();
            this.dinningTableReferences = new ArrayList<>();
            this.refreshNumberOfPeople(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // The setup calls below run in a fixed order. The adapters must exist before the setup
        // methods use them, and the categories must be loaded before categoryAdapter is cleared
        // and refilled.
        try {
            // khởi tạo field keysearch
            atSearchInventory.init(true, this, getActivity());
            //khởi tạo adapter
            categoryAdapter = new CategoryAdapter(getContext());
            detailBillAdapter = new RecycleViewDetailBillAdapter(getContext(), getChildFragmentManager(), false);
            detailBillAdapter.setHideChildActions(true);
            menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
            categoryAdapter2 = new ProductListAdapter(getContext());
            categoryAdapter2.setOrder(order);
            categoryAdapter2.setUsePriceByOrderType(usePriceAfterVat);
            searchAdapter = new InventoryItemSearchAdapter(this.getContext(), 0);
            searchAdapter.setOrder(this.order);
            searchAdapter.setUseTimePrice(usePriceAfterVat);
            searchAdapter.setOnSearchChangedListener(new InventoryItemSearchAdapter.IOnSearchChanged() {
                @Override
                public void onSearchChanged(int count) {
                    try {
                        // Non-empty search text shows the search results and hides the product
                        // grid. Empty text restores the grid. The count argument is not used for
                        // this choice.
                        if (!TextUtils.isEmpty(EditOrderInvoicePaymentFragment.this.atSearchInventory.getText().toString())) {
                            viewBtnClearSearch.setVisibility(View.VISIBLE);
                            EditOrderInvoicePaymentFragment.this.showSearchResults();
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
            setupSearchView();
            categoryAdapter.addAll(categories);

            setupCategoryAdapter();
            atSearchInventory.setText("");

            loadCategories();
            this.categoryAdapter.clear();
            this.categoryAdapter.addAll(this.categories);
            hideNoItemsLayout();
            filterByCategory();

            loadOrderDetails(order.getOrderID());
            applySalePolicy();
            reloadInventoryItems();
            setOrderNoText(order.getOrderNo());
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

            // The buttons and the save label depend on the edit mode. Any other mode leaves the
            // layout defaults untouched.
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

    /**
     * Opens the combo picker. The chosen combo is merged into the order with quantity 1.0.
     */
    public void showComboDialog2(InventoryWrapper wrapper) {
        try {
            TabletSelectFoodInComboDialog selectFoodInComboDialog = new TabletSelectFoodInComboDialog();
            selectFoodInComboDialog.setWrapper(wrapper);
            selectFoodInComboDialog.setCloseListener(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper newWrapper) {
                    EditOrderInvoicePaymentFragment.this.mergeWrapperIntoOrder(newWrapper, 1.0);
                }
            });
            selectFoodInComboDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Recomputes the total first, then refreshes the actions that depend on the updated order.
     */
    public void updateView() {
        updateTotalAmount();
        refreshOrderActions();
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
