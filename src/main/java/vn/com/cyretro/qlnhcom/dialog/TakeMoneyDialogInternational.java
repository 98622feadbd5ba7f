/*
 * Runs the take-money dialog of a restaurant point-of-sale payment screen. The cashier builds
 * payment lines (cash in the main or a foreign currency, cards, a transfer pseudo-card, or a
 * card-reader result) against the amount still owed, and may book the difference as debit,
 * discount or tip. The lines live in the payments-detail adapter. refreshPaymentState recomputes
 * amountDue from them and shows the options that fit the sign of that amount. The finish and print
 * buttons run a chain: order-conflict check, coupon check, membership points, the parent
 * PaymentFragment's savePayment for the reference number, processPayment, then printing and
 * finishing the hosting activity. setDataProvider must be called, and the Context constructor
 * used, before the dialog is shown.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.CurrencyAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Currency;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import java.math.RoundingMode;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.PaymentCardType;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.Cash;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.mpos.MposRequest;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import android.os.Handler;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import com.android.volley.VolleyError;
import org.json.JSONObject;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.service.CommonService;
import app.printing.CashDrawerOpener;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import android.graphics.Color;
import android.util.Log;
import java.util.Objects;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import android.os.Looper;
import android.view.LayoutInflater;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.popup.popup.RelativePopupWindow;
import java.util.Calendar;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.business.AddPointBusiness;
import vn.com.cyretro.qlnhcom.business.CurrencyBusiness;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.FiveFoodErrorType;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import promotionlimit.InvoiceSaver;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import java.util.Date;
import java.util.UUID;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.ButterKnife;
import butterknife.OnClick;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.util_common.ViewUtils;
import android.annotation.SuppressLint;
import androidx.fragment.app.FragmentManager;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    /**
     * Starts a card payment through the external card-reader app (payByMpos). onActivityCreated
     * shows it only when at least one card exists and the cached flag Setting_Using_MPOS is on.
     */
    @BindView(R.id.btnScanCard)
    View btnScanCard;

    // Some common views
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    /**
     * Enabled and disabled together with btnFinish and btnPrintAndFinish by
     * setActionButtonsEnabled. Both this button and the title cancel view run clickCancel.
     */
    @BindView(R.id.btnCancel)
    View btnCancel;
    /**
     * Saves without printing through acceptAndPay. initView hides it when the permission requires
     * the invoice to be printed, leaving only btnPrintAndFinish.
     */
    @BindView(R.id.btnFinish)
    View btnFinish;
    /**
     * Row holding the bank-account spinner. updateBankAccountVisibility hides it when there are no
     * accounts, no payment lines, or only cash lines.
     */
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    /**
     * Its checked state decides whether membership points are added during payment, in both
     * handlePointAndAddPoint and addPointAndContinuePayment.
     */
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    /**
     * Shown by onActivityCreated only for a customer with a non-zero membership ID, national type
     * VIETNAM, no offline server connection, a payment that is not an edit of a paid invoice, and
     * an enabled printer setting.
     */
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    /**
     * Opens the popup of converted amounts built by showCurrencyConvertPopup. Its visibility and
     * click listener are reset on every updateCurrencyConvertView call.
     */
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    /**
     * Opens ConvertCurrencyDialog to pick the currency in which change is handed back.
     * updateAmountViews shows it only while amountDue is positive and exchange rates exist.
     */
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    /**
     * Inline converted-amount row. updateCurrencyConvertView shows it only when exactly one
     * foreign currency is configured; with several, the popup icon is used instead.
     */
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    /**
     * Cash tiles from buildCashList: the main currency first, then every configured foreign
     * currency. Tapping one opens the amount keyboard through selectCashAmount.
     */
    @BindView(R.id.rcvCash)
    RecyclerView rcvCash;
    /**
     * Horizontal currency strip. Position 0 is always the main currency. The selected position
     * becomes the active currency that payCash converts suggested notes from.
     */
    @BindView(R.id.rcvCurrency)
    RecyclerView rcvCurrency;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvTitleAmountPaymentDetail)
    TextView tvTitleAmountPaymentDetail;
    @BindView(R.id.tvTitleOtherPaymentMainCurrency)
    TextView tvTitleOtherPaymentMainCurrency;

    /**
     * Callback run by clickCancel after the dialog is dismissed, so the owner can react to a
     * cancelled payment.
     */
    public interface IActionCancel {
        void onCancel();
    }

    private TextView tvTotalAmount;
    private TextView tvReturnAmount;
    private TextView suggestMoneyTitleView;
    private TextView tvPaidAmount;
    private TextView tvRemainAmount;
    private TextView tvCustomerName;
    private TextView tvDebitAmount;
    private LinearLayout cashLayout;
    private LinearLayout cardLayout;
    private RecyclerView cardRecycler;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView rcvSuggestMoney;
    private CheckBox cbPrintBill;
    private CheckBox cbPrintWaitingNote;
    private CheckBox cbPrintVoucher;
    private CheckBox cbPrintEntertainmentNote;

    /**
     * Fed by loadBankAccounts. selectBankAccount may replace its contents with an empty list while
     * bankAccounts keeps the real accounts.
     */
    private BankAccountAdapter bankAccountAdapter;

    // Bank account remembered as the last used one after a successful save
    String bankAccountId;
    /**
     * danh sách tài khoản ngân hàng
     */
    private List<BankAccount> bankAccounts;
    /**
     * Bill printer settings, reloaded from PrintCommon in every onResume. The field is null until
     * the first resume, and the print paths read it.
     */
    private PrintInfo printInfo;
    /**
     * Created lazily by createProgressDialog from lockCouponAndSave, so it can be null earlier.
     * Every path that shows it must dismiss it on failure, which is why the many error branches
     * call dismiss.
     */
    ProgressDialog progressDialog;

    /**
     * Provides current payment data
     */
    ITakeMoneyDataProvider dataProvider;
    /**
     * The parent fragment, cast in onViewCreated. It must be a PaymentFragment. It provides
     * savePayment for reference numbers, conflict handling and order state, and the step that
     * sends the invoice after payment.
     */
    PaymentFragment paymentFragment;

    /**
     * The most recent invoice or waiting-note print dialog. finishAfterDelay dismisses it before
     * finishing the activity.
     */
    private PrintInvoiceDialog printInvoiceDialog;
    /**
     * True on the print-and-finish path and false on the plain finish path. saveEntertainmentFlag
     * only writes and processInvoicePayment only sends when it is true. handlePointAndAddPoint
     * sets it to true, and its continue-anyway confirmations set it back to false.
     */
    private boolean canSaveInvoice;
    /**
     * Copy of the stored invoice loaded in onViewCreated, stamped with the cancel reason and user.
     * It is the "before" record passed to saveSAInvoiceEditCancel when a paid invoice is edited;
     * it is a blank SAInvoice when none is stored.
     */
    private SAInvoice editingInvoice;
    private IActionCancel cancelListener;

    // Current invoice
    private SAInvoice invoice;
    /**
     * Order from the data provider, read once in onViewCreated. It drives the online-payment
     * checks and markOnlineOrderDelivered, and may be null.
     */
    private Order order;
    /**
     * Set from the savePayment callback: the callback's flag in onContinueSavePayment, and true in
     * onContinuePaymentWithContinuousRefNo. It is passed to the local save calls so they know
     * whether a continuous reference number applies.
     */
    private boolean continuousRefNo;
    /**
     * Danh sách thẻ thanh toán
     */
    private List<Card> cards;
    /**
     * Currency chosen for handing back change. Null, or the main currency, means amounts are shown
     * and stored in the main currency.
     */
    private CurrencyConverterModel currencyConverter;
    /**
     * Danh sách thanh toán của hóa đơn
     */
    private List<SAInvoicePayment> invoicePayments;
    /*
     * adapter Liệt kê Currency, card, cash, content
     * */
    private CurrencyAdapter currencyAdapter;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private RecycleViewCardAdapter cardAdapter;

    // Customer of the current invoice
    private Customer customer;
    /**
     * Tổng số tiền phải thanh toán
     */
    private double amountToPay;

    /*
     * Tổng tiền đã được thanh toán
     * */
    private double paidAmount;
    /**
     * Set in onViewCreated only when the invoice carries a non-zero rounding. paidAmount and
     * cardAmount then hold the remaining and total amounts with that rounding taken out, so
     * applyRounding can add it back or leave it off.
     */
    private double roundingAmount;
    private double totalAmount;
    /**
     * Positive when the cb_pence option turns a shortfall into a discount (onDiscountToggled).
     * processPayment adds it to the invoice discount and recomputes the total.
     */
    private double discountAmount = 0.0;
    private double serviceAmount = 0.0;
    /**
     * Negated remaining amount of the payment lines. Positive means change to hand back, negative
     * means money still missing. For example, lines of 150 against 100 owed give 50. The
     * keyboards, the tip option and the discount option move parts of it into adjustmentAmount or
     * discountAmount.
     */
    private double amountDue = 0;
    /**
     * Amount booked as customer debit through PaymentDebitDialog. It is also set as the adapter
     * surcharge. In single-payment-type mode a positive value blocks every other payment type.
     */
    private double debitAmount = 0.0;
    /**
     * Invoice number read from SQLiteOrderBL when a paid invoice is edited without continuous
     * reference numbers. It is passed to saveNewInvoiceDataWhenEditOrder.
     */
    private String paymentNote = "";
    private boolean isSaving = false;
    private boolean isPrinting = false;
    /**
     * Denomination lists per currency, loaded asynchronously by loadCurrencyList. While empty,
     * updateDenominations leaves the suggestions unchanged.
     */
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    /**
     * Set only by the Context constructor. The no-argument constructor leaves it null, and many
     * list, print and toast steps use it.
     */
    private Context context;
    /**
     * Holds the background subscriptions (denominations, voucher-card saves, suggestions).
     * onDestroy clears it so that no result arrives after the dialog is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created in initCashList and refilled by refreshCashList after each change to the payment
     * lines.
     */
    private RecycleViewCashAdapter cashAdapter;
    boolean isCanShowSuggestMoneyPrompt = false;

    /**
     * Leaves context unset. Only the Context constructor below fills it.
     */
    public TakeMoneyDialogInternational() {
    }

    /**
     * Nạp danh sách chi tiết thanh toán với số tiền còn lại
     */
    private void loadPaymentDetails(double remainingAmount){
        try {
            // The row callback goes to addPaymentDetail, which removes the tapped line and
            // refreshes the state. Despite its name, it adds nothing.
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context,remainingAmount, paymentDetail -> {
                addPaymentDetail(paymentDetail);
            });
            // Pre-filled lines are always in the main currency, so the converted amount equals the
            // amount.
            CurrencyConverterModel converterModel = MISACommon.getMainCurrencyConverter();
            // Nothing is pre-filled for a refund or a zero balance; the cashier adds lines by
            // hand.
            if(remainingAmount > 0){
                // A cash line for the full remaining amount is the default when cash is allowed.
                // In single-payment-type mode it is only added when there is no deposit or the
                // deposit was taken in cash, so a card deposit leaves the list empty.
                if(MISACommon.dbOptionValues.isUsedPaymentTypeByCash()){
                    if(isPaymentEditable()){
                        if(!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue())
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH",context.getString(R.string.take_money_item_title_cash),remainingAmount,converterModel,remainingAmount));
                    }else{
                        paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH",context.getString(R.string.take_money_item_title_cash),remainingAmount,converterModel,remainingAmount));
                    }
                }else if(
                        !MISACommon.dbOptionValues.isUsedPaymentTypeByCash() &&
                                MISACommon.dbOptionValues.isUsedPaymentTypeByCard() &&
                                cardAdapter.getData().size() > 0

                )
                {
                    // Card pre-fill depends on initCardList having filled cardAdapter first, as
                    // onActivityCreated does. Item 0 is the TRANSFER pseudo-card for VIETNAM and
                    // otherwise the first stored card. A deposit only allows this when it was
                    // taken by bank card.
                    if(isPaymentEditable()){
                        if(!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue())
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(),cardAdapter.getItem(0).getCardName(),remainingAmount,cardAdapter.getItem(0).getCardType(),converterModel,remainingAmount));
                    }else {
                        paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(),cardAdapter.getItem(0).getCardName(),remainingAmount,cardAdapter.getItem(0).getCardType(),converterModel,remainingAmount));
                    }
                }
            }

            // setHasFixedSize tells the RecyclerView that its size does not depend on the adapter
            // contents.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManager);
            paymentDetailsRecycler.setAdapter(paymentsDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * in phiếu ăn uống
     */
    final void printEntertainmentNote(EntertainmentNote entertainment, SAInvoice invoice) {
        try {
            // Progress stays up until the PC print service answers, and both answers dismiss it.
            PrintViaPcProgressDialog printDialog = new PrintViaPcProgressDialog(context);
            printDialog.show();
            // On success the chain is coupon commit, then self-order payment, then printing
            // returned items and closing. On error the returned-items print is skipped and the
            // activity finishes directly.
            SAInvoicePrintHelper.printEntertainmentNote(true, entertainment, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printResult) {
                    try {
                        printDialog.dismiss();
                        handleInvoiceCoupon(invoice);
                        saveOrderOnPayment();
                        printInvoiceAndClose(invoice);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errCode) {
                    try {
                        printDialog.dismiss();
                        handleInvoiceCoupon(invoice);
                        saveOrderOnPayment();
                        finishAfterDelay();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Guards a card or cash tile tap in single-payment-type mode; in any other mode it returns
     * true. Voucher payments or a debit amount block every choice. A cash deposit requires CASH. A
     * card or transfer deposit forbids CASH. A toast explains the refusal and false is returned.
     */
    private boolean validateCardPayment(Card selectedCard) {
        try {
            if (!isPaymentEditable())
                return true;

            if (hasVoucherPayments()) {
                ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
                        getString(R.string.take_money_msg_warn_voucher_payment_required));
                dialog.show();
                return false;
            }

            // Worked cases with a deposit: CASH with a transfer deposit is refused with the
            // transfer message; CASH with a card deposit is refused with the card message; any
            // non-CASH card with a cash deposit is refused with the cash message. A non-CASH card
            // with a transfer deposit passes.
            if (hasDeposit()) {
                // Transfer payment required
                if (TextUtils.equals(selectedCard.getCardID(), "CASH")
                        && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
                            getString(R.string.take_money_msg_warn_transfer_payment_required));
                    dialog.show();
                    return false;
                }
                // Bank card required
                else if (TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                    if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
                                getString(R.string.take_money_msg_warn_card_payment_required));
                        dialog.show();
                        return false;
                    }
                }
                // Cash required
                else {
                    if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
                                getString(R.string.take_money_msg_warn_cash_payment_required));
                        dialog.show();
                        return false;
                    }
                }
            }
            // Debit payment restriction
            else if (debitAmount > 0) {
                // Reached only without a deposit. Any booked debit blocks adding another payment
                // type.
                ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
                        getString(R.string.take_money_msg_warn_debit_payment_required));
                dialog.show();
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // An exception while checking falls through to true, so a failed check does not block the
        // payment.
        return true;
    }

    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);

            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The spinner position indexes bankAccounts directly. This relies on the
                        // adapter showing the same list in the same order, which loadBankAccounts
                        // sets up.
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * In hóa đơn sau khi lưu
     */
    final void printSAInvoice(SAInvoiceData invoiceData) {
        try {
            SAInvoice invoice = invoiceData.getSaInvoice();
            // Details and payments are re-read from the database by RefID, so the print reflects
            // the rows just saved rather than the in-memory lists.
            List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(invoice.getRefID());
            ObjectPrintSAInvoice printObj = new ObjectPrintSAInvoice();
            printObj.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(invoice));
            if (details != null && details.size() > 0)
                printObj.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(details));
            if (payments != null && payments.size() > 0)
                printObj.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(payments));
            // The coupon comes from the data provider, not from the saved rows.
            if (dataProvider.getSAInvoiceCoupon() != null)
                printObj.setSaInvoiceCouponSimple(SAInvoicePrintHelper.toCouponSimple(dataProvider.getSAInvoiceCoupon()));

            // An entertainment note is built only when the cbPrintEntertain box is visible and
            // checked. Otherwise null is passed to the completion handler.
            EntertainmentNote entertainmentNote = isDebitChecked()
                    ? SAInvoicePrintHelper.toEntertainmentNote(invoice)
                    : null;

            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(this.context);
            progressDialog.show();
            // PrintCompleteHandler receives the progress dialog to close and the invoice data so
            // it can continue the chain once printing ends.
            SAInvoicePrintHelper.printInvoice(true, printObj, new PrintCompleteHandler(this, progressDialog, invoice, invoiceData, entertainmentNote));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nạp danh sách mệnh giá gợi ý và danh sách tiền tệ từ options, rồi setup UI
     */
    private void loadCurrencyAndSuggestions(double remainingAmount) {
        try {
            // The suggested-notes grid and the denomination load exist only when cash is an
            // allowed payment type. Otherwise the grid title is hidden and the adapter stays null.
            if(MISACommon.dbOptionValues.isUsedPaymentTypeByCash()){
                List<Double> denominations = new ArrayList<>();
                // Denominations configured in the options. An empty or missing list leaves the
                // suggestion source empty.
                if (MISACommon.dbOptionValues.getDenominations() != null && MISACommon.dbOptionValues.getDenominations().size() > 0)
                    denominations.addAll(MISACommon.dbOptionValues.getDenominations());
                // Tapping a suggested amount adds it as a cash line in the active currency through
                // payCash.
                suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(context, denomination -> {
                    payCash(denomination);
                });
                // Suggestions start only for a positive remaining amount; a refund shows an empty
                // grid.
                if (remainingAmount > 0)
                    suggestMoneyAdapter.addAll(DenominationUtils.computeRemainders(denominations, remainingAmount));

                // Three columns, with spacing from the suggest-money padding dimension and no
                // outer edge spacing.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
                rcvSuggestMoney.setLayoutManager(gridLayoutManager);
                rcvSuggestMoney.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvSuggestMoney.setAdapter(suggestMoneyAdapter);
                // Starts the asynchronous denomination load. Per-currency suggestions work only
                // after it has filled currencyDenominations.
                loadCurrencyList();
            }else {
                suggestMoneyTitleView.setVisibility(View.GONE);
            }
            // Every foreign converter is marked inactive and wrapped with the flag true. The main
            // currency is inserted at position 0 with the flag false, so position 0 is always the
            // main currency.
            List<Currency> currencies = new ArrayList<>();
            List<CurrencyConverterModel> listCurrency = new ArrayList<>(MISACommon.dbOptionValues.getCurrencyConverter());
            for (CurrencyConverterModel item : listCurrency
            ) {
                item.setActive(false);
                currencies.add(new Currency(item, true));
            }
            currencies.add(0, new Currency(MISACommon.getMainCurrencyConverter(), false));
            // A tap in the strip goes to selectCurrency, which moves the active flag and refreshes
            // the suggestions.
            currencyAdapter = new CurrencyAdapter(currencies, position -> {
                selectCurrency(position);
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            rcvCurrency.setLayoutManager(linearLayoutManager);
            rcvCurrency.setAdapter(currencyAdapter);
            // Removing the item animator avoids the change animation when selectCurrency updates
            // every item.
            rcvCurrency.setItemAnimator(null);
            currencyAdapter.notifyItemRangeChanged(0,listCurrency.size());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In voucher sau khi thanh toán
     */
    private void handleVoucherPrint(SAInvoice invoice, VoucherCard voucherCard, boolean isPrint, OnDoneListener completeHandler) {
        try {
            // Every early exit calls onDone so that the caller's chain, such as finishing the edit
            // or the payment, always continues even when nothing is printed.
            if (!MISACommon.isPrinterSettingEnabled() || !isPrint) {
                completeHandler.onDone();
                return;
            }

            // A voucher card with no remaining balance has nothing worth printing.
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                completeHandler.onDone();
                return;
            }

            // PC printing sends the voucher card to the cashier PC; otherwise PrintInvoiceDialog
            // prints it on the bill printer.
            if (MISACommon.isPrintBillViaPc()) {
                printVoucher(voucherCard, completeHandler);
            } else {
                printVoucherInvoice(invoice, voucherCard, completeHandler);
            }

        } catch (Exception e) {
            // After a failure the chain still continues through onDone.
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /**
     * Kiểm tra có phải trường hợp trả thừa không
     */
    private boolean hasReturnAmount() {
        // True only for a refund or zero balance with change pending. For example, amountToPay
        // -20,000 with amountDue 20,000 returns true; amountToPay 100 with amountDue 50 returns
        // false.
        return this.amountToPay <= 0 && this.amountDue > 0;
    }


    /**
     * Prints a voucher card through PrintInvoiceDialog on the bill printer, with no bill attached.
     * PrintInvoiceVoucherListener continues with completeHandler afterwards, and a failure here
     * calls it directly.
     */
    final void printVoucherInvoice(SAInvoice invoice, VoucherCard voucherCard, OnDoneListener completeHandler) {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            // NONE means the wrapper carries the voucher card only, without the bill or other
            // documents.
            wrapper.setSendPrintType(ESendType.NONE);
            wrapper.setVoucherCard(voucherCard);
            wrapper.setInvoice(invoice);

            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(wrapper, new PrintInvoiceVoucherListener(this, completeHandler, invoice, voucherCard));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /**
     * Returns true when the payment type rules apply (by permission or when the invoice has a delivery promotion).
     */
    private boolean isPaymentEditable() {
        // Most payment guards in this dialog check this. True turns on single-payment-type mode:
        // adding one type clears the others, and deposits, vouchers and debit restrict the choice.
        // It is true with the ACCEPT_ONLY_ONE_PAYMENT_TYPE feature or when the invoice has a
        // delivery promotion amount.
        return PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) || invoice.getDeliveryPromotionAmount() > 0;
    }

    /**
     * Xử lý luồng in voucher (nếu có) sau khi lưu hóa đơn
     */
    final void handleVoucherAfterSave(SAInvoiceData invoiceData, OnDoneListener completeHandler) {
        try {
            // Without the permission to issue foreign voucher cards there is nothing to print, and
            // the chain moves on.
            if (!PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                completeHandler.onDone();
                return;
            }
            // Find voucher payment from the returned invoice payments
            VoucherCard voucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(
                    invoiceData.getSaInvoicePayments());

            // The voucher card is found among the payments returned with the saved invoice data.
            if (voucherCard == null) {
                completeHandler.onDone();
                return;
            }
            // Printing is skipped when the printer setting is off, although the voucher exists.
            if (!MISACommon.isPrinterSettingEnabled()) {
                completeHandler.onDone();
                return;
            }

            // isPrint is true here, so the balance check in handleVoucherPrint decides whether the
            // card is printed.
            handleVoucherPrint(invoiceData.getSaInvoice(), voucherCard,true
                    , completeHandler);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /** Returns true if the coupon is present and not flagged for deletion. */
    private boolean isCouponActive(SAInvoiceCoupon coupon) {
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue();
    }




    /**
     * Sends a voucher card to the cashier PC with a progress dialog. PrintVoucherCompleteHandler
     * closes the dialog and calls completeHandler; an exception calls it at once.
     */
    final void printVoucher(VoucherCard voucherCard, OnDoneListener completeHandler) {
        try {
            PrintViaPcProgressDialog printDialog = new PrintViaPcProgressDialog(getContext());
            printDialog.show();
            SAInvoicePrintHelper.printVoucherCard(true, voucherCard, new PrintVoucherCompleteHandler(this, printDialog, completeHandler, voucherCard));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /**
     * A customer counts as a member only with a non-null, non-zero membership ID. Both null and 0
     * mean no membership.
     */
    final boolean hasMembership() {
        Customer customer = dataProvider.getCustomer();
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
    }

    /**
     * In phiếu số chờ
     */
    private void printWaitingNumber(SAInvoice invoice, OnDoneListener completeHandler) {
        try {
            // A waiting note is printed only with the waiting-number permission, the cached
            // SETTING_WAITING_PRINTER flag, and a non-empty waiting number on the invoice.
            // Otherwise the chain continues at once.
            if (!PermissionManager.getInstance().isWaitingNoTsForOther() || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                if (completeHandler != null)
                    completeHandler.onDone();
                return;
            }

            // The wrapper uses printInfo from onResume and NONE as send type, so only the waiting
            // note is requested.
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);
            wrapper.setSendPrintType(ESendType.NONE);
            // The same three conditions as the guard above, so the flag is always true at this
            // point.
            wrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther()
                    && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    && !MISACommon.isNullOrEmpty(invoice.getWaitingNumber()));

            wrapper.setInvoice(invoice);
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // The dialog is not dismissed when printing closes. PrintInvoiceDialogListener, and
            // later finishAfterDelay, close it.
            printInvoiceDialog.setDismissOnClose(false);
            printInvoiceDialog.setupPrint(wrapper, new PrintInvoiceDialogListener(this, completeHandler, invoice));

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /**
     * @return true khi chỉ có 1 loại thanh toán và đã thanh toán đủ
     */
    private boolean isSinglePaymentFull() {
        // True when the list has exactly one line that covers the amount. For example, one cash
        // line of 120 against 100 gives a remaining of -20 and returns true. refreshCashList then
        // converts the full amount due rather than the remainder.
        return paymentsDetailAdapter.getItemCount() == 1 && paymentsDetailAdapter.getRemainingAmount() <= 0;
    }


    /**
     * Prints the waiting note, and only that, before the invoice data is handed on. With the
     * printer setting off, or after the note prints, completeHandler continues the chain. PC
     * printing and the on-device dialog are chosen by isPrintBillViaPc.
     */
    final void printInvoice(SAInvoice invoice, OnDoneListener completeHandler) {
        try {
            if (!MISACommon.isPrinterSettingEnabled()) {
                completeHandler.onDone();
                return;
            }

            // PC printing sends the note to the cashier PC; otherwise PrintInvoiceDialog prints it
            // locally.
            if (MISACommon.isPrintBillViaPc()) {
                printWaitingNumberTab(invoice, completeHandler);
            } else {
                printWaitingNumber(invoice, completeHandler);
            }
        } catch (Exception e) {
            try {
                MISACommon.logException(e);
            } catch (Exception e1) {
                if (completeHandler != null)
                    completeHandler.onDone();
                MISACommon.logException(e1);
            }

        }
    }

    /**
     * Thanh toán và in
     */
    private void printAndFinish() {
        // Used as the callback after membership points are handled on the print path, so it goes
        // straight to reference-number confirmation.
        confirmPaymentAndCheckout(btnPrintAndFinish);
    }

    /**
     * Sends the waiting note to the cashier PC after the same three checks as printWaitingNumber.
     * PrintCompleteDoneHandler closes the progress dialog and continues with completeHandler.
     */
    final void printWaitingNumberTab(SAInvoice invoice, OnDoneListener completeHandler) {
        try {
            if (!PermissionManager.getInstance().isWaitingNoTsForOther() || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                if (completeHandler != null)
                    completeHandler.onDone();
                return;
            }

            PrintViaPcProgressDialog printDialog = new PrintViaPcProgressDialog(context);
            printDialog.show();
            // The first argument is the isTab boolean resource, so the PC print request carries
            // the device form factor.
            SAInvoicePrintHelper.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab),invoice,new PrintCompleteDoneHandler(this, printDialog, completeHandler, invoice));
        } catch (Exception e) {
            if (completeHandler != null)
                completeHandler.onDone();
            MISACommon.logException(e);
        }
    }

    /**
     * The tv_excess_cash_value view. initView assigns the same object to adjustmentValueView, so
     * text set through either name appears in the same place.
     */
    private TextView amountView;
    private TextView amountText;
    /**
     * The cb_pence checkbox, shared with discountCheckBox. setDeliveryOptionsVisible shows and
     * hides it; onDiscountToggled reads it.
     */
    private CheckBox cbCardPayment;
    /**
     * The part of the change kept as a tip or excess cash rather than handed back. It is set by
     * refreshAmountDue and the two keyboards and reset to 0 by refreshPaymentState. processPayment
     * adds it to the invoice as a tip line.
     */
    private double adjustmentAmount = 0;
    /**
     * The cb_excess_cash checkbox, shared with adjustmentCheckBox. refreshAmountDue reads it to
     * decide whether the whole change becomes adjustmentAmount.
     */
    private CheckBox cardCheckBox;
    /**
     * Invoice total with its rounding taken out, set in onViewCreated only for a rounded invoice.
     * applyRounding and applyRoundingToInvoice rebuild the invoice total from it.
     */
    private double cardAmount;
    /**
     * Reset to false by refreshPaymentState. While true, updateButtonsState keeps the money-return
     * view disabled.
     */
    boolean isCashPayment = false;

    /**
     * Entry of the print path once the coupon check passes. When editing a paid invoice, or when
     * both membership options are off, it goes straight to confirmPaymentAndCheckout. Otherwise
     * membership points are handled first, and printAndFinish is their continuation.
     */
    private void onPrintAndFinishClicked() {
        // membership check only applies to a payment that is not an edit after paid
        if (!dataProvider.isEditInvoiceAfterPaid()) {
            // This checks isMemberShipEnabled, while acceptAndPay checks isMemberShipAllowed for
            // the same decision.
            if (!PermissionManager.getInstance().isMemberShipEnabled()
                    && !MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                confirmPaymentAndCheckout(btnPrintAndFinish);
            } else {
                startPaymentWithMembership(btnPrintAndFinish, () -> printAndFinish());
            }
        } else {
            confirmPaymentAndCheckout(btnPrintAndFinish);
        }
    }

    /**
     * Sends the amount due to the external card-reader app as an ACTION_VIEW intent. The result
     * comes back through OnScanCardCompletedEvent in onEvent.
     */
    private void payByMpos()
    {
        try {
            double payAmount = 0;
            // Single-payment-type mode refuses the reader when vouchers, debit or a cash deposit
            // require another type, and otherwise asks for the full amountToPay.
            if (isPaymentEditable()) {
                if (hasVoucherPayments()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                } else if (debitAmount > 0) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                } else if (invoice.getDepositAmount() > 0 && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    return;
                } else
                    payAmount = amountToPay;
            } else {
                // Without that mode, a shortfall is paid: amountToPay 100 with lines of 60 gives
                // amountDue -40, so 40 is requested. A zero or positive amountDue requests the
                // full amountToPay.
                if (amountDue >= 0)
                    payAmount = amountToPay;
                else
                    payAmount = Math.abs(amountDue);
            }

            // A refund or zero amount cannot be sent to the reader.
            if (payAmount <= 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }

            // gọi sang ứng dụng mpos-vn
            MposRequest request = new MposRequest();
            request.orderId = invoice.getRefNo();
            // The cast to long drops any fraction, so 150,000.75 is sent as 150,000.
            request.amount = (long)payAmount;
            request.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            request.urlCallBack = getString(R.string.uri_mpos_callback);
            String json = GsonHelper.getGson().toJson(request);
            // The request is serialised with Gson, and its bytes are encoded with BASE64Encoder
            // and appended to the app-specific URI scheme.
            String url = "mpos-vn://" + new BASE64Encoder().encode(json.getBytes());

            // With no app installed to handle the scheme, startActivity throws
            // ActivityNotFoundException and the catch below shows a toast.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Card tile handler. It logs the selection, validates the card, and opens the amount keyboard
     * in the main currency pre-filled with what is still owed.
     */
    private void payByCard(final Card card) {

        // Xử lý payment
        Bundle paramBundle = new Bundle();
        // Analytics events differ for the cash tile and real card tiles. PaymentCardType decides
        // from the card icon.
        if (PaymentCardType.getCapacity(card.getIcon()) == PaymentCardType.CASH)
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", paramBundle);
        else
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", paramBundle);

        // A refused card stops here; validateCardPayment has already shown the reason.
        if (!validateCardPayment(card)) return;

        double payAmount = amountToPay;
        // The remaining amount of the lines is preferred. With nothing left (paid or refund), the
        // full amountToPay is offered.
        if (paymentsDetailAdapter.getRemainingAmount() > 0) {
            payAmount = paymentsDetailAdapter.getRemainingAmount();

        } else {
            payAmount = amountToPay;
        }

        // With thousand rounding the invoice rounding is taken out and the result floored at 0.
        // For example, 10,000 with rounding -400 offers 10,400. The value is rounded up to the
        // configured decimal digits.
        showCardKeyboard(card,
                MISACommon.roundWithMode(
                        RoundingHelper.getInstance().isThousandRounding()
                                ? Math.max(PreciseNumber.subtract(payAmount, invoice.getRoundingAmount()).getValue(),
                                0)
                                : payAmount,
                        MISACommon.dbOptionValues.getAmountDecimalDigits(), RoundingMode.UP),
                MISACommon.getMainCurrencyConverter());
    }

    /**
     * Cash tile handler. Validation uses the cash card, and the keyboard is pre-filled with the
     * tile's amount in the tile's own currency.
     */
    private void selectCashAmount(Cash cash) {
        Bundle paramBundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", paramBundle);
        // The cash card goes through the same single-payment-type rules as a real card.
        Card card = MISACommon.getCashCard();
        if (validateCardPayment(card)) {
            showCardKeyboard(card, cash.getAmount(), cash.getConverterModel());
        }
    }

    /**
     * Asks whether to open printer settings when no printer is chosen. Yes opens
     * PrintSettingActivity with the current connect type.
     */
    private void showPrintSettingDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes),
                    getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int requestCode) {
                    try {
                        Intent i = new Intent(getContext(), PrintSettingActivity.class);
                        // The connect type extra lets the settings screen open on the right
                        // connection kind; it is read from printInfo, which onResume fills.
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        startActivity(i);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int dialogRequestId) {

                }
            });

            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Central recompute after any change to the lines. It re-applies rounding, recomputes
     * amountDue, clears discount and adjustment, and then shows the debit, discount (cb_pence) and
     * tip (cb_excess_cash) options that match the balance.
     */
    private void refreshPaymentState() {
        try {
            // Both option boxes are unchecked and their amounts cleared, so a changed balance
            // never keeps a stale tip or discount.
            isCashPayment = false;
            cbCardPayment.setChecked(false);
            cardCheckBox.setChecked(false);
            applyRounding();
            // applyRounding runs first because it changes amountToPay and the adapter's amount
            // due, which the remaining amount depends on.
            amountDue = getNegatedPaymentTotal();
            discountAmount = 0;
            adjustmentAmount = 0;
            // The debit row shows when money is missing or a debit is already booked. For example,
            // amountDue -30 shows it, and amountDue 20 with no debit hides it.
            if (!(amountDue >= 0 && debitAmount <= 0)) {
                setDebitLayoutVisible(true);
            } else {
                setDebitLayoutVisible(false);
            }
            // With a cash line, a shortfall offers the discount option and change offers the tip
            // option.
            if (paymentsDetailAdapter.hasCashPayment()) {
                if (amountDue < 0) {
                    setDeliveryOptionsVisible(true);
                    setCardOptionsVisible(false);
                } else if (amountDue > 0) {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(true);
                    // An online prepayment can lock the tip option and disable the money-return
                    // view.
                    checkOverpayment();
                } else {
                    // An exact balance shows neither option.
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(false);
                }
            } else {
                // Without cash, a refund (negative amountToPay) offers the tip option and checks
                // online overpayment.
                if (amountToPay < 0) {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(true);
                    checkOverpayment();
                } else if (amountDue > 0) {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(true);
                    // Card overpayment offers the tip option already checked and locked.
                    lockPaymentOption(true);
                } else if (amountDue < 0) {
                    setDeliveryOptionsVisible(true);
                    setCardOptionsVisible(false);
                } else {
                    setDeliveryOptionsVisible(false);
                    setCardOptionsVisible(false);
                }
            }
            // Redraws the amounts and the money-return and tip value views from the new state.
            updateAmountViews();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replaces the stored lists rather than appending, so a reload never duplicates currencies.
     */
    private void setDenominations(List<CurrencyDenomination> denominations) {
        currencyDenominations.clear();
        currencyDenominations.addAll(denominations);
    }

    /**
     * Called from onDestroy. It puts the rounded total, the rounding and the rounded remaining
     * amount back on the invoice, since applyRounding may have cleared them while card lines were
     * present.
     */
    private void applyRoundingToInvoice() {
        try {
            // Only for an invoice that had rounding and only with thousand rounding on; otherwise
            // the invoice was never changed.
            if (roundingAmount != 0 && RoundingHelper.getInstance().isThousandRounding()) {
                invoice.setTotalAmount(PreciseNumber.add(cardAmount, roundingAmount).getValue());
                invoice.setRoundingAmount(roundingAmount);
                invoice.setRemainAmount(PreciseNumber.add(paidAmount, roundingAmount).getValue());

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Switches between the rounded and the unrounded amount. Cash-only payment keeps the rounding;
     * any non-cash line drops it. For example, remaining 10,000 with rounding -400 gives
     * amountToPay 10,000 for cash only and 10,400 once a card line exists.
     */
    private void applyRounding() {
        try {
            if (roundingAmount != 0 && RoundingHelper.getInstance().isThousandRounding()) {
                // Re-evaluated on every refresh, so removing the last card line brings the
                // rounding back.
                boolean hasNonCashPayment = paymentsDetailAdapter.hasNonCashPayment();

                if (hasNonCashPayment) {
                    // paidAmount and cardAmount already exclude the rounding, so they are used as
                    // is and the invoice rounding is set to 0.
                    amountToPay = paidAmount;
                    invoice.setTotalAmount(cardAmount);
                    invoice.setRoundingAmount(0);
                } else {
                    amountToPay = PreciseNumber.add(paidAmount, roundingAmount).getValue();
                    invoice.setTotalAmount(PreciseNumber.add(cardAmount, roundingAmount).getValue());
                    invoice.setRoundingAmount(roundingAmount);
                }
                // The adapter's amount due must follow, or its remaining amount would still be
                // measured against the old total.
                paymentsDetailAdapter.setAmountDue(amountToPay);
                invoice.setRemainAmount(amountToPay);

                // A refund or zero shows 0 rather than a negative payable.
                if (amountToPay > 0) {
                    amountText.setText(MISACommon.formatAmountWithMinDigits(amountToPay));
                    updateCurrencyConvertView(amountToPay);
                } else {
                    amountText.setText(MISACommon.formatAmountWithMinDigits(0d));
                    updateCurrencyConvertView(0d);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Method-reference target for the denomination subscription. It wraps the Throwable in an
     * Exception because MISACommon.logException is called with Exceptions throughout this dialog.
     */
    private static void logException(Throwable e) {
        Exception stacktrace = new Exception(e);
        MISACommon.logException(stacktrace);
    }

    /**
     * Called from the payments-detail row callback. It removes the given line, then refreshes the
     * balance, the online-overpayment lock, the bank-account row and the cash tiles in that order.
     */
    private void addPaymentDetail(PaymentTypeDetails paymentTypeDetails) {
        try {
            // removePayment takes the whole PaymentTypeDetails, so the adapter decides which line
            // matches.
            paymentsDetailAdapter.removePayment(paymentTypeDetails);

            refreshPaymentState();
            checkOverpayment();
            updateBankAccountVisibility();
            refreshCashList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adds a suggested cash amount in the currently active currency. In single-payment-type mode
     * it is refused for vouchers, card or transfer deposits, and debit, and it clears any non-cash
     * lines first.
     */
    private void payCash(double amount) {
        // A cash deposit falls through the deposit checks, so cash is allowed there.
        if (isPaymentEditable()) {
            if (hasVoucherPayments()) {
                // nếu có sử dụng thẻ dịch vụ hoặc voucher
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return;
            } else if (hasDeposit()) {
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return;
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                    return;
                }
            } else if (debitAmount > 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                return;
            }
            // Cash lines are kept so repeated taps merge. Any other line is removed so that cash
            // stays the only type.
            if (!paymentsDetailAdapter.allPaymentsMatchKey("CASH")) {
                paymentsDetailAdapter.removeAllPayments();
            }
        }

        // Only the first active currency is used. If none is active, no line is added, but the
        // state is still refreshed.
        for (Currency currency : currencyAdapter.getCurrencies()) {
            if (currency.getModel().isActive()) {
                // The line value is in the main currency and the raw amount is kept as the
                // converted amount. For example, 50 at an exchange rate of 23,000 adds 1,150,000.
                PaymentTypeDetails cashPayment = new PaymentTypeDetails("CASH",
                        context.getString(R.string.take_money_item_title_cash),
                        PreciseNumber.multiply(amount, currency.getModel().getExchangeRate()).getValue(), currency.getModel(), amount);
                paymentsDetailAdapter.addOrMergePayment(cashPayment);
                // One line per tap; the loop exists only to find the active currency.
                break;
            }
        }
        // Only the balance is refreshed here, not the cash tiles or the bank-account row.
        refreshPaymentState();
    }

    /**
     * Saves one part of a split (particular) payment on the server with continuous reference
     * numbers, then locally. isUpdateOrder is the last-order flag; it decides which change events
     * are posted. saveSAInvoiceListener hears exactly the outcome of each branch.
     */
    private void saveInvoiceWithPayment(final SAInvoice invoice, final List<SAInvoiceDetail> list,
                                        boolean isUpdateOrder,
                                        final PaymentParticularData paymentParticularData, final SaveSAInvoiceListener saveSAInvoiceListener) {
        try {

            // A copy, so the delete-marked rows appended below never end up in the caller's list.
            List<SAInvoiceDetail> invoiceDetails = new ArrayList<>(list);

            List<SAInvoiceDetail> listUpdate = new ArrayList<>();

            // Only the root part of a split clears out the stored invoice.
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                // get invoice từ db(nếu có)
                SAInvoice invoiceNew = SQLiteSAInvoiceBL.getInstance().
                        getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());

                // When the stored root invoice is flagged for refresh, its stored details are sent
                // again marked DELETE, so the server drops them before the new ones are kept.
                if (invoiceNew != null && invoiceNew.isRefreshSAInvoice()) {
                    // lấy list sainvoice detail
                    List<SAInvoiceDetail> listDbDetail = SQLiteSAInvoiceBL.getInstance().
                            getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());

                    if (listDbDetail != null && !listDbDetail.isEmpty()) {
                        for (SAInvoiceDetail saInvoiceDetail : listDbDetail) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            listUpdate.add(saInvoiceDetail);
                        }
                        invoiceDetails.addAll(listUpdate);
                    }
                }
            }

            // The part of the order still unpaid after this split. It is saved together with the
            // paid part.
            final PaymentParticularWrapper remainOrder = paymentParticularData.getRemainOrder();

            final List<OrderBase> orderUpdateRemain;
            final List<OrderDetailBase> orderDetailCancelUpdate;
            if (remainOrder != null) {
                orderUpdateRemain = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    // The remaining order is flagged for a refreshed invoice and stamped with the
                    // cached device ID, so it is rebuilt on its next payment.
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    remainOrder.getOrder().setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    orderUpdateRemain.add(remainOrder.getOrder().buildOrderBase());
                }
                orderDetailCancelUpdate = new ArrayList<>();
                // Remaining and cancelled details go into one list of OrderDetailBase for the
                // server.
                if (remainOrder.getOrderDetailList() != null && remainOrder.getOrderDetailList().size() > 0) {
                    orderDetailCancelUpdate.addAll(OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailList()));
                }


                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    orderDetailCancelUpdate.addAll(OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }

            } else {
                // Without a remaining order both lists are null, meaning there is nothing else to
                // update.
                orderUpdateRemain = null;
                orderDetailCancelUpdate = null;
            }

            PaymentParticularWrapper paymentOrder = paymentParticularData.getPaymentOrder();
            // The invoice data carries this dialog's invoicePayments, built by processPayment just
            // before this call.
            final SAInvoiceData invoiceData = new SAInvoiceData(invoice, invoiceDetails, invoicePayments,
                    paymentOrder.getOrder(), paymentOrder.getOrderDetailList(), paymentOrder.getDinningTableReferenceList(), BillActionType.INVOICE_PAYMENT);

            List<SAInvoiceData> listSaInvoiceData = new ArrayList<>();
            listSaInvoiceData.add(invoiceData);
            // saveInvoicesSafely answers through exactly one of saveSuccessful, error or
            // saveFailedWithErrorType.
            PaymentBusiness.saveInvoicesSafely(listSaInvoiceData, orderUpdateRemain,
                    orderDetailCancelUpdate, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> listSAInvoiceResults) {
                            try {
                                // An empty or null result counts as a failure.
                                if (listSAInvoiceResults != null && listSAInvoiceResults.size() > 0) {
                                    // phải lấy ra ref no phù hợp với ref ID
                                    SAInvoiceResult saInvoiceResult = null;
                                    // The result list can hold several invoices, so the one with
                                    // this invoice's RefID is picked to take its reference
                                    // numbers.
                                    for (SAInvoiceResult ret : listSAInvoiceResults) {
                                        if (StringUtils.equals(invoice.getRefID(), ret.getRefID())) {
                                            saInvoiceResult = ret;
                                            break;
                                        }
                                    }
                                    if (saInvoiceResult != null) {

                                        invoice.setRefNo(saInvoiceResult.getRefNo());
                                        invoice.setRefNoCam(saInvoiceResult.getRefNoCam());

                                        // Vouchers referenced by the payments are rebuilt for the
                                        // local save; false is passed for this, the non-negative
                                        // case.
                                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, invoiceData.getSaInvoicePayments(), false);
                                        // The local save happens only after the server has
                                        // assigned the reference number. A failed local save is
                                        // reported as a failure, though the server save succeeded.
                                        if (SQLiteSAInvoiceBL.getInstance().
                                                saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(paymentParticularData, listUpdate,
                                                        voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), continuousRefNo)) {
                                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success));
                                            messageDialog2.show();

                                            saveEntertainmentFlag(invoice);

                                            // OnPartialOrderPaid is always posted; for the last
                                            // part the full set of changed, draft and paid events
                                            // follows.
                                            EventBus.getDefault().post(new OnPartialOrderPaid(isUpdateOrder, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));
                                            // Only the last part marks the whole order as paid.
                                            if (isUpdateOrder) {
                                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                                EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                            } else {
                                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                            }
                                            // resetPayment runs before saveInvoice and the audit
                                            // log, and the listener is told last.
                                            resetPayment();

                                            // saveInvoice hands the provider's original and saved
                                            // invoice to InvoiceSaver.
                                            saveInvoice();
                                            AuditingLogBuilder.logInvoicePayment(invoice, invoiceDetails, invoicePayments);
                                            // onSuccess gets the invoice data with the server
                                            // reference number already set.
                                            saveSAInvoiceListener.onSuccess(invoiceData);
                                        } else {
                                            saveSAInvoiceListener.onFailed();
                                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(
                                                    getContext(), getString(R.string.common_msg_something_were_wrong));
                                            messageDialog2.show();
                                        }
                                    } else {
                                        // The server answered, but without this invoice's RefID,
                                        // so nothing is saved locally.
                                        saveSAInvoiceListener.onFailed();
                                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(
                                                getContext(), getString(R.string.common_msg_something_were_wrong));
                                        messageDialog2.show();
                                    }
                                } else {
                                    // An empty answer is handled the same way.
                                    saveSAInvoiceListener.onFailed();
                                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(
                                            getContext(), getString(R.string.common_msg_something_were_wrong));
                                    messageDialog2.show();
                                }

                            } catch (Exception ex) {
                                saveSAInvoiceListener.onFailed();
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(
                                        getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                // A transport failure ends the chain and re-enables the caller
                                // through onFailed.
                                saveSAInvoiceListener.onFailed();
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(
                                        getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();


                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                // The parent fragment decides how to react to a typed error, given
                                // the order as it was before the split.
                                saveSAInvoiceListener.onFailed();
                                PaymentErrorType errorType2 = PaymentErrorType.getErrorType(errorType);
                                // processOrder receives getOrderOriginal, not the split part.
                                paymentFragment.processOrder(errorType2, paymentParticularData.getOrderOriginal());

                            } catch (Exception ex) {
                                saveSAInvoiceListener.onFailed();
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(
                                        getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();
                                MISACommon.logException(ex);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Marks the tapped currency active and all others inactive. It hides the divider on the tapped
     * item and on the one before it, then reloads the suggested notes for that currency.
     */
    private void selectCurrency(int position) {
        List<Currency> currencies = currencyAdapter.getCurrencies();
        for (int i = 0; i < currencies.size(); i++) {
            // payCash reads this active flag to choose the currency of the next cash line.
            currencies.get(i).getModel().setActive(i == position);
            currencies.get(i).setShouldDisplayDivider(i != position);
            // Hiding the previous item's divider leaves the selected item without borders on both
            // sides. The bounds check covers position 0.
            if (i == position && position - 1 >= 0 && position - 1 < currencies.size()) {
                currencies.get(position - 1).setShouldDisplayDivider(false);
            }
        }
        // Every item is refreshed, because the flags of the previously selected item changed too.
        currencyAdapter.notifyItemRangeChanged(0, currencies.size());
        updateDenominations(currencies.get(position));
    }
    private double receivedAmount;

    private List<SAInvoicePayment> listSAInvoicePayment;

    private boolean entertainEnabled;
    /*
     * dùng để kiểm tra số hoá đơn có được liên tục
     * không, mặc định là không
     */
    private boolean isRefNoContinuous = false;

    /**
     * Saves one part of a split payment on the server, with coupons, when several dishes are
     * served on the device, then locally without queueing. isCheckPayment is the last-order flag
     * that chooses the events.
     */
    private void savePartialPayment(final SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, final boolean isCheckPayment, final PaymentParticularData mPaymentParticularData, final SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // tách hoá đơn, thêm list SAInvoiceDetail với deletemode
            List<SAInvoiceDetail> lstSAInvoiceDetail = new ArrayList<>(saInvoiceDetails);

            // tách hoá đơn: nếu hoá đơn gốc được refresh thì khi thanh toán các hoá đơn tách
            //  phải xoá hết chi tiết trong hoá đơn gốc
            if (mPaymentParticularData.getPaymentOrder().isRootOrder()) {
                // As in saveInvoiceWithPayment, a root part whose stored invoice is flagged for
                // refresh sends the stored details again marked DELETE.
                SAInvoice currentSAInvoiceSaved = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(mPaymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (currentSAInvoiceSaved != null && currentSAInvoiceSaved.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> tmpSaInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(mPaymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (tmpSaInvoiceDetails != null && !tmpSaInvoiceDetails.isEmpty()) {
                        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
                        for (
                                SAInvoiceDetail saInvoiceDetail : tmpSaInvoiceDetails) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            invoiceDetails.add(saInvoiceDetail);
                        }
                        lstSAInvoiceDetail.addAll(invoiceDetails);
                    }
                }
            }
            // tách hoá đơn: lấy order còn lại sau khi bỏ đi các món đã thanh toán
            List<OrderBase> lstOrderBase = null;
            List<OrderDetailBase> lstOrderDetailBase = null;
            // Both lists stay null without a remaining order, and are passed to the server call as
            // null.
            if (mPaymentParticularData.getRemainOrder() != null) {
                lstOrderBase = new ArrayList<>();
                Order remainOrder = mPaymentParticularData.getRemainOrder().getOrder();
                List<OrderDetail> remainOrderDetailList = mPaymentParticularData.getRemainOrder().getOrderDetailList();
                if (remainOrder != null) {
                    // cần refresh order còn lại
                    remainOrder.setRefreshSAInvoice(true);
                    // The remaining order is marked for refresh, set to EDIT and stamped with the
                    // cached device ID before it is sent.
                    remainOrder.setEEditMode(EditMode.EDIT);
                    remainOrder.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    lstOrderBase.add(remainOrder.buildOrderBase());
                }
                lstOrderDetailBase = new ArrayList<>();
                if (remainOrderDetailList != null && remainOrderDetailList.size() > 0) {
                    List<OrderDetailBase> orderDetailBases = OrderDetailUtils.toOrderDetailBases(remainOrderDetailList);
                    lstOrderDetailBase.addAll(orderDetailBases);
                }
                if (mPaymentParticularData.getRemainOrder().getOrderDetailCancelList() != null && mPaymentParticularData.getRemainOrder().getOrderDetailCancelList().size() > 0) {
                    List<OrderDetailBase> orderDetailBases = OrderDetailUtils.toOrderDetailBases(mPaymentParticularData.getRemainOrder().getOrderDetailCancelList());
                    lstOrderDetailBase.addAll(orderDetailBases);
                }
            }

            Order order = mPaymentParticularData.getPaymentOrder().getOrder();
            List<OrderDetail> orderDetails = mPaymentParticularData.getPaymentOrder().getOrderDetailList();
            PaymentParticularWrapper paymentData = mPaymentParticularData.getPaymentOrder();
            // Unlike saveInvoiceWithPayment, this invoice data also carries the payment part's
            // coupon list.
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, lstSAInvoiceDetail, invoicePayments, order, orderDetails, paymentData.getDinningTableReferenceList(), paymentData.getSAInvoiceCouponList(), BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> listSAInvoiceData = new ArrayList<>();
            listSAInvoiceData.add(saInvoiceData);
            // Any non-empty result counts as success; no RefID matching or reference-number
            // copying happens here.
            PaymentBusiness.saveInvoicesSafely(listSAInvoiceData, lstOrderBase, lstOrderDetailBase, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> lstSaInvoiceResult) {
                    try {
                        if (lstSaInvoiceResult != null && lstSaInvoiceResult.size() > 0) {

                            // The local save reads everything from the particular data, including
                            // the invoice set on the payment part by processPayment.
                            boolean saveSuccessful = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularNotInsertQueue(mPaymentParticularData, continuousRefNo);
                            if (saveSuccessful) {
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success));
                                messageDialog2.show();
                                saveEntertainmentFlag(saInvoice);
                                // Events follow the same pattern as the continuous-number variant.
                                EventBus.getDefault().post(new OnPartialOrderPaid(isCheckPayment, saInvoice.getOrderID(), mPaymentParticularData.getPaymentOrder().getId()));
                                if (isCheckPayment) {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                                    EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                                } else {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID()));
                                }
                                resetPayment();
                                saveInvoice();
                                AuditingLogBuilder.logInvoicePayment(saInvoice, lstSAInvoiceDetail, invoicePayments);
                                saveSAInvoiceListener.onSuccess(saInvoiceData);
                            } else {
                                saveSAInvoiceListener.onFailed();
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();
                            }
                        } else {
                            saveSAInvoiceListener.onFailed();
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                        }
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        PaymentErrorType mErrorType2 = PaymentErrorType.getErrorType(errorType);
                        // The parent fragment handles typed errors with the order as it was before
                        // the split.
                        paymentFragment.processOrder(mErrorType2, mPaymentParticularData.getOrderOriginal());
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adds or merges a card line. For real cards, when card-info recognition is allowed, the card
     * number is asked for first; CASH and TRANSFER never ask. Then it refreshes the balance and
     * the bank-account row.
     */
    private void addPaymentDetail2(PaymentTypeDetails paymentTypeDetails) {
        //mặc định ban đầu không cho nhập số thẻ nếu như ở settings không bật Phục vụ biết thông tin thẻ
        if (!TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")
                && !TextUtils.equals(paymentTypeDetails.getPaymentKey(), "TRANSFER")
                && PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
            // The dialog returns the same PaymentTypeDetails, filled with the card number; nothing
            // is added if it is closed without accepting.
            InputCardNumberDialog inputCardNumberDialog = new InputCardNumberDialog(paymentTypeDetails);
            inputCardNumberDialog.setCallBack(new InputCardNumberDialog.CallBack() {
                @Override
                public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                    paymentsDetailAdapter.addOrMergePayment(paymentTypeDetails);
                    refreshPaymentState();
                    updateBankAccountVisibility();
                }
            });
            // getFragmentManager is the fragment's own manager, not the child manager used by most
            // other dialogs here.
            inputCardNumberDialog.show(getFragmentManager(), inputCardNumberDialog.getTag());
        } else {
            // Cash, transfer, or no recognition permission: added immediately.
            paymentsDetailAdapter.addOrMergePayment(paymentTypeDetails);
            refreshPaymentState();
            updateBankAccountVisibility();
        }
    }

    /**
     * Runs on the computation scheduler from updateDenominations. It computes suggestions from the
     * currency's own denomination list for the amount converted into that currency.
     */
    private static List getDenominationSuggestions(CurrencyDenomination denomination, double totalAmount) {
        return DenominationUtils.computeRemainders(denomination.getDenominationList(), totalAmount);
    }

    /**
     * Edits a paid invoice with continuous reference numbers. It saves a negative invoice that
     * reverses the old one, plus a new invoice built from the edited order, in one server call,
     * then both locally. Vouchers freed by the reversal are saved and possibly printed before the
     * edit finishes.
     */
    private void saveEditedInvoice(Order order, List<OrderDetail> orderDetailList, SAInvoice newSaInvoice, List<SAInvoiceDetail> saInvoiceDetailList, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // The negative invoice is built from the parent's invoice being edited, not from this
            // dialog's invoice.
            SAInvoiceData negativeInvoiceData = NegativeInvoiceHelper.buildNegativeInvoiceData(paymentFragment.getInvoiceToEdit());

            // Sets the number of people on the order from its details, and it is copied onto the
            // new invoice below.
            AddOrderBusiness.applyNumberOfPeople(order, orderDetailList);

            // createCopiedInvoiceData builds the new invoice data from this dialog's
            // invoicePayments and the provider's dining-table references.
            SAInvoiceData saInvoiceData = PaymentBusiness.createCopiedInvoiceData(
                    order,
                    orderDetailList,
                    dataProvider.getDinningTableRefList(),
                    newSaInvoice,
                    saInvoiceDetailList,
                    invoicePayments);
            saInvoiceData.getSaInvoice().setNumberOfPeople(order.getNumberOfPeople());

            // Rebuilt so the new invoice is tagged INVOICE_EDIT. The order matters: the negative
            // invoice is first in the list.
            SAInvoiceData invoiceDataToSave = new SAInvoiceData(
                    saInvoiceData.getSaInvoice(),
                    saInvoiceData.getSaInvoiceDetails(),
                    saInvoiceData.getSaInvoicePayments(),
                    saInvoiceData.getOrder(),
                    saInvoiceData.getOrderDetails(),
                    saInvoiceData.getDinningTableReferences(),
                    BillActionType.INVOICE_EDIT
            );


            List<SAInvoiceData> invoiceDatas = new ArrayList<>();
            invoiceDatas.add(negativeInvoiceData);
            invoiceDatas.add(invoiceDataToSave);

            // saveInvoicesDirect with the EDIT action saves both invoices in one request.
            PaymentBusiness.saveInvoicesDirect(invoiceDatas, BillSaveActionType.EDIT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> lstSaInvoiceResult) {
                    try {
                        // Both invoices must come back; fewer than two results fail the edit.
                        if (lstSaInvoiceResult.size() < 2) {
                            saveSAInvoiceListener.onFailed();
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                            return;
                        }

                        // Results are matched by RefID, not by position.
                        SAInvoiceResult invoiceResultOfInvoiceNegative = null;
                        for (SAInvoiceResult invoiceResultItem : lstSaInvoiceResult) {
                            if (StringUtils.equals(negativeInvoiceData.getSaInvoice().getRefID(), invoiceResultItem.getRefID())) {
                                invoiceResultOfInvoiceNegative = invoiceResultItem;
                                break;
                            }
                        }
                        SAInvoiceResult invoiceResultOfInvoiceToEdit = null;
                        for (SAInvoiceResult invoiceResultItem : lstSaInvoiceResult) {
                            if (StringUtils.equals(invoiceDataToSave.getSaInvoice().getRefID(), invoiceResultItem.getRefID())) {
                                invoiceResultOfInvoiceToEdit = invoiceResultItem;
                                break;
                            }
                        }

                        // If either invoice is missing from the results, nothing is saved locally.
                        if (invoiceResultOfInvoiceNegative == null || invoiceResultOfInvoiceToEdit == null) {
                            saveSAInvoiceListener.onFailed();
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                            return;
                        }

                        // Both invoices take the reference numbers the server assigned before the
                        // local saves.
                        negativeInvoiceData.getSaInvoice().setRefNo(invoiceResultOfInvoiceNegative.getRefNo());
                        newSaInvoice.setRefNo(invoiceResultOfInvoiceToEdit.getRefNo());
                        negativeInvoiceData.getSaInvoice().setRefNoCam(invoiceResultOfInvoiceNegative.getRefNoCam());
                        newSaInvoice.setRefNoCam(invoiceResultOfInvoiceToEdit.getRefNoCam());

                        // true marks the negative case, so the vouchers spent on the old invoice
                        // are restored for the reversal.
                        VoucherCardInfo negativeVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(negativeInvoiceData.getSaInvoice(), negativeInvoiceData.getSaInvoicePayments(), true);
                        // The negative invoice is saved locally first. If that fails, the new
                        // invoice is not saved.
                        boolean saveNegativeSuccessful = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(negativeInvoiceData.getOrder(),
                                negativeInvoiceData.getOrderDetails(),
                                negativeInvoiceData.getDinningTableReferences(),
                                negativeInvoiceData.getSaInvoice(),
                                negativeInvoiceData.getSaInvoiceDetails(),
                                negativeInvoiceData.getSaInvoicePayments(),
                                null,
                                null,
                                negativeVoucherInfo.getVoucherCard(),
                                negativeVoucherInfo.getVoucherCardDetail(), false);

                        // Stopping here leaves only the server copies of the reversal and the new
                        // invoice.
                        if (!saveNegativeSuccessful) {
                            saveSAInvoiceListener.onFailed();
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                            return;
                        }
                        // saInvoiceData holds the copied invoice, which is what the local save
                        // writes, so it also gets the new numbers.
                        saInvoiceData.getSaInvoice().setRefNo(invoiceResultOfInvoiceToEdit.getRefNo());
                        saInvoiceData.getSaInvoice().setRefNoCam(invoiceResultOfInvoiceToEdit.getRefNoCam());

                        // false restores the vouchers used by the new invoice's own payments.
                        VoucherCardInfo newVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceData.getSaInvoice(), invoiceDataToSave.getSaInvoicePayments(), false);
                        // This save passes the result matched to the new invoice by RefID above.
                        boolean saveNewDataSuccessful = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(saInvoiceData
                                , newVoucherInfo.getVoucherCard(), newVoucherInfo.getVoucherCardDetail(), invoiceResultOfInvoiceToEdit);

                        // The edit finishes only after the negative voucher info has been saved in
                        // the background.
                        if (saveNewDataSuccessful) {
                            // The voucher-card save runs off the main thread and its result is
                            // observed on the main thread. On error the exception is logged and
                            // saveSAInvoiceListener gets onFailed.
                            Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(negativeVoucherInfo)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(saved -> {
                                        // Mặc định là false
                                        boolean needToPrintCard = false;
                                        // Nếu có thẻ ở hoá đơn gốc
                                        if (negativeVoucherInfo.getVoucherCard() != null
                                                && negativeVoucherInfo.getVoucherCard().getRemainAmount() > 0) {
                                            // Mà không có thẻ ở hoá đơn mới thì phải in
                                            if (newVoucherInfo.getVoucherCard() == null)
                                                needToPrintCard = true;
                                            // Nếu cùng có thẻ ở cả 2 hoá đơn, nhưng không phải cùng 1 thẻ thì vẫn phải in
                                            if (newVoucherInfo.getVoucherCard() != null)
                                                if (!negativeVoucherInfo.getVoucherCard().getVoucherCardID().equals(newVoucherInfo.getVoucherCard().getVoucherCardID()))
                                                    needToPrintCard = true;
                                        }
                                        // A restored voucher card with balance is printed when the
                                        // new invoice has no card or a different one. The same
                                        // card on both invoices needs no new print. finishEdit
                                        // runs whether or not a print happens.
                                        handleVoucherPrint(saInvoiceData.getSaInvoice(), negativeVoucherInfo.getVoucherCard(), needToPrintCard, () -> finishEdit(invoiceDataToSave, saveSAInvoiceListener));
                                    }, throwable -> {
                                        logError(throwable);
                                        saveSAInvoiceListener.onFailed();
                                    });
                            // Kept in disposables so that onDestroy can cancel a save still
                            // running.
                            disposables.add(disposable);
                        } else {
                            saveSAInvoiceListener.onFailed();
                            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                            messageDialog2.show();
                        }
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                // Finishes the edit: success toast, entertainment flag, edit-success and change
                // events, then onSuccess. EditInvoiceEvent is posted 2500 ms later from a Handler
                // on the current thread's looper.
                private void finishEdit(SAInvoiceData saInvoiceData, SaveSAInvoiceListener saveSAInvoiceListener) {
                    // The no-argument Handler uses the looper of the calling thread, which is the
                    // main thread here because the voucher save is observed there.
                    new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500);
                    // hiện thông báo thanh toán thành công
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success));
                    messageDialog2.show();
                    saveEntertainmentFlag(saInvoiceData.getSaInvoice());
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    EventBus.getDefault().post(new OnSAInvoiceChanged());
                    resetPayment();
                    saveSAInvoiceListener.onSuccess(saInvoiceData);
                }

                private void postEditInvoiceEvent() {
                    EventBus.getDefault().post(new EditInvoiceEvent());
                }

                private void logError(Throwable throwable) {
                    MISACommon.logException(new Exception(throwable));
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Payment sort orders are 1-based: the first payment gets 1. Detail sort orders from
     * updateDetailSortOrder start at 0.
     */
    private void updateSortOrder(List<SAInvoicePayment> paymentList) {
        for (int i = 0; i < paymentList.size(); i++) {
            paymentList.get(i).setSortOrder(i + 1);
        }
    }

    /**
     * Fills the suggested-notes grid. For currencies flagged isKhrOrLakNotMain, values are rounded
     * up to integers and shown in full; otherwise they are kept and shown in short format.
     */
    private void updateSuggestMoney(boolean isCustomizeMoney, List suggestMoneys) {
        List suggestions = new ArrayList();
        if (isCustomizeMoney) {
            for (Object suggestion : suggestMoneys) {
                // For example, 12,345.2 becomes 12,346 for the flagged currencies.
                suggestions.add(MISACommon.roundUpToInteger((Double) suggestion));
            }
            suggestMoneyAdapter.setUseShortFormat(false);
        } else {
            suggestions.addAll(suggestMoneys);
            suggestMoneyAdapter.setUseShortFormat(true);
        }
        // Clear, add, then notify the whole data set, since the suggestion count can change.
        suggestMoneyAdapter.clear();
        suggestMoneyAdapter.addAll(suggestions);
        suggestMoneyAdapter.notifyDataSetChanged();
    }
    /**
     * True when the invoice's deposit fixes the bank account. loadDepositBankAccount sets it.
     * While true, updateBankAccountVisibility disables the spinner and keeps bankAccountId when
     * the row is hidden.
     */
    private boolean bankAccountReadOnly = false;

    /**
     * Saves a normal (non-split) payment with continuous reference numbers: first on the server,
     * then locally with the reference number the server returns. On every path the listener hears
     * onSuccess or onFailed.
     */
    private void saveInvoiceUsingRefNo(final SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList, final SaveSAInvoiceListener listener) {
        try {
            // Copied so that the delete-marked rows stay out of the caller's invoiceDetailList,
            // which the local save receives separately.
            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetailList);
            List<SAInvoiceDetail> deleteDetails = new ArrayList<>();
            SAInvoice existsInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // A stored invoice flagged for refresh sends its old details again marked DELETE, and
            // the same rows go to the local save as deleteDetails.
            if (existsInvoice != null && existsInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldDetails != null && !oldDetails.isEmpty()) {
                    for (SAInvoiceDetail old : oldDetails) {
                        old.setEEditMode(EditMode.DELETE);
                        deleteDetails.add(old);
                    }
                    saInvoiceDetails.addAll(deleteDetails);
                }
            }
            // Stamped with this device's Android ID before sending.
            invoice.setDeviceID(MISACommon.getAndroidId());
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            // Recipe details on the invoice are preferred; without them, the order's details come
            // from the database.
            List<OrderDetail> listOrderDetails = invoice.getOrderDetailRecipesList();
            if (listOrderDetails == null || listOrderDetails.size() == 0) {
                listOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }
            // The number of people is refreshed from the stored order and copied to the invoice.
            // This needs the order to exist in the database.
            AddOrderBusiness.refreshNumberOfPeople(order);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            // Stored non-voucher payments come first, then this dialog's new payments. Voucher and
            // membership payments are left out of the stored part.
            List<SAInvoicePayment> invoicePayments = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> mSaInvoicePayments = new ArrayList<>();
            if (invoicePayments != null && invoicePayments.size() > 0) {
                mSaInvoicePayments.addAll(invoicePayments);
            }
            // this.invoicePayments is the list built by processPayment, as opposed to the local
            // invoicePayments loaded above.
            if (this.invoicePayments != null && this.invoicePayments.size() > 0) {
                mSaInvoicePayments.addAll(this.invoicePayments);
            }
            List<DinningTableReference> referenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            final SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, mSaInvoicePayments, order, listOrderDetails, referenceList, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> invoiceList = new ArrayList<>();
            invoiceList.add(saInvoiceData);
            // PAYMENT action; one invoice per request.
            PaymentBusiness.saveInvoicesDirect(invoiceList, BillSaveActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> listResult) {
                    try {
                        if (listResult != null && listResult.size() > 0) {
                            SAInvoiceResult invoiceResult = null;
                            // The result with this invoice's RefID supplies the reference numbers.
                            for (SAInvoiceResult result : listResult) {
                                if (StringUtils.equals(result.getRefID(), invoice.getRefID())) {
                                    invoiceResult = result;
                                    break;
                                }
                            }

                            if (invoiceResult != null) {
                                invoice.setRefNo(invoiceResult.getRefNo());
                                invoice.setRefNoCam(invoiceResult.getRefNoCam());
                                VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, saInvoiceData.getSaInvoicePayments(), false);
                                // The local save uses the original details plus the delete rows
                                // and the combined payments. If it fails, the listener fails
                                // although the server accepted the invoice.
                                if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(invoice, invoiceDetailList, deleteDetails, mSaInvoicePayments, null, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), PaymentButtonAction.PAYMENT)) {
                                    listener.onFailed();
                                    new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                                    return;
                                }
                                new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.take_money_msg_payment_success)).show();
                                saveEntertainmentFlag(invoice);
                                // A full payment posts the changed, draft and paid events for the
                                // order.
                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                resetPayment();
                                saveInvoice();
                                // Nghiep vu ghi auditing logt khi thu tien
                                AuditingLogBuilder.logInvoicePayment(invoice, saInvoiceDetails, mSaInvoicePayments);
                                listener.onSuccess(saInvoiceData);
                                return;
                            }

                            // trường hợp không lấy dc invoice result lỗi
                            listener.onFailed();
                            // The server answered, but without this invoice.
                            new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        } else {
                            listener.onFailed();
                            new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                // The parent fragment handles typed errors with its current order.
                @Override
                public void saveFailedWithErrorType(int errorCode) {
                    try {
                        listener.onFailed();
                        PaymentErrorType errorType = PaymentErrorType.getErrorType(errorCode);
                        paymentFragment.processOrder(errorType, paymentFragment.getOrder());
                    } catch (Exception e) {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            // An exception before the server call still ends the chain through onFailed.
            listener.onFailed();
            new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
            MISACommon.logException(e);
        }
    }

    // The first entry is the main currency; the others are the amount converted and rounded up.
    private List<Cash> buildCashList(double amount, double amountInMainCurrency) {
        // Copied so the configured list is not changed.
        List<CurrencyConverterModel> currencyConverterList = new ArrayList<>(MISACommon.dbOptionValues.getCurrencyConverter());
        List<Cash> list = new ArrayList<>();
        for (CurrencyConverterModel currencyConverter : currencyConverterList) {
            double valueInCurrency;
            // Currencies flagged isKhrOrLakNotMain are rounded up to whole units. For example,
            // 100,000 at a rate of 24.5 gives 4,082 (from 4,081.63).
            if (currencyConverter.isKhrOrLakNotMain()) {
                valueInCurrency = MISACommon.roundUpToInteger(PreciseNumber.divide(amount, currencyConverter.getExchangeRate()).getValue());
            } else {
                // Others are rounded up to the configured decimal digits. For example, 1,000,000
                // at 23,000 gives 43.48 with two digits.
                valueInCurrency = MISACommon.roundWithMode(PreciseNumber.divide(amount, currencyConverter.getExchangeRate()).getValue(), MISACommon.dbOptionValues.getAmountDecimalDigits(), RoundingMode.UP);
            }
            Cash cash = new Cash(valueInCurrency, currencyConverter);
            list.add(cash);
        }
        // The main-currency tile carries amountInMainCurrency unconverted, with rate 1 and the
        // active flag set.
        Cash cash = new Cash(amountInMainCurrency, new CurrencyConverterModel(MISACommon.dbOptionValues.getMainCurrency(), 1, true));
        list.add(0, cash);
        return list;
    }

    /**
     * Error consumer for the denomination-suggestion subscription; it logs the failure wrapped in
     * an Exception.
     */
    private static void logThrowable(Throwable tr) {
        MISACommon.logException(new Exception(tr));
    }

    /**
     * Saves a normal payment with coupons when several dishes are served on the device. The server
     * is tried with retries, then the invoice is saved locally without queueing. Old coupons of
     * the invoice are sent for deletion together with the current one.
     */
    private void saveInvoiceWithCoupon(final SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList, SAInvoiceCoupon saInvoiceCoupon, final SaveSAInvoiceListener listener) {
        try {
            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetailList);
            List<SAInvoiceDetail> deleteDetails = new ArrayList<>();
            // Same refresh handling as saveInvoiceUsingRefNo: stored details are sent again marked
            // DELETE.
            SAInvoice existsInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());

            if (existsInvoice != null && existsInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldDetails != null && !oldDetails.isEmpty()) {
                    for (SAInvoiceDetail old : oldDetails) {
                        old.setEEditMode(EditMode.DELETE);
                        deleteDetails.add(old);
                    }
                    saInvoiceDetails.addAll(deleteDetails);
                }
            }
            invoice.setDeviceID(MISACommon.getAndroidId());
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> listOrderDetails = invoice.getOrderDetailRecipesList();
            if (listOrderDetails == null || listOrderDetails.size() == 0) {
                listOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }
            AddOrderBusiness.refreshNumberOfPeople(order);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            List<DinningTableReference> referenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            // Cleared before sending, so the saved invoice is no longer marked for refresh.
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(MISACommon.getAndroidId());
            final SAInvoiceData invoiceData;
            // Stored non-voucher payments plus this dialog's new payments, as in
            // saveInvoiceUsingRefNo.
            List<SAInvoicePayment> invoicePayments = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> mSaInvoicePayments = new ArrayList<>();
            if (invoicePayments != null && invoicePayments.size() > 0) {
                mSaInvoicePayments.addAll(invoicePayments);
            }
            if (this.invoicePayments != null && this.invoicePayments.size() > 0) {
                mSaInvoicePayments.addAll(this.invoicePayments);
            }
            // Without a coupon the list stays empty. With one, older coupons found for the invoice
            // come first, then the current coupon.
            List<SAInvoiceCoupon> couponList = new ArrayList<>();
            if (saInvoiceCoupon != null) {
                List<SAInvoiceCoupon> couponsOld = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, saInvoiceCoupon);
                if (couponsOld != null && couponsOld.size() > 0) {
                    couponList.addAll(couponsOld);
                }
                couponList.add(saInvoiceCoupon);
            }
            invoiceData = new SAInvoiceData(invoice, saInvoiceDetails, mSaInvoicePayments, order, listOrderDetails, referenceList, couponList, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> invoiceList = new ArrayList<>();
            invoiceList.add(invoiceData);
            // saveInvoicesWithRetry; any non-empty result counts as success, and no reference
            // number is copied back.
            PaymentBusiness.saveInvoicesWithRetry(invoiceList, BillSaveActionType.PAYMENT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> listResult) {
                    try {
                        if (listResult != null && listResult.size() > 0) {
                            // continuousRefNo comes from the savePayment callback; a failed local
                            // save is reported as a failure.
                            if (!SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, invoiceDetailList, deleteDetails, mSaInvoicePayments, couponList, continuousRefNo, PaymentButtonAction.PAYMENT)) {
                                listener.onFailed();
                                new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                                return;
                            }
                            new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(invoice);
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                            resetPayment();
                            saveInvoice();
                            // Nghiep vu ghi auditing logt khi thu tien
                            AuditingLogBuilder.logInvoicePayment(invoice, saInvoiceDetails, mSaInvoicePayments);
                            listener.onSuccess(invoiceData);
                        } else {
                            listener.onFailed();
                            new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorCode) {
                    try {
                        listener.onFailed();
                        PaymentErrorType errorType = PaymentErrorType.getErrorType(errorCode);
                        paymentFragment.processOrder(errorType, paymentFragment.getOrder());
                    } catch (Exception e) {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            listener.onFailed();
            new ToastMessageDialog(getContext(), TakeMoneyDialogInternational.this.getString(R.string.common_msg_something_were_wrong)).show();
            MISACommon.logException(e);
        }
    }

    /**
     * Turns the adapter's remaining amount into amountDue by negating and rounding it. For
     * example, a remaining amount of -50 gives 50 change, and 30 gives -30 still missing. Zero is
     * returned unchanged, and an exception returns 0.
     */
    private double getNegatedPaymentTotal() {
        double tongTienTra = 0;
        try {
            tongTienTra = paymentsDetailAdapter.getRemainingAmount();
            // The multiply and rounding are skipped at zero.
            if (tongTienTra != 0) {
                tongTienTra = MISACommon.roundAmount(DecimalMath.multiply(tongTienTra, -1));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return tongTienTra;
    }

    /**
     * Static target for the 2500 ms delayed post after a local invoice edit in processPayment.
     */
    private static void postEditInvoiceEvent() {
        EventBus.getDefault().post(new EditInvoiceEvent());
    }

    /**
     * Adds a line from the amount keyboard. The entered amount is converted into the main
     * currency; in single-payment-type mode all lines are cleared first. A zero conversion re-adds
     * an earlier line's value instead of a zero line.
     */
    private void addCardPayment(Card card, double rawAmount, CurrencyConverterModel converter) {
        // For example, 20 at an exchange rate of 25,000 gives 500,000.
        double convertedAmount = PreciseNumber.multiply(rawAmount, converter.getExchangeRate()).getValue();
        double previousValue = 0;
        // The first line's value is remembered before clearing, so a zero entry can restore it
        // under the new card.
        if (isPaymentEditable() && paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
            previousValue = paymentsDetailAdapter.getData().get(0).getPaymentValue();
            paymentsDetailAdapter.removeAllPayments();
        }
        if (convertedAmount == 0) {
            // In single-payment-type mode the previous total moves to this card. Without a
            // previous value nothing is added.
            if (isPaymentEditable()) {
                if (previousValue > 0) {
                    addPaymentDetail2(new PaymentTypeDetails(card.getCardID(), card.getCardName(), previousValue, card.getCardType(), converter, rawAmount));
                }
            } else {
                // Otherwise a single existing line is copied to this card while money is still
                // missing, but only with cb_pence checked; once nothing is missing, a single line
                // is copied without that condition.
                if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                    if (cbCardPayment.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                        addPaymentDetail2(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(), converter, rawAmount));
                    }
                } else if (paymentsDetailAdapter.getItemCount() == 1) {
                    addPaymentDetail2(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(), card.getCardType(), converter, rawAmount));
                }
            }
        } else {
            // The normal case: the converted value is added, and addPaymentDetail2 may first ask
            // for a card number.
            addPaymentDetail2(new PaymentTypeDetails(card.getCardID(), card.getCardName(), convertedAmount, card.getCardType(), converter, rawAmount));
        }
        // Refreshes the balance, the bank-account row and the cash tiles, because all three depend
        // on the lines.
        refreshPaymentState();
        updateBankAccountVisibility();
        refreshCashList();
    }

    // Caps the point payment at the amount the given invoice still owes after vouchers and deposit.
    private void clampPointAmount(SAInvoice invoice) {
        // A point payment counts only when present and not flagged DELETE.
        boolean hasPoint = dataProvider.getSAInvoicePaymentPoint() != null && dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue();
        double point = hasPoint ? dataProvider.getSAInvoicePaymentPoint().getAmount() : 0;
        // For example, total 300, vouchers 100 and deposit 50 give at most 150, so a point payment
        // of 200 becomes 150. The total minus vouchers is floored at 0 before the deposit is taken
        // off, and the result is floored at 0 again.
        double maxPoint = PreciseNumber.subtract(Math.max(PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();
        maxPoint = maxPoint < 0 ? 0 : maxPoint;
        if (hasPoint) {
            point = point > maxPoint ? maxPoint : point;
            dataProvider.getSAInvoicePaymentPoint().setAmount(point);
        }
    }

    /**
     * Ends an edit of a paid invoice that has no continuous reference numbers: success toast,
     * entertainment flag, events, then onSuccess. Outside GERMANY the edit history is saved after
     * the listener has been told. As called from saveInvoiceWithVoucher, data, oldData and
     * couponOld are the new details, the old details and the old payments.
     */
    private void finishPaymentSuccess(SAInvoice invoice, SaveSAInvoiceListener listener, List data, List oldData, List couponOld) {
        new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
        saveEntertainmentFlag(invoice);
        EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
        resetPayment();
        // The invoice data has no order, order details or table references. Callers only need the
        // invoice, details and payments.
        listener.onSuccess(new SAInvoiceData(invoice, data, invoicePayments, null, null, null));
        // The edit history gets editingInvoice as the before-state, and this invoice as the
        // after-state.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
            // lưu nhật ký sửa hóa đơn
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(editingInvoice, invoice, oldData, data, couponOld, invoicePayments);
        }
    }

    /**
     * Sends a default SMS once per customer, loaded by the invoice's customer ID. The customer is
     * flagged as sent only after a successful response, so failures can be retried on a later
     * payment.
     */
    private void sendIntroduceSms(final String smsContent) {
        try {
            // The customer is re-read from the database rather than taken from the provider, so
            // the sent flag is current.
            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            // No customer, or an SMS already sent, means nothing is sent.
            if (customer == null || customer.isSmsSent()) {
                return;
            }
            // Only onResponse does anything; start, error and finish callbacks are ignored.
            CommonService.getInstance().sendDefaultSms(smsContent, new CommunicateService() {
                @Override
                public void onResponse(JSONObject response) {
                    // The raw JSON text is parsed by markSmsSent.
                    markSmsSent(customer, response.toString());
                }

                @Override
                public String getTag() {
                    return "sendIntroduce5Food";
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onErrorService(String error) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onFinish() {

                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    /**
     * Hiển thị loại tiền trả lại
     */
    private TextView moneyReturnView;
    /**
     * Shows the debit customer's name. updateAmountViews hides it when no debit customer is set.
     */
    private TextView customerDetailView;
    boolean isCashPaymentSelected = false;

    /**
     * Print-path continuation once printer checks pass. The coupon is checked before the
     * print-and-finish logic runs.
     */
    private void printWhenReady() {
        try {
            lockCouponAndSave(this::onPrintAndFinishClicked);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Completes an edit of a paid invoice after the voucher info from the old payments is saved.
     * The old voucher card is printed if it still has balance and the new invoice has no card or a
     * different one; finishPaymentSuccess then runs either way. The last Boolean is the save
     * result and is not read.
     */
    private void saveInvoiceWithVoucher(VoucherCardInfo voucherCardInfo, VoucherCardInfo account, SAInvoice invoice, SaveSAInvoiceListener saveSAInvoiceListener, List invoiceReferences, List saInvoiceDetailTaxListForSave, List saInvoiceDetails, Boolean aBoolean) {
        boolean shouldPrintVoucher = false;
        // voucherCardInfo holds the vouchers restored from the old payments, and account holds
        // those of the new invoice.
        if (voucherCardInfo.getVoucherCard() != null && voucherCardInfo.getVoucherCard().getRemainAmount() > 0) {
            if (account.getVoucherCard() == null) {
                shouldPrintVoucher = true;
            }
            if (account.getVoucherCard() != null && !voucherCardInfo.getVoucherCard().getVoucherCardID().equals(account.getVoucherCard().getVoucherCardID())) {
                shouldPrintVoucher = true;
            }
        }
        // handleVoucherPrint also checks the printer setting and the card balance before printing.
        handleVoucherPrint(invoice, voucherCardInfo.getVoucherCard(), shouldPrintVoucher,
                () -> finishPaymentSuccess(invoice, saveSAInvoiceListener, invoiceReferences, saInvoiceDetailTaxListForSave, saInvoiceDetails));
    }

    /**
     * Ghi nhận trạng thái gửi tin nhắn và cập nhật thông tin customer nếu thành công.
     *
     * @param customer      khách hàng cần cập nhật
     * @param responseBody  chuỗi JSON trả về từ server (có thể null hoặc rỗng)
     */
    private void markSmsSent(Customer customer, String responseBody) {
        try {
            // An empty body leaves the customer unflagged.
            if (TextUtils.isEmpty(responseBody)) return;

            FiveFoodServiceOutput res = GsonHelper.getGson().fromJson(responseBody, FiveFoodServiceOutput.class);
            // Only a parsed, successful response marks the SMS as sent and saves the customer.
            if (res == null || !res.isSuccess()) return;

            customer.setSmsSent(true);
            SQLiteOrderBL.getInstance().saveCustomer(customer);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mở ngăn kéo đựng tiền mặt (nếu có)
     */
    private void openCashBox() {
        try {
            // The drawer opens only when some cash was taken and the cached open-on-cash setting
            // is on. It connects to the bill printer's drawer.
            if (paymentsDetailAdapter.getCashTotal() > 0 && CukcukCache.getInstance().getBooleanOrDefault("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                PrintInfo printInfo = PrintCommon.getBillPrintInfo();
                new CashDrawerOpener(context, printInfo).connect();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bọc Throwable thành Exception rồi ghi log
     *
     * @param e Throwable
     */
    private static void logException2(Throwable e) {
        MISACommon.logException(new Exception(e));
    }

    /**
     * Kiểm tra cấu hình và kết nối máy in trước khi in
     */
    private void printReceipt() {
        // The cached bill printer list decides between printing through the cashier PC and
        // printing from the device.
        PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
        // PC printing needs the permission and a list set to print via PC.
        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInfoList != null && printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            // All three hub settings (ID, port, IP) are required; if any is empty, the PC settings
            // prompt is shown and nothing is printed.
            if (MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC()) || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC()) || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC())) {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
                return;
            }
            // PC printing needs no local connection check.
            printWhenReady();
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            // chưa chọn máy in
            showPrintSettingDialog();
        } else {
            // Wi-Fi printers need a network. Without one, the user is offered the system settings
            // and the payment waits.
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (CommonHelper.isNetworkConnected(getActivity())) {
                    printWhenReady();
                } else {
                    // Yes opens the Android settings screen; nothing is retried automatically
                    // afterwards.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                            getString(R.string.common_btn_yes),
                            getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {
                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                // Bluetooth printers need Bluetooth on. Yes turns it on, but printing is not
                // retried.
                if (BluetoothUtils.isBluetoothEnabled(getContext())) {
                    printWhenReady();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth),
                            getString(R.string.common_btn_yes),
                            getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            BluetoothUtils.setBluetoothEnabled(getContext(), true);
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {
                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else {
                // Other connection types go straight to printing.
                printWhenReady();
            }
        }

    }

    /**
     * Accept callback of ConvertCurrencyDialog. It stores the chosen currency, redraws the change
     * in it and records the return currency on the invoice.
     */
    private void setCurrencyConverter(CurrencyConverterModel currencyConverter) {
        this.currencyConverter = currencyConverter;
        this.moneyReturnView.setText(this.formatAmountDue());
        updateReturnMoneyCurrency();
    }

    /**
     * After a paid invoice is saved, sends it through the parent fragment's sendInvoiceTo5Food,
     * but only when printing was chosen (canSaveInvoice), the customer is a member, and the parent
     * does not report the payment as done. An order with a booking delivery ID and the delivery
     * feature first has its booking set to DONE.
     */
    final void processInvoicePayment(SAInvoice invoice) {
        try {
            // Any failed guard skips the send silently.
            if (!canSaveInvoice || !hasMembership() || paymentFragment.isPaymentDone()) {
                return;
            }

            boolean isOrderType5Food;
            Order order = dataProvider.getOrder();

            // Delivery orders send the invoice from setDeliveryDone once the booking status call
            // returns, so they skip the direct send below.
            if (order != null && PermissionManager.getInstance().isDelivery5FoodEnabled()
                    && order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
                setDeliveryDone(invoice, order);
                isOrderType5Food = false;
            } else {
                isOrderType5Food = true;
            }

            // All other orders send directly, only when membership is allowed.
            if (PermissionManager.getInstance().isMemberShipAllowed() && isOrderType5Food) {
                List<SAInvoiceDetail> saInvoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();

                paymentFragment.sendInvoiceTo5Food(invoice, saInvoiceDetails, invoicePayments, paymentFragment.getSAInvoiceCoupon());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Continuation once the voucher print has finished. It refreshes order details, pays the self
     * order, prints returned items and closes, then sends the SMS, marks the online order
     * delivered and checks auto logout.
     */
    private void onInvoiceDataSaved(SAInvoiceData saInvoiceData) {
        EventBus.getDefault().post(new OnChangeDetailOrder());

        // The self order is paid before printInvoiceAndClose starts the closing delay.
        saveOrderOnPayment();

        printInvoiceAndClose(saInvoiceData.getSaInvoice());

        applyOrderCustomerTel(saInvoiceData.getSaInvoice());

        markOnlineOrderDelivered();

        checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
    }

    /**
     * Cập nhật trạng thái giao hàng DONE, sau đó gửi hóa đơn dù thành công hay thất bại
     */
    private void setDeliveryDone(SAInvoice invoice, Order order) {
        // The invoice is sent on both success and failure of the status update, so a failed update
        // never holds back the invoice.
        sendBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onFailed() {
                submitInvoice(invoice);
            }

            @Override
            public void onSuccess(Object data) {
                submitInvoice(invoice);
            }
        });
    }

    /**
     * Sends the invoice to 5Food with the details for saving and the dialog's payments; used once
     * the booking delivery status has been sent.
     */
    void submitInvoice(SAInvoice invoice) {
        try {
            // Both the provider and the parent must be set; otherwise nothing is sent.
            if (dataProvider != null && paymentFragment != null) {
                List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                paymentFragment.sendInvoiceTo5Food(invoice, invoiceDetails, invoicePayments, paymentFragment.getSAInvoiceCoupon());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Prints any voucher from the saved payments first, then runs onInvoiceDataSaved.
     */
    private void saveInvoiceData(SAInvoiceData saInvoiceData) {
        handleVoucherAfterSave(saInvoiceData, () -> onInvoiceDataSaved(saInvoiceData));
    }


    /**
     * Kiểm tra trạng thái và thông tin order
     */
    private void checkOrderConflict(Order order, ConflictResult callbackResult) {
        try {
            // In the parent's edit mode no conflict check is made.
            if (paymentFragment.isEditMode) {
                callbackResult.success();
            } else {
                // Without multi-dish serving, the order is compared with the local database. A
                // paid, cancelled or deleted stored order is handed to the parent's
                // notifyOrderChanged; neither callback is then called.
                if (!PermissionManager.getInstance().canServeMultiDishes()) {
                    // The order is re-read by its ID so that changes synced from other devices are
                    // seen.
                    Order daOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    if (daOrder != null) {
                        if (daOrder.getEOrderStatus() == OrderStatus.PAID) {
                            paymentFragment.notifyOrderChanged(PushEventType.INVOICE_PAID, daOrder);
                        } else if (daOrder.getEOrderStatus() == OrderStatus.CANCELED) {
                            paymentFragment.notifyOrderChanged(PushEventType.INVOICE_CANCEL, daOrder);
                        } else if (order.getTotalAmount() != daOrder.getTotalAmount()) {
                            callbackResult.conflict(PushEventType.INVOICE_CHANGED);
                        } else {
                            callbackResult.success();
                        }
                    } else {
                        // No stored order means it was deleted.
                        paymentFragment.notifyOrderChanged(PushEventType.INVOICE_DELETE, daOrder);
                    }
                    return;
                }
                // With multi-dish serving, the latest order is fetched from the server. Paid,
                // cancelled, changed and missing orders are reported through
                // callbackResult.conflict.
                if (MISACommon.isNetworkConnected(getContext())) {
                    SaveOrderDataBussines.getInstance().getOrderLatestFromServer(order.getOrderID(), DataScope.ALL, OrderEditAction.PAYMENT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> responses) {
                            try {
                                // Only the first response is checked.
                                if (responses != null && responses.size() > 0 && responses.get(0).getLatestOrder() != null) {
                                    Order orderRes = responses.get(0).getLatestOrder();
                                    if (orderRes.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                        callbackResult.conflict(PushEventType.INVOICE_PAID);
                                    } else if (orderRes.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                        callbackResult.conflict(PushEventType.ORDER_IS_CANCEL);
                                    } else if (orderRes.getTotalAmount() != order.getTotalAmount()) {
                                        callbackResult.conflict(PushEventType.INVOICE_CHANGED);
                                    } else {
                                        callbackResult.success();
                                    }
                                } else {
                                    // An empty response or a missing latest order counts as
                                    // deleted.
                                    callbackResult.conflict(PushEventType.INVOICE_DELETE);
                                }
                            } catch (Exception ex) {
                                callbackResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void getOrderDataFailedWithErrorType(int i) {
                            // Server failures become UNKNOWN_EXCEPTION conflicts so the caller
                            // always hears back.
                            callbackResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void error() {
                            callbackResult.conflict(PushEventType.UNKNOWN_EXCEPTION);

                        }
                    });

                } else {
                    // Offline: retry repeats the whole check, and cancel closes the payment
                    // through the parent.
                    showRetryConnectionDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            try {
                                checkOrderConflict(order, callbackResult);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {
                            try {
                                paymentFragment.dismissAndFinish();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Any exception is reported as a conflict, so the payment does not go ahead.
            callbackResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(ex);
        }
    }

    /**
     * Click target for the return-currency icon, set in updateCurrencyConvertView.
     */
    private void onCurrencyConverterClick(View view) {
        showCurrencyConverter();
    }

    /**
     * Disabled by printAndFinish while printing and re-enabled in onResume.
     */
    final void setActionButtonsEnabled(boolean enable) {
        try {
            btnCancel.setEnabled(enable);
            btnFinish.setEnabled(enable);
            btnPrintAndFinish.setEnabled(enable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Lấy tài khoản ngân hàng từ phiếu đặt cọc của hóa đơn (nếu có)
     */
    private void loadDepositBankAccount() {
        try {
            // An invoice without a deposit leaves the bank account choice free.
            if (MISACommon.isNullOrEmpty(this.invoice.getDepositRefID())) {
                this.bankAccountReadOnly = false;
                return;
            }

            // A stored deposit fixes the account to the deposit's bank account and makes the
            // spinner read-only.
            BADeposit badeposit = SQLiteBADepositBL.getInstance().getBADepositByID(this.invoice.getDepositRefID());
            if (badeposit != null) {
                this.bankAccountId = badeposit.getBankAccountID();
                this.bankAccountReadOnly = true;
                return;
            }
            // A deposit ID with no stored deposit clears the account and keeps it editable.
            this.bankAccountId = "";
            this.bankAccountReadOnly = false;

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cập nhật lại danh sách tiền mặt gợi ý theo số tiền còn lại
     */
    private void refreshCashList() {
        try {
            double remainingAmount = paymentsDetailAdapter.getRemainingAmount();
            // A negative remaining amount (change) is floored at 0 for the tiles.
            if (remainingAmount < 0) {
                remainingAmount = 0;
            }

            // For one covering line, the main tile shows 0 and the foreign tiles convert the full
            // amount due. Otherwise every tile shows the remaining amount. For example, 40 still
            // missing shows 40 in the main currency and 40 converted in each foreign one.
            double moneyToRemain = !this.isSinglePaymentFull() ? remainingAmount : 0;
            double amountToConvert = this.isSinglePaymentFull() ? paymentsDetailAdapter.getAmountDue() : remainingAmount;

            List<Cash> cashList = this.buildCashList(amountToConvert, moneyToRemain);

            // Replaces the data and redraws every tile.
            cashAdapter.setData(cashList);
            cashAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra auto logout
     *
     * @param orderActionType3 loại hành động
     */
    final void checkAutoLogout(AutoLogoutAction orderActionType3) {
        try {
            // Posts AutoLogoutEvent only when the given action is among the ones selected for auto
            // logout.
            if (MISACommon.isAutoLogoutItemSelected(orderActionType3)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lấy danh sách thanh toán theo ID hóa đơn, bỏ qua Voucher và Membership
     *
     * @param invoiceRefId ID hóa đơn tham chiếu
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String invoiceRefId) {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceRefId);

            // Returns null for no stored payments, for an empty list and after an error. Callers
            // check for null and for emptiness.
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> filteredPayments = new ArrayList<>();
                for (SAInvoicePayment payment : payments) {
                    // Bỏ qua các loại thanh toán Voucher và Membership
                    if (payment.getEPaymentType() != InvoicePaymentType.VOUCHER && payment.getEPaymentType() != InvoicePaymentType.MEMBERSHIP) {
                        filteredPayments.add(payment);
                    }
                }
                return filteredPayments;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Only the non-empty case returns a list, and that list can still be empty after
        // filtering.
        return null;
    }

    /**
     * Chọn sẵn hình thức thanh toán; khi khóa thì không cho thay đổi lựa chọn
     *
     * @param isLock true: khóa các điều khiển chọn hình thức thanh toán, false: giữ nguyên trạng thái các điều khiển
     */
    private void lockPaymentOption(boolean isLock) {
        // The excess-cash box is always checked, whether or not the controls are locked.
        cardCheckBox.setChecked(true);
        // Locking greys out the tip row and makes the box, the value and the money-return view
        // unclickable, so the whole change stays on the tip option.
        if (isLock) {
            cardLayout.setEnabled(false);
            cardLayout.setAlpha(0.5f);
            cardCheckBox.setClickable(false);
            amountView.setClickable(false);
            moneyReturnView.setEnabled(false);
            moneyReturnView.setBackgroundColor(0x00);
        }
        // isCashPaymentSelected is set here and is not read elsewhere in this dialog.
        isCashPaymentSelected = true;
        // updateAmountViews runs updateButtonsState, which can enable the money-return view again;
        // checkOverpayment therefore calls disableButton afterwards.
        updateAmountViews();
    }

    /**
     * Cập nhật currency của tiền được trả về
     */
    private void updateReturnMoneyCurrency() {
        // A foreign return currency stores its code and the change converted into it. For example,
        // 50,000 at 25,000 stores 2.
        if (this.currencyConverter != null && !this.currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(this.currencyConverter.getCurrencyID());
            // The converted amount uses amountDue at the time of the call, so it is updated again
            // after each keyboard entry.
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide(amountDue, this.currencyConverter.getExchangeRate()).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(amountDue);
        }
    }

    /**
     * Xử lý phiếu giảm giá
     *
     * @param invoice chứng từ cần giảm giá
     */
    final void handleInvoiceCoupon(SAInvoice invoice) {
        SAInvoiceCoupon invoiceCoupon = this.dataProvider.getSAInvoiceCoupon();
        // Only an active coupon (present and not flagged DELETE) is reported as used.
        if (invoiceCoupon != null && invoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
            this.updateCoupon(invoiceCoupon, invoice);
        }
    }

    /**
     * Cập nhật mệnh giá gợi ý với tiền tệ
     *
     * @param currency đơn vị tiền hiện tại
     */
    private void updateDenominations(final Currency currency) {
        try {
            // Until the asynchronous denomination load finishes, the suggestions stay as they are.
            if (this.currencyDenominations.isEmpty()) {
                return;
            }

            // The amount to pay converted into the selected currency. For example, 230,000 at
            // 23,000 gives 10. A refund or zero keeps the old suggestions.
            double amountInForeignCurrency = PreciseNumber.divide(this.amountToPay, currency.getModel().getExchangeRate()).getValue();
            if (amountInForeignCurrency <= 0) {
                return;
            }

            // The flagged currencies get integer suggestions in full format.
            final boolean isKHRorLAKpaying = currency.getModel() != null && currency.getModel().isKhrOrLakNotMain();

            // Only the first denomination list whose currency ID matches the selection is used.
            for (CurrencyDenomination denomination : this.currencyDenominations) {
                if (!denomination.getCurrencyID().equals(currency.getModel().getCurrencyID())) {
                    continue;
                }

                // Async: get denomination suggestions
                final CurrencyDenomination finalDenomination = denomination;
                final double finalAmount = amountInForeignCurrency;
                // Suggestions are computed on the computation scheduler and applied on the main
                // thread; errors are only logged.
                Disposable disposable = Single.fromCallable(() -> getDenominationSuggestions(
                                finalDenomination, finalAmount))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(suggestions -> updateSuggestMoney(isKHRorLAKpaying, suggestions),
                                error -> logThrowable(error));

                this.disposables.add(disposable);
                // Stops after the first match, so one subscription per tap.
                return;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chọn tài khoản ngân hàng trên spinner: tài khoản đã gán, tài khoản dùng lần trước hoặc tài khoản đầu tiên
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                // An account already fixed (by deposit, online order, or an earlier choice) is
                // selected when present.
                if (!MISACommon.isNullOrEmpty(this.bankAccountId)) {
                    for (int i = 0; i < bankAccounts.size(); i++) {
                        BankAccount bankAccount = bankAccounts.get(i);
                        // Matching is by account ID.
                        if (TextUtils.equals(this.bankAccountId, bankAccount.getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                    //nếu tài khoản ngân hàng Id đã được chọn không còn trong danh sách tài khoản ngân hàng -> để tài khoản ngân hàng rỗng
                    this.bankAccountAdapter.setAccounts(new ArrayList<>());
                } else {
                    // Without a fixed account, the last used account from the cache is preferred.
                    bankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                    if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                        for (int i = 0; i < bankAccounts.size(); i++) {
                            BankAccount bankAccount = bankAccounts.get(i);
                            if (TextUtils.equals(bankAccountId, bankAccount.getBankAccountID())) {
                                spnBankAccount.setSelection(i);
                                return;
                            }
                        }
                        // A cached ID that no longer exists falls back to the first account, and
                        // the cache is updated to it.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    } else {
                        // With no cached ID, the first account is used, but the cache is not
                        // written until a successful save.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            } else {
                // No accounts at all: the row is hidden.
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }
    /**
     * The cb_debt checkbox. validatePayment toggles the debit on and off through it, and
     * setDebitLayoutVisible unchecks it when the row hides.
     */
    private CheckBox cbCashPayment;
    /**
     * Set when the cashier agrees to resend an edited invoice; nothing in this dialog reads it
     * afterwards.
     */
    private boolean resendInvoice5Food;
    private TextView totalAmountView;
    private TextView remainingAmountView;

    /**
     * Plain finish path: log the click, check the order for conflicts, require a network for
     * continuous reference numbers, check the coupon, handle membership, then confirm the
     * reference number and save.
     */
    private void acceptAndPay(View view) {
        try {
            MyApplication.getInstance().getAppHelper()
                    .logEvent("GetPayment_ClickOk", new android.os.Bundle());
            // For continuous reference numbers, the conflict check uses the original order of a
            // split payment; otherwise the parent's current order.
            Order order = paymentFragment.continuousRefNo ?
                    dataProvider.getPaymentParticularData().getOrderOriginal() :
                    paymentFragment.getOrder();
            // A conflict goes back to the parent; only success continues.
            checkOrderConflict(order, new ConflictResult() {
                @Override
                public void conflict(PushEventType conflictType) {
                    try {
                        // false is passed to handleOrderChanged.
                        paymentFragment.handleOrderChanged(conflictType, order, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void success() {
                    try {
                        // Continuous reference numbers come from the server, so saving offline is
                        // refused.
                        if (PermissionManager.getInstance().canContinuousInvoiceRefNo() && !MISACommon.isNetworkConnected(getContext())) {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            return;
                        }
                        // The plain finish path prints nothing, so the entertainment flag and the
                        // post-payment send are skipped unless membership handling turns this back
                        // on.
                        canSaveInvoice = false;
                        // The coupon is validated before payment starts, and startPayment runs
                        // only once the invoice can be saved.
                        lockCouponAndSave(() -> startPayment(view));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                private void startPayment(View view) {
                    // Editing a paid invoice skips membership points.
                    if (!dataProvider.isEditInvoiceAfterPaid()) {
                        // With membership allowed or LOMAS membership in use, points are handled
                        // first, and completePayment continues afterwards.
                        if (PermissionManager.getInstance().isMemberShipAllowed() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                            startPaymentWithMembership(view, () -> completePayment(view));
                        } else {
                            confirmPaymentWithRefNo(view);
                        }
                    } else {
                        confirmPaymentWithRefNo(view);
                    }
                }

                private void completePayment(View view) {
                    confirmPaymentWithRefNo(view);
                }
            });

        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Handler for the debit row. Single-payment-type mode refuses debit when vouchers, a deposit
     * or any other line exist. Otherwise it clears a booked debit, or opens PaymentDebitDialog to
     * book one. The return value is true when refused and false otherwise; onClick does not read
     * it.
     */
    private boolean validatePayment() {
        if (isPaymentEditable()) {
            if (hasVoucherPayments()) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return true;
            }
            // With a deposit, the toast names the type the deposit requires, and debit is refused.
            if (hasDeposit()) {
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue())
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue())
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue())
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
            // Any existing line refuses debit, with a toast naming that line's type.
            if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                PaymentTypeDetails paymentType = paymentsDetailAdapter.getData().get(0);
                if (paymentType != null) {
                    if (TextUtils.equals(paymentType.getPaymentKey(), "CASH")) {
                        new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                        return true;
                    }

                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return true;
                }
            }

        }
        // Tapping while debit is booked removes it: customer cleared, surcharge 0, and the tiles
        // and balance refreshed.
        if (cbCashPayment.isChecked()) {
            customer = null;
            cbCashPayment.setChecked(false);
            debitAmount = 0;
            paymentsDetailAdapter.setSurcharge(0);
            refreshCashList();
            refreshPaymentState();
        } else {
            // The largest debit allowed is what the lines still leave unpaid.
            PaymentDebitDialog paymentDebitDialog = new PaymentDebitDialog();
            paymentDebitDialog.setMaxDebit(paymentsDetailAdapter.getRemainingAmount());
            // The invoice's customer is pre-selected; the provider's customer object is passed
            // only when the IDs match.
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                paymentDebitDialog.setCustomerId(invoice.getCustomerID());
                Customer customerOld = dataProvider.getCustomer();
                if (customerOld != null && Objects.equals(invoice.getCustomerID(), customerOld.getCustomerID())) {
                    paymentDebitDialog.setCustomer(dataProvider.getCustomer());
                }
            }
            // A customer chosen earlier in this dialog overrides the invoice's customer ID.
            if (customer != null) {
                paymentDebitDialog.setCustomerId(customer.getCustomerID());
                paymentDebitDialog.setCustomer(dataProvider.getCustomer());
            }
            paymentDebitDialog.setListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double debit) {
                    TakeMoneyDialogInternational.this.customer = customer;
                    debitAmount = debit;
                    paymentsDetailAdapter.setSurcharge(debit);
                    amountDue = getNegatedPaymentTotal();
                    discountAmount = 0;
                    adjustmentAmount = 0;
                    // The discount option is hidden unless money is still missing.
                    if (!(amountDue < 0)) {
                        setDeliveryOptionsVisible(false);
                    }
                    refreshCashList();
                    updateAmountViews();
                    cbCashPayment.setChecked(true);
                }

                @Override
                public void cancelDebit() {

                }

            });
            // The dialog is shown with this fragment's tag.
            paymentDebitDialog.show(getChildFragmentManager(), getTAG());
        }
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper()
                .logEvent("GetPayment_ClickUnpaidCheckbox", bundle);
        // Logged as the unpaid-checkbox click whenever no refusal happened.
        return false;
    }

    /**
     * Thao tac voi cai button chay tien
     */
    private void updateButtonsState() {
        try {
            // While the excess-cash box is visible and checked, both value views accept taps and
            // show the key background. Otherwise both are disabled and transparent.
            if ((cardCheckBox.getVisibility() == View.VISIBLE) && cardCheckBox.isChecked()) {
                // isCashPayment keeps the money-return view disabled even while the box is
                // checked.
                if (isCashPayment) {
                    moneyReturnView.setEnabled(false);
                    moneyReturnView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    moneyReturnView.setEnabled(true);
                    moneyReturnView.setBackgroundResource(R.drawable.bg_key);
                }
                amountView.setEnabled(true);
                amountView.setBackgroundResource(R.drawable.bg_key);
            } else {
                moneyReturnView.setEnabled(false);
                amountView.setEnabled(false);
                moneyReturnView.setBackgroundColor(Color.TRANSPARENT);
                amountView.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bam in va luu hoa don
     */
    private void printAndAccept() {
        try {
            MyApplication.getInstance().getAppHelper()
                    .logEvent("GetPayment_PrintAndAccept", new android.os.Bundle());
            // Same order choice as acceptAndPay: the original order of a split payment with
            // continuous reference numbers, otherwise the parent's current order.
            Order order = paymentFragment.continuousRefNo ?
                    dataProvider.getPaymentParticularData().getOrderOriginal() :
                    paymentFragment.getOrder();
            checkOrderConflict(order, new ConflictResult() {
                @Override
                public void conflict(PushEventType conflictType) {
                    try {
                        paymentFragment.handleOrderChanged(conflictType, order, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void success() {
                    try {
                        // Continuous reference numbers need a network, as in acceptAndPay.
                        if (PermissionManager.getInstance().canContinuousInvoiceRefNo() && !MISACommon.isNetworkConnected(getContext())) {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            return;
                        }
                        // The print path allows the entertainment flag and the post-payment send.
                        canSaveInvoice = true;
                        // ANYPOS printers skip the connection checks in printReceipt.
                        if (printInfo == null || printInfo.getEConnectType() != ConnectType.ANYPOS)
                            printReceipt();
                        else printWhenReady();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showCashKeyboard() {
        try {
            // Keyboard for tv_excess_cash_value, pre-filled with the current tip, to set how much
            // of the change is kept.
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(amountView.getText().toString()), 0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        // Recomputed so repeated entries always start from the full change.
                        amountDue = getNegatedPaymentTotal();
                        // More than the change keeps all of it: change 30 with 50 entered gives
                        // tip 30 and amountDue 0. Otherwise, 10 entered gives tip 10 and amountDue
                        // 20.
                        if (aDouble > amountDue) {
                            adjustmentAmount = amountDue;
                            amountDue = 0;
                        } else {
                            adjustmentAmount = aDouble;
                            amountDue = amountDue - adjustmentAmount;
                        }
                        moneyReturnView.setText(formatAmountDue());
                        amountView.setText(MISACommon.formatAmountWithMinDigits(adjustmentAmount));
                        updateAmountViews();
                        updateReturnMoneyCurrency();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void showConfirmResendInvoice(IConfirmResendInvoice5FoodListener nextCallback, SAInvoice invoice) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int type) {
                try {
                    // Yes marks the resend and sends the invoice again before continuing; No just
                    // continues with nextCallback.
                    TakeMoneyDialogInternational.this.resendInvoice5Food = true;
                    processInvoicePayment(invoice);
                    if (nextCallback != null)
                        nextCallback.onNextAction();
                } catch (
                        Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int type) {
                try {
                    // Both answers lead on to nextCallback, so the print step always runs.
                    if (nextCallback != null)
                        nextCallback.onNextAction();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showAmountKeyboard() {
        try {
            // Keyboard for tv_money_return, pre-filled with amountDue, to set how much change is
            // handed back; the rest becomes the tip.
            new KeyboardGeneralDialog(getContext(), amountDue, 0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        // Entering more than the change keeps the full change and no tip. For
                        // example, change 30 with 20 entered gives amountDue 20 and tip 10.
                        amountDue = getNegatedPaymentTotal();
                        if (aDouble > amountDue) {
                            adjustmentAmount = 0;
                        } else {
                            adjustmentAmount = amountDue - aDouble;
                            amountDue = aDouble;
                        }
                        moneyReturnView.setText(formatAmountDue());
                        amountView.setText(MISACommon.formatAmountWithMinDigits(adjustmentAmount));
                        updateAmountViews();
                        updateReturnMoneyCurrency();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The dialog gets all configured converters, the currently chosen one and the change to
     * convert; accepting calls setCurrencyConverter.
     */
    private void showCurrencyConverter() {
        final ConvertCurrencyDialog convertCurrencyDialog = ConvertCurrencyDialog.newInstance(MISACommon.dbOptionValues.getCurrencyConverter(), currencyConverter, amountDue);
        convertCurrencyDialog.setAcceptListener(this::setCurrencyConverter);
        convertCurrencyDialog.show(getChildFragmentManager(), convertCurrencyDialog.getTAG());
    }

    /**
     * Disables the money-return view and clears its background, so change cannot be edited.
     */
    private void disableButton() {
        moneyReturnView.setEnabled(false);
        moneyReturnView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * call api báo đã dùng voucher
     *
     * @param coupon  voucher mã code
     * @param invoice hóa đơn
     */
    private void updateCoupon(SAInvoiceCoupon coupon, SAInvoice invoice) {
        // Reports the coupon as used with the order, invoice ID and reference number. The
        // reference number must already be set, so this runs after saving.
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(coupon.getCouponCode());
        param.setCouponCodeId(coupon.getCouponID());
        param.setOrderId(invoice.getOrderID());
        param.setSARefId(invoice.getRefID());
        param.setSARefNo(invoice.getRefNo());

        // The answer is only logged; a failure does not affect the saved payment.
        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput result) {
                if (result != null) {
                    try {
                        Log.d("CommitCoupon", "" + result.isSuccess());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            @Override
            public void onError(RequestError error, String massage) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    private void showCardKeyboard(Card card, double cardAmountOriginal, CurrencyConverterModel currencyConverter) {
        try {
            KeyboardTakeMoneyDialog keyboardTakeMoneyDialog = KeyboardTakeMoneyDialog
                    .createSimple(getActivity(), cardAmountOriginal, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                        @Override
                        public void onAcceptDialog(BaseDialogFragment baseDialogFragment, double amount) {
                            try {
                                baseDialogFragment.dismiss();
                                // A zero or negative entry closes the keyboard without adding
                                // anything.
                                if (amount <= 0) {
                                    return;
                                }
                                if (card != null) {
                                    addCardPaymentWithRounding(card, amount, currencyConverter);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onCancelDialog(BaseDialogFragment baseDialogFragment) {
                            baseDialogFragment.dismiss();
                        }
                    });

            // Decimals are turned off for the flagged currencies, so only whole units can be
            // entered.
            if (currencyConverter.isKhrOrLakNotMain()) {
                keyboardTakeMoneyDialog.setAllowDecimal(false);
            } else {
                keyboardTakeMoneyDialog.setAllowDecimal(true);
            }

            keyboardTakeMoneyDialog.show(getChildFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Continuation after the resend question in showConfirmResendInvoice, run for both answers.
     */
    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    /**
     * Continuation run once the coupon check allows saving. lockCouponAndSave calls it directly
     * when there is no active coupon.
     */
    public interface ILockCouponListener {

        /**
         * invoice có thể save dc
         */
        void onSAInvoiceCanSave();
    }
    private RecycleViewPaymentsDetailAdapter adapter;

    /**
     * The ln_Debt row, clickable for debit. setDebitLayoutVisible shows and hides it.
     */
    private LinearLayout containerLayout;
    /**
     * The tv_pence_value view, shared with discountValueView. setDeliveryOptionsVisible shows it
     * together with cb_pence.
     */
    private TextView deliveryPartnerLabel;

    /**
     * Sends the order's items to the cashier PC as a RETURN_ITEM kitchen print. After a successful
     * print it marks them printed, saves the order and reprint history, and syncs.
     */
    private void printReturnedItemsViaPc(SAInvoice invoice, final IPrintOrderViaPCListener printOrderViaPCListener) {
        try {
            final ObjectKitchenOrder objectPrint = new ObjectKitchenOrder();
            // The order and its recipe items are re-read from the database by the invoice's order
            // ID.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
            // Items read for printing, with their status, so that cancelled items can be skipped
            // afterwards.
            final List<OrderDetail> orderDetailRecipesWithStatus = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(order.getOrderID());
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), orderDetailRecipesWithStatus);
            objectPrint.setOrderMaster(simpleOrder);
            objectPrint.setListOrderDetail(simpleOrderDetails);
            final PrintViaPcProgressDialog printViaPcProgressDialog = new PrintViaPcProgressDialog(getActivity());
            printViaPcProgressDialog.show();
            final List<OrderDetail> invoiceOrderDetailRecipeList = invoice.getOrderDetailRecipesList();
            // Read before printing; a device running its own server does not save reprint history.
            final boolean isLocalServer = PermissionManager.getInstance().canUseOnDevice();
            KitchenPrintBusiness.printOrderToCashierPC(objectPrint, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {

                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        // Every item except cancelled ones is marked EDIT and flagged as printed
                        // and check-printed.
                        for (OrderDetail orderDetail : orderDetailRecipesWithStatus) {
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                                orderDetail.setPrintStatus(true);
                                orderDetail.setPrintCheckOrderStatus(true);
                            }
                        }
                        // Reprint history is saved only after the order save succeeds and the
                        // invoice carries recipe details.
                        boolean isSuccessSaveOrder = SQLiteOrderBL.getInstance().saveOrder(order, orderDetailRecipesWithStatus);
                        if (isSuccessSaveOrder && invoiceOrderDetailRecipeList != null) {
                            List<ReprintHistoryBase> reprintHistoryBaseList = new ArrayList<>();
                            for (OrderDetail invoiceOrderDetailRecipe : invoiceOrderDetailRecipeList) {
                                if (invoiceOrderDetailRecipe.getReprintHistoryBase() != null) {
                                    reprintHistoryBaseList.add(invoiceOrderDetailRecipe.getReprintHistoryBase());
                                }
                            }
                            // Only the histories attached to the invoice's recipe details are
                            // saved, and not on the local server.
                            if (!reprintHistoryBaseList.isEmpty() && !isLocalServer) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBaseList);
                            }
                        }

                        // A full sync pushes the printed flags; the progress dialog closes
                        // afterwards.
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        printViaPcProgressDialog.dismiss();
                        if (printOrderViaPCListener != null) {
                            printOrderViaPCListener.onPrintCompleted();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        // A failed print leaves the items unmarked.
                        printViaPcProgressDialog.dismiss();
                        if (printOrderViaPCListener != null) {
                            printOrderViaPCListener.onPrintFailed();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Plain finish confirmation. It opens the cash drawer, asks the parent for the reference
     * number, then saves through SaveInvoiceCallback.
     */
    private void confirmPaymentWithRefNo(final View v) {
        // The drawer opens before the save, so it opens even if the save later fails.
        openCashBox();
        if (paymentFragment != null) {
            // savePayment answers through one of the callbacks. Continue or continuous-number
            // continue both lead to onSaveInvoiceClicked.
            paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onContinueSavePayment(boolean isSavePayment) {
                    try {
                        // Editing a paid invoice without continuous numbers reads the current
                        // invoice number for the new invoice.
                        if (paymentFragment.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                            //lay ma hoa don hien tai
                            paymentNote = SQLiteOrderBL.getInstance().getInvoiceNo();
                        }
                        // The callback's flag tells the local save whether a continuous number
                        // applies.
                        continuousRefNo = isSavePayment;
                        onSaveInvoiceClicked(v);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        // A continuous number was obtained, so the flag is set to true.
                        continuousRefNo = true;
                        onSaveInvoiceClicked(v);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean b) {

                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        // The parent resolves a reference-number conflict itself.
                        paymentFragment.handleRefNoConflict();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                    // The button passed in is re-enabled so that the cashier can try again.
                    v.setEnabled(true);
                }
            });
        }
    }

    private void setDebitLayoutVisible(boolean isVisible) {
        try {
            //neu khong su dung cong no
            if (!isVisible || !MISACommon.dbOptionValues.isUsedPaymentTypeByDebit() || !MISACommon.dbOptionValues.isUsedPaymentTypeByDebit()) {
                //khong cho phep cong no, an tat ca cac paytyp cong no
                containerLayout.setVisibility(View.GONE);
                // Hiding the row also unchecks cb_debt.
                cbCashPayment.setChecked(false);
            } else {
                //lay ve order
                Order order = dataProvider.getOrder();
                //neu la don giao hang co doi tac giao hang thi an
                if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                    // Delivery orders with a delivery partner never offer debit.
                    containerLayout.setVisibility(View.GONE);
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Ends the payment by finishing the hosting activity 100 ms later on the main looper, closing
     * the print dialog first. Most success paths end here.
     */
    final void finishAfterDelay() {
        try {
            Handler mHandler = new Handler(Looper.getMainLooper());
            // The main looper is used explicitly, so callers on any thread are safe to call it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }
                        // The whole activity finishes, not only this dialog.
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * xac nhan thanh toan co kem ma hoa don
     */
    private void confirmPaymentAndCheckout(final View v) {
        try {
            if (paymentFragment != null) {
                // Print-path confirmation; both continue callbacks go to saveInvoiceWithListener.
                paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onContinueSavePayment(boolean isSavePayment) {
                        try {
                            if (paymentFragment.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                                //lay ma hoa don hien tai
                                paymentNote = SQLiteOrderBL.getInstance().getInvoiceNo();
                            }
                            // As in confirmPaymentWithRefNo, the callback's flag becomes
                            // continuousRefNo.
                            continuousRefNo = isSavePayment;
                            saveInvoiceWithListener();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            continuousRefNo = true;
                            saveInvoiceWithListener();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean b) {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.handleRefNoConflict();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    // On this path a continuous-number error is ignored.
                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * an hien card payment
     */
    private void setCardOptionsVisible(boolean isVisible) {
        try {
            // Showing re-enables and restores the row, undoing a lock from lockPaymentOption.
            if (isVisible) {
                //gan enable true
                cardLayout.setEnabled(true);
                cardLayout.setAlpha(1);

                cardLayout.setClickable(true);
                cardCheckBox.setClickable(true);
                amountView.setClickable(true);
                cardCheckBox.setVisibility(View.VISIBLE);
                amountView.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
            } else {
                // Hiding also unchecks the excess-cash box, so a hidden option never holds a tip.
                cardCheckBox.setVisibility(View.GONE);
                amountView.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                cardCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void printInvoiceAndClose(SAInvoice invoice) {
        // Returned items are printed only when the invoice has recipe details, the kitchen-bar
        // check permission is on, the parent is not editing a bill, and this is not a split
        // payment. Otherwise the activity closes at once.
        boolean shouldPrintReturnedItems = invoice.getOrderDetailRecipesList() != null && PermissionManager.getInstance().isPrintKitchenBarCheck() && !paymentFragment.isEditingBill() && !dataProvider.isPaymentParticular();
        if (!shouldPrintReturnedItems) {
            finishAfterDelay();
            return;
        }

        // chon cach in mon tra lai: qua may in hoac qua may tinh thu ngan
        boolean printReturnViaPCOnly = false;
        boolean printReturnViaOutputPrinter = false;
        // With multi-serve on the device: if allowed, direct order printing uses the output
        // printer and PC order printing uses the PC only. If not allowed, a kitchen printer
        // decides. Without multi-serve only a kitchen printer counts.
        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
            if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                if (MISACommon.isDirectPrintOrder()) {
                    printReturnViaOutputPrinter = true;
                } else {
                    if (MISACommon.isPrintOrderViaPc()) {
                        printReturnViaPCOnly = true;
                    }
                }
            } else {
                if (MISACommon.hasPrinterKitchen()) {
                    printReturnViaOutputPrinter = true;
                }
            }
        } else {
            if (MISACommon.hasPrinterKitchen()) {
                printReturnViaOutputPrinter = true;
            }
        }

        // Both the completed and the error callbacks dismiss the print dialog and close the
        // activity.
        if (printReturnViaOutputPrinter) {
            final printorder.PrintOrderDialog printOrderDialog = printorder.PrintOrderDialog.newInstance();
            printOrderDialog.setPrintData(new PrintValueHolder(invoice.getOrderID()));
            printOrderDialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                @Override
                public void onPrintCompleted() {
                    try {
                        printOrderDialog.dismiss();
                        finishAfterDelay();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        printOrderDialog.dismiss();
                        finishAfterDelay();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            printOrderDialog.show(getChildFragmentManager());
        } else if (printReturnViaPCOnly) {
            // The PC path closes the activity on both success and failure.
            printReturnedItemsViaPc(invoice, new IPrintOrderViaPCListener() {
                @Override
                public void onPrintCompleted() {
                    finishAfterDelay();
                }

                @Override
                public void onPrintFailed() {
                    finishAfterDelay();
                }
            });
        } else {
            // No printing route applies, so the activity just closes.
            finishAfterDelay();
        }
    }

    private void confirmPaymentOnly() {
        try {
            if (paymentFragment != null) {
                paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onContinueSavePayment(boolean isSavePayment) {
                        try {
                            // Card-reader path: both continue callbacks save through
                            // SaveInvoiceCloseCallback.
                            continuousRefNo = isSavePayment;
                            saveInvoiceAndClose();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            continuousRefNo = true;
                            saveInvoiceAndClose();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean b) {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.handleRefNoConflict();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setDeliveryOptionsVisible(boolean isVisible) {
        try {
            //neu co dc doi tac
            if (isVisible) {
                // Shows or hides cb_pence (the discount option) and tv_pence_value. Delivery
                // orders with a delivery partner never show them. Hiding always unchecks the box.
                Order order = dataProvider.getOrder();
                //neu don hang la don giao hang
                if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                    //neu co doi tac giao hang => an
                    if (!MISACommon.isNullOrEmpty(dataProvider.getOrder().getDeliveryPartnerID())) {
                        // The partner check reads the order again from the provider.
                        cbCardPayment.setVisibility(View.GONE);
                        deliveryPartnerLabel.setVisibility(View.GONE);
                        cbCardPayment.setChecked(false);
                    } else {
                        cbCardPayment.setVisibility(View.VISIBLE);
                        deliveryPartnerLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    cbCardPayment.setVisibility(View.VISIBLE);
                    deliveryPartnerLabel.setVisibility(View.VISIBLE);
                }
            } else {
                // Hidden: unchecked, so no stale discount remains.
                cbCardPayment.setVisibility(View.GONE);
                deliveryPartnerLabel.setVisibility(View.GONE);
                //uncheck o delivery
                cbCardPayment.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * lay du lieu cho the ngan hang
     */
    private void loadBankAccounts() {
        try {
            //lay du lieu tu database
            List<BankAccount> tmpBankAccounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            // The same list object is kept and refilled when it exists, so the spinner listener
            // keeps indexing the current accounts.
            if (tmpBankAccounts != null && tmpBankAccounts.size() > 0) {
                if (bankAccounts != null) bankAccounts.clear();
                else
                    bankAccounts = new ArrayList<>();

                bankAccounts.addAll(tmpBankAccounts);
            } else
                bankAccounts = new ArrayList<>();

            // The adapter always gets a list, and an empty one after failures.
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception e) {
            MISACommon.logException(e);
            // An error leaves an empty list and an empty adapter.
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    private void notifyInvoiceCanSave(ILockCouponListener lockCouponListener) {
        if (lockCouponListener != null) {
            lockCouponListener.onSAInvoiceCanSave();
        }
    }


    private void showCurrencyConvertPopup(List<CurrencyConverterModel> datas, double amount) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View viewPopup = inflater.inflate(vn.com.cyretro.qlnh.com.R.layout.layout_currency_convert, null, true);
            // The popup width comes from a dimension resource; its height wraps the content.
            RelativePopupWindow popupWindow = new RelativePopupWindow(viewPopup, (int) getResources().getDimension(vn.com.cyretro.qlnh.com.R.dimen.width_popup_currency_convert), LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));

            RecyclerView rcvContent = (RecyclerView) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.rcvContent);
            LinearLayout layoutDeliveryAmount = (LinearLayout) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.layoutDeliveryAmount);
            LinearLayout layoutDeliveryPartnerRemainCheckout = (LinearLayout) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryDiscountAmount = (TextView) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.tvDeliveryDiscountAmount);
            TextView tvDeliveryPartnerRemainCheckout = (TextView) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvConvertCurrencyTitle = (TextView) viewPopup.findViewById(vn.com.cyretro.qlnh.com.R.id.tvConvertCurrencyTitle);
            // The delivery-promotion section shows only when the invoice does not receive cash
            // with the promotion and has a positive promotion amount.
            if (!invoice.isReceiveCashWithPromotion()) {
                if (invoice.getDeliveryPromotionAmount() > 0) {
                    layoutDeliveryAmount.setVisibility(View.VISIBLE);
                    layoutDeliveryPartnerRemainCheckout.setVisibility(View.VISIBLE);

                    tvDeliveryDiscountAmount.setText(MISACommon.formatAmount(invoice.getDeliveryPromotionAmount()));
                    // What the customer still pays after the partner promotion, floored at 0. For
                    // example, 120,000 owed with 30,000 promotion shows 90,000.
                    double remainPay = amountToPay - invoice.getDeliveryPromotionAmount();
                    tvDeliveryPartnerRemainCheckout.setText(MISACommon.formatAmount(remainPay >= 0 ? remainPay : 0));

                } else {
                    layoutDeliveryAmount.setVisibility(View.GONE);
                    layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
                }
            } else {
                layoutDeliveryAmount.setVisibility(View.GONE);
                layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
            }

            // The converted list shows only when more than one converter is configured; with one,
            // the inline row is used instead.
            if (datas != null && datas.size() > 1) {
                tvConvertCurrencyTitle.setVisibility(View.VISIBLE);
                rcvContent.setVisibility(View.VISIBLE);

                rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                CurrencyConverterAdapter adapter = new CurrencyConverterAdapter(getContext(), datas, MISACommon.dbOptionValues.getMainCurrency(), amount);
                rcvContent.setAdapter(adapter);
            } else {
                tvConvertCurrencyTitle.setVisibility(View.GONE);
                rcvContent.setVisibility(View.GONE);
            }
            // Anchored to ivShowCurrencyConvert.
            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private List<SAInvoicePayment> paymentList;
    /**
     * Shows debitAmount; updateAmountViews formats it.
     */
    private TextView debtValueView;
    /**
     * The tv_pence_value view, shared with deliveryPartnerLabel. It shows discountAmount.
     */
    private TextView discountValueView;
    /**
     * The tv_money_return view, shared with moneyReturnView. It shows amountDue through
     * formatAmountDue.
     */
    private TextView amountDueView;

    private void addCardPaymentWithRounding(Card card, double amount, CurrencyConverterModel currencyConverter) {
        try {
            // For the flagged currencies the entered amount is first rounded with
            // roundKhrOrLakAmount, so lines hold whole-unit amounts in that currency.
            if (currencyConverter.isKhrOrLakNotMain()) {
                amount = MISACommon.roundKhrOrLakAmount(amount);
            }

            addCardPayment(card, amount, currencyConverter);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Offline prompt for the order-conflict check. Retry and Cancel go to the given listener.
     */
    private void showRetryConnectionDialog(final OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(this.getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);

            dialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Save step of the plain finish path; SaveInvoiceCallback handles the result.
     */
    private void onSaveInvoiceClicked(View v) {
        processPayment(new SaveInvoiceCallback(this));
    }

    final void printAndSaveInvoice(SAInvoiceData invoiceData) {
        try {

            // The waiting note prints first, and the invoice data is handed on only when
            // printInvoice calls back.
            printInvoice(invoiceData.getSaInvoice(), () -> saveInvoiceData(invoiceData));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private String formatAmountDue() {
        // A null converter or the main currency shows amountDue as plain currency.
        if (currencyConverter == null || currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            return MISACommon.formatCurrency(amountDue);
        }

        // Otherwise the change is converted and followed by the currency ID. For example, 50,000
        // at 25,000 gives the formatted 2 and the code.
        double amountConvert = PreciseNumber.divide(amountDue, currencyConverter.getExchangeRate()).getValue();
        return String.format("%s %s", (currencyConverter.isKhrOrLakNotMain()) ?
                        MISACommon.formatAmountWithoutDecimals(Double.valueOf(amountConvert)) :
                        MISACommon.formatForeignAmount(Double.valueOf(amountConvert)),
                currencyConverter.getCurrencyID());
    }

    /**
     * Save step of the card-reader path; SaveInvoiceCloseCallback handles the result.
     */
    private void saveInvoiceAndClose() {
        processPayment(new SaveInvoiceCloseCallback(this));
    }

    private void checkCouponAndSave(ILockCouponListener listener, SAInvoiceCoupon saInvoiceCoupon) {
        // Coupons need a network. Offline, the progress dialog closes, the finish button is
        // re-enabled, and the save does not start.
        if (!MISACommon.isNetworkConnected(context)) {
            new ToastMessageDialog(context, getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }

            return;
        }

        // Only a coupon whose time has passed is re-checked with the server; a valid one proceeds
        // at once.
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            checkCouponValidity(saInvoiceCoupon, listener);
        } else {
            listener.onSAInvoiceCanSave();
        }
    }

    private void saveInvoiceWithListener() {
        processPayment(new SaveSAInvoiceListener() {
            @Override
            public void onFailed() {
                try {
                    // A failure only closes the progress dialog; the buttons come back through
                    // their temporary disable or onResume.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
            @Override
            public void onSuccess(SAInvoiceData invoiceData) {
                try {
                    // The account of a successful payment is cached as the next default.
                    if (!MISACommon.isNullOrEmpty(bankAccountId)){
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    }
                    // The SMS and the online-order status are sent before printing starts.
                    applyOrderCustomerTel(invoiceData.getSaInvoice());
                    markOnlineOrderDelivered();

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Invoices with a coupon are finished once the coupon is committed
                    SAInvoiceCoupon couponInvoice = dataProvider.getSAInvoiceCoupon();
                    // Any coupon object, even one flagged DELETE, goes through notifyInvoiceSaved,
                    // which answers at once with success.
                    if (couponInvoice != null) {
                        // handleCouponSaved runs the same print decisions as the branch below.
                        notifyInvoiceSaved(couponInvoice, (lockedCoupon) -> {
                            handleCouponSaved(invoiceData, lockedCoupon);
                        });
                    }
                    else {
                        // After editing a paid invoice, members who have not been sent the invoice
                        // again are asked first; otherwise the invoice prints straight away.
                        if (dataProvider.isEditInvoiceAfterPaid()) {
                            if (hasMembership() && !paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                                showConfirmResendInvoice(() -> completeInvoiceAfterEdit(invoiceData), invoiceData.getSaInvoice());
                            } else {
                                printAndFinish(invoiceData);
                            }
                        } else {

                            // The post-payment send starts before printing; it only acts on the
                            // print path.
                            processInvoicePayment(invoiceData.getSaInvoice());

                            printAndFinish(invoiceData);
                        }
                        // Checked after printing has started.
                        checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            private void completeInvoice(SAInvoiceData invoiceData) {
                printAndFinish(invoiceData);
            }

            // Mirrors the no-coupon branch of onSuccess for invoices that carry a coupon.
            private void handleCouponSaved(SAInvoiceData invoiceData, boolean lockedCoupon) {
                try {
                    if (dataProvider.isEditInvoiceAfterPaid()) {
                        // Ask for confirmation before resending an invoice edited after payment
                        if (hasMembership() && !paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                            showConfirmResendInvoice(() -> completeInvoice(invoiceData), invoiceData.getSaInvoice());
                        }
                        else {
                            printAndFinish(invoiceData);
                        }
                    } else {
                        processInvoicePayment(invoiceData.getSaInvoice());

                        printAndFinish(invoiceData);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
            }

            private void completeInvoiceAfterEdit(SAInvoiceData invoiceData) {
                printAndFinish(invoiceData);
            }
        });
    }

    //Thiết lập giá trị giao diện thanh toán khi thay đổi tỉ giá
    private void updateCurrencyConvertView(double amount) {
        try {
            // True when the delivery-partner promotion section applies, which keeps the popup icon
            // reachable even with one or no converter.
            boolean isCheckPromotionWithDelivery = !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0;

            List<CurrencyConverterModel> currencyConverterModels = MISACommon.dbOptionValues.getCurrencyConverter();

            if (amount > 0) {
                if (currencyConverterModels != null && currencyConverterModels.size() > 0) {
                    // Exactly one foreign currency: the converted amount shows inline.
                    if (currencyConverterModels.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);

                        // The popup icon stays visible only for the promotion section.
                        if (!isCheckPromotionWithDelivery) {
                            ivShowCurrencyConvert.setVisibility(View.GONE);
                        }

                        CurrencyConverterModel currencyConverterModel = currencyConverterModels.get(0);
                        double exchangeRate = currencyConverterModel.getExchangeRate();
                        // A zero or negative rate shows 0 without currency labels, so nothing is
                        // divided by it.
                        if (exchangeRate > 0) {

                            tvLabelTotalAmount.setText(String.format("%s (%s)", getString(R.string.take_money_label_remain_amount), MISACommon.dbOptionValues.getMainCurrency()));

                            tvLabelConvertedAmount.setText(String.format("%s (%s)", getString(R.string.phone_invoice_footer_convert_amount), currencyConverterModel.getCurrencyID()));
                            // For example, 230,000 at 23,000 shows 10, with no decimals for the
                            // flagged currencies.
                            tvConvertAmount.setText((currencyConverterModel.isKhrOrLakNotMain()) ?
                                    MISACommon.formatAmountWithoutDecimals(Double.valueOf(PreciseNumber.divide(amount, exchangeRate).getValue())) :
                                    MISACommon.formatConvertedAmount(PreciseNumber.divide(amount, exchangeRate).getValue(), false));
                        } else {
                            tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));

                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText((currencyConverterModel.isKhrOrLakNotMain()) ?
                                    MISACommon.formatAmountWithoutDecimals(Double.valueOf(0.0)) :
                                    MISACommon.formatAmountWithMinDigits(0.0));
                        }
                    } else {
                        // Several currencies: the popup lists them, and the inline row hides.
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No currencies: nothing inline, and the icon only for the promotion.
                    llConvertAmount.setVisibility(View.GONE);

                    if (!isCheckPromotionWithDelivery) {
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                    }
                }
            } else {
                // Nothing to pay: both hide.
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }

            // The listener captures this call's amount, so each refresh replaces it with the
            // current one.
            ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (amount > 0) {
                            showCurrencyConvertPopup(currencyConverterModels, amount);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            // The return-currency icon is re-bound on every call as well.
            ivShowCurrencyConvertReturnAmount.setOnClickListener(view -> onCurrencyConverterClick(view));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }

    private void checkCouponValidity(SAInvoiceCoupon saInvoiceCoupon, ILockCouponListener listener) {
        CommonService.getInstance().getCouponInfo(saInvoiceCoupon.getCouponCode(), invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput couponResponse) {
                try {
                    // Both callbacks re-enable the finish button and close the progress dialog,
                    // whatever the answer.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (couponResponse == null) {
                        new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                    } else if (!couponResponse.isSuccess()) {
                        new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                    } else {
                        // An unknown status code gives null and a generic error.
                        CouponStatus couponStatus = CouponStatus.getCouponStatusByType(couponResponse.getData().getCouponStatus());
                        if(couponStatus == null) {
                            new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        switch (couponStatus) {
                            case ValidCouponCode:
                                // Extend the coupon timeout by the seconds returned from the service
                                Calendar timeOut = Calendar.getInstance();
                                // The extension starts from the coupon's current timeout, not from
                                // now. For example, T plus 300 seconds moves the timeout to T + 5
                                // minutes.
                                timeOut.setTime(saInvoiceCoupon.getCouponCodeTimeoutDateTime());
                                timeOut.add(Calendar.SECOND, couponResponse.getData().getCouponCodeTimeout());
                                saInvoiceCoupon.setCouponCodeTimeoutDateTime(timeOut.getTime());

                                listener.onSAInvoiceCanSave();
                                break;
                            // Every status other than valid stops the save with a specific
                            // message.
                            case CouponCodeExpired:
                                new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                break;

                            case CouponCodeUsed:
                                new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                break;

                            case IsReceivedCouponCode:
                                new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                break;
                            case CouponIsLocked:
                                new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                break;
                            case NotUseCouponCode:
                                new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                break;
                            default:
                                new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                                break;
                        }
                    }

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String originErrorMessage) {
                try {

                    // Both action buttons are restored so that the cashier can retry.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                        btnFinish.setClickable(true);
                        btnPrintAndFinish.setEnabled(true);
                        btnPrintAndFinish.setClickable(true);
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    private void updateDetailSortOrder(List<SAInvoiceDetail> saInvoiceDetails) {
        if (saInvoiceDetails == null || saInvoiceDetails.isEmpty()) {
            return;
        }

        for (int i = 0; i < saInvoiceDetails.size(); i++) {
            SAInvoiceDetail item = saInvoiceDetails.get(i);
            // Detail sort orders start at 0 in list order, unlike payments, which start at 1.
            item.setSortOrder(i);
        }
    }

    /**
     * Reads the cbPrintEntertain box; it counts only while visible and checked.
     */
    private boolean isDebitChecked() {
        return debitCheckBox != null && debitCheckBox.getVisibility() == View.VISIBLE && debitCheckBox.isChecked();
    }

    private void resetPayment() {
    }

    private void refreshAmountDue() {
        try {
            amountDue = getNegatedPaymentTotal();
            // Checked: all of the change becomes the tip and amountDue becomes 0. For example,
            // change 30 gives tip 30. Unchecked: the tip is cleared and the full change is handed
            // back.
            if (adjustmentCheckBox.isChecked()) {
                adjustmentAmount = amountDue;
                amountDue = 0;
            } else {
                adjustmentAmount = 0;
            }
            updateAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateAmountViews() {
        try {
            // amountDueView is the same tv_money_return view as moneyReturnView.
            amountDueView.setText(formatAmountDue());

            //Update debt amount view

            debtValueView.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(debitAmount)));

            //Update discount value
            discountValueView.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(discountAmount)));

            // adjustmentValueView is the same view as amountView, tv_excess_cash_value.
            adjustmentValueView.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(adjustmentAmount)));

            // Only the debit customer chosen in this dialog is shown; the invoice's own customer
            // is not.
            if (customer == null) {
                customerDetailView.setText("");
                customerDetailView.setVisibility(View.GONE);
            } else {
                customerDetailView.setVisibility(View.VISIBLE);
                StringBuilder customerDetailText = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    customerDetailText.append(customer.getCustomerName());
                }

                customerDetailView.setText(customerDetailText.toString());
            }

            // Show the convert button only when an amount is due and exchange rates exist
            if ((amountDue > 0) && MISACommon.dbOptionValues.getCurrencyConverter() != null &&
                    MISACommon.dbOptionValues.getCurrencyConverter().size() > 0) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }

            // Button states depend on the excess-cash box, so they are updated last.
            updateButtonsState();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //Value điều chỉnh
    private TextView adjustmentValueView;

    //Click chiết khấu
    private CheckBox discountCheckBox;

    //Click điều chỉnh
    private CheckBox adjustmentCheckBox;

    //Click ghi nợ
    private CheckBox debitCheckBox;

    private RecyclerView itemRecyclerView;

    /**
     * True when the order has a positive online prepayment; a null order counts as none.
     */
    private boolean hasOnlinePaymentAmount() {
        return order != null && order.getPaymentAmountOrderOnline() > 0;
    }

    private void onDiscountToggled() {
        try {
            // Checked turns a shortfall into a discount.
            if (discountCheckBox.isChecked()) {

                // Hide the debit option when there is no debit amount
                if (debitAmount == 0d) {
                    setDebitLayoutVisible(false);
                }

                // amountDue is negative when money is missing. For example, -5 becomes a discount
                // of 5 and amountDue 0.
                discountAmount = -1 * amountDue;
                amountDue = 0;
            } else {
                // Unchecked restores the debit row and the full balance.
                setDebitLayoutVisible(true);
                discountAmount = 0;
                amountDue = getNegatedPaymentTotal();
            }

            updateAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean hasVoucherPayments() {
        List<SAInvoicePayment> voucherPayments = dataProvider.getVoucherPaymentList();
        return voucherPayments != null && !voucherPayments.isEmpty();
    }

    void printAndFinish(SAInvoiceData invoiceData) {
        // Buttons are disabled for the print; onResume enables them again.
        setActionButtonsEnabled(false);
        try {
            // Depending on the setting, the whole invoice data is printed or only the invoice
            // itself; with no printer set up nothing is printed and the payment ends as the print
            // dialog's close ends it.
            if (MISACommon.shouldPrintInvoiceData()) {
                printSAInvoice(invoiceData);
            } else if (MISACommon.isPrinterSettingEnabled()) {
                printInvoice(invoiceData.getSaInvoice());
            } else {
                handleInvoiceCoupon(invoiceData.getSaInvoice());
                saveOrderOnPayment();
                printInvoiceAndClose(invoiceData.getSaInvoice());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Sends the booking delivery status, then continues whether the request succeeded or not
    private void sendBookingDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus status, ICommonListener<Object> listener) {
        // Without a booking ID nothing is sent and the listener is never called.
        if (order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
            BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
            // The status type, order, booking, invoice reference and zoned invoice date are sent.
            param.setBookingStatus(status.getType());
            param.setOrderID(order.getOrderID());
            param.setBookingDeliveryID(order.getBookingDeliveryID());
            param.setDeviceType(DevicePlatform.IOS.getValue());
            param.setRefID(invoice.getRefID());
            param.setRefNo(invoice.getRefNo());
            param.setRefDate(MISACommon.formatDateTimeWithZone(invoice.getRefDate()));
            // Both answers go to handleDeliveryStatus, so a failed request is treated the same as
            // a successful one.
            CommonService.getInstance().updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                @Override
                public void onResponse(GetDeliveryFrom5FoodResult result) {
                    handleDeliveryStatus(order, invoice, status, listener);
                }

                @Override
                public void onError(RequestError error, String originErrorMessage) {
                    handleDeliveryStatus(order, invoice, status, listener);
                }
            });
        }
    }
    /**
     * Card tiles from initCardList; a tap goes to payByCard.
     */
    private RecyclerView cardRecyclerView;
    /**
     * Continuation after membership points are handled, or after the cashier chooses to continue
     * without them.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();

    }

    private void initCardList() {
        try {
            // Tiles exist only when card payment is allowed; the adapter is always created so
            // other steps can read it.
            cardAdapter = new RecycleViewCardAdapter(context, item -> payByCard(item));
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                // For VIETNAM, a TRANSFER pseudo-card is added before the stored cards.
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    Card extraCard = new Card();
                    extraCard.setCardID("TRANSFER");
                    extraCard.setCardName(context.getString(R.string.take_money_item_title_tranfer));
                    cardAdapter.add(extraCard);
                }
                // cards excludes the pseudo-card; onActivityCreated uses it to decide on the scan
                // button.
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }

            // Thiết lập ad và layout recycle view
            LinearLayoutManager llmAgency = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

            cardRecyclerView.setLayoutManager(llmAgency);
            cardRecyclerView.setAdapter(cardAdapter);
            cardRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources()
                    .getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Marks the parent's order as a paid self order; nothing happens without a parent.
     */
    final void saveOrderOnPayment() {
        if (paymentFragment != null) vn.com.cyretro.qlnhcom.business.SelfOrderHelper.paySelfOrder(paymentFragment.getOrder());
    }

    final void markOnlineOrderDelivered() {
        if (order != null) {
            UpdateStatusOrderOnlineParam orderOnlineParam = new UpdateStatusOrderOnlineParam();
            orderOnlineParam.setOrderOnlineID(order.getOrderOnlineID());
            orderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);

            // The status update has no listener; its result is ignored.
            CommonService.getInstance().updateStatusOrderOnline(orderOnlineParam, null);
        }
    }

    private void initCashList() {
        try {
            // A cash tile tap opens the keyboard for that tile's currency.
            cashAdapter = new RecycleViewCashAdapter(requireContext(), item -> {
                selectCashAmount(item);
            });
            rcvCash.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
            rcvCash.setAdapter(cashAdapter);
            rcvCash.setItemAnimator(null);
            // Thiết lập kích thước item
            rcvCash.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources()
                    .getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Without the membership-allowed permission, points are only added
     * (addPointAndContinuePayment). With it, point use is verified too (handlePointAndAddPoint).
     */
    private void startPaymentWithMembership(View view, IPaymentWithMembershipListener listener) {
        if (!PermissionManager.getInstance().isMemberShipAllowed()) {
            addPointAndContinuePayment(listener);
        } else {
            handlePointAndAddPoint(view, listener);
        }
    }

    final void applyOrderCustomerTel(SAInvoice invoice) {
        try {
            Order currentOrder = dataProvider.getOrder();
            // The SMS needs an order with both a customer ID and a customer phone; the invoice's
            // phone is what is passed as the content.
            if (currentOrder != null && !MISACommon.isNullOrEmpty(currentOrder.getCustomerID()) && !MISACommon.isNullOrEmpty(currentOrder.getCustomerTel())) {
                sendIntroduceSms(invoice.getCustomerTel());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Loads the currency list asynchronously and keeps the subscription for disposal
    private void loadCurrencyList() {
        try {
            // Loaded on the I/O scheduler and stored on the main thread; errors are only logged.
            Disposable disposable = CurrencyBusiness.getInstance().getDenominations()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listCurrency -> {
                        setDenominations(listCurrency);
                    }, TakeMoneyDialogInternational::logException);
            disposables.add(disposable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Handles membership points before saving. Used points are verified with the service when
     * guest confirmation is required, and points are added when cbPrintPoint is checked. listener
     * continues the payment. Errors stop it with a message, except the add-only path, which lets
     * the cashier continue.
     */
    private void handlePointAndAddPoint(View view, IPaymentWithMembershipListener listener){
        try{
            // Point adding follows the print-point checkbox.
            boolean isAddPoint = cbPrintPoint.isChecked();
            boolean isUsePoint = false;
            SAInvoicePayment salePayment = dataProvider.getSAInvoicePaymentPoint();
            // Points count as used only when the invoice used some and the point payment is not
            // flagged DELETE.
            if (invoice.getUsedPoint() > 0) {
                if (salePayment != null && salePayment.getEEditMode() != EditMode.DELETE){
                    isUsePoint = true;
                }
            }
            Customer customer = dataProvider.getCustomer();
            boolean isHaveMembership = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // Turned back on here, so even the plain finish path with membership writes the
            // entertainment flag and sends afterwards.
            canSaveInvoice = true;
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Using points needs a member and a network. A non-member continues without any check.
            if (isUsePoint) {
                if (isHaveMembership) {
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long customerMemberShipID = customer.getMemberShipID();
                        // With guest confirmation required, the use of points is verified first,
                        // and points are added only after that succeeds.
                        if (MISACommon.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                            CommonService.getInstance().verifyUsePoint(customerMemberShipID, invoice.getUsedPoint(),
                                    new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput result) {
                                    try {
                                        boolean isShowDialogErrorException;
                                        if (result != null ) {
                                            // Only a successful verification moves on to adding
                                            // points or continuing.
                                            if (result.isSuccess()) {
                                                if (isAddPoint) {
                                                    // Points are added for the invoice total, with
                                                    // vouchers and membership payments excluded from the
                                                    // second amount.
                                                    AddPointBusiness.addPoint(invoice.getTotalAmount(), getAmountExcludingVouchers(), customerMemberShipID, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput result) {
                                                            try {
                                                                // Only a successful result stores the added and
                                                                // available points and continues. Any other response
                                                                // stops the payment with a message.
                                                                if (result != null && result.isSuccess()) {
                                                                    AddPointData addPointData = result.getData();
                                                                    invoice.setAddPoint(addPointData.getAddPoint());
                                                                    invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                                                    if (listener != null)
                                                                        listener.onContinuePayment();
                                                                } else {
                                                                    // The tapped view is re-enabled so that the cashier
                                                                    // can retry.
                                                                    view.setEnabled(true);
                                                                    if (progressDialog != null) progressDialog.dismiss();
                                                                    new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment)).show();
                                                                }
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError error, String message) {
                                                            try {
                                                                // A transport error stops the payment with a
                                                                // message.
                                                                if (progressDialog != null) progressDialog.dismiss();
                                                                view.setEnabled(true);
                                                                // Thông báo lỗi
                                                                MessageDialog messageDialog = MessageDialog
                                                                        .createWithButton(TakeMoneyDialogInternational.this.getResources()
                                                                                        .getString(R.string.common_btn_yes),
                                                                                TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                                                false);
                                                                messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                                    @Override
                                                                    public void onClose() {
                                                                    }

                                                                    @Override
                                                                    public void onOK() {
                                                                    }
                                                                });
                                                                messageDialog.show(TakeMoneyDialogInternational.this.getActivity().getSupportFragmentManager(), "MessageDialog");
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // Verification passed and no points are to be added.
                                                    if (listener != null) listener.onContinuePayment();
                                                }
                                                isShowDialogErrorException = false;
                                            } else {
                                                // A refused verification re-enables the view and
                                                // maps known error types to specific toasts.
                                                view.setEnabled(true);
                                                // The service's error type is mapped; unknown types
                                                // give null.
                                                FiveFoodErrorType errorType = FiveFoodErrorType.getFiveFoodErrorService(result.getErrorType());
                                                isShowDialogErrorException = true;
                                                if (errorType != null) {
                                                    if (errorType == FiveFoodErrorType.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        new ToastMessageDialog(TakeMoneyDialogInternational.this.getActivity(),
                                                                getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food)).show();
                                                        isShowDialogErrorException = false;
                                                    } else if (errorType == FiveFoodErrorType.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        new ToastMessageDialog(TakeMoneyDialogInternational.this.getActivity(),
                                                                TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_use_point_be_greater_than_available_point)).show();
                                                        isShowDialogErrorException = false;
                                                    } else if (errorType == FiveFoodErrorType.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        new ToastMessageDialog(TakeMoneyDialogInternational.this.getActivity(),
                                                                getString(R.string.use_point_msg_card_membership_not_allow_add_point)).show();
                                                        isShowDialogErrorException = false;
                                                    }
                                                    if (!isShowDialogErrorException) {
                                                        if (progressDialog != null) progressDialog.dismiss();
                                                    }
                                                } else {
                                                    // A null mapping shows nothing further.
                                                    isShowDialogErrorException = false;
                                                }
                                            }
                                        } else {
                                            // A null answer shows the generic message.
                                            view.setEnabled(true);
                                            isShowDialogErrorException = true;
                                        }
                                        // Both buttons are restored after every verification
                                        // answer.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        // The generic message is shown only when no specific toast
                                        // was shown.
                                        if (isShowDialogErrorException) {
                                            if (progressDialog != null) progressDialog.dismiss();
                                            // Thông báo lỗi
                                            MessageDialog messageDialog = MessageDialog
                                                    .createWithButton(TakeMoneyDialogInternational.this.getResources()
                                                                    .getString(R.string.common_btn_yes),
                                                            TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                            false);
                                            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {
                                                }
                                            });
                                            messageDialog.show(TakeMoneyDialogInternational.this.getActivity().getSupportFragmentManager(), "MessageDialog");
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String messageError) {
                                    try {
                                        // A failed verification request closes the progress and
                                        // shows the message. The payment waits.
                                        if (progressDialog != null) progressDialog.dismiss();
                                        // Thông báo lỗi
                                        MessageDialog messageDialog = MessageDialog
                                                .createWithButton(TakeMoneyDialogInternational.this.getResources()
                                                                .getString(R.string.common_btn_yes),
                                                        TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                        false);
                                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {
                                            }
                                        });
                                        messageDialog.show(TakeMoneyDialogInternational.this.getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } else {
                            // No guest confirmation: points are added directly when requested,
                            // otherwise the payment continues.
                            if (isAddPoint) {
                                AddPointBusiness.addPoint(invoice.getTotalAmount(), getAmountExcludingVouchers(), customerMemberShipID, new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput result) {
                                        try {
                                            if (result != null && result.isSuccess()) {
                                                AddPointData addPointData = result.getData();
                                                invoice.setAddPoint(addPointData.getAddPoint());
                                                invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                                if (listener != null) listener.onContinuePayment();
                                            } else {
                                                // An unsuccessful add goes through the same message
                                                // as a transport error.
                                                onError(null, null);
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        try {
                                            if (progressDialog != null) progressDialog.dismiss();
                                            view.setEnabled(true);
                                            // Thông báo lỗi
                                            MessageDialog messageDialog = MessageDialog
                                                    .createWithButton(TakeMoneyDialogInternational.this.getResources()
                                                                    .getString(R.string.common_btn_yes),
                                                            TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                            false);
                                            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {
                                                }
                                            });
                                            messageDialog.show(TakeMoneyDialogInternational.this.getActivity().getSupportFragmentManager(), "MessageDialog");
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                            } else {
                                if (listener != null) listener.onContinuePayment();
                            }
                        }
                    } else {
                        // Using points offline is refused; the payment waits.
                        if (progressDialog != null) progressDialog.dismiss();
                        view.setEnabled(true);
                        // Thông báo lỗi
                        final MessageDialog messageDialog = MessageDialog
                                .createWithButton(getResources().getString(R.string.common_btn_yes),
                                        getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                        false);
                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onOK() {
                            }
                        });
                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                } else {
                    // Points used without membership: nothing to verify.
                    if (listener != null) listener.onContinuePayment();
                }
            } else {
                // No points used: only adding remains.
                if (isAddPoint) {
                    if (isHaveMembership) {
                        if (NetworkPinger.isNetworkAvailable(getContext())) {
                            // This path adds points with the customer's membership ID.
                            AddPointBusiness.addPoint(invoice.getTotalAmount(), getAmountExcludingVouchers(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                                @Override
                                public void onResponse(AddPointOutput result) {
                                    try {
                                        if (result != null && result.isSuccess()) {
                                            AddPointData addPointData = result.getData();
                                            invoice.setAddPoint(addPointData.getAddPoint());
                                            invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                            if(listener!=null) listener.onContinuePayment();
                                        } else {
                                            // An unsuccessful add is handled as an error.
                                            onError(null, null);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String message) {
                                    try {
                                        if (progressDialog != null) progressDialog.dismiss();
                                        // Unlike the use-points path, the cashier is asked whether
                                        // to continue without points.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        // Thông báo lỗi
                                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                                new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int id) {
                                                        try {
                                                            // Continuing without points clears canSaveInvoice,
                                                            // so no entertainment flag or send follows.
                                                            canSaveInvoice = false;
                                                            if (listener != null) listener.onContinuePayment();
                                                        } catch (Exception e) {
                                                            MISACommon.logException(e);
                                                        }
                                                    }

                                                    @Override
                                                    public void clickButtonNegative(int id) {
                                                    }
                                                });
                                        confirmDialog.setTitle(getString(R.string.url_app));
                                        confirmDialog.show(getActivity().getSupportFragmentManager());
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } else {
                            // Offline with points to add: the same continue-anyway question.
                            if (progressDialog != null) progressDialog.dismiss();
                            if (btnFinish != null && btnPrintAndFinish != null) {
                                btnFinish.setEnabled(true);
                                btnFinish.setClickable(true);
                                btnPrintAndFinish.setEnabled(true);
                                btnPrintAndFinish.setClickable(true);
                            }
                            // Thông báo lỗi
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int id) {
                                            try {
                                                // The same clearing of canSaveInvoice before
                                                // continuing.
                                                canSaveInvoice = false;
                                                if (listener != null) listener.onContinuePayment();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int id) {
                                        }
                                    });
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getActivity().getSupportFragmentManager());
                        }
                    } else {
                        // Non-members and unrequested points continue at once.
                        if (listener != null) listener.onContinuePayment();
                    }
                } else {
                    if (listener != null) listener.onContinuePayment();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private CheckBox cbDebitPayment;

    private void saveInvoice() {
        if (dataProvider != null) {
            // Hands the provider's original and saved invoice to InvoiceSaver after a successful
            // save.
            new InvoiceSaver().save(dataProvider.getSAOriginalInvoice(), dataProvider.getSAInvoiceForSave());
        }
    }

    private void addPointAndContinuePayment(IPaymentWithMembershipListener iPaymentWithMembershipListener) {
        try {
            if (progressDialog != null)
                progressDialog.show();
            Customer customer = dataProvider.getCustomer();
            boolean isCustomerHasMembership = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // Points are added only when the print-point box is visible and checked and the
            // customer is a member; otherwise the payment continues at once.
            if (cbPrintPoint.getVisibility() == View.VISIBLE && cbPrintPoint.isChecked() && isCustomerHasMembership) {
                if (NetworkPinger.isNetworkAvailable(getContext())) {
                    Long memberShipID = customer.getMemberShipID();
                    // The service gets the total, the total without VAT, and the amount without
                    // vouchers.
                    CommonService.getInstance().addPointWhenPayment(memberShipID,
                            invoice.getTotalAmount(), invoice.getTotalAmount() - invoice.getVATAmount(),
                            getAmountExcludingVouchers(), new IRequestListener<MISAServiceOutput>() {
                                @Override
                                public void onResponse(MISAServiceOutput serviceOutput) {
                                    try {
                                        // Points are stored on the invoice only on success; the
                                        // payment continues either way.
                                        if (serviceOutput != null && serviceOutput.isSuccess()) {
                                            AddPointData addPointData = GsonHelper.getGson().fromJson(serviceOutput.getData(), AddPointData.class);
                                            invoice.setAddPoint(addPointData.getAddPoint());
                                            invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                        }
                                        // A failed add never blocks this path.
                                        if (iPaymentWithMembershipListener != null)
                                            iPaymentWithMembershipListener.onContinuePayment();
                                    } catch (Exception ex) {
                                        if (iPaymentWithMembershipListener != null)
                                            iPaymentWithMembershipListener.onContinuePayment();
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String erroMessage) {
                                    // Transport errors continue the payment as well.
                                    if (iPaymentWithMembershipListener != null)
                                        iPaymentWithMembershipListener.onContinuePayment();
                                }
                            });
                } else {
                    // Offline, the payment stops with a message instead.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    MessageDialog messageDialog = MessageDialog.createWithButton(getResources()
                                    .getString(R.string.common_btn_yes),
                            getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                    messageDialog.setOKListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onOK() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    messageDialog.show(getActivity().getSupportFragmentManager(),
                            "MessageDialog");
                }
                // Returning here keeps the unconditional continue below from running a second
                // time.
                return;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Reached when no points were to be added, or after an exception while preparing.
        try {
            if (iPaymentWithMembershipListener != null)
                iPaymentWithMembershipListener.onContinuePayment();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void saveEntertainmentFlag(SAInvoice saInvoice) {
        try {
            // Written only on the print path (canSaveInvoice true).
            if (canSaveInvoice) {
                SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(saInvoice.getRefID());
                // The flag comes from cbPrintEntertain (cbDebitPayment is the same checkbox) and
                // is written into the invoice's stored extension values.
                saInvoice.setPrintEntertainment(cbDebitPayment.isChecked());
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(saInvoice, saInvoiceExtension);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * cập nhật lại các label theo đồng tiền chính
     */
    private void updateCurrencyLabels() {
        try {
            // Labels carry the main currency code so the cashier knows the unit of the entered
            // values.
            tvTitleOtherPaymentMainCurrency.setText(getString(R.string.take_money_other_cash, MISACommon.dbOptionValues.getMainCurrency()));
            tvTitleAmountPaymentDetail.setText(getString(R.string.take_money_value, MISACommon.dbOptionValues.getMainCurrency()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * tạo progress dialog
     */
    private void createProgressDialog() {
        // Created once and reused. It cannot be cancelled by the user, so every path must dismiss
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    // chuẩn bị dữ liệu in và mở dialog in hóa đơn
    final void printInvoice(SAInvoice invoice) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            // Details and payments are read back from the database, as saved.
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                // Time-based items are recalculated for printing; false is passed.
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                    if (saInvoiceDetail.isItemByTime())
                        NegativeInvoiceHelper.calculateItemByTimeDetail(saInvoiceDetail, false);
                }
            }

            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            // A voucher card found among the payments is printed with the bill.
            VoucherCard voucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(saInvoicePayments);
            if (voucherCard != null) {
                printInfoWrapper.setVoucherCard(voucherCard);
            }
            // Uses printInfo from onResume.
            printInfoWrapper.setPrintInfo(printInfo);
            // With the entertainment box checked, the bill and the entertainment note are sent
            // together.
            if (isDebitChecked()) {
                printInfoWrapper.setSendPrintType(ESendType.SEND_BILL_AND_ENTERTAIN);
            } else
                printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);

            // The waiting note rides along when the same three conditions as printWaitingNumber
            // hold.
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther()
                    && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    && !MISACommon.isNullOrEmpty(invoice.getWaitingNumber()));
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setListDetail(saInvoiceDetails);
            printInfoWrapper.setListPayment(saInvoicePayments);
            printInfoWrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Kept open after printing; InternationalInvoicePrintListener and finishAfterDelay
            // close it.
            printInvoiceDialog.setDismissOnClose(false);
            // InternationalInvoicePrintListener continues the chain once this invoice has printed.
            printInvoiceDialog.setupPrint(printInfoWrapper, new InternationalInvoicePrintListener(this, invoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hiện thông tin tài khoản ngân hàng
     *
     */
    private void updateBankAccountVisibility() {
        try {
            // Hidden for no accounts, no adapter, no lines, or only cash lines. An editable
            // account choice is cleared, so cash-only payments save with an empty bank account ID.
            if (bankAccounts == null || bankAccounts.size() == 0 ||
                    paymentsDetailAdapter == null || paymentsDetailAdapter.allPaymentsMatchKey("CASH") || paymentsDetailAdapter.getData().size() == 0) {
                llBankAccount.setVisibility(View.GONE);
                // A deposit-fixed account survives hiding.
                if (!bankAccountReadOnly) {
                    bankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                // Shown whenever a non-cash line exists; the default account is picked again each
                // time.
                selectBankAccount();
                // Read-only for a deposit's account.
                if (bankAccountReadOnly) {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the paid invoice from the dialog state and saves it by the path the permissions
     * select. It clones the invoice, turns the debit and every payment line into SAInvoicePayment
     * rows, takes the change out of the payments, and applies discount or tip. Edits of paid
     * invoices, split payments and normal payments each have their own save paths.
     */
    void processPayment(SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // A shortfall cannot be saved. For example, lines of 60 against 100 give amountDue -40
            // and are refused.
            if (amountDue < 0) {
                new ToastMessageDialog(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
                saveSAInvoiceListener.onFailed();
                return;
            }
            else if (amountDue > 0 && ((paymentsDetailAdapter.hasCashPayment() && amountDue > paymentsDetailAdapter.getCashTotal())
                  || (!paymentsDetailAdapter.hasCashPayment() && ((amountToPay < 0 && Math.abs(amountToPay) != (amountDue + adjustmentAmount)) || amountToPay >= 0)))) {
                // Change must be covered by cash. For example, cash 150 against 100 gives change
                // 50 and passes. With no cash line, only a refund passes, and only when change
                // plus tip equals the refund.
                new ToastMessageDialog(getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money)).show();
                saveSAInvoiceListener.onFailed();
                return;
            }
            // A clone is edited, so the dialog's invoice keeps its values if saving fails.
            SAInvoice saInvoiceCloned = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
            // Rebuilt on every attempt; the save paths and later events read this field.
            invoicePayments = new ArrayList<>();
            saInvoiceCloned.setEPaymentStatus(InvoicePaymentStatus.PAID);
            // A prepaid online amount goes in first as the provider's online payment row.
            if (hasOnlinePaymentAmount()) {
                invoicePayments.add(dataProvider.getSAInvoicePaymentOnline());
            }

            // Update all details if the list exists
            if (dataProvider.getSAInvoiceDetailList() != null) {
                // Provider details are stamped in place: anything not newly added becomes EDIT.
                for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                    if (detail.getEEditMode() != EditMode.ADD)
                        detail.setEEditMode(EditMode.EDIT);
                    detail.setModifiedDate(MISACommon.getCurrentDate());
                    detail.setModifiedBy(MISACommon.getCachedUserFullName());
                }
            }

            // A debit needs the customer chosen in PaymentDebitDialog; it sets the invoice
            // customer and the DEBIT status, and adds a DEBIT payment.
            if (debitAmount > 0) {
                saInvoiceCloned.setCustomerID(customer.getCustomerID());
                saInvoiceCloned.setCustomerName(customer.getCustomerName());
                saInvoiceCloned.setCustomerTel(customer.getTel());
                saInvoiceCloned.setEPaymentStatus(InvoicePaymentStatus.DEBIT);
                SAInvoicePayment payment = new SAInvoicePayment();
                payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                payment.setRefID(saInvoiceCloned.getRefID());
                payment.setPaymentType(InvoicePaymentType.DEBIT.getValue());
                payment.setAmount(debitAmount);
                payment.setCustomerID(customer.getCustomerID());
                payment.setCustomerName(customer.getCustomerName());
                payment.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                payment.setCreatedDate(MISACommon.getCurrentDate());
                payment.setCreatedBy(MISACommon.getCachedUserFullName());
                payment.setEEditMode(EditMode.ADD);
                payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                payment.setModifiedBy(MISACommon.getCachedUserFullName());
                invoicePayments.add(payment);
            }

            if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                // Each line becomes one ADD payment with a new UUID.
                for (PaymentTypeDetails paymentTypeDetail : paymentsDetailAdapter.getData()) {
                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(saInvoiceCloned.getRefID());

                    // CASH lines are cash; every other key becomes a card payment.
                    if (paymentTypeDetail.getPaymentKey() != null && paymentTypeDetail.getPaymentKey().equals("CASH")) {
                        payment.setPaymentType(InvoicePaymentType.CASH.getValue());
                    } else {
                        payment.setPaymentType(InvoicePaymentType.CARD.getValue());
                        // CARD_NH (generic reader card) gets no card ID, TRANSFER gets null, and a
                        // real card keeps its key as card ID.
                        if (paymentTypeDetail.getPaymentKey() != null && !paymentTypeDetail.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                            if (paymentTypeDetail.getPaymentKey().equals("TRANSFER"))
                                payment.setCardID(null);
                            else
                                payment.setCardID(paymentTypeDetail.getPaymentKey());
                        }

                        if (paymentTypeDetail.getPaymentName() != null) {
                            payment.setCardName(paymentTypeDetail.getPaymentName());
                        }
                    }
                    if (!TextUtils.isEmpty(saInvoiceCloned.getCustomerID())) {
                        payment.setCustomerID(saInvoiceCloned.getCustomerID());
                        payment.setCustomerName(saInvoiceCloned.getCustomerName());
                    }

                    // Card-reader lines keep the reader's code, amount and date; a missing date
                    // becomes now.
                    if ( paymentTypeDetail.getmPosInfomation() != null && paymentTypeDetail.getmPosInfomation().isMPOSPayment()) {
                        PaymentTypeDetails.MPosInfomation mPosInfomation = paymentTypeDetail.getmPosInfomation();
                        payment.setMPOSPayment(true);
                        payment.setMPOSDate(mPosInfomation.getMPOSDate());
                        if(payment.getMPOSDate() == null)
                        {
                            payment.setMPOSDate(new Date());
                        }
                        payment.setMPOSCode(mPosInfomation.getMPOSCode());
                        payment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                    }

                    payment.setPaymentName(paymentTypeDetail.getPaymentName());
                    payment.setAmount(paymentTypeDetail.getPaymentValue());
                    payment.setCreatedDate(MISACommon.getCurrentDate());
                    payment.setCreatedBy(MISACommon.getCachedUserFullName());
                    payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                    payment.setModifiedBy(MISACommon.getCachedUserFullName());
                    payment.setEEditMode(EditMode.ADD);
                    // An empty string when no account is chosen.
                    payment.setBankAccountID(MISACommon.isNullOrEmpty(bankAccountId) ? "" : bankAccountId);

                    // Card number and approval code are stored only with the recognize-card-info
                    // permission.
                    if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                        payment.setCardNo(paymentTypeDetail.getCardNo());
                        payment.setApprovalCode(paymentTypeDetail.getAuthenCode());
                    }

                    // Foreign lines keep the currency, the rate (stored twice) and the amount in
                    // that currency.
                    if (paymentTypeDetail.getCurrencyConverterModel() != null) {
                        CurrencyConverterModel currencyConverterModel = paymentTypeDetail.getCurrencyConverterModel();
                        payment.setCurrencyID(currencyConverterModel.getCurrencyID());
                        payment.setExchangeRate(currencyConverterModel.getExchangeRate());
                        payment.setExchangeRateNew(currencyConverterModel.getExchangeRate());
                        payment.setExchangeAmount(paymentTypeDetail.getConvertedAmount());
                    }

                    invoicePayments.add(payment);
                }
            }

            // The change is taken from the first cash payment large enough. For example, 5,000,000
            // cash for 4,500,000 owed becomes 4,500,000, and at a rate of 25,000 its exchange
            // amount becomes 180.
            if (amountDue > 0) {
                // trừ tiền đối với payment cây tiền mặt.
                boolean deducted = false;
                for (SAInvoicePayment payment : invoicePayments) {
                    if (payment.getPaymentType() == InvoicePaymentType.CASH.getValue() && payment.getAmount() >= amountDue) {
                        double remainPayment =
                                PreciseNumber.subtract(payment.getAmount(), amountDue).getValue();
                        payment.setAmount(remainPayment);

                        // The exchange amount is recomputed only for a non-zero rate.
                        if (payment.getExchangeRate() != 0) {
                            payment.setExchangeAmount(
                                    PreciseNumber.divide(remainPayment, payment.getExchangeRate()).getValue());
                        }
                        deducted = true;
                        break;
                    }
                }
                // không có tiền mặt đủ thì trừ vào hình thức thanh toán khác
                if (!deducted) {
                    // Without cash large enough, the first other payment large enough gives up the
                    // change. A debit payment counts here too.
                    for (SAInvoicePayment payment : invoicePayments) {
                        if (payment.getPaymentType() != InvoicePaymentType.CASH.getValue() && payment.getAmount() >= amountDue) {
                            double remainPayment =
                                    PreciseNumber.subtract(payment.getAmount(), amountDue).getValue();
                            payment.setAmount(remainPayment);

                            if (payment.getExchangeRate() != 0) {
                                payment.setExchangeAmount(
                                        PreciseNumber.divide(remainPayment, payment.getExchangeRate()).getValue());
                            }
                            break;
                        }
                    }
                }
            }

            // The coupon's invoice discount is taken off the recomputed totals below.
            double promotionCouponAmount = 0;
            SAInvoiceCoupon couponInfo = dataProvider.getSAInvoiceCoupon();
            if (couponInfo != null) {
                promotionCouponAmount = couponInfo.getInvoiceDiscountAmount();
            }
            VATSAInvoice vatSaInvoice = dataProvider.getSAVATInfo();

            // update số tiền sau khi đã giảm các promotion khác
            if (discountAmount > 0) {
                // Discount: recorded as the other promotion and added to the invoice discount.
                saInvoiceCloned.setOtherPromotionAmount(discountAmount);

                // nếu có promotion khác thì add vào discount amount
                saInvoiceCloned.setDiscountAmount(PreciseNumber.add(saInvoiceCloned.getDiscountAmount(), discountAmount).getValue());

                // For example, sale 100,000 with discount 500 and no coupon gives total 99,500.
                // The result is rounded, and the invoice rounding is added when auto rounding is
                // on.
                double totalAmount = PreciseNumber.subtract(saInvoiceCloned.getSaleAmount(), saInvoiceCloned.getDiscountAmount())
                        .minus(promotionCouponAmount).getValue();
                //Tròn giá trị
                totalAmount = MISACommon.roundAmount(totalAmount);

                saInvoiceCloned.setTotalAmount(MISACommon.isAutoRoundingRemainAmount() ?
                        PreciseNumber.add(totalAmount,
                                saInvoiceCloned.getRoundingAmount()).getValue() :
                        totalAmount);
                // The point payment may not exceed the new total.
                clampPointAmount(saInvoiceCloned);
            } else if (adjustmentAmount > 0) {
                // Tip: an express-cash detail is added to the provider list unless one exists.
                boolean existed = false;
                for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                    if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {

                    SAInvoiceDetail saInvoiceDetailCash = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoiceCloned.getRefID(), adjustmentAmount);
                    dataProvider.getSAInvoiceDetailList().add(saInvoiceDetailCash);
                }
                // Thêm số tiền điều chỉnh
                saInvoiceCloned.setTipAmount(adjustmentAmount);
                saInvoiceCloned.setAmount(PreciseNumber.add(saInvoiceCloned.getAmount(), adjustmentAmount).getValue());
                saInvoiceCloned.setTotalItemAmount(PreciseNumber.subtract(saInvoiceCloned.getAmount(), saInvoiceCloned.getPromotionItemsAmount()).getValue());
                saInvoiceCloned.setSaleAmount(PreciseNumber.add(saInvoiceCloned.getSaleAmount(), adjustmentAmount).getValue());

                // The same total formula as the discount branch, without the extra roundAmount.
                double totalAmount = PreciseNumber.subtract(saInvoiceCloned.getSaleAmount(), saInvoiceCloned.getDiscountAmount())
                        .minus(promotionCouponAmount).getValue();
                totalAmount = MISACommon.isAutoRoundingRemainAmount() ?
                        PreciseNumber.add(totalAmount,
                                saInvoiceCloned.getRoundingAmount()).getValue() :
                        totalAmount;

                saInvoiceCloned.setTotalAmount(totalAmount);
                // Points are capped against the raised total too.
                clampPointAmount(saInvoiceCloned);
            }

            // Whatever change remains is stored as the return amount, and nothing stays unpaid.
            saInvoiceCloned.setReturnAmount(amountDue);
            saInvoiceCloned.setRemainAmount(0);

            if (saInvoiceCloned.getEEditMode() != EditMode.ADD)
                saInvoiceCloned.setEEditMode(EditMode.EDIT);

            saInvoiceCloned.setModifiedDate(MISACommon.getCurrentDate());
            saInvoiceCloned.setModifiedBy(MISACommon.getCachedUserFullName());

            // Delivery orders get their shipping date at payment.
            if (saInvoiceCloned.getEOrderType() == OrderType.DELIVERY) {
                saInvoiceCloned.setShippingDate(MISACommon.getCurrentDate());
            }

            saInvoiceCloned.setEmployeeID(MISACommon.getUserId());
            saInvoiceCloned.setFullName(MISACommon.getCachedUserFullName());

            // Cập nhật lại prebattax nếu có điều chỉnh
            dataProvider.checkToUpdatePreTaxAmount();
            List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();

            updateDetailSortOrder(invoiceDetails);

                // Voucher payments are added after the change deduction, so change is never taken
                // from a voucher.
                List<SAInvoicePayment> issueVoucherPayments = dataProvider.getVoucherPaymentForSaveList();
            if (issueVoucherPayments != null && !issueVoucherPayments.isEmpty()) {
                invoicePayments.addAll(issueVoucherPayments);
            }
            // Editing a paid invoice: old payments are sent again flagged DELETE alongside the new
            // ones.
            if ((dataProvider.isEditInvoiceAfterPaid())) {
                List<OrderDetail> orderDetailList = dataProvider.getOrderDetailForSaveList();
                List<OrderDetail> orderDetailDeleteList = dataProvider.getOrderDetailDeleteList();
                Order orderForSave = dataProvider.getOrderForSave();

                // Khi có phát sinh payment mới -> đổi payment cũ sang trạng thái Delete
                List<SAInvoicePayment> invoicePaymentOldList = dataProvider.getInvoicePaymentOldList();
                for (SAInvoicePayment invoicePaymentTemp : invoicePaymentOldList) {
                    invoicePaymentTemp.setEEditMode(EditMode.DELETE);
                }
                invoicePayments.addAll(invoicePaymentOldList);
                // Sort orders are numbered 1 to n across new and deleted payments.
                updateSortOrder(invoicePayments);
                List<OrderDetail> orderDetails = new ArrayList<>();
                // Removed order details are flagged DELETE and sent before the kept ones.
                for (OrderDetail deletedDetail : orderDetailDeleteList) {
                    deletedDetail.setEEditMode(EditMode.DELETE);
                }
                orderDetails.addAll(orderDetailDeleteList);
                orderDetails.addAll(orderDetailList);
                //lấy thời gian sửa hoá đơn chưa thanh toán
                Date modifiedTime = MISACommon.getCurrentDate();
                saInvoiceCloned.setCreatedDate(MISACommon.getCurrentDate());
                saInvoiceCloned.setModifiedDate(modifiedTime);
                saInvoiceCloned.setModifiedBy(MISACommon.getCachedUserFullName());
                saInvoiceCloned.setMACAddress(MISACommon.getMacAddress());

                orderForSave.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

                // With create-invoice-on-edit: continuous numbers use saveEditedInvoice (reversal
                // plus new invoice), otherwise a local save creates the new invoice.
                if (PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        saveEditedInvoice(orderForSave, orderDetails, saInvoiceCloned, invoiceDetails, saveSAInvoiceListener);
                    } else {
                        boolean isSuccess = false;
                        // The old details and payments are read before saving, for the edit
                        // history.
                        List<SAInvoiceDetail> detailInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoiceCloned.getRefID());
                        List<SAInvoicePayment> paymentInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoiceCloned.getRefID());

                        VoucherCardInfo restoreVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceCloned, invoicePayments, false);
                        // paymentNote carries the current invoice number read in
                        // confirmPaymentWithRefNo.
                        isSuccess = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrder(
                            saInvoiceCloned,
                            paymentNote,
                            invoiceDetails, invoicePayments,
                            orderForSave, couponInfo, vatSaInvoice,
                            orderDetails, dataProvider.getDinningTableRefList(),
                            restoreVoucherInfo.getVoucherCard(), restoreVoucherInfo.getVoucherCardDetail(),
                            continuousRefNo);


                        if (isSuccess) {
                            Handler handler = new Handler();
                            // EditInvoiceEvent is posted 2500 ms later.
                            handler.postDelayed(TakeMoneyDialogInternational::postEditInvoiceEvent, 2500);
                            new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(saInvoiceCloned);

                            EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoiceCloned.getOrderID(), true));
                            resetPayment();
                            saveSAInvoiceListener.onSuccess(new SAInvoiceData(saInvoiceCloned, invoiceDetails, invoicePayments, null, null, null));

                            // Lưu lịch sử sửa hoá đơn khi không phải thị trường Đức
                            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY)
                                SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(editingInvoice, saInvoiceCloned, detailInvoiceOld, invoiceDetails, paymentInvoiceOld, invoicePayments);

                        } else {
                            saveSAInvoiceListener.onFailed();
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                } else {
                    // Without create-invoice-on-edit, the invoice is updated in place; the old
                    // rows are kept for vouchers and history.
                    List<SAInvoiceDetail> detailInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoiceCloned.getRefID());
                    List<SAInvoicePayment> paymentInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoiceCloned.getRefID());

                    VoucherCardInfo restoreVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceCloned, invoicePayments, false);
                    boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(saInvoiceCloned, invoiceDetails, invoicePayments, orderForSave, couponInfo, vatSaInvoice, orderDetails, dataProvider.getDinningTableRefList(), restoreVoucherInfo.getVoucherCard(), restoreVoucherInfo.getVoucherCardDetail());
                    if (!isSuccess) {
                        saveSAInvoiceListener.onFailed();
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } else {
                        // After a successful save, vouchers from the old payments are restored off
                        // the main thread. The listener is completed in saveInvoiceWithVoucher; on
                        // error it gets onFailed.
                        VoucherCardInfo addVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceCloned, paymentInvoiceOld, true);
                        Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(addVoucherInfo)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    saveInvoiceWithVoucher(addVoucherInfo, restoreVoucherInfo, saInvoiceCloned, saveSAInvoiceListener, invoiceDetails, detailInvoiceOld, paymentInvoiceOld, result);
                                }, error -> {
                                    logException2(error);
                                    saveSAInvoiceListener.onFailed();
                                });
                        disposables.add(disposable);
                    }
                }
            } else {
            	// Conflicting data stops the save; only the progress dialog is closed.
            	if(dataProvider.isConflictData()){
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                   return;
                }
                saInvoiceCloned.setEditSAInvoice(false);
                updateSortOrder(invoicePayments);

                // Split payments fill the payment part with the clone, its details, payments and
                // coupon before saving.
                PaymentParticularData paymentParticularData = dataProvider.getPaymentParticularData();
                if (dataProvider.isPaymentParticular()) {
                    PaymentParticularWrapper paymentOrder = paymentParticularData.getPaymentOrder();
                    paymentOrder.setSAInvoice(saInvoiceCloned);
                    paymentOrder.setSAInvoiceDetailList(invoiceDetails);
                    paymentOrder.setSAInvoicePaymentList(invoicePayments);
                    paymentOrder.setSAInvoiceCoupon(couponInfo);
                    // The last part marks the whole order paid.
                    boolean isLastOrder = paymentParticularData.isLastOrder();
                    // Save path by permission: continuous numbers first, then multi-dish serving,
                    // otherwise a local save.
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        saveInvoiceWithPayment(saInvoiceCloned, invoiceDetails, isLastOrder, paymentParticularData, saveSAInvoiceListener);
                    } else if (PermissionManager.getInstance().canServeMultiDishes()) {
                        savePartialPayment(saInvoiceCloned, invoiceDetails, isLastOrder, paymentParticularData, saveSAInvoiceListener);
                    } else {
                        boolean isSaved = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticular(paymentParticularData,
                                continuousRefNo,
                                true);
                        if (isSaved) {
                            new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(saInvoiceCloned);
                            // Local split save: partial-paid and changed events always, draft and
                            // paid only for the last part.
                            EventBus.getDefault().post(new OnPartialOrderPaid(isLastOrder, saInvoiceCloned.getOrderID(), paymentParticularData.getPaymentOrder().getId()));
                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoiceCloned.getOrderID()));
                            if (isLastOrder) {
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoiceCloned.getOrderID()));
                                EventBus.getDefault().post(new OnSAInvoicePaid(saInvoiceCloned.getOrderID()));
                            }
                            resetPayment();
                            saveInvoice();
                            AuditingLogBuilder.logInvoicePayment(saInvoiceCloned, invoiceDetails, invoicePayments);
                            saveSAInvoiceListener.onSuccess(new SAInvoiceData(saInvoiceCloned, invoiceDetails, invoicePayments, null, null, null));
                        } else {
                            saveSAInvoiceListener.onFailed();
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                } else {
                    if (paymentFragment != null) {
                        // The parent applies pending quantity changes before the order is saved.
                        paymentFragment.applyQuantityChanges();
                    }

                    // Recipe details are copied onto the clone; the server save paths use them as
                    // order details.
                    saInvoiceCloned.setOrderDetailRecipesList(invoice.getOrderDetailRecipesList());

                    // Same permission order as for split payments.
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        saveInvoiceUsingRefNo(saInvoiceCloned, invoiceDetails, saveSAInvoiceListener);
                    } else if (PermissionManager.getInstance().canServeMultiDishes()) {
                        saveInvoiceWithCoupon(saInvoiceCloned, invoiceDetails, couponInfo, saveSAInvoiceListener);
                    } else {
                        VoucherCardInfo restoreVoucherInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(saInvoiceCloned, invoicePayments, false);
                        // Local normal save with restored vouchers; false is passed as its last
                        // argument.
                        boolean isSaved = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(saInvoiceCloned, null, invoiceDetails, invoicePayments, couponInfo, vatSaInvoice, continuousRefNo, PaymentButtonAction.PAYMENT, restoreVoucherInfo.getVoucherCard(), restoreVoucherInfo.getVoucherCardDetail(), false);


                        if (!isSaved) {
                            saveSAInvoiceListener.onFailed();
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        } else {
                            new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(saInvoiceCloned);
                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoiceCloned.getOrderID(), true));

                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoiceCloned.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(saInvoiceCloned.getOrderID()));
                            resetPayment();

                            saveInvoice();
                            AuditingLogBuilder.logInvoicePayment(saInvoiceCloned, invoiceDetails, invoicePayments);
                            saveSAInvoiceListener.onSuccess(new SAInvoiceData(saInvoiceCloned, invoiceDetails, invoicePayments, null, null, null));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception fails the chain with a generic message.
            saveSAInvoiceListener.onFailed();
            new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
            MISACommon.logException(e);
        }
    }
    /**
     * Answer to notifyInvoiceSaved; the flag is always true in this dialog.
     */
    public interface ICommitCouponListener {

        /**
         * invoice đã đc lưu
         *
         * @param success {@code true}
         */
        void onSAInvoiceSaved(boolean success);
    }

    public void setCancelListener(IActionCancel cancelListener) {
        this.cancelListener = cancelListener;
    }
    private double movedRoundingDifference = 0.0;

    /**
     * Also used as the fragment tag when showing, and for PaymentDebitDialog.
     */
    public String getTAG() {
        return TakeMoneyDialogInternational.class.getSimpleName();
    }

    /**
     * Must be called before the dialog is shown, because onViewCreated reads the invoice and order
     * from it.
     */
    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Runs for both the title cancel view and the cancel button.
     */
    @OnClick({R.id.tv_cancel, R.id.btnCancel})
    void clickCancel(View btnTitleCancel) {
        try {

            // The view is disabled briefly so a double tap cannot cancel twice.
            MISACommon.disableViewTemporarily(btnTitleCancel);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickCancel", bundle);
            if (paymentFragment != null) {
                // The parent's payment state is cleared before dismissing; onDismiss clears it
                // again.
                paymentFragment.clearPaymentState();
            }
            // The listener hears about it only after dismissal.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Print-and-finish button. The printer setting must be on; otherwise the PC settings prompt is
     * shown.
     */
    @OnClick(R.id.btnPrintAndFinish)
    void clickPrintAndFinishPayment(View v) {
        try {
            // The button stays disabled for 3000 ms against double taps.
            ViewUtils.disableViewTemporary(v, 3000);
            if (MISACommon.isPrinterSettingEnabled()) {
                // The drawer opens before any QR step or save.
                openCashBox();
                // A QRIS line is paid through QRPaymentDialog first, and printAndAccept runs on
                // success.
                PaymentTypeDetails currentType = paymentsDetailAdapter.getQrisPayment();
                if (currentType != null) {
                    QRPaymentDialog paymentDialog = new QRPaymentDialog(
                        new QRPaymentDialog.IPaymentSuccessListener() {
                            @Override
                            public void onPaymentSuccess() {
                                printAndAccept();
                            }

                            @Override
                            public void onClose() {}
                        });
                    paymentDialog.setInvoice(invoice);
                    paymentDialog.setInvoiceDetails(dataProvider.getSAInvoiceDetailList());
                    paymentDialog.setAmount(currentType.getPaymentValue());
                    paymentDialog.show(getChildFragmentManager());
                } else {
                    printAndAccept();
                }
            } else {
                // No printer set up: only the settings prompt appears.
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Finish button, disabled for 3000 ms. A QRIS line is settled in QRPaymentDialog before
     * acceptAndPay; closing that dialog cancels.
     */
    @OnClick(R.id.btnFinish)
    void clickFinishPayment(View v) {
        try {
            ViewUtils.disableViewTemporary(v, 3000);
            // The QR amount is that line's value.
            PaymentTypeDetails currentType = paymentsDetailAdapter.getQrisPayment();
            if (currentType != null) {
                QRPaymentDialog paymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        acceptAndPay(v);
                    }

                    @Override
                    public void onClose() {
                    }
                });
                paymentDialog.setInvoice(invoice);
                paymentDialog.setInvoiceDetails(dataProvider.getSAInvoiceDetailList());
                paymentDialog.setAmount(currentType.getPaymentValue());
                paymentDialog.show(getChildFragmentManager());
            } else {
                acceptAndPay(v);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Card-reader button; disabled briefly before sending the amount.
     */
    @OnClick(R.id.btnScanCard)
    void clickPaymentWithMPos(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            payByMpos();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nothing is sent to 5Food unless both the data provider and the payment fragment are set. The
     * invoice payments field is passed as it is, even if null.
     */
    void printSavedInvoice(SAInvoice invoice) {
        try {
            if (dataProvider != null) {
                List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                if (paymentFragment != null) {
                    paymentFragment.sendInvoiceTo5Food(invoice, invoiceDetails, invoicePayments, paymentFragment.getSAInvoiceCoupon());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void notifyInvoiceSaved(SAInvoiceCoupon coupon, @Nullable ICommitCouponListener listener) {
        // Without a listener nothing happens, not even closing the progress dialog.
        if (listener == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onSAInvoiceSaved(true);
    }

    /*
     * Nếu order đã thanh toán online với số tiền lớn hơn số tiền phải trả
     * thì khóa các phương thức thanh toán và vô hiệu hóa nút
     * */
    public void checkOverpayment(){
        if (hasOnlinePaymentAmount()) {
            // For example, an online prepayment of 50,000 on a refund of 20,000 locks the tip
            // option and the money-return view.
            double price = hasOnlinePaymentAmount() ? PreciseNumber.add(0.0, order.getPaymentAmountOrderOnline()).getValue() : 0;
            // hasReturnAmount already requires amountToPay <= 0, so any positive prepayment
            // exceeds it.
            if (hasReturnAmount() && price > amountToPay) {
                lockPaymentOption(true);
                // Called after lockPaymentOption because updateButtonsState inside it can enable
                // the money-return view again.
                disableButton();
            }
        }
    }

    void lockCouponAndSave(ILockCouponListener lockCouponListener) {
        try {
            // Created before the coupon check, so the offline and error branches can dismiss it.
            createProgressDialog();
            if (dataProvider != null) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                // Only an active coupon is re-checked; others proceed at once.
                if (isCouponActive(saInvoiceCoupon)) {
                    checkCouponAndSave(lockCouponListener, saInvoiceCoupon);
                } else {
                    notifyInvoiceCanSave(lockCouponListener);
                }
            } else {
                // Without a provider there is no coupon to check.
                notifyInvoiceCanSave(lockCouponListener);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // An exception still lets the save proceed.
            if (lockCouponListener != null) {
                lockCouponListener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * Load view
     *
     */
    protected void initView(View view) {
        try {
            // The action buttons get a minimum width of 120 dp.
            btnScanCard.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnCancel.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnPrintAndFinish.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnFinish.setMinimumWidth(MISACommon.dpToPx(120.0F));
            TextView titleView = view.findViewById(R.id.tv_dialog_title);

            amountText = view.findViewById(R.id.tv_payables);
            customerDetailView = view.findViewById(R.id.tv_customer_detail);
            debtValueView = view.findViewById(R.id.tv_debt_value);
            // One view under two names: moneyReturnView and amountDueView are tv_money_return.
            moneyReturnView = amountDueView = view.findViewById(R.id.tv_money_return);
            // tv_pence_value serves as both deliveryPartnerLabel and discountValueView.
            deliveryPartnerLabel = discountValueView = view.findViewById(R.id.tv_pence_value);
            // tv_excess_cash_value serves as both amountView and adjustmentValueView.
            amountView = adjustmentValueView = view.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTitleView = view.findViewById(R.id.tv_title_suggest_money);
            containerLayout = view.findViewById(R.id.ln_Debt);
            cardLayout = view.findViewById(R.id.lnTip);
            LinearLayout printEntertainView = view.findViewById(R.id.lnPrintEntertain);
            // cbPrintEntertain serves as both cbDebitPayment and debitCheckBox.
            cbDebitPayment = debitCheckBox = view.findViewById(R.id.cbPrintEntertain);
            cardRecyclerView = view.findViewById(R.id.rcv_payments);
            paymentDetailsRecycler = view.findViewById(R.id.rcv_payments_details);
            rcvSuggestMoney = view.findViewById(R.id.rcv_suggest_money);
            cbCashPayment = view.findViewById(R.id.cb_debt);
            // cb_pence serves as both cbCardPayment and discountCheckBox.
            cbCardPayment = discountCheckBox = view.findViewById(R.id.cb_pence);
            // cb_excess_cash serves as both cardCheckBox and adjustmentCheckBox.
            cardCheckBox = adjustmentCheckBox = view.findViewById(R.id.cb_excess_cash);
            titleView.setText(context.getString(R.string.take_money_label_take_money));
            // All these views route through onClick by ID.
            containerLayout.setOnClickListener(this);
            cbCardPayment.setOnClickListener(this);
            cardCheckBox.setOnClickListener(this);

            moneyReturnView.setOnClickListener(this);
            amountView.setOnClickListener(this);

            cbDebitPayment.setOnClickListener(this);

            try {
                // Required printing leaves only the print button; the entertainment row follows
                // the ENTERTAINMENT_NOTE feature.
                if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE)) {
                        printEntertainView.setVisibility(View.VISIBLE);
                    } else {
                        printEntertainView.setVisibility(View.GONE);
                    }
                } else {
                    // Otherwise the print button shows only with a printer set up, and finish
                    // stays visible.
                    if (MISACommon.isPrinterSettingEnabled()) {
                        btnPrintAndFinish.setVisibility(View.VISIBLE);
                        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE)) {
                            printEntertainView.setVisibility(View.VISIBLE);
                        } else {
                            printEntertainView.setVisibility(View.GONE);
                        }
                    } else {
                        btnPrintAndFinish.setVisibility(View.GONE);
                        printEntertainView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // The spinner is set up before its visibility is decided.
            setupBankAccountSpinner();
            updateBankAccountVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public double getAmountExcludingVouchers() {
        List<SAInvoicePayment> voucherPayments = dataProvider.getVoucherPaymentForSaveList();

        double totalVoucher = 0.0;
        if (voucherPayments != null && !voucherPayments.isEmpty()) {
            for (SAInvoicePayment item : voucherPayments) {
                // Deleted payments are skipped; only VOUCHER and MEMBERSHIP rows count.
                if (item.getEEditMode() == EditMode.DELETE) continue;
                if (item.getEPaymentType() == InvoicePaymentType.VOUCHER || item.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                    totalVoucher += item.getAmount();
                }
            }
        }

        // For example, total 200,000 with no tip or discount and 50,000 in vouchers gives 150,000.
        double innerPayment = calculateTotal() - totalVoucher;
        return innerPayment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // Without an invoice the dialog cannot work, so it clears the parent state and
            // dismisses.
            if (invoice == null) {
                if (paymentFragment != null) {
                    paymentFragment.clearPaymentState();
                }
                dismiss();
                return;
            }
            if (dataProvider == null) {
                throw new NullPointerException("ITakeMoneyDataProvider chưa được triển khai!");
            }
            // Order matters: the currencies, then the cards, then the pre-filled lines, which read
            // the card adapter, then the cash tiles, and finally the balance.
            loadCurrencyAndSuggestions(amountToPay);
            initCardList();
            loadPaymentDetails(amountToPay);
            initCashList();
            // Sets amountDue and the option visibility from the pre-filled lines.
            refreshPaymentState();
            updateCurrencyLabels();
            // A refund shows 0 as payable.
            if (amountToPay > 0.0) {

                amountText.setText(MISACommon.formatAmountWithMinDigits(amountToPay));
                updateCurrencyConvertView(amountToPay);
            } else {
                amountText.setText(MISACommon.formatAmountWithMinDigits(0.0));
                updateCurrencyConvertView(0.0);
            }
            checkOverpayment();
            // The print-point row needs a member with a non-zero ID, VIETNAM, an online server, a
            // payment that is not an edit of a paid invoice, and a printer setting.
            if (dataProvider.getCustomer() != null && dataProvider.getCustomer().getMemberShipID() != null && dataProvider.getCustomer().getMemberShipID() != 0L
                    && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && !AppController.isConnectServerOffline && !dataProvider.isEditInvoiceAfterPaid()) {
                if (MISACommon.isPrinterSettingEnabled()) {
                    lnPrintPoint.setVisibility(View.VISIBLE);
                } else {
                    lnPrintPoint.setVisibility(View.GONE);
                }
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }

            // The scan button needs stored cards and the cached card-reader setting.
            if (cards != null && cards.size() > 0) {
                if (CukcukCache.getInstance().getBoolean("Setting_Using_MPOS")) {
                    btnScanCard.setVisibility(View.VISIBLE);
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
            } else {
                btnScanCard.setVisibility(View.GONE);
            }
            refreshCashList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        try {
            bundle = new Bundle();
            // Routes by view ID; the checkbox boxes are disabled briefly against double taps.
            switch (v.getId()) {
                case R.id.ln_Debt:
                    MISACommon.disableViewTemporarily(v);
                    // The debit row toggles or opens the debit dialog.
                    validatePayment();
                    break;
                case R.id.cb_pence:
                    MISACommon.disableViewTemporarily(v);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeDeducted", bundle);
                    onDiscountToggled();
                    break;
                case R.id.cb_excess_cash:
                    MISACommon.disableViewTemporarily(v);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickTipCheckbox", bundle);
                    refreshAmountDue();
                    break;

                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeTipAmount", bundle);
                    MISACommon.disableViewTemporarily(v);
                    showCashKeyboard();
                    break;
                case R.id.tv_money_return:
                    MISACommon.disableViewTemporarily(v);
                    showAmountKeyboard();
                    break;
                // The entertainment box is only logged here; its checked state is read when
                // printing and saving.
                case R.id.cbPrintEntertain:
                    MISACommon.disableViewTemporarily(v);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintEntertainmentNote", bundle);
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe card-reader event; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            // Full-screen dialog on a transparent background.
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            // Không hiển thị bàn phím của hệ thống kể cả khi mở ở chế độ landscape
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        // ButterKnife must bind before initView, which uses the bound buttons.
        ButterKnife.bind(this, view);
        try {
            initView(view);
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels background loads and voucher saves still running.
        disposables.clear();
        // Restores the rounded amounts on the invoice.
        applyRoundingToInvoice();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any dismissal clears the parent's payment state, including dismissal by the system.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (paymentFragment != null) {
                paymentFragment.clearPaymentState();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Result of the card reader. A line is built from the scanned amount and the transaction
     * details, added (replacing the others in single-payment-type mode), and saved straight away
     * without printing. With no card tiles, nothing happens.
     */
    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            PaymentTypeDetails pm = null;
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                for (Card item : cardAdapter.getData()) {
                    // A tile named ATM (case-insensitive) is used when present; otherwise the
                    // generic CARD_NH line.
                    if (item.getCardName().equalsIgnoreCase("ATM")) {
                        pm = new PaymentTypeDetails(item.getCardID(), item.getCardName(), event.data.transAmount, item.getCardType());
                        break;
                    }
                }

                if (pm == null) {
                    pm = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), event.data.transAmount);
                }
                // Reader details are attached so processPayment stores them.
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(event.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(event.data.transCode);
                mPosInfomation.setMPOSDate(event.data.transDate);
                // A missing code becomes empty and a missing date becomes now.
                if (mPosInfomation.getMPOSCode() == null)
                    mPosInfomation.setMPOSCode("");
                if (mPosInfomation.getMPOSDate() == null)
                    mPosInfomation.setMPOSDate(new Date());

                pm.setmPosInfomation(mPosInfomation);
                // Single-payment-type mode leaves only the reader line.
                if (isPaymentEditable()) {
                    paymentsDetailAdapter.removeAllPayments();
                }
                paymentsDetailAdapter.addOrMergePayment(pm);

                refreshPaymentState();

                // Saving starts at once after the coupon check, through confirmPaymentOnly.
                lockCouponAndSave(new ILockCouponListener() {
                    private void proceedWithoutMembership() {
                        confirmPaymentOnly();
                    }

                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            // Membership handling here uses isMemberShipEnabled, as on the print
                            // path.
                            if (!dataProvider.isEditInvoiceAfterPaid()) {
                                if (PermissionManager.getInstance().isMemberShipEnabled() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                                    startPaymentWithMembership(btnScanCard, this::proceedWithoutMembership);
                                } else {
                                    confirmPaymentOnly();
                                }
                            } else {
                                confirmPaymentOnly();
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
            // Reloaded on every resume, so printer changes made in settings apply on return.
            this.printInfo = PrintCommon.getBillPrintInfo();
            setActionButtonsEnabled(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Khởi tạo dữ liệu khi view được tạo
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The parent must be a PaymentFragment; the cast fails otherwise.
            paymentFragment = (PaymentFragment) getParentFragment();

            // The provider must be set before the view is created.
            invoice = dataProvider.getSAInvoiceForSave();
            order = dataProvider.getOrder();


            if (invoice != null) {
                // The stored invoice becomes the before-state for edit history, stamped with the
                // cancel reason and user.
                editingInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
                if (editingInvoice != null) {
                    editingInvoice.setCancelReason(invoice.getCancelReason());
                    editingInvoice.setCancelBy(MISACommon.getCachedUserFullName());
                } else
                    editingInvoice = new SAInvoice();
            }


            // Bank accounts are loaded only when cash payment is allowed; otherwise the list is
            // empty and the row stays hidden.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDepositBankAccount();
            } else bankAccounts = new ArrayList<>();

            // Nothing left but change pending means a refund: amountToPay becomes the negative
            // return amount. For example, return 20,000 gives -20,000.
            if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0)
                amountToPay = invoice.getReturnAmount() * -1;
            else {
                // Otherwise the remaining amount is what is to be paid.
                amountToPay = invoice.getRemainAmount();
                // A rounded invoice keeps its unrounded remaining amount, its unrounded total and
                // the rounding for applyRounding. For example, remaining 10,000 with rounding -400
                // gives paidAmount 10,400.
                if (invoice.getRoundingAmount() != 0) {
                    paidAmount = PreciseNumber.subtract(invoice.getRemainAmount(), invoice.getRoundingAmount()).getValue();
                    cardAmount = PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getRoundingAmount()).getValue();
                    roundingAmount = invoice.getRoundingAmount();
                }
            }

            // An online order's bank account becomes the default, and is cached as the last one
            // used.
            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", order.getBankAccountIDOrderOnline());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    protected int getLayout() {
        return R.layout.dialog_take_money_international;
    }

    /**
     * Hàm tính tổng tiền
     */
    public double calculateTotal() {
        // For example, total 100,000 plus tip 5,000 minus discount 0 gives 105,000.
        return PreciseNumber.add(invoice.getTotalAmount(), adjustmentAmount).minus(discountAmount).getValue();
    }

    /**
     * Hiển thị dialog
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, getTAG());
    }


    /**
     * xử lý trạng thái giao hàng
     */
    void handleDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus ebookingDeliveryStatus, ICommonListener<Object> iCommonListener) {
        try {
            // DELIVERING is advanced to DONE with another call; every other status reports
            // success.
            if (ebookingDeliveryStatus == EBookingDeliveryStatus.DELIVERING) {
                sendBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, iCommonListener);
            } else if (ebookingDeliveryStatus == EBookingDeliveryStatus.DONE) {
                iCommonListener.onSuccess(true);
            } else {
                iCommonListener.onSuccess(true);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint("ValidFragment")
    public TakeMoneyDialogInternational(Context context) {

        // The only place context is set; this constructor must be used for any dialog that is
        // shown.
        try {
            this.context = context;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

}
