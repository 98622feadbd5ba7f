/*
 * Runs a dialog that collects a customer's outstanding debt. The user picks an amount and a
 * payment method (cash, transfer or a stored card, plus a bank account for non-cash payments), and
 * the amount is spread over that customer's open invoices before a receipt is sent to the server.
 * newInstance packs the ledger, receipt output and source id into arguments as JSON. In
 * onActivityCreated, readArguments unpacks them and builds the card and bank account lists, then
 * bindData fills the views and selects every invoice at its full remaining amount. On Accept,
 * submitReceipt builds either a cash receipt or a bank deposit header with one detail line, plus
 * one CustomerReceipt per selected invoice, sends them through CommonService, and on success saves
 * the header locally and closes. The amount field is shared: bindData, the keyboard and
 * OnReloadDebtDialogChanged events write it, and every builder reads it together with refId and
 * refDate.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.CardAdapter;
import vn.com.cyretro.qlnhcom.adapter.CustomerDebtInvoiceAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAReceiptBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.PaymentCardType;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.ObjectType;
import vn.com.cyretro.qlnhcom.enums.ReasonType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadDebtDialogChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadDebtFragmentChanged;
import vn.com.cyretro.qlnhcom.object.AccountObjectLedger;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BADepositDetail;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CAReceiptDetail;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CustomerReceipt;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.ReceiptOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * The dialog is its own click listener for Cancel, Accept and the amount text, and it subscribes
 * to EventBus between onCreate and onDestroy.
 */
public class CustomerDebtCollectionDialog extends BaseDialogFragment {

    private TextView amountView;
    private TextView customerNameView;
    private TextView customerTelView;
    private TextView collectionDateView;
    private Spinner cardSpinner;
    private RecyclerView invoiceRecyclerView;
    /**
     * The customer's debt line: its remain amount caps what can be collected, and its account
     * object id picks this customer's invoices out of receiptOutput.
     */
    private AccountObjectLedger ledger;
    /**
     * Holds the invoice list that bindData filters down to this customer.
     */
    private ReceiptOutput receiptOutput;
    /**
     * Chooses between a cash receipt and a bank deposit in submitReceipt and saveReceipt; only the
     * card spinner listener sets it, so it stays false until a selection is reported.
     */
    private boolean isCashReceipt;
    private CustomerDebtInvoiceAdapter invoiceAdapter;
    /**
     * Spinner entries in display order; null when neither cash nor card payment is enabled.
     */
    private List<Card> cards;
    private Card selectedCard;
    /**
     * Passed unchanged as the first argument of doReceiptCustomer.
     */
    private String sourceId;
    private ArrayList<SAInvoice> invoices;
    /**
     * Snapshot of the starting amount and card name; the Cancel button compares against them to
     * decide whether to ask for confirmation.
     */
    private double originalAmount;
    private String originalCardName;
    /**
     * Amount to collect; the same value goes into the header total and the single detail line.
     */
    private Double amount;
    /**
     * Set at the start of each submitReceipt and shared by the header, the detail line, every
     * CustomerReceipt, and the local copy made by saveReceipt.
     */
    private String refId;
    private Date refDate;
    private List<BankAccount> bankAccounts;
    private BankAccountAdapter bankAccountAdapter;
    private Spinner bankAccountSpinner;
    /**
     * Empty string whenever the bank account panel is hidden, so buildBADeposit leaves the bank
     * account unset.
     */
    private String selectedBankAccountId;
    private LinearLayout bankAccountLayout;
    private boolean isSubmitting = false;

