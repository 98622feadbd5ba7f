/*
 * Opens the dropdown of the search field kept by the loader behind a SearchResultTask, and logs
 * any failure.
 */
package vn.com.cyretro.qlnhcom.view;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class ShowDropDownTask implements Runnable {
    final SearchResultTask task;

    ShowDropDownTask(SearchResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.loader.searchView.showDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
