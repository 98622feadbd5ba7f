/*
 * Runs the phone checkout for one order. It turns the stored order into a new sales invoice, works
 * out promotions, PWD and student discounts, service charge, VAT per tax rate and rounding, and
 * shows the result as a receipt. The cashier enters what the customer gives, picks cash or a card,
 * and may keep the change as a tip. Accept or print first checks for order conflicts, then saves
 * the whole or partial invoice through confirmPayment, completePayment and saveInvoice, and may
 * print it. The invoice, its details, totalAmount and the change fields are shared by many
 * methods, and updateInvoiceAmounts recomputes them before the receipt is bound again.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnhcom.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.OrderBottomView;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.DiscountListDialog;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.PrintCallType;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import android.text.TextUtils;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import android.util.Pair;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.Tax;
import android.content.IntentFilter;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.DeliveryDiscountType;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.Date;
import vn.com.cyretro.qlnhcom.business.InvoiceBuilder;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import android.provider.Settings;
import android.view.LayoutInflater;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import android.os.Handler;
import android.widget.CompoundButton;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import android.app.Activity;
import android.view.ViewGroup;
import butterknife.OnClick;
import app.closeshift.ShiftRecordsChangedEvent;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import events.RefreshDataEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnhcom.dialog.InputCardNumberDialog;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;

/**
 * Implements the tax-list provider so that TaxInventoryItemListDialog, opened from the VAT row,
 * reads this fragment's taxWrappers through getListTax and the invoice's per-item service tax flag
 * through isTaxForServiceEachInventoryItem.
 */
