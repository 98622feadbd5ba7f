/*
 * Plain getter/setter bean holding one area name and its total amount. TotalAmount is a double and
 * reads 0.0 until it is set.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

public class DetailRevenueByArea {
    private String AreaName;
    private double TotalAmount;

    public String getAreaName() {
        return AreaName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
