/*
 * Connects Temp2K80Preview's view fields to a view tree and later disconnects them. The
 * constructor looks up each id in the source view, checks the view's type and writes it into the
 * matching field, failing if any view is missing or of another class. unbind may run only once: it
 * first drops its target reference and then nulls every field, so the preview no longer holds the
 * views.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp2k80;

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

public class Temp2K80Preview_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which a second unbind call detects.
   */
  private Temp2K80Preview target;

  /**
   * Must run on the UI thread; each description string names the field in the message of a failed
   * lookup.
   */
  @UiThread
  public Temp2K80Preview_ViewBinding(Temp2K80Preview target, View source) {
    this.target = target;

    target.imgLogoTop = Utils.findRequiredViewAsType(source, R.id.imgLogoTop, "field 'imgLogoTop'", ImageView.class);
    target.imgLogoRight = Utils.findRequiredViewAsType(source, R.id.imgLogoRight, "field 'imgLogoRight'", ImageView.class);
    target.imgLogoLeft = Utils.findRequiredViewAsType(source, R.id.imgLogoLeft, "field 'imgLogoLeft'", ImageView.class);
    target.imgLogoBottom = Utils.findRequiredViewAsType(source, R.id.imgLogoBottom, "field 'imgLogoBottom'", ImageView.class);
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.lvContent, "field 'lvContent'", NonScrollListView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.tvBranchName = Utils.findRequiredViewAsType(source, R.id.tvBranchName, "field 'tvBranchName'", TextView.class);
    // containerTime is looked up as a TextView, so the view with this id in the layout has to be a
    // TextView or one of its subclasses.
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
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Temp2K80Preview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails at once with
    // IllegalStateException.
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
    target.container = null;
  }
}
