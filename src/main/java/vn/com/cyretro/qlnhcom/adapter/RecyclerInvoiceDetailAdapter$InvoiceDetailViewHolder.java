/*
 * Declares the invoice detail row holder, a BaseViewHolder of SAInvoiceDetail whose only
 * constructor is protected and passes null to its base.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.BaseViewHolder;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;

public class RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder extends BaseViewHolder<SAInvoiceDetail> {

    protected RecyclerInvoiceDetailAdapter$InvoiceDetailViewHolder() {
        super(null);
    }
}
