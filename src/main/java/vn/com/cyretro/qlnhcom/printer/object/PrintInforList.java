/*
 * Holds candidate printer configurations (PrintInfo) with the same routing settings as
 * PrintInfoList: a PrintOrderMethod that defaults to direct-to-printer and printer-hub address
 * strings. getActivePrintInfo picks the configuration whose selected flag is set.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;

/**
 * Class hứng giữ liệu gói trước khi lên kho in
 */
public class PrintInforList {
    private List<PrintInfo> printInfoBases;
    private PrintOrderMethod PrintOrderType = PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER;
    private String PrinterHubIPIDPC;
    private String PrinterHubIPPC;
    private String PrinterHubPortPC;

    public PrintInforList(){
        // Starts with an empty list so that addToList and getActivePrintInfo work on a new
        // instance.
        this.printInfoBases = new ArrayList<>();
    }

    public PrintInforList(List<PrintInfo> list){
        // Keeps the given reference, which may be null. In that case addToList does nothing and
        // the loop in getActivePrintInfo throws a NullPointerException.
        this.printInfoBases = list;
    }

    public PrintInfo getActivePrintInfo(){
        // Returns the first selected entry in list order, or null when none is selected; further
        // selected entries are ignored.
        for (PrintInfo base : this.printInfoBases) {
            if(base.isSelected()){
                return base;
            }
        }
        return null;
    }

    public void addToList(PrintInfo printInfo){
        if(this.printInfoBases != null){
            this.printInfoBases.add(printInfo);
        }
    }

    public List<PrintInfo> getPrintInfoList() {
        return printInfoBases;
    }

    public void setListPrintInfo(List<PrintInfo> printInfoBases) {
        this.printInfoBases = printInfoBases;
    }

    public PrintOrderMethod getPrintOrderType() {
        return PrintOrderType;
    }

    public void setPrintOrderType(PrintOrderMethod printOrderType) {
        PrintOrderType = printOrderType;
    }

    public String getPrinterHubIPIDPC() {
        return PrinterHubIPIDPC;
    }

    public void setPrinterHubIPIDPC(String printerHubIPIDPC) {
        PrinterHubIPIDPC = printerHubIPIDPC;
    }

    public String getPrinterHubIPPC() {
        return PrinterHubIPPC;
    }

    public void setPrinterHubIPPC(String printerHubIPPC) {
        PrinterHubIPPC = printerHubIPPC;
    }

    public String getPrinterHubPortPC() {
        return PrinterHubPortPC;
    }

    public void setPrinterHubPortPC(String printerHubPortPC) {
        PrinterHubPortPC = printerHubPortPC;
    }
}
