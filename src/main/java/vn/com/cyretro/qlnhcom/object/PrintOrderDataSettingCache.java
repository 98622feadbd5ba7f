/*
 * Holds the settings for printing an order: the chosen PrintOrderMethod, the hub's IP, port and ID
 * strings, the kitchen area IDs for the PC and direct routes, and two PrintData lists. Callers
 * fill it either through the four-argument constructor or through the no-argument one plus
 * setters, then read it back through getters. Nothing is checked or derived here, and every getter
 * returns the stored reference as it is.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;

public class PrintOrderDataSettingCache {
    private PrintOrderMethod PrintOrderType;
    private String PrinterHubIPPC;
    /**
     * The port is kept as text; nothing here parses it or checks its range.
     */
    private String PrinterHubPortPC;
    private String KitchenAreaIDPrintPC;
    private String KitchenAreaIDPrintDirect;
    private String PrinterHubIPIDPC;
    /**
     * Both lists are stored and returned by reference, so a caller that edits the list it got from
     * a getter also edits this object's list.
     */
    private List<PrintData> ListPrintDataKitchen;
    private List<PrintData> PrintDataForDirectPrint;

    public PrintOrderDataSettingCache() {
    }

    /**
     * Sets only four fields. PrinterHubPortPC, PrinterHubIPIDPC and both PrintData lists stay null
     * until their setters run, so code that reads them must allow for null.
     */
    public PrintOrderDataSettingCache(PrintOrderMethod printOrderType, String printerHubIPPC, String kitchenAreaIDPrintPC, String kitchenAreaIDPrintDirect) {
        PrintOrderType = printOrderType;
        PrinterHubIPPC = printerHubIPPC;
        KitchenAreaIDPrintPC = kitchenAreaIDPrintPC;
        KitchenAreaIDPrintDirect = kitchenAreaIDPrintDirect;
    }

    public String getKitchenAreaIDPrintDirect() {
        return KitchenAreaIDPrintDirect;
    }

    public String getKitchenAreaIDPrintPC() {
        return KitchenAreaIDPrintPC;
    }

    public List<PrintData> getListPrintDataKitchen() {
        return ListPrintDataKitchen;
    }

    public List<PrintData> getPrintDataForDirectPrint() {
        return PrintDataForDirectPrint;
    }

    public PrintOrderMethod getPrintOrderType() {
        return PrintOrderType;
    }

    public String getPrinterHubIPIDPC() {
        return PrinterHubIPIDPC;
    }

    public String getPrinterHubIPPC() {
        return PrinterHubIPPC;
    }

    public String getPrinterHubPortPC() {
        return PrinterHubPortPC;
    }

    public void setKitchenAreaIDPrintDirect(String kitchenAreaIDPrintDirect) {
        KitchenAreaIDPrintDirect = kitchenAreaIDPrintDirect;
    }

    public void setKitchenAreaIDPrintPC(String kitchenAreaIDPrintPC) {
        KitchenAreaIDPrintPC = kitchenAreaIDPrintPC;
    }

    public void setListPrintDataKitchen(List<PrintData> listPrintDataKitchen) {
        ListPrintDataKitchen = listPrintDataKitchen;
    }

    public void setPrintDataForDirectPrint(List<PrintData> printDataForDirectPrint) {
        PrintDataForDirectPrint = printDataForDirectPrint;
    }

    public void setPrintOrderType(PrintOrderMethod printOrderType) {
        PrintOrderType = printOrderType;
    }

    public void setPrinterHubIPIDPC(String printerHubIPIDPC) {
        PrinterHubIPIDPC = printerHubIPIDPC;
    }

    public void setPrinterHubIPPC(String printerHubIPPC) {
        PrinterHubIPPC = printerHubIPPC;
    }

    public void setPrinterHubPortPC(String printerHubPortPC) {
        PrinterHubPortPC = printerHubPortPC;
    }
}
