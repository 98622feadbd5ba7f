/*
 * Binds the fragment's lnContainer from the source view with ButterKnife, which throws when no
 * view with that id exists. unbind nulls the field and clears the target, so a second unbind
 * throws IllegalStateException.
 */
package vn.com.cyretro.qlnhcom.printer.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintInvoiceFragment_ViewBinding implements Unbinder {
  private PrintInvoiceFragment target;

  @UiThread
  public PrintInvoiceFragment_ViewBinding(PrintInvoiceFragment target, View source) {
    this.target = target;

    target.lnContainer = Utils.findRequiredViewAsType(source, R.id.lnContainer, "field 'lnContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintInvoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContainer = null;
  }
}
