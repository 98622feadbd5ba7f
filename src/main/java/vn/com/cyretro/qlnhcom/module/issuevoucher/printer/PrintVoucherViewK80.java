/*
 * Supplies the K80 voucher layout to the shared logic in BasePrintVoucherView. All binding and
 * data loading happen in the superclass constructor.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher.printer;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

public class PrintVoucherViewK80 extends BasePrintVoucherView {
    public PrintVoucherViewK80(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context, printInfoWrapper);
    }

    @Override
    protected int getInvoiceLayoutResId() {
        return R.layout.view_print_voucher_k80;
    }

}