public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    /**
     * Static handle to the last started or resumed instance. isCurrentVisible reads it together
     * with isFragmentVisible, so other code can ask whether this payment screen is on show without
     * holding a reference.
     */
    public static PaymentFragmentPhilippines currentInstance;
    /**
     * Current checkout step. It is START_PAYMENT until the cashier picks cash or a card, then
     * FINAL_PAYMENT_WITH_CASH or FINAL_PAYMENT_WITH_CARD. It decides whether the bank account row
     * shows, whether the tip views lock, which payment line goes on a print copy, and what the
     * back button does.
     */
    private PaymentStep paymentType;
    private PaymentActivity paymentActivity;

    /**
     * Order-change event received while the screen was hidden or in the background. onResume
     * replays it through checkConflictOnSync and then clears it, so a change is checked only once.
     */
    public PaymentFragment.OrderChangedEvent paymentCallback;
    /**
     * Last conflict type shown by showDialogConflictOnSync. A second event of the same type is
     * ignored, and an error while showing the dialog resets it to null so the next event can be
     * shown.
     */
    private PushEventType paymentMode;
    private ConcurrencyDialog concurrencyDialog;
    MobileConcurrencyDialog mobileConcurrencyDialog;
    /**
     * Set true in onStart and onResume and false in onPause and onStop, and follows
     * onHiddenChanged. It decides whether an order change is checked at once or parked in
     * paymentCallback.
     */
    public boolean isFragmentVisible;
    /**
     * Printers read from the cache by reconnectPrinter, or the edited list confirmed in
     * ChoosePrintDialog. getSelectedPrintInfo returns the first entry marked selected as the print
     * target.
     */
    private List<PrintInfo> printInfoList;
    private NetWorkChangeReceiver networkReceiver;
    private PrintInvoiceFragment printInvoiceFragment;
    /**
     * Reason picked in the promotion dialog; it is passed on to applyInvoicePromotion, which puts
     * its name into the promotion name shown on the receipt.
     */
    private Reason reason;
    /**
     * Order id read from the KEY_ORDER argument in initData; a null id stops initData early and
     * onActivityCreated then hides the payment content.
     */
    private String orderId;


    /**
     * Card number, approval code and card name typed in InputCardNumberDialog. createCardPayment
     * copies each non-empty value onto the card payment, and applyPaymentMode uses them in the
     * customer-amount title.
     */
    private PaymentTypeDetails paymentTypeDetails;

    /**
     * Receipt list, found in onViewInflated instead of by binding, because header and footer views
     * must be added to it before the adapter is set.
     */
    ListView listView;
    private ProgressDialog progressDialog;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    /**
     * Bank accounts read from the local database and shown in spnBankAccount. The spinner listener
     * and selectBankAccount index into it by position, so the adapter must be fed this same list.
     */
    private List<BankAccount> bankAccounts;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    private BankAccountAdapter bankAccountAdapter;
    /**
     * Invoice being built for the order. initData creates it with a fresh ref id,
     * updateInvoiceAmounts keeps its totals current, and saveInvoice saves a clone of it.
     */
    SAInvoice invoice;

    @BindView(R.id.imbPaymentParticular)
    ImageView imbPaymentParticular;
    @BindView(R.id.imbPaymentWithCard)
    ImageView imbPaymentWithCard;
    @BindView(R.id.imbPaymentWithCash)
    ImageView imbPaymentWithCash;

    @BindView(R.id.imbPromotion)
    ImageView imbPromotion;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.imgCustomerTakeMoney)
    ImageView imgCustomerTakeMoney;
    @BindView(R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;
    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;
    @BindView(R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;
    /**
     * Adapter over the grouped detail rows; created in onCreate with a row handler that opens the
     * check-in/check-out editor for a tapped row.
     */
    private ListviewPaymentdapter paymentAdapter;
    /**
     * Amount the customer pays. updateInvoiceAmounts resets it to the amount due (total less
     * deposit, plus any rounding), and the take-money dialog overwrites it with what the customer
     * actually hands over.
     */
    private double totalAmount;
    @BindView(R.id.layoutCashierEmployee)
    LinearLayout layoutCashierEmployee;
    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;
    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;
    @BindView(R.id.layoutDetailDiscount)
    LinearLayout layoutDetailDiscount;
    @BindView(R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;
    @BindView(R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;
    @BindView(R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;
    @BindView(R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;
    @BindView(R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.llFeeContainer)
    LinearLayout llFeeContainer;
    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;

    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;
    @BindView(R.id.lnCustomerCash)
    LinearLayout lnCustomerCash;
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;
    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;
    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;
    @BindView(R.id.lnDiscount)
    LinearLayout lnDiscount;
    @BindView(R.id.lnMoney)
    LinearLayout lnMoney;
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;
    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;
    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;
    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;
    @BindView(R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;
    @BindView(R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;
    @BindView(R.id.lnPaymentWithCash)
    RelativeLayout lnPaymentWithCash;
    @BindView(R.id.lnPromotion)
    RelativeLayout lnPromotion;
    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;
    @BindView(R.id.lnReceivable)
    LinearLayout lnReceivable;



    @BindView(R.id.lnReturnMoney)
    LinearLayout lnReturnMoney;

    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;

    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;
    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;
    @BindView(R.id.lnTitleApp)
    LinearLayout lnTitleApp;
    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;
    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;

    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.lnTotalMoney)
    LinearLayout lnTotalMoney;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;
    /**
     * Change owed to the customer: what the customer gives plus the deposit, less the invoice
     * total, floored at zero. Ticking the tip box moves it into ignoreExpressCashAmount and leaves
     * it at zero.
     */
    private double returnAmount;
    @BindView(R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;
    /**
     * Card picker sheet. It is created on the first card tap and kept, so the card list handed to
     * it then is the one it keeps showing.
     */
    private BSPaymentOptionDialog paymentOptionDialog;
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    /**
     * Cards accepted for payment; loadCards fills it from the database only when card payment is
     * turned on, otherwise it stays an empty list.
     */
    private List<Card> cards;
    @BindView(R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.tvAddressCustomerReceipt)
    TextView tvAddressCustomerReceipt;
    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;
    @BindView(R.id.tvCashierEmployee)
    TextView tvCashierEmployee;
    @BindView(R.id.tvCustomerCard)
    TextView tvCustomerCard;
    @BindView(R.id.tvCustomerCashAmount)
    TextView tvCustomerCashAmount;
    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;
    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;
    @BindView(R.id.tvDeliveryEmployee)
    TextView tvDeliveryEmployee;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.tvDeliveryShipReceipt)
    TextView tvDeliveryShipReceipt;
    @BindView(R.id.tvDepositAmountReceipt)
    TextView tvDepositAmountReceipt;
    @BindView(R.id.tvDiscountAmount)
    TextView tvDiscountAmount;
    @BindView(R.id.tvGuessNumber)
    TextView tvGuessNumber;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;

    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;
    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;
    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;
    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;
    @BindView(R.id.tvPromotionInvoice)
    TextView tvPromotionInvoice;

    @BindView(R.id.tvPromotionInvoiceTitle)
    TextView tvPromotionInvoiceTitle;
    @BindView(R.id.tvPromotionItem)
    TextView tvPromotionItem;
    @BindView(R.id.tvPromotionMoneyReceipt)
    TextView tvPromotionMoneyReceipt;
    @BindView(R.id.tvReceiptCode)
    TextView tvReceiptCode;
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.tvReceiptTable)
    TextView tvReceiptTable;
    @BindView(R.id.tvReceivableTotal)
    TextView tvReceivableTotal;
    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;

    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChargReceiptTitle;
    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChargeceipt;


    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;
    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;
    @BindView(R.id.tvThankFooter)
    TextView tvThankFooter;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTitlePreTax)
    TextView tvTitlePreTax;
    @BindView(R.id.tvTotalAmountBeforeVat)
    TextView tvTotalAmountBeforeVat;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;

    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;

    @BindView(R.id.tvTotalItemAmount)
    TextView tvTotalItemAmount;
    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;

    @BindView(R.id.tvVatTax)
    TextView tvVatTax;
    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    @BindView(R.id.viewBootom)
    OrderBottomView viewBootom;
    /**
     * Detail rows grouped as parent rows with their child rows, rebuilt from invoiceDetails by
     * loadInvoiceDetails and added to the adapter.
     */
    List<MySAInvoiceDetail> invoiceDetailList;
    /**
     * True when the invoice's deposit was taken by bank card and its stored record names a bank
     * account. The spinner is then disabled, and the cash step keeps bankAccountId instead of
     * clearing it.
     */
    private boolean bankAccountLocked = false;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    /**
     * Part of the change kept as a tip. Saving and printing add it as an express-cash detail row,
     * add it to the invoice amount, sale amount and total, and add it to a cash payment.
     */
    private double ignoreExpressCashAmount = 0;
    /**
     * Set when the cashier opens the bill preview.
     */
    private boolean draftPrinted = false;
    /**
     * VAT groups, one per tax with the detail rows it covers. updateTaxWrappers rebuilds it,
     * calculateTotalVAT fills its totals and drops empty groups, and the tax list dialog shows it.
     */
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    /**
     * Copy of the many-VAT-rate option read in onCreate. It selects the many-rate paths for tax
     * wrappers, the VAT check boxes and the tax rate refresh in initData.
     */
    private boolean hasManyVatRates = false;

    /**
     * Zero-price addition details of the order, loaded in initData. They are added only to the
     * list sent by saveSAInvoice, not to the on-screen rows or the VAT sums.
     */
    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();
    /**
     * When true, onResume replays any parked order change and reloads everything. It is set by
     * order-change events while the screen is not in front and by partial-payment events.
     */
    public boolean isPrinted = false;
    /**
     * Selected printer. reconnectPrinter and the printer chooser set it, and onClickPrintInvoice
     * refuses to go on without it outside print-via-PC mode.
     */
    private PrintInfo printInfo = null;
    /**
     * Set from the checkRefNoAndPay callback to say whether the save is one that prints.
     */
    boolean isPrinting = false;
    /**
     * Request code for PrintSettingActivity; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    private int printSettingRequestCode = 100;
    private ChoosePrintDialog choosePrintDialog = null;
    private boolean isPaymentInProgress = false;
    private boolean isReloadRequired = false;
    private double extraAmount = 0;

    /**
     * Opens the per-rate tax list only when many-rate VAT is allowed, the many-rate option is on
     * and at least one tax group exists; in every other case a tap on the VAT row does nothing.
     */
    private View.OnClickListener taxItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                        && hasManyVatRates && taxWrappers != null && !taxWrappers.isEmpty()) {
                    TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
                    dialog.setTaxDataProvider(PaymentFragmentPhilippines.this);
                    dialog.show(getChildFragmentManager());
                }
            } catch (Exception e) {

                MISACommon.logException(e);
            }
        }
    };

    /**
     * Sets the service and delivery tax rates on the invoice, then rebuilds taxWrappers from the
     * details. It runs from updateView and, on the many-rate path, from updateInvoiceAmounts
     * before VAT is summed.
     */
    private void updateTaxWrappers() {
        try {
            // A service charge counts when positive, or when negative on an invoice marked as a
            // negative amount; a zero charge leaves the stored service tax rate as it was.
            if (invoice.getServiceAmount() > 0 || (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                Double serviceTax = PermissionManager.getInstance().getServiceTax();
                // Double.compare returning -1 means the configured rate is below zero. Such a rate
                // is stored as null, so calculateTotalVAT matches no group against it as service
                // tax.
                if (serviceTax != null && Double.compare(serviceTax, 0.0) == -1) {
                    serviceTax = null;
                }
                invoice.setServiceTaxRate(serviceTax);
            }
            // The delivery tax rate is set only when VAT applies to shipping and the delivery
            // amount counts under the same positive-or-negative rule as the service charge.
            if (MISACommon.dbOptionValues.isVATForShip() && (invoice.getDeliveryAmount() > 0 || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount()))) {
                Double deliveryTax = PermissionManager.getInstance().getDeliveryTax();
                if (deliveryTax != null && Double.compare(deliveryTax, 0.0) == -1) {
                    deliveryTax = null;
                }
                invoice.setDeliveryTaxRate(deliveryTax);
            }
            // Rows carrying a tax rate are grouped by rate, and collectUntaxedDetails passes the
            // other rows; both lists go to buildTaxWrappersWithPeople, which returns the new
            // groups.
            List<SAInvoiceDetail> filteredList = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails);
            List<SAInvoiceDetail> invoiceTaxDetails = PaymentBusiness.collectUntaxedDetails(invoice, invoiceDetails);
            taxWrappers = PaymentBusiness.buildTaxWrappersWithPeople(invoice, filteredList, invoiceTaxDetails, true);
        } catch (Exception e) {

            MISACommon.logException(e);
        }
    }

    /**
     * The connect-state label stays hidden when bills print through a PC, since the phone then
     * holds no printer connection to report.
     */
    private void setPrintIconVisible(boolean isVisible) {
        if (isVisible) {
            imgChoosePrint.setVisibility(View.VISIBLE);
            if (!MISACommon.isPhonePrintBillViaPc())
                tvStateConnect.setVisibility(View.VISIBLE);
            else tvStateConnect.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
        }
    }


    /**
     * Reason whose name is handed back to the promotion dialog when it is reopened; it is cleared
     * when the invoice promotion is removed.
     */
    private Reason promotionReason;

    //Saleinvoicedetail
    private List<SAInvoiceDetail> invoiceDetails;

    /**
     * Set false at the end of updateView and true once the cashier enters a customer amount, a tip
     * or a card step. While false, cash mode keeps the tip views enabled and the change row
     * editable.
     */
    private boolean isExpressCashEntered = false;

    /**
     * Set once the take-money dialog is accepted. Afterwards a promotion change that alters
     * totalAmount applies the old amount again as the amount given, instead of leaving the new
     * amount due.
     */
    private boolean isPromotionApplied = false;
    /**
     * Turns the promotion dialog result into a rate and an amount and hands them to applyPromotion
     * with no promotion id, so the promotion is a manual one.
     */
    private void applyInvoicePromotion(PaymentPromotionDialog.DiscountType discountType, double promotionValue, Reason reason) {
        try {
            String promotionName = String.format(getString(R.string.promotion_invoice_message), reason.getReasonName());
            double promotionAmount = 0;
            double promotionRate = 0;

            // A percentage is capped at 100 and applied to the total item amount. For example 10
            // on a 1,000 item total gives an amount of 100 and keeps the rate 10; 150 becomes 100
            // and takes the whole 1,000.
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                promotionRate = promotionValue;
                if (promotionRate > 100) {
                    promotionRate = 100;
                }
                promotionAmount = MISACommon.roundAmount(PreciseNumber.multiply(invoice.getTotalItemAmount(), promotionRate).divide(100.0).getValue());
            } else {
                // A fixed amount keeps the rate at 0 and is capped at the after-tax item total, so
                // 800 against a 500 total becomes 500.
                promotionAmount = promotionValue;

                if (promotionAmount > invoice.getTotalItemAmountAfterTax()) {
                    promotionAmount = invoice.getTotalItemAmountAfterTax();
                }
            }

            applyPromotion(null, promotionName, promotionRate, promotionAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rebuilds the grouped rows from invoiceDetails; the adapter is not touched here, so callers
     * add the new list to it themselves.
     */
    private void loadInvoiceDetails() {
        invoiceDetailList = groupInvoiceDetails(invoiceDetails);
    }

    /**
     * Sends the saved invoice to the delivery service, then updates the booking status on both
     * success and error, so the booking is closed even when the send fails.
     */
    private void saveInvoiceData(SAInvoiceData saInvoiceData) {
        if (saInvoiceData != null) {
            try {
                sendFiveFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {
                        updateBookingDeliveryStatus(saInvoiceData);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        updateBookingDeliveryStatus(saInvoiceData);
                    }
                });
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    //VAT Section

    private void updateVatDisplay(List<SAInvoiceDetail> finalInvoiceDetails, double totalAmountBeforeVAT) {
        // Lays out the pre-VAT and VAT rows from the details grouped by tax. On the many-rate path
        // the method returns after handling one group or several; otherwise it falls through to
        // the single-VAT layout below, which also serves invoices that have no tax groups.
        try {
            List<TaxWrapper> groupInvoiceDetailByTaxWrapper = PaymentBusiness.buildTaxWrappers(this.invoice, finalInvoiceDetails, true);
            List<?> paymentInvoiceDetailTaxWrappers;
            // The many-rate layout needs both the per-item VAT permission and the many-rate
            // option; the result of buildTaxWrappersForPermission only decides whether a single
            // rate is printed in the VAT title.
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                paymentInvoiceDetailTaxWrappers = PaymentBusiness.buildTaxWrappersForPermission(this.invoice, finalInvoiceDetails);

                if (!groupInvoiceDetailByTaxWrapper.isEmpty()) {
                    // One tax group with no permission wrappers shows a single pre-VAT total,
                    // visible only when it differs from the invoice amount and VAT is above zero.
                    if (groupInvoiceDetailByTaxWrapper.size() == 1 && paymentInvoiceDetailTaxWrappers.isEmpty()) {
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        tvTotalAmountBeforeVat.setText(formatCurrency(totalAmountBeforeVAT));
                        if (this.invoice.getAmount() != totalAmountBeforeVAT && this.invoice.getVATAmount() > 0) {
                            lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        } else {
                            lnTotalAmountBeforeVAT.setVisibility(View.GONE);
                        }
                    } else {
                        PreciseNumber sumBaseAmount = PreciseNumber.of(0.0);
                        lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        lnTotalAmountBeforeVATDetail.removeAllViews();

                        // Adds up the pre-tax amounts of the rows in each group that has a rate,
                        // skipping groups whose tax or rate is missing.
                        for (TaxWrapper taxWrapper : groupInvoiceDetailByTaxWrapper) {
                            if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
                                continue;

                            PreciseNumber sub_sum_base_amount = PreciseNumber.of(0.0);
                            double baseAmount = 0;
                            List<SAInvoiceDetail> invoiceDetails = taxWrapper.getSAInvoiceDetail();

                            if (invoiceDetails != null &&  !invoiceDetails.isEmpty() && taxWrapper.getTax() != null) {
                                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                    sub_sum_base_amount.add(saInvoiceDetail.getPreTaxAmount());
                                }

                                baseAmount =  sub_sum_base_amount.getValue();

                            }
                            sumBaseAmount.add(baseAmount);
                        }
                    }
                    lnVatTaxDetail.removeAllViews();

                    // With several groups only the total VAT is shown, titled without any rate;
                    // with no VAT the whole pre-VAT and VAT block is hidden, and the method
                    // returns in both cases.
                    if (groupInvoiceDetailByTaxWrapper.size() > 1) { //Lấy tổng méc phát sinh thuế
                        lnVatTax.setVisibility(View.GONE);
                        if (this.invoice.getVATAmount() > 0) {

                            for (TaxWrapper taxWrapper : groupInvoiceDetailByTaxWrapper) {
                                PreciseNumber sub_sum_tax_amount = PreciseNumber.of(0.0);
                                if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
                                    continue;

                                List<SAInvoiceDetail> invoiceDetails = taxWrapper.getSAInvoiceDetail();

                                if (invoiceDetails != null && !invoiceDetails.isEmpty() && taxWrapper.getTax() != null) {
                                    for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                        sub_sum_tax_amount.add(saInvoiceDetail.getTaxAmount());
                                    }
                                }
                            }

                            tvTotalAmountVAT.setText(formatCurrency(this.invoice.getVATAmount()));

                            lnTotalAmountVAT.setVisibility(View.VISIBLE);

                            String vatTaxRate = getString(R.string.phone_invoice_tax_title);
                            tvTotalAmountVATTitle.setText(vatTaxRate);

                            lnVatTaxDetail.setVisibility(View.GONE);
                        } else {
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                        return;

                    } else if (groupInvoiceDetailByTaxWrapper.size() == 1) {
                        lnVatTaxDetail.setVisibility(View.GONE);
                        lnVatTax.setVisibility(View.GONE);
                        tvTotalAmountVATTitle.setVisibility(View.VISIBLE);
                        TaxWrapper groupInvoiceDetailByTaxWrapper_element = groupInvoiceDetailByTaxWrapper.get(0);

                        if (groupInvoiceDetailByTaxWrapper_element == null) {
                            tvTotalAmountVATTitle.setVisibility(View.GONE);
                            lnTotalAmountVAT.setVisibility(View.GONE);
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        } else {

                            Double taxRate = groupInvoiceDetailByTaxWrapper_element.getTax().getTaxRate();

                            if (taxRate == null)
                                return;

                            List<SAInvoiceDetail> invoiceDetails = groupInvoiceDetailByTaxWrapper_element.getSAInvoiceDetail();

                            if (invoiceDetails != null && !invoiceDetails.isEmpty()) { //Tính toán lấy TaxAmount
                                PreciseNumber sumRawTaxAmount = PreciseNumber.of(0.0);

                                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                    sumRawTaxAmount.add(saInvoiceDetail.getTaxAmount());
                                }

                                double taxAmount = sumRawTaxAmount.getValue();
                                if (taxAmount > 0) {
                                    lnTotalAmountVAT.setVisibility(View.VISIBLE);
                                    tvTotalAmountVAT.setText(formatCurrency(taxAmount));
                                    String vatTaxRate = getString(R.string.phone_invoice_tax_title);
                                    // The rate is appended only when it is above zero and the
                                    // permission wrappers are empty; a rate of 12 gives the title
                                    // followed by " (12%)" as formatted by formatCoefficient.
                                    if (taxRate > 0 && paymentInvoiceDetailTaxWrappers != null && paymentInvoiceDetailTaxWrappers.isEmpty()) {
                                        vatTaxRate += " (" + MISACommon.formatCoefficient(taxRate) + "%)";
                                    }
                                    tvTotalAmountVATTitle.setText(vatTaxRate);
                                } else { //2 case không có thuế !apply và có thuế nhưng taxAmount=0
                                    lnTotalAmountVAT.setVisibility(View.GONE);
                                    lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                                }
                            }
                        }
                        return;
                    }
                } else {
                    // No tax groups: both VAT rows are hidden, and the single-VAT layout below
                    // still runs.
                    lnTotalAmountVAT.setVisibility(View.GONE);
                    lnVatTax.setVisibility(View.GONE);
                }
            }

            // applyVAT forces the VAT rows when many-rate VAT is allowed and the invoice asks for
            // tax while its VAT amount is zero, or when the order type takes VAT at all.
            boolean applyVAT = false;
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                    && invoice.isApplyTaxWhenRequire()
                    && invoice.getVATAmount() == 0) {
                applyVAT = true;
            }

            if (!applyVAT && isVatPayment()) {
                applyVAT = true;
            }

            if (invoice.getVATAmount() > 0 || applyVAT) {
                lnVatTaxDetail.setVisibility(View.GONE);
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                    // Kiểm tra TH áp dụng nhiều thuế nhưng chỉ có 1 thuế = 0%
                    boolean isHasOnePositiveTax = false;
                    if (groupInvoiceDetailByTaxWrapper != null) {
                        for (TaxWrapper taxWrapper : groupInvoiceDetailByTaxWrapper) {
                            // Double.compare returning 1 or more means the rate is above zero, so
                            // a list whose rates are all 0% or null leaves the flag false.
                            if (taxWrapper.getTax().getTaxRate() != null && Double.compare(taxWrapper.getTax().getTaxRate(), 0.0) >= 1) {
                                isHasOnePositiveTax = true;
                            }

                        }
                    }

                    // With a positive rate, or without the many-rate option, one black VAT total
                    // is shown with the invoice VAT rate appended when above zero; otherwise the
                    // whole block is hidden.
                    if (isHasOnePositiveTax || !MISACommon.dbOptionValues.isHasApplyManyVATRate()) { // Áp dụng một thuế hoặc chỉ có 1 thuế dương
                        lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
                        lnVatTax.setVisibility(View.GONE);
                        lnVatTaxDetail.setVisibility(View.GONE);
                        lnTotalAmountVAT.setVisibility(View.VISIBLE);
                        tvTotalAmountVAT.setText(formatCurrency(invoice.getVATAmount()));
                        String vatTaxRate = getString(R.string.phone_invoice_tax_title);
                        if (invoice.getVATRate() > 0) {
                            vatTaxRate += " (" + MISACommon.formatCoefficient(Double.valueOf(invoice.getVATRate())) + "%)";
                        }
                        tvTotalAmountVATTitle.setText(vatTaxRate);

                        tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                        tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                    }
                } else {
                    // Without per-item VAT the provisional VAT row is used instead; tapping it
                    // opens the VAT keyboard while cbVAT is ticked and visible.
                    lnVatTax.setVisibility(View.VISIBLE);
                    lnTotalAmountVAT.setVisibility(View.GONE);
                    tvVatTax.setText(formatCurrency(invoice.getVATAmount()));
                    String vatTaxRate = getString(R.string.provisional_fee_vat);
                    if (invoice.getVATRate() > 0) {
                        vatTaxRate += " (" + MISACommon.formatCoefficient(Double.valueOf(invoice.getVATRate())) + "%)";
                    }
                    tvVatTaxTitle.setText(vatTaxRate);
                    tvVatTaxTitle.setTextColor(getResources().getColor(R.color.black));
                    tvVatTax.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                // No VAT and no forcing flag: the whole pre-VAT and VAT block is hidden.
                lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Binds the bank account spinner. Each selection recolours the shown text, stores the account
     * id in bankAccountId and caches it as the last used account, so the next payment starts from
     * it.
     */
    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);

            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.my_blue));
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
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
     * Fallback booking update that reports the booking as delivering. Both callbacks ignore the
     * result, so a failure here is not retried or shown.
     */
    private void notifyDeliveryStatus(String bookingDeliveryID, String orderID) {
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        param.setOrderID(orderID);
        param.setBookingDeliveryID(bookingDeliveryID);
        param.setDeviceType(DevicePlatform.IOS.getValue());

        CommonService.getInstance().updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult getDeliveryFrom5FoodResult) {

            }

            @Override
            public void onError(RequestError error, String errorMessage) {

            }
        });
    }

    /**
     * Adds the tip to a print copy. For example amount 1,000, per-dish promotion 0, sale 1,100,
     * discount 100, no rounding and a 50 tip give amount 1,050, item total 1,050, sale 1,150 and
     * total 1,150 - 100 = 1,050.
     */
    private void prepareInvoiceWrapper(PrintInfoWrapper printInfoWrapper) {
        SAInvoice saInvoice = printInfoWrapper.getInvoice();
        List<SAInvoiceDetail> saInvoiceDetails = printInfoWrapper.getListDetail();
        if (ignoreExpressCashAmount > 0) {
            SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoice.getRefID(), ignoreExpressCashAmount);
            saInvoiceDetails.add(saInvoiceDetail);

            saInvoice.setAmount(PreciseNumber.add(saInvoice.getAmount(), ignoreExpressCashAmount).getValue());
            saInvoice.setTotalItemAmount(PreciseNumber.subtract((saInvoice.getAmount()), saInvoice.getPromotionItemsAmount()).getValue());
            saInvoice.setSaleAmount(PreciseNumber.add(saInvoice.getSaleAmount(), ignoreExpressCashAmount).getValue());

            // The total is floored at zero before any rounding amount is added back.
            double mTotalAmount = (PreciseNumber.subtract(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).max(0.0).getValue());
            if ((saInvoice.getRoundingAmount() != 0)) {
                mTotalAmount = (PreciseNumber.add(mTotalAmount, saInvoice.getRoundingAmount()).getValue());
            }
            saInvoice.setTotalAmount(mTotalAmount);
        }
        List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();

        // Only the final cash or card step gets a payment line, and it is a cash line for the
        // customer amount even on the card step; at the start step the payment list is empty.
        PaymentStep paymentType = this.paymentType;
        if (paymentType == PaymentStep.FINAL_PAYMENT_WITH_CARD ||
                paymentType == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
            SAInvoicePayment saInvoicePayment = createCashPayment(totalAmount);
            saInvoicePayments.add(saInvoicePayment);
        }

        printInfoWrapper.setListPayment(saInvoicePayments);
    }


    /**
     * Wires listeners that binding does not cover. It is called from updateView after the receipt
     * is bound, so the views already hold their values.
     */
    private void setupClickListeners() {
        View lnTotalAmountVAT = this.lnTotalAmountVAT;
        if (lnTotalAmountVAT != null) {
            lnTotalAmountVAT.setOnClickListener(taxItemClickListener);
        }

        // Print settings open when printing is off, when bills print through a PC, or when no
        // printer is cached; otherwise the printer chooser opens. The first tap is logged as an
        // analytics event.
        imgChoosePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAnalytics().logEvent("Checkout_SetPrinter", bundle);
                    if (!MISACommon.isPrintInvoiceState()) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, printSettingRequestCode);
                    } else {
                        if (MISACommon.isPhonePrintBillViaPc()) {
                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                            intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                            startActivityForResult(intent, printSettingRequestCode);
                        } else {
                            if (printInfoList == null || printInfoList.isEmpty()) {
                                Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                                startActivityForResult(intent, printSettingRequestCode);
                            } else {
                                showPrintDialog();
                            }
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        // Ticking the tip box moves all change into the tip; clearing it moves the tip back to
        // change. Marking the amount as entered keeps later mode changes from re-enabling the tip
        // views.
        chkIgnoreExpressCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    boolean isChecked = ((CheckBox) v).isChecked();
                    isExpressCashEntered = true;

                    setReturnAmount(isChecked);
                    refreshReturnAmount();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        iv_deletePromotionAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);

                    // Removing the promotion clears its id, name, rate, amount and reason, then
                    // totals are recomputed and the receipt rebound.
                    invoice.setPromotionID(null);
                    invoice.setPromotionName(null);
                    invoice.setPromotionRate(0.0);
                    invoice.setPromotionAmount(0.0);
                    promotionReason = null;

                    double oldTotal = totalAmount;
                    refreshInvoiceDetails();
                    bindReceiptViews();

                    // The new totals change the change, so a ticked tip box is cleared and the tip
                    // moved back to change.
                    if (chkIgnoreExpressCash.isChecked()) {
                        chkIgnoreExpressCash.setChecked(false);
                        setReturnAmount(false);
                    }
                    // When the total changed and a customer amount was entered before, that amount
                    // is applied again as the amount given.
                    if (oldTotal != totalAmount) {
                        if (isPromotionApplied) {
                            applyCustomerTakeMoney(oldTotal);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        layoutPromotionByInvoiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);

                    // Reopens the promotion dialog with the current rate, amount and reason name.
                    String reasonName = promotionReason == null ? "" : promotionReason.getReasonName();
                    showPromotionConfirmation(invoice.getPromotionRate(), invoice.getPromotionAmount(), reasonName);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        layoutDetailDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Lists the discounts applied to the current invoice.
                    DiscountListDialog discountListDialog = new DiscountListDialog(invoice);
                    discountListDialog.show(getChildFragmentManager());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }


    /**
     * Marks the amount as entered, then switches the screen into card mode when the flag is true
     * and cash mode when it is false.
     */
    private void ignoreExpressCash(boolean addExpressCash) {
        isExpressCashEntered = true;
        applyPaymentMode(addExpressCash);
    }

    // UI
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    /**
     * Card picked for payment; null means the payment is saved as cash. It is cleared on the cash
     * step, when the screen goes back to the start step and when a newly opened shift resumes a
     * cash payment.
     */
    private Card selectedCard;// Thẻ được chọn

    /**
     * The PWD and student discounts and the service of the invoice, on this screen and on the tablet's Philippines
     * payment screen.
     */
    public static void calcDiscountsAndService(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, final boolean showWarn) {
        // Splits the after-tax item total among PWD guests, students and other guests, gives PWD
        // and students 20% off their pre-tax share, and recomputes the invoice promotion and
        // service charge. With no people counted, or no PWD and no students, the simple path
        // applies only the promotion and the service charge. Static so another payment screen can
        // share it.
        try {
            double totalPromotion;
            double totalAmountForServiceRate;
            if (invoice.getNumberOfPeople() <= 0
                    || (invoice.getNumberOfStudent() <= 0 && invoice.getNumberOfPWD() <= 0)) {
                // A rate-based promotion is recomputed from the after-tax item total, for example
                // 10% of 1,200 gives 120, and any promotion is then capped at that total.
                if (invoice.getPromotionRate() > 0) {
                    final double promotionAmount = MISACommon.roundAmount(PreciseNumber.multiply(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionRate()).dividedBy(100).getValue());
                    invoice.setPromotionAmount(promotionAmount);
                }
                if (invoice.getPromotionAmount() > invoice.getTotalItemAmountAfterTax()) {
                    invoice.setPromotionAmount(invoice.getTotalItemAmountAfterTax());
                }
                totalAmountForServiceRate = invoice.getServiceAmount();
                // Tính lại tiền phục vụ với trường hợp order tại nhà hàng
                if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                    if (totalAmountForServiceRate == 0 || showWarn) {
                        boolean isHasCalcService = MISACommon.dbOptionValues.isHasCalcService();
                        if (isHasCalcService) {
                            invoice.setServiceRate(MISACommon.dbOptionValues.getServiceRate());
                            if (MISACommon.dbOptionValues.isHasAmountService()) {
                                // A fixed service amount from the options replaces the percentage.
                                totalAmountForServiceRate = MISACommon.dbOptionValues.getAmountService();
                            } else {
                                // Otherwise service = (after-tax items - promotion - student
                                // discount - PWD discount - PWD tax) x rate / 100; for example
                                // (1,000 - 100) at 10% with no special guests gives 90.
                                totalAmountForServiceRate = MISACommon.roundAmount(PreciseNumber.subtract(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionAmount())
                                        .minus(invoice.getDiscountOfStudent())
                                        .minus(invoice.getDiscountOfPWD())
                                        .minus(invoice.getTaxAmountOfPWD())
                                        .times(invoice.getServiceRate())
                                        .dividedBy(100)
                                        .getValue());
                            }
                        }
                        // When service calculation is off, the service amount read at the start is
                        // written back unchanged.
                        invoice.setServiceAmount(totalAmountForServiceRate);
                    }
                } else {
                    // Take-away and delivery invoices get no service charge.
                    invoice.setServiceAmount(0);
                }
            } else {
                List<SAInvoiceDetail> lstDetail = new ArrayList<>();
                List<SAInvoiceDetail> lstDetailDelete = new ArrayList<>();
                // Rows with an addition id are add-ons, handled through their parent row; rows
                // whose ref detail id equals the fixed constant are skipped entirely.
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000"))
                        continue;
                    if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                        lstDetailDelete.add(detail);
                    } else {
                        lstDetail.add(detail);
                    }
                }

                PreciseNumber sumDiscountStudent = PreciseNumber.of(0);
                PreciseNumber sumDiscountPlace = PreciseNumber.of(0);
                PreciseNumber sumTaxAmountOfPWD = PreciseNumber.of(0);
                PreciseNumber sumNummberPWD = PreciseNumber.of(0);
                PreciseNumber sumNummberStudent = PreciseNumber.of(0);
                PreciseNumber sumNummberOld = PreciseNumber.of(0);
                // Guest shares are plain fractions, not percents: 1 PWD guest of 4 people gives
                // 0.25. This path runs only with more than zero people.
                double percentPWD = PreciseNumber.divide(invoice.getNumberOfPWD(), invoice.getNumberOfPeople()).getValue();
                double percentStudent = PreciseNumber.divide(invoice.getNumberOfStudent(), invoice.getNumberOfPeople()).getValue();
                for (int i = 0; i < lstDetail.size(); i++) {
                    SAInvoiceDetail detail = lstDetail.get(i);

                    // Per-dish promotion rows carry no share of their own; their amount is taken
                    // off the row they belong to below.
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                        continue;

                    // allocatePromotionToChildren gives the row's amount with its add-on rows; the
                    // matching per-dish promotion row found by findPromotionDetailIndex is then
                    // subtracted from it.
                    double promotion = PaymentBusiness.allocatePromotionToChildren(detail, lstDetailDelete);
                    double taxItem = detail.getTaxRate() == null ? 0 : detail.getTaxRate();
                    // Tax multiplier is 1 + rate / 100, so 12% gives 1.12 and a null rate gives 1.
                    double taxAmountscaled = PreciseNumber.add(1, PreciseNumber.divide(taxItem, 100).getValue()).getValue();
                    int position = PaymentBusiness.findPromotionDetailIndex(detail, invoiceDetails);
                    SAInvoiceDetail addition = position == -1 ? null : invoiceDetails.get(position);
                    double amountAddition = addition == null ? 0d : MISACommon.roundAmount(Double.valueOf(addition.getAmount())); // Tiền tăng giảm từ add on
                    promotion = MISACommon.roundAmount(PreciseNumber.subtract(promotion, amountAddition).getValue()); // Trừ promotion sau add on

                    // Phần tiền của người khuyết tật, học sinh và khách còn lại
                    double amountPWD = MISACommon.roundAmount(PreciseNumber.multiply(percentPWD, promotion).getValue());
                    double amountStudent = MISACommon.roundAmount(PreciseNumber.multiply(percentStudent, promotion).getValue());
                    double amountOther = MISACommon.roundAmount(PreciseNumber.subtract(promotion, amountPWD).minus(amountStudent).getValue());

                    // Phần tiền trước thuế
                    double amountPWDBeforeTax = MISACommon.roundAmount(PreciseNumber.divide(amountPWD, taxAmountscaled).getValue());
                    double amountStudentBeforeTax = MISACommon.roundAmount(PreciseNumber.divide(amountStudent, taxAmountscaled).getValue());

                    // Chiết khấu 20% cho khuyết tật
                    double discountPlacePromotion = MISACommon.roundAmount(PreciseNumber.multiply(amountPWDBeforeTax, 20).dividedBy(100).getValue());
                    // The PWD discount and the PWD tax are stored on the row as well as summed for
                    // the invoice.
                    detail.setPromotionOfPWD(discountPlacePromotion);
                    // Chiết khấu 20% cho học sinh
                    double discountStudentPromotion = MISACommon.roundAmount(PreciseNumber.multiply(amountStudentBeforeTax, 20).dividedBy(100).getValue());
                    double taxPromotion = MISACommon.roundAmount(PreciseNumber.subtract(amountPWD, amountPWDBeforeTax).getValue()); // Tiền thuế của người khuyết tật
                    detail.setTaxAmountOfPWD(taxPromotion);

                    // Tính tổng tiền chiết khấu, thuế của người khuyết tật
                    sumDiscountPlace.plus(discountPlacePromotion);
                    // Each row's discounts, PWD tax and remainders are passed to their running
                    // PreciseNumber totals through plus.
                    sumDiscountStudent.plus(discountStudentPromotion);
                    sumTaxAmountOfPWD.plus(taxPromotion);

                    // The PWD remainder comes from the pre-tax share less its discount, the
                    // student remainder from the tax-inclusive share less its discount. In the
                    // example the PWD remainder is 25 - 5 = 20.
                    double remainPWD = MISACommon.roundAmount(PreciseNumber.subtract(amountPWDBeforeTax, discountPlacePromotion).getValue());
                    double remainStudent = MISACommon.roundAmount(PreciseNumber.subtract(amountStudent, discountStudentPromotion).getValue());
                    sumNummberPWD.plus(remainPWD);
                    sumNummberStudent.plus(remainStudent);
                    sumNummberOld.plus(amountOther);
                }
                double sumNummberPWDValue = sumNummberPWD.getValue();
                double sumNummberStudentValue = sumNummberStudent.getValue();
                double sumNummberOldValue = sumNummberOld.getValue();
                // The three remainders are summed, and the PWD and student percentages before the
                // invoice promotion are each remainder over that sum times 100; remainders 20, 0
                // and 84 give PWD 20 of 104, about 19.23.
                double sumAmountAfterDiscount = MISACommon.roundAmount(PreciseNumber.add(sumNummberPWDValue, sumNummberStudentValue).plus(sumNummberOldValue).getValue());
                double percentPWDBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide(sumNummberPWDValue, sumAmountAfterDiscount).times(100).getValue());
                double percentStudentBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide(sumNummberStudentValue, sumAmountAfterDiscount).times(100).getValue());
                invoice.setPercentOfPWDBeforePromotionInvoice(percentPWDBeforePromotion);
                invoice.setPercentOfStudentBeforePromotionInvoice(percentStudentBeforePromotion);
                double sumDiscountPlaceValue = sumDiscountPlace.getValue();
                double sumDiscountStudentValue = sumDiscountStudent.getValue();
                double sumTaxAmountOfPWDValue = sumTaxAmountOfPWD.getValue();

                // Tính lại tiền khuyến mãi
                invoice.setDiscountOfPWD(MISACommon.roundAmount(sumDiscountPlaceValue));
                invoice.setDiscountOfStudent(MISACommon.roundAmount(sumDiscountStudentValue));
                invoice.setTaxAmountOfPWD(MISACommon.roundAmount(sumTaxAmountOfPWDValue));
                // With special guests a rate-based promotion is taken from the discounted sum, not
                // the after-tax item total, and any promotion is capped at that sum.
                if (invoice.getPromotionRate() > 0) {
                    double promotionAmount = MISACommon.roundAmount(PreciseNumber.multiply(sumAmountAfterDiscount, invoice.getPromotionRate()).dividedBy(100).getValue());
                    invoice.setPromotionAmount(promotionAmount);
                }
                totalPromotion = invoice.getPromotionAmount();
                if (totalPromotion > sumAmountAfterDiscount) {
                    totalPromotion = sumAmountAfterDiscount;
                    invoice.setPromotionAmount(sumAmountAfterDiscount);
                }

                // Chia tiền khuyến mãi tổng hóa đơn cho từng món
                PreciseNumber sumPromotionOfPWD = PreciseNumber.of(0);
                PreciseNumber sumPromotionOfStudent = PreciseNumber.of(0);

                // Each row's share of the invoice promotion is its percentage of the after-tax
                // item total; that share is split by the before-promotion PWD and student
                // percentages, and the student part is stored on the row.
                for (SAInvoiceDetail detail : lstDetail) {
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                        continue;

                    double promotion = PaymentBusiness.allocatePromotionToChildren(detail, lstDetailDelete);

                    double taxItem = detail.getTaxRate() == null ? 0 : detail.getTaxRate();
                    int position = PaymentBusiness.findPromotionDetailIndex(detail, invoiceDetails);
                    SAInvoiceDetail addition = position == -1 ? null : invoiceDetails.get(position);
                    double amountAddition = addition == null ? 0d : MISACommon.roundAmount(addition.getAmount()); // Tiền tăng giảm từ add on
                    promotion = MISACommon.roundAmount(PreciseNumber.subtract(promotion, amountAddition).getValue()); // Tiền của món trừ add on
                    double percent = MISACommon.roundAmount(PreciseNumber.divide(promotion, invoice.getTotalItemAmountAfterTax()).times(100).getValue());
                    double promotionCaculated = MISACommon.roundAmount(PreciseNumber.multiply(percent, totalPromotion).dividedBy(100).getValue());
                    double discountPlacePromotionSum = MISACommon.roundAmount(PreciseNumber.multiply(promotionCaculated, percentPWDBeforePromotion).dividedBy(100).getValue());
                    double discountStudentPromotionSum = MISACommon.roundAmount(PreciseNumber.multiply(promotionCaculated, percentStudentBeforePromotion).dividedBy(100).getValue());
                    detail.setPromotionOfStudent(discountStudentPromotionSum);
                    sumPromotionOfPWD.plus(discountPlacePromotionSum);
                    sumPromotionOfStudent.plus(discountStudentPromotionSum);
                }
                double sumPromotionOfPWDValue = MISACommon.roundAmount(sumPromotionOfPWD.getValue());
                double sumPromotionOfStudentValue = MISACommon.roundAmount(sumPromotionOfStudent.getValue());

                // After the promotion, the PWD and student percentages are their remainders less
                // their promotion shares, over the discounted sum less the invoice promotion.
                double finallyPromotionPWD = MISACommon.roundAmount(PreciseNumber.subtract(sumNummberPWDValue, sumPromotionOfPWDValue).getValue());
                double finallyPromotionStudent = MISACommon.roundAmount(PreciseNumber.subtract(sumNummberStudentValue, sumPromotionOfStudentValue).getValue());
                double finallyPromotion = MISACommon.roundAmount(PreciseNumber.subtract(sumAmountAfterDiscount, invoice.getPromotionAmount()).getValue());
                double percentPWDAfterPromotion = MISACommon.roundAmount(PreciseNumber.divide(finallyPromotionPWD, finallyPromotion).times(100).getValue());
                double percentStudentAfterPromotion = MISACommon.roundAmount(PreciseNumber.divide(finallyPromotionStudent, finallyPromotion).times(100).getValue());
                invoice.setPercentOfPWDAfterPromotionInvoice(percentPWDAfterPromotion);
                invoice.setPercentOfStudentAfterPromotionInvoice(percentStudentAfterPromotion);
                totalAmountForServiceRate = invoice.getServiceAmount();
                // Tính lại tiền phục vụ với trường hợp order tại nhà hàng
                if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                    if (totalAmountForServiceRate == 0 || showWarn) {
                        if (MISACommon.dbOptionValues.isHasCalcService()) {
                            invoice.setServiceRate(MISACommon.dbOptionValues.getServiceRate());
                            // The service base is computed as in calculateTotalAmount and then
                            // split by the after-promotion PWD and student percentages.
                            totalAmountForServiceRate = calculateTotalAmount(invoice);
                            double amountOfPWD = MISACommon.roundAmount(PreciseNumber.multiply(totalAmountForServiceRate, percentPWDAfterPromotion).dividedBy(100).getValue());
                            double amountOfStudent = MISACommon.roundAmount(PreciseNumber.multiply(totalAmountForServiceRate, percentStudentAfterPromotion).dividedBy(100).getValue());
                            double totalReducePartisciption = MISACommon.roundAmount(PreciseNumber.subtract(totalAmountForServiceRate, amountOfPWD).minus(amountOfStudent).getValue());
                            // Quy về tiền trước thuế: x * 100 / (100 + tỉ lệ phục vụ)
                            double temp = PreciseNumber.add(100, invoice.getServiceRate()).getValue();
                            // The other-guest and student parts are brought to pre-tax with the
                            // service rate, and the PWD part is added unchanged, giving the
                            // pre-tax service amount; for example 110 at 10% with no special
                            // guests gives 110 x 100 / 110 = 100.
                            double amountOfPWDTaxRate = MISACommon.roundAmount(PreciseNumber.divide(totalReducePartisciption, temp).times(100).getValue());
                            double amountOfStudentTaxRate = MISACommon.roundAmount(PreciseNumber.divide(amountOfStudent, temp).times(100).getValue());
                            amountOfPWD = MISACommon.roundAmount(PreciseNumber.add(amountOfPWD, amountOfPWDTaxRate).plus(amountOfStudentTaxRate).getValue());
                            invoice.setPreTaxServiceAmount(amountOfPWD);
                        }
                        invoice.setServiceAmount(totalAmountForServiceRate);
                    }
                } else {
                    // Take-away and delivery invoices get no service charge here either.
                    invoice.setServiceAmount(0);
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns the screen to the start step: the customer-amount row is reset and the print icon
     * hidden.
     */
    private void refreshPaymentState() {
        updateCustomerTakeView();
        setPrintIconVisible(false);
    }

    /**
     * Recomputes the change and shows the tip row only when there is change. With true, an
     * overpaid deposit also shows it and locks the tip box ticked; with false a ticked box moves
     * the change into the tip again.
     */
    private void updateTipVisibility(boolean isIgnoreExpressCash) {
        try {
            returnAmount = calculateRemainAmount();

            // Return amount > 0 => Tiền tip > 0 => Hiển thị field và checkbox tip
            if (returnAmount > 0) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isIgnoreExpressCash) {
                // Ẩn khi không có tiền thừa và không bắt buộc bỏ qua tiền thừa
                if (!(returnAmount > 0) && !isOverpaid()) {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                }

                if (isOverpaid()) {
                    chkIgnoreExpressCash.setChecked(true);
                    setReturnAmount(true);
                    disableTipViews();
                    disableReturnAmountViews();
                }

            } else {
                if (returnAmount > 0) {
                    // Nếu tiền thừa > 0 thì hiển thị
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                // Đang tích bỏ qua tiền thừa
                if (chkIgnoreExpressCash.isChecked()) {
                    setReturnAmount(true);
                    chkIgnoreExpressCash.setChecked(true);
                }
            }

            // The results are written to the invoice and the change and tip rows refreshed.
            refreshReturnAmount();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Có quyền thanh toán hay không
     *
     * @return True nếu có quyền in hóa đơn hoặc yêu cầu in hóa đơn
     */
    private boolean hasPaymentPermission() {
        // Payment with printing is offered when the print-invoice state is on or printing is
        // required.
        boolean havePermissionPayment = PermissionManager.getInstance().isPrintInvoiceStateOn() || PermissionManager.getInstance().isRequirePrintInvoice();
        return havePermissionPayment;
    }

    private void updateConvertedAmountVisibility() {
        // Shows the converted-amount block when at least one currency converter is set up; a
        // missing block view is skipped.
        if (lnConvertedAmount == null) return;
        // Kiểm tra đơn vị chuyển đổi để hiển thị
        if (MISACommon.dbOptionValues.getCurrencyConverter() != null && MISACommon.dbOptionValues.getCurrencyConverter().size() > 0) {
            lnConvertedAmount.setVisibility(View.VISIBLE);
        } else {
            // Nếu không có đơn vị, ẩn
            lnConvertedAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Tính giá trị làm tròn của số tiền khi bật tự động làm tròn
     */
    private double calcConvertedAmount(double amountOrderAfterPromotion) {
        // Returns the amount to add for automatic rounding, or 0 when rounding is off or the
        // amount is not above zero, and keeps it in convertedAmount for bindReceiptViews. If
        // rounding throws, the previous value is returned.
        try {
            if (MISACommon.isAutoRoundingRemainAmount() && amountOrderAfterPromotion > 0) {
                convertedAmount = RoundingHelper.getInstance().round(amountOrderAfterPromotion);
            } else {
                convertedAmount = 0;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return convertedAmount;
    }

    /**
     * A voucher already taken must stay the only payment type when only one type is accepted or
     * the invoice carries a delivery promotion, as in the take-money dialog.
     */
    private boolean isVoucherPaymentRequired() {
        // Vouchers are read from invoicePayments2, which loadVouchers fills.
        return (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) || invoice.getDeliveryPromotionAmount() > 0)
                && invoicePayments2 != null && !invoicePayments2.isEmpty();
    }

    /**
     * Returns true, after a toast, when a card payment must be refused: a voucher is already taken
     * under the one-type or delivery-promotion rule, or the deposit was paid in cash. The card
     * button uses it, and validatePayment uses it when a card is selected.
     */
    private boolean validateVoucherAndCashPayment() {
        if (isVoucherPaymentRequired()) {
            new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit() && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
            new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
            return true;
        }
        return false;
    }

    private void updateRoundAmountVisibility() {
        // Shows the rounding row only when automatic rounding of the remain amount is on.
        if (MISACommon.isAutoRoundingRemainAmount()) {
            lnRoundAmountMoney.setVisibility(View.VISIBLE);
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }
    }

    /**
     * A time-billed row tapped in the list opens the check-in/check-out editor; once the times are
     * changed the row is recalculated and the totals and receipt are refreshed.
     */
    private void emptyDetailHandler(SAInvoiceDetail detail, int position) {
        // The row is recalculated from its new times before the totals, since
        // refreshInvoiceDetails reads the row's new amount.
        EditCheckInCheckOutTimeDialog dialog = new EditCheckInCheckOutTimeDialog(detail, () -> {
            try {
                NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false);
                refreshInvoiceDetails();
                paymentAdapter.notifyDataSetChanged();
                bindReceiptViews();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    private void refreshInvoiceDetails() {
        // Recomputes all totals with the VAT box state; the true flag forces the service charge
        // and VAT to be rebuilt.
        updateInvoiceAmounts(invoice, invoiceDetails, isVatChecked(), true);
    }

    private boolean validateCardAndTransferPayment() {
        // Returns true, after a toast, when a cash payment must be refused: the voucher rule
        // applies, or the deposit was paid by bank card or by transfer.
        if (isVoucherPaymentRequired()) {
            new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit()) {
            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                return true;
            }
            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
        }
        return false;
    }

    private boolean isVatChecked() {
        // Whether VAT applies. For order types that take VAT it is on unless changing it per order
        // is allowed and the box is cleared; for types that take it on request the box must be
        // ticked. cbVATTaxItem is used when many-rate VAT is allowed without the many-rate option.
        // Other types, or an error, give false.
        try {
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                if (PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !hasManyVatRates) {
                        if (cbVATTaxItem != null) {
                            return cbVATTaxItem.isChecked();
                        } else {
                            return true;
                        }
                    } else if (cbVAT != null) {
                        return cbVAT.isChecked();
                    }
                }
                return true;
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                        && !hasManyVatRates) {
                    if (cbVATTaxItem != null) {
                        return cbVATTaxItem.isChecked();
                    }
                } else {
                    if (cbVAT != null) {
                        return cbVAT.isChecked();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private boolean validatePayment() {
        // An empty detail list blocks payment with a toast before any amount check.
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            new ToastMessageDialog(MyApplication.getAppContext(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
            return false;
        }

        // Payment may go on when the deposit covers the total, or the customer amount covers the
        // rest; for example total 1,000 and deposit 200 accept 800 but refuse 700. The card or
        // cash rule must then pass too.
        if (invoice.getDepositAmount() >= invoice.getTotalAmount() || totalAmount >= invoice.getTotalAmount() - invoice.getDepositAmount()) {
            if (selectedCard != null) {
                if (validateVoucherAndCashPayment())
                    return false;
            } else {
                if (validateCardAndTransferPayment())
                    return false;
            }
            return true;
        } else {
            new ToastMessageDialog(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
            return false;
        }
    }

    private static void onInvoiceDetailClick(SAInvoiceDetail detail, int position) {}
    /**
     * Recomputes per-row pre-tax and tax amounts and returns the total VAT. The first pass gathers
     * item rows from each non-default tax group, pulls add-on rows out of the groups and gives
     * service and delivery groups their totals. With isApplyPromotion the rows are split for
     * special guests and promotions and the invoice tax totals set; the second pass drops empty
     * groups and sums VAT per rate.
     */
    private double calculateTotalVAT(boolean isApplyPromotion) {
        if (taxWrappers == null) return 0;

        List<SAInvoiceDetail> sAInvoiceDetails;
        PreciseNumber preciseTotalVatAmount = PreciseNumber.of(0d);

        List<SAInvoiceDetail> lstInvoice = new ArrayList<>();
        List<SAInvoiceDetail> lstAdditionPromotion = new ArrayList<>();

        Iterator<TaxWrapper> itTax = taxWrappers.iterator();
        while (itTax.hasNext()) {
            TaxWrapper _taxWrapper = itTax.next();
            Tax xTax = _taxWrapper.getTax();
            // Groups with no tax, or whose tax id is the default id, are left out of both the row
            // gathering and the totals here.
            if (xTax != null && !StringUtils.equals(xTax.getTaxID(), AppConstants.defaultGuid)) {
                sAInvoiceDetails = _taxWrapper.getSAInvoiceDetail();
                // A group counts as service or delivery tax when its rate equals the invoice's
                // service or delivery tax rate.
                boolean isServiceAmount = (xTax.getTaxRate() != null && ((invoice.getServiceTaxRate() != null && (Double.compare(xTax.getTaxRate(), invoice.getServiceTaxRate()) == 0))
                        || (invoice.getDeliveryTaxRate() != null && Double.compare(xTax.getTaxRate(), invoice.getDeliveryTaxRate()) == 0)));
                // thue VAT < 0 thi dung flow voi thue tinh theo phan tram cua dich vu
                boolean isCustomPercent = (xTax.getTaxRate() != null && Double.compare(xTax.getTaxRate(), 0d) != -1) || (invoice.getServiceTaxRate() != null && Double.compare(invoice.getServiceTaxRate(), 0d) != -1 && invoice.getDeliveryTaxRate() != null && Double.compare(invoice.getDeliveryTaxRate(), 0d) != -1);
                // Ordinary item groups only give up their rows here; add-on rows are removed from
                // the group's own list through the iterator and kept apart for
                // allocatePromotionToChildren.
                if (!isServiceAmount && isCustomPercent) {
                    // Nhung khoan tien khong phai phi dich vu (tip, giam gia phan bo khong tinh truc tiep ra thue dich vu)
                    // Neu nhu de trong list se cong lanh to
                    List<SAInvoiceDetail> addition = new ArrayList<>();
                    for (Iterator<SAInvoiceDetail> it = sAInvoiceDetails.iterator(); it.hasNext(); ) {
                        SAInvoiceDetail sAInvoiceDetail = it.next();
                        if (MISACommon.isNullOrEmpty(sAInvoiceDetail.getInventoryItemAdditionID())) {
                            addition.add(sAInvoiceDetail);
                        } else {
                            lstAdditionPromotion.add(sAInvoiceDetail);
                            it.remove();
                        }
                    }
                    lstInvoice.addAll(addition);
                } else {
                    // Service and delivery groups get their totals now from sumTaxAndPreTax; their
                    // rows, except those with the fixed ref detail id, are still gathered below.
                    Pair<Double, Double> lstResult = PaymentBusiness.sumTaxAndPreTax(sAInvoiceDetails);
                    _taxWrapper.setTotalPreVATAmount(lstResult.first);
                    _taxWrapper.setTotalVATAmount(lstResult.second);

                    // Nhung khoan tien khong phai phi dich vu (tip, giam gia phan bo khong tinh truc tiep ra thue dich vu)
                    // Neu nhu de trong list se cong lanh to
                    List<SAInvoiceDetail> addition = new ArrayList<>();
                    for (Iterator<SAInvoiceDetail> it = sAInvoiceDetails.iterator(); it.hasNext(); ) {
                        SAInvoiceDetail sAInvoiceDetail = it.next();
                        if (TextUtils.equals(sAInvoiceDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            // Skip details with an empty ref detail id
                        } else {
                            if (MISACommon.isNullOrEmpty(sAInvoiceDetail.getInventoryItemAdditionID())) {
                                addition.add(sAInvoiceDetail);
                            } else {
                                lstAdditionPromotion.add(sAInvoiceDetail);
                                it.remove();
                            }
                        }
                    }
                    lstInvoice.addAll(addition);
                }
            }
        }
        // Sắp xếp theo thứ tự
        if (!lstInvoice.isEmpty()) {
            // Rows are processed in sort order, so the split below follows the receipt order.
            Collections.sort(lstInvoice, new Comparator<SAInvoiceDetail>() {
                @Override
                public int compare(SAInvoiceDetail first, SAInvoiceDetail second) {
                    return new CompareToBuilder().append(first.getSortOrder(), second.getSortOrder()).toComparison();
                }
            });
        }
        if(isApplyPromotion) {
            double promotionAmount = invoice.getOtherPromotionAmount();
            double promotionDetailAmount = invoice.getPromotionAmount();
            int numberOfSpecialCustomer = 0;
            // Special guests count only when the number of people is above zero, which keeps the
            // guest-share divisions below off a zero head count.
            if(invoice.getNumberOfPeople() > 0){
                numberOfSpecialCustomer = invoice.getNumberOfStudent() + invoice.getNumberOfPWD();
            }

            if(!lstInvoice.isEmpty()){
                PreciseNumber totalPreTaxAmount = PreciseNumber.of(0d);
                PreciseNumber totalAmountForTax = PreciseNumber.of(0d);
                PreciseNumber invoicePreTaxAmountApply = PreciseNumber.of(0d);
                PreciseNumber totalTaxDeduction = PreciseNumber.of(0d);
                PreciseNumber promotionAmountBeforeTaxApply = PreciseNumber.of(0d);
                for(int i = 0, size = lstInvoice.size(); i < size; i++){
                    SAInvoiceDetail sAInvoiceDetail = lstInvoice.get(i);
                    if(sAInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) continue;

                    // Per row: the amount with its add-ons and its pre-tax value at the row's tax
                    // multiplier, passed to the pre-tax total.
                    double amountAfterCalculatePromotionDetail = PaymentBusiness.allocatePromotionToChildren(sAInvoiceDetail, lstAdditionPromotion);
                    double preTaxRate = PreciseNumber.add(1d, PreciseNumber.divide(sAInvoiceDetail.getTaxRate() == null ? 0d : sAInvoiceDetail.getTaxRate(), 100d).getValue()).getValue();

                    double preTaxAmountAfterCalculatePromotionDetail = MISACommon.roundAmount(PreciseNumber.divide(amountAfterCalculatePromotionDetail, preTaxRate).getValue());
                    totalPreTaxAmount.plus(preTaxAmountAfterCalculatePromotionDetail);
                    // The matching per-dish promotion row gives an amount whose tax part goes to
                    // the tax deduction and whose pre-tax part goes to the pre-tax promotion
                    // total.
                    int discountPriceByItem = PaymentBusiness.findPromotionDetailIndex(sAInvoiceDetail, invoiceDetails);
                    SAInvoiceDetail detail = discountPriceByItem == -1 ? null : invoiceDetails.get(discountPriceByItem);
                    double promotionByItemAmount = detail == null ? 0 : MISACommon.roundAmount(detail.getAmount());
                    double promotionByItemAmountBeforeTax = MISACommon.roundAmount(PreciseNumber.divide(promotionByItemAmount, preTaxRate).getValue());
                    totalTaxDeduction.plus(
                            MISACommon.roundAmount(PreciseNumber.subtract(promotionByItemAmount, promotionByItemAmountBeforeTax).getValue())
                    );
                    promotionAmountBeforeTaxApply.plus(
                            promotionByItemAmountBeforeTax
                    );
                    // The amount after the per-dish promotion, and its percentage of the after-tax
                    // item total; the percentage later shares the invoice promotion out to this
                    // row.
                    double amountAfterDecreasePromotion = MISACommon.roundAmount(PreciseNumber.subtract( amountAfterCalculatePromotionDetail, promotionByItemAmount).getValue());
                    double ratioAmountAfterDecreasePromotion = MISACommon.roundAmount(PreciseNumber.divide(amountAfterDecreasePromotion, invoice.getTotalItemAmountAfterTax()).times(100).getValue());

                    double taxAmount = 0d;
                    double preTaxAmount = 0d;

                    double amountForPWD = 0d;
                    double preTaxAmountForPWD = 0d;

                    double amountForStudent = 0d;
                    double taxAmountForStudent = 0d;
                    double preTaxAmountForStudent = 0d;
                    if(numberOfSpecialCustomer > 0){
                        // Guest-count shares are unrounded fractions, not percents. For example, 1
                        // PWD guest out of 4 people gives 0.25. This step only runs when
                        // numberOfSpecialCustomer > 0, and that can only happen when
                        // getNumberOfPeople() > 0, so the division never uses zero people.
                        double percentForPWD = PreciseNumber.divide(invoice.getNumberOfPWD(), invoice.getNumberOfPeople()).getValue();
                        double percentForStudent = PreciseNumber.divide(invoice.getNumberOfStudent(), invoice.getNumberOfPeople()).getValue();

                        // For example 448 at 12% with 1 PWD of 4 people gives a PWD amount of 112
                        // and pre-tax 100; with no students the other 336 has pre-tax 300 and tax
                        // 36.
                        amountForPWD = MISACommon.roundAmount(PreciseNumber.multiply(amountAfterDecreasePromotion, percentForPWD).getValue());
                        preTaxAmountForPWD = MISACommon.roundAmount(PreciseNumber.divide(amountForPWD, preTaxRate).getValue());

                        amountForStudent = MISACommon.roundAmount(PreciseNumber.multiply(amountAfterDecreasePromotion, percentForStudent).getValue());

                        preTaxAmountForStudent = MISACommon.roundAmount(PreciseNumber.divide(amountForStudent, preTaxRate).getValue());

                        double amountForNormal = MISACommon.roundAmount(PreciseNumber.subtract(amountAfterDecreasePromotion, amountForPWD).minus(
                                amountForStudent
                        ).getValue());
                        preTaxAmount = MISACommon.roundAmount(PreciseNumber.divide(
                                amountForNormal,
                                preTaxRate
                        ).getValue());

                        taxAmountForStudent = MISACommon.roundAmount(PreciseNumber.subtract(amountForStudent, preTaxAmountForStudent).getValue());

                        taxAmount = MISACommon.roundAmount(PreciseNumber.subtract(amountForNormal, preTaxAmount).getValue());
                    } else{
                        // Without special guests the whole amount is split into pre-tax and tax at
                        // the row's rate.
                        preTaxAmount = MISACommon.roundAmount(PreciseNumber.divide(amountAfterDecreasePromotion, preTaxRate).getValue());
                        taxAmount = MISACommon.roundAmount(PreciseNumber.subtract(amountAfterDecreasePromotion, preTaxAmount).getValue());
                    }
                    // 20% of each special pre-tax share is a discount: 100 gives 20, so the PWD
                    // pre-tax becomes 80 and the tax deduction gets 112 - 80 = 32.
                    double taxDiscountForPWD = MISACommon.roundAmount(PreciseNumber.multiply(preTaxAmountForPWD, 20).dividedBy(100).getValue());
                    double taxDiscountForStudent = MISACommon.roundAmount(PreciseNumber.multiply(preTaxAmountForStudent, 20).dividedBy(100).getValue());
                    promotionAmountBeforeTaxApply.plus(taxDiscountForPWD);
                    promotionAmountBeforeTaxApply.plus(taxDiscountForStudent);
                    double preTaxAmountForPWDAfterDiscount = MISACommon.roundAmount(PreciseNumber.subtract( preTaxAmountForPWD, taxDiscountForPWD).getValue());

                    totalTaxDeduction.plus(MISACommon.roundAmount(PreciseNumber.subtract(amountForPWD, preTaxAmountForPWDAfterDiscount).getValue()));

                    double preTaxAmountForStudentAfterDiscount = MISACommon.roundAmount(PreciseNumber.subtract( preTaxAmountForStudent, taxDiscountForStudent).getValue());

                    double amountForStudentAfterDiscount = PreciseNumber.subtract(amountForStudent, taxDiscountForStudent).getValue();
                    // Pre-tax percentage of the student amount after discount, or 0 when nothing
                    // remains; it splits the student's promotion share into pre-tax and tax.
                    double ratePreTaxForStudent = amountForStudentAfterDiscount > 0 ? MISACommon.roundAmount(PreciseNumber.divide(
                            preTaxAmountForStudentAfterDiscount,
                            amountForStudentAfterDiscount
                    ).times(100).getValue()) : 0d;


                    // The invoice promotion plus the other promotion, taken in this row's
                    // percentage, then split by the before-promotion PWD and student percentages;
                    // the rest goes to the other guests.
                    double allocatePromotionDetailAmount = MISACommon.roundAmount(PreciseNumber.multiply(ratioAmountAfterDecreasePromotion, MISACommon.roundAmount(PreciseNumber.add(promotionAmount, promotionDetailAmount).getValue())).dividedBy(100).getValue());
                    // chia cho khach UT
                    double percentPWD = invoice.getPercentOfPWDBeforePromotionInvoice();
                    double percentStudent = invoice.getPercentOfStudentBeforePromotionInvoice();

                    // Lấy ra số tiền tiến hành chia cho từng đối tượng đặc biệt để tiến hành tính toán
                    double promotionAmountByItemForPWD = MISACommon.roundAmount(PreciseNumber.multiply(allocatePromotionDetailAmount, percentPWD).dividedBy(100).getValue());
                    double promotionAmountByItemForStudent = MISACommon.roundAmount(PreciseNumber.multiply(allocatePromotionDetailAmount, percentStudent).dividedBy(100).getValue());

                    double preTaxPromotionAmountByItemForStudent = MISACommon.roundAmount(PreciseNumber.multiply(promotionAmountByItemForStudent, ratePreTaxForStudent).dividedBy(100).getValue());
                    double taxPromotionAmountByItemForStudent = MISACommon.roundAmount(PreciseNumber.subtract(promotionAmountByItemForStudent, preTaxPromotionAmountByItemForStudent).getValue());

                    // The other guests' promotion share is split into pre-tax and tax at the row's
                    // multiplier.
                    double promotionAmountByItemForUntroubled = MISACommon.roundAmount(PreciseNumber.subtract(allocatePromotionDetailAmount, promotionAmountByItemForPWD).minus(
                            promotionAmountByItemForStudent
                    ).getValue());
                    double preTaxAmountForUntroubledByItemPromotion = MISACommon.roundAmount(PreciseNumber.divide(promotionAmountByItemForUntroubled, preTaxRate).getValue());
                    double taxAmountForUntroubledByItemPromotion = MISACommon.roundAmount(PreciseNumber.subtract(promotionAmountByItemForUntroubled, preTaxAmountForUntroubledByItemPromotion).getValue()
                    );

                    // Pre-tax promotion parts go to the pre-tax promotion total and their tax
                    // parts to the tax deduction.
                    promotionAmountBeforeTaxApply.plus(MISACommon.roundAmount(PreciseNumber.add(promotionAmountByItemForPWD, preTaxPromotionAmountByItemForStudent).plus(
                            preTaxAmountForUntroubledByItemPromotion
                    ).getValue()));
                    // Tong tax deduction phan bo khuyen mai cho mon
                    totalTaxDeduction.plus(MISACommon.roundAmount(PreciseNumber.add(taxPromotionAmountByItemForStudent, taxAmountForUntroubledByItemPromotion).getValue()));

                    // Row tax after promotion counts student and other guests only; the PWD share
                    // is kept pre-tax.
                    double taxAmountForStudentAfterPromotion = PreciseNumber.subtract(taxAmountForStudent, taxPromotionAmountByItemForStudent).getValue();
                    double taxAmountAfterPromotion = PreciseNumber.subtract(taxAmount, taxAmountForUntroubledByItemPromotion).getValue();

                    double preTaxAmountForPWDAfterPromotion = MISACommon.roundAmount(PreciseNumber.subtract(preTaxAmountForPWDAfterDiscount, promotionAmountByItemForPWD).getValue());
                    double preTaxAmountForStudentAfterPromotion = MISACommon.roundAmount(PreciseNumber.subtract(preTaxAmountForStudentAfterDiscount, preTaxPromotionAmountByItemForStudent).getValue());
                    double preTaxAmountAfterPromotion = MISACommon.roundAmount(PreciseNumber.subtract(preTaxAmount, preTaxAmountForUntroubledByItemPromotion).getValue());

                    double preTaxAmountForFact = MISACommon.roundAmount(PreciseNumber.add(preTaxAmountForPWDAfterPromotion, preTaxAmountForStudentAfterPromotion).plus(preTaxAmountAfterPromotion).getValue());
                    // The taxable base gets the student and other pre-tax amounts, and the exempt
                    // base gets the PWD pre-tax amount.
                    totalAmountForTax.plus(
                            MISACommon.roundAmount(PreciseNumber.add(preTaxAmountForStudentAfterPromotion, preTaxAmountAfterPromotion).getValue())
                    );

                    invoicePreTaxAmountApply.plus(preTaxAmountForPWDAfterPromotion);

                    double totalTaxAmountAfterPromotion = MISACommon.roundAmount(PreciseNumber.add(taxAmountAfterPromotion, taxAmountForStudentAfterPromotion).getValue());

                    // Results are written back onto the row: combined pre-tax, tax without PWD,
                    // PWD pre-tax and the pre-tax promotion allocated to it.
                    sAInvoiceDetail.setPreTaxAmount(preTaxAmountForFact);
                    sAInvoiceDetail.setTaxAmount(totalTaxAmountAfterPromotion);
                    sAInvoiceDetail.setPreTaxAmountOfPWD(preTaxAmountForPWDAfterPromotion);
                    sAInvoiceDetail.setAllocationPromoSABeforeTax(MISACommon.roundAmount(PreciseNumber.add(promotionAmountByItemForPWD, preTaxPromotionAmountByItemForStudent).plus(preTaxAmountForUntroubledByItemPromotion).getValue()));

                }
                // Invoice totals: the taxable base adds the pre-tax service less the PWD service
                // part and the delivery amount brought to pre-tax; the exempt base adds the PWD
                // service part.
                double amountForTax = MISACommon.roundAmount(totalAmountForTax.getValue());
                double amountExemptTax = MISACommon.roundAmount(invoicePreTaxAmountApply.getValue());
                double preTaxServiceAmount = MISACommon.roundAmount(PreciseNumber.subtract(invoice.getPreTaxServiceAmount(), invoice.getServiceAmountOfPWD()).getValue());
                double deliveryAmountForTax = 0;
                // Delivery joins the taxable base under the same positive-or-negative rule used
                // for its tax rate.
                if (invoice.getDeliveryAmount() > 0 || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                    double preTaxRate = PreciseNumber.add(1d, PreciseNumber.divide(invoice.getDeliveryTaxRate() == null ? 0d : invoice.getDeliveryTaxRate(), 100d).getValue()).getValue();
                    deliveryAmountForTax = MISACommon.roundAmount(PreciseNumber.divide(invoice.getDeliveryAmount(), preTaxRate).getValue());
                }
                invoice.setTotalAmountForTax(MISACommon.roundAmount(PreciseNumber.add(amountForTax, preTaxServiceAmount).plus(deliveryAmountForTax).getValue()));
                invoice.setTotalAmountExemptTax(MISACommon.roundAmount(PreciseNumber.add(amountExemptTax, invoice.getServiceAmountOfPWD()).getValue()));
                // The invoice amount becomes the sum of row pre-tax values before promotions.
                invoice.setAmount(totalPreTaxAmount.getValue());
                invoice.setTaxDeduction(MISACommon.roundAmount(totalTaxDeduction.getValue()));
                invoice.setPromotionAmountBeforeTax(MISACommon.roundAmount(promotionAmountBeforeTaxApply.getValue()));
            }
        }


        // khoi tao danh sach thue gia tri gia tang
        itTax = taxWrappers.iterator();
        // Second pass: groups with no rows are removed; each remaining group adds the tax and
        // pre-tax of gathered rows with the same rate to the totals it already holds, and the
        // group VAT values are summed for the result.
        while (itTax.hasNext()) {
            TaxWrapper _taxWrapper = itTax.next();
            Tax xTax = _taxWrapper.getTax();
            if (xTax != null) {
                sAInvoiceDetails = _taxWrapper.getSAInvoiceDetail();
                if (sAInvoiceDetails == null || sAInvoiceDetails.isEmpty()) {
                    itTax.remove();
                    continue;
                }
                PreciseNumber taxValue = PreciseNumber.of(0d);
                PreciseNumber preTaxValues = PreciseNumber.of(0d);
                for(SAInvoiceDetail sAInvoiceDetail: lstInvoice) {
                    if (sAInvoiceDetail.getTaxRate() != null && xTax.getTaxRate() != null && Double.compare(sAInvoiceDetail.getTaxRate(), xTax.getTaxRate()) == 0) {
                        taxValue.plus(sAInvoiceDetail.getTaxAmount());
                        preTaxValues.plus(sAInvoiceDetail.getPreTaxAmount());
                    }
                }
                _taxWrapper.setTotalVATAmount(PreciseNumber.add(_taxWrapper.getTotalVATAmount(), taxValue.getValue()).getValue());
                _taxWrapper.setTotalPreVATAmount(PreciseNumber.add(_taxWrapper.getTotalPreVATAmount(), preTaxValues.getValue()).getValue());
                preciseTotalVatAmount.plus(_taxWrapper.getTotalVATAmount());
            }
        }
        return preciseTotalVatAmount.getValue();
    }

    /**
     * Forwards to the promotion dialog; the three values are the rate, the amount and the reason
     * name.
     */
    private void updateAmounts(double TotalAmount, double TotalDiscountAmount, String date) {
        openPromotionDialog(TotalAmount, TotalDiscountAmount, date);
    }

    /**
     * Nghiệp vụ lưu và in hóa đơn
     */
    final void saveAndPrintInvoice(SAInvoice invoice, List<SAInvoiceDetail> lstSAInvoiceDetails, List<SAInvoicePayment> lstSAInvoicePayments, boolean isApplyPromotion) {
        // Reads the stored extension for the invoice, clears the entertainment print flag and
        // writes the extension values back, refreshes dates and shift, then prints: directly in
        // simple mode, otherwise through the print dialog as a non-check bill.
        try {

            SAInvoiceExtension refInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
            invoice.setPrintEntertainment(false);
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, refInvoice);
            fillInvoiceInfo(invoice);
            if (MISACommon.isSimpleInvoiceMode()) {
                printInvoiceDirect(invoice, lstSAInvoiceDetails, lstSAInvoicePayments, false);
            } else {
                showBillPrintDialog(invoice, lstSAInvoiceDetails, lstSAInvoicePayments, isApplyPromotion, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Stores the order id under KEY_ORDER; initData reads it in onCreate.
     */
    public static PaymentFragmentPhilippines newInstance(String orderId) {
        Bundle args = new Bundle();
        args.putString("KEY_ORDER", orderId);
        PaymentFragmentPhilippines fragment = new PaymentFragmentPhilippines();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prints a check bill: marked as a draft when sent directly, and flagged as a check bill in
     * the print dialog.
     */
    final void printInvoice(SAInvoice invoice, List<SAInvoiceDetail> lstSAInvoiceDetails, List<SAInvoicePayment> lstSAInvoicePayments) {
        try {
            if (MISACommon.isSimpleInvoiceMode()) {
                printInvoiceDirect(invoice, lstSAInvoiceDetails, lstSAInvoicePayments, true);
            } else {
                showBillPrintDialog(invoice, lstSAInvoiceDetails, lstSAInvoicePayments, false, true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hoàn thành thanh toán
     */
    private void completePayment(boolean isPrint) {
        // isPrint is true from the print button and false from accept. The shift must be open and
        // validatePayment must pass before saveInvoice runs; on success the map reloads and the
        // screen closes, or the saved data goes on to printing.
        try {
            // A cash step drops any picked card, so createPayment builds a cash line.
            if (this.paymentType == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                this.selectedCard = null;
            }
            // Kiểm tra ca đã đóng chưa
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                dismissProgressDialog();
                showOpenShiftDialog();
                return;
            }
            if (validatePayment()) {
                saveInvoice(new SaveSAInvoiceListener() {

                    @Override
                    public void onFailed() {
                        try {
                            dismissProgressDialog();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onSuccess(SAInvoiceData saInvoiceData) {
                        try {
                            // Cập nhật thông tin thanh toán
                            if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                                saveInvoiceData(saInvoiceData);
                            }

                            if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                            }
                            dismissProgressDialog();
                            try {
                                MapMainFragment.instance.reloadCurrentMap();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                            if (!isPrint) {
                                try {
                                    // Without printing the self-order is marked paid and the
                                    // screen closes; with printing the saved data goes to
                                    // saveAndPrintInvoice.
                                    SelfOrderHelper.paySelfOrder(order);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                                getActivity().finish();
                            } else
                                saveInvoiceFromData(saInvoiceData);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                dismissProgressDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra quyền để ẩn hoặc hiện btnPrintDraft
     */

    private void updatePrintDraftVisibility() {
        try {
            // The draft print button shows only with temporary invoice printing on and payment
            // permission; the chooser icon is shown with it and left as is otherwise.
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && hasPaymentPermission()) {
                this.btnPrintDraft.setVisibility(View.VISIBLE);
                this.imgChoosePrint.setVisibility(View.VISIBLE);
            } else {
                this.btnPrintDraft.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị thông báo lỗi ca bị đóng
     */
    private void showClosedShiftDialog() {
        try {
            // The closed-shift notice shows only when no shift is open; it replaces any earlier
            // one, and both buttons do nothing.
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                if (mobileConcurrencyDialog != null) {
                    mobileConcurrencyDialog.dismiss();
                }
                mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(),
                        PushEventType.CLOSED_SHIFT, null,
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onCancel(PushEventType pushEventType) {
                                // do nothing
                            }

                            @Override
                            public void onOK(PushEventType pushEventType) {
                                // do nothing
                            }
                        });
                mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở màn hình PaymentParticularMobileActivity
     */
    private void openPaymentParticular() {
        // Opens the split payment screen for this order id.
        Intent intent = new Intent(getActivity(), PaymentParticularMobileActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", orderId);
        startActivity(intent);
    }

    /**
     * check conflict order
     */
    final void checkOrderConflict(Order order, ConflictResult result) {
        // With multi-device serving the latest order is fetched from the server and
        // OrderLatestConflictListener reports to result. Otherwise the local copy is compared:
        // paid, cancelled, a changed total or a missing order is a conflict, and any error reports
        // UNKNOWN_EXCEPTION.
        try {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                SaveOrderDataBussines.getInstance().getOrderLatestFromServer(order.getOrderID(), DataScope.ALL, OrderEditAction.PAYMENT,
                        new OrderLatestConflictListener(this, result, order));
            } else {
                Order orderLatest = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (orderLatest != null) {
                    if (orderLatest.getEOrderStatus() == OrderStatus.PAID) {
                        result.conflict(PushEventType.INVOICE_PAID);
                        return;
                    }
                    if (orderLatest.getEOrderStatus() == OrderStatus.CANCELED) {
                        result.conflict(PushEventType.INVOICE_CANCEL);
                        return;
                    }
                    if (order.getTotalAmount() != orderLatest.getTotalAmount()) {
                        result.conflict(PushEventType.INVOICE_CHANGED);
                        return;
                    }
                    result.success();
                } else {
                    result.conflict(PushEventType.INVOICE_DELETE);
                }
            }
        } catch (Exception ex) {
            result.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(ex);
        }
    }
    ListView lvPrintDevices;
    /**
     * Bank account for card payments: locked from a card deposit, picked in the spinner, or
     * restored from the cached last account; the cash step clears it unless it is locked.
     */
    private String bankAccountId;// get ra từ deposit
    /**
     * Payments saved with the invoice; saveInvoice clears and refills it on each save.
     */
    List<SAInvoicePayment> invoicePayment = new ArrayList<>();
    /**
     * Extra payments appended after the main payment in saveInvoice.
     */
    List<SAInvoicePayment> invoicePayment2 = new ArrayList<>();

    /**
     * Marks the invoice paid and lets checkRefNoAndPay decide how to go on; both continue
     * callbacks lead to completePayment with the same print flag.
     */
    private void confirmPayment(View view, boolean isPartialPayment) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickOk", bundle);
            MISACommon.hideKeyboard(view);
            invoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
            checkRefNoAndPay(new PaymentFragment.IPaymentCallback() {
                @Override
                public void onSavePaymentBillDraft(boolean isPrintDraft) {

                }

                @Override
                public void onConflictWhenGetRefNo() {
                    // A ref-number conflict means the order is paid elsewhere: it is saved locally
                    // as paid and the paid-conflict dialog is shown.
                    try {
                        dismissProgressDialog();
                        order.setEOrderStatus(OrderStatus.PAID);
                        SQLiteOrderBL.getInstance().saveOrder(order, false);
                        showDialogConflictOnSync(PushEventType.INVOICE_PAID);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {

                }

                @Override
                public void onContinueSavePayment(boolean isPrintDraft) {
                    try {
                        isPrinting = isPrintDraft;
                        completePayment(isPartialPayment);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isPrinting = true;
                        completePayment(isPartialPayment);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            dismissProgressDialog();
            MISACommon.logException(e);
        }
    }

    /**
     * kết nối máy in và hiển thị trạng thái kết nối
     *
     * @param printInfo   máy in
     */
    private void connectAndPrint(PrintInfo printInfo) {
        // Connects only to test the printer, then disconnects and shows its name and address on a
        // green or red label.
        if (printInfo == null) {
            return;
        }
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
            printer.connectPrinter(new IConnectCallback() {
                @Override
                public void onConnectionSuccess(String macAdress) {
                    try {
                        printInfo.setConnected(true);
                        printer.disconnectPrinter();
                        showConnectState(true, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String error, String macAddress) {
                    try {
                        printInfo.setConnected(false);
                        printer.disconnectPrinter();
                        showConnectState(false, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String macAddress) {

                }

                @Override
                public void onStartConnecting(String macAddress) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Unpacks the saved data and sends it to saveAndPrintInvoice without the promotion flag.
     */
    private void saveInvoiceFromData(SAInvoiceData saInvoiceData) {
        try {
            SAInvoice saInvoice = saInvoiceData.getSaInvoice();
            List<SAInvoiceDetail> saInvoiceDetails = saInvoiceData.getSaInvoiceDetails();
            List<SAInvoicePayment> saInvoicePayments = saInvoiceData.getSaInvoicePayments();
            saveAndPrintInvoice(saInvoice, saInvoiceDetails, saInvoicePayments, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set kết quả thẻ ngân hàng
     */
    private void updateBankAccountLock() {
        // The account is locked only for a bank-card deposit whose stored record names an account;
        // every other case, including an error before the flag is set, leaves it unlocked or as it
        // was.
        try {
            String eDepositId = invoice.getDepositRefID();
            if (!MISACommon.isNullOrEmpty(eDepositId)) {

                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    BADeposit baDeposit = SQLiteBADepositBL.getInstance().getBADepositByID(eDepositId);
                    if (baDeposit != null) {
                        bankAccountId = baDeposit.getBankAccountID();
                        if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                            bankAccountLocked = true;
                        } else {
                            bankAccountLocked = false;
                        }
                    } else {
                        bankAccountLocked = false;
                    }
                } else {
                    bankAccountLocked = false;
                }
            } else {
                bankAccountLocked = false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For example the customer gives 500 against a 430 total: with the tip flag the change 70
     * becomes a tip of 70 and change 0; without it change stays 70 and the tip 0.
     */
    private void setReturnAmount(boolean usingIgnoreExpressCash) {
        double newReturnAmount = calculateRemainAmount();
        returnAmount = newReturnAmount;
        if (usingIgnoreExpressCash) {
            ignoreExpressCashAmount = returnAmount;
            returnAmount = 0;
        } else {
            ignoreExpressCashAmount = 0;
        }
    }

    /**
     * Stored payments other than vouchers and membership; null when none are stored or reading
     * fails, an empty list when all are filtered out.
     */
    private List<SAInvoicePayment> getPaymentsByRefId(String refId) {
        try {
            List<SAInvoicePayment> lstPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refId);
            if (lstPayment != null && !lstPayment.isEmpty()) {
                List<SAInvoicePayment> lstResult = new ArrayList<>();
                for (SAInvoicePayment item : lstPayment) {
                    if (item.getEPaymentType() != InvoicePaymentType.VOUCHER && item.getEPaymentType() != InvoicePaymentType.MEMBERSHIP)
                        lstResult.add(item);
                }
                return lstResult;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * hiển thị dialog in hóa đơn
     *
     * @param sAInvoice        hóa đơn
     * @param sAInvoiceDetails danh sách detail
     * @param isEditCancel     trạng thái hủy
     */
    private void showBillPrintDialog(SAInvoice sAInvoice, List<SAInvoiceDetail> sAInvoiceDetails, List<SAInvoicePayment> payments, boolean isEditCancel, boolean isCheckBill) {
        // Builds the print request for the selected printer and shows the print dialog;
        // PrintInvoiceDialogListener receives the outcome with the same data.
        try {
            PrintInfoWrapper data = new PrintInfoWrapper();
            data.setPrintInfo(getSelectedPrintInfo());

            data.setSendPrintType(ESendType.SEND_BILL);
            data.setInvoice(sAInvoice);
            data.setIsEditInvoiceCancelled(isEditCancel);
            data.setIsCheckBill(isCheckBill);
            // A check bill with a known printer prints as a draft, as printInvoiceDirect sends it;
            // the printer's pay-footer setting picks the footer only. Otherwise the flag is left at
            // its default.
            if (isCheckBill) {
                // A check bill with a known printer is marked as a draft.
                if (printInfo != null) {
                    data.setIsPrintDraft(true);
                }
            }
            data.setOrder(order);
            data.setListDetail(sAInvoiceDetails);
            data.setListPayment(payments);

            PrintInvoiceDialog printDialog = PrintInvoiceDialog.newInstance();
            printDialog.setupPrint(data, new PrintInvoiceDialogListener(this, isCheckBill, sAInvoice, sAInvoiceDetails, payments, isEditCancel));
            printDialog.setPrinterFlag(false);
            printDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public static boolean isCurrentVisible() {
        PaymentFragmentPhilippines instance = currentInstance;
        return instance != null && instance.isFragmentVisible;
    }

    /**
     * Converts invoice, details and payments to their simple print forms and sends them through
     * SAInvoicePrintHelper with a progress dialog; PrintResponseListener gets the reply with the
     * same data and the dialog.
     */
    final void printInvoiceDirect(SAInvoice saInvoice, List<SAInvoiceDetail> sadetails, List<SAInvoicePayment> payments, boolean isPrintDraft) {
        try {
            ObjectPrintSAInvoice obj = new ObjectPrintSAInvoice();
            SAInvoiceSimple saInvoiceSimple = SAInvoicePrintHelper.toInvoiceSimple(saInvoice);
            if (isPrintDraft) saInvoiceSimple.setBillDraft(true);

            obj.setSaInvoiceSimple(saInvoiceSimple);
            obj.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(sadetails));
            obj.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(payments));
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getContext());
            progressDialog.show();
            SAInvoicePrintHelper.printInvoice(false, obj, new PrintResponseListener(this, progressDialog, isPrintDraft, saInvoice, sadetails, payments));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean isVatPayment() {
        // True for order types that take VAT or take it on request.
        return PaymentBusiness.isVATApplicable(order.getOrderType()) || (PaymentBusiness.isVATRequiredApplicable(order.getOrderType()));
    }

    /**
     * toạ đối tượng lắng nghe sự thay đổi của mạng
     */
    private void registerNetworkReceiver() {
        // Listens for connectivity changes: with Wi-Fi the printer is reconnected, otherwise the
        // lost-connection state shows. onResume registers it and onPause unregisters it.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetWorkChangeReceiver();
        networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
            @Override
            public void networkChange(boolean isWifiOn) {
                if (isWifiOn) {
                    reconnectPrinter();
                } else {
                    showConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                }
            }
        });
        getActivity().registerReceiver(networkReceiver, mIntentFilter);
    }

    /**
     * kết nối máy in
     */
    private void reconnectPrinter() {
        // Loads cached printers and connects to each selected one, unless connections are turned
        // off. No setup, or no network while the current printer is Wi-Fi or Bluetooth, shows a
        // red state instead.
        if (MISACommon.isPrinterConnectionDisabled())
            return;
        if (!MISACommon.hasPrinterSetup()) {
            showConnectState(false, getResources().getString(R.string.not_setup_print));
            return;
        }

        printInfoList = getCachedPrintInfoList();

        int currentConnectType = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
        if (!MISACommon.isNetworkConnected(getActivity()) && currentConnectType == ConnectType.WIFI.getValue()) {
            showConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;//không có mạng
        }

        if (!MISACommon.isNetworkConnected(getActivity()) && currentConnectType == ConnectType.BLUETOOTH.getValue()) {
            showConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;//không có mạng
        }
        //nếu có mạng
        if (printInfoList != null && !printInfoList.isEmpty()) {
            // A selected printer becomes printInfo and is tested; with no list, printInfo is reset
            // to null.
            for (PrintInfo printInfo : printInfoList) {
                if (printInfo.isSelected()) {
                    this.printInfo = printInfo;
                    showConnectState(true, getResources().getString(R.string.print_connecting));
                    connectAndPrint(printInfo);
                }
            }
        } else {
            showConnectState(false, getResources().getString(R.string.not_setup_print));
            printInfo = null;
        }
    }

    /**
     * lưu partial payment
     */
    final void saveParticularInvoice(PaymentParticularData particularData, SAInvoice saInvoice, boolean isLastParticular, double remainAmount, SaveSAInvoiceListener listener) {
        // Saves one part of a split payment together with the remaining order, reporting through
        // PartialPaymentSaveListener.
        try {
            int index = 0;
            // Details are numbered 1, 2, 3 in list order and their outward amount is price times
            // quantity.
            for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails) {
                sAInvoiceDetail.setOutwardAmount(PreciseNumber.multiply(sAInvoiceDetail.getOutwardPrice(), sAInvoiceDetail.getQuantity()).getValue());
                ++index;
                sAInvoiceDetail.setSortOrder(index);
            }
            List<SAInvoiceDetail> invoiceDetailList = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> deleteDetailList = new ArrayList<>();
            // For the root order whose stored invoice asks for a refresh, the stored details are
            // added again marked DELETE.
            if (particularData.getPaymentOrder().isRootOrder()) {
                SAInvoice storedInvoice = SQLiteSAInvoiceBL.getInstance()
                        .getSAInvoiceByRefID(particularData.getPaymentOrder().getSAInvoice().getRefID());
                if (storedInvoice != null && storedInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance()
                            .getSAInvoiceDetailByRefID(particularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (details != null && !details.isEmpty()) {
                        for (SAInvoiceDetail detail : details) {
                            detail.setEEditMode(EditMode.DELETE);
                            deleteDetailList.add(detail);
                        }
                        invoiceDetailList.addAll(deleteDetailList);
                    }
                }
            }
            List<OrderBase> orderBaseList = null;
            List<OrderDetailBase> orderDetailBaseList = null;

            PaymentParticularWrapper paymentParticularWrapper = particularData.getRemainOrder();
            // The remaining order, when present, is saved as an edit flagged to refresh its
            // invoice, with its kept and cancelled details.
            if (paymentParticularWrapper != null) {
                orderBaseList = new ArrayList<>();
                if (paymentParticularWrapper.getOrder() != null) {
                    paymentParticularWrapper.getOrder().setRefreshSAInvoice(true);
                    paymentParticularWrapper.getOrder().setEEditMode(EditMode.EDIT);
                    paymentParticularWrapper.getOrder().setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    orderBaseList.add(paymentParticularWrapper.getOrder().buildOrderBase());
                }
                orderDetailBaseList = new ArrayList<>();

                if (paymentParticularWrapper.getOrderDetailList() != null && paymentParticularWrapper.getOrderDetailList().size() > 0)
                    orderDetailBaseList.addAll(OrderDetailUtils.toOrderDetailBases(paymentParticularWrapper.getOrderDetailList()));
                if (paymentParticularWrapper.getOrderDetailCancelList() != null && paymentParticularWrapper.getOrderDetailCancelList().size() > 0)
                    orderDetailBaseList.addAll(OrderDetailUtils.toOrderDetailBases(paymentParticularWrapper.getOrderDetailCancelList()));

            }
            // The saved data uses the payments in invoicePayment and the loaded order details.
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, invoiceDetailList, invoicePayment, order, orderDetails, null, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);

            PartialPaymentSaveListener saveListener = new PartialPaymentSaveListener(this, saInvoice, particularData, deleteDetailList, invoiceDetailList, isLastParticular, listener, saInvoiceData, remainAmount);
            PaymentBusiness.saveInvoicesSafely(saInvoiceDataList, orderBaseList, orderDetailBaseList, saveListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * ẩn progress dialog
     */
    final void dismissProgressDialog() {
        // Closes the progress dialog when one was created.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * lưu list máy in
     */
    private void cachePrintInfoList(List<PrintInfo> printInfoList) {
        // Remembers the connection type of the selected printer and stores the whole list as JSON
        // under the key reconnectPrinter reads.
        for (PrintInfoBase printDevice : printInfoList) {
            if (printDevice.isSelected()) {
                CukcukCache.getInstance().putInt("TYPE_CONNECT_CURRENT", printDevice.getEConnectType().getValue());
            }
        }
        CukcukCache.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getGson().toJson(new PrintInforList(printInfoList)));
    }

    private void disableReturnAmountViews() {
        tvReturnMoney.setClickable(false);
        tvReturnCustomerAmount.setClickable(false);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.black));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * lưu lại hóa đơn
     */
    private void saveInvoice(SaveSAInvoiceListener saveSAInvoiceCallback) {
        // Saves a clone of the invoice so tip and payment changes stay off the screen's invoice;
        // the details list is shared and may gain an express-cash row.
        try {
            SAInvoice saInvoiceClone = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
            fillInvoiceInfo(saInvoiceClone);
            // tính lại số tiền cho hóa đơn theo trường hợp khi không có express cash
            saInvoiceClone.setTipAmount(0);
            // A tip is added once as an express-cash detail and raises amount, sale amount and
            // total; for example a 1,000 total with a 50 tip becomes 1,050.
            if (ignoreExpressCashAmount > 0) {
                boolean hasExpressCash = false;
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    if (saInvoiceDetail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        hasExpressCash = true;
                        break;
                    }
                }
                if (!hasExpressCash) {
                    SAInvoiceDetail tipSAInvoiceDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoiceClone.getRefID(), ignoreExpressCashAmount);
                    invoiceDetails.add(tipSAInvoiceDetail);
                }

                saInvoiceClone.setTipAmount(ignoreExpressCashAmount);
                saInvoiceClone.setAmount(PreciseNumber.add(saInvoiceClone.getAmount(), ignoreExpressCashAmount).getValue());
                saInvoiceClone.setTotalItemAmount(PreciseNumber.subtract(saInvoiceClone.getAmount(), saInvoiceClone.getPromotionItemsAmount()).getValue());
                saInvoiceClone.setSaleAmount(PreciseNumber.add(saInvoiceClone.getSaleAmount(), ignoreExpressCashAmount).getValue());
                double saleAmountTmp = PreciseNumber.subtract(saInvoiceClone.getSaleAmount(), saInvoiceClone.getDiscountAmount()).max(0.0).getValue();
                saInvoiceClone.setTotalAmount(saInvoiceClone.getRoundingAmount() != 0 ? PreciseNumber.add(saleAmountTmp, saInvoiceClone.getRoundingAmount()).getValue() : saleAmountTmp);
                // A percentage delivery promotion is taken on the total without the tip.
                if (saInvoiceClone.getDeliveryPromotionValue() > 0) {
                    if (saInvoiceClone.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                        saInvoiceClone.setDeliveryPromotionAmount(PreciseNumber.multiply(Math.max(saInvoiceClone.getTotalAmount() - ignoreExpressCashAmount, 0), saInvoiceClone.getDeliveryPromotionValue()).divide(100.0).getValue());
                    } else {
                        saInvoiceClone.setDeliveryPromotionAmount(saInvoiceClone.getDeliveryPromotionValue());
                    }
                }
            }
            fillDetailDates();

            // Payments are rebuilt from scratch on every save: one payment by the chosen card, or
            // in cash, first, then the extra payments from invoicePayment2. Clearing first keeps
            // repeated saves from stacking payment rows.
            invoicePayment.clear();
            invoicePayment.add(createPayment(totalAmount));
            if (invoicePayment2 != null && !invoicePayment2.isEmpty()) {
                invoicePayment.addAll(invoicePayment2);
            }
            // The remain amount is kept before it is zeroed on the clone and passed to the save.
            double paymentValue = saInvoiceClone.getRemainAmount();
            saInvoiceClone.setRemainAmount(0);
            // The full save adds zero-price add-ons; the split save uses invoiceDetails only.
            List<SAInvoiceDetail> copy = new ArrayList<>(invoiceDetails);
            copy.addAll(additionZeroPriceDetails);
            PaymentParticularData particularData = paymentActivity.getParticularData();
            if (paymentActivity.hasParticularData()) {
                particularData.getPaymentOrder().setSAInvoice(saInvoiceClone);
                particularData.getPaymentOrder().setSAInvoiceDetailList(invoiceDetails);
                particularData.getPaymentOrder().setSAInvoicePaymentList(invoicePayment);
                saveParticularInvoice(particularData, saInvoiceClone, particularData.isLastOrder(), paymentValue, saveSAInvoiceCallback);
            } else {
                saveSAInvoice(saInvoiceClone, copy, paymentValue, saveSAInvoiceCallback);
            }

        } catch (Exception ex) {
            // Any error reports failure so the caller can close its progress dialog.
            saveSAInvoiceCallback.onFailed();
            MISACommon.logException(ex);
        }
    }

    /**
     * Tắt các view liên quan đến tip
     */
    private void disableTipViews() {
        // Greys out and locks the tip row, box and texts.
        lnCustomerTipMoney.setEnabled(false);
        lnCustomerTipMoney.setClickable(false);
        lnCustomerTipMoney.setAlpha(0.5f);

        chkIgnoreExpressCash.setEnabled(false);
        chkIgnoreExpressCash.setClickable(false);

        tvIgnoreExpressCashAmount.setClickable(false);
        tvIgnoreExpressCashTitle.setClickable(false);
    }
    /**
     * Rounding added to the amount due, from calcConvertedAmount; bindReceiptViews subtracts it
     * from the shown total and lists it on its own row.
     */
    private double convertedAmount = 0;//tien lam tron

    /**
     * Saves the invoice with the stored order, order details and table links. VATPercentUpdate
     * receives the remain amount from saveInvoice and is passed to PaymentSaveListener.
     */
    final void saveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, double VATPercentUpdate, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            saInvoice.setDeviceID(MISACommon.getDeviceID());
            //lấy ra hóa đơn gốc
            Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            List<OrderDetail> listOrderDetailOLD = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(saInvoice.getOrderID());
            List<DinningTableReference> dinningTableReferenceOLD = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(saInvoice.getOrderID());
            // The number of people is recalculated from the stored order details and copied to the
            // invoice.
            AddOrderBusiness.applyNumberOfPeople(orderOld, listOrderDetailOLD);
            saInvoice.setNumberOfPeople(orderOld.getNumberOfPeople());
            int sortOrder = 0;
            // Sort orders run 1, 2, 3 in list order.
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                saInvoiceDetail.setOutwardAmount(PreciseNumber.multiply(saInvoiceDetail.getOutwardPrice(), saInvoiceDetail.getQuantity()).getValue());
                sortOrder += 1;
                saInvoiceDetail.setSortOrder(sortOrder);
            }
            List<SAInvoiceDetail> saInvoiceDetailListSave = new ArrayList<>(saInvoiceDetailList);
            List<SAInvoiceDetail> listAllMaterialNeedSave = new ArrayList<>();
            // If the stored invoice asks for a refresh, its old details are added marked DELETE;
            // the same list is handed to the listener.
            SAInvoice invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            if (invoiceOld != null && invoiceOld.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> saInvoiceDetailsOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (saInvoiceDetailsOld != null && !saInvoiceDetailsOld.isEmpty()) {
                    // old details are marked for deletion before saving the new ones
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailsOld) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        listAllMaterialNeedSave.add(saInvoiceDetail);
                    }
                    saInvoiceDetailListSave.addAll(listAllMaterialNeedSave);
                }
            }
            // Payments sent are the stored non-voucher ones plus the new ones.
            List<SAInvoicePayment> saInvoicePaymentsOld = getPaymentsByRefId(saInvoice.getRefID());
            List<SAInvoicePayment> payments = new ArrayList<>();
            if (saInvoicePaymentsOld != null && saInvoicePaymentsOld.size() > 0) {
                payments.addAll(saInvoicePaymentsOld);
            }
            if (invoicePayment != null && invoicePayment.size() > 0) {
                payments.addAll(invoicePayment);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, saInvoiceDetailListSave, payments, orderOld, listOrderDetailOLD, dinningTableReferenceOLD, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> sAInvoiceDatas = new ArrayList<>();
            sAInvoiceDatas.add(saInvoiceData);
            // saveInvoicesWithRetry runs the save; PaymentSaveListener gets every list built here.
            PaymentBusiness.saveInvoicesWithRetry(sAInvoiceDatas, BillSaveActionType.PAYMENT, new PaymentSaveListener(this, saInvoice, saInvoiceData, listAllMaterialNeedSave, saInvoiceDetailListSave, payments, saveSAInvoiceListener, VATPercentUpdate, saInvoiceDetailList));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * binding data control textview
     */
    private void bindReceiptViews() {
        // Fills the receipt rows from the invoice; a null invoice only hides the list. Each row
        // shows only when its value is set or above zero.
        if (invoice != null) {
            tvTotalItemAmount.setText(getResources().getString(R.string.take_bill_label_after_tax_amount));
            listView.setVisibility(View.VISIBLE);
            // The code row is filled with an empty number and hidden.
            tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), ""));//ma don hang
            tvReceiptCode.setVisibility(View.GONE);
            switch (invoice.getEOrderType()) {
                case DELIVERY:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_delivery) + ")");
                    break;
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_take_away) + ")");
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(invoice.getTableName())) {
                tvReceiptTable.setText(invoice.getTableNameShowed());
                lnReceiptTable.setVisibility(View.VISIBLE);
            } else {
                lnReceiptTable.setVisibility(View.GONE);
            }
            if (invoice.getNumberOfPeople() > 0) {
                tvGuessNumber.setText(invoice.getNumberOfPeople() + "");
                layoutGuessNumber.setVisibility(View.VISIBLE);
            } else {
                layoutGuessNumber.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(invoice.getWaiterEmployeeName());
                layoutOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutOrderEmployee.setVisibility(View.GONE);
            }
            if (invoice.getFullName() != null) {
                tvCashierEmployee.setText(invoice.getFullName());
                layoutCashierEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutCashierEmployee.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                layoutDeliveryEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutDeliveryEmployee.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invoice.getCustomerName())) {
                tvCustomerReceipt.setText(invoice.getCustomerName());
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            } else {
                lnCustomerReceipt.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invoice.getMemberLevelName())) {
                tvCustomerCard.setText(invoice.getMemberLevelName());
                layoutCustomerCard.setVisibility(View.VISIBLE);
            } else {
                layoutCustomerCard.setVisibility(View.GONE);
            }
            String tel;
            // The invoice phone wins; the customer phone is the fallback.
            if (TextUtils.isEmpty(invoice.getTel())) {
                tel = (invoice.getCustomerTel());
            } else {
                tel = invoice.getTel();
            }
            if (!TextUtils.isEmpty(tel)) {
                tvTelephoneReceipt.setText(tel);
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            } else {
                lnTelephoneReceipt.setVisibility(View.GONE);
            }

            if (invoice.getShippingDueDate() != null) {
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(invoice.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getShippingDueDate())));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryDateReceipt.setVisibility(View.GONE);
            }

            if (!MISACommon.isNullOrEmpty(invoice.getOrderPartnerCode())) {//ma don hang doi tac
                lnOrderPartnerCode.setVisibility(View.VISIBLE);
                tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
            } else {
                lnOrderPartnerCode.setVisibility(View.GONE);
            }

            // Without a description the note is joined from payment note, note detail and request
            // description.
            String description = invoice.getSADescription();
            if (TextUtils.isEmpty(description)) {
                description = PaymentBusiness.joinNoteParts(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
            }
            if (!TextUtils.isEmpty(description)) {
                tvNoteReceipt.setText(description);
                lnNoteReceipt.setVisibility(View.VISIBLE);
            } else {
                lnNoteReceipt.setVisibility(View.GONE);
            }
            if (invoice.getVATAmount() > 0 || isVatPayment()) {
                tvVatTax.setText(formatCurrency(invoice.getVATAmount()));
                tvVatTaxTitle.setText(String.format(getString(R.string.phone_invoice_footer_vat_amount), MISACommon.formatAmount((invoice.getVATRate())) + "%"));
                lnVatTax.setVisibility(View.VISIBLE);
            } else {
                lnVatTax.setVisibility(View.GONE);
            }
            // Pre-VAT total: items less promotion, plus delivery when shipping is taxed and
            // service when service is taxed; for example 1,000 - 100 + 50 = 950.
            double vatShip = 0;
            if (MobileTabMainActivity.isVATForShip()) {
                vatShip = invoice.getDeliveryAmount();
            }
            double totalItemChange = invoice.getTotalItemAmount() - invoice.getPromotionAmount();
            totalItemChange += vatShip;//  them phi ship la gia ban -VAt
            if (PermissionManager.getInstance().isCalcTaxForService()) {
                totalItemChange += invoice.getServiceAmount();
            }
            tvTotalAmountBeforeVat.setText(formatCurrency(totalItemChange));
            if (totalItemChange != invoice.getAmount()) {
                lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
            } else {
                lnTotalAmountBeforeVAT.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                tvTitlePreTax.setText(getString(R.string.provisional_title_amount_pre_tax));
            } else {
                tvTitlePreTax.setText(getString(R.string.provisional_title_amount_bf_tax));
            }
            // updateVatDisplay runs first; the two pre-VAT rows are then hidden whatever it chose.
            updateVatDisplay(invoiceDetails, totalItemChange);
            lnTotalAmountBeforeVAT.setVisibility(View.GONE);
            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
            // The delivery row goes before the VAT block when shipping is taxed, after it
            // otherwise.
            lnOrderBy.removeAllViews();
            if (MobileTabMainActivity.isVATForShip()) {
                lnOrderBy.addView(lnDeliveryShipReceipt);
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            } else {
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
                lnOrderBy.addView(lnDeliveryShipReceipt);
            }
            if (invoice.getServiceAmount() > 0) {
                tvServiceChargeceipt.setText(formatCurrency(invoice.getServiceAmount()));
                StringBuilder serviceChargeString = new StringBuilder();
                serviceChargeString.append(getString(R.string.phone_invoice_footer_service_amount));
                if (invoice.getServiceRate() > 0) {
                    serviceChargeString.append(" (" + MISACommon.formatAmount(invoice.getServiceRate()) + "%)");
                }
                tvServiceChargReceiptTitle.setText(serviceChargeString.toString());
                lnServiceChargeceipt.setVisibility(View.VISIBLE);
            } else {
                lnServiceChargeceipt.setVisibility(View.GONE);
            }
            // With untaxed service, VAT and a service charge, the fee block moves to the service
            // row's position.
            if (!PermissionManager.getInstance().isCalcTaxForService() && invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
                llFeeContainer.removeView(lnOrderBy);
                llFeeContainer.addView(lnOrderBy, llFeeContainer.indexOfChild(lnServiceChargeceipt));
            }
            String address = invoice.getAddress();
            if (!TextUtils.isEmpty(address)) {
                lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
                tvAddressCustomerReceipt.setText(address);
            } else {
                lnDeliveryAddressReceipt.setVisibility(View.GONE);
            }
            if (invoice.getDeliveryAmount() > 0) {
                tvDeliveryShipReceipt.setText(formatCurrency(invoice.getDeliveryAmount()));
                lnDeliveryShipReceipt.setVisibility(View.VISIBLE);

            } else {
                lnDeliveryShipReceipt.setVisibility(View.GONE);
            }
            double discountPromotion = invoice.getDiscountAmount();
            if (discountPromotion > 0) {

                tvPromotionMoneyReceipt.setText(formatCurrency(discountPromotion));
                lnPromotionMoneyReceipt.setVisibility(View.VISIBLE);
                double promotionItem = invoice.getPromotionItemsAmount();
                if (promotionItem > 0) {
                    layoutPromotionByItem.setVisibility(View.VISIBLE);
                    tvPromotionItem.setText(formatCurrency(promotionItem));
                } else {
                    layoutPromotionByItem.setVisibility(View.GONE);
                }
                double promotionInvoice = invoice.getPromotionAmount();
                if (promotionInvoice > 0) {
                    layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                    tvPromotionInvoiceTitle.setText(invoice.getPromotionName());
                    tvPromotionInvoice.setText(formatCurrency(promotionInvoice));
                } else {
                    layoutPromotionByInvoice.setVisibility(View.GONE);
                }

            } else {
                lnPromotionMoneyReceipt.setVisibility(View.GONE);
                layoutPromotionByItem.setVisibility(View.GONE);
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }
            if (invoice.getDepositAmount() > 0) {

                tvDepositAmountReceipt.setText(formatCurrency(invoice.getDepositAmount()));
                lnDepositAmountReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDepositAmountReceipt.setVisibility(View.GONE);
            }
            double totalMoneyItem;
            // Item money is after-tax items plus per-dish promotions, that is, the amount before
            // those promotions.
            totalMoneyItem = PreciseNumber.add(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionItemsAmount()).getValue();
            tvMoney.setText(formatCurrency(totalMoneyItem));
            // The invoice total already holds the rounding, which has its own row below: the shown
            // total is the invoice total less the rounding amount, then rounded.
            double totalMoney = PreciseNumber.subtract(invoice.getTotalAmount(), convertedAmount).getValue();
            tvTotalMoney.setText(formatCurrency(MISACommon.roundAmount(totalMoney)));

            //Hiển thị chiết khấu giao hàng
            if (order.getOrderType() == OrderType.DELIVERY.getValue() && invoice.getDeliveryPromotionAmount() > 0) {
                lnDeliveryDiscount.setVisibility(View.VISIBLE);
                if (invoice.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                    tvDeliveryDiscountTitle.setText(getText(R.string.payment_delivery_discount) + "(" + MISACommon.formatAmount(invoice.getDeliveryPromotionValue()) + "%)");
                } else {
                    tvDeliveryDiscountTitle.setText(getText(R.string.payment_delivery_discount));
                }
                tvDeliveryDiscountAmount.setText(MISACommon.formatAmount(invoice.getDeliveryPromotionAmount()));
            } else {
                lnDeliveryDiscount.setVisibility(View.GONE);
            }

            //Hiển thị chiết khấu PWD và học sinh
            if (invoice.getDiscountOfPWD() > 0 || invoice.getTaxAmountOfPWD() > 0 || invoice.getDiscountOfStudent() > 0) {
                lnDiscount.setVisibility(View.VISIBLE);
                tvDiscountAmount.setText(MISACommon.formatAmount(PreciseNumber.add(invoice.getDiscountOfStudent(), invoice.getDiscountOfPWD()).add(invoice.getTaxAmountOfPWD()).getValue()));
            } else {
                lnDiscount.setVisibility(View.GONE);
            }

            // Converted amounts are shown for the remain amount.
            updateConvertedAmounts(invoice.getRemainAmount());

            if (convertedAmount != 0) {
                lnRoundAmountMoney.setVisibility(View.VISIBLE);
                tvRoundAmount.setText(formatCurrency(convertedAmount));
            } else {
                lnRoundAmountMoney.setVisibility(View.GONE);
            }
            tvMoneyCustomerTake.setText(formatCurrency(totalAmount));
            // Customer cash: total 1,000, deposit 200 and change 50 give 1,050 - 200 = 850;
            // deposit 1,200 and change 200 give 200 - 200 = 0.
            double customerCash = 0;
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                customerCash = (invoice.getReturnAmount() - (invoice.getDepositAmount() - invoice.getTotalAmount()));
            } else {
                customerCash = ((invoice.getReturnAmount() + invoice.getTotalAmount()) - invoice.getDepositAmount());
            }
            tvCustomerCashAmount.setText(formatCurrency(customerCash));
            if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
                tvReceiptDate.setVisibility(View.VISIBLE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // The subtotal row hides when there is no service, discount, delivery or VAT, or when
            // amount equals total.
            if (invoice.getServiceAmount() == 0 && invoice.getDiscountAmount() == 0 && invoice.getDeliveryAmount() == 0 && invoice.getVATAmount() == 0 || invoice.getAmount() == invoice.getTotalAmount()) {
                lnMoney.setVisibility(View.GONE);
            } else {
                lnMoney.setVisibility(View.VISIBLE);
            }
            tvThankFooter.setVisibility(View.GONE);
            tvBillNotVat.setVisibility(View.GONE);
            lnOrderPromotion.setVisibility(View.GONE);
            tvReturnCustomerAmount.setText(getString(R.string.phone_invoice_footer_return_amount));
            tvReturnMoney.setText(formatCurrency(returnAmount));
            tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));

        } else {
            listView.setVisibility(View.GONE);
        }
    }

    //Order info
    Order order;
    private Reason cancelReason;

    //View
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    /**
     * When true, showDraftBillPreview renders a new bitmap; it is cleared once drawn.
     */
    private boolean needRenderDraftBill = false;

    /**
     * Builds the partner invoice from the saved data and the order's customer; a null result sends
     * nothing and the listener is not called.
     */
    private void sendFiveFoodInvoice(SAInvoiceData saInvoiceData, IRequestListener<FiveFoodServiceOutput> listener) throws Exception {
        SAInvoice5Food invoice5Food = InvoiceBuilder.buildInvoice5Food(saInvoiceData.getSaInvoice(),
                SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID()), saInvoiceData.getSaInvoiceDetails(),
                saInvoiceData.getSaInvoicePayments(), null);
        if (invoice5Food != null) {
            CommonService.getInstance().sendSaInvoiceTo5Food(invoice5Food, listener);
        }
    }

    /**
     * Shows the bill preview in place of the payment content.
     */
    private void showDraftBillPreview() {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            Type detailListType = new TypeToken<List<SAInvoiceDetail>>() {
            }.getType();
            // Details and invoice are deep-copied through JSON so the tip row added by
            // prepareInvoiceWrapper stays out of invoiceDetails.
            List<SAInvoiceDetail> detailsCopy = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails), detailListType);
            PrintInfo printInfo = getSelectedPrintInfo();
            // Without a selected printer a default bill printer setup is used.
            if (printInfo == null) {
                printInfo = getBillPrintInfo();
            }
            PageType pageType = printInfo.getEPageType();
            prbLoadingIndicator.setVisibility(View.VISIBLE);
            if (needRenderDraftBill) {
                // A draft bill prints with no order or pay footer, no payments and no coupon, and
                // is marked both draft and check-bill. The footers are cleared on a copy, as the
                // selected printer is the one the real invoice prints use.
                printInfo = MISAClonator.getInstance().cloneObject(printInfo, PrintInfo.class);
                printInfo.setOrderFooter(null);
                printInfo.setPayFooter(null);
                printInfoWrapper.setPrintInfo(printInfo);
                printInfoWrapper.setInvoice(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoice), SAInvoice.class));
                printInfoWrapper.setListDetail(detailsCopy);
                printInfoWrapper.setListPayment(null);
                printInfoWrapper.setInvoiceCoupon(null);
                printInfoWrapper.setIsPrintDraft(true);
                printInfoWrapper.setIsCheckBill(true);
                printInfoWrapper.setFooterLikeInvoiceOnPhone(false);
                prepareInvoiceWrapper(printInfoWrapper);
                printInvoiceFragment.setupPrintViews(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
                    @Override
                    public void onInitViewPrintSuccess() {
                        try {
                            Bitmap bitmap = printInvoiceFragment.getInvoiceBitmap();
                            if (bitmap != null) {
                                // Fit the preview to the screen width, narrowed for K58 paper
                                double ratio = pageType == PageType.K80 ? 1.0
                                        : PreciseNumber.divide(getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58),
                                        getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80)).getValue();
                                // A 720 px screen on K80 gives a 720 px wide preview; the height
                                // keeps the bitmap's aspect.
                                int width = (int) (MISACommon.getScreenWidth(getActivity()) * ratio);
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width,
                                        (int) PreciseNumber.multiply(width, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue(), true);
                                ivInvoicePreview.setImageBitmap(scaledBitmap);
                                lnContentDraftBill.setVisibility(View.VISIBLE);
                                lnContentPayment.setVisibility(View.INVISIBLE);
                                prbLoadingIndicator.setVisibility(View.GONE);
                                markPrintCompleted();
                                needRenderDraftBill = false;
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                // Without a new render the last preview is shown again.
                lnContentDraftBill.setVisibility(View.VISIBLE);
                lnContentPayment.setVisibility(View.INVISIBLE);
                prbLoadingIndicator.setVisibility(View.GONE);
                markPrintCompleted();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Loads the order and builds a new invoice with a fresh ref id and no ref number, then
     * converts the details and computes totals.
     */
    private void initData() {
        try {
            orderId = getArguments().getString("KEY_ORDER");
            // No order id or order leaves all fields unset.
            if (orderId == null) return;
            loadOrderData();
            if (order == null) return;
            if (orderDetails != null) {
                invoice = OrderConverter.toSAInvoice(order);
                fillInvoiceInfo(invoice);

                invoice.setEEditMode(EditMode.ADD);
                if (invoice == null) {
                    invoice = new SAInvoice();
                }
                invoice.setRefID(MISACommon.generateUuid());
                invoice.setRefNo(null);
                invoice.setBranchID(MISACommon.getCachedBranchId());
                // Only delivery orders keep delivery amount and shipping data.
                if (invoice.getEOrderType() != OrderType.DELIVERY) {
                    invoice.setDeliveryAmount(0.0);
                    invoice.setDeliveryEmployeeName(null);
                    invoice.setShippingDueDate(null);
                    invoice.setShippingAddress(null);
                    invoice.setShippingDate(null);
                }
                Date currentDate = DateTimeUtils.getCurrentGmtDate();
                if (invoice.getCreatedDate() == null) {
                    invoice.setCreatedDate(currentDate);
                }
                if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                    invoice.setCreatedBy(MISACommon.getCachedUserFullName());
                }
                if (invoice.getMACAddress() == null) {
                    invoice.setMACAddress(MISACommon.getMacAddress());
                }
                invoice.setModifiedDate(currentDate);
                invoice.setModifiedBy(MISACommon.getCachedUserFullName());
                // The deposit lock reads the invoice's deposit fields, set by the conversion
                // above.
                updateBankAccountLock();

                // Combo and material children are taken out, rows merged for payment and the
                // children reattached, before conversion to invoice details.
                List<OrderDetail> comboAndMaterialDetails = PaymentBusiness.filterComboOrMaterialDetails(orderDetails);
                PaymentBusiness.linkComboChildrenItemIds(orderDetails);
                PaymentBusiness.removeComboAndMaterialChildren(orderDetails);

                orderDetails = OrderDetailMerger.combineForPayment(orderDetails, comboAndMaterialDetails);
                PaymentBusiness.setComboChildDetails(orderDetails, comboAndMaterialDetails);
                invoiceDetails = OrderConverter.toInvoiceDetails(orderDetails, invoice);

                List<OrderDetail> details = SQLiteOrderBL.getInstance().getOrderDetailIsAdditionZeroPriceByOrderID(orderId);
                if (details != null) {
                    additionZeroPriceDetails = OrderConverter.toInvoiceDetails(details, invoice);
                }

                // Row tax rates are refreshed from the order only with the many-rate option.
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasManyVatRates) {
                    PaymentBusiness.updateTaxRates(order, invoiceDetails);
                }

                // Totals are computed before the draft button is decided.
                refreshInvoiceDetails();
                updatePrintDraftVisibility();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void enableReturnMoneyViews() {
        // Makes the change row tappable and primary-coloured; onEnterReturnAmountDialog opens only
        // while the tip box is ticked.
        tvReturnMoney.setClickable(true);

        tvReturnCustomerAmount.setClickable(true);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.color_primary));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.color_primary));
    }

    private void setPrintViewsVisible(boolean visible) {
        // Shows or hides the print chooser, connect state and print button together; the state
        // label follows the hidden-state option.
        if (!visible) {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.VISIBLE);
            if (!MISACommon.isConnectStateHidden()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.VISIBLE);
        }
    }

    private void enableTipViews() {
        // Restores the tip row, box and texts to active.
        lnCustomerTipMoney.setEnabled(true);
        lnCustomerTipMoney.setClickable(true);
        lnCustomerTipMoney.setAlpha(1f);
        chkIgnoreExpressCash.setClickable(true);
        chkIgnoreExpressCash.setEnabled(true);
        tvIgnoreExpressCashAmount.setClickable(true);
        tvIgnoreExpressCashTitle.setClickable(true);
    }

    private void showConnectState(boolean connect, String message) {
        // Green for connected, red otherwise.
        if (connect) {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_red));
        }
        tvStateConnect.setText(message);
    }

    private void loadBankAccounts() {
        // Loads bank accounts into the adapter; any error leaves an empty list.
        try {
            List<BankAccount> bankAccountList = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccountList != null && !bankAccountList.isEmpty()) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else bankAccounts = new ArrayList<>();
                bankAccounts.addAll(bankAccountList);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    private void showBluetoothDialog() {
        // Offers to turn Bluetooth on through the default adapter.
        final ConfirmDialog cofirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            BluetoothAdapter.getDefaultAdapter().enable();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
        cofirmDialog.setShowCloseButton(false);
        cofirmDialog.setTitle(getString(R.string.url_app));
        cofirmDialog.show(getChildFragmentManager());
    }

    @Nullable
    private PrintInfo getSelectedPrintInfo() {
        if (printInfoList == null) return null;
        for (PrintInfo printInfo : printInfoList) {
            if (printInfo.isSelected()) {
                printInfo.updateRestaurantInfoDefault();
                return printInfo;
            }
        }
        return null;
    }

    private List<PrintInfo> getCachedPrintInfoList() {
        // Reads the list cachePrintInfoList stored; null when nothing parses.
        String json = CukcukCache.getInstance().getStringOrDefault("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", "");
        PrintInforList printInforList = GsonHelper.getGson().fromJson(json, PrintInforList.class);
        if (printInforList != null) {
            return printInforList.getPrintInfoList();
        }
        return null;
    }

    private String formatCurrency(double value) {
        // ND puts the symbol after the number, DN before, N_D after with a space, D_N before with
        // a space. No symbol uses the plain format.
        if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getSymbolCurrency())) {
            switch (MISACommon.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    return MISACommon.formatAmountWithMinDigits(value) + MISACommon.dbOptionValues.getSymbolCurrency();
                case DN:
                    return MISACommon.dbOptionValues.getSymbolCurrency() + MISACommon.formatAmountWithMinDigits(value);
                case N_D:
                    return MISACommon.formatAmountWithMinDigits(value) + " " + MISACommon.dbOptionValues.getSymbolCurrency();
                case D_N:
                    return MISACommon.dbOptionValues.getSymbolCurrency() + " " + MISACommon.formatAmountWithMinDigits(value);
                default:
                    return MISACommon.formatAmountWithMinDigits(value) + MISACommon.dbOptionValues.getSymbolCurrency();
            }
        }
        return MISACommon.formatAmount(value);
    }

    private void selectBankAccount() {
        // Selects the entry for bankAccountId, else the cached last account, else the first,
        // caching it when the last one is gone. No accounts hides the row.
        try {
            if (bankAccounts == null || bankAccounts.size() <= 0) {
                llBankAccount.setVisibility(View.GONE);
                return;
            }
            if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                    if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                        spnBankAccount.setSelection(i);
                        return;
                    }
                }
            } else {
                bankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                    //ko tìm thấy
                    bankAccountId = bankAccounts.get(0).getBankAccountID();
                    spnBankAccount.setSelection(0);
                    CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                } else {
                    bankAccountId = bankAccounts.get(0).getBankAccountID();
                    spnBankAccount.setSelection(0);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private SAInvoicePayment createCardPayment(Card card, double money) {
        // Card payment for the given amount, with bankAccountId or an empty string; the account is
        // cached as last used.
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(MISACommon.generateUuid());
        saInvoicePayment.setRefID(invoice.getRefID());
        saInvoicePayment.setPaymentType(InvoicePaymentType.CARD.getValue());
        saInvoicePayment.setCardID(card.getCardID());
        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
            saInvoicePayment.setCustomerID(invoice.getCustomerID());
            saInvoicePayment.setCustomerName(invoice.getCustomerName());
        }
        saInvoicePayment.setPaymentName(card.getCardName());
        saInvoicePayment.setAmount(money);
        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setBankAccountID(bankAccountId == null ? "" : bankAccountId);
        if (!MISACommon.isNullOrEmpty(bankAccountId)) {
            CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getCardNo())) {
            saInvoicePayment.setCardNo(paymentTypeDetails.getCardNo());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
            saInvoicePayment.setApprovalCode(paymentTypeDetails.getAuthenCode());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getPaymentName())) {
            saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
        }

        return saInvoicePayment;
    }

    private void showOpenShiftDialog() {
        // After a new shift opens, the payment is checked and saved again without printing, and
        // the screen closes on success.
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean success) {
                    try {
                        if (success) {
                            AppController.setShiftOpened(true);
                            dialog.dismiss();
                            if (validatePayment()) {
                                if (paymentType == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                                    selectedCard = null;
                                    updateBankAccountView();
                                }
                                showProgressDialog();
                                saveInvoice(new SaveSAInvoiceListener() {
                                    @Override
                                    public void onSuccess(SAInvoiceData saInvoiceData) {
                                        try {
                                            if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                                                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                                            }

                                            dismissProgressDialog();
                                            boolean hasParticularData = false;
                                            try {
                                                if (paymentActivity != null) {
                                                    hasParticularData = paymentActivity.hasParticularData();
                                                }
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }
                                            try {
                                                MapMainFragment.instance.reloadCurrentMap();
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }

                                            if (!hasParticularData) {
                                                SelfOrderHelper.paySelfOrder(order);
                                            }

                                            getActivity().finish();
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        try {
                                            dismissProgressDialog();
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                            }
                        } else {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    dialog.dismiss();
                }
            });

            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void checkConflictOnSync(PaymentFragment.OrderChangedEvent e) throws Exception {
        // Compares the stored order with the change event to decide the conflict type.
        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
        showDialogConflictOnSync(OrderDetailUtils.resolveOrderChange(currentOrder, e));
    }

    /**
     * Tạo bản ghi SAInvoicePayment cho Tiền mặt
     *
     * @param totalAmount số tiền sau khi trừ khuyến mại
     */
    private SAInvoicePayment createCashPayment(double totalAmount) {
        // Cash payment line for the given amount, titled with the cash label.
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(MISACommon.generateUuid());
        payment.setRefID(invoice.getRefID());
        payment.setPaymentType(InvoicePaymentType.CASH.getValue());
        payment.setAmount(totalAmount);
        payment.setCustomerID(invoice.getCustomerID());
        payment.setCustomerName(invoice.getCustomerName());
        payment.setPaymentName(getString(R.string.take_money_item_title_cash));
        payment.setCreatedDate(MISACommon.getCurrentDate());
        payment.setCreatedBy(MISACommon.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        payment.setModifiedBy(MISACommon.getCachedUserFullName());
        return payment;
    }

    /**
     * Mở dialog Khách đưa
     *
     */
    private void showTakeMoneyDialog() {
        try {
            // Opens the take-money dialog with the current customer amount and the amount due,
            // total less deposit.
            TakeMoneyDialogPhilippines dialog = TakeMoneyDialogPhilippines.newInstance(totalAmount, invoice.getTotalAmount() - invoice.getDepositAmount());
            dialog.setTakeMoneyListener(new TakeMoneyDialogPhilippines.IOnClickListener() {
                @Override
                public void onAceept(final double customerTake) {
                    try {
                        isPromotionApplied = true;
                        totalAmount = customerTake;
                        tvMoneyCustomerTake.setText(formatCurrency(customerTake));
                        isExpressCashEntered = true;
                        paymentAdapter.notifyDataSetChanged();
                        listView.setAdapter(paymentAdapter);
                        // On the card step any change is moved into the tip and locked.
                        if (paymentType == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                            returnAmount = calculateRemainAmount();
                            if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                                chkIgnoreExpressCash.setChecked(true);
                                setReturnAmount(true);
                                disableTipViews();
                                disableReturnAmountViews();
                            }
                        }
                        updateTipVisibility(false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private PrintInfo getBillPrintInfo() {
        // Default bill printer setup from PrintCommon.
        return PrintCommon.createBillPrintInfo();
    }

    /**
     * Mở dialog cho user nhập vat amount
     *
     */
    private void showVatAmountKeyboard() {
        try {
            // Lets the cashier type the VAT amount; zero or less is refused with a toast.
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), invoice.getVATAmount(), 0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double vatAmount) {
                    try {
                        if (vatAmount <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        invoice.setVATAmount(vatAmount);
                        // Group totals are recomputed without the promotion split; the return
                        // value is not used, so the typed VAT stays.
                        calculateTotalVAT(false);
                        bindReceiptViews();
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, ValueFormatType.MONEY);
            dialog.show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Change is the customer amount plus deposit less the invoice total, floored at 0: 500 + 0 -
     * 430 = 70, and 400 gives 0.
     */
    private double calculateRemainAmount() {
        try {
            double remainAmount = PreciseNumber.add(this.totalAmount, invoice.getDepositAmount()).subtract(invoice.getTotalAmount()).getValue();
            if (remainAmount >= 0)
                return remainAmount;
            return 0d;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0d;
    }

    /**
     * Nếu cần xác nhận quản trị thì hiển thị dialog xác nhận trước khi áp dụng khuyến mại,
     * ngược lại mở luôn dialog khuyến mại
     */
    private void showPromotionConfirmation(double newCustomerTakenFrom, double newCustomerTakeTo, String discountReason) {
        try {
            // The three values are the current rate, amount and reason name; an admin confirmation
            // comes first when that permission is on.
            if (PermissionManager.getInstance().isAdminDiscountOrInvite()) {
                ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog
                        .newInstance(order.getOrderID(),
                                order.getOrderNo(),
                                false,
                                false,
                                getString(R.string.concurency_dialog_title),
                                getString(R.string.message_confirm_admin_when_apply_promotion));
                dialog.setConfirmListener(() -> updateAmounts(newCustomerTakenFrom, newCustomerTakeTo, discountReason));
                dialog.show(getChildFragmentManager());
            } else {
                // show dialog nhập promotion cho user
                openPromotionDialog(newCustomerTakenFrom, newCustomerTakeTo, discountReason);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tạo bản ghi SAInvoicePayment
     *
     * @param totalAmount số tiền sau khi trừ khuyến mại
     */
    private SAInvoicePayment createPayment(double totalAmount) {
        // Cash uses the remain amount plus any tip, not the customer amount: remain 430 with a 70
        // tip gives 500. A card uses the given amount.
        SAInvoicePayment payment = null;
        if (selectedCard == null) {
            totalAmount = invoice.getRemainAmount();
            if (ignoreExpressCashAmount > 0) {
                totalAmount = PreciseNumber.add(totalAmount, ignoreExpressCashAmount).getValue();
            }
            payment = this.createCashPayment(totalAmount);
        } else {
            payment = this.createCardPayment(selectedCard, totalAmount);
        }
        return payment;
    }

    /**
     * Mở popup thêm promotion
     */
    private void openPromotionDialog(double newCustomerTakenFrom, double newCustomerTakeTo, String discountReason) {
        // Prefills rate, amount and reason; the result goes to applyInvoicePromotion.
        try {
            PaymentPromotionDialog promotionDialog = new PaymentPromotionDialog();
            promotionDialog.setInitialPercentage(newCustomerTakenFrom);
            promotionDialog.setInitialMoney(newCustomerTakeTo);
            promotionDialog.setInitialReason(discountReason);
            promotionDialog.setTitle(getString(R.string.discount_by_bill_dialog_title));
            promotionDialog.setOnDoneListener(new PaymentPromotionDialog.OnDoneListener() {
                @Override
                public void onDone(PaymentPromotionDialog.DiscountType discountType, double value, Reason selectedReason, boolean isDiscountByPercent) {
                    reason = selectedReason;
                    applyInvoicePromotion(discountType, value, reason);
                }
            });

            promotionDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị dialog thông báo lỗi kết nối tới server - nếu lỗi thì cho Thử lại hoặc Hủy
     */
    final void showConnectionErrorDialog(OnClickDialogListener listener) {
        // Retry or cancel dialog for a lost connection; the caller's listener decides.
        try {
            ConfirmDialog lossOfConnectionDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            lossOfConnectionDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            lossOfConnectionDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật tổng số tiền khách đưa
     */
    private void applyCustomerTakeMoney(double totalAmount) {
        // Same steps as the take-money dialog's accept, for a known amount.
        try {
            this.totalAmount = totalAmount;
            tvMoneyCustomerTake.setText(formatCurrency(totalAmount));
            isExpressCashEntered = true;
            paymentAdapter.notifyDataSetChanged();
            listView.setAdapter(paymentAdapter);
            if (paymentType == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                returnAmount = calculateRemainAmount();
                if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    setReturnAmount(true);
                    disableTipViews();
                    disableReturnAmountViews();
                }
            }
            updateTipVisibility(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Start-step buttons: card shown when card payment is on; split payment only with permission,
     * outside a split and not for delivery; accept and print hidden.
     */
    private void updatePaymentButtons() {
        if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            lnPaymentWithCard.setVisibility(View.VISIBLE);
        } else {
            lnPaymentWithCard.setVisibility(View.GONE);
        }
        boolean hasParticular = ((PaymentActivity) getActivity()).hasParticularData();
        if (PermissionManager.getInstance().isPaymentParticular()
                && !hasParticular && order.getEOrderType() != OrderType.DELIVERY) {
            lnPaymentParticular.setVisibility(View.VISIBLE);
        } else {
            lnPaymentParticular.setVisibility(View.GONE);
        }
        relPaymentFuncButton.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnPrintInvoice.setVisibility(View.GONE);
        setPrintIconVisible(false);
    }

    private boolean hasDeposit() {
        // A deposit counts only when above zero.
        return invoice.getDepositAmount() > 0;
    }

    /**
     * Cập nhật hiển thị thông tin tiền quy đổi
     */
    private void updateConvertedAmounts(double receivableTotal) {
        // A remain amount other than the total shows the receivable row and labels conversions as
        // remain; 1,000 at exchange rate 50 shows 20. Rates of zero or less are skipped.
        try {
            int receivableLabelResourceId;
            if (receivableTotal != invoice.getTotalAmount()) {
                lnReceivable.setVisibility(View.VISIBLE);
                tvReceivableTotal.setText(MISACommon.formatAmount(receivableTotal));
                receivableLabelResourceId = R.string.print_common_remain_amount;
            } else {
                lnReceivable.setVisibility(View.GONE);
                receivableLabelResourceId = R.string.phone_invoice_footer_subtotal_amount;
            }

            try {
                lnConvertedAmount.removeAllViews();
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            if (receivableTotal > 0) {
                List<CurrencyConverterModel> currencyConverter = MISACommon.dbOptionValues.getCurrencyConverter();
                if (currencyConverter != null && currencyConverter.size() > 0) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                    boolean hasExchangeRate = false;
                    for (CurrencyConverterModel currencyConverterModel : currencyConverter) {
                        double exchange = currencyConverterModel.getExchangeRate();
                        if (exchange > 0) {
                            hasExchangeRate = true;
                            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_phone, null);
                            TextView tvLabelConvertedAmount = inflate.findViewById(R.id.tvLabelConvertedAmount);
                            TextView tvConvertAmount = inflate.findViewById(R.id.tvConvertAmount);
                            // Label quy đổi
                            String label = String.format("%s(%s)", getString(receivableLabelResourceId), currencyConverterModel.getCurrencyID());
                            // Nội dung sau khi quy đổi
                            double convertAmount = PreciseNumber.divide(receivableTotal, exchange).getValue();
                            tvLabelConvertedAmount.setText(label);
                            String displayConvertAmount = MISACommon.formatAmount(convertAmount, false);
                            tvConvertAmount.setText(displayConvertAmount);
                            lnConvertedAmount.addView(inflate);
                        }
                    }
                    if (hasExchangeRate) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_subtotal_amount), MISACommon.dbOptionValues.getMainCurrency()));
                    }
                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }
            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isOverpaid() {
        // Overpaid means the deposit exceeds the total.
        return hasDeposit() && invoice.getDepositAmount() > invoice.getTotalAmount();
    }

    private boolean hasPayments() {
        return invoicePayments2 != null && !invoicePayments2.isEmpty();
    }

    /**
     * Gán thông tin InvoiceAutoID cho hóa đơn
     */
    private void fillInvoiceAutoID(SAInvoice invoice) {
        // Copies the cached invoice id block onto the invoice when present.
        try {
            InvoiceAutoID invoiceAutoID = MISACommon.getCachedInvoiceAutoId();
            if (invoiceAutoID != null) {
                invoice.setMINCode(invoiceAutoID.getMINCode());
                invoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                invoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                invoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                invoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                invoice.setAutoNumber(invoiceAutoID.getAutoNumber());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tải lại dữ liệu thanh toán
     */
    private void reloadData() {
        // Resets to the start step and rebuilds the invoice; initData runs before the list is
        // cleared and refilled.
        paymentType = PaymentStep.START_PAYMENT;
        initData();
        invoiceDetailList.clear();
        loadInvoiceDetails();
        paymentAdapter.clear();
        paymentAdapter.addAll(invoiceDetailList);
        paymentAdapter.notifyDataSetChanged();
        bindReceiptViews();
        updatePaymentButtons();
        updateTipVisibility(false);
    }

    private void updateCustomerTakeView() {
        // Resets the customer-amount row for the start step. Overpaid invoices keep the tip
        // locked; otherwise a ticked tip is moved back to change. The card is dropped.
        try {
            tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
            if (isOverpaid()) {
                disableTipViews();
                disableReturnAmountViews();
            } else {
                tvCustomerTakeMoneyTitle.setTextColor(getResources().getColor(R.color.my_primary));
                tvMoneyCustomerTake.setTextColor(getResources().getColor(R.color.my_primary));
                if (chkIgnoreExpressCash.isChecked()) {
                    chkIgnoreExpressCash.setChecked(false);
                    setReturnAmount(false);
                    enableTipViews();
                    disableReturnAmountViews();
                    tvReturnMoney.setText(formatCurrency(returnAmount));
                    tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));
                } else {
                    disableReturnAmountViews();
                }
            }
            lnTotalAmountVAT.setOnClickListener(taxItemClickListener);
            lnCustomerTake.setClickable(true);
            imgCustomerTakeMoney.setVisibility(View.VISIBLE);
            lnTotalAmountVAT.setClickable(true);
            imgDetailTaxArrow.setVisibility(View.VISIBLE);
            tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
            tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            btnAccept.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
            selectedCard = null;
            isExpressCashEntered = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCheckingWifiNetworkDialog() {
        // Offers the system settings so Wi-Fi can be turned on.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int action) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Lấy dữ liệu bank account & visa
     *
     */
    private void loadCards() {
        // Cards and bank accounts load only when card payment is on.
        try {
            cards = new ArrayList<>();
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                loadBankAccounts();
                updateBankAccountView();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshReturnAmount() {
        // Refreshes the change rows outside card mode.
        updateReturnAmountView(false);
    }
    /**danh sach voucher */
    List<SAInvoicePayment> invoicePayments2 = new ArrayList<>();

    private void setupVatViews() {
        // VAT boxes: types that take VAT start ticked, shown only when changing per order is
        // allowed; on-request types start unticked. cbVATTaxItem serves the single-rate per-item
        // case.
        try {
            ivVATArrow.setVisibility(View.GONE);
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                cbVAT.setChecked(true);
                cbVAT.setVisibility(PermissionManager.getInstance().isAllowChangeVATEachOrder() ? View.VISIBLE : View.GONE);
                if (!hasManyVatRates && PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                    cbVATTaxItem.setChecked(true);
                } else {
                    cbVATTaxItem.setVisibility(View.GONE);
                    cbVATTaxItem.setChecked(false);
                }
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                cbVAT.setChecked(false);
                cbVAT.setVisibility(View.VISIBLE);
                if (!hasManyVatRates) {
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                } else {
                    cbVATTaxItem.setVisibility(View.GONE);
                }
            } else {
                cbVAT.setVisibility(View.GONE);
                cbVATTaxItem.setVisibility(View.GONE);
            }
            cbVATTaxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Clearing a box sets VAT to 0 before recomputing, so VAT is rebuilt from the
                    // rates.
                    if (!b) {
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(b);
                    refreshInvoiceDetails();
                    bindReceiptViews();
                }
            });

            cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b) {
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(b);
                    ivVATArrow.setVisibility(b ? View.VISIBLE : View.GONE);
                    tvVatTaxTitle.setTextColor(b ? getResources().getColor(R.color.my_blue) : getResources().getColor(R.color.black));
                    refreshInvoiceDetails();
                    bindReceiptViews();
                }
            });
            lnVatTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cbVAT.isChecked() && cbVAT.getVisibility() == View.VISIBLE) {
                        showVatAmountKeyboard();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateReturnAmountView(boolean isPayByCard) {
        // Writes the change to the invoice and locks or unlocks the change row; the texts are set
        // after 300 ms.
        try {
            if (invoice != null) {
                invoice.setReturnAmount(returnAmount);
            }
            if (chkIgnoreExpressCash.isChecked()) {
                if (isPayByCard || paymentType == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                    disableReturnAmountViews();
                } else {
                    if (isExpressCashEntered) {
                        disableReturnAmountViews();
                    } else {
                        enableReturnMoneyViews();
                    }
                }
            } else {
                disableReturnAmountViews();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvReturnMoney.setText(formatCurrency(returnAmount));
                    tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));
                }
            }, 300);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showPrintDialog() {
        // Edits a clone of the printer list; confirming replaces the list, caches it and
        // reconnects.
        try {
            choosePrintDialog = new ChoosePrintDialog(getContext());
            choosePrintDialog.setPrintInfos(MISAClonator.getInstance().cloneEach(printInfoList, PrintInfo.class));
            choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
                @Override
                public void onClick(PrintInfo newPrintInfo, List<PrintInfo> updatedPrintInfos) {
                    printInfo = newPrintInfo;
                    printInfoList = updatedPrintInfos;
                    cachePrintInfoList(printInfoList);
                    reconnectPrinter();
                }
            });
            choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
                @Override
                public void onClick() {
                    choosePrintDialog.dismiss();
                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, printSettingRequestCode);
                }
            });
            choosePrintDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applyPaymentMode(boolean isCardPayment) {
        // Switches to card or cash mode: card mode moves any change into the tip and shows the
        // card data; cash mode leaves the tip editable until an amount is entered. The print and
        // accept buttons then follow the print rules.
        try {
            if (isCardPayment) {
                if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    setReturnAmount(true);
                    disableTipViews();
                    disableReturnAmountViews();
                }
                if (paymentTypeDetails != null) {
                    String srtText;
                    // The title shows name, number and approval code when both are set, name and
                    // number without a code, or the label alone.
                    if (!TextUtils.isEmpty(paymentTypeDetails.getCardNo()) && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
                        srtText = "%s: %s (%s) - %s: %s";
                    } else if (!TextUtils.isEmpty(paymentTypeDetails.getCardNo()) && TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
                        srtText = "%s: %s (%s)";
                    } else {
                        srtText = "%s";
                    }
                    // hiển thị số thẻ
                    tvCustomerTakeMoneyTitle.setText(String.format(srtText, getString(R.string.invoice_detail_title_restaurant_card),
                            paymentTypeDetails.getPaymentName(), paymentTypeDetails.getCardNo(), getString(R.string.label_code), paymentTypeDetails.getAuthenCode()));
                } else {
                    tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_restaurant_card));
                }

            } else {
                if (!isExpressCashEntered) {
                    enableTipViews();
                } else {
                    if (ignoreExpressCashAmount > 0) {
                        chkIgnoreExpressCash.setChecked(true);
                        setReturnAmount(true);
                        disableTipViews();
                        disableReturnAmountViews();
                    }
                }
                tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_cash));
            }
            updateReturnAmountView(isCardPayment);
            relPaymentFuncButton.setVisibility(View.GONE);
            // Required printing offers print only; otherwise accept, plus print with permission.
            if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                btnAccept.setVisibility(View.GONE);
                btnPrintInvoice.setVisibility(View.VISIBLE);
                setPrintIconVisible(true);
            } else {
                btnAccept.setVisibility(View.VISIBLE);
                if (hasPaymentPermission()) {
                    btnPrintInvoice.setVisibility(View.VISIBLE);
                    setPrintIconVisible(true);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void markPrintCompleted() {
        // Marks the amount as entered, as for any amount typed.
        this.isExpressCashEntered = true;
    }

    /**
     * Điền dữ liệu cho invoice
     *
     * @param invoice
     */
    private void fillInvoiceInfo(SAInvoice invoice) {
        // Each call resets ref, created and modified dates to now and sets shift, user and paid
        // state.
        try {
            Date now = DateTimeUtils.getCurrentGmtDate();
            invoice.setRefDate(now);
            invoice.setCreatedDate(now);
            invoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
            invoice.setModifiedDate(now);
            invoice.setMACAddress(MISACommon.getAndroidId());
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (shiftRecord != null) {
                invoice.setShiftRecordID(shiftRecord.getShiftRecordID());
            }
            // mã nhân viên
            invoice.setEmployeeID(MISACommon.getUserId());

            // tên nhân viên
            invoice.setModifiedBy(MISACommon.getCachedUserFullName());
            invoice.setCreatedBy(MISACommon.getCachedUserFullName());
            fillInvoiceAutoID(invoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Điền ngày tháng cho SAInvoiceDetail
     */
    private void fillDetailDates() {
        // Fills missing dates on the details.
        try {
            if (invoiceDetails == null) return;

            for (SAInvoiceDetail detail : invoiceDetails) {
                if (detail.getModifiedDate() == null) {
                    detail.setModifiedDate(MISACommon.getCurrentDate());
                }
                if (detail.getCreatedDate() == null) {
                    detail.setCreatedDate(MISACommon.getCurrentDate());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Load danh sách voucher sử dụng trong HDBH
     */
    void loadVouchers() {
        // Adds stored vouchers to invoicePayments2, marked EDIT unless new, and stores their sum
        // on the invoice.
        try {
            // Lấy danh sach voucher thanh toán
            List<SAInvoicePayment> voucherPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            if (voucherPayments != null && !voucherPayments.isEmpty()) {
                for (SAInvoicePayment payment : voucherPayments) {
                    // Chỉ lấy những voucher
                    if (payment.getEPaymentType() == InvoicePaymentType.VOUCHER) {
                        if (payment.getEEditMode() != EditMode.ADD) {
                            payment.setEEditMode(EditMode.EDIT);
                        }
                        invoicePayments2.add(payment);
                    }
                }
                if (!invoicePayments2.isEmpty()) {
                    double totalVoucherAmount = getTotalPaidAmount();
                    invoice.setTotalVoucherAmount(totalVoucherAmount);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tải dữ liệu cho Order
     *
     * @throws Exception
     */
    private void loadOrderData() throws Exception {
        // Split payments copy order and details from the split data through JSON; otherwise the
        // order is read for payment and allOrderDetails holds every detail.
        this.paymentActivity = (PaymentActivity) getActivity();
        if (paymentActivity.hasParticularData()) {
            PaymentParticularData particularData = paymentActivity.getParticularData();
            if (particularData != null) {
                order = MISAClonator.getInstance().cloneObject(particularData.getPaymentOrder().getOrder(), Order.class);
                Type typeListOrderDetail = new TypeToken<List<OrderDetail>>() {
                }.getType();
                orderDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(particularData.getPaymentOrder().getOrderDetailList()), typeListOrderDetail);
                allOrderDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(particularData.getPaymentOrder().getOrderDetailList()), typeListOrderDetail);
            }

        } else {
            order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
            allOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
        }

    }

    /**
     * Cập nhật trạng thái các booking delivery sau thanh toán
     *
     * @param saInvoiceData
     */
    private void updateBookingDeliveryStatus(SAInvoiceData saInvoiceData) {
        // Reports the booking done with the invoice ref; an unsuccessful reply or an error falls
        // back to notifyDeliveryStatus.
        SAInvoice saInvoice = saInvoiceData.getSaInvoice();
        BookingDeliveryStatusParam params = new BookingDeliveryStatusParam();
        params.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
        params.setOrderID(orderId);
        params.setBookingDeliveryID(order.getBookingDeliveryID());
        params.setDeviceType(DevicePlatform.IOS.getValue());
        params.setRefID(saInvoice.getRefID());
        params.setRefNo(saInvoice.getRefNo());
        params.setRefDate(MISACommon.formatDateTimeWithZone(saInvoice.getRefDate()));
        CommonService.getInstance().updateBookingStatus(params, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult resultData) {
                if (!resultData.isSuccess()) {
                    notifyDeliveryStatus(order.getBookingDeliveryID(), order.getOrderID());
                }
            }

            @Override
            public void onError(RequestError error, String msg) {
                notifyDeliveryStatus(order.getBookingDeliveryID(), order.getOrderID());
            }
        });
    }

    final void showProgressDialog() {
        // One progress dialog, created on first use and not cancellable.
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateBankAccountView() {
        // The bank row is hidden at start and for cash, clearing the account unless locked; for
        // cards it shows, selects an account and is disabled when locked.
        try {
            if (paymentType == PaymentStep.START_PAYMENT || paymentType == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                llBankAccount.setVisibility(View.GONE);
                if (!bankAccountLocked) {
                    bankAccountId = "";
                }


            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                selectBankAccount();
                if (bankAccountLocked) {
                    spnBankAccount.setEnabled(false);
                    llBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    llBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Áp dụng khuyến mại cho hóa đơn
     */
    public void applyPromotion(String promotionId, String promotionName, double promotionRate, double promotionAmount) {
        // Stores the promotion, recomputes and rebinds. If a customer amount was entered before
        // and the total changed, that amount is applied again.
        invoice.setPromotionID(promotionId);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);


        double totalAmount = this.totalAmount;
        refreshInvoiceDetails();
        bindReceiptViews();

        if (totalAmount != this.totalAmount && isPromotionApplied) {
            applyCustomerTakeMoney(totalAmount);
        }
    }

    public void reloadInvoice(boolean updateTip) {
        // Recomputes with the VAT box state; updateTip is passed on as the force flag.
        boolean isVatChecked = isVatChecked();
        updateInvoiceAmounts(invoice, invoiceDetails, isVatChecked, updateTip);
    }

    private Card card;
    // True while the draft bill is shown instead of the payment content
    private boolean isShowingDraftBill = false;

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice.isTaxForServiceEachInventoryItem();
    }

    public void updateInvoiceAmounts(SAInvoice invoice, List<SAInvoiceDetail> details, boolean changeVATRate, boolean numberDecimal) {
        // Recomputes invoice totals from the details. numberDecimal forces service and VAT to be
        // rebuilt; changeVATRate lets VAT come from calculateTotalVAT.
        if (invoice == null || details == null) return;

        // Tính tổng PreciseNumber cho các khoản
        PreciseNumber promotionTotal = PreciseNumber.of(0);
        PreciseNumber chuaVatPromotion = PreciseNumber.of(0);
        PreciseNumber chuaVatTotal = PreciseNumber.of(0);
        PreciseNumber amountTotal = PreciseNumber.of(0);

        // Per-dish promotion rows feed promotionTotal and chuaVatPromotion; other rows feed
        // chuaVatTotal and amountTotal. A 112 row at 12% passes 100 to the pre-tax sum.
        for (SAInvoiceDetail detail : details) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                promotionTotal.plus(detail.getAmount());
                PreciseNumber vatRatePlusOne = PreciseNumber.add(1, PreciseNumber.divide(detail.getTaxRate() != null ? detail.getTaxRate() : 0, 100).getValue());
                chuaVatPromotion.plus(MISACommon.roundAmount(PreciseNumber.divide(detail.getAmount(), vatRatePlusOne.getValue()).getValue()));
            } else {
                PreciseNumber vatRatePlusOne = PreciseNumber.add(1, PreciseNumber.divide(detail.getTaxRate() != null ? detail.getTaxRate() : 0, 100).getValue());
                chuaVatTotal.plus(MISACommon.roundAmount(PreciseNumber.divide(detail.getAmount(), vatRatePlusOne.getValue()).getValue()));
                amountTotal.plus(detail.getAmount());
            }
        }


        double promotionAmount = promotionTotal.getValue();

        promotionAmount = MISACommon.roundAmount(promotionAmount);

        invoice.setPromotionItemsAmount(promotionAmount);
        invoice.setAmount(MISACommon.roundAmount(chuaVatTotal.getValue()));
        double amount = MISACommon.roundAmount(amountTotal.getValue());

        // After-tax items less per-dish promotion: 1,120 - 112 = 1,008.
        double totalAmountAftertax = MISACommon.roundAmount(PreciseNumber.subtract(amount, promotionAmount).getValue());
        this.invoice.setTotalItemAmountAfterTax(totalAmountAftertax);

        // Discounts and service use the after-tax total set just above.
        calcDiscountsAndService(this.invoice, invoiceDetails, numberDecimal);

        // Tổng chiết khấu
        double totalDiscount = PreciseNumber.add(this.invoice.getPromotionAmount(), invoice.getPromotionItemsAmount()).plus(invoice.getOtherPromotionAmount()).getValue();
        totalDiscount = MISACommon.roundAmount(totalDiscount);
        invoice.setDiscountAmount(totalDiscount);

        // Vận chuyển + VAT
        double deliveryAmount = invoice.getDeliveryAmount();
        double taxAmount = invoice.getVATAmount();

        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasManyVatRates) {
            updateTaxWrappers();
        }
        // VAT is rebuilt when zero or forced; with changeVATRate the rate is cleared and VAT
        // summed from the groups.
        if (taxAmount == 0 || numberDecimal) {
            if (changeVATRate) {
                invoice.setVATRate(0.0);
                taxAmount = calculateTotalVAT(numberDecimal);
                taxAmount = MISACommon.roundAmount(taxAmount);
            }

            invoice.setVATAmount(taxAmount);
            invoice.setTotalTaxNotPWD(taxAmount);
        }


        // Tổng amount chưa VAT
        double chuaVat = 0;
        // Item total is the sum of row pre-tax amounts, which calculateTotalVAT may have just
        // reset.
        for (SAInvoiceDetail detail : details) {
            chuaVat = PreciseNumber.add(chuaVat, detail.getPreTaxAmount()).getValue();
        }
        invoice.setTotalItemAmount(chuaVat);

        //Doanh so ban trong nhas hang
        double totalSaleAmount = PreciseNumber.add(amount, this.invoice.getServiceAmount()).plus(deliveryAmount).getValue();
        totalSaleAmount = MISACommon.roundAmount(totalSaleAmount);
        invoice.setSaleAmount(totalSaleAmount);

        // Tổng thành tiền (chưa cộng voucher/deposit)
        double totalAmount = PreciseNumber.subtract(totalSaleAmount, totalDiscount).minus(this.invoice.getDiscountOfPWD()).minus(this.invoice.getTaxAmountOfPWD()).minus(this.invoice.getDiscountOfStudent()).getValue();
        totalAmount = MISACommon.roundAmount(totalAmount);
        invoice.setTotalAmount(totalAmount);

        // Số tiền còn phải thanh toán
        double remainAmount = PreciseNumber.subtract(Math.max(PreciseNumber.subtract(totalAmount, invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();
        double returnAmount = 0;
        if (remainAmount < 0) {
            returnAmount = -remainAmount;
            remainAmount = 0;
        }
        double rounding = calcConvertedAmount(remainAmount);
        if (rounding != 0) {
            remainAmount = MISACommon.roundAmount(PreciseNumber.add(remainAmount, rounding).getValue());
            invoice.setRoundingAmount(rounding);
        } else {
            invoice.setRoundingAmount(0);
        }

        invoice.setRemainAmount(remainAmount);
        invoice.setReturnAmount(returnAmount);

        // Amount due to the customer: total less deposit, 0 when the deposit covers it.
        if (hasDeposit()) {
            this.totalAmount = this.invoice.getDepositAmount() > this.invoice.getTotalAmount() ? 0 : this.invoice.getTotalAmount() - this.invoice.getDepositAmount();
        } else {
            this.totalAmount = this.invoice.getTotalAmount();
        }
        // Rounding on the due amount is added to both totalAmount and the invoice total.
        double roundingAmount = calcConvertedAmount(this.totalAmount);
        if (roundingAmount != 0) {
            this.totalAmount = MISACommon.roundAmount(PreciseNumber.add(this.totalAmount, roundingAmount).getValue());
            invoice.setTotalAmount(MISACommon.roundAmount(PreciseNumber.add(totalAmount, roundingAmount).getValue()));
            invoice.setRoundingAmount(roundingAmount);
        } else {
            invoice.setRoundingAmount(0);
        }
        // A percent delivery promotion is taken on the total without the tip; a fixed value is
        // used as is.
        if (invoice.getDeliveryPromotionValue() > 0) {
            if (invoice.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                invoice.setDeliveryPromotionAmount(PreciseNumber.multiply(Math.max(invoice.getTotalAmount() - ignoreExpressCashAmount, 0), invoice.getDeliveryPromotionValue()).dividedBy(100).getValue());
            }
            else {
                invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
            }
        }
    }

    static double calculateTotalAmount(SAInvoice invoice) {

        // Service from the options, or (after-tax items - promotion - PWD discount - PWD tax -
        // student discount) x rate / 100; 1,000 at 10% gives 100.
        if (MISACommon.dbOptionValues.isHasAmountService()) {
            return MISACommon.dbOptionValues.getAmountService();
        }
        double totalAmount = PreciseNumber.subtract(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionAmount()).minus(invoice.getDiscountOfPWD()).minus(invoice.getTaxAmountOfPWD()).minus(invoice.getDiscountOfStudent()).times(invoice.getServiceRate()).dividedBy(100).getValue();
        return MISACommon.roundAmount(totalAmount);
    }


    @Override
    protected String getTAG() {
        return PaymentFragmentPhilippines.class.getSimpleName();
    }

    public void checkRefNoAndPay(PaymentFragment.IPaymentCallback callback){
        // With a ref number set, continues through onContinueSavePayment(true); without one,
        // through onContinuePaymentWithContinuousRefNo.
        try {
            if(!MISACommon.isNullOrEmpty(invoice.getRefNo())){
                callback.onContinueSavePayment(true);
            }
            else{
                if(paymentActivity.hasParticularData()){
                    callback.onContinuePaymentWithContinuousRefNo();
                }
                else{
                    callback.onContinuePaymentWithContinuousRefNo();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public double getTotalPaidAmount() {
        // Sum of the amounts in invoicePayments2.
        double totalPaidCard = 0;
        if (invoicePayments2 != null && !invoicePayments2.isEmpty()) {
            for (SAInvoicePayment payment : invoicePayments2) {
                totalPaidCard = PreciseNumber.add(totalPaidCard, payment.getAmount()).getValue();
            }
        }
        return totalPaidCard;
    }


    @Override
    public void onViewInflated(View view) {
        // Header and footer are added before the adapter is set.
        super.onViewInflated(view);
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View headerView = inflater.inflate(R.layout.view_payment_header_philippines, null, false);
            ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.view_payment_footer_philippines, null, false);

            listView = view.findViewById(R.id.lvReceipt);
            listView.addHeaderView(headerView);

            listView.addFooterView(footerView);
            listView.setAdapter(paymentAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        // Sets up rows, spinner, cards and the bank row, then the VAT boxes.
        try {
            updateRoundAmountVisibility();
            updateConvertedAmountVisibility();
            setupBankAccountSpinner();
            loadCards();
            updateBankAccountView();
            setupVatViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Binds data once the view exists; no order id hides the content.
        super.onActivityCreated(savedInstanceState);
        try {
            updateView();
            if (orderId == null) {
                hideContentViews();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from print settings shows print views and reconnects with permission, or hides
        // them.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == printSettingRequestCode && resultCode == Activity.RESULT_OK) {
            if (hasPaymentPermission()) {
                setPrintViewsVisible(true);
                reconnectPrinter();
            } else {
                setPrintViewsVisible(false);
            }
        }
    }



    public void selectPaymentMethod(PaymentErrorType errorType) {
        // Hands the error to the activity.
        try {
            paymentActivity.handleOrderAction(errorType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void showPaymentContent() {
        try {
            if (lnContentPayment != null) {
                lnContentPayment.setVisibility(View.VISIBLE);
            }
            if (imgViewInvoiceDraft != null) {
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Accept without printing: online it checks for conflicts, then calls confirmPayment with
     * print off; offline it offers retry or closing.
     */
    @OnClick(2131296411)
    void onClickAccept(View view) {
        try {
            ViewClickHelper.preventDoubleClick(view, 3000);
            Order orderOriginal;
            if (paymentActivity.hasParticularData()) {
                orderOriginal = paymentActivity.getParticularData().getOrderOriginal();
            } else {
                orderOriginal = order;
            }
            if (MISACommon.isNetworkConnected(getContext())) {
                showProgressDialog();
                checkOrderConflict(orderOriginal, new ConflictResult() {
                    @Override
                    public void success() {
                        try {
                            confirmPayment(view, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void conflict(PushEventType conflictType) {
                        try {
                            dismissProgressDialog();
                            paymentActivity.showConcurrencyDialogChecked(conflictType, orderOriginal, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                showConnectionErrorDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            getActivity().finish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            onClickAccept(view);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Back at the start step closes the preview or leaves; at a later step it closes the preview
     * or returns to the start step.
     */
    @OnClick(2131297695)
    public void onClickBack() {
        try {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_Back", params);
            if (paymentType == PaymentStep.START_PAYMENT) {
                if (isShowingDraftBill) {
                    tvTitle.setText(getString(R.string.phone_invoice_title));
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isShowingDraftBill = false;
                    imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                    imgChoosePrint.setVisibility(View.GONE);
                    if (hasPaymentPermission() && btnPrintInvoice.getVisibility() == View.VISIBLE) {
                        setPrintIconVisible(true);
                    }
                } else {
                    getActivity().finish();
                }
            } else {
                tvTitle.setText(getString(R.string.phone_invoice_title));
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                if (isShowingDraftBill) {
                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);
                    isShowingDraftBill = false;
                    imgChoosePrint.setVisibility(View.GONE);
                    if (hasPaymentPermission()) {
                        setPrintIconVisible(true);
                    }
                } else {
                    paymentType = PaymentStep.START_PAYMENT;
                    updateBankAccountView();
                    refreshPaymentState();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Print and accept: needs the print state, network, the printer's link, and a printer or a
     * complete PC hub setup.
     */
    @OnClick(R.id.btn_print_invoice)
    void onClickPrintInvoice(View view) {
        try {
            ViewClickHelper.preventDoubleClick(view,3000);
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintAndAccept", params);
            if (!MISACommon.isPrintInvoiceState()) {
                new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                return;
            }
            if (MISACommon.isNetworkConnected(this.getContext())) {
                showProgressDialog();
                Order orderOriginal = order;
                if (paymentActivity.hasParticularData()) {
                    orderOriginal = paymentActivity.getParticularData().getOrderOriginal();
                }
                checkOrderConflict(orderOriginal, new ConflictResult() {
                    @Override
                    public void conflict(PushEventType conflictType) {
                        try {
                            dismissProgressDialog();
                            paymentActivity.showConcurrencyDialogChecked(conflictType, order, false);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void success() {
                        try {
                            // Wi-Fi printers need network and Bluetooth printers need Bluetooth
                            // on.
                            int connectType = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
                            if (MISACommon.isNetworkConnected(PaymentFragmentPhilippines.this.getActivity()) == false && connectType == ConnectType.WIFI.getValue()) {
                                dismissProgressDialog();
                                showCheckingWifiNetworkDialog();
                                return;
                            }
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled() == false && connectType == ConnectType.BLUETOOTH.getValue()) {
                                dismissProgressDialog();
                                showBluetoothDialog();
                                return;
                            }
                            // Print-via-PC needs hub id, port and IP.
                            PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                            if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                                if (MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC())
                                        || MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC())
                                        || MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())
                                ) {
                                    dismissProgressDialog();
                                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print));
                                    messageDialog2.show();
                                } else {
                                    confirmPayment(view, true);
                                }
                                return;
                            }

                            // Without a printer the payment stops with a toast.
                            if (printInfo == null) {
                                dismissProgressDialog();
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print));
                                messageDialog2.show();
                            } else {
                                confirmPayment(view, true);
                            }
                        } catch (Exception e) {
                            dismissProgressDialog();
                            MISACommon.logException(e);
                        }
                    }
                });

            } else {
                showConnectionErrorDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            onClickPrintInvoice(view);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            getActivity().finish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.lnCustomerTake)
    void onClickCustomerTakeMoney() {
        try {
            MISACommon.disableViewTemporarily(lnCustomerTake);
            showTakeMoneyDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            paymentType = PaymentStep.START_PAYMENT;
            hasManyVatRates = MISACommon.dbOptionValues.isHasApplyManyVATRate();
            initData();
            paymentAdapter = new ListviewPaymentdapter(getContext(), (detail, position) -> emptyDetailHandler(detail, position));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }
    /**
     * Forwards the tap to the tip box.
     */
    @OnClick(2131300190)
    public void OnClickIgnoreExpressCash() {
        chkIgnoreExpressCash.performClick();
    }

    /**
     * The typed tip is capped at the change: change 70 and 50 give tip 50 and change 20; 100 gives
     * tip 70 and change 0.
     */
    @OnClick(R.id.tvIgnoreExpressCashAmount)
    public void onEnterExpressCashDialog() {
        try {
            if(!chkIgnoreExpressCash.isChecked()) return;
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), ignoreExpressCashAmount, 0.0,
                    getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                                isExpressCashEntered = true;
                                returnAmount = calculateRemainAmount();
                                if (value > returnAmount) {
                                    ignoreExpressCashAmount = returnAmount;
                                    returnAmount = 0;
                                }
                                else {
                                    ignoreExpressCashAmount = value;
                                    returnAmount -= ignoreExpressCashAmount;
                                }
                                if(invoice != null)
                                {
                                    invoice.setReturnAmount(returnAmount);
                                }
                                tvReturnMoney.setText(formatCurrency(returnAmount));
                                tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }, ValueFormatType.MONEY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    List<SAInvoicePayment> extraInvoicePayments = new ArrayList<>();
    /**
     * orderDetails are merged for payment; allOrderDetails are raw, used to detect changes.
     */
    private List<OrderDetail> orderDetails, allOrderDetails;
    private boolean isDataLoaded = false;

    /**
     * The typed change is capped at the change: change 70 and 20 give change 20 and tip 50; 100
     * keeps change 70 and tip 0.
     */
    @OnClick(R.id.tvReturnMoney)
    public void onEnterReturnAmountDialog() {
        try {
            if (!chkIgnoreExpressCash.isChecked())
                return;
            new KeyboardGeneralDialog(getContext(), returnAmount, 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        isExpressCashEntered = true;
                        returnAmount = calculateRemainAmount();
                        if (value > returnAmount) {
                            ignoreExpressCashAmount = 0;
                        } else {
                            ignoreExpressCashAmount = PreciseNumber.subtract(returnAmount, value).getValue();
                            returnAmount = value;
                        }
                        if (invoice != null)
                            invoice.setReturnAmount(returnAmount);
                        tvReturnMoney.setText(formatCurrency(returnAmount));
                        tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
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
     * A refresh event reloads everything.
     */
    @Subscribe
    public void onEvent(RefreshDataEvent event) {
        try {
            reloadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A shift change shows the closed-shift notice.
     */
    @Subscribe
    public void onEvent(ShiftRecordsChangedEvent event) {
        try {
            showClosedShiftDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * While visible and not splitting, the change is checked now; otherwise it is parked and
     * onResume reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            boolean mHasParticularData = paymentActivity.hasParticularData();
            if (isFragmentVisible && !mHasParticularData) {
                checkConflictOnSync(event);
            } else {
                if (!mHasParticularData) {
                    paymentCallback = event;
                }
                isPrinted = true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        try {
            currentInstance = this;
            isFragmentVisible = true;
            if (isPrinted) {
                if (paymentCallback != null) {
                    checkConflictOnSync(paymentCallback);
                    paymentCallback = null;
                }
                isPrinted = false;
                reloadData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStart() {
        currentInstance = this;
        super.onStart();
        isFragmentVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisible = false;
    }

    @OnClick(R.id.imgViewInvoiceDraft)
    void onViewInvoiceDraft() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_ShowInvoicePreview", bundle);
            this.draftPrinted = true;
            tvTitle.setText(getString(R.string.common_tab_rereipt_mobile));
            imgViewInvoiceDraft.setVisibility(View.GONE);
            imgChoosePrint.setVisibility(View.GONE);
            showDraftBillPreview();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.lnPaymentParticular)
    void paymentParticular(View v) {
        try {
            MISACommon.disableViewTemporarily(v);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_CheckoutSeparately", bundle);
            if (PermissionManager.getInstance().isPaymentParticular()) {
                if (invoice.getDepositAmount() > 0) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app),
                            getString(R.string.payment_particular_msg_order_has_deposit_money),
                            getResources().getString(R.string.common_btn_close), true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else
                    openPaymentParticular();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.lnPaymentPromotion)
    void paymentPromotion(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            String reasonName = "";
            if (promotionReason != null)
                reasonName = promotionReason.getReasonName();
            showPromotionConfirmation(invoice.getPromotionRate(), invoice.getPromotionAmount(), reasonName);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnPaymentCard)
    void paymentWithCard(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", bundle);
            // Total 1,000 with deposit 200 refuses a customer amount of 700.
            if (invoice.getDepositAmount() < invoice.getTotalAmount() && totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount()) {
                new ToastMessageDialog(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }
            if (validateVoucherAndCashPayment())
                return;
            // The sheet is created once, so cards loaded later are not shown.
            if (paymentOptionDialog == null) {
                paymentOptionDialog = new BSPaymentOptionDialog();
                paymentOptionDialog.setCards(cards);
            }
            paymentOptionDialog.setSelectedCard(selectedCard);
            paymentOptionDialog.setListener(new BSPaymentOptionDialog.IPaymentTypeAdapter() {
                @Override
                public void onContinuePayment(Card card) {
                    try {
                        // Without card recognition the card is used at once; with it, the number
                        // dialog comes first.
                        if (!PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                            if (card == null)
                                return;
                            selectedCard = card;
                            paymentType = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                            updateBankAccountView();
                            ignoreExpressCash(true);
                            paymentOptionDialog.dismiss();
                        } else {
                            PaymentTypeDetails paymentTypeDetails = new PaymentTypeDetails(card.getCardID(), card.getCardName(), totalAmount);
                            InputCardNumberDialog dialog = new InputCardNumberDialog(paymentTypeDetails);
                            dialog.setCallBack(new InputCardNumberDialog.CallBack() {
                                @Override
                                public void onAccept(PaymentTypeDetails paymentTypeDetailsInput) {
                                    PaymentFragmentPhilippines.this.paymentTypeDetails = paymentTypeDetailsInput;
                                    selectedCard = card;
                                    paymentType = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                                    updateBankAccountView();
                                    ignoreExpressCash(true);
                                    paymentOptionDialog.dismiss();
                                }
                            });
                            dialog.show(getFragmentManager(), dialog.getTag());

                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onSelectedItem(Card card) {
                    try {
                        paymentOptionDialog.enableContinueButton();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            paymentOptionDialog.show(getFragmentManager(), BSPaymentOptionDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnPaymentTypeCash)
    void paymentWithCash(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", bundle);
            if (invoice.getDepositAmount() < invoice.getTotalAmount() && totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount()) {
                new ToastMessageDialog(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }
            if (validateCardAndTransferPayment())
                return;
            paymentType = PaymentStep.FINAL_PAYMENT_WITH_CASH;
            updateBankAccountView();
            ignoreExpressCash(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnPrintDraft)
    void printDraft(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            printInvoice(invoice, invoiceDetails, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setOrderId(String orderId) {
        // Stores a new order id and reloads data.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ORDER", orderId);
            setArguments(bundle);
            initData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_payment_philippines;
    }

    @Override
    public List<TaxWrapper> getListTax() {
        return taxWrappers;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isFragmentVisible = !hidden;
    }

    public void hideContentViews() {
        // Hides content, preview and chooser.
        try {
            if (lnContentPayment != null)
                lnContentPayment.setVisibility(View.GONE);
            if (imgViewInvoiceDraft != null)
                imgViewInvoiceDraft.setVisibility(View.GONE);
            if (imgChoosePrint != null)
                imgChoosePrint.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows one conflict dialog per type; OK posts OnPaymentOrderConcurrency and closes the
     * activity.
     */
    public void showDialogConflictOnSync(PushEventType eventType) {
        try {
            // Only one conflict dialog is shown across the activity. The flag is set just before
            // showing it and cleared when it is cancelled.
            if (paymentActivity.concurrencyDialogShowing) return;
            if (eventType == null) return;
            // Skips when neither details nor order changed.
            if (!CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), allOrderDetails, null)
                    && !CommonBussiness.isOrderChanged(order)) return;

            // The same type twice is ignored.
            if (paymentMode == null) {
                paymentMode = eventType;
            } else {
                if (paymentMode == eventType) return;
                paymentMode = eventType;
            }

            if (getActivity() != null) {
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                concurrencyDialog = new ConcurrencyDialog(getActivity(), eventType, order.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        try {
                            paymentActivity.concurrencyDialogShowing = false;
                            concurrencyDialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        try {
                            EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("FINISH_PARENT_ACTIVITY", true);
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();
                            concurrencyDialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                paymentActivity.concurrencyDialogShowing = true;
                concurrencyDialog.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            paymentMode = null;
            MISACommon.logException(ex);
        }
    }

    /**
     * Binds printer, taxes, rows, buttons, change and tip state, then the receipt.
     */
    public void updateView() {
        try {
            printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager()
                    .findFragmentById(R.id.frPrintView);
            reconnectPrinter();
            updateTaxWrappers();
            loadInvoiceDetails();
            paymentAdapter.addAll(invoiceDetailList);
            paymentAdapter.notifyDataSetChanged();
            updatePaymentButtons();
            returnAmount = calculateRemainAmount();
            if (returnAmount > 0 || isOverpaid()) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isOverpaid()) {
                chkIgnoreExpressCash.setChecked(true);
                setReturnAmount(true);
                disableTipViews();
                disableReturnAmountViews();
                // An overpaid invoice with no change keeps return 0.
                if (returnAmount == 0 && ignoreExpressCashAmount > 0) {
                    invoice.setReturnAmount(0);
                }
            }
            bindReceiptViews();
            setupClickListeners();
            // Cleared so later steps start unentered.
            isExpressCashEntered = false;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Groups each child under its nearest preceding parent.
     */
    public List<MySAInvoiceDetail> groupInvoiceDetails(List<SAInvoiceDetail> invoiceDetailList) {
        List<MySAInvoiceDetail> mySAInvoiceDetails = new ArrayList<>();
        if (invoiceDetailList != null) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetailList) {
                if (invoiceDetail.isParent()) {
                    MySAInvoiceDetail mySAInvoiceDetail = new MySAInvoiceDetail();
                    mySAInvoiceDetail.setParentInvoiceDetail(invoiceDetail);
                    mySAInvoiceDetails.add(mySAInvoiceDetail);
                } else {
                    // attach the child to the nearest preceding parent it belongs to
                    for (int i = mySAInvoiceDetails.size() - 1; i >= 0; i--) {
                        MySAInvoiceDetail mySAInvoiceDetail = mySAInvoiceDetails.get(i);
                        if (invoiceDetail.isChild(mySAInvoiceDetail.getParentInvoiceDetail())) {
                            // A child joins only if promoted, an add-on, or a discount or invited
                            // row.
                            boolean condIsSetPrice = !TextUtils.isEmpty(invoiceDetail.getPromotionID())
                                    || !TextUtils.isEmpty(invoiceDetail.getInventoryItemAdditionID())
                                    || (TextUtils.isEmpty(invoiceDetail.getPromotionID()) &&
                                    (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM
                                            || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED));
                            if (condIsSetPrice) {
                                mySAInvoiceDetail.getListChildInvoiceDetail().add(invoiceDetail);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return mySAInvoiceDetails;
    }

    /**
     * Outside a split, the last part closes; otherwise reload later.
     */
    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            boolean mHasParticularData = paymentActivity.hasParticularData();
            if (!mHasParticularData) {
                if (event.isLastOrder)
                    getActivity().finish();
                else {
                    isPrinted = true;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Posted by the OK button of this screen's own conflict dialog.
     */
    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            // The conflict remembered on the shared pager is cleared, and isPrinted is cleared so that onResume does
            // not reload a second time.
            OrderPagerFragmentMobile.currentInstance.setConcurrencyError(null);
            isPrinted = false;
            reloadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
