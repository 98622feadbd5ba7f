/*
 * Fragment holding the common-information part of the add/edit menu item screen, built around one
 * InventoryItem that it shares with the hosting AddInventoryItemActivity. onAttach takes the item
 * and the edit flag from the activity, onCreate reads the arguments and loads kitchens and
 * categories from SQLite, and initViews and onActivityCreated fill the spinners, apply defaults
 * and show or hide rows by item type. The type spinner's listener drives category, kitchen and
 * field visibility; onClickAccept finally copies the widgets back into the item. A photo goes
 * camera or gallery, then ImageDecodeTask, uploadItemImage and onImageUploaded. In add mode,
 * choices are cached in CukcukCache to preset the next new item.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import imaging.ImageUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.AddInventoryItemActivity;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.BaseViewHolder;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemCategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemKitchenSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.SimpleSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.SpinnerBaseAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.TextAbbreviator;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.dialog.AddNewInventoryCategoryDialog;
import vn.com.cyretro.qlnhcom.dialog.AddNewUnitDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.CourseType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ImageType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.SuggestImage;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.object.Unit;
import vn.com.cyretro.qlnhcom.object.event.OnReloadInventoryMenu;
import vn.com.cyretro.qlnhcom.object.service.SuggestImageInput;
import vn.com.cyretro.qlnhcom.object.service.starter.CheckUnitInUsed;
import vn.com.cyretro.qlnhcom.object.service.starter.CheckUnitOutput;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.object.spinner.InventoryItemTypeFilter;
import vn.com.cyretro.qlnhcom.popup.PhotoPopup;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.ImageFileType;
import vn.com.cyretro.qlnhcom.service.entites.ImageObject;
import vn.com.cyretro.qlnhcom.service.entites.SyncUploadImageResponse;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class AddInventoryItemCommonInfoFragment extends BaseFragment {
    /**
     * Bundle argument keys; newInstance writes them and onCreate reads them back, so both must use
     * the same constants.
     */
    private static String CATEGORY_TYPE_KEY = "CATEGORY_TYPE";
    private static String INVENTORY_ITEM_CATEGORY_ID_KEY = "INVENTORY_ITEM_CATEGORY_ID";
    private static String DENIED_EDIT_INFO_KEY = "DENIED_EDIT_INFO";
    private static String IS_EDIT_INVENTORY_ITEM_KEY = "IS_EDIT_INVENTORY_ITEM";
    /**
     * CukcukCache keys holding the last unit chosen for each menu category; cacheUnitByType writes
     * them on accept in add mode and selectDefaultUnit reads them when the next item is added.
     */
    private static String CACHE_UNIT_BY_DISH_KEY = "CACHE_UNIT_BY_DISH";
    private static String CACHE_UNIT_BY_DRINK_KEY = "CACHE_UNIT_BY_DRINK";
    private static String CACHE_UNIT_BY_OTHER_KEY = "CACHE_UNIT_BY_OTHER";

    /**
     * Host activity, set in onAttach; onCreate reads the item and edit mode from it, so a host of
     * another type leaves it null and later calls fail inside their try blocks.
     */
    AddInventoryItemActivity activity;
    /**
     * The same object the activity returns from getInventoryItem, so every setter called here
     * changes the activity's item directly.
     */
    InventoryItem inventoryItem;
    /**
     * True when an existing item is edited; taken from the activity in onAttach and used by nearly
     * every setup method to pick edit or add behaviour.
     */
    boolean isEditMode;
    @BindView(R.id.edName)
    EditText etName;
    @BindView(R.id.edItemKitchenName)
    EditText etItemKitchenName;
    @BindView(R.id.edCode)
    EditText etCode;
    @BindView(R.id.lnInventoryItemName)
    LinearLayout lnInventoryItemName;
    @BindView(R.id.lnInventoryItemKitchenName)
    LinearLayout lnInventoryItemKitchenName;
    @BindView(R.id.lnInventoryItemCode)
    LinearLayout lnInventoryItemCode;
    @BindView(R.id.lnDescription)
    LinearLayout lnDescription;
    @BindView(R.id.lnChangeByTime)
    LinearLayout lnChangeByTime;
    @BindView(R.id.lnNotSale)
    LinearLayout lnNotSale;
    @BindView(R.id.rvRelatedOrderDetailList)
    RecyclerView rvRelatedOrderDetailList;
    @BindView(R.id.frImage)
    FrameLayout frImage;
    @BindView(R.id.spnCookAt)
    Spinner spnCookAt;
    @BindView(R.id.lnShowInMenu)
    LinearLayout lnShowInMenu;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressImage)
    ProgressBar progressImage;
    @BindView(R.id.imgBtnAddCategory)
    ImageButton imgBtnAddCategory;
    @BindView(R.id.tvItemKitchenNameLabel)
    TextView tvItemKitchenNameLabel;

    /**
     * adapter cho danh sach mon thanh phan
     */
    private RelatedOrderDetailAdapter relatedOrderAdapter = new RelatedOrderDetailAdapter();
    @BindView(R.id.lnRelatedOrderDetail)
    LinearLayout lnRelatedOrderDetail;
    /**
     * Materials backing spnMaterial, filled only for DISH_BY_MATERIAL items; spinner positions
     * index straight into this list.
     */
    private List<InventoryItem> materials;
    /**
     * Sorted taxes backing spnTaxRate; onClickAccept reads the selected rate by spinner position,
     * so list and adapter must stay in the same order.
     */
    private List<Tax> taxes;
    /**
     * Temp image file from the camera or from a decoded gallery image; uploadItemImage sends it
     * and onImageUploaded or onActivityResult may delete it.
     */
    public File imageFile;
    private final int maxItems = 10;
    /**
     * Distinct combo group names in tab order; createMaterialTabs replaces it with a fresh list
     * before adding tabs.
     */
    List<String> groupNames = new ArrayList<>();
    /**
     * list hien thi len layout
     */
    private List<InventoryItemMaterial> displayedMaterials = new ArrayList<>();
    /**
     * list du lieu all cho tab combo
     */
    private List<InventoryItemMaterial> allMaterials = new ArrayList<>();
    /**
     * Tab position mapped to that group's materials; the tab listener looks the list up by
     * position, so keys must follow tab order.
     */
    private HashMap<Integer, List<InventoryItemMaterial>> materialsByGroup = new LinkedHashMap<>();
    @BindView(R.id.imgPhoto)
    ImageView imgPhoto;
    @BindView(R.id.lnInventoryType)
    LinearLayout lnInventoryType;
    @BindView(R.id.tvQuantityCombo)
    TextView tvQuantityCombo;
    @BindView(R.id.lnMaterial)
    LinearLayout lnMaterial;
    private ProgressDialog progressDialog;
    @BindView(R.id.lnUnit)
    LinearLayout lnUnit;
    @BindView(R.id.lnOriginalPrice)
    LinearLayout lnOriginalPrice;
    @BindView(R.id.lnPrice)
    LinearLayout lnPrice;
    @BindView(R.id.llTaxRate)
    LinearLayout llTaxRate;
    @BindView(R.id.edPrice)
    EditText etPrice;
    @BindView(R.id.imgBtnAddUnit)
    ImageButton imgBtnAddUnit;
    @BindView(R.id.lnAddUnit)
    LinearLayout lnAddUnit;
    @BindView(R.id.lnCommonInfo)
    LinearLayout lnCommonInfo;
    @BindView(R.id.lnDetailInfo)
    LinearLayout lnDetailInfo;
    @BindView(R.id.lnInventoryItemCategory)
    LinearLayout lnInventoryItemCategory;

    @BindView(R.id.tvTitleBottom)
    TextView tvTitleBottom;
    @BindView(R.id.tvEditPhoto)
    TextView tvEditPhoto;
    @BindView(R.id.spnFoodIndexType)
    Spinner spnFoodIndexType;
    @BindView(R.id.spnUnit)
    Spinner spnUnit;
    @BindView(R.id.spnDrinkType)
    Spinner spnDrinkType;
    @BindView(R.id.spnInventoryType)
    Spinner spnCategoryType;
    @BindView(R.id.spnInventoryCategory)
    Spinner spnInventoryCategory;
    @BindView(R.id.lnAddInventoryCategory)
    LinearLayout lnAddInventoryCategory;
    @BindView(R.id.lnFoodIndexType)
    LinearLayout lnFoodIndexType;
    @BindView(R.id.swChangeByTime)
    SwitchCompat swChangeByTime;
    @BindView(R.id.spnMaterial)
    Spinner spnMaterial;
    @BindView(R.id.spnTaxRate)
    Spinner spnTaxRate;
    @BindView(R.id.lnDrinkType)
    LinearLayout lnDrinkType;
    @BindView(R.id.edOriginalPrice)
    EditText edOriginalPrice;
    @BindView(R.id.lbCookAt)
    LinearLayout lnCookAt;
    @BindView(R.id.swNotSale)
    SwitchCompat swNotSale;
    @BindView(R.id.swShowInMenu)
    SwitchCompat swShowInMenu;
    @BindView(R.id.edDescription)
    EditText etDescription;
    /**
     * Unit the item had when the fragment was created; isUsedUnitChanged compares against this ID
     * and names this unit in its message.
     */
    private String originalUnitId;
    private String originalUnitName;
    /**
     * Filled asynchronously by checkUnitInUse; it stays false until the server answers, and also
     * after an error since those callbacks do nothing.
     */
    private boolean isUnitInUse;
    /**
     * From the arguments; when true onViewCreated calls disableEditing so the whole form is
     * read-only.
     */
    private boolean isDeniedEditInfo;
    @BindView(R.id.lnIsFeature)
    LinearLayout lnIsFeature;
    @BindView(R.id.swIsFeature)
    SwitchCompat swIsFeature;
    /**
     * Set when the system asks for a rationale before a permission request; passed to
     * ImageHelper.promptPermission after a denial.
     */
    private boolean showRationale = false;
    /**
     * The unit spinner reports a selection as soon as its adapter is set; this flag lets the
     * listener skip that first call so only later changes fetch an image or enforce the unit lock.
     */
    private boolean isFirstUnitSelection = true;
    @BindView(R.id.layoutFoodIndexType)
    RelativeLayout layoutFoodIndexType;
    @BindView(R.id.relInventoryType)
    RelativeLayout relInventoryType;
    @BindView(R.id.relDrinkType)
    RelativeLayout relDrinkType;

    @BindView(R.id.imgBtnClearItemName)
    ImageButton imgBtnClearItemName;
    @BindView(R.id.imgBtnClearItemKitchenName)
    ImageButton imgBtnClearItemKitchenName;

    /**
     * the tab bar list of items in the combo
     */
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.imgBtnClearItemCode)
    ImageButton imgBtnClearItemCode;
    /**
     * get the list category
     */
    private List<InventoryItemCategory> categories = new ArrayList<>();
    /**
     * da chon loai mon it nhat mot lan
     */
    private boolean categoryChangedOnce = false;
    /**
     * Menu category from the arguments; picks the initial type position in add mode and the cached
     * default unit.
     */
    private MenuCategoryType categoryType;

    /**
     * Category to preselect: from the arguments, else from the cache in add mode, or the item's
     * menu category when editing.
     */
    private String inventoryItemCategoryId;
    /**
     * Becomes true once the user picks a kitchen; after that selectKitchenForCategory leaves the
     * kitchen spinner alone.
     */
    private boolean cookAtChanged = false;
    /**
     * Swallows the next kitchen selection callback so a selection made by code is not taken as a
     * user choice.
     */
    private boolean suppressCookAtEvent = true;
    /**
     * Swallows the first category callback after the listener is attached, which comes from setup,
     * not from the user.
     */
    private boolean suppressCategoryEvent = true;
    /**
     * danh sach bep dung
     */
    private List<Kitchen> kitchens;
    /**
     * list tat ca bep
     */
    private List<Kitchen> allKitchens;
    /**
     * danh sach tat ca don vi
     */
    List<Unit> allUnits;
    /**
     * danh sach don vi hien thi
     */
    List<Unit> unitList;
    /**
     * True when an edited bottled drink or other item has more than one unit of its own; such
     * items are not held to their original unit.
     */
    private boolean hasMultipleUnits;
    /**
     * Entries of the type spinner. Add-mode code reads positions 0, 1 and 2 as dish, drink and
     * other, matching setupCategoryTypeSpinner.
     */
    private List<InventoryItemTypeFilter> itemTypeFilters;
    /**
     * danh muc duoc loc phu hop voi loai
     */
    private List<InventoryItemCategory> filteredCategories;
    /**
     * Adapter over filteredCategories; addNewInventoryCategory notifies it after appending to that
     * list.
     */
    private InventoryItemCategoryAdapter categoryAdapter;
    /**
     * Adapter of spnUnit, replaced whenever the material selection reloads the unit list.
     */
    private SpinnerBaseAdapter<Unit> unitAdapter;
    /**
     * True only for a new item without an image; cleared once the user deletes or picks a photo so
     * suggestions do not replace it.
     */
    private boolean shouldFetchSuggestImage = true;
    /**
     * From the arguments; when true the tax spinner starts on the item's own rate instead of the
     * 8% default.
     */
    private boolean isEditInventoryItem;

    /**
     * Runs when the type spinner changes. It reloads categories for the type and asks for a
     * suggested image; in add mode it maps the position to an item type, resets activity details
     * on real changes, rebuilds the kitchen list and updates the VAT tab. In edit mode the spinner
     * is disabled, so only the kitchen list is rebuilt for the fixed type. Field visibility and
     * the bottom title follow in both modes.
     */
    AdapterView.OnItemSelectedListener categoryTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                InventoryItemType selectedType = itemTypeFilters.get(position).getEInventoryItemType();
                loadCategoriesByType(selectedType);
                fetchSuggestImage();
                if (!isEditMode) {
                    // Position 1 is drink; the concrete type comes from the drink type spinner,
                    // position 0 being bottled and anything else concoction.
                    if (position == 1) {
                        // Details are reset only after the first selection, because that first one
                        // is fired while the form is being set up.
                        if (categoryChangedOnce) {
                            activity.resetItemDetail();
                            activity.refreshTabs();
                        }
                        setupCookAtSpinner(MenuCategoryType.DRINK);
                        if (spnDrinkType.getSelectedItemPosition() == 0) {
                            inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                        } else {
                            inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                        }
                    } else if (position == 0) {
                        if (categoryChangedOnce) {
                            activity.resetItemDetail();
                            activity.refreshTabs();
                        }
                        setupFoodIndexSpinner();
                        setupCookAtSpinner(MenuCategoryType.DISH);
                        inventoryItem.setEInventoryItemType(InventoryItemType.DISH);
                    } else {
                        if (categoryChangedOnce) {
                            activity.onOtherTypeSelected();
                        }
                        setupCookAtSpinner(MenuCategoryType.OTHER);
                        inventoryItem.setEInventoryItemType(InventoryItemType.OTHER);
                    }
                    categoryChangedOnce = true;
                    // The VAT rate fragment gets the category type only when several VAT rates
                    // apply for items, the option is on and that fragment exists.
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                            && MISACommon.dbOptionValues.isHasApplyManyVATRate()
                            && activity.getVatRateFragment() != null) {
                        InventoryCategoryType categoryFilterType = getCategoryFilterType(selectedType);
                        activity.getVatRateFragment().setProductType(categoryFilterType);
                    }
                } else {
                    // In edit mode the item type is fixed, so it is only mapped to the menu type
                    // whose kitchens should be listed.
                    switch (inventoryItem.getEInventoryItemType()) {
                        case DISH_BY_GROUP:
                        case DISH_BY_MATERIAL:
                        case DISH:
                            setupCookAtSpinner(MenuCategoryType.DISH);
                            break;
                        case SET:
                        case OTHER:
                            setupCookAtSpinner(MenuCategoryType.OTHER);
                            break;
                        case DRINK_BY_GROUP:
                        case DRINK_BOTTLED:
                        case CONCOCTION:
                        case DRINK:
                            setupCookAtSpinner(MenuCategoryType.DRINK);
                            break;
                        case COMBO:
                            setupCookAtSpinner(MenuCategoryType.COMBO);
                            setupCookAtSpinner(MenuCategoryType.OTHER);
                            break;
                        default:
                            break;
                    }
                }
                // Whatever branch ran, rows, options and the bottom title are refreshed from the
                // item type now set on the item.
                updatePriceAndFieldVisibility(inventoryItem.getEInventoryItemType());
                updateOptionVisibility(inventoryItem.getEInventoryItemType());
                updateBottomTitle(inventoryItem.getEInventoryItemType());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * adapter danh sach mon thanh phan
     */
    class RelatedOrderDetailAdapter extends RecyclerView.Adapter<RelatedOrderDetailViewHolder> {
        @Override
        public void onBindViewHolder(AddInventoryItemCommonInfoFragment.RelatedOrderDetailViewHolder holder, int position) {
            // Reads the shared list at bind time, so the row always matches the list currently
            // assigned to displayedMaterials.
            holder.bind(displayedMaterials.get(position));
        }

        @Override
        public RelatedOrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_recycler_related_order_detail, parent, false);
            return new RelatedOrderDetailViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return displayedMaterials.size();
        }
    }

    /**
     * hien thi mot mon thanh phan
     */
    class RelatedOrderDetailViewHolder extends BaseViewHolder<InventoryItemMaterial> {
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvCode)
        TextView tvCode;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        RelatedOrderDetailViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Quantity is shown only for combos; a whole number is printed as an integer, so 2.0 shows
         * "2", while 1.5 goes through formatQuantity.
         */
        public void bind(InventoryItemMaterial data) {
            tvName.setText(data.getInventoryItemName());
            tvCode.setText(data.getChildItemCode());
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                if (MISACommon.isWholeNumber(data.getQuantity())) {
                    tvQuantity.setText(data.getQuantity().intValue() + "");
                } else {
                    tvQuantity.setText(MISACommon.formatQuantity(data.getQuantity()));
                }
                tvQuantity.setVisibility(View.VISIBLE);
            } else {
                tvQuantity.setVisibility(View.GONE);
            }
        }
    }

    /**
     * chon bep theo bep cua danh muc
     */
    private void selectKitchenForCategory(InventoryItemCategory category) {
        if (cookAtChanged) return;
        String configuredKitchenId = category.getKitchenID();
        // A category kitchen counts only when it is non-empty and differs from the ID that
        // createNoneKitchen gives its entry.
        boolean hasKitchenConfig = !MISACommon.isNullOrEmpty(configuredKitchenId)
                && !TextUtils.equals(configuredKitchenId, "00000000-0000-0000-0000-000000000000");
        if (hasKitchenConfig) {
            for (int i = 0; i < kitchens.size(); i++) {
                if (TextUtils.equals(kitchens.get(i).getKitchenID(), configuredKitchenId)) {
                    spnCookAt.setSelection(i);
                    // The flag is set after setSelection because the spinner reports the change on
                    // a later layout pass, so the callback still finds it set.
                    suppressCookAtEvent = true;
                    return;
                }
            }
            // A configured kitchen missing from the current list leaves the selection as it is and
            // skips the cached fallback.
            return;
        }
        if (!isEditMode) {
            suppressCookAtEvent = true;
            String cachedKitchenId = CukcukCache.getInstance().getStringOrDefault(
                    "CACHE_PROCESS_AT_" + spnCategoryType.getSelectedItemPosition(), "");

            // The cached value equals the none entry's ID, so the last entry is picked, which
            // loadKitchens places there.
            if (TextUtils.equals(cachedKitchenId, "00000000-0000-0000-0000-000000000000")) {
                spnCookAt.setSelection(spnCookAt.getAdapter().getCount() - 1);
            } else if (kitchens != null && kitchens.size() > 1) {
                int selectedIndex = -1;
                for (int i = 0; i < kitchens.size(); i++) {
                    if (TextUtils.equals(kitchens.get(i).getKitchenID(), cachedKitchenId)) {
                        selectedIndex = i;
                        break;
                    }
                }
                // Only a match past index 0 changes the selection; a match at 0 or no match keeps
                // what is selected.
                if (selectedIndex > 0) {
                    spnCookAt.setSelection(selectedIndex);
                }
            } else {
                // With zero or one kitchen the first entry is the only choice.
                spnCookAt.setSelection(0);
            }
        }
    }

    /**
     * setup thue
     */
    private void setupTaxRateSpinner() {
        try {
            taxes = SQLiteInventoryItemBL.getInstance().getAllTax();
            Collections.sort(taxes, new Tax.TaxComparator());

            spnTaxRate.setAdapter(new SpinnerBaseAdapter<Tax>(getActivity(), taxes, true) {
                @Override
                public String getItemText(int position) {
                    return String.format(getString(R.string.common_percent), taxes.get(position).getTaxRate().toString());
                }

                @Override
                public int getTextGravity() {
                    return Gravity.END;
                }
            });

            Tax defaultTax = MISACommon.findFirst(taxes, AddInventoryItemCommonInfoFragment::isEightPercentTax);

            if (isEditInventoryItem) {
                for (int i = 0; i < taxes.size(); i++) {
                    // The loop does not stop at a match, so when two taxes share the rate the last
                    // one in sorted order wins.
                    if (inventoryItem.getTaxRate() == taxes.get(i).getTaxRate().doubleValue()) {
                        defaultTax = taxes.get(i);
                    }
                }
            }
            spnTaxRate.setSelection(taxes.indexOf(defaultTax));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * setup don vi
     */
    private void setupUnitSpinner() {
        try {
            allUnits = SQLiteInventoryItemBL.getInstance().getAllUnit();
            sortUnitsByName(allUnits);
            if (!isEditMode) {
                unitList = InventoryItemFilterUtils.selectActiveUnits(allUnits);
            } else {
                // Only for DRINK_BOTTLED and OTHER types, load their specific units
                if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED ||
                        inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) {
                    // Get the unit list using the selectUnitByInventoryItemID query
                    List<Unit> specificUnits = SQLiteInventoryItemBL.getInstance().selectUnitByInventoryItemID(inventoryItem.getInventoryItemID());
                    // Check if there are multiple units
                    if (specificUnits != null && specificUnits.size() > 1) {
                        // Several own units exist, so the lock in the listener and in
                        // isUsedUnitChanged is lifted.
                        hasMultipleUnits = true;
                        sortUnitsByName(specificUnits);
                        unitList = specificUnits;
                    } else {
                        hasMultipleUnits = false;
                        unitList = allUnits;
                    }
                } else {
                    unitList = allUnits;
                }
            }
            spnUnit.setAdapter(unitAdapter = new SpinnerBaseAdapter<Unit>(getActivity(), unitList) {
                @Override
                public String getItemText(int position) {
                    return getItem(position).getUnitName();
                }

                @Override
                public int getTextGravity() {
                    return Gravity.END;
                }
            });

            // Set spinner listener
            spnUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The first callback comes from setting the adapter, not from the user, so
                        // it neither fetches an image nor checks the lock.
                        if (!isFirstUnitSelection) {
                            fetchSuggestImage();
                            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED ||
                                    inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) {
                                // The lock applies only when editing, when the server reported the
                                // unit as used, and when the item has a single own unit.
                                if (isEditMode && isUnitInUse && !hasMultipleUnits) {
                                    for (int i = 0; i < unitList.size(); i++) {
                                        if (TextUtils.equals(unitList.get(i).getUnitID(), inventoryItem.getUnitID())) {
                                            // Puts the spinner back on the item's own unit and
                                            // shows a message naming it, worded for drinks or for
                                            // other items.
                                            spnUnit.setSelection(i);
                                            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED) {
                                                new ToastMessageDialog(getContext(), String.format(getString(R.string.add_inventory_item_msg_used_drink), unitList.get(i).getUnitName())).show();
                                            } else {
                                                new ToastMessageDialog(getContext(), String.format(getString(R.string.add_inventory_item_msg_used_other), unitList.get(i).getUnitName())).show();
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        isFirstUnitSelection = false;
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * thiet lap spinner loai mon
     */
    private void setupCategoryTypeSpinner() {
        itemTypeFilters = new ArrayList<>();
        if (isEditMode) {
            itemTypeFilters = MenuDataFactory.getInventoryItemTypeFilters(getContext());
        } else {
            itemTypeFilters = MenuDataFactory.getInventoryBasicTypeFilters(getContext());
        }
        spnCategoryType.setAdapter(new SpinnerBaseAdapter<InventoryItemTypeFilter>(getActivity(), itemTypeFilters, !isEditMode) {
            @Override
            public String getItemText(int position) {
                return itemTypeFilters.get(position).getName();
            }

            @Override
            public int getTextGravity() {
                return Gravity.RIGHT;
            }
        });

        spnCategoryType.setEnabled(!isEditMode);
        // The listener is set before setSelection so the initial selection also runs
        // categoryTypeSelectedListener.
        spnCategoryType.setOnItemSelectedListener(categoryTypeSelectedListener);
        if (!isEditMode) {

            switch (categoryType) {
                case DISH:
                case COMBO:
                    // DISH and COMBO both start on the dish entry, so adding from the combo
                    // category creates a plain dish.
                    spnCategoryType.setSelection(0);
                    inventoryItem.setEInventoryItemType(InventoryItemType.DISH);
                    break;
                case DRINK:
                    // Only the position is set here; the listener chooses bottled or concoction
                    // from the drink type spinner.
                    spnCategoryType.setSelection(1);
                    break;
                case OTHER:
                    inventoryItem.setEInventoryItemType(InventoryItemType.OTHER);
                    spnCategoryType.setSelection(2);
                    break;
                default:
                    break;
            }

        } else {
            // In edit mode SET is shown under the OTHER entry and bottled or concoction drinks
            // under DRINK; every other type must have its own entry, else no position is selected.
            for (int i = 0; i < itemTypeFilters.size(); i++) {
                InventoryItemType targetType;
                switch (inventoryItem.getEInventoryItemType()) {
                    case SET:
                        targetType = InventoryItemType.OTHER;
                        break;
                    case DRINK_BOTTLED:
                    case CONCOCTION:
                        targetType = InventoryItemType.DRINK;
                        break;
                    default:
                        targetType = inventoryItem.getEInventoryItemType();
                        break;
                }
                InventoryItemType selectedType = itemTypeFilters.get(i).getEInventoryItemType();
                if (selectedType == targetType) {
                    spnCategoryType.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * set up bep
     */
    private void setupCookAtSpinner(final MenuCategoryType menuCategoryType) {

            try {
                if (KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                    kitchens = allKitchens;
                } else {
                    if (menuCategoryType == MenuCategoryType.OTHER) {
                        kitchens = allKitchens;
                    } else {
                        kitchens = InventoryItemFilterUtils.selectKitchensByMenuType(allKitchens, menuCategoryType);
                    }
                }
                InventoryItemKitchenSpinnerAdapter kitchenAdapter = new InventoryItemKitchenSpinnerAdapter(getContext(), kitchens);
                // When editing with printing via PC the spinner only shows the joined kitchen
                // names, so its arrow is hidden and it is disabled below.
                kitchenAdapter.setDropDownArrowVisible(!(isEditMode && KitchenPrintBusiness.isPrintOrderViaPCEnabled()));
                spnCookAt.setAdapter(kitchenAdapter);
                if (isEditMode) {
                    if (KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                        spnCookAt.setEnabled(false);
                        spnCookAt.setClickable(false);
                    } else {
                        if (!TextUtils.equals(inventoryItem.getKitchenID(), "00000000-0000-0000-0000-000000000000")
                                && !MISACommon.isNullOrEmpty(inventoryItem.getKitchenID())) {
                            for (int i = 0; i < kitchens.size(); i++) {
                                if (TextUtils.equals(inventoryItem.getKitchenID(), kitchens.get(i).getKitchenID())) {
                                    spnCookAt.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            // An item without a kitchen selects the last entry, the none entry
                            // appended by loadKitchens.
                            if (spnCookAt.getAdapter().getCount() > 0) {
                                spnCookAt.setSelection(spnCookAt.getAdapter().getCount() - 1);
                            } else {
                                spnCookAt.setSelection(0);
                            }
                        }
                    }
                } else {
                    // The category remembered from the last added item decides the kitchen before
                    // any other cached value.
                    inventoryItemCategoryId = CukcukCache.getInstance().getString("CACHE_INVENTORY_ITEM_CATEGORY_ID");
                    String cachedKitchenId = CukcukCache.getInstance().getStringOrDefault(
                            "CACHE_PROCESS_AT_" + spnCategoryType.getSelectedItemPosition(), "");

                    if (!TextUtils.isEmpty(inventoryItemCategoryId)) {
                        InventoryItemCategory targetCategory = null;
                        for (int j = 0; j < filteredCategories.size(); j++) {
                            InventoryItemCategory category = filteredCategories.get(j);
                            if (TextUtils.equals(category.getInventoryItemCategoryID(), inventoryItemCategoryId)) {
                                targetCategory = category;
                                break;
                            }
                        }
                        if (targetCategory == null) {
                            // If the cached category is not in the filtered list, the category
                            // selected in the spinner is used.
                            targetCategory = filteredCategories.get(spnInventoryCategory.getSelectedItemPosition());
                        }
                        if (targetCategory != null) {
                            String kitchenID = targetCategory.getKitchenID();
                            if (!MISACommon.isNullOrEmpty(kitchenID)) {
                                // With one kitchen or none there is nothing to choose, so the
                                // first entry is selected and the method ends.
                                if (kitchens == null || kitchens.size() <= 1) {
                                    spnCookAt.setSelection(0);
                                    return;
                                }
                                int kitchenIndex = -1;
                                for (int k = 0; k < kitchens.size(); k++) {
                                    if (TextUtils.equals(kitchens.get(k).getKitchenID(), kitchenID)) {
                                        kitchenIndex = k;
                                        break;
                                    }
                                }
                                // A category kitchen found past index 0 wins; otherwise the steps
                                // below run.
                                if (kitchenIndex > 0) {
                                    spnCookAt.setSelection(kitchenIndex);
                                    return;
                                }
                            }
                        }
                    }

                    if (kitchens != null && kitchens.size() > 1) {
                        // The cached kitchen was stored as the none entry's ID by saveCache, so
                        // the last entry, the none entry, is selected.
                        if (TextUtils.equals(cachedKitchenId, "00000000-0000-0000-0000-000000000000")) {
                            spnCookAt.setSelection(spnCookAt.getAdapter().getCount() - 1);
                            return;
                        }
                        int selectedIndex = -1;
                        for (int i = 0; i < kitchens.size(); i++) {
                            if (TextUtils.equals(kitchens.get(i).getKitchenID(), cachedKitchenId)) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        if (selectedIndex > 0) {
                            spnCookAt.setSelection(selectedIndex);
                            return;
                        }

                        int kitchenTypeIndex = -1;
                        // Default by type position: dish takes the first KITCHEN-type kitchen,
                        // drink the first BAR-type one, each only past index 0, and other takes
                        // the last entry.
                        switch (spnCategoryType.getSelectedItemPosition()) {
                            case 0:
                                for (int i = 0; i < kitchens.size(); i++) {
                                    if (kitchens.get(i).getEKitchenType() == KitchenType.KITCHEN) {
                                        kitchenTypeIndex = i;
                                        break;
                                    }
                                }
                                if (kitchenTypeIndex > 0) {
                                    spnCookAt.setSelection(kitchenTypeIndex);
                                } else {
                                    spnCookAt.setSelection(0);
                                }
                                break;
                            case 1:
                                for (int i = 0; i < kitchens.size(); i++) {
                                    if (kitchens.get(i).getEKitchenType() == KitchenType.BAR) {
                                        kitchenTypeIndex = i;
                                        break;
                                    }
                                }
                                if (kitchenTypeIndex > 0) {
                                    spnCookAt.setSelection(kitchenTypeIndex);
                                } else {
                                    spnCookAt.setSelection(0);
                                }
                                break;
                            case 2:
                                spnCookAt.setSelection(kitchens.size() - 1);
                                break;
                        }
                    } else {
                        spnCookAt.setSelection(0);
                    }
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }

    }

    /**
     * cai dat loai do uong
     */
    private void setupDrinkTypeSpinner() {
        spnDrinkType.setAdapter(new SpinnerBaseAdapter<String>(getActivity(),
                Arrays.asList(getResources().getStringArray(R.array.add_inventory_item_drink_type)), !isEditMode) {
            @Override
            public String getItemText(int position) {
                return getItem(position);
            }

            @Override
            public int getTextGravity() {
                return Gravity.RIGHT;
            }
        });

        spnDrinkType.setEnabled(!isEditMode);
        spnDrinkType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Outside the drink type the drink spinner is hidden, so its callbacks must
                    // not change the item type.
                    if (spnCategoryType.getSelectedItemPosition() == 1) {
                        switch (position) {
                            case 0:
                                inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                                break;

                            case 1:
                                inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                                break;
                        }
                        updatePriceAndFieldVisibility(inventoryItem.getEInventoryItemType());
                        updateOptionVisibility(inventoryItem.getEInventoryItemType());
                        updateBottomTitle(inventoryItem.getEInventoryItemType());
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            switch (inventoryItem.getEInventoryItemType()) {
                case DRINK_BOTTLED:
                    spnDrinkType.setSelection(0);
                    break;

                case CONCOCTION:
                    spnDrinkType.setSelection(1);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cai dat thu tu mon
     */
    private void setupFoodIndexSpinner() {
        // index inventory item
        spnFoodIndexType.setAdapter(new SimpleSpinnerAdapter<String>(getActivity(),
                Arrays.asList(getResources().getStringArray(R.array.add_inventory_item_index_type))) {
            @Override
            public String getDropDownText(int position) {
                return getItem(position);
            }

            @Override
            public String getDisplayText(int position) {
                // With four entries, position 3 is the last, so the closed spinner shows "" while
                // positions 0 to 2 show their labels.
                if (position == getCount() - 1) {
                    return "";
                }

                return getItem(position);
            }

            @Override
            public int getTextGravity() {
                return Gravity.END;
            }
        });


        if (isEditMode) {
            if (inventoryItem != null && inventoryItem.getECourseType() != null) {
                switch (inventoryItem.getECourseType()) {
                    case APPETITE:
                        spnFoodIndexType.setSelection(0);
                        break;

                    case MAIN_DISH:
                        spnFoodIndexType.setSelection(1);
                        break;

                    case DESSERT_DISH:
                        spnFoodIndexType.setSelection(2);
                        break;

                    case NONE:
                        spnFoodIndexType.setSelection(3);
                        break;

                    default:
                        break;
                }
            }
        } else {
            spnFoodIndexType.setSelection(CukcukCache.getInstance().getIntOrDefault("CACHE_ORDER_FOOD", 0));
        }
    }

    /**
     * Selects the category whose ID matches the item's category when editing, or the preset or
     * cached ID when adding; without a match the spinner keeps its selection, position 0 right
     * after a new adapter.
     */
    private void selectInventoryCategory(List<InventoryItemCategory> categoryList) {
        try {
            if (isEditMode) {
                inventoryItemCategoryId = inventoryItem.getInventoryItemMenuCategoryID();
            } else {
                if (TextUtils.isEmpty(inventoryItemCategoryId)) {
                    inventoryItemCategoryId = CukcukCache.getInstance().getString("CACHE_INVENTORY_ITEM_CATEGORY_ID");
                }
            }
            for (int i = 0; i < categoryList.size(); i++) {
                InventoryItemCategory category = categoryList.get(i);

                if (TextUtils.equals(category.getInventoryItemCategoryID(), inventoryItemCategoryId)) {
                    spnInventoryCategory.setSelection(i);
                    return;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only for DISH_BY_MATERIAL: loads material items into spnMaterial, and each material
     * selection reloads the unit spinner with that material's units and selects a unit.
     */
    private void setupMaterialSpinner(InventoryItemType itemType) {
        try {
            if (itemType == InventoryItemType.DISH_BY_MATERIAL) {
                materials = SQLiteInventoryItemBL.getInstance().getAllInventoryItemIsMaterial();

                spnMaterial.setAdapter(new SpinnerBaseAdapter<InventoryItem>(getActivity(), materials, true) {
                    @Override
                    public String getItemText(int position) {
                        return materials.get(position).getInventoryItemName();
                    }

                    @Override
                    public int getTextGravity() {
                        return Gravity.RIGHT;
                    }
                });

                spnMaterial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The item takes the material's code, and the unit list is replaced by
                            // the material's own units sorted by name.
                            inventoryItem.setInventoryItemCode(materials.get(position).getInventoryItemCode());
                            unitList = SQLiteInventoryItemBL.getInstance().selectUnitByInventoryItemID(materials.get(position).getInventoryItemID());
                            sortUnitsByName(unitList);
                            unitAdapter = new SpinnerBaseAdapter<Unit>(getActivity(), unitList) {
                                @Override
                                public String getItemText(int position) {
                                    return unitList.get(position).getUnitName();
                                }

                                @Override
                                public int getTextGravity() {
                                    return Gravity.END;
                                }
                            };
                            spnUnit.setAdapter(unitAdapter);
                            unitAdapter.notifyDataSetChanged();

                            for (int i = 0; i < unitList.size(); i++) {
                                // For the item's saved material the item's saved unit is selected;
                                // for any other material its own default unit is.
                                if (TextUtils.equals(materials.get(position).getInventoryItemID(), inventoryItem.getMaterialID())) {
                                    if (TextUtils.equals(unitList.get(i).getUnitID(), inventoryItem.getUnitID())) {
                                        spnUnit.setSelection(i);
                                        break;
                                    }
                                } else {
                                    if (TextUtils.equals(unitList.get(i).getUnitID(), materials.get(position).getUnitID())) {
                                        spnUnit.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Selecting the saved material fires the listener above, which then fills the
                // units for it.
                for (int i = 0; i < materials.size(); i++) {
                    if (TextUtils.equals(inventoryItem.getMaterialID(), materials.get(i).getInventoryItemID())) {

                        spnMaterial.setSelection(i);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hien thi danh sach mon thanh phan, tab nhom cho mon combo
     */
    private void setupRelatedOrderDetailList() {
        switch (inventoryItem.getEInventoryItemType()) {
            case DISH_BY_MATERIAL:
            case SET:
            case DRINK_BY_GROUP:
            case DISH_BY_GROUP:
            case COMBO:
                setupCombo();
                lnRelatedOrderDetail.setVisibility(View.VISIBLE);
                break;
            default: {
                lnRelatedOrderDetail.setVisibility(View.GONE);
                break;
            }
        }
        // setup ds mon
        rvRelatedOrderDetailList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRelatedOrderDetailList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Leaves one pixel under each row, which onDraw fills with the divider color.
                outRect.set(0, 0, 0, 1); // Set the bounds for the divider
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                // Create a Drawable from the divider color
                ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.gray));

                int childCount = parent.getChildCount();
                // Stops one short of the child count so no divider is drawn under the last visible
                // row.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + 1; // Adjust the height of the divider here

                    // Set bounds and draw the drawable
                    colorDrawable.setBounds(left, top, right, bottom);
                    colorDrawable.draw(c);
                }
            }
        });
        rvRelatedOrderDetailList.setAdapter(relatedOrderAdapter);
    }

    /**
     * Sap xep don vi theo thu tu a-z
     */
    private void sortUnitsByName(List<Unit> allUnits) {
        try {
            final Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));

            Collections.sort(allUnits, new Comparator<Unit>() {
                @Override
                public int compare(Unit unit1, Unit unit2) {
                    try {
                        return (unit1.getUnitName() != null && unit2.getUnitName() != null)
                                ? collator.compare(unit1.getUnitName().toLowerCase(), unit2.getUnitName().toLowerCase())
                                : -1;
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    return -1;
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Add mode only: restores the featured switch and the course position saved by the last added
     * item.
     */
    private void restoreCachedSettings() {
        try {
            if (!isEditMode) {
                swIsFeature.setChecked(CukcukCache.getInstance().getBoolean("CACHE_IS_FEATURE"));
                spnFoodIndexType.setSelection(CukcukCache.getInstance().getIntOrDefault("CACHE_ORDER_FOOD", 0));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * them tab cho mot nhom mon trong combo
     */
    private void addMaterialTab(int position, InventoryItemMaterial material) {
        groupNames.add(material.getGroupName());
        materialsByGroup.put(position, filterMaterialsByGroup(allMaterials, material.getGroupName()));
        tabLayout.addTab(tabLayout.newTab().setText(material.getGroupName()), position == 0);
    }

    private void setItemCode(String itemCode) {
        try {
            etCode.setText(itemCode);
            // Moves the cursor to the end of the code so further typing appends.
            etCode.setSelection(etCode.getText().toString().length());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * mo camera chup anh vao file tam
     */
    private void dispatchTakePictureIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            imageFile = null;
            try {
                // If the temp file cannot be created, imageFile stays null and the camera is not
                // started.
                imageFile = ImageHelper.createTempImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = imageFile;
            if (file != null) {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.N) {
                    intent.putExtra("output",
                            FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", imageFile));
                    getActivity().startActivityForResult(intent, 1003);
                } else {
                    // This branch runs only below Android N, so the condition inside resolves to
                    // Uri.fromFile.
                    intent.putExtra("output",
                            sdkInt >= Build.VERSION_CODES.N
                                    ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile)
                                    : Uri.fromFile(file));
                    getActivity().startActivityForResult(intent, 1003);
                }
            }
        }
    }

    /**
     * an hien cac tuy chon theo loai mon
     */
    private void updateOptionVisibility(InventoryItemType itemType) {
        try {
            if (isEditMode) {
                swIsFeature.setChecked(inventoryItem.isFeature());
                swNotSale.setChecked(inventoryItem.isInactive());
                // The show-in-menu switch mirrors the item's hide-in-menu flag, and onClickAccept
                // writes it back to the same flag.
                swShowInMenu.setChecked(inventoryItem.isHideInMenu());
                swChangeByTime.setChecked(inventoryItem.isSeftPrice());
                edOriginalPrice.setText(MISACommon.formatPrice(inventoryItem.getOutwardPrice()));
            }
            switch (itemType) {
                case DISH_BY_GROUP:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.VISIBLE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnOriginalPrice.setVisibility(View.GONE);
                    lnChangeByTime.setVisibility(View.GONE);
                    lnCookAt.setVisibility(View.GONE);
                    lnNotSale.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                    break;
                case SET:
                case OTHER:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.GONE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnCookAt.setVisibility(View.VISIBLE);
                    lnNotSale.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                    break;
                case DISH_BY_MATERIAL:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.VISIBLE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnCookAt.setVisibility(View.GONE);
                    lnNotSale.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                    break;
                case DRINK_BY_GROUP:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnOriginalPrice.setVisibility(View.GONE);
                    lnChangeByTime.setVisibility(View.GONE);
                    lnCookAt.setVisibility(View.GONE);
                    lnNotSale.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                    break;
                case COMBO:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnCookAt.setVisibility(View.GONE);
                    if (isEditMode) {
                        lnNotSale.setVisibility(View.VISIBLE);
                        lnAddInventoryCategory.setVisibility(View.GONE);
                    } else {
                        lnNotSale.setVisibility(View.GONE);
                        lnAddInventoryCategory.setVisibility(View.VISIBLE);
                    }
                    break;
                case DRINK_BOTTLED:
                case CONCOCTION:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnCookAt.setVisibility(View.VISIBLE);
                    lnNotSale.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                    break;
                case DISH:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnCookAt.setVisibility(View.VISIBLE);
                    lnNotSale.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * vi tri (tinh tu 1) cua nhom chua mon, -1 neu chua co
     */
    private int findGroupIndex(InventoryItemMaterial material, List<String> groupNameList) {
        int index = 0;
        for (String groupName : groupNameList) {
            index++;
            if (TextUtils.equals(material.getGroupName(), groupName)) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * hien thi gia va cac truong theo loai mon
     */
    private void updatePriceAndFieldVisibility(InventoryItemType itemType) {
        try {
            etPrice.setText(MISACommon.formatPrice(inventoryItem.getPrice()));
            switch (itemType) {
                case DISH_BY_GROUP:
                case SET:
                case DRINK_BY_GROUP:
                    lnMaterial.setVisibility(View.GONE);
                    lnInventoryItemName.setVisibility(View.VISIBLE);
                    lnInventoryItemKitchenName.setVisibility(View.VISIBLE);
                    lnInventoryItemCode.setVisibility(View.VISIBLE);
                    lnUnit.setVisibility(View.GONE);
                    lnPrice.setVisibility(View.GONE);
                    llTaxRate.setVisibility(View.GONE);
                    lnDescription.setVisibility(View.VISIBLE);
                    break;
                case DISH_BY_MATERIAL:
                    lnInventoryItemName.setVisibility(View.GONE);
                    lnInventoryItemKitchenName.setVisibility(View.GONE);
                    lnInventoryItemCode.setVisibility(View.GONE);
                    lnUnit.setVisibility(View.VISIBLE);
                    lnPrice.setVisibility(View.VISIBLE);
                    llTaxRate.setVisibility(isTaxRateVisible() ? View.VISIBLE : View.GONE);
                    lnDescription.setVisibility(View.VISIBLE);
                    lnMaterial.setVisibility(View.VISIBLE);
                    break;
                case COMBO:
                    lnMaterial.setVisibility(View.GONE);
                    lnInventoryItemName.setVisibility(View.VISIBLE);
                    // A custom combo has no kitchen name row; other combos do.
                    lnInventoryItemKitchenName.setVisibility(inventoryItem.isCustomCombo() ? View.GONE : View.VISIBLE);
                    lnInventoryItemCode.setVisibility(View.VISIBLE);
                    lnUnit.setVisibility(View.GONE);
                    lnPrice.setVisibility(View.VISIBLE);
                    llTaxRate.setVisibility(isTaxRateVisible() ? View.VISIBLE : View.GONE);
                    lnDescription.setVisibility(View.VISIBLE);
                    break;
                case DRINK_BOTTLED:
                case CONCOCTION:
                case DISH:
                case OTHER:
                    lnInventoryItemName.setVisibility(View.VISIBLE);
                    lnInventoryItemKitchenName.setVisibility(View.VISIBLE);
                    lnInventoryItemCode.setVisibility(View.VISIBLE);
                    lnUnit.setVisibility(View.VISIBLE);
                    lnPrice.setVisibility(View.VISIBLE);
                    llTaxRate.setVisibility(isTaxRateVisible() ? View.VISIBLE : View.GONE);
                    lnDescription.setVisibility(View.VISIBLE);
                    lnMaterial.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Runs after the switch, so for Vietnam the kitchen name row is hidden for every type.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                lnInventoryItemKitchenName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The add-unit row is hidden only when editing a DISH_BY_MATERIAL item, whose units come from
     * its material.
     */
    private void updateAddUnitVisibility(InventoryItemType itemType) {
        try {
            if (isEditMode) {
                if (itemType == InventoryItemType.DISH_BY_MATERIAL) {
                    lnAddUnit.setVisibility(View.GONE);
                } else {
                    lnAddUnit.setVisibility(View.VISIBLE);
                }
            } else {
                lnAddUnit.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openImageGallery() {
        try {
            // Opening the picker requires a network connection, since the chosen image is uploaded
            // right away.
            if (MISACommon.isNetworkConnected(getContext())) {
                ImageHelper.openImagePicker(getActivity());
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tai anh mon len may chu
     */
    private void uploadItemImage() {
        try {
            if (imageFile != null) {
                if (AppController.isConnectServerOffline) {
                    String body = SynchronizeService.getInstance()
                            .createBodyToSyncUploadImage(inventoryItem.getFileResourceID(), inventoryItem.getInventoryItemID(), true,
                                    ImageFileType.Food, imageFile, null);
                    showProgressDialog();
                    SynchronizeService.getInstance().syncUploadImage(body, new IHandlerService() {
                        @Override
                        public void onErrorResponse(String error) {
                            onImageUploaded(null);
                        }

                        @Override
                        public void onResponse(String response, String tag, String extra) {
                            try {
                                String json = MISACommon.decompress(response);
                                SyncUploadImageResponse uploadResponse = GsonHelper.getGson()
                                        .fromJson(json, SyncUploadImageResponse.class);
                                ImageObject imageObject = new ImageObject();
                                imageObject.setExtension(ImageHelper.getFileExtension(imageFile.getAbsolutePath()));
                                imageObject.setFileResourceID(uploadResponse.getNewFileResourceID());
                                onImageUploaded(imageObject);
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
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * khoa cac truong khi khong duoc sua thong tin
     */
    private void disableEditing() {
        try {
            etName.setEnabled(false);
            etItemKitchenName.setEnabled(false);
            spnMaterial.setEnabled(false);
            etCode.setEnabled(false);
            spnUnit.setEnabled(false);
            spnTaxRate.setEnabled(false);
            imgBtnAddUnit.setVisibility(View.GONE);
            etPrice.setEnabled(false);
            frImage.setEnabled(false);
            tvEditPhoto.setVisibility(View.GONE);
            etDescription.setEnabled(false);
            spnCategoryType.setEnabled(false);
            spnInventoryCategory.setEnabled(false);
            lnAddInventoryCategory.setVisibility(View.GONE);
            spnFoodIndexType.setEnabled(false);
            layoutFoodIndexType.setClickable(false);
            spnDrinkType.setEnabled(false);
            swIsFeature.setEnabled(false);
            edOriginalPrice.setEnabled(false);
            swChangeByTime.setEnabled(false);
            spnCookAt.setEnabled(false);
            swShowInMenu.setEnabled(false);
            swNotSale.setEnabled(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openCameraAfterPermission() {
        try {
            // The camera is opened only online, because the photo is uploaded as soon as it is
            // taken.
            if (MISACommon.isNetworkConnected(getContext())) {
                dispatchTakePictureIntent();
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills name, kitchen name, code and description only when the item has a non-empty value, so
     * fields already filled are kept; the price is always written.
     */
    private void populateFields(InventoryItem item) {
        if (!TextUtils.isEmpty(item.getInventoryItemName())) {
            etName.setText(item.getInventoryItemName());
        }
        if (!MISACommon.isNullOrEmpty(item.getInventoryItemNameForKitchen())) {
            etItemKitchenName.setText(item.getInventoryItemNameForKitchen());
        }
        if (!TextUtils.isEmpty(item.getInventoryItemCode())) {
            etCode.setText(item.getInventoryItemCode());
        }
        etPrice.setText(MISACommon.formatAmount(item.getPrice()));
        if (!TextUtils.isEmpty(item.getDescription())) {
            etDescription.setText(item.getDescription());
        }
    }

    /**
     * chon don vi mac dinh (don vi cua mon khi sua, don vi luu lan truoc khi them)
     */
    private void selectDefaultUnit(MenuCategoryType menuCategoryType) {
        try {
            String unitId = "";
            if (isEditMode) {
                unitId = inventoryItem.getUnitID();
            } else {
                switch (menuCategoryType) {
                    case DISH:
                        unitId = CukcukCache.getInstance().getString(CACHE_UNIT_BY_DISH_KEY);
                        break;
                    case DRINK:
                        unitId = CukcukCache.getInstance().getString(CACHE_UNIT_BY_DRINK_KEY);
                        break;
                    case OTHER:
                        unitId = CukcukCache.getInstance().getString(CACHE_UNIT_BY_OTHER_KEY);
                        break;
                    default:
                        break;
                }
            }
            for (int i = 0; i < unitList.size(); i++) {
                if (TextUtils.equals(unitList.get(i).getUnitID(), unitId)) {
                    spnUnit.setSelection(i);
                    return;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * sinh ma mon tu ten mon, thu lan luot cac cach neu ma da ton tai
     */
    private void generateItemCode(String itemName) {
        try {
            String normalizedName = MISACommon.removeAccents(itemName).toUpperCase();
            if (MISACommon.dbOptionValues.isUsedAutoInventoryItemCodeByMISA()) {
                String itemCode = TextAbbreviator.getInitials(normalizedName);
                if (SQLiteInventoryItemBL.getInstance().checkExitInventoryItemCode(itemCode)) {
                    itemCode = TextAbbreviator.getShortCode(normalizedName);
                    if (SQLiteInventoryItemBL.getInstance().checkExitInventoryItemCode(itemCode)) {
                        itemCode = TextAbbreviator.removeSpaces(normalizedName);
                    }
                }
                setItemCode(itemCode);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Maps an item type to the category type used for filtering; DISH, DISH_BY_GROUP,
     * DISH_BY_MATERIAL and any unlisted type fall to DISH.
     */
    private InventoryCategoryType getCategoryFilterType(InventoryItemType itemType) {
        InventoryCategoryType categoryFilterType = InventoryCategoryType.DISH;
        switch (itemType) {
            case SET:
            case OTHER:
                categoryFilterType = InventoryCategoryType.OTHER;
                break;
            case DRINK_BY_GROUP:
            case DRINK_BOTTLED:
            case CONCOCTION:
            case DRINK:
                categoryFilterType = InventoryCategoryType.DRINK;
                break;
            case COMBO:
                categoryFilterType = InventoryCategoryType.COMBO;
                break;
            default:
                break;
        }
        return categoryFilterType;
    }

    /**
     * ghep ten cac bep co trong danh sach ID bep
     */
    private String getKitchenNames(String listKitchenId) throws Exception {
        if (MISACommon.isNullOrEmpty(listKitchenId)) {
            return "";
        }
        List<Kitchen> allKitchen = SQLiteInventoryItemBL.getInstance().getAllKitchen();
        StringBuilder builder = new StringBuilder();
        if (allKitchen != null) {
            for (int i = 0; i < allKitchen.size(); i++) {
                Kitchen kitchen = allKitchen.get(i);
                // A substring test, so the ID string may use any separator; the method never
                // splits it.
                if (listKitchenId.contains(kitchen.getKitchenID())) {
                    if (!MISACommon.isNullOrEmpty(builder.toString())) {
                        builder.append(", ");
                    }
                    builder.append(kitchen.getKitchenName());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns a new list of the materials whose group name equals the given one; a null group
     * matches only materials with a null group.
     */
    private List<InventoryItemMaterial> filterMaterialsByGroup(List<InventoryItemMaterial> materialList, String groupName) {
        List<InventoryItemMaterial> result = new ArrayList<>();
        for (InventoryItemMaterial material : materialList) {
            if (TextUtils.equals(material.getGroupName(), groupName)) {
                result.add(material);
            }
        }
        return result;
    }

    /**
     * lay anh goi y theo ten mon
     */
    private void fetchSuggestImage() {
        try {
            if (!TextUtils.isEmpty(etName.getText().toString()) && shouldFetchSuggestImage) {
                progressImage.setVisibility(View.VISIBLE);
                SuggestImageInput input = new SuggestImageInput();
                input.setKeyWords(etName.getText().toString());
                // Requires a selected unit; with none the cast result is null, the call throws,
                // and the catch below logs it with the bar still hidden.
                input.setUnitName(((Unit) spnUnit.getSelectedItem()).getUnitName());
                input.setItemType(inventoryItem.getInventoryItemType());
                CommonInputStarter starter = new CommonInputStarter();
                starter.setData(new Gson().toJson(input));
                CommonService.getInstance().getSuggestImage(starter, new CommunicateService() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.GONE));
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onErrorService(String error) {
                        try {
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.GONE));
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.GONE));
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                String json = response.toString();
                                if (!TextUtils.isEmpty(json)) {
                                    SuggestImage suggestImage = GsonHelper.getGson().fromJson(json, SuggestImage.class);
                                    if (suggestImage != null && !TextUtils.isEmpty(suggestImage.getFileResourceID())
                                            && !TextUtils.isEmpty(suggestImage.getExtension())) {
                                        inventoryItem.setFileResourceID(suggestImage.getFileResourceID());
                                        // The image file name follows the item code, as
                                        // onClickAccept does on save.
                                        inventoryItem.setFileName(inventoryItem.getInventoryItemCode());
                                        inventoryItem.setExtension(suggestImage.getExtension());
                                        inventoryItem.setImageType(ImageType.ICON.getValue());
                                        CommonHelper.loadItemImage(imgPhoto, inventoryItem, false);
                                    }
                                }
                            }
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.GONE));
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onStartService() {
                        try {
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.VISIBLE));
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public String getTag() {
                        return "GetSuggestImageNameForInventoryItem";
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * lay ds bep cho mon
     */
    private void loadKitchens() {
        try {
            if (!isEditMode || !KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                allKitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
                InventoryItemFilterUtils.sortKitchensByName(allKitchens);
                // The none entry goes last; setupCookAtSpinner and selectKitchenForCategory select
                // the last index to mean no kitchen.
                allKitchens.add(createNoneKitchen());
            }
            else{
                allKitchens = new ArrayList<>();
                Kitchen nameListKitchen = new Kitchen();
                nameListKitchen.setKitchenID("00000000-0000-0000-0000-000000000000");
                nameListKitchen.setKitchenName(getKitchenNames(inventoryItem.getListKitchenID()));
                allKitchens.add(nameListKitchen);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * danh sach tat ca danh muc
     */
    private void loadCategories() {
        try {
            List<InventoryItemCategory> allInventoryItemCategoryTmp = new ArrayList<>();
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY ||
                    PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                allInventoryItemCategoryTmp = SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory();
            } else {
                allInventoryItemCategoryTmp = SQLiteOrderMenuCategoryBL.getInstance().selectAllInventoryItemCategory();
            }
            if (!allInventoryItemCategoryTmp.isEmpty()) {
                MISACommon.sortItemCategories(allInventoryItemCategoryTmp);
                this.categories.addAll(allInventoryItemCategoryTmp);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tong hop cac tab
     */
    private void setupCombo() {
        try {
            displayedMaterials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemIDForMenu(inventoryItem.getInventoryItemID());
            allMaterials.addAll(displayedMaterials);
            if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                tvTitleBottom.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                // The tab listener is added before the tabs so selecting the first tab already
                // switches the list to its group.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        displayedMaterials = materialsByGroup.get(tab.getPosition());
                        relatedOrderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                // chia du lieu vao tung nhom dua tren groupName
                if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                    createMaterialTabs();
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                tvTitleBottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the no-kitchen entry: type NONE, the localized not-selected label and an all-zero ID;
     * onClickAccept checks all three to store no kitchen.
     */
    private Kitchen createNoneKitchen() {
        Kitchen kitchen = new Kitchen();
        kitchen.setEKitchenType(KitchenType.NONE);
        kitchen.setKitchenName(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
        kitchen.setKitchenID("00000000-0000-0000-0000-000000000000");
        return kitchen;
    }

    /**
     * Tax rate rows show only in Vietnam, when a VAT option is on and several VAT rates apply.
     */
    private boolean isTaxRateVisible() {
        return (MISACommon.dbOptionValues.isHasVATRate() || MISACommon.dbOptionValues.isHasVATRateWhenRequire())
                && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                && MISACommon.dbOptionValues.isHasApplyManyVATRate();
    }

    private void toggleClearKitchenName(View view, boolean isFocused) {
        try {
            if (isFocused) {
                imgBtnClearItemKitchenName.setVisibility(View.VISIBLE);
            } else {
                imgBtnClearItemKitchenName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Finds the default 8% tax for setupTaxRateSpinner.
     */
    private static boolean isEightPercentTax(Tax tax) {
        return tax.getTaxRate().equals(8.0);
    }

    /**
     * Tao tab cho moi nhom mon trong combo tu chon
     */
    private void createMaterialTabs() {
        int tabPosition = 0;
        groupNames = new ArrayList<>();
        for (InventoryItemMaterial material : allMaterials) {
            if (groupNames.isEmpty()) {
                addMaterialTab(tabPosition++, material);
            } else {
                int groupIndex = findGroupIndex(material, groupNames);
                if (groupIndex == -1) {
                    addMaterialTab(tabPosition++, material);
                }
            }
        }
    }

    /**
     * khoi tao fragment voi category
     */
    public static AddInventoryItemCommonInfoFragment newInstance(int categoryType, String inventoryItemCategoryId, boolean isDeniedEditInfo, boolean isEditInventoryItem) {
        Bundle args = new Bundle();
        args.putInt(CATEGORY_TYPE_KEY, categoryType);
        args.putString(INVENTORY_ITEM_CATEGORY_ID_KEY, inventoryItemCategoryId);
        args.putBoolean(DENIED_EDIT_INFO_KEY, isDeniedEditInfo);
        args.putBoolean(IS_EDIT_INVENTORY_ITEM_KEY, isEditInventoryItem);

        AddInventoryItemCommonInfoFragment fragment = new AddInventoryItemCommonInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Xu ly khi chon danh muc: chon bep theo danh muc
     */
    private void onCategorySelected(InventoryItemCategory category) {
        // A null category, such as a null slot in the list, leaves the kitchen unchanged.
        if (category == null) return;
        selectKitchenForCategory(category);
    }

    /**
     * The dialog is made once, reused for later uploads, and cannot be dismissed by touching
     * outside.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.add_inventory_item_msg_image_updating));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void handleAutoCodeResponse(JSONObject response) {
        StarterServiceOutput output = GsonHelper.getGson().fromJson(response.toString(), StarterServiceOutput.class);
        // The server code is used only when the code field is still empty, so a code the user
        // typed is kept.
        if (output.isSuccess() && etCode.getText().length() <= 0) {
            setItemCode(output.getData());
        }
    }

    /**
     * kiem tra don vi cua mon da duoc su dung chua
     */
    private void checkUnitInUse() {
        CheckUnitInUsed checkUnitInUsed = new CheckUnitInUsed(inventoryItem.getInventoryItemID(), inventoryItem.getUnitID());
        CommonInputStarter starter = new CommonInputStarter();
        starter.setData(new Gson().toJson(checkUnitInUsed));
        CommonService.getInstance().checkUnitInUsed(starter, new CommunicateService() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    CheckUnitOutput output = GsonHelper.getGson().fromJson(response.toString(), CheckUnitOutput.class);
                    isUnitInUse = output.isData();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public String getTag() {
                return "CheckUnitInUsed";
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onErrorService(String error) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStartService() {
            }
        });
    }

    /**
     * lay ma mon moi theo quy tac tu dong
     */
    private void fetchAutoCode() {
        CommonParamStarter paramStarter = new CommonParamStarter();
        CommonInputStarter starter = new CommonInputStarter();
        starter.setData(new Gson().toJson(paramStarter));
        CommonService.getInstance().getNewInventoryItemCode(starter, new CommunicateService() {
            @Override
            public void onFinish() {
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    handleAutoCodeResponse(response);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onStartService() {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public String getTag() {
                return "GetNewInventoryItemCode_ByAutoIDRule";
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onErrorService(String error) {
            }
        });
    }

    /**
     * luu lua chon de dung lai lan them mon sau
     */
    private void saveCache() {
        if (!isEditMode) {
            CukcukCache.getInstance().putString("CACHE_INVENTORY_ITEM_CATEGORY_ID", inventoryItem.getInventoryItemMenuCategoryID());
            CukcukCache.getInstance().putBoolean("CACHE_IS_FEATURE", inventoryItem.isFeature());
            CukcukCache.getInstance().putInt("CACHE_ORDER_FOOD", spnFoodIndexType.getSelectedItemPosition());
            CukcukCache.getInstance().putString("CACHE_PROCESS_AT_" + spnCategoryType.getSelectedItemPosition(),
                    inventoryItem.getKitchenID() == null ? "00000000-0000-0000-0000-000000000000" : inventoryItem.getKitchenID());
        }
    }

    /**
     * Saves the unit under its menu category key; drink types share one key and other types are
     * not cached.
     */
    private void cacheUnitByType(InventoryItemType itemType, String unitId) {
        try {
            switch (itemType) {
                case DRINK_BOTTLED:
                case CONCOCTION:
                    CukcukCache.getInstance().putString(CACHE_UNIT_BY_DRINK_KEY, unitId);
                    break;
                case DISH:
                    CukcukCache.getInstance().putString(CACHE_UNIT_BY_DISH_KEY, unitId);
                    break;
                case OTHER:
                    CukcukCache.getInstance().putString(CACHE_UNIT_BY_OTHER_KEY, unitId);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * loc danh muc theo loai mon va hien thi len spinner
     */
    void loadCategoriesByType(InventoryItemType itemType) {
        InventoryCategoryType categoryFilterType = getCategoryFilterType(itemType);
        if (isEditMode) {
            filteredCategories = InventoryItemFilterUtils.selectCategoriesByType(categories, categoryFilterType, true);
        } else {
            filteredCategories = InventoryItemFilterUtils.selectCategoriesByType(categories, categoryFilterType, false);
        }
        InventoryItemCategory emptyCategory = new InventoryItemCategory();
        emptyCategory.setItemCategoryName(getString(R.string.add_inventory_item_label_not_select));
        // The not-selected entry has no ID, so it never matches a category ID and position 0 means
        // no category.
        filteredCategories.add(0, emptyCategory);
        categoryAdapter = new InventoryItemCategoryAdapter(getContext(), filteredCategories);
        spnInventoryCategory.setAdapter(categoryAdapter);
        selectInventoryCategory(filteredCategories);
    }

    /**
     * Gray background, placeholder drawable and fit-center scaling for an item without a photo.
     */
    void setDefaultPhoto() {
        imgPhoto.setBackgroundColor(getResources().getColor(R.color.gray));
        imgPhoto.setImageResource(R.drawable.bg_no_order_dark);
        imgPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void loadImageFromUri(Uri uri) {
        try {
            // Each call gets its own single-thread executor; shutdown lets the submitted decode
            // finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new ImageDecodeTask(getContext(), uri, imgPhoto, ImageHelper.getScreenMaxSize((AppCompatActivity) getActivity())));
            executor.shutdown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tra ve true (va bao loi) neu doi don vi cua mon da duoc su dung
     */
    public boolean isUsedUnitChanged() {
        InventoryItemType itemType = inventoryItem.getEInventoryItemType();
        if ((itemType != InventoryItemType.DRINK_BOTTLED && inventoryItem.getEInventoryItemType() != InventoryItemType.OTHER)
                || !isEditMode || !isUnitInUse || hasMultipleUnits
                || TextUtils.equals(unitList.get(spnUnit.getSelectedItemPosition()).getUnitID(), originalUnitId)) {
            return false;
        }
        if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED) {
            new ToastMessageDialog(getContext(),
                    String.format(getString(R.string.add_inventory_item_msg_used_drink), originalUnitName)).show();
        } else {
            new ToastMessageDialog(getContext(),
                    String.format(getString(R.string.add_inventory_item_msg_used_other), originalUnitName)).show();
        }
        return true;
    }

    /**
     * Checks in order: name not blank, kitchen name at most 255 characters, code not blank, price
     * not blank; the first failure shows a message and returns false, and blank fields are emptied
     * and, for name and code, focused.
     */
    public boolean validateData() {
        if (CommonHelper.isBlankString(etName.getText().toString())) {
            new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_name_empty)).show();
            etName.setText("");
            etName.requestFocus();
            return false;
        }
        if (!CommonHelper.isBlankString(etItemKitchenName.getText().toString())
                && etItemKitchenName.getText().toString().length() > 255) {
            new ToastMessageDialog(getActivity(),
                    getString(R.string.inventory_msg_item_name_for_kitchen_not_allow_max_length)).show();
            return false;
        }
        if (CommonHelper.isBlankString(etCode.getText().toString())) {
            etCode.setText("");
            etCode.requestFocus();
            new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_code_empty)).show();
            return false;
        }
        if (CommonHelper.isBlankString(etPrice.getText().toString())) {
            etPrice.setText("");
            new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_price_empty)).show();
            return false;
        }
        return true;
    }

    /**
     * khoi tao giao dien
     */
    @Override
    public void initViews() {
        try {

            if (inventoryItem != null && !TextUtils.isEmpty(inventoryItem.getFileResourceID())) {
                imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A bitmap kept in the activity's static cachedBitmap, from a photo just picked,
                // is shown before any stored or default image.
                if (AddInventoryItemActivity.cachedBitmap != null) {
                    imgPhoto.setImageBitmap(AddInventoryItemActivity.cachedBitmap);
                } else {
                    CommonHelper.loadItemImageDefault(imgPhoto, inventoryItem);
                }
            } else {
                if (AddInventoryItemActivity.cachedBitmap != null) {
                    imgPhoto.setImageBitmap(AddInventoryItemActivity.cachedBitmap);
                } else {
                    setDefaultPhoto();
                }
            }

            // Units are set up before the type spinner because fetchSuggestImage, reached from the
            // type listener, reads the unit spinner's selection.
            setupUnitSpinner();
            setupCategoryTypeSpinner();
            setupFoodIndexSpinner();
            setupTaxRateSpinner();
            if (isEditMode) {
                lnNotSale.setVisibility(View.VISIBLE);
                setupRelatedOrderDetailList(); // Khởi tạo danh sách order chi tiết khi ở chế độ chỉnh sửa
            } else {
                lnNotSale.setVisibility(View.GONE);
                lnRelatedOrderDetail.setVisibility(View.GONE);
            }
            populateFields(inventoryItem);
            setupDrinkTypeSpinner();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        // The last row of each section gets a transparent background.
        if (lnCommonInfo.getChildCount() > 0) {
            lnCommonInfo.getChildAt(lnCommonInfo.getChildCount() - 1).setBackgroundColor(0);
        }
        if (lnDetailInfo.getChildCount() > 0) {
            lnDetailInfo.getChildAt(lnDetailInfo.getChildCount() - 1).setBackgroundColor(0);
        }

        // Listeners are attached after all setup selections, and cookAtChanged is cleared so none
        // of those selections counts as the user's.
        setupSpinnerListeners();
        cookAtChanged = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Nếu hàng tồn kho thuộc loại DRINK_BOTTLED hoặc OTHER, kiểm tra đơn vị đã được dùng chưa
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) {
                // Only bottled drinks and other items are locked to a used unit, so only they are
                // checked.
                checkUnitInUse();
            }

            // Nếu hàng tồn kho là COMBO, hiển thị mục tvQuantityCombo
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                tvQuantityCombo.setVisibility(View.VISIBLE);
            } else {
                tvQuantityCombo.setVisibility(View.GONE);
            }

            // Chọn đơn vị mặc định
            selectDefaultUnit(categoryType);

            // Thiết lập spinner nguyên liệu
            setupMaterialSpinner(inventoryItem.getEInventoryItemType());

            // Thiết lập giá và hiển thị trường
            updatePriceAndFieldVisibility(inventoryItem.getEInventoryItemType());

            // Cập nhật tùy chọn
            updateOptionVisibility(inventoryItem.getEInventoryItemType());

            // Cập nhật tiêu đề dưới
            updateBottomTitle(inventoryItem.getEInventoryItemType());

            updateRelatedOrderVisibility(inventoryItem.getEInventoryItemType());

            // Restore cache
            restoreCachedSettings();

            // Hide add-unit when editing a DISH_BY_MATERIAL item
            updateAddUnitVisibility(inventoryItem.getEInventoryItemType());

            // Set item code
            setItemCode(inventoryItem.getInventoryItemCode());
            etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        // Leaving the name field in add mode derives a code from it and copies the
                        // name into the kitchen name when that row is visible.
                        if (!hasFocus && !isEditMode) {
                            String itemName = etName.getText().toString().trim();
                            generateItemCode(itemName);
                            if (lnInventoryItemKitchenName.getVisibility() == View.VISIBLE) {
                                etItemKitchenName.setText(itemName);
                            }
                        }
                        if (hasFocus) {
                            imgBtnClearItemName.setVisibility(View.VISIBLE);
                        } else {
                            imgBtnClearItemName.setVisibility(View.GONE);
                            // Every blur of the name field asks for a suggested image for the new
                            // name.
                            fetchSuggestImage();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            etItemKitchenName.setOnFocusChangeListener((view, hasFocus) -> toggleClearKitchenName(view, hasFocus));

            // The server is asked for a code only when adding and the local automatic code rule is
            // off; otherwise the progress bar is hidden.
            if (!MISACommon.dbOptionValues.isUsedAutoInventoryItemCodeByMISA() && !isEditMode) {
                // Get new code
                fetchAutoCode();
            } else {
                progressBar.setVisibility(View.GONE);
            }

            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (editable.length() == 0) {
                            imgBtnClearItemName.setVisibility(View.GONE);
                        } else {
                            imgBtnClearItemName.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            etItemKitchenName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (editable.length() == 0) {
                            imgBtnClearItemKitchenName.setVisibility(View.GONE);
                        } else {
                            imgBtnClearItemKitchenName.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            etCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (imgBtnClearItemCode != null) {
                            if (editable.length() == 0) {
                                imgBtnClearItemCode.setVisibility(View.GONE);
                            } else {
                                imgBtnClearItemCode.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {

                        if (imgBtnClearItemCode != null) {
                            if (hasFocus) {
                                imgBtnClearItemCode.setVisibility(View.VISIBLE);
                            } else {
                                imgBtnClearItemCode.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            spnUnit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Clearing focus runs the name field's blur handler, so code and
                        // suggestion are updated before the spinner opens; returning false lets
                        // the spinner handle the touch.
                        etName.clearFocus();
                        etItemKitchenName.clearFocus();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    return false;
                }
            });

            spnCategoryType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        etName.clearFocus();
                        etItemKitchenName.clearFocus();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    return false;
                }
            });

            spnInventoryCategory.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        etName.clearFocus();
                        etItemKitchenName.clearFocus();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    return false;
                }
            });

            spnCookAt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        etName.clearFocus();
                        etItemKitchenName.clearFocus();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    return false;
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != 100 || data == null || resultCode != -1) && requestCode == 200 && resultCode != -1) {
            File file = imageFile;
            if (file != null && file.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * cai dat listener cho spinner bep va danh muc
     */
    private void setupSpinnerListeners() {
        spnCookAt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (suppressCookAtEvent) {
                        suppressCookAtEvent = false;
                        return;
                    }
                    cookAtChanged = true;
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnInventoryCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (suppressCategoryEvent) {
                        suppressCategoryEvent = false;
                        return;
                    }
                    InventoryItemCategory selectedCategory = filteredCategories.get(position);
                    if (selectedCategory != null) {
                        onCategorySelected(selectedCategory);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Closes the progress dialog; a null result or one without a resource ID shows a failure
     * message. Otherwise the item takes the uploaded image; when editing, the stored item row is
     * updated and OnReloadInventoryMenu is posted, and in add mode only the preview changes. The
     * temp file is deleted unless the offline server connection is used.
     */
    private void onImageUploaded(ImageObject imageObject) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (imageObject != null) {
                if (MISACommon.isNullOrEmpty(imageObject.getFileResourceID())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
                } else {
                    inventoryItem.setFileResourceID(imageObject.getFileResourceID());
                    inventoryItem.setFileName(inventoryItem.getInventoryItemCode());
                    inventoryItem.setExtension(imageObject.getExtension());
                    inventoryItem.setImageType(ImageType.UPLOAD.getValue());
                    inventoryItem.setFileType(ImageType.UPLOAD.getValue());

                    if (isEditMode) {
                        new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_update_image_success)).show();

                        // With the offline server connection the preview comes from the local temp
                        // file; otherwise it comes from the server by resource ID.
                        if (AppController.isConnectServerOffline) {
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getActivity(),
                                        getActivity().getPackageName() + ".provider", imageFile);
                            } else {
                                uri = Uri.fromFile(imageFile);
                            }
                            GlideRequestsProvider.withContext(imgPhoto.getContext())
                                    .load(uri)
                                    .override(300, 150)
                                    .dontTransform()
                                    .dontAnimate()
                                    .centerCrop()
                                    .into(imgPhoto);
                        } else {
                            CommonHelper.loadItemImage(imgPhoto, inventoryItem, false);
                        }

                        List<InventoryItemBase> inventoryItemBases = new ArrayList<>();
                        InventoryItemBase itemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(inventoryItem.getInventoryItemID());
                        itemBase.setFileResourceID(imageObject.getFileResourceID());
                        inventoryItemBases.add(itemBase);
                        InventoryItemDB.getInstance().updateSync(inventoryItemBases);
                        EventBus.getDefault().post(new OnReloadInventoryMenu());
                    } else {
                        if (AppController.isConnectServerOffline) {
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getActivity(),
                                        getActivity().getPackageName() + ".provider", imageFile);
                            } else {
                                uri = Uri.fromFile(imageFile);
                            }
                            GlideRequestsProvider.withContext(imgPhoto.getContext())
                                    .load(uri)
                                    .override(300, 150)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .dontTransform()
                                    .dontAnimate()
                                    .centerCrop()
                                    .into(imgPhoto);
                        } else {
                            CommonHelper.loadTempImage(imgPhoto, inventoryItem.getFileResourceID(), imageObject.getExtension());
                        }
                    }
                }
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
            }

            if (!AppController.isConnectServerOffline && imageFile.exists()) {
                imageFile.getAbsolutePath();
                imageFile.delete();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Get the title for the tab bottom
     */
    private void updateBottomTitle(InventoryItemType itemType) {
        try {
            switch (itemType) {
                case DISH_BY_GROUP:
                    tvTitleBottom.setText(getString(R.string.add_inventory_item_label_bottom_title_food));
                    break;

                case DISH_BY_MATERIAL:
                    tvTitleBottom.setText(getString(R.string.add_inventory_item_label_bottom_title_cook_item));
                    break;

                case DRINK_BY_GROUP:
                    tvTitleBottom.setText(getString(R.string.add_inventory_item_label_bottom_title_drink));
                    break;
                case COMBO:
                case SET:
                    tvTitleBottom.setText(getString(R.string.add_inventory_item_label_list_dish_drink));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The member list shows only when editing a composite type; when adding it is always hidden.
     */
    private void updateRelatedOrderVisibility(InventoryItemType itemType) {
        try {
            if (isEditMode) {
                switch (itemType) {
                    case DISH_BY_MATERIAL:
                    case SET:
                    case DRINK_BY_GROUP:
                    case DISH_BY_GROUP:
                    case COMBO:
                        lnRelatedOrderDetail.setVisibility(View.VISIBLE);
                        break;

                    default:
                        lnRelatedOrderDetail.setVisibility(View.GONE);
                        break;
                }
            } else {
                lnRelatedOrderDetail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_inventory_item_common_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        try {
            Bundle bundle = getArguments();

            if (bundle != null) {
                categoryType = MenuCategoryType.getCategoryType(bundle.getInt(CATEGORY_TYPE_KEY, 0));
                inventoryItemCategoryId = bundle.getString(INVENTORY_ITEM_CATEGORY_ID_KEY);
                isDeniedEditInfo = bundle.getBoolean(DENIED_EDIT_INFO_KEY);
                isEditInventoryItem = bundle.getBoolean(IS_EDIT_INVENTORY_ITEM_KEY);
            }

            try {
                inventoryItem = activity.getInventoryItem();
                originalUnitId = inventoryItem.getUnitID();
                originalUnitName = inventoryItem.getUnitName();
                shouldFetchSuggestImage = TextUtils.isEmpty(inventoryItem.getFileResourceID()) && !activity.isEditMode();
                loadKitchens();
                loadCategories();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds the view fields here, so no bound field can be used before this
        // returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (AddInventoryItemActivity) context;
            this.inventoryItem = activity.getInventoryItem();
            this.isEditMode = activity.isEditMode();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * ghi du lieu tren giao dien vao mon
     */
    public void onClickAccept() {
        try {
            String itemName = etName.getText().toString().trim();
            inventoryItem.setInventoryItemName(itemName.isEmpty() ? null : itemName);
            String itemKitchenName = etItemKitchenName.getText().toString().trim();
            inventoryItem.setInventoryItemNameForKitchen(itemKitchenName.isEmpty() ? null : itemKitchenName);
            if (lnInventoryItemCode.getVisibility() == View.VISIBLE) {
                String itemCode = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(itemCode)) {
                    inventoryItem.setInventoryItemCode(null);
                } else if (itemCode.length() > 25) {
                    inventoryItem.setInventoryItemCode(itemCode.substring(0, 25));
                } else {
                    inventoryItem.setInventoryItemCode(itemCode);
                }
            }
            inventoryItem.setFileName(inventoryItem.getInventoryItemCode());
            if (lnUnit.getVisibility() == View.VISIBLE) {
                inventoryItem.setUnitID(unitList.get(spnUnit.getSelectedItemPosition()).getUnitID());
                inventoryItem.setUnitName(unitList.get(spnUnit.getSelectedItemPosition()).getUnitName());
            }
            if (lnMaterial.getVisibility() == View.VISIBLE) {
                inventoryItem.setMaterialID(materials.get(spnMaterial.getSelectedItemPosition()).getInventoryItemID());
                inventoryItem.setInventoryItemName(materials.get(spnMaterial.getSelectedItemPosition()).getInventoryItemName());
            }
            if (llTaxRate.getVisibility() == View.VISIBLE) {
                inventoryItem.setTaxRate(taxes.get(spnTaxRate.getSelectedItemPosition()).getTaxRate());
            }
            inventoryItem.setItemType(1);
            inventoryItem.setPrice(MISACommon.parseTextViewDouble(etPrice));
            if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
                if (!isEditMode) {
                    inventoryItem.setDescription(null);
                }
            } else {
                inventoryItem.setDescription(etDescription.getText().toString().trim());
            }
            inventoryItem.setApplyType(2);
            if (!isEditMode && !MISACommon.dbOptionValues.isUsedAutoInventoryItemCodeByMISA()) {
                inventoryItem.setRefType(1600);
            }
            // The type is read from the type spinner again, so a drink gets bottled or concoction
            // from the drink spinner at save time.
            if (itemTypeFilters.get(spnCategoryType.getSelectedItemPosition()).getEInventoryItemType() == InventoryItemType.DRINK) {
                int drinkTypePosition = spnDrinkType.getSelectedItemPosition();
                if (drinkTypePosition == 0) {
                    inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                } else if (drinkTypePosition == 1) {
                    inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                }
            } else {
                // A SET item keeps its type, since the edit list shows sets under the OTHER entry.
                if (inventoryItem.getEInventoryItemType() == InventoryItemType.SET) {
                    inventoryItem.setEInventoryItemType(InventoryItemType.SET);
                    inventoryItem.setInventoryItemType(InventoryItemType.SET.getValue());
                } else {
                    inventoryItem.setEInventoryItemType(itemTypeFilters.get(spnCategoryType.getSelectedItemPosition()).getEInventoryItemType());
                }
            }
            if (lnInventoryItemCategory.getVisibility() == View.VISIBLE) {
                // A new item always starts with no inventory category ID; only the menu category
                // is taken from the spinner.
                if (!isEditMode) {
                    inventoryItem.setInventoryItemCategoryID(null);
                }
                if (spnInventoryCategory.getSelectedItemPosition() != 0) {
                    inventoryItem.setInventoryItemMenuCategoryID(filteredCategories.get(spnInventoryCategory.getSelectedItemPosition())
                            .getInventoryItemCategoryID());
                    inventoryItem.setItemCategoryName(filteredCategories.get(spnInventoryCategory.getSelectedItemPosition()).getItemCategoryName());
                } else {
                    inventoryItem.setInventoryItemMenuCategoryID(null);
                    inventoryItem.setItemCategoryName(null);
                }
            }
            if (lnFoodIndexType.getVisibility() == View.VISIBLE) {
                switch (spnFoodIndexType.getSelectedItemPosition()) {
                    case 0:
                        inventoryItem.setECourseType(CourseType.APPETITE);
                        break;
                    case 1:
                        inventoryItem.setECourseType(CourseType.MAIN_DISH);
                        break;
                    case 2:
                        inventoryItem.setECourseType(CourseType.DESSERT_DISH);
                        break;
                    case 3:
                        inventoryItem.setECourseType(CourseType.NONE);
                        break;
                }
            }
            if (lnNotSale.getVisibility() == View.VISIBLE) {
                inventoryItem.setInactive(swNotSale.isChecked());
            }
            inventoryItem.setHideInMenu(swShowInMenu.isChecked());
            inventoryItem.setIsFeature(swIsFeature.isChecked());
            inventoryItem.setOutwardPrice(MISACommon.parseTextViewDouble(edOriginalPrice));
            inventoryItem.setBranchID(MISACommon.getCachedBranchId());
            inventoryItem.setIsSeftPrice(swChangeByTime.isChecked());
            if (isEditMode) {
                String kitchenName = getKitchenNameById(inventoryItem.getKitchenID());
                if (!MISACommon.isNullOrEmpty(kitchenName)) {
                    inventoryItem.setKitchenName(kitchenName);
                    inventoryItem.setListKitchenName(kitchenName);
                }
            }
            // Skipped when editing with printing via PC, because the list then holds only the
            // joined names entry, not a real kitchen.
            if (kitchens != null && !kitchens.isEmpty() && (!isEditMode || !KitchenPrintBusiness.isPrintOrderViaPCEnabled())) {
                Kitchen kitchen = kitchens.get(spnCookAt.getSelectedItemPosition());
                if (TextUtils.equals(kitchen.getKitchenID(), "00000000-0000-0000-0000-000000000000")
                        && kitchen.getEKitchenType() == KitchenType.NONE
                        && TextUtils.equals(getString(R.string.more_setting_general_send_kitchen_bar_not_select),
                        kitchen.getKitchenName())) {
                    inventoryItem.setKitchenID(null);
                    inventoryItem.setKitchenName(null);
                } else {
                    inventoryItem.setKitchenID(kitchen.getKitchenID());
                    inventoryItem.setKitchenName(kitchen.getKitchenName());
                    if (!isEditMode) {
                        inventoryItem.setListKitchenID(kitchen.getKitchenID());
                        inventoryItem.setListKitchenName(kitchen.getKitchenName());
                    }
                }
            }
            if (isEditMode) {
                inventoryItem.setEEditMode(EditMode.EDIT);
            } else {
                inventoryItem.setCreatedBy(MISACommon.getCachedUserFullName());
                inventoryItem.setModifiedBy(MISACommon.getCachedUserFullName());
                inventoryItem.setEEditMode(EditMode.ADD);
                cacheUnitByType(inventoryItem.getEInventoryItemType(), inventoryItem.getUnitID());
                saveCache();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == 10) {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCameraAfterPermission();
                    } else {
                        ImageHelper.promptPermission(getActivity(), 122, showRationale);
                    }
                }
            } else if (requestCode == 121) {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ImageHelper.openImagePicker(getActivity());
                    } else {
                        ImageHelper.promptPermission(getActivity(), 121, showRationale);
                    }
                }
            } else if (requestCode == 122) {
                if (grantResults.length > 0) {
                    // Code 122 asks for two permissions, so both results must be granted before
                    // the camera opens.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        openCameraAfterPermission();
                    } else {
                        ImageHelper.promptPermission(getActivity(), 122, showRationale);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The read-only lock is applied here, after the views are bound.
            lnAddInventoryCategory.setGravity(Gravity.TOP | Gravity.START);
            if (isDeniedEditInfo) {
                disableEditing();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * them danh muc moi theo loai mon dang chon
     */
    @OnClick(R.id.imgBtnAddCategory)
    void addNewInventoryCategory() {
        try {
            InventoryItemTypeFilter selected = itemTypeFilters.get(spnCategoryType.getSelectedItemPosition());
            int type = selected.getEInventoryItemType() != InventoryItemType.DRINK
                    && selected.getEInventoryItemType() != InventoryItemType.DRINK_BOTTLED
                    && selected.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP
                    ? selected.getEInventoryItemType() == InventoryItemType.OTHER ? 2 : 0 : 1;
            AddNewInventoryCategoryDialog addNewCategoryDialog = AddNewInventoryCategoryDialog.newInstance(-1, true, type);

            addNewCategoryDialog.setOnClickDialog(new AddNewInventoryCategoryDialog.OnClickDialog() {
				@Override
				public void onClickAccept(AddNewInventoryCategoryDialog dialog, boolean isUpdateCategory, InventoryItemCategory categoryUpdated) {
					try {
						filteredCategories.add(categoryUpdated);
						categories.add(categoryUpdated);
						categoryAdapter.notifyDataSetChanged();
						spnInventoryCategory.setSelection(spnInventoryCategory.getAdapter().getCount() - 1);
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
            addNewCategoryDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgBtnAddUnit)
    void addNewUnit() {
        try {
            AddNewUnitDialog addNewUnitDialog = new AddNewUnitDialog();
            addNewUnitDialog.setDialogListener(new AddNewUnitDialog.IDialogListener() {
                @Override
                public void onAdded(AddNewUnitDialog dialog, Unit unitAdded) {
                    try {
                        unitList.add(unitAdded);
                        spnUnit.setSelection(unitList.size() - 1);
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            addNewUnitDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearItemCode)
    void clearItemCode() {
        try {
            etCode.setText("");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearItemKitchenName)
    void clearItemKitchenName() {
        try {
            etItemKitchenName.setText("");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearItemName)
    void clearItemName() {
        try {
            etName.setText("");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * mo spinner thu tu mon khi bam vao layout
     */
    @OnClick(R.id.layoutFoodIndexType)
    void clickIndexLayout() {
        try {
            // Tapping the surrounding row opens the course spinner as if it were tapped.
            spnFoodIndexType.performClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.frImage)
    void clickPhoto() {
        try {
            PhotoPopup photoPopup = new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void deletePhoto(PhotoPopup popup) {
                    // Deleting clears the static bitmap and the item's resource ID, sets the type
                    // to ICON, shows the placeholder and stops suggestions from adding a new
                    // image.
                    try {
                        // Clear cached bitmap
                        AddInventoryItemActivity.cachedBitmap = null;

                        // Reset inventory item properties
                        inventoryItem.setFileResourceID(null);
                        inventoryItem.setImageType(ImageType.ICON.getValue());

                        // Update UI
                        setDefaultPhoto();
                        shouldFetchSuggestImage = false;

                        popup.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCameraClicked(final PhotoPopup popup) {
                    try {
                        showRationale = false;
                        // From API 30 only the camera permission is requested, with code 10.
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CAMERA)) {
                                    showRationale = true;
                                    requestPermissions(new String[]{
                                            Manifest.permission.CAMERA}, 10);
                                } else {
                                    requestPermissions(new String[]{
                                            Manifest.permission.CAMERA}, 10);
                                }
                            } else {
                                // Permissions already granted
                                if (popup != null) {
                                    popup.dismiss();
                                }

                                openCameraAfterPermission();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(), AddInventoryItemCommonInfoFragment.this, 122, false);
                                showRationale = false;
                            } else {
                                // Permissions already granted
                                if (popup != null) {
                                    popup.dismiss();
                                }

                                openCameraAfterPermission();
                            }
                        } else {
                            if (!ImageHelper.hasCameraAndStoragePermission(getActivity())) {
                                // Permissions not granted, show prompt
                                ImageHelper.showPermissionDialog(getActivity(), 122);
                            } else {
                                // Permissions already granted
                                if (popup != null) {
                                    popup.dismiss();
                                }

                                openCameraAfterPermission();
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(final PhotoPopup popup) {
                    try {
                        showRationale = false;
                        // From Android 13 READ_MEDIA_IMAGES is requested with code 121; earlier
                        // versions from Marshmallow request READ_EXTERNAL_STORAGE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.READ_MEDIA_IMAGES)) {
                                    showRationale = true;
                                    requestPermissions(new String[]{
                                            Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                } else {
                                    requestPermissions(new String[]{
                                            Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                }
                            } else {
                                openImageGallery();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ImageHelper.requestPermissionWithDialog((AppCompatActivity) getActivity(),
                                            AddInventoryItemCommonInfoFragment.this,
                                            121, false);
                                    showRationale = true;
                                } else {
                                    requestPermissions(new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 121);
                                }
                            } else {
                                // Permissions already granted
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openImageGallery();
                            }
                        } else {
                            // For devices running Android versions lower than Marshmallow
                            if (!ImageHelper.hasReadStoragePermission(getActivity())) {
                                ImageHelper.showPermissionDialog(getActivity(), 121);
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openImageGallery();
                            }
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

            }, inventoryItem != null && !TextUtils.isEmpty(inventoryItem.getFileResourceID()));
            photoPopup.showAsDropDown(frImage);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    /**
     * Returns the selected category's name, the not-selected entry's label at position 0, or ""
     * when the lookup throws.
     */
    public String getSelectedCategoryName() {
        try {
            return filteredCategories.get(spnInventoryCategory.getSelectedItemPosition()).getItemCategoryName();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return "";
        }
    }

    @OnClick(2131296923)
    void enterPrice() {
        try {
            etName.clearFocus();
            etItemKitchenName.clearFocus();
            KeyboardUtils.hideKeyboard(getActivity());
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(etPrice.getText().toString()), 0.0d,
                    getString(R.string.add_inventory_item_label_enter_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double price) {
                    try {
                        inventoryItem.setPrice(price);
                        etPrice.setText(MISACommon.formatAmount(price));
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double oldPrice) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

            }, ValueFormatType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131296917)
    void selectOriginalPrice() {
        try {
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(edOriginalPrice.getText().toString()), 0.0d,
                    getString(R.string.add_inventory_item_label_enter_original_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double price) {
                    try {
                        inventoryItem.setEnterOutwardPrice(true);
                        inventoryItem.setIsSeftPrice(true);
                        inventoryItem.setOutwardPrice(price);
                        edOriginalPrice.setText(MISACommon.formatAmount(price));
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double oldPrice) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

            }, ValueFormatType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131300220)
    void showHelpForItemKitchenName() {
        try {
            DialogUtils.showTooltipPopup(requireContext(), tvItemKitchenNameLabel,
                    R.string.label_inventory_kitchen_name_full);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Name of the kitchen selected in the spinner, or "" when the lookup throws.
     */
    public String getSelectedKitchenName() {
        try {
            return kitchens.get(spnCookAt.getSelectedItemPosition()).getKitchenName();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return "";
        }
    }

    /**
     * Phương thức lấy tên bếp dựa trên ID của bếp từ danh sách đã chọn.
     *
     * @param kitchenID ID của bếp cần lấy tên.
     * @return Tên của bếp có ID là kitchenID, hoặc null nếu không tìm thấy.
     */
    public String getKitchenNameById(String kitchenID) {
        try {
            if (!MISACommon.isNullOrEmpty(kitchenID) && kitchens != null && kitchens.size() > 0) {
                for (Kitchen kitchen : kitchens) {
                    if (kitchenID.equals(kitchen.getKitchenID())) {
                        return kitchen.getKitchenName();
                    }
                }
            }
            return null;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * doc anh tu uri, hien thi va tai len may chu
     */
    public class ImageDecodeTask implements Runnable {
        Context context;
        Uri uri;
        ImageView imageView;
        int maxSize;

        public ImageDecodeTask(Context context, Uri uri, ImageView imageView, int maxSize) {
            this.context = context;
            this.uri = uri;
            this.imageView = imageView;
            this.maxSize = maxSize;
        }

        /**
         * With a limit of 1080 and a screen size of 1920, targetSize is 1080.
         */
        @Override
        public void run() {
            // Xác định hướng hình ảnh
            int orientation = ImageUtils.getExifOrientation(context, uri);
            // Lấy kích thước màn hình
            int screenSize = ImageUtils.getScreenSize();
            // chon kich thuoc nho hon giua gioi han va man hinh
            int targetSize = Math.min(maxSize, screenSize);

            try {
                // The EXIF orientation is applied to the pixels, so the uploaded file is upright.
                Bitmap bitmap = ImageUtils.decodeUprightBitmap(context, uri, targetSize, orientation);

                // Lưu bitmap vào file tạm
                imageFile = ImageHelper.saveBitmapTemp(bitmap);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The orientation is already in the pixels
                        imageView.setImageMatrix(new Matrix());
                        if (bitmap != null) {
                            AddInventoryItemActivity.cachedBitmap = bitmap;
                            shouldFetchSuggestImage = false;
                            // Upload the image to the server if we have an internet connection
                            if (MISACommon.isNetworkConnected(getActivity())) {
                                uploadItemImage();
                            } else {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            }
                        } else {
                            // Set default image if the bitmap is null
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_order_dark));
                        }
                    }
                });
            } catch (IOException e) {
                MISACommon.logException(e);
                showImageLoadFailed();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                showImageLoadFailed();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Shows the image failure message on the UI thread, since it is called from the decoding
     * thread.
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
     * cap nhat hinh anh
     */
    private class UploadImageTask extends AsyncTask<Void, Void, ImageObject> {
        /**
         * Shadows the fragment's imageFile so the task works on the file handed to it.
         */
        private File imageFile;

        private void setFile(File file) {
            this.imageFile = file;
        }

        @Override
        protected ImageObject doInBackground(Void... params) {
            ImageObject imageObject = null;
            try {
                if (inventoryItem != null) {
                    if (isEditMode) {
                        imageObject = SynchronizeService.getInstance().uploadImageInventoryItem(getActivity(), imageFile,
                                inventoryItem.getInventoryItemID());
                    } else {
                        imageObject = SynchronizeService.getInstance().uploadImageInventoryItemForMenu(getActivity(), imageFile,
                                inventoryItem.getInventoryItemID(), inventoryItem.getFileResourceID(), false);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            return imageObject;
        }

        @Override
        protected void onPostExecute(ImageObject imageObject) {
            super.onPostExecute(imageObject);
            onImageUploaded(imageObject);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog can be shown before the background
            // upload starts.
            try {
                showProgressDialog();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Sets the image progress bar's visibility on the UI thread for the suggestion callbacks.
     */
    private class ProgressVisibilityRunnable implements Runnable {
        int progressVisibility;

        ProgressVisibilityRunnable(int visibility) {
            progressVisibility = visibility;
        }

        @Override
        public void run() {
            try {
                progressImage.setVisibility(progressVisibility);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }
}
