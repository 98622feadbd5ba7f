/*
 * Binds the dialog's annotated fields to views in the given layout and routes clicks on the close
 * button and the send-all text to the dialog's handlers. Each click goes through a
 * DebouncingOnClickListener. unbind nulls the fields and detaches both listeners, and it may run
 * only once.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SendKitChenBarHistoryDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound; set to null by unbind to mark the bindings cleared.
   */
  private SendKitChenBarHistoryDialog target;

  /**
   * Views whose click listeners unbind must remove.
   */
  private View btnCloseView;

  private View tvSendAllOrderView;

  @UiThread
  public SendKitChenBarHistoryDialog_ViewBinding(SendKitChenBarHistoryDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is missing or the view has the wrong type, and the
    // message names the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.mSpnFilterType = Utils.findRequiredViewAsType(source, R.id.spnFilterType, "field 'mSpnFilterType'", Spinner.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'mBtnClose' and method 'onClickCloseDialog'");
    target.mBtnClose = Utils.castView(view, R.id.btnClose, "field 'mBtnClose'", Button.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseDialog();
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSendAllOrder, "field 'tvSendAllOrder' and method 'sendAllOrder'");
    target.tvSendAllOrder = Utils.castView(view, R.id.tvSendAllOrder, "field 'tvSendAllOrder'", TextView.class);
    tvSendAllOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendAllOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendKitChenBarHistoryDialog target = this.target;
    // A second call throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mSpnFilterType = null;
    target.mViewPager = null;
    target.mBtnClose = null;
    target.searchView = null;
    target.tvSendAllOrder = null;

    // Removing the listeners stops the detached views from calling back into the dialog.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    tvSendAllOrderView.setOnClickListener(null);
    tvSendAllOrderView = null;
  }
}
