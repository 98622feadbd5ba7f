/*
 * Lets the user browse inventory items by top-level category, menu category or text search, pick
 * one, and replace its picture with a camera shot or a gallery image. The flow runs in order: a
 * grid click sets fromProductGrid and selectedPosition. updateSelectedItemView turns those into
 * selectedItem. loadImageFromUri decodes the chosen picture off the UI thread into tempPhotoFile.
 * UploadImageTask then sends that file and writes the returned file resource ID to the item and
 * the local database. The collapse state of the left category panel is read from CukcukCache when
 * the fragment is built and written back in onDestroy.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemAdapter;
import vn.com.cyretro.qlnhcom.adapter.ImageOrderInventoryItemAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.SortSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ViewSlideAnimator;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.RestaurantTypeOption;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.popup.UploadImageOrderPopup;
import vn.com.cyretro.qlnhcom.service.entites.ImageObject;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

import imaging.ImageUtils;

/**
 * Receives query changes from the search box through textSearchAction, which switches between the
 * product grid and the search results grid.
 */
public class ImageOrderFragment extends BaseFragment implements OnKeySearchChange {

    // ====================================================================================
    // Section: Fields
    // ====================================================================================

    private List<Category> categories;
    /**
     * Top-level categories. Its selected position decides which items loadItems,
     * loadCategoryFilter and onMenuCategorySelected show.
     */
    private CategoryAdapter categoryAdapter;
    /**
     * Menu sub-categories for the left panel. Index 0 always holds the upsell entry added in
     * loadMenuCategories.
     */
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    /**
     * Backs productGridView. Its contents are always rebuilt from selectedItems.
     */
    private InventoryItemAdapter itemAdapter;
    /**
     * Backs searchGridView. It is reset to the full MainActivity.inventoryItems list in loadItems,
     * and the search box filters it.
     */
    private ImageOrderInventoryItemAdapter searchAdapter;

    /**
     * Main item grid. Its column count is also used to place the upload popup.
     */
    private GridView productGridView;
    /**
     * Search results grid. It is visible only while the search text is non-empty.
     */
    private GridView searchGridView;

    private RecyclerView categoryRecycler;
    private RecyclerView menuCategoryRecycler;
    private LinearLayout loadingLayout;
    private LinearLayout categoryLayout;
    private ImageView clearImage;
    private AutoCompleteForGrridView searchText;
    private Spinner firstSpinner;
    private TextView noDataText;
    private ImageView collapseImage;
    private TextView itemNameText;
    private ImageView avatarImage;
    private LinearLayout chooseLibraryLayout;
    private LinearLayout useCameraLayout;
    /**
     * Photo file shared by the camera launch, the background decode and the upload. launchCamera
     * overwrites it, and so does ImageLoadRunnable on a worker thread.
     */
    public File tempPhotoFile;

    private SortSpinnerAdapter spinnerAdapter;
    private ArrayList<ItemSpinner> spinnerItems;
    private InventoryItem selectedItem;
    /**
     * Last value given to setColumnCount. showUploadPopup uses it to work out which column a
     * clicked cell is in.
     */
    private int columnCount;
    /**
     * True when selectedPosition indexes itemAdapter, false when it indexes searchAdapter. Every
     * item lookup and adapter refresh branches on this.
     */
    private boolean fromProductGrid;
    /**
     * Created lazily by the first upload and reused by later ones.
     */
    private ProgressDialog progressDialog;
    private Bitmap selectedBitmap;
    private boolean isFirstOpen = true;
    /**
     * Position in whichever grid fromProductGrid names. -1 means nothing has been clicked yet.
     */
    private int selectedPosition = -1;
    /**
     * Upper bound on how many items the FAVORITE category shows.
     */
    private final int maxFavoriteItems = 30;
    /**
     * True when the left category panel is folded away. It picks the column count and the collapse
     * icon.
     */
    private boolean isCollapsed;
    private View.OnClickListener collapseClickListener;
    private View.OnClickListener clearClickListener;
    private View.OnClickListener chooseLibraryClickListener;
    private View.OnClickListener useCameraClickListener;

    /**
     * Reused output list. The filter helpers fill it, then it is copied into itemAdapter.
     */
    private List<InventoryItem> selectedItems = new ArrayList<>();
    /**
     * Reused output list for menu categories. The upsell entry is inserted at index 0 before it
     * goes to the adapter.
     */
    private List<OrderMenuCategory> menuCategories = new ArrayList<>();

