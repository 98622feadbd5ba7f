package vn.com.cyretro.qlnhcom.mobile.controller.payment;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Fragment thanh toán
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    /**
     * Static, so this reference belongs to the class rather than to one screen. Whatever it points
     * at keeps that fragment and all its bound views reachable for as long as the field holds it.
     */
    public static PaymentFragment instance;
    Order order;
    /**
     * Written with its full package because this class has the same simple name as the other
     * PaymentFragment, whose nested OrderChangedEvent type this is.
     */
    public vn.com.cyretro.qlnhcom.fragment.PaymentFragment.OrderChangedEvent listener;

    /**
     * Public and false by default, so code outside the class can set or clear it directly.
     */
    public boolean hasChanged;

    private String orderId;
    private PrintInvoiceFragment printInvoiceFragment;
    /**
     * Holds MySAInvoiceDetail items, while invoiceDetails2 holds SAInvoiceDetail, so the two lists
     * cannot be swapped for each other.
     */
    List<MySAInvoiceDetail> invoiceDetails;
    private List<OrderDetail> orderDetails;
    /**
     * Public, unlike payment, so outside code can replace it without going through this class.
     */
    public SAInvoicePayment payment2;
    ListView listView;
    private List<OrderDetail> orderDetails2;
    private List<SAInvoiceDetail> invoiceDetails2;
    private BankAccountAdapter adapter;
    private List<BankAccount> bankAccounts;

    private List<PrintInfo> printInfos;
    SAInvoice invoice;
    String bankAccountId;


    /**
     * Kept apart from invoice, so setting one leaves the other as it was.
     */
    private SAInvoice draftInvoice;

    List<CommonPickList> commonPickLists;
    private Card card;
    private VoucherCard voucherCard;
    SAInvoicePayment payment;
    private CustomerCam customerCam;
    private List<Card> cards;
    private CurrencyConverterModel currencyConverter;
    private List<Promotion> promotions;
    /**
     * Kept as double, so sums of fractional amounts carry binary rounding; 0.1 + 0.2 gives
     * 0.30000000000000004. Compare amounts with a tolerance rather than ==.
     */
    private double payableAmount;
    private double returnAmount;
    private SAInvoiceCoupon coupon;
    /**
     * Separate from loadingDialog, so dismissing one leaves the other on screen.
     */
    private ProgressDialog progressDialog;
    private PaymentTypeDetails paymentTypeDetails;
    private ListviewPaymentdapter paymentAdapter;

    private NetWorkChangeReceiver networkReceiver;
    private ProgressDialog loadingDialog;

    /**
     * Null until assigned, and a switch on a null enum throws NullPointerException.
     */
    private PaymentStep paymentStep;
    private IPromotionHandler promotionHandler;

    private ConcurrencyDialog concurrencyDialog;


    /**
     * Of a different type from concurrencyDialog, and each is shown and dismissed on its own.
     */
    MobileConcurrencyDialog concurrencyDialog2;

    private Reason reason;

    private BSPaymentOptionDialog paymentOptionDialog;
    private PushEventType screenType;
    private PaymentActivity paymentActivity;
    /**
     * False until set.
     */
    private boolean isAdvanceReceiptPayment;


    @BindView(R.id.layoutCashierEmployee)
    LinearLayout layoutCashierEmployee;
    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;
    @BindView(R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;
    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;
    @BindView(R.id.layoutShipperName)
    LinearLayout layoutShipperName;
    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;
    @BindView(R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.layoutDelivery)
    RelativeLayout layoutDelivery;
    @BindView(R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;
    @BindView(R.id.layoutSelectBankAccount)
    LinearLayout layoutSelectBankAccount;
    @BindView(R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    /**
     * Declared as plain View, so any widget under this id binds, but only View methods are
     * available without a cast.
     */
    @BindView(R.id.ivDeletePoint)
    View ivDeletePoint;
    /**
     * Plain View, so any widget type under this id binds.
     */
    @BindView(R.id.ivDeleteCoupon)
    View ivDeleteCoupon;
    /**
     * Binding follows the id, not the field name, so renaming the field does not affect the
     * lookup.
     */
    @BindView(R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.tvPointAmount)
    TextView tvPointAmount;
    @BindView(R.id.llPointAmount)
    LinearLayout llPointAmount;
    @BindView(R.id.tvLabelPointAmount)
    TextView tvLabelPointAmount;
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(R.id.tvLabelCouponAmount)
    TextView tvLabelCouponAmount;
    @BindView(R.id.tvPltAmount)
    TextView tvPltAmount;
    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;
    @BindView(R.id.tvIssueCamInvoice)
    TextView tvIssueCamInvoice;
    @BindView(R.id.llIssueCamInvoice)
    LinearLayout llIssueCamInvoice;
    @BindView(R.id.llPltAmount)
    LinearLayout llPltAmount;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.cbServiceFee)
    CheckBox cbServiceFee;
    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;

    @BindView(R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;
    /**
     * Declared as LinearLayout despite the name, so the element with this id in the layout must be
     * a LinearLayout or binding fails.
     */
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.tvGuessNumber)
    TextView tvGuessNumber;
    @BindView(R.id.tvTitlePreTax)
    TextView tvTitlePreTax;
    @BindView(R.id.tvTotalAmountBeforeVat)
    TextView tvTotalAmountBeforeVat;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;
    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvReceiptCode)
    TextView tvReceiptCode;
    @BindView(R.id.tvTimeServe)
    TextView tvTimeServe;
    @BindView(R.id.tvReceiptTable)
    TextView tvReceiptTable;
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;
    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;
    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;
    @BindView(R.id.tvAddressCustomerReceipt)
    TextView tvAddressCustomerReceipt;
    @BindView(R.id.tvCoupon)
    TextView tvCoupon;
    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;
    @BindView(R.id.tvReceivableTotal)
    TextView tvReceivableTotal;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvThankFooter)
    TextView tvThankFooter;
    @BindView(R.id.tvRecentInvoice)
    TextView tvRecentInvoice;
    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;
    @BindView(R.id.tvCashierEmployee)
    TextView tvCashierEmployee;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;

    @BindView(R.id.lnPaymentWithCash)
    RelativeLayout lnPaymentWithCash;
    @BindView(R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;
    @BindView(R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;
    @BindView(R.id.lnPromotion)
    RelativeLayout lnPromotion;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.imbPaymentParticular)
    ImageView imbPaymentParticular;
    @BindView(R.id.imbPaymentWithCash)
    ImageView imbPaymentWithCash;
    @BindView(R.id.imbPaymentWithCard)
    ImageView imbPaymentWithCard;
    @BindView(R.id.imbPromotion)
    ImageView imbPromotion;
    @BindView(R.id.tvPaymentWithCard)
    TextView tvPaymentWithCard;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.lnCustomerCash)
    LinearLayout lnCustomerCash;
    @BindView(R.id.tvCustomerCashAmount)
    TextView tvCustomerCashAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;
    @BindView(R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;
    @BindView(R.id.ivServiceArrow)
    ImageView ivServiceArrow;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;
    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;
    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;
    @BindView(R.id.tvPromotionMoneyReceipt)
    TextView tvPromotionMoneyReceipt;
    @BindView(R.id.llFeeContainer)
    LinearLayout llFeeContainer;
    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChargeceipt;
    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.lnMoney)
    LinearLayout lnMoney;
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;
    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;
    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChargReceiptTitle;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.ivDropdownBank)
    ImageView ivDropdownBank;
    @BindView(R.id.lnTitleApp)
    LinearLayout lnTitleApp;
    @BindView(R.id.tvPromotionInvoice)
    TextView tvPromotionInvoice;
    @BindView(R.id.tvPromotionInvoiceTitle)
    TextView tvPromotionInvoiceTitle;
    @BindView(R.id.tvPromotionItem)
    TextView tvPromotionItem;
    @BindView(R.id.tvCustomerCard)
    TextView tvCustomerCard;
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(R.id.lnReturnMoney)
    LinearLayout lnReturnMoney;
    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;
    @BindView(R.id.tvDeliveryShipReceipt)
    TextView tvDeliveryShipReceipt;
    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;
    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;
    @BindView(R.id.lnReceivable)
    LinearLayout lnReceivable;
    @BindView(R.id.lnTotalMoney)
    LinearLayout lnTotalMoney;
    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;

    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;
    @BindView(R.id.tvDepositAmountReceipt)
    TextView tvDepositAmountReceipt;
    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;
    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;
    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;
    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    @BindView(R.id.lnCoupon)
    LinearLayout lnCoupon;
    @BindView(R.id.tvDeliveryEmployee)
    TextView tvDeliveryEmployee;
    @BindView(R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;
    /**
     * Bound by the id tv_state_connect, whatever the field is called.
     */
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;
    @BindView(R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.lnRecentInvoice)
    LinearLayout lnRecentInvoice;


    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;

    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;
    @BindView(R.id.rlVoucher)
    RelativeLayout rlVoucher;

    @BindView(R.id.imgCustomerTakeMoney)
    ImageView imgCustomerTakeMoney;


 
    @BindView(R.id.imbVoucher)
    ImageView imbVoucher;


}
