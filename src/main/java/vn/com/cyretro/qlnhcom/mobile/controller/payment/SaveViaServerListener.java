/*
 * Handles the server's reply when a full invoice payment is saved through the server. The failure
 * paths (no connection, a typed error, no result matching the invoice's RefID, a failed local
 * save, or an exception) call onFailed and restore the remain amount captured at construction. A
 * connection failure also offers a retry dialog. On success the server's document numbers are
 * copied to the invoice and the invoice is stored locally with its details, promotions and
 * payments. A toast is then shown, the payment is audited, an event is posted and the listener
 * receives data.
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
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class SaveViaServerListener implements PaymentBusiness.SaveInvoiceViaSeverListener {
    final PaymentFragment fragment;
    final SAInvoice invoice;
    /**
     * detailItems, footerPromotions and payments feed the local save, while invoiceDetails and
     * payments feed the audit log.
     */
    final List detailItems;
    final List footerPromotions;
    final List payments;
    final List invoiceDetails;
    final SaveSAInvoiceListener listener;
    final SAInvoiceData data;

    /**
     * The remain amount before this attempt. The failure paths restore it onto invoice, and
     * ErrorDialogClickListener passes it back unchanged when the user retries.
     */
    final double remainAmount;

    SaveViaServerListener(PaymentFragment fragment, SAInvoice invoice, List detailItems, List footerPromotions,
                          List payments, List invoiceDetails, SaveSAInvoiceListener listener, SAInvoiceData data,
                          double remainAmount) {
        this.fragment = fragment;
        this.invoice = invoice;
        this.detailItems = detailItems;
        this.footerPromotions = footerPromotions;
        this.payments = payments;
        this.invoiceDetails = invoiceDetails;
        this.listener = listener;
        this.data = data;
        this.remainAmount = remainAmount;
    }

    @Override
    public void error() {
        try {
            listener.onFailed();
            fragment.showNoConnectionDialog(new ErrorDialogClickListener(this));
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
            // Only the first result whose RefID equals the invoice's RefID is used. Null, empty or
            // unmatched lists fall through to the failure steps.
            if (results != null && results.size() > 0) {
                SAInvoiceResult responseData = null;
                for (SAInvoiceResult invoiceResult : results) {
                    if (StringUtils.equals(invoiceResult.getRefID(), invoice.getRefID())) {
                        responseData = invoiceResult;
                        break;
                    }
                }
                if (responseData != null) {
                    // cap nhat so chung tu tu ket qua server
                    invoice.setRefNo(responseData.getRefNo());
                    invoice.setRefNoCam(responseData.getRefNoCam());

                    // luu hoa don vao local
                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, detailItems, footerPromotions, payments, null, fragment.isCashPayment, PaymentButtonAction.PAYMENT)) {
                        new ToastMessageDialog(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.take_money_msg_payment_success)).show();
                        AuditingLogBuilder.logInvoicePayment(invoice, invoiceDetails, payments);
                        EventBus.getDefault().post(new PaymentSupport());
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
            // An exception from any step ends here, even one raised after the local save
            // succeeded, and is reported as a failure with the remain amount restored.
            listener.onFailed();
            new ToastMessageDialog(MyApplication.getAppContext(), fragment.getString(R.string.common_msg_something_were_wrong)).show();
            invoice.setRemainAmount(remainAmount);
            MISACommon.logException(e);
        }
    }
}
