/*
 * Lets a parent supply the ID of the order the list should open.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list;

public interface OrderOnlineNotificationProvider {

    String getFocusOrderID();

}
