/*
 * Links each view field of the print fragment, including rootView, to its view in the inflated
 * layout, and clears those links again. The constructor fails if any id under source is missing or
 * has another type. unbind nulls every field so the fragment stops holding its views, and it may
 * run only once.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k58;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * Holds the fragment until unbind. A null target means the bindings were already cleared.
 */
public class K58OnceItemKitchenBillToPrintFragment_ViewBinding implements Unbinder {
    private K58OnceItemKitchenBillToPrintFragment target;

    @UiThread
    public K58OnceItemKitchenBillToPrintFragment_ViewBinding(K58OnceItemKitchenBillToPrintFragment target, View source) {
        this.target = target;

        // rootView must resolve here, because it is both the captured view and the view whose
        // layout triggers printing.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.containerWaiter = Utils.findRequiredViewAsType(source, R.id.containerWaiter, "field 'containerWaiter'", LinearLayout.class);
        target.containerOrderDate = Utils.findRequiredViewAsType(source, R.id.containerOrderDate, "field 'containerOrderDate'", LinearLayout.class);
        target.containerGuessQuantity = Utils.findRequiredViewAsType(source, R.id.containerGuessQuantity, "field 'containerGuessQuantity'", LinearLayout.class);
        target.tvKitchenBar = Utils.findRequiredViewAsType(source, R.id.tvKitchenBar, "field 'tvKitchenBar'", TextView.class);
        target.containerSender = Utils.findRequiredViewAsType(source, R.id.containerSender, "field 'containerSender'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.llContentTemp1 = Utils.findRequiredViewAsType(source, R.id.llContentTemp1, "field 'llContentTemp1'", LinearLayout.class);
        target.llContentTemp2 = Utils.findRequiredViewAsType(source, R.id.llContentTemp2, "field 'llContentTemp2'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        K58OnceItemKitchenBillToPrintFragment target = this.target;
        // Calling unbind a second time throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields, rootView among them, lets the views be collected after the
        // fragment's view is destroyed.
        target.rootView = null;
        target.containerWaiter = null;
        target.containerOrderDate = null;
        target.containerGuessQuantity = null;
        target.tvKitchenBar = null;
        target.containerSender = null;
        target.tvTitle = null;
        target.llHeader = null;
        target.llContent = null;
        target.llContentTemp1 = null;
        target.llContentTemp2 = null;
    }
}
