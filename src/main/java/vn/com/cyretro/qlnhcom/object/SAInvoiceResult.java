/*
 * Holds the reference identifier, number and date of a sales invoice as plain strings, with a
 * getter and setter for each. The date stays in whatever text form the caller supplies, since
 * nothing here parses it.
 */
package vn.com.cyretro.qlnhcom.object;

public class SAInvoiceResult {

    private String RefID;
    private String RefNo;
    private String RefNoCam;
    private String RefDate;

    /**
     * RefNoCam is not a constructor parameter, so it stays null until setRefNoCam is called.
     */
    public SAInvoiceResult(String RefID, String RefNo, String RefDate) {
        this.RefID = RefID;
        this.RefNo = RefNo;
        this.RefDate = RefDate;
    }

    public String getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public String getRefNoCam() {
        return RefNoCam;
    }

    public void setRefDate(String refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefNoCam(String refNoCam) {
        RefNoCam = refNoCam;
    }
}
