/*
 * Binds the detail activity's view fields to their views and clears them again. ButterKnife.bind
 * in the activity finds this class from the target's class name and runs the two-argument
 * constructor, and the Unbinder it returns is what onDestroy calls. Each lookup is required, so a
 * missing view id or a view of the wrong type fails at bind time with the quoted field name in the
 * message.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking.phone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SelfBookingDetailMobileActivity_ViewBinding implements Unbinder {
  private SelfBookingDetailMobileActivity target;

  @UiThread
  public SelfBookingDetailMobileActivity_ViewBinding(SelfBookingDetailMobileActivity target) {
    // Searches from the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfBookingDetailMobileActivity_ViewBinding(SelfBookingDetailMobileActivity target,
      View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.layoutEmpty = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.layoutContent = Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    // btnReject is looked up by the id btn_print_invoice, matching its annotation in the activity.
    target.btnReject = Utils.findRequiredViewAsType(source, R.id.btn_print_invoice, "field 'btnReject'", Button.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.tvTimeBooking = Utils.findRequiredViewAsType(source, R.id.tvTimeBooking, "field 'tvTimeBooking'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfBookingDetailMobileActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Every bound field is then set to null, so the activity holds no view references after
    // unbind.
    this.target = null;

    target.btnBack = null;
    target.layoutEmpty = null;
    target.btnRetry = null;
    target.layoutContent = null;
    target.btnReject = null;
    target.btnAccept = null;
    target.tvTimeBooking = null;
    target.tvTableName = null;
    target.tvTotalAmount = null;
    target.rvData = null;
  }
}
