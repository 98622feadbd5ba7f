/*
 * Generated ButterKnife binder that links the K58 receipt fields to their views in the inflated
 * layout, after the base class binds its own fields. Each lookup fails at bind time if the ID is
 * missing or the view has the wrong type. unbind nulls the same fields and then clears the base
 * bindings; a second unbind throws.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintInvoiceViewK58_ViewBinding extends BasePrintInvoiceView_ViewBinding {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private PrintInvoiceViewK58 target;

    @UiThread
    public PrintInvoiceViewK58_ViewBinding(PrintInvoiceViewK58 target, View source) {
        // The base constructor runs first, so the inherited containers are bound before the fields
        // specific to this layout.
        super(target, source);

        this.target = target;

        target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
        target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
        target.tvReceiptTime = Utils.findRequiredViewAsType(source, R.id.tvReceiptTime, "field 'tvReceiptTime'", TextView.class);
        target.lnReceiptTime = Utils.findRequiredViewAsType(source, R.id.lnReceiptTime, "field 'lnReceiptTime'", LinearLayout.class);
        target.tvReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateIn, "field 'tvReceiptDateIn'", TextView.class);
        target.lnReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateIn, "field 'lnReceiptDateIn'", LinearLayout.class);
        target.tvReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateOut, "field 'tvReceiptDateOut'", TextView.class);
        target.lnReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateOut, "field 'lnReceiptDateOut'", LinearLayout.class);
        target.tvLabelMoney = Utils.findRequiredViewAsType(source, R.id.tvLabelMoney, "field 'tvLabelMoney'", TextView.class);
    }

    @Override
    public void unbind() {
        PrintInvoiceViewK58 target = this.target;
        // Guards against a repeated unbind; the target is cleared before any fields are reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvReceiptDate = null;
        target.lnReceiptDate = null;
        target.tvReceiptTime = null;
        target.lnReceiptTime = null;
        target.tvReceiptDateIn = null;
        target.lnReceiptDateIn = null;
        target.tvReceiptDateOut = null;
        target.lnReceiptDateOut = null;
        target.tvLabelMoney = null;

        // Base bindings are released only after this class's fields are nulled, which reverses the
        // order used when binding.
        super.unbind();
    }
}
