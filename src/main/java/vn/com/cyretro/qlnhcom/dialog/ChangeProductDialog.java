/*
 * Lets the user replace an order line with one or more other inventory items, showing the extra
 * cost as selections change. The constructor takes a Gson deep copy of
 * MainActivity.inventoryItems. onCreate loads product types and fills originalItems with
 * alternatives for the line's item type, which initView binds to the recycler adapter and the type
 * spinner. Each check or uncheck from the adapter recomputes the selected quantity, the cost text
 * and priceDifference from all selected items. Accept hands the selected items, priceDifference
 * and the selected quantity to IChangeProduct. It first checks that something is selected and that
 * the quantity does not exceed the line's.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewChangeProductAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductTypeSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.ProductType;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnhcom.view.ToastMessage;

public class ChangeProductDialog extends BaseDialogFragment implements View.OnClickListener, OnKeySearchChange {

    private TextView titleText;
    private RecyclerView recyclerView;
    private AutoCompleteForRecycleViewAllOrder searchInput;
    private TextView noDataText;
    private ImageView searchIcon;
    private LinearLayout closeButton;

    private RecycleViewChangeProductAdapter productAdapter;
    private TextView costText;
    private Spinner typeSpinner;
    private ProductTypeSpinnerAdapter typeAdapter;
    private OnClickDialogListener listener;

    /**
     * Shown in the cost text whenever nothing is selected and each time the spinner selection
     * changes.
     */
    private double costIncurred;
    private Context context;
    private int position;
    private OrderDetail orderDetail;
    /**
     * Running total built up by calculateItemCost. It is reset to 0 at the start of every
     * recompute in onItemSelectionChanged and compared with the order line quantity on accept.
     */
    private double selectedQuantity = 0;
    private List<InventoryItem> inventoryItems;
    /**
     * Items currently offered in the list; filled by the filter in initData and in the spinner
     * handler, and given to the adapter.
     */
    private List<InventoryItem> originalItems;
    private List<ProductType> productTypes;
    /**
     * Skips the spinner's first selection callback, which Android fires when the adapter is
     * attached, so the initial list from initData is not refiltered with the placeholder row.
     */
    private boolean firstSelection = true;
    /**
     * Must be set through setChangeListener before accept, which calls it directly; otherwise the
     * failure is only logged and the dialog stays open.
     */
    private IChangeProduct changeListener;
    private double priceDifference;
    /**
     * Resolved lazily from the order line's item ID by whichever of loadProductTypes, initData or
     * the spinner handler runs first; falls back to OTHER when the ID is not in the copied list.
     */
    private InventoryItemType itemType = null;

    /**
     * Adapter callback; every check change triggers a full recompute of the totals.
     */
    RecycleViewChangeProductAdapter.IRecyclerviewChangeProduct inventoryListener = new
            RecycleViewChangeProductAdapter.IRecyclerviewChangeProduct() {
                @Override
                public void notifyDataInventoryItemChange(InventoryItem inventoryItem, boolean isChecked) {
                    onItemSelectionChanged(inventoryItem, isChecked);
                }
            };
    private InventoryItemFilterUtils inventoryUtils = new InventoryItemFilterUtils();

    public ChangeProductDialog() {}

    @Override
    protected int getLayout() {
        return R.layout.dialog_change_product;
    }

    @Override
    public String getTAG() {
        return ChangeProductDialog.class.getSimpleName();
    }

    @SuppressLint("ValidFragment")
    public ChangeProductDialog(Context context, OrderDetail orderDetail, int position, double costIncurred) {
        try {
            this.costIncurred = costIncurred;
            this.originalItems = new ArrayList<>();
            this.context = context;
            this.position = position;
            this.orderDetail = orderDetail;
            Gson gson = GsonHelper.getGson();
            // Serialising the shared list and parsing it back creates new InventoryItem objects,
            // so state changed on them in this dialog, such as the selected flag, does not reach
            // MainActivity.inventoryItems.
            Type inventoryType = new TypeToken<ArrayList<InventoryItem>>() {
            }.getType();
            String hardCopy = gson.toJson(MainActivity.inventoryItems);
            this.inventoryItems = gson.fromJson(hardCopy, inventoryType);
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    /**
     * Khoi tao du lieu
     */
    private void initData() {
        try {
            if (itemType == null) {
                itemType = getItemType(orderDetail.getItemID());
            }
            // A null product type applies no type filter; the alternatives for the line's item and
            // its type are written into originalItems.
            InventoryItemFilterUtils.selectAlternativeItems(null, itemType, orderDetail.getItemID(), inventoryItems, originalItems);
            Log.e("data", "" + originalItems.size());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Prices one selected item against the order quantity still uncovered and adds its quantity to
     * selectedQuantity, so each result depends on earlier calls. Units within the remainder cost
     * the price difference; units beyond it cost full price. Example, order quantity 3 at original
     * price 50: an item of 2 at 60 gives 2*60-2*50=20, selectedQuantity 2. Then an item of 2 at 40
     * leaves 1 unit: (40-50)*1 plus 1*40 gives 30, selectedQuantity 4.
     */
    private double calculateItemCost(InventoryItem inventoryItem) {
        double change = 0;
        try {
            double quantityLeft;
            double needToCash;
            if (selectedQuantity < orderDetail.getQuantity()) {
                // An item that exactly fills the remainder falls to the else branch, where
                // quantityElse is 0 and the result equals this branch's per-unit difference times
                // its quantity.
                if ((selectedQuantity + inventoryItem.getQuantity()) < orderDetail.getQuantity()) {
                    change = inventoryItem.getPrice() * inventoryItem.getQuantity() - inventoryItem.getQuantity() * orderDetail.getOriginalPrice();
                } else {
                    quantityLeft = orderDetail.getQuantity() - selectedQuantity;
                    needToCash = inventoryItem.getPrice() * quantityLeft - orderDetail.getOriginalPrice() * quantityLeft;
                    double quantityElse = inventoryItem.getQuantity() - quantityLeft;
                    change = quantityElse * inventoryItem.getPrice() + needToCash;
                }
            } else {
                change = inventoryItem.getPrice() * inventoryItem.getQuantity();
            }
            // Quantity is counted before the clamp below, so an item clamped to 0 still uses up
            // order quantity.
            selectedQuantity += inventoryItem.getQuantity();
            // k thể lấy chuoi nhỏ hơn 0
            if (change < 0) {
                return 0;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return change;
    }

    private InventoryItemType getItemType(String inventoryItemID) {
        try {
            InventoryItem item = InventoryItemFilterUtils.findInventoryItemById(inventoryItemID, inventoryItems);
            if (item != null) {
                return item.getEInventoryItemType();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return InventoryItemType.OTHER;
    }


    /**
     * Index 0 is a placeholder named from the choose-type string, so the spinner's first row is
     * not a real product type. Only NumberFormatException is caught here; other failures propagate
     * out of onCreate.
     */
    private void loadProductTypes() {
        productTypes = new ArrayList<>();
        try {
            productTypes.clear();
            if (itemType == null) {
                itemType = getItemType(orderDetail.getItemID());
            }
            productTypes.addAll(MenuDataFactory.getProductTypes(context, itemType));
            ProductType type = new ProductType();
            type.setName(getString(R.string.change_inventory_choose_type_product));
            productTypes.add(0, type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyView(List<InventoryItem> data) {
        if (data == null || data.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all totals from scratch instead of adjusting them. The item is added to the
     * adapter's selected list only when isChangeAll is false; on uncheck every selected entry with
     * the same inventory item ID is removed.
     */
    private void onItemSelectionChanged(InventoryItem inventoryItem, boolean isChangeAll) {
        try {
            selectedQuantity = 0;
            priceDifference = 0;
            double changed = 0;
            if (inventoryItem.isSelected()) {
                if (!isChangeAll) {
                    productAdapter.getSelectedItems().add(inventoryItem);
                }
                // Walking backwards makes the last selected item consume the order quantity first,
                // with earlier items priced after it. It also keeps indexes valid while the loop
                // below removes entries.
                for (int i = productAdapter.getSelectedItems().size() - 1; i >= 0; i--) {
                    changed += calculateItemCost(productAdapter.getSelectedItems().get(i));
                }
            } else {
                for (int i = productAdapter.getSelectedItems().size() - 1; i >= 0; i--) {
                    if (productAdapter.getSelectedItems().get(i).getInventoryItemID().equals(inventoryItem.getInventoryItemID())) {
                        productAdapter.getSelectedItems().remove(i);
                    } else {
                        changed += calculateItemCost(productAdapter.getSelectedItems().get(i));
                    }
                }

            }
            // calculateItemCost never returns a negative value, so changed is never negative and
            // each else branch on changed > 0 below covers changed == 0.
            double mustChanged = orderDetail.getUnitPrice() * selectedQuantity;
            double canel = orderDetail.getOriginalPrice() * selectedQuantity;
            if (selectedQuantity == 0) {
                costText.setText(MISACommon.formatAmount(costIncurred));
            } else if (orderDetail.getQuantity() >= selectedQuantity) {
                double cost;
                if (changed > 0) {
                    cost = (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getUnitPrice() + changed - (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getOriginalPrice();
                } else {
                    cost = (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getUnitPrice() - (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getOriginalPrice();
                }
                if (cost < 0) {
                    cost = 0;
                }
                costText.setText(MISACommon.formatAmount(cost));
            } else {
                if (changed > 0) {
                    costText.setText(MISACommon.formatAmount(changed));
                } else {
                    costText.setText("0");
                }
            }
            // mustChanged exceeds canel only when selectedQuantity is positive and the unit price
            // exceeds the original price. With the figures above, 140 > 100, so priceDifference =
            // 20 - 40 = -20. When no branch assigns it, priceDifference stays 0 from the reset.
            if (mustChanged > canel) {
                if (changed > 0) {
                    priceDifference = changed - (mustChanged - canel);
                } else {
                    priceDifference = canel - mustChanged;
                }
            } else {
                if (changed > 0) {
                    priceDifference = changed;
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Example: with AppConfig.counter at 1000 the dialog is 600 wide.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    protected void initView(View view) {
        try {
            titleText = view.findViewById(R.id.tv_dialog_title);
            costText = view.findViewById(R.id.tv_costs_incurred_value);
            costText.setText(MISACommon.formatAmount(costIncurred));
            searchInput = view.findViewById(R.id.txt_search);

            recyclerView = view.findViewById(R.id.recycler_view_change_product);
            noDataText = view.findViewById(R.id.tv_nodata);

            searchIcon = view.findViewById(R.id.img_find);
            searchIcon.setOnClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);


            productAdapter = new RecycleViewChangeProductAdapter(this.getActivity(), originalItems, inventoryListener, this);
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            typeSpinner = view.findViewById(R.id.spn_choose_type);
            // productTypes was filled in onCreate by loadProductTypes, which must run before this
            // adapter is built.
            typeAdapter = new ProductTypeSpinnerAdapter(this.getActivity(), productTypes);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        typeAdapter.setSelectedDrawableId(typeAdapter.getItem(position).getDrawableID());
                        searchInput.setText("");
                        costText.setText(MISACommon.formatAmount(costIncurred));
                        if (firstSelection) {
                            firstSelection = false;
                            return;
                        }

                        if (itemType == null) {
                            itemType = getItemType(orderDetail.getItemID());
                        }
                        // Clearing the old selection's flags before refiltering, then replacing
                        // the selected list with an empty one, starts the new type with nothing
                        // chosen.
                        for (InventoryItem it : productAdapter.getSelectedItems()) {
                            it.setSelected(false);
                        }
                        // This filter uses getItemID, the same ID that initData uses.
                        inventoryUtils.selectAlternativeItems(typeAdapter.getItem(position), itemType, orderDetail.getItemID(), inventoryItems, originalItems);
                        productAdapter.setListOriginal(originalItems);
                        productAdapter.notifyDataSetChanged();
                        updateEmptyView(originalItems);
                        productAdapter.setSelectedItems(new ArrayList<InventoryItem>());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            closeButton = view.findViewById(R.id.btn_title_dialog_close);
            closeButton.setOnClickListener(this);
            updateEmptyView(originalItems);
            view.findViewById(R.id.ln_content).setOnClickListener(this);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public interface IChangeProduct {
        public void onChange(List<InventoryItem> inventoryItems, double priceDiffer, double quantity);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Wired after initView has created both the recycler view and its adapter; failures
            // are only printed.
            searchInput.setRecyclerView(recyclerView);
            searchInput.initSearch(true, this, getActivity());
            searchInput.setAdapter(productAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            switch (i) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    MISACommon.hideKeyboardFromViewAndContext(titleText, getActivity());
                    if (listener != null)
                        listener.clickButtonNegative(position);
                    this.dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    // Accept is refused with a toast when nothing is selected.
                    if (productAdapter.getSelectedItems() == null || productAdapter.getSelectedItems().isEmpty()) {
                        ToastMessage dlg = new ToastMessage(getActivity(), getString(R.string.change_inventory_msg_not_select_inventory), getResources().getInteger(R.integer.toast_change_product_margin_top));
                        dlg.show();

                    } else if (selectedQuantity > orderDetail.getQuantity()) {
                        ToastMessage dlg = new ToastMessage(getActivity(), String.format(getString(R.string.change_inventory_quantity_invalid), MISACommon.formatAmount(orderDetail.getQuantity())), getResources().getInteger(R.integer.toast_change_product_margin_top));
                        dlg.show();
                    } else {
                        changeListener.onChange(productAdapter.getSelectedItems(), priceDifference, selectedQuantity);
                        this.dismiss();
                    }
                    break;
                case R.id.img_find:
                    searchInput.handleSearchClick();
                    break;
                default:
                    // click vào nơi khác để không focus vào edittext
                    MISACommon.hideKeyboardFromViewAndContext(titleText, getActivity());
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Product types must be loaded before initView builds the spinner adapter; both calls
        // resolve itemType if it is still null.
        loadProductTypes();
        this.initData();
    }

    public void setChangeListener(IChangeProduct changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // set title của dialog
            if (orderDetail != null) {
                titleText.setText(String.format(context.getString(R.string.change_inventory_label_title), orderDetail.getItemName()));
            } else {
                //nếu không có đối tượng dialog cần đổi thì đóng dialog lại
                this.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onFinish(int adapterPosition) {

    }

    @Override
    public void textSearchAction(int position, String text) {
        // The search icon becomes a clear icon while text is present and returns to the search
        // icon when empty; the position argument is not used.
        if (!TextUtils.isEmpty(text)) {
            searchIcon.setImageResource(R.drawable.ic_clear_dark);
        } else {
            searchIcon.setImageResource(R.drawable.ic_search);
        }
    }
}
