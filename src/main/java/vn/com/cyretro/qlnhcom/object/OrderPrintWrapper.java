/*
 * Packages one kitchen or bar print job: the PrintData to print, the Order it came from, an int
 * code choosing the printer, send counters, a flag, and optional item, sender, reminder and date
 * details. The int printKitchenType is the stored source, and EPrintKitchenType is a derived enum
 * cache filled on first read and cleared by setPrintKitchenType. setEPrintKitchenType writes both
 * at once. Each constructor sets a different subset of fields, and whatever it skips keeps its
 * default of 0, false or null.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.PrintKitchenType;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;

public class OrderPrintWrapper {
    private PrintData printData;
    /**
     * Both counters start at 0 and change only through constructors or setters; nothing in this
     * class increments them.
     */
    private int numberTimesSendKitchen = 0;
    private int numberItemOfTimesSendKitchen = 0;
    /**
     * Máy in bếp nào
     */
    private int printKitchenType;
    private Order order;
    /**
     * Dùng để xác nhận biết có thông báo khi gửi không
     */
    private boolean hasTimesSendKitchen = false;

    /**
     * Marked transient, so Java serialization skips it; after deserialization it is null and
     * getEPrintKitchenType rebuilds it from printKitchenType.
     */
    private transient PrintKitchenType EPrintKitchenType;

    private String itemId;
    private String itemNumber;

    private String reSenderName;

    private String remindNote;

    /**
     * Keeps the Date reference given to its setter; no copy is made.
     */
    private Date sendBarKitchenDate;

    private String senderName;

    /**
     * Lazily derives the enum from the int code and caches it. setPrintKitchenType clears the
     * cache, so the next call derives it again from the new int.
     */
    public PrintKitchenType getEPrintKitchenType() {
        // If the lookup returns null, nothing is cached and the lookup runs again on every call.
        if (EPrintKitchenType == null) {
            EPrintKitchenType = PrintKitchenType.getPrintKitchenType(printKitchenType);
        }
        return EPrintKitchenType;
    }

    public void setEPrintKitchenType(PrintKitchenType EPrintKitchenType) {
        // The cache is assigned before the int. A null argument throws NullPointerException on the
        // next line after the cache is already null, leaving printKitchenType unchanged.
        this.EPrintKitchenType = EPrintKitchenType;
        this.printKitchenType = EPrintKitchenType.getValue();
    }

    /**
     * Leaves both counters at 0 and hasTimesSendKitchen false; the item and sender fields stay
     * null.
     */
    public OrderPrintWrapper(int printKitchenType, PrintData printData, Order order) {
        this.printKitchenType = printKitchenType;
        this.printData = printData;
        this.order = order;
    }

    public OrderPrintWrapper(int printKitchenType, PrintData printData, Order order, boolean hasTimesSendKitchen) {
        this.printKitchenType = printKitchenType;
        this.printData = printData;
        this.order = order;
        this.hasTimesSendKitchen = hasTimesSendKitchen;
    }

    /**
     * Same as the next constructor except that numberItemOfTimesSendKitchen stays 0.
     */
    public OrderPrintWrapper(int printKitchenType, int numberTimesSendKitchen, boolean hasTimesSendKitchen, PrintData printData, Order order) {
        this.printKitchenType = printKitchenType;
        this.numberTimesSendKitchen = numberTimesSendKitchen;
        this.printData = printData;
        this.hasTimesSendKitchen = hasTimesSendKitchen;
        this.order = order;
    }

    public OrderPrintWrapper(int printKitchenType, int numberTimesSendKitchen, int numberItemOfTimesSendKitchen, boolean hasTimesSendKitchen, PrintData printData, Order order) {
        this.printKitchenType = printKitchenType;
        this.numberTimesSendKitchen = numberTimesSendKitchen;
        this.numberItemOfTimesSendKitchen = numberItemOfTimesSendKitchen;
        this.printData = printData;
        this.hasTimesSendKitchen = hasTimesSendKitchen;
        this.order = order;
    }

    /**
     * Per-item form: sets itemId and itemNumber but leaves the counters at 0 and
     * hasTimesSendKitchen false.
     */
    public OrderPrintWrapper(String itemId, String itemNumber, int printKitchenType, PrintData printData, Order order) {
        this.itemId = itemId;
        this.itemNumber = itemNumber;
        this.printKitchenType = printKitchenType;
        this.printData = printData;
        this.order = order;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public int getNumberItemOfTimesSendKitchen() {
        return numberItemOfTimesSendKitchen;
    }

    public int getNumberTimesSendKitchen() {
        return numberTimesSendKitchen;
    }

    public Order getOrder() {
        return order;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public int getPrintKitchenType() {
        return printKitchenType;
    }

    public String getReSenderName() {
        return reSenderName;
    }

    public String getRemindNote() {
        return remindNote;
    }

    public Date getSendBarKitchenDate() {
        return sendBarKitchenDate;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isHasTimesSendKitchen() {
        return hasTimesSendKitchen;
    }

    public void setHasTimesSendKitchen(boolean hasTimesSendKitchen) {
        this.hasTimesSendKitchen = hasTimesSendKitchen;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setNumberItemOfTimesSendKitchen(int numberItemOfTimesSendKitchen) {
        this.numberItemOfTimesSendKitchen = numberItemOfTimesSendKitchen;
    }

    public void setNumberTimesSendKitchen(int numberTimesSendKitchen) {
        this.numberTimesSendKitchen = numberTimesSendKitchen;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setPrintData(PrintData printData) {
        this.printData = printData;
    }

    /**
     * Changes the int code and clears the cached enum so getEPrintKitchenType derives it again.
     */
    public void setPrintKitchenType(int printKitchenType) {
        this.printKitchenType = printKitchenType;
        this.EPrintKitchenType = null;
    }

    public void setReSenderName(String reSenderName) {
        this.reSenderName = reSenderName;
    }

    public void setRemindNote(String remindNote) {
        this.remindNote = remindNote;
    }

    public void setSendBarKitchenDate(Date sendBarKitchenDate) {
        this.sendBarKitchenDate = sendBarKitchenDate;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
