package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.mobile.entities.MenuItem;

/**
 * Callbacks interface that all activities using this fragment must implement.
 */
public interface NavigationDrawerFragment$NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(MenuItem item);
}