    /**
     * Shared by every failure path of the receipt request: a false result, a null response, a
     * service error and a network error.
     */
    private void showServiceError() {
        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_service)).show();
    }

    /**
     * Opens a numeric keypad seeded with the amount currently shown; nothing changes when the user
     * cancels.
     */
    private void showAmountKeyboard() {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getActivity(), MISACommon.parseNumber(amountView.getText().toString()), 0.0, getActivity().getString(R.string.take_money_guest_label_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickCancel(KeyboardGeneralDialog mDialog, Double amount) {
                }

                @Override
                public void onClickAccept(KeyboardGeneralDialog mDialog, Double amount) {
                    try {
                        // Clamps the typed value into the range zero to the ledger's remain
                        // amount; for example, with 1,000 owed, an entry of 1,500 becomes 1,000
                        // and -50 becomes 0.
                        if (amount < 0)
                            amount = 0.0;
                        if (amount > ledger.getRemainAmount()) {
                            amount = ledger.getRemainAmount();
                        }
                        // The field, the text and the keypad are updated only when the amount was
                        // spread over the invoices; otherwise the keypad stays open.
                        if (applyAmountToInvoices(amount)) {
                            amountView.setText(MISACommon.formatAmount(amount));
                            CustomerDebtCollectionDialog.this.amount = amount;
                            mDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);

                    }
                }
            }, ValueFormatType.MONEY);
            dialog.show(getActivity().getSupportFragmentManager(), "keyboard");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the bank account picker only for non-cash methods when accounts exist. A null list,
     * for example before loadBankAccounts has run, takes the hidden branch.
     */
    private void refreshBankAccountPanel() {
        try {
            if (this.bankAccounts == null || this.bankAccounts.size() == 0
                    || TextUtils.equals(this.selectedCard.getCardID(), "CASH")) {
                // INVISIBLE keeps the panel's space in the layout, unlike the GONE used by
                // restoreBankAccountSelection when the list turns out empty.
                this.bankAccountLayout.setVisibility(View.INVISIBLE);
                this.bankAccountSpinner.setEnabled(false);
                this.selectedBankAccountId = "";
            } else {
                this.bankAccountLayout.setVisibility(View.VISIBLE);
                this.bankAccountSpinner.setEnabled(true);
                restoreBankAccountSelection();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Posts an AutoLogoutEvent only when the settings select this action; called after a
     * successful collection.
     */
    private void checkAutoLogout(AutoLogoutAction type) {
        if (MISACommon.isAutoLogoutItemSelected(type)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * Builds the header and detail records for the chosen method, then sends them with the
     * per-invoice receipts in one service call.
     */
    private void submitReceipt() {
        try {
            List<CAReceiptDetail> arrCAReceiptDetail;
            List<BADepositDetail> arrBADepositDetail;
            // A fresh id and date for every submit; the builders below read these fields, so they
            // must be set first.
            this.refId = MISACommon.generateUuid();
            this.refDate = MISACommon.getCurrentDate();
            List<CustomerReceipt> arrCustomerReceipt = buildCustomerReceipts();
            CAReceipt caReceipt = null;
            BADeposit baDeposit = null;
            // The current shift's id is stamped on whichever header is built, here and again in
            // saveReceipt.
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (isCashReceipt) {
                caReceipt = buildCAReceipt();
                if (caReceipt != null) {
                    caReceipt.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                arrCAReceiptDetail = buildCAReceiptDetails();
                arrBADepositDetail = null;

            } else {
                baDeposit = buildBADeposit();
                if (baDeposit != null) {
                    baDeposit.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                arrBADepositDetail = buildBADepositDetails();
                arrCAReceiptDetail = null;
            }

            // Whichever header and detail list were built for the chosen method are passed; the
            // other pair is null.
            CommonService.getInstance().doReceiptCustomer(sourceId, isCashReceipt, caReceipt != null ? caReceipt : baDeposit, arrCAReceiptDetail != null ? arrCAReceiptDetail : arrBADepositDetail, arrCustomerReceipt, new CommunicateService() {

                public ProgressDialog progressDialog;

                @Override
                public void onStartService() {
                    try {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.common_msg_processing));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject jsonResponse) {
                    try {
                        if (jsonResponse != null) {
                            // The service reports its outcome as a string under this key; "false"
                            // in any letter case counts as failure.
                            String sucess = jsonResponse.getString("DoReceiptCustomerFromFEResult");
                            if (sucess.toLowerCase().equals("false")) {
                                showServiceError();
                                return;
                            }
                            // The reload event and the created notification are sent before the
                            // local save, so they go out even when saveReceipt returns false.
                            EventBus.getDefault().post(new OnReloadDebtFragmentChanged(jsonResponse));
                            if (isCashReceipt) {
                                MISACommon.notifyCashReceiptCreated(getContext());
                            } else {
                                MISACommon.notifyDepositCreated(getContext());
                            }
                            // saveReceipt rebuilds the header from the same refId and refDate
                            // fields, so the local record carries the id that was sent to the
                            // server.
                            if (saveReceipt()) {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_guest_msg_success)).show();
                                checkAutoLogout(AutoLogoutAction.COLLECT_DEBIT);
                                dismiss();
                            } else {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_guest_msg_unsuccess)).show();
                            }
                        } else {
                            showServiceError();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorService(String mess) {
                    showServiceError();
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    showServiceError();
                    // An HTTP 401 also starts a fresh login after the error message.
                    if (e.networkResponse != null && e.networkResponse.statusCode == 401) {
                        SynchronizeService.getInstance().reLogin(getActivity());
                    }
                }

                @Override
                public String getTag() {
                    // The same tag is passed to cancelAll in onDestroy.
                    return "DoReceiptCustomerFromFE";
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the views once the arguments are read. Every invoice of this customer starts selected
     * at its full remaining amount, so the initial total equals the ledger's remain amount.
     */
    private void bindData() {
        try {
            if (ledger != null && receiptOutput != null) {
                collectionDateView.setText(DateTimeUtils.formatDate(MISACommon.getCurrentDate(), "dd/MM/yyyy"));
                customerNameView.setText(ledger.getCustomerName());
                customerTelView.setText(ledger.getTel());
                amount = ledger.getRemainAmount();
                amountView.setText(MISACommon.formatCurrency(ledger.getRemainAmount()));
                invoices = new ArrayList<>();
                // Keeps only invoices whose customer id equals the ledger's account object id.
                CollectionUtils.select(receiptOutput.getListSAInvoices(), new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice object) {
                        return TextUtils.equals(object.getCustomerID(), ledger.getAccountObjectID());
                    }
                }, invoices);
                for (SAInvoice invoice : invoices) {
                    invoice.setSelected(true);
                    invoice.setReceiveAmount(invoice.getRemainAmount());
                }
                invoiceAdapter = new CustomerDebtInvoiceAdapter(getActivity(), invoices);
                invoiceRecyclerView.setAdapter(invoiceAdapter);
                // cards is null when cash and card payment are both turned off in the settings. In
                // that case selectedCard stays null, and the getCardName call below throws.
                if (cards != null) {
                    // The first entry is the default selection: cash when cash is enabled,
                    // otherwise transfer or the first stored card.
                    selectedCard = cards.get(0);
                    CardAdapter adapter = new CardAdapter(getActivity(), cards);
                    cardSpinner.setAdapter(adapter);
                    cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            try {
                                // Only the cash entry is a cash receipt
                                isCashReceipt = TextUtils.equals(cards.get(position).getCardID(), "CASH");
                                // Storing the card before refreshing lets refreshBankAccountPanel
                                // hide the picker for cash and show it for other methods.
                                selectedCard = cards.get(position);
                                refreshBankAccountPanel();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
                // Taken after the spinner setup, so the baseline card is the first entry.
                originalAmount = ledger.getRemainAmount();
                originalCardName = selectedCard.getCardName();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reloads accounts from the local database into the field and the spinner adapter. An empty
     * result or an exception leaves an empty list.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccounts == null || bankAccounts.size() <= 0) {
                this.bankAccounts = new ArrayList<>();
            } else if (this.bankAccounts != null) {
                this.bankAccounts.clear();
                this.bankAccounts.addAll(bankAccounts);
            } else {
                this.bankAccounts = new ArrayList<>();
                this.bankAccounts.addAll(bankAccounts);
            }
            this.bankAccountAdapter.setAccounts(this.bankAccounts);
        } catch (Exception e) {
            MISACommon.logException(e);
            this.bankAccounts = new ArrayList<>();
            this.bankAccountAdapter.setAccounts(this.bankAccounts);
        }
    }

    /**
     * One detail line carries the whole amount, a fixed budget item id and the customer-name
     * description, flagged not to sync to the back end.
     */
    private List<BADepositDetail> buildBADepositDetails() {
        ArrayList<BADepositDetail> arrBADepositDetail = new ArrayList<>();
        try {
            BADepositDetail depositDetail = new BADepositDetail();
            depositDetail.setEditMode(EditMode.ADD.getValue());
            depositDetail.setRefDetailID(MISACommon.generateUuid());
            depositDetail.setRefID(refId);
            depositDetail.setAmount(amount);
            depositDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
            depositDetail.setDescription(String.format(getString(R.string.take_money_guest_text_description), ledger.getCustomerName()));
            depositDetail.setSortOrder(1);
            depositDetail.setNotSyncToBE(true);
            arrBADepositDetail.add(depositDetail);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return arrBADepositDetail;
    }

    /**
     * Builds the deposit header for transfer and card payments; a setter exception is logged and
     * the partly filled object is still returned.
     */
    private BADeposit buildBADeposit() {
        BADeposit baDeposit = new BADeposit();
        try {
            baDeposit.setRefID(refId);
            baDeposit.setRefNo("");
            baDeposit.setBranchID(MISACommon.getCachedBranchId());
            baDeposit.setRefDate(refDate);
            baDeposit.setTotalAmount(amount);
            baDeposit.setObjectID(ledger.getAccountObjectID());
            baDeposit.setObjectType(ObjectType.Customer.getValue());
            baDeposit.setObjectName(ledger.getCustomerName());
            baDeposit.setAddress(ledger.getAddress());
            baDeposit.setReasonType(ReasonType.Other.getValue());
            baDeposit.setEmployeeID(MISACommon.getUserId());
            baDeposit.setEmployeeName(MISACommon.getCachedUserFullName());
            baDeposit.setReason(String.format(getString(R.string.take_money_guest_text_description), ledger.getCustomerName()));
            // Transfer uses the plain deposit type with no card; any other non-cash entry uses the
            // by-card type and records the card's id and name.
            if (selectedCard.getCardID().equals("TRANSFER")) {
                baDeposit.setRefType(CashVoucherType.SAInvoiceBADeposit.getValue());
            } else {
                baDeposit.setRefType(CashVoucherType.SAInvoiceBADepositByCard.getValue());
                baDeposit.setCardID(selectedCard.getCardID());
                baDeposit.setCardName(selectedCard.getCardName());
            }
            // The chosen account is also cached under LAST_BANKACCOUNT_ID, which
            // restoreBankAccountSelection reads when no account has been picked.
            if (!MISACommon.isNullOrEmpty(this.selectedBankAccountId)) {
                baDeposit.setBankAccountID(this.selectedBankAccountId);
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", this.selectedBankAccountId);
            }
            baDeposit.setCreatedDate(refDate);
            baDeposit.setModifiedDate(refDate);
            baDeposit.setEditMode(EditMode.ADD.getValue());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return baDeposit;
    }

    /**
     * Cash counterpart of buildBADepositDetails with the same single line; it has no try/catch, so
     * an exception reaches submitReceipt's handler and no request is sent.
     */
    private List<CAReceiptDetail> buildCAReceiptDetails() {
        ArrayList<CAReceiptDetail> arrCAReceiptDetail = new ArrayList<>();
        CAReceiptDetail caReceiptDetail = new CAReceiptDetail();
        caReceiptDetail.setRefDetailID(MISACommon.generateUuid());
        caReceiptDetail.setEditMode(EditMode.ADD.getValue());
        caReceiptDetail.setRefID(refId);
        caReceiptDetail.setAmount(amount);
        caReceiptDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
        caReceiptDetail.setDescription(String.format(getString(R.string.take_money_guest_text_description), ledger.getCustomerName()));
        caReceiptDetail.setSortOrder(1);
        caReceiptDetail.setNotSyncToBE(true);
        arrCAReceiptDetail.add(caReceiptDetail);
        return arrCAReceiptDetail;
    }

    /**
     * Builds the cash receipt header; unlike the deposit, it also sets the contact name and has a
     * single fixed ref type.
     */
    private CAReceipt buildCAReceipt() {
        CAReceipt caReceipt = new CAReceipt();
        try {
            caReceipt.setRefID(refId);
            caReceipt.setRefNo("");
            caReceipt.setBranchID(MISACommon.getCachedBranchId());
            caReceipt.setRefDate(refDate);
            caReceipt.setTotalAmount(amount);
            caReceipt.setObjectID(ledger.getAccountObjectID());
            caReceipt.setObjectType(ObjectType.Customer.getValue());
            caReceipt.setObjectName(ledger.getCustomerName());
            caReceipt.setContactName(ledger.getCustomerName());
            caReceipt.setAddress(ledger.getAddress());
            caReceipt.setReasonType(ReasonType.Other.getValue());
            caReceipt.setEmployeeID(MISACommon.getUserId());
            caReceipt.setEmployeeName(MISACommon.getCachedUserFullName());
            caReceipt.setRefType(CashVoucherType.SAInvoiceCAReceipt.getValue());
            caReceipt.setReason(String.format(getString(R.string.take_money_guest_text_description), ledger.getCustomerName()));
            caReceipt.setCreatedDate(refDate);
            caReceipt.setModifiedDate(refDate);
            caReceipt.setEditMode(EditMode.ADD.getValue());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return caReceipt;
    }

    /**
     * Builds one receipt row per selected invoice, linking the new voucher to that invoice. Rows
     * are empty when the adapter or its data is missing.
     */
    private List<CustomerReceipt> buildCustomerReceipts() {
        ArrayList<CustomerReceipt> receipts = new ArrayList<>();
        try {
            if (invoiceAdapter != null && invoiceAdapter.getData() != null) {
                int sortOrder = 1;
                for (SAInvoice invoice : invoiceAdapter.getData()) {
                    if (!invoice.isSelected()) {
                        continue;
                    }
                    CustomerReceipt receipt = new CustomerReceipt();
                    receipt.setCustomerReceiptID(MISACommon.generateUuid());
                    receipt.setRefID(refId);
                    receipt.setVoucherRefID(invoice.getRefID());
                    receipt.setVoucherRefNo(invoice.getRefNo());
                    // Opening-balance entries (OPNCustomer) are sent without a voucher date.
                    if (invoice.getRefType() == CashVoucherType.OPNCustomer.getValue()) {
                        receipt.setVoucherRefDate(null);
                    } else {
                        receipt.setVoucherRefDate(invoice.getRefDate());
                    }
                    // Receivable is the invoice total, receive is the part collected now, and
                    // remain is the invoice's remaining amount as held on the invoice object.
                    receipt.setReceivableAmount(invoice.getTotalAmount());
                    receipt.setReceiveAmount(invoice.getReceiveAmount());
                    receipt.setRemainAmount(invoice.getRemainAmount());
                    receipt.setDescription("");
                    // Numbering counts only selected invoices: with A selected, B not and C
                    // selected, A gets 1 and C gets 2.
                    receipt.setSortOrder(sortOrder++);
                    receipt.setCreatedDate(refDate);
                    receipt.setModifiedDate(refDate);
                    receipt.setEditMode(EditMode.ADD.getValue());
                    receipts.add(receipt);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return receipts;
    }

    /**
     * Reads back the values that newInstance stored. The card list is built in display order:
     * cash, then transfer (Vietnam only), then the stored cards. Cash and cards are each present
     * only when turned on in the settings.
     */
    private void readArguments() {
        try {
            Gson gson = GsonHelper.getGson();
            // Keys DATA, DATA2 and DATA3 match those written by newInstance.
            String data = getArguments().getString("DATA");
            String ledgerJson = getArguments().getString("DATA2");
            sourceId = getArguments().getString("DATA3");
            ledger = gson.fromJson(ledgerJson, AccountObjectLedger.class);
            receiptOutput = gson.fromJson(data, ReceiptOutput.class);
            // Cash is added first, so it is position 0 whenever it is enabled.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                cards = new ArrayList<>();
                Card card = new Card();
                card.setCardID("CASH");
                card.setCardName(getString(R.string.shift_report_label_cash));
                card.setIcon(PaymentCardType.CASH.getValue());
                cards.add(card);
            }

            // When cash is turned off, cards is still null here, so the list is created first.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                if (cards == null) {
                    cards = new ArrayList<>();
                }
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    Card card = new Card();
                    card.setCardID("TRANSFER");
                    card.setCardName(getString(R.string.take_money_item_title_tranfer));
                    cards.add(card);
                }
                cards.addAll(SQLiteSAInvoiceBL.getInstance().getAllCard());
                // Bank accounts are loaded only when card payment is enabled; with cash only, the
                // list stays null and the panel stays hidden.
                this.loadBankAccounts();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Stores the objects as Gson JSON strings in the argument Bundle, which the fragment keeps
     * across recreation; an exception still returns the dialog, without arguments.
     */
    public static CustomerDebtCollectionDialog newInstance(AccountObjectLedger ledger, ReceiptOutput receiptOutput, String sourceId) {
        final CustomerDebtCollectionDialog dialog = new CustomerDebtCollectionDialog();
        try {
            Bundle bundle = new Bundle();
            Gson gson = GsonHelper.getGson();
            String data = gson.toJson(receiptOutput);
            String ledgerJson = gson.toJson(ledger);
            bundle.putString("DATA", data);
            bundle.putString("DATA2", ledgerJson);
            bundle.putString("DATA3", sourceId);
            dialog.setArguments(bundle);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return dialog;
    }

    /**
     * Creates the bank account adapter and wires its selection to selectedBankAccountId;
     * loadBankAccounts later fills this adapter.
     */
    private void setupBankAccountSpinner() {
        try {
            this.bankAccountAdapter = new BankAccountAdapter(getContext());
            this.bankAccountSpinner.setAdapter(this.bankAccountAdapter);
            this.bankAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Selections are ignored while cash is chosen, so the id stays as
                        // refreshBankAccountPanel set it.
                        if (!TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                            selectedBankAccountId = bankAccounts.get(i).getBankAccountID();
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
     * Saves the same header locally after the server accepted it; returns false when the save
     * fails or an exception is thrown. Detail lines and customer receipts are not part of this
     * save.
     */
    private boolean saveReceipt() {
        boolean flag = false;
        try {
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (isCashReceipt) {
                CAReceipt caReceipt = buildCAReceipt();
                if (caReceipt != null) {
                    caReceipt.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                flag = SQLiteCAReceiptBL.getInstance().saveCAReceipt(caReceipt, false);
            } else {
                BADeposit baDeposit = buildBADeposit();
                if (baDeposit != null) {
                    baDeposit.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                flag = SQLiteBADepositBL.getInstance().saveBADeposit(baDeposit, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return flag;
    }

    /**
     * Picks the spinner position in this order: the current selectedBankAccountId if it is still
     * in the list, otherwise the cached last account if found, otherwise the first account.
     */
    private void restoreBankAccountSelection() {
        try {
            if (this.bankAccounts != null && this.bankAccounts.size() > 0) {
                if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                    int len = bankAccounts.size();
                    for (int i = 0; i < len; i++) {
                        if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            bankAccountSpinner.setSelection(i);
                            return;
                        }
                    }
                    // The current id is no longer in the list, so the first account is taken.
                    selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                    bankAccountSpinner.setSelection(0);
                } else {
                    // Fall back to the last bank account used
                    selectedBankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                    // Example: with accounts X and Y and Y cached, Y is selected; if the cached id
                    // matches neither, X is used.
                    if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                        int len = bankAccounts.size();
                        for (int i = 0; i < len; i++) {
                            if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                bankAccountSpinner.setSelection(i);
                                return;
                            }
                        }
                        selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                        bankAccountSpinner.setSelection(0);
                    } else {
                        selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                        bankAccountSpinner.setSelection(0);
                    }
                }
            } else {
                // No accounts: the panel is removed from the layout and the id cleared, so the
                // deposit carries no bank account.
                this.bankAccountLayout.setVisibility(View.GONE);
                this.selectedBankAccountId = "";
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Spreads the amount over the invoices in order; invoices left with nothing are deselected.
     */
    public boolean applyAmountToInvoices(double amount) {
        try {
            if (invoices != null && !invoices.isEmpty()) {
                // An amount over the ledger's remain amount is rejected before any invoice
                // changes.
                if (amount > ledger.getRemainAmount()) {
                    return false;
                }

                // Greedy fill in list order. With remain amounts 300, 500 and 200 and 600 to
                // spread: the first takes 300, leaving 300; the second takes 300, leaving 0; the
                // third gets 0 and is deselected.
                for (SAInvoice invoice : invoices) {
                    if (amount > invoice.getRemainAmount()) {
                        invoice.setSelected(true);
                        invoice.setReceiveAmount(invoice.getRemainAmount());
                        amount = amount - invoice.getRemainAmount();
                    } else {
                        if (amount <= 0) {
                            invoice.setReceiveAmount(0.0);
                            invoice.setSelected(false);
                        } else {
                            invoice.setSelected(true);
                            invoice.setReceiveAmount(amount);
                            amount = 0;
                        }
                    }
                }

                // A new adapter is set instead of notifying the old one, so the list shows the new
                // selections and amounts.
                invoiceAdapter = new CustomerDebtInvoiceAdapter(getActivity(), invoices);
                invoiceRecyclerView.setAdapter(invoiceAdapter);
            }
            // Also true when there are no invoices, so the keypad still accepts the amount.
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    @Override
    protected int getDialogWidth() {
        // Uses half of AppConfig.counter as the base. Example: if dpToPx(960) gives 1440, a
        // counter of 1000 returns 1000, 2000 returns 1440, and 4000 returns 2000.
        double dWidth = AppConfig.counter;
        double with = (dWidth * 0.5);
        double maxW = MISACommon.dpToPx(960);
        if (maxW > (2 * with)) {
            return (int) (with * 2);
        }
        if (maxW > with) {
            return (int) maxW;
        }
        return (int) with;
    }

    @Override
    public String getTAG() {
        return CustomerDebtCollectionDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_debt_collection_customer;
    }

    /**
     * Finds the views and wires clicks. Setting up the bank account spinner here creates the
     * adapter that loadBankAccounts fills later in onActivityCreated.
     */
    @Override
    protected void initView(View view) {
        try {
            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            if (tvTitle != null)
                tvTitle.setText(getString(R.string.take_money_guest_label_title));
            View btnClose = view.findViewById(R.id.btn_title_dialog_close);
            if (btnClose != null)
                btnClose.setVisibility(View.GONE);
            View btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            View btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            if (btnCancel != null)
                btnCancel.setOnClickListener(this);
            if (btnAccept != null)
                btnAccept.setOnClickListener(this);
            amountView = view.findViewById(R.id.tvAmount);
            collectionDateView = view.findViewById(R.id.tvCollectionDate);
            // Tapping the amount opens the numeric keypad through onClick.
            amountView.setOnClickListener(this);
            customerNameView = view.findViewById(R.id.tvCustomerName);
            customerTelView = view.findViewById(R.id.tvCustomerTel);
            cardSpinner = view.findViewById(R.id.spnCard);
            invoiceRecyclerView = view.findViewById(R.id.recycler);
            bankAccountLayout = view.findViewById(R.id.llBankAccount);
            bankAccountSpinner = view.findViewById(R.id.spnBankAccount);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            invoiceRecyclerView.setLayoutManager(layoutManager);
            invoiceRecyclerView.setHasFixedSize(true);
            setupBankAccountSpinner();
            refreshBankAccountPanel();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // readArguments must run before bindData, which needs the ledger, the invoices and the
        // cards; the panel is refreshed afterwards so it reflects the loaded accounts and the
        // default card.
        super.onActivityCreated(savedInstanceState);
        try {
            readArguments();
            bindData();
            refreshBankAccountPanel();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Called before dispatch, for all three clickable views.
            ViewClickHelper.preventDoubleClick(view);
            switch (view.getId()) {
                case R.id.dialog_key_btnCancel:
                    // Asks for confirmation only when the amount or the card name differs from the
                    // snapshot taken in bindData; otherwise the dialog closes at once.
                    if (originalAmount != amount || !TextUtils.equals(originalCardName, selectedCard != null ? selectedCard.getCardName() : null)) {
                        String mess = getString(R.string.debt_collection_msg_cancel_debt);
                        ConfirmDialog confirmDiaFragment = new ConfirmDialog(getContext(), mess, getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {

                            @Override
                            public void clickButtonPositive(int action) {
                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int action) {
                            }
                        });
                        confirmDiaFragment.show(getChildFragmentManager());
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.dialog_key_btnAccept:
                    if (MISACommon.checkInternetConnection(getActivity())) {
                        // Submits only with a connection and a positive amount; a zero amount
                        // shows the minimum-amount message.
                        if (amount > 0) {
                            submitReceipt();
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.take_money_guest_msg_amount_min)).show();
                        }
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    }
                    break;
                case R.id.tvAmount:
                    showAmountKeyboard();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEvent to receive OnReloadDebtDialogChanged.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters, and cancels requests under the same tag that getTag returns, before
            // super.onDestroy.
            EventBus.getDefault().unregister(this);
            MyApplication.getInstance().cancelAll("DoReceiptCustomerFromFE");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadDebtDialogChanged event) {
        try {
            if (invoiceAdapter != null && invoiceAdapter.getData() != null) {
                double amount = 0;
                for (SAInvoice invoice : invoiceAdapter.getData()) {
                    if (!invoice.isSelected()) {
                        continue;
                    }
                    amount += invoice.getReceiveAmount();
                }
                this.amount = amount;
                amountView.setText(MISACommon.formatCurrency(amount));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
