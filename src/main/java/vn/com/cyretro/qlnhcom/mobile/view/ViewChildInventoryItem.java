/*
 * Renders one selectable ingredient or dish row in an item's picker. bindData fills the checkbox
 * label, quantity and note from an InventoryItemMaterial and wires every tap handler. Each handler
 * writes its change straight back into that same object and then calls
 * ICallbackNotifyDataChange.notifyDataChange so the owner can refresh. Quantities come from the
 * plus and minus views or from the keyboard dialog opened by showQuantityKeyboard. Checking an
 * out-of-stock group item goes through showOutOfStockDialog first. The constructor must inflate
 * and bind the views before bindData runs, because every handler uses the bound fields.
 */
package vn.com.cyretro.qlnhcom.mobile.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConfirmDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;

/**
 * Màn hình con của View chọn  nguyên liệu
 */
public class ViewChildInventoryItem extends LinearLayout {

    /**
     * Khai báo biến
     */
    //Activity chứa fragment
    private FragmentActivity activity;
    /**
     * Kept only for initView's inflate call.
     */
    private LayoutInflater inflater;
    /**
     * Because inflate attaches to this view, this holds the LinearLayout itself; findViewById on
     * it searches the inflated children.
     */
    private View rootView;
    //listener thay đổi số lượng

    private ICallbackNotifyDataChange callbackNotifyDataChange;
    //Callback click vào item
    private ViewChildInventoryItem.ICallbackClickChildItemInGroup callbackClickChildItemInGroup;

    /**
     * The four menu views are hidden or shown only by setMenuVisibility, according to the item
     * type and checked state.
     */
    @BindView(R.id.menuAddInventory)
    View menuAddInventory;
    @BindView(R.id.menuNote)
    View menuNote;
    @BindView(R.id.menuChangeQuantity)
    View menuChangeQuantity;
    @BindView(R.id.menuDelete)
    View menuDelete;

    /**
     * Constructor
     *
     * @param context
     * @param activity
     */


    public ViewChildInventoryItem(Context context, FragmentActivity activity, ICallbackNotifyDataChange iCallbackNotifyDataChange) {
        super(context);
        this.activity = activity;
        callbackNotifyDataChange = iCallbackNotifyDataChange;
        // initView fills the @BindView fields, so it has to finish before bindData or any handler
        // touches them.
        initView(context);
    }

