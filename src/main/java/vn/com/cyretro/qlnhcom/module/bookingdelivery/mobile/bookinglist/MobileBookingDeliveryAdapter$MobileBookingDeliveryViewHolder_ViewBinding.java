/*
 * Finds the six views of a booking list row under a given row view, type-checks each and stores it
 * in the row holder's fields. unbind nulls the same six fields once and throws if called again. No
 * listeners are set here, so clearing the fields is all unbind has to undo.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class MobileBookingDeliveryAdapter$MobileBookingDeliveryViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is null after unbind, which marks the binding as spent.
   */
  private MobileBookingDeliveryAdapter.MobileBookingDeliveryViewHolder target;

  @UiThread
  public MobileBookingDeliveryAdapter$MobileBookingDeliveryViewHolder_ViewBinding(
      MobileBookingDeliveryAdapter.MobileBookingDeliveryViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the row
    // layout or the view has a different type.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rlIcon, "field 'rlIcon'", RelativeLayout.class);
    target.ivOrderType = Utils.findRequiredViewAsType(source, R.id.ivOrderType, "field 'ivOrderType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBookingDeliveryAdapter.MobileBookingDeliveryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvCustomerName = null;
    target.tvPhoneNumber = null;
    target.tvTotalAmount = null;
    target.rlIcon = null;
    target.ivOrderType = null;
  }
}
