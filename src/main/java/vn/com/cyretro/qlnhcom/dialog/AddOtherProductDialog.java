/*
 * Shows a dialog for entering a free-text order item (name, note, unit price, quantity, money, an
 * optional VAT rate and a kitchen/bar), then either builds a new OrderDetail or updates the one
 * passed in. onCreate reads the two permission flags first. initView then wires the views and
 * builds the tax and kitchen spinners from those flags, and onActivityCreated fills the fields
 * from an existing detail; that order matters because updateView uses minusButton and taxAdapter,
 * which are created earlier. Price, quantity and money stay linked through updateAmount,
 * updateMoney and the money keypad, with the shared amount field holding the rounded total. On
 * accept the input is validated, the result goes to the OnClickDialog listener, and the chosen
 * kitchen ID is cached for the next time the dialog opens.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.AddItemDialogKitchenSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenListBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class AddOtherProductDialog extends BaseDialogFragment {

    @BindView(R.id.dig_add_other_product_txtMoney)
    TextView txtMoney;
    @BindView(R.id.dig_add_other_product_txtQuantity)
    TextView txtQuantity;
    @BindView(R.id.dig_add_other_product_txtNote)
    EditText txtNote;
    @BindView(R.id.dig_add_other_product_txtName)
    EditText txtName;
    @BindView(R.id.dig_add_other_product_txtPrice)
    TextView tvPrice;
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.title)
    LinearLayout title;
    /**
     * Detail being edited; null means the dialog creates a new item, and this decides both what
     * updateView fills in and which accept branch runs.
     */
    private OrderDetail orderDetail;
    /**
     * Order the new detail is attached to; only its ID and number are read, in
     * buildNewOrderDetail.
     */
    private Order order;
    /**
     * Rounded total of quantity times price, kept in step by updateAmount, updateMoney and the
     * money keypad; buildNewOrderDetail stores it as the new detail's amount.
     */
    private double amount;
    private OnClickDialog clickListener;
    @BindView(R.id.spnKitchenBar)
    Spinner spnKitchenBar;
    @BindView(R.id.lnKitchenBar)
    LinearLayout lnKitchenBar;
    @BindView(R.id.lnTaxVAT)
    LinearLayout lnTax;
    @BindView(R.id.spnTax)
    Spinner spnTax;
    /**
     * Tax rates behind the tax spinner; initView resets it to an empty list and setupTaxSpinner
     * replaces it with the database rows.
     */
    List<Tax> taxes;
    /**
     * True when unit prices are entered after or including VAT; it relabels the price title, shows
     * the required marker and makes a zero price invalid on accept.
     */
    private boolean taxIncluded;


    /**
     * Kitchen/bar chosen in the spinner, also seeded from the cache; accept writes it to the
     * detail and back to the cache.
     */
    private String kitchenBarId;
    private ImageView minusButton;
    private ImageView plusButton;

    @BindView(R.id.tvUnitPriceTitle)
    TextView tvUnitPriceTitle;
    @BindView(R.id.tvUnitPriceRequire)
    TextView tvUnitPriceRequire;

    /**
     * Set in onCreate only when both the permission and the database option allow several VAT
     * rates; it shows the tax row, creates taxAdapter and turns on tax calculation on accept.
     */
    boolean useMultipleVat = false;
    /**
     * Cleared by the first tax selection event; nothing else in the dialog reads it.
     */
    private boolean taxSpinnerInitial = true;

    /**
     * Empty constructor for the framework to recreate the fragment; order and orderDetail stay
     * null in that case.
     */
    public AddOtherProductDialog() {
    }

    /**
     * Builds the dialog for a given order; a null orderDetail puts it in add mode, while a
     * non-null one puts it in edit mode, where that object is changed in place.
     */
    @SuppressLint("ValidFragment")
    public AddOtherProductDialog(Order order, OrderDetail orderDetail, int position) {
        this.orderDetail = orderDetail;
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; binding here fills the @BindView fields before they
        // are used.
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, mView);
        return mView;
    }

    /**
     * clearfocus cac edittext
     */
    private void clearInputFocus() {
        // Called before each keypad or plus/minus action so the two text fields drop focus.
        txtName.clearFocus();
        txtNote.clearFocus();
    }


    /**
     * Selects the spinner row whose rate equals the detail's tax rate and leaves the selection
     * unchanged when none matches. Two non-null rates are compared by value with Double.compare,
     * so 10.0 matches a 10.0 row. Otherwise the == test holds only when both are null, which picks
     * the not-apply row for a detail without a rate. Relies on taxAdapter, so it is called only
     * when useMultipleVat is set, the same condition under which setupTaxSpinner ran.
     */
    private void selectCurrentTax() {
        if (orderDetail != null) {
            orderDetail.getTaxID();
            Double taxRate = orderDetail.getTaxRate();
            int position = 0;
            List<Tax> taxes = taxAdapter.getTaxes();

            for (Tax tax : taxes) {
                if (taxRate != null && tax.getTaxRate() != null) {
                    if (Double.compare(taxRate, tax.getTaxRate()) == 0) {
                        spnTax.setSelection(position);
                        break;
                    }
                } else if (taxRate == tax.getTaxRate()) {
                    spnTax.setSelection(position);
                    break;
                }
                position++;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are read here because initView and updateView branch on them, and onCreate
        // runs before the fragment's view is created.
        taxIncluded = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        useMultipleVat = PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate();
    }

    /**
     * tao moi orderdetail
     */
    private OrderDetail buildNewOrderDetail() {

        // Meant only for add mode: with an existing detail it returns null, and onClick calls it
        // only when orderDetail is null.
        if (orderDetail != null)
            return null;
        OrderDetail orderDetailTmp = new OrderDetail();
        orderDetailTmp.setOrderID(order.getOrderID());
        orderDetailTmp.setOrderNo(order.getOrderNo());
        orderDetailTmp.setOrderDetailID(MISACommon.generateUuid());
        orderDetailTmp.setItemName(txtName.getText().toString());
        orderDetailTmp.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        // The same parsed price fills the price, unit price and original price.
        double pricePerUnit = MISACommon.parseTextViewDouble(tvPrice);
        orderDetailTmp.setPrice(pricePerUnit);
        orderDetailTmp.setUnitPrice(pricePerUnit);
        orderDetailTmp.setOriginalPrice(pricePerUnit);
        orderDetailTmp.setQuantity(MISACommon.parseTextViewDouble(txtQuantity));
        // Amount comes from the rounded field while money is parsed from the displayed text, so
        // after updateMoney the two can differ by the rounding.
        orderDetailTmp.setAmount(amount);
        orderDetailTmp.setMoney(MISACommon.parseTextViewDouble(txtMoney));
        orderDetailTmp.setDescription(txtNote.getText().toString());
        orderDetailTmp.setEEditMode(EditMode.ADD);
        orderDetailTmp.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        // With several VAT rates, tax is amount times rate over 100 via PreciseNumber, e.g. 200000
        // at 10 gives 20000. A null rate (the not-apply row) is stored as the rate and no tax
        // amount is set.
        if (useMultipleVat) {
            Tax selected = (Tax) spnTax.getSelectedItem();
            if (selected != null) {
                Double rate = selected.getTaxRate();
                if (rate != null) {
                    double amountCal = PreciseNumber.multiply(orderDetailTmp.getAmount(), rate).dividedBy(100.0).getValue();
                    orderDetailTmp.setTaxAmount(amountCal);
                }
                orderDetailTmp.setTaxRate(rate);
            }
        } else {
            // Without multiple VAT the new item carries a zero rate and zero tax.
            orderDetailTmp.setTaxRate(0.0);
            orderDetailTmp.setTaxAmount(0.0d);
        }
        orderDetailTmp.setPrintKitchenBarID(kitchenBarId);
        // Remembers the kitchen so setupKitchenSpinner preselects it the next time the dialog
        // opens.
        CukcukCache.getInstance().putString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);

        return orderDetailTmp;
    }

    /**
     * khoi tao spinner khu vuc bep
     */

    private void setupKitchenSpinner() {
        try {

            // Loads the kitchens; an empty list hides the whole kitchen row and leaves
            // kitchenBarId unchanged.
            List<Kitchen> listKitchen = KitchenListBusiness.getAllKitchens();
            if (!listKitchen.isEmpty()) {
                // Appends a "not selected" entry at the end with only a name set, so choosing it
                // stores whatever ID that new Kitchen carries.
                Kitchen kitchenListNull = new Kitchen();
                kitchenListNull.setKitchenName(getString(R.string.dialog_add_new_area_label_not_select));
                listKitchen.add(kitchenListNull);
                AddItemDialogKitchenSpinnerAdapter kitchenSpinnerAdapter4 = new AddItemDialogKitchenSpinnerAdapter(getContext(), listKitchen);
                spnKitchenBar.setAdapter(kitchenSpinnerAdapter4);
                // Each selection copies the chosen kitchen's ID into kitchenBarId, which accept
                // writes to the detail.
                spnKitchenBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            Kitchen selectedItem = (Kitchen) adapterView.getItemAtPosition(i);
                            if (selectedItem != null) {
                                kitchenBarId = selectedItem.getKitchenID();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Prefers the ID cached by the last accept and falls back to the current value.
                // The loop selects the first kitchen with an equal ID, and TextUtils.equals also
                // treats two nulls as equal.
                kitchenBarId = CukcukCache.getInstance().getStringOrDefault("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);
                for (int i = 0; i < listKitchen.size(); i++) {
                    if (TextUtils.equals(listKitchen.get(i).getKitchenID(), kitchenBarId)) {
                        spnKitchenBar.setSelection(i);
                        break;
                    }
                }
            } else {
                lnKitchenBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private TaxAdapter taxAdapter;

    /**
     * khoi tao spinner tax
     */
    private void setupTaxSpinner() {
        try {
            // Tax list comes from the local database; the adapter keeps this same list object, so
            // the entry appended below also shows in the spinner.
            taxes = SQLiteInventoryItemBL.getInstance().getAllTax();

            taxAdapter = new TaxAdapter(getActivity(), taxes);

            // Outside Vietnam a not-apply row with a null rate is appended last; selectCurrentTax
            // and the adapter recognise it by that null rate.
            if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                taxes.add(createNotApplyTax());
            }

            taxAdapter.setAlignRight(true);
            spnTax.setAdapter(taxAdapter);


            // Selection recomputes nothing; the selected tax is read only when accept builds or
            // updates the detail.
            spnTax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // the first selection event comes from setting up the spinner
                        if (taxSpinnerInitial) {
                            taxSpinnerInitial = false;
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

    /**
     * Builds the not-apply row: a fixed ID, a null rate, and a localised description shown in the
     * drop-down.
     */
    private Tax createNotApplyTax() {
        Tax taxNotApplyTax = new Tax();
        taxNotApplyTax.setTaxID("00000000-0000-0000-0000-000000000000");
        taxNotApplyTax.setTaxRate(null);
        taxNotApplyTax.setDescription(getString(R.string.provisional_title_not_apply_tax_rate));
        return taxNotApplyTax;
    }

    /**
     * Recomputes the total after a price or quantity entry, e.g. 3 at 25000 gives 75000 after
     * roundAmount, and displays the rounded value.
     */
    private void updateAmount() {
        amount = MISACommon.roundAmount(MISACommon.parseTextViewDouble(txtQuantity) * MISACommon.parseTextViewDouble(tvPrice));
        txtMoney.setText(MISACommon.formatAmountWithMinDigits(amount));
    }


    /**
     * Used by the plus and minus buttons; unlike updateAmount it stores the rounded value in
     * amount but displays the unrounded product.
     */
    private void updateMoney() {
        double money = MISACommon.parseTextViewDouble(tvPrice) * MISACommon.parseTextViewDouble(txtQuantity);
        amount = MISACommon.roundAmount(money);
        txtMoney.setText(MISACommon.formatAmountWithMinDigits(money));
    }

    /**
     * Fills the form from an existing detail in edit mode; in add mode only the price is reset to
     * 0.
     */
    private void updateView() {
        if (this.orderDetail != null) {
            txtName.setText(orderDetail.getItemName());
            txtName.setSelection(txtName.getText().toString().length());
            // Money is shown as unit price times quantity rather than the stored money, and amount
            // is not set here.
            double moneyTmp = orderDetail.getUnitPrice() * orderDetail.getQuantity();
            txtMoney.setText(MISACommon.formatAmountWithMinDigits(moneyTmp));
            txtQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
            // Minus starts disabled in initView, so it is enabled only when the loaded quantity is
            // above 1.
            if (orderDetail.getQuantity() > 1) {
                minusButton.setEnabled(true);
                minusButton.setAlpha(1f);
            }

            tvPrice.setText(MISACommon.formatQuantity(orderDetail.getUnitPrice()));
            if (orderDetail.getDescription() != null) {
                txtNote.setText(orderDetail.getDescription());
                txtNote.setSelection(txtNote.getText().toString().length());
            }
            // Restores the tax row only when the tax spinner was built.
            if (useMultipleVat) {
                selectCurrentTax();
            }

        } else {
            tvPrice.setText("0");
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_add_other_product;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 0.6 times AppConfig.counter, truncated to an int.
        return (int) (AppConfig.counter * 0.6);
    }


    @Override
    public String getTAG() {
        return AddOtherProductDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        // Registers this dialog as click handler for the buttons and for the tappable price,
        // quantity and money fields; all of them are dispatched in onClick.
        ButterKnife.bind(this, view);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dig_search_customer_layout).setOnClickListener(this);
        minusButton = view.findViewById(R.id.img_minus);
        plusButton = view.findViewById(R.id.img_plus);
        LinearLayout img_close = view.findViewById(R.id.btn_title_dialog_close);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        // Label and required marker depend on taxIncluded, which onCreate has already read.
        tvUnitPriceTitle.setText(getString(taxIncluded ? R.string.common_label_after_tax_unit_price : R.string.common_label_unit_price));
        tvUnitPriceRequire.setVisibility(taxIncluded ? View.VISIBLE : View.GONE);
        txtMoney.setOnClickListener(this);
        // Quantity starts at 1, which is why minus is disabled at the end of this method.
        txtQuantity.setText(String.format("%s", 1));
        minusButton.setOnClickListener(this);
        txtQuantity.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tvTitle.setText(getString(R.string.create_order_btn_add_other_items));
        // Reset so that taxes is an empty list when the tax spinner is not built.
        taxes = new ArrayList<>();
        if (useMultipleVat) {
            lnTax.setVisibility(View.VISIBLE);
            setupTaxSpinner();
        } else {
            lnTax.setVisibility(View.GONE);
        }
        setupKitchenSpinner();

        minusButton.setEnabled(false);
        minusButton.setAlpha(0.5f);

    }

    /**
     * set event on click
     */
    public void setOnClickDialog(OnClickDialog clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after initView, so the views, spinners and adapter that updateView uses already
            // exist.
            updateView();
            // Posting defers showing the keyboard until txtName is attached and laid out.
            txtName.post(new Runnable() {
                @Override
                public void run() {
                    MISACommon.showKeyboard(txtName, getContext());
                }
            });
            txtMoney.setClickable(true);
            txtMoney.setEnabled(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Close and cancel hide the keyboard and dismiss without notifying the listener.
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel: {
                    MISACommon.hideKeyboardFromViewAndContext(txtName, getContext());
                    dismiss();
                    break;
                }
                case R.id.dialog_key_btnAccept: {
                    // Checks run in the order name, price, quantity; the first failure shows a
                    // toast and leaves the dialog open. A name of only spaces counts as empty.
                    if (txtName.getText().toString().trim().equalsIgnoreCase("")) {

                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.add_inventory_item_msg_name_empty));
                        dialog.show();
                        txtName.requestFocus();
                        return;
                    }
                    // With tax-included prices the parsed price must be non-zero; otherwise only
                    // empty text is rejected, so a price of 0 is accepted.
                    if (taxIncluded) {
                        if (MISACommon.parseTextViewDouble(tvPrice) == 0) {
                            ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.add_other_product_not_empty_price));
                            dialog.show();
                            return;
                        }
                    } else {
                        if (tvPrice.getText().toString().equalsIgnoreCase("")) {
                            ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.add_other_product_not_empty_price));
                            dialog.show();
                            return;
                        }
                    }

                    if (txtQuantity.getText().toString().equalsIgnoreCase("")) {
                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.add_other_product_not_empty_quantity));
                        dialog.show();
                        return;
                    }
                    MISACommon.hideKeyboardFromViewAndContext(txtName, getContext());
                    // Add mode builds a fresh detail and passes it with isNew true; nothing is
                    // built when no listener is set.
                    if (orderDetail == null) {
                        if (clickListener != null) {
                            clickListener.onClickAccept(AddOtherProductDialog.this, buildNewOrderDetail(), true);
                        }
                    } else {
                        // Edit mode changes the passed detail in place, even without a listener,
                        // and passes it with isNew false.
                        orderDetail.setItemName(txtName.getText().toString());
                        orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);

                        double pricePerUnit = MISACommon.parseTextViewDouble(tvPrice);
                        orderDetail.setPrice(pricePerUnit);
                        orderDetail.setUnitPrice(pricePerUnit);

                        orderDetail.setQuantity(MISACommon.parseTextViewDouble(txtQuantity));
                        orderDetail.setMoney(MISACommon.parseTextViewDouble(txtMoney));
                        // Both money and amount take the displayed money text here.
                        orderDetail.setAmount(MISACommon.parseTextViewDouble(txtMoney));
                        orderDetail.setDescription(txtNote.getText().toString());
                        // Same tax rule as for new items, except that a null rate sets the tax
                        // amount to 0, and without multiple VAT the rate becomes null instead of
                        // 0.
                        if (useMultipleVat) {
                            Tax selected = (Tax) spnTax.getSelectedItem();
                            if (selected != null) {
                                Double rate = selected.getTaxRate();
                                if (rate != null) {
                                    double amountCal = PreciseNumber.multiply(orderDetail.getAmount(), rate).dividedBy(100.0).getValue();
                                    orderDetail.setTaxAmount(amountCal);
                                } else {
                                    orderDetail.setTaxAmount(0d);
                                }

                                orderDetail.setTaxRate(rate);
                            }
                        } else {
                            orderDetail.setTaxRate(null);
                            orderDetail.setTaxAmount(0d);
                        }

                        orderDetail.setPrintKitchenBarID(kitchenBarId);
                        CukcukCache.getInstance().putString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);

                        // A detail still in ADD mode keeps that mode; any other mode becomes EDIT.
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        if (clickListener != null) {
                            clickListener.onClickAccept(AddOtherProductDialog.this, orderDetail, false);
                        }
                    }
                    dismiss();
                    break;
                }
                // Entering money derives the unit price as money divided by the current quantity,
                // e.g. 90000 for a quantity of 3 gives 30000.
                case R.id.dig_add_other_product_txtMoney: {
                    MISACommon.hideKeyboardFromViewAndContext(txtMoney, getActivity());
                    clearInputFocus();
                    KeyboardGeneralDialog inputAmountDialog = new KeyboardGeneralDialog(getActivity(), MISACommon.parseTextViewDouble(txtMoney), 0.0, getString(R.string.add_other_product_title_enter_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double newMember) {
                            try {
                                // Amount takes the entered value as is, without roundAmount.
                                amount = newMember;
                                txtMoney.setText(MISACommon.formatAmountWithMinDigits(amount));
                                double priceAdded = newMember / MISACommon.parseTextViewDouble(txtQuantity);
                                tvPrice.setText(MISACommon.formatAmount(priceAdded));
                                dialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double member) {
                            dialog.dismiss();
                        }
                    }, ValueFormatType.MONEY);
                    // This keypad is shown through getFragmentManager, while the price and
                    // quantity keypads use the child fragment manager.
                    inputAmountDialog.show(getFragmentManager(), "");
                    break;
                }

                // Entering a unit price recomputes the total through updateAmount.
                case R.id.dig_add_other_product_txtPrice: {
                    MISACommon.hideKeyboardFromViewAndContext(txtQuantity, getActivity());
                    clearInputFocus();
                    KeyboardGeneralDialog inputAmountDialog = new KeyboardGeneralDialog(getActivity(), MISACommon.parseTextViewDouble(tvPrice), 0.0, getString(R.string.add_other_product_enter_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double newMember) {
                            try {
                                tvPrice.setText(MISACommon.formatAmount(newMember));
                                updateAmount();
                                dialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double member) {
                            dialog.dismiss();
                        }
                    }, ValueFormatType.UNIT_PRICE);
                    inputAmountDialog.show(getChildFragmentManager(), inputAmountDialog.getTag());
                    break;
                }

                case R.id.dig_add_other_product_txtQuantity: {
                    MISACommon.hideKeyboardFromViewAndContext(txtQuantity, getActivity());
                    clearInputFocus();
                    KeyboardGeneralDialog inputAmountDialog = new KeyboardGeneralDialog(getActivity(), MISACommon.parseTextViewDouble(txtQuantity), 0.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double newMember) {
                            // A zero or negative quantity shows a toast and returns before
                            // dismiss, so the keypad stays open for another value.
                            if (newMember <= 0) {
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_keyboard_quantity_than_0)).show();
                                return;
                            }
                            txtQuantity.setText(MISACommon.formatQuantity(newMember));

                            updateAmount();
                            // Minus is disabled exactly at 1 and enabled otherwise; entering 0.5
                            // leaves it enabled even though a minus press then does nothing.
                            if (newMember.doubleValue() == 1) {
                                clearInputFocus();
                                minusButton.setEnabled(false);
                                minusButton.setAlpha(0.5f);
                            } else {
                                minusButton.setEnabled(true);
                                minusButton.setAlpha(1f);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double member) {
                            dialog.dismiss();
                        }
                    }, ValueFormatType.QUANTITY);
                    inputAmountDialog.show(getChildFragmentManager(), inputAmountDialog.getTag());
                    break;
                }
                // Tapping the background area only hides the keyboard.
                case R.id.dig_search_customer_layout: {
                    MISACommon.hideKeyboardFromViewAndContext(txtName, getContext());
                    break;
                }
                // Adds 1 and refreshes the money; because the count is parsed before adding, e.g.
                // 1 becomes 2, minus is enabled.
                case R.id.img_plus: {
                    clearInputFocus();
                    double currentCount = MISACommon.parseTextViewDouble(txtQuantity);
                    txtQuantity.setText(MISACommon.formatQuantity(currentCount + 1));
                    updateMoney();
                    if (currentCount + 1 > 1) {
                        minusButton.setEnabled(true);
                        minusButton.setAlpha(1f);
                    }
                    break;
                }
                // Subtracts 1 only when the count is above 1, so this button cannot take the
                // quantity below 1; reaching exactly 1, e.g. going from 2 to 1, disables minus
                // again.
                case R.id.img_minus: {
                    clearInputFocus();
                    double currentCount = MISACommon.parseTextViewDouble(txtQuantity);
                    if (currentCount > 1) {
                        txtQuantity.setText(MISACommon.formatQuantity(currentCount - 1));
                        updateMoney();
                        if (currentCount - 1 == 1) {
                            minusButton.setEnabled(false);
                            minusButton.setAlpha(0.5f);
                        }
                        plusButton.setEnabled(true);
                        plusButton.setAlpha(1f);
                    }
                    break;
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Spinner adapter over the shared tax list. The closed spinner and the drop-down use different
     * layouts, but both show a rate as a formatted coefficient followed by a percent sign.
     */
    private class TaxAdapter extends BaseAdapter {
        private List<Tax> taxes;
        private LayoutInflater layoutInflater;

        private boolean alignRight;

        /**
         * Keeps the list reference, so items added to that list later appear in the spinner.
         */
        TaxAdapter(Context context, List<Tax> taxes) {
            this.taxes = taxes;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public List<Tax> getTaxes() {
            return taxes;
        }

        @Override
        public Tax getItem(int position) {
            return taxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row ID.
            return position;
        }

        /**
         * Caches the label view of a drop-down row, stored as the row's tag for reuse.
         */
        private class ViewHolder {
            private TextView label;
        }

        public void setAlignRight(boolean alignRight) {
            this.alignRight = alignRight;
        }


        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            if (taxes == null || taxes.isEmpty()) return 0;
            return taxes.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View row = convertView;

            // Inflates only when no recycled row is given; otherwise the holder is taken back from
            // the row's tag.
            if (row == null) {
                holder = new ViewHolder();
                row = layoutInflater.inflate(R.layout.sp_item_unit, parent, false);
                holder.label = row.findViewById(R.id.sp_item_unit_txtName);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // The description is shown only for the row built by createNotApplyTax, matched by its
            // null rate and its ID; all other rows show the formatted rate.
            if (getItem(position).getTaxRate() == null && TextUtils.equals(getItem(position).getTaxID(), "00000000-0000-0000-0000-000000000000")) {
                holder.label.setText(getItem(position).getDescription());
            } else {
                holder.label.setText(MISACommon.formatCoefficient(getItem(position).getTaxRate()) + "%");
            }
            if (alignRight) {
                holder.label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.view_unit_spinner, parent, false);
            }
            TextView label = view.findViewById(R.id.view_spinner_txtTitle);
            if (alignRight) {
                label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            }

            // In the closed spinner any null rate shows the not-apply text, without checking the
            // ID.
            if (getItem(position).getTaxRate() == null) {
                label.setText(getString(R.string.provisional_title_not_apply_tax_rate));
            } else {
                label.setText(MISACommon.formatCoefficient(getItem(position).getTaxRate()) + "%");
            }
            return view;
        }
    }

    /**
     * Callback for whoever opens the dialog; isNew is true for an added item and false for an
     * edited one.
     */
    public interface OnClickDialog {
        void onClickAccept(AddOtherProductDialog dialog, OrderDetail orderDetail, boolean isNew);

        /**
         * The dialog's own close and cancel handlers dismiss without calling this.
         */
        void onClickCancel(AddOtherProductDialog dialog);
    }
}
