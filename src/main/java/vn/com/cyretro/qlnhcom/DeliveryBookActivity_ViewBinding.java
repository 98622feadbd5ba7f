/*
 * Binds the views of a DeliveryBookActivity to its fields by id, and clears them again. The
 * one-argument constructor looks the ids up under the window's decor view; the two-argument one
 * looks them up under the given view. Each lookup fails with an error naming the field when the
 * view is missing or of another type. unbind may run only once: it drops the target, then sets
 * each bound field to null, and a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnhcom;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

public class DeliveryBookActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private DeliveryBookActivity target;

  @UiThread
  public DeliveryBookActivity_ViewBinding(DeliveryBookActivity target) {
    // Looks the ids up in the whole window, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryBookActivity_ViewBinding(DeliveryBookActivity target, View source) {
    this.target = target;

    target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tvFromDate, "field 'tvFromDate'", TextView.class);
    target.lnFromDate = Utils.findRequiredViewAsType(source, R.id.lnFromDate, "field 'lnFromDate'", RelativeLayout.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tvToDate, "field 'tvToDate'", TextView.class);
    target.lnToDate = Utils.findRequiredViewAsType(source, R.id.lnToDate, "field 'lnToDate'", RelativeLayout.class);
    target.spnDeliveryState = Utils.findRequiredViewAsType(source, R.id.spnDeliveryState, "field 'spnDeliveryState'", Spinner.class);
    target.spnDeliveryPartner = Utils.findRequiredViewAsType(source, R.id.spnDeliveryPartner, "field 'spnDeliveryPartner'", Spinner.class);
    target.atcSearchOrder = Utils.findRequiredViewAsType(source, R.id.atcSearchOrder, "field 'atcSearchOrder'", MISAAutoCompleteTextViewSearch.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
    target.swRefresh = Utils.findRequiredViewAsType(source, R.id.swRefresh, "field 'swRefresh'", SwipeRefreshLayout.class);
    // The one id whose name differs from its field: R.id.iv_search is bound to ivSearch.
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvLabelTimeDelivery = Utils.findRequiredViewAsType(source, R.id.tvLabelTimeDelivery, "field 'tvLabelTimeDelivery'", TextView.class);
    target.rbGroup = Utils.findRequiredViewAsType(source, R.id.rbGroup, "field 'rbGroup'", RadioGroup.class);
    target.tvDeliveryPartnerAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPartnerAmount, "field 'tvDeliveryPartnerAmount'", TextView.class);
    target.tvDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAmount, "field 'tvDeliveryAmount'", TextView.class);
    target.tvAhamoveStatus = Utils.findRequiredViewAsType(source, R.id.tvAhamoveStatus, "field 'tvAhamoveStatus'", TextView.class);
    target.spnAhamoveOrderStatus = Utils.findRequiredViewAsType(source, R.id.spnAhamoveOrderStatus, "field 'spnAhamoveOrderStatus'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryBookActivity target = this.target;
    // Checked first, so a repeated unbind fails at once instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the activity's view fields are null, so code reaching them after unbind gets
    // null.
    target.imgBtnBack = null;
    target.tvFromDate = null;
    target.lnFromDate = null;
    target.tvToDate = null;
    target.lnToDate = null;
    target.spnDeliveryState = null;
    target.spnDeliveryPartner = null;
    target.atcSearchOrder = null;
    target.tvNoData = null;
    target.rvContent = null;
    target.swRefresh = null;
    target.ivSearch = null;
    target.tvOrderNo = null;
    target.tvLabelTimeDelivery = null;
    target.rbGroup = null;
    target.tvDeliveryPartnerAmount = null;
    target.tvDeliveryAmount = null;
    target.tvAhamoveStatus = null;
    target.spnAhamoveOrderStatus = null;
  }
}
