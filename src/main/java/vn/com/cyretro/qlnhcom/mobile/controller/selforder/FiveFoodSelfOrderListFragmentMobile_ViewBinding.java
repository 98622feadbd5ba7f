/*
 * Connects the views declared in FiveFoodSelfOrderListFragmentMobile to its fields: the
 * constructor looks up each view by id in the given root view and assigns it to the matching
 * field. unbind sets those fields and the stored target to null.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.selforder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class FiveFoodSelfOrderListFragmentMobile_ViewBinding implements Unbinder {
    private FiveFoodSelfOrderListFragmentMobile target;

    @UiThread
    public FiveFoodSelfOrderListFragmentMobile_ViewBinding(FiveFoodSelfOrderListFragmentMobile target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so the fragment's layout must contain all six ids.
        target.rcSelfOrderList = Utils.findRequiredViewAsType(source, R.id.rcSelfOrderList, "field 'rcSelfOrderList'", RecyclerView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageView.class);
        target.swpSelfOrderList = Utils.findRequiredViewAsType(source, R.id.swpSelfOrderList, "field 'swpSelfOrderList'", SwipeRefreshLayout.class);
        target.viewNoData = Utils.findRequiredViewAsType(source, R.id.viewNoData, "field 'viewNoData'", LinearLayout.class);
        target.llTitleTable = Utils.findRequiredViewAsType(source, R.id.llTitleTable, "field 'llTitleTable'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FiveFoodSelfOrderListFragmentMobile target = this.target;
        // A second unbind finds the target already cleared and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcSelfOrderList = null;
        target.toolBar = null;
        target.imgBtnBack = null;
        target.swpSelfOrderList = null;
        target.viewNoData = null;
        target.llTitleTable = null;
    }
}
