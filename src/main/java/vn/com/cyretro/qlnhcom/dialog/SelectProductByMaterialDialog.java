/*
 * Lets the user pick which child items of a processed dish go into an order, set the dish quantity
 * and, for weighing-balance staff, ask for the dish to be weighed. onCreate loads the dish's
 * materials from SQLite and gives each one that has a matching time-slot sale price from the
 * IGenerator that price, so setPriceProvider has to be called before the dialog is created.
 * onViewCreated fills the title, unit and quantity. onActivityCreated narrows the materials to the
 * dish, ticks the ones already ordered when editing, and hands them to the adapter. On accept the
 * checked materials are matched against the existing order details, and the result goes to
 * OnClickDialogListener with the weighing flag and text.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSelectProductByMaterialAdapter;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * màn hình Chế biến
 */
public class SelectProductByMaterialDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView quantityView;
    private TextView unitView;
    private EditText noteEdit;
    private CheckBox weighItemCheckBox;
    private TextView inputTitleView;
    private RecyclerView productRecycler;
    private RecycleViewSelectProductByMaterialAdapter adapter;
    /**
     * Receives the accept and cancel results; both calls are skipped when it is null, but the
     * dialog still dismisses.
     */
    private OnClickDialogListener clickListener;
    /**
     * Materials of the dish: loaded in onCreate, priced by applySalePrices, narrowed in place by
     * filterByInventoryItemID, then passed to the adapter.
     */
    private List<InventoryItemMaterial> materials;
    /**
     * Set when adding a new dish; its ID drives the material lookup and it receives the chosen
     * quantity on accept.
     */
    private InventoryItem inventoryItem;
    // Truyền vào khi sửa món đã chế biến
    private OrderDetail orderDetail;
    // Danh sách các món đã order
    private List<OrderDetail> orderDetails;
    /**
     * Dish quantity shown in quantityView: set from the defaults in onViewCreated, changed through
     * the number keyboard, and written to inventoryItem and orderDetail on accept.
     */
    private double quantity;
    /**
     * Without a time slot ID, applySalePrices leaves every loaded price as it is.
     */
    private TimeSlot timeSlot;
    private IGenerator priceProvider;
    /**
     * Passed back unchanged to both listener callbacks.
     */
    private int position;
    /**
     * Weighing controls appear only when this is true and PermissionManager reports
     * weighing-balance staff; the same pair is tested again in onViewCreated and on accept.
     */
    private boolean allowWeighing = false;

    /**
     * A dialog built this way has no item, detail or time slot, so onCreate loads no materials and
     * the quantity stays 0.
     */
    public SelectProductByMaterialDialog() {
    }

    /**
     * Keeps its arguments in fields only, so a dialog the system rebuilds through the empty
     * constructor loses them.
     */
    @SuppressLint("ValidFragment")
    public SelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail orderDetail, List<OrderDetail> orderDetails, TimeSlot timeSlot, int position) {
        this.inventoryItem = inventoryItem;
        this.orderDetails = orderDetails;
        this.orderDetail = orderDetail;
        this.timeSlot = timeSlot;
        this.position = position;
    }

    /**
     * Same as above, but also enables the weighing controls when the staff permission allows.
     */
    @SuppressLint("ValidFragment")
    public SelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail orderDetail, List<OrderDetail> orderDetails, TimeSlot timeSlot, int position, boolean allowWeighing) {
        this.inventoryItem = inventoryItem;
        this.orderDetails = orderDetails;
        this.orderDetail = orderDetail;
        this.timeSlot = timeSlot;
        this.position = position;
        this.allowWeighing = allowWeighing;
    }

    /**
     * truyền thêm số lượng mặc định
     */
    @SuppressLint("ValidFragment")
    public SelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail orderDetail, List<OrderDetail> orderDetails, TimeSlot timeSlot, int position, double defaultQuantity) {
        this.inventoryItem = inventoryItem;
        this.orderDetails = orderDetails;
        this.orderDetail = orderDetail;
        this.timeSlot = timeSlot;
        this.position = position;
        // Read in onViewCreated, where only a value above 1 replaces the starting quantity of 1
        // for a new dish.
        this.defaultQuantity = defaultQuantity;
    }

    /**
     * Combines the default quantity with the weighing flag.
     */
    @SuppressLint("ValidFragment")
    public SelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail orderDetail, List<OrderDetail> orderDetails, TimeSlot timeSlot, int position, double defaultQuantity, boolean allowWeighing) {
        this.inventoryItem = inventoryItem;
        this.orderDetails = orderDetails;
        this.orderDetail = orderDetail;
        this.timeSlot = timeSlot;
        this.position = position;
        this.defaultQuantity = defaultQuantity;
        this.allowWeighing = allowWeighing;
    }

    /**
     * Field initialisers run before any constructor body, so a defaultQuantity passed to a
     * constructor overrides this 1 even though the declaration comes after the constructors.
     */
    private double defaultQuantity = 1;

    /**
     * Null until onCreate has built the adapter.
     */
    public RecycleViewSelectProductByMaterialAdapter getAdapter() {
        return adapter;
    }


    @Override
    protected int getDialogWidth() {
        // Dialog width is 60% of AppConfig.counter, truncated to int.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_product_by_material;
    }

    @Override
    public String getTAG() {
        return SelectProductByMaterialDialog.class.getSimpleName();
    }

    /**
     * Has to be set before onCreate, because applySalePrices runs only there.
     */
    public void setPriceProvider(IGenerator priceProvider) {
        this.priceProvider = priceProvider;
    }

    Button acceptButton;

    @Override
    public void initView(View v) {
        // onViewCreated relies on the views bound here, including noteEdit, weighItemCheckBox and
        // inputTitleView.
        noteEdit = v.findViewById(R.id.etNote);
        weighItemCheckBox = v.findViewById(R.id.cbRequestWeighItem);
        inputTitleView = v.findViewById(R.id.tv_title_input);
        acceptButton = v.findViewById(R.id.dialog_key_btnAccept);
        acceptButton.setText(getString(R.string.common_btn_done_1));
        acceptButton.setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
        unitView = (TextView) v.findViewById(R.id.tvUnit);
        // Tapping the quantity text opens the number keyboard in onClick.
        quantityView = (TextView) v.findViewById(R.id.item_detail_bill_txtQuantity);
        quantityView.setOnClickListener(this);
        productRecycler = (RecyclerView) v.findViewById(R.id.dig_select_product_by_material_recycleview);
        v.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        v.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        // Taps on the content area go to onClick's default branch, which only hides the keyboard.
        v.findViewById(R.id.ln_content).setOnClickListener(this);

        // A new dish starts with weighing requested. An edit starts unticked here, and
        // onViewCreated ticks it again if the detail already requires weighing.
        if (allowWeighing && PermissionManager.getInstance().isWeightingBalanceStaff()) {
            weighItemCheckBox.setVisibility(View.VISIBLE);
            if (orderDetail == null) {
                weighItemCheckBox.setChecked(true);
                noteEdit.setVisibility(View.VISIBLE);
                inputTitleView.setText(getString(R.string.around));
            } else {
                weighItemCheckBox.setChecked(false);
                noteEdit.setVisibility(View.INVISIBLE);
                inputTitleView.setText(getString(R.string.common_label_quantity));
            }
            // Toggling switches between the approximate label with a visible note field and the
            // plain quantity label; INVISIBLE keeps the note's space in the layout.
            weighItemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        noteEdit.setVisibility(View.VISIBLE);
                        inputTitleView.setText(getString(R.string.around));
                    } else {
                        noteEdit.setVisibility(View.INVISIBLE);
                        inputTitleView.setText(getString(R.string.common_label_quantity));
                    }
                }
            });
        } else {
            // Without the flag or the permission, the note field is GONE, and accept skips
            // weighing because it repeats the same test.
            weighItemCheckBox.setVisibility(View.GONE);
            noteEdit.setVisibility(View.GONE);
            inputTitleView.setText(getString(R.string.common_label_quantity));
        }
    }

    public void setDialogListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate and onViewCreated, so materials are already loaded and priced.
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            productRecycler.setLayoutManager(linearLayoutManager);
            productRecycler.setAdapter(adapter);
            // When both an item and a detail are set, filtering twice keeps only materials whose
            // parent ID matches both.
            if (inventoryItem != null)
                filterByInventoryItemID(inventoryItem.getInventoryItemID());
            if (orderDetail != null) {
                filterByInventoryItemID(orderDetail.getInventoryItemID());
                // Ticking follows filtering, so only this dish's materials are compared with the
                // order's details.
                checkSelectedMaterials();
            }
            // setData comes after ticking, so the adapter receives the checked state, note and
            // quantity of children already ordered.
            adapter.setData(materials);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_detail_bill_txtQuantity:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getActivity());
                    // The keyboard opens with the current quantity. Accept replaces quantity and
                    // refreshes its text; cancel leaves both unchanged.
                    new KeyboardGeneralDialog(getActivity(), getString(R.string.common_txt_enter_quantity), quantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            quantity = value;
                            quantityView.setText(MISACommon.formatQuantity(quantity));
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                        }
                    }, ValueFormatType.QUANTITY).show(getChildFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // lấy lại danh sách checked
                    List<InventoryItemMaterial> finalMaterials = adapter.getCheckedItems();
                    // With nothing ticked, a toast is shown and the dialog stays open without
                    // writing any quantity.
                    if (finalMaterials == null || finalMaterials.isEmpty()) {
                        new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_not_select_item)).show();
                        return;
                    }
                    // This runs before the listener call and removes from finalMaterials every
                    // material matched to an existing detail. The listener therefore gets only
                    // newly chosen materials, plus the details whose child was not chosen.
                    List<OrderDetail> orderSideDishes = collectUnmatchedDetails(finalMaterials);
                    MISACommon.hideKeyboardFromViewAndContext(quantityView, getActivity());
                    // Holds the edited detail's quantity from before this accept; the weighing
                    // branch uses it to tell a weighed dish already ordered from one not yet
                    // ordered.
                    double quantityOld = 0;
                    // Both objects get the new quantity before the listener runs, so the listener
                    // sees the updated value.
                    if (inventoryItem != null)
                        inventoryItem.setQuantity(quantity);
                    if (orderDetail != null) {
                        quantityOld = orderDetail.getQuantity();
                        orderDetail.setQuantity(quantity);
                    }
                    if (clickListener != null) {
                        boolean isRequestWeighItem = false;
                        String weightingText = null;

                        // Without the flag or the permission, isRequestWeighItem stays false and
                        // weightingText stays null.
                        if (allowWeighing && PermissionManager.getInstance().isWeightingBalanceStaff()) {
                            isRequestWeighItem = weighItemCheckBox.isChecked();
                            if (isRequestWeighItem) {
                                // An already-ordered weighed detail (old quantity above 0 and a
                                // weigh item ID) only passes its trimmed note. Otherwise an
                                // approximate text is built from quantity, note and unit.
                                if (orderDetail != null && orderDetail.isRequireWeighingItem()
                                        && quantityOld > 0
                                        && !MISACommon.isNullOrEmpty(orderDetail.getWeighItemID())) {
                                    // Cập nhật ghi chú
                                    String weightingNote = noteEdit.getText().toString().trim();
                                    weightingText = weightingNote;
                                } else {
                                    // The edited detail's unit takes precedence over the new
                                    // dish's unit.
                                    String unitName = "";
                                    if (orderDetail != null) {
                                        unitName = orderDetail.getUnitName();
                                    } else if (inventoryItem != null) {
                                        unitName = inventoryItem.getUnitName();
                                    }
                                    // Cập nhật refText
                                    String weightingNote = noteEdit.getText().toString().trim();
                                    String fullText = OrderDetailUtils.buildAroundText(
                                            quantity,
                                            weightingNote,
                                            unitName,
                                            getContext());
                                    weightingText = fullText;
                                }
                            }
                        }

                        // finalMaterials arrives here already shortened by
                        // collectUnmatchedDetails.
                        clickListener.clickButtonPositive(
                                position,
                                inventoryItem,
                                orderDetail,
                                finalMaterials,
                                orderSideDishes,
                                isRequestWeighItem,
                                weightingText
                        );
                    }
                    // Dismisses even when no listener is set.
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            // Cancel and the title close button behave the same: hide the keyboard, report the
            // position to the listener, then dismiss.
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getActivity());
                    if (clickListener != null)
                        clickListener.clickButtonNegative(position);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            // Reached by taps on the content area and the quantity row's container.
            default:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getActivity());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The adapter is created here so that it exists when onActivityCreated attaches it.
            // materials starts empty, so a dialog with neither item nor detail shows an empty
            // list.
            adapter = new RecycleViewSelectProductByMaterialAdapter(getActivity(), getChildFragmentManager());
            materials = new ArrayList<>();
            // A new dish takes precedence over the edited detail when both are given.
            if (inventoryItem != null)
                materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            else if (orderDetail != null) {
                // Nếu đang edit Detail đã chế biến.
                materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
            }
            // Prices are applied once, to the full loaded list, before filtering.
            applySalePrices(materials);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gives each material the sale price of its child item for the current slot. Example: slot
     * prices X=20000 and Y=15000, materials with children X and Z: X becomes 20000 and Z keeps its
     * loaded price. The break makes the first matching entry win. Nothing changes without a slot
     * ID, a provider, or a provider list.
     */
    private void applySalePrices(List<InventoryItemMaterial> materials) {
        try {
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                List<InventoryItemSalePriceByTimeSlot> list = new ArrayList<>();
                if (priceProvider != null && priceProvider.getListInventoryItemSalePriceByTimeSlot() != null) {
                    // Fills list with the entries picked from the provider's list for this time
                    // slot ID.
                    InventoryItemFilterUtils.selectSalePricesByTimeSlot(timeSlot.getTimeSlotID(),
                            priceProvider.getListInventoryItemSalePriceByTimeSlot(), list);
                    for (InventoryItemMaterial inventoryItemMaterial : materials) {
                        for (InventoryItemSalePriceByTimeSlot inventoryItemSalePriceByTimeSlot : list) {
                            if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), inventoryItemSalePriceByTimeSlot.getInventoryItemID())) {
                                inventoryItemMaterial.setPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
                                break;
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void filterByInventoryItemID(final String inventoryItemID) {
        // CollectionUtils.filter removes non-matching elements from the same list in place, so the
        // reference in materials stays valid.
        CollectionUtils.filter(materials, new Predicate<InventoryItemMaterial>() {
            @Override
            public boolean evaluate(InventoryItemMaterial object) {
                return object.getInventoryItemID().equals(inventoryItemID);
            }
        });
    }

    /**
     * Set check cho các material đã add khi edit
     */
    private void checkSelectedMaterials() {
        // For each order detail whose inventory item ID equals a material's child ID, the material
        // is ticked and takes the detail's quantity, and its description as the note when present.
        // If two details match one material, the later detail's values win.
        if (orderDetails != null) {
            for (int i = 0; i < orderDetails.size(); i++) {
                final OrderDetail existingOrderDetail = orderDetails.get(i);
                for (int j = 0; j < materials.size(); j++) {
                    final InventoryItemMaterial inventoryItemMaterial = materials.get(j);
                    if (orderDetails.get(i).getInventoryItemID().equals(inventoryItemMaterial.getChildItemID())) {
                        inventoryItemMaterial.setChecked(true);
                        if (existingOrderDetail.getDescription() != null)
                            inventoryItemMaterial.setNote(existingOrderDetail.getDescription());
                        inventoryItemMaterial.setQuantity(existingOrderDetail.getQuantity());
                    }
                }
            }
        }
    }

    /**
     * Trả về danh sách các món phụ không chọn bên màn select product by material
     */
    private List<OrderDetail> collectUnmatchedDetails(List<InventoryItemMaterial> selectedMaterials) {
        // Walks the details from last to first. Each detail takes the first checked material,
        // searching from the end, whose child ID equals the detail's item ID; details with an
        // empty item ID are skipped. Example: details A, B, C and checked B, D return [C, A] and
        // leave only D in selectedMaterials.
        List<OrderDetail> unselectedDetails = new ArrayList<>();
        if (orderDetails == null || orderDetails.isEmpty()) return unselectedDetails;
        for (int i = orderDetails.size() - 1; i >= 0; i--) {
            OrderDetail detail = orderDetails.get(i);
            String childItemId = detail.getItemID();
            if (TextUtils.isEmpty(childItemId)) continue;
            boolean found = false;
            for (int j = selectedMaterials.size() - 1; j >= 0; j--) {
                InventoryItemMaterial material = selectedMaterials.get(j);
                if (childItemId.equals(material.getChildItemID())) {
                    // Removing the match lets each material pair with one detail only, so two
                    // details for the same child need two ticked materials to both count as
                    // chosen.
                    selectedMaterials.remove(j);
                    found = true;
                    break;
                }
            }
            if (!found) {
                unselectedDetails.add(detail);
            }
        }
        return unselectedDetails;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A new dish starts at quantity 1, or at defaultQuantity when that is above 1: 2.5
            // gives 2.5, while 0.5 still gives 1.
            if (inventoryItem != null) {
                titleView.setText(String.format("%s %s", inventoryItem.getInventoryItemName(), getString(R.string.create_order_label_select_item_to_process)));
                quantity = 1;
                if (defaultQuantity > 1)
                    quantity = defaultQuantity;
                unitView.setText(inventoryItem.getUnitName());
            }
            if (orderDetail != null) {
                // An edited detail without an item name leaves the title, unit and quantity as
                // they were.
                if (orderDetail.getItemName() != null) {
                    titleView.setText(String.format("%s %s", orderDetail.getItemName(), getString(R.string.create_order_label_select_item_to_process)));
                    unitView.setText(orderDetail.getUnitName());
                    quantity = orderDetail.getQuantity();

                    // Nếu có cân thì mới cho cân
                    if (allowWeighing && PermissionManager.getInstance().isWeightingBalanceStaff()) {
                        // Nếu là món có cân
                        if (orderDetail.isRequireWeighingItem()) {
                            noteEdit.setVisibility(View.VISIBLE);
                            inputTitleView.setText(getString(R.string.around));
                            // Nếu là món cân mà chưa order thì lấy KL từ cân
                            if (quantity <= 0) {
                                quantity = orderDetail.getWeightingQuantity();
                            } else {
                                // Nếu là món cân mà đã order thì disable cân nhận
                                this.weighItemCheckBox.setEnabled(false);
                                this.weighItemCheckBox.setAlpha(0.5f);
                                this.weighItemCheckBox.setClickable(false);

                                noteEdit.setEnabled(false);
                                noteEdit.setAlpha(0.5f);
                                noteEdit.setFocusable(false);
                            }

                            // The note field shows the detail's note as extracted by
                            // OrderDetailUtils, and the checkbox is ticked again after initView
                            // left it unticked for an edit.
                            String raw = OrderDetailUtils.extractNote(orderDetail);
                            noteEdit.setText(MISACommon.isNullOrEmpty(raw) ? "" : raw);
                            weighItemCheckBox.setChecked(true);
                        } else {
                            noteEdit.setVisibility(View.INVISIBLE);
                            inputTitleView.setText(getString(R.string.common_label_quantity));
                            quantity = orderDetail.getQuantity();
                        }
                    } else {
                        noteEdit.setVisibility(View.INVISIBLE);
                        inputTitleView.setText(getString(R.string.common_label_quantity));
                        quantity = orderDetail.getQuantity();
                    }
                }
            }
            // Runs in every case, so with neither item nor detail the quantity shows as 0.
            quantityView.setText(MISACommon.formatQuantity(quantity));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The positive call carries the position, the dish or detail with its updated quantity, the
     * checked materials left after matching, the unmatched existing details, and the weighing flag
     * and text; the negative call carries the position only.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(int position, InventoryItem inventoryItem, OrderDetail orderDetail, List<InventoryItemMaterial> subItemLst, List<OrderDetail> orderDetails, boolean isRequestWeighItem, String weightingNote);

        void clickButtonNegative(int position);
    }

    /**
     * Supplies the full list of time-slot sale prices, which applySalePrices then narrows to the
     * current slot.
     */
    public interface IGenerator {
        List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot();

    }
}
