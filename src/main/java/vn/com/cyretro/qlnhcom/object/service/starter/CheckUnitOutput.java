/*
 * Adds a single boolean Data value, false by default, to BaseStarterOutput's result fields.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class CheckUnitOutput extends BaseStarterOutput {
    private boolean Data;

    public boolean isData() {
        return Data;
    }

    public void setData(boolean data) {
        Data = data;
    }
}
