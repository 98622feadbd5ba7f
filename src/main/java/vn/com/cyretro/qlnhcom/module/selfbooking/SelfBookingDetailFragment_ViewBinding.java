/*
 * Binds the fragment's annotated view fields: the constructor looks up each required view by id in
 * the given root and assigns it to the target, and unbind sets those fields back to null. The
 * fragment calls unbind from onDestroyView.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SelfBookingDetailFragment_ViewBinding implements Unbinder {
  private SelfBookingDetailFragment target;

  @UiThread
  public SelfBookingDetailFragment_ViewBinding(SelfBookingDetailFragment target, View source) {
    this.target = target;

    // A required lookup throws when the id is absent or the view has another type, so a layout
    // change fails here rather than later.
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.tvTimeBooking = Utils.findRequiredViewAsType(source, R.id.tvTimeBooking, "field 'tvTimeBooking'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfBookingDetailFragment target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvData = null;
    target.tvTimeBooking = null;
    target.tvTableName = null;
    target.tvTotalAmount = null;
    target.btnAccept = null;
    target.btnCancel = null;
  }
}
