/*
 * Renders one restaurant invoice or check bill as an Android view laid out for printing, with
 * labels in Khmer alone or Khmer paired with English depending on the current app language. The
 * constructor inflates the layout, binds the views, and copies the invoice, detail rows, payments,
 * coupon and print settings out of the PrintInfoWrapper in setupData. It then calls initView,
 * which fills the header, fills the item lists, computes the net total, and builds the footer of
 * totals, payments, change, points, exchange rates and QR codes. Fields such as totalAmount,
 * voucherAmount and membershipAmount are written by early steps and read by later ones, so the
 * call order inside initView matters. Subclasses supply the coupon row, the payment detail rows,
 * the card detail rows and the printable width. Many of the section methods catch and log their
 * own exceptions, so a failure in one section leaves the others drawn.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice.cam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.printing.PrintFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ProvisionalReceiptAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProvisionalReceiptPltAdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.PromotionReceiptType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.DisplayLanguageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.fragment.printorder.ExchangeRateDetailCam80View;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.FooterPromotionReceipt;
import vn.com.cyretro.qlnhcom.object.InvoiceCampuchiaSettingInfo;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

/**
 * Abstract base for the printable invoice views. A concrete subclass must implement showCouponRow,
 * addPaymentRows, addCardAmountDetails and getInvoiceWidth. All binding happens inside the
 * constructor, so those hooks run before the subclass constructor body, and they must not depend
 * on subclass fields set there.
 */
@SuppressLint({})
public abstract class BasePrintInvoiceCamView extends LinearLayout {
    // Rows for the registered customer block that showCustomerCam fills. Each piece of data has a
    // title view, a value view and a wrapping LinearLayout, and the wrapper is what gets hidden
    // when that value is empty.
    @BindView(R.id.llCustomerCamName)
    LinearLayout llCustomerCamName;
    @BindView(R.id.tvCustomerCamNameTitle)
    TextView tvCustomerCamNameTitle;
    @BindView(R.id.tvCustomerCamName)
    TextView tvCustomerCamName;
    @BindView(R.id.llCustomerCamCompanyName)
    LinearLayout llCustomerCamCompanyName;
    @BindView(R.id.tvCustomerCamCompanyNameTitle)
    TextView tvCustomerCamCompanyNameTitle;
    @BindView(R.id.tvCustomerCamCompanyName)
    TextView tvCustomerCamCompanyName;
    @BindView(R.id.llCustomerCamCompanyTaxCode)
    LinearLayout llCustomerCamCompanyTaxCode;
    @BindView(R.id.tvCustomerCamCompanyTaxCodeTitle)
    TextView tvCustomerCamCompanyTaxCodeTitle;
    @BindView(R.id.tvCustomerCamCompanyTaxCode)
    TextView tvCustomerCamCompanyTaxCode;
    @BindView(R.id.llCustomerCamPhoneNumber)
    LinearLayout llCustomerCamPhoneNumber;
    @BindView(R.id.tvCustomerCamPhoneNumberTitle)
    TextView tvCustomerCamPhoneNumberTitle;
    @BindView(R.id.tvCustomerCamPhoneNumber)
    TextView tvCustomerCamPhoneNumber;
    @BindView(R.id.llCustomerCamAddress)
    LinearLayout llCustomerCamAddress;
    @BindView(R.id.tvCustomerCamAddressTitle)
    TextView tvCustomerCamAddressTitle;
    @BindView(R.id.tvCustomerCamAddress)
    TextView tvCustomerCamAddress;
    // QR code and title for delivery orders. showDelivery5FoodQr shows them only when a permission
    // flag, a print setting and a generated bitmap are all present.
    @BindView(R.id.ivQRCodeOrderDelivery5Food)
    ImageView ivQRCodeOrderDelivery5Food;
    @BindView(R.id.tvQRCodeOrderDelivery5FoodTitle)
    TextView tvQRCodeOrderDelivery5FoodTitle;

