/*
 * Connects the picker dialog's layout to its fields and buttons. The constructor finds the list,
 * close icon, Cancel and Accept buttons and quantity header in the dialog's view. It routes the
 * close icon and Cancel to their handlers and Accept to onDialogKeyBtnAcceptClicked, and unbind
 * undoes all of it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentDonateItemPickerDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a second call is caught.
   */
  private PaymentDonateItemPickerDialog target;

  /**
   * The three clickable views are kept separately so unbind can remove their listeners after the
   * dialog's fields are nulled.
   */
  private View viewIvClose;

  private View viewBtnCancel;

  private View viewBtnAccept;

  @UiThread
  public PaymentDonateItemPickerDialog_ViewBinding(final PaymentDonateItemPickerDialog target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the layout lacks the id, so
    // the layout must contain every id bound here.
    target.recyclerItem = Utils.findRequiredViewAsType(source, R.id.recyclerItem, "field 'recyclerItem'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onIvCloseClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener suppresses repeated clicks that arrive together, so a double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel' and method 'onDialogKeyBtnCancelClicked'");
    target.dialogKeyBtnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogKeyBtnCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept' and method 'onDialogKeyBtnAcceptClicked'");
    target.dialogKeyBtnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", Button.class);
    viewBtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogKeyBtnAcceptClicked();
      }
    });
    // tvTitleQuantity has no click handler, so only its field is set.
    target.tvTitleQuantity = Utils.findRequiredViewAsType(source, R.id.tvTitleQuantity, "field 'tvTitleQuantity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentDonateItemPickerDialog target = this.target;
    // Unbinding twice throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerItem = null;
    target.ivClose = null;
    target.dialogKeyBtnCancel = null;
    target.dialogKeyBtnAccept = null;
    target.tvTitleQuantity = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnAccept.setOnClickListener(null);
    viewBtnAccept = null;
  }
}
