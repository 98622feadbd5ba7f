package vn.com.cyretro.qlnhcom.printer.printcheckitemview;

import android.content.Context;

import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Kitchen check ticket for K58 paper: the same header and rows as the K80 ticket, laid out at the
 * paper width of the print settings (58 mm).
 */
public class PrintCheckItemK58View extends PrintCheckItemK80View {

    public PrintCheckItemK58View(Context context, PrintInfo printInfo, boolean isRePrint) {
        super(context, printInfo, isRePrint);
    }
}
