package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import g3.a_2;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CountryRegion;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;

/**
 * Payment dialog for the Philippines layout. It collects cash, card and transfer amounts for the
 * invoice supplied by the data provider. Call setDataProvider before show, because the invoice is
 * read from the provider while the view is created.
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    public interface IActionCancel {
        void onCancel();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean pIsSaveSuccess);
    }

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    @BindView(R.id.btnCancel)
    View btnCancel;

    @BindView(R.id.btnFinish)
    View btnFinish;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    @BindView(R.id.btnScanCard)
    View btnScanCard;

    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;

    private TextView debitAmountView;
    private MISAEditTextCalculator amountInput;
    private TextView debtValueText;
    private LinearLayout containerLayout;
    private LinearLayout keyboardLayout;
    private CheckBox cbCard;
    private TextView amountTextView;
    private View denominationContainer;
    private LinearLayout debtLayout;
    private TextView suggestMoneyTextView;
    private CheckBox cbTransfer;
    private CheckBox cashCheckBox;
    private TextView btnApplyCoupon;
    private TextView btnApplyVoucher;
    private RecyclerView cardRecycler;
    private ImageView ivAddCard;
    private ImageView bottomArrowIcon;
    private RecyclerView suggestMoneyRecycler;
    private RecyclerView denominationRecycler;
    private RecyclerView paymentDetailsRecycler;
    private TextView customerDetailText;
    private CheckBox cbUnpaid;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines fragmentPhilippines;
    private PrintInfo printInfo;
    TextView btnKey000;
    private Context context;
    private List<Card> cards;
    private List<BankAccount> bankAccounts;
    private SAInvoice invoice;
    private SAInvoice existingInvoice;
    private List<SAInvoicePayment> invoicePayments;
    /**
     * Discount and transfer totals feed calculateChangeAmount and start at zero.
     */
    private double discountTotalValue = 0;
    private double transferTotalValue = 0. ;
    /**
     * Positive means money to collect. Negative means money to return to the customer.
     */
    private double amountDue;
    private boolean isNegativeTotal = false;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;

    private IActionCancel cancelListener;

    private final a_2 cleanupHelper = new a_2();

    protected void initView(View viewDialog) {
        // Initialize component
        try {
            // All four action buttons get the same 120dp minimum width.
            btnScanCard.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnCancel.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnPrintAndFinish.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnFinish.setMinimumWidth(MISACommon.dpToPx(120.0F));

            TextView textCaption = (TextView) viewDialog.findViewById(R.id.tv_dialog_title);
            amountTextView = (TextView) viewDialog.findViewById(R.id.tv_payables);
            customerDetailText = (TextView) viewDialog.findViewById(R.id.tv_customer_detail);
            debtValueText = (TextView) viewDialog.findViewById(R.id.tv_debt_value);
            btnApplyCoupon = (TextView) viewDialog.findViewById(R.id.tv_money_return);
            debitAmountView = (TextView) viewDialog.findViewById(R.id.tv_pence_value);
            btnApplyVoucher = (TextView) viewDialog.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTextView = (TextView) viewDialog.findViewById(R.id.tv_title_suggest_money);
            debtLayout = (LinearLayout) viewDialog.findViewById(R.id.ln_Debt);
            containerLayout = (LinearLayout) viewDialog.findViewById(R.id.lnTip);
            amountInput = (MISAEditTextCalculator) viewDialog.findViewById(R.id.txt_money);
            ivAddCard = (ImageView) viewDialog.findViewById(R.id.img_payments_scroll_top);
            bottomArrowIcon = (ImageView) viewDialog.findViewById(R.id.img_payments_scroll_bottom);
            denominationRecycler = (RecyclerView) viewDialog.findViewById(R.id.rcvDenomination);
            denominationContainer = viewDialog.findViewById(R.id.tvDenominationTitle);
            keyboardLayout = (LinearLayout) viewDialog.findViewById(R.id.lnKeyBoard);
            LinearLayout lnPrintEntertain = (LinearLayout) viewDialog.findViewById(R.id.lnPrintEntertain);
            cbCard = (CheckBox) viewDialog.findViewById(R.id.cbPrintEntertain);
            cardRecycler = (RecyclerView) viewDialog.findViewById(R.id.rcv_payments);
            paymentDetailsRecycler = (RecyclerView) viewDialog.findViewById(R.id.rcv_payments_details);
            suggestMoneyRecycler = (RecyclerView) viewDialog.findViewById(R.id.rcv_suggest_money);
            cbUnpaid = (CheckBox) viewDialog.findViewById(R.id.cb_debt);
            cbTransfer = (CheckBox) viewDialog.findViewById(R.id.cb_pence);
            cashCheckBox = (CheckBox) viewDialog.findViewById(R.id.cb_excess_cash);

            // The comma key shows the locale's decimal separator
            ((TextView) viewDialog.findViewById(R.id.dialog_key_btnKeyComma))
                    .setText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
            textCaption.setText(context.getString(R.string.take_money_label_take_money));
            ivAddCard.setOnClickListener(this);
            bottomArrowIcon.setOnClickListener(this);
            debtLayout.setOnClickListener(this);
            cbTransfer.setOnClickListener(this);
            cashCheckBox.setOnClickListener(this);
            btnApplyCoupon.setOnClickListener(this);
            btnApplyVoucher.setOnClickListener(this);
            cbCard.setOnClickListener(this);


            this.btnKey000 = (TextView) viewDialog.findViewById(R.id.dialog_key_btnKey000);
            this.btnKey000.setOnClickListener(this.keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(this.keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(this.keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keypadClickListener);
            viewDialog.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keypadClickListener);

            // A currency with no decimal digits disables the comma key, so no fraction can be
            // typed.
            int decimalDigits = getDecimalDigits();
            if (decimalDigits <= 0) {
                viewDialog.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                viewDialog.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            // This has its own try, so a permission or printer-setting failure still lets the rest
            // of the view set up.
            try {
                // When printing is required, Finish is hidden and only Print and Finish remains.
                if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                    // Bắt buộc in hoá đơn, không p hiện nút xuất hoá đơn và xác nhận
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    lnPrintEntertain.setVisibility(PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else {
                    // Without required printing, Print and Finish appears only when printer
                    // settings are enabled, and Finish stays visible.
                    if (MISACommon.isPrinterSettingEnabled()) {
                        btnPrintAndFinish.setVisibility(View.VISIBLE);
                        lnPrintEntertain.setVisibility(PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                    } else {
                        btnPrintAndFinish.setVisibility(View.GONE);
                        lnPrintEntertain.setVisibility(View.GONE);
                    }
                }
            } catch (Exception err) {
                MISACommon.logException(err);
            }
            //Hiện hiện giá trị tiền mặt mặc định
            updateAmountDisplay(ValueFormatType.MONEY);

            initBankAccountSpinner();
            updateBankAccountVisibility();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Invoice total plus transfers minus discounts, computed with PreciseNumber. For example, a
     * total of 100, transfers of 20 and a discount of 5 give 115.
     */
    public double calculateChangeAmount() {
        return PreciseNumber.add2(invoice.getTotalAmount(), transferTotalValue).minus(discountTotalValue).getValue();
    }

    /**
     * Sends the invoice, its detail lines, the payments and the parent's coupon onward. It does
     * nothing without a data provider or parent fragment.
     */
    void passInvoiceToPayment(SAInvoice invoice) {
        try {
            if(dataProvider != null) {
                List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                if(fragmentPhilippines != null) {
                    fragmentPhilippines.sendInvoiceTo5Food(invoice, invoiceDetails, invoicePayments, fragmentPhilippines.getInvoiceCoupon());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            // With no invoice, the parent is refreshed and the dialog closes before any list or
            // adapter is built.
            if (invoice == null) {
                if(fragmentPhilippines != null){
                    fragmentPhilippines.onInvoiceChanged();
                }
                TakeMoneyDialogPhilippines.this.dismiss();
                return;
            }

            // This check comes after the invoice check because a missing provider already leaves
            // the invoice null.
            if (this.dataProvider == null)
                throw new NullPointerException("ITakeMoneyDataProvider chưa được triển khai!");
            //Load dữ liệu ban đầu
            initSuggestMoneyList(this.amountDue);
            initCardList();
            initPaymentDetails(this.amountDue);
            refreshPaymentState();
            initDenominationList();
            // A negative amount due, meaning change to return, is shown as 0.
            if(amountDue > 0) {
                amountTextView.setText(MISACommon.formatAmountWithMinDigits(amountDue));
                updateConvertedAmount(amountDue);
            } else {
                amountTextView.setText(MISACommon.formatAmountWithMinDigits(0d));
                updateConvertedAmount(0d);
            }

            checkDepositPayment();

            // The print-points row needs a customer with a non-zero membership ID. It also needs
            // the Vietnam region, an online server, no edit after payment and printer settings
            // enabled.
            if (dataProvider.getCustomer() != null &&
                    dataProvider.getCustomer().getMemberShipID() != null
                    && dataProvider.getCustomer().getMemberShipID() != 0) {
                if (PermissionManager.getNationalType() == CountryRegion.VIETNAM && !AppController.isConnectServerOffline && !dataProvider.isEditInvoiceAfterPaid()) {
                    lnPrintPoint.setVisibility(MISACommon.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    lnPrintPoint.setVisibility(View.GONE);
                }
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }
            // Card scanning is offered only when cards exist and the MPOS setting is on.
            if (cards != null && cards.size() > 0) {
                if (CukcukCache.getInstance().getBoolean("Setting_Using_MPOS")) {
                    btnScanCard.setVisibility(View.VISIBLE);
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
            } else {
                btnScanCard.setVisibility(View.GONE);
            }
        } catch (Exception er) {
            MISACommon.logException(er);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // An empty bundle is sent with each analytics event.
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.tv_money_return:
                    // Disabling the tapped view briefly stops repeated taps from running the
                    // action twice.
                    MISACommon.disableViewTemporarily(view);
                    editCardAmount();
                    break;
                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeTipAmount", bundle);
                    MISACommon.disableViewTemporarily(view);
                    editCashAmount();
                    break;
                case R.id.ln_Debt:
                    MISACommon.disableViewTemporarily(view);
                    validatePaymentBeforeFinish();
                    break;
                case R.id.cb_excess_cash:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickTipCheckbox",bundle);
                    applyCashPayment();

                    break;
                case R.id.cbPrintEntertain:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintEntertainmentNote",bundle);
                    break;
                case R.id.cb_pence:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeDeducted",bundle);
                    applyDebitPayment();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so scan events reach the dialog for its
        // whole life.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(this.getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            // The dialog fills the screen, and the transparent background lets the layout draw its
            // own frame.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The soft keyboard stays hidden because amounts are entered with the dialog's own
            // keypad.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View convertView = layoutInflater.inflate(this.getLayout(), container, false);
        // Binding must come before initView, which sets widths on the bound buttons.
        ButterKnife.bind(this, convertView);
        try {
            initView(convertView);
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return convertView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        cleanupHelper.e();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try{
            if(fragmentPhilippines != null) {
                fragmentPhilippines.onInvoiceChanged();
            }
        } catch (Exception ex){
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            // Scan results are ignored while the card list is empty.
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                List<Card> cards = cardAdapter.getData();
                PaymentTypeDetails paidWithPos = null;
                for (Card card : cards) {
                    // The first card named ATM, in any letter case, takes the scanned amount. The
                    // loop stops at the first match.
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        paidWithPos = new PaymentTypeDetails(card.getCardID(), card.getCardName(), event.data.transAmount);
                        break;
                    }
                }
                if (paidWithPos == null) {
                    // With no ATM card, a generic card payment labelled with the print card string
                    // is used.
                    paidWithPos = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), event.data.transAmount);
                }
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(event.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(event.data.transCode);
                mPosInfomation.setMPOSDate(event.data.transDate);
                // A missing MPOS code becomes an empty string and a missing date becomes the
                // current time. The stored payment therefore never carries null for either.
                if (mPosInfomation.getMPOSCode() == null)
                    mPosInfomation.setMPOSCode("");
                if (mPosInfomation.getMPOSDate() == null)
                    mPosInfomation.setMPOSDate(new Date());
                paidWithPos.setmPosInfomation(mPosInfomation);
                // When the delivery promotion applies, earlier payments are cleared, so the
                // scanned card payment is the only one.
                if(canUseDeliveryPromotion())
                    paymentDetailAdapter.removeAllPayments();
                paymentDetailAdapter.addPayment(paidWithPos);
                // Totals are refreshed before locking coupons so the save sees the card payment.
                refreshPaymentState();

                lockCouponAndSave(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            // Editing an invoice that was already paid skips the membership step.
                            if (dataProvider.isEditInvoiceAfterPaid()) {
                                payAndContinue();
                            } else {
                                if (PermissionManager.getInstance().isMemberShipAllowed()) {
                                    handleMembershipPayment(btnScanCard, new IPaymentWithMembershipListener() {
                                        @Override
                                        public void onContinuePayment() {
                                            payAndContinue();
                                        }
                                    });
                                } else {
                                    payAndContinue();
                                }
                            }

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Print settings are reloaded on each resume, so changes made while the dialog was
            // paused are used.
            printInfo = PrintCommon.getBillPrintInfo();
            // Buttons are enabled again on every resume.
            this.setButtonsEnabled(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Initialize component
            this.fragmentPhilippines = (PaymentFragmentPhilippines) getParentFragment();

            // This runs in onViewCreated, which comes before onActivityCreated reads the invoice
            // and amountDue. A missing data provider throws here and leaves the invoice null.
            this.invoice = this.dataProvider.getSAInvoiceForSave();

            if(this.invoice != null) {
                // Looks up the stored invoice with the same RefID. It takes the cancel reason from
                // the working invoice and the cached user name as the canceller.
                this.existingInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(this.invoice.getRefID());
                if (this.existingInvoice != null) {
                    this.existingInvoice.setCancelReason(this.invoice.getCancelReason());
                    this.existingInvoice.setCancelBy(MISACommon.getCachedUserFullName());
                } else {
                    // No stored copy exists yet, so an empty invoice is used. existingInvoice is
                    // therefore non-null whenever invoice is non-null.
                    this.existingInvoice = new SAInvoice();
                }
            }


            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                    loadBankAccounts();
                    loadBankAccount();
            }
            else {
                // Without payment types by cash, the list is empty rather than null, so later code
                // can iterate it.
                bankAccounts = new ArrayList<>();
            }

            // A negative amount due means money is to be returned to the customer
            if(invoice.getRemainAmount() > 0 || invoice.getReturnAmount() <= 0) {
                // For example, a remaining amount of 120 gives an amount due of 120. A remaining
                // amount of 0 with a return amount of 0 gives 0.
                amountDue = invoice.getRemainAmount();
            }else {
                // For example, a remaining amount of 0 with a return amount of 50 gives -50.
                amountDue = invoice.getReturnAmount() * -1;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setCancelAction(IActionCancel act) {
        this.cancelListener = act;
    }

    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Shown under the tag from getTAG.
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, getTAG());
    }

    /**
     * The context is kept for string lookups in initView, so it must not be null.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialogPhilippines(Context context) {
        try {
            this.context = context;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    protected int getLayout() {
        return R.layout.dialog_take_money_philippines;
    }
}
