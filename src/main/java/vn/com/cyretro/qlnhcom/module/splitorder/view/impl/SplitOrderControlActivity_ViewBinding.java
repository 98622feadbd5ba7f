/*
 * Looks up the activity's five views by id, stores them in its fields, and attaches click
 * listeners that call the activity's annotated handlers. Each lookup throws if its id is missing,
 * and the error message uses the given description. unbind reverses all of this once; a second
 * call throws.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SplitOrderControlActivity_ViewBinding implements Unbinder {
  private SplitOrderControlActivity target;

  private View lnAddSplitOrderView;

  private View imgBtnBackView;

  private View btnAcceptView;

  private View btnCancelView;

  @UiThread
  public SplitOrderControlActivity_ViewBinding(SplitOrderControlActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content layout must
    // already be set when binding happens.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplitOrderControlActivity_ViewBinding(final SplitOrderControlActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so a missing id reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.lnAddSplitOrder, "field 'lnAddSplitOrder' and method 'onAddSplitOrder'");
    target.lnAddSplitOrder = Utils.castView(view, R.id.lnAddSplitOrder, "field 'lnAddSplitOrder'", LinearLayout.class);
    lnAddSplitOrderView = view;
    // DebouncingOnClickListener filters rapid repeated taps before the handler is invoked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSplitOrder();
      }
    });
    // The back icon and the cancel button both run onCancelButtonDialog.
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onCancelButtonDialog'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onSaveButtonDialog'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    btnAcceptView = view;
    // Only this handler receives the clicked view, which onSaveButtonDialog then briefly disables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonDialog(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onCancelButtonDialog'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonDialog();
      }
    });
    // The title view has no click handler, so no separate view reference is kept for unbinding it.
    target.tvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tvTitleToolbar, "field 'tvTitleToolbar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderControlActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnAddSplitOrder = null;
    target.imgBtnBack = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.tvTitleToolbar = null;

    // Removing the listeners drops the anonymous classes' reference to the activity once unbound.
    lnAddSplitOrderView.setOnClickListener(null);
    lnAddSplitOrderView = null;
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
