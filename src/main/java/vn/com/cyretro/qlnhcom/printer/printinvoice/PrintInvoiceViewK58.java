/*
 * Builds the K58 receipt view by overriding hooks of BasePrintInvoiceView, and each hook adds rows
 * to a container that the base class owns. Amount rows go into lnBeforeVATDetail and
 * lnAfterVATDetail. Tax rows go into lnTotalAmountBeforeVatAndVat, card rows into
 * lnCardAmountReceiptDetail, and payment rows into llCashDetail or llCardDetail. Every visible
 * label comes from PrintFormatUtils.getLocalizedText, which uses the print template and display
 * language taken from printInfo. The date, time, in and out rows are declared here, bound by the
 * generated binding class, and switched on or off in addExtraInfoRows. setupSubclassViews starts
 * the fill by calling loadInvoice.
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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.fragment.printorder.CardAmountDetail58View;
import vn.com.cyretro.qlnhcom.fragment.printorder.TaxDetailInvoiceView58;
import vn.com.cyretro.qlnhcom.fragment.printorder.TaxDetailView;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

import util.Pair2;

/**
 * view in hóa đơn K58
 */
public class PrintInvoiceViewK58 extends BasePrintInvoiceView {
    /**
     * Each text field below pairs with the LinearLayout row that holds it; addExtraInfoRows writes
     * the text and sets visibility on the row, not on the text.
     */
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;

    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;

    @BindView(R.id.tvReceiptTime)
    TextView tvReceiptTime;

    @BindView(R.id.lnReceiptTime)
    LinearLayout lnReceiptTime;

    @BindView(R.id.tvReceiptDateIn)
    TextView tvReceiptDateIn;

    @BindView(R.id.lnReceiptDateIn)
    LinearLayout lnReceiptDateIn;

    @BindView(R.id.tvReceiptDateOut)
    TextView tvReceiptDateOut;

    @BindView(R.id.lnReceiptDateOut)
    LinearLayout lnReceiptDateOut;

    @BindView(R.id.tvLabelMoney)
    TextView tvLabelMoney;

