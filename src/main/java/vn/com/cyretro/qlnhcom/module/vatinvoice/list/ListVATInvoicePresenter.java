/*
 * Turns a date range and keyword into one invoice search through CommonService. It signals loading
 * to the view first, then sends the result to displayInvoiceList or any failure to
 * onErrorLoadData.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.list;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.SearchVATInvoiceParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class ListVATInvoicePresenter extends BasePresenter<IListVATInvoiceView> implements IListVATInvoicePresenter {

    private SearchVATInvoiceParam mSearchVATInvoiceParam;

    @Override
    public void fetchInvoiceList(Date fromDate, Date toDate, String searchKey) {
        try {
            getMvpView().onLoading(true);

            // One parameter object is created when first needed, then reused and overwritten on
            // every call.
            if (mSearchVATInvoiceParam == null) {
                mSearchVATInvoiceParam = new SearchVATInvoiceParam();
            }

            // Widens the range to whole days: the from-date starts at the start of its day and the
            // to-date ends at the end of its day. So from and to both today covers all of today.
            mSearchVATInvoiceParam.setFromDate(MISACommon.formatDateTimeWithZone(DateTimeUtils.startOfDay(fromDate)));
            mSearchVATInvoiceParam.setToDate(MISACommon.formatDateTimeWithZone(DateTimeUtils.endOfDay(toDate)));
            mSearchVATInvoiceParam.setKeySearch(searchKey);

            CommonService.getInstance().searchVATInvoice(mSearchVATInvoiceParam, new IRequestListener<List<VATSAInvoice>>() {
                @Override
                public void onError(RequestError ex, String descError) {
                    getMvpView().onErrorLoadData();
                }

                @Override
                public void onResponse(List<VATSAInvoice> data) {
                    getMvpView().displayInvoiceList(data);
                }
            });
        } catch (Exception ex) {
            // Any exception while building or sending the request reaches the view as a load
            // error.
            MISACommon.logException(ex);
            getMvpView().onErrorLoadData();
        }
    }
}
