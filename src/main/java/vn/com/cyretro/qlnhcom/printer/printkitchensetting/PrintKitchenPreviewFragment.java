/*
 * Shows a scaled image preview of a kitchen ticket before it is printed. scheduleRender debounces
 * requests through PreviewHandler: each call swaps in the newest PrintData and restarts a 300 ms
 * delay, so only the last call inside that window reaches renderPreview. renderPreview fills
 * lnPrint with K80 or K58 print views built from the items and order given through the setters,
 * which must be set before a render fires. It then waits for the scroll view's next layout pass
 * before calling showPreview. showPreview captures the chosen view as a bitmap, keeps it for
 * getPreviewBitmap, and shows a copy scaled to the scroll view's width.
 */
package vn.com.cyretro.qlnhcom.printer.printkitchensetting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.BindView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderHelper;

public class PrintKitchenPreviewFragment extends BaseFragment {
    @BindView(R.id.flPreview)
    FrameLayout flPreview;
    @BindView(R.id.ivPreview)
    ImageView ivPreview;
    @BindView(R.id.lnPrint)
    LinearLayout lnPrint;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.scrPreview)
    ScrollView scrPreview;
    private PrintInfo printInfo;
    private List<OrderDetailPrintData> items;
    private Order order;
    private PreviewHandler previewHandler;
    private Bitmap previewBitmap;
    public static PrintKitchenPreviewFragment newInstance() {

        Bundle args = new Bundle();

        PrintKitchenPreviewFragment fragment = new PrintKitchenPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTAG() {
        return PrintKitchenPreviewFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_kitchen_preview;
    }

    /**
     * Runs only after layout, so the scroll view width and the printed view's size are both known;
     * the spinner is hidden even when the capture returns null.
     */
    private void showPreview(View printedView) {
        previewBitmap = CommonHelper.captureViewBitmap(printedView);
        if (previewBitmap != null) {
            int w = scrPreview.getWidth();

            // Keeps the aspect ratio at the scroll view's width; for example w=720 and a 576x1200
            // capture give h = 720*1200/576 = 1500.
            int h = (int) PreciseNumber.multiply(w, previewBitmap.getHeight())
                    .dividedBy(previewBitmap.getWidth())
                    .getValue();
            Bitmap scaled = Bitmap.createScaledBitmap(previewBitmap, w, h, true);
            ivPreview.setImageBitmap(scaled);
        }
        pbLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the full-size capture, not the scaled copy shown on screen, or null before the first
     * successful preview.
     */
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /**
     * Uses the PrintInfo carried by printData to decide the layout; items must hold at least one
     * entry when a preview flag is set, because the first item is read directly.
     */
    public void renderPreview(final PrintData printData) {
        PrintInfo printInfo = printData.getPrintInfo();
        int width;
        PageType pageType = printInfo.getEPageType();
        List<OrderDetailPrintData> data = new ArrayList<>();
        // Only these three print modes show a preview; in any other mode the preview frame is
        // hidden and nothing is built.
        if (printInfo.isIsPrintInOneTicket() || printInfo.isIsPrintOnceItem() || printInfo.isIsPrintOnceItemTimes()) {
            flPreview.setVisibility(View.VISIBLE);
            //nếu là in 1 món
            if (printInfo.isIsChoseOnceItem()) {
                //lấy item đầu tiên
                OrderDetailPrintData orderDetailPrintData = items.get(0);
                //không hiển thị dòng ở dưới
                orderDetailPrintData.getOrderDetail().setVisibleBottomSeparateTimes(false);
                data.add(orderDetailPrintData);
            } else {
                //hiển thị đường lằn bên dưới ở số lần in đơn thứ n
                items.get(0).getOrderDetail().setVisibleBottomSeparateTimes(true);
                data.addAll(items);
            }
            // Clears views from the previous render so that stale tickets do not pile up in the
            // container.
            lnPrint.removeAllViews();

            if (pageType == PageType.K80) {
                PrintOrderHelper.addK80PrintViews(getContext(), lnPrint, false, 1, printData,
                        data, this.order);
            } else {
                PrintOrderHelper.addK58PrintViews(getContext(), lnPrint, false, 1, printData,
                        data, this.order);
            }
            // Fixes the captured view to the receipt width for the page type, so the bitmap
            // matches the paper's proportions.
            width = getResources().getDimensionPixelOffset(pageType == PageType.K80 ? R.dimen.width_receipt_k80 : R.dimen.width_receipt_k58);
            final View printedView;
            if (printInfo.isIsChoseOnceItem()) {
                //nếu có nhiều hơn 1 view, thì lấy ở cuối cùng (View lần in thứ n);
                printedView = lnPrint.getChildAt(lnPrint.getChildCount() > 1 ? lnPrint.getChildCount() - 1 : 0);
            } else {
                printedView = lnPrint.getChildAt(0);
            }
            printedView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener is removed only after showPreview succeeds; if it throws, the exception
            // is logged and the listener stays, so the capture is retried on the next layout.
            scrPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        showPreview(printedView);
                        scrPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } else {
            flPreview.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the spinner at once, even though the render itself runs after the delay.
     */
    public void scheduleRender(PrintData printData) {
        pbLoading.setVisibility(View.VISIBLE);
        // The handler is created once; each call to scheduleRender hands it the latest PrintData
        // to render.
        if (previewHandler == null) {
            previewHandler = new PreviewHandler(printData, this);
        }
        previewHandler.printData = printData;
        // Cancels any render still waiting, so a burst of calls produces one render 300 ms after
        // the last call.
        previewHandler.removeMessages(1);
        previewHandler.sendEmptyMessageDelayed(1, 300);
    }

    private static class PreviewHandler extends Handler {
        /**
         * A weak reference lets a queued message outlive the fragment without keeping it in
         * memory; if it has been collected, the message is dropped.
         */
        private final WeakReference<PrintKitchenPreviewFragment> fragmentRef;
        /**
         * Replaced by scheduleRender before each message is sent, so handleMessage always renders
         * the latest data.
         */
        private PrintData printData;

        public PreviewHandler(PrintData printData, PrintKitchenPreviewFragment printKitchenPreviewFragment) {
            fragmentRef = new WeakReference<>(printKitchenPreviewFragment);
            this.printData = printData;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Catches any exception, such as one from an empty item list, and logs it so that a
            // failed render cannot crash the main loop.
            try {
                if (msg.what == 1) {
                    PrintKitchenPreviewFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.renderPreview(printData);
                    }

                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    public void setItems(List<OrderDetailPrintData> items) {
        this.items = items;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

}
