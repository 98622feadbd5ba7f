/*
 * Binds OrderNotPaymentDialog's five view fields by id and routes taps on the accept button to
 * onClickAccept. Lookups fail with an error naming the field when a view is missing or of another
 * type. unbind nulls the fields, removes the accept listener and throws if run a second time.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OrderNotPaymentDialog_ViewBinding implements Unbinder {
  private OrderNotPaymentDialog target;

  /**
   * Only the accept button gets a listener, so it is the only view kept for unbind.
   */
  private View acceptView;

  @UiThread
  public OrderNotPaymentDialog_ViewBinding(OrderNotPaymentDialog target, View source) {
    this.target = target;

    View view;
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onClickAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    acceptView = view;
    // Repeat taps arriving before the current one is handled are dropped, so dismiss runs once per
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAccept();
      }
    });
    target.rvOrderNotPayment = Utils.findRequiredViewAsType(source, R.id.rvOrderNotPayment, "field 'rvOrderNotPayment'", RecyclerView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvTableOrWaitingNoTitle = Utils.findRequiredViewAsType(source, R.id.tvTableOrWaitingNoTitle, "field 'tvTableOrWaitingNoTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderNotPaymentDialog target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnAccept = null;
    target.rvOrderNotPayment = null;
    target.tvTotalAmount = null;
    target.tvTableOrWaitingNoTitle = null;

    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
