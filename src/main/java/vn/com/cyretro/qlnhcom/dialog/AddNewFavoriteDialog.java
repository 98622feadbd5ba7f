/*
 * Collects a favorite's name, kitchen-print name and price, and either builds a new
 * InventoryItemDetailAddition or writes the inputs back into the item passed to the edit
 * constructor. The chosen constructor decides the mode, and initView fills the inputs from
 * editingItem when one is set. The accept handler validates the inputs in order. In add mode it
 * also rejects a name already used in the parent fragment's list. It then reports through
 * IListener and closes. The price is not typed directly: tapping the amount field opens a numeric
 * popup, and the popup's result is written back as formatted text.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.AddInventoryItemFavouriteFragment;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class AddNewFavoriteDialog extends BaseDialogFragment {
    /**
     * input tên món ăn
     */
    private EditText favoriteNameInput;
    /**
     * input giá món ăn
     */
    private EditText amountInput;
    /**
     * Layout nhập tên in bếp
     */
    private LinearLayout kitchenNameLayout;

    private EditText kitchenNameInput;

    /**
     * Gets onAdded for a new item or onEditted for a changed one; when null, accept still
     * validates and closes but reports nothing.
     */
    private IListener listener;
    /**
     * mô tả
     */
    private String sourceName;
    /**
     * có đang sửa không
     * true - sửa
     * false -thêm mới
     */
    private boolean isEditMode;

    /**
     * Set only by the edit constructor. When set, initView prefills the inputs from it, accept
     * writes the inputs back into this same object, and the uniqueness check is skipped.
     */
    private InventoryItemDetailAddition editingItem;

    /**
     * event thêm mới,sửa
     */
    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String favoriteName = favoriteNameInput.getText().toString().trim();
                String kitchenName = kitchenNameInput.getText().toString().trim();
                // Checks run in order and stop at the first failure, which leaves the dialog open:
                // an empty name after trimming, then a kitchen name longer than 255 characters.
                if (TextUtils.isEmpty(favoriteName)) {
                    ToastMessageDialog dg = new ToastMessageDialog(getContext(), getString(R.string.add_favorite_msg_favorite_empty));
                    dg.show();
                }
                else if (!TextUtils.isEmpty(kitchenName) && kitchenName.length() > 255) {
                    ToastMessageDialog dg = new ToastMessageDialog(getContext(), getString(R.string.inventory_msg_item_name_for_kitchen_not_allow_max_length));
                    dg.show();
                }
                else {
                    KeyboardUtils.hideKeyboardDelayed(getActivity());
                    if (sourceName == null)
                        sourceName = "";
                    // check nếu thêm mới thì tên yêu thích phải duy nhất
                    if (editingItem == null) {
                        // check tên phải duy nhất
                        InventoryItemDetailAddition addition = null;
                        // In add mode, the trimmed name is compared case-insensitively with each
                        // description in the parent fragment's list, so 'Extra cheese' is refused
                        // when 'EXTRA CHEESE' exists. Any exception during this scan is logged,
                        // and saving goes on as if no match had been found.
                        try {
                            AddInventoryItemFavouriteFragment frg = (AddInventoryItemFavouriteFragment) getParentFragment();
                            if (frg != null) {
                                List<InventoryItemDetailAddition> additions = frg.getAdditions();
                                if (additions != null) {
                                    for (InventoryItemDetailAddition item :
                                            additions) {
                                        if (TextUtils.equals(item.getDescription().toUpperCase(), favoriteName.toUpperCase())) {
                                            addition = item;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        // A duplicate shows a message containing the name and returns before
                        // dismiss, so the user can correct it in the still-open dialog.
                        if (addition != null) {
                            ToastMessageDialog dg = new ToastMessageDialog(getContext(), String.format(getString(R.string.add_favorite_msg_favorite_existed), favoriteName));
                            dg.show();
                            return;
                        }
                    }
                    if (editingItem == null) {
                        // A new item gets a fresh UUID and the Add edit mode. Its price is parsed
                        // back from the formatted text shown in amountInput.
                        InventoryItemDetailAddition result = new InventoryItemDetailAddition();
                        result.setInventoryItemDetailAdditionID(MISACommon.generateUuid());
                        result.setEditMode(CommonEnum.EditMode.Add.getValue());
                        result.setDescription(favoriteName);
                        result.setInventoryItemNameForKitchen(kitchenName);
                        result.setPrice(MISACommon.parseNumber(amountInput.getText().toString()));
                        if (listener != null) {
                            listener.onAdded(result);
                        }
                    }
                    else {
                        // Edit mode changes the caller's object in place and marks it Edit, so the
                        // listener receives the same instance it passed to the constructor.
                        editingItem.setDescription(favoriteName);
                        editingItem.setInventoryItemNameForKitchen(kitchenName);
                        editingItem.setPrice(MISACommon.parseNumber(amountInput.getText().toString()));
                        editingItem.setEditMode(CommonEnum.EditMode.Edit.getValue());
                        if (listener != null)
                            listener.onEditted(editingItem);
                    }
                    // Reached only after a successful add or edit; each failed check above keeps
                    // the dialog open.
                    dismiss();
                }
            }
            catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * event hủy thêm mới,sửa
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                KeyboardUtils.hideKeyboardDelayed(getActivity());
                dismiss();
            }
            catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Used when the system recreates the dialog; it leaves editingItem and listener null, and
     * onCreate then closes the dialog.
     */
    public AddNewFavoriteDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the item
        // and listener its caller set, so it is closed; the user opens it again from the screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * bắt sự kiện focus tên món khi nhập
     *
     * @param v
     * @param hasFocus true - có focus false - mất focus
     */
    private void onNameFocusChanged(View v, boolean hasFocus) {
        // On losing focus in add mode, while the kitchen-name row is visible, the trimmed name is
        // copied into the kitchen name and replaces any text already there. Edit mode never
        // touches it.
        if (!hasFocus) {
            if (!isEditMode && kitchenNameLayout.getVisibility() == View.VISIBLE) {
                String name = favoriteNameInput.getText().toString().trim();
                kitchenNameInput.setText(name);
            }
        }
    }

    @Override
    protected int getDialogWidth() {
        // Seventy percent of the screen width, truncated: 1080 px gives 756.
        int result = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
        return result;
    }

    @Override
    public String getTAG() {
        return AddNewFavoriteDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_favorite;
    }


    @Override
    protected void initView(View v) {
        favoriteNameInput = v.findViewById(R.id.tvFavoriteName);
        amountInput = v.findViewById(R.id.tvAdditionMoney);
        kitchenNameInput = v.findViewById(R.id.etFavoriteKitchenName);
        kitchenNameLayout = v.findViewById(R.id.lnFavoriteKitchenName);
        favoriteNameInput.requestFocus();
        AddNewFavoriteDialog instance = this;
        // Focus changes on the name input are routed to onNameFocusChanged, which drives the copy
        // into the kitchen name.
        favoriteNameInput.setOnFocusChangeListener((focusView, hasFocus) -> instance.onNameFocusChanged(focusView, hasFocus));
        // Nationtype dùng để ẩn hiện in bếp
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            // For the VIETNAM national type, the kitchen-name row is hidden, which also stops
            // onNameFocusChanged from copying; the kitchen name then keeps the value from
            // editingItem, or stays empty.
            kitchenNameLayout.setVisibility(View.GONE);
        }
        amountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //poup-up điền số tiền
                    KeyboardUtils.hideSoftInput(getActivity(), favoriteNameInput);
                    // Clearing focus from the name input fires onNameFocusChanged, so in add mode
                    // the name is copied to the kitchen name before the amount popup opens.
                    favoriteNameInput.clearFocus();
                    kitchenNameInput.clearFocus();
                    // The popup starts from the amount parsed from the current text and uses money
                    // formatting. Accept writes the formatted value back; cancel leaves the text
                    // unchanged.
                    KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(amountInput.getText().toString()), 0.0,
                            getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                amountInput.setText(MISACommon.formatAmount(value));
                                keyboardDialog.dismiss();
                            }
                            catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                            try {
                                keyboardDialog.dismiss();
                            }
                            catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY);
                    keyboardDialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
                }
                catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Edit mode prefills all three inputs from editingItem and puts the cursor after the name;
        // add mode starts the amount at zero in the min-digits format.
        if (editingItem != null) {
            favoriteNameInput.setText(editingItem.getDescription());
            kitchenNameInput.setText(editingItem.getInventoryItemNameForKitchen());
            favoriteNameInput.setSelection(favoriteNameInput.getText().toString().length());
            amountInput.setText(MISACommon.formatAmountWithMinDigits(editingItem.getPrice()));
        }
        else {
            amountInput.setText(MISACommon.formatAmountWithMinDigits(0d));
        }
        v.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(cancelListener);
        v.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(acceptListener);
        // The title is chosen by whether editingItem is set, the same test accept uses to choose
        // between adding and editing.
        if (editingItem != null) {
            ((TextView) v.findViewById(R.id.tv_dialog_title)).setText(R.string.add_favorite_label_title_edit);
        }
        else {
            ((TextView) v.findViewById(R.id.tv_dialog_title)).setText(R.string.add_favorite_label_title_add);
        }
        v.findViewById(R.id.btn_title_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    KeyboardUtils.hideKeyboardDelayed(getActivity());
                    dismiss();
                }
                catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Asks for the keyboard on the name input 200 ms later, through a Handler on the
            // current thread's looper, after initView has already built and focused the input.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        KeyboardUtils.showSoftInput(getContext(), favoriteNameInput);
                    }
                    catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 200);
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Add-mode constructor; editingItem stays null, so accept creates a new item and checks the
     * name for uniqueness.
     */
    @SuppressLint("ValidFragment")
    public AddNewFavoriteDialog(String sourceName) {
        this.sourceName = sourceName;
        this.isEditMode = false;
    }

    /**
     * Edit-mode constructor; the item becomes editingItem and is changed in place when accept
     * succeeds.
     */
    @SuppressLint("ValidFragment")
    public AddNewFavoriteDialog(InventoryItemDetailAddition item, String sourceName) {
        this.editingItem = item;
        this.sourceName = sourceName;
        this.isEditMode = true;
    }

    /**
     * Result callbacks for accept; when a listener is set, each successful accept calls exactly
     * one of them before the dialog closes.
     */
    public interface IListener {
        void onAdded(InventoryItemDetailAddition addition);

        void onEditted(InventoryItemDetailAddition addition);
    }
}
