/*
 * Handles the server's reply to a partial-payment save and finishes the work locally. The failure
 * paths (connection error, typed error, no matching result, failed local save, thrown exception)
 * call onFailed on the result listener and restore the invoice's remain amount from the value
 * captured at construction. On success the server's document numbers are copied onto the invoice
 * and the particular data is stored locally. The paid invoice is then printed, the payment is
 * audited, two events are posted and the listener receives data.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Server response handler for a partial payment. Matching uses fragment.invoice's RefID,
 * not invoice, and the local save stores particularData.
 */
class SaveParticularListener implements PaymentBusiness.SaveInvoiceViaSeverListener {
    final PaymentFragment fragment;
    final SAInvoice invoice;
    final PaymentParticularData particularData;
    /**
     * Raw list of payment details that goes to the audit log together with fragment.payments.
     */
    final List paymentList;
    final boolean partiallyPaid;
    final SaveSAInvoiceListener listener;
    final SAInvoiceData data;

    /**
     * The remain amount as it was before this attempt. The failure paths write it back onto
     * invoice so the invoice shows its earlier balance.
     */
    final double remainAmount;

    SaveParticularListener(PaymentFragment fragment, SAInvoice invoice, PaymentParticularData particularData,
                           List paymentList, boolean partiallyPaid, SaveSAInvoiceListener listener, SAInvoiceData data,
                           double remainAmount) {
        this.fragment = fragment;
        this.invoice = invoice;
        this.particularData = particularData;
        this.paymentList = paymentList;
        this.partiallyPaid = partiallyPaid;
        this.listener = listener;
        this.data = data;
        this.remainAmount = remainAmount;
    }

    @Override
    public void error() {
        try {
            listener.onFailed();
            fragment.showNoConnectionDialog(new ParticularErrorClickListener(this));
            invoice.setRemainAmount(remainAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void saveFailedWithErrorType(int errorType) {
        try {
            listener.onFailed();
            fragment.showPaymentPage(PaymentErrorType.getErrorType(errorType));
            invoice.setRemainAmount(remainAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void saveSuccessful(List<SAInvoiceResult> results) {
        try {
            // A null or empty result list counts as a failure, and so does a list where no entry's
            // RefID matches. When several entries match, the first one is used.
            if (results != null && results.size() > 0) {
                SAInvoiceResult responseData = null;
                for (SAInvoiceResult invoiceResult : results) {
                    if (StringUtils.equals(invoiceResult.getRefID(), fragment.invoice.getRefID())) {
                        responseData = invoiceResult;
                        break;
                    }
                }
                if (responseData != null) {
                    // cap nhat so chung tu tu ket qua server
                    invoice.setRefNo(responseData.getRefNo());
                    invoice.setRefNoCam(responseData.getRefNoCam());

                    // luu hoa don vao local
                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularNotInsertQueue(particularData, fragment.isCashPayment)) {
                        new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.take_money_msg_payment_success)).show();
                        fragment.printInvoice2();
                        AuditingLogBuilder.logInvoicePayment(invoice, paymentList, fragment.payments);
                        // Subscribers first get the general payment event, then OnPartialOrderPaid
                        // with the partial flag, the order ID and the payment order's ID.
                        EventBus.getDefault().post(new PaymentSupport());
                        EventBus.getDefault().post(new OnPartialOrderPaid(
                                partiallyPaid,
                                invoice.getOrderID(),
                                particularData.getPaymentOrder().getId()
                        ));
                        // The caller's listener is notified last, after the toast, the print, the
                        // audit log and the events.
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    } else {
                        listener.onFailed();
                        new ToastMessageDialog(MyApplication.getAppContext(), fragment.getString(R.string.common_msg_something_were_wrong)).show();
                        invoice.setRemainAmount(remainAmount);
                    }
                } else {
                    listener.onFailed();
                    new ToastMessageDialog(MyApplication.getAppContext(), fragment.getString(R.string.common_msg_something_were_wrong)).show();
                    invoice.setRemainAmount(remainAmount);
                }
            } else {
                listener.onFailed();
                new ToastMessageDialog(MyApplication.getAppContext(), fragment.getString(R.string.common_msg_something_were_wrong)).show();
                invoice.setRemainAmount(remainAmount);
            }
        } catch (Exception e) {
            // As in the other failure paths, remainAmount is restored and a message is shown.
            invoice.setRemainAmount(remainAmount);
            // Exceptions from any step above end here, even those raised after the local save
            // succeeded, and are reported as a failed payment.
            MISACommon.logException(e);
            listener.onFailed();
            new ToastMessageDialog(MyApplication.getAppContext(), fragment.getString(R.string.common_msg_something_were_wrong)).show();
        }
    }
}
