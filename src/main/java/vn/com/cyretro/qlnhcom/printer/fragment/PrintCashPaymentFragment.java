/*
 * Builds a cash-payment receipt view into the bound container, sized to the paper, and can
 * snapshot it as a bitmap for printing. A caller invokes showPrintInfo, waits for the listener,
 * which is posted after the view is added, and then calls getPrintBitmap. Each call to
 * showPrintInfo discards the previous view first.
 */
package vn.com.cyretro.qlnhcom.printer.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printcashpaymentview.BasePrintCashPaymentView;
import vn.com.cyretro.qlnhcom.printer.printcashpaymentview.PrintCashPaymentK58View;
import vn.com.cyretro.qlnhcom.printer.printcashpaymentview.PrintCashPaymentK80View;
import vn.com.cyretro.util_common.BitmapUtils;

public class PrintCashPaymentFragment extends BaseFragment {

    private PrintInfo printInfo;
    private BasePrintCashPaymentView printView;

    @BindView(R.id.lnContainer)
    LinearLayout lnContainer;

    public interface IPrintListener {
        void onInitViewPrintSuccess();
    }

    /**
     * Also nulls printView, so a call without print info leaves getPrintBitmap returning null
     * instead of the old receipt.
     */
    private void clearContainer() {
        lnContainer.removeAllViews();
        printView = null;
    }

    private BasePrintCashPaymentView createPaymentView(PrintCashPaymentWrapper printWrapper) {
        BasePrintCashPaymentView view;
        // K80 pages get the K80 layout; every other page type, including null, gets the K58
        // layout, sized by the view's getTemptWidth.
        if (printWrapper.getPrintInfo().getEPageType() == PageType.K80) {
            view = new PrintCashPaymentK80View(getContext(), printWrapper);
        } else {
            view = new PrintCashPaymentK58View(getContext(), printWrapper);
        }
        int width = view.getTemptWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public static PrintCashPaymentFragment newInstance() {
        Bundle args = new Bundle();
        PrintCashPaymentFragment fragment = new PrintCashPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_invoice;
    }

    public View getPrintView() {
        return printView;
    }

    public Bitmap getPrintBitmap() {
        // Null when no receipt view is currently shown.
        Bitmap bitmap = null;
        View view = getPrintView();
        if (view != null) {
            bitmap = BitmapUtils.getBitmapFromView(view);
        }
        return bitmap;
    }

    public void showPrintInfo(PrintCashPaymentWrapper printWrapper, final IPrintListener printListener) {
        clearContainer();
        printInfo = printWrapper.getPrintInfo();
        // With no print info the container stays empty and the listener is never called.
        if (printInfo != null) {
            printView = createPaymentView(printWrapper);
            // These params replace the ones from createPaymentView, so the paper size, not
            // getTemptWidth, sets the final width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(printInfo.getPaperSize(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            printView.setLayoutParams(layoutParams);
            lnContainer.addView(printView);
            // Posting runs the listener from the container's message queue after addView, so the
            // caller snapshots only after the new view has been queued for layout.
            lnContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printListener != null) {
                            printListener.onInitViewPrintSuccess();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }

    @Override
    protected String getTAG() {
        return PrintCashPaymentFragment.class.getName();
    }
}
