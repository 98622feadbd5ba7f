/*
 * Renders a scaled image preview of a sample invoice that follows the printer settings being
 * edited. Requests come from OnChangePrintSetting or from onActivityCreated, pass through
 * scheduleRefresh, which debounces them on a Handler, and end in renderPreview. That method
 * replaces the child PrintInvoiceFragment and builds sample data from a preview copy of printInfo.
 * Once the invoice view reports ready, it snapshots the view to a bitmap, scales it and shows it
 * in the K80 or K58 image view. printInfo is whatever reference was last handed in by setPrintInfo
 * or a change event.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoicesetting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import app.printing.PrintSampleFactory;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class PrintSettingPreviewsFragment extends BaseFragment implements PrintSettingActivity.IOnChangePrintSetting {

    /**
     * Bound to R.id.containerToPreview. Child invoice fragments are placed in it, and the setup
     * Runnable is posted on it.
     */
    @BindView(R.id.containerToPreview)
    LinearLayout containerToPreviews;
    @BindView(R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;
    @BindView(R.id.ivInvoicePreviewK58)
    ImageView ivInvoicePreviewK58;
    @BindView(R.id.ivInvoicePreviewK80)
    ImageView ivInvoicePreviewK80;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    /**
     * Created together with the fragment, so its messages run on the looper of the thread that
     * constructed it. scheduleRefresh rebuilds it if it is null.
     */
    private PreviewRefreshHandler mRefreshHandler = new PreviewRefreshHandler();
    private PrintInfo printInfo;

    private void refreshPreview() {
        renderPreview();
    }

    private void renderPreview() {
        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Every existing child fragment is removed in the same transaction that adds the new
            // invoice fragment, so old preview fragments do not pile up.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                ft.remove(fragment);
            }
            final PrintInvoiceFragment invoiceFragment = PrintInvoiceFragment.newInstance();
            ft.replace(R.id.containerToPreview, invoiceFragment, PrintInvoiceFragment.class.getSimpleName()).commit();

            // setPreview(true) is applied to the object returned by cloneObject, not to the
            // printInfo field.
            final PrintInfo printInfoCopy = MISAClonator.getInstance().cloneObject(printInfo, PrintInfo.class);
            printInfoCopy.setPreview(true);
            // setupPrintViews runs from a Runnable posted to the container rather than directly
            // after the asynchronous commit.
            containerToPreviews.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                invoiceFragment.setupPrintViews(PrintSampleFactory.buildSamplePrintInfo(getContext(), printInfoCopy), new PrintInvoiceFragment.IPrintListener() {
                                    @Override
                                    public void onInitViewPrintSuccess() {
                                        try {
                                            Bitmap invoiceBitmap = invoiceFragment.getInvoiceBitmapHighlighted();
                                            if (invoiceBitmap != null) {
                                                // The width is capped by both the paper size and the
                                                // preview dimension for the page type, and the
                                                // height keeps the aspect ratio. Example: a 576x1200
                                                // snapshot with a 384 px cap scales to 384x800.
                                                int maxWidth = Math.min(
                                                        printInfoCopy.getPaperSize(),
                                                        printInfoCopy.getEPageType() == PageType.K80 ? getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) : getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58)
                                                );
                                                Bitmap template = Bitmap.createScaledBitmap(invoiceBitmap, maxWidth, (int) PreciseNumber.multiply(maxWidth, invoiceBitmap.getHeight()).dividedBy(invoiceBitmap.getWidth()).getValue(), true);
                                                // Only the image view matching the page type stays
                                                // visible; the other one is hidden.
                                                if (printInfoCopy.getEPageType() == PageType.K80) {
                                                    ivInvoicePreviewK80.setImageBitmap(template);
                                                    ivInvoicePreviewK58.setVisibility(View.GONE);
                                                    ivInvoicePreviewK80.setVisibility(View.VISIBLE);
                                                } else {
                                                    ivInvoicePreviewK58.setImageBitmap(template);
                                                    ivInvoicePreviewK58.setVisibility(View.VISIBLE);
                                                    ivInvoicePreviewK80.setVisibility(View.GONE);
                                                }
                                            }
                                            // The spinner is hidden even when no bitmap was
                                            // produced.
                                            pbLoading.setVisibility(View.INVISIBLE);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Creates the fragment with an empty argument bundle; printInfo comes from setPrintInfo, not
     * from the arguments.
     */
    public static PrintSettingPreviewsFragment newInstance() {
        Bundle args = new Bundle();
        PrintSettingPreviewsFragment fragment = new PrintSettingPreviewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void OnChangePrintSetting(PrintInfo printInfo) {
        // Stores the new settings and queues a debounced refresh.
        this.printInfo = printInfo;
        scheduleRefresh();
    }

    /**
     * Stores printInfo without scheduling a render; the first render is queued in
     * onActivityCreated.
     */
    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    @Override
    protected String getTAG() {
        return PrintSettingPreviewsFragment.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Queues the first preview once the activity is created, using the printInfo set
            // earlier.
            scheduleRefresh();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_setting_previews;
    }

    @Override
    protected void initView(View v) {
    }

    @Override
    public void onDestroyView() {
        // Pending refreshes are dropped so that a queued render does not run after the views are
        // destroyed.
        mRefreshHandler.removeMessages(PreviewRefreshHandler.REFRESH_IN_BACKGROUND);
        super.onDestroyView();
    }


    // Shows the progress bar and re-renders the preview after a short delay, dropping pending requests
    private void scheduleRefresh() {
        // pbLoading is null while the views are not bound. In that case the spinner step is
        // skipped, but the refresh is still queued.
        if (pbLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
        }
        if (mRefreshHandler == null) {
            mRefreshHandler = new PreviewRefreshHandler();
        }
        // Removing any pending message before sending debounces the calls. Example: requests at 0
        // ms and 200 ms result in a single render about 300 ms after the second.
        mRefreshHandler.removeMessages(PreviewRefreshHandler.REFRESH_IN_BACKGROUND);
        mRefreshHandler.sendEmptyMessageDelayed(PreviewRefreshHandler.REFRESH_IN_BACKGROUND, 300L);
    }

    private class PreviewRefreshHandler extends Handler {

        /**
         * Message code for a preview refresh; it is handled on the handler's looper like any other
         * message.
         */
        private static final int REFRESH_IN_BACKGROUND = 0x01;

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                // Only REFRESH_IN_BACKGROUND triggers a refresh. Exceptions are logged, so a
                // failed render does not propagate out of handleMessage.
                switch (msg.what) {
                    case REFRESH_IN_BACKGROUND:
                        refreshPreview();
                        break;
                }
            } catch (Exception e) {
               MISACommon.logException(e);
            }
        }
    }
}
