/*
 * Links ScanCodeCouponDialog's annotated fields to views in its layout and sends image clicks to
 * onViewClicked. The constructor finds each view by ID, and a required view that is missing
 * throws. unbind clears the fields and the listener and can run only once.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import vn.com.cyretro.qlnh.com.R;

public class ScanCodeCouponDialog_ViewBinding implements Unbinder {
  private ScanCodeCouponDialog target;

  private View imgScanbarcodeView;

  @UiThread
  public ScanCodeCouponDialog_ViewBinding(ScanCodeCouponDialog target, View source) {
    this.target = target;

    View view;
    target.zxingDecoratedBarcodeView = Utils.findRequiredViewAsType(source, R.id.zxingDecoratedBarcodeView, "field 'zxingDecoratedBarcodeView'", CompoundBarcodeView.class);
    target.tvCameraNotGranted = Utils.findRequiredViewAsType(source, R.id.tvCameraNotGranted, "field 'tvCameraNotGranted'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", TextView.class);
    // The image view is kept in a field here so that unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.imgScanbarcode, "field 'imgScanbarcode' and method 'onViewClicked'");
    target.imgScanbarcode = Utils.castView(view, R.id.imgScanbarcode, "field 'imgScanbarcode'", ImageView.class);
    imgScanbarcodeView = view;
    // The debouncing listener drops a click that comes right after another one, so onViewClicked
    // runs once per quick tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeCouponDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zxingDecoratedBarcodeView = null;
    target.tvCameraNotGranted = null;
    target.llTitle = null;
    target.imgScanbarcode = null;

    imgScanbarcodeView.setOnClickListener(null);
    imgScanbarcodeView = null;
  }
}
