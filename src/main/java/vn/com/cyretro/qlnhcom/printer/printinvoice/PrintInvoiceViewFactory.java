/*
 * Picks the invoice view for a paper width: createInvoiceView builds a K58 or K80 view from the
 * stored context and print info, and returns null for any other page type, so callers must handle
 * null.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice;

import android.content.Context;

import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

public class PrintInvoiceViewFactory {
    private Context context;
    private PrintInfoWrapper printInfo;

    public PrintInvoiceViewFactory(Context context, PrintInfoWrapper printInfo) {
        this.context = context;
        this.printInfo = printInfo;
    }

    public BasePrintInvoiceView createInvoiceView(PageType pageType) {
        switch (pageType) {
            case K58:
                return new PrintInvoiceViewK58(context, printInfo);
            case K80:
                return new PrintInvoiceViewK80(context, printInfo);
        }

        return null;
    }

}
