/*
 * Names an invoice by ID and number. withSAInvoiceReference fills one from an SAInvoice's RefID
 * and RefNo for the aggregate JSON.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.entities;

public class SAInvoiceReference {
    private String SAInvoiceID;
    private String SAInvoiceNo;

    public String getSAInvoiceID() {
        return SAInvoiceID;
    }

    public String getSAInvoiceNo() {
        return SAInvoiceNo;
    }

    public void setSAInvoiceID(String SAInvoiceID) {
        this.SAInvoiceID = SAInvoiceID;
    }

    public void setSAInvoiceNo(String SAInvoiceNo) {
        this.SAInvoiceNo = SAInvoiceNo;
    }
}
