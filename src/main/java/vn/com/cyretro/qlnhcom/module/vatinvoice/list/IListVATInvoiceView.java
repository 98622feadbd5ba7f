/*
 * List-screen view callbacks: display VATSAInvoice items, signal a load failure, and set loading
 * on or off.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.list;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;

public interface IListVATInvoiceView extends MvpView {
    void displayInvoiceList(List<VATSAInvoice> vatSAInvoiceList);

    void onErrorLoadData();

    void onLoading(boolean isLoading);
}
