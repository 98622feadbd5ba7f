/*
 * Binds ten OpenShiftDialog fields to views in its layout and wires the one clickable view,
 * tvGermanyOpeningCash, to onClickGermanyOpeningCash. Each lookup fails with an error naming the
 * field if its id is absent or the view has another type. unbind nulls those fields, detaches the
 * listener and throws if called twice.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OpenShiftDialog_ViewBinding implements Unbinder {
  private OpenShiftDialog target;

  /**
   * Kept only so unbind can remove the click listener from the opening cash view.
   */
  private View germanyOpeningCashView;

  @UiThread
  public OpenShiftDialog_ViewBinding(OpenShiftDialog target, View source) {
    this.target = target;

    View view;
    target.lnContentOtherNational = Utils.findRequiredViewAsType(source, R.id.lnContentOtherNational, "field 'lnContentOtherNational'", LinearLayout.class);
    target.lnContentGermany = Utils.findRequiredViewAsType(source, R.id.lnContentGermany, "field 'lnContentGermany'", LinearLayout.class);
    target.tvGermanyCashierTitle = Utils.findRequiredViewAsType(source, R.id.tvGermanyCashierTitle, "field 'tvGermanyCashierTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGermanyOpeningCash, "field 'tvGermanyOpeningCash' and method 'onClickGermanyOpeningCash'");
    target.tvGermanyOpeningCash = Utils.castView(view, R.id.tvGermanyOpeningCash, "field 'tvGermanyOpeningCash'", TextView.class);
    germanyOpeningCashView = view;
    // Debounced, so repeat clicks are ignored until the current one is handled; the clicked view
    // is not passed to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGermanyOpeningCash();
      }
    });
    target.llOpenCash = Utils.findRequiredViewAsType(source, R.id.llOpenCash, "field 'llOpenCash'", LinearLayout.class);
    target.llOpenCashCurrency = Utils.findRequiredViewAsType(source, R.id.llOpenCashCurrency, "field 'llOpenCashCurrency'", LinearLayout.class);
    // Three fields use ids that differ from their names: llTitle reads R.id.title, llFooter reads
    // R.id.layout_two_button and rootView reads R.id.root_view.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'llTitle'", LinearLayout.class);
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.layout_two_button, "field 'llFooter'", LinearLayout.class);
    // divider is bound as a plain View, so no type check is made.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenShiftDialog target = this.target;
    // Target is cleared on the first call, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContentOtherNational = null;
    target.lnContentGermany = null;
    target.tvGermanyCashierTitle = null;
    target.tvGermanyOpeningCash = null;
    target.llOpenCash = null;
    target.llOpenCashCurrency = null;
    target.llTitle = null;
    target.llFooter = null;
    target.divider = null;
    target.rootView = null;

    // Without this, a click after unbind would still call into the dialog.
    germanyOpeningCashView.setOnClickListener(null);
    germanyOpeningCashView = null;
  }
}
