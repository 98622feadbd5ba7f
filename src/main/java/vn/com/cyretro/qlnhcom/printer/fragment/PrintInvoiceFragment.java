/*
 * Lays out a print job's pages as off-screen Android views inside lnContainer and captures them as
 * bitmaps. setupPrintViews clears the previous job, then picks the views to build from the
 * wrapper's send type, waiting-note flag and voucher card. It keeps each view in its own field and
 * adds it to the container, then tells the listener once the container has gone through its next
 * layout pass. The get...Bitmap methods read those fields afterwards, so each returns null for a
 * view the last setup did not build. Every view gets a fixed pixel width and a wrap-content
 * height.
 */
package vn.com.cyretro.qlnhcom.printer.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.module.issuevoucher.printer.BasePrintVoucherView;
import vn.com.cyretro.qlnhcom.module.issuevoucher.printer.PrintVoucherViewFactory;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.printinvoice.BasePrintInvoiceView;
import vn.com.cyretro.qlnhcom.printer.printinvoice.PrintInvoiceViewFactory;
import vn.com.cyretro.qlnhcom.printer.printinvoice.cam.BasePrintInvoiceCamView;
import vn.com.cyretro.qlnhcom.printer.printinvoice.cam.CambodiaPrintInvoiceView;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintEntertainView;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintWaitingNoteK58View;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintWaitingNoteK80View;
import vn.com.cyretro.util_common.BitmapUtils;

public class PrintInvoiceFragment extends BaseFragment {
    @BindView(R.id.lnContainer)
    LinearLayout lnContainer;
    /**
     * Stored at setup and read by the layout callback when it fires, not when it was registered,
     * so a newer setupPrintViews call made before layout decides who is notified.
     */
    private IPrintListener printListener;
    /**
     * Null until setupPrintViews runs; getWaitingNoteBitmap reads the page type from it, so that
     * method needs a setup first.
     */
    private PrintInfoWrapper printWrapper;
    private PrintWaitingNoteK80View waitingNoteK80View;
    private PrintWaitingNoteK58View waitingNoteK58View;
    /**
     * At most one of invoiceView and camInvoiceView is set per setup, because the Cambodia
     * permission check chooses between them.
     */
    private BasePrintInvoiceView invoiceView;
    private BasePrintInvoiceCamView camInvoiceView;
    private PrintEntertainView entertainView;
    private BasePrintVoucherView voucherView;

    /**
     * Without this, the getters could still return views from an earlier job that were not rebuilt
     * for the new one.
     */
    private void clearViews() {
        lnContainer.removeAllViews();
        invoiceView = null;
        camInvoiceView = null;
        entertainView = null;
        waitingNoteK80View = null;
        waitingNoteK58View = null;
        voucherView = null;
    }

    /**
     * The width comes from the print info's paper size.
     */
    private PrintEntertainView createEntertainView(PrintInfoWrapper printInfoWrapper) {
        int pageSize = printInfoWrapper.getPrintInfo().getPaperSize();
        //entertain view
        PrintEntertainView entertainView = new PrintEntertainView(getContext(), printInfoWrapper.getInvoice(), printInfoWrapper.getPrintInfo());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pageSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        entertainView.setLayoutParams(lp);
        return entertainView;
    }

