/*
 * Looks up eleven views by id under source and assigns each to the matching field of a
 * BasePrintCheckItemView, and unbind sets all of them back to null. It sets no click listeners, so
 * the only state this binding keeps is the target.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * Binds the shared check-ticket header and content views onto a BasePrintCheckItemView.
 */
public class BasePrintCheckItemView_ViewBinding implements Unbinder {
  private BasePrintCheckItemView target;

  /**
   * Must run on the UI thread. Each lookup throws if the layout under source lacks the id or the
   * view is not the expected type, so any layout used with this base must contain all eleven
   * views.
   */
  @UiThread
  public BasePrintCheckItemView_ViewBinding(BasePrintCheckItemView target, View source) {
    this.target = target;

    target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
    target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
    target.tvReceipt = Utils.findRequiredViewAsType(source, R.id.tvReceipt, "field 'tvReceipt'", TextView.class);
    target.tvRePrint = Utils.findRequiredViewAsType(source, R.id.tvRePrint, "field 'tvRePrint'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.lnTable = Utils.findRequiredViewAsType(source, R.id.lnTable, "field 'lnTable'", LinearLayout.class);
    target.tvTable = Utils.findRequiredViewAsType(source, R.id.tvTable, "field 'tvTable'", TextView.class);
    target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.lnOrderEmployee = Utils.findRequiredViewAsType(source, R.id.lnOrderEmployee, "field 'lnOrderEmployee'", LinearLayout.class);
    target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePrintCheckItemView target = this.target;
    // Calling unbind a second time throws IllegalStateException, because the first call sets
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the view fields are null again, so any code in the view that runs after unbind
    // must not use them.
    target.lnRoot = null;
    target.lnContent = null;
    target.tvReceipt = null;
    target.tvRePrint = null;
    target.tvOrderNo = null;
    target.lnTable = null;
    target.tvTable = null;
    target.lnReceiptDate = null;
    target.tvReceiptDate = null;
    target.lnOrderEmployee = null;
    target.tvOrderEmployee = null;
  }
}
