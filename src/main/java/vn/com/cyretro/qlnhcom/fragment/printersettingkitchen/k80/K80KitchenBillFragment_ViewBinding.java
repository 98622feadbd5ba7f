/*
 * Connects the K80KitchenBillFragment view fields to views in an inflated layout and disconnects
 * them again. The constructor looks up each of nine ids under source and assigns the cast view to
 * the matching field on the target. unbind nulls the same nine fields and drops the target
 * reference, so a second unbind is rejected.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80;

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
 * The type K80 kitchen bill fragment view binding.
 */
public class K80KitchenBillFragment_ViewBinding implements Unbinder {
    /**
     * The Target.
     */
    private K80KitchenBillFragment target;

    /**
     * Instantiates a new K80 kitchen bill fragment view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public K80KitchenBillFragment_ViewBinding(K80KitchenBillFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, with the quoted field name in its message, when an id is
        // missing under source or the view is of another class. So the layout must contain every
        // one of these ids with the declared type.
        target.containerPrint = Utils.findRequiredViewAsType(source, R.id.containerPrint, "field 'containerPrint'", ScrollView.class);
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
        K80KitchenBillFragment target = this.target;
        // The target reference doubles as the bound flag. It is cleared before the fields, so
        // calling unbind twice throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, the fragment's visibility setters meet null views, and their
        // try blocks catch and log the resulting exceptions.
        target.containerPrint = null;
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
