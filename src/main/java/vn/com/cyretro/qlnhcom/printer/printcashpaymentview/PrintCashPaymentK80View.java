/*
 * Fills a cash-payment slip using the K80 layout, with the same rules as the K58 view. fillPayment
 * inflates and binds first. It then sets each TextView from the restaurant settings or the
 * CAPayment, and falls back to the content_print_empty text when a value is null or empty. The
 * total is formatted according to the chosen print template.
 */
package vn.com.cyretro.qlnhcom.printer.printcashpaymentview;

import android.content.Context;

import butterknife.ButterKnife;

import app.printing.PrintFormatUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.printer.object.PrintCashPaymentWrapper;

public class PrintCashPaymentK80View extends BasePrintCashPaymentView {

    public PrintCashPaymentK80View(Context context, PrintCashPaymentWrapper caPayment) {
        super(context, caPayment);
    }

    @Override
    public void fillPayment(CAPayment caPayment) {

        inflater.inflate(R.layout.fragment_print_cash_payment_k80, this);
        // This must come after inflate, or the lookups would find no TextViews under this view.
        ButterKnife.bind(this, this);
        try {
            // The placeholder replaces any missing value. For the date and the reference number it
            // is inserted into the label's format string, so the label still prints.
            String empty = context.getString(R.string.content_print_empty);
            String restaurantName = MISACommon.getRestaurantName();
            if (!MISACommon.isNullOrEmpty(restaurantName)) {
                tvRestaurantName.setText(restaurantName);
            } else {
                tvRestaurantName.setText(empty);
            }
            String address = MISACommon.getRestaurantAddress();
            if (!MISACommon.isNullOrEmpty(address)) {
                tvRestaurantAddress.setText(address);
            } else {
                tvRestaurantAddress.setText(empty);
            }


            // When the ref date is null, date stays null and the date label gets the placeholder.
            // Otherwise the date is shown as day/month/four-digit year.
            String date = caPayment.getRefDate() != null ? DateTimeUtils.formatDate(caPayment.getRefDate(), "dd/MM/yyyy") : null;
            if (!MISACommon.isNullOrEmpty(date)) {
                tvDate.setText(String.format(context.getString(R.string.print_entertain_order_date), date));
            } else {
                tvDate.setText(String.format(context.getString(R.string.print_entertain_order_date), empty));
            }
            if (!MISACommon.isNullOrEmpty(caPayment.getRefNo())) {
                tvCashPaymentNumber.setText(String.format(context.getString(R.string.phone_invoice_ref_no), caPayment.getRefNo()));
            } else {
                tvCashPaymentNumber.setText(String.format(context.getString(R.string.phone_invoice_ref_no), empty));
            }

            if (!MISACommon.isNullOrEmpty(caPayment.getObjectName())) {
                tvObjectReceive.setText(caPayment.getObjectName());
            } else {
                tvObjectReceive.setText(empty);
            }

            if (!MISACommon.isNullOrEmpty(caPayment.getContactName())) {
                tvReceiver.setText(caPayment.getContactName());
            } else {
                tvReceiver.setText(empty);
            }

            if (!MISACommon.isNullOrEmpty(caPayment.getReason())) {
                tvReasonPayment.setText(caPayment.getReason());
            } else {
                tvReasonPayment.setText(empty);
            }

            if (!MISACommon.isNullOrEmpty(caPayment.getAddress())) {
                tvReceiveAddress.setText(caPayment.getAddress());
            } else {
                tvReceiveAddress.setText(empty);
            }

            // The second argument is false only for PRINT_TEMPLATE_1, so every other template
            // passes true.
            String totalAmount = PrintFormatUtils.formatCurrencyWithOption(caPayment.getTotalAmount(), isNonDefaultTemplate());
            tvTotalAmount.setText(totalAmount);


        } catch (Exception e) {
            // A failure part way through, such as a null caPayment, leaves the earlier fields
            // filled and the later ones as inflated. The error is only logged.
            MISACommon.logException(e);
        }

    }

    protected boolean isNonDefaultTemplate() {
        return printInfo.getEPrintTemplate() != PrintTemplate.PRINT_TEMPLATE_1;
    }

    @Override
    public int getTemptWidth() {
        // The template width is the printer's configured paper size, not a fixed value for this
        // layout.
        return printInfo.getPaperSize();
    }

}
