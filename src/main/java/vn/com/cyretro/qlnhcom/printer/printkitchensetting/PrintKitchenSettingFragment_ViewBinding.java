/*
 * Binds the title, the Accept/Cancel buttons, the back button and the preview views of
 * PrintKitchenSettingFragment, and routes their taps to onAccept, onCancel and onBack. unbind
 * nulls those fields and then detaches the three click listeners. It may be called only once.
 */
package vn.com.cyretro.qlnhcom.printer.printkitchensetting;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintKitchenSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is what makes a second unbind throw.
   */
  private PrintKitchenSettingFragment target;

  /**
   * The three kept views are the ones with click listeners, held so unbind can detach those
   * listeners.
   */
  private View viewDialogKeyBtnAccept;

  private View viewDialogKeyBtnCancel;

  private View viewImgBtnBack;

  /**
   * Must run on the main thread. Any required id missing under source throws, and the fields after
   * it stay unassigned.
   */
  @UiThread
  public PrintKitchenSettingFragment_ViewBinding(final PrintKitchenSettingFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    viewDialogKeyBtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
    // The field is btnClose, but the id is dialog_key_btnCancel and the handler is onCancel.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnClose' and method 'onCancel'");
    target.btnClose = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnClose'", Button.class);
    viewDialogKeyBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    viewImgBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // The preview views (scroll, progress, image, frame) get no listeners, so they are not kept in
    // fields of this class.
    target.lnPrint = Utils.findRequiredViewAsType(source, R.id.lnPrint, "field 'lnPrint'", LinearLayout.class);
    target.scrPreview = Utils.findRequiredViewAsType(source, R.id.scrPreview, "field 'scrPreview'", ScrollView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.flPreview, "field 'flPreview'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintKitchenSettingFragment target = this.target;
    // A second unbind fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnAccept = null;
    target.btnClose = null;
    target.imgBtnBack = null;
    target.lnPrint = null;
    target.scrPreview = null;
    target.pbLoading = null;
    target.ivPreview = null;
    target.flPreview = null;

    viewDialogKeyBtnAccept.setOnClickListener(null);
    viewDialogKeyBtnAccept = null;
    viewDialogKeyBtnCancel.setOnClickListener(null);
    viewDialogKeyBtnCancel = null;
    viewImgBtnBack.setOnClickListener(null);
    viewImgBtnBack = null;
  }
}
