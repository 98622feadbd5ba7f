/*
 * Binds SuggestChangeOfflineModeDialog's four view fields from the given root view and routes taps
 * on tvClose and ivClose to its onViewClicked through debouncing listeners. The unbind method
 * reverses this: it nulls the fields, detaches both listeners, and may run only once.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SuggestChangeOfflineModeDialog_ViewBinding implements Unbinder {
  private SuggestChangeOfflineModeDialog target;

  private View tvCloseView;

  private View ivCloseView;

  @UiThread
  public SuggestChangeOfflineModeDialog_ViewBinding(SuggestChangeOfflineModeDialog target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.tvViewHelp = Utils.findRequiredViewAsType(source, R.id.tvViewHelp, "field 'tvViewHelp'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvClose, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = view;
    tvCloseView = view;
    // The debouncing listener ignores further taps until it re-enables itself after the current
    // one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = view;
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestChangeOfflineModeDialog target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvViewHelp = null;
    target.tvClose = null;
    target.ivClose = null;

    // The listeners are removed so the views no longer hold a reference back to the dialog.
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
