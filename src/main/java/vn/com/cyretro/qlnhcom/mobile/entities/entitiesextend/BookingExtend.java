/*
 * Shadows Booking's customer name and phone with two fields of its own: all four accessors are
 * overridden without calling super, so values set through this type are read back from here and
 * not from Booking.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesextend;

import vn.com.cyretro.qlnhcom.object.Booking;

public class BookingExtend extends Booking {
    private String CustomerName;
    private String CustomerTel;

    @Override
    public String getCustomerName() {
        return CustomerName;
    }

    @Override
    public String getCustomerTel() {
        return CustomerTel;
    }

    @Override
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    @Override
    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }
}
