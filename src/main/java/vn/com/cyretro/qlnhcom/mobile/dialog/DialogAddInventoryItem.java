/*
 * Lets the user enter or edit a free-form order line with a name, note, quantity, unit price,
 * amount, an optional VAT rate and a kitchen or bar, and hands the result back through
 * IInventoryCallBack. The host builds it with the three-argument constructor, passing null for a
 * new line or an existing wrapper to edit. The host must call setCallBack before the user presses
 * OK. onViewCreated prepares the OrderDetail, the tax spinner and the kitchen spinner. The numeric
 * fields open a KeyboardGeneralDialog whose accept handler, like the plus and minus buttons, keeps
 * quantity, price and money consistent and redraws through refreshDisplay. On OK, validateInput
 * copies the text fields, tax and kitchen into the OrderDetail before the callback fires.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.AddItemDialogKitchenSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenListBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.Tax;

/**
 * DialogFragment whose state is one OrderDetailWrapper; every input handler edits that wrapper's
 * OrderDetail directly, so when an existing wrapper is passed in, keyboard and button changes land
 * on it immediately and Cancel does not undo them.
 */
public class DialogAddInventoryItem extends DialogFragment {

    // <editor-fold desc="Khai báo biến">
    @BindView(R.id.spnKitchenBar)
    Spinner spnKitchenBar;
    /**
     * Row holding the kitchen spinner; it is hidden when there are no kitchens.
     */
    @BindView(R.id.lnKitchenBar)
    LinearLayout lnKitchenBar;
    /**
     * Supplied only by the three-argument constructor; onCreateView and showKeyboard use it to
     * inflate the layout and build keyboard dialogs, and the no-argument constructor leaves it
     * null.
     */
    private Context context;
    /**
     * True only when both the inventory VAT permission and the many-VAT-rate database option are
     * on; it shows the tax row and decides how validateInput fills the tax fields.
     */
    boolean isVatEnabled = false;
    /**
     * Line being edited; null from the constructor means a new line, which onViewCreated then
     * creates.
     */
    private OrderDetailWrapper orderDetailWrapper;
    /**
     * Manager used to show the numeric KeyboardGeneralDialog.
     */
    private FragmentManager fragmentManager;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.spnTax)
    Spinner spnTax;
    @BindView(R.id.etInventoryName)
    EditText etInventoryName;
    @BindView(R.id.etUnitPrice)
    EditText etUnitPrice;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.etNote)
    EditText etNote;
    @BindView(R.id.lnTaxVAT)
    LinearLayout lnTaxVAT;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvOK)
    TextView tvOK;
    private IInventoryCallBack callBack;
    /**
     * Applied to the title view in onCreateView only when non-null.
     */
    private String title;
    /**
     * Applied as the name field's hint in onCreateView only when non-null.
     */
    private String hint;
    /**
     * When true, the unit price is treated as after-tax: the price hint changes and a zero price
     * fails validation.
     */
    private boolean isPriceIncludeTax;
    /**
     * Shared with taxAdapter, so the no-tax option appended after the adapter is built still
     * appears in the spinner.
     */
    private List<Tax> taxList;
    private TaxSpinnerAdapter taxAdapter;
    /**
     * Set false by the constructor when a wrapper is passed; decides whether OK puts the wrapper
     * in the callback list.
     */
    private boolean isNewItem = true;
    /**
     * ID of the chosen kitchen or bar; set by the spinner listener or restored from CukcukCache,
     * and copied onto the OrderDetail when saving.
     */
    private String kitchenBarId = null;
    // </editor-fold>

    // <editor-fold desc="Khai báo hàm">
    public DialogAddInventoryItem() {}

    /**
     * Records the collaborators; a non-null wrapper switches the dialog to edit mode.
     */
    @SuppressLint({})
    public DialogAddInventoryItem(Context context, FragmentManager fragmentManager, OrderDetailWrapper orderDetailWrapper) {
        this.orderDetailWrapper = orderDetailWrapper;
        if (orderDetailWrapper != null) {
            isNewItem = false;
        }
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Method Activity Created
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hides any keyboard left open by the host before the dialog shows.
        MISACommon.hideKeyboardFromActivity(activity);
    }

    /**
     * Method Create View
     */
    @SuppressLint({})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ẩn đi phần title mặc định của dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // khởi tạo view
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the constructor's context and no parent; ButterKnife then fills the
        // @BindView fields, so the bound views are usable only after bind.
        View view = layoutInflater.inflate(R.layout.mobile_dialog_new_inventory, null, false);
        ButterKnife.bind(this, view);
        // Numeric fields are not focusable, so tapping them opens the number keyboard dialog
        // instead of the system keyboard.
        etAmount.setFocusable(false);
        etAmount.setOnClickListener(inputClickListener);
        tvNumber.setFocusable(false);
        etUnitPrice.setFocusable(false);
        tvNumber.setOnClickListener(inputClickListener);
        etUnitPrice.setOnClickListener(inputClickListener);
        // The plus and minus icons are looked up directly because they have no bound field.
        view.findViewById(R.id.ivAdd).setOnClickListener(quantityClickListener);
        view.findViewById(R.id.ivSub).setOnClickListener(quantityClickListener);
        if (hint != null) {
            etInventoryName.setHint(hint);
        }
        if (title != null) {
            tvTitle.setText(title);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Hides the keyboard forced open by showSoftKeyboard before the dialog leaves its
        // activity.
        MISACommon.hideKeyboardFromActivity(getActivity());
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            int width, height;
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Stretches the window to the full screen width with a wrap-content height; the
                // dialog window exists by onStart.
                width = MISACommon.getScreenWidth(getActivity());
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setLayout(width, height);
            }
            // Back and outside taps no longer dismiss; only Cancel or a valid OK closes the
            // dialog.
            setCancelable(false);
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }

    /**
     * Method View created
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            isPriceIncludeTax = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            isVatEnabled = PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate();
            // Starts empty so taxList is not null when VAT is off.
            taxList = new ArrayList<>();
            if (isVatEnabled) {
                lnTaxVAT.setVisibility(View.VISIBLE);
                setupTaxSpinner();
            } else {
                lnTaxVAT.setVisibility(View.GONE);
            }
            etUnitPrice.setHint(isPriceIncludeTax ? getString(R.string.common_label_after_tax_unit_price) : getString(R.string.common_label_unit_price));
            // A new line defaults to type OTHER_DIFFERENT, quantity 1, no price, ADD mode and a
            // fresh UUID, so the buttons and keyboard have an object to work on.
            if (orderDetailWrapper == null) {
                orderDetailWrapper = new OrderDetailWrapper();
                OrderDetail orderDetail = new OrderDetail();
                orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
                orderDetail.setQuantity(1d);
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetailWrapper.setOrderDetail(orderDetail);
                orderDetailWrapper.getOrderDetail().setOrderDetailID(MISACommon.generateUuid());
                refreshDisplay();
            } else {
                loadOrderDetail();
            }
            // cancel dialog
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.hideKeyboard(etInventoryName);
                    dismiss();
                }
            });
            // lưu
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MISACommon.hideKeyboard(etInventoryName);
                        if (validateInput()) {
                            // Amount is stored from money here; loadOrderDetail copies it back
                            // into money when the line is edited again.
                            orderDetailWrapper.getOrderDetail().setAmount(orderDetailWrapper.getOrderDetail().getMoney());
                            List<OrderDetailWrapper> orderDetailWrappers = new ArrayList<>();
                            // Only a new line goes into the list; for an edited line the callback
                            // gets an empty list and the caller's wrapper already holds the
                            // changes.
                            if (isNewItem) {
                                orderDetailWrapper.getOrderDetail().setEEditMode(EditMode.ADD);
                                orderDetailWrapper.getOrderDetail().setPrintKitchenBarID(kitchenBarId);
                                CukcukCache.getInstance().putString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);

                                orderDetailWrappers.add(orderDetailWrapper);
                            }
                            // callBack must have been set beforehand; the dialog closes only when
                            // validation passed.
                            callBack.choisedList(orderDetailWrappers);
                            dismiss();
                        }
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }
                }
            });
            // The name field takes focus and the system keyboard is forced open for it, since the
            // numeric inputs use their own keyboard.
            etInventoryName.requestFocus();
            showSoftKeyboard();
            setupKitchenBarSpinner();
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }


    /**
     * Set CallBack
     */
    public void setCallBack(IInventoryCallBack callBack) {
        this.callBack = callBack;
    }

    // Show soft keyboard
    public void showSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why it is
        // hidden in onDetach and before the number keyboard opens.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }



    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard attached to the window of the given view; failures are only
            // printed.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Method get data tax
     */
    private void setupTaxSpinner() {
        try {
            // Taxes come from the local database; a null result becomes an empty list so the
            // adapter and the no-tax entry still work.
            taxList = SQLiteInventoryItemBL.getInstance().getAllTax();
            if (taxList == null) {
                taxList = new ArrayList<>();
            }
            taxAdapter = new TaxSpinnerAdapter(getActivity(), taxList);
            // Outside Vietnam a no-tax entry is appended after the database rates.
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                taxList.add(createNoTaxOption());
            }
            taxAdapter.setAlignRight(true);
            spnTax.setAdapter(taxAdapter);
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }

    /**
     * Builds the no-tax entry: a null rate, the fixed ID that getDropDownView checks, and a
     * localized description.
     */
    private Tax createNoTaxOption() {
        Tax tax = new Tax();
        tax.setTaxID("00000000-0000-0000-0000-000000000000");
        tax.setTaxRate(null);
        tax.setDescription(getString(R.string.provisional_title_not_apply_tax_rate));
        return tax;
    }

    /**
     * Method update quantity, unit price and amount display
     */
    private void refreshDisplay() {
        OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
        // Zero or negative values show as blank text so each field shows its hint instead.
        if (orderDetail.getQuantity() > 0) {
            tvNumber.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
        } else {
            tvNumber.setText("");
        }
        if (orderDetailWrapper.getOrderDetail().getPrice() > 0) {
            etUnitPrice.setText(MISACommon.formatAmount(orderDetail.getPrice()));
        } else {
            etUnitPrice.setText("");
        }
        if (orderDetailWrapper.getOrderDetail().getMoney() > 0) {
            etAmount.setText(MISACommon.formatAmount(orderDetail.getMoney()));
        } else {
            etAmount.setText("");
        }
    }

    /**
     * Method show keyboard
     *
     * @param keyboardType //nếu keyboardType =0 là bàn phím nhập giá tiền, =1 là bàn phím nhập số lượng
     * */
    private void showKeyboard(final TextView textView, double value, final int keyboardType) {
        // The system keyboard is closed first so it does not sit under the number keyboard.
        hideKeyboard(etInventoryName);
        KeyboardGeneralDialog.OnClickKeyboardDialog onClickKeyboardDialog = new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double newValue) {
                try {
                    switch (textView.getId()) {
                        case R.id.etAmount:
                            // An entered amount back-computes the unit price as amount / quantity,
                            // each passing through roundUnitPrice, e.g. quantity 2 and amount
                            // 150000 give 75000; zero or negative amounts are ignored.
                            if (newValue > 0) {
                                double quantity = MISACommon.roundUnitPrice(orderDetailWrapper.getOrderDetail().getQuantity());
                                Double newAmount = MISACommon.roundUnitPrice(newValue);
                                double unitprice = MISACommon.roundUnitPrice(newAmount / quantity);
                                orderDetailWrapper.getOrderDetail().setPrice(unitprice);
                                orderDetailWrapper.getOrderDetail().setUnitPrice(unitprice);
                                orderDetailWrapper.getOrderDetail().setMoney(newAmount);
                                refreshDisplay();
                            }
                            break;
                        case R.id.etUnitPrice:
                            // A unit price of 0 is accepted; money becomes price × quantity, e.g.
                            // 75000 × 3 = 225000.
                            if (newValue >= 0) {
                                orderDetailWrapper.getOrderDetail().setPrice(MISACommon.roundUnitPrice(newValue));
                                orderDetailWrapper.getOrderDetail().setUnitPrice(orderDetailWrapper.getOrderDetail().getPrice());
                                orderDetailWrapper.getOrderDetail().setMoney(orderDetailWrapper.getOrderDetail().getPrice() * orderDetailWrapper.getOrderDetail().getQuantity());
                                refreshDisplay();
                            }
                            break;
                        case R.id.tvNumber:
                            // Quantity must be positive; money is rescaled with the current price,
                            // e.g. 4 × 12500 = 50000, without the rounding used by the plus and
                            // minus buttons.
                            if (newValue > 0) {
                                orderDetailWrapper.getOrderDetail().setQuantity(newValue);
                                orderDetailWrapper.getOrderDetail().setMoney(newValue * orderDetailWrapper.getOrderDetail().getPrice());
                                refreshDisplay();
                            }
                            break;
                        default:
                            break;
                    }
                    // The keyboard closes after accept even when the value was rejected, leaving
                    // the line unchanged.
                    keyboardDialog.dismiss();
                } catch (Exception ignored) {
                    MISACommon.logException(ignored);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {

            }
        };
        // Type 0 opens a money keyboard, used for both amount and unit price; any other value
        // opens a quantity keyboard.
        if (keyboardType == 0) {
            new KeyboardGeneralDialog(context, value, 0D, context.getString(R.string.common_label_enter_money_amount), onClickKeyboardDialog, ValueFormatType.MONEY).show(fragmentManager, "keyboard");
        } else {
            new KeyboardGeneralDialog(context, context.getString(R.string.common_label_enter_quantity), value, onClickKeyboardDialog, ValueFormatType.QUANTITY).show(fragmentManager, "keyboard");
        }
    }


    /**
     * Routes taps on the three numeric fields to showKeyboard with the field's current value as
     * the starting number.
     */
    private View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.etAmount:
                    showKeyboard(etAmount, orderDetailWrapper.getOrderDetail().getMoney(), 0);
                    break;
                case R.id.tvNumber:
                    showKeyboard(tvNumber, orderDetailWrapper.getOrderDetail().getQuantity(), 1);
                    break;
                case R.id.etUnitPrice:
                    showKeyboard(etUnitPrice, orderDetailWrapper.getOrderDetail().getPrice(), 0);
                    break;
            }
        }
    };

    /**
     * Plus and minus step the quantity by 1 and recompute money from the current price.
     */
    private View.OnClickListener quantityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            double quantity;
            double price;
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            switch (view.getId()) {
                case R.id.ivAdd:
                    quantity = orderDetail.getQuantity();
                    quantity += 1;
                    orderDetail.setQuantity(quantity);
                    price = orderDetail.getPrice();
                    // Money is rounded via roundUnitPrice, e.g. quantity 3 × price 12500 = 37500.
                    orderDetail.setMoney(MISACommon.roundUnitPrice(quantity * price));
                    refreshDisplay();
                    break;
                case R.id.ivSub:
                    // Minus acts only above 1, so a whole quantity stops at 1, while a fractional
                    // one such as 1.5 can drop to 0.5.
                    if (orderDetailWrapper.getOrderDetail().getQuantity() > 1) {
                        quantity = orderDetail.getQuantity();
                        quantity -= 1;
                        orderDetail.setQuantity(quantity);
                        price = orderDetail.getPrice();
                        orderDetail.setMoney(MISACommon.roundUnitPrice(quantity * price));
                        refreshDisplay();
                    }
                    break;
            }


        }
    };

    /**
     * Checks run in order: name, then quantity, then price. Fields are written into the
     * OrderDetail between the checks, so a later failure still leaves name, note, tax and kitchen
     * ID updated and the kitchen cached.
     */
    private boolean validateInput() {
        if (!hasText(etInventoryName)) {
            new vn.com.cyretro.qlnhcom.view.ToastMessageDialog(getActivity(), getString(R.string.add_inventory_msg_inventory_name_not_null)).show();
            return false;
        }
        OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
        orderDetail.setItemName(etInventoryName.getText().toString().trim());
        orderDetail.setDescription(etNote.getText().toString().trim());

        if (isVatEnabled) {
            Tax tax = (Tax) spnTax.getSelectedItem();

            if (tax != null) {
                // The tax amount is money × rate / 100, e.g. 200000 × 10 / 100.
                // With a null rate (no tax) the tax amount is 0.
                Double taxRate = tax.getTaxRate();
                if (taxRate != null) {
                    orderDetail.setTaxAmount(PreciseNumber.multiply(
                            orderDetail.getMoney(), taxRate).dividedBy(100).getValue());
                } else {
                    orderDetail.setTaxAmount(0d);
                }
                orderDetail.setTaxRate(taxRate);
            } else {
                // With VAT on but no tax selected, for example an empty tax list, no rate and no
                // tax amount are stored.
                orderDetail.setTaxRate(null);
                orderDetail.setTaxAmount(0d);
            }
        } else {
            orderDetail.setTaxRate(null);
            orderDetail.setTaxAmount(0d);
        }

        orderDetail.setPrintKitchenBarID(kitchenBarId);
        CukcukCache.getInstance().putString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);

        // Catches a quantity brought to zero or below, e.g. 0.5 after the minus button is not
        // caught but 0 is.
        if (orderDetailWrapper.getOrderDetail().getQuantity() <= 0) {
            new vn.com.cyretro.qlnhcom.view.ToastMessageDialog(getActivity(), getString(R.string.add_inventory_msg_quantity_not_null)).show();
            return false;
        }
        // The price is read from the displayed text, not the OrderDetail, and is required only
        // when prices include tax.
        if (isPriceIncludeTax && MISACommon.parseEditTextDouble(etUnitPrice).doubleValue() == 0) {
            new vn.com.cyretro.qlnhcom.view.ToastMessageDialog(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
            return false;
        }
        return true;
    }

    /**
     * Trả về true nếu control có text.
     *
     * @param editText control kiểm tra.
     * @return true nếu control có text.
     */
    private boolean hasText(TextView editText) {
        // Whitespace-only text counts as empty.
        return editText != null && editText.getText() != null
                && editText.getText().toString().trim().length() > 0;
    }

    private void loadOrderDetail() {
        if (orderDetailWrapper != null) {
            etInventoryName.setText(orderDetailWrapper.getOrderDetail().getItemName());
            // Money is restored from the saved amount because the keyboard and buttons work on
            // money while OK saves it to amount.
            orderDetailWrapper.getOrderDetail().setMoney(orderDetailWrapper.getOrderDetail().getAmount());
            etNote.setText(orderDetailWrapper.getOrderDetail().getDescription());
            refreshDisplay();
            if (isVatEnabled) {
                // The tax adapter exists only when VAT is on, so selection is attempted only then.
                selectTaxRate();
            }
        }
    }

    /**
     * A null rate matches only an entry with a null rate; non-null rates compare with
     * Double.compare, so 10.0 matches 10.0. With no match the spinner keeps its current selection.
     */
    private void selectTaxRate() {
        if (orderDetailWrapper != null) {
            Double taxRate = orderDetailWrapper.getOrderDetail().getTaxRate();
            int index = 0;
            for (Tax tax : taxAdapter.getTaxes()) {
                if (taxRate == null || tax.getTaxRate() == null) {
                    if (taxRate == tax.getTaxRate()) {
                        spnTax.setSelection(index);
                        break;
                    }
                } else if (Double.compare(taxRate, tax.getTaxRate()) == 0) {
                    spnTax.setSelection(index);
                    break;
                }
                index++;
            }
        }
    }

    private void setupKitchenBarSpinner() {
        try {
            List<Kitchen> kitchens = KitchenListBusiness.getAllKitchens();
            // With no kitchens the row is hidden and the cache is not read, so kitchenBarId stays
            // null.
            if (kitchens.isEmpty()) {
                lnKitchenBar.setVisibility(View.GONE);
                return;
            }
            // A not-selected entry, with no kitchen ID set here, is appended at the end of the
            // list.
            Kitchen notSelectedKitchen = new Kitchen();
            notSelectedKitchen.setKitchenName(getString(R.string.dialog_add_new_area_label_not_select));
            kitchens.add(notSelectedKitchen);
            AddItemDialogKitchenSpinnerAdapter adapter = new AddItemDialogKitchenSpinnerAdapter(getContext(), kitchens);
            spnKitchenBar.setAdapter(adapter);
            spnKitchenBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Kitchen kitchen = (Kitchen) parent.getItemAtPosition(position);
                        if (kitchen != null) {
                            // Each selection, including the one made by setSelection below,
                            // updates kitchenBarId.
                            kitchenBarId = kitchen.getKitchenID();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // The choice cached by the last saved line is restored, falling back to the current
            // kitchenBarId as the default.
            kitchenBarId = CukcukCache.getInstance().getStringOrDefault("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);

            // Selects the first kitchen whose ID equals the restored one; TextUtils.equals also
            // treats two nulls as equal.
            for (int i = 0; i < kitchens.size(); i++) {
                if (TextUtils.equals(kitchens.get(i).getKitchenID(), kitchenBarId)) {
                    spnKitchenBar.setSelection(i);
                    return;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    // </editor-fold>

    // <editor-fold desc="Khai báo class">
    private class TaxSpinnerAdapter extends BaseAdapter {

        /**
         * Returns the backing list, the same object as taxList, which selectTaxRate walks by
         * index.
         */
        public List<Tax> getTaxes() {
            return taxes;
        }

        @Override
        public Tax getItem(int i) {
            return taxes.get(i);
        }

        private List<Tax> taxes;
        private LayoutInflater inflater;
        private boolean alignRight;

        public TaxSpinnerAdapter(Context context, List<Tax> taxes) {
            this.taxes = taxes;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setAlignRight(boolean alignRightParent) {
            alignRight = alignRightParent;
        }

        @Override
        public int getCount() {
            // A null or empty list gives a count of 0.
            return taxes != null && !taxes.isEmpty() ? taxes.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView through a ViewHolder. The no-tax entry is recognized by a
            // null rate together with the ID set in createNoTaxOption and shows its description;
            // other entries show formatCoefficient of the rate followed by %.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (getItem(position).getTaxRate() == null
                    && TextUtils.equals(getItem(position).getTaxID(), "00000000-0000-0000-0000-000000000000")) {
                holder.nameText.setText(getItem(position).getDescription());
            } else {
                holder.nameText.setText(MISACommon.formatCoefficient(getItem(position).getTaxRate()) + "%");
            }

            if (alignRight) {
                holder.nameText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                holder.nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            // Padding is reset each time because convertView may be reused.
            convertView.setPadding(2, 2, 2, 2);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Collapsed spinner view: a null rate shows the not-applied text, other entries show
            // the rate followed by %.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.view_unit_spinner, parent, false);
            }
            TextView tvTitle = (TextView) v.findViewById(R.id.view_spinner_txtTitle);
            if (alignRight) {
                tvTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            if (getItem(position).getTaxRate() == null) {
                tvTitle.setText(getString(R.string.provisional_title_not_apply_tax_rate));
            } else {
                tvTitle.setText(MISACommon.formatCoefficient(getItem(position).getTaxRate()) + "%");
            }

            return v;
        }

        /**
         * Caches the name view so reused drop-down rows skip findViewById.
         */
        private class ViewHolder {
            TextView nameText;
        }
    }
    // </editor-fold>
}
