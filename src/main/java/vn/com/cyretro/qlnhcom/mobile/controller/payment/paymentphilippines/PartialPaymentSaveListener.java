/*
 * Receives the server's answer to saving a partial payment. On success it mirrors the payment into
 * the local SQLite store, then writes the audit log, notifies subscribers and calls back. The
 * explicit failure exits call onFailed on the SaveSAInvoiceListener and reset the invoice's remain
 * amount to the value captured at construction. A connection error also offers a retry through
 * PartialPaymentRetryListener, which reads this object's fields. A typed server error hands the
 * mapped error type to selectPaymentMethod.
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
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentSupport;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.view.MessageToast;

class PartialPaymentSaveListener implements PaymentBusiness.SaveInvoiceViaSeverListener{
    final PaymentFragmentPhilippines fragment;
    final SAInvoice invoice;
    final PaymentParticularData particularData;
    /**
     * Passed to the local save, while logDetails is used only for the audit log.
     */
    final List details;
    final List logDetails;
    final boolean isPaidInFull;
    final SaveSAInvoiceListener listener;
    final SAInvoiceData invoiceData;
    /**
     * Written back to the invoice's remain amount in error, in saveFailedWithErrorType and at each
     * early exit of saveSuccessful.
     */
    final double remainAmount;


    PartialPaymentSaveListener(PaymentFragmentPhilippines fragment, SAInvoice invoice, PaymentParticularData particularData, List details, List logDetails, boolean isPaidInFull, SaveSAInvoiceListener listener, SAInvoiceData invoiceData, double remainAmount) {
        this.fragment = fragment;
        this.invoice = invoice;
        this.particularData = particularData;
        this.details = details;
        this.logDetails = logDetails;
        this.isPaidInFull = isPaidInFull;
        this.listener = listener;
        this.invoiceData = invoiceData;
        this.remainAmount = remainAmount;
    }

    @Override
    public void error() {
        try {
            this.listener.onFailed();
            this.fragment.showConnectionErrorDialog(new PartialPaymentRetryListener(this));
            // The retry passes this same stored remainAmount to saveParticularInvoice, so a second
            // attempt starts from the same value as the first.
            this.invoice.setRemainAmount(this.remainAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void saveFailedWithErrorType(int i) {
        try {
            this.listener.onFailed();
            this.fragment.selectPaymentMethod(PaymentErrorType.getErrorType(i));
            this.invoice.setRemainAmount(this.remainAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
        try {
            // A null or empty result list counts as a failure even though the server call itself
            // came back successfully.
            if (saInvoiceResults == null || saInvoiceResults.size() <= 0) {
                this.listener.onFailed();
                new MessageToast(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong)).show();
                this.invoice.setRemainAmount(this.remainAmount);
                return;
            }
            // Find the result matching the fragment invoice's RefID
            SAInvoiceResult matchedResult = null;
            // The match is against the RefID of fragment.invoice. StringUtils.equals is null-safe
            // and treats two nulls as equal, and the first match wins.
            for (SAInvoiceResult item : saInvoiceResults) {
                if (StringUtils.equals(item.getRefID(), this.fragment.invoice.getRefID())) {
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
            // The local write takes particularData and details, with two null arguments and the
            // fragment's isPrinting flag. It returns true on success, hence the negation.
            boolean saveFailed = !SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(this.particularData, this.details, null, null, this.fragment.isPrinting);

            if (saveFailed) {
                this.listener.onFailed();
                new MessageToast(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong)).show();
                this.invoice.setRemainAmount(this.remainAmount);
                return;
            }
            MessageToast successToast = new MessageToast(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.take_money_msg_payment_success));
            successToast.show();

            // The auditing log is written with the fragment's current invoice payments list, after
            // both saves succeeded.
            AuditingLogBuilder.logInvoicePayment(this.invoice, this.logDetails, this.fragment.invoicePayment);
            // PaymentSupport is posted without data. OnPartialOrderPaid carries the paid-in-full
            // flag, the invoice's order ID and the payment order's ID.
            EventBus.getDefault().post(new PaymentSupport());
            EventBus.getDefault().post(new OnPartialOrderPaid(this.isPaidInFull, this.invoice.getOrderID(), this.particularData.getPaymentOrder().getId()));
            if (this.listener != null) {
                this.listener.onSuccess(this.invoiceData);
            }

        } catch (Exception e) {
            // An exception anywhere in the success path calls onFailed and is logged. Unlike the
            // earlier exits, this path shows no toast and does not reset the remain amount.
            this.listener.onFailed();
            MISACommon.logException(e);
        }
    }
}
