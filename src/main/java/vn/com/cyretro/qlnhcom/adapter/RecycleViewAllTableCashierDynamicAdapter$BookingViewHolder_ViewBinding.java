/*
 * Extends the base binding for a booking card. The base class first binds whichever shared ids
 * exist; then booking-only views are bound with required lookups, which throw
 * IllegalStateException when an id is missing. The menu and cancel areas are wired to the booking
 * holder's methods. unbind clears these fields and listeners, then delegates to the base unbind.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewAllTableCashierDynamicAdapter$BookingViewHolder_ViewBinding extends RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding {
  private RecycleViewAllTableCashierDynamicAdapter.BookingViewHolder viewHolder;

  private View viewLayoutBookingMenu;

  private View viewLayoutCancelBooking;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$BookingViewHolder_ViewBinding(
      final RecycleViewAllTableCashierDynamicAdapter.BookingViewHolder viewHolder, View source) {
    // The base constructor must run first. It already put a listener on layoutCancelBooking, and
    // the one set below replaces it, so a click there calls onClickCancelBooking rather than
    // cancelBooking.
    super(viewHolder, source);
    this.viewHolder = viewHolder;

    View view;
    viewHolder.tvCustomerTel = Utils.findRequiredViewAsType(source, R.id.tvCustomerTel, "field 'tvCustomerTel'", TextView.class);
    // tvTime is looked up again, now as required, so a booking layout without it fails at bind
    // time instead of leaving null.
    viewHolder.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    viewHolder.imgState = Utils.findRequiredViewAsType(source, R.id.imgState, "field 'imgState'", ImageView.class);
    viewHolder.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutBookingMenu, "field 'layoutBookingMenu'");
    viewHolder.layoutBookingMenu = view;
    viewLayoutBookingMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        viewHolder.showMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutCancelBooking, "field 'layoutCancelBooking'");
    // The view is found as a plain View for the listener, then cast to LinearLayout for the holder
    // field. Any other widget type under that id throws here.
    viewHolder.layoutCancelBooking = Utils.castView(view, R.id.layoutCancelBooking, "field 'layoutCancelBooking'", LinearLayout.class);
    viewLayoutCancelBooking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        viewHolder.onClickCancelBooking();
      }
    });
    viewHolder.imgOrder = Utils.findRequiredViewAsType(source, R.id.imgOrder, "field 'imgOrder'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.BookingViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    viewHolder.tvCustomerTel = null;
    viewHolder.tvTime = null;
    viewHolder.imgState = null;
    viewHolder.tvCustomerName = null;
    viewHolder.layoutBookingMenu = null;
    viewHolder.layoutCancelBooking = null;
    viewHolder.imgOrder = null;

    // No null checks are needed because the required lookups guarantee both views were found. The
    // base unbind afterwards also clears its own listener on the cancel view.
    viewLayoutBookingMenu.setOnClickListener(null);
    viewLayoutBookingMenu = null;
    viewLayoutCancelBooking.setOnClickListener(null);
    viewLayoutCancelBooking = null;

    super.unbind();
  }
}
