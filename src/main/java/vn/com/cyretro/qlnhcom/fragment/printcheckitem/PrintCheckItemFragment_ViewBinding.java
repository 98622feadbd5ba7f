/*
 * Butter Knife binding for PrintCheckItemFragment: the constructor looks up lnRoot in the source
 * view and assigns it to the fragment, and unbind clears that field.
 */
package vn.com.cyretro.qlnhcom.fragment.printcheckitem;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintCheckItemFragment_ViewBinding implements Unbinder {
    private PrintCheckItemFragment target;

    @UiThread
    public PrintCheckItemFragment_ViewBinding(PrintCheckItemFragment target, View source) {
        this.target = target;

        target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintCheckItemFragment target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lnRoot = null;
    }
}