    public PrintInvoiceViewK58(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context, printInfoWrapper);
    }

    /**
     * The localized string is used as a format pattern with the rate as its one argument. So if
     * formatCoefficient returns "10", the rate is placed wherever the template puts its specifier.
     */
    @Override
    protected void addVatRateRow(TaxWrapper wrapper, double amount) {
        TaxDetailInvoiceView58 taxDetailInvoiceView58 = new TaxDetailInvoiceView58(getContext());
        String formattedRate = MISACommon.formatCoefficient(wrapper.getTax().getTaxRate());
        taxDetailInvoiceView58.showAmount(
                String.format(PrintFormatUtils.getLocalizedText(
                                getContext(), printInfo.getEPrintTemplate(),
                                printInfo.getEPrintDisplayLanguageType(),
                                R.string.provisional_title_after_vat_percent, "/"),
                        formattedRate),
                amount, isWideTemplate());
        lnAfterVATDetail.addView(taxDetailInvoiceView58);
    }

    /**
     * Adds a title and amount line to the section before VAT, using the same row type as the
     * after-VAT rows.
     */
    @Override
    protected void addAmountRow(double amount, String title) {
        TaxDetailInvoiceView58 taxDetailView = new TaxDetailInvoiceView58(getContext());
        taxDetailView.showAmount(title, amount, isWideTemplate());
        lnBeforeVATDetail.addView(taxDetailView);
    }

    /**
     * Payments with an empty or null card name are skipped. The label comes from getDisplayString,
     * which depends on whether this is a preview.
     */
    @Override
    protected void addCardDetailRows(List<SAInvoicePayment> cardPayments) {
        for (SAInvoicePayment payment : cardPayments) {
            if (!TextUtils.isEmpty(payment.getCardName())) {
                CardAmountDetail58View cardView = new CardAmountDetail58View(getContext());
                cardView.showAmount(payment.getDisplayString(isPreview()), payment.getAmount(), isWideTemplate());
                lnCardAmountReceiptDetail.addView(cardView);
            }
        }
    }

    /**
     * Filters and formats each payment, then adds it to the cash or card list according to
     * paymentType. With currency conversion on, payments without a currency are skipped. For CARD,
     * payments without a card ID are skipped.
     */
    @Override
    protected void addPaymentDetailRows(List<SAInvoicePayment> payments, InvoicePaymentType paymentType) {
        for (SAInvoicePayment payment : payments) {
            if (payment.getCurrencyID() == null && MISACommon.isCurrencyConversionEnabled()) continue;
            if (paymentType == InvoicePaymentType.CARD && payment.getCardID() == null) continue;

            CardAmountDetail58View cardView = new CardAmountDetail58View(getContext());

            if (paymentType == InvoicePaymentType.CASH) {
                // Reached only for CASH; the conversion test runs first, so equals is called on the
                // currency ID only when the null check above has already skipped null currencies.
                if (MISACommon.isCurrencyConversionEnabled()
                        && !payment.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
                    // The exchange amount is printed without decimals for these currencies and
                    // with the minimum digit format otherwise. The base amount always uses the
                    // minimum digit format.
                    final boolean khrOrLak = payment.isKhrOrLakNotMain();
                    String amountText = khrOrLak
                            ? MISACommon.formatAmountWithoutDecimals(payment.getExchangeAmount())
                            : MISACommon.formatAmountWithMinDigits(payment.getExchangeAmount());
                    // The text reads "exchange (currency) - base amount". For example, if the
                    // formatters return 50,000 and 12.50 for currency KHR, the text is "50,000
                    // (KHR) - 12.50".
                    cardView.showAmountText(payment.getCurrencyID(),
                            String.format("%s (%s) - %s",
                                    amountText,
                                    payment.getCurrencyID(),
                                    MISACommon.formatAmountWithMinDigits(payment.getAmount())));
                } else {
                    // This is the main currency, or conversion is off. The currency ID becomes the
                    // label, and the wide-template flag is always false here.
                    cardView.showAmount(payment.getCurrencyID(), payment.getAmount(), false);
                }
            } else {
                cardView.showAmount(payment.getPaymentName(), payment.getAmount(), false);
            }

            // A view built for any other payment type is attached to no container.
            switch (paymentType) {
                case CASH:
                    llCashDetail.addView(cardView);
                    break;
                case CARD:
                    llCardDetail.addView(cardView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The width is the paper size from printInfo, passed on unchanged.
     */
    @Override
    public int getInvoiceWidth() {
        return printInfo.getPaperSize();
    }

    /**
     * Each promotion line gets the normal receipt text style and a 30-pixel left indent before it
     * is appended.
     */
    @Override
    protected void addPromotionRow(TextView tv) {
        tv.setTextAppearance(getContext(), R.style.TextViewInvoiceNormalReceiptK80);
        tv.setPadding(30, 0, 0, 0);
        lnOrderPromotion.addView(tv);
    }

    /**
     * Prints the VAT-exempt sale amount as a tax row whose tax part is fixed at 0.
     */
    @Override
    public void addTaxExemptRow(double noTaxAmount) {
        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K58);
        String label = PrintFormatUtils.getLocalizedText(
                getContext(), printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.print_VAT_exempt_sale, "/");
        Pair2<Double, Double> taxAmounts = new Pair2<>(noTaxAmount, 0d);
        taxDetailView.showTaxAmounts(label, taxAmounts.first, taxAmounts.second, isWideTemplate());
        lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
    }

    /**
     * Only sets the coupon title. If the discount is a percentage, the percent is appended; for
     * example, with formatQuantity giving "10", the title becomes "Coupon (10%)".
     */
    @Override
    protected void addCouponRow() {
        String couponTitle = PrintFormatUtils.getLocalizedText(
                getContext(), printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.print_common_coupon_k58, "/");
        if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
            tvCouponTitle.setText(String.format("%s (%s%%)", couponTitle,
                    MISACommon.formatQuantity(coupon.getDiscountPercent())));
        } else {
            tvCouponTitle.setText(couponTitle);
        }
    }

    /**
     * Without both a reference date and an order date, nothing changes and the rows keep their
     * layout visibility. Otherwise all four rows are hidden first, so each branch below starts
     * from a known state. For the Thai market they stay hidden.
     */
    @Override
    protected void addExtraInfoRows() {
        if (invoice.getRefDate() == null || invoice.getOrderDate() == null) return;

        setVisibilityAll(View.GONE, lnReceiptDate, lnReceiptTime, lnReceiptDateIn, lnReceiptDateOut);

        if (thaiMarket) return;

        // Delivery orders print only the reference date and time. The time row appears only when
        // printInfo has an order date.
        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            tvReceiptDate.setText(String.format("%s", DateTimeUtils.formatDateWithPattern(invoice.getRefDate())));
            tvReceiptTime.setText(String.format("%s", DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
            lnReceiptDate.setVisibility(View.VISIBLE);
            lnReceiptTime.setVisibility(!printInfo.hasOrderDate() ? View.GONE : View.VISIBLE);
            lnReceiptDateIn.setVisibility(View.GONE);
            lnReceiptDateOut.setVisibility(View.GONE);
        } else if (DateTimeUtils.formatDateWithPattern(invoice.getRefDate())
                .equals(DateTimeUtils.formatDateWithPattern(invoice.getOrderDate()))) {
            tvReceiptDate.setText(String.format("%s", DateTimeUtils.formatDateWithPattern(invoice.getRefDate())));
            // On the same day, one time row shows both times; for example, "18:05 - 19:40" gives
            // the order time first and then the reference time.
            tvReceiptTime.setText(String.format("%s - %s",
                    DateTimeUtils.formatWithConfiguredPattern(invoice.getOrderDate()),
                    DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
            lnReceiptDate.setVisibility(View.VISIBLE);
            lnReceiptTime.setVisibility(!printInfo.hasOrderDate() ? View.GONE : View.VISIBLE);
            lnReceiptDateIn.setVisibility(View.GONE);
            lnReceiptDateOut.setVisibility(View.GONE);
        } else {
            // On different days, for example an order at 23:30 and payment at 00:15 the next day,
            // the in and out rows carry full date and time. They are shown only when printInfo has
            // an order date; otherwise the single date row is shown.
            tvReceiptDate.setText(DateTimeUtils.formatDateWithPattern(invoice.getRefDate()));
            tvReceiptDateIn.setText(String.format("%s %s",
                    DateTimeUtils.formatDateWithPattern(invoice.getOrderDate()),
                    DateTimeUtils.formatWithConfiguredPattern(invoice.getOrderDate())));
            tvReceiptDateOut.setText(String.format("%s %s",
                    DateTimeUtils.formatDateWithPattern(invoice.getRefDate()),
                    DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
            lnReceiptDate.setVisibility(printInfo.hasOrderDate() ? View.GONE : View.VISIBLE);
            lnReceiptTime.setVisibility(View.GONE);
            lnReceiptDateIn.setVisibility(printInfo.hasOrderDate() ? View.VISIBLE : View.GONE);
            lnReceiptDateOut.setVisibility(!printInfo.hasOrderDate() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The money column label is replaced only when unit prices include VAT; otherwise the layout's
     * own label stays.
     */
    @Override
    protected void addAmountRows() {
        if (invoice != null && invoice.isInventoryItemUnitPriceIncludedVAT()) {
            setLabelText(tvLabelMoney, printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_amount_after_tax_K58, "/");
        }
    }

    /**
     * Adds one tax row with the PLT total and its tax, labeled with the localized PLT text.
     */
    @Override
    public void addPltTaxRow(double totalPlt, double totalPltTax) {
        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K58);
        String pltLabel = PrintFormatUtils.getLocalizedText(
                getContext(), printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.label_plt, "/");
        taxDetailView.showTaxAmounts(pltLabel, totalPlt, totalPltTax, isWideTemplate());
        lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
    }

    /**
     * Skips a null wrapper or one with no invoice details.
     */
    @Override
    public void addTaxWrapperRow(TaxWrapper taxWrapper) {
        if (taxWrapper == null || taxWrapper.getSAInvoiceDetail() == null
                || taxWrapper.getSAInvoiceDetail().isEmpty()) {
            return;
        }

        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K58);
        Double taxRate = taxWrapper.getTax().getTaxRate();
        String label;
        // A null rate means no tax rate applies and gets its own label. A zero rate in the
        // Philippines market is labeled as a zero-rated sale. Any other rate becomes a percentage
        // label, such as "12%" when formatCoefficient returns "12".
        if (taxRate == null) {
            label = PrintFormatUtils.getLocalizedText(
                    getContext(), printInfo.getEPrintTemplate(),
                    printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_not_apply_tax_rate, "/");
        } else {
            if (PermissionManager.getInstance().isPhilippinesMarket() && taxRate == 0) {
                label = PrintFormatUtils.getLocalizedText(
                        getContext(), printInfo.getEPrintTemplate(),
                        printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_zero_rated_sale, "/");
            } else {
                label = String.format("%s%%", MISACommon.formatCoefficient(taxRate));
            }
        }

        Pair2<Double, Double> taxAmounts = taxWrapper.getTotalPreTaxAndTaxAmount();
        taxDetailView.showTaxAmounts(label, taxAmounts.first, taxAmounts.second, isWideTemplate());

        // The row is built either way but attached only when the pre-tax or tax amount is above
        // zero, so all-zero groups leave no line.
        if (taxAmounts.first > 0 || taxAmounts.second > 0) {
            lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
        }
    }

    /**
     * Despite its name, this removes nothing. It appends a heading row that labels the pre-tax
     * total and VAT columns.
     */
    @Override
    public void clearTaxRows() {
        TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K58);
        String totalPreTaxLabel = PrintFormatUtils.getLocalizedText(
                getContext(), printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.tax_title_total_amount_before_VAT, "/");
        String taxRateLabel = PrintFormatUtils.getLocalizedText(
                getContext(), printInfo.getEPrintTemplate(),
                printInfo.getEPrintDisplayLanguageType(),
                R.string.print_common_vat_global, "/");
        taxDetailView.showTaxTexts(totalPreTaxLabel, taxRateLabel);
        lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
    }

    /**
     * Appends a bold totals row with an empty label, but only when the amount or the tax is above
     * zero.
     */
    @Override
    public void showTaxTotals(double totalAmount, double totalTax) {
        if (totalAmount > 0 || totalTax > 0) {
            TaxDetailView taxDetailView = new TaxDetailView(getContext(), PageType.K58);
            taxDetailView.showBoldTaxAmounts("", totalAmount, totalTax, isWideTemplate());
            lnTotalAmountBeforeVatAndVat.addView(taxDetailView);
        }
    }

    /**
     * Any exception from loadInvoice is logged and swallowed, so the view may end up partly filled
     * rather than failing.
     */
    @Override
    public void setupSubclassViews() {
        try {
            loadInvoice();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getInvoiceLayoutResId() {
        return R.layout.view_print_invoice_k58;
    }
}
