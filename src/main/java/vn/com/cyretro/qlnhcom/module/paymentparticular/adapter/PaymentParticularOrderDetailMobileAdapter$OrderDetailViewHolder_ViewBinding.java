/*
 * Wires the mobile adapter's OrderDetailViewHolder to its layout by looking up twelve views in the
 * source view and storing them in the holder's fields, one of which is a remaining-quantity text.
 * Clicks on the decrease image, the quantity-edit text and the increase image are routed to the
 * holder's onDeCreaseQuantity, onEnterQuantity and onInCreaseQuantity. Those three views are also
 * kept in this object's own fields so their listeners can be removed. The constructor runs once
 * per holder, and unbind runs at most once to undo both the field assignments and the listeners.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentParticularOrderDetailMobileAdapter$OrderDetailViewHolder_ViewBinding implements Unbinder {
  private PaymentParticularOrderDetailMobileAdapter.OrderDetailViewHolder target;

  /**
   * Kept apart from the holder's field so unbind can still reach this view to detach its listener
   * after the holder field has been set to null.
   */
  private View imgDecreaseQuantityView;

  private View tvQuantityEditView;

  private View imgIncreaseQuantityView;

  @UiThread
  public PaymentParticularOrderDetailMobileAdapter$OrderDetailViewHolder_ViewBinding(
      final PaymentParticularOrderDetailMobileAdapter.OrderDetailViewHolder target, View source) {
    this.target = target;

    // Reused for each clickable view: the untyped lookup result is cast into the holder field and
    // also saved for listener removal.
    View view;
    target.imgItemStatus = Utils.findRequiredViewAsType(source, R.id.imgItemStatus, "field 'imgItemStatus'", ImageView.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    // A missing id throws here, and the message names both the field and the click method so the
    // failing binding can be traced.
    view = Utils.findRequiredView(source, R.id.imgDecreaseQuantity, "field 'imgDecreaseQuantity' and method 'onDeCreaseQuantity'");
    target.imgDecreaseQuantity = Utils.castView(view, R.id.imgDecreaseQuantity, "field 'imgDecreaseQuantity'", ImageView.class);
    imgDecreaseQuantityView = view;
    // The anonymous listener captures the final target, so this view keeps the holder reachable
    // until unbind sets its listener to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeCreaseQuantity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQuantityEdit, "field 'tvQuantityEdit' and method 'onEnterQuantity'");
    target.tvQuantityEdit = Utils.castView(view, R.id.tvQuantityEdit, "field 'tvQuantityEdit'", TextView.class);
    tvQuantityEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterQuantity();
      }
    });
    // The remaining-quantity view is only bound, with no click handler, and unbind clears it
    // together with the other plain fields.
    target.tvRemainQuantity = Utils.findRequiredViewAsType(source, R.id.tvRemainQuantity, "field 'tvRemainQuantity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgIncreaseQuantity, "field 'imgIncreaseQuantity' and method 'onInCreaseQuantity'");
    target.imgIncreaseQuantity = Utils.castView(view, R.id.imgIncreaseQuantity, "field 'imgIncreaseQuantity'", ImageView.class);
    imgIncreaseQuantityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInCreaseQuantity();
      }
    });
    target.lnChangeQuantity = Utils.findRequiredViewAsType(source, R.id.lnChangeQuantity, "field 'lnChangeQuantity'", LinearLayout.class);
    target.lnSplitDescription = Utils.findRequiredViewAsType(source, R.id.lnSplitDescription, "field 'lnSplitDescription'", LinearLayout.class);
    target.tvSplitDescription = Utils.findRequiredViewAsType(source, R.id.tvSplitDescription, "field 'tvSplitDescription'", TextView.class);
    target.relRootView = Utils.findRequiredViewAsType(source, R.id.relRootView, "field 'relRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularOrderDetailMobileAdapter.OrderDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgItemStatus = null;
    target.tvItemName = null;
    target.tvQuantity = null;
    target.tvDescription = null;
    target.imgDecreaseQuantity = null;
    target.tvQuantityEdit = null;
    target.tvRemainQuantity = null;
    target.imgIncreaseQuantity = null;
    target.lnChangeQuantity = null;
    target.lnSplitDescription = null;
    target.tvSplitDescription = null;
    target.relRootView = null;

    // Runs after the holder's fields are nulled, which is why the clickable views come from this
    // object's own fields. Dropping the listeners releases the holder captured by each listener.
    imgDecreaseQuantityView.setOnClickListener(null);
    imgDecreaseQuantityView = null;
    tvQuantityEditView.setOnClickListener(null);
    tvQuantityEditView = null;
    imgIncreaseQuantityView.setOnClickListener(null);
    imgIncreaseQuantityView = null;
  }
}
