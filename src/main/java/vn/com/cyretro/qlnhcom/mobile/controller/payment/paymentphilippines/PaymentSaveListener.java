/*
 * Handles the server's answer to saving a full invoice payment. The network error, a typed server
 * error and any failed check or exception in saveSuccessful all call onFailed and reset the
 * invoice's remain amount to the value captured at construction. A network error also offers a
 * retry through SaveRetryDialogListener, which reads this object's invoice, logPartPayments,
 * remainAmount and listener. Success runs in a fixed order: match the result by RefID, copy its
 * reference numbers to the invoice, save locally, show a toast, write the audit log, post
 * PaymentSupport, then call onSuccess with invoiceData.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentSupport;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.view.MessageToast;

class PaymentSaveListener implements PaymentBusiness.SaveInvoiceViaSeverListener{
    final PaymentFragmentPhilippines fragment;
    final SAInvoice invoice;
    final SAInvoiceData invoiceData;
    final List details;
    final List logDetails;
    /**
     * The payment list handed to the audit log after a successful save.
     */
    final List logPayments;
    final SaveSAInvoiceListener listener;
    final double remainAmount;
    /**
     * Read only by the retry dialog, which forwards it to saveSAInvoice. The success path never
     * uses it.
     */
    final List logPartPayments;


    PaymentSaveListener(PaymentFragmentPhilippines fragment, SAInvoice invoice, SAInvoiceData invoiceData, List details, List logDetails, List logPayments, SaveSAInvoiceListener listener, double remainAmount, List logPartPayments) {
        this.fragment = fragment;
        this.invoice = invoice;
        this.invoiceData = invoiceData;
        this.details = details;
        this.logDetails = logDetails;
        this.logPayments = logPayments;
        this.listener = listener;
        this.remainAmount = remainAmount;
        this.logPartPayments = logPartPayments;
    }

    @Override
    public void error() {
        try {
            this.listener.onFailed();
            // The listener and remainAmount stored here travel into the retry, so a second attempt
            // reports to the same callback and starts from the same remain amount.
            this.fragment.showConnectionErrorDialog(new SaveRetryDialogListener(this));
            this.invoice.setRemainAmount(this.remainAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void saveFailedWithErrorType(int i) {
        try {
            this.listener.onFailed();
            // The integer code is mapped to a PaymentErrorType, and the fragment goes back to
            // payment method selection with it.
            this.fragment.selectPaymentMethod(PaymentErrorType.getErrorType(i));
            this.invoice.setRemainAmount(this.remainAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
        try {
            // A null or empty result list is treated as a failure even though the server call
            // returned successfully.
            if (saInvoiceResults == null || saInvoiceResults.size() <= 0) {
                this.listener.onFailed();
                new MessageToast(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong)).show();
                this.invoice.setRemainAmount(this.remainAmount);
                return;
            }
            // Find the result matching the invoice's RefID
            SAInvoiceResult matchedResult = null;
            for (SAInvoiceResult item : saInvoiceResults) {
                // The match is against this listener's own invoice. StringUtils.equals is
                // null-safe and treats two nulls as equal, and the first match wins.
                if (StringUtils.equals(item.getRefID(), this.invoice.getRefID())) {
                    matchedResult = item;
                    break;
                }
            }
            if (matchedResult == null) {
                this.listener.onFailed();
                new MessageToast(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong)).show();
                this.invoice.setRemainAmount(this.remainAmount);
                return;
            }
            // Update invoice RefNo
            this.invoice.setRefNo(matchedResult.getRefNo());
            this.invoice.setRefNoCam(matchedResult.getRefNoCam());
            // The local save runs only after the server accepted the invoice; if it fails, the
            // payment is not logged and the remain amount is restored.
            boolean saveFailed = !SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(this.invoice, this.invoiceData.getSaInvoiceDetails(), this.details, this.invoiceData.getSaInvoicePayments(), null, null, null, PaymentButtonAction.PAYMENT);

            if (saveFailed) {
                this.listener.onFailed();
                new MessageToast(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong)).show();
                this.invoice.setRemainAmount(this.remainAmount);
                return;
            }
            MessageToast successToast = new MessageToast(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.take_money_msg_payment_success));
            successToast.show();

            // The payment is written to the auditing log only after both server and local saves
            // succeed.
            AuditingLogBuilder.logInvoicePayment(this.invoice, this.logDetails, this.logPayments);
            // PaymentSupport is posted without data. Unlike the partial-payment path, no
            // OnPartialOrderPaid event is sent.
            EventBus.getDefault().post(new PaymentSupport());
            if (this.listener != null) {
                this.listener.onSuccess(this.invoiceData);
            }

        } catch (Exception e) {
            // Any exception in the success path gets the same handling as the explicit failure
            // exits: onFailed, an error toast and the remain amount reset.
            this.listener.onFailed();
            new MessageToast(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong)).show();
            this.invoice.setRemainAmount(this.remainAmount);
            MISACommon.logException(e);
        }
    }
}
