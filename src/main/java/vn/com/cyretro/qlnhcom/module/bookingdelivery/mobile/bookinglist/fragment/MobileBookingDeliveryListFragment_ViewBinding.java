/*
 * Looks up the fragment's list, totals, pull-to-refresh and empty-state views in the given root
 * and stores them in its fields. unbind() nulls them again; it may run once per binding.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * Binds the list, totals, pull-to-refresh and empty views of the fragment's view; unbind() must be
 * called once when that view is destroyed.
 */
public class MobileBookingDeliveryListFragment_ViewBinding implements Unbinder {
  private MobileBookingDeliveryListFragment target;

  @UiThread
  public MobileBookingDeliveryListFragment_ViewBinding(MobileBookingDeliveryListFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent from the layout or the view has
    // another type, so a layout change breaks binding at once.
    target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
    target.tvTotalOrder = Utils.findRequiredViewAsType(source, R.id.tvTotalOrder, "field 'tvTotalOrder'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBookingDeliveryListFragment target = this.target;
    // A second unbind() throws here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding holds no reference to
    // the fragment afterwards.
    this.target = null;

    target.rcvData = null;
    target.tvTotalOrder = null;
    target.tvTotalAmount = null;
    target.swipe = null;
    target.tvEmpty = null;
    target.llEmpty = null;
  }
}
