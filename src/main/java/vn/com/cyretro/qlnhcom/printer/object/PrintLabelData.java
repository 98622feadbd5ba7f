/*
 * Pairs a kitchen's ID and name with the label print settings (PrintLabelInfo) for that kitchen.
 * It has only plain getters and setters with no logic, and it implements Serializable.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import java.io.Serializable;

public class PrintLabelData implements Serializable {
    private String kitchenID;
    private String kitchenName;
    private PrintLabelInfo printInfo;

    public PrintLabelInfo getPrintInfo() {
        return printInfo;
    }

    public void setPrintInfo(PrintLabelInfo printInfo) {
        this.printInfo = printInfo;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public String getKitchenID() {
        return kitchenID;
    }

    public void setKitchenID(String kitchenID) {
        this.kitchenID = kitchenID;
    }
}
