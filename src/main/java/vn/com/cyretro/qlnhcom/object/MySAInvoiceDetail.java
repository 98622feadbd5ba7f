/*
 * Pairs a parent invoice detail with the child details listed under it.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.ArrayList;
import java.util.List;

public class MySAInvoiceDetail {

    private SAInvoiceDetail parentInvoiceDetail;
    /**
     * Starts as an empty ArrayList, so the getter returns a list callers can add to at once; it
     * becomes null only if the setter is passed null.
     */
    private List<SAInvoiceDetail> listChildInvoiceDetail = new ArrayList<>();

    public List<SAInvoiceDetail> getListChildInvoiceDetail() {
        return listChildInvoiceDetail;
    }

    public SAInvoiceDetail getParentInvoiceDetail() {
        return parentInvoiceDetail;
    }

    public void setListChildInvoiceDetail(List<SAInvoiceDetail> listChildInvoiceDetail) {
        this.listChildInvoiceDetail = listChildInvoiceDetail;
    }

    public void setParentInvoiceDetail(SAInvoiceDetail parentInvoiceDetail) {
        this.parentInvoiceDetail = parentInvoiceDetail;
    }
}
