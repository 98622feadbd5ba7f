/*
 * Binds and clears the three views that PrintOrderRecipesItemsK58View adds to the fields handled
 * by BasePrintOrder_ViewBinding.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderRecipesItemsK58View_ViewBinding extends BasePrintOrder_ViewBinding {
    private PrintOrderRecipesItemsK58View target;

    /**
     * Runs the base bindings first, then looks up each view by id and fails if one is missing or
     * of the wrong type.
     */
    @UiThread
    public PrintOrderRecipesItemsK58View_ViewBinding(PrintOrderRecipesItemsK58View target, View source) {
        super(target, source);

        this.target = target;

        target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
        target.tvPrintRecipesItemsCount = Utils.findRequiredViewAsType(source, R.id.tvPrintRecipesItemsCount, "field 'tvPrintRecipesItemsCount'", TextView.class);
        target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tvSignature, "field 'tvSignature'", TextView.class);
    }

    @Override
    public void unbind() {
        PrintOrderRecipesItemsK58View target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.lnTitleListView = null;
        target.tvPrintRecipesItemsCount = null;
        target.tvSignature = null;

        super.unbind();
    }
}
