/*
 * Loads a VAT invoice by ref id through CommonService and reports to the view: onLoading(true)
 * first, then displayData with the response or onErrorLoadData. PC print parameters are delegated
 * to SAInvoicePrintHelper.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.detail;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class DetailVATInvoicePresenter extends BasePresenter<IDetailVATInvoiceView> implements IDetailVATInvoicePresenter {
    @Override
    public void getVATInvoiceDetail(String refID) {
        getMvpView().onLoading(true);
        // Neither callback turns loading off here; the view's displayData or error view replaces
        // it. The error message is not passed on.
        CommonService.getInstance().getSavatInfoByRefId(refID, new IRequestListener<SAInvoiceOutput>() {
            @Override
            public void onError(RequestError error, String message) {
                ///hiển thị lỗi
                getMvpView().onErrorLoadData();
            }

            @Override
            public void onResponse(SAInvoiceOutput response) {
                getMvpView().displayData(response);
            }
        });
    }

    @Override
    public ObjectPrintSAInvoice buildPrintInvoiceViaPCParam(SAInvoiceOutput baseVATInvoiceServiceResult) {
        return SAInvoicePrintHelper.createVatInvoicePrint(baseVATInvoiceServiceResult);
    }
}
