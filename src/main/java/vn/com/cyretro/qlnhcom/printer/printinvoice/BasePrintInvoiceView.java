/*
 * Renders one sales invoice as an Android view tree for printing or on-screen preview, filling a
 * layout that a subclass supplies from a PrintInfoWrapper. The constructor reads the wrapper,
 * inflates and binds the views, and prepares the invoice, detail and payment data. loadInvoice
 * then fills the header, the item list and the footer, and last of all applies template labels and
 * print styling. Footer amounts depend on state computed earlier in the same pass (totalAmount,
 * voucherAmount and membershipAmount), so the order of steps in loadInvoice matters. Market checks
 * (Vietnam, Thailand, Philippines, Cambodia) and permission or option flags decide which rows are
 * visible, and abstract hooks let each subclass add its own amount, tax, promotion and payment
 * rows.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import app.printing.PrintFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.PrintInvoiceProvisionalReceiptAdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.PromotionReceiptType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.DisplayLanguageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.FooterPromotionReceipt;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;
import vn.com.cyretro.qlnhcom.common.GsonHelper;

import util.Pair2;

/**
 * Subclasses supply the layout, the receipt width and the row-building hooks declared near the
 * end; this class decides what each row contains and when it is shown. Data fields are filled in
 * the constructor, while this class writes view content only when loadInvoice runs.
 */
public abstract class BasePrintInvoiceView extends LinearLayout {

    /**
     * Source of the invoice, its details, payments and settings, and of the print-mode flags
     * (check bill, draft, preview, send type) read throughout binding.
     */
    protected PrintInfoWrapper printInfoWrapper;
    /**
     * Decoded from the cached branch list JSON in initFromWrapper; stays null when the cache has
     * no entry.
     */
    protected List<Branch> branches;
    /**
     * Print settings read while binding: template, display language, page type, logo, footers and
     * the show/hide options.
     */
    protected PrintInfo printInfo;
    protected SAInvoice invoice;
    /**
     * Invoice detail rows after extractExpressCashDetail has taken out the express-cash row; the
     * tax, promotion and subtotal logic read this list.
     */
    protected List<SAInvoiceDetail> invoiceDetails;
    /**
     * Details grouped by PrintFormatUtils.groupChildDetails, which is what the item list adapter
     * receives.
     */
    protected List<MySAInvoiceDetail> mySaInvoiceDetails;
    protected List<SAInvoicePayment> payments;
    /**
     * Created in loadInvoice and filled by refreshDetailList; null until then.
     */
    protected PrintInvoiceProvisionalReceiptAdapter receiptAdapter;
    /**
     * Built by buildPromotionReceipts inside refreshDetailList, so showPromotions must run after
     * it.
     */
    protected List<FooterPromotionReceipt> footerPromotions;
    /**
     * A copy that holds only the id and amount of the express-cash detail removed from
     * invoiceDetails; null when there is none. It is shown as the ignored-cash row and is
     * subtracted in computeTotalAmount.
     */
    protected SAInvoiceDetail expressCashDetail;
    /**
     * True when the send type is the Thai VAT invoice. It selects the VAT header in loadInvoice
     * and hides the waiting number and the receipt code.
     */
    protected boolean thaiMarket;
    /**
     * True for the Vietnam VAT invoice send type and for plain bills; gates the seller tax code
     * line and the electronic-invoice footer.
     */
    protected boolean vatInvoiceMode;
    protected SAInvoiceCoupon coupon;
    /**
     * Amount to collect. computeTotalAmount sets it from the invoice total with the express-cash
     * or other-promotion adjustment. bindPaymentAmounts and the exchange rows read it, so it must
     * be computed first.
     */
    private double totalAmount;
    /**
     * Sum of voucher payments. It starts at zero, is only ever added to in bindPaymentAmounts, and
     * is later subtracted from the exchange base in showExchangeAmounts.
     */
    double voucherAmount = 0.0;
    /**
     * Sum of membership-point payments, accumulated the same way in bindPaymentAmounts and also
     * read by bindLoyaltyPoints and showExchangeAmounts.
     */
    private double membershipAmount = 0.0;

    /**
     * là hóa đơn xem trước
     */
    private boolean preview = true;

    /**
     * bindReceiptLabels writes the quantity column header into this view.
     */
    @BindView(R.id.frag_detail_bill_total_quantity)
    TextView fragDetailBillTotalQuantity;
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout fragLayoutTitleListview;
    @BindView(R.id.frag_receipt_header)
    LinearLayout fragReceiptHeader;

    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;
    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;
    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;
    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;

    @BindView(R.id.ivQRCodeFooter)
    ImageView ivQRCodeFooter;
    @BindView(R.id.ivQRCodeOrderDelivery5Food)
    ImageView ivQRCodeOrderDelivery5Food;
    @BindView(R.id.ivQRCodeOrderOnline)
    ImageView ivQRCodeOrderOnline;
    @BindView(R.id.ivQRCodeTransferPayment)
    ImageView ivQRCodeTransferPayment;
    @BindView(R.id.layoutFooterFillByHandPhilippines)
    LinearLayout layoutFooterFillByHandPhilippines;
    @BindView(R.id.layoutReceivableForExchange)
    RelativeLayout layoutReceivableForExchange;
    @BindView(R.id.layoutRegisterTaxInfoPhilippines)
    LinearLayout layoutRegisterTaxInfoPhilippines;

    @BindView(R.id.llAccountPrint)
    LinearLayout llAccountPrint;
    @BindView(R.id.llBuyerName)
    LinearLayout llBuyerName;
    @BindView(R.id.llCardDetail)
    LinearLayout llCardDetail;
    @BindView(R.id.llCashDetail)
    LinearLayout llCashDetail;
    @BindView(R.id.llCompanyAddress)
    LinearLayout llCompanyAddress;
    @BindView(R.id.llCompanyName)
    LinearLayout llCompanyName;
    @BindView(R.id.llDatePrint)
    LinearLayout llDatePrint;
    @BindView(R.id.llIdentificationNumber)
    LinearLayout llIdentificationNumber;
    @BindView(R.id.llInvoiceHeader)
    LinearLayout llInvoiceHeader;
    @BindView(R.id.llQRTransferPayment)
    LinearLayout llQRTransferPayment;
    @BindView(R.id.llRoundAmountPreviewOnPhone)
    LinearLayout llRoundAmountPreviewOnPhone;
    @BindView(R.id.llRoundAmountPreviewOnTablet)
    LinearLayout llRoundAmountPreviewOnTablet;
    @BindView(R.id.llRoundAmountPrint)
    LinearLayout llRoundAmountPrint;
    @BindView(R.id.llTaxCode)
    LinearLayout llTaxCode;
    @BindView(R.id.llVATInvoiceFooter)
    LinearLayout llVATInvoiceFooter;
    @BindView(R.id.llVATInvoiceHeader)
    LinearLayout llVATInvoiceHeader;
    @BindView(R.id.llVATInvoiceTaxHeader)
    LinearLayout llVATInvoiceTaxHeader;

    @BindView(R.id.lnAfterVATDetail)
    LinearLayout lnAfterVATDetail;
    @BindView(R.id.lnBeforeVATDetail)
    LinearLayout lnBeforeVATDetail;
    @BindView(R.id.lnBranchInfo)
    LinearLayout lnBranchInfo;
    @BindView(R.id.lnCardAmountReceiptDetail)
    LinearLayout lnCardAmountReceiptDetail;
    @BindView(R.id.lnCustomerCardReceipt)
    LinearLayout lnCustomerCardReceipt;
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(R.id.lnDeliveryName)
    LinearLayout lnDeliveryName;
    @BindView(R.id.lnEditOrCancelBy)
    LinearLayout lnEditOrCancelBy;
    @BindView(R.id.lnEditOrCancelFromSource)
    LinearLayout lnEditOrCancelFromSource;
    @BindView(R.id.lnEditOrCancelInfo)
    LinearLayout lnEditOrCancelInfo;
    /**
     * Footer container; bindAmounts may move lnOrderBy inside it so that the tax rows sit right
     * above the service-charge row.
     */
    @BindView(R.id.frag_receipt_footer)
    LinearLayout lnFooterReceipt;
    @BindView(R.id.lnGuessQuantity)
    LinearLayout lnGuessQuantity;
    @BindView(R.id.lnMINNumber)
    LinearLayout lnMINNumber;
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;
    @BindView(R.id.lnORNumber)
    LinearLayout lnORNumber;
    /**
     * Holder whose children bindAmounts clears and re-adds to fix the order of the shipping row
     * and the tax block.
     */
    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;
    @BindView(R.id.lnOrderEmployee)
    LinearLayout lnOrderEmployee;
    @BindView(R.id.lnOrderNo)
    LinearLayout lnOrderNo;
    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;
    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;
    @BindView(R.id.lnReasonTitle)
    LinearLayout lnReasonTitle;
    @BindView(R.id.lnReceiptCashier)
    LinearLayout lnReceiptCashier;
    @BindView(R.id.lnReceiptNumber)
    LinearLayout lnReceiptNumber;
    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;
    @BindView(R.id.lnRegisterNumber)
    LinearLayout lnRegisterNumber;
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;
    @BindView(R.id.lnSerialNumber)
    LinearLayout lnSerialNumber;
    @BindView(R.id.lnSubHeader)
    LinearLayout lnSubHeader;
    @BindView(R.id.lnTaxForPhilippines)
    LinearLayout lnTaxForPhilippines;
    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;
    /**
     * Tax block. bindAmounts may replace its children (with the PLT row or with subclass tax
     * rows), and both bindAmounts and showVatBreakdown set its visibility.
     */
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(R.id.lnTotalMoneyExchangeForCheckBillForTab)
    LinearLayout lnTotalMoneyExchangeForCheckBillForTab;
    @BindView(R.id.lnTotalMoneyExchangeForInvoice)
    LinearLayout lnTotalMoneyExchangeForInvoice;
    @BindView(R.id.lnUsePointAmountReceipt)
    LinearLayout lnUsePointAmountReceipt;

    @BindView(R.id.lnVATInvoiceAddress)
    LinearLayout lnVATInvoiceAddress;
    @BindView(R.id.lnVATInvoiceCustomerReceipt)
    LinearLayout lnVATInvoiceCustomerReceipt;
    @BindView(R.id.lnVATInvoiceDate)
    LinearLayout lnVATInvoiceDate;
    @BindView(R.id.lnVATInvoiceFullRefNo)
    LinearLayout lnVATInvoiceFullRefNo;
    @BindView(R.id.lnVATInvoicePhone)
    LinearLayout lnVATInvoicePhone;
    @BindView(R.id.lnVATInvoiceRefNo)
    LinearLayout lnVATInvoiceRefNo;
    @BindView(R.id.lnVATInvoiceTaxCode)
    LinearLayout lnVATInvoiceTaxCode;
    @BindView(R.id.lnVATInvoiceZipCode)
    LinearLayout lnVATInvoiceZipCode;
    @BindView(R.id.lnWaitingNumber)
    LinearLayout lnWaitingNumber;
    /**
     * Item list, fed by receiptAdapter.
     */
    @BindView(R.id.lvReceipt)
    NonScrollListView lvReceipt;
    @BindView(R.id.relCurrentPoint)
    RelativeLayout relCurrentPoint;
    @BindView(R.id.relUsePointAdded)
    RelativeLayout relUsePointAdded;
    @BindView(R.id.relUsePointAmountDraftReceipt)
    RelativeLayout relUsePointAmountDraftReceipt;
    @BindView(R.id.relUsePointInitial)
    RelativeLayout relUsePointInitial;
    @BindView(R.id.relUsePointUsed)
    RelativeLayout relUsePointUsed;

    @BindView(R.id.rlCardAmountReceipt)
    RelativeLayout rlCardAmountReceipt;
    @BindView(R.id.rlCashAmountReceipt)
    RelativeLayout rlCashAmountReceipt;
    @BindView(R.id.rlCoupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.rlDebitAmount)
    RelativeLayout rlDebitAmount;
    @BindView(R.id.rlDeliveryDiscount)
    RelativeLayout rlDeliveryDiscount;
    @BindView(R.id.rlDeliveryShipReceipt)
    RelativeLayout rlDeliveryShipReceipt;
    @BindView(R.id.rlDepositAmountReceipt)
    RelativeLayout rlDepositAmountReceipt;
    @BindView(R.id.rlDiscount)
    RelativeLayout rlDiscount;
    @BindView(R.id.rlIgnoreCash)
    RelativeLayout rlIgnoreCash;
    @BindView(R.id.rlMoney)
    RelativeLayout rlMoney;
    @BindView(R.id.rlOtherAmount)
    RelativeLayout rlOtherAmount;
    @BindView(R.id.rlPLTTax)
    RelativeLayout rlPLTTax;
    @BindView(R.id.rlPaymentAmount)
    RelativeLayout rlPaymentAmount;
    @BindView(R.id.rlPromotionByInvoice)
    RelativeLayout rlPromotionByInvoice;
    @BindView(R.id.rlPromotionByItem)
    RelativeLayout rlPromotionByItem;
    @BindView(R.id.rlPromotionMoneyReceipt)
    RelativeLayout rlPromotionMoneyReceipt;
    @BindView(R.id.rlReturnAmount)
    RelativeLayout rlReturnAmount;
    @BindView(R.id.rlRoundAmount)
    RelativeLayout rlRoundAmount;
    @BindView(R.id.rlRoundAmountOnTablet)
    RelativeLayout rlRoundAmountOnTablet;
    @BindView(R.id.rlRoundAmountPrint)
    RelativeLayout rlRoundAmountPrint;
    @BindView(R.id.rlRoundTotalAmount)
    RelativeLayout rlRoundTotalAmount;
    @BindView(R.id.rlRoundTotalAmountOnTablet)
    RelativeLayout rlRoundTotalAmountOnTablet;
    /**
     * Service-charge row; also the anchor before which lnOrderBy is inserted when service charge
     * is not taxed.
     */
    @BindView(R.id.rlServiceChargeceipt)
    RelativeLayout rlServiceChangeReceipt;
    @BindView(R.id.rlSubtotalAfterPromotion)
    RelativeLayout rlSubtotalAfterPromotion;
    @BindView(R.id.rlTotalAmountAFVAT)
    RelativeLayout rlTotalAmountAFVAT;
    @BindView(R.id.rlTotalAmountBFVAT)
    RelativeLayout rlTotalAmountBFVAT;
    @BindView(R.id.rlTotalMoney)
    RelativeLayout rlTotalMoney;
    @BindView(R.id.rlTransferAmountReceipt)
    RelativeLayout rlTransferAmountReceipt;
    @BindView(R.id.rlVatTax)
    RelativeLayout rlVatTax;
    @BindView(R.id.rlVoucherAmountReceipt)
    RelativeLayout rlVoucherAmountReceipt;

