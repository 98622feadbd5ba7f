/*
 * Receives an invoice search reply, whose JSON Data array Gson maps onto saInvoiceList.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class ListSAInvoiceSearchOnlineResponse {
    /**
     * A reply without the Data key leaves this list null.
     */
    @SerializedName("Data")
    private List<SAInvoice> saInvoiceList;

    public List<SAInvoice> getSaInvoiceList() {
        return saInvoiceList;
    }

    public void setSaInvoiceList(List<SAInvoice> saInvoiceList) {
        this.saInvoiceList = saInvoiceList;
    }
}
