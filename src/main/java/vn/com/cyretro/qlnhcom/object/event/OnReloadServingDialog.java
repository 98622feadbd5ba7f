/*
 * Carries a list of order IDs set by the constructor; there is no setter, but the package-private
 * field can still be replaced by same-package code.
 */
package vn.com.cyretro.qlnhcom.object.event;

import java.util.List;

public class OnReloadServingDialog {
    List<String> listOrderID;

    public OnReloadServingDialog(List<String> listOrderID) {
        this.listOrderID = listOrderID;
    }

    public List<String> getListOrderID() {
        return listOrderID;
    }
}
