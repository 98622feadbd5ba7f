/*
 * Connects the available-time-range dialog to its inflated layout. The constructor fills three
 * view fields and routes clicks on the accept button to onClickClose. unbind undoes both steps.
 * The target and the stored accept view are the state kept between the two calls.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class AvailableTimeRangeDialog_ViewBinding implements Unbinder {
  private AvailableTimeRangeDialog target;

  private View acceptView;

  @UiThread
  public AvailableTimeRangeDialog_ViewBinding(final AvailableTimeRangeDialog target, View source) {
    this.target = target;

    View view;
    target.rcvTimeRange = Utils.findRequiredViewAsType(source, R.id.rcvTimeRange, "field 'rcvTimeRange'", RecyclerView.class);
    target.lnCloseTitle = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'lnCloseTitle'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "method 'onClickClose'");
    acceptView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap cannot start the login
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AvailableTimeRangeDialog target = this.target;
    // The target is cleared first, so a repeated unbind throws rather than acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvTimeRange = null;
    target.lnCloseTitle = null;
    target.tvTitle = null;

    // The click listener is removed along with the view reference, so the button no longer calls
    // back into the dialog.
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
