package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.DataSuggest;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    //region View
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.tvTableName)
    TextView tvTableName;

    @BindView(R.id.viewBtnPayment)
    MenuButton  viewBtnPayment;
    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    private WeighItem weighItem;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;
    @BindView(R.id.iv_close_suggest_product)
    ImageView ivCloseSuggestProduct;
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.llWaitingNumber)
    LinearLayout llWaitingNumber;
    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    public boolean autoPrintEnabled;
    private CategoryAdapter categoryAdapter;
    private ProductSuggestAdapter suggestAdapter;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;
    private TextView orderNoText;
    private ImageView collapseButton;
    private LinearLayout layoutCategory;
    private LinearLayout formLayout;
    private LinearLayout detailLoadingLayout;
    private RecyclerView recyclerView;
    private GridView searchGridView;
    private TextView textCategory;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private boolean hasOpenedSettings;
    private NetWorkChangeReceiver networkChangeReceiver;
    private View headerView;
    private CardView bottomCard;
    private boolean isSaving = false; // đã đặt kích thước cho danh sách sản phẩm hay chưa

    //endregion
    //region Data
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    public boolean hasPendingChanges2 = false;
    private List<TypeOrder> typeOrders = null;
    private OrderActionType2 currentAction;

    //endregion
    //region Param
    private InventoryItemLists inventoryData;
    private InventoryItemRVAdapter inventoryItemAdapter;
    int pendingCount;
    private String channelId;
    private boolean isAddingItem = false;
    private String lastSearchKey;
    private String currentOrderId;
    private double childItemQuantity;
    private double taxAmount;
    private double totalAmount2;

    //endregion
    private boolean isPaymentPending;
    Order order;

    public interface IInventoryLoaderCallback {
        void onInventoryDataLoaded();

        void onInventoryDataPreparingLoad();
    }

    public void updateRemindKitchenState() {
        try {
            // Enabled and clickable are set together so the disabled look and the ignored clicks
            // always agree.
            boolean isEnable = hasKitchenSentItems();
            viewBtnRemindKitchen.setEnabled(isEnable);
            viewBtnRemindKitchen.setClickable(isEnable); // Đảm bảo nó cũng không bắt sự kiện click
            if (isEnable) {
                viewBtnRemindKitchen.getViewRoot().setBackgroundResource(R.drawable.selector_btn_green);
                viewBtnRemindKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
                viewBtnRemindKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_white));
            } else {
                viewBtnRemindKitchen.getViewRoot().setBackgroundResource(R.drawable.shape_bg_disabled);
                viewBtnRemindKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_gray), PorterDuff.Mode.SRC_IN);
                viewBtnRemindKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_gray));
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void refreshOrderState() {
        try {
            if (MainActivity.isSendKitchenSupported() && MISACommon.isSendKitchenEnabled()) {
                updateSendKitchenButton();
                // Priority of the checks: changed detail rows first, then changed order info or a
                // pending save, then pending payment; only when none holds is the send button
                // disabled.
                if (detailBillAdapter != null && detailBillAdapter.hasChangedItems()) {
                    highlightSendKitchenButton();

                } else if (order != null && order.isChangeInforOrder() || shouldSaveChangedOrder()) {
                    highlightSendKitchenButton();

                } else if (isPaymentPending) {
                    highlightSendKitchenButton();
                } else {
                    disableSendKitchenButton();
                }
            } else {
                hideSendKitchenButton();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void refreshOrderControls() {
        try {
            // Any unsaved change (changed detail rows, changed order info, or an order needing a
            // save) returns early so the send-kitchen and remind buttons keep their current state.
            // Unlike refreshOrderState, this dereferences detailBillAdapter and order without null
            // checks; a null goes to the catch.
            if (detailBillAdapter.hasChangedItems()
                    || order.isChangeInforOrder()
                    || shouldSaveChangedOrder())
                return;
            refreshOrderState();
            updateRemindKitchenState();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Khởi tạo các thành phần giao diện cho màn hình thêm mới đơn hàng.
     *
     * @param view View gốc của Fragment, chứa các thành phần cần ánh xạ.
     */
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        rvMasterCategory.setItemAnimator(new DefaultItemAnimator());
        recyclerView = view.findViewById(R.id.frag_order_recycleview_product);
        searchGridView = view.findViewById(R.id.frag_order_recycleview_product_search);
        rvDetailCategory.setItemAnimator(new DefaultItemAnimator());
        formLayout = view.findViewById(R.id.layout_loading);
        detailLoadingLayout = view.findViewById(R.id.layout_detail_loading);
        layoutCategory = view.findViewById(R.id.frag_all_table_lnNodata);
        bottomCard = view.findViewById(R.id.layout_inventory_category);
        orderNoText = (TextView) view.findViewById(R.id.fragment_order_txtBillCode);
        headerView = view.findViewById(R.id.ivOrderInfo);
        headerView.setOnClickListener(v -> {
            try {
                showPaymentDialog();

            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        });
        // ✅ Enable scroll ngay khi TextView có quãng ngắt
        tvTableName.setSelected(true);
        collapseButton = (ImageView) view.findViewById(R.id.frag_order_ivCollapse);
        collapseButton.setOnClickListener(this);
        rvOrderDetail.setItemAnimator(new DefaultItemAnimator());
        textCategory = view.findViewById(R.id.fragment_order_txtTotalMoney);
        TextView txtTitleMoney = view.findViewById(R.id.fragment_order_txtTitleMoney);
        // When amounts are hidden by permission, INVISIBLE rather than GONE keeps the layout space
        // so neighbouring views do not shift.
        if (PermissionManager.getInstance().isHideAmount()) {
            textCategory.setVisibility(View.INVISIBLE);
            txtTitleMoney.setVisibility(View.INVISIBLE);
        }
        View rightRoot = view.findViewById(R.id.frag_add_order_right_root);
        // Touch listeners that return true consume every touch reaching these roots, so touches do
        // not fall through to views underneath.
        rightRoot.setOnTouchListener((v, event) -> true);
        View leftRoot = view.findViewById(R.id.frag_add_order_left_root);
        leftRoot.setOnTouchListener((v, event) -> true);
        // Order-role logins never see the payment button; every other role does.
        if (AppController.loginRoleType == LoginRoleType.ORDER) {
            viewBtnPayment.setVisibility(View.GONE);
        } else viewBtnPayment.setVisibility(View.VISIBLE);
        adjustButtonSizes();
        updateButtonVisibility();

        View root = view.findViewById(R.id.fragment_add_order_root);
        root.setOnTouchListener((v, event) -> true);
        viewBtnClearSearch.setVisibility(View.GONE);
        setupSuggestList();
        ivCloseSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
            @Override
            public void onClick(View v) {
                // Hiding the suggest panel shows the button that reopens it; both handlers change
                // padding so the product area follows the panel.
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
                updateLayoutPadding();
            }
        });

        btnShowSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
            @Override
            public void onClick(View v) {
                layoutSuggestProduct.setVisibility(View.VISIBLE);
                btnShowSuggestProduct.setVisibility(View.GONE);
                updateLayoutPadding();
            }
        });
        imgBackSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    KeyboardUtils.hideKeyboard(getActivity(), atSearchInventory);
                    lnSearchView.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.VISIBLE);
                    // Leaving search puts the category list back into normal mode and redraws it.
                    categoryAdapter.setIconMode(false);
                    categoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    KeyboardUtils.showKeyboard(getActivity(), atSearchInventory);
                    lnSearchView.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.GONE);

                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        });
        // The waiting number row appears only when the permission allows using waiting numbers.
        llWaitingNumber.setVisibility(PermissionManager.getInstance().isUseWaitingNumber() ? View.VISIBLE : View.GONE);
        edtWaitingNumber.setOnClickListener(v -> checkPermissionAndReset(v));
        if (layout_product != null) {

            //khi có sự thay đổi layout
            layout_product.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // The isSaving flag makes this run only once: the first global layout
                        // copies layout_product's measured size onto the product list as fixed
                        // pixel sizes, and later layout passes (keyboard, suggest panel toggling)
                        // leave the list size unchanged. Clearing the flag would resize the list
                        // on every layout pass.
                        if (!isSaving) {
                            isSaving = true;
                            // Read at the first layout pass, when width and height are already
                            // measured; values read before layout would be zero.
                            int requiredWidth = layout_product.getWidth();
                            int requiredHeight = layout_product.getHeight();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    requiredWidth,
                                    requiredHeight
                            );
                            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            recyclerView.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        }
        // The other-item button shows only when adding other items is allowed.
        if (PermissionManager.isAllowAddOtherItem()) {
            viewBtnOtherItem.setVisibility(View.VISIBLE);
        } else viewBtnOtherItem.setVisibility(View.GONE);
        updateAssistantVisibility();
        initListener();
        bindOrderTypeSpinner();
    }

    /**
     * Ẩn giao diện hiển thị trạng thái không có dữ liệu.
     */
    public void hideNoData() {
        layoutCategory.setVisibility(View.GONE);
    }

    /**
     * Tải dữ liệu gợi ý hàng hóa và hiển thị lên danh sách gợi ý.
     */
    public void loadSuggestInventory(String key, String searchKey, String status) {
        // Suggestions are skipped entirely when the feature is off, so the title and stored search
        // key keep their previous values.
        if (!AppController.isSuggestInventoryEnabled()) {
            return;
        }
        // The search key and status are stored before the network check, so they are kept even
        // when offline and no request is made.
        this.lastSearchKey = searchKey;
        this.currentOrderId = status;
        // With a non-empty status the title becomes "<suggest text> <status>" with the status part
        // bold; the span starts at the first occurrence of status in the combined text.
        if (!MISACommon.isNullOrEmpty(status)) {
            String baseText = getString(R.string.add_order_suggest_with) + " " + status;
            SpannableString spannable = new SpannableString(baseText);
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    baseText.indexOf(status),
                    baseText.indexOf(status) + status.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitleSuggestInventory.setText(spannable);
        } else {
            tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
        }
        // Check Internet
        if (!MISACommon.isNetworkAvailable(getContext()))
            return;
        String orderDate = MISACommon.getOrderDate();
        CommonService.getInstance().getSuggestInventory(key, orderDate, MISACommon.getCurrentBranch().getBranchID(), searchKey, "07685e70-87ba-47e1-85e4-12a32a587a81", new IRequestListener<DataSuggest>() {
            @Override
            public void onResponse(DataSuggest data) {
                // The adapter is created in setupSuggestList; a response that arrives without it
                // is dropped.
                if (suggestAdapter == null)
                    return;
                // A null response shows the unexpected-error message with the no-internet icon,
                // while a response with no suggestion info or an empty list shows the no-data
                // message.
                if (data == null) {
                    rvSuggestProduct.setVisibility(View.GONE);
                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                    tvContentNoData.setText(getString(R.string.common_msg_request_error_unexpected));
                    ivNoData.setImageResource(R.drawable.ic_light_nointernet);
                    return;
                }
                List<InventoryItem> suggestList = null;
                if (data.getDataSuggestInfor() != null) {
                    suggestList = getSuggestedInventoryItems(data.getDataSuggestInfor().getSuggestInventories());
                } else {
                    rvSuggestProduct.setVisibility(View.GONE);
                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                    tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                    ivNoData.setImageResource(R.drawable.ic_light_nodata);
                    return;
                }
                if (suggestList == null || suggestList.size() == 0) {
                    rvSuggestProduct.setVisibility(View.GONE);
                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                    tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                    ivNoData.setImageResource(R.drawable.ic_light_nodata);
                    return;
                }
                suggestAdapter.setData(suggestList);
                rvSuggestProduct.setVisibility(View.VISIBLE);
                layoutNoticeEmptyData.setVisibility(View.GONE);
            }

            // Errors leave the suggestion list and empty notice as they were.
            @Override
            public void onError(RequestError error, String errorMsg) {
            }
        });
    }

    public void calculateItemQuantities() {
        try {
            // All three totals are reset before summing, so calling this again recomputes from
            // scratch instead of adding to earlier results.
            childItemQuantity = 0.0;
            taxAmount = 0.0;
            totalAmount2 = 0.0;

            List<OrderDetail> orderDetails = detailBillAdapter.getOrderDetails();
            if (orderDetails != null) {
                for (OrderDetail orderDetail : orderDetails) {
                    // getEInventoryItemType() is dereferenced here and in the switch; a row with a
                    // null type throws and ends the whole calculation in the catch, leaving
                    // partial totals.
                    Log.d("distance", orderDetail.getEInventoryItemType().toString());

                    // Bỏ qua món bị huỷ hoặc món thêm
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED
                            || !TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID()))
                        continue;

                    double quantity = orderDetail.getQuantity();
                    // Cộng số lượng theo thứ tự loại hàng hóa
                    switch (orderDetail.getEInventoryItemType().ordinal()) {
                        // Type ordinal 3 counts into totalAmount2 only when the row has no parent,
                        // so child rows of this type are not counted twice with their parent.
                        case 3:
                            if (TextUtils.isEmpty(orderDetail.getParentID())) {
                                totalAmount2 += quantity;

                            }
                            break;
                        // Type ordinal 1 is the reverse of 3: only rows that have a parent count
                        // into childItemQuantity.
                        case 1:
                            if (!TextUtils.isEmpty(orderDetail.getParentID())) {
                                childItemQuantity += quantity;
                            }
                            break;
                        case 0:
                        case 2:
                            childItemQuantity += quantity;
                            break;
                        // Ordinals 4, 5, 9 and 10 sum quantity into taxAmount; it is a quantity
                        // total despite the name, e.g. two rows of 1.5 and 2 give 3.5.
                        case 4:
                        case 5:
                        case 9:
                        case 10:
                            taxAmount += quantity;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Lấy lại danh sách hàng tồn kho.
     */
    public void reloadInventoryData() {
        try {
            // The shared item list and map in MainActivity are cleared before loading, so other
            // screens reading them see them empty until the load finishes.
            MainActivity.inventoryItems.clear();
            if (MainActivity.inventoryItemMap != null) {
                MainActivity.inventoryItemMap.clear();
            }
            // With no current order the channel id is reset so the reload is not tied to a
            // previous order's channel.
            if (order == null) {
                channelId = null;
            }
            loadInventoryData(new IInventoryLoaderCallback() {
                @Override
                public void onInventoryDataLoaded() {
                    // The pending-changes flag is cleared only after data has loaded, then the
                    // order view is redrawn from the new data.
                    if (hasPendingChanges2) {
                        hasPendingChanges2 = false;
                    }
                    refreshOrderView();
                }

                @Override
                public void onInventoryDataPreparingLoad() {
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

}
