/*
 * Binds the print fragment's lnRoot field to the LinearLayout with that id inside the given source
 * view, and clears it again on unbind.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderParentFragment_ViewBinding implements Unbinder {
    private PrintOrderParentFragment target;

    @UiThread
    public PrintOrderParentFragment_ViewBinding(PrintOrderParentFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or is not a LinearLayout; the quoted
        // field name is used in that error message.
        target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintOrderParentFragment target = this.target;
        // A second unbind call throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before its field is cleared, so the binding keeps no
        // link to the fragment afterwards.
        this.target = null;

        target.lnRoot = null;
    }
}
