/*
 * Validates a reference number, requests the matching invoice for the cached branch through
 * CommonService, and turns the reply into a call on the view. The view is put into loading at the
 * start and taken out of it before any error or result is reported. A reply only counts as a
 * success when it carries an invoice with at least one detail and one payment.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class SearchRefNoPresenter implements ISearchRefNoPresenter {
    private ISearchRefNoView mView;

    public SearchRefNoPresenter(ISearchRefNoView mView) {
        this.mView = mView;
    }

    private void handleSearchInvoiceSuccess(SAInvoiceOutput inputOutput){
        try {
            // A null reply reports nothing; the loading state has already been cleared by the
            // caller.
            if (inputOutput != null) {
                SAInvoice saInvoice = inputOutput.getSAInvoice();
                List<SAInvoiceDetail> saInvoiceDetails = inputOutput.getSAInvoiceDetails();
                List<SAInvoicePayment> saInvoicePayments = inputOutput.getSAInvoicePayments();

                // check the returned invoice has details and payments
                if (saInvoice == null || saInvoiceDetails == null || saInvoiceDetails.isEmpty() || saInvoicePayments == null || saInvoicePayments.isEmpty()) {
                    // invoice exists vat invoice
                    if (inputOutput.getVATInfo() != null)
                        mView.onError(ESearchRefNoError.HAD_VAT_INVOICE);
                        // invoice has been cancelled
                    else if (ErrorCode.getErrorType(inputOutput.getErrorType()) == ErrorCode.CANCELLED_INVOICE)
                        mView.onError(ESearchRefNoError.INVOICE_HAD_BEEN_CANCELLED);
                        // invoice not found
                    else
                        mView.onError(ESearchRefNoError.INVOICE_NOT_FOUND);
                }
                // handle search invoice success
                else {
                    mView.onSearchInvoiceSuccess(inputOutput);
                }
            }
        }catch (Exception ex){
            // Exceptions, including ones thrown by the view, are logged and not rethrown.
            MISACommon.logException(ex);
        }
    }

    @Override
    public void searchInvoice(String refNo) {
        mView.onLoading(true);

        // check input ref no is empty
        if (TextUtils.isEmpty(refNo)){
            mView.onLoading(false);
            mView.onError(ESearchRefNoError.INVALID_REF_NO);
            return;
        }

        String branchId = MISACommon.getCachedBranchId();
        CommonService.getInstance().getSAInvoiceByRefNo(refNo,branchId,new IRequestListener<SAInvoiceOutput>() {
            @Override
            public void onError(RequestError error, String message) {
                // Any request failure maps to EXCEPTION whatever error and message are received.
                mView.onLoading(false);
                mView.onError(ESearchRefNoError.EXCEPTION);
            }

            @Override
            public void onResponse(SAInvoiceOutput response) {
                mView.onLoading(false);
                handleSearchInvoiceSuccess(response);
            }
        });
    }
}
