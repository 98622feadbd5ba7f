/*
 * Binds the views of a CustomerCamIssueInvoiceFragment's layout to the fragment's fields and makes
 * a tap on the back image call the fragment's dismiss method. The constructor looks up each
 * required view by id in source and casts it to the field's type, failing if a view is missing or
 * of the wrong type. It keeps the back image's view so that unbind can remove its click listener
 * later. unbind clears every field it set, and it may run only once for each binding.
 */
package vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;

public class CustomerCamIssueInvoiceFragment_ViewBinding implements Unbinder {
  private CustomerCamIssueInvoiceFragment target;

  /**
   * The view that carries the back click listener. It is kept apart from target.imgBack so that
   * unbind can still reach it after the fragment's field has been set to null.
   */
  private View imgBackClickView;

  /**
   * Must run on the UI thread. All lookups happen at once here, so source has to be the root of a
   * layout that contains every id used below.
   */
  @UiThread
  public CustomerCamIssueInvoiceFragment_ViewBinding(final CustomerCamIssueInvoiceFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    target.btnAcceptAndPrint = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept_and_print, "field 'btnAcceptAndPrint'", Button.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    target.tvVATTIN = Utils.findRequiredViewAsType(source, R.id.tvVATTIN, "field 'tvVATTIN'", TextView.class);
    target.actVATTIN = Utils.findRequiredViewAsType(source, R.id.actVATTIN, "field 'actVATTIN'", MISAAutoCompleteTextView.class);
    target.tvCustomerNameKh = Utils.findRequiredViewAsType(source, R.id.tvCustomerNameKh, "field 'tvCustomerNameKh'", TextView.class);
    target.etCustomerNameKh = Utils.findRequiredViewAsType(source, R.id.etCustomerNameKh, "field 'etCustomerNameKh'", AppCompatEditText.class);
    target.tvCustomerNameEn = Utils.findRequiredViewAsType(source, R.id.tvCustomerNameEn, "field 'tvCustomerNameEn'", TextView.class);
    target.etCustomerNameEn = Utils.findRequiredViewAsType(source, R.id.etCustomerNameEn, "field 'etCustomerNameEn'", AppCompatEditText.class);
    target.tvCompanyNameKh = Utils.findRequiredViewAsType(source, R.id.tvCompanyNameKh, "field 'tvCompanyNameKh'", TextView.class);
    target.etCompanyNameKh = Utils.findRequiredViewAsType(source, R.id.etCompanyNameKh, "field 'etCompanyNameKh'", AppCompatEditText.class);
    target.tvCompanyNameEn = Utils.findRequiredViewAsType(source, R.id.tvCompanyNameEn, "field 'tvCompanyNameEn'", TextView.class);
    target.etCompanyNameEn = Utils.findRequiredViewAsType(source, R.id.etCompanyNameEn, "field 'etCompanyNameEn'", AppCompatEditText.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", AppCompatEditText.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", AppCompatEditText.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    // imgBack is first found as a plain View because the same view serves as a field and as a
    // click target. The description names both uses, so a lookup error reports both.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'dismiss'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    imgBackClickView = view;
    // The debouncing listener drops a repeated tap that comes before the first one has been
    // handled, so a quick double tap calls dismiss only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismiss();
      }
    });
  }

  /**
   * Calling this a second time throws, because target is already null. The target is cleared
   * before its fields so that a later call sees the bindings as already gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerCamIssueInvoiceFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTitle = null;
    target.btnCancel = null;
    target.btnAcceptAndPrint = null;
    target.btnAccept = null;
    target.tvVATTIN = null;
    target.actVATTIN = null;
    target.tvCustomerNameKh = null;
    target.etCustomerNameKh = null;
    target.tvCustomerNameEn = null;
    target.etCustomerNameEn = null;
    target.tvCompanyNameKh = null;
    target.etCompanyNameKh = null;
    target.tvCompanyNameEn = null;
    target.etCompanyNameEn = null;
    target.tvPhoneNumber = null;
    target.etPhoneNumber = null;
    target.tvAddress = null;
    target.etAddress = null;
    target.tvDesc = null;
    target.imgBack = null;

    // Removing the listener frees the anonymous class, which holds the fragment, before the view
    // reference itself is dropped.
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
  }
}