    /**
     * Unlike the entertain, waiting-note and voucher views, the width comes from the view's own
     * getInvoiceWidth and not from the paper size.
     */
    private BasePrintInvoiceCamView createCamInvoiceView(PrintInfoWrapper printWrapper) {
        CambodiaPrintInvoiceView camInvoiceView = new CambodiaPrintInvoiceView(getContext(), printWrapper);
        int pageSize = camInvoiceView.getInvoiceWidth();
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(pageSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        camInvoiceView.setLayoutParams(lp);
        return camInvoiceView;
    }

    /**
     * The factory picks the invoice layout from the page type, and the width comes from that
     * view's getInvoiceWidth.
     */
    private BasePrintInvoiceView createInvoiceView(PrintInfoWrapper printWrapper) {
        LinearLayout.LayoutParams lp;
        BasePrintInvoiceView invoiceView = new PrintInvoiceViewFactory(getContext(), printWrapper)
                .createInvoiceView(printWrapper.getPrintInfo().getEPageType());
        int pageSize = invoiceView.getInvoiceWidth();
        lp = new LinearLayout.LayoutParams(pageSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        invoiceView.setLayoutParams(lp);
        return invoiceView;
    }

    /**
     * The caller picks this view for K58 pages, and its width is the paper size.
     */
    private PrintWaitingNoteK58View createWaitingNoteK58View(PrintInfoWrapper printInfoWrapper) {
        int pageSize = printInfoWrapper.getPrintInfo().getPaperSize();
        PrintWaitingNoteK58View waitingNoteView = new PrintWaitingNoteK58View(getContext(), printInfoWrapper.getInvoice(), printInfoWrapper.getPrintInfo());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pageSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        waitingNoteView.setLayoutParams(lp);
        return waitingNoteView;
    }

    /**
     * The caller uses this view for every page type other than K58.
     */
    private PrintWaitingNoteK80View createWaitingNoteK80View(PrintInfoWrapper printInfoWrapper) {
        int pageSize = printInfoWrapper.getPrintInfo().getPaperSize();
        PrintWaitingNoteK80View waitingNoteView = new PrintWaitingNoteK80View(getContext(), printInfoWrapper.getInvoice(), printInfoWrapper.getPrintInfo());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pageSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        waitingNoteView.setLayoutParams(lp);
        return waitingNoteView;
    }

    /**
     * The factory chooses the voucher layout from the page type, and the width is the paper size.
     */
    private BasePrintVoucherView createVoucherView(PrintInfoWrapper printInfoWrapper) {
        PrintVoucherViewFactory printVoucherViewFactory = new PrintVoucherViewFactory(getContext(), printInfoWrapper);
        BasePrintVoucherView printVoucherView = printVoucherViewFactory.getPrintVoucherView(printInfoWrapper.getPrintInfo().getEPageType());
        int pageSize = printInfoWrapper.getPrintInfo().getPaperSize();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pageSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        printVoucherView.setLayoutParams(lp);
        return printVoucherView;
    }

    private void iterateInvoiceDetails(List<SAInvoiceDetail> listDetail) {
        if (listDetail != null && !listDetail.isEmpty()) {
            for (int i = listDetail.size() - 1; i >= 0; i--) {
                SAInvoiceDetail oldDetail = listDetail.get(i);
            }
        }
    }

    /**
     * The arguments bundle is empty, and all print data comes later through setupPrintViews.
     */
    public static PrintInvoiceFragment newInstance() {
        Bundle args = new Bundle();
        PrintInvoiceFragment fragment = new PrintInvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public View getEntertainView() {
        return this.entertainView;
    }

    /**
     * The Cambodia invoice view wins when it is set, otherwise the standard invoice view is
     * returned, which may be null.
     */
    public View getInvoiceView() {
        return this.camInvoiceView == null ? this.invoiceView : this.camInvoiceView;
    }

    @Override
    protected String getTAG() {
        return PrintInvoiceFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_invoice;
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * --------------
     * get bitmap
     */
    public Bitmap getEntertainBitmap() {
        View childView = getEntertainView();
        if (childView != null) {
            return vn.com.cyretro.util_common.BitmapUtils.getBitmapFromView(childView);
        }
        return null;
    }

    /**
     * The text-color change stays on the view, so a later getInvoiceBitmap call on the same view
     * also shows the black titles.
     */
    public Bitmap getInvoiceBitmapHighlighted() {
        View childView = getInvoiceView();
        if (childView != null) {
            setTitleColorsBlack(childView);
            return vn.com.cyretro.util_common.BitmapUtils.getBitmapFromView(childView);
        }
        return null;
    }

    public Bitmap getInvoiceBitmap() {
        View childView = getInvoiceView();
        if (childView != null) {
            return vn.com.cyretro.util_common.BitmapUtils.getBitmapFromView(childView);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public Bitmap getWaitingNoteBitmap() {
        // Uses the same K58 test as setupPrintViews, so it reads the field that setup filled. If
        // no waiting note was requested, both fields are null and null is returned.
        View childView = printWrapper.getPrintInfo().getEPageType() == PageType.K58 ? waitingNoteK58View : waitingNoteK80View;
        if (childView != null) {
            return vn.com.cyretro.util_common.BitmapUtils.getBitmapFromView(childView);
        }
        return null;
    }

    public Bitmap getVoucherBitmap() {
        if (voucherView != null) {
            return BitmapUtils.getBitmapFromView(voucherView);
        }
        return null;
    }


    /**
     * gui event init thanh cong
     *
     * @param printListener
     */
    public void notifyInitSuccess(IPrintListener printListener) {
        if (printListener != null) {
            printListener.onInitViewPrintSuccess();
        }
    }

    /**
     * lnContainer must already be bound. Exceptions are logged and not rethrown, so if setup fails
     * part way the container may hold some views and the listener may never be called.
     */
    public void setupPrintViews(PrintInfoWrapper printWrapper, IPrintListener printListener) {
        try {
            clearViews();
            this.printWrapper = printWrapper;
            this.printListener = printListener;

            PrintInfoBase printInfo = printWrapper.getPrintInfo();
            // When print info is null, nothing is added and no layout listener is registered, so
            // the listener is never notified.
            if (printInfo != null) {
                iterateInvoiceDetails(printWrapper.getListDetail());

                // A null send type skips the main document, but the waiting note and voucher below
                // are still handled.
                if (printWrapper.getSendPrintType() != null) {
                    switch (printWrapper.getSendPrintType()) {
                        case SEND_VAT_INVOICE_VIETNAM_MARKET:
                        case SEND_VAT_INVOICE_THAI_MARKET:
                        // VAT invoices for either market and plain bills use the same invoice
                        // view.
                        case SEND_BILL:
                            if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                                this.camInvoiceView = createCamInvoiceView(printWrapper);
                                lnContainer.addView(this.camInvoiceView);
                            } else {
                                this.invoiceView = createInvoiceView(printWrapper);
                                lnContainer.addView(this.invoiceView);
                            }
                            break;
                        case SEND_ENTERTAIN:
                            this.entertainView = createEntertainView(printWrapper);
                            lnContainer.addView(this.entertainView);
                            break;
                        // The invoice is added before the entertain view, so the container shows
                        // them in that order.
                        case SEND_BILL_AND_ENTERTAIN:
                            if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                                this.camInvoiceView = createCamInvoiceView(printWrapper);
                                lnContainer.addView(this.camInvoiceView);
                            } else {
                                this.invoiceView = createInvoiceView(printWrapper);
                                lnContainer.addView(this.invoiceView);
                            }
                            this.entertainView = createEntertainView(printWrapper);
                            lnContainer.addView(this.entertainView);
                            break;
                        // Other send types add no main document.
                        default:
                            break;
                    }
                }

                if (printWrapper.isPrintWaitingNote()) {
                    // K58 gets the K58 view, and any other page type, null included, gets the K80
                    // view.
                    if (printInfo.getEPageType() == PageType.K58) {
                        this.waitingNoteK58View = createWaitingNoteK58View(printWrapper);
                        lnContainer.addView(this.waitingNoteK58View);
                    } else {
                        this.waitingNoteK80View = createWaitingNoteK80View(printWrapper);
                        lnContainer.addView(this.waitingNoteK80View);
                    }
                }

                // The voucher is added last, after any invoice, entertain or waiting-note views.
                if (printWrapper.getVoucherCard() != null) {
                    this.voucherView = createVoucherView(printWrapper);
                    lnContainer.addView(this.voucherView);
                }

                // The listener is notified only after the container's next layout pass, once the
                // added views have been measured and placed.
                lnContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    // The callback is removed first so it fires once per setup.
                                    // Otherwise every later layout pass would notify the listener
                                    // again.
                                    lnContainer.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);

                                    notifyInitSuccess(PrintInvoiceFragment.this.printListener);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * findViewById returns null when the layout has no view with that id, so each view is checked
     * before it is recolored.
     */
    public void setTitleColorsBlack(View root) {
        try {
            TextView tvEditOrCancelFromInvoiceTitle = root.findViewById(R.id.tvEditOrCancelFromInvoiceTitle);
            TextView tvEditOrCancelFromInvoice = root.findViewById(R.id.tvEditOrCancelFromInvoice);

            if (tvEditOrCancelFromInvoiceTitle != null) {
                tvEditOrCancelFromInvoiceTitle.setTextColor(getResources().getColor(R.color.black));
            }
            if (tvEditOrCancelFromInvoice != null) {
                tvEditOrCancelFromInvoice.setTextColor(getResources().getColor(R.color.black));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * --------------------------------------------------------------
     * listener
     */
    public interface IPrintListener {
        void onInitViewPrintSuccess();
    }
}
