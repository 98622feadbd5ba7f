/*
 * Collects PrintData items to print, together with the route they take to the printer. The route
 * is a PrintOrderMethod that starts as direct-to-printer, plus printer-hub address fields stored
 * as strings. hasPrintData, getPrintData, add and addAll each replace a null list with an empty
 * ArrayList before use. getPrintDatas can still return null until one of them has run.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;

/**
 * Danh sách dữ liệu in
 */
public class PrintInfoList {
    private List<PrintData> printDatas;
    private PrintOrderMethod PrintOrderType = PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER;
    private String PrinterHubIPIDPC;
    private String PrinterHubIPPC;
    private String PrinterHubPortPC;

    public List<PrintData> getPrintDatas() {
        return printDatas;
    }

    public void setPrintDatas(List<PrintData> printDatas) {
        // Keeps the caller's list reference, so later add and addAll calls change that same list.
        this.printDatas = printDatas;
    }

    public boolean hasPrintData(String id){
        if(this.printDatas == null){
            this.printDatas = new ArrayList<>();
        }
        // Linear scan by id with TextUtils.equals, which is null-safe, so a null id matches an
        // item whose id is null.
        for (PrintData printData : this.printDatas) {
            if(TextUtils.equals(printData.getId(),id)){
                return true;
            }
        }
        return false;
    }

    public PrintData getPrintData(String id){
        if(this.printDatas == null){
            this.printDatas = new ArrayList<>();
        }
        // Returns the first item with an equal id, or null when none matches; later items with the
        // same id are never reached.
        for (PrintData printData : this.printDatas) {
            if(TextUtils.equals(printData.getId(),id)){
                return printData;
            }
        }
        return null;
    }

    public void add(PrintData data){
        if(this.printDatas == null){
            this.printDatas = new ArrayList<>();
        }
        // No duplicate-id check: adding an existing id creates a second entry that getPrintData
        // will not return.
        this.printDatas.add(data);
    }
    public void addAll(List<PrintData> listData){
        if(this.printDatas == null){
            this.printDatas = new ArrayList<>();
        }
        this.printDatas.addAll(listData);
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
