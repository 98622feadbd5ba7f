/*
 * Connects the views of a CheckboxFoodAdapter row to its holder and sends taps on the minus, add,
 * quantity and checkbox views to the holder's onViewClicked. The constructor looks up each view by
 * id and fails at once if a required view is missing from the row layout. It keeps a reference to
 * every view it gave a listener, so that unbind can detach them. unbind clears the holder's fields
 * and those listeners and can run only once.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.selectfoodadapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class CheckboxFoodAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckboxFoodAdapter.ViewHolder target;

  private View viewRlBtnMinus;

  private View viewRlBtnAdd;

  private View viewRlQuantity;

  private View viewCbFoodInCombo;

  @UiThread
  public CheckboxFoodAdapter$ViewHolder_ViewBinding(final CheckboxFoodAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so an error about a missing view
    // says which binding needed it.
    view = Utils.findRequiredView(source, R.id.rlBtnMinus, "field 'rlBtnMinus' and method 'onViewClicked'");
    target.rlBtnMinus = Utils.castView(view, R.id.rlBtnMinus, "field 'rlBtnMinus'", RelativeLayout.class);
    viewRlBtnMinus = view;
    // Clicks go through DebouncingOnClickListener, so rapid repeated taps on the same view are
    // collapsed before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBtnAdd, "field 'rlBtnAdd' and method 'onViewClicked'");
    target.rlBtnAdd = Utils.castView(view, R.id.rlBtnAdd, "field 'rlBtnAdd'", RelativeLayout.class);
    viewRlBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlQuantity, "field 'rlQuantity' and method 'onViewClicked'");
    target.rlQuantity = Utils.castView(view, R.id.rlQuantity, "field 'rlQuantity'", RelativeLayout.class);
    viewRlQuantity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    // The checkbox is bound only for its click listener. No holder field is set here, because the
    // holder looks up cbFood itself with findViewById.
    view = Utils.findRequiredView(source, R.id.cbFoodInCombo, "method 'onViewClicked'");
    viewCbFoodInCombo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckboxFoodAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBtnMinus = null;
    target.rlBtnAdd = null;
    target.rlQuantity = null;
    target.tvQuantity = null;

    // The listeners are removed so that the detached views no longer point back to the holder
    // through their callbacks.
    viewRlBtnMinus.setOnClickListener(null);
    viewRlBtnMinus = null;
    viewRlBtnAdd.setOnClickListener(null);
    viewRlBtnAdd = null;
    viewRlQuantity.setOnClickListener(null);
    viewRlQuantity = null;
    viewCbFoodInCombo.setOnClickListener(null);
    viewCbFoodInCombo = null;
  }
}
