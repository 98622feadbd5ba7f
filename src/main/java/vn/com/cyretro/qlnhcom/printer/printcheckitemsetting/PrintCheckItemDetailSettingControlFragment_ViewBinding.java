/*
 * Wires views from a layout onto a PrintCheckItemDetailSettingControlFragment and later clears
 * them. The constructor finds each required view by id under source, casts it to the field's type
 * and stores it on the fragment. For five views it also attaches click listeners that call the
 * fragment's handlers. unbind reverses this by nulling the fragment's fields and removing the
 * listeners, and it may run only once per binding.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

public class PrintCheckItemDetailSettingControlFragment_ViewBinding implements Unbinder {
  private PrintCheckItemDetailSettingControlFragment target;

  /**
   * Each clickable view is kept here, separate from the fragment field, so that unbind can still
   * remove its listener after the fragment field is nulled. btnPrintOrderSettingControl has no
   * fragment field, so this is its only reference.
   */
  private View viewTvBoldContentText;

  private View viewTvBoldHeadText;

  private View viewTvConnect;

  private View viewImgScanDevice;

  private View viewBtnPrintOrderSettingControl;

  /**
   * Must run on the UI thread. findRequiredView throws if the id is missing under source, and
   * castView throws if the view is not the named type; the quoted strings only feed those error
   * messages.
   */
  @UiThread
  public PrintCheckItemDetailSettingControlFragment_ViewBinding(final PrintCheckItemDetailSettingControlFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvBoldContentText, "field 'tvBoldContentText' and method 'onClickBoldContentText'");
    target.tvBoldContentText = Utils.castView(view, R.id.tvBoldContentText, "field 'tvBoldContentText'", TextView.class);
    viewTvBoldContentText = view;
    // DebouncingOnClickListener ignores further clicks until the main looper has moved past the
    // one just handled, so a rapid double tap calls onClickBoldContentText only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoldContentText(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldHeadText, "field 'tvBoldHeadText' and method 'onClickBoldHeadText'");
    target.tvBoldHeadText = Utils.castView(view, R.id.tvBoldHeadText, "field 'tvBoldHeadText'", TextView.class);
    viewTvBoldHeadText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoldHeadText(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'onConnect'");
    target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    viewTvConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnect(p0);
      }
    });
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.mstbHeaderTextSize = Utils.findRequiredViewAsType(source, R.id.mstbHeaderTextSize, "field 'mstbHeaderTextSize'", MultiStateToggleButton.class);
    target.mstbContentTextSize = Utils.findRequiredViewAsType(source, R.id.mstbContentTextSize, "field 'mstbContentTextSize'", MultiStateToggleButton.class);
    target.imgConnectState = Utils.findRequiredViewAsType(source, R.id.imgConnectState, "field 'imgConnectState'", ImageView.class);
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
    target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    viewImgScanDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // scanDevice takes no argument, so unlike the other handlers it does not receive the
        // clicked view.
        target.scanDevice();
      }
    });
    // This view is looked up only to attach onPrintDraft; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.btnPrintOrderSettingControl, "method 'onPrintDraft'");
    viewBtnPrintOrderSettingControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintDraft(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintCheckItemDetailSettingControlFragment target = this.target;
    // A second call throws IllegalStateException, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to these views so the fragment does not keep them alive
    // after unbind.
    target.tvBoldContentText = null;
    target.tvBoldHeadText = null;
    target.tvConnect = null;
    target.mstbPageSize = null;
    target.mstbHeaderTextSize = null;
    target.mstbContentTextSize = null;
    target.imgConnectState = null;
    target.edtIP = null;
    target.imgScanDevice = null;

    // The listeners are removed through the saved views because each listener captures target and
    // would otherwise keep the fragment reachable from the views.
    viewTvBoldContentText.setOnClickListener(null);
    viewTvBoldContentText = null;
    viewTvBoldHeadText.setOnClickListener(null);
    viewTvBoldHeadText = null;
    viewTvConnect.setOnClickListener(null);
    viewTvConnect = null;
    viewImgScanDevice.setOnClickListener(null);
    viewImgScanDevice = null;
    viewBtnPrintOrderSettingControl.setOnClickListener(null);
    viewBtnPrintOrderSettingControl = null;
  }
}
