/*
 * Lets a user add one menu item, or view, edit or delete a stored one. onCreateData reads the
 * intent extras and either loads the item and its additions from the local database or builds a
 * new item; initView reads the fields it sets, so it depends on running after it, and builds the
 * title, buttons and a pager of one or two tab fragments. save and delete set the item's edit
 * mode, then sendInventoryItem packs the item and its additions into one request. Success starts a
 * full sync, with a receiver that reloads the menu, and closes the screen; failure puts the edit
 * mode back and shows an error. The tab fragments read and change this screen's state through its
 * public methods, and cachedBitmap is static, cleared on open and after a successful save.
 */
package vn.com.cyretro.qlnhcom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.fragment.AddInventoryItemCommonInfoFragment;
import vn.com.cyretro.qlnhcom.fragment.InventoryItemTaxFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.event.OnReloadInventoryMenu;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.InventoryItemDetailData;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveInventoryItemParam;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Adds an item to the menu ("KEY_CATEGORY_TYPE", in the group "KEY_INVENTORY_ITEM_CATEGORY_ID")
 * or shows the item "key_inventory_item_id" to edit or delete it ("KEY_DENIED_EDIT" and
 * "KEY_DENIED_DELETE" withhold those). A tab holds the item's general information; when the
 * branch applies several VAT rates, a second tab holds the item's rate for each kind of order.
 * Saving and deleting go to the server, then the data is synchronised.
 */
public class AddInventoryItemActivity extends BaseActivity {

    /**
     * Picture taken or chosen for the item, kept while the item is edited.
     */
    public static Bitmap cachedBitmap;

    /**
     * Header and action views; initView sets the title text and which buttons show.
     */
    TextView tvTitle;
    TabLayout tabLayout;
    ViewPager tabViewPager;
    Button btnDelete;
    Button btnSave;

