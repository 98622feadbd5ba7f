/*
 * Lets a page redraw its data, with a flag asking for a full load.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail;

public interface IOODPage {
    void displayData(boolean isLoadFull);
}
