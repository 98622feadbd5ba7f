/*
 * Wires twelve views of the PIN keypad layout, ten digit views plus remove and cancel, to
 * LoginInputPINFragment.onViewClicked, each through ButterKnife's debouncing click listener. No
 * view is stored on the fragment; the binding keeps the views itself so that unbind() can detach
 * the listeners. Construction fails with an exception if any of the twelve ids is absent from the
 * source view tree. unbind() may run only once after construction.
 */
package vn.com.cyretro.qlnhcom.login;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class LoginInputPINFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); after construction it serves only as the
   * not-yet-cleared marker that unbind() checks.
   */
  private LoginInputPINFragment target;

  private View viewTv2;

  private View viewTv1;

  private View viewTv3;

  private View viewTv5;

  private View viewTv4;

  private View viewTv6;

  private View viewTv8;

  private View viewTv7;

  private View viewTv9;

  private View viewTv0;

  private View viewBtnRemove;

  private View viewBtnCancel;

  /**
   * The listeners capture the final constructor parameter, not the field, so clearing the field
   * alone would not release the fragment.
   */
  @UiThread
  public LoginInputPINFragment_ViewBinding(final LoginInputPINFragment target, View source) {
    this.target = target;

    View view;
    // Lookups follow the @OnClick id order, with tv2 before tv1; the order only decides which
    // missing id is reported first.
    view = Utils.findRequiredView(source, R.id.tv2, "method 'onViewClicked'");
    viewTv2 = view;
    // Debounced: a click that arrives before an earlier click's posted reset has run is dropped,
    // whichever of these views was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv1, "method 'onViewClicked'");
    viewTv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv3, "method 'onViewClicked'");
    viewTv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv5, "method 'onViewClicked'");
    viewTv5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv4, "method 'onViewClicked'");
    viewTv4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv6, "method 'onViewClicked'");
    viewTv6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv8, "method 'onViewClicked'");
    viewTv8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv7, "method 'onViewClicked'");
    viewTv7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv9, "method 'onViewClicked'");
    viewTv9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv0, "method 'onViewClicked'");
    viewTv0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Remove and cancel share the digit keys' handler; onViewClicked tells them apart by id.
    view = Utils.findRequiredView(source, R.id.btnRemove, "method 'onViewClicked'");
    viewBtnRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cancel is the last required lookup; once it succeeds, all twelve listeners are in place.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onViewClicked'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Detaches all twelve listeners; unlike the form binding, there are no fragment fields to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Removing each listener releases the fragment captured in it; the view reference is then
    // dropped too.
    viewTv2.setOnClickListener(null);
    viewTv2 = null;
    viewTv1.setOnClickListener(null);
    viewTv1 = null;
    viewTv3.setOnClickListener(null);
    viewTv3 = null;
    viewTv5.setOnClickListener(null);
    viewTv5 = null;
    viewTv4.setOnClickListener(null);
    viewTv4 = null;
    viewTv6.setOnClickListener(null);
    viewTv6 = null;
    viewTv8.setOnClickListener(null);
    viewTv8 = null;
    viewTv7.setOnClickListener(null);
    viewTv7 = null;
    viewTv9.setOnClickListener(null);
    viewTv9 = null;
    viewTv0.setOnClickListener(null);
    viewTv0 = null;
    viewBtnRemove.setOnClickListener(null);
    viewBtnRemove = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
