/*
 * Requests a search on a keyword; results come back through the listener passed in.
 */
package vn.com.cyretro.qlnhcom.listener;

public interface OnSearchDynamicListener {
    void onSearching(String keyword, OnSearchingListener onSearchingListener);
}
