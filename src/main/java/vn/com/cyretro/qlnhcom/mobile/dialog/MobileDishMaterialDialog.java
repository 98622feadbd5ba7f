/*
 * Shows a dialog where the user picks which materials or processing options go with a dish. The
 * dish is either a new item to add (an InventoryWrapper) or an existing order line (an
 * OrderDetail). The caller builds the dialog with the activity constructor, sets the wrapper or
 * the order line, the sibling order lines and the submit listener, and then shows it. onCreateView
 * fills the header and the weighing section and loads and sorts the materials. onViewCreated wraps
 * the materials for the adapter and marks which ones start selected. onAccept writes the weighing
 * choices back into the wrapper or the order line and passes the selected materials to the
 * listener.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.pos.ui.MaterialAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryItemMaterialWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Reads its inputs from fields set by the caller, not from arguments. So either inventoryWrapper
 * or orderDetail must be set before the dialog is shown, and the title code dereferences
 * orderDetail whenever inventoryWrapper is null.
 */
public class MobileDishMaterialDialog extends androidx.fragment.app.DialogFragment {
    private FragmentActivity hostActivity;
    private RecyclerView recyclerView;
    private View cancelView, okView;
    /**
     * Package-private, unlike the other views. Its checked state at OK time decides whether the
     * dish is saved as a weighed item.
     */
    CheckBox requestWeighCheckBox;
    private EditText noteEditText;
    private TextView weighQuantityView;
    /**
     * The list the adapter shows. It is the wrapper's own child list for a new dish, or a fresh
     * database load for an order line.
     */
    private List<InventoryItemMaterial> materials;
    private OrderDetail orderDetail;
    private InventoryWrapper inventoryWrapper;
    private MaterialAdapter adapter;
    private OnSubmitMaterial submitListener;
    /**
     * The order lines already on the order. onViewCreated matches them to materials by child item
     * ID to preselect materials and copy their quantities.
     */
    private List<OrderDetail> orderDetails;

