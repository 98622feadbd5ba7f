/*
 * A Runnable that MobilePrintPreviewFragment.loadInvoicePreview posts to the preview container. It
 * holds the fragment, the hosted PrintInvoiceFragment and the PrintInfo captured at that moment,
 * which PrintInitListener later reads.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import app.printing.PrintSampleFactory;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

class PrintPreviewTask implements Runnable {
    final MobilePrintPreviewFragment fragment;
    final PrintInvoiceFragment invoiceFragment;
    final PrintInfo printInfo;
    final PageType pageType;

    PrintPreviewTask(MobilePrintPreviewFragment fragment, PrintInvoiceFragment invoiceFragment, PrintInfo printInfo, PageType pageType) {
        this.fragment = fragment;
        this.invoiceFragment = invoiceFragment;
        this.printInfo = printInfo;
        this.pageType = pageType;

    }

    @Override
    public void run() {
        try {
            // PrintSampleFactory builds the sample print data from printInfo, and
            // PrintInitListener is registered to receive the setup result; failures are only
            // logged.
            invoiceFragment.setupPrintViews(
                    PrintSampleFactory.buildSamplePrintInfo(fragment.getContext(), printInfo),
                    new PrintInitListener(this)
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }
}
