/*
 * Connects the annotated view fields of Temp2K58Preview to the views of an inflated layout and
 * later disconnects them. The constructor looks up each id in source and assigns the result to the
 * matching field of target; unbind nulls those same fields and drops target, after which the
 * preview's setters throw inside their try blocks and are only logged. The calls must come in
 * order, with one bind followed by one unbind, on the UI thread.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp2k58;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

public class Temp2K58Preview_ViewBinding implements Unbinder {
    /**
     * Preview being bound; set to null by unbind, which is how a second unbind is detected.
     */
    private Temp2K58Preview target;

    @UiThread
    public Temp2K58Preview_ViewBinding(Temp2K58Preview target, View source) {
        this.target = target;

        target.imgLogoTop = Utils.findRequiredViewAsType(source, R.id.imgLogoTop, "field 'imgLogoTop'", ImageView.class);
        target.imgLogoRight = Utils.findRequiredViewAsType(source, R.id.imgLogoRight, "field 'imgLogoRight'", ImageView.class);
        target.imgLogoLeft = Utils.findRequiredViewAsType(source, R.id.imgLogoLeft, "field 'imgLogoLeft'", ImageView.class);
        target.imgLogoBottom = Utils.findRequiredViewAsType(source, R.id.imgLogoBottom, "field 'imgLogoBottom'", ImageView.class);
        target.lvContent = Utils.findRequiredViewAsType(source, R.id.lvContent, "field 'lvContent'", NonScrollListView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.tvBranchName = Utils.findRequiredViewAsType(source, R.id.tvBranchName, "field 'tvBranchName'", TextView.class);
        target.containerDay = Utils.findRequiredViewAsType(source, R.id.containerDay, "field 'containerDay'", LinearLayout.class);
        target.containerTime = Utils.findRequiredViewAsType(source, R.id.containerTime, "field 'containerTime'", LinearLayout.class);
        target.containerEmployee = Utils.findRequiredViewAsType(source, R.id.containerEmployee, "field 'containerEmployee'", LinearLayout.class);
        target.containerCustomerName = Utils.findRequiredViewAsType(source, R.id.containerCustomerName, "field 'containerCustomerName'", LinearLayout.class);
        target.containerCard = Utils.findRequiredViewAsType(source, R.id.containerCard, "field 'containerCard'", LinearLayout.class);
        target.containerPhoneNumber = Utils.findRequiredViewAsType(source, R.id.containerPhoneNumber, "field 'containerPhoneNumber'", LinearLayout.class);
        target.tvBillFooter = Utils.findRequiredViewAsType(source, R.id.tvBillFooter, "field 'tvBillFooter'", TextView.class);
        target.tvTax = Utils.findRequiredViewAsType(source, R.id.tvTax, "field 'tvTax'", TextView.class);
        target.tvBranchInfor = Utils.findRequiredViewAsType(source, R.id.tvBranchInfor, "field 'tvBranchInfor'", TextView.class);
        target.tvTempCard = Utils.findRequiredViewAsType(source, R.id.tvTempCard, "field 'tvTempCard'", TextView.class);
        target.containerBranch = Utils.findRequiredViewAsType(source, R.id.containerBranch, "field 'containerBranch'", LinearLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ScrollView.class);
        target.containerPrint = Utils.findRequiredViewAsType(source, R.id.containerPrint, "field 'containerPrint'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Temp2K58Preview target = this.target;
        // A second call fails here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target before clearing the fields is what makes the check above catch a
        // repeated call.
        this.target = null;

        target.imgLogoTop = null;
        target.imgLogoRight = null;
        target.imgLogoLeft = null;
        target.imgLogoBottom = null;
        target.lvContent = null;
        target.rootView = null;
        target.tvBranchName = null;
        target.containerDay = null;
        target.containerTime = null;
        target.containerEmployee = null;
        target.containerCustomerName = null;
        target.containerCard = null;
        target.containerPhoneNumber = null;
        target.tvBillFooter = null;
        target.tvTax = null;
        target.tvBranchInfor = null;
        target.tvTempCard = null;
        target.containerBranch = null;
        target.container = null;
        target.containerPrint = null;
    }
}
