/*
 * Handles the reply to a print request sent through the cashier PC, and both callbacks first
 * dismiss the progress dialog. A successful reply finishes the payment screen only when
 * closeOnDone is false. A null or unsuccessful reply only shows a toast when closeOnDone is true.
 * Otherwise it shows a toast, completes the self order and finishes the activity, with no retry
 * offered. A print error instead opens a RetryPrintDialog whose listener reuses the invoice,
 * details, payments and closeOnDone stored here.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.widget.Toast;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintResponseListener implements IPrintOrderViaCashierPCListener{
    final PaymentFragmentPhilippines fragment;
    final PrintViaPcProgressDialog progressDialog;
    final boolean closeOnDone;
    final SAInvoice invoice;
    final List details;
    final List payments;


    PrintResponseListener(PaymentFragmentPhilippines fragment, PrintViaPcProgressDialog progressDialog, boolean closeOnDone, SAInvoice invoice, List details, List payments) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.closeOnDone = closeOnDone;
        this.invoice = invoice;
        this.details = details;
        this.payments = payments;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            this.progressDialog.dismiss();
            //Print thành công
            if (printRequestResult != null && printRequestResult.isSuccess()) {
                if (this.closeOnDone == false) {
                    SelfOrderHelper.paySelfOrder(this.fragment.order);
                    this.fragment.getActivity().finish();
                }
            } else if (this.closeOnDone) {
                Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.print_daft_not_success), Toast.LENGTH_SHORT).show();
            }else {
                //Hiển thị cảnh báo khi print lỗi
                Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.dialog_retry_print_message), Toast.LENGTH_SHORT).show();
                // When closeOnDone is false, even a failed print still completes the self order
                // and closes the screen.
                SelfOrderHelper.paySelfOrder(this.fragment.order);
                this.fragment.getActivity().finish();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int n) {
        try {
            this.progressDialog.dismiss();
            new RetryPrintDialog(this.fragment.getContext(), new PrintRetryDialogListener(this)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
