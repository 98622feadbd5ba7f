/*
 * Binds the views of a SplitOrderDetailAdapter order-detail row to its view holder. Taps on the
 * decrease, quantity-entry and increase controls are routed to the holder's onDeCreaseQuantity,
 * onEnterQuantity and onInCreaseQuantity. Those three clickable views are also kept in this
 * binding's own fields, so unbind can still detach their listeners after nulling the holder's
 * fields. unbind works once; a second call throws.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.adapter;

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

public class SplitOrderDetailAdapter$OrderDetailViewHolder_ViewBinding implements Unbinder {
  private SplitOrderDetailAdapter.OrderDetailViewHolder target;

  /**
   * Kept here as well as in the holder because unbind clears the holder's field before it removes
   * this view's listener.
   */
  private View decreaseQuantityView;

  /**
   * Saved for the same reason, for the quantity-entry view.
   */
  private View quantityEditView;

  /**
   * Saved for the same reason, for the increase view.
   */
  private View increaseQuantityView;

  @UiThread
  public SplitOrderDetailAdapter$OrderDetailViewHolder_ViewBinding(
      final SplitOrderDetailAdapter.OrderDetailViewHolder target, View source) {
    // Stored so unbind can reach and clear the same holder.
    this.target = target;

    target.imgItemStatus = Utils.findRequiredViewAsType(source, R.id.imgItemStatus, "field 'imgItemStatus'", ImageView.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    // Looked up first as a plain View because the same reference is needed for the listener; the
    // cast below then checks that it is an ImageView.
    View view = Utils.findRequiredView(source, R.id.imgDecreaseQuantity, "field 'imgDecreaseQuantity' and method 'onDeCreaseQuantity'");
    target.imgDecreaseQuantity = Utils.castView(view, R.id.imgDecreaseQuantity, "field 'imgDecreaseQuantity'", ImageView.class);
    decreaseQuantityView = view;
    // ButterKnife's debouncing listener ignores further taps until the current one has been
    // handled, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeCreaseQuantity();
      }
    });
    // The local view is reused for the next control; the previous reference is already saved in
    // decreaseQuantityView.
    view = Utils.findRequiredView(source, R.id.tvQuantityEdit, "field 'tvQuantityEdit' and method 'onEnterQuantity'");
    target.tvQuantityEdit = Utils.castView(view, R.id.tvQuantityEdit, "field 'tvQuantityEdit'", TextView.class);
    quantityEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnterQuantity();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgIncreaseQuantity, "field 'imgIncreaseQuantity' and method 'onInCreaseQuantity'");
    target.imgIncreaseQuantity = Utils.castView(view, R.id.imgIncreaseQuantity, "field 'imgIncreaseQuantity'", ImageView.class);
    increaseQuantityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInCreaseQuantity();
      }
    });
    // The containers and the root layout below get no listener.
    target.lnChangeQuantity = Utils.findRequiredViewAsType(source, R.id.lnChangeQuantity, "field 'lnChangeQuantity'", LinearLayout.class);
    target.lnSplitDescription = Utils.findRequiredViewAsType(source, R.id.lnSplitDescription, "field 'lnSplitDescription'", LinearLayout.class);
    target.tvSplitDescription = Utils.findRequiredViewAsType(source, R.id.tvSplitDescription, "field 'tvSplitDescription'", TextView.class);
    target.relRootView = Utils.findRequiredViewAsType(source, R.id.relRootView, "field 'relRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderDetailAdapter.OrderDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated call throw above.
    this.target = null;

    target.imgItemStatus = null;
    target.tvItemName = null;
    target.tvQuantity = null;
    target.tvDescription = null;
    target.imgDecreaseQuantity = null;
    target.tvQuantityEdit = null;
    target.imgIncreaseQuantity = null;
    target.lnChangeQuantity = null;
    target.lnSplitDescription = null;
    target.tvSplitDescription = null;
    target.relRootView = null;

    // Listeners are removed through the saved references, because the holder's matching fields
    // were nulled just above.
    decreaseQuantityView.setOnClickListener(null);
    decreaseQuantityView = null;
    quantityEditView.setOnClickListener(null);
    quantityEditView = null;
    increaseQuantityView.setOnClickListener(null);
    increaseQuantityView = null;
  }
}
