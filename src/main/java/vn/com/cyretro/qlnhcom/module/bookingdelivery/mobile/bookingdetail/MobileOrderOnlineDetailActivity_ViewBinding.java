/*
 * Looks up the detail screen's views inside a root view, stores each one into a field of the
 * activity, and wires the back image to the activity's onViewClicked. unbind later detaches that
 * listener and nulls every field the constructor set. The one-argument constructor searches the
 * window's decor view, so it must run after the activity's content view has been set, or the
 * lookups fail. A binding is single-use: after unbind the target is null and any second unbind
 * throws.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail;

import android.view.View;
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
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class MobileOrderOnlineDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private MobileOrderOnlineDetailActivity target;

  /**
   * Kept apart from target.imgBack so unbind can still reach the view to remove its listener after
   * the activity fields are cleared.
   */
  private View imgBackView;

  @UiThread
  public MobileOrderOnlineDetailActivity_ViewBinding(MobileOrderOnlineDetailActivity target) {
    // The decor view is the window's top view, so every id in the content layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileOrderOnlineDetailActivity_ViewBinding(final MobileOrderOnlineDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message raised when the id is not found
    // under source.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView before it is stored. A layout that uses
    // another widget type for this id fails here rather than at first use.
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // the main thread has moved on, so a rapid double tap on back calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    // The remaining views have no listeners, so each is found and type-checked in one call. The
    // first missing id stops the constructor with an exception.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.tvCustomer, "field 'tvCustomer'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
    target.tvTotalAmountFood = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountFood, "field 'tvTotalAmountFood'", TextView.class);
    target.tvDeliveryShipAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipAmount, "field 'tvDeliveryShipAmount'", TextView.class);
    target.llDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.llDeliveryAmount, "field 'llDeliveryAmount'", LinearLayout.class);
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.llCouponAmount = Utils.findRequiredViewAsType(source, R.id.llCouponAmount, "field 'llCouponAmount'", LinearLayout.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
    target.llPaymentAmount = Utils.findRequiredViewAsType(source, R.id.llPaymentAmount, "field 'llPaymentAmount'", LinearLayout.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
    target.tvLabelCoupon = Utils.findRequiredViewAsType(source, R.id.tvLabelCoupon, "field 'tvLabelCoupon'", TextView.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvTaxAmount, "field 'tvTaxAmount'", TextView.class);
    target.tvLabelVAT = Utils.findRequiredViewAsType(source, R.id.tvLabelVAT, "field 'tvLabelVAT'", TextView.class);
    target.llTaxAmount = Utils.findRequiredViewAsType(source, R.id.llTaxAmount, "field 'llTaxAmount'", LinearLayout.class);
    target.tvServiceAmount = Utils.findRequiredViewAsType(source, R.id.tvServiceAmount, "field 'tvServiceAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileOrderOnlineDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any later unbind call hits the guard above.
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.tvStatus = null;
    target.tvTime = null;
    target.tvCustomer = null;
    target.tvAddress = null;
    target.tvNote = null;
    target.rcvData = null;
    target.tvTotalAmountFood = null;
    target.tvDeliveryShipAmount = null;
    target.llDeliveryAmount = null;
    target.lnAmountDetail = null;
    target.tvCouponAmount = null;
    target.llCouponAmount = null;
    target.tvPaymentAmount = null;
    target.tvLabelPaymentAmount = null;
    target.llPaymentAmount = null;
    target.tvLabelTotalAmount = null;
    target.tvTotalAmount = null;
    target.loadingHolderLayout = null;
    target.tvLabelCoupon = null;
    target.tvTaxAmount = null;
    target.tvLabelVAT = null;
    target.llTaxAmount = null;
    target.tvServiceAmount = null;

    // Removing the listener drops the anonymous click handler, which holds a reference to the
    // activity, from the view.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