    // Running sum of VOUCHER payments, added to inside the payment loop of showPaymentDetails. It
    // starts at zero and is never reset, so that loop has to run once per view for the printed
    // voucher row to be correct.
    double voucherAmount = 0;
    // Running sum of MEMBERSHIP (point) payments from showPaymentDetails. showUsePoint reads it
    // afterwards to decide whether to print the points-used row, which is why showFooterSections
    // calls showUsePoint after showPaymentDetails.
    private double membershipAmount = 0;
    // Net invoice total produced by calculateAmounts, with express cash taken out or other
    // promotion added back. showPaymentDetails prints it as the grand total and compares it with
    // the deposit.
    private double totalAmount;
    // Print settings, invoice and coupon taken from the wrapper in setupData. Most rendering
    // methods read them straight from these fields instead of taking parameters.
    PrintInfo printInfo;
    SAInvoice invoice;
    SAInvoiceCoupon invoiceCoupon;
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;
    @BindView(R.id.frag_receipt_header)
    LinearLayout fragReceiptHeader;
    @BindView(R.id.llInvoiceHeader)
    LinearLayout llInvoiceHeader;
    @BindView(R.id.tvReceiptTitleKh)
    TextView tvReceiptTitleKh;
    @BindView(R.id.tvReceiptTitleEn)
    TextView tvReceiptTitleEn;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.tvDeliveryNameTitle)
    TextView tvDeliveryNameTitle;
    @BindView(R.id.tvRePrintCount)
    TextView tvRePrintCount;
    @BindView(R.id.llInvoiceNo)
    LinearLayout llInvoiceNo;
    @BindView(R.id.tvInvoiceNo)
    TextView tvInvoiceNo;
    @BindView(R.id.tvInvoiceNoTitle)
    TextView tvInvoiceNoTitle;
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.tvReceiptDateTitle)
    TextView tvReceiptDateTitle;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.tvReceiptTable)
    TextView tvReceiptTable;
    @BindView(R.id.tvReceiptTableTitle)
    TextView tvReceiptTableTitle;
    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;
    @BindView(R.id.tvGuessQuantity)
    TextView tvGuessQuantity;
    @BindView(R.id.tvGuessQuantityTitle)
    TextView tvGuessQuantityTitle;
    @BindView(R.id.lnGuessQuantity)
    LinearLayout lnGuessQuantity;
    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;
    @BindView(R.id.tvOrderEmployeeTitle)
    TextView tvOrderEmployeeTitle;
    @BindView(R.id.lnOrderEmployee)
    LinearLayout lnOrderEmployee;
    @BindView(R.id.tvReceiptCashier)
    TextView tvReceiptCashier;
    @BindView(R.id.tvReceiptCashierTitle)
    TextView tvReceiptCashierTitle;
    @BindView(R.id.lnReceiptCashier)
    LinearLayout lnReceiptCashier;
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout fragLayoutTitleListview;
    @BindView(R.id.tvHeaderItemName)
    TextView tvHeaderItemName;
    @BindView(R.id.frag_detail_bill_total_quantity)
    TextView fragDetailBillTotalQuantity;
    @BindView(R.id.tvHeaderPrice)
    TextView tvHeaderPrice;
    @BindView(R.id.tvHeaderDiscount)
    TextView tvHeaderDiscount;
    @BindView(R.id.tvHeaderAmount)
    TextView tvHeaderAmount;
    // Item list that bindColumnHeaders fills with the grouped detail rows. lvPlt below is filled
    // only when the print template is template 2.
    @BindView(R.id.lvReceipt)
    NonScrollListView lvReceipt;
    @BindView(R.id.lvPlt)
    NonScrollListView lvPlt;
    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;
    @BindView(R.id.tvTelephoneReceiptTitle)
    TextView tvTelephoneReceiptTitle;
    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(R.id.tvDeliveryDateReceiptTitle)
    TextView tvDeliveryDateReceiptTitle;
    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;
    @BindView(R.id.lnCardAmountReceiptDetail)
    LinearLayout lnCardAmountReceiptDetail;
    @BindView(R.id.llCardDetail)
    LinearLayout llCardDetail;
    @BindView(R.id.llCashDetail)
    LinearLayout llCashDetail;
    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;
    @BindView(R.id.tvDeliveryAddressReceiptTitle)
    TextView tvDeliveryAddressReceiptTitle;
    @BindView(R.id.tvDeliveryAddressReceipt)
    TextView tvDeliveryAddressReceipt;
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(R.id.tvCustomerReceiptTitle)
    TextView tvCustomerReceiptTitle;
    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;
    @BindView(R.id.llCustomerOrder)
    LinearLayout llCustomerOrder;
    @BindView(R.id.llCustomerCam)
    LinearLayout llCustomerCam;
    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;
    @BindView(R.id.tvLabelMoney)
    TextView tvLabelMoney;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvPromotionByInvoiceTitle)
    TextView tvPromotionByInvoiceTitle;
    @BindView(R.id.tvPromotionByInvoice)
    TextView tvPromotionByInvoice;
    @BindView(R.id.rlPromotionByInvoice)
    LinearLayout rlPromotionByInvoice;
    @BindView(R.id.tvCoupon)
    TextView tvCoupon;
    @BindView(R.id.tvCouponTitle)
    TextView tvCouponTitle;
    @BindView(R.id.rlCoupon)
    LinearLayout rlCoupon;
    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChangeReceipt;
    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChangeReceiptTitle;
    @BindView(R.id.rlServiceChargeceipt)
    LinearLayout rlServiceChangeReceipt;
    @BindView(R.id.tvDeliveryShipReceipt)
    TextView tvDeliveryShipReceipt;
    @BindView(R.id.tvDeliveryShipReceiptTitle)
    TextView tvDeliveryShipReceiptTitle;
    @BindView(R.id.rlDeliveryShipReceipt)
    LinearLayout rlDeliveryShipReceipt;
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(R.id.lnBeforeVATDetail)
    LinearLayout lnBeforeVATDetail;
    @BindView(R.id.lnAfterVATDetail)
    LinearLayout lnAfterVATDetail;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.tvTotalAmountAFVAT)
    TextView tvTotalAmountAFVAT;
    @BindView(R.id.tvPltAmountTitle)
    TextView tvPltAmountTitle;
    @BindView(R.id.tvPltAmount)
    TextView tvPltAmount;
    @BindView(R.id.llPltAmount)
    LinearLayout llPltAmount;
    @BindView(R.id.rlTotalAmountAFVAT)
    LinearLayout rlTotalAmountAFVAT;
    @BindView(R.id.rlTotalMoney)
    LinearLayout rlTotalMoney;
    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @BindView(R.id.tvDepositAmountReceipt)
    TextView tvDepositAmountReceipt;
    @BindView(R.id.tvDepositAmountReceiptTitle)
    TextView tvDepositAmountReceiptTitle;
    @BindView(R.id.rlDepositAmountReceipt)
    LinearLayout rlDepositAmountReceipt;
    @BindView(R.id.tvTransferAmountReceipt)
    TextView tvTransferAmountReceipt;
    @BindView(R.id.tvTransferAmountReceiptTitle)
    TextView tvTransferAmountReceiptTitle;
    @BindView(R.id.rlTransferAmountReceipt)
    LinearLayout rlTransferAmountReceipt;

    @BindView(R.id.rlDeliveryDiscount)
    LinearLayout rlDeliveryDiscount;
    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.rlVoucherAmountReceipt)
    LinearLayout rlVoucherAmountReceipt;
    @BindView(R.id.tvVoucherAmountReceiptTitle)
    TextView tvVoucherAmountReceiptTitle;
    @BindView(R.id.tvVoucherAmountReceipt)
    TextView tvVoucherAmountReceipt;
    @BindView(R.id.rlDebitAmount)
    LinearLayout rlDebitAmount;
    @BindView(R.id.tvDebitAmountTitle)
    TextView tvDebitAmountTitle;
    @BindView(R.id.tvDebitAmount)
    TextView tvDebitAmount;

    @BindView(R.id.rlIgnoreCash)
    LinearLayout rlIgnoreCash;
    @BindView(R.id.tvIgnoreCashTitle)
    TextView tvIgnoreCashTitle;
    @BindView(R.id.tvIgnoreCash)
    TextView tvIgnoreCash;
    @BindView(R.id.rlReturnAmount)
    RelativeLayout rlReturnAmount;
    @BindView(R.id.tvReturnAmountTitle)
    TextView tvReturnAmountTitle;
    @BindView(R.id.tvReturnAmount)
    TextView tvReturnAmount;

    @BindView(R.id.tvLabelTotalMoney)
    TextView tvLabelTotalMoney;
    @BindView(R.id.tvTotalAmountReceivableForExchange)
    TextView tvTotalAmountReceivableForExchange;
    @BindView(R.id.tvTotalAmountTitleReceivableForExchange)
    TextView tvTotalAmountTitleReceivableForExchange;
    @BindView(R.id.layoutReceivableForExchange)
    LinearLayout layoutReceivableForExchange;
    @BindView(R.id.lnTotalMoneyExchangeForInvoice)
    LinearLayout lnTotalMoneyExchangeForInvoice;
    @BindView(R.id.lnTotalMoneyExchangeForCheckBillForTab)
    LinearLayout lnTotalMoneyExchangeForCheckBillForTab;
    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;
    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;
    @BindView(R.id.lnRestaurantInfo)
    LinearLayout lnRestaurantInfo;
    @BindView(R.id.lnRestaurantName)
    LinearLayout lnRestaurantName;
    @BindView(R.id.tvRestaurantNameEn)
    TextView tvRestaurantNameEn;
    @BindView(R.id.tvRestaurantNameKh)
    TextView tvRestaurantNameKh;
    @BindView(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;
    @BindView(R.id.tvVATTIN)
    TextView tvVATTIN;
    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;
    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;
    @BindView(R.id.tvReceiptDateInTitle)
    TextView tvReceiptDateInTitle;
    @BindView(R.id.tvReceiptDateIn)
    TextView tvReceiptDateIn;
    @BindView(R.id.lnReceiptDateIn)
    LinearLayout lnReceiptDateIn;
    @BindView(R.id.tvReceiptDateOutTitle)
    TextView tvReceiptDateOutTitle;
    @BindView(R.id.tvReceiptDateOut)
    TextView tvReceiptDateOut;
    @BindView(R.id.lnReceiptDateOut)
    LinearLayout lnReceiptDateOut;
    @BindView(R.id.rlOtherAmount)
    LinearLayout rlOtherAmount;
    @BindView(R.id.tvOtherAmountTitle)
    TextView tvOtherAmountTitle;
    @BindView(R.id.tvOtherAmount)
    TextView tvOtherAmount;
    @BindView(R.id.llExchangeRate)
    LinearLayout llExchangeRate;
    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;
    @BindView(R.id.tvUsePointAmountReceiptTitle)
    TextView tvUsePointAmountReceiptTitle;
    @BindView(R.id.tvUsePointAmount)
    TextView tvUsePointAmount;
    @BindView(R.id.lnUsePointAmountReceipt)
    LinearLayout lnUsePointAmountReceipt;
    @BindView(R.id.tvUsePointTitle)
    TextView tvUsePointTitle;
    @BindView(R.id.relUsePointAmountDraftReceipt)
    LinearLayout relUsePointAmountDraftReceipt;
    @BindView(R.id.relUsePointInitial)
    LinearLayout relUsePointInitial;
    @BindView(R.id.tvPointInitial)
    TextView tvPointInitial;
    @BindView(R.id.tvPointInitialTitle)
    TextView tvPointInitialTitle;
    @BindView(R.id.relUsePointUsed)
    LinearLayout relUsePointUsed;
    @BindView(R.id.tvPointUsed)
    TextView tvPointUsed;
    @BindView(R.id.relCurrentPoint)
    LinearLayout relCurrentPoint;
    @BindView(R.id.tvPointAdded)
    TextView tvPointAdded;
    @BindView(R.id.tvtvPointAddedTitle)
    TextView tvtvPointAddedTitle;
    @BindView(R.id.tvCurrentPoint)
    TextView tvCurrentPoint;
    @BindView(R.id.tvPointUsedTitle)
    TextView tvPointUsedTitle;
    @BindView(R.id.tvCurrentPointTitle)
    TextView tvCurrentPointTitle;
    @BindView(R.id.relUsePointAdded)
    LinearLayout relUsePointAdded;
    @BindView(R.id.lnReturnAmountExchangeForInvoice)
    LinearLayout lnReturnAmountExchangeForInvoice;
    @BindView(R.id.tvReturnConvertedAmountCode)
    TextView tvReturnConvertedAmountCode;
    @BindView(R.id.tvReturnConvertedAmount)
    TextView tvReturnConvertedAmount;
    @BindView(R.id.tvPrintFooter)
    TextView tvPrintFooter;
    @BindView(R.id.viewLineBeforeTotalMoney)
    View viewLineBeforeTotalMoney;
    @BindView(R.id.viewLineTotalMoney)
    View viewLineTotalMoney;
    @BindView(R.id.viewLineBeforeReturnAmount)
    View viewLineBeforeReturnAmount;
    @BindView(R.id.viewLineAfterReturnAmount)
    View viewLineAfterReturnAmount;
    // Footer container that holds lnOrderBy. showTotals may take lnOrderBy out and reinsert it at
    // the service-charge row's position.
    @BindView(R.id.frag_receipt_footer)
    LinearLayout lnFooterReceipt;
    @BindView(R.id.tvRoundAmountTitlePrint)
    TextView tvRoundAmountTitlePrint;
    @BindView(R.id.tvRoundAmountPrint)
    TextView tvRoundAmountPrint;
    @BindView(R.id.llRoundAmountPrint)
    LinearLayout llRoundAmountPrint;
    @BindView(R.id.tvAccountNumber)
    TextView tvAccountNumber;
    @BindView(R.id.tvAccountHolder)
    TextView tvAccountHolder;
    @BindView(R.id.tvBeneficialAccount)
    TextView tvBeneficialAccount;
    @BindView(R.id.tvAdditionalInfo)
    TextView tvAdditionalInfo;
    @BindView(R.id.ivQRCodeTransferPayment)
    ImageView ivQRCodeTransferPayment;
    @BindView(R.id.ivQRCodeOrderOnline)
    ImageView ivQRCodeOrderOnline;
    @BindView(R.id.llQRTransferPayment)
    LinearLayout llQRTransferPayment;
    @BindView(R.id.tvQRCodeTransferPaymentTitle)
    TextView tvQRCodeTransferPaymentTitle;
    @BindView(R.id.tvQRCodeOrderOnlineTitle)
    TextView tvQRCodeOrderOnlineTitle;
    @BindView(R.id.tvExchange)
    TextView tvExchange;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvPaymentLabel)
    TextView tvPaymentLabel;
    @BindView(R.id.rlPaymentAmount)
    LinearLayout rlPaymentAmount;
    @BindView(R.id.rlMoney)
    LinearLayout rlMoney;
    @BindView(R.id.tvAddressKhmer)
    TextView tvAddressKhmer;
    @BindView(R.id.tvAddressEnglish)
    TextView tvAddressEnglish;
    @BindView(R.id.tv_powered_by_cukcuk)
    TextView tvPoweredByCukCuk;
    @BindView(R.id.ivQRCodeFooter)
    ImageView ivQRCodeFooter;
    // The wrapper passed to the constructor. Later steps use its flags (check bill, draft,
    // print-on-delivery, phone-style footer) to pick titles, footer text and which amounts appear.
    private PrintInfoWrapper wrapper;
    // Current app language code read in setupData. When it equals the Cambodian language code,
    // joinTitle, getTitle and the header builders print only the Khmer text; for any other code
    // they print Khmer and English joined by " / ".
    private String languageCode;
    // Copy (id and amount only) of the last EXPRESS_CASH detail row. setupData removes that row
    // from invoiceDetails, and calculateAmounts uses the copy to adjust the net total.
    private SAInvoiceDetail expressCashDetail;
    private List<SAInvoicePayment> payments;
    // Promotion footer entries built in setupData by buildFooterPromotions. Building them also
    // stamps a promotion number onto each matching detail row.
    private List<FooterPromotionReceipt> footerPromotions;
    boolean isPreview;

    // Detail rows with the express-cash row removed; detailItems holds the same rows grouped under
    // their parent items for the list adapters.
    private List<SAInvoiceDetail> invoiceDetails;
    private List<MySAInvoiceDetail> detailItems;

    // The constructor order is required. The layout must be inflated before ButterKnife binds the
    // fields, and setupData must fill the data fields before initView reads them. Both steps run
    // inside the constructor, so the view is fully populated as soon as it is created.
    public BasePrintInvoiceCamView(Context context, PrintInfoWrapper wrapper) {
        super(context);
        View.inflate(getContext(), R.layout.view_print_invoice_cam_k80, this);
        ButterKnife.bind(this);
        setupData(wrapper);
        initView();
    }

    // Derives totalAmount from the invoice total and takes the branch that matches its sign. For a
    // non-negative total, a positive express-cash amount is subtracted; otherwise any positive
    // other-promotion amount is added. Example: total 100 with express cash 5 gives 95; total 100
    // with no express cash and other promotion 2 gives 102. A negative total (a refund) mirrors
    // this with negative amounts: -100 and express cash -5 gives -95. Nothing happens when the
    // invoice is null.
    private void calculateAmounts() {
        if (invoice != null) {
            if (invoice.getTotalAmount() >= 0) {
                // Resets the after-tax amount to the sum of the remaining detail rows. setupData
                // has already removed the express-cash row, so that amount is not counted here.
                this.invoice.setAmountAfterTax(PaymentBusiness.sumItemAmount(this.invoiceDetails));
                this.totalAmount = invoice.getTotalAmount();
                if (this.expressCashDetail != null && this.expressCashDetail.getAmount() > 0) {
                    this.totalAmount -= this.expressCashDetail.getAmount();
                } else if (invoice.getOtherPromotionAmount() > 0) {
                    this.totalAmount += invoice.getOtherPromotionAmount();
                }
            } else {
                this.invoice.setAmountAfterTax(PaymentBusiness.sumItemAmount(this.invoiceDetails));
                this.totalAmount = invoice.getTotalAmount();
                if (this.expressCashDetail != null && this.expressCashDetail.getAmount() < 0) {
                    this.totalAmount -= this.expressCashDetail.getAmount();
                } else if (invoice.getOtherPromotionAmount() < 0) {
                    this.totalAmount += invoice.getOtherPromotionAmount();
                }
            }
        }
    }

    // Adds one row per configured currency under the change amount, converting remainingAmount by
    // dividing it by that currency's rate. Example: change 8000 at rate 4000 prints 2. Unlike
    // showExchangeRates, the main currency is not skipped here. A rate of zero or below prints the
    // generic converted-amount label with 0 instead of dividing. Any exception stops the loop, and
    // rows already added stay in place.
    private void addExchangeRows(List<CurrencyConverterModel> currencies, double remainingAmount) {
        try {
            for (CurrencyConverterModel item : currencies) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.item_remain_convert_for_print, null);
                TextView tvLabel = (TextView) row.findViewById(R.id.tvLabelRemainMoneyExchange);
                TextView tvMoney = (TextView) row.findViewById(R.id.tvRemainMoneyExchange);
                double rate = item.getExchangeRate();
                if (rate > 0) {
                    String moneyTitle = String.format("%s (%s)", getResString(R.string.print_common_title_refunds), item.getCurrencyID());
                    tvLabel.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_change_khmer), moneyTitle));
                    // Currencies flagged by isKhrOrLakNotMain go through the amount formatter, and
                    // all others go through the currency formatter. In both cases isNotTemplate1
                    // is passed as the formatting option.
                    String amount = item.isKhrOrLakNotMain()
                            ? PrintFormatUtils.formatAmountWithOption(PreciseNumber.divide(remainingAmount, rate).getValue(), isNotTemplate1())
                            : PrintFormatUtils.formatCurrencyWithOption(PreciseNumber.divide(remainingAmount, rate).getValue(), isNotTemplate1());
                    tvMoney.setText(amount);
                } else {
                    tvLabel.setText(getContext().getString(R.string.phone_invoice_footer_convert_amount));
                    String amount = item.isKhrOrLakNotMain()
                            ? PrintFormatUtils.formatAmountWithOption(0, isNotTemplate1())
                            : PrintFormatUtils.formatCurrencyWithOption(0, isNotTemplate1());
                    tvMoney.setText(amount);
                }
                lnReturnAmountExchangeForInvoice.addView(row);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Shows the rounding row only when the invoice has a non-zero rounding amount and automatic
    // rounding of the remaining amount is enabled. showPaymentDetails subtracts that same amount
    // from the printed total, so the row explains the difference.
    private void showRoundingAmount() {
        if (invoice.getRoundingAmount() != 0 && MISACommon.isAutoRoundingRemainAmount()) {
            llRoundAmountPrint.setVisibility(View.VISIBLE);
            viewLineAfterReturnAmount.setVisibility(View.VISIBLE);
            tvRoundAmountTitlePrint.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_rounding_khmer), getResString(R.string.invoice_cam_print_footer_rounding)));
            tvRoundAmountPrint.setText(PrintFormatUtils.formatAmountWithDecimals(invoice.getRoundingAmount(), isNotTemplate1()));
        } else {
            llRoundAmountPrint.setVisibility(View.GONE);
        }
    }

    // Adds an exchange-rate line for every configured currency other than the main one. If the
    // list is missing or empty, the block is hidden. If the list holds only the main currency,
    // nothing is added and the block keeps the visibility it has in the layout.
    private void showExchangeRates() {
        try {
            List<CurrencyConverterModel> currencyConverter = MISACommon.dbOptionValues.getCurrencyConverter();
            if (currencyConverter == null || currencyConverter.size() <= 0) {
                llExchangeRate.setVisibility(View.GONE);
            } else {
                for (CurrencyConverterModel item : currencyConverter) {
                    if (!Objects.equals(item.getCurrencyID(), MISACommon.dbOptionValues.getMainCurrency())) {
                        llExchangeRate.setVisibility(View.VISIBLE);
                        ExchangeRateDetailCam80View view = new ExchangeRateDetailCam80View(getContext());
                        view.showExchangeRate(getTitle(R.string.invoice_cam_print_footer_exchange_rate_khmer, R.string.invoice_cam_print_footer_exchange_rate), item);
                        llExchangeRate.addView(view);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Fills the upper footer: subtotal, bill discount, coupon, VAT and PLT, service charge and
    // shipping. It then orders the shipping and tax rows. The printInfo parameter shadows the
    // field with the same value passed in from initView.
    private void showTotals(PrintInfo printInfo) {
        if (invoice == null) return;

        // The base amount is the after-tax item total when unit prices already include VAT, and
        // the pre-tax item total otherwise.
        PreciseNumber totalAmountPrecise;
        if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
            totalAmountPrecise = PreciseNumber.of(invoice.getTotalItemAmountAfterTax());
        } else {
            totalAmountPrecise = PreciseNumber.of(invoice.getTotalItemAmount());
        }

        // Template 1, or any invoice whose prices include VAT, prints the base minus tip under a
        // Total or Subtotal label. Other templates add PLT back before subtracting the tip.
        // Example: items 100, PLT 3, tip 5 prints 98. Both results are floored at 0, so a tip
        // larger than the items prints 0, not a negative amount.
        if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1 || invoice.isInventoryItemUnitPriceIncludedVAT()) {
            if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
                tvLabelMoney.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_total_khmer), getResString(R.string.print_common_total)));
            } else {
                tvLabelMoney.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_subtotal_khmer), getResString(R.string.invoice_cam_print_footer_subtotal)));
            }
            tvMoney.setText(PrintFormatUtils.formatCurrencyWithOption(Math.max(totalAmountPrecise.minus(invoice.getTipAmount()).getValue(), 0), isNotTemplate1()));
        } else {
            tvLabelMoney.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_total_khmer), getResString(R.string.close_book_day_total_amount)));
            tvMoney.setText(PrintFormatUtils.formatCurrencyWithOption(Math.max(totalAmountPrecise.plus(invoice.getPLTAmount()).minus(invoice.getTipAmount()).getValue(), 0), isNotTemplate1()));
        }

        // The coupon discount comes from the wrapper's coupon and counts as 0 when there is no
        // coupon. Both the discount row and the coupon row appear only for positive amounts.
        double discountAmount = invoice.getPromotionAmount();
        double couponAmount = invoiceCoupon == null ? 0 : invoiceCoupon.getInvoiceDiscountAmount();

        if (discountAmount > 0) {
            String promoTitle = joinTitle(getResString(R.string.invoice_cam_print_footer_discount_bill_khmer), getResString(R.string.invoice_cam_print_footer_discount_bill));
            // When a promotion rate exists, it is appended to the title as a percentage. Example:
            // rate 10 prints "Discount (10%)".
            if (invoice.getPromotionRate() > 0) {
                tvPromotionByInvoiceTitle.setText(String.format("%s (%s%%)", promoTitle, MISACommon.formatQuantity(invoice.getPromotionRate())));
            } else {
                tvPromotionByInvoiceTitle.setText(promoTitle);
            }
            tvPromotionByInvoice.setText(PrintFormatUtils.formatCurrencyWithOption(discountAmount, isNotTemplate1()));
            rlPromotionByInvoice.setVisibility(View.VISIBLE);
        } else {
            rlPromotionByInvoice.setVisibility(View.GONE);
        }

        // The subclass hook runs before the amount is set, so a subclass can restyle or relabel
        // the coupon row without being overwritten.
        if (couponAmount > 0) {
            showCouponRow();
            tvCoupon.setText(PrintFormatUtils.formatCurrencyWithOption(couponAmount, isNotTemplate1()));
            rlCoupon.setVisibility(View.VISIBLE);
        } else {
            rlCoupon.setVisibility(View.GONE);
        }

        // The VAT block shows when VAT is positive. It also shows when VAT is zero but both the
        // store option and the invoice apply tax on request. Otherwise the block is hidden, and
        // the "no VAT" message appears only when the order type is one that requires VAT and the
        // print settings say no tax.
        boolean showVatSection = (MISACommon.dbOptionValues.isHasVATRateWhenRequire() && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0)
                || invoice.getVATAmount() > 0;

        if (showVatSection) {
            lnTotalAmountBeforeVatAndVat.setVisibility(View.VISIBLE);
            tvBillNotVat.setVisibility(View.GONE);
        } else {
            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
            tvBillNotVat.setVisibility(PaymentBusiness.isVATRequiredApplicable(invoice.getOrderType()) && printInfo.hasNoTax() ? View.VISIBLE : View.GONE);
        }

        rlTotalAmountAFVAT.setVisibility(View.VISIBLE);
        // This VAT title is the default. The else branch below replaces it with the "total tax"
        // wording whenever the separate PLT row is not printed.
        tvTotalAmountVATTitle.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_tax_khmer), getResString(R.string.print_common_vat_global)));

        // PLT gets its own row only when it is positive, the template is 1, and the store does not
        // use several VAT rates.
        if (invoice.getPLTAmount() > 0 && printInfo.getPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1.getValue() && !MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
            llPltAmount.setVisibility(View.VISIBLE);
            tvPltAmountTitle.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_plt_khmer), getResString(R.string.label_plt)));
            tvPltAmount.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getPLTAmount(), isNotTemplate1()));
        } else {
            tvTotalAmountVATTitle.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_total_tax_khmer), getResString(R.string.label_total_tax)));
            llPltAmount.setVisibility(View.GONE);
        }

        // When prices exclude VAT, PLT is taken out of the printed VAT. Example: VAT 13 and PLT 3
        // prints 10. When prices include VAT, the full VAT amount is printed.
        double totalVat = invoice.isInventoryItemUnitPriceIncludedVAT()
                ? invoice.getVATAmount()
                : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue();
        tvTotalAmountAFVAT.setText(PrintFormatUtils.formatCurrencyWithOption(totalVat, isNotTemplate1()));

        double serviceAmount = invoice.getServiceAmount();
        if (serviceAmount > 0) {
            tvServiceChangeReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(serviceAmount, isNotTemplate1()));
            String serviceTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_title_serve_money, "/");
            if (invoice.getServiceRate() > 0) {
                // A positive service rate is appended as a coefficient percentage. Both branches
                // then prefix the Khmer service-charge title.
                serviceTitle = String.format("%s (%s%%)", serviceTitle, MISACommon.formatCoefficient(invoice.getServiceRate()));
                tvServiceChangeReceiptTitle.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_service_charge_khmer), serviceTitle));
            } else {
                tvServiceChangeReceiptTitle.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_service_charge_khmer), serviceTitle));
            }
            rlServiceChangeReceipt.setVisibility(View.VISIBLE);
        } else {
            rlServiceChangeReceipt.setVisibility(View.GONE);
        }

        double deliveryAmount = invoice.getDeliveryAmount();
        if (invoice.getDeliveryAmount() > 0) {
            tvDeliveryShipReceiptTitle.setText(joinTitle(getResString(R.string.invoice_cam_print_footer_shipping_cost_khmer), getResString(R.string.print_common_delivery_amount)));
            tvDeliveryShipReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(deliveryAmount, isNotTemplate1()));
            rlDeliveryShipReceipt.setVisibility(View.VISIBLE);
        } else {
            rlDeliveryShipReceipt.setVisibility(View.GONE);
        }

        // Android's addView throws if a view still has a parent. The container is emptied first so
        // the two rows can be re-added in the order the ship-VAT option selects: shipping before
        // tax when shipping is taxed, tax before shipping otherwise.
        lnOrderBy.removeAllViews();

        if (MISACommon.dbOptionValues.isVATForShip()) {
            lnOrderBy.addView(rlDeliveryShipReceipt);
            lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
        } else {
            lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            lnOrderBy.addView(rlDeliveryShipReceipt);
        }

        // The read index is taken after lnOrderBy has been removed, so the block lands directly
        // before the service-charge row. If that row is not a direct child of the footer,
        // indexOfChild returns -1 and Android appends the block at the end.
        if (!PermissionManager.getInstance().isCalcTaxForService() && invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
            // Place the tax/shipping block before the service charge row
            lnFooterReceipt.removeView(lnOrderBy);
            lnFooterReceipt.addView(lnOrderBy, lnFooterReceipt.indexOfChild(rlServiceChangeReceipt));
        }
    }

    private void showPoweredBy() {
        tvPoweredByCukCuk.setVisibility(View.VISIBLE);
    }

    // Loads the footer image. When sharpening is enabled, it decodes the image and re-encodes it
    // as a 400-pixel QR bitmap, keeping the original if re-encoding returns null. The image view
    // shows only when a bitmap exists and the footer-image setting is on.
    private void showFooterQrCode() {
        try {
            Bitmap qrBitmap = ImageHelper.loadFooterImage();
            if (printInfo.isSharpenQrCode()) {
                Bitmap sharpenedBitmap = MISACommon.decodeQrCode(qrBitmap);
                Bitmap newBitmap = MISACommon.createQrCode(sharpenedBitmap, 400);
                if (newBitmap != null) {
                    qrBitmap = newBitmap;
                }
            }
            if (qrBitmap != null && printInfo.isShowImageFooter()) {
                ivQRCodeFooter.setVisibility(VISIBLE);
                ivQRCodeFooter.setImageBitmap(qrBitmap);
            } else {
                ivQRCodeFooter.setVisibility(GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Three nested gates: the feature permission, a non-null print setting that asks for this QR,
    // and a generated bitmap. Failing any of them hides both the image and its title, so the title
    // never prints without a code.
    private void showDelivery5FoodQr() {
        try {
            if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                if (printInfo != null && printInfo.isPrintQROrderDelivery5Food()) {
                    Bitmap qrBitmap = MISACommon.createFiveFoodQrCode();
                    if (qrBitmap != null) {
                        ivQRCodeOrderDelivery5Food.setVisibility(View.VISIBLE);
                        tvQRCodeOrderDelivery5FoodTitle.setVisibility(View.VISIBLE);
                        ivQRCodeOrderDelivery5Food.setImageBitmap(qrBitmap);
                    } else {
                        ivQRCodeOrderDelivery5Food.setVisibility(View.GONE);
                        tvQRCodeOrderDelivery5FoodTitle.setVisibility(View.GONE);
                    }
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

    // Same gating as the delivery QR, using the online-ordering permission and its own print flag.
    private void showOrderOnlineQr() {
        try {
            if (PermissionManager.getInstance().isOrderOnlineUsed()) {
                if (printInfo != null && printInfo.isPrintQROrderOnline()) {
                    Bitmap qrBitmap = MISACommon.createOrderOnlineQrCode();
                    if (qrBitmap != null) {
                        ivQRCodeOrderOnline.setVisibility(View.VISIBLE);
                        ivQRCodeOrderOnline.setImageBitmap(qrBitmap);
                        tvQRCodeOrderOnlineTitle.setVisibility(View.VISIBLE);
                    } else {
                        ivQRCodeOrderOnline.setVisibility(View.GONE);
                        tvQRCodeOrderOnlineTitle.setVisibility(View.GONE);
                    }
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

    // Starts hidden and shows only for the Vietnam national type, with the bank-account QR setting
    // on and a beneficiary account set. The amount is the remaining amount for a check bill. For
    // other documents, it is the first CARD payment that has no card id and is not an online-order
    // payment. A zero amount or a null bitmap keeps the block hidden.
    private void showTransferQr() {
        try {
            llQRTransferPayment.setVisibility(View.GONE);
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && printInfo.isShowQRBankAccount() && printInfo.getBeneficialAccount() != null) {
                double qrAmount = 0;
                if (wrapper.isCheckBill()) {
                    qrAmount = invoice.getRemainAmount();
                } else {
                    for (SAInvoicePayment payment : payments) {
                        if (payment.getEPaymentType() == InvoicePaymentType.CARD && payment.getCardID() == null && !payment.isPaymentOrderOnline()) {
                            qrAmount = payment.getAmount();
                            break;
                        }
                    }
                }
                if (qrAmount > 0) {
                    BankBeneficialAccount account = printInfo.getBeneficialAccount();
                    // The QR payload is built from the invoice reference number and the chosen
                    // amount, then rendered at size 300.
                    Bitmap qrBitmap = MISACommon.createQrCode(account.getQRString(invoice.getRefNo(), qrAmount), 300);
                    if (qrBitmap != null) {
                        llQRTransferPayment.setVisibility(View.VISIBLE);
                        ivQRCodeTransferPayment.setImageBitmap(qrBitmap);
                        tvBeneficialAccount.setText(account.getName());
                        tvAccountNumber.setText(account.getAccountNumber());
                        tvAccountHolder.setText(account.getHolderName());
                        tvAdditionalInfo.setVisibility(!TextUtils.isEmpty(account.getAdditionalInfo().trim()) ? View.VISIBLE : View.GONE);
                        tvAdditionalInfo.setText(account.getAdditionalInfo().trim());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Draft prints that have a payment footer use the payment footer text and its bold flag; every
    // other print uses the order footer. The view is made visible first and hidden again if the
    // chosen text is empty.
    private void showPrintFooter(PrintInfo printInfo) {
        if (printInfo == null) return;

        tvPrintFooter.setVisibility(View.VISIBLE);
        if (wrapper.isPrintDraft() && printInfo.hasPayFooter()) {
            tvPrintFooter.setText(printInfo.getPayFooter());
            tvPrintFooter.setTypeface(null, printInfo.isPayFooterStyle() ? Typeface.BOLD : Typeface.NORMAL);
            if (TextUtils.isEmpty(printInfo.getPayFooter()))
                tvPrintFooter.setVisibility(View.GONE);
        } else {
            tvPrintFooter.setText(printInfo.getOrderFooter());
            tvPrintFooter.setTypeface(null, printInfo.isOrderFooterStyle() ? Typeface.BOLD : Typeface.NORMAL);
            if (TextUtils.isEmpty(printInfo.getOrderFooter()))
                tvPrintFooter.setVisibility(View.GONE);
        }
    }

    // Overwrites footer titles with the template-and-language-specific text from PrintFormatUtils,
    // joining languages with "/". applyFooterLabels calls it after the footer has been built, so
    // these labels replace any earlier text on the same views.
    private void applyTemplateLabels(PrintTemplate template, DisplayLanguageType displayLanguageType) {
        PrintTemplate printTemplate = template;
        DisplayLanguageType languageType = displayLanguageType;

        if (printTemplate == PrintTemplate.PRINT_TEMPLATE_3 || printTemplate == PrintTemplate.PRINT_TEMPLATE_4) {
        }
        setLabelText(tvCouponTitle, printTemplate, languageType, R.string.print_common_coupon_k58, "/");
        setLabelText(tvDebitAmountTitle, printTemplate, languageType, R.string.print_common_debit, "/");
        setLabelText(tvUsePointAmountReceiptTitle, printTemplate, languageType, R.string.use_point_label_print_point_stored_no_quote, "/");
        setLabelText(tvPointInitialTitle, printTemplate, languageType, R.string.use_point_label_print_point_initial_no_quote, "/");
        setLabelText(tvtvPointAddedTitle, printTemplate, languageType, R.string.use_point_label_print_point_added_no_quote, "/");
        setLabelText(tvPointUsedTitle, printTemplate, languageType, R.string.use_point_label_print_point_used_no_quote, "/");
        setLabelText(tvCurrentPointTitle, printTemplate, languageType, R.string.use_point_label_print_current_point_no_quote, "/");
        setLabelText(tvIgnoreCashTitle, printTemplate, languageType, R.string.print_common_customer_ignore_express_cash, "/");
        setLabelText(tvBillNotVat, printTemplate, languageType, R.string.print_common_no_vat_message, "/");
        setLabelText(tvPoweredByCukCuk, printTemplate, languageType, R.string.powered_by_cukcuk, "/");
        setLabelText(tvExchange, printTemplate, languageType, R.string.phone_invoice_footer_convert_amount, "/");
    }

    // Fills the lower footer: grand total, deposit, online payments, delivery discount, card,
    // transfer, cash, voucher and debit rows. It then prints either the remaining amount (check
    // bill) or the change and ignored pence. Every row is shown only when its amount is positive.
    // Any row that shows also turns on the separator line above the payment block.
    private void showPaymentDetails() {
        try {

            // A local copy shadows the field so rounding changes only the printed value. Example:
            // net 100.30 with rounding 0.30 prints 100.00, and showRoundingAmount prints the 0.30.
            double totalAmount = this.totalAmount;
            if (MISACommon.isAutoRoundingRemainAmount() && invoice.getRoundingAmount() != 0) {
                totalAmount = PreciseNumber.subtract(this.totalAmount, invoice.getRoundingAmount()).getValue();
            }
            tvTotalMoney.setText(PrintFormatUtils.formatCurrencyWithOption(totalAmount, isNotTemplate1()));
            // bind deposit nếu có
            double depositAmount = invoice.getDepositAmount();
            if (invoice.getDepositAmount() > 0) {
                tvDepositAmountReceiptTitle.setText(String.format("%s (%s)", joinTitle(getResString(R.string.invoice_cam_print_footer_paid_by_khmer), String.format(getResString(R.string.invoice_cam_print_footer_paid_by_other), getResString(R.string.print_common_deposit_amount))), MISACommon.dbOptionValues.getMainCurrency()));
                tvDepositAmountReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(depositAmount, isNotTemplate1()));
                rlDepositAmountReceipt.setVisibility(View.VISIBLE);
                viewLineTotalMoney.setVisibility(View.VISIBLE);
            } else {
                rlDepositAmountReceipt.setVisibility(View.GONE);
            }
            double totalCashMoney, totalCardMoney, totalTransferMoney, debitAmount;
            if (payments != null && !payments.isEmpty()) {
                //Bind kết quả thanh toán
                totalCardMoney = 0;
                totalCashMoney = 0;
                totalTransferMoney = 0; //Phần thể hiện ở Chuyển Khoản
                debitAmount = 0;
                double totalPaymentOrderOnlineMoney = 0;
                SAInvoicePayment paymentOrderOnline = null;
                List<SAInvoicePayment> listTransferPayment = new ArrayList<>();
                List<SAInvoicePayment> listCashPayment = new ArrayList<>();
                for (SAInvoicePayment payment : this.payments) {
                    // Each payment is copied before use, so later edits such as inflating the
                    // first cash amount by the change do not touch the wrapper's payment list.
                    SAInvoicePayment newPayment = new SAInvoicePayment();
                    EntityMapper.copyProperties(newPayment, payment);
                    if (newPayment.getPaymentType() == InvoicePaymentType.CASH.getValue()) {
                        //Nếu là phương thức thanh toán tiền mặt
                        totalCashMoney += newPayment.getAmount();
                        listCashPayment.add(newPayment);
                    } else if (newPayment.getPaymentType() == InvoicePaymentType.CARD.getValue()) {
                        //Nếu là phương thức thanh toán thẻ
                        if (newPayment.getCardID() == null) {
                            // A CARD payment without a card id counts as a bank transfer and one
                            // with a card id counts as a card payment. Both kinds go into the same
                            // list, which the card and transfer detail hooks receive.
                            totalTransferMoney += newPayment.getAmount();
                        } else {
                            totalCardMoney += newPayment.getAmount();
                        }
                        listTransferPayment.add(newPayment);
                    } else if (newPayment.getPaymentType() == InvoicePaymentType.DEBIT.getValue()) {
                        //trường hợp ghi nợ
                        debitAmount += newPayment.getAmount();
                    } else if (newPayment.getPaymentType() == InvoicePaymentType.VOUCHER.getValue()) {
                        //trường hợp voucher
                        voucherAmount += newPayment.getAmount();
                    } else if (newPayment.getPaymentType() == InvoicePaymentType.MEMBERSHIP.getValue()) {
                        //trường hợp thanh toán bằng điểm thành viên
                        membershipAmount += newPayment.getAmount();
                    }
                    // On check bills, online-order payments are moved out of the card and transfer
                    // totals into their own "paid" line. The copy just added to the transfer list
                    // is removed. When several exist, the label uses the last one's payment name.
                    if (newPayment.isPaymentOrderOnline() && wrapper.isCheckBill()) {
                        totalPaymentOrderOnlineMoney += newPayment.getAmount();
                        //Trường hợp thanh toán online
                        if (newPayment.getCardID() == null) {
                            totalTransferMoney -= newPayment.getAmount();
                        } else {
                            totalCardMoney -= newPayment.getAmount();
                        }
                        listTransferPayment.remove(newPayment);
                        paymentOrderOnline = newPayment;
                    }
                }
                if (totalPaymentOrderOnlineMoney > 0 && wrapper.isCheckBill()) {
                    tvPaymentAmount.setText(PrintFormatUtils.formatCurrencyWithOption(totalPaymentOrderOnlineMoney, isNotTemplate1()));
                    tvPaymentLabel.setText(String.format("%s(%s)", getResources().getString(R.string.delivery_booking_state_paid), paymentOrderOnline.getPaymentName()));
                    rlPaymentAmount.setVisibility(View.VISIBLE);
                    viewLineTotalMoney.setVisibility(View.VISIBLE);
                }

                // The delivery promotion row appears only in preview. Its title depends on whether
                // the promotion was received in cash.
                if (isPreview && invoice.getDeliveryPromotionAmount() > 0) {
                    rlDeliveryDiscount.setVisibility(View.VISIBLE);
                    viewLineTotalMoney.setVisibility(View.VISIBLE);
                    if (invoice.isReceiveCashWithPromotion()) {
                        tvDeliveryDiscountTitle.setText(getResources().getString(R.string.delivery_unpaid_promotion_amount_title));
                    } else {
                        tvDeliveryDiscountTitle.setText(getResources().getString(R.string.delivery_paid_promotion_amount_title));
                    }
                    tvDeliveryDiscountAmount.setText(PrintFormatUtils.formatCurrencyWithOption(invoice.getDeliveryPromotionAmount(), isNotTemplate1()));
                } else {
                    rlDeliveryDiscount.setVisibility(View.GONE);
                }

                if (totalCardMoney > 0) {
                    llCardDetail.setVisibility(View.VISIBLE);
                    viewLineTotalMoney.setVisibility(View.VISIBLE);
                    addPaymentRows(languageCode, listTransferPayment, InvoicePaymentType.CARD);
                } else {
                    llCardDetail.setVisibility(View.GONE);
                }
                if (totalTransferMoney > 0) {
                    // In preview, a delivery promotion that was not received in cash is taken off
                    // the transfer amount, which never drops below 0. Example: transfer 50 with
                    // promotion 10 prints 40.
                    if (isPreview && invoice.getDeliveryPromotionAmount() > 0 && !invoice.isReceiveCashWithPromotion()) {
                        totalTransferMoney = totalTransferMoney - invoice.getDeliveryPromotionAmount();
                        if (totalTransferMoney < 0) totalTransferMoney = 0;
                    }
                    tvTransferAmountReceiptTitle.setText(String.format("%s (%s)", joinTitle(getResString(R.string.invoice_cam_print_footer_paid_by_khmer), getResString(R.string.invoice_cam_print_footer_paid_by_bank_transfer)), MISACommon.dbOptionValues.getMainCurrency()));
                    tvTransferAmountReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(totalTransferMoney, isNotTemplate1()));
                    rlTransferAmountReceipt.setVisibility(View.VISIBLE);

                    viewLineTotalMoney.setVisibility(View.VISIBLE);

                    //view card
                    if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                        lnCardAmountReceiptDetail.setVisibility(View.VISIBLE);
                        viewLineTotalMoney.setVisibility(View.VISIBLE);
                        addCardAmountDetails(listTransferPayment);
                    } else {
                        lnCardAmountReceiptDetail.setVisibility(View.GONE);
                    }
                } else {
                    rlTransferAmountReceipt.setVisibility(View.GONE);
                    lnCardAmountReceiptDetail.setVisibility(View.GONE);
                }
                // Cash shown is the cash payments plus the change handed back. Example: cash
                // payments 80 and change 20 gives 100. The row requires that amount to be positive
                // and the deposit not to exceed the total in magnitude. The invoice must also be
                // DEBIT or PAID, or the wrapper must ask for the phone-style footer.
                double cashMoney = PreciseNumber.add(totalCashMoney, invoice.getReturnAmount()).getValue(); //Phần thể hiện ở Tiền Mặt
                if (cashMoney > 0 && Math.abs(depositAmount) <= Math.abs(this.totalAmount) && (invoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT || invoice.getEPaymentStatus() == InvoicePaymentStatus.PAID || wrapper.isFooterLikeInvoiceOnPhone())) {
                    if (isPreview && invoice.getDeliveryPromotionAmount() > 0 && !invoice.isReceiveCashWithPromotion()) {
                        cashMoney = cashMoney - invoice.getDeliveryPromotionAmount();
                    }
                    viewLineTotalMoney.setVisibility(View.VISIBLE);
                    llCashDetail.setVisibility(View.VISIBLE);
                    viewLineTotalMoney.setVisibility(View.VISIBLE);
                    // When change exists, the first cash payment is raised by the change, and its
                    // foreign amount is recomputed with its own rate. Example: 80 plus 20 at rate
                    // 2 gives amount 100 and exchange amount 50. A zero rate skips this step to
                    // avoid dividing by zero.
                    if (invoice.getReturnAmount() > 0 && !listCashPayment.isEmpty()
                            && listCashPayment.get(0).getExchangeRate() != 0) {
                        double total = PreciseNumber.add(listCashPayment.get(0).getAmount(), invoice.getReturnAmount()).getValue();
                        double exchangeAmount = PreciseNumber.divide(total, listCashPayment.get(0).getExchangeRate()).getValue();
                        listCashPayment.get(0).setAmount(total);
                        listCashPayment.get(0).setExchangeAmount(exchangeAmount);
                    }
                    addPaymentRows(languageCode, listCashPayment, InvoicePaymentType.CASH);
                } else {
                    llCashDetail.setVisibility(View.GONE);
                }
                if (voucherAmount > 0) {
                    tvVoucherAmountReceiptTitle.setText(String.format("%s (%s)", joinTitle(getResString(R.string.invoice_cam_print_footer_paid_by_khmer), getResString(R.string.invoice_cam_print_footer_paid_by_voucher)), MISACommon.dbOptionValues.getMainCurrency()));
                    tvVoucherAmountReceipt.setText(PrintFormatUtils.formatCurrencyWithOption(voucherAmount, isNotTemplate1()));
                    rlVoucherAmountReceipt.setVisibility(View.VISIBLE);
                    viewLineTotalMoney.setVisibility(View.VISIBLE);
                } else {
                    rlVoucherAmountReceipt.setVisibility(View.GONE);
                }
                if (debitAmount > 0) {
                    tvDebitAmount.setText(PrintFormatUtils.formatCurrencyWithOption(debitAmount, isNotTemplate1()));
                    rlDebitAmount.setVisibility(View.VISIBLE);
                    viewLineBeforeReturnAmount.setVisibility(View.VISIBLE);
                } else {
                    rlDebitAmount.setVisibility(View.GONE);
                }
            } else {

                // Without payments, the payment rows are hidden and debitAmount is set to 0, so
                // the change section below can still run.
                rlDebitAmount.setVisibility(View.GONE);
                rlVoucherAmountReceipt.setVisibility(View.GONE);
                rlTransferAmountReceipt.setVisibility(View.GONE);
                rlDeliveryDiscount.setVisibility(View.GONE);
                debitAmount = 0;
            }

            // Số tiền ở cột còn lại : khách còn nợ (check bill), nếu không thì là tiền thối lại
            if (wrapper.isCheckBill() && !wrapper.isFooterLikeInvoiceOnPhone()) {
                String ignoreCashTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_remain_amount, "/");
                tvOtherAmountTitle.setText(ignoreCashTitle);
                double remainAmount = invoice.getRemainAmount();
                if (MISACommon.isAutoRoundingRemainAmount() && invoice.getRoundingAmount() != 0) {
                    remainAmount = PreciseNumber.subtract(remainAmount, invoice.getRoundingAmount()).getValue();
                }
                tvOtherAmount.setText(PrintFormatUtils.formatCurrencyWithOption(remainAmount, isNotTemplate1()));
                rlOtherAmount.setVisibility(View.VISIBLE);
                rlReturnAmount.setVisibility(View.GONE);
                rlIgnoreCash.setVisibility(View.GONE);
            } else {
                rlOtherAmount.setVisibility(View.GONE);
                rlReturnAmount.setVisibility(View.GONE);
                rlIgnoreCash.setVisibility(View.GONE);
                // Change is printed only when nothing was put on debit.
                if (debitAmount <= 0) {
                    // hiển thị tiền thối
                    double returnAmount = invoice.getReturnAmount();
                    double returnMoneyConvertedAmount = invoice.getReturnMoneyConvertedAmount();
                    String returnMoneyCurrencyConvertCode = invoice.getReturnMoneyCurrencyConvertCode();
                    if (returnAmount > 0) {
                        // The new title is built from the title text the layout already holds,
                        // with the Khmer change title and the main currency added. Running this
                        // twice would wrap the title again.
                        String returnMoneyTitle = tvReturnAmountTitle.getText().toString();
                        String changeTitle = getResString(R.string.invoice_cam_print_footer_change_khmer);
                        tvReturnAmountTitle.setText(joinTitle(changeTitle, String.format("%s (%s)", returnMoneyTitle, MISACommon.dbOptionValues.getMainCurrency())));
                        tvReturnAmount.setText(PrintFormatUtils.formatCurrencyWithOption(returnAmount, isNotTemplate1()));
                        rlReturnAmount.setVisibility(View.VISIBLE);
                        viewLineBeforeReturnAmount.setVisibility(View.VISIBLE);
                        List<CurrencyConverterModel> lstExchangeRate = MISACommon.dbOptionValues.getCurrencyConverter();
                        if (lstExchangeRate != null && lstExchangeRate.size() > 0) {
                            lnReturnAmountExchangeForInvoice.setVisibility(View.VISIBLE);
                            addExchangeRows(lstExchangeRate, returnAmount);
                        } else {
                            lnReturnAmountExchangeForInvoice.setVisibility(View.GONE);
                        }
                    } else {
                        rlReturnAmount.setVisibility(View.GONE);
                    }
                    // The converted change line needs a currency code, positive change and a
                    // positive converted amount. Codes flagged as non-main KHR or LAK are printed
                    // without decimals, and others use the foreign-amount format.
                    if (!MISACommon.isNullOrEmpty(returnMoneyCurrencyConvertCode) && returnAmount > 0 && returnMoneyConvertedAmount > 0) {
                        tvReturnConvertedAmount.setText(invoice.isReturnMoneyCurrencyConvertCodeLakOrKhrNotMain() ? MISACommon.formatAmountWithoutDecimals(returnMoneyConvertedAmount) : MISACommon.formatForeignAmount(returnMoneyConvertedAmount));
                        tvReturnConvertedAmountCode.setText(returnMoneyCurrencyConvertCode);
                        tvReturnConvertedAmount.setVisibility(View.VISIBLE);
                        tvReturnConvertedAmountCode.setVisibility(View.VISIBLE);
                    } else {
                        tvReturnConvertedAmount.setVisibility(View.GONE);
                        tvReturnConvertedAmountCode.setVisibility(View.GONE);
                    }
                }
                // Ignored pence reuses the "other amount" row with its own title. Outside check
                // bills, that row is free for this use.
                if (invoice.getOtherPromotionAmount() > 0) {
                    double otherPromotionAmount = invoice.getOtherPromotionAmount();
                    String ignoreCashTitle = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_label_ignore_pence, "/");
                    tvOtherAmountTitle.setText(ignoreCashTitle);
                    tvOtherAmount.setText(PrintFormatUtils.formatCurrencyWithOption(otherPromotionAmount, isNotTemplate1()));
                    rlOtherAmount.setVisibility(View.VISIBLE);
                    viewLineBeforeReturnAmount.setVisibility(View.VISIBLE);
                }
            }
            showRoundingAmount();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // The rounding row and the online-paid row are hidden first, so they appear only when a later
    // step explicitly shows them. The order matters: showPaymentDetails fills membershipAmount
    // before showUsePoint reads it. The "powered by" line is hidden when the cache flag
    // CACHE_HIDE_BILL_FOOTER is true.
    private void showFooterSections(PrintInfo printInfo) {
        try {
            setVisibilityAll(View.GONE, llRoundAmountPrint, rlPaymentAmount);
            showTotals(printInfo);
            showPaymentDetails();
            showUsePoint();
            showExchangeRates();
            showPrintFooter(printInfo);
            if (!CukcukCache.getInstance().getBooleanOrDefault("CACHE_HIDE_BILL_FOOTER", false)) {
                showPoweredBy();
            } else {
                tvPoweredByCukCuk.setVisibility(View.GONE);
            }
            showDelivery5FoodQr();
            showOrderOnlineQr();
            showTransferQr();
            showFooterQrCode();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Template-specific labels are applied only for templates 1 to 4. The grand-total label is set
    // in every case.
    private void applyFooterLabels() {
        PrintTemplate template = printInfo.getEPrintTemplate();
        boolean isK80 = template == PrintTemplate.PRINT_TEMPLATE_1 || template == PrintTemplate.PRINT_TEMPLATE_2;
        boolean isK58 = template == PrintTemplate.PRINT_TEMPLATE_3 || template == PrintTemplate.PRINT_TEMPLATE_4;
        if (isK80 || isK58) {
            applyTemplateLabels(template, printInfo.getEPrintDisplayLanguageType());
        }
        showGrandTotalLabel();
    }

    // Builds the grand-total label from the Khmer title with the main currency code. Example: with
    // language code Khmer, it prints only "<Khmer title> (USD)". With any other language, it
    // prints "<Khmer title> / <English title> (USD)". In both branches the receivable-for-exchange
    // layouts are hidden.
    private void showGrandTotalLabel() {
        try {
            List<CurrencyConverterModel> currencyConverter = MISACommon.dbOptionValues.getCurrencyConverter();
            if (currencyConverter == null || currencyConverter.size() <= 0) {
                layoutReceivableForExchange.setVisibility(View.GONE);
                lnTotalMoneyExchangeForInvoice.setVisibility(View.GONE);
                lnTotalMoneyExchangeForCheckBillForTab.setVisibility(View.GONE);

                String totalKhMoney = String.format("%s", getResString(R.string.invoice_cam_print_footer_grand_total)) + " (" + MISACommon.dbOptionValues.getMainCurrency() + ")";
                String totalMoney = Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage()) ? String.format("%s", getResString(R.string.invoice_cam_print_footer_grand_total_khmer)) + " (" + MISACommon.dbOptionValues.getMainCurrency() + ")" : String.format("%s", getResString(R.string.invoice_cam_print_footer_grand_total_khmer));
                tvLabelTotalMoney.setText(joinTitle(totalMoney, totalKhMoney));
            } else {
                layoutReceivableForExchange.setVisibility(View.GONE);
                lnTotalMoneyExchangeForInvoice.setVisibility(View.GONE);
                lnTotalMoneyExchangeForCheckBillForTab.setVisibility(View.GONE);

                String totalKhMoney = String.format("%s", getResString(R.string.invoice_cam_print_footer_grand_total)) + " (" + MISACommon.dbOptionValues.getMainCurrency() + ")";
                String totalMoney = Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage()) ? String.format("%s", getResString(R.string.invoice_cam_print_footer_grand_total_khmer)) + " (" + MISACommon.dbOptionValues.getMainCurrency() + ")" : String.format("%s", getResString(R.string.invoice_cam_print_footer_grand_total_khmer));
                tvLabelTotalMoney.setText(joinTitle(totalMoney, totalKhMoney));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Header sections run only when there is an invoice. The restaurant settings block comes first
    // because it also decides logo and branch-name visibility.
    private void bindHeaderInfo() {
        if (invoice != null) {
            showCampuchiaSettings();
            showTitles();
            showInvoiceNo();
            showReceiptDates();
            showTable();
            showGuessQuantity();
            showOrderEmployee();
            showCashier();
            showCustomerCam();
            showDeliveryInfo();
        }
    }

    private void showCashier() {
        try {
            if (invoice == null || MISACommon.isNullOrEmpty(invoice.getFullName())) {
                lnReceiptCashier.setVisibility(View.GONE);
            } else {
                tvReceiptCashier.setText(invoice.getFullName());
                tvReceiptCashierTitle.setText(getTitle(R.string.invoice_cam_print_header_cashier_khmer, R.string.print_common_cashier_80));
                lnReceiptCashier.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Looks the customer up by the id stored on the invoice and hides the whole block when there
    // is none. Each of the five lines (name, company, tax code, phone, address) is hidden
    // separately when its value is empty.
    private void showCustomerCam() {
        try {
            CustomerCam customerCam = invoice.hasCustomerCam() ? CustomerCamBusiness.getCustomerCamById(invoice.getCustomerCamID()) : null;
            if (customerCam == null) {
                llCustomerCam.setVisibility(GONE);
                return;
            }
            llCustomerCam.setVisibility(VISIBLE);

            String customerNamePrint = customerCam.getCustomerNamePrint();
            String companyNamePrint = customerCam.getCompanyNamePrint();
            String vattin = customerCam.getVattin();
            String phoneNumber = customerCam.getPhoneNumber();
            String address = customerCam.getAddress();

            if (MISACommon.isNullOrEmpty(customerNamePrint)) {
                llCustomerCamName.setVisibility(GONE);
            } else {
                llCustomerCamName.setVisibility(VISIBLE);
                tvCustomerCamNameTitle.setText(getTitle(R.string.invoice_cam_print_header_customer_name_khmer, R.string.common_customer_name));
                tvCustomerCamName.setText(customerNamePrint);
            }

            if (MISACommon.isNullOrEmpty(companyNamePrint)) {
                llCustomerCamCompanyName.setVisibility(GONE);
            } else {
                llCustomerCamCompanyName.setVisibility(VISIBLE);
                tvCustomerCamCompanyNameTitle.setText(getTitle(R.string.invoice_cam_print_header_company_name_khmer, R.string.common_company_name));
                tvCustomerCamCompanyName.setText(companyNamePrint);
            }

            if (MISACommon.isNullOrEmpty(vattin)) {
                llCustomerCamCompanyTaxCode.setVisibility(GONE);
            } else {
                llCustomerCamCompanyTaxCode.setVisibility(VISIBLE);
                tvCustomerCamCompanyTaxCodeTitle.setText(getTitle(R.string.invoice_cam_print_header_vattin_khmer, R.string.invoice_cam_print_header_company_tax_code));
                tvCustomerCamCompanyTaxCode.setText(vattin);
            }

            if (MISACommon.isNullOrEmpty(phoneNumber)) {
                llCustomerCamPhoneNumber.setVisibility(GONE);
            } else {
                llCustomerCamPhoneNumber.setVisibility(VISIBLE);
                tvCustomerCamPhoneNumberTitle.setText(getTitle(R.string.invoice_cam_print_header_phone_number_khmer, R.string.print_common_customer_tel));
                tvCustomerCamPhoneNumber.setText(phoneNumber);
            }

            if (MISACommon.isNullOrEmpty(address)) {
                llCustomerCamAddress.setVisibility(GONE);
            } else {
                llCustomerCamAddress.setVisibility(VISIBLE);
                tvCustomerCamAddressTitle.setText(getTitle(R.string.invoice_cam_print_header_address_khmer, R.string.print_common_shipping_address));
                tvCustomerCamAddress.setText(address);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    // The delivery customer block needs the print setting, a customer id and the DELIVERY order
    // type. Each of name, phone, due date and address is then hidden separately when it is
    // missing.
    private void showDeliveryInfo() {
        try {
            boolean isDisplayDeliveryInfo = printInfo != null && printInfo.hasReceiveInfoDeliveryCam();
            boolean isDelivery = (invoice != null)
                    && invoice.getCustomerID() != null
                    && invoice.getOrderType() == OrderType.DELIVERY.getValue();

            if (!isDisplayDeliveryInfo || !isDelivery) {
                llCustomerOrder.setVisibility(GONE);
                return;
            }

            llCustomerOrder.setVisibility(VISIBLE);

            if (MISACommon.isNullOrEmpty(invoice.getCustomerName())) {
                lnCustomerReceipt.setVisibility(View.GONE);
            } else {
                tvCustomerReceipt.setText(invoice.getCustomerName());
                tvCustomerReceiptTitle.setText(getTitle(R.string.invoice_cam_print_header_customer_name_khmer, R.string.common_customer_name));
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            }

            if (MISACommon.isNullOrEmpty(invoice.getCustomerTel())) {
                lnTelephoneReceipt.setVisibility(View.GONE);
            } else {
                tvTelephoneReceipt.setText(invoice.getCustomerTel());
                tvTelephoneReceiptTitle.setText(getTitle(R.string.invoice_cam_print_header_phone_number_khmer, R.string.invoice_cam_print_customer_tel));
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            }

            Date shippingDueDate = invoice == null ? null : invoice.getShippingDueDate();
            if (shippingDueDate == null) {
                lnDeliveryDateReceipt.setVisibility(View.GONE);
            } else {
                // The due date prints as "<date> (<time>)", using the date pattern and then the
                // configured time pattern.
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(shippingDueDate), DateTimeUtils.formatWithConfiguredPattern(shippingDueDate)));
                tvDeliveryDateReceiptTitle.setText(getTitle(R.string.invoice_cam_print_header_delivery_date_time_khmer, R.string.invoice_cam_print_delivery_date_time));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            }

            if (MISACommon.isNullOrEmpty(invoice.getShippingAddress())) {
                lnDeliveryAddressReceipt.setVisibility(View.GONE);
            } else {
                tvDeliveryAddressReceipt.setText(invoice.getShippingAddress());
                tvDeliveryAddressReceiptTitle.setText(getTitle(R.string.invoice_cam_print_header_address_khmer, R.string.print_common_shipping_address));
                lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    // All three date rows start hidden, and both dates must be present for any to show. Delivery
    // prints the invoice date, with its time added when order date is enabled. When the order and
    // invoice fall on the same formatted day, it prints one line. Example: "date (10:00 - 11:30)",
    // order time first. Different days print separate in and out rows when order date is enabled,
    // or just the invoice date otherwise.
    private void showReceiptDates() {
        setVisibilityAll(View.GONE, lnReceiptDate, lnReceiptDateIn, lnReceiptDateOut);
        if (invoice != null && invoice.getRefDate() != null && invoice.getOrderDate() != null) {
            String refDate = DateTimeUtils.formatDateWithPattern(invoice.getRefDate());
            String refTime = DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate());
            String orderDate = DateTimeUtils.formatDateWithPattern(invoice.getOrderDate());
            String orderTime = DateTimeUtils.formatWithConfiguredPattern(invoice.getOrderDate());
            if (invoice.getEOrderType() == OrderType.DELIVERY) {
                if (printInfo.hasOrderDate()) {
                    tvReceiptDate.setText(String.format("%s (%s)", refDate, refTime));
                } else {
                    tvReceiptDate.setText(refDate);
                }
                lnReceiptDate.setVisibility(View.VISIBLE);
            } else if (refDate.equals(orderDate)) {
                if (printInfo.hasOrderDate()) {
                    tvReceiptDate.setText(String.format("%s (%s - %s)", refDate, orderTime, refTime));
                } else {
                    tvReceiptDate.setText(refDate);
                }
                lnReceiptDate.setVisibility(View.VISIBLE);
            } else {
                if (printInfo.hasOrderDate()) {
                    tvReceiptDateIn.setText(String.format("%s %s", orderDate, orderTime));
                    tvReceiptDateOut.setText(String.format("%s %s", refDate, refTime));
                    lnReceiptDateIn.setVisibility(View.VISIBLE);
                    lnReceiptDateOut.setVisibility(View.VISIBLE);
                } else {
                    tvReceiptDate.setText(refDate);
                    lnReceiptDate.setVisibility(View.VISIBLE);
                }
            }
            tvReceiptDateTitle.setText(getTitle(R.string.invoice_cam_print_header_invoice_date_khmer, R.string.print_common_order_date));
            tvReceiptDateInTitle.setText(getTitle(R.string.invoice_cam_print_header_invoice_date_in_khmer, R.string.print_common_order_date_in));
            tvReceiptDateOutTitle.setText(getTitle(R.string.invoice_cam_print_header_invoice_date_out_khmer, R.string.print_common_order_date_out));
        }
    }

    private void showOrderEmployee() {
        try {
            // The waiter line needs the service setting and a non-empty waiter name.
            if (printInfo != null && printInfo.hasService() && !TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(invoice.getWaiterEmployeeName());
                tvOrderEmployeeTitle.setText(getTitle(R.string.invoice_cam_print_header_employee_khmer, R.string.print_common_waiter_employee_80));
                lnOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                lnOrderEmployee.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showInvoiceNo() {
        try {
            // The invoice number is hidden only for a check bill that is not printed on delivery.
            // A missing wrapper counts as showing it. The Cambodian reference number is preferred,
            // and the ordinary reference number is the fallback when it is empty.
            boolean hasInvoiceNo = wrapper == null || !wrapper.isCheckBill() || wrapper.isPrintWhenDelivery();
            if (!hasInvoiceNo) {
                llInvoiceNo.setVisibility(View.GONE);
            } else {
                llInvoiceNo.setVisibility(View.VISIBLE);
                tvInvoiceNoTitle.setText(getTitle(R.string.invoice_cam_print_header_invoice_no_khmer, R.string.invoice_cam_print_header_invoice_no));
                tvInvoiceNo.setText(MISACommon.isNullOrEmpty(invoice.getRefNoCam()) ? invoice.getRefNo() : invoice.getRefNoCam());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showGuessQuantity() {
        try {
            // The guest count shows only when it is positive and the print setting asks for it.
            if (invoice == null || invoice.getNumberOfPeople() <= 0 || printInfo == null || !printInfo.isDisplayGuessQuantity()) {
                lnGuessQuantity.setVisibility(View.GONE);
            } else {
                tvGuessQuantity.setText(String.valueOf(invoice.getNumberOfPeople()));
                tvGuessQuantityTitle.setText(getTitle(R.string.invoice_cam_print_header_invoice_table_khmer, R.string.print_common_guess_quantity));
                lnGuessQuantity.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showTable() {
        try {
            // Visibility depends on the raw table name, while the printed text comes from
            // getTableNameShowed.
            if (invoice == null || MISACommon.isNullOrEmpty(invoice.getTableName())) {
                lnReceiptTable.setVisibility(View.GONE);
            } else {
                tvReceiptTable.setText(invoice.getTableNameShowed());
                tvReceiptTableTitle.setText(getTitle(R.string.invoice_cam_print_header_invoice_table_khmer, R.string.common_label_table));
                lnReceiptTable.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showTitles() {
        try {
            // A check bill not printed on delivery gets the "check" titles, and everything else
            // gets the tax-invoice titles. With the Khmer language code, the English title is
            // hidden.
            if (wrapper != null && wrapper.isCheckBill() && !wrapper.isPrintWhenDelivery()) {
                tvReceiptTitleKh.setText(getResources().getString(R.string.invoice_cam_print_header_check_khmer));
                tvReceiptTitleEn.setText(getResources().getString(R.string.invoice_cam_print_header_check));
            } else {
                tvReceiptTitleKh.setText(getResources().getString(R.string.invoice_cam_print_header_tax_invoice_khmer));
                tvReceiptTitleEn.setText(getResources().getString(R.string.invoice_cam_print_header_tax_invoice));
            }

            if (Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage())) {
                tvReceiptTitleEn.setVisibility(View.GONE);
            }

            // A null invoice counts as an at-restaurant order. Order types not listed in the
            // switch leave the subtitle as the layout defines it.
            OrderType orderType = invoice == null ? OrderType.AT_RESTAURANT : invoice.getEOrderType();
            switch (orderType) {
                case DELIVERY:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText(String.format("(%s)", getResources().getString(R.string.common_delivery)));
                    break;
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText(String.format("(%s)", getResources().getString(R.string.common_take_away)));
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
            }

            // Reprint numbering shows from the second print on, and never in preview. setupData
            // may have raised printCount from the extension table before this runs.
            if (invoice != null && invoice.getPrintCount() > 1 && !isPreview) {
                tvRePrintCount.setText(getResources().getString(R.string.invoice_cam_print_header_reprinted_count, String.valueOf(invoice.getPrintCount())));
                tvRePrintCount.setVisibility(View.VISIBLE);
            } else {
                tvRePrintCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void bindColumnHeaders() {
        try {
            // Each column header is Khmer only for the Khmer language code, or Khmer over English
            // on two lines otherwise.
            tvHeaderItemName.setText(Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage()) ? getResString(R.string.invoice_cam_print_header_item_name_khmer) : String.format("%s\n%s", getResString(R.string.invoice_cam_print_header_item_name_khmer), getResString(R.string.invoice_cam_print_header_item_name)));
            fragDetailBillTotalQuantity.setText(Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage()) ? getResString(R.string.invoice_cam_print_header_quantity_khmer) : String.format("%s\n%s", getResString(R.string.invoice_cam_print_header_quantity_khmer), getResString(R.string.invoice_cam_print_header_quantity)));
            tvHeaderPrice.setText(Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage()) ? getResString(R.string.invoice_cam_print_header_unit_price_khmer) : String.format("%s\n%s", getResString(R.string.invoice_cam_print_header_unit_price_khmer), getResString(R.string.invoice_cam_print_header_unit_price)));
            tvHeaderDiscount.setText(Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage()) ? getResString(R.string.invoice_cam_print_header_discount_khmer) : String.format("%s\n%s", getResString(R.string.invoice_cam_print_header_discount_khmer), getResString(R.string.invoice_cam_print_header_discount)));
            tvHeaderAmount.setText(Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage()) ? getResString(R.string.invoice_cam_print_header_amount_khmer) : String.format("%s\n%s", getResString(R.string.invoice_cam_print_header_amount_khmer), getResString(R.string.invoice_cam_print_header_amount)));
            ProvisionalReceiptAdapter adapter = new ProvisionalReceiptAdapter(getContext(), printInfo, false);
            lvReceipt.setAdapter(adapter);
            adapter.addAll(this.detailItems);
            adapter.notifyDataSetChanged();

            // The PLT list is filled only for template 2, and it uses the same grouped rows as the
            // main list.
            if (printInfo.getPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_2.getValue()) {
                ProvisionalReceiptPltAdapter adapterPlt = new ProvisionalReceiptPltAdapter(getContext(), printInfo, invoice);
                lvPlt.setAdapter(adapterPlt);
                adapterPlt.addAll(this.detailItems);
                adapterPlt.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Called from showTotals before the coupon amount is set, and only when the coupon amount is
    // positive.
    protected abstract void showCouponRow();

    // Called from showPaymentDetails with the card/transfer list (paymentType CARD) or the cash
    // list (paymentType CASH). Both lists hold copies whose edits stay local to this view.
    protected abstract void addPaymentRows(String languageCode, List<SAInvoicePayment> data, InvoicePaymentType paymentType);

    // Called only when the transfer total is positive and card-info recognition is allowed. The
    // list holds both card and transfer payments.
    protected abstract void addCardAmountDetails(List<SAInvoicePayment> listCardPayment);

    public abstract int getInvoiceWidth();

    // Order is required: header, item lists, then calculateAmounts, which must run before
    // showFooterSections because the footer prints totalAmount. applyFooterLabels runs last so its
    // template labels win. Nothing is drawn when the wrapper had no invoice.
    private void initView() {
        try {
            if (invoice != null) {
                bindHeaderInfo();
                bindColumnHeaders();
                calculateAmounts();
                showFooterSections(printInfo);
                applyFooterLabels();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // The Khmer and English addresses each show only when non-empty, and both use bold when the
    // address-style setting is on. Missing settings count as empty text.
    private void showAddresses(InvoiceCampuchiaSettingInfo campuchiaSettingInfo) {
        try {
            boolean addressTypeStyle = printInfo != null && printInfo.isResAddressStyle();
            String addressKh = campuchiaSettingInfo == null ? "" : campuchiaSettingInfo.getAddressKh();
            String addressEn = campuchiaSettingInfo == null ? "" : campuchiaSettingInfo.getAddressEn();
            if (!TextUtils.isEmpty(addressKh)) {
                tvAddressKhmer.setText(addressKh);
                tvAddressKhmer.setVisibility(View.VISIBLE);
                tvAddressKhmer.setTypeface(null, addressTypeStyle ? Typeface.BOLD : Typeface.NORMAL);
            } else {
                tvAddressKhmer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(addressEn)) {
                tvAddressEnglish.setText(addressEn);
                tvAddressEnglish.setVisibility(View.VISIBLE);
                tvAddressEnglish.setTypeface(null, addressTypeStyle ? Typeface.BOLD : Typeface.NORMAL);
            } else {
                tvAddressEnglish.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Order matters: showRestaurantName sets the name texts, then showLogo decides whether the
    // name container is visible.
    private void showCampuchiaSettings() {
        InvoiceCampuchiaSettingInfo campuchiaSettingInfo = PermissionManager.getInstance().getCampuchiaInvoiceSetting();
        showRestaurantName(campuchiaSettingInfo);
        showLogo();
        showAddresses(campuchiaSettingInfo);
        showVattin(campuchiaSettingInfo);
        showPhone(campuchiaSettingInfo);
    }

    // Hides every logo slot and the name container, then shows at most one slot. A logo is loaded
    // only when custom logo is enabled, scaled to the configured size. TOP, LEFT and RIGHT map to
    // their own image views, and any other location uses the bottom one. The restaurant name
    // appears only when the branch-name setting is on.
    private void showLogo() {
        try {
            imgLogoTop.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);
            lnRestaurantName.setVisibility(View.GONE);
            if (printInfo == null)
                return;
            Bitmap viewLogo = null;
            if (printInfo.isCustomLogoEnable()) {
                viewLogo = ImageHelper.loadLogoPrintSettingScaled(printInfo.getLogoWidth(), printInfo.getLogoHeight());
            }
            if (viewLogo != null) {
                ImageView imageView;
                switch (printInfo.getLogoLocation()) {
                    case TOP:
                        imageView = imgLogoTop;
                        break;
                    case LEFT:
                        imageView = imgLogoLeft;
                        break;
                    case RIGHT:
                        imageView = imgLogoRight;
                        break;
                    default:
                        imageView = imgLogoBottom;
                        break;
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(viewLogo);
            }
            if (printInfo.isDisplayBranchNameEnable()) {
                lnRestaurantName.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // The Khmer and English names each show only when non-empty and share one bold flag. A missing
    // settings object counts as empty text.
    private void showRestaurantName(InvoiceCampuchiaSettingInfo campuchiaSettingInfo) {
        try {
            String kshText = campuchiaSettingInfo == null ? "" : campuchiaSettingInfo.getRestaurantNameKh();
            String englishText = campuchiaSettingInfo == null ? "" : campuchiaSettingInfo.getRestaurantNameEn();
            boolean isStyleResName = printInfo != null && printInfo.isResNameStyle();
            if (!TextUtils.isEmpty(kshText)) {
                tvRestaurantNameKh.setText(kshText);
                tvRestaurantNameKh.setVisibility(View.VISIBLE);
                tvRestaurantNameKh.setTypeface(null, isStyleResName ? Typeface.BOLD : Typeface.NORMAL);
            } else {
                tvRestaurantNameKh.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(englishText)) {
                tvRestaurantNameEn.setText(englishText);
                tvRestaurantNameEn.setVisibility(View.VISIBLE);
                tvRestaurantNameEn.setTypeface(null, isStyleResName ? Typeface.BOLD : Typeface.NORMAL);
            } else {
                tvRestaurantNameEn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showPhone(InvoiceCampuchiaSettingInfo campuchiaSettingInfo) {
        try {
            String phoneNumber = campuchiaSettingInfo == null ? "" : campuchiaSettingInfo.getPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                tvPhoneNumber.setVisibility(View.GONE);
            } else {
                // The phone number is inserted into a format string resource, and the line is
                // hidden when the number is empty.
                tvPhoneNumber.setText(getResources().getString(R.string.invoice_cam_print_header_tel, phoneNumber));
                tvPhoneNumber.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showVattin(InvoiceCampuchiaSettingInfo campuchiaSettingInfo) {
        try {
            String vattin = campuchiaSettingInfo == null ? "" : campuchiaSettingInfo.getVATTIN();
            if (TextUtils.isEmpty(vattin)) {
                tvVATTIN.setVisibility(View.GONE);
            } else {
                // The VAT TIN is inserted into a format string resource, and the line is hidden
                // when the TIN is empty.
                tvVATTIN.setText(getResources().getString(R.string.invoice_cam_print_header_vattin_with_khmer, vattin));
                tvVATTIN.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Numbers the promotions in order of first appearance and writes that number onto each
    // matching detail row. Rows with a promotion id share one entry per id. Rows without an id but
    // of DISCOUNT_ITEM or INVITED type get a new entry each, since matching needs a non-empty id.
    // Example: ids A, B, A gives numbers 1, 2, 1. A null list returns null.
    private List<FooterPromotionReceipt> buildFooterPromotions(List<SAInvoiceDetail> details) {
        if (details == null) return null;
        List<FooterPromotionReceipt> result = new ArrayList<>();
        int promotionNumber = 1;
        for (SAInvoiceDetail detail : details) {
            if (!TextUtils.isEmpty(detail.getPromotionID()) || detail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM || detail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED) {
                boolean found = false;
                for (FooterPromotionReceipt item : result) {
                    if (!TextUtils.isEmpty(detail.getPromotionID()) && TextUtils.equals(item.getPromotionID(), detail.getPromotionID())) {
                        detail.setNumPromotion(item.getNumPromotion());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    FooterPromotionReceipt footerPromotionReceipt = new FooterPromotionReceipt();
                    footerPromotionReceipt.setNumPromotion(promotionNumber);
                    footerPromotionReceipt.setFooterPromotionReceiptType(detail.getPromotionType());
                    footerPromotionReceipt.setPromotionID(detail.getPromotionID());
                    footerPromotionReceipt.setPromotionName(detail.getPromotionName());
                    detail.setNumPromotion(promotionNumber);
                    promotionNumber += 1;
                    result.add(footerPromotionReceipt);
                }
            }
        }

        // An invoice-level promotion, with an id or a name, is appended last with the next number
        // and typed as ORDER_OTHER. No detail row carries that number.
        if (!TextUtils.isEmpty(invoice.getPromotionID()) || !TextUtils.isEmpty(invoice.getPromotionName())) {
            FooterPromotionReceipt footerPromotionReceipt = new FooterPromotionReceipt();
            footerPromotionReceipt.setNumPromotion(promotionNumber);
            footerPromotionReceipt.setEFooterPromotionReceiptType(PromotionReceiptType.ORDER_OTHER);
            footerPromotionReceipt.setPromotionID(invoice.getPromotionID());
            footerPromotionReceipt.setPromotionName(invoice.getPromotionName());
            result.add(footerPromotionReceipt);
        }

        return result;
    }

    // Used as the option flag for every amount formatter in this view, so template 1 and the other
    // templates format amounts differently.
    protected boolean isNotTemplate1() {
        return printInfo.getEPrintTemplate() != PrintTemplate.PRINT_TEMPLATE_1;
    }

    protected void setVisibilityAll(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    // Point rows need membership to be enabled, either by permission or by the store option. The
    // "points used" amount row needs positive used points and a positive membership payment from
    // showPaymentDetails. The points summary is printed only on non-check-bill documents whose
    // invoice asks for it.
    void showUsePoint() {
        if (!PermissionManager.getInstance().isMemberShipEnabled() && !MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            lnUsePointAmountReceipt.setVisibility(View.GONE);
            relUsePointAmountDraftReceipt.setVisibility(View.GONE);
        } else {
            if (invoice.getUsedPoint() > 0 && membershipAmount > 0) {
                String title = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.use_point_label_use_point_with_quantity_separate, "/");
                tvUsePointTitle.setText(String.format(title, MISACommon.formatWholeNumber(invoice.getUsedPoint())));
                tvUsePointAmount.setText(MISACommon.formatAmount(membershipAmount));
                relUsePointAmountDraftReceipt.setVisibility(View.VISIBLE);
                viewLineTotalMoney.setVisibility(View.VISIBLE);
            } else {
                relUsePointAmountDraftReceipt.setVisibility(View.GONE);
            }
            if (!wrapper.isCheckBill()) {
                if (invoice.isVisiblePointInfoPaymentFooter()) {
                    tvPointInitial.setText(MISACommon.formatWholeNumber(invoice.getAvailablePoint()));
                    tvPointAdded.setText(MISACommon.formatWholeNumber(invoice.getAddPoint()));
                    tvPointUsed.setText(MISACommon.formatWholeNumber(invoice.getUsedPoint()));
                    relUsePointAdded.setVisibility(invoice.getAddPoint() > 0 ? View.VISIBLE : View.GONE);
                    // The balance after payment is initial plus added minus used, clamped at 0.
                    // Example: 100 + 10 - 30 = 80, and 20 + 0 - 30 prints 0.
                    int currentPoint = invoice.getAvailablePoint() + invoice.getAddPoint() - invoice.getUsedPoint(); //Điểm tồn sau khi thanh toán xong = Điểm ban đầu + điểm cộng thêm - điểm sử dụng.
                    currentPoint = currentPoint < 0 ? 0 : currentPoint;
                    tvCurrentPoint.setText(MISACommon.formatWholeNumber(currentPoint));
                    lnUsePointAmountReceipt.setVisibility(View.VISIBLE);
                } else {
                    lnUsePointAmountReceipt.setVisibility(View.GONE);
                }
            } else {
                lnUsePointAmountReceipt.setVisibility(View.GONE);
            }
        }
    }

    // Thin wrapper so each template label is set through the same localized-text lookup.
    protected void setLabelText(TextView textView, PrintTemplate template, DisplayLanguageType languageType, int resId, String separator) {
        textView.setText(PrintFormatUtils.getLocalizedText(getContext(), template, languageType, resId, separator));
    }

    private String getResString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Sinh ra merge tiếng khmer trước tiếng anh
     *
     * @param kshTitle Title Tiếng khmer
     * @param enTitle  Title Tiếng anh
     * @return Trả về chuỗi đã ghép
     */
    private String joinTitle(String kshTitle, String enTitle) {
        // For any language other than Khmer, the result is "kh / en", trimmed at both ends.
        if (!Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage())) {
            return String.format("%s / %s", kshTitle, enTitle).trim();
        }
        return kshTitle;
    }

    // Same language rule as joinTitle, but it reads resource ids and always ends with a colon.
    // Example: non-Khmer gives "<kh> / Cashier:", and a title already ending in ":" is left as is.
    private String getTitle(int kshTitleId, int enTitleId) {
        String title;
        if (Objects.equals(languageCode, NationalLanguage2.CAMBODIA.getCodeLanguage())) {
            title = String.format("%s", getResources().getString(kshTitleId)).trim();
        } else {
            title = String.format("%s / %s", getResources().getString(kshTitleId), getResources().getString(enTitleId)).trim();
        }
        if (!title.endsWith(":")) {
            title += ":";
        }
        return title;
    }

    // Reads the language first, because the later label helpers depend on it, and then copies the
    // wrapper data into fields. Any exception is logged, and fields not yet set stay null.
    private void setupData(PrintInfoWrapper wrapper) {
        try {
            languageCode = LanguageManager.getInstance().getCurrentLanguageCode();
            this.wrapper = wrapper;
            isPreview = wrapper.isPreview();
            printInfo = wrapper.getPrintInfo();
            invoice = wrapper.getInvoice();
            invoiceDetails = wrapper.getListDetail();
            // Scans from the end and takes only the last EXPRESS_CASH row. It copies the row's id
            // and amount, removes the row, and stops, so the grouped items, the after-tax sum and
            // the promotions never include it.
            for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                if (invoiceDetails.get(i).getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                    expressCashDetail = new SAInvoiceDetail();
                    expressCashDetail.setRefDetailID(invoiceDetails.get(i).getRefDetailID());
                    expressCashDetail.setAmount(invoiceDetails.get(i).getAmount());
                    invoiceDetails.remove(i);
                    break;
                }
            }
            detailItems = PrintFormatUtils.groupChildDetails(invoiceDetails);
            payments = wrapper.getListPayment();
            invoiceCoupon = wrapper.getInvoiceCoupon();
            footerPromotions = buildFooterPromotions(invoiceDetails);
            // A first print (count below 2) with a reference id re-reads the print count from the
            // stored invoice extension, so reprints show the stored count.
            if (invoice != null && invoice.getPrintCount() < 2 && !MISACommon.isNullOrEmpty(invoice.getRefID())) {
                SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
                if (saInvoiceExtension != null) {
                    invoice.setPrintCount(saInvoiceExtension.getPrintCount());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
