/*
 * Connects the K80KitchenBillToPrintFragment view fields, including the rootView used for capture,
 * to views in an inflated layout and disconnects them again. The constructor resolves nine ids
 * under source, casting each to its declared type and assigning it to the matching target field.
 * unbind clears the target reference first and then nulls the same nine fields.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * The type K80 kitchen bill to print fragment view binding.
 */
public class K80KitchenBillToPrintFragment_ViewBinding implements Unbinder {
    /**
     * The Target.
     */
    private K80KitchenBillToPrintFragment target;

    /**
     * Instantiates a new K80 kitchen bill to print fragment view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public K80KitchenBillToPrintFragment_ViewBinding(K80KitchenBillToPrintFragment target, View source) {
        this.target = target;

        // rootView must exist in this layout: onActivityCreated passes it to
        // registerPrintListener, and captureBitmap draws from it.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        // Each lookup throws, with the quoted field name in its message, if the id is missing or
        // the view has another class.
        target.containerWaiter = Utils.findRequiredViewAsType(source, R.id.containerWaiter, "field 'containerWaiter'", LinearLayout.class);
        target.containerOrderDate = Utils.findRequiredViewAsType(source, R.id.containerOrderDate, "field 'containerOrderDate'", LinearLayout.class);
        target.containerGuessQuantity = Utils.findRequiredViewAsType(source, R.id.containerGuessQuantity, "field 'containerGuessQuantity'", LinearLayout.class);
        target.tvKitchenBar = Utils.findRequiredViewAsType(source, R.id.tvKitchenBar, "field 'tvKitchenBar'", TextView.class);
        target.containerSender = Utils.findRequiredViewAsType(source, R.id.containerSender, "field 'containerSender'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        K80KitchenBillToPrintFragment target = this.target;
        // A cleared target marks the bindings as gone, so a repeated unbind throws rather than
        // nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, fragment methods that touch these fields throw; where they are wrapped in a
        // try, the exception is only logged.
        target.rootView = null;
        target.containerWaiter = null;
        target.containerOrderDate = null;
        target.containerGuessQuantity = null;
        target.tvKitchenBar = null;
        target.containerSender = null;
        target.tvTitle = null;
        target.llHeader = null;
        target.llContent = null;
    }
}
