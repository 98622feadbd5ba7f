/*
 * Presenter contract: request invoice detail by reference ID, and turn an SAInvoiceOutput into an
 * ObjectPrintSAInvoice.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.detail;

import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;

public interface IDetailVATInvoicePresenter {
    void getVATInvoiceDetail(String refId);

    ObjectPrintSAInvoice buildPrintInvoiceViaPCParam(SAInvoiceOutput saInvoiceOutput);
}
