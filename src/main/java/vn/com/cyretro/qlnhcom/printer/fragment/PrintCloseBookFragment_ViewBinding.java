/*
 * Binds the fragment's layoutContainer field to the lnContainer view in the source view when
 * constructed, failing if that view is missing or is not a LinearLayout. unbind clears the field
 * and the target, and a second unbind throws.
 */
package vn.com.cyretro.qlnhcom.printer.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintCloseBookFragment_ViewBinding implements Unbinder {
    private PrintCloseBookFragment target;

    @UiThread
    public PrintCloseBookFragment_ViewBinding(PrintCloseBookFragment target, View source) {
        this.target = target;

        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.lnContainer, "field 'layoutContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintCloseBookFragment target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutContainer = null;
    }
}
