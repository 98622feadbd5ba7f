package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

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

/**
 * Payment screen fragment that also supplies per-rate tax data to TaxInventoryItemListDialog
 * through ITaxDataProvider; taxWrappers is the list it hands out.
 */
public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    /**
     * Static reference to a fragment instance; it outlives the view, so callers must not assume
     * the bound views are still attached when they read it.
     */
    public static PaymentFragmentPhilippines currentInstance;
    private Card selectedCard;
    private PaymentStep paymentType;
    private PaymentActivity paymentActivity;

    public PaymentFragment.OrderChangedEvent paymentCallback;
    private PushEventType paymentMode;
    private ConcurrencyDialog concurrencyDialog;
    MobileConcurrencyDialog concurrencyDialog2;
    public boolean isFragmentVisible;
    private List<PrintInfo> printInfoList;
    private NetWorkChangeReceiver networkReceiver;
    private PrintInvoiceFragment printInvoiceFragment;
    private Reason reason;
    private String orderId;
    Order order;

    private List<OrderDetail> orderDetails;
    private List<OrderDetail> allOrderDetails;


    private PaymentTypeDetails paymentTypeDetails;

    ListView listView;
    private ProgressDialog progressDialog;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    private List<BankAccount> bankAccounts;

    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    private String bankAccountId;

    private BankAccountAdapter bankAccountAdapter;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;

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
    private ListviewPaymentdapter paymentAdapter;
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
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;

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
    private double returnAmount;
    @BindView(R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;
    private BSPaymentOptionDialog paymentOptionDialog;
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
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
    List<MySAInvoiceDetail> invoiceDetailList;
    private boolean bankAccountLocked = false;
    /**
     * Starts empty, not null, so the code that adds payments can append without checking for null
     * first.
     */
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    List<SAInvoicePayment> invoicePayments2 = new ArrayList<>();
    private double ignoreExpressCashAmount = 0;
    private boolean draftPrinted = false;
    /**
     * Starts as an empty list and is replaced whole by updateTaxWrappers; the tax dialog only
     * opens when this list is non-null and non-empty.
     */
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    /**
     * The tax breakdown dialog opens only when this is true, even if taxWrappers has entries.
     */
    private boolean hasManyVatRates = false;

    /**
     * Starts empty, not null, so readers can iterate it before anything has been added.
     */
    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();
    public boolean isPrinted = false;
    private PrintInfo printInfo = null;
    boolean isPrinting = false;
    /**
     * Request code for the print settings screen; a result can only be matched to this fragment
     * while the value stays fixed.
     */
    private int printSettingRequestCode = 100;
    private ChoosePrintDialog choosePrintDialog = null;
    private boolean isPaymentInProgress = false;
    private boolean isReloadRequired = false;
    private double extraAmount = 0;

    /**
     * Opens the per-rate tax dialog only when the permission allows many VAT rates per item, this
     * invoice has more than one rate and wrappers exist; otherwise a tap does nothing.
     */
    private View.OnClickListener taxItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // hasManyVatRates is checked before the list so that a single-rate invoice never
                // shows the dialog, even when wrappers are present.
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                        && hasManyVatRates && taxWrappers != null && !taxWrappers.isEmpty()) {
                    TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
                    // The dialog reads its tax data back from this fragment, so taxWrappers must
                    // be current before the tap.
                    dialog.setTaxDataProvider(PaymentFragmentPhilippines.this);
                    dialog.show(getChildFragmentManager());
                }
            } catch (Exception e) {

                // Any failure while opening the dialog is logged and swallowed, so a tap never
                // crashes the payment screen.
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Fills in the service and delivery tax rates on the invoice, then rebuilds taxWrappers from
     * the invoice details. Call it again after the invoice amounts or details change.
     */
    private void updateTaxWrappers() {
        try {
            // The service tax rate is set only when a service charge exists. A positive charge
            // always counts. A negative one counts only on a negative invoice, so that refunds
            // also carry the rate. With a zero charge the previous rate is kept.
            if (invoice.getServiceAmount() > 0 || (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                Double serviceTax = PermissionManager.getInstance().getServiceTax();
                // A negative configured rate is treated as no rate and stored as null, so -5.0
                // becomes null while 0.0 is kept as a real zero rate.
                if (serviceTax != null && Double.compare(serviceTax, 0.0) == -1) {
                    serviceTax = null;
                }
                invoice.setServiceTaxRate(serviceTax);
            }
            // The delivery rate applies only when VAT on shipping is enabled, using the same sign
            // rule as the service charge. If either condition fails, the invoice keeps its earlier
            // delivery tax rate.
            if (MISACommon.dbOptionValues.isVATForShip() && (invoice.getDeliveryAmount() > 0 || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount()))) {
                Double deliveryTax = PermissionManager.getInstance().getDeliveryTax();
                // Same rule as for service tax: a negative delivery rate is stored as null, and
                // zero stays a valid rate.
                if (deliveryTax != null && Double.compare(deliveryTax, 0.0) == -1) {
                    deliveryTax = null;
                }
                invoice.setDeliveryTaxRate(deliveryTax);
            }
            // The rates must be set on the invoice before the details are grouped, because the
            // wrappers read the service and delivery rates from the invoice.
            List<SAInvoiceDetail> filteredList = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails);
            List<SAInvoiceDetail> invoiceTaxDetails = PaymentBusiness.getInvoiceTaxDetails(invoice, invoiceDetails);
            // Replaces the whole list; if anything above throws, the old taxWrappers stays in
            // place and the error is only logged.
            taxWrappers = PaymentBusiness.buildTaxWrappersWithPeople(invoice, filteredList, invoiceTaxDetails, true);
        } catch (Exception e) {

            MISACommon.logException(e);
        }
    }

    /**
     * Shows or hides the print icon. The connection status text shows only when printing does not
     * go through the PC; when the icon is hidden, both are hidden.
     */
    private void setPrintIconVisible(boolean isVisible) {
        if (isVisible) {
            imgChoosePrint.setVisibility(View.VISIBLE);
            if (!MISACommon.isPrintOrderViaPc2())
                tvStateConnect.setVisibility(View.VISIBLE);
            else tvStateConnect.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
        }
    }

}
