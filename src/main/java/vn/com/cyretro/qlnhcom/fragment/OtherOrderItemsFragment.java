/*
 * Shows a searchable, checkable list of add-on items for one order line and reports the user's
 * choice through an OnClickDialogListener. Callers build it with the four-argument constructor and
 * must call setRequestArgs before the view is created, because initView gives up when the request
 * arguments are missing. During initView the fragment restores earlier picks, sorts and binds the
 * list, applies time-slot sale prices and, on tablets, builds a category filter column. Search
 * results from the input field drive the empty-state hints. Users can create manual additions from
 * the search text and delete additions. On confirm, manual additions are saved locally and the new
 * picks are sent back with the order detail ids to delete.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCategoryAdditionAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOtherOrderItemsAdapter;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategoryAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

/**
 * Acts as the list adapter's search-result and delete callback, so the adapter calls
 * onSearchResult after filtering and onDeleteAddition when a row's delete action fires.
 */
@SuppressLint("all")
public class OtherOrderItemsFragment extends BaseFragment implements OnKeySearchChange,
        RecycleViewOtherOrderItemsAdapter.IItemPublishResult, RecycleViewOtherOrderItemsAdapter.IItemAdditionFunction {

    /**
     * The order line that owns the additions: its quantity seeds addition quantities when nothing
     * was picked before, its item id is copied into manual additions, and it is passed back on
     * confirm.
     */
    private OrderDetail orderDetail;

    /**
     * When no listener is set, cancel and confirm only hide the keyboard.
     */
    private OnClickDialogListener dialogListener;

    @BindView(R.id.btnOk)
    Button btnAccept;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    @BindView(R.id.edSearch)
    AutoCompleteForRecycleViewAllOrder autoCompleteSearch;

    @BindView(R.id.rvOtherItems)
    RecyclerView recyclerView;

    @BindView(R.id.imgSearch)
    ImageView imgSearch;

    @BindView(R.id.imgClear)
    ImageView imgClear;

    @BindView(R.id.imgAddItem)
    ImageView imgAddItem;

    @BindView(R.id.rvCategoryAddition)
    RecyclerView rvCategoryAddition;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    private RecycleViewOtherOrderItemsAdapter adapter;
    /**
     * Master list of additions. It is sorted in place, gets manual items inserted at index 0,
     * loses deleted items, and is what the adapter receives through setListOriginal.
     */
    private List<InventoryItemDetailAddition> additions;
    /**
     * Index given by the caller and passed back unchanged in every listener callback.
     */
    private int position;
    private Context context;
    /**
     * Must be set before initView; it supplies the earlier selection for this order line and the
     * saved order detail wrapper returned on confirm.
     */
    private IRequestOtherDialogArgs requestArgs;
    /**
     * Earlier order details that matched an addition when the view was built; on confirm they
     * decide which order detail ids must be deleted.
     */
    private List<OrderDetail> selectedOrderDetails = new ArrayList<>();
    /**
     * Cleared when the first non-null search result arrives.
     */
    private boolean isFirstSearch = true;

    @BindView(R.id.imgBack)
    ImageView imgBack;

    /**
     * Parent dialog that supplies the price mode, the context item id and the price-by-time flag.
     */
    private OtherOrderItemsDialog parentFragment;
    private boolean isTab;
    /**
     * Item id from the parent dialog's label, used as the key for time-slot price lookups.
     */
    private String contextItemId;
    /**
     * Row to scroll to after an add: 0 for a newly created item, or the index of the existing
     * duplicate that was found.
     */
    private int selectedIndex;
    /**
     * Created only when setupCategoryList shows the category column; createManualAddition checks
     * it for null before reading the selected category.
     */
    private RecycleViewCategoryAdditionAdapter categoryAdapter;
    /**
     * Grid column count on tablets, also used by the item decoration's spacing arithmetic.
     */
    private int columnCount = 2;

    /**
     * Price mode from the parent dialog; isSamePrice uses it to pick the matching unit price.
     */
    OrderType additionType;
    @BindView(R.id.tvContentHint)
    TextView tvContentHint;
    @BindView(R.id.vEmptyAdditionHolder)
    LinearLayout vEmptyAdditionHolder;

    @BindView(R.id.imgLogoCukCuk)
    ImageView imgLogoCukCuk;

    /**
     * Only stores the arguments. The no-argument constructor leaves orderDetail, additions and
     * context null and position 0.
     */
    @SuppressLint("ValidFragment")
    public OtherOrderItemsFragment(Context context, OrderDetail orderDetail, List<InventoryItemDetailAddition> additions, int position) {
        try {
            this.position = position;
            this.context = context;
            this.orderDetail = orderDetail;
            this.additions = additions;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    public OtherOrderItemsFragment() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_other_order_items;
    }

    /**
     * Applies time-slot prices only when the time-slot sale option is on, AppController is not in
     * tablet mode and the fifth feature flag is set. The isTab resource then chooses between the
     * cached MainActivity price table and the business-layer lookup.
     */
    private void checkPermissionAndLoad() {
        boolean isPermission = MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot();
        if (!AppController.isTabletMode && isPermission && AppConfig.fifthFlagEnabled) {
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            ArrayList<InventoryItemSalePriceByTimeSlot> items = new ArrayList<>();
            if (isTab) {
                applyTimeSlotSalePrices(items);
            } else {
                applyTimeSlotPolicy();
            }
        }
    }

    /**
     * update giá khuyến mãi theo time slot
     *
     */
    private void applyTimeSlotPolicy() {
        // Each addition's sale-policy price is cleared first, so unmatched additions end with
        // null. A menu addition whose source inventory item id equals an item from the time-slot
        // lookup takes that item's sale-policy price, and the search stops at the first match.
        boolean isApplySalePolicyByTimeSlot = MobileTabMainActivity.isApplySalePolicyByTimeSlot();
        if (isApplySalePolicyByTimeSlot) {
            List<InventoryWrapper> items = InventoryItemBusiness.getInventoryWrappers(contextItemId, InventoryItemBusiness.SalePriceType.TIME_SLOT);
            if (additions != null) {
                for (InventoryItemDetailAddition addition : additions) {
                    addition.setPriceSalePolicy(null);
                    if (items != null && addition.isMenu()) {
                        for (InventoryWrapper product : items) {
                            InventoryItem inventoryItem = product.getInventoryItem();
                            if (TextUtils.equals(addition.getSourceInventoryItemID(), inventoryItem.getInventoryItemID())) {
                                addition.setPriceSalePolicy(inventoryItem.getPriceSalePolicy());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the cached time-slot prices into the given list and filters them down to those for
     * contextItemId. Each menu addition then gets the sale price of a matching entry; because the
     * inner loop does not break, the last matching entry wins when several match.
     */
    private void applyTimeSlotSalePrices(List<InventoryItemSalePriceByTimeSlot> selectedItems) {
        selectedItems.addAll(MainActivity.sSalePriceByTimeSlots);
        if (MainActivity.isSalePolicyByTimeSlotEnabled()) {
            List<InventoryItemSalePriceByTimeSlot> salePrices = new ArrayList<>();
            // With a null, empty or fixed-string id the filtered list stays empty, so the loop
            // below only clears the prices.
            if (!MISACommon.isNullOrEmpty(contextItemId)
                    && !TextUtils.equals(contextItemId, "00000000-0000-0000-0000-000000000000")) {

                InventoryItemFilterUtils.selectSalePricesByTimeSlot(contextItemId, selectedItems, salePrices);
            }
            for (InventoryItemDetailAddition addition : additions) {
                addition.setPriceSalePolicy(null);
                if (addition.isMenu()) {
                    for (InventoryItemSalePriceByTimeSlot product : salePrices) {
                        if (TextUtils.equals(addition.getSourceInventoryItemID(), product.getInventoryItemID())) {
                            addition.setPriceSalePolicy(product.getSalePrice());
                        }
                    }
                }
            }
        }
    }

    /**
     * Cập nhật trạng thái mẫu trống
     */
    private void updateEmptyState() {
        // Shows the empty-list message instead of the list only when there are no additions at
        // all. The hint and list are switched only if the holder view exists, while a non-empty
        // list is always made visible.
        try {
            if (additions == null || additions.isEmpty()) {
                if (vEmptyAdditionHolder != null) {
                    vEmptyAdditionHolder.setVisibility(View.VISIBLE);
                    tvContentHint.setText(getString(R.string.add_additional_msg_list_addition_empty));
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                if (vEmptyAdditionHolder != null) {
                    vEmptyAdditionHolder.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chọn lại món thêm đã chọn vào adapter
     */
    private void checkSelectedAdditions() {
        // Marks additions picked earlier as checked and copies their quantity and note, and
        // records each matching earlier order detail in selectedOrderDetails. With no earlier
        // selection, every addition takes the order line's quantity instead; for example, an order
        // line of quantity 3 gives all additions quantity 3.
        if (additions != null) {
            List<OrderDetail> listSelected = requestArgs.getListSelectedByOrderDetail();
            if (listSelected != null && listSelected.size() > 0) {
                for (OrderDetail multiAdditionOrderDetail : listSelected) {

                    for (int i = 0; i < additions.size(); i++) {
                        InventoryItemDetailAddition anAddition = additions.get(i);
                        // equals is called on the earlier order detail's addition id, so that id
                        // must be non-null here.
                        if (multiAdditionOrderDetail.getInventoryItemAdditionID().equals(anAddition.getInventoryItemDetailAdditionID())) {
                            anAddition.setChecked(true);
                            anAddition.setQuantity(multiAdditionOrderDetail.getQuantity());
                            if (multiAdditionOrderDetail.getDescription() != null) {
                                anAddition.setNote(multiAdditionOrderDetail.getDescription());
                            }
                            // The earlier order detail is recorded once per matching addition, so
                            // duplicate addition ids record it more than once.
                            selectedOrderDetails.add(multiAdditionOrderDetail);
                        }
                    }
                }
            } else {
                for (InventoryItemDetailAddition addition : additions) {
                    addition.setQuantity(orderDetail.getQuantity());
                }
            }
        }
    }

    /**
     * Counts as the same price if it equals either the unit price for additionType or the base
     * price; Double.compare treats 0.0 and -0.0 as different.
     */
    private boolean isSamePrice(Double price, InventoryItemDetailAddition item) {
        return Double.compare(item.getUnitPriceByTimeOrOrderType(additionType), price) == 0 || Double.compare(item.getPrice(), price) == 0;
    }

    /**
     * Lấy danh sách id order detail của danh sách thêm cũ sẽ bị xóa đi khi tạo danh sách thêm mới
     */
    private List<String> getOrderDetailIdsToRemove(List<InventoryItemDetailAddition> newAdditionItems) {
        // Walks the earlier picks from the end. Each one still present in the new list is removed
        // from that list, and each missing one contributes its order detail id. The passed list is
        // changed in place, so afterwards it holds only new picks. For example, earlier picks A
        // and B with new picks B and C return A's order detail id and leave the list as [C].
        List<String> orderDetailIdsToRemove = new ArrayList<>();
        if (selectedOrderDetails != null && !selectedOrderDetails.isEmpty()) {
            for (int i = selectedOrderDetails.size() - 1; i >= 0; i--) {
                OrderDetail oldAdditionItem = selectedOrderDetails.get(i);
                String oldAdditionItemID = oldAdditionItem.getInventoryItemAdditionID();
                // Earlier details without an addition id can never match, so they are neither
                // matched nor deleted.
                if (TextUtils.isEmpty(oldAdditionItemID)) {
                    continue;
                }
                boolean found = false;
                for (int j = newAdditionItems.size() - 1; j >= 0; j--) {
                    InventoryItemDetailAddition newAdditionItem = newAdditionItems.get(j);
                    if (newAdditionItem.getInventoryItemDetailAdditionID().equals(oldAdditionItemID)) {
                        newAdditionItems.remove(j);
                        found = true;
                        break;
                    }
                }
                // Nếu không tìm thấy mới cũ id nào khớp nhau (found == false) thì cập nhật lại orderDetailId cũ vào danh sách các orderDetailID sẽ xoá
                if (!found) {
                    orderDetailIdsToRemove.add(oldAdditionItem.getOrderDetailID());
                }
            }
        }
        return orderDetailIdsToRemove;
    }


    @Override
    protected String getTAG() {
        return OtherOrderItemsFragment.class.getSimpleName();
    }

    /**
     * Hiển thị danh sách sau khi tìm kiếm.
     */
    private void showAdditionList() {
        // Used when a search finds rows, so a hint left by an earlier empty search is hidden
        // again.
        try {
            if (vEmptyAdditionHolder != null) {
                vEmptyAdditionHolder.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Stored in the field because onAddItem and the price field handling branch on it
            // later.
            isTab = getResources().getBoolean(R.bool.isTab);

            if (isTab) {
                // The price field is only looked up on tablets, so every later use of
                // edtPaymentMore is guarded by isTab.
                edtPaymentMore = view.findViewById(R.id.edt_payment_more);
            }
            // The throw is caught by the handler at the end of this method and logged, leaving the
            // rest of the view uninitialised.
            if (requestArgs == null) {
                throw new RuntimeException("IRequestOtherArgs is null!");
            }
            imgClear.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);

            // The tablet title includes the order line's item name; the phone title is fixed text.
            if (getContext().getResources().getBoolean(R.bool.isTab)) {
                tvTitle.setText(String.format(getString(R.string.other_order_items_title_tab), orderDetail.getItemName()));
            } else {
                tvTitle.setText(getString(R.string.other_order_items_title_phone));
            }
            //Nút OK
            btnAccept.setText(getString(R.string.common_btn_yes));

            // This fragment is registered for both adapter callbacks: search results and
            // deletions.
            adapter = new RecycleViewOtherOrderItemsAdapter(context, getFragmentManager());
            adapter.setSearchResultListener(this);
            adapter.setDeleteListener(this);

            parentFragment = (OtherOrderItemsDialog) getParentFragment();

            // Without a parent dialog, additionType and contextItemId stay null and the adapter
            // keeps its default price settings.
            if (parentFragment != null) {
                this.additionType = parentFragment.getMode();
                contextItemId = parentFragment.getLabel();
                adapter.setPriceType(parentFragment.getMode());
                adapter.setUsePriceByTime(parentFragment.isFlag());
            }


            // Chọn lại món thêm đã từng chọn
            checkSelectedAdditions();
            // Runs after earlier picks are restored, so the adapter receives the checked states
            // and quantities. Time-slot prices are applied next, and the empty state is set last
            // from the final list.
            updateView();
            checkPermissionAndLoad();
            updateEmptyState();
            // The manual price field appears only for the Germany national type and users allowed
            // to adjust prices; otherwise it is hidden on tablets.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY && PermissionManager.getInstance().isAdminOrGlobalAdjustPrice()) {
                if (isTab) {
                    edtPaymentMore.setVisibility(View.VISIBLE);
                    edtPaymentMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a numeric keyboard seeded with the field's current value and
                            // formatted as a unit price.
                            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getActivity(), MISACommon.parseTextViewDouble(edtPaymentMore), 0d, getString(R.string.add_other_product_enter_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                                @Override
                                public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                                    try {
                                        // The amount is formatted, parsed back, rounded and
                                        // formatted again, so the field ends up holding the
                                        // rounded value in unit-price form.
                                        edtPaymentMore.setText(MISACommon.formatAmount(amount));
                                        double _unitPriceBeforeTax = MISACommon.roundAmount(MISACommon.parseEditTextDouble(edtPaymentMore).doubleValue());
                                        edtPaymentMore.setText(MISACommon.formatAmountWithMinDigits(_unitPriceBeforeTax));

                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                                    dialog.dismiss();
                                }
                            }, ValueFormatType.UNIT_PRICE);
                            keyboardGeneralDialog.show(getChildFragmentManager(), keyboardGeneralDialog.getTag());
                        }
                    });
                }
            } else {
                if (isTab) {
                    edtPaymentMore.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    private void updateView() {
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        if (isTab) {
            // Tablets show a vertical grid of columnCount columns; phones get a single-column list
            // below.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount, RecyclerView.VERTICAL, false));
            // Splits the spacing so every column has the same total side inset. With spacing 16
            // and 2 columns, column 0 gets left 16 and right 8, and column 1 gets left 8 and right
            // 16. Only the first row gets a top inset.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int column = position % columnCount;
                    int spacing = getResources().getDimensionPixelSize(R.dimen.margin_recycleview_grid);
                    outRect.left = spacing - column * spacing / columnCount;
                    outRect.right = (column + 1) * spacing / columnCount;
                    if (position < columnCount) {
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing;
                }
            });
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
        // Sorting happens before binding, so the adapter's original list arrives already in name
        // order.
        if (additions != null) {
            sortAdditions(additions);
            // đổ dữ liệu vào adapter
            adapter.setListOriginal(additions);
        }
        // The search box filters through the list adapter and reports text changes and results
        // back to this fragment.
        autoCompleteSearch.setAdapter(adapter);
        autoCompleteSearch.setRecyclerView(recyclerView);
        autoCompleteSearch.initSearch(true, this, getActivity());

        if (isTab) {
            // The category column exists only in the tablet layout.
            setupCategoryList();
        }

    }

    /**
     * Builds the tablet category column from the additions' categories. Each call creates a new
     * category adapter, so a selection made before an add or delete is not carried over.
     */
    private void setupCategoryList() {
        try {
            // chỉ lấy các category addition
            Map<String, InventoryItemCategoryAddition> tmpLookup = new LinkedHashMap<>();
            // One entry is kept per distinct category id. LinkedHashMap keeps first-seen order,
            // and since later puts replace the value, the last addition with a given id defines
            // the entry. Additions without a category id share one Other entry that sorts last
            // through Integer.MAX_VALUE.
            if (additions != null) {
                for (InventoryItemDetailAddition e : additions) {
                    InventoryItemCategoryAddition item = new InventoryItemCategoryAddition();
                    if (TextUtils.isEmpty(e.getInventoryItemCategoryAdditionID())) {
                        item.setInventoryItemCategoryAdditionName(getString(R.string.common_label_other));
                        item.setSortOrder(Integer.MAX_VALUE);
                    } else {
                        item.setInventoryItemCategoryAdditionID(e.getInventoryItemCategoryAdditionID());
                        item.setInventoryItemCategoryAdditionName(e.getInventoryItemCategoryAdditionName());
                        item.setSortOrder(e.getGroupSortOrder());
                    }
                    tmpLookup.put(item.getInventoryItemCategoryAdditionID(), item);
                }
            }
            LinkedList<InventoryItemCategoryAddition> categoriesAddition = new LinkedList<>(tmpLookup.values());
            // nếu không có danh mục nào hoặc chỉ có danh mục "khác" (không có tên danh mục)
            // thì không cần hiển thị danh mục (phần bên trái)
            if (categoriesAddition.isEmpty() || (categoriesAddition.size() == 1 && TextUtils.isEmpty(categoriesAddition.getFirst().getInventoryItemCategoryAdditionID()))) {
                // The column is hidden when there are no categories or only the Other entry.
                rvCategoryAddition.setVisibility(View.GONE);
            } else {
                // sort + thêm mục "tất cả" vào phần đầu danh sách
                Collections.sort(categoriesAddition, new Comparator<InventoryItemCategoryAddition>() {
                    @Override
                    public int compare(InventoryItemCategoryAddition o1, InventoryItemCategoryAddition o2) {
                        // Ascending by sort order, so the Other entry with Integer.MAX_VALUE ends
                        // up last.
                        return Double.compare(o1.getSortOrder(), o2.getSortOrder());

                    }
                });
                // The All entry uses its localized label as its id; createManualAddition compares
                // against that label to recognise it.
                InventoryItemCategoryAddition allCategory = new InventoryItemCategoryAddition();
                allCategory.setInventoryItemCategoryAdditionID(getString(R.string.common_label_all));
                allCategory.setInventoryItemCategoryAdditionName(getString(R.string.common_label_all));
                categoriesAddition.addFirst(allCategory);

                // khởi tạo adapter
                categoryAdapter = new RecycleViewCategoryAdditionAdapter(context);
                rvCategoryAddition.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                rvCategoryAddition.setAdapter(categoryAdapter);
                // binding dữ liệu vào adapter

                categoryAdapter.clear();
                // The sorted categories follow the All entry, which was put at the front.
                categoryAdapter.addAll(categoriesAddition);

                // bắt sự kiện click vào danh mục
                categoryAdapter.setOnClickItemListener(new OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        try {
                            // Filters the list by the chosen category id, then clears the search
                            // box.
                            categoryAdapter.setSelectedPosition(position);
                            adapter.setCategoryFilter(categoryAdapter.getItem(position).getInventoryItemCategoryAdditionID());
                            // đè lệnh tìm kiếm lên
                            autoCompleteSearch.clearSearch();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSearchResult(List<InventoryItemDetailAddition> result) {
        // Null results are ignored. An empty result from an empty master list shows the empty-list
        // message, and an empty result from a non-empty list shows the hint to press plus to add
        // the typed text. Any hits show the list.
        if (result != null) {
            if (result.isEmpty()) {
                if (additions != null && additions.isEmpty()) {
                    if (vEmptyAdditionHolder != null) {
                        vEmptyAdditionHolder.setVisibility(View.VISIBLE);
                        tvContentHint.setText(getString(R.string.add_additional_msg_list_addition_empty));
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    showEmptyHint();
                }
            } else {
                // khi có dữ liệu, ẩn hint
                showAdditionList();
            }

            if (isFirstSearch) {
                isFirstSearch = false;
            }
        }
    }

    /**
     * Must be called before the view is created, since initView stops early without it.
     */
    public void setRequestArgs(IRequestOtherDialogArgs requestArgs) {
        this.requestArgs = requestArgs;
    }

    /**
     * Nút hủy bỏ
     */
    @OnClick(R.id.btnCancel)
    void onClickCancel() {
        // Same as the close icon: both run onCancel.
        onCancel();
    }

    @OnClick(R.id.imgClose)
    void onClickClose() {
        onCancel();
    }

    /**
     * Hides the keyboard first, then reports the cancel with the stored position.
     */
    private void onCancel() {
        try {
            MISACommon.hideKeyboardFromViewAndContext(tvTitle, getActivity());

            if (dialogListener != null) {
                dialogListener.clickButtonNegative(position);
            }
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    /**
     * Nút xóa search
     */
    @OnClick(R.id.imgClear)
    void onClear() {
        try {
            // Clearing the search restores the unfiltered list in the search field's adapter.
            autoCompleteSearch.clearSearch();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Nút chọn
     */
    @OnClick(R.id.btnOk)
    void onClickAccept() {
        // Manual additions are saved first, whichever path follows. If anything is checked, the
        // new picks and the ids to delete are sent. If nothing is checked but earlier picks exist,
        // an empty list is sent with all earlier order detail ids that have an addition id.
        // Otherwise, including when additions is null, it ends like cancel.
        try {
            MISACommon.hideKeyboardFromViewAndContext(tvTitle, getActivity());

            if (additions != null) {
                // danh sách món thêm được chọn
                List<InventoryItemDetailAddition> retData = adapter.getCheckedItems();

                // lưu những món thêm do người dùng tự thêm
                saveAdditions(getManualAdditions());

                if (retData.size() > 0) {
                    if (dialogListener != null) {
                        // This call trims retData in place, so the listener receives only
                        // additions that were not already picked.
                        List<String> orderDetailIdsToRemove = getOrderDetailIdsToRemove(retData);
                        dialogListener.clickButtonPositive(position, retData, null, orderDetail,
                                orderDetailIdsToRemove, requestArgs.IGetOrderDetailWrapper());
                    }
                } else {
                    if (selectedOrderDetails != null && !selectedOrderDetails.isEmpty()) {
                        if (dialogListener != null) {
                            // retData is empty here, so every earlier pick with an addition id is
                            // returned for deletion.
                            List<String> orderDetailIdsToRemove = getOrderDetailIdsToRemove(retData);
                            dialogListener.clickButtonPositive(position, retData, null, orderDetail,
                                    orderDetailIdsToRemove, requestArgs.IGetOrderDetailWrapper());
                        }
                        // Returning here skips the negative callback below.
                        return;
                    }
                }
            }
            // Reached when nothing is checked and nothing was picked before, or when additions is
            // null.
            if (dialogListener != null) {
                dialogListener.clickButtonNegative(position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The adapter's finish callback does nothing here.
     */
    @Override
    public void onFinish(int position) {

    }

    @Override
    public void textSearchAction(int i, String s) {
        // Swaps the search icon for the clear icon while the box holds text, and back when it is
        // empty.
        try {
            if (TextUtils.isEmpty(s)) {
                imgSearch.setVisibility(View.VISIBLE);
                imgClear.setVisibility(View.GONE);
            } else {
                imgSearch.setVisibility(View.GONE);
                imgClear.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Writes to the local store only when the list is non-empty. It returns true in every case,
     * including when saving throws and the error is only logged.
     */
    private boolean saveAdditions(List<InventoryItemDetailAddition> data) {
        try {
            if (data != null && !data.isEmpty()) {
                SQLiteInventoryItemBL.getInstance().saveInventoryItemDetailAddition(data);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return true;
    }

    /**
     * Adds the trimmed search text as a new manual addition unless an equal one exists. On tablets
     * a match also needs the typed price to match; on phones the name alone decides. An existing
     * match is checked and scrolled to instead of added again.
     */
    @OnClick(R.id.imgAddItem)
    void onAddItem() {
        try {
            String strEdittext = String.valueOf(autoCompleteSearch.getText()).trim();
            if (!MISACommon.isNullOrEmpty(strEdittext)) {
                boolean hasExisted;
                if (isTab) {

                    Double price = MISACommon.parseNumber(edtPaymentMore.getText().toString());
                    hasExisted = checkExistingByNameAndPrice(adapter.getData(), strEdittext, price);
                } else {
                    hasExisted = checkExistingByName(adapter.getData(), strEdittext);
                }
                if (!hasExisted) {

                    // khởi tạo 1 món thêm mới
                    InventoryItemDetailAddition item = createManualAddition(strEdittext);
                    // Only tablets with the Germany national type take the typed price. It is
                    // copied into the base price, all three after-tax unit prices and all three
                    // tax amount fields.
                    if (isTab) {
                        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                            String strPriceAddNew = edtPaymentMore.getText().toString();
                            if (!MISACommon.isNullOrEmpty(strPriceAddNew)) {
                                item.setPrice(MISACommon.parseNumber(strPriceAddNew));
                                item.setUnitPriceAfterTaxDeliveryTaxRate(MISACommon.parseNumber(strPriceAddNew));
                                item.setUnitPriceAfterTaxServeAtRestaurantTaxRate(MISACommon.parseNumber(strPriceAddNew));
                                item.setUnitPriceAfterTaxTakeAwayTaxRate(MISACommon.parseNumber(strPriceAddNew));
                                // Đức
                                item.setServeAtRestaurantTaxAmount(MISACommon.parseNumber(strPriceAddNew));
                                item.setTakeAwayTaxAmount(MISACommon.parseNumber(strPriceAddNew));
                                item.setDeliveryTaxAmount(MISACommon.parseNumber(strPriceAddNew));

                            }
                        }
                    }
                    // Thêm vào danh sách hiện có
                    additions.add(0, item);
                    // The new item is at the top, so the scroll target is 0; the category column
                    // is rebuilt so it can show the item's category.
                    selectedIndex = 0;
                    setupCategoryList();
                }
                // The list is handed to the adapter again only when it now holds exactly one item.
                if (additions.size() == 1) {
                    adapter.setListOriginal(additions);
                }
                // The search is cleared before refreshing and scrolling to selectedIndex, which
                // comes from the new item or from the duplicate's index in the adapter data.
                autoCompleteSearch.clearSearch();
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(selectedIndex);
                if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                    if (isTab) {
                        edtPaymentMore.setText("");
                    }
                }
            } else {
                // Blank search text cannot become an addition, so only a message is shown.
                showToast(getString(R.string.add_additional_msg_name_addition_must_not_be_null));
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Check xem có tồn tại (Trùng tên) và tìm kiếm dựa vào adapter đã filter
     *
     * @param keySearch tên của món thêm
     * @return true nếu món thêm đã tồn tại
     */
    public boolean checkExistingByName(List<InventoryItemDetailAddition> data, String keySearch) {
        // Both strings are normalized to NFC, so precomposed and combining-accent spellings
        // compare equal. Trimmed text is then matched against each description ignoring case; for
        // example ' extra cheese ' matches 'Extra Cheese'. The first match is checked and its
        // index is stored in selectedIndex.
        keySearch = Normalizer.normalize(keySearch, Normalizer.Form.NFC);
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                InventoryItemDetailAddition item = data.get(i);
                String description = item.getDescription() == null ? null : Normalizer.normalize(item.getDescription(), Normalizer.Form.NFC);
                if (description != null
                        && description.trim().equalsIgnoreCase(keySearch.trim())) {
                    // Nếu đã tồn tại thì lưu vị trí
                    item.setChecked(true);
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same name test as checkExistingByName, but a name match counts only when
     * isSamePrice also holds, so a same-named item with another price is skipped and the scan
     * continues.
     */
    public boolean checkExistingByNameAndPrice(List<InventoryItemDetailAddition> data, String keySearch, Double price) {
        keySearch = Normalizer.normalize(keySearch, Normalizer.Form.NFC);
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                InventoryItemDetailAddition item = data.get(i);
                String description = item.getDescription() == null ? null : Normalizer.normalize(item.getDescription(), Normalizer.Form.NFC);
                if (description != null
                        && description.trim().equalsIgnoreCase(keySearch.trim())) {
                    if (isSamePrice(price, item)) {
                        item.setChecked(true);
                        selectedIndex = i;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param keySearch tên của món thêm mới
     * @return Món thêm từ tên search
     */
    public InventoryItemDetailAddition createManualAddition(String keySearch) {
        // Builds a checked, zero-priced addition marked as user-added with ADD edit mode and a
        // fresh UUID, tied to the order line's item. If a real category is selected in the
        // category column, the item joins it; otherwise it is left without a category.
        InventoryItemDetailAddition item = new InventoryItemDetailAddition();
        item.setDescription(keySearch);
        item.setInventoryItemDetailAdditionID(MISACommon.generateUuid());
        item.setPrice(0d);
        item.setInventoryItemID(orderDetail.getItemID());
        item.setUsedCount(0);
        item.setChecked(true);
        item.setUserAddManual(true);
        item.setEditMode(EditMode.ADD.getValue());
        if (categoryAdapter != null) {
            InventoryItemCategoryAddition selected = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
            String categoryID = selected.getInventoryItemCategoryAdditionID();
            // Empty ids and the All entry, recognised by its label-as-id, are not assigned to the
            // new item.
            if (!TextUtils.isEmpty(categoryID) && !TextUtils.equals(categoryID, getString(R.string.common_label_all))) {
                item.setLocalInventoryItemCategoryAdditionID(categoryID);
                item.setInventoryItemCategoryAdditionID(categoryID);
                item.setInventoryItemCategoryAdditionName(selected.getInventoryItemCategoryAdditionName());
            }
        }
        return item;
    }

    @Override
    public void onDeleteAddition(InventoryItemDetailAddition item, int position) {
        try {
            int result = removeAddition(item, position, adapter.getData());
            if (result == 1) {
                adapter.notifyDataSetChanged();
            } else if (result == 2) {
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }
            setupCategoryList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Xóa một món thêm
     *
     * @param item     món thêm cần xóa
     * @param position vị trí của phần tử cần xóa
     * @param data     dsách data lưu trong adapter
     * @return 1: Là xóa thành công 2:Không có thành phần nào, 0:Không xóa thành công
     */
    public int removeAddition(InventoryItemDetailAddition item, int position, List<InventoryItemDetailAddition> data) {
        // Removes the first addition with the same id from the master list, then every entry with
        // that id from the adapter's data list. It returns 2 whenever the master list ends up
        // empty, even if nothing was removed, 1 after a removal, and 0 otherwise, including when
        // additions is null.
        if (additions != null) {
            boolean isRemoved = false;
            Iterator<InventoryItemDetailAddition> iterator = additions.iterator();
            while (iterator.hasNext()) {
                InventoryItemDetailAddition itemTmp = iterator.next();
                // Null entries are skipped so the id comparison never runs on them.
                if (itemTmp == null) {
                    continue;
                }
                // Xóa món thêm khỏi danh sách các món thêm
                if (TextUtils.equals(itemTmp.getInventoryItemDetailAdditionID(), item.getInventoryItemDetailAdditionID())) {
                    iterator.remove();

                    // xóa khỏi data của adapter + list chính
                    Iterator<InventoryItemDetailAddition> iteratorData = data.iterator();
                    while (iteratorData.hasNext()) {
                        InventoryItemDetailAddition itemData = iteratorData.next();
                        if (itemData == null) {
                            continue;
                        }
                        if (TextUtils.equals(itemData.getInventoryItemDetailAdditionID(), item.getInventoryItemDetailAdditionID())) {
                            iteratorData.remove();
                        }
                    }
                    isRemoved = true;
                    break;
                }
            }
            if (this.additions.size() == 0) {
                // có thể hủy toàn bộ danh sách
                return 2;
            }
            return isRemoved ? 1 : 0;
        }
        return 0;
    }

    /**
     * @return Danh sách các món thêm được tạo bằng tay của NSD
     */
    public List<InventoryItemDetailAddition> getManualAdditions() {
        // Collects only user-created items still in ADD mode; onClickAccept saves these to the
        // local store.
        List<InventoryItemDetailAddition> _addsResult = new ArrayList<>();
        if (additions != null && !additions.isEmpty()) {
            for (InventoryItemDetailAddition addition : additions) {
                if (addition != null && addition.isUserAddManual()
                        && addition.getEditMode() == EditMode.ADD.getValue()) {
                    _addsResult.add(addition);
                }
            }
        }
        return _addsResult;
    }

    /**
     * Sắp xếp theo thứ tự
     */
    public void sortAdditions(List<InventoryItemDetailAddition> inventoryItemDetailAdditions) {
        try {
            // Sorts in place with a Collator for the current app language, so accented letters
            // follow that language's rules. Null descriptions go first, and equal names fall back
            // to ascending price; for example b/5, a/3, a/1 become a/1, a/3, b/5.
            Locale currentLocale = new Locale(LanguageManager.getInstance().getCurrentLanguageCode());
            final Collator collator = Collator.getInstance(currentLocale);
            Collections.sort(inventoryItemDetailAdditions, new Comparator<InventoryItemDetailAddition>() {
                @Override
                public int compare(InventoryItemDetailAddition o1, InventoryItemDetailAddition o2) {
                    if (o1.getDescription() == null || o2.getDescription() == null) {
                        // Chuỗi null được xếp lên đầu
                        return o1.getDescription() == null ? (o2.getDescription() == null ? 0 : -1) : 1;
                    }

                    // Both names are lower-cased before collation, so case does not decide the
                    // order.
                    int result = collator.compare(o1.getDescription().toLowerCase(), o2.getDescription().toLowerCase());
                    if (result == 0)
                        result = Double.compare(o1.getPrice(), o2.getPrice());
                    return result;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiển thị khi tìm kiếm không thấy
     * cần thông báo nhập mới thì nhấn đúng
     */
    private void showEmptyHint() {
        // Unlike updateEmptyState, this hint tells the user the typed text can be added with the
        // plus button.
        try {
            if (vEmptyAdditionHolder != null) {
                vEmptyAdditionHolder.setVisibility(View.VISIBLE);
                tvContentHint.setText(getString(R.string.add_additional_msg_please_press_plus_to_add_additional));
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Negative means cancel or nothing to change. Positive delivers the new picks, the order
     * detail ids to delete and the saved wrapper from the request args. Both calls in this class
     * pass null for additionItem.
     */
    public interface OnClickDialogListener {
        void clickButtonNegative(int position);

        void clickButtonPositive(int position, List<InventoryItemDetailAddition> retData, InventoryItemDetailAddition additionItem, OrderDetail orderDetail,
                                 List<String> orderDetailIdsToRemove, OrderDetailWrapper previouslySavedOrderDetailWrappers);
    }

    /**
     * Without a listener, cancel and confirm only hide the keyboard, though confirm still saves
     * manual additions.
     */
    public void setDialogListener(OnClickDialogListener listener) {
        dialogListener = listener;
    }

    /**
     * Price field for manual additions on tablets; it stays null on phones, so each use checks
     * isTab first.
     */
    EditText edtPaymentMore = null;
}
