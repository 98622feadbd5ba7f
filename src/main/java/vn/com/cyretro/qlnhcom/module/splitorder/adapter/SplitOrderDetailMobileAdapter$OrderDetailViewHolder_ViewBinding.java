/*
 * Binds the views of a SplitOrderDetailMobileAdapter order-detail row to its view holder,
 * including the tvRemainQuantity text view. Taps on the decrease, quantity-entry and increase
 * controls are routed to the holder's onDeCreaseQuantity, onEnterQuantity and onInCreaseQuantity.
 * The three clickable views are also held in this binding's own fields, so unbind can still remove
 * their listeners after the holder's fields are nulled. unbind may run only once; a second call
 * throws.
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

public class SplitOrderDetailMobileAdapter$OrderDetailViewHolder_ViewBinding implements Unbinder {
  private SplitOrderDetailMobileAdapter.OrderDetailViewHolder target;

  /**
   * Kept here as well as in the holder because unbind nulls the holder's field before it removes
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
  public SplitOrderDetailMobileAdapter$OrderDetailViewHolder_ViewBinding(
      final SplitOrderDetailMobileAdapter.OrderDetailViewHolder target, View source) {
    // Stored so unbind can reach and clear the same holder.
    this.target = target;

    target.imgItemStatus = Utils.findRequiredViewAsType(source, R.id.imgItemStatus, "field 'imgItemStatus'", ImageView.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    // Found as a plain View first so the same reference can take the listener; the cast below then
    // checks that it is an ImageView.
    View view = Utils.findRequiredView(source, R.id.imgDecreaseQuantity, "field 'imgDecreaseQuantity' and method 'onDeCreaseQuantity'");
    target.imgDecreaseQuantity = Utils.castView(view, R.id.imgDecreaseQuantity, "field 'imgDecreaseQuantity'", ImageView.class);
    decreaseQuantityView = view;
    // The debouncing listener drops taps that arrive before the current one has been handled, so a
    // fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeCreaseQuantity();
      }
    });
    // The local view now moves to the next control; the decrease view is already saved.
    view = Utils.findRequiredView(source, R.id.tvQuantityEdit, "field 'tvQuantityEdit' and method 'onEnterQuantity'");
    target.tvQuantityEdit = Utils.castView(view, R.id.tvQuantityEdit, "field 'tvQuantityEdit'", TextView.class);
    quantityEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnterQuantity();
      }
    });
    // A display-only view, so a typed lookup is enough and no listener is attached.
    target.tvRemainQuantity = Utils.findRequiredViewAsType(source, R.id.tvRemainQuantity, "field 'tvRemainQuantity'", TextView.class);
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
    SplitOrderDetailMobileAdapter.OrderDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated call throw above.
    this.target = null;

    target.imgItemStatus = null;
    target.tvItemName = null;
    target.tvQuantity = null;
    target.tvDescription = null;
    target.imgDecreaseQuantity = null;
    target.tvQuantityEdit = null;
    // tvRemainQuantity is cleared together with the other holder fields.
    target.tvRemainQuantity = null;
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
