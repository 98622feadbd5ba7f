/*
 * ButterKnife view binding for the close-shift print dialog. The constructor fills the dialog's
 * seven checkbox fields from the inflated layout. It also routes the accept, accept-and-print and
 * close buttons to the dialog's onViewClicked through debouncing click listeners. unbind reverses
 * all of this by nulling the fields and detaching the listeners, and it may run only once per
 * binding.
 */
package vn.com.cyretro.qlnhcom.dialog.printcustomcloseshift;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintCustomCloseShiftDialog_ViewBinding implements Unbinder {
    /**
     * Dialog whose fields are filled; set to null by unbind, which marks the binding as cleared.
     */
    private PrintCustomCloseShiftDialog target;

    /**
     * Accept button, kept so unbind can remove its click listener.
     */
    private View view2131296411;

    /**
     * Accept-and-print button, kept so unbind can remove its click listener.
     */
    private View view2131296545;

    /**
     * Close button, kept so unbind can remove its click listener.
     */
    private View view2131296551;

    @UiThread
    public PrintCustomCloseShiftDialog_ViewBinding(final PrintCustomCloseShiftDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from the layout or is not a CheckBox, so the
        // dialog's layout must contain all seven boxes.
        target.cbPrintDetailOrder = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailOrder, "field 'cbPrintDetailOrder'", CheckBox.class);
        target.cbPrintDetailTally = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailTally, "field 'cbPrintDetailTally'", CheckBox.class);
        target.cbPrintDetailCAPayment = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailCAPayment, "field 'cbPrintDetailCAPayment'", CheckBox.class);
        target.cbPrintDetailSAInvoicePayment = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailSAInvoicePayment, "field 'cbPrintDetailSAInvoicePayment'", CheckBox.class);
        target.cbPrintDetailSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailSAInvoiceDebit, "field 'cbPrintDetailSAInvoiceDebit'", CheckBox.class);
        target.cbPrintShiftSalesDetail = Utils.findRequiredViewAsType(source, R.id.cbPrintShiftSalesDetail, "field 'cbPrintShiftSalesDetail'", CheckBox.class);
        target.cbPrintDetailRevueneArea = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailRevueneArea, "field 'cbPrintDetailRevueneArea'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btnAccept, "method 'onViewClicked'");
        view2131296411 = view;
        // The debouncing listener drops repeat clicks that arrive before the previous one has been
        // handled, then forwards to onViewClicked, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_accept_and_print, "method 'onViewClicked'");
        view2131296545 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
        view2131296551 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintCustomCloseShiftDialog target = this.target;
        // A second unbind call fails here instead of touching already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbPrintDetailOrder = null;
        target.cbPrintDetailTally = null;
        target.cbPrintDetailCAPayment = null;
        target.cbPrintDetailSAInvoicePayment = null;
        target.cbPrintDetailSAInvoiceDebit = null;
        target.cbPrintShiftSalesDetail = null;
        target.cbPrintDetailRevueneArea = null;

        // Detaching the listeners keeps the buttons from holding a reference to the dialog after
        // its view is destroyed.
        view2131296411.setOnClickListener(null);
        view2131296411 = null;
        view2131296545.setOnClickListener(null);
        view2131296545 = null;
        view2131296551.setOnClickListener(null);
        view2131296551 = null;
    }
}
