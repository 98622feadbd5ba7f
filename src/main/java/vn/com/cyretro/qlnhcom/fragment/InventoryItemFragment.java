/*
 * Shows a restaurant menu of inventory items in a grid and lets a user narrow it, open an item's
 * detail screen or replace an item's picture. The grid can be narrowed by a horizontal list of
 * category types, a vertical panel of menu categories, a filter spinner and a text search.
 * onCreate reads role permissions and builds the adapters, onViewCreated attaches them to the
 * views, and onActivityCreated wires the listeners and starts an async load whose fill step calls
 * showData. Every filter starts from allItems and writes into filteredItems, which the main grid
 * adapter displays, while the search adapter keeps its own copy of allItems as its source. A
 * picture change runs from the popup through a permission check, camera or gallery, a background
 * decode into the shared imageFile, an upload, saveInventoryItemImage and onImageUploaded, with
 * selectedItem naming the item at every step. EventBus events reload or redraw the data after
 * edits made on other screens.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import app.asyncload.AsyncDataLoader;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.AddInventoryItemActivity;
import vn.com.cyretro.qlnhcom.adapter.GridViewInventoryItemAdapter;
import vn.com.cyretro.qlnhcom.adapter.GridViewInventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemFilterSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.ViewSlideAnimator;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.enums.RestaurantTypeOption;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PermissionAction;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ImageType;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadAddOrderFragment;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.event.OnReloadIncentoryFragment;
import vn.com.cyretro.qlnhcom.object.event.OnReloadInventoryMenu;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.service.starter.InventoryItemDetailData;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveInventoryItemParam;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.object.spinner.InventoryItemFilterSpinner;
import vn.com.cyretro.qlnhcom.popup.UploadImageOrderPopup;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.ImageFileType;
import vn.com.cyretro.qlnhcom.service.entites.ImageObject;
import vn.com.cyretro.qlnhcom.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnhcom.service.entites.SyncUploadImageResponse;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteGridView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import imaging.ImageUtils;

/**
 * Fragment on top of BaseFragment, which receives its layout and tag from getLayout and getTAG and
 * calls initView with the bound view. It implements OnKeySearchChange only so it can be passed to
 * the search view in onActivityCreated; both callbacks of that interface are left empty here.
 */
public class InventoryItemFragment extends BaseFragment implements OnKeySearchChange {
    private TextView titleView;
    private RecyclerView categoryRecycler;
    private RecyclerView inventoryCategoryRecycler;
    private Spinner filterSpinner;
    private MISAAutoCompleteGridView searchView;
    private ImageView collapseImage;
    private GridView searchGridView;
    private GridView inventoryGridView;
    private LinearLayout categoryLayout;
    private GridViewInventoryItemAdapter inventoryAdapter;
    private GridViewInventoryItemSearchAdapter searchAdapter;
    private InventoryItemFilterSpinnerAdapter filterAdapter;
    private RecycleViewMenuCategoryAdapter categoryAdapter;
    private CategoryAdapter leftMenuAdapter;
    /**
     * Entries of the horizontal category-type list (dish, drink, combo and so on), rebuilt by
     * MenuDataFactory on every load and copied into leftMenuAdapter.
     */
    private List<Category> categories;
    /**
     * Every inventory item read from SQLite and sorted by name; all filters and the search adapter
     * start from this list. It stays null until loadAllInventoryItems first succeeds.
     */
    private List<InventoryItem> allItems;
    /**
     * Items currently shown in the main grid. Some methods refill this list in place while others
     * replace it with a new list returned by InventoryItemFilterUtils, so do not keep references
     * to it across calls.
     */
    private List<InventoryItem> filteredItems;
    /**
     * Rows now held by categoryAdapter, always with the synthetic "All" row at index 0 once any
     * real category exists, so row index 0 never refers to a stored category.
     */
    private List<OrderMenuCategory> menuCategories;
    /**
     * Despite its name, this is false while the category panel is open and becomes true after the
     * user collapses it with the toggle icon. Column counts and the icon image are chosen from it.
     */
    private boolean categoryExpanded;
    /**
     * Pixel width of the category panel, computed once in applyCategoryWidth and handed to the
     * slide animator for both expanding and collapsing.
     */
    private int categoryWidth;

