/*
 * A reply that carries one double in Data, on top of the fields it inherits from
 * FiveFoodServiceOutput.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class UsedPoint5FoodOutput extends FiveFoodServiceOutput {
    private double Data;

    public double getData() {
        return Data;
    }

    public void setData(double data) {
        Data = data;
    }
}
