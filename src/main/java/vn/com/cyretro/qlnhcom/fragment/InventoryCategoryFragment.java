/*
 * Shows the inventory categories in a searchable list filtered by a type spinner, and lets the
 * user add, edit and delete them according to role permissions. onCreate parses role permissions
 * from the activity intent and builds both adapters. onViewCreated wires the list and spinner and
 * starts a full sync. onActivityCreated loads categories from the local SQLite store and attaches
 * the listeners. A delete is sent to the server through CommonService; on success a full sync
 * starts, and the EventBus sync-completed event then reloads the list, with the syncPending and
 * deletePending flags telling onEvent which sync finished.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.InventoryCategorySpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInventoryCategoryAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.dialog.AddNewInventoryCategoryDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PermissionAction;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.service.starter.DeleteInventoryItemCategoryParam;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteRecycleView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class InventoryCategoryFragment extends BaseFragment implements OnKeySearchChange {

    private Spinner typeSpinner;
    private RecyclerView categoryRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MISAAutoCompleteRecycleView searchView;

    /**
     * Set just before the startup full sync in onViewCreated. onEvent clears it on the first
     * completion event, and that event reloads the list only if it reports success.
     */
    private boolean syncPending = false;
    /**
     * Set only after the server confirms a delete and the follow-up sync starts; cleared by
     * onEvent or by any delete error callback. onEvent checks syncPending first, so while the
     * startup sync is still pending, a completion event is handled as that sync's.
     */
    private boolean deletePending = false;
    /**
     * Last visible row, captured when the add/edit dialog opens, so that after an edit the list
     * can scroll back there once reloadData has replaced the adapter contents.
     */
    private int lastVisiblePosition;

    /**
     * Created for each confirmed delete as a non-cancelable spinner, and dismissed on every delete
     * outcome path. It is null until the first delete is confirmed, hence the null checks in the
     * catch blocks.
     */
    private ProgressDialog progressDialog;
    private ConfirmDialog confirmDialog;

    private InventoryCategorySpinnerAdapter spinnerAdapter;
    private RecycleViewInventoryCategoryAdapter categoryAdapter;
    /**
     * Parsed from the intent's KEY_ROLE_DATA extra in onCreate. It stays null when the extra is
     * missing or empty, and the three permission checks treat that as allowed.
     */
    private List<PermissionOfRoleInSubSystemMaping> rolePermissions;
    /**
     * Full category list read from the local store by loadCategories; getCategoriesByType filters
     * it, and Germany and Vietnam display it directly.
     */
    private List<InventoryItemCategory> categories;

    @Override
    protected String getTAG() {
        return InventoryCategoryFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_inventory_category;
    }

    @Override
    protected void initView(View view) {
        try {
            TextView title = view.findViewById(R.id.tvTitleName);
            TextView tvParentName = view.findViewById(R.id.titleIsParent);
            // The parent-name column header is hidden for Germany and Vietnam, which are also the
            // nations that never get the hierarchical ordering below.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY ||
                    PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                tvParentName.setVisibility(View.GONE);
            } else {
                tvParentName.setVisibility(View.VISIBLE);
            }
            title.setText(getString(R.string.inventory_category_label_title));

            view.findViewById(R.id.imgBtnBack).setOnClickListener(backClickListener);

            categoryRecyclerView = view.findViewById(R.id.rcvInventoryCategory);  // RecyclerView
            TextView btnAddCategory = view.findViewById(R.id.btnAddInventoryCategory);  // TextView
            typeSpinner = view.findViewById(R.id.spnInventoryType);  // Spinner
            swipeRefreshLayout = view.findViewById(R.id.frag_order_srlOrder);  // SwipeRefreshLayout
            searchView = view.findViewById(R.id.autoCompleteRecycleView);  // MISAAutoCompleteRecycleView

            btnAddCategory.setOnClickListener(addClickListener);

            searchView.getEditText().setHint(R.string.inventory_category_hint_search);

            // ẩn hiện btn thêm nhóm
            if (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.CASHIER
                    || AppController.currentRole == LoginRoleType.RECEPTIONLIST) {
                // Order, cashier and reception roles see the add button only when
                // hasManageMenuRole is set and hasNoAddPermission is false. All other roles depend
                // on hasNoAddPermission alone.
                if (!AppController.hasManageMenuRole || hasNoAddPermission()) {
                    btnAddCategory.setVisibility(View.GONE);
                } else {
                    btnAddCategory.setVisibility(View.VISIBLE);
                }
            } else {
                if (hasNoAddPermission()) {
                    btnAddCategory.setVisibility(View.GONE);
                } else {
                    btnAddCategory.setVisibility(View.VISIBLE);
                }
            }
            // Reports this screen to the app helper, passing the same label for both arguments.
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(),
                    "Nhóm thực đơn", "Nhóm thực đơn");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs after onViewCreated in the fragment lifecycle. By then the recycler view, spinner
     * adapter and search view wiring are in place, and data and listeners are attached on top of
     * them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Loads synchronously from SQLite before the adapter receives the list. If
            // loadCategories fails, categories keeps its previous value, which is null the first
            // time.
            loadCategories();
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY ||
                    PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                categoryAdapter.setListOriginal(categories);

            } else {
                // Only setListOriginal is called here; the displayed list is set later by the
                // spinner listener or by reloadData.
                categoryAdapter.setListOriginal(InventoryItemFilterUtils.sortCategoriesHierarchically(categories));

            }
            categoryAdapter.notifyDataSetChanged();

            // Registers this fragment as the search callback, although its two OnKeySearchChange
            // methods below do nothing.
            searchView.setupSearch(true, this, getActivity());

            searchView.setText("");
            // Listeners are attached only after the data is in the adapter. setListeners also
            // pushes the edit and delete visibility flags to the adapter at its end.
            setListeners();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs before any view exists and prepares only what later steps need. Both adapters must be
     * built here, because setupRecyclerView and typeSpinner.setAdapter use them in onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String rolePermissionsToJson = intent.getStringExtra("KEY_ROLE_DATA");
                if (!MISACommon.isNullOrEmpty(rolePermissionsToJson)) {
                    // This list feeds hasNoAddPermission, hasNoDeletePermission and
                    // hasNoEditPermission.
                    rolePermissions = GsonHelper.parseList(rolePermissionsToJson, PermissionOfRoleInSubSystemMaping.class);
                }
            }

            // Pairs with the unregister call in onDestroy, so sync events keep arriving for the
            // whole life of the fragment instance.
            EventBus.getDefault().register(this);
            // The spinner's filter entries come from MenuDataFactory. Each entry's
            // getECategoryType is what getCategoriesByType filters on.
            spinnerAdapter = new InventoryCategorySpinnerAdapter(getContext(), MenuDataFactory.getInventoryCategoryFilters(getContext()));

            categoryAdapter = new RecycleViewInventoryCategoryAdapter(getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A subscriber with no thread mode is called on the posting thread, so the UI work is moved to
     * the main thread. After the startup sync the list is reloaded on success. After a delete
     * sync, success dismisses both dialogs, shows a toast and reloads, while failure dismisses
     * only the progress dialog and shows a failure toast.
     */
    @Subscribe
    public void onEvent(final OnSyncCompletedEvent event) {
        try {
            if (syncPending) {
                // Cleared before posting, so a second completion event falls through to the
                // deletePending branch or is ignored.
                syncPending = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (event.isSuccess()) {
                                reloadData();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else if (deletePending) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (event.isSuccess()) {
                                progressDialog.dismiss();
                                confirmDialog.dismiss();

                                new ToastMessageDialog(getActivity(), getString(R.string.inventory_category_msg_delete_success)).show();
                                reloadData();
                            } else {
                                progressDialog.dismiss();
                                new ToastMessageDialog(getActivity(), getString(R.string.inventory_category_msg_delete_fail)).show();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                // Cleared right after posting rather than inside the Runnable; the Runnable works
                // from the captured event and does not read the flag.
                deletePending = false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The sync call sits outside the try block, so it starts even if view setup throws.
     * syncPending is set first so that onEvent recognises the completion.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            updateView();
            setupRecyclerView();

            typeSpinner.setAdapter(spinnerAdapter);

        } catch (Exception e) {
            MISACommon.logException(e);
        }

        syncPending = true;
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
    }

    /**
     * Item animations are turned off, so the whole-list notifyDataSetChanged refreshes used in
     * this class redraw without animating. setHasFixedSize tells RecyclerView that content changes
     * do not resize the view itself.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        categoryRecyclerView.setItemAnimator(null);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setHasFixedSize(true);

        // The adapter is handed to the search view together with the recycler view, rather than
        // set on the recycler view here.
        searchView.setAdapter(categoryAdapter);
        searchView.setRecyclerView(categoryRecyclerView);
    }

    private void setListeners() {
        // Combo box filter nhóm
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Clears the search text first, so a new spinner choice shows the
                    // type-filtered list without any search applied. reloadData, by contrast,
                    // keeps the current search text.
                    searchView.setText("");
                    // Get filtered list
                    List<InventoryItemCategory> filteredList = getCategoriesByType(
                            spinnerAdapter.getItem(typeSpinner.getSelectedItemPosition()).getECategoryType());
                    if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY ||
                            PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        // Germany and Vietnam ignore filteredList and show every category,
                        // whatever the spinner says.
                        categoryAdapter.setData(categories);
                        categoryAdapter.setListOriginal(categories);
                    } else {
                        // The displayed list and the original list both receive the type-filtered
                        // categories in hierarchical order.
                        categoryAdapter.setData(InventoryItemFilterUtils.sortCategoriesHierarchically(filteredList));
                        categoryAdapter.setListOriginal(InventoryItemFilterUtils.sortCategoriesHierarchically(filteredList));
                    }

                    categoryAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides the indicator; it neither reloads nor syncs.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        categoryAdapter.setOnItemClickListener(new RecycleViewInventoryCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClickChanged(int position) {
                try {
                    // The clicked row position is forwarded to showAddDialog, which passes it to
                    // the dialog as itemCategoryId with edit mode.
                    showAddDialog(position);
                } catch (Exception e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickDeleted(int position) {
                // Nothing is sent to the server until the user confirms in the dialog.
                confirmDelete(position);
            }
        });

        // These flags are read once, when the listeners are attached, from the supervisor
        // permission entries parsed in onCreate.
        categoryAdapter.setDeleteHidden(hasNoDeletePermission());
        categoryAdapter.setEditHidden(hasNoEditPermission());
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Hides the soft keyboard before finishing, so it does not stay open over the
                // previous screen.
                KeyboardUtils.hideKeyboard(getActivity());
                getActivity().finish();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Clearing the search text here means the reloadData call after a save shows the
                // list without a search filter.
                searchView.clearText();
                showAddDialog(-1);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * A position of -1 opens the dialog in add mode; any other value is passed as itemCategoryId
     * with isAddNew false, and the third argument is always -1. Accepting the dialog reloads the
     * list. After an edit the list scrolls back to the row that was last visible when the dialog
     * opened; for example, with rows 0 to 7 on screen it scrolls to row 7.
     */
    void showAddDialog(int position) {
        int itemCategoryId = position == -1 ? -1 : position;
        boolean isAddNew = position == -1;
        LinearLayoutManager layoutManager = (LinearLayoutManager) categoryRecyclerView.getLayoutManager();
        // Captured before the dialog opens, because reloadData replaces the adapter data before
        // the scroll is restored.
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        AddNewInventoryCategoryDialog addNewInventoryCategoryDialog = AddNewInventoryCategoryDialog.newInstance(itemCategoryId, isAddNew, -1);
        addNewInventoryCategoryDialog.setOnClickDialog(new AddNewInventoryCategoryDialog.OnClickDialog() {
            @Override
            public void onClickAccept(AddNewInventoryCategoryDialog dialog, boolean isAddNew, InventoryItemCategory itemCategory) {
                try {
                    reloadData();
                    // Khi sửa, giữ lại vị trí cuộn trước đó
                    if (!isAddNew) {
                        categoryRecyclerView.scrollToPosition(lastVisiblePosition);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        addNewInventoryCategoryDialog.show(getChildFragmentManager());
    }

    /**
     * Germany and Vietnam read through getAllInventoryItemCategory, other nations through
     * selectAllInventoryItemCategory, and the result is sorted in place. On any exception
     * categories keeps its previous value.
     */
    private void loadCategories() {
        try {
            // Lấy danh sách nhóm thực đơn
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY ||
                    PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                categories = SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory();
            } else {
                categories = SQLiteOrderMenuCategoryBL.getInstance().selectAllInventoryItemCategory();
            }

            MISACommon.sortItemCategories(categories);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sets the hint on the search view itself; initView has already set the same hint text on its
     * EditText.
     */
    private void updateView() {
        try {
            searchView.setHint(getString(R.string.inventory_category_hint_search));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the confirmation text from the name of the category at that adapter position. On
     * confirm it shows a non-cancelable progress dialog and sends a delete for that single
     * category id. Only a successful server result sets deletePending and starts a full sync,
     * which onEvent then completes. Every error path clears deletePending, dismisses the progress
     * dialog and shows a toast; an unsuccessful server result dismisses the dialog and shows a
     * toast.
     */
    private void confirmDelete(final int position) {
        try {
            final InventoryItemCategory itemCategory = categoryAdapter.getItem(position);
            String message = getString(R.string.inventory_category_msg_confirm_delete);
            message = String.format(message, itemCategory.getItemCategoryName());

            confirmDialog = new ConfirmDialog(getContext(), message, true, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int idButton) {
                    try {
                        confirmDialog.dismiss();

                        // The item captured when the dialog was created is the one deleted, even
                        // if the list has been reloaded since.

                        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.common_msg_processing), true, false);

                        // The request always carries a one-element list of ids.
                        DeleteInventoryItemCategoryParam deleteInventoryItemCategoryParam = new DeleteInventoryItemCategoryParam(Arrays.asList(new String[]{itemCategory.getInventoryItemCategoryID()}));

                        CommonService.getInstance().deleteInventoryItemCategory(deleteInventoryItemCategoryParam, new CommunicateService() {
                            @Override
                            public void onStartService() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    // HTTP 408 (request timeout) gets the connection message. Any
                                    // other Volley error, or one without a network response, gets
                                    // the generic error.
                                    if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                                        ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error_connection_internet));
                                        messageDialog.show();
                                        deletePending = false;
                                        progressDialog.dismiss();
                                    } else {
                                        deletePending = false;
                                        ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error));
                                        messageDialog.show();
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onErrorService(String error) {
                                try {
                                    // The NO_NETWORK error string gets the no-internet message;
                                    // any other service error string gets the generic one.
                                    if (TextUtils.equals(error, "NO_NETWORK")) {
                                        deletePending = false;
                                        progressDialog.dismiss();
                                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                                    } else {
                                        deletePending = false;
                                        progressDialog.dismiss();
                                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                                    }
                                } catch (Exception e) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onResponse(JSONObject result) {
                                try {
                                    // Re-parses the JSON into StarterOutput; a null result is
                                    // handled as a delete failure.
                                    StarterOutput starterOutput = GsonHelper.getGson().fromJson(result.toString(), StarterOutput.class);
                                    if (starterOutput != null) {
                                        if (starterOutput.isSuccess()) {
                                            // The progress dialog stays open here; onEvent
                                            // dismisses it when the follow-up sync reports back.
                                            deletePending = true;
                                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                        } else {
                                            // Warning type 9 shows the name-and-code warning from
                                            // showDeleteWarning. Any other unsuccessful result
                                            // shows the has-new-version message for this category.
                                            if (starterOutput.getWarningType() == 9) {
                                                showDeleteWarning(itemCategory);
                                                progressDialog.dismiss();
                                            } else {
                                                progressDialog.dismiss();
                                                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.inventory_category_msg_has_new_version, itemCategory.getItemCategoryName()));
                                                messageDialog.show();
                                            }
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.inventory_category_msg_delete_fail));
                                        messageDialog.show();
                                    }
                                } catch (Exception e) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public String getTag() {
                                return null;
                            }
                        });
                    } catch (Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int idButton) {

                }
            });
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            MISACommon.logException(e);
        }
    }

    private void showDeleteWarning(InventoryItemCategory inventoryItemCategory) {
        try {
            String msg = getString(R.string.delete_inventory_item_category_warning_message);
            // The format string takes the category name first and its code second.
            msg = String.format(msg, inventoryItemCategory.getItemCategoryName(), inventoryItemCategory.getItemCategoryCode());
            ToastMessageDialog warningDialog = new ToastMessageDialog(getContext(), msg);
            warningDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public RecycleViewInventoryCategoryAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    /**
     * Re-reads the categories, re-applies the spinner's type filter and the current search text,
     * then resets both adapter lists. For example, with the spinner on DISH and search text "be",
     * only the DISH categories that filterCategories keeps for "be" remain, sorted, and
     * hierarchically ordered for nations other than Germany and Vietnam. The search filter is
     * skipped when the typed list is empty. There is no try/catch here, so failures go to the
     * callers' catch blocks.
     */
    void reloadData() {
        loadCategories();

        // Get filtered list
        List<InventoryItemCategory> filteredList = getCategoriesByType(
                spinnerAdapter.getItem(typeSpinner.getSelectedItemPosition()).getECategoryType());

        if (!filteredList.isEmpty()) {
            filteredList = categoryAdapter.filterCategories(filteredList, searchView.getEditText().getText());
        }
        MISACommon.sortItemCategories(filteredList);

        List<InventoryItemCategory> newList = new ArrayList<>();
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY ||
                PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            // Germany and Vietnam display the full categories list, so neither the type filter nor
            // the search text changes what they see.
            categoryAdapter.setData(categories);
            categoryAdapter.setListOriginal(categories);
        } else {
            categoryAdapter.setData(InventoryItemFilterUtils.sortCategoriesHierarchically(filteredList));
            categoryAdapter.setListOriginal(InventoryItemFilterUtils.sortCategoriesHierarchically(filteredList));
        }

        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Search events do no work here; the list is refreshed only by the spinner, the dialogs and
     * sync events.
     */
    @Override
    public void textSearchAction(int curentSearchAction, String textSearch) {

    }

    @Override
    public void onFinish(int curentSearchAction) {

    }

    /**
     * ALL returns the categories list itself, so the final sort reorders categories in place. Each
     * other type copies matching items into a new list through CollectionUtils.select. Items with
     * a null type appear only under ALL; for example, A(DISH), B(DRINK) and C(null) give [A] for
     * DISH and [A, B, C] for ALL. A null argument makes the switch throw NullPointerException, and
     * a value with no case returns an empty list.
     */
    private List<InventoryItemCategory> getCategoriesByType(InventoryCategoryType type) {
        List<InventoryItemCategory> result = new ArrayList<>();
        switch (type) {
            case ALL:
                result = categories;
                break;
            case DISH:
                CollectionUtils.select(categories, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory object) {
                        return object.getECategoryType() != null && object.getECategoryType() == InventoryCategoryType.DISH;
                    }
                }, result);
                break;
            case DRINK:
                CollectionUtils.select(categories, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory object) {
                        return object.getECategoryType() != null && object.getECategoryType() == InventoryCategoryType.DRINK;
                    }
                }, result);
                break;
            case COMBO:
                CollectionUtils.select(categories, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory object) {
                        return object.getECategoryType() != null && object.getECategoryType() == InventoryCategoryType.COMBO;
                    }
                }, result);
                break;
            case OTHER:
                CollectionUtils.select(categories, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory object) {
                        return object.getECategoryType() != null && object.getECategoryType() == InventoryCategoryType.OTHER;
                    }
                }, result);
                break;
        }

        MISACommon.sortItemCategories(result);
        return result;
    }

    //region Permissions

    /**
     * Kiểm tra quyền thêm nhóm thực đơn
     */
    private boolean hasNoAddPermission() {
        // Only supervisors can be restricted. The first entry whose id equals the Add action
        // decides, returning true when that entry is inactive. A non-supervisor, a null or empty
        // permission list, or no Add entry all return false, which keeps adding allowed.
        if (MISACommon.isSupervisorRole()) {
            if (rolePermissions != null && rolePermissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping map : rolePermissions) {
                    if (map.getPermissionID().equals(PermissionAction.Add.getValue())) {
                        return !map.isActive();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Kiểm tra quyền xóa nhóm thực đơn
     */
    private boolean hasNoDeletePermission() {
        // Same rule as the add check, keyed on the Delete action. A true result hides the delete
        // action on every row through setDeleteHidden.
        if (MISACommon.isSupervisorRole()) {
            if (rolePermissions != null && rolePermissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping map : rolePermissions) {
                    if (map.getPermissionID().equals(PermissionAction.Delete.getValue())) {
                        return !map.isActive();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Kiểm tra quyền sửa nhóm thực đơn
     */
    private boolean hasNoEditPermission() {
        // Same rule, keyed on the Edit action. A true result hides the edit action through
        // setEditHidden.
        if (MISACommon.isSupervisorRole()) {
            if (rolePermissions != null && rolePermissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping map : rolePermissions) {
                    if (map.getPermissionID().equals(PermissionAction.Edit.getValue())) {
                        return !map.isActive();
                    }
                }
            }
        }
        return false;
    }

    //endregion
}
