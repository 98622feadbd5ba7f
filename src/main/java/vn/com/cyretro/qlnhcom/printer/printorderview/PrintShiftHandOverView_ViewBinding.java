/*
 * Binds each view field of PrintShiftHandOverView to the element with the matching id inside a
 * given source view, and later clears those fields again. The constructor looks up every id with
 * ButterKnife's Utils.findRequiredViewAsType and writes each result straight into the target's
 * fields, so those fields must be visible within this package and cannot be private. Between the
 * two calls the binding keeps the target in its single field. unbind releases it and nulls the
 * same fields the constructor set, so each instance binds once and may be unbound at most once.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

/**
 * Unbinder for one PrintShiftHandOverView. An instance serves a single target and cannot be
 * rebound after unbind.
 */
public class PrintShiftHandOverView_ViewBinding implements Unbinder {
  /**
   * Bound target, or null once unbind has run. unbind uses the null to detect a second call.
   */
  private PrintShiftHandOverView target;

  /**
   * Must run on the UI thread, as the annotation requires. Every id below must exist in source
   * with a compatible type. Otherwise the lookup throws an IllegalStateException whose message
   * uses the field description string, and binding stops at that field.
   */
  @UiThread
  public PrintShiftHandOverView_ViewBinding(PrintShiftHandOverView target, View source) {
    // Kept for unbind, which clears the same fields on it.
    this.target = target;

    // Header texts from tvRestaurantName through tvTakeoverPerson, then the lnHandOverContent
    // container. Each result is cast to the class passed last, TextView or LinearLayout.
    target.tvRestaurantName = Utils.findRequiredViewAsType(source, R.id.tvRestaurantName, "field 'tvRestaurantName'", TextView.class);
    target.tvShiftName = Utils.findRequiredViewAsType(source, R.id.tvShiftName, "field 'tvShiftName'", TextView.class);
    target.tvDrawer = Utils.findRequiredViewAsType(source, R.id.tvDrawer, "field 'tvDrawer'", TextView.class);
    target.tvOpenShift = Utils.findRequiredViewAsType(source, R.id.tvOpenShift, "field 'tvOpenShift'", TextView.class);
    target.tvCloseShift = Utils.findRequiredViewAsType(source, R.id.tvCloseShift, "field 'tvCloseShift'", TextView.class);
    target.tvHandoverPerson = Utils.findRequiredViewAsType(source, R.id.tvHandoverPerson, "field 'tvHandoverPerson'", TextView.class);
    target.tvTakeoverPerson = Utils.findRequiredViewAsType(source, R.id.tvTakeoverPerson, "field 'tvTakeoverPerson'", TextView.class);
    target.lnHandOverContent = Utils.findRequiredViewAsType(source, R.id.lnHandOverContent, "field 'lnHandOverContent'", LinearLayout.class);
    // Face value group: title, label, total quantity and total amount texts, then the containers
    // lnFaceValue, llFaceValueHeader, llFaceValueFooter and llFaceValueCurrency.
    target.tvFaceValueTitle = Utils.findRequiredViewAsType(source, R.id.tvFaceValueTitle, "field 'tvFaceValueTitle'", TextView.class);
    target.tvFaceValueLabel = Utils.findRequiredViewAsType(source, R.id.tvFaceValueLabel, "field 'tvFaceValueLabel'", TextView.class);
    target.tvFaceValueTotalQuantity = Utils.findRequiredViewAsType(source, R.id.tvFaceValueTotalQuantity, "field 'tvFaceValueTotalQuantity'", TextView.class);
    target.tvFaceValueTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvFaceValueTotalAmount, "field 'tvFaceValueTotalAmount'", TextView.class);
    target.lnFaceValue = Utils.findRequiredViewAsType(source, R.id.lnFaceValue, "field 'lnFaceValue'", LinearLayout.class);
    target.llFaceValueHeader = Utils.findRequiredViewAsType(source, R.id.llFaceValueHeader, "field 'llFaceValueHeader'", LinearLayout.class);
    target.llFaceValueFooter = Utils.findRequiredViewAsType(source, R.id.llFaceValueFooter, "field 'llFaceValueFooter'", LinearLayout.class);
    target.llFaceValueCurrency = Utils.findRequiredViewAsType(source, R.id.llFaceValueCurrency, "field 'llFaceValueCurrency'", LinearLayout.class);
    // Unpaid order group: title, then texts named for item count, order number, table or waiting
    // number and amount, then the total label and amount, and the lnUnpaidOrder container.
    target.tvUnpaidOrderTitle = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderTitle, "field 'tvUnpaidOrderTitle'", TextView.class);
    target.tvUnpaidOrderItemCount = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderItemCount, "field 'tvUnpaidOrderItemCount'", TextView.class);
    target.tvUnpaidOrderOrderNo = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderOrderNo, "field 'tvUnpaidOrderOrderNo'", TextView.class);
    target.tvUnpaidOrderTableOrWaitingNo = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderTableOrWaitingNo, "field 'tvUnpaidOrderTableOrWaitingNo'", TextView.class);
    target.tvUnpaidOrderAmount = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderAmount, "field 'tvUnpaidOrderAmount'", TextView.class);
    target.tvUnpaidOrderTotalLabel = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderTotalLabel, "field 'tvUnpaidOrderTotalLabel'", TextView.class);
    target.tvUnpaidOrderTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvUnpaidOrderTotalAmount, "field 'tvUnpaidOrderTotalAmount'", TextView.class);
    target.lnUnpaidOrder = Utils.findRequiredViewAsType(source, R.id.lnUnpaidOrder, "field 'lnUnpaidOrder'", LinearLayout.class);
    // Signature labels and signature texts for the handover and takeover sides.
    target.tvHandoverSignalLabel = Utils.findRequiredViewAsType(source, R.id.tvHandoverSignalLabel, "field 'tvHandoverSignalLabel'", TextView.class);
    target.tvTakeoverSignalLabel = Utils.findRequiredViewAsType(source, R.id.tvTakeoverSignalLabel, "field 'tvTakeoverSignalLabel'", TextView.class);
    target.tvHandoverSignal = Utils.findRequiredViewAsType(source, R.id.tvHandoverSignal, "field 'tvHandoverSignal'", TextView.class);
    target.tvTakeoverSignal = Utils.findRequiredViewAsType(source, R.id.tvTakeoverSignal, "field 'tvTakeoverSignal'", TextView.class);
    // These two lists, and lvCAPayment and lvSAInvoiceDebit below, are looked up as
    // NonScrollListView. Any other view class under these ids fails the type check and throws.
    target.lvFaceValue = Utils.findRequiredViewAsType(source, R.id.lvFaceValue, "field 'lvFaceValue'", NonScrollListView.class);
    target.lvUnpaidOrder = Utils.findRequiredViewAsType(source, R.id.lvUnpaidOrder, "field 'lvUnpaidOrder'", NonScrollListView.class);
    // CAPayment group: title, tvStt, tvRefDescription and amount texts, its list, the total label
    // and amount, and the lnCAPayment container.
    target.tvCAPaymentTitle = Utils.findRequiredViewAsType(source, R.id.tvCAPaymentTitle, "field 'tvCAPaymentTitle'", TextView.class);
    target.tvStt = Utils.findRequiredViewAsType(source, R.id.tvStt, "field 'tvStt'", TextView.class);
    target.tvRefDescription = Utils.findRequiredViewAsType(source, R.id.tvRefDescription, "field 'tvRefDescription'", TextView.class);
    target.tvCAPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvCAPaymentAmount, "field 'tvCAPaymentAmount'", TextView.class);
    target.lvCAPayment = Utils.findRequiredViewAsType(source, R.id.lvCAPayment, "field 'lvCAPayment'", NonScrollListView.class);
    target.tvTotalAmountCAPaymentLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountCAPaymentLabel, "field 'tvTotalAmountCAPaymentLabel'", TextView.class);
    target.tvTotalAmountCAPayment = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountCAPayment, "field 'tvTotalAmountCAPayment'", TextView.class);
    target.lnCAPayment = Utils.findRequiredViewAsType(source, R.id.lnCAPayment, "field 'lnCAPayment'", LinearLayout.class);
    // SAInvoiceDebit group: title, tvSttSAInvoiceDebit, customer, tel and amount texts, its list,
    // the total label and amount, and the lnSAInvoiceDebit container.
    target.tvSAInvoiceDebitTitle = Utils.findRequiredViewAsType(source, R.id.tvSAInvoiceDebitTitle, "field 'tvSAInvoiceDebitTitle'", TextView.class);
    target.tvSttSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvSttSAInvoiceDebit, "field 'tvSttSAInvoiceDebit'", TextView.class);
    target.tvCustomerSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvCustomerSAInvoiceDebit, "field 'tvCustomerSAInvoiceDebit'", TextView.class);
    target.tvTelSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvTelSAInvoiceDebit, "field 'tvTelSAInvoiceDebit'", TextView.class);
    target.tvAmountSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvAmountSAInvoiceDebit, "field 'tvAmountSAInvoiceDebit'", TextView.class);
    target.lvSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.lvSAInvoiceDebit, "field 'lvSAInvoiceDebit'", NonScrollListView.class);
    target.tvTotalAmountSAInvoiceDebitLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountSAInvoiceDebitLabel, "field 'tvTotalAmountSAInvoiceDebitLabel'", TextView.class);
    target.tvTotalAmountSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountSAInvoiceDebit, "field 'tvTotalAmountSAInvoiceDebit'", TextView.class);
    target.lnSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.lnSAInvoiceDebit, "field 'lnSAInvoiceDebit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the fields below can still be nulled after the binding's own reference
    // is dropped.
    PrintShiftHandOverView target = this.target;
    // A null target means unbind already ran, so a double unbind fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so after this call the binding holds no reference to the
    // target.
    this.target = null;

    // Nulls every field the constructor set, in the same order. Afterwards, code on the target
    // that reads these fields gets null instead of views.
    target.tvRestaurantName = null;
    target.tvShiftName = null;
    target.tvDrawer = null;
    target.tvOpenShift = null;
    target.tvCloseShift = null;
    target.tvHandoverPerson = null;
    target.tvTakeoverPerson = null;
    target.lnHandOverContent = null;
    target.tvFaceValueTitle = null;
    target.tvFaceValueLabel = null;
    target.tvFaceValueTotalQuantity = null;
    target.tvFaceValueTotalAmount = null;
    target.lnFaceValue = null;
    target.llFaceValueHeader = null;
    target.llFaceValueFooter = null;
    target.llFaceValueCurrency = null;
    target.tvUnpaidOrderTitle = null;
    target.tvUnpaidOrderItemCount = null;
    target.tvUnpaidOrderOrderNo = null;
    target.tvUnpaidOrderTableOrWaitingNo = null;
    target.tvUnpaidOrderAmount = null;
    target.tvUnpaidOrderTotalLabel = null;
    target.tvUnpaidOrderTotalAmount = null;
    target.lnUnpaidOrder = null;
    target.tvHandoverSignalLabel = null;
    target.tvTakeoverSignalLabel = null;
    target.tvHandoverSignal = null;
    target.tvTakeoverSignal = null;
    // The list fields are cleared in their binding position, after the signature texts.
    target.lvFaceValue = null;
    target.lvUnpaidOrder = null;
    target.tvCAPaymentTitle = null;
    target.tvStt = null;
    target.tvRefDescription = null;
    target.tvCAPaymentAmount = null;
    target.lvCAPayment = null;
    target.tvTotalAmountCAPaymentLabel = null;
    target.tvTotalAmountCAPayment = null;
    target.lnCAPayment = null;
    target.tvSAInvoiceDebitTitle = null;
    target.tvSttSAInvoiceDebit = null;
    target.tvCustomerSAInvoiceDebit = null;
    target.tvTelSAInvoiceDebit = null;
    target.tvAmountSAInvoiceDebit = null;
    target.lvSAInvoiceDebit = null;
    target.tvTotalAmountSAInvoiceDebitLabel = null;
    target.tvTotalAmountSAInvoiceDebit = null;
    target.lnSAInvoiceDebit = null;
  }
}
