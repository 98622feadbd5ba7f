/*
 * Renders the Cambodian invoice variant. It overrides hooks of BasePrintInvoiceCamView to fill the
 * card, cash and coupon rows, using containers, the preview flag and coupon data inherited from
 * that class. Payment rows are labelled through bilingualLabel, which chooses Khmer-only or
 * combined text from the language code. Each row shows the currency the payment was made in. The
 * invoice width is taken straight from the configured paper size.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice.cam;

import android.content.Context;
import android.text.TextUtils;

import app.printing.PrintFormatUtils;

import java.util.List;
import java.util.Objects;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.fragment.printorder.CardAmountDetailCam80View;
import vn.com.cyretro.qlnhcom.fragment.printorder.CardAmountDetailK80View;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

public class CambodiaPrintInvoiceView extends BasePrintInvoiceCamView {
    public CambodiaPrintInvoiceView(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context, printInfoWrapper);
    }

    @Override
    public int getInvoiceWidth() {
        // The paper size value is returned unchanged, so the invoice layout is exactly as wide as
        // printInfo's paper size setting.
        return printInfo.getPaperSize();
    }

    @Override
    protected void addCardAmountDetails(List<SAInvoicePayment> listPayment) {
        // Adds one K80 card detail view for each payment that has a card name. Payments whose name
        // is null or empty (TextUtils.isEmpty) are skipped, so an empty list adds nothing.
        for (SAInvoicePayment item : listPayment) {
            if (TextUtils.isEmpty(item.getCardName())) {
                continue;
            }

            CardAmountDetailK80View cardView = new CardAmountDetailK80View(getContext());
            cardView.showAmount(item.getDisplayString(isPreview), item.getAmount(), isNotTemplate1());
            lnCardAmountReceiptDetail.addView(cardView);
        }
    }

    @Override
    protected void addPaymentRows(String languageType, List<SAInvoicePayment> listPayment, InvoicePaymentType paymentType) {
        // Builds one Cam80 row per payment. Two kinds of payment are skipped: those with no
        // currency while currency conversion is enabled, and card-type payments with no card ID.
        for (SAInvoicePayment payment : listPayment) {
            if (payment.getCurrencyID() == null && MISACommon.isCurrencyConversionEnabled()) {
                continue;
            }
            if (InvoicePaymentType.CARD == paymentType && payment.getCardID() == null) {
                continue;
            }
            CardAmountDetailCam80View cardAmountView = new CardAmountDetailCam80View(getContext());

            // Cash rows take one of three forms. With conversion off and no currency, the label
            // shows the main currency. With conversion on and a currency other than the main one,
            // the row shows text of the shape '<exchange> (<currency>) - <amount>'. In every other
            // case the label shows the payment's own currency.
            if(paymentType == InvoicePaymentType.CASH) {
                if (payment.getCurrencyID() == null && !MISACommon.isCurrencyConversionEnabled()) {
                    cardAmountView.showAmount(String.format("%s (%s)", bilingualLabel(languageType, cardAmountView.getContext().getString(R.string.invoice_cam_print_footer_paid_by_khmer), cardAmountView.getContext().getString(R.string.invoice_cam_print_footer_paid_by_cash)), MISACommon.dbOptionValues.getMainCurrency()), payment.getAmount(), false);
                } else if (!payment.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency()) && MISACommon.isCurrencyConversionEnabled()) {
                    cardAmountView.showAmountText(
                            String.format("%s (%s)", bilingualLabel(languageType, cardAmountView.getContext().getString(R.string.invoice_cam_print_footer_paid_by_khmer), cardAmountView.getContext().getString(R.string.invoice_cam_print_footer_paid_by_cash)), payment.getCurrencyID()),
                            String.format("%s (%s) - %s",
                                    payment.isKhrOrLakNotMain() ?
                                            MISACommon.formatAmountWithoutDecimals(payment.getExchangeAmount()) :
                                            MISACommon.formatAmountWithMinDigits(payment.getExchangeAmount()),
                                    payment.getCurrencyID(),
                                    MISACommon.formatAmountWithMinDigits(payment.getAmount())));
                } else {
                    cardAmountView.showAmount(String.format("%s (%s)", bilingualLabel(languageType, cardAmountView.getContext().getString(R.string.invoice_cam_print_footer_paid_by_khmer), cardAmountView.getContext().getString(R.string.invoice_cam_print_footer_paid_by_cash)), payment.getCurrencyID()), payment.getAmount(), false);
                }
            } else {
                // Non-cash rows fill the format placeholder of the paid_by_other string with the
                // payment name, then add the currency in brackets.
                cardAmountView.showAmount(String.format("%s (%s)", bilingualLabel(languageType, cardAmountView.getContext().getString(R.string.invoice_cam_print_footer_paid_by_khmer), String.format(cardAmountView.getContext().getString(R.string.invoice_cam_print_footer_paid_by_other), payment.getPaymentName())), payment.getCurrencyID()), payment.getAmount(), false);
            }
            // CASH rows are added to llCashDetail and CARD rows to llCardDetail.
            switch (paymentType) {
                case CASH:
                    llCashDetail.addView(cardAmountView);
                    break;
                case CARD:
                    llCardDetail.addView(cardAmountView);
                    break;
            }
        }
    }

    // Khmer label only for the Cambodian language, otherwise both labels
    private String bilingualLabel(String languageType, String khmerLabel, String englishLabel) {
        // Objects.equals treats a null languageType as non-Cambodian, which gives the combined
        // form. Example: labels 'A' and 'B' yield 'A / B' for any other code, and just 'A' for the
        // Cambodian code.
        return !Objects.equals(languageType, NationalLanguage2.CAMBODIA.getCodeLanguage()) ?
                String.format("%s / %s", khmerLabel, englishLabel).trim() : khmerLabel;
    }

    @Override
    protected void showCouponRow() {
        // The coupon title is localized for the template and display language through
        // PrintFormatUtils, then trimmed.
        String couponText = (PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_coupon_k80, "/")).trim();
        DiscountType discountType = DiscountType.getType(invoiceCoupon.getDiscountType());
        // Percent coupons append the formatted percent, where '%%' prints a literal sign; for
        // example, a percent formatted as 15 gives '<title> (15%)'. All other discount types show
        // the title alone.
        if(DiscountType.PERCENT == discountType) {
            this.tvCouponTitle.setText(String.format("%s (%s%%)", couponText, MISACommon.formatQuantity(invoiceCoupon.getDiscountPercent())));
        } else {
            this.tvCouponTitle.setText(couponText);
        }
    }
}
