package vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice;

import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;

/**
 * Presenter contract for the add VAT invoice screen.
 */
public interface IAddVATInvoicePresenter {
    /**
     * Lưu hóa đơn
     *
     * @param vatsaInvoice dữ liệu hóa đơn
     */
    void saveVATInvoice(VATSAInvoice vatsaInvoice, boolean isPrint);

    /**
     * build dữ liệu in hóa đơn qua P/C
     *
     * @param printInformation dữ liệu in
     * @return dto in
     */
    ObjectPrintSAInvoice buildPrintInvoiceViaPCParam(SAInvoiceOutput printInformation);
}
