/*
 * Connects the views of a PrintKitchenSettingMobileActivity layout to the activity's fields and
 * sends taps on accept, cancel and back to onAccept, onCancel and onBack. The one-argument
 * constructor binds against the window's decor view. The two-argument constructor looks up each
 * required view by id, casts it and stores it in the target, keeping the three clickable views so
 * that unbind can detach their listeners. unbind clears the activity's fields and those listeners,
 * and it may run only once.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintKitchenSettingMobileActivity_ViewBinding implements Unbinder {
  private PrintKitchenSettingMobileActivity target;

  private View viewDialogKeyBtnAccept;

  private View viewDialogKeyBtnCancel;

  private View viewIvBack;

  @UiThread
  public PrintKitchenSettingMobileActivity_ViewBinding(PrintKitchenSettingMobileActivity target) {
    // The decor view is the root of the whole window, so every view set with setContentView is in
    // reach; binding before the content view is set makes the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintKitchenSettingMobileActivity_ViewBinding(final PrintKitchenSettingMobileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method from this
    // message, when the id is not in the layout, so a missing button fails at bind time instead of
    // on first use.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    // Kept only so that unbind can remove the click listener from this exact view after the
    // activity's field has been nulled.
    viewDialogKeyBtnAccept = view;
    // The debouncing listener ignores a tap that comes while a previous debounced click is still
    // pending, so a quick double tap does not call onAccept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onCancel'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    viewDialogKeyBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // These three views have no click handler, so each is looked up and cast in one step and no
    // extra reference is kept.
    target.tabSettings = Utils.findRequiredViewAsType(source, R.id.tabSettings, "field 'tabSettings'", TabLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.vpPage = Utils.findRequiredViewAsType(source, R.id.vpPage, "field 'vpPage'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintKitchenSettingMobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so a second unbind hits the check above and throws.
    this.target = null;

    target.btnAccept = null;
    target.btnCancel = null;
    target.ivBack = null;
    target.tabSettings = null;
    target.tvTitle = null;
    target.vpPage = null;

    // The anonymous listeners hold the activity, so detaching them stops a view that outlives this
    // binding from keeping the activity alive.
    viewDialogKeyBtnAccept.setOnClickListener(null);
    viewDialogKeyBtnAccept = null;
    viewDialogKeyBtnCancel.setOnClickListener(null);
    viewDialogKeyBtnCancel = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
