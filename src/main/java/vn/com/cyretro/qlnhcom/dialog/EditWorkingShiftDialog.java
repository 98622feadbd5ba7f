/*
 * Dialog fragment for editing the currently open shift record. After its view is created it loads
 * the branch's shifts and the current record, shows the matching shift's name and times, the
 * employee and the opening cash. When currency conversion is on, it swaps the single cash field
 * for one row per currency. Amounts are typed through KeyboardGeneralDialog; currency rows are
 * updated by CurrencyCashListener, which sets the package-visible edited flag. Both save buttons
 * total the currency rows into the record's opening cash, persist the record with its rows and
 * report the result to an IEditShiftOnClickListener. Cancel asks for confirmation only when edited
 * is set.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.Shift;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;

public class EditWorkingShiftDialog extends BaseDialogFragment {

    @BindView(R.id.llOpenCash)
    LinearLayout llOpenCash;
    @BindView(R.id.llOpenCashCurrency)
    LinearLayout llOpenCashCurrency;
    @BindView(R.id.layout_two_button)
    LinearLayout llFooter;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.divider)
    View divider;

    private TextView shiftNameText;
    private TextView moneyFirstShiftText;
    private TextView fromTimeText;
    private TextView toTimeText;
    @BindView(R.id.lnContentOtherNational)
    LinearLayout lnContentOtherNational;
    @BindView(R.id.title)
    LinearLayout llTitle;
    private TextView dialogTitleText;
    private TextView employeeNameText;
    private LinearLayout closeButtonLayout;
    private IEditShiftOnClickListener shiftListener;
    private List<Shift> shifts;
    private Shift currentShift;
    private ShiftRecord shiftRecord;
    /**
     * Starts empty, then is replaced by the database result, which the code treats as possibly
     * null. The currency rows shown are built from this same list, so edits to those rows are what
     * gets saved.
     */
    private List<ShiftRecordByCurrency> currencyRecords = new ArrayList<>();

    /**
     * Package-visible so CurrencyCashListener can set it. It is cleared only after a successful
     * saveAndClose.
     */
    boolean edited = false;

    @Nullable
    private ShiftRecordByCurrency findCurrencyRecord(String currencyId) {
        for (ShiftRecordByCurrency item : currencyRecords) {
            if (item.getCurrencyID().equals(currencyId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected int getDialogWidth() {
        // The width is 65% of AppConfig.counter, truncated to int; resizeWindow reuses the same
        // width when it caps the height.
        return (int) (AppConfig.counter * 0.65);
    }

    /**
     * The order matters: shifts and shiftRecord must be loaded before selectCurrentShift and
     * showOpeningCash read them. A null current record throws at the next line, and the catch
     * below then logs it and skips the remaining steps.
     */
    private void loadShiftData() {
        try {
            dialogTitleText.setText(getString(R.string.btn_edit_current_shift));
            shifts = SQLiteSAInvoiceBL.getInstance().getAllShift(MISACommon.getCachedBranchId());
            shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            employeeNameText.setText(shiftRecord.getCreatedBy());
            lnContentOtherNational.setVisibility(View.VISIBLE);
            selectCurrentShift();
            showOpeningCash();
            // With conversion on, the single opening-cash row is hidden and the per-currency
            // container is shown in its place.
            if (MISACommon.isCurrencyConversionEnabled()) {
                llOpenCash.setVisibility(View.GONE);
                llOpenCashCurrency.setVisibility(View.VISIBLE);

                if (shiftRecord != null) {
                    currencyRecords = SQLiteSAInvoiceBL.getInstance()
                            .getShiftRecordCurrencyByShiftRecordID(shiftRecord.getShiftRecordID());
                    if (currencyRecords != null && !currencyRecords.isEmpty()) {
                        addCurrencyViews(currencyRecords);
                    }
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Matches the record's shift ID against each shift with null-tolerant equality; the first
     * match wins. If nothing matches, currentShift stays null and the name and time labels are
     * left unchanged.
     */
    private void selectCurrentShift() {
        try {
            if (shifts == null
                    || shiftRecord == null) {
                return;
            }

            for (int i = 0; i < shifts.size(); i++) {
                Shift shift = shifts.get(i);
                if (TextUtils.equals(shiftRecord.getShiftID(), shift.getShiftID())) {
                    currentShift = shift;
                    shiftNameText.setText(shift.getShiftName());
                    showShiftTimes(currentShift);
                    break;
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sorts the list in place, which also reorders currencyRecords, then inflates one row per
     * currency into llOpenCashCurrency. Each row's click listener captures its own record and
     * amount label.
     */
    private void addCurrencyViews(List<ShiftRecordByCurrency> currencyShiftRecords) {
        try {
            if (!MISACommon.isCurrencyConversionEnabled()) {
                return;
            }
            Collections.sort(currencyShiftRecords, (o1, o2) -> compareCurrencies(o1, o2));

            for (ShiftRecordByCurrency currencyShiftRecord : currencyShiftRecords) {
                View root = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_open_cash_shift_currency, null);
                TextView tvcurency = root.findViewById(R.id.tvOpenCashCurrency);
                TextView tvOpenCashAmount = root.findViewById(R.id.tvOpenCashAmount);
                // This flag decides both the whole-number display and whether the keyboard allows
                // decimals for this row.
                boolean isCashType = currencyShiftRecord.isKhrOrLakNotMain();

                tvcurency.setText(getString(R.string.open_shift_first_money_currency, currencyShiftRecord.getCurrencyID()));
                tvOpenCashAmount.setText(isCashType ? MISACommon.formatAmountWithoutDecimals(currencyShiftRecord.getOpeningCash()) :
                        MISACommon.formatAmountWithMinDigits(currencyShiftRecord.getOpeningCash()));

                tvOpenCashAmount.setOnClickListener(v ->
                        editCurrencyCash(currencyShiftRecord, isCashType, tvOpenCashAmount, v)
                );
                llOpenCashCurrency.addView(root);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void postResize() {
        try {
            // Posting delays the measurement until after layout, so the decor view reports a real
            // height.
            rootView.post(() -> resizeWindow());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Limits the dialog height to 80% of the screen height
    private void resizeWindow() {
        try {
            double screenHeight = MISACommon.getScreenHeight(requireActivity());
            int maxHeight = (int) (screenHeight * 0.8);

            // Example: with a screen height of 1000, maxHeight is 800. A decor height of 900
            // resizes the window to 800, while a dialog 700 tall keeps its size.
            int rootViewHeight = getDialog().getWindow().getDecorView().getHeight();
            if (rootViewHeight > maxHeight) {
                getDialog().getWindow().setLayout(getDialogWidth(), maxHeight);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Main currency first, the rest ordered by currency ID
    private static int compareCurrencies(ShiftRecordByCurrency o1, ShiftRecordByCurrency o2) {
        // Example: with main currency VND and rows USD, VND, EUR, the order becomes VND, EUR, USD.
        if (o1.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            return -1;
        } else if (o2.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            return 1;
        } else {
            return o1.getCurrencyID().compareTo(o2.getCurrencyID());
        }
    }

    /**
     * When edited is set, ConfirmDialog offers two choices: its negative button discards the
     * changes through the listener's cancel, and its positive button saves through saveAndAccept.
     * This dialog never dismisses itself; closing is left to the listener.
     */
    private void onClickCancel() {
        try {
            if (edited) {
                ConfirmDialog confirmDialog = new ConfirmDialog(requireContext(), getString(R.string.confirm_close_dialog_when_user_edited), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int type) {
                        try {
                            if (shiftListener != null) {
                                shiftListener.onClickCancel(EditWorkingShiftDialog.this);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int type) {
                        saveAndAccept();
                    }
                });
                confirmDialog.setTitle(getString(R.string.concurency_dialog_title));
                confirmDialog.setHideCancelButton(false);
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setAcceptText(getString(R.string.btn_edit_current_shift));
                confirmDialog.show(getChildFragmentManager());
            } else {
                if (shiftListener != null) {
                    shiftListener.onClickCancel(this);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Accept stores the typed value unrounded and marks the record EDIT. It does not set edited,
     * so changing this field alone will not trigger the cancel confirmation.
     */
    private void onClickFirstMoney() {
        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getActivity(),
                shiftRecord.getOpeningCash(), 0d, getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                shiftRecord.setOpeningCash(data);
                shiftRecord.setEditMode(EditMode.EDIT.getValue());
                moneyFirstShiftText.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getOpeningCash()));
                keyboardGeneralDialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                keyboardGeneralDialog.dismiss();
            }
        }, ValueFormatType.MONEY);
        keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * The row is looked up again by currency ID and marked EDIT before the keyboard opens. A row
     * whose keyboard is cancelled therefore still counts as edited for saving.
     */
    private void editCurrencyCash(ShiftRecordByCurrency currencyShiftRecord, boolean isCashType, TextView tvOpenCashAmount, View v) {
        ShiftRecordByCurrency match = findCurrencyRecord(currencyShiftRecord.getCurrencyID());
        if (match == null) return;
        match.setEditMode(EditMode.EDIT.getValue());

        KeyboardGeneralDialog keyboard = new KeyboardGeneralDialog(getActivity(),
                match.getOpeningCash(), 0d, getString(R.string.open_shift_txt_money),
                new CurrencyCashListener(this, match, isCashType, tvOpenCashAmount), ValueFormatType.MONEY);
        // Cash-type rows get a keyboard without decimals, which matches the whole-number rounding
        // in CurrencyCashListener.
        keyboard.setAmountDecimalsEnabled(!isCashType);
        keyboard.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * The shift's opening cash follows its currency rows, totalled as the open-shift dialog does.
     */
    private void totalCurrencyRows() {
        // With no currency rows (conversion off or none stored), the opening cash keeps the value
        // typed in the single field; otherwise that value is overwritten by the sum.
        if (currencyRecords != null && !currencyRecords.isEmpty()) {
            shiftRecord.setOpeningCash(OpenShiftDialog.totalOpeningCash(currencyRecords));
            shiftRecord.setEditMode(EditMode.EDIT.getValue());
        }
    }

    /**
     * Totals the rows first so the saved record carries the sum. The edited flag is cleared only
     * on success, and the listener receives the success flag either way.
     */
    private void saveAndClose() {
        try {
            totalCurrencyRows();
            boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveShiftRecord(shiftRecord, currencyRecords, true);
            if (isSuccess){
                edited = false;
            }
            if (shiftListener != null) {
                shiftListener.onClickCloseShiftAndSave(this, isSuccess, shiftRecord);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The local boolean named shiftRecord shadows the field, so the record itself is reached
     * through this.shiftRecord. Unlike saveAndClose, this path leaves edited unchanged.
     */
    private void saveAndAccept() {
        try {
            totalCurrencyRows();
            boolean shiftRecord = SQLiteSAInvoiceBL.getInstance().saveShiftRecord(this.shiftRecord, currencyRecords, true);

            if (shiftListener != null) {
                shiftListener.onClickAccept(this, shiftRecord, this.shiftRecord);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    private void showOpeningCash() {
        moneyFirstShiftText.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getOpeningCash()));
    }


    /**
     * The shift's integer start and end times are rendered as 12-hour clock text.
     */
    private void showShiftTimes(Shift shift) {
        fromTimeText.setText(DateTimeUtils.formatMinutesOfDay(shift.getStartTimeAsInt(), "hh:mm a"));
        toTimeText.setText(DateTimeUtils.formatMinutesOfDay(shift.getEndTimeAsInt(), "hh:mm a"));
    }

    @Override
    public String getTAG() {
        return EditWorkingShiftDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_edit_working_shift;
    }

    /**
     * Every button and the opening-cash label route to onClick. The accept-and-print button is
     * reused as close-shift-and-save and made visible, and the title close button is shown.
     */
    @Override
    protected void initView(View view) {
        shiftNameText = view.findViewById(R.id.tvShiftName);
        moneyFirstShiftText = view.findViewById(R.id.tvMoneyFirstShift);
        toTimeText = view.findViewById(R.id.tvToTime);
        fromTimeText = view.findViewById(R.id.tvFromTime);
        dialogTitleText = view.findViewById(R.id.tv_dialog_title);
        employeeNameText = view.findViewById(R.id.tvEmployeeName);
        Button acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
        acceptButton.setOnClickListener(this);
        acceptButton.setText(getString(R.string.btn_edit_current_shift));
        Button acceptCloseButton = view.findViewById(R.id.dialog_key_btnAccept_and_print);
        acceptCloseButton.setOnClickListener(this);
        acceptCloseButton.setText(getString(R.string.btn_close_shift_and_save));
        acceptCloseButton.setVisibility(View.VISIBLE);

        View cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
        cancelButton.setOnClickListener(this);
        closeButtonLayout = view.findViewById(R.id.btn_title_dialog_close);
        closeButtonLayout.setVisibility(View.VISIBLE);
        closeButtonLayout.setOnClickListener(this);
        moneyFirstShiftText.setOnClickListener(this);
    }

    /**
     * Title close and Cancel share one path. Each branch logs its own exception so a failure
     * cannot escape the click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    onClickCancel();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    saveAndAccept();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            case R.id.dialog_key_btnAccept_and_print:
                try {
                    saveAndClose();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            case R.id.tvMoneyFirstShift:
                try {
                    onClickFirstMoney();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must run after super creates the view so the @BindView fields are set before
        // onViewCreated loads data into them. The returned Unbinder is not kept.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The height check is repeated on every resume.
        postResize();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            loadShiftData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Without a listener, save and cancel still run, but nobody is told and the dialog stays open.
     */
    public void setShiftListener(IEditShiftOnClickListener shiftListener) {
        this.shiftListener = shiftListener;
    }

    /**
     * The boolean in both save callbacks is the result of saveShiftRecord.
     */
    public interface IEditShiftOnClickListener {
        void onClickCancel(EditWorkingShiftDialog editWorkingShiftDialog);

        void onClickAccept(EditWorkingShiftDialog editWorkingShiftDialog, boolean isOpenShiftSuccess,
                           ShiftRecord shiftRecord);

        void onClickCloseShiftAndSave(EditWorkingShiftDialog editWorkingShiftDialog, boolean isOpenShiftSuccess,
                                      ShiftRecord shiftRecord);
    }

}
