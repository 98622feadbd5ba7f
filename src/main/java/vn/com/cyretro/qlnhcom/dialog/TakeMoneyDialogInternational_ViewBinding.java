/*
 * Connects a take-money dialog to its inflated layout: the constructor finds each required view
 * under the given root, stores it in the dialog's fields, and wires five clickable views to the
 * dialog's payment, cancel and finish handlers. unbind reverses this by nulling the dialog's view
 * fields and detaching every listener, and it may run only once per binding. Both the footer
 * cancel button and the title close button route to the same cancel handler.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class TakeMoneyDialogInternational_ViewBinding implements Unbinder {
    /**
     * Set once in the constructor and cleared by unbind; while it is non-null the bindings count
     * as live, which is how unbind detects a second call.
     */
    private TakeMoneyDialogInternational target;

    /**
     * These fields keep each clickable view so unbind can remove its listener, even where the
     * dialog itself has no field for that view.
     */
    private View viewScanCard;

    private View viewCancel;

    private View viewPrintAndFinish;

    private View viewFinish;

    private View viewTitleClose;

    /**
     * Must run on the UI thread after the layout is inflated, because every lookup below fails if
     * its id is absent from source.
     */
    @UiThread
    public TakeMoneyDialogInternational_ViewBinding(final TakeMoneyDialogInternational target, View source) {
        this.target = target;

        View view;
        // The description string is used only in ButterKnife's error message when the id is not
        // found, so a missing view fails at bind time instead of later as a null field.
        view = Utils.findRequiredView(source, R.id.btnScanCard, "field 'btnScanCard' and method 'clickPaymentWithMPos'");
        target.btnScanCard = view;
        viewScanCard = view;
        // The debouncing listener drops repeat taps that arrive before it re-arms, so a quick
        // double tap on the scan button starts only one card payment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPaymentWithMPos(p0);
            }
        });
        // Cancel is bound here and again through the title close button, so both paths run the
        // same clickCancel handler.
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
        target.btnCancel = view;
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancel(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPrintAndFinish, "field 'btnPrintAndFinish' and method 'clickPrintAndFinishPayment'");
        target.btnPrintAndFinish = view;
        viewPrintAndFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPrintAndFinishPayment(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method 'clickFinishPayment'");
        target.btnFinish = view;
        viewFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFinishPayment(p0);
            }
        });
        // These views need no click handling and are only assigned, with a type check against the
        // class given as the last argument.
        target.lnPrintPoint = Utils.findRequiredViewAsType(source, R.id.lnPrintPoint, "field 'lnPrintPoint'", LinearLayout.class);
        target.cbPrintPoint = Utils.findRequiredViewAsType(source, R.id.cbPrintPoint, "field 'cbPrintPoint'", CheckBox.class);
        target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
        target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
        target.llConvertAmount = Utils.findRequiredViewAsType(source, R.id.llConvertAmount, "field 'llConvertAmount'", LinearLayout.class);
        target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
        target.tvConvertAmount = Utils.findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
        target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
        target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
        target.ivShowCurrencyConvertReturnAmount = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvertReturnAmount, "field 'ivShowCurrencyConvertReturnAmount'", ImageView.class);
        target.tvTitleOtherPaymentMainCurrency = Utils.findRequiredViewAsType(source, R.id.tvTitleOtherPaymentMainCurrency, "field 'tvTitleOtherPaymentMainCurrency'", TextView.class);
        target.rcvCash = Utils.findRequiredViewAsType(source, R.id.rcvCash, "field 'rcvCash'", RecyclerView.class);
        target.tvTitleAmountPaymentDetail = Utils.findRequiredViewAsType(source, R.id.tvTitleAmountPaymentDetail, "field 'tvTitleAmountPaymentDetail'", TextView.class);
        target.rcvCurrency = Utils.findRequiredViewAsType(source, R.id.rcvCurrency, "field 'rcvCurrency'", RecyclerView.class);
        // The title close button is bound for its click alone; no field of the dialog receives it,
        // so only viewTitleClose keeps it.
        view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'clickCancel'");
        viewTitleClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancel(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TakeMoneyDialogInternational target = this.target;
        // A second unbind throws rather than silently passing, because target was set to null by
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the binding's own reference first marks it as released before the dialog fields
        // are nulled.
        this.target = null;

        target.btnScanCard = null;
        target.btnCancel = null;
        target.btnPrintAndFinish = null;
        target.btnFinish = null;
        target.lnPrintPoint = null;
        target.cbPrintPoint = null;
        target.llBankAccount = null;
        target.spnBankAccount = null;
        target.llConvertAmount = null;
        target.tvLabelConvertedAmount = null;
        target.tvConvertAmount = null;
        target.tvLabelTotalAmount = null;
        target.ivShowCurrencyConvert = null;
        target.ivShowCurrencyConvertReturnAmount = null;
        target.tvTitleOtherPaymentMainCurrency = null;
        target.rcvCash = null;
        target.tvTitleAmountPaymentDetail = null;
        target.rcvCurrency = null;

        // The anonymous listeners capture the dialog, so removing them stops the views from
        // holding the dialog after it is dismissed.
        viewScanCard.setOnClickListener(null);
        viewScanCard = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewPrintAndFinish.setOnClickListener(null);
        viewPrintAndFinish = null;
        viewFinish.setOnClickListener(null);
        viewFinish = null;
        // The title close view is cleared like the others even though the dialog never held a
        // field for it.
        viewTitleClose.setOnClickListener(null);
        viewTitleClose = null;
    }
}