    // ====================================================================================
    // Section: Lifecycle Methods
    // ====================================================================================

    public ImageOrderFragment() {
        // The listeners are built here, before any view exists. They only read view fields when
        // clicked, which happens after initView has assigned them.
        collapseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    toggleCollapse();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        };

        clearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The clear icon doubles as a search button. On empty text it focuses the box
                    // and opens the keyboard; otherwise it clears the text.
                    if (TextUtils.isEmpty(searchText.getText().toString())) {
                        searchText.requestFocus();
                        // Posting defers the keyboard request until the focus change from
                        // requestFocus has been handled.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                MISACommon.showKeyboard(searchText, getActivity());
                            }
                        });
                    } else {
                        searchText.clearText();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        };

        chooseLibraryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    pickFromLibrary();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        };

        useCameraClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startCameraWithNetworkCheck();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        };

        // Restores the panel state saved by a previous instance in onDestroy.
        isCollapsed = CukcukCache.getInstance().getBoolean("IS_CLICK_COLLAPSE");
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_image_order;
    }

    @Override
    protected void initView(View view) {
        try {
            // Every view field used elsewhere is looked up here. onViewCreated and the listeners
            // depend on these assignments having run.
            categoryRecycler = view.findViewById(R.id.rvMasterCategory);
            categoryRecycler.setItemAnimator(new DefaultItemAnimator());
            productGridView = view.findViewById(R.id.frag_order_recycleview_product);
            menuCategoryRecycler = view.findViewById(R.id.rvDetailCategory);
            menuCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
            searchGridView = view.findViewById(R.id.frag_order_recycleview_product_search);
            // The search grid starts hidden and is shown only once textSearchAction sees a
            // non-empty query.
            hideSearchGrid();
            loadingLayout = view.findViewById(R.id.layout_loading);
            categoryLayout = view.findViewById(R.id.layout_inventory_category);
            clearImage = view.findViewById(R.id.frag_add_order_imgClear);
            searchText = view.findViewById(R.id.frag_add_order_txtSearch);
            firstSpinner = view.findViewById(R.id.frag_order_first_spinner);
            noDataText = view.findViewById(R.id.frag_all_table_tvNodata);
            collapseImage = view.findViewById(R.id.frag_order_ivCollapse);
            itemNameText = view.findViewById(R.id.tv_inventory_item_name);
            avatarImage = view.findViewById(R.id.img_avatar_detail);
            chooseLibraryLayout = view.findViewById(R.id.ln_detail_choose_library);
            useCameraLayout = view.findViewById(R.id.ln_detail_use_camera);
            // Attaches the listeners created in the constructor.
            collapseImage.setOnClickListener(collapseClickListener);
            clearImage.setOnClickListener(clearClickListener);
            chooseLibraryLayout.setOnClickListener(chooseLibraryClickListener);
            useCameraLayout.setOnClickListener(useCameraClickListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        try {
            // Saves the panel state so the next instance's constructor starts in the same state.
            CukcukCache.getInstance().putBoolean("IS_CLICK_COLLAPSE", isCollapsed);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Registers this fragment as the search listener.
            searchText.initSearch(true, this, getActivity());
            itemAdapter = new InventoryItemAdapter(getActivity());
            itemAdapter.setTotalTextView(noDataText);
            searchAdapter = new ImageOrderInventoryItemAdapter(getActivity(), 0);
            // The order matters here. setupSpinner must run before loadItems because loadItems
            // changes the spinner selection. setupCategoryRecycler fixes the selected category
            // that loadItems and loadCategoryFilter read. The grid needs its adapter before
            // loadItems fills it. setupListeners comes last because it uses both category
            // adapters.
            setupSpinner();
            setupCategoryRecycler();
            setupMenuCategoryRecycler();
            productGridView.setAdapter(itemAdapter);
            setupSearch();
            loadItems();
            hideLoading();
            loadCategoryFilter();
            setupListeners();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ====================================================================================
    // Section: Initialization and UI Setup Methods
    // ====================================================================================

    private void setupCategoryRecycler() {
        try {
            // The adapter must exist before loadCategories, which marks the pre-selected category
            // on it.
            categoryAdapter = new CategoryAdapter(getActivity());
            loadCategories();
            categoryAdapter.addAll(categories);
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    getActivity(), LinearLayoutManager.HORIZONTAL, false);
            // Gives every category chip a 4 px left offset, so the chips sit apart in the
            // horizontal list.
            categoryRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    outRect.set(4, 0, 0, 0);
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent) {
                    int left = parent.getTop();
                    int right = parent.getTop() - parent.getPaddingBottom();
                    ColorDrawable shadowColor = new ColorDrawable(Color.TRANSPARENT);
                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = parent.getChildAt(i);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int startX = view.getLeft() + params.leftMargin;
                        int shadowWidth = 4;
                        shadowColor.setBounds(startX, left, startX + shadowWidth, right);
                        shadowColor.draw(c);
                    }
                }
            });
            // Horizontal layout for the category strip.
            categoryRecycler.setLayoutManager(layoutManager);
            categoryRecycler.setAdapter(categoryAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupMenuCategoryRecycler() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    getActivity(), LinearLayoutManager.VERTICAL, false);
            menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getActivity());
            // The panel keeps a fixed size, so adapter changes do not re-measure the RecyclerView.
            menuCategoryRecycler.setHasFixedSize(true);
            menuCategoryRecycler.setLayoutManager(layoutManager);
            menuCategoryRecycler.setAdapter(menuCategoryAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupSpinner() {
        try {
            spinnerItems = new ArrayList<>();
            // Index 0 is the name sort with ID 2, and index 1 is the upsell sort with ID 1.
            // Elsewhere, setSelection(0) and setSelection(1) depend on this order.
            spinnerItems.add(new ItemSpinner(2,
                    getString(R.string.create_order_spn_item_name), R.drawable.ic_sort));
            spinnerItems.add(new ItemSpinner(1,
                    getString(R.string.create_order_spn_upsell), R.drawable.ic_favorite_gray));
            spinnerAdapter = new SortSpinnerAdapter(getActivity(), spinnerItems);
            firstSpinner.setAdapter(spinnerAdapter);
            firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Sorts itemAdapter's list in place, and only while the main grid is
                        // visible, so a selection change during search leaves the items alone.
                        if (productGridView.getVisibility() == View.VISIBLE) {
                            InventoryItemFilterUtils.sortInventoryItemsBySpinner(
                                    spinnerAdapter.getItem(position), itemAdapter.getItems());
                            itemAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupListeners() {
        try {
            menuCategoryAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    try {
                        // Any exception from the menu selection is caught and logged here.
                        onMenuCategorySelected(position);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            categoryAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    try {
                        // Scrolls the chip into view before the grid content is replaced.
                        categoryRecycler.smoothScrollToPosition(position);
                        onCategorySelected(position);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Marks the main grid as the source before onProductClicked reads the
                        // position.
                        fromProductGrid = true;
                        selectedPosition = position;
                        onProductClicked(view);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Marks the search grid as the source, so the same position indexes
                        // searchAdapter.
                        fromProductGrid = false;
                        selectedPosition = position;
                        onProductClicked(view);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // ====================================================================================
    // Section: Data Loading and UI Updates
    // ====================================================================================

    private void loadCategories() {
        try {
            // A stored restaurant type of 0 means table service. Any other value is mapped by
            // getRestaurantType.
            RestaurantTypeOption restaurantType = RestaurantTypeOption.TABLE_SERVICE;
            if (MISACommon.dbOptionValues.getRestaurantType() != 0) {
                restaurantType = RestaurantTypeOption.getRestaurantType(MISACommon.dbOptionValues.getRestaurantType());
            }
            if (categories == null) {
                categories = new ArrayList<>();
            } else {
                categories.clear();
            }
            // The category list depends on whether the inventory holds feature, combo or other
            // items. A category with nothing behind it can therefore be left out.
            categories = MenuDataFactory.getServiceCategories(getActivity(), restaurantType,
                    InventoryItemFilterUtils.hasFeatureItem(MainActivity.inventoryItems),
                    InventoryItemFilterUtils.hasComboItem(MainActivity.inventoryItems),
                    InventoryItemFilterUtils.hasOtherItem(MainActivity.inventoryItems));
            // If the factory gives no list, no category is marked as selected.
            if (categories == null) {
                return;
            }
            // The first category flagged as selected becomes the adapter selection. If none is
            // flagged, the adapter keeps its current position.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    break;
                }
            }
        } catch (NumberFormatException ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadItems() {
        try {
            // Resets the search source to the whole inventory, whatever the category.
            searchAdapter.clear();
            searchAdapter.setOriginalItems(MainActivity.inventoryItems);
            // Dish and drink categories show the side panel and use the upsell sort at index 1.
            // Every other type shows the sort spinner and uses the name sort at index 0.
            switch (categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType()) {
                case DISH:
                case DRINK:
                    hideSpinner();
                    showCategoryPanel();
                    firstSpinner.setSelection(1);
                    break;
                default:
                    showSpinner();
                    collapseCategoryPanel();
                    firstSpinner.setSelection(0);
                    break;
            }
            // An expanded panel leaves less width, so it uses num_column_product_first. A
            // collapsed panel uses num_column_product.
            if (!isCollapsed) {
                setColumnCount(getResources().getInteger(R.integer.num_column_product_first));
            } else {
                setColumnCount(getResources().getInteger(R.integer.num_column_product));
            }
            // Filters the inventory by the selected category type into selectedItems, then orders
            // them by usage.
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(
                            categoryAdapter.getSelectedPosition()).getCategoryType(),
                    MainActivity.inventoryItems, selectedItems);
            AddOrderBusiness.sortItemsByUsage(selectedItems);
            itemAdapter.clearItems();
            itemAdapter.addItems(selectedItems);
            // Selects the first item so the detail pane is filled right away. With no items, the
            // camera and library buttons are disabled because there is nothing to attach a picture
            // to.
            if (selectedItems != null && selectedItems.size() > 0) {
                fromProductGrid = true;
                selectedPosition = 0;
                updateSelectedItemView();
            } else {
                useCameraLayout.setEnabled(false);
                chooseLibraryLayout.setEnabled(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadCategoryFilter() {
        try {
            // Fills the left panel with the menu categories of the currently selected top-level
            // category.
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadMenuCategories(InventoryCategoryType menuType) {
        try {
            // Fills menuCategories with the menu categories matching menuType.
            InventoryItemFilterUtils.selectMenuCategoriesByType(menuType, MainActivity.orderMenuCategories, menuCategories);
            if (menuCategories.size() > 0) {
                menuCategoryAdapter.clear();
                // Marks index 0 as selected, which is where the upsell entry goes next.
                menuCategoryAdapter.setSelected2(0);
                // Prepends the upsell pseudo-category. onMenuCategorySelected treats position 0 as
                // this entry.
                menuCategories.add(0, createUpsellCategory());
                menuCategoryAdapter.addAll(menuCategories);
                menuCategoryAdapter.notifyDataSetChanged();
            } else {
                // With no menu categories there is no panel to show. The collapse icon is hidden,
                // the panel is folded, and the next showCategoryPanel will animate in again.
                resetState();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onProductClicked(View view) {
        try {
            InventoryItem item;
            // Reads the item from the grid that was clicked.
            if (fromProductGrid) {
                item = itemAdapter.getItem(selectedPosition);
            } else {
                item = searchAdapter.getItem(selectedPosition);
            }
            // Disables the cell briefly, so a quick double tap does not open two popups.
            MISACommon.disableViewTemporarily(view);
            // Re-enables the picture buttons, which loadItems disables when a category has no
            // items.
            chooseLibraryLayout.setEnabled(true);
            useCameraLayout.setEnabled(true);
            // An item with no stored image gets the upload popup at once. The detail pane is
            // updated either way.
            if (MISACommon.isNullOrEmpty(item.getFileResourceID())) {
                showUploadPopup(view);
            }
            updateSelectedItemView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clears the search and the keyboard, rebuilds selectedItems for the chosen category type,
     * then pushes that list into itemAdapter.
     */
    private void onCategorySelected(int position) {
        searchText.clearText();
        MISACommon.hideKeyboardFromActivity(getActivity());
        selectedItems.clear();
        switch (categoryAdapter.getItem(position).getCategoryType()) {
            case FAVORITE:
                hideSpinner();
                firstSpinner.setSelection(1);
                setColumnCount(getResources().getInteger(R.integer.num_column_product));
                // Sorts the shared MainActivity.inventoryItems list in place, then takes at most
                // maxFavoriteItems from its head. For example, 45 items give the first 30, and 12
                // items give all 12.
                AddOrderBusiness.sortItemsByUsage(MainActivity.inventoryItems);
                if (MainActivity.inventoryItems.size() >= maxFavoriteItems) {
                    selectedItems.addAll(MainActivity.inventoryItems.subList(0, maxFavoriteItems));
                } else {
                    selectedItems.addAll(MainActivity.inventoryItems);
                }
                // Favorites have no menu panel, so the panel is folded and the collapse icon
                // hidden.
                resetState();
                break;
            // Special items show the name sort spinner and have no menu panel.
            case SPECIAL:
                showSpinner();
                firstSpinner.setSelection(0);
                setColumnCount(getResources().getInteger(R.integer.num_column_product));
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(position).getCategoryType(),
                        MainActivity.inventoryItems, selectedItems);
                resetState();
                break;
            // These types use the left menu panel, so its entries are reloaded from the tapped
            // category's filter.
            case OTHER:
            case COMBO:
            case DRINK:
            case DISH:
                hideSpinner();
                showCategoryPanel();
                firstSpinner.setSelection(1);
                menuCategoryAdapter.clear();
                loadMenuCategories(categoryAdapter.getItem(position).getCategoryFilter());
                // The wider column count is used when the panel is collapsed or its toggle is
                // hidden. Otherwise the narrower count leaves room for the panel.
                if (isCollapsed || collapseImage.getVisibility() != View.VISIBLE) {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product));
                } else {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_first));
                }
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(
                                categoryAdapter.getSelectedPosition()).getCategoryType(),
                        MainActivity.inventoryItems, selectedItems);
                break;
        }
        // Each case above has refilled selectedItems, so the grid is rebuilt from it here.
        itemAdapter.clearItems();
        itemAdapter.addItems(selectedItems);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Refilters the product grid by the tapped menu category. The spinner is reset to the upsell
     * sort and the search text is cleared.
     */
    private void onMenuCategorySelected(int position) {
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
            firstSpinner.setSelection(1);
            OrderMenuCategory menuCategory = menuCategoryAdapter.getItem(position);
            // Position 0 is the upsell entry from loadMenuCategories. It shows every item of the
            // top-level category ordered by usage, and hides the spinner.
            if (position == 0) {
                hideSpinner();
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(
                                categoryAdapter.getSelectedPosition()).getCategoryType(),
                        MainActivity.inventoryItems, selectedItems);
                AddOrderBusiness.sortItemsByUsage(selectedItems);
            } else {
                showSpinner();
                // An "all" entry shows every item of the top-level category. Other entries query
                // the database for the items linked to that menu category.
                if (menuCategory.isIsAll()) {
                    InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(
                                    categoryAdapter.getSelectedPosition()).getCategoryType(),
                            MainActivity.inventoryItems, selectedItems);
                } else {
                    List<InventoryItem> items = SQLiteInventoryItemBL.getInstance()
                            .GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(position).getID());
                    // Joins the item IDs with a trailing underscore each. For example, IDs A and B
                    // give "A_B_", which selectVisibleItemsByIds matches against the inventory. No
                    // linked items give an empty string.
                    StringBuilder menuIds = new StringBuilder();
                    if (items != null) {
                        for (InventoryItem item : items) {
                            menuIds.append(item.getInventoryItemID());
                            menuIds.append("_");
                        }
                    }
                    InventoryItemFilterUtils.selectVisibleItemsByIds(menuIds.toString(), MainActivity.inventoryItems, selectedItems);
                }
            }
            itemAdapter.clearItems();
            itemAdapter.addItems(selectedItems);
            itemAdapter.notifyDataSetChanged();
            // Returns the grid to the top, since its contents were just replaced.
            productGridView.smoothScrollToPosition(0);
            searchText.clearText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stores the count for showUploadPopup and applies it to the main grid.
     */
    private void setColumnCount(int count) {
        columnCount = count;
        productGridView.setNumColumns(columnCount);
    }

    // ====================================================================================
    // Section: Helper Methods
    // ====================================================================================

    private void setupSearch() {
        try {
            // Ties the search box to the results grid and its adapter, so typing filters
            // searchAdapter.
            searchText.setRecyclerView(searchGridView);
            searchText.setAdapter(searchAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the pseudo-category placed at index 0 of the menu panel. Only its name is set.
     */
    private OrderMenuCategory createUpsellCategory() {
        OrderMenuCategory upsellCategory = new OrderMenuCategory();
        upsellCategory.setName(getString(R.string.create_order_btn_upsell));
        return upsellCategory;
    }

    private void hideCollapseImage() {
        collapseImage.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void hideSpinner() {
        firstSpinner.setVisibility(View.GONE);
    }

    /**
     * Folds the panel and hides its toggle. Setting isFirstOpen makes the next showCategoryPanel
     * slide the panel in again.
     */
    private void resetState() {
        hideCollapseImage();
        collapseCategoryPanel();
        isFirstOpen = true;
    }

    private void hideSearchGrid() {
        searchGridView.setVisibility(View.GONE);
    }

    private void showCollapseImage() {
        collapseImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the toggle and slides the panel in only when it is expanded and this is the first
     * showing since a reset. The icon reflects the current collapse state.
     */
    private void showCategoryPanel() {
        try {
            showCollapseImage();
            if (!isCollapsed && isFirstOpen) {
                animateCategoryIn();
            }
            if (isCollapsed) {
                collapseImage.setImageResource(R.drawable.ic_left_menu_collapse);
            } else {
                collapseImage.setImageResource(R.drawable.ic_left_menu_expand);
            }
            isFirstOpen = false;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Expands the panel to the left-category width dimension over the configured animation time.
     */
    private void animateCategoryIn() {
        ViewSlideAnimator.expandView(categoryLayout,
                (int) getResources().getDimension(R.dimen.width_menu_left_category),
                getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    private void showSpinner() {
        firstSpinner.setVisibility(View.VISIBLE);
    }

    private void showSearchGrid() {
        searchGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the panel away only when it is expanded and visible. A panel that is already
     * collapsed or hidden is left as it is.
     */
    private void collapseCategoryPanel() {
        if (!isCollapsed && categoryLayout.getVisibility() == View.VISIBLE) {
            ViewSlideAnimator.collapseView(categoryLayout,
                    getResources().getInteger(R.integer.left_menu_category_animation_duration));
        }
    }

    /**
     * Reads isCollapsed before flipping it. collapseCategoryPanel checks !isCollapsed, so flipping
     * first would stop the panel from folding. For example, if isCollapsed is true, the panel
     * slides in, the grid uses num_column_product_first, and the flag becomes false.
     */
    private void toggleCollapse() {
        try {
            if (isCollapsed) {
                animateCategoryIn();
                collapseImage.setImageResource(R.drawable.ic_left_menu_expand);
                columnCount = getResources().getInteger(R.integer.num_column_product_first);
            } else {
                collapseCategoryPanel();
                collapseImage.setImageResource(R.drawable.ic_left_menu_collapse);
                columnCount = getResources().getInteger(R.integer.num_column_product);
            }
            setColumnCount(columnCount);
            isCollapsed = !isCollapsed;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows a popup offering camera or library under the clicked cell. Each choice dismisses the
     * popup before starting its action.
     */
    private void showUploadPopup(View view) {
        try {
            PopupWindow uploadPopup = new UploadImageOrderPopup(getActivity(),
                    new UploadImageOrderPopup.IUploadImageOrderPopup() {
                        @Override
                        public void onCameraClicked(PopupWindow popupWindow) {
                            try {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                startCameraWithNetworkCheck();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onChooseFromLibraryClicked(PopupWindow popupWindow) {
                            try {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                pickFromLibrary();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
            // Uses the cell's column to keep the popup on screen. Column 0 aligns left edges, the
            // last column aligns right edges, and middle columns center the popup. For example,
            // with 4 columns, a 300 px popup and a 200 px cell, position 7 is in the last column
            // and is shifted 100 px left. Position 5 is a middle column and is shifted 50 px left.
            if (selectedPosition % columnCount == 0) {
                uploadPopup.showAsDropDown(view);
            } else {
                int popupWidth = getResources().getDimensionPixelSize(R.dimen.width_item_popup_upload_image);
                int viewWidth = view.getWidth();
                int offsetX = (selectedPosition % columnCount == columnCount - 1)
                        ? popupWidth - viewWidth
                        : (popupWidth - viewWidth) / 2;
                uploadPopup.showAsDropDown(view, offsetX * -1, 0);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // ====================================================================================
    // Section: Image Handling
    // ====================================================================================

    public void loadImageFromUri(Uri uri) {
        try {
            // Each call gets its own single-thread executor. shutdown lets the submitted decode
            // finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new ImageLoadRunnable(getContext(), uri, avatarImage,
                    ImageHelper.getScreenMaxSize((AppCompatActivity) getActivity())));
            executor.shutdown();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Decodes the picture at uri on a worker thread and saves it as tempPhotoFile. On the UI
     * thread it then shows the picture and starts the upload.
     */
    public class ImageLoadRunnable implements Runnable {
        Context context;
        Uri imageUri;
        ImageView targetView;
        int maxSize;

        public ImageLoadRunnable(Context context, Uri imageUri, ImageView targetView, int maxSize) {
            this.context = context;
            this.imageUri = imageUri;
            this.targetView = targetView;
            this.maxSize = maxSize;
        }

        @Override
        public void run() {
            // The EXIF orientation is read first, so decodeUprightBitmap can rotate the pixels
            // while decoding.
            int orientation = ImageUtils.getExifOrientation(context, imageUri);
            int textureMax = ImageUtils.getMaxTextureSize();
            // The decode size is capped by both the screen and the GPU texture limit. For example,
            // a screen max of 2400 and a texture limit of 4096 give 2400.
            int targetMax = Math.min(maxSize, textureMax);
            try {
                // The EXIF orientation is applied to the pixels, so the saved file is upright.
                Bitmap decodedBitmap = ImageUtils.decodeUprightBitmap(context, imageUri, targetMax, orientation);
                // The temp file is written before the UI work is posted, so uploadImage reads this
                // file.
                tempPhotoFile = ImageHelper.saveBitmapTemp(decodedBitmap);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The EXIF orientation is already applied to the bitmap's pixels, so the
                        // preview uses an identity matrix.
                        targetView.setImageMatrix(new Matrix());
                        // A failed decode shows the placeholder and starts no upload.
                        if (decodedBitmap != null) {
                            selectedBitmap = decodedBitmap;
                            targetView.setImageBitmap(selectedBitmap);
                            // The upload starts only with a network connection. Offline, the
                            // picture is shown but not sent.
                            if (MISACommon.isNetworkConnected(getActivity())) {
                                uploadImage();
                            } else {
                                new ToastMessageDialog(getActivity(),
                                        getString(R.string.common_msg_not_allow_no_internet)).show();
                            }
                        } else {
                            targetView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_order_dark));
                        }
                    }
                });
            } catch (IOException e) {
                // Decode or save failures are reported to the user through showImageLoadFailed,
                // which switches to the UI thread.
                MISACommon.logException(e);
                showImageLoadFailed();
            } catch (OutOfMemoryError error) {
                // A bitmap too large for memory is reported the same way as an I/O failure.
                error.printStackTrace();
                showImageLoadFailed();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Resolves the current item from fromProductGrid and selectedPosition into selectedItem, which
     * the upload uses. It then shows the item's name and stored image.
     */
    private void updateSelectedItemView() {
        try {
            InventoryItem item;
            if (fromProductGrid) {
                item = itemAdapter.getItem(selectedPosition);
            } else {
                item = searchAdapter.getItem(selectedPosition);
            }
            selectedItem = item;
            itemNameText.setText(item.getInventoryItemName());
            CommonHelper.loadFileImage(avatarImage, item.getFileResourceID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Can be called from a worker thread, because the toast is posted to the UI thread.
     */
    private void showImageLoadFailed() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ToastMessageDialog(getActivity(),
                                getString(R.string.add_inventory_item_msg_update_image_fail)).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Puts the item's stored image back in the detail view after a failed upload, replacing the
     * preview of the rejected picture.
     */
    private void resetImage() {
        try {
            CommonHelper.loadFileImage(avatarImage, selectedItem.getFileResourceID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hands the task the current tempPhotoFile when it starts. A later overwrite of the field
     * therefore does not change which file this task uploads and deletes.
     */
    private void uploadImage() {
        try {
            UploadImageTask uploadTask = new UploadImageTask();
            uploadTask.setPhotoFile(tempPhotoFile);
            uploadTask.execute();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // ====================================================================================
    // Section: Image Picker and Camera Handling
    // ====================================================================================

    private void startCameraWithNetworkCheck() {
        try {
            if (MISACommon.isNetworkConnected(getContext())) {
                launchCamera();
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Goes ahead only if some app can handle the capture intent.
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            // The field is cleared first. If creating the file fails, it stays null and no camera
            // is launched.
            tempPhotoFile = photoFile;
            try {
                photoFile = ImageHelper.createTempImageFile();
                tempPhotoFile = photoFile;
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (tempPhotoFile != null) {
                // From Android N on, the file is exposed through the FileProvider authority
                // packageName + ".provider". Older versions pass a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoUri = FileProvider.getUriForFile(getContext(),
                            getContext().getPackageName() + ".provider",
                            tempPhotoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Started from the activity, so the capture result is delivered to the
                    // activity, not to this fragment.
                    getActivity().startActivityForResult(cameraIntent, 1003);
                } else {
                    Uri photoUri = Uri.fromFile(tempPhotoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    getActivity().startActivityForResult(cameraIntent, 1003);
                }
            }
        }
    }

    /**
     * Like the camera, the picker is offered only with a network connection, because the chosen
     * picture is uploaded.
     */
    private void pickFromLibrary() {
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
     * Sends photoFile for selectedItem. It shows the shared progress dialog first, uploads in the
     * background, and on the UI thread applies or reverts the change, then deletes the file.
     */
    private class UploadImageTask extends AsyncTask<Void, Void, ImageObject> {
        private File photoFile;

        private void setPhotoFile(File file) {
            photoFile = file;
        }

        @Override
        protected ImageObject doInBackground(Void... voids) {
            ImageObject imageObject = null;
            try {
                // With no selected item nothing is sent, and the null result takes the failure
                // path in onPostExecute.
                if (selectedItem != null) {
                    imageObject = SynchronizeService.getInstance().uploadImageInventoryItem(
                            getActivity(), photoFile, selectedItem.getInventoryItemID());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            return imageObject;
        }

        @Override
        protected void onPostExecute(ImageObject result) {
            super.onPostExecute(result);
            try {
                // Dismisses the dialog shown in onPreExecute before anything else happens.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result != null) {
                    // A reply with no file resource ID counts as a failure. The toast is shown and
                    // the old image is restored.
                    if (MISACommon.isNullOrEmpty(result.getFileResourceID())) {
                        new ToastMessageDialog(getActivity(),
                                getString(R.string.add_inventory_item_msg_update_image_fail)).show();
                        resetImage();
                    } else {
                        // Updates the in-memory item, then refreshes whichever adapter shows it,
                        // so the grid cell gets the new image.
                        selectedItem.setFileResourceID(result.getFileResourceID());
                        if (fromProductGrid) {
                            itemAdapter.notifyDataSetChanged();
                        } else {
                            searchAdapter.notifyDataSetChanged();
                        }
                        updateSelectedItemView();
                        // Writes the new file resource ID to the stored database row through
                        // updateSync.
                        List<InventoryItemBase> updateList = new ArrayList<>();
                        InventoryItemBase itemBase = SQLiteInventoryItemBL.getInstance()
                                .getInventoryItemByID(selectedItem.getInventoryItemID());
                        itemBase.setFileResourceID(result.getFileResourceID());
                        updateList.add(itemBase);
                        InventoryItemDB.getInstance().updateSync(updateList);
                        new ToastMessageDialog(getActivity(),
                                getString(R.string.add_inventory_item_msg_update_image_success)).show();
                    }
                } else {
                    new ToastMessageDialog(getActivity(),
                            getString(R.string.add_inventory_item_msg_update_image_fail)).show();
                    resetImage();
                }
                // The temp photo is deleted after both success and failure. photoFile is read
                // at this point rather than tempPhotoFile, so it is the file this task uploaded.
                if (photoFile.exists()) {
                    photoFile.getAbsolutePath();
                    photoFile.delete();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is created once and reused by later uploads.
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
    }

    // ====================================================================================
    // Section: Search Handling
    // ====================================================================================

    @Override
    public void textSearchAction(int actionId, String query) {
        // A non-empty query shows the search grid and turns the icon into a clear button. An empty
        // query restores the search icon and the main grid.
        try {
            if (!TextUtils.isEmpty(query)) {
                clearImage.setImageResource(R.drawable.ic_clear_dark);
                showSearchGrid();
            } else {
                clearImage.setImageResource(R.drawable.ic_search);
                hideSearchGrid();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onFinish(int actionId) {
        // No implementation
    }
}
