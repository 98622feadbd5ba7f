/*
 * Shows a form dialog that adds a new inventory item category or edits an existing one, then saves
 * it through the remote service. onCreate reads the arguments, loads every stored category and the
 * kitchens, and picks the category to edit from the parent fragment's adapter or creates an empty
 * one. onActivityCreated binds the spinners, fills the kitchen and parent-group lists, sets titles
 * and locks through updateView, and only then attaches the type listener that rebuilds those
 * lists. Saving validates code and name, posts the built category, starts a full sync on success
 * and finishes in onEvent when the sync-completed event arrives. The parent-group controls work
 * only when the national type is neither GERMANY nor VIETNAM.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.InventoryCategorySpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.KitchenSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.fragment.InventoryCategoryFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.compare.EditInventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.compare.NewInventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveInventoryItemCategoryParam;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterOutput;
import vn.com.cyretro.qlnhcom.object.spinner.InventoryCategoryFilterSpinner;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog thêm mới nhóm hàng
 */
public class AddNewInventoryCategoryDialog extends BaseDialogFragment {
    private EditText etGroupCode;
    private EditText etGroupName;
    private EditText etDescription;
    private CheckBox cbInActive;
    private CheckBox cbIsParent;
    private Spinner spnTypeGroup;
    private Spinner spnParentName;
    private Spinner spnKitchen;
    /**
     * Receives the saved category, but only after the server accepted it and the following sync
     * reported success in onEvent.
     */
    private OnClickDialog callback;
    private InventoryCategorySpinnerAdapter inventoryItemCategoryAdapter;
    private List<Kitchen> mListKitchen;
    private KitchenSpinnerAdapter kitchenSpinnerAdapter;
    /**
     * Index into the parent fragment's category adapter; onCreate reads it only when editing, to
     * fetch the category being changed.
     */
    private int position;
    /**
     * True in add mode. It selects the title, the type list (combo is offered only when editing),
     * the default spinner choices and the add or edit messages.
     */
    private boolean isNew;
    private UnitSpinnerAdapter parentGroupSpinnerAdapter;
    /**
     * Last parent-spinner position accepted in edit mode, used to jump back when an inactive
     * parent is picked; starts at 0.
     */
    private int lastPositionClick;
    /**
     * Parent-group candidates loaded once in onCreate; loadInventoryCategoryAdapter filters them
     * again by type on every rebuild.
     */
    private List<OrderMenuCategory> listParentItemGroup;
    /**
     * The category being edited, or an empty new object in add mode; its stored values drive
     * default selections and locks, while createItemGroup builds the saved object separately.
     */
    private InventoryItemCategory cloneItemGroup;
    private TextView tvTitle;
    private LinearLayout btnCloseDialog;
    /**
     * Most recently created category, used in add mode to preselect the same type as the last one
     * created.
     */
    private InventoryItemCategory lastItemGroup;
    /**
     * JSON snapshot of cloneItemGroup taken in onActivityCreated through the add or edit
     * comparison type.
     */
    private String jsonItemGroup;
    /**
     * Every stored category, used on save to reject a code that another category already has.
     */
    private List<InventoryItemCategory> allMenuCategory;
    private LinearLayout lnKitchen, lnParentName;
    /**
     * Set only after the server accepted a save and a sync was started, so onEvent reacts to that
     * sync alone; every error path clears it.
     */
    private boolean isNeedSync = false;
    /**
     * Type spinner index passed by the caller; -1 leaves the type free in add mode, any other
     * value selects that entry and locks the spinner.
     */
    private int iUnitAdapterType = -1;

