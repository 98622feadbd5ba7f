/*
 * Builds and saves a new shift record when a cashier opens a shift, using one of two layouts. The
 * compact layout is used when the national type is Germany and
 * AppController.isConnectServerOffline is set; otherwise a fuller layout with shift, cashier and
 * employee spinners is shown. onCreate creates the record with a fresh ID, the views are bound in
 * onCreateView and initView, and onActivityCreated fills the layout, the per-currency opening-cash
 * rows and the zeroed counts, so these steps depend on that order. Every input writes straight
 * into the shared shiftRecord field. Accepting goes through onClickAccept, which in Germany mode
 * first asks the server about an unclosed record and otherwise goes straight to submitShiftRecord.
 * Both paths end in saveShiftRecord, which stores the record, reports to the IOnClickListener and
 * sends an open-shift event.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CashierAdapter;
import vn.com.cyretro.qlnhcom.adapter.EmployeeAdapter;
import vn.com.cyretro.qlnhcom.adapter.ShiftSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.OpenShiftEventBuilder;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.Cashier;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.Shift;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CheckOpenShiftRecordResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Views registered with setOnClickListener(this) in initView report their clicks to onClick below,
 * and the other overrides give the base class the layout, width and tag it asks for.
 */
public class OpenShiftDialog extends BaseDialogFragment {

