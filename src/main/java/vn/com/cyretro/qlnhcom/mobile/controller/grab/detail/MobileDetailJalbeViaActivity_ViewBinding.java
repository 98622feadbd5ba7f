/*
 * Connects MobileDetailJalbeViaActivity's annotated fields and click handlers to the views of a
 * given root view, and undoes that link on unbind. The constructor looks up each required view,
 * stores it on the activity and, for the cancel, confirm and back controls, installs a debouncing
 * listener that calls the matching activity method. unbind clears the activity's view fields and
 * removes the listeners, and may run only once per binding.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.detail;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class MobileDetailJalbeViaActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null target marks the binding as already cleared.
   */
  private MobileDetailJalbeViaActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners after the activity's fields
   * are cleared.
   */
  private View btnCancelView;

  private View btnConfirmOrderView;

  private View ivBackView;

  @UiThread
  public MobileDetailJalbeViaActivity_ViewBinding(final MobileDetailJalbeViaActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the layout lacks the ID or
    // the view has another type.
    target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onCancelJalbeVia'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives right after another, on
    // top of the activity's own disableViewTemporarily.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelJalbeVia(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirmOrder, "field 'btnConfirmOrder' and method 'onConfirmOrder'");
    target.btnConfirmOrder = Utils.castView(view, R.id.btnConfirmOrder, "field 'btnConfirmOrder'", Button.class);
    btnConfirmOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmOrder(v);
      }
    });
    target.layoutAction = Utils.findRequiredViewAsType(source, R.id.layoutAction, "field 'layoutAction'", LinearLayout.class);
    // The back icon is bound only for its click handler, so the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileDetailJalbeViaActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingHolderLayout = null;
    target.rvData = null;
    target.layoutContent = null;
    target.btnCancel = null;
    target.btnConfirmOrder = null;
    target.layoutAction = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnConfirmOrderView.setOnClickListener(null);
    btnConfirmOrderView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
