/*
 * Connects a ListOrderOnlineFragment to its layout: the constructor looks up five views by ID in
 * the given root view and assigns them to the fragment's fields. unbind sets those fields back to
 * null and drops the reference to the fragment.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListOrderOnlineFragment_ViewBinding implements Unbinder {
    private ListOrderOnlineFragment target;

    @UiThread
    public ListOrderOnlineFragment_ViewBinding(ListOrderOnlineFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.vEmpty = Utils.findRequiredView(source, R.id.vEmpty, "field 'vEmpty'");
        target.vLoading = Utils.findRequiredView(source, R.id.vLoading, "field 'vLoading'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ListOrderOnlineFragment target = this.target;
        // unbind works once. A second call finds target already null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.tvEmpty = null;
        target.vEmpty = null;
        target.vLoading = null;
    }

}
