/*
 * Connects a Temp1K80Preview to its layout by finding each view by id inside the source view and
 * storing it in the matching preview field, following ButterKnife's Unbinder contract. The
 * constructor must finish before any preview setter touches a view, because until then those
 * fields are null. unbind later sets the same fields back to null and drops the stored target,
 * after which the preview's view fields are null again, so setters that wrap their work in a catch
 * log the error rather than throw.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp1k80;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

public class Temp1K80Preview_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; a null value means the bindings are already
   * cleared.
   */
  private Temp1K80Preview target;

  @UiThread
  public Temp1K80Preview_ViewBinding(Temp1K80Preview target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the quoted field if the id is
    // missing from the layout or the view has a different type, so a changed layout shows up at
    // bind time.
    target.imgLogoTop = Utils.findRequiredViewAsType(source, R.id.imgLogoTop, "field 'imgLogoTop'", ImageView.class);
    target.imgLogoRight = Utils.findRequiredViewAsType(source, R.id.imgLogoRight, "field 'imgLogoRight'", ImageView.class);
    target.imgLogoLeft = Utils.findRequiredViewAsType(source, R.id.imgLogoLeft, "field 'imgLogoLeft'", ImageView.class);
    target.imgLogoBottom = Utils.findRequiredViewAsType(source, R.id.imgLogoBottom, "field 'imgLogoBottom'", ImageView.class);
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.lvContent, "field 'lvContent'", NonScrollListView.class);
    // rootView and containerPrint are bound here even though the preview's shown methods never
    // read them.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.tvBranchName = Utils.findRequiredViewAsType(source, R.id.tvBranchName, "field 'tvBranchName'", TextView.class);
    target.containerTime = Utils.findRequiredViewAsType(source, R.id.containerTime, "field 'containerTime'", TextView.class);
    target.containerEmployee = Utils.findRequiredViewAsType(source, R.id.containerEmployee, "field 'containerEmployee'", LinearLayout.class);
    target.containerCustomerName = Utils.findRequiredViewAsType(source, R.id.containerCustomerName, "field 'containerCustomerName'", LinearLayout.class);
    target.containerCard = Utils.findRequiredViewAsType(source, R.id.containerCard, "field 'containerCard'", LinearLayout.class);
    target.containerPhoneNumber = Utils.findRequiredViewAsType(source, R.id.containerPhoneNumber, "field 'containerPhoneNumber'", LinearLayout.class);
    target.tvBillFooter = Utils.findRequiredViewAsType(source, R.id.tvBillFooter, "field 'tvBillFooter'", TextView.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.tvTax, "field 'tvTax'", TextView.class);
    target.tvBranchInfor = Utils.findRequiredViewAsType(source, R.id.tvBranchInfor, "field 'tvBranchInfor'", TextView.class);
    target.tvTempCard = Utils.findRequiredViewAsType(source, R.id.tvTempCard, "field 'tvTempCard'", TextView.class);
    target.containerBranch = Utils.findRequiredViewAsType(source, R.id.containerBranch, "field 'containerBranch'", LinearLayout.class);
    target.containerPrint = Utils.findRequiredViewAsType(source, R.id.containerPrint, "field 'containerPrint'", ScrollView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ScrollView.class);
  }

  /**
   * Clears every field that the constructor assigned, so the preview no longer holds references to
   * the layout's views.
   */
  @Override
  @CallSuper
  public void unbind() {
    Temp1K80Preview target = this.target;
    // A second call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so any later call finds it null and fails at
    // the check above.
    this.target = null;

    target.imgLogoTop = null;
    target.imgLogoRight = null;
    target.imgLogoLeft = null;
    target.imgLogoBottom = null;
    target.lvContent = null;
    target.rootView = null;
    target.tvBranchName = null;
    target.containerTime = null;
    target.containerEmployee = null;
    target.containerCustomerName = null;
    target.containerCard = null;
    target.containerPhoneNumber = null;
    target.tvBillFooter = null;
    target.tvTax = null;
    target.tvBranchInfor = null;
    target.tvTempCard = null;
    target.containerBranch = null;
    target.containerPrint = null;
    target.container = null;
  }
}
