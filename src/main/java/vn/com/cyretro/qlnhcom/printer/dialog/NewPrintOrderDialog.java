/*
 * Prints an order's detail lines as a single bitmap. initView builds the order views for a K80 or
 * K58 page into lnPrint, fixes the chosen view to the page width, and posts connectAndPrint. That
 * method captures the view, checks for a network, connects an InvoicePrinter and prints on a
 * PrintOrderThread. The thread's callbacks post what 1 or what 0 to PrintOrderHandler, which
 * passes message to addCachedPrinterIp and closes on success, or shows an error toast and closes
 * on failure; connect failures close the dialog directly.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;

import util.Pair2;

/**
 * Mô tả : Dialog hiển thị kết quả in phiếu báo chế biến
 */
@SuppressLint({"HandlerLeak"})
public class NewPrintOrderDialog extends BaseDialog {
    @BindView(R.id.lnPrint)
    LinearLayout lnPrint;
    Order order;
    List<OrderDetailPrintData> items;
    PrintData printData;
    String message;
    private InvoicePrinter printer;
    // Holds the dialog only weakly, so a message still pending after the dialog is collected does
    // nothing.
    private final PrintOrderHandler handler = new PrintOrderHandler(this);

    private int pageIndex;
    private final boolean showPreview;

    @SuppressLint({"ResourceAsColor", "NonConstantResourceId"})
    public NewPrintOrderDialog(PrintData printData, List<OrderDetailPrintData> items, Order order, String message, boolean showPreview) {
        this.printData = printData;
        this.items = items;
        this.order = order;
        this.message = message;
        this.pageIndex = 0;
        this.showPreview = showPreview;
    }

    // Static with a weak reference, so it keeps no strong link to the dialog; what 0 shows the
    // error, what 1 finishes a successful print, and anything else is ignored.
    private static class PrintOrderHandler extends Handler {
        private final WeakReference<NewPrintOrderDialog> dialogRef;

