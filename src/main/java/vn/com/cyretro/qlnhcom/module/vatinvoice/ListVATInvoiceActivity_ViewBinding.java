/*
 * ButterKnife binding that connects btnLeft clicks to onViewClicked on the activity through a
 * debouncing listener, and clears that wiring on unbind.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListVATInvoiceActivity_ViewBinding implements Unbinder {
  private ListVATInvoiceActivity target;

  private View view7f0900df;

  @UiThread
  public ListVATInvoiceActivity_ViewBinding(ListVATInvoiceActivity target) {
    // Uses the window's decor view as the root in which the views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListVATInvoiceActivity_ViewBinding(final ListVATInvoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the method in its message, if btnLeft is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btnLeft, "method 'onViewClicked'");
    view7f0900df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0900df.setOnClickListener(null);
    view7f0900df = null;
  }
}
