/*
 * Butter Knife binding for the update-restaurant-info dialog. It looks up each view by ID from the
 * inflated source view, assigns it to the dialog's fields, and routes Cancel and Accept clicks to
 * onClickCancel and onClickAccept. The required lookups throw when an ID is absent from the
 * layout, so the source must be fully inflated first. unbind nulls every field and detaches both
 * click listeners, and it may run only once per binding.
 */
package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.chipviews.MISAChipText;

public class UpdateRestaurantInfoDialog_ViewBinding implements Unbinder {
  private UpdateRestaurantInfoDialog target;

  /**
   * Kept only so unbind can remove the listener attached to this button.
   */
  private View cancelButtonView;

  /**
   * Kept only so unbind can remove the listener attached to this button.
   */
  private View acceptButtonView;

  @UiThread
  public UpdateRestaurantInfoDialog_ViewBinding(UpdateRestaurantInfoDialog target, View source) {
    this.target = target;

    View view;
    target.ctRestaurantType = Utils.findRequiredViewAsType(source, R.id.cvRestaurantType, "field 'ctRestaurantType'", MISAChipText.class);
    target.ctRestaurantTypeDetail = Utils.findRequiredViewAsType(source, R.id.cvRestaurantTypeDetail, "field 'ctRestaurantTypeDetail'", MISAChipText.class);
    target.ctMenuType = Utils.findRequiredViewAsType(source, R.id.cvMenuType, "field 'ctMenuType'", MISAChipText.class);
    target.lnClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'lnClose'", LinearLayout.class);
    target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.ctMenuTypeDetail = Utils.findRequiredViewAsType(source, R.id.cvMenuTypeDetail, "field 'ctMenuTypeDetail'", MISAChipText.class);
    target.actCountry = Utils.findRequiredViewAsType(source, R.id.actCountry, "field 'actCountry'", MISAAutoCompleteTextView.class);
    target.actTimeZone = Utils.findRequiredViewAsType(source, R.id.actTimeZone, "field 'actTimeZone'", MISAAutoCompleteTextView.class);
    target.actCity = Utils.findRequiredViewAsType(source, R.id.actCity, "field 'actCity'", MISAAutoCompleteTextView.class);
    target.actDistrict = Utils.findRequiredViewAsType(source, R.id.actDistrict, "field 'actDistrict'", MISAAutoCompleteTextView.class);
    target.actCommune = Utils.findRequiredViewAsType(source, R.id.actCommune, "field 'actCommune'", MISAAutoCompleteTextView.class);
    target.etStreet = Utils.findRequiredViewAsType(source, R.id.etStreet, "field 'etStreet'", MISAEditText.class);
    // Fetched as a plain View first because it serves both as the btnCancel field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    cancelButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks until it is re-enabled on the main thread,
    // so a quick double tap calls onClickCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
    // Same pattern as Cancel: the view is both the btnAccept field and the debounced trigger for
    // onClickAccept.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onClickAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAccept();
      }
    });
    target.tvTitleUpdate = Utils.findRequiredViewAsType(source, R.id.tvTitleUpdate, "field 'tvTitleUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing it, so the field reset below can still reach the
    // dialog.
    UpdateRestaurantInfoDialog target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctRestaurantType = null;
    target.ctRestaurantTypeDetail = null;
    target.ctMenuType = null;
    target.lnClose = null;
    target.lnContent = null;
    target.tvTitle = null;
    target.ctMenuTypeDetail = null;
    target.actCountry = null;
    target.actTimeZone = null;
    target.actCity = null;
    target.actDistrict = null;
    target.actCommune = null;
    target.etStreet = null;
    target.btnCancel = null;
    target.btnAccept = null;
    target.tvTitleUpdate = null;

    // The anonymous listeners capture the dialog, so they are cleared so that the button views
    // stop referring to it.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
  }
}
