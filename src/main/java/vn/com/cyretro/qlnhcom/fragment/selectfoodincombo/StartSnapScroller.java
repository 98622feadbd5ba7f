/*
 * Smooth scroller that ends with the target row aligned to the top of a vertical list, rather than
 * merely scrolled into view.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

class StartSnapScroller extends LinearSmoothScroller {

    final MobileSelectFoodInComboFragment fragment;

    StartSnapScroller(MobileSelectFoodInComboFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
