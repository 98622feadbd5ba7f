/*
 * Wires the views of a print layout into fields of a Temp2K80Print target, and later clears them.
 * The constructor finds each view by resource id inside the given source view and writes it
 * straight into the target's fields. unbind then nulls those same fields and drops the target.
 * Construction must come first, and unbind can succeed only once per binding instance.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp2k80;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

public class Temp2K80Print_ViewBinding implements Unbinder {

    /**
     * This field is set only between construction and unbind. A null value means the bindings were
     * already cleared, and unbind checks for that.
     */
    private Temp2K80Print target;

    /**
     * The source must be the view tree that holds every listed id. Butter Knife's
     * findRequiredViewAsType throws if an id is missing or the view has the wrong class, so either
     * every field is set or construction aborts.
     */
    @UiThread
    public Temp2K80Print_ViewBinding(Temp2K80Print target, View source) {
        this.target = target;

        // The quoted field name is used only to build the exception message when the lookup fails.
        target.imgLogoTopToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoTopToPrint, "field 'imgLogoTopToPrint'", ImageView.class);
        target.imgLogoRightToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoRightToPrint, "field 'imgLogoRightToPrint'", ImageView.class);
        target.imgLogoLeftToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoLeftToPrint, "field 'imgLogoLeftToPrint'", ImageView.class);
        target.imgLogoBottomToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoBottomToPrint, "field 'imgLogoBottomToPrint'", ImageView.class);
        target.lvContentToPrint = Utils.findRequiredViewAsType(source, R.id.lvContentToPrint, "field 'lvContentToPrint'", NonScrollListView.class);
        target.rootViewToPrint = Utils.findRequiredViewAsType(source, R.id.rootViewToPrint, "field 'rootViewToPrint'", LinearLayout.class);
        target.tvBranchNameToPrint = Utils.findRequiredViewAsType(source, R.id.tvBranchNameToPrint, "field 'tvBranchNameToPrint'", TextView.class);
        // Because of this binding, the view with this id must be a TextView, while the other
        // container ids are bound as LinearLayout.
        target.containerTimeToPrint = Utils.findRequiredViewAsType(source, R.id.containerTimeToPrint, "field 'containerTimeToPrint'", TextView.class);
        target.containerEmployeeToPrint = Utils.findRequiredViewAsType(source, R.id.containerEmployeeToPrint, "field 'containerEmployeeToPrint'", LinearLayout.class);
        target.containerCustomerNameToPrint = Utils.findRequiredViewAsType(source, R.id.containerCustomerNameToPrint, "field 'containerCustomerNameToPrint'", LinearLayout.class);
        target.containerCardToPrint = Utils.findRequiredViewAsType(source, R.id.containerCardToPrint, "field 'containerCardToPrint'", LinearLayout.class);
        target.containerPhoneNumberToPrint = Utils.findRequiredViewAsType(source, R.id.containerPhoneNumberToPrint, "field 'containerPhoneNumberToPrint'", LinearLayout.class);
        target.tvBillFooterToPrint = Utils.findRequiredViewAsType(source, R.id.tvBillFooterToPrint, "field 'tvBillFooterToPrint'", TextView.class);
        target.tvTaxToPrint = Utils.findRequiredViewAsType(source, R.id.tvTaxToPrint, "field 'tvTaxToPrint'", TextView.class);
        target.tvBranchInforToPrint = Utils.findRequiredViewAsType(source, R.id.tvBranchInforToPrint, "field 'tvBranchInforToPrint'", TextView.class);
        target.tvTempCardToPrint = Utils.findRequiredViewAsType(source, R.id.tvTempCardToPrint, "field 'tvTempCardToPrint'", TextView.class);
        target.containerBranchToPrint = Utils.findRequiredViewAsType(source, R.id.containerBranchToPrint, "field 'containerBranchToPrint'", LinearLayout.class);
    }

    /**
     * CallSuper means any subclass that overrides unbind must still call this version so the
     * fields get cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        Temp2K80Print target = this.target;
        // A second call throws here, so the owner must call unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference to the target before clearing the view fields.
        this.target = null;

        // Each field is nulled so the target no longer holds references into the bound view tree.
        target.imgLogoTopToPrint = null;
        target.imgLogoRightToPrint = null;
        target.imgLogoLeftToPrint = null;
        target.imgLogoBottomToPrint = null;
        target.lvContentToPrint = null;
        target.rootViewToPrint = null;
        target.tvBranchNameToPrint = null;
        target.containerTimeToPrint = null;
        target.containerEmployeeToPrint = null;
        target.containerCustomerNameToPrint = null;
        target.containerCardToPrint = null;
        target.containerPhoneNumberToPrint = null;
        target.tvBillFooterToPrint = null;
        target.tvTaxToPrint = null;
        target.tvBranchInforToPrint = null;
        target.tvTempCardToPrint = null;
        target.containerBranchToPrint = null;
    }
}
