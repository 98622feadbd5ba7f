/*
 * Connects QRPaymentDialog's annotated fields to the views in its layout and sends the four button
 * clicks to its handlers. The constructor looks up each view by id and fails if one is missing or
 * has the wrong type. It keeps the four button views so that unbind can detach their listeners
 * later. unbind works once: it clears the dialog's view fields and the click listeners, and a
 * second call throws.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class QRPaymentDialog_ViewBinding implements Unbinder {
  private QRPaymentDialog target;

  private View viewBtnCheckPaymentStatus;

  private View viewBtnPrintQR;

  private View viewBtnClose;

  private View viewBtnRetry;

  @UiThread
  public QRPaymentDialog_ViewBinding(final QRPaymentDialog target, View source) {
    this.target = target;

    View view;
    target.tvTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountLabel, "field 'tvTotalAmountLabel'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.ivQrPayment = Utils.findRequiredViewAsType(source, R.id.ivQrPayment, "field 'ivQrPayment'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvMessageLoading = Utils.findRequiredViewAsType(source, R.id.tvMessageLoading, "field 'tvMessageLoading'", TextView.class);
    // Buttons use findRequiredView and then castView because the same view also needs a listener.
    // The description names both the field and the method, so a missing id is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onBtnRetryClicked'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    // DebouncingOnClickListener ignores clicks that come before the main thread runs the re-enable
    // step posted after the last accepted click, which guards against a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRetryClicked();
      }
    });
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.ivWarningIcon = Utils.findRequiredViewAsType(source, R.id.ivWarningIcon, "field 'ivWarningIcon'", ImageView.class);
    target.llWaitingPayment = Utils.findRequiredViewAsType(source, R.id.llWaitingPayment, "field 'llWaitingPayment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPrintQR, "field 'btnPrintQR' and method 'onBtnPrintQRClicked'");
    target.btnPrintQR = Utils.castView(view, R.id.btnPrintQR, "field 'btnPrintQR'", Button.class);
    viewBtnPrintQR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPrintQRClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheckPaymentStatus, "field 'btnCheckPaymentStatus' and method 'onBtnCheckPaymentStatusClicked'");
    target.btnCheckPaymentStatus = Utils.castView(view, R.id.btnCheckPaymentStatus, "field 'btnCheckPaymentStatus'", Button.class);
    viewBtnCheckPaymentStatus = view;
    // Check status gets the same debouncing, on top of the dialog disabling this button while
    // CHECKING.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCheckPaymentStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onBtnCloseClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClicked();
      }
    });
    target.tvLabelHint = Utils.findRequiredViewAsType(source, R.id.tvLabelHint, "field 'tvLabelHint'", TextView.class);
    target.tvLabelWaiting = Utils.findRequiredViewAsType(source, R.id.tvLabelWaiting, "field 'tvLabelWaiting'", TextView.class);
    target.rlTransactionInfo = Utils.findRequiredViewAsType(source, R.id.rlTransactionInfo, "field 'rlTransactionInfo'", RelativeLayout.class);
    target.tvTransaction = Utils.findRequiredViewAsType(source, R.id.tvTransaction, "field 'tvTransaction'", TextView.class);
    target.tvDomain = Utils.findRequiredViewAsType(source, R.id.tvDomain, "field 'tvDomain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRPaymentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw rather than clear the views twice.
    this.target = null;

    target.tvTotalAmountLabel = null;
    target.tvTotalAmount = null;
    target.ivQrPayment = null;
    target.progressBar = null;
    target.tvMessageLoading = null;
    target.btnRetry = null;
    target.llEmpty = null;
    target.pbLoading = null;
    target.ivWarningIcon = null;
    target.llWaitingPayment = null;
    target.btnPrintQR = null;
    target.btnCheckPaymentStatus = null;
    target.btnClose = null;
    target.tvLabelHint = null;
    target.tvLabelWaiting = null;
    target.rlTransactionInfo = null;
    target.tvTransaction = null;
    target.tvDomain = null;

    // The stored button views are needed here because the dialog's own fields were just nulled.
    // Removing the listeners stops a late click from reaching a dialog whose views are gone.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewBtnPrintQR.setOnClickListener(null);
    viewBtnPrintQR = null;
    viewBtnCheckPaymentStatus.setOnClickListener(null);
    viewBtnCheckPaymentStatus = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
