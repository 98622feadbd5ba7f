package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.qlnhcom.view.OrderBottomView;
import vn.com.cyretro.qlnhcom.view.UsePointView;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @BindView(R.id.tvVatTax)
    TextView tvVatTax;

    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    @BindView(R.id.tvViewCamInvoiceDetail)
    TextView tvViewCamInvoiceDetail;
    @BindView(R.id.tvTotalItemAmount)
    TextView tvTotalItemAmount;

    @BindView(R.id.viewBootom)
    OrderBottomView viewBootom;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.cbServiceFee)
    CheckBox cbServiceFee;

    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;
    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;
    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;

    @BindView(R.id.llPointAmount)
    LinearLayout llPointAmount;
    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;
    Order order;
    ListView listView;
    SAInvoice invoice;
    List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    private List<SAInvoiceDetail> invoiceDetails2;
    /**
     * Point payment. clearPointPayment() resets invoice points together with it.
     */
    public SAInvoicePayment payment2;
    SAInvoicePayment payment;
    List<CommonPickList> commonPickLists;
    private List<Promotion> promotions;
    SAInvoiceCoupon coupon;
    private double ignoreExpressCashAmount = 0;
    private double returnAmount;
    private boolean draftBillShown = false;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean applyMultipleVATRate = false;
    public boolean hasPendingEvent = false;
    private BankAccountAdapter adapter;
    private boolean amountEdited = false;
    private boolean amountAdjusted = false;
    private double roundingAmount = 0;
    private double appliedDiscount = 0;
    private boolean isPriceIncludedVAT = false;

    private ProgressDialog loadingDialog;
    private PermissionManager permissionManager = PermissionManager.getInstance();
    private double payableAmount;
    /**
     * An ADD-mode point payment is dropped outright. Any other point payment is kept and marked
     * DELETE. Points are reset only when a point payment existed.
     */
    private void clearPointPayment() {
        try {
            if (payment2 != null) {
                if (payment2.getEEditMode() == EditMode.ADD) {
                    payment2 = null;
                } else {
                    payment2.setEEditMode(EditMode.DELETE);
                }
                invoice.setUsedPoint(0);
                invoice.setAvailablePoint(0);
                invoice.setAddPoint(0);
                // llPointAmount may be null when the view is not bound.
                if(llPointAmount!=null){
                    llPointAmount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isReadyToPay() {
        if (isValidPayment()) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe. A null list counts as having no payments.
     */
    private boolean hasPayments() {
        return extraPayments != null && !extraPayments.isEmpty();
    }

    private void printBill() {
        if (!MISACommon.isPrintInvoiceState()) {
            new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
            return;
        }

        if (PermissionManager.getInstance().canServeMultiDishes() || PermissionManager.getInstance().isOnlineMode()) {
            if (MISACommon.isNetworkConnected(getContext())) {
                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        }
        // Defaults to -1 when nothing is cached. That value matches neither WIFI nor BLUETOOTH, so
        // both connection checks below are skipped.
        int connectType = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT",-1);
        // A Wi-Fi printer needs network access, so printing stops here and the Wi-Fi check dialog
        // is shown instead.
        if(!MISACommon.isNetworkConnected(getActivity())  && connectType==ConnectType.WIFI.getValue()){
            hideProgressDialog();
            showCheckingWifiNetworkDialog();
            return;
        }
        // A Bluetooth printer needs the adapter enabled. Otherwise the user is asked to turn it
        // on.
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectType==ConnectType.BLUETOOTH.getValue()){
            hideProgressDialog();
            showBluetoothConfirmDialog();
            return;
        }
        final List<SAInvoicePayment> paymentList;
        paymentList = new ArrayList<>();
        // With a discount applied, an online-order payment is added to the printed payments only.
        // It is not added to payments or extraPayments.
        if(appliedDiscount > 0) {
            SAInvoicePayment saInvoicePayment = createOrderOnlinePayment();
            paymentList.add(saInvoicePayment);
        }
        PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
        // Printing via PC needs the hub ID, port and IP all set. One missing value blocks
        // printing.
        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc()) {
            if (printInforList != null  && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                if (MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC())
                        || MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC())
                        || MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
                    hideProgressDialog();
                    new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
                } else {
                    // The bill draft is saved first, and printing and the PaymentSupport event
                    // happen only on success. On failure nothing is printed or posted.
                    saveBillDraft(false, new ISaveBillDraftResult() {
                        @Override
                        public void onSuccess() {
                            try {
                                printPaymentBill(invoice, invoiceDetails2, paymentList, false);
                                EventBus.getDefault().post(new PaymentSupport());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    }, false);
                }
            } else {
                // Direct printing needs a printer chosen in printInfo.
                if (printInfo == null) {
                    hideProgressDialog();
                    new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
                } else {
                    saveBillDraft(false, new ISaveBillDraftResult() {
                        @Override
                        public void onSuccess() {
                            try {
                                printPaymentBill(invoice, invoiceDetails2, paymentList, false);
                                EventBus.getDefault().post(new PaymentSupport());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    }, false);
                }
            }
        } else {
            if (printInfo == null) {
                hideProgressDialog();
                new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
            } else {
                saveBillDraft(false, new ISaveBillDraftResult() {
                    @Override
                    public void onSuccess() {
                        try {
                            printPaymentBill(invoice, invoiceDetails2, paymentList, false);
                            EventBus.getDefault().post(new PaymentSupport());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                }, false);
            }
        }
    }

    private void showPaidStateAndReset() {
        showPaidState();
        updatePrintStateView(false);
    }

    /**
     * Every click bound to this listener goes through handleClick.
     */
    private View.OnClickListener clickListener = this::handleClick;


    /**
     * Checks whether the order changed elsewhere before payment and reports exactly one outcome to
     * conflictResult. It reads the local database when the app is not in multi-dish or online
     * mode, and asks the server otherwise.
     */
    final void checkOrderConflict(Order currentOrderDetail, ConflictResult conflictResult) {
        try {
            if (!(PermissionManager.getInstance().canServeMultiDishes() || PermissionManager.getInstance().isOnlineMode())) {
                Order orderDB = SQLiteOrderBL.getInstance().getOrderByOrderID(currentOrderDetail.getOrderID());
                //Neu order khong ton tai trong du lieu local
                if (orderDB != null) {
                    if (orderDB.getEOrderStatus() == OrderStatus.PAID) {
                        conflictResult.conflict(PushEventType.INVOICE_PAID);
                        return;
                    }

                    if (orderDB.getEOrderStatus() == OrderStatus.CANCELED) {
                        conflictResult.conflict(PushEventType.INVOICE_CANCEL);
                        return;
                    }
                    // Checks run in this order: paid, canceled, then total changed. Only the first
                    // match is reported. Totals are compared with exact double equality, so any
                    // difference counts as a change.
                    if (currentOrderDetail.getTotalAmount() != orderDB.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                        return;
                    }
                    conflictResult.success();

                } else {
                    // An order missing from the local database is reported as deleted.
                    conflictResult.conflict(PushEventType.INVOICE_DELETE);
                }
            } else {
                // In this branch the result comes through OrderConflictCallback, not from this
                // method.
                SaveOrderDataBussines.getInstance()
                        .getOrderLatestFromServer(currentOrderDetail.getOrderID(), DataScope.ALL, OrderEditAction.PAYMENT,
                                new OrderConflictCallback(this, conflictResult, currentOrderDetail));
            }
        } catch (Exception e) {
            // Any exception still ends in a conflict, so the caller always gets an answer.
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(e);
        }
    }

    private NetWorkChangeReceiver networkReceiver;
    private PrintInvoiceFragment printInvoiceFragment;
    /**
     * Listens for connectivity changes. Reconnecting calls printInvoice(), while losing the
     * connection only updates the state label. Any failure, including registration, is logged and
     * swallowed.
     */
    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetWorkChangeReceiver();
            networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
                @Override
                public void networkChange(boolean isConnected) {
                    if (isConnected) {
                        printInvoice();
                    } else {
                        setConnectionState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                    }
                }

            });
            getActivity().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private void updateConvertedAmountVisibility() {
        try {
            // The converted-amount row shows whenever at least one currency converter is
            // configured.
            boolean isShowCurrencyConvert = !MISACommon.isListEmpty(MISACommon.dbOptionValues.getCurrencyConverter());
            if (lnConvertedAmount != null) {
                if (isShowCurrencyConvert) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }
            }
            if (ivShowCurrencyConvertReturnAmount != null) {
                // The return-amount conversion icon also requires a positive return amount.
                if (returnAmount > 0 && isShowCurrencyConvert) {
                    ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
                } else {
                    ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Connects only to probe the printer. In both the success and failure callbacks it records
     * pi.setConnected, disconnects at once and updates the state label. A null pi is ignored.
     */
    private void connectPrinter(PrintInfo pi) {
        if (pi == null) return;
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(pi);
            InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
            printer.connectPrinter(new IConnectCallback() {
                @Override
                public void onStartConnecting(String printerId) {

                }

                @Override
                public void onConnectionSuccess(String printerId) {
                    try {
                        pi.setConnected(true);
                        printer.disconnectPrinter();
                        setConnectionState(true, String.format(getResources().getString(R.string.name_and_ip_print), pi.getPrinterName(), pi.getIpMac()));

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String printerId, String error) {
                    try {
                        pi.setConnected(false);
                        printer.disconnectPrinter();
                        setConnectionState(false, String.format(getResources().getString(R.string.name_and_ip_print), pi.getPrinterName(), pi.getIpMac()));

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String printerId) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * The dialog is created once and reused. It cannot be dismissed by touch or back, so the user
     * must wait for hideProgressDialog().
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

        }
        progressDialog.show();
    }

    private ProgressDialog progressDialog;
    boolean paymentCompleted = false;

    private boolean bankAccountDisabled = false;
    private PrintInfo printInfo = null;
    private void updateRoundAmountVisibility(){
        if (MISACommon.isAutoRoundingRemainAmount()) {
           lnRoundAmountMoney.setVisibility(View.VISIBLE);
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }
    }
    /**
     * The bank account is locked only when the deposit was made by bank card and its deposit
     * record has a non-empty bank account ID. bankAccountId is assigned even when that ID is
     * empty. On an exception, bankAccountDisabled keeps its previous value.
     */
    private void checkDepositBankAccount() {
        try {
            if (!MISACommon.isNullOrEmpty(invoice.getDepositRefID())) {
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    BADeposit bankAccountsObj = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                    if (bankAccountsObj != null) {
                        bankAccountId = bankAccountsObj.getBankAccountID();
                        bankAccountDisabled = !MISACommon.isNullOrEmpty(bankAccountId);
                    } else {
                        bankAccountDisabled = false;
                    }
                } else {
                    bankAccountDisabled = false;
                }
            } else {
                bankAccountDisabled = false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private List<Card> cards;
    private List<BankAccount> bankAccounts;
    String bankAccountId;
    private int printRetryLimit = 100;
    /**
     * cards is reset to an empty list on every call. When card payment is off, it stays empty and
     * neither view refresh runs.
     */
    private void loadCards() {
        try {
            cards = new ArrayList<>();
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                // In Vietnam a TRANSFER entry is added ahead of the stored cards, so it comes
                // first in the list.
                if (PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM) {
                    Card card = new Card();
                    card.setCardID("TRANSFER");
                    card.setCardName(getString(R.string.take_money_item_title_tranfer));
                    cards.add(card);
                }
                cards.addAll(SQLiteSAInvoiceBL.getInstance().getAllCard());
                refreshCardList();
                updateBankAccountView();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Returns null, not an empty list, when no payments are stored or on error. It can return an
     * empty list when every payment is filtered out.
     */
    private List<SAInvoicePayment> getPaymentsForInvoice(String referenceID) {
        try {
            List<SAInvoicePayment> list = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(referenceID);
            if (list == null || list.isEmpty()) {
                return null;
            }
            List<SAInvoicePayment> filtered = new ArrayList<>();
            for (SAInvoicePayment payment : list) {
                // Voucher, membership and online-order payments are left out of the editable
                // payment list.
                if (payment.getEPaymentType() == PaymentType2.VOUCHER
                        || payment.getEPaymentType() == PaymentType2.MEMBERSHIP
                        || payment.isPaymentOrderOnline()) {
                    continue;
                }
                filtered.add(payment);
            }
            return filtered;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    private ChoosePrintDialog printDialog = null;

    private void setupTaxControls() {
        try {
            ivVATArrow.setVisibility(View.GONE);
            // When unit prices include VAT, the invoice VAT amount is used as is. Otherwise
            // PLTAmount is subtracted first. For example, VATAmount 110 and PLTAmount 10 give 100.
            double vatAmount = invoice.isInventoryItemUnitPriceIncludedVAT()
                    ? invoice.getVATAmount()
                    : PreciseNumber.subtract2(invoice.getVATAmount(), invoice.getPLTAmount()).getValue();

            // --- VAT checkboxes ---
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                // VAT applies to this order type
                cbVAT.setChecked(!isPriceIncludedVAT || vatAmount > 0);
                cbVAT.setVisibility(PermissionManager.getInstance().isAllowChangeVATEachOrder() ? View.VISIBLE : View.GONE);
                cbVATTaxItem.setVisibility(PermissionManager.getInstance().isAllowChangeVATEachOrder() ? View.VISIBLE : View.GONE);
                cbVATTaxItem.setChecked(vatAmount > 0);

                // This hides both boxes when unit prices are after tax, even if changing VAT per
                // order is allowed.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    cbVAT.setVisibility(View.GONE);
                    cbVATTaxItem.setVisibility(View.GONE);
                }

                // This runs after the after-tax check, so outside Vietnam it alone decides whether
                // cbVATTaxItem is shown.
                if (PermissionManager.getNationalLanguage() != NationalLanguage2.VIETNAM) {
                    if (!applyMultipleVATRate && PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                        cbVATTaxItem.setVisibility(View.VISIBLE);
                    } else {
                        cbVATTaxItem.setVisibility(View.GONE);
                    }
                }
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                // VAT applies to this order type only on request
                cbVAT.setChecked(isPriceIncludedVAT && vatAmount > 0);
                cbVAT.setVisibility(View.VISIBLE);
                cbVATTaxItem.setVisibility(View.VISIBLE);
                cbVATTaxItem.setChecked(isPriceIncludedVAT && vatAmount > 0);
                if (PermissionManager.getNationalLanguage() != NationalLanguage2.VIETNAM) {
                    if (applyMultipleVATRate) {
                        cbVATTaxItem.setVisibility(View.GONE);
                    } else {
                        cbVATTaxItem.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                cbVAT.setVisibility(View.GONE);
                cbVATTaxItem.setVisibility(View.GONE);
            }

            // Unchecking zeroes the VAT amount before totals are recomputed, so the refresh sees
            // no VAT. Unlike cbVAT, this box does not call refreshVatState().
            cbVATTaxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        invoice.setVATAmount(0.0);
                    }
                    invoice.setApplyTaxWhenRequire(isChecked);
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                }
            });

            // Runs once here with the initial checked state, before cbVAT gets its listener.
            refreshVatState();

            cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        invoice.setVATAmount(0.0);
                    }
                    invoice.setApplyTaxWhenRequire(isChecked);
                    refreshVatState();
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                }
            });

            lnVatTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The VAT dialog opens only when VAT is on, the box is visible and unit prices
                    // exclude VAT.
                    if (cbVAT.isChecked()) {
                        if (cbVAT.getVisibility() == View.VISIBLE &&!invoice.isInventoryItemUnitPriceIncludedVAT()) {
                            openVatTaxDialog();
                        }
                    }
                }
            });

            // --- Service fee ---
            if (MISACommon.dbOptionValues.isHasCalcService()) {
                boolean serviceEnabled;
                // Delivery and take-home orders need their own permission for a service fee. All
                // other order types allow it.
                switch (order.getEOrderType()) {
                    case DELIVERY:
                        serviceEnabled = permissionManager.isCalcServiceForDelivery();
                        break;
                    case BRING_HOME:
                        serviceEnabled = permissionManager.isCalcServiceForBringHome();
                        break;
                    default:
                        serviceEnabled = true;
                        break;
                }
                if (serviceEnabled) {
                    // Same rule as VAT: checked when prices exclude VAT, or when a service amount
                    // already exists.
                    cbServiceFee.setChecked(!isPriceIncludedVAT || invoice.getServiceAmount() > 0);
                    cbServiceFee.setVisibility(PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder()  ? View.VISIBLE : View.GONE);
                } else {
                    cbServiceFee.setVisibility(View.GONE);
                    lnServiceChargeceipt.setVisibility(View.GONE);
                }
            } else if (MISACommon.dbOptionValues.isHasCalcServiceWhenRequire()) {
                // On-request service fee starts checked only when prices include VAT and a service
                // amount exists.
                cbServiceFee.setChecked(isPriceIncludedVAT && invoice.getServiceAmount() > 0);
                cbServiceFee.setVisibility(View.VISIBLE);
            } else {
                cbServiceFee.setVisibility(View.GONE);
                lnServiceChargeceipt.setVisibility(View.GONE);
            }

            refreshServiceFeeState();

            cbServiceFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Clears service amounts on the invoice and on every detail line before totals
                    // are recomputed.
                    if (!isChecked) {
                        PaymentBusiness.clearServiceAmounts(invoice, invoiceDetails2);
                    }
                    invoice.setApplyServiceFeeWhenRequire(isChecked);
                    refreshServiceFeeState();
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                }
            });
            lnServiceChargeceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbServiceFee.isChecked() && cbServiceFee.getVisibility() == View.VISIBLE) {
                        openServiceFeeDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
