/*
 * ButterKnife binding for PrintLoadingDialog. The constructor looks up viewContainerPrint in the
 * source view and fails if it is missing or not a FrameLayout, and unbind clears the field.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintLoadingDialog_ViewBinding implements Unbinder {
    private PrintLoadingDialog target;

    @UiThread
    public PrintLoadingDialog_ViewBinding(PrintLoadingDialog target, View source) {
        this.target = target;

        target.viewContainerPrint = Utils.findRequiredViewAsType(source, R.id.viewContainerPrint, "field 'viewContainerPrint'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintLoadingDialog target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewContainerPrint = null;
    }
}
