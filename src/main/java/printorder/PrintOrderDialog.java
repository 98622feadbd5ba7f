/*
 * Prints the kitchen tickets of one order once per dialog instance. A setPrintData overload stores
 * the order id, and onViewCreated lays out the ticket views in lnPrintOrderContent through
 * PrintOrderParentFragment, which also returns the print data of each ticket; once laid out, those
 * views go to printTickets. The print result and the nothing-to-print case are posted to a
 * main-looper handler and reported by notifyResult, which calls the listener or, when none is set,
 * dismisses the dialog itself. onDestroy drops result posts still pending at that moment.
 */
package printorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrinterManager;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;

/**
 * Dialog chờ in phiếu order: it prints the kitchen tickets of one order (given by its id) on the
 * kitchen printers while showing progress, then reports through IPrintOrderCompleted: completed
 * when every ticket was printed (or there was nothing to print), error when a printer failed.
 * The caller dismisses the dialog in the callback.
 */
public class PrintOrderDialog extends BaseDialogFragment {

    private String orderID;
    private IPrintOrderCompleted printCompletedListener;
    private LinearLayout lnPrintOrderContent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards against a second onViewCreated on the same instance, such as after the view is
     * recreated, so the order is printed only once.
     */
    private boolean isPrintStarted = false;

    public static PrintOrderDialog newInstance() {
        PrintOrderDialog dialog = new PrintOrderDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * In phiếu order của order có id trong holder
     */
    public void setPrintData(PrintValueHolder printValueHolder) {
        // A null holder leaves orderID null, which buildTickets treats as nothing to print, so the
        // dialog reports it as completed.
        this.orderID = printValueHolder != null ? printValueHolder.getValue() : null;
    }

    /**
     * In phiếu order của order có món cân (the code is the order id)
     */
    public void setPrintData(WeighItemPrintData weighItemPrintData) {
        this.orderID = weighItemPrintData != null ? weighItemPrintData.getCode() : null;
    }

    public void setPrintCompletedListener(IPrintOrderCompleted printCompletedListener) {
        this.printCompletedListener = printCompletedListener;
    }

    @Override
    protected int getDialogWidth() {
        double width = getResources().getDisplayMetrics().widthPixels;
        // Takes 40% of the screen width on tablets and 90% elsewhere; e.g. a width of 1280 px
        // gives 512 on a tablet and 1152 on a phone.
        return (int) (getResources().getBoolean(R.bool.isTab) ? width * 0.4 : width * 0.9);
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_print_order;
    }

    @Override
    public String getTAG() {
        return PrintOrderDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        lnPrintOrderContent = view.findViewById(R.id.lnPrintOrderContent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isPrintStarted) {
            return;
        }
        isPrintStarted = true;
        try {
            final List<PrintData> ticketPrintData = buildTickets();
            if (ticketPrintData.isEmpty()) {
                // Posted rather than called directly, so the listener runs on the main thread
                // after onViewCreated has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(true);
                    }
                });
                return;
            }
            // The tickets are captured once they have been laid out.
            lnPrintOrderContent.post(new Runnable() {
                @Override
                public void run() {
                    PrintOrderParentFragment.printTickets(lnPrintOrderContent, ticketPrintData, new PrinterManager.IPrintProcessCallBack() {
                        @Override
                        public void onPrintProcess(List<Pair2<PrintData, String>> successes, final List<Pair2<PrintData, String>> failures) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the failure list decides the result; a null or empty
                                    // list counts as success whatever the successes list holds.
                                    notifyResult(failures == null || failures.isEmpty());
                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // An exception while building tickets is reported at once as an error, without going
            // through the handler.
            notifyResult(false);
        }
    }

    private List<PrintData> buildTickets() throws Exception {
        // Cleared first so the container holds only this order's ticket views.
        lnPrintOrderContent.removeAllViews();
        if (MISACommon.isNullOrEmpty(orderID)) {
            return new ArrayList<>();
        }
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(orderID);
        List<OrderDetail> orderDetails = PrintOrderParentFragment.loadPrintDetails(orderID);
        // A missing order, or an order with no detail lines to print, yields an empty list, which
        // onViewCreated reports as completed.
        if (order == null || MISACommon.isNullOrEmpty(orderDetails)) {
            return new ArrayList<>();
        }
        return PrintOrderParentFragment.addKitchenTicketViews(getContext(), lnPrintOrderContent, order, orderDetails);
    }

    private void notifyResult(boolean isSuccess) {
        try {
            if (printCompletedListener == null) {
                // With no listener the dialog closes itself whatever the result; otherwise closing
                // is left to the listener.
                dismissAllowingStateLoss();
                return;
            }
            if (isSuccess) {
                printCompletedListener.onPrintCompleted();
            } else {
                printCompletedListener.onPrintError();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        // Drops result posts still waiting on the main looper, so none of those reaches the
        // listener after the dialog is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
