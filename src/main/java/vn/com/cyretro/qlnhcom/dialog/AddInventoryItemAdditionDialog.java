/*
 * Shows a form for creating or editing one inventory item addition: a name, a category chosen from
 * a spinner, a price entered through a keypad dialog, and, when editing, an out-of-stock checkbox.
 * Listeners are attached first. Categories are then fetched on an I/O thread and bound on the main
 * thread, and only after that is the record created or fetched, so the spinner adapter exists when
 * an edited record's category is selected. The name, price, category and checkbox listeners write
 * straight into the shared inventoryItemAddition field, which the accept button validates and
 * hands to the business layer for saving.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter5;
import vn.com.cyretro.qlnhcom.business.InventoryItemAdditionBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategoryAddition;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.service.entites.Base5FoodServiceResult;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AddInventoryItemAdditionDialog extends BaseDialogFragment {
    /**
     * Shared business instance that supplies the category list, new and existing records, and
     * performs the save.
     */
    private final InventoryItemAdditionBusiness business = InventoryItemAdditionBusiness.getInstance();
    /**
     * Holds the category, record and save subscriptions; clearing it in onDestroy disposes any
     * still running, which also closes an open progress dialog through doOnDispose.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView titleText;
    private LinearLayout closeButton;
    private Button cancelButton;
    private Button acceptButton;
    private Spinner categorySpinner;
    private EditText nameInput;
    private TextView moneyText;
    private LinearLayout outOfStockLayout;
    private CheckBox outOfStockCheckBox;
    private UnitSpinnerAdapter5 adapter;
    /**
     * Stays null until loadArguments creates a new record or the fetched record arrives; every
     * input listener writes into it.
     */
    private InventoryItemAddition inventoryItemAddition;
    /**
     * Optional callback; while it is null, a successful save only shows the message and closes the
     * dialog.
     */
    private OnSaveAdditionSuccessfulListener saveListener;

    private void addDisposable(Disposable d) {
        disposables.add(d);
    }

    @Override
    protected int getDialogWidth() {
        // Width is 70 percent of AppConfig.counter, truncated to an int; a counter of 1000 gives
        // 700.
        return (int) (0.7 * AppConfig.counter);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_inventory_item_addition;
    }

    @Override
    protected void initView(View view) {
        titleText = view.findViewById(R.id.tv_dialog_title);
        closeButton = view.findViewById(R.id.btn_title_dialog_close);
        cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
        acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
        categorySpinner = view.findViewById(R.id.spnCategoryAddition);
        nameInput = view.findViewById(R.id.tvAdditionName);
        moneyText = view.findViewById(R.id.tvAdditionMoney);
        outOfStockLayout = view.findViewById(R.id.llOutOfStock);
        outOfStockCheckBox = view.findViewById(R.id.cbOutOfStock);
    }

    @Override
    public void onDestroy() {
        // Disposing pending fetches and saves stops their callbacks from reaching this fragment's
        // views after it is destroyed.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView runs before bindData so the listeners are in place when loaded values are
        // written into the widgets and copied back into the record.
        setupView();
        bindData();
    }

    private void setupView() {
        closeButton.setOnClickListener(v -> {
            try {
                // The keyboard is hidden before dismissing so it does not stay open over the
                // screen underneath.
                KeyboardUtils.hideSoftInput(requireActivity(), nameInput);
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });

        cancelButton.setOnClickListener(v -> {
            try {
                KeyboardUtils.hideSoftInput(requireActivity(), nameInput);
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });

        outOfStockCheckBox.setOnCheckedChangeListener(this::onOutOfStockChanged);

        moneyText.setOnClickListener(v -> {
            try {
                KeyboardUtils.hideKeyboard(requireActivity());
                nameInput.clearFocus();
                // The keypad is seeded with the shown amount parsed back to a number, plus 0.0, a
                // title and money formatting.
                KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                        getContext(),
                        MISACommon.parseNumber(moneyText.getText().toString()),
                        0.0,
                        getString(R.string.common_label_enter_money_amount),
                        new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                                try {
                                    moneyText.setText(MISACommon.formatAmount(amount));
                                    // One entered amount is copied to the unit price and to all
                                    // three tax amounts, so entering 25000 sets all four fields to
                                    // 25000 and shows it formatted.
                                    inventoryItemAddition.setUnitPrice(amount);
                                    inventoryItemAddition.setServeAtRestaurantTaxAmount(amount);
                                    inventoryItemAddition.setTakeAwayTaxAmount(amount);
                                    inventoryItemAddition.setDeliveryTaxAmount(amount);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }, ValueFormatType.MONEY
                );
                dialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The placeholder entry that bindCategories inserts at index 0 is stored as a
                    // null category ID, which clears the category; any other entry stores its own
                    // ID.
                    String categoryID = adapter.getItem(position).getItemID();
                    inventoryItemAddition.setInventoryItemCategoryAdditionID(
                            categoryID.equals("00000000-0000-0000-0000-000000000000") ? null : categoryID
                    );
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Runs on every edit, including the setText in showAddition, so the record's
                    // description tracks the field.
                    inventoryItemAddition.setDescription(s.toString());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        acceptButton.setOnClickListener(v -> {
            try {
                saveAddition();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });
    }

    private void onOutOfStockChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // The checkbox state is stored directly as the record's inactive flag.
            inventoryItemAddition.setInActive(isChecked);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Passing null opens the dialog in add mode; any other value is treated as the ID of a record
     * to fetch and edit.
     */
    public static AddInventoryItemAdditionDialog newInstance(String additionId) {
        AddInventoryItemAdditionDialog dialog = new AddInventoryItemAdditionDialog();
        Bundle args = new Bundle();
        args.putString("KeyInventoryItemAdditionID", additionId);
        dialog.setArguments(args);
        return dialog;
    }

    private void bindData() {
        try {
            // Categories load on an I/O thread and arrive on the main thread because
            // bindCategories touches views; on failure only a log entry is written, and
            // loadArguments never runs.
            addDisposable(
                    business.fetchInventoryItemCategories()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::bindCategories, AddInventoryItemAdditionDialog::handleLoadError)
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void bindCategories(List<InventoryItemCategoryAddition> categories) {
        try {
            List<ItemSpinner> items = new ArrayList<>();
            for (InventoryItemCategoryAddition c : categories) {
                items.add(new ItemSpinner(c.getInventoryItemCategoryAdditionID(), c.getInventoryItemCategoryAdditionName()));
            }
            // The placeholder is inserted at index 0 after the loop, so each category's spinner
            // position is its list position plus one; with two categories, the second sits at
            // position 2.
            items.add(0, new ItemSpinner("00000000-0000-0000-0000-000000000000", getString(R.string.add_inventory_item_label_not_select)));

            adapter = new UnitSpinnerAdapter5(requireContext(), items);
            categorySpinner.setAdapter(adapter);
            // Called only after the adapter is set, because showAddition searches this adapter to
            // select the record's category.
            loadArguments();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadArguments() {
        try {
            // Without arguments, the method returns before any record is created or fetched.
            if (getArguments() == null) return;

            String additionId = getArguments().getString("KeyInventoryItemAdditionID");
            if (additionId == null) {
                // Add mode: a new record comes from the business layer, and the out-of-stock row
                // stays hidden.
                inventoryItemAddition = business.createInventoryItemAddition();
                titleText.setText(getString(R.string.add_favorite_label_title_add));
                outOfStockLayout.setVisibility(View.GONE);
            } else {
                titleText.setText(getString(R.string.add_favorite_label_title_edit));
                outOfStockLayout.setVisibility(View.VISIBLE);

                // Edit mode fetches the record off the main thread; a failure is only logged.
                addDisposable(
                        business.fetchInventoryItemAdditionById(additionId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::showAddition, AddInventoryItemAdditionDialog::handleEditLoadError)
                );
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showAddition(InventoryItemAddition addition) {
        this.inventoryItemAddition = addition;
        // Marks the fetched record as an edit, so handleSaveResult picks the edit success message.
        inventoryItemAddition.setEditMode(EditMode.EDIT.getValue());

        nameInput.setText(addition.getDescription());
        moneyText.setText(MISACommon.formatAmount(addition.getUnitPrice()));

        // Selects the first entry whose ID equals the record's category ID. A null category ID
        // matches none, which leaves the spinner where it was. A selection change fires
        // onItemSelected, and that listener writes the same ID back.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ItemSpinner) adapter.getItems().get(i)).getItemID().equals(addition.getInventoryItemCategoryAdditionID())) {
                categorySpinner.setSelection(i);
                break;
            }
        }

        // If this changes the box, the checkbox listener writes the same value back into the
        // record.
        outOfStockCheckBox.setChecked(addition.isInActive());
    }

    private void saveAddition() {
        try {
            // Connectivity is checked before the name, so with no network the service error shows
            // even when the name is empty.
            if (!MISACommon.isNetworkConnected(MyApplication.getInstance())) {
                new ToastMessageDialog(requireContext(), getString(R.string.common_msg_error_service)).show();
                return;
            }

            // An empty name blocks the save and keeps the dialog open.
            if (MISACommon.isNullOrEmpty(inventoryItemAddition.getDescription())) {
                new ToastMessageDialog(requireContext(), getString(R.string.category_setting_error_empty_addition_name)).show();
                return;
            }

            ProgressDialog progressDialog = new ProgressDialog(requireContext());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.show();

            // The progress dialog is closed by whichever callback runs. If the subscription is
            // disposed first, for example when onDestroy clears the container, doOnDispose closes
            // it instead.
            addDisposable(
                    business.saveInventoryItemAddition(inventoryItemAddition)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnDispose(progressDialog::dismiss)
                            .subscribe(res -> handleSaveResult(progressDialog, res),
                                    err -> handleSaveError(progressDialog, err))
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void handleSaveResult(ProgressDialog dialog, Base5FoodServiceResult res) {
        try {
            dialog.dismiss();
            if (res.isSuccess()) {
                // The add message is chosen only when the edit mode equals ADD; records fetched
                // for editing were set to EDIT in showAddition.
                int msgId = inventoryItemAddition.getEditMode() == EditMode.ADD.getValue()
                        ? R.string.category_setting_add_addition_success
                        : R.string.category_setting_edit_addition_success;

                new ToastMessageDialog(requireContext(), getString(msgId)).show();
                // The caller is notified before the dialog closes.
                if (saveListener != null) saveListener.onSaveAdditionSuccessful();
                dismiss();
            } else {
                // A failed result leaves the dialog open with the entered values, so the user can
                // press accept again.
                new ToastMessageDialog(requireContext(), getString(R.string.common_msg_error)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Load failures are wrapped in an Exception and logged, and no message is shown to the user.
     */
    private static void handleLoadError(Throwable e) {
        MISACommon.logException(new Exception(e));
    }

    /**
     * Same handling as handleLoadError, used for the single-record fetch in edit mode.
     */
    private static void handleEditLoadError(Throwable e) {
        MISACommon.logException(new Exception(e));
    }

    /**
     * Closes the progress dialog, shows the generic error and logs the cause; the form stays open.
     */
    private void handleSaveError(ProgressDialog dialog, Throwable e) {
        dialog.dismiss();
        new ToastMessageDialog(requireContext(), getString(R.string.common_msg_error)).show();
        MISACommon.logException(new Exception(e));
    }

    /**
     * The base class click hook does nothing here, because each button gets its own listener in
     * setupView.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Must be set before a save completes for the caller to hear about it.
     */
    public void setSaveListener(OnSaveAdditionSuccessfulListener listener) {
        this.saveListener = listener;
    }

    @Override
    public String getTAG() {
        // Fixed tag string returned to the base class.
        return "AddInventoryItemDialog";
    }

    /**
     * Called once after a successful save, just before the dialog dismisses itself.
     */
    public interface OnSaveAdditionSuccessfulListener {
        void onSaveAdditionSuccessful();
    }
}
