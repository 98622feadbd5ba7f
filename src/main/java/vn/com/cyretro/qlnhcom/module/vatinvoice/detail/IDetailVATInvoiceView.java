/*
 * View callbacks: show an SAInvoiceOutput, report a load failure, and set the loading state on or
 * off.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.detail;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;

public interface IDetailVATInvoiceView extends MvpView {
    void displayData(SAInvoiceOutput saInvoiceOutput);

    void onErrorLoadData();

    void onLoading(boolean isLoading);
}
