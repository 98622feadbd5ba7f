/*
 * Chooses the voucher print view that matches a paper size. Each new view gets the context and
 * print data captured when the factory was built.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher.printer;

import android.content.Context;

import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

public class PrintVoucherViewFactory {
    private final Context mContext;
    private final PrintInfoWrapper mPrintInfoWrapper;


    public PrintVoucherViewFactory(Context context, PrintInfoWrapper printInfoWrapper) {
        mContext = context;
        mPrintInfoWrapper = printInfoWrapper;
    }

    /**
     * Lấy view khi in voucher theo khổ giấy
     */
    public BasePrintVoucherView getPrintVoucherView(PageType pageType) {
        // Only K58 and K80 produce a view. Any other page type returns null, so callers must check
        // the result.
        switch (pageType) {

            case K58:
                return new PrintVoucherViewK58(mContext, mPrintInfoWrapper);

            case K80:
                return new PrintVoucherViewK80(mContext, mPrintInfoWrapper);

            default:
                break;
        }
        return null;
    }
}
