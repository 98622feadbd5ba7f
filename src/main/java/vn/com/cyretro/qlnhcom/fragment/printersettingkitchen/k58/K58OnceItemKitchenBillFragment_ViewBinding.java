/*
 * Links each view field of the preview fragment to its view in the inflated layout, and clears
 * those links again. The constructor looks up every id under source and fails if a view is missing
 * or has another type. unbind nulls the same fields so the fragment no longer holds its views, and
 * it may run only once.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k58;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * Holds the fragment until unbind. A null target marks the bindings as already cleared.
 */
public class K58OnceItemKitchenBillFragment_ViewBinding implements Unbinder {
    private K58OnceItemKitchenBillFragment target;

    @UiThread
    public K58OnceItemKitchenBillFragment_ViewBinding(K58OnceItemKitchenBillFragment target, View source) {
        this.target = target;

        // Each lookup names its field in the error message, so a missing or mistyped view can be
        // traced to that field.
        target.containerPrint = Utils.findRequiredViewAsType(source, R.id.containerPrint, "field 'containerPrint'", ScrollView.class);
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
        K58OnceItemKitchenBillFragment target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the views be collected once the fragment's view is destroyed,
        // while the fragment object itself may live on.
        target.containerPrint = null;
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
