/*
 * Sends a customer's point update to the service singleton with the bill total and prior points,
 * reporting through the given listener.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;

public class AddPointBusiness {
    public static void addPoint(double totalAmount, double pointBefore, Long customerID, IRequestListener<AddPointOutput> finalListener) {
        CommonService.getInstance().addPoint(customerID, totalAmount, pointBefore, finalListener);
    }
}