        public PrintOrderHandler(NewPrintOrderDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                NewPrintOrderDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        dialog.showPrintError();
                        break;
                    case 1:
                        dialog.onPrintSuccess();
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    // A height that is an exact multiple of 10 is scaled up by one pixel in each direction without
    // filtering, so 576x400 becomes 577x401 while 576x403 is sent as it is; the single page then
    // prints on a PrintOrderThread.
    private void printBitmap(Bitmap bitmap) {
        try {
            if (bitmap.getHeight() % 10 == 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
            }

            List<Pair2<Bitmap, Integer>> lsbm = new ArrayList<>();
            lsbm.add(new Pair2<>(bitmap, 1));
            new PrintOrderThread(lsbm, printer, handler).start();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void connectAndPrint(View mProductsInfo) {
        // The capture happens before the network check, so it is taken even when printing is then
        // abandoned.
        Bitmap bm = CommonHelper.captureViewBitmap(mProductsInfo);

        // Without a network, checkWifiSetting has already shown the settings prompt, and the
        // dialog just closes.
        if (checkWifiSetting()) {
            printer.connectPrinter(new IConnectCallback() {
                @Override
                public void onStartConnecting(String ipPrinter) {

                }

                @Override
                public void onConnectionFailed(String ipPrinter, String messageError) {
                    // A connect failure ends here rather than through the handler: the link is
                    // released, the error toast is shown and the dialog closes.
                    try {
                        printer.disconnectPrinter();
                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onConnectionCancelled(String message) {

                }

                @Override
                public void onConnectionSuccess(String message) {
                    printWhenConnected(bm);
                }

            });
        } else {
            dismiss();
        }
    }

    // Reached through what 0: error toast, release of the printer link, then close.
    private void showPrintError() {
        try {
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            printer.disconnectPrinter();
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Reached through what 1: the constructor's message string goes to addCachedPrinterIp before
    // the link is released and the dialog closes.
    private void onPrintSuccess() {
        try {
            MISACommon.addCachedPrinterIp(message);
            printer.disconnectPrinter();
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Runs printBitmaps off the calling thread; success posts what 1, while an error callback or a
    // thrown exception posts what 0, so the dialog reacts on the handler's thread.
    private static class PrintOrderThread extends Thread {
        private final List<Pair2<Bitmap, Integer>> bitmaps;
        private final InvoicePrinter printer;
        private final PrintOrderHandler handler;

        @Override
        public void run() {
            try {
                super.run();
                printer.printBitmaps(bitmaps, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String message) {
                    }

                    @Override
                    public void printSuccess(String message) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void printError(String message, String messageError) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(0);
                    }
                });
            } catch (Exception ex) {
                handler.sendEmptyMessage(0);
                MISACommon.logException(ex);
            }
        }

        private PrintOrderThread(List<Pair2<Bitmap, Integer>> bitmaps, InvoicePrinter printer, PrintOrderHandler handler) {
            this.bitmaps = bitmaps;
            this.printer = printer;
            this.handler = handler;
        }
    }

    // A null capture is ignored. If printBitmap throws, each nested fallback tries the dismiss
    // again, so a failing toast does not stop the close.
    private void printWhenConnected(Bitmap bm) {
        if (bm != null) {
            try {
                printBitmap(bm);
            } catch (Exception e) {
                try {
                    dismiss();
                    new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                    MISACommon.logException(e);
                } catch (Exception ee) {
                    try {
                        dismiss();
                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                        MISACommon.logException(ee);
                    } catch (Exception ex) {
                        dismiss();
                        MISACommon.logException(ex);
                    }
                }
            }
        }
    }

    // Returns false only after showing a prompt whose Yes opens system settings; returns true when
    // connected, and also when the check itself throws.
    public boolean checkWifiSetting() {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                final Context context = getContext();
                ConfirmDialog confirmDialog = new ConfirmDialog(context,
                        getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes),
                        getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {
                        try {
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int type) {
                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitle(getString(R.string.url_app));
                confirmDialog.show(getFragmentManager());
                return false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return true;
    }

    @Override
    public String getTAG() {
        return NewPrintOrderDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            // The printer gets a fresh wrapper that holds only this PrintData's PrintInfo.
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            PrintInfo printInfo = printData.getPrintInfo();
            printInfoWrapper.setPrintInfo(printInfo);
            printer = new InvoicePrinter(getActivity(), printInfoWrapper);
            PageType pageType = printInfo.getEPageType();

            // K80 uses the K80 views and width_receipt_k80; every other page type falls to the K58
            // views and width.
            if (pageType == PageType.K80) {
                PrintOrderHelper.addK80PrintViews(getContext(), lnPrint, false, 1, printData, items, order);
            } else {
                PrintOrderHelper.addK58PrintViews(getContext(), lnPrint, false, 1, printData, items, order);
            }

            // The first set of views is cleared and the same views are built again with the same
            // arguments, so lnPrint ends with only the second set.
            lnPrint.removeAllViews();

            if (pageType == PageType.K80) {
                PrintOrderHelper.addK80PrintViews(getContext(), lnPrint, false, 1, printData, items, order);
            } else {
                PrintOrderHelper.addK58PrintViews(getContext(), lnPrint, false, 1, printData, items, order);
            }

            int pageWidth = pageType == PageType.K80 ? getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80)
                    : getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58);

            // With isIsChoseOnceItem the last child is printed, otherwise the first; for example 3
            // children give index 2, and a single child gives index 0 either way.
            View v = printInfo.isIsChoseOnceItem() ? lnPrint.getChildAt(lnPrint.getChildCount() > 1 ? lnPrint.getChildCount() - 1 : 0)
                    : lnPrint.getChildAt(0);

            // The width is forced to the page width in pixels, so the captured bitmap has the
            // receipt width; the height follows the content.
            v.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            View finalView = v;
            // Posted to lnPrint's queue, so connectAndPrint runs after initView returns and the
            // new layout params have been requested.
            lnPrint.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectAndPrint(finalView);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            // Any failure while building closes the dialog; dismissAllowingStateLoss does not
            // throw when the state has already been saved.
            dismissAllowingStateLoss();
            MISACommon.logException(ex);
        }
    }


    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_new_print_order;
    }
}