    /**
     * Public no-argument constructor, which Android needs to recreate a fragment after a
     * configuration change or process restart.
     */
    public InventoryItemFragment() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_inventory_item;
    }

    @Override
    protected String getTAG() {
        return InventoryItemFragment.class.getSimpleName();
    }

    /**
     * Binds every view that later methods use. This must run before onViewCreated and
     * onActivityCreated, which attach adapters and listeners to these fields.
     */
    @Override
    protected void initView(View view) {
        try {
            TextView btnAdd = view.findViewById(R.id.btnAddInventoryCategory);
            titleView = view.findViewById(R.id.tvTitleName);
            categoryRecycler = view.findViewById(R.id.rcvCategory);
            inventoryCategoryRecycler = view.findViewById(R.id.rcvInventoryCategory);
            filterSpinner = view.findViewById(R.id.spnFilter);
            searchView = view.findViewById(R.id.etSearch);
            collapseImage = view.findViewById(R.id.ivCollapse);
            searchGridView = view.findViewById(R.id.gvInventoryItemSearch);
            inventoryGridView = view.findViewById(R.id.gvInventoryItem);
            btnAdd.setOnClickListener(addCategoryListener);
            categoryLayout = view.findViewById(R.id.layout_inventory_category);
            loadingLayout = view.findViewById(R.id.lnLoading);
            // The add button is hidden for an ORDER, CASHIER or RECEPTIONLIST login that lacks the
            // manage-menu right, and for any login whose role data marks Add as inactive. For
            // example, a CASHIER with hasManageMenuRole true and no Add entry in rolePermissions
            // still sees the button. isAddDenied reads rolePermissions, which onCreate fills;
            // while that list is null, adding counts as allowed.
            if (((AppController.currentRole == LoginRoleType.ORDER ||
                    AppController.currentRole == LoginRoleType.CASHIER ||
                    AppController.currentRole == LoginRoleType.RECEPTIONLIST) &&
                    !AppController.hasManageMenuRole) || isAddDenied()) {
                btnAdd.setVisibility(View.GONE);
            } else {
                btnAdd.setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.imgBtnBack).setOnClickListener(backListener);
            collapseImage.setOnClickListener(collapseListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    /**
     * Opens the add-item screen. It passes the category type of the selected left entry so the new
     * item starts in that type. If a menu category row is selected, it also passes that row's ID.
     */
    private final View.OnClickListener addCategoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                // The search text is cleared first, so the search grid does not show stale results
                // when the user returns from the add screen.
                searchView.clearText();
                Intent intent = new Intent(getActivity(),
                        AddInventoryItemActivity.class);
                intent.putExtra("KEY_CATEGORY_TYPE", leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType().getValue());
                // The range check guards getItem against a -1 or out-of-range selection. Row 0 is
                // the synthetic "All" category, which createAllCategory builds without setting an
                // ID.
                if (categoryAdapter.getSelected() >= 0 && categoryAdapter.getSelected() < categoryAdapter.getItemCount()) {
                    intent.putExtra("KEY_INVENTORY_ITEM_CATEGORY_ID", categoryAdapter.getItem(categoryAdapter.getSelected()).getID());
                }
                KeyboardUtils.hideKeyboard(getActivity());
                startActivity(intent);

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Hides the soft keyboard before finishing the host activity, so the keyboard is not left open
     * over the previous screen.
     */
    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                KeyboardUtils.hideKeyboard(getActivity());
                getActivity().finish();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Hiển thị dữ liệu của màn hình
     */
    private void showData() {
        try {
            // The title shows the size of the whole item list, not the size of the filtered list.
            showItemCount(allItems.size());
            selectSelectedCategory();
            leftMenuAdapter.addAll(categories);
            leftMenuAdapter.notifyDataSetChanged();
            filterByCurrentCategory();
            reloadItemsAndFilter();
            // The loading overlay is removed 500 ms after the data is bound rather than straight
            // away. Any exception inside the delayed runnable is logged and does not escape.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideLoading();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, 500);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reload lại dữ liệu menu Category
     */
    private void loadCategories() {
        RestaurantTypeOption restaurantType = RestaurantTypeOption.TABLE_SERVICE;
        try {
            restaurantType = RestaurantTypeOption.getRestaurantType(MISACommon.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException nfe) {
            MISACommon.logException(nfe);
        }
        if (restaurantType == null) {
            restaurantType = RestaurantTypeOption.TABLE_SERVICE;
        }
        categories.clear();
        categories = MenuDataFactory.getDrinkFoodCategories(getContext(), restaurantType, InventoryItemFilterUtils.hasComboItem(allItems), true);
    }

    /**
     * Load lại menu Category và chọn category đang được đánh dấu chọn
     */
    private void selectSelectedCategory() {
        RestaurantTypeOption restaurantType = RestaurantTypeOption.TABLE_SERVICE;
        try {
            restaurantType = RestaurantTypeOption.getRestaurantType(MISACommon.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException ex) {
            MISACommon.logException(ex);
        }

        if (restaurantType == null) {
            restaurantType = RestaurantTypeOption.TABLE_SERVICE;
        }
        categories.clear();
        categories = MenuDataFactory.getDrinkFoodCategories(getContext(), restaurantType, InventoryItemFilterUtils.hasComboItem(allItems), true);
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).isSelected()) {
                    leftMenuAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Reload lại dữ liệu món ăn
     */
    private void reloadItemsAndFilter() {
        searchAdapter.clear();
        try {
            searchAdapter.setSourceItems(allItems);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Only DISH and DRINK get the panel opened or closed according to its row count. Every
        // other type has the panel collapsed.
        switch (leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType()) {
            case DISH:
            case DRINK:
                updateCollapseState();
                break;
            default:
                collapseCategoryPanel();
                break;
        }
        // Column choice, for example: with the panel open (flag false) and rows present,
        // num_column_product_first_menu is used, leaving room for the panel. With the panel open
        // but no rows, or after the user collapses it, num_column_product_menu is used.
        if (!categoryExpanded) {
            if (categoryAdapter.getItemCount() <= 0) {
                setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
            } else {
                setColumnCount(getResources().getInteger(R.integer.num_column_product_first_menu));
            }
        } else {
            setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
        }
        // filteredItems is passed as the destination list rather than assigned. It is then cleared
        // out of the adapter and re-added by refreshInventoryGrid.
        InventoryItemFilterUtils.selectItemsByMenuType(leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType(), allItems, filteredItems);
        inventoryAdapter.clear();
        refreshInventoryGrid();
    }

    private void refreshInventoryGrid() {
        inventoryAdapter.addItems(filteredItems);
    }

    /**
     * Trả về category tất cả danh mục
     */
    private OrderMenuCategory createAllCategory() {
        OrderMenuCategory allCategory = new OrderMenuCategory();
        allCategory.setName(getString(R.string.common_label_all));
        allCategory.setAll(true);
        return allCategory;
    }

    /**
     * Lấy ra tất cả các item trong kho
     */
    private void loadAllInventoryItems() {
        try {
            allItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemForMenu();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị danh mục theo category đang chọn
     */
    private void filterByCurrentCategory() {
        showCategoriesForType(leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryFilter());
    }

    /**
     * Hiển thị category tai vtri
     */
    private void showCategoriesAtPosition(int position) {
        showCategories(leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryFilter(), position);
    }


    /**
     * Thiết lập các sự kiện click và chọn filter
     */
    private void setupListeners() {
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Android's Spinner reports a selection once when it is first laid out with
                    // its adapter. firstSelection swallows that first call, so only choices the
                    // user makes re-filter the grid.
                    if (!firstSelection) {
                        KeyboardUtils.hideKeyboardDelayed(getActivity());
                        // Only the listed category types produce a menu type. For any other value,
                        // menuType stays null and neither grid changes.
                        MenuCategoryType menuType = null;
                        switch (leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType()) {
                            case DISH:
                            case DRINK:
                            case COMBO:
                            case OTHER:
                                menuType = leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType();
                                break;
                            case SPECIAL:
                                // For the SPECIAL type the menu type is also read from the
                                // selected left entry. Any other type leaves menuType null, and
                                // nothing is filtered.
                                menuType = leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType();
                                break;
                        }
                        if (menuType != null) {
                            // The main grid is rebuilt from the whole item list filtered by type
                            // and by the newly chosen spinner entry.
                            InventoryItemFilterSpinner filter = filterAdapter.getItem(position);
                            List<InventoryItem> filteredItems = InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(
                                    menuType, allItems, filter);
                            inventoryAdapter.clear();
                            inventoryAdapter.addItems(filteredItems);
                            inventoryAdapter.notifyDataSetChanged();
                            // When search text is present, the search grid's current results are
                            // narrowed by the same type and filter, rather than re-searching from
                            // allItems.
                            if (!MISACommon.isNullOrEmpty(searchView.getText())) {
                                List<InventoryItem> filterSearchInventoryItems = InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(
                                        menuType,
                                        searchAdapter.getFilteredItems(),
                                        filter);

                                searchAdapter.clear();
                                searchAdapter.addItems(filterSearchInventoryItems);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // This is reset after the first call of any kind, including the swallowed
                    // layout-time call.
                    firstSelection = false;
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A tap on a category panel row re-filters the main grid through onMenuCategoryClicked.
        categoryAdapter.setCategoryClickListener(new RecycleViewMenuCategoryAdapter.IOnClickOderMenuCategory() {
            @Override
            public void onClick(OrderMenuCategory menuCategory) {
                try {
                    onMenuCategoryClicked(menuCategory);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        // A tap on a left entry scrolls the horizontal list to it, then re-filters with row 0
        // ("All") of its category panel selected.
        leftMenuAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    categoryRecycler.smoothScrollToPosition(position);
                    onCategorySelected(position);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        // Image and body taps on the main grid. Both look up the item by the adapter position of
        // the tap.
        inventoryAdapter.setOnClickItemListener(new GridViewInventoryItemAdapter.OnClickItemListener() {
            @Override
            public void onClickImage(View view, int position) {
                try {
                    KeyboardUtils.hideKeyboard(getActivity());
                    // Only users allowed to edit may change a picture. selectedItem is recorded
                    // here because the whole asynchronous upload chain reads it later.
                    if (hasEditPermission()) {
                        selectedItem = inventoryAdapter.getItem(position);
                        showUploadImagePopup(view, position);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickItem(int position) {
                try {
                    KeyboardUtils.hideKeyboard(getActivity());
                    // The detail screen opens if any one of edit, add or delete is allowed. The
                    // denied flags tell that screen which actions to disable.
                    if (canOpenDetail()) {
                        InventoryItem inventoryItem = inventoryAdapter.getItem(position);
                        String key = inventoryItem.getInventoryItemID();
                        Intent intent = new Intent(getActivity(),
                                AddInventoryItemActivity.class);
                        intent.putExtra("key_inventory_item_id", key);
                        intent.putExtra("KEY_DENIED_DELETE", isDeleteDenied());
                        intent.putExtra("KEY_DENIED_EDIT", !hasEditPermission());
                        // The selected category row's ID is passed only when the selection is a
                        // valid row index, the same guard used by the add button.
                        if (categoryAdapter.getSelected() >= 0 && categoryAdapter.getSelected() < categoryAdapter.getItemCount()) {
                            intent.putExtra("KEY_INVENTORY_ITEM_CATEGORY_ID", categoryAdapter.getItem(categoryAdapter.getSelected()).getID());
                        }
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        // Same two handlers for the search results grid. Positions here index the search adapter,
        // not the main grid.
        searchAdapter.setOnClickItemListener(new GridViewInventoryItemSearchAdapter.OnClickItemListener() {
            @Override
            public void onClickImage(View view, int position) {
                try {
                    KeyboardUtils.hideKeyboard(getActivity());
                    if (hasEditPermission()) {
                        // The popup below is placed using columnCount, the main grid's column
                        // count, even for a cell in the search grid.
                        selectedItem = searchAdapter.getItem(position);
                        showUploadImagePopup(view, position);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickItem(int position) {
                try {
                    // Unlike the main grid handler, this one hides the keyboard with a delay.
                    KeyboardUtils.hideKeyboardDelayed(getActivity());
                    if (canOpenDetail()) {
                        InventoryItem item = searchAdapter.getItem(position);
                        String key = item.getInventoryItemID();
                        Intent intent1 = new Intent(getActivity(),
                                AddInventoryItemActivity.class);
                        intent1.putExtra("KEY_DENIED_DELETE", isDeleteDenied());
                        intent1.putExtra("KEY_DENIED_EDIT", !hasEditPermission());
                        intent1.putExtra("key_inventory_item_id", key);
                        if (categoryAdapter.getSelected() >= 0 && categoryAdapter.getSelected() < categoryAdapter.getItemCount()) {
                            intent1.putExtra("KEY_INVENTORY_ITEM_CATEGORY_ID", categoryAdapter.getItem(categoryAdapter.getSelected()).getID());
                        }
                        startActivity(intent1);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Filter lai category khi click
     */
    private void onCategorySelected(int position) {
        filterItemsByCategory(position, 0);
    }

    /**
     * Filter lai mon an sau khi click vao category
     */
    private void filterItemsByCategory(int position, int positionChild) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        filteredItems.clear();
        List<InventoryItem> filteredSearchItems = new ArrayList<>();
        MenuCategoryType filterType = null;
        // The spinner's current choice is kept, so switching category type does not reset the
        // filter.
        InventoryItemFilterSpinner filter = filterAdapter.getItem(filterSpinner.getSelectedItemPosition());
        switch (leftMenuAdapter.getItem(position).getCategoryType()) {
            case DISH:
            case DRINK:
            case COMBO:
            case OTHER:
                // categoryAdapter is emptied before showCategories, so an empty category list
                // leaves the panel with no rows rather than the rows of the previous type.
                categoryAdapter.clear();
                showCategories(leftMenuAdapter.getItem(position).getCategoryFilter(), positionChild);
                updateCollapseState();
                // The wide column count is used only while the panel is open and its toggle icon
                // is visible. updateCollapseState has just made the icon visible when rows exist,
                // or hidden it through hideCategoryPanel when none exist.
                if (!categoryExpanded && collapseImage.getVisibility() == View.VISIBLE) {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_first_menu));
                } else {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                }
                filterType = leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType();
                filteredItems = InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(
                        filterType, allItems, filter);
                if (!MISACommon.isNullOrEmpty(searchView.getText())) {
                    filteredSearchItems = InventoryItemFilterUtils.searchInventoryItems(
                            InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(filterType,
                                    allItems, filter), searchView.getText());
                }
                break;
            // SPECIAL items fill the full width: the category panel is hidden and the full column
            // count is used, and the type comes from the tapped entry itself.
            case SPECIAL:
                setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                filterType = leftMenuAdapter.getItem(position).getCategoryType();
                filteredItems = InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(
                        filterType, allItems, filter);
                if (!MISACommon.isNullOrEmpty(searchView.getText())) {
                    filteredSearchItems = InventoryItemFilterUtils.searchInventoryItems(
                            InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(
                                    filterType,
                                    allItems,
                                    filter
                            )
                            , searchView.getText());
                }
                hideCategoryPanel();
                break;
        }
        // The main grid always shows the new result. The search grid keeps its old content when
        // the search text is empty, because nothing is shown for it then.
        inventoryAdapter.clear();
        inventoryAdapter.addItems(filteredItems);
        inventoryAdapter.notifyDataSetChanged();
        if (!MISACommon.isNullOrEmpty(searchView.getText())) {
            searchAdapter.clear();
            searchAdapter.addItems(filteredSearchItems);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Filter lai mon an sau khi click vao category
     */
    private void filterItemsByMenuCategory(int position, int positionChild) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        filteredItems.clear();
        List<InventoryItem> filteredSearchItems = new ArrayList<>();
        MenuCategoryType filterType = null;
        InventoryItemFilterSpinner filter = filterAdapter.getItem(filterSpinner.getSelectedItemPosition());
        switch (leftMenuAdapter.getItem(position).getCategoryType()) {
            case DISH:
            case DRINK:
            case COMBO:
            case OTHER:
                categoryAdapter.clear();
                showCategories(leftMenuAdapter.getItem(position).getCategoryFilter(), positionChild);
                updateCollapseState();
                if (!categoryExpanded && collapseImage.getVisibility() == View.VISIBLE) {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_first_menu));
                } else {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                }
                filterType = leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType();
                List<InventoryItem> listInventoryItemByOrderCategory = new ArrayList<>();
                try {
                    // positionChild indexes categoryAdapter, whose row 0 is the "All" row.
                    // reloadWithCategory only takes this path when the selected row is greater
                    // than 0.
                    listInventoryItemByOrderCategory = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(categoryAdapter.getItem(positionChild).getID());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                // IDs are joined with a trailing underscore after each one. For example, items
                // with IDs A and B give "A_B_". If the lookup fails or finds nothing, the string
                // is empty.
                StringBuilder valueFilterNew = new StringBuilder();
                if (listInventoryItemByOrderCategory != null) {
                    for (InventoryItem itemInvetory : listInventoryItemByOrderCategory) {
                        valueFilterNew.append(itemInvetory.getInventoryItemID()).append("_");
                    }
                }
                // The ID string is matched against allItems rather than using the SQLite rows
                // directly, so the order of allItems (by name) and the spinner filter both apply.
                filteredItems = InventoryItemFilterUtils.selectItemsByIdsAndFilter(valueFilterNew.toString(), allItems, filter);
                if (!MISACommon.isNullOrEmpty(searchView.getText())) {
                    filteredSearchItems = InventoryItemFilterUtils.searchInventoryItems(
                            InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(filterType,
                                    allItems, filter), searchView.getText());
                }
                break;
            // SPECIAL also runs the category lookup, but the category panel is hidden afterwards.
            case SPECIAL:
                setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                filterType = leftMenuAdapter.getItem(position).getCategoryType();
                List<InventoryItem> listInventoryItemByOrderCategorySpecial = new ArrayList<>();
                try {
                    listInventoryItemByOrderCategorySpecial = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(categoryAdapter.getItem(positionChild).getID());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                StringBuilder valueFilter = new StringBuilder();
                if (listInventoryItemByOrderCategorySpecial != null) {
                    for (InventoryItem itemInvetory : listInventoryItemByOrderCategorySpecial) {
                        valueFilter.append(itemInvetory.getInventoryItemID()).append("_");
                    }
                }
                filteredItems = InventoryItemFilterUtils.selectItemsByIdsAndFilter(valueFilter.toString(), allItems, filter);
                if (!MISACommon.isNullOrEmpty(searchView.getText())) {
                    filteredSearchItems = InventoryItemFilterUtils.searchInventoryItems(
                            InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(
                                    filterType,
                                    allItems,
                                    filter
                            )
                            , searchView.getText());
                }
                hideCategoryPanel();
                break;
        }
        inventoryAdapter.clear();
        inventoryAdapter.addItems(filteredItems);
        inventoryAdapter.notifyDataSetChanged();
        if (!MISACommon.isNullOrEmpty(searchView.getText())) {
            searchAdapter.clear();
            searchAdapter.addItems(filteredSearchItems);
            searchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Filter lai mon an sau khi click vao category
     */
    private void filterItemsByCategoryId(int position, String categoryId) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        filteredItems.clear();
        searchAdapter.getFilteredItems();
        List<InventoryItem> filteredSearchItems = new ArrayList<>();
        MenuCategoryType filterType = null;
        InventoryItemFilterSpinner filter = filterAdapter.getItem(filterSpinner.getSelectedItemPosition());
        switch (leftMenuAdapter.getItem(position).getCategoryType()) {
            case DISH:
            case DRINK:
            case COMBO:
            case OTHER:
                categoryAdapter.clear();
                showCategoriesWithSelectedId(leftMenuAdapter.getItem(position).getCategoryFilter(), categoryId);
                updateCollapseState();
                if (!categoryExpanded && collapseImage.getVisibility() == View.VISIBLE) {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_first_menu));
                } else {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                }
                filterType = leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType();
                List<InventoryItem> listInventoryItemByOrderCategory = new ArrayList<>();
                try {
                    // A negative selection would make getItem fail, so row 0 is selected first.
                    // That is the "All" row, which has no ID of its own.
                    if (categoryAdapter.getSelected() < 0) {
                        categoryAdapter.setSelected2(0);
                    }
                    listInventoryItemByOrderCategory = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(categoryAdapter.getItem(categoryAdapter.getSelected()).getID());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                StringBuilder valueFilterNew = new StringBuilder();
                if (listInventoryItemByOrderCategory != null) {
                    for (InventoryItem itemInvetory : listInventoryItemByOrderCategory) {
                        valueFilterNew.append(itemInvetory.getInventoryItemID()).append("_");
                    }
                }
                filteredItems = InventoryItemFilterUtils.selectItemsByIdsAndFilter(valueFilterNew.toString(), allItems, filter);
                if (!MISACommon.isNullOrEmpty(searchView.getText())) {
                    filteredSearchItems = InventoryItemFilterUtils.searchInventoryItems(
                            InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(filterType,
                                    allItems, filter), searchView.getText());
                }
                break;
            case SPECIAL:
                setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                filterType = leftMenuAdapter.getItem(position).getCategoryType();
                List<InventoryItem> listInventoryItemByOrderCategorySpecial = new ArrayList<>();
                try {
                    if (categoryAdapter.getSelected() < 0) {
                        categoryAdapter.setSelected2(0);
                    }
                    listInventoryItemByOrderCategorySpecial = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(categoryAdapter.getItem(categoryAdapter.getSelected()).getID());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                StringBuilder valueFilter = new StringBuilder();
                if (listInventoryItemByOrderCategorySpecial != null) {
                    for (InventoryItem itemInvetory : listInventoryItemByOrderCategorySpecial) {
                        valueFilter.append(itemInvetory.getInventoryItemID()).append("_");
                    }
                }
                filteredItems = InventoryItemFilterUtils.selectItemsByIdsAndFilter(valueFilter.toString(), allItems, filter);
                if (!MISACommon.isNullOrEmpty(searchView.getText())) {
                    filteredSearchItems = InventoryItemFilterUtils.searchInventoryItems(
                            InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(
                                    filterType,
                                    allItems,
                                    filter
                            )
                            , searchView.getText());
                }
                hideCategoryPanel();
                break;
        }
        inventoryAdapter.clear();
        inventoryAdapter.addItems(filteredItems);
        inventoryAdapter.notifyDataSetChanged();
        if (!MISACommon.isNullOrEmpty(searchView.getText())) {
            searchAdapter.clear();
            searchAdapter.addItems(filteredSearchItems);
            searchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Lọc lại dữ liệu mon ăn theo filter khi click vào Category
     */
    private void onMenuCategoryClicked(OrderMenuCategory menuCategory) {
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
            InventoryItemFilterSpinner filter = filterAdapter.getItem(filterSpinner.getSelectedItemPosition());
            // The upsell row is recognised by its display name. It shows every item of the
            // selected type sorted by name, ignoring the spinner filter, and refills filteredItems
            // in place.
            if (TextUtils.equals(menuCategory.getName(), getString(R.string.create_order_btn_upsell))) {
                InventoryItemFilterUtils.selectItemsByMenuType(leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType(), allItems, filteredItems);
                InventoryItemFilterUtils.sortItemsByName(filteredItems);

            } else if (menuCategory.isIsAll()) {

                // The "All" row: every item of the selected type that passes the spinner filter.
                filteredItems = InventoryItemFilterUtils.selectItemsByMenuTypeAndFilter(leftMenuAdapter.getItem(leftMenuAdapter.getSelectedPosition()).getCategoryType(), allItems, filter);

            } else {

                try {

                    List<InventoryItem> listInventoryItem = new ArrayList<>();

                    // For a real category, its own items come first, followed by the items of each
                    // direct child category. Deeper levels are not read.
                    List<InventoryItem> listItemTmp = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuCategory.getID());
                    listInventoryItem.addAll(listItemTmp);
                    if (menuCategory.getMenuCategoryListChild() != null) {
                        for (OrderMenuCategory menuChild : menuCategory.getMenuCategoryListChild()) {
                            List<InventoryItem> lstItem = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuChild.getID());
                            listInventoryItem.addAll(lstItem);
                        }
                    }

                    // Builds the same underscore-separated ID string as filterItemsByMenuCategory.
                    // An item linked to both a parent and a child appears twice in it.
                    StringBuilder valueFilter = new StringBuilder();

                    for (InventoryItem itemInvetory : listInventoryItem) {
                        valueFilter.append(itemInvetory.getInventoryItemID()).append("_");
                    }

                    // If any lookup throws, the exception is logged and filteredItems keeps
                    // whatever list it held before this tap.
                    filteredItems = InventoryItemFilterUtils.selectItemsByIdsAndFilter(valueFilter.toString(), allItems, filter);

                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
            inventoryAdapter.clear();
            inventoryAdapter.addItems(filteredItems);
            inventoryAdapter.notifyDataSetChanged();
            // The grid scrolls back to the top and the search text is cleared, so the new
            // category's items are shown from the start without a leftover search.
            inventoryGridView.smoothScrollToPosition(0);
            searchView.clearText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Created lazily by showUploadProgress and reused for every later upload. Dismissed when an
     * upload ends in onImageUploaded or in onErrorResponse.
     */
    private ProgressDialog progressDialog;

    /**
     * Xử lý kết quả upload hình ảnh
     */
    private void onImageUploaded(ImageObject url) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (url != null) {
            if (MISACommon.isNullOrEmpty(url.getFileResourceID())) {
                new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
            } else {
                selectedItem.setEditMode(EditMode.EDIT.getValue());
                selectedItem.setFileResourceID(url.getFileResourceID());
                selectedItem.setImageType(ImageType.UPLOAD.getValue());

                // The same fixed item, apply and ref type values that saveInventoryItemImage
                // writes.
                selectedItem.setItemType(1);
                selectedItem.setApplyType(2);
                selectedItem.setRefType(0);
                inventoryAdapter.notifyDataSetChanged();
                searchAdapter.notifyDataSetChanged();

                List<InventoryItemBase> listInventoryItem = new ArrayList<>();
                // The row is re-read from SQLite so that only the picture fields change on the
                // stored record before it is written back.
                InventoryItemBase item = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(selectedItem.getInventoryItemID());
                item.setFileResourceID(url.getFileResourceID());
                item.setImageType(ImageType.UPLOAD.getValue());
                listInventoryItem.add(item);

                InventoryItemDB.getInstance().updateSync(listInventoryItem);
                new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_update_image_success)).show();
            }
        } else {
            new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
        }
        // Removes the temporary file made from the camera or gallery image, whatever the outcome.
        if (imageFile.exists()) {
            imageFile.getAbsolutePath();
            imageFile.delete();
        }

    }

    /**
     * The item whose picture is being changed. It is set on an image tap and read by the upload
     * task, the save request and the result handler. It has to keep naming the same item until
     * onImageUploaded finishes, because each of those steps reads it again.
     */
    private InventoryItem selectedItem;

    /**
     * Online upload path as an AsyncTask. onPreExecute shows the progress dialog on the UI thread,
     * doInBackground sends the file on a worker thread, and onPostExecute hands the result back on
     * the UI thread. setFile must be called before execute.
     */
    private class UploadImageTask extends AsyncTask<Void, Void, ImageObject> {
        private File imageFile;

        private void setFile(File imageFile) {
            this.imageFile = imageFile;
        }

        @Override
        protected ImageObject doInBackground(Void... voids) {
            ImageObject imageObject = null;
            try {
                // Without a selected item nothing is uploaded and the result stays null, which
                // onPostExecute reports as a failure.
                if (selectedItem != null) {
                    imageObject = SynchronizeService.getInstance().uploadImageInventoryItem(getActivity(), imageFile, selectedItem.getInventoryItemID());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            return imageObject;
        }

        @Override
        protected void onPostExecute(ImageObject url) {
            super.onPostExecute(url);
            // A null upload result skips the save and is reported as a failed upload.
            if (url != null) {
                try {
                    saveInventoryItemImage(url);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            } else {
                onImageUploaded(null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showUploadProgress();
        }
    }

    /**
     * Hiển thị progess khi update ảnh
     */
    private void showUploadProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.add_inventory_item_msg_image_updating));
                progressDialog.setCanceledOnTouchOutside(false);
            }

            progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lưu hình ảnh vào kho hàng
     */
    private void saveInventoryItemImage(final ImageObject image) {
        try {
            List<InventoryItemDetailData> lstDetails = new ArrayList<>();
            InventoryItemDetailData  inventoryItemDetailData = new InventoryItemDetailData();
            // The single detail entry carries only the entity name InventoryItemDetailAddition,
            // with no other data.
            inventoryItemDetailData.setEntityName(InventoryItemDetailAddition.class.getSimpleName());
            lstDetails.add(inventoryItemDetailData);
            vn.com.cyretro.qlnhcom.object.service.starter.InventoryItem inventoryItemCustom =new vn.com.cyretro.qlnhcom.object.service.starter.InventoryItem();
            selectedItem.setEditMode(EditMode.EDIT.getValue());
            selectedItem.setFileResourceID(image.getFileResourceID());
            // The file name is set to the file resource ID as well.
            selectedItem.setFileName(image.getFileResourceID());
            selectedItem.setImageType(ImageType.UPLOAD.getValue());
            selectedItem.setItemType(1);
            selectedItem.setApplyType(2);
            selectedItem.setRefType(0);
            InventoryItem inventoryItem = null;
            // When printing orders through a PC is enabled, the item is read with its kitchen
            // list. If that list is present, it is copied onto selectedItem. Otherwise the item's
            // single kitchen ID is used as its list, so the saved record always carries a kitchen
            // list.
            if (KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                inventoryItem = SQLiteInventoryItemBL.getInstance()
                        .getInventoryItemByIDMultiKitchen(selectedItem.getInventoryItemID());
                if (!MISACommon.isNullOrEmpty(inventoryItem.getListKitchenID())) {
                    selectedItem.setListKitchenID(inventoryItem.getListKitchenID());
                } else {
                    inventoryItem.setListKitchenID(inventoryItem.getKitchenID());
                }

                // set lai ten bep in
                if (!MISACommon.isNullOrEmpty(inventoryItem.getListKitchenName())) {
                    selectedItem.setListKitchenName(inventoryItem.getListKitchenName().trim());
                    selectedItem.setKitchenName(inventoryItem.getListKitchenName().trim());
                    inventoryItem.setKitchenName(inventoryItem.getListKitchenName().trim());
                }
            } else {
                inventoryItem = SQLiteInventoryItemBL.getInstance()
                        .getInventoryItemByItemID(selectedItem.getInventoryItemID());
            }

            inventoryItem.setEditMode(EditMode.EDIT.getValue());
            inventoryItem.setFileResourceID(image.getFileResourceID());
            inventoryItem.setFileName(image.getFileResourceID());
            inventoryItem.setFileType(ImageType.UPLOAD.getValue());
            inventoryItem.setImageType(ImageType.UPLOAD.getValue());
            inventoryItem.setItemType(1);
            inventoryItem.setApplyType(2);
            inventoryItem.setRefType(0);
            // Fills the new service-side InventoryItem from the local record, which now holds the
            // picture fields set just above.
            EntityMapper.copyProperties(inventoryItemCustom,inventoryItem);
            CommonInputStarter commonInputStarter = new CommonInputStarter();
            SaveInventoryItemParam param =new SaveInventoryItemParam(inventoryItemCustom,lstDetails);
            // The request body is the Gson JSON of the item together with its detail list.
            commonInputStarter.setData(GsonHelper.getGson().toJson(param));
            CommonService.getInstance().saveInventoryItem(commonInputStarter, new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        MISACommon.logException(error);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // An HTTP 408 status gets the internet-connection message. Any other
                        // status, or no network response at all, gets the generic error.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error_connection_internet)).show();
                        } else {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                        }

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void onErrorService(String error) {
                    try {
                        // The service reports a missing network as the string NO_NETWORK. That
                        // case gets the no-internet message and every other error gets the generic
                        // one. The progress dialog is not dismissed in this path.
                        if (TextUtils.equals(error, "NO_NETWORK")) {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                        } else {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                        }
                        MISACommon.logMessage(error);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    // The JSON reply is parsed into StarterServiceOutput, and only its success
                    // flag decides the outcome passed to onImageUploaded.
                    try {
                        String dataResponse = response.toString();
                        StarterServiceOutput serviceOutput = GsonHelper.getGson().fromJson(dataResponse,
                                StarterServiceOutput.class);
                        if (serviceOutput.isSuccess()) {
                            onImageUploaded(image);
                        } else {
                            onImageUploaded(null);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public String getTag() {
                    return "SaveInventoryItem";
                }

            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Transfer từ List inventory Categories sang List OrderMenuCategories
     */
    private List<OrderMenuCategory> toOrderMenuCategories(List<InventoryItemCategory> categories) {
        List<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
        for (InventoryItemCategory inventoryItemCategory : categories) {
            orderMenuCategories.add(new OrderMenuCategory(inventoryItemCategory));
        }
        return orderMenuCategories;
    }

    /**
     * Column count last applied to the main grid. It starts at 0 and is first set when showData
     * runs reloadItemsAndFilter. showUploadImagePopup divides a position by it, so it must be
     * non-zero before an image tap is handled.
     */
    private int columnCount;

    /**
     * Thiết lập tổng số cột column
     */
    private void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        inventoryGridView.setNumColumns(this.columnCount);
    }

    /**
     * Thiết lập thông tin đầu vào cho View search kho hàng
     */
    private void setupSearchView() {
        searchView.setGridView(searchGridView);
        searchView.setAdapter(searchAdapter);
        searchView.setViewOnChange(new MISAAutoCompleteGridView.IAutoCompleteGridViewOnChange() {
            @Override
            public void onChanged(String searchText) {
                try {
                    if (filterSpinner.getCount() > 0) {
                        filterSpinner.setSelection(0);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Cấu hình recycleview left menu
     */
    private void setupCategoryRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect,
                                       int itemPosition, RecyclerView parent) {
                outRect.set(4, 0, 0, 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                try {
                    int top = parent.getTop();
                    int bottom = parent.getTop() - parent.getPaddingBottom();
                    ColorDrawable myPaint = new ColorDrawable(Color.TRANSPARENT);
                    int childCount = parent.getChildCount();
                    for (int index = 0; index < childCount; ++index) {
                        View child = parent.getChildAt(index);
                        RecyclerView.LayoutParams params =
                                (RecyclerView.LayoutParams) child.getLayoutParams();
                        int left = child.getLeft() + params.leftMargin;
                        int right = left + 4;
                        myPaint.setBounds(left, top, right, bottom);
                        myPaint.draw(c);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setAdapter(leftMenuAdapter);
    }

    /**
     * Cấu hình recycleview menu category
     */
    private void setupInventoryCategoryRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        inventoryCategoryRecycler.setHasFixedSize(true);
        inventoryCategoryRecycler.setLayoutManager(layoutManager);
        inventoryCategoryRecycler.setAdapter(categoryAdapter);
    }

    /**
     * True while the panel should slide open on the next updateCollapseState that finds rows.
     * hideCategoryPanel sets it, and that first update clears it. For example, moving from
     * SPECIAL, which hides the panel, to DISH with rows animates the panel open once; later DISH
     * reloads do not animate again.
     */
    private boolean categoryPending = true;

    /**
     * Shows the toggle icon. With rows, it opens the panel if it is pending, then sets the icon
     * from categoryExpanded. The expand image is shown while the flag is false, meaning the panel
     * is open. Without rows, the icon and panel are hidden and the panel becomes pending again.
     */
    private void updateCollapseState() {
        showCollapseIcon();
        if (categoryAdapter.getItemCount() > 0) {
            if (!categoryExpanded && categoryPending) {
                animateCategoryPanel();
            }
            if (!categoryExpanded) {
                collapseImage.setImageResource(R.drawable.ic_left_menu_expand);
            } else {
                collapseImage.setImageResource(R.drawable.ic_left_menu_collapse);
            }
            categoryPending = false;
        } else {
            hideCategoryPanel();
        }
    }

    /**
     * Hiển thị danh sách danh mục theo loại
     */
    private void showCategoriesForType(InventoryCategoryType type) {
        showCategories(type, 0);
    }

    /**
     * Hiển thị danh sách danh mục theo loại và chọn danh mục tại vị trí
     */
    private void showCategories(InventoryCategoryType type, int position) {
        List<OrderMenuCategory> menuCategories = new ArrayList<>();
        InventoryItemFilterUtils.selectMenuCategoriesByType(type, allMenuCategories, menuCategories);
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            this.menuCategories = menuCategories;
        } else {
            this.menuCategories = InventoryItemFilterUtils.buildCategoryTree(menuCategories);
        }
        if (this.menuCategories.size() > 0) {
            categoryAdapter.clear();
            // The "All" row is added after the list is built, so this.menuCategories always has it
            // first and real categories shift up by one index.
            this.menuCategories.add(0, createAllCategory());
            categoryAdapter.addAll(this.menuCategories);
            position = position >= this.menuCategories.size() ? this.menuCategories.size() - 1 : position;
            categoryAdapter.setSelected2(position);
            try {
                inventoryCategoryRecycler.scrollToPosition(categoryAdapter.getSelected());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            categoryAdapter.notifyDataSetChanged();
        } else {
            // No categories of this type: the panel is hidden. The adapter is not cleared here;
            // callers that need empty rows clear it themselves first.
            hideCategoryPanel();
        }
    }

    /**
     * Hiển thị danh sách danh mục theo loại và chọn danh mục có ID tương ứng
     */
    private void showCategoriesWithSelectedId(InventoryCategoryType type, String categoryId) {
        List<OrderMenuCategory> menuCategories = new ArrayList<>();
        InventoryItemFilterUtils.selectMenuCategoriesByType(type, allMenuCategories, menuCategories);
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            this.menuCategories = menuCategories;
        } else {
            this.menuCategories = InventoryItemFilterUtils.buildCategoryTree(menuCategories);
        }
        if (this.menuCategories.size() > 0) {
            categoryAdapter.clear();
            this.menuCategories.add(0, createAllCategory());
            categoryAdapter.addAll(this.menuCategories);
            int position = 0;
            for (int i = 0; i < this.menuCategories.size(); i++) {
                // The loop does not break, so if several rows share the ID, the last one wins.
                if (TextUtils.equals(categoryId, this.menuCategories.get(i).getID())) {
                    position = i;
                }
            }
            position = position >= this.menuCategories.size() ? this.menuCategories.size() - 1 : position;
            categoryAdapter.setSelected2(position);
            try {
                inventoryCategoryRecycler.scrollToPosition(categoryAdapter.getSelected());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            categoryAdapter.notifyDataSetChanged();
        } else {
            hideCategoryPanel();
        }
    }

    /**
     * Hiển thị nút thu gọn category
     */
    private void showCollapseIcon() {
        collapseImage.setVisibility(View.VISIBLE);
    }

    /**
     * Ẩn nút thu gọn category
     */
    private void hideCollapseIcon() {
        collapseImage.setVisibility(View.GONE);
    }

    /**
     * Full-screen loading overlay bound in initView. It is hidden once, 500 ms after showData
     * runs.
     */
    private LinearLayout loadingLayout;

    /**
     * Ẩn Loading
     */
    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Thu gọn panel category
     */
    private void hideCategoryPanel() {
        hideCollapseIcon();
        collapseCategoryPanel();
        categoryPending = true;
    }

    /**
     * Hiển thị danh sách kết quả tìm kiếm
     */
    private void showSearchResults() {
        searchGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Ẩn danh sách kết quả tìm kiếm
     */
    private void hideSearchResults() {
        searchGridView.setVisibility(View.GONE);
    }

    /**
     * Thu gọn Category
     */
    private void collapseCategoryPanel() {
        if (!categoryExpanded && categoryLayout.getVisibility() == View.VISIBLE) {
            ViewSlideAnimator.collapseView(categoryLayout, categoryWidth);
        }
    }


    /**
     * Mở rộng category
     */
    private void animateCategoryPanel() {
        ViewSlideAnimator.expandView(categoryLayout, categoryWidth,
                getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    /**
     * Sự kiện click vào nút thu gọn/mở rộng category
     */
    private final View.OnClickListener collapseListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                toggleCategoryPanel();

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Chuyển đổi trạng thái category
     */
    private void toggleCategoryPanel() {
        if (categoryExpanded) {
            animateCategoryPanel();
            collapseImage.setImageResource(R.drawable.ic_left_menu_expand);
            columnCount = getResources().getInteger(R.integer.num_column_product_first_menu);
        } else {
            collapseCategoryPanel();
            collapseImage.setImageResource(R.drawable.ic_left_menu_collapse);
            columnCount = getResources().getInteger(R.integer.num_column_product_menu);
        }
        setColumnCount(columnCount);
        // The flag is flipped last because collapseCategoryPanel checks it and would do nothing if
        // it were already true.
        categoryExpanded = !categoryExpanded;
    }

    /**
     * Hiển thị số lượng item
     */
    private void showItemCount(int size) {
        try {
            titleView.setText(String.format(getString(R.string.inventory_item_label_title), size));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tính và áp dụng chiều rộng cho panel category
     */
    private void applyCategoryWidth() {
        try {
            int screenWidth = MISACommon.getScreenWidth(getActivity());
            categoryWidth = (screenWidth - (getResources().getDimensionPixelSize(R.dimen.margin_normal) +
                    getResources().getDimensionPixelSize(R.dimen.margin_recycle_view_category) * 2)) / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(categoryWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryLayout.setLayoutParams(layoutParams);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Every menu category for the current national type, sorted by type and name. showCategories
     * selects from it, so it must be loaded before the panel is filled.
     */
    private List<OrderMenuCategory> allMenuCategories = new ArrayList<>();

    /**
     * Runs after onCreate and onViewCreated, so the adapters and filterAdapter already exist when
     * the listeners are attached. loadData fills allItems, sorts them and loads menu categories;
     * fillData then shows them through showData. Each step logs its own exceptions, so a failed
     * load still reaches showData.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            setupCategoryRecycler();
            setupInventoryCategoryRecycler();
            applyCategoryWidth();
            setupSearchView();
            // This fragment is passed as the search key listener; its two callbacks do nothing.
            searchView.setupSearch(true, this, getActivity());
            setupListeners();
            searchView.setHint(getString(R.string.inventory_item_hint_search));
            AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        showData();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        loadAllInventoryItems();
                        InventoryItemFilterUtils.sortItemsByName(allItems);
                        loadMenuCategories();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String rolePermissionsStr = intent.getStringExtra("KEY_ROLE_DATA");
                if (!MISACommon.isNullOrEmpty(rolePermissionsStr)) {
                    rolePermissions = GsonHelper.parseList(rolePermissionsStr, PermissionOfRoleInSubSystemMaping.class);
                }
            }
            // Registration is paired with unregister in onDestroy, otherwise EventBus would keep
            // delivering to a destroyed fragment.
            EventBus.getDefault().register(this);
            loadStartTime = Calendar.getInstance().getTimeInMillis();
            categoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
            categoryAdapter.setUpperCaseLabels(false);
            categories = new ArrayList<>();
            filteredItems = new ArrayList<>();
            menuCategories = new ArrayList<>();
            leftMenuAdapter = new CategoryAdapter(getContext());
            inventoryAdapter = new GridViewInventoryItemAdapter(getContext());
            searchAdapter = new GridViewInventoryItemSearchAdapter(getContext(), 0);
            // The search grid is shown or hidden by whether the search box holds text; the result
            // count passed in is not used.
            searchAdapter.setOnSearchChangedListener(new GridViewInventoryItemSearchAdapter.IOnSearchChanged() {
                @Override
                public void onSearchChanged(int count) {
                    try {
                        if (!TextUtils.isEmpty(searchView.getText())) {
                            showSearchResults();
                        } else {
                            hideSearchResults();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // Reports a fixed screen name to the application helper.
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Th\u1ef1c \u0111\u01a1n", "Th\u1ef1c \u0111\u01a1n");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Đồng bộ và load lại dữ liệu thực đơn
     */
    @Subscribe
    public void onEvent(OnReloadInventoryMenu event) {
        try {
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            String categoryId = event.getInventoryItemCategoryID();
            if (!TextUtils.isEmpty(categoryId)) {
                reloadWithCategoryId(categoryId);
            } else {
                reloadAll();
            }
            searchView.setText(searchView.getText());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Set to false after the spinner's first selection callback; see the spinner listener.
     */
    private boolean firstSelection = true;

    @Override
    public void textSearchAction(int positionSelected, String textSearch) {

    }

    @Override
    public void onFinish(int keyCode) {

    }

    /**
     * Last decoded picture, kept so it stays referenced while the ImageView shows it.
     */
    private Bitmap selectedBitmap;
    long loadStartTime = 0;

    /**
     * Decodes a chosen image off the UI thread. It reads the EXIF rotation, caps the size, decodes
     * an upright bitmap and saves it to a temporary file. Back on the UI thread, it shows the
     * bitmap and starts the upload if there is a network connection. Decode failures and
     * out-of-memory errors show the failure toast through showImageLoadFailed.
     */
    public class LoadImageRunnable implements Runnable {
        Context context;
        Uri imageUri;
        ImageView imageView;
        int maxSize;

        public LoadImageRunnable(Context context, Uri imageUri, ImageView imageView, int maxSize) {
            this.context = context;
            this.imageUri = imageUri;
            this.imageView = imageView;
            this.maxSize = maxSize;
        }

        @Override
        public void run() {
            // Async load image

            int rotation = ImageUtils.getExifOrientation(context, imageUri);

            int maxImageSize = ImageUtils.getMaxImageSize();
            // The target is the smaller of the caller's limit and the library's maximum. For
            // example, a screen limit of 1920 and a maximum of 1024 give 1024.
            int targetSize = Math.min(maxSize, maxImageSize);

            try {
                // The EXIF orientation is applied to the pixels, so the uploaded file is upright.
                final Bitmap bitmap = ImageUtils.decodeUprightBitmap(context, imageUri, targetSize, rotation);
                // This replaces the fragment's imageFile, so the upload and the delete in
                // onImageUploaded act on this new temporary file rather than on the camera's
                // output file.
                imageFile = ImageHelper.saveBitmapTemp(bitmap);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            imageView.setImageMatrix(new Matrix());
                            // A null bitmap shows the placeholder drawable and does not start an
                            // upload.
                            if (bitmap != null) {
                                selectedBitmap = bitmap;
                                imageView.setImageBitmap(selectedBitmap);
                                // Uploading
                                if (MISACommon.isNetworkConnected(getActivity())) {
                                    uploadSelectedImage();
                                } else {
                                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                                }
                            } else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_order_dark));
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }
                });
            } catch (IOException e) {
                MISACommon.logException(e);
                showImageLoadFailed();
            }catch(OutOfMemoryError e ){
                e.printStackTrace();
                showImageLoadFailed();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }

    /**
     * Temporary image file shared by the camera capture, the decode step, the upload and the final
     * delete. Each new capture or decode replaces it.
     */
    public File imageFile;

    /**
     * Can be called from the decoding worker thread, so the toast is posted to the UI thread.
     */
    private void showImageLoadFailed() {
        try {
            getActivity().runOnUiThread(() -> new ToastMessageDialog(getActivity(),
                    getString(R.string.add_inventory_item_msg_update_image_fail)).show());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Xử lý hình ảnh đã chọn
     */
    public void onImageUriSelected(Uri uri) {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new LoadImageRunnable(getContext(), uri, new ImageView(getContext()), ImageHelper.getScreenMaxSize((AppCompatActivity) getActivity())));
            executor.shutdown();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Mở camera
     */
    public void openCamera() {
        try {
            if (MISACommon.isNetworkConnected(getContext())) {
                openCameraIntent();
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở camera
     */
    private void openCameraIntent() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            //Create a file to store the image
            imageFile = null;
            try {
                imageFile = ImageHelper.createTempImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (imageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoURI = FileProvider.getUriForFile(getContext(),
                            getContext().getPackageName() + ".provider", imageFile);

                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    getActivity().startActivityForResult(pictureIntent, 1003);
                } else {
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    getActivity().startActivityForResult(pictureIntent, 1003);
                }

            }
        }
    }

    /**
     * Load tất cả các danh mục
     */
    public void loadMenuCategories() {
        try {
            List<InventoryItemCategory> inventoryItemCategories = null;
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                this.allMenuCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategoryForMenu();

            } else {
                inventoryItemCategories = SQLiteOrderMenuCategoryBL.getInstance().selectAllInventoryItemCategory();
                this.allMenuCategories = toOrderMenuCategories(inventoryItemCategories);
            }
            InventoryItemFilterUtils.sortCategoriesByTypeAndName(allMenuCategories);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Permission entries for the login's role, parsed in onCreate. Only the supervisor role
     * consults them.
     */
    private List<PermissionOfRoleInSubSystemMaping> rolePermissions;

    /**
     * Kiểm tra xem có quyền edit hay ko
     */
    private boolean hasEditPermission() {
        if (MISACommon.isSupervisorRole()) {
            if (rolePermissions != null && rolePermissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping permissionOfRole : rolePermissions) {
                    if (permissionOfRole.getPermissionID().equals(PermissionAction.Edit.getValue())) {
                        return permissionOfRole.isActive();
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when any one of edit, add or delete is allowed. A supervisor with all three inactive
     * cannot open the detail screen.
     */
    private boolean canOpenDetail() {
        return hasEditPermission() || !isAddDenied() || !isDeleteDenied();
    }

    /**
     * Same lookup for Add, inverted. It defaults to false, so adding is allowed unless a
     * supervisor's Add entry is inactive.
     */
    private boolean isAddDenied() {
        if (MISACommon.isSupervisorRole()) {
            if (rolePermissions != null && rolePermissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping permissionOfRole : rolePermissions) {
                    if (permissionOfRole.getPermissionID().equals(PermissionAction.Add.getValue())) {
                        return !permissionOfRole.isActive();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same lookup for Delete. Its result is passed to the detail screen as KEY_DENIED_DELETE.
     */
    private boolean isDeleteDenied() {
        if (MISACommon.isSupervisorRole()) {
            if (rolePermissions != null && rolePermissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping permissionOfRole : rolePermissions) {
                    if (permissionOfRole.getPermissionID().equals(PermissionAction.Delete.getValue())) {
                        return !permissionOfRole.isActive();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Request code for the single camera permission asked for on API 30 and above.
     */
    private final int cameraRequestCode = 10;

    /**
     * Continues the camera or gallery action once the user answers a permission request. Code 10
     * is the camera-only request and code 121 the gallery request. Code 122 is the combined camera
     * request from the helper dialog. A denial prompts again through ImageHelper, with
     * permissionRationale as recorded when the request was made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case cameraRequestCode:
                try {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            // A denied camera-only request is prompted again under code 122, the
                            // combined camera request code, not 10.
                            ImageHelper.promptPermission(getActivity(), 122, permissionRationale);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case 121:
                try {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            ImageHelper.openImagePicker(getActivity());
                        } else {
                            ImageHelper.promptPermission(getActivity(), 121, permissionRationale);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case 122:
                try {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // Code 122 needs the second result as well, since the camera opens
                            // only when both requested permissions are granted.
                            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                openCamera();
                            } else {
                                ImageHelper.promptPermission(getActivity(), 122, permissionRationale);
                            }
                        } else {
                            ImageHelper.promptPermission(getActivity(), 122, permissionRationale);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
        }
    }

    /**
     * Creates the spinner adapter from the factory's filter list and attaches all three adapters
     * once the view exists. Setting the spinner adapter leads to the initial selection that
     * firstSelection ignores.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            filterAdapter = new InventoryItemFilterSpinnerAdapter(getContext(), MenuDataFactory.getInventoryItemFilters(getContext()));
            filterSpinner.setAdapter(filterAdapter);
            inventoryGridView.setAdapter(inventoryAdapter);
            searchGridView.setAdapter(searchAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Records whether Android asked to show a rationale when permission was last requested. It is
     * passed to ImageHelper.promptPermission after a denial.
     */
    private boolean permissionRationale = false;


    /**
     * Show popup chọn hình ảnh
     */
    private void showUploadImagePopup(View view, final int position) {
        try {
            PopupWindow ppUpLoadImage = new UploadImageOrderPopup(getActivity(), new UploadImageOrderPopup.IUploadImageOrderPopup() {
                @Override
                public void onCameraClicked(PopupWindow ppUpload) {
                    try {
                        permissionRationale = false;
                        if (android.os.Build.VERSION.SDK_INT >= 30) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                    permissionRationale = true;
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                                }


                            } else {
                                if (ppUpload != null) {
                                    ppUpload.dismiss();
                                }
                                openCamera();
                            }
                        } else {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(),
                                            InventoryItemFragment.this, 122, false);
                                    permissionRationale = false;
                                } else {
                                    if (ppUpload != null) {
                                        ppUpload.dismiss();
                                    }
                                    openCamera();
                                }
                            } else {
                                if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                    ImageHelper.showPermissionDialog(getActivity(), 122);
                                } else {
                                    if (ppUpload != null) {
                                        ppUpload.dismiss();
                                    }
                                    openCamera();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PopupWindow ppUpload) {
                    try {
                        permissionRationale = false;
                        if (android.os.Build.VERSION.SDK_INT >= 33) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                                    permissionRationale = true;
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                }
                            } else {
                                pickImageFromGallery();
                            }
                        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(),
                                            InventoryItemFragment.this, 121, false);
                                    permissionRationale = true;
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 121);
                                }
                            } else {
                                if (ppUpload != null) {
                                    ppUpload.dismiss();
                                }
                                pickImageFromGallery();
                            }
                        } else {
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                ImageHelper.showPermissionDialog(getActivity(), 121);
                            } else {
                                if (ppUpload != null) {
                                    ppUpload.dismiss();
                                }
                                pickImageFromGallery();
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // The horizontal offset keeps the popup inside the grid. A first-column cell aligns
            // the popup's left edge with the cell. A last-column cell shifts it left by the popup
            // width minus the cell width. Middle cells shift it by half of that. For example, a
            // 300 px popup over a 200 px middle cell is shifted 50 px left.
            if (position % columnCount == 0) {
                ppUpLoadImage.showAsDropDown(view);
            } else {
                int marginWidth = 0;
                marginWidth = getResources().getDimensionPixelSize(R.dimen.width_item_popup_upload_image);
                int widthParent = view.getWidth();
                if (position % columnCount == columnCount - 1) {
                    ppUpLoadImage.showAsDropDown(view, (marginWidth - widthParent) * (-1), 0);
                } else {
                    ppUpLoadImage.showAsDropDown(view, ((marginWidth - widthParent) / 2) * (-1), 0);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Chọn hình ảnh từ máy
     */
    private void pickImageFromGallery() {
        try {
            if (MISACommon.isNetworkConnected(getContext())) {
                ImageHelper.openImagePicker(getActivity());
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Uploads imageFile for selectedItem. With AppController.isConnectServerOffline, it goes
     * through the sync upload call: the reply is decompressed, parsed, and its new file resource
     * ID is sent to saveInventoryItemImage. Otherwise it goes through UploadImageTask. Both paths
     * end in onImageUploaded.
     */
    private void uploadSelectedImage() {
        try {
            if (AppController.isConnectServerOffline) {
                // The body carries the item's current file resource ID, its ID, the Food file type
                // and the new file.
                String inputString = SynchronizeService.getInstance().createBodyToSyncUploadImage(selectedItem.getFileResourceID(),
                        selectedItem.getInventoryItemID(), false, ImageFileType.Food, imageFile, null);
                showUploadProgress();
                SynchronizeService.getInstance().syncUploadImage(inputString, new IHandlerService() {
                    @Override
                    public void onErrorResponse(String error) {
                        onImageUploaded(null);
                    }

                    @Override
                    public void onResponse(String data, String hasNext, String skipIDs) {
                        try {
                            String dataObject = MISACommon.decompress(data);
                            SyncUploadImageResponse syncUploadImageResponse = GsonHelper.getGson().fromJson(dataObject, SyncUploadImageResponse.class);
                            ImageObject imageObject = new ImageObject();
                            // The extension is taken from the temporary file's path, and the
                            // resource ID comes from the sync reply.
                            imageObject.setExtension(ImageHelper.getFileExtension(imageFile.getAbsolutePath()));
                            imageObject.setFileResourceID(syncUploadImageResponse.getNewFileResourceID());
                            saveInventoryItemImage(imageObject);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                            onImageUploaded(null);
                        }
                    }
                });
            } else {
                UploadImageTask uploadImageTask = new UploadImageTask();
                uploadImageTask.setFile(imageFile);
                uploadImageTask.execute();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Cập nhật lại danh sách món
     */
    @Subscribe
    public void onEvent(OnReloadIncentoryFragment event) {
        try {
            if (inventoryAdapter != null) {
                inventoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reloads items from SQLite into the search adapter only. The main grid keeps its current
     * filteredItems.
     */
    @Subscribe
    public void onEvent(OnReloadAddOrderFragment event) {
        try {
            loadAllInventoryItems();
            searchAdapter.setSourceItems(allItems);
            searchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Reloads everything while keeping the currently selected category row index.
     */
    public void reloadAll() {
        try {
            reloadWithCategory(categoryAdapter.getSelected());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reloads items and categories from SQLite, rebuilds the left list and the category panel, and
     * resets the search source. It then re-filters the grids. A real category row selected (index
     * above 0) is filtered through filterItemsByMenuCategory with the given position; otherwise
     * filterItemsByCategory shows the whole type.
     */
    public void reloadWithCategory(int position) {
        try {
            loadAllInventoryItems();
            InventoryItemFilterUtils.sortItemsByName(allItems);
            loadMenuCategories();
            loadCategories();
            leftMenuAdapter.clear();
            leftMenuAdapter.addAll(categories);
            leftMenuAdapter.notifyDataSetChanged();
            // The panel is rebuilt at the old row index, clamped if the category count has shrunk,
            // before the filter step reads the selection.
            showCategoriesAtPosition(categoryAdapter.getSelected());
            searchAdapter.setSourceItems(allItems);
            inventoryAdapter.notifyDataSetChanged();
            if (leftMenuAdapter.getItemCount() > 0) {
                // Index 0 is the synthetic "All" row, so only a selection above 0 means a specific
                // category.
                if (leftMenuAdapter.getSelectedPosition() < leftMenuAdapter.getItemCount() && categoryAdapter.getSelected() > 0) {
                    filterItemsByMenuCategory(leftMenuAdapter.getSelectedPosition(), position);
                } else {
                    filterItemsByCategory(leftMenuAdapter.getSelectedPosition(), 0);
                }
            }
            searchAdapter.notifyDataSetChanged();
            showItemCount(allItems.size());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Same reload as reloadWithCategory. The difference is that when a real category row is
     * selected, the panel selection is re-chosen by categoryId, so a category that moved position
     * after an edit stays selected.
     */
    public void reloadWithCategoryId(String categoryId) {
        try {
            loadAllInventoryItems();
            InventoryItemFilterUtils.sortItemsByName(allItems);
            loadMenuCategories();
            loadCategories();
            leftMenuAdapter.clear();
            leftMenuAdapter.addAll(categories);
            leftMenuAdapter.notifyDataSetChanged();
            showCategoriesAtPosition(categoryAdapter.getSelected());
            searchAdapter.setSourceItems(allItems);
            inventoryAdapter.notifyDataSetChanged();
            if (leftMenuAdapter.getItemCount() > 0) {
                if (leftMenuAdapter.getSelectedPosition() < leftMenuAdapter.getItemCount() && categoryAdapter.getSelected() > 0) {
                    filterItemsByCategoryId(leftMenuAdapter.getSelectedPosition(), categoryId);
                } else {
                    filterItemsByCategory(leftMenuAdapter.getSelectedPosition(), 0);
                }
            }
            searchAdapter.notifyDataSetChanged();
            showItemCount(allItems.size());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
