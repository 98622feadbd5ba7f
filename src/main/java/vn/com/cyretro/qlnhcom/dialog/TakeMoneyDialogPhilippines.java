/*
 * Collects payment for one sales invoice in a full-screen dialog. The cashier picks cash or card
 * rows, types amounts on the built-in keypad or taps note values, and can keep change as a tip,
 * write off a shortfall or put part of the bill on customer debt. Shared fields (amountDue,
 * remainingAmount, bankAmount, discountAmount, debitAmount) are recomputed from the payment detail
 * adapter by refreshPaymentState and shown by refreshAmountViews. The finish buttons run an order
 * conflict check, a coupon lock and an optional membership point step; processPayment then builds
 * payment rows and saves. setDataProvider must be called before showing, because onViewCreated
 * reads the invoice from the provider.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import android.util.Log;
import java.math.BigDecimal;
import app.printing.CashDrawerOpener;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import android.content.Intent;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import java.util.ArrayList;
import vn.com.cyretro.qlnhcom.business.AddPointBusiness;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.FiveFoodErrorType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import printorder.PrintOrderDialog;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.mpos.MposRequest;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import com.android.volley.VolleyError;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import org.json.JSONObject;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import android.widget.AdapterView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import org.apache.commons.collections4.CollectionUtils;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.enums.PaymentCardType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.DenominationHasConfig;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import butterknife.OnClick;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.popup.popup.RelativePopupWindow;
import vn.com.cyretro.util_common.ViewUtils;
import java.util.Date;
import java.util.UUID;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import butterknife.ButterKnife;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedEvent;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    /**
     * Currency conversion widgets. updateConvertedAmount shows the inline row when exactly one
     * converter currency is configured and the amount is positive, and shows only the icon (which
     * opens showCurrencyConvertPopup) when several are configured.
     */
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    /**
     * Row holding the debt checkbox. updateDebitLayout decides whether it is shown, and a tap on
     * it goes through onClick to validatePaymentBeforeFinish, which toggles the debt.
     */
    private LinearLayout debtLayout;
    /**
     * Tip area. setCashPaymentMode dims and disables it when called with true, and
     * updateCouponVisibility restores full opacity and clickability when the tip option is offered
     * again.
     */
    private LinearLayout containerLayout;
    /**
     * Amount entry box edited by the keypad handlers. initView assigns the same view to edtAmount,
     * so payWithCard reads exactly what onNumberKeyPressed and deleteLastDigit wrote here.
     */
    private MISAEditTextCalculator amountInput;
    /**
     * Scroll arrows of the payment method list. The scroll listener in initCardList swaps their
     * images when the first or last item becomes fully visible.
     */
    private ImageView ivAddCard;
    private ImageView bottomArrowIcon;
    private RecyclerView cardRecycler;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView suggestMoneyRecycler;
    /**
     * Debt checkbox. It is ticked only after PaymentDebitDialog returns an amount, and
     * updateDebitLayout unticks it whenever it hides the debt row.
     */
    private CheckBox cbUnpaid;
    /**
     * Write-off checkbox. While it is ticked, onTransferCheckChanged turns the current shortfall
     * into discountAmount and zeroes the change.
     */
    private CheckBox cbTransfer;
    /**
     * Tip checkbox. initView stores the same view in cbCash, so updateCouponButtons and
     * updateCouponVisibility work on this widget under the other name.
     */
    private CheckBox cashCheckBox;
    /**
     * Entertainment note checkbox (layout id cbPrintEntertain). isSecondCheckBoxChecked reads it
     * when printing, and saveEntertainmentFlag stores its state on the invoice.
     */
    private CheckBox cbCard;
    private BankAccountAdapter bankAccountAdapter;
    private TextView suggestMoneyTextView;
    /**
     * Gate for processInvoicePayment. handlePayWithMembership sets it true at the start of every
     * attempt, and only the "continue without points" answers set it false, which makes the later
     * membership send skip this invoice.
     */
    private boolean canProcessPayment;

    /**
     * True when note values are configured; set by initDenominationList. When true the keypad is
     * hidden, the amount box opens a keyboard dialog, and for Germany a non-cash card first asks
     * for the amount.
     */
    private boolean hasDenominations;

    /**
     * Danh sách tài khoản ngân hàng
     */
    private List<BankAccount> bankAccounts;

    /**
     * Running total of note taps in the denomination grid. It is reset to 0 when cash is chosen in
     * the card list, when a cash row is deleted, and when a quick cash suggestion is tapped.
     */
    private double amountPaid = 0;
    /**
     * Shortfall written off through the write-off checkbox. processPayment subtracts it from the
     * cash row, adds it to the invoice discount and recomputes the total from it.
     */
    private double discountAmount = 0; // giảm doanh thu
    /**
     * Change the customer leaves behind as a tip. processPayment adds it to the cash row, records
     * it as the invoice tip amount and adds an EXPRESS_CASH detail row for it.
     */
    private double bankAmount = 0; //số tiền gửi tại quầy
    /**
     * Change owed to the customer: the negated adapter remaining amount from getChangeAmount, less
     * any part moved to bankAmount. A negative value means the tendered amount still falls short,
     * and processPayment refuses to save in that case.
     */
    private double remainingAmount = 0.0;
    /**
     * Amount placed on customer debt through PaymentDebitDialog. When positive, processPayment
     * adds a DEBIT payment row for it and marks the invoice as a debit invoice.
     */
    private double debitAmount = 0.0;
    private String paymentNote = "";

    /**
     * Set by loadDepositBankAccount only when the invoice's deposit record is found. While true,
     * updateBankAccountVisibility keeps bankAccountId when it hides the bank row, and it locks the
     * spinner when the row is shown.
     */
    private boolean hasBankAccount = false; // Khi bật thì khóa chọn tài khoản ngân hàng
    TextView remainingLabel;

    /**
     * Tài khoản ngân hàng được chọn
     */
    String bankAccountId;
    /**
     * Denomination grid, its title and the numeric keypad. initDenominationList shows either the
     * grid or the keypad, never both.
     */
    private RecyclerView denominationRecycler;
    private LinearLayout keyboardLayout;
    private View denominationContainer;
    /**
     * Turned on only by the print-and-finish button after the conflict check succeeds;
     * saveEntertainmentFlag writes the entertainment checkbox to the database only while it is
     * true.
     */
    boolean isEntertainmentEnabled;
    /**
     * Bill printer settings, reloaded in every onResume and read by
     * checkPrinterConnectionAndPrint, printInvoice and the print-and-finish handler.
     */
    private PrintInfo printInfo;
    /**
     * Set only by the Context constructor; the no-argument constructor leaves it null. It is used
     * for strings, layout managers and dialogs in the init methods.
     */
    private Context context;

    /**
     * Shared wait indicator created by initProgressDialog. lockCouponAndSave and
     * handlePayWithMembership show it, and the coupon and point callbacks dismiss it on their
     * failure paths.
     */
    ProgressDialog progressDialog;
    /**
     * Source of the invoice, detail rows, payments, coupon, customer and order. onViewCreated
     * reads the invoice from it, and onActivityCreated throws (caught and logged) when it has not
     * been set.
     */
    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines _paymentFragment;

    /**
     * Action buttons bound by ButterKnife. setButtonsEnabled toggles cancel, finish and
     * print-and-finish together, and onResume turns them back on.
     */
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnCancel)
    View btnCancel;

    /**
     * initView shows it when printing is mandatory or a printer is configured, and hides plain
     * finish when printing is mandatory.
     */
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    /**
     * Bank account row. updateBankAccountVisibility shows it only while accounts are loaded and at
     * least one non-cash payment row exists.
     */
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    /**
     * Card scan button. onActivityCreated shows it when stored cards exist and the cached
     * Setting_Using_MPOS flag is on; the scan result arrives in onEvent(OnScanCardCompletedEvent).
     */
    @BindView(R.id.btnScanCard)
    View btnScanCard;
    /**
     * Spinner whose selection index maps into bankAccounts. The listener set in
     * initBankAccountSpinner copies the selected account's ID into bankAccountId, which
     * processPayment puts on each non-cash payment row.
     */
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    /**
     * Working invoice read from the data provider in onViewCreated. processPayment clones it
     * before changing status, totals or customer, so this object keeps the values shown when the
     * dialog opened.
     */
    private SAInvoice invoice;
    /**
     * Print dialog opened by printInvoice; closeDialogDelayed dismisses it before finishing the
     * activity.
     */
    private PrintInvoiceDialog printInvoiceDialog;
    //dữ liệu
    private List<SAInvoicePayment> invoicePayments;
    /**
     * Snapshot of the stored invoice with the cancel reason and current user copied in, or a blank
     * invoice when none is stored. onPaymentSuccess passes it as the previous version when writing
     * the edit record.
     */
    private SAInvoice existingInvoice;
    /**
     * Payment method rows. Its remaining amount, cash total and row keys feed getChangeAmount,
     * processPayment's validation and most visibility rules in this dialog.
     */
    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;
    private IActionCancel cancelListener;
    /**
     * Payment methods list: an optional cash entry followed by the stored cards.
     * initPaymentDetails reads its first item to pre-fill a card row, so initCardList must run
     * first.
     */
    private RecycleViewCardAdapter cardAdapter;
    /**
     * Cards loaded from the database only when card payment is enabled. onActivityCreated uses it
     * to decide whether the scan button may appear.
     */
    private List<Card> cards;
    /**
     * Customer picked in the debt dialog. processPayment copies its ID, name and phone onto the
     * saved invoice whenever debitAmount is positive.
     */
    private Customer customer;
    /**
     * Amount to collect, set in onViewCreated: the invoice's remain amount, or the negated return
     * amount when the invoice owes money back to the customer.
     */
    private double amountDue;
    /**
     * Add-points checkbox. handlePayWithMembership calls the add-point service only when it is
     * ticked.
     */
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    /**
     * Add-points row, made visible in onActivityCreated only for member customers under the
     * national, connection, edit and printer rules checked there.
     */
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    /**
     * Bound in initView by layout id: btnApplyCoupon shows the change (tv_money_return),
     * btnApplyVoucher the tip (tv_excess_cash_value), debitAmountView the written-off amount and
     * debtValueText the debt amount.
     */
    private TextView amountTextView, customerDetailText, debtValueText, btnApplyCoupon, debitAmountView, btnApplyVoucher;
    private boolean isDepositApplied;

    /**
     * When true, updateCouponButtons keeps the change field disabled even while the tip checkbox
     * is ticked; refreshPaymentState sets it back to false at the start of each recomputation.
     */
    boolean isCardPaymentOnly = false;

    /**
     * Holds the voucher card save subscription started by processPayment for edits without a new
     * invoice; onDestroy clears it so a late result does not reach a destroyed dialog.
     */
    private final CompositeDisposable cleanupHelper = new CompositeDisposable();
    /**
     * On-screen keypad handler: clear, backspace, decimal separator and digit keys, each editing
     * amountInput's text and cursor. Any exception is logged and the key press is dropped.
     */
    private View.OnClickListener keypadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Xử lý khi click vào number button hoặc back button
            try {
                switch (view.getId()) {
                    case R.id.dialog_key_btnKeyClear:
                        resetCalculatorText();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastDigit();
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        // The separator key is ignored when the text already contains a separator,
                        // so this key can add at most one.
                        if (hasNoDecimalSeparator()) {
                            onNumberKeyPressed(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
                    case R.id.dialog_key_btnKey0:
                    case R.id.dialog_key_btnKey1:
                    case R.id.dialog_key_btnKey2:
                    case R.id.dialog_key_btnKey3:
                    case R.id.dialog_key_btnKey4:
                    case R.id.dialog_key_btnKey5:
                    case R.id.dialog_key_btnKey6:
                    case R.id.dialog_key_btnKey7:
                    case R.id.dialog_key_btnKey8:
                    case R.id.dialog_key_btnKey9:
                    case R.id.dialog_key_btnKey000:
                        // Builds the text as it would read with the key appended at the end,
                        // ignoring the cursor, only to test the size limit; the real insertion at
                        // the cursor happens in onNumberKeyPressed.
                        final String calculatorText = amountInput.getText().toString() + ((TextView) view).getText().toString();
                        final double currentAmount = Math.abs(MISACommon.parseNumber(calculatorText));
                        // Accepts the key while that value stays under 1e15, or when the whole
                        // text is selected, because the key then replaces the text instead of
                        // extending it. For example 200,000,000,000,000 followed by 0 would be
                        // 2e15 and is dropped unless everything is selected.
                        if (isWithinMaxAmount(currentAmount) || (amountInput.getSelectionStart() == 0 && amountInput.getSelectionEnd() == amountInput.getText().length())) {
                            onNumberKeyPressed(((TextView) view).getText().toString());
                        }
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * No-argument constructor needed when the framework recreates the fragment; it leaves context
     * null, which only the Context constructor sets.
     */
    public TakeMoneyDialogPhilippines() {
    }

    /**
     * Post-save steps in order: notify order detail listeners, mark a self-order as paid, print
     * kitchen return items or schedule the close, send the customer SMS, then request auto logout
     * when the payment action is configured for it. printAfterPayment only schedules or defers the
     * close, so the later steps still run.
     */
    private void onInvoiceSaved(SAInvoiceData saInvoiceData) {
        EventBus.getDefault().post(new OnChangeDetailOrder());
        processCurrentOrder();

        printAfterPayment(saInvoiceData.getSaInvoice());

        syncCustomerTel(saInvoiceData.getSaInvoice());

        checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
    }

    /**
     * Entry used after a successful save. Voucher card printing runs first through
     * checkVoucherCard, and its onDone callback then runs onInvoiceSaved, so the post-save steps
     * wait for that print.
     */
    final void saveInvoice(SAInvoiceData saInvoiceData) {
        try {
            checkVoucherCard(saInvoiceData, () -> onInvoiceSaved(saInvoiceData));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Retry or cancel prompt shown when the server cannot be reached during the order conflict
     * check; the passed listener decides between retrying and closing the payment screen.
     */
    private void showConnectionErrorDialog(OnClickDialogListener onClickDialogListener) {
        try {

            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), onClickDialogListener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Forces tip mode: ticks the tip checkbox and, when the argument is true, greys out the tip
     * area and locks the tip and change controls. onCashCheckChanged then moves the whole current
     * change into bankAmount.
     */
    private void setCashPaymentMode(boolean isCardPaymentOnly) {
        cashCheckBox.setChecked(true);
        if (isCardPaymentOnly) {
            containerLayout.setEnabled(false);
            containerLayout.setAlpha(0.5f);
            cashCheckBox.setClickable(false);
            btnApplyVoucher.setClickable(false);
            btnApplyCoupon.setEnabled(false);
            btnApplyCoupon.setBackgroundColor(Color.TRANSPARENT);
        }
        this.isCardPaymentOnly = true;
        onCashCheckChanged();
    }

    /**
     * Toggles the debt option when its row is tapped. Under single-payment-type rules, any
     * voucher, any deposit or any existing payment row blocks it with a message and returns true.
     * Otherwise an unticked box opens PaymentDebitDialog and a ticked one clears the debt; both
     * paths log the click event and return false. onClick does not use the return value.
     */
    private boolean validatePaymentBeforeFinish() {
        if (canUseDeliveryPromotion()) {
            if (hasVoucherPayments()) {
                // Hiển thị cảnh báo nếu có payment voucher
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return true;
            }

            if (hasDeposit()) {
                // The message names the method the deposit was taken with (cash, bank card or
                // transfer); a deposit of another type blocks without a message.
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                }
                return true;

            }

            // Any first payment row blocks the debt: a cash row shows the cash-required message,
            // any other key the card-required one.
            if (paymentDetailAdapter.getData() != null && !paymentDetailAdapter.getData().isEmpty()) {
                PaymentTypeDetails paymentType = paymentDetailAdapter.getData().get(0);
                if (paymentType != null) {
                    if (TextUtils.equals(paymentType.getPaymentKey(), "CASH")) {
                        //Thanh toán bằng tiền mặt mới được phép mua + tặng
                        new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    } else {
                        //Thanh toán bằng thẻ, hiển thị thông báo
                        new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    }
                    return true;
                }
            }
        }

        if (!cbUnpaid.isChecked()) {
            PaymentDebitDialog paymentDebitDialog = new PaymentDebitDialog();
            // The debt dialog caps the amount at the adapter's remaining amount read at the moment
            // it opens.
            paymentDebitDialog.setMaxDebit(paymentDetailAdapter.getRemainingAmount());
            //trong gọi món đã gán khách hàng
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                paymentDebitDialog.setCustomerId(invoice.getCustomerID());
            }
            // A customer already chosen in this dialog overrides the order's customer, because it
            // is applied second.
            if (customer != null) {
                paymentDebitDialog.setCustomerId(customer.getCustomerID());
            }
            paymentDebitDialog.setListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double debitAmount) {
                    // Stores the chosen customer and amount, then recomputes change with the debt
                    // counted; tip and write-off are reset so they do not mix with the debt.
                    TakeMoneyDialogPhilippines.this.customer = customer;
                    TakeMoneyDialogPhilippines.this.debitAmount = debitAmount;
                    // Hands the debt to the adapter before getChangeAmount reads its remaining
                    // amount.
                    paymentDetailAdapter.setSurcharge(debitAmount);
                    remainingAmount = getChangeAmount();
                    discountAmount = 0;
                    bankAmount = 0;
                    // A still-negative change shows 0 in the amount box; otherwise the box shows
                    // the change and the write-off option is hidden.
                    if (remainingAmount < 0) {
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(0d));
                    } else {
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
                        updatePartnerVisibility(false);
                    }
                    refreshAmountViews();
                    // The box is ticked only when the dialog confirms; cancelDebit leaves every
                    // field unchanged.
                    cbUnpaid.setChecked(true);
                }

                @Override
                public void cancelDebit() {
                }
            });
            paymentDebitDialog.show(getChildFragmentManager(), getTAG());
        } else {
            // Unticking removes the debt: customer and debitAmount are cleared, the adapter
            // surcharge reset to 0, and refreshPaymentState recomputes change, tip and write-off.
            this.customer = null;
            cbUnpaid.setChecked(false);
            this.debitAmount = 0.0;
            paymentDetailAdapter.setSurcharge(debitAmount);
            refreshPaymentState();
        }
        // The analytics event is logged for both opening and clearing; a blocked attempt returns
        // earlier and logs nothing.
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickUnpaidCheckbox", bundle);
        return false;
    }

    /**
     * Coupon lock check. Without network the coupon cannot be verified: a message shows, the
     * progress dialog and finish button are restored and the listener is not called, so the save
     * stops. A coupon whose lock time has passed is re-checked on the server; an unexpired one
     * lets the save continue at once.
     */
    private void checkCouponExpiry(ILockCouponListener listener, SAInvoiceCoupon saInvoiceCoupon) {
        // nếu1 pos ban không có mạng, thì ko thể kiem tra dc coupon nên chặn luôn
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
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            checkCouponCode(saInvoiceCoupon, listener);
        } else {
            listener.onSAInvoiceCanSave();
        }
    }

    /**
     * Lets the cashier type the tip; the keyboard starts from the tip label's current value.
     */
    private void editCashAmount() {
        try {
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(btnApplyVoucher.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                                // Splits the current change, read fresh from the adapter, between
                                // tip and change. With change 50: entering 30 gives tip 30 and
                                // change 20; entering 80 caps the tip at 50 and leaves change 0.
                                // Only the labels are updated here.
                                remainingAmount = getChangeAmount();
                                if (amount > remainingAmount) {
                                    bankAmount = remainingAmount;
                                    remainingAmount = 0;
                                } else {
                                    bankAmount = amount;
                                    remainingAmount = remainingAmount - bankAmount;
                                }
                                btnApplyCoupon.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
                                btnApplyVoucher.setText(MISACommon.formatAmountWithMinDigits(bankAmount));
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows the amount in another currency. amount is the main-currency amount to convert; zero or
     * less hides both the row and the icon.
     */
    private void updateConvertedAmount(double amount) {
        try {

            // True when the invoice has a delivery promotion that is not received in cash; the
            // icon then stays visible so the popup can show the promotion figures.
            boolean hasPromotionCard = !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0;

            List<CurrencyConverterModel> currencyConverterModels = MISACommon.dbOptionValues.getCurrencyConverter();
            if (amount > 0) {
                if (currencyConverterModels != null && currencyConverterModels.size() > 0) {
                    if (currencyConverterModels.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);
                        if (!hasPromotionCard) ivShowCurrencyConvert.setVisibility(View.GONE);

                        CurrencyConverterModel currencyConverterModel = currencyConverterModels.get(0);
                        double rate = currencyConverterModel.getExchangeRate();

                        // With a positive rate the amount is divided by it: 1,000 at rate 50 shows
                        // 20 in the converted currency. A zero or negative rate shows the plain
                        // labels and 0.
                        if (rate > 0) {
                            tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.take_money_label_remain_amount), MISACommon.dbOptionValues.getMainCurrency()));
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), currencyConverterModel.getCurrencyID()));

                            tvConvertAmount.setText(MISACommon.formatConvertedAmount(PreciseNumber.divide(amount, rate).getValue(), false));
                        } else {
                            tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(MISACommon.formatAmountWithMinDigits(0.0));
                        }
                    } else {
                        // Tổng tiền lớn hơn 0, khách hàng có nhiều hơn 1 loại tiền, hiển thị link để khách hàng xem
                        llConvertAmount.setVisibility(View.GONE);
                        // Several currencies: the inline row is hidden and the icon opens a popup
                        // listing each conversion.
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                } else {
                    llConvertAmount.setVisibility(View.GONE);
                    if (!hasPromotionCard) {
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                    }
                }
            } else {
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }

            // The click listener is replaced on each call and captures this call's amount and
            // currency list; it does nothing when that amount is not positive.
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

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lets the cashier type how much change to hand back; whatever is not returned becomes tip.
     * The keyboard starts from the change label's value.
     */
    private void editCardAmount() {
        try {
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(btnApplyCoupon.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                                // With change 50: entering 20 gives change 20 and tip 30. Entering
                                // more than the change sets the tip to 0 and leaves the full
                                // change. Only the labels are updated here.
                                remainingAmount = getChangeAmount();
                                if (amount > remainingAmount) {
                                    bankAmount = 0;
                                } else {
                                    bankAmount = remainingAmount - amount;
                                    remainingAmount = amount;
                                }
                                btnApplyCoupon.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
                                btnApplyVoucher.setText(MISACommon.formatAmountWithMinDigits(bankAmount));
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Copies the cached invoice auto ID codes onto the invoice
    private void applyInvoiceAutoId(SAInvoice saInvoice) {
        try {
            // A missing cached auto ID leaves the invoice as it is. processPayment calls this on
            // the clone it saves, and saveAndPrintInvoice calls it again before printing, so both
            // carry the codes.
            InvoiceAutoID invoiceAutoID = MISACommon.getCachedInvoiceAutoId();
            if (invoiceAutoID != null) {
                saInvoice.setMINCode(invoiceAutoID.getMINCode());
                saInvoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                saInvoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                saInvoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                saInvoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                saInvoice.setAutoNumber(invoiceAutoID.getAutoNumber());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Callback run after the cancel button has dismissed the dialog.
     */
    public interface IActionCancel {
        void onCancel();
    }

    /**
     * Continuation run once any applied coupon is known to be usable; lockCouponAndSave,
     * checkCouponExpiry and checkCouponCode call it on their success paths.
     */
    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    /**
     * Continuation run by handlePayWithMembership when point verification and point adding have
     * succeeded, were not needed, or the cashier chose to continue without them.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    private RecyclerView paymentsRecycler;

    /**
     * Set by the savePayment callbacks just before saving; the split-payment save passes it to the
     * local store.
     */
    private boolean isContinuousRefNo = false;

    /**
     * Parent payment fragment, taken from getParentFragment in onViewCreated; fragmentPhilippines
     * holds the same reference.
     */
    PaymentFragmentPhilippines paymentFragment;


    /**
     * Tells the server that the coupon was used by this invoice, sending the coupon code and ID
     * with the order ID and the invoice RefID and RefNo. The outcome is only logged; no retry or
     * screen change follows either result.
     */
    private void commitCoupon(SAInvoiceCoupon couponCode, SAInvoice sainvoice) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(couponCode.getCouponCode());
        param.setCouponCodeId(couponCode.getCouponID());
        param.setOrderId(sainvoice.getOrderID());
        param.setSARefId(sainvoice.getRefID());
        param.setSARefNo(sainvoice.getRefNo());
        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput object) {
                if (object != null) {
                    try {
                        Log.d("CommitCoupon", object.isSuccess() + "");
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

            }

            @Override
            public void onError(RequestError error, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });


    }

    /**
     * Renumbers the detail rows 0, 1, 2 and so on in list order so the saved sort order matches
     * the list being sent; null or empty lists are left alone.
     */
    private void updateSortOrder(List<SAInvoiceDetail> detailList) {
        if (detailList != null && !detailList.isEmpty()) {
            for (int i = 0; i < detailList.size(); i++) {
                detailList.get(i).setSortOrder(i);
            }
        }
    }

    /**
     * Nút thanh toán (xử lý cho nút thanh toán -> save phiếu)
     */
    final void onPaymentClick(View view) {
        // The cash drawer is opened first, before savePayment reports whether the save may go
        // ahead.
        openCashBoxIfNeeded();
        if (paymentFragment != null) {
            // savePayment chooses between continuous and normal numbering; both continuation
            // callbacks record that choice in isContinuousRefNo and then save with printing. A
            // numbering conflict is handed back to the parent fragment.
            paymentFragment.savePayment(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        paymentFragment.handleRefNoConflict();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isContinuousRefNo = true;
                        saveInvoiceAndPrint(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onContinueSavePayment(boolean isContinuousRefNo) {
                    try {
                        TakeMoneyDialogPhilippines.this.isContinuousRefNo = isContinuousRefNo;
                        saveInvoiceAndPrint(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                    // Re-enables the tapped view so the cashier can try again after a numbering
                    // error.
                    view.setEnabled(true);
                }

                @Override
                public void onSavePaymentBillDraft(boolean isSaveBillDraft) {

                }
            });
        }
    }

    /**
     * Hiển thị chi tiết thanh toán
     */
    private void refreshAmountViews() {
        // Copies the amount fields to their labels: change, debt, write-off and tip, then the
        // amount box and customer line.
        try {
            btnApplyCoupon.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
            debtValueText.setText(MISACommon.formatAmountWithMinDigits(debitAmount));
            debitAmountView.setText(MISACommon.formatAmountWithMinDigits(discountAmount));
            btnApplyVoucher.setText(MISACommon.formatAmountWithMinDigits(bankAmount));
            // When nothing is left to pay the box shows 0 with the cursor at the end; otherwise it
            // shows the remaining amount fully selected, so the next key press replaces it (see
            // the size check in keypadClickListener).
            if (paymentDetailAdapter.getRemainingAmount() < 0)
            {
                amountInput.setText(MISACommon.formatAmountWithMinDigits(0d));
                amountInput.setSelection(amountInput.getText().length());

            }
            else {
                amountInput.setText(MISACommon.formatAmountWithMinDigits(paymentDetailAdapter.getRemainingAmount()));
                amountInput.setSelection(0,amountInput.getText().length());
            }

            // The customer line shows only the name; a customer without a name leaves the line
            // empty but visible.
            if (customer == null) {
                customerDetailText.setText("");
                customerDetailText.setVisibility(View.GONE);
            } else {
                customerDetailText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName()))
                    sb.append(customer.getCustomerName());
                customerDetailText.setText(sb.toString());
            }

            updateCouponButtons();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // nút thanh toán và hoàn tất
    void payAndFinish(View v) {
        // Same flow as onPaymentClick but ends in saveInvoiceAndFinish and does not open the
        // drawer; the numbering-error and draft callbacks do nothing here.
        try {
            if (paymentFragment != null) {
                paymentFragment.savePayment(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.handleRefNoConflict();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            saveInvoiceAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            TakeMoneyDialogPhilippines.this.isContinuousRefNo = isContinuousRefNo;
                            saveInvoiceAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isSaveBillDraft) {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý update thêm detail
     */
    private void addPaymentDetail(PaymentTypeDetails paymentDetail) {
        // Non-cash, non-transfer rows go through InputCardNumberDialog first when card details
        // must be recorded, and the row is added only if the cashier accepts there. In both paths
        // the row is added or merged, then change, visibility and the bank account row are
        // refreshed.
        if (!TextUtils.equals(paymentDetail.getPaymentKey(), "CASH") &&
                !TextUtils.equals(paymentDetail.getPaymentKey(), "TRANSFER") &&
                PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
            InputCardNumberDialog dialog = new InputCardNumberDialog(paymentDetail);
            dialog.setCallBack(new InputCardNumberDialog.CallBack() {
                @Override
                public void onAccept(PaymentTypeDetails obj) {
                    paymentDetailAdapter.addOrMergePayment(obj);
                    refreshPaymentState();
                    updateBankAccountVisibility();
                }
            });
            dialog.show(getFragmentManager(), dialog.getTag());
        } else {
            paymentDetailAdapter.addOrMergePayment(paymentDetail);
            refreshPaymentState();
            updateBankAccountVisibility();
        }
    }

    // Nút thanh toán và tiếp tục
    private void payAndContinue() {
        // Variant used after a card scan; ends in saveInvoiceAndContinue and, like payAndFinish,
        // opens no drawer.
        try {
            if (paymentFragment != null) {
                paymentFragment.savePayment(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.handleRefNoConflict();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            saveInvoiceAndContinue();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            TakeMoneyDialogPhilippines.this.isContinuousRefNo = isContinuousRefNo;
                            saveInvoiceAndContinue();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isSaveBillDraft) {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reports a booking delivery status to the server, for orders with a booking delivery ID only;
     * without one it returns and the listener is not called. A response and an error both continue
     * into updateDeliveryStatus, so a server failure does not stop the payment.
     */
    private void updateBookingDeliveryStatus(final Order order, final SAInvoice invoice,
                                             final EBookingDeliveryStatus deliveryStatus, final ICommonListener<Object> listener) {
        if (order.getBookingDeliveryID() == null || order.getBookingDeliveryID().isEmpty()) {
            return;
        }

        // Đồng bộ
        final BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(deliveryStatus.getType());
        param.setOrderID(order.getOrderID());
        param.setBookingDeliveryID(order.getBookingDeliveryID());
        param.setDeviceType(DevicePlatform.IOS.getValue());
        param.setRefID(invoice.getRefID());
        param.setRefNo(invoice.getRefNo());
        // The invoice date is sent formatted with its time zone, along with the invoice RefID and
        // RefNo.
        param.setRefDate(MISACommon.formatDateTimeWithZone(invoice.getRefDate()));

        CommonService.getInstance()
                .updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult object) {
                        updateDeliveryStatus(order, invoice, deliveryStatus, listener);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        updateDeliveryStatus(order, invoice, deliveryStatus, listener);
                    }
                });
    }

    /**
     * Xử lý phím được nhấn trên bàn phím số
     */
    private void onNumberKeyPressed(String key) {
        // Inserts one keypad key at the cursor and regroups the number, keeping the cursor after
        // the inserted key. The examples below assume a comma grouping separator and a dot decimal
        // separator; the real ones come from the locale symbols.
        try {
            String inputString = amountInput.getText().toString();
            // Empty or 0 text is replaced rather than extended: the separator gives 0 followed by
            // it, the key matching the key000 string gives a single 0, and any other key gives
            // itself.
            if (inputString.length() == 0 || inputString.equals("0")) {
                String stringToSet = key;
                if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator())))
                    stringToSet = "0" + key;
                else if (key.equals(getString(R.string.key000)))
                    stringToSet = "0";

                amountInput.setText(stringToSet);
                amountInput.setSelection(stringToSet.length());

                return;
            }

            int lengthDiff = 0;

            int cursorPosition = amountInput.getSelectionStart();
            int endIndex = amountInput.getSelectionEnd();

            // A leading minus sign is set aside and the cursor indices moved one left (not below
            // 0), so the formatting below sees digits only; the sign is put back at the end.
            boolean isNegative = false;
            if (inputString.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                isNegative = true;
                inputString = inputString.substring(1);
                cursorPosition = cursorPosition - 1;
                endIndex = endIndex - 1;
                if (endIndex < 0)
                    endIndex = 0;
                if (cursorPosition < 0)
                    cursorPosition = 0;
            }

            // Separator with the cursor at the end: the separator is appended to the unformatted
            // prefix, because formatAmountInput would drop a trailing separator.
            boolean isCursorAtEnd = false;
            //Phím là dấu thập phân
            if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                //TH - Cursor nằm ở cuối
                if (endIndex == inputString.length()) {
                    //Lấy ra đoạn đầu
                    String subStart = inputString.substring(0, cursorPosition);
                    String subStartReFormat = formatAmountInput(subStart);
                    lengthDiff = subStartReFormat.length() - subStart.length();

                    // For example 1,234 becomes 1,234. with the cursor right after the dot.
                    String subEndReFormat = subStart + key;
                    inputString = subEndReFormat;
                } else {
                    //TH - cursor không nằm ở cuối
                    //Nếu phần sau cursor không có dấu và có giá trị bằng 0
                    if (!inputString.substring(endIndex).contains(getString(R.string.common_label_plus)) &&
                            !inputString.substring(endIndex).contains(getString(R.string.common_label_minus)) &&
                            MISACommon.parseNumber(inputString.substring(endIndex)) == 0 &&
                            key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {

                        isCursorAtEnd = true;
                    }

                    // Separator inside the text: it is inserted at the selection and the result
                    // reformatted, which cuts fraction digits beyond the configured count. When
                    // the part after the cursor was zero-valued and unsigned, the separator is
                    // appended again after formatting and the cursor goes to the end.
                    String subStart = inputString.substring(0, cursorPosition) + key + inputString.substring(endIndex);
                    String subStartIsFormat = formatAmountInput(subStart);
                    lengthDiff = subStartIsFormat.length() - subStart.length();

                    if (isCursorAtEnd)
                        inputString = subStartIsFormat + String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    else
                        inputString = subStartIsFormat;
                }

            } else {
                if (MISACommon.parseNumber(inputString.substring(endIndex)) == 0 &&
                        key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    isCursorAtEnd = true;
                }
                // zeroDecimal is the separator followed by 0, used to keep a typed fraction zero
                // visible after reformatting.
                String zeroDecimal = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + "0";

                //Nhập số 0 ở cuối ngay sau dấu thập phân: giữ lại phần thập phân sau khi định dạng
                if (key.equals("0") &&
                        endIndex == amountInput.length() &&
                        (inputString.substring(endIndex - 1).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator())) ||
                        (endIndex >= 2 && inputString.substring(endIndex - 2).equals(zeroDecimal)))) {

                    // Typing 0 at the end right after a separator (or after separator and 0) would
                    // be lost by the formatter, so the reformatted number gets the separator and
                    // one 0 appended: 12. plus 0 becomes 12.0 with the cursor at the end.
                    isCursorAtEnd = true;
                    String subStartReformat = formatAmountInput(inputString);
                    lengthDiff = subStartReformat.length() - inputString.length();
                    inputString = subStartReformat + zeroDecimal;
                } else {
                    //Nối string
                    inputString = inputString.substring(0, cursorPosition) + key + inputString.substring(endIndex);
                    // Ordinary key: insert at the selection, replacing any selected text, regroup,
                    // and remember how many grouping characters were added or removed.
                    String subStartReformat = formatAmountInput(inputString);
                    lengthDiff = subStartReformat.length() - inputString.length();
                    inputString = subStartReformat;
                }
            }

            //Thêm lại dấu âm
            if (isNegative) {
                // The restored minus sign adds one character, so lengthDiff grows by one.
                lengthDiff = lengthDiff + 1;
                inputString = String.format("%s%s", getString(R.string.common_label_minus), inputString);
            }

            //Gắn lại text và chỉnh lại cursor position
            amountInput.setText(inputString);
            // Cursor placement: at the end when flagged, right after a typed separator, otherwise
            // after the inserted key corrected for the grouping change.
            if (isCursorAtEnd)
                amountInput.setSelection(inputString.length());
            else if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator())))
                amountInput.setSelection(cursorPosition + key.length());
            else {
                // Typing 9 after 999 gives 9999, regrouped to 9,999 (one longer); the cursor moves
                // from 3 to 3 + 1 + 1 = 5, clamped to the text length.
                int position = cursorPosition + key.length() + lengthDiff;
                if (position > inputString.length())
                    position = inputString.length();
                amountInput.setSelection(position);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Báo cho listener là hóa đơn đã có thể lưu
     */
    private void notifyCanSaveInvoice(ILockCouponListener listener) {
        // Continues the save directly when no coupon needs checking; a null listener is ignored.
        if (listener != null) {
            listener.onSAInvoiceCanSave();
        }
    }

    /**
     * Thực hiện đồng bộ tel
     */
    final void syncCustomerTel(final SAInvoice saInvoice) {

        // Runs sendSmsToCustomer only when the current order has both a customer ID and a phone
        // number, passing it the saved invoice's customer phone.
        try {
            Order order = dataProvider.getOrder();
            if (order != null &&
                    !MISACommon.isNullOrEmpty(order.getCustomerID()) &&
                    !MISACommon.isNullOrEmpty(order.getCustomerTel())) {
                sendSmsToCustomer(saInvoice.getCustomerTel());
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lấy số tiền cần trả lại cho khách
     *
     * @return số tiền cần trả lại cho khách
     */
    private double getChangeAmount() {
        // Negates the adapter's remaining amount: a remaining of -20 (20 paid beyond the total)
        // gives change 20, and a remaining of 30 gives -30, meaning 30 is still due. Zero and any
        // exception give 0.
        double returnAmount = 0;

        try {

            double tmpRemain = paymentDetailAdapter.getRemainingAmount();
            if (tmpRemain != 0) {
                returnAmount = DecimalMath.multiply(tmpRemain, -1d);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return returnAmount;
    }

    /**
     * Wraps payWithCard so a failure while adding the row is logged instead of reaching the card
     * list's click handler.
     */
    private void onCardSelected(Card card) {
        try {
            payWithCard(card);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only the print-and-finish path sets isEntertainmentEnabled, so only then is the
     * entertainment checkbox state written to the invoice and its extension in the database; a
     * failure is logged and does not affect the payment.
     */
    private void saveEntertainmentFlag(SAInvoice saInvoice) {
        if (isEntertainmentEnabled) {
            try {
                SAInvoiceExtension entertainmentValue = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(saInvoice.getRefID());
                saInvoice.setPrintEntertainment(cbCard.isChecked());
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(saInvoice, entertainmentValue);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Giới hạn số tiền thanh toán bằng điểm theo số tiền còn phải thu
     */
    private void adjustPaymentPointAmount() {
        adjustPaymentPointAmount(invoice);
    }

    /**
     * Caps the point payment against the given invoice's totals.
     */
    private void adjustPaymentPointAmount(SAInvoice invoice) {

        // A point payment that is missing or marked for deletion counts as absent and is left
        // untouched.
        boolean isPaymentPointValid = dataProvider.getSAInvoicePaymentPoint() != null && dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue();

        double sainvoicePayment = 0;
        if (isPaymentPointValid)
            sainvoicePayment = dataProvider.getSAInvoicePaymentPoint().getAmount();

        //Số tiền được phép thu = tổng tiền - voucher - tiền đặt cọc
        double totalMoneyNeed = PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue();

        // Each subtraction is floored at 0. Total 100, vouchers 30 and deposit 50 leave 20
        // collectable, so a 40 point payment is cut to 20; vouchers of 120 leave 0 and cut it to
        // 0. A point payment below the limit is kept as is.
        totalMoneyNeed = Math.max(totalMoneyNeed, 0);

        totalMoneyNeed = PreciseNumber.subtract(totalMoneyNeed, invoice.getDepositAmount()).getValue();

        if (totalMoneyNeed < 0) {
            totalMoneyNeed = 0;
        }

        if (isPaymentPointValid) {
            double paymentCanApply = sainvoicePayment > totalMoneyNeed ? totalMoneyNeed : sainvoicePayment;
            dataProvider.getSAInvoicePaymentPoint().setAmount(paymentCanApply);
        }
    }

    /**
     * Print variant of the save: processPayment receives a PaymentSaveListener bound to this
     * dialog.
     */
    private void saveInvoiceAndPrint(final View v) {
        processPayment(new PaymentSaveListener(this));
    }


    //Ẩn/hiện bank account
    private void updateBankAccountVisibility() {
        // The bank row appears only when accounts exist and at least one non-cash payment row is
        // present. When hidden, the chosen account is cleared unless a deposit fixed it; when
        // shown, a default account is selected and the spinner is locked when the deposit supplies
        // the account.
        try {
            if (bankAccounts == null || bankAccounts.size() == 0 || paymentDetailAdapter == null ||
                    paymentDetailAdapter.allPaymentsMatchKey("CASH") ||
                    paymentDetailAdapter.getData().size() == 0) {

                llBankAccount.setVisibility(View.GONE);
                if (!hasBankAccount)
                    bankAccountId = "";
                return;
            }

            llBankAccount.setVisibility(View.VISIBLE);

            selectDefaultBankAccount();
            if (hasBankAccount) {
                spnBankAccount.setEnabled(false);
                spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
            } else {
                spnBankAccount.setEnabled(true);
                spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Print-and-finish continuation after the coupon lock. When the invoice is not a paid one
     * being edited and membership is allowed, the point step runs first; every path ends in
     * payAndFinish.
     */
    private void onPrintAndFinishClick() {
        lockCouponAndSave(new ILockCouponListener() {
            @Override
            public void onSAInvoiceCanSave() {
                if (!dataProvider.isEditInvoiceAfterPaid()) {
                    if (PermissionManager.getInstance().isMemberShipAllowed()) {
                        handlePayWithMembership(btnPrintAndFinish, new IPaymentWithMembershipListener() {
                            @Override
                            public void onContinuePayment() {
                                payAndFinish(btnPrintAndFinish);
                            }
                        });
                    } else {
                        payAndFinish(btnPrintAndFinish);
                    }
                } else {
                    payAndFinish(btnPrintAndFinish);
                }
            }
        });
    }

    /**
     * Xử lý thanh toán và giữ lại trên màn hình
     */
    private void saveInvoiceAndContinue() {
        // Same save as the other two entry points, differing only in the listener passed to
        // processPayment.
        processPayment(new CloseSaveListener(this));
    }

    // Số tiền phải nhỏ hơn 1e15
    private boolean isWithinMaxAmount(double amount) {
        // True only for amounts strictly below 1e15, compared through BigDecimal so large doubles
        // compare exactly; compareTo returns 1 when the limit is larger. Any exception counts as
        // over the limit.
        try {
            return BigDecimal.valueOf(1e15).compareTo(BigDecimal.valueOf(amount)) == 1;

        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }

    }

    /**
     * Opens the cash drawer only when the payment rows include cash and the cached setting asks
     * for it; the drawer connection uses the current bill printer settings.
     */
    private void openCashBoxIfNeeded() {
        try {
            if (this.paymentDetailAdapter.getCashTotal() > 0 &&
                    CukcukCache.getInstance().getBooleanOrDefault("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                PrintInfo printInfo = PrintCommon.getBillPrintInfo();
                CashDrawerOpener cashDrawerOpener = new CashDrawerOpener(context, printInfo);
                cashDrawerOpener.connect();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Xử lý thanh toán và thu tiền xong thoát dialog
     */

    private void saveInvoiceAndFinish() {
        // Finish variant; processPayment reports its outcome to an InvoiceSaveListener bound to
        // this dialog.
        processPayment(new InvoiceSaveListener(this));
    }
    TextView tvSummary;
    private double transferAmount = 0.0;
    private double cashAmount = 0.0;

    // Checks whether the selected card matches the way the deposit was paid
    private boolean isCardAllowed(Card card) {
        try {
            // These checks apply only under single-payment-type rules. Vouchers block every card.
            // A deposit taken by transfer or bank card blocks cash, and one taken in cash blocks
            // every non-cash card; without a deposit, an existing debt blocks every card. A
            // non-cash card on a transfer or card deposit passes.
            if (canUseDeliveryPromotion()) {
                if (hasVoucherPayments()) {
                    new ToastMessageDialog(getActivity(),
                            getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_voucher_payment_required))
                            .show();
                    return false;
                }
                if (hasDeposit()) {
                    if (TextUtils.equals(card.getCardID(), "CASH") && invoice.getDepositRefType()
                            == vn.com.cyretro.qlnhcom.enums.CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        new ToastMessageDialog(getActivity(),
                                getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_transfer_payment_required))
                                .show();
                        return false;
                    }
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == vn.com.cyretro.qlnhcom.enums.CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new ToastMessageDialog(getActivity(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_card_payment_required))
                                    .show();
                            return false;
                        }
                    } else if (invoice.getDepositRefType() == vn.com.cyretro.qlnhcom.enums.CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                        new ToastMessageDialog(getActivity(),
                                getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_cash_payment_required))
                                .show();
                        return false;
                    }
                } else if (debitAmount > 0.0) {
                    new ToastMessageDialog(getActivity(),
                            getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_debit_payment_required)).show();
                    return false;
                }
            }
        } catch (Exception e) {
            // A failure during the checks is logged and the card is allowed.
            MISACommon.logException(e);
        }
        return true;
    }

    // Makes sure the printer can be reached before printing
    private void checkPrinterConnectionAndPrint() {
        PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
        // Printing through the PC needs the hub ID, IP and port all set; otherwise the PC settings
        // prompt appears and the payment does not start.
        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInfoList != null
                && printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            if (!MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC()) && !MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC())
                    && !MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC())) {
                onPrintAndFinishClick();
            } else {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
            }
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            // Direct printing needs an IP or MAC address; without one the printer settings prompt
            // appears instead of paying.
            showPrintSettingConfirm();
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            // A Wi-Fi printer requires a Wi-Fi connection. The prompt only opens the system
            // settings screen, and the cashier has to press the button again afterwards.
            if (vn.com.cyretro.qlnhcom.common.NetworkUtils.isWifiConnected(getActivity())) {
                onPrintAndFinishClick();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getContext(),
                        getString(vn.com.cyretro.qlnh.com.R.string.print_common_message_confrim_setting_wifi),
                        getString(vn.com.cyretro.qlnh.com.R.string.common_btn_yes),
                        getString(vn.com.cyretro.qlnh.com.R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int anyInteger) {
                        TakeMoneyDialogPhilippines.this.startActivity(new Intent("android.settings.SETTINGS"));
                    }

                    @Override
                    public void clickButtonNegative(int anyInteger) {}
                });
                dialog.setShowCloseButton(false);
                dialog.setTitle(getString(vn.com.cyretro.qlnh.com.R.string.url_app));
                dialog.show(getChildFragmentManager());
            }
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            // A Bluetooth printer requires Bluetooth to be on; accepting the prompt switches it on
            // but does not resume the payment.
            if (vn.com.cyretro.qlnhcom.common.BluetoothUtils.isBluetoothEnabled(getContext())) {
                onPrintAndFinishClick();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getContext(),
                        getString(vn.com.cyretro.qlnh.com.R.string.print_common_message_confrim_setting_bluetooth),
                        getString(vn.com.cyretro.qlnh.com.R.string.common_btn_yes),
                        getString(vn.com.cyretro.qlnh.com.R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int anyInteger) {
                        vn.com.cyretro.qlnhcom.common.BluetoothUtils.setBluetoothEnabled(TakeMoneyDialogPhilippines.this.getContext(), true);
                    }

                    @Override
                    public void clickButtonNegative(int anyInteger) {}
                });
                dialog.setShowCloseButton(false);
                dialog.setTitle(getString(vn.com.cyretro.qlnh.com.R.string.url_app));
                dialog.show(getChildFragmentManager());
            }
        } else {
            // Other connection types are not checked before paying.
            onPrintAndFinishClick();
        }
    }

    private void noOp() {}

    /**
     * Tip checkbox handler: when ticked, all current change becomes tip (change 15 gives tip 15
     * and change 0); when unticked the tip is dropped and the change shows again.
     */
    private void onCashCheckChanged() {
        try {
            remainingAmount = getChangeAmount();
            if (cashCheckBox.isChecked()) {
                bankAmount = remainingAmount;
                remainingAmount = 0.0;
            } else {
                bankAmount = 0.0;
            }
            refreshAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Write-off handler: a negative change is the shortfall, so change -5 gives a write-off of 5
     * and change 0, and the debt row is hidden while no debt exists. Unticking shows the debt row
     * again and restores the change from the adapter.
     */
    private void onTransferCheckChanged() {
        try {
            if (cbTransfer.isChecked()) {
                if (debitAmount == 0.0) {
                    updateDebitLayout(false);
                }
                discountAmount = remainingAmount * -1.0;
                remainingAmount = 0.0;
            } else {
                updateDebitLayout(true);
                discountAmount = 0.0;
                remainingAmount = getChangeAmount();
            }
            refreshAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Compares the order with its latest saved state before paying
    private void checkOrderConflict(Order order, ConflictResult result) {
        try {
            // Editing a paid invoice skips the check and succeeds at once.
            if (paymentFragment.isEditMode) {
                result.success();
            } else if (PermissionManager.getInstance().canServeMultiDishes()) {
                // With multi-dish serving the latest order is fetched from the server: paid,
                // canceled, a changed total or a missing order each report a conflict, and any
                // error reports UNKNOWN_EXCEPTION.
                if (MISACommon.isNetworkConnected(getContext())) {
                    SaveOrderDataBussines.getInstance()
                            .getOrderLatestFromServer(order.getOrderID(), DataScope.ALL, vn.com.cyretro.qlnhcom.enums.OrderEditAction.PAYMENT,
                            new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void error() {
                            result.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            result.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> list) {
                            try {
                                if (list != null && list.size() > 0 && list.get(0).getLatestOrder() != null) {
                                    Order latestOrder = list.get(0).getLatestOrder();
                                    if (latestOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                        result.conflict(PushEventType.INVOICE_PAID);
                                    } else if (latestOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                        result.conflict(PushEventType.ORDER_IS_CANCEL);
                                    } else if (latestOrder.getTotalAmount() != order.getTotalAmount()) {
                                        result.conflict(PushEventType.INVOICE_CHANGED);
                                    } else {
                                        result.success();
                                    }
                                } else {
                                    result.conflict(PushEventType.INVOICE_DELETE);
                                }
                            } catch (Exception e) {
                                result.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                MISACommon.logException(e);
                            }
                        }
                    });
                } else {
                    // Offline: the retry button runs this check again with the same order and
                    // callback, and the cancel button closes the payment screen.
                    showConnectionErrorDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int anyInteger) {
                            try {
                                TakeMoneyDialogPhilippines.this.paymentFragment.dismissAndFinish();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int anyInteger) {
                            try {
                                TakeMoneyDialogPhilippines.this.checkOrderConflict(order, result);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                // Otherwise the local database copy is compared. Paid, canceled and deleted orders
                // are handed to paymentFragment.notifyOrderChanged and result is not called; only
                // a changed total goes through result.conflict.
                Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (orderByOrderID != null) {
                    if (orderByOrderID.getEOrderStatus() == OrderStatus.PAID) {
                        paymentFragment.notifyOrderChanged(PushEventType.INVOICE_PAID, orderByOrderID);
                    } else if (orderByOrderID.getEOrderStatus() == OrderStatus.CANCELED) {
                        paymentFragment.notifyOrderChanged(PushEventType.INVOICE_CANCEL, orderByOrderID);
                    } else if (order.getTotalAmount() != orderByOrderID.getTotalAmount()) {
                        result.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        result.success();
                    }
                } else {
                    paymentFragment.notifyOrderChanged(PushEventType.INVOICE_DELETE, orderByOrderID);
                }
            }
        } catch (Exception e) {
            // Any exception is reported as an UNKNOWN_EXCEPTION conflict and logged.
            result.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(e);
        }
    }

    /**
     * Disables the three buttons before printing; onResume enables them again. Auto ID codes are
     * copied first so the printout carries them, then the print goes to the PC or to the in-app
     * print dialog according to the bill print setting.
     */
    final void saveAndPrintInvoice(SAInvoice invoice) {
        setButtonsEnabled(false);
        try {
            applyInvoiceAutoId(invoice);
            if (MISACommon.isPrintBillViaPc()) {
                printSAInvoice(invoice);
            } else {
                printInvoice(invoice);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * True when amountInput has no decimal separator yet; an exception returns false, so the
     * separator key then does nothing.
     */
    private boolean hasNoDecimalSeparator() {
        boolean contains;
        try {
            contains = amountInput.getText().toString().contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
        return !contains;
    }

    /**
     * Marks the parent fragment's order as paid through SelfOrderHelper; does nothing before the
     * parent is known.
     */
    final void processCurrentOrder() {
        PaymentFragmentPhilippines fragment = paymentFragment;
        if (fragment != null) {
            vn.com.cyretro.qlnhcom.business.SelfOrderHelper.paySelfOrder(fragment.getOrder());
        }
    }

    // Loads the bank account of the invoice's deposit, if any
    private void loadDepositBankAccount() {
        try {
            // No deposit reference clears the lock. A found deposit fixes bankAccountId to its
            // account and locks the spinner; a missing deposit record clears both.
            if (MISACommon.isNullOrEmpty(invoice.getDepositRefID())) {
                hasBankAccount = false;
            } else {
                BADeposit baDepositByID = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (baDepositByID != null) {
                    bankAccountId = baDepositByID.getBankAccountID();
                    hasBankAccount = true;
                } else {
                    bankAccountId = "";
                    hasBankAccount = false;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    TextView tvTotal;
    private Customer currentCustomer;

    /**
     * Membership point step before saving. When the invoice uses points and the customer is a
     * member, it needs network, optionally a server verification, and optionally adds earned
     * points, continuing only on success. Without used points, a ticked add-points box adds points
     * when possible and otherwise asks whether to continue without them. Other cases continue at
     * once.
     */
    final void handlePayWithMembership(View v, IPaymentWithMembershipListener onContinuePayListener) {
        try {
            boolean isPrintPoint = cbPrintPoint.isChecked();
            boolean isUsePoint = false;
            SAInvoicePayment invoicePayment = dataProvider.getSAInvoicePaymentPoint();
            // Points count as used only when the invoice has a positive used point total and its
            // point payment exists and is not marked deleted.
            if (invoice.getUsedPoint() > 0 && invoicePayment != null && invoicePayment.getEEditMode() != EditMode.DELETE) {
                isUsePoint = true;
            }
            Customer customer = dataProvider.getCustomer();
            boolean isMembership = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // Reset to true for each attempt; only the "continue without points" answers set it
            // false, which later makes processInvoicePayment skip the membership send.
            canProcessPayment = true;
            if (progressDialog != null) progressDialog.show();
            if (isUsePoint) {
                if (isMembership) {
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long membershipID = customer.getMemberShipID();
                        // When the setting requires guest confirmation, the server verifies the
                        // used points before any points are added.
                        if (MISACommon.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                            CommonService.getInstance().verifyUsePoint(membershipID, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput object) {
                                    boolean isSoError = false;
                                    try {
                                        if (object == null) {
                                            isSoError = true;
                                            v.setEnabled(true);
                                        } else {
                                            if (object.isSuccess()) {
                                                // truong hop su dung member ship
                                                if (isPrintPoint) {//thực hiện tích điểm cho hóa đơn này
                                                    // The service computes earned points from the
                                                    // invoice total and getNetPayableAmount (total plus
                                                    // tip minus write-off minus voucher and membership
                                                    // payments); the returned added and available points
                                                    // are stored on the invoice before continuing.
                                                    AddPointBusiness.addPoint(invoice.getTotalAmount(), getNetPayableAmount(), membershipID, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput object) {
                                                            try {
                                                                if (object != null && object.isSuccess()) {
                                                                    AddPointData addPoint = object.getData();
                                                                    invoice.setAddPoint(addPoint.getAddPoint());
                                                                    invoice.setAvailablePoint(addPoint.getAvailablePoint());
                                                                    if (onContinuePayListener != null)
                                                                        onContinuePayListener.onContinuePayment();
                                                                } else {
                                                                    // A failed result reuses the onError path, which
                                                                    // shows the generic point error, re-enables the view
                                                                    // and leaves the payment stopped.
                                                                    onError(null, null);
                                                                }
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError error, String message) {
                                                            try {
                                                                if (progressDialog != null)
                                                                    progressDialog.dismiss();// dong progress
                                                                v.setEnabled(true);
                                                                MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                                messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                                    @Override
                                                                    public void onClose() {
                                                                    }

                                                                    @Override
                                                                    public void onOK() {

                                                                    }
                                                                });

                                                                messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (onContinuePayListener != null)
                                                        onContinuePayListener.onContinuePayment();
                                                }
                                            } else {
                                                // Known rejection reasons each get their own message
                                                // and close the progress dialog; an unknown reason
                                                // or a missing error type falls through isSoError to
                                                // the generic dialog.
                                                v.setEnabled(true);
                                                FiveFoodErrorType error = FiveFoodErrorType.getFiveFoodErrorService(object.getErrorType());
                                                if (error != null) {
                                                    if (error == FiveFoodErrorType.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        // show dialog customer dont allow use point on 5food
                                                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                        dialog.show();
                                                    } else if (error == FiveFoodErrorType.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        // show dialog use point be greater than available point
                                                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                        dialog.show();
                                                    } else if (error == FiveFoodErrorType.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        // show dialog membership card not allowed to add point
                                                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                        dialog.show();
                                                    } else {
                                                        isSoError = true;
                                                    }
                                                    if (!isSoError) {
                                                        if (progressDialog != null)
                                                            progressDialog.dismiss();// dong progress
                                                    }
                                                } else {
                                                    isSoError = true;
                                                }
                                            }
                                        }
                                        // Both finish buttons are re-enabled after any
                                        // verification response, including a successful one.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }

                                        if (isSoError) {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();// dong progress
                                            MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String message) {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();// dong progress
                                        MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {

                                            }
                                        });

                                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });

                        } else {
                            if (isPrintPoint) {//thực hiện tích điểm cho hóa đơn này
                                AddPointBusiness.addPoint(invoice.getTotalAmount(), getNetPayableAmount(), membershipID, new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput object) {
                                        try {
                                            if (object != null && object.isSuccess()) {
                                                AddPointData addPoint = object.getData();
                                                invoice.setAddPoint(addPoint.getAddPoint());
                                                invoice.setAvailablePoint(addPoint.getAvailablePoint());
                                                if (onContinuePayListener != null)
                                                    onContinuePayListener.onContinuePayment();
                                            } else {
                                                onError(null, null);
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        try {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();// dong progress
                                            v.setEnabled(true);
                                            MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {

                                                }
                                            });

                                            messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                            } else {
                                if (onContinuePayListener != null) onContinuePayListener.onContinuePayment();
                            }
                        }

                    } else {
                        // Points in use but no network: the payment stops with a message asking to
                        // reconnect or remove the points.
                        if (progressDialog != null)
                            progressDialog.dismiss();// dong progress
                        v.setEnabled(true);
                        MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                    // A customer without a membership ID continues even though points appear used.
                    if (onContinuePayListener != null)
                        onContinuePayListener.onContinuePayment();
                }
            } else {
                // No points used: the add-points box alone decides whether the add-point service
                // is called.
                if (isPrintPoint) { // khong su dung diem
                    // cho phep in diem khi ko su dung tich diem
                    if (isMembership) {
                        if (NetworkPinger.isNetworkAvailable(getContext())) {

                            // add point (goi len server)
                            AddPointBusiness.addPoint(invoice.getTotalAmount(), getNetPayableAmount(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                                @Override
                                public void onResponse(AddPointOutput object) {
                                    try {
                                        if (object != null && object.isSuccess()) {
                                            AddPointData addPoint = object.getData();
                                            invoice.setAddPoint(addPoint.getAddPoint());
                                            invoice.setAvailablePoint(addPoint.getAvailablePoint());
                                            if (onContinuePayListener != null)
                                                onContinuePayListener.onContinuePayment();
                                        } else {
                                            onError(null, null);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String message) {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();// dong progress
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        ConfirmDialog confirmDialog =
                                                new ConfirmDialog(getActivity(),
                                                        getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                                        getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int id) {
                                                        try {
                                                            // Continuing without points sets canProcessPayment
                                                            // false so the later membership send is skipped.
                                                            canProcessPayment = false;
                                                            if (onContinuePayListener != null)
                                                                onContinuePayListener.onContinuePayment();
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
                            if (progressDialog != null)
                                progressDialog.dismiss();// dong progress
                            if (btnFinish != null && btnPrintAndFinish != null) {
                                btnFinish.setEnabled(true);
                                btnFinish.setClickable(true);
                                btnPrintAndFinish.setEnabled(true);
                                btnPrintAndFinish.setClickable(true);
                            }
                            ConfirmDialog confirmDialog =
                                    new ConfirmDialog(getActivity(),
                                            getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int id) {
                                            try {
                                                canProcessPayment = false;
                                                if (onContinuePayListener != null)
                                                    onContinuePayListener.onContinuePayment();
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
                        if (onContinuePayListener != null)
                            onContinuePayListener.onContinuePayment();
                    }
                } else {
                    if (onContinuePayListener != null) onContinuePayListener.onContinuePayment();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stored payments for the invoice minus voucher and membership rows. Returns null when nothing
     * is stored or on error, and an empty list when every row was filtered out.
     */
    private List<SAInvoicePayment> getPaymentsWithoutVoucher(String invoiceID) {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceID);
            if (payments == null || payments.isEmpty()) return null;
            List<SAInvoicePayment> paymentWithoutCouponAndMembership = new ArrayList<>();
            for (SAInvoicePayment payment : payments) {
                if (payment.getEPaymentType() != InvoicePaymentType.VOUCHER && payment.getEPaymentType() != InvoicePaymentType.MEMBERSHIP) {
                    paymentWithoutCouponAndMembership.add(payment);
                }
            }
            return paymentWithoutCouponAndMembership;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * In-app printing of the saved invoice. Details and payments are read back from the database
     * so the printout matches what was stored, and the coupon comes from the data provider.
     */
    private void printInvoice(SAInvoice invoice) {
        try {
            // khoi tao đối tượng cấu hình printInfo
            PrintInfoWrapper infoWrapper;
            infoWrapper = new PrintInfoWrapper();
            //lấy danh sách sản phẩm của hoạ đơn
            List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            // lấy danh sach hình thức thanh toán của hoá đơn
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

            infoWrapper.setPrintInfo(printInfo);
            // The entertainment note is added to the bill only when its checkbox is visible and
            // ticked.
            if (isSecondCheckBoxChecked()) {
                infoWrapper.setSendPrintType(ESendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                infoWrapper.setSendPrintType(ESendType.SEND_BILL);
            }
            infoWrapper.setInvoice(invoice);
            infoWrapper.setListDetail(details);
            infoWrapper.setListPayment(payments);
            infoWrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            infoWrapper.setIsCheckBill(false);
            infoWrapper.setIsPrintDraft(false);
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // The print dialog stays open after its close event. PhilippinesInvoicePrintListener, built with
            // this dialog and the invoice, handles what happens after printing.
            printInvoiceDialog.setDismissOnClose(false);
            printInvoiceDialog.setupPrint(infoWrapper, new PhilippinesInvoicePrintListener(this, invoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    TextView currencyUnitText;

    private void resetCalculatorText() {
        this.amountInput.setText("0");
        //Make sure a cursor is set at the end of the string. For LTR languages it means to the right.
        this.amountInput.setSelection(this.amountInput.getText().toString().length());
    }

    /**
     * Prints the entertainment note through the cashier PC. On success it commits the coupon,
     * marks the order paid and continues to kitchen printing; on failure it commits and marks the
     * same way but closes at once, skipping kitchen printing.
     */
    final void printEntertainmentNote(EntertainmentNote entertainmentNote, SAInvoice saInvoice) {
        try {
            final LoadingDialog loadingDialog = new LoadingDialog(this.context);
            loadingDialog.show();
            SAInvoicePrintHelper.printEntertainmentNote(true, entertainmentNote, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult serverResponse) {
                    try {
                        loadingDialog.dismiss();
                        saveCoupon(saInvoice);
                        //Cập nhật lại order
                        processCurrentOrder();
                        printAfterPayment(saInvoice);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        loadingDialog.dismiss();
                        saveCoupon(saInvoice);
                        //Cập nhật lại order
                        processCurrentOrder();
                        closeDialogDelayed();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception e) {

            MISACommon.logException(e);
        }
    }

    /**
     * Backspace: removes the character before the cursor or the selected range, then regroups the
     * number and repositions the cursor. Examples assume a comma grouping separator.
     */
    private void deleteLastDigit() {
        try {
            String strFormat = this.amountInput.getText().toString();
            // A lone 0 has nothing to delete.
            if (strFormat.equals("0")) {
                return;
            }
            // Nothing happens when both selection ends are 0; the plain | evaluates both getters.
            if (this.amountInput.getSelectionStart() > 0 | this.amountInput.getSelectionEnd() > 0) {
                if (this.amountInput.getSelectionStart() == this.amountInput.getSelectionEnd()) {
                    int length = strFormat.length();
                    // Collapsed cursor: an empty text is written back unchanged, a
                    // single-character text becomes 0, otherwise one character before the cursor
                    // is removed.
                    if (length == 0) {
                        this.amountInput.setText(strFormat);
                    } else if (length != 1) {
                        String newText;
                        int index = this.amountInput.getSelectionStart();
                        //-> cần xóa bỏ đi ký tự (tiền tệ) trước ký tự con, mà ký tự hiện tại là ký tự không cho xử lý (ký tự phân cách)
                        int positionNeedToDelete = 1;
                        int movingStep = 1;
                        //Special case: the character before the cursor is a grouping separator
                        if (index >1 &&  (strFormat.substring(index - movingStep, index))  //Lấy ký tự tại vị trí con trỏ -
                                .equals(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                            // When the character before the cursor is a grouping separator, the
                            // separator and the digit in front of it go together: 1,234 with the
                            // cursor after the comma becomes 234, and the cursor lands at 2 - 2 +
                            // 0 = 0.
                            String strBeforeNormalSymbol = strFormat.substring(0, index - 2);
                            String strAfterNormalSymbol = strFormat.substring(index);
                            newText = strBeforeNormalSymbol + strAfterNormalSymbol;
                            //Tiếp tục xử lý, tăng bước nhảy lên
                            positionNeedToDelete = 2;
                        } else {
                            String strBeforeNormalSymbol = strFormat.substring(0, index - positionNeedToDelete);
                            String strAfterNormalSymbol = strFormat.substring(index);
                            newText = strBeforeNormalSymbol + strAfterNormalSymbol;
                        }

                        //Tính xem chuổi sau khi phân cách bằng ký tự phân cách so với chuổi gốc đã có Số Ký tự tăng lên Bao nhiêu
                        String formattedText = formatAmountInput(newText);
                        // The text is regrouped and the cursor shifted by the grouping change:
                        // deleting the last digit of 12,345 leaves 12,34, regrouped to 1,234 of
                        // the same length, so the cursor lands at 6 - 1 + 0 = 5.
                        int amountOfSymbolGrouping = formattedText.length() - newText.length();
                        newText = formattedText;

                        this.amountInput.setText(newText);
                        if (newText.equals("0")) {
                            this.amountInput.setSelection(newText.length());
                        } else {
                            this.amountInput.setSelection(index - positionNeedToDelete + amountOfSymbolGrouping);
                        }


                    } else {
                        this.amountInput.setText("0");
                        this.amountInput.setSelection(this.amountInput.length());
                    }
                } else {
                    // Selection: the selected range is cut, an empty result becomes 0, and the
                    // cursor lands at the selection start adjusted for regrouping, or at the end
                    // when the result is 0.
                    int start = this.amountInput.getSelectionStart();
                    int end = this.amountInput.getSelectionEnd();
                    String newText = strFormat.substring(0, start) + strFormat.substring(end);
                    if (newText.isEmpty()) {
                        newText = "0";
                    }
                    String formattedText = formatAmountInput(newText);
                    int amountOfSymbolGrouping = formattedText.length() - newText.length();
                    this.amountInput.setText(formattedText);
                    this.amountInput.setSelection(start + amountOfSymbolGrouping);

                    if (newText.equals("0")) {
                        this.amountInput.setSelection(newText.length());
                    } else {
                        this.amountInput.setSelection(start + amountOfSymbolGrouping);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Print hóa đơn bán hàng
     *
     * @param saInvoice Hóa đơn bán hàng
     */
    private void printSAInvoice(SAInvoice saInvoice) {
        // PC printing sends simplified copies of the invoice, its stored details and payments, and
        // the coupon when one exists; empty lists are left unset on the print object.
        try {
            //Lấy dữ liệu hóa đơn chi tiết
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());
            //Lấy dữ liệu hóa đơn thanh toán
            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            objectPrintSAInvoice.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(saInvoice));
            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0)
                objectPrintSAInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(saInvoiceDetails));
            if (saInvoicePayments != null && saInvoicePayments.size() > 0)
                objectPrintSAInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(saInvoicePayments));
            if (dataProvider.getSAInvoiceCoupon() != null)
                objectPrintSAInvoice.setSaInvoiceCouponSimple(SAInvoicePrintHelper.toCouponSimple(dataProvider.getSAInvoiceCoupon()));
            //Kiểm xem có in phiếu văn nghệ kèm không
            final EntertainmentNote entertainmentNote = isSecondCheckBoxChecked() ? SAInvoicePrintHelper.toEntertainmentNote(saInvoice) : null;
            final LoadingDialog loadingDialog = new LoadingDialog(this.context);
            loadingDialog.show();
            // The entertainment note is built only when its checkbox is visible and ticked;
            // PrintResponseListener receives the loading dialog, that note and the invoice to
            // continue after the print.
            SAInvoicePrintHelper.printInvoice(true, objectPrintSAInvoice, new PrintResponseListener(this, loadingDialog, entertainmentNote, saInvoice));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Commits the coupon on the server unless none is attached or it is marked for deletion.
     */
    final void saveCoupon(SAInvoice saInvoice) {

        SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
        if (saInvoiceCoupon == null || saInvoiceCoupon.getEditMode() == EditMode.DELETE.getValue()) {
            return;
        }
        commitCoupon(saInvoiceCoupon, saInvoice);

    }

    /**
     * Xử lý thanh toán bằng thẻ giá trị
     */
    private void handleVoucherPayment(SAInvoice saInvoice, VoucherCard voucherCard, boolean hasVoucherPayment, OnDoneListener onDoneListener) {
        // Every early exit and the catch call onDone, so the caller's follow-up still runs when no
        // voucher card is printed.
        try {
            //Trường hợp cửa hàng không cấu hình máy in
            if (!MISACommon.isPrinterSettingEnabled() || !hasVoucherPayment) {
                onDoneListener.onDone();
                return;
            }
            // A missing card or one with no remaining balance has nothing to print; onDone runs at
            // once.
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                onDoneListener.onDone();
                return;
            }
            // The PC path sends the card to the cashier PC; otherwise the in-app print dialog is
            // used.
            if (MISACommon.isPrintBillViaPc()) {
                sendVoucherRequest(voucherCard, onDoneListener);
            } else {
                showPrintInvoiceDialog(saInvoice, voucherCard, onDoneListener);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }


    /**
     * Sets the currency unit label for money and unit-price formats; other formats leave it
     * unchanged. In initView this label is the same view as the 000 key.
     */
    private void updateAmountDisplay(ValueFormatType valueFormatType) {
        switch (valueFormatType) {
            case UNIT_PRICE:
            case MONEY:
                String currencyUnit = MISACommon.getCurrencyUnit();
                currencyUnitText.setText(currencyUnit);
                break;
        }

    }

    /**
     * Prints only the voucher card (send type NONE) with the bill printer settings.
     * InvoiceCardPrintListener receives onDone so the caller continues after printing; a setup
     * failure calls onDone directly.
     */
    final void showPrintInvoiceDialog(SAInvoice saInvoice, VoucherCard voucherCard, OnDoneListener onDoneListener) {
        try {
            PrintInfoWrapper printInfoData = new PrintInfoWrapper();
            printInfoData.setPrintInfo(PrintCommon.getBillPrintInfo());
            printInfoData.setSendPrintType(ESendType.NONE);
            printInfoData.setVoucherCard(voucherCard);
            printInfoData.setInvoice(saInvoice);

            PrintInvoiceDialog fragment = PrintInvoiceDialog.newInstance();
            fragment.setupPrint(printInfoData, new InvoiceCardPrintListener(this, onDoneListener, saInvoice, voucherCard));
            fragment.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Looks for a voucher card among the saved payments and prints it before the post-save steps.
     * Without the issuing permission, without such a card or without a configured printer, onDone
     * runs immediately.
     */
    private void checkVoucherCard(SAInvoiceData invoiceData, OnDoneListener onDoneListener) {
        VoucherCard voucherCard = null;
        try {
            if (!PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                onDoneListener.onDone();
                return;
            }
            voucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(invoiceData.getSaInvoicePayments());
            if (voucherCard == null) {
                onDoneListener.onDone();
                return;
            }
            //Trường hợp cửa hàng không cấu hình máy in
            if (!MISACommon.isPrinterSettingEnabled()) {
                onDoneListener.onDone();
                return;
            }


            handleVoucherPayment(invoiceData.getSaInvoice(), voucherCard, true, onDoneListener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Greys out and disables the change field so the change can no longer be edited.
     */
    private void disableConfirmButton() {
        btnApplyCoupon.setEnabled(false);
        btnApplyCoupon.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Sends the voucher card to the cashier PC behind a loading dialog; PrintDoneListener is
     * handed onDone to continue afterwards, and a setup failure calls onDone directly.
     */
    final void sendVoucherRequest(VoucherCard voucherCard, OnDoneListener onDoneListener) {
        try {
            final LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
            SAInvoicePrintHelper.printVoucherCard(true, voucherCard, new PrintDoneListener(this, loadingDialog, onDoneListener, voucherCard));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * in các món hủy ăn
     *
     * @param saInvoice
     */
    private void printReturnItems(SAInvoice saInvoice, IPrintOrderViaPCListener printOrderViaPC) {

        // Prints canceled items to the kitchen through the cashier PC after payment and marks
        // order items as printed.
        try {
            ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
            // The kitchen order and its items are rebuilt from the database by the invoice's order
            // ID.
            Order orderMaster = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            SimpleOrder orderMasterSimple = KitchenPrintBusiness.toSimpleOrder(orderMaster);
            final List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(orderMaster.getOrderID());
            List<SimpleOrderDetail> listOrderDetailSimple = KitchenPrintBusiness.toSimpleOrderDetails(orderMaster.getOrderID(), listOrderDetail);
            objectKitchenOrder.setOrderMaster(orderMasterSimple);
            objectKitchenOrder.setListOrderDetail(listOrderDetailSimple);
            final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            final List<OrderDetail> orderDetails = saInvoice.getOrderDetailRecipesList();
            final boolean isBuildInVersion = PermissionManager.getInstance().canUseOnDevice();
            KitchenPrintBusiness.printOrderToCashierPC(objectKitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult serverResponse) {
                    try {
                        //update trạng thái đã in
                        for (OrderDetail orderDetail : listOrderDetail) {
                            // After a successful print every non-canceled item is marked printed
                            // and edited, then the order is saved locally.
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                                orderDetail.setPrintStatus(true);
                                orderDetail.setPrintCheckOrderStatus(true);
                            }
                        }
                        Boolean result = SQLiteOrderBL.getInstance().saveOrder(orderMaster, listOrderDetail);
                        // Reprint history rows attached to the invoice's items are saved only when
                        // the local save succeeded and the app is not the on-device build.
                        if (result && orderDetails != null) {
                            List<ReprintHistoryBase> reprintHistorys = new ArrayList<>();
                            for (OrderDetail orderDetail : orderDetails) {
                                if (orderDetail.getReprintHistoryBase() != null) {
                                    reprintHistorys.add(orderDetail.getReprintHistoryBase());
                                }
                            }
                            if (!reprintHistorys.isEmpty() && !isBuildInVersion) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistorys);
                            }
                        }

                        // A full sync follows so the print flags are sent; the loading dialog
                        // closes and the listener is called afterwards.
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        loadingDialog.dismiss();
                        if (printOrderViaPC != null) {
                            printOrderViaPC.onPrintCompleted();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        loadingDialog.dismiss();
                        if (printOrderViaPC != null) {
                            printOrderViaPC.onPrintFailed();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens the card terminal app with the amount to charge.
     */
    private void startMposPayment() {
        try {
            double paymentAmount;
            // Under single-payment-type rules, vouchers, debt or a cash deposit block card
            // terminal payment with a message, and otherwise the whole amountDue is requested.
            if (canUseDeliveryPromotion()) {
                if (hasVoucherPayments()) {
                    new ToastMessageDialog(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_voucher_payment_required)
                    ).show();
                    return;
                } else if (debitAmount > 0) {
                    new ToastMessageDialog(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_debit_payment_required)
                    ).show();
                    return;
                } else if (invoice.getDepositAmount() > 0 && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new ToastMessageDialog(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_cash_payment_required)
                    ).show();
                    return;
                }
                paymentAmount = amountDue;
            } else {

                // Otherwise a non-negative change requests amountDue, and a negative change
                // requests the shortfall: change -40 requests 40.
                if (remainingAmount >= 0) {
                    paymentAmount = amountDue;
                } else {
                    paymentAmount = Math.abs(remainingAmount);
                }
            }
            // Zero or negative amounts are refused with a message.
            if (paymentAmount <= 0) {
                new ToastMessageDialog(
                        getActivity(),
                        getString(R.string.take_money_msg_mpos_money_too_low)
                ).show();
                return;
            }
            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            // The amount is cast to long, dropping any fraction: 1,234.56 is sent as 1234.
            mposRequest.amount = (long) paymentAmount;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mposRequest.urlCallBack = getString(R.string.uri_mpos_callback);
            // The request is serialized to JSON, Base64-encoded and put into a custom URI for the
            // terminal app; when no app handles it, a toast says so.
            String data = GsonHelper.getGson().toJson(mposRequest);
            String uri = "mpos-vn://" + new BASE64Encoder().encode(data.getBytes());
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Waits 100 ms on the main thread, then dismisses the print dialog if one exists and finishes
     * the host activity, ending the payment flow.
     */
    final void closeDialogDelayed() {
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {


                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns typed text into grouped display text.
     */
    private String formatAmountInput(String newText) {
        String formattedAmount = "";
        try {
            if (!MISACommon.isNullOrEmpty(newText)) {
                // Fraction digits beyond the configured count are cut, not rounded: with 2 digits,
                // 1,234.567 becomes 1,234.56. Texts no longer than the digit count plus one skip
                // this step.
                if (newText.length() > getDecimalDigits() + 1) {
                    if (newText.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        int maxLength = newText.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getDecimalDigits() + 1;
                        if (newText.length() > maxLength) {
                            newText = newText.substring(0, newText.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getDecimalDigits() + 1);
                        }
                    }
                }
                // bỏ các dấu phẩy, dấutrong phần hiển thị
                newText = newText.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "");
                // đổi ngược chuỗi về số và cho hiển thị trong edittext
                newText = newText.replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), ".");
                // Grouping separators are removed and the locale separator replaced with a dot so
                // Double.parseDouble accepts it; 1,234.56 parses as 1234.56 and formatNumber
                // groups it again.
                double longval = Double.parseDouble(newText);
                formattedAmount = formatNumber(longval, MISACommon.decimalFormatSymbols);

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
        // Empty input or a parse failure returns an empty string.
        return formattedAmount;
    }

    /**
     * Posts AutoLogoutEvent when the given action is one of the configured auto-logout triggers.
     */
    final void checkAutoLogout(AutoLogoutAction actionType) {
        try {
            if (MISACommon.isAutoLogoutItemSelected(actionType)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * In chế biến sau khi thanh toán
     */
    final void printAfterPayment(SAInvoice saInvoice) {
        // Kitchen printing runs only when the invoice carries order items, kitchen and bar
        // printing is allowed, the bill is not being edited and this is not a split payment;
        // otherwise the dialog just closes.
        if (saInvoice.getOrderDetailRecipesList() != null
                && PermissionManager.getInstance().isPrintKitchenBarCheck()
                && !this.paymentFragment.isEditingBill()
                && !dataProvider.isPaymentParticular()) {

            boolean canPrintViaDialog = false;
            boolean canPrintViaPc = false;
            // With multi-serve on the device and allowed, direct print order uses the print
            // dialog, otherwise printing via PC is used when configured. In the other cases the
            // select-print-order setting chooses the dialog.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    //in qua pc
                    if (!MISACommon.isDirectPrintOrder()) {
                        if (MISACommon.isPrintOrderViaPc()) {
                            canPrintViaPc = true;
                        }
                    } else {
                        canPrintViaDialog = true;
                    }
                } else if (MISACommon.isSelectPrintOrder()) {
                    canPrintViaDialog = true;
                }
            } else {
                if (MISACommon.isSelectPrintOrder()) {
                    canPrintViaDialog = true;
                }
            }


            // The print dialog closes this screen after it completes or fails.
            if (canPrintViaDialog) {// Neu dang ky case IN KICH hoac viec chon cua ng dung IN KICH
                PrintOrderDialog dialog = PrintOrderDialog.newInstance();
                dialog.setPrintData(new PrintValueHolder(saInvoice.getOrderID()));
                dialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        try {
                            dialog.dismiss();
                            closeDialogDelayed();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }

                    @Override
                    public void onPrintError() {
                        try {
                            dialog.dismiss();
                            closeDialogDelayed();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                dialog.show(this.getChildFragmentManager());

            } else {
                // The PC path prints return items and closes after either result; with neither
                // option the screen closes at once.
                if (canPrintViaPc) {// Neu dang ky case IN QUA PC or Viec chon cua ng dung IN QUA PC
                    printReturnItems(saInvoice, new IPrintOrderViaPCListener() {
                        @Override
                        public void onPrintCompleted() {
                            closeDialogDelayed();
                        }

                        @Override
                        public void onPrintFailed() {
                            closeDialogDelayed();
                        }
                    });
                } else {
                    closeDialogDelayed();
                }
            }

        } else {
            closeDialogDelayed();
        }
    }
    /**
     * Summary : thuc hien print setting func: 1. hien thi message 2.goi den man hinh Setting
     */
    private void showPrintSettingConfirm() {
        // Asks to open printer settings; accepting starts PrintSettingActivity with the current
        // connection type, using flags that clear the task.
        try {
            ConfirmDialog messDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer)
                    , getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int windowId) {
                    try {
                        Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int windowId) {

                }
            });
            messDialog.setShowCloseButton(false);
            messDialog.setTitle(getString(R.string.url_app));
            messDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Summary: Custom định dạng số
     */
    private String formatNumber(double total, DecimalFormatSymbols decimalFormatSymbol) {
        // Formats with the locale symbols, grouping on and at most the configured fraction digits.
        // DecimalFormat rounds half-even here, so 1234.5 with 0 digits gives 1,234 and 1235.5
        // gives 1,236.
        if (decimalFormatSymbol == null) {
            decimalFormatSymbol = MISACommon.decimalFormatSymbols;
        }
        //tạo đối tượng cấu hình lại số
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbol);

        decimalFormat.setMaximumFractionDigits(getDecimalDigits());
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(total);
    }

    /**
     * Summary : cap nhap lai state cho phan thanh toan
     */
    private void refreshPaymentState() {
        // Recomputes the payment state from the adapter and decides which options are offered,
        // then refreshes every label.
        try {
            // Starts from a clean state: card-only mode off, both checkboxes unticked, change
            // recomputed and tip and write-off zeroed.
            isCardPaymentOnly = false;
            //clear payment method
            cbTransfer.setChecked(false);
            cashCheckBox.setChecked(false);
            //calculate parital amount

            remainingAmount = getChangeAmount();
            discountAmount = 0.0;
            bankAmount = 0.0;


            //visible if change money < 0 or debt > 0
            if (remainingAmount >= 0 && debitAmount <= 0) {
                // The debt row shows when the payment is short (negative change) or a debt already
                // exists.
                updateDebitLayout(false);
            } else {
                updateDebitLayout(true);
            }


            //update state for parital payment
            if (paymentDetailAdapter.hasCashPayment()) {
                // With a cash row: a shortfall offers write-off, change offers tip and applies the
                // deposit rule, and exact payment offers neither.
                if (remainingAmount < 0) {//payment from credit cash
                    updatePartnerVisibility(true);
                    updateCouponVisibility(false);
                } else if (remainingAmount > 0) {//update value for coupon and deposit
                    updatePartnerVisibility(false);
                    updateCouponVisibility(true);
                    checkDepositPayment();
                } else {//remain money =0.0
                    updatePartnerVisibility(false);
                    updateCouponVisibility(false);
                }
            } else {//not partial payment
                // Without cash: a refund invoice (amountDue below 0) offers tip and the deposit
                // rule. A card overpayment offers tip and switches to tip mode at once, matching
                // processPayment's refusal of change without a cash row. Exact payment offers
                // neither.
                if (amountDue < 0) {
                    updatePartnerVisibility(false);
                    updateCouponVisibility(true);
                    checkDepositPayment();
                } else if (remainingAmount > 0) {
                    updatePartnerVisibility(false);
                    updateCouponVisibility(true);
                    setCashPaymentMode(true);//auto payment by cash mode
                } else {//remain money ==0.0
                    updatePartnerVisibility(false);
                    updateCouponVisibility(false);
                }
            }
            refreshAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * load tai khoan ngan hang
     */
    private void loadBankAccounts() {
        // Loads all bank accounts into the shared list given to the adapter; no accounts or a
        // failure leave an empty list.
        try {
            List<BankAccount> accounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (accounts != null && accounts.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(accounts);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception e) {
            MISACommon.logException(e);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    /**
     * Api cho phép load chi tiết coupon dựa vào code và orderID
     */
    private void checkCouponCode(SAInvoiceCoupon saInvoiceCoupon, ILockCouponListener iLockCoupon) {
        // Asks the server for the coupon's current status. A valid coupon has its lock time
        // extended by the returned number of seconds (300 moves it five minutes later) and the
        // save continues; every other status or failure shows a message and the save stops.
        CommonService.getInstance().getCouponInfo(saInvoiceCoupon.getCouponCode(), invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput result) {
                try {
                    // The finish button and progress dialog are restored before the result is
                    // read, whatever it says.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (result != null) {
                        if (result.isSuccess()) {
                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(result.getData().getCouponStatus());
                            if (couponStatus != null) {
                                if (couponStatus == CouponStatus.ValidCouponCode) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(saInvoiceCoupon.getCouponCodeTimeoutDateTime());
                                    calendar.add(Calendar.SECOND, result.getData().getCouponCodeTimeout());
                                    saInvoiceCoupon.setCouponCodeTimeoutDateTime(calendar.getTime());
                                    iLockCoupon.onSAInvoiceCanSave();
                                } else {
                                    switch (couponStatus) {
                                        case NotUseCouponCode:
                                            new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                            break;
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
                                        default:
                                            new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                                            break;

                                    }
                                }
                            } else {
                                new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } else {
                        new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                        btnFinish.setClickable(true);
                        btnPrintAndFinish.setEnabled(true);
                        btnPrintAndFinish.setClickable(true);
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong)).show();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Summary: cap nhap lai
     */
    private void savePaymentInvoice(final SAInvoice invoice,
                                    List<SAInvoiceDetail> invoiceDetails,
                                    final boolean isPrintTempBill,
                                    final PaymentParticularData paymentParticularData,
                                    final SaveSAInvoiceListener saveSAInvoiceListener) {
        // Split-payment save. For a root order whose stored invoice is flagged for refresh, its
        // stored details are added as DELETE rows. The unpaid remainder is sent as an order
        // flagged for refresh, together with its item and canceled item rows.
        try {
            final List<SAInvoiceDetail> allInvoiceDetails = new ArrayList<>(invoiceDetails);
            //1. lay ra danh sach deleteDetail
            List<SAInvoiceDetail> deleteSaInvoiceDetailList = new ArrayList<>();
            //neu gop ban
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                //tim xem ban nao la cha cua ban gop
                SQLiteSAInvoiceBL sqLiteSAInvoiceBL = SQLiteSAInvoiceBL.getInstance();
                SAInvoice oldSaInvoice = sqLiteSAInvoiceBL.getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (oldSaInvoice != null && oldSaInvoice.isRefreshSAInvoice()) {
                    //neu la cha thi lay danh sach cac mon an cha de xoa
                    List<SAInvoiceDetail> tmpOldSaInvoiceDetails = sqLiteSAInvoiceBL.getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (tmpOldSaInvoiceDetails != null && !tmpOldSaInvoiceDetails.isEmpty()) {
                        for (SAInvoiceDetail tmpDetail : tmpOldSaInvoiceDetails) {
                            tmpDetail.setEEditMode(EditMode.DELETE);
                            deleteSaInvoiceDetailList.add(tmpDetail);
                        }
                        //2. add them delete detail vao list detail
                        allInvoiceDetails.addAll(deleteSaInvoiceDetailList);
                    }
                }
            }
            //2.2 lay ra mon an con lai
            PaymentParticularWrapper remainOrder = paymentParticularData.getRemainOrder();
            List<OrderBase> tmpOrderBases = null;
            List<OrderDetailBase> tmpOrderDetailBases = null;
            if (remainOrder != null) {
                //add them mon an con lai
                tmpOrderBases = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    // The remaining order is flagged for invoice refresh and edit, and stamped
                    // with the cached device ID before conversion.
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    remainOrder.getOrder().setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    tmpOrderBases.add(remainOrder.getOrder().buildOrderBase());
                }

                tmpOrderDetailBases = new ArrayList<>();
                if (remainOrder.getOrderDetailList() != null && remainOrder.getOrderDetailList().size() > 0) {
                    tmpOrderDetailBases.addAll(OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailList()));
                }
                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    tmpOrderDetailBases.addAll(OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }
            }
            PaymentParticularWrapper paymentParticularOrder = paymentParticularData.getPaymentOrder();

            // Only the paid part's invoice is sent, carrying this dialog's payment rows.
            SAInvoiceData saInvoiceDataTmp = new SAInvoiceData(invoice, allInvoiceDetails, invoicePayments, paymentParticularOrder.getOrder(), paymentParticularOrder.getOrderDetailList(), paymentParticularOrder.getDinningTableReferenceList(), BillActionType.INVOICE_PAYMENT);
            final List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceDataTmp);

            final List<SAInvoiceDetail> finalDeleteSaInvoiceDetailList = deleteSaInvoiceDetailList;
            // saveInvoicesSafely sends the invoice and the remainder; on success the result with
            // this RefID supplies RefNo and RefNoCam before the local save.
            PaymentBusiness.saveInvoicesSafely(saInvoiceDataList, tmpOrderBases, tmpOrderDetailBases, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResultList) {
                    try {
                        if (saInvoiceResultList == null || saInvoiceResultList.size() <= 0) {
                            saveSAInvoiceListener.onFailed();
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        //Result can tra ve nhieu R
                        SAInvoiceResult saInvoiceResult = null;
                        for (SAInvoiceResult result : saInvoiceResultList) {
                            if (StringUtils.equals(invoice.getRefID(), result.getRefID())) {
                                saInvoiceResult = result;
                                break;
                            }
                        }
                        if (saInvoiceResult != null) {
                            invoice.setRefNo(saInvoiceResult.getRefNo());
                            invoice.setRefNoCam(saInvoiceResult.getRefNoCam());
                            VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, saInvoiceDataTmp.getSaInvoicePayments(), false);
                            // The local save uses isContinuousRefNo and the voucher card from
                            // restoreVoucherCardForInvoice; only if it succeeds are the events,
                            // audit log and listener success posted.
                            if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(paymentParticularData, finalDeleteSaInvoiceDetailList, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isContinuousRefNo)) {
                                new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveEntertainmentFlag(invoice);
                                EventBus.getDefault().post(new OnPartialOrderPaid(isPrintTempBill, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));
                                //cap nhat lai trang thai tren map->change status paid and draft invoice
                                if (isPrintTempBill) {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));// notify will save draft done ->send before send paid
                                    EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                } else {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));//  notify save draft done
                                }

                                noOp();
                                //ghi auditing log
                                AuditingLogBuilder.logInvoicePayment(invoice, allInvoiceDetails, invoicePayments);
                                saveSAInvoiceListener.onSuccess(saInvoiceDataTmp);
                            } else {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            saveSAInvoiceListener.onFailed();
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        saveSAInvoiceListener.onFailed();
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        saveSAInvoiceListener.onFailed();
                        PaymentErrorType errorType2 = PaymentErrorType.getErrorType(errorType);
                        // A server error code is mapped and handed to paymentFragment.processOrder
                        // with the original order.
                        paymentFragment.processOrder(errorType2, paymentParticularData.getOrderOriginal());
                    } catch (Exception e) {
                        saveSAInvoiceListener.onFailed();
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Configured number of fraction digits for amounts; 0 disables the separator key in initView.
     */
    private int getDecimalDigits() {
        return MISACommon.dbOptionValues.getAmountDecimalDigits();
    }

    TextView textView;
    private double totalAmount = 0.0;
    private LinearLayout linearLayout;
    private MISAEditTextCalculator edtAmount;
    private List<Card> cardList;
    private double otherAmount = 0.0;
    private boolean isHandled = false;
    /**
     * Holds the edited-invoice voucher subscription; cleared in onDestroy.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Save edit invoice using refno continuous
     *
     * Save flow:
     * 1. Build negative invoice (defer SQLite save)
     * 2. Build new invoice (defer SQLite save)
     * 3. Save both to API via saveInvoicesDirect()
     * 4. On API success: Save both to SQLite
     * 5. On failure: Show error, don't save to SQLite
     */
    private void saveEditedInvoice(Order order, List<OrderDetail> orderDetailList,
                                   SAInvoice pendingInvoice, List<SAInvoiceDetail> pendingDetails,
                                   SaveSAInvoiceListener saveSAInvoiceListener) {
        // Replaces a paid invoice by a negative invoice and a new copy, saved on the server before
        // either is written locally.
        try {
            // ========== PREPARE NEGATIVE INVOICE (defer save) ==========
            SAInvoiceData negativeInvoiceData = NegativeInvoiceHelper.buildNegativeInvoiceData(paymentFragment.getInvoiceToEdit());

            // ========== PREPARE NEW INVOICE (defer save) ==========
            AddOrderBusiness.applyNumberOfPeople(order, orderDetailList);

            // The new invoice is a copy of the pending one with the edited order, items, table
            // references and this dialog's payments.
            SAInvoiceData saInvoiceData = PaymentBusiness.createCopiedInvoiceData(
                    order,
                    orderDetailList,
                    dataProvider.getDinningTableRefList(),
                    pendingInvoice,
                    pendingDetails,
                    this.invoicePayments
            );

            saInvoiceData.getSaInvoice().setNumberOfPeople(order.getNumberOfPeople());

            // Create invoice data with action type
            SAInvoiceData invoiceData = new SAInvoiceData(
                    saInvoiceData.getSaInvoice(),
                    saInvoiceData.getSaInvoiceDetails(),
                    saInvoiceData.getSaInvoicePayments(),
                    saInvoiceData.getOrder(),
                    saInvoiceData.getOrderDetails(),
                    saInvoiceData.getDinningTableReferences(),
                    BillActionType.INVOICE_EDIT
            );

            // Prepare list of both invoices
            List<SAInvoiceData> invoiceList = new ArrayList<>();
            // List order: the negative invoice first, then the new one.
            invoiceList.add(negativeInvoiceData);
            invoiceList.add(invoiceData);


            // ========== SAVE DIRECTLY TO API (no SQLite yet) ==========
            PaymentBusiness.saveInvoicesDirect(
                    invoiceList,
                    BillSaveActionType.EDIT,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> listSAInvoiceResult) {
                            try {
                                // At least two results are needed; each invoice's result is then
                                // found by RefID, so the order of results does not matter.
                                if (listSAInvoiceResult.size() >= 2) {
                                    // Find results matching our RefIDs
                                    SAInvoiceResult negativeResult = null;
                                    SAInvoiceResult newResult = null;

                                    for (SAInvoiceResult result : listSAInvoiceResult) {
                                        if (StringUtils.equals(negativeInvoiceData.getSaInvoice().getRefID(), result.getRefID())) {
                                            negativeResult = result;
                                            break;
                                        }
                                    }

                                    for (SAInvoiceResult result : listSAInvoiceResult) {
                                        if (StringUtils.equals(invoiceData.getSaInvoice().getRefID(), result.getRefID())) {
                                            newResult = result;
                                            break;
                                        }
                                    }

                                    if (negativeResult != null && newResult != null) {
                                        // ========== API SUCCESS: Now save to SQLite ==========

                                        // Save negative invoice
                                        negativeInvoiceData.getSaInvoice().setRefNo(negativeResult.getRefNo());
                                        pendingInvoice.setRefNo(newResult.getRefNo());

                                        negativeInvoiceData.getSaInvoice().setRefNoCam(negativeResult.getRefNoCam());
                                        pendingInvoice.setRefNoCam(newResult.getRefNoCam());

                                        VoucherCardInfo negativeVoucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(
                                                negativeInvoiceData.getSaInvoice(),
                                                negativeInvoiceData.getSaInvoicePayments(),
                                                true);

                                        boolean negativeOk = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(
                                                negativeInvoiceData.getOrder(),
                                                negativeInvoiceData.getOrderDetails(),
                                                negativeInvoiceData.getDinningTableReferences(),
                                                negativeInvoiceData.getSaInvoice(),
                                                negativeInvoiceData.getSaInvoiceDetails(),
                                                negativeInvoiceData.getSaInvoicePayments(),
                                                null,
                                                null,
                                                negativeVoucherCardInfo.getVoucherCard(),
                                                negativeVoucherCardInfo.getVoucherCardDetail(),
                                                false
                                        );

                                        // The new invoice is stored only after the negative one is
                                        // stored; a failure in either stops with an error and
                                        // nothing further happens.
                                        if (negativeOk) {
                                            // Save new invoice
                                            saInvoiceData.getSaInvoice().setRefNo(newResult.getRefNo());
                                            saInvoiceData.getSaInvoice().setRefNoCam(newResult.getRefNoCam());

                                            VoucherCardInfo newVoucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(
                                                    saInvoiceData.getSaInvoice(),
                                                    invoiceData.getSaInvoicePayments(),
                                                    false);

                                            boolean newOk = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(
                                                    saInvoiceData,
                                                    newVoucherCardInfo.getVoucherCard(),
                                                    newVoucherCardInfo.getVoucherCardDetail(),
                                                    newResult
                                            );

                                            // Voucher card balances from the negative invoice are
                                            // saved on the io scheduler and the result handled on
                                            // the main thread.
                                            if (newOk) {
                                                // Handle voucher after save
                                                Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(negativeVoucherCardInfo)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(aBoolean -> {
                                                            VoucherCard vCard = negativeVoucherCardInfo.getVoucherCard();
                                                            // True when the negative invoice's card still has
                                                            // balance and the new invoice has no card or a
                                                            // different one: card A with 50 left replaced by
                                                            // card B prints A; keeping card A prints nothing.
                                                            boolean voucherChanged =
                                                                    vCard != null && negativeVoucherCardInfo.getVoucherCard().getRemainAmount() > 0
                                                                            && (newVoucherCardInfo.getVoucherCard() == null
                                                                            || newVoucherCardInfo.getVoucherCard() != null
                                                                            && !negativeVoucherCardInfo.getVoucherCard().getVoucherCardID().equals(newVoucherCardInfo.getVoucherCard().getVoucherCardID()));
                                                            // After the optional voucher print,
                                                            // notifySaveSuccess finishes the flow.
                                                            handleVoucherPayment(saInvoiceData.getSaInvoice(), negativeVoucherCardInfo.getVoucherCard(),
                                                                    voucherChanged,
                                                                    () -> notifySaveSuccess(invoiceData, saveSAInvoiceListener));
                                                        }, error -> {
                                                            MISACommon.logException(new Exception(error));
                                                            saveSAInvoiceListener.onFailed();
                                                            new ToastMessageDialog(getContext(),
                                                                    getString(R.string.common_msg_something_were_wrong)).show();
                                                        });
                                                compositeDisposable.add(disposable);
                                            } else {
                                                saveSAInvoiceListener.onFailed();
                                                new ToastMessageDialog(getContext(),
                                                        getString(R.string.common_msg_something_were_wrong)).show();
                                            }
                                        } else {
                                            saveSAInvoiceListener.onFailed();
                                            new ToastMessageDialog(getContext(),
                                                    getString(R.string.common_msg_something_were_wrong)).show();
                                        }
                                    } else {
                                        saveSAInvoiceListener.onFailed();
                                        new ToastMessageDialog(getContext(),
                                                getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    new ToastMessageDialog(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception e) {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        // Shows success, stores the entertainment flag, posts the edit and change
                        // events and reports success; EditInvoiceEvent follows 2.5 seconds later
                        // through a Handler on the calling thread.
                        private void notifySaveSuccess(SAInvoiceData invoiceData, SaveSAInvoiceListener saveSAInvoiceListener) {
                            new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500);
                            new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentFlag(invoiceData.getSaInvoice());
                            EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                            EventBus.getDefault().post(new OnSAInvoiceChanged());
                            noOp();

                            saveSAInvoiceListener.onSuccess(invoiceData);
                        }

                        private void postEditInvoiceEvent() {
                            EventBus.getDefault().post(new EditInvoiceEvent());
                        }
                    }
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Save payment invoice using refno continuous
     *
     * Save flow:
     * 1. Build invoice data (defer SQLite save)
     * 2. Save via API (no SQLite yet)
     * 3. On API success: Save to SQLite
     * 4. On failure: Show error, don't save to SQLite
     */
    private void savePaymentInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> listSAInvoiceDetail,
                                    SaveSAInvoiceListener saveSAInvoiceListener) {
        // Any exception while building the data is logged and the listener gets onFailed.
        try {
            // Prepare deleted invoice details
            List<SAInvoiceDetail> listAllDetail = new ArrayList<>(listSAInvoiceDetail);
            List<SAInvoiceDetail> directDeleteInvoiceDetailList = new ArrayList<>();
            SAInvoice invoiceInDatabase = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());

            // When the stored invoice is flagged for refresh, its stored details are sent again as
            // DELETE rows alongside the new ones.
            if (invoiceInDatabase != null && invoiceInDatabase.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> listSAInvoiceDetailFromDB = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(saInvoice.getRefID());
                if (listSAInvoiceDetailFromDB != null && !listSAInvoiceDetailFromDB.isEmpty()) {
                    for (SAInvoiceDetail iDetail : listSAInvoiceDetailFromDB) {
                        iDetail.setEEditMode(EditMode.DELETE);
                        directDeleteInvoiceDetailList.add(iDetail);
                    }
                    listAllDetail.addAll(directDeleteInvoiceDetailList);
                }
            }

            String deviceId = MISACommon.getAndroidId();
            saInvoice.setDeviceID(deviceId);

            // Get order
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());

            // Get order details
            List<OrderDetail> orderDetailList = saInvoice.getOrderDetailRecipesList();
            // Order items come from the invoice when present, otherwise from the database.
            if (orderDetailList == null || orderDetailList.size() == 0) {
                List<OrderDetail> orderDetailFromDB = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(saInvoice.getOrderID());
                orderDetailList = orderDetailFromDB;
            }

            // Recalculate order
            AddOrderBusiness.refreshNumberOfPeople(order);

            // If no order exists for the OrderID, the recalculation above or this line throws, and
            // the outer catch logs it and the listener gets onFailed.
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());

            // Prepare payments (remove vouchers)
            List<SAInvoicePayment> saInvoicePaymentWithoutVoucherList = this.getPaymentsWithoutVoucher(saInvoice.getRefID());
            // Payments sent are the stored non-voucher, non-membership rows plus the rows built by
            // processPayment.
            List<SAInvoicePayment> saInvoicePaymentsToSave = new ArrayList<>();
            if (saInvoicePaymentWithoutVoucherList != null && saInvoicePaymentWithoutVoucherList.size() > 0) {
                saInvoicePaymentsToSave.addAll(saInvoicePaymentWithoutVoucherList);
            }
            if (this.invoicePayments != null && this.invoicePayments.size() > 0) {
                saInvoicePaymentsToSave.addAll(this.invoicePayments);
            }

            // Get table references
            List<DinningTableReference> dinningTableReferenceList =
                    SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(saInvoice.getOrderID());

            // Create invoice data
            SAInvoiceData saInvoiceData = new SAInvoiceData(
                    saInvoice,
                    listAllDetail,
                    saInvoicePaymentsToSave,
                    order,
                    orderDetailList,
                    dinningTableReferenceList,
                    BillActionType.INVOICE_PAYMENT
            );

            List<SAInvoiceData> invoiceDataList = new ArrayList<>();
            invoiceDataList.add(saInvoiceData);


            // ========== SAVE DIRECTLY TO API (no SQLite yet) ==========
            PaymentBusiness.saveInvoicesDirect(
                    invoiceDataList,
                    BillSaveActionType.PAYMENT,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> listSAInvoiceResult) {
                            try {
                                if (listSAInvoiceResult != null && listSAInvoiceResult.size() > 0) {
                                    // Find result matching our RefID
                                    SAInvoiceResult saInvoiceResult = null;
                                    for (SAInvoiceResult result : listSAInvoiceResult) {
                                        if (StringUtils.equals(result.getRefID(), saInvoice.getRefID())) {
                                            saInvoiceResult = result;
                                            break;
                                        }
                                    }

                                    // Only the result with this invoice's RefID counts; its
                                    // numbers are written onto the invoice before the local save.
                                    if (saInvoiceResult != null) {
                                        // ========== API SUCCESS: Now save to SQLite ==========
                                        saInvoice.setRefNo(saInvoiceResult.getRefNo());
                                        saInvoice.setRefNoCam(saInvoiceResult.getRefNoCam());

                                        // Restore voucher card if needed
                                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(
                                                saInvoice, saInvoiceData.getSaInvoicePayments(), false);
                                        // The local save receives the new details and the DELETE
                                        // rows as separate lists.
                                        boolean success = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(
                                                saInvoice, listSAInvoiceDetail, directDeleteInvoiceDetailList,
                                                saInvoicePaymentsToSave, null,
                                                voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(),
                                                PaymentButtonAction.PAYMENT
                                        );

                                        if (success) {
                                            new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();

                                            // Post events
                                            saveEntertainmentFlag(saInvoice);
                                            // Events go out in order: changed, draft saved, paid.
                                            EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                                            EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                                            noOp();

                                            AuditingLogBuilder.logInvoicePayment(saInvoice, listAllDetail, saInvoicePaymentsToSave);

                                            saveSAInvoiceListener.onSuccess(saInvoiceData);
                                        } else {
                                            saveSAInvoiceListener.onFailed();
                                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                        }
                                    } else {
                                        saveSAInvoiceListener.onFailed();
                                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception e) {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                saveSAInvoiceListener.onFailed();
                                // The server's numeric error is mapped to PaymentErrorType and handed to
                                // the payment fragment, which handles it instead of the generic
                                // message.
                                PaymentErrorType logicErrorType = PaymentErrorType.getErrorType(errorType);
                                paymentFragment.processOrder(logicErrorType, paymentFragment.getOrder());
                            } catch (Exception e) {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            saveSAInvoiceListener.onFailed();
            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
            MISACommon.logException(e);
        }
    }

    /**
     * Adds a payment row for the tapped card, using the amount typed in the amount box.
     */
    private void payWithCard(Card card) {
        double amount = MISACommon.parseNumber(edtAmount.getText().toString());
        double deliveryAmount = 0;

        // Check delivery promotion
        if (canUseDeliveryPromotion()) {
            // Single-payment-type rules: the first row's amount is kept and all rows removed, so
            // the new card replaces the old method.
            if (paymentDetailAdapter.getData() != null && !paymentDetailAdapter.getData().isEmpty()) {
                PaymentTypeDetails paymentTypeDetails = paymentDetailAdapter.getData().get(0);
                deliveryAmount = paymentTypeDetails.getPaymentValue();
                paymentDetailAdapter.removeAllPayments();
            }
        }

        // A zero typed amount: under those rules the kept amount moves to the new card. Otherwise,
        // with money still owed, a write-off with one row moves that row's value to the card, or
        // else the box is filled with the remaining amount and no row is added yet.
        if (amount == 0) {
            if (canUseDeliveryPromotion()) {
                if (deliveryAmount > 0) {
                    addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), deliveryAmount));
                }
            } else {
                // Handle based on checkbox state
                if (paymentDetailAdapter.getRemainingAmount() > 0) {
                    if (cbTransfer.isChecked() && paymentDetailAdapter.getItemCount() == 1) {
                        addPaymentDetail(new PaymentTypeDetails(
                                card.getCardID(), card.getCardName(), paymentDetailAdapter.getItem(0).getPaymentValue()));
                    } else {
                        // For example with 50 owed and nothing typed, the first tap fills the box
                        // with 50 and a second tap adds the 50 row.
                        edtAmount.setText(MISACommon.formatAmount(paymentDetailAdapter.getRemainingAmount()));
                    }
                } else {
                    if (paymentDetailAdapter.getItemCount() == 1) {
                        addPaymentDetail(new PaymentTypeDetails(
                                card.getCardID(), card.getCardName(), paymentDetailAdapter.getItem(0).getPaymentValue()));
                    }
                }
            }
        } else {
            // A typed amount is added as it is.
            addPaymentDetail(new PaymentTypeDetails(card.getCardID(), card.getCardName(), amount));
        }

        refreshPaymentState();
        updateBankAccountVisibility();
    }

    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }

    /**
     * Sends the default SMS once per customer: the invoice customer is looked up, skipped when
     * already marked as sent, and marked when the reply reports success. The argument is passed as
     * the message text.
     */
    private void sendSmsToCustomer(String message) {
        try {
            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            if (customer != null && !customer.isSmsSent()) {
                CommonService.getInstance().sendDefaultSms(message, new CommunicateService() {
                    @Override
                    public void onResponse(JSONObject result) {
                        saveSmsSentCustomer(customer, result.toString());
                    }

                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onErrorService(String LMsg) {
                    }

                    @Override
                    public void onStartService() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * cbCard is the entertainment note checkbox; a hidden box counts as unticked.
     */
    private boolean isSecondCheckBoxChecked() {
        return cbCard != null && cbCard.getVisibility() == View.VISIBLE && cbCard.isChecked();
    }
    TextView tvBankAccount;
    private TextView tvTotalAmount;
    private TextView tvChangeAmount;

    /**
     * Parses the service reply and, on success, marks the customer as sent and saves it locally;
     * an empty reply is ignored.
     */
    private void saveSmsSentCustomer(Customer customer, String rs) {
        try {
            if (TextUtils.isEmpty(rs)) return;
            FiveFoodServiceOutput result = GsonHelper.getGson().fromJson(rs, FiveFoodServiceOutput.class);
            if (result != null && result.isSuccess()) {
                customer.setSmsSent(true);
                SQLiteOrderBL.getInstance().saveCustomer(customer);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }



    private boolean hasVoucherPayments() {
        List<SAInvoicePayment> vouchers = dataProvider.getVoucherPaymentList();
        return vouchers != null && !vouchers.isEmpty();
    }



    /**
     * Builds the payment method list and its tap handler.
     */
    private void initCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(context, new RecycleViewCardAdapter.ICardOnHandler() {

                @Override
                public void selectedItem(Card card) {
                    // Each tap logs a cash or card analytics event by icon type, then validates
                    // the card.
                    Bundle paramsGetPayment = new Bundle();
                    PaymentCardType cardType = PaymentCardType.getCapacity(card.getIcon());
                    if (cardType == PaymentCardType.CASH) {
                        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", paramsGetPayment);
                    } else {
                        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", paramsGetPayment);
                    }
                    // Choosing cash restarts the denomination running total.
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        amountPaid = 0;
                    }
                    // Validate the card before applying the payment
                    if (!isCardAllowed(card)) {
                        return;
                    }
                    // Germany with denominations and a non-cash card: a keyboard opens prefilled
                    // with the amount owed, or the single row's value when nothing is owed;
                    // accepting pays with the card.
                    if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY && hasDenominations && card.getIcon() != PaymentCardType.CASH.getValue()) {
                        double remain = 0;
                        double valueForPayment = paymentDetailAdapter.getRemainingAmount();
                        if (valueForPayment <= 0) {
                            if (paymentDetailAdapter.getData() != null && paymentDetailAdapter.getData().size() == 1) {
                                remain = paymentDetailAdapter.getData().get(0).getPaymentValue();
                            } else remain = 0;
                        } else remain = valueForPayment;

                        showCardAmountKeyboard(card, remain);
                    } else {
                        onCardSelected(card);
                    }
                }
            });

            // Cash is listed first when enabled, then stored cards; initPaymentDetails pre-fills
            // with the first entry.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card card = new Card();
                card.setCardID("CASH");
                card.setCardName(context.getString(R.string.take_money_item_title_cash));
                card.setIcon(PaymentCardType.CASH.getValue());
                cardAdapter.add(card);
            }

            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            // Scroll arrows switch images as the first or last item becomes fully visible.
            cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Lấy vị trí của item đầu tiên và item cuối cùng đang hiển thị trong RecyclerView
                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

                    // Nếu vị trí đầu tiên là 0 thì ẩn mũi tên
                    if (firstVisibleItem == 0) {
                        ivAddCard.setImageResource(2131231604);
                    } else {
                        ivAddCard.setImageResource(2131231605);
                    }

                    // Nếu vị trí cuối cùng là item cuối cùng của danh sách thì ẩn mũi tên.
                    if (lastVisibleItem == cardAdapter.getItemCount() - 1) {
                        bottomArrowIcon.setImageResource(2131231681);
                    } else {
                        bottomArrowIcon.setImageResource(2131231682);
                    }
                }
            });
            cardRecycler.setLayoutManager(layoutManager);
            cardRecycler.setAdapter(cardAdapter);

            cardRecycler.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sends the paid invoice onward. Skipped when points were abandoned, the customer is not a
     * member, or payment is already done. A booking delivery order updates its status and then
     * sends; otherwise members are sent through sendInvoiceTo5Food.
     */
    final void processInvoicePayment(SAInvoice invoice) {
        try {
            if (!canProcessPayment) return;
            if (!hasMembership()) return;
            if (paymentFragment.isPaymentDone()) return;
            Order order = dataProvider.getOrder();
            boolean ebookingDelievery = order != null && PermissionManager.getInstance().isDelivery5FoodEnabled() && order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty();
            if (ebookingDelievery) updateDeliveryStatus(invoice, order);
            if (PermissionManager.getInstance().isMemberShipAllowed() && !ebookingDelievery) {
                List<SAInvoiceDetail> details = dataProvider.getSAInvoiceDetailForSaveList();
                paymentFragment.sendInvoiceTo5Food(invoice, details, invoicePayments, paymentFragment.getSAInvoiceCoupon());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chooses between the note grid and the keypad.
     */
    private void initDenominationList() {
        try {
            List<DenominationHasConfig> denominations = MISACommon.dbOptionValues.getDenominationHasConfigs();
            hasDenominations = !CollectionUtils.isEmpty(denominations);
            // With configured note values the keypad is replaced by a three-column grid, and
            // tapping the amount box opens a keyboard dialog.
            if (hasDenominations) {
                keyboardLayout.setVisibility(View.GONE);
                denominationRecycler.setVisibility(View.VISIBLE);
                denominationContainer.setVisibility(View.VISIBLE);

                AbstractListAdapter<DenominationHasConfig, RecycleViewDenominationMoneyAdapter.DenominationViewHolder> denominationAdapter = new RecycleViewDenominationMoneyAdapter(context, new RecycleViewDenominationMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        // Under single-payment-type rules a tap is refused when vouchers exist,
                        // the deposit was by card or transfer, or debt exists without a deposit.
                        boolean canUse = canUseDeliveryPromotion();

                        if (canUse) {
                            // Kiểm tra nếu có thanh toán Voucher
                            if (hasVoucherPayments()) {
                                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required));
                                messageDialog.show();
                                return;
                            }

                            if (hasDeposit()) {
                                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                    ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required));
                                    messageDialog.show();
                                    return;
                                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                    ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required));
                                    messageDialog.show();
                                    return;
                                }
                            } else if (debitAmount > 0) {
                                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required));
                                messageDialog.show();
                                return;
                            }

                        }
                        if (canUse) {
                            // Under those rules non-cash rows are cleared and the running total
                            // restarts before the note is added.
                            if (!paymentDetailAdapter.allPaymentsMatchKey("CASH")) {
                                paymentDetailAdapter.removeAllPayments();
                                amountPaid = 0;
                            }
                        }

                        // Taps accumulate: 100 then 50 makes the cash row 150. The deposit rule is
                        // applied again after the refresh.
                        amountPaid += value;
                        paymentDetailAdapter.updateCash(amountPaid);

                        refreshPaymentState();
                        checkDepositPayment();
                    }
                });

                denominationAdapter.addAll(denominations);
                GridLayoutManager gridLayoutManagerDenomination = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                denominationRecycler.setLayoutManager(gridLayoutManagerDenomination);

                denominationRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
                        context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                denominationRecycler.setAdapter(denominationAdapter);
            } else {
                keyboardLayout.setVisibility(View.VISIBLE);
                denominationRecycler.setVisibility(View.GONE);
                denominationContainer.setVisibility(View.GONE);
            }

            if (hasDenominations) {
                amountInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickHelper.preventDoubleClick(v);
                        showCardAmountKeyboard(null, 0);
                    }
                });
            }


        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Marks the booking delivered, then sends the invoice whether the status update succeeded or
     * failed.
     */
    private void updateDeliveryStatus(SAInvoice invoice, Order order) {
        updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onSuccess(Object bookingDeliveryConfig) {
                passInvoiceToPayment(invoice);
            }

            @Override
            public void onFailed() {
                passInvoiceToPayment(invoice);
            }
        });
    }

    /**
     * Created once per dialog; the cashier cannot cancel it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Builds the payment rows adapter for the total. Deleting a row removes every row with its
     * key, resets the running total for cash and refreshes.
     */
    private void initPaymentDetails(double totalValue) {
        try {
            paymentDetailAdapter = new RecycleViewPaymentsDetailAdapter(context, totalValue, new RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                @Override
                public void deleteItem(PaymentTypeDetails paymentTypeDetails) {
                    try {
                        paymentDetailAdapter.removePaymentsByKey(paymentTypeDetails.getPaymentKey());
                        if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")) {
                            amountPaid = 0;
                        }
                        refreshPaymentState();
                        checkDepositPayment();
                        updateBankAccountVisibility();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // For a positive total one row for the full amount is pre-filled: cash when enabled,
            // else the first card. Under single-payment-type rules this happens only without a
            // deposit or when the deposit matches that method.
            if (totalValue > 0) {
                if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                    if (canUseDeliveryPromotion()) {
                        if (!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                            paymentDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), totalValue));
                        }
                    } else {
                        paymentDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), totalValue));
                    }
                } else if (!MISACommon.dbOptionValues.isUsedPaymentTypeByCash() && MISACommon.dbOptionValues.isUsedPaymentTypeByCard() && cardAdapter.getData().size() > 0) {
                    if (canUseDeliveryPromotion()) {
                        if (!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                            paymentDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), totalValue));
                        }
                    } else
                        paymentDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), totalValue));
                }
            }
            LinearLayoutManager layoutManagerPaymentsDetail = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManagerPaymentsDetail);
            paymentDetailsRecycler.setAdapter(paymentDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Enables or disables cancel, finish and print-and-finish together.
     */
    final void setButtonsEnabled(boolean enable) {
        try {
            btnCancel.setEnabled(enable);
            btnFinish.setEnabled(enable);
            btnPrintAndFinish.setEnabled(enable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Runs from initView before onViewCreated loads the accounts; the selection handler reads
     * bankAccounts at the tapped index, so the adapter must list accounts in that order.
     */
    private void initBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        bankAccountId = bankAccounts.get(i).getBankAccountID();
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
     * Quick cash suggestions computed by DenominationUtils from the configured denominations and
     * the total. A tap sets the cash row to that value (replacing, not adding) and restarts the
     * denomination total; the same blocking rules as the note grid apply.
     */
    private void initSuggestMoneyList(double totalValue) {
        try {
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> listMoneyKeys = new ArrayList<>();
                if (MISACommon.dbOptionValues.getDenominations() != null && MISACommon.dbOptionValues.getDenominations().size() > 0) {
                    listMoneyKeys.addAll(MISACommon.dbOptionValues.getDenominations());
                }
                AbstractListAdapter<Double, RecycleViewSuggestMoneyAdapter.SuggestMoneyViewHolder> suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(context,
                        new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                            @Override
                            public void getSuggestValue(double value) {
                                if (canUseDeliveryPromotion()) {
                                    // Kiểm tra nếu có thanh toán Voucher
                                    if (hasVoucherPayments()) {
                                        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required));
                                        messageDialog.show();
                                        return;
                                    }

                                    if (hasDeposit()) {
                                        if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                            ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required));
                                            messageDialog.show();
                                            return;
                                        } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                            ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required));
                                            messageDialog.show();
                                            return;
                                        }
                                    } else if (debitAmount > 0) {
                                        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required));
                                        messageDialog.show();
                                        return;
                                    }
                                    if (!paymentDetailAdapter.allPaymentsMatchKey("CASH")) {
                                        paymentDetailAdapter.removeAllPayments();
                                    }
                                }
                                paymentDetailAdapter.updateCash(value);
                                amountPaid = 0;
                                refreshPaymentState();
                            }
                        });

                if (totalValue > 0) {
                    List<Double> suggestItems = DenominationUtils.computeRemainders(listMoneyKeys, totalValue);

                    suggestMoneyAdapter.addAll(suggestItems);
                }

                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                suggestMoneyRecycler.setLayoutManager(gridLayoutManager);
                suggestMoneyRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
                        context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                suggestMoneyRecycler.setAdapter(suggestMoneyAdapter);
            } else {
                suggestMoneyTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Same view as cashCheckBox; initView assigns both.
     */
    private CheckBox cbCash;
    TextView tvAmount;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private IActionCancel actionCancel;
    private TextView tvStatus;
    /**
     * Same view as debitAmountView; updatePartnerVisibility hides it together with the write-off
     * checkbox.
     */
    private TextView tvDebitAmount;

    /**
     * Continuation after the resend prompt, called for either answer.
     */
    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    /**
     * Result of a coupon commit; onCouponCommitted passes true.
     */
    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean saved);
    }

    /**
     * Picks the spinner entry. First the account already set (from the deposit); if it is not in
     * the list the adapter is emptied. Next the last cached account; if missing from the list the
     * first account is chosen and cached. With no cache the first account is chosen without
     * caching.
     */
    private void selectDefaultBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                //goi y lai bankAccountId cua hoa don
                if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                    bankAccountAdapter.setAccounts(new ArrayList<>());
                    return;
                }
                //neu user vua chon bankaccount cho hoa don thi lay luon cho cac hoac don sau
                bankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                    //neu khong tim thay bankaccount id trong danh sach thi mac dinh la cai dau tien
                    bankAccountId = bankAccounts.get(0).getBankAccountID();
                    spnBankAccount.setSelection(0);
                    CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    return;
                }
                //neu khong lay dc, mac dinh la cai dau tien
                bankAccountId = bankAccounts.get(0).getBankAccountID();
                spnBankAccount.setSelection(0);
            }else {
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Change is due when nothing is owed (amountDue at or below 0) and the change is positive.
     */
    private boolean isChangeDue() {  return amountDue <= 0.0D && remainingAmount > 0.0D; }

    /**
     * Tip and change fields are editable only while the tip checkbox is shown and ticked; in
     * card-only mode the change field stays locked.
     */
    private void updateCouponButtons() {
        try {
            if (cbCash.getVisibility() == View.VISIBLE && cbCash.isChecked()) {
                if (isCardPaymentOnly) {
                    btnApplyCoupon.setEnabled(false);
                    btnApplyCoupon.setBackgroundColor(0);
                } else {
                    btnApplyCoupon.setEnabled(true);
                    btnApplyCoupon.setBackgroundResource(R.drawable.bg_key);
                }

                btnApplyVoucher.setEnabled(true);
                btnApplyVoucher.setBackgroundResource(R.drawable.bg_key);
            } else {
                btnApplyCoupon.setEnabled(false);
                btnApplyVoucher.setEnabled(false);
                btnApplyCoupon.setBackgroundColor(0);
                btnApplyVoucher.setBackgroundColor(0);
            }
        } catch (Exception e) {  MISACommon.logException(e);  }
    }

    /**
     * Single-payment-type rules apply when the feature setting requires one payment type or the
     * invoice has a delivery promotion amount.
     */
    private boolean canUseDeliveryPromotion() {
        return PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) || invoice.getDeliveryPromotionAmount() > 0.0D;
    }

    /**
     * Asks whether to resend the invoice. Yes re-enables processing and sends it; both answers
     * then run the continuation.
     */
    final void showConfirmResendInvoice(final IConfirmResendInvoice5FoodListener nextActionListener, final SAInvoice invoice) {
        ConfirmDialog dialogInvoice5Food = new ConfirmDialog(getActivity(),
                getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food),
                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int which) {
                        try {
                            if (nextActionListener != null)
                                nextActionListener.onNextAction();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            canProcessPayment = true;
                            processInvoicePayment(invoice);
                            if (nextActionListener != null)
                                nextActionListener.onNextAction();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
        dialogInvoice5Food.setTitle(getString(R.string.url_app));
        dialogInvoice5Food.show(getChildFragmentManager());
    }

    /**
     * A coupon counts when present and not marked for deletion.
     */
    private boolean isCouponActive(SAInvoiceCoupon coupon) {
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue();
    }

    /**
     * Opens the amount keyboard prefilled with the given amount, or the typed one when 0.
     * Accepting writes the amount fully selected and, when a card was passed, pays with it;
     * cancelling only closes.
     */
    private void showCardAmountKeyboard(final Card selectedCard, double cashAmount) {
        try {
            double amount = MISACommon.parseNumber(amountInput.getText().toString());
            final double defaultAmount = cashAmount == 0
                    ? amount
                    : cashAmount;

            int selectionEnd = amountInput.getText().toString().length();
            amountInput.setSelection(0, selectionEnd);

            KeyboardTakeMoneyDialog dialog = KeyboardTakeMoneyDialog.createSimple(getActivity(), defaultAmount,
                    new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                        @Override
                        public void onAcceptDialog(BaseDialogFragment dialog, double amount) {
                            try {
                                dialog.dismiss();
                                amountInput.setText(MISACommon.formatAmountWithMinDigits(amount));
                                amountInput.setSelection(0, amountInput.getText().toString().length());
                                if (selectedCard != null) {
                                    onCardSelected(selectedCard);
                                }
                            } catch (Exception e) { MISACommon.logException(e); }
                        }
                        @Override
                        public void onCancelDialog(BaseDialogFragment dialog) { dialog.dismiss(); }
                    });
            dialog.show(getFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * Member when the provider's customer has a non-null, non-zero membership ID.
     */
    final boolean hasMembership() {
        Customer selectedCustomer = dataProvider.getCustomer();
        return selectedCustomer != null
                && selectedCustomer.getMemberShipID() != null
                && selectedCustomer.getMemberShipID().longValue() != 0L;
    }

    /**
     * The debt row appears only when asked, debt payment is enabled and the order is not a
     * delivery with a partner; hiding it also unticks the debt box, leaving debitAmount as it is.
     */
    private void updateDebitLayout(boolean visible) {
        try {
            if (visible && MISACommon.dbOptionValues.isUsedPaymentTypeByDebit()) {
                Order currentOrder = dataProvider.getOrder();
                if (currentOrder != null && (currentOrder.getOrderType() == OrderType.DELIVERY.getValue())
                        && !MISACommon.isNullOrEmpty(currentOrder.getDeliveryPartnerID())) {
                    debtLayout.setVisibility(View.GONE);
                } else debtLayout.setVisibility(View.VISIBLE);
            } else {
                debtLayout.setVisibility(View.GONE);
                cbUnpaid.setChecked(false);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * Final step of editing a paid invoice without a new invoice. At its call, promotions carries
     * the old detail rows and discounts the old payment rows, so the edit record gets old and new
     * invoice, old and new details, old and new payments. The record is skipped for Germany.
     */
    private void onPaymentSuccess(SAInvoice invoice, SaveSAInvoiceListener listener,
                                 List details,
                                 List promotions,
                                 List discounts) {
        new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
        saveEntertainmentFlag(invoice);
        EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
        noOp();
        listener.onSuccess(new SAInvoiceData(invoice, details, invoicePayments, null, null, null));

        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                    existingInvoice, invoice, promotions, details, discounts, invoicePayments);
        }

    }

    /**
     * Shows the tip checkbox and tip field and re-enables the tip area; hiding also unticks the
     * box.
     */
    private void updateCouponVisibility(boolean visible) {
        try {
            if (visible) {
                containerLayout.setEnabled(true);
                containerLayout.setAlpha(1.0f);
                containerLayout.setClickable(true);
                cbCash.setClickable(true);
                btnApplyVoucher.setClickable(true);
                cbCash.setVisibility(View.VISIBLE);
                btnApplyVoucher.setVisibility(View.VISIBLE);
            } else {
                cbCash.setVisibility(View.GONE);
                btnApplyVoucher.setVisibility(View.GONE);
                cbCash.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Prints the current voucher card when it still has balance and the previous state had no card
     * or a different one: no previous card and a current card with 20 left prints; the same card
     * does not. onPaymentSuccess then runs.
     */
    private void handleVoucherCardPayment(VoucherCardInfo currentInfo, VoucherCardInfo previousInfo,
                                          SAInvoice invoice, SaveSAInvoiceListener listener,
                                          List details,
                                          List promotions,
                                          List discounts,
                                          Boolean resetVoucher) {
        VoucherCard currentVoucher = currentInfo.getVoucherCard();
        boolean shouldReset = false;

        if (currentVoucher != null && currentInfo.getVoucherCard().getRemainAmount() > 0) {
            if (previousInfo.getVoucherCard() == null) {
                shouldReset = true;
            }
            if (previousInfo.getVoucherCard() != null &&
                    !currentInfo.getVoucherCard().getVoucherCardID().equals(previousInfo.getVoucherCard().getVoucherCardID())) {
                shouldReset = true;
            }
        }

        handleVoucherPayment(invoice, currentInfo.getVoucherCard(), shouldReset, () -> {onPaymentSuccess(invoice, listener, details, promotions, discounts);
        });
    }

    /**
     * The write-off option and its amount appear only when asked and the order is not a delivery
     * with a partner; hiding it also unticks it.
     */
    private void updatePartnerVisibility(boolean visible) {
        try {
            if (visible) {
                if (dataProvider.getOrder().getOrderType() == OrderType.DELIVERY.getValue()
                        && !MISACommon.isNullOrEmpty(dataProvider.getOrder().getDeliveryPartnerID())
                ) {
                    cbTransfer.setVisibility(View.GONE);
                    tvDebitAmount.setVisibility(View.GONE);
                    cbTransfer.setChecked(false);
                } else {
                    cbTransfer.setVisibility(View.VISIBLE);
                    tvDebitAmount.setVisibility(View.VISIBLE);
                }
            } else {
                cbTransfer.setVisibility(View.GONE);
                tvDebitAmount.setVisibility(View.GONE);
                cbTransfer.setChecked(false);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * Wraps a subscription error so the common logger receives an Exception.
     */
    private static void logException(Throwable throwable) {
        MISACommon.logException(new Exception(throwable));
    }


    /**
     * Popup anchored to the convert icon with delivery promotion figures and per-currency
     * conversions.
     */
    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyModels, double amount) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.layout_currency_convert, null, true);

            RelativePopupWindow currencyPopup = new RelativePopupWindow(
                    popupView,
                    (int) getResources().getDimension(R.dimen.width_popup_currency_convert),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            currencyPopup.setOutsideTouchable(true);
            currencyPopup.setFocusable(true);
            currencyPopup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));

            RecyclerView recyclerView = popupView.findViewById(R.id.rcvContent);
            LinearLayout layoutShowDiscount = popupView.findViewById(R.id.layoutDeliveryAmount);
            LinearLayout layoutShowDeliveryPartnerRemain = popupView.findViewById(R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryPartnerRemain = popupView.findViewById(R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvShowDelivery = popupView.findViewById(R.id.tvDeliveryDiscountAmount);
            TextView tvConvertCurrencyTitle = popupView.findViewById(R.id.tvConvertCurrencyTitle);

            // Delivery promotion not received in cash: shows the promotion and what is left for
            // the partner, floored at 0; amountDue 300 with promotion 500 shows 0.
            if (!invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0) {
                layoutShowDiscount.setVisibility(View.VISIBLE);
                layoutShowDeliveryPartnerRemain.setVisibility(View.VISIBLE);
                tvShowDelivery.setText(MISACommon.formatAmount(invoice.getDeliveryPromotionAmount()));

                // Remaining amount for the delivery partner, never below zero
                double remainingAmount = amountDue - invoice.getDeliveryPromotionAmount();
                tvDeliveryPartnerRemain.setText(MISACommon.formatAmount(remainingAmount < 0 ? 0 : remainingAmount));
            } else {
                layoutShowDiscount.setVisibility(View.GONE);
                layoutShowDeliveryPartnerRemain.setVisibility(View.GONE);
            }

            // The currency list appears only for more than one currency.
            if (currencyModels != null && currencyModels.size() > 1) {
                tvConvertCurrencyTitle.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(new CurrencyConverterAdapter(getContext(), currencyModels, MISACommon.dbOptionValues.getMainCurrency(), amount));
            } else {
                tvConvertCurrencyTitle.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            currencyPopup.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * DELIVERING is resent as DONE; DONE or any other status reports success with true. An
     * exception is logged and the listener is not called.
     */
    void updateDeliveryStatus(Order order, SAInvoice invoice,
                              EBookingDeliveryStatus deliveryStatus,
                              ICommonListener<Object> commonListener) {
        try {
            if (deliveryStatus == EBookingDeliveryStatus.DELIVERING) {
                // Delivery becomes done when payment occurs
                updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, commonListener);
            } else if (deliveryStatus == EBookingDeliveryStatus.DONE) {
                commonListener.onSuccess(true);
            } else {
                commonListener.onSuccess(true);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * Reports a saved coupon and hides the progress dialog; a null listener returns without
     * touching the dialog.
     */
    void onCouponCommitted(SAInvoiceCoupon coupon, ICommitCouponListener listener) {
        if (listener == null) return;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onSAInvoiceSaved(true);
    }

    /**
     * With a deposit, change due and the deposit above amountDue, the change becomes tip and the
     * change field is locked: a 500 deposit on amountDue -200 with change 200 gives a tip of 200.
     */
    public void checkDepositPayment() {
        if (hasDeposit() && isChangeDue() && invoice.getDepositAmount() > amountDue) {
            setCashPaymentMode(true);
            disableConfirmButton();
        }
    }

    /**
     * Shows the wait dialog and checks any active coupon before saving. Without a provider or an
     * active coupon the save continues at once; an exception also continues it.
     */
    void lockCouponAndSave(ILockCouponListener listener) {
        try {
            initProgressDialog();
            if (dataProvider != null) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                SAInvoiceCoupon couponData = dataProvider.getSAInvoiceCoupon();

                if (isCouponActive(couponData)) {
                    checkCouponExpiry(listener, couponData);
                } else {
                    notifyCanSaveInvoice(listener);
                }
            } else {
                notifyCanSaveInvoice(listener);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * Closes the dialog, clears the parent's payment state and notifies the cancel callback; the
     * button is disabled briefly against double taps.
     */
    @OnClick({R.id.btn_cancel, R.id.tv_close})
    void clickCancel(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickCancel", bundle);
            if (paymentFragment != null)
                paymentFragment.clearPaymentState();
            dismiss();
            if (actionCancel != null) {
                actionCancel.onCancel();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

  /**
   * Finish: disables the button for 3 seconds, picks the original order (from split-payment data
   * under continuous numbering) and checks it for conflicts; OrderConflictHandler receives the
   * view and order to continue.
   */
  @OnClick(R.id.btn_finish_get_money)
void clickFinishPayment(View view) {
    try {
        ViewUtils.disableViewTemporary(view, 3000);
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickOk", bundle);
        
        Order orderOriginal;
        if (this.paymentFragment.continuousRefNo) {
            orderOriginal = this.dataProvider.getPaymentParticularData().getOrderOriginal();
        } else {
            orderOriginal = this.paymentFragment.getOrder();
        }

        this.checkOrderConflict(orderOriginal, new OrderConflictHandler(this, view, orderOriginal));
    } catch (Exception e) {
        MISACommon.logException(e);
    }
}

    /**
     * Opens the card terminal app after briefly disabling the button.
     */
    @OnClick(R.id.btn_payment_mpos)
    void clickPaymentWithMPos(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            startMposPayment();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Print and finish: without printer settings only the PC settings prompt shows. The drawer
     * opens before the conflict check.
     */
    @OnClick(R.id.btn_print_finish_get_money)
    void clickPrintAndFinishPayment(View view) {
        try {
            ViewUtils.disableViewTemporary(view, 3000);
            if (!MISACommon.isPrinterSettingEnabled()) {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
                return;
            }
            openCashBoxIfNeeded();
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintAndAccept", bundle);
            Order orderToPrint;
            if (paymentFragment.continuousRefNo) {
                orderToPrint = dataProvider.getPaymentParticularData().getOrderOriginal();
            } else {
                orderToPrint = paymentFragment.getOrder();
            }
            final Order orderTemp = orderToPrint;
            // A conflict goes to the parent. Success requires internet, turns on the entertainment
            // flag, and prints at once on ANYPOS or checks the printer connection first.
            checkOrderConflict(orderToPrint, new ConflictResult() {
                @Override
                public void conflict(PushEventType pushEventType) {
                    try {
                        paymentFragment.handleOrderChanged(pushEventType, orderTemp, false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void success() {
                    try {
                        if (!MISACommon.isNetworkConnected(getContext())) {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                        } else {
                            //bat entertainment
                            isEntertainmentEnabled = true;
                            if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                                onPrintAndFinishClick();
                            } else {
                                checkPrinterConnectionAndPrint();
                            }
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
    TextView labelView;

    /**
     * Validates the amounts, builds payment rows on a clone of the invoice and chooses the save
     * path.
     */
    void processPayment(final SaveSAInvoiceListener listener) {
        try {
            // Negative change means the payment is short; the save is refused.
            if (remainingAmount < 0) {
                ToastMessageDialog dialog2 = new ToastMessageDialog(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money));
                dialog2.show();
                listener.onFailed();
            } else if (remainingAmount > 0
                    // kiểm tra tiền thừa so với phần thanh toán bằng tiền mặt
                    && (paymentDetailAdapter.hasCashPayment() && remainingAmount > paymentDetailAdapter.getCashTotal()
                    || !paymentDetailAdapter.hasCashPayment() && (amountDue < 0 && Math.abs(amountDue) != remainingAmount + bankAmount || amountDue >= 0))
            ) {
                // Change must come from cash: refused when it exceeds the cash tendered, or with
                // no cash row unless a refund's full amount equals change plus tip. Card 100 on 80
                // due leaves change 20 and is refused; cash 100 is accepted.
                ToastMessageDialog dialog2 = new ToastMessageDialog(getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money));
                dialog2.show();
                listener.onFailed();
            } else {
                // Works on a clone so a failed save leaves the shown invoice untouched; payment
                // rows are rebuilt on each attempt.
                final SAInvoice invoiceForSave = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
                invoicePayments = new ArrayList<>();
                invoiceForSave.setEPaymentStatus(InvoicePaymentStatus.PAID);
                applyInvoiceAutoId(invoiceForSave);
                //region update invoice detail information
                if (dataProvider.getSAInvoiceDetailList() != null) {
                    // Existing detail rows become EDIT (new ones stay ADD) and get the current
                    // time and user.
                    for (SAInvoiceDetail item : dataProvider.getSAInvoiceDetailList()) {
                        if (item.getEEditMode() != EditMode.ADD)
                            item.setEEditMode(EditMode.EDIT);

                        item.setModifiedDate(MISACommon.getCurrentDate());
                        item.setModifiedBy(MISACommon.getCachedUserFullName());
                    }
                }
                //endregion
                double totalPayment = 0;
                // region thanh toán công nợ
                if (debitAmount > 0) {
                    // Debt: the debt customer replaces the invoice customer, status becomes DEBIT
                    // and a DEBIT payment row is added.
                    invoiceForSave.setCustomerID(customer.getCustomerID());
                    invoiceForSave.setCustomerName(customer.getCustomerName());
                    invoiceForSave.setCustomerTel(customer.getTel());
                    invoiceForSave.setEPaymentStatus(InvoicePaymentStatus.DEBIT);
                    SAInvoicePayment debitPayment = new SAInvoicePayment();
                    debitPayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    debitPayment.setRefID(invoiceForSave.getRefID());
                    debitPayment.setPaymentType(InvoicePaymentType.DEBIT.getValue());
                    debitPayment.setAmount(debitAmount);
                    debitPayment.setCustomerID(customer.getCustomerID());
                    debitPayment.setCustomerName(customer.getCustomerName());
                    debitPayment.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                    debitPayment.setCreatedDate(MISACommon.getCurrentDate());
                    debitPayment.setCreatedBy(MISACommon.getCachedUserFullName());
                    debitPayment.setEEditMode(EditMode.ADD);
                    debitPayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                    debitPayment.setModifiedBy(MISACommon.getCachedUserFullName());
                    invoicePayments.add(debitPayment);
                    totalPayment = DecimalMath.add(totalPayment, debitAmount);
                }

                //endregion
                //cập nhật các khoản thanh toán không dùng tiền mặt
                if (paymentDetailAdapter.getData() != null && paymentDetailAdapter.getData().size() > 0) {
                    // Non-cash rows become CARD payments; cash rows are skipped here and handled
                    // below.
                    for (PaymentTypeDetails paymentTypeDetails : paymentDetailAdapter.getData()) {
                        if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                            continue;
                        }
                        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(invoiceForSave.getRefID());

                        if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                            saInvoicePayment.setPaymentType(InvoicePaymentType.CASH.getValue());

                        } else {
                            saInvoicePayment.setPaymentType(InvoicePaymentType.CARD.getValue());

                            // CARD_NH, the generic key used when a scanned card matches no stored
                            // card, stores no card ID.
                            if (paymentTypeDetails.getPaymentKey() != null && !paymentTypeDetails.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                                saInvoicePayment.setCardID(paymentTypeDetails.getPaymentKey());
                            }

                            if (paymentTypeDetails.getPaymentName() != null)
                                saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
                        }
                        if (!TextUtils.isEmpty(invoiceForSave.getCustomerID())) {
                            saInvoicePayment.setCustomerID(invoiceForSave.getCustomerID());
                            saInvoicePayment.setCustomerName(invoiceForSave.getCustomerName());
                        }

                        // Card terminal details are copied when present; a missing date becomes
                        // now.
                        if (paymentTypeDetails.getmPosInfomation() != null
                                && paymentTypeDetails.getmPosInfomation().isMPOSPayment()) {
                            PaymentTypeDetails.MPosInfomation mPosInfomation = paymentTypeDetails.getmPosInfomation();
                            saInvoicePayment.setMPOSPayment(true);
                            saInvoicePayment.setMPOSDate(mPosInfomation.getMPOSDate());
                            if (saInvoicePayment.getMPOSDate() == null)
                                saInvoicePayment.setMPOSDate(new Date());
                            saInvoicePayment.setMPOSCode(mPosInfomation.getMPOSCode());
                            saInvoicePayment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                        }

                        saInvoicePayment.setPaymentName(paymentTypeDetails.getPaymentName());
                        saInvoicePayment.setAmount(paymentTypeDetails.getPaymentValue());
                        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
                        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        // Each non-cash row carries the chosen bank account, or an empty string.
                        saInvoicePayment.setBankAccountID(MISACommon.isNullOrEmpty(bankAccountId) ? "" : bankAccountId);

                        if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                            saInvoicePayment.setCardNo(paymentTypeDetails.getCardNo());
                            saInvoicePayment.setApprovalCode(paymentTypeDetails.getAuthenCode());
                        }
                        invoicePayments.add(saInvoicePayment);
                        totalPayment = DecimalMath.add(totalPayment, paymentTypeDetails.getPaymentValue());
                    }
                }

                // region Thanh toán bằng tiền mặt
                if (paymentDetailAdapter.hasCashPayment()) {
                    // The cash row records cash kept: amountDue minus other payments, less
                    // write-off or plus tip. Due 100 with a 30 card row gives 70; keeping 30
                    // change as tip gives 100; a 5 write-off on 100 gives 95. Zero or less adds no
                    // row.
                    double totalCash = DecimalMath.subtract(amountDue, totalPayment);
                    if (discountAmount > 0) {
                        totalCash = DecimalMath.subtract(totalCash, discountAmount);
                    } else if (bankAmount > 0) {
                        totalCash = DecimalMath.add(totalCash, bankAmount);
                    }
                    if (totalCash > 0) {
                        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(invoiceForSave.getRefID());

                        saInvoicePayment.setPaymentType(InvoicePaymentType.CASH.getValue());

                        if (!TextUtils.isEmpty(invoiceForSave.getCustomerID())) {
                            saInvoicePayment.setCustomerID(invoiceForSave.getCustomerID());
                            saInvoicePayment.setCustomerName(invoiceForSave.getCustomerName());
                        }

                        saInvoicePayment.setPaymentName(context.getString(R.string.take_money_item_title_cash));
                        saInvoicePayment.setAmount(totalCash);
                        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
                        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        invoicePayments.add(saInvoicePayment);

                    }
                }
                //endregion
                // region tính lại thông tin hóa đơn
                final SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
                // The coupon's invoice discount enters the totals recomputed below.
                double couponAmount = 0;
                if (saInvoiceCoupon != null) {
                    couponAmount = saInvoiceCoupon.getInvoiceDiscountAmount();
                }
                // A write-off raises the invoice discount and the rounded total drops to sale
                // minus discounts, coupon and the PWD and student deductions, plus rounding when
                // auto-rounding is on; the point payment is capped again.
                if (discountAmount > 0) {
                    invoiceForSave.setOtherPromotionAmount(discountAmount);
                    invoiceForSave.setDiscountAmount(PreciseNumber.add(invoiceForSave.getDiscountAmount(), discountAmount).getValue());
                    double totalAmount = MISACommon.roundAmount(PreciseNumber.subtract(invoiceForSave.getSaleAmount(),
                            invoiceForSave.getDiscountAmount())
                            .minus(couponAmount)
                            .minus(invoiceForSave.getDiscountOfPWD())
                            .minus(invoiceForSave.getDiscountOfStudent())
                            .minus(invoiceForSave.getTaxAmountOfPWD())
                            .getValue());
                    totalAmount = MISACommon.isAutoRoundingRemainAmount() ? PreciseNumber.add(totalAmount, invoiceForSave.getRoundingAmount()).getValue() : totalAmount;
                    invoiceForSave.setTotalAmount(totalAmount);
                    adjustPaymentPointAmount(invoiceForSave);
                } else if (bankAmount > 0) {
                    // chỉ thêm dòng EXPRESS_CASH khi hóa đơn chưa có
                    boolean isUpdateInvoiceBankAccount = false;
                    // Tip: an EXPRESS_CASH detail is added once; tip, amount, item amount, sale
                    // and total all grow by it before the point cap is redone.
                    for (SAInvoiceDetail detail : dataProvider.getSAInvoiceDetailList()) {
                        if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                            isUpdateInvoiceBankAccount = true;
                            break;
                        }
                    }
                    if (!isUpdateInvoiceBankAccount) {
                        SAInvoiceDetail invoiceDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), invoiceForSave.getRefID(), bankAmount);
                        dataProvider.getSAInvoiceDetailList().add(invoiceDetail);
                    }

                    invoiceForSave.setTipAmount(bankAmount);
                    invoiceForSave.setAmount(PreciseNumber.add(invoiceForSave.getAmount(), bankAmount).getValue());
                    invoiceForSave.setTotalItemAmount(PreciseNumber.subtract(invoiceForSave.getAmount(), invoiceForSave.getPromotionItemsAmount()).getValue());
                    invoiceForSave.setSaleAmount(PreciseNumber.add(invoiceForSave.getSaleAmount(), bankAmount).getValue());
                    double totalAmount = PreciseNumber.subtract(invoiceForSave.getSaleAmount(), invoiceForSave.getDiscountAmount())
                            .minus(couponAmount)
                            .minus(invoiceForSave.getDiscountOfPWD())
                            .minus(invoiceForSave.getDiscountOfStudent())
                            .minus(invoiceForSave.getTaxAmountOfPWD())
                            .getValue();
                    totalAmount = MISACommon.isAutoRoundingRemainAmount() ? PreciseNumber.add(totalAmount, invoiceForSave.getRoundingAmount()).getValue() : totalAmount;
                    invoiceForSave.setTotalAmount(totalAmount);
                    adjustPaymentPointAmount(invoiceForSave);
                }
                // Change is stored as the return amount and nothing is left owing.
                invoiceForSave.setReturnAmount(remainingAmount);
                invoiceForSave.setRemainAmount(0);
                if (invoiceForSave.getEEditMode() != EditMode.ADD)
                    invoiceForSave.setEEditMode(EditMode.EDIT);
                invoiceForSave.setModifiedDate(MISACommon.getCurrentDate());
                invoiceForSave.setModifiedBy(MISACommon.getCachedUserFullName());
                if (invoiceForSave.getEOrderType() == OrderType.DELIVERY) {
                    invoiceForSave.setShippingDate(MISACommon.getCurrentDate());
                }
                invoiceForSave.setEmployeeID(MISACommon.getUserId());
                invoiceForSave.setFullName(MISACommon.getCachedUserFullName());
                //endregion
                //region save data

                dataProvider.checkToUpdatePreTaxAmount();

                // Details to save are renumbered, and voucher payments from the provider join this
                // dialog's rows.
                List<SAInvoiceDetail> orderDetailList = dataProvider.getSAInvoiceDetailForSaveList();
                updateSortOrder(orderDetailList);
                List<SAInvoicePayment> voucherCardPayments = dataProvider.getVoucherPaymentForSaveList();
                if (voucherCardPayments != null && !voucherCardPayments.isEmpty()) {
                    invoicePayments.addAll(voucherCardPayments);
                }
                // Editing a paid invoice: old payments and removed items are sent as DELETE rows
                // alongside the current ones.
                if (dataProvider.isEditInvoiceAfterPaid()) {
                    //region Cập nhật lại món đã sửa
                    final List<OrderDetail> orderDetails = dataProvider.getOrderDetailForSaveList();
                    final List<OrderDetail> deleteOrderDetailList = dataProvider.getOrderDetailDeleteList();
                    final Order order = dataProvider.getOrderForSave();
                    List<SAInvoicePayment> invoicePaymentOld = dataProvider.getInvoicePaymentOldList();
                    for (SAInvoicePayment invoicePayment : invoicePaymentOld) {
                        invoicePayment.setEEditMode(EditMode.DELETE);
                    }
                    invoicePayments.addAll(invoicePaymentOld);
                    List<OrderDetail> allInvoiceDetailList = new ArrayList<>();
                    for (OrderDetail deleteOrderDetail : deleteOrderDetailList) {
                        deleteOrderDetail.setEEditMode(EditMode.DELETE);
                    }
                    allInvoiceDetailList.addAll(deleteOrderDetailList);
                    allInvoiceDetailList.addAll(orderDetails);
                    //endregion
                    Date now = MISACommon.getCurrentDate();
                    invoiceForSave.setCreatedDate(MISACommon.getCurrentDate());
                    invoiceForSave.setModifiedDate(now);
                    invoiceForSave.setModifiedBy(MISACommon.getCachedUserFullName());
                    invoiceForSave.setMACAddress(MISACommon.getAndroidId());

                    order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                    // With the create-invoice permission, saveEditedInvoice issues a negative and
                    // a new invoice; otherwise the edit is written locally, voucher card info is
                    // saved off the main thread and handleVoucherCardPayment finishes.
                    if (PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
                        saveEditedInvoice(order, allInvoiceDetailList, invoiceForSave, orderDetailList, listener);
                    } else {
                        List<SAInvoiceDetail> invoiceDetailOldList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoiceForSave.getRefID());
                        List<SAInvoicePayment> invoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceForSave.getRefID());
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoiceForSave, invoicePayments, false);
                        boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(invoiceForSave, orderDetailList, invoicePayments, order,
                                saInvoiceCoupon, null, allInvoiceDetailList, dataProvider.getDinningTableRefList(), voucherCardInfo.getVoucherCard(),
                                voucherCardInfo.getVoucherCardDetail());
                        if (!isSuccess) {
                            listener.onFailed();
                            ToastMessageDialog dialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong));
                            dialog2.show();
                        } else {
                            VoucherCardInfo voucherCardInfoOfInvoice = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoiceForSave, invoicePaymentList, true);
                            Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(voucherCardInfoOfInvoice)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                            (Boolean result) -> {
                                                handleVoucherCardPayment(voucherCardInfoOfInvoice, voucherCardInfo,
                                                        invoiceForSave, listener, orderDetailList, invoiceDetailOldList,
                                                        invoicePaymentList, result);
                                            }
                                            , error -> {
                                                logException(error);
                                                listener.onFailed();
                                            }
                                    );
                            cleanupHelper.add(disposable);
                        }
                    }
                } else if (!dataProvider.isConflictData()) {
                    // Normal payment: split payments attach the invoice, details, payments and
                    // coupon to the paid part and save with the last-order flag; otherwise
                    // quantity changes are applied and order items copied before the plain save.
                    invoiceForSave.setEditSAInvoice(false);
                    final PaymentParticularData paymentParticularData = dataProvider.getPaymentParticularData();
                    if (dataProvider.isPaymentParticular()) {
                        PaymentParticularWrapper paymentParticularWrapper = paymentParticularData.getPaymentOrder();
                        paymentParticularWrapper.setSAInvoice(invoiceForSave);
                        paymentParticularWrapper.setSAInvoiceDetailList(orderDetailList);
                        paymentParticularWrapper.setSAInvoicePaymentList(invoicePayments);
                        paymentParticularWrapper.setSAInvoiceCoupon(saInvoiceCoupon);

                        savePaymentInvoice(invoiceForSave, orderDetailList, paymentParticularData.isLastOrder(), paymentParticularData, listener);
                    } else {
                        if (paymentFragment != null) {
                            paymentFragment.applyQuantityChanges();
                        }
                        invoiceForSave.setOrderDetailRecipesList(invoice.getOrderDetailRecipesList());
                        savePaymentInvoice(invoiceForSave, orderDetailList, listener);
                    }
                } else {
                    // Conflicting data: the wait dialog closes and the listener is not called.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during building fails the listener with a generic message.
            listener.onFailed();
            ToastMessageDialog dialog2 = new ToastMessageDialog(context, getString(R.string.common_msg_something_were_wrong));
            dialog2.show();
            MISACommon.logException(e);
        }

    }

    /**
     * Amount that earns points: total plus tip minus write-off minus non-deleted voucher and
     * membership payments. Total 200, tip 10 and a 50 voucher give 160.
     */
    public double getNetPayableAmount() {
        double netPay = 0;
        List<SAInvoicePayment> voucherCardPayments = dataProvider.getVoucherPaymentForSaveList();
        if (voucherCardPayments != null && !voucherCardPayments.isEmpty()) {
            for (SAInvoicePayment voucherCardPayment : voucherCardPayments) {
                if (voucherCardPayment.getEEditMode() != EditMode.DELETE
                        && (voucherCardPayment.getEPaymentType() == InvoicePaymentType.VOUCHER || voucherCardPayment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP)) {
                    netPay += voucherCardPayment.getAmount();
                }
            }
        }
        return calculateChangeAmount() - netPay;
    }

    /**
     * Tag used when showing this dialog and the debt dialog.
     */
    public String getTAG() {
        return TakeMoneyDialogPhilippines.class.getSimpleName();
    }
    PaymentFragmentPhilippines fragmentPhilippines;
    TextView btnKey000;
    private double discountTotalValue = 0;
    private double transferTotalValue = 0. ;
    private boolean isNegativeTotal = false;

    /**
     * Binds views by id, wires listeners and sets button visibility.
     */
    protected void initView(View viewDialog) {
        // Initialize component
        try {
            // Buttons get a 120dp minimum width.
            btnScanCard.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnCancel.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnPrintAndFinish.setMinimumWidth(MISACommon.dpToPx(120.0F));
            btnFinish.setMinimumWidth(MISACommon.dpToPx(120.0F));

            TextView textCaption = (TextView) viewDialog.findViewById(R.id.tv_dialog_title);
            amountTextView = (TextView) viewDialog.findViewById(R.id.tv_payables);
            customerDetailText = (TextView) viewDialog.findViewById(R.id.tv_customer_detail);
            debtValueText = (TextView) viewDialog.findViewById(R.id.tv_debt_value);
            btnApplyCoupon = (TextView) viewDialog.findViewById(R.id.tv_money_return);
            // debitAmountView and tvDebitAmount are one view.
            debitAmountView = tvDebitAmount = (TextView) viewDialog.findViewById(R.id.tv_pence_value);
            btnApplyVoucher = (TextView) viewDialog.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTextView = (TextView) viewDialog.findViewById(R.id.tv_title_suggest_money);
            debtLayout = (LinearLayout) viewDialog.findViewById(R.id.ln_Debt);
            containerLayout = (LinearLayout) viewDialog.findViewById(R.id.lnTip);
            // amountInput and edtAmount are one view.
            amountInput = edtAmount = (MISAEditTextCalculator) viewDialog.findViewById(R.id.txt_money);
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
            // cashCheckBox and cbCash are one view.
            cashCheckBox = cbCash = (CheckBox) viewDialog.findViewById(R.id.cb_excess_cash);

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


            // currencyUnitText is this 000 key, so updateAmountDisplay writes the currency unit
            // onto it.
            this.btnKey000 = currencyUnitText = (TextView) viewDialog.findViewById(R.id.dialog_key_btnKey000);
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

            // No fraction digits: the separator key is disabled.
            int decimalDigits = getDecimalDigits();
            if (decimalDigits <= 0) {
                viewDialog.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                viewDialog.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            try {
                // Mandatory printing hides plain finish and shows print-and-finish; otherwise
                // print-and-finish shows only with a configured printer. The entertainment row
                // follows the feature setting whenever print-and-finish shows.
                if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                    // Bắt buộc in hoá đơn, không p hiện nút xuất hoá đơn và xác nhận
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    lnPrintEntertain.setVisibility(PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else {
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

            // bankAccounts is not loaded yet, so the bank row starts hidden until a card row is
            // added.
            initBankAccountSpinner();
            updateBankAccountVisibility();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Total plus tip minus write-off: 200 + 10 - 0 = 210.
     */
    public double calculateChangeAmount() {
        return PreciseNumber.add(invoice.getTotalAmount(), bankAmount).minus(discountAmount).getValue();
    }

    /**
     * Sends the invoice with the saved details and this dialog's payments; nothing happens without
     * a provider or parent.
     */
    void passInvoiceToPayment(SAInvoice invoice) {
        try {
            if(dataProvider != null) {
                List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                if(fragmentPhilippines != null) {
                    fragmentPhilippines.sendInvoiceTo5Food(invoice, invoiceDetails, invoicePayments, fragmentPhilippines.getSAInvoiceCoupon());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Loads data once the views exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            // No invoice: the parent's state is cleared and the dialog closes.
            if (invoice == null) {
                if(fragmentPhilippines != null){
                    fragmentPhilippines.clearPaymentState();
                }
                TakeMoneyDialogPhilippines.this.dismiss();
                return;
            }

            // A missing provider throws here; the catch logs it.
            if (this.dataProvider == null)
                throw new NullPointerException("ITakeMoneyDataProvider chưa được triển khai!");
            //Load dữ liệu ban đầu
            initSuggestMoneyList(this.amountDue);
            // Order matters: payment rows read the card list, and refreshPaymentState reads the
            // payment rows.
            initCardList();
            initPaymentDetails(this.amountDue);
            refreshPaymentState();
            initDenominationList();
            // A refund shows 0 as the amount due.
            if(amountDue > 0) {
                amountTextView.setText(MISACommon.formatAmountWithMinDigits(amountDue));
                updateConvertedAmount(amountDue);
            } else {
                amountTextView.setText(MISACommon.formatAmountWithMinDigits(0d));
                updateConvertedAmount(0d);
            }

            checkDepositPayment();

            // Add-points row: member customers only, for Vietnam, when not in offline server mode
            // and not editing, and only with a printer.
            if (dataProvider.getCustomer() != null &&
                    dataProvider.getCustomer().getMemberShipID() != null
                    && dataProvider.getCustomer().getMemberShipID() != 0) {
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && !AppController.isConnectServerOffline && !dataProvider.isEditInvoiceAfterPaid()) {
                    lnPrintPoint.setVisibility(MISACommon.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    lnPrintPoint.setVisibility(View.GONE);
                }
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }
            // The scan button needs stored cards and the MPOS setting.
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

    /**
     * Handles the checkbox and field clicks set in initView; most cases disable the view briefly
     * to stop double taps.
     */
    @Override
    public void onClick(View view) {
        try {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.tv_money_return:
                    MISACommon.disableViewTemporarily(view);
                    editCardAmount();
                    break;
                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeTipAmount", bundle);
                    MISACommon.disableViewTemporarily(view);
                    editCashAmount();
                    break;
                // Tapping the debt row toggles the debt.
                case R.id.ln_Debt:
                    MISACommon.disableViewTemporarily(view);
                    validatePaymentBeforeFinish();
                    break;
                case R.id.cb_excess_cash:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickTipCheckbox",bundle);
                    onCashCheckChanged();

                    break;
                // The entertainment box only logs; its state is read when printing.
                case R.id.cbPrintEntertain:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintEntertainmentNote",bundle);
                    break;
                case R.id.cb_pence:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeDeducted",bundle);
                    onTransferCheckChanged();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Registers for scan events; onDestroy unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Plain full-screen dialog with transparent background and the soft keyboard hidden, since
     * amounts are typed on the built-in keypad.
     */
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
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return dialog;
    }

    /**
     * Binds ButterKnife views and runs initView; data-dependent setup waits for onViewCreated and
     * onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View convertView = layoutInflater.inflate(this.getLayout(), container, false);
        ButterKnife.bind(this, convertView);
        try {
            initView(convertView);
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return convertView;
    }

    /**
     * Unregisters and disposes pending subscriptions so late results do not reach a destroyed
     * dialog.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        cleanupHelper.clear();
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each dismissal clears the parent's payment state when the parent is known.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try{
            if(fragmentPhilippines != null) {
                fragmentPhilippines.clearPaymentState();
            }
        } catch (Exception ex){
            MISACommon.logException(ex);
        }
    }

    /**
     * Card terminal result: the first card named ATM gets the amount, else a generic CARD_NH row;
     * transaction code, amount and date are attached with defaults. Under single-payment-type
     * rules other rows are removed. Then the coupon and membership steps run and payAndContinue
     * saves.
     */
    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                List<Card> cards = cardAdapter.getData();
                PaymentTypeDetails paidWithPos = null;
                for (Card card : cards) {
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        paidWithPos = new PaymentTypeDetails(card.getCardID(), card.getCardName(), event.data.transAmount);
                        break;
                    }
                }
                if (paidWithPos == null) {
                    paidWithPos = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), event.data.transAmount);
                }
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(event.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(event.data.transCode);
                mPosInfomation.setMPOSDate(event.data.transDate);
                if (mPosInfomation.getMPOSCode() == null)
                    mPosInfomation.setMPOSCode("");
                if (mPosInfomation.getMPOSDate() == null)
                    mPosInfomation.setMPOSDate(new Date());
                paidWithPos.setmPosInfomation(mPosInfomation);
                if(canUseDeliveryPromotion())
                    paymentDetailAdapter.removeAllPayments();
                paymentDetailAdapter.addOrMergePayment(paidWithPos);
                refreshPaymentState();

                lockCouponAndSave(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            if (dataProvider.isEditInvoiceAfterPaid()) {
                                payAndContinue();
                            } else {
                                if (PermissionManager.getInstance().isMemberShipAllowed()) {
                                    handlePayWithMembership(btnScanCard, new IPaymentWithMembershipListener() {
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

    /**
     * Reloads printer settings and re-enables the buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            printInfo = PrintCommon.getBillPrintInfo();
            this.setButtonsEnabled(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Picks up the parent fragment and the invoice. existingInvoice snapshots the stored invoice
     * with the cancel reason and current user for the edit record, or a blank one.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Initialize component
            this.fragmentPhilippines = paymentFragment = (PaymentFragmentPhilippines) getParentFragment();

            this.invoice = this.dataProvider.getSAInvoiceForSave();

            if(this.invoice != null) {
                this.existingInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(this.invoice.getRefID());
                if (this.existingInvoice != null) {
                    this.existingInvoice.setCancelReason(this.invoice.getCancelReason());
                    this.existingInvoice.setCancelBy(MISACommon.getCachedUserFullName());
                } else {
                    this.existingInvoice = new SAInvoice();
                }
            }


            // Bank accounts and the deposit's account load only when cash payment is enabled.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                    loadBankAccounts();
                    loadDepositBankAccount();
            }
            else {
                bankAccounts = new ArrayList<>();
            }

            // A negative amount due means money is to be returned to the customer
            if(invoice.getRemainAmount() > 0 || invoice.getReturnAmount() <= 0) {
                // Remain 150 gives amountDue 150; remain 0 with return 50 gives -50.
                amountDue = invoice.getRemainAmount();
            }else {
                amountDue = invoice.getReturnAmount() * -1;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Both fields take the same callback; clickCancel calls it through actionCancel.
     */
    public void setCancelAction(IActionCancel act) {
        this.cancelListener = actionCancel = act;
    }

    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Shows under getTAG.
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, getTAG());
    }

    /**
     * Constructor used by callers; stores the context for strings, adapters and dialogs.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialogPhilippines(Context context) {
        try {
            this.context = context;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    /**
     * Layout inflated by both onCreateDialog and onCreateView.
     */
    protected int getLayout() {
        return R.layout.dialog_take_money_philippines;
    }
}
