/*
 * Subclasses inflate their layouts with inflater. They must have the layout bound before touching
 * the package-private view fields, since those fields stay null until the binding fills them.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Base of the kitchen check ticket views: the context, the print settings and the header views
 * bound by BasePrintCheckItemView_ViewBinding.
 */
public abstract class BasePrintCheckItemView {
    protected Context context;
    protected LayoutInflater inflater;
    protected PrintInfo printInfo;
    protected boolean isRePrint;
    /**
     * paperSize is not set by the constructor, so it stays 0 until a subclass assigns it.
     */
    protected int paperSize;

    /**
     * These fields are package-private rather than private so the binding class in the same
     * package can assign them directly.
     */
    LinearLayout lnRoot;
    LinearLayout lnContent;
    TextView tvReceipt;
    TextView tvRePrint;
    TextView tvOrderNo;
    LinearLayout lnTable;
    TextView tvTable;
    LinearLayout lnReceiptDate;
    TextView tvReceiptDate;
    LinearLayout lnOrderEmployee;
    TextView tvOrderEmployee;

    public BasePrintCheckItemView(Context context, PrintInfo printInfo, boolean isRePrint) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.printInfo = printInfo;
        this.isRePrint = isRePrint;
    }
}
