/*
 * Binds the seven TextView fields of PrintWaitingNoteK58View to the elements with the same ids in
 * a source view, and clears them again on unbind. Each lookup throws an IllegalStateException
 * naming the field if its id is missing or is not a TextView. unbind may run once, after which the
 * target reference is null and a further call throws.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintWaitingNoteK58View_ViewBinding implements Unbinder {
  private PrintWaitingNoteK58View target;

  @UiThread
  public PrintWaitingNoteK58View_ViewBinding(PrintWaitingNoteK58View target, View source) {
    this.target = target;

    target.tvRestaurantNameReceipt = Utils.findRequiredViewAsType(source, R.id.tvRestaurantNameReceipt, "field 'tvRestaurantNameReceipt'", TextView.class);
    target.tvAddressReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressReceipt, "field 'tvAddressReceipt'", TextView.class);
    target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
    target.tvWaitingNumber = Utils.findRequiredViewAsType(source, R.id.tvWaitingNumber, "field 'tvWaitingNumber'", TextView.class);
    target.tvSAInvoiceNo = Utils.findRequiredViewAsType(source, R.id.tvSAInvoiceNo, "field 'tvSAInvoiceNo'", TextView.class);
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.tvReceiptTime = Utils.findRequiredViewAsType(source, R.id.tvReceiptTime, "field 'tvReceiptTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintWaitingNoteK58View target = this.target;
    // Stops a second unbind. The binding drops its target reference before the seven fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRestaurantNameReceipt = null;
    target.tvAddressReceipt = null;
    target.tvDeliveryReceipt = null;
    target.tvWaitingNumber = null;
    target.tvSAInvoiceNo = null;
    target.tvReceiptDate = null;
    target.tvReceiptTime = null;
  }
}
