/*
 * Fills and clears the dialog's annotated view fields. The constructor looks up each view by ID in
 * source and assigns it to the target, and ButterKnife's Utils throws if a view is missing or has
 * the wrong type. unbind drops the target and sets every field back to null.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ChooseOrderForSelfBookingDialog_ViewBinding implements Unbinder {
  private ChooseOrderForSelfBookingDialog target;

  @UiThread
  public ChooseOrderForSelfBookingDialog_ViewBinding(ChooseOrderForSelfBookingDialog target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.btnClose = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "field 'btnClose'");
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tvClose, "field 'tvClose'", TextView.class);
    target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tvAccept, "field 'tvAccept'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseOrderForSelfBookingDialog target = this.target;
    // Unbinding works once: the target is cleared next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvData = null;
    target.btnClose = null;
    target.tvClose = null;
    target.tvAccept = null;
  }
}
