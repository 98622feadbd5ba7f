/*
 * Describes one serializable print job: its send type, ids, kitchen, priority, item type and print
 * settings. The send type is kept both as an int and as a cached enum, and the getter rebuilds the
 * enum from the int when the cache is empty. printInfo starts as a new PrintInfo rather than null.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import java.io.Serializable;

import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.mobile.entities.PrintItemType;

public class PrintData implements Serializable {
    private ESendType ESendType;
    private int sendType;
    private String id;
    private String kitchenID;
    private String kitchenName;
    private PrintInfo printInfo = new PrintInfo();
    private int priority;
    private PrintItemType printItemType;

    /**
     * Inside this class the simple name ESendType in an expression means the field, so the static
     * lookup uses the fully qualified enum name.
     */
    public vn.com.cyretro.qlnhcom.enums.ESendType getESendType() {
        if (ESendType == null) {
            ESendType = vn.com.cyretro.qlnhcom.enums.ESendType.getESendType(sendType);
        }
        return ESendType;
    }

    /**
     * Both forms are updated together so they stay in step. A null argument throws
     * NullPointerException because getValue is called on it.
     */
    public void setESendType(vn.com.cyretro.qlnhcom.enums.ESendType ESendType) {
        this.ESendType = ESendType;
        this.sendType = ESendType.getValue();
    }

    public String getId() {
        return id;
    }

    public String getKitchenID() {
        return kitchenID;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public PrintItemType getPrintItemType() {
        return printItemType;
    }

    public int getPriority() {
        return priority;
    }

    public int getSendType() {
        return sendType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKitchenID(String kitchenID) {
        this.kitchenID = kitchenID;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setPrintItemType(PrintItemType printItemType) {
        this.printItemType = printItemType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Updates the int and clears the cached enum, so getESendType rebuilds it from the new value.
     */
    public void setSendType(int sendType) {
        this.sendType = sendType;
        this.ESendType = null;
    }
}
