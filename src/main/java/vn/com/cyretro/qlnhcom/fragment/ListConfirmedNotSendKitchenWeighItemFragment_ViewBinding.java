/*
 * Binds the fragment's three annotated view fields to views in the inflated layout and clears them
 * again on unbind.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListConfirmedNotSendKitchenWeighItemFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; null marks the binding as already released.
     */
    private ListConfirmedNotSendKitchenWeighItemFragment target;

    @UiThread
    public ListConfirmedNotSendKitchenWeighItemFragment_ViewBinding(ListConfirmedNotSendKitchenWeighItemFragment target,
                                                                    View source) {
        this.target = target;

        // Each view is looked up by ID in source and must exist with the given type, otherwise
        // binding throws. A renamed layout ID therefore fails here rather than later as a null
        // field.
        target.rvConfirmedNotSendKitchenWeighItem = Utils.findRequiredViewAsType(source,
                R.id.rvConfirmedNotSendKitchenWeighItem,
                "field 'rvConfirmedNotSendKitchenWeighItem'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty,
                "field 'tvNoData'", TextView.class);
        target.swRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swRefreshLayout,
                "field 'swRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListConfirmedNotSendKitchenWeighItemFragment target = this.target;
        // A second unbind throws, and target is cleared first so the nulling below runs only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these drops the fragment's references to views that belong to a released layout.
        target.rvConfirmedNotSendKitchenWeighItem = null;
        target.tvNoData = null;
        target.swRefreshLayout = null;
    }
}