    @BindView(R.id.cbName)
    CheckBox cbName;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvOutOfStock)
    View tvOutOfStock;

    @BindView(R.id.viewAdd)
    View viewAdd;
    @BindView(R.id.viewSub)
    View viewSub;
    @BindView(R.id.tvQuickNote)
    TextView tvQuickNote;

    /**
     * Hàm thực hiện khởi tạo view
     */
    private ViewChildInventoryItem initView(Context context) {
        this.inflater = LayoutInflater.from(context);

        // attachToRoot true adds the layout's children under this view and returns this view, not
        // the layout's own root.
        rootView = this.inflater.inflate(R.layout.layout_child_inventory, this, true);
        // Fills every @BindView field from rootView; a required id that is absent from the layout
        // throws here, during construction.
        ButterKnife.bind(this, rootView);
        return this;
    }

    //Vẽ menu con
    private void setMenuVisibility(InventoryItemType inventoryItemType, boolean isSetVisibility) {
        //Ẩn hết menu
        menuAddInventory.setVisibility(GONE);
        menuNote.setVisibility(GONE);
        menuChangeQuantity.setVisibility(GONE);
        menuDelete.setVisibility(GONE);
        // Everything is hidden first, so an unchecked row shows no menu at all. In that case no
        // click listeners are attached either.
        if (!isSetVisibility) {
            return;
        }
        //Hiển thị
        if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) {
            // DISH_BY_MATERIAL rows get only the note entry. Every other type gets add-inventory
            // and note. menuChangeQuantity and menuDelete stay hidden in both branches.
            menuNote.setVisibility(VISIBLE);
        } else {
            menuAddInventory.setVisibility(VISIBLE);
            menuNote.setVisibility(VISIBLE);
        }
        //onClickListener cho từng menu item
        menuAddInventory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View whichView) {
                // Menu taps never change data themselves; they only forward to the owner's
                // onAddInventory or onNote.
                MISACommon.disableViewTemporarily(whichView);
                if (callbackNotifyDataChange != null) {
                    callbackNotifyDataChange.onAddInventory();
                }
            }
        });
        menuNote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View whichView) {
                MISACommon.disableViewTemporarily(whichView);
                if (callbackNotifyDataChange != null) {
                    callbackNotifyDataChange.onNote();
                }
            }
        });
    }

    /**
     * Nhận giá trị truyền vào
     *
     * @param data
     */
    public ViewChildInventoryItem bindData(final InventoryItemMaterial data, final InventoryWrapper inventoryWrapper, final OrderType orderType) {

        // The type comes from the wrapper's item, not from data. It decides the menu layout, the
        // label format and whether the out-of-stock check applies.
        final InventoryItemType inventoryItemType = inventoryWrapper.getInventoryItem().getEInventoryItemType();
        //Hiển thị menu
        setMenuVisibility(inventoryItemType, data.isChecked());
        // Group dishes and drinks show the name with a grey price line under it, priced for
        // orderType, plus the out-of-stock label. Every other type shows the plain name and never
        // that label.
        if (inventoryItemType == InventoryItemType.DISH_BY_GROUP || inventoryItemType == InventoryItemType.DRINK_BY_GROUP) {
            //Tên và giá
            String text = String.format("<html>%s<br/><font color='#757575'>%s</font></html>", data.getInventoryItemName(),  MISACommon.formatPrice(data.getUnitPriceByTimeOrOrderType(orderType)));
            cbName.setText(Html.fromHtml(text));
            if (data.getIsOutOfStock()) {
                //Nếu bán quá vị trí->hiển thị đã hết
                tvOutOfStock.setVisibility(VISIBLE);
            } else {
                tvOutOfStock.setVisibility(GONE);
            }
        } else {
            cbName.setText(data.getInventoryItemName());
            tvOutOfStock.setVisibility(GONE);
        }

        // The checkbox only mirrors data here; toggling is handled by the layoutSelect listener
        // below.
        cbName.setChecked(data.isChecked());
        // Example: for an unchecked, out-of-stock DRINK_BY_GROUP item a tap opens the warning and
        // toggles nothing until the user confirms. An already checked out-of-stock item unchecks
        // directly.
        rootView.findViewById(R.id.layoutSelect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //Kiểm tra hết hàng
                if ((inventoryItemType == InventoryItemType.DISH_BY_GROUP
                        || inventoryItemType == InventoryItemType.DRINK_BY_GROUP)
                        && !cbName.isChecked() && data.getIsOutOfStock()) {
                    //Hiển thị cảnh báo hết hàng
                    showOutOfStockDialog(data, cbName, null);
                    return;
                }
                // The checkbox flips first, then data copies its state, so the two stay equal.
                cbName.setChecked(!cbName.isChecked());
                data.setChecked(cbName.isChecked());
                if (callbackNotifyDataChange != null) {
                    callbackNotifyDataChange.notifyDataChange();
                }
            }
        });
        //số lượng
        tvNumber.setText(MISACommon.formatQuantity(data.getQuantity()));
        // Tapping the quantity area opens the numeric keyboard instead of stepping by one.
        rootView.findViewById(R.id.layoutNumber).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //Hiển thị nhập số lượng
                showQuantityKeyboard(data);
            }
        });
        String note = data.getNote();
        // A note such as "no ice" is shown as "(no ice)". It takes the out-of-stock label's place,
        // so that label is hidden even for an out-of-stock item.
        if (!TextUtils.isEmpty(note)) {
            tvQuickNote.setVisibility(VISIBLE);
            tvQuickNote.setText(String.format("(%s)", note));
            //Nếu đã hiển thị ghi chú->ẩn đi
            tvOutOfStock.setVisibility(GONE);
        } else {
            tvQuickNote.setVisibility(GONE);
        }

        // Minus: 3 becomes 2, but at 1 (or less) the quantity is kept and the item is only
        // unchecked, so this button never takes it below 1. Only data changes here; the row shows
        // the new value only if the owner rebinds after notifyDataChange.
        viewSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View whichView) {
                try {
                    //Giảm số lượng
                    if (data.getQuantity() > 1) {
                        data.setQuantity(data.getQuantity() - 1);
                    } else {
                        data.setChecked(false);
                    }
                    if (callbackNotifyDataChange != null) {
                        callbackNotifyDataChange.notifyDataChange();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Plus: 2 becomes 3 and the item is always checked. There is no out-of-stock check on this
        // path.
        viewAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View whichView) {
                try {
                    //Tăng số lượng
                    data.setQuantity(data.getQuantity() + 1);
                    data.setChecked(true);
                    if (callbackNotifyDataChange != null) {
                        callbackNotifyDataChange.notifyDataChange();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Returns this so the caller can bind and add the view in one expression.
        return this;
    }

    /**
     * Hàm thực hiện hiển thị keyboard điền số lượng
     *
     * @param inventoryItemMaterial
     */
    protected void showQuantityKeyboard(final InventoryItemMaterial inventoryItemMaterial) {
        try {
            // The dialog opens with the current quantity and reports the entered Double to
            // onClickAccept.
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(activity, inventoryItemMaterial.getQuantity(), 0d, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }

                @Override
                public void onClickAccept(final KeyboardGeneralDialog dialog, final Double value) {
                    try {
                        // A null value fails when unboxed here; the catch below logs it and the
                        // dialog stays open. For a value of 0 or less the item is unchecked and
                        // the quantity is reset to 1, so the row shows 1 rather than 0.
                        if (value <= 0) {
                            //Nếu xóa số lượng
                            inventoryItemMaterial.setChecked(false);
                            cbName.setChecked(false);
                            inventoryItemMaterial.setQuantity(1d);
                            tvNumber.setText(MISACommon.formatQuantity(1d));
                        } else {
                            //Kiểm tra hết hàng
                            if (inventoryItemMaterial.getIsOutOfStock()) {
                                //Hiển thị cảnh báo hết hàng
                                showOutOfStockDialog(inventoryItemMaterial, cbName, new ICallbackOutOfStock() {
                                    @Override
                                    public void onOK() {
                                        // The keyed value is applied only when the user confirms
                                        // the out-of-stock warning. This check covers every item
                                        // type, unlike the layoutSelect check.
                                        tvNumber.setText(MISACommon.formatQuantity(value));
                                        inventoryItemMaterial.setQuantity(value);
                                        inventoryItemMaterial.setChecked(true);
                                        cbName.setChecked(true);
                                    }
                                });
                            } else {
                                // Without an out-of-stock flag, any positive value, e.g. 2.5, is
                                // applied and the row is checked at once.
                                tvNumber.setText(MISACommon.formatQuantity(value));
                                inventoryItemMaterial.setQuantity(value);
                                inventoryItemMaterial.setChecked(true);
                                cbName.setChecked(true);
                            }
                        }
                        // In the out-of-stock branch this notify and dismiss run right after the
                        // warning is shown, before the user answers. Confirming then notifies a
                        // second time from showOutOfStockDialog.
                        if (callbackNotifyDataChange != null) {
                            callbackNotifyDataChange.notifyDataChange();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, ValueFormatType.QUANTITY);
            // Shown through the activity's support fragment manager under the tag "keyboard", so
            // activity must be a FragmentActivity that can still show fragments.
            keyboardGeneralDialog.show(activity.getSupportFragmentManager(), "keyboard");

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hàm thực hiện hiển thị dialog cảnh báo hết hàng
     */
    protected void showOutOfStockDialog(final InventoryItemMaterial inventoryItemMaterial, final CheckBox checkBox, final ICallbackOutOfStock iCallbackOutOfStock) {
        // The message puts the item name in bold, followed by the localized out-of-stock warning.
        String message = String.format("<html><b>%s</b>  %s</html>", inventoryItemMaterial.getInventoryItemName(),
                activity.getString(R.string.create_order_item_out_of_stock_warning));
        //Hiển thị hết hàng
        MobileConfirmDialog dialog = new MobileConfirmDialog(activity, activity.getString(R.string.create_order_label_out_of_stock_notify),
                message, new MobileConfirmDialog.IOnConfirm() {
            @Override
            public void onOK() {
                try {
                    // A null callback means the default action: just check the item. Otherwise the
                    // callback decides what to apply, e.g. the quantity typed on the keyboard.
                    if (iCallbackOutOfStock == null) {
                        inventoryItemMaterial.setChecked(true);
                        checkBox.setChecked(true);
                    } else {
                        iCallbackOutOfStock.onOK();
                    }
                    // Runs after either path, so the owner always hears about a confirmed
                    // selection.
                    if (callbackNotifyDataChange != null) {
                        callbackNotifyDataChange.notifyDataChange();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            // Cancelling changes nothing, so the row keeps its previous checked state and
            // quantity.
            @Override
            public void onCancel() {

            }
        }, true);
        dialog.dialog.show();
    }

    public void setmICallbackClickChildItemInGroup(ICallbackClickChildItemInGroup iCallbackClickChildItemInGroup) {
        callbackClickChildItemInGroup = iCallbackClickChildItemInGroup;
    }

    /**
     * Interface thay đổi dữ liệu
     */
    public interface ICallbackNotifyDataChange {
        /**
         * Called after any change this row writes into its InventoryItemMaterial.
         */
        void notifyDataChange();

        /**
         * Called from the add-inventory menu entry. That entry is visible only on checked rows
         * that are not DISH_BY_MATERIAL.
         */
        void onAddInventory();

        void onNote();
    }

    /**
     * Interface cảnh báo hết hàng
     */
    public interface ICallbackOutOfStock {
        /**
         * Runs only when the user confirms the out-of-stock warning.
         */
        void onOK();
    }

    /**
     * Interface click vào item con
     */
    public interface ICallbackClickChildItemInGroup {

        /**
         * Click vào ô yêu cầu khác
         */
        void showRequestOther();
    }
}
