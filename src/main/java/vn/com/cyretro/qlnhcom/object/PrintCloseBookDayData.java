/*
 * Holds a CloseBookBase, a list of CloseBookDetailBase rows and a list of SAInvoice records
 * together for printing. The class has only the implicit no-argument constructor, so all three
 * fields start null and must be filled through setters before use.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;

public class PrintCloseBookDayData {
    private CloseBookBase closeBookBase;
    /**
     * Nothing in this class links these rows to closeBookBase, so matching them is left to the
     * caller.
     */
    private List<CloseBookDetailBase> closeBookDetailBaseList;

    /**
     * danh sach hoa don dung cho in khuyen mai
     */
    private List<SAInvoice> saInvoicePromotionList;

    public CloseBookBase getCloseBookBase() {
        return closeBookBase;
    }

    public List<CloseBookDetailBase> getCloseBookDetailBaseList() {
        return closeBookDetailBaseList;
    }

    public List<SAInvoice> getSaInvoicePromotionList() {
        return saInvoicePromotionList;
    }

    public void setCloseBookBase(CloseBookBase closeBookBase) {
        this.closeBookBase = closeBookBase;
    }

    public void setCloseBookDetailBaseList(List<CloseBookDetailBase> closeBookDetailBaseList) {
        this.closeBookDetailBaseList = closeBookDetailBaseList;
    }

    public void setSaInvoicePromotionList(List<SAInvoice> saInvoicePromotionList) {
        this.saInvoicePromotionList = saInvoicePromotionList;
    }
}
