/*
 * Runs after the cashier-PC print result has been shown through printWaitingOrDone. It decides
 * whether to mark the self-order paid, then closes the activity. It reads isDraft and the fragment
 * from the PrintInvoiceOnlineListener that created it, together with the print result captured at
 * that moment.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.widget.Toast;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

class PrintDoneListener implements OnDoneListener {
    final PrintInvoiceOnlineListener outerListener;
    final PrintRequestResult printResult;

    PrintDoneListener(PrintInvoiceOnlineListener outerListener, PrintRequestResult printResult) {
        this.outerListener = outerListener;
        this.printResult = printResult;
    }

    @Override
    public void onDone() {
        try {
            //Nếu in yêu cầu là thành công
            if (printResult != null && printResult.isSuccess()) {
                // A successful draft print changes nothing; only a successful final print pays the
                // self-order.
                if(!outerListener.isDraft)
                SelfOrderHelper.paySelfOrder(outerListener.fragment.order);
            }
            else{
                //Nếu là in tạm
                if (outerListener.isDraft) {
                    Toast.makeText(outerListener.fragment.getContext(), outerListener.fragment.getString(R.string.print_daft_not_success), Toast.LENGTH_SHORT).show();
                }
                //Nếu là in chính
                else{
                    // A failed final print still pays the self-order after the warning toast. Only
                    // a failed draft leaves the order unpaid.
                    Toast.makeText(outerListener.fragment.getContext(), outerListener.fragment.getString(R.string.dialog_retry_print_message), Toast.LENGTH_SHORT).show();
                    SelfOrderHelper.paySelfOrder(outerListener.fragment.order);
                }
            }
            // The activity closes on every branch, unless an earlier call throws and the exception
            // is only logged.
            outerListener.fragment.getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
