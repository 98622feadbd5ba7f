/*
 * Full-width loading dialog that prints a caller-supplied view as a bitmap. The caller waits for
 * onViewCreated, places the view with setPreviewView, then calls showPrintInfo. showPrintInfo
 * sizes the view to the paper width, builds an InvoicePrinter and posts the connect.
 * PrintConnectCallback and PrintCompleteCallback then print, disconnect and dismiss this dialog.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

public class PrintLoadingDialog extends BaseDialog {

    @BindView(R.id.viewContainerPrint)
    FrameLayout viewContainerPrint;

    private OnViewCreatedListener listener;

    /**
     * Replaces any earlier child. showPrintInfo prints child 0, so the last view set here is the
     * one that gets printed.
     */
    public void setPreviewView(View view) {
        try {
            viewContainerPrint.removeAllViews();
            viewContainerPrint.addView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public static PrintLoadingDialog newInstance() {
        Bundle args = new Bundle();
        PrintLoadingDialog fragment = new PrintLoadingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTAG() {
        return PrintLoadingDialog.class.getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    protected void initView(View view) {
        try {
            Dialog dialog = getDialog();
            // getDialog() is null when the fragment is not shown as a dialog, and window setup is
            // then skipped.
            if (dialog == null) return;

            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.setOnKeyListener(keyListener);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires on every view creation, after the superclass onViewCreated, so the listener can
        // place the print view into the container.
        if (listener != null) {
            listener.onViewCreated();
        }
    }

    /**
     * A null PrintInfo or an empty container dismisses the dialog without printing. Otherwise the
     * view's width becomes the paper size in pixels with wrapped height. The connect is posted to
     * the container's queue, so it runs after this call, once the new layout params have been set.
     */
    public void showPrintInfo(PrintInfo printInfo) {
        try {
            View view = viewContainerPrint.getChildAt(0);
            if (printInfo != null && view != null) {

                view.setLayoutParams(new FrameLayout.LayoutParams(printInfo.getPaperSize(), FrameLayout.LayoutParams.WRAP_CONTENT));

                PrintInfoWrapper printWrapper = new PrintInfoWrapper();
                printWrapper.setPrintInfo(printInfo);
                InvoicePrinter invoicePrinter = new InvoicePrinter(getActivity(), printWrapper);
                viewContainerPrint.post(() -> connectAndPrint(invoicePrinter, view));

            } else {
                this.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        this.listener = listener;
    }

    private void connectAndPrint(InvoicePrinter invoicePrinter, View view) {
        invoicePrinter.connectPrinter(new PrintConnectCallback(this, view, invoicePrinter));
    }

    /**
     * Back dismisses the dialog directly, and returning false leaves the event unconsumed.
     */
    private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return false;
        }
    };

    public interface OnViewCreatedListener {
        void onViewCreated();
    }
}