    /**
     * Receives the accept, cancel and force-finish outcomes. It may be null, and then accept and
     * cancel results go unreported.
     */
    private IOnClickListener dialogListener;
    private NationalLanguage2 nationalType;
    private TextView invoiceCountText;
    private TextView cardCountText;
    private TextView voucherCountText;
    private TextView openingCashText;
    private Spinner shiftSpinner;
    private ShiftSpinnerAdapter shiftAdapter;
    private Spinner cashierSpinner;
    private CashierAdapter cashierAdapter;
    private Spinner employeeSpinner;
    private EmployeeAdapter employeeAdapter;
    private TextView fromTimeText;
    private TextView toTimeText;
    private CheckBox numberCheckBox;
    /**
     * Shifts of the cached branch, loaded once in loadNationalLayout. onClickAccept refuses to
     * open a shift when this is null or empty.
     */
    private List<Shift> shifts;
    /**
     * The branch's current shift as read from the database, used only to preselect the matching
     * entry in shifts. It may be null.
     */
    private Shift currentShift;
    /**
     * The shift the record will be opened for. It is set by loadShifts, by the shift spinner or by
     * the Germany branch of loadNationalLayout, and each of these copies its ID into shiftRecord.
     */
    private Shift selectedShift;
    private LinearLayout invoiceLayout;
    private LinearLayout employeeLayout;
    private LinearLayout cashierLayout;
    private TextView collapseText;
    /**
     * False while the invoice, employee and voucher rows are hidden. collapseDetails draws the
     * collapsed look that matches the initial false, and toggleDetails flips it.
     */
    private boolean detailsExpanded;
    private TextView cardVoucherTitleText;
    private TextView titleText;
    /**
     * The cashier chosen in the spinner, or the first free one found by loadCashiers.
     * submitShiftRecord uses its employee ID to decide whether to ask for a forced finish instead
     * of saving.
     */
    private Cashier selectedCashier;
    /**
     * The record being built. Every input writes into it, and checkShiftRecord may swap it for the
     * server's record before saving.
     */
    private ShiftRecord shiftRecord;
    /**
     * Record whose counts and cash are copied when numberCheckBox is checked. It starts as the
     * branch's previous shift record and is replaced by the chosen cashier's previous record in
     * loadCashiers and in the cashier spinner listener.
     */
    private ShiftRecord previousRecord;
    /**
     * True only for the Germany layout with AppController.isConnectServerOffline set. It is fixed
     * once in initView and then decides the width, the accept flow and the save path.
     */
    private boolean germanyMode;
    /**
     * One entry per currency row built by loadCurrencyInputs, in on-screen order with the main
     * currency first. It stays empty when currency conversion is off, and it is saved together
     * with shiftRecord.
     */
    private List<ShiftRecordByCurrency> currencyRecords = new ArrayList<>();
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.llOpenCash)
    LinearLayout llOpenCash;
    @BindView(R.id.llOpenCashCurrency)
    LinearLayout llOpenCashCurrency;
    @BindView(R.id.layout_two_button)
    LinearLayout llFooter;
    @BindView(R.id.title)
    LinearLayout llTitle;
    @BindView(R.id.lnContentOtherNational)
    LinearLayout lnContentOtherNational;
    @BindView(R.id.tvGermanyCashierTitle)
    TextView tvGermanyCashierTitle;
    @BindView(R.id.tvGermanyOpeningCash)
    TextView tvGermanyOpeningCash;
    @BindView(R.id.lnContentGermany)
    LinearLayout lnContentGermany;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife binds the @BindView fields and the @OnClick handler here, so those fields
        // are null until this line has run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Android runs onCreate before the view is created, so nationalType is ready when
            // initView derives germanyMode from it.
            nationalType = PermissionManager.getNationalType();
            // Default source for copying previous values. loadCashiers and the cashier spinner may
            // replace it with the chosen cashier's previous record.
            previousRecord = SQLiteSAInvoiceBL.getInstance().getBeforeShiftRecord();
            shiftRecord = new ShiftRecord();
            shiftRecord.setRecordVersion(AppConfig.defaultPort);
            shiftRecord.setEditMode(EditMode.ADD.getValue());
            // Together with edit mode ADD, this fresh ID marks the record as new.
            // loadCurrencyInputs copies the ID into each currency row so the rows point at this
            // record.
            shiftRecord.setShiftRecordID(MISACommon.generateUuid());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // titleText is looked up in initView, so the view must already be set up by the time
            // this runs.
            titleText.setText(getString(R.string.open_shift_title));
            // The order matters: the record is prepared first, then the layout is built, then the
            // currency rows, which need shiftRecord's ID and the llOpenCashCurrency container.
            prepareShiftRecord();
            loadNationalLayout(nationalType);
            loadCurrencyInputs();
            // Counts and opening cash start at zero after the layout has loaded, which matches the
            // zero texts written by resetCountTexts and by the Germany opening-cash line.
            shiftRecord.setSAInvoiceQuantity(0);
            shiftRecord.setCardQuantity(0);
            shiftRecord.setVoucherQuantity(0);
            shiftRecord.setOpeningCash(0.0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        // The Germany layout uses 48% of AppConfig.counter and the fuller layout 65%. With a value
        // of 1000 that gives 480 or 650, truncated by the int cast. resizeDialog reuses this
        // width.
        return germanyMode
                ? (int) (AppConfig.counter * 0.48)
                : (int) (AppConfig.counter * 0.65);
    }

    @Override
    public String getTAG() {
        return OpenShiftDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_open_shift;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is posted so that it runs after the dialog has been laid out and its height is
        // known.
        scheduleResize();
    }

    /**
     * Fills the shift ID, start time and branch from selectedShift when one is set, and takes the
     * employee ID from previousRecord's user ID. When onActivityCreated makes its first call, the
     * layout code has not yet picked a shift, so only the employee part applies.
     */
    private void prepareShiftRecord() {
        if (selectedShift != null) {
            shiftRecord.setShiftID(selectedShift.getShiftID());
            Calendar weekEnd = MISACommon.getCurrentCalendar();
            Calendar weekStart = MISACommon.getCurrentCalendar();
            weekStart.setTime(selectedShift.getStartTime());
            // The start time is the current moment, not the shift's own start. Every path below
            // that picks a shift does the same.
            shiftRecord.setStartTime(weekEnd.getTime());
            shiftRecord.setBranchID(MISACommon.getCachedBranchId());
        }

        if (shiftRecord != null && previousRecord != null) {
            // The previous record's user ID stands in as the employee. loadEmployees may override
            // it with the employee found for the chosen cashier, and submitShiftRecord fills in
            // the cached employee only if it is still empty.
            shiftRecord.setEmployeeID(previousRecord.getUserID());
        }
    }

    /**
     * Adds one input row and one ShiftRecordByCurrency per currency when currency conversion is
     * on. Otherwise it returns at once and currencyRecords stays empty, so submitShiftRecord keeps
     * the single opening-cash value.
     */
    private void loadCurrencyInputs() {
        try {
            if (!MISACommon.isCurrencyConversionEnabled()) return;

            List<CurrencyConverterModel> currencies = new ArrayList<>(
                    MISACommon.dbOptionValues.getCurrencyConverter());
            // The list is copied before the main currency is inserted, so the shared option values
            // are left untouched. With two converter entries the screen shows three rows, the main
            // currency at the top.
            currencies.add(0, MISACommon.getMainCurrencyConverter());

            for (CurrencyConverterModel currency : currencies) {
                View currencyView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_open_cash_shift_currency, null);

                TextView currencyText = currencyView.findViewById(R.id.tvOpenCashCurrency);
                TextView amountText = currencyView.findViewById(R.id.tvOpenCashAmount);

                // When isKhrOrLakNotMain is true, the row shows the whole-number format and the
                // keyboard opened for it has decimals turned off.
                boolean integerOnly = currency.isKhrOrLakNotMain();

                currencyText.setText(getString(R.string.open_shift_first_money_currency,
                        currency.getCurrencyID()));
                amountText.setText(integerOnly
                        ? MISACommon.formatAmount(0.0)
                        : MISACommon.formatAmountWithMinDigits(0.0));

                // Each click looks its record up by currency ID, so two entries with the same ID
                // would both edit the first matching record.
                amountText.setOnClickListener(v -> showOpeningCashKeyboard(currency, integerOnly, amountText, v));

                llOpenCashCurrency.addView(currencyView);

                // Each record carries the dialog's shiftRecord ID and the exchange rate in force
                // now. totalOpeningCash later multiplies the entered cash by this stored rate.
                ShiftRecordByCurrency item = new ShiftRecordByCurrency();
                item.setShiftRecordByCurrencyID(MISACommon.generateUuid());
                item.setShiftRecordID(shiftRecord.getShiftRecordID());
                item.setCurrencyID(currency.getCurrencyID());
                item.setExchangeRate(currency.getExchangeRate());
                Date now = MISACommon.getCurrentDate();
                item.setCreatedDate(now);
                item.setModifiedDate(now);
                item.setModifiedBy(MISACommon.getCachedUserFullName());
                item.setCreatedBy(MISACommon.getCachedUserFullName());
                item.setEditMode(EditMode.ADD.getValue());
                currencyRecords.add(item);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the number pad seeded with the currency record's current opening cash, and hands the
     * record, the decimals flag and the row's text view to OpeningCashListener. Nothing opens if
     * no record has that currency ID.
     */
    private void showOpeningCashKeyboard(CurrencyConverterModel currency, boolean integerOnly, TextView target, View anchor) {
        ShiftRecordByCurrency record = findCurrencyRecord(currency.getCurrencyID());
        if (record == null) return;

        KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(
                getActivity(),
                Double.valueOf(record.getOpeningCash()),
                0.0,
                getString(R.string.open_shift_txt_money),
                new OpeningCashListener(this, record, integerOnly, target),
                ValueFormatType.MONEY
        );
        keyboardDialog.setAmountDecimalsEnabled(!integerOnly);
        keyboardDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }
    /**
     * Loads the branch's shifts and current shift, then builds one of the two layouts. The Germany
     * offline layout shows only the shift name and the opening cash. The other layout wires and
     * fills the spinners, resets the counts and starts collapsed.
     */
    private void loadNationalLayout(NationalLanguage2 nationalType) {
        try {
            shifts = SQLiteSAInvoiceBL.getInstance().getAllShift(MISACommon.getCachedBranchId());
            currentShift = SQLiteSAInvoiceBL.getInstance().getCurrentShift(MISACommon.getCachedBranchId());

            if (nationalType == NationalLanguage2.GERMANY && AppController.isConnectServerOffline) {
                lnContentGermany.setVisibility(View.VISIBLE);
                lnContentOtherNational.setVisibility(View.GONE);
                // With a current shift, only an exact ID match in shifts is accepted. No match
                // leaves selectedShift null and the title blank.
                if (currentShift != null) {
                    Shift matched = findMatchingShift(currentShift);
                    selectedShift = matched;
                    if (selectedShift != null) {
                        shiftRecord.setShiftID(selectedShift.getShiftID());
                        Calendar cal = MISACommon.getCurrentCalendar();
                        shiftRecord.setStartTime(cal.getTime());
                    }
                } else {
                    // findCurrentShift calls back before it returns, so selectedShift is already
                    // set when the title is written below. With an empty shift list it returns
                    // without calling back.
                    findCurrentShift(new vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog.ICurrentShiftResult() {
                        @Override
                        public void onFindSuccess(Shift shift, Date now) {
                            if (shift != null) {
                                selectedShift = shift;
                                shiftRecord.setShiftID(selectedShift.getShiftID());
                                shiftRecord.setStartTime(now);
                            }
                        }

                        @Override
                        public void onFindFailed() { }
                    });
                }
                tvGermanyCashierTitle.setText(selectedShift != null ? selectedShift.getShiftName() : "");
                tvGermanyOpeningCash.setText(MISACommon.formatAmountWithMinDigits(0.0));
            } else {
                lnContentGermany.setVisibility(View.GONE);
                lnContentOtherNational.setVisibility(View.VISIBLE);
                // Listeners are attached before the adapters are filled, so the selections made by
                // loadCashiers and loadShifts can also reach them.
                setupSpinnerListeners();
                // loadCashiers must run before loadEmployees, which looks up the previous employee
                // by the cashier ID set here.
                loadCashiers();
                loadShifts();
                loadEmployees();
                resetCountTexts();

                numberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        toggleCopyPrevious(isChecked);
                    }
                });

                collapseDetails();
            }

            // The copy-previous checkbox and the cashier row are shown only for Germany, in either
            // layout.
            numberCheckBox.setVisibility(this.nationalType == NationalLanguage2.GERMANY
                    ? View.VISIBLE : View.GONE);
            cashierLayout.setVisibility(this.nationalType == NationalLanguage2.GERMANY
                    ? View.VISIBLE : View.GONE);

            // Outside Germany, the cashier picked by loadCashiers is overwritten with a fixed ID
            // and the cashier name is cleared.
            if (this.nationalType != NationalLanguage2.GERMANY) {
                shiftRecord.setCashierID("00000000-0000-0000-0000-000000000000");
                shiftRecord.setCashierName(null);
            }

            // With currency conversion on, the single opening-cash field gives way to the
            // per-currency rows.
            if (MISACommon.isCurrencyConversionEnabled()) {
                llOpenCash.setVisibility(View.GONE);
                llOpenCashCurrency.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Draws the initial collapsed state, matching detailsExpanded starting false. Unlike
     * toggleDetails, it leaves the cashier row's visibility alone.
     */
    private void collapseDetails() {
        collapseText.setText(getString(R.string.open_shift_expand));
        collapseText.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_collapse_bottom, 0);
        invoiceLayout.setVisibility(View.GONE);
        employeeLayout.setVisibility(View.GONE);
        cardVoucherTitleText.setVisibility(View.INVISIBLE);
        voucherCountText.setVisibility(View.INVISIBLE);
    }

    /**
     * When checked, copies the invoice, card and voucher counts and uses the previous put-in cash
     * as opening cash. When unchecked, zeros them. If it is checked and there is no
     * previousRecord, the values stay as they are. The texts are refreshed in every case.
     */
    private void toggleCopyPrevious(boolean copyPrevious) {
        if (!copyPrevious) {
            shiftRecord.setSAInvoiceQuantity(0);
            shiftRecord.setCardQuantity(0);
            shiftRecord.setVoucherQuantity(0);
            shiftRecord.setOpeningCash(0.0);
        } else if (previousRecord != null) {
            shiftRecord.setSAInvoiceQuantity(previousRecord.getSAInvoiceQuantity());
            shiftRecord.setCardQuantity(previousRecord.getCardQuantity());
            shiftRecord.setVoucherQuantity(previousRecord.getVoucherQuantity());
            shiftRecord.setOpeningCash(previousRecord.getPutInCash());
        }
        updateView();
    }

    /**
     * Sets up the shift spinner and preselects a shift, stopping at the first hit. With a current
     * shift the match is by shift ID. Without one it takes the first shift in list order whose
     * start, converted by minutesToDate, is after now. If the starts convert to 08:00, 14:00 and
     * 20:00 and it is 10:30, index 1 is chosen. If nothing qualifies, no selection is made here
     * and the time texts stay unset.
     */
    private void loadShifts() {
        try {
            shiftAdapter = new ShiftSpinnerAdapter(getActivity(), shifts);

            shiftSpinner.setAdapter(shiftAdapter);
            shiftAdapter.notifyDataSetChanged();

            // The adapter is set even for a null list; only the preselection needs the shifts.
            if (shifts == null) return;

            if (currentShift != null) {
                for (int i = 0; i < shifts.size(); i++) {
                    Shift shift = shifts.get(i);
                    if (TextUtils.equals(currentShift.getShiftID(), shift.getShiftID())) {
                        selectedShift = shift;
                        shiftSpinner.setSelection(i);
                        if (selectedShift != null) {
                            shiftRecord.setShiftID(selectedShift.getShiftID());
                            Calendar weekEnd = MISACommon.getCurrentCalendar();
                            shiftRecord.setStartTime(weekEnd.getTime());
                        }
                        showShiftTimes(selectedShift);
                        return;
                    }
                }
            } else {
                Date now = MISACommon.getCurrentDate();
                for (int i = 0; i < shifts.size(); i++) {
                    Shift shift = shifts.get(i);
                    if (DateTimeUtils.minutesToDate(shift.getStartTimeAsInt()).after(now)) {
                        selectedShift = shift;
                        shiftSpinner.setSelection(i);
                        if (selectedShift != null) {
                            shiftRecord.setShiftID(selectedShift.getShiftID());
                            shiftRecord.setStartTime(now);
                        }
                        showShiftTimes(selectedShift);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Start and end are integers passed to formatMinutesOfDay and shown in 12-hour form with
     * AM/PM.
     */
    private void showShiftTimes(Shift shift) {
        fromTimeText.setText(DateTimeUtils.formatMinutesOfDay(
                shift.getStartTimeAsInt(), "hh:mm a"));
        toTimeText.setText(DateTimeUtils.formatMinutesOfDay(
                shift.getEndTimeAsInt(), "hh:mm a"));
    }

    /**
     * Fills the employee spinner with the branch's cashier employees, dropping any whose code
     * equals "system" in any letter case. If the record has a cashier ID, it then selects and
     * records the employee of that cashier's previous shift, provided that employee is in the
     * filtered list.
     */
    private void loadEmployees() {
        try {
            List<Employee> employees = new ArrayList<>();
            employees = SQLiteSAInvoiceBL.getInstance()
                    .getAllCashierEmployee(MISACommon.getCachedBranchId());
            List<Employee> displayEmployees = new ArrayList<>();

            for (Employee employee : employees) {
                if (employee.getEmployeeCode() != null
                        && employee.getEmployeeCode().equalsIgnoreCase("system")) {
                    continue;
                }
                displayEmployees.add(employee);
            }

            employeeAdapter = new EmployeeAdapter(getActivity(), displayEmployees);
            employeeSpinner.setAdapter(employeeAdapter);

            // The record's cashier ID comes from loadCashiers, which runs just before this method.
            if (shiftRecord != null && shiftRecord.getCashierID() != null) {
                Employee prevEmp = SQLiteSAInvoiceBL.getInstance()
                        .getEmployeePreviousShift(shiftRecord.getCashierID());
                if (prevEmp != null) {
                    for (int i = 0; i < displayEmployees.size(); i++) {
                        Employee employee = displayEmployees.get(i);
                        if (TextUtils.equals(prevEmp.getEmployeeID(), employee.getEmployeeID())) {
                            shiftRecord.setEmployeeID(employee.getEmployeeID());
                            employeeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }

            employeeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lists the cashiers open for the branch behind a title entry at index 0. It then picks the
     * first cashier with no employee ID, stores that cashier in the record and loads its previous
     * record. If every cashier has an employee, none is picked and the record's cashier ID is left
     * as it was.
     */
    private void loadCashiers() {
        try {
            List<Cashier> cashiers = SQLiteSAInvoiceBL.getInstance()
                    .getCashierOpenForCombo(MISACommon.getCachedBranchId());
            Cashier placeholder = new Cashier();
            placeholder.setTitle(true);
            // The returned list must accept an insert at index 0. The title entry shifts every
            // cashier down by one, which is why the search starts at 1.
            cashiers.add(0, placeholder);

            cashierAdapter = new CashierAdapter(getActivity(), cashiers);
            cashierSpinner.setAdapter(cashierAdapter);

            for (int i = 1; i < cashiers.size(); i++) {
                Cashier cashier = cashiers.get(i);
                if (!TextUtils.isEmpty(cashier.getEmployeeID())) continue;

                selectedCashier = cashier;
                shiftRecord.setCashierID(cashier.getCashierID());
                shiftRecord.setCashierName(cashier.getCashierName());
                previousRecord = SQLiteSAInvoiceBL.getInstance()
                        .getInformationCashierPreviousByCashierID(
                                MISACommon.getCachedBranchId(), selectedCashier.getCashierID());
                cashierSpinner.setSelection(i);
                break;
            }

            cashierAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Changing the shift updates the time texts and the record's shift and start time. Changing
     * the cashier stores it and reloads its previous record. When numberCheckBox is checked, it
     * also copies that record's counts and cash and moves the employee spinner to that record's
     * employee.
     */
    private void setupSpinnerListeners() {
        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Shift selected = shiftAdapter.getItem(position);
                    selectedShift = selected;
                    showShiftTimes(selected);
                    updateShiftRecordTime();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        cashierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Cashier selected = cashierAdapter.getItem(position);
                    // Entries with no cashier ID, such as the title entry, are ignored and leave
                    // the earlier choice in place.
                    if (selected == null || TextUtils.isEmpty(selected.getCashierID())) return;

                    selectedCashier = selected;
                    shiftRecord.setCashierID(selected.getCashierID());
                    shiftRecord.setCashierName(selected.getCashierName());
                    previousRecord = SQLiteSAInvoiceBL.getInstance()
                            .getInformationCashierPreviousByCashierID(
                                    MISACommon.getCachedBranchId(), selectedCashier.getCashierID());

                    // The copy mirrors toggleCopyPrevious but uses the newly chosen cashier's
                    // previous record.
                    if (numberCheckBox.isChecked()) {
                        shiftRecord.setSAInvoiceQuantity(previousRecord.getSAInvoiceQuantity());
                        shiftRecord.setCardQuantity(previousRecord.getCardQuantity());
                        shiftRecord.setVoucherQuantity(previousRecord.getVoucherQuantity());
                        shiftRecord.setOpeningCash(previousRecord.getPutInCash());
                        // Find and select the employee from previous record
                        for (int i = 0; i < employeeAdapter.getCount(); i++) {
                            Employee employee = employeeAdapter.getItem(i);
                            if (TextUtils.equals(employee.getEmployeeID(), previousRecord.getEmployeeID())) {
                                employeeSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    // Refreshes the four texts whether or not values were copied.
                    updateView();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * The recorded start time is the moment of selection, not the shift's start hour.
     */
    private void updateShiftRecordTime() {
        if (shiftRecord != null && selectedShift != null) {
            shiftRecord.setShiftID(selectedShift.getShiftID());
            Calendar calendar = MISACommon.getCurrentCalendar();
            shiftRecord.setStartTime(calendar.getTime());
        }
    }

    /**
     * Shows zero for the three counts and the opening cash in the fuller layout.
     */
    private void resetCountTexts() {
        cardCountText.setText(MISACommon.formatQuantity(0.0));
        invoiceCountText.setText(MISACommon.formatQuantity(0.0));
        voucherCountText.setText(MISACommon.formatQuantity(0.0));
        openingCashText.setText(MISACommon.formatAmountWithMinDigits(0.0));
    }

    @Override
    protected void initView(View view) {
        // Computed once here from nationalType, which was set in onCreate.
        germanyMode = nationalType == NationalLanguage2.GERMANY && AppController.isConnectServerOffline;
        shiftSpinner = view.findViewById(R.id.spnShift);
        cashierSpinner = view.findViewById(R.id.spnCashier);
        employeeSpinner = view.findViewById(R.id.spnEmployee);
        numberCheckBox = view.findViewById(R.id.cbNumber);
        openingCashText = view.findViewById(R.id.tvMoneyFirstShift);
        invoiceCountText = view.findViewById(R.id.tvInvoiceCode);
        cardCountText = view.findViewById(R.id.tvInvoiceCard);
        voucherCountText = view.findViewById(R.id.tvCardVoucher);
        toTimeText = view.findViewById(R.id.tvToTime);
        fromTimeText = view.findViewById(R.id.tvFromTime);
        titleText = view.findViewById(R.id.tv_dialog_title);
        collapseText = view.findViewById(R.id.tvCollapse);
        collapseText.setOnClickListener(this);
        cashierLayout = view.findViewById(R.id.lnCashier);
        employeeLayout = view.findViewById(R.id.lnEmployee);
        invoiceLayout = view.findViewById(R.id.lnInvoice);
        cardVoucherTitleText = view.findViewById(R.id.tvTitleCardVoucher);

        Button acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
        acceptButton.setOnClickListener(this);
        acceptButton.setText(getString(R.string.open_shift_open_shift));
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // The title close button is hidden, so cancel is the only button that dismisses. onClick
        // still handles the close button's ID.
        view.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);
        view.findViewById(R.id.lvCollapse).setOnClickListener(this);
        invoiceCountText.setOnClickListener(this);
        cardCountText.setOnClickListener(this);
        voucherCountText.setOnClickListener(this);
        openingCashText.setOnClickListener(this);
    }

    /**
     * Must be set before the user accepts or cancels, or those outcomes are not reported.
     */
    public void setDialogListener(IOnClickListener listener) {
        dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each handler catches and logs its own exceptions, so a failure in one input leaves the
        // dialog open.
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    onClickAccept();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            // Cancel only informs the listener; dismissing the dialog is left to it.
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                if (dialogListener != null) {
                    dialogListener.onClickCancel(this);
                }
                break;
            case R.id.tvInvoiceCode:
                try {
                    showInvoiceCountInput();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case R.id.tvInvoiceCard:
                try {
                    showCardCountInput();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case R.id.tvCardVoucher:
                try {
                    showVoucherCountInput();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case R.id.tvMoneyFirstShift:
                try {
                    showOpeningCashInput();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case R.id.tvCollapse:
                try {
                    toggleDetails();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
        }
    }

    /**
     * Flips between the collapsed and expanded detail rows. When expanding, the voucher title and
     * count stay invisible if isOnlyOrderOnline is true. The cashier row follows the Germany rule
     * in both directions.
     */
    private void toggleDetails() {
        if (detailsExpanded) {
            collapseText.setText(getString(R.string.open_shift_expand));
            collapseText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_collapse_bottom, 0);
            invoiceLayout.setVisibility(View.GONE);
            employeeLayout.setVisibility(View.GONE);
            cashierLayout.setVisibility(this.nationalType == NationalLanguage2.GERMANY
                    ? View.VISIBLE : View.GONE);
            cardVoucherTitleText.setVisibility(View.INVISIBLE);
            voucherCountText.setVisibility(View.INVISIBLE);
        } else {
            collapseText.setText(getString(R.string.open_shift_collapse));
            collapseText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_collapse_top, 0);
            invoiceLayout.setVisibility(View.VISIBLE);
            employeeLayout.setVisibility(View.VISIBLE);
            cashierLayout.setVisibility(this.nationalType == NationalLanguage2.GERMANY
                    ? View.VISIBLE : View.GONE);
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                cardVoucherTitleText.setVisibility(View.INVISIBLE);
                voucherCountText.setVisibility(View.INVISIBLE);
            } else {
                cardVoucherTitleText.setVisibility(View.VISIBLE);
                voucherCountText.setVisibility(View.VISIBLE);
            }
        }
        detailsExpanded = !detailsExpanded;
    }

    /**
     * Blocks when no shifts exist. In Germany mode the cashier comes from the cached employee's
     * local cashier, or failing that from a server lookup by user ID, and then goes through
     * checkShiftRecord; a null or failed lookup shows a generic error. Otherwise a cashier ID is
     * required, and the record is submitted without the server check.
     */
    private void onClickAccept() {
        try {
            if (shifts == null || shifts.isEmpty()) {
                new ToastMessageDialog(getActivity(),
                        getString(R.string.open_shift_no_setting_working_shift_avaiable)).show();
                return;
            }

            if (germanyMode) {
                Cashier cashier = SQLiteSAInvoiceBL.getInstance().getCashierByEmployeeID(MISACommon.getCachedEmployeeId());
                if (cashier != null) {
                    checkShiftRecord(cashier.getCashierID());
                } else {
                    String userId = MISACommon.getUserId();
                    CommonService.getInstance().getCashierByUser(userId, new IRequestListener<Cashier>() {
                        @Override
                        public void onResponse(Cashier value) {
                            try {
                                if (value != null) {
                                    checkShiftRecord(value.getCashierID());
                                } else {
                                    new ToastMessageDialog(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onError(RequestError requestError, String param) {
                            try {
                                new ToastMessageDialog(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            } else {
                if (TextUtils.isEmpty(shiftRecord.getCashierID())) {
                    new ToastMessageDialog(getActivity(),
                            getString(R.string.open_shift_not_select_cashier)).show();
                    return;
                }
                submitShiftRecord(shiftRecord.getCashierID());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Requires a network connection, then asks the server whether this cashier has a shift record.
     * The progress dialog shows when the call starts and is dismissed on every response and error
     * path. A missing, empty or unparseable response shows the open-shift error and saves nothing.
     */
    private void checkShiftRecord(String cashierID) {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                new ToastMessageDialog(getActivity(),
                        getString(R.string.common_msg_error_connection_internet))
                        .show();
                return;
            }

            ProgressDialog dialog = new ProgressDialog(getContext());
            dialog.setIndeterminate(true);
            dialog.setMessage(getString(R.string.open_shift_record_progress));

            CommonService.getInstance().checkOpenShiftRecord(cashierID, new CommunicateService() {
                @Override
                public void onStartService() {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFinish() { }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        dialog.dismiss();
                        if (response == null || MISACommon.isNullOrEmpty(response.toString())) {
                            new ToastMessageDialog(getActivity(),
                                    getString(R.string.error_open_shift_record))
                                    .show();
                            return;
                        }

                        CheckOpenShiftRecordResponse result = GsonHelper.getGson()
                                .fromJson(response.toString(), CheckOpenShiftRecordResponse.class);
                        if (result == null) {
                            new ToastMessageDialog(getActivity(),
                                    getString(R.string.error_open_shift_record))
                                    .show();
                            return;
                        }

                        // Only one case reuses an existing record: the server reports success with
                        // data whose end time is null, and the local copy is missing or not
                        // closed. Every other successful, empty or unsuccessful answer opens a new
                        // record through submitShiftRecord.
                        if (result.isSuccess()) {
                            // Nếu Đã tồn tại Bán hàng phiên chưa đóng ca, hoặc đã đóng ca nhưng chưa được cập nhật trên local
                            if (result.getData() != null) {
                                ShiftRecord shift = result.getData();
                                if (shift.getEndTime() == null) {
                                    ShiftRecord localRecord = SQLiteSAInvoiceBL.getInstance()
                                            .getShiftRecordByShiftRecordID(shift.getShiftRecordID());
                                    // A local copy with an end time means the shift is already
                                    // closed on this device, so a new record is opened instead of
                                    // reusing the server's.
                                    if (localRecord != null && localRecord.getEndTime() != null) {
                                        submitShiftRecord(cashierID);
                                    } else {
                                        // This replaces the locally built record with the server's
                                        // record, so values entered in the dialog are dropped.
                                        // saveShiftRecord(false) is the only place that passes
                                        // false.
                                        shiftRecord = shift;
                                        saveShiftRecord(false);
                                    }
                                }
                                // Tiếp tục mở ca nếu bán hàng phiên đã đóng ca trên server
                                else {
                                    submitShiftRecord(cashierID);
                                }
                            } else {
                                submitShiftRecord(cashierID);
                            }
                        } else {
                            submitShiftRecord(cashierID);
                        }
                    } catch (Exception e) {
                        // Failures while parsing or saving land here. The progress dialog is
                        // dismissed first so that it does not stay on screen.
                        dialog.dismiss();
                        new ToastMessageDialog(getActivity(),
                                getString(R.string.error_open_shift_record))
                                .show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    new ToastMessageDialog(getActivity(),
                            getString(R.string.error_open_shift_record))
                            .show();
                }

                @Override
                public void onErrorService(String error) {
                    dialog.dismiss();
                    new ToastMessageDialog(getActivity(),
                            getString(R.string.error_open_shift_record))
                            .show();
                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Stamps the user, employee, audit, branch and device fields on the record, then saves.
     * Germany mode saves with the given cashier ID. Otherwise a cashier is required, and a cashier
     * already tied to an employee brings up a force dialog instead of a save.
     */
    private void submitShiftRecord(String cashierID) {
        try {
            shiftRecord.setUserID(MISACommon.getUserId());
            // No employee picked: the shift is the logged-in user's (the close-shift screen's
            // hand-over name is this employee's).
            if (TextUtils.isEmpty(shiftRecord.getEmployeeID())) {
                shiftRecord.setEmployeeID(MISACommon.getCachedEmployeeId());
            }
            shiftRecord.setCreatedDate(MISACommon.getCurrentDate());
            shiftRecord.setCreatedBy(MISACommon.getCachedUserFullName());
            shiftRecord.setModifiedBy(MISACommon.getCachedUserFullName());
            shiftRecord.setModifiedDate(MISACommon.getCurrentDate());
            shiftRecord.setBranchID(MISACommon.getCachedBranchId());
            // The same cached device ID fills both the device field and the opening-device field.
            String deviceId = CukcukCache.getInstance().getString("Cache_DeviceID");
            shiftRecord.setDeviceID(deviceId);
            shiftRecord.setOpenDeviceID(deviceId);
            shiftRecord.setDeviceName(MISACommon.getDeviceManufacturerAndModel());
            shiftRecord.setHardwareID(MISACommon.getAndroidId());

            // Whenever currency rows exist, the converted total overwrites anything typed in the
            // single opening-cash field.
            if (!currencyRecords.isEmpty()) {
                shiftRecord.setOpeningCash(totalOpeningCash(currencyRecords));
            }

            if (germanyMode) {
                saveWithCashierId(cashierID);
            } else {
                if (TextUtils.isEmpty(shiftRecord.getCashierID())) {
                    new ToastMessageDialog(getActivity(),
                            getString(R.string.open_shift_not_select_cashier))
                            .show();
                    return;
                }

                // A non-empty employee ID means the cashier is held by someone, and the message
                // names the cashier and that person's full name twice. Negative does nothing;
                // positive dismisses and asks the listener to force-finish. Nothing is saved in
                // either case.
                if (selectedCashier != null && !TextUtils.isEmpty(selectedCashier.getEmployeeID())) {
                    ForceDialog forceDialog = new ForceDialog(getActivity(),
                            String.format(
                                    getString(R.string.open_shift_require_empty_employee),
                                    selectedCashier.getCashierName(),
                                    selectedCashier.getFullName(),
                                    selectedCashier.getFullName()),
                            new ForceDialog.OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(ForceDialog dialog) {
                                }

                                @Override
                                public void clickButtonPositive(ForceDialog dialog) {
                                    dialog.dismiss();
                                    dialogListener.onForceFinish(OpenShiftDialog.this);
                                }
                            });
                    forceDialog.setTitleText(getString(R.string.url_app));
                    forceDialog.show(getChildFragmentManager());
                    return;
                }

                // Normal path: the record is saved as a new open action.
                saveShiftRecord(true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The shift's opening cash in the main currency: each currency's opening cash multiplied by its
     * exchange rate, summed. For example, 100 at rate 25 plus 50,000 at rate 1 gives 2,550,000. The
     * edit of the open shift totals its rows the same way.
     */
    static double totalOpeningCash(List<ShiftRecordByCurrency> currencyRecords) {
        PreciseNumber totalOpenCashInLAK = PreciseNumber.zero();
        for (ShiftRecordByCurrency currencyRecord : currencyRecords) {
            // plus() adds into the running total.
            totalOpenCashInLAK.plus(PreciseNumber.multiply(currencyRecord.getOpeningCash(),
                    currencyRecord.getExchangeRate()).getValue());
        }
        // An empty list gives zero, but submitShiftRecord calls this only when rows exist.
        return totalOpenCashInLAK.getValue();
    }

    /**
     * Germany mode sets the record's cashier to the one found in onClickAccept, replacing whatever
     * the record held.
     */
    private void saveWithCashierId(String cashierID) {
        try {
            shiftRecord.setCashierID(cashierID);
            saveShiftRecord(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Saves the record and its currency rows, reports the result to the listener, and then sends
     * the open-shift event. The event is sent only when the save succeeds.
     */
    private void saveShiftRecord(boolean isAction) {
        try {
            // isAction is passed through unchanged to the database layer, together with every
            // currency row.
            boolean success = SQLiteSAInvoiceBL.getInstance()
                    .saveShiftRecord(shiftRecord, currencyRecords, isAction);
            if (success) {
                // the shift now open, as the screens read it (MISACommon.getShiftRecordID)
                CukcukCache.getInstance().putString("CURRENT_SHIFT_RECORD", shiftRecord.getShiftRecordID());
            }
            // The listener hears both outcomes. On failure success is false and the cache is left
            // unchanged.
            if (dialogListener != null) {
                dialogListener.onClickAccept(this, success, shiftRecord);
            }
            // The event is built from the same shiftRecord that was saved, after the listener has
            // been told.
            if (success) {
                new OpenShiftEventBuilder()
                        .setShiftRecord(shiftRecord)
                        .sendInBackground();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the number pad seeded with the current invoice count. Accepted values are truncated by
     * intValue, so 12.7 becomes 12, and the text is redrawn from the stored value.
     */
    private void showInvoiceCountInput() {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                getActivity(),
                Double.valueOf(shiftRecord.getSAInvoiceQuantity()),
                0.0,
                getString(R.string.common_txt_enter_quantity),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboard, Double value) {
                        shiftRecord.setSAInvoiceQuantity(value.intValue());
                        invoiceCountText.setText(MISACommon.formatQuantity(
                                (double) shiftRecord.getSAInvoiceQuantity()));
                        keyboard.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboard, Double value) {
                        keyboard.dismiss();
                    }
                },
                ValueFormatType.QUANTITY);
        dialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Same flow as the invoice count, for the card count: the value is truncated to int, then the
     * text is redrawn from the record.
     */
    private void showCardCountInput() {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                getActivity(),
                Double.valueOf(shiftRecord.getCardQuantity()),
                0.0,
                getString(R.string.common_txt_enter_quantity),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboard, Double value) {
                        shiftRecord.setCardQuantity(value.intValue());
                        cardCountText.setText(MISACommon.formatQuantity(
                                (double) shiftRecord.getCardQuantity()));
                        keyboard.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboard, Double value) {
                        keyboard.dismiss();
                    }
                },
                ValueFormatType.QUANTITY);
        dialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Money pad for the single opening-cash field. The accepted value is kept as a double, but it
     * is replaced at submit time when currency rows exist.
     */
    private void showOpeningCashInput() {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                getActivity(),
                Double.valueOf(shiftRecord.getOpeningCash()),
                0.0,
                getString(R.string.open_shift_txt_money),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboard, Double value) {
                        shiftRecord.setOpeningCash(value);
                        openingCashText.setText(MISACommon.formatAmountWithMinDigits(
                                shiftRecord.getOpeningCash()));
                        keyboard.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboard, Double value) {
                        keyboard.dismiss();
                    }
                },
                ValueFormatType.MONEY);
        dialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Same flow as the invoice count, for the voucher count: the value is truncated to int, then
     * the text is redrawn from the record.
     */
    private void showVoucherCountInput() {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                getActivity(),
                Double.valueOf(shiftRecord.getVoucherQuantity()),
                0.0,
                getString(R.string.common_txt_enter_quantity),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboard, Double value) {
                        shiftRecord.setVoucherQuantity(value.intValue());
                        voucherCountText.setText(MISACommon.formatQuantity(
                                (double) shiftRecord.getVoucherQuantity()));
                        keyboard.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboard, Double value) {
                        keyboard.dismiss();
                    }
                },
                ValueFormatType.QUANTITY);
        dialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    @OnClick(R.id.tvGermanyOpeningCash)
    void onClickGermanyOpeningCash() {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                getActivity(),
                Double.valueOf(shiftRecord.getOpeningCash()),
                0.0,
                getString(R.string.open_shift_txt_money),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboard, Double value) {
                        shiftRecord.setOpeningCash(value);
                        tvGermanyOpeningCash.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getOpeningCash()));
                        keyboard.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboard, Double value) {
                        keyboard.dismiss();
                    }
                },
                ValueFormatType.MONEY);

        dialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Redraws the fuller layout's four texts from shiftRecord after values are copied or cleared.
     * The Germany opening-cash text is not touched.
     */
    private void updateView() {
        cardCountText.setText(MISACommon.formatQuantity(
                Double.valueOf(shiftRecord.getCardQuantity())));
        invoiceCountText.setText(MISACommon.formatQuantity(
                Double.valueOf(shiftRecord.getSAInvoiceQuantity())));
        voucherCountText.setText(MISACommon.formatQuantity(
                Double.valueOf(shiftRecord.getVoucherQuantity())));
        openingCashText.setText(MISACommon.formatAmountWithMinDigits(
                shiftRecord.getOpeningCash()));
    }

    private void scheduleResize() {
        try {
            rootView.post(() -> resizeDialog());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Caps the dialog at 80% of the screen height. On a 2,000-pixel screen, a 1,700-pixel dialog
     * is set to 1,600 high at getDialogWidth's width, while shorter dialogs keep their size.
     */
    private void resizeDialog() {
        try {

            int maxHeight = (int) (MISACommon.getScreenHeight(requireActivity()) * 0.8);
            if (getDialog().getWindow().getDecorView().getHeight() > maxHeight) {
                getDialog().getWindow().setLayout(getDialogWidth(), maxHeight);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the entry in shifts with the same ID as target, skipping null entries. Returns null
     * when there is no match or the list is empty.
     */
    private Shift findMatchingShift(Shift target) {
        if (shifts == null || shifts.isEmpty()) return null;
        for (int i = 0; i < shifts.size(); i++) {
            Shift shift = shifts.get(i);
            if (shift != null && TextUtils.equals(target.getShiftID(), shift.getShiftID()))
                return shift;
        }
        return null;
    }

    /**
     * Picks the first shift in list order whose start, converted by minutesToDate, is after now,
     * or the first shift when none is, and hands it back with the time used. A null or empty list
     * returns without calling back.
     */
    private void findCurrentShift(vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog.ICurrentShiftResult callback) {
        if (shifts == null || shifts.isEmpty()) return;
        Date now = MISACommon.getCurrentDate();
        Shift matchedShift = null;
        for (int i = 0; i < shifts.size(); i++) {
            Shift shift = shifts.get(i);
            if (DateTimeUtils.minutesToDate(shift.getStartTimeAsInt()).after(now)) {
                matchedShift = shift;
                break;
            }
        }
        if (matchedShift == null) matchedShift = shifts.get(0);
        if (callback != null) callback.onFindSuccess(matchedShift, now);
    }

    /**
     * Linear search by currency ID, returning the first match or null.
     */
    private ShiftRecordByCurrency findCurrencyRecord(String currencyId) {
        for (ShiftRecordByCurrency record : currencyRecords) {
            if (record.getCurrencyID().equals(currencyId)) return record;
        }
        return null;
    }

    /**
     * onClickAccept is called after every save attempt, with success false on failure.
     * onClickCancel is called on cancel, and onForceFinish when the user confirms the force
     * dialog.
     */
    public interface IOnClickListener {
        void onClickAccept(OpenShiftDialog dialog, boolean success, ShiftRecord shiftRecord);
        void onClickCancel(OpenShiftDialog dialog);
        void onForceFinish(OpenShiftDialog dialog);
    }

    /**
     * Carries a chosen shift together with the time it was chosen against.
     */
    public interface ICurrentShiftResult {
        void onFindSuccess(Shift shift, Date now);
    }
}
