/*
 * Looks up every view of the label setting control fragment by ID and assigns it to a field. These
 * are the printer address field, the connect controls, page size and label dimensions, column
 * count, the three order-type checkboxes, text sizes and the checkboxes for displayed content.
 * Three views also get debounced click listeners that call scanDevice, onConnect and onPrintDraft.
 * Those three views are kept in fields so unbind can remove the listeners. unbind also sets every
 * bound field to null, and a second call throws.
 */
package vn.com.cyretro.qlnhcom.printer.printlabelsetting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

public class PrintLabelSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by the first unbind; a later unbind finds it null and throws.
   */
  private PrintLabelSettingControlFragment target;

  /**
   * Kept only so unbind can detach this view's click listener; connectView and printDraftView
   * serve the same purpose.
   */
  private View scanDeviceView;

  private View connectView;

  private View printDraftView;

  @UiThread
  public PrintLabelSettingControlFragment_ViewBinding(
      final PrintLabelSettingControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the ID is absent or the view has another type, and the
    // message names the field.
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    // One view serves as both a bound field and a click target, so it is looked up once and then
    // cast to its field type.
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
    target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    scanDeviceView = view;
    // A debounced listener drops repeated clicks in quick succession, so a double tap triggers
    // scanDevice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scanDevice();
      }
    });
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'onConnect'");
    target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    connectView = view;
    // The connect action is bound to the text view tvConnect, not to the imgConnect icon above it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConnect();
      }
    });
    // The layout ID is btnPrintDraff while the field is btnPrintDraft; the ID must match the
    // layout resource as written.
    view = Utils.findRequiredView(source, R.id.btnPrintDraff, "field 'btnPrintDraft' and method 'onPrintDraft'");
    target.btnPrintDraft = Utils.castView(view, R.id.btnPrintDraff, "field 'btnPrintDraft'", Button.class);
    printDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPrintDraft();
      }
    });
    // The remaining views are bound as fields only, with no listeners attached here.
    target.lnCustomPageSize = Utils.findRequiredViewAsType(source, R.id.lnCustomPageSize, "field 'lnCustomPageSize'", LinearLayout.class);
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.tvLabelWidth = Utils.findRequiredViewAsType(source, R.id.tvLabelWidth, "field 'tvLabelWidth'", TextView.class);
    target.tvLabelHeight = Utils.findRequiredViewAsType(source, R.id.tvLabelHeight, "field 'tvLabelHeight'", TextView.class);
    target.tvDistanceBetween2Label = Utils.findRequiredViewAsType(source, R.id.tvDistanceBetween2Label, "field 'tvDistanceBetween2Label'", TextView.class);
    target.tvLeftOffset = Utils.findRequiredViewAsType(source, R.id.tvLeftOffset, "field 'tvLeftOffset'", TextView.class);
    target.tvDotPerInch = Utils.findRequiredViewAsType(source, R.id.tvDotPerInch, "field 'tvDotPerInch'", TextView.class);
    target.spColumn = Utils.findRequiredViewAsType(source, R.id.spColumn, "field 'spColumn'", Spinner.class);
    target.cbPrintWithTableOrder = Utils.findRequiredViewAsType(source, R.id.cbPrintWithTableOrder, "field 'cbPrintWithTableOrder'", CheckBox.class);
    target.cbPrintWithTakeAwayOrder = Utils.findRequiredViewAsType(source, R.id.cbPrintWithTakeAwayOrder, "field 'cbPrintWithTakeAwayOrder'", CheckBox.class);
    target.cbPrintWithDeliveryOrder = Utils.findRequiredViewAsType(source, R.id.cbPrintWithDeliveryOrder, "field 'cbPrintWithDeliveryOrder'", CheckBox.class);
    target.mstbHeaderTextSize = Utils.findRequiredViewAsType(source, R.id.mstbHeaderTextSize, "field 'mstbHeaderTextSize'", MultiStateToggleButton.class);
    target.cbDisplayRestaurantName = Utils.findRequiredViewAsType(source, R.id.cbDisplayRestaurantName, "field 'cbDisplayRestaurantName'", CheckBox.class);
    target.cbDisplayRestaurantTel = Utils.findRequiredViewAsType(source, R.id.cbDisplayRestaurantTel, "field 'cbDisplayRestaurantTel'", CheckBox.class);
    target.cbDisplayCustomerInfo = Utils.findRequiredViewAsType(source, R.id.cbDisplayCustomerInfo, "field 'cbDisplayCustomerInfo'", CheckBox.class);
    target.spDisplayItemType = Utils.findRequiredViewAsType(source, R.id.spDisplayItemType, "field 'spDisplayItemType'", Spinner.class);
    target.mstbContentTextSize = Utils.findRequiredViewAsType(source, R.id.mstbContentTextSize, "field 'mstbContentTextSize'", MultiStateToggleButton.class);
    target.cbDisplayUnitPrice = Utils.findRequiredViewAsType(source, R.id.cbDisplayUnitPrice, "field 'cbDisplayUnitPrice'", CheckBox.class);
    target.cbDisplayServeType = Utils.findRequiredViewAsType(source, R.id.cbDisplayServeType, "field 'cbDisplayServeType'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintLabelSettingControlFragment target = this.target;
    // target is cleared before the fields, so any repeated unbind stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtIP = null;
    target.imgScanDevice = null;
    target.imgConnect = null;
    target.tvConnect = null;
    target.btnPrintDraft = null;
    target.lnCustomPageSize = null;
    target.mstbPageSize = null;
    target.tvLabelWidth = null;
    target.tvLabelHeight = null;
    target.tvDistanceBetween2Label = null;
    target.tvLeftOffset = null;
    target.tvDotPerInch = null;
    target.spColumn = null;
    target.cbPrintWithTableOrder = null;
    target.cbPrintWithTakeAwayOrder = null;
    target.cbPrintWithDeliveryOrder = null;
    target.mstbHeaderTextSize = null;
    target.cbDisplayRestaurantName = null;
    target.cbDisplayRestaurantTel = null;
    target.cbDisplayCustomerInfo = null;
    target.spDisplayItemType = null;
    target.mstbContentTextSize = null;
    target.cbDisplayUnitPrice = null;
    target.cbDisplayServeType = null;

    // Removing the listeners means the three views no longer call back into the fragment once its
    // fields are cleared.
    scanDeviceView.setOnClickListener(null);
    scanDeviceView = null;
    connectView.setOnClickListener(null);
    connectView = null;
    printDraftView.setOnClickListener(null);
    printDraftView = null;
  }
}
