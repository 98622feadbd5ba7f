/*
 * Declares a print view whose only constructor passes a null context, false and 0 to the base
 * class. Its getView returns null, so no view is produced for any order.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;

public class PrintOrderRemindK80View extends BasePrintOrder implements IOnCreateViewListener {

    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;

    protected PrintOrderRemindK80View() {
        super(null, false, 0);
    }

    @Override
    public View getView(Order order, List<OrderDetailPrintData> listOrderDetailGroupByItemCode) {
        // Callers receive null and must handle it.
        return null;
    }
}
