/*
 * Points the confirmed-order fragment's view fields at views found by id in the given layout, and
 * sets those fields to null on unbind. The fragment's ButterKnife.bind call returns this object as
 * its Unbinder, and onDestroyView calls unbind on it.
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
import vn.com.cyretro.qlnhcom.view.MyUnderDropdownSpinner;

public class MobileOrderOnlineConfirmedListFragment_ViewBinding implements Unbinder {
  private MobileOrderOnlineConfirmedListFragment target;

  @UiThread
  public MobileOrderOnlineConfirmedListFragment_ViewBinding(
      MobileOrderOnlineConfirmedListFragment target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type; the quoted field name appears in the
    // error raised when the lookup fails.
    target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
    target.tvTotalOrder = Utils.findRequiredViewAsType(source, R.id.tvTotalOrder, "field 'tvTotalOrder'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", MyUnderDropdownSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileOrderOnlineConfirmedListFragment target = this.target;
    // A second unbind throws, so unbind must run only once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field of the fragment is null, so no view may be touched after
    // onDestroyView.
    target.rcvData = null;
    target.tvTotalOrder = null;
    target.tvTotalAmount = null;
    target.swipe = null;
    target.tvEmpty = null;
    target.llEmpty = null;
    target.spinner = null;
  }
}
