/*
 * Connects NotifyUpdateNewVersionDialog's fields to views in its inflated layout and routes taps
 * on the message, update button, skip link and close area to onViewClicked. The constructor looks
 * up each view by id and fails with an error naming the field if a view is missing or has the
 * wrong type. It keeps the four clickable views so unbind can detach their listeners. unbind nulls
 * the dialog's fields and may run only once.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class NotifyUpdateNewVersionDialog_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null marks the binding as already released.
   */
  private NotifyUpdateNewVersionDialog target;

  /**
   * A reference is kept for each clickable view so unbind can remove its listener after the
   * target's fields are nulled.
   */
  private View tvMessageView;

  private View btnUpdateView;

  private View tvSkipView;

  private View btnCloseView;

  @UiThread
  public NotifyUpdateNewVersionDialog_ViewBinding(final NotifyUpdateNewVersionDialog target,
      View source) {
    this.target = target;

    View view;
    // The quoted text only feeds the error message raised when the id is absent or the view has
    // another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvMessage, "field 'tvMessage' and method 'onViewClicked'");
    target.tvMessage = Utils.castView(view, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    tvMessageView = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the current one
    // has been handled, so one tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tvVersionName, "field 'tvVersionName'", TextView.class);
    target.tvMessageUpdate = Utils.findRequiredViewAsType(source, R.id.tvMessageUpdate, "field 'tvMessageUpdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", RelativeLayout.class);
    btnCloseView = view;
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
    NotifyUpdateNewVersionDialog target = this.target;
    // A second call throws instead of passing silently, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.btnUpdate = null;
    target.tvSkip = null;
    target.tvVersionName = null;
    target.tvMessageUpdate = null;
    target.btnClose = null;

    // Removing the listeners stops later clicks from reaching a dialog whose view fields are now
    // null.
    tvMessageView.setOnClickListener(null);
    tvMessageView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
