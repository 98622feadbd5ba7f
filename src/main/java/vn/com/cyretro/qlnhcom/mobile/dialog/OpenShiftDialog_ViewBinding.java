/*
 * Connects an OpenShiftDialog to its inflated layout: the constructor looks up each bound view by
 * ID, stores it in the dialog's field, and attaches debounced click listeners to four views that
 * call the dialog's handlers. It keeps those four views in its own fields so that unbind, which
 * may run only once, can detach the listeners and null every field it set.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OpenShiftDialog_ViewBinding implements Unbinder {
  /**
   * Held only between the constructor and unbind; a null value marks the bindings as already
   * cleared.
   */
  private OpenShiftDialog target;

  private View view2131300301;

  private View view2131296810;

  private View view2131296813;

  private View view2131300154;

  @UiThread
  public OpenShiftDialog_ViewBinding(final OpenShiftDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.tvFromTime = Utils.findRequiredViewAsType(source, R.id.tvFromTime, "field 'tvFromTime'", TextView.class);
    target.tvToTime = Utils.findRequiredViewAsType(source, R.id.tvToTime, "field 'tvToTime'", TextView.class);
    // The view is found once, cast into the field, and also kept here so its listener can be
    // removed in unbind.
    view = Utils.findRequiredView(source, R.id.tvMoneyFirstShift, "field 'tvMoneyFirstShift' and method 'onClickFirstMoney'");
    target.tvMoneyFirstShift = Utils.castView(view, R.id.tvMoneyFirstShift, "field 'tvMoneyFirstShift'", TextView.class);
    view2131300301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFirstMoney();
      }
    });
    target.spnShift = Utils.findRequiredViewAsType(source, R.id.spnShift, "field 'spnShift'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onClickAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    view2131296810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    view2131296813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    target.lnContentOtherNational = Utils.findRequiredViewAsType(source, R.id.lnContentOtherNational, "field 'lnContentOtherNational'", LinearLayout.class);
    target.lnContentGermany = Utils.findRequiredViewAsType(source, R.id.lnContentGermany, "field 'lnContentGermany'", LinearLayout.class);
    target.tvGermanyCashierTitle = Utils.findRequiredViewAsType(source, R.id.tvGermanyCashierTitle, "field 'tvGermanyCashierTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGermanyOpeningCash, "field 'tvGermanyOpeningCash' and method 'onClickGermanyOpeningCash'");
    target.tvGermanyOpeningCash = Utils.castView(view, R.id.tvGermanyOpeningCash, "field 'tvGermanyOpeningCash'", TextView.class);
    view2131300154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGermanyOpeningCash();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenShiftDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvFromTime = null;
    target.tvToTime = null;
    target.tvMoneyFirstShift = null;
    target.spnShift = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.lnContentOtherNational = null;
    target.lnContentGermany = null;
    target.tvGermanyCashierTitle = null;
    target.tvGermanyOpeningCash = null;

    // Detaching the listeners stops a click on a view that outlives the binding from calling into
    // a released dialog.
    view2131300301.setOnClickListener(null);
    view2131300301 = null;
    view2131296810.setOnClickListener(null);
    view2131296810 = null;
    view2131296813.setOnClickListener(null);
    view2131296813 = null;
    view2131300154.setOnClickListener(null);
    view2131300154 = null;
  }
}
