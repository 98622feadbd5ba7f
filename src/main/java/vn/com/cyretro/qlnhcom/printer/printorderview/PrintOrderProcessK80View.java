/*
 * Abstract K80 process print view that adds a table-and-quantity container, bound through
 * ButterKnife, to what BasePrintOrder provides.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.widget.LinearLayout;

import butterknife.BindView;
import vn.com.cyretro.qlnh.com.R;

public abstract class PrintOrderProcessK80View extends BasePrintOrder implements IOnCreateViewListener {

    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;

    protected PrintOrderProcessK80View() {
        super(null, false, 0);
    }
}
