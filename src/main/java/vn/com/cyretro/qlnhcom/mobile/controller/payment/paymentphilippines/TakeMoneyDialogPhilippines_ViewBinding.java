/*
 * Connects the dialog to its layout for Butter Knife. The constructor looks up each required view
 * by id, stores it in the dialog's package-private fields, and attaches debounced click handlers
 * that call onClickClose and onClickAccept. unbind reverses all of this and may run only once.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;

public class TakeMoneyDialogPhilippines_ViewBinding implements Unbinder {
  private TakeMoneyDialogPhilippines target;

  private View viewClose;

  private View viewAccept;

  @UiThread
  public TakeMoneyDialogPhilippines_ViewBinding(final TakeMoneyDialogPhilippines target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field if the layout lacks the id or
    // the view has another type.
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'etMoney'", MISAEditTextCalculator.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.rcv_suggest_money = Utils.findRequiredViewAsType(source, R.id.rcv_suggest_money, "field 'rcv_suggest_money'", RecyclerView.class);
    target.lnSuggestion = Utils.findRequiredViewAsType(source, R.id.lnSuggestion, "field 'lnSuggestion'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onClickClose'");
    viewClose = view;
    // The debouncing listener drops a repeat tap that arrives before the first has been handled,
    // so one double tap cannot close or accept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "method 'onClickAccept'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeMoneyDialogPhilippines target = this.target;
    // A second unbind call throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMoney = null;
    target.tvTitle = null;
    target.rcv_suggest_money = null;
    target.lnSuggestion = null;

    // Removing the listeners stops the views from holding the dialog after unbinding.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
  }
}
