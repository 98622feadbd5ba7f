/*
 * Connects the coupon-checking dialog's layout to that dialog object. The constructor looks up
 * each required view in `source`, casts it, stores it in the matching dialog field, and gives six
 * clickable views listeners that forward taps to dialog methods. `unbind` reverses this: it clears
 * the dialog's view fields and removes those listeners. A binding can be released only once, and
 * after that it cannot be reused.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class CheckingCouponDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled; `unbind` sets it to null, which is how a second `unbind`
   * is detected.
   */
  private CheckingCouponDialog target;

  /**
   * The six View fields keep the views that got click listeners, only so `unbind` can detach those
   * listeners later.
   */
  private View cancelButtonView;

  private View acceptButtonView;

  private View searchCouponView;

  private View clearCouponView;

  private View deleteCouponSelectedView;

  private View scanBarcodeView;

  /**
   * Must run on the UI thread, after the dialog's layout has been inflated into `source`.
   */
  @UiThread
  public CheckingCouponDialog_ViewBinding(final CheckingCouponDialog target, View source) {
    this.target = target;

    View view;
    // If the id is missing from `source`, `findRequiredView` throws with this description in the
    // message, so a layout without any of these ids fails here at bind time.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onCancelDialogClick'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    cancelButtonView = view;
    // Each tap is forwarded to the dialog. The debouncing listener drops a second tap that arrives
    // before the first one has been handled, so the handler is not entered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelDialogClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnOK' and method 'onApplyCouponClick'");
    target.btnOK = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnOK'", Button.class);
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyCouponClick();
      }
    });
    target.lnInputCoupon = Utils.findRequiredViewAsType(source, R.id.lnInputCoupon, "field 'lnInputCoupon'", LinearLayout.class);
    target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
    target.lnCouponSelected = Utils.findRequiredViewAsType(source, R.id.lnCouponSelected, "field 'lnCouponSelected'", LinearLayout.class);
    target.etCouponCode = Utils.findRequiredViewAsType(source, R.id.etCouponCode, "field 'etCouponCode'", EditText.class);
    // Unlike the other handlers, `checkCoupon` receives the tapped view.
    view = Utils.findRequiredView(source, R.id.imgSearchCoupon, "field 'imgSearchCoupon' and method 'checkCoupon'");
    target.imgSearchCoupon = Utils.castView(view, R.id.imgSearchCoupon, "field 'imgSearchCoupon'", ImageView.class);
    searchCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkCoupon(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClearCoupon, "field 'imgClearCoupon' and method 'onClearCouponCode'");
    target.imgClearCoupon = Utils.castView(view, R.id.imgClearCoupon, "field 'imgClearCoupon'", ImageView.class);
    clearCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearCouponCode();
      }
    });
    target.tvCouponCode = Utils.findRequiredViewAsType(source, R.id.tvCouponCode, "field 'tvCouponCode'", TextView.class);
    // `imbClearCoupon` is a separate id from `imgClearCoupon` above: this one routes to
    // `onDeleteCouponSelected`, that one to `onClearCouponCode`.
    view = Utils.findRequiredView(source, R.id.imbClearCoupon, "field 'imbClearCoupon' and method 'onDeleteCouponSelected'");
    target.imbClearCoupon = Utils.castView(view, R.id.imbClearCoupon, "field 'imbClearCoupon'", ImageView.class);
    deleteCouponSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteCouponSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgScanbarcode, "field 'imgScanbarcode' and method 'onClickScanBarcode'");
    target.imgScanbarcode = Utils.castView(view, R.id.imgScanbarcode, "field 'imgScanbarcode'", ImageView.class);
    scanBarcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickScanBarcode();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvCouponInfo = Utils.findRequiredViewAsType(source, R.id.tvCouponInfo, "field 'tvCouponInfo'", TextView.class);
    target.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tvCouponName, "field 'tvCouponName'", TextView.class);
    target.tvTimeForApply = Utils.findRequiredViewAsType(source, R.id.tvTimeForApply, "field 'tvTimeForApply'", TextView.class);
    target.tvApplyFor = Utils.findRequiredViewAsType(source, R.id.tvApplyFor, "field 'tvApplyFor'", TextView.class);
    target.tvConditionForApply = Utils.findRequiredViewAsType(source, R.id.tvConditionForApply, "field 'tvConditionForApply'", TextView.class);
    // The title and the close container are only assigned to fields; no click listener is attached
    // to them here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.btnCloseDialog = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnCloseDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckingCouponDialog target = this.target;
    // The field is nulled before anything else, so a repeated call throws instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnOK = null;
    target.lnInputCoupon = null;
    target.lnContent = null;
    target.lnCouponSelected = null;
    target.etCouponCode = null;
    target.imgSearchCoupon = null;
    target.imgClearCoupon = null;
    target.tvCouponCode = null;
    target.imbClearCoupon = null;
    target.imgScanbarcode = null;
    target.tvStatus = null;
    target.tvCouponInfo = null;
    target.tvCouponName = null;
    target.tvTimeForApply = null;
    target.tvApplyFor = null;
    target.tvConditionForApply = null;
    target.tvTitle = null;
    target.btnCloseDialog = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which keep a
    // reference to `target`.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
    searchCouponView.setOnClickListener(null);
    searchCouponView = null;
    clearCouponView.setOnClickListener(null);
    clearCouponView = null;
    deleteCouponSelectedView.setOnClickListener(null);
    deleteCouponSelectedView = null;
    scanBarcodeView.setOnClickListener(null);
    scanBarcodeView = null;
  }
}
