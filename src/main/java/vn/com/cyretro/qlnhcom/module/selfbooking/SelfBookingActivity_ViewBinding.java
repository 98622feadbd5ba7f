/*
 * Binds the back button, empty layout, search box and retry button into SelfBookingActivity by id,
 * and clears them on unbind.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SelfBookingActivity_ViewBinding implements Unbinder {
  private SelfBookingActivity target;

  @UiThread
  public SelfBookingActivity_ViewBinding(SelfBookingActivity target) {
    // With no explicit source, the views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfBookingActivity_ViewBinding(SelfBookingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing, and the typed lookups also throw if the view has
    // another class, so a broken layout fails here and not later.
    target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.layoutEmpty = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfBookingActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.layoutEmpty = null;
    target.edtSearch = null;
    target.btnRetry = null;
  }
}
