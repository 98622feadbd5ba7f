/*
 * Builds a LinearLayout that holds the waiting-note layout for K58 paper and fills it once, from a
 * PrintInfo and an SAInvoice. The constructor inflates the layout into itself, binds the views and
 * stores both inputs. It then calls fillReceiptViews, which writes the restaurant header,
 * order-type label, waiting number, invoice number, date and time. Errors while filling are logged
 * and swallowed, so construction still returns a view, with some texts possibly left at their
 * layout defaults.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.printing.PrintFormatUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Print view of the waiting note for K58 paper
 */
public class PrintWaitingNoteK58View extends LinearLayout {
    /**
     * Set by ButterKnife.bind in the constructor, so these fields are null before that call and
     * cannot be private.
     */
    @BindView(R.id.tvRestaurantNameReceipt)
    TextView tvRestaurantNameReceipt;
    @BindView(R.id.tvAddressReceipt)
    TextView tvAddressReceipt;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.tvWaitingNumber)
    TextView tvWaitingNumber;
    @BindView(R.id.tvSAInvoiceNo)
    TextView tvSAInvoiceNo;
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.tvReceiptTime)
    TextView tvReceiptTime;

    /**
     * Supplies the restaurant name, address, print template and display language used for the
     * header and the order-type label.
     */
    private PrintInfo printInfo;
    private SAInvoice invoice;

    /**
     * Order matters: inflate before bind so the ids exist, and assign printInfo and invoice before
     * fillReceiptViews, which reads both.
     */
    public PrintWaitingNoteK58View(Context context, SAInvoice invoice, PrintInfo printInfo) {
        super(context);
        inflate(getContext(), R.layout.fragment_print_waiting_note_k58, this);
        ButterKnife.bind(this);
        this.printInfo = printInfo;
        this.invoice = invoice;
        fillReceiptViews();
    }

    /**
     * fill giao diện  print waiting note
     */
    private void fillReceiptViews() {
        // First of two independent try blocks. An exception here, for example from a null
        // printInfo, is logged and skips the rest of the header. The second block still fills the
        // numbers, date and time.
        try {
            tvRestaurantNameReceipt.setText(printInfo.getResName());
            tvAddressReceipt.setText(printInfo.getResAddress());

            // DELIVERY and BRING_HOME show the label wrapped in parentheses, so a localized text
            // "X" prints as "(X)". AT_RESTAURANT hides it, and other types leave it as the layout
            // sets it.
            switch (invoice.getEOrderType()) {
                case DELIVERY:
                    tvDeliveryReceipt.setVisibility(VISIBLE);
                    tvDeliveryReceipt.setText(String.format("(%s)", PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.common_delivery, "/")));
                    break;
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(VISIBLE);
                    tvDeliveryReceipt.setText(String.format("(%s)", PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.common_take_away, "/")));
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        try {
            //số báo khách chờ
            String waitingNo = !TextUtils.isEmpty(invoice.getWaitingNumber()) ? invoice.getWaitingNumber() : "";
            tvWaitingNumber.setText(getContext().getString(R.string.print_common_waiting_number_invoice_label, waitingNo));

            //số hóa đon
            String invoiceNo = !TextUtils.isEmpty(invoice.getRefNo()) ? invoice.getRefNo() : "";
            tvSAInvoiceNo.setText(getContext().getString(R.string.fragment_print_waiting_note_invoice_no, invoiceNo));

            // The same refDate is formatted twice: as day, month and two-digit year for the date
            // view, and as 24-hour hour and minute for the time view.
            String receiptDate = DateTimeUtils.formatDate(invoice.getRefDate(), "dd/MM/yy");
            String receiptTime = DateTimeUtils.formatDate(invoice.getRefDate(), "HH:mm");
            tvReceiptTime.setText(receiptTime);
            tvReceiptDate.setText(receiptDate);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
