/*
 * Connects IncomeInShiftFragment's views and back button to the fragment. The constructor looks up
 * the title, the list and the two total views and hooks ivBack to onClickBack; unbind clears those
 * fields and removes the click listener.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.closeshift;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class IncomeInShiftFragment_ViewBinding implements Unbinder {
  private IncomeInShiftFragment target;

  /**
   * Kept so that unbind can remove the back listener.
   */
  private View ivBackView;

  @UiThread
  public IncomeInShiftFragment_ViewBinding(final IncomeInShiftFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rcvSAInvoice = Utils.findRequiredViewAsType(source, R.id.rcvSAInvoice, "field 'rcvSAInvoice'", RecyclerView.class);
    target.tvTotalQuantitySAInvoice = Utils.findRequiredViewAsType(source, R.id.tvTotalQuantitySAInvoice, "field 'tvTotalQuantitySAInvoice'", TextView.class);
    target.tvTotalSAInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalSAInvoiceAmount, "field 'tvTotalSAInvoiceAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    ivBackView = view;
    // The debouncing listener ignores rapid repeat taps, so one tap triggers only one switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeInShiftFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rcvSAInvoice = null;
    target.tvTotalQuantitySAInvoice = null;
    target.tvTotalSAInvoiceAmount = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
