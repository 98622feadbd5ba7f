package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Base of the kitchen ticket views. Holds the context, the print-count settings and the shared
 * header views bound by BasePrintOrder_ViewBinding, and measures text for the printed rows.
 */
public abstract class BasePrintOrder {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * true on reprints: the print count and the re-sender are shown.
     */
    protected boolean showPrintCount;
    protected int printCount;

    LinearLayout lnRoot;
    LinearLayout llTitle;
    LinearLayout lnContent;
    TextView tvReceiptDate;
    TextView tvReceipt;
    TextView tvDeliveryReceipt;
    LinearLayout lnWaitingNumber;
    TextView tvWaitingNumber;
    TextView tvPrintCount;
    LinearLayout lnTable;
    TextView tvTable;
    LinearLayout llOrderNoCenter;
    TextView tvOrderNoCenter;
    LinearLayout lnOrderNo;
    TextView tvOrderNo;
    LinearLayout lnOrderEmployee;
    TextView tvOrderEmployee;
    LinearLayout lnNumberCustomer;
    TextView tvNumberCustomer;
    LinearLayout lnReceiptDate;
    LinearLayout lnFromTime;
    TextView tvFromTime;
    LinearLayout lnDeliveryDateReceipt;
    TextView tvDeliveryDateReceipt;
    LinearLayout lnCustomerReceipt;
    TextView tvCustomerReceipt;
    LinearLayout lnTelephoneReceipt;
    TextView tvTelephoneReceipt;
    LinearLayout lnNoteReceipt;
    TextView tvNoteReceipt;
    TextView tvKitchenName;
    LinearLayout lnSender;
    TextView tvSender;
    LinearLayout lnReSender;
    TextView tvReSender;
    LinearLayout lnHeader;
    LinearLayout lnOrderPartnerCode;
    TextView tvOrderPartnerCode;

    public BasePrintOrder(Context context, boolean showPrintCount, int printCount) {
        this.context = context;
        this.showPrintCount = showPrintCount;
        this.printCount = printCount;
    }

    /**
     * Shows the ordinal of the print on reprints with a non-zero count (1st, 2nd, 3rd, then the
     * formatted count), otherwise hides it.
     */
    protected void updatePrintCountText() {
        if (showPrintCount && printCount != 0) {
            tvPrintCount.setVisibility(View.VISIBLE);
            switch (printCount) {
                case 1:
                    tvPrintCount.setText(context.getString(R.string.print_common_1st));
                    break;
                case 2:
                    tvPrintCount.setText(context.getString(R.string.print_common_2nd));
                    break;
                case 3:
                    tvPrintCount.setText(context.getString(R.string.print_common_3rd));
                    break;
                default:
                    tvPrintCount.setText(String.format(context.getString(R.string.print_common_th), printCount));
            }
        } else {
            tvPrintCount.setVisibility(View.GONE);
        }
    }

    /**
     * Makes every TextView under the view bold; italic text stays italic.
     */
    protected void boldTextViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                boldTextViews(viewGroup.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface typeface = textView.getTypeface();
            textView.setTypeface(typeface, typeface != null && typeface.isItalic() ? Typeface.BOLD_ITALIC : Typeface.BOLD);
        }
    }

    /**
     * Height of the text wrapped in a view of the given width with the given padding on each side.
     */
    protected int measureTextHeight(String text, float textSize, Typeface typeface, int width, int padding) {
        TextPaint paint = createPaint(textSize, typeface);
        StaticLayout layout = new StaticLayout(text, paint, Math.max(width - 2 * padding, 1),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return layout.getHeight();
    }

    /**
     * Width of the text drawn on a single line.
     */
    protected int measureTextWidth(String text, float textSize, Typeface typeface, int width, int padding) {
        return (int) Math.ceil(createPaint(textSize, typeface).measureText(text));
    }

    /**
     * The check-order print count stored on the details: the first non-zero count, or 0 when none
     * was printed yet.
     */
    protected int getCheckOrderCount(List<OrderDetailPrintData> listOrderDetail) {
        for (OrderDetailPrintData item : listOrderDetail) {
            if (item.getOrderDetail().getPrintCheckOrderCount() > 0) {
                return item.getOrderDetail().getPrintCheckOrderCount();
            }
        }
        return 0;
    }

    /**
     * Groups the details into print rows (parents with their children or addition text), after
     * setting the material texts of the recipe-based dishes for the display type.
     */
    protected List<OrderDetailPrintData> buildPrintItems(List<OrderDetail> orderDetails, DisplayItemType displayItemType) {
        PrintOrderHelper.handleMaterialItem(context, orderDetails, displayItemType);
        List<OrderDetailPrintData> printItems = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(orderDetails, false);
        return printItems != null ? printItems : new ArrayList<>();
    }

    private TextPaint createPaint(float textSize, Typeface typeface) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        return paint;
    }
}
