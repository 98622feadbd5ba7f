/*
 * Names the three online-order list modes, each carrying a fixed int value from 0 to 2.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list;

public enum EListOrderOnlineMode {
    UNCONFIRMED_MODE(0),
    CONFIRMED_MODE(1),
    COMPLETE_MODE(2),
    ;
    public final int value;
     EListOrderOnlineMode(int value) {
         this.value = value;
     }
}