    /**
     * Lấy ra adapter list kho
     *
     */
    private void getKitchenAdapter(InventoryCategoryType inventoryCategoryType) {
        // DRINK and OTHER map to the matching menu type; DISH, COMBO and any other value fall back
        // to DISH, so a combo category gets the dish kitchens.
        MenuCategoryType menuCategoryType = MenuCategoryType.DISH;
        switch (inventoryCategoryType) {
            case DRINK:
                menuCategoryType = MenuCategoryType.DRINK;
                break;
            case OTHER:
                menuCategoryType = MenuCategoryType.OTHER;
                break;
            default:
                break;
        }
        List<Kitchen> temp = new ArrayList<>();
        // The OTHER type lists every kitchen unfiltered, while other types keep only the kitchens
        // that the filter helper accepts for the menu type.
        if (menuCategoryType == MenuCategoryType.OTHER) {
            temp.addAll(mListKitchen);
        } else {
            temp.addAll(InventoryItemFilterUtils.selectKitchensByMenuType(mListKitchen, menuCategoryType));
        }
        // sort
        Collections.sort(temp, new Comparator<Kitchen>() {
            @Override
            public int compare(Kitchen kitchen, Kitchen t1) {
                // Names are compared with accents removed, so an accented name sorts next to its
                // plain spelling instead of after every unaccented name.
                return MISACommon.removeAccents(kitchen.getKitchenName()).compareTo(MISACommon.removeAccents(t1.getKitchenName()));
            }
        });
        // The not-selected entry is added after sorting so it is always last; the selections below
        // use getCount() - 1 to reach it.
        temp.add(getEKitchenTypeNone());
        kitchenSpinnerAdapter = new KitchenSpinnerAdapter(getActivity(), temp);
        spnKitchen.setAdapter(kitchenSpinnerAdapter);
        kitchenSpinnerAdapter.notifyDataSetChanged();
        // default select kho
        if (temp.size() > 1) {
            if (isNew) {
                spnKitchen.setSelection(0);
            } else {
                if (TextUtils.isEmpty(cloneItemGroup.getKitchenID())
                        || TextUtils.equals(cloneItemGroup.getKitchenID(), "00000000-0000-0000-0000-000000000000")) {
                    // An edited category with no kitchen, or with the not-selected ID, shows the
                    // not-selected entry at the end.
                    spnKitchen.setSelection(spnKitchen.getAdapter().getCount() - 1);
                } else {
                    try {
                        // Looks for the kitchen whose ID matches the stored one; when none
                        // matches, the spinner keeps its current selection.
                        for (int i = 1; i < temp.size(); i++) {
                            if (TextUtils.equals(cloneItemGroup.getKitchenID(), temp.get(i).getKitchenID())) {
                                spnKitchen.setSelection(i);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            // Writes the final selection back: the not-selected entry clears the kitchen, a new
            // category takes the chosen kitchen, and an edited category keeps its stored kitchen
            // ID.
            Kitchen kitchen = kitchenSpinnerAdapter.getItem(spnKitchen.getSelectedItemPosition());
            if (kitchen != null) {
                if (TextUtils.equals(kitchen.getKitchenID(), "00000000-0000-0000-0000-000000000000") || MISACommon.isNullOrEmpty(kitchen.getKitchenID())) {
                    cloneItemGroup.setKitchenID(null);
                } else if (isNew) {
                    cloneItemGroup.setKitchenID(kitchen.getKitchenID());
                }
            }
        }
    }

    /**
     * Creates the entry that ends the parent list and means no parent; createItemGroup recognises
     * it by ID and label together and saves a null parent.
     */
    private OrderMenuCategory getNoSelectParentItemGroup() {
        OrderMenuCategory dummy = new OrderMenuCategory();
        dummy.setName(getString(R.string.add_inventory_item_label_not_select));
        dummy.setID("00000000-0000-0000-0000-000000000000");
        return dummy;
    }

    /**
     * Creates the entry that ends the kitchen list and means no kitchen; createItemGroup
     * recognises it by ID, NONE type and label and saves a null kitchen.
     */
    private Kitchen getEKitchenTypeNone() {
        Kitchen kitchen = new Kitchen();
        kitchen.setEKitchenType(KitchenType.NONE);
        kitchen.setKitchenName(getString(R.string.add_inventory_item_label_not_select));
        kitchen.setKitchenID("00000000-0000-0000-0000-000000000000");
        return kitchen;
    }

    /**
     * hàm tạo mới instance
     */
    public static AddNewInventoryCategoryDialog newInstance(int position, boolean isNew, int iUnitAdapterType) {
        // onCreate reads these argument keys back. For example, iUnitAdapterType 1 opens add mode
        // with the second type entry, drink, selected and locked, while -1 leaves the type free.
        AddNewInventoryCategoryDialog addNewItemGroupDialog = new AddNewInventoryCategoryDialog();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putBoolean("IS_NEW", isNew);
        args.putInt("key_inventory_item_type_index", iUnitAdapterType);
        addNewItemGroupDialog.setArguments(args);

        return addNewItemGroupDialog;
    }

    /**
     * The listener is not called on cancel, on save errors or when the sync fails.
     */
    public void setOnClickDialog(OnClickDialog callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_inventory_category;
    }
    /**
     * Shown, and not cancellable by the user, while a save and its sync run; every error branch
     * and onEvent dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * The category last sent to the server; onEvent passes this same object to the callback.
     */
    private InventoryItemCategory clonePost;
    @Override
    public void onClick(View v) {
    }

    /**
     * tạo ra object nhóm hàng
     */
    private InventoryItemCategory createItemGroup() {
        // Builds a new object from the widgets instead of changing cloneItemGroup. A new category
        // gets a fresh UUID and created date and user; an edit copies only the ID and leaves the
        // created fields unset.
        InventoryItemCategory inventoryItemCategory = new InventoryItemCategory();
        Date currentDate = DateTimeUtils.getCurrentGmtDate();
        if (isNew) {
            inventoryItemCategory.setInventoryItemCategoryID(MISACommon.generateUuid());
            inventoryItemCategory.setCreatedDate(currentDate);
            inventoryItemCategory.setCreatedBy(MISACommon.getCachedUserFullName());
        } else {
            inventoryItemCategory.setInventoryItemCategoryID(cloneItemGroup.getInventoryItemCategoryID());
        }
        // Trimmed blank input is sent as null when adding but as an empty string when editing; for
        // example "   " becomes "" on edit. Name and description follow the same rule.
        if (TextUtils.isEmpty(etGroupCode.getText().toString().trim())) {
            if (isNew) {
                inventoryItemCategory.setItemCategoryCode(null);
            } else {
                inventoryItemCategory.setItemCategoryCode("");
            }
        } else {
            inventoryItemCategory.setItemCategoryCode(etGroupCode.getText().toString().trim());
        }

        if (TextUtils.isEmpty(etGroupName.getText().toString().trim())) {
            if (isNew) {
                inventoryItemCategory.setItemCategoryName(null);
            } else {
                inventoryItemCategory.setItemCategoryName("");
            }
        } else {
            inventoryItemCategory.setItemCategoryName(etGroupName.getText().toString().trim());
        }
        // The category filter comes from the type currently selected, so the type locks set in
        // updateView decide what can be saved here.
        inventoryItemCategory.setCategoryFilter(inventoryItemCategoryAdapter.getItem(spnTypeGroup.getSelectedItemPosition()).getECategoryType());
        inventoryItemCategory.setCategoryType(2);

        if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
            if (isNew) {
                inventoryItemCategory.setDescription(null);
            } else {
                inventoryItemCategory.setDescription("");
            }
        } else {
            inventoryItemCategory.setDescription(etDescription.getText().toString().trim());
        }
        // The kitchen row is hidden for the COMBO type by initSpinner, so a combo category is
        // always saved with no kitchen.
        if (lnKitchen.getVisibility() == View.VISIBLE) {
            Kitchen kitchen = kitchenSpinnerAdapter.getItem(spnKitchen.getSelectedItemPosition());
            if (kitchen != null) {
                // All three checks must hold for the entry to count as not selected; any other
                // entry sends its own kitchen ID.
                if (TextUtils.equals(kitchen.getKitchenID(), "00000000-0000-0000-0000-000000000000")
                        && kitchen.getEKitchenType() == KitchenType.NONE
                        && TextUtils.equals(kitchen.getKitchenName(), getString(R.string.add_inventory_item_label_not_select))) {
                    inventoryItemCategory.setKitchenID(null);
                } else {
                    inventoryItemCategory.setKitchenID(kitchenSpinnerAdapter.getItem(spnKitchen.getSelectedItemPosition()).getKitchenID());
                }
            }
        } else {
            inventoryItemCategory.setKitchenID(null);
        }

        // Modified date and user are set for both add and edit, using the same date as the created
        // date in add mode.
        inventoryItemCategory.setModifiedDate(currentDate);
        inventoryItemCategory.setModifiedBy(MISACommon.getCachedUserFullName());
        inventoryItemCategory.setInactive(cbInActive.isChecked());
        // Outside GERMANY and VIETNAM the parent fields are filled; in those two the
        // active-for-all-children, parent flag and parent ID are left unset.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
            // Checking inactive on a category stored as a parent forces active-for-all-children to
            // true. Otherwise the field keeps the value from the confirm dialog, or false, and it
            // is never reset between saves.
            if (cbInActive.isChecked()) {
                if (cloneItemGroup.isParent()) {
                    isActiveForAllChild = true;
                }
            }
            inventoryItemCategory.setActiveForAllChild(isActiveForAllChild);
            inventoryItemCategory.setParent(cbIsParent.isChecked());

            // Checking "is parent" hides this row, so a parent category is saved with a null
            // parent ID even if a parent was picked before.
            if (lnParentName.getVisibility() == View.VISIBLE) {
                OrderMenuCategory parent = parentGroupSpinnerAdapter.getItem(spnParentName.getSelectedItemPosition());
                if (parent != null) {
                    if (TextUtils.equals(parent.getID(), "00000000-0000-0000-0000-000000000000")
                            && TextUtils.equals(parent.getName(), getString(R.string.add_inventory_item_label_not_select))) {
                        inventoryItemCategory.setParentID(null);
                    } else {
                        inventoryItemCategory.setParentID(parentGroupSpinnerAdapter.getItem(spnParentName.getSelectedItemPosition()).getID());
                    }
                }
            } else {
                inventoryItemCategory.setParentID(null);
            }
        }

        return inventoryItemCategory;
    }

    @Override
    protected void initView(View view) {
        try {
            etGroupCode = view.findViewById(R.id.etGroupCode);
            etGroupName = view.findViewById(R.id.etGroupName);
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvTitle.setText(getString(R.string.url_app));
            etDescription = view.findViewById(R.id.etDescription);
            spnTypeGroup = view.findViewById(R.id.spnTypeGroup);
            spnKitchen = view.findViewById(R.id.spnKitchen);
            spnParentName = view.findViewById(R.id.spnParentName);
            btnCloseDialog = view.findViewById(R.id.btn_title_dialog_close);
            cbInActive = (CheckBox) view.findViewById(R.id.cbInActive);
            // The inactive-checkbox rules below apply only outside GERMANY and VIETNAM, the same
            // condition that shows the parent controls.
            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                cbInActive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tests the stored inactive state, not the new check state, so the
                            // prompt appears when a stored-inactive category that has children is
                            // clicked. Its answer sets isActiveForAllChild, which createItemGroup
                            // sends.
                            if (cloneItemGroup.isHaveChild()) {
                                if (cloneItemGroup.isInactive()) {
                                    new ConfirmDialog(getContext(), getContext().getString(R.string.add_new_item_group_popup_waring_active_all_child_menu_category),
                                            new OnClickDialogListener() {
                                                @Override
                                                public void clickButtonNegative(int flag) {
                                                    isActiveForAllChild = false;
                                                }

                                                @Override
                                                public void clickButtonPositive(int flag) {
                                                    isActiveForAllChild = true;
                                                }
                                            }).show(getChildFragmentManager());
                                }
                            } else {
                                // A child category stored as inactive whose parent is also
                                // inactive cannot be reactivated: both buttons of the message put
                                // the check back. A failed parent lookup ends in the catch below
                                // and is only logged.
                                if (!TextUtils.isEmpty(cloneItemGroup.getParentID())) {
                                    if (cloneItemGroup.isInactive()) {
                                        if (SQLiteOrderMenuCategoryBL.getInstance().selectInventoryItemCategoryByID(cloneItemGroup.getParentID()).isInactive()) {
                                            MessageDialog messageDialog = MessageDialog.createWithMessage(getString(R.string.inventory_category_msg_cant_active));
                                            messageDialog.setOKListener(new MessageDialog.IOKListener(){

                                                @Override
                                                public void onClose() {
                                                    cbInActive.setChecked(true);
                                                }

                                                @Override
                                                public void onOK() {
                                                    cbInActive.setChecked(true);
                                                }
                                            });
                                            messageDialog.show(getFragmentManager(), messageDialog.getTag());
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
            cbIsParent = (CheckBox) view.findViewById(R.id.cbIsParent);
            // Only outside GERMANY and VIETNAM does "is parent" toggle the parent row and the
            // parent spinner show; updateView applies the matching visibility to the rows.
            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                cbIsParent.setOnCheckedChangeListener(onCheckedChangeListener);
                spnParentName.setVisibility(View.VISIBLE);
            } else {
                spnParentName.setVisibility(View.GONE);
            }

            lnKitchen = view.findViewById(R.id.lnKitchen);
            lnParentName = view.findViewById(R.id.lnParentName);
            Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            // Cancel and the title close button share one listener, which hides the keyboard and
            // dismisses without calling the callback.
            btnCancel.setOnClickListener(onCancelClickListener);
            btnCloseDialog.setOnClickListener(onCancelClickListener);
            Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            btnAccept.setOnClickListener(onSaveClickListener);
            btnAccept.setText(getString(R.string.common_dialog_btn_save).toUpperCase());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rebuilds the parent spinner for a type: filter the candidates, sort them by accent-free
     * name, flatten the tree, then add the not-selected entry last. Add mode selects that last
     * entry; edit mode selects the stored parent by ID or falls back to it.
     */
    private void loadInventoryCategoryAdapter(InventoryCategoryType inventoryCategoryType) {
        try {
            // select
            List<OrderMenuCategory> ts = new ArrayList<>();
            ts.addAll(InventoryItemFilterUtils.filterCategoriesByType(listParentItemGroup, inventoryCategoryType));
            // sort
            Collections.sort(ts, new Comparator<OrderMenuCategory>() {
                @Override
                public int compare(OrderMenuCategory orderMenuCategory, OrderMenuCategory t1) {
                    return MISACommon.removeAccents(orderMenuCategory.getName()).compareTo(MISACommon.removeAccents(t1.getName()));
                }
            });
            List<OrderMenuCategory> temp = new ArrayList<>();
            temp.addAll(InventoryItemFilterUtils.flattenCategoryTree(ts));

            temp.add(getNoSelectParentItemGroup());
            parentGroupSpinnerAdapter = new UnitSpinnerAdapter(getActivity(), temp);
            spnParentName.setAdapter(parentGroupSpinnerAdapter);
            if (isNew) {
                spnParentName.setSelection(parentGroupSpinnerAdapter.getCount() - 1);
            } else {
                if (cloneItemGroup.isParent() || !TextUtils.isEmpty(cloneItemGroup.getParentID())) {
                    selectItemById(cloneItemGroup.getParentID());
                } else {
                    spnParentName.setSelection(parentGroupSpinnerAdapter.getCount() - 1);
                }
            }
            // A new listener replaces the old one on each rebuild and reads the list built by this
            // call, so positions always match the current adapter.
            spnParentName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    OrderMenuCategory orderMenuCategory = temp.get(i);
                    // nếu là thêm mới
                    if (isNew) {
                        // nhóm không
                        if (TextUtils.equals(getString(R.string.add_inventory_item_label_not_select), orderMenuCategory.getName())) {
                            spnTypeGroup.setEnabled(true);
                            spnTypeGroup.setClickable(true);
                            inventoryItemCategoryAdapter.setShowBackground(true);
                            inventoryItemCategoryAdapter.notifyDataSetChanged();
                        } else {
                            spnTypeGroup.setEnabled(false);
                            spnTypeGroup.setClickable(false);
                            inventoryItemCategoryAdapter.setShowBackground(false);
                            inventoryItemCategoryAdapter.notifyDataSetChanged();
                            // When the list was built for OTHER, the parent's own type is not
                            // copied, so the type stays OTHER.
                            if (inventoryCategoryType != InventoryCategoryType.OTHER) {
                                selectItemType(orderMenuCategory.getECategoryType());
                            }
                        }
                    }
                    // ko cho chọn nhóm cha đã ngừng theo dõi
                    if (!isNew && !cloneItemGroup.isInactive()) {
                        if (orderMenuCategory.isInactive()) {
                            MessageDialog messageDialog = MessageDialog.createWithMessage(getContext().getString(R.string.dialog_cant_set_track_mess));
                            messageDialog.show(getFragmentManager(), messageDialog.getTag());
                            spnParentName.setSelection(lastPositionClick);
                        } else {
                            lastPositionClick = i;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            spnTypeGroup.setAdapter(inventoryItemCategoryAdapter);
            spnKitchen.setAdapter(kitchenSpinnerAdapter);
            // The type spinner is still at its default entry here, so the first kitchen and parent
            // lists are built for that entry; the type listener rebuilds them once the real type
            // is selected.
            getKitchenAdapter(inventoryItemCategoryAdapter.getItem(spnTypeGroup.getSelectedItemPosition()).getECategoryType());
            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                loadInventoryCategoryAdapter(inventoryItemCategoryAdapter.getItem(spnTypeGroup.getSelectedItemPosition()).getECategoryType());
            }

            // The snapshot uses the comparison type that matches the mode, with properties copied
            // from the stored category before any edits.
            if (isNew) {
                NewInventoryItemCategory newInventoryItemCategory = new NewInventoryItemCategory();
                EntityMapper.copyProperties(newInventoryItemCategory, cloneItemGroup);
                jsonItemGroup = GsonHelper.getGson().toJson(newInventoryItemCategory);
            } else {
                EditInventoryItemCategory newInventoryItemCategory = new EditInventoryItemCategory();
                EntityMapper.copyProperties(newInventoryItemCategory, cloneItemGroup);
                jsonItemGroup = GsonHelper.getGson().toJson(newInventoryItemCategory);
            }

            setSelectedSpinner();
            updateView();
            initSpinner();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Checking "is parent" hides the parent row, so createItemGroup saves no parent. Unchecking
     * shows it again and, for a category stored as a parent, resets the choice to the not-selected
     * entry at the end.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                lnParentName.setVisibility(View.GONE);
            } else {
                lnParentName.setVisibility(View.VISIBLE);
                if (cloneItemGroup.isParent()) {
                    spnParentName.setSelection(parentGroupSpinnerAdapter.getCount() - 1);
                }
            }
        }
    };
    /**
     * The checks run in order: code filled, code unique, name filled, network present; the first
     * one that fails shows a message and stops before anything is built or sent.
     */
    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (TextUtils.isEmpty(etGroupCode.getText().toString().trim())) {
                    new ToastMessageDialog(getContext(), String.format(getString(R.string.add_inventory_category_msg_empty), getString(R.string.inventory_category_label_code))).show();
                    etGroupCode.requestFocus();
                    return;
                } else {
                    // The code check ignores case and surrounding spaces. For example, with "NH01"
                    // already stored, typing " nh01 " is rejected when adding but accepted when
                    // editing that same category, because its ID matches.
                    boolean isOk = true;
                    if (allMenuCategory != null && !allMenuCategory.isEmpty()) {
                        for (InventoryItemCategory model : allMenuCategory) {
                            if (TextUtils.equals(model.getItemCategoryCode().toLowerCase(), etGroupCode.getText().toString().trim().toLowerCase())) {
                                if (isNew) {
                                    isOk = false;
                                    break;
                                } else {
                                    if (!TextUtils.equals(cloneItemGroup.getInventoryItemCategoryID(), model.getInventoryItemCategoryID())) {
                                        isOk = false;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isOk) {
                            new ToastMessageDialog(getContext(), getString(R.string.add_inventory_category_msg_code_existing, etGroupCode.getText().toString().trim())).show();
                            return;
                        }
                    }
                }

                if (!TextUtils.isEmpty(etGroupName.getText().toString().trim())) {
                    KeyboardUtils.hideKeyboardDelayed(getActivity());
                    if (MISACommon.isNetworkConnected(getActivity())) {
                        // The category is built only after all checks pass, and it is kept in
                        // clonePost for the callback after the sync.
                        clonePost = createItemGroup();
                        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.common_msg_processing), true, false);
                        // The edit mode value tells the service whether this save is an insert or
                        // an update.
                        CommonEnum.EditMode editType = isNew ? CommonEnum.EditMode.Add : CommonEnum.EditMode.Edit;
                        clonePost.setEditMode(editType.getValue());
                        SaveInventoryItemCategoryParam param = new SaveInventoryItemCategoryParam(clonePost);
                        CommonService.getInstance().saveInventoryItemCategory(param, new CommunicateService() {
                            @Override
                            public void onStartService() {

                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                try {
                                    // The timeout status 408 gets the no-internet message and any
                                    // other status gets the generic error. A missing
                                    // networkResponse also gets the generic error.
                                    if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 408) {
                                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                                        isNeedSync = false;
                                        progressDialog.dismiss();
                                    } else {
                                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                                        isNeedSync = false;
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onErrorService(String error) {
                                try {
                                    // The service reports a missing connection with the
                                    // "NO_NETWORK" string; any other error text gets the generic
                                    // message. Both clear isNeedSync so a later sync event is
                                    // ignored.
                                    if (TextUtils.equals(error, "NO_NETWORK")) {
                                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                                        isNeedSync = false;
                                        progressDialog.dismiss();
                                    } else {
                                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                                        isNeedSync = false;
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public String getTag() {
                                return null;
                            }

                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    String json = jsonObject.toString();
                                    StarterOutput output = GsonHelper.getGson().fromJson(json, StarterOutput.class);
                                    boolean isSuccess = output.isSuccess();
                                    if (isSuccess) {
                                        isNeedSync = true;
                                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                    } else {
                                        progressDialog.dismiss();
                                        new ToastMessageDialog(getActivity(), isNew ? getString(R.string.add_inventory_category_msg_add_fail) : getString(R.string.add_inventory_category_msg_edit_fail)).show();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    } else {
                        // With no connection nothing is built or sent and no progress dialog is
                        // shown.
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    }
                } else {
                    etGroupName.requestFocus();
                    new ToastMessageDialog(getContext(), String.format(getString(R.string.add_inventory_category_msg_empty), getString(R.string.inventory_category_label_name))).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private View.OnClickListener onCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                KeyboardUtils.hideKeyboardDelayed(getActivity());
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Set by the confirm dialog or by createItemGroup; false by default.
     */
    private boolean isActiveForAllChild;

    @Override
    public String getTAG() {
        return AddNewInventoryCategoryDialog.class.getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        // Returns 60 percent of AppConfig.counter, cut down to an int; for example 1280 gives 768.
        return (int) (AppConfig.counter * 0.6);
    }

    /**
     * Sets visibility, title, field values and which controls are locked, from the mode, the
     * national type, iUnitAdapterType and whether the edited category has items, children or a
     * parent.
     */
    private void updateView() {

        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            cbIsParent.setVisibility(View.GONE);
            lnParentName.setVisibility(View.GONE);
        } else {
            cbIsParent.setVisibility(View.VISIBLE);
            lnParentName.setVisibility(View.VISIBLE);
        }

        // A new category is always active, so the inactive checkbox is unchecked and hidden and
        // the parent choice starts at the not-selected entry.
        if (isNew) {
            tvTitle.setText(getString(R.string.add_inventory_category_title_add));
            cbInActive.setChecked(false);
            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                spnParentName.setSelection(parentGroupSpinnerAdapter.getCount() - 1);
            }
            cbInActive.setVisibility(View.GONE);
            if (iUnitAdapterType == -1) {

                cbIsParent.setEnabled(true);
                cbIsParent.setClickable(true);
                spnTypeGroup.setEnabled(true);
                spnTypeGroup.setClickable(true);
                inventoryItemCategoryAdapter.setShowBackground(true);
                inventoryItemCategoryAdapter.notifyDataSetChanged();

                // Indices 0, 1 and 2 follow the add-mode type order food, drink, other, which has
                // no combo; a last-created COMBO category matches no case and leaves the selection
                // as it is.
                if (lastItemGroup != null) {
                    switch (lastItemGroup.getECategoryType()) {
                        case DISH:
                            spnTypeGroup.setSelection(0);
                            break;
                        case DRINK:
                            spnTypeGroup.setSelection(1);
                            break;
                        case OTHER:
                            spnTypeGroup.setSelection(2);
                            break;
                        default:
                            break;
                    }
                }

            } else {
                // The caller's index is selected directly; an index outside the list throws, and
                // the exception is only logged.
                spnTypeGroup.setEnabled(false);
                spnTypeGroup.setClickable(false);
                try {
                    spnTypeGroup.setSelection(iUnitAdapterType);
                    inventoryItemCategoryAdapter.setShowBackground(false);
                    inventoryItemCategoryAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        } else {

            boolean isHaveChild = false;
            try {
                // Stored inventory items under this category count as children here, alongside
                // cloneItemGroup's own child flag.
                List<InventoryItem> inventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(cloneItemGroup.getInventoryItemCategoryID());
                if (inventoryItems == null || inventoryItems.isEmpty()) {
                    isHaveChild = false;
                } else {
                    isHaveChild = true;
                }

                // A category that has items or child categories cannot change its type, since they
                // depend on it; the parent checkbox is locked only for child categories, not for
                // items.
                if (isHaveChild || cloneItemGroup.isHaveChild()) {
                    spnTypeGroup.setEnabled(false);
                    spnTypeGroup.setClickable(false);
                    if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                        if (cloneItemGroup.isHaveChild()) {
                            cbIsParent.setEnabled(false);
                            cbIsParent.setClickable(false);
                        }
                        inventoryItemCategoryAdapter.notifyDataSetChanged();
                        inventoryItemCategoryAdapter.setShowBackground(false);
                    }
                } else {
                    // A child category keeps its stored type and cannot become a parent, because
                    // selectItemType forces its type and both controls are locked.
                    if (!TextUtils.isEmpty(cloneItemGroup.getParentID())) {
                        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                            cbIsParent.setEnabled(false);
                            cbIsParent.setClickable(false);
                            selectItemType(cloneItemGroup.getECategoryType());
                            spnTypeGroup.setEnabled(false);
                            spnTypeGroup.setClickable(false);
                        }
                        inventoryItemCategoryAdapter.setShowBackground(false);
                        inventoryItemCategoryAdapter.notifyDataSetChanged();
                    } else {
                        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                            cbIsParent.setEnabled(true);
                            cbIsParent.setClickable(true);
                        }
                        spnTypeGroup.setEnabled(true);
                        spnTypeGroup.setClickable(true);
                        inventoryItemCategoryAdapter.setShowBackground(true);
                        inventoryItemCategoryAdapter.notifyDataSetChanged();

                    }
                }

                // Re-selects the current type using the edit-mode order food, drink, combo, other,
                // so COMBO maps to 2 and OTHER to 3, unlike add mode where OTHER is 2.
                InventoryCategoryType eCategoryType = inventoryItemCategoryAdapter.getItem(spnTypeGroup.getSelectedItemPosition()).getECategoryType();

                switch (eCategoryType) {
                    case DISH:
                        spnTypeGroup.setSelection(0);
                        break;
                    case DRINK:
                        spnTypeGroup.setSelection(1);
                        break;
                    case OTHER:
                        spnTypeGroup.setSelection(3);
                        break;
                    case COMBO:
                        spnTypeGroup.setSelection(2);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvTitle.setText(getString(R.string.add_inventory_category_title_edit));
            // Fills the form from the stored category and puts the cursor at the end of the code.
            if (cloneItemGroup != null) {
                cbInActive.setVisibility(View.VISIBLE);
                cbInActive.setChecked(cloneItemGroup.isInactive());
                if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                    cbIsParent.setChecked(cloneItemGroup.isParent());
                }
                etGroupCode.setText(cloneItemGroup.getItemCategoryCode());
                etGroupName.setText(cloneItemGroup.getItemCategoryName());


                etDescription.setText(cloneItemGroup.getDescription());
                etGroupCode.requestFocus();
                etGroupCode.setSelection(etGroupCode.getText().toString().length());

            }
        }

        etGroupCode.requestFocus();
        // Posting the keyboard call waits until the field is attached, so the soft keyboard can
        // open on it.
        etGroupCode.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(getContext(), etGroupCode);
                MISACommon.showKeyboard(etGroupCode, getContext());
            }
        });

    }

    /**
     * lắng nghe thay đổi loại nhóm
     *
     */
    private void initSpinner() {
        // Changing the type hides the kitchen row for COMBO and shows it otherwise, then rebuilds
        // the kitchen list and, outside GERMANY and VIETNAM, the parent list. Rebuilding resets a
        // new category to the first kitchen and to no parent.
        try {
            spnTypeGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        InventoryCategoryType inventoryCategoryType = inventoryItemCategoryAdapter.getItem(spnTypeGroup.getSelectedItemPosition()).getECategoryType();
                        if (inventoryCategoryType == InventoryCategoryType.COMBO) {
                            lnKitchen.setVisibility(View.GONE);
                        } else {
                            lnKitchen.setVisibility(View.VISIBLE);
                        }
                        getKitchenAdapter(inventoryCategoryType);
                        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                            loadInventoryCategoryAdapter(inventoryCategoryType);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registering here lets onEvent receive sync results for the whole life of the dialog;
            // onDestroy unregisters to balance it.
            EventBus.getDefault().register(this);
            try {
                // Finds the most recently created category: the first one is taken, then replaced
                // only by a strictly later created date. For example, dates 1, 3, 2 give the
                // category dated 3.
                allMenuCategory = SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory();
                if (allMenuCategory != null && !allMenuCategory.isEmpty()) {
                    for (InventoryItemCategory itemGroup : allMenuCategory) {
                        if (lastItemGroup != null) {
                            if (lastItemGroup.getCreatedDate() != null) {
                                if (itemGroup.getCreatedDate().getTime() > lastItemGroup.getCreatedDate().getTime()) {
                                    lastItemGroup = itemGroup;
                                }
                            }
                        } else {
                            lastItemGroup = itemGroup;
                        }
                    }
                }

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            // Without arguments isNew stays false, position stays 0 and iUnitAdapterType stays -1.
            Bundle args = getArguments();
            if (args != null) {
                position = args.getInt("POSITION");
                isNew = args.getBoolean("IS_NEW");
                if (args.containsKey("key_inventory_item_type_index")) {
                    iUnitAdapterType = args.getInt("key_inventory_item_type_index");
                }
            }
            // When editing, the category comes from the parent fragment's adapter only if the
            // dialog is hosted by an InventoryCategoryFragment; add mode always starts with an
            // empty category.
            Fragment parent = getParentFragment();
            if (parent instanceof InventoryCategoryFragment) {
                InventoryCategoryFragment inventoryCategoryFragment = (InventoryCategoryFragment) parent;
                if (!isNew) {
                    cloneItemGroup = inventoryCategoryFragment.getCategoryAdapter().getItem(position);
                }
            }
            if (isNew) {
                cloneItemGroup = new InventoryItemCategory();
            }
            // Add mode offers food, drink, other (3 entries) and edit mode food, drink, combo,
            // other (4); updateView's fixed indices rely on these orders.
            List<InventoryCategoryFilterSpinner> lst = new ArrayList<>();
            lst.add(new InventoryCategoryFilterSpinner(getString(R.string.common_label_food), InventoryCategoryType.DISH));
            lst.add(new InventoryCategoryFilterSpinner(getString(R.string.common_label_drink), InventoryCategoryType.DRINK));
            if (!isNew) {
                lst.add(new InventoryCategoryFilterSpinner(getString(R.string.common_label_combo), InventoryCategoryType.COMBO));
            }
            lst.add(new InventoryCategoryFilterSpinner(getString(R.string.common_label_other), InventoryCategoryType.OTHER));
            inventoryItemCategoryAdapter = new InventoryCategorySpinnerAdapter(getContext(), lst);
            mListKitchen = SQLiteInventoryItemBL.getInstance().getAllKitchen();
            // Parent candidates come from all parent order-menu categories, filtered with the
            // edited category's ID and the add flag; a new category's ID is still unset at this
            // point.
            listParentItemGroup = InventoryItemFilterUtils.selectRootCategoriesExcluding(SQLiteOrderMenuCategoryBL.getInstance().getAllParentOrderMenuCategory(), cloneItemGroup.getInventoryItemCategoryID(), isNew);

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters before the super call so no sync event reaches a destroyed dialog.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // chọn loại nhóm theo nhóm đang sửa
    private void setSelectedSpinner() {
        // Selects the first type entry equal to the stored type; if none matches, for example
        // COMBO in the add-mode list, the selection stays unchanged.
        if (cloneItemGroup != null) {
            for (int i = 0; i < inventoryItemCategoryAdapter.getCount(); i++) {
                if (inventoryItemCategoryAdapter.getItem(i).getECategoryType() == cloneItemGroup.getECategoryType()) {
                    spnTypeGroup.setSelection(i);
                    return;
                }
            }
        }
    }


    // chọn loại nhóm
    private void selectItemType(InventoryCategoryType inventoryCategoryType) {
        // Same match as setSelectedSpinner but for any given type; with no match nothing changes.
        for (int i = 0; i < inventoryItemCategoryAdapter.getCount(); i++) {
            if (inventoryItemCategoryAdapter.getItem(i).getECategoryType() == inventoryCategoryType) {
                spnTypeGroup.setSelection(i);
                break;
            }
        }
    }

    // chọn nhóm cha theo ID
    private void selectItemById(String idParent) {
        try {
            // Selects the first parent entry whose ID equals the given one; with no match the
            // current selection stays.
            for (int i = 0; i < parentGroupSpinnerAdapter.getCount(); i++) {
                if (TextUtils.equals(parentGroupSpinnerAdapter.getItem(i).getID(), idParent)) {
                    spnParentName.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * isAdd is true for a new category; newCategory is the exact object that was posted to the
     * server.
     */
    public interface OnClickDialog {
        void onClickAccept(AddNewInventoryCategoryDialog dialog, boolean isAdd, InventoryItemCategory newCategory);
    }

    @Subscribe
    public void onEvent(OnSyncCompletedEvent event) {
        try {
            if (isNeedSync) {
                // The event may arrive off the main thread, so dismissing dialogs, showing toasts
                // and calling the callback are moved to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On success the progress is dismissed, the dialog is closed and the
                            // callback gets clonePost. On failure only the progress is dismissed
                            // and an add or edit failure is shown, so the user can save again.
                            if (event.isSuccess()) {
                                progressDialog.dismiss();
                                new ToastMessageDialog(getActivity(), isNew ? getString(R.string.add_inventory_category_msg_add_success) : getString(R.string.add_inventory_category_msg_edit_success)).show();
                                dismiss();
                                if (callback != null) {
                                    callback.onClickAccept(AddNewInventoryCategoryDialog.this, isNew, clonePost);
                                }
                            } else {
                                progressDialog.dismiss();
                                new ToastMessageDialog(getActivity(), isNew ? getString(R.string.add_inventory_category_msg_add_fail) : getString(R.string.add_inventory_category_msg_edit_fail)).show();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                isNeedSync = false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
