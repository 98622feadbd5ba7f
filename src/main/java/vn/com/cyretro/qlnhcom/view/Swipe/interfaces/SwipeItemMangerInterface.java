/*
 * Contract for tracking open swipe rows: open or close rows by position, close all rows or all but
 * one layout, query open positions and layouts, and get or set the SwipeMode.
 */
package vn.com.cyretro.qlnhcom.view.Swipe.interfaces;

import java.util.List;

import swipe.SwipeMode;

import vn.com.cyretro.qlnhcom.view.Swipe.SwipeLayout;

public interface SwipeItemMangerInterface {
    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(SwipeLayout layout);

    boolean isOpen(int position);

    SwipeMode getMode();

    void setMode(SwipeMode mode);
}
