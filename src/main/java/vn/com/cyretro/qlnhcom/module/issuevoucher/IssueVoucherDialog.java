/*
 * A dialog fragment that builds one new voucher card from user input and then prints and saves it.
 * bindData gets a fresh VoucherCard from VoucherCardBusiness and starts Rx streams for customer
 * search, voucher code search, temporary vouchers, card types and bank accounts. The listeners set
 * up in setupView write each choice into that shared voucherCard, or into the purchaseType and
 * bankAccount fields. Accepting runs issueVoucher, which updates the code, validates, prints
 * (directly or through the cashier PC) and saves only after a successful print. Every subscription
 * is held in one CompositeDisposable that onDestroy clears.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.AutoCompleteAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.AddCustomerCaculatedDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintIssueVoucherDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISASpinner;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class IssueVoucherDialog extends BaseDialogFragment {
    private ConstraintLayout clRoot;
    private LinearLayout vTitle;
    private LinearLayout vFooter;
    private TextView tvTitle;
    private TextView tvPurchaseDate;
    private TextView tvExpiredDate;
    private ImageView ivAddCustomer;
    private TextView tvPhoneNumber;
    private CheckBox cbAutoGenVoucherCode;
    private TextView tvCodeLimit;

    private TextView tvPaymentAmount;
    private TextView tvVoucherAmount;
    private LinearLayout btnCloseDialog;
    private Button btnCancel;
    private Button btnAccept;
    /**
     * Lists Card items as purchase types; the card whose id is the literal "CASH" gets a localized
     * title and hides the bank account row.
     */
    private MISASpinner<Card> spPurchaseType;
    private MISASpinner<BankAccount> spBankAccount;
    /**
     * Shown while auto-generation is checked, in place of actVoucherCode; tvVoucherCode and
     * tvCodeLimit display the generated code and its length.
     */
    private Group groupGenVoucherCodeAuto;
    private MISAAutoCompleteTextView actVoucherCode;
    private TextView tvVoucherCode;
    private MISAAutoCompleteTextView actCustomer;
    private AutoCompleteAdapter<Customer> customerAdapter;
    private AutoCompleteAdapter<VoucherCard> temporaryVoucherCardAdapter;
    private Group groupBankAccount;

    /**
     * The card being built; bindData creates it and every listener below mutates it in place, so
     * no view callback may run before bindData.
     */
    private VoucherCard voucherCard;
    /**
     * Last purchase type picked in spPurchaseType; validateVoucherCard rejects a null value.
     */
    private Card purchaseType;
    /**
     * Last bank account picked; it is not reset when the purchase type changes to cash, and
     * validation only requires it for non-cash types.
     */
    private BankAccount bankAccount;

    private final VoucherCardBusiness voucherCardBusiness = VoucherCardBusiness.getInstance();
    /**
     * Collects every subscription made through addDisposable so that onDestroy can dispose all of
     * them at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    public String getTAG() {
        return "AddVoucherDialog";
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_issue_voucher;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 69% of AppConfig.counter, truncated; e.g. 1000 gives 690. configHeightDialog
        // reuses this value when it resizes the window.
        return (int) (AppConfig.counter * 0.69);
    }

    @Override
    protected void initView(View root) {
        clRoot = root.findViewById(R.id.clRoot);
        vTitle = root.findViewById(R.id.title);
        vFooter = root.findViewById(R.id.layout_two_button);
        tvTitle = root.findViewById(R.id.tv_dialog_title);
        btnCloseDialog = root.findViewById(R.id.btn_title_dialog_close);
        btnCancel = root.findViewById(R.id.dialog_key_btnCancel);
        btnAccept = root.findViewById(R.id.dialog_key_btnAccept);
        tvPurchaseDate = root.findViewById(R.id.tvPurchaseDate);
        tvExpiredDate = root.findViewById(R.id.tvExpiredDate);
        ivAddCustomer = root.findViewById(R.id.ivAddCustomer);
        actCustomer = root.findViewById(R.id.actCustomer);
        tvPhoneNumber = root.findViewById(R.id.tvPhoneNumber);
        cbAutoGenVoucherCode = root.findViewById(R.id.cbAutoGenVoucherCode);
        tvVoucherCode = root.findViewById(R.id.etVoucherCode);
        tvCodeLimit = root.findViewById(R.id.tvCodeLimit);
        tvPaymentAmount = root.findViewById(R.id.tvPaymentAmount);
        tvVoucherAmount = root.findViewById(R.id.tvVoucherAmount);
        spPurchaseType = root.findViewById(R.id.spPurchaseType);
        groupBankAccount = root.findViewById(R.id.groupBankAccount);
        spBankAccount = root.findViewById(R.id.spBankAccount);
        groupGenVoucherCodeAuto = root.findViewById(R.id.groupGenVoucherCodeAuto);
        actVoucherCode = root.findViewById(R.id.actVoucherCode);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Disposes the search, load and save streams so their callbacks no longer reach views or
        // show toasts after the fragment is destroyed.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizes the window each time the dialog resumes, because its height depends on the
        // measured content.
        configHeightDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        //ẩn bàn phím khi bấm back hoặc ấn nút tắt dialog mà bàn phím vẫn còn hiển thị:
        MISACommon.hideKeyboardFromActivity(requireActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupView must come first: the stream subscribers started in bindData call
        // customerAdapter and temporaryVoucherCardAdapter, which setupView creates.
        setupView();
        bindData();
    }

    private void bindData() {
        try {
            // The purchase date label is only filled when the new card has a date; otherwise it
            // stays blank and validation later rejects the card.
            voucherCard = voucherCardBusiness.createNewVoucherCard();

            if (voucherCard.getPurchaseDate() != null) {
                tvPurchaseDate.setText(DateTimeUtils.formatDateWithPattern(voucherCard.getPurchaseDate()));
            }
            tvPaymentAmount.setText(MISACommon.formatAmountWithMinDigits(voucherCard.getMoneyAmount()));
            tvVoucherAmount.setText(MISACommon.formatAmountWithMinDigits(voucherCard.getVoucherCardAmount()));


            /**
             * Auto complete customer
             */
            this.addDisposable(RxTextView.textChanges(actCustomer.getAutoCompleteTextView())
                    .filter(charSequence -> {
                        // Customer search pipeline: each text change passes this filter, is
                        // trimmed and lower-cased, waits 500 ms without further typing, is dropped
                        // if unchanged, and switchMap keeps only the newest search. Before a
                        // customer is chosen, every change passes.
                        if (voucherCard == null) {
                            return true;
                        }
                        if (voucherCard.getCustomerName() == null) {
                            return true;
                        }

                        // Text equal to the chosen customer's name is skipped, so the setText in
                        // onSelectCustomer does not start a search; e.g. picking a customer named
                        // "An" puts "An" in the field and no query follows.
                        return !charSequence.toString().equals(voucherCard.getCustomerName());
                    })
                    .map(charSequence -> charSequence.toString().trim().toLowerCase())
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .switchMap(charSequence -> voucherCardBusiness.searchCustomer(charSequence))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(customerList -> {
                        // Replaces the suggestion rows with the results, but opens the dropdown
                        // only for non-empty text, so clearing the field refreshes the rows
                        // without popping the list.
                        customerAdapter.reloadData(customerList);
                        if (!actCustomer.getText().isEmpty()) {
                            actCustomer.showDropDown();
                        }

                    }, throwable -> MISACommon.logException(new Exception(throwable))));

            /**
             * Auto complete voucher code
             */
            this.addDisposable(RxTextView.textChanges(actVoucherCode.getAutoCompleteTextView())
                    .filter(charSequence -> {
                        // Voucher code search pipeline, built the same way as the customer one:
                        // filter, trim and lower-case, 500 ms debounce, distinct values, and
                        // latest-only search among temporary vouchers.
                        if (voucherCard == null) {
                            return true;
                        }
                        if (voucherCard.getVoucherCardCode() == null) {
                            return true;
                        }

                        // Skips text equal to the card's current code, which is what
                        // onSelectTemporaryVoucherCard and correctVoucherCodeFieldIfNeed write
                        // into the field.
                        return !charSequence.toString().equals(voucherCard.getVoucherCardCode());
                    })
                    .map(charSequence -> charSequence.toString().trim().toLowerCase())
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .switchMap(charSequence -> voucherCardBusiness.searchVoucherTemporaryByCode(charSequence))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(voucherCardList -> {
                        // Search results replace whatever the adapter held, including the full
                        // list loaded below.
                        temporaryVoucherCardAdapter.reloadData(voucherCardList);
                        if (!actVoucherCode.getText().isEmpty()) {
                            actVoucherCode.showDropDown();
                        }
                    }, throwable -> MISACommon.logException(new Exception(throwable))));

            /**
             * Loading all temporary vouchers
             */
            this.addDisposable(voucherCardBusiness.getVoucherTemporaryList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(voucherCardList -> {
                        // Fills the code suggestions with all temporary vouchers up front, loaded
                        // on the io scheduler, so the dropdown has rows before any typing.
                        temporaryVoucherCardAdapter.reloadData(voucherCardList);
                    }, throwable -> MISACommon.logException(new Exception(throwable))));


            /**
             * Card types
             */
            this.addDisposable(voucherCardBusiness.getCardList()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cards -> {
                        // The spinner reports each later user choice through onSelectPurchaseType.
                        spPurchaseType.setData(cards, new MISASpinner.IMISASpinner<Card>() {
                            @Override
                            public String onBindTitle(Card item) {
                                // TextUtils.equals also handles a null card id, which simply falls
                                // through to the card's own name.
                                if (TextUtils.equals(item.getCardID(), "CASH")) {
                                    return getString(R.string.take_money_item_title_cash);
                                }
                                return item.getCardName();
                            }

                            @Override
                            public void onItemSelected(Card item, int position) {
                                onSelectPurchaseType(item);
                            }
                        });
                        // Preselects the first card so a purchase type is set without user action;
                        // an empty list leaves purchaseType null and validation stops the issue.
                        if (!cards.isEmpty()) {
                            onSelectPurchaseType(cards.get(0));
                        }
                    }, throwable -> MISACommon.logException(new Exception(throwable))));


            /**
             * Bank accounts
             */
            this.addDisposable(voucherCardBusiness.getBankAccountList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        // Each account is titled as bank name, " - ", account number.
                        spBankAccount.setData(list, new MISASpinner.IMISASpinner<BankAccount>() {
                            @Override
                            public String onBindTitle(BankAccount item) {
                                return item.getBankName() + " - " + item.getBankAccountNumber();
                            }

                            @Override
                            public void onItemSelected(BankAccount item, int position) {
                                onSelectBankAccount(item);
                            }
                        });
                        // Preselects the first account; an empty list leaves bankAccount null,
                        // which blocks issuing with a non-cash type.
                        if (!list.isEmpty()) {
                            onSelectBankAccount(list.get(0));
                        }
                    }, throwable -> MISACommon.logException(new Exception(throwable))));
        } catch (Exception e) {
            // An exception here is logged and the streams after the failing step are not started.
            MISACommon.logException(e);
        }
    }

    private void setupView() {
        try {
            tvTitle.setText(getString(R.string.issue_voucher));
            btnCloseDialog.setOnClickListener(v -> {
                dismiss();
            });

            btnCancel.setOnClickListener(v -> {
                dismiss();
            });

            btnAccept.setOnClickListener(v -> {
                // Disables the button through MISACommon.disableViewTemporarily before the issue
                // flow starts.
                MISACommon.disableViewTemporarily(v);
                issueVoucher();
            });

            tvExpiredDate.setOnClickListener(v -> {
                // Before another field is edited, the code field is reset to the card's code, so
                // uncommitted typed text is replaced.
                correctVoucherCodeFieldIfNeed();

                final Calendar calendar = Calendar.getInstance();
                final Date purchaseDate = voucherCard.getPurchaseDate();
                final Date expiredDate = voucherCard.getExpiredDate();

                // With no expiry yet the picker starts at the end of tomorrow; otherwise it starts
                // at the current expiry.
                if (expiredDate == null)
                    calendar.setTime(DateTimeUtils.endOfDay(DateTimeUtils.getTomorrowStart()));
                else
                    calendar.setTime(expiredDate);

                DatePickerDialog datePickerDialog =
                        new DatePickerDialog(requireContext(), (datePicker, year, month, day) -> {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, day);

                            // The picked day is moved to its end; e.g. a purchase at 10:00 today
                            // with today picked gives an expiry at the end of today, which passes
                            // the check below.
                            final Date newExpiredDate = DateTimeUtils.endOfDay(calendar.getTime());
                            // A purchase date later than the new expiry shows a message and leaves
                            // both the card and the label unchanged.
                            if (purchaseDate != null && purchaseDate.compareTo(newExpiredDate) > 0) {
                                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_purchase_date_must_before_expired_date)).show();
                                return;
                            }

                            voucherCard.setExpiredDate(newExpiredDate);

                            tvExpiredDate.setText(DateTimeUtils.formatDateWithPattern(newExpiredDate));
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // Days before the time returned by DateTimeUtils.getCurrentGmtDate cannot be
                // picked.
                datePickerDialog.getDatePicker().setMinDate(DateTimeUtils.getCurrentGmtDate().getTime());
                datePickerDialog.show();
            });

            ivAddCustomer.setOnClickListener(v -> {
                addCustomer();
            });

            /**
             * Customer autocomplete text view
             */
            customerAdapter = new AutoCompleteAdapter<Customer>(requireContext()) {
                @Override
                protected String getSubTitle(Customer item) {
                    return item.getTel();
                }

                @Override
                protected String getTitle(Customer item) {
                    return item.getCustomerName();
                }

                @Override
                protected void onItemClick(Customer item) {
                    MISACommon.hideKeyboardFromViewAndContext(actCustomer, requireContext());
                    actCustomer.dismissDropDown();

                    onSelectCustomer(item);
                }
            };
            actCustomer.setAdapter(customerAdapter);
            actCustomer.setActivity(requireActivity());
            actCustomer.setHint(requireContext().getString(R.string.list_bill_label_find_customer));
            actCustomer.setThreshold(Integer.MAX_VALUE);
            actCustomer.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    actCustomer.showDropDown();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // The clear button only resets the phone label and the card's customer id and name,
            // through clearCustomer.
            actCustomer.setOnClickClear(v -> {
                clearCustomer();
            });
            // Entering the customer field resets any typed but uncommitted voucher code.
            actCustomer.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    correctVoucherCodeFieldIfNeed();
                }
            });


            // Each toggle first clears the code from both views and the card. Checking it requests
            // a generated code and a new id and shows the generated-code group; unchecking it
            // shows the input field again.
            cbAutoGenVoucherCode.setOnCheckedChangeListener((buttonView, isChecked) -> {
                clearVoucherCode();
                actVoucherCode.dismissDropDown();

                if (isChecked) {
                    generateVoucherCode();
                    // The new id is set at once, while the generated code arrives later from
                    // generateVoucherCode's asynchronous stream.
                    markVoucherCodeAutoGen();
                    groupGenVoucherCodeAuto.setVisibility(View.VISIBLE);
                    actVoucherCode.setVisibility(View.INVISIBLE);
                } else {
                    groupGenVoucherCodeAuto.setVisibility(View.INVISIBLE);
                    actVoucherCode.setVisibility(View.VISIBLE);
                }
            });

            /**
             * Auto complete searching voucher temporary
             */
            temporaryVoucherCardAdapter = new AutoCompleteAdapter<VoucherCard>(requireContext()) {
                @Override
                protected String getTitle(VoucherCard item) {
                    return item.getVoucherCardCode();
                }

                @Override
                protected void onItemClick(VoucherCard item) {
                    MISACommon.hideKeyboardFromViewAndContext(actVoucherCode, requireContext());
                    actVoucherCode.dismissDropDown();

                    onSelectTemporaryVoucherCard(item);
                }
            };
            actVoucherCode.setAdapter(temporaryVoucherCardAdapter);
            actVoucherCode.setActivity(requireActivity());
            actVoucherCode.setThreshold(Integer.MAX_VALUE);
            actVoucherCode.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    actVoucherCode.showDropDown();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Clearing the field also clears the card's code, so validation then reports a missing
            // code.
            actVoucherCode.setOnClickClear(v -> {
                clearVoucherCode();
            });
            // On losing focus, the text is replaced with the card's code, or emptied when the card
            // has none, so a typed code that was never committed disappears.
            actVoucherCode.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    correctVoucherCodeFieldIfNeed();
                }
            });

            /**
             * Payment amount
             */
            tvPaymentAmount.setOnClickListener(v -> {
                correctVoucherCodeFieldIfNeed();

                KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(
                        getActivity(), voucherCard.getMoneyAmount(), 0d, getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double voucherAmount) {
                        voucherCard.setMoneyAmount(voucherAmount);
                        tvPaymentAmount.setText(MISACommon.formatAmountWithMinDigits(voucherAmount));
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double money) {
                        dialog.dismiss();
                    }
                }, ValueFormatType.MONEY);
                keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
            });

            /**
             * Voucher amount
             */
            tvVoucherAmount.setOnClickListener(v -> {
                correctVoucherCodeFieldIfNeed();

                KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(
                        getActivity(), voucherCard.getVoucherCardAmount(), 0d, getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double voucherAmount) {
                        // The voucher amount also sets the remaining amount, which printing
                        // requires to be above zero; e.g. accepting 200000 sets both to 200000.
                        voucherCard.setVoucherCardAmount(voucherAmount);
                        voucherCard.setRemainAmount(voucherAmount);
                        tvVoucherAmount.setText(MISACommon.formatAmountWithMinDigits(voucherAmount));
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double money) {
                        dialog.dismiss();
                    }
                }, ValueFormatType.MONEY);
                keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void addCustomer() {
        // Thêm khách hàng
        try {
            // A customer created in the add dialog is applied just as if it had been picked from
            // the suggestions.
            AddCustomerCaculatedDialog dialog = new AddCustomerCaculatedDialog(getActivity(), customer -> {
                try {
                    onSelectCustomer(customer);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });
            dialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Generates a code on the computation scheduler; on the main thread it is stored on the card,
     * shown, and the limit label gets its length and 25, e.g. a 10-character code gives the
     * arguments 10 and 25.
     */
    private void generateVoucherCode() {
        addDisposable(voucherCardBusiness.generateVoucherCode()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(generatedCode -> {
                    voucherCard.setVoucherCardCode(generatedCode);
                    tvVoucherCode.setText(generatedCode);
                    tvCodeLimit.setText(getString(R.string.issue_voucher_code_limit, generatedCode.length(), 25));
                }, throwable -> {
                    MISACommon.logException(new Exception(throwable));
                }));
    }

    /**
     * Gives the card a fresh UUID as its id whenever auto-generation is switched on.
     */
    private void markVoucherCodeAutoGen() {
        this.voucherCard.setVoucherCardID(MISACommon.generateUuid());
    }

    /**
     * Copies the customer's id, name and address onto the card; the name written to the field
     * matches the search filter, so no new query starts.
     */
    private void onSelectCustomer(Customer customer) {
        try {
            this.voucherCard.setCustomerID(customer.getCustomerID());
            this.voucherCard.setCustomerName(customer.getCustomerName());
            this.voucherCard.setCustomerAddress(customer.getAddress());

            actCustomer.setText(customer.getCustomerName());
            actCustomer.clearFocus();

            tvPhoneNumber.setText(customer.getTel());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The customer address copied by onSelectCustomer stays on the card.
     */
    private void clearCustomer() {
        try {
            tvPhoneNumber.setText("");

            voucherCard.setCustomerID(null);
            voucherCard.setCustomerName(null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Clears only the code; a voucher card id set earlier by auto-generation or a temporary
     * voucher stays on the card.
     */
    private void clearVoucherCode() {
        try {
            tvVoucherCode.setText("");
            actVoucherCode.clearText();
            voucherCard.setVoucherCardCode(null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * GONE removes the bank row from the layout, so the dialog height is recomputed after each
     * switch between cash and other types.
     */
    private void onSelectPurchaseType(Card card) {
        try {
            this.purchaseType = card;
            if (TextUtils.equals(card.getCardID(), "CASH")) {
                groupBankAccount.setVisibility(View.GONE);
            } else {
                groupBankAccount.setVisibility(View.VISIBLE);
            }

            configHeightDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onSelectBankAccount(BankAccount item) {
        this.bankAccount = item;
    }

    /**
     * The parameter shadows the field: only the picked voucher's id and code move onto the working
     * card (this.voucherCard), and its code becomes the field text, which the search filter
     * ignores.
     */
    private void onSelectTemporaryVoucherCard(VoucherCard voucherCard) {
        this.voucherCard.setVoucherCardID(voucherCard.getVoucherCardID());
        this.voucherCard.setVoucherCardCode(voucherCard.getVoucherCardCode());

        actVoucherCode.setText(voucherCard.getVoucherCardCode());
        actVoucherCode.clearFocus();
    }

    private void addDisposable(Disposable subscription) {
        compositeDisposable.add(subscription);
    }

    /**
     * Posted so that it runs after layout, when the view heights are known; it does nothing once
     * the dialog or its window is gone.
     */
    private void configHeightDialog() {
        try {
            clRoot.post(() -> {
                if (getDialog() == null || getDialog().getWindow() == null) {
                    return;
                }

                // Height is content plus vertical padding, title and footer; e.g. 900 + 20 + 20 +
                // 80 + 100 = 1120, capped to 960 on a 1200-pixel screen by the 80% limit below.
                int height = clRoot.getHeight()
                        + clRoot.getPaddingTop() + clRoot.getPaddingBottom() + vTitle.getHeight() + vFooter.getHeight();

                // Ko cao hơn 80% màn hình
                height = Math.min(height, (int) (MISACommon.getScreenHeight(requireActivity()) * .8));

                getDialog().getWindow().setLayout(getDialogWidth(), height);
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Resets the voucher code field to the code held by the voucher card.
     */
    private void correctVoucherCodeFieldIfNeed() {
        // Writes to the inner text view, and the text equals the card's code, so the code search
        // stream filters it out; a null code leaves the field empty.
        actVoucherCode.getAutoCompleteTextView().setText(voucherCard.getVoucherCardCode());
    }

    /**
     * Issuing runs in a fixed order: the typed code is passed to updateVoucherCodeIfNeed on the io
     * scheduler, then validation, then printing, and saving only after a successful print.
     */
    private void issueVoucher() {
        try {
            // Ghi nhận giá trị mới:
            addDisposable(voucherCardBusiness.updateVoucherCodeIfNeed(voucherCard, actVoucherCode.getText())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                // Validation waits for updateVoucherCodeIfNeed to complete, because that call
                // receives both the card and the typed text that the checks read.
                if (!validateVoucherCard()) {
                    return;
                }

                // A false print result (printing disabled, no remaining amount, skipped retry or
                // an error) shows the print failure message, and the card is not saved.
                processPrintVoucherCard(voucherCard, isSuccess -> {
                    if (isSuccess) {
                        addDisposable(voucherCardBusiness.saveVoucherCard(voucherCard, purchaseType, bankAccount)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    // Only a true save result closes the dialog; false or an error
                                    // leaves it open so the user can accept again.
                                    if (result) {
                                        new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_save_voucher_success)).show();
                                        dismiss();
                                    } else {
                                        new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_save_voucher_failed)).show();
                                    }
                                }, throwable -> {
                                    new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_save_voucher_failed)).show();
                                    MISACommon.logException(new Exception(throwable));
                                }));
                    } else {
                        new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_print_voucher_failed)).show();
                    }
                });
            }, throwable -> {
                // A failed code update is reported with the save failure message.
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_save_voucher_failed)).show();
                MISACommon.logException(new Exception(throwable));
            }));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void processPrintVoucherCard(VoucherCard voucherCard, ICallback<Boolean> listener) {
        try {
            // With printing disabled in settings, the result is false at once, so issueVoucher
            // never reaches the save.
            if (!MISACommon.isPrinterSettingEnabled()) {
                listener.invoke(false);
                return;
            }

            // A null card or a remaining amount of zero or less also counts as a failed print;
            // e.g. a remaining amount of 0 returns false without printing.
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0){
                listener.invoke(false);
                return;
            }

            // In trực tiếp lên máy in hoặc in qua thu ngân
            if (MISACommon.isPrintBillViaPc()) {
                // The setting chosen by MISACommon.isPrintBillViaPc decides whether the cashier PC
                // prints or this device prints directly.
                processPrintVoucherCardViaPC(voucherCard, listener);
            } else {
                processPrintVoucherCardDirect(voucherCard, listener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // Any exception becomes a false result, so the caller always hears back when the
            // listener exists.
            if (listener != null)
                listener.invoke(false);
        }
    }

    private void processPrintVoucherCardDirect(VoucherCard voucherCard, ICallback<Boolean> listener) {
        try {
            // Wraps the bill print settings, send type NONE and the card for
            // PrintIssueVoucherDialog, whose back key is disabled while it prints.
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            printInfoWrapper.setSendPrintType(ESendType.NONE);
            printInfoWrapper.setVoucherCard(voucherCard);


            PrintIssueVoucherDialog mDialog = PrintIssueVoucherDialog.newInstance();
            mDialog.disableBackKey();
            mDialog.setupPrint(printInfoWrapper, new PrintIssueVoucherDialog.IDialogListener() {
                @Override
                public void onClose(PrintIssueVoucherDialog dialog) {
                    // Closing the print dialog is reported as a successful print.
                    if (listener != null) {
                        listener.invoke(true);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        // On a print error a retry dialog opens: retry rebuilds the wrapper and
                        // the print dialog through a fresh call, and skip reports false.
                        RetryPrintDialog mRetryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    processPrintVoucherCardDirect(voucherCard, listener);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                    if (listener != null) {
                                        listener.invoke(false);
                                    }
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    listener.invoke(false);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                    if (listener != null) {
                                        listener.invoke(false);
                                    }
                                }
                            }
                        });
                        mRetryPrintDialog.setMessage(getString(R.string.issue_voucher_label_print_voucher_failed));

                        mRetryPrintDialog.show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        if (listener != null) {
                            listener.invoke(false);
                        }
                    }
                }
            });
            mDialog.show(getChildFragmentManager());

        } catch (Exception exception) {
            MISACommon.logException(exception);
            if (listener != null) {
                listener.invoke(false);
            }
        }
    }

    private void processPrintVoucherCardViaPC(VoucherCard voucherCard, ICallback<Boolean> listener) {
        try {
            // A progress dialog stays up until the cashier PC answers with either complete or
            // error.
            PrintViaPcProgressDialog progressPrintOrderViaPCDialog = new PrintViaPcProgressDialog(requireContext());
            progressPrintOrderViaPCDialog.show();
            SAInvoicePrintHelper.printVoucherCard(true, voucherCard, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        progressPrintOrderViaPCDialog.dismiss();
                        // A completed request is reported as success; the PrintRequestResult
                        // itself is not read.
                        listener.invoke(true);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        if (listener != null) {
                            listener.invoke(false);
                        }
                    }
                }

                @Override
                public void onResponsePrintError(int code) {
                    try {
                        progressPrintOrderViaPCDialog.dismiss();
                        // The error code is not used; the progress dialog is closed and a retry
                        // dialog offers to resend, which shows a new progress dialog, or to skip
                        // with false.
                        RetryPrintDialog mRetryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    processPrintVoucherCardViaPC(voucherCard, listener);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                    if (listener != null) {
                                        listener.invoke(false);
                                    }
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    listener.invoke(false);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                    if (listener != null) {
                                        listener.invoke(false);
                                    }
                                }
                            }
                        });
                        mRetryPrintDialog.show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        if (listener != null) {
                            listener.invoke(false);
                        }
                    }
                }
            });
        } catch (Exception exception) {
            MISACommon.logException(exception);
            if (listener != null) {
                listener.invoke(false);
            }
        }
    }

    /**
     * Checks run in this order, and the first failure shows its message and returns false.
     */
    private boolean validateVoucherCard() {
        /**
         * Ngày lập
         * Tên khách hàng
         * Mã voucher
         * Giá trị thanh toán
         * Giá trị voucher
         * Kiểu thanh toán
         * Tên tài khoản ngân hàng
         */
        try {
            if (voucherCard.getPurchaseDate() == null) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_purchase_date_must_not_empty)).show();
                return false;
            }

            if (voucherCard.getCustomerID() == null) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_customer_must_not_empty)).show();
                return false;
            }

            // With no committed code, the message depends on the field: empty text asks for a
            // code, while typed text that did not become a code reports it as invalid.
            if (voucherCard.getVoucherCardCode() == null) {
                if (MISACommon.isNullOrEmpty(actVoucherCode.getText())) {
                    new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_voucher_code_must_not_empty)).show();
                } else {
                    new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_invalid_code_please_check)).show();
                }
                return false;
            }

            // Both amount checks read the labels' text rather than the card's values.
            if (tvPaymentAmount.getText().toString().trim().isEmpty()) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_purchase_amount_must_not_empty)).show();
                return false;
            }

            if (tvVoucherAmount.getText().toString().trim().isEmpty()) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_voucher_amount_must_not_empty)).show();
                return false;
            }

            // Only an amount exactly equal to zero is rejected here.
            if (voucherCard != null && voucherCard.getVoucherCardAmount() == 0) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_voucher_amount_must_bigger_than_zero)).show();
                return false;
            }

            if (purchaseType == null) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_purchase_type_must_not_empty)).show();
                return false;
            }

            // Non-cash purchase types need a bank account; "CASH" is matched by card id, as in the
            // spinner and onSelectPurchaseType.
            if (!TextUtils.equals(purchaseType.getCardID(), "CASH") && bankAccount == null) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_bank_account_must_not_empty)).show();
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return true;
    }
}
