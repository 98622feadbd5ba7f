/*
 * Dialog form of the combo food picker. It loads groups through the same presenter and adapters,
 * and on accept it writes the selected quantities into the wrapper's child materials before
 * returning the wrapper through ICloseView. Its group list is vertical and begins with an extra
 * All entry, so group-list positions run one ahead of food-list positions. Tapping a group scrolls
 * the food list, but scrolling does not highlight groups. Cancel just dismisses, with no callback.
 * The wrapper, listener and preview flag must be set before the view is built.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo;

import foodgroup.FoodGroupItem;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import itemdetail.ItemDetailDialog;
import fooditem.SelectFoodItem;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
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

public class TabletSelectFoodInComboDialog extends BaseDialogFragment implements View.OnClickListener, SelectFoodInComboContract.IView {

    private TextView tvTitle;
    private Button btnAccept, btnCancel;

    private RecyclerView rcvFoodGroup;
    private FoodGroupAdapter foodGroupAdapter;
    private RecyclerView rcvSelectFoodInGroup;
    private SelectFoodInComboAdapter selectFoodAdapter;

    /**
     * Groups without the All entry, indexed like the food list. The group adapter's index for the
     * same group is one higher.
     */
    private List<FoodGroupItem> foodItems;

    private SelectFoodInComboContract.IPresenter presenter;
    private ICloseView closeView;
    private InventoryWrapper inventoryWrapper;
    /**
     * Only read when initView passes it to createListGroup.
     */
    private boolean isPreview = false;

    /**
     * Only a result is reported; cancelling or otherwise dismissing the dialog sends nothing back.
     */
    public interface ICloseView {
        void onResult(InventoryWrapper inventoryWrapper);
    }

    private void setClickListeners() {
        try {
            btnCancel.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The title is skipped for a null wrapper, but createListGroup still receives the wrapper as
     * it is. The presenter is created after both adapters because displayData writes into them.
     */
    @Override
    protected void initView(View view) {
        try {
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            btnAccept = (Button) view.findViewById(R.id.btnAccept);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
            rcvFoodGroup = (RecyclerView) view.findViewById(R.id.rcvFoodGroup);
            rcvSelectFoodInGroup = (RecyclerView) view.findViewById(R.id.rcvSelectFoodInGroup);
            if (inventoryWrapper != null) {
                String title = String.format(getResources().getString(R.string.text_select_food_in_combo_title),
                        inventoryWrapper.getInventoryItem().getInventoryItemName());
                tvTitle.setText(title);
            }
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
     * Returns the first material whose ID equals id, or null for a null or empty id or when
     * nothing matches.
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

    private void setupFoodGroupList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            foodGroupAdapter = new FoodGroupAdapter(getContext(), new FoodGroupAdapter.IOnSelectItem() {
                @Override
                public void onClick(int index) {
                    // For example, tapping All scrolls to food row 0, and tapping entry 3 scrolls
                    // to food row 2.
                    try {
                        // Index 0 is the "All" entry, so group positions are shifted by one
                        if (index > 0)
                            rcvSelectFoodInGroup.smoothScrollToPosition(index - 1);
                        else
                            rcvSelectFoodInGroup.smoothScrollToPosition(0);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            rcvFoodGroup.setAdapter(foodGroupAdapter);
            rcvFoodGroup.setLayoutManager(layoutManager);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupSelectFoodList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            selectFoodAdapter = new SelectFoodInComboAdapter(getContext(), new SelectFoodInComboAdapter.IOnSelectItem() {
                @Override
                public void changeQuantity(int index, double quantity) {
                    try {
                        // The group adapter is shifted by one for the All entry while foodItems is
                        // not: a change in food group 0 updates group-list row 1 and foodItems[0].
                        // The presenter then re-checks accept against foodItems.
                        foodGroupAdapter.updateGroupQuantity(index + 1, quantity);
                        foodItems.get(index).setSelectedQuantity(quantity);
                        presenter.checkEnableAcceptButton(foodItems);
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
                        // As in MobileSelectFoodInComboFragment, the bound after 1d is maxQuantity
                        // - minQuantity plus the current quantity, for example 6 - 2 + 1 = 5. The
                        // current quantity is also the starting value.
                        KeyboardGeneralDialog dialogChooseQuantity = new KeyboardGeneralDialog(getContext(), item.getQuantity(), 1d, maxQuantity - minQuantity + item.getQuantity(), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                                try {
                                    // Dismissed only after updateQuantity succeeds; onClickCancel
                                    // has no body, so the quantity stays unchanged.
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
                        // Confirmation is asked only when selecting an out-of-stock item, and then
                        // doneCallBack runs only on the positive button. Every other case proceeds
                        // at once.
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
            rcvSelectFoodInGroup.setLayoutManager(layoutManager);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_select_food_in_combo;
    }

    /**
     * Only focus, click and enabled state change here; the background is not touched.
     */
    @Override
    public void disableAcceptButton() {
        try {
            btnAccept.setFocusable(false);
            btnAccept.setClickable(false);
            btnAccept.setEnabled(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The All entry is a fresh FoodGroupItem with only its name set, and it goes only to the group
     * adapter. foodItems and the food adapter get the groups without it, and the one-step shifts
     * in the click and quantity handlers rely on this.
     */
    @Override
    public void displayData(List<FoodGroupItem> groups) {
        try {
            this.foodItems = new ArrayList<>();
            this.foodItems.addAll(groups);
            // The group list starts with an "All" entry
            List<FoodGroupItem> list = new ArrayList<>();
            FoodGroupItem item = new FoodGroupItem();
            item.setGroupName(getString(R.string.common_label_all));
            list.add(item);
            list.addAll(groups);
            foodGroupAdapter.setData(list);
            selectFoodAdapter.setData(groups);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void enableAcceptButton() {
        try {
            btnAccept.setFocusable(true);
            btnAccept.setClickable(true);
            btnAccept.setEnabled(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public void setInventoryWrapper(InventoryWrapper inventoryWrapper) {
        this.inventoryWrapper = inventoryWrapper;
    }

    public void setCloseView(ICloseView closeView) {
        this.closeView = closeView;
    }

    /**
     * Accept writes material quantities even when no listener is set, then reports the result and
     * dismisses. Cancel dismisses without touching the wrapper.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnAccept:
                    updateMaterialQuantities();
                    if (this.closeView != null)
                        this.closeView.onResult(inventoryWrapper);
                    dismiss();
                    break;
                case R.id.btnCancel:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same rule as the full-screen picker: selected foods copy their quantity to the matching
     * material, and unselected ones set it to 0.0. Foods without a matching material, and
     * materials that no food matches, are left alone.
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

    @Override
    public String getTAG() {
        return TabletSelectFoodInComboDialog.class.getSimpleName();
    }

    /**
     * Width is 85% of AppConfig.counter, truncated to an int; a counter of 1000 gives 850.
     */
    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.counter*0.85);
    }
}
