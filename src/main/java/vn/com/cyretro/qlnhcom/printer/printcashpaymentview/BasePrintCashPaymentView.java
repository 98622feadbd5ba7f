/*
 * Abstract LinearLayout base for a printable cash-payment slip. The constructor stores the
 * context, an inflater and the PrintInfo taken from the wrapper. It then passes the wrapper's
 * CAPayment to the subclass's fillPayment, which inflates a layout, binds the TextViews declared
 * here and fills them.
 */
package vn.com.cyretro.qlnhcom.printer.printcashpaymentview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public abstract class BasePrintCashPaymentView extends LinearLayout {

    @BindView(R.id.tvRestaurantName)
    TextView tvRestaurantName;

    @BindView(R.id.tvRestaurantAddress)
    TextView tvRestaurantAddress;

    @BindView(R.id.tvDate)
    TextView tvDate;

    @BindView(R.id.tvCashPaymentNumber)
    TextView tvCashPaymentNumber;

    @BindView(R.id.tvObjectReceive)
    TextView tvObjectReceive;

    @BindView(R.id.tvReceiver)
    TextView tvReceiver;

    @BindView(R.id.tvReceiveAddress)
    TextView tvReceiveAddress;

    @BindView(R.id.tvReasonPayment)
    TextView tvReasonPayment;

    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    LayoutInflater inflater;

    PrintInfo printInfo;

    public BasePrintCashPaymentView(Context context, PrintCashPaymentWrapper printCashPaymentWrapper) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        printInfo = printCashPaymentWrapper.getPrintInfo();
        // fillPayment runs while this constructor is still executing, before any subclass field
        // initializers, so it may rely only on inflater, context and printInfo, which are set just
        // above.
        fillPayment(printCashPaymentWrapper.getCaPayment());

    }

    protected Context context;

    abstract void fillPayment(CAPayment caPayment);

    /**
     * get view template width
     */
    public abstract int getTemptWidth();
}
