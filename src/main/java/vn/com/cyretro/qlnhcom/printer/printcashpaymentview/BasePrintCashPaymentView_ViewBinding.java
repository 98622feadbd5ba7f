/*
 * Attaches the nine TextView fields of a BasePrintCashPaymentView. The constructor finds each
 * field by id under the given source view. unbind nulls every field and detaches the target, so
 * each binding can be released only once.
 */
package vn.com.cyretro.qlnhcom.printer.printcashpaymentview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class BasePrintCashPaymentView_ViewBinding implements Unbinder {
  private BasePrintCashPaymentView target;

  @UiThread
  public BasePrintCashPaymentView_ViewBinding(BasePrintCashPaymentView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not a TextView, and the quoted field name goes
    // into the error message. The layout inflated into the source must therefore contain all nine
    // ids.
    target.tvRestaurantName = Utils.findRequiredViewAsType(source, R.id.tvRestaurantName, "field 'tvRestaurantName'", TextView.class);
    target.tvRestaurantAddress = Utils.findRequiredViewAsType(source, R.id.tvRestaurantAddress, "field 'tvRestaurantAddress'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvCashPaymentNumber = Utils.findRequiredViewAsType(source, R.id.tvCashPaymentNumber, "field 'tvCashPaymentNumber'", TextView.class);
    target.tvObjectReceive = Utils.findRequiredViewAsType(source, R.id.tvObjectReceive, "field 'tvObjectReceive'", TextView.class);
    target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tvReceiver, "field 'tvReceiver'", TextView.class);
    target.tvReceiveAddress = Utils.findRequiredViewAsType(source, R.id.tvReceiveAddress, "field 'tvReceiveAddress'", TextView.class);
    target.tvReasonPayment = Utils.findRequiredViewAsType(source, R.id.tvReasonPayment, "field 'tvReasonPayment'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the shared field can be cleared before the views are
    // nulled.
    BasePrintCashPaymentView target = this.target;
    // A second call to unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRestaurantName = null;
    target.tvRestaurantAddress = null;
    target.tvDate = null;
    target.tvCashPaymentNumber = null;
    target.tvObjectReceive = null;
    target.tvReceiver = null;
    target.tvReceiveAddress = null;
    target.tvReasonPayment = null;
    target.tvTotalAmount = null;
  }
}