    public MobileDishMaterialDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the activity,
        // dish and listener its caller set, so it is closed; the user opens it again from the
        // order.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;

    }

    public void setInventoryWrapper(InventoryWrapper inventoryWrapper) {
        this.inventoryWrapper = inventoryWrapper;

    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;

    }

    public void setOnSubmitMaterial(OnSubmitMaterial submitListener) {
        this.submitListener = submitListener;

    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature only works before the window has content, so it runs here before the
        // layout is inflated.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(STYLE_NO_TITLE);
        }

        // Inflates through hostActivity rather than the passed inflater, with a null root. The XML
        // root's layout params are therefore dropped, and the width is set in onStart instead.
        LayoutInflater inflater_2 = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater_2.inflate(R.layout.mobile_process_material_dialog, null, false);
        cancelView = view.findViewById(R.id.tvCancel);
        okView = view.findViewById(R.id.tvOK);
        TextView titleView = view.findViewById(R.id.tvTitleProcessName);
        // A new dish takes its name from the wrapper; an existing order line takes it from the
        // line's item name.
        if (inventoryWrapper != null) {
            titleView.setText(inventoryWrapper.getInventoryItem().getInventoryItemName() + " - " + getString(R.string.dish_material_label_choose_process));
        } else {
            titleView.setText(orderDetail.getItemName() + " - " + getString(R.string.dish_material_label_choose_process));
        }

        recyclerView = view.findViewById(R.id.recycler);

        //------------------- Phieu can
        requestWeighCheckBox = view.findViewById(R.id.cbRequestWeighItem);
        RelativeLayout layoutInputWeigh = view.findViewById(R.id.layoutInputWeighQuantity);
        TextView tvTitleWeighQuantity = view.findViewById(R.id.tvTitleWeighQuantity);
        noteEditText = view.findViewById(R.id.etNoteWeigh);
        weighQuantityView = view.findViewById(R.id.tvWeighQuantity);
        // The weighing section appears only for weighing-balance staff. For other users it stays
        // hidden, and onAccept skips every quantity and note step.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            layoutInputWeigh.setVisibility(View.VISIBLE);
            // New dish: it is marked for weighing by default, with an approximate label, the note
            // field enabled and a starting quantity of 1.
            if (inventoryWrapper != null) {
                requestWeighCheckBox.setChecked(true);
                tvTitleWeighQuantity.setText(getString(R.string.around));
                setQuantityEnabled(true);
                weighQuantityView.setText(MISACommon.formatQuantity(1.0));
            } else {
                if (orderDetail.isRequireWeighingItem()) {
                    requestWeighCheckBox.setChecked(true);
                    // An order line already marked for weighing with a positive quantity:
                    // setNoteEnabled(false) greys out and locks the checkbox, and
                    // setQuantityEnabled(false) disables the note. For example, quantity 2.5 is
                    // shown as the fixed amount.
                    if (orderDetail.getQuantity() > 0) {
                        tvTitleWeighQuantity.setText(getString(R.string.common_label_quantity));
                        setQuantityEnabled(false);
                        setNoteEnabled(false);
                        weighQuantityView.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
                    } else {
                        tvTitleWeighQuantity.setText(getString(R.string.around));
                        setQuantityEnabled(true);
                        setNoteEnabled(true);
                        weighQuantityView.setText(MISACommon.formatQuantity(orderDetail.getWeightingQuantity()));
                    }
                    // Any note saved on the line is pulled back into the note field, so reopening
                    // the dialog does not lose it.
                    String note = OrderDetailUtils.extractNote(orderDetail);
                    if (!MISACommon.isNullOrEmpty(note))
                        noteEditText.setText(note);
                } else {
                    // Not a weighed item: the exact quantity is shown, and the note field starts
                    // disabled until the box is checked.
                    requestWeighCheckBox.setChecked(false);
                    tvTitleWeighQuantity.setText(getString(R.string.common_label_quantity));
                    setQuantityEnabled(false);
                    weighQuantityView.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
                }
            }

            // Ticking the box enables the note field and switches the label to the approximate
            // wording. Unticking it disables the note and shows the plain quantity label.
            requestWeighCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        setQuantityEnabled(isChecked);
                        if (isChecked) {
                            tvTitleWeighQuantity.setText(getString(R.string.around));
                        } else {
                            tvTitleWeighQuantity.setText(getString(R.string.common_label_quantity));
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            weighQuantityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The keyboard opens on the stored quantity (the wrapper's temporary
                        // quantity or the line's quantity), not on the value shown now. An amount
                        // typed earlier in this dialog is therefore not the keyboard's starting
                        // value.
                        double quantity = inventoryWrapper != null ? inventoryWrapper.getInventoryItem().getQuantityTemp() : orderDetail.getQuantity();
                        showQuantityKeyboard(quantity);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } else {
            layoutInputWeigh.setVisibility(View.GONE);
        }
        //-------------
        try {
            // A new dish already carries its material list in the wrapper; an order line loads its
            // materials from the database by its item ID.
            if (inventoryWrapper != null)
                materials = inventoryWrapper.getListChild();
            else
                materials = loadMaterials();

            InventoryItem orderItem = null;
            // The item lookup happens only for an order line. For a new dish orderItem stays null,
            // and the default sort is used.
            if (orderDetail != null) {
                orderItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            }
            // Combo items keep their configured sort order. Every other item uses the general
            // material sort.
            if (orderItem != null && orderItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                InventoryItemFilterUtils.sortMaterialsBySortOrder(materials);
            } else {
                InventoryItemFilterUtils.sortMaterials(materials);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    /**
     * Runs a database query for the materials of the order line's item. It needs orderDetail to be
     * set.
     */
    private List<InventoryItemMaterial> loadMaterials() throws Exception {
        return SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
    }

    /**
     * Despite its name, this toggles the weighing checkbox, not the note. Passing false greys it
     * to half alpha and blocks clicks, so the weighing choice can no longer change.
     */
    private void setNoteEnabled(boolean isChecked) {
        try {
            if (!isChecked) {
                requestWeighCheckBox.setEnabled(false);
                requestWeighCheckBox.setAlpha(0.5f);
                requestWeighCheckBox.setClickable(false);
            } else {
                requestWeighCheckBox.setEnabled(true);
                requestWeighCheckBox.setAlpha(1);
                requestWeighCheckBox.setClickable(true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Despite its name, this toggles the note field: false disables it and dims it to half alpha,
     * true restores it. It runs for the checkbox state, so a note can only be typed for weighed
     * items.
     */
    private void setQuantityEnabled(boolean isChecked) {
        try {
            if (!isChecked) {
                noteEditText.setEnabled(false);
                noteEditText.setAlpha(0.5f);
            } else {
                noteEditText.setEnabled(true);
                noteEditText.setAlpha(1);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The width comes from a shared helper, and the height wraps the content. This
                // replaces the layout params lost by inflating with a null root.
                getDialog().getWindow().setLayout(MISACommon.getDialogWidth(getActivity()),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // The dialog cannot be closed by back or by touching outside it. Only the cancel and
            // OK views close it.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MaterialAdapter(hostActivity);

        List<InventoryItemMaterialWrapper> materialWrappers = new ArrayList<>();

        // Builds one adapter row per material. For a new dish, selection comes from the material's
        // own flag. For an order line, it comes from whether a sibling line exists for that
        // material.
        for (InventoryItemMaterial material :
                materials) {
            InventoryItemMaterialWrapper materialWrapper = new InventoryItemMaterialWrapper();
            if (inventoryWrapper != null) {
                materialWrapper.setSelected(material.isIsSelected());
            } else {
                if (orderDetails != null) {
                    boolean flag = false;
                    // This loop variable hides the orderDetail field inside the loop, so the match
                    // is made against each sibling line and not the dish being edited.
                    for (OrderDetail orderDetail : orderDetails) {
                        if (orderDetail.getInventoryItemID().equals(material.getChildItemID())) {
                            // A matched material is shown with the sibling line's quantity.
                            // Unmatched materials are deselected and reset to quantity 1, so a
                            // stale quantity from an earlier opening does not carry over.
                            material.setQuantity(orderDetail.getQuantity());
                            flag = true;
                            break;
                        }
                    }
                    if (flag)
                        materialWrapper.setSelected(true);
                    else {
                        materialWrapper.setSelected(false);
                        material.setQuantity(1.0);
                    }
                }
            }

            materialWrapper.setInventoryItemMaterial(material);
            materialWrappers.add(materialWrapper);
        }
        adapter.setData(materialWrappers);
        recyclerView.setAdapter(adapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so nothing in the wrapper or the order line
                // changes.
                dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before onAccept, because onAccept may dismiss the dialog.
                MISACommon.hideKeyboard(v);
                onAccept();
            }
        });
    }

    /**
     * Xử lý sự kiện bấm Đồng ý
     */
    private void onAccept() {
        try {
            // A local list that hides the materials field and holds only the selected rows. This
            // is what the listener receives.
            List<InventoryItemMaterial> materials = new ArrayList<>();
            List<InventoryItemMaterialWrapper> materialWrappers = adapter.getData();
            for (InventoryItemMaterialWrapper materialWrapper : materialWrappers) {
                if (materialWrapper.isSelected())
                    materials.add(materialWrapper.getInventoryItemMaterial());
            }

            // At least one material must be selected. Otherwise a message is shown and the dialog
            // stays open.
            if (!materials.isEmpty()) {
                if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                    // Reads the quantity back from the displayed text. Zero or a negative amount
                    // blocks saving and leaves the dialog open.
                    double quantity = MISACommon.parseTextViewDouble(weighQuantityView);
                    if (quantity <= 0) {
                        new ToastMessageDialog(hostActivity, getString(R.string.common_msg_keyboard_quantity_than_0)).show();
                    } else {
                        if (inventoryWrapper != null) {
                            // New dish: the weighing flag and trimmed note are stored on the
                            // wrapper, the note is cleared when not weighing, and the typed amount
                            // becomes its temporary quantity.
                            if (requestWeighCheckBox.isChecked()) {
                                inventoryWrapper.setRequireWeighingItem(true);
                                inventoryWrapper.setNote(noteEditText.getText().toString().trim());
                            } else {
                                inventoryWrapper.setRequireWeighingItem(false);
                                inventoryWrapper.setNote(null);
                            }
                            inventoryWrapper.getInventoryItem().setQuantityTemp(quantity);

                            for (InventoryItemMaterial material : materials) {
                                // Each selected material is flagged as checked on the wrapper's
                                // objects, so the caller sees the final choice in those objects as
                                // well as in the listener's list.
                                material.setChecked(true);
                            }
                        } else {
                            //ghi chú
                            String note = null;
                            // The original quantity and weighing flag are captured before any
                            // setter runs. The branches below then compare against the line as it
                            // was when the dialog opened.
                            double orgQuantity = orderDetail.getQuantity();
                            boolean isRequireWeigh = orderDetail.isRequireWeighingItem();

                            if (requestWeighCheckBox.isChecked()) {
                                orderDetail.setRequireWeighingItem(true);

                                // A line that already has a quantity and a weigh item ID keeps the
                                // typed note as it is. Otherwise the note is built into
                                // approximate text from the amount, the note and the unit name,
                                // for example 1.5 with the line's unit.
                                if (orgQuantity > 0 && !MISACommon.isNullOrEmpty(orderDetail.getWeighItemID())) {
                                    note = noteEditText.getText().toString().trim();
                                } else {
                                    note = OrderDetailUtils.buildAroundText(
                                            quantity,
                                            noteEditText.getText().toString().trim(),
                                            orderDetail.getUnitName(),
                                            getContext()
                                    );
                                }

                                // Nếu gốc là 0 hoặc trước đó không request weigh
                                // -> chỉ set weightingQuantity
                                if (orgQuantity <= 0 || !isRequireWeigh) {
                                    // Example: the line had quantity 0, or was not weighed before,
                                    // and the user enters 1.5. The quantity becomes 0 and
                                    // weightingQuantity becomes 1.5, so the line waits for a real
                                    // weight.
                                    orderDetail.setQuantity(0.0);
                                } else {
                                    // Example: the line was weighed and had quantity 2, and the
                                    // user enters 1.5. Both the quantity and weightingQuantity
                                    // become 1.5.
                                    orderDetail.setQuantity(quantity); // gốc có quantity -> vẫn ghi đè
                                }
                                orderDetail.setDescription(note);
                                //Weighting quantity
                                orderDetail.setWeightingQuantity(quantity);
                            } else {
                                // Without weighing, the typed amount becomes the exact quantity,
                                // and the description and weighting quantity are cleared.
                                orderDetail.setRequireWeighingItem(false);
                                orderDetail.setQuantity(quantity);
                                orderDetail.setDescription(null);
                                //Weighting quantity
                                orderDetail.setWeightingQuantity(0.0);
                            }

                        }
                        // The listener is called only after the wrapper or order line has been
                        // updated. The dialog then closes.
                        submitListener.onSubmit(materials);
                        dismiss();
                    }
                } else {
                    // Non-weighing staff skip every quantity step. Only the selection is
                    // submitted.
                    submitListener.onSubmit(materials);
                    dismiss();
                }
            } else {
                new ToastMessageDialog(hostActivity, getString(R.string.create_order_msg_selected_process_material)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    void showQuantityKeyboard(double quantity) {
        try {
            // Opens the numeric keyboard as a child fragment, seeded with the given quantity and
            // 0.0, and formatted as a quantity.
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), quantity, 0.0,
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog sender, Double value) {
                            try {
                                // Only a positive amount is shown and closes the keyboard. For
                                // zero or less, a message appears and the keyboard stays open for
                                // another entry.
                                if (value > 0) {
                                    weighQuantityView.setText(MISACommon.formatQuantity(value));
                                    sender.dismiss();
                                } else {
                                    new ToastMessageDialog(hostActivity, getString(R.string.common_msg_keyboard_quantity_than_0)).show();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog sender, Double value) {
                        }
                    }, ValueFormatType.QUANTITY);
            dialog.show(getChildFragmentManager(), "keyboard");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * This is the only constructor that sets hostActivity, which onCreateView and onAccept
     * dereference. If the system recreates the fragment through the no-arg constructor,
     * hostActivity stays null, and onCreate closes that dialog.
     */
    @SuppressLint("ValidFragment")
    public MobileDishMaterialDialog(FragmentActivity activity) {

        // Keeps the activity used for inflating, for messages and for the adapter.
        this.hostActivity = activity;
    }

    /**
     * Receives the selected materials when OK is accepted. Cancel never calls it.
     */
    public interface OnSubmitMaterial {
        void onSubmit(List<InventoryItemMaterial> materials);
    }
}
