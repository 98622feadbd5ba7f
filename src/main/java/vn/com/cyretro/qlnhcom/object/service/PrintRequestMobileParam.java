/*
 * Describes one print request: a generic payload of type T, optional shift record, entertainment
 * note and invoice sections, a device ID, an action code and an area service ID. Each field
 * carries a SerializedName equal to its own name, so the JSON keys stay fixed even if a field is
 * renamed. It mirrors PrintRequestParam, except that the payload key is PrintDataMobile instead of
 * PrintData and there is no IsNotSaveData flag.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

public class PrintRequestMobileParam<T> {
    @SerializedName("DeviceID")
    private String DeviceID;

    @SerializedName("PrintAction")
    private int PrintAction;

    /**
     * Java erases T, so when reading JSON, Gson needs the full parameterized type, for example
     * from a TypeToken, to rebuild this field as T. Without it, Gson yields a generic map
     * structure in place of T.
     */
    @SerializedName("PrintDataMobile")
    private T PrintDataMobile;

    @SerializedName("PrintShiftRecordData")
    private ObjectPrintShiftRecord PrintShiftRecordData;

    @SerializedName("PrintEntertainmentNote")
    private EntertainmentNote PrintEntertainmentNote;

    @SerializedName("AreaServiceID")
    private String AreaServiceID;
    @SerializedName("PrintSAInvoice")
    private ObjectPrintSAInvoice PrintSAInvoice;

    public String getDeviceID() {
        return DeviceID;
    }

    public int getPrintAction() {
        return PrintAction;
    }

    public T getPrintDataMobile() {
        return PrintDataMobile;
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

    public void setPrintDataMobile(T printDataMobile) {
        PrintDataMobile = printDataMobile;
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
}
