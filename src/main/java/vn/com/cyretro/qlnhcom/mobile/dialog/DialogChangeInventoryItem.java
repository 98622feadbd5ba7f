package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ProductTypeSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.adapter.MobileChangeInventoryAdapter;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.ProductType;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog chọn chuyển hàng
 */
public class DialogChangeInventoryItem extends DialogFragment implements View.OnClickListener, OnKeySearchChange {


    // Danh sách kho hàng
    // List Inventory Item
    private List<InventoryItem> inventoryItems;
    // Adapter hiển thị
    // Adapter change Inventory
    private MobileChangeInventoryAdapter adapter;
    // Recycler view
    private RecyclerView recyclerView;
    // Bỏ qua lần chọn type spinner đầu tiên
    // Skip the first spinner selection
    private boolean initialSelection = true;
    // Tổng số lượng hàng được chọn
    // Total Selected Quantity
    private double selectedQuantity = 0;
    // Context
    private Context context;
    // Danh sách loại món
    private List<ProductType> productTypes;
    // Adapter menu type
    private ProductTypeSpinnerAdapter typeAdapter;
    // Sự kiện trả về từ dialog
    // Listener change Product
    private IChangeProductMobile listener;
    // Phụ thu
    private double costsIncurred;
    // Tổng số tiền phải thu thêm hoặc trả lại
    // total price need get or return back
    private double returnAmount;
    // Sản phẩm order detail
    // OrderDetail
    private OrderDetail orderDetail;
    // Danh sách kho hàng
    private List<InventoryItem> allInventoryItems;
    // Kiểu hàng hóa
    // Item Type
    private InventoryItemType itemType = null;
    // Ô tìm kiếm item
    private AutoCompleteForRecycleViewAllOrder searchView;
    private TextView costsIncurredView;
    private TextView titleView;
    // View khi ko có danh sách
    // View when no data
    private TextView noDataView;

    public DialogChangeInventoryItem() {
    }

