/*
 * Extends ISearchPage with a load call that takes the list mode, a date range and a search
 * keyword.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list;

import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchPage;

public interface IListOrderOnlinePage extends ISearchPage {
    void loadData(EListOrderOnlineMode mode, DateRange dateRange, String keyword);
}