    @BindView(R.id.tvAccountHolder)
    TextView tvAccountHolder;
    @BindView(R.id.tvAccountNumber)
    TextView tvAccountNumber;
    @BindView(R.id.tvAccountPrint)
    TextView tvAccountPrint;
    @BindView(R.id.tvAccountPrintContent)
    TextView tvAccountPrintContent;
    @BindView(R.id.tvAdditionalInfo)
    TextView tvAdditionalInfo;
    @BindView(R.id.tvAddressReceipt)
    TextView tvAddressReceipt;
    @BindView(R.id.tvBeneficialAccount)
    TextView tvBeneficialAccount;
    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;
    @BindView(R.id.tvBusinessID)
    TextView tvBusinessID;
    @BindView(R.id.tvBuyerName)
    TextView tvBuyerName;
    @BindView(R.id.tvCardAmountReceipt)
    TextView tvCardAmountReceipt;
    @BindView(R.id.tvCardAmountReceiptTitle)
    TextView tvCardAmountReceiptTitle;
    @BindView(R.id.tvCashAmountReceipt)
    TextView tvCashAmountReceipt;
    @BindView(R.id.tvCashAmountReceiptTitle)
    TextView tvCashAmountReceiptTitle;
    @BindView(R.id.tvCompanyAddress)
    TextView tvCompanyAddress;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvCoupon)
    TextView tvCoupon;
    @BindView(R.id.tvCouponTitle)
    TextView tvCouponTitle;
    @BindView(R.id.tvCurrentPoint)
    TextView tvCurrentPoint;
    @BindView(R.id.tvCurrentPointTitle)
    TextView tvCurrentPointTitle;
    @BindView(R.id.tvCustomerCardReceipt)
    TextView tvCustomerCardReceipt;
    @BindView(R.id.tvCustomerCardReceiptTitle)
    TextView tvCustomerCardReceiptTitle;
    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;
    @BindView(R.id.tvCustomerReceiptTitle)
    TextView tvCustomerReceiptTitle;
    @BindView(R.id.tvDatePrint)
    TextView tvDatePrint;
    @BindView(R.id.tvDatePrintContent)
    TextView tvDatePrintContent;
    @BindView(R.id.tvDebitAmount)
    TextView tvDebitAmount;
    @BindView(R.id.tvDebitAmountTitle)
    TextView tvDebitAmountTitle;
    @BindView(R.id.tvDeliveryAddressReceipt)
    TextView tvDeliveryAddressReceipt;
    @BindView(R.id.tvDeliveryAddressReceiptTitle)
    TextView tvDeliveryAddressReceiptTitle;
    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;
    @BindView(R.id.tvDeliveryDateReceiptTitle)
    TextView tvDeliveryDateReceiptTitle;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;
    @BindView(R.id.tvDeliveryName)
    TextView tvDeliveryName;
    @BindView(R.id.tvDeliveryNameTitle)
    TextView tvDeliveryNameTitle;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.tvDeliveryShipReceipt)
    TextView tvDeliveryShipReceipt;
    @BindView(R.id.tvDeliveryShipReceiptTitle)
    TextView tvDeliveryShipReceiptTitle;
    @BindView(R.id.tvDepositAmountReceipt)
    TextView tvDepositAmountReceipt;
    @BindView(R.id.tvDepositAmountReceiptTitle)
    TextView tvDepositAmountReceiptTitle;
    @BindView(R.id.tvDeviceSupplierInfo)
    TextView tvDeviceSupplierInfo;
    @BindView(R.id.tvDiscountValue)
    TextView tvDiscountValue;
    @BindView(R.id.tvEditOrCancelEmployee)
    TextView tvEditOrCancelEmployee;
    @BindView(R.id.tvEditOrCancelEmployeeTitle)
    TextView tvEditOrCancelEmployeeTitle;
    @BindView(R.id.tvEditOrCancelFromInvoice)
    TextView tvEditOrCancelFromInvoice;
    @BindView(R.id.tvEditOrCancelFromInvoiceReason)
    TextView tvEditOrCancelFromInvoiceReason;
    @BindView(R.id.tvEditOrCancelFromInvoiceReasonTitle)
    TextView tvEditOrCancelFromInvoiceReasonTitle;
    @BindView(R.id.tvEditOrCancelFromInvoiceTitle)
    TextView tvEditOrCancelFromInvoiceTitle;
    @BindView(R.id.tvExchange)
    TextView tvExchange;
    @BindView(R.id.tvGuessQuantity)
    TextView tvGuessQuantity;
    @BindView(R.id.tvHeaderAmount)
    TextView tvHeaderAmount;
    @BindView(R.id.tvHeaderItemName)
    TextView tvHeaderItemName;
    @BindView(R.id.tvHeaderPrice)
    TextView tvHeaderPrice;
    @BindView(R.id.tvIdentificationNumber)
    TextView tvIdentificationNumber;
    @BindView(R.id.tvIgnoreCash)
    TextView tvIgnoreCash;
    @BindView(R.id.tvIgnoreCashTitle)
    TextView tvIgnoreCashTitle;
    @BindView(R.id.tvLabelMoney)
    TextView tvLabelMoney;
    @BindView(R.id.tvLabelTotalMoney)
    TextView tvLabelTotalMoney;
    @BindView(R.id.tvMINNumber)
    TextView tvMINNumber;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;
    @BindView(R.id.tvNoteReceiptTitle)
    TextView tvNoteReceiptTitle;
    @BindView(R.id.tvOrNumber)
    TextView tvOrNumber;
    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;
    @BindView(R.id.tvOrderEmployeeTitle)
    TextView tvOrderEmployeeTitle;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;
    @BindView(R.id.tvOrderPromotion)
    TextView tvOrderPromotion;
    @BindView(R.id.tvOtherAmount)
    TextView tvOtherAmount;
    @BindView(R.id.tvOtherAmountTitle)
    TextView tvOtherAmountTitle;
    @BindView(R.id.tvPLTTax)
    TextView tvPLTTax;
    @BindView(R.id.tvPLTTaxTitle)
    TextView tvPLTTaxTitle;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvPaymentLabel)
    TextView tvPaymentLabel;
    @BindView(R.id.tvPhilippinesFooter)
    TextView tvPhilippinesFooter;
    @BindView(R.id.tvPointAdded)
    TextView tvPointAdded;
    @BindView(R.id.tvPointInitial)
    TextView tvPointInitial;
    @BindView(R.id.tvPointInitialTitle)
    TextView tvPointInitialTitle;
    @BindView(R.id.tvPointUsed)
    TextView tvPointUsed;
    @BindView(R.id.tvPointUsedTitle)
    TextView tvPointUsedTitle;
    @BindView(R.id.tv_powered_by_cukcuk)
    TextView tvPoweredByCukCuk;

    @BindView(R.id.tvPrintFooter)
    TextView tvPrintFooter;
    @BindView(R.id.tvPrintVATTaxCode)
    TextView tvPrintVATTaxCode;
    @BindView(R.id.tvPrintVATTaxCodeTitle)
    TextView tvPrintVATTaxCodeTitle;
    @BindView(R.id.tvPromotionByInvoice)
    TextView tvPromotionByInvoice;
    @BindView(R.id.tvPromotionByInvoiceTitle)
    TextView tvPromotionByInvoiceTitle;
    @BindView(R.id.tvPromotionByItem)
    TextView tvPromotionByItem;
    @BindView(R.id.tvPromotionByItemTitle)
    TextView tvPromotionByItemTitle;
    @BindView(R.id.tvPromotionMoneyReceipt)
    TextView tvPromotionMoneyReceipt;
    @BindView(R.id.tvPromotionMoneyReceiptTitle)
    TextView tvPromotionMoneyReceiptTitle;
    @BindView(R.id.tvQRCodeOrderDelivery5FoodTitle)
    TextView tvQRCodeOrderDelivery5FoodTitle;
    @BindView(R.id.tvQRCodeOrderOnlineTitle)
    TextView tvQRCodeOrderOnlineTitle;
    @BindView(R.id.tvQRCodeTransferPaymentTitle)
    TextView tvQRCodeTransferPaymentTitle;
    /**
     * Receipt title. setReceiptTitle writes it, and for templates 1 to 4 bindReceiptLabels
     * overwrites it later in the same pass.
     */
    @BindView(R.id.tvReceipt)
    TextView tvReceipt;
    @BindView(R.id.tvReceiptCashier)
    TextView tvReceiptCashier;
    @BindView(R.id.tvReceiptCashierTitle)
    TextView tvReceiptCashierTitle;
    @BindView(R.id.tvReceiptCode)
    TextView tvReceiptCode;
    @BindView(R.id.tvReceiptDateInTitle)
    TextView tvReceiptDateInTitle;
    @BindView(R.id.tvReceiptDateOutTitle)
    TextView tvReceiptDateOutTitle;
    @BindView(R.id.tvReceiptDateTitle)
    TextView tvReceiptDateTitle;
    @BindView(R.id.tvReceiptNumber)
    TextView tvReceiptNumber;
    @BindView(R.id.tvReceiptTable)
    TextView tvReceiptTable;
    @BindView(R.id.tvReceiptTableTitle)
    TextView tvReceiptTableTitle;
    @BindView(R.id.tvReceiptTimeTitle)
    TextView tvReceiptTimeTitle;
    @BindView(R.id.tvRegisterNumber)
    TextView tvRegisterNumber;
    @BindView(R.id.tvResName)
    TextView tvResName;
    @BindView(R.id.tvRestaurantNameReceipt)
    TextView tvRestaurantNameReceipt;
    @BindView(R.id.tvReturnAmount)
    TextView tvReturnAmount;
    @BindView(R.id.tvReturnAmountTitle)
    TextView tvReturnAmountTitle;
    @BindView(R.id.tvReturnConvertedAmount)
    TextView tvReturnConvertedAmount;
    @BindView(R.id.tvReturnConvertedAmountCode)
    TextView tvReturnConvertedAmountCode;
    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;
    @BindView(R.id.tvRoundAmountOnTablet)
    TextView tvRoundAmountOnTablet;
    @BindView(R.id.tvRoundAmountPrint)
    TextView tvRoundAmountPrint;
    @BindView(R.id.tvRoundAmountTitle)
    TextView tvRoundAmountTitle;
    @BindView(R.id.tvRoundAmountTitleOnTablet)
    TextView tvRoundAmountTitleOnTablet;
    @BindView(R.id.tvRoundAmountTitlePrint)
    TextView tvRoundAmountTitlePrint;
    @BindView(R.id.tvRoundTotalAmount)
    TextView tvRoundTotalAmount;
    @BindView(R.id.tvRoundTotalAmountOnTablet)
    TextView tvRoundTotalAmountOnTablet;
    @BindView(R.id.tvRoundTotalAmountTitle)
    TextView tvRoundTotalAmountTitle;
    @BindView(R.id.tvRoundTotalAmountTitleOnTablet)
    TextView tvRoundTotalAmountTitleOnTablet;
    @BindView(R.id.tvSellerTaxCode)
    TextView tvSellerTaxCode;
    @BindView(R.id.tvSerialNumber)
    TextView tvSerialNumber;
    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChangeReceipt;
    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChangeReceiptTitle;
    @BindView(R.id.tvSubHeaderAmount)
    TextView tvSubHeaderAmount;
    @BindView(R.id.tvSubHeaderItemName)
    TextView tvSubHeaderItemName;
    @BindView(R.id.tvSubHeaderPrice)
    TextView tvSubHeaderPrice;
    @BindView(R.id.tvSubHeaderQuantity)
    TextView tvSubHeaderQuantity;
    @BindView(R.id.tvSubtotalAfterPromotion)
    TextView tvSubtotalAfterPromotion;
    @BindView(R.id.tvSubtotalAfterPromotionTitle)
    TextView tvSubtotalAfterPromotionTitle;
    @BindView(R.id.tvTaxCode)
    TextView tvTaxCode;
    @BindView(R.id.tvTaxDivisionCode)
    TextView tvTaxDivisionCode;
    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;
    @BindView(R.id.tvTelephoneReceiptTitle)
    TextView tvTelephoneReceiptTitle;
    @BindView(R.id.tvTelephoneRestaurantReceipt)
    TextView tvTelephoneRestaurantReceipt;
    @BindView(R.id.tvTemplateCode)
    TextView tvTemplateCode;
    @BindView(R.id.tvTitlePreTax)
    TextView tvTitlePreTax;
    @BindView(R.id.tvTotalAmountAFVAT)
    TextView tvTotalAmountAFVAT;
    @BindView(R.id.tvTotalAmountBFVAT)
    TextView tvTotalAmountBFVAT;
    @BindView(R.id.tvTotalAmountReceivableForExchange)
    TextView tvTotalAmountReceivableForExchange;
    @BindView(R.id.tvTotalAmountTitleReceivableForExchange)
    TextView tvTotalAmountTitleReceivableForExchange;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @BindView(R.id.tvTransferAmountReceipt)
    TextView tvTransferAmountReceipt;
    @BindView(R.id.tvUsePointAmount)
    TextView tvUsePointAmount;
    @BindView(R.id.tvUsePointAmountReceiptTitle)
    TextView tvUsePointAmountReceiptTitle;
    @BindView(R.id.tvUsePointTitle)
    TextView tvUsePointTitle;
    @BindView(R.id.tvVATAmountPhilippines)
    TextView tvVATAmountPhilippines;
    @BindView(R.id.tvVATExemptSales)
    TextView tvVATExemptSales;
    @BindView(R.id.tvVATInvoiceAddress)
    TextView tvVATInvoiceAddress;
    @BindView(R.id.tvVATInvoiceAddressTitle)
    TextView tvVATInvoiceAddressTitle;
    @BindView(R.id.tvVATInvoiceCustomerReceipt)
    TextView tvVATInvoiceCustomerReceipt;
    @BindView(R.id.tvVATInvoiceCustomerReceiptTitle)
    TextView tvVATInvoiceCustomerReceiptTitle;
    @BindView(R.id.tvVATInvoiceDateTitle)
    TextView tvVATInvoiceDateTitle;
    @BindView(R.id.tvVATInvoiceFullRefNo)
    TextView tvVATInvoiceFullRefNo;
    @BindView(R.id.tvVATInvoiceFullRefNoTitle)
    TextView tvVATInvoiceFullRefNoTitle;
    @BindView(R.id.tvVATInvoicePhone)
    TextView tvVATInvoicePhone;
    @BindView(R.id.tvVATInvoicePhoneTitle)
    TextView tvVATInvoicePhoneTitle;
    @BindView(R.id.tvVATInvoiceReceiptDate)
    TextView tvVATInvoiceReceiptDate;
    @BindView(R.id.tvVATInvoiceRefNo)
    TextView tvVATInvoiceRefNo;
    @BindView(R.id.tvVATInvoiceRefNoTitle)
    TextView tvVATInvoiceRefNoTitle;
    @BindView(R.id.tvVATInvoiceTaxCode)
    TextView tvVATInvoiceTaxCode;
    @BindView(R.id.tvVATInvoiceTaxCodeTitle)
    TextView tvVATInvoiceTaxCodeTitle;
    @BindView(R.id.tvVATInvoiceZipCode)
    TextView tvVATInvoiceZipCode;
    @BindView(R.id.tvVATInvoiceZipCodeTitle)
    TextView tvVATInvoiceZipCodeTitle;
    @BindView(R.id.tvVATableSale)
    TextView tvVATableSale;
    @BindView(R.id.tvVatReceiptCode)
    TextView tvVatReceiptCode;

    @BindView(R.id.tvVatReceiptNote)
    TextView tvVatReceiptNote;

    @BindView(R.id.tvVatReceiptUrl)
    TextView tvVatReceiptUrl;

    @BindView(R.id.tvVatRefNo)
    TextView tvVatRefNo;

    @BindView(R.id.tvVatTax)
    TextView tvVatTax;

    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;

    @BindView(R.id.tvVoucherAmountReceipt)
    TextView tvVoucherAmountReceipt;
    @BindView(R.id.tvVoucherAmountReceiptTitle)
    TextView tvVoucherAmountReceiptTitle;
    @BindView(R.id.tvWaitingNumber)
    TextView tvWaitingNumber;
    @BindView(R.id.tvWaitingNumberTitle)
    TextView tvWaitingNumberTitle;
    @BindView(R.id.tvZeroRatedSales)
    TextView tvZeroRatedSales;
    @BindView(R.id.tvtvPointAddedTitle)
    TextView tvtvPointAddedTitle;
    /**
     * This line and the promotion separator switch to a dotted drawable in applyPrintStyle for
     * default printing over Bluetooth or Wi-Fi.
     */
    @BindView(R.id.viewLineTotalMoney)
    View viewLineTotalMoney;
    @BindView(R.id.viewSparatorPromotion)
    View viewSeparatorPromotion;

    /**
     * Set in applyPrintStyle. It is true only for Bluetooth or Wi-Fi printers with the default
     * output type, and then lnRoot is passed through PrintFormatUtils.translateView.
     */
    boolean useDefaultPrint;

    /**
     * Prepares data and views but binds no receipt content; loadInvoice does that. The abstract
     * getInvoiceLayoutResId and setupSubclassViews run here, before the subclass's own field
     * initializers have run, so they must not rely on subclass fields.
     */
    public BasePrintInvoiceView(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context);
        // Reset before anything else; applyPrintStyle sets the real value.
        useDefaultPrint = false;
        try {
            // A print count below 2 may be stale in memory, so the stored extension record is read
            // by RefID and its count copied in. The count later decides the reprint title and the
            // reprint info rows. A failure is logged, and binding goes on with the in-memory
            // count.
            if (printInfoWrapper.getInvoice() != null && printInfoWrapper.getInvoice().getPrintCount() < 2 && !MISACommon.isNullOrEmpty(printInfoWrapper.getInvoice().getRefID())) {
                SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(printInfoWrapper.getInvoice().getRefID());
                if (saInvoiceExtension != null) {
                    printInfoWrapper.getInvoice().setPrintCount(saInvoiceExtension.getPrintCount());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        this.printInfoWrapper = printInfoWrapper;
        // Both market flags are fixed here from the send type, before inflation.
        thaiMarket = printInfoWrapper.getSendPrintType() == ESendType.SEND_VAT_INVOICE_THAI_MARKET;
        vatInvoiceMode = printInfoWrapper.getSendPrintType() == ESendType.SEND_VAT_INVOICE_VIETNAM_MARKET ||
                printInfoWrapper.getSendPrintType() == ESendType.SEND_BILL;
        preview = printInfoWrapper.isPreview();
        // Inflates the subclass layout into this view. ButterKnife.bind needs it in place, and
        // every id bound above must exist in it, since @BindView fields are required by default.
        View.inflate(getContext(), getInvoiceLayoutResId(), this);
        ButterKnife.bind(this);
        // initFromWrapper fills the data fields, then the two hooks run; setupExtras has an empty
        // body.
        initFromWrapper(printInfoWrapper);
        setupExtras();
        setupSubclassViews();
    }

    /**
     * Applies one visibility to each given view; a null entry throws a NullPointerException.
     */
    protected void setVisibilityAll(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Chooses the title text, using " - " as the language separator. A check bill that is not
     * printed at delivery and not sent as a Vietnam VAT invoice gets the draft title. Every other
     * receipt gets the bill title, replaced by an edit or cancel title when edit/cancel info is
     * printed, and finally by the reprint title when the conditions below hold.
     */
    private void setReceiptTitle() {
        if (printInfoWrapper.isCheckBill() &&
                !printInfoWrapper.isPrintWhenDelivery() &&
                printInfoWrapper.getSendPrintType() != ESendType.SEND_VAT_INVOICE_VIETNAM_MARKET) {
            tvReceipt.setText(PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_draff, " - "));
        } else {
            String title = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_bill_title, " - ");
            if (printInfoWrapper.isPrintEditOrCancelInfo()) {
                // A referenced invoice is an edit, unless its amount is negative or it is
                // cancelled; then it is a cancellation.
                if (!MISACommon.isNullOrEmpty(invoice.getReferenceRefID())) {
                    if (!invoice.isNegativeInvoiceAmount() && invoice.getPaymentStatus() != InvoicePaymentStatus.CANCELLED.getValue()) {
                        title = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_edit_draff, " - ");
                    } else {
                        title = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_draff, " - ");
                    }
                } else if (invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                    title = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_draff, " - ");
                }
            } else if (invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                title = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_bill_title, " - ");
            }
            // Checked last, so it overrides every earlier choice. Example: a print count of 2 with
            // the reprint option on and no preview prints the reprint title, even for a cancelled
            // invoice.
            if (printInfoWrapper.getInvoice().getPrintCount() > 1 && MISACommon.dbOptionValues.isShowRePrintSAInvoice() && !preview) {
                title = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_bill_reprint_title, " - ");
            }
            tvReceipt.setText(title);
        }
    }

    /**
     * Shows the scaled logo in the given image view according to two settings. With the logo and
     * the branch name both on, a left or right logo moves the name and address text to the same
     * side, while a top or bottom logo leaves their gravity. With only the logo on, name and
     * address are hidden even when no bitmap loads. With only the branch name on, the logo view is
     * hidden; with neither setting on, nothing changes.
     */
    private void applyLogo(PrintInfo printInfo, ImageView logoImage) {
        if (printInfo.isCustomLogoEnable() && printInfo.isDisplayBranchNameEnable()) {
            Bitmap resizedBitmap = ImageHelper.loadLogoPrintSettingScaled(printInfo.getLogoWidth(), printInfo.getLogoHeight());
            // A null bitmap leaves the image view as the layout set it.
            if (resizedBitmap != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageBitmap(resizedBitmap);
                if (printInfo.getLogoLocation() == LogoLocation.LEFT) {
                    tvRestaurantNameReceipt.setGravity(Gravity.LEFT);
                    tvAddressReceipt.setGravity(Gravity.LEFT);
                } else if (printInfo.getLogoLocation() == LogoLocation.RIGHT) {
                    tvRestaurantNameReceipt.setGravity(Gravity.RIGHT);
                    tvAddressReceipt.setGravity(Gravity.RIGHT);
                }
            }
        } else if (printInfo.isCustomLogoEnable()) {
            Bitmap resizedBitmap = ImageHelper.loadLogoPrintSettingScaled(printInfo.getLogoWidth(), printInfo.getLogoHeight());
            if (resizedBitmap != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageBitmap(resizedBitmap);
            }
            tvRestaurantNameReceipt.setVisibility(GONE);
            tvAddressReceipt.setVisibility(GONE);
        } else if (printInfo.isDisplayBranchNameEnable()) {
            logoImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the printed rounding row only when auto-rounding of the remaining amount is on and the
     * rounding amount is not zero; the phone preview block is hidden in both cases. The amount is
     * formatted with formatAmountWithDecimals, not with the currency formatter used for the other
     * rows.
     */
    private void showRoundAmount() {
        if (invoice.getRoundingAmount() != 0 && MISACommon.isAutoRoundingRemainAmount()) {
            llRoundAmountPreviewOnPhone.setVisibility(GONE);
            llRoundAmountPrint.setVisibility(VISIBLE);
            double roundAmount = invoice.getRoundingAmount();
            tvRoundAmountPrint.setText(PrintFormatUtils.formatAmountWithDecimals(roundAmount, isWideTemplate()));
        } else {
            llRoundAmountPreviewOnPhone.setVisibility(View.GONE);
            llRoundAmountPrint.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the amount rows above the total: subtotal, Philippine discounts, promotions, coupon,
     * tax block, service charge and shipping, and then reorders the shipping and tax rows.
     * computeTotalAmount must have run first, since the subtotal shown is
     * invoice.getAmountAfterTax, which computeTotalAmount resets to the sum of the item amounts.
     */
    private void bindAmounts(PrintInfo printInfo) {
        // With no invoice, no rows are filled; even the subclass amount rows are skipped.
        if (invoice == null) return;
        addAmountRows();
        double amountNoDiscount = invoice.getAmountAfterTax();
        tvMoney.setText(PrintFormatUtils.formatCurrencyWithOption(amountNoDiscount, isWideTemplate()));
        double discountAmount = 0.0;
        // Philippines only: the student and PWD discounts plus the PWD tax, rounded. The row shows
        // for a positive sum, or for a negative sum on a negative invoice; every other market
        // hides it.
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            discountAmount = MISACommon.roundAmount(PreciseNumber.add(invoice.getDiscountOfStudent(), invoice.getDiscountOfPWD())
                    .plus(invoice.getTaxAmountOfPWD()).getValue());
            if (discountAmount > 0 || invoice.isNegativeInvoiceAmount() && discountAmount < 0) {
                rlDiscount.setVisibility(VISIBLE);
                tvDiscountValue.setText(PrintFormatUtils.formatCurrencyWithOption(discountAmount, isWideTemplate()));
            } else {
                rlDiscount.setVisibility(GONE);
            }
        } else {
            rlDiscount.setVisibility(GONE);
        }
        double invoiceDiscountAmount = invoice.getPromotionAmount();
        // A missing coupon contributes 0.
        double couponAmount = this.coupon == null ? 0.0 : this.coupon.getInvoiceDiscountAmount();
        double itemPromotion;
        if (invoice.getPromotionItemsAmount() > 0) {
            itemPromotion = invoice.getPromotionItemsAmount();
            tvPromotionByItem.setText(PrintFormatUtils.formatCurrencyWithOption(itemPromotion, isWideTemplate()));
            rlPromotionByItem.setVisibility(VISIBLE);
        } else {
            rlPromotionByItem.setVisibility(GONE);
            itemPromotion = 0.0;
        }
        // Example: items 10000, invoice promotion 5000 and coupon 0 give 15000 on the combined
        // promotion row.
        double totalPromotionDiscountAmount = itemPromotion + invoiceDiscountAmount + couponAmount;
        if (totalPromotionDiscountAmount > 0) {
            tvPromotionMoneyReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(totalPromotionDiscountAmount, isWideTemplate()));
            rlPromotionMoneyReceipt.setVisibility(VISIBLE);
        } else {
            rlPromotionMoneyReceipt.setVisibility(GONE);
        }
        if (invoiceDiscountAmount > 0) {
            // The rate suffix is added only when a promotion rate is set; a fixed-amount promotion
            // shows the bare title.
            String textPromotionRate = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_rate, "/");
            if (invoice.getPromotionRate() > 0) {
                tvPromotionByInvoiceTitle.setText(String.format("%s (%s%%)", textPromotionRate, MISACommon.formatCoefficient(invoice.getPromotionRate())));
            } else {
                tvPromotionByInvoiceTitle.setText(textPromotionRate);
            }
            tvPromotionByInvoice.setText(PrintFormatUtils.formatCurrencyWithOption(invoiceDiscountAmount, isWideTemplate()));
            rlPromotionByInvoice.setVisibility(VISIBLE);
        } else {
            rlPromotionByInvoice.setVisibility(GONE);
        }
        // Shown only when unit prices include VAT and there is a promotion. Example: subtotal
        // 200000, promotions 15000 and Philippine discount 0 give 185000.
        if (invoice.isInventoryItemUnitPriceIncludedVAT() && totalPromotionDiscountAmount > 0) {
            double amountAfterDiscount = PreciseNumber.subtract(invoice.getAmountAfterTax(),
                    totalPromotionDiscountAmount).minus(discountAmount).getValue();
            tvSubtotalAfterPromotion.setText(PrintFormatUtils.formatCurrencyWithOption(amountAfterDiscount, isWideTemplate()));
            rlSubtotalAfterPromotion.setVisibility(VISIBLE);
        } else {
            rlSubtotalAfterPromotion.setVisibility(GONE);
        }
        // addCouponRow runs before the coupon text is set, and only when there is a coupon amount.
        if (couponAmount > 0) {
            addCouponRow();
            tvCoupon.setText(PrintFormatUtils.formatCurrencyWithOption(couponAmount, isWideTemplate()));
            rlCoupon.setVisibility(VISIBLE);
        } else {
            rlCoupon.setVisibility(GONE);
        }
        // When a single source makes up the whole promotion total, the combined row already
        // carries it, so the breakdown rows are hidden. Example: items 10000, invoice 0 and coupon
        // 0 give a total of 10000, equal to the item part, so only the combined row stays. With
        // items 10000 and invoice 5000, no part equals 15000, and the item and invoice rows stay
        // visible.
        if (totalPromotionDiscountAmount == itemPromotion || totalPromotionDiscountAmount == invoiceDiscountAmount
                || totalPromotionDiscountAmount == couponAmount) {
            rlPromotionByInvoice.setVisibility(GONE);
            rlPromotionByItem.setVisibility(GONE);
            rlCoupon.setVisibility(GONE);
        }
        // taxByItem reflects the per-item VAT-rate permission. isRequestVat covers invoices where
        // tax applies on request but came to zero; these still show the tax block.
        boolean taxByItem = PermissionManager.getInstance().isApplyManyVATRateForInventory();
        boolean isRequestVat = taxByItem && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0;
        boolean showTotalAmountBeforeVatAndVatArea = invoice.getVATAmount() > 0 || isRequestVat;
        if (showTotalAmountBeforeVatAndVatArea) {
            lnTotalAmountBeforeVatAndVat.setVisibility(View.VISIBLE);
            tvBillNotVat.setVisibility(View.GONE);
        } else {
            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
            rlVatTax.setVisibility(View.GONE);
            // With no tax block, the no-VAT notice appears only when the order type can take VAT
            // on request and the print settings have no tax.
            if (PaymentBusiness.isVATRequiredApplicable(invoice.getOrderType()) && printInfo.hasNoTax()) {
                tvBillNotVat.setVisibility(View.VISIBLE);
            } else {
                tvBillNotVat.setVisibility(View.GONE);
            }
        }

        // For templates 1 to 4, applyFooterLabels later rewrites this title, since it runs
        // afterwards in loadInvoice.
        if (taxByItem) {
            tvTitlePreTax.setText(getResources().getString(R.string.provisional_title_amount_pre_tax));
        } else {
            tvTitlePreTax.setText(getResources().getString(R.string.provisional_title_amount_bf_tax));
        }

        // The before-VAT total is hidden for per-item taxes, when it equals the after-tax amount,
        // or when there is no VAT. showVatBreakdown may change its visibility afterwards.
        if (taxByItem || invoice.getTotalAmountBeforeVAT() == invoice.getAmountAfterTax() || !(invoice.getVATAmount() > 0)) {
            tvTotalAmountBFVAT.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getTotalAmountBeforeVAT(), isWideTemplate()));
            rlTotalAmountBFVAT.setVisibility(GONE);
        } else {
            double amountBFVat = invoice.getTotalAmountBeforeVAT();
            tvTotalAmountBFVAT.setText(PrintFormatUtils.formatCurrencyWithOption(amountBFVat, isWideTemplate()));
            rlTotalAmountBFVAT.setVisibility(VISIBLE);
        }
        // With per-item rates and VAT-inclusive prices, the block is emptied and rebuilt by the
        // subclass tax hooks through bindTaxTotals. Otherwise showVatBreakdown fills the fixed
        // rows.
        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && invoice.isInventoryItemUnitPriceIncludedVAT()) {
            lnTotalAmountBeforeVatAndVat.removeAllViews();
            bindTaxTotals(invoice, invoiceDetails);
        } else {
            showVatBreakdown(invoiceDetails);
        }

        double serviceAmount = invoice.getServiceAmount();
        if (serviceAmount > 0) {
            tvServiceChangeReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(serviceAmount, isWideTemplate()));
            String serviceText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_title_serve_money, "/");
            // The rate suffix appears only for a percentage service charge. For templates 3 and 4,
            // applyFooterLabels later replaces this title with one that has no suffix.
            if (invoice.getServiceRate() > 0) {
                serviceText = String.format("%s (%s%%)", serviceText, MISACommon.formatCoefficient(invoice.getServiceRate()));
                tvServiceChangeReceiptTitle.setText(serviceText);
            } else {
                tvServiceChangeReceiptTitle.setText(serviceText);
            }
            rlServiceChangeReceipt.setVisibility(VISIBLE);
        } else {
            rlServiceChangeReceipt.setVisibility(GONE);
        }
        double deliveryAmount = invoice.getDeliveryAmount();
        if (invoice.getDeliveryAmount() > 0) {
            tvDeliveryShipReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(deliveryAmount, isWideTemplate()));
            rlDeliveryShipReceipt.setVisibility(VISIBLE);
        } else {
            rlDeliveryShipReceipt.setVisibility(GONE);
        }
        /*Thu tu cac view phi van chuyen va tong tien trc thue*/
        lnOrderBy.removeAllViews();
        // lnOrderBy has just been emptied, and addView rejects a view that still has a parent, so
        // both rows are re-added here in an order set by the ship-VAT option: shipping before the
        // tax block when shipping is taxed, after it otherwise.
        if (MISACommon.dbOptionValues.isVATForShip()) {
            lnOrderBy.addView(rlDeliveryShipReceipt);
            lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
        } else {
            lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            lnOrderBy.addView(rlDeliveryShipReceipt);
        }
        // A positive PLT amount with the VAT block hidden replaces the block's children with the
        // PLT row alone and shows the block, so the levy still prints.
        if (invoice.getPLTAmount() > 0 && lnTotalAmountBeforeVatAndVat.getVisibility() == View.GONE
                && lnOrderBy.indexOfChild(lnTotalAmountBeforeVatAndVat) > -1) {
            lnTotalAmountBeforeVatAndVat.removeAllViews();
            lnTotalAmountBeforeVatAndVat.addView(rlPLTTax);
            lnTotalAmountBeforeVatAndVat.setVisibility(VISIBLE);
        }
        // move the tax rows right above the service charge row
        if (!PermissionManager.getInstance().isCalcTaxForService()) {
            // Both amounts are needed, since without VAT or service charge there is nothing to
            // reorder. removeView comes first so that indexOfChild gives the service row's
            // position in the footer, and inserting at that index puts the tax rows right before
            // it.
            if (invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
                lnFooterReceipt.removeView(lnOrderBy);
                lnFooterReceipt.addView(lnOrderBy, lnFooterReceipt.indexOfChild(rlServiceChangeReceipt));
            }
        }
    }

    private void showPoweredBy() {
        tvPoweredByCukCuk.setVisibility(VISIBLE);
    }

    /**
     * Lists the promotions used on the invoice below the items: one TextView per entry in
     * footerPromotions, plus a coupon line. The section and its separator are hidden when there
     * are no footer promotions and no coupon with both a positive discount and a code.
     */
    private void showPromotions() {
        boolean hasCoupon = coupon != null && coupon.getInvoiceDiscountAmount() > 0 && !TextUtils.isEmpty(coupon.getCouponCode());
        if ((footerPromotions == null || footerPromotions.isEmpty()) && !hasCoupon) {
            lnOrderPromotion.setVisibility(GONE);
            viewSeparatorPromotion.setVisibility(GONE);
        } else {
            lnOrderPromotion.setVisibility(VISIBLE);
            viewSeparatorPromotion.setVisibility(VISIBLE);
            for (FooterPromotionReceipt fPromotion : footerPromotions) {
                TextView textView = new TextView(getContext());
                String textPromotion;
                // Invoice-level promotions are formatted with the name only. Item promotions show
                // their number and name, matching the numbers buildPromotionReceipts stored on the
                // detail rows.
                if (fPromotion.getEFooterPromotionReceiptType() == PromotionReceiptType.ORDER_OTHER) {
                    textPromotion = String.format(PrintFormatUtils.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_promotion_invoice,
                            "/"), fPromotion.getPromotionName());
                } else {
                    textPromotion = String.format(PrintFormatUtils.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(),
                            printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_promotion_item,
                            "/"), fPromotion.getNumPromotion(), fPromotion.getPromotionName());
                }
                textView.setText(textPromotion);
                addPromotionRow(textView);
            }
            if (hasCoupon) {
                TextView textView = new TextView(getContext());
                // The coupon code is upper-cased before formatting. This line takes the app string
                // directly, not the template-localized text.
                String textPromotion = String.format(getResources().getString(R.string.print_common_coupon_footer), coupon.getCouponCode().toUpperCase());
                textView.setText(textPromotion);
                addPromotionRow(textView);
            }
        }
    }

    /**
     * Shows the configured footer image when one loads and the show-image option is on. With QR
     * sharpening on, the image is sharpened and scaled to 400, and the original is kept if that
     * step returns null. Any exception is logged and leaves the image view as it was.
     */
    private void showQrFooter() {
        try {
            Bitmap bitmap = ImageHelper.loadFooterImage();
            if (printInfo.isSharpenQrCode()) {
                Bitmap bitmapAlpha = MISACommon.scaleBitmap(MISACommon.sharpenBitmap(bitmap), 400);
                if (bitmapAlpha != null) {
                    bitmap = bitmapAlpha;
                }
            }
            if (bitmap != null && printInfo.isShowImageFooter()) {
                ivQRCodeFooter.setVisibility(VISIBLE);
                ivQRCodeFooter.setImageBitmap(bitmap);
            } else {
                ivQRCodeFooter.setVisibility(GONE);
            }
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }

    /**
     * Shows the delivery-ordering QR code and its title only when the delivery permission and the
     * print option are both on and a code bitmap is created; otherwise both views are hidden.
     */
    private void showQrOrderDelivery5Food() {
        try {
            if (PermissionManager.getInstance().isDelivery5FoodEnabled() && printInfo != null && printInfo.isPrintQROrderDelivery5Food()) {
                Bitmap bitmap = MISACommon.createFiveFoodQrCode();
                if (bitmap != null) {
                    ivQRCodeOrderDelivery5Food.setVisibility(View.VISIBLE);
                    tvQRCodeOrderDelivery5FoodTitle.setVisibility(View.VISIBLE);
                    ivQRCodeOrderDelivery5Food.setImageBitmap(bitmap);
                } else {
                    ivQRCodeOrderDelivery5Food.setVisibility(View.GONE);
                    tvQRCodeOrderDelivery5FoodTitle.setVisibility(View.GONE);
                }
            } else {
                ivQRCodeOrderDelivery5Food.setVisibility(View.GONE);
                tvQRCodeOrderDelivery5FoodTitle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same pattern for the online-ordering QR code: the image and title are shown only when the
     * feature is in use, the print option is on and the bitmap is created.
     */
    private void showQrOrderOnline() {
        try {
            if (PermissionManager.getInstance().isOrderOnlineUsed() && printInfo != null && printInfo.isPrintQROrderOnline()) {
                Bitmap bitmap = MISACommon.createOrderOnlineQrCode();
                if (bitmap != null) {
                    ivQRCodeOrderOnline.setVisibility(View.VISIBLE);
                    ivQRCodeOrderOnline.setImageBitmap(bitmap);
                    tvQRCodeOrderOnlineTitle.setVisibility(View.VISIBLE);
                } else {
                    ivQRCodeOrderOnline.setVisibility(View.GONE);
                    tvQRCodeOrderOnlineTitle.setVisibility(View.GONE);
                }
            } else {
                ivQRCodeOrderOnline.setVisibility(View.GONE);
                tvQRCodeOrderOnlineTitle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows a bank-transfer QR block. The block starts hidden, and a payment QR string in the
     * wrapper takes precedence. Otherwise a Vietnam-only QR is built from the configured
     * beneficiary account, the invoice number and the amount to transfer.
     */
    private void showQrBankTransfer() {
        try {
            llQRTransferPayment.setVisibility(View.GONE);
            // The receipt of a QR payment shows the payment host's QR instead.
            if (printInfoWrapper.getQrPayment() != null) {
                // Returns even when the bitmap is null, so the account QR is not tried when the
                // wrapper carries a payment QR.
                Bitmap bitmap = MISACommon.createQrCode(printInfoWrapper.getQrPayment(), 300);
                if (bitmap != null) {
                    llQRTransferPayment.setVisibility(View.VISIBLE);
                    ivQRCodeTransferPayment.setImageBitmap(bitmap);
                }
                return;
            }
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && printInfo.isShowQRBankAccount() && printInfo.getBeneficialAccount() != null) {
                double transferAmount = 0.0;
                // On a finished invoice, the amount is the first card-type payment that has no
                // card id and is not an online-order payment. On a check bill, it is the remaining
                // amount. Example: a check bill with 150000 remaining encodes 150000.
                if (!printInfoWrapper.isCheckBill()) {
                    for (SAInvoicePayment item : payments) {
                        if (item.getEPaymentType() == InvoicePaymentType.CARD && item.getCardID() == null && !item.isPaymentOrderOnline()) {
                            transferAmount = item.getAmount();
                            break;
                        }
                    }
                } else {
                    transferAmount = invoice.getRemainAmount();
                }
                // A zero or negative amount prints no QR.
                if (transferAmount > 0) {
                    BankBeneficialAccount bankBeneficialAccount = printInfo.getBeneficialAccount();
                    Bitmap bitmap = MISACommon.createQrCode(bankBeneficialAccount.getQRString(invoice.getRefNo(), transferAmount), 300);
                    if (bitmap != null) {
                        llQRTransferPayment.setVisibility(View.VISIBLE);
                        ivQRCodeTransferPayment.setImageBitmap(bitmap);
                        tvBeneficialAccount.setText(bankBeneficialAccount.getName());
                        tvAccountNumber.setText(bankBeneficialAccount.getAccountNumber());
                        tvAccountHolder.setText(bankBeneficialAccount.getHolderName());
                        // The optional extra line is shown only when its trimmed text is not
                        // empty.
                        tvAdditionalInfo.setVisibility(!TextUtils.isEmpty(bankBeneficialAccount.getAdditionalInfo().trim()) ? VISIBLE : GONE);
                        tvAdditionalInfo.setText(bankBeneficialAccount.getAdditionalInfo().trim());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Writes the footer text and the Philippine extras. A draft with a pay footer configured uses
     * that footer and its bold setting; every other receipt uses the order footer. An empty chosen
     * text hides the footer line.
     */
    private void showFooter(PrintInfo printInfo) {
        if (printInfo == null) return;
        tvPrintFooter.setVisibility(VISIBLE);
        if (printInfoWrapper.isPrintDraft() && printInfo.hasPayFooter()) {
            tvPrintFooter.setText(printInfo.getPayFooter());
            tvPrintFooter.setTypeface(null, printInfo.isPayFooterStyle() ? Typeface.BOLD : Typeface.NORMAL);
            if (TextUtils.isEmpty(printInfo.getPayFooter())) {
                tvPrintFooter.setVisibility(GONE);
            }
        } else {
            tvPrintFooter.setText(printInfo.getOrderFooter());
            tvPrintFooter.setTypeface(null, printInfo.isOrderFooterStyle() ? Typeface.BOLD : Typeface.NORMAL);
            if (TextUtils.isEmpty(printInfo.getOrderFooter())) {
                tvPrintFooter.setVisibility(GONE);
            }
        }
        // Philippine receipts add the device supplier line when it has a value, plus the fixed
        // footer and the fill-by-hand block; other markets hide all three.
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            if (!MISACommon.isNullOrEmpty(invoice.getDeviceSupplier())) {
                tvDeviceSupplierInfo.setText(invoice.getDeviceSupplier());
                tvDeviceSupplierInfo.setVisibility(View.VISIBLE);
            } else {
                tvDeviceSupplierInfo.setVisibility(View.GONE);
            }
            tvPhilippinesFooter.setVisibility(View.VISIBLE);
            layoutFooterFillByHandPhilippines.setVisibility(View.VISIBLE);
        } else {
            tvDeviceSupplierInfo.setVisibility(View.GONE);
            tvPhilippinesFooter.setVisibility(View.GONE);
            layoutFooterFillByHandPhilippines.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites the footer titles with template- and language-aware text joined by "/". It is
     * called from applyPrintStyle after bindInvoiceFooter, so it replaces titles set there. Titles
     * not listed here, such as the promotion-by-invoice, other-amount and VAT titles, keep their
     * earlier text.
     */
    private void applyFooterLabels(PrintTemplate ePrintTemplate, DisplayLanguageType eDisplayLanguageType) {
        boolean is80 = ePrintTemplate == PrintTemplate.PRINT_TEMPLATE_3 || ePrintTemplate == PrintTemplate.PRINT_TEMPLATE_4;

        setLabelText(tvLabelMoney, ePrintTemplate, eDisplayLanguageType, R.string.print_common_amount, "/");
        setLabelText(tvPromotionMoneyReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_promotion_amount, "/");
        setLabelText(tvPromotionByItemTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_promotion_items_amount, "/");
        setLabelText(tvCouponTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_coupon_k58, "/");
        setLabelText(tvSubtotalAfterPromotionTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_subtotal_after_promotion_k58, "/");
        // Only templates 3 and 4 reset the service title, dropping the rate suffix bindAmounts
        // added; templates 1 and 2 keep it.
        if (is80) {
            setLabelText(tvServiceChangeReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_service_amount, "/");
        }

        setLabelText(tvDeliveryShipReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_delivery_amount, "/");
        setLabelText(tvTitlePreTax, ePrintTemplate, eDisplayLanguageType, R.string.print_common_before_vat, "/");
        setLabelText(tvLabelTotalMoney, ePrintTemplate, eDisplayLanguageType, R.string.print_common_total_amount, "/");
        setLabelText(tvDepositAmountReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_deposit_amount, "/");
        setLabelText(tvVoucherAmountReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_voucher, "/");

        setLabelText(tvCardAmountReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.invoice_detail_title_payment_card, "/");
        setLabelText(tvCashAmountReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_cash, "/");
        setLabelText(tvDebitAmountTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_debit, "/");
        setLabelText(tvReturnAmountTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_title_refunds, "/");
        setLabelText(tvUsePointAmountReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.use_point_label_print_point_stored_no_quote, "/");
        setLabelText(tvPointInitialTitle, ePrintTemplate, eDisplayLanguageType, R.string.use_point_label_print_point_initial_no_quote, "/");
        setLabelText(tvtvPointAddedTitle, ePrintTemplate, eDisplayLanguageType, R.string.use_point_label_print_point_added_no_quote, "/");
        setLabelText(tvPointUsedTitle, ePrintTemplate, eDisplayLanguageType, R.string.use_point_label_print_point_used_no_quote, "/");
        setLabelText(tvCurrentPointTitle, ePrintTemplate, eDisplayLanguageType, R.string.use_point_label_print_current_point_no_quote, "/");
        setLabelText(tvIgnoreCashTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_customer_ignore_express_cash, "/");

        // The print and phone rounding titles share one string; the tablet titles are not set
        // here.
        setLabelText(tvRoundAmountTitlePrint, ePrintTemplate, eDisplayLanguageType, R.string.phone_invoice_footer_round_amount, "/");
        setLabelText(tvRoundAmountTitle, ePrintTemplate, eDisplayLanguageType, R.string.phone_invoice_footer_round_amount, "/");
        setLabelText(tvRoundTotalAmountTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_money_after_round, "/");

        setLabelText(tvOrderPromotion, ePrintTemplate, eDisplayLanguageType, R.string.print_common_title_order_promotion, "/");
        setLabelText(tvBillNotVat, ePrintTemplate, eDisplayLanguageType, R.string.print_common_no_vat_message, "/");
        setLabelText(tvPoweredByCukCuk, ePrintTemplate, eDisplayLanguageType, R.string.powered_by_cukcuk, "/");


        setLabelText(tvExchange, ePrintTemplate, eDisplayLanguageType, R.string.phone_invoice_footer_convert_amount, "/");
    }

    /**
     * Fills the total and the payment rows: deposit, card, transfer, cash, voucher, debit,
     * online-paid and delivery discount, then the change, remaining, rounding and ignored-cash
     * rows. Sums by payment type are built from copies of the payments, so amount changes below
     * touch only the copies. It also adds to voucherAmount and membershipAmount, which
     * showExchangeAmounts and bindLoyaltyPoints read later.
     */
    private void bindPaymentAmounts() {
        try {
            double totalAmountPayment = totalAmount;
            double debitAmount = 0.0;
            double paidAmount;
            // With auto-rounding, the shown total leaves out the rounding amount. Example: a total
            // of 100000 with rounding 500 shows 99500.
            if (MISACommon.isAutoRoundingRemainAmount() && invoice.getRoundingAmount() != 0) {
                paidAmount = PreciseNumber.subtract(totalAmountPayment, invoice.getRoundingAmount()).getValue();
            } else {
                paidAmount = totalAmountPayment;
            }
            tvTotalMoney.setText(PrintFormatUtils.formatCurrencyWithOption(paidAmount, isWideTemplate()));
            double depositAmount = invoice.getDepositAmount();
            // The deposit row shows only for a positive deposit. The deposit is also checked
            // against the total before the cash row shows.
            if (invoice.getDepositAmount() > 0) {
                tvDepositAmountReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(depositAmount, isWideTemplate()));
                rlDepositAmountReceipt.setVisibility(VISIBLE);
            } else {
                rlDepositAmountReceipt.setVisibility(GONE);
            }
            if (payments != null && !payments.isEmpty()) {
                double cashAmount = 0.0;
                double cardAmount = 0.0;
                double transferAmount = 0.0;
                double totalAmountOnline = 0.0;
                List<SAInvoicePayment> listCardPayment = new ArrayList<>();
                List<SAInvoicePayment> listCashPayment = new ArrayList<>();
                SAInvoicePayment paymentOrderOnline = null;
                for (SAInvoicePayment payment : payments) {
                    SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                    // Working on a copy lets the cash amount be changed further down without
                    // touching the wrapper's payment list.
                    EntityMapper.copyProperties(saInvoicePayment, payment);
                    if (saInvoicePayment.getPaymentType() == InvoicePaymentType.CASH.getValue()) {
                        cashAmount += saInvoicePayment.getAmount();
                        listCashPayment.add(saInvoicePayment);
                    } else if (saInvoicePayment.getPaymentType() == InvoicePaymentType.CARD.getValue()) {
                        // A card-type payment with no card id counts as a transfer; one with an id
                        // counts as a card payment. Both stay in listCardPayment.
                        if (saInvoicePayment.getCardID() == null) {
                            transferAmount += saInvoicePayment.getAmount();
                        } else {
                            cardAmount += saInvoicePayment.getAmount();
                        }
                        listCardPayment.add(saInvoicePayment);
                    } else if (saInvoicePayment.getPaymentType() == InvoicePaymentType.DEBIT.getValue()) {
                        debitAmount += saInvoicePayment.getAmount();
                    } else if (saInvoicePayment.getPaymentType() == InvoicePaymentType.VOUCHER.getValue()) {
                        voucherAmount += saInvoicePayment.getAmount();
                    } else if (saInvoicePayment.getPaymentType() == InvoicePaymentType.MEMBERSHIP.getValue()) {
                        membershipAmount += saInvoicePayment.getAmount();
                    }
                    // On a check bill, an online-order payment is taken out of its card or
                    // transfer sum, shown on its own paid row, and dropped from the card detail
                    // list. Only this payment's own amount is subtracted, while the running online
                    // total feeds the paid row.
                    if (saInvoicePayment.isPaymentOrderOnline() && printInfoWrapper.isCheckBill()) {
                        // Example: on a check bill, an online card payment of 50000 with a card id
                        // adds 50000 to the online total and takes the card sum from 50000 back to
                        // 0.
                        totalAmountOnline += saInvoicePayment.getAmount();
                        if (saInvoicePayment.getCardID() == null) {
                            transferAmount -= saInvoicePayment.getAmount();
                        } else {
                            cardAmount -= saInvoicePayment.getAmount();
                        }
                        // Removes the copy added just above, so the card detail rows leave it out.
                        listCardPayment.remove(saInvoicePayment);
                        paymentOrderOnline = saInvoicePayment;
                    }
                }
                // paymentOrderOnline is the last online payment seen; its name labels the paid
                // row.
                if (totalAmountOnline > 0 && printInfoWrapper.isCheckBill()) {
                    tvPaymentAmount.setText(PrintFormatUtils.formatCurrencyWithOption(totalAmountOnline, isWideTemplate()));
                    tvPaymentLabel.setText(String.format("%s(%s)",
                            getResources().getString(R.string.delivery_booking_state_paid), paymentOrderOnline.getPaymentName()));
                    rlPaymentAmount.setVisibility(VISIBLE);
                }

                // The delivery-discount row is shown only in preview. Its title depends on whether
                // cash is received together with the promotion.
                if (preview && invoice.getDeliveryPromotionAmount() > 0) {
                    rlDeliveryDiscount.setVisibility(VISIBLE);
                    if (invoice.isReceiveCashWithPromotion()) {
                        tvDeliveryDiscountTitle.setText(getResources().getString(R.string.delivery_unpaid_promotion_amount_title));
                    } else {
                        tvDeliveryDiscountTitle.setText(getResources().getString(R.string.delivery_paid_promotion_amount_title));
                    }
                    tvDeliveryDiscountAmount.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getDeliveryPromotionAmount(), isWideTemplate()));
                } else {
                    rlDeliveryDiscount.setVisibility(GONE);
                }
                boolean isShowLnCardAmountReceiptDetail = false;
                if (cardAmount > 0) {
                    // In preview, a delivery promotion not received as cash is taken off this sum,
                    // and the result is floored at 0. Example: card 15000 with a promotion of
                    // 20000 shows 0. The transfer and cash sums follow the same rule below.
                    if (preview && invoice.getDeliveryPromotionAmount() > 0 && !invoice.isReceiveCashWithPromotion()) {
                        cardAmount -= invoice.getDeliveryPromotionAmount();
                        if (cardAmount < 0) {
                            cardAmount = 0;
                        }
                    }
                    tvCardAmountReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(cardAmount, isWideTemplate()));
                    rlCardAmountReceipt.setVisibility(VISIBLE);
                    // With card-info recognition allowed, the card detail rows go into
                    // lnCardAmountReceiptDetail through addCardDetailRows; otherwise llCardDetail
                    // gets them through addPaymentDetailRows.
                    isShowLnCardAmountReceiptDetail = PermissionManager.getInstance().isAllowRecognizeCardInfo();
                    if (!isShowLnCardAmountReceiptDetail) {
                        llCardDetail.setVisibility(VISIBLE);
                        addPaymentDetailRows(listCardPayment, InvoicePaymentType.CARD);
                    }
                } else {
                    rlCardAmountReceipt.setVisibility(GONE);
                    llCardDetail.setVisibility(GONE);
                }
                // the transfer row may already show the card detail rows
                boolean cardDetailShownWithTransfer = false;
                if (transferAmount > 0) {
                    if (preview && invoice.getDeliveryPromotionAmount() > 0 && !invoice.isReceiveCashWithPromotion()) {
                        transferAmount -= invoice.getDeliveryPromotionAmount();
                        if (transferAmount < 0) {
                            transferAmount = 0;
                        }
                    }
                    tvTransferAmountReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(transferAmount, isWideTemplate()));
                    rlTransferAmountReceipt.setVisibility(VISIBLE);
                    // With recognition on, the transfer row brings the card detail rows with it.
                    if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                        lnCardAmountReceiptDetail.setVisibility(VISIBLE);
                        addCardDetailRows(listCardPayment);
                        cardDetailShownWithTransfer = true;
                    }
                } else {
                    rlTransferAmountReceipt.setVisibility(GONE);
                }
                // Keeps addCardDetailRows to at most one call per pass. It is skipped if the
                // transfer branch already ran it, and called here when the card sum was positive
                // and recognition is on; in every other case the container is hidden.
                if (!cardDetailShownWithTransfer) {
                    if (!isShowLnCardAmountReceiptDetail) {
                        lnCardAmountReceiptDetail.setVisibility(View.GONE);
                    } else {
                        lnCardAmountReceiptDetail.setVisibility(View.VISIBLE);
                        addCardDetailRows(listCardPayment);
                    }
                }
                // The change (return amount) is added back so the cash row shows what was handed
                // over. Example: cash payments of 100000 with 50000 returned show 150000.
                cashAmount = PreciseNumber.add(cashAmount, invoice.getReturnAmount()).getValue();
                // The cash row shows only when cash is positive, the deposit does not exceed the
                // total in absolute value, and the invoice is paid, on debit, or laid out like the
                // phone invoice.
                if (cashAmount > 0 && Math.abs(depositAmount) <= Math.abs(totalAmount)
                        && (invoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT
                        || invoice.getEPaymentStatus() == InvoicePaymentStatus.PAID || printInfoWrapper.isFooterLikeInvoiceOnPhone())) {
                    if (preview && invoice.getDeliveryPromotionAmount() > 0 && !invoice.isReceiveCashWithPromotion()) {
                        cashAmount -= invoice.getDeliveryPromotionAmount();
                        if (cashAmount < 0) {
                            cashAmount = 0;
                        }
                    }
                    tvCashAmountReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(cashAmount, isWideTemplate()));
                    rlCashAmountReceipt.setVisibility(VISIBLE);
                    // Vietnamese receipts never show the cash detail container, though the detail
                    // rows are still added.
                    llCashDetail.setVisibility(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM ? GONE : VISIBLE);
                    // When change was given, the first cash payment copy is raised by the return
                    // amount and its foreign amount recomputed. Example: 100000 plus 50000
                    // returned at an exchange rate of 25000 gives 150000 and 6. A zero rate leaves
                    // the copy unchanged.
                    if (invoice.getReturnAmount() > 0 && !listCashPayment.isEmpty()) {
                        SAInvoicePayment payment = listCashPayment.get(0);
                        if (payment.getExchangeRate() != 0) {
                            double paymentAmount = PreciseNumber.add(payment.getAmount(), invoice.getReturnAmount()).getValue();
                            double convertAmout = PreciseNumber.divide(paymentAmount, payment.getExchangeRate()).getValue();
                            payment.setAmount(paymentAmount);
                            payment.setExchangeAmount(convertAmout);
                        }
                    }
                    addPaymentDetailRows(listCashPayment, InvoicePaymentType.CASH);
                } else {
                    rlCashAmountReceipt.setVisibility(GONE);
                    llCashDetail.setVisibility(View.GONE);
                }
                if (voucherAmount > 0) {
                    tvVoucherAmountReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(voucherAmount, isWideTemplate()));
                    rlVoucherAmountReceipt.setVisibility(VISIBLE);
                } else {
                    rlVoucherAmountReceipt.setVisibility(GONE);
                }
                if (debitAmount > 0) {
                    tvDebitAmount.setText(PrintFormatUtils.formatCurrencyWithOption(debitAmount, isWideTemplate()));
                    rlDebitAmount.setVisibility(VISIBLE);
                } else {
                    rlDebitAmount.setVisibility(GONE);
                }
            } else {
                // With no payments, every payment row is hidden.
                rlDebitAmount.setVisibility(GONE);
                rlVoucherAmountReceipt.setVisibility(GONE);
                rlCashAmountReceipt.setVisibility(GONE);
                rlCardAmountReceipt.setVisibility(GONE);
                rlTransferAmountReceipt.setVisibility(GONE);
                rlDeliveryDiscount.setVisibility(GONE);
            }
            // Finished invoices, and check bills laid out like the phone invoice, get the change,
            // ignored-cash, other-promotion and rounding rows. Other check bills show a single
            // remaining-amount row instead.
            if (!printInfoWrapper.isCheckBill() || printInfoWrapper.isFooterLikeInvoiceOnPhone()) {
                rlOtherAmount.setVisibility(GONE);
                rlReturnAmount.setVisibility(GONE);
                rlIgnoreCash.setVisibility(GONE);
                // The phone preview rounding block shows here; the rounded total is filled in only
                // for the phone-like layout and hidden otherwise.
                if (MISACommon.isAutoRoundingRemainAmount() && invoice.getRoundingAmount() != 0) {
                    llRoundAmountPreviewOnPhone.setVisibility(VISIBLE);
                    rlRoundAmount.setVisibility(VISIBLE);
                    if (printInfoWrapper.isFooterLikeInvoiceOnPhone()) {
                        tvRoundTotalAmount.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getRemainAmount(), isWideTemplate()));
                    } else {
                        rlRoundTotalAmount.setVisibility(GONE);
                    }
                    tvRoundAmount.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getRoundingAmount(), isWideTemplate()));
                } else {
                    llRoundAmountPreviewOnPhone.setVisibility(GONE);
                }
                // The change rows are skipped when part of the bill is on debit.
                if (debitAmount <= 0) {
                    double returnAmount = invoice.getReturnAmount();
                    double convertedAmount = invoice.getReturnMoneyConvertedAmount();
                    String code = invoice.getReturnMoneyCurrencyConvertCode();
                    if (returnAmount > 0) {
                        tvReturnAmount.setText(PrintFormatUtils.formatCurrencyWithOption(returnAmount, isWideTemplate()));
                        rlReturnAmount.setVisibility(VISIBLE);
                    } else {
                        rlReturnAmount.setVisibility(GONE);
                    }
                    // The converted change shows only with a currency code and both amounts
                    // positive. When isReturnMoneyCurrencyConvertCodeLakOrKhrNotMain is true the
                    // amount is formatted without decimals, otherwise as a foreign amount.
                    if (!MISACommon.isNullOrEmpty(code) && returnAmount > 0 && convertedAmount > 0) {
                        tvReturnConvertedAmount.setText(invoice.isReturnMoneyCurrencyConvertCodeLakOrKhrNotMain()
                                ? MISACommon.formatAmountWithoutDecimals(convertedAmount)
                                : MISACommon.formatForeignAmount(convertedAmount));
                        tvReturnConvertedAmountCode.setText(code);
                        tvReturnConvertedAmount.setVisibility(VISIBLE);
                        tvReturnConvertedAmountCode.setVisibility(VISIBLE);
                    } else {
                        tvReturnConvertedAmount.setVisibility(GONE);
                        tvReturnConvertedAmountCode.setVisibility(GONE);
                    }
                }
                // The ignored express cash taken from the details shows as its own row when
                // positive.
                if (expressCashDetail != null && expressCashDetail.getAmount() > 0) {
                    double ignoreCash = expressCashDetail.getAmount();
                    tvIgnoreCash.setText(PrintFormatUtils.formatCurrencyWithOption(ignoreCash, isWideTemplate()));
                    rlIgnoreCash.setVisibility(VISIBLE);
                }
                // A positive other-promotion amount prints under the ignore-pence title.
                if (invoice.getOtherPromotionAmount() > 0) {
                    double otherAmount = invoice.getOtherPromotionAmount();
                    String otherAmountText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_label_ignore_pence, "/");
                    tvOtherAmountTitle.setText(otherAmountText);
                    tvOtherAmount.setText(PrintFormatUtils.formatCurrencyWithOption(otherAmount, isWideTemplate()));
                    rlOtherAmount.setVisibility(VISIBLE);
                }
                // Check bills and drafts hide the printed rounding row. Other receipts go through
                // showRoundAmount, which also hides the phone preview block shown just above.
                if (printInfoWrapper.isCheckBill() || printInfoWrapper.isPrintDraft()) {
                    llRoundAmountPrint.setVisibility(View.GONE);
                } else {
                    showRoundAmount();
                }
            } else {
                // Remaining amount, less the rounding when auto-rounding applies. Example: 150000
                // remaining with 500 rounding shows 149500, and showRoundAmountOnPhoneOrTablet
                // fills the phone or tablet block.
                String otherAmountText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_remain_amount, "/");
                tvOtherAmountTitle.setText(otherAmountText);
                double otherAmount = invoice.getRemainAmount();
                if (MISACommon.isAutoRoundingRemainAmount() && invoice.getRoundingAmount() != 0) {
                    otherAmount = PreciseNumber.subtract(otherAmount, invoice.getRoundingAmount()).getValue();
                    showRoundAmountOnPhoneOrTablet();
                }
                tvOtherAmount.setText(PrintFormatUtils.formatCurrencyWithOption(otherAmount, isWideTemplate()));
                rlOtherAmount.setVisibility(VISIBLE);
                rlReturnAmount.setVisibility(GONE);
                rlIgnoreCash.setVisibility(GONE);
            }
        } catch (Exception ignored) {
            // Any failure is logged; rows already set keep their state.
            MISACommon.logException(ignored);
        }
    }

    /**
     * Electronic-invoice footer for Vietnam. It needs VAT/bill mode, the machine-publishing
     * permission and a VAT invoice record, and then either a preview or a released status. Each
     * buyer line appears only when it has a value; the series, number, code, transaction id and
     * the two fixed HTML texts are always written.
     */
    private void showVatInvoiceInfo() {
        VATSAInvoice vatInvoice = printInfoWrapper.getVATInvoice();
        if (vatInvoiceMode && PermissionManager.getInstance().isMachinePublishingForVietnam() && vatInvoice != null) {
            if (preview || EInvoiceReleaseStatus.getStatus(vatInvoice.getStatusReleaseEInvoice()).isReleasedState()) {
                llVATInvoiceFooter.setVisibility(VISIBLE);

                if (TextUtils.isEmpty(vatInvoice.getCustomerName())) {
                    llBuyerName.setVisibility(GONE);
                } else {
                    llBuyerName.setVisibility(VISIBLE);
                    tvBuyerName.setText(vatInvoice.getCustomerName());
                }

                if (TextUtils.isEmpty(vatInvoice.getAccountObjectIdentificationNumber())) {
                    llIdentificationNumber.setVisibility(GONE);
                } else {
                    llIdentificationNumber.setVisibility(VISIBLE);
                    tvIdentificationNumber.setText(vatInvoice.getAccountObjectIdentificationNumber());
                }

                if (TextUtils.isEmpty(vatInvoice.getCompanyName())) {
                    llCompanyName.setVisibility(GONE);
                } else {
                    llCompanyName.setVisibility(VISIBLE);
                    tvCompanyName.setText(vatInvoice.getCompanyName());
                }

                if (TextUtils.isEmpty(vatInvoice.getTaxCode())) {
                    llTaxCode.setVisibility(GONE);
                } else {
                    llTaxCode.setVisibility(VISIBLE);
                    tvTaxCode.setText(vatInvoice.getTaxCode());
                }

                if (TextUtils.isEmpty(vatInvoice.getCompanyAddress())) {
                    llCompanyAddress.setVisibility(GONE);
                } else {
                    llCompanyAddress.setVisibility(VISIBLE);
                    tvCompanyAddress.setText(vatInvoice.getCompanyAddress());
                }
                tvTemplateCode.setText(vatInvoice.getInvoiceSeries());
                tvVatRefNo.setText(vatInvoice.getEInvoiceNumber());
                tvTaxDivisionCode.setText(vatInvoice.getInvoiceCode());
                tvVatReceiptCode.setText(vatInvoice.getTransactionID());
                tvVatReceiptUrl.setText(Html.fromHtml(getResources().getString(R.string.issue_vat_invoice_print_receipt_url)));
                tvVatReceiptNote.setText(Html.fromHtml(getResources().getString(R.string.issue_vat_invoice_print_receipt_note)));
            } else {
                llVATInvoiceFooter.setVisibility(View.GONE);
            }
        } else {
            llVATInvoiceFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Footer pipeline. The rounding blocks and the online-paid row start hidden, so later steps
     * only need to show them. bindPaymentAmounts must come before bindLoyaltyPoints, which reads
     * membershipAmount. showPromotions reads footerPromotions, which refreshDetailList built
     * earlier. A failure in one step skips the remaining steps, leaving their views as the layout
     * set them.
     */
    private void bindInvoiceFooter(PrintInfo printInfo) {
        try {
            setVisibilityAll(GONE, llRoundAmountPreviewOnPhone, llRoundAmountPrint, llRoundAmountPreviewOnTablet, rlPaymentAmount);
            bindAmounts(printInfo);
            bindPaymentAmounts();
            showPromotions();
            showTaxForPhilippines();
            bindLoyaltyPoints();
            showFooter(printInfo);
            // A cached flag under "CACHE_HIDE_BILL_FOOTER" hides the powered-by line. When the
            // flag is absent it defaults to false, and the line shows.
            if (!CukcukCache.getInstance().getBooleanOrDefault("CACHE_HIDE_BILL_FOOTER", false)) {
                showPoweredBy();
            } else {
                tvPoweredByCukCuk.setVisibility(View.GONE);
            }
            showQrOrderDelivery5Food();
            showQrOrderOnline();
            showQrBankTransfer();
            showVatInvoiceInfo();
            showQrFooter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rewrites the header labels for templates 1 to 4, with "/" as the language separator. The
     * title logic mirrors setReceiptTitle and overwrites its text. It also sets the edit/cancel
     * row titles, replacing any that bindReceiptDetails set before.
     */
    private void bindReceiptLabels(PrintTemplate ePrintTemplate, DisplayLanguageType eDisplayLanguageType) {
        if (printInfoWrapper.isCheckBill() &&
                !printInfoWrapper.isPrintWhenDelivery() &&
                printInfoWrapper.getSendPrintType() != ESendType.SEND_VAT_INVOICE_VIETNAM_MARKET) {

            setLabelText(tvReceipt, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_draff, "/");
        } else {

            setLabelText(tvReceipt, ePrintTemplate, eDisplayLanguageType, R.string.print_common_bill_title, "/");
            if (printInfoWrapper.isPrintEditOrCancelInfo()) {
                if (!MISACommon.isNullOrEmpty(invoice.getReferenceRefID())) {
                    // Negative or cancelled referenced invoices get the cancel texts; other
                    // referenced invoices get the edit texts.
                    if (invoice.isNegativeInvoiceAmount() || invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                        setLabelText(tvReceipt, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_draff, "/");
                        setLabelText(tvEditOrCancelFromInvoiceTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_from_invoice, "/");
                        setLabelText(tvEditOrCancelFromInvoiceReasonTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_invoice_reason, "/");
                        setLabelText(tvEditOrCancelEmployeeTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_invoice_by_employee, "/");
                    } else {
                        setLabelText(tvReceipt, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_edit_draff, "/");
                        setLabelText(tvEditOrCancelFromInvoiceTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_edit_from_invoice, "/");
                        setLabelText(tvEditOrCancelFromInvoiceReasonTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_edit_invoice_reason, "/");
                        setLabelText(tvEditOrCancelEmployeeTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_edit_invoice_by_employee, "/");
                    }
                } else if (invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                    setLabelText(tvReceipt, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_draff, "/");
                    setLabelText(tvEditOrCancelFromInvoiceTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_from_invoice, "/");
                    setLabelText(tvEditOrCancelFromInvoiceReasonTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_invoice_reason, "/");
                    setLabelText(tvEditOrCancelEmployeeTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_invoice_by_employee, "/");
                }
            } else if (invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                setLabelText(tvReceipt, ePrintTemplate, eDisplayLanguageType, R.string.print_common_bill_title, "/");
                setLabelText(tvEditOrCancelFromInvoiceTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_from_invoice, "/");
                setLabelText(tvEditOrCancelFromInvoiceReasonTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_invoice_reason, "/");
                setLabelText(tvEditOrCancelEmployeeTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_invoice_cancel_invoice_by_employee, "/");
            }


            if (printInfoWrapper.getInvoice().getPrintCount() > 1 && MISACommon.dbOptionValues.isShowRePrintSAInvoice() && !preview) {
                setLabelText(tvReceipt, ePrintTemplate, eDisplayLanguageType, R.string.print_common_bill_reprint_title, "/");
            }
        }
        setLabelText(tvWaitingNumberTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_waiting_number_invoice, "/");
        setLabelText(tvReceiptDateTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_order_date, "/");
        setLabelText(tvReceiptTimeTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_order_hour, "/");

        setLabelText(tvReceiptDateInTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_order_date_in, "/");
        setLabelText(tvReceiptDateOutTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_order_date_out, "/");
        setLabelText(tvReceiptTableTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_table_name, "/");

        // K58 pages use the short label strings; every other page type uses the 80 variants.
        int resIdW = printInfo.getEPageType() == PageType.K58 ? R.string.print_common_waiter_employee : R.string.print_common_waiter_employee_80;
        setLabelText(tvOrderEmployeeTitle, ePrintTemplate, eDisplayLanguageType, resIdW, "/");

        int resIdC = printInfo.getEPageType() == PageType.K58 ? R.string.print_common_cashier : R.string.print_common_cashier_80;
        setLabelText(tvReceiptCashierTitle, ePrintTemplate, eDisplayLanguageType, resIdC, "/");

        int resIdD = printInfo.getEPageType() == PageType.K58 ? R.string.print_common_delivery_employee : R.string.print_common_delivery_employee_80;
        setLabelText(tvDeliveryNameTitle, ePrintTemplate, eDisplayLanguageType, resIdD, "/");

        setLabelText(tvCustomerReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_customer_name, "/");
        setLabelText(tvCustomerCardReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_customer_card, "/");
        setLabelText(tvTelephoneReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_customer_tel, "/");
        setLabelText(tvDeliveryDateReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_delivery_date, "/");
        setLabelText(tvDeliveryAddressReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_address, "/");
        setLabelText(tvNoteReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_request_description, "/");

        // Template 3 puts each whole localized header on one line. Other templates split it on "/"
        // into a main header and a sub-header line. Example: the text "A/B" gives header A and
        // sub-header B, while text without "/" sets only the header and leaves the sub-header as
        // it was. applyPrintStyle shows the sub-header row only for template 4.
        if (ePrintTemplate == PrintTemplate.PRINT_TEMPLATE_3) {
            setLabelText(tvHeaderItemName, ePrintTemplate, eDisplayLanguageType, R.string.print_common_header_item_name, "/");
            setLabelText(fragDetailBillTotalQuantity, ePrintTemplate,eDisplayLanguageType, R.string.print_common_header_quantity, "/");
            setLabelText(tvHeaderPrice, ePrintTemplate, eDisplayLanguageType, R.string.print_common_header_unit_price, "/");
            setLabelText(tvHeaderAmount, ePrintTemplate, eDisplayLanguageType, R.string.print_common_header_amount, "/");
        } else {
            String vietnamese = PrintFormatUtils.getLocalizedText(getContext(), ePrintTemplate, eDisplayLanguageType, R.string.print_common_header_item_name, "/");
            String[] splitString = vietnamese.split("/");
            tvHeaderItemName.setText(splitString[0]);
            if (vietnamese.contains("/")) {
                tvSubHeaderItemName.setText(splitString[1]);
            }
            String vietnameseQuantity = PrintFormatUtils.getLocalizedText(getContext(), ePrintTemplate, eDisplayLanguageType, R.string.print_common_header_quantity, "/");
            String[] splitStringQuantity = vietnameseQuantity.split("/");
            fragDetailBillTotalQuantity.setText(splitStringQuantity[0]);
            if (vietnameseQuantity.contains("/")) {
                tvSubHeaderQuantity.setText(splitStringQuantity[1]);
            }
            String vietnameseUnitPrice = PrintFormatUtils.getLocalizedText(getContext(), ePrintTemplate, eDisplayLanguageType, R.string.print_common_header_unit_price, "/");
            String[] splitStringUnitPrice = vietnameseUnitPrice.split("/");
            tvHeaderPrice.setText(splitStringUnitPrice[0]);
            if (vietnameseUnitPrice.contains("/")) {
                tvSubHeaderPrice.setText(splitStringUnitPrice[1]);
            }
            String vietnameseAmount = PrintFormatUtils.getLocalizedText(getContext(), ePrintTemplate, eDisplayLanguageType, R.string.print_common_header_amount, "/");
            String[] splitStringAmount = vietnameseAmount.split("/");
            tvHeaderAmount.setText(splitStringAmount[0]);
            if (vietnameseAmount.contains("/")) {
                tvSubHeaderAmount.setText(splitStringAmount[1]);
            }
        }

        setLabelText(tvVATInvoiceDateTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_order_date, "/");
        setLabelText(tvVATInvoiceFullRefNoTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_vat_invoice_full_ref_no, "/");
        setLabelText(tvVATInvoiceRefNoTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_vat_invoice_ref_no, "/");
        setLabelText(tvVATInvoiceCustomerReceiptTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_customer_name, "/");
        setLabelText(tvVATInvoiceTaxCodeTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_vat_invoice_tax_code, "/");
        setLabelText(tvVATInvoiceAddressTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_shipping_address, "/");
        setLabelText(tvVATInvoiceZipCodeTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_vat_invoice_zip_code, "/");
        setLabelText(tvVATInvoicePhoneTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_customer_tel, "/");
        setLabelText(tvPrintVATTaxCodeTitle, ePrintTemplate, eDisplayLanguageType, R.string.print_common_vat_invoice_restaurant_tax_code, "/");

    }

    /**
     * Header for the Thai VAT invoice: restaurant name, title, date and time, number, company tax
     * code and buyer block. It hides the receipt code and the order-type label used by the
     * ordinary header.
     */
    private void bindVatInvoiceHeader() {
        try {
            setVisibilityAll(VISIBLE, tvResName, llVATInvoiceTaxHeader);
            setVisibilityAll(GONE, tvReceiptCode, tvDeliveryReceipt);
            tvResName.setText(printInfo.getResName());
            setReceiptTitle();

            // The invoice date and time, each from its own helper, joined by a space.
            tvVATInvoiceReceiptDate.setText(String.format("%s %s", DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
            tvVATInvoiceRefNo.setText(invoice.getRefNo());

            // The print settings' tax code wins, and an empty one falls back to the stored print
            // tax code option. When both are empty, the tax code lines are hidden.
            String companyTaxCode = !TextUtils.isEmpty(printInfo.getCompanyTaxCode()) ? printInfo.getCompanyTaxCode() : MISACommon.dbOptionValues.getPrintTaxCode();
            if (!TextUtils.isEmpty(companyTaxCode)) {
                // Bold is applied as a span over the whole code, and the title typeface is
                // switched to match.
                if (printInfo.isBoldCompanyTaxCode()) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(companyTaxCode);
                    sb.setSpan(new StyleSpan(Typeface.BOLD), 0, companyTaxCode.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvPrintVATTaxCode.setText(sb);
                    tvPrintVATTaxCodeTitle.setTypeface(null, Typeface.BOLD);
                } else {
                    tvPrintVATTaxCode.setText(companyTaxCode);
                    tvPrintVATTaxCodeTitle.setTypeface(null, Typeface.NORMAL);
                }
                tvPrintVATTaxCodeTitle.setVisibility(VISIBLE);
                tvPrintVATTaxCode.setVisibility(VISIBLE);

            } else {
                tvPrintVATTaxCodeTitle.setVisibility(GONE);
                tvPrintVATTaxCode.setVisibility(GONE);
            }
            VATSAInvoice vatInvoice = printInfoWrapper.getVATInvoice();
            if (vatInvoice != null) {
                tvVATInvoiceFullRefNo.setText(vatInvoice.getFullReceiptNo());
                tvVATInvoiceCustomerReceipt.setText(vatInvoice.getCustomerName());
                tvVATInvoiceTaxCode.setText(vatInvoice.getTaxCode());
                // An empty address hides the whole row container, while a non-empty one shows the
                // value view inside it. The zip code and phone follow the same rule.
                if (!TextUtils.isEmpty(vatInvoice.getCompanyAddress())) {
                    tvVATInvoiceAddress.setVisibility(VISIBLE);
                    tvVATInvoiceAddress.setText(vatInvoice.getCompanyAddress());
                } else {
                    lnVATInvoiceAddress.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(vatInvoice.getZipCode())) {
                    tvVATInvoiceZipCode.setVisibility(VISIBLE);
                    tvVATInvoiceZipCode.setText(vatInvoice.getZipCode());
                } else {
                    lnVATInvoiceZipCode.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(vatInvoice.getTel())) {
                    tvVATInvoicePhone.setVisibility(VISIBLE);
                    tvVATInvoicePhone.setText(vatInvoice.getTel());
                } else {
                    lnVATInvoicePhone.setVisibility(GONE);
                }
            } else {
                MISACommon.setViewsVisibility(GONE, lnVATInvoiceAddress, lnVATInvoiceZipCode, lnVATInvoicePhone);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the ordinary receipt header: restaurant block, waiting and order numbers, title,
     * receipt code, edit/cancel info, order type, table, guests, staff, customer and delivery
     * data, note, reprint info and Philippine registration numbers. Each row is shown only when it
     * has a value and, for several rows, only when a print option allows it.
     */
    private void bindReceiptDetails(PrintInfo printInfo) {
        if (invoice == null) {
            return;
        }
        lvReceipt.setVisibility(View.VISIBLE);
        setInformationRestaurant(printInfo);

        // First pass at the waiting number. It needs the flag or the waiting-number permission and
        // a non-Thai receipt, and is set again further down together with its font size.
        if ((AppConfig.secondFlagEnabled || PermissionManager.getInstance().isWaitingNoTsForOther()) && !thaiMarket) {
            if (!TextUtils.isEmpty(invoice.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(VISIBLE);
                tvWaitingNumber.setText(invoice.getWaitingNumber());
            } else lnWaitingNumber.setVisibility(GONE);
        } else lnWaitingNumber.setVisibility(GONE);
        setReceiptTitle();
        // The receipt code is hidden for Thai receipts, for empty numbers and for numbers
        // containing "Temp"; Philippine receipts hide it again further down.
        if (thaiMarket || MISACommon.isNullOrEmpty(invoice.getRefNo()) || StringUtils.contains(invoice.getRefNo(), "Temp")) {
            tvReceiptCode.setVisibility(View.GONE);
        } else {
            tvReceiptCode.setText(String.format(PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_code_receipt, "/"), invoice.getRefNo()));
            tvReceiptCode.setVisibility(View.VISIBLE);
        }

        // The section starts hidden and is shown only for a referenced invoice or a cancelled one.
        // Then each of its three rows shows only when its own value is not empty.
        if (printInfoWrapper.isPrintEditOrCancelInfo()) {
            lnEditOrCancelInfo.setVisibility(GONE);
            String tvCancelOrEditInvoiceTitle = "", tvCancelOrEditInvoiceTitleFrom = "";
            String tvCancelOrEditInvoiceFromTitle = "";
            if (!MISACommon.isNullOrEmpty(invoice.getReferenceRefNo())) {
                lnEditOrCancelInfo.setVisibility(View.VISIBLE);
                if (invoice.isNegativeInvoiceAmount() || invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                    tvCancelOrEditInvoiceTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_from_invoice, "/");
                    tvCancelOrEditInvoiceTitleFrom = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_invoice_reason, "/");
                    tvCancelOrEditInvoiceFromTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_invoice_by_employee, "/");
                } else {
                    tvCancelOrEditInvoiceTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_edit_from_invoice, "/");
                    tvCancelOrEditInvoiceTitleFrom = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_edit_invoice_reason, "/");
                    tvCancelOrEditInvoiceFromTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_edit_invoice_by_employee, "/");
                }
            } else if (invoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                lnEditOrCancelInfo.setVisibility(View.VISIBLE);
                tvCancelOrEditInvoiceTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_from_invoice, "/");
                tvCancelOrEditInvoiceTitleFrom = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_invoice_reason, "/");
                tvCancelOrEditInvoiceFromTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_invoice_cancel_invoice_by_employee, "/");

            }

            if (lnEditOrCancelInfo.getVisibility() == View.VISIBLE) {
                if (!MISACommon.isNullOrEmpty(invoice.getReferenceRefNo())) {
                    lnEditOrCancelFromSource.setVisibility(View.VISIBLE);
                    tvEditOrCancelFromInvoiceTitle.setText(tvCancelOrEditInvoiceTitle);
                    tvEditOrCancelFromInvoice.setText(invoice.getReferenceRefNo() != null ? invoice.getReferenceRefNo() : "");
                } else {
                    lnEditOrCancelFromSource.setVisibility(View.GONE);
                }

                if (!MISACommon.isNullOrEmpty(invoice.getCancelReason())) {
                    lnReasonTitle.setVisibility(View.VISIBLE);
                    tvEditOrCancelFromInvoiceReasonTitle.setText(tvCancelOrEditInvoiceTitleFrom);
                    tvEditOrCancelFromInvoiceReason.setText(invoice.getCancelReason() != null ? invoice.getCancelReason() : "");
                } else {
                    lnReasonTitle.setVisibility(View.GONE);
                }
                if (!MISACommon.isNullOrEmpty(invoice.getCancelBy())) {
                    lnEditOrCancelBy.setVisibility(View.VISIBLE);
                    tvEditOrCancelEmployeeTitle.setText(tvCancelOrEditInvoiceFromTitle);
                    tvEditOrCancelEmployee.setText(invoice.getCancelBy() != null ? invoice.getCancelBy() : "");
                } else {
                    lnEditOrCancelBy.setVisibility(View.GONE);
                }
            }
        } else lnEditOrCancelInfo.setVisibility(GONE);
        // Delivery and take-away add a bracketed order-type label, and at-restaurant hides it. Any
        // other order type leaves the label as the layout has it.
        switch (invoice.getEOrderType()) {
            case DELIVERY: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                String delivery = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.common_delivery, "/");
                tvDeliveryReceipt.setText(String.format("(%s)", delivery));
            }
            break;
            case BRING_HOME: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                String take_away = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.common_take_away, "/");
                tvDeliveryReceipt.setText(String.format("(%s)", take_away));
            }
            break;
            case AT_RESTAURANT: {
                tvDeliveryReceipt.setVisibility(View.GONE);
            }
            break;
        }
        // With the option to serve by waiting number on, the large font goes to the waiting number
        // when there is one, otherwise to the order number. Example: waiting number 12 and order
        // number A5 make 12 large and A5 normal; an empty waiting number makes A5 large.
        boolean showBigToOrderNo = printInfo.isUseOrderWaitingNoToServe();
        if ((AppConfig.secondFlagEnabled || PermissionManager.getInstance().isWaitingNoTsForOther()) && !thaiMarket) {
            if (!TextUtils.isEmpty(invoice.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(VISIBLE);
                tvWaitingNumber.setText(invoice.getWaitingNumber());
                if (showBigToOrderNo) {
                    lnWaitingNumber.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
                    showBigToOrderNo = false;
                } else {
                    lnWaitingNumber.setGravity(Gravity.START);
                    tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                            printInfo.getEPageType() == PageType.K58 ? R.dimen.font_content_invoice_receipt_k58 : R.dimen.font_content_invoice_receipt_k80)
                    );
                }
            } else {
                lnWaitingNumber.setVisibility(GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(invoice.getOrderNo())) {
            lnOrderNo.setVisibility(VISIBLE);
            tvOrderNo.setText(invoice.getOrderNo());
            if (showBigToOrderNo) {
                lnOrderNo.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                tvOrderNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
            } else {
                lnOrderNo.setGravity(Gravity.START);
                tvOrderNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                        printInfo.getEPageType() == PageType.K58 ? R.dimen.font_content_invoice_receipt_k58 : R.dimen.font_content_invoice_receipt_k80)
                );
            }
        } else {
            lnOrderNo.setVisibility(GONE);
        }
        // Subclass rows go between the order number and the table row.
        addExtraInfoRows();
        if (!TextUtils.isEmpty(invoice.getTableName())) {
            tvReceiptTable.setText(invoice.getTableNameShowed());
            lnReceiptTable.setVisibility(VISIBLE);
        } else lnReceiptTable.setVisibility(GONE);
        if (invoice.getNumberOfPeople() > 0) {
            tvGuessQuantity.setText(String.valueOf(invoice.getNumberOfPeople()));
            // The guest count is written whenever it is positive, but the row shows only when the
            // print option asks for it.
            lnGuessQuantity.setVisibility(printInfo.isDisplayGuessQuantity() ? VISIBLE : GONE);
        } else lnGuessQuantity.setVisibility(GONE);
        if (invoice.getFullName() != null) {
            tvReceiptCashier.setText(invoice.getFullName());
            lnReceiptCashier.setVisibility(VISIBLE);
        } else lnReceiptCashier.setVisibility(GONE);
        if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
            tvDeliveryName.setText(invoice.getDeliveryEmployeeName());
            lnDeliveryName.setVisibility(VISIBLE);
        } else {
            lnDeliveryName.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(invoice.getWaiterEmployeeName());
            // The waiter, customer, member level and phone rows also depend on their print
            // options.
            lnOrderEmployee.setVisibility(printInfo.hasService() ? VISIBLE : GONE);
        } else lnOrderEmployee.setVisibility(GONE);
        if (!TextUtils.isEmpty(invoice.getCustomerName())) {
            tvCustomerReceipt.setText(invoice.getCustomerName());
            lnCustomerReceipt.setVisibility(printInfo.hasCusInfo() ? VISIBLE : GONE);
        } else {
            lnCustomerReceipt.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(invoice.getMemberLevelName())) {
            tvCustomerCardReceipt.setText(invoice.getMemberLevelName());
            lnCustomerCardReceipt.setVisibility(printInfo.hasCusInfo() ? VISIBLE : GONE);
        } else {
            lnCustomerCardReceipt.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(invoice.getCustomerTel())) {
            tvTelephoneReceipt.setText(invoice.getCustomerTel());
            lnTelephoneReceipt.setVisibility(printInfo.hasCusInfo() ? VISIBLE : GONE);
        } else {
            lnTelephoneReceipt.setVisibility(GONE);
        }

        // The delivery date prints as the date followed by the time in brackets.
        if (invoice.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)",
                    DateTimeUtils.formatDateWithPattern(invoice.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(invoice.getShippingAddress())) {
            tvDeliveryAddressReceipt.setText(invoice.getShippingAddress());
            lnDeliveryAddressReceipt.setVisibility(VISIBLE);
        } else {
            lnDeliveryAddressReceipt.setVisibility(GONE);
        }

        // The partner order code needs both the print option and a value.
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(invoice.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(VISIBLE);
            tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(GONE);
        }

        // The stored description wins; without one, the payment note parts are joined. The note
        // never prints for an invoice that references another one.
        String description = invoice.getSADescription();
        if (TextUtils.isEmpty(description)) {
            description = PaymentBusiness.joinNoteParts(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
        }
        if (printInfo.isDisplayBillNote() && !TextUtils.isEmpty(description) && MISACommon.isNullOrEmpty(invoice.getReferenceRefID())) {
            tvNoteReceipt.setText(description);
            lnNoteReceipt.setVisibility(VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(GONE);
        }

        // Reprint info, meaning the print time and the printing employee, each behind its own
        // option; shown only for reprints (count above 1) outside preview.
        if (invoice.getPrintCount() > 1 && MISACommon.dbOptionValues.isShowRePrintSAInvoice() && !preview) {
            if (MISACommon.dbOptionValues.isShowTimeRePrintSAInvoice()) {
                llDatePrint.setVisibility(VISIBLE);
                // The time shown is the current moment, printed as date then time.
                tvDatePrintContent.setText(String.format("%s %s", DateTimeUtils.formatDateWithPattern(DateTimeUtils.getCurrentGmtDate()), DateTimeUtils.formatWithConfiguredPattern(DateTimeUtils.getCurrentGmtDate())));
            } else {
                llDatePrint.setVisibility(GONE);
            }
            if (MISACommon.dbOptionValues.isShowEmployeeRePrintSAInvoice() && MISACommon.getCachedEmployee() != null) {
                llAccountPrint.setVisibility(VISIBLE);
                tvAccountPrintContent.setText(MISACommon.getCachedEmployee().getFullName());
            } else {
                llAccountPrint.setVisibility(GONE);
            }
        } else {
            llDatePrint.setVisibility(GONE);
            llAccountPrint.setVisibility(GONE);
        }
        // Philippines information
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            tvReceiptCode.setVisibility(View.GONE);
            // The registration line joins the localized title and getVATREGTINCode directly, with
            // no separator.
            if (!MISACommon.isNullOrEmpty(invoice.getVATREGTINCode())) {
                String businessIDText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.vat_reg_tin_title, "/");
                businessIDText += invoice.getVATREGTINCode();
                tvBusinessID.setText(businessIDText);
                tvBusinessID.setVisibility(View.VISIBLE);
            } else {
                tvBusinessID.setVisibility(View.GONE);
            }
            layoutRegisterTaxInfoPhilippines.setVisibility(View.VISIBLE);
            // trường hợp tạm tính occheck và đang in tạm tính => không hiển thị reciept + or
            if (printInfoWrapper.isCheckBill() && printInfoWrapper.isPrintDraft()) {
                // Philippine receipts show the MIN, serial and register numbers below, each only
                // when present.
                lnReceiptNumber.setVisibility(View.GONE);
                lnORNumber.setVisibility(View.GONE);
            } else if (!MISACommon.isNullOrEmpty(invoice.getRefNo())) {
                tvReceiptNumber.setText(invoice.getRefNo());
                lnReceiptNumber.setVisibility(View.VISIBLE);
                // OR number shows the same receipt number
                tvOrNumber.setText(invoice.getRefNo());
                lnORNumber.setVisibility(View.VISIBLE);
            } else {
                lnReceiptNumber.setVisibility(View.GONE);
                lnORNumber.setVisibility(View.GONE);
            }
            if (!MISACommon.isNullOrEmpty(invoice.getMINCode())) {
                tvMINNumber.setText(invoice.getMINCode());
                lnMINNumber.setVisibility(View.VISIBLE);
            } else {
                lnMINNumber.setVisibility(View.GONE);
            }
            if (!MISACommon.isNullOrEmpty(invoice.getSerialNumber())) {
                tvSerialNumber.setText(invoice.getSerialNumber());
                lnSerialNumber.setVisibility(View.VISIBLE);
            } else {
                lnSerialNumber.setVisibility(View.GONE);
            }
            if (!MISACommon.isNullOrEmpty(invoice.getRegisterNumber())) {
                tvRegisterNumber.setText(invoice.getRegisterNumber());
                lnRegisterNumber.setVisibility(View.VISIBLE);
            } else {
                lnRegisterNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the promotion list first, because buildPromotionReceipts stores promotion numbers on
     * the detail rows. Then it hands the grouped details to the adapter and refreshes it. A
     * failure is logged.
     */
    private void refreshDetailList() {
        try {
            footerPromotions = buildPromotionReceipts(invoiceDetails);
            receiptAdapter.addAll(mySaInvoiceDetails);
            receiptAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }

    /**
     * Used for edited cancelled invoices: copies missing data into the invoice from the order, the
     * employee record and the customer. Shipping address, service employee, request description,
     * cashier name, phone, address and member level are filled only when empty. Payment notes
     * overwrite whenever the order has them, and the joined description is always replaced when an
     * order is given.
     */
    private void fillInvoiceFromOrder(SAInvoice saInvoice, Order order, Customer customer, List<SAInvoicePayment> payments) {
        try {
            if (order != null) {
                if (MISACommon.isNullOrEmpty(saInvoice.getShippingAddress()) && !MISACommon.isNullOrEmpty(order.getShippingAddress()))
                    saInvoice.setShippingAddress(order.getShippingAddress());
                if (MISACommon.isNullOrEmpty(saInvoice.getServiceEmployeeName()) && !MISACommon.isNullOrEmpty(order.getEmployeeName()))
                    saInvoice.setServiceEmployeeName(order.getEmployeeName());
                if (MISACommon.isNullOrEmpty(saInvoice.getRequestDescription()) && !MISACommon.isNullOrEmpty(order.getPaymentDescription()))
                    saInvoice.setRequestDescription(order.getPaymentDescription());
                if (!TextUtils.isEmpty(order.getPaymentNote()))
                    saInvoice.setPaymentNote(order.getPaymentNote());
                if (!TextUtils.isEmpty(order.getPaymentNoteDetail()))
                    saInvoice.setPaymentNoteDetail(order.getPaymentNoteDetail());
                saInvoice.setSADescription(PaymentBusiness.joinNoteParts(order.getPaymentNote(), order.getPaymentNoteDetail(), order.getPaymentDescription()));
            }
            if (MISACommon.isNullOrEmpty(saInvoice.getFullName()) && !MISACommon.isNullOrEmpty(saInvoice.getEmployeeID())) {
                // The cashier name is looked up by employee id in the local database.
                Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(saInvoice.getEmployeeID());
                if (employee != null)
                    saInvoice.setFullName(employee.getFullName());
            }
            if (customer != null) {
                if (MISACommon.isNullOrEmpty(saInvoice.getTel())) saInvoice.setTel(customer.getTel());
                if (MISACommon.isNullOrEmpty(saInvoice.getAddress())) saInvoice.setAddress(customer.getAddress());
                if (MISACommon.isNullOrEmpty(saInvoice.getMemberLevelName()))
                    saInvoice.setMemberLevelName(customer.getMemberLevelName());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Restaurant block at the top. Thai receipts use the company name and info from the print
     * settings, falling back to stored options when empty; other receipts use the restaurant name
     * and address. Bold comes from the company settings for the Thai send type and from the
     * restaurant style settings otherwise.
     */
    private void setInformationRestaurant(PrintInfo printInfo) {
        String S_RESNAME = "";
        String S_ADDRESS = "";
        if (thaiMarket) {
            S_ADDRESS = TextUtils.isEmpty(printInfo.getCompanyInfo()) ? MISACommon.dbOptionValues.getPrintRestaurantInfoVAT() : printInfo.getCompanyInfo();
            S_RESNAME = TextUtils.isEmpty(printInfo.getCompanyName()) ? MISACommon.dbOptionValues.getPrintHeadquarters() : printInfo.getCompanyName();
        } else {
            S_RESNAME = printInfo.getResName();
            S_ADDRESS = printInfo.getResAddress();
        }
        boolean rsBold = printInfoWrapper.getSendPrintType() == ESendType.SEND_VAT_INVOICE_THAI_MARKET ? printInfo.isBoldCompanyName() : printInfo.isResNameStyle();
        boolean addrBold = printInfoWrapper.getSendPrintType() == ESendType.SEND_VAT_INVOICE_THAI_MARKET ? printInfo.isBoldCompanyInfo() : printInfo.isResAddressStyle();

        if (!TextUtils.isEmpty(S_RESNAME)) {
            tvRestaurantNameReceipt.setText(S_RESNAME);
            tvRestaurantNameReceipt.setVisibility(View.VISIBLE);
            tvRestaurantNameReceipt.setTypeface(null, rsBold ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            tvRestaurantNameReceipt.setVisibility(GONE);
        }
    
        // The seller tax code line needs VAT/bill mode and a VAT invoice with a non-null code.
        if (vatInvoiceMode && printInfoWrapper.getVATInvoice() != null && printInfoWrapper.getVATInvoice().getSellerTaxCode() != null) {
            tvSellerTaxCode.setVisibility(View.VISIBLE);
            String text = String.format(PrintFormatUtils.getLocalizedText(getContext(),
                    printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.label_vat_invoice_customer_tax,
                    "/"), printInfoWrapper.getVATInvoice().getSellerTaxCode());
            tvSellerTaxCode.setText(text);
        } else {
            tvSellerTaxCode.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(S_ADDRESS)) {
            tvAddressReceipt.setText(S_ADDRESS);
            tvAddressReceipt.setVisibility(View.VISIBLE);
            tvAddressReceipt.setTypeface(null, addrBold ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            tvAddressReceipt.setVisibility(GONE);
        }

        tvTelephoneRestaurantReceipt.setVisibility(View.GONE);
        // The logo location picks the image view, and any value other than top, left or right uses
        // the bottom one. applyLogo runs after the name and address are set, so any hiding or
        // realigning it does is what remains.
        switch (printInfo.getLogoLocation()) {
            case TOP: {
                applyLogo(printInfo, imgLogoTop);
                break;
            }
            case LEFT: {
                applyLogo(printInfo, imgLogoLeft);
                break;
            }
            case RIGHT: {
                applyLogo(printInfo, imgLogoRight);
                break;
            }
            default: {
                applyLogo(printInfo, imgLogoBottom);
                break;
            }
        }
    }

    /**
     * Copies data from the wrapper into fields, and removes the express-cash row before grouping
     * so it never appears among the items. If a step throws, the exception is logged and later
     * fields stay unset. For example, a null detail list fails in extractExpressCashDetail and
     * leaves payments and coupon null.
     */
    private void initFromWrapper(PrintInfoWrapper printInfoWrapper) {
        try {
            // Branches are decoded with Gson from the JSON cached under "Cache_ListBranch"; the
            // anonymous TypeToken subclass keeps the generic list type.
            String branchesJson = CukcukCache.getInstance().getString("Cache_ListBranch");
            if (branchesJson != null) {
                Type typeOfT = new TypeToken<List<Branch>>() {
                }.getType();
                branches = GsonHelper.getInstance().fromJson(branchesJson, typeOfT);
            }
            printInfo = printInfoWrapper.getPrintInfo();
            invoice = printInfoWrapper.getInvoice();
            invoiceDetails = printInfoWrapper.getListDetail();
            extractExpressCashDetail(invoiceDetails);
            // Grouping runs after the express-cash removal, so the adapter never lists that row.
            mySaInvoiceDetails = PrintFormatUtils.groupChildDetails(invoiceDetails);
            payments = printInfoWrapper.getListPayment();
            // Gaps are filled from the order and customer only for edited cancelled invoices.
            if (printInfoWrapper.isEditInvoiceCancelled()) {
                Customer customer = printInfoWrapper.getCustomer();
                Order order = printInfoWrapper.getOrder();
                fillInvoiceFromOrder(invoice, order, customer, payments);
            }
            coupon = printInfoWrapper.getInvoiceCoupon();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupExtras() {}

    /**
     * Last step of loadInvoice: styles the receipt for the printer and writes the template labels.
     * Only Bluetooth and Wi-Fi connections with the default output type switch to dotted
     * separators and enable translateView; other connection types leave useDefaultPrint false.
     */
    private void applyPrintStyle() {
        switch (printInfo.getEConnectType()) {
            case BLUETOOTH:
            case WIFI: {
                useDefaultPrint = printInfo.getEPrintType() == PrintOutputType.PRINT_DEFAULT;
                if (printInfo.getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                    viewLineTotalMoney.setBackgroundResource(R.drawable.line_dotted_gray);
                    viewSeparatorPromotion.setBackgroundResource(R.drawable.line_dotted_gray);
                    fragLayoutTitleListview.setBackgroundResource(R.drawable.bg_border_dotted);
                }
                break;
            }
        }
        // translateView runs on the whole tree here, and again after templates 1 to 4 have
        // rewritten their labels, so the new texts pass through it too.
        if (useDefaultPrint)
            PrintFormatUtils.translateView(lnRoot);
        PrintTemplate template = printInfo.getEPrintTemplate();
        boolean is58 = template == PrintTemplate.PRINT_TEMPLATE_1
                || template == PrintTemplate.PRINT_TEMPLATE_2;
        boolean is80 = template == PrintTemplate.PRINT_TEMPLATE_3
                || template == PrintTemplate.PRINT_TEMPLATE_4;
        // Templates other than 1 to 4 keep the labels already bound.
        if (is58 || is80) {
            bindReceiptLabels(template, printInfo.getEPrintDisplayLanguageType());
            applyFooterLabels(template, printInfo.getEPrintDisplayLanguageType());
            if (useDefaultPrint)
                PrintFormatUtils.translateView(lnRoot);
        }
        lnSubHeader.setVisibility(printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_4 ? VISIBLE : GONE);
        // Runs after applyFooterLabels, because it appends the main currency code to the total
        // label's current text.
        showExchangeAmounts();
    }

    /**
     * Shows the rounding amount and the remaining amount in the phone block (phone-like footer) or
     * else the tablet block, hiding the other blocks. Without auto-rounding, or with zero
     * rounding, both preview blocks are hidden.
     */
    private void showRoundAmountOnPhoneOrTablet() {
        try {
            //Nếu là điện thoại hoặc máy tính bảng
            if (MISACommon.isAutoRoundingRemainAmount() && invoice.getRoundingAmount() != 0) {
                if (printInfoWrapper.isFooterLikeInvoiceOnPhone()) {
                    llRoundAmountPreviewOnPhone.setVisibility(View.VISIBLE);
                    llRoundAmountPrint.setVisibility(View.GONE);
                    llRoundAmountPreviewOnTablet.setVisibility(View.GONE);
                    double roundAmount = invoice.getRoundingAmount();
                    double roundTotalAmount = invoice.getRemainAmount();

                    tvRoundAmount.setText(PrintFormatUtils.formatAmountWithDecimals(roundAmount, isWideTemplate()));
                    tvRoundTotalAmount.setText(PrintFormatUtils.formatCurrencyWithOption(roundTotalAmount, isWideTemplate()));
                } else {
                    llRoundAmountPreviewOnTablet.setVisibility(View.VISIBLE);
                    llRoundAmountPrint.setVisibility(View.GONE);
                    llRoundAmountPreviewOnPhone.setVisibility(View.GONE);
                    double roundAmount = invoice.getRoundingAmount();
                    double roundTotalAmount = invoice.getRemainAmount();
                    tvRoundAmountOnTablet.setText(PrintFormatUtils.formatAmountWithDecimals(roundAmount, isWideTemplate()));
                    tvRoundTotalAmountOnTablet.setText(PrintFormatUtils.formatCurrencyWithOption(roundTotalAmount, isWideTemplate()));
                }
            } else {
                llRoundAmountPreviewOnPhone.setVisibility(View.GONE);
                llRoundAmountPreviewOnTablet.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }

    /**
     * Adds currency-converted amounts when converters are configured. The base is the total less
     * vouchers (floored at 0), then less the deposit and membership payments. Example: total
     * 300000, vouchers 50000, deposit 100000 and membership 0 give 150000, which converts to 6 at
     * a rate of 25000. A base of 0 or below hides all exchange rows.
     */
    private void showExchangeAmounts() {
        try {
            List<CurrencyConverterModel> list = MISACommon.dbOptionValues.getCurrencyConverter();
            String tvLabelTotalMoneyText = tvLabelTotalMoney.getText().toString();
            if (list != null && list.size() > 0) {
                // The total label gets the main currency in brackets, appended to the text
                // applyFooterLabels set.
                tvLabelTotalMoney.setText(String.format("%s (%s)",
                        tvLabelTotalMoneyText, MISACommon.dbOptionValues.getMainCurrency()));
                double amountReceipt = PreciseNumber.subtract(totalAmount, voucherAmount).getValue();
                if (amountReceipt < 0) {
                    amountReceipt = 0;
                }
                amountReceipt = PreciseNumber.subtract(amountReceipt, invoice.getDepositAmount()).getValue();
                amountReceipt = PreciseNumber.subtract(amountReceipt, membershipAmount).getValue();
                if (amountReceipt > 0) {
                    // trường hợp tạm tính occheck
                    if (printInfoWrapper.isCheckBill() && printInfoWrapper.isPrintDraft() && !printInfoWrapper.isFooterLikeInvoiceOnPhone()) {
                        tvExchange.setVisibility(View.GONE);
                        addCheckBillExchange(amountReceipt, list);
                    } else {
                        tvExchange.setVisibility(View.VISIBLE);
                        addInvoiceExchange(amountReceipt, list);
                    }
                } else {// không có quy đổi tiền
                    layoutReceivableForExchange.setVisibility(View.GONE);
                    lnTotalMoneyExchangeForInvoice.setVisibility(View.GONE);
                    lnTotalMoneyExchangeForCheckBillForTab.setVisibility(View.GONE);
                }
            } else { // không có quy đổi tiền
                layoutReceivableForExchange.setVisibility(View.GONE);
                lnTotalMoneyExchangeForInvoice.setVisibility(View.GONE);
                lnTotalMoneyExchangeForCheckBillForTab.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }

    /**
     * Adds one inflated row per currency to the check-bill exchange block: the remaining-amount
     * title with the currency id, and the base divided by that currency's rate. A rate of zero or
     * below gets a generic title and a zero amount. The isKhrOrLakNotMain flag selects the plain
     * amount formatter over the currency one.
     */
    private void addCheckBillExchange(double amountReceipt, List<CurrencyConverterModel> listC) {
        try {
            lnTotalMoneyExchangeForCheckBillForTab.setVisibility(View.VISIBLE);
            String tvLabelTotalMoneyExchangeText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_remain_amount, "/");

            for (CurrencyConverterModel currency : listC) {
                // Inflated without a parent, so the row root's layout attributes are not applied
                // when the row is added below.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_print, null);
                TextView tvLabel = view.findViewById(R.id.tvLabelTotalMoneyExchange);
                TextView tvTotalExchange = view.findViewById(R.id.tvTotalMoneyExchange);

                double exchangeRate = currency.getExchangeRate();
                if (exchangeRate > 0) {
                    tvLabel.setText(String.format("%s (%s)", tvLabelTotalMoneyExchangeText,
                            currency.getCurrencyID()));
                    if (currency.isKhrOrLakNotMain()) {
                        tvTotalExchange.setText(
                                PrintFormatUtils.formatAmountWithOption(
                                        PreciseNumber.divide(amountReceipt, exchangeRate).getValue(),
                                        isWideTemplate()));
                    } else {
                        tvTotalExchange.setText(
                                PrintFormatUtils.formatCurrencyWithOption(
                                        PreciseNumber.divide(amountReceipt, exchangeRate).getValue(),
                                        isWideTemplate()));
                    }
                } else {
                    tvLabel.setText(getContext().getString(R.string.phone_invoice_footer_convert_amount));
                    if (currency.isKhrOrLakNotMain()) {
                        tvTotalExchange.setText(
                                PrintFormatUtils.formatAmount(0.0));
                    } else {
                        tvTotalExchange.setText(
                                PrintFormatUtils.formatCurrency(0.0));
                    }
                }
                lnTotalMoneyExchangeForCheckBillForTab.addView(view);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Philippine tax summary: VATable sales, VAT excluding PWD, VAT-exempt sales, and zero-rated
     * sales, which always print as 0.
     */
    private void showTaxForPhilippines() {
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            lnTaxForPhilippines.setVisibility(View.VISIBLE);
            tvVATableSale.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getTotalAmountForTax(), isWideTemplate()));
            tvVATAmountPhilippines.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getTotalTaxNotPWD(), isWideTemplate()));
            tvVATExemptSales.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getTotalAmountExemptTax(), isWideTemplate()));
            tvZeroRatedSales.setText(PrintFormatUtils.formatCurrencyWithOption(0.0, isWideTemplate()));
        } else {
            lnTaxForPhilippines.setVisibility(View.GONE);
        }
    }

    /**
     * Exchange block for finished invoices. When the base is less than the full total, the
     * receivable row with the main-currency base is shown. Each currency row is titled
     * currency/main currency and holds the base divided by that currency's rate; a rate of zero or
     * below gets a generic title and a zero amount.
     */
    private void addInvoiceExchange(double amountReceipt2, List<CurrencyConverterModel> listC) {
        try {
            lnTotalMoneyExchangeForInvoice.setVisibility(View.VISIBLE);
            // Compared exactly as doubles. Example: a total of 300000 with no vouchers, deposit or
            // membership gives an equal base, so the receivable row stays hidden.
            boolean isFullPrice = totalAmount == amountReceipt2;
            String tvLabelTotalMoneyExchangeText = "";
            if (isFullPrice)
                tvLabelTotalMoneyExchangeText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_total_amount, "/");
            else
                tvLabelTotalMoneyExchangeText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_remain_amount, "/");
            if (!isFullPrice) {
                layoutReceivableForExchange.setVisibility(View.VISIBLE);
                tvTotalAmountReceivableForExchange.setText(PrintFormatUtils.formatCurrency(amountReceipt2));
            }
            tvExchange.setVisibility(listC.size() == 0 ? View.GONE : View.VISIBLE);
            for (CurrencyConverterModel currency : listC) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_print_new, null);
                TextView tvChange = view.findViewById(R.id.tvLabelTotalMoneyExchange);
                TextView tvChangeValue = view.findViewById(R.id.tvTotalMoneyExchange);
                double exchangeRate = currency.getExchangeRate();
                // Example: a base of 150000 at a rate of 25000 shows 6, formatted according to
                // isKhrOrLakNotMain.
                if (exchangeRate > 0) {
                    tvChange.setText(String.format("%s/%s", currency.getCurrencyID(), MISACommon.dbOptionValues.getMainCurrency()));
                    if (currency.isKhrOrLakNotMain()) {
                        tvChangeValue.setText(PrintFormatUtils.formatAmountWithOption(PreciseNumber.divide(amountReceipt2, exchangeRate).getValue(), isWideTemplate()));
                    } else {
                        tvChangeValue.setText(PrintFormatUtils.formatCurrencyWithOption(PreciseNumber.divide(amountReceipt2, exchangeRate).getValue(), isWideTemplate()));
                    }
                } else {
                    tvChange.setText(getContext().getString(R.string.phone_invoice_footer_convert_amount));
                    if (currency.isKhrOrLakNotMain()) {
                        tvChangeValue.setText(PrintFormatUtils.formatAmount(0.0));
                    } else {
                        tvChangeValue.setText(PrintFormatUtils.formatCurrency(0.0));
                    }
                }
                lnTotalMoneyExchangeForInvoice.addView(view);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the fixed VAT rows when bindTaxTotals is not used. With the many-rates permission and
     * option both on, it builds per-rate rows and returns early. Otherwise it falls through to a
     * single VAT row or an after-VAT row, plus the PLT row for Cambodia.
     */
    private void showVatBreakdown(List<SAInvoiceDetail> listDetail) {
        List<TaxWrapper> taxWrapperList;
        // Philippine invoices build wrappers with buildTaxWrappers; other markets group them with
        // groupTaxWrappers.
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            taxWrapperList = PaymentBusiness.buildTaxWrappers(invoice, listDetail, false);
        } else {
            taxWrapperList = PaymentBusiness.groupTaxWrappers(invoice, listDetail);
        }
        boolean useManyVatRate = PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate();
        if (useManyVatRate) {
            final List<SAInvoiceDetail> noTaxDetail = PaymentBusiness.collectUntaxedDetails(invoice, listDetail);
            // The break right after remove ends the loop before the iterator advances again, so
            // only the first zero-rate group is dropped and no ConcurrentModificationException is
            // raised.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                // remove taxrate = 0 item
                for (TaxWrapper taxWrapper : taxWrapperList) {
                    if (taxWrapper.getTax().getTaxRate() != null && taxWrapper.getTax().getTaxRate() == 0.0) {
                        taxWrapperList.remove(taxWrapper);
                        break;
                    }
                }
            }
            if (!taxWrapperList.isEmpty()) {
                // With one rate and no untaxed items there are no per-rate lines, only the
                // before-VAT total. That total is shown only when it differs from the after-tax
                // amount and VAT is positive.
                if (taxWrapperList.size() == 1 && noTaxDetail.isEmpty()) {
                    lnBeforeVATDetail.removeAllViews();
                    tvTotalAmountBFVAT.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getTotalAmountBeforeVAT(), isWideTemplate()));
                    if (invoice.getAmountAfterTax() == invoice.getTotalAmountBeforeVAT() || !(invoice.getVATAmount() > 0)) {
                        rlTotalAmountBFVAT.setVisibility(View.GONE);
                    } else {
                        rlTotalAmountBFVAT.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With several rates or untaxed items, one pre-tax line is added per rate with
                    // the rate in its title, and wrappers without a rate are skipped. Example:
                    // rates 8 and 10 with pre-tax sums of 100000 and 50000 add two lines.
                    lnBeforeVATDetail.removeAllViews();
                    rlTotalAmountBFVAT.setVisibility(VISIBLE);
                    for (TaxWrapper taxWrapper : taxWrapperList) {
                        if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null) {
                            continue;
                        }
                        List<SAInvoiceDetail> listDetails = taxWrapper.getSAInvoiceDetail();
                        if (listDetails != null && !listDetails.isEmpty() && taxWrapper.getTax() != null) {
                            double sumPreAmount = 0;
                            for (SAInvoiceDetail item : listDetails) {
                                sumPreAmount += item.getPreTaxAmount();
                            }
                            String valueVAT = String.format(PrintFormatUtils.getLocalizedText(getContext(),
                                            printInfo.getEPrintTemplate(),
                                            printInfo.getEPrintDisplayLanguageType(),
                                            R.string.provisional_title_before_vat_percent,
                                            "/"),
                                    MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()));

                            addAmountRow(sumPreAmount, valueVAT);
                        }
                    }
                    // Untaxed items get one extra line under the not-apply-tax-rate title.
                    if (noTaxDetail != null && !noTaxDetail.isEmpty()) {
                        PreciseNumber sumPreAmountNotApplyRate = PreciseNumber.of(0.0);
                        for (SAInvoiceDetail x : noTaxDetail) {
                            int index = PaymentBusiness.findPromotionDetailIndex(x, listDetail);
                            SAInvoiceDetail objectDetail = index == -1 ? null : listDetail.get(index);
                            double oldTotalAmount = objectDetail == null ? 0 : objectDetail.getAmount();
                            double sumOtherAmount = invoice.getTotalItemAmount();
                            double percent = PreciseNumber.divide(invoice.getPromotionAmount(), sumOtherAmount).times(PreciseNumber.subtract(x.getAmount(), oldTotalAmount).getValue()).getValue();
                            PreciseNumber.subtract(x.getAmount(), oldTotalAmount).minus(percent).getValue();
                            sumPreAmountNotApplyRate.plus(x.getPreTaxAmount());
                        }
                        String valueVat = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.provisional_title_not_apply_tax_rate, "/");
                        addAmountRow(sumPreAmountNotApplyRate.getValue(), valueVat);
                    }
                    // Cambodia adds the positive PLT amount as another line.
                    if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                        if (invoice.getPLTAmount() > 0) {
                            String valuePLT = PrintFormatUtils.getLocalizedText(getContext(),
                                    printInfo.getEPrintTemplate(),
                                    printInfo.getEPrintDisplayLanguageType(),
                                    R.string.label_plt, "/");
                            addAmountRow(invoice.getPLTAmount(), valuePLT);
                        }
                    }
                    // The container shows only if at least one line was added.
                    if (lnBeforeVATDetail.getChildCount() > 0) {
                        lnBeforeVATDetail.setVisibility(VISIBLE);
                    } else {
                        lnBeforeVATDetail.setVisibility(GONE);
                    }
                }
                lnAfterVATDetail.removeAllViews();
                // nhiều mức thue
                if (taxWrapperList.size() > 1) {
                    // The single VAT row gives way to one line per rate through addVatRateRow and
                    // a total equal to the invoice VAT. With no VAT, every before/after row and
                    // container is hidden.
                    rlVatTax.setVisibility(View.GONE);
                    if (invoice.getVATAmount() > 0) {
                        for (TaxWrapper taxWrapper : taxWrapperList) {
                            PreciseNumber sumAmountAfter = PreciseNumber.of(0.0);
                            if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null) {
                                continue;
                            }
                            List<SAInvoiceDetail> listDetails = taxWrapper.getSAInvoiceDetail();
                            if (listDetails != null && !listDetails.isEmpty() && taxWrapper.getTax() != null) {
                                for (SAInvoiceDetail item : listDetails) {
                                    sumAmountAfter.plus(item.getTaxAmount());
                                }
                                addVatRateRow(taxWrapper, sumAmountAfter.getValue());
                            }
                        }
                        tvTotalAmountAFVAT.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getVATAmount(), isWideTemplate()));
                        rlTotalAmountAFVAT.setVisibility(VISIBLE);

                        if (lnAfterVATDetail.getChildCount() > 0) {
                            lnAfterVATDetail.setVisibility(VISIBLE);
                        } else {
                            lnAfterVATDetail.setVisibility(GONE);
                        }
                    } else {
                        rlTotalAmountBFVAT.setVisibility(GONE);
                        rlTotalAmountAFVAT.setVisibility(GONE);
                        lnAfterVATDetail.setVisibility(GONE);
                        lnBeforeVATDetail.setVisibility(GONE);
                    }
                } else if (taxWrapperList.size() == 1) { // 1 mức thuế
                    // With one rate, the after-VAT row shows the tax summed over that rate's
                    // details, titled with the rate when it is above 0. A sum of 0 or below hides
                    // the whole tax block.
                    lnAfterVATDetail.setVisibility(GONE);
                    rlVatTax.setVisibility(View.GONE);
                    tvTotalAmountVATTitle.setVisibility(View.VISIBLE);
                    TaxWrapper taxWrapper = taxWrapperList.get(0);
                    if (taxWrapper != null) {
                        Double rate = taxWrapper.getTax().getTaxRate();
                        if (rate != null) {
                            List<SAInvoiceDetail> listDetails = taxWrapper.getSAInvoiceDetail();
                            PreciseNumber sumAmountAfter = PreciseNumber.of(0.0);
                            if (listDetails != null && !listDetails.isEmpty()) {
                                for (SAInvoiceDetail item : listDetails) {
                                    sumAmountAfter.plus(item.getTaxAmount());
                                }
                                double dblAmount = sumAmountAfter.getValue();
                                if (dblAmount > 0) {
                                    rlTotalAmountAFVAT.setVisibility(VISIBLE);
                                    tvTotalAmountAFVAT.setText(PrintFormatUtils.formatCurrencyWithOption(dblAmount, isWideTemplate()));
                                    String valueVAT = PrintFormatUtils.getLocalizedText(getContext(),
                                            printInfo.getEPrintTemplate(),
                                            printInfo.getEPrintDisplayLanguageType(),
                                            R.string.provisional_title_vat_amount,
                                            "/");
                                    if (rate > 0) {
                                        valueVAT = String.format("%s (%s%%)", valueVAT, MISACommon.formatCoefficient(rate));
                                    }
                                    tvTotalAmountVATTitle.setText(valueVAT);
                                } else {
                                    rlTotalAmountAFVAT.setVisibility(GONE);
                                    lnTotalAmountBeforeVatAndVat.setVisibility(GONE);
                                }
                            }
                        }
                    } else {
                        rlTotalAmountAFVAT.setVisibility(GONE);
                        lnTotalAmountBeforeVatAndVat.setVisibility(GONE);
                    }
                }
                // Applied last, so it overrides the earlier before-VAT choices: in Vietnam with
                // prices before tax, the before-VAT lines and total are hidden; in every other
                // case they are shown.
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && !PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    lnBeforeVATDetail.setVisibility(GONE);
                    rlTotalAmountBFVAT.setVisibility(GONE);
                } else {
                    lnBeforeVATDetail.setVisibility(VISIBLE);
                    rlTotalAmountBFVAT.setVisibility(VISIBLE);
                }
                // Returning here skips the PLT and single-rate logic below.
                return;
            } else {
                rlTotalAmountAFVAT.setVisibility(GONE);
                rlVatTax.setVisibility(GONE);
            }
        }

        // Fallback path, reached without the many-rates setup or when that setup produced an empty
        // list.
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && invoice.getPLTAmount() > 0) {
            rlPLTTax.setVisibility(VISIBLE);
            tvPLTTax.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getPLTAmount(), isWideTemplate()));
        } else {
            rlPLTTax.setVisibility(GONE);
        }
        boolean isRequestVat = PermissionManager.getInstance().isApplyManyVATRateForInventory() && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0;
        boolean showTotalAmountBeforeVatAndVatArea = invoice.getVATAmount() > 0 || isRequestVat;
        // The tax block shows when VAT is positive, or when tax is requested at zero VAT under the
        // per-item permission; its per-rate containers are then hidden.
        if (!showTotalAmountBeforeVatAndVatArea) {
            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
        } else {
            lnBeforeVATDetail.setVisibility(GONE);
            lnAfterVATDetail.setVisibility(GONE);
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                boolean isHasHighRate = false;
                if (taxWrapperList != null) {
                    for (TaxWrapper taxWrapper : taxWrapperList) {
                        // Double.compare gives a positive result only for a rate above 0, so this
                        // flags any positive rate. Without one, and with the many-rates option on,
                        // the tax block is hidden.
                        if (taxWrapper.getTax().getTaxRate() != null
                                && Double.compare(taxWrapper.getTax().getTaxRate(), 0.0) >= 1) {
                            isHasHighRate = true;
                        }
                    }
                }
                if (!isHasHighRate && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                    lnTotalAmountBeforeVatAndVat.setVisibility(GONE);
                    return;
                }
                rlVatTax.setVisibility(View.GONE);
                rlTotalAmountAFVAT.setVisibility(View.VISIBLE);
                // Unless prices include VAT, the PLT amount is taken out. Example: VAT 10000 and
                // PLT 2000 show 8000.
                double vatAmount = invoice.isInventoryItemUnitPriceIncludedVAT() ? invoice.getVATAmount() : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue();
                tvTotalAmountAFVAT.setText(PrintFormatUtils.formatCurrencyWithOption(vatAmount, isWideTemplate()));
                String valueVAT = PrintFormatUtils.getLocalizedText(
                        getContext(),
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.provisional_title_vat_amount,
                        "/"
                );
                if (MISACommon.dbOptionValues.isHasApplyManyVATRate() && invoice.getVATRate() > 0) {
                    valueVAT = String.format("%s (%s%%)", valueVAT, MISACommon.formatCoefficient(invoice.getVATRate()));
                }
                tvTotalAmountVATTitle.setText(valueVAT);
            } else {
                // Without the per-item permission, the single VAT row shows the invoice VAT, with
                // the rate appended when it is positive.
                rlVatTax.setVisibility(View.VISIBLE);
                rlTotalAmountAFVAT.setVisibility(View.GONE);
                tvVatTax.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getVATAmount(), isWideTemplate()));
                String valueVAT = PrintFormatUtils.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.provisional_fee_vat,
                        "/");
                if (invoice.getVATRate() > 0) {
                    valueVAT = String.format("%s (%s%%)", valueVAT, MISACommon.formatCoefficient(invoice.getVATRate()));
                }
                tvVatTaxTitle.setText(valueVAT);
            }
        }
    }

    /**
     * Adds one after-VAT line for a rate. showVatBreakdown passes the wrapper and its tax sum only
     * when there are several rates and the invoice VAT is positive.
     */
    protected abstract void addVatRateRow(TaxWrapper taxWrapper, double aDouble);

    /**
     * Adds one row per wrapper during bindTaxTotals, after clearTaxRows and before the exempt, PLT
     * and total rows.
     */
    public abstract void addTaxWrapperRow(TaxWrapper taxWrapper);

    /**
     * Adds the VAT-exempt row; called with a positive amount, or with a negative one on a
     * cancelled invoice.
     */
    public abstract void addTaxExemptRow(double amount);

    /**
     * Adds the PLT row with its amount and the VAT on it; called only for Cambodia when the PLT
     * amount is positive.
     */
    public abstract void addPltTaxRow(double pltAmount, double vatPltAmount);

    /**
     * Receives the accumulated pre-tax and tax totals as the last call of bindTaxTotals.
     */
    public abstract void showTaxTotals(double totalBeforeTax, double totalTax);

    /**
     * Clears earlier tax rows. It is called once, before any row is added, and only when there are
     * wrappers.
     */
    public abstract void clearTaxRows();

    /**
     * Last call of the constructor, after the views are bound and the data fields filled, and
     * before this class binds any content.
     */
    public abstract void setupSubclassViews();

    /**
     * Builds the tax block through the subclass hooks, for per-item rates with VAT-inclusive
     * prices. The totals add each wrapper's pre-tax and tax amounts, then the exempt sales on the
     * pre-tax side and the PLT on both sides. Example: wrappers of 100000/10000 and 50000/4000,
     * exempt sales of 20000, and PLT 5000 with 500 VAT give 175000 and 14500. With no wrappers,
     * the block stays as bindAmounts emptied it.
     */
    private void bindTaxTotals(SAInvoice invoice, List<SAInvoiceDetail> details) {


        List<TaxWrapper> taxWrappers = PaymentBusiness.buildTaxWrappersForPermission(invoice, details);
        if (taxWrappers == null || taxWrappers.isEmpty()) {
            return;
        }

        clearTaxRows();
        double totalBeforeTax = 0;
        double totalTax = 0;
        for (TaxWrapper taxWrapper : taxWrappers) {
            Pair2<Double, Double> total = taxWrapper.getTotalPreTaxAndTaxAmount();
            totalBeforeTax = PreciseNumber.add(totalBeforeTax, total.first).getValue();
            totalTax = PreciseNumber.add(totalTax, total.second).getValue();
            addTaxWrapperRow(taxWrapper);
        }

        if (invoice.getTotalAmountExemptTax() > 0 || (invoice.isCancelInvoice() && invoice.getTotalAmountExemptTax() < 0)) {
            addTaxExemptRow(invoice.getTotalAmountExemptTax());
            // Rounded after the exempt amount is added; the other sums stay unrounded.
            totalBeforeTax = MISACommon.roundAmount(PreciseNumber.add(totalBeforeTax, invoice.getTotalAmountExemptTax()).getValue());
        }

        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && this.invoice.getPLTAmount() > 0) {
            addPltTaxRow(this.invoice.getPLTAmount(), this.invoice.getVATPLTAmount());
            totalBeforeTax = PreciseNumber.add(totalBeforeTax, this.invoice.getPLTAmount()).getValue();
            totalTax = PreciseNumber.add(totalTax, this.invoice.getVATPLTAmount()).getValue();
        }

        showTaxTotals(totalBeforeTax, totalTax);

    }

    /**
     * Numbers the promotions used on the invoice and stamps each detail with its number for the
     * item list. A detail joins an existing entry only through a matching non-empty promotion id,
     * so each discounted or invited row without an id gets its own number. An invoice-level
     * promotion, found by id or name, comes last as an order entry. Example: rows with P1, a plain
     * row, P1 again and an id-less discount, plus an invoice promotion, get 1, none, 1 and 2, and
     * the invoice entry gets 3. A null list returns null.
     */
    private List<FooterPromotionReceipt> buildPromotionReceipts(List<SAInvoiceDetail> details) {
        if (details == null) {
            return null;
        }

        List<FooterPromotionReceipt> list = new ArrayList<>();
        int i = 1;

        for (SAInvoiceDetail detail : details) {
            // rows without a promotion id count only when they are a discounted or invited item
            if (TextUtils.isEmpty(detail.getPromotionID())
                    && detail.getEPromotionTypeSAInvoiceDetail() != InvoiceDetailPromotionType.DISCOUNT_ITEM
                    && detail.getEPromotionTypeSAInvoiceDetail() != InvoiceDetailPromotionType.INVITED) {
                continue;
            }

            boolean matched = false;

            for (FooterPromotionReceipt promotion : list) {
                boolean sameId = !TextUtils.isEmpty(detail.getPromotionID())
                        && TextUtils.equals(promotion.getPromotionID(), detail.getPromotionID());

                if (sameId) {
                    detail.setNumPromotion(promotion.getNumPromotion());
                    matched = true;
                    break;
                }
            }

            if (matched) {
                continue;
            }

            FooterPromotionReceipt newPromotion = new FooterPromotionReceipt();
            newPromotion.setNumPromotion(i);
            newPromotion.setFooterPromotionReceiptType(detail.getPromotionType());
            newPromotion.setPromotionID(detail.getPromotionID());
            newPromotion.setPromotionName(detail.getPromotionName());
            detail.setNumPromotion(i);
            i++;
            list.add(newPromotion);
        }

        // The invoice entry takes the next number, but no detail is stamped with it.
        if (!TextUtils.isEmpty(invoice.getPromotionID()) || !TextUtils.isEmpty(invoice.getPromotionName())) {
            FooterPromotionReceipt invoicePromotion = new FooterPromotionReceipt();
            invoicePromotion.setNumPromotion(i);
            invoicePromotion.setEFooterPromotionReceiptType(PromotionReceiptType.ORDER_OTHER);
            invoicePromotion.setPromotionID(invoice.getPromotionID());
            invoicePromotion.setPromotionName(invoice.getPromotionName());
            list.add(invoicePromotion);
        }

        return list;
    }

    //region Gap de cho lop con override
    protected abstract void addExtraInfoRows();

    /**
     * Called first in bindAmounts, before any built-in amount row is filled, and only when there
     * is an invoice.
     */
    protected abstract void addAmountRows();

    /**
     * Adds one pre-tax line from showVatBreakdown (per rate, untaxed items or PLT), with a title
     * that is already localized.
     */
    protected abstract void addAmountRow(double amount, String title);

    /**
     * Receives a ready TextView for each promotion or coupon line from showPromotions.
     */
    protected abstract void addPromotionRow(TextView textView);

    /**
     * Called only when the coupon discount is positive, before the coupon amount text is written.
     */
    protected abstract void addCouponRow();

    /**
     * Receives the card-type payments, without check-bill online payments, when card-info
     * recognition is allowed; bindPaymentAmounts calls it at most once per pass.
     */
    protected abstract void addCardDetailRows(List<SAInvoicePayment> listCard);

    /**
     * Receives the card payments with type CARD when recognition is off, or the cash payment
     * copies with type CASH when the cash row is shown; the first cash copy may already include
     * the change.
     */
    protected abstract void addPaymentDetailRows(List<SAInvoicePayment> listCard, InvoicePaymentType paymentType);

    /**
     * Layout inflated by the constructor; it must contain every id bound above.
     */
    protected abstract int getInvoiceLayoutResId();

    /**
     * Template 1 is the only narrow one; every other template value counts as wide for amount
     * formatting.
     */
    protected boolean isWideTemplate() {
        return printInfo.getEPrintTemplate() != PrintTemplate.PRINT_TEMPLATE_1;
    }
    //endregion

    protected void setLabelText(TextView textView, PrintTemplate ePrintTemplate, DisplayLanguageType eDisplayLanguageType, int i, String s) {
        // Localizes the string through PrintFormatUtils with the given template, language and
        // separator.
        textView.setText(PrintFormatUtils.getLocalizedText(
                getContext(), ePrintTemplate, eDisplayLanguageType, i, s
        ));
    }

    public abstract int getInvoiceWidth();

    public boolean isPreview() {
        return preview;
    }

    /**
     * Affects only binding done after the call; rows already filled are not redrawn.
     */
    public void setPreview(boolean b) {
        preview = b;
    }

    /**
     * Fills the whole receipt once the constructor has prepared the data. Order matters: headers
     * first, then the detail list (which numbers the promotions), then the totals, then the footer
     * that reads those totals, and last the styling and template labels that overwrite earlier
     * titles. Nothing happens without an invoice, and any exception is logged, leaving later steps
     * undone.
     */
    protected void loadInvoice() {
        try {
            if (invoice != null) {
                receiptAdapter = new PrintInvoiceProvisionalReceiptAdapter(getContext(), printInfo, false);
                lvReceipt.setAdapter(receiptAdapter);
                // Thai receipts swap the ordinary header for the VAT header. The restaurant block
                // is filled on both paths; on the ordinary path, bindReceiptDetails fills it.
                if (thaiMarket) {
                    llVATInvoiceHeader.setVisibility(View.VISIBLE);
                    llInvoiceHeader.setVisibility(View.GONE);
                    setInformationRestaurant(printInfo);
                    bindVatInvoiceHeader();
                } else {
                    bindReceiptDetails(printInfo);
                    setVisibilityAll(GONE, tvResName, llVATInvoiceTaxHeader);
                }
                refreshDetailList();
                computeTotalAmount();
                bindInvoiceFooter(printInfo);
                applyPrintStyle();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Searches from the end and removes only the last express-cash row, keeping its id and amount
     * in expressCashDetail; when there is none, the field keeps its current value.
     */
    private void extractExpressCashDetail(List<SAInvoiceDetail> invoiceDetails) {
        for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
            SAInvoiceDetail item = invoiceDetails.get(i);
            if (item.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                expressCashDetail = new SAInvoiceDetail();
                expressCashDetail.setRefDetailID(invoiceDetails.get(i).getRefDetailID());
                expressCashDetail.setAmount(invoiceDetails.get(i).getAmount());
                invoiceDetails.remove(i);
                break;
            }
        }
    }

    /**
     * Sets the after-tax subtotal to the sum of item amounts, then derives totalAmount. For a
     * non-negative total, a positive express-cash amount is subtracted; otherwise a positive
     * other-promotion amount is added. Negative totals mirror this with negative amounts.
     * Examples: total 100000 with express cash 5000 gives 95000; total 100000 with no express cash
     * and other promotion 2000 gives 102000; total -100000 with express cash -5000 gives -95000.
     */
    private void computeTotalAmount() {
        if (invoice == null) return;
        if (invoice.getTotalAmount() >= 0) {
            invoice.setAmountAfterTax(PaymentBusiness.sumItemAmount(invoiceDetails));
            totalAmount = invoice.getTotalAmount();
            if (expressCashDetail != null && expressCashDetail.getAmount() > 0) {
                totalAmount -= expressCashDetail.getAmount();
            } else {
                if (invoice.getOtherPromotionAmount() > 0) {
                    totalAmount += invoice.getOtherPromotionAmount();
                }
            }
        } else {
            invoice.setAmountAfterTax(PaymentBusiness.sumItemAmount(invoiceDetails));
            totalAmount = invoice.getTotalAmount();
            if (expressCashDetail != null && expressCashDetail.getAmount() < 0) {
                totalAmount -= expressCashDetail.getAmount();
            } else {
                if (invoice.getOtherPromotionAmount() < 0) {
                    totalAmount += invoice.getOtherPromotionAmount();
                }
            }
        }
    }

    /**
     * Loyalty rows, shown when membership is enabled or the external membership option is on. The
     * point-payment line needs used points and the membership payment sum from bindPaymentAmounts.
     * The point summary shows only on finished invoices that ask for it.
     */
    void bindLoyaltyPoints() {
        if (PermissionManager.getInstance().isMemberShipEnabled() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            if (invoice.getUsedPoint() > 0 && membershipAmount > 0) {
                String textFormat = PrintFormatUtils.getLocalizedText(
                        getContext(),
                        printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.use_point_label_use_point_with_quantity_separate,
                        "/"
                );
                tvUsePointTitle.setText(String.format(textFormat, MISACommon.formatPoint(invoice.getUsedPoint())));
                tvUsePointAmount.setText(MISACommon.formatAmount(membershipAmount));
                relUsePointAmountDraftReceipt.setVisibility(View.VISIBLE);
            } else {
                relUsePointAmountDraftReceipt.setVisibility(View.GONE);
            }
            if (!printInfoWrapper.isCheckBill()) {
                if (invoice.isVisiblePointInfoPaymentFooter()) {
                    tvPointInitial.setText(MISACommon.formatPoint(invoice.getAvailablePoint()));
                    tvPointAdded.setText(MISACommon.formatPoint(invoice.getAddPoint()));
                    tvPointUsed.setText(MISACommon.formatPoint(invoice.getUsedPoint()));
                    relUsePointAdded.setVisibility(invoice.getAddPoint() > 0 ? View.VISIBLE : View.GONE);
                    // The current balance is available points plus added points minus used points,
                    // floored at 0. Example: 120 + 15 − 50 gives 85, and 120 + 15 − 200 gives 0.
                    int currentPoint = invoice.getAvailablePoint() + invoice.getAddPoint() - invoice.getUsedPoint();
                    if (currentPoint < 0) currentPoint = 0;
                    tvCurrentPoint.setText(MISACommon.formatPoint(currentPoint));
                    lnUsePointAmountReceipt.setVisibility(View.VISIBLE);
                } else {
                    lnUsePointAmountReceipt.setVisibility(View.GONE);
                }
            } else {
                lnUsePointAmountReceipt.setVisibility(View.GONE);
            }
        } else {
            lnUsePointAmountReceipt.setVisibility(View.GONE);
            relUsePointAmountDraftReceipt.setVisibility(View.GONE);
        }
    }
}
