/*
 * Wraps one ViewScope value named filter, set by the constructor and replaceable through
 * setFilter.
 */
package vn.com.cyretro.qlnhcom.object.event;

import vn.com.cyretro.qlnhcom.enums.ViewScope;

public class OnSendHistoryKitchenBarEventFilter {
    private ViewScope filter;

    public OnSendHistoryKitchenBarEventFilter(ViewScope filter) {
        this.filter = filter;
    }

    public ViewScope getFilter() {
        return filter;
    }

    public void setFilter(ViewScope filter) {
        this.filter = filter;
    }
}
