/*
 * Bundles a PrintData object with a kitchen reminder note and an integer time so the three travel
 * as one argument. The constructor sets all three, and each setter can replace one afterwards.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.printer.object.PrintData;

public class RemindKitchenPrintArgument {
    private PrintData printData;
    private String remindKitchenNote;
    /**
     * Plain int with no range check; this class fixes no unit for it.
     */
    private int timeToSendKitchen;

    /**
     * Assigns the references as given, so printData is shared with the caller rather than copied,
     * and null values are kept.
     */
    public RemindKitchenPrintArgument(PrintData printData, String remindKitchenNote, int timeToSendKitchen) {
        this.printData = printData;
        this.remindKitchenNote = remindKitchenNote;
        this.timeToSendKitchen = timeToSendKitchen;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public String getRemindKitchenNote() {
        return remindKitchenNote;
    }

    public int getTimeToSendKitchen() {
        return timeToSendKitchen;
    }

    public void setPrintData(PrintData printData) {
        this.printData = printData;
    }

    public void setRemindKitchenNote(String remindKitchenNote) {
        this.remindKitchenNote = remindKitchenNote;
    }

    public void setTimeToSendKitchen(int timeToSendKitchen) {
        this.timeToSendKitchen = timeToSendKitchen;
    }

}
