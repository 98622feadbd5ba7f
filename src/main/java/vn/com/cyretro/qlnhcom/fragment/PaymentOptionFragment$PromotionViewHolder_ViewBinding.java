/*
 * Binds one promotion row's holder to its row view. The constructor looks up five child views by
 * id, stores them in the holder's fields, and attaches debounced click listeners that call the
 * holder's clickRoot and showInfo. unbind undoes both steps. The two views that get listeners are
 * found by numeric ids and kept in this object's own fields, so unbind can detach their listeners
 * later. The constructor must finish before the holder touches its fields, and unbind may run only
 * once after it.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentOptionFragment$PromotionViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null here means the bindings were already
   * cleared.
   */
  private PaymentOptionFragment.PromotionViewHolder target;

  private View view7f090c0f;

  private View view7f090460;

  @UiThread
  public PaymentOptionFragment$PromotionViewHolder_ViewBinding(final PaymentOptionFragment.PromotionViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field if source lacks the id, so a
    // layout without this view fails at bind time instead of leaving a null field.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.tvPromotionName = Utils.findRequiredViewAsType(source, R.id.tvPromotionName, "field 'tvPromotionName'", TextView.class);
    target.tvPromotionDesc = Utils.findRequiredViewAsType(source, R.id.tvPromotionDesc, "field 'tvPromotionDesc'", TextView.class);
    // The AsType variant also casts the view. A view of another class raises IllegalStateException
    // here, not a ClassCastException later.
    target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
    target.imgBtnInfo = Utils.findRequiredView(source, R.id.imgBtnInfo, "field 'imgBtnInfo'");
    view = Utils.findRequiredView(source, 2131299343, "method 'clickRoot'");
    view7f090c0f = view;
    // The debouncing listener ignores a click that arrives while an earlier click's re-enable is
    // still pending on the main thread, so a quick double tap calls clickRoot once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot();
      }
    });
    view = Utils.findRequiredView(source, 2131297376, "method 'showInfo'");
    view7f090460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentOptionFragment.PromotionViewHolder target = this.target;
    // this.target is cleared on the next line, so a second unbind always lands on this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tvPromotionName = null;
    target.tvPromotionDesc = null;
    target.chkSelector = null;
    target.imgBtnInfo = null;

    // The anonymous listeners capture target. Detaching them drops the views' hold on the holder.
    view7f090c0f.setOnClickListener(null);
    view7f090c0f = null;
    view7f090460.setOnClickListener(null);
    view7f090460 = null;
  }
}
