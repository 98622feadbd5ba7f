/*
 * Binds the promotion list fragment's views and click handlers to a given root view and releases
 * them again. The constructor looks up each required view by ID, stores it in the fragment's
 * fields, and wires both buttons to the fragment's click methods through debouncing listeners. The
 * button views are kept in this object so unbind can detach their listeners. unbind clears the
 * fragment's fields and may run only once per binding.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.fragment;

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

public class PromotionListFragment_ViewBinding implements Unbinder {
  private PromotionListFragment target;

  private View dialogKeyBtnCancelView;

  private View dialogKeyBtnAcceptView;

  @UiThread
  public PromotionListFragment_ViewBinding(final PromotionListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the view is missing from the layout or has a different type,
    // so the layout must contain every bound ID.
    target.rcvPromotion = Utils.findRequiredViewAsType(source, R.id.rcvPromotion, "field 'rcvPromotion'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel' and method 'onDialogKeyBtnCancelClicked'");
    target.dialogKeyBtnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel'", Button.class);
    dialogKeyBtnCancelView = view;
    // DebouncingOnClickListener drops repeated clicks in quick succession, on top of the
    // fragment's own temporary disable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDialogKeyBtnCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept' and method 'onDialogKeyBtnAcceptClicked'");
    target.dialogKeyBtnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", Button.class);
    dialogKeyBtnAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDialogKeyBtnAcceptClicked();
      }
    });
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionListFragment target = this.target;
    // A second call throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvPromotion = null;
    target.dialogKeyBtnCancel = null;
    target.dialogKeyBtnAccept = null;
    target.llEmpty = null;

    // Listeners are removed so the buttons no longer hold a reference to the fragment after
    // unbinding.
    dialogKeyBtnCancelView.setOnClickListener(null);
    dialogKeyBtnCancelView = null;
    dialogKeyBtnAcceptView.setOnClickListener(null);
    dialogKeyBtnAcceptView = null;
  }
}
