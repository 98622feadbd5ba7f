/*
 * Result pairing an InvoiceAutoID with a location id, an inactive flag and two device counts, one
 * total and one activated.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;

public class DeviceByInvoiceResult {
    private boolean Inactive;

    private InvoiceAutoID InvoiceAutoID;

    private String LocationID;

    /**
     * The two counts are independent ints. Nothing here keeps TotalActivedDevice at or below
     * TotalDevice, so, for example, 3 activated out of 2 total is stored as given.
     */
    private int TotalActivedDevice;

    private int TotalDevice;

    /**
     * Returns the stored reference itself, not a copy, so changes made through it show up in this
     * result.
     */
    public vn.com.cyretro.qlnhcom.object.InvoiceAutoID getInvoiceAutoID() {
        return InvoiceAutoID;
    }

    public String getLocationID() {
        return LocationID;
    }

    public int getTotalActivedDevice() {
        return TotalActivedDevice;
    }

    public int getTotalDevice() {
        return TotalDevice;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setInvoiceAutoID(vn.com.cyretro.qlnhcom.object.InvoiceAutoID invoiceAutoID) {
        InvoiceAutoID = invoiceAutoID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public void setTotalActivedDevice(int totalActivedDevice) {
        TotalActivedDevice = totalActivedDevice;
    }

    public void setTotalDevice(int totalDevice) {
        TotalDevice = totalDevice;
    }
}
