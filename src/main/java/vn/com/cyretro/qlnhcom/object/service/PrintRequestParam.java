/*
 * Has the same print request shape as PrintRequestMobileParam, but names the generic payload
 * PrintData and adds an IsNotSaveData flag. The fields have no SerializedName, so Gson with its
 * default naming maps them by their field names as they stand.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class PrintRequestParam<T> {
    private String DeviceID;
    private int PrintAction;
    /**
     * The caller chooses the payload's type T. The other sections are separate fields, and each
     * may stay null.
     */
    private T PrintData;
    private ObjectPrintShiftRecord PrintShiftRecordData;
    private EntertainmentNote PrintEntertainmentNote;
    private String AreaServiceID;
    /**
     * IsNotSaveData is a boxed Boolean, so it stays null until set, which is distinct from false.
     * It has a setter, setNotSaveData, but no getter in this class.
     */
    private Boolean IsNotSaveData;
    private ObjectPrintSAInvoice PrintSAInvoice;

    public String getDeviceID() {
        return DeviceID;
    }

    public int getPrintAction() {
        return PrintAction;
    }

    public T getPrintData() {
        return PrintData;
    }

    public ObjectPrintShiftRecord getPrintShiftRecordData() {
        return PrintShiftRecordData;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setPrintAction(int printAction) {
        PrintAction = printAction;
    }

    public void setPrintData(T printData) {
        PrintData = printData;
    }

    public void setPrintShiftRecordData(ObjectPrintShiftRecord printShiftRecordData) {
        PrintShiftRecordData = printShiftRecordData;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public EntertainmentNote getPrintEntertainmentNote() {
        return PrintEntertainmentNote;
    }

    public ObjectPrintSAInvoice getPrintSAInvoice() {
        return PrintSAInvoice;
    }

    public void setPrintEntertainmentNote(EntertainmentNote printEntertainmentNote) {
        PrintEntertainmentNote = printEntertainmentNote;
    }

    public void setPrintSAInvoice(ObjectPrintSAInvoice printSAInvoice) {
        PrintSAInvoice = printSAInvoice;
    }

    public void setNotSaveData(Boolean notSaveData) {
        IsNotSaveData = notSaveData;
    }
}