    /**
     * Khởi tạo data
     */
    private void initData() {
        try {
            if (itemType == null) {
                itemType = findItemType(orderDetail.getItemID());
            }
            InventoryItemFilterUtils.selectAlternativeItems(null, itemType, orderDetail.getItemID(), allInventoryItems, inventoryItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tính giá của item
     *
     * @param inventoryItem Mặt hàng cần tính
     */
    private double calculateItemPrice(InventoryItem inventoryItem) {
        // Result is the surcharge for this item given the items already counted, and it also adds
        // the item's quantity to selectedQuantity. Call order therefore changes the result, so
        // callers must reset selectedQuantity to 0 before summing over a list.
        double totalPrice = 0;
        try {
            // Nếu số lượng chưa đủ
            // If current quantity is not full yet
            if (selectedQuantity < orderDetail.getQuantity()) {
                 // Splits the pick at the point where the order quantity is filled. Example: order
                 // qty 3, already 2, this item qty 2: one unit is charged as price minus original
                 // price, and the one extra unit at full price.
                 if (selectedQuantity + inventoryItem.getQuantity() < orderDetail.getQuantity()) {
                    // Nếu số lượng được chọn mới còn chưa đủ số lượng order detail
                    // If change quantity not full quantity of OrderDetail
                    totalPrice = inventoryItem.getPrice() * inventoryItem.getQuantity() - inventoryItem.getQuantity() * orderDetail.getOriginalPrice();
                } else {
                    // Nếu số lượng mới vừa đủ hoặc hơn số lượng order detail
                    // Else quantity of OrderDetail subtract quantity current
                    double inaccurateChangeQuantity = orderDetail.getQuantity() - selectedQuantity;
                    totalPrice = inventoryItem.getPrice() * inaccurateChangeQuantity - orderDetail.getOriginalPrice() * inaccurateChangeQuantity;
                     double extraQuantity = (inventoryItem.getQuantity() - inaccurateChangeQuantity);
                    totalPrice += inventoryItem.getPrice() * extraQuantity;
                }

            } else {
                // Order quantity already covered, so every unit of this item counts at its full
                // price.
                totalPrice = inventoryItem.getPrice() * inventoryItem.getQuantity();
            }

            selectedQuantity += inventoryItem.getQuantity();

            // A negative difference (cheaper substitute) is clamped to 0, so totalPrice never goes
            // below zero. An exception leaves the value at 0, but selectedQuantity may not have
            // been updated.
            totalPrice = totalPrice < 0 ? 0.0 : totalPrice;

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return totalPrice;
    }

    /**
     * Tìm loại hàng hóa
     *
     * @param itemID ItemID của OrderDetail
     */
    private InventoryItemType findItemType(String itemID) {
        InventoryItemType itemType = InventoryItemType.OTHER;
        try {
            InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(itemID, allInventoryItems);
            if (inventoryItem != null) {
                itemType = inventoryItem.getEInventoryItemType();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return itemType;
    }

    /**
     * Lấy type món
     */
    private void loadProductTypes() {

        productTypes = new ArrayList<>();

        try {
            productTypes.clear();

            // itemType is computed lazily and cached. This method and initData share it, and
            // findItemType falls back to OTHER when the item is not in allInventoryItems.
            if (itemType == null) {
                itemType = findItemType(orderDetail.getItemID());
            }

            productTypes.addAll(MenuDataFactory.getProductTypes(context, itemType));
            // Thêm 1 typeid mặc định để hiển thị ở đầu list
            ProductType type = new ProductType();
            type.setName(getString(R.string.change_inventory_choose_type_product));
            // Placeholder entry at index 0 is the spinner's initial choice, so position 0 is the
            // "choose type" row, not a real type.
            productTypes.add(0, type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set ẩn hiện cho listview
     *
     * @param inventoryItemList List<InventoryItem>
     */
    private void updateListVisibility(List<InventoryItem> inventoryItemList) {
        if (inventoryItemList == null || inventoryItemList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Khởi tạo view
     *
     * @param view
     */
    public void initView(View view) {
        try {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.titleView = tvTitle;

            this.costsIncurredView = view.findViewById(R.id.tv_costs_incurred_value);
            costsIncurredView.setText(MISACommon.formatAmount(costsIncurred));

            this.searchView = view.findViewById(R.id.txt_search);
            recyclerView = view.findViewById(R.id.recycler_view_change_product);
            noDataView = view.findViewById(R.id.tv_nodata);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new MobileChangeInventoryAdapter(getActivity(), inventoryItems, changeProductListener, this);

            view.findViewById(R.id.tvOK).setOnClickListener(this);
            view.findViewById(R.id.tvCancel).setOnClickListener(this);

            Spinner spinner = (Spinner) view.findViewById(R.id.spn_choose_type);
            typeAdapter = new ProductTypeSpinnerAdapter(getActivity(), productTypes);

            spinner.setAdapter(typeAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        typeAdapter.setSelectedDrawableId(typeAdapter.getItem(position).getDrawableID());

                        selectedQuantity = 0;
                        returnAmount = 0;
                        for (InventoryItem item : adapter.getItems()) {
                            item.setSelected(false);
                        }
                        adapter.setItems(new ArrayList<>());
                        searchView.setText("");
                        costsIncurredView.setText(MISACommon.formatAmount(costsIncurred));

                        // Spinner fires once on attach. The first call only clears state so the
                        // list built in initData is kept.
                        if (initialSelection) {
                            initialSelection = false;
                        } else {
                            if (itemType == null) {
                                itemType = findItemType(orderDetail.getItemID());
                            }
                            // Filtering uses getInventoryItemID here, while initData uses
                            // getItemID. The result is written into inventoryItems in place, the
                            // same list the adapter holds.
                            InventoryItemFilterUtils.selectAlternativeItems(typeAdapter.getItem(position), itemType, orderDetail.getInventoryItemID(), allInventoryItems, inventoryItems);
                            adapter.setListOriginal(inventoryItems);

                            adapter.notifyDataSetChanged();
                            updateListVisibility(inventoryItems);

                            // Clears the selection list after refilling the candidates, so
                            // selectedQuantity 0 stays consistent with an empty selection.
                            adapter.setItems(new ArrayList<>());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            updateListVisibility(inventoryItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    MobileChangeInventoryAdapter.IMobileChangeProduct changeProductListener = new MobileChangeInventoryAdapter.IMobileChangeProduct() {


        @Override
        public void notifyDataInventoryItemChange(InventoryItem item, boolean isChange) {
            onInventoryItemChanged(item, isChange);
        }
    };

    /**
     * Thay đổi số lượng khi thay đổi mặt hàng
     *
     * @param item Mặt hàng cần thay đổi
     */
    private void onInventoryItemChanged(InventoryItem item, boolean notUseAdd) {
        try {
            // selectedQuantity and returnAmount are rebuilt from scratch from adapter.getItems()
            // on every change. calculateItemPrice accumulates into selectedQuantity, so the reset
            // must come first.
            selectedQuantity = 0;
            returnAmount = 0;
            double totalPrice = 0;

            if (item.isSelected()) {
                // When notUseAdd is true the item is assumed to already be in the adapter list,
                // for example after a quantity edit. Adding it again would count it twice.
                if (!notUseAdd) {
                    // Thêm mặt hàng được chọn vào adapter
                    adapter.getItems().add(item);
                }
                int count = adapter.getItems().size() - 1;

                // Items are summed from last to first, so the most recently added item is counted
                // first against the order quantity and earlier items may fall into the full-price
                // tail.
                for (int i = count; i >= 0; i--) {
                    totalPrice += calculateItemPrice(adapter.getItems().get(i));
                }

            } else {
                int count = adapter.getItems().size() - 1;
                // Walks backwards so remove(i) does not shift the indexes still to be visited.
                // Every entry matching the deselected ID is dropped and the rest are re-priced.
                for (int i = count; i >= 0; i--) {
                    InventoryItem inventoryItem = adapter.getItems().get(i);
                    if (inventoryItem.getInventoryItemID().equals(item.getInventoryItemID())) {
                        adapter.getItems().remove(i);
                    } else {
                        totalPrice += calculateItemPrice(inventoryItem);
                    }
                }
            }

            // Old amounts use the quantity being replaced, as now held in selectedQuantity after
            // the loop.
            double totalOldAmount = orderDetail.getUnitPrice() * selectedQuantity;
            double totalOldOriginalAmount = orderDetail.getOriginalPrice() * selectedQuantity;

            // Hiển thị số tiền phải chênh lệch
            if (selectedQuantity == 0) {
                costsIncurredView.setText(MISACommon.formatAmount(costsIncurred));
            } else {
                // The display shows the substitute surcharge plus the margin still owed on the
                // unreplaced quantity. Example: order 5 at unit 12, original 10, 3 replaced:
                // (5-3)*(12-10)=4 added to totalPrice.
                if (orderDetail.getQuantity() >= selectedQuantity) {
                    // If current OrderDetail quantity >= changed quantity
                    double totalAmount = 0;
                    if (totalPrice > 0) {
                        // Nếu có list mới
                        // If has new list
                        totalAmount = totalPrice + (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getUnitPrice() - (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getOriginalPrice();
                    } else {
                        totalAmount = (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getUnitPrice() - (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getOriginalPrice();
                    }
                    totalAmount = totalAmount < 0 ? 0 : totalAmount;
                    costsIncurredView.setText(MISACommon.formatAmount(totalAmount));
                } else {
                    // Nếu thay đổi item mới vượt quá số lượng của order detail
                    // If changed quantity greater than OrderDetail quantity
                    if (totalPrice > 0) {
                        costsIncurredView.setText(MISACommon.formatAmount(totalPrice));
                    } else {
                        // Selection exceeds the order quantity with no positive surcharge, so "0"
                        // is shown. OK will refuse this state anyway.
                        costsIncurredView.setText("0");
                    }

                }
            }

            // Tinh toan so tien tra lai khach neu co
            // Tinh toan so tien can lay them neu co
            if (totalOldAmount > totalOldOriginalAmount) {
                // So sánh số tiền của sản phẩm mới với sản phẩm order detail

                if (totalPrice > 0) {
                    returnAmount = totalPrice - (totalOldAmount - totalOldOriginalAmount);
                } else {
                    // Nếu kho hàng thêm vào bằng 0
                    // If inventory have no items
                    returnAmount = totalOldOriginalAmount - totalOldAmount;
                }
                // Nếu số tiền trả lại 0 thì trả lại sản phẩm được thay đổi tạm tính
                // if return money = 0 then return the temporary price of changed price
            } else {
                // Otherwise returnAmount keeps the reset value 0 unless the new items carry a
                // surcharge.
                if (totalPrice > 0) {
                    returnAmount = totalPrice;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Search wiring needs recyclerView and adapter, which initView creates in
            // onCreateView, so it runs afterwards.
            searchView.setRecyclerView(recyclerView);
            searchView.initSearch(true, this, getActivity());
            searchView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOK:
                try {
                    // The selection may not exceed the order quantity. returnAmount and
                    // selectedQuantity are those from the last onInventoryItemChanged call.
                    if (selectedQuantity > orderDetail.getQuantity()) {
                        new ToastMessageDialog(getActivity(), String.format(getString(R.string.change_inventory_quantity_invalid), MISACommon.formatQuantity(orderDetail.getQuantity()))).show();
                    } else {
                        // Passes the adapter's live list, not a copy.
                        listener.onChange(adapter.getItems(), returnAmount, selectedQuantity);
                        dismiss();
                    }
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.tvCancel:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getActivity());
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            default:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getActivity());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the context,
        // order detail and listener its caller set, so it is closed; the user opens it again from
        // the order.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        // Product types must exist before initView builds the spinner adapter from productTypes.
        // initData fills inventoryItems before the adapter is created.
        loadProductTypes();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Title feature has to be requested before the content view is attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflates through the context passed in the constructor, so the dialog must be created
        // with that constructor. The default one leaves context null (onCreate closes a dialog
        // the system makes again with it).
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.mobile_dialog_change_inventory, null, false);
        try {
            initView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(MISACommon.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Not cancelable, so only OK or Cancel close it.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Without an order detail every calculation would fail, so the dialog closes itself.
            if (orderDetail != null) {
                titleView.setText(String.format(context.getString(R.string.change_inventory_label_title), orderDetail.getItemName()));
            } else {
                dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public DialogChangeInventoryItem(Context context, OrderDetail orderDetail, double costsIncurred) {
        try {
            this.costsIncurred = costsIncurred;
            this.inventoryItems = new ArrayList<>();
            this.context = context;
            this.orderDetail = orderDetail;
            this.allInventoryItems = new ArrayList<>();

            // Reads the activity's static inventory list. The same InventoryItem objects are
            // mutated, selection reset and original price set, rather than copied.
            ArrayList<InventoryWrapper> inventoryWrappers = MobileTabMainActivity.inventoryWrappers;
            if (inventoryWrappers != null && inventoryWrappers.size() > 0) {
                for (InventoryWrapper item : MobileTabMainActivity.inventoryWrappers) {
                    InventoryItem inventoryItem = item.getInventoryItem();
                    // Only the entry matching the order's original item gets the order's original
                    // price, so price differences against it come out as zero.
                    if (inventoryItem.getInventoryItemID().equalsIgnoreCase(orderDetail.getOriginalItemID())) {
                        inventoryItem.setOriginalPrice(orderDetail.getOriginalPrice());
                    }
                    inventoryItem.setIsSelected(false);
                    allInventoryItems.add(inventoryItem);
                }
            }
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    @Override
    public void onFinish(int Done) {
    }

    @Override
    public void textSearchAction(int eventAction, String textSearch) {
    }

    public interface IChangeProductMobile {
        /**
         * Thay đổi
         *
         * @param inventoryItems Danh sách đổi
         */
        void onChange(List<InventoryItem> inventoryItems, double returnAmount, double totalQuantity);
    }

    /**
     * Thêm sự kiện lấy data trả về khi hoàn thành
     *
     * @param listener Listener
     */
    public void setChangeProductListener(IChangeProductMobile listener) {
        this.listener = listener;
    }
}
