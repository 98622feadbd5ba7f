/*
 * Reports whether item views may be swiped and the swipe action width.
 */
package vn.com.cyretro.qlnhcom.view.itemtouchhelper;

public interface SwipeInfoCallback {
    boolean isEnableItemViewSwipe();
    float getActionWidth();
}
