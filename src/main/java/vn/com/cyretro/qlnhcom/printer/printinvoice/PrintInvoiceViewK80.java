/*
 * Builds the K80 receipt view as a subclass of BasePrintInvoiceView. Each override fills a
 * container inherited from the base with row views: lnAfterVATDetail and lnBeforeVATDetail for
 * amounts, lnTotalAmountBeforeVatAndVat for tax lines, llCashDetail and llCardDetail for payments,
 * lnCardAmountReceiptDetail for cards, and lnOrderPromotion. The base fields printInfo, invoice,
 * coupon and thaiMarket are read directly. Every label is fetched through
 * PrintFormatUtils.getLocalizedText with the print template and display language, using "/" as the
 * separator. setupSubclassViews loads the invoice and only logs any failure.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import app.printing.PrintFormatUtils;

import java.util.List;

import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.fragment.printorder.CardAmountDetailK80View;
import vn.com.cyretro.qlnhcom.fragment.printorder.TaxDetailInvoiceViewK80;
import vn.com.cyretro.qlnhcom.fragment.printorder.TaxDetailView;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

public class PrintInvoiceViewK80 extends BasePrintInvoiceView {

    /**
     * These date rows are bound from view_print_invoice_k80. addExtraInfoRows hides all four
     * containers and can only reshow lnReceiptDate, which holds the text in tvReceiptDate.
     */
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;

    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;

    @BindView(R.id.lnReceiptTime)
    LinearLayout lnReceiptTime;

    @BindView(R.id.lnReceiptDateIn)
    LinearLayout lnReceiptDateIn;

    @BindView(R.id.lnReceiptDateOut)
    LinearLayout lnReceiptDateOut;

    public PrintInvoiceViewK80(Context context, PrintInfoWrapper printInfo) {
        super(context, printInfo);
    }

    /* print preview vat rate row */
    @Override
    protected void addVatRateRow(TaxWrapper taxWrapper, double preTaxAmount) {
        TaxDetailInvoiceViewK80 rlTaxDetail = new TaxDetailInvoiceViewK80(getContext());
        // The localized title is a format string whose placeholder takes the tax rate as formatted
        // by formatCoefficient. The row shows preTaxAmount under that label.
        final String concat = String.format(PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.provisional_title_after_vat_percent, "/"),
                MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()));
        rlTaxDetail.showAmount(concat, preTaxAmount, this.isWideTemplate());
        lnAfterVATDetail.addView(rlTaxDetail);
    }

    @Override
    protected void addAmountRow(double amount, String name) {
        // Unlike addVatRateRow, plain amount rows go into the before-VAT container.
        TaxDetailInvoiceViewK80 rlTaxDetail = new TaxDetailInvoiceViewK80(getContext());
        rlTaxDetail.showAmount(name, amount, this.isWideTemplate());
        lnBeforeVATDetail.addView(rlTaxDetail);
    }

    @Override
    protected void addCardDetailRows(List<SAInvoicePayment> cardPayments) {
        for (SAInvoicePayment payment : cardPayments) {
            // TextUtils.isEmpty treats both null and "" as empty, so payments without a card name
            // produce no row.
            if (!TextUtils.isEmpty(payment.getCardName())) {
                CardAmountDetailK80View cardAmountReceiptDetailView = new CardAmountDetailK80View(getContext());
                cardAmountReceiptDetailView.showAmount(payment.getDisplayString(isPreview()), payment.getAmount(), this.isWideTemplate());
                lnCardAmountReceiptDetail.addView(cardAmountReceiptDetailView);
            }
        }
    }

    @Override
    protected void addPaymentDetailRows(List<SAInvoicePayment> payments, InvoicePaymentType paymentType) {
        for (SAInvoicePayment payment : payments) {
            // && binds tighter than ||, so a payment is skipped when it has no currency ID while
            // conversion is enabled, or when card rows are being built and it has no card ID.
            if (payment.getCurrencyID() == null && MISACommon.isCurrencyConversionEnabled() || (paymentType == InvoicePaymentType.CARD && payment.getCardID() == null)) {
                continue;
            }

            CardAmountDetailK80View cardAmountView = new CardAmountDetailK80View(getContext());

            if (paymentType == InvoicePaymentType.CASH) {
                // When the payment has no currency and conversion is off, the main currency is
                // used as the label. A null currency with conversion on was already skipped above,
                // so getCurrencyID is non-null in the else-if below.
                if (payment.getCurrencyID() == null && !MISACommon.isCurrencyConversionEnabled()) {
                    cardAmountView.showAmount(MISACommon.dbOptionValues.getMainCurrency(), payment.getAmount(), false);
                } else if (!payment.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency()) && MISACommon.isCurrencyConversionEnabled()) { // Currency != main currency, need to provide exchange rate.
                    // The exchange amount drops decimals only for the KHR/LAK case. The text
                    // becomes "exchangeAmount (currencyID) - amount", for instance "<exchange> (X)
                    // - <amount>" for currency X.
                    boolean isKHROrLAKIsNotMain = payment.isKhrOrLakNotMain();
                    String amount = isKHROrLAKIsNotMain
                            ? MISACommon.formatAmountWithoutDecimals(payment.getExchangeAmount()) : MISACommon.formatAmountWithMinDigits(payment.getExchangeAmount());
                    String currencyText = payment.getCurrencyID();
                    amount = String.format("%s (%s) - %s", amount, currencyText, MISACommon.formatAmountWithMinDigits(payment.getAmount()));
                    cardAmountView.showAmountText(payment.getCurrencyID(), amount);
                } else {
                    cardAmountView.showAmount(payment.getCurrencyID(), payment.getAmount(), false);
                }
            } else {
                // Non-cash payments are labelled by payment name, not currency.
                cardAmountView.showAmount(payment.getPaymentName(), payment.getAmount(), false);
            }

            // For payment types other than CASH and CARD the row is built but attached nowhere.
            switch (paymentType) {
                case CASH:
                    llCashDetail.addView(cardAmountView);
                    break;
                case CARD:
                    llCardDetail.addView(cardAmountView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getInvoiceWidth() {
        // The width comes from the configured paper size, not from a fixed K80 value.
        return printInfo.getPaperSize();
    }



    /* print preview promotion row */
    @Override
    protected void addPromotionRow(TextView tvPreviewItem) {
        // The promotion text is restyled and indented 30 pixels on the left before being appended.
        tvPreviewItem.setTextAppearance(getContext(), R.style.TextViewInvoiceNormalReceiptK58);
        tvPreviewItem.setPadding(30, 0, 0, 0);
        lnOrderPromotion.addView(tvPreviewItem);
    }

    @Override
    public void addTaxExemptRow(double amountBeforeVat) {

        // A tax-exempt row shows the VAT-exempt sale label, with amountBeforeVat as the pre-tax
        // column and 0.0 as tax.
        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K80);
        String titleTaxView = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_VAT_exempt_sale, "/");

        Pair2<Double, Double> pairValue = new Pair2<Double, Double>(amountBeforeVat, 0.0);
        taxDetailView.showTaxAmounts(titleTaxView, pairValue.first, pairValue.second, this.isWideTemplate());

        lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
    }

    @Override
    protected void addCouponRow() {
        String couponText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_coupon_k80, "/");
        // %% yields a literal percent sign. For example, a percent coupon formatted as 10 gives
        // "couponText (10%)", while amount coupons show the bare label.
        if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
            tvCouponTitle.setText(String.format("%s (%s%%)", couponText, MISACommon.formatQuantity(coupon.getDiscountPercent())));
        } else {
            tvCouponTitle.setText(couponText);
        }
    }

    @Override
    protected void addExtraInfoRows() {
        // Returning here, before any visibility change, leaves all date rows in their layout state
        // when either date is missing.
        if (invoice.getRefDate() == null || invoice.getOrderDate() == null)
            return;

        // All four rows are hidden first. In the Thai market they stay hidden.
        setVisibilityAll(View.GONE, lnReceiptDate, lnReceiptTime, lnReceiptDateIn, lnReceiptDateOut);

        if (thaiMarket) {
            return;
        }

        // For delivery only refDate is used, with its configured-pattern form added in parentheses
        // when printInfo has an order date.
        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            if (!printInfo.hasOrderDate()) {
                tvReceiptDate.setText(DateTimeUtils.formatDateWithPattern(invoice.getRefDate()));
            } else {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
            }
            lnReceiptDate.setVisibility(View.VISIBLE);
        } else {
            String refDateStr = DateTimeUtils.formatDateWithPattern(invoice.getRefDate());
            String orderDateStr = DateTimeUtils.formatDateWithPattern(invoice.getOrderDate());
            // Dates are compared as formatted strings, so only the day matters. On the same day
            // the text is "date (orderTime - refTime)"; otherwise it is "orderDate orderTime -
            // refDate refTime". Without hasOrderDate, only the ref date prints.
            if (refDateStr.equals(orderDateStr)) {
                if (!printInfo.hasOrderDate()) {
                    tvReceiptDate.setText(DateTimeUtils.formatDateWithPattern(invoice.getRefDate()));
                } else {
                    tvReceiptDate.setText(String.format("%s (%s - %s)", DateTimeUtils.formatDateWithPattern(invoice.getRefDate()),
                            DateTimeUtils.formatWithConfiguredPattern(invoice.getOrderDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
                }

                lnReceiptDate.setVisibility(View.VISIBLE);
            } else {
                if (!printInfo.hasOrderDate()) {
                    tvReceiptDate.setText(DateTimeUtils.formatDateWithPattern(invoice.getRefDate()));
                } else {
                    tvReceiptDate.setText(String.format("%s %s - %s %s",
                            DateTimeUtils.formatDateWithPattern(invoice.getOrderDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getOrderDate()),
                            DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
                }

                lnReceiptDate.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void addAmountRows() {
        // The money column label is replaced only when unit prices include VAT; otherwise the
        // layout's own label stays.
        if (invoice != null && invoice.isInventoryItemUnitPriceIncludedVAT()) {
            setLabelText(tvLabelMoney, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_amount_after_tax_K80, "/");
        }
    }

    @Override
    public void addPltTaxRow(double tongTrongLuong, double gia) {
        // The two values fill the pre-tax and tax columns under the PLT label.
        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K80);
        String tongCongTrongLuongText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.label_plt, "/");
        taxDetailView.showTaxAmounts(tongCongTrongLuongText, tongTrongLuong, gia, this.isWideTemplate());
        lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
    }

    @Override
    public void addTaxWrapperRow(TaxWrapper taxWrapper) {
        // Nothing is drawn for a missing wrapper or one with no invoice details.
        if (taxWrapper == null || taxWrapper.getSAInvoiceDetail() == null || taxWrapper.getSAInvoiceDetail().isEmpty())
            return;

        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K80);

        String taxRateLabelText;
        Double taxRate = taxWrapper.getTax().getTaxRate();
        // The label is chosen in order: a null rate gives the not-applicable text; a 0.0 rate in
        // the Philippines market gives the zero-rated text; any other rate fills the percent
        // template. Past the null check, taxRate unboxes without error.
        if (taxRate == null) {
            taxRateLabelText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_not_apply_tax_rate, "/");
        } else if (PermissionManager.getInstance().isPhilippinesMarket() && taxRate == 0.0) {
            taxRateLabelText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_zero_rated_sale, "/");
        } else {
            taxRateLabelText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_tax_rate_percent, "/");
            taxRateLabelText = String.format(taxRateLabelText, MISACommon.formatCoefficient(taxRate));
        }

        Pair2<Double, Double> pairValue = taxWrapper.getTotalPreTaxAndTaxAmount();
        taxDetailView.showTaxAmounts(taxRateLabelText, pairValue.first, pairValue.second, this.isWideTemplate());

        // The view is filled either way but is only attached when either total is positive, so a
        // 0/0 rate adds no row.
        if (pairValue.first > 0 || pairValue.second > 0) {
            lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
        }
    }

    @Override
    public void clearTaxRows() {
        // This adds a header row with the before-VAT and VAT titles to the tax container; it
        // removes no existing rows.
        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K80);
        String taxText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.tax_title_total_amount_before_VAT, "/");
        String taxTextDisplay = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_vat_global, "/");
        taxDetailView.showTaxTexts(taxText, taxTextDisplay);
        lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
    }

    @Override
    public void showTaxTotals(double taxBeforeAmount, double taxAmount) {
        // The bold totals row is added only when either total is positive.
        if (taxBeforeAmount > 0 || taxAmount > 0) {
            TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K80);
            String tongCongText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.printer_setting_label_total, "/");
            taxDetailView.showBoldTaxAmounts(tongCongText, taxBeforeAmount, taxAmount, this.isWideTemplate());
            lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
        }
    }

    @Override
    public void setupSubclassViews() {
        // load thong tin order
        try {
            // Any exception from loadInvoice is logged and swallowed, so the view is still
            // returned partly filled.
            loadInvoice();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getInvoiceLayoutResId() {
        // The binding class looks up its date-row ids in this layout.
        return R.layout.view_print_invoice_k80;
    }
}
