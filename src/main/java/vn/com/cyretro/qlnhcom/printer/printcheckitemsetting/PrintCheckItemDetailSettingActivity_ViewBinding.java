/*
 * Connects the activity's annotated fields and click handlers to views in the inflated layout, and
 * later disconnects them. The constructor looks up four required views and three buttons, and
 * wires each button to its handler through a ButterKnife debouncing listener. unbind nulls those
 * fields, removes the listeners, and can succeed only once.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintCheckItemDetailSettingActivity_ViewBinding implements Unbinder {
  private PrintCheckItemDetailSettingActivity target;

  private View viewAccept;

  private View viewCancel;

  private View viewBack;

  @UiThread
  public PrintCheckItemDetailSettingActivity_ViewBinding(final PrintCheckItemDetailSettingActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message naming the field when the ID is missing or the view
    // has the wrong type.
    target.pbLoadingPreview = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoadingPreview'", ProgressBar.class);
    target.lnPrint = Utils.findRequiredViewAsType(source, R.id.lnPrint, "field 'lnPrint'", LinearLayout.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Each button view is kept in a field so unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "method 'onAccept'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAccept(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBack(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintCheckItemDetailSettingActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoadingPreview = null;
    target.lnPrint = null;
    target.ivPreview = null;
    target.tvTitle = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
