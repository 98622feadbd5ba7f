/*
 * Connects InputDialog's annotated fields to views of the inflated layout. Clicks on the close
 * icon, cancel and accept all go to the one onViewClicked handler, which receives the tapped view
 * and switches on its id. unbind clears every field and listener once, and throws if it is called
 * again.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class InputDialog_ViewBinding implements Unbinder {
  private InputDialog target;

  private View viewClose;

  private View viewCancel;

  private View viewAccept;

  @UiThread
  public InputDialog_ViewBinding(InputDialog target, View source) {
    this.target = target;

    View view;
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    // The close icon is both a field and a click source, so it is found once, cast to ImageView
    // with a type check, and kept in viewClose for unbind.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    viewClose = view;
    // Debouncing ignores further taps until the main thread has run once more, so a burst of taps
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewBgHeader = Utils.findRequiredViewAsType(source, R.id.viewBgHeader, "field 'viewBgHeader'", RelativeLayout.class);
    target.edtInput = Utils.findRequiredViewAsType(source, R.id.edtInput, "field 'edtInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel' and method 'onViewClicked'");
    target.dialogKeyBtnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept' and method 'onViewClicked'");
    target.dialogKeyBtnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", Button.class);
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // layoutTwoButton is bound only as a field and gets no click wiring.
    target.layoutTwoButton = Utils.findRequiredViewAsType(source, R.id.layout_two_button, "field 'layoutTwoButton'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.ivClose = null;
    target.viewBgHeader = null;
    target.edtInput = null;
    target.dialogKeyBtnCancel = null;
    target.dialogKeyBtnAccept = null;
    target.layoutTwoButton = null;

    // Listeners are removed from the three kept views so that they stop referring to this dialog.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
  }
}
