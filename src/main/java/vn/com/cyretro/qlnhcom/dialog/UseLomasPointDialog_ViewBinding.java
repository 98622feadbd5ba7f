/*
 * Connects the dialog's annotated view fields to views in its inflated layout. The constructor
 * looks up each id in the source view and assigns it to the matching field, and unbind sets them
 * all back to null. ButterKnife.bind in initView creates this binder, so every id here must exist
 * in the dialog layout with the stated widget type.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class UseLomasPointDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, and clearing it marks this binder as used up.
   */
  private UseLomasPointDialog target;

  @UiThread
  public UseLomasPointDialog_ViewBinding(UseLomasPointDialog target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another class fails here, and the
    // quoted field name shows which one in the error.
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvNumberPhone = Utils.findRequiredViewAsType(source, R.id.tvNumberPhone, "field 'tvNumberPhone'", TextView.class);
    target.tvMembershipLevel = Utils.findRequiredViewAsType(source, R.id.tvMembershipLevel, "field 'tvMembershipLevel'", TextView.class);
    target.tvTotalPoint = Utils.findRequiredViewAsType(source, R.id.tvTotalPoint, "field 'tvTotalPoint'", TextView.class);
    target.tvCardDescription = Utils.findRequiredViewAsType(source, R.id.tvCardDescription, "field 'tvCardDescription'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.lnCardMembershipDesc = Utils.findRequiredViewAsType(source, R.id.lnCardMembershipDesc, "field 'lnCardMembershipDesc'", LinearLayout.class);
    target.lnInputUsePoint = Utils.findRequiredViewAsType(source, R.id.lnInputUsePoint, "field 'lnInputUsePoint'", LinearLayout.class);
    // The tvUsedPoint id is bound to the field tvUsePoint; onClick matches on the id, not the
    // field name.
    target.tvUsePoint = Utils.findRequiredViewAsType(source, R.id.tvUsedPoint, "field 'tvUsePoint'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnClose'", LinearLayout.class);
    target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseLomasPointDialog target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's references to its view tree, so code running after
    // unbind finds these views null.
    target.tvCustomerName = null;
    target.tvNumberPhone = null;
    target.tvMembershipLevel = null;
    target.tvTotalPoint = null;
    target.tvCardDescription = null;
    target.tvTitle = null;
    target.lnCardMembershipDesc = null;
    target.lnInputUsePoint = null;
    target.tvUsePoint = null;
    target.tvNoData = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.btnClose = null;
    target.lnContent = null;
    target.prgLoading = null;
  }
}
