/*
 * Connects the kitchen LAN print settings fragment to its layout. The constructor looks up two
 * buttons, a title, a back button and three view pagers by ID and stores them in the fragment's
 * fields. It also attaches click handlers that call onAccept, onCancel and onBack. unbind reverses
 * all of this and must run only once per binding.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class LANPrintKitchenSettingFragment_ViewBinding implements Unbinder {
  private LANPrintKitchenSettingFragment target;

  /**
   * Raw references to the three clickable views are kept apart from the fragment's fields, so
   * unbind can still remove their listeners after it has nulled those fields.
   */
  private View btnAcceptView;

  private View btnCloseView;

  private View imgBtnBackView;

  @UiThread
  public LANPrintKitchenSettingFragment_ViewBinding(final LANPrintKitchenSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent from the layout, so a layout missing one of
    // these views fails when the binding is created rather than later through a null field.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    btnAcceptView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap calls onAccept once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnClose' and method 'onCancel'");
    target.btnClose = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnClose'", Button.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mOnceItemViewPager = Utils.findRequiredViewAsType(source, R.id.onceItemViewPager, "field 'mOnceItemViewPager'", ViewPager.class);
    target.mOnceItemSplitViewPager = Utils.findRequiredViewAsType(source, R.id.onceItemSplitViewPager, "field 'mOnceItemSplitViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LANPrintKitchenSettingFragment target = this.target;
    // Clearing target first makes a second call throw here instead of nulling fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAccept = null;
    target.btnClose = null;
    target.tvTitle = null;
    target.imgBtnBack = null;
    target.mViewPager = null;
    target.mOnceItemViewPager = null;
    target.mOnceItemSplitViewPager = null;

    // Removing the listeners drops the anonymous handlers, which hold the fragment, so the views
    // no longer keep it reachable.
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
  }
}
