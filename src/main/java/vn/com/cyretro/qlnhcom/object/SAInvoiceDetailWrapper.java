package vn.com.cyretro.qlnhcom.object;

import java.util.List;

/**
 * lớp đóng gói SAInvoiceDetail mà đã gộp toppings vào
 *
 */

public class SAInvoiceDetailWrapper {

    /**
     * danh sách topping
     */
    private List<SAInvoiceDetail> listChild;

    /**
     * món gốc
     */
    private SAInvoiceDetail parentDetail;

    public List<SAInvoiceDetail> getListChild() {
        return listChild;
    }

    public SAInvoiceDetail getParentDetail() {
        return parentDetail;
    }

    public void setListChild(List<SAInvoiceDetail> listChild) {
        this.listChild = listChild;
    }

    public void setParentDetail(SAInvoiceDetail parentDetail) {
        this.parentDetail = parentDetail;
    }
}
