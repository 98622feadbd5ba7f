/*
 * Binds the seven views of a split-order card into an OrderVH. Four of them (the request-payment
 * checkbox, the done button, and the edit and delete icons) get debounced click handlers that call
 * the matching holder methods. Those four views are also kept in this binding. unbind clears the
 * holder's fields first and then detaches each listener. A second unbind throws.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class SplitOrderItemAdapter$OrderVH_ViewBinding implements Unbinder {
  private SplitOrderItemAdapter.OrderVH target;

  /**
   * Raw references exist only for the four views that get click listeners. rcvOrderDetail,
   * tvOrderNo and lnContentOrderSplit need none, because nothing is attached to them.
   */
  private View chkRequestPaymentView;

  private View btnDoneView;

  private View imgEditOrderView;

  private View imgDeleteOrderView;

  @UiThread
  public SplitOrderItemAdapter$OrderVH_ViewBinding(final SplitOrderItemAdapter.OrderVH target,
      View source) {
    this.target = target;

    View view;
    // The checkbox serves as both a bound field and a click source. A missing id throws, with a
    // message naming both uses.
    view = Utils.findRequiredView(source, R.id.chkRequestPayment, "field 'chkRequestPayment' and method 'onClickRequestPaymentChk'");
    // castView throws if the view found under this id is not a CheckBox.
    target.chkRequestPayment = Utils.castView(view, R.id.chkRequestPayment, "field 'chkRequestPayment'", CheckBox.class);
    chkRequestPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRequestPaymentChk();
      }
    });
    // Views without click handlers are looked up and cast in a single call, so this binding keeps
    // no extra reference to them.
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClickDoneSplitOrder'");
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDoneSplitOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEditOrder, "field 'imgEditOrder' and method 'onClickEditSplitOrder'");
    target.imgEditOrder = Utils.castView(view, R.id.imgEditOrder, "field 'imgEditOrder'", ImageView.class);
    imgEditOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditSplitOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDeleteOrder, "field 'imgDeleteOrder' and method 'onClickDeleteSplitOrder'");
    target.imgDeleteOrder = Utils.castView(view, R.id.imgDeleteOrder, "field 'imgDeleteOrder'", ImageView.class);
    imgDeleteOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteSplitOrder();
      }
    });
    // Uses the same id as the add-new card's layout, but in this card it gets no click listener.
    target.lnContentOrderSplit = Utils.findRequiredViewAsType(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderItemAdapter.OrderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before any field is cleared, so a failure partway through still leaves
    // this binding marked as unbound.
    this.target = null;

    target.chkRequestPayment = null;
    target.rcvOrderDetail = null;
    target.tvOrderNo = null;
    target.btnDone = null;
    target.imgEditOrder = null;
    target.imgDeleteOrder = null;
    target.lnContentOrderSplit = null;

    // Each listener captures target. Removing the listeners stops these views from keeping the
    // unbound holder alive.
    chkRequestPaymentView.setOnClickListener(null);
    chkRequestPaymentView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    imgEditOrderView.setOnClickListener(null);
    imgEditOrderView = null;
    imgDeleteOrderView.setOnClickListener(null);
    imgDeleteOrderView = null;
  }
}
