/*
 * Binds the split order card. It looks up the details list, the order number text, the calculate
 * button, the delete icon and the content layout in the item and stores each on the holder. The
 * button and icon get click handlers that call onCalculateOrder and onClickDeleteSplitOrder. Those
 * two views are also kept in fields here, so unbind can detach their listeners after it has
 * cleared the holder's fields; unbind may be called only once.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentParticularOrderItemAdapter$OrderVH_ViewBinding implements Unbinder {
  private PaymentParticularOrderItemAdapter.OrderVH target;

  private View btnCalculateButtonView;

  private View imgDeleteButtonView;

  @UiThread
  public PaymentParticularOrderItemAdapter$OrderVH_ViewBinding(
      PaymentParticularOrderItemAdapter.OrderVH target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the item layout, naming the field in
    // the message.
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCalculate, "field 'btnCalculate' and method 'onCalculateOrder'");
    target.btnCalculate = Utils.castView(view, R.id.btnCalculate, "field 'btnCalculate'", Button.class);
    // Kept here because the holder's btnCalculate is nulled in unbind before the listener is
    // removed.
    btnCalculateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalculateOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDeleteOrder, "field 'imgDeleteOrder' and method 'onClickDeleteSplitOrder'");
    target.imgDeleteOrder = Utils.castView(view, R.id.imgDeleteOrder, "field 'imgDeleteOrder'", ImageView.class);
    imgDeleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteSplitOrder();
      }
    });
    // On this card the content layout is only bound as a field and gets no click handler, unlike
    // on the add-order card.
    target.lnContentOrderSplit = Utils.findRequiredViewAsType(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularOrderItemAdapter.OrderVH target = this.target;
    // A repeated unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvOrderDetail = null;
    target.tvOrderNo = null;
    target.btnCalculate = null;
    target.imgDeleteOrder = null;
    target.lnContentOrderSplit = null;

    // Listeners are removed through the saved views, since the holder's fields are already null at
    // this point.
    btnCalculateButtonView.setOnClickListener(null);
    btnCalculateButtonView = null;
    imgDeleteButtonView.setOnClickListener(null);
    imgDeleteButtonView = null;
  }
}
