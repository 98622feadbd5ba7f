/*
 * Groups a close-book record, a list of invoices and the print settings for one printout. It has
 * no constructor arguments, so every field stays null until its setter is called.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class PrintCloseBookWrapper {

    private CloseBook closeBook;
    private List<SAInvoice> listPromotionDetail;
    private PrintInfo printInfo;


    public CloseBook getCloseBook() {
        return closeBook;
    }

    public List<SAInvoice> getListPromotionDetail() {
        return listPromotionDetail;
    }


    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public void setCloseBook(CloseBook closeBook) {
        this.closeBook = closeBook;
    }

    public void setListPromotionDetail(List<SAInvoice> listPromotionDetail) {
        this.listPromotionDetail = listPromotionDetail;
    }


    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }
}
