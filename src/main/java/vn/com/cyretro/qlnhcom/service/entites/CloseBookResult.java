/*
 * Result carrying one CloseBook, a list of CloseBook entries, their CloseBookDetail lines, a
 * FromDate to ToDate range, an error type, a success flag and a list of SAInvoice named
 * ListPromotionDetail. There are getters but no setters or constructor, so the private fields can
 * only be filled reflectively, for example by JSON parsing.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.CloseBookDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class CloseBookResult {
    private CloseBook CloseBook;

    private int ErrorType;

    private Date FromDate;

    private List<CloseBook> ListCloseBook;

    private List<CloseBookDetail> ListCloseBookDetail;

    private boolean Success;

    private Date ToDate;

    /**
     * Unlike the other fields, this one is package-private, so code in this package can also
     * assign it directly.
     */
    List<SAInvoice> ListPromotionDetail;

    public CloseBook getCloseBook() {
        return CloseBook;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public List<CloseBook> getListCloseBook() {
        return ListCloseBook;
    }

    public List<CloseBookDetail> getListCloseBookDetail() {
        return ListCloseBookDetail;
    }

    public List<SAInvoice> getListPromotionDetail() {
        return ListPromotionDetail;
    }

    public Date getToDate() {
        return ToDate;
    }

    public boolean isSuccess() {
        return Success;
    }
}
