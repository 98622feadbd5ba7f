/*
 * Validates a VAT invoice, submits it through CommonService and reports each outcome back to the
 * view. saveVATInvoice first runs checkInputData, which reports the first failing rule and stops.
 * Only valid input shows the loader and starts the request. The response leads either to success
 * followed by printing or closing, or to a generic EXCEPTION error. Print data for the PC route
 * comes from SAInvoicePrintHelper.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice;

import android.text.TextUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class AddVATInvoicePresenter extends BasePresenter<IAddVATInvoiceView> implements IAddVATInvoicePresenter {

    @Override
    public void saveVATInvoice(VATSAInvoice vatsaInvoice, final boolean isPrint) {
        if (checkInputData(vatsaInvoice)) {
            // Both callbacks turn the loader off, so every request that shows it also hides it.
            getMvpView().onLoading(true);
            CommonService.getInstance().saveVATInvoice(vatsaInvoice, new IRequestListener<SAInvoiceOutput>() {
                @Override
                public void onError(RequestError error, String message) {
                    getMvpView().onLoading(false);
                    getMvpView().onError(EErrorAddVATInvoice.EXCEPTION);
                }

                @Override
                public void onResponse(SAInvoiceOutput data) {
                    getMvpView().onLoading(false);
                    // The success flag alone is not enough: the server must also return a new full
                    // receipt number, which the print path uses. A success response with an empty
                    // receipt number is reported as EXCEPTION.
                    if (data.isSuccess() && !TextUtils.isEmpty(data.getNewFullReceiptNo())) {
                        // onSaveSuccess always runs before the print or close step.
                        getMvpView().onSaveSuccess();
                        if (isPrint) {
                            getMvpView().doPrintInvoice(data.getNewFullReceiptNo());
                        } else {
                            getMvpView().closeScreen();
                        }
                    } else {
                        getMvpView().onError(EErrorAddVATInvoice.EXCEPTION);
                    }
                }
            });
        }
    }

    @Override
    public ObjectPrintSAInvoice buildPrintInvoiceViaPCParam(SAInvoiceOutput printInformation) {
        return SAInvoicePrintHelper.createVatInvoicePrint(printInformation);
    }

    /**
     * Check dữ liệu đầu vào
     */
    private boolean checkInputData(VATSAInvoice vatsaInvoice) {
        // Checks run in a fixed order and stop at the first failure. An invoice missing both tax
        // code and customer name reports only EMPTY_TAX_CODE. The network check comes last, so
        // field errors appear even when offline.
        if (vatsaInvoice != null) {
            if (TextUtils.isEmpty(vatsaInvoice.getRefNo())) {
                getMvpView().onError(EErrorAddVATInvoice.INVALID_REF_NO);
                return false;
            }
            if (TextUtils.isEmpty(vatsaInvoice.getTaxCode())) {
                getMvpView().onError(EErrorAddVATInvoice.EMPTY_TAX_CODE);
                return false;
            }
            if (TextUtils.isEmpty(vatsaInvoice.getCustomerName())) {
                getMvpView().onError(EErrorAddVATInvoice.EMPTY_CUSTOMER_NAME);
                return false;
            }
            if (TextUtils.isEmpty(vatsaInvoice.getPosTaxRD())) {
                getMvpView().onError(EErrorAddVATInvoice.EMPTY_POS_TAX_RD);
                return false;
            }
            if (!MISACommon.isNetworkConnected(MyApplication.getAppContext())) {
                getMvpView().onError(EErrorAddVATInvoice.NETWORK_ERROR);
                return false;
            }
            return true;
        } else {
            // A null invoice is reported as a general exception, not as a specific validation
            // error.
            getMvpView().onError(EErrorAddVATInvoice.EXCEPTION);
            return false;
        }
    }
}