    /**
     * The item loaded from the database by id or created new in onCreateData; save, delete and
     * restoreEditMode change its edit mode before and after it is sent.
     */
    private InventoryItem inventoryItem;
    /**
     * Starts as an empty list, so the loop in sendInventoryItem works when nothing was loaded; a
     * null query result leaves it empty.
     */
    private List<InventoryItemDetailAddition> itemDetailAdditions = new ArrayList<>();
    /**
     * True only when the id extra found a stored item: a missing id and an id with no stored row
     * both lead to add mode.
     */
    private boolean isEditMode;
    private boolean isDeniedEdit;
    private boolean isDeniedDelete;
    private int categoryType;
    private String inventoryItemCategoryId;
    /**
     * vatRateFragment stays null unless the branch applies several VAT rates; that null decides
     * the tab count, whether the tab strip shows and whether save copies rates.
     */
    private AddInventoryItemCommonInfoFragment commonInfoFragment;
    private InventoryItemTaxFragment vatRateFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_add_inventory_item;
    }

    @Override
    public void onCreateData() {
        try {
            // The static picture is cleared, so a picture kept for a previously opened item is not
            // carried into this one.
            cachedBitmap = null;
            String inventoryItemId = getIntent().getStringExtra("key_inventory_item_id");
            isDeniedEdit = getIntent().getBooleanExtra("KEY_DENIED_EDIT", false);
            isDeniedDelete = getIntent().getBooleanExtra("KEY_DENIED_DELETE", false);
            inventoryItemCategoryId = getIntent().getStringExtra("KEY_INVENTORY_ITEM_CATEGORY_ID");
            categoryType = getIntent().getIntExtra("KEY_CATEGORY_TYPE", 0);
            // The database is only queried for a non-empty id.
            if (!MISACommon.isNullOrEmpty(inventoryItemId)) {
                inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemId);
                List<InventoryItemDetailAddition> additions = SQLiteInventoryItemDetailAdditionBL.getInstance()
                        .getInventoryItemDetailAdditionByInventoryItemID(inventoryItemId);
                if (additions != null) {
                    itemDetailAdditions = additions;
                }
            }
            // Set from the lookup result before a new item replaces the null, so it reflects
            // whether the item was stored.
            isEditMode = inventoryItem != null;
            if (inventoryItem == null) {
                inventoryItem = new InventoryItem();
                // The id is made on the device; the sync receiver in sendInventoryItem later looks
                // the saved item up by this id.
                inventoryItem.setInventoryItemID(MISACommon.generateUuid());
                inventoryItem.setBranchID(MISACommon.getCachedBranchId());
                inventoryItem.setInventoryItemCategoryID(inventoryItemCategoryId);
                inventoryItem.setEditMode(EditMode.ADD.getValue());
            } else {
                inventoryItem.setEditMode(EditMode.EDIT.getValue());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        try {
            // Edit mode titles the screen with the item's name; add mode uses the fixed add title.
            tvTitle.setText(isEditMode ? inventoryItem.getInventoryItemName() : getString(R.string.add_inventory_item_title));
            // Delete needs both a stored item and no delete restriction; save is hidden only by
            // the edit restriction.
            btnDelete.setVisibility(isEditMode && !isDeniedDelete ? View.VISIBLE : View.GONE);
            btnSave.setVisibility(isDeniedEdit ? View.GONE : View.VISIBLE);
            commonInfoFragment = AddInventoryItemCommonInfoFragment.newInstance(categoryType, inventoryItemCategoryId, isDeniedEdit, isEditMode);
            // The rate tab needs both the permission and the branch's several-rate option.
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                vatRateFragment = InventoryItemTaxFragment.newInstance(categoryType);
            }
            tabViewPager.setAdapter(new TabAdapter());
            tabLayout.setupWithViewPager(tabViewPager);
            // With only the general tab, the tab strip is hidden and the pager shows that one
            // page.
            tabLayout.setVisibility(vatRateFragment != null ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The dish's picture picked from the library or taken with the camera: cropped, then shown and uploaded by
     * the common-info tab
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The fragment is null when initView failed before making it; then the result is
            // ignored.
            if (commonInfoFragment != null) {
                ImageHelper.cropPickedImage(this, requestCode, resultCode, data, commonInfoFragment.imageFile,
                        commonInfoFragment::loadImageFromUri);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    /**
     * The item shown already exists (edit), rather than being added.
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * The user may only look at the item.
     */
    public boolean isEditLocked() {
        return isDeniedEdit;
    }

    public InventoryItemTaxFragment getVatRateFragment() {
        return vatRateFragment;
    }

    /**
     * The item's kind changed: the additions chosen for the former kind no longer apply.
     */
    public void resetItemDetail() {
        // A new list is assigned rather than the old one cleared, so a list returned by the
        // database query is not changed in place.
        itemDetailAdditions = new ArrayList<>();
    }

    /**
     * Redraws the tabs after the item's kind changed.
     */
    public void refreshTabs() {
        try {
            // The adapter is null when initView failed before setAdapter.
            if (tabViewPager.getAdapter() != null) {
                tabViewPager.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The item became of the "other" kind.
     */
    public void onOtherTypeSelected() {
        // The additions are dropped before the tabs are redrawn.
        resetItemDetail();
        refreshTabs();
    }

    void backAtTop() {
        // Goes through onBackPressed, unlike cancel, which finishes directly.
        onBackPressed();
    }

    void cancel() {
        finish();
    }

    void save() {
        try {
            // Read-only mode, a missing form fragment or failed validation end the save without
            // sending anything.
            if (isDeniedEdit || commonInfoFragment == null || !commonInfoFragment.validateData()) {
                return;
            }
            commonInfoFragment.onClickAccept();
            // Without the rate tab the item keeps the rates it already had.
            if (vatRateFragment != null) {
                inventoryItem.setServeAtRestaurantTaxRate(vatRateFragment.getServeAtRestaurantTaxRate());
                inventoryItem.setTakeAwayTaxRate(vatRateFragment.getTakeAwayTaxRate());
                inventoryItem.setDeliveryTaxRate(vatRateFragment.getDeliveryTaxRate());
            }
            // Set again from isEditMode so the value sent matches whether the item is stored,
            // whatever an earlier send left.
            inventoryItem.setEditMode(isEditMode ? EditMode.EDIT.getValue() : EditMode.ADD.getValue());
            sendInventoryItem(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    void delete() {
        try {
            // Nothing is sent until the user confirms; the negative button does nothing.
            new ConfirmDialog(this, getString(R.string.add_inventory_item_msg_confirm_delete), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    // restoreEditMode turns this back to EDIT if the send fails, so a later save
                    // is not sent as a delete.
                    inventoryItem.setEditMode(EditMode.DELETE.getValue());
                    sendInventoryItem(true);
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            }).show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sends the item with its additions to the server; once saved, synchronises and closes.
     */
    private void sendInventoryItem(final boolean isDelete) {
        try {
            // The request uses the service-side item type, filled by copying the local item's
            // properties.
            vn.com.cyretro.qlnhcom.object.service.starter.InventoryItem data = new vn.com.cyretro.qlnhcom.object.service.starter.InventoryItem();
            EntityMapper.copyProperties(data, inventoryItem);
            List<InventoryItemDetailData> details = new ArrayList<>();
            // One detail entry, named after the local addition class, carries every addition; it
            // is sent even when the list is empty.
            InventoryItemDetailData detailData = new InventoryItemDetailData();
            detailData.setEntityName(InventoryItemDetailAddition.class.getSimpleName());
            List<vn.com.cyretro.qlnhcom.object.service.starter.InventoryItemDetailAddition> additionData = new ArrayList<>();
            for (InventoryItemDetailAddition addition : itemDetailAdditions) {
                additionData.add(EntityMapper.copyProperties(new vn.com.cyretro.qlnhcom.object.service.starter.InventoryItemDetailAddition(), addition));
            }
            detailData.setData(additionData);
            details.add(detailData);
            CommonInputStarter input = new CommonInputStarter();
            input.setData(GsonHelper.getGson().toJson(new SaveInventoryItemParam(data, details)));
            // Each response callback hides the progress, as does the catch below when building or
            // starting the request throws.
            showProgress(true);
            CommonService.getInstance().saveInventoryItem(input, new CommunicateService() {
                @Override
                public void onStartService() {
                }

                @Override
                public void onResponse(JSONObject response) {
                    showProgress(false);
                    try {
                        StarterServiceOutput output = GsonHelper.getGson().fromJson(response.toString(), StarterServiceOutput.class);
                        // A missing output or one without success counts as a failure.
                        if (output != null && output.isSuccess()) {
                            // the menu reloads once the sync has brought the saved item (a sync already running
                            // when it was saved may not: then the next one); a failed sync reloads it as it stands
                            final String itemId = inventoryItem.getInventoryItemID();
                            // Registered before the sync starts, on the application context, so it
                            // still runs after this activity finishes.
                            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    // For a save, a successful sync that has not yet stored the
                                    // item returns and keeps waiting; a failed sync, or any
                                    // finished sync after a delete, unregisters and reloads the
                                    // menu.
                                    if (!isDelete && intent.getIntExtra(SynchronizeController.SynchronizeResult, -1) == EnumSyncErrorType.Success.getValue()
                                            && SQLiteInventoryItemBL.getInstance().getInventoryItemByID(itemId) == null) {
                                        return;
                                    }
                                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                                    EventBus.getDefault().post(new OnReloadInventoryMenu());
                                }
                            }, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
                            // The screen closes right away and does not wait for the sync.
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            cachedBitmap = null;
                            finish();
                        } else {
                            restoreEditMode(isDelete);
                            new ToastMessageDialog(AddInventoryItemActivity.this, getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showProgress(false);
                    restoreEditMode(isDelete);
                    new ToastMessageDialog(AddInventoryItemActivity.this, getString(R.string.common_msg_error_connection_internet)).show();
                }

                @Override
                public void onErrorService(String error) {
                    showProgress(false);
                    restoreEditMode(isDelete);
                    // Only the "NO_NETWORK" error gets the no-internet message; any other error
                    // string gets the general one.
                    new ToastMessageDialog(AddInventoryItemActivity.this, getString(TextUtils.equals(error, "NO_NETWORK")
                            ? R.string.common_msg_not_allow_no_internet : R.string.common_msg_error)).show();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public String getTag() {
                    return "SaveInventoryItem";
                }
            });
        } catch (Exception ex) {
            showProgress(false);
            MISACommon.logException(ex);
        }
    }

    /**
     * Only a failed delete needs undoing; a failed save keeps the ADD or EDIT value it was sent
     * with.
     */
    private void restoreEditMode(boolean isDelete) {
        if (isDelete) {
            inventoryItem.setEditMode(EditMode.EDIT.getValue());
        }
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter() {
            // Only the tab on screen is resumed; the other stays created but not resumed.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 1 is only requested when getCount returns 2, so vatRateFragment is not null
            // there.
            return position == 0 ? commonInfoFragment : vatRateFragment;
        }

        @Override
        public int getCount() {
            return vatRateFragment != null ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.add_inventory_item_tab_common_info : R.string.add_inventory_item_tab_vat_rate);
        }
    }
}
