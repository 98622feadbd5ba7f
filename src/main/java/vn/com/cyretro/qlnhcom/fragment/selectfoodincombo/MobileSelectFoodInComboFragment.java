/*
 * Shows a full-screen picker for the foods inside a combo item and writes the chosen quantities
 * back into that item's materials. initView builds a horizontal group strip and a vertical food
 * list, then creates the presenter with the wrapper and the preview flag; the groups passed to
 * displayData fill both lists. Each quantity edit updates the strip, then the local group copy,
 * then the accept-button check. Accept copies quantities into the wrapper's child materials and
 * returns the wrapper through ICloseView; cancel, back, or a view destroyed without a result
 * report onCancel. The wrapper, listener and preview flag must be set before the view is built.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.BaseFragment;

import foodgroup.FoodGroupItem;
import itemdetail.ItemDetailDialog;
import fooditem.SelectFoodItem;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.foodgroupadapter.FoodGroupAdapter;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.selectfoodadapter.SelectFoodInComboAdapter;
import vn.com.cyretro.qlnhcom.listener.IDoneCallBack;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

public class MobileSelectFoodInComboFragment extends BaseFragment implements View.OnClickListener, SelectFoodInComboContract.IView {

    private ImageView ivBack;
    private TextView tvTitle;
    private Button btnAccept, btnCancel;

    private RecyclerView rcvFoodGroup;
    private FoodGroupAdapter foodGroupAdapter;
    private RecyclerView rcvSelectFoodInGroup;
    private SelectFoodInComboAdapter selectFoodAdapter;

    /**
     * Copy of the groups last passed to displayData, in the same order as the food list, so the
     * index from changeQuantity addresses both. It is null until displayData runs, so an edit
     * before that throws inside changeQuantity and is only logged.
     */
    private List<FoodGroupItem> foodGroups;

    /**
     * Created at the end of initView, after both adapters exist, because displayData writes into
     * both adapters.
     */
    private SelectFoodInComboContract.IPresenter presenter;
    private ICloseView closeView;
    private InventoryWrapper inventoryWrapper;
    /**
     * Set just before a result or cancel is delivered, so onDestroyView does not send a second
     * onCancel afterwards.
     */
    private boolean isResultSent = false;
    /**
     * Only read when initView passes it to createListGroup, so changing it after the view is built
     * has no effect.
     */
    private boolean isPreview = false;

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    /**
     * Receives onResult after accept, or onCancel after cancel, back, or destruction of the view
     * without a prior result.
     */
    public interface ICloseView {
        void onCancel();

        void onResult(InventoryWrapper inventoryWrapper);
    }

    private void setClickListeners() {
        try {
            ivBack.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The title reads inventoryWrapper before anything else is set up, so a null wrapper throws
     * there and the catch logs it, leaving the lists, click listeners and presenter uncreated.
     */
    @Override
    public void initView(View view) {
        try {
            ivBack = (ImageView) view.findViewById(R.id.imgBack);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            btnAccept = (Button) view.findViewById(R.id.btnAccept);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
            rcvFoodGroup = (RecyclerView) view.findViewById(R.id.rcvFoodGroup);
            rcvSelectFoodInGroup = (RecyclerView) view.findViewById(R.id.rcvSelectFoodInGroup);
            String title = String.format(getResources().getString(R.string.text_select_food_in_combo_title),
                    inventoryWrapper.getInventoryItem().getInventoryItemName());
            tvTitle.setText(title);
            setupFoodGroupList();
            setupSelectFoodList();
            setClickListeners();
            presenter = new SelectFoodInComboPresenter(this);
            presenter.createListGroup(inventoryWrapper, isPreview);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showItemDetail(FoodGroupItem group) {
        ItemDetailDialog.newInstance(group).show(getActivity().getSupportFragmentManager());
    }

    /**
     * Linear scan of the wrapper's child materials for the first one whose ID equals id. Null or
     * empty ids return null without scanning, and when IDs are duplicated only the first match is
     * ever updated.
     */
    private InventoryItemMaterial findMaterial(String id) {
        if (MISACommon.isNullOrEmpty(id))
            return null;
        for (InventoryItemMaterial item : inventoryWrapper.getListChild()) {
            if (TextUtils.equals(item.getInventoryItemMaterialID(), id))
                return item;
        }
        return null;
    }

    /**
     * The tab index is used unchanged as the target row of the food list, which works because
     * displayData feeds both adapters the same groups in the same order.
     */
    private void setupFoodGroupList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rcvFoodGroup.setLayoutManager(layoutManager);
            foodGroupAdapter = new FoodGroupAdapter(getContext(), index -> {
                scrollToGroup(index);
            });
            rcvFoodGroup.setAdapter(foodGroupAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupSelectFoodList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rcvSelectFoodInGroup.setLayoutManager(layoutManager);
            rcvSelectFoodInGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Highlight the group of the first visible item
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // When no row is fully visible, for example a group taller than the list, fall
                    // back to the first partly visible row. NO_POSITION is -1, so the check below
                    // also skips an empty list.
                    if (position == RecyclerView.NO_POSITION)
                        position = layoutManager.findFirstVisibleItemPosition();
                    if (position > -1) {
                        foodGroupAdapter.setSelectedPosition(position);
                    }
                }
            });

            selectFoodAdapter = new SelectFoodInComboAdapter(getContext(), new SelectFoodInComboAdapter.IOnSelectItem() {
                @Override
                public void changeQuantity(int index, double quantity) {
                    try {
                        // The strip and the local copy are updated before the presenter re-checks
                        // the accept button against foodGroups, so the check sees the new
                        // quantity.
                        foodGroupAdapter.updateGroupQuantity(index, quantity);
                        foodGroups.get(index).setSelectedQuantity(quantity);
                        presenter.checkEnableAcceptButton(foodGroups);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onverLoadingListener(FoodGroupItem item) {
                    showItemDetail(item);
                }

                @Override
                public void showDialogChooseQuantity(SelectFoodItem item, int position, double minQuantity, double maxQuantity) {
                    try {
                        // The bound after 1d is maxQuantity - minQuantity plus the item's current
                        // quantity, and the current quantity is also the starting value. With
                        // maxQuantity 5, minQuantity 3 and a current quantity of 2, the bound is 5
                        // - 3 + 2 = 4.
                        KeyboardGeneralDialog dialogChooseQuantity = new KeyboardGeneralDialog(getContext(), item.getQuantity(), 1d, maxQuantity - minQuantity + item.getQuantity(), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                                try {
                                    // The dialog is dismissed only after the adapter takes the
                                    // value, so an exception in updateQuantity leaves it open.
                                    // onClickCancel has no body, so the quantity stays unchanged.
                                    selectFoodAdapter.updateQuantity(item, position, number);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {

                            }
                        }, ValueFormatType.QUANTITY);
                        dialogChooseQuantity.show(getChildFragmentManager(), "keyboard");
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void showDialogOutOfStockIfNeed(SelectFoodItem item, IDoneCallBack doneCallBack) {
                    try {
                        // Only selecting an out-of-stock item asks for confirmation, and then
                        // doneCallBack runs only on the positive button. Deselecting, or selecting
                        // an item in stock, calls doneCallBack at once.
                        if (item.isOutOfStock() && !item.isSelected()) {
                            String titleNotifyOutOfStock = getString(R.string.create_order_label_out_of_stock_notify);
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), item.getItemName()), new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int id) {
                                    if (doneCallBack != null)
                                        doneCallBack.onDone();

                                }

                                @Override
                                public void clickButtonNegative(int id) {

                                }
                            });
                            confirmDialog.setUseHtml(true);
                            confirmDialog.setTitle(titleNotifyOutOfStock);
                            confirmDialog.show(getChildFragmentManager());
                        } else {
                            if (doneCallBack != null)
                                doneCallBack.onDone();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            rcvSelectFoodInGroup.setAdapter(selectFoodAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * StartSnapScroller ends with the target group row at the top of the list instead of stopping
     * as soon as the row is visible. Without a layout manager nothing scrolls.
     */
    private void scrollToGroup(int position) {
        try {
            RecyclerView.SmoothScroller smoothScroller = new StartSnapScroller(this, getContext());
            smoothScroller.setTargetPosition(position);
            if (rcvSelectFoodInGroup.getLayoutManager() != null)
                rcvSelectFoodInGroup.getLayoutManager().startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_select_food_in_combo;
    }

    /**
     * Disabling and enabling switch focusable, clickable, enabled and the background together, so
     * the button's look matches whether taps are accepted.
     */
    @Override
    public void disableAcceptButton() {
        try {
            btnAccept.setFocusable(false);
            btnAccept.setClickable(false);
            btnAccept.setEnabled(false);
            btnAccept.setBackgroundResource(R.color.my_blue_light);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * foodGroups is a new list that shares its FoodGroupItem objects with groups. As a result,
     * setSelectedQuantity in changeQuantity changes the same objects that were handed to
     * selectFoodAdapter.
     */
    @Override
    public void displayData(List<FoodGroupItem> groups) {
        this.foodGroups = new ArrayList<>();
        this.foodGroups.addAll(groups);
        foodGroupAdapter.setData(this.foodGroups);
        selectFoodAdapter.setData(groups);
    }

    @Override
    public void enableAcceptButton() {
        try {
            btnAccept.setFocusable(true);
            btnAccept.setClickable(true);
            btnAccept.setEnabled(true);
            btnAccept.setBackgroundResource(R.drawable.background_button_color_primary_no_border);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnAccept:
                    onSave();
                    break;
                case R.id.btnCancel:
                case R.id.imgBack:
                    onBack();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The flag is set and onCancel is sent before onBackPressed, because onDestroyView sends
     * onCancel whenever the flag is still false. Without a listener the screen still closes.
     */
    private void onBack() {
        if (this.closeView != null) {
            this.isResultSent = true;
            this.closeView.onCancel();
        }
        getActivity().onBackPressed();
    }

    /**
     * Without a listener, accept does nothing, not even closing the screen. With one, the
     * materials are updated before the wrapper is handed to onResult, and the screen closes last.
     */
    private void onSave() {
        if (this.closeView != null) {
            this.isResultSent = true;
            updateMaterialQuantities();
            this.closeView.onResult(inventoryWrapper);
            getActivity().onBackPressed();
        }
    }

    /**
     * Walks every food of every group held by the food adapter: a selected food writes its
     * quantity into the matching material, and an unselected one writes 0.0. Foods with no
     * matching material are skipped, and materials that no food matches keep their quantity. For
     * example, selected food A with 2 and unselected food B set their materials to 2.0 and 0.0.
     */
    private void updateMaterialQuantities() {
        for (FoodGroupItem group : selectFoodAdapter.getItems())
            for (SelectFoodItem item : group.getFoods()) {
                InventoryItemMaterial material = findMaterial(item.getMaterialId());
                if (material != null) {
                    if (item.isSelected())
                        material.setQuantity(item.getQuantity());
                    else
                        material.setQuantity(0.0);
                }
            }
    }

    /**
     * Covers any close other than accept or the cancel/back buttons, such as system back, so the
     * listener still hears onCancel.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.closeView != null) {
            if (!this.isResultSent)
                this.closeView.onCancel();
        }
    }

    public void setCloseView(ICloseView closeView) {
        this.closeView = closeView;
    }

    /**
     * The wrapper is kept by reference: accept changes its child materials in place and returns
     * the same object through onResult.
     */
    public void setInventoryWrapper(InventoryWrapper inventoryWrapper) {
        this.inventoryWrapper = inventoryWrapper;
    }
}
